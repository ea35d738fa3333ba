/*
 * Downloads every event album linked to this device and stores each one in the local database.
 * onHandleIntent reads the device's Android ID and sends it under the device-id key to
 * "device/events", with this service as the listener. onSuccess then walks the returned events and
 * hands each one to EventInserter. The event whose id matches the stored demoEventId preference is
 * tagged type 3, and all others are tagged type 1. Both failure callbacks are empty, so a failed
 * request leaves the database unchanged.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;

import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class GetDeviceAllEvents extends IntentService implements ApiResponseListener {

    public GetDeviceAllEvents() {
        super("GetUserAllEvents");
    }

     @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        AppUtils appUtils = AppUtils.INSTANCE;
        appUtils.logDebug("SERVICE GetUserAllEvents :", "GetUserAllEvents");
        String android_id="";
        try {
            // Any exception is swallowed here, so android_id stays the empty string and is sent as
            // the device id.
            android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
        }
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put(AppConstants.INSTANCE.getDeviceIdKey(), android_id);
        // The service is its own listener, and api id 1 comes back as apiId in the callbacks
        // below.
        new ApiRequest(this).request("device/events",    // API for Download Event Albums of Device
                hashMap,
                UserAndDemoEvent.class,
                this,
                1, "",
                false, false);
    }

    @Override
    public void onSuccess(int apiId, @NotNull Object response) {
        // A new helper is created for each response and passed to every insert in the loop.
        DatabaseHelper database = new DatabaseHelper(this);
        Iterable events = ((UserAndDemoEvent) response).getPellevia_events();
        // This is read once before the loop, so every event is compared against the same value.
        // For example, with demoEventId 12, event 12 is inserted as type 3 and event 15 as type 1.
        int demoEventId = PrefsAccess.Companion.getIntPref(this, "demoEventId");
        for (Object element : events) {
            // The cast assumes every element is a PelleviaEvent; any other element type throws
            // ClassCastException and ends the loop.
            PelleviaEvent event = (PelleviaEvent) element;
            // event type 3 marks the demo event, 1 any other event
            if (demoEventId == event.getId())
            {
                EventInserter.INSTANCE.insertEventDetails(event, 3, 0, database, this);    // insert event album to local db
            }
            else{
                EventInserter.INSTANCE.insertEventDetails(event, 1, 0, database, this);    // insert event album to local db
            }
        }
    }

    @Override
    public void onFailure(int apiId, @NotNull Object response) {
    }

    @Override
    public void onNetworkFailure(int apiId) {
    }
}
