/*
 * Shows modal messages and upgrade prompts. showMessageDialog uses a plain AlertDialog with one
 * button. The other methods fill an IconMessageDialog, show it, then attach a listener that maps
 * the returned button code to NavigationHelper.openAbout or openAboutEx. showLimitMessage and
 * showFeatureLimitMessage both route to the same three-button upgrade choice.
 */
package app.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.archery.R;

import app.dialogs.DialogResultListener;
import app.dialogs.IconMessageDialog;
import app.nav.NavigationHelper;

public class DialogUtil {
    public static void showMessageDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // the single button's cancel() is the only way out.
        builder1.setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(context.getResources().getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }).setCancelable(false).show();
    }

    public static void showHistoryLimitDialog(Context context, Activity activity) {
        // The number 10 fills the placeholder in history_limit1, and the four strings are joined
        // with CRLF pairs into one message.
        String str = String.format(context.getString(R.string.history_limit1), 10) + "\r\n\r\n";
        str += context.getString(R.string.history_limit2) + "\r\n\r\n";
        str += context.getString(R.string.history_limit3) + "\r\n";
        str += context.getString(R.string.history_limit4) + "\r\n";


        IconMessageDialog dlg= new IconMessageDialog();
        dlg.setup(context, activity, context.getString(R.string.MESSAGE), str,
                context.getString(R.string.OK), context.getString(R.string.PRO), R.drawable.ic_launcher);
        dlg.show();
        // The listener is attached after show(); it is the only place the button result is acted
        // on.
        dlg.setListener(new DialogResultListener() {
            @Override
            public void onResult(String strResult, int nButton) {
                // Every result other than RESULT_POSITIVE calls openAbout, so the second button
                // and any other code lead to the same screen.
                if (nButton != IconMessageDialog.RESULT_POSITIVE) {
                    NavigationHelper.openAbout(context);
                }
            }
        });
    }

    /**
     * Upgrade choices between PRO and ULTRA
     *
     */
    public static void showUpgradeChoices(Context context, Activity activity, String strMessage) {

        IconMessageDialog dlg = new IconMessageDialog();
        dlg.setupWithButtons(context, activity, context.getString(R.string.MESSAGE),
                strMessage,
                context.getString(R.string.OK),
                context.getString(R.string.PRO),
                context.getString(R.string.ULTRA),
                R.drawable.ic_launcher);
        dlg.show();
        dlg.setListener(new DialogResultListener() {
            @Override
            public void onResult(String strResult, int nButton) {
                // These are two independent checks: RESULT_NEUTRAL opens openAboutEx,
                // RESULT_NEGATIVE opens openAbout, and RESULT_POSITIVE does nothing.
                if (nButton == IconMessageDialog.RESULT_NEUTRAL) NavigationHelper.openAboutEx(context);
                if (nButton == IconMessageDialog.RESULT_NEGATIVE) NavigationHelper.openAbout(context);
            }
        });
    }

    /**
     * show upgrade to Ultra message
     *
     */
    public static void showUltraPromptDialog(Context context, Activity activity, String strMessage) {
        IconMessageDialog dlg = new IconMessageDialog();
        dlg.setup(context, activity, context.getString(R.string.MESSAGE), strMessage,
                context.getString(R.string.OK), context.getString(R.string.ULTRA), R.drawable.ic_launcher);
        dlg.show();
        dlg.setListener(new DialogResultListener() {
            @Override
            public void onResult(String strResult, int nButton) {
                // Only RESULT_NEGATIVE navigates, here to openAboutEx; any other code does nothing
                // in this listener.
                if (nButton == IconMessageDialog.RESULT_NEGATIVE) {
                    NavigationHelper.openAboutEx(context);
                }
            }
        });
    }

    /**
     * A limit the Pro and Ultra editions lift (archer count, archer photos): the upgrade choices.
     */
    public static void showLimitMessage(Context context, Activity activity, String strMessage) {
        // Passes the message on unchanged, so this prompt always offers the three buttons of
        // showUpgradeChoices.
        showUpgradeChoices(context, activity, strMessage);
    }

    public static void showFeatureLimitMessage(Context context, Activity activity, String strMessage) {
        showUpgradeChoices(context, activity, strMessage);
    }
}
