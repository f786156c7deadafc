// Stand-in for the outside dialog library: a dialog with title, icon, message, custom view and
// buttons in the given colours, cancelable as told, shown with its effect over the given duration.
// Both of the library's spellings (getInstance/with... and create/set...) build the same dialog.
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopupBuilder {

    private final Context context;
    private final Dialog dialog;
    private CharSequence title;
    private CharSequence message;
    private int titleColor = Color.WHITE;
    private int messageColor = Color.WHITE;
    private int dividerColor = Color.TRANSPARENT;
    private int dialogColor = Color.parseColor("#37474F");
    private Drawable icon;
    private int duration;
    private AnimationStyle effect;
    private View customView;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    private PopupBuilder(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static PopupBuilder getInstance(Context context) {
        return new PopupBuilder(context);
    }

    public static PopupBuilder create(Context context) {
        return new PopupBuilder(context);
    }

    public PopupBuilder withTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public PopupBuilder withTitleColor(String color) {
        titleColor = Color.parseColor(color);
        return this;
    }

    public PopupBuilder withMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public PopupBuilder withDividerColor(String color) {
        dividerColor = Color.parseColor(color);
        return this;
    }

    public PopupBuilder withDialogColor(int color) {
        dialogColor = color;
        return this;
    }

    public PopupBuilder withIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public PopupBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public PopupBuilder withEffect(AnimationStyle effect) {
        this.effect = effect;
        return this;
    }

    public PopupBuilder withCancelableOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public PopupBuilder withCustomView(View view, Context context) {
        customView = view;
        return this;
    }

    public PopupBuilder setTitle(String title) {
        return withTitle(title);
    }

    public PopupBuilder setTitleColor(String color) {
        return withTitleColor(color);
    }

    public PopupBuilder setMessage(CharSequence message) {
        return withMessage(message);
    }

    public PopupBuilder setMessageColor(String color) {
        messageColor = Color.parseColor(color);
        return this;
    }

    public PopupBuilder setBackgroundColor(String color) {
        return withDividerColor(color);
    }

    public PopupBuilder setAccentColor(int color) {
        return withDialogColor(color);
    }

    public PopupBuilder setIcon(Drawable icon) {
        return withIcon(icon);
    }

    public PopupBuilder setDuration(int duration) {
        return withDuration(duration);
    }

    public PopupBuilder setAnimation(AnimationStyle effect) {
        return withEffect(effect);
    }

    public PopupBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PopupBuilder setView(View view, Context context) {
        return withCustomView(view, context);
    }

    public PopupBuilder setButtonText(CharSequence text) {
        return setPositiveText(text);
    }

    public PopupBuilder setButtonListener(View.OnClickListener listener) {
        return setPositiveListener(listener);
    }

    public PopupBuilder setPositiveText(CharSequence text) {
        positiveText = text;
        return this;
    }

    public PopupBuilder setNegativeText(CharSequence text) {
        negativeText = text;
        return this;
    }

    public PopupBuilder setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public PopupBuilder setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(dialogColor);
        panel.setPadding(32, 24, 32, 24);
        if (title != null || icon != null) {
            LinearLayout header = new LinearLayout(context);
            if (icon != null) {
                ImageView iconView = new ImageView(context);
                iconView.setImageDrawable(icon);
                header.addView(iconView, new LinearLayout.LayoutParams(64, 64));
            }
            header.addView(text(title, titleColor, 20));
            panel.addView(header);
        }
        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));
        if (message != null) {
            panel.addView(text(message, messageColor, 16));
        }
        if (customView != null) {
            panel.addView(customView);
        }
        LinearLayout buttons = new LinearLayout(context);
        addButton(buttons, negativeText, negativeListener);
        addButton(buttons, positiveText, positiveListener);
        panel.addView(buttons);
        dialog.setContentView(panel);
        dialog.show();
        if (effect == AnimationStyle.Slit) {
            panel.setScaleX(0f);
            panel.animate().scaleX(1f).setDuration(duration);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private TextView text(CharSequence value, int color, int size) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    private void addButton(LinearLayout row, CharSequence label, View.OnClickListener listener) {
        if (label != null) {
            Button button = new Button(context);
            button.setText(label);
            button.setOnClickListener(listener);
            row.addView(button);
        }
    }
}
