/*
 * Runs a WorkManager job that asks the "contact-us" endpoint for contact changes keyed on the
 * locally stored last-updated value, then applies them to the local database. startWork creates
 * the future and fires the request. The future stays pending until one of the ApiResponseListener
 * callbacks completes it. Each part of the response (the contact itself, phones, emails, social
 * profiles, addresses) carries an update_status: 1 or 2 stores the record, 3 deletes it by id, and
 * any other value is ignored. Network and API failures end as success with isSuccess false, while
 * thrown exceptions end as failure.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture

import com.google.common.util.concurrent.ListenableFuture
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.Addresses
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.CommonContactUs
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.EmailAddresse
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.Phone
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.SocialProfile
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import java.util.HashMap

class ContactUsWorker(
    private val context: Context,
    params: WorkerParameters
) : ListenableWorker(context, params), ApiResponseListener {

    /**
     * Built from the worker's context; it supplies the last-updated value and receives every
     * insert and delete below.
     */
    private val repository = DatabaseHelper(context)
    /**
     * Holds the value returned by getContactLastUpdated and is sent as the request parameter; the
     * "0" default is overwritten before each request.
     */
    private var userId: String = "0"

    private fun requestContactUs() {
        // The stored last-updated value is read right before the call, so each run sends whatever
        // was last recorded locally.
        userId = repository.getContactLastUpdated()
        val params = HashMap<String, String>()
        params[AppConstants.lastUpdatedKey()] = userId
        val apiRequest = ApiRequest(applicationContext)
        // The worker passes itself as the listener, so the outcome returns through onSuccess,
        // onFailure or onNetworkFailure; the trailing positional arguments are passed as they
        // stand.
        apiRequest.request(
            "contact-us",
            params,
            CommonContactUs::class.java,
            this,
            1,
            "",
            false,
            false
        )
    }

    /**
     * Must be created in startWork before any callback runs; a callback touching it earlier would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var resultFuture: SettableFuture<Result>

    /**
     * The output carries only the isSuccess flag; a network or API failure still reports
     * Result.success, so this flag is what tells the caller whether the sync worked.
     */
    private fun buildResultData(isSuccess: Boolean): Data {
        val output = Data.Builder()
        output.putBoolean("isSuccess", isSuccess)
        return output.build()
    }

    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        AppUtils.instance.logDebug(
            "SERVICE ContactUsWorker :",
            "ContactUsWorker"
        )
        // A fresh future per run: if requestContactUs throws synchronously it fails here,
        // otherwise it stays pending until a callback sets it.
        resultFuture = SettableFuture.create()
        try {
            requestContactUs()
        } catch (e: Exception) {
            resultFuture.set(Result.failure())
        }
        return resultFuture
    }

    @SuppressLint("RestrictedApi")
    override fun onSuccess(code: Int, response: Any) {
        try {
        // The cast throws ClassCastException for any other response type, and the outer catch
        // turns that into Result.failure.
        response as CommonContactUs
        AppUtils.instance.logDebug(
            "ContactUsWorker",
            response.toString()
        )

        // update_status 1 and 2 store the record, 3 removes it
        when (response.detail.detail.update_status) {
            // Statuses 1 and 2 share one insert call, so insertContact receives both cases alike,
            // together with response.last_updated_at.
            1, 2 -> {
                repository.insertContact(
                    response.detail.detail.data.id,
                    response.detail.detail.data.name,
                    response.detail.detail.data.website,
                    response.last_updated_at
                )

            }
            3 -> {
                // Deletion keys on detail.detail.id rather than on the nested data.id used for
                // inserts.
                repository.deleteContact(response.detail.detail.id)
            }
        }

        if (response.detail.phones.isNotEmpty()) {

            // Entries are applied in list order, so a status-1 entry followed by a status-3 entry
            // for the same id inserts and then deletes it.
            for (mobile in response.detail.phones) {
                when (mobile.update_status) {
                    1, 2 -> {
                        repository.insertPhone(
                            mobile.data.id,
                            mobile.data.phone_number
                        )
                    }
                    3 -> {
                        repository.deletePhone(mobile.id)
                    }
                }

            }
        }

        if (response.detail.email_addresses.isNotEmpty()) {

            for (email in response.detail.email_addresses) {
                when (email.update_status) {
                    1, 2 -> {
                        repository.insertEmail(email.data.id, email.data.address)

                    }
                    3 -> {
                        repository.deleteEmail(email.id)
                    }
                }

            }
        }

        if (response.detail.social_profiles.isNotEmpty()) {

            for (socialProfile in response.detail.social_profiles) {
                when (socialProfile.update_status) {
                    1, 2 -> {
                        // A profile with an empty url is not inserted, but a status-3 entry is
                        // still deleted by id regardless of url.
                        if (socialProfile.data.url != "") {
                            repository.insertSocialProfile(
                                socialProfile.data.id,
                                socialProfile.data.type.toString(),
                                socialProfile.data.url
                            )
                        }

                    }
                    3 -> {
                        repository.deleteSocialProfile(socialProfile.id)
                    }
                }
            }

        }

        // An empty address list simply skips this loop.
        for (address in response.detail.addresses) {

            when (address.update_status) {
                1, 2 -> {
                    // If any call here throws, for example the pincode.toInt() conversion, control
                    // jumps to the catch: writes already made stay in place and the run ends as
                    // failure.
                    repository.insertAddress(
                        address.data.id,
                        address.data.street,
                        address.data.locality,
                        "",
                        address.data.district,
                        address.data.state,
                        address.data.country,
                        address.data.pincode.toInt()
                    )


                }
                3 -> {
                    repository.deleteAddress(address.id)
                }
            }
        }

        // Success is set only after every section has been applied without an exception.
        resultFuture.set(Result.success(buildResultData(true)))
        } catch (e: Exception) {
            resultFuture.set(Result.failure())
        }



    }

    @SuppressLint("RestrictedApi")
    override fun onNetworkFailure(code: Int) {
        // Reported as success with isSuccess false, so WorkManager treats the work as finished
        // rather than retrying it.
        resultFuture.set(Result.success(buildResultData(false)))
    }

    @SuppressLint("RestrictedApi")
    override fun onFailure(code: Int, response: Any) {
        // Same outcome as a network failure: the work finishes with isSuccess false.
        resultFuture.set(Result.success(buildResultData(false)))
    }

}
