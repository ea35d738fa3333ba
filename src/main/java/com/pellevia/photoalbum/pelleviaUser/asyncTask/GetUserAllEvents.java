/*
 * Fetches the current user's event albums from "pellevia-events" and stores only those whose ids
 * appear in the comma-separated userAlbumIds preference. onHandleIntent fires the request with
 * this service as the listener. onSuccess parses the preference into integers, filters the
 * returned events against that list, and passes each match to EventInserter. A match is tagged
 * type 3 if it is the stored demoEventId and 1 otherwise. When the preference is empty nothing is
 * inserted, and both failure callbacks do nothing.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask;

import android.app.IntentService;
import android.content.Intent;

import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GetUserAllEvents extends IntentService implements ApiResponseListener {

    public GetUserAllEvents() {
        super("GetUserAllEvents");
    }

     @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        AppUtils appUtils = AppUtils.INSTANCE;
        appUtils.logDebug("SERVICE GetUserAllEvents :", "GetUserAllEvents");
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("dsf","sf");
        // The service is its own listener, and api id 1 is reported back in the callbacks.
        new ApiRequest(this).request("pellevia-events",    // API for Download Event Albums of Current Logged In User
                hashMap,
                UserAndDemoEvent.class,
                this,
                1, "",
                false, false);
    }

    @Override
    public void onSuccess(int apiId, @NotNull Object response) {
        DatabaseHelper database = new DatabaseHelper(this);
        Iterable events = ((UserAndDemoEvent) response).getPellevia_events();
        String userAlbumIds = PrefsAccess.Companion.getStringPref(this, "userAlbumIds", "");
        AppUtils.INSTANCE.logDebug("GetUserAllEvents :", "USER ALBUMS IDS : "+userAlbumIds);
        List<String> userAlbumIdsList = null;
        // The split is skipped for an empty string, so the list stays null rather than holding one
        // empty entry that Integer.parseInt would reject.
        if (!Intrinsics.areEqual(userAlbumIds, "")) {
            // For example, "4,9,17" becomes ["4","9","17"]; a limit of 0 puts no cap on the number
            // of pieces.
            userAlbumIdsList = StringsKt.split(userAlbumIds, new String[]{","}, false, 0);
        }

         AppUtils.INSTANCE.logDebug("GetUserAllEvents :", "step 1");
        List<Integer> userAlbumIdsIntList = null;
        if (userAlbumIdsList != null) {
            // The initial capacity is the size of the split list.
            userAlbumIdsIntList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(userAlbumIdsList, 10));
            for (String albumId : userAlbumIdsList) {
                // Every piece must be a plain integer. Input such as "4, 9" or "4,9," makes
                // parseInt throw NumberFormatException, which aborts onSuccess before any event is
                // inserted.
                userAlbumIdsIntList.add(Integer.parseInt(albumId));
            }
        }

        int demoEventId = PrefsAccess.Companion.getIntPref(this, "demoEventId");
        for (Object element : events) {
            PelleviaEvent event = (PelleviaEvent) element;
            AppUtils.INSTANCE.logDebug("GetUserAllEvents :", "step 2 2 "+event.getId());
            // only events that belong to the user's stored albums are inserted
            boolean isUserAlbum = userAlbumIdsIntList != null && userAlbumIdsIntList.contains(event.getId());

            if (isUserAlbum) {
                AppUtils.INSTANCE.logDebug("GetUserAllEvents :", "step 3 "+event.getId());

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
    }

    @Override
    public void onFailure(int apiId, @NotNull Object response) {
    }

    @Override
    public void onNetworkFailure(int apiId) {
    }
}
