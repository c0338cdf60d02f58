/*
 * Wraps one AsyncHttpClient shared by every instance and sends GET, form POST and JSON POST
 * requests only when NetworkUtil reports a connection. When offline the call is dropped and the
 * handler is never invoked.
 */
package nsc.myapp.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;

public class APIClient {

	/**
	 * Static, so settings such as the socket factory set in post carry over to later requests from
	 * every instance.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	private Context context;
	
	public APIClient(Context context){
		this.context = context;
	}
	
	public void get(String url, RequestParams params, AsyncHttpResponseHandler handler){
		if(NetworkUtil.isNetworkAvailable(context)){
			client.get(url, params, handler);
		}
	}
	
	public AsyncHttpClient getClient(){
		return client;
	}
	

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler){
		if(NetworkUtil.isNetworkAvailable(context)){
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
			client.post(url, params, handler);
		}
	}
	
	public void postJSON(String url, StringEntity s, AsyncHttpResponseHandler handler){
		if(NetworkUtil.isNetworkAvailable(context)){
			client.post(context, url, s, "application/json", handler);
		}
	}
	
}
