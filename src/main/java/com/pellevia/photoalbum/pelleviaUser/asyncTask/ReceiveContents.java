/*
 * Handles Play Store install-referrer broadcasts and keeps an album URL, passcode and event URL
 * from the referrer string in three preferences. onReceive ignores other actions and intents
 * without extras. It splits the referrer on "_" into those three parts, or treats an
 * underscore-free string as the event URL alone. It then either saves the parts or clears all
 * three preferences, both through saveReferrerParams. The parsed values sit in instance fields
 * between parsing and saving.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

final public class ReceiveContents extends BroadcastReceiver {

    /**
     * Both parsing branches assign all three fields before they are read, so no value from an
     * earlier broadcast reaches saveReferrerParams.
     */
    private String albumUrl, passcode, eventUrl;

    @Override
    public void onReceive(Context context, @Nullable Intent intent) {

        if (intent != null && "com.android.vending.INSTALL_REFERRER".equals(intent.getAction())){

            Bundle extras = null;
            if (intent != null) extras = intent.getExtras();

            if (extras != null) {

                AppUtils.INSTANCE.logDebug("REFERRER", "inside if Referer is: " + extras + " ");

                // retrieve the string part of INSTALL_REFERRER response intent
                String referrerLong = extras.getString("referrer");
                if (referrerLong != null) {
                    // if referrer string contains "_", split it into albumUrl, passcode and eventUrl
                    if (referrerLong.contains("_")) {
                        // Parts are taken by position: "a_b_c" gives albumUrl "a", passcode "b"
                        // and eventUrl "c". Anything after a third underscore is ignored.
                        List<String> referrer = StringsKt.split(referrerLong, new String[]{"_"},
                                false, 0);
                          albumUrl= referrer.get(0);
                          passcode= referrer.get(1);
                          eventUrl= referrer.size() > 2 ? referrer.get(2) : "";
                    }else {
                        // With no underscore the whole string becomes the event URL and passcode
                        // is set to "".
                        albumUrl="";
                        passcode="";
                        eventUrl=referrerLong;
                    }

                    // All three preferences are cleared when the referrer contains utm_source.
                    // For example, "a_b_c" is saved as album URL "a", passcode "b" and event URL
                    // "c", while "xyz" is saved as event URL "xyz" with an empty album URL and
                    // passcode.
                    if  (referrerLong.contains("utm_source=(not%20set)&utm_medium=(not%20set)")
                            || referrerLong.contains("utm_source")){
                        saveReferrerParams("",
                                "",
                                "",
                                context);
                    } else {
                        saveReferrerParams(albumUrl,
                                passcode,
                                eventUrl,
                                context);
                        }
                    AppUtils.INSTANCE.logDebug("REFERRER", "inside if Referer is: " + extras + "  -- " + albumUrl + " -- " + passcode + " -- " + eventUrl + " -- " +referrerLong);
                    // This reads the three preferences back to log what was actually stored.
                    AppUtils.INSTANCE.logDebug("ReceiveContents**", PrefsAccess.Companion.getStringPref(context, "albumUrlFromPlayStore","")+"-- "+PrefsAccess.Companion.getStringPref(context, "passcodeFromPlayStore","")+" -- "+PrefsAccess.Companion.getStringPref(context, "eventUrlFromPlayStore",""));
                }
            }
        }
    }

    // This method saves the referrer information to shared preferences

    public final void saveReferrerParams(@NotNull String url, @NotNull String passcode, @NotNull String eventUrl, @NotNull Context context) {
        // Each call overwrites all three keys, so calling it with empty strings erases any earlier
        // referrer values.
        PrefsAccess.Companion.putStringPref(context, "albumUrlFromPlayStore", url);
        PrefsAccess.Companion.putStringPref(context, "passcodeFromPlayStore", passcode);
        PrefsAccess.Companion.putStringPref(context, "eventUrlFromPlayStore", eventUrl);
    }
}
