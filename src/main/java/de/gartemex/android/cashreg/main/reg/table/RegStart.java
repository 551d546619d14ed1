/*
 * Sets up one state of the register's key-table machine: it registers which key handler class
 * serves each function code, checks on entry which compulsory input must come first, handles
 * Dallas, NFC and scanner input itself, and picks the next table from the result. PreExecute runs
 * the compulsory checks and other entry tasks in a fixed order. Each choice goes into the
 * inherited NextTable and through RegTable.SetNextRegStatus. Execute passes its result to
 * ExecutePostEntry, which shows errors, maps routing error codes to tables and decides how the
 * keypad entry is cleared. The static flags on this class and OpenCompulsoryKey carry state
 * between calls.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.database.info.ShopInfoDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.datamanagment.Restore;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.AbsorptionKey;
import de.gartemex.android.cashreg.main.key.AddTextKey;
import de.gartemex.android.cashreg.main.key.BackupKey;
import de.gartemex.android.cashreg.main.key.BatchReportKey;
import de.gartemex.android.cashreg.main.key.BrowserKey;
import de.gartemex.android.cashreg.main.key.CLerkTransKey;
import de.gartemex.android.cashreg.main.key.CashBackKey;
import de.gartemex.android.cashreg.main.key.CheckKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CloudManagerKey;
import de.gartemex.android.cashreg.main.key.CouponSaleKey;
import de.gartemex.android.cashreg.main.key.CurrencyKey;
import de.gartemex.android.cashreg.main.key.CustAccountKey;
import de.gartemex.android.cashreg.main.key.CustAdjustKey;
import de.gartemex.android.cashreg.main.key.CustInquiryKey;
import de.gartemex.android.cashreg.main.key.CustNoEntry;
import de.gartemex.android.cashreg.main.key.CustomerNoKey;
import de.gartemex.android.cashreg.main.key.DMYKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.DepositKey;
import de.gartemex.android.cashreg.main.key.DeptNoKey;
import de.gartemex.android.cashreg.main.key.EFTKey;
import de.gartemex.android.cashreg.main.key.EatInKey;
import de.gartemex.android.cashreg.main.key.ExternalAppKey;
import de.gartemex.android.cashreg.main.key.FreeCheckKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.GroupNoKey;
import de.gartemex.android.cashreg.main.key.HouseBonKey;
import de.gartemex.android.cashreg.main.key.ItemKey;
import de.gartemex.android.cashreg.main.key.ItemNoKey;
import de.gartemex.android.cashreg.main.key.JournalViewKey;
import de.gartemex.android.cashreg.main.key.KettenBonKey;
import de.gartemex.android.cashreg.main.key.LicenseKey;
import de.gartemex.android.cashreg.main.key.LoanKey;
import de.gartemex.android.cashreg.main.key.LocationKey;
import de.gartemex.android.cashreg.main.key.LogoSendKey;
import de.gartemex.android.cashreg.main.key.ManagerKey;
import de.gartemex.android.cashreg.main.key.MnyDecKey;
import de.gartemex.android.cashreg.main.key.NFCKey;
import de.gartemex.android.cashreg.main.key.NetBatchPGMKey;
import de.gartemex.android.cashreg.main.key.NetworkBatchKey;
import de.gartemex.android.cashreg.main.key.NetworkPGMKey;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.key.NoSaleKey;
import de.gartemex.android.cashreg.main.key.NormalRctKey;
import de.gartemex.android.cashreg.main.key.NumberKey;
import de.gartemex.android.cashreg.main.key.OKKey;
import de.gartemex.android.cashreg.main.key.OpenCheckKey;
import de.gartemex.android.cashreg.main.key.OpenCompulsoryKey;
import de.gartemex.android.cashreg.main.key.OrderChangeKey;
import de.gartemex.android.cashreg.main.key.OrderEntryKey;
import de.gartemex.android.cashreg.main.key.OrderProposalKey;
import de.gartemex.android.cashreg.main.key.PGMPrintKey;
import de.gartemex.android.cashreg.main.key.PaymentChgKey;
import de.gartemex.android.cashreg.main.key.PledgeKey;
import de.gartemex.android.cashreg.main.key.PreOrderKey;
import de.gartemex.android.cashreg.main.key.PriceChangeKey;
import de.gartemex.android.cashreg.main.key.PriceInquiryKey;
import de.gartemex.android.cashreg.main.key.PriceKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.ProductInfoKey;
import de.gartemex.android.cashreg.main.key.ProgramKey;
import de.gartemex.android.cashreg.main.key.PullDownKey;
import de.gartemex.android.cashreg.main.key.QRCodePrint;
import de.gartemex.android.cashreg.main.key.RCPOKey;
import de.gartemex.android.cashreg.main.key.ReOpenKey;
import de.gartemex.android.cashreg.main.key.ReOrgKey;
import de.gartemex.android.cashreg.main.key.ReceiptCopyKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.main.key.RedPriceKey;
import de.gartemex.android.cashreg.main.key.RefoundKey;
import de.gartemex.android.cashreg.main.key.RefoundSelKey;
import de.gartemex.android.cashreg.main.key.ReportKey;
import de.gartemex.android.cashreg.main.key.ReporterKey;
import de.gartemex.android.cashreg.main.key.RequestKey;
import de.gartemex.android.cashreg.main.key.RestoreKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.SepChkKey;
import de.gartemex.android.cashreg.main.key.ShutDownKey;
import de.gartemex.android.cashreg.main.key.SlipPrintKey;
import de.gartemex.android.cashreg.main.key.StockInquiryKey;
import de.gartemex.android.cashreg.main.key.SubDeptKey;
import de.gartemex.android.cashreg.main.key.SubDeptNoKey;
import de.gartemex.android.cashreg.main.key.TextRecallKey;
import de.gartemex.android.cashreg.main.key.TimeAttendKey;
import de.gartemex.android.cashreg.main.key.TipKey;
import de.gartemex.android.cashreg.main.key.ValidationKey;
import de.gartemex.android.cashreg.main.key.VideoKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.reporter.gui.DateSelectView;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Extends TableDef, which supplies FuncTable, NextTable and the pressed-key-code accessors used
 * throughout this class.
 */
public class RegStart extends TableDef
  {
    /**
     * Set to true once the float record read in PreExecute is non-zero, so later PreExecute calls
     * skip that database read; this class only ever sets it to true, and because it is public and
     * static, other code may read or clear it.
     */
    public static boolean IsCompulsoryEnd = false;

    /**
     * Fills the inherited FuncTable, keyed by function code; every entry here uses 2 as its first
     * KeyTbl argument, and many codes share one handler class.
     */
    public RegStart()
      {
        // Codes 45 and 46 both go to EatInKey, and 60 and 61 both go to CheckKey.
        FuncTable.put(44, new KeyTbl(2, HouseBonKey.class, 3));
        FuncTable.put(45, new KeyTbl(2, EatInKey.class, 3));
        FuncTable.put(46, new KeyTbl(2, EatInKey.class, 3));
        FuncTable.put(61, new KeyTbl(2, CheckKey.class, 3));
        FuncTable.put(60, new KeyTbl(2, CheckKey.class, 3));
        // Codes 20 and 528 share ClerkKey, and both use 550 as their third argument, the same
        // value as the Dallas and NFC entries below.
        FuncTable.put(20, new KeyTbl(2, ClerkKey.class, 550));
        FuncTable.put(528, new KeyTbl(2, ClerkKey.class, 550));

        // The Dallas and NFC codes are also handled directly in Execute through FC_DALLAS and
        // FC_NFC.
        FuncTable.put(1002, new KeyTbl(2, DallasKey.class, 550));
        FuncTable.put(1004, new KeyTbl(2, NFCKey.class, 550));
        // ItemKey is registered three times: code 10 uses 3 as the third argument, and codes 8 and
        // 9 use 0.
        FuncTable.put(10, new KeyTbl(2, ItemKey.class, 3));
        FuncTable.put(12, new KeyTbl(2, ItemNoKey.class, 3));
        FuncTable.put(9, new KeyTbl(2, ItemKey.class, 0));
        FuncTable.put(8, new KeyTbl(2, ItemKey.class, 0));
        FuncTable.put(11, new KeyTbl(2, DepartmentKey.class, 3));
        FuncTable.put(140, new KeyTbl(2, SelectionKey.class, 3));
        FuncTable.put(13, new KeyTbl(2, DeptNoKey.class, 3));
        FuncTable.put(23, new KeyTbl(2, SubDeptKey.class, 3));
        FuncTable.put(24, new KeyTbl(2, SubDeptNoKey.class, 3));
        FuncTable.put(16, new KeyTbl(2, PriceKey.class, 0));
        FuncTable.put(112, new KeyTbl(2, PullDownKey.class, 6));
        FuncTable.put(120, new KeyTbl(2, PriceSftKey.class, 0));
        FuncTable.put(103, new KeyTbl(2, OKKey.class, 3));
        FuncTable.put(40, new KeyTbl(2, ReceiptKey.class, 0));
        FuncTable.put(400, new KeyTbl(2, ProgramKey.class, 0));
        FuncTable.put(410, new KeyTbl(2, ReportKey.class, 0));
        FuncTable.put(64, new KeyTbl(2, SepChkKey.class, 0));
        // Codes 130 to 139 and 141 to 146 all map to FunctionKey with the same arguments; code 140
        // sits between them and maps to SelectionKey instead.
        FuncTable.put(130, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(131, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(132, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(133, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(134, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(135, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(136, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(137, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(138, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(139, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(123, new KeyTbl(2, TextRecallKey.class, 3));
        FuncTable.put(141, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(142, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(143, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(144, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(145, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(146, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(121, new KeyTbl(2, AddTextKey.class, 3));
        FuncTable.put(65, new KeyTbl(2, OpenCheckKey.class, 0));
        FuncTable.put(150, new KeyTbl(2, FreeCheckKey.class, 0));
        FuncTable.put(401, new KeyTbl(2, LogoSendKey.class, 0));
        FuncTable.put(47, new KeyTbl(2, RCPOKey.class, 0));
        FuncTable.put(48, new KeyTbl(2, RCPOKey.class, 0));
        FuncTable.put(19, new KeyTbl(2, LoanKey.class, 0));
        FuncTable.put(22, new KeyTbl(2, AbsorptionKey.class, 0));
        FuncTable.put(70, new KeyTbl(2, LocationKey.class, 0));
        // Pairs of codes share one handler here and below: 625/635 for RefoundSelKey, 41/1010 for
        // ReceiptCopyKey, 69/1015 for ReOpenKey and 237/637 for TimeAttendKey.
        FuncTable.put(66, new KeyTbl(2, CLerkTransKey.class, 551));
        FuncTable.put(29, new KeyTbl(2, RefoundKey.class, 0));
        FuncTable.put(625, new KeyTbl(2, RefoundSelKey.class, 0));
        FuncTable.put(635, new KeyTbl(2, RefoundSelKey.class, 0));
        FuncTable.put(42, new KeyTbl(2, PledgeKey.class, 3));
        FuncTable.put(405, new KeyTbl(2, BackupKey.class, 552));
        FuncTable.put(406, new KeyTbl(2, RestoreKey.class, 553));
        FuncTable.put(17, new KeyTbl(2, RedPriceKey.class, 0));
        FuncTable.put(41, new KeyTbl(2, ReceiptCopyKey.class, 554));
        FuncTable.put(1010, new KeyTbl(2, ReceiptCopyKey.class, 554));
        FuncTable.put(420, new KeyTbl(2, RequestKey.class, 0));
        FuncTable.put(80, new KeyTbl(2, EFTKey.class, 0));
        // CouponSaleKey appears twice with different third arguments: code 5 uses 0 and code 32
        // uses 3.
        FuncTable.put(5, new KeyTbl(2, CouponSaleKey.class, 0));
        FuncTable.put(32, new KeyTbl(2, CouponSaleKey.class, 3));
        FuncTable.put(81, new KeyTbl(2, NoSaleKey.class, 0));
        FuncTable.put(200, new KeyTbl(2, ShutDownKey.class, 556));
        FuncTable.put(69, new KeyTbl(2, ReOpenKey.class, 554));
        FuncTable.put(1015, new KeyTbl(2, ReOpenKey.class, 554));
        FuncTable.put(128, new KeyTbl(2, PriceInquiryKey.class, 10));
        FuncTable.put(127, new KeyTbl(2, StockInquiryKey.class, 13));
        FuncTable.put(18, new KeyTbl(2, PriceChangeKey.class, 0));
        FuncTable.put(115, new KeyTbl(2, OrderChangeKey.class, 554));
        FuncTable.put(129, new KeyTbl(2, JournalViewKey.class, 555));
        FuncTable.put(411, new KeyTbl(2, BatchReportKey.class, 0));
        FuncTable.put(402, new KeyTbl(2, PGMPrintKey.class, 0));
        FuncTable.put(210, new KeyTbl(2, ManagerKey.class, 557));
        FuncTable.put(415, new KeyTbl(2, MnyDecKey.class, 558));
        FuncTable.put(34, new KeyTbl(2, TipKey.class, 3));
        FuncTable.put(33, new KeyTbl(2, DepositKey.class, 3));
        FuncTable.put(113, new KeyTbl(2, KettenBonKey.class, 0));
        FuncTable.put(15, new KeyTbl(2, NormalRctKey.class, 0));
        FuncTable.put(201, new KeyTbl(2, ReOrgKey.class, 0));
        FuncTable.put(118, new KeyTbl(2, PaymentChgKey.class, 12));
        // The network program, report and batch handlers use third arguments in the 610 to 612
        // range, while most other entries use 0 or 3.
        FuncTable.put(403, new KeyTbl(2, NetworkPGMKey.class, 610));
        FuncTable.put(404, new KeyTbl(2, NetBatchPGMKey.class, 610));
        FuncTable.put(412, new KeyTbl(2, NetworkReportKey.class, 611));
        FuncTable.put(413, new KeyTbl(2, NetworkBatchKey.class, 612));
        FuncTable.put(419, new KeyTbl(2, ReporterKey.class, 0));
        FuncTable.put(421, new KeyTbl(2, BrowserKey.class, 0));
        FuncTable.put(82, new KeyTbl(2, NumberKey.class, 3));
        FuncTable.put(71, new KeyTbl(2, CustNoEntry.class, 3));
        FuncTable.put(238, new KeyTbl(2, OrderEntryKey.class, 710));
        FuncTable.put(422, new KeyTbl(2, ExternalAppKey.class, 0));
        FuncTable.put(76, new KeyTbl(2, ReceiptOnOffKey.class, 0));
        FuncTable.put(37, new KeyTbl(2, ValidationKey.class, 0));
        FuncTable.put(55, new KeyTbl(2, SlipPrintKey.class, 0));
        FuncTable.put(67, new KeyTbl(2, OpenCompulsoryKey.class, 0));
        FuncTable.put(170, new KeyTbl(2, CustomerNoKey.class, 0));
        FuncTable.put(173, new KeyTbl(2, CustAdjustKey.class, 0));
        FuncTable.put(49, new KeyTbl(2, CurrencyKey.class, 0));
        FuncTable.put(418, new KeyTbl(2, VideoKey.class, 0));
        FuncTable.put(270, new KeyTbl(2, OrderProposalKey.class, 0));
        FuncTable.put(172, new KeyTbl(2, CustInquiryKey.class, 0));
        FuncTable.put(273, new KeyTbl(2, PreOrderKey.class, 0));
        FuncTable.put(239, new KeyTbl(2, ProductInfoKey.class, 713));
        FuncTable.put(237, new KeyTbl(2, TimeAttendKey.class, 0));
        FuncTable.put(637, new KeyTbl(2, TimeAttendKey.class, 0));
        FuncTable.put(171, new KeyTbl(2, CustAccountKey.class, 0));
        FuncTable.put(21, new KeyTbl(2, GroupNoKey.class, 0));
        FuncTable.put(423, new KeyTbl(2, LicenseKey.class, 0));
        FuncTable.put(119, new KeyTbl(2, CashBackKey.class, 3));

        // The last three entries use third arguments 0, 1 and 2.
        FuncTable.put(424, new KeyTbl(2, CloudManagerKey.class, 0));
        FuncTable.put(30, new KeyTbl(2, DMYKey.class, 1));
        FuncTable.put(38, new KeyTbl(2, QRCodePrint.class, 2));
      }

    /**
     * Entry checks for this table; it returns 0 on every path, and any redirection is given only
     * through NextTable and RegTable.SetNextRegStatus.
     */
    @Override
    public int PreExecute()
      {
        // Clears the last OBR entry held in ItemNoKey each time this table is entered, so a new
        // entry does not start with a value from an earlier one.
        ItemNoKey.LastOBREntry = "";

        // The change-entry check runs first and is the only check that returns early; while
        // IsCompulsoryEnd is false it is repeated on every entry.
        if (GeneralSysPGM.getInstance().GetChangeEntryCompulsory() && !IsCompulsoryEnd)
          {
            // Financial record 32 is read fresh from the database; a zero amount means the
            // required entry has not been made yet.
            FinancialDB.FinancialData FinData = new FinancialDB().GetFinRecData(32);
            if (FinData.Amount.IsZero())
              {
                // The guidance message is suppressed while the separate-check screen is shown, but
                // the redirect below still happens.
                if (!SepCheckMain.IsSepCheckDisplayed)
                  {
                    Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHANGE_COMPULSORY);
                  }


                // Returning here skips everything after it, including the other compulsory checks,
                // the online-file restore, the clock check and the balance clear.
                RegTable.SetNextRegStatus(RegTable.CHANGECOMPULSORYTBL);
                NextTable = RegTable.CHANGECOMPULSORYTBL;
                return 0;
              }
            else
              {
                // Latching the flag means that once the amount is non-zero, later entries do not
                // read record 32 again while the flag stays true.
                IsCompulsoryEnd = true;
              }
          }

        // The else-if chain applies at most one compulsory table, in this priority: check,
        // eat-in/house, customer number, reference number; for example, a clerk with both check
        // and customer entry compulsory is sent to CHECKCOMPULSARYTBL only. Each check is skipped
        // once its OpenCompulsoryKey flag is set.
        if (CurrentClerk.getInstance().IsCheckCompulsory() && !OpenCompulsoryKey.OpenCheckCompulsary)
          {
            // Unlike the other three branches, the check-compulsory message is shown even while
            // the separate-check screen is displayed.
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHECK_COMPULSORY);

            RegTable.SetNextRegStatus(RegTable.CHECKCOMPULSARYTBL);
            NextTable = RegTable.CHECKCOMPULSARYTBL;
          }
        else if (CurrentClerk.getInstance().IsHouseCompulsory() && !OpenCompulsoryKey.OpenEatInCompulsory)
          {
            if (!SepCheckMain.IsSepCheckDisplayed)
              {
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
              }

            RegTable.SetNextRegStatus(RegTable.EATINCOMPULSARYTBL);
            NextTable = RegTable.EATINCOMPULSARYTBL;
          }
        else if (CurrentClerk.getInstance().IsCustNoCompulsory() && !OpenCompulsoryKey.OpenCustomerCompulsory)
          {
            if (!SepCheckMain.IsSepCheckDisplayed)
              {
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
              }

            RegTable.SetNextRegStatus(RegTable.CUSTENTRYCOMPULSARYTBL);
            NextTable = RegTable.CUSTENTRYCOMPULSARYTBL;
          }
        else if (CurrentClerk.getInstance().IsReverenceNoCompulsory() && !OpenCompulsoryKey.OpenNumberCompulsory)
          {
            if (!SepCheckMain.IsSepCheckDisplayed)
              {
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);
              }

            RegTable.SetNextRegStatus(RegTable.NUMBERCOMPULSARYTBL);
            NextTable = RegTable.NUMBERCOMPULSARYTBL;
          }

        // The training notice is a message box and does not change NextTable; it is not shown when
        // MainActivity.HasSwissLicence is true.
        if (CurrentClerk.getInstance().IsClerkTraining() && !MainActivity.HasSwissLicence)
          {
            Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_TRAINING_INFO, MainActivity.getMainContext(), MainActivity.getMainLayout());
          }

        // This runs on every entry that gets past the change-entry check, whether or not a
        // compulsory table was chosen above.
        Restore.RestoreOnlineFiles();

        // The price-level item area is shown only when check entry is not compulsory and the
        // clerk's StartDept is non-blank after trimming.
        if (!CurrentClerk.getInstance().IsCheckCompulsory() && ClerkKey.getClerkPGM().StartDept.trim().length() > 0)
          {
            MainActivity.ItemDisp.PriceLevelItemArea();
          }

        // This reset comes after the compulsory chain, so the chain above has already read the
        // OpenCompulsoryKey flags as they stood before it.
        OpenCompulsoryKey.ResetCheckCompulsory();

        // system clock is not plausible
        if ((new ClockLib().GetCurrentYear()) < 2015)
          {
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_SYS_WRONG_DATE);
          }

        // Shop info is looked up by the signed-on clerk's SecretNo and PersonalNo.
        if (new ShopInfoDB().IsInfoExist(ClerkKey.getClerkPGM().SecretNo, ClerkKey.getClerkPGM().PersonalNo))
          {
            LogCat.LogDebug("IsShopInfoExist " + NextTable + " " + RegTable.getInstance().GetCurrentRegTbl() + " " + RegTable.getInstance().GetLastRegTbl());

            // The shop-info table is chosen only when NextTable is still 0, so any compulsory
            // table set above takes priority; it is also skipped when MainActivity.IsFromRestore
            // is true.
            if ((NextTable == 0) && (!MainActivity.IsFromRestore))
              {
                RegTable.SetNextRegStatus(RegTable.SHOPINFOTBL);
                NextTable = RegTable.SHOPINFOTBL;
              }
          }

        MainActivity.InfoDisp.ClearBalance();

        return 0;
      }

    /**
     * Handles directly only three function codes (Dallas, NFC and scanner); any other code gets
     * ERR_WRONGKEY, and the result goes to ExecutePostEntry before it is returned.
     */
    @Override
    public int Execute(int FunctionCode, String Msg, String AddMsg)
      {
        int Rsp = 0;

        // The key click sounds for every call, including codes that end up as ERR_WRONGKEY.
        new KeyButton(MainActivity.getMainContext()).DoKeyClick();

        // The pressed key code is saved before any branch calls SetPressedKeyCode(FC_SCANNER), so
        // the coupon test below sees the key pressed before the scan.
        int LastKeyCode = getInstance().GetPressedKeyCode();

        switch (FunctionCode)
          {
            case FuncCode.FC_DALLAS:
              // Before a Dallas key is processed, an open pre-order display and an open date
              // selection window are both closed.
              if (PreOrderEntry.IsPreOrderDisplay)
                {
                  PreOrderEntry.getInstance().ClearPreOrderDisplay();
                }

              if (DateSelectView.IsDateShown)
                {
                  DateSelectView.getInstance().ClearWindow();
                }

              new DallasKey().ExecuteKey(Msg);
              break;

            case FuncCode.FC_NFC:
              new NFCKey().ExecuteKey(Msg);
              break;

            case FuncCode.FC_SCANNER:
              // Coupon handling comes first: for example, a 16-character scan right after the
              // coupon sale key is treated as a coupon here and never reaches the 16-character
              // item branch below. Only trimmed lengths 12 and 16 qualify.
              if ((LastKeyCode == FuncCode.FC_COUPON_INFO || LastKeyCode == FuncCode.FC_COUPON_SALE) && (Msg.trim().length() == 12 || Msg.trim().length() == 16))
                {
                  // The pressed key code is read again here instead of using LastKeyCode; if it
                  // matches neither coupon key, Rsp stays 0 and NextTable is left as it is.
                  if (getInstance().GetPressedKeyCode() == FuncCode.FC_COUPON_INFO)
                    {
                      // The coupon info result is passed to ExecutePostEntry as it is, and
                      // NextTable is not changed.
                      Rsp = new CouponSaleKey().ExecuteScanKeyInfo(Msg);
                    }
                  else if (getInstance().GetPressedKeyCode() == FuncCode.FC_COUPON_SALE)
                    {
                      Rsp = new CouponSaleKey().ExecuteScanKey(Msg);
                      // A failed coupon sale ends Execute with 0 at once, so ExecutePostEntry is
                      // not called for it and the returned value does not carry the error.
                      if (Rsp != 0) return 0;
                      NextTable = RegTable.REGBUSY;
                    }
                  break;
                }
              else if (Msg.trim().length() == 16 && AddMsg.trim().length() == 0)
                {
                  // Login record 1 decides whether a 16-character scan is accepted as an item: a
                  // blank user name allows it, and any other name gives ERR_WRONGKEY.
                  LoginDataDB.LoginData AccessData = new LoginDataDB().GetLoginData(1);
                  if (AccessData.UserName.trim().isEmpty())
                    {
                      Rsp = new ItemNoKey().ExecuteScanKey(Msg, AddMsg);
                      // The pressed code is set to FC_SCANNER after the lookup, so
                      // ExecutePostEntry and the next Execute see the scanner as the last key.
                      SetPressedKeyCode(FuncCode.FC_SCANNER);


                      // NextTable is left unchanged only when the scan fails with an error that
                      // must not change the table; result 172 is excluded from that test, so it
                      // still leads to REGBUSY.
                      if ((Rsp != 0) && ErrorNo.getInstance().IsNoTableChangeError() && Rsp != 172)
                        {
                          break;
                        }
                      NextTable = RegTable.REGBUSY;
                    }
                  else
                    {
                      Rsp = ErrorNo.ERR_WRONGKEY;
                    }
                  break;
                }
              else if (Msg.trim().length() == 20 && Msg.startsWith("988"))
                {
                  Rsp = ErrorNo.ERR_COUPON_PAYMENT;
                  break;
                }
              else if (Msg.trim().length() == 14 && AddMsg.trim().length() == 0)
                {
                  // voucher code consisting of three parts separated by dashes
                  String[] Voucher = Msg.trim().split("-");
                  // Example: a 14-character code with two dashes, laid out as 4, 4 and 4
                  // characters, splits into exactly three parts and takes this path. Any other
                  // part count falls back to a plain item scan.
                  if (Voucher.length == 3)
                    {
                      // Unlike the 12/16-character coupon path, a failed coupon sale here keeps
                      // its error in Rsp and still goes through ExecutePostEntry; only success
                      // switches to REGBUSY.
                      if (getInstance().GetPressedKeyCode() == FuncCode.FC_COUPON_INFO)
                        {
                          Rsp = new CouponSaleKey().ExecuteScanKeyInfo(Msg);
                        }
                      else if (getInstance().GetPressedKeyCode() == FuncCode.FC_COUPON_SALE)
                        {
                          Rsp = new CouponSaleKey().ExecuteScanKey(Msg);
                          if (Rsp == 0)
                            {
                              NextTable = RegTable.REGBUSY;
                            }
                        }
                      else
                        {
                          // The same login-record gate as the 16-character branch applies to a
                          // three-part code scanned without a coupon key.
                          LoginDataDB.LoginData AccessData = new LoginDataDB().GetLoginData(1);
                          if (AccessData.UserName.trim().isEmpty())
                            {
                              Rsp = new ItemNoKey().ExecuteScanKey(Msg, AddMsg);
                              SetPressedKeyCode(FuncCode.FC_SCANNER);


                              if ((Rsp != 0) && ErrorNo.getInstance().IsNoTableChangeError() && Rsp != 172)
                                {
                                  break;
                                }
                              NextTable = RegTable.REGBUSY;
                            }
                          else
                            {
                              Rsp = ErrorNo.ERR_WRONGKEY;
                            }
                        }
                      // This break skips the shared tail below, so after a coupon scan the pressed
                      // key code keeps the coupon key instead of becoming FC_SCANNER.
                      break;
                    }
                  else
                    {
                      // A 14-character code that is not three dash-separated parts is scanned as
                      // an item number and then goes through the shared tail below.
                      Rsp = new ItemNoKey().ExecuteScanKey(Msg, AddMsg);
                    }
                }
              else
                {
                  // Every scan that matches none of the formats above, such as a 12-character code
                  // with no coupon key pressed before it, is handled as a plain item number.
                  Rsp = new ItemNoKey().ExecuteScanKey(Msg, AddMsg);
                }
              SetPressedKeyCode(FuncCode.FC_SCANNER);


              // Shared tail for item scans that fell through: the result must be an error, that
              // error must forbid a table change, and it must not be 172 for NextTable to stay
              // unchanged; every other result switches to REGBUSY.
              if ((Rsp != 0) && ErrorNo.getInstance().IsNoTableChangeError() && Rsp != 172)
                {
                  break;
                }
              NextTable = RegTable.REGBUSY;
              break;

            default:
              Rsp = ErrorNo.ERR_WRONGKEY;
            break;
          }

        ExecutePostEntry(Rsp);

        return Rsp;
      }

    /**
     * Decides the next table, error display and keypad clearing from the result code; positive
     * values and the global ErrorNo state are treated as errors, several specific codes work as
     * routing signals, and negative values return early.
     */
    @Override
    public void ExecutePostEntry(int ErrNo)
      {
        // Entry data is cleared by default; it is kept only when a main-display key was pressed
        // and there is no error.
        boolean DoClearEntry = true;

        // Both this instance's pressed key code and the one kept by TableDef.getInstance() are
        // checked, so either one being a main-display key is enough.
        if ((FuncCode.getInstance().IsMainDispKey(GetPressedKeyCode()) || FuncCode.getInstance().IsMainDispKey(TableDef.getInstance().GetPressedKeyCode())) && ErrNo <= 0)
          {
            DoClearEntry = false;
          }


        // This branch runs when either ErrNo or the global ErrorNo state shows an error, and only
        // if that error must not change the table; in that case NextTable is not applied, except
        // for the stock-control case below.
        if ((ErrNo > 0 || ErrorNo.getInstance().GetError() != 0) && ErrorNo.getInstance().IsNoTableChangeError())
          {
            if (ErrNo <= 0)
              {
                // When the caller passed no error, the global error is used instead, so the
                // message and the checks below see the real code.
                ErrNo = ErrorNo.getInstance().GetError();
              }

            // ERR_NO_CHECK_OPERATION takes this branch but raises no message.
            if (ErrNo != ErrorNo.ERR_NO_CHECK_OPERATION)
              {
                MainActivity.ErrorGuide.CreateError(ErrNo);
              }


            if (ErrNo == ErrorNo.ERR_UNKNOWNCLERK)
              {
                RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
              }


            // A minimum-stock error keeps the pull-down table while a pull-down list is shown;
            // otherwise it applies NextTable as chosen by Execute.
            if (ErrNo == ErrorNo.ERR_MIN_STOCKCONTROL)
              {
                if (MainActivity.PullDownDisp.IsPullDownDisplay())
                  {
                    RegTable.SetNextRegStatus(RegTable.PULLDOWNTBL);
                  }
                else
                  {
                    RegTable.SetNextRegStatus(NextTable);
                  }
              }
          }
        else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC && FileListDisplay.IsWinShown)
          {
            TableDef.getInstance().SetPressedKeyCode(0);
            new FileListDisplay().ClearFileListWindow();
          }
        else if (ErrNo == ErrorNo.ERR_ITEMSEARCH)
          {
            RegTable.SetNextRegStatus(RegTable.ITEMSEARCHTBL);
          }
        else if (ErrNo == ErrorNo.ERR_SHOPCORRECTION)
          {
            RegTable.SetNextRegStatus(RegTable.SHOPCORRECTTBL);
            // Replacing the code with ERR_NOCLRENTRY makes the check near the end skip clearing
            // the keypad, so the entry typed so far is still there in the shop-correction table.
            ErrNo = ErrorNo.ERR_NOCLRENTRY;
          }
        else if (ErrNo == ErrorNo.ERR_JOURNALVIEW)
          {
            RegTable.SetNextRegStatus(RegTable.JOURNALSELECTTBL);
          }
        else if (ErrNo == ErrorNo.ERR_CUSTOMERSELECT)
          {
            RegTable.SetNextRegStatus(RegTable.CUSTNOSELECTTBL);
          }
        else if (ErrNo == ErrorNo.ERR_FINCHANGE)
          {
            RegTable.SetNextRegStatus(RegTable.FINALIZE);
          }
        else if (ErrNo == ErrorNo.ERR_INVOICEAMOUNT)
          {
            RegTable.SetNextRegStatus(RegTable.INVOICEVALUETBL);
          }
        else if (ErrNo == ErrorNo.ERR_INVOICEENTRY)
          {
            RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
          }
        else if (ErrNo == ErrorNo.ERR_INVOICECOPY)
          {
            RegTable.SetNextRegStatus(RegTable.INVOICECOPYTBL);
          }
        else if (ErrNo == ErrorNo.ERR_PLUNOTEXTENTRY)
          {
            RegTable.SetNextRegStatus(RegTable.COUPONENTRYTBL);
          }
        else if (ErrNo == ErrorNo.ERR_STOCKENTRY)
          {
            RegTable.SetNextRegStatus(RegTable.STOCKENTRYTBL);
          }
        else if (ErrNo == ErrorNo.ERR_CUSTOMERSEARCH)
          {
            RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
          }
        else if (ErrNo == ErrorNo.ERR_EXTENDNUMBER)
          {
            RegTable.SetNextRegStatus(RegTable.EXTENDBNUMBERTBL);
          }
        else if (ErrNo < 0)
          {
            if (ErrNo != ErrorNo.ERR_NOCLRENTRY)
              {
                MainActivity.KeyPad.ClearTenkeyData(DoClearEntry);
              }

            return;
          }
        else
          {

            // After a finalizing key (PO, RC, receipt or no sale), a clerk set to sign off after
            // finalize is signed off only if signed on by key or NFC; the register then waits for
            // a new sign-on.
            if ((GetPressedKeyCode() == FuncCode.FC_PO || GetPressedKeyCode() == FuncCode.FC_RC ||
                    GetPressedKeyCode() == FuncCode.FC_RECEIPT || GetPressedKeyCode() == FuncCode.FC_NOSALE) && CurrentClerk.getInstance().IsSignOffAfterFinalize() && (ClerkKey.getClerkPGM().SignedByKey || ClerkKey.getClerkPGM().SignedByNFC))
              {
                new ClerkKey().DoClerkSignOff(true);
                RegTable.SetNextRegStatus(RegTable.WAITSIGNON);

                // This return skips the pull-down and NextTable routing below, so WAITSIGNON stays
                // as the next state.
                if (ErrNo != ErrorNo.ERR_NOCLRENTRY)
                  {
                    MainActivity.KeyPad.ClearTenkeyData(DoClearEntry);
                  }
                return;
              }


            // An open pull-down list takes priority over NextTable; when neither applies, the next
            // state is not set here.
            if (MainActivity.PullDownDisp.IsPullDownDisplay())
              {
                RegTable.SetNextRegStatus(RegTable.PULLDOWNTBL);
              }
            else if (NextTable != 0)
              {
                RegTable.SetNextRegStatus(NextTable);
              }


            // Errors that are allowed to change the table are shown here after routing; the global
            // error code is used, not ErrNo.
            if (!ErrorNo.getInstance().IsNoTableChangeError())
              {
                MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
              }
          }

        // Every path that reaches this point clears the automatic keypad data unless the code is
        // ERR_NOCLRENTRY, including the routing branches above.
        if (ErrNo != ErrorNo.ERR_NOCLRENTRY)
          {
            MainActivity.KeyPad.ClearAutoTenkeyData(DoClearEntry);
          }

        // A pending ESC is consumed by resetting the saved key code to 0, so it does not affect
        // the next key.
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC)
          {
            TableDef.getInstance().SetPressedKeyCode(0);
          }
      }
  }
