/*
 * Downloads the country list from "country-codes", writes each country into the local database,
 * and then sets isGetAllCountries to true. doWork only issues the request. onSuccess receives the
 * parsed CountryCodes, does the inserts and sets the flag. The failure callbacks do nothing, so
 * the flag stays unset when the request fails or the network is down.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.Country;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;

public final class GetCountryCodeWorker extends Worker implements ApiResponseListener {

     private Context workContext;
     private Context appContext;
     private DatabaseHelper database;

    public GetCountryCodeWorker(@NotNull Context context, @NotNull WorkerParameters params) {
        super(context, params);

        // Both fields hold the context passed to the worker; appContext is used for the database
        // and preferences.
        workContext = context;
        appContext = context;
        database= new DatabaseHelper(appContext);
    }

    @Override
    @NotNull
    public Result doWork() {
        AppUtils.INSTANCE.logDebug("GetCountryCodeWorker :", "inside doWork()");
        Result result;
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("sf", "dsf");
            new ApiRequest(this.getApplicationContext()).request("country-codes", hashMap, CountryCodes.class, this, 1, "", false, false);
            // Success here only means request() returned without throwing; the download's outcome
            // reaches onSuccess separately.
            result = Result.success();
        } catch (Exception e) {
            result = Result.failure();
        }
        return result;
    }

    @Override
    public void onSuccess(int apiId, @NotNull Object response) {

        List<Country> countries = ((CountryCodes) response).getData().getCountries();

        for (Country country : countries)
        {
            // There is one insert per country, carrying its id, name, code and short code. A
            // repeat run calls this again for the same ids.
            this.database.insertCountryCode(
                    country.getId(),
                    country.getCountry(),
                    country.getCountry_code(),
                    country.getCountry_short_code());
        }

        // The flag is written only after the loop finishes, so an exception partway through the
        // list leaves it unset.
        PrefsAccess.Companion.putBooleanPref(appContext, "isGetAllCountries", true);
        AppUtils.INSTANCE.logDebug("GetCountryCodeWorker :", "inside onSuccess end of onSuccess");
    }

    @Override
    public void onFailure(int apiId, @NotNull Object response) {
    }

    @Override
    public void onNetworkFailure(int apiId) {
    }
}
