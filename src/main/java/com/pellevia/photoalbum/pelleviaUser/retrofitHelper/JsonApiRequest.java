/*
 * Sends JSON-body POST calls through a lazily built Retrofit service and maps each HTTP outcome to
 * listener callbacks and UI actions. A request call checks connectivity and may show a progress
 * dialog. It adds version, identifier, client secret and advertising id properties to the caller's
 * JsonObject, logs it without the secret, and subscribes on the IO scheduler with handling on the
 * main thread. Unlike ApiRequest, it writes no app block preferences and keeps only the latest
 * subscription for cancelRequest.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.util.Map;

public final class JsonApiRequest {

    private final Context context;
    /**
     * Built on the first getApiService call and reused for every later request from this instance.
     */
    private final Lazy apiService = LazyKt.lazy(new ApiServiceInitializer());
    // This will be used to cancel an ongoing request
    private Disposable disposable;
    /**
     * Replaced on each showProgressDialog call, so only the latest dialog can be dismissed.
     */
    private ProgressDialogHelper progressDialog;


    /**
     * Creates a request helper bound to the given context
     *
     * @param mContext context used for requests and UI feedback
     */
    public JsonApiRequest(Context mContext) {
        this.context = mContext;
    }


    /**
     * API request post function; a set bit 0x20 or 0x40 in defaultMask turns
     * showProgressDialog or showError on
     *
     * @param url                Api Url to be called
     * @param jObject            data filler jObject
     * @param responseModel      pojo class for response model conversion
     * @param apiResponseListener response listener for success and failure actions
     * @param requestCode        request code handed back to the listener
     */
    public static void request(JsonApiRequest requestHelper, String url, JsonObject jObject,
                               Class<?> responseModel, ApiResponseListener apiResponseListener,
                               int requestCode, boolean showProgressDialog, boolean showError,
                               int defaultMask, Object marker) {
        // Here 0x20 forces showProgressDialog and 0x40 forces showError to true, one bit lower
        // than in ApiRequest. Example: mask 0x40 with showProgressDialog true gives true and true.
        requestHelper.request(url,jObject,responseModel,apiResponseListener,requestCode,
                (defaultMask & 0x20) != 0 ? true : showProgressDialog,
                (defaultMask & 0x40) != 0 ? true : showError);
    }

    /** Overloads for the calls that leave out showProgressDialog and showError (both default to true) */
    public final void request(String url, JsonObject jObject, Class<?> responseModel,
                              ApiResponseListener apiResponseListener, int requestCode) {
        // 0x60 is 0x20 | 0x40, so the false, false passed here both become true.
        request(this, url, jObject, responseModel, apiResponseListener, requestCode, false, false, 0x60, null);
    }

    public final void request(String url, JsonObject jObject, Class<?> responseModel,
                              ApiResponseListener apiResponseListener, int requestCode, boolean showProgressDialog) {
        // Mask 0x40 overrides only showError; showProgressDialog keeps the caller's value.
        request(this, url, jObject, responseModel, apiResponseListener, requestCode, showProgressDialog, false, 0x40, null);
    }


    /**
     * Properties are added to jObject in place, so the caller's object keeps them after the call;
     * results arrive through the listener on the main thread.
     */
    public final void request(String url, JsonObject jObject,
                              Class<?> responseModel, final ApiResponseListener apiResponseListener,
                              int requestCode, boolean showProgressDialog, boolean showError) {

        // When offline, no dialog, properties or network call happen.
        if (ConnectivityHelper.instance.isOnline(context)) {

            if(showProgressDialog) {
                showProgressDialog();
            }

            // Read once and cleared by the success consumer after any HTTP response; the error
            // consumer leaves it set.
            boolean isChangeGoogleAdvertisingId = PrefsAccess.instance.getBooleanPref(context,
                    "isChangeGoogleAdvertisingId",false);

            jObject.addProperty("app_version_code",
                    AppUtils.instance.getVersionCode2(context));

            jObject.addProperty("studio_random_id", "sltrjivm");

            // Unlike the form sender, the client secret and change flag are added for every url,
            // with no registration exception.
            jObject.addProperty(AppConstants.INSTANCE.getClientSecretKey(), PrefsAccess.instance
                    .getStringPref(context,"client_secret",""));

            jObject.addProperty(AppConstants.INSTANCE.getChangeAdvertisingIdKey(),
                    isChangeGoogleAdvertisingId ? "1" : "0");

            if(isChangeGoogleAdvertisingId){
                jObject.addProperty(AppConstants.INSTANCE.getAdvertisingIdKey(), PrefsAccess.instance
                        .getStringPref(context,"googleAdvertisingId",""));
            }


            // The log is built after all properties are added, so it matches the sent body without
            // the secret.
            logRequest(url,jObject);


            // The postJson observable is wrapped by ApiRequestHelper.retryWithAuthForJson with the
            // same arguments. The call runs on the IO scheduler and the consumers run on the main
            // thread.
            this.disposable = ApiRequestHelper.retryWithAuthForJson
                    (getApiService().postJson(url, jObject),
                    context, url, jObject, responseModel, apiResponseListener, requestCode,
                            showProgressDialog)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<ResponseBody>>() {
                        @Override
                        public final void accept(Response<ResponseBody> result) throws Exception {

                            if(isChangeGoogleAdvertisingId){
                                PrefsAccess.instance.putBooleanPref(getContext(),
                                        "isChangeGoogleAdvertisingId",false);

                            }

                            // Closed before branching, so every response code dismisses the
                            // dialog.
                            if (showProgressDialog) dismissProgress(JsonApiRequest.this);

                            // There is no special case for 204 here, so any 2xx body text goes
                            // straight to Gson.
                            if (result.isSuccessful()) {

                                ResponseBody body = result.body();

                                // The body is read once and kept, since an OkHttp body cannot be
                                // read twice.
                                String response = body.string();

                                logRawResultFor(JsonApiRequest.this,response,result.code(),url);


                                Object parsed = null;
                                try {
                                    parsed = new Gson().fromJson(response, responseModel);
                                    apiResponseListener.onSuccess(requestCode, parsed);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    logJsonError(JsonApiRequest.this, exception.getMessage());
                                    // A null parsed means Gson failed and the listener gets
                                    // onNetworkFailure; an exception thrown by onSuccess after a
                                    // good parse is only logged.
                                    if (parsed == null) apiResponseListener.onNetworkFailure(requestCode);
                                }


                            } else {



                                // 451 is handled before any other error code and reads no body
                                // when showError is false. The block screen opens with the details
                                // extra but no page extra.
                                if(result.code() == 451){
                                    if(!showError) return;

                                    ResponseBody body = result.errorBody();

                                    String response = body.string();
                                    AppUtils.instance.logDebug("APICall:","APIRequest() " +
                                            "Error code: 451 :: "+response);

                                    Intent intent = new Intent(getContext(), AppBlockActivity.class);
                                    intent.putExtra("details",response);
                                    getContext().startActivity(intent);

                                }

                                else {

                                    // For this url every non-2xx code except 451 produces
                                    // onNetworkFailure, and the switch below still runs, so a 400
                                    // here also reaches onFailure.
                                    if(Intrinsics.areEqual(url,"pellevia-events/exist")) {
                                        apiResponseListener.onNetworkFailure(requestCode);
                                    }

                                    ResponseBody errorBody = result.errorBody();

                                    String errorResponse = errorBody.string();

                                    logRawResultFor(JsonApiRequest.this,errorResponse,result.code(),url);

                                    // Codes not listed, such as 404, are only logged and get no
                                    // callback.
                                    switch (result.code()) {
                                        case 400:
                                            // A Gson failure here is not caught locally and goes
                                            // on to the error consumer.
                                            apiResponseListener.onFailure(requestCode, new Gson().fromJson(errorResponse, responseModel));

                                            break;

                                        case 401:
                                            AppUtils.instance.logDebug("messagesss 401 :", String.valueOf(url));

                                            break;

                                        case 500:
                                            // 500 always shows a toast here, with no url exception
                                            // and no listener callback.
                                            CustomToast.instance.showFailureToast(getContext(),
                                                    "Try again later,");

                                            break;

                                        case 503:
                                            if(showError) AppUtils.instance.showWarningSnackbar(getContext(), "Server Under Maintenance");
                                            break;

                                        case 426:

                                            // 426 opens the force-update screen whether or not
                                            // showError is set.
                                            Intent intent1 = new Intent(getContext(), AppForceUpdateActivity.class);
                                            getContext().startActivity(intent1);
                                            break;
                                    }


                                }

                            }

                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Transport failures close the dialog and log; the listener is not
                            // called.
                            if (showProgressDialog) dismissProgress(JsonApiRequest.this);
                            throwable.printStackTrace();
                            AppUtils.instance.logDebug("JSON response error",
                                    throwable.toString());
                        }
                    });
        } else {
            showOfflineMessage();
            apiResponseListener.onNetworkFailure(requestCode);
        }
    }


    /**
     * ApiClient Lazy Initializer
     */
    public final APIInterface getApiService() {
        return (APIInterface) this.apiService.getValue();
    }


    private final void showProgressDialog() {

        // The dialog helper gets an empty url here, unlike the form sender, which passes the
        // request url.
        progressDialog = new ProgressDialogHelper(context,"");
        progressDialog.showDialog();

    }


    private final void dismissProgressDialog() {
        // Does nothing if no dialog has been shown.
        if(progressDialog!=null)progressDialog.dismissDialog();
    }



    private final void logRequest (String api, JsonObject jObject) {
        // the client secret is left out of the log
        JsonObject loggedObject = new JsonObject();
        // Copying every entry except the secret key leaves the object that is actually sent
        // unchanged.
        for (Map.Entry<String, JsonElement> entry : jObject.entrySet()) {
            if (!Intrinsics.areEqual(entry.getKey(), AppConstants.INSTANCE.getClientSecretKey())) {
                loggedObject.add(entry.getKey(), entry.getValue());
            }
        }
        AppUtils.instance.logDebug("JSON api " + api + " ", "Hasmap-> "+loggedObject.toString());
    }

    private final void logConverterError (String message) {
        AppUtils.instance.logDebug("JSON Api Response GsonConverter error message",
                String.valueOf(message));
    }

    private final void logRawResult (String errorResponse, int code, String url) {
        AppUtils.instance.logDebug("JSON raw_result for " + url, " Response code-> "
                + code + " , Json-> " + errorResponse);
    }



    public final void showOfflineMessage() {
        AppUtils.instance.showWarningSnackbar( context ,  "You are offline");
    }

    public final Context getContext() {
        return context;
    }

    public final void cancelRequest() {
        // Only the latest subscription is disposed; earlier requests started from this instance
        // keep running.
        if (disposable != null) if (disposable!=null) disposable.dispose();
    }


    final class ApiServiceInitializer extends Lambda<APIInterface> implements Function0<APIInterface> {
        @Override
        public final APIInterface invoke() {
            // Builds the service with this instance's context the first time the lazy value is
            // read.
            return RetrofitClient.factory.createService(JsonApiRequest.this.getContext());
        }

        ApiServiceInitializer() {
            super(0);
        }
    }

    /**
     * LogRawResult
     */
    public static final void logRawResultFor(JsonApiRequest apiRequest,String errorResponse,int code,String url){
        apiRequest.logRawResult(errorResponse,code,url);
    }

    /**
     * Logs a response conversion error
     */
    public static final void logJsonError(JsonApiRequest apiRequest, String message){
        apiRequest.logConverterError(message);
    }

    /**
     * dismiss progress
     */
    public static final void dismissProgress(JsonApiRequest apiRequest){
        apiRequest.dismissProgressDialog();
    }
}
