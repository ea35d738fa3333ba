/*
 * Thumbnail callbacks: one returns a Bitmap directly for a URL string, and the other reports a
 * tapped position with its list of sub-image strings.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface AlbumThumbnailListener {

    //listener to get image
    Bitmap getBitmapListener(final String posisionUrl);

    //this is single image click listener
    void singleImageClickListener(final int position, final ArrayList<String> subImages);
}
