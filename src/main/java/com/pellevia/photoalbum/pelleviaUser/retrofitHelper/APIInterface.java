package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

/**
 * Interface for API requests (POST only)
 */
@Keep
public interface APIInterface {

    /**
     * Form encoded POST
     * @param api full API URL
     * @param parts form fields to send
     * @return the raw response with body or error body as {@link ResponseBody}
     */
    @FormUrlEncoded
    @POST
    Observable<Response<ResponseBody>> postRequest
            (@Url String api,
             @FieldMap Map<String, String> parts);

    /**
     * POST with a JSON request body
     * @param api full API URL
     * @param jObj JSON object sent as the body
     * @return the raw response with body or error body as {@link ResponseBody}
     */
    @POST
    Observable<Response<ResponseBody>> postJson
            (@Url String api,
             @Body JsonObject jObj);
}
