// Stand-in for the outside WaveLoadingView library, which no registry here serves: it draws the
// progress value (0-100) as a filled level under its centre title.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressValue;
    private String centerTitle = "";

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.parseColor("#E3F2FD"));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.parseColor("#90CAF9"));
        // Fills a flat rectangle up to the level, with no motion; the library's WaveLoadingView
        // draws an animated wave there.
        canvas.drawRect(0, h - h * progressValue / 100f, w, h, paint);
        paint.setColor(Color.parseColor("#0D47A1"));
        paint.setTextSize(h / 4f);
        canvas.drawText(centerTitle, w / 2f, (h - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
