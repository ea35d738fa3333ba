/*
 * Shows one icon-font glyph per social profile entry and opens the entry's URL with ACTION_VIEW
 * when a glyph is tapped. Each view holder sets its typeface and click listener once, when it is
 * created. At tap time it looks up the profile through getAdapterPosition, so the listener never
 * needs to be bound again. onBindViewHolder clears the text first, then picks a glyph string and
 * color from the type codes "1" through "5". A row stays blank when its URL is empty or its type
 * is not one of those codes.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsSocialProfiles;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SocialProfilesAdapter extends RecyclerView.Adapter<SocialProfilesAdapter.SocialProfileViewHolder> {

    @NotNull
    private final Context context;
    @NotNull
    private final ArrayList<LContactUsSocialProfiles> profiles;

    public final class SocialProfileViewHolder extends RecyclerView.ViewHolder {

        /**
         * Cached once at construction so binds do not repeat findViewById.
         */
        @NotNull
        private TextView textView;

        public SocialProfileViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            TextView textView = itemView.findViewById(R.id.adapter_social_profiles_textView);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.adapter_social_profiles_textView");
            // The typeface is set once per holder, so onBindViewHolder changes only the text and
            // color.
            textView.setTypeface(AppUtils.instance.loadIconFont(context));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    // The click animation starts on the tapped view before the URL is opened.
                    view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click_animation));

                    // Any exception is caught and printed, for example when nothing can handle the
                    // URL or when getAdapterPosition no longer matches an index in the list.
                    try {
                        AppUtils.instance.logDebug("Email-address", String.valueOf(profiles.get(getAdapterPosition()).getUrl()));
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(profiles.get(getAdapterPosition()).getUrl())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Stored after the typeface and listener are set, so getTextView returns a fully
            // prepared view.
            this.textView = textView;
        }

        @NotNull
        public final TextView getTextView() {
            return this.textView;
        }
    }

    /**
     * Keeps both references. The context is used for the typeface, resources, colors, the
     * animation and starting the activity.
     */
    public SocialProfilesAdapter(@NotNull Context context, @NotNull ArrayList<LContactUsSocialProfiles> socialProfileArrayList) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(socialProfileArrayList, "socialProfileArrayList");
        this.context = context;
        this.profiles = socialProfileArrayList;
    }

    @Override
    public void onBindViewHolder(SocialProfileViewHolder socialProfileViewHolder, int needle) {
        Intrinsics.checkNotNullParameter(socialProfileViewHolder, "holder");

        AppUtils.instance.logDebug("SocialPofiles", this.profiles.get(needle).getType() + " -- " + this.profiles.get(needle).getUrl());

        // Clearing the text first leaves a recycled row blank when no case below sets a glyph,
        // such as type "6" or an empty URL.
        socialProfileViewHolder.getTextView().setText("");
        try {
            String str;
            String type = this.profiles.get(needle).getType();
            // This is the usual shape of a switch on a string: the hash of a one-character string
            // is its char value, so "1" through "5" hash to 49 through 53. The equals check inside
            // each case rules out other strings that share the same hash.
            switch (type.hashCode()) {
                case 49:
                    str = "1";
                    // Example: type "3" with a non-empty URL hashes to 51, matches case 51, passes
                    // equals, and gets its own icon string and color. A null URL makes equals
                    // throw, and the catch below leaves the row blank.
                    if (type.equals(str) && !this.profiles.get(needle).getUrl().equals("")) {
                        socialProfileViewHolder.getTextView().setText(this.context.getResources().getString(R.string.facebook_icon));
                        socialProfileViewHolder.getTextView().setTextColor(ContextCompat.getColor(this.context, R.color.face_book_color));
                        return;
                    }
                    return;
                case 50:
                    str = "2";
                    if (type.equals(str) && !this.profiles.get(needle).getUrl().equals("")) {
                        socialProfileViewHolder.getTextView().setText(this.context.getResources().getString(R.string.twitter_icon));
                        socialProfileViewHolder.getTextView().setTextColor(ContextCompat.getColor(this.context, R.color.twitter_color));
                        return;
                    }
                    return;
                case 51:
                    str = "3";
                    if (type.equals(str) && !this.profiles.get(needle).getUrl().equals("")) {
                        socialProfileViewHolder.getTextView().setText(this.context.getResources().getString(R.string.gplus_icon));
                        socialProfileViewHolder.getTextView().setTextColor(ContextCompat.getColor(this.context, R.color.gplus_color));
                        return;
                    }
                    return;
                case 52:
                    str = "4";
                    if (type.equals(str) && !this.profiles.get(needle).getUrl().equals("")) {
                        socialProfileViewHolder.getTextView().setText(this.context.getResources().getString(R.string.insta_icon));
                        socialProfileViewHolder.getTextView().setTextColor(ContextCompat.getColor(this.context, R.color.insta_color));
                        return;
                    }
                    return;
                case 53:
                    str = "5";
                    if (type.equals(str) && !this.profiles.get(needle).getUrl().equals("")) {
                        socialProfileViewHolder.getTextView().setText(this.context.getResources().getString(R.string.youtube_icon));
                        socialProfileViewHolder.getTextView().setTextColor(ContextCompat.getColor(this.context, R.color.youtube_color));
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public SocialProfilesAdapter.SocialProfileViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_social_profiles, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new SocialProfilesAdapter.SocialProfileViewHolder(view);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // The count is read directly from the list, so it reflects changes to the shared list once
        // RecyclerView is notified.
        return this.profiles.size();
    }
}
