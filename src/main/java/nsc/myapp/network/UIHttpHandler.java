/*
 * Base for response handlers that own a full-screen waiting view placed on top of the given
 * window's content. The view is inflated hidden in the constructor, and startLoading and
 * stopLoading switch its visibility. The start and finish callbacks only call the parent, and
 * success and failure do nothing, so subclasses supply the response behaviour.
 */
package nsc.myapp.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import nsc.myapp.R;

public abstract class UIHttpHandler extends AsyncHttpResponseHandler {

	private Window window;
	private Context context;
	
	private LinearLayout waitingView;
	
	public UIHttpHandler(Window window, Context context){
		this.window = window;
		this.context = context;
		
		initUI();
	}
	
	private void initUI(){
		LayoutInflater inflater = LayoutInflater.from(context);
		waitingView = (LinearLayout) inflater.inflate(R.layout.waiting_view_layout, null);
		waitingView.setVisibility(View.GONE);
		// Added with MATCH_PARENT in both directions, so once visible it covers the whole content
		// area.
		window.addContentView(waitingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private void startLoading(){
		waitingView.setVisibility(View.VISIBLE);
	}
	
	private void stopLoading(){
		waitingView.setVisibility(View.GONE);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onFinish(){
		super.onFinish();
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}
	
}
