package nsc.myapp.helper;

import android.content.Context;

import java.util.Locale;

import nsc.myapp.bean.SystemConfig;
import nsc.myapp.sys.SystemInstance;

/**
 * The language code sent as lang: the member's choice stored in system.obj, else the device's.
 */
public class GetCurrentLang {

    public String getCurrentLang(Context context) {
        SystemConfig config = SystemInstance.getInstance().getSystemConfig(context);
        if (config != null && config.getMobileMemberMapping() != null && config.getMobileMemberMapping().getLang() != null)
            return config.getMobileMemberMapping().getLang();
        return Locale.getDefault().getLanguage();
    }
}
