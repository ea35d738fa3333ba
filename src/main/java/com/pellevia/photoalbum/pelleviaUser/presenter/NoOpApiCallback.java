/*
 * Listener whose three callbacks are empty, so a request given this listener has its success,
 * failure and network-failure results discarded.
 */
package com.pellevia.photoalbum.pelleviaUser.presenter;

import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;

/**
 * Callback that ignores all API results.
 */

public final class NoOpApiCallback implements ApiResponseListener {
  @Override
  public void onNetworkFailure(int requestCode) {}

  @Override
  public void onFailure(int requestCode, Object response) {
  }

  @Override
  public void onSuccess(int requestCode, Object response) {
  }
}
