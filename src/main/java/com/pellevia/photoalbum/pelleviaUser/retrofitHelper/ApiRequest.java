/*
 * Sends form-encoded POST calls through a lazily built Retrofit service and turns each HTTP
 * outcome into listener callbacks, saved preferences and UI actions. A request call first checks
 * connectivity and may show a progress dialog. It then adds version, identifier, client secret and
 * advertising id fields to the caller's map and logs the map without the secret. It subscribes on
 * the IO scheduler and handles the response on the main thread. Every success and every response
 * code named in the switch rewrites the shared showApp, appBlockResponseCode and
 * appBlockResponseBody preferences, and some codes also open the block or force-update screen.
 * Subscriptions are gathered in a CompositeDisposable that cancelRequest clears.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;
import com.pellevia.photoalbum.pelleviaUser.utils.ProgressDialogHelper;
import com.pellevia.photoalbum.pelleviaUser.view.common.AppBlockActivity;
import com.pellevia.photoalbum.pelleviaUser.view.common.AppForceUpdateActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance keeps one context, one lazily created service and the most recent progress dialog,
 * so every request issued from it shares them.
 */
public final class ApiRequest {

    private final Context context;
    /**
     * Built on the first getApiService call by ApiServiceInitializer and reused for later requests
     * from this instance; Kotlin's default lazy is synchronized, so concurrent first calls still
     * build a single service.
     */
    private final Lazy apiService = LazyKt.lazy(new ApiServiceInitializer());
    /**
     * Holds only the most recently started subscription; earlier ones are reachable only through
     * compositeDisposable.
     */
    private Disposable disposable;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Replaced on each showProgressDialog call, so dismissProgressDialog closes only the latest
     * dialog.
     */
    private ProgressDialogHelper progressDialog;


    /**
     * Creates a request helper bound to the given context
     *
     * @param mContext context used for requests and UI feedback
     */
    public ApiRequest(Context mContext) {
        this.context = mContext;
    }


    /**
     * API request post function; a set bit 0x40 or 0x80 in defaultMask turns
     * showProgressDialog or showError on
     *
     * @param url                Api Url to be called
     * @param hashMap            data filler map
     * @param responseModel      pojo class for response model conversion
     * @param apiResponseListener response listener for success and failure actions
     * @param requestCode        request code handed back to the listener
     */
    public static void request(ApiRequest requestHelper, String url, Map<String, String> hashMap,
                               Class<?> responseModel, ApiResponseListener apiResponseListener,
                               int requestCode, String message, boolean showProgressDialog, boolean showError,
                               int defaultMask, Object marker) {
        // A set bit forces its flag to true and a clear bit passes the argument through: 0x40
        // controls showProgressDialog and 0x80 controls showError. Example: mask 0x80 with
        // showProgressDialog false gives false and true.
        requestHelper.request(url, hashMap, responseModel,apiResponseListener,requestCode,message,
                (defaultMask & 0x40) != 0 ? true : showProgressDialog,
                (defaultMask & 0x80) != 0 ? true : showError);
    }

    /** Overloads for the calls that leave out showProgressDialog and showError (both default to true) */
    public final void request(String url, Map<String, String> hashMap, Class<?> responseModel,
                              ApiResponseListener apiResponseListener, int requestCode, String message) {
        // 0xC0 has both 0x40 and 0x80 set, so the false, false passed here both become true.
        request(this, url, hashMap, responseModel, apiResponseListener, requestCode, message, false, false, 0xC0, null);
    }

    public final void request(String url, Map<String, String> hashMap, Class<?> responseModel,
                              ApiResponseListener apiResponseListener, int requestCode, String message, boolean showProgressDialog) {
        // Mask 0x80 overrides only showError; showProgressDialog keeps the caller's value, so
        // passing false still shows no dialog.
        request(this, url, hashMap, responseModel, apiResponseListener, requestCode, message, showProgressDialog, false, 0x80, null);
    }


    /**
     * The common fields are put into hashMap in place, so the caller's map must be mutable (an
     * immutable map throws on put) and still holds those fields afterwards. Results reach
     * apiResponseListener on the main thread, never as a return value.
     */
    public final void request(String url, Map<String, String> hashMap,
                              Class<?> responseModel, final ApiResponseListener apiResponseListener,
                              int requestCode, String message, boolean showProgressDialog, boolean showError) {

        // When offline, none of the steps below run: no dialog is shown, no fields are added and
        // no network call is made.
        if (ConnectivityHelper.instance.isOnline(context)) {

            if(showProgressDialog) {
                showProgressDialog(message,url);
            }

            // Read once here and captured by the success consumer, which clears the preference
            // after any HTTP response; the error consumer leaves it set, so the next call sends
            // the advertising id again.
            boolean isChangeGoogleAdvertisingId = PrefsAccess.instance.getBooleanPref(context,
                    "isChangeGoogleAdvertisingId",false);

            hashMap.put("app_version_code",AppUtils.instance.getVersionCode2(context));

            hashMap.put("studio_random_id", "sltrjivm");

            // An exact match on app-register leaves out the client secret and the change flag;
            // every other url gets both, with the flag sent as "1" or "0".
            if(!Intrinsics.areEqual(url,"app-register")){
                hashMap.put(AppConstants.INSTANCE.getClientSecretKey(), PrefsAccess.instance
                        .getStringPref(context,"client_secret",""));

                hashMap.put(AppConstants.INSTANCE.getChangeAdvertisingIdKey(),
                        isChangeGoogleAdvertisingId ? "1" : "0");
            }

            // Added whenever the flag is set, including for app-register, with an empty string if
            // no id is stored.
            if(isChangeGoogleAdvertisingId){
                hashMap.put(AppConstants.INSTANCE.getAdvertisingIdKey(), PrefsAccess.instance
                        .getStringPref(context,"googleAdvertisingId",""));
            }


            // Logged after all fields are added, so the log shows what is sent apart from the
            // client secret.
            logRequest(url,hashMap);


            // The postRequest observable is wrapped by ApiRequestHelper.retryWithAuthForForm,
            // which is handed the same url, map, model, listener and request code. The network
            // work runs on the IO scheduler and both consumers run on the main thread, where
            // dialogs, toasts and activities can be used.
            this.disposable = ApiRequestHelper.retryWithAuthForForm(getApiService().postRequest(url, hashMap),
                    context, url, hashMap, responseModel, apiResponseListener, requestCode,"",showProgressDialog)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<ResponseBody>>() {
                        // Runs for every HTTP response, successful or not. Calls outside the try,
                        // such as body.string() or the Gson parse for 400, can throw, and RxJava 2
                        // then passes the exception to the error consumer below.
                        @Override
                        public final void accept(Response<ResponseBody> result) throws Exception {

                            if(isChangeGoogleAdvertisingId){
                                PrefsAccess.instance.putBooleanPref(getContext(),
                                        "isChangeGoogleAdvertisingId",false);

                            }

                            // Dismissed before any branch, so the dialog closes for every response
                            // code, including those that open another screen.
                            if (showProgressDialog) dismissProgress(ApiRequest.this);

                            // isSuccessful covers 2xx codes; each of them first saves the shown
                            // state with code 200 and an empty body.
                            if (result.isSuccessful()) {
                                saveAppBlockStateFor(ApiRequest.this,true,200,"");

                                // A 204 has no body to parse, so the listener gets an empty string
                                // instead of a model instance.
                                if(result.code() == 204){
                                    apiResponseListener.onSuccess(requestCode,"");
                                }
                                else {

                                    ResponseBody body = result.body();

                                    // An OkHttp body can be read only once, so the text is kept in
                                    // response and reused for both logging and parsing.
                                    String response = body.string();

                                    logRawResultFor(ApiRequest.this,response,result.code(),url);

                                    Object parsed = null;
                                    try {
                                        parsed = new Gson().fromJson(response, responseModel);
                                        apiResponseListener.onSuccess(requestCode, parsed);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                        logError(ApiRequest.this, exception.getMessage(), url);
                                        // parsed stays null only when Gson throws, which is
                                        // reported as onNetworkFailure; if parsing worked but
                                        // onSuccess itself threw, the exception is only logged.
                                        if (parsed == null) apiResponseListener.onNetworkFailure(requestCode);
                                    }

                                }
                            }

                            else {
                                // Codes not listed here, such as 404, get no listener callback and
                                // leave the saved block state unchanged.
                                switch (result.code()) {
                                    case 304:

                                        AppUtils.instance.logDebug("raw_result for " + url, "Response code-> "
                                                + 304);

                                        saveAppBlockStateFor(ApiRequest.this,true,200,"");

                                        // A 304 clears the block state like a success, but only
                                        // these three urls get onNetworkFailure; for any other url
                                        // the listener is not called.
                                        if(Intrinsics.areEqual(url,"albums/pre-designed")
                                                ||Intrinsics.areEqual(url,"pellevia-events/update")
                                                ||Intrinsics.areEqual(url,"albums/update")) {
                                            apiResponseListener.onNetworkFailure(requestCode);
                                        }

                                        break;

                                    case 423:
                                        ResponseBody errorBody1 = result.errorBody();

                                        String errorResponse1 = errorBody1.string();

                                        // The blocked state and error body are saved before the
                                        // showError check, so they are recorded even when no
                                        // screen opens.
                                        saveAppBlockStateFor(ApiRequest.this,false,423,errorResponse1);

                                        // Returning ends the consumer, which skips the log and the
                                        // block screen.
                                        if(!showError) return;

                                        AppUtils.instance.logDebug("APICall:","APIRequest() " +
                                                "Error code: 423 :: "+errorResponse1);
                                        // Opens the block screen with the temporary-block page
                                        // constant and the raw error body as the details extra.
                                        Intent intent5 = new Intent(getContext(), AppBlockActivity.class);
                                        intent5.putExtra("page",AppBlockActivity.Companion.getAPP_TEMPORARY_BLOCK_FOR_INCOMPLETE_PAYMENT());
                                        intent5.putExtra("details",errorResponse1);
                                        getContext().startActivity(intent5);
                                        break;

                                    case 400:
                                        saveAppBlockStateFor(ApiRequest.this,true,200,"");

                                        ResponseBody errorBody = result.errorBody();

                                        String errorResponse = errorBody.string();
                                        logRawResultFor(ApiRequest.this,errorResponse,result.code(),url);

                                        if(!Intrinsics.areEqual(url,"slack-notify")) {
                                            // Only 400 turns the error body into a responseModel
                                            // instance for onFailure; for slack-notify it is
                                            // logged but no callback is made.
                                            apiResponseListener.onFailure(requestCode, new Gson().fromJson(errorResponse, responseModel));

                                        }
                                        break;

                                    case 401:

                                        // 401 only clears the block state and logs the url; the
                                        // listener gets no callback.
                                        saveAppBlockStateFor(ApiRequest.this,true,200,"");

                                        AppUtils.instance.logDebug("messagesss 401 :", String.valueOf(url));

                                        break;

                                    // 429 and 502 only clear the block state, with no callback and
                                    // no message.
                                    case 429:

                                        saveAppBlockStateFor(ApiRequest.this,true,200,"");

                                        break;

                                    case 500:

                                        AppUtils.instance.logDebug("raw_result for " + url, "Response code-> "
                                                + 500);

                                        saveAppBlockStateFor(ApiRequest.this,true,200,"");

                                        // For pellevia-events a 500 becomes onNetworkFailure; for
                                        // any other url a failure toast is shown and the listener
                                        // is not called.
                                        if(Intrinsics.areEqual(url,"pellevia-events")) {
                                            apiResponseListener.onNetworkFailure(requestCode);
                                        }
                                        else {
                                            showErrorMsg(getContext(), "Try again later");
                                        }

                                        break;

                                    case 502:

                                        saveAppBlockStateFor(ApiRequest.this,true,200,"");

                                        break;

                                    case 503:
                                        saveAppBlockStateFor(ApiRequest.this,true,200,"");

                                        // The maintenance snackbar depends on showError, unlike
                                        // the 426 branch below, which opens its screen regardless.
                                        if(showError) AppUtils.instance.showWarningSnackbar(getContext(),
                                                "Server Under Maintenance");
                                        break;

                                    case 426:

                                         // Stores a blocked state with code 426 and no body, then
                                         // opens the force-update screen even when showError is
                                         // false.
                                         saveAppBlockStateFor(ApiRequest.this,false,426,"");

                                        Intent intent1 = new Intent(getContext(), AppForceUpdateActivity.class);
                                        getContext().startActivity(intent1);
                                        break;

                                    case 451:
                                        ResponseBody errorBody2 = result.errorBody();

                                        String errorResponse2 = errorBody2.string();

                                        // Same order as 423: the state is saved first, and the
                                        // block screen opens only with showError, here with the
                                        // unauthorized-user page constant.
                                        saveAppBlockStateFor(ApiRequest.this,false,451,errorResponse2);

                                        if(!showError) return;

                                        AppUtils.instance.logDebug("APICall:","APIRequest() " +
                                                "Error code: 451 :: "+errorResponse2);
                                        Intent intent = new Intent(getContext(), AppBlockActivity.class);
                                        intent.putExtra("page",AppBlockActivity.Companion.getAPP_BLOCK_FROM_UNAUTHORIZED_USER());
                                        intent.putExtra("details",errorResponse2);
                                        getContext().startActivity(intent);

                                        break;
                                }
                            }

                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Transport failures close the dialog and log; the listener is not
                            // called and the block state is not changed.
                            if (showProgressDialog) dismissProgress(ApiRequest.this);
                            throwable.printStackTrace();
                            AppUtils.instance.logDebug(
                                    "response error",
                                    throwable.toString());
                        }
                    });
            // Every subscription is also kept here so that cancelRequest can dispose all of them,
            // not only the latest.
            compositeDisposable.add(this.disposable);
        } else {
            // Both the snackbar and the callback happen at once on the caller's thread.
            showOfflineMessage();
            apiResponseListener.onNetworkFailure(requestCode);
        }
    }


    public final void cancelRequest() {
        if (disposable != null) if (disposable!=null) disposable.dispose();
        // clear disposes every collected subscription so no further callbacks arrive, and it
        // leaves the composite usable for later requests.
        compositeDisposable.clear();
    }


    /**
     * ApiClient Lazy Initializer
     */
    public final APIInterface getApiService() {
        // The first call builds the service through ApiServiceInitializer; later calls return the
        // same instance.
        return (APIInterface) this.apiService.getValue();
    }


    private final void showProgressDialog(String title, String url) {

        // Each call makes a new helper with the url and replaces the field, so an earlier dialog
        // can no longer be dismissed through this instance.
        progressDialog = new ProgressDialogHelper(context,url);
        progressDialog.showDialog();

    }


    private final void dismissProgressDialog() {
        // Does nothing if no dialog has been shown yet.
        if(progressDialog!=null)progressDialog.dismissDialog();
    }



    private final void logRequest (String api, Map<String,String> hashMap) {
        // the client secret is left out of the log
        HashMap<String,String> loggedMap = new HashMap<>(hashMap);
        // The key is removed from the copy, so the secret stays in the map that is actually sent.
        loggedMap.remove(AppConstants.INSTANCE.getClientSecretKey());
        AppUtils.instance.logDebug("api " + api + " ", "Hasmap-> "+new Gson().toJson(loggedMap));
    }

    private final void logConverterError (String message, String api) {
        AppUtils.instance.logDebug("Api Response GsonConverter error message (" + api + ")",
                String.valueOf(message));
    }

    private final void logRawResult (String errorResponse, int code, String url) {
        AppUtils.instance.logDebug("raw_result for " + url, "Response code-> "
                + code + " , Json-> " + errorResponse);
    }



    public final void showOfflineMessage() {
        AppUtils.instance.showWarningSnackbar( context ,  "You are offline");
    }

    private final void showErrorMsg(Context context, String msg) {
        CustomToast.instance.showFailureToast(context, msg);
    }

    public final Context getContext() {
        return context;
    }


    /**
     * Kotlin Lambda of arity 0 that serves as the lazy initializer, building the service with this
     * instance's context.
     */
    final class ApiServiceInitializer extends Lambda<APIInterface> implements Function0<APIInterface> {
        @Override
        public final APIInterface invoke() {
            return RetrofitClient.factory.createService(ApiRequest.this.getContext());
        }

        ApiServiceInitializer() {
            super(0);
        }
    }

    /**
     * Stores whether the app may be shown together with the block response
     */
    public static final void saveAppBlockStateFor(ApiRequest apiRequest, boolean set,
                                             int responseCode , String responseString){
        // Written on every call, so the last handled response decides all three values; success
        // paths pass true, 200 and an empty body.
        PrefsAccess.instance.putBooleanPref(apiRequest.context,"showApp", set);
        PrefsAccess.instance.putIntPref(apiRequest.context,"appBlockResponseCode",responseCode);
        PrefsAccess.instance.putStringPref(apiRequest.context,"appBlockResponseBody",responseString);
    }

    /**
     * LogRawResult
     */
    public static final void logRawResultFor(ApiRequest apiRequest,String errorResponse,int code,String url){
        apiRequest.logRawResult(errorResponse,code,url);
    }

    /**
     * Logs a response conversion error
     */
    public static final void logError(ApiRequest apiRequest, String message, String url){
        apiRequest.logConverterError(message,url);
    }

    /**
     * dismiss progress
     */
    public static final void dismissProgress(ApiRequest apiRequest){
        // The consumers call these static wrappers, which forward to the private logging and
        // dialog methods.
        apiRequest.dismissProgressDialog();
    }

}
