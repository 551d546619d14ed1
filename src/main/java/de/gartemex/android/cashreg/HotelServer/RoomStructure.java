/*
 * Parses occupation and guest records sent as text by the hotel server and keeps the current
 * occupation in the shared static RoomData. Both parsers read fields with a Scanner split on ';'
 * or newline.
 */
package de.gartemex.android.cashreg.HotelServer;

import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;

import java.util.Scanner;

/***************************************
 * Datenobjekt RoomData
 *
 *************************************************/

public class RoomStructure {



	public static class OccupationData{
		
		public int OccupationID;
		public String ObjectNr;
		public String GuestName;
		public String Date_From;
		public String Date_To;
		public EBCD Guest_Quantity;
		public int Arriving_Guestid;
		public int Guestid;
		public String LastName;
		
		public OccupationData (){
			OccupationID = 0;
			ObjectNr = "";
			GuestName = "";
			Date_From = "";
			Date_To = "";
			Guest_Quantity = new EBCD();
			Arriving_Guestid = 0;
			Guestid = 0;
			LastName = "";
		}
		
	} ;

	/**
	 * Shared mutable state. clearOccupationData replaces it with a fresh object rather than
	 * changing the old one.
	 */
	public static OccupationData RoomData = new OccupationData();

	public static void clearOccupationData(){
		RoomData = new OccupationData();
		RoomData.OccupationID = 0;
	}

	/***************************************
	 * CreateRoomPackage
	 *
	 * ***************************************************/
	public static OccupationData CreateRoomPackage(String Package){

		OccupationData NewRoomData = new OccupationData();

		Scanner KeyScanner = new Scanner(Package);
		// Both ';' and '\n' end a field. A "\r\n" line ending would leave '\r' attached to the
		// preceding field.
		KeyScanner.useDelimiter("[;\n]");

		// The first five fields are required, for example "17;104;Name;from;to". A non-numeric id
		// or a missing field throws to the caller, and both dates pass through
		// ClockLib.ConvertDate.
		NewRoomData.OccupationID = KeyScanner.nextInt();
		NewRoomData.ObjectNr = KeyScanner.next();
		NewRoomData.GuestName = KeyScanner.next();
		NewRoomData.Date_From = ClockLib.ConvertDate(KeyScanner.next());
		NewRoomData.Date_To = ClockLib.ConvertDate(KeyScanner.next());
		// optionale Felder
		try{
			// The three trailing fields are optional. Parsing stops at the first failure, so the
			// fields already read keep their values and the rest keep their defaults.
			NewRoomData.Arriving_Guestid = KeyScanner.nextInt();
			NewRoomData.Guestid = KeyScanner.nextInt();
			NewRoomData.LastName = KeyScanner.next();

		}
		catch (Exception e)
		{}
		
		return NewRoomData;
	}

	/********************************
	 * Convert2GuestData
	 *
	 * Wandelt String in GuestData
	 *
	 * *****************************************************/
	public static CustomerDB.CustomerData Convert2GuestData(String GuestData){

		CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();

		Scanner KeyScanner = new Scanner(GuestData);
		KeyScanner.useDelimiter("[;\n]");

		try {
			CustData.CustNumber = KeyScanner.next();
			// The second field is skipped. Name joins fields three and four with a space, and
			// Address_2 joins fields six and seven the same way.
			KeyScanner.next();
			CustData.Name = KeyScanner.next() + " " +KeyScanner.next();
			CustData.Address_1 = KeyScanner.next();
			CustData.Address_2 = KeyScanner.next() + " " + KeyScanner.next();
			CustData.Telephon = KeyScanner.next();
			CustData.EMail = KeyScanner.next();

		} catch (Exception e) {
			e.printStackTrace();
			// Any missing or unreadable field makes the whole result null, so callers must check
			// for null.
			return null;
		}
		return CustData;

	}

}
