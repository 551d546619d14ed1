/*
 * Handles the order-entry function key. ExecuteKey has two paths. On the OK key it commits the
 * typed number to the open order display, optionally with a quantity from a pending multiply. On
 * any other key it loads the key's stored program with ReadPGM and then opens a function area, the
 * shop-correction key, the free order entry or the order entry screen, depending on the program's
 * kind. GetFuncPGMReportData reads the same program and turns its settings into printable lines.
 * The static RetoureLevel links SetRetoureUsed, which finds it, to UpdateRetoureItem, which uses
 * it to reduce stored return-order amounts in a background task.
 */
package de.gartemex.android.cashreg.main.key;

import android.content.Context;
import android.os.AsyncTask;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.OrderEntry.OrderBufferDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.OrderEntryKeyPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class OrderEntryKey extends OrderEntryKeyPGM implements FuncKey {

	/**
	 * Level number of the first keyboard function whose kind is 3; 0 means none found yet, so
	 * UpdateRetoureItem searches again on every call until a level is set. Being static, one value
	 * is shared by every instance and by the background task.
	 */
	public static int RetoureLevel=0;	// Retourenlevel
	
	@Override
	public EBCD CalculateIndex(EDetailReg dtl, EIndexReg Index,CalFileContext.CalContext Max) {
		return null;
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData,boolean isOld) {
		
	}
	
	@Override
	public OutString WriteOrder(EDetailReg dtl, String PrinterType) {
	    return null;
	}	

	@Override
	public OutString WriteReceipt(EDetailReg dtl, String PRinterType) {
	    return null;
	}

	/**
	 * WriteReceipt returns null here, so journal output is null as well.
	 */
	@Override
	public OutString WriteJournal(EDetailReg dtl, String PRinterType) {
		return WriteReceipt(dtl,PRinterType);
	}

	@Override
	public void SetFuncCode(int FuncCode) {
		// Dummy
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
		
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		return null;
	}

	/**
	 * Unlike the other calculation stubs here, this returns a new EBCD rather than null.
	 */
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData,final int KindOfReCalc) {
		return new EBCD();
	}
	
	@Override
	public EBCD CalcDiscount(EDetailReg Dtl,List<CalDetailFile.CalcDetail> CalDtl) {
		return  null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg Dtl,List<EDetailReg> Detail) {
		return  null;
	}
	
	/**
	 * Funktion zum ausdrucken des Funktionsschlüssels
	 */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(final FunctionDB.FuncPGMData FuncData,final int PrinterID,final PrintFMT PrintFormat,final EIndexReg MyIndex ) {
    	final List<PrintBufferDB.PrintData> FuncPrintData=new ArrayList<PrintBufferDB.PrintData>();
    	
    	// Loads the program from FuncData; every Get, Is and Do accessor below is read only after
    	// this call, so the lines describe this key's settings.
    	ReadPGM(FuncData.ItemPGM );	// Function bauen
		String FunktionName="";
		
		// The level line is always printed first; each later block appends its lines in this fixed
		// order, and the training-clerk flag is passed through on every call.
		FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_LEVELNUMBER),
                GetLevelNo()),true,MyIndex.IsTrainingClerk));

		// Kinds 0 to 6 each map to a text; any other value leaves FunktionName empty, and the
		// function line is still printed with that empty name.
		switch (GetKindOfFunktion()) {
		case 0:
			FunktionName=SysMsg.GetPGMText(SysMsg.PGM_USE_AS_ORDER);
			break;
		case 1:
			FunktionName=SysMsg.GetPGMText(SysMsg.PGM_USE_AS_WEEKLYORDER);
			break;
		case 2:
			FunktionName=SysMsg.GetPGMText(SysMsg.PGM_USE_AS_PERSONALORDER);
			break;
        case 3:
			FunktionName=SysMsg.GetPGMText(SysMsg.PGM_USE_AS_RETOURE);
			break;
		case 4:
			FunktionName=SysMsg.GetPGMText(SysMsg.PGM_USE_AS_INENTORY);
			break;
		case 5:
			FunktionName=SysMsg.GetPGMText(SysMsg.PGM_USE_AS_SHOPCORRECTION);
			break;
		case 6:
			FunktionName=SysMsg.GetPGMText(SysMsg.PGM_USE_AS_ORDERPURPOSAL);
			break;
		}
		FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ORDERFUNCTION),
                FunktionName),true,MyIndex.IsTrainingClerk));

		// Each flag line is added only when its setting is on; a setting that is off produces no
		// line at all.
		if (IsShowLotsize()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_SHOW_TOTALPRICE),true),true,MyIndex.IsTrainingClerk));
		}

		if (IsShowLotsize()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_SHOW_LOTPRICE),true),true,MyIndex.IsTrainingClerk));
		}

		if (IsShowPrice()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_SHOW_SINGLEPRICE),true),true,MyIndex.IsTrainingClerk));
		}

		if (IsShowTotalValue()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_SHOW_TOTALPRICE),true),true,MyIndex.IsTrainingClerk));
		}

		if (IsUseAddMode() ) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ADDORDER_MODE),true),true,MyIndex.IsTrainingClerk));
		}
		if (IsStockChangeMode()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_STOCKCHANGE_MODE),true),true,MyIndex.IsTrainingClerk));
		}
		if (IsOrderTextFromDB()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ORDERTEXT),true),true,MyIndex.IsTrainingClerk));
		}
        if (DoAutoSave()) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTOSAVE_MODE),true),true,MyIndex.IsTrainingClerk));
        }
        if (DoAutoPrint()) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTOPRINT_MODE),true),true,MyIndex.IsTrainingClerk));
        }
        if (DoNotAskForSave()) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDER_DONOTASKFORSAVE),true),true,MyIndex.IsTrainingClerk));
        }
        if (DoSaveOnlyChangedItems()) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_CHANGEITEM_MODE),true),true,MyIndex.IsTrainingClerk));
        }
        if (DoPrintTotalAmount()) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_PRINT_TOTALPRICE),true),true,MyIndex.IsTrainingClerk));
        }
        if (DoPrintSortedByDept()) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_PRINT_TOTALDEPT),true),true,MyIndex.IsTrainingClerk));
        }
        if (DoFreeEntry()) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FREE_ORDERENTRY),true),true,MyIndex.IsTrainingClerk));
        }
		// The copy line appears only for a positive count and carries the count as its value, so a
		// program with 2 copies prints a line showing 2 and one with 0 prints nothing.
		if (GetRctCopy()>0) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_COPY_OF_PRINTS),GetRctCopy()),true,MyIndex.IsTrainingClerk));
		}

		return FuncPrintData;
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
		int ReturnCode;
		
        // In the lite app variant the key returns the fixed code 851 before any other check.
        if (MainActivity.IsKlaRCashLiteApp) {
            return 851;
        }

        if (!DevDefine.HasBakerySpec()) {
            // Diese Funktion ist nicht verfügbar
            return ErrorNo.ERR_WRONGKEY;
        }
		
		// The OK key commits the current keypad entry; every other key is treated as a request to
		// open this key's order function.
		if (ClickedKey.GetFunctionCode()==FuncCode.FC_OK) {
			// These checks record errors in the shared ErrorNo instead of returning, and only
			// GetError below decides the outcome. A zero entry counts as missing only when no key
			// was pressed, so a zero that was typed passes this check.
			if (MainActivity.KeyPad.GetEntry().IsZero() && MainActivity.KeyPad.KeyPadData.KeyCount==0) {
				ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_ZERO); // keine Eingabe
			}
			// Example: 1234567 has 7 integer digits and is rejected; 123456 with 6 passes.
			if ((MainActivity.KeyPad.GetEntry().GetIntDigit() ) > 6) {
				ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT); // zu viele Vorkommastellen
			}
			// Example: 1.2345 has 4 decimal digits and is rejected; 1.234 passes.
			if ((MainActivity.KeyPad.GetEntry().GetDecimalDigit() ) > 3) {
				ErrorNo.getInstance().SetError(ErrorNo.ERR_DIGIT_ENTRY); // zu viele Nachkommastellen
			}

			if (ErrorNo.getInstance().GetError()==0) {
				EBCD Entry=new EBCD(MainActivity.KeyPad.MoveEntry());
				// With a multiply pending, the typed number is the item ID and the quantity comes
				// from the multiply data instead.
				if (MainActivity.KeyPad.MulKeyData.IsMul()) {
					EBCD Qty=new EBCD(1); 
					String RndCode=Entry.toFormatedString(12);				// Artikelnummer speichern
					MainActivity.OrderDisplay.SetInversItemID(RndCode);		// Inversieren Artikel im Display
					// Entry is reused to carry the quantity, so the item ID must be saved in
					// RndCode before this overwrite; Qty of 1 is what is passed into
					// GetMulQuantity.
					Entry.SetEBCD(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Qty));		// Menge
					Entry.ShiftRigth(1);	// Kommastellenverschiebung bei Entry
					Entry.SetDpCt(3);		// Entry immer mit 3 Dezimalstellen
					// The multiply state is reset in both branches before the entry is handed on,
					// so a pending multiply cannot apply to the next entry.
					MainActivity.KeyPad.MulKeyData.Init();
					// The second argument is false when Entry holds a quantity from a multiply and
					// true when the plain keypad entry is passed.
					ReturnCode=MainActivity.OrderDisplay.SetItemOrderEntry(Entry,false);
				} else {
					MainActivity.KeyPad.MulKeyData.Init();
					ReturnCode=MainActivity.OrderDisplay.SetItemOrderEntry(Entry,true);
				}

			} else ReturnCode=ErrorNo.getInstance().GetError();
			
		} else {
			// Es soll eine Funktion hinterlegt werden
			if (CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo())==-1) {
                // CreateFunctionArea returns -1 only after it has asked the display to build a
                // function area, so the key stops there and returns -1.
                return -1;
            }
			// The program is loaded only after the function-area check, and before any level or
			// kind is read.
			ReadPGM(ClickedKey.GetFuncPGM() );	// Function bauen
			
			// A program with level 0 is rejected with ERR_WRONGKEY.
			if (GetLevelNo()==0) {
                // Es muss ein Level definiert sein
                return ErrorNo.ERR_WRONGKEY;
            }
			
			// Funktion
			if (GetKindOfFunktion()==2) {
                // als Personalbestellung
				return new ShopCorrectKey().ExecuteKey(ClickedKey);
			} else {
				// Kinds other than 2 need at least one order item stored for that kind; a count of
				// zero or less rejects the key.
				if (new AddItemDB().GetSizeOfOrderItems(GetKindOfFunktion())<=0) {
                    // keine Items angelegt
					return ErrorNo.ERR_WRONGKEY;
				}

				// Soll direkt in die Itemerfassung gesprungen werden?
				if (DoFreeEntry()) {
					// The result of FreeOrderEntryKey is discarded; ERR_NOCLRENTRY is always
					// returned on this path.
					new FreeOrderEntryKey().ExecuteKey(ClickedKey);
					return ErrorNo.ERR_NOCLRENTRY;			// Ruhig verlassen
				} else {
					MainActivity.OrderDisplay.ShowOrderEntryDisplay(ClickedKey);
				}
			}
			// Only the ShowOrderEntryDisplay path reaches this line, since the kind 2 and
			// free-entry paths return earlier.
			ReturnCode=0;
		}
		
		return ReturnCode;
	}

    /**
     * Bildschirmfelder werden für Zusatzfunktion erstellt
     */
    public int CreateFunctionArea(final String Link,final String KeyName, final String RndCode) {
        
        // Returns 0, meaning the caller goes on normally, when the keypad holds a non-zero entry
        // or the link is blank. It returns -1 only after FuncDisp has been asked to build the
        // area.
        if (!MainActivity.KeyPad.GetEntry().IsZero() ) {
            // Nur verfügbar bei 0
            return 0;
        }

        if (Link.trim().length()==0) {
            return 0;
        }

        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        
        return -1;
    }

    /**
     * Funktion sucht nach Retoure Level. Level wird in static gespeichert
     * @param CurContext : AppContext
     */
    public void  SetRetoureUsed(Context CurContext) {
        FunctionDB FuncDBTable=new FunctionDB(CurContext);
        // Reads every keyboard function stored with function code 238.
        List<FunctionDB.FuncPGMData> FuncData=FuncDBTable.GetKeyBoardFuncCodes(238);

        // The first program of kind 3 sets RetoureLevel and ends the loop; if none matches,
        // RetoureLevel keeps its previous value. ReadPGM replaces this instance's loaded program
        // on every pass.
        for (FunctionDB.FuncPGMData FunkKey:FuncData){
            ReadPGM(FunkKey.ItemPGM );
            if (GetKindOfFunktion()==3) {     // Nur bei Retoure
                RetoureLevel=GetLevelNo();
                LogCat.LogInfo("SetRetoureUsed = "+RetoureLevel);
                break;
            }
        }
    }


    /**
     * Es wird geguckt ob belegzeilen die retourenbestellung beeinflussen. Dann sollte
     * diese gemindert werden
     * @param DetailData : Liste mit den gedruckten Itemt
     */
    public  void UpdateRetoureItem(final List<EDetailReg> DetailData) {
        
        LogCat.LogDebug("UpdateRetoureItem "+RetoureLevel);

        // The search runs lazily on the first update, using the main context.
        if (RetoureLevel==0) {
            // Retourentaste bislang nicht gelesen
            SetRetoureUsed(MainActivity.getMainContext());
        }

        // A level of 0 or below skips the update entirely. On THREAD_POOL_EXECUTOR, several update
        // tasks can run at the same time rather than one after another.
        if (RetoureLevel>0 ) {
            // Nur wenn ein Level existiert
            new UpdateRetoureItemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    DetailData);
        }

    }

    /**
     * Class für Threadded asynchronen UpdateRetoureItem
     */
    private static class UpdateRetoureItemTask extends AsyncTask<List<EDetailReg>, Void, Void> {

        @Override
        protected Void doInBackground(List<EDetailReg>... params) {
            final OrderBufferDB OrderBuffer=new OrderBufferDB(MainActivity.getMainContext());
            // The array is sized for every detail line, but only matched items fill it, so slots
            // after UpdateCounter stay null when some lines are skipped.
            MyDBHelper.UpdateContent[] UpdateData=new MyDBHelper.UpdateContent[params[0].size()];
            int UpdateCounter=0;

            LogCat.LogDebug("UpdateRetoureItemTask "+params[0].size());

            for (EDetailReg ItemDtl:params[0]) {
                LogCat.LogDebug("UpdateItem "+ItemDtl.ItemName);
                // Only PLU lines can change a return order; any other detail type is skipped.
                if (ItemDtl.DtlType!=DTLTYPE.PLU_TYPE) {
                    // Es muss ein Beleg sein
                    continue;
                }

                //FunktionsRecord holen
                OrderBufferDB.OrderBufferData FuncData=OrderBuffer.GetOrderItemByLevelNo(ItemDtl.RndCode, RetoureLevel);
                LogCat.LogDebug("FoundItem "+FuncData.DBRecNo+" "+
                        FuncData.Amount.toFormatedAmountString(null));

                // Only a record that exists (DBRecNo above 0) and still has a non-zero amount is
                // changed; an item already at zero amount is left alone.
                if ( FuncData.DBRecNo>0 && !FuncData.Amount.IsZero()) {
                    // Position gefunden
                    LogCat.LogInfo("UpdateRetoureItem = " + ItemDtl.ItemName);

                    // The quantity is copied and brought to 3 decimal places so that it matches
                    // the format of the buffer's Entry field, the same normalisation ExecuteKey
                    // applies to a multiplied quantity.
                    final EBCD Qty=new EBCD(ItemDtl.Quantity);
                    Qty.ShiftRigth(1);
                    Qty.SetDpCt(3);						// 3 Nachkommastellen

                    // Example: a stored return amount of 10.00 and a printed line of 2.50 leave
                    // 7.50; a voided line of 2.50 restores it to 10.00.
                    if (ItemDtl.Status.IsVoidSTS()) {
                        // Ist eine Löschung in Beleg, also wieder addieren
                        FuncData.Entry.Add(Qty);
                        FuncData.Amount.Add(ItemDtl.Amount);
                    } else {
                        // Ansonsten reduzieren
                        FuncData.Entry.Sub(Qty);
                        FuncData.Amount.Sub(ItemDtl.Amount);
                    }

                    // UpdateCounter advances only on the third assignment, so all three writes
                    // fill the same slot.
                    UpdateData[UpdateCounter]=new MyDBHelper.UpdateContent();               // Array bauen
                    UpdateData[UpdateCounter].RecNo=FuncData.DBRecNo;                       // DBRecNo kopieren
                    UpdateData[UpdateCounter++].ContentData=OrderBuffer.SetContentValues(FuncData);

                }
            }
            // All changes are written in one bulk call after the loop; no item is written on its
            // own.
            OrderBuffer.DoBulkUpdate(UpdateData);
            return null;
        }

    }

}
