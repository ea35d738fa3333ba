/*
 * Shows a map of image-path pairs as RecyclerView items, each holding up to two images side by
 * side. Item positions map to 1-based string keys of the map, so it is expected to hold keys "1"
 * up to its size. Bitmaps come from an AlbumThumbnailListener set through setListener. The same
 * listener receives taps on either image, with the item position and that item's path list. An
 * empty path hides its image container, and a spacer appears whenever either slot is empty.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.ImageViewHolder> {
   /**
    * Null until setListener is called. While it is null, images are set to null bitmaps and taps
    * are ignored.
    */
   private AlbumThumbnailListener listener;
   private Context context;
   /**
    * Each value is a list whose entries 0 and 1 are image paths, where "" means no image for that
    * slot.
    */
   private LinkedHashMap<String, ArrayList<String>> imageMap;

   public ImageSliderAdapter(Context context, LinkedHashMap<String, ArrayList<String>> imageViewSliderActivityModel) {
      super();
      this.context = context;
      this.imageMap = imageViewSliderActivityModel;
      new DatabaseHelper(this.context);
   }

   public final AlbumThumbnailListener getListener() {
      return this.listener;
   }

   public final void setListener(AlbumThumbnailListener albumThumbnailDownloadCompletedListener) {
      this.listener = albumThumbnailDownloadCompletedListener;
   }

   public final void markSelected(Integer imgPosition) {
   }

   @Override
   public ImageSliderAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imageview_slider_recyclerview_resource, parent, false);
      return new ImageViewHolder(view);
   }

   @Override
   public void onBindViewHolder(ImageViewHolder holder, int position) {
      // The map is keyed by 1-based page numbers
      holder.bindImages(this.imageMap.get(String.valueOf(position + 1)), position);
   }

   @Override
   public int getItemCount() {
      // Logs the map size on every call; RecyclerView queries the count often, so this log
      // repeats.
      AppUtils.instance.logDebug("imageViewSliderActivityModel", String.valueOf(this.imageMap.size()));
      return this.imageMap.size();
   }

   public final class ImageViewHolder extends RecyclerView.ViewHolder {
      public ImageViewHolder(View itemView) {
         super(itemView);
      }

      /**
       * Needs at least two entries in imageList. With fewer, get(1) throws and the catch below
       * ends the bind, so views set before the failure keep their new state and later views keep
       * their old state.
       */
      public final void bindImages(final ArrayList<String> imageList, final int position) {
         try {
            // The spacer is hidden only when both paths are non-empty. If either is empty, it is
            // shown.
            if (!Intrinsics.areEqual(imageList.get(0), "") && !Intrinsics.areEqual(imageList.get(1), "")) {
               View spaceView = this.itemView.findViewById(R.id.space_view);
               spaceView.setVisibility(View.GONE);
            } else {
               this.itemView.findViewById(R.id.space_view).setVisibility(View.VISIBLE);
            }

            if (!Intrinsics.areEqual(imageList.get(0), "")) {
               ImageView firstImageView = (ImageView)this.itemView.findViewById(R.id.imageview_slider_recyclerview_resource_imageView1);
               AlbumThumbnailListener firstListener = ImageSliderAdapter.this.getListener();
               Bitmap bitmapcheckInitialImage;
               // With no listener the bitmap is null, which clears any image left in this recycled
               // view.
               if (firstListener != null) {
                  bitmapcheckInitialImage = firstListener.getBitmapListener(imageList.get(0));
               } else {
                  bitmapcheckInitialImage = null;
               }

               firstImageView.setImageBitmap(bitmapcheckInitialImage);
               this.itemView.findViewById(R.id.imageview_slider_recyclerView_resource_constraintLayout1).setVisibility(View.VISIBLE);
            } else {
               AppUtils.instance.logDebug("ImageViewSliderAdapter1:", "bind() inside 1 else");
               ConstraintLayout firstLayout = (ConstraintLayout)this.itemView.findViewById(R.id.imageview_slider_recyclerView_resource_constraintLayout1);
               firstLayout.setVisibility(View.GONE);
            }

            // Handles the second slot the same way as the first, each slot fetching its bitmap
            // separately through the listener.
            if (!Intrinsics.areEqual(imageList.get(1), "")) {
               ImageView secondImageView = (ImageView)this.itemView.findViewById(R.id.imageview_slider_recyclerview_resource_imageView2);
               AlbumThumbnailListener secondListener = ImageSliderAdapter.this.getListener();
               Bitmap secondBitmap = secondListener != null ? secondListener.getBitmapListener(imageList.get(1)) : null;
               secondImageView.setImageBitmap(secondBitmap);
               this.itemView.findViewById(R.id.imageview_slider_recyclerView_resource_constraintLayout2).setVisibility(View.VISIBLE);
            } else {
               AppUtils.instance.logDebug("ImageViewSliderAdapter1:", "bind() inside 2 else");
               ConstraintLayout secondLayout = (ConstraintLayout)this.itemView.findViewById(R.id.imageview_slider_recyclerView_resource_constraintLayout2);
               secondLayout.setVisibility(View.GONE);
            }

            // Click handlers are attached to both image views even when a slot is hidden. Both
            // handlers send the same position and the whole list, so these arguments do not say
            // which image was tapped.
            ImageView imageView = (ImageView)this.itemView.findViewById(R.id.imageview_slider_recyclerview_resource_imageView1);
            imageView.setOnClickListener(new OnClickListener() {
               @Override
               public final void onClick(View it) {
                  // position is the value captured at bind time, not a position looked up when the
                  // tap happens.
                  ImageSliderAdapter.this.markSelected(position);
                  AlbumThumbnailListener listener = ImageSliderAdapter.this.getListener();
                  if (listener != null) {
                     listener.singleImageClickListener(position, imageList);
                  }

               }
            });
            imageView = (ImageView)this.itemView.findViewById(R.id.imageview_slider_recyclerview_resource_imageView2);
            imageView.setOnClickListener(new OnClickListener() {
               @Override
               public final void onClick(View it) {
                  ImageSliderAdapter.this.markSelected(position);
                  AlbumThumbnailListener listener = ImageSliderAdapter.this.getListener();
                  if (listener != null) {
                     listener.singleImageClickListener(position, imageList);
                  }

               }
            });
         } catch (Exception e) {
            // Binding failures (e.g. a missing image list) leave the item as it is
         }

      }
   }
}
