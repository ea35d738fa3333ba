/*
 * Shows event videos as rows with a name, a thumbnail cover and a play icon. Each bind loads a
 * thumbnail, derived from the video URL by AppUtils, asynchronously with Picasso. When the image
 * arrives, the row's look depends on publish status: 0 shows a blurred cover and a status overlay,
 * and any other value shows the plain cover and a play icon. Tapping opens ShowEventVideoActivity
 * with the URL only when the status is 1. setVideos swaps the whole list and redraws all rows.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventsVideosData;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.BitmapBlurUtils;
import com.pellevia.photoalbum.pelleviaUser.view.activity.ShowEventVideoActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public final class EventVideosAdapter extends RecyclerView.Adapter<EventVideosAdapter.EventVideoViewHolder> {
    /**
     * The caller's list is held by reference; the constructor or setVideos replaces it.
     */
    private ArrayList<EventsVideosData> videos;
    /**
     * Passed to every bind; it supplies the assets for the icon font, the context for the blur and
     * the context that starts the video screen.
     */
    private Context context;

    @Override
    public EventVideosAdapter.EventVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_show_event_videos, parent, false);
        return new EventVideosAdapter.EventVideoViewHolder(view);
    }

    /**
     * Replaces the whole list and signals a full data change, so every visible row is rebound.
     */
    public final void setVideos(ArrayList<EventsVideosData> listOfVideos) {
        this.videos = listOfVideos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Size of the current list; a null list from the constructor or setVideos throws here.
        return this.videos.size();
    }

    @Override
    public void onBindViewHolder(EventVideosAdapter.EventVideoViewHolder holder, int position) {
        holder.bind(this.videos.get(position), this.context);
    }

    public EventVideosAdapter(ArrayList<EventsVideosData> listOfVideos, Context context) {
        super();
        this.videos = listOfVideos;
        this.context = context;
    }

    public final class EventVideoViewHolder extends RecyclerView.ViewHolder {
        private Target target;
        public final void bind(EventsVideosData obj, Context context) {
            TextView nameView = (TextView) this.itemView.findViewById(R.id.adapter_show_video_name_textView);
            nameView.setText(obj.getName());
            AppUtils appUtils = AppUtils.instance;
            String url = appUtils.getYoutubeThumbnailUrl(obj.getUrl());
            obj.getPublishStatus();
            // Kept so the anonymous callbacks below can reach this holder's item view.
            EventVideosAdapter.EventVideoViewHolder me = this;
            // The callbacks run after the load finishes, using the obj captured at this bind.
            if (target != null) {
                Picasso.get().cancelRequest(target);
            }
            Picasso.get().load(url).into(target = new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Both branches set the overlay and play icon visibility explicitly, so a
                    // recycled row never keeps the previous item's state.
                    if (obj.getPublishStatus() == 0) {
                        // Unpublished videos show a blurred cover
                        ImageView coverView = (ImageView) me.itemView.findViewById(R.id.adapter_event_video_cover_imageView1);
                        coverView.setImageBitmap(BitmapBlurUtils.instance.blur(context, bitmap));
                        // The overlay is shown and the play icon hidden, so an unpublished video
                        // offers no play cue.
                        ConstraintLayout statusLayout = (ConstraintLayout) me.itemView.findViewById(R.id.adapter_event_video_publish_status_ConstraintLayout1);
                        statusLayout.setVisibility(View.VISIBLE);
                        TextView playIcon = (TextView) me.itemView.findViewById(R.id.adapter_show_video_playIcon);
                        playIcon.setVisibility(View.GONE);
                    } else {
                        ((ImageView) me.itemView.findViewById(R.id.adapter_event_video_cover_imageView1)).setImageBitmap(bitmap);
                        ConstraintLayout statusLayout = (ConstraintLayout) me.itemView.findViewById(R.id.adapter_event_video_publish_status_ConstraintLayout1);
                        statusLayout.setVisibility(View.GONE);
                        TextView playIcon = (TextView) me.itemView.findViewById(R.id.adapter_show_video_playIcon);
                        playIcon.setVisibility(View.VISIBLE);

                    }

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // On load failure only status 0 changes the view, by showing its status
                    // layout; other rows keep whatever cover they already had.
                    if (obj.getPublishStatus() == 0) {
                        ConstraintLayout statusLayout = (ConstraintLayout) me.itemView.findViewById(R.id.adapter_event_video_publish_status_ConstraintLayout1);
                        statusLayout.setVisibility(View.VISIBLE);
                    }

                }
            });
            // The font is loaded from assets on every bind and applied to the play icon, so the
            // icon text renders in that font.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf");
            TextView playIcon = (TextView) this.itemView.findViewById(R.id.adapter_show_video_playIcon);
            playIcon.setTypeface(typeface);
            appUtils.logDebug("AdapterShowVideosList", String.valueOf(obj.getUrl()));
            // Status values other than 1, including 0, make the click do nothing.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (obj.getPublishStatus() == 1) {
                        Intent intent = new Intent(context, ShowEventVideoActivity.class);
                        // The activity receives the video URL under the "url" extra key.
                        intent.putExtra("url", obj.getUrl());
                        context.startActivity(intent);
                    }
                }
            });
        }

        public EventVideoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
