// Stand-in for the outside help-overlay library: lays a dimmed overlay in the given background
// colour over the activity, shows each step's title and description at its target with its
// rectangle left clear, moves to the next step on a tap and goes after the last. When cancelable,
// Back ends it early.
package unnamed;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TutorialSequence {

    private final Activity activity;
    private int backgroundColor;
    private long duration;
    private TimeInterpolator interpolator;
    private TutorialBuilder[] steps;
    private boolean cancelable;

    private TutorialSequence(Activity activity) {
        this.activity = activity;
    }

    public static TutorialSequence create(Activity activity) {
        return new TutorialSequence(activity);
    }

    /**
     * @param colorRes a colour resource id
     */
    public TutorialSequence setBackgroundColor(int colorRes) {
        backgroundColor = activity.getResources().getColor(colorRes);
        return this;
    }

    public TutorialSequence setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public TutorialSequence setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public TutorialSequence setSteps(TutorialBuilder... steps) {
        this.steps = steps;
        return this;
    }

    public TutorialSequence setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void start() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Overlay overlay = new Overlay(activity, decor);
        decor.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.requestFocus();
        overlay.setAlpha(0f);
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator);
    }

    private class Overlay extends FrameLayout {

        private final Paint paint = new Paint();
        private final ViewGroup decor;
        private final TextView text;
        private int index;

        Overlay(Context context, ViewGroup decor) {
            super(context);
            this.decor = decor;
            setWillNotDraw(false);
            setFocusableInTouchMode(true);
            paint.setColor(backgroundColor);
            text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setTextSize(16);
            text.setPadding(48, 0, 48, 0);
            addView(text);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStep(index + 1);
                }
            });
            showStep(0);
        }

        private void showStep(int next) {
            if (next >= steps.length) {
                decor.removeView(this);
                return;
            }
            index = next;
            TutorialBuilder step = steps[index];
            SpannableStringBuilder content = new SpannableStringBuilder();
            if (step.title != null) {
                content.append(step.title, new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.append("\n");
            }
            content.append(step.description);
            text.setText(content);
            // The text goes below the highlight when the target is in the upper half, else above it.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (step.targetY < decor.getHeight() / 2f) {
                params.gravity = Gravity.TOP;
                params.topMargin = step.highlight.bottom + 24;
            } else {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = decor.getHeight() - step.highlight.top + 24;
            }
            text.setLayoutParams(params);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            HighlightRect clear = steps[index].highlight;
            int width = getWidth();
            int height = getHeight();
            canvas.drawRect(0, 0, width, clear.top, paint);
            canvas.drawRect(0, clear.bottom, width, height, paint);
            canvas.drawRect(0, clear.top, clear.left, clear.bottom, paint);
            canvas.drawRect(clear.right, clear.top, width, clear.bottom, paint);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (cancelable && keyCode == KeyEvent.KEYCODE_BACK) {
                decor.removeView(this);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}
