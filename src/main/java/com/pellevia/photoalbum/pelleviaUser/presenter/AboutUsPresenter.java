/*
 * Loads about-us content from the "about-us" endpoint and caches it. A successful response has its
 * title and description stored in DatabaseHelper when both are non-empty. A boolean preference is
 * then set and the view is told to read the details. The constructor builds both helpers, so
 * fetchAboutUs can be called right after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.presenter;

import android.content.Context;

import com.pellevia.photoalbum.pelleviaUser.view.IAboutUsView;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.aboutUs.AboutUs;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import java.util.HashMap;

/**
 * Implementation of AboutUs Retrieval.
 */

public final class AboutUsPresenter implements ApiResponseListener {
  private IAboutUsView view;
  private Context context;
  private ApiRequest apiHelper;
  private DatabaseHelper aboutUsStore;
  public AboutUsPresenter(IAboutUsView iAboutUsFragmentView, Context auContext) {
    view = iAboutUsFragmentView;
    context = auContext;
    initHelpers();
  }


  /**
   * Sends no parameters, with request code 1 and an empty message, and forwards dismiss unchanged.
   */
  public void fetchAboutUs(boolean dismiss) {
    HashMap<String, String> params = new HashMap<>();
    ApiRequest apiRequest = apiHelper;
    if (apiRequest != null) {
      apiRequest.request("about-us",params,AboutUs.class,this,1, "",dismiss,false);
    }
  }

  
  public void initHelpers() {
    apiHelper = new ApiRequest(context);
    aboutUsStore = new DatabaseHelper(context);
  }

  @Override
  public void onFailure(int requestCode, Object response) {
  }

  @Override
  public void onNetworkFailure(int requestCode) {
  }

  @Override
  public void onSuccess(int requestCode, Object response) {
    AboutUs aboutUs = (AboutUs)response;
    // getAbout, getTitle and getDescription must all be non-null here, because both the log and
    // the check below call through them.
    AppUtils.instance.
        logDebug("OnSuccess",aboutUs.getAbout().getTitle()+"-- "+aboutUs.getAbout().getDescription());
    if (!aboutUs.getAbout().getTitle().equals("")&&!aboutUs.getAbout().getDescription().equals("")) {
      DatabaseHelper databaseHelper = aboutUsStore;
        if (databaseHelper!=null)
      databaseHelper.insertAboutUs(aboutUs.getAbout().getTitle(),aboutUs.getAbout().getDescription());
        else
            throw new NullPointerException();
    }
    // Runs whether or not the insert happened, so an empty title or description still marks the
    // preference and notifies the view.
    PrefsAccess.instance.putBooleanPref(context,"key",true);
    view.getAboutUsDetails();
  }
}
