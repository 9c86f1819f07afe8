/*
 * Lets the user take a camera photo or pick a gallery image, then hands it to the CropImage
 * library's crop screen and returns the cropped result's path. onCreate reads the caller's extras
 * and opens the source dialog on first start. Both source results set tempPhotoPath and call
 * startCrop. The crop result returns to onActivityResult, where the output URI is copied into
 * app.getFilesPath() and returnDownsizedImage finishes with the path plus the echoed mode, list
 * index and bowler. The fields round-trip through the saved-instance Bundle under the same keys as
 * the other cropper activity.
 */
package com.norritec.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.UserTeamData;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.device.ScreenUtil;
import app.device.BitmapUtil;
import app.device.FileUtils;
import app.dialog.ImageSelectionDialog;
import app.dialogs.DialogResultListener;

public class Activity_cropper_ex extends AppCompatActivity implements View.OnClickListener {

    Myapp app;
    public static String TAG = "archeryapp";
    Context context = this;
    ImageButton btnCamera, btnGallery;

    final int REQUEST_TAKE_PHOTO = 1000;
    final int REQUEST_PICK_IMAGE = 1001;
    final int SOURCE_NONE = 0;
    final int SOURCE_CAMERA = 1;
    final int SOURCE_GALLERY = 2;
    int sourceMode;
    /**
     * An empty value makes startCrop do nothing; it is set either when the camera file is made or
     * after the gallery copy.
     */
    String tempPhotoPath = "";

    int mode;
    int listviewIdx;
    UserTeamData bowler;
    MyImageData imageData;


    //============================Util
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = new File(context.getExternalFilesDir(null), timeStamp + ".jpg");
        tempPhotoPath = imageFile.getAbsolutePath();
        Log.v("PHOTO", "image file location = " + imageFile.getAbsolutePath());
        return imageFile;
    }

    public void initViews() {
        btnCamera = findViewById(R.id.ibtn_camera);
        btnCamera.setOnClickListener(this);
        btnGallery = findViewById(R.id.ibtn_gallery);
        btnGallery.setOnClickListener(this);
    }

    /**
     * Only plain fields are restored; there is no drag view or preview to rebuild here, so nothing
     * is reloaded.
     */
    public void restoreState(Bundle savedInstanceState) {
        Log.d(TAG, "Activity_cropper : Restore_state: ");
        app.restoreState(savedInstanceState);
        tempPhotoPath = savedInstanceState.getString("strTempPhotoPathname");
        imageData = savedInstanceState.getParcelable("m_myImageData");
        sourceMode = savedInstanceState.getInt("state");
        mode = savedInstanceState.getInt("mode");
        listviewIdx = savedInstanceState.getInt("listview_idx");
        bowler = savedInstanceState.getParcelable("bowler");
    }

    public void startCameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                android.net.Uri photoFileUri;
                try {
                    photoFileUri = FileProvider.getUriForFile(context, "com.norritec.archery.myfileprovider", createImageFile());
                } catch (IOException ex) {
                    Log.e(TAG, "TakePhoto_Handler_in_end: " + ex.getMessage());
                    return;
                }
                if (photoFileUri != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            } else {
                File photoFileUri = null;
                try {
                    photoFileUri = createImageFile();
                } catch (IOException ex) {
                }
                if (photoFileUri != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFileUri));
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        }
    }

    /**
     * The delete choice finishes at once with an empty path, so the caller can clear its image.
     */
    public void showImageSourceDialog() {
        ImageSelectionDialog dlg = new ImageSelectionDialog();
        dlg.init(context, this, "", true);
        dlg.show();
        dlg.setListener(new DialogResultListener() {
            @Override
            public void onResult(String strName, int nResult) {
                if (nResult == ImageSelectionDialog.TAKE_PHOTO)   //take photo
                {
                    takePhoto();
                } else if (nResult == ImageSelectionDialog.CHOOSE_PHOTO) {
                    pickFromGallery();
                } else if (nResult == ImageSelectionDialog.DELETE_PHOTO) {
                    //delete photo
                    returnWithoutImage();
                }
            }
        });
    }


    /**
     * An empty name returns without finishing, leaving the activity open. The picture size is read
     * only for the log line.
     */
    public void returnDownsizedImage(String strFilename) {
        if (strFilename.length() == 0) {
            return;
        }
        MySize mysize = BitmapUtil.getPictureSize(strFilename);
        Log.d(TAG, String.format("downsize : org image size %dx%d", mysize.width, mysize.height));
        Bundle b = new Bundle();
        b.putString("IMG_PATHNAME", strFilename);
        b.putInt("CROPPER_MODE", mode);
        b.putInt("listview_idx", listviewIdx);
        b.putParcelable("bowler", bowler);
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The CropImage activity is started for a file URI of tempPhotoPath, with guidelines on and an
     * oval crop shape; start(this) routes its result back to this activity's onActivityResult.
     */
    public void startCrop() {
        if (tempPhotoPath.length() == 0) {
            return;
        }
        CropImage.activity(Uri.fromFile(new File(tempPhotoPath)))
                .f(90)
                .setGuidelines(CropImageView.Guidelines.ON)
                .c(1, 1)
                .setCropShape(CropImageView.CropShape.OVAL)
                .start(this);
    }

    public void returnWithoutImage() {
        //no image, just return default name
        Bundle b = new Bundle();
        b.putString("IMG_PATHNAME", "");
        b.putInt("CROPPER_MODE", mode);
        b.putInt("listview_idx", listviewIdx);
        b.putParcelable("bowler", bowler);
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    //===================================Util


    //=======================Interface
    public void pickFromGallery() {
        Log.d(TAG, "onBtnSelPhoto: ");
        sourceMode = SOURCE_GALLERY;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void takePhoto() {
        Log.d(TAG, "onBtnTakePhoto: ");
        sourceMode = SOURCE_CAMERA;
        startCameraIntent();
    }

    //==========================Event
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop branch below is chosen by comparing requestCode with CROP_REQUEST_CODE, and
        // resultCode with CROP_ERROR_CODE when the crop fails.
        final int CROP_REQUEST_CODE = 203;
        final int CROP_ERROR_CODE = 204;

        if ((requestCode == REQUEST_TAKE_PHOTO) && (resultCode == RESULT_OK)) {
            //take photo return
            Log.i(TAG, "take photo return 2");
            Toast.makeText(context, FileUtils.getFileName(tempPhotoPath), Toast.LENGTH_SHORT).show();
            Log.v(TAG, String.format("Take photo = " + tempPhotoPath));
            startCrop();
        } else if ((requestCode == REQUEST_PICK_IMAGE) && (resultCode == RESULT_OK)) {
            if (data == null) {
                return;
            }
            Uri uri_gallery = data.getData();
            Log.d(TAG, "Activity_score2 : onActivityResult: ");
            String dst = app.getShareTempFolder() + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            FileUtils.copyUriToFile(context, uri_gallery, dst);
            tempPhotoPath = dst;
            FileUtils.scanFiles(context, new String[]{dst, dst});
            Log.v(TAG, String.format("Gallery photo = " + dst));
            startCrop();
        } else if (requestCode == CROP_REQUEST_CODE) {
            // CropImage.getActivityResult reads the crop outcome from data; it is read before the
            // resultCode check so the error branch can use it too.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.g();

                Log.d(TAG, "onActivityResult: uri=" + resultUri.toString());
                Date now = new Date();
                long ms = now.getTime();
                // Copies the cropped output into app.getFilesPath() under a name with one-second
                // resolution, and that copy's path is what the caller receives.
                String pathname = app.getFilesPath() + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(ms) + ".jpg";
                FileUtils.copyUriToFile(context, resultUri, pathname);
                returnDownsizedImage(pathname);
            } else if (resultCode == CROP_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.c(), Toast.LENGTH_LONG).show();
            }
        }
    }
    //=================================Event

    @Override
    public void onClick(View view) {
        if (view == btnCamera) {
            takePhoto();
        }
        if (view == btnGallery) {
            pickFromGallery();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper_ex);

        //Force Portrait
        double version = ScreenUtil.getScreenInches(this);
        if (version >= 7.0) ; else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.Crop));
        initViews();
        app = (Myapp) context.getApplicationContext();
        // Remains the result until returnDownsizedImage or returnWithoutImage sets RESULT_OK, so
        // leaving by back reports a cancel.
        setResult(RESULT_CANCELED);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else { //first start
            Bundle b = getIntent().getExtras();
            if (b != null) {
                mode = b.getInt("CROPPER_MODE");
                listviewIdx = b.getInt("listview_idx");
                bowler = b.getParcelable("bowler");
            }
            imageData = new MyImageData();
            sourceMode = SOURCE_NONE;
            // The source dialog opens only on a first start, not when the activity is recreated
            // from saved state.
            showImageSourceDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "Activity_cropper : onSaveInstanceState: ");
        super.onSaveInstanceState(savedInstanceState);
        app.saveState(savedInstanceState);
        savedInstanceState.putString("strTempPhotoPathname", tempPhotoPath);
        savedInstanceState.putParcelable("m_myImageData", imageData);
        savedInstanceState.putInt("state", sourceMode);
        savedInstanceState.putInt("mode", mode);
        savedInstanceState.putInt("listview_idx", listviewIdx);
        savedInstanceState.putParcelable("bowler", bowler);
    }
}
