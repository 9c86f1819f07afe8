/*
 * Shows a dialog to choose CSV or XLS export and whether to include photos, backed by a shared
 * ExportSettings. init must run before show, because it inflates the view, wires the radio buttons
 * and loads the current settings into them. Clicking a radio button writes the format to the
 * settings at once and enables the photo checkbox only for XLS. OK saves both choices and reports
 * resultOk to the listener. Cancel reports resultCancel.
 */
package archery.export;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norritec.archery.R;

import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;
import archery.model.ExportSettings;

public class ExportDialog implements View.OnClickListener {
    public static int lastChoice=0;

    String title;
    Context context;
    Activity activity;
    AlertDialog.Builder dialogBuilder;
    View dialogView;
    private ResultCallback listener;
    ExportSettings settings;
    CheckBox includePhotoBox;
    RadioButton xlsButton, csvButton;
    RadioGroup formatGroup;



    /**
     * Must be called before show; every later method uses the views and builder set up here.
     */
    public void init(Context context, Activity act, String _title, ExportSettings _settings) {
        this.context=context;
        this.activity=act;
        this.title=_title;
        this.settings=_settings;
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(_title);
        this.dialogView = act.getLayoutInflater().inflate(R.layout.dialog_export_csv_xls, null);
        dialogBuilder.setView(dialogView);

        formatGroup = dialogView.findViewById(R.id.rg_export);
        includePhotoBox = dialogView.findViewById(R.id.CB_PHOTO);
        csvButton = dialogView.findViewById(R.id.rad_csv);
        xlsButton = dialogView.findViewById(R.id.rad_xls);

        csvButton.setOnClickListener(this);
        xlsButton.setOnClickListener(this);
        // Sets the radio group from the stored format so the dialog opens on the last saved
        // choice.
        formatGroup.check(_settings.isExportXls() ? R.id.rad_xls : R.id.rad_csv);
        includePhotoBox.setChecked(_settings.isExportPhoto());
    }

    /**
     * setListener must have been called first, because both button handlers call the listener
     * without a null check.
     */
    public void show() {
        updatePhotoCheckbox();
        // This empty listener only makes the OK button exist; the real handler is attached below.
        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = dialogBuilder.create();

        // Not cancelable, so the dialog can only be closed with one of its two buttons, each of
        // which tells the listener.
        dialog.setCancelable(false);
        dialog.show();

        // getButton returns the button only after show, so the handlers have to be installed at
        // this point.
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the format from the radio group rather than from settings, then saves both
                // choices before closing.
                settings.setExportXls(formatGroup.getCheckedRadioButtonId() == R.id.rad_xls);
                settings.setExportPhoto(includePhotoBox.isChecked());
                dialog.dismiss();
                listener.onResult("", MemoDialog.resultOk);
            }
        });
        Button negBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", MemoDialog.resultCancel);
            }

        });


    }


    /**
     * Photos can only be included with XLS export, so the checkbox is greyed out while CSV is
     * chosen.
     */
    public void updatePhotoCheckbox() {
        if (settings.isExportXls()) {
            includePhotoBox.setEnabled(true);
        } else {
            includePhotoBox.setEnabled(false);
        }
    }

    public ExportSettings getSettings() {
        return settings;
    }


    public void setListener(ResultCallback listener) {
        this.listener=listener;
    }

    @Override
    public void onClick(View view) {
        if (view==csvButton) {
            settings.setExportXls(false);
        }
        if (view==xlsButton) {
            settings.setExportXls(true);
        }

        updatePhotoCheckbox();

    }
}
