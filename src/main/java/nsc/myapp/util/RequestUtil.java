/*
 * Builds the login parameters sent with authenticated requests from the member mapping in the
 * stored system config.
 */
package nsc.myapp.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import nsc.myapp.bean.MobileMemberMapping;
import nsc.myapp.sys.SystemInstance;

public class RequestUtil {
    public static RequestParams createAuthenRequest(Context ctx){
        RequestParams requestParams = new RequestParams();
        // Null here means no saved login, so callers get null rather than empty parameters; a
        // config without a member mapping also returns null below.
        if(SystemInstance.getInstance().getSystemConfig(ctx) == null){
            return null;
        }
        MobileMemberMapping userInfo = SystemInstance.getInstance().getSystemConfig(ctx).getMobileMemberMapping();
        if(userInfo != null){
            requestParams.add("user_name", userInfo.getUserName());
            requestParams.add("pass_word", userInfo.getPassWord());
            // Appending an empty string turns the user type into the string RequestParams.add
            // needs.
            requestParams.add("user_type", userInfo.getUserType()+"");
            requestParams.add("token_id", userInfo.getTokenId());
            return  requestParams;
        }
        return null;
    }



}
