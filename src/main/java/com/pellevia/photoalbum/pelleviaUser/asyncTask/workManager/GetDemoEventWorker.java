/*
 * Fetches the demo event from "pellevia-events/demo" with an empty parameter map and stores it
 * locally as event type 3. onSuccess sets the DemoAlbum flag and saves each returned event's id as
 * demoEventId before inserting that event. The event-sync services read demoEventId to tag the
 * demo event. doWork returns success as soon as request() returns.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class GetDemoEventWorker extends Worker implements ApiResponseListener {
     private Context appContext;

     private DatabaseHelper database;

    public GetDemoEventWorker(@NotNull Context context, @NotNull WorkerParameters params) {
        super(context, params);

        appContext = context;
        // The helper is created once per worker and reused for every insert in onSuccess.
        database= new DatabaseHelper(appContext);
    }

    @Override
    @NotNull
    public Result doWork() {
        AppUtils.INSTANCE.logDebug("SERVICE GetDemoEventWorker :", "GetUserAllEvents");
        HashMap hashMap = new HashMap<>();
        // Gson serialises the empty map as {}, so the log shows exactly what is sent.
        AppUtils.INSTANCE.logDebug("GetDemoEventWorker (albums/demo) :", "HashMap->"+new Gson().toJson(hashMap));
        // The request uses api id 3, unlike the id 1 used by the other requests.
        new ApiRequest(appContext).request("pellevia-events/demo", hashMap, UserAndDemoEvent.class, this, 3, "", false, false);
        Result result = Result.success();
        return result;
    }

    @Override
    public void onSuccess(int apiId, @NotNull Object response) {
        // The flag is set before the loop, so even a response with no events marks DemoAlbum as
        // true.
        PrefsAccess.Companion.putBooleanPref(appContext, "DemoAlbum", true);
        AppUtils.INSTANCE.logDebug("AddAlbumFragment :", "Response : "+response);
        for (PelleviaEvent pelleviaEvent : ((UserAndDemoEvent)response).getPellevia_events())
        {
            // With several events, each one overwrites demoEventId, so the last id is kept while
            // every event is still inserted as type 3.
            PrefsAccess.Companion.putIntPref(appContext, "demoEventId", pelleviaEvent.getId());
            // event type 3 marks the demo event
            EventInserter.INSTANCE.insertEventDetails(pelleviaEvent, 3, 0, this.database, this.appContext);
        }
    }

    @Override
    public void onFailure(int apiId, @NotNull Object response) {
    }

    @Override
    public void onNetworkFailure(int apiId) {
    }
}
