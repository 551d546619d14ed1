/*
 * Runs card payments and end-of-day reports against Dojo payment terminals over HTTPS, and turns
 * the terminal's receipt and report lines into print data. The public methods each start one
 * `_startDojo` task with a starting command code. The task's `doInBackground` loop then steps that
 * code forward through a fixed request sequence: find a terminal, send the request, then poll its
 * status. Progress and results go back to the register through `onProgressUpdate` and
 * `MainActivity` handler messages. The terminal list and the report are read by blocking on the
 * task, while payments return at once and report back through messages. The static `SignatureSTS`
 * is the only channel by which the UI answers a signature check while a payment task is waiting.
 */
package de.gartemex.android.cashreg.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.ListView;

import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MultiSelectionSpinner;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dojo EFT-POS library
 */
public class Dojo {

    /**
     * Sent unchanged as the `Software-House-Id` header on every request the task makes.
     */
    private static final String SoftID =  "YOUR_SOFTWARE_HOUSE_ID";

    /**
     * Path appended to the login record's host for terminal lookups; the transaction, signature
     * and report paths are appended after it plus a terminal id.
     */
    private static final String TerminalURL = "/pac/terminals";

    /**
     * The numeric order of these command codes is part of the logic: the request loop advances
     * with `Command++`, steps back with `Command--` and jumps with `Command -= 3`. Renumbering or
     * reordering them changes which request follows which.
     */
    private static final int GetTerminalCmd =1;
    private static final int SendTransactionCmd = 2;
    private static final int GetTransactionCmd = 3;
    private static final int WaitSignatureCmd = 4;
    private static final int PutSignatureCmd = 5;
    private static final int StartReportCmd = 6;
    private static final int RequestReportCmd = 7;
    private static final int GetReportsCmd = 8;
    private static final int GetAllTerminalCmd = 9;


    /**
     * Suffixes appended after `/pac/terminals/{tid}`; the transaction and report suffixes are
     * followed by a request id when polling.
     */
    private static final String TransactionURL = "/transactions";
    private static final String SignatureURL = "/signature";
    private static final String ReportURL = "/reports";

    static MultiSelectionSpinner ClientSelect;
    /**
     * Written from outside while a payment task sits in the signature wait step. 0 keeps the task
     * waiting, 1 sends accepted=true, and any other positive value sends accepted=false. The task
     * resets it to 0 each time the terminal asks for a signature check.
     */
    public static int SignatureSTS = 0;

    /**
     * Fetches the available terminal ids, blocking until the list arrives, and offers them in a
     * single-choice dialog. Confirming a choice starts the payment on that terminal. The method
     * returns `ERR_EFT_NODEVICE` when the list is empty, and 0 otherwise before the user has
     * chosen.
     */
    public int StartDojoTerminalSelection(EBCD Amount, EBCD CashBack) {

        List<String> Terminals = ExecuteDojoTerminals();

        if (Terminals.size() == 0)
            return ErrorNo.ERR_EFT_NODEVICE;

        String[] choice = new String[Terminals.size()];

        for(int n=0;n<Terminals.size();n++)
            choice[n] = Terminals.get(n);

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.GetActivity());
        builder.setTitle("Terminal Selection");

        // The checked row index is kept in the list view's tag so the OK handler can read it
        // later. No row is checked at first, so the tag stays null until the user picks one.
        builder.setSingleChoiceItems(choice, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // user checked an item
                ListView lv = ((AlertDialog)dialog).getListView();
                lv.setTag(which);
            }
        });

        builder.setPositiveButton(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView lv = ((AlertDialog)dialog).getListView();
                if (lv.getTag() != null) {
                    // The index is shifted by one because `ExecuteDojoPayment` treats terminal 0
                    // as "no terminal chosen" and subtracts the one again. For example, picking
                    // the second row gives which=1, selected=2, and the task receives index 1.
                    Integer selected = ((Integer) lv.getTag()) + 1;
                    LogCat.LogDebug("OK "+ selected);
                    ExecuteDojoPayment(Amount, CashBack, selected);
                }
            }
        });

        // Cancelling, or pressing OK with no row checked, starts nothing, so no payment task runs.
        builder.setNegativeButton(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_BREAK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog KeyDialog = builder.create();
        KeyDialog.show();

        return 0;// ASYNC
    }

    /**
     * Starts a payment for `Amount` (with optional `CashBack`) on a terminal given as a 1-based
     * index. With 0 it opens the terminal selection dialog instead, which calls back here with a
     * non-zero index. The result of the payment arrives only through handler messages, never
     * through the return value.
     */
    public int ExecuteDojoPayment(EBCD Amount, EBCD CashBack, int TerminalID) {

        if (TerminalID == 0)
            return StartDojoTerminalSelection(Amount, CashBack);

        // Posts a guidance request to the main activity before the background task starts.
        MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, 2,0));

        // The task receives command 1 plus amount, cashback and the 0-based terminal index. It
        // starts at the terminal lookup and walks on through send and poll. Its callback is empty
        // because payment outcomes are delivered by messages from the task itself.
        new _startDojo(new _startDojo.AsyncResponse(){
            @Override
            public void processFinish(int Result, String ErrorMsg) throws IOException {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,1, Amount, CashBack, TerminalID-1);


        return 0;// ASYNC
    }

    /**
     * Runs the end-of-day report on the first available terminal and returns the report as print
     * data for `PrinterID`. `get()` blocks the caller until the task ends, so the list is complete
     * when returned. On any failure the list comes back empty.
     */
    public List<PrintBufferDB.PrintData> ExecuteDojoReport(final int PrinterID, final PrinterDB.PrinterData PrinterTypeData) {

        new ReportFMT(PrinterTypeData.PrinterType);
        final List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();


        try {
            // The task calls this callback from its worker thread before `doInBackground` returns.
            // The list is therefore filled before `get()` lets this method continue. The report
            // JSON arrives in the second parameter.
            new _startDojo(new _startDojo.AsyncResponse(){
                @Override
                public void processFinish(int Result, String ErrorMsg) throws IOException {

                     try {
                         JSONObject jObject = new JSONObject(ErrorMsg);
                         PrintDetail.addAll(DoReportPrint(new JSONArray(jObject.getString("reportLines")), PrinterID, PrinterTypeData));
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,StartReportCmd).get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return PrintDetail;
    }

    /**
     * Lists the ids of all available terminals for the configured currency, blocking the caller
     * until the task finishes. The list is empty when there are none or the request fails.
     */
    public List<String> ExecuteDojoTerminals() {

        final List<String> Terminals = new ArrayList<String>();

        try {
            new _startDojo(new _startDojo.AsyncResponse(){
                @Override
                public void processFinish(int Result, String ErrorMsg) throws IOException {

                    try {
                        // When no terminal is found, the task calls back twice: first with an
                        // empty string, which this check skips, and then with the full reply. The
                        // reply's empty array adds nothing.
                        if (!ErrorMsg.isEmpty()) {
                            JSONObject jObject = new JSONObject(ErrorMsg);
                            JSONArray jsonArray = new JSONArray(jObject.getString("terminals"));
                            if (jsonArray.length() > 0) {
                                for (int line = 0; line < jsonArray.length(); line++) {
                                    JSONObject terminalID = new JSONObject(jsonArray.getString(line));
                                    Terminals.add(terminalID.getString("tid"));
                                    LogCat.LogDebug(terminalID.getString("tid"));

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,GetAllTerminalCmd).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return Terminals;
    }

    /**
     * Prints one receipt section (an array of line objects) as a new print job on the clerk's
     * current receipt printer. `IsJournalPrint` is passed through to the print buffer: merchant
     * copies use true and customer copies use false. This runs on the task's worker thread and
     * hands the finished job to the main activity by message.
     */
    private static void DoReceiptPrint(JSONArray RctData, boolean IsJournalPrint){

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        // Without a matching printer record nothing is buffered or sent and the receipt is
        // dropped.
        if (CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(),PrinterTypeData).DBRecNo == 0)
            return;

        String PrintString;
        // All lines of this receipt share one job number, which is also the number sent in the
        // final job message.
        int PrinterID = PrintQueue.GetNextJobNo();

        for(int i=0;i< RctData.length();i++) {
            try {
                JSONObject obj = RctData.getJSONObject(i);

                // Only `TEXT` entries are printed; entries of any other type are skipped silently.
                if (obj.getString("type").compareTo("TEXT") == 0) {
                    PrintString = new String();
                    JSONArray jsonArray = new JSONArray(obj.getString("format"));
                    // Each listed format adds its printer control sequence before the text, in the
                    // order given. For example, ["Bold","DOUBLE_WIDTH"] puts the bold sequence and
                    // then the double-width sequence in front of the value. Unknown format names
                    // add nothing.
                    for (int n = 0; n < jsonArray.length(); n++) {
                        String PrintFormat = jsonArray.getString(n);
                        if (PrintFormat.compareTo("Bold") == 0)
                            PrintString = PrintString + "\u001b|bC";
                        if (PrintFormat.compareTo("DOUBLE_HEIGHT") == 0)
                            PrintString = PrintString + "\u001b|3C";
                        if (PrintFormat.compareTo("DOUBLE_WIDTH") == 0)
                            PrintString = PrintString + "\u001b|2C";
                    }
                    PrintString = PrintString + obj.getString("value");
                    PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintString, IsJournalPrint, false);

                    LogCat.LogDebug("Receipt " + obj.getString("value"));
                }
            }catch (JSONException e)  {
                // A malformed entry stops the loop. Lines already buffered stay in the job, and
                // the job is still sent below.
                break;
            }
        }
        // Queues the job for printing through the main activity's handler.
        MainActivity.CreateExternalJob.sendMessage(MainActivity.CreateExternalJob.obtainMessage(0, PrinterID,0));


    }

    /**
     * Builds report print data from report lines in the same way `DoReceiptPrint` builds a
     * receipt. The result is framed by a dashed line before and after, passed through the report
     * formatter and returned rather than queued. A malformed entry ends the loop but keeps the
     * closing dash line.
     */
    private static List<PrintBufferDB.PrintData> DoReportPrint(JSONArray RctData, int PrinterID, PrinterDB.PrinterData PrinterData){

        String PrintString;
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        ReportFMT PrintFormat = new ReportFMT(PrinterData.PrinterType);

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true,false));

        for(int i=0;i< RctData.length();i++) {
            try {
                JSONObject obj = RctData.getJSONObject(i);

                if (obj.getString("type").compareTo("TEXT") == 0) {
                    PrintString = new String();
                    JSONArray jsonArray = new JSONArray(obj.getString("format"));
                    for (int n = 0; n < jsonArray.length(); n++) {
                        String Format = jsonArray.getString(n);
                        if (Format.compareTo("Bold") == 0)
                            PrintString = PrintString + "\u001b|bC";
                        if (Format.compareTo("DOUBLE_HEIGHT") == 0)
                            PrintString = PrintString + "\u001b|3C";
                        if (Format.compareTo("DOUBLE_WIDTH") == 0)
                            PrintString = PrintString + "\u001b|2C";
                    }
                    PrintString = PrintString + obj.getString("value");
                    // Each formatted line is passed through `ReportFMT.Char` for the chosen
                    // printer type before it is turned into print data.
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(PrintString), true,false));
                    LogCat.LogDebug("Report " + obj.getString("value"));
                }
            }catch (JSONException e)  {
                break;
            }
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true,false));

        return PrintDetail;
    }


    /**
     * Background task that runs a whole Dojo exchange as a state machine over the command codes.
     * Each pass of its loop sends one HTTP request and chooses the next command from the reply. It
     * feeds the UI through `publishProgress` and hands terminal-list and report results to
     * `delegate`.
     */
    public static class _startDojo extends AsyncTask<Object,Object,Void> {

        public interface AsyncResponse {
            void processFinish(int Result, String ErrorMsg) throws IOException;
        }

        /**
         * Called from the worker thread, not the UI thread; the payment flow passes a callback
         * that ignores it.
         */
        public AsyncResponse delegate = null;

        public _startDojo(AsyncResponse delegate){
            this.delegate = delegate;
        }

        /**
         * `Data[0]` is the start command. For payments it is followed by amount, cashback and the
         * 0-based terminal index. Report and terminal-list runs pass only the command, so amount
         * and cashback stay new `EBCD` values and the terminal index stays 0. The method always
         * returns null; results leave through messages and the delegate.
         */
        protected Void doInBackground(Object... Data) {
            String myURL = new String();
            String myTID = new String();
            String Currency = new String();
            String RequestId = new String();
            LoginDataDB DojoLoginDB = new LoginDataDB();
            // Credentials come from login record 4. Its `UserName` is used as the host name and
            // its `Password` in the basic auth header.
            LoginDataDB.LoginData DojoLoginData = DojoLoginDB.GetLoginData(4); // Dojo login record
            Map<String, String> headers = new HashMap<>();
            int Command = (Integer) Data[0];
            int TestID = 0;
            EBCD Amount = new EBCD();
            EBCD CashBack = new EBCD();
            JSONObject SendJObject = new JSONObject();
            String lastMethod = "GET";

            if (Data.length > 1) {
                Amount.SetEBCD((EBCD) Data[1]);
            }

            if (Data.length > 2) {
                CashBack.SetEBCD((EBCD) Data[2]);
            }

            // Listing terminals leaves the register state alone; every other run first sets the
            // EFT wait key code and register status 606.
            if (Command != GetAllTerminalCmd) {
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_EFT_WAIT);
                RegTable.SetNextRegStatus(606);
            }

            boolean isRunning = true;
            while(isRunning){

                try {

                    // Missing Dojo login data ends the run on the first pass with message 408 and
                    // register status 3.
                    if (DojoLoginData.IsEmpty()) {  // No Dojo data
                        publishProgress(408, "");
                        RegTable.SetNextRegStatus(3);
                        isRunning = false;
                    }
                    else {
                        headers.put("accept", "application/connect.v2+json");
                        headers.put("Software-House-Id", SoftID);
                        headers.put("Installer-Id", DojoLoginData.ShopID);

                        String Method = "GET";
                        switch(Command){

                            case GetTerminalCmd:
                            case GetAllTerminalCmd:
                            case StartReportCmd:

                                // Currency is only set in the terminal lookup steps. Payments
                                // always pass through one of them before sending, so the later
                                // request body reuses it. Settings other than 0 to 2 leave it
                                // unchanged.
                                switch (GeneralSysPGM.getInstance().GetEFTCurrency()) {
                                    case 0:         Currency = "EUR";
                                        break;
                                    case 1:         Currency = "SFR";
                                        break;
                                    case 2:         Currency = "GBP";
                                        break;
                                }

                                myURL = "https://" + DojoLoginData.UserName + TerminalURL + "?status=AVAILABLE&currency="+Currency;
                                // Only payments pass a fourth argument, so reports and terminal
                                // lists always pick the first terminal in the reply.
                                if (Data.length > 3)
                                    TestID = (Integer) Data[3]; // index of the selected terminal
                                break;

                            case SendTransactionCmd:

                                // `myTID` was filled by the preceding terminal lookup in this same
                                // task, so this step depends on that order.
                                myURL = "https://" + DojoLoginData.UserName + TerminalURL + "/" + myTID +    TransactionURL;
                                Method = "POST";

                                SendJObject = new JSONObject();
                                // In register status 8 the terminal receives a positive amount
                                // marked as a refund. A negative amount has its sign flipped
                                // first, so -5.00 is sent as 5.00.
                                if (RegStatus.getInstance().IsStatus(8)){ // refund mode
                                    if (Amount.IsMinus())
                                        Amount.ChangeSign();
                                    SendJObject.put("transactionType", "REFUND");
                                }
                                else
                                    SendJObject.put("transactionType", "SALE");
                                SendJObject.put("amount", Amount.GetInt());
                                SendJObject.put("currency", Currency);
                                SendJObject.put("cardholderNotPresent", false);
                                // The cashback field is left out entirely when the cashback amount
                                // is zero.
                                if (!CashBack.IsZero())
                                    SendJObject.put("amountCashback", CashBack.GetInt());
                                break;

                            case GetTransactionCmd:

                                myURL = "https://" + DojoLoginData.UserName + TerminalURL + "/" + myTID +    TransactionURL + "/" + RequestId;
                                break;

                            case WaitSignatureCmd:

                                LogCat.LogDebug("Command = " + Command + " " + SignatureSTS);
                                // This step polls the shared `SignatureSTS` every 2 seconds
                                // without any HTTP traffic. As soon as the UI sets it above 0, the
                                // next pass sends the answer.
                                if (SignatureSTS > 0)
                                    Command++;
                                else
                                    Thread.sleep(2000);
                                // `continue` skips the request, the response handling and the
                                // `Command++` at the end of the pass. The increment above is
                                // therefore the only advance this step makes.
                                continue;

                            case PutSignatureCmd:

                                myURL = "https://" + DojoLoginData.UserName + TerminalURL + "/" + myTID +    TransactionURL + "/" + RequestId + SignatureURL;
                                Method = "PUT";

                                SendJObject = new JSONObject();
                                SendJObject.put("accepted",  (SignatureSTS == 1));
                                break;

                            case RequestReportCmd:

                                myURL = "https://" + DojoLoginData.UserName + TerminalURL + "/" + myTID + ReportURL;
                                Method = "POST";

                                SendJObject = new JSONObject();
                                SendJObject.put("reportType", "END_OF_DAY");
                                break;

                            case GetReportsCmd:

                                myURL = "https://" + DojoLoginData.UserName + TerminalURL + "/" + myTID + ReportURL + "/" + RequestId;
                                break;

                            default:
                                Method = lastMethod;
                                break;
                        }

                        // A new connection is opened for each pass and disconnected at the end of
                        // that pass.
                        URL url = new URL(myURL);
                        HttpURLConnection http = (HttpURLConnection) url.openConnection();
                        http.setRequestMethod(Method);

                        // Basic authentication pairs the register's ECR name with the Dojo
                        // password, Base64-encoded as UTF-8.
                        String auth = MainActivity.SysPGMData.EcrName + ":" + DojoLoginData.Password;
                        byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(StandardCharsets.UTF_8));
                        String authHeaderValue = "Basic " +  new String(encodedAuth);
                        http.setRequestProperty("Authorization", authHeaderValue);

                        for(String key : headers.keySet()){
                            http.setRequestProperty(key, headers.get(key));
                        }

                        // Only the three POST and PUT steps carry a JSON body; the GET steps send
                        // headers only.
                        if ((Command == SendTransactionCmd)||(Command == PutSignatureCmd)||(Command == RequestReportCmd)) {

                            byte[] out = SendJObject.toString().getBytes("UTF-8");

                            OutputStream os = http.getOutputStream();
                            os.write(out);
                            os.close();

                        }

                        // Reading the response code is the point where the request is actually
                        // performed. Connection failures surface here or above as `IOException`
                        // and end the run.
                        int respCode = http.getResponseCode();
                        LogCat.LogDebug(respCode + " + " + http.getResponseMessage() + " " + Command);
                        BufferedReader br;
                        // Replies from 200 to 210 count as success. Any other reply shows the
                        // userMessage, if present, and ends the loop. An error body that is not
                        // JSON ends it through the exception handler.
                        if ((respCode < 200) || (respCode > 210)) {
                            br = new BufferedReader(new InputStreamReader(http.getErrorStream()));
                            String strCurrentLine;
                            StringBuilder ErrString = new StringBuilder();
                            while ((strCurrentLine = br.readLine()) != null) {
                                ErrString.append(strCurrentLine);
                            }

                            JSONObject jObject = new JSONObject(ErrString.toString());

                            if (jObject.has("userMessage")) {
                                publishProgress(ErrorNo.ERR_EFT_ERROR, jObject.getString("userMessage"));
                            }
                            isRunning = false;
                        } else {
                            br = new BufferedReader(new InputStreamReader(http.getInputStream()));
                            String strCurrentLine;
                            StringBuilder AllString = new StringBuilder();
                            while ((strCurrentLine = br.readLine()) != null) {
                                AllString.append(strCurrentLine);
                            }
                            JSONObject jObject = new JSONObject();

                            // An empty success body leaves `jObject` empty. Any step that then
                            // reads a required field from it ends through the `JSONException`
                            // handler.
                            if (!AllString.toString().isEmpty())
                                jObject = new JSONObject(AllString.toString());

                            switch (Command) {

                                case GetTerminalCmd:
                                case GetAllTerminalCmd:
                                case StartReportCmd:
                                    JSONArray jsonArray = new JSONArray(jObject.getString("terminals"));
                                    if (jsonArray.length() > 0) {
                                        // The terminal at index `TestID` of the reply is used. An
                                        // index beyond the reply's array ends the run through the
                                        // `JSONException` handler.
                                        myTID = jsonArray.getJSONObject(TestID).getString("tid");
                                        LogCat.LogDebug("Result = " + myTID + " " + jObject.get("terminals"));
                                    }

                                    // No terminal found ends the run. Terminal listing reports an
                                    // empty string to the delegate. The other runs show message
                                    // 408 with the third argument, which also sends
                                    // `FC_EFT_ERROR`.
                                    if (myTID.isEmpty()) {
                                        if (Command == GetAllTerminalCmd)
                                            delegate.processFinish(0, "");
                                        else
                                            publishProgress(408, "", 1);
                                        isRunning = false;
                                    }
                                    break;
                                case SendTransactionCmd:
                                case RequestReportCmd:
                                    // The request id returned here is reused by every later poll,
                                    // and by the signature PUT, of this run.
                                    RequestId = jObject.getString("requestId");
                                    LogCat.LogDebug("Result = " + RequestId);
                                    break;
                                case GetTransactionCmd:
                                    jsonArray = new JSONArray(jObject.getString("notifications"));
                                    // Only the first notification is used, with underscores turned
                                    // into spaces. It is shown as guidance text and compared below
                                    // in that spaced form.
                                    String Notification = jsonArray.getString(0).replace("_", " ");
                                    LogCat.LogDebug("Notification = " + Notification);
                                    publishProgress(0, Notification);
                                    // The pause between status polls; each poll also re-enters the
                                    // loop after this sleep.
                                    Thread.sleep(1000);
                                    LogCat.LogDebug("Result = " + jObject.toString());
                                    // The terminal is asking for a signature check. The merchant
                                    // copy is printed to the journal for checking, and the user is
                                    // prompted. `Command++` here, together with the `Command--`
                                    // below and the increment at the end of the pass, leaves the
                                    // next pass at the signature wait step: 3+1-1+1 = 4.
                                    if (Notification.compareTo("SIGNATURE VERIFICATION") == 0) {
                                        if ((jObject.has("receiptLines")) && (jObject.getString("receiptLines").compareTo("null") != 0)) {
                                            JSONObject RctLines = new JSONObject(jObject.getString("receiptLines"));
                                            DoReceiptPrint(new JSONArray(RctLines.getString("MERCHANT")), true);
                                        }
                                        publishProgress(ErrorNo.ERR_EFT_SIGNATURE, "");
                                        Command++;
                                        SignatureSTS = 0;
                                    }
                                    // Both copies print first, customer then merchant, whatever
                                    // the result. The result then decides which message the
                                    // register receives.
                                    if (Notification.compareTo("TRANSACTION FINISHED") == 0) {
                                        if ((jObject.has("receiptLines")) && (jObject.getString("receiptLines").compareTo("null") != 0)) {
                                            JSONObject RctLines = new JSONObject(jObject.getString("receiptLines"));
                                            DoReceiptPrint(new JSONArray(RctLines.getString("CUSTOMER")), false);
                                            DoReceiptPrint(new JSONArray(RctLines.getString("MERCHANT")), true);
                                        }
                                        String Result = jObject.getString("transactionResult");
                                        // Failed results show the terminal's user message, or else
                                        // the result text. The third argument makes
                                        // `onProgressUpdate` also send `FC_EFT_ERROR`. A result
                                        // value not listed here sends nothing and still ends the
                                        // loop.
                                        if ((Result.compareTo("DECLINED") == 0) ||
                                            (Result.compareTo("VOID") == 0) ||
                                            (Result.compareTo("UNSUCCESSFUL") == 0)) {
                                            if (!jObject.getString("userMessage").isEmpty())
                                                publishProgress(ErrorNo.ERR_EFT_ERROR, jObject.getString("userMessage"), 1);
                                            else
                                                publishProgress(ErrorNo.ERR_EFT_ERROR, jObject.getString("transactionResult"),1);
                                        } else if (Result.compareTo("CANCELLED") == 0) {
                                            if (!jObject.getString("userMessage").isEmpty())
                                                publishProgress(ErrorNo.ERR_EFT_ERROR, jObject.getString("userMessage"),1);
                                            else
                                                publishProgress(ErrorNo.ERR_EFT_ERROR, jObject.getString("transactionResult"),1);
                                        } else if (Result.compareTo("TIMED_OUT") == 0) {
                                            if (!jObject.getString("userMessage").isEmpty())
                                                publishProgress(ErrorNo.ERR_EFT_ERROR, jObject.getString("userMessage"),1);
                                            else
                                                publishProgress(ErrorNo.ERR_EFT_ERROR, jObject.getString("transactionResult"),1);
                                        } else if (Result.compareTo("SUCCESSFUL") == 0) {
                                            // A user message on success is shown as a guide
                                            // without the third argument, so no `FC_EFT_ERROR` is
                                            // sent and the payment is still recorded.
                                            if (!jObject.getString("userMessage").isEmpty())
                                                publishProgress(ErrorNo.ERR_EFT_ERROR, jObject.getString("userMessage"));
                                            // A missing amountGratuity is read as empty, so no tip
                                            // is sent and the payment record still follows.
                                            if (!jObject.optString("amountGratuity").isEmpty()) {
                                                // A tip reported by the terminal is sent to the main
                                                // activity as message 34, before the payment record.
                                                EBCD TipAmount = new EBCD();
                                                TipAmount.fromFormatedString(jObject.getString("amountGratuity").getBytes());
                                                Message msg = new Message();
                                                msg.what = 34;
                                                msg.obj = TipAmount;
                                                MainActivity.ResponceFromEFTThread.sendMessage(msg);
                                            }
                                            // The payment record goes to the main activity as
                                            // message 1082. It carries the terminal's total as
                                            // both amount and price, and the card label and
                                            // application id as link fields.
                                            EDetailReg Payment = new EDetailReg();
                                            Message msg = new Message();
                                            Payment.DtlType = DTLTYPE.EFTPAYMENTCALC_TYPE;
                                            Payment.Amount.fromFormatedString(jObject.getString("amountTotal").getBytes());
                                            Payment.Price.SetEBCD(Payment.Amount);
                                            Payment.ItemName = jObject.getString("applicationLabel");
                                            Payment.LinkRndCode = jObject.getString("applicationLabel");
                                            Payment.DepartmenLink = jObject.getString("applicationId");
                                            msg.what = 1082;
                                            msg.obj = Payment;
                                            MainActivity.ResponceFromEFTThread.sendMessage(msg);
                                            // Message 0 with empty text makes `onProgressUpdate`
                                            // clear the guidance box and send `FC_CARD`.
                                            publishProgress(0, "");
                                        }
                                        isRunning = false;
                                    }
                                    // stay on the transaction status request
                                    Command--;
                                    break;
                                case PutSignatureCmd:
                                    // After the signature answer the run goes back to polling the
                                    // transaction: 5-3 = 2, then the increment at the end of the
                                    // pass gives 3.
                                    Command -=3;
                                    break;

                                case GetReportsCmd:
                                    LogCat.LogDebug("Result = " + jObject.toString());
                                    jsonArray = new JSONArray(jObject.getString("notifications"));
                                    Notification = jsonArray.getString(0);
                                    LogCat.LogDebug("GetReportsCmd = " + Notification);
                                    LogCat.LogDebug("Result = " + jObject.toString());
                                    // The report notification keeps its underscore form, unlike
                                    // transaction notifications. `REPORT_STARTED` steps back one
                                    // and waits a second, so the next pass polls the same report
                                    // again: 8-1+1 = 8.
                                    if (Notification.compareTo("REPORT_STARTED") == 0) {
                                        Thread.sleep(1000);
                                        Command--;
                                    }
                                    else {
                                        // The delegate gets the whole reply only when it carries
                                        // report lines that are not the literal "null". Any other
                                        // final notification ends the run with no callback.
                                        if (jObject.has("reportLines")) {
                                            if (jObject.getString("reportLines").compareTo("null") != 0)
                                                delegate.processFinish(0, jObject.toString());
                                        }
                                        isRunning = false;
                                    }
                                    break;
                            }

                            // Terminal listing ends here with the full reply handed to the
                            // delegate. It returns before the increment, since no command follows
                            // code 9.
                            if (Command == GetAllTerminalCmd) {
                                delegate.processFinish(0, jObject.toString());
                                br.close();
                                http.disconnect();
                                return null;
                            }
                            // Every answered step advances by one here. Steps that must stay or
                            // jump have already adjusted `Command` so that this increment lands on
                            // the intended next request.
                            Command++;
                        }
                        br.close();
                        http.disconnect();
                        lastMethod = Method;
                    }
                } catch (MalformedURLException e) {
                    // Every exception ends the run and shows `ERR_EFT_ERROR` with the exception
                    // text. Without the third argument, no `FC_EFT_ERROR` message is sent to the
                    // main activity.
                    publishProgress(ErrorNo.ERR_EFT_ERROR, e.getMessage());
                    LogCat.LogDebug("Result = MalformedURLException");
                    e.printStackTrace();
                    isRunning = false;
                } catch (IOException e) {
                    publishProgress( ErrorNo.ERR_EFT_ERROR,e.getMessage());
                    LogCat.LogDebug("Result = IOException");
                    e.printStackTrace();
                    isRunning = false;
                } catch (JSONException e) {
                    publishProgress( ErrorNo.ERR_EFT_ERROR,e.getMessage());
                    LogCat.LogDebug("Result = JSONException");
                    e.printStackTrace();
                    isRunning = false;
                } catch (InterruptedException e) {
                    publishProgress( ErrorNo.ERR_EFT_ERROR,e.getMessage());
                    LogCat.LogDebug("Result = InterruptedException");
                    e.printStackTrace();
                    isRunning = false;
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread. It receives (message number, text) and an optional third value
         * whose presence alone marks the run as failed.
         */
        protected void onProgressUpdate(Object... values){
            super.onProgressUpdate(values);
            int MsgNo = (int) values[0];
            String Msg = (String) values[1];

            if (MsgNo > 0) {
                // A third value clears the guidance box and tells the main activity the EFT step
                // failed through `FC_EFT_ERROR`.
                if (values.length > 2) {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_EFT_ERROR,0,0));
                }
                if (MsgNo == 408)
                    Guidance.getInstance().ClearGuidanceMSGBox();
                // Every positive message number ends here as an error guide carrying that number
                // and text.
                MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(MsgNo, Msg));

            }else{
                // Number 0 carries either a status text to show in the guidance box, or an empty
                // text, sent only after a successful payment, which clears the box and sends
                // `FC_CARD`.
                if (Msg.isEmpty()) {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_CARD,0,0));
                }
                else
                    Guidance.getInstance().CreateExternalGuidanceMSGBox(Msg, MainActivity.getMainContext(), MainActivity.getMainLayout());
            }
        }
    }
}
