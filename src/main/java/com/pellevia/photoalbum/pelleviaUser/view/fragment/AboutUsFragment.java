/*
 * Shows the About Us title and description from the local database and asks AboutUsPresenter to
 * fetch them from the network. onCreateView reads the stored row first and passes true to
 * fetchAboutUs only when nothing is stored. getAboutUsDetails, the IAboutUsView callback, redraws
 * the same two text views from a fresh query. One Cursor field is shared by both reads and by
 * onDestroyView, and each new query closes the previous cursor first. When the arguments carry
 * from_settings, onActivityCreated makes the root view take focus and handle the back key itself.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.view.IAboutUsView;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.aboutUs.About;
import com.pellevia.photoalbum.pelleviaUser.presenter.AboutUsPresenter;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class AboutUsFragment extends Fragment implements IAboutUsView {
    private MainActivity mActivity;
    private View rootView;
    private Context mContext;
    private ApiRequest networkCall;
    private DatabaseHelper dbHelper;
    /**
     * Cursor over the About Us rows; it is closed before every requery and in onDestroyView, so at
     * most one query stays open at a time.
     */
    private Cursor getAboutUsDetails;
    private ArrayList<About> aboutUsDetailsArrayList = new ArrayList<>();
    private AboutUsPresenter aboutUsPresenterImpl;
    /**
     * Set from the from_settings argument in onCreateView; onActivityCreated uses it to decide
     * whether to install the back-key handling.
     */
    private boolean fromSettings;
    private boolean key;

    @Override
    public void getAboutUsDetails() {
        // Closing the previous cursor before replacing it keeps the older query from staying open.
        if (getAboutUsDetails != null) getAboutUsDetails.close();
        getAboutUsDetails = dbHelper.getAboutUs();
        if (getAboutUsDetails.getCount() > 0 && getAboutUsDetails.moveToFirst()) {
            // Every row is written into the same two text views, so after the loop they show the
            // last row; with one row they show that row.
            do {
                ((TextView) rootView.findViewById(R.id.fragment_about_us_title_textView)).setText(getAboutUsDetails.getString(getAboutUsDetails.getColumnIndex("title")));
                ((TextView) rootView.findViewById(R.id.fragment_about_us_description_textView)).setText(getAboutUsDetails.getString(getAboutUsDetails.getColumnIndex("description")));
            } while (getAboutUsDetails.moveToNext());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView, which needs it for the DatabaseHelper and the presenter; onAttach
        // runs before onCreateView in the fragment lifecycle.
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        // Releases the cursor tied to this view before the view hierarchy is torn down.
        if (getAboutUsDetails != null) getAboutUsDetails.close();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets FLAG_SECURE on the whole host activity window, which keeps its content out of
        // screenshots and non-secure displays; nothing here clears it again.
        Objects.requireNonNull(getActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        rootView = inflater.inflate(R.layout.fragment_about_us_studio, container, false);
        dbHelper = new DatabaseHelper(Objects.requireNonNull(mContext));
        aboutUsPresenterImpl = new AboutUsPresenter(this, Objects.requireNonNull(mContext));

        if (getAboutUsDetails != null) getAboutUsDetails.close();
        getAboutUsDetails = dbHelper.getAboutUs();
        // Only the first row is shown here, unlike getAboutUsDetails, which walks all rows.
        // fetchAboutUs gets false when stored data exists and true when the table is empty; for
        // example, zero rows lead to fetchAboutUs(true), and the text views keep their layout
        // defaults.
        if (getAboutUsDetails.getCount() > 0 && getAboutUsDetails.moveToFirst()) {
            ((TextView) rootView.findViewById(R.id.fragment_about_us_title_textView)).setText(getAboutUsDetails.getString(getAboutUsDetails.getColumnIndex("title")));
            ((TextView) rootView.findViewById(R.id.fragment_about_us_description_textView)).setText(getAboutUsDetails.getString(getAboutUsDetails.getColumnIndex("description")));
            Objects.requireNonNull(aboutUsPresenterImpl).fetchAboutUs(false);
        } else Objects.requireNonNull(aboutUsPresenterImpl).fetchAboutUs(true);


        // Read after inflation but before onActivityCreated, its only reader; missing arguments or
        // a missing key leave it false.
        if (getArguments() != null)
            fromSettings = getArguments().getBoolean("from_settings", false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view must be focusable and focused for its OnKeyListener to receive the back key.
        Objects.requireNonNull(getView()).setFocusableInTouchMode(true);
        getView().requestFocus();

        // When opened from settings, the back key pops the back stack up to and including this fragment
        if (fromSettings)
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Only the key-down of BACK is consumed; the matching key-up and all other
                    // keys return false and pass on.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                            FragmentManager fragmentManager = getFragmentManager();
                            if (fragmentManager != null) {
                                // Pops back to and including the entry added under the name
                                // AboutUsFragment, so the transaction that opened this screen must
                                // have used that back-stack name.
                                fragmentManager.popBackStack("AboutUsFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                            // The event is consumed even when no FragmentManager is available, so
                            // the activity's own back handling never sees this key-down.
                            return true;
                        }
                    }
                    return false;
                }
            });
    }

    public final MainActivity getMActivity() {
        return mActivity;
    }

    public final void setMActivity(MainActivity mainActivity) {
        this.mActivity = mainActivity;
    }

    public final View getRootView$app_release() {
        return rootView;
    }

    public final void setRootView$app_release(View view) {
        this.rootView = view;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context context) {
        this.mContext = context;
    }

    public final ApiRequest getNetworkCall() {
        return networkCall;
    }

    public final void setNetworkCall(ApiRequest apiRequest) {
        this.networkCall = apiRequest;
    }

    public final DatabaseHelper getDbHelper$app_release() {
        return dbHelper;
    }

    public final void setDbHelper$app_release(DatabaseHelper databaseHelper) {
        this.dbHelper = databaseHelper;
    }

    public final Cursor getGetAboutUsDetails() {
        return getAboutUsDetails;
    }

    /**
     * Replaces the cursor without closing the old one; only the cursor held at the next requery or
     * at onDestroyView gets closed.
     */
    public final void setGetAboutUsDetails(Cursor cursor) {
        this.getAboutUsDetails = cursor;
    }

    public final ArrayList<About> getAboutUsDetailsArrayList() {
        return aboutUsDetailsArrayList;
    }

    public final void setAboutUsDetailsArrayList(ArrayList<About> arrayList) {
        this.aboutUsDetailsArrayList = arrayList;
    }

    public final AboutUsPresenter getAboutUsPresenterImpl() {
        return aboutUsPresenterImpl;
    }

    public final void setAboutUsPresenterImpl(AboutUsPresenter aboutUsPresenter) {
        this.aboutUsPresenterImpl = aboutUsPresenter;
    }

    public final boolean getFromSettings() {
        return fromSettings;
    }

    public final void setFromSettings(boolean fromSettings) {
        this.fromSettings = fromSettings;
    }

    public final boolean getKey() {
        return key;
    }

    public final void setKey(boolean key) {
        this.key = key;
    }
}
