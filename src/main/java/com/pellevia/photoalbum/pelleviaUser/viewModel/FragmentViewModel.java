/*
 * Application-scoped view model holding a current Fragment and a title string in MutableLiveData,
 * so observers react to changes. The getters return the live objects themselves, so callers set
 * values on them directly.
 */
package com.pellevia.photoalbum.pelleviaUser.viewModel;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class FragmentViewModel extends AndroidViewModel {
    private MutableLiveData<Fragment> fragments = new MutableLiveData<>();
    private MutableLiveData<String> titles = new MutableLiveData<>();


    public FragmentViewModel(Application application) {
        super(application);
    }


    public final MutableLiveData<Fragment> getFragments() {
        return fragments;
    }

    public final MutableLiveData<String> getTitles() {
        return titles;
    }
}
