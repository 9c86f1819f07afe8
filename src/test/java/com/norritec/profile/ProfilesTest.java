package com.norritec.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norritec.archery.R;
import com.norritec.data.UserTeamData;
import com.norritec.user.Activity_cropper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A real JPEG picture, as a gallery app would hand it over. */
    File picture(int w, int h) throws IOException {
        File f = new File(context.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Activity_user's request: crop a round photo for the archer in row 0. */
    static Intent cropRequest(Context context, UserTeamData archer) {
        Bundle bu = new Bundle();
        bu.putInt("CROPPER_MODE", 0);
        bu.putInt("listview_idx", 0);
        bu.putParcelable("bowler", archer);
        return new Intent(context, Activity_cropper.class).putExtras(bu);
    }

    /** Picks a gallery picture in the cropper, crops it with the done item; returns the result. */
    static Intent cropFromGallery(Activity_cropper cropper, File picture) {
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        source.findViewById(R.id.btn_choose).performClick();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
        shadowOf(cropper).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        return shadowOf(cropper).getResultIntent();
    }

    @Test
    public void cropperReturnsTheCroppedPictureForTheArcher() throws IOException {
        UserTeamData archer = new UserTeamData();
        archer.id = 7;
        archer.name = "Robin";
        Activity_cropper cropper = Robolectric.buildActivity(Activity_cropper.class, cropRequest(context, archer)).setup().get();
        ShadowLooper.idleMainLooper();

        Intent result = cropFromGallery(cropper, picture(800, 600));

        String path = result.getStringExtra("IMG_PATHNAME");
        assertTrue(path, new File(path).length() > 0);
        assertEquals(7, ((UserTeamData) result.getParcelableExtra("bowler")).id);
        assertTrue(cropper.isFinishing());
    }
}
