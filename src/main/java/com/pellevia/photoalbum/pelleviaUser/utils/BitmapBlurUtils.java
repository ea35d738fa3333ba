/*
 * Returns a blurred, smaller copy of a bitmap: it scales the image to 40% in each dimension, then
 * runs a RenderScript Gaussian blur of radius 9.5 into a new bitmap.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class BitmapBlurUtils {
    public static final BitmapBlurUtils INSTANCE = new BitmapBlurUtils();
    public static final BitmapBlurUtils instance = INSTANCE;

    private BitmapBlurUtils() {
    }

    public static Bitmap blur(Context context, Bitmap image) {
        // A 1000x500 image becomes 400x200; each side must be at least 2 pixels, since 1*0.4
        // rounds to 0, a size createScaledBitmap rejects.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, Math.round(((float) image.getWidth()) * 0.4f), Math.round(((float) image.getHeight()) * 0.4f), false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation input = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation output = Allocation.createFromBitmap(rs, outputBitmap);
        intrinsicBlur.setRadius(9.5f);
        intrinsicBlur.setInput(input);
        intrinsicBlur.forEach(output);
        // The result is copied back before the allocations, script and context are destroyed
        // below, which releases their native resources.
        output.copyTo(outputBitmap);
        input.destroy();
        output.destroy();
        intrinsicBlur.destroy();
        rs.destroy();
        return outputBitmap;
    }
}
