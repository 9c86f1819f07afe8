/*
 * Builds a modal dialog with three spinners for picking a user, a bow and an arrow from the
 * database, and reports the choice through a ResultCallback. A caller runs one of the init
 * overloads, sets a listener, then calls show. show fills the spinners through loadSpinners,
 * builds the dialog, and replaces the OK and Cancel handlers so the dialog closes only after the
 * listener is told. The OK handler copies the selected rows' ids and the apply-all checkbox into
 * fields that the getters read afterwards. The seven-argument init fixes the archer, disables the
 * user spinner, shows the checkbox and stores preset ids that loadSpinners preselects.
 */
package app.archery.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.norritec.archery.R;
import com.norritec.data.ArrowData;
import com.norritec.data.BowData;
import com.norritec.data.UserTeamData;

import archery.model.SessionHelper;

import app.archery.data.ArrowDb;
import app.archery.data.BowDb;
import app.archery.data.UserTable;

import java.util.ArrayList;

import app.dialogs2.MemoDialog;
import app.dialogs2.ResultCallback;

/**
 * This dialog is used to ask user to select a user, bow and arrow in database. Opened for one
 * target of the score screen, it picks that target's bow and arrow for its archer instead.
 */
public class BowSelsaRel {
    public static final int RESULT_DONE = 0;

    public static String logTag = "archeryapp";
    /**
     * Used for the dialog builder and the button strings; activity supplies the layout inflater
     * and the session label for the user query.
     */
    Context context;
    Activity activity;

    //dialog related
    View dialogView;
    String title;
    AlertDialog.Builder dialogBuilder;

    //spinner
    Spinner spUser, spBow, spArrow;
    CheckBox cbApplyAll;

    // target mode (score screen): the archer is fixed and the target's ids are preselected
    UserTeamData user;
    /**
     * Stays -1 for the three-argument init; getTargetIndex hands it back unchanged, so -1 marks a
     * dialog not tied to a target.
     */
    int targetIndex = -1;
    /**
     * With -1, loadSpinners keeps the first bow and arrow entries selected unless a row's rowId
     * equals -1.
     */
    long preset_bow_id = -1;
    long preset_arrow_id = -1;
    /**
     * Written only when OK is pressed; before that isApplyAll returns false.
     */
    boolean applyAll;

    //data arrays
    ArrayList<UserTeamData> userArray = new ArrayList<UserTeamData>();
    ArrayList<BowData> bowArray = new ArrayList<BowData>();
    ArrayList<ArrowData> arrowArray = new ArrayList<ArrowData>();
    /**
     * These stay -1 until OK is pressed with a valid spinner selection, and Cancel leaves them as
     * they were.
     */
    long selected_user_id = -1;
    long selected_bow_id = -1;
    long selected_arrow_id = -1;

    /**
     * Must be set before show's buttons are pressed; both OK and Cancel call it without a
     * null check.
     */
    private ResultCallback mListener;

    /**
     * Must be called before show or loadSpinners, which use the builder and spinners created
     * here.
     */
    public void init(Context context, Activity activity, String title) {
        this.context = context;
        this.activity = activity;
        this.title = title;

        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setTitle(this.title);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because AlertDialog places the view through setView.
        dialogView = inflater.inflate(R.layout.dialog_bow_arrow_db, null);
        dialogBuilder.setView(dialogView);

        spUser = dialogView.findViewById(R.id.spinner_user);
        spBow = dialogView.findViewById(R.id.spinner_bow);
        spArrow = dialogView.findViewById(R.id.spinner_arrow);
        cbApplyAll = dialogView.findViewById(R.id.cb_apply_all);
    }

    /**
     * Target-mode setup: runs the plain init first because the spinners and checkbox it changes
     * are created there.
     */
    public void init(Context context, Activity activity, String title, UserTeamData user, int targetIndex, long bow_id, long arrow_id) {
        init(context, activity, title);
        this.user = user;
        this.targetIndex = targetIndex;
        preset_bow_id = bow_id;
        preset_arrow_id = arrow_id;
        // The user spinner is disabled so the archer cannot change; loadSpinners still selects the
        // row whose id matches user.id.
        spUser.setEnabled(false);
        cbApplyAll.setVisibility(View.VISIBLE);
    }

    /**
     * loadSpinners runs before create so the adapters are attached before the dialog appears.
     */
    public void show() {
        loadSpinners();
        // An empty listener is still needed so AlertDialog creates the positive button that
        // getButton fetches after show.
        dialogBuilder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        // Back presses and outside touches do not close it, so every close goes through one of the
        // two handlers below and reaches the listener.
        dialog.setCancelable(false);
        dialog.show();

        // Override the default behavior of the OK button
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index;
                // get selected user
                index = spUser.getSelectedItemPosition();
                // INVALID_POSITION occurs when the spinner is empty, e.g. no users were listed,
                // and then the previous id is kept.
                if (index != AdapterView.INVALID_POSITION) {
                    Log.d(logTag, "sel user = " + userArray.get(index).name + ", id = " + userArray.get(index).id);
                    selected_user_id = userArray.get(index).id;
                }

                // get selected bow
                index = spBow.getSelectedItemPosition();
                // Position 0 is the default-constructed BowData added by loadSpinners, so choosing
                // it stores that object's rowId.
                if (index != AdapterView.INVALID_POSITION) {
                    Log.d(logTag, "sel arrow = " + bowArray.get(index).name + ", id = " + bowArray.get(index).rowId);
                    selected_bow_id = bowArray.get(index).rowId;
                }

                // get selected arrow
                index = spArrow.getSelectedItemPosition();
                if (index != AdapterView.INVALID_POSITION) {
                    Log.d(logTag, "sel arrow = " + arrowArray.get(index).name + ", id = " + arrowArray.get(index).rowId);
                    selected_arrow_id = arrowArray.get(index).rowId;
                }
                // Read on OK only; the checkbox is visible only in target mode, but its state is
                // copied in both modes.
                applyAll = cbApplyAll.isChecked();

                // All selected fields are already set here, so the listener can call the getters
                // as soon as it is notified.
                dialog.dismiss();
                mListener.onResult("", MemoDialog.resultOk);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel passes resultCancel and leaves the selected ids untouched.
                mListener.onResult("", MemoDialog.resultCancel);
            }
        });
    }

    /**
     * Reloads all three lists on every call. Each adapter is filled in array order, so spinner
     * position i always matches index i of the array it was built from.
     */
    public void loadSpinners() {
        userArray = UserTable.listUsers(context, SessionHelper.getLimitLabel(activity), false);
        //display into spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context,
                android.R.layout.simple_spinner_item,
                android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spUser.setAdapter(adapter);
        adapter.clear();
        for (int i = 0; i < userArray.size(); i++) {
            adapter.add(userArray.get(i).name);
        }
        adapter.notifyDataSetChanged();
        // Position 0 is the fallback; in target mode the loop moves the selection to the user with
        // a matching id, and if ids repeat the last match wins.
        spUser.setSelection(0);
        for (int i = 0; user != null && i < userArray.size(); i++) {
            if (userArray.get(i).id == user.id) spUser.setSelection(i);
        }

        bowArray = BowDb.query(context, "", "", "", "");
        //display into spinner
        ArrayAdapter<String> adapter_bow = new ArrayAdapter<String>(
                context,
                android.R.layout.simple_spinner_item,
                android.R.id.text1);
        adapter_bow.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBow.setAdapter(adapter_bow);
        adapter_bow.clear();
        // A default BowData is inserted at index 0, shifting every database bow up by one so
        // spinner positions still line up with bowArray.
        bowArray.add(0, new BowData());
        for (int i = 0; i < bowArray.size(); i++) {
            adapter_bow.add(bowArray.get(i).name);
        }
        spBow.setSelection(0);
        // Starts at 1 to skip the inserted entry. For example, a preset id found at bowArray index
        // 3 selects position 3; an id not found leaves position 0.
        for (int i = 1; i < bowArray.size(); i++) {
            if (bowArray.get(i).rowId == preset_bow_id) spBow.setSelection(i);
        }

        arrowArray = ArrowDb.query(context, "", "", "", "");
        //display into spinner
        ArrayAdapter<String> adapter_arrow = new ArrayAdapter<String>(
                context,
                android.R.layout.simple_spinner_item,
                android.R.id.text1);
        adapter_arrow.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spArrow.setAdapter(adapter_arrow);
        adapter_arrow.clear();
        // Same layout as the bow list: a default ArrowData at index 0, with database arrows from
        // index 1.
        arrowArray.add(0, new ArrowData());
        for (int i = 0; i < arrowArray.size(); i++) {
            adapter_arrow.add(arrowArray.get(i).name);
        }
        spArrow.setSelection(0);
        for (int i = 1; i < arrowArray.size(); i++) {
            if (arrowArray.get(i).rowId == preset_arrow_id) spArrow.setSelection(i);
        }
    }

    /**
     * Valid only after OK has been pressed; otherwise -1 or the last value chosen.
     */
    public long getArrowId() {
        return selected_arrow_id;
    }

    public long getBowId() {
        return selected_bow_id;
    }

    public long getUserId() {
        return selected_user_id;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public boolean isApplyAll() {
        return applyAll;
    }

    /**
     * Must be called before either button is pressed, because both handlers call the listener
     * without a null check.
     */
    public void setListener(ResultCallback listener) {
        mListener = listener;
    }
}
