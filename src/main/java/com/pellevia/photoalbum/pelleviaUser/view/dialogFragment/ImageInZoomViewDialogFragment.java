/*
 * Shows a stored image full screen in a zoomable view with a close icon. Before the view is built,
 * the caller passes a name and an extension through setImageInBitmap or the setters. onCreateView
 * joins them under the main folder in the app's external files directory and hands that file to
 * EncryptAndDecryptFiles to decode into a bitmap. The dialog is built in onCreateDialog from the
 * attached context. Its window is set to match parent in onStart, then setView gives it the full
 * display width with match-parent height, centred, on each resume and each configuration change.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.adapter.TouchImageView;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles;

import java.io.File;

public final class ImageInZoomViewDialogFragment extends DialogFragment {

    private View view1;
    private Context mContext;
    /**
     * File name without the extension. It is joined directly to mExtension, so name "a" with
     * extension ".jpg" gives "<main folder>/a.jpg", while an extension without its dot gives
     * "aJPG"-style names.
     */
    private String imageName;
    private String mExtension;

    public final String getImageName() {
        return imageName;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final String getMExtension() {
        return mExtension;
    }

    public final View getView1() {
        return view1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs setView before the superclass handles the change, so the width follows the rotated
        // display.
        setView();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity dialog = getActivity();

        RelativeLayout mainLayout = new RelativeLayout(dialog);
        ViewGroup.LayoutParams dialogLayout = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mainLayout.setLayoutParams(dialogLayout);
        // Built from mContext, which onAttach sets, so this relies on attach having run first, as
        // the fragment lifecycle ensures.
        Dialog imageInZoomViewDialogFragment = new Dialog(mContext);
        imageInZoomViewDialogFragment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageInZoomViewDialogFragment.setContentView(mainLayout);
        imageInZoomViewDialogFragment.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageInZoomViewDialogFragment.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        return imageInZoomViewDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Block screenshots and screen recording of the dialog
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        view1 = inflater.inflate(R.layout.fragment_image_in_zoom_view, container, false);

        Context context = getContext();
        // Without a context, drawablePath is null and new File treats the relative path on its
        // own, outside the external files directory.
        File drawablePath = context != null ? context.getExternalFilesDir(null) : null;
        File file = new File(drawablePath, getString(R.string.main_folder_name) + "/" + imageName + mExtension);
        // Both branches decode the same file, and the missing-file branch only adds a debug log.
        // What happens for an absent file therefore depends on decodeEncryptedBitmap.
        if (file.exists()) {
            ((TouchImageView) view1.findViewById(R.id.zoomableImageView))
                    .setImageBitmap(EncryptAndDecryptFiles.instance.decodeEncryptedBitmap(file, getContext()));
        } else {
            AppUtils.instance.logDebug("ImageInZoomViewDialogFragment :", "File " + imageName + " not exists");
            ((TouchImageView) view1.findViewById(R.id.zoomableImageView))
                    .setImageBitmap(EncryptAndDecryptFiles.instance.decodeEncryptedBitmap(file, getContext()));
        }
        ((ImageView) view1.findViewById(R.id.fragment_image_in_zoom_view_close_icon)).setOnClickListener(v ->
                dismiss());
        return view1;
    }

    @Override
    public void onResume() {
        setView();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so this match-parent size is then replaced by setView's
        // explicit display width.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Stores both parts of the file name but does not load the bitmap, which happens in
     * onCreateView. Call it before the fragment is shown.
     */
    public final void setImageInBitmap(String imageName, String extension) {
        this.imageName = imageName;
        this.mExtension = extension;
    }

    public final void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final void setMExtension(String mExtension) {
        this.mExtension = mExtension;
    }

    // Sizes the dialog to the full display width and height, centred
    public final void setView() {
        // Reads the display size on each call, so after a rotation size.x is the new width. The
        // height stays match-parent rather than a measured value. getDialog() must be non-null, so
        // this is only usable while the dialog exists.
        Window window = getDialog().getWindow();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        window.setLayout(size.x, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    public final void setView1(View view1) {
        this.view1 = view1;
    }
}
