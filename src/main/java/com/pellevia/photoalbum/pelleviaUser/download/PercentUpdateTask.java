/*
 * Runnable that carries an image URL and bitmap and passes them to a listener when run.
 */
package com.pellevia.photoalbum.pelleviaUser.download;

import android.graphics.Bitmap;

/**
 * Passes an image URL and its bitmap to a {@link ProgressListener}.
 */

public final class PercentUpdateTask implements Runnable {
  private ProgressListener listener;
  private String imageUrl;
  private Bitmap bitmap;

  /**
   * Must be called before run. Until a URL is set, run does nothing.
   */
  public final void setImage(String imageUrl, Bitmap bmp) {
    this.imageUrl = imageUrl;
    bitmap = bmp;
  }

  public PercentUpdateTask(ProgressListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    ProgressListener progressListener = listener;
    // Skips silently when the listener or URL is null, but a set URL with a null bitmap throws
    // NullPointerException.
    if (progressListener != null && imageUrl != null) {
      if (bitmap!=null)
      progressListener.setPercent(imageUrl, bitmap);
      else
          throw new NullPointerException();
    }
  }
}
