/*
 * Provides thin entry points over MessageDialog's init. Each one chooses a button layout and
 * forwards the title, message, texts and icon id unchanged.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;

import app.filebrowser.MessageDialog;

/**
 * A message dialog with an icon and two or three buttons that reports the button pressed.
 */
public class IconMessageDialog extends MessageDialog {
    public void setup(Context context, Activity activity, String title, String message, String positiveText, String negativeText, int iconId) {
        init(context, activity, title, message, positiveText, negativeText, iconId);
    }

    public void setupWithButtons(Context context, Activity activity, String title, String message, String positiveText, String negativeText, String neutralText, int iconId) {
        init(context, activity, title, message, positiveText, negativeText, iconId);
        // Stored after init returns. In this class, setupWithButtons is the only entry point that
        // supplies a third button text.
        this.neutralText = neutralText;
    }

    /**
     * One button only.
     */
    public void setupSimple(Context context, Activity activity, String title, String message, String buttonText, int iconId) {
        init(context, activity, title, message, buttonText, "", iconId);
    }
}
