/*
 * Looks up a string resource in the locale held in the static locale field, using the static
 * context. Both must be set first; without a context, null is returned.
 */
package app.map.storage;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleContext {
    public static Locale locale;
    public static Context context;

    public static String getLocalizedString(int id) {
            // no context set yet
            if (null == context) return null;
            Configuration localeCfg = new Configuration(context.getResources().getConfiguration());
            localeCfg.setLocale(locale);
            Context localeContext = context.createConfigurationContext(localeCfg);
            CharSequence text = localeContext.getText(id);
            return text.toString();
    }

}
