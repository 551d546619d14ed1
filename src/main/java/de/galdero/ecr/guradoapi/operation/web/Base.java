/*
 * Runs one voucher REST request as an Android AsyncTask and routes the reply to an
 * OperationCallback. Subclasses supply the URL suffix, the JSON body and the parsing into content,
 * while the header properties given to the constructor are added to every request. doInBackground
 * only starts the request through the asynchronous HTTP client; the handler built in the
 * constructor later parses the body into content and then calls the callback with it. Calling
 * execute(Context) instead of execute() adds a progress dialog that is shown before the request
 * and dismissed when the reply arrives.
 */
package de.galdero.ecr.guradoapi.operation.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.galdero.ecr.guradoapi.operation.OperationCallback;
import de.galdero.ecr.guradoapi.pojos.PropertyInfo;

import java.nio.charset.UnsupportedCharsetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class Base<Type> extends AsyncTask<String, Void, Void> {

    //region Members

    public final static int GET_METHODE = 0, PUT_METHODE = 1;

    protected static final String version = "v1.0";

    protected static final String URL = "https://www.gurado.de/";

    /**
     * Header name and value pairs added to each request in doInBackground.
     */
    private PropertyInfo[] properties;

    private AsyncHttpResponseHandler asyncHttpResponseHandler;
    private ProgressDialog dialog;

    protected final int method;
    protected final OperationCallback<Type> callback;
    protected Type content;
    protected String shopName;

    /**
     * Set only by createDialog; while false, dialog stays null and is never shown or dismissed.
     */
    boolean withDialog = false;
    private Context context;

    //endregion

    //region Constructor

    public Base(Context context, int method, String shopName, OperationCallback<Type> callback, PropertyInfo... properties) {
        this.context = context;
        this.method = method;
        this.callback = callback;
        this.properties = properties;
        this.shopName = shopName;

        // Subclass constructors overwrite this placeholder with their own starting value, which is
        // what the callback receives if parsing leaves content unchanged.
        content = (Type) new Object();

        asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (withDialog) {
                    hideDialog();
                }
                // Parsing must finish before the callback, since the callback is handed content
                // exactly as parseResult left it.
                parseResult(new String(responseBody));
                callback.onOperationSuccess(content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (withDialog) {
                    hideDialog();
                }
                // A null body makes new String throw, as does any unchecked exception escaping
                // parseResult; either case reports failure with content as it stood.
                try {
                    parseResult(new String(responseBody));
                } catch (Exception e) {
                    callback.onOperationFailed(content);
                    return;
                }

                // A 400 reply whose body parsed goes to onOperationSuccess, so the caller reads
                // the error from content; every other failing status goes to onOperationFailed.
                if (statusCode == 400) {
                    callback.onOperationSuccess(content);
                } else {
                    callback.onOperationFailed(content);
                }
            }
        };
    }

    public Base(Context context, int method, String shopName, PropertyInfo... properties) {
        this(context, method, shopName, null, properties);
    }

    //endregion

    //region Private Methods

    private void createDialog(){
        dialog = new ProgressDialog(context);
        withDialog = true;
    }

    @Override
    protected void onPreExecute() {
        if (withDialog) {
            showDialog();
        }
    }

    //endregion

    //region Protected Methods

    @Override
    protected Void doInBackground(String... params) {
        // A new client per run, so the headers belong to this task alone.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        for (PropertyInfo propertyInfo : properties) {
            asyncHttpClient.addHeader(propertyInfo.getName(), propertyInfo.getValue());
        }
        // The client queues the request and returns at once, so doInBackground ends before any
        // reply and onPostExecute does not mark completion; results arrive only through
        // asyncHttpResponseHandler.
        switch (method) {
            case GET_METHODE:
                asyncHttpClient.get(context, getCompletedURL(), null, null, asyncHttpResponseHandler);
                break;

            case PUT_METHODE:
                try {
                    // The body is the subclass's getJSON() serialized as UTF-8; getJSON is reached
                    // only on this branch, which is why GET subclasses can return null.
                    StringEntity entity = new StringEntity(getJSON().toString(), "UTF-8");
                    asyncHttpClient.put(context, getCompletedURL(), entity, null, asyncHttpResponseHandler);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
                break;
        }

        return null;
    }

    protected abstract void parseResult(String result);

    protected abstract JSONObject getJSON();

    protected String getCompletedURL(){
        return URL + shopName + "/restapi/"+ version +"/vouchers/";
    }

    @Override
    protected void onPostExecute(Void result) {

    }

    /**
     * Static helper usable from any activity; the alert closes only through its Ok button.
     */
    public static void showWarning(Activity activity, String message){
        android.app.AlertDialog ad = new android.app.AlertDialog.Builder(activity).create();
        ad.setCancelable(false); // This blocks the 'BACK' button
        ad.setMessage(message);
        ad.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.show();
    }

    /**
     * Requires createDialog to have run first, since dialog is null otherwise.
     */
    protected void showDialog(){
        dialog.setMessage("Please wait..");
        dialog.show();
    }

    protected void hideDialog(){
        dialog.dismiss();
    }

    //endregion

    //region Public Callbacks

    public void execute(){
        // An AsyncTask instance runs once; calling either execute overload a second time on the
        // same task throws IllegalStateException.
        super.execute(new String[]{""});
    }

    public void execute(Context context){
        // The dialog must exist before super.execute, because onPreExecute runs inside that call
        // and checks withDialog.
        createDialog();
        super.execute(new String[]{""});
    }

    //endregion

    //region Static Methods

    protected static String toString(Date date){
        // The 'Z' is a literal, and with no time zone set the formatter writes the time in the
        // device's default zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                Locale.GERMANY);
        return df.format(date);
    }

    //endregion
}
