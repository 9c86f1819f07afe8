/*
 * Builds a JSON error report. The app name and version, a timestamp, the error code, device build
 * fields and the installer package go into one nested object, and an MD5 of that object's text is
 * stored beside it. Several keys end in a space, and readers of the report must match them
 * exactly.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.norritec.archery.R;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportBuilder {
    /**
     * Create JSON error report , add checksum
     */
    public static JSONObject buildErrorReport(Context context, int error_code) {
        String versionName = "";
        String installer = "";

        String source = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (source != null) {
            String src1 = source;
            installer = src1;
        } else {
            // A missing installer is written as the four-letter string "null", not as JSON null.
            installer = "null";
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("get version", String.valueOf(e.getMessage()));
            versionName = "";
        }
        JSONObject obj_err = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("App name", context.getString(R.string.app_name));
            info.put("App version", versionName);
            info.put("Date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(System.currentTimeMillis()));
            info.put("Error code ", error_code);

            info.put("Product", Build.PRODUCT);
            info.put("Fingerprint", Build.FINGERPRINT);
            info.put("Hardware", Build.HARDWARE);
            info.put("Manufacturer", Build.MANUFACTURER);
            info.put("Model", Build.MODEL);
            info.put("Brand", Build.BRAND);
            info.put("Device", Build.DEVICE);

            info.put("Installer", installer);
            obj_err.put("Info ", info);

            // checksum
            String info_string = info.toString();
            // The checksum is taken only after every info field has been put, so it covers all of
            // them. If a JSONException is thrown earlier, the report is returned with whatever was
            // put so far.
            String check_sum = TextUtil.md5(info_string);


            obj_err.put("Checksum ", check_sum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj_err;
    }
}
