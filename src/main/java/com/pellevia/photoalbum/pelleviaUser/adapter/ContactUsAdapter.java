/*
 * Lists contact values as rows. Tapping a row starts the SENDTO action with a mailto: URI built
 * from the text shown in that row. getItemCount caches the list size in itemCount, which
 * onBindViewHolder passes to bind. bind gives every row except the last a bottom border. The
 * stored context supplies both the border drawable and the startActivity call.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.ContactUsViewHolder> {

    @Nullable
    private Context context;
    @NotNull
    private ArrayList<LContactUs> contacts;
    /**
     * Refreshed only by getItemCount; bind uses it to detect the last row.
     */
    private int itemCount;

    public final class ContactUsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the intent built by the most recent tap on this row and is replaced on every tap.
         */
        @Nullable
        private Intent intent;

        public ContactUsViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind(@NotNull LContactUs contactUsDetails, int count, int position) {

            Intrinsics.checkNotNullParameter(contactUsDetails, "contactUsDetails");
            AppUtils.instance.logDebug("sizeOfEmail", position + " -- " + count);

            // With 2 values, count is 2: position 0 gets the border and position 1 has it cleared.
            // Clearing matters because a recycled view may still carry the border from another
            // position.
            if (position != count - 1) {
                LinearLayout linearLayout = itemView.findViewById(R.id.adapter_contact_us_linearLayout);
                Intrinsics.checkNotNullExpressionValue(linearLayout, "itemView.adapter_contact_us_linearLayout");
                linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bottom_border));
            } else {
                itemView.findViewById(R.id.adapter_contact_us_linearLayout).setBackground(null);
            }

            TextView textView = itemView.findViewById(R.id.adapter_contact_us_textView);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.adapter_contact_us_textView");
            textView.setText(contactUsDetails.getValue());

            textView = itemView.findViewById(R.id.adapter_contact_us_textView);
            // The listener is set again on every bind, so it reads the text of whatever value the
            // row currently shows.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    setIntent(new Intent("android.intent.action.SENDTO"));
                    // The address is read back from the TextView, which bind filled from getValue;
                    // a value v becomes the URI "mailto:" followed by v.
                    intent.setData(Uri.parse("mailto:" + ((TextView) itemView.findViewById(R.id.adapter_contact_us_textView)).getText()));
                    // Uses the adapter's stored context, not the view's, to start the activity.
                    getContext().startActivity(intent);
                }
            });
        }

        @Nullable
        public final Intent getIntent() {
            return intent;
        }

        public final void setIntent(@Nullable Intent intent) {
            this.intent = intent;
        }

    }

    /**
     * Keeps the list reference as given; later changes to that list show up after the next bind.
     */
    public ContactUsAdapter(@NotNull Context context, @NotNull ArrayList<LContactUs> contactUsArrayList) {
        Intrinsics.checkNotNullParameter(context, "CUContext");
        Intrinsics.checkNotNullParameter(contactUsArrayList, "contactUsArrayList");
        this.context = context;
        this.contacts = contactUsArrayList;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NotNull ContactUsAdapter.ContactUsViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        LContactUs contactUs = contacts.get(i);
        Intrinsics.checkNotNullExpressionValue(contactUs, "contactUsArrayList[position]");
        holder.bind(contactUs, itemCount, i);
    }

    @Override
    public ContactUsViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_us, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ContactUsAdapter.ContactUsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        itemCount = this.contacts.size();
        return itemCount;
    }

    @Nullable
    public final Context getContext() {
        return this.context;
    }
}
