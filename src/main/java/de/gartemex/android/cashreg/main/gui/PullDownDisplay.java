/*
 * Shows and manages the register's pull-down selection window, a grid of item and sub-group keys
 * with a header that counts picks against a minimum and maximum. Each opened level is a
 * CurrentPDEntry pushed onto CurPDEntry, and the last entry is the one on screen. The
 * CreateItemDPLink, CreatePullDown, CreateBonusPullDown and ReCreatePullDown methods push a level
 * and then call CreatePullDownDisp, which rebuilds the whole window for the top level. Key presses
 * go through onClick to KeyClick, IncCurrentQTY counts each pick, and ClearCurrentPDWindow pops
 * levels while IsClearable allows it.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.customer.CustomerCard;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.StockControl;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ItemKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.VoidKey;
import de.gartemex.android.cashreg.main.key.pgm.PullDownKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.InquiryTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The escape key and every live item key built here use this instance as their click listener, so
 * all pull-down input arrives in onClick.
 */
public class PullDownDisplay implements View.OnClickListener {
/**
 * Set true only at the end of a successful CreatePullDownDisp and cleared by both clear methods.
 * CreatePullDownDisp reads it to decide whether an old MainLayout must be removed first.
 */
public boolean            IsPDDisplay       = false;
/**
 * Copied from IsItemPD of the top level each time the window is built.
 */
public boolean            IsItemPDDisplay   = false;
private Context           MyContext;
private LinearLayout      ItemWindow;
private RelativeLayout    ActivityLayout;
private RelativeLayout    MainLayout;
/**
 * Holds the header line, rebuilt by CreateSelectString at 39 characters.
 */
private StringBuffer      PullDownText;
private TextView HeadArea;
/**
 * Static, so the value is shared by every instance. While true, IsClearable returns false and
 * IncCurrentQTY stops counting. SetKeyPGM sets it from the key program, and CreateItemDPLink,
 * CreateBonusPullDown and the database-limit branch of CreatePullDown reset it to false.
 */
private static boolean        IsStayDown        = false;
/**
 * Set only when CreatePullDown receives Status 1. While set, each item key built gets status 1.
 */
private boolean               IsSplittPrint     = false;
/**
 * True when the window was opened straight from a key or for a bonus card. In that case
 * IsClearableESC allows ESC at once, whatever the count.
 */
private boolean               IsDirectEntry     = false;
private boolean               IsPriceOnKey      = false;
private boolean               IsNumOnKey        = false;
/**
 * When set, onClick treats any press as ESC once the customer card is no longer inserted.
 */
private boolean               IsBonusEntry      = false;

/**
 * One level of the pull-down stack. CurQTY counts picks, and MinQTY and MaxQTY bound it. When both
 * bounds are zero there is no limit: IsClearable and IsClearableESC return true, and IncCurrentQTY
 * does not count.
 */
private final class CurrentPDEntry {
public String Name = new String ();
public EBCD   CurQTY = new EBCD ();
public EBCD   MinQTY = new EBCD ();
public EBCD   MaxQTY = new EBCD ();
public boolean IsItemPD = false;
public boolean IsMainPD = false;
/**
 * Levels that share this value share one count, because IncCurrentQTY adds to every entry with the
 * top level's ID.
 */
public int    PullDownID = 0;
public int    KeyBackColor = 0;
public int    KeyTextColor = 0;
}

/**
 * The top of the stack is the last element. Every Create method appends, CreatePullDownDisp and
 * ClearCurrentPDWindow pop, and most methods read index size() - 1 without checking for an empty
 * list.
 */
public List<CurrentPDEntry> CurPDEntry = new ArrayList<CurrentPDEntry>();

	// Simulates a click on the pull-down key whose view ID is passed in msg.what
public static final Handler ExecuteKeyByViewID = new Handler( Looper.getMainLooper() ) {
	@Override
	public void handleMessage( Message msg ) {
		// The throwaway View only carries the ID. onClick either matches it to the escape key or
		// looks the real KeyButton up in ItemWindow by that ID, so the ID must belong to the
		// window currently shown.
		View KeyView = new View( MainActivity.getMainContext() );
		KeyView.setId( msg.what );
		MainActivity.PullDownDisp.onClick( KeyView );
	}
};

/**
 * Takes the context and the parent layout from MainActivity. The second constructor takes them as
 * arguments.
 */
public PullDownDisplay() {
MyContext    = MainActivity.getMainContext();
ActivityLayout = MainActivity.getMainLayout();
}

public PullDownDisplay( Context NewContext, RelativeLayout NewLayout ) {
MyContext    = NewContext;
ActivityLayout = NewLayout;
}

/**
 * Copies three display flags from the key program. IsStayDown is static, so this setting affects
 * every instance.
 */
public void SetKeyPGM( EBCD NewPGM ) {
PullDownKeyPGM KeyPGM = new PullDownKeyPGM();
KeyPGM.ReadPGM( NewPGM );
IsStayDown = KeyPGM.IsPullDownStayDown();
IsPriceOnKey = KeyPGM.IsItemPriceOnKey();
IsNumOnKey = KeyPGM.IsItemNoOnKey();
}

/**
 * The number and price flags come from the program of the department named in ItemData.DeptLink,
 * not from the item's own program.
 */
public void SetDisplayOptions( ItemDB.ItemPGMData ItemData ) {
DepartmentDB PGMDB;
PGMDB = new DepartmentDB();
ItemDB.ItemPGMData DeptData = PGMDB.GetDeptByName( ItemData.DeptLink );
ItemDataPGM DeptPGM = new ItemDataPGM();
DeptPGM.ReadPGM( DeptData.ItemPGM );
IsPriceOnKey = DeptPGM.IsItemPriceOnKey();
IsNumOnKey = DeptPGM.IsItemNoOnKey();
}

public void SetDisplayOptions( boolean IsDispNum, boolean IsDispPrice ) {
IsPriceOnKey = IsDispPrice;
IsNumOnKey = IsDispNum;
}

/**
 * Pushes one level for each non-blank link, checked in the order PullDownLink4, 3, 2, 1, so Link1
 * ends on top and is shown first. Returns 0 when at least one level was added and -1 when none
 * was. Each level also puts a null placeholder into the set menu.
 */
public int CreateItemDPLink( ItemDB.ItemPGMData ItemData, EBCD Qty, int TextColor, int KeyColor ) {
boolean      IsAdded = false;
PullDownDB   PDDB = new PullDownDB();
// Held true while the levels are built and reset to false on both return paths.
SepCheckMain.IsLoggerFinalized = true;
IsSplittPrint = false;
// A fractional quantity is rounded up. Shifting right by the decimal count with the point count
// set to 0 keeps the whole part, and Inc then raises it, so 2.5 ends as 3.
if ( Qty.GetDecimalDigit() > 0 ) {
	Qty.ShiftRigth( Qty.GetDpCt() );
	Qty.SetDpCt( 0 );
	Qty.Inc();
}
if ( ItemData.PullDownLink4.trim().length() > 0 ) {
	CurrentPDEntry  NewPDEntry;
	NewPDEntry = new CurrentPDEntry();
	NewPDEntry.Name = ItemData.PullDownLink4;
	List<PullDownDB.PullDownData> PDData = PDDB.GetPullDownData( NewPDEntry.Name.trim() );
	if ( PDData.size() > 0 ) {
		// When the stored bounds are both zero, the level is fixed to exactly Qty. Otherwise the
		// stored per-unit bounds are multiplied by Qty, and a maximum that is zero or below the
		// minimum is raised to the minimum. For example, min 1 and max 2 with Qty 3 give 3 and 6,
		// while min 2 and max 0 give 6 and 6.
		if ( PDData.get( 0 ).MinQTY.IsZero() && PDData.get( 0 ).MaxQTY.IsZero() ) {
			NewPDEntry.MinQTY.SetEBCD( Qty );
			NewPDEntry.MaxQTY.SetEBCD( Qty );
		}
		else {
			PDData.get( 0 ).MinQTY.Mul( Qty );
			PDData.get( 0 ).MaxQTY.Mul( Qty );
			if ( PDData.get( 0 ).MaxQTY.IsZero() || PDData.get( 0 ).MaxQTY.GetCompareResult( PDData.get( 0 ).MinQTY ) < 0 ) {
				PDData.get( 0 ).MaxQTY.SetEBCD( PDData.get( 0 ).MinQTY );
			}
			NewPDEntry.MinQTY.SetEBCD( PDData.get( 0 ).MinQTY );
			NewPDEntry.MaxQTY.SetEBCD( PDData.get( 0 ).MaxQTY );
		}
		NewPDEntry.IsItemPD = true;
		NewPDEntry.IsMainPD = true;
		// On an empty stack the ID is the link's own number. Otherwise it is the previous top's ID
		// plus 4, so every link level counts separately. For example, Link4 and Link3 on an empty
		// stack get IDs 4 and 8.
		NewPDEntry.PullDownID = 4 ;
		if ( !CurPDEntry.isEmpty() ) {
			NewPDEntry.PullDownID = CurPDEntry.get( CurPDEntry.size()  -1  ).PullDownID + 4;
		}
		NewPDEntry.KeyBackColor = KeyColor;
		NewPDEntry.KeyTextColor = TextColor;
		CurPDEntry.add( NewPDEntry );
		// Each pushed level adds one null entry at the front of AllSetMenuEntry.
		// ClearCurrentPDWindow removes these again as it pops levels with a new ID.
		if ( MainActivity.SetDisp.IsSetMenuItem() ) {
			MainActivity.SetDisp.AllSetMenuEntry.add( 0, null );
		}
		IsAdded = true;
	}
}
// Same steps as for PullDownLink4. Only the starting ID differs, and it is replaced whenever the
// stack already holds a level.
if ( ItemData.PullDownLink3.trim().length() > 0 ) {
	CurrentPDEntry  NewPDEntry;
	NewPDEntry = new CurrentPDEntry();
	NewPDEntry.Name = ItemData.PullDownLink3;
	List<PullDownDB.PullDownData> PDData = PDDB.GetPullDownData( NewPDEntry.Name.trim() );
	if ( PDData.size() > 0 ) {
		if ( PDData.get( 0 ).MinQTY.IsZero() && PDData.get( 0 ).MaxQTY.IsZero() ) {
			NewPDEntry.MinQTY.SetEBCD( Qty );
			NewPDEntry.MaxQTY.SetEBCD( Qty );
		}
		else {
			PDData.get( 0 ).MinQTY.Mul( Qty );
			PDData.get( 0 ).MaxQTY.Mul( Qty );
			if ( PDData.get( 0 ).MaxQTY.IsZero() || PDData.get( 0 ).MaxQTY.GetCompareResult( PDData.get( 0 ).MinQTY ) < 0 ) {
				PDData.get( 0 ).MaxQTY.SetEBCD( PDData.get( 0 ).MinQTY );
			}
			NewPDEntry.MinQTY.SetEBCD( PDData.get( 0 ).MinQTY );
			NewPDEntry.MaxQTY.SetEBCD( PDData.get( 0 ).MaxQTY );
		}
		NewPDEntry.IsItemPD = true;
		NewPDEntry.IsMainPD = true;
		NewPDEntry.PullDownID = 3 ;
		if ( !CurPDEntry.isEmpty() ) {
			NewPDEntry.PullDownID = CurPDEntry.get( CurPDEntry.size() - 1 ).PullDownID + 4;
		}
		NewPDEntry.KeyBackColor = KeyColor;
		NewPDEntry.KeyTextColor = TextColor;
		CurPDEntry.add( NewPDEntry );
		if ( MainActivity.SetDisp.IsSetMenuItem() ) {
			MainActivity.SetDisp.AllSetMenuEntry.add( 0, null );
		}
		IsAdded = true;
	}
}
if ( ItemData.PullDownLink2.trim().length() > 0 ) {
	CurrentPDEntry  NewPDEntry;
	NewPDEntry = new CurrentPDEntry();
	NewPDEntry.Name = ItemData.PullDownLink2;
	List<PullDownDB.PullDownData> PDData = PDDB.GetPullDownData( NewPDEntry.Name.trim() );
	if ( PDData.size() > 0 ) {
		if ( PDData.get( 0 ).MinQTY.IsZero() && PDData.get( 0 ).MaxQTY.IsZero() ) {
			NewPDEntry.MinQTY.SetEBCD( Qty );
			NewPDEntry.MaxQTY.SetEBCD( Qty );
		}
		else {
			PDData.get( 0 ).MinQTY.Mul( Qty );
			PDData.get( 0 ).MaxQTY.Mul( Qty );
			if ( PDData.get( 0 ).MaxQTY.IsZero() || PDData.get( 0 ).MaxQTY.GetCompareResult( PDData.get( 0 ).MinQTY ) < 0 ) {
				PDData.get( 0 ).MaxQTY.SetEBCD( PDData.get( 0 ).MinQTY );
			}
			NewPDEntry.MinQTY.SetEBCD( PDData.get( 0 ).MinQTY );
			NewPDEntry.MaxQTY.SetEBCD( PDData.get( 0 ).MaxQTY );
		}
		NewPDEntry.IsItemPD = true;
		NewPDEntry.IsMainPD = true;
		NewPDEntry.PullDownID = 2 ;
		if ( !CurPDEntry.isEmpty() ) {
			NewPDEntry.PullDownID = CurPDEntry.get( CurPDEntry.size() - 1 ).PullDownID + 4;
		}
		NewPDEntry.KeyBackColor = KeyColor;
		NewPDEntry.KeyTextColor = TextColor;
		CurPDEntry.add( NewPDEntry );
		if ( MainActivity.SetDisp.IsSetMenuItem() ) {
			MainActivity.SetDisp.AllSetMenuEntry.add( 0, null );
		}
		IsAdded = true;
	}
}
if ( ItemData.PullDownLink1.trim().length() > 0 ) {
	CurrentPDEntry  NewPDEntry;
	NewPDEntry = new CurrentPDEntry();
	NewPDEntry.Name = ItemData.PullDownLink1;
	List<PullDownDB.PullDownData> PDData = PDDB.GetPullDownData( NewPDEntry.Name.trim() );
	if ( PDData.size() > 0 ) {
		if ( PDData.get( 0 ).MinQTY.IsZero() && PDData.get( 0 ).MaxQTY.IsZero() ) {
			NewPDEntry.MinQTY.SetEBCD( Qty );
			NewPDEntry.MaxQTY.SetEBCD( Qty );
		}
		else {
			PDData.get( 0 ).MinQTY.Mul( Qty );
			PDData.get( 0 ).MaxQTY.Mul( Qty );
			if ( PDData.get( 0 ).MaxQTY.IsZero() || PDData.get( 0 ).MaxQTY.GetCompareResult( PDData.get( 0 ).MinQTY ) < 0 ) {
				PDData.get( 0 ).MaxQTY.SetEBCD( PDData.get( 0 ).MinQTY );
			}
			NewPDEntry.MinQTY.SetEBCD( PDData.get( 0 ).MinQTY );
			NewPDEntry.MaxQTY.SetEBCD( PDData.get( 0 ).MaxQTY );
		}
		NewPDEntry.IsItemPD = true;
		NewPDEntry.IsMainPD = true;
		NewPDEntry.PullDownID = 1 ;
		if ( !CurPDEntry.isEmpty() ) {
			NewPDEntry.PullDownID = CurPDEntry.get( CurPDEntry.size() - 1 ).PullDownID + 4;
		}
		NewPDEntry.KeyBackColor = KeyColor;
		NewPDEntry.KeyTextColor = TextColor;
		CurPDEntry.add( NewPDEntry );
		if ( MainActivity.SetDisp.IsSetMenuItem() ) {
			MainActivity.SetDisp.AllSetMenuEntry.add( 0, null );
		}
		IsAdded = true;
	}
}
// Stay-down is cleared so the linked levels can close once their quantities are met.
if ( IsAdded ) {
	IsStayDown = false;
	CreatePullDownDisp( false );
	SepCheckMain.IsLoggerFinalized = false;
	return ( 0 );
}
SepCheckMain.IsLoggerFinalized = false;
return ( -1 );
}

/**
 * Returns ERR_NO_PULLDOWN_EXIST when the group has no records, and otherwise the result of
 * CreatePullDownDisp. The QTY passed in is rounded up in place when it has decimals.
 */
public int CreatePullDown( String PullDownGroup, EBCD QTY, int Status, boolean IsFromKey, int KeyTextColor, int KeyBackColor ) {
PullDownDB       PDDB;
PDDB = new PullDownDB();
List<PullDownDB.PullDownData> PDData = PDDB.GetPullDownData( PullDownGroup );
CurrentPDEntry PDEntry = new CurrentPDEntry();
if ( PDData.size() <= 0 ) return ( ErrorNo.ERR_NO_PULLDOWN_EXIST );
if ( QTY.GetDecimalDigit() > 0 ) {
	QTY.ShiftRigth( QTY.GetDpCt() );
	QTY.SetDpCt( 0 );
	QTY.Inc();
}
IsDirectEntry = IsFromKey;
IsSplittPrint = false;
PDEntry.Name = PDData.get( 0 ).Name;
PDEntry.CurQTY.Clear();
PDEntry.KeyTextColor = KeyTextColor;
PDEntry.KeyBackColor = KeyBackColor;
// In set-menu display or direct entry, the bounds come from QTY. A zero QTY with levels present
// instead copies the bounds and count of the current top, so a sub-group continues the parent's
// tally.
if ( MainActivity.SetDisp.IsSetMenuDisplay || IsDirectEntry ) {
	if ( QTY.IsZero() && CurPDEntry.size() > 0 ) {
		PDEntry.MaxQTY.SetEBCD( CurPDEntry.get( CurPDEntry.size() - 1 ).MaxQTY );
		PDEntry.MinQTY.SetEBCD( CurPDEntry.get( CurPDEntry.size() - 1 ).MinQTY );
		PDEntry.CurQTY.SetEBCD( CurPDEntry.get( CurPDEntry.size() - 1 ).CurQTY );
	}
	else {
		PDEntry.MaxQTY.SetEBCD( QTY );
		PDEntry.MinQTY.SetEBCD( QTY );
	}
}
else {
	// This branch runs only when IsDirectEntry is false, so stay-down is always dropped here and
	// the stored bounds from the database apply.
	if ( !IsDirectEntry ) IsStayDown = false;
	PDEntry.MaxQTY.SetEBCD( PDData.get( 0 ).MaxQTY );
	PDEntry.MinQTY.SetEBCD( PDData.get( 0 ).MinQTY );
	// Status 2 is set by onClick on a sub-group key (FC_PULLDOWN). With it, the new level inherits
	// the top level's bounds and count instead of the stored ones.
	if ( CurPDEntry.size() > 0 || Status == 2 ) {
		if ( PDEntry.PullDownID == CurPDEntry.get( CurPDEntry.size() - 1 ).PullDownID || Status == 2 ) {
			PDEntry.MaxQTY.SetEBCD( CurPDEntry.get( CurPDEntry.size() - 1 ).MaxQTY );
			PDEntry.MinQTY.SetEBCD( CurPDEntry.get( CurPDEntry.size() - 1 ).MinQTY );
			PDEntry.CurQTY.SetEBCD( CurPDEntry.get( CurPDEntry.size() - 1 ).CurQTY );
		}
	}
}
// The new level takes the ID and item flag of the current top, which makes IncCurrentQTY add to
// both. On an empty stack the ID is 1.
PDEntry.IsItemPD = false;
PDEntry.PullDownID = 1;
if ( Status == 1 ) {
	IsSplittPrint = true;
}
if ( CurPDEntry.size() > 0 ) {
	PDEntry.PullDownID = CurPDEntry.get( CurPDEntry.size() - 1 ).PullDownID;
	PDEntry.IsItemPD   = CurPDEntry.get( CurPDEntry.size() - 1 ).IsItemPD;
}
CurPDEntry.add( PDEntry );
return ( CreatePullDownDisp( false ) );
}

	// BONUSCARD GROUP SELECTION PULLDOWN
public int CreateBonusPullDown( String ItemGroup, int KeyTextColor, int KeyBackColor ) {

// Builds a level named after the item group with fixed bounds of EBCD(10000). Passing true to
// CreatePullDownDisp lists that group's items priced within the customer's bonus group amount
// instead of pull-down records.
CurrentPDEntry PDEntry = new CurrentPDEntry();
EBCD           QTY = new EBCD( 10000 );
IsDirectEntry    = true;
IsSplittPrint    = false;
PDEntry.Name      = ItemGroup;
PDEntry.CurQTY.Clear();
PDEntry.KeyTextColor = KeyTextColor;
PDEntry.KeyBackColor = KeyBackColor;
IsStayDown         = false;
PDEntry.MaxQTY.SetEBCD( QTY );
PDEntry.MinQTY.SetEBCD( QTY );
CurPDEntry.add( PDEntry );
return ( CreatePullDownDisp( true ) );
}

/**
 * Pushes an item and main level whose maximum is always QTY. The minimum becomes QTY only when the
 * stored group has a non-zero minimum, and otherwise stays zero.
 */
public int ReCreatePullDown( String PullDownGroup, EBCD QTY, int KeyTextColor, int KeyBackColor ) {
CurrentPDEntry PDEntry = new CurrentPDEntry();
PullDownDB   PDDB;
PDDB = new PullDownDB();
List<PullDownDB.PullDownData> PDData = PDDB.GetPullDownData( PullDownGroup );
IsDirectEntry        = false;
IsSplittPrint        = false;
PDEntry.IsItemPD     = true;
PDEntry.IsMainPD     = true;
PDEntry.Name         = PullDownGroup;
PDEntry.CurQTY.Clear();
PDEntry.KeyTextColor = KeyTextColor;
PDEntry.KeyBackColor = KeyBackColor;
if ( !PDData.isEmpty() ) {
	if ( !PDData.get( 0 ).MinQTY.IsZero() ) {
		PDEntry.MinQTY.SetEBCD( QTY );
	}
}
PDEntry.MaxQTY.SetEBCD( QTY );
CurPDEntry.add( PDEntry );
return ( CreatePullDownDisp( false ) );
}

/**
 * Rebuilds the whole window for the top level. For a non-bonus level whose group has no records,
 * it pops that level and returns ERR_NO_PULLDOWN_EXIST, which is why callers push the level before
 * calling.
 */
public int CreatePullDownDisp( boolean IsFromBonusCard ) {
ColoredTextView  PullDownView;
PullDownView = new ColoredTextView( MainActivity.getMainInflator() );
ColoredButton    ButtonView;
ButtonView   = new ColoredButton( MainActivity.getMainInflator() );
CurrentPDEntry PDEntry = CurPDEntry.get( CurPDEntry.size() - 1 );
PullDownDB       PDDB;
PDDB = new PullDownDB();
List<PullDownDB.PullDownData> PDData = PDDB.GetPullDownData( PDEntry.Name );
IsBonusEntry = IsFromBonusCard;
if ( !IsFromBonusCard && PDData.size() <= 0 ) {
	int LastEntry = CurPDEntry.size()  -1;
	CurPDEntry.remove( LastEntry );
	return ( ErrorNo.ERR_NO_PULLDOWN_EXIST );
}
// Removing the previous window first keeps the pull-down windows from stacking on top of each
// other.
if ( IsPDDisplay ) {
	MainLayout.removeAllViews();
	ActivityLayout.removeView( MainLayout );
}
int PDWinPosX   = ScreenPos.PDWinPosX;
int PDWinPosY   = ScreenPos.PDWinPosY;
int PDWinWidth  = ScreenPos.PDWinWidth;
int PDWinHeigth = ScreenPos.PDWinHeigth;
// In portrait the height is taken from MAXSCREEN_WIDTH and the width from MAXSCREEN_HEIGTH, and
// the window is centred. For example, with 1280 and 720 on an HD720 display, the window is 670
// wide and 830 high at x 25 and y 225.
if ( MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
	if ( ModelSupport.getInstance().IsHD720Display() ) {
		PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH - 450;
		PDWinWidth  = ScreenPos.MAXSCREEN_HEIGTH - 50;
		PDWinPosX   = ( ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth )/ 2;
		PDWinPosY   = ( ScreenPos.MAXSCREEN_WIDTH - PDWinHeigth ) / 2;
	}
	else {
		if ( !ScreenPos.IsCalcDisplay ) {
			PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH - 900;
			PDWinWidth  = ScreenPos.MAXSCREEN_HEIGTH - 100;
			PDWinPosX   = ( ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth )/ 2;
			PDWinPosY   = ( ScreenPos.MAXSCREEN_WIDTH - PDWinHeigth ) / 2;
		}
	}
}
// Layout 4 pushes the window to the right by setting x to PGMScreenHeigth minus the window width.
if ( GeneralSysPGM.getInstance().Use_Layout_4() ) {
	PDWinPosX = ScreenPos.PGMScreenHeigth - PDWinWidth;
}
MainLayout = new RelativeLayout( MyContext );
RelativeLayout.LayoutParams   MainViewLayout;
MainViewLayout = new RelativeLayout.LayoutParams( PDWinWidth, PDWinHeigth );
// The value -1 is RelativeLayout.TRUE, so the window is pinned to the parent's top left and placed
// by its margins.
MainViewLayout.addRule( RelativeLayout.ALIGN_PARENT_TOP, -1 );
MainViewLayout.addRule( RelativeLayout.ALIGN_PARENT_LEFT, -1 );
MainViewLayout.setMargins( PDWinPosX, PDWinPosY, 0, 0 );
MainLayout.setBackgroundColor( MainActivity.GetBaseColor() );
ActivityLayout.addView( MainLayout, MainViewLayout );
TextView BackGround;
BackGround = PullDownView.GetColoredTextView( Color.BLUE );
RelativeLayout.LayoutParams   BackViewLayout;
// The blue backdrop is inset by 4 dots on each side, so the base colour of MainLayout shows as a
// frame around it.
BackViewLayout = new RelativeLayout.LayoutParams( PDWinWidth - ScreenPos.DOT_8_SIZE, PDWinHeigth - ScreenPos.DOT_8_SIZE );
BackViewLayout.addRule( RelativeLayout.ALIGN_PARENT_TOP, -1 );
BackViewLayout.addRule( RelativeLayout.ALIGN_PARENT_LEFT, -1 );
BackViewLayout.setMargins( ScreenPos.DOT_4_SIZE, ScreenPos.DOT_4_SIZE, 0, 0 );
MainLayout.addView( BackGround, BackViewLayout );
// HeadArea must exist before CreateSelectString runs, because that method writes its text into it.
HeadArea = PullDownView.GetColoredTextView( -7876870 );
RelativeLayout.LayoutParams   HeadAreaLayout;
HeadAreaLayout = new RelativeLayout.LayoutParams( PDWinWidth - ScreenPos.DOT_16_SIZE, ScreenPos.KEYPD_CANCEL_HEIGTH );
HeadAreaLayout.addRule( RelativeLayout.ALIGN_PARENT_TOP, -1 );
HeadAreaLayout.addRule( RelativeLayout.ALIGN_PARENT_LEFT, -1 );
HeadAreaLayout.setMargins( ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE, 0, 0 );
HeadArea.setIncludeFontPadding( false );
HeadArea.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
HeadArea.setTypeface( Typeface.MONOSPACE, Typeface.BOLD );
HeadArea.setId( ScreenID.GetScreenID( ScreenID.InfoViewID ) );
HeadArea.setTextSize( ScreenPos.PULDDOWNHEADTEXTSIZE );
MainLayout.addView( HeadArea, HeadAreaLayout );
KeyButton EscapeKey;
// The escape key's ID, Key_C_ID, is what onClick tests to tell ESC apart from item keys.
EscapeKey = ButtonView.GetEscapeButtom();
RelativeLayout.LayoutParams   ESCLayout;
ESCLayout = new RelativeLayout.LayoutParams( ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE );
ESCLayout.addRule( RelativeLayout.ALIGN_PARENT_TOP, -1 );
ESCLayout.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, -1 );
ESCLayout.setMargins( 0, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, 0 );
EscapeKey.setGravity( Gravity.CENTER );
EscapeKey.setTypeface( Typeface.MONOSPACE, Typeface.BOLD );
EscapeKey.setText( "X" );
EscapeKey.setTextSize( ScreenPos.KEYPD_ESCTEXTSIZE );
if ( ScreenPos.IsCalcDisplay ) {
	EscapeKey.IsAutoResize = true;
	EscapeKey.setMinTextSize( 2.0F );
	EscapeKey.resizeText();
}
EscapeKey.setOnClickListener( this );
EscapeKey.setId( ScreenID.GetScreenID( ScreenID.Key_C_ID ) );
MainLayout.addView( EscapeKey, ESCLayout );
ScrollView ScrollArea;
ScrollArea = new MainScrollView( MainActivity.getMainContext(), false );
RelativeLayout.LayoutParams   ScrollAreaLayout;
// On a calc display the scroll area has the fixed height KEYPD_SCROLLAREA. Otherwise it gets the
// window height minus that value.
if ( ScreenPos.IsCalcDisplay ) {
	ScrollAreaLayout = new RelativeLayout.LayoutParams( PDWinWidth - ScreenPos.DOT_16_SIZE, ScreenPos.KEYPD_SCROLLAREA );
	ScrollAreaLayout.addRule( RelativeLayout.ALIGN_PARENT_LEFT, -1 );
	ScrollAreaLayout.setMargins( ScreenPos.DOT_8_SIZE, ScreenPos.KEYPD_MARGINTOP, 0, 0 );
	ScrollArea.setScrollbarFadingEnabled( false );
	MainLayout.addView( ScrollArea, ScrollAreaLayout );
} else {
	ScrollAreaLayout = new RelativeLayout.LayoutParams( PDWinWidth - ScreenPos.DOT_16_SIZE, PDWinHeigth - ScreenPos.KEYPD_SCROLLAREA );
	ScrollAreaLayout.addRule( RelativeLayout.ALIGN_PARENT_LEFT, -1 );
	ScrollAreaLayout.setMargins( ScreenPos.DOT_8_SIZE, ScreenPos.KEYPD_MARGINTOP, 0, 0 );
	ScrollArea.setScrollbarFadingEnabled( false );
	MainLayout.addView( ScrollArea, ScrollAreaLayout );
}
ItemWindow = new LinearLayout( MainActivity.getMainContext() );
ItemWindow.setOrientation( LinearLayout.VERTICAL );
ScrollArea.addView( ItemWindow, new ViewGroup.LayoutParams( PDWinWidth - ScreenPos.DOT_20_SIZE, ViewGroup.LayoutParams.MATCH_PARENT )  );
// The header is drawn before the keys. Both read from the top entry of CurPDEntry.
CreateSelectString( PDEntry );
if ( !IsFromBonusCard ) {
	CreateItemSelection( PDData );
}
else {
	CreateItemSelection( PDEntry.Name );
}
// Both flags are set only after the window has been built.
IsPDDisplay = true;
IsItemPDDisplay = PDEntry.IsItemPD;
return ( 0 );
}

/**
 * Builds a 39-character line with the level name at column 3, or column 0 in portrait, and "  cur
 * - min / max" ending at column 38, or 31 in portrait. If the quantities format as 1, 2 and 3, the
 * 11-character part starts at column 27 in landscape.
 */
private void CreateSelectString( CurrentPDEntry PDData ) {
PullDownText = new StringBuffer( 39 );
int StartPos = 3;
if ( MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
	StartPos = 0;
}
PullDownText.append( "                                       " );
PullDownText.replace( StartPos, PDData.Name.length() + StartPos, PDData.Name ) ;
String MaxQty = new String();
String MinQty = new String();
String CurEntry = new String();
MaxQty  = PDData.MaxQTY.toFormatedQuantityString( false );
MinQty  = PDData.MinQTY.toFormatedQuantityString( false );
CurEntry = PDData.CurQTY.toFormatedQuantityString( false );
String Select = new String();
Select = "  "+ CurEntry + " - " + MinQty + " / " + MaxQty;
int SelLen = Select.length();
StartPos = 38 - SelLen;
if ( MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
	StartPos = StartPos - 7;
}
PullDownText.replace( StartPos, StartPos + SelLen, Select );
HeadArea.setText( PullDownText );
}

/**
 * The number of columns follows the count: 4 above 15 items, 3 above 10, otherwise 2. The number
 * of rows is the count divided by the columns, rounded up, so 11 items give 3 columns in 4 rows
 * with 2 keys in the last row. An empty list adds no keys.
 */
private void CreateItemSelection( List<PullDownDB.PullDownData> AllPDItem ) {
KeyButton ItemKey;
ItemKey = null;
int ButtonID = ScreenID.GetScreenID( ScreenID.ItemButtonID );
ColoredButton ButtonView;
ButtonView = new ColoredButton( MainActivity.getMainInflator() );
CurrentPDEntry PDEntry = CurPDEntry.get( CurPDEntry.size() - 1 );
LinearLayout ItemKeyWindow;
PullDownDB.PullDownData ItemData;
Bitmap KeyBitmap;
Iterator<PullDownDB.PullDownData> iterator = AllPDItem.iterator();
int MaxFunction = AllPDItem.size();
if ( MaxFunction == 0 ) return;
FunctionDB.FuncKeyboard Keyboard = new FunctionDB.FuncKeyboard();
Keyboard.Heigth = ScreenPos.KEYPD_HEIGTH_NORMAL;
Keyboard.MaxKeyHigth = 5;
if ( AllPDItem.size() > 15 ) {
	Keyboard.Width    = ScreenPos.KEYPD_WIDTH_4;
	Keyboard.MaxKeyWidth = 4;
}
else {
if ( AllPDItem.size() > 10 ) {
	Keyboard.Width    = ScreenPos.KEYPD_WIDTH_3;
	Keyboard.MaxKeyWidth = 3;
}
else {
	Keyboard.Width    = ScreenPos.KEYPD_WIDTH_2;
	Keyboard.MaxKeyWidth = 2;
  }
}
int FuncCt;
FuncCt = 0;
int CurFuncCt;
CurFuncCt = 0;
int i;
char[]  Sign = new char[3];
SpecialChar CharPGM = new SpecialChar();
Sign = CharPGM.GetCurrencySign( Sign );
// The rows hold at least as many slots as there are items, and each filled slot takes one item, so
// the iterator is used up on the first pass and the while body runs once.
while( iterator.hasNext() ) {
	int LineX = MaxFunction / Keyboard.MaxKeyWidth;
	if ( ( MaxFunction % Keyboard.MaxKeyWidth ) > 0 ) LineX = LineX + 1;
	for( FuncCt = 0; FuncCt < LineX; FuncCt++ ) { 
		ItemKeyWindow = new LinearLayout( MainActivity.getMainContext() );
		ItemKeyWindow.setOrientation( LinearLayout.HORIZONTAL );
		ItemWindow.addView( ItemKeyWindow, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, Keyboard.Heigth )  );
		for( i=0; i < Keyboard.MaxKeyWidth; i++ ) {
			ItemData = new PullDownDB.PullDownData();
			// Slots after the last item stay empty, leaving the rest of the final row blank.
			if ( MaxFunction > CurFuncCt ) {
				CurFuncCt++;
				ItemData = iterator.next();
				ItemKey = ButtonView.GetColoredButtom( -4198401 );
				// IDs rise by one from the ItemButtonID base. UpdateStockKey and onClick rely on
				// that base and on finding the keys inside ItemWindow.
				ItemKey.setId( ButtonID++ );
				// Type 0 is an item key and gets FC_PDITEM below. A type above zero is a sub-group
				// key and gets FC_PULLDOWN, with its key string as the link.
				if ( ItemData.Type == 0 ) {
					ItemDataPGM PluPGM = new ItemDataPGM();
					PluPGM.ReadPGM( new ItemDB().GetItemByRandomCode( ItemData.RandomCode.trim() ) );
					// A closed item fills its slot with a grey key and then skips the text, click
					// listener and function code set below.
					if ( PluPGM.IsClosedItem() ) {
						KeyBitmap = Bitmap.createBitmap( Keyboard.Width, Keyboard.Heigth, Bitmap.Config.ARGB_8888 );
						KeyBitmap.eraseColor( -4276546 );
						ItemKey.SetBackgroundBitmap( KeyBitmap, Keyboard.Width, Keyboard.Heigth );
						ItemKey.SetKeyBackGround( -4276546 );
						ItemKeyWindow.addView( ItemKey, new ViewGroup.LayoutParams( Keyboard.Width, ViewGroup.LayoutParams.MATCH_PARENT )  );
						continue;
					}
					StringBuffer KeyName = new StringBuffer();
					// The key text is an optional "#code" line, then the item text, then an
					// optional price at the current price-shift level. The price is negated when
					// the item program marks it as a minus price.
					if ( IsNumOnKey ) {
						KeyName.append( "#" );
						KeyName.append( ItemData.RandomCode.trim() );
						KeyName.append( "\r\n" );
					}
					KeyName.append( ItemData.ItemText.trim() );
					if ( IsPriceOnKey ) {
						ItemDB.ItemPGMData PLUData;
						PLUData = new ItemDB().GetItemByRandomCode( ItemData.RandomCode, PriceSftKey.getInstance().GetPriceSftLevel() );
						ItemDataPGM ItemPGM = new ItemDataPGM();
						ItemPGM.ReadPGM( PLUData.ItemPGM );
						EBCD Price = new EBCD( PLUData.Price );
						KeyName.append( "\r\n" );
						if ( ItemPGM.IsMinusPrice() ) {
							Price.ChangeSign();
						}
						KeyName.append( Price.toFormatedAmountString( Sign ) );
					}
					ItemKey.setText( KeyName );
				}
				else {
					ItemKey.setText( ItemData.ItemText.trim() );
				}
				ItemKey.SetKeyString( ItemData.ItemText );
				if ( ItemData.KeySize > 0 ) {
					ItemKey.setTextSize( ItemData.KeySize );
				}
				// The background is chosen in order: a logo bitmap if linked, else the record's
				// BackColor, else the level's KeyBackColor. A colour of 0 counts as not set. The
				// text colour falls back from the record to the level in the same way.
				if ( !ItemData.BitMapLink.trim().isEmpty() ) {
					KeyLogoDB KeyImage = new KeyLogoDB( MainActivity.getMainContext() );
					KeyBitmap = KeyImage.GetBitmapImage( ItemData.BitMapLink );
					if ( KeyBitmap != null ) {
						ItemKey.SetBackgroundBitmap( KeyBitmap, Keyboard.Width, Keyboard.Heigth );
					}
				}
				else {
					if ( ItemData.BackColor != 0 ) {
						KeyBitmap = Bitmap.createBitmap( Keyboard.Width, Keyboard.Heigth, Bitmap.Config.ARGB_8888 );
						KeyBitmap.eraseColor( ItemData.BackColor );
						ItemKey.SetBackgroundBitmap( KeyBitmap, Keyboard.Width, Keyboard.Heigth );
						ItemKey.SetKeyBackGround( ItemData.BackColor );
					}
					else {
						if ( PDEntry.KeyBackColor != 0 ) {
							KeyBitmap = Bitmap.createBitmap( Keyboard.Width, Keyboard.Heigth, Bitmap.Config.ARGB_8888 );
							KeyBitmap.eraseColor( PDEntry.KeyBackColor );
							ItemKey.SetBackgroundBitmap( KeyBitmap, Keyboard.Width, Keyboard.Heigth );
							ItemKey.SetKeyBackGround( PDEntry.KeyBackColor );
						}
					}
				}
				if ( ItemData.TextColor != 0 ) {
					ItemKey.setTextColor( ItemData.TextColor );
					ItemKey.SetKeyTextColor( ItemData.TextColor );
				}
				else {
					if ( PDEntry.KeyTextColor != 0 ) {
						ItemKey.setTextColor( PDEntry.KeyTextColor );
						ItemKey.SetKeyTextColor( PDEntry.KeyTextColor );
					}
				}
				ItemKey.setGravity( Gravity.CENTER );
				ItemKey.setOnClickListener( this );
				if ( ItemData.Type > 0 ) {
					ItemKey.SetFunctionCode( FuncCode.FC_PULLDOWN );
					ItemKey.SetPGMLinkString( ItemKey.GetKeyString() );
				}
				else {
					ItemKey.SetFunctionCode( FuncCode.FC_PDITEM );
					ItemDB.ItemPGMData PluData = new ItemDB().GetItemByRandomCode( ItemData.RandomCode );
					// Stock is shown only for items with a non-zero MinStock and inline stock
					// control, and only when a stock record exists (DBRecNo above zero).
					if ( !PluData.MinStock.IsZero() ) {
						ItemDataPGM ItemPGM = new ItemDataPGM();
						ItemPGM.ReadPGM( PluData.ItemPGM );
						if ( ItemPGM.IsInlineStockControl() ) {
							ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
							ItemStock.Copy( StockControl.getInstance().GetCurrentStock( PluData.RandomCode ) );
							if ( ItemStock.DBRecNo > 0 ) {
								ItemKey.SetCurrentStock( ItemStock.Quantity.GetInt() );
							}
							LogCat.LogDebug( "PullDownKey SetStock" );
						}
					}
				}
				if ( IsSplittPrint ) {
					ItemKey.SetStatus( 1 );
				}
				// The record number stored on the key is the item's RandomCode.
				ItemKey.SetFuncRecordNo( ItemData.RandomCode );
				ItemKey.removeCallbacks( null );
				ItemKeyWindow.addView( ItemKey, new ViewGroup.LayoutParams( Keyboard.Width, ViewGroup.LayoutParams.MATCH_PARENT )  );
			} 
		}
	}
}
}

/**
 * Lists the items linked to the department ItemGroup whose price does not exceed the Amount of the
 * inserted card's bonus group. Every key is FC_PDITEM, and closed items and stock are not handled.
 * It lays out its rows and columns like the other overload.
 */
private void CreateItemSelection( String ItemGroup ) {
KeyButton ItemKey;
ItemKey = null;
int ButtonID = ScreenID.GetScreenID( ScreenID.ItemButtonID );
ColoredButton ButtonView;
ButtonView = new ColoredButton( MainActivity.getMainInflator() );
CurrentPDEntry PDEntry = CurPDEntry.get( CurPDEntry.size() - 1 );
LinearLayout ItemKeyWindow;
ItemDB.ItemPGMData ItemData;
Bitmap KeyBitmap;
List<ItemDB.ItemPGMData> AllItems;
AllItems = new ItemDB().GetDeptLinkItemsArray( ItemGroup );
List<ItemDB.ItemPGMData> AllPDItem = new ArrayList<ItemDB.ItemPGMData>();
CustomerGroupDB.CustGroupData GroupData;
GroupData = new CustomerGroupDB().GetGroupByName( InquiryTable.CustCard.BonusGroup.trim() );
for ( ItemDB.ItemPGMData SingleItem:AllItems ) {
	// For example, with a group amount of 5.00, items priced 3.00, 5.00 and 7.50 leave the first
	// two.
	if ( SingleItem.Price.GetCompareResult( GroupData.Amount ) <= 0 )
	AllPDItem.add( SingleItem );
}
Iterator<ItemDB.ItemPGMData> iterator = AllPDItem.iterator();
int MaxFunction = AllPDItem.size();
if ( MaxFunction == 0 ) return;
FunctionDB.FuncKeyboard Keyboard = new FunctionDB.FuncKeyboard();
Keyboard.Heigth = ScreenPos.KEYPD_HEIGTH_NORMAL;
Keyboard.MaxKeyHigth = 5;
if ( AllPDItem.size() > 15 ) {
	Keyboard.Width    = ScreenPos.KEYPD_WIDTH_4;
	Keyboard.MaxKeyWidth = 4;
}
else {
	if ( AllPDItem.size() > 10 ) {
		Keyboard.Width = ScreenPos.KEYPD_WIDTH_3;
		Keyboard.MaxKeyWidth = 3;
	} else {
		Keyboard.Width = ScreenPos.KEYPD_WIDTH_2;
		Keyboard.MaxKeyWidth = 2;
	}
}
int FuncCt;
FuncCt = 0;
int CurFuncCt;
CurFuncCt = 0;
int i;
char[]  Sign = new char[3];
SpecialChar CharPGM = new SpecialChar();
Sign = CharPGM.GetCurrencySign( Sign );
while( iterator.hasNext() ) {
	int LineX = MaxFunction / Keyboard.MaxKeyWidth;
	if ( ( MaxFunction % Keyboard.MaxKeyWidth ) > 0 ) LineX = LineX + 1;
	for( FuncCt = 0; FuncCt < LineX; FuncCt++ ) { 
		ItemKeyWindow = new LinearLayout( MainActivity.getMainContext() );
		ItemKeyWindow.setOrientation( LinearLayout.HORIZONTAL );
		ItemWindow.addView( ItemKeyWindow, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, Keyboard.Heigth )  );
		for( i=0; i < Keyboard.MaxKeyWidth; i++ ) {  
			ItemData = new ItemDB.ItemPGMData();
			if ( MaxFunction > CurFuncCt ) {
				CurFuncCt++;
				ItemData = iterator.next();
				ItemKey = ButtonView.GetColoredButtom( -4198401 );
				ItemKey.setId( ButtonID++ );
				StringBuffer KeyName = new StringBuffer();
				if ( IsNumOnKey ) {
					KeyName.append( "#" );
					KeyName.append( ItemData.RandomCode.trim() );
					KeyName.append( "\r\n" );
				}
				KeyName.append( ItemData.ItemText.trim() );
				if ( IsPriceOnKey ) {
					ItemDB.ItemPGMData PLUData;
					PLUData = new ItemDB().GetItemByRandomCode( ItemData.RandomCode, PriceSftKey.getInstance().GetPriceSftLevel() );
					ItemDataPGM ItemPGM = new ItemDataPGM();
					ItemPGM.ReadPGM( PLUData.ItemPGM );
					EBCD Price = new EBCD( PLUData.Price );
					KeyName.append( "\r\n" );
					if ( ItemPGM.IsMinusPrice() ) {
						Price.ChangeSign();
					}
					KeyName.append( Price.toFormatedAmountString( Sign ) );
				}
				ItemKey.setText( KeyName );
				ItemKey.SetKeyString( ItemData.ItemText );
				if ( ItemData.KeySize > 0 ) {
					ItemKey.setTextSize( ItemData.KeySize );
				}
				if ( !ItemData.BMPLink.trim().isEmpty() ) {
					KeyLogoDB KeyImage = new KeyLogoDB( MainActivity.getMainContext() );
					KeyBitmap = KeyImage.GetBitmapImage( ItemData.BMPLink );
					if ( KeyBitmap != null) {
						ItemKey.SetBackgroundBitmap( KeyBitmap, Keyboard.Width, Keyboard.Heigth );
					}
				} else {
					if ( ItemData.BackColor != 0 ) {
						KeyBitmap = Bitmap.createBitmap( Keyboard.Width, Keyboard.Heigth, Bitmap.Config.ARGB_8888 );
						KeyBitmap.eraseColor( ItemData.BackColor );
						ItemKey.SetBackgroundBitmap( KeyBitmap, Keyboard.Width, Keyboard.Heigth );
						ItemKey.SetKeyBackGround( ItemData.BackColor );
					}
					else {
						if ( PDEntry.KeyBackColor != 0 ) {
							KeyBitmap = Bitmap.createBitmap( Keyboard.Width, Keyboard.Heigth, Bitmap.Config.ARGB_8888 );
							KeyBitmap.eraseColor( PDEntry.KeyBackColor );
							ItemKey.SetBackgroundBitmap( KeyBitmap, Keyboard.Width, Keyboard.Heigth );
							ItemKey.SetKeyBackGround( PDEntry.KeyBackColor );
						}
					}
				}
				if ( ItemData.TextColor != 0 ) {
					ItemKey.setTextColor( ItemData.TextColor );
					ItemKey.SetKeyTextColor( ItemData.TextColor );
				}
				else {
					if ( PDEntry.KeyTextColor != 0 ) {
						ItemKey.setTextColor( PDEntry.KeyTextColor );
						ItemKey.SetKeyTextColor( PDEntry.KeyTextColor );
					}
				}
				ItemKey.setGravity( Gravity.CENTER );
				ItemKey.setOnClickListener( this );
				ItemKey.SetFunctionCode( FuncCode.FC_PDITEM );
				ItemKey.SetFuncRecordNo( ItemData.RandomCode );
				ItemKey.removeCallbacks( null );
				ItemKeyWindow.addView( ItemKey, new ViewGroup.LayoutParams( Keyboard.Width, ViewGroup.LayoutParams.MATCH_PARENT )  );
			} 
		}
	}
}
}

/**
 * Returns false while stay-down is set. Returns true when there is no level or no limit, and false
 * while the count is below the minimum. After the minimum check, only the test of the maximum
 * against the count can decide. For example, with min 2 and max 4, counts of 1 and 3 give false
 * and a count of 4 gives true.
 */
public boolean IsClearable() {
if ( IsStayDown ) return ( false );
if ( CurPDEntry.size() == 0 ) return ( true );
CurrentPDEntry PDEntry = CurPDEntry.get( CurPDEntry.size() - 1 );
if ( PDEntry.MinQTY.IsZero() && PDEntry.MaxQTY.IsZero() ) return ( true );
if ( PDEntry.MinQTY.GetCompareResult( PDEntry.CurQTY ) > 0 ) return ( false );
return ( PDEntry.MinQTY.GetCompareResult( PDEntry.CurQTY ) > 0 || PDEntry.MaxQTY.GetCompareResult( PDEntry.CurQTY ) <= 0 );
}

/**
 * The ESC check ignores stay-down and the maximum. It returns true for direct entry, no levels or
 * no limit, and otherwise as soon as the minimum is reached, so min 2 with count 2 gives true.
 */
public boolean IsClearableESC() {
if ( IsDirectEntry ) return ( true );
if ( CurPDEntry.size() == 0 ) return ( true );
CurrentPDEntry PDEntry = CurPDEntry.get( CurPDEntry.size() - 1 );
if ( PDEntry.MinQTY.IsZero() && PDEntry.MaxQTY.IsZero() ) return ( true );
if ( PDEntry.MinQTY.GetCompareResult( PDEntry.CurQTY ) <= 0 ) return ( true );
return ( false );
}

/**
 * Returns false only when adding MulValue would pass the maximum, and in that case changes
 * nothing. For example, max 3 with count 2 and an addition of 2 is refused. Otherwise it adds to
 * every level with the top's PullDownID and redraws the header. It returns true without counting
 * when stay-down is set, no window is shown, or there is no limit.
 */
public boolean IncCurrentQTY( EBCD MulValue ) {
if ( IsStayDown ) return ( true );
if ( !IsPDDisplay ) return ( true );
if ( CurPDEntry.size() > 0 ) {
	CurrentPDEntry PDEntry = CurPDEntry.get( CurPDEntry.size() - 1 );
	EBCD CurValue = new EBCD( PDEntry.CurQTY );
	if ( PDEntry.MinQTY.IsZero() && PDEntry.MaxQTY.IsZero() ) return ( true );
	CurValue.Add( MulValue );
	if ( CurValue.GetCompareResult( PDEntry.MaxQTY ) > 0 ) {
		return ( false );
	}
	int PullDownID = CurPDEntry.get( CurPDEntry.size() - 1 ).PullDownID;
	for ( CurrentPDEntry SingleEntry:CurPDEntry ) {
		if ( SingleEntry.PullDownID == PullDownID ) {
			SingleEntry.CurQTY.Add( MulValue );
		}
	}
	CreateSelectString( CurPDEntry.get( CurPDEntry.size() - 1 ) );
}
return ( true );
}

/**
 * Drops every level and both display flags without any set-menu bookkeeping, and turns the number
 * and price flags off for the next window. MainLayout must already exist, that is, a window must
 * have been built before.
 */
public void ForceClearPDWindow(){
IsPDDisplay = false;
IsItemPDDisplay = false;
MainLayout.removeAllViews();
ActivityLayout.removeView( MainLayout );
CurPDEntry.clear();
IsPriceOnKey = false;
IsNumOnKey = false;
VoidKey.IsReStartPulldown = false;
}

/**
 * Closes the window. For a single level it clears the stack, and for more it pops levels. Returns
 * 0 when nothing is left to show and -1 after rebuilding the window for the remaining top. When
 * levels remain in set-menu mode, it returns the result of ExecuteNextSetMenuEntry.
 */
public int ClearCurrentPDWindow( int FC_CODE ) {
int LastEntry = CurPDEntry.size() - 1;
int PrevEntry;
IsPDDisplay = false;
IsItemPDDisplay = false;
MainLayout.removeAllViews();
ActivityLayout.removeView( MainLayout );
int SetNo;
// A LastEntry of 0 means exactly one level was open.
if ( VoidKey.IsReStartPulldown &&  LastEntry == 0 ) {
	VoidKey.IsReStartPulldown = false;
}
if ( LastEntry != 0 ) {
	// Pops the top. When the next level down shares its ID, the loop only continues if the new top
	// is clearable. When the ID differs, a set-menu placeholder is also removed first. For
	// example, the IDs [4,8,8] with every level clearable lose the 8, then the other 8 along with
	// one placeholder, then the 4 along with one more, leaving the stack empty.
	while ( CurPDEntry.size() > 0 ) {
		LastEntry = CurPDEntry.size() - 1;
		PrevEntry = CurPDEntry.size() - 2;
		if ( PrevEntry < 0 ) {
			CurPDEntry.remove( LastEntry );
			if ( MainActivity.SetDisp.IsSetMenuItem() ) {
				SetNo = MainActivity.SetDisp.AllSetMenuEntry.size();
				if ( SetNo > 0 ) {
					MainActivity.SetDisp.AllSetMenuEntry.remove( 0 );
					// When the set menu is on its last item and one placeholder is left, that
					// placeholder is removed as well.
					if ( MainActivity.SetDisp.IsLastItem ) {
						if ( MainActivity.SetDisp.AllSetMenuEntry.size() == 1 ) {
							MainActivity.SetDisp.AllSetMenuEntry.remove( 0 );
						}
					}
				}
			}
			break;
		}
		if ( CurPDEntry.get( LastEntry ).PullDownID == CurPDEntry.get( PrevEntry ).PullDownID ) {
			CurPDEntry.remove( LastEntry );
			if ( IsClearable() ) { 
				continue;
			}
		}
		else {
			CurPDEntry.remove( LastEntry );
			if ( MainActivity.SetDisp.IsSetMenuItem() ) {
				SetNo = MainActivity.SetDisp.AllSetMenuEntry.size();
				if ( SetNo > 0 ) {
					MainActivity.SetDisp.AllSetMenuEntry.remove( 0 );
					if ( MainActivity.SetDisp.IsLastItem ) {
						if ( MainActivity.SetDisp.AllSetMenuEntry.size() == 1 ) {
							MainActivity.SetDisp.AllSetMenuEntry.remove( 0 );
						}
					}
				}
			}
			if ( IsClearable() ) { 
				continue;
			}
		}
		break;
	}
	// If the remaining top is also clearable, it is popped. The set menu then moves on, or the
	// method returns 0 when the stack is empty. Otherwise the window is rebuilt for whatever level
	// is now on top.
	if ( CurPDEntry.size() > 0 ) {
		if ( IsClearable() ) {
			CurPDEntry.remove( CurPDEntry.size() - 1 );
			if ( MainActivity.SetDisp.IsSetMenuItem() ) {
				return ( MainActivity.SetDisp.ExecuteNextSetMenuEntry() );
			}
			else {
				if ( CurPDEntry.isEmpty() ) {
					return ( 0 );
				}
			}
		}
		CreatePullDownDisp( false );
		// CreatePullDownDisp has already drawn the header. For any code other than 100, it is
		// drawn again for the same top level.
		if ( FC_CODE != 100 ) {
			CreateSelectString( CurPDEntry.get( CurPDEntry.size() - 1 ) );
		}
		return ( -1 );
	}
	return ( 0 );
}
else {
CurPDEntry.clear();
if ( MainActivity.SetDisp.IsSetMenuItem() ) {
	SetNo = MainActivity.SetDisp.AllSetMenuEntry.size();
	if ( SetNo > 0 ) {
		MainActivity.SetDisp.AllSetMenuEntry.remove( 0 );
		if ( MainActivity.SetDisp.IsLastItem ) {
			if ( MainActivity.SetDisp.AllSetMenuEntry.size() == 1 ) {
				MainActivity.SetDisp.AllSetMenuEntry.remove( 0 );
			}
		}
	}
}
// A pending single order is printed for the range of the last detail entries, and the flag is
// reset.
if ( ItemKey.NowOrderItem ) {
	Order.getInstance().StartSingleOrderPrint( MainActivity.MainDisp.GetRangeOfLastDetailData( true ) );
	ItemKey.NowOrderItem = false;
}
return ( 0 );
}
}

public boolean IsPullDownDisplay(){
return ( IsPDDisplay );
}

public boolean IsItemPullDownDisplay(){
return ( IsItemPDDisplay );
}

/**
 * Returns the name of the newest level marked IsMainPD, or "" when there is none. Only levels from
 * CreateItemDPLink and ReCreatePullDown carry that mark.
 */
public String GetPullDownName() {
int n;
for( n=CurPDEntry.size() - 1; n >= 0; n-- ) {
	if ( CurPDEntry.get( n ).IsMainPD ) {
		return ( CurPDEntry.get( n ).Name );
	}
}
return ( "" );
}

/**
 * Reports whether any level exists, whether or not the window is shown.
 */
public boolean ItemHasPullDownLink() {
if ( CurPDEntry.size() > 0 ) {
	return ( true );
} else {
	return ( false );
}
}

@Override
public void onClick( View v ) {
// In a bonus window, once the card has been removed, any press behaves like ESC.
if ( IsBonusEntry ) {
	if ( !new CustomerCard().IsCardInsert() ) {
			// ### DISPLAY DEVICE
		new CustomerDisplay( MainActivity.getMainContext() ).ClearAll();
		new PaxInternalDisplay().ClearAll();
		new KeyButton( MyContext ).DoKeyClick();
		TableDef.getInstance().SetPressedKeyCode( FuncCode.FC_ESC );
		RegTable.ExecuteCurPostEntry( 0, FuncCode.FC_ESC );
		return;
	}
}
// For ESC, the customer displays are cleared and FC_ESC runs through RegTable. A pending single
// order is printed, and the press is written to the key log when logging is on.
if ( v.getId() == ScreenID.GetScreenID( ScreenID.Key_C_ID ) ) {
	new CustomerDisplay( MainActivity.getMainContext() ).ClearAll();
	new PaxInternalDisplay().ClearAll();
	new KeyButton( MyContext ).DoKeyClick();
	TableDef.getInstance().SetPressedKeyCode( FuncCode.FC_ESC );
	RegTable.ExecuteCurPostEntry( 0, FuncCode.FC_ESC );
	if ( ItemKey.NowOrderItem ) {
		Order.getInstance().StartSingleOrderPrint( MainActivity.MainDisp.GetRangeOfLastDetailData( true ) );
		ItemKey.NowOrderItem = false;
	}
	if ( GeneralSysPGM.getInstance().UseKeyLogger() ) {
	KeyButton  ESC_Key;
	ESC_Key = new KeyButton( MainActivity.getMainContext() );
	ESC_Key.setId( v.getId() );
	ESC_Key.SetFunctionCode( FuncCode.FC_ESC );
	ESC_Key.SetKeyString( "ESC" );
	MainActivity.KeyLog.StoreKeyDtl( ESC_Key, 11 );
	MainActivity.KeyLog.PerformNextStep();
	}
	return;
}
KeyClick PressedKey;
PressedKey = new KeyClick();
// Any other key is looked up inside ItemWindow by its ID and cast to KeyButton.
KeyButton PD_Key = ( KeyButton ) ItemWindow.findViewById( v.getId() );
// An auto key gets the quantity still needed, the minimum minus the count. For example, min 3 with
// a count of 1 gives 2.
if ( PD_Key.GetFunctionCode() == FuncCode.FC_AUTOPD ) {
	EBCD Qty = new EBCD();
	Qty.SetEBCD( CurPDEntry.get( CurPDEntry.size() - 1 ).MinQTY );
	Qty.Sub( CurPDEntry.get( CurPDEntry.size() - 1 ).CurQTY );
	PD_Key.SetQuantity( Qty );
}
// Status 2 makes the CreatePullDown call that follows inherit this level's bounds and count.
if ( PD_Key.GetFunctionCode() == FuncCode.FC_PULLDOWN ) {
	PD_Key.SetStatus( 2 );
}
// The key runs through the normal click path and is then written to the key log.
PressedKey.ManualClick( PD_Key );
MainActivity.KeyLog.StoreKeyDtl( PD_Key, 11 );
}

public void UpdateStockKey() {
if ( IsPDDisplay ) {
	// Repaints stock on the keys of the open window, starting from the same ItemButtonID base used
	// when the keys were built.
	MainActivity.UpdateStockOnKey( ItemWindow, ScreenID.GetScreenID( ScreenID.ItemButtonID ) );
}
}

public void UpdateStockKey( ItemStockDB.StockData ItemStock ) {
// Refreshes the keys the same way as the method above.
if ( IsPDDisplay ) {
	MainActivity.UpdateStockOnKey( ItemWindow, ScreenID.GetScreenID( ScreenID.ItemButtonID ) );
}
}

}
