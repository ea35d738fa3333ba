/*
 * Asks the server for the events tied to this device's Android ID and saves each returned event
 * locally. doWork sets a preference flag, reads the device ID and sends a device/events request
 * with this worker as the listener. onSuccess then passes every returned event to EventInserter,
 * using one shared database helper. The event whose ID equals the stored demoEventId is inserted
 * with 3 and every other event with 1, so with demoEventId 12 and events 12 and 15, event 12 gets
 * 3 and event 15 gets 1.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;
import android.provider.Settings;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter;
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import java.util.HashMap;

public final class GetDeviceAllEventsWorker extends Worker implements ApiResponseListener {
    public GetDeviceAllEventsWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        AppUtils appUtils = AppUtils.INSTANCE;
        appUtils.logDebug("SERVICE GetUserAllEvents :", "GetUserAllEvents");

        PrefsAccess.PrefsHelper prefsHelper = PrefsAccess.Companion;
        // The flag is set before the request goes out, so it stays true even if the request later
        // fails.
        prefsHelper.putBooleanPref(getApplicationContext(), "isGetExistingEventsWhileUpdatingApp", true);

        String android_id = "";
        try {
            // Any exception here leaves android_id as the empty string, and the request is still
            // sent with it.
            android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            appUtils.logDebug("Get Device All Events Worker Android Device Id", String.valueOf(android_id));
        } catch (Exception e) {
            // the request is sent with an empty device id
        }
        HashMap<String, String> params = new HashMap();
        params.put(AppConstants.INSTANCE.getDeviceIdKey(), android_id);

        ApiRequest apiRequest = new ApiRequest(getApplicationContext());
        apiRequest.request("device/events", params, UserAndDemoEvent.class, this, 1, "", false, false);

        // Success is returned without checking any outcome of the request, so WorkManager does not
        // retry this job.
        Result result = Result.success();
        return result;
    }


    @Override
    public void onSuccess(int apiId, Object response) {
        // One helper is created per response and shared by every insert in the loop below.
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        Iterable<PelleviaEvent> response1 = ((UserAndDemoEvent) response).getPellevia_events();

        PelleviaEvent event;

        PrefsAccess.PrefsHelper prefsHelper = PrefsAccess.Companion;
        int currentDemoEventId = prefsHelper.getIntPref(getApplicationContext(), "demoEventId");

        for (PelleviaEvent pelleviaEvent : response1) {

            if (currentDemoEventId == pelleviaEvent.getId()) {
                event = pelleviaEvent;
                EventInserter.INSTANCE.insertEventDetails(event, 3, 0, db, getApplicationContext());
            } else {
                event = pelleviaEvent;
                EventInserter.INSTANCE.insertEventDetails(event, 1, 0, db, getApplicationContext());
            }
        }
    }

    /**
     * Failure callbacks do nothing, so no events are saved and nothing retries.
     */
    @Override
    public void onFailure(int apiId, Object response) {
    }

    @Override
    public void onNetworkFailure(int apiId) {
    }
}
