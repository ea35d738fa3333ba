package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

/**
 * API_Response Listener Interface file
 * on Success
 * on failed
 * network failed
 */
public interface ApiResponseListener {

    void onSuccess(int requestCode, Object object);

    void onFailure(int requestCode, Object model);

    void onNetworkFailure(int requestCode);
}
