/*
 * An adapter that always reports zero items, so a RecyclerView using it shows nothing. Its holder
 * creation would only supply a blank View.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new RecyclerView.ViewHolder(new View(parent.getContext())) {
      };
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
   }

   @Override
   public int getItemCount() {
      return 0;
   }
}
