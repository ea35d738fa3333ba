/*
 * Wraps Android SharedPreferences for typed reads and writes of single keys. Every typed getter,
 * setter and removeKey goes through getDefaultPrefs, which opens the private file named by
 * AppConstants. getPrefsFile instead opens a separate file named after the package. Writes use
 * apply, so later reads in the same process see them at once while saving to disk happens in the
 * background. The static methods on PrefsAccess forward to one shared PrefsHelper, so static and
 * instance calls run the same code.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PrefsAccess {
    /**
     * Built through the public marker constructor, because the no-argument constructor is private.
     */
    public static final PrefsHelper instance = new PrefsHelper(null);
    /** Java callers also reach the helper as `PrefsAccess.Companion`. */
    public static final PrefsHelper Companion = instance;

    // Kotlin callers call the helper's methods on the class itself.
    public static boolean getBooleanPref(Context context, String key, Boolean defaultValue) { return instance.getBooleanPref(context, key, defaultValue); }
    /**
     * Each static method passes its arguments straight to the same-named method on instance;
     * removeKey, getDefaultPrefs and getPrefsName have no static form.
     */
    public static int getIntPref(Context context, String key) { return instance.getIntPref(context, key); }
    public static SharedPreferences getPrefsFile(Context context) { return instance.getPrefsFile(context); }
    public static String getStringPref(Context context, String key, String defaultTest) { return instance.getStringPref(context, key, defaultTest); }
    public static void putBooleanPref(Context context, String key, Boolean value) { instance.putBooleanPref(context, key, value); }
    public static void putIntPref(Context context, String key, int value) { instance.putIntPref(context, key, value); }
    public static void putStringPref(Context context, String key, String value) { instance.putStringPref(context, key, value); }

    public static final class PrefsHelper {
        private PrefsHelper() {
        }

        public PrefsHelper(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Mode 0 is Context.MODE_PRIVATE, and only getPrefsFile uses this method.
         */
        private final int getPrefsMode() {
            return 0;
        }

        /**
         * Reads key from the default file and returns defaultValue when the key is absent. A null
         * defaultValue throws NullPointerException even when the key exists, because the null
         * check comes before the read.
         */
        public final boolean getBooleanPref(Context context, String key, Boolean defaultValue) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");
            SharedPreferences defaultPrefs = getDefaultPrefs(context);
            if (defaultValue != null) {
                return defaultPrefs.getBoolean(key, defaultValue.booleanValue());
            }
            Intrinsics.throwNpe();
            throw null;
        }

        /**
         * Opens the file named by AppConstants in private mode; this file is separate from the one
         * getPrefsFile returns.
         */
        public final SharedPreferences getDefaultPrefs(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            SharedPreferences sharedPreferences = context.getSharedPreferences(AppConstants.INSTANCE.getSharedPrefsName(), 0);
            Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
            return sharedPreferences;
        }

        public final int getIntPref(Context context, String key) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");
            // Missing keys read as 0, so a stored 0 and an absent key cannot be told apart.
            return getDefaultPrefs(context).getInt(key, 0);
        }

        public final SharedPreferences getPrefsFile(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // For a package a.b the file name is a.b_preferences, which is a different file from
            // the one the typed getters and setters use.
            SharedPreferences sharedPreferences = context.getSharedPreferences(getPrefsName(context), getPrefsMode());
            Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "context.getSharedPrefere\u2026tSharedPreferencesMode())");
            return sharedPreferences;
        }

        public final String getPrefsName(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return context.getPackageName() + "_preferences";
        }

        /**
         * A null context, key or defaultTest throws before the read; an absent key returns
         * defaultTest, such as the empty string passed in ShareUtils.
         */
        public final String getStringPref(Context context, String key, String defaultTest) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");
            Intrinsics.checkParameterIsNotNull(defaultTest, "defaultTest");
            return getDefaultPrefs(context).getString(key, defaultTest);
        }

        /**
         * A null value throws NullPointerException after the editor is opened, so nothing is
         * written.
         */
        public final void putBooleanPref(Context context, String key, Boolean value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");
            SharedPreferences.Editor edit = getDefaultPrefs(context).edit();
            if (value != null) {
                edit.putBoolean(key, value.booleanValue()).apply();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }

        /**
         * Stores the value with apply, so a later read from this process sees it at once.
         */
        public final void putIntPref(Context context, String key, int value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");
            getDefaultPrefs(context).edit().putInt(key, value).apply();
        }

        /**
         * The null check rejects a null value, so callers map null to an empty string first, as
         * TrueCallerLoginCallback does for the user name.
         */
        public final void putStringPref(Context context, String key, String value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");
            Intrinsics.checkParameterIsNotNull(value, "value");
            getDefaultPrefs(context).edit().putString(key, value).apply();
        }

        /**
         * Removing a key that is absent changes nothing; afterwards the getters return their
         * defaults for it.
         */
        public final void removeKey(Context context, String key) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");
            getDefaultPrefs(context).edit().remove(key).apply();
        }
    }
}
