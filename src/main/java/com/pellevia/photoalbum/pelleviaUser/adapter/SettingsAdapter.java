/*
 * Lists settings options as rows with an icon and a label, and passes a tapped row's position to
 * SettingsFragment. The tap calls openFragmentIfLogin or openFragmentIfNotLogin depending on the
 * saved login flag. Each holder reads that flag from PrefsAccess once, when it is created, not on
 * each bind or tap. The adapter keeps the context, list and fragment given to its constructor.
 * bind fills the row and sets a click handler that plays the click animation before routing the
 * tap.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.SettingsList;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {

    @NotNull
    private final Context context;
    @NotNull
    private final ArrayList<SettingsList> settingsList;
    @NotNull
    private final SettingsFragment settingsFragment;

    @NotNull
    public final SettingsFragment getSettingsFragment() {
        return this.settingsFragment;
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // position indexes settingsList directly, so row order matches list order.
        SettingsList settingsListModel = (SettingsList)this.settingsList.get(position);
        Intrinsics.checkNotNullExpressionValue(settingsListModel, "settingsList[position]");
        holder.bind(settingsListModel, position);
    }

    @NotNull
    public SettingsAdapter.SettingsViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Each new holder's constructor reads the login flag through getContext. The constructor
        // always sets the context before any holder can be created.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_settings_list, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new SettingsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.settingsList.size();
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    public SettingsAdapter(@NotNull Context mContext, @NotNull ArrayList<SettingsList> settingsList, @NotNull SettingsFragment settingsFragment) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(settingsList, "settingsList");
        Intrinsics.checkNotNullParameter(settingsFragment, "settingsFragment");

        this.context = mContext;
        this.settingsList =  settingsList;
        this.settingsFragment = settingsFragment;
    }

    public final class SettingsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Captured when the holder is built. A login or logout after that is not seen by holders
         * that already exist until new ones are created.
         */
        private boolean loggedIn;

        public final boolean isLoggedIn()
        {
            return this.loggedIn;
        }

        /**
         * The click listener captures position at bind time. The fragment must map that index to
         * the same order settingsList uses.
         */
        public final void bind(@NotNull SettingsList settingsList, int position) {
            Intrinsics.checkNotNullParameter(settingsList, "settingsList");
            // Logs the option name for debugging on every bind.
            AppUtils.instance.logDebug("Values", String.valueOf(settingsList.getName()));

            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            TextView optText = (TextView)itemView.findViewById(R.id.adapter_settings_list_textView);
            Intrinsics.checkNotNullExpressionValue(optText, "itemView.adapter_settings_list_textView");
            optText.setText(settingsList.getName());

            View itemView2 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView2, "itemView");
            ImageView logo_imageView = (ImageView)itemView2.findViewById(R.id.adapter_settings_list_logo_imageView);
            // The icon comes as a ready drawable from the model, so no loading happens here.
            logo_imageView.setImageDrawable(settingsList.getImages());

            this.itemView.setOnClickListener((new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click_animation));
                    // The same position opens different screens depending on whether the cached
                    // login flag is set.
                    if (isLoggedIn()) {
                        getSettingsFragment().openFragmentIfLogin(position);
                    } else {
                        getSettingsFragment().openFragmentIfNotLogin(position);
                    }
                }
            }));
        }

        public SettingsViewHolder(@NotNull View itemView) {
            super(itemView);

            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // A missing preference counts as logged out, because the default is false.
            this.loggedIn =  PrefsAccess.instance.getBooleanPref(SettingsAdapter.this.getContext(), "isUserLogin", false);
        }
    }
}
