/*
 * Registers item keys at the cash register and renders the resulting item lines. ExecuteKey
 * resolves the key's record and price level, checks links and entries, then builds a quantity and
 * amount from the keypad, the multiply key, the price key, a scanned fixed price or the
 * programming. It then either merges the item into the last line or displays, posts, journals and
 * links it, and finally opens a set menu or pulldown. ExecuteView lets the register list add to,
 * void or delete a line, and those steps take totals back out of the index, post them again and
 * carry the change to dependent lines. The other overrides format a detail for the display,
 * receipt, journal and order printer and post it to calculation files. Static fields carry state
 * from one call to the next, and every ReadPGM call replaces the programming that the inherited
 * getters return.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.MixMatch.MixMatchCalc;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.AddOrderDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ProvisionDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.database.system.SetMenuDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.device.ScaleDriver;
import de.gartemex.android.cashreg.library.AddOrderPGM;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ItemSTS;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.StockControl;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.ItemDisplay;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.gui.PullDownDisplay;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.NFPTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.reporter.gui.ReceiptView;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.sepcheck.SepChkActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the FuncKey operations for item details. Static fields are shared by every instance,
 * while Amount, DetailItem, ItemData and the price fields belong to one instance, so a sale step
 * should run on one object from scan data to registration.
 */
public class ItemKey extends ItemDataPGM implements FuncKey {
	/**
	 * ExecuteKey ends with the final quantity here, and Add and Void reuse it as scratch. Because
	 * it is static, the constructor that takes a detail also changes it for every other instance.
	 */
	static EBCD Quantity = new EBCD(); // holds quantity for maximum digits
	/**
	 * Set to the registered quantity before linked items run, and read later by ExecuteLinkItem
	 * and by Add, which takes it as the quantity to add when the call does not come from a touch.
	 */
	static EBCD Entry = new EBCD(); // holds entry for maximum digits
	/**
	 * Kept after a free price registration and offered again when the same item is pressed next
	 * with no entry. A programmed price registration clears it.
	 */
	static EBCD FreeEntry = new EBCD(); // holds freePrice Amount

	/**
	 * Receives the item text and amount after each registration, add or void made through this
	 * instance.
	 */
	CustomerDisplay CustDisplay = new CustomerDisplay();

	/**
	 * Working total of the current line. ExecuteKey, ExecuteLinkItem, Add, Void and Delete each
	 * overwrite it, so its value is meaningful only inside one call.
	 */
	EBCD Amount = new EBCD();

	/**
	 * Filled by SetScanCodeData. When it is non-zero it replaces the programmed price, and it is
	 * cleared once the amount is computed or when a price change status supplies a new price.
	 */
	EBCD FixedPrice = new EBCD(); // Amount for FixedPrice by ScanCode

	/**
	 * Only SetScanCodeData sets it to 0. For an unknown code it chooses between ERR_NFP and a
	 * price entry request with ERR_NFP_PRICE.
	 */
	int TypeOfItem = -1; // Type of scanned item (-1 = none, 0 = scanned)

	/**
	 * Unit rate of a single set item. When that item carries no own amount, the rate is multiplied
	 * by the quantity and posted to one tax bucket only.
	 */
	EBCD SetMenuAmount = new EBCD(); // holds the Amount of a single SetMenu Item

	/**
	 * Remembers the LinkFuncCode of the last tax-changed main detail written to the order printer,
	 * so consecutive lines with the same key print its header only once. ExecuteKey and any detail
	 * without tax change status reset it to 0.
	 */
	public static int LastTaxChangeKey = 0; // holds Last TaxChangeKey for
											// Printing

	public static boolean NowOrderItem = false;

	/**
	 * Cleared at every key press. It keeps the computed amount of a zero-price set menu main item
	 * so the customer display still shows a value after the line amount was zeroed.
	 */
	EBCD MainSetMenuAmount = new EBCD(); // holds the Amount of the main SetMenu Item
	/**
	 * Programming of the item being registered. WriteReceipt also reloads it to test for a set
	 * menu, which replaces the value left by ExecuteKey.
	 */
	ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();
	/**
	 * The line being built by ExecuteKey. Its fields are set one by one and it is not cleared
	 * first, so status bits set on one run stay on a reused instance.
	 */
	EDetailReg DetailItem = new EDetailReg();

	/**
	 * Set by the scale branch and cleared after the detail receives weight status. While it is
	 * true, the amount is multiplied with one extra rounding digit.
	 */
	static boolean IsWeigthQTY = false; // Item with WeigthQuantity
	/**
	 * Set while receipt lines are written: a main item with a set menu turns it on, and a main
	 * item without one turns it off. It then hides the zero-amount dependent lines that follow
	 * that main item.
	 */
	static boolean PrintSetPrice = false; // TRUE while a SetMenu main item is printed with its total price
	/**
	 * Turned on when a zero-price set menu main item is posted to the subtotal only. While it
	 * stays on, the single set items that follow post their rate to tax. It is cleared when no set
	 * menu display is active.
	 */
	static boolean SetCalcSingleSetMenu = false; // holds if it is a single item
													// from a SetMenu
	static ItemSTS MainItemSTS = new ItemSTS(); // holds status of the main item
	/**
	 * Tax status of the current set menu main item. A value of 0 makes single set items fall back
	 * to their own programmed tax.
	 */
	static int SetMainItemTax = 0; // Tax of Mainitem
	/**
	 * Set when a full hash item is registered and reset at the start of every CalculateFile call.
	 */
	static boolean HasFullHashItem = false; // Holds if a FullHashItem is included


	public ItemKey() {
	}

	// SetItem which must be single executed
	public ItemKey(EDetailReg ItemDtl) {

		// Init
		Amount.SetEBCD(ItemDtl.Amount);
		// Quantity is static, so this constructor changes the quantity that every instance sees.
		Quantity.SetEBCD(ItemDtl.Quantity);

		// Loads the detail's programming bits so the inherited getters (type, tax and so on)
		// answer for this detail.
		ReadPGM(ItemDtl);

	}

	/**
	 * Returns 0 or an ErrorNo code. Most checks return before anything is displayed or posted.
	 * After registration begins, a red price error takes back the main item's link count and, at
	 * register start, clears the registration status.
	 */
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {

		// Execute ItemNo when FreeOrder
		if (FreeOrderEntryKey.IsDuringOrder == true) {
			// During free order entry the key only adds an order item and reports success, with no
			// registration.
			new FreeOrderEntryKey().AddOrderItem(ClickedKey);
			return 0;
		}

		// A new key press starts without a remembered tax change key, so the next order print
		// shows the header again.
		LastTaxChangeKey = 0; // Clear last Change Info

		boolean IsPrcLvlExist = false; // holds extra Detail does exist
		boolean IsReStartPulldown = false; // Holds if Pulldown Enabled after call
		RegView MainItem = null;
		int PrcLvlv = 0;

		int ErrorCode = 0;

		// get PriceLevel from Key
		PrcLvlv = PriceSftKey.getInstance().GetPriceSftLevel();
		// The key's function record number is the random code used to look up the item.
		String FuncRecNo = ClickedKey.GetFuncRecordNo();

		ItemDB PluDB = new ItemDB();

		boolean IsStockError = false; // Holds a warning Message of the Stock Check


		AddItemDB.AddItemData AddData = new AddItemDB.AddItemData(); // holds add item
																	// programming

		boolean IsMinus = false; // holds if it is a minus price

		MainSetMenuAmount.Clear();


		// The main display line supplies the price level inherited by set menu and pulldown items.
		// At REGSTART it is ignored and a fresh view with default values is used instead.
		RegView MainItemView = MainDisplay.GetMainDtl();

		if (RegMode.GetRegStatus() == RegMode.REGSTART) {
			MainItemView = null; // its not from main display
		}

		if (MainItemView == null) {
			MainItemView = new RegView(MainActivity.getMainContext());
		}

		// If the cursor is visible and an item is pressed then the cursor must be deleted
		if (MainActivity.MainDisp.IsCursorDisplayed())
			if (!RegStatus.getInstance().IsStatus(8388608))
				MainActivity.MainDisp.ClearTouchedItem();

		// in SetMenu and PulldownList take same PriceLevel like before
		if (MainItemView.DetailItem.PriceSft > 1)
			if (MainActivity.SetDisp.IsSetMenuItem() ||
					MainActivity.PullDownDisp.IsPDDisplay)
				PrcLvlv = MainItemView.DetailItem.PriceSft;

		// With a price level active, the lookup first tries that level and falls back to the
		// record without a level. For example, level 2 not programmed gives DBRecNo <= 0, so the
		// base record is used.
		if (PrcLvlv > 0) {
			ItemData = PluDB.GetItemByRandomCode(FuncRecNo, PrcLvlv);
			if (ItemData.DBRecNo <= 0)
				ItemData = PluDB.GetItemByRandomCode(FuncRecNo);
		} else
			ItemData = PluDB.GetItemByRandomCode(FuncRecNo);

		// Additional data (minimum entry, subdepartment) is looked up with the level of the record
		// actually found, not with the key's level.
		AddData = new AddItemDB().GetItemByRandomCode(ItemData.RandomCode,
				ItemData.PriceLevel);

		// The lite app drops every set menu and pulldown link, so no follow-up display opens for
		// it.
		if (MainActivity.IsKlaRCashLiteApp) {
			ItemData.SetMenu = "";
			ItemData.PullDownLink1 = "";
			ItemData.PullDownLink2 = "";
			ItemData.PullDownLink3 = "";
			ItemData.PullDownLink4 = "";
		}

		// Remembered here because the price level's print status is copied into the detail and
		// cleared only after registration succeeds.
		if (PriceSftKey.getInstance().PrintOnOrder() || PriceSftKey
				.getInstance().PrintOnRct())
			IsPrcLvlExist = true;

		// if it is in PledgeMode change an itembase to the Pledgeitem PLU
		if (RegStatus.getInstance().IsInPledgeMode()) {
			// ReadPGM must run before GetItemType. In pledge mode every non-pledge item (type
			// other than 4) is swapped for its bottle link item, and a blank or zero link is
			// rejected with ERR_PLEDGE_MODE.
			ReadPGM(ItemData); // convert pgm
			if (GetItemType() != 4) {
				EBCD BottleLink = new EBCD();
				BottleLink.fromFormatedString(ItemData.BottleLink.trim().getBytes());

				// in pledgemode and not a pledge item now a bottlelink is required
				if (ItemData.BottleLink.trim().length() <= 0 || BottleLink
						.IsZero()) {
					ErrorNo.getInstance().SetError(ErrorNo.ERR_PLEDGE_MODE);
					return ErrorNo.ERR_PLEDGE_MODE;
				}
				// From here on the pledge item's programming and additional data stand for the
				// pressed key.
				ItemData = PluDB.GetItemByRandomCode(ItemData.BottleLink
						.trim());
				AddData = new AddItemDB().GetItemByRandomCode(
						ItemData.RandomCode, ItemData.PriceLevel);
			}
		}

		// A set menu name containing five dashes counts as no set menu.
		if (ItemData.SetMenu.trim().contains("-----"))
			ItemData.SetMenu = ""; // invalid setmenu

		// Resets the table key code before any registration, including the error paths below.
		TableDef.getInstance().SetPressedKeyCode(0);

		// Clear MainSetMenu Item
		if (!MainActivity.SetDisp.IsSetMenuItem()) {
			// Outside an active set menu, set calculation state from an earlier set must not reach
			// this item.
			SetCalcSingleSetMenu = false;
			SetMainItemTax = 0;
		}

		// Main item status is kept only while dependent items follow a main line; a new main line
		// or an empty display clears it.
		if (MainItemView.DetailItem.DtlType == DTLTYPE.NULL_TYPE)
			MainItemSTS.Clear();
		else if (DTLTYPE.IsMainDtlType(MainItemView.DetailItem.DtlType))
			MainItemSTS.Clear();

		// #########################################
		// ##### IF REG ITEM IS NOT PROGRAMMED #####

		if (ItemData.DBRecNo <= 0) {

			// In the lite app an unknown code becomes a new item only while the backup item count
			// is below the small app limit; otherwise 851 is returned.
			if (MainActivity.IsKlaRCashLiteApp) {
				if (PluDB.GetBackupItems().size() >= DevDefine.GetSmallAppItems())
					return 851;
			}

			// In pledge mode an unknown code cannot be entered as a new item.
			if (RegStatus.getInstance().IsInPledgeMode())
				return ErrorNo.ERR_WRONGKEY;

			// Not Found Item
			NFPTable.EANCode = ClickedKey.GetFuncRecordNo();
			NFPTable.AddOn = "";
			if (ClickedKey.GetQuantity().IsZero())
				Quantity.SetInt(1);
			else
				Quantity.SetEBCD(ClickedKey.GetQuantity());

			// Change quantity if is a mul key
			if (MainActivity.KeyPad.MulKeyData.IsMul())
				NFPTable.Quantity.SetEBCD(MainActivity.KeyPad.MulKeyData
						.GetMulQuantity(Quantity));

			// When only managers may register unknown items, managers and service clerks get the
			// normal unknown item flow and every other clerk gets ERR_MULTI_MAIN_NOTEXIST.
			if (GeneralSysPGM.getInstance().IsOnlyManagerUseNFP()) {// only
																	// manager
																	// or service
																	// clerk allowed
				if (CurrentClerk.getInstance().IsClerkManager() || CurrentClerk
						.getInstance().IsClerkService()) {
					// A key press (-1) asks for the unknown item. A scan (0) loads the scanned
					// fixed price into the keypad entry and asks for the price with ERR_NFP_PRICE.
					if (TypeOfItem == -1)
						ErrorNo.getInstance().SetError(ErrorNo.ERR_NFP);
					if (TypeOfItem == 0) { // execute a ItemPrice Entry
						MainActivity.KeyPad.GetEntry().SetEBCD(FixedPrice);
						ErrorNo.getInstance().SetError(ErrorNo.ERR_NFP_PRICE);
					}
				} else
					ErrorNo.getInstance().SetError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
			} else {
				if (TypeOfItem == -1)
					ErrorNo.getInstance().SetError(ErrorNo.ERR_NFP);
				if (TypeOfItem == 0) { // execute a ItemPrice Entry
					MainActivity.KeyPad.GetEntry().SetEBCD(FixedPrice);
					ErrorNo.getInstance().SetError(ErrorNo.ERR_NFP_PRICE);
				}
			}

			// Returns whichever error the branch above set; nothing has been posted.
			return ErrorNo.getInstance().GetError();
		} // if (ItemData.DBRecNo <= 0)

		// ######################################
		// ##### IF REG ITEM IS PROGRAMMED ######

		boolean ExecuteSingleItem = false;

		// read all PGM values of the itemkey in class variables
		ReadPGM(ItemData);

		// Items flagged as closed by their programming cannot be registered.
		if (IsClosedItem())
			return ErrorNo.ERR_CLOSEDITEM;

		// is there a department link programmed
		if (ItemData.DeptLink.trim().isEmpty()
				&& this.GetItemType() != 2)
			return ErrorNo.ERR_DEPTLINK;

		// The tax status read by the getter is written back into the item programming, so the
		// detail's PGM copy carries the same tax digit.
		ItemData.ItemPGM.SetDigitData(3, 1, this.GetTaxStatus());

		// Some Special Errors Options for CONDIMENTS and PrepItem
		if (ClickedKey.GetFunctionCode() == FuncCode.FC_PREPITEM
				|| ClickedKey.GetFunctionCode() == FuncCode.FC_CONDIITEM)
		{
			// A preparation or condiment key is accepted only when its link string equals the
			// current main item's preparation or condiment link (trimmed, case ignored). With no
			// current main item, no check is made.
			MainItem = MainActivity.MainDisp.GetCurrentMainDetail();
			if (MainItem != null) {
				String LinkString;
				ItemDB.ItemPGMData MainItemPGM = new ItemDB.ItemPGMData();
				MainItemPGM = PluDB.GetItemByRandomCode(MainItem.DetailItem.RndCode);

				if (ClickedKey.GetFunctionCode() == FuncCode.FC_PREPITEM)
					LinkString = MainItemPGM.PrepItemLink.trim();
				else
					// Condiment
					LinkString = MainItemPGM.CondimentLink.trim();

				// For example, a condiment key linked to one group under a main item whose
				// condiment link names another group returns ERR_WRONGLINK.
				if (!ClickedKey.GetPGMLinkString().trim().equalsIgnoreCase(
						LinkString)) {
					ErrorCode = ErrorNo.ERR_WRONGLINK;
					return ErrorCode;
				}

			} // if (MainItem != null)
		}


		// ### TAKE PRICE FROM MAIN ITEMS FOR SINGLE SETMENU ITEMS
		if (MainActivity.SetDisp.IsSetMenuItem()) // SetMenu Item was already
													// started
		{
			// Only the first set item takes the key's own price as a fixed price; once single set
			// calculation has started, the price comes from the set data below.
			if (!SetCalcSingleSetMenu) {
				FixedPrice.SetEBCD(ClickedKey.GetPrice()); // function key with a
															// price (only for first
															// entry)
			}
			// Outside a pulldown, a key price on a set whose main line has no price becomes the
			// per-item rate. Otherwise the programmed price is used with a link quantity of 1.
			if (!MainActivity.PullDownDisp.IsPDDisplay) {
				if (!ClickedKey.GetPrice().IsZero() && MainItemView.DetailItem.Price
						.IsZero())
				{
					SetMenuAmount.SetEBCD(ClickedKey.GetPrice());

					DetailItem.Rate.SetEBCD(ClickedKey.GetPrice()); // Info in Rate
																	// for 1 item

					// Hold the quantity per main item
					DetailItem.LinkFuncCode = ClickedKey.GetQuantity().GetInt();
					// Integer division gives the quantity per main item. For example, key quantity
					// 6 under a main line with quantity 3 stores 2.
					DetailItem.LinkFuncCode /= MainItemView.DetailItem.Quantity.GetInt();
				} else { // take it from programming
					// The rate is kept in SetMenuAmount and DetailItem.Rate, while ItemData.Price
					// is zeroed below, so the line itself carries no amount.
					SetMenuAmount.SetEBCD(ItemData.Price);

					DetailItem.Rate.SetEBCD(ItemData.Price); // Info in Rate for 1
																// item
					DetailItem.LinkFuncCode = 1;
				}
			}

			// took price from main item, so set in ItemData.Price a 0
			ItemData.Price.Clear();

		} // if (MainActivity.SetDisp.IsSetMenuItem())
		else {
			// Outside a set menu, a scanned fixed price and a typed entry cannot both supply the
			// price.
			if (!FixedPrice.IsZero() && !MainActivity.KeyPad.GetEntry().IsZero())
				// Weigth Scan or fixed price Entry for price Entry
				return ErrorNo.ERR_PRICEEAN_ENTRY;
		}


		// ### ADAPT NEW PRICE IF PRICE CHANGE STATUS IS TURNED ON
		if (RegStatus.getInstance().IsStatus(16384)) {
			// With price change status active, PriceChangeKey supplies the price at amount
			// decimals, and any scanned fixed price is dropped so it cannot override it.
			ItemData.Price
					.SetEBCD(new PriceChangeKey().GetNewPrice(ItemData));
			ItemData.Price.SetDpCt(EBCD.GetAmtDpCt());
			FixedPrice.Clear();
		}

		// #####################
		// ### CALC QUANTITY ###

		// if MulKey then the last entry is accepted
		if (MainActivity.KeyPad.MulKeyData.IsMul() && !MainActivity.KeyPad
				.GetEntry().IsZero()) {

			// Check if Free Amount entry is enabled, then a Price is needed
			if (!IsFreePriceEntry())
				return ErrorNo.ERR_FREE_PRICE_ENTRY; // free entry without price is not allowed

			// error if entry have more decimaldigits than allowed
			if (MainActivity.KeyPad.GetEntry().GetDpCt() > EBCD.GetAmtDpCt())
				return ErrorNo.ERR_ENTRY_GREAT;

			// error if entry have decimal digits for Price
			if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0)
				return ErrorNo.ERR_WRONG_DOT_PLU;

			// After the checks above, the multiply key entry is the unit price of a free price
			// item. MoveEntry takes it off the keypad, and the quantity comes from the key
			// quantity (or 1) through the multiply data.
			Amount.SetEBCD(MainActivity.KeyPad.MoveEntry());

			// set def.decimal digit
			Amount.SetDpCt(EBCD.GetAmtDpCt());

			// The typed price replaces the programmed price before amounts and limits are checked.
			ItemData.Price.SetEBCD(Amount);
			if (ClickedKey.GetQuantity().IsZero())
				Quantity.SetInt(1);
			else
				Quantity.SetEBCD(ClickedKey.GetQuantity());

			// For example, multiply quantity 3 with entry 250 sets the price from the entry and
			// the quantity to 3.
			Quantity.SetEBCD(
					MainActivity.KeyPad.MulKeyData.GetMulQuantity(Quantity));
		} else {
			// accept LaterPrice
			if (IsLaterPriceEntry() && !IsFreePriceEntry()) {

				// error if entry is bigger than 7 digits
				if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 7)
					return ErrorNo.ERR_ENTRY_GREAT; // entry is to big

				// error if entry have decimal digits for Price
				if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0)
					return ErrorNo.ERR_WRONG_DOT_PLU;

				// The sources are checked in order: keypad entry first, then the price key entry,
				// and otherwise the item is registered with later price status and no price.
				if (!MainActivity.KeyPad.GetEntry().IsZero()) {

					// use the entered quantity and a price for later price entry
					Quantity.SetEBCD(MainActivity.KeyPad.MoveEntry());
					// Later price lines carry no price now, so the zero amount check below lets
					// them through.
					ItemData.Price.Clear();
					DetailItem.Status.SetLaterPriceItem();

				} else if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry()
						.IsZero()) {

					// use the price of the price key
					ItemData.Price.SetEBCD(MainActivity.KeyPad.PriceKeyData
							.GetPriceEntry());

				} else {

					// a normal laterentry item
					Quantity.Clear();
					ItemData.Price.Clear();
					DetailItem.Status.SetLaterPriceItem();
				}

				// set def.decimal digit
				ItemData.Price.SetDpCt(EBCD.GetAmtDpCt());
				Quantity.SetInt(1);
			} else if (IsLaterPriceEntry() && IsFreePriceEntry()) {
				// error if entry is bigger than 7 digits
				if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 7)
					return ErrorNo.ERR_ENTRY_GREAT; // entry is to big

				// error if entry have decimal digits for Price
				if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0)
					return ErrorNo.ERR_WRONG_DOT_PLU;

				// user has set an amount before
				if (!MainActivity.KeyPad.GetEntry().IsZero())
					ItemData.Price
							.SetEBCD(MainActivity.KeyPad.MoveEntry());
				else if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry()
						.IsZero())
					ItemData.Price.SetEBCD(MainActivity.KeyPad.PriceKeyData
							.GetPriceEntry());
				else { // a normal laterentry item
					// Without any entered amount, a later-and-free item also waits for its price.
					ItemData.Price.Clear();
					DetailItem.Status.SetLaterPriceItem();
				}

				// set def.decimal digit
				ItemData.Price.SetDpCt(EBCD.GetAmtDpCt());

				// Swiss rounding changes the unit price itself when the option is on.
				if (GeneralSysPGM.getInstance().IsPriceSwissRounding())
					ItemData.Price.SetEBCD(new RoundLibrary().DoSwissRounding(ItemData.Price));

				Quantity.SetInt(1);

			} else if (IsFreePriceEntry()) {

				// error if entry is bigger than 7 digits
				if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 7)
					return ErrorNo.ERR_ENTRY_GREAT; // entry is to big

				// error if entry have decimal digits for Price
				if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0)
					return ErrorNo.ERR_WRONG_DOT_PLU;

				// When a price key entry, a typed entry and a remembered free price are all
				// present, the source is ambiguous and the entry is rejected.
				if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero()
						&& !MainActivity.KeyPad.GetEntry().IsZero()
						&& !FreeEntry.IsZero())
					return ErrorNo.ERR_ENTRY_GREAT;

				// user has set an amount
				if (!MainActivity.KeyPad.GetEntry().IsZero())
					ItemData.Price
							.SetEBCD(MainActivity.KeyPad.MoveEntry());
				else {

					// Without a typed entry, a price key entry wins. Otherwise the remembered free
					// price is reused only directly after the same item; for example, 3.50 entered
					// for an item and the same key pressed again gives 3.50 again.
					if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry()
							.IsZero())
						ItemData.Price.SetEBCD(MainActivity.KeyPad.PriceKeyData
								.GetPriceEntry());
					else {
						// no amount entered, take last freeamount of the same item
						if (IsSameLastItem(ItemData) && !FreeEntry.IsZero())
							ItemData.Price.SetEBCD(FreeEntry);

					}

				}

				// Petrol items keep their own decimal count for the unit price.
				if (GetItemType() == 6) {
					// set def.petroldecimal digit
					ItemData.Price.SetDpCt(EBCD.GetPetrolDpCt());
				} else {

					// set def.decimal digit
					ItemData.Price.SetDpCt(EBCD.GetAmtDpCt());
				}

				// Inside a set menu the quantity already set is kept; elsewhere a free price line
				// counts as one unit.
				if (!MainActivity.SetDisp.IsSetMenuItem())
					Quantity.SetInt(1);

				// Stored for recall by the next identical key press; with Swiss rounding on, the
				// rounded price is stored instead.
				FreeEntry.SetEBCD(ItemData.Price);

				if (GeneralSysPGM.getInstance().IsPriceSwissRounding())
					FreeEntry.SetEBCD(new RoundLibrary().DoSwissRounding(ItemData.Price));

			}
			// only quantity is entered , take programmed price
			else {

				// error if there is a price entered
				if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero())
					return ErrorNo.ERR_PLU_FREEPRICE;

				// When quantity extension is switched off, any typed keys reject a programmed
				// price item.
				if (GeneralSysPGM.getInstance().UseNoQtyExtension() && MainActivity.KeyPad.KeyPadData.KeyCount > 0)
					return ErrorNo.ERR_QTY_EXTENTION;

				// error if entry is bigger than 4 digits
				if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 4)
					return ErrorNo.ERR_ENTRY_GREAT; // entry is to big

				// Here the keypad entry is a quantity of at most 4 integer digits, not a price.
				Quantity.SetEBCD(MainActivity.KeyPad
						.MoveEntry());
				// Registering a programmed price item ends the chance to recall a free price.
				FreeEntry.Clear();
			}

			// if no quantity was set take from key
			if (Quantity.IsZero()) {
				// A zero quantity falls back to the key's quantity, and to 1 when the key has
				// none.
				if (ClickedKey.GetQuantity().IsZero())
					Quantity.SetInt(1);
				else
					Quantity.SetEBCD(ClickedKey.GetQuantity());
			}

			// A pending multiply key scales the quantity chosen above.
			Quantity.SetEBCD(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Quantity));

			// set new Price if FixedPrice was entered
			if (!FixedPrice.IsZero()) {
				// A scanned fixed price replaces whatever price the branches above chose.
				ItemData.Price.SetEBCD(FixedPrice);
			}

			// if the items Price is 0 when it is a Setmenu Item take the set
			// menu price
			if (ItemData.Price.IsZero() && !ItemData.SetMenu.trim().isEmpty())
				Amount.SetEBCD(GetPriceFromSetMenu(ItemData.SetMenu.trim(),
						ItemData.PriceLevel));
			else
				// normal Price from programming
				Amount.SetEBCD(ItemData.Price);

			// The amount gets petrol decimals for petrol items and amount decimals for all others,
			// before multiplication.
			if (GetItemType() == 6) {
				// set def.petroldecimal digit
				Amount.SetDpCt(EBCD.GetPetrolDpCt());
			} else {
				// set def.decimal digit
				Amount.SetDpCt(EBCD.GetAmtDpCt());
			}

			// The scanned price is used once; a later key press on the same instance starts
			// without it.
			FixedPrice.Clear();

		} // no MulKey

		// error if quantity has more decimal digits than programmed
		if (Quantity.GetDecimalDigit() > GetNumberOf_X_DotDigit())
			return ErrorNo.ERR_DIGIT_ENTRY;

		// error if quantity have digits after comma for later price items
		if (Quantity.GetDecimalDigit() > 0 && IsLaterPriceEntry())
			return ErrorNo.ERR_DIGIT_ENTRY;

		// maximum quantity entry
		if (GetMaxQtyEntry() > 0
				&& Quantity.GetAbsoluteInt() > GetMaxQtyEntry()) {
			// A limit of 0 means no limit. The absolute value is compared, so negative quantities
			// are limited as well.
			return ErrorNo.ERR_ENTRY_GREAT;
		}

		// Remove Sign if Amount is Minus for correct Calculations
		if (Amount.IsMinus()) {
			// The multiplication and its rounding work on the magnitude; the sign is restored
			// right after.
			IsMinus = true;
			Amount.ChangeSign();
		}

		// multiply amount by quantity
		if (IsWeigthQTY) {
			// One extra low digit is kept during the multiply; adding 5 to it and shifting it away
			// rounds half up. For example, an extra digit of 7 becomes 12, which carries one into
			// the last kept digit.
			Amount.ShiftLeft(1);
			Amount.Mul(Quantity);
			Amount.Add(5); // correct rounding error for mul.operation
			Amount.ShiftRigth(1);
		} else {
			// petrol item
			if (GetItemType() == 6) {
				// Petrol amounts are multiplied at amount decimals and then rounded by adding 5
				// and dropping one digit, without the extra left shift.
				Amount.SetDpCt(EBCD.GetAmtDpCt());
				Amount.Mul(Quantity);
				Amount.Add(5); // correct rounding error for mul.operation
				Amount.ShiftRigth(1);
			} else {
				// Normal items multiply at 2 decimals with one rounding digit, then return to the
				// configured amount decimals.
				Amount.SetDpCt(2);
				Amount.ShiftLeft(1);
				Amount.Mul(Quantity);
				Amount.Add(5); // correct rounding error for mul.operation
				Amount.ShiftRigth(1);

				// set def.decimal digit
				Amount.SetDpCt(EBCD.GetAmtDpCt());
			}

		}

		if (IsMinus)
			Amount.ChangeSign(); // reset Sign

		// Swiss rounding of the line total is applied only while a keypad entry is still present.
		if (GeneralSysPGM.getInstance().IsPriceSwissRounding() && !MainActivity.KeyPad.GetEntry().IsZero()) {
			Amount.SetEBCD(new RoundLibrary().DoSwissRounding(Amount));
		}

		// Entry now holds the final quantity, which ExecuteLinkItem and line accumulation use as
		// the quantity of their added part.
		Entry.SetEBCD(Quantity); // for Looplinkitems

		// check Maxima for Price
		if (!ItemData.MaxEntry.IsZero())
			if (Amount.GetCompareResult(ItemData.MaxEntry) > 0)
				return ErrorNo.ERR_MAXVALUE;

		// check Minima for Price
		if (!AddData.MinEntry.IsZero())
			if (Amount.GetCompareResult(AddData.MinEntry) < 0)
				return ErrorNo.ERR_MINVALUE;

		// The programmed type is copied so the corrections below can turn it into a dependent type
		// without changing the programming.
		int ItemType = GetItemType();

		// check age control (only if it is not a setitem or pulldown item)
		int AgeControl = 0;
		// Age control is checked only for items entered directly, not for those chosen from a set
		// menu or pulldown.
		if (!MainActivity.SetDisp.IsSetMenuItem() && !MainActivity.PullDownDisp
				.IsItemPullDownDisplay())
			AgeControl = GetAgeControl();

		// hold curpulldown
		if (MainActivity.PullDownDisp.IsItemPullDownDisplay()) {
			LogCat.LogDebug("CurPullDown " + MainActivity.PullDownDisp
					.GetPullDownName());
			// The pulldown name is kept in LinkRndCode, and plain items chosen from a pulldown
			// become condiments (type 3).
			DetailItem.LinkRndCode = MainActivity.PullDownDisp
					.GetPullDownName();
			if (ItemType == 0)
				ItemType = 3;
		}

		// correct itemtype if it is a setitem
		if (MainActivity.SetDisp.IsSetMenuItem())
			if (ItemType == 0 || ItemType == 1)
				ItemType = 3;

		// correct item if it is a prepare or condiment item
		if (ClickedKey.GetFunctionCode() == FuncCode.FC_PREPITEM)
			ItemType = 2;
		// Preparation and condiment keys force the type regardless of programming, so their lines
		// attach to the current main item.
		if (ClickedKey.GetFunctionCode() == FuncCode.FC_CONDIITEM)
			ItemType = 3;

		// Main items switch the item area to their department when the display is not already in
		// the item area.
		if (!(ItemDisplay.IsItemArea) && ItemType != 3 && ItemType != 2)
			MainActivity.ItemDisp.ChangeItemArea(ItemData.DeptLink, 0);

		// if the Items price is 0 and it is neither from PullDowns nor SetMenu
		if (!MainActivity.SetDisp.IsSetMenuItem() && !MainActivity.PullDownDisp
				.IsItemPullDownDisplay()) {
			// A direct main item with zero amount is rejected unless it is programmed as zero
			// price, a later price item or a preparation.
			if (Amount.IsZero() && !IsZeroPrice() && !IsLaterPriceEntry() && ItemType != 2) {
				return ErrorNo.ERR_ENTRY_ZERO;
			}
		} else {
			// Within set menus only pulldown free price items must have an amount.
			if (MainActivity.PullDownDisp.IsItemPullDownDisplay()) {
				if (IsFreePriceEntry() && Amount.IsZero())
					return ErrorNo.ERR_ENTRY_ZERO;
			}
		}

		// ### UPDATE STATUS FROM CURRENT MAINITEM
		if (ItemType == 2 || ItemType == 3)
		{
			// Dependent items take tax change and house bon status from the current main line into
			// the register status, so they are posted the same way as the main item.
			MainItem = MainActivity.MainDisp.GetCurrentMainDetail();
			if (MainItem != null) {
				// Change for HB and TC
				if (MainItem.DetailItem.Status.IsTaxChangeSTS())
					RegStatus.getInstance().SetStatus(1);
				if (MainItem.DetailItem.Status.IsHouseBonSTS())
					RegStatus.getInstance().SetStatus(4096);
				if (MainItemSTS.IsTaxChangeSTS())
					RegStatus.getInstance().SetStatus(1);

				// Captured now because WriteDisplay may clear the VoidKey flag before the discount
				// recalculation at the end.
				IsReStartPulldown = VoidKey.IsReStartPulldown;

				// copy discounted status of the main item
				if (VoidKey.IsReStartPulldown) {
					// On a pulldown restart the new dependent line shares the main item's discount
					// counter, except preparation lines.
					if (MainItem.DetailItem.Status.IsDiscountSTS() && DetailItem.DtlType != DTLTYPE.PREPARATION_TYPE)
					{
						DetailItem.Status.SetDiscountSTS();
						DetailItem.Status.SetNewItemSts();
						DetailItem.DiscCounter = MainItem.DetailItem.DiscCounter;
					}
				}

			} // if (MainItem != null)
		}

		// color of the price level
		if (PriceSftKey.getInstance().GetPriceSftLevel() > 0)
			if ((PriceSftKey.getInstance().GetItemColor() > 0)) {
				// A price level with its own colour tints the key text of the line.
				DetailItem.KeyTextColor = new ColorAdapter(MainActivity
						.getMainContext()).GetColor(
						PriceSftKey.getInstance().GetItemColor());
			}

		// Status 536870912 marks the line with shop correction status.
		if (RegStatus.getInstance().IsStatus(536870912))
				DetailItem.Status.SetShopCorItemSTS();

		// ############################################
		// ### MAIN - SWITCH TO DETERMINE ITEMTYPE
		switch (ItemType) {

		// Type 1 runs the automatic total after registration when the previous detail type is 0
		// and the current check number is negative, unless status 2097152 is set.
		case 1:

			DetailItem.Status.ResetLaterPriceItem();

			if (MainDisplay.GetPreviousDtlType() == 0)
				ExecuteSingleItem = true;

			if (RegStatus.getInstance().IsStatus(2097152))
				ExecuteSingleItem = false;

			break;

		// Preparation lines carry no amount, price or link quantity and then pass the same
		// dependent checks as condiments.
		case 2:
			DetailItem.Status.ResetLaterPriceItem();

			Amount.Clear();
			Entry.Clear();
			ItemData.Price.Clear();
			// fall through: dependent item checks

		case 3:
			// Dependent lines need a busy registration and a current, new main line of item type
			// that is not directly followed by an item discount (unless status 8388608 is set).
			// During a refund the main item must also be refunded.
			if (RegMode.GetRegStatus() != RegMode.REGBUSY)
				return ErrorNo.ERR_CONDIPREPITM;

			RegView MainDispView = MainDisplay.GetMainDtl();

			if (MainDispView == null)
				return ErrorNo.ERR_CONDIPREPITM;
			if (MainDispView.IsOldDtl)
				return ErrorNo.ERR_CONDIPREPITM;
			if (!DTLTYPE.IsItemDtlType(
					MainDispView.DetailItem.DtlType)) // no itemtype in
														// maindetail
				return ErrorNo.ERR_CONDIPREPITM;
			if (!RegStatus.getInstance().IsStatus(8388608)
					&& DTLTYPE.IsDtlTypeItemDiscount(
							MainDisplay.GetPreviousDtlType()))
				return ErrorNo.ERR_CONDIPREPITM;

			// don't accept dependent items during refund if main item is not refunded
			if (RegStatus.getInstance().IsStatus(4)
					&& !MainDispView.DetailItem.Status.IsRefundSTS())
				return ErrorNo.ERR_CONDIPREPITM;

			// A refunded main item turns on refund status, so its dependent lines are refunded
			// too.
			if (MainDispView.DetailItem.Status.IsRefundSTS()) {
				RegStatus.getInstance().SetStatus(4);
			}

			break;

		case 5: // Weigth item from scale
			DetailItem.Status.ResetLaterPriceItem();

			// The scale returns weight and amount, which replace the computed quantity and amount;
			// a scale error number above 0 is returned as is.
			ScaleDriver.WeigthPacket WeigthResult = new ScaleDriver().StartScaleConnection(ItemData);
			IsWeigthQTY = true;

			if (WeigthResult.Error > 0)
				return WeigthResult.Error;

			Quantity.SetEBCD(WeigthResult.Weigth);
			Amount.SetEBCD(WeigthResult.Amount);

			break;
		} // SWITCH (ItemType)

		// Each pulldown limits its total quantity; exceeding it stops the registration.
		if (MainActivity.PullDownDisp.IncCurrentQTY(Quantity) == false) {
			return ErrorNo.ERR_PULLDOWN_MAXQTY;
		}

		// Stock check
		if (!CurrentClerk.getInstance().IsClerkTraining()) {
			if (!MainActivity.IsKlaRCashLiteApp) {
				// Stock is checked except for training clerks and the lite app. Only
				// ERR_MIN_STOCKCONTROL lets the item through, and it is raised as a warning after
				// registration.
				int StockError = StockControl.getInstance()
						.ItemHasEnoughStock(ItemData, Quantity,
								RegStatus.getInstance().IsStatus(4),
								false, IsMinusStockItem());

				// Any other stock error is returned before the registration status is set.
				if (StockError > 0) {
					if (StockError != ErrorNo.ERR_MIN_STOCKCONTROL)
						return StockError;
					else {
						IsStockError = true; // set after execution
					}
				}
			}
		}


		// From here the sale is open, so later returns happen with registration already started.
		if (!RegMode.SetRegistrationStatus())
			return ErrorNo.getInstance().GetError();

		// only pledge items during pledge status
		if (ItemType != 4)
			if (RegStatus.getInstance().IsStatus(16))
				return ErrorNo.ERR_PLEDGE_MODE;

		// Inside a set menu a key with status 1 marks the line for order printing.
		if (MainActivity.SetDisp.IsSetMenuItem()) {
			if (ClickedKey.GetStatus() == 1) {
				DetailItem.Status.SetOrderPrtSTS();
			}
		}

		// The weight status moves to the detail and the static flag is reset so the next item is
		// not treated as weighed.
		if (IsWeigthQTY) {
			DetailItem.Status.SetWeigthItemSts();
			IsWeigthQTY = false;
		}

		// for all ZeroPriceItem Amount must be zero
		if (IsZeroPrice()) {
			// Zero price items post nothing; a set menu main item keeps its computed amount only
			// for the customer display.
			if (!ItemData.SetMenu.trim().isEmpty())
				// keep the set menu amount for display
				MainSetMenuAmount.SetEBCD(Amount);

			DetailItem.Amount.Clear();
			DetailItem.Entry.Clear();
			Amount.Clear();
			ItemData.Price.Clear();
		}

		// if its a minus price transform any Amount into a minus one
		if (IsMinusPrice() && GetItemType() != 4)
		{
			// Minus price items (not pledge items) turn every amount negative; the detail fields
			// are filled from these values below.
			DetailItem.Amount.ChangeSign();
			DetailItem.Entry.ChangeSign();
			Amount.ChangeSign();
			ItemData.Price.ChangeSign();
		}

		// refund without red price
		if (RegStatus.getInstance().IsStatus(4)) {
			// A refund without red price negates the amounts here. With red price active,
			// RedPriceKey handles the line below instead.
			if (!RegStatus.getInstance().IsStatus(2)) {
				DetailItem.Amount.ChangeSign();
				DetailItem.Entry.ChangeSign();
				Amount.ChangeSign();
				ItemData.Price.ChangeSign();
				DetailItem.Status.SetRefundSTS();
			}
		}

		// Status 16 marks the line as a pledge line.
		if (RegStatus.getInstance().IsStatus(16))
			DetailItem.Status.SetPledgeSTS();

		// Entry mirrors the registered quantity so later add and void steps know the size of the
		// unit.
		DetailItem.Amount.SetEBCD(Amount);
		DetailItem.Quantity.SetEBCD(Quantity);
		DetailItem.Entry.SetEBCD(Quantity);
		DetailItem.Price.SetEBCD(ItemData.Price);

		// Preparation and condiment lines sit one level below their main line; pledge and petrol
		// get their own types, and all others become plain item lines.
		if (ItemType == 2) {
			DetailItem.DtlType = DTLTYPE.PREPARATION_TYPE;
			DetailItem.ItemLevel++;
		} else if (ItemType == 3) {
			DetailItem.DtlType = DTLTYPE.CONDIMENT_TYPE;
			DetailItem.ItemLevel++;
		} else if (ItemType == 4)
			DetailItem.DtlType = DTLTYPE.BOTTLEITEM_TYPE;
		else if (ItemType == 6)
			DetailItem.DtlType = DTLTYPE.PETROL_TYPE;
		else
			DetailItem.DtlType = DTLTYPE.PLU_TYPE;

		DetailItem.RndCode = ItemData.RandomCode.trim();
		DetailItem.PGM.SetEBCD(ItemData.ItemPGM);

		// Preparation and condiment keys are stored as plain item function codes so every item
		// line is handled by the same key.
		DetailItem.FunctionCode = ClickedKey.GetFunctionCode();

		if (ClickedKey.GetFunctionCode() == FuncCode.FC_PREPITEM || ClickedKey
				.GetFunctionCode() == FuncCode.FC_CONDIITEM)
			DetailItem.FunctionCode = FuncCode.FC_ITEM;

		DetailItem.ItemName = ItemData.ItemText;
		DetailItem.SubdeptLink = AddData.SubdeptLink;

		// Read Department
		ItemDB.ItemPGMData DeptData = new DepartmentDB()
				.GetDeptByName(ItemData.DeptLink);

		// The department must exist unless the programmed type is 2; the test reads the
		// programming, not the corrected local type.
		if (DeptData.DBRecNo <= 0)
			if (this.GetItemType() != 2)
				return ErrorNo.ERR_DEPTLINK;

		// The department name, not the link key, is stored on the line.
		DetailItem.DepartmenLink = DeptData.ItemText;

		DetailItem.GroupLink = ItemData.GroupLink; // update in detail a grouplink
		DetailItem.PriceSft = ItemData.PriceLevel; // hold for a later recall the
													// same pricelevel

		if (RegStatus.getInstance().IsStatus(16384)) {
			// set status if it is a new reg price
			DetailItem.Status.SetPriceChgSTS();
		}

		// Dependent lines count against the main line and share its order routing. When the main
		// line has no first order printer, the item's own routing through the clerk location is
		// used.
		if (DTLTYPE.IsDepenceDtlType(DetailItem.DtlType)) {
			// all depences take info from the main detail
			RegView MainView = MainDisplay.GetMainDtl();

			// The link count tells later add, void and discount steps how many lines follow the
			// main line.
			MainView.DetailItem.LinkItemCt++;

			if (!MainView.DetailItem.OrderPrinter1.trim().isEmpty()) {
				// Copy Orderinfo from Master to Linkeditem
				DetailItem.CopyOrder(MainView.DetailItem);
			} else {
				// just copy Orderinfo from PLUData
				DetailItem.CopyOrder(ItemData);
				// The clerk location may replace the order printers copied from the item.
				DetailItem = ClerkLocation.getInstance().GetOrderPrinter(DetailItem);
			}

			// Ties the line to the main line's display position.
			DetailItem.MainItemRecNo = MainView.DispDtl;

			// For items following their department, the group comes from the department; the
			// programming is rebuilt only during single set calculation, and routing comes from
			// the department only when the main line has none.
			if (IsItemFollowsDepartment()) {
				DetailItem.GroupLink = DeptData.GroupLink;
				if (SetCalcSingleSetMenu)
					DetailItem.PGM.SetEBCD(SetDeptItemPGM());
				if (MainView.DetailItem.OrderPrinter1.trim().isEmpty())
				{
					// Copy Orderinfo from department
					DetailItem.CopyOrder(DeptData);
				}

			}

			// Inside a set menu, preparation lines print on the same first order printer as the
			// line above them.
			if (MainActivity.SetDisp.IsSetMenuItem()) {
				if (DetailItem.DtlType == DTLTYPE.PREPARATION_TYPE) {
					DetailItem.OrderPrinter1 = MainDisplay
							.GetLastRegView().DetailItem.OrderPrinter1;
				}
			}

		} // if (DTLTYPE.IsDepenceDtlType(DetailItem.DtlType)
		else {

			// A main item following its department takes routing and group from the department but
			// keeps its own single bon count and uses the rebuilt programming.
			if (IsItemFollowsDepartment()) {
				// Hold SingleBonStatus
				int Save = ItemData.NumOfSingleBon.GetInt();

				DetailItem.CopyOrder(DeptData);
				DetailItem.GroupLink = DeptData.GroupLink;
				// Restores the item's single bon count after CopyOrder has copied the department's
				// values.
				DetailItem.NumOfSingleBon = Save;

				DetailItem.PGM.SetEBCD(SetDeptItemPGM());
			} else
			// Take info only from this item
			{
				DetailItem.GroupLink = ItemData.GroupLink;
				DetailItem.CopyOrder(ItemData);

			}

			// Copy Orderinfo from Clerklocation
			DetailItem = ClerkLocation.getInstance().GetOrderPrinter(DetailItem);

			// Order group change
			if (RegStatus.getInstance()
					.IsStatus(262144)) {
				// Order group change status moves the line to the chosen order group and colours
				// it with that group's colour.
				DetailItem.OrderGroup = new OrderChangeKey().GetNewOrderGroup();
				DetailItem.OrderChgLink = DetailItem.OrderGroup;
				DetailItem.Status.SetOrderChgSTS();
				DetailItem.KeyTextColor = new OrderChangeKey()
						.GetNewOrderGroupColor();
			}

			// A chain bon on the multiply key marks the line as a single order item, which also
			// prevents it from merging with unmarked lines.
			if (MainActivity.KeyPad.MulKeyData.IsKettenBonSTS())
				DetailItem.IsSingleOrderItem = true;

		}

		// ##### HOUSEBON Status
		if (RegStatus.getInstance().IsStatus(4096)) {
			// No housebon status during refound
			if (!RegStatus.getInstance().IsStatus(4))
				new HouseBonKey().ChangeItemHouseBonStatus(DetailItem);
		}

		// ##### BONUS CARD Status
		if (RegStatus.getInstance().IsStatus(33554432)) {
			// No bonus card status during refound
			if (!RegStatus.getInstance().IsStatus(4))
				new HouseBonKey().ChangeItemBonusCardStatus(DetailItem);
		}

		// ##### RedPriceKey Status
		if (RegStatus.getInstance().IsStatus(2)) {
			// RedPriceKey may set an error. The key then ends before the keypad, display and index
			// are touched, and on register table 2 the registration status is cleared again. A
			// dependent detail left unbooked takes back the main item's link count raised above.
			new RedPriceKey().ChangeRedPriceStatus(DetailItem);

			// A red price error stops the key after the detail was built but before the keypad
			// reset, the display write and the index posting.
			if (ErrorNo.getInstance().GetError() > 0) {
				if (DTLTYPE.IsDepenceDtlType(DetailItem.DtlType))
					MainDisplay.GetMainDtl().DetailItem.LinkItemCt--;
				if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGSTART) {
					RegMode.ClearRegistrationStatus();
				}
				return ErrorNo.getInstance().GetError();
			}
		}


		// After this the multiply and price keys are spent, so line accumulation below adds
		// exactly the registered quantity.
		MainActivity.KeyPad.MulKeyData.Init(); // init the quantity keys
		MainActivity.KeyPad.PriceKeyData.Init(); // init the price keys

		// ##### PRICE LEVEL FOR OTHER DESTINATION
		if (IsPrcLvlExist == true)
		{
			// The price level key name is stored once per destination, and the print request is
			// cleared so the next item does not repeat it.
			if (PriceSftKey.getInstance().PrintOnOrder()) {
				DetailItem.PrcLvlLink = PriceSftKey.getInstance()
						.GetKeyName();
				DetailItem.Status.SetPrintOrderPrcLVL();
			}
			if (PriceSftKey.getInstance().PrintOnRct()) {
				DetailItem.PrcLvlLink = PriceSftKey.getInstance()
						.GetKeyName();
				DetailItem.Status.SetPrintRctPrcLVL();
			}
			// Runs only when a print destination was requested at the start of the key.
			PriceSftKey.getInstance().ClearPrintSTS();
		}

		// Hash Statuses
		if (IsHashItem()) {
			DetailItem.Status.SetHashItemSTS();
		}

		// The static flag tells later totals that the sale contains a full hash item.
		if (IsFullHashItem()) {
			DetailItem.Status.SetFullHashItemSTS();
			HasFullHashItem = true;
		}

		// Mix and match sees every new detail, including lines that are then merged into the last
		// line.
		if (DevDefine.IsMixAndMatch) {
			MixMatchCalc.AddMixMatchDetail(DetailItem);
		}

		// Repeat Last Item
		if (!IsRepeatLastItem(DetailItem, ItemData)) {

			if (RegStatus.getInstance().IsStatus(1)) {
				// EatInKey recalculates the tax status of the detail, and ReadPGM reloads its
				// programming so tax getters return the changed values for posting.
				new EatInKey().ChangeTaxStatus(DetailItem, false);
				// read recalculated value
				ReadPGM(DetailItem);

				if (DTLTYPE.IsMainDtlType(DetailItem.DtlType)) {
					MainItemSTS.SetTaxChangeSTS();
				}

				// For a set menu main item a one-time tax change is renewed so the following set
				// items are posted the same way.
				if (!ItemData.SetMenu.trim().isEmpty())
					if (new EatInKey().IsOnlyOneTimeStatus()) {
						// keep the tax change status for the following SetItems
						RegStatus.getInstance().SetStatus(1);
					}

			}
			else {
				// Without tax change, a programmed change colour tints the line.
				if (GetChangeColor() > 0) {
					DetailItem.KeyTextColor = new ColorAdapter(MainActivity
							.getMainContext())
							.GetColor(GetChangeColor());
				}
			}

			// check Immediate Order Status

			if (IsImmediateOrder()) {
				// An immediate order prints a copy right away. When pulldowns follow, printing
				// waits and NowOrderItem records that an order is pending.
				EDetailReg OrderItem = new EDetailReg();
				OrderItem.CopySrcDetail(DetailItem);

				// print now only when no pulldown follows
				if (ItemData.PullDownLink1.trim().isEmpty()
						&& ItemData.PullDownLink2.trim().isEmpty()
						&& ItemData.PullDownLink3.trim().isEmpty()
						&& ItemData.PullDownLink4.trim().isEmpty()) {
					// Only the line printed now carries immediate order status; that status keeps
					// it from merging with later lines and reprints it when it is added or voided.
					DetailItem.Status.SetImmediateOrderSTS();
					Order.getInstance().StartSingleOrderPrint(OrderItem);

				} else
					NowOrderItem = true;
			}

			// Store Setmenu Info
			if (!ItemData.SetMenu.trim().isEmpty()
					&& DTLTYPE.IsMainDtlType(DetailItem.DtlType)) {
				// A set menu main line with no price of its own (and not zero price or house bon)
				// becomes the main set item whose single items carry the taxes.
				DetailItem.Status.SetMenuKPSTS();
				if (ItemData.Price.IsZero() && !IsZeroPrice())
					if (!DetailItem.Status.IsHouseBonSTS())
						DetailItem.Status.SetMainSetItemSTS();
			} else if (SetCalcSingleSetMenu
					&& !MainActivity.PullDownDisp.IsPDDisplay
					&& !DetailItem.Status.IsHouseBonSTS()) {
				// During single set calculation every non-pulldown, non-house-bon line is marked
				// as a dependent set item.
				DetailItem.Status.SetDepenceSetItem();
			}

			// PreOrder Status
			if (RegStatus.getInstance().IsStatus(134217728)) {
				// Pre-order lines are recorded but flagged so that they are not calculated.
				DetailItem.Status.SetNoCalcSTS();
				DetailItem.Status.SetPreOrderItemSTS();
			}

			// Bon position Counter
			if (DetailItem.DtlType != DTLTYPE.PREPARATION_TYPE)
				DetailItem.BonPos = CurrentReg.getInstance()
						.GetCurrentIndex().BonPosCt++;

			// Info of MixMatch-ID
			if (RegStatus.getInstance().IsExtendStatus(2)) {
				// With extended status 2 the key's additional programming value becomes the line's
				// mix and match identifier.
				DetailItem.MixMatchID = ClickedKey.GetAddFuncPGM().GetInt();
				DetailItem.Status.SetMMSetMenuItem();
			}

			// Displays the new line; dependent lines are inserted at the cursor or replace the
			// last detail line.
			WriteDisplay(DetailItem, false);

			// write info to customer display

			if (!MainActivity.SetDisp.IsSetMenuItem()) {

				// pledge is shown as negative value
				EBCD DispAmount = new EBCD(Amount);
				// The customer display shows pledge amounts with the opposite sign of the
				// registered amount.
				if (DetailItem.Status.IsPledgeSTS())
					DispAmount.ChangeSign();

				// With red price active, the detail amount already changed by RedPriceKey is
				// shown.
				if (RegStatus.getInstance().IsStatus(2))
					DispAmount.SetEBCD(DetailItem.Amount);

				// A zero-price set main item shows its computed set amount instead of 0.
				if (!MainSetMenuAmount.IsZero() && DispAmount.IsZero())
					DispAmount.SetEBCD(MainSetMenuAmount);

				// With auto subtotal on, the keypad area shows the subtotal below instead of the
				// item line.
				if (!GeneralSysPGM.getInstance().DoAutoSubtotal())
					MainActivity.KeyPad
							.DisplayEntryArea(MakeFMT.getInstance().StringQtyAmtForKeyPad(
									ItemData.ItemText, Quantity,
									DispAmount));

				CustDisplay.Write(ItemData.ItemText, DispAmount);
			}

			// #########################################
			// ### CALCULATION INCLUDING SETITEMS

			if (!ItemData.SetMenu.trim().isEmpty()
					&& DTLTYPE.IsMainDtlType(DetailItem.DtlType)) {
				// A set menu main item without its own price posts only to the subtotal; single
				// set calculation then starts and the main item's tax status is kept for the set
				// items.
				if (ItemData.Price.IsZero() && !IsZeroPrice())
				{
					// main set item: only subtotal, taxes follow with the single items
					CalculateIndex(DetailItem, DetailItem.Amount,
							DetailItem.Quantity,
							CurrentReg.getInstance()
									.GetCurrentIndex(),
							CalFileContext.getInstance()
									.GetCurrentContext());

					// Set after posting, so the single set items that follow post only their tax.
					SetCalcSingleSetMenu = true;

					if (!DetailItem.Status.IsHouseBonSTS()) {
						// House bon set main items keep no tax, so their single items fall back to
						// their own tax status.
						SetMainItemTax = GetTaxStatus();

						if (DetailItem.Status
								.IsTaxChangeSTS())
							SetMainItemTax = GetItemTaxStatus();
					}

				} else {
					CalculateIndex(DetailItem,
							CurrentReg.getInstance().GetCurrentIndex(),
							CalFileContext.getInstance()
									.GetCurrentContext());

				}
			} else if (MainActivity.SetDisp.IsSetMenuItem() && SetCalcSingleSetMenu) {

				// A single set item without its own amount adds rate times quantity to one tax
				// bucket only. For example, rate 2.00 and quantity 2 puts 4.00 into the main
				// item's tax bucket without changing the subtotal.
				if (Amount.IsZero()
						&& !DetailItem.Status
								.IsHouseBonSTS())
				{
					// only the tax of the single set item
					int TaxSTS = SetMainItemTax;
					if (TaxSTS == 0) {
						TaxSTS = GetTaxStatus();

						if (DetailItem.Status
								.IsTaxChangeSTS())
							TaxSTS = GetItemTaxStatus();
					}

					// SetMenuAmount itself is multiplied, so it holds the line value only until
					// the next set item sets it again.
					SetMenuAmount.Mul(Quantity);

					if (RegStatus
							.getInstance()
							.IsStatus(4))
						SetMenuAmount.ChangeSign();

					// A refund turns the tax part negative to match the refunded subtotal.
					CalculateTax(
							CurrentReg.getInstance()
									.GetCurrentIndex(),
							SetMenuAmount, TaxSTS);
				} else {
					CalculateIndex(DetailItem,
							CurrentReg.getInstance().GetCurrentIndex(),
							CalFileContext.getInstance()
									.GetCurrentContext());
				}
			}
			else
				CalculateIndex(DetailItem,
						CurrentReg.getInstance().GetCurrentIndex(),
						CalFileContext.getInstance()
								.GetCurrentContext());

			// The info display balance follows the subtotal after each posting.
			MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance()
					.GetCurrentIndex().STAmount);

			// Save Journal Information
			JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex,
					DetailItem);

			// add info to Pax display
			new PaxInternalDisplay().Write(DetailItem.ItemName,
					DetailItem.Amount, CurrentReg.getInstance().GetCurrentIndex());


			// Auto subtotal shows subtotal plus total amount in both fields of the keypad line.
			if (GeneralSysPGM.getInstance().DoAutoSubtotal()) {
				EBCD Total = new EBCD(CurrentReg.getInstance()
										.GetCurrentIndex().STAmount);
				Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
				MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
						.StringSubTotalForKeyPad(
								new SpecialChar().GetSubTotalString(), Total, Total));
			}

		} // if (!IsRepeatLastItem(DetailItem, ItemData))

		// Store all Info for the Refund Key
		if (DetailItem.Status.IsRefundSTS())
			new RefoundSelKey().SetRefoundSelAmount(DetailItem);

		// ### HAS ITEM A LINK TO ANOTHER ITEM
		boolean IsMinusPrice = IsMinusPrice();

		// IsMinusPrice is read before the call because ExecuteLinkItem runs ReadPGM for the linked
		// item, after which the getters describe that item.
		int LinkError = ExecuteLinkItem(Entry, ItemData.BottleLink, IsMinusPrice,
				DetailItem.FunctionCode);
		// The link result becomes the current error number, so the checks and the return below see
		// it.
		ErrorNo.getInstance().SetError(LinkError);
		// Records that an item was processed in this key for VoidKey.
		VoidKey.IsErrorItem = true;


		// ### EXECUTE THE AUTOTOTAL KEY
		if (ExecuteSingleItem)
			if (CurrentReg.getInstance().GetCurrentIndex().CheckNo.IsMinus())
				if (new FinalizeKey().ExecuteAutoKeyNoCustEntry() == -2)
					return ErrorNo.ERR_FINCHANGE;

		// Remembers the code of the last item for the key that uses LastOBREntry.
		ItemNoKey.LastOBREntry = DetailItem.RndCode;

		// Age warnings, stock warnings and the follow-up set menu or pulldown appear only after a
		// registration without error.
		if (ErrorNo.getInstance().GetError() == 0) {

			// ##### Age control messages
			if (AgeControl > 0) {
				// Age control is checked only when no set menu and none of the four pulldowns has
				// data. Type 1 raises ERR_AGE_CONTROL_18 while AgeCtrl_18 is 0, type 2 raises
				// ERR_AGE_CONTROL_16 while AgeCtrl_16 is 0, and the stock warning is raised only
				// when no age control applies.
				PullDownDB PullDown = new PullDownDB();

				// only check if there are no SetMenu or PullDown links
				if (! new SetMenuDB().IsSetMenuData(ItemData.SetMenu)) if (!PullDown
						.IsPullDownData(ItemData.PullDownLink1)) if (!PullDown
						.IsPullDownData(ItemData.PullDownLink2)) if (!PullDown
						.IsPullDownData(ItemData.PullDownLink3)) if (!PullDown
						.IsPullDownData(ItemData.PullDownLink4))
				{
					if (AgeControl == 1 && CurrentReg.getInstance().GetCurrentIndex().AgeCtrl_18 == 0)
						ErrorNo.getInstance().SetError(ErrorNo.ERR_AGE_CONTROL_18);
					if (AgeControl == 2 && CurrentReg.getInstance().GetCurrentIndex().AgeCtrl_16 == 0)
						ErrorNo.getInstance().SetError(ErrorNo.ERR_AGE_CONTROL_16);
				}

			} else if (IsStockError) // Set OutOfStock Warning
				ErrorNo.getInstance().SetError(ErrorNo.ERR_MIN_STOCKCONTROL);

			// ### SHOW SETMENU / PULLDOWN AFTER BASE ITEM WAS EXECUTED
			if (!IsImmediateOrder()) {
				// Without immediate order, a set menu is opened first. Inside a set menu the
				// item's pulldowns follow, and when no set menu link is created (-1) the item's
				// own pulldowns open.
				if (!ItemData.SetMenu.trim().isEmpty())
					MainActivity.SetDisp.SetDisplayOptions(ItemData);

				// Items chosen within a set menu add their own pulldown links to the open set
				// menu.
				if (MainActivity.SetDisp.IsSetMenuItem())
					MainActivity.PullDownDisp.CreateItemDPLink(ItemData, Quantity,
							ClickedKey.GetKeyTextColor(),
							ClickedKey.GetKeyBackGround());
				else
				if (MainActivity.SetDisp.CreateItemSetMenuLink(ItemData,
						Quantity, ClickedKey.GetKeyTextColor(),
						ClickedKey.GetKeyBackGround()) == -1)
				{
					if (!ItemData.PullDownLink1.trim().isEmpty()
							|| !ItemData.PullDownLink2.trim().isEmpty()
							|| !ItemData.PullDownLink3.trim().isEmpty()
							|| !ItemData.PullDownLink4.trim().isEmpty()) {
						MainActivity.PullDownDisp.SetDisplayOptions(ItemData);
					}
					MainActivity.PullDownDisp.CreateItemDPLink(ItemData,
							Quantity, ClickedKey.GetKeyTextColor(),
							ClickedKey.GetKeyBackGround());
				}
			} else {
				// Immediate Order

				if (!ItemData.PullDownLink1.trim().isEmpty()
						|| !ItemData.PullDownLink2.trim().isEmpty()
						|| !ItemData.PullDownLink3.trim().isEmpty()
						|| !ItemData.PullDownLink4.trim().isEmpty()) {
					// An immediate order item opens only its pulldowns, never a set menu.
					MainActivity.PullDownDisp.SetDisplayOptions(ItemData);
					MainActivity.PullDownDisp.CreateItemDPLink(ItemData,
							Quantity, ClickedKey.GetKeyTextColor(),
							ClickedKey.GetKeyBackGround());
				}

			}

		} // if (ErrorNo.getInstance().GetError() == 0)


		// One-time statuses end with this key, including after warnings or a failed link item;
		// earlier returns keep them.
		RegStatus.getInstance().ClearOneTimeStatus();

		// ### RE-CALCULATE THE DISCOUNT OF THE MAIN ITEM
		if (IsReStartPulldown) {
			// On a pulldown restart, the line after the main line and its dependent lines is
			// examined. A percent discount there is recalculated for this item only; otherwise
			// every discount with the main item's counter is recalculated, and then the subtotal
			// is rebuilt.
			RegView DiscView = MainActivity.MainDisp
					.GetRegViewData(MainItem.DispDtl
							+ MainItem.DetailItem.LinkItemCt);

			if (DTLTYPE.IsDtlTypeItemPercentDiscount(DiscView.DetailItem.DtlType)
					|| DTLTYPE
							.IsDtlTypePercentDiscount(DiscView.DetailItem.DtlType))
			{
				new DiscountKey().ReCalcItemDiscount(DiscView,
						MainItem,
						CurrentReg.getInstance().GetCurrentIndex(),
						CalFileContext.getInstance().GetCurrentContext());
				new SubTotalKey().DoReCalcSubTotal(); // rebuild subtotal
			} else {
				// ReCalc all Discounts in this item
				new DiscountKey().ReCalcDiscount(
						CurrentReg.getInstance().GetCurrentIndex(),
						false, // don't Reverse
						false, // no OldReg Post
						MainItem.DetailItem.DiscCounter);
				new SubTotalKey().DoReCalcSubTotal(); // rebuild subtotal
			}
		}


		return ErrorNo.getInstance().GetError();
	}


	// Execute the pledge item linked to an item
	private int ExecuteLinkItem(EBCD Quantity, String RandomCode,
										boolean IsMinus, int FuncCode) {
		// Without a bottle link code nothing is added; a code not found in the database is not an
		// error either.
		if (RandomCode.trim().length() <= 0)
			return 0;

		// info from database
		AddItemDB.AddItemData AddData = new AddItemDB.AddItemData();
		ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();

		// The level-free record is used because the bottle link names one deposit item for every
		// level.
		ItemData = new ItemDB().GetItemByRandomCode(RandomCode);
		AddData = new AddItemDB().GetItemByRandomCode(ItemData.RandomCode,
				ItemData.PriceLevel);

		if (ItemData.DBRecNo <= 0)
			return 0;

		// This replaces the programming read by the getters; callers that need the main item's
		// flags must read them before calling.
		ReadPGM(ItemData);

		// Only items of type 4 may be linked; any other type returns ERR_WRONGLINK.
		if (this.GetItemType() != 4)
			return ErrorNo.ERR_WRONGLINK;

		EDetailReg DetailItem = new EDetailReg();


		// The instance Amount is reused; price times link quantity is computed at 2 decimals
		// without the rounding step used for main items.
		Amount.SetEBCD(ItemData.Price);
		Amount.SetDpCt(2); // nessesary for multiplication
		Amount.Mul(Quantity);

		// During a refund the deposit line is refunded together with its main item.
		if (RegStatus.getInstance().IsStatus(4)) {
			Amount.ChangeSign();
			DetailItem.Status.SetRefundSTS();
		}

		// Record PreOrder Status
		if (RegStatus.getInstance().IsStatus(134217728)) {
			DetailItem.Status.SetNoCalcSTS();
			DetailItem.Status.SetPreOrderItemSTS();
		}

		// The deposit quantity equals the main item's quantity, and each unit carries the deposit
		// price.
		DetailItem.Amount.SetEBCD(Amount);
		DetailItem.Quantity.SetEBCD(Quantity);
		DetailItem.Entry.SetEBCD(Quantity);
		DetailItem.Price.SetEBCD(ItemData.Price);

		DetailItem.RndCode = ItemData.RandomCode.trim();
		DetailItem.PGM.SetEBCD(ItemData.ItemPGM);

		DetailItem.FunctionCode = FuncCode;
		DetailItem.ItemName = ItemData.ItemText;

		DetailItem.SubdeptLink = AddData.SubdeptLink;
		DetailItem.DepartmenLink = ItemData.DeptLink;
		DetailItem.GroupLink = ItemData.GroupLink;

		// Read Department
		ItemDB.ItemPGMData DeptData = new DepartmentDB()
				.GetDeptByName(ItemData.DeptLink);
		// A missing department stops the link line before it is displayed or posted.
		if (DeptData.DBRecNo <= 0)
			return ErrorNo.ERR_DEPTLINK;

		// Department-following deposit items take group and programming from the department.
		if (IsItemFollowsDepartment()) {
			DetailItem.GroupLink = DeptData.GroupLink;
			DetailItem.PGM.SetEBCD(SetDeptItemPGM());
		}

		// The link line is one level below its main line.
		DetailItem.ItemLevel++;

		// Order routing and the main line position come from the current main line.
		RegView MainView = MainDisplay.GetMainDtl();
		// Copy Orderinfo from Masteritem
		DetailItem.CopyOrder(MainView.DetailItem);
		DetailItem.MainItemRecNo = MainView.DispDtl;
		// The link type keeps this line out of ExecuteView changes; it changes only together with
		// its main line.
		DetailItem.DtlType = DTLTYPE.BOTTLELINK_TYPE;

		// Hold the correct Bon position
		DetailItem.BonPos = CurrentReg.getInstance().GetCurrentIndex().BonPosCt++;

		Quantity.SetEBCD(Entry); // for Looplinkitems

		if (DevDefine.IsMixAndMatch) {
			MixMatchCalc.AddMixMatchDetail(DetailItem);
		}

		// A repeated link line of the same type is merged into the last line by Add; only a new
		// line raises the main line's link count and is displayed, posted and journalled.
		if (!IsRepeatLastDepenceItem(DetailItem)) {

			MainView.DetailItem.LinkItemCt++;

			WriteDisplay(DetailItem, false);

			CalculateIndex(DetailItem,
					CurrentReg.getInstance().GetCurrentIndex(),
					CalFileContext.getInstance().GetCurrentContext());

			MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance()
					.GetCurrentIndex().STAmount);

			// Save Journal Information
			JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex,
					DetailItem);
		}

		// The keypad subtotal and the external customer display are updated even when the line was
		// merged.
		if (GeneralSysPGM.getInstance().DoAutoSubtotal()) {
			EBCD Total = new EBCD(CurrentReg.getInstance()
									.GetCurrentIndex().STAmount);
			Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
			MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
					.StringSubTotalForKeyPad(
							new SpecialChar().GetSubTotalString(), Total, Total));
		}


		// Display the link item in external customer display
		ExternalCustDisplay.getInstance().ImmediatelyExternalDisplay(
				DetailItem);


		// Errors raised while merging do not change the result, which is 0 once the link line is
		// built.
		return 0;
	}


	// Called from the register list: Mode 1 = add, 2 = void, 3 = delete
	public int ExecuteView(RegView ItemView, int Mode) {
		// An open pulldown gives 79, and a null view or a link detail (107) gives 6. When Add
		// returns 5, each dependent line is raised as well. When Void returns 5 with no error set
		// (the line was reduced), each dependent line is voided too. Delete's result is not used;
		// the outcome comes from ErrorNo.
		int Result = 0;

		// Lines cannot be changed while a pulldown list is open.
		if (new PullDownDisplay().IsPullDownDisplay())
			return ErrorNo.ERR_PULLDOWN_FUNCTION;

		if (ItemView == null)
			return ErrorNo.ERR_WRONGKEY;

		// link items can't be changed
		if (ItemView.DetailItem.DtlType == DTLTYPE.BOTTLELINK_TYPE)
		{
			// The error guide shows the item change message, while the caller gets ERR_WRONGKEY.
			MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_ITEM_CHANGE);
			return ErrorNo.ERR_WRONGKEY;
		}

		// Mode values other than 1 to 3 change nothing apart from the multiply key reset below.
		switch (Mode) {
			case 1:
				Result = Add(ItemView, true, true, true, true);
				// Only a completed add (5) carries the added quantity to every dependent line.
				if (Result == 5)
					AddDepenceItem(ItemView);
				break;
			case 2:
				Result = Void(ItemView, true, true);
				// A whole-line void returns 4 and never reaches the dependents here.
				if (Result == 5 && ErrorNo.getInstance().GetError() == 0) // not deleted, only decreased
					VoidDepenceItem(ItemView);
				break;
			case 3:
				Delete(ItemView, true);
				break;
		}
		// The multiply key applies to one list action only.
		MainActivity.KeyPad.MulKeyData.Init(); // delete quantity

		if (ErrorNo.getInstance().GetError() > 0)
			return ErrorNo.getInstance().GetError();

		return 0;

	}

	// ######################
	// ### ADD ONE TIME   ###
	// ######################
	private int Add(RegView ItemView, boolean DoSound, boolean IncMainCt,
					boolean DoKeypadUpdate, boolean IsFromTouch) {
		// Adds a quantity to an existing line and returns 5, 18 for customer account lines or 6
		// for set menu and bonus card lines. The old line total is taken back out of the index and
		// the new total posted, so for price 2.00, quantity 3 and one added unit the index gets
		// -6.00/-3 and then +8.00/+4, a net +2.00/+1.
		EDetailReg AddItem = new EDetailReg();

		ItemDataPGM ItemPGM = new ItemDataPGM();

		// Customer account lines cannot be increased.
		if (ItemView.DetailItem.Status.IsCustAccountSTS())
			return 18;

		// Set menu lines change only through their set, never one line at a time.
		if (ItemView.DetailItem.Status.IsMainSetItemSTS()
				|| ItemView.DetailItem.Status.IsDepenceSetItem())
		{
			return 6;
		}

		if (ItemView.DetailItem.Status.IsCustBonusCard())
			return 6;

		// set the quantity to add
		if (MainActivity.KeyPad.MulKeyData.IsMul())
			ItemView.DetailItem.Entry.SetEBCD(MainActivity.KeyPad.MulKeyData .GetMulQuantity(Entry));
		else {
			// A touch adds one unit, written as 1 with 4 decimal places.
			if (IsFromTouch) {
				// 1 Item with 4 decimal digits
				Entry.SetDpCt(4);
				Entry.SetInt(1);
				ItemView.DetailItem.Entry.SetEBCD(Entry);
			} else {
				// Calls that do not come from a touch add the quantity left in Entry by ExecuteKey
				// or ExecuteLinkItem.
				Quantity.SetEBCD(Entry);
				ItemView.DetailItem.Entry.SetEBCD(Quantity);
			}
		}
		// play a keysound
		if (DoSound)
			new KeyButton(MainActivity.getMainContext()).DoKeyClick();

		int StockError = -1;

		ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(ItemView.DetailItem.RndCode);
		ItemPGM.ReadPGM(ItemData);

		if (IsFromTouch) {
			if (!CurrentClerk.getInstance().IsClerkTraining()) {
				// Only touch additions check stock; a minimum stock result continues as a warning,
				// and any other stock error stops the add.
				StockError = StockControl.getInstance().ItemHasEnoughStock(ItemData, Entry,
								RegStatus.getInstance().IsStatus(4)
										|| ItemView.DetailItem.Status.IsRefundSTS(), false,
								ItemPGM.IsMinusStockItem());

				if (StockError > 0)
					if (StockError != ErrorNo.ERR_MIN_STOCKCONTROL)
						return StockError;
					else
						ErrorNo.getInstance().SetError(ErrorNo.ERR_MIN_STOCKCONTROL);
			}
		}


		// The line's own programming, total quantity and unit price are the starting values for
		// the recalculation.
		ReadPGM(ItemView.DetailItem);
		Quantity.SetEBCD(ItemView.DetailItem.Quantity);
		Amount.SetEBCD(ItemView.DetailItem.Price);

		// Check HouseBon to Clear the correct value
		if (ItemView.DetailItem.Status.IsHouseBonSTS())
			Amount.Clear();

		// AddItem starts as a copy of the line and then describes only the added part: the unit
		// price as amount and the added quantity.
		ItemView.DetailItem.CopyDetail(AddItem);

		// Set Amount and Quantity for new Detail
		AddItem.Amount.SetEBCD(ItemView.DetailItem.Price);
		AddItem.Quantity.SetEBCD(ItemView.DetailItem.Entry);
		AddItem.Price.SetEBCD(ItemView.DetailItem.Price);

		// Quantities are compared at 4 decimals, so more than 2 significant decimal digits selects
		// the rounding path.
		Quantity.SetDpCt(4);

		// Set Amount to the given default decimal value!
		Amount.SetDpCt(EBCD.GetAmtDpCt());

		// SubAmount is the old line total, computed the same way as the new total below, so the
		// reverse posting removes exactly what was posted before.
		EBCD SubAmount = new EBCD(Amount);
		if (Quantity.GetDecimalDigit() > 2) {
			SubAmount.ShiftLeft(1);
			SubAmount.Mul(Quantity);
			SubAmount.Add(5); // correct rounding error for mul.operation
			SubAmount.ShiftRigth(1);
			// correct amount for cent
			if (EBCD.GetAmtDpCt() == 0)
				SubAmount.ShiftRigth(4);
		} else {
			if (ItemView.DetailItem.DtlType == DTLTYPE.PETROL_TYPE) {
				SubAmount.Mul(Quantity);
				SubAmount.Add(5); // correct rounding error for mul.operation
				SubAmount.ShiftRigth(1);
			} else {
				SubAmount.Mul(Quantity);
				// correct amount for cent
				if (EBCD.GetAmtDpCt() == 0)
					SubAmount.ShiftRigth(4);
			}

		} // else if (Quantity.GetDecimalDigit() > 2)

		// remove the old values from the index
		CalculateIndexReverse(ItemView.DetailItem, Quantity, SubAmount);

		// For lines from an earlier stored check, the added part becomes a separate new detail
		// with routing from the main line (dependents) or from the department or item and clerk
		// location (main items).
		if (ItemView.IsOldDtl) {
			if (DTLTYPE.IsDepenceDtlType(ItemView.DetailItem.DtlType)) {
				RegView MainView = MainDisplay.GetMainDtl();

				// Accumulation calls raise the main line's link count, but dependent cascades do
				// not count again.
				if (IncMainCt) {
					MainView.DetailItem.LinkItemCt++;
				}

				EDetailReg MainDtl = MainActivity.MainDisp.GetAddMainDetail();
				// Copy Orderinfo from Masteritem
				AddItem.CopyOrder(MainDtl);
				AddItem.MainItemRecNo = MainView.DispDtl;
			} else {
				if (ItemPGM.IsItemFollowsDepartment()) {
					// Hold SingleBonStatus
					int Save = ItemData.NumOfSingleBon.GetInt();

					ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(ItemData.DeptLink);
					AddItem.CopyOrder(DeptData);
					AddItem.GroupLink = DeptData.GroupLink;

					AddItem.NumOfSingleBon = Save;
				} else {
					AddItem.CopyOrder(ItemData);

				}

				// The clerk location may override the copied order printers, as it does for new
				// main items.
				AddItem = ClerkLocation.getInstance().GetOrderPrinter(AddItem);

				AddItem.Quantity.SetEBCD(ItemView.DetailItem.Entry);

			}

			// The added part is displayed as its own line in the display of the earlier check.
			MainActivity.MainDisp.AddNewOldItem(AddItem);

		} // if (ItemView.IsOldDtl)

		// Immediate order lines print the added part at once, without the immediate status on the
		// copy.
		if (AddItem.Status.IsImmediateOrderSTS())
		{
			EDetailReg OrderItem = new EDetailReg();
			OrderItem.CopySrcDetail(AddItem);
			OrderItem.Status.ResetImmediateOrderSTS();

			Order.getInstance().StartSingleOrderPrint(OrderItem);
		}

		// The journal entry gets unit price times added quantity as its amount.
		AddItem.Amount.Mul(AddItem.Quantity);

		// A discounted line first writes a copy without discount status, so the journal shows the
		// plain addition before the discounted one.
		if (AddItem.Status.IsDiscountSTS()) {
			EDetailReg SaveItem = new EDetailReg();
			SaveItem.CopySrcDetail(AddItem);

			SaveItem.Status.ResetDiscountSTS();

			JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex,
					SaveItem);
		}

		// Each addition gets its own bon position.
		AddItem.BonPos = CurrentReg.getInstance().GetCurrentIndex().BonPosCt++;

		JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, AddItem);

		// ### UPDATE MAINITEM DETAIL VIEW DATA

		ItemView.DetailItem.Entry.SetDpCt(4);
		// The new line quantity is the old quantity plus the added quantity, both at 4 decimals.
		Quantity.Add(ItemView.DetailItem.Entry);

		// The new total uses the same rounding rules as the old total above, so the net index
		// change equals the added part.
		if (Quantity.GetDecimalDigit() > 2) {
			Amount.ShiftLeft(1);
			Amount.Mul(Quantity);
			Amount.Add(5); // correct rounding error for mul.operation
			Amount.ShiftRigth(1);
			// correct amount for cent
			if (EBCD.GetAmtDpCt() == 0)
				Amount.ShiftRigth(4);
		} else {
			// Petrol totals are rounded by adding 5 and dropping one digit.
			if (ItemView.DetailItem.DtlType == DTLTYPE.PETROL_TYPE) {
				Amount.Mul(Quantity);
				Amount.Add(5); // correct rounding error for mul.operation
				Amount.ShiftRigth(1);
			} else {
				Amount.Mul(Quantity);
			}

		}

		// correct amount for cent
		if (EBCD.GetAmtDpCt() == 0)
			Amount.ShiftRigth(4);

		ItemView.DetailItem.Quantity.SetEBCD(Quantity);
		ItemView.DetailItem.Amount.SetEBCD(Amount);

		// Each line kind is redrawn with its own layout: condiments with amount, preparations
		// without, house bon and bonus card without price, later price items without amount.
		if (ItemView.DetailItem.DtlType == DTLTYPE.CONDIMENT_TYPE) {
			ItemView.SetDispData(MakeFMT.getInstance().QuantityCharAmount(
					ItemView.DetailItem.Quantity,
					ItemView.DetailItem.ItemName,
					ItemView.DetailItem.Amount, ItemView.DetailItem.ItemLevel));
		} else if (ItemView.DetailItem.DtlType == DTLTYPE.PREPARATION_TYPE) {
			ItemView.SetDispData(MakeFMT.getInstance().QuantityChar(
					ItemView.DetailItem.Quantity,
					ItemView.DetailItem.ItemName, ItemView.DetailItem.ItemLevel));
		} else if (ItemView.DetailItem.Status.IsHouseBonSTS()) {
			if (ItemView.DetailItem.Status.IsCustBonusCard()) {
				ItemView.SetDispData(MakeFMT.getInstance()
						.QuantityCharBonusCard(
								Quantity,
								ItemView.DetailItem.ItemName,
								ItemView.DetailItem.ItemLevel));
			} else {
				ItemView.SetDispData(MakeFMT.getInstance()
						.QuantityCharHouseBon(
								Quantity,
								ItemView.DetailItem.ItemName,
								ItemView.DetailItem.ItemLevel));
			}
		} else if (ItemView.DetailItem.Status.IsLaterPriceItem()) {
			ItemView.SetDispData(MakeFMT.getInstance().LaterCharAmount(
					Quantity,
					ItemView.DetailItem.ItemName, ItemView.DetailItem.ItemLevel));
		} else {
			// pledge is shown as negative value
			if (ItemView.DetailItem.Status.IsPledgeSTS() && !Amount.IsMinus())
				Amount.ChangeSign();

			// Additional texts for the display are listed below the line; texts with bit 1 set are
			// skipped because they replace the item name elsewhere.
			List<AddOrderDB.AddOrderData> AddText = new AddOrderDB().GetAddOrderDataForDisplay(
					ItemView.DetailItem.RndCode,
					ItemView.DetailItem.PriceSft);

			OutString WriteString = new OutString();
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharAmount(
					Quantity,
					ItemView.DetailItem.ItemName, Amount,
					ItemView.DetailItem.Price,
					ItemView.DetailItem.ItemLevel));

			if (!(AddText.isEmpty())) {
				for (AddOrderDB.AddOrderData DispData : AddText) {
					if (DispData.ItemPGM.GetBitData(1, 1) == true)
						continue;
					WriteString.SetString(MakeFMT.getInstance().AddChar(
							DispData.OrderText,
							ItemView.DetailItem.ItemLevel));
				}
			}
			ItemView.SetDispData(WriteString);
		}

		// Posts the new total; the reverse posting above already removed the old one.
		CalculateIndex(ItemView.DetailItem,
				ItemView.DetailItem.Quantity,
				ItemView.DetailItem.Amount);

		// The stored amount of a pledge line is made negative only after posting, since the index
		// posting reverses the pledge sign itself.
		if (ItemView.DetailItem.Status.IsPledgeSTS())
			ItemView.DetailItem.Amount.ChangeSign();

		MainDisplay.UpdateMainDisplay(ItemView, 0);

		MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance()
				.GetCurrentIndex().STAmount);

		// From here Amount is unit price times added quantity, the value shown for the addition on
		// the keypad and customer display.
		Amount.SetEBCD(ItemView.DetailItem.Price);

		if (ItemView.DetailItem.DtlType == DTLTYPE.PETROL_TYPE) {
			Amount.SetDpCt(EBCD.GetAmtDpCt());
			Amount.Add(5); // correct rounding error for mul.operation
			Amount.ShiftRigth(1);
		}

		// Multiplying by the 4-decimal Entry is followed by a four-digit right shift only when the
		// amount has no decimals configured.
		Amount.Mul(ItemView.DetailItem.Entry);

		// correct amount for cent
		if (Amount.GetDpCt() == 0)
			if (EBCD.GetAmtDpCt() == 0)
				Amount.ShiftRigth(4);

		// Merges and dependent cascades skip the keypad and customer display, so only the user's
		// action is shown.
		if (DoKeypadUpdate) {
			EBCD DispAmount = new EBCD(Amount);

			if (ItemView.DetailItem.Status.IsPledgeSTS())
				DispAmount.ChangeSign();

			if (GeneralSysPGM.getInstance().DoAutoSubtotal()) {
				EBCD Total = new EBCD(
						CurrentReg.getInstance().GetCurrentIndex().STAmount);

				Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);

				MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
						.StringSubTotalForKeyPad(
								new SpecialChar().GetSubTotalString(), Total,
								Total));
			} else {
				MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
						.StringQtyAmtForKeyPad(ItemView.DetailItem.ItemName,
								ItemView.DetailItem.Entry, DispAmount));
			}

			CustDisplay.Write(ItemData.ItemText, DispAmount);

			// add info to Pax display
			new PaxInternalDisplay().Write(DetailItem.ItemName,
					DetailItem.Amount,
					CurrentReg.getInstance().GetCurrentIndex());

		} // if (DoKeypadUpdate)
		// A line from an earlier check rebuilds the subtotal and recalculates its discounts
		// without reversing them.
		if (ItemView.IsOldDtl) {
			new SubTotalKey().DoReCalcSubTotal(); // rebuild subtotal
			// ReCalc all Discounts in this item
			new DiscountKey().ReCalcDiscount(
					CurrentReg.getInstance().GetCurrentIndex(),
					false, // don't Reverse
					false, // no OldReg Post
					ItemView.DetailItem.DiscCounter);
		}

		MainActivity.KeyPad.MulKeyData.Init(); // init the quantity keys
		MainActivity.KeyPad.PriceKeyData.Init(); // init the price keys

		// for Housebon the discount holds the negative price
		if (ItemView.DetailItem.Status.IsHouseBonSTS()) {
			ItemData.Price.ChangeSign();
			ItemView.DetailItem.Discount.Add(ItemData.Price);
		}

		// 5 tells ExecuteView to add the same quantity to every dependent line.
		return 5;
	}

	/**
	 * Reduces a line by one unit or the multiply quantity. It returns 4 when the line is gone, 5
	 * when it remains (or when an error number was set) and 18 for customer account lines, and a
	 * main set item is deleted as a whole.
	 */
	private int Void(RegView ItemView, boolean DoSound, boolean DoKeypadUpdate) {
		if (ItemView.DetailItem.Status.IsCustAccountSTS())
			return 18;

		if (ItemView.DetailItem.Status.IsMainSetItemSTS()) {
			return Delete(ItemView, true);
		}

		EDetailReg DelItem = new EDetailReg();
		ItemDataPGM ItemPGM = new ItemDataPGM();

		// play a keysound
		if (DoSound)
			new KeyButton(MainActivity.getMainContext()).DoKeyClick();

		// VoidKey decides whether voiding is allowed, also for lines of an earlier check, and sets
		// the error number otherwise.
		if (!new VoidKey().IsVoidAllowed(ItemView.IsOldDtl))
			return ErrorNo.getInstance().GetError();

		// Line types that cannot be voided raise ERR_VOID, yet return 5 so the caller reads the
		// error.
		if (!DTLTYPE.IsVoidType(ItemView.DetailItem.DtlType)) {
			ErrorNo.getInstance().SetError(ErrorNo.ERR_VOID);
			MainActivity.KeyPad.MulKeyData.Init(); // init the quantity keys
			return 5;
		}

		// Line quantity and unit price are loaded at 4 and amount decimals before the void
		// quantity is subtracted.
		ReadPGM(ItemView.DetailItem);
		Quantity.SetEBCD(ItemView.DetailItem.Quantity);
		Amount.SetEBCD(ItemView.DetailItem.Price);

		Quantity.SetDpCt(4);
		Amount.SetDpCt(EBCD.GetAmtDpCt());

		if (ItemView.DetailItem.DtlType == DTLTYPE.PETROL_TYPE) {
			Amount.Add(5); // correct rounding error for mul.operation
			Amount.ShiftRigth(1);
		}

		// A local Entry of 1 hides the static field, so voids never read the quantity left by
		// ExecuteKey.
		EBCD Entry = new EBCD();
		Entry.SetInt(1);

		// With multiply the void quantity is the multiply quantity of 1; otherwise 1 shifted left
		// four places is one unit at 4 decimals.
		if (MainActivity.KeyPad.MulKeyData.IsMul())
			ItemView.DetailItem.Entry.SetEBCD(MainActivity.KeyPad.MulKeyData
					.GetMulQuantity(Entry));
		else {
			ItemView.DetailItem.Entry.SetEBCD(Entry); // 1 Item with 4
														// decimaldigits
			ItemView.DetailItem.Entry.ShiftLeft(4);
		}

		ItemView.DetailItem.Entry.SetDpCt(4);
		// Remaining quantity after the void; for example, 3 minus 1 leaves 2.
		Quantity.Sub(ItemView.DetailItem.Entry);

		// Voiding more than the line holds is an error for main lines; dependent lines in a
		// cascade are left unchanged without an error.
		if (Quantity.IsMinus()) {
			if (!DTLTYPE.IsDepenceDtlType(ItemView.DetailItem.DtlType)) {
				ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
				MainActivity.KeyPad.MulKeyData.Init(); // delete quantity
			}
			return 5;
		}

		// The stock is updated with the voided quantity unless the clerk is in training.
		ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(ItemView
				.DetailItem.RndCode);
		ItemPGM.ReadPGM(ItemData);

		// put the voided quantity back to stock
		if (!CurrentClerk.getInstance().IsClerkTraining()) {
			StockControl.getInstance().ItemHasEnoughStock(ItemData,
					ItemView.DetailItem.Entry,
					RegStatus.getInstance().IsStatus(4)
							|| ItemView.DetailItem.Status
									.IsRefundSTS(), true, false);
		}

		// DelItem describes the voided part: unit price as amount, the void quantity, and that
		// price times the void quantity.
		ItemView.DetailItem.CopyDetail(DelItem);
		DelItem.Amount.SetEBCD(ItemView.DetailItem.Price);

		if (ItemView.DetailItem.DtlType == DTLTYPE.PETROL_TYPE) {
			DelItem.Amount.SetDpCt(EBCD.GetAmtDpCt());
			DelItem.Amount.Add(5); // correct rounding error for mul.operation
			DelItem.Amount.ShiftRigth(1);
		}

		DelItem.Quantity.SetEBCD(ItemView.DetailItem.Entry);
		DelItem.Price.SetEBCD(ItemView.DetailItem.Price);
		DelItem.Amount.Mul(ItemView.DetailItem.Entry);

		DelItem.DtlPos = ItemView.DispDtl;

		// Copy Orderinfo from PLUData
		if (ItemPGM.IsItemFollowsDepartment()) {
			// Hold SingleBonStatus
			int Save = ItemData.NumOfSingleBon.GetInt();

			ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(ItemData.DeptLink);
			DelItem.CopyOrder(DeptData);
			DelItem.GroupLink = DeptData.GroupLink;
			DelItem.NumOfSingleBon = Save;
		} else {
			DelItem.CopyOrder(ItemData);
		}

		// House bon lines are voided with a zero amount.
		if (ItemView.DetailItem.Status.IsHouseBonSTS())
			Amount.Clear();

		// whole item is voided
		if (Quantity.IsZero()) {
			// When nothing remains, the whole line is voided: the negative total is posted, the
			// keypad, customer display and balance are updated, and the line is removed.
			Quantity.SetEBCD(ItemView.DetailItem.Entry);
			Amount.SetEBCD(ItemView.DetailItem.Price);
			if (ItemView.DetailItem.DtlType == DTLTYPE.PETROL_TYPE) {
				Amount.SetDpCt(EBCD.GetAmtDpCt());
				Amount.Add(5); // correct rounding error for mul.operation
				Amount.ShiftRigth(1);
			}

			Amount.Mul(ItemView.DetailItem.Entry);
			Amount.ChangeSign();
			Quantity.ChangeSign();

			// The whole line is taken back out of the index with negative quantity and amount.
			CalculateIndex(ItemView.DetailItem,
					Quantity, // NOW a minus items
					Amount); // NOW a minus items

			if (GeneralSysPGM.getInstance().DoAutoSubtotal()) {
				EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
				Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
				MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
						.StringSubTotalForKeyPad(new SpecialChar().GetSubTotalString(),
								Total, Total));
			} else {
				MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
						.StringQtyAmtForKeyPad(ItemView.DetailItem.ItemName,
								Quantity, Amount));
			}

			CustDisplay.Write(ItemView.DetailItem.ItemName, Amount);

			// add info to Pax display
			new PaxInternalDisplay().Write(DetailItem.ItemName,
					DetailItem.Amount, CurrentReg.getInstance().GetCurrentIndex());


			MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);

			// Lines of an earlier check are recorded as void corrections with void status; new
			// lines are recorded as touch voids.
			if (ItemView.IsOldDtl) {
				DelItem.Amount.ChangeSign();
				DelItem.Quantity.ChangeSign();
				DelItem.Price.ChangeSign();

				DelItem.Status.SetVoidSTS();

				new VoidKey().DoTouchVoidCorrect(DelItem, false, true);

			} else {
				DelItem.Amount.ChangeSign();
				DelItem.Quantity.ChangeSign();
				DelItem.Price.ChangeSign();

				new VoidKey().DoTouchVoid(DelItem, false);

			}

			// The line leaves the display before the subtotal and discounts are rebuilt, so they
			// no longer include it.
			MainDisplay.RemoveMainDisplay(ItemView);

			new SubTotalKey().DoReCalcSubTotal(); // rebuild subtotal
			// ReCalc all Discounts in this item (reverse = true)
			new DiscountKey().ReCalcDiscount(
					CurrentReg.getInstance().GetCurrentIndex(),
					true,
					ItemView.IsOldDtl,
					ItemView.DetailItem.DiscCounter);

			// Change the external customer display
			ExternalCustDisplay.getInstance().SendAllItems();

			// 4 tells ExecuteView that no dependent cascade follows.
			return 4;
		} // if (Quantity.IsZero())

		// ### VOID A PART OF THE QUANTITY

		DelItem.Amount.ChangeSign();
		// For a partial void the voided part is recorded with negative quantity, amount and price.
		DelItem.Quantity.ChangeSign();
		DelItem.Price.ChangeSign();
		DelItem.DtlPos = ItemView.DispDtl;

		// remaining amount
		if (ItemView.DetailItem.DtlType == DTLTYPE.PETROL_TYPE) {
			// Petrol lines recompute the remaining total with their rounding; other lines multiply
			// the unit price already in Amount by the remaining quantity.
			Amount.SetEBCD(ItemView.DetailItem.Price);
			Amount.SetDpCt(EBCD.GetAmtDpCt());
			Amount.Mul(Quantity);
			Amount.Add(5); // correct rounding error for mul.operation
			Amount.ShiftRigth(1);
		} else
			Amount.Mul(Quantity);

		// correct amount for cent
		if (Amount.GetDpCt() == 0)
			if (EBCD.GetAmtDpCt() == 0)
				Amount.ShiftRigth(4);

		if (ItemView.DetailItem.Status.IsHouseBonSTS()) {

			if (ItemView.DetailItem.Status.IsCustBonusCard()) {
				ItemView.SetDispData(MakeFMT.getInstance()
						.QuantityCharBonusCard(
								Quantity,
								ItemView.DetailItem.ItemName,
								ItemView.DetailItem.ItemLevel));
			} else {
				ItemView.SetDispData(MakeFMT.getInstance()
						.QuantityCharHouseBon(
								Quantity,
								ItemView.DetailItem.ItemName,
								ItemView.DetailItem.ItemLevel));
			}

		} else if (ItemView.DetailItem.Status.IsLaterPriceItem()) {
			ItemView.SetDispData(MakeFMT.getInstance().LaterCharAmount(
					Quantity,
					ItemView.DetailItem.ItemName, ItemView.DetailItem.ItemLevel));
		} else {

			List<AddOrderDB.AddOrderData> AddText = new AddOrderDB().GetAddOrderDataForDisplay(
					ItemView.DetailItem.RndCode,
					ItemView.DetailItem.PriceSft);

			OutString WriteString = new OutString();
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharAmount(
					Quantity,
					ItemView.DetailItem.ItemName, Amount,
					ItemView.DetailItem.Price,
					ItemView.DetailItem.ItemLevel));

			if (!(AddText.isEmpty())) {
				for (AddOrderDB.AddOrderData DispData : AddText) {
					if (DispData.ItemPGM.GetBitData(1, 1) == true)
						continue;
					WriteString.SetString(MakeFMT.getInstance().AddChar(
							DispData.OrderText,
							ItemView.DetailItem.ItemLevel));
				}
			}
			ItemView.SetDispData(WriteString);

		}

		// The line keeps its unit price and gets the remaining quantity and total.
		ItemView.DetailItem.Quantity.SetEBCD(Quantity);
		ItemView.DetailItem.Amount.SetEBCD(Amount);

		MainDisplay.UpdateMainDisplay(ItemView, 0);

		// voided part for the index
		Quantity.SetEBCD(ItemView.DetailItem.Entry);
		// The index receives only the voided part; for example, 1 unit of 2.00 posts -1 and -2.00.
		Amount.SetEBCD(ItemView.DetailItem.Price);

		if (ItemView.DetailItem.DtlType == DTLTYPE.PETROL_TYPE) {
			Amount.SetDpCt(EBCD.GetAmtDpCt());
			Amount.Add(5); // correct rounding error for mul.operation
			Amount.ShiftRigth(1);
		}

		Amount.Mul(ItemView.DetailItem.Entry);

		// Both signs are negated so CalculateIndex subtracts the voided part.
		Amount.ChangeSign();
		Quantity.ChangeSign();
		CalculateIndex(ItemView.DetailItem, Quantity, Amount);

		if (DoKeypadUpdate) {
			if (GeneralSysPGM.getInstance().DoAutoSubtotal()) {
				EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
				Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
				MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
						.StringSubTotalForKeyPad(new SpecialChar().GetSubTotalString(),
								Total, Total));
			} else {
				MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
						.StringQtyAmtForKeyPad(ItemView.DetailItem.ItemName,
								Quantity, Amount));
			}
			CustDisplay.Write(ItemView.DetailItem.ItemName, Amount);
		}

		MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance()
				.GetCurrentIndex().STAmount);


		new PaxInternalDisplay().Write(DetailItem.ItemName,
				DetailItem.Amount, CurrentReg.getInstance()
						.GetCurrentIndex());

		// Old lines record a void correction; new lines record a touch void.
		if (ItemView.IsOldDtl)
		{
			DelItem.Status.SetVoidSTS();
			new VoidKey().DoTouchVoidCorrect(DelItem, true, true);

		} else {
			new VoidKey().DoTouchVoid(DelItem, true);
		}

		// Immediate order lines print the voided part with void status.
		if (DelItem.Status.IsImmediateOrderSTS())
		{
			EDetailReg OrderItem = new EDetailReg();
			OrderItem.CopySrcDetail(DelItem);
			OrderItem.Status.ResetImmediateOrderSTS();
			OrderItem.Status.SetVoidSTS();

			Order.getInstance().StartSingleOrderPrint(OrderItem);

		}

		// The multiply key stays set while dependent lines follow, so the cascade voids the same
		// quantity from each of them.
		if (ItemView.DetailItem.LinkItemCt == 0)
			if (!DTLTYPE.IsDepenceDtlType(ItemView.DetailItem.DtlType))
				MainActivity.KeyPad.MulKeyData.Init(); // init the quantity keys
		MainActivity.KeyPad.PriceKeyData.Init(); // init the price keys

		// The subtotal is rebuilt and the line's discounts recalculated in reverse after the
		// partial void.
		new SubTotalKey().DoReCalcSubTotal(); // rebuild subtotal

		// ReCalc all Discounts in this item (reverse = true)
		new DiscountKey().ReCalcDiscount(
				CurrentReg.getInstance().GetCurrentIndex(),
				true,
				ItemView.IsOldDtl,
				ItemView.DetailItem.DiscCounter);


		// The house bon discount gives back one unit's negative price for each voided unit.
		if (ItemView.DetailItem.Status.IsHouseBonSTS()) {
			ItemData.Price.ChangeSign();
			ItemView.DetailItem.Discount.Sub(ItemData.Price);
		}

		// 5 lets ExecuteView void the same quantity from the dependent lines.
		return 5;
	}

	private int Delete(RegView ItemView, boolean DoSound) {
		EDetailReg DelItem = new EDetailReg();

		// Removes a whole line. Void permission is checked before anything changes, and the result
		// is 4, 18 for customer account lines, or the error number VoidKey set.
		if (!new VoidKey().IsVoidAllowed(ItemView.IsOldDtl))
			return ErrorNo.getInstance().GetError();

		if (ItemView.DetailItem.Status.IsCustAccountSTS())
			return 18;

		// play a keysound
		if (DoSound)
			new KeyButton(MainActivity.getMainContext()).DoKeyClick();

		ReadPGM(ItemView.DetailItem);

		// Quantity and amount of the line itself are negated, so the posting below subtracts the
		// whole line.
		ItemView.DetailItem.Quantity.ChangeSign();
		ItemView.DetailItem.Amount.ChangeSign();

		Quantity.SetEBCD(ItemView.DetailItem.Quantity);
		Amount.SetEBCD(ItemView.DetailItem.Amount);

		// Unlike Add and Void, the line is posted as it is, so tax change and pledge rules of the
		// line apply unchanged.
		CalculateIndex(ItemView.DetailItem, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());

		if (GeneralSysPGM.getInstance().DoAutoSubtotal()) {
			EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex()
									.STAmount);
			Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
			MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
					.StringSubTotalForKeyPad(
							new SpecialChar().GetSubTotalString(), Total, Total));
		} else {
			MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
					.StringQtyAmtForKeyPad(ItemView.DetailItem.ItemName,
							Quantity, Amount));

		}

		CustDisplay.Write(ItemView.DetailItem.ItemName, Amount);
		// The line keeps void status in the copy handed to VoidKey.
		ItemView.DetailItem.Status.SetVoidSTS();

		MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance()
				.GetCurrentIndex().STAmount);

		// add info to Pax display
		new PaxInternalDisplay().Write(DetailItem.ItemName, Amount,
				CurrentReg.getInstance().GetCurrentIndex());

		// DelItem copies the negated, voided line.
		ItemView.DetailItem.CopyDetail(DelItem);

		DelItem.DtlPos = ItemView.DispDtl;

		// For an earlier check, routing is copied from department or item, the price is negated,
		// and a void correction is recorded.
		if (ItemView.IsOldDtl) {
			ItemDB.ItemPGMData ItemData = new ItemDB()
					.GetItemByRandomCode(DelItem.RndCode);

			ItemDataPGM ItemPGM = new ItemDataPGM();
			ItemPGM.ReadPGM(ItemData);

			// Copy Orderinfo from PLUData
			if (ItemPGM.IsItemFollowsDepartment()) {
				// Hold SingleBonStatus
				int Save = ItemData.NumOfSingleBon.GetInt();

				ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(ItemData.DeptLink);
				DelItem.CopyOrder(DeptData);
				DelItem.GroupLink = DeptData.GroupLink;
				DelItem.NumOfSingleBon = Save;
			} else {
				DelItem.CopyOrder(ItemData);
			}

			DelItem.Price.ChangeSign();
			DelItem.Status.SetVoidSTS();
			new VoidKey().DoTouchVoidCorrect(DelItem, false, false);

		} // if (ItemView.IsOldDtl)
		else {
			// New lines record a touch void of the negated copy.
			new VoidKey().DoTouchVoid(DelItem, false);
		}

		// Immediate order lines print a void copy without immediate status.
		if (DelItem.Status.IsImmediateOrderSTS())
		{
			EDetailReg OrderItem = new EDetailReg();
			OrderItem.CopySrcDetail(DelItem);
			OrderItem.Status.ResetImmediateOrderSTS();
			OrderItem.Status.SetVoidSTS();

			Order.getInstance().StartSingleOrderPrint(OrderItem);
		}

		// The line is removed before the subtotal and discounts are rebuilt.
		MainDisplay.RemoveMainDisplay(ItemView);

		new SubTotalKey().DoReCalcSubTotal(); // rebuild subtotal

		// ReCalc all Discounts in this item
		new DiscountKey().ReCalcDiscount(
				CurrentReg.getInstance().GetCurrentIndex(),
				true,
				ItemView.IsOldDtl,
				ItemView.DetailItem.DiscCounter);

		MainActivity.KeyPad.MulKeyData.Init(); // init the quantity keys
		MainActivity.KeyPad.PriceKeyData.Init(); // init the price keys

		if (!CurrentClerk.getInstance().IsClerkTraining()) {
			// put the items back to the stock
			ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode( ItemView.DetailItem.RndCode);

			// The stock update receives the line quantity, which was negated above.
			StockControl.getInstance().ItemHasEnoughStock(ItemData,
					ItemView.DetailItem.Quantity,
					RegStatus.getInstance().IsStatus(4)
							|| ItemView.DetailItem.Status.IsRefundSTS(), true, false);
		}

		// Change the external customer display
		ExternalCustDisplay.getInstance().SendAllItems();

		// 4 means the line is gone and no dependent cascade follows.
		return 4;
	}

	/**
	 * Posts a copy of the detail with the given quantity and amount to the current index and
	 * context, leaving the detail itself unchanged.
	 */
	public EBCD CalculateIndex(EDetailReg Detail, EBCD Qty, EBCD AMT)
	{
		EDetailReg UpDateDtl = new EDetailReg();
		Detail.CopyDetail(UpDateDtl);
		UpDateDtl.Amount.SetEBCD(AMT);
		UpDateDtl.Quantity.SetEBCD(Qty);
		return CalculateIndex(UpDateDtl, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());
	}

	/**
	 * Same as the previous overload but with both values negated, so a line's old total leaves the
	 * index.
	 */
	public EBCD CalculateIndexReverse(EDetailReg Detail, EBCD Qty, EBCD AMT)
	{
		EDetailReg UpDateDtl = new EDetailReg();
		Detail.CopyDetail(UpDateDtl);
		UpDateDtl.Amount.SetEBCD(AMT);
		UpDateDtl.Quantity.SetEBCD(Qty);
		UpDateDtl.Amount.ChangeSign();
		UpDateDtl.Quantity.ChangeSign();
		return CalculateIndex(UpDateDtl, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());
	}

	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
	{
		// Posts a detail to the subtotal and to its tax bucket and returns the index total amount
		// unchanged. For example, amount 5.00 with tax status 2 adds 5.00 to STAmount and to Tax2;
		// tax status 7 changes only the subtotal.
		EBCD IndexAMT = new EBCD(Detail.Amount);
		EBCD IndexQTY = new EBCD(Detail.Quantity);

		ReadPGM(Detail);

		// A reverse context subtracts the detail instead of adding it.
		if (Context.CalReverse) {
			IndexAMT.ChangeSign();
			IndexQTY.ChangeSign();
		}

		// undo of pledgesign
		if (Detail.Status.IsPledgeSTS())
			if (!Detail.Status.IsVoidSTS())
				IndexAMT.ChangeSign();

		// Pledge lines that are not voided are posted with the opposite sign of their stored
		// amount.
		Index.STAmount.Add(IndexAMT);
		Index.STQuantity.Add(IndexQTY);

		// if its a fullhashitem add amount to taxfree
		if (Detail.Status.IsFullHashItemSTS()) {
			// Full hash items go to the tax-free total regardless of their tax status.
			Index.TaxFree.Add(IndexAMT);
			return Index.TLAmount;
		}

		// A tax change detail uses the changed item tax instead of the programmed status.
		int TaxSTS = GetTaxStatus();

		// use the new tax value via changetax key
		if (Detail.Status.IsTaxChangeSTS())
			TaxSTS = GetItemTaxStatus();

		// Voided or house bon lines need special handling in set menus.
		if (Detail.Status.IsVoidSTS() || Detail.Status.IsHouseBonSTS()) {

			// no tax for a voided or housebon main set item
			if (Detail.Status.IsMainSetItemSTS()) {
				// A voided or house bon main set item changes the subtotal only; its taxes belong
				// to the single items.
				return Index.TLAmount;
			}

			// When exactly one of void and house bon applies, the single set item's tax part is
			// rate times quantity, the same value its tax-only posting used.
			if (Detail.Status.IsDepenceSetItem()) {
				// either void or housebon
				if ((Detail.Status.IsVoidSTS() && !Detail.Status.IsHouseBonSTS()) ||
						(!Detail.Status.IsVoidSTS() && Detail.Status.IsHouseBonSTS())) {

					// take the single set item rate
					IndexAMT.SetEBCD(Detail.Rate);
					// The tax part is made negative for house bon unless refunded, and for void
					// when refunded, so it cancels the earlier tax posting.
					IndexAMT.Mul(Detail.Quantity);

					if (Detail.Status.IsHouseBonSTS() && !Detail.Status.IsRefundSTS())
						IndexAMT.ChangeSign();
					if (!Detail.Status.IsHouseBonSTS() && Detail.Status.IsRefundSTS())
						IndexAMT.ChangeSign();
				}
			}
		}

		// Tax statuses 0 to 6 select a bucket; any other status adds nothing to taxes.
		switch (TaxSTS) {
			case 0:
				Index.TaxFree.Add(IndexAMT);
				break;
			case 1:
				Index.Tax1.Add(IndexAMT);
				break;
			case 2:
				Index.Tax2.Add(IndexAMT);
				break;
			case 3:
				Index.Tax3.Add(IndexAMT);
				break;
			case 4:
				Index.Tax4.Add(IndexAMT);
				break;
			case 5:
				Index.Tax5.Add(IndexAMT);
				break;
			case 6:
				Index.Tax6.Add(IndexAMT);
				break;
		}

		// TLAmount is returned as it is; this method never changes it.
		return Index.TLAmount;
	}

	// Subtotal only, without taxes
	public EBCD CalculateIndex(EDetailReg Detail, EBCD Amount, EBCD Quantity,
										EIndexReg Index, CalFileContext.CalContext Context) {
		// Posts quantity and amount only to the subtotal, which is how a zero-price set main item
		// is posted before its single items add the taxes.
		EBCD IndexAMT = new EBCD(Amount);
		EBCD IndexQTY = new EBCD(Quantity);

		ReadPGM(Detail);

		// Reverse and pledge sign rules match the full overload, so both agree on the subtotal.
		if (Context.CalReverse) {
			IndexAMT.ChangeSign();
			IndexQTY.ChangeSign();
		}


		// undo of pledgesign
		if (Detail.Status.IsPledgeSTS())
			if (!Detail.Status.IsVoidSTS())
				IndexAMT.ChangeSign();

		// No tax bucket is touched, whatever the tax status.
		Index.STAmount.Add(IndexAMT);
		Index.STQuantity.Add(IndexQTY);

		// The full hash test changes nothing here; both paths return the unchanged total.
		if (Detail.Status.IsFullHashItemSTS()) {
			return Index.TLAmount;
		}

		return Index.TLAmount;
	}

	/**
	 * Add the amount of a single setmenuitem to the tax totals of the index
	 *
	 * @param Index
	 * @param Amount
	 * @param TaxSTS
	 */
	private void CalculateTax(EIndexReg Index, EBCD Amount, int TaxSTS) {
		// Tax statuses outside 0 to 6 post nothing.
		switch (TaxSTS) {
			case 0:
				Index.TaxFree.Add(Amount);
				break;
			case 1:
				Index.Tax1.Add(Amount);
				break;
			case 2:
				Index.Tax2.Add(Amount);
				break;
			case 3:
				Index.Tax3.Add(Amount);
				break;
			case 4:
				Index.Tax4.Add(Amount);
				break;
			case 5:
				Index.Tax5.Add(Amount);
				break;
			case 6:
				Index.Tax6.Add(Amount);
				break;
		}
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

		// The display line works on a copy, so name replacement and sign changes do not reach the
		// registered detail.
		RegView ItemView = new RegView(MainActivity.getMainContext(), true);

		DtlData.CopyDetail(ItemView.DetailItem);

		ItemView.IsOldDtl = IsOldDtl;

		// Main line texts are formatted at level 0; dependent lines use their own level.
		int LevelNo = 0;

		List<AddOrderDB.AddOrderData> AddText = new AddOrderDB().GetAddOrderDataForDisplay(
				ItemView.DetailItem.RndCode,
				ItemView.DetailItem.PriceSft);

		// first add text with bit 1 set replaces the item name
		if (!(AddText.isEmpty())) {
			// The first additional text with bit 1 set replaces the item name; the remaining texts
			// are listed below the line.
			for (AddOrderDB.AddOrderData DispData : AddText) {

				if (!DispData.ItemPGM.GetBitData(1, 1))
					continue;
				ItemView.DetailItem.ItemName = DispData.OrderText;

				break;
			}
		}


		// Condiment and bottle link lines show amounts at their level and are inserted at the
		// cursor, or replace the last detail line.
		if (DtlData.DtlType == DTLTYPE.CONDIMENT_TYPE
				|| DtlData.DtlType == DTLTYPE.BOTTLELINK_TYPE) {

			// Refunded lines take the refund key's colour when it has one.
			if (RefoundKey.RefoundDetail.KeyTextColor != 0)
				if (DtlData.Status.IsRefundSTS()) {
					ItemView.DetailItem.KeyTextColor = RefoundKey.RefoundDetail.KeyTextColor;
				}

			if (DtlData.Status.IsHouseBonSTS()) {

				if (DtlData.Status.IsCustBonusCard()) {
					ItemView.SetDispData(MakeFMT.getInstance()
							.QuantityCharBonusCard(ItemView.DetailItem.Quantity,
									ItemView.DetailItem.ItemName,
									ItemView.DetailItem.ItemLevel));
				} else {
					ItemView.SetDispData(MakeFMT.getInstance()
							.QuantityCharHouseBon(
									ItemView.DetailItem.Quantity,
									ItemView.DetailItem.ItemName,
									ItemView.DetailItem.ItemLevel));
				}

			} else if (DtlData.Status.IsLaterPriceItem()) {
				ItemView.SetDispData(MakeFMT.getInstance().LaterCharAmount(
						ItemView.DetailItem.Quantity,
						ItemView.DetailItem.ItemName, ItemView.DetailItem.ItemLevel));
			} else {
				ItemView.SetDispData(MakeFMT.getInstance()
						.QuantityCharAmount(
								ItemView.DetailItem.Quantity,
								ItemView.DetailItem.ItemName,
								ItemView.DetailItem.Amount,
								ItemView.DetailItem.ItemLevel));
			}

			if (MainActivity.MainDisp.IsCursorDisplayed()
					|| RegStatus.getInstance().IsStatus(8388608)) {
				MainActivity.MainDisp.AddMainDisplayAtCursorPos(ItemView,
						true);
				// A line inserted at the cursor ends a pulldown restart.
				VoidKey.IsReStartPulldown = false;
			} else {
				// Without a cursor, the display's last detail line is removed and the new line
				// appended.
				MainActivity.MainDisp.RemoveLastDtlLine();
				MainActivity.MainDisp.AddMainDisplay(ItemView);
			}

		} else if (DtlData.DtlType == DTLTYPE.PREPARATION_TYPE) {

			// Preparation lines show only quantity and text.
			if (RefoundKey.RefoundDetail.KeyTextColor != 0)
				if (DtlData.Status.IsRefundSTS()) {
					ItemView.DetailItem.KeyTextColor = RefoundKey.RefoundDetail.KeyTextColor;
				}

			ItemView.SetDispData(MakeFMT.getInstance().QuantityChar(
					ItemView.DetailItem.Quantity,
					ItemView.DetailItem.ItemName, ItemView.DetailItem.ItemLevel));

			if (MainActivity.MainDisp.IsCursorDisplayed()
					|| RegStatus.getInstance().IsStatus(8388608)) {
				MainActivity.MainDisp.AddMainDisplayAtCursorPos(ItemView,
						true);
			} else {
				MainActivity.MainDisp.RemoveLastDtlLine();
				MainActivity.MainDisp.AddMainDisplay(ItemView);
			}

		} else {
			// Main lines are assembled from optional refund and red price header lines, the item
			// line and the additional texts.
			OutString WriteString = new OutString();

			// With a refund colour the refund header appears once for the sale, guarded by
			// RefoundKey.IsPrinted; without a colour every refunded line gets it.
			if (DtlData.Status.IsRefundSTS()) {
				if (RefoundKey.RefoundDetail.KeyTextColor != 0 && DtlData.Status.IsRefundSTS()) {
					ItemView.DetailItem.KeyTextColor = RefoundKey.RefoundDetail.KeyTextColor;
					// refund text only once
					if (!RefoundKey.IsPrinted) {
						WriteString.SetOutStringBuffer(MakeFMT.getInstance()
								.Char(new SpecialChar().GetRefoundString(), true, true, 0, false));
						ItemView.DetailItem.Status.SetPrintRFText();
					}
					RefoundKey.IsPrinted = true;
				} else {
					WriteString.SetOutStringBuffer(MakeFMT.getInstance()
							.Char(new SpecialChar().GetRefoundString(), true, true, 0, false));
				}
			}

			// Red price lines show either a marker or the old price and the negated discount,
			// depending on RedPriceKey.IsPrintPriceChg.
			if (DtlData.Status.IsRedPriceSTS()) {
				if (!RedPriceKey.IsPrintPriceChg) {
					WriteString.SetOutStringBuffer(MakeFMT.getInstance()
							.Char(new SpecialChar().GetRedPriceString(), true, true, 0, false));
				} else {
					WriteString.SetOutStringBuffer(MakeFMT.getInstance()
							.CharAmount(new SpecialChar().GetOldPriceString(), DtlData.Rate, false));

					EBCD Discount = new EBCD(DtlData.Discount);
					Discount.ChangeSign();
					WriteString.SetOutStringBuffer(MakeFMT.getInstance()
							.CharAmount(new SpecialChar().GetRedPriceString(), Discount, false));
				}
			}

			// House bon lines show no amount; bonus card lines have their own layout.
			if (DtlData.Status.IsHouseBonSTS()) {
				if (DtlData.Status.IsCustBonusCard()) {
					WriteString.SetOutStringBuffer(MakeFMT.getInstance()
							.QuantityCharBonusCard(
									ItemView.DetailItem.Quantity,
									ItemView.DetailItem.ItemName,
									ItemView.DetailItem.ItemLevel));
				} else {
					WriteString.SetOutStringBuffer(MakeFMT.getInstance()
							.QuantityCharHouseBon(
									ItemView.DetailItem.Quantity,
									ItemView.DetailItem.ItemName,
									LevelNo));
				}
			} else {
				// pledge is shown as negative value
				if (DtlData.Status.IsPledgeSTS() && !ItemView.DetailItem.Amount.IsMinus())
					ItemView.DetailItem.Amount.ChangeSign();

				// Weight lines show weight and amount, later price lines leave the amount blank,
				// and all others show quantity, price and amount.
				if (DtlData.Status.IsWeigthItemSts()) {
					WriteString.SetOutStringBuffer(MakeFMT.getInstance()
							.WeigthCharAmount(
									ItemView.DetailItem.Quantity,
									ItemView.DetailItem.ItemName,
									ItemView.DetailItem.Amount, LevelNo));
				} else if (DtlData.Status.IsLaterPriceItem()) {
					WriteString.SetOutStringBuffer(MakeFMT.getInstance()
							.LaterCharAmount(
									ItemView.DetailItem.Quantity,
									ItemView.DetailItem.ItemName, LevelNo));
				} else {
					WriteString.SetOutStringBuffer(MakeFMT.getInstance()
							.QuantityCharAmount(
									ItemView.DetailItem.Quantity,
									ItemView.DetailItem.ItemName,
									ItemView.DetailItem.Amount,
									ItemView.DetailItem.Price, LevelNo));
				}
			}

			// Additional texts without bit 1 follow the item line at the detail's level.
			if (!(AddText.isEmpty())) {
				for (AddOrderDB.AddOrderData DispData : AddText) {
					if (DispData.ItemPGM.GetBitData(1, 1) == true)
						continue;
					WriteString.SetString(MakeFMT.getInstance().AddChar(
							DispData.OrderText,
							ItemView.DetailItem.ItemLevel));
				}
			}

			// The item number is added when the display option asks for it.
			if (GeneralSysPGM.getInstance().IsDisplayItemNo())
				WriteString.SetString(MakeFMT.getInstance().DisplayStringNumber(ItemView.DetailItem.RndCode));

			ItemView.SetDispData(WriteString);
			MainActivity.MainDisp.AddMainDisplay(ItemView);
		}

	}

	// ##################################
	// ###    WRITE LINE TO RECEIPT   ###
	// ##################################
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		// Loads the detail's programming before formatting, so tax and zero price checks answer
		// for this line.
		ReadPGM(DtlData);

		PrintFMT WriteFMT = new PrintFMT(PrinterType);
		OutString PrintString = new OutString();

		// After a main item with a set menu, its dependent lines without an amount are left off
		// the receipt.
		if (PrintSetPrice && DTLTYPE.IsDepenceDtlType(DtlData.DtlType) && DtlData.Amount
				.IsZero()) {
			return PrintString;
		}

			// A tax change detail prints the changed tax status next to its amount.
			int TaxSTS = GetTaxStatus();

			// use the new tax value via changetax key
			if (DtlData.Status.IsTaxChangeSTS())
				TaxSTS = GetItemTaxStatus();

			// Receipt texts come from their own list; the first one with bit 1 set renames the
			// item on the passed detail itself.
			List<AddOrderDB.AddOrderData> AddText = new AddOrderDB()
					.GetAddOrderDataForReceipt(DtlData.RndCode,
							DtlData.PriceSft);

			// first add text with bit 1 set replaces the item name
			if (!(AddText.isEmpty()))
				for (AddOrderDB.AddOrderData DispData : AddText)
				{
					if (!DispData.ItemPGM.GetBitData(1, 1)) {
						continue;
					}

					DtlData.ItemName = DispData.OrderText;
					break;
				}

			// Pledge print status adds the LinkRndCode text above the line.
			if (DtlData.Status.IsPrintPledge())
			{
				PrintString.SetOutStringBuffer(WriteFMT.Char(DtlData.LinkRndCode,
						true, true, 0, true));
			}

			// Zero price items print nothing but that optional pledge text unless the option asks
			// for zero price items.
			if (IsZeroPrice() && !GeneralSysPGM.getInstance().IsPrintZeroPriceItem()) {
				return PrintString;

			} // if (IsZeroPrice())

			// Refund lines are headed by their LinkRndCode text or, without one, by the standard
			// refund text.
			if (DtlData.Status.IsRefundSTS()) {
				if (DtlData.LinkRndCode.trim().isEmpty())
					PrintString.SetOutStringBuffer(WriteFMT.Char(new SpecialChar().GetRefoundString(),
							true, true, 0, true));
				else
					PrintString.SetOutStringBuffer((WriteFMT.Char(DtlData.LinkRndCode.trim(),
							true, true, 0, true)));
			}

			// Print Price Change Status
			if (DtlData.Status.IsRedPriceSTS())
			{
				// The red price header shows either a marker or the old price and the negated
				// discount.
				if (!RedPriceKey.IsPrintPriceChg) {
					PrintString.SetOutStringBuffer(WriteFMT.Char(new SpecialChar().GetRedPriceString(),
							true, true, 0, false));
				} else {
					PrintString.SetOutStringBuffer(WriteFMT.CharAmount(new SpecialChar().GetOldPriceString(),
							DtlData.Rate));

					EBCD Discount = new EBCD(DtlData.Discount);
					Discount.ChangeSign();
					PrintString.SetOutStringBuffer(WriteFMT.CharAmount(new SpecialChar().GetRedPriceString(),
							Discount));
				}

			}

			// ### PRINT PRICE LEVEL BEFORE ITEM TEXT ###
			if (DtlData.Status.IsPrintRctPrcLVL()
					&& DTLTYPE.IsMainDtlType(DtlData.DtlType)) {
				// A price level text is printed above main items only, and only when one exists
				// for the level.
				String PrcLvlString = new SpecialChar().GetPrcLevelString(DtlData.PriceSft);

				if (!PrcLvlString.isEmpty()) {
					PrintString.SetOutStringBuffer(WriteFMT.Char(
							PrcLvlString, true, true, 0, true));
				}
			}

			// House bon lines print without price; dependent, preparation, weight and petrol lines
			// each have their own layout.
			if (DtlData.Status.IsHouseBonSTS()) {
				if (DtlData.Status.IsCustBonusCard()) {
					PrintString
							.SetOutStringBuffer(WriteFMT.QuantityCharBonusCard(
									DtlData.Quantity, DtlData.ItemName,
									DtlData.ItemLevel));
				} else {
					PrintString
							.SetOutStringBuffer(WriteFMT.QuantityCharHouseBon(
									DtlData.Quantity, DtlData.ItemName,
									DtlData.ItemLevel));
				}
			} else if (DtlData.DtlType == DTLTYPE.CONDIMENT_TYPE
					|| DtlData.DtlType == DTLTYPE.BOTTLELINK_TYPE)
			{
				// Condiment and bottle link lines pass the dependent set item flag to the
				// formatter with their tax status.
				PrintString.SetOutStringBuffer(WriteFMT.QuantityCharAmount(
						DtlData.Quantity, DtlData.ItemName, DtlData.Amount,
						DtlData.ItemLevel, TaxSTS, DtlData.Status.IsDepenceSetItem()));

			} else if (DtlData.DtlType == DTLTYPE.PREPARATION_TYPE) {
				PrintString.SetOutStringBuffer(WriteFMT.CharQuantity(
						DtlData.Quantity, DtlData.ItemName,
						DtlData.ItemLevel));

			} else if (DtlData.Status.IsWeigthItemSts()) {
				PrintString
						.SetOutStringBuffer(WriteFMT.WeigthCharPriceAmount(
								DtlData.Quantity, DtlData.ItemName,
								DtlData.Price, DtlData.Amount, TaxSTS));
			} else if (DtlData.DtlType == DTLTYPE.PETROL_TYPE) {
				// Petrol lines use a layout for their own decimal counts.
				PrintString.SetOutStringBuffer(WriteFMT
						.PetrolQuantityCharPriceAmount(DtlData.Quantity,
								DtlData.ItemName, DtlData.Price,
								DtlData.Amount, TaxSTS));
			} else
			{
				PrintString.SetOutStringBuffer(WriteFMT.QuantityCharPriceAmount(
						DtlData.Quantity, DtlData.ItemName, DtlData.Price,
						DtlData.Amount, TaxSTS));
			}


			// ###  ADDITIONAL TEXT LINE IF PROGRAMMED
			if (!(AddText.isEmpty())) {
				// Texts with bit 1 set are skipped because one of them already replaced the item
				// name.
				for (AddOrderDB.AddOrderData DispData : AddText) {

					if (DispData.ItemPGM.GetBitData(1, 1)) {
						continue;
					}

					PrintString.SetString(MakeFMT.getInstance().AddChar(
										DispData.OrderText,
										DtlData.ItemLevel));
				}
			}

			// The item number is printed below the line when the option is set.
			if (GeneralSysPGM.getInstance().IsPrintItemNo())
				PrintString.SetString(WriteFMT.PrintStringNumber(DtlData.RndCode));

			// Show SetPrice
			if (GeneralSysPGM.getInstance().IsSetMenuTotalPrice()) {
				// With set menu total prices, each main item decides for the dependent lines that
				// follow whether zero lines are hidden.
				if (DTLTYPE.IsMainDtlType(DtlData.DtlType)) {

					// This overwrites the instance ItemData.
					ItemData = new ItemDB().GetItemByRandomCode(
							DtlData.RndCode, DtlData.PriceSft);

					if (!ItemData.SetMenu.trim().isEmpty())
						PrintSetPrice = true;
					else
						PrintSetPrice = false;
				}
			}

			// Lines skipped above return an empty OutString, not null.
			return PrintString;

	}

	/**
	 * Write the item detail to the journal
	 *
	 * @param DtlData
	 * @param PrinterType
	 * @return the journal lines, null if the detail must not be printed
	 */
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		// Unlike the receipt, the journal takes its texts from the display list and returns null
		// for details marked as not printed.
		PrintFMT WriteFMT = new PrintFMT(PrinterType);

		OutString PrintString = new OutString();

		// Loads this detail's programming so its tax status is read, not the previous detail's.
		ReadPGM(DtlData);

		List<AddOrderDB.AddOrderData> AddText = new AddOrderDB()
				.GetAddOrderDataForDisplay(DtlData.RndCode,
						DtlData.PriceSft);

		// first add text with bit 1 set replaces the item name
		if (!(AddText.isEmpty()))

			for (AddOrderDB.AddOrderData DispData : AddText) {

				if (!DispData.ItemPGM.GetBitData(1, 1))
					continue;

				DtlData.ItemName = DispData.OrderText;
				break;
			}

		// The chosen tax status is printed in the recalculation header and beside the amount.
		int TaxSTS = GetTaxStatus();

		// use the new tax value via changetax key
		if (DtlData.Status.IsTaxChangeSTS())
			TaxSTS = GetItemTaxStatus();

		// The name may already have been replaced on the detail before this return.
		if (DtlData.Status.IsDontPrintSTS())
			return null;

			// -----  print RecalculatedValueIdentification -----
			if (DtlData.Status.IsTaxChangeSTS()) {
				// Tax changed lines are preceded by a centred recalculated tax line with the
				// status number.
				PrintString.SetStringBuffer(WriteFMT.CenterCharLine(new SpecialChar().GetReCalcTaxString()
								+ " " + TaxSTS));
			}


			// -----  Repeat RecalculatedDiscount -----
			if (DtlData.Status.IsDiscountSTS()) {
				// Discounted lines get a centred recalculated discount line.
				PrintString.SetStringBuffer(WriteFMT
						.CenterCharLine(new SpecialChar().GetReCalcDiscountString()));
			}

			// Refund lines are headed by their link text or the standard refund text.
			if (DtlData.Status.IsRefundSTS()) {
				if (!DtlData.LinkRndCode.trim().isEmpty())
					PrintString.SetOutStringBuffer(WriteFMT.Char(
							DtlData.LinkRndCode, true, true, 0, true));
				else
					// Standard
					PrintString.SetOutStringBuffer(WriteFMT.Char(
							new SpecialChar().GetRefoundString(), true, true, 0, true));
			}

			// Print Price Change Status
			if (DtlData.Status.IsRedPriceSTS())
			{
				// The journal prints the same red price header as the receipt.
				if (!RedPriceKey.IsPrintPriceChg) {
					PrintString.SetOutStringBuffer( WriteFMT.Char(new SpecialChar().GetRedPriceString(),
							true, true, 0, false));
				} else {
					PrintString.SetOutStringBuffer( WriteFMT.CharAmount(new SpecialChar().GetOldPriceString(),
							DtlData.Rate));

					EBCD Discount = new EBCD(DtlData.Discount);
					Discount.ChangeSign();
					PrintString.SetOutStringBuffer( WriteFMT.CharAmount(new SpecialChar().GetRedPriceString(),
							Discount));
				}
			}

			// ### PRINT PRICE LEVEL BEFORE ITEM TEXT ###
			if (DtlData.Status.IsPrintRctPrcLVL()
					&& DTLTYPE.IsMainDtlType(DtlData.DtlType)) {
				// A main item with receipt price level status shows its level text.
				String PrcLvlString = new SpecialChar().GetPrcLevelString(DtlData.PriceSft);
				if (!PrcLvlString.isEmpty()) {
					PrintString.SetOutStringBuffer((WriteFMT.Char(PrcLvlString,
							true, true, 0, true)));
				}
			}


			// New Message for Later Price Items
			if (DtlData.Status.IsNewPriceItem()) {
				// Lines priced later get the later price system message above them.
				PrintString.SetOutStringBuffer(WriteFMT.Char(SysMsg.GetPGMText(
						SysMsg.PGM_USE_LATER_PRICE), true, true, 0, true));
			}

				// Petrol lines use the general price and amount layout in the journal.
				if (DtlData.Status.IsHouseBonSTS()) {
					if (DtlData.Status.IsCustBonusCard()) {
						PrintString
								.SetOutStringBuffer(WriteFMT
										.QuantityCharBonusCard(
												DtlData.Quantity,
												DtlData.ItemName,
												DtlData.ItemLevel));
					} else {
						PrintString
								.SetOutStringBuffer(WriteFMT
										.QuantityCharHouseBon(
												DtlData.Quantity,
												DtlData.ItemName,
												DtlData.ItemLevel));
					}
				} else if (DtlData.DtlType == DTLTYPE.CONDIMENT_TYPE
						|| DtlData.DtlType == DTLTYPE.BOTTLELINK_TYPE)
				{
					// Condiment and bottle link lines print amounts at their level with the
					// dependent set flag.
					PrintString
							.SetOutStringBuffer(WriteFMT.QuantityCharAmount(
									DtlData.Quantity,
									DtlData.ItemName,
									DtlData.Amount, DtlData.ItemLevel, TaxSTS,
									DtlData.Status.IsDepenceSetItem()));
				} else if (DtlData.DtlType == DTLTYPE.PREPARATION_TYPE) {
					PrintString
							.SetOutStringBuffer(WriteFMT.CharQuantity(
									DtlData.Quantity,
									DtlData.ItemName,
									DtlData.ItemLevel));
				} else if (DtlData.Status.IsWeigthItemSts()) {
					PrintString
							.SetOutStringBuffer(WriteFMT
									.WeigthCharPriceAmount(DtlData.Quantity,
											DtlData.ItemName,
											DtlData.Price, DtlData.Amount,
											TaxSTS));
				} else {
						// Every other line shows quantity, text, unit price, amount and tax.
						PrintString.SetOutStringBuffer(WriteFMT
								.QuantityCharPriceAmount(DtlData.Quantity,
										DtlData.ItemName,
										DtlData.Price, DtlData.Amount,
										TaxSTS));
				}

				// ###  ADDITIONAL TEXT LINE IF PROGRAMMED
				if (!(AddText.isEmpty())) {
					// The remaining texts follow the line at its level.
					for (AddOrderDB.AddOrderData DispData : AddText) {
						if (DispData.ItemPGM.GetBitData(1, 1) == true)
							continue;

						PrintString.SetString(MakeFMT.getInstance()
								.AddChar(DispData.OrderText,
										DtlData.ItemLevel));
					}
				}


			// The item number is added when the print option is set.
			if (GeneralSysPGM.getInstance().IsPrintItemNo())
				PrintString.SetString(WriteFMT.PrintStringNumber(DtlData.RndCode));


		// The result is never empty here: every path adds at least the item line.
		return PrintString;

	}

	/**
	 * Write the item detail to the order printer
	 *
	 * @param DtlData
	 * @param PrinterType
	 */
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		// The printer type selects the format and line width used below.
		PrintFMT PrintFormat = new PrintFMT(PrinterType);
		OutString PrintString = new OutString();

		// The detail's programming decides the inverse colour of the order line.
		ReadPGM(DtlData);

		// first add text with bit 1 set replaces the item name
		List<AddOrderDB.AddOrderData> AddText = new AddOrderDB()
				.GetAddOrderDataForOrder(DtlData.RndCode,
						DtlData.PriceSft);

		// Order texts come from a separate list; the first one with bit 1 set renames the item on
		// the passed detail.
		if (!(AddText.isEmpty())) {
			for (AddOrderDB.AddOrderData DispData : AddText) {
				if (!DispData.ItemPGM.GetBitData(1, 1))
					continue;

				DtlData.ItemName = DispData.OrderText;
				break;
			}
		}


		// Order text of the additional item data replaces the item name
		String OrderName = DtlData.ItemName;

		// An order text in the additional data replaces the printed name, even after a rename
		// above.
		AddItemDB.AddItemData AddData = new AddItemDB()
				.GetItemByRandomCode(DtlData.RndCode,
						DtlData.PriceSft);

		// A record must exist and its text must not be blank.
		if (AddData.DBRecNo != 0 && !AddData.OrderText.trim().isEmpty())
			OrderName = AddData.OrderText;

		// Inverse printing is taken from the item programming.
		boolean KPColor = IsInverseKPColor();

		// for separator print
		if (DtlData.Status.IsPrintDashLine()) {
			// Separator lines frame the name with dashes and are never printed inverse.
			OrderName = "--- " + OrderName.trim() + " ---";
			KPColor = false;
		}

		// The line starts with the inverse sequence, the double font for 47-column printers when
		// big letters are set, or the normal font.
		if (KPColor) // Inverse
		{
			PrintString.SetString("\u001b|rvC");
		}
		else if (AddOrderPGM.getInstance().IsOrderInBigLetter()) {
			// Big letters apply only at MaxReceiptLen 47; other widths stay at normal font.
			if (PrintFormat.MaxReceiptLen == 47) {
				PrintString.SetString("\u001b|3C"); // DOUBLE_FONT
			} else {
				PrintString.SetString("\u001b|N"); // NORMAL_FONT
			}

		} else {
			PrintString.SetString("\u001b|N"); // NORMAL_FONT
		}

		// ### PRINT PRICE LEVEL BEFORE ITEM TEXT ###
		if (DtlData.Status.IsPrintOrderPrcLVL() && DTLTYPE.IsMainDtlType(DtlData.DtlType))
		{
			// A main item requesting its level on the order prints the level text first.
			String PrcLvlString = new SpecialChar().GetPrcLevelString(DtlData.PriceSft);
			if (!PrcLvlString.isEmpty()) {
				PrintString.SetOutStringBuffer(PrintFormat.Char(
						PrcLvlString,
						true, true, 0, true), GeneralSysPGM.getInstance().IsOrderInBigLetter());
			}
		}

		// House bon lines print the house bon marker, and a zero quantity is replaced by the entry
		// so the kitchen sees how many.
		if (DtlData.Status.IsHouseBonSTS()) {
			PrintString.SetOutStringBuffer( PrintFormat.Char(new SpecialChar().GetHouseBonString(),
					true, true, 0, true), GeneralSysPGM.getInstance().IsOrderInBigLetter());
			// This changes the passed detail's quantity.
			if (DtlData.Quantity.IsZero())
				DtlData.Quantity.SetEBCD(DtlData.Entry);
		}

		// Consecutive tax-changed main lines with the same key print the key name once; for
		// example, three lines with LinkFuncCode 7 print it only above the first.
		if (DtlData.Status.IsTaxChangeSTS() && DTLTYPE.IsMainDtlType(DtlData.DtlType)) {

			FunctionDB.FuncPGMData KeyData = new FunctionDB().GetFunctionKey(
					DtlData.LinkFuncCode, DtlData.LinkRndCode);

			// print the tax change key only once
			if (LastTaxChangeKey != DtlData.LinkFuncCode)
				PrintString.SetOutStringBuffer(PrintFormat.PrintDBLCenterCharInvers(
								KeyData.ItemText));

			// Lines without tax change reset the value, so the next tax change prints its header
			// again.
			LastTaxChangeKey = DtlData.LinkFuncCode; // Hold for next call
		} else if (!DtlData.Status.IsTaxChangeSTS())
			LastTaxChangeKey = 0;

		// A voided main line prints the original detail's order text inverted, or the void text
		// when the original is not found.
		if (DtlData.Status.IsVoidSTS() && DTLTYPE.IsMainDtlType(DtlData.DtlType))
		{
			// original detail of the void
			EDetailReg VoidData = MainActivity.MainDisp.GetVoidDtl(DtlData.DtlPos,
					DtlData.VoidDtlType);

			if (VoidData != null) {
				PrintString.SetOutStringBuffer(PrintFormat.PrintDBLCenterCharInvers(new VoidKey()
						.WriteOrder(VoidData, PrinterType).GetAllString()));
			} else
				PrintString.SetOutStringBuffer(PrintFormat.PrintDBLCenterCharInvers(new SpecialChar().GetVoidString()));
		}

		// Cancelled lines carry an inverted cancel header.
		if (DtlData.Status.IsCancelSTS()) // Print Cancelname
		{
			PrintString.SetOutStringBuffer(  PrintFormat.PrintDBLCenterCharInvers(new SpecialChar().GetCancelString()));
		}

		// Types 101 and 107 print price and amount with the dash line flag, type 102 prints
		// without amounts, and all other types get pledge, refund and font handling first.
		switch (DtlData.DtlType) {
			case 101:
			case 107:
				PrintString.SetOutStringBuffer(PrintFormat.OrderQuantityCharAmount(
						DtlData.Quantity,
						OrderName,
						DtlData.Price,
						DtlData.Amount,
						DtlData.ItemLevel,
						DtlData.RndCode, KPColor, DtlData.Status.IsPrintDashLine()));

				break;

			// Type 102 prints quantity and text only.
			case 102:
				PrintString.SetOutStringBuffer(PrintFormat.OrderQuantityChar(
						DtlData.Quantity,
						OrderName,
						DtlData.ItemLevel, KPColor, DtlData.Status.IsPrintDashLine()));

				break;

			default:

				// Pledge lines are headed by the pledge return text.
				if (DtlData.Status.IsPledgeSTS())
					PrintString
							.SetStringBuffer(PrintFormat.DblCenterCharLine(new SpecialChar().GetPledgeRetoureString()));

				if (DtlData.Status.IsRefundSTS()) {
					if (!DtlData.LinkRndCode.trim().isEmpty())
						PrintString
								.SetOutStringBuffer((PrintFormat.PrintDBLCenterCharInvers(DtlData.LinkRndCode)));
					else
						PrintString
								.SetOutStringBuffer(PrintFormat.PrintDBLCenterCharInvers(new SpecialChar().GetRefoundString()));
				}

				// Big letters switch to the double font again before the item line on 47-column
				// printers.
				if (AddOrderPGM.getInstance().IsOrderInBigLetter()) {
					if (PrintFormat.MaxReceiptLen == 47)
						PrintString.SetString("\u001b|3C"); // DOUBLE_FONT
				}

				PrintString.SetOutStringBuffer(PrintFormat.OrderQuantityCharAmount(
						DtlData.Quantity,
						OrderName,
						DtlData.Price,
						DtlData.Amount,
						DtlData.ItemLevel,
						DtlData.RndCode, KPColor, false));

				break;
		}


		// ### PRINT ADDITIONAL DETAIL TEXT
			if (!(AddText.isEmpty()))
				for (AddOrderDB.AddOrderData DispData : AddText) {

					if (DispData.ItemPGM.GetBitData(1, 1) == true)
						continue;
					PrintString.SetString( PrintFormat.OrderChar(DispData.OrderText, DtlData.ItemLevel));
				}

			// Separator and dash line options add their lines after the texts.
			if (DtlData.IsSeparatorPrint) {
				PrintString.SetStringBuffer(PrintFormat.PrintAddLine());
			}

			if (DtlData.DashLinePrint) {
				PrintString.SetStringBuffer(PrintFormat.PrintDashLine());
			}


		// The order line always ends with the item line and any programmed texts.
		return PrintString;
	}

	/**
	 * Accumulates the item into the last detail if both are the same item
	 *
	 * @param DetailItem
	 * @param ItemData
	 * @return boolean
	 */
	private boolean IsRepeatLastItem(EDetailReg DetailItem, ItemDB.ItemPGMData ItemData) {
		// Do not accumulate
		if (GeneralSysPGM.getInstance().DoNoItemAccumulation())
			return false;

		// get the last normal item
		RegView LastDetail = MainActivity.MainDisp.GetLastDetail();
		// Bottle links take part in the comparison, so only items with the same link merge.
		boolean WithOutBtlLink = true;
		// Refund status at the time of the call keeps every refunded item on its own line.
		boolean IsRFStatus = RegStatus.getInstance().IsStatus(4);

		// no accumulation of petrol items
		if (DetailItem.DtlType == DTLTYPE.PETROL_TYPE)
			return false;

		// Without a previous normal line there is nothing to merge into.
		if (LastDetail == null)
			return false;

		// Lines already printed as immediate orders stay separate.
		if (LastDetail.DetailItem.Status.IsImmediateOrderSTS())
			return false;

		if (ItemData.BottleLink.trim().length() > 0)
			WithOutBtlLink = false;

		// CompareNormalItem decides whether the two details are the same item; every other test
		// only rules merging out.
		if (!PrintLibrary.getInstance().CompareNormalItem(
				LastDetail.DetailItem, DetailItem, WithOutBtlLink))
			return false;

		// Do Not Accumulate Refound Items
		if (IsRFStatus)
			return false;

		// Refunded lines are never merged.
		if (LastDetail.DetailItem.Status.IsRefundSTS() && !IsRFStatus)
			return false;

		// Chain bon single order lines merge only with each other.
		if (LastDetail.DetailItem.IsSingleOrderItem != DetailItem.IsSingleOrderItem)
			return false;

		if (LastDetail.DetailItem.Status.IsVoidSTS())
			return false;

		if (LastDetail.DetailItem.Status.IsNewTaxChangeSTS() && !DetailItem.Status.IsNewTaxChangeSTS())
			return false;

		if (LastDetail.DetailItem.Status.IsPledgeSTS() && !DetailItem.Status.IsPledgeSTS())
			return false;

		// Only quantities with at most 2 decimal digits merge, so weighed quantities stay on
		// separate lines.
		if (LastDetail.DetailItem.Quantity.GetDecimalDigit() <= 2 && DetailItem.Quantity.GetDecimalDigit() <= 2)
		{
			// Add expects 4-decimal quantities on the line it changes.
			LastDetail.DetailItem.Quantity.SetDpCt(4);
			LastDetail.DetailItem.Entry.SetDpCt(4);

			// Add receives the new quantity through the static Entry, raises the link count and
			// updates the keypad; ExecuteKey then skips display, posting and journal for the new
			// detail.
			Add(LastDetail, false, true, true, false);

			return true;
		}

		return false;
	}

	/**
	 * True only when the last normal line has the same code, the type matching the item's
	 * programmed type and the same price level, so a free price is recalled only for that item.
	 */
	private boolean IsSameLastItem(ItemDB.ItemPGMData ItemData) {

		// get the last normal item
		RegView LastDetail = MainActivity.MainDisp.GetLastDetail();
		if (LastDetail == null)
			return false;

		if (!DTLTYPE.IsItemDtlType(LastDetail.DetailItem.DtlType))
			return false;

		// The last line's code is stored trimmed, so the item code is trimmed before the
		// comparison.
		if (LastDetail.DetailItem.RndCode.compareTo(ItemData.RandomCode.trim()) == 0)
		{
			int DtlType;

			// Programmed type 2 maps to preparation, 3 to condiment, 4 to pledge item, 6 to
			// petrol, and all others to plain item lines, the same mapping ExecuteKey uses.
			switch (ItemData.ItemType) {
				case 2:
					DtlType = DTLTYPE.PREPARATION_TYPE;
					break;
				case 3:
					DtlType = DTLTYPE.CONDIMENT_TYPE;
					break;
				case 4:
					DtlType = DTLTYPE.BOTTLEITEM_TYPE;
					break;
				case 6:
					DtlType = DTLTYPE.PETROL_TYPE;
					break;
				default:
					DtlType = DTLTYPE.PLU_TYPE;
					break;
			}

			// The same code registered as another line type does not count.
			if (LastDetail.DetailItem.DtlType != DtlType)
				return false; // wrong itemtype

			// Different price levels keep the remembered free price from being reused.
			if (LastDetail.DetailItem.PriceSft == ItemData.PriceLevel)
				return true;
		}

		return false;
	}

	/**
	 * Accumulates a link item into the last detail of the same type
	 *
	 * @return boolean
	 */
	private boolean IsRepeatLastDepenceItem(EDetailReg DetailItem)
	{
		// Merges a link line into the last detail view whenever both have the same detail type,
		// without comparing codes.
		RegView LastDetail = MainActivity.MainDisp.GetLastDetailView();
		if (LastDetail == null)
			return false;

		// Any other type of last line leaves the link line to be created.
		if (!(DetailItem.DtlType == LastDetail.DetailItem.DtlType))
			return false;

		// Add works on 4-decimal quantities.
		LastDetail.DetailItem.Quantity.SetDpCt(4);
		LastDetail.DetailItem.Entry.SetDpCt(4);

		// This merge does not raise the main line's link count and does not update the keypad or
		// customer display.
		Add(LastDetail, false, false, false, false);
		return true;
	}


	/**
	 * Item keys need no function code, so this does nothing.
	 */
	@Override
	public void SetFuncCode(int FuncCode) {
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
	{
		// Posts one stored detail to the calculation files. The signs of quantity, discount and,
		// for pledges, amount are changed on the passed detail itself.
		ReadPGM(DtlData); // pgm to variables

		// A copy of the context is used, so the reverse flag and clerk number do not change the
		// shared context.
		CalFileContext.CalContext NBCalContext = CalFileContext.getInstance().GetCopyOfContext();
		// Cancelled lines are posted in reverse.
		NBCalContext.CalReverse = DtlData.Status.IsCancelSTS();
		NBCalContext.ClerkNo.SetEBCD( Index.CurrentClerkNo);


		EBCD Qty = new EBCD();
		EBCD NetAMT;

		// The flag is reset at the start of each detail's file posting.
		HasFullHashItem = false;

		// reverse signs for quantity and discounts
		if (DtlData.Status.IsVoidSTS()) {
			// A void always gets a negative quantity, and its discount sign is negated.
			if (DtlData.Quantity.IsMinus() == false)
				DtlData.Quantity.ChangeSign();
			DtlData.Discount.ChangeSign();
		}
		// Cancel negates only the discount; the quantity is reversed through the context.
		if (DtlData.Status.IsCancelSTS()) {
			DtlData.Discount.ChangeSign();
		}
		// Refund and refund calculation statuses negate the quantity once more.
		if (DtlData.Status.IsRefundSTS() || DtlData.Status.IsRFCalcSTS()) {
			DtlData.Quantity.ChangeSign();
		}

		// Qty is the quantity counted in the financial totals.
		Qty.SetEBCD(DtlData.Quantity);

		// A later priced line from an earlier check that is not voided counts no quantity, only
		// its amount.
		if (DtlData.Status.IsNewPriceItem()
				&& !DtlData.Status.IsVoidSTS()
				&& DtlData.Status.IsOldDtlSTS()) {
			Qty.Clear();
		}

		// Preparation lines never count quantity.
		if (DtlData.DtlType == DTLTYPE.PREPARATION_TYPE)
			Qty.Clear();

		// Hash, full hash and discount calculation lines do not enter the gross financial total.
		if (!DtlData.Status.IsHashItemSTS() && !DtlData.Status.IsFullHashItemSTS() && !DtlData.Status.IsCalcDiscSTS()) {
			CalFileData.getInstance().CalFinGross(Qty, DtlData.Amount, NBCalContext);
		}


		// Pledge amounts are negated before the pledge and grand totals.
		if (DtlData.Status.IsPledgeSTS())
			DtlData.Amount.ChangeSign();


		// Type 107 posts as pledge out, type 109 as pledge in or out by pledge status, and every
		// other type to the item files.
		switch (DtlData.DtlType) {
			case 107:
				CalFileData.getInstance().CalFilePledgeOut(DtlData, NBCalContext);
				break;

			case 109:
				if (DtlData.Status.IsPledgeSTS())
					CalFileData.getInstance().CalFilePledgeIn(DtlData, NBCalContext);
				else
					CalFileData.getInstance().CalFilePledgeOut(DtlData, NBCalContext);
				break;

			default:
				// The category totalizers run only with hotel software setting 2 and at least one
				// of the two totalizers enabled.
				CalFileData.getInstance().CalItemFile(DtlData, NBCalContext);

					// Totalizer for categories
					if (GeneralSysPGM.getInstance().GetHotelSoftware() == 2) {
						if (GeneralSysPGM.getInstance().UseFinCategoryTotalizer() || GeneralSysPGM.getInstance().UseRoomChargeTotalizer()) {
							ReadPGM(DtlData);

							// Room charge lines go to the room charge totalizer, all others to the
							// financial category totalizer, each offset by its own base from the
							// item's category.
							if (!DtlData.Status.IsRoomCharge())
								if (GeneralSysPGM.getInstance().UseFinCategoryTotalizer())
									CalFileData.getInstance().CalFixAmount((GetCategory() + 57), DtlData.Amount, 1, NBCalContext);

							if (DtlData.Status.IsRoomCharge())
								if (GeneralSysPGM.getInstance().UseRoomChargeTotalizer())
									CalFileData.getInstance().CalFixAmount((GetCategory() + 65), DtlData.Amount, 1, NBCalContext);

						}
					}

				break;
		}

		// Full hash items stay out of the grand total.
		if (!DtlData.Status.IsFullHashItemSTS()) {
			NetAMT = new EBCD();
			TaxCalc TaxCalculation = new TaxCalc();

			// The grand total gets the value from GetGrossFromAmount, counted as 2 for negative or
			// cancelled lines and as 1 otherwise.
			int TaxStatus = GetTaxStatus();
			NetAMT.SetEBCD(TaxCalculation.GetGrossFromAmount(TaxStatus, DtlData.Amount));
			if (DtlData.Amount.IsMinus() || DtlData.Status.IsCancelSTS())
				CalFileData.getInstance().GrandTotal(2, NetAMT, NBCalContext);
			else
				CalFileData.getInstance().GrandTotal(1, NetAMT, NBCalContext);
		}


		// ### COMMISION CALCULATION

		ClerkDB.ClerkPGMData ClerkData = new ClerkDB.ClerkPGMData();

		// Commission is computed for the last clerk of the index, not the current one.
		new ClerkDB().GetClerkBySecretNo(Index.LastClerkNo, ClerkData);

		ClerkDataPGM ClerkPGM = new ClerkDataPGM();
		ClerkPGM.ReadPGM(ClerkData.ClerkPGM);

		// Provisions 1 to 9 are checked; each applies only when both the item and the clerk enable
		// it.
		for (int loop = 1; loop < 10; loop++)
		{
			if (IsProvision(loop) && ClerkPGM.IsProvision(loop)) {
				ProvisionDB.ProvRateData ProvData;

				ProvData = new ProvisionDB().GetProvisionByRecNo(loop);
				EBCD Amount = new EBCD();

				TaxCalc TaxCalculation = new TaxCalc();

				int TaxStatus = GetTaxStatus();

				// Each commission starts from the net amount of the line under its tax status.
				Amount.SetEBCD(TaxCalculation.GetNetFromAmount(TaxStatus,
						DtlData.Amount));

				Amount.SetDpCt(EBCD.GetAmtDpCt());
				// The net amount at amount decimals times the provision rate, shifted two digits
				// right, is posted to fixed total 22.
				Amount.Mul(ProvData.Rate);

				Amount.ShiftRigth(2);

				CalFileData.getInstance().CalFixAmount(22, Amount, 1, NBCalContext);

			}
		} // for

		// Free mix and match lines record their amount and quantity under the link code.
		if (DtlData.Status.IsMMFreeItem()) {
			CalFileData.getInstance().CalcMixMatch(DtlData.LinkRndCode, DtlData.Amount, DtlData.Quantity, NBCalContext);
		}
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData)
	{
		// Delivery lines produce an empty result for the display list.
		OutString DisplayString = new OutString();

		if (DtlData.Status.IsDeliveryItemSTS())
			return DisplayString;

		List<AddOrderDB.AddOrderData> AddText = new AddOrderDB()
				.GetAddOrderDataForDisplay(DtlData.RndCode,
						DtlData.PriceSft);

		// first add text with bit 1 set replaces the item name
		if (!(AddText.isEmpty())) {
			// The first additional text with bit 1 set renames the item on the passed detail.
			for (AddOrderDB.AddOrderData DispData : AddText) {

				if (!DispData.ItemPGM.GetBitData(1, 1))
					continue;
				DtlData.ItemName = DispData.OrderText;

				break;
			}
		}


		// Later priced lines show the later price message first.
		if (DtlData.Status.IsNewPriceItem()) {
			DisplayString.SetOutStringBuffer(MakeFMT.getInstance().Char(
					SysMsg.GetPGMText(SysMsg.PGM_USE_LATER_PRICE), true, true, 0,
					true));
		}

		// no item line for discounted items except in separate check or receipt view
		if (DtlData.Status.IsDiscountSTS() && !DtlData.Status.IsVoidSTS()
				&& !DtlData.Status.IsCancelSTS()
				&& !SepCheckMain.IsSepCheckDisplayed
				&& !SepChkActivity.IsSepCheckRunning
				&& !ReceiptView.ReceiptMode) {
			// Discounted lines are hidden unless voided, cancelled, or shown in the separate check
			// or receipt view.
			return DisplayString;
		}

			// Only main lines get the refund header.
			if (DtlData.Status.IsRefundSTS())
				if (DTLTYPE.IsMainDtlType(DtlData.DtlType))
					DisplayString.SetOutStringBuffer(MakeFMT.getInstance().Char(
							new SpecialChar().GetRefoundString(), true, true, 0, true));

			// Red price lines show their header followed by quantity, text and amount.
			if (DtlData.Status.IsRedPriceSTS())
			{
				if (!RedPriceKey.IsPrintPriceChg) {
					DisplayString.SetOutStringBuffer(MakeFMT.getInstance().Char(
							new SpecialChar().GetRedPriceString(),
							true, true, 0, false));
				} else {
					DisplayString.SetOutStringBuffer((MakeFMT.getInstance()
							.CharAmount(
									new SpecialChar().GetOldPriceString(),
									DtlData.Rate, false)));

					EBCD Discount = new EBCD(DtlData.Discount);
					Discount.ChangeSign();

					DisplayString.SetOutStringBuffer((MakeFMT.getInstance()
							.CharAmount(
									new SpecialChar().GetRedPriceString(),
									Discount, false)));
				}
				DisplayString.SetOutStringBuffer((MakeFMT.getInstance()
						.QuantityCharAmount(DtlData.Quantity,
								DtlData.ItemName,
								DtlData.Amount, DtlData.ItemLevel)));

			} // if (IsRedPriceSTS())
			else
			{
				// House bon lines show no amount, later price lines show no price, and other lines
				// show price and amount.
				if (DtlData.Status.IsHouseBonSTS()) {
					if (DtlData.Status.IsCustBonusCard()) {
						DisplayString
								.SetOutStringBuffer((MakeFMT.getInstance()
										.QuantityCharBonusCard(
												DtlData.Quantity,
												DtlData.ItemName,
												DtlData.ItemLevel)));
					} else {
						DisplayString
								.SetOutStringBuffer((MakeFMT.getInstance()
										.QuantityCharHouseBon(
												DtlData.Quantity,
												DtlData.ItemName,
												DtlData.ItemLevel)));
					}

				} else if (DtlData.Status.IsLaterPriceItem()) {
					DisplayString
							.SetOutStringBuffer((MakeFMT.getInstance()
									.LaterCharAmount(DtlData.Quantity,
											DtlData.ItemName,
											DtlData.ItemLevel)));
				} else if (!SepCheckMain.IsSepCheckDisplayed
						&& !SepChkActivity.IsSepCheckRunning) {

					// Outside the separate check screens, the normal layout is used.
					DisplayString
							.SetOutStringBuffer((MakeFMT.getInstance()
									.QuantityCharAmount(DtlData.Quantity,
											DtlData.ItemName,
											DtlData.Amount,
											DtlData.Price,
											DtlData.ItemLevel)));

				} else {
					// Separate check screens use their own layout.
					DisplayString
							.SetOutStringBuffer((MakeFMT.getInstance()
									.SepQuantityCharAmount(
											DtlData.Quantity,
											DtlData.ItemName,
											DtlData.Amount,
											DtlData.Price,
											DtlData.ItemLevel)));
				}

			}

		// Remaining texts and, if enabled, the item number follow the line.
		if (!(AddText.isEmpty())) {
			for (AddOrderDB.AddOrderData DispData : AddText) {

				if (DispData.ItemPGM.GetBitData(1, 1) == true)
					continue;

				DisplayString
						.SetString(MakeFMT.getInstance().AddChar(
								DispData.OrderText,
								DtlData.ItemLevel));
			}
		}

		if (GeneralSysPGM.getInstance().IsDisplayItemNo()) {
			DisplayString.SetString(MakeFMT.getInstance().DisplayStringNumber(
					DtlData.RndCode));
		}

		return DisplayString;
	}

	/**
	 * Must run on the same instance before ExecuteKey. Kind 0 sets the fixed price, kind 1 sets
	 * the weight as the multiply quantity, and any call marks the next item as scanned.
	 */
	public void SetScanCodeData(int KindOfScanItem, EBCD NewPrice,
			EBCD Weigth) {
		TypeOfItem = 0;

		// A non-zero fixed price replaces the programmed price and, for an unknown code, is loaded
		// into the keypad for the price entry.
		if (KindOfScanItem == 0)
			FixedPrice.SetEBCD(NewPrice);

		// The weight then scales the quantity through the multiply key data.
		if (KindOfScanItem == 1) // Weigth
			MainActivity.KeyPad.MulKeyData.SetMulDirect(Weigth);

	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
	{
		// Kinds other than 1 and 2, and detail types not listed, return zero.
		EBCD Amount = new EBCD();

		// Kind 2 returns the line amount for the listed item types, plus the computed tax when the
		// tax uses calculation type 2.
		if (KindOfReCalc == 2) {
			switch (DtlData.DtlType) {
				case 100:
				case 101:
				case 107:
				case 109:
				case 112:
				case 113:
					Amount.SetEBCD(DtlData.Amount);
					ReadPGM(DtlData);

					int TaxSTS = GetTaxStatus();

					// use the new tax value via changetax key
					if (DtlData.Status.IsTaxChangeSTS())
						TaxSTS = GetItemTaxStatus();

					TaxCalc TaxCalculation = new TaxCalc();
					TaxCalc.TaxData CurTaxData = TaxCalculation.GetTaxData(TaxSTS);

					// add the tax for tax calculation type 2
					if (CurTaxData.CalType == 2)
					{
						// The tax is computed from a copy set to 0 decimals, leaving Amount's
						// decimals unchanged.
						EBCD CalcTax = new EBCD(Amount);
						CalcTax.SetDpCt(0);

						// For example, when the tax calculation returns 0.19 for an amount of
						// 1.00, the method returns 1.19.
						Amount.Add(TaxCalculation.DoTaxCalculation(TaxSTS, CalcTax).Ta);
					}
					break;
			} // switch
		}

		// Kind 1 returns the amount of four item types unless the item is closed for discounts.
		if (KindOfReCalc == 1) {
			ReadPGM(DtlData);
			if (!IsDiscountClosedItem()) {
				switch (DtlData.DtlType)
				{
					case 100:
					case 101:
					case 112:
					case 113:
						Amount.SetEBCD(DtlData.Amount);
						break;
				}
			}
		}

		return Amount;
	}

	// Add the dependent details of a main item
	private int AddDepenceItem(RegView MainDataView)
	{
		// Returns the result of the last dependent line handled, or 0 when the main line has no
		// links.
		int rsp = 0;

		if (MainDataView.DetailItem.LinkItemCt == 0)
			return rsp;

		// The range comes from the main display; its first entry is skipped and the loop handles
		// the lines after it.
		List<RegView> RangeData = MainActivity.MainDisp
				.GetRangeOfDetailData(MainDataView);

		Iterator<RegView> ite = RangeData.iterator();
		ite.next();
		while (ite.hasNext()) {

			RegView UpdateDetail = ite.next();

			// Item discount types 41 and 42 are recalculated for the new main quantity; types 101,
			// 102 and 107 receive the quantity added to the main line.
			if (UpdateDetail != null)
				switch (UpdateDetail.DetailItem.DtlType) {
					case 41:
					case 42:
						rsp = new DiscountKey().ReCalcItemDiscount(UpdateDetail, MainDataView, CurrentReg.getInstance().GetCurrentIndex(),
								CalFileContext.getInstance().GetCurrentContext());
						break;
					case 101:
					case 102:
					case 107:
						// Add is called without sound, counter increase or keypad update, so only
						// the main line's change is shown.
						rsp = Add(UpdateDetail, false, false, false, false);
						break;
				}
		}

		return rsp;
	}

	// Void the dependent details of a main item
	private int VoidDepenceItem(RegView MainDataView) {

		// Walks the same range as the add cascade: discounts are recalculated and dependent lines
		// are voided with the multiply quantity still set, returning the last result.
		int rsp = 0;

		if (MainDataView.DetailItem.LinkItemCt == 0)
			return rsp;

		List<RegView> RangeData = MainActivity.MainDisp
				.GetRangeOfDetailData(MainDataView);

		Iterator<RegView> ite = RangeData.iterator();
		ite.next();
		while (ite.hasNext()) {
			RegView UpdateDetail = ite.next();

			if (UpdateDetail != null)
				switch (UpdateDetail.DetailItem.DtlType) {

					case 41:
					case 42:
						rsp = new DiscountKey().ReCalcItemDiscount(UpdateDetail, MainDataView, CurrentReg.getInstance().GetCurrentIndex(),
								CalFileContext.getInstance().GetCurrentContext());

						break;
					case 101:
					case 102:
					case 107:
						rsp = Void(UpdateDetail, false, false);
						break;
				}
		}
		return rsp;
	}


	// Calc the Price of a SetMenu from its main items
	private EBCD GetPriceFromSetMenu(String SetMenuName, int PrcLvl) {
		// Sums the type 0 entries of a set menu. Each entry counts with its maximum quantity, or 1
		// when that is zero, and uses its own price or, without one, the item's price at the given
		// level.
		EBCD Price = new EBCD(); // holds the full price of the setitem

		List<SetMenuDB.SetMenuData> AllSetData = new SetMenuDB()
				.GetSetMenuData(SetMenuName);

		for (SetMenuDB.SetMenuData SetData : AllSetData) {

			if (SetData.Type == 0)
			{

				// A zero maximum still counts as one unit of the item.
				EBCD Qty = new EBCD(SetData.MaxQTY);
				if (SetData.MaxQTY.IsZero())
					Qty.SetInt(1);

				if (SetData.Price.IsZero()) {

					// take the item price
					ItemDB.ItemPGMData MyItemData = new ItemDB.ItemPGMData();
					// For example, item A with no set price, item price 3.00 and maximum 2 adds
					// 6.00; item B with set price 1.50 and maximum 0 adds 1.50, giving 7.50.
					MyItemData = new ItemDB().GetItemByRandomCode(
							SetData.RandomCode.trim(), PrcLvl);
					// multiply with quantity
					MyItemData.Price.Mul(Qty);
					Price.Add(MyItemData.Price);
				} else {
					// multiply with quantity
					SetData.Price.Mul(Qty);
					// Entries of other types do not count toward the set price.
					Price.Add(SetData.Price);
				} // else

			}
		}

		// An unknown set menu or one without type 0 entries gives a zero price.
		return Price;
	}

	/**
	 * Item keys compute no discounts here; both discount methods return null.
	 */
	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData,
			List<EDetailReg> Detail) {
		return null;
	}

	/**
	 * Item keys contribute no function report lines, so an empty list is returned.
	 */
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,
															  int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
	{
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

		return FuncPrintData;

	}

}
