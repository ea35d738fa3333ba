/*
 * Singleton helpers that measure heap headroom and bitmap cost in megabytes, where 1 MB is
 * 1,048,576 bytes (1.0485760E6F). Heap figures come from Runtime: the available amount is the
 * maximum heap minus the bytes in use, rather than freeMemory, because the heap can still grow up
 * to its maximum. Bitmap cost is estimated from the image bounds alone at 4 bytes per pixel, and
 * decodeSampledBitmap performs the actual downsampled decode.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.memory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.io.File;

public final class MemUtils {
  public static final MemUtils INSTANCE;
  private static final float bytesPerMb;
  private static final float bytesPerPixel;

  public final long logHeapMemory() {
    Runtime runtime = Runtime.getRuntime();
    long maxHeapSizeInBytes = runtime.maxMemory();
    long usedHeapSizeInBytes = runtime.totalMemory() - runtime.freeMemory();
    // For example, a max of 256 MB, a total of 100 MB and 40 MB free give 60 MB used and 196 MB
    // available.
    long available = maxHeapSizeInBytes - usedHeapSizeInBytes;

    AppUtils.instance.logDebug("MemUtils(): ",
        "calculateHeapMemory() MAX: " + ((float) maxHeapSizeInBytes) / bytesPerMb + " :: " +
            "TOTAL: " + runtime.totalMemory() / bytesPerMb + " :: " +
            "USED: " + usedHeapSizeInBytes / bytesPerMb + " :: AVAILABLE: " + available / bytesPerMb + " :: FREE: " + ((float) runtime.freeMemory() / bytesPerMb) + "");

    return available;

  }

  public final float getBytesPerMb() {
    return bytesPerMb;
  }

  public final float getMaxHeapMb() {
    return (float) Runtime.getRuntime().maxMemory() / bytesPerMb;
  }

  public final float getFreeHeapMb() {
    Runtime runtime = Runtime.getRuntime();
    // This is the same quantity as logHeapMemory's return value, but in MB and without logging.
    return this.getMaxHeapMb() - (float) (runtime.totalMemory() - runtime.freeMemory()) / bytesPerMb;
  }

  public final float estimateBitmapMemory(File file) {
    BitmapFactory.Options it = new BitmapFactory.Options();
    it.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
    // outHeight.
    BitmapFactory.decodeFile(file.getAbsolutePath(), it);
    // For example, a 4000×3000 image gives 12,000,000 × 4 = 48,000,000 bytes, which is about 45.8
    // MB.
    return it.outWidth * it.outHeight * bytesPerPixel / bytesPerMb;
  }

  public final Bitmap decodeSampledBitmap(int inSampleSize, File file) {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inJustDecodeBounds = false;
    // A value of 2 decodes at half the width and half the height, so about a quarter of the
    // memory.
    opts.inSampleSize = inSampleSize;
    return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
  }

  private MemUtils() {
    super();
  }

  static {
    INSTANCE = new MemUtils();
    bytesPerMb = 1.0485760E6F;
    bytesPerPixel = 4.0F;
  }
}
