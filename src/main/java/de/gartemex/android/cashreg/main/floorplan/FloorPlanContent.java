/*
 * Plain record for one floor-plan entry: database and floor ids, key type and appearance, key
 * code, name and program, position and size, configuration and delete flags, and runtime values
 * such as times, subtotal and number. Every field starts as zero, false or an empty object, so
 * none is null on creation.
 */
package de.gartemex.android.cashreg.main.floorplan;

import de.gartemex.android.cashreg.library.EBCD;

public class FloorPlanContent {

	public int 		DBRecNo = 0;
	public int 		FloorID = 0;
	public int		TypeID = 0;
	public int 		KeyType = 0;
	public int		TextColor = 0;
	public int		BackColor = 0;
	public String	Image = new String();
	public int		KeyCode = 0;
	public String	KeyName = new String();
	public EBCD		KeyPGM = new EBCD();
	
	public int		PosX = 0;
	public int		PosY = 0;
	public int		Heigth = 0;
	public int		Width = 0;
	public int      KeyTextSize = 0;
	
	public EBCD		Future_1 = new EBCD();
	public EBCD		Future_2 = new EBCD();

	public String	Location = new String();
	public String	Future_4 = new String();
	public int		Future_5 = 0;
	public int		Future_6 = 0;
	
	public boolean	IsInConfiguration = false;
	public boolean	IsDeleted = false;

	public int		ScreenID = 0;
	public String   LastTime = new String();
	public String   OpenTime = new String();
	public EBCD		SubTotal = new EBCD();
	public EBCD		SecretNo = new EBCD();
}
