/*
 * Collects the image ids of all gallery cover images in the local database and posts them to
 * "albums/image" as a JSON body. Each id becomes an object with that id and type 0, placed inside
 * an "image_ids" array. The result callbacks are empty, so the response is not used here. doWork
 * returns success once the request call returns without throwing, and failure if building or
 * sending the request throws.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;
import android.database.Cursor;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest;

import org.jetbrains.annotations.NotNull;

public final class DownloadEventCoverImagesWorker extends Worker implements ApiResponseListener {

     private Context appContext;
     private DatabaseHelper database;

    public DownloadEventCoverImagesWorker(@NotNull Context context, @NotNull WorkerParameters params) {
        super(context, params);

        appContext = context;
        // The helper is created once per worker instance and used by doWork to run the cover-image
        // query.
        database = new DatabaseHelper(this.appContext);
    }

    @Override
    @NotNull
    public Result doWork() {
        this.getInputData().getString("event_id");
        try (Cursor coverImagesCursor = this.database.getAllGalleryCoverImages()) {

            // Request params
            JsonArray  jsonArray= new JsonArray();
            JsonObject imagesInfo= new JsonObject();
            // For example, rows with image_id 7 and 11 give
            // {"image_ids":[{"id":7,"type":0},{"id":11,"type":0}]}. With zero rows the array is
            // never attached, and the body sent is an empty object.
            if (coverImagesCursor.getCount() > 0) {
                if (coverImagesCursor.moveToFirst()) {
                    do
                    {
                        JsonObject imageIdanType= new JsonObject();
                        // Every row adds one entry, so duplicate image ids are sent as many times
                        // as they appear.
                        int coverImageId = coverImagesCursor.getInt(coverImagesCursor.getColumnIndex("image_id"));
                        imageIdanType.addProperty("id", coverImageId);
                        imageIdanType.addProperty("type", 0);
                        jsonArray.add(imageIdanType);

                    } while(coverImagesCursor.moveToNext());

                    // Put ids Array in main JSON Object
                    imagesInfo.add("image_ids", jsonArray);
                }
            }

            new JsonApiRequest(appContext).request("albums/image",    // Api to refresh the urls of the cover images
                    imagesInfo,
                    RefreshImageUrl.class,
                    this,
                    1,
                    false,
                    false);

        } catch (Exception e) {
            // Failure covers exceptions from the cursor query and the JSON building as well as
            // from request().
            Result failure = Result.failure();
            return failure;
        }
        Result result = Result.success();
        return result;
    }

    @Override
    public void onSuccess(int apiId, @NotNull Object response) {
    }

    @Override
    public void onFailure(int apiId, @NotNull Object response) {
    }

    @Override
    public void onNetworkFailure(int apiId) {
    }
}
