/*
 * Part of the page-curl stand-in (harism's android-page-curl CurlPage, not on Maven Central; see
 * CurlView): the two sides of one page, each a bitmap or a plain colour.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.curl;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private int frontColor = Color.WHITE;
    private int backColor = Color.WHITE;

    /** Shows the bitmap on the given side(s). */
    public void setBitmap(Bitmap bitmap, int side) {
        if ((side & SIDE_FRONT) != 0) frontBitmap = bitmap;
        if ((side & SIDE_BACK) != 0) backBitmap = bitmap;
    }

    /** Shows a plain colour on the given side(s) in place of a bitmap. */
    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            frontColor = color;
            frontBitmap = null;
        }
        if ((side & SIDE_BACK) != 0) {
            backColor = color;
            backBitmap = null;
        }
    }

    public Bitmap getBitmap(int side) {
        return side == SIDE_BACK ? backBitmap : frontBitmap;
    }

    public int getColor(int side) {
        return side == SIDE_BACK ? backColor : frontColor;
    }

    public void reset() {
        frontBitmap = null;
        backBitmap = null;
        frontColor = Color.WHITE;
        backColor = Color.WHITE;
    }
}
