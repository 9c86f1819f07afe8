package app.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Shows a toast centred on the screen, moved by the given offsets.
     */
    public static void show(Context context, String message, int xOffset, int yOffset, boolean longDuration) {
        Toast toast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        toast.show();
    }
}
