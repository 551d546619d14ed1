/*
 * Creates an HttpClient with a thread-safe connection manager, so one client can serve requests
 * from several threads. Only the schemes registered here are accepted; with UseSSL false an https
 * request finds no scheme and is refused.
 */
package de.gartemex.android.cashreg.network;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the Apache HttpClient used by the licence client.
 */
public class HTTPUtils {

    /**
     * Http on port 80, plus https on port 443 when UseSSL is set. Certificates and host names are
     * checked by the platform's default SSL socket factory. Timeouts are set by the caller.
     */
    public static HttpClient getNewHttpClient(boolean UseSSL) {
        // The same empty params object configures both the connection manager and the client.
        HttpParams Params = new BasicHttpParams();
        SchemeRegistry Registry = new SchemeRegistry();
        Registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        if (UseSSL)
            Registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return new DefaultHttpClient(new ThreadSafeClientConnManager(Params, Registry), Params);
    }
}
