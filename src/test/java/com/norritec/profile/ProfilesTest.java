/*
 * Covers the profile, location, target-sheet, archer and new-game screens end to end against the
 * app's real database. Each test first opens the hub, whose start creates and migrates the
 * database behind a progress dialog. It then stores rows directly through ProfileStore, UserTable,
 * ArcheryDao2 and TargetSheetDb. Next it drives a screen through list clicks, long presses, menu
 * items and dialogs, and reads the stored rows back. The dialog helpers all act on the latest
 * alert dialog after idling the main looper, so each step must have opened its dialog before a
 * helper is called. The edition setPro sets lives in a static, so unpaid resets it after every
 * test.
 */
package com.norritec.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.Activity.input.Activity_score2;
import com.norritec.archery.Activity_main_level2;
import com.norritec.archery.R;
import com.norritec.data.ProfileData;
import com.norritec.data.ProfileTargetData;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.UserTeamData;
import com.norritec.archery.Myapp;
import com.norritec.data.LocationData;
import com.norritec.data.TargetSheetData;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;
import com.norritec.profile_ex2.Activity_profile_main_ex2;
import com.norritec.profile_listing.Activity_profile_listing;
import com.norritec.user.Activity_user;
import com.norritec.user.Activity_cropper;

import java.util.ArrayList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryWriter;
import app.archery.data.ProfileStore;
import app.archery.data.TargetSheetDb;
import app.archery.data.UserTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Test-only: the store's answer for a user who bought Pro (or nothing). */
    void setPro(boolean pro) {
        // Three store items are reported; only the first is marked as bought, and only when pro is
        // true, before the list goes to updateEdition.
        ArrayList<DemoData> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            DemoData d = new DemoData();
            d.iapData = new IAPData("", "", "", pro && i == 0);
            items.add(d);
        }
        ((Myapp) context).updateEdition(items);
    }

    /** The edition is also kept in a static, which outlives the test. */
    @After
    public void unpaid() {
        // Resets the shared edition so a Pro test does not leave later tests in the paid edition.
        setPro(false);
    }

    /** Opens the hub as the app does (its start creates and migrates the database) and waits for it. */
    Activity_main_level2 hub() {
        Activity_main_level2 hub = Robolectric.buildActivity(Activity_main_level2.class).setup().get();
        // The progress dialog is captured right after setup, before any other dialog can become
        // the latest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The database work runs on a background thread, so the main looper is pumped until the
        // progress dialog is dismissed.
        waitFor(() -> !progress.isShowing());
        return hub;
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    static void waitFor(Condition c) {
        // Fails with "timed out" if the condition does not hold within the given limit.
        MainLooper.waitFor("timed out", 20000, c::holds);
    }

    static AlertDialog latestDialog() {
        // Idling first lets dialogs shown by posted work become the latest one before it is read.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks a row of the latest choice dialog and presses its OK button. */
    static void choose(int row) {
        AlertDialog d = latestDialog();
        // The shadow click selects the row in the dialog's own list; the positive button then
        // confirms that selection.
        shadowOf(d.getListView()).performItemClick(row);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void pressOk() {
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first view of the given type in the latest dialog (the dialogs build their fields in code). */
    static <T extends View> T field(Class<T> type) {
        // The assertion message is the type's simple name, so a missing field names what was
        // looked for.
        T v = find(latestDialog().getWindow().getDecorView(), type);
        assertTrue(type.getSimpleName(), v != null);
        return v;
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search in child order: the view itself, then each child's subtree, so the
        // first match in that order wins and null means none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void longPress(ListView lv, int row) {
        // Calls the long-click listener directly with the child at the row index; getChildAt gives
        // null for rows the list has not laid out.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row), row, row);
        ShadowLooper.idleMainLooper();
    }

    /** The message of a plain AlertDialog or of an IconMessageDialog. */
    static String message(AlertDialog d) {
        android.widget.TextView icon = d.findViewById(R.id.tv_message);
        // IconMessageDialog puts its text in tv_message; a plain dialog has no such view, so the
        // shadow's message is used instead.
        return icon != null ? icon.getText().toString() : shadowOf(d).getMessage().toString();
    }

    ArrayList<String> locationNames() {
        ArrayList<String> names = new ArrayList<>();
        for (LocationData l : ArcheryDao2.loadLocations(context)) names.add(l.locationName);
        return names;
    }

    ArrayList<String> sheetLabels() {
        ArrayList<String> names = new ArrayList<>();
        // The tests use positions in this list as row positions on the sheet screen, so they rely
        // on both using the same order.
        for (TargetSheetData t : TargetSheetDb.query(context, "", "", "", "")) names.add(t.label);
        return names;
    }

    ArrayList<String> archerNames() {
        ArrayList<String> names = new ArrayList<>();
        // The tests use positions here as archer rows; the photo test passes true as the third
        // argument before reading photo.
        for (UserTeamData u : UserTable.listUsersWithThumbnails(context, true, false)) names.add(u.name);
        return names;
    }

    ArrayList<String> profileNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ProfileData p : ProfileStore.getAllProfiles(context)) names.add(p.profileName);
        return names;
    }

    /** A profile with targets at the given distances, stored as the profile screens store it. */
    ProfileData profile(String name, double... distances) {
        // Each distance becomes one target, in order: profile("Club", 70, 50) has two targets, 70
        // then 50. The tests rely on the insert filling in profileId.
        ProfileData p = new ProfileData();
        p.profileName = name;
        for (double d : distances) {
            ProfileTargetData t = new ProfileTargetData();
            t.distance = d;
            p.targets.add(t);
        }
        ProfileStore.insertProfileWithTargets(context, p);
        return p;
    }

    UserTeamData archer(String name, ProfileData p) {
        UserTeamData u = new UserTeamData();
        u.name = name;
        // The archer's profile id goes in its order field, which is also where the add-archer test
        // finds the profile chosen on screen.
        u.order = p.profileId;
        UserTable.insertUser(context, u);
        return u;
    }

    static int indexOf(ArrayList<ProfileData> list, long id) {
        // Returns -1 when no profile has the id, and choose would then pass -1 on as the row.
        for (int i = 0; i < list.size(); i++) if (list.get(i).profileId == id) return i;
        return -1;
    }

    @Test
    public void newGameFromTheHubStartsTheScoreScreenWithTheChosenArchersAndTheProfileTargets() {
        // The hub is opened first so the database exists before profiles and archers are inserted.
        Activity_main_level2 hub = hub();
        ProfileData club = profile("Club", 70, 50);
        archer("Ann", club);
        archer("Bob", club);

        hub.findViewById(R.id.btn_new_game).performClick();
        Activity_profile_main_ex2 game = Robolectric.buildActivity(Activity_profile_main_ex2.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView rows = game.findViewById(R.id.lv);
        // Row 0 opens the profile choice; the club is picked by its position in the list of
        // profiles with targets.
        shadowOf(rows).performItemClick(0);
        choose(indexOf(ProfileStore.getAllProfilesWithTargets(context), club.profileId));
        shadowOf(game).clickMenuItem(R.id.menu_done);
        // Done prepares the session off the main thread, so the looper is pumped until a started
        // activity appears.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);

        Intent score = shadowOf(game).getNextStartedActivity();
        assertEquals(Activity_score2.class.getName(), score.getComponent().getClassName());
        assertTrue(score.getBooleanExtra("bNewGame", false));
        ArrayList<UserTeamData> users = score.getParcelableArrayListExtra("users");
        assertEquals("Ann", users.get(0).name);
        assertEquals("Bob", users.get(1).name);
        ArrayList<SummaryData> summaries = score.getParcelableArrayListExtra("summaryList");
        // One summary per archer: two archers, two summaries.
        assertEquals(2, summaries.size());
        TargetData first = score.getParcelableExtra("SelectedTarget");
        // The first selected target is the club's first one, at distance 70.
        assertEquals(70, first.distance, 0.01);
    }

    /** A real JPEG picture, as a gallery app would hand it over. */
    File picture(int w, int h) throws IOException {
        // The file name is fixed, so each call overwrites the previous picture; the image is left
        // black and written as a real JPEG the cropper can decode.
        File f = new File(context.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Picks a gallery picture in the cropper, crops it with the done item; returns the result. */
    static Intent cropFromGallery(Activity_cropper cropper, File picture) {
        // The cropper shows a source dialog on start; its choose button asks for a picture with
        // ACTION_GET_CONTENT.
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        source.findViewById(R.id.btn_choose).performClick();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the pick with a file URI, then idles so the picture is loaded before Done crops
        // it.
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
        shadowOf(cropper).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The result intent carries the cropped image's path under IMG_PATHNAME, which the photo
        // test reads.
        return shadowOf(cropper).getResultIntent();
    }

    @Test
    public void newGameWithAProfileWithoutTargetsWarnsAndOffersTheEditor() {
        hub();
        // Ann uses the first stored profile, which this test expects to have no targets, so Done
        // warns instead of starting a game.
        archer("Ann", ProfileStore.getAllProfiles(context).get(0));
        Activity_profile_main_ex2 game = Robolectric.buildActivity(Activity_profile_main_ex2.class).setup().get();
        shadowOf(game).clickMenuItem(R.id.menu_done);
        assertEquals(context.getString(R.string.TARGET_COUNT_WARN), message(latestDialog()));
        // Accepting the warning opens the profile editor on that same profile, passed as
        // PROFILE_ID.
        pressOk();
        Intent edit = shadowOf(game).getNextStartedActivity();
        assertEquals(Activity_profile_modify.class.getName(), edit.getComponent().getClassName());
        assertEquals(ProfileStore.getAllProfiles(context).get(0).profileId, edit.getLongExtra("PROFILE_ID", -1));
    }

    @Test
    public void withoutTheProfileBoxEachArcherPlaysTheirOwnProfile() {
        hub();
        ProfileData club = profile("Club", 70, 50);
        ProfileData hall = profile("Hall", 18);
        archer("Ann", club);
        archer("Bob", hall);
        Activity_profile_main_ex2 game = Robolectric.buildActivity(Activity_profile_main_ex2.class).setup().get();
        ((android.widget.CheckBox) game.findViewById(R.id.cb_use)).setChecked(false);
        shadowOf(game).clickMenuItem(R.id.menu_done);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);

        ArrayList<SummaryData> summaries = shadowOf(game).getNextStartedActivity().getParcelableArrayListExtra("summaryList");
        assertEquals(2, ArcheryDao2.loadTargets(context, summaries.get(0).summaryId).size());
        ArrayList<TargetData> bobs = ArcheryDao2.loadTargets(context, summaries.get(1).summaryId);
        assertEquals(1, bobs.size());
        assertEquals(18, bobs.get(0).distance, 0.01);
    }

    @Test
    public void profileEditorStoresTypeSheetLocationAndTargetsAndReturnsTheProfile() {
        hub();
        ProfileData p = profile("Club", 70);
        // Returns the id of the Field location, which the editor later stores in the profile's
        // sheetId.
        long field = ArcheryDao2.getOrInsertLocation(context, "Field");
        TargetSheetDb.insert(context, new TargetSheetData("Zebra 80 cm"));
        ArrayList<TargetSheetData> sheets = TargetSheetDb.query(context, "", "", "", "");
        // The new sheet's position in the queried list is used as its row in the sheet dialog.
        int zebra = sheetLabels().indexOf("Zebra 80 cm");

        Activity_profile_modify editor = Robolectric.buildActivity(Activity_profile_modify.class,
                new Intent(context, Activity_profile_modify.class).putExtra("PROFILE_ID", p.profileId)).setup().get();
        ListView rows = editor.findViewById(R.id.lv);
        // Rows 1 to 3 open the type, sheet and location dialogs in turn. Type row 1 becomes
        // environment 1, and location row 0 is Field, as the sheetId check shows.
        shadowOf(rows).performItemClick(1);
        choose(1);
        shadowOf(rows).performItemClick(2);
        choose(zebra);
        shadowOf(rows).performItemClick(3);
        choose(0);
        // populateItems lays out the list's children so that getChildAt can reach the icon rows.
        shadowOf(rows).populateItems();
        // Row 5's icon starts adding a target with a custom round; after two OKs, the profile has
        // two targets.
        rows.getChildAt(5).findViewById(R.id.iv_icon).performClick();
        ((android.widget.RadioGroup) latestDialog().findViewById(R.id.rg_round)).check(R.id.rad_custom);
        pressOk();
        pressOk();
        assertEquals(2, ProfileStore.getProfileTargets(context, p.profileId).size());
        // Laid out again because the added target adds a row; row 6's icon then removes a target,
        // leaving one.
        shadowOf(rows).populateItems();
        rows.getChildAt(6).findViewById(R.id.iv_icon).performClick();
        assertEquals(1, ProfileStore.getProfileTargets(context, p.profileId).size());
        // Back is what saves the profile and answers RESULT_OK with it under CUR_PROFILE.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        ProfileData stored = ProfileStore.getProfileWithTargets(context, p.profileId);
        assertEquals(1, stored.environment);
        assertEquals(sheets.get(zebra).id, stored.targetSheet.id);
        assertEquals(field, stored.sheetId);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ProfileData returned = shadowOf(editor).getResultIntent().getParcelableExtra("CUR_PROFILE");
        assertEquals(field, returned.sheetId);
    }

    @Test
    public void locationsAreAddedRenamedAndDeletedUnlessASessionWasHeldThere() {
        hub();
        Activity_location screen = Robolectric.buildActivity(Activity_location.class).setup().get();
        ListView rows = screen.findViewById(R.id.lv);
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        // field finds the first EditText the add dialog builds in code.
        field(EditText.class).setText("Hall");
        pressOk();
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        field(EditText.class).setText("Field");
        pressOk();
        // Field comes first although Hall was added first, so the list is in name order and row 0
        // below is Field.
        assertEquals("[Field, Hall]", locationNames().toString());

        shadowOf(rows).performItemClick(0);
        field(EditText.class).setText("Range");
        pressOk();
        // Renaming Field to Range moves it after Hall.
        assertEquals("[Hall, Range]", locationNames().toString());

        SummaryData held = new SummaryData(context);
        // The location id is narrowed to int because SummaryData keeps locationId as an int.
        held.locationId = (int) ArcheryDao2.findLocationId(context, "Hall");
        ArrayList<SummaryData> sessions = new ArrayList<>();
        sessions.add(held);
        ArrayList<UserTeamData> archers = new ArrayList<>();
        archers.add(new UserTeamData());
        // One blank archer is passed with the session, and the stored session marks Hall as used.
        ArcheryWriter.insertSummaries(context, sessions, archers);

        // Row 0 is Hall: its delete is confirmed and then refused with an "in use" message. Row 1,
        // Range, has no session and is deleted.
        longPress(rows, 0);
        pressOk();
        assertTrue(message(latestDialog()).contains("in use"));
        longPress(rows, 1);
        pressOk();
        assertEquals("[Hall]", locationNames().toString());
    }

    @Test
    public void targetSheetsAreAddedRenamedAndDeletedUnlessAProfileUsesThem() {
        hub();
        int before = sheetLabels().size();
        Activity_targetsheet screen = Robolectric.buildActivity(Activity_targetsheet.class).setup().get();
        ListView rows = screen.findViewById(R.id.lv);
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        // A label with double quotes is stored with each quote turned into an underscore, as the
        // next check shows.
        field(EditText.class).setText("Spot \"3\"");
        pressOk();
        assertTrue(sheetLabels().contains("Spot _3_"));

        shadowOf(rows).performItemClick(sheetLabels().indexOf("Spot _3_"));
        field(EditText.class).setText("Triple spot");
        pressOk();
        int triple = sheetLabels().indexOf("Triple spot");
        // The count grows by one only, so the rename changed the row instead of adding a row.
        assertEquals(before + 1, sheetLabels().size());

        ProfileData p = profile("Club", 18);
        // While the profile uses the sheet, its delete is refused with target_sheet_in_use; after
        // relinking the profile to sheet 0, the same long press deletes it.
        p.targetSheet = TargetSheetDb.query(context, "", "", "", "").get(triple);
        ProfileStore.updateProfile(context, p);
        longPress(rows, triple);
        pressOk();
        assertEquals(context.getString(R.string.target_sheet_in_use), message(latestDialog()));
        pressOk();
        assertEquals(before + 1, sheetLabels().size());

        p.targetSheet = TargetSheetDb.query(context, "", "", "", "").get(0);
        ProfileStore.updateProfile(context, p);
        longPress(rows, triple);
        pressOk();
        assertEquals(before, sheetLabels().size());
    }

    @Test
    public void profileListingAddsAndDeletesProfilesButKeepsTheBuiltInOneAndThoseInUse() {
        hub();
        ProfileData used = profile("Used", 18);
        archer("Ann", used);
        Activity_profile_listing listing = Robolectric.buildActivity(Activity_profile_listing.class).setup().get();
        ListView rows = listing.findViewById(R.id.lv);
        shadowOf(listing).clickMenuItem(R.id.menu_add);
        ((EditText) latestDialog().findViewById(R.id.et_memo)).setText("Indoor");
        pressOk();
        assertTrue(profileNames().contains("Indoor"));

        // A tap opens the profile editor instead of a dialog.
        shadowOf(rows).performItemClick(profileNames().indexOf("Indoor"));
        Intent edit = shadowOf(listing).getNextStartedActivity();
        assertEquals(Activity_profile_modify.class.getName(), edit.getComponent().getClassName());

        // The built-in profile and the profile an archer uses are refused, each with its own
        // message.
        longPress(rows, profileNames().indexOf(context.getString(R.string.default_profile)));
        assertEquals(context.getString(R.string.BUILT_IN_PROFILE), message(latestDialog()));
        pressOk();
        longPress(rows, profileNames().indexOf("Used"));
        assertEquals(context.getString(R.string.PROFILE_IN_USE), message(latestDialog()));
        pressOk();
        longPress(rows, profileNames().indexOf("Indoor"));
        pressOk();
        // Two OKs delete Indoor, leaving the built-in profile and Used.
        pressOk();
        assertEquals(2, profileNames().size());
        assertTrue(!profileNames().contains("Indoor"));
    }

    @Test
    public void archersAreAddedWithTheirProfileRenamedAndDeleted() {
        hub();
        ProfileData club = profile("Club", 70);
        Activity_user screen = Robolectric.buildActivity(Activity_user.class).setup().get();
        ListView rows = screen.findViewById(R.id.lv);
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        field(EditText.class).setText("Ann");
        // The tests rely on the spinner listing profiles in the same order as profileNames, so
        // Club's index selects Club.
        field(Spinner.class).setSelection(profileNames().indexOf("Club"));
        pressOk();
        int ann = archerNames().indexOf("Ann");
        // The chosen profile's id ends up in the archer's order field.
        assertEquals(club.profileId, UserTable.listUsersWithThumbnails(context, true, false).get(ann).order);

        shadowOf(rows).performItemClick(ann);
        field(EditText.class).setText("Anne");
        pressOk();
        // The rename keeps the archer at the same position.
        assertEquals(ann, archerNames().indexOf("Anne"));

        longPress(rows, ann);
        pressOk();
        assertTrue(!archerNames().contains("Anne"));
    }

    @Test
    public void theLiteEditionKeepsTwoArchers() {
        hub();
        ProfileData club = profile("Club", 70);
        archer("Ann", club);
        Activity_user screen = Robolectric.buildActivity(Activity_user.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        field(EditText.class).setText("Cid");
        pressOk();
        // The test runs without setPro(true), so adding Cid is refused with the lite message
        // filled with 2, and no Cid is stored.
        assertEquals(String.format(context.getString(R.string.MAX_USR_SUPPORT_PARA_LITE), 2), message(latestDialog()));
        assertTrue(!archerNames().contains("Cid"));
    }

    @Test
    public void aProArchersPhotoIsCroppedAndStored() throws IOException {
        hub();
        setPro(true);
        archer("Ann", profile("Club", 70));
        Activity_user screen = Robolectric.buildActivity(Activity_user.class).setup().get();
        ListView rows = screen.findViewById(R.id.lv);
        int ann = archerNames().indexOf("Ann");
        // Rows are read through getChildAt, which relies on the list having laid them out during
        // setup.
        rows.getChildAt(ann).findViewById(R.id.iv_icon).performClick();

        // The icon click starts the cropper for a result, but Robolectric does not run it, so the
        // request is used to build the cropper here.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity_cropper cropper = Robolectric.buildActivity(Activity_cropper.class, request).setup().get();
        Intent cropped = cropFromGallery(cropper, picture(640, 480));
        // Delivering the crop result makes the archer screen store the photo; after that, the
        // cropped file named by IMG_PATHNAME no longer exists.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, cropped);

        assertTrue(UserTable.listUsersWithThumbnails(context, true, true).get(ann).photo != null);
        assertTrue(!new File(cropped.getStringExtra("IMG_PATHNAME")).exists());
    }
}
