/*
 * Binds predesigned album images into cards, preferring a locally stored encrypted copy and
 * falling back to loading the original URL with Picasso. For each position, onBindViewHolder
 * builds the expected file path under the app's external files folder and decrypts and shows the
 * file if it exists. Otherwise it shows a try-to-connect message, a loading message or the remote
 * image, depending on showLoading and the URL. A failed remote load calls the
 * AlbumFragmentCallback to refresh image URLs. Each AlbumViewHolder also writes its reject image
 * view and three layouts into the adapter's shared fields when it is created.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import androidx.paging.PagedListAdapter;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumFragmentCallback;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

/** RecyclerView adapter that shows the reject images of a predesigned album. */
public final class AlbumAdapter extends PagedListAdapter<PreDesignedAlbumImages, AlbumAdapter.AlbumViewHolder> {

    /**
     * Stores the context, listener and showLoading flag that onBindViewHolder reads later; the
     * context is needed at bind time to find the files folder and the string resources.
     */
    public AlbumAdapter(Context context, AlbumFragmentCallback listener, boolean showWaiting, boolean showReject, boolean showLoading, int imageCount, float singlePdWidth) {
        // Items are matched by getPdAlbumImagesId, and their contents are judged equal whenever
        // that id matches, so two entries with the same id count as unchanged even if their image
        // name or URL differs.
        super(new DiffUtil.ItemCallback<PreDesignedAlbumImages>() {

            @Override
            public boolean areItemsTheSame(PreDesignedAlbumImages oldItem, PreDesignedAlbumImages newItem) {
                return oldItem.getPdAlbumImagesId() == newItem.getPdAlbumImagesId();
            }

            @Override
            public boolean areContentsTheSame(PreDesignedAlbumImages oldItem, PreDesignedAlbumImages newItem) {
                return oldItem.getPdAlbumImagesId() == newItem.getPdAlbumImagesId();
            }
        });
        this.context = context;
        this.listener = listener;
        this.showLoading = showLoading;
        new DatabaseHelper(this.context);
        PelleviaDB.getInstance(this.context).getPelleviaDao();
    }

    private Context context;
    private AlbumFragmentCallback listener;
    /**
     * Set by every AlbumViewHolder constructor, so once several holders exist these fields point
     * at the views of the last holder created, not at any particular bound row.
     */
    private ImageView rejectImageView;
    private boolean showLoading;
    private ConstraintLayout selectBackgroundLayout;
    private ConstraintLayout waitBackgroundLayout;
    private ConstraintLayout rejectForegroundLayout;

    public final Context getContext() {
        return context;
    }

    public final ConstraintLayout getRejectForegroundLayout() {
        return rejectForegroundLayout;
    }

    public final void setRejectForegroundLayout(ConstraintLayout rejectForegroundLayout) {
        this.rejectForegroundLayout = rejectForegroundLayout;
    }

    public final ImageView getRejectImageView() {
        return rejectImageView;
    }

    public final void setRejectImageView(ImageView rejectImageView) {
        this.rejectImageView = rejectImageView;
    }

    public final AlbumFragmentCallback getListener() {
        return listener;
    }

    public final ConstraintLayout getSelectBackgroundLayout() {
        return selectBackgroundLayout;
    }

    public final void setSelectBackgroundLayout(ConstraintLayout selectBackgroundLayout) {
        this.selectBackgroundLayout = selectBackgroundLayout;
    }

    public final ConstraintLayout getWaitBackgroundLayout() {
        return waitBackgroundLayout;
    }

    public final void setWaitBackgroundLayout(ConstraintLayout waitBackgroundLayout) {
        this.waitBackgroundLayout = waitBackgroundLayout;
    }

    /**
     * Takes effect only for rows bound afterwards; rows already on screen keep their current
     * message until they are bound again.
     */
    public final void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, int position) {
        try {
            // A null item ends the bind before any view is touched, so a recycled holder keeps
            // whatever it showed before.
            if (getItem(position) == null) {
                return;
            }
            holder.setItem(getItem(position));
            PreDesignedAlbumImages pdImage = getItem(position);
            // The folder path is the external files dir, a slash, the main folder name string and
            // a trailing slash, e.g. dir /d and folder name F give /d/F/. When getExternalFilesDir
            // returns null, the text null is appended in its place.
            StringBuilder folderPath = new StringBuilder();
            File externalFilesDir = context.getExternalFilesDir(null);
            String photoAlbum = folderPath.append(externalFilesDir != null ? externalFilesDir.toString() : null).append("/").append(context.getString(R.string.main_folder_name)).append("/").toString();
            StringBuilder imagePath = new StringBuilder();
            File imageFile;

            if (pdImage != null) {
                // The file name is the image name followed directly by the extension with no
                // separator, so image a and extension .jpg give /d/F/a.jpg; any dot must come from
                // the stored extension.
                imageFile = new File(photoAlbum, imagePath.append(pdImage.getPdAlbumImagesImage()).append(pdImage.getPdAlbumImagesExtension()).toString());
            } else {
                return;
            }
            AppUtils.INSTANCE.logDebug("PDWaitImagesAdapter: ", String.valueOf(pdImage));
            // A local copy takes precedence over the network: when the file exists it is shown and
            // no URL is consulted.
            if (imageFile.exists()) {
                // decodeEncryptedBitmap turns the encrypted file into the bitmap for the reject
                // image view, and the message text is then hidden so that only the image shows.
                EncryptAndDecryptFiles fileEncryptor = EncryptAndDecryptFiles.INSTANCE;

                ((ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView)).setImageBitmap(fileEncryptor.decodeEncryptedBitmap(imageFile, context));
                holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView).setVisibility(View.GONE);
                // The holder is marked selected once an image is on screen, here from the local
                // file and in onSuccess after a network load.
                holder.setSelected(true);
            } else {
                // With showLoading false and no local file, the row shows the try-to-connect text
                // and no download is attempted.
                if (!showLoading) {
                    {
                        holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView).setVisibility(View.GONE);
                        holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView).setVisibility(View.VISIBLE);
                        ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView)).setText(context.getString(R.string.try_to_connect));
                        return;
                    }
                }

                // A null URL gives nothing to fetch, so the loading text is shown in place of the
                // image before returning.
                if (pdImage.getPdAlbumImagesOriginalUrl() == null) {
                    holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView).setVisibility(View.VISIBLE);
                    ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView)).setText(context.getString(R.string.loading));
                    return;
                }
                // An empty URL gives nothing to fetch, so the loading text is shown in place of
                // the image.
                if (pdImage.getPdAlbumImagesOriginalUrl().length() == 0) {
                    holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView).setVisibility(View.VISIBLE);
                    ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView)).setText(context.getString(R.string.loading));
                } else {
                    holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView).setVisibility(View.VISIBLE);
                    // Picasso loads asynchronously into the reject image view, and the callbacks
                    // below run later, when the load finishes.
                    Picasso.get().load(pdImage.getPdAlbumImagesOriginalUrl()).into((ImageView) holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView), new Callback() {
                        @Override
                        public void onError(Exception e) {
                            holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView).setVisibility(View.VISIBLE);
                            ((TextView) holder.itemView.findViewById(R.id.adapter_predesigned_reject_images_message_textView)).setText(context.getString(R.string.loading));
                            AppUtils.INSTANCE.logDebug("PDWaitImagesAdapter: ", "onBindViewHolder() Picasso : " + e.getMessage() + ": " + e);
                            listener.refreshImageUrl();
                        }

                        @Override
                        public void onSuccess() {
                            // Success only marks the holder selected, because visibility was
                            // already set before the load began.
                            holder.setSelected(true);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // binding failures are logged and the reject image is cleared when it can be found
            AppUtils.INSTANCE.logDebug("PDWaitImagesAdapter: ", "onBindViewHolder() : " + e.getMessage() + ": " + e);
            View rejectView = holder.itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView);
            if (rejectView instanceof ImageView) {
                ((ImageView) rejectView).setImageDrawable(null);
            }
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is still passed so that layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_predesigned_reject_images, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * An inner, non-static class, so its constructor can write the adapter's view fields; it also
     * keeps its own aliases of the three layouts and the bound item.
     */
    public final class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public AlbumViewHolder(View itemView) {
            super(itemView);
            // These four assignments overwrite the adapter-level fields each time a holder is
            // created, not each time one is bound.
            rejectImageView = (ImageView) itemView.findViewById(R.id.adapter_predesigned_album_reject_imageView);
            selectBackgroundLayout = (ConstraintLayout) itemView.findViewById(R.id.r_select_background_constraint);
            waitBackgroundLayout = (ConstraintLayout) itemView.findViewById(R.id.r_wait_background_constraint);
            rejectForegroundLayout = (ConstraintLayout) itemView.findViewById(R.id.reject_foreground_constraint);
            // The holder's own fields alias the same layouts: the clickable layout is the reject
            // foreground, the select image is the select background and the wait image is the wait
            // background.
            mSingleAlbumClickableLayout = rejectForegroundLayout;
            selectAlbumSelectImage = selectBackgroundLayout;
            selectAlbumWaitImage = waitBackgroundLayout;
        }

        private PreDesignedAlbumImages item;
        /**
         * Starts false, and the adapter only ever sets it to true, once an image has been
         * displayed.
         */
        private boolean selected;
        private ConstraintLayout mSingleAlbumClickableLayout;
        private ConstraintLayout selectAlbumSelectImage;
        private ConstraintLayout selectAlbumWaitImage;

        public final void setItem( PreDesignedAlbumImages item) {
            this.item = item;
        }

        public final ConstraintLayout getMSingleAlbumClickableLayout() {
            return mSingleAlbumClickableLayout;
        }

        public final PreDesignedAlbumImages getItem() {
            return item;
        }

        public final ConstraintLayout getSelectAlbumSelectImage() {
            return selectAlbumSelectImage;
        }

        public final ConstraintLayout getSelectAlbumWaitImage() {
            return selectAlbumWaitImage;
        }

        public final boolean isSelected() {
            return selected;
        }

        public final void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Returning true marks the long press as handled, so the view does not go on to treat it
         * as a click.
         */
        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }

}
