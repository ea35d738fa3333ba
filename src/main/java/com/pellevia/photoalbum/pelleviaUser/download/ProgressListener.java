/*
 * Callback that receives an image URL together with its bitmap.
 */
package com.pellevia.photoalbum.pelleviaUser.download;

import android.graphics.Bitmap;

public
interface ProgressListener {
  
  void setPercent(String imageUrl, Bitmap bmp);
}
