/*
 * Stand-in for scwang90's MultiWaveHeader (com.scwang.wave, not on Maven Central): a header band
 * drawn as two overlapping waves in the theme's primary colours.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.waveAnimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellevia.photoalbum.pelleviaUser.R;

public class MultiWaveHeader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int backColor;
    private final int frontColor;

    public MultiWaveHeader(Context context) {
        this(context, null);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontColor = ContextCompat.getColor(context, R.color.colorPrimary);
        backColor = (frontColor & 0x00FFFFFF) | 0x80000000;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWave(canvas, backColor, 0.55f, 0f);
        drawWave(canvas, frontColor, 0.7f, (float) Math.PI / 2);
    }

    /** Fills from the top down to a sine wave whose middle is at level (a fraction of the height). */
    private void drawWave(Canvas canvas, int color, float level, float phase) {
        int width = getWidth();
        int height = getHeight();
        float amplitude = height * 0.12f;
        path.reset();
        path.moveTo(0, 0);
        for (int x = 0; x <= width; x += 4) {
            float y = height * level + amplitude * (float) Math.sin(2 * Math.PI * x / Math.max(width, 1) + phase);
            path.lineTo(x, y);
        }
        path.lineTo(width, 0);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
