// Stand-in for the outside toast library: coloured toasts, red for errors and green for success.
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.parseColor("#D32F2F"));
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.parseColor("#388E3C"));
    }

    private static Toast make(Context context, CharSequence message, int duration, int color) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(color);
        text.setPadding(32, 16, 32, 16);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(text);
        return toast;
    }
}
