/*
 * WorkManager job that sets the showAppUpdatePopup preference to true and does nothing else.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import org.jetbrains.annotations.NotNull;

public final class AppUpdate extends Worker {

    public AppUpdate(@NotNull Context context, @NotNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    @NotNull
    public Result doWork() {
        PrefsAccess.Companion.putBooleanPref(this.getApplicationContext(), "showAppUpdatePopup", true);
        AppUtils.INSTANCE.logDebug("AppUpdate workmanager", "AppUpdate ");
        // Success is returned unconditionally, so WorkManager never retries this job.
        Result result = Result.success();
        return result;
    }
}
