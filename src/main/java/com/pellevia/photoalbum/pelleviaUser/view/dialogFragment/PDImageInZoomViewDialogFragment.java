/*
 * Shows one pre-designed album image full-screen in a zoomable view. Before the view is created,
 * the caller must supply the image record and a loaded flag through setImageInBitmap or the two
 * setters. onCreateView first looks for a local encrypted copy under the external files directory
 * and decrypts it. If there is none, the flag is true and the device is online, it loads the
 * original URL with Picasso and shows the logo meanwhile. onStart stretches the window to match
 * its parent. onResume and onConfigurationChanged then call setView, which sets the width to the
 * display width and centres it. The close icon dismisses the dialog.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.adapter.TouchImageView;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages;
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.Objects;

public final class PDImageInZoomViewDialogFragment extends DialogFragment {

    /**
     * Set in onAttach. onCreateDialog and onCreateView require it to be non-null.
     */
    private Context mContext;
    /**
     * Must be set before onCreateView, which reads its name, extension and URL without a null
     * check.
     */
    private PreDesignedAlbumImages preDesignedAlbumImages;
    /**
     * Boxed value. It must be set whenever the local file is missing, because the else-if in
     * onCreateView unboxes it.
     */
    private Boolean isLoaded;
    private View view1;

    public final Context getMContext() {
        return mContext;
    }

    public final PreDesignedAlbumImages getPreDesignedAlbumImages() {
        return preDesignedAlbumImages;
    }

    public final View getView1() {
        return view1;
    }

    public final Boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setView();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Built on the attached context, so onAttach must have run before the dialog is created.
        Dialog builder = new Dialog(Objects.requireNonNull(mContext));
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(rl);

        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Match-parent in both directions at creation time. onStart and setView later adjust it.
        builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FLAG_SECURE blocks screenshots of the enlarged image and keeps it off non-secure
        // displays.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        view1 = inflater.inflate(R.layout.fragment_image_in_zoom_view, container, false);

        // filesDir is null when there is no context or external storage is unavailable. File(null,
        // name) then treats fileName as a relative path.
        File filesDir = mContext != null ? mContext.getExternalFilesDir(null) : null;
        String fileName;
        // The path is "<main folder>/<image><extension>". For example, folder "Album", image "p12"
        // and extension ".jpg" give "Album/p12.jpg".
        fileName = getString(R.string.main_folder_name) + "/" + preDesignedAlbumImages.getPdAlbumImagesImage() + preDesignedAlbumImages.getPdAlbumImagesExtension();
        File imageFile = new File(filesDir, fileName);
        // A local copy takes priority over the network. It is stored encrypted and decoded into a
        // Bitmap before display.
        if (imageFile.exists()) {
            ((TouchImageView) view1.findViewById(R.id.zoomableImageView)).setImageBitmap(EncryptAndDecryptFiles.instance.decodeEncryptedBitmap(imageFile, Objects.requireNonNull(mContext)));
        } else if (isLoaded) {
            if (ConnectivityHelper.instance.isOnline(Objects.requireNonNull(mContext))) {
                // A null or empty URL skips loading, so the view keeps whatever its layout
                // defines.
                if (preDesignedAlbumImages.getPdAlbumImagesOriginalUrl() != null && !preDesignedAlbumImages.getPdAlbumImagesOriginalUrl().isEmpty()) {
                    RequestCreator requestCreator = Picasso.get().load(preDesignedAlbumImages.getPdAlbumImagesOriginalUrl());
                    // The app logo is shown until Picasso finishes loading.
                    requestCreator.placeholder(R.drawable.logo);
                    requestCreator.into((TouchImageView) view1.findViewById(R.id.zoomableImageView), new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            }
        }
        ((ImageView) view1.findViewById(R.id.fragment_image_in_zoom_view_close_icon)).setOnClickListener(view -> dismiss());
        return view1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog. onResume then narrows the width to the
        // display width.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onResume() {
        // Resizes the window before super.onResume. For example, a display reported as 1080 px
        // wide gives a 1080 × MATCH_PARENT window.
        setView();
        super.onResume();
    }

    /**
     * Sets the record and flag in one call and must happen before the dialog is shown.
     */
    public final void setImageInBitmap(PreDesignedAlbumImages preDesignedAlbumImages, boolean isLoaded) {
        this.preDesignedAlbumImages = preDesignedAlbumImages;
        this.isLoaded = isLoaded;
    }

    public final void setLoaded(Boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final void setPreDesignedAlbumImages(PreDesignedAlbumImages preDesignedAlbumImages) {
        this.preDesignedAlbumImages = preDesignedAlbumImages;
    }

    /**
     * Reads the display size through the window manager. getDialog must be non-null, which holds
     * once onCreateDialog has run.
     */
    public final void setView() {
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(width * 1, height);
        window.setGravity(Gravity.CENTER);
    }

    public final void setView1(View view1) {
        this.view1 = view1;
    }
}
