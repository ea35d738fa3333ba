/*
 * Starts an SmsSignatureHelper, then fetches the country list from the country-codes endpoint into
 * the local database. Each returned country is written through countryDb with its ID, name, code
 * and short code. After that, isGetAllCountries is set to true. doWork returns failure only if
 * starting the helper or building or sending the request throws. The failure callbacks leave the
 * flag as it was.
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
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.SmsSignatureHelper;

import java.util.HashMap;
import java.util.Iterator;

public final class SendOtpSignatureWorker extends Worker implements ApiResponseListener {
    private Context appContext;
    private Context workContext;
    private DatabaseHelper countryDb;

    public SendOtpSignatureWorker(Context context, WorkerParameters params) {
        super(context, params);
        appContext = context;
        workContext = context;
        // The database helper is created once per worker and reused for every insert in onSuccess.
        countryDb = new DatabaseHelper(workContext);
    }

    @Override
    public Result doWork() {
        AppUtils.INSTANCE.logDebug("GetCountryCodeWorker :", "inside doWork()");
        Result workResult;
        try {

            Object companion = SmsSignatureHelper.Companion;
            SmsSignatureHelper smsSignatureHelper = new SmsSignatureHelper(getApplicationContext());
            // The helper is started before the request, so an exception from it skips the request
            // and fails the work.
            smsSignatureHelper.start();


            HashMap params = new HashMap();

            params.put("sf", "dsf");

            ApiRequest apiRequest = new ApiRequest(getApplicationContext());
            // 128 marks the last argument as left to its default value
            ApiRequest.request(apiRequest, "country-codes", params, CountryCodes.class, this, 1, "", false, false, 128, null);

            workResult = Result.success();
        } catch (Exception e) {
            workResult = Result.failure();
        }

        return workResult;
    }

    @Override
    public void onSuccess(int apiId, Object response) {
        Iterator countryIterator = ((CountryCodes) response).getData().getCountries().iterator();
        while (countryIterator.hasNext()) {
            Country country = (Country) countryIterator.next();
            if (countryDb != null) {

                countryDb.insertCountryCode(country.getId(), country.getCountry(), country.getCountry_code(), country.getCountry_short_code());
            }
        }
        PrefsAccess.PrefsHelper prefsHelper = PrefsAccess.Companion;
        if (workContext == null) throw new NullPointerException();
        // The flag is set only after the whole list has been written, so an exception while
        // inserting leaves it unchanged.
        prefsHelper.putBooleanPref(workContext, "isGetAllCountries", true);
        AppUtils.INSTANCE.logDebug("GetCountryCodeWorker :", "inside onSuccess end of onSuccess");

    }

    /**
     * Errors are ignored here, so the flag stays unchanged and the result doWork already returned
     * is unaffected.
     */
    @Override
    public void onFailure(int apiId, Object response) {
    }

    @Override
    public void onNetworkFailure(int apiId) {

    }
}
