/*
 * Fetches the full event list from pellevia-events and stores only the events whose IDs appear in
 * the comma-separated userAlbumIds preference. doWork sets the same flag as the device-events job,
 * sends the request with this worker as listener and reports success at once. onSuccess parses the
 * stored IDs to integers and filters the response against them. A match equal to the stored
 * demoEventId is inserted with 3 and any other match with 1. With an empty preference the ID list
 * stays null, so nothing is inserted.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class GetUserAllEventsWorker extends Worker implements ApiResponseListener {
    public GetUserAllEventsWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        PrefsAccess.PrefsHelper prefsHelper = PrefsAccess.Companion;
        prefsHelper.putBooleanPref(getApplicationContext(), "isGetExistingEventsWhileUpdatingApp", true);

        AppUtils.INSTANCE.logDebug("SERVICE GetUserAllEvents :", "GetUserAllEvents");

        HashMap params = new HashMap();
        params.put("dsf", "sf");

        ApiRequest apiRequest = new ApiRequest(getApplicationContext());
        apiRequest.request("pellevia-events", params, UserAndDemoEvent.class, this, 1, "", false, false);

        // Indicate whether the work finished successfully with the Result
        Result result = Result.success();
        return result;
    }

    @Override
    public void onSuccess(int apiId, Object response) {
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        List<PelleviaEvent> response1 = ((UserAndDemoEvent) response).getPellevia_events();

        PrefsAccess.PrefsHelper prefsHelper = PrefsAccess.Companion;
        String userAlbumIds = prefsHelper.getStringPref(getApplicationContext(), "userAlbumIds", "");

        AppUtils.INSTANCE.logDebug("GetUserAllEvents :", "USER ALBUMS IDS : " + userAlbumIds);

        List<String> albums = null;
        if (!"".equals(userAlbumIds)) {
            // Splits on every comma with no limit, so "4,7" gives ["4","7"] and a trailing comma
            // gives a last empty piece.
            albums = userAlbumIds != null ? StringsKt.split(userAlbumIds, new String[]{","}, false, 0) : null;
            if (albums == null) throw new NullPointerException();
        }

        AppUtils.INSTANCE.logDebug("GetUserAllEvents :", "step 1");

        List<Integer> userAlbumIdsList = null;
        if (albums != null) {
            Iterable<String> albumIdStrings = albums;
            // The list is sized to the number of pieces, so it need not grow while parsing.
            Collection parsedIds = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(albumIdStrings, 10)));
            Iterator albumIterator = albumIdStrings.iterator();

            while (albumIterator.hasNext()) {
                String albumId = (String) albumIterator.next();
                // parseInt throws NumberFormatException on any piece that is not a plain integer,
                // such as an empty piece or one with spaces, which ends onSuccess before any event
                // is inserted.
                parsedIds.add(Integer.parseInt(albumId));
            }

            userAlbumIdsList = (List) parsedIds;
        }

        PelleviaEvent event;

        int currentDemoEventId = prefsHelper.getIntPref(getApplicationContext(), "demoEventId");

        for (Iterator eventIterator = response1.iterator(); eventIterator.hasNext(); ) {
            PelleviaEvent pelleviaEvent = (PelleviaEvent) eventIterator.next();
            AppUtils.INSTANCE.logDebug("GetUserAllEvents :", "step 2 2 " + pelleviaEvent.getId());
            // A null ID list counts as no match, so every event is skipped when no album IDs are
            // stored.
            Boolean isUserAlbum = userAlbumIdsList != null && userAlbumIdsList.contains(pelleviaEvent.getId());
            if (isUserAlbum == null) throw new NullPointerException();

            if (isUserAlbum) {
                AppUtils.INSTANCE.logDebug("GetUserAllEvents :", "step 3 " + pelleviaEvent.getId());
                // Example: with IDs "4,7" and demoEventId 7, event 7 is inserted with 3, event 4
                // with 1, and event 9 is skipped.
                if (currentDemoEventId == pelleviaEvent.getId()) {
                    event = pelleviaEvent;
                    EventInserter.INSTANCE.insertEventDetails(event, 3, 0, db, getApplicationContext());
                } else {
                    event = pelleviaEvent;
                    EventInserter.INSTANCE.insertEventDetails(event, 1, 0, db, getApplicationContext());
                }
            }
        }

        if (response1.isEmpty()) {
        }
    }

    /**
     * Failures are ignored, so no events are stored and nothing retries.
     */
    @Override
    public void onFailure(int apiId, Object response) {
    }

    @Override
    public void onNetworkFailure(int apiId) {
    }
}
