/*
 * Offers two ways to apply a language. onAttach wraps a context in a new configuration built from
 * the stored preference. setLocale changes the given context's Resources in place.
 */
package com.welnetro.kpop.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Makes resources resolve in the user's language.
 */
public class LocaleHelper {

    /** Gives a context whose resources resolve in the stored language, or the context itself while none is stored. */
    public static Context onAttach(Context context) {
        String language = UserPrefDataUtil.getUserLanguage(context);
        // An empty stored language means none has been chosen yet, so the system locale is kept.
        if ("".equals(language)) {
            return context;
        }
        // The configuration is copied so that the original context's configuration stays
        // unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }

    /** Applies the language to the context's own resources. */
    public static void setLocale(Context context, String language) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(new Locale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
