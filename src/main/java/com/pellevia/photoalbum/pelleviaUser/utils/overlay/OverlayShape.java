/*
 * Abstract base for the shapes that ShapeOverlayView draws over its dimmed background, each
 * subclass supplying its own draw. The constructor prepares an erasing paint and a translucent
 * grey shadow paint.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public abstract class OverlayShape {
  private int clearColor = Color.argb(0, 0, 0, 0);
  private int shadowColor = Color.parseColor("#AA999999");
  private Paint clearPaint = new Paint();
  private final Paint shadowPaint;

  public abstract void draw(Canvas canvas);

  public OverlayShape(){
    super();
    this.clearPaint.setColor(this.clearColor);
    this.clearPaint.setAntiAlias(true);
    // The source colour has alpha 0, and DST_ATOP takes the result alpha from the source, so
    // shapes drawn with this paint erase the underlying pixels and cut holes in the overlay.
    this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(this.shadowColor);
    this.shadowPaint = paint;
  }
}
