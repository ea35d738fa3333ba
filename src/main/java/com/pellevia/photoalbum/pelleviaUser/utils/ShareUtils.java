/*
 * Builds plain-text share messages and hands them to the system chooser through ShareCompat.
 * shareApp shares a store listing for this package. shareEvent reads the login state from
 * preferences and the studio's URL from DatabaseHelper, then picks one of two message texts or
 * sends a logged-out user to the login screen. It calls shareStudioLink to assemble the final
 * text. buildStudioUrl joins the fixed link host, a short path and the app-download text.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ShareCompat;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class ShareUtils {
    public static final ShareUtils instance = new ShareUtils();

    private ShareUtils() {
    }

    /**
     * The activity launches the chooser and the context supplies the string resources. The text is
     * share_app_info, a dash and the store listing URL ending in this package name.
     */
    public final void shareApp(Activity activity, Context context) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(context, "context");
        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity);
        intentBuilder.setType("text/plain");
        intentBuilder.setChooserTitle("Share with");
        intentBuilder.setText(context.getString(R.string.share_app_info) + " - https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        intentBuilder.startChooser();
    }

    /**
     * There are three outcomes. A logged-in user shares with the login wording. A logged-out user
     * shares with other wording when isShareNotRequired returns true for eventRandomId. Anyone
     * else gets a toast and the login screen, and nothing is shared.
     */
    public final void shareEvent(Activity activity, Context mContext, String eventRandomId, int eventId, String eventUrl, int studioId, String eventName) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(eventRandomId, "eventRandomId");
        Intrinsics.checkParameterIsNotNull(eventUrl, "eventUrl");
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
        boolean isSearchRequired = databaseHelper.isShareNotRequired(eventRandomId);
        String shareContent = "";
        // The studio id is passed to the database lookup as a decimal string.
        String studioUrl = databaseHelper.getStudioRandomUrl(String.valueOf(studioId));
        String tag = "EventURlShare";
        AppUtils.instance.logDebug(tag, studioUrl + " -- " + eventRandomId + " -- " + studioId);
        // TrueCallerLoginCallback stores isUserLogin as true after a successful login; an unset
        // key counts as logged out.
        boolean isLogin = PrefsAccess.instance.getBooleanPref(mContext, "isUserLogin", Boolean.FALSE);
        if (isLogin) {
            shareContent = mContext.getString(R.string.is_on_1) + " " + mContext.getString(R.string.app_name) + " " + mContext.getString(R.string.share_album_content_if_login_1);
            // Both sharing branches put a leading slash on the studio URL, so abc becomes /abc.
            studioUrl = "/" + studioUrl;
        } else if (isSearchRequired) {
            String content = mContext.getString(R.string.i_am_on_1) + " " + mContext.getString(R.string.app_name) + " " + mContext.getString(R.string.share_album_content_if_not_login_1);
            StringBuilder sb = new StringBuilder();
            sb.append("/");
            sb.append(studioUrl);
            shareContent = content;
            studioUrl = sb.toString();
        } else {
            // Returns before shareStudioLink, so the chooser never opens on this path.
            CustomToast.Companion companion = CustomToast.companion;
            String string = mContext.getString(R.string.login_to_share_your_album);
            Intrinsics.checkExpressionValueIsNotNull(string, "mContext.getString(R.str\u2026ogin_to_share_your_album)");
            companion.showAlertToast(mContext, string);
            mContext.startActivity(new Intent(mContext, UserLoginActivity.class));
            return;
        }
        shareStudioLink(activity, mContext, shareContent, eventUrl, studioUrl, eventName);
    }

    /**
     * There is no separator between the host and studioShortUrl, so the short path has to start
     * with a slash. For example, /xyz yields host/xyz/ followed by the app_download text.
     */
    public final String buildStudioUrl(Context context, String studioShortUrl) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(studioShortUrl, "studioShortUrl");
        return "https://links.example" + studioShortUrl + "/" + context.getResources().getString(R.string.app_download);
    }

    /**
     * The message is built in this order: android_app_share_link formatted with eventName,
     * shareContent, the studio link built from the path_prefix string, event_key_share_content,
     * eventUrl, share_content_common, then the fixed host plus path_prefix, a slash and eventUrl,
     * ending with a space and a period.
     */
    public final void shareStudioLink(Activity activity, Context mContext, String shareContent, String eventUrl, String studioRandomUrl, String eventName) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(shareContent, "shareContent");
        Intrinsics.checkParameterIsNotNull(eventUrl, "eventUrl");
        Intrinsics.checkParameterIsNotNull(studioRandomUrl, "studioRandomUrl");
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        AppUtils.instance.logDebug("EventURlShare", String.valueOf(studioRandomUrl));
        String string = mContext.getString(R.string.path_prefix);
        PrefsAccess.instance.getStringPref(mContext, "user_name", "");
        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity);
        intentBuilder.setType("text/plain");
        intentBuilder.setChooserTitle("Share with");
        StringBuilder sb = new StringBuilder();
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String string2 = mContext.getResources().getString(R.string.android_app_share_link);
        Intrinsics.checkExpressionValueIsNotNull(string2, "mContext.resources.getSt\u2026g.android_app_share_link)");
        // android_app_share_link is a format pattern with eventName as its only argument, so a
        // pattern containing %s gets the event name at that spot.
        String format = String.format(string2, Arrays.copyOf(new Object[]{eventName}, 1));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        sb.append(format);
        sb.append(" ");
        // A null path_prefix string throws NullPointerException before any of it is used.
        if (string == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        sb.append(shareContent);
        sb.append(" ");
        sb.append(buildStudioUrl(mContext, string));
        sb.append(" ");
        sb.append(mContext.getResources().getString(R.string.event_key_share_content));
        sb.append(' ');
        sb.append(eventUrl);
        sb.append(' ');
        sb.append(mContext.getResources().getString(R.string.share_content_common));
        // For example, path_prefix /p and eventUrl e1 give host/p/e1 here.
        sb.append(" https://links.example");
        sb.append(string);
        sb.append('/');
        sb.append(eventUrl);
        sb.append(" .");
        intentBuilder.setText(sb.toString());
        intentBuilder.startChooser();
        // Logs the same event link that ends the message.
        AppUtils.instance.logDebug("ShareLink", " https://links.example" + string + "/" + eventUrl);
    }
}
