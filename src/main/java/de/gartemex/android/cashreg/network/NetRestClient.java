/*
 * Sends a form-encoded POST or a plain GET to one configured URL and returns a ClientResult with
 * the HTTP status and any JSON reply. Callers pass the URL to the constructor, may set login data,
 * one extra header and form parameters, then call NetRestPost or NetRestGet. Each of these starts
 * an AsyncTask and waits on get() until it ends. The task reports through the shared callback
 * field from its finally block, and the callback stores the result in ResponceData, which the
 * calling method then returns. Status 200 counts as success; any other status, including 0 when no
 * response arrived, counts as failure.
 */
package de.gartemex.android.cashreg.network;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.NetCheckTrack.CheckTrackCallBack;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetRestClient {
	
	private String url;
	private String merchant_id;
	private String merchant_key;
    /**
     * Only one extra header is kept: a second addHeader call replaces the first.
     */
    private String headerName;
    private String headerValue;
    
	private CheckTrackCallBack onRestClientCallBack ;
    /**
     * Adding a key again overwrites its value, and HashMap order means parameter order in the body
     * is not fixed.
     */
    private HashMap<String, String> data = new HashMap<String, String>();
    /**
     * Written by the callback on the task's thread and read once get() has returned.
     */
    private ClientResult ResponceData = new ClientResult();
     
    //============================================================================================== 
    public NetRestClient(String NetURL) {
      this.url = NetURL;
    }
    
    public void addLoginData(String KeyID, String Password){
    	// A null argument throws NullPointerException from trim().
    	this.merchant_id = KeyID.trim(); 
    	this.merchant_key = Password.trim();  
   }
    
    public void addHeader(String name, String value){
    	this.headerName = name;
    	this.headerValue = value;
   }
 
    public void addParam(String key, String value){
      this.data.put(key, value);
    } 
    
    //==============================================================================================
 	public ClientResult NetRestPost(){

 		executePost(new CheckTrackCallBack(){

  		public void onOperationSuccess( Object Result )
  		{
  			// Status 200 can still arrive with a null jObject when the body was not JSON, hence
  			// the NullPointerException catch.
  			ResponceData = (ClientResult) Result;
   		    try {
   			LogCat.LogLoxBox("RestPostOperation Success " + ResponceData.jObject.getString("state"));
   		       	} catch (NullPointerException e) {
   			e.printStackTrace();
   		    } catch (JSONException e) {
   			e.printStackTrace();
   		    }
   		}
   
   		@Override
   		public void onOperationFailed( Object Result )
   		{
   			ResponceData = (ClientResult) Result;
   		    try {
   			// Logs the "code" field of the error body; jObject is null when the request threw or
   			// the body was not JSON.
   			LogCat.LogLoxBox("RestPostOperation Failed " + ResponceData.Status + " "+ ResponceData.jObject.getString("code"));
   		    } catch (NullPointerException e) {
   			e.printStackTrace();
   		    } catch (JSONException e) {
   			e.printStackTrace();
   		    }
   		}
   	    });
   		// ResponceData holds this request's result only if get() returned normally; after an
   		// interruption it still holds the previous value.
   		return ResponceData; 
   	    }
 	
 	public void executePost(CheckTrackCallBack Caller)
 	{
		// Stored in a field because the inner task reads it; a later request replaces it.
		onRestClientCallBack = Caller;
		ExecuteRestPost MakeConnectPost = new ExecuteRestPost();
		try {
		    // get() blocks until doInBackground finishes, which makes the call synchronous.
		    MakeConnectPost.execute().get();
		} catch (InterruptedException e) {
		    e.printStackTrace();
		} catch (ExecutionException e) {
		    e.printStackTrace();
		}
 	}
	
 	/**
 	 * Joins pairs with "&", removes spaces from keys and URL-encodes values as UTF-8, so {"a b":
 	 * "x y"} gives "ab=x+y"; an empty map gives "".
 	 */
 	private String getDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first) {
            	first = false;
            } else {
            	result.append("&");
            }		
            	result.append(entry.getKey().replace(" ", ""));
            	result.append("=");
            	result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        LogCat.LogLoxBox("ReqData " + result);
        return result.toString();
 	}
    //==============================================================================================
 	public ClientResult NetRestGet(){

 		executeGet(new CheckTrackCallBack(){

  		public void onOperationSuccess( Object Result )
  		{
  			ResponceData = (ClientResult) Result;
   		    try {
		   			// jObject is set only when the body contained "pong", so any other reply ends
		   			// in the NullPointerException catch.
		   			LogCat.LogLoxBox("RestGetOperation Success " + ResponceData.jObject.getString("merchant-api"));
   		       	} catch (NullPointerException e) {
   			e.printStackTrace();
   		       	} catch (JSONException e) {
   			e.printStackTrace();
   		    }
   		}
   
   		@Override
   		public void onOperationFailed( Object Result )
   		{
   			ResponceData = (ClientResult) Result;
		   			LogCat.LogLoxBox("RestGetOperation Failed " + ResponceData.Status);
   		}
   	    });
   		return ResponceData; 
   	    }
 	
 	public void executeGet(CheckTrackCallBack Caller)
 	{
		onRestClientCallBack = Caller;
		ExecuteRestGet MakeConnectPost = new ExecuteRestGet();
		try {
		    MakeConnectPost.execute().get();
		} catch (InterruptedException e) {
		    e.printStackTrace();
		} catch (ExecutionException e) {
		    e.printStackTrace();
		}
 	}
	
 	/**
 	 * Status stays 0 if the request threw before a status line was read.
 	 */
 	public static class ClientResult
    {
    	public int Status;
    	public int ErrorCode;
    	public String SlipTAN = new String();
        public String SlipNote = new String();
    	public JSONObject jObject;
    }
    
 	public class ExecuteRestPost extends AsyncTask<Void, Void, Void> {
 		
 	    @Override
 	    protected Void doInBackground(Void... params) {
 		ClientResult Result = new ClientResult();
 		HttpClient httpClient = new DefaultHttpClient();
 		HttpPost httpPost = new HttpPost(url);
 	
 		HttpParams httpParams = httpClient.getParams();
 		// Both the connect timeout and the socket read timeout are 15000 ms.
 		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
 		HttpConnectionParams.setSoTimeout(httpParams, 15000);
 	
 		// Builds a Basic authorization header from the trimmed id and key in ISO-8859-1; false
 		// marks it as not a proxy header.
 		httpPost.setHeader(BasicScheme.authenticate(
 			new UsernamePasswordCredentials(merchant_id, merchant_key),"ISO-8859-1",false));
 		httpPost.addHeader(headerName, headerValue);
 		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
 		try {
 		    StringEntity entity = new StringEntity(getDataString(data), "ISO-8859-1");
 		    httpPost.setEntity(entity);
 	
 		    HttpResponse response = httpClient.execute(httpPost);
 		    // Status is stored before parsing, so a 200 reply whose body is not JSON still reaches
 		    // onOperationSuccess, with a null jObject.
 		    Result.Status = response.getStatusLine().getStatusCode();
 		    HttpEntity httpEntity = response.getEntity();
 		    String result = EntityUtils.toString(httpEntity);
 		    LogCat.LogLoxBox("Result = " + result);
    			    Result.jObject = new JSONObject(result);
    			} catch (ParseException e) {
    			    e.printStackTrace();
    			} catch (JSONException e) {
    			    e.printStackTrace();
    			} catch (UnsupportedEncodingException e) {
    			    e.printStackTrace();
    			} catch (ClientProtocolException e) {
    			    e.printStackTrace();
    			} catch (IOException e) {
    			    e.printStackTrace();
    			} finally {
    			    // Running in finally means each request calls exactly one callback method,
    			    // even after a caught exception.
    			    if (Result.Status != 200)
    			    	onRestClientCallBack.onOperationFailed(Result);
    			    else
    			    	onRestClientCallBack.onOperationSuccess(Result);
    			}
    			return null;
    	    }
    	}
 	
 	public class ExecuteRestGet extends AsyncTask<Void, Void, Void> {
		
 	    @Override
 	    protected Void doInBackground(Void... params) {
 		ClientResult Result = new ClientResult();
 		HttpClient httpClient = new DefaultHttpClient();
 		// Unlike the POST, this request sends no credentials, header or parameters and sets no
 		// timeouts.
 		HttpGet httpget = new HttpGet(url);

 		try {
 		    HttpResponse response = httpClient.execute(httpget);
 		    Result.Status = response.getStatusLine().getStatusCode();
 		    HttpEntity httpEntity = response.getEntity();
 		    String result = EntityUtils.toString(httpEntity);
 		    // The body is never parsed; only a "pong" substring check builds a one-field object
 		    // for NetRestGet to log.
 		    if(result.contains("pong"))
   			{
 		    	Result.jObject = new JSONObject();
 		    	Result.jObject.put("merchant-api", "pong");
   			} 
 		    LogCat.LogLoxBox("Get = " + result);
  			} catch (JSONException e) {
    			    e.printStackTrace();
    			} catch (ClientProtocolException e) {
    			    e.printStackTrace();
    			} catch (IOException e) {
    			    e.printStackTrace();
    			} finally {
    			    if (Result.Status != 200)
    			    	onRestClientCallBack.onOperationFailed(Result);
    			    else
    			    	onRestClientCallBack.onOperationSuccess(Result);
    			}
    			return null;
    	    }
    	}
}
