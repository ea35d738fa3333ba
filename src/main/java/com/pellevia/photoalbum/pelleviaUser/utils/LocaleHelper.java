/*
 * Switches the app's language at runtime. setAppLocale builds a Locale from the given language
 * string, makes it the process-wide default and writes it into the context's resource
 * configuration. Strings loaded from those resources afterwards then use the new language. The
 * shared object is reached through instance.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class LocaleHelper {
    public static final LocaleHelper instance = new LocaleHelper();

    private LocaleHelper() {
    }

    public final void setAppLocale(Context mContext, String sLocale) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(sLocale, "sLocale");
        Locale locale = new Locale(sLocale);
        Locale.setDefault(locale);
        Intrinsics.checkExpressionValueIsNotNull(mContext.getResources(), "mContext.resources");
        Configuration configuration = mContext.getResources().getConfiguration();
        configuration.locale = locale;
        Resources resources = mContext.getResources();
        Intrinsics.checkExpressionValueIsNotNull(mContext.getResources(), "mContext.resources");
        // Only later resource lookups change; text already placed in views stays as it was.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
