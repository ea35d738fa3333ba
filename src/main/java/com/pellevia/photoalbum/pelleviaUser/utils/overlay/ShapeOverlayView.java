/*
 * Dims its whole area with backgroundOverlayColor and then lets each OverlayShape draw over it, in
 * list order, on every onDraw. Shapes are supplied through setShapes or the list returned by
 * getShapes.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShapeOverlayView extends View {
  /**
   * Out of 255, so the default is black at roughly 78% opacity.
   */
  private static final int DEFAULT_OVERLAY_ALPHA = 200 ;
  private int backgroundOverlayColor;
  private List<OverlayShape> shapes;

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The fill is painted first so that shapes can draw over it or erase parts of it.
    canvas.drawColor(this.backgroundOverlayColor);
    // The list is used as it was set, so a null passed to setShapes makes this throw on the next
    // draw.
    List<OverlayShape> shapes = this.shapes;

    Iterator<OverlayShape> iterator = shapes.iterator();

    while (iterator.hasNext()) {
      OverlayShape shape = iterator.next();
      shape.draw(canvas);
    }

  }

  public final int getBackgroundOverlayColor() {
    return this.backgroundOverlayColor;
  }

  /**
   * This does not invalidate the view, so the new colour appears only on the next redraw.
   */
  public final void setBackgroundOverlayColor(int backgroundOverlayColor) {
    this.backgroundOverlayColor = backgroundOverlayColor;
  }

  public final List<OverlayShape> getShapes() {
    return this.shapes;
  }

  public final void setShapes(List<OverlayShape> shapes) {
    this.shapes = shapes;
  }

  private final void initView() {
    this.shapes = new ArrayList<>();
    this.setDrawingCacheEnabled(true);

    if (Build.VERSION.SDK_INT>=11) {
      // 1 is View.LAYER_TYPE_SOFTWARE, which renders the view into its own offscreen bitmap so
      // that erasing paints clear pixels in this layer only. The check matches API 11, where
      // setLayerType first appeared.
      this.setLayerType(1, null);
    }

  }

  public ShapeOverlayView(Context context) {
    super(context);
    this.backgroundOverlayColor = Color.argb(DEFAULT_OVERLAY_ALPHA, 0, 0, 0);
    this.initView();
  }
}
