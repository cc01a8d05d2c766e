/*
 * Keeps the last 50 amplitudes in a fixed array that shifts left on each update. Each value is
 * drawn as a vertically centered bar whose height is the amplitude times the view height.
 */
package com.ralreno.tashuo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音波形：把最近的振幅（0到1）画成一排竖条，最新的在最右边
 */
public class WaveformView extends View {

    private static final int BAR_COUNT = 50;

    private final float[] amplitudes = new float[BAR_COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF6666);
    }

    public void updateAmplitude(float amplitude) {
        // Shifting drops the oldest value at index 0. Until 50 updates have arrived, the leftmost
        // bars stay at zero height.
        System.arraycopy(amplitudes, 1, amplitudes, 0, BAR_COUNT - 1);
        amplitudes[BAR_COUNT - 1] = amplitude;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (float) BAR_COUNT;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < BAR_COUNT; i++) {
            float half = amplitudes[i] * getHeight() / 2;
            float left = i * barWidth;
            // Each bar fills the middle half of its slot. For example, a 500 px wide view gives 10
            // px slots with bars from 2.5 to 7.5 px.
            canvas.drawRect(left + barWidth / 4, centerY - half, left + barWidth * 3 / 4, centerY + half, paint);
        }
    }
}
