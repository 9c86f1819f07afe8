/*
 * Groups file, sharing and device helpers. The copy methods stream through a byte buffer and
 * report 0 or -1, or return a Message whose arg1 is 1 or 0. copyUriToFile passes its target to
 * scanFiles so the media scanner registers it. openFile, shareFile and shareFiles turn paths into
 * content URIs through one FileProvider authority and start a chooser with read permission
 * granted. shouldShowRateDialog and onRateDialogCancel share a launch counter in RatePrefs that
 * spaces out the rating prompt. The rest are path and extension string helpers, clipboard, email
 * and MIME helpers, and small text and bitmap writers.
 */
package app.device;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norritec.archery.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    //copy asset file from asset path to general file path
    public static int copyAsset(Context ctx, String asset_path, String file_path) {
        int read;
        byte[] buffer = new byte[1024];

        // Empty paths are rejected before any stream opens; a null path would throw here instead.
        if ((0 == asset_path.length()) || (0 == file_path.length())) {
            return -1;
        }

        File filename = new File(file_path);
        try (InputStream in = ctx.getAssets().open(asset_path);
             OutputStream out = new FileOutputStream(filename)) {
            // The loop ends when read returns -1 at the end of the asset.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            in.close();
            out.close();
        } catch (FileNotFoundException e) {     //FileNotFoundException is instance of IOException, need to check FIRST
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    //create file copy of a file
    public static int copyFile(File in, File out) {
        int read;
        byte[] buffer = new byte[1024];

        // Same contract as copyAsset: 0 on success, and -1 on any I/O failure, in which case out
        // may be left holding a partial copy.
        try (InputStream i = new FileInputStream(in);
             OutputStream o = new FileOutputStream(out)) {
            while ((read = i.read(buffer)) > 0) {
                o.write(buffer, 0, read);
            }

            i.close();
            o.close();
        } catch (FileNotFoundException e) {     //FileNotFoundException is instance of IOException, need to check FIRST
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //copy text to clipboard
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Context ctx, String sData) {
        //version check
        int sdk = Build.VERSION.SDK_INT;
        // ClipData with the content ClipboardManager exists from API 11 on; older systems use
        // android.text.ClipboardManager and plain setText.
        if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
            //new one
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("TEXT", sData);
            clipboard.setPrimaryClip(clip);
        } else {
            //old one
            android.text.ClipboardManager clip = (android.text.ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
            clip.setText(sData);
        }
    }

    /**
     * The Message only carries the result: arg1 is 1 on success and 0 on failure, and obj holds
     * the exception message when one exists.
     */
    public static Message copyUriToFile(Context ctx, Uri uri, String dst_path) {
        File f;
        FileInputStream inputstream;
        FileOutputStream outputstream = null;
        BufferedInputStream i_bufstream;
        int bytesRead = 0;
        byte[] buffer = new byte[4096];
        Message msg = new Message();

        f = new File(dst_path);
        // Any earlier file at dst_path is removed first so the copy starts from nothing.
        f.delete();

        File dst = new File(dst_path);

        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // openFileDescriptor throws FileNotFoundException when the provider cannot open uri,
            // which leads to the first catch.
            parcelFileDescriptor = ctx.getContentResolver().openFileDescriptor(uri, "r");
            inputstream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            i_bufstream = new BufferedInputStream(inputstream);
            outputstream = new FileOutputStream(dst);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputstream);
            dst.createNewFile();

            //write to buffer
            while ((bytesRead = i_bufstream.read(buffer)) > 0) {
                bufferedOutputStream.write(buffer, 0, bytesRead);
            }

            //close streams
            i_bufstream.close();
            inputstream.close();
            parcelFileDescriptor.close();
            bufferedOutputStream.close();
            outputstream.close();
        } catch (FileNotFoundException e) {
            //copy failed, write object in msg
            if (null != e.getMessage()) {
                Log.e("archeryapp", "Error = " + e.getMessage());
                msg.obj = e.getMessage();
            }
            msg.arg1=0; //fail
            // The scan is requested on failure too, so the media store reflects whatever is left
            // at dst_path.
            scanFiles(ctx, new String[]{dst_path, dst_path});
            return msg;
        } catch (IOException e) {
            if (null != e.getMessage()) {
                Log.e("archeryapp", "Error = " + e.getMessage());
                msg.obj = e.getMessage();
            }
            msg.arg1=0; //fail
            scanFiles(ctx, new String[]{dst_path, dst_path});
            return msg;
        } finally {
            // These second closes matter when an exception skipped the explicit closes in the try
            // block.
            try { if (parcelFileDescriptor != null) parcelFileDescriptor.close(); } catch (IOException e) { }
            try { if (outputstream != null) outputstream.close(); } catch (IOException e) { }
        }

        //copy success
        msg.arg1=1; //success
        scanFiles(ctx, new String[]{dst_path, dst_path});
        return msg;
    }

    public static void deleteFilesInFolder(String dir_path) {
        // Returns at once unless app.filebrowser.FileUtils.isDirectory2 accepts the path.
        if (false == app.filebrowser.FileUtils.isDirectory2(dir_path)) {
            return;
        }
        Log.v("archeryapp", String.format("Delete_files_in_folder() - %s", dir_path));
        File reportDir = new File(dir_path);
        if (reportDir.isDirectory()) {
            String[] children = reportDir.list();
            if (children == null) return;
            // Only direct children are deleted, and each delete result is ignored; File.delete
            // fails on a non-empty subdirectory, so such folders remain.
            for (int i = 0; i < children.length; i++) {
                new File(reportDir, children[i]).delete();
                Log.v("archeryapp", String.format("Delete file : %s", children[i]));
            }
        }

        Log.v("archeryapp", "Delete_files_in_folder() - end");
    }

    //get extension of current filename (without "." character )
    public static String getExtension(String filename) {
        String extension = "";
        // The last dot wins: "a.tar.gz" gives "gz", "name." gives "", and a name with no dot gives
        // "".
        int i = filename.lastIndexOf(".");

        if (i != -1) {
            extension = filename.substring(i + 1);
        }

        return extension;
    }

    //return string without file extension
    public static String getNameWithoutExtension(String filename) {

        // "a.tar.gz" becomes "a.tar"; a name without a dot is returned unchanged.
        int dot_index = filename.lastIndexOf(".");
        String new_filename;

        if (dot_index != -1) {
            new_filename = filename.substring(0, dot_index);
        } else {
            new_filename = filename;
        }

        return new_filename;
    }

    //get file name from full path
    public static String getFileName(String filefullpath) {
        String name = "";
        // "/x/y.txt" gives "y.txt"; a string without "/" gives "" rather than itself.
        int ind = filefullpath.lastIndexOf("/");

        if (ind != -1) {
            name = filefullpath.substring(ind + 1, filefullpath.length());
        }

        return name;
    }

    //return parent path, no "/" at end
    public static String getParentPath(String path) {
        // "/x/y.txt" gives "/x"; "/y" gives ""; a string without "/" also gives "".
        int ind = path.lastIndexOf("/");
        String parent = "";

        if (ind != -1) {
            parent = path.substring(0, ind);
        }

        return parent;
    }

    //open a file with file path
    public static void openFile(Context context, String url) {
        Uri u;
        // Create URI

        try {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, and the method then ends without opening anything.
            u = FileProvider.getUriForFile(context, "com.example.archery.myfileprovider", new File(url));
        } catch (IllegalArgumentException e) {
            Log.e("archeryapp", "IntentChooser: " + e.getMessage());
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // set the mime type from the file extension

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(url.substring(url.lastIndexOf(".") + 1));
        intent.setDataAndType(u, mimeType);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Check if any app is able to support the opening of the file
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> lstInfo = pm.queryIntentActivities(intent, 0);

        // startActivity would throw ActivityNotFoundException when no activity matches, so an
        // empty list ends the method quietly.
        if (lstInfo.isEmpty()) {
            return;
        }

        // show the chooser dialog
        intent = Intent.createChooser(intent, "Choose application");
        context.startActivity(intent);
    }

    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // set the mime type from the uri extension
        String mimeType = getMimeType(uri.toString());
        if (mimeType != null) {
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.setData(uri);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.getPackageManager().queryIntentActivities(intent, 0);

        //query default activities; on M and above fall back to MATCH_ALL
        List < ResolveInfo> lstInfo;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            lstInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } else {
            lstInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (lstInfo.size() == 0) {
                lstInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
            }
        }

        Log.d("archeryapp", "IntentChooser_byUri: size=" + lstInfo.size());

        // When neither query finds an activity, the method returns without opening anything.
        if (lstInfo.size() <= 0) {
            return;
        }

        intent = Intent.createChooser(intent, "Choose application");
        context.startActivity(intent);

    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

     public static boolean shouldShowRateDialog(Context ctx) {
         boolean bConnected = isNetworkConnected(ctx);
         boolean bRate = RatePrefs.isRated(ctx);
         int launchCnt = RatePrefs.getLaunchCount(ctx);
         Log.v("Util:", "bRate=" + bRate + " launchCnt=" + launchCnt);

         // Once the app is marked as rated, no prompt is ever offered.
         if (bRate) {
             return false;
         }

         // A prompt is considered only when the count is a multiple of 3; other counts are
         // advanced and stored. From the default of 1, two calls store 2 and 3, and the third call
         // sees 3 and may prompt.
         if (launchCnt%3 != 0) {
             launchCnt++;
             RatePrefs.setLaunchCount(ctx, launchCnt);
             return false;
         }

         // At a multiple of 3 the count is not advanced here; without a network the next call
         // checks again, and only onRateDialogCancel moves the count on.
         if (bConnected) {
             return true;
         }

         return false;
     }

    public static void onRateDialogCancel(Context ctx) {
        int launchCnt = RatePrefs.getLaunchCount(ctx);
        // Moving the count off the multiple of 3 makes shouldShowRateDialog skip the next two
        // calls before it can prompt again.
        launchCnt++;
        RatePrefs.setLaunchCount(ctx, launchCnt);
        Log.v ("Util:", "rate dialog cancel , launchCnt=" + launchCnt);
    }

    public static void sendEmail(Context context, String[] emails, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare "mailto:" limits the chooser to email apps; the recipients
        // travel in EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, emails);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(Intent.createChooser(intent, "Choose an email client from..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "No email client installed.", Toast.LENGTH_LONG).show();
        }
    }

    public static void shareFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An IllegalArgumentException from getUriForFile is not caught here, unlike in openFile.
        Uri u = FileProvider.getUriForFile(context, "com.example.archery.myfileprovider", new File(path));
        intent.setDataAndType(u, "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, u);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share file using"));
    }

    public static void shareFiles(Context context, ArrayList<String>paths) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        Uri u;

        // Every path is converted before anything is sent; one path outside the provider's roots
        // throws, and nothing is shared.
        for (int i=0; i<paths.size(); i++) {
            u = FileProvider.getUriForFile(context, "com.example.archery.myfileprovider", new File(paths.get(i)));
            uris.add(u);
        }

        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share file using"));
    }

    public static int parseIntOr(String text, int i_default) {
        try {
            // parseInt accepts a leading sign; null or any unparseable text leaves i_default as it
            // was.
            i_default = Integer.parseInt(text);                                    //could have sign
        } catch (NumberFormatException e) {
            //pass, use default if parse() is failed
        }

        return i_default;
    }

    public static void scanFiles(Context ctx, String[] filenames) {

        // The scan runs asynchronously; the listener only logs each scanned path and its media
        // URI.
        MediaScannerConnection.scanFile(ctx, filenames, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("scanner", "scanned" + path + ":");
                        Log.i("scanner", "->uri=" + uri);
                    }
        });
    }

    //All strings in string array are in the arraylist
    public static boolean containsAll(ArrayList<String> arr, String[] strings) {
        for (int i=0; i<strings.length; i++) {
            String src = strings[i];

            boolean bFound = false;
            for (int j=0; j<arr.size(); j++) {              //iterate over all items
                // Matching ignores case. An empty strings array returns true, and a null entry in
                // strings would throw here.
                if (0 == src.compareToIgnoreCase(arr.get(j))) {
                    bFound = true;
                }
            }
            if (bFound == false) {
                return false;
            }
        }

        return true;
    }

    public static String getAppInfoString(Context context) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;

        String versionName = "";
        try {
            // versionName stays empty when the package lookup fails.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch(PackageManager.NameNotFoundException e) {
            Log.v("get version", String.valueOf(e.getMessage()));
        }

        // The result is the app name and version name, then manufacturer_model and the OS release
        // after a V, in parentheses.
        return context.getString(R.string.app_name) + " " + versionName + " (" + manufacturer + "_" + model + ", V" + version + ")";
    }

    public static String getMimeType(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            // null is returned when MimeTypeMap does not know the extension.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    //check whether an asset exists
    public static boolean assetExists(Context ctx, String asset_path) {
        AssetManager assetManager = ctx.getResources().getAssets();
        try {
            // open throws for a missing asset, so the false result comes from the catch.
            InputStream inputStream = assetManager.open(asset_path);
            if (inputStream != null) {
                inputStream.close();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static void saveBitmap(Bitmap bitmap, String filename) {
        File file = new File(filename);
        // An old file is deleted first. Quality here is 90, while BitmapUtil.saveJpeg uses 80, and
        // errors are only printed.
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static int writeTextFile(Context ctx, String filename, String text) {
        try {
            File f = new File(filename);
            // FileOutputStream truncates an existing file. The text is written as UTF-8, and any
            // exception returns -1.
            f.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(f);
                 OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8")) {
                writer.append(text);
                writer.close();
                fos.close();
            }
        } catch (Exception e) {
            Log.e("archeryapp", "write_textfile: " + e.getMessage());
            return -1;
        }

        return 0;
    }



}
