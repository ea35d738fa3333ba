/*
 * Lists contact values as tappable rows and hands the tapped value to a caller-supplied
 * PhoneClickListener. The caller must call setPhoneListener before any row is tapped, because
 * getPhoneListener throws if the listener was never set. getItemCount stores the list size in
 * itemCount, and onBindViewHolder passes that count to bind. bind uses it to give every row except
 * the last a bottom border drawable.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ContactPhoneAdapter extends RecyclerView.Adapter<ContactPhoneAdapter.ContactPhoneViewHolder> {

    @Nullable
    private Context context;
    @NotNull
    private ArrayList<LContactUs> contacts;
    @NotNull
    public PhoneClickListener phoneListener;
    /**
     * Refreshed only by getItemCount; bind relies on this cached value to recognise the last row.
     */
    private int itemCount;

    /**
     * Receives the raw value text of the tapped row.
     */
    public interface PhoneClickListener {
        void callOnClickListener(String number);
    }

    public final class ContactPhoneViewHolder extends RecyclerView.ViewHolder {

        public ContactPhoneViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind(@NotNull LContactUs contactUsDetails, int count, int position) {
            Intrinsics.checkNotNullParameter(contactUsDetails, "contactUsDetails");

            LinearLayout linearLayout = itemView.findViewById(R.id.adapter_contact_us_linearLayout);
            Intrinsics.checkNotNullExpressionValue(linearLayout, "itemView.adapter_contact_us_linearLayout");
            // With 3 contacts, count is 3: positions 0 and 1 get the border and position 2 does
            // not. The last row's background is cleared explicitly because a recycled view may
            // still carry the border from an earlier position.
            if (position != count - 1) {
                linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bottom_border));
            } else {
                linearLayout.setBackground(null);
            }

            TextView textView = itemView.findViewById(R.id.adapter_contact_us_textView);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.adapter_contact_us_textView");
            textView.setText(contactUsDetails.getValue());

            textView = itemView.findViewById(R.id.adapter_contact_us_textView);
            // The listener is replaced on every bind, so a tap sends the value of the contact now
            // bound to this row.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    getPhoneListener().callOnClickListener(contactUsDetails.getValue());
                }
            });
        }
    }

    @NotNull
    public final PhoneClickListener getPhoneListener() {
        // If setPhoneListener has not been called, this throws an
        // UninitializedPropertyAccessException instead of returning null.
        PhoneClickListener phoneClickListener = this.phoneListener;
        if (phoneClickListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("phoneListener");
        }
        return phoneClickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NotNull ContactPhoneAdapter.ContactPhoneViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        LContactUs contactUs = contacts.get(i);
        Intrinsics.checkNotNullExpressionValue(contactUs, "contactUsArrayList[position]");
        holder.bind(contactUs, itemCount, i);
    }

    @Override
    public ContactPhoneViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates with the parent's context, not the stored one; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_us, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ContactPhoneAdapter.ContactPhoneViewHolder(view);
    }

    public final void setPhoneListener(@NotNull PhoneClickListener clickListener) {
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        this.phoneListener = clickListener;
    }

    /**
     * The activity argument is not stored; only the context and the list reference are kept.
     */
    public ContactPhoneAdapter(@NotNull Context context, @NotNull ArrayList<LContactUs> contactUsArrayList, @NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(context, "CUContext");
        Intrinsics.checkNotNullParameter(contactUsArrayList, "contactUsArrayList");
        this.context = context;
        this.contacts = contactUsArrayList;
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
