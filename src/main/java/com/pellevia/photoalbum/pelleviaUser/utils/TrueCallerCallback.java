/*
 * Receives the end result of a Truecaller login: the SDK error on failure, or the app's
 * LoginResults once the server login completes.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults;
import com.truecaller.android.sdk.TrueError;

public interface TrueCallerCallback {
    void onFailureProfileShared(TrueError trueError);

    void onSuccessProfileShared(LoginResults loginResults);
}
