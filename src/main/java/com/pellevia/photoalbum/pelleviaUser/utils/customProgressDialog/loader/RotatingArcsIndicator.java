/*
 * Draws a loading indicator made of a filled centre circle that pulses in size, surrounded by two
 * opposite stroked arcs that breathe and spin. createAnimators builds three endless one-second
 * ValueAnimators. Each one writes its current value into rotationAngle, arcScale or circleScale
 * and requests a redraw, and draw reads those three fields to place the shapes. All three floats
 * start at 0, so both shapes are scaled to nothing until the animators deliver their first values.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.customProgressDialog.loader;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.pellevia.photoalbum.pelleviaUser.utils.customProgressDialog.Indicator;

import java.util.ArrayList;

public class RotatingArcsIndicator extends Indicator {

  float rotationAngle;
  float arcScale;
  float circleScale;

  @Override public void draw(Canvas canvas, Paint paint) {
    float halfWidth = getWidth() / 2;
    float halfHeight = getHeight() / 2;

    canvas.save();
    canvas.translate(halfWidth, halfHeight);
    // The circle's scale sits inside save/restore so that its pulse does not carry over to the
    // arcs drawn below.
    canvas.scale(circleScale, circleScale);
    paint.setStyle(Paint.Style.FILL);
    // The radius is a fifth of the width before scaling, so a 100px-wide view gives a radius of
    // 20px that shrinks to 6px at the 0.3 scale.
    canvas.drawCircle(0, 0, halfWidth / 2.5f, paint);
    canvas.restore();

    canvas.translate(halfWidth, halfHeight);
    canvas.scale(arcScale, arcScale);
    canvas.rotate(rotationAngle);
    paint.setStrokeWidth(3);
    paint.setStyle(Paint.Style.STROKE);

    // Each arc sweeps 90°, covering 225–315° and 45–135°, so the two arcs face each other with 90°
    // gaps between them.
    float[] startAngles = new float[] {225, 45};

    for (int i = 0; i < 2; i++) {
      // After the translate the origin is the view centre, so this oval is the view's bounds inset
      // by 12px on every side.
      canvas.drawArc(new RectF(-halfWidth + 12, -halfHeight + 12, halfWidth - 12, halfHeight - 12),
          startAngles[i], 90, false, paint);
    }
  }

  @Override public ArrayList<ValueAnimator> createAnimators() {

    ValueAnimator animCircle = ValueAnimator.ofFloat(1f, 0.3f, 1f);
    animCircle.setDuration(1000);
    animCircle.setRepeatCount(ValueAnimator.INFINITE);
    addUpdateListener(animCircle, new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        circleScale = (float) animation.getAnimatedValue();
        postInvalidate();
      }
    });

    ValueAnimator animArc = ValueAnimator.ofFloat(1f, 0.6f, 1f);

    animArc.setDuration(1000);
    animArc.setRepeatCount(ValueAnimator.INFINITE);
    addUpdateListener(animArc, new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        arcScale = (float) animation.getAnimatedValue();
        postInvalidate();
      }
    });

    // One full turn per cycle, and 360 equals 0, so restarting produces no visible jump.
    ValueAnimator animRotate = ValueAnimator.ofFloat(0, 180, 360);
    animRotate.setDuration(1000);
    animRotate.setRepeatCount(ValueAnimator.INFINITE);
    addUpdateListener(animRotate, new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        rotationAngle = (float) animation.getAnimatedValue();
        postInvalidate();
      }
    });

    ArrayList<ValueAnimator> animators = new ArrayList<>();
    animators.add(animCircle);
    animators.add(animArc);
    animators.add(animRotate);
    return animators;
  }

}
