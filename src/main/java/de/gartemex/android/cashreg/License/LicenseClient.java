/*
 * Sends the fields of one ECRLicense record as a JSON POST to a license server on an AsyncTask
 * worker thread, then passes the HTTP status and response body to a caller-supplied AsyncResponse.
 * Only statuses 200, 201, 400 and 409 produce a callback; any IOException instead produces one
 * with status 504 and body "127". The callback runs on the worker thread, not the UI thread,
 * because it is invoked directly from doInBackground.
 */
package de.gartemex.android.cashreg.License;

import android.os.AsyncTask;
import android.os.Build;

import de.gartemex.android.cashreg.network.HTTPUtils;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LicenseClient extends AsyncTask<LicenseManager.ECRLicense, Void, Void>
{
    /**
     * Target URL, replaced in doInBackground on devices below API level 23.
     */
    private String UrlString = "https://license.example/api/ecrlicense";

    /**
     * Callback used for every reported outcome; it may throw IOException, which doInBackground
     * catches.
     */
    public interface AsyncResponse {
        void processFinish(int Status, String jsonreult) throws IOException;
    }

    /**
     * Must be non-null by the time a response or failure arrives, or doInBackground throws a
     * NullPointerException.
     */
    public AsyncResponse delegate = null;

    public LicenseClient(AsyncResponse delegate)
    {
        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(LicenseManager.ECRLicense... license) {

        // Devices below API level 23 use the alternate license server
        if (Build.VERSION.SDK_INT < 23)
        {
           UrlString = "https://license-legacy.example:443/api/ecrlicense";
        }

        // Both the connect and the read timeout are 15000 ms, so a stalled server ends in the
        // IOException path after at most about 15 seconds per phase.
        HttpClient httpClient = HTTPUtils.getNewHttpClient(true);
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 15000);

        HttpPost httpPost = new HttpPost(UrlString);

        Map<String, Object> jsonValues = new HashMap<String, Object>();

        // Only the first argument is read; calling execute() with no record throws
        // ArrayIndexOutOfBoundsException.
        jsonValues.put("Command", license[0].Command);
        jsonValues.put("LicenseCode", license[0].LicenseCode);
        jsonValues.put("MainLicenseCode", license[0].MainLicenseCode);
        jsonValues.put("MacAdresse", license[0].MacAdresse);
        jsonValues.put("ModelName", license[0].ModelName);
        jsonValues.put("Manufacture", license[0].Manufacture);
        jsonValues.put("ApiKey", license[0].ApiKey);

        JSONObject json = new JSONObject(jsonValues);

        try
        {
            // getBytes can throw UnsupportedEncodingException, a subclass of IOException, so it is
            // handled by the catch below.
            AbstractHttpEntity entity = new ByteArrayEntity(json.toString().getBytes("UTF8"));

            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            httpPost.setEntity((HttpEntity) entity);

            HttpResponse response = httpClient.execute(httpPost);

            int Status = response.getStatusLine().getStatusCode();

            LogCat.LogDebug("Status = "+Status);

           // All four handled statuses are treated the same; any other status, for example 500,
           // returns without calling the delegate, so the caller gets no result at all.
           if (Status == 200)
            {
                String jsonresult = EntityUtils.toString(response.getEntity());

                LogCat.LogDebug("Status = "+Status+" " + jsonresult);

                // If processFinish throws IOException here, control jumps to the catch below and
                // the delegate is called a second time with 504.
                delegate.processFinish(Status, jsonresult);
            }

            if (Status == 201)
            {
                String jsonresult = EntityUtils.toString(response.getEntity());

                LogCat.LogDebug("Status = "+Status+" " + jsonresult);

                delegate.processFinish(Status, jsonresult);
            }

            if (Status == 400)
            {
                String jsonresult = EntityUtils.toString(response.getEntity());

                LogCat.LogDebug("Status = "+Status+" " + jsonresult);

                delegate.processFinish(Status, jsonresult);
            }

            if (Status == 409)
            {
                String jsonresult = EntityUtils.toString(response.getEntity());

                LogCat.LogDebug("Status = "+Status+" " + jsonresult);

                delegate.processFinish(Status, jsonresult);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();

            try
            {
                // Network failures, timeouts and failing callbacks all surface as status 504 with
                // this fixed body.
                delegate.processFinish(504, "127");
            }
            catch (IOException ec)
            {
                ec.printStackTrace();
            }
        }

        // onPostExecute is not overridden, so nothing further runs on the UI thread after the
        // request.
        return null;
    }
}
