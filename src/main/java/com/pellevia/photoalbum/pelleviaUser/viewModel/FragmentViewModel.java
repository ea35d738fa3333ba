package com.pellevia.photoalbum.pelleviaUser.viewModel;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.s;

public final class FragmentViewModel extends AndroidViewModel {
    private s<Fragment> fragments = new s<>();
    private s<String> titles = new s<>();


    public FragmentViewModel(Application application) {
        super(application);
    }


    public final s<Fragment> getFragments() {
        return fragments;
    }

    public final s<String> getTitles() {
        return titles;
    }
}
