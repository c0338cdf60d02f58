/*
 * Binds the like, comment and share counts and icons of one user content post to supplied views,
 * and wires like and share taps to POST requests. The constructor hides both share views at once;
 * postActivity then sets each count and picks the active or inactive icon. For a post not yet
 * liked or shared, a tap sends an authenticated request through APIClient, with the company id and
 * post id in the path. On success the view shows the count plus one, switches to the active icon
 * and removes the listener. Failures leave the views unchanged.
 */
package nsc.myapp.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.myapp.R;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class MetaPostAction {
	
	private UserContentMapping mapping;
	private TextView userLike;
	private TextView userComment;
	private TextView userShare;
	private ImageView imgLike;
	private ImageView imgComment;
	private ImageView imgShare;

    public MetaPostAction(UserContentMapping mapping,TextView userLike, TextView userComment, TextView userShare,ImageView imgLike,ImageView imgComment,ImageView imgShare) {
    	this.mapping = mapping;
        this.userLike = userLike;
        this.userComment = userComment;
        this.userShare = userShare;
        // Share text and icon are hidden here, yet postActivity still fills and wires them.
        this.userShare.setVisibility(View.GONE);
        
		this.imgLike = imgLike;
		this.imgComment = imgComment;
        this.imgShare = imgShare;
        this.imgShare.setVisibility(View.GONE);
    }
    
    public void postActivity(final Context context){
    	
        this.userLike.setText(mapping.getLikeCount()+"");
        if(this.mapping.isLikeToPost()){
        	this.imgLike.setImageResource(R.drawable.ic_likes_active);
        }else{
        	this.imgLike.setImageResource(R.drawable.ic_likes);
    		// The like listener is attached only when a system config can be read; the share
    		// listener below is attached regardless.
    		if(SystemInstance.getInstance().getSystemConfig(context)!=null){
    			this.imgLike.setOnClickListener(new View.OnClickListener() {
					
    				@Override
    				public void onClick(View v) {
    					APIClient apiClient = new APIClient(v.getContext());
    					RequestParams requestParams = RequestUtil.createAuthenRequest(v.getContext());
    					// The path is base URL, then company id, then post id; e.g. company "1"
    					// and post 42 give .../usercontent/addlike/1/42.
    					apiClient.post(String.format("%s/usercontent/addlike/%s/%d", "https://api.example/api",SystemInstance.getInstance().getCompanyId(v.getContext()),mapping.getId()), requestParams, new AsyncHttpResponseHandler() {
							
    						@Override
    						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    							// The new count is the mapping's count plus one; the mapping
    							// object is not changed here, so the view and the mapping can
    							// differ afterwards.
    							userLike.setText((mapping.getLikeCount()+1)+"");
    							imgLike.setImageResource(R.drawable.ic_likes_active);
    							// Removing the listener stops a second like request from the same
    							// view.
    							imgLike.setOnClickListener(null);
    						}
							
    						@Override
    						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    						}
    					});
    				}
    			});
    		}
        }

        this.userComment.setText(mapping.getCommentCount()+"");
        // Comments only switch the icon; no click handling is attached.
        if(this.mapping.isCommentToPost()){
        	this.imgComment.setImageResource(R.drawable.ic_comment_active);
        }else{
        	this.imgComment.setImageResource(R.drawable.ic_comment);
        }
    	
        this.userShare.setText(mapping.getShareCount()+"");
        if(this.mapping.isShareToPost()){
        	this.imgShare.setImageResource(R.drawable.ic_share_active);
        }else{
        	this.imgShare.setImageResource(R.drawable.ic_share);
        	this.imgShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					APIClient apiClient = new APIClient(v.getContext());
					RequestParams requestParams = RequestUtil.createAuthenRequest(v.getContext());
					// Same flow as the like request, on the addshare path and updating the share
					// views.
					apiClient.post(String.format("%s/usercontent/addshare/%s/%d", "https://api.example/api",SystemInstance.getInstance().getCompanyId(v.getContext()),mapping.getId()), requestParams, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							userShare.setText((mapping.getShareCount()+1)+"");
							imgShare.setImageResource(R.drawable.ic_share_active);
							imgShare.setOnClickListener(null);
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

						}
					});
				}
			});
        }
        
    }
}
