/*
 * Compares the device's current Google advertising ID with the one stored in preferences and
 * records whether it changed. When they match, isChangeGoogleAdvertisingId is set false. Otherwise
 * it is set true and the new ID replaces the stored one, so the next run compares against it. The
 * worker reports success in every case.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final public class CheckAdvertisingIdWorker extends Worker {


    public CheckAdvertisingIdWorker(@NotNull Context context, @NotNull WorkerParameters params) {
        super(context, params);

    }

    @Override
    @NotNull
    public Result doWork() {
        AppUtils.INSTANCE.logDebug("SERVICE CheckAdvertisingIdWorker :", "ContactUsWorker");

        String prefId =PrefsAccess.Companion.getStringPref(this.getApplicationContext(), "googleAdvertisingId", "");

        String deviceId = "";
        try {
            AdvertisingIdClient.Info adInfo;
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

            // Any exception from the lookup is swallowed, and the run ends without comparing or
            // changing the stored values.
            deviceId = adInfo.getId();
        } catch (Exception e) {
            return Result.success();
        }

        AppUtils.INSTANCE.logDebug("CheckAdvertisingIdWorker:", "doWork() Pref: "+prefId+" :: device: "+ deviceId);
        // areEqual compares with equals and treats two nulls as equal, so a null ID does not throw
        // here.
        if (Intrinsics.areEqual(prefId, deviceId)) {
            AppUtils.INSTANCE.logDebug("CheckAdvertisingIdWorker:", "doWork() if");
            PrefsAccess.Companion.putBooleanPref(this.getApplicationContext(), "isChangeGoogleAdvertisingId", false);
        } else {
            AppUtils.INSTANCE.logDebug("CheckAdvertisingIdWorker:", "doWork() if else");
            PrefsAccess.Companion.putBooleanPref(this.getApplicationContext(), "isChangeGoogleAdvertisingId", true);
            PrefsAccess.PrefsHelper prefs = PrefsAccess.Companion;
            Context appContext = this.getApplicationContext();
            // Because the new value is stored, a later run with the same ID sets the flag back to
            // false.
            prefs.putStringPref(appContext, "googleAdvertisingId", deviceId);
        }

        Result result = Result.success();
        return result;
    }
}
