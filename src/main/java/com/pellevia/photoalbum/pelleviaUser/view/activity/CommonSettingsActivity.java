/*
 * Hosts one of two settings screens in a single container. onCreate sets up a secure window and a
 * toolbar, reads the integer extra "fragment" (0 when absent) and passes it to displayFragment,
 * which swaps the matching fragment into the frame layout and sets the action bar title. Leaving
 * through back or the toolbar home button goes through gotoMain, which starts MainActivity and
 * finishes this activity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ResetPasswordDialogFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.RestoreEventsFragment;

public final class CommonSettingsActivity extends AppCompatActivity {

    /**
     * Captured in onCreate before displayFragment runs; displayFragment begins its transaction on
     * it, so it must be set first.
     */
    private FragmentManager mSupportFragment;
    private Fragment fragment;
    private String title;
    private LinearLayout linearCommonSettings;

    /**
     * Maps a position to a fragment and title: 0 gives the reset-password fragment and 1 the
     * restore-events fragment. Any other value leaves the fragment field as it was, so on a first
     * call nothing is committed and the title stays at the app name set just below.
     */
    private final void displayFragment(final int position) {
        title = getString(R.string.app_name);
        switch (position) {
            case 0: {
                fragment = new ResetPasswordDialogFragment();
                title = getString(R.string.reset_password1);
                break;
            }
            case 1: {
                fragment = new RestoreEventsFragment();
                title = getString(R.string.restore_events);
                break;
            }
        }
        // Skips the transaction when no fragment has been chosen; replace removes whatever the
        // container already held.
        if (fragment != null) {
            FragmentTransaction transaction = mSupportFragment.beginTransaction();
            transaction.replace(R.id.activity_common_settings_frameLayout, fragment);
            transaction.commit();
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays; it
        // is set before the layout is inflated.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_common_settings_studio);
        mSupportFragment = getSupportFragmentManager();
        Toolbar toolbar = findViewById(R.id.activity_common_settings_toolBar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        // A missing extra reads as 0, so the reset-password screen is the default; an intent
        // carrying fragment=1 opens the restore-events screen titled with restore_events.
        int i = getIntent().getIntExtra("fragment", 0);
        AppUtils.INSTANCE.logDebug("CommonSettingsActivity", i + " asdasd");
        displayFragment(i);

    }

    private final void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Passes the string extra "frag" as "4" and finishes this activity so it does not stay on
        // the back stack.
        intent.putExtra("frag", "4");
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        gotoMain();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            gotoMain();
        }
        // Returns true for every item, so every menu selection is treated as handled, not only
        // home.
        return true;
    }

    public final Fragment getFragment() {
        return this.fragment;
    }

    public final void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }


    public final String getTitleText() {
        return this.title;
    }

    /**
     * Because the parameter is a String, calls with a String resolve here rather than to
     * Activity's setTitle overloads. Only the stored field changes; the visible title is set in
     * displayFragment.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final FragmentManager getMSupportFragment() {
        return this.mSupportFragment;
    }

    public final void setMSupportFragment(FragmentManager mSupportFragment) {
        this.mSupportFragment = mSupportFragment;
    }

    public final LinearLayout getLinearCommonSettings() {
        return this.linearCommonSettings;
    }

    public final void setLinearCommonSettings(LinearLayout linearCommonSettings) {
        this.linearCommonSettings = linearCommonSettings;
    }
}
