/*
 * Drives an external card terminal through the timapi Terminal class and reports each outcome to
 * the register screen as Android Handler messages. One shared instance owns the Terminal. Static
 * flags mark an outstanding payment, load or balance inquiry, and they decide which function code
 * the results carry. ConnectEftDevice must run first: it builds and connects the terminal, and
 * connectCompleted then logs in or activates it. StartEFTPayment, LoadGiftCard and ShowGiftCard
 * send asynchronous requests. TransactionFinishedListener posts the payment details and calls
 * onTransactionCompleted, which clears the flags and schedules Commit, because auto-commit is
 * turned off.
 */
package de.gartemex.android.cashreg.payment;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.velneria.timapi.Amount;
import com.velneria.timapi.BalanceInquiryResponse;
import com.velneria.timapi.BalanceResponse;
import com.velneria.timapi.CardData;
import com.velneria.timapi.DefaultTerminalListener;
import com.velneria.timapi.FileRotationHandler;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.Receipt;
import com.velneria.timapi.SimpleLineLogFormatter;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TerminalSettings;
import com.velneria.timapi.TimEvent;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.constants.ConnectionMode;
import com.velneria.timapi.constants.ConnectionStatus;
import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.Recipient;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.TransactionType;

import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.EFTKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SixPayment {

    /**
     * Created lazily by getInstance and never reset, so every caller shares the same terminal and
     * listeners.
     */
    private static SixPayment CurRegInstance=null;
    /**
     * Set when a purchase, credit, load or balance inquiry is sent, and cleared by the completion
     * callbacks or on failure. While it is set, terminalStatusChanged forwards terminal display
     * text and connection loss to the register.
     */
    private static boolean IsDuringPayment=false;
    /**
     * Set for gift card loads and balance inquiries. It switches the result function code from
     * FC_CARD to FC_ADJUST and makes PaymentInfo carry the loaded amount.
     */
    private static boolean IsDuringLoad=false;
    /**
     * True once the last StartEFTPayment sent a CREDIT. It is reset at the start of every
     * StartEFTPayment and when a transaction fails.
     */
    public static boolean isRFRMode=false;

    /**
     * Null until ConnectEftDevice builds it, and null again after DisposeTerminal, which makes the
     * next connect build a fresh instance.
     */
    private Terminal terminal=null;

    /**
     * Cleared in requestCompleted when the request that just finished has the same type.
     */
    private RequestType runningRequest = null;
    /**
     * Passed to TerminalSettings.setIntegratorId each time a new terminal is built.
     */
    private static final String INTEGRATOR_ID = "YOUR_INTEGRATOR_ID";


    /**
     * Synchronized, so two threads making the first call still create only one instance.
     */
    public static synchronized SixPayment getInstance() {
        if (CurRegInstance == null) {
            CurRegInstance = new SixPayment();
        }
        return CurRegInstance;
    }

    /**
     * Drops the reference even when it is already null, so ConnectEftDevice always sees the
     * disconnected-or-absent case afterwards.
     */
    public void DisposeTerminal(){
        if(terminal!=null){
            terminal.dispose();
        }
        terminal=null;
    }

    /**
     * Only a terminal that already exists is activated. Failures are printed and nothing is
     * reported to the register.
     */
    public void LoginTerminal(){
        if(terminal!=null) {
            try {
                terminal.activateAsync();
            } catch (TimException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A new terminal is built only when there is none or the current one reports DISCONNECTED;
     * otherwise the call does nothing.
     */
    public void ConnectEftDevice(Context context){
        try{
            if(terminal==null || terminal.getTerminalStatus().getConnectionStatus()== ConnectionStatus.DISCONNECTED){

                //*** Create connection settings
                TerminalSettings settings = new TerminalSettings();
                settings.setLogDir(new File(context.getExternalFilesDir(null), "Logs").getAbsolutePath());
                settings.setConnectionMode(ConnectionMode.BROADCAST);
                settings.setTerminalId(String.valueOf(GeneralSysPGM.getInstance().GetEFTTerminalID()));
                // With auto-commit off, every finished transaction stays open on the terminal
                // until commitAsync runs, which onTransactionCompleted schedules through Commit.
                settings.setAutoCommit(false);
                settings.setTipAllowed(true);

                // Retail and gastro are always enabled. Advanced retail and value-added services
                // are added only when a customer licence exists and EFT sub-information is
                // switched off.
                EnumSet<Guides> guides=EnumSet.of(Guides.RETAIL, Guides.GASTRO);
                if(MainActivity.HasCustomerLicence)
                    if(!GeneralSysPGM.getInstance().UseEFTSubInformation())
                        guides=EnumSet.of(Guides.RETAIL, Guides.GASTRO,Guides.ADVANCED_RETAIL,Guides.VALUE_ADDED_SERVICES);
                settings.setGuides(guides);

                settings.setIntegratorId(INTEGRATOR_ID);

                terminal=new Terminal(settings);
                terminal.setPosId(String.valueOf(MainActivity.SysPGMData.EcrNumber.GetInt()));
                terminal.setUserId(1);

                // UpdateUIListener drives the connect, login and logout sequence and the on-screen
                // status. TransactionFinishedListener handles transaction results and receipts.
                terminal.addListener(new UpdateUIListener());
                terminal.addListener(new TransactionFinishedListener());

                // Only with the ECR admin function enabled does the terminal logger run at FINEST,
                // writing to rotating files under TerminalLogs and to the console. The file prefix
                // uses the terminal id, or the connection IP string when that id is empty.
                if(GeneralSysPGM.getInstance().UseEFT_ECRAdminFunction()){
                    Logger logger = Logger.getLogger(terminal.getLoggerName());
                    logger.setLevel(Level.FINEST);
                    FileRotationHandler fh = new FileRotationHandler(
                            new File(context.getExternalFilesDir(null), "TerminalLogs").getAbsolutePath(),
                            String.format("Terminal-%s-", settings.getTerminalId().isEmpty() ? settings.getConnectionIPString() : settings.getTerminalId()),
                            new SimpleLineLogFormatter()
                    );
                    fh.setLevel(Level.FINEST);
                    Logger.getLogger(terminal.getLoggerName()).addHandler(fh);

                    ConsoleHandler handlerConsole=new ConsoleHandler();
                    handlerConsole.setFormatter(new SimpleLineLogFormatter());
                    handlerConsole.setLevel(Level.ALL);
                    Logger.getLogger(terminal.getLoggerName()).addHandler(handlerConsole);

                    // Every handler on the terminal logger ends at FINEST, including the console
                    // handler just set to ALL and any handler attached earlier.
                    Handler []handlers=Logger.getLogger(terminal.getLoggerName()).getHandlers();
                    for(Handler handler: handlers)
                        handler.setLevel(Level.FINEST);
                }

                // This returns before the connection exists; connectCompleted continues the
                // sequence once it does.
                terminal.connectAsync();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only a logged-in terminal is logged out, and logoutCompleted then disconnects it. A failure
     * posts FC_CARD with arg1 190 to the ZVT handler and clears the payment flag.
     */
    public void DisconnectEftDevice(){
        try {
            if(terminal!=null && terminal.getTerminalStatus().getConnectionStatus()==ConnectionStatus.LOGGED_IN)
                terminal.logoutAsync();
        } catch (TimException e) {
            e.printStackTrace();
            EFTKey.ResponceFromZVTThread.sendMessage(EFTKey.ResponceFromZVTThread.obtainMessage(FuncCode.FC_CARD,190,0));
            IsDuringPayment=false;
        }
    }

    /**
     * Changes the caller's value in place: the decimal count is set to 0, and a negative value has
     * its sign flipped. The register is moved to status 606 with the EFT wait key pressed before
     * the terminal is contacted.
     */
    public void StartEFTPayment(EBCD Value){
        Value.SetDpCt(0);
        RegTable.SetNextRegStatus(606);
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_EFT_WAIT);
        SixPayment.isRFRMode=false;
        try {
            // A request is sent only when a terminal exists and is not DISCONNECTED. Currency is
            // EUR when the configured EFT currency is 0, and CHF for any other value.
            if(terminal!=null && terminal.getTerminalStatus().getConnectionStatus()!=ConnectionStatus.DISCONNECTED) {
                LogCat.LogDebug("GetTerminalStatus "+terminal.getTerminalStatus().getConnectionStatus());

                LogCat.LogDebug("StartEFTPayment " +new Amount(new EBCD(Value).GetInt(), GeneralSysPGM.getInstance().GetEFTCurrency() == 0 ? Currency.EUR : Currency.CHF).toString());
                // This is set before the request is sent, so status changes the terminal raises
                // during the request are already forwarded.
                IsDuringPayment = true;
                // Status 8: refund mode
                if (!RegStatus.getInstance().IsStatus(8) && !Value.IsMinus())
                    terminal.transactionAsync(TransactionType.PURCHASE, new Amount(Value.GetInt(), GeneralSysPGM.getInstance().GetEFTCurrency() == 0 ? Currency.EUR : Currency.CHF));
                else {
                    // Register status 8 or a negative value both lead here. For example, a value
                    // of -500 becomes 500 and is sent as CREDIT, while 500 in status 8 is sent as
                    // CREDIT unchanged.
                    SixPayment.isRFRMode=true;
                    if (Value.IsMinus())
                        Value.ChangeSign();
                    terminal.transactionAsync(TransactionType.CREDIT, new Amount(Value.GetTrueInt(), GeneralSysPGM.getInstance().GetEFTCurrency() == 0 ? Currency.EUR : Currency.CHF));
                }
            } else {
                // When offline, a connection is started but no transaction is sent, and arg1 191
                // tells the register it was not taken. The payment flag stays false.
                ConnectEftDevice(MainActivity.getMainContext());
                EFTKey.ResponceFromZVTThread.sendMessage(EFTKey.ResponceFromZVTThread.obtainMessage(FuncCode.FC_CARD,191,0));
            }
        }catch (TimException e) {
            e.printStackTrace();
            // arg1 190 tells the register that the request could not be started, and both flags
            // are cleared so status updates stop being forwarded.
            EFTKey.ResponceFromZVTThread.sendMessage(EFTKey.ResponceFromZVTThread.obtainMessage(FuncCode.FC_CARD,190,0));
            IsDuringPayment=false;
        }
    }


    /**
     * Same flow as StartEFTPayment, but it always sends LOAD with the value as given and sets the
     * load flag, so results are tagged FC_ADJUST and carry the loaded amount.
     */
    public void LoadGiftCard(EBCD Value){
        Value.SetDpCt(0);
        RegTable.SetNextRegStatus(606);
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_EFT_WAIT);
        try {
            if(terminal!=null && terminal.getTerminalStatus().getConnectionStatus()!=ConnectionStatus.DISCONNECTED) {
                LogCat.LogDebug("LoadGiftCard" + new Amount(Value.GetInt(), GeneralSysPGM.getInstance().GetEFTCurrency() == 0 ? Currency.EUR : Currency.CHF).toString());
                IsDuringLoad=true;
                IsDuringPayment=true;
                terminal.transactionAsync(TransactionType.LOAD, new Amount(Value.GetInt(), GeneralSysPGM.getInstance().GetEFTCurrency() == 0 ? Currency.EUR : Currency.CHF));
            } else
                {
                ConnectEftDevice(MainActivity.getMainContext());
                EFTKey.ResponceFromZVTThread.sendMessage(EFTKey.ResponceFromZVTThread.obtainMessage(FuncCode.FC_CARD,191,0));
            }
        }catch (TimException e) {
            e.printStackTrace();
            EFTKey.ResponceFromZVTThread.sendMessage(EFTKey.ResponceFromZVTThread.obtainMessage(FuncCode.FC_CARD,190,0));
            IsDuringLoad=false;
            IsDuringPayment=false;
        }
    }

    /**
     * The balance inquiry result comes back through two listeners:
     * TransactionFinishedListener.requestCompleted prints the receipt, and balanceInquiryCompleted
     * closes the wait screen after a delay.
     */
    public void ShowGiftCard(){
        RegTable.SetNextRegStatus(606);
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_EFT_WAIT);
        try {
            if(terminal!=null && terminal.getTerminalStatus().getConnectionStatus()!=ConnectionStatus.DISCONNECTED) {
                LogCat.LogDebug("ShowGiftCard");
                IsDuringLoad=true;
                IsDuringPayment=true;
                terminal.balanceInquiryAsync();
            }else {
                ConnectEftDevice(MainActivity.getMainContext());
                EFTKey.ResponceFromZVTThread.sendMessage(EFTKey.ResponceFromZVTThread.obtainMessage(FuncCode.FC_CARD,191,0));
            }
        }catch (TimException e) {
            e.printStackTrace();
            EFTKey.ResponceFromZVTThread.sendMessage(EFTKey.ResponceFromZVTThread.obtainMessage(FuncCode.FC_CARD,190,0));
            IsDuringLoad=false;
            IsDuringPayment=false;
        }
    }

    /**
     * Runs a blocking balance request and turns each receipt into printer lines, split at newlines
     * and followed by one dash line. With no connected terminal, or a null response, the list
     * comes back empty.
     */
    public List<PrintBufferDB.PrintData> CreateBalance(int PrinterID, PrinterDB.PrinterData PrinterTypeData){
        ReportFMT PrintFormat=new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintBufferDB.PrintData> PrintDetail=new ArrayList<PrintBufferDB.PrintData>();
        try {
            if(terminal!=null && terminal.getTerminalStatus().getConnectionStatus()!=ConnectionStatus.DISCONNECTED) {
                BalanceResponse Result = terminal.balance();
                if (Result != null) {
                    if (Result.getPrintData() != null)
                        for (Receipt data : Result.getPrintData().getReceipts()) {
                            String[] myArray = data.getValue().split("\n");
                            for (String myArray1 : myArray)
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(myArray1),false, false));
                        }
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false,false));
                }
            }
        }catch (TimException e) {
            e.printStackTrace();
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(e.getErrorMessage()),false, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
        }catch (Exception e){
        }
        return PrintDetail;
    }


    /**
     * On success (e is null) it posts FC_CARD, or FC_ADJUST during a load, with arg1 0. On failure
     * it posts FC_EFT_ERROR with arg1 190 whatever the request type was. Both paths clear the
     * flags and schedule the commit.
     */
    public void onTransactionCompleted(TimException e, String sixTrxRefNum){
        int FuncCodeKey=FuncCode.FC_CARD;
        if(IsDuringLoad)
            FuncCodeKey=FuncCode.FC_ADJUST;
        if (e == null){
            Log.i("EFTDevice2 ", "onTransactionCompleted success " + sixTrxRefNum);
            MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCodeKey,0,0));
        } else{
            Log.i("EFTDevice2 ", "onTransactionCompleted failed " + e.getErrorMessage());
            MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_EFT_ERROR,190,0));
            SixPayment.isRFRMode=false;
        }
        IsDuringPayment=false;
        IsDuringLoad=false;
        // Commit is posted to the main looper 500 ms later, whichever thread delivered the
        // callback, and it runs after failures as well as successes.
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Commit();
            }
        }, 500);
    }

    /**
     * Needed because auto-commit is off, and the result arrives only through the listeners. A
     * TimException is printed and nothing is posted to the register.
     */
    public void Commit() {
        try{
            terminal.commitAsync();
        }catch (TimException e) {
            e.printStackTrace();
        }
    }


    /**
     * Prints the terminal's receipt text on the clerk's current receipt printer, one print line
     * per newline-separated line. A printer record number of 0 means no printer was found by that
     * name, so nothing is buffered or queued.
     */
    private void PrintReceipt(String receiptText){
        List<PrintBufferDB.PrintData> PrintDetail=new ArrayList<PrintBufferDB.PrintData>();
        PrinterDB CurPrinter=new PrinterDB();
        PrinterDB.PrinterData JournalPrinterID=new PrinterDB.PrinterData();
        JournalPrinterID=CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(),JournalPrinterID);

        PrintFMT PrintFormat=new PrintFMT(JournalPrinterID.PrinterType);

        // The job number ties the buffered lines to the queue entry added below, so both must use
        // the same PrinterID.
        int PrinterID= PrintQueue.GetNextJobNo();
        if(JournalPrinterID.DBRecNo!=0){
            String[] myArray = receiptText.split("\n");
            for(String myArray1:myArray)
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(myArray1),true, false));
            (new PrintBuffer()).PutDetailData(PrintDetail);
            PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(),false, 0, false, null);
        }
    }

    /**
     * Turns terminal state into register UI updates and completes the connect, login and logout
     * steps.
     */
    private class UpdateUIListener extends DefaultTerminalListener {
        @Override
        public void requestCompleted(TimEvent timEvent, Object response) {
            super.requestCompleted(timEvent, response);
            Log.i("EFTDevice2 ", "requestCompleted "+timEvent.getRequestType());
        }

        @Override
        public void balanceCompleted(TimEvent timEvent, BalanceResponse balanceResponse) {
            super.balanceCompleted(timEvent, balanceResponse);
            Log.i("EFTDevice2 ", "balanceCompleted "+timEvent.getRequestType());
        }

        /**
         * After connecting, the terminal logs in when the ECR payment function is enabled, and is
         * only activated otherwise.
         */
        @Override
        public void connectCompleted(TimEvent e) {
            super.connectCompleted(e);
            try {
                if(GeneralSysPGM.getInstance().UseEFT_ECRPaymentFunction())
                    terminal.loginAsync();
                else
                    terminal.activateAsync();
            } catch (TimException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Flags are cleared only after 3000 ms on the main looper, so terminal display text keeps
         * reaching the register until FC_ESC closes the screen.
         */
        @Override
        public void balanceInquiryCompleted(TimEvent e, BalanceInquiryResponse response) {
            super.balanceInquiryCompleted(e, response);
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.postDelayed(()->{
                MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_ESC,0,0));
                IsDuringPayment=false;
                IsDuringLoad=false;
            }, 3000);
        }

        @Override
        public void transactionCompleted(TimEvent timEvent, TransactionResponse response) {
            super.transactionCompleted(timEvent, response);
            Log.i("EFTDevice2 ", "transactionCompleted ");
        }

        /**
         * Disconnect follows logout, which completes the sequence started by DisconnectEftDevice.
         */
        @Override
        public void logoutCompleted(TimEvent e) {
            try {
                super.logoutCompleted(e);
                Log.i("EFTDevice2 ", "logoutCompleted ");
                terminal.disconnectAsync();
            } catch (TimException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void loginCompleted(TimEvent e) {
            super.loginCompleted(e);
            Log.i("EFTDevice2 ", "loginCompleted ");
        }

        @Override
        public void disconnected(Terminal terminal, TimException e) {
            super.disconnected(terminal, e);
        }

        /**
         * Joins the display lines with newlines; for example, "Insert card" and "10.00" become
         * "Insert card\n10.00". During a payment, DISCONNECTED or LOGGED_OUT posts the current
         * function code with arg1 190, and any other state sends the text to
         * CreateExternalMSGGuide. Every change is logged.
         */
        @Override
        public void terminalStatusChanged(Terminal terminal) {
            StringBuilder buildText=new StringBuilder();
            for (String data : terminal.getTerminalStatus().getDisplayContent()) {
                if (buildText.length() > 0)
                    buildText.append('\n');
                buildText.append(data);
            }
            if(IsDuringPayment) {
                int FuncCodeKey = FuncCode.FC_CARD;
                if (IsDuringLoad)
                    FuncCodeKey = FuncCode.FC_ADJUST;
                if (terminal.getTerminalStatus().getConnectionStatus() == ConnectionStatus.DISCONNECTED) {
                    MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCodeKey, 190, 0));
                } else if (terminal.getTerminalStatus().getConnectionStatus() == ConnectionStatus.LOGGED_OUT) {
                    MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCodeKey, 190, 0));
                } else
                    MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, buildText.toString()));
            }
            Log.i("EFTDevice2 ", buildText.toString()+" ; " +terminal.getTerminalStatus().getConnectionStatus()+" "+
                    terminal.getTerminalStatus().getCardReaderStatus()+" "+terminal.getTerminalStatus().getManagementStatus()+" "+terminal.getTerminalStatus().getTransactionStatus());
        }
    }


    /**
     * Collects transaction results and receipts, posts them to the register, and finishes each
     * transaction through onTransactionCompleted.
     */
    private class TransactionFinishedListener extends DefaultTerminalListener {
        @Override
        public void transactionCompleted(TimEvent timEvent, TransactionResponse response) {
            super.transactionCompleted(timEvent, response);
            // Success is decided by this exception and not by the response. A response can still
            // arrive with an exception set, and onTransactionCompleted then reports failure.
            final TimException e = timEvent.getException();
            String sixTrxRefNum = null;
            if(response!=null) {
                // Reversals carry no reference number, so null is passed on for them.
                if (response.getTransactionType() != TransactionType.REVERSAL) {
                    sixTrxRefNum = response.getTransactionInformation()
                            .getSixTrxRefNum();
                }
                // A nonzero tip is posted as message 34 with the tip amount and is also added to
                // FinalizeKey.EFTAmount.
                if (response.getAmountTip() != null && response.getAmountTip().getAmount()!=0) {
                    EBCD TipAmount = new EBCD();
                    TipAmount.SetLong(response.getAmountTip().getAmount());
                    Message msg=new Message();
                    msg.what=34;
                    msg.obj=TipAmount;
                    MainActivity.ResponceFromEFTThread.sendMessage(msg);
                    FinalizeKey.EFTAmount.Add(TipAmount);
                }
                // During a load, an extra FC_ADJUST message with arg2 99 goes out before the
                // payment details.
                if(IsDuringLoad) {
                    Message msg=new Message();
                    msg.what = FuncCode.FC_ADJUST;
                    msg.arg2 = 99;
                    MainActivity.ResponceFromEFTThread.sendMessage(msg);
                }

                // Message 1082 carries the print data and card data. The amount is filled in only
                // for loads; otherwise it keeps its initial value.
                Message msg=new Message();
                PaymentInfo Info=new PaymentInfo();
                Info.printData=response.getPrintData();
                Info.CardInfo=response.getCardData();
                Info.IsBonCardLoad=IsDuringLoad;
                if(IsDuringLoad)
                    Info.Amount.SetLong(response.getAmount().getAmount());
                msg.what=1082;
                msg.obj=Info;
                MainActivity.ResponceFromEFTThread.sendMessage(msg);
                onTransactionCompleted(e,sixTrxRefNum);
            } else {
                // Without a response, only the cardholder receipts from the exception's print data
                // are printed, every one of them, and the transaction is then reported as failed.
                PrintData data=e.getPrintData();
                if(data!=null) {
                    for (Receipt print : data.getReceipts()) {
                        if (print.getRecipient() == Recipient.CARDHOLDER)
                            PrintReceipt(print.getValue());
                    }
                }
                onTransactionCompleted(e,null);
                Log.i("EFTDevice2 ", "onTransactionCompleted Decline ");
            }
        }

        @Override
        public void requestCompleted(TimEvent timEvent, Object o) {
            // Runs for every request type; after this step only balance inquiries with a response
            // do anything more.
            if (runningRequest == timEvent.getRequestType()) {
                runningRequest = null;
            }
            // The first cardholder receipt of a balance inquiry is printed here, separately from
            // the FC_ESC that balanceInquiryCompleted posts later.
            if(timEvent.getRequestType()==RequestType.BALANCE_INQUIRY && o!=null){
                BalanceInquiryResponse InqResonce=(BalanceInquiryResponse)o;
                PrintData data=InqResonce.getPrintData();
                if(data!=null) {
                    // Print only the first cardholder receipt
                    for (Receipt print : data.getReceipts()) {
                        if (print.getRecipient() == Recipient.CARDHOLDER) {
                            PrintReceipt(print.getValue());
                            break;
                        }
                    }
                }
            }
        }
    }




    /**
     * Payload of message 1082. IsBonCardLoad copies the load flag at the moment of completion, and
     * Amount is set only when that flag is true.
     */
    public final static class PaymentInfo{
        public EBCD Amount=new EBCD();
        public PrintData printData;
        public CardData CardInfo;
        public boolean IsBonCardLoad;
    }



}
