/*
 * Declares one method that returns a Bitmap for a given image path.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.graphics.Bitmap;

public interface DecryptedImageSource {
    Bitmap getDecryptedImageBitmap(String imagePath);
}
