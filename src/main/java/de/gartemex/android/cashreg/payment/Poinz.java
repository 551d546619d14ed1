/*
 * Requests a one-time code for a number of stamps from a remote REST endpoint and returns its HTTP
 * status and QR image URL in a PoinzResult. GetPoinzOneTimeCode loads stored login data, checks
 * the licence flag and the point count, then calls NetRestPost, which runs ExecuteRestPost in the
 * background and blocks until it finishes. The background task reports through the shared
 * onRestClientCallBack field, whose handlers store the result in ResponceData, and the caller then
 * returns that field. NetRestGet follows the same path with ExecuteRestGet for a plain GET whose
 * body becomes QRCode.
 */
package de.gartemex.android.cashreg.payment;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.NetCheckTrack.CheckTrackCallBack;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Poinz {

    public static EBCD Points = new EBCD();

    /**
     * Filled by GetPoinzOneTimeCode and read by ExecuteRestPost for its request headers, so it
     * must be loaded before NetRestPost is called.
     */
    protected LoginDataDB.LoginData PoinzData;
    /**
     * Assigned by executePost or executeGet before the task starts, then invoked from the task's
     * finally block.
     */
    private CheckTrackCallBack onRestClientCallBack;
    protected final String HTTP_URL = "https://admin.poinz.ch/extapiv1";
    protected final String QRCodeImage = "qrcodeImageUrl";
    /**
     * Written by the callbacks and returned by NetRestPost and NetRestGet after the blocking wait;
     * it starts as an empty result with Status 0.
     */
    private PoinzResult ResponceData = new PoinzResult();

    /**
     * Status is the HTTP status code, or 0 when no response arrived; ErrorCode is set only by
     * GetPoinzOneTimeCode; QRCode holds the image URL from the POST JSON or the raw GET body.
     */
    public class PoinzResult
    {
        public int Status;
        public int ErrorCode;
        public String QRCode;
    }

    /**
     * ErrorCode is -1 when the login data is empty, the licence flag is off or NewPoints is not
     * positive, and no request is made. It is 0 on HTTP 200, 406 on HTTP 404, and 405 on any other
     * status, including 0 after a timeout. For example, NewPoints 0 returns -1 without any network
     * call.
     */
    public PoinzResult GetPoinzOneTimeCode(int NewPoints)
    {
        PoinzResult PoinzCode = null;

        LoginDataDB Login = new LoginDataDB();
        PoinzData = Login.GetLoginData(3);

        if (!PoinzData.IsEmpty() && MainActivity.HasGuradoLicence && NewPoints > 0) {
            LogCat.LogDebug("GetPoinzOneTimeCode Start " + String.valueOf(NewPoints));

            PoinzCode = NetRestPost(NewPoints);

            if(PoinzCode.Status != HttpStatus.SC_OK)
            {
                if(PoinzCode.Status == HttpStatus.SC_NOT_FOUND) {
                    PoinzCode.ErrorCode = 406;
                }
                else{
                    PoinzCode.ErrorCode = 405;
                }
            }
            else
            { PoinzCode.ErrorCode = 0; }
        }
        else {
            PoinzCode = new PoinzResult();
            PoinzCode.ErrorCode = -1;
        }

        return PoinzCode;
    }

    //region NetRestPost
    public PoinzResult NetRestPost(int NewPoints) {
        // executePost waits for the task to finish, so by the time ResponceData is returned the
        // callback has normally already replaced it.
        executePost(NewPoints, new CheckTrackCallBack() {
            @Override
            public void onOperationSuccess(Object data) {
                ResponceData = (PoinzResult) data;
                try {
                    LogCat.LogLoxBox("PoinzPostOperation Success ");
                } catch (NullPointerException pE) {
                    pE.printStackTrace();
                }
            }

            @Override
            public void onOperationFailed(Object data) {
                ResponceData = (PoinzResult) data;
                try {
                    LogCat.LogLoxBox("RestPostOperation Failed ");
                } catch (NullPointerException pE) {
                    pE.printStackTrace();
                }

            }
        });

        return ResponceData;
    }

    public class ExecuteRestPost extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            PoinzResult Result = new PoinzResult();
            HttpResponse response;
            JSONObject jObject;
            int NewPoints = params[0];

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(HTTP_URL + "/codes");

            HttpParams httpParameters = httpClient.getParams();
            // Connect and read timeouts are both 1500 ms; a timeout raises an IOException, which
            // leaves Status at 0 and leads to the failure callback.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 1500);
            HttpConnectionParams.setSoTimeout(httpParameters, 1500);

            // The API key comes from the stored Password and the offering from ShopID, both
            // trimmed; the stamp count is sent as a decimal string.
            httpPost.setHeader("X-Poinz-Api-Key",PoinzData.Password.trim());
            httpPost.addHeader("X-Poinz-Offering", PoinzData.ShopID.trim());
            httpPost.addHeader("X-Poinz-Stamps", String.valueOf(NewPoints));

            try {
                JSONObject jsonObject = new JSONObject();
                response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();

                String result = EntityUtils.toString(entity);
                // Status is recorded before the JSON parse, so a body that is not JSON still
                // reports the real HTTP code, with QRCode left null.
                Result.Status = response.getStatusLine().getStatusCode();

                LogCat.LogLoxBox("Result = " + result);

                jObject = new JSONObject(result);
                // getString throws JSONException when the key is absent; Status stays 200 in that
                // case, so success is reported with a null QRCode.
                Result.QRCode = jObject.getString(QRCodeImage);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block invokes the callback exactly once, whether the request
                // completed or threw; only status 200 counts as success.
                if (Result.Status != HttpStatus.SC_OK) {
                    onRestClientCallBack.onOperationFailed(Result);
                } else {
                    onRestClientCallBack.onOperationSuccess(Result);
                }
            }
            return null;
        }
    }

    public void executePost(int NewPoints, CheckTrackCallBack listener) {
        onRestClientCallBack = listener;
        try {
            // The task runs on the thread pool and get() blocks the calling thread until it ends;
            // if get() throws, the exception is printed and ResponceData may still hold an older
            // result.
            new Poinz.ExecuteRestPost().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NewPoints).get();
        } catch (InterruptedException pE) {
            pE.printStackTrace();
        } catch (ExecutionException pE) {
            pE.printStackTrace();
        }
    }
    //endregion

    //region NetRestGet
    public PoinzResult NetRestGet(String pURL) {
        executeGet(pURL, new CheckTrackCallBack() {
            @Override
            public void onOperationSuccess(Object data) {
                ResponceData = (PoinzResult) data;
                LogCat.LogLoxBox("RestGetOperation Success ");
            }

            @Override
            public void onOperationFailed(Object data) {
                ResponceData = (PoinzResult) data;
                LogCat.LogLoxBox("RestGetOperation Failed " + ResponceData.Status);
            }
        });

        return ResponceData;
    }

    public class ExecuteRestGet extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            PoinzResult Result = new PoinzResult();
            HttpResponse response;

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(urls[0]);

            try {
                response = httpClient.execute(httpget);
                Result.Status = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();

                String result = EntityUtils.toString(entity);
                LogCat.LogLoxBox("Get = " + result);
                // The whole response body is stored unparsed in QRCode.
                Result.QRCode = result;

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (Result.Status != HttpStatus.SC_OK) {
                    onRestClientCallBack.onOperationFailed(Result);
                } else {
                    onRestClientCallBack.onOperationSuccess(Result);
                }
            }
            return null;
        }
    }

    public void executeGet(String pUrl, CheckTrackCallBack listener) {
        onRestClientCallBack = listener;
        try {
            // This uses AsyncTask's default executor instead of the thread pool, then blocks on
            // get() in the same way as executePost.
            new Poinz.ExecuteRestGet().execute(pUrl).get();
        } catch (InterruptedException pE) {
            pE.printStackTrace();
        } catch (ExecutionException pE) {
            pE.printStackTrace();
        }
    }
    //endregion
}
