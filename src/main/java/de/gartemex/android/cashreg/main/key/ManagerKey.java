/*
 * Runs the manager function key, branching on the code stored by SetFuncCode, so SetFuncCode has
 * to be called before ExecuteKey. Code 210 either opens a function area from the key's link or,
 * after ReadPGM, runs the first matching programmed option: work as other clerk, stock or sell-out
 * entry, journal memory backup to USB, log file, DSFinV-K date selection, lost financial report or
 * TSE info receipt. Code 20 signs on as another clerk and keeps the resulting "MGR:" clerk record
 * in a static field that GetSignedAsClerkName and GetSignedAsClerkData expose. The static
 * ManagerString is begun in ExecuteKey and completed by AddJMemo when the journal entry is
 * written. GetFuncPGMReportData prints the names of the enabled program options.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import de.gartemex.android.cashreg.OnMediaMountedReceiver;
import de.gartemex.android.cashreg.RKSV.RKSVConverter;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.datamanagment.Backup;
import de.gartemex.android.cashreg.device.Service.DeviceDriverService;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ClerkTransDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.pgm.ManagerPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.reporter.gui.DateSelectView;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class ManagerKey extends ManagerPGM  implements FuncKey {
    // Member, Variable
    private int CurFuncKey = 0;
    private static ClerkDB.ClerkPGMData SignedClerkPGM = new ClerkDB.ClerkPGMData();
    private static StringBuffer ManagerString = new StringBuffer();
    /**
     * Static, so the backup code can read whether the current journal memory copy is incremental.
     */
    public static boolean IsIncrementalTARFiles = false;

    @Override
    public void SetFuncCode(int FuncCode) {
        CurFuncKey = FuncCode;
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        // Reset on every press so that only a journal memory copy run can set it, through
        // IsIncrementalTAR.
        IsIncrementalTARFiles = false;
        if (CurFuncKey == 210){
            // create manager function menue
            if (CreateFunctionArea (ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1 ){
                return -1;
            }
            if (RegStatus.getInstance().IsStatus(8)) {
                return ErrorNo.ERR_RF_OPERATION;
            }
            // The Is... option checks that follow are evaluated after this load of the key's
            // program, in the same order as in GetFuncPGMReportData.
            ReadPGM(ClickedKey.GetFuncPGM());

            // While status 4194304 is set, which DoStockEntry sets when an entry starts, only a
            // stock or sell-out key is accepted, and that key then ends the entry.
            if(RegStatus.getInstance().IsStatus(4194304)&&(!IsItemStockInput())&&(!IsSellOutInput())){
                return ErrorNo.ERR_WRONGKEY;
            }
            if (IsWorkAsOtherClerk()){
                    // The buffer is cleared and gets the key text plus ": ". AddJMemo appends the
                    // original clerk's name to it later.
                    ManagerString.setLength(0);
                    ManagerString.append(ClickedKey.GetKeyString().trim());
                    ManagerString.append(": ");
                    return ClerkTransDisplay.getInstance().CreateManagerSelectionWindow(ClerkKey.getClerkPGM().SecretNo, ClickedKey.GetKeyString());
            }
            if (IsItemStockInput()){
                return  DoStockEntry(ClickedKey, false);
            }
            if (IsJMemCopy()){
                IsIncrementalTARFiles = IsIncrementalTAR();
                // On Android 13 and later, when no USB stick is connected, the mounted path is
                // pointed at the app's external files directory, so the backup still has a target.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    USBMemory USBStick = new USBMemory();
                    if (!USBStick.isConnected()){
                            OnMediaMountedReceiver.MountedPath = "/Android/data/de.gartemex.android.cashreg/files";
                    }
                }

                // A null path means no backup target is known, so a USB guidance box is shown and
                // the key ends.
                if (OnMediaMountedReceiver.MountedPath == null){
                    Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_USB_BACKUP, MainActivity.getMainContext(), MainActivity.getMainLayout());
                    return -1;
                }
                return new Backup().StartJMemBackup();
            }
            if (IsSellOutInput()){
               return  DoStockEntry(ClickedKey, true);
            }
            if (IsCreateLogFile()){
                // The external driver service, the TSE when connected and the main scheduler
                // (message 10) are each asked for their log output.
                if (ModelSupport.getInstance().HasExternalDriverHardware()) {
                    DeviceDriverService.getInstance().sendMessage(99, 0, 0, new Bundle());
                }
                // is TSE connected ??
                if (GeneralSysPGM.getInstance().IsTSEConnected()) {
                    new WormAPI().SendTSEMsgStoreLogFile();
                }

                MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(10, 0, 0));
                return -1;
            }
            if (IsCreateDSFINVK()){
                // The calendar instance depends on which fiscal service is installed, checking the
                // worm service first. Without either service ERR_WRONGMODE is returned, and
                // without the licence the code returns 128.
                if (MainActivity.HasDSFinV_KLicence) {
                    if (WormAPI.isWormServiceInstalled()){
                        DateSelectView.getInstance(2000).CreateMultiCalendar(true);
                    }
                    else if (RKSVConverter.isFiscalBoxServiceInstalled()){
                        DateSelectView.getInstance(2200).CreateMultiCalendar(true);
                    }
                    else{
                        return ErrorNo.ERR_WRONGMODE;
                    }
                }
                else{
                    return 128;
                }
                return -1;
            }
            if (IsPrintLostFinReport()){
                DateSelectView.getInstance(2400).CreateSingleCalendar();
                return -1;
            }
            if (IsCreateTSEReceipt()){
                new WormAPI().PrintTSEInfoReceipt();
                return -1;
            }
        }
        if (CurFuncKey == 20){
            // The key's program value is used as the secret number of the clerk to sign on as.
            EBCD SignedAsClerk = new EBCD(ClickedKey.GetFuncPGM());
            StringBuilder ClerkName = new StringBuilder();
            SignedClerkPGM = new ClerkDB().GetClerkBySecretNo(SignedAsClerk, SignedClerkPGM);
            // Only the looked-up clerk's name is taken over. Program, function and sign-on flags
            // are copied from the clerk currently signed on, so those settings stay unchanged.
            SignedClerkPGM.ClerkPGM.SetEBCD(ClerkKey.getClerkPGM().ClerkPGM);
            SignedClerkPGM.Function.SetEBCD(ClerkKey.getClerkPGM().Function);
            ClerkName.append("MGR:");
            ClerkName.append(SignedClerkPGM.ClerkName);
            // setLength(24) cuts longer names and pads shorter ones with '\0' characters. For
            // example, "MGR:" plus a 6-character name gives 10 visible characters and 14 padding
            // characters.
            ClerkName.setLength(24);
            SignedClerkPGM.ClerkName = ClerkName.toString();
            SignedClerkPGM.IsSignedOn = ClerkKey.getClerkPGM().IsSignedOn;
            SignedClerkPGM.SignedByDalles = ClerkKey.getClerkPGM().SignedByDalles;
            SignedClerkPGM.SignedByKey = ClerkKey.getClerkPGM().SignedByKey;
            // After status 1048576 is set, SetCurrentMode is called so the current mode is derived
            // again.
            RegStatus.getInstance().SetStatus (1048576);
            RegStatus.getInstance().SetCurrentMode();
            MainActivity.InfoDisp.UpdateClerk(SignedClerkPGM.ClerkName);
            EBCD ClerkNo = new EBCD();
            EBCD CheckNo = new EBCD();
	        CheckNo.SetEBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo());
            ClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
            // If an index already exists for this clerk's interrupt number and secret number,
            // registration status is restored. When that succeeds, -1 is returned instead of 0.
            if ((CurrentReg.getInstance().IsClerkIndexExist( CheckNo, ClerkNo))){
                if (RegMode.SetRegistrationStatus()){
                    return -1;
                 }
            }
        }
        return 0;
    }

    public static String GetSignedAsClerkName() {
        return SignedClerkPGM.ClerkName;
    }

    public static ClerkDB.ClerkPGMData GetSignedAsClerkData() { return SignedClerkPGM;  }

    /**
     * Writes a MANAGER_WORK_TYPE journal line whose name is the ManagerString begun in ExecuteKey
     * plus the original clerk's name. Entry holds the original clerk's secret number and Discount
     * holds the acting clerk's.
     */
    public static void AddJMemo(EIndexReg Index) {
        // Add J-M entry for working as other clerk
        EIndexReg MyIndex = new EIndexReg();
        EDetailReg MyDetail = new EDetailReg();
        // The index is copied so that saving the memo works on its own EIndexReg rather than the
        // caller's.
        MyIndex.Copy(Index);
        ManagerString.append(ClerkKey.getOrgClerkPGM().ClerkName);
        MyDetail.DtlType = DTLTYPE.MANAGER_WORK_TYPE;
        MyDetail.ItemName = ManagerString.toString();
        MyDetail.Entry.SetEBCD(ClerkKey.getOrgClerkPGM().SecretNo);
        MyDetail.Discount.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        JMemo.getInstance().SaveJMemoData(MyIndex, MyDetail);
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        return new EBCD();
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        // The program of the function record is loaded before the option checks. Each enabled
        // option among the six checked adds one line of its system text, flagged with the index's
        // training-clerk state.
        ReadPGM(FuncData.ItemPGM);
        // ==================================================================
        // Start Single program Print  for check and Report Print
        if (IsWorkAsOtherClerk()){
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_MANAGER), true), true, MyIndex.IsTrainingClerk));
        }
        if (IsItemStockInput()){
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMSTOCK_ENTRY), true), true, MyIndex.IsTrainingClerk));
        }
        if (IsOverrideStock()){
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OVERRIDE_STOCK), true), true, MyIndex.IsTrainingClerk));
        }
        if (IsJMemCopy()){
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_JMEM_COPY), true), true, MyIndex.IsTrainingClerk));
        }
        if (IsSellOutInput()){
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_TOPSELL_ITEM), true), true, MyIndex.IsTrainingClerk));
        }
        if (IsCreateLogFile()){
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CREATE_LOGFILE), true), true, MyIndex.IsTrainingClerk));
        }

        return FuncPrintData;
    }

    /**
     * Returns -1 only when a function area was created from the link. It returns 0 when an amount
     * is on the keypad or the link is blank.
     */
    public int CreateFunctionArea (String Link, String KeyName, String RndCode){
	    // no function area while an amount is entered or without a link
        if (!MainActivity.KeyPad.GetEntry().IsZero()){
            return 0;
        }
        if (Link.trim().length() == 0){
            return 0;
        }
        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }

    /**
     * Toggles stock entry on status 4194304. A press while it is set prints the confirmation,
     * clears the displays and the status, and refreshes the stock keys. Otherwise it starts an
     * entry and returns ERR_STOCKENTRY.
     */
    private int DoStockEntry(KeyButton ClickedKey, boolean IsSellOut) {
        if (RegStatus.getInstance().IsStatus(4194304)){
            // the stock entry is ready
            LogCat.LogDebug ("Stock Entry End ");
            new StockEntryKey().StartConfirmPrint();
            MainActivity.MainDisp.ClearMainDisplay();
            MainActivity.InfoDisp.ClearBalance();
            MainActivity.MainDisp.ClearDisplayHeadArea();
            RegStatus.getInstance().ClearStatus();
            MainActivity.KeyPad.ClearTenkeyData(true);
            MainActivity.ItemDisp.UpdateStockKey();
            MainActivity.FuncDisp.UpdateStockKey();
            return 0;
        }
        else{
            LogCat.LogDebug ("Stock Entry Start ");
            // The start line stores the key's program, name, record number and function code, and
            // it is shown through StockEntryKey.
            EDetailReg StockEntryDtl = new EDetailReg();
            StockEntryDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
            StockEntryDtl.ItemName = ClickedKey.GetKeyString();
            StockEntryDtl.RndCode = ClickedKey.GetFuncRecordNo();
            StockEntryDtl.FunctionCode = ClickedKey.GetFunctionCode();
            StockEntryDtl.DtlType = DTLTYPE.STOCKENTRY_TYPE;
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad (ClickedKey.GetKeyString()));
            MainActivity.KeyPad.ClearTenkeyData(false);
            RegStatus.getInstance().SetStatus(4194304);
            MainActivity.MainDisp.ClearMainDisplay();
            MainActivity.InfoDisp.ClearBalance();
            MainActivity.MainDisp.DisplayHeadArea(StockEntryDtl.ItemName.trim());
            new StockEntryKey().WriteDisplay(StockEntryDtl, false);
            // The override and sell-out flags are static on StockEntryKey, so they apply to the
            // whole entry that follows.
            StockEntryKey.IsOverrideMode =  IsOverrideStock();
            StockEntryKey.IsSellOutEntry = IsSellOut;
            return ErrorNo.ERR_STOCKENTRY;
        }
    }

    /**
     * The no-argument Handlers post to the calling thread's looper. The wait box and DontReact =
     * true are scheduled after 10 ms, and both are undone after 2000 ms, while DoLogFile is called
     * directly in between.
     */
    public void ScheduleLogFile(){
        Handler start = new Handler();
        start.postDelayed(() ->{
            {
                Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MainActivity.getMainContext(), MainActivity.getMainLayout());
                MainActivity.DontReact = true;
            }
        }, 10);
        LogCat.DoLogFile(MainActivity.getMainContext());
        Handler end = new Handler();
        end.postDelayed(() ->{
            {
                MainActivity.DontReact = false;
                Guidance.getInstance().ClearGuidanceMSGBox();
            }
        }, 2000);
    }



}
