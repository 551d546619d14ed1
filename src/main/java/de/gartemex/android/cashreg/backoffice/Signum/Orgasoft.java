/*
 * Downloads groups, departments, articles, stock and article changes or deletions from a REST back
 * office into the register's local tables, and posts finished receipts back as JSON. Every call
 * goes through StartRestAPI, which takes its base URL and Basic credentials from login record 5
 * and adds an X-API-KEY header once StartAuthorisation has stored a token in the static API_Key
 * and Validtime. The public entry points renew the token when it is missing or expired, then do
 * their network work on a new thread. The import methods page through each list with skip and take
 * and hand every page to one of the Create, Update or Delete helpers, which write through the
 * database classes. After an import, a delayed message to MainHandler.ReCreateDisplay asks for the
 * display to be rebuilt.
 */
package de.gartemex.android.cashreg.backoffice.Signum;

import android.content.ContentValues;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.StringUtils;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.MainHandler;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Orgasoft {

    /**
     * Command codes chosen by the switch in StartRestAPI; the import methods also list them in
     * arrays to fix the order of their requests.
     */
    public static final int GetAuthenticate = 1;
    public static final int GetArticels = 2;
    public static final int GetDepartments = 3;
    public static final int GetGroups = 4;
    public static final int GetStock = 5;
    public static final int GetChangedItems = 6;
    public static final int GetDeletedItems = 7;
    public static final int DelChangedItems = 8;
    public static final int DelDeletedItems = 9;
    public static final int PutReceipt = 10;
    /**
     * Set by GetDailyItemPGM before its first request; while true, later calls skip the stock
     * download. This class never sets it back to false.
     */
    public static boolean DailyRequestDone = false;

    /**
     * Paths appended to the base URL from the login record; the paged ones also get skip, take and
     * sort query parameters in StartRestAPI.
     */
    private static final String AuthenticateURL = "/api/v1/authenticate";
    private static final String ArticelsURL = "/api/v1/articles";
    private static final String GroupsURL = "/api/v1/groups";
    private static final String DepartmentsURL = "/api/v1/departments";
    private static final String StockURL = "/api/v1/articles/stock";
    private static final String ChangedItemsURL = "/api/v1/articles/changed";
    private static final String DeletedItemsURL = "/api/v1/articles/deleted";
    private static final String ReceiptURL = "/api/v1/receipt";
    /**
     * Shared by every instance: the token sent as X-API-KEY, written by StartAuthorisation on its
     * worker thread.
     */
    private static String API_Key = "";
    /**
     * Expiry time of API_Key from ClockLib; the entry points fetch a new token once the current
     * attend time reaches this value.
     */
    private static long Validtime = 0;

    /**
     * Result of one HTTP call: RespCode stays 0 when no login record exists and becomes 500 on I/O
     * errors; JSonString stays null unless the status was 200 to 210.
     */
    private class Responce{
        int RespCode;
        String JSonString;
    }

    /**
     * Example receipt in the JSON shape the receipt endpoint takes: header fields, a Zahlungen
     * array of payments and a BonPositionen array of lines.
     */
    String SampleReceipt = "{\n" +
            "  \"FilialNr\": 1,\n" +
            "  \"KassenNr\": 1,\n" +
            "  \"AbteilungsNr\": 0,\n" +
            "  \"Status\": 0,\n" +
            "  \"BonNr\": \"14654\",\n" +
            "  \"Rechnungsstatus\": \"G\",\n" +
            "  \"VorfallKuerzel\": \"SB\",\n" +
            "  \"VorfallNr\": \"210005\",\n" +
            "  \"Zahlungen\": [\n" +
            "    {\n" +
            "      \"ZahlArt\": \"4\",\n" +
            "      \"Betrag\": 3,\n" +
            "      \"Waehrung\": \"EUR\"\n" +
            "    }\n" +
            "  ],\n" +
            "  \"Datum\": \"20210131\",\n" +
            "  \"Uhrzeit\": \"18:55\",\n" +
            "  \"KorrNr\": \"10003\",\n" +
            "  \"KassiererNr\": 12,\n" +
            "  \"PLZ\": \"64293\",\n" +
            "  \"SteuerStatus\": \"B\",\n" +
            "  \"TourNr\": 2,\n" +
            "  \"LieferDatum\": \"20210131\",\n" +
            "  \"BonPositionen\": [\n" +
            "    {\n" +
            "      \"PosNr\": 1,\n" +
            "      \"Status\": \"0\",\n" +
            "      \"ArtikelNr\": \"800012\",\n" +
            "      \"PositionsTyp\": \"N\",\n" +
            "      \"WGNr\": 25,\n" +
            "      \"MwStSatzNr\": 1,\n" +
            "      \"Menge\": 1.5,\n" +
            "      \"EinzelPreisSoll\": 2.5,\n" +
            "      \"EinzelPreisIst\": 2,\n" +
            "      \"RabattBetrag\": 0.5,\n" +
            "      \"GesamtBetrag\": 3,\n" +
            "      \"PreisEbene\": 1,\n" +
            "      \"VerkaeuferNr\": 145,\n" +
            "      \"Konto\": \"4003\",\n" +
            "      \"Kostenstelle\": \"159\",\n" +
            "      \"SerienNr\": \"155646418\",\n" +
            "      \"ChargenNr\": \"646-418\",\n" +
            "      \"ZusatzInfos\": [\n" +
            "        {\n" +
            "          \"SatzArt\": 8,\n" +
            "          \"ZusatzInfo\": \"0123/4567-0\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  ]\n" +
            "}";

    /**
     * Fetches a new access token and blocks the caller until it arrives, returning the token, or
     * null if no token arrives.
     */
    public String StartAuthorisation(){
        final CompletableFuture<Responce> completableFuture = new CompletableFuture<Responce>();
        // Android forbids network I/O on the main thread, so the request runs on a worker while
        // the caller waits on the future below.
        new Thread(() -> {
            JSONObject jObject = null;
            Responce resp = new Responce();
            try {
                resp = StartRestAPI(GetAuthenticate);
                // Only a 2xx status with a non-empty body sets the token; for any other outcome
                // the future is completed with a response whose JSonString is null.
                if (resp.RespCode/100 == 2){
                    jObject = new JSONObject();
                    if (!resp.JSonString.toString().isEmpty()){
                        jObject = new JSONObject(resp.JSonString.toString());
                        // Both AccessToken and ValidUntil must be present; a missing key throws
                        // JSONException, which is printed, and the finally block still releases
                        // the caller.
                        API_Key = jObject.getString("AccessToken");
                        Validtime = new ClockLib().GetValidDateInMilliSecond(jObject.getString("ValidUntil"));
                        // JSonString is replaced by the bare token, so the caller receives the
                        // token and not the whole response body.
                        resp.JSonString = API_Key;
                        completableFuture.complete(resp);
                    }
                }
                // 500 is also what StartRestAPI reports for connection or URL errors.
                if (resp.RespCode == 500){
                    completableFuture.complete(resp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // never leave the waiting caller blocked; no effect if already completed
                completableFuture.complete(new Responce());
            }
        }).start();
        Responce resultFromThread = new Responce();
        try {
            // Blocks until the worker completes the future; the first complete call wins and later
            // ones have no effect.
            resultFromThread = completableFuture.get();
            LogCat.LogDebug("resultFromThread "+resultFromThread.RespCode);
            // On failure this is null, because a fresh Responce has no JSonString.
            return resultFromThread.JSonString;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return "";
    }

   /**
    * Builds the JSON for one finished receipt and posts it on a background thread; the result is
    * only logged, and a failed post is not retried.
    */
   public void CreateReceipt(EIndexReg MyIndex, List<EDetailReg> Details){
       if (StringUtils.isNullOrEmpty(API_Key)){
           API_Key = StartAuthorisation();
       }
       // Renews a token that has expired as well as one that is missing; when both checks hold,
       // two authentication requests are made.
       if (Validtime <= new ClockLib().GetCurrentAttendTime()){
           API_Key = StartAuthorisation();
       }
       if (StringUtils.isNullOrEmpty(API_Key)){
           return;
       }
        // The JSON is built inside the worker, so MyIndex and Details are read after this method
        // has returned.
        new Thread(() -> {
            try {
            JSONObject SendJObject = CreateJSONReceipt(MyIndex, Details);
                Responce resp = StartRestAPI(PutReceipt, SendJObject);
                if (resp.RespCode/100 == 2){
                    if (!resp.JSonString.isEmpty()){
                        LogCat.LogDebug("CreateReceipt Result "+resp.JSonString.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Full master-data import: pages through groups, then departments, then articles, and stores
     * the records that do not exist locally yet.
     */
    public void CreateItemPGM(){
       if (StringUtils.isNullOrEmpty(API_Key)){
           API_Key = StartAuthorisation();
       }
       if (Validtime <= new ClockLib().GetCurrentAttendTime()){
           API_Key = StartAuthorisation();
       }
       if (StringUtils.isNullOrEmpty(API_Key)){
           return;
       }
        new Thread(() -> {
            JSONObject jObject = null;
            // Groups must come first, because CreateDepartments looks up each department's parent
            // group in the local table; Items holds the response key for the array of each request
            // at the same index.
            int request[] = {GetGroups,GetDepartments,GetArticels};
            String Items[] = {"Groups", "Departments", "Articles"};
            try {
                // Each request type starts paging again from offset 0 with a page size of 50.
                for (int count = 0; count <= request.length-1; count++) {
                    int skip = 0;
                    int take = 50;
                    int loop = 1;
                    boolean IsFirst = true;
                    // The page count is worked out from the first page: with TotalCount 120 and 50
                    // records on page one, loop = 120/50 = 2, plus 1 for the remainder, so 3;
                    // after the decrement, two more requests follow, at skip 50 and skip 100.
                    while (loop > 0) {
                        Responce resp = StartRestAPI(request[count], skip, take);
                        // A failed request or an empty body ends only the current request type;
                        // the loop then goes on to the next one.
                        if (resp.RespCode / 100 == 2 && !resp.JSonString.isEmpty()) {
                            jObject = new JSONObject();
                            if (!resp.JSonString.isEmpty()) {
                                jObject = new JSONObject(resp.JSonString);
                                // The array sits under a key named for the request, for example
                                // "Groups", and is read as a string and parsed again.
                                JSONArray jsonArray = new JSONArray(jObject.getString(Items[count]));
                                switch (request[count]) {
                                    case GetGroups:
                                        CreateGroups(jsonArray);
                                        break;
                                    case GetDepartments:
                                        CreateDepartments(jsonArray);
                                        break;
                                    case GetArticels:
                                        CreateItems(jsonArray);
                                        break;
                                    default:
                                        break;
                                }
                                int TotalCount = jObject.getInt("TotalCount");
                                // The next request asks for as many records as this page returned,
                                // so a short page also shortens the pages that follow.
                                take = jsonArray.length();
                                // An empty page stops paging even if TotalCount promised more, so
                                // the loop cannot run forever.
                                if (take == 0) break;
                                LogCat.LogDebug("CreateItemPGM " + TotalCount + " " + skip + " " + take);
                                skip += take;
                                // loop is computed only once, from the first page's TotalCount and
                                // page size; later pages just count it down.
                                if (IsFirst){
                                    loop = TotalCount / take;
                                    if (TotalCount % take > 0) loop++;
                                    IsFirst = false;
                                }
                                loop--;
                            }
                        } else {
                            break;
                        }
                    }
                }
            // Reached only when no JSONException broke off the import; the display is rebuilt one
            // second later.
            MainHandler.ReCreateDisplay.sendEmptyMessageDelayed(0, 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Daily update: stock levels, then changed and deleted articles, each fetch followed by a
     * request that resets the matching list on the server.
     */
    public void GetDailyItemPGM(){
        if (StringUtils.isNullOrEmpty(API_Key)){
            API_Key = StartAuthorisation();
        }
        if (Validtime <= new ClockLib().GetCurrentAttendTime()){
            API_Key = StartAuthorisation();
        }
        if (StringUtils.isNullOrEmpty(API_Key)){
            return;
        }
        new Thread(() -> {
            JSONObject jObject = null;
            // Each Del request follows the fetch whose list it resets; Items gives the response
            // key for the array of each request.
            int request[] = {GetStock, GetChangedItems, DelChangedItems, GetDeletedItems, DelDeletedItems};
            String Items[] = {"Stock", "Articles","ArticleKeys", "Articles","ArticleKeys" };
            // True only when the most recent fetch came back 2xx with a body; it gates the reset
            // request that follows.
            boolean Deleted = false;
            try {
                for (int count = 0; count <= request.length-1; count++) {
                    int skip = 0;
                    int take = 50;
                    int loop = 1;
                    boolean IsFirst = true;
                    // The stock download at index 0 runs only on the first call; every later index
                    // sets the flag again and goes on.
                    if (DailyRequestDone && count == 0){
                        continue;
                    } else {
                        DailyRequestDone = true;
                    }
                    while (loop > 0) {
                        // only reset the lists after the preceding request was processed
                        if ((request[count] == DelChangedItems && !Deleted) ||
                            (request[count] == DelDeletedItems && !Deleted)){
                            break;
                        }
                        // Cleared before every request, so a fetch whose last page fails leaves it
                        // false and the reset that follows is skipped.
                        Deleted = false;
                        // Changed and deleted lists are fetched with reset=false, so the server
                        // keeps them until the Del request sends reset=true.
                        Responce resp = StartRestAPI(request[count], skip, take);
                        if (resp.RespCode / 100 == 2 && !resp.JSonString.isEmpty()) {
                            jObject = new JSONObject();
                            if (!resp.JSonString.isEmpty()) {
                                jObject = new JSONObject(resp.JSonString);
                                JSONArray jsonArray = new JSONArray(jObject.getString(Items[count]));
                                // The first record of every request but the last reset request is
                                // logged as a sample.
                                if (count < request.length-1 && jsonArray.length() > 0){
                                    LogCat.LogDebug(jsonArray.getJSONObject(0).toString());
                                }
                                switch (request[count]) {
                                    case GetStock:
                                        CreateStock(jsonArray);
                                        break;
                                    case GetChangedItems:
                                        UpdateChangedItems(jsonArray);
                                        // Any 2xx page with a body sets this, including an empty
                                        // one that ends paging, so an empty changed list is still
                                        // reset.
                                        Deleted = true;
                                        break;
                                    case GetDeletedItems:
                                        DeleteItems(jsonArray);
                                        Deleted = true;
                                        break;
                                    case DelChangedItems:
                                    case DelDeletedItems:
                                        // With IsFirst false, loop stays at 1 and drops to 0, so a
                                        // reset request is sent once.
                                        IsFirst = false;
                                        break;
                                    default:
                                        break;
                                }
                                int TotalCount = jObject.getInt("TotalCount");
                                take = jsonArray.length();
                                // An empty page ends this request type; a reset request that
                                // returns an empty array also ends here.
                                if (take == 0) break;
                                LogCat.LogDebug("CreateItemPGM " + TotalCount + " " + skip + " " + take);
                                skip += take;
                                if (IsFirst) {
                                    loop = TotalCount / take;
                                    if (TotalCount % take > 0) loop++;
                                    IsFirst = false;
                                }
                                loop--;
                            }
                        } else {
                            break;
                        }
                    }
                }
                // Reached only when parsing never threw; JSON errors end the whole update without
                // a display refresh.
                MainHandler.ReCreateDisplay.sendEmptyMessageDelayed(0, 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }


    /**
     * Sends one request and returns its status and body; para holds skip and take as Integer for
     * paged fetches, or the JSONObject body for PutReceipt.
     */
    private Responce StartRestAPI(int Command, Object... para){
        Map<String, String> headers = new HashMap<String, String>();
        String myURL = "";
        String key = "";
        String Method = "GET";
        Responce resp = new Responce();

        // Login record 5 holds the server data: UserName is the base URL, ShopID and Password form
        // the Basic credentials.
        int ProposLoginRec = 5;
        LoginDataDB.LoginData ProposLoginData = new LoginDataDB().GetLoginData(ProposLoginRec);
        // Without that record nothing is sent and RespCode stays 0, which every caller treats as
        // failure.
        if (ProposLoginData.IsEmpty()) {
            return resp;
        }

        // The base URL from the record is used as stored; each path below begins with a slash.
        myURL = ProposLoginData.UserName;
        switch (Command){
            case GetAuthenticate:
                myURL += AuthenticateURL;
                break;
            case GetArticels:
            case GetDepartments:
            case GetGroups:
            case GetStock:
            case GetChangedItems:
            case GetDeletedItems:
                // These casts unbox, so a caller must pass two Integer values in the order skip,
                // take.
                int skip = (int) para[0];
                int take = (int) para[1];
                if (Command == GetGroups) {
                    // A fixed sort key keeps skip offsets in one record order from page to page.
                    myURL += GroupsURL+"?skip="+skip+"&take="+take+"&sort=Kuerzel";
                }
                if (Command == GetDepartments) {
                    myURL += DepartmentsURL+"?skip="+skip+"&take="+take+"&sort=Kuerzel";
                }
                if (Command == GetArticels) {
                    myURL += ArticelsURL+"?skip="+skip+"&take="+take+"&sort=ArtikelNr";
                }
                if (Command == GetStock) {
                    myURL += StockURL+"?skip="+skip+"&take="+take+"&sort=ArtikelNr";
                }
                if (Command == GetChangedItems) {
                    myURL += ChangedItemsURL+"?skip="+skip+"&take="+take+"&sort=ArtikelNr&reset=false";
                }
                if (Command == GetDeletedItems) {
                    myURL += DeletedItemsURL+"?skip="+skip+"&take="+take+"&sort=ArtikelNr&reset=false";
                }
                break;
            case DelChangedItems:
            case DelDeletedItems:
                if (Command == DelChangedItems) {
                    // The Del commands read one record from offset 0 and reset the changed or
                    // deleted list.
                    myURL += ChangedItemsURL+"?skip=0&take=1&sort=ArtikelNr&reset=true";
                }
                if (Command == DelDeletedItems) {
                    myURL += DeletedItemsURL+"?skip=0&take=1&sort=ArtikelNr&reset=true";
                }
                break;
            case PutReceipt:
                Method = "POST";
                myURL += ReceiptURL;
                break;
        }
        try {
            LogCat.LogDebug("StartRestAPI "+myURL);
            URL url = new URL(myURL);
            HttpURLConnection http = (HttpURLConnection)url.openConnection();
            http.setRequestMethod(Method);
            // Authentication gets a 5 second connect timeout, so a missing server fails fast; data
            // calls allow 20 seconds.
            if (Command == GetAuthenticate) {
                http.setConnectTimeout(5000);
            } else {
                http.setConnectTimeout(20000);
            }
            headers.put("accept","application/json");
            // The key is sent on every call while one is stored, including a new authentication
            // request.
            if (!StringUtils.isNullOrEmpty(API_Key)){
                headers.put("X-API-KEY",API_Key);
            }
            if (Command == PutReceipt){
                headers.put("Content-Type","application/json-patch+json");
            }
            // Basic authentication: "ShopID:Password", both trimmed, Base64-encoded and sent on
            // every request next to any API key.
            String auth =ProposLoginData.ShopID.trim() + ":" + ProposLoginData.Password.trim();
            byte[] encodedAuth = Base64.encodeBase64(
                    auth.getBytes(StandardCharsets.UTF_8));
            String authHeaderValue = "Basic " + new String(encodedAuth);
            http.setRequestProperty("Authorization",authHeaderValue);
            for (Map.Entry< String, String > entry : headers.entrySet()) {
                key= entry.getKey();
                http.setRequestProperty(key,entry.getValue());
            }
            // For POST the body is written before getResponseCode, which sends the request and
            // waits for the answer.
            if (Command == PutReceipt){
                JSONObject SendJObject = (JSONObject) para[0];
                LogCat.LogDebug("CreateReceipt "+SendJObject.toString());
                byte[] outputBytes = SendJObject.toString().getBytes("UTF-8");
                OutputStream os = http.getOutputStream();
                os.write(outputBytes);
                os.close();
            }
            resp.RespCode = http.getResponseCode();
            LogCat.LogDebug(resp.RespCode+" + "+http.getResponseMessage());
            // The body is read only for status 200 to 210; for any other status JSonString stays
            // null.
            if (resp.RespCode >= 200 && resp.RespCode <= 210){
                BufferedReader br = new BufferedReader(new InputStreamReader(http.getInputStream()));
                String strCurrentLine;
                StringBuilder AllString = new StringBuilder();
                while ((strCurrentLine = br.readLine()) != null) {
                    AllString.append(strCurrentLine);
                }
                resp.JSonString = AllString.toString();
            }
        } catch (MalformedURLException e) {
            // Connection and URL errors both become status 500, which StartAuthorisation treats as
            // a final answer.
            resp.RespCode = 500;
            e.printStackTrace();
        } catch (IOException e) {
            resp.RespCode = 500;
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Adds groups that are not stored yet, keyed by Kuerzel; existing groups are left unchanged.
     */
    private void CreateGroups(JSONArray jsonArray){
        int loop;
        GroupDB groups = new GroupDB();
        JSONObject jgroup = null;
        GroupDB.GroupPGMData pgmdata;
        String RandomCode;
        List<ContentValues> ContentData = new ArrayList<ContentValues>();
        // A JSON or database error on one entry stops the loop, but the rows gathered so far are
        // still inserted below.
        for ( loop = 0; loop<jsonArray.length(); loop++){
            try {
                jgroup = jsonArray.optJSONObject(loop);
                if (jgroup != null){
                    RandomCode = jgroup.getString("Kuerzel");
                    // Codes that start with "xx", ignoring case and surrounding blanks, are never
                    // imported.
                    if (RandomCode.trim().toLowerCase().startsWith("xx")){
                        continue;
                    }
                    pgmdata = groups.GetGroupByRandomCode(RandomCode);
                    // DBRecNo 0 means no stored group has this code; only then is a row added.
                    if (pgmdata.DBRecNo == 0){
                        pgmdata.RandomCode = RandomCode;
                        // The name is left-aligned and padded to at least 24 characters but,
                        // unlike departments and articles, not cut off at 24.
                        pgmdata.ItemText = String.format("%-24s",jgroup.getString("Bezeichnung"));
                        ContentData.add(groups.SetContentValues(pgmdata));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // One bulk insert per page; an empty page writes nothing.
        if (ContentData.size() > 0) {
            groups.DoBulkInsert(ContentData.toArray(new ContentValues[0]));
        }
    }

    /**
     * Adds departments that are not stored yet, with their tax rate and a link to the parent
     * group's name.
     */
    private void CreateDepartments(JSONArray jsonArray){
        int loop;
        DepartmentDB depts = new DepartmentDB();
        GroupDB groups = new GroupDB();
        GroupDB.GroupPGMData groupdata;
        JSONObject jgroup = null;
        ItemDB.ItemPGMData pgmdata;
        ItemDataPGM ItemData;
        String RandomCode;
        List<ContentValues> ContentData = new ArrayList<ContentValues>();
        for ( loop = 0; loop<jsonArray.length(); loop++){
            try {
                jgroup = jsonArray.optJSONObject(loop);
                if (jgroup != null){
                    RandomCode = jgroup.getString("Kuerzel");
                    if (RandomCode.trim().toLowerCase().startsWith("xx")){
                        continue;
                    }
                    pgmdata = depts.GetDeptByRandomCode(RandomCode);
                    if (pgmdata.DBRecNo == 0){
                        ItemData = new ItemDataPGM();
                        pgmdata.RandomCode = RandomCode;
                        pgmdata.ItemText = String.format("%-24s",jgroup.getString("Bezeichnung"));
                        // Padding only lengthens, so longer names are cut here to exactly 24
                        // characters.
                        if (pgmdata.ItemText.length() > 24) {
                            pgmdata.ItemText = pgmdata.ItemText.substring(0, 24);
                        }
                        pgmdata.KeyName = pgmdata.ItemText;
                        pgmdata.KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
                        ItemData.ReadPGM(pgmdata.ItemPGM);
                        ItemData.SetTaxStatus(jgroup.getInt("MwStSatz"));
                        // The parent group is found by HgKuerzel; if that group is not stored,
                        // GroupLink keeps whatever GetDeptByRandomCode returned.
                        groupdata = groups.GetGroupByRandomCode(jgroup.getString("HgKuerzel"));
                        if (groupdata.DBRecNo > 0){
                            pgmdata.GroupLink = groupdata.ItemText;
                        }
                        pgmdata.ItemPGM.SetEBCD(ItemData.GetPGMData());
                        // Alternates by position in the page: index 0 gives (0+1)%2+1 = 2, index 1
                        // gives 1, index 2 gives 2. Skipped entries still advance the index.
                        pgmdata.KeyBoardPos = (loop+1) % 2 + 1;
                        ContentData.add(depts.SetContentValues(pgmdata));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        if (ContentData.size() > 0) {
            depts.DoBulkInsert(ContentData.toArray(new ContentValues[0]));
        }
    }

    /**
     * Adds new articles, one row for each price level that has a usable price, together with the
     * flags that control sale.
     */
    private void CreateItems(JSONArray jsonArray){
        int loop;
        int itemloop;
        int Price;
        ItemDB items = new ItemDB();
        JSONObject jgroup = null;
        ItemDB.ItemPGMData pgmdata;
        ItemDataPGM ItemData;
        List<ContentValues> ContentData = new ArrayList<ContentValues>();
        ItemDB.ItemPGMData Existdata;
        List<String> ExistCode = new ArrayList<String>();
        for ( loop = 0; loop<jsonArray.length(); loop++){
            try {
                jgroup = jsonArray.optJSONObject(loop);
                if (jgroup != null){
                    String RandomCode = jgroup.getString("ArtikelNr");
                    if (RandomCode.trim().toLowerCase().startsWith("xx")){
                        continue;
                    }
                    // Duplicate article numbers within the same page are handled only once; this
                    // list is rebuilt for every page.
                    List<String> ExistItems = ExistCode.stream()
                            .filter(p -> p.equals(RandomCode))
                            .collect(Collectors.toList());
                    if (ExistItems.size() >0 ){
                        continue;
                    }
                    ExistCode.add(RandomCode);
                    // An article is imported only when no stored row exists at price level 0; if
                    // one does, every other level is skipped too.
                    pgmdata = items.GetItemByRandomCode(RandomCode,0);
                    if (pgmdata.DBRecNo == 0){
                        ItemData = new ItemDataPGM();
                        pgmdata.RandomCode = RandomCode;
                        pgmdata.ItemText = String.format("%-24s",jgroup.getString("Kurztext"));
                        if (pgmdata.ItemText.length() > 24) {
                            pgmdata.ItemText = pgmdata.ItemText.substring(0, 24);
                        }
                        pgmdata.KeyName = pgmdata.ItemText;
                        pgmdata.DeptLink = String.format("%-24s",jgroup.getString("WgKuerzelBezeichnung"));
                        // A scale article gets item type 5, any other article 0.
                        pgmdata.ItemType = jgroup.getInt("WaagenartikelJn") == 1 ?5:0;
                        pgmdata.KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
                        ItemData.ReadPGM(pgmdata.ItemPGM);
                        ItemData.SetTaxStatus(jgroup.getInt("MwStSatz"));
                        ItemData.SetMinusPrice(jgroup.getInt("NegativJn") == 1);
                        ItemData.SetZeroPrice(jgroup.getInt("NullpreisJn") == 1);
                        // Free price entry is allowed when any of three flags is set: open PLU,
                        // price change allowed, or price entry forced.
                        ItemData.SetFreePriceEntry(
                                jgroup.getInt("OffenesPluJn") == 1 ||
                                jgroup.getInt("PreisaenderungErlaubtJn") == 1 ||
                                jgroup.getInt("PreiseingabeZwangJn") == 1);
                        ItemData.SetClosedItem(jgroup.getInt("VerkaufGesperrtJn") == 1);
                        ItemData.SetFullHashItem(jgroup.getInt("UmsatzneutralJn") == 1);
                        // Discount is blocked when the article is not marked discountable, so this
                        // flag is the inverse of RabattfaehigJn.
                        ItemData.SetDiscountClosedItem(jgroup.getInt("RabattfaehigJn") == 0);
                        ItemData.SetNumberOf_X_DotDigit(jgroup.getInt("MengeGanzzahligJn") == 1 ? 1: 0);
                        ItemData.SetMaxQtyEntry(jgroup.getInt("MengeneingabeErlaubtJn") == 1 ? 0: 1);
                        ItemData.SetAgeControl(jgroup.getInt("AlterspruefungJn"));
                        pgmdata.ItemPGM.SetEBCD(ItemData.GetPGMData());
                        // Vk1 is stored at price level 0 and Vk2 to Vk9 at levels 2 to 9; level 1
                        // is never written.
                        for (itemloop = 1; itemloop<=9; itemloop++){
                            Price = 0;
                            switch (itemloop) {
                                case 1:
                                    Price = jgroup.getInt("Vk1");
                                    pgmdata.PriceLevel = 0;
                                    break;
                                case 2:
                                    Price = jgroup.getInt("Vk2");
                                    // From the second price on, the tax status from MwStSatz2 is
                                    // encoded into the item data and stays there for Vk3 to Vk9.
                                    ItemData.SetTaxStatus(jgroup.getInt("MwStSatz2"));
                                    pgmdata.ItemPGM.SetEBCD(ItemData.GetPGMData());
                                    pgmdata.PriceLevel = itemloop;
                                    break;
                                case 3:
                                    Price = jgroup.getInt("Vk3");
                                    pgmdata.PriceLevel = itemloop;
                                    break;
                                case 4:
                                    Price = jgroup.getInt("Vk4");
                                    pgmdata.PriceLevel = itemloop;
                                    break;
                                case 5:
                                    Price = jgroup.getInt("Vk5");
                                    pgmdata.PriceLevel = itemloop;
                                    break;
                                case 6:
                                    Price = jgroup.getInt("Vk6");
                                    pgmdata.PriceLevel = itemloop;
                                    break;
                                case 7:
                                    Price = jgroup.getInt("Vk7");
                                    pgmdata.PriceLevel = itemloop;
                                    break;
                                case 8:
                                    Price = jgroup.getInt("Vk8");
                                    pgmdata.PriceLevel = itemloop;
                                    break;
                                case 9:
                                    Price = jgroup.getInt("Vk9");
                                    pgmdata.PriceLevel = itemloop;
                                    break;
                            }
                            pgmdata.Price.SetInt(Price);
                            pgmdata.Price.SetDpCt(EBCD.GetAmtDpCt());
                            // A forced price entry or a zero-price article stores no price, so the
                            // amount must be entered at sale time.
                            if (jgroup.getInt("PreiseingabeZwangJn") == 1){
                                pgmdata.Price.Clear();
                            }
                            if (ItemData.IsZeroPrice()){
                                pgmdata.Price.Clear();
                            }
                            // Each level is checked on its own, so a level that is already stored
                            // is never inserted twice.
                            Existdata = items.GetItemByRandomCode(RandomCode, pgmdata.PriceLevel);
                            if (Existdata.DBRecNo == 0){
                                // A zero price is stored only if forced entry, zero price or free
                                // entry allows it: Vk3 = 0 without these flags creates no level 3
                                // row.
                                if (pgmdata.Price.IsZero()){
                                    if (jgroup.getInt("PreiseingabeZwangJn") == 1 ||
                                        ItemData.IsZeroPrice() ||
                                        ItemData.IsFreePriceEntry()){
                                        ContentData.add(items.SetContentValues(pgmdata));
                                    }
                                } else {
                                    ContentData.add(items.SetContentValues(pgmdata));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An error on one article ends this page's loop; rows collected before it are
                // still inserted.
                e.printStackTrace();
                break;
            }
        }
        if (ContentData.size() > 0) {
            items.DoBulkInsert(ContentData.toArray(new ContentValues[0]));
        }
    }

    /**
     * Applies changed articles: each price level that is already stored is updated by record
     * number, and each missing one is inserted.
     */
    private void UpdateChangedItems(JSONArray jsonArray){
        int loop;
        int itemloop;
        int Price;
        ItemDB items = new ItemDB();
        JSONObject jgroup = null;
        ItemDB.ItemPGMData pgmdata;
        ItemDataPGM ItemData;
        List<ContentValues> InsertData = new ArrayList<ContentValues>();
        List<MyDBHelper.UpdateContent> UpdateData = new ArrayList<MyDBHelper.UpdateContent>();
        ItemDB.ItemPGMData Existdata;
        MyDBHelper.UpdateContent Content;
        List<String> ExistCode = new ArrayList<String>();
        for ( loop = 0; loop<jsonArray.length(); loop++){
            try {
                jgroup = jsonArray.optJSONObject(loop);
                if (jgroup != null){
                    String RandomCode = jgroup.getString("ArtikelNr");
                    if (RandomCode.trim().toLowerCase().startsWith("xx")){
                        continue;
                    }
                    List<String> ExistItems = ExistCode.stream()
                            .filter(p -> p.equals(RandomCode))
                            .collect(Collectors.toList());
                    if (ExistItems.size() >0 ){
                        continue;
                    }
                    ExistCode.add(RandomCode);
                    // The level 0 record, or an empty one, is the base object, and every field is
                    // then overwritten from the feed.
                    pgmdata = items.GetItemByRandomCode(RandomCode,0);
                    ItemData = new ItemDataPGM();
                    pgmdata.RandomCode = RandomCode;
                    pgmdata.ItemText = String.format("%-24s",jgroup.getString("Kurztext"));
                    if (pgmdata.ItemText.length() > 24) {
                        pgmdata.ItemText = pgmdata.ItemText.substring(0, 24);
                    }
                    pgmdata.KeyName = pgmdata.ItemText;
                    pgmdata.DeptLink = String.format("%-24s",jgroup.getString("WgKuerzelBezeichnung"));
                    pgmdata.ItemType = jgroup.getInt("WaagenartikelJn") == 1 ?5:0;
                    pgmdata.KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
                    ItemData.ReadPGM(pgmdata.ItemPGM);
                    ItemData.SetTaxStatus(jgroup.getInt("MwStSatz"));
                    ItemData.SetMinusPrice(jgroup.getInt("NegativJn") == 1);
                    ItemData.SetZeroPrice(jgroup.getInt("NullpreisJn") == 1);
                    ItemData.SetFreePriceEntry(
                            jgroup.getInt("OffenesPluJn") == 1 ||
                                    jgroup.getInt("PreisaenderungErlaubtJn") == 1 ||
                                    jgroup.getInt("PreiseingabeZwangJn") == 1);
                    ItemData.SetClosedItem(jgroup.getInt("VerkaufGesperrtJn") == 1);
                    ItemData.SetFullHashItem(jgroup.getInt("UmsatzneutralJn") == 1);
                    ItemData.SetDiscountClosedItem(jgroup.getInt("RabattfaehigJn") == 0);
                    ItemData.SetNumberOf_X_DotDigit(jgroup.getInt("MengeGanzzahligJn") == 1 ? 1: 0);
                    ItemData.SetMaxQtyEntry(jgroup.getInt("MengeneingabeErlaubtJn") == 1 ? 0: 1);
                    ItemData.SetAgeControl(jgroup.getInt("AlterspruefungJn"));
                    pgmdata.ItemPGM.SetEBCD(ItemData.GetPGMData());
                    // Same price level mapping and zero-price rule as CreateItems: Vk1 goes to
                    // level 0, Vk2 to Vk9 to levels 2 to 9.
                    for (itemloop = 1; itemloop<=9; itemloop++){
                        Price = 0;
                        switch (itemloop) {
                            case 1:
                                Price = jgroup.getInt("Vk1");
                                pgmdata.PriceLevel = 0;
                                break;
                            case 2:
                                Price = jgroup.getInt("Vk2");
                                ItemData.SetTaxStatus(jgroup.getInt("MwStSatz2"));
                                pgmdata.ItemPGM.SetEBCD(ItemData.GetPGMData());
                                pgmdata.PriceLevel = itemloop;
                                break;
                            case 3:
                                Price = jgroup.getInt("Vk3");
                                pgmdata.PriceLevel = itemloop;
                                break;
                            case 4:
                                Price = jgroup.getInt("Vk4");
                                pgmdata.PriceLevel = itemloop;
                                break;
                            case 5:
                                Price = jgroup.getInt("Vk5");
                                pgmdata.PriceLevel = itemloop;
                                break;
                            case 6:
                                Price = jgroup.getInt("Vk6");
                                pgmdata.PriceLevel = itemloop;
                                break;
                            case 7:
                                Price = jgroup.getInt("Vk7");
                                pgmdata.PriceLevel = itemloop;
                                break;
                            case 8:
                                Price = jgroup.getInt("Vk8");
                                pgmdata.PriceLevel = itemloop;
                                break;
                            case 9:
                                Price = jgroup.getInt("Vk9");
                                pgmdata.PriceLevel = itemloop;
                                break;
                        }
                        pgmdata.Price.SetInt(Price);
                        pgmdata.Price.SetDpCt(EBCD.GetAmtDpCt());
                        if (jgroup.getInt("PreiseingabeZwangJn") == 1){
                            pgmdata.Price.Clear();
                        }
                        if (ItemData.IsZeroPrice()){
                            pgmdata.Price.Clear();
                        }
                        Existdata = items.GetItemByRandomCode(RandomCode, pgmdata.PriceLevel);
                        // An existing row with a zero price that no flag allows is neither updated
                        // nor deleted, so it keeps its previous values.
                        if (Existdata.DBRecNo > 0){
                            Content = new  MyDBHelper.UpdateContent();
                            Content.RecNo = Existdata.DBRecNo;
                            if (pgmdata.Price.IsZero()){
                                if (jgroup.getInt("PreiseingabeZwangJn") == 1 ||
                                        ItemData.IsZeroPrice() ||
                                        ItemData.IsFreePriceEntry()){
                                    Content.ContentData = items.SetContentValues(pgmdata);
                                    UpdateData.add(Content);
                                }
                            } else {
                                Content.ContentData = items.SetContentValues(pgmdata);
                                UpdateData.add(Content);
                            }
                        } else {
                            // RecNo is 0 here and is not used, since the row goes into the insert
                            // list.
                            Content = new MyDBHelper.UpdateContent();
                            Content.RecNo = Existdata.DBRecNo;
                            if (pgmdata.Price.IsZero()) {
                                if (jgroup.getInt("PreiseingabeZwangJn") == 1 ||
                                        ItemData.IsZeroPrice() ||
                                        ItemData.IsFreePriceEntry()) {
                                    InsertData.add(items.SetContentValues(pgmdata));
                                }
                            } else {
                                InsertData.add(items.SetContentValues(pgmdata));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // Updates are written before inserts, each as one bulk call for the page.
        if (UpdateData.size() > 0) {
            items.DoBulkUpdate(UpdateData.toArray(new MyDBHelper.UpdateContent[0]));
        }
        if (InsertData.size() > 0) {
            items.DoBulkInsert(InsertData.toArray(new ContentValues[0]));
        }
    }

    /**
     * Writes stock quantity and minimum stock for articles already stored, and creates stock
     * records for those that have none.
     */
    private void CreateStock(JSONArray jsonArray){
        ItemStockDB ItemStock = new ItemStockDB();
        int loop;
        JSONObject jgroup = null;
        ItemDB items = new ItemDB();
        ItemDB.ItemPGMData itemdata;
        ItemStockDB.StockData stockdata;
        List<String> ExistCode = new ArrayList<String>();
        int Einheit;
        for ( loop = 0; loop<jsonArray.length(); loop++){
            try {
                jgroup = jsonArray.optJSONObject(loop);
                if (jgroup != null) {
                    String RandomCode = jgroup.getString("ArtikelNr");
                    // Duplicate article numbers within one page are handled only once.
                    List<String> ExistItems = ExistCode.stream()
                            .filter(p -> p.equals(RandomCode))
                            .collect(Collectors.toList());
                    if (ExistItems.size() >0 ){
                        continue;
                    }
                    ExistCode.add(RandomCode);
                    // The stock record is looked up by the trimmed code, the article by the code
                    // as received.
                    stockdata = ItemStock.GetSalesRecData(RandomCode.trim());
                    itemdata = items.GetItemByRandomCode(RandomCode);
                    // Stock is kept only for known articles; an unknown article number is skipped
                    // without creating anything.
                    if (itemdata.DBRecNo == 0) {
                        continue;
                    }
                    // Name, department and unit size are copied only when the stock record is new;
                    // existing records keep these fields.
                    if (stockdata.DBRecNo == 0){
                        stockdata.RandomCode = RandomCode;
                        stockdata.ItemText = itemdata.ItemText;
                        stockdata.DeptLink = itemdata.DeptLink;
                        Einheit = jgroup.getInt("Einheit");
                        // A unit of 0 or 1 leaves UnitStock as it is; larger units are stored with
                        // four decimal places.
                        if (Einheit > 1){
                            itemdata.UnitStock.SetDpCt(0);
                            itemdata.UnitStock.SetInt(Einheit);
                            itemdata.UnitStock.ShiftLeft(4);
                            itemdata.UnitStock.SetDpCt(4);
                        }
                    }
                    // Each whole number from the feed is loaded with no decimals, shifted four
                    // places and then marked as having four decimals; Einheit, Bestand and
                    // EisernerBestand all follow this sequence.
                    stockdata.Quantity.SetDpCt(0);
                    stockdata.Quantity.SetInt(jgroup.getInt("Bestand"));
                    stockdata.Quantity.ShiftLeft(4);
                    stockdata.Quantity.SetDpCt(4);
                    itemdata.MinStock.SetDpCt(0);
                    itemdata.MinStock.SetInt(jgroup.getInt("EisernerBestand"));
                    itemdata.MinStock.ShiftLeft(4);
                    itemdata.MinStock.SetDpCt(4);
                    // Both tables are written record by record, so entries before an error remain
                    // stored.
                    items.UpDateData(itemdata);
                    ItemStock.UpdateSalesRecData(stockdata);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Removes every price level row of each deleted article number.
     */
    private void DeleteItems(JSONArray jsonArray){
        int loop;
        int prclvl;
        ItemDB items = new ItemDB();
        JSONObject jgroup = null;
        String RandomCode;
        ItemDB.ItemPGMData itemdata;
        for ( loop = 0; loop<jsonArray.length(); loop++){
            try {
                jgroup = jsonArray.optJSONObject(loop);
                if (jgroup != null) {
                    // Each entry of the deleted list gives the article number in its ArticleKeys
                    // field.
                    RandomCode = jgroup.getString("ArticleKeys");
                    // Levels 0 and 2 to 9 match the levels the import writes; level 1 is skipped.
                    for ( prclvl = 0; prclvl<=9; prclvl++){
                        if (prclvl == 1){
                            continue;
                        }
                        itemdata = items.GetItemByRandomCode(RandomCode, prclvl);
                        if (itemdata.DBRecNo > 0) {
                            items.DeleteData(itemdata.DBRecNo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Turns one receipt's header and detail lines into the JSON that StartRestAPI posts; a JSON
     * error returns the object as far as it was built.
     */
    public JSONObject CreateJSONReceipt(EIndexReg MyIndex, List<EDetailReg> Details){
        JSONObject SendJObject = new JSONObject();
        JSONArray payarray = new JSONArray();
        JSONArray itemarray = new JSONArray();
        JSONObject payment;
        JSONObject bonpos;
        try {
            // The two checks are independent: payment details go to Zahlungen, item details to
            // BonPositionen, other types to neither.
            for (EDetailReg detail:Details){
                if (IsFinalizeType(detail.DtlType)){
                    payment = new JSONObject();
                    payment.put("ZahlArt",detail.ItemName);
                    payment.put("Betrag",detail.Amount.toFormatedAmountString());
                    payarray.put(payment);
                }
                if (DTLTYPE.IsItemDtlType(detail.DtlType)){
                    bonpos = new JSONObject();
                    bonpos.put("PosNr",detail.BonPos);
                    bonpos.put("Status","0");
                    bonpos.put("ArtikelNr",detail.RndCode);
                    // Main set items are sent as "M", their dependent parts as "U", and all other
                    // items as "N".
                    if (detail.Status.IsMainSetItemSTS()) {
                        bonpos.put("PositionsTyp","M");
                    } else if (detail.Status.IsDepenceSetItem()) {
                        bonpos.put("PositionsTyp","U");
                    } else {
                        bonpos.put("PositionsTyp","N");
                    }
                    // The tax rate number is one digit read from the line's program data.
                    bonpos.put("MwStSatzNr",detail.PGM.GetDigitData(3,1));
                    bonpos.put("Menge",detail.Quantity.toFormatedQuantityString());
                    bonpos.put("EinzelPreisSoll",detail.Price.toFormatedAmountString());
                    // The target and actual unit price are both filled from the same price, and
                    // the discount goes in RabattBetrag.
                    bonpos.put("EinzelPreisIst",detail.Price.toFormatedAmountString());
                    bonpos.put("RabattBetrag",detail.Discount.toFormatedAmountString());
                    bonpos.put("GesamtBetrag",detail.Amount.toFormatedAmountString());
                    bonpos.put("PreisEbene",detail.PriceSft);
                    bonpos.put("VerkaeuferNr",MyIndex.CurrentClerkNo.GetInt());
                    itemarray.put(bonpos);
                }
            }
            SendJObject.put("FilialNr",1);
            SendJObject.put("KassenNr",MainActivity.SysPGMData.EcrNumber.GetInt());
            SendJObject.put("AbteilungsNr",0);
            SendJObject.put("Status",0);
            SendJObject.put("BonNr",MyIndex.SeqNo.GetInt());
            SendJObject.put("Rechnungsstatus","R");
            // Payments and positions are added only when there is at least one, so an empty array
            // is never sent.
            if (payarray.length() > 0){
                SendJObject.put("Zahlungen",payarray);
            }
            // Reorders the register date into year, month, day: "31.01.2021" gives "2021" + "01" +
            // "31" = "20210131", which takes the day at positions 0 to 1, the month at 3 to 4 and
            // the year from position 6.
            SendJObject.put("Datum",
                    MyIndex.Date.substring(6)+
                            MyIndex.Date.substring(3,5)+
                            MyIndex.Date.substring(0,2));
            SendJObject.put("Uhrzeit",MyIndex.Time);
            SendJObject.put("KorrNr","0");
            SendJObject.put("KassiererNr",MyIndex.CurrentClerkNo.GetInt());
            if (itemarray.length() > 0){
                SendJObject.put("BonPositionen",itemarray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SendJObject;
    }

    /**
     * True for exactly four payment detail types: cash, cheque, credit and card.
     */
    public boolean IsFinalizeType(int DtlType){
        return (DtlType == DTLTYPE.CASH_TYPE ||
                DtlType == DTLTYPE.CHEQUE_TYPE ||
                DtlType == DTLTYPE.CREDIT_TYPE ||
                DtlType == DTLTYPE.CARD_TYPE);
    }
}
