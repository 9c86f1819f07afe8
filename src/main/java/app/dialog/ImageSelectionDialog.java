/*
 * Shows a three-button dialog for taking, choosing or deleting a photo and reports the chosen
 * action to a DialogResultListener. init inflates the layout once and connects every button to
 * this object's onClick. show builds a fresh AlertDialog from the kept builder each time it is
 * called. Each button handler dismisses the current dialog, then calls onResult with an empty
 * string and one of the action codes. init must run before show, and setListener must run before
 * any button is pressed.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norritec.archery.R;

import app.dialogs.DialogResultListener;

public class ImageSelectionDialog implements View.OnClickListener {

    /**
     * Action codes passed as the second argument of onResult; the first argument is always an
     * empty string here.
     */
    public static int TAKE_PHOTO=3;
    public static int CHOOSE_PHOTO=4;
    public static int DELETE_PHOTO=5;

    public static String TAG="archeryapp";
    Context context;
    Activity activity;
    View view;
    Button btnTake, btnChoose,btnDelete;
    private DialogResultListener listener; //interface
    AlertDialog dialog;
    AlertDialog.Builder builder;
    String title;
    boolean cancelable;

    public void init(Context ctx, Activity activity, String title, boolean cancelable) {
        this.context = ctx;
        this.activity = activity;
        this.title = title;
        this.cancelable = cancelable;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        view = activity.getLayoutInflater().inflate(R.layout.dialog_image_selection, null);
        builder.setView(view);

        btnTake = (Button) view.findViewById(R.id.btn_take);
        btnChoose = (Button) view.findViewById(R.id.btn_choose);
        btnDelete=(Button)view.findViewById(R.id.btn_del_photo);
        btnTake.setOnClickListener(this);
        btnChoose.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    public void prepareDialog() {


    }

    /**
     * The same inflated view is reused across calls, so it is first detached from the parent of an
     * earlier dialog, because Android refuses to attach a view that already has a parent.
     */
    public void show() {
        prepareDialog();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void onDeletePhotoClick()
    {
        Log.d(TAG,"onBtnDeletePhoto_Click: ");
        dialog.dismiss();
        listener.onResult("",DELETE_PHOTO);
    }

    public void onChooseClick() {
        Log.d(TAG, "onBtnTakeChoose_Click: ");
        dialog.dismiss();
        listener.onResult("", CHOOSE_PHOTO);
    }

    public void onTakePhotoClick() {
        Log.d(TAG, "onBtnTakePhoto_Click: ");
        dialog.dismiss();
        listener.onResult("", TAKE_PHOTO);
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the three fields stored in init; a view that is
        // none of them is ignored.
        if (v == btnTake) {
            onTakePhotoClick();
        }
        if (v == btnChoose) {
            onChooseClick();
        }
        if (v == btnDelete)
        {
            onDeletePhotoClick();
        }
    }
}
