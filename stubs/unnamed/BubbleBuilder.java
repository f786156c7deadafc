// Stand-in for the outside tooltip library: shows the text in a bubble under its anchor in the
// given colours, border, padding and arrow, with a shadow when told, and goes on a touch when told.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class BubbleBuilder {

    private final PopupWindow window;
    private final View anchor;

    private BubbleBuilder(PopupWindow window, View anchor) {
        this.window = window;
        this.anchor = anchor;
    }

    public void show() {
        window.showAsDropDown(anchor);
    }

    public static class Builder {

        private final Context context;
        private View anchor;
        private int backgroundColor;
        private int borderColor;
        private int textColor;
        private CharSequence text;
        private int arrowSize;
        private boolean arrowVisible;
        private float paddingHorizontal;
        private float paddingVertical;
        private boolean shadow;
        private boolean dismissOnTouch;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setBorderColor(int color) {
            borderColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setArrowSize(int size) {
            arrowSize = size;
            return this;
        }

        public Builder setArrowVisible(boolean visible) {
            arrowVisible = visible;
            return this;
        }

        public Builder setPaddingHorizontal(float padding) {
            paddingHorizontal = padding;
            return this;
        }

        public Builder setPaddingVertical(float padding) {
            paddingVertical = padding;
            return this;
        }

        public Builder setShadow(boolean shadow) {
            this.shadow = shadow;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismiss) {
            dismissOnTouch = dismiss;
            return this;
        }

        public BubbleBuilder build() {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            if (arrowVisible) {
                content.addView(new Arrow(context, backgroundColor),
                        new LinearLayout.LayoutParams(arrowSize, arrowSize / 2));
            }
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(textColor);
            textView.setPadding((int) paddingHorizontal, (int) paddingVertical,
                    (int) paddingHorizontal, (int) paddingVertical);
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(backgroundColor);
            bubble.setStroke(2, borderColor);
            bubble.setCornerRadius(paddingVertical);
            textView.setBackground(bubble);
            content.addView(textView);

            final PopupWindow window = new PopupWindow(content,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (shadow) {
                window.setElevation(16);
            }
            if (dismissOnTouch) {
                window.setOutsideTouchable(true);
                window.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        window.dismiss();
                        return true;
                    }
                });
            }
            return new BubbleBuilder(window, anchor);
        }
    }

    /** The bubble's arrow, a triangle pointing up at the anchor. */
    private static class Arrow extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Arrow(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.moveTo(0, getHeight());
            path.lineTo(getWidth() / 2f, 0);
            path.lineTo(getWidth(), getHeight());
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
