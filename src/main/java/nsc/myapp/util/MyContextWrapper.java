/*
 * Wraps a context derived from a copy of the base configuration with only its locale replaced, so
 * that resources resolve in the given language.
 */
package nsc.myapp.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources resolve in the given language (used from attachBaseContext).
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String lang) {
        // The configuration is copied so that the base context's own configuration is left
        // unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(lang));
        return new MyContextWrapper(context.createConfigurationContext(config));
    }
}
