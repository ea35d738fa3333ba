/*
 * Static entry points for sending form or JSON API requests, and for wrapping a response stream so
 * that an HTTP 401 starts a token refresh. sendFormRequest and sendJsonRequest each build a new
 * ApiRequest or JsonApiRequest from the context and start it. The retry wrappers chain
 * UnauthorizedCheck or UnauthorizedCheckJson, which turn a 401 into an error, with a retryWhen
 * handler. That handler asks for a new token and, once the token arrives, calls the matching send
 * method again. redirectToRegister is the fallback used when the refresh call itself answers 401.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity;

import io.reactivex.Observable;

import retrofit2.Response;

import java.util.Map;

public final class ApiRequestHelper {

    /**
     * Called by both refresh success listeners when the refresh-token call returns 401, so the
     * user lands on registration instead of retrying.
     */
    public static final void redirectToRegister(Context context) {
        logoutAndOpenRegister(context);
    }

    private static final void logoutAndOpenRegister(Context context) {
        // Preferences are cleared before the register screen starts, so that screen opens with the
        // user's stored preferences already gone.
        AppUtils.instance.clearUserPreferences(context);
        context.startActivity(new Intent(context, UserRegisterActivity.class));
    }

    public static final void sendFormRequest(Context mContext, String url, Map<String, String> hmap, Class<?> responseModel, ApiResponseListener apiResponseListener, int requestCode, boolean showProgress) {
        // Passes an empty message and false as the last flag; the refresh success listener replays
        // a failed form request through this same method.
        new ApiRequest(mContext).request(url, hmap, responseModel, apiResponseListener, requestCode, "", showProgress, false);

    }


    public static final void sendJsonRequest(Context mContext, String url, JsonObject jsonObject, Class<?> responseModel, ApiResponseListener apiResponseListener, int requestCode, boolean showProgress) {
        // The JSON refresh success listener replays a failed JSON request through this method,
        // using the fields kept on RetryOnAuthJsonRequest.
        new JsonApiRequest(mContext).request(url, jsonObject, responseModel, apiResponseListener, requestCode, showProgress,false);

    }


    /**
     * Complete retry for form data request
     */
    public static final <T> Observable<Response<T>> retryWithAuthForForm(Observable<Response<T>> retryWithAuthIfNeeded1, Context mContext, String url, Map<String, String> hmap, Class<?> responseModel, ApiResponseListener apiResponseListener, int requestCode, String message, boolean showProgress) {
        // flatMap must come before retryWhen so that a 401 is already an error when retryWhen sees
        // it; the original observable is also handed to the retry handler, which locks on it.
        return retryWithAuthIfNeeded1.flatMap(UnauthorizedCheck.INSTANCE)
                .retryWhen(new RetryOnAuthFormRequest<T, Object>(retryWithAuthIfNeeded1, mContext, hmap, url, responseModel, apiResponseListener, requestCode, showProgress));
    }

    /**
     * Complete retry for json request
     */
    public static final <T> Observable<Response<T>>
    retryWithAuthForJson(Observable<Response<T>> retryWithAuthIfNeededForJson, Context mContext, String url, JsonObject jsonObject, Class<?> responseModel,
                       ApiResponseListener apiResponseListener, int requestCode, boolean showProgress) {
        // Same order as the form variant: the 401 check runs first, and its error feeds
        // RetryOnAuthJsonRequest, which keeps the JSON body for the replay.
        return retryWithAuthIfNeededForJson.flatMap(UnauthorizedCheckJson.INSTANCE)
                .retryWhen(new RetryOnAuthJsonRequest<T, Object>(retryWithAuthIfNeededForJson, mContext, url, jsonObject, responseModel, apiResponseListener, requestCode, showProgress));
    }


}
