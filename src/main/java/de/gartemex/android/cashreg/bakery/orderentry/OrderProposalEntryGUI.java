/*
 * Runs the order-proposal entry screen. It loads proposal rows from a numbered pre-order table
 * into a shared list, lets the user move a cursor over them and overwrite each row's advice or
 * customer quantity, keeps running totals, prints an order ticket and finally writes the rows as
 * sales records. CreateOrderDisplay builds the layout and loads the data, and onClick and
 * ExecuteFunkKey route keypad, row and function-key presses. ModifyAdviceItem validates an entry
 * and CalcNewOrderValue adjusts the totals step by step, while CalculateOrderValue recomputes them
 * from scratch. Nearly all state is static, so the cursor, quantity column, totals and prompt step
 * persist between calls until SavePreOrder resets them. StartScheduleSave drives the
 * print-and-save path without the screen.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.OrderEntry.OrderAdviceDB;
import de.gartemex.android.cashreg.database.OrderEntry.PreOrderEntryDB;
import de.gartemex.android.cashreg.database.OrderEntry.PreorderKeysDB;
import de.gartemex.android.cashreg.database.OrderEntry.ProductionDaysDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.pgm.OrderProposalKeyPGM;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;

/**
 * Acts as the click handler for every button built on the screen and as the RspFunc target;
 * getInstance returns the last instance that built the display.
 */
public class OrderProposalEntryGUI implements RspFunc, View.OnClickListener, View.OnLongClickListener {
	public static Context MyContext;
	/**
	 * Root view of the screen, added to the main activity layout by CreateOrderDisplay and removed
	 * again on ESC or after saving.
	 */
	public static RelativeLayout MainLayout;
	private static Activity MyActivity;
	public static ErrorGuide PGMErrorGuide;
    /**
     * Function-key record whose ItemPGM supplies the print options read by PrintOrderTicket; set
     * by CreateOrderDisplay from the key record number or by StartScheduleSave from the key name.
     */
    public static FunctionDB.FuncPGMData FuncData;
	private static OrderProposalEntryGUI OrderInstance;
	
	public static Guidance OrderGuide;

	public static OrderKeyPad OrderKeyPad = new OrderKeyPad();
	private static OrderMainWindow OrderMainWindow = new OrderMainWindow();
	private static OrderHeadArea OrderHeadArea = new OrderHeadArea();
	private static OrderInfoDispArea OrderInfoDisp = new OrderInfoDispArea();
	private static OrderFuncKeyArea OrderFuncKey = new OrderFuncKeyArea();
	
	/**
	 * Working copy of all rows of the current pre-order table; the list index is the 1-based
	 * CurrentRecNo minus one, and edits stay here until SavePreOrderData or SavePreOrder writes
	 * them back.
	 */
	private static List<PreOrderEntryDB.PreOrderData> AllPreData = new ArrayList<PreOrderEntryDB.PreOrderData>();

	/**
	 * Table number of the previous CreateOrderDisplay call; opening a different table restarts the
	 * cursor at row 1, otherwise the old row is kept.
	 */
	private static int LastDataBaseNo = 1;
	
	/**
	 * 1-based cursor row, always passed through SetCursor or SetPageCursor, whose returned value
	 * is stored back.
	 */
	private static int CurrentRecNo = 1;
	/**
	 * Which quantity column the cursor edits: 1 is the advice quantity, 2 the customer quantity,
	 * the latter reachable only when CustQtyAllowed.
	 */
	private static int QtySide = 1;

	/**
	 * Lowest view id treated as a function key in onClick.
	 */
	public static int KeyButtonID = ScreenID.GetScreenID(ScreenID.Function_1_ID);

	/**
	 * Shared parser for a row's OrderPGM; methods re-read it for the row at hand, so its settings
	 * belong to whichever row was read last.
	 */
	public static OrderAdvicePGM AdvicePGM = new OrderAdvicePGM();

	/**
	 * Running totals shown in the info area, one for advice quantities and one for customer
	 * quantities.
	 */
	public static EBCD PreOrderValue = new EBCD();
	public static EBCD CustomerValue = new EBCD();
    /**
     * Quantity checked, and for some order logics rewritten, by GetCorrectValue.
     */
    public static EBCD MultiplyQty = new EBCD();

	/**
	 * Both flags are taken from the first row's program when that row is of kind 3 or 4; otherwise
	 * they keep their previous values.
	 */
	public static boolean CustQtyAllowed = false;
	public static boolean IsOptimoBVS = false;

	/**
	 * Step of the closing prompt: 0 before any answer, 1 after the print question was answered;
	 * while above 0, row and function-key presses are ignored.
	 */
	public static int PreDataState = 0;
	/**
	 * True while the screen is open; StartScheduleSave returns at once when set.
	 */
	public static boolean IsInPreOrder = false;

	public OrderGuidance PreOrderGuide;

	/**
	 * Table number passed to PreOrderEntryDB for loading, writing back and clearing.
	 */
	private int PreDataBaseNo = 1;
	
	/**
	 * Builds the full-screen layout and its areas, loads table DataBaseNo into AllPreData and
	 * shows the cursor row; KeyRecNo selects the function-key record for FuncData. With an empty
	 * table only the empty areas are shown, and IsInPreOrder is set in both cases.
	 */
	public void CreateOrderDisplay(int DataBaseNo, int KeyRecNo) {
	    int KeyPGMRecNo = KeyRecNo;

	    MyContext = MainActivity.getMainContext();
	    MyActivity = MainActivity.GetActivity();
	    
		MainLayout = new RelativeLayout(MyContext);
		RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainActivity.getMainLayout().addView(MainLayout, ImageLayout);

		MainLayout.setBackgroundColor(0xff6495ed);
		PGMErrorGuide = new ErrorGuide(MyContext, MainLayout);
		PreOrderGuide = new OrderGuidance(MyContext, MainLayout);

		// The cursor is kept when the same table is reopened; a different table starts at row 1.
		if (LastDataBaseNo != DataBaseNo) {
			CurrentRecNo = 1;
			LastDataBaseNo = DataBaseNo;
		}
		
		OrderInstance = this;

        PreDataBaseNo = DataBaseNo;

        FunctionDB FuncTable = new FunctionDB();
        FuncData = FuncTable.GetFuncCodeByRecNo(KeyPGMRecNo);


		Display display = MyActivity.getWindowManager().getDefaultDisplay();

		PGMErrorGuide = new ErrorGuide(MyContext, MainLayout);
		OrderGuide = new Guidance();
		
		OrderKeyPad.CreateKeypadArea(MyContext, MainLayout);
		OrderMainWindow.CreateMainWindow(MyContext, MainLayout, display);
		OrderHeadArea.CreateHeadArea(MyContext, MainLayout, display, MyActivity);
		OrderInfoDisp.CreateInfoArea(MyContext, MainLayout, display);
		OrderFuncKey.CreateFuncKeyArea(MyContext, MainLayout, display);
		
		AllPreData.clear();
		AllPreData.addAll(new PreOrderEntryDB(PreDataBaseNo).GetAllPreOderData());
		// Everything below indexes AllPreData by CurrentRecNo, so it only runs when at least one
		// row exists.
		if (AllPreData.size() > 0) {
			AdvicePGM.ReadPGM(AllPreData.get(0).OrderPGM);
            if ((AdvicePGM.GetKindOfItemLine() == 3) || (AdvicePGM.GetKindOfItemLine() == 4)) {
                CustQtyAllowed = AdvicePGM.CustQtyAllowed();
                IsOptimoBVS = AdvicePGM.IsOptimoBVS();
            }

            OrderMainWindow.ShowAllItems(AllPreData);
            // SetCursor may hand back a different row, for example when the table now has fewer
            // rows than before, and its result replaces CurrentRecNo before the head lines read
            // that row.
            CurrentRecNo = OrderMainWindow.SetCursor(CurrentRecNo, QtySide, true);

            OrderHeadArea.SetHeadLineCustomer(AllPreData.get(CurrentRecNo - 1).CustNumber);
            OrderHeadArea.SetHeadLineDate(AllPreData.get(CurrentRecNo - 1).OrderDate);
            OrderHeadArea.SetHeadLineProductionDay(AllPreData.get(CurrentRecNo - 1).OrderPGM);

            OrderInfoDisp.ShowOrderInfo(true, AllPreData.get(CurrentRecNo - 1));
            // Posted so the message box appears after the rows are drawn; if the cursor row lies
            // beyond the first page, the page containing it is shown.
            new Handler().postDelayed( //warten bis die Ergebnisse angezeigt werden, anschl. Infotext angeigen
			new Runnable() {
				@Override
				public void run() {
					OrderGuide.CreateExternalGuidanceMSGBox(new OrderAdviceDB().GetCharDataDirect(18).trim(),
                            MyContext, MainLayout);
                    if (CurrentRecNo > OrderMainWindow.MaxItemsPerPage) {
                        OrderMainWindow.SetPageCursor(CurrentRecNo, 1, true);
                    }
				} }, 10);

			// Runs after the 10 ms message; CalculateOrderValue ends with ClearGuidanceMSGBox, so
			// that message disappears once the totals are shown.
			new Handler().postDelayed( //warten bis die Ergebnisse angezeigt werden, anschl. Bestellwert berechnen
			new Runnable() {
				@Override
				public void run() {
							CalculateOrderValue();
						} }, 30);
		}

		IsInPreOrder = true;
	}

	public static synchronized OrderProposalEntryGUI getInstance() {
		return OrderInstance;
	}


	public Context GetMainContext() {
		return MyContext;
	}
	
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}

	@Override
	public int ExecuteScanner(String EANCode) {
		return 0;
	}
	
	@Override
	public int ExecuteDallasKey(String DallasID) {
		return 0;
	}
	
	@Override
	public int ExecuteNFCKey(String NFCID) {
		return 0;
	}

	@Override
	public int ExecuteDelButton() {
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		return 0;
	}

	@Override
	public boolean onLongClick(View view) {
	
		return false;
	}

	/**
	 * Dispatches by view id in a fixed order: the prompt OK and Cancel buttons, the keypad Enter
	 * key, then item rows (ids above ItemButtonID) and finally function keys (ids from KeyButtonID
	 * upward). Because the item test comes first, any id above the item base is treated as a row.
	 * Each click first clears a shown error.
	 */
	@Override
	public void onClick(final View view) {
		int ViewID = view.getId();
		PGMErrorGuide.ClearError();

		if (ViewID == PGMScreenIds.GetScreenID(PGMScreenIds.KEY_OK_ID)) {
			// Prompt step 0 with OK: the step advances to 1, a message is shown and the ticket
			// prints 50 ms later; PrintOrderTicket then opens the second prompt because the step
			// is already 1.
			if (PreDataState == 0) {
                PreOrderGuide.ClearGuide();
				PreDataState++;
				new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						OrderGuide.CreateExternalGuidanceMSGBox(new OrderAdviceDB().
								GetCharDataDirect(19).trim(), MyContext, MainLayout);
					}
				}, 10);

				new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						PrintOrderTicket(false);
					}
				}, 50);
			} else
			if (PreDataState == 1) {
                PreOrderGuide.ClearGuide();
                new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						OrderGuide.CreateExternalGuidanceMSGBox(new OrderAdviceDB().
								GetCharDataDirect(23).trim(), MyContext, MainLayout);
					}
				}, 10);

				new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						SavePreOrder();
					}
				}, 50);
				IsInPreOrder = false;
			}

		} else
		if (ViewID == PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID)) {
            PreOrderGuide.ClearGuide();
			// Cancel at step 0 skips printing and goes straight to the second prompt; Cancel at
			// step 1 returns to step 0 without saving.
			if (PreDataState == 0){
				PreDataState++;
				new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						PreOrderGuide.CreateResponceGuide("Bestellvorschlag",
								new OrderAdviceDB().GetCharDataDirect(22));
					}
				}, 100);
			} else {
				PreDataState = 0;
			}
		} else
		if (ViewID == ScreenID.GetScreenID(ScreenID.Key_OK_ID)) {
            // Keypad Enter builds the quantity from the ten-key buffer. With a pending multiply
            // and no digits, 1 is used as the base, so the result is the multiply quantity for one
            // unit.
            EBCD Entry = new EBCD();
            Entry.SetEBCD(OrderKeyPad.KeyPadData.TenKey);
            if (Entry.IsZero() && OrderKeyPad.MulKeyData.IsMul()) {
                Entry.SetInt(1);
            }

            if (OrderKeyPad.MulKeyData.IsMul()) {
                Entry.SetEBCD(OrderKeyPad.MulKeyData.GetMulQuantity(Entry));
            }

            // Storing the entry normally advances the cursor, so the head and info areas are
            // refreshed afterwards for the new cursor row.
            SetItemOrderValue(Entry);
			OrderKeyPad.ClearKeyPadData(true);

            OrderHeadArea.SetHeadLineCustomer(AllPreData.get(CurrentRecNo - 1).CustNumber);
            OrderHeadArea.SetHeadLineDate(AllPreData.get(CurrentRecNo - 1).OrderDate);
            OrderHeadArea.SetHeadLineProductionDay(AllPreData.get(CurrentRecNo - 1).OrderPGM);

            OrderInfoDisp.ShowOrderInfo(true, AllPreData.get(CurrentRecNo - 1));

		} else
		if (ViewID > ScreenID.GetScreenID(ScreenID.ItemButtonID)) {
            // Rows can't be selected while the closing prompt is active.
            if (PreDataState > 0) {
                return;
            }

			// The row number is the view id's offset above the item base, e.g. base + 4 selects
			// row 4.
			int NewRecNo = (view.getId() - ScreenID.GetScreenID(ScreenID.ItemButtonID));
			// Tapping the row that already has the cursor switches between the advice and customer
			// columns, only when customer quantities are allowed.
			if ((NewRecNo == CurrentRecNo) && (CustQtyAllowed)) {
				if (QtySide == 2) {
					QtySide = 1;
                } else {
					QtySide = 2;
                }
            }
			CurrentRecNo = NewRecNo;
			CurrentRecNo = OrderMainWindow.SetCursor(CurrentRecNo, QtySide, true);
			
			OrderHeadArea.SetHeadLineCustomer(AllPreData.get(CurrentRecNo - 1).CustNumber);
			OrderHeadArea.SetHeadLineDate(AllPreData.get(CurrentRecNo - 1).OrderDate);
            OrderHeadArea.SetHeadLineProductionDay(AllPreData.get(CurrentRecNo - 1).OrderPGM);

			OrderInfoDisp.ShowOrderInfo(true, AllPreData.get(CurrentRecNo - 1));
		} else
		if (ViewID >= KeyButtonID) {
			if (PreDataState > 0) {
				return;
			}

            // The key's database record number, not its view id, selects the function in
            // ExecuteFunkKey.
            KeyButton ClickedKey = (KeyButton) OrderFuncKey.KeyWindow.findViewById(view.getId());
			if (ClickedKey != null) {
			    ExecuteFunkKey(ClickedKey.GetKeyDBRecNo());
            }
		}
	}

	/**
	 * Looks up the function code of a pre-order key record and applies it: navigation, column
	 * switch, jump to an item number, zeroing a quantity, printing a copy, leaving the screen or
	 * opening the closing prompt. Codes not listed do nothing.
	 */
	private void ExecuteFunkKey(int DBRecNo) {
		PreorderKeysDB KeysDB = new PreorderKeysDB();

        FunctionDB.FuncPGMData KeyData = KeysDB.GetFuncCodeByRecNo(DBRecNo);

		switch (KeyData.FunctionCode) {
			case FuncCode.FC_UP:
				// Up and down move one row; the boolean handed to SetCursor differs by direction,
				// and the row it returns is kept.
				CurrentRecNo --;
				CurrentRecNo = OrderMainWindow.SetCursor(CurrentRecNo, QtySide, false);
				break;

			case FuncCode.FC_DOWN:
				CurrentRecNo ++;
				CurrentRecNo = OrderMainWindow.SetCursor(CurrentRecNo, QtySide, true);
				break;

            case FuncCode.FC_PAGEUP:
				// Paging moves by MaxItemsPerPage rows, e.g. page-down from row 3 with 10 rows per
				// page asks for row 13, and SetPageCursor decides the row actually shown.
				CurrentRecNo -= OrderMainWindow.MaxItemsPerPage;
                CurrentRecNo = OrderMainWindow.SetPageCursor(CurrentRecNo, QtySide, false);
                break;

            case FuncCode.FC_PAGEDOWN:
				CurrentRecNo += OrderMainWindow.MaxItemsPerPage;
                CurrentRecNo = OrderMainWindow.SetPageCursor(CurrentRecNo, QtySide, false);
                break;

			case FuncCode.FC_HOME:
                CurrentRecNo = OrderMainWindow.SetPageCursor(1, QtySide, false);
				break;
				
			case FuncCode.FC_END:
                // End targets the last row, whose 1-based number equals the list size.
                CurrentRecNo = OrderMainWindow.SetPageCursor(AllPreData.size(), QtySide, true);
                break;

			case FuncCode.FC_LEFT:
                // Column switches are ignored unless customer quantities are allowed, which keeps
                // QtySide at 1.
                if (CustQtyAllowed) {
                    QtySide = 1;
                    OrderMainWindow.SetCursor(CurrentRecNo, QtySide, true);
			    }
				break;
				
			case FuncCode.FC_RIGHT:
                if (CustQtyAllowed) {
                    QtySide = 2;
                    OrderMainWindow.SetCursor(CurrentRecNo, QtySide, true);
			    }
				break;

			case FuncCode.FC_ITEMNO:
                // The ten-key buffer is read as an item code; a result of 0 means no row has that
                // code and is reported as a wrong number.
                int CurRec = GetCurrentRecFromPluNo(OrderKeyPad.KeyPadData.TenKey);

				if (CurRec == 0) {
	                OrderKeyPad.ClearKeyPadData(true);
	                PGMErrorGuide.CreateError(ErrorNo.ERR_WRONG_DEPTNO);
				} else {
	                // Jumps to the found row. With a pending multiply, the multiply quantity for
	                // one unit is stored in the advice column, which moves the cursor on, so the
	                // row is selected again afterwards.
	                CurrentRecNo = OrderMainWindow.SetPageCursor(CurRec, QtySide, false);
	                EBCD Entry = new EBCD(1);
	                if (OrderKeyPad.MulKeyData.IsMul()) {
	                    QtySide = 1;
	                    Entry.SetEBCD(OrderKeyPad.MulKeyData.GetMulQuantity(Entry));
	                    SetItemOrderValue(Entry);
	                }

	                OrderKeyPad.ClearKeyPadData(true);
	                CurrentRecNo = OrderMainWindow.SetPageCursor(CurRec, QtySide, false);
				}
				break;

			// An empty EBCD stores zero on the cursor row through the same validation as a typed
			// value, so a kind 1 row, a nonzero minimum or an order-unit rule can still reject it.
			case FuncCode.FC_VOIDCOR:
				EBCD ZeroEntry = new EBCD();
				SetItemOrderValue(ZeroEntry);
				OrderKeyPad.ClearKeyPadData(true);
				break;

			// Prints a copy ticket without touching the prompt step.
			case FuncCode.FC_RECEIPT:
				new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						OrderGuide.CreateExternalGuidanceMSGBox(new OrderAdviceDB().
								GetCharDataDirect(19).trim(), MyContext, MainLayout);
					}
				}, 10);

				new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						PrintOrderTicket(true);
					}
				}, 50);
				break;

			// ESC writes the edited rows back to the pre-order table, so they reappear on the next
			// visit, and removes the screen; nothing goes to the sales data.
			case FuncCode.FC_ESC:
				SavePreOrderData();
				IsInPreOrder = false;

				MainLayout.removeAllViews();
				MainActivity.getMainLayout().removeView(MainLayout);
				
				break;

			case FuncCode.FC_ORDERENTRY:
				// Opens the first closing prompt; the answers arrive through the OK and Cancel
				// branches of onClick.
				PreOrderGuide.CreateResponceGuide("Bestellvorschlag", new OrderAdviceDB().GetCharDataDirect(27));
				break;
		}


        // After moves and item jumps the head lines and info area follow the cursor row; this
        // covers the codes numerically between FC_UP and FC_END plus FC_ITEMNO.
        if (((KeyData.FunctionCode >= FuncCode.FC_UP) && (KeyData.FunctionCode <= FuncCode.FC_END)) || (KeyData.FunctionCode == FuncCode.FC_ITEMNO)) {
            OrderHeadArea.SetHeadLineCustomer(AllPreData.get(CurrentRecNo - 1).CustNumber);
            OrderHeadArea.SetHeadLineDate(AllPreData.get(CurrentRecNo - 1).OrderDate);
            OrderHeadArea.SetHeadLineProductionDay(AllPreData.get(CurrentRecNo - 1).OrderPGM);
            OrderInfoDisp.ShowOrderInfo(true, AllPreData.get(CurrentRecNo - 1));
        }
	}


	/**
	 * Converts every row except kind 3 and 4 lines into sales records and bulk-inserts them. It
	 * then clears the pre-order table and resets the cursor, column, function-key threshold and
	 * prompt step before removing the screen. Returns 0 in every case.
	 */
	private int SavePreOrder() {
		List <ContentValues> ContentData = new ArrayList<ContentValues>();
        OrderEntrySalesDB SalesDB = new OrderEntrySalesDB();


	    for (PreOrderEntryDB.PreOrderData MyPreData : AllPreData) {
            OrderEntrySalesDB.OrderEntryData CurOderData = new OrderEntrySalesDB.OrderEntryData();

            EBCD AdviceQty = new EBCD(MyPreData.Advice_QTY);

            AdvicePGM.ReadPGM(MyPreData.OrderPGM);

            // Kind 3 and 4 rows are printed as headings, so they produce no sales record.
            if ((AdvicePGM.GetKindOfItemLine() == 3)
                    || (AdvicePGM.GetKindOfItemLine() == 4)) {
               continue;
            }

            CurOderData.Level = PreDataBaseNo;
            CurOderData.RandomCode = MyPreData.RandomCode;
            CurOderData.ItemText = MyPreData.ItemText;

            // For order logic 1 and 3 the advice is multiplied by the unit quantity at three
            // decimals, and a zero unit quantity leaves it unchanged; e.g. advice 4 with unit 6 is
            // saved as 24.
            if ((MyPreData.OrderLogic == 1) || (MyPreData.OrderLogic == 3)) {
                EBCD UnitQty = new EBCD(MyPreData.Unit_QTY);
                UnitQty.SetDpCt(3);
                AdviceQty.SetDpCt(3);

                if (!UnitQty.IsZero()) {
                    AdviceQty.Mul(UnitQty);
                }
            }

            CurOderData.Quantity.SetEBCD(AdviceQty);
            // The Info code is chosen by delivery weekday; with IsOptimoBVS, weekdays 0 to 5 each
            // get their own code and any other weekday leaves Info as created.
            if (IsOptimoBVS) {
                switch (MyPreData.DeliveryWeekDay) {
                    case 0:
                        CurOderData.Info = 240;
                        break;

                    case 1:
                        CurOderData.Info = 241;
                        break;

                    case 2:
                        CurOderData.Info = 242;
                        break;

                    case 3:
                        CurOderData.Info = 243;
                        break;

                    case 4:
                        CurOderData.Info = 244;
                        break;

                    case 5:
                        CurOderData.Info = 245;
                        break;
                }

            } else {
                // Without IsOptimoBVS only kind 2 rows use the weekday, with weekdays outside 2 to
                // 5 sharing the code of the default branch; all other rows get one fixed code.
                if (AdvicePGM.GetKindOfItemLine() == 2) {
                    switch (MyPreData.DeliveryWeekDay) {
                        case 2:
                            CurOderData.Info = 242;
                            break;

                        case 3:
                            CurOderData.Info = 243;
                            break;

                        case 4:
                            CurOderData.Info = 244;
                            break;

                        case 5:
                            CurOderData.Info = 245;
                            break;

                        default:
                            CurOderData.Info = 241;
                            break;
                    }
                } else {
                    CurOderData.Info = 240;
                }
            }

            CurOderData.Date = MyPreData.OrderDate;

            ContentData.add(SalesDB.getContentData(CurOderData));

            // A nonzero customer quantity adds a second record for the same row with its own Info
            // code, only when customer quantities are allowed.
            if (!MyPreData.Customer_QTY.IsZero() && CustQtyAllowed) {
                CurOderData.Quantity = MyPreData.Customer_QTY;
                CurOderData.Info = 246;

                ContentData.add(SalesDB.getContentData(CurOderData));
            }

		}

        // The table is cleared only after the bulk insert has been called.
        SalesDB.DoBulkInsert(ContentData);
        new PreOrderEntryDB(PreDataBaseNo).DoClearDatabase();
        PreDataBaseNo = 1;
        CurrentRecNo = 1;
        QtySide = 1;
        KeyButtonID = ScreenID.GetScreenID(ScreenID.Function_1_ID);
        PreDataState = 0;

        // Removing the layout is wrapped so that a screen that isn't shown, as when called from
        // StartScheduleSave, doesn't stop the method after the data is written.
        try {
            MainLayout.removeAllViews();
            MainActivity.getMainLayout().removeView(MainLayout);
        }
        catch (Exception e) {
        }

		return 0;
	}

	/**
	 * Recomputes both totals from all rows and shows them. Rows are skipped when their program
	 * excludes them from the order value or when they are of kind 2, 3 or 4. Each line value is
	 * the converted quantity times the price, shifted right one digit; the special price is used
	 * unless it is zero, in which case the normal price applies.
	 */
	private void CalculateOrderValue() {
		EBCD Price = new EBCD();
		EBCD AdviceQty = new EBCD();
		EBCD CustomerQty = new EBCD();


		PreOrderValue.Clear();
		CustomerValue.Clear();

	    for (PreOrderEntryDB.PreOrderData PreData : AllPreData) {
            AdvicePGM.ReadPGM(PreData.OrderPGM);
            if (!AdvicePGM.Add2OrderValue()) {
                continue;
            }

            if ((AdvicePGM.GetKindOfItemLine() == 3)
                    || (AdvicePGM.GetKindOfItemLine() == 4)) {
                continue;
            }

            if (AdvicePGM.GetKindOfItemLine() == 2) {
                continue;
            }

            CustomerQty.SetEBCD(PreData.Customer_QTY);

			AdviceQty.SetEBCD(PreData.Advice_QTY);

			Price.SetEBCD(PreData.Special_Price);
			if (Price.IsZero()) {
				Price.SetEBCD(PreData.Normal_Price);
            }

            // The advice quantity goes through GetNewAdviceQty, so for multiplying order logics
            // units become pieces before pricing; e.g. advice 2 with unit 6 is priced as 12.
            AdviceQty.SetEBCD(GetNewAdviceQty(AdviceQty, PreData));
			AdviceQty.Mul(Price);
			AdviceQty.ShiftRigth(1);

			PreOrderValue.Add(AdviceQty);

            // The customer quantity is converted the same way only when the row's program applies
            // order logic to customer entries.
            if (!CustomerQty.IsZero()) {
                if (AdvicePGM.CustOrderWithLogic()) {
                    CustomerQty.SetEBCD(GetNewAdviceQty(CustomerQty, PreData));
                    CustomerQty.Mul(Price);
                } else {
                    CustomerQty.Mul(Price);
                }
            CustomerQty.ShiftRigth(1);

			CustomerValue.Add(CustomerQty);
    		}
        }

		OrderInfoDisp.ShowCurrentValue(PreOrderValue);
        OrderInfoDisp.ShowCustomerValue(CustomerValue);

        OrderGuide.ClearGuidanceMSGBox();

	}


	/**
	 * Adjusts one total for a single changed quantity instead of recomputing: the old quantity's
	 * value is subtracted and the new one's added, each priced as in CalculateOrderValue and set
	 * to two decimals. IsAdviceQty picks PreOrderValue, otherwise CustomerValue. Zero quantities
	 * contribute nothing, so changing 3 to 0 only subtracts.
	 */
	private void CalcNewOrderValue(PreOrderEntryDB.PreOrderData PreData, EBCD OldValue, EBCD NewValue, boolean IsAdviceQty) {

		EBCD Price = new EBCD();
		EBCD Temp = new EBCD();

		AdvicePGM.ReadPGM(PreData.OrderPGM);

		Price.SetEBCD(PreData.Special_Price);
		if (Price.IsZero()) {
			Price.SetEBCD(PreData.Normal_Price);
        }

		if (!IsAdviceQty) {
            CustomerValue.SetDpCt(2);
            if (AdvicePGM.CustOrderWithLogic()) {
                if (!OldValue.IsZero()) {
				    Temp.SetEBCD(GetNewAdviceQty(OldValue, PreData));
                    Temp.Mul(Price);
                    Temp.ShiftRigth(1);
                    Temp.SetDpCt(2);
                    CustomerValue.Sub(Temp);
                }
                if (!NewValue.IsZero()) {
				    Temp.SetEBCD(GetNewAdviceQty(NewValue, PreData));
                    Temp.Mul(Price);
                    Temp.ShiftRigth(1);
                    Temp.SetDpCt(2);
                    CustomerValue.Add(Temp);
                }
            } else {
				if (!OldValue.IsZero()) {
                    Temp.SetEBCD(OldValue);
                    Temp.Mul(Price);
                    Temp.ShiftRigth(1);
                    Temp.SetDpCt(2);
                    CustomerValue.Sub(Temp);
                }
                if (!NewValue.IsZero()) {
                    Temp.SetEBCD(NewValue);
                    Temp.Mul(Price);
                    Temp.ShiftRigth(1);
                    Temp.SetDpCt(2);
                    CustomerValue.Add(Temp);
                }
            }
		} else {
            if (!OldValue.IsZero()) {
                Temp.SetEBCD(GetNewAdviceQty(OldValue, PreData));
                Temp.Mul(Price);
                Temp.ShiftRigth(1);
                Temp.SetDpCt(2);
                PreOrderValue.Sub(Temp);
            }
            if (!NewValue.IsZero()) {
                Temp.SetEBCD(GetNewAdviceQty(NewValue, PreData));
                Temp.Mul(Price);
                Temp.ShiftRigth(1);
                Temp.SetDpCt(2);
                PreOrderValue.Add(Temp);
            }
		}

		OrderInfoDisp.ShowCurrentValue(PreOrderValue);
        OrderInfoDisp.ShowCustomerValue(CustomerValue);
	}

    /**
     * Checks the shared MultiplyQty against the row's order logic and returns false when it
     * doesn't fit the logic's unit. Several logics rewrite MultiplyQty, multiplying or dividing it
     * by UnitQty, before the range check, and logics 89 and 96 halve the caller's UnitQty. Logics
     * not listed return true without any check.
     */
    boolean GetCorrectValue(PreOrderEntryDB.PreOrderData PreData, EBCD UnitQty, EBCD MinQty, EBCD MaxQty) {

        EBCD CalcQty = new EBCD(MultiplyQty);

        AdvicePGM.ReadPGM(PreData.OrderPGM);

        switch (PreData.OrderLogic) {
            case 80:
            case 81:
                // Logics 80 and 81 reject a value with any decimal digit as reported by
                // GetDecimalDigit.
                if (MultiplyQty.GetDecimalDigit() > 0) {
                    return false;
                }
                break;

            case 82:
            case 85:
                if (MultiplyQty.GetDecimalDigit() > 0) {
                    return false;
                }
                // Logics 82 and 85 also require no decimal digits, then replace MultiplyQty by its
                // product with UnitQty.
                CalcQty.Mul(UnitQty);
                MultiplyQty.SetEBCD(CalcQty);
                break;

            case 83:
            case 84:
                break;

            case 86:
                // Logic 86 requires the quotient by UnitQty to have no decimals, e.g. 12 with unit
                // 6 passes and 13 fails; MultiplyQty stays unchanged.
                CalcQty.Div(UnitQty);
                if (CalcQty.GetDecimalDigit() > 0) {
                    return false;
                }
                break;

            case 89:
            case 96:
                // Logics 89 and 96 require MultiplyQty to leave no remainder by half the unit
                // quantity; UnitQty is halved in place.
                UnitQty.Div(2);
                CalcQty.Mod(MultiplyQty, UnitQty);
                if (!CalcQty.IsZero()) {
                    return false;
                }
                break;

            case 88:
            case 98:
            case 100:
            case 101:
            case 103:
            case 104:
            case 112:
                if (MultiplyQty.GetDecimalDigit() > 0) {
                    return false;
                }
                break;

            case 87:
            case 99:
            case 102:
            case 105:
                // These logics store the quotient by UnitQty in MultiplyQty and reject it when it
                // has decimals.
                CalcQty.Div(UnitQty);
                MultiplyQty.SetEBCD(CalcQty);
                if (MultiplyQty.GetDecimalDigit() > 0) {
                    return false;
                }
                break;

            case 97:
                // CalcQty is set to 500 with the decimal count then set to 3; MultiplyQty must
                // leave no remainder by it, and MultiplyQty is then multiplied by UnitQty.
                CalcQty.SetDpCt(0);
                CalcQty.SetInt(500);
                CalcQty.SetDpCt(3);

                CalcQty.Mod(MultiplyQty, CalcQty);
                if (!CalcQty.IsZero()) {
                    return false;
                }
                CalcQty.SetEBCD(MultiplyQty);
                MultiplyQty.Mul(UnitQty);
                break;


            case 113:
            case 115:
                // For logics 113 and 115, a nonzero remainder by the same constant ends the switch
                // and goes straight to the range check; a zero remainder falls through into the
                // checks of 114.
                CalcQty.SetDpCt(0);
                CalcQty.SetInt(500);
                CalcQty.SetDpCt(3);

                CalcQty.Mod(MultiplyQty, CalcQty);
                if (!CalcQty.IsZero()) {
                    break;
                }

            case 114:
                // Logic 114 requires no decimal digits and stores CalcQty modulo UnitQty in
                // MultiplyQty; on fall-through CalcQty already holds the remainder computed above.
                // That result must then leave no remainder by the constant.
                if (MultiplyQty.GetDecimalDigit() > 0) {
                    return false;
                }

                MultiplyQty.Mod(CalcQty, UnitQty);

                CalcQty.SetInt(500);
                CalcQty.SetDpCt(3);

                CalcQty.Mod(MultiplyQty, CalcQty);
                if (!CalcQty.IsZero()) {
                    return false;
                }
                break;

            default:
                return true;
        }

        // Range check, where a zero maximum or minimum means no limit: a value above the maximum
        // fails, and one below the minimum passes only when the program allows overriding the
        // minimum and the value isn't zero.
        if ((MultiplyQty.GetCompareResult(MaxQty) > 0) && (MaxQty.GetCompareResult(0) > 0)) {
            return false;
        } else
            if ((MultiplyQty.GetCompareResult(MinQty) < 0) && (MinQty.GetCompareResult(0) > 0)) {
                return ((AdvicePGM.MinQtyOverride()) && (!MultiplyQty.IsZero()));
            }

            return true;
    }


    /**
     * Validates Entry for the cursor row and stores it in the column chosen by QtySide, updating
     * the totals and the display, then moves the cursor to the next row. Returns 0 or an ErrorNo
     * code; on error nothing is stored and the cursor stays.
     */
    private int ModifyAdviceItem(PreOrderEntryDB.PreOrderData PreData, EBCD Entry) {

		EBCD OrgQty = new EBCD();
		EBCD UnitQty = new EBCD();
		EBCD CalcQty = new EBCD();
		EBCD MinQty = new EBCD();
		EBCD MaxQty = new EBCD();
        PreOrderEntryDB.PreOrderData MainData = null;
        int StoreRecord = CurrentRecNo - 1;
        int MainItemRec = -1;
		int ErrNo = 0;

		// All checks below read the entry with three decimals.
		Entry.SetDpCt(3);

		AdvicePGM.ReadPGM(PreData.OrderPGM);
		// A kind 1 row takes the sum of kind 2 rows below it, kept up by the update at the end, so
		// its advice column can't be typed into.
		if ((AdvicePGM.GetKindOfItemLine() == 1) && (QtySide == 1)) {
			return ErrorNo.ERR_WRONGKEY;
		} else
		if ((AdvicePGM.GetKindOfItemLine() == 2)) {
            // For a kind 2 row, the loop searches upward for the nearest kind 1 row so its sum can
            // be updated. If none exists, the loop ends with MainItemRec at -1 and no sum is
            // changed. AdvicePGM then holds the program of the last row read, which the checks
            // below use.
            for (MainItemRec = StoreRecord; MainItemRec >= 0; MainItemRec --) {
                MainData = AllPreData.get(MainItemRec);
                AdvicePGM.ReadPGM(MainData.OrderPGM);
                if (AdvicePGM.GetKindOfItemLine() == 1) {
                    break;
                }
            }
		}


		if (QtySide == 1) {
			MinQty.SetEBCD(PreData.Min_QTY);
			MaxQty.SetEBCD(PreData.Max_QTY);
			
            UnitQty.SetEBCD(PreData.Unit_QTY);

			// The unit quantity may be scaled by ten, and a zero unit counts as 1 so CalcQty is
			// never divided by zero.
			if (AdvicePGM.OrderQtyX10()) {
				UnitQty.ShiftLeft(1);
            }
			if (UnitQty.IsZero()) {
				UnitQty.SetInt(1);
            }
			CalcQty.SetEBCD(Entry);
			CalcQty.Div(UnitQty);

			switch (PreData.OrderLogic) {
				case 7:
					// Logic 7 requires no decimal digits and at least one unit, e.g. unit 6
					// rejects 4.
					if ((Entry.GetDigitData(1, 3) != 0) || (Entry.GetCompareResult(UnitQty) < 0)) {
						return ErrorNo.ERR_WRONGORDERUNIT;
                    }
					break;

				case 9:
					// GetDigitData(1, 3) reads the three digits the existing comment treats as
					// decimal places; logic 9 requires them to be zero in the quotient.
					if (CalcQty.GetDigitData(1, 3) > 0) {  // Keine Kommastellen bei der Aufteilung möglich
						return ErrorNo.ERR_WRONGORDERUNIT;
                    }
					break;

				case 8:
					// Logic 8 accepts a quotient whose three decimal digits are 0 or exactly 500,
					// e.g. 9 with unit 6 gives 1.500 and passes.
					if ((CalcQty.GetDigitData(1, 3) > 0) && (CalcQty.GetDigitData(1, 3) != 500)){
						return ErrorNo.ERR_WRONGORDERUNIT;
                    }
					break;

				default:
                    // Other logics reject entries with decimals unless the program allows them.
                    if (!AdvicePGM.DotEntryAllowed()) {
                        if (Entry.GetDigitData(1, 3) > 0) {
                            return ErrorNo.ERR_WRONGORDERUNIT;
                        }
                    }
			}
			
			// A zero maximum or minimum means no limit, and the limits are compared against the
			// raw entry, not the quotient.
			if (!MaxQty.IsZero()) {
				if (MaxQty.GetCompareResult(Entry) < 0) {
					return ErrorNo.ERR_WRONG_MAX_VALUE;
                }
            }
			

			if (!MinQty.IsZero()) {
				if (MinQty.GetCompareResult(Entry) > 0) {
					return ErrorNo.ERR_WRONG_MIN_VALUE;
                }
            }

			// The old quantity is kept for the total adjustment and for the kind 1 sum below.
			OrgQty.SetEBCD(PreData.Advice_QTY);
			PreData.Advice_QTY.SetEBCD(Entry);
			// dann noch am Display anpassen

			if (AdvicePGM.Add2OrderValue()) {
                CalcNewOrderValue(PreData, OrgQty, Entry, true);
            }
			OrderMainWindow.SetOrderValue(PreData.Advice_QTY, QtySide);

			// LastEntry marks the row as edited; the ticket's zero-skip options don't drop edited
			// rows.
			PreData.LastEntry.SetInt(1);
		} else {
			OrgQty.SetEBCD(PreData.Customer_QTY);

            // Customer entries are checked against the order logic only when the program asks for
            // it, and then without min or max limits because both are cleared.
            if (AdvicePGM.CustOrderWithLogic()) {
                MinQty.Clear();
                MaxQty.Clear();

                UnitQty.SetEBCD(PreData.Unit_QTY);
                if (UnitQty.IsZero()) {
                    UnitQty.SetInt(1);
                }

                if (!GetCorrectValue(PreData, UnitQty, MinQty, MaxQty)) {
                    return ErrorNo.ERR_WRONGORDERUNIT;
                }
            }

			PreData.Customer_QTY.SetEBCD(Entry);

            CalcNewOrderValue(PreData, OrgQty, Entry, false);
			OrderMainWindow.SetOrderValue(PreData.Customer_QTY, QtySide);
		}

		AllPreData.set(StoreRecord, PreData);
		// The kind 1 sum changes by the difference, e.g. sum 10, old 3 and new 5 give 12.
		if ((MainItemRec >= 0) && (QtySide == 1)) {
            EBCD MainQTY = new EBCD(MainData.Advice_QTY);
            MainQTY.Sub(OrgQty);
            MainQTY.Add(Entry);
            MainData.Advice_QTY.SetEBCD(MainQTY);
            MainData.LastEntry.SetInt(1);
            AllPreData.set(MainItemRec, MainData);
            OrderMainWindow.SetOrderValue(MainItemRec, MainQTY, QtySide);
        }

        // Advances past the edited row, keeping the row SetCursor actually selects.
        CurrentRecNo = OrderMainWindow.SetCursor(++CurrentRecNo, QtySide, true);

		return ErrNo;
	}
	
	
	/**
	 * Builds the order ticket as print lines for the printer named by the REPORTPRINTER resource
	 * and queues them as one job; without such a printer it returns before printing anything. The
	 * lines are: logo, optional copy marker, optional date and production day, one line per row,
	 * optional department and group totals, the two running totals, then date and clerk lines. The
	 * totals come from the PreOrderValue and CustomerValue fields, so they must be current before
	 * this runs.
	 */
	private void PrintOrderTicket(boolean IsCopy) {
        RctMessage RctMesg = new RctMessage();
        SparseArray<EBCD> groupValues = new SparseArray<>();
        SparseArray<EBCD> GroupQty = new SparseArray<EBCD>();
        SparseArray<EBCD> DeptValue = new SparseArray<>();
        SparseArray<EBCD> deptQtys = new SparseArray<EBCD>();
        boolean IsTrainClerk = false;
        OrderProposalKeyPGM OrderKeyPGM = new OrderProposalKeyPGM();

        PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		ItemDB PluDB = new ItemDB();
        DepartmentDB DeptDB = new DepartmentDB();

		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
		if (PrinterTypeData.DBRecNo == 0) {
			return;
		}

        // Print options come from the function key in FuncData.
        OrderKeyPGM.ReadPGM(FuncData.ItemPGM);

		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

		int PrinterID = PrintQueue.GetNextJobNo();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
		if (IsCopy) {
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTCOPY), PrinterTypeData.PrinterType));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), true, IsTrainClerk));
		}

		if (OrderKeyPGM.IsPrintDate() && (AllPreData.size() > 0)) {
            PreOrderEntryDB.PreOrderData OrderData = AllPreData.get(0);
			AdvicePGM.ReadPGM(OrderData.OrderPGM);
			String OrderTime = new OrderAdviceDB().GetCharDataDirect(20);
			String Date = OrderData.OrderDate;

			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.Char(OrderTime + " " + Date, false, false, 0, true), true, IsTrainClerk));
            if (AdvicePGM.GetProductionRec() > 0) {
                String ProdDayString = new ProductionDaysDB().GetCharDataDirect(AdvicePGM.GetProductionRec());
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.Char(ProdDayString, false, false, 0, true), true, IsTrainClerk));
            }
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), true, IsTrainClerk));
		}

		for (PreOrderEntryDB.PreOrderData OrderData : AllPreData) {
            AdvicePGM.ReadPGM(OrderData.OrderPGM);

            EBCD AdviceQty = new EBCD();

            AdviceQty.SetEBCD(OrderData.Advice_QTY);
            if (AdviceQty.IsZero()) {
                AdviceQty.SetEBCD(OrderData.Advice_QTY);
            }

            // Kopfzeile: Artikeltext mittig zwischen Strichen
            if ((AdvicePGM.GetKindOfItemLine() == 3)
                    || (AdvicePGM.GetKindOfItemLine() == 4)) {
                // Heading rows are centred with half the free width in dashes on each side, e.g.
                // width 32 and 10 characters give 11 dashes left and right; text longer than the
                // line gets no dashes.
                int Length = PrintFormat.MaxReceiptLen - OrderData.ItemText.length();
                StringBuffer InfoBuffer = new StringBuffer();
                for (int count = 0; count < Length / 2; count++) {
                    InfoBuffer.append('-');
                }
                InfoBuffer.append(OrderData.ItemText);
                for (int count = 0; count < Length / 2; count++) {
                    InfoBuffer.append('-');
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.Char(InfoBuffer.toString(), false, false, 0, true), true, IsTrainClerk));
                continue;
            }


			// For order logic 1 and 3 the printed quantity is advice times unit, matching what
			// SavePreOrder writes.
			if (OrderData.OrderLogic == 1 || OrderData.OrderLogic == 3) {
				if (!OrderData.Unit_QTY.IsZero()) {
                    AdviceQty.Mul(OrderData.Unit_QTY);
                }
            }

            // Kind 2 rows print under their delivery weekday instead of item code and text. Zero
            // rows that were never edited can be dropped, with separate options for kind 2 rows
            // and other rows.
            if (AdvicePGM.GetKindOfItemLine() == 2) {
                if (OrderKeyPGM.ZeroSkipTour()
                        && AdviceQty.IsZero() && OrderData.LastEntry.IsZero()) {
                    continue;
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.PreOrderReport("T" + String.valueOf(OrderData.DeliveryWeekDay),
                                " ", AdviceQty), true, IsTrainClerk));
            } else {
                if (OrderKeyPGM.ZeroSkipTotal()
                        && AdviceQty.IsZero() && OrderData.LastEntry.IsZero()) {
                    continue;
                }

                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.PreOrderReport(OrderData.RandomCode, OrderData.ItemText, AdviceQty), true, IsTrainClerk));
            }


            if (OrderData.OrderLogic == 5) {
                if (!AdviceQty.IsZero()) {
                    String OrderLogic = new OrderAdviceDB().GetCharDataDirect(14);
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                            PrintFormat.Char(OrderLogic + OrderData.Unit_QTY.toFormatedOrderString(true), false, false, 0, true), true, IsTrainClerk));
                }
            }

            if (!OrderData.Customer_QTY.IsZero() && CustQtyAllowed) {
                String CustQtyStr = new OrderAdviceDB().GetCharDataDirect(37);
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.CharQuantity(OrderData.Customer_QTY, CustQtyStr, 0), true, IsTrainClerk));
            }


            EBCD Price = new EBCD(OrderData.Special_Price);
			if (Price.IsZero()) {
				Price.SetEBCD(OrderData.Normal_Price);
            }

            EBCD Value = new EBCD();
            EBCD Qty = new EBCD();

            Value.SetEBCD(AdviceQty);
			Qty.SetEBCD(Value);
            Value.Mul(Price);
			Value.ShiftRigth(1);

            // Kind 2 rows are left out of the department and group totals.
            if (AdvicePGM.GetKindOfItemLine() == 2) {
                continue;
            }

            // Each line is added to its department total and to its group total; when the item has
            // no group link, the department's record number is used as the group key. A
            // SparseArray entry whose value is still zero is replaced by a fresh copy of this line
            // instead of being added to.
            ItemDB.ItemPGMData ItemData = PluDB.GetItemByRandomCode(OrderData.RandomCode);
            if (ItemData.DBRecNo != 0) {
                if (!ItemData.DeptLink.trim().isEmpty()) {
                    int DBRecNo;
                    int DeptDBRecNo = DeptDB.GetDeptByName(ItemData.DeptLink).DBRecNo;
                    if (ItemData.GroupLink.trim().isEmpty()) {
                        ItemDB.ItemPGMData DeptData = DeptDB.GetDeptByName(ItemData.DeptLink);
                        DBRecNo = DeptData.DBRecNo;
                    } else {
                        GroupDB.GroupPGMData GroupData = new GroupDB().GetGroupByName(ItemData.GroupLink);
                        DBRecNo = GroupData.DBRecNo;
                    }

                    EBCD OldValue = new EBCD();
                    EBCD OldQty = new EBCD();

                    OldValue = DeptValue.get(DeptDBRecNo, OldValue);
                    OldQty = deptQtys.get(DeptDBRecNo, OldQty);

                    if (!OldValue.IsZero()) {
                        OldValue.Add(Value);
                        OldQty.Add(Qty);

                        DeptValue.put(DeptDBRecNo, OldValue);
                        deptQtys.put(DeptDBRecNo, OldQty);
                    } else {
                        DeptValue.append(DeptDBRecNo, new EBCD(Value));
                        deptQtys.append(DeptDBRecNo, new EBCD(Qty));
                    }

                    EBCD GOldQty = new EBCD();
                    EBCD GOldValue = new EBCD();

                    GOldValue = groupValues.get(DBRecNo, GOldValue);
                    GOldQty = GroupQty.get(DBRecNo, GOldQty);

                    if (!GOldValue.IsZero()) {
                        GOldValue.Add(Value);
                        GOldQty.Add(Qty);

                        groupValues.put(DBRecNo, GOldValue);
                        GroupQty.put(DBRecNo, GOldQty);
                    } else {
                        groupValues.append(DBRecNo, new EBCD(Value));
                        GroupQty.append(DBRecNo, new EBCD(Qty));
                    }
                    continue;
                }
            }

            // Items not found, or without a department link, are collected under key 0, which
            // prints with a text read from OrderAdviceDB.
            EBCD OldValue = new EBCD();
            EBCD OldQty = new EBCD();

            OldValue = DeptValue.get(0, OldValue);
            OldQty = deptQtys.get(0, OldValue);

            if (!OldValue.IsZero()) {
                OldValue.Add(Value);
                OldQty.Add(Qty);

                DeptValue.put(0, OldValue);
                deptQtys.put(0, OldQty);

                EBCD GOldQty = new EBCD();
                EBCD GOldValue = new EBCD();

                GOldValue = groupValues.get(0, GOldValue);
                GOldQty = GroupQty.get(0, GOldQty);
                GOldValue.Add(Value);
                GOldQty.Add(Qty);

                groupValues.put(0, GOldValue);
                GroupQty.put(0, GOldQty);
            } else {
                EBCD DOldValue = new EBCD(Value);
                EBCD DOldQty = new EBCD(Qty);
                EBCD GOldValue = new EBCD(Value);
                EBCD GOldQty = new EBCD(Qty);

                DeptValue.append(0, DOldValue);
                deptQtys.append(0, DOldQty);

                groupValues.append(0, GOldValue);
                GroupQty.append(0, GOldQty);
            }
        }

        // An order calculation setting of 1 or 3 prints department totals, 2 or 3 prints group
        // totals, and 0 prints neither.
        if ((OrderKeyPGM.GetOrderCalc() != 0)
                && ((OrderKeyPGM.GetOrderCalc() == 1)
					|| (OrderKeyPGM.GetOrderCalc() == 3))) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintDashLine(), true, IsTrainClerk));
            int Size = DeptValue.size();
            for (int count = 0; count < Size; count++) {
                String DeptString = new String();

                int DeptRecNo = DeptValue.keyAt(count);
                if (DeptRecNo == 0) {
                    DeptString = new OrderAdviceDB().GetCharDataDirect(16);
                } else {
                    DeptString = DeptDB.GetDeptByRecNo(DeptRecNo).ItemText;
                }

                EBCD DAmt = DeptValue.valueAt(count);
                EBCD DQty = deptQtys.valueAt(count);

                // Quantities are shifted left one digit before printing, here and for the group
                // totals.
                DQty.ShiftLeft(1);

                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.QuantityCharAmount(DQty, DeptString, DAmt), true, IsTrainClerk));
            }
        }

        if ((OrderKeyPGM.GetOrderCalc() != 0)
                && ((OrderKeyPGM.GetOrderCalc() == 2)
                    || (OrderKeyPGM.GetOrderCalc() == 3))) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintDashLine(), true, IsTrainClerk));
            int Size = groupValues.size();
            for (int count = 0; count < Size; count++) {
                String DeptString = new String();

                int GroupRecNo = groupValues.keyAt(count);
                if (GroupRecNo == 0) {
                    DeptString = new OrderAdviceDB().GetCharDataDirect(17);
                } else {
                    GroupDB.GroupPGMData GroupData;
                    GroupData = new GroupDB().GetGroupByRecNo(GroupRecNo);
                    DeptString = GroupData.ItemText;
                }

                EBCD DAmt = groupValues.valueAt(count);
                EBCD DQty = GroupQty.valueAt(count);

                DQty.ShiftLeft(1);

                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.QuantityCharAmount(DQty, DeptString, DAmt), true, IsTrainClerk));
            }
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, IsTrainClerk));
		String AllValueStr = new OrderAdviceDB().GetCharDataDirect(15);
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                PrintFormat.CharAmount(AllValueStr, PreOrderValue), true, IsTrainClerk));

        String CustString = new OrderAdviceDB().GetCharDataDirect(21);
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                PrintFormat.CharAmount(CustString, CustomerValue), true, IsTrainClerk));


        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo)
                , true, IsTrainClerk));

		// Lines go to the print buffer first, and the job is queued afterwards under the same job
		// number.
		new PrintBuffer().PutDetailData(PrintDetail);
		
		PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);

		// Guidance aus, muss über Responce erfolgen
		try {
			OrderGuide.ClearGuidanceMSGBox();
		} catch (Exception ex) {
		}

		// When printing was the answer to the first closing prompt, the second prompt follows.
		if (PreDataState == 1) {
			new Handler().postDelayed(
			new Runnable() {
				@Override
				public void run() {
					PreOrderGuide.CreateResponceGuide("Bestellvorschlag",
							new OrderAdviceDB().GetCharDataDirect(22));
				}
			}, 100);
		}
	}


	/**
	 * Normalises a keypad entry and passes it to ModifyAdviceItem for the cursor row, showing any
	 * error code. The digits are shifted left by three minus the decimal count, e.g. an entry with
	 * one decimal moves two places, so every entry lines up at three decimals; the minus key flips
	 * the sign before the size check.
	 */
	private void SetItemOrderValue(EBCD Entry) {
		int ErrNo = 0;

		int Places = (3 - Entry.GetDpCt());

        Entry.ShiftLeft(Places);

		if (OrderKeyPad.IsMinus) { 
            Entry.ChangeSign();
        }

		// A nonzero digit in the window read by GetDigitData(8, 6) rejects the entry as too large
		// without touching the row.
		if (Entry.GetDigitData(8, 6) > 0) {
            // Fehler 12: bereich
			ErrNo = ErrorNo.ERR_ENTRY_GREAT;
		} else {
            ErrNo = ModifyAdviceItem(AllPreData.get(CurrentRecNo - 1), Entry);
        }

		if (ErrNo != 0) {
			PGMErrorGuide.CreateError(ErrNo);
        }
	}


	/**
	 * Clears the pre-order table and inserts all rows of AllPreData in one bulk call, keeping
	 * edited quantities and LastEntry for the next visit.
	 */
	private void SavePreOrderData() {
		PreOrderEntryDB PreOrderDB = new PreOrderEntryDB(PreDataBaseNo);
        ContentValues PreOrderData;
	    List <ContentValues> ContentData = new ArrayList<ContentValues>();

		PreOrderDB.DoClearDatabase();

        for (PreOrderEntryDB.PreOrderData OrderData : AllPreData) {
            PreOrderData = new ContentValues();
            PreOrderData = PreOrderDB.SetContentValues(OrderData);
			ContentData.add(PreOrderData);
			
        }

        PreOrderDB.DoBulkInsert(ContentData);
	}


	/**
	 * Formats the keypad number with its own decimal count into item-code text and looks it up in
	 * the pre-order table; the returned record number is used as the 1-based row position, 0 when
	 * no row matches.
	 */
	private int GetCurrentRecFromPluNo(EBCD PluNo) {
		String RandomCode = new String();
		PreOrderEntryDB PreOrderDB = new PreOrderEntryDB(PreDataBaseNo);

		RandomCode = PluNo.toFormatedDpString(PluNo.GetDpCt(), false);

		PreOrderEntryDB.PreOrderData OrderData = PreOrderDB.GetItemByRandomCode(RandomCode);
		return OrderData.DBRecNo;
	}

    /**
     * Converts an entered quantity into the quantity that is priced. Multiplying logics use the
     * unit quantity, with zero counted as 1 and scaled by ten when the program says so, and all
     * others return the quantity unchanged. Which logics multiply depends on IsOptimoBVS; e.g.
     * logic 1 with unit 6 turns 2 into 12 only when IsOptimoBVS is false. It reads AdvicePGM, so
     * the caller must have read the row's program first.
     */
    private EBCD GetNewAdviceQty(EBCD CalcQty, PreOrderEntryDB.PreOrderData OrderData) {
        EBCD NewQty = new EBCD();
        EBCD UnitQty = new EBCD(OrderData.Unit_QTY);

        if (UnitQty.IsZero()) {
            UnitQty.SetInt(1);
        }

        if (AdvicePGM.OrderQtyX10()) {
            UnitQty.ShiftLeft(1);
        }

        if (!IsOptimoBVS) {
            switch (OrderData.OrderLogic) {
                case 1:
                case 3:
                    NewQty.SetEBCD(UnitQty.Mul(CalcQty));
                    break;

                default:
                    NewQty.SetEBCD(CalcQty);
                    break;
            }
        } else {
            switch (OrderData.OrderLogic) {
                case 87:
                case 88:
                case 98:
                case 99:
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 112:
                case 113:
                case 114:
                case 115:
                    NewQty.SetEBCD(UnitQty.Mul(CalcQty));
                    break;

                default:
                    NewQty.SetEBCD(CalcQty);
                    break;
            }
        }

        return NewQty;
    }

    // Zeitgesteuert: Bestellvorschlag drucken, speichern und Z-Bericht sichern
    public void StartScheduleSave(String LinkFuncName) {
        // Prints and saves the proposal of the table linked to the named function key, then backs
        // up the report data; the key program's order file number plus one gives the table number.
        // Printing and saving run only when that table has rows. The backup runs whenever the key
        // exists, and only a result of 0 sends the file path to the main activity and clears the
        // order-entry sales data.
        if (IsInPreOrder) {
            return;
        }

        // FuncData is replaced here, so PrintOrderTicket uses this key's print options.
        FuncData = new FunctionDB().GetFunctionKeyByKeyName(270, LinkFuncName.trim());
        if (FuncData.DBRecNo != 0) {
            OrderProposalKeyPGM KeyPGM = new OrderProposalKeyPGM();
            KeyPGM.ReadPGM(FuncData.ItemPGM);

            AllPreData.clear();
            AllPreData.addAll(new PreOrderEntryDB(KeyPGM.GetOrderFile() + 1).GetAllPreOderData());
            if (AllPreData.size() > 0) {
                PreDataBaseNo = KeyPGM.GetOrderFile() + 1;
                // Totals are computed before printing because the ticket prints them; an exception
                // there is swallowed so printing and saving still happen.
                try {
                    CalculateOrderValue();
                } catch (Exception e) {
                }
                PrintOrderTicket(false);
                SavePreOrder();
            }

            if (new ReportBackup().ExecuteBackup(52, false, false) == 0) {
                // The path travels in the first slot of a nine-element array sent as the message
                // object.
                String[] ReportPath = new String[9];
                ReportPath[0] = ReportBackup.LastFilePath;
                Message msg = new Message();
                msg.obj = ReportPath;
                MainActivity.ExecuteZReportBroadcast.sendMessage(msg);
                new OrderEntrySalesDB().ClearDataBase();
            }
        }
    }

}
