/*
 * Base for the purchase client: holds the Context and the shared request factory, and sends a
 * prepared POST, returning null instead of throwing on I/O or protocol errors.
 */
package pritetra.zalnovio.billing.purchaseserver;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Server {

    protected ServerRequestFactory requestFactory = null;

    private static final String TAG = "Server";
    protected Context context;

    /**
     * Hands config to the process-wide factory singleton, so building another Server with a
     * different config changes the URLs used by every existing instance too.
     */
    public Server(ServerConfig config, Context context) {
        requestFactory = ServerRequestFactory.getInstance();
        this.context = context;
        requestFactory.setConfig(config);
    }

    protected HttpResponse postData(HttpPost request) {
        HttpResponse response = null;

        try {
            Log.d(TAG, "POST: " + request.getURI().toString());

            // Builds a fresh client for each call with 10000 ms connect and socket-read timeouts,
            // so a stalled server is given up on after about ten seconds in either phase.
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            response = httpclient.execute(request);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    public ServerConfig getConfig() {
        return requestFactory.getConfig();
    }

}
