/*
 * Lets the user take a camera photo or pick a gallery image, draw a rectangle over it, and return
 * the cropped part as a PNG path. On first start, onCreate reads the caller's extras and opens the
 * source dialog. The camera or gallery result sets tempPhotoPath and calls loadImageIntoView,
 * which decodes, rotates and shows the image, then stores its offset and scale in imageData. The
 * done menu item calls cropAndReturn, which decodes the file the same way, maps the DragRectView2
 * corners through imageData, writes the crop and finishes with the result. onResume stores the
 * measured view size in preferences, where both decode steps read it, and all fields round-trip
 * through the saved-instance Bundle.
 */
package com.norritec.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.UserTeamData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.device.ScreenUtil;
import app.device.RatePrefs;
import app.device.DeviceUtil;
import app.device.ExifUtil;
import app.device.BitmapUtil;
import app.device.FileUtils;
import app.dialog.ImageSelectionDialog;
import app.dialogs.DialogResultListener;

/**
 * The activity listens to its own camera and gallery buttons through onClick, and finishes with a
 * Bundle that echoes the caller's mode, list index and bowler.
 */
public class Activity_cropper extends AppCompatActivity implements View.OnClickListener {

    Myapp app;
    public static String TAG = "archeryapp";
    Context context = this;
    ImageView ivSrc;
    DragRectView2 dragView;
    ImageButton btnCamera, btnGallery;

    final int REQUEST_TAKE_PHOTO = 1000;
    final int REQUEST_PICK_IMAGE = 1001;
    final int SOURCE_NONE = 0;
    final int SOURCE_CAMERA = 1;
    final int SOURCE_GALLERY = 2;
    /**
     * Holds one of the SOURCE_ values and is written by takePhoto and pickFromGallery; it is saved
     * and restored under the key "state".
     */
    int sourceMode;
    /**
     * An empty path means no image has been loaded yet, and both cropAndReturn and
     * loadImageIntoView return early in that case.
     */
    String tempPhotoPath = "";
    /**
     * The camera output file; it becomes tempPhotoPath only when the camera returns a photo.
     */
    String pendingPhotoPath = "";


    /**
     * Echoed back to the caller as CROPPER_MODE; it is also passed to dragView.setup to
     * pick the starting rectangle.
     */
    int mode;
    int listviewIdx;
    ImageView ivCropped;
    UserTeamData bowler;
    /**
     * Filled by imageData.setup in loadImageIntoView; cropAndReturn reads its offset and ratio to
     * turn view coordinates into bitmap pixels.
     */
    MyImageData imageData;
    /**
     * Start at 300 and are overwritten by saveImageViewSizeDp; the decode steps read the
     * preference copies, which also default to 300.
     */
    int ivWidthDp = 300, ivHeightDp = 300;

    //============================Util
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = File.createTempFile(timeStamp + "_", ".jpg", new File(app.getShareTempFolder()));
        pendingPhotoPath = imageFile.getAbsolutePath();
        Log.v("PHOTO", "image file location = " + imageFile.getAbsolutePath());
        return imageFile;
    }

    public void initViews() {
        ivSrc = (ImageView) findViewById(R.id.iv_src);
        ivCropped = (ImageView) findViewById(R.id.iv_cropped);
        dragView = (DragRectView2) findViewById(R.id.dragView);
        btnCamera = findViewById(R.id.ibtn_camera);
        btnCamera.setOnClickListener(this);
        btnGallery = findViewById(R.id.ibtn_gallery);
        btnGallery.setOnClickListener(this);
    }

    /**
     * Called from onCreate after initViews and after app is assigned, so the views and app already
     * exist. loadImageIntoView(false) runs after dragView.restoreState so the rectangle the user
     * had dragged is kept rather than reset.
     */
    public void restoreState(Bundle savedInstanceState) {
        Log.d(TAG, "Activity_cropper : Restore_state: ");
        app.restoreState(savedInstanceState);
        tempPhotoPath = savedInstanceState.getString("strTempPhotoPathname");
        pendingPhotoPath = savedInstanceState.getString("strPendingPhotoPathname", "");

        imageData = savedInstanceState.getParcelable("m_myImageData");
        sourceMode = savedInstanceState.getInt("state");
        mode = savedInstanceState.getInt("mode");
        listviewIdx = savedInstanceState.getInt("listview_idx");
        bowler = savedInstanceState.getParcelable("bowler");
        dragView.restoreState(savedInstanceState);
        loadImageIntoView(false);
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
     * The listener is set after show() and maps each dialog choice onto this activity's flows; the
     * delete choice finishes at once with an empty path.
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
     * Runs from the Runnable posted in onResume, after the view has been laid out, so getWidth and
     * getHeight hold real sizes. The dp values are stored in preferences so later decodes in this
     * or a recreated activity use the same target size.
     */
    public void saveImageViewSizeDp() {
        int h = ivSrc.getHeight();
        int w = ivSrc.getWidth();
        ivWidthDp = DeviceUtil.pxToDp(context, w);
        ivHeightDp = DeviceUtil.pxToDp(context, h);
        Log.d(TAG, "get_iv_src_in_dp : w=" + w + ", h=" + h);

        RatePrefs.setIntPref(context, "iv_width_DP", ivWidthDp);
        RatePrefs.setIntPref(context, "iv_height_DP", ivHeightDp);
    }

    /**
     * Example: the dragged corners pt[0]=(110,60) and pt[2]=(410,360), an offset of 10×0 and a
     * ratio of 2.0 give (100,60)→(200,120) and (400,360)→(800,720). The crop then starts at
     * 200,120 and is 600×600. pt[0] is taken as the top-left corner and pt[2] as the opposite one;
     * pt[1] and pt[3] are scaled but not used.
     */
    public void cropAndReturn() {
        if (tempPhotoPath.length() == 0) {
            return;
        }

        int v = RatePrefs.getIntPref(context, "iv_width_DP", 300);
        int h = RatePrefs.getIntPref(context, "iv_height_DP", 300);

        // Decodes with the same preference sizes as loadImageIntoView, so this bitmap has the
        // dimensions imageData.setup measured; different sizes would make the stored ratio point
        // at the wrong pixels.
        Bitmap org_bitmap = BitmapUtil.decodeSampledFileExif(tempPhotoPath, v, h);
        if (org_bitmap == null) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }
        //correct photo orientation

        Bitmap bitmap = ExifUtil.rotateBitmap(org_bitmap, ExifUtil.getOrientation(tempPhotoPath));
        if (bitmap == null) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }

        // rotateBitmap may hand back the same object when no rotation is applied, so the source is
        // recycled only when a new bitmap was made; otherwise the bitmap about to be cropped would
        // be recycled.
        if (org_bitmap != bitmap) {
            org_bitmap.recycle();
        }

        Point pt[] = dragView.get_points();
        Log.d(TAG, String.format("onBtnCrop: pt[0]=%d,%d, pt[2]=%d,%d", pt[0].x, pt[0].y, pt[2].x, pt[2].y));
        Log.d(TAG, "onBtnCrop: bitmap w=" + bitmap.getWidth() + ", h=" + bitmap.getHeight());
        //convert to correct ratio
        int i;
        //correct position for different canvas size in view
        for (i = 0; i < 4; i++) {
            pt[i].x -= imageData.offset.width;
            pt[i].y -= imageData.offset.height;
        }
        Log.d(TAG, String.format("onBtnCrop: after offset : pt[0]=%d,%d, pt[2]=%d,%d", pt[0].x, pt[0].y, pt[2].x, pt[2].y));
        //correct position for upsize ratio
        float rect_value[] = {pt[0].x, pt[0].y, pt[1].x, pt[1].y, pt[2].x, pt[2].y, pt[3].x, pt[3].y};
        for (i = 0; i < 8; i++) {
            rect_value[i] *= imageData.ratio;
        }

        Log.d(TAG, "onBtnCrop: d_downsize_ratio=" + imageData.ratio);

        Bitmap cropped_bmp = Bitmap.createBitmap(bitmap, (int) rect_value[0], (int) rect_value[1], (int) (rect_value[4] - rect_value[0]), (int) (rect_value[5] - rect_value[1]));
        ivCropped.setImageBitmap(cropped_bmp);
        if (cropped_bmp == null) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }

        //save it to folder and return
        Date now = new Date();
        long ms = now.getTime();
        // The name has one-second resolution and lives in the shared temp folder, the same folder
        // that holds the source photos.
        String pathname = app.getShareTempFolder() + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(ms) + ".png";
        saveBitmapAsPng(pathname, cropped_bmp);
        if (!new File(pathname).exists()) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }

        FileUtils.scanFiles(context, new String[]{pathname, pathname});

        //Return filename
        Bundle b = new Bundle();
        b.putString("IMG_PATHNAME", pathname);
        b.putInt("CROPPER_MODE", mode);
        b.putInt("listview_idx", listviewIdx);
        b.putParcelable("bowler", bowler);
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Finishes with RESULT_OK and an empty IMG_PATHNAME, which differs from the RESULT_CANCELED
     * set in onCreate that a plain back press returns.
     */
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

    /**
     * PNG is lossless, so the quality argument of 100 has no effect. On failure the file is
     * deleted, and cropAndReturn then shows an error and stays open.
     */
    public void saveBitmapAsPng(String pathname, Bitmap bmp) {
        try (FileOutputStream out = new FileOutputStream(pathname)) {
            boolean ok = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            if (!ok) {
                throw new IOException("PNG compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(pathname).delete();
        }
    }

    /**
     * bSetDefaultRect is true for a freshly chosen image, which resets the rectangle, and false on
     * restore, which keeps the dragged one.
     */
    public void loadImageIntoView(boolean bSetDefaultRect) {
        //load image
        Bitmap org_bitmap;
        ImageView iv;
        int v, h;
        if (tempPhotoPath.length() == 0) {
            return;
        }
        v = RatePrefs.getIntPref(context, "iv_width_DP", 300);
        h = RatePrefs.getIntPref(context, "iv_height_DP", 300);
        iv = ivSrc;
        Log.v(TAG, "ImageView size : " + v + "x" + h);
        // The full picture size is read only for the log line below.
        MySize mysize = BitmapUtil.getPictureSize(tempPhotoPath);

        org_bitmap = BitmapUtil.decodeSampledFileExif(tempPhotoPath, v, h);
        if (org_bitmap == null) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }
        //correct photo orientation
        Bitmap bitmap = ExifUtil.rotateBitmap(org_bitmap, ExifUtil.getOrientation(tempPhotoPath));
        if (bitmap == null) {
            Toast.makeText(context, getString(R.string.ERR_LOAD_JPG_FILE), Toast.LENGTH_SHORT).show();
            return;
        }

        iv.setImageBitmap(bitmap);
        //save offset upsize ratio
        Log.d(TAG, String.format("org image size %dx%d, fit imageview %dx%d", mysize.width, mysize.height, bitmap.getWidth(), bitmap.getHeight()));
        MySize size = new MySize(bitmap.getWidth(), bitmap.getHeight());
        // Gives imageData the view size in dp and the displayed bitmap size, from which it derives
        // the offset and ratio that cropAndReturn applies.
        imageData.setup(context, v, h, size);
        //set rectangle
        if (bSetDefaultRect) {
            dragView.setup(mode, imageData);
        }
        //invalidate view
        dragView.invalidate();
    }

    //==========================Event
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == REQUEST_TAKE_PHOTO) && (resultCode == RESULT_OK)) {
            //take photo return
            Log.i(TAG, "take photo return 2");
            tempPhotoPath = pendingPhotoPath;
            Toast.makeText(context, FileUtils.getFileName(tempPhotoPath), Toast.LENGTH_SHORT).show();
            Log.v(TAG, String.format("Take photo = " + tempPhotoPath));
            loadImageIntoView(true);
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

            loadImageIntoView(true);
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
        setContentView(R.layout.activity_cropper);

        //Force Portrait
        double version = ScreenUtil.getScreenInches(this);
        // Screens under 7.0 by getScreenInches are locked to portrait; larger ones keep the
        // default orientation.
        if (version >= 7.0) ; else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.Crop));
        initViews();
        // app must be set before restoreState, because restoreState calls app.restoreState and,
        // via loadImageIntoView, uses preferences tied to context.
        app = (Myapp) context.getApplicationContext();
        // Stays the result until cropAndReturn or returnWithoutImage replaces it, so leaving by
        // back reports a cancel.
        setResult(RESULT_CANCELED);
        mode = 0;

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
            // The source dialog opens only on a first start; after recreation the restored image
            // is shown instead.
            showImageSourceDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_done) {
            cropAndReturn();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posting delays the measurement until after the layout pass, when ivSrc has its final
        // size.
        ivSrc.post(new Runnable() {
            @Override
            public void run() {
                saveImageViewSizeDp();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "Activity_cropper : onSaveInstanceState: ");
        super.onSaveInstanceState(savedInstanceState);
        app.saveState(savedInstanceState);
        savedInstanceState.putString("strTempPhotoPathname", tempPhotoPath);
        savedInstanceState.putString("strPendingPhotoPathname", pendingPhotoPath);
        savedInstanceState.putParcelable("m_myImageData", imageData);
        savedInstanceState.putInt("state", sourceMode);
        savedInstanceState.putInt("mode", mode);
        savedInstanceState.putInt("listview_idx", listviewIdx);
        savedInstanceState.putParcelable("bowler", bowler);
        // The drag rectangle is saved with the other keys so restoreState can bring it back before
        // the image is reloaded.
        dragView.saveState(savedInstanceState);
    }
}
