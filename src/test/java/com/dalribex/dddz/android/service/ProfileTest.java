/*
 * Drives the started app through its profile screens in Robolectric against the backend stub, then
 * checks both what the screens show and what lands in `backend.state`. Every test first calls
 * `startApp`, which logs in, launches `MainActivity` and stores it in `main`. `openFromMenu` then
 * uses `main` to open the profile and waits until it has loaded or failed. `MediaProvider`,
 * registered before each test, answers the media-store calls that the camera flows make. The
 * helpers below fire camera and gallery results, read list rows and dialogs, and wait on
 * background work with `waitUntil` from `AppTestBase`.
 */
package com.dalribex.dddz.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.ui.LoginActivity;
import com.dalribex.dddz.android.service.ui.MainActivity;
import com.dalribex.dddz.android.service.ui.MyInfoActivity;
import com.dalribex.dddz.android.service.ui.MyInfoIntroActivity;
import com.dalribex.dddz.android.service.ui.PersonFirstActivity;
import com.dalribex.dddz.android.service.ui.PersonJobPicActivity;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.HospitalWheelData;
import com.dalribex.dddz.android.service.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import stub.backend.BackendState.Attendant;
import stub.backend.BackendState.Hospital;
import stub.backend.BackendState.Region;

/** Basic info, qualification picture and the profile, from the side menu of the started app. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {
    /**
     * Mobile of an attendant that `backend.state.attendants` already holds with a complete
     * profile, which is why the load test expects every switch on and filled hospital lists.
     */
    private static final String ZHANG = "13800000000";
    /**
     * Set by `startApp` and read by `openFromMenu`, so every test must call `startApp` before
     * opening the profile.
     */
    private MainActivity main;

    @Before
    public void freshProcess() {
        // A static field keeps its value from one test to the next, so it is cleared here;
        // otherwise one test's introduction edit would carry into another.
        MyInfoIntroActivity.introduce_str = "";
        // Registers `MediaProvider` under the media-store authority, so the app's resolver calls
        // to that authority reach `MediaProvider.call` instead of failing.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Stands in for the system's media provider, which scans the file a camera is told to write. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Treats `arg` as a file path and returns its `file:` Uri under `EXTRA_STREAM`; `method`
         * and `extras` are ignored.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The remaining provider operations are not exercised, so they return null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Job 1 (and the status-1 message): a new attendant fills in name, sex and ID card; status 2. */
    @Test
    public void basicInfoIsSavedWithTheIdCardAndTheStatusBecomesTwo() throws Exception {
        // A mobile with no finished profile, so opening the profile shows the status-1 message and
        // moves on to the basic-info page.
        String mobile = "13900000001";
        startApp(mobile);
        openFromMenu();
        assertEquals(str(R.string.view_person_error_one_value), ShadowToast.getTextOfLatestToast());
        PersonFirstActivity first = (PersonFirstActivity) waitForNextActivity(3000);
        ((EditText) first.findViewById(R.id.name_et)).setText("李四李四李四李四李四李");
        first.findViewById(R.id.girl_rb).performClick();
        // Save stays disabled until an ID card picture has been taken, even with the name and sex
        // filled in.
        assertFalse(first.findViewById(R.id.save_btn).isEnabled());
        first.findViewById(R.id.card_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_tv).performClick();
        IntentForResult camera = fired(first);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The PNG is written to the path the camera intent named before the result is delivered,
        // because a camera result brings no picture of its own here, only the file it wrote.
        Files.write(new File(out.getPath()).toPath(), png());
        shadowOf(first).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(first.findViewById(R.id.save_btn).isEnabled());

        // The 11-character name is rejected with the name-length message before anything is sent.
        first.findViewById(R.id.save_btn).performClick();
        assertEquals(str(R.string.view_person_name_error_value), ShadowToast.getTextOfLatestToast());
        ((EditText) first.findViewById(R.id.name_et)).setText("李四");
        // With the backend down, saving shows the connection message and the page stays open, so
        // the same page can retry once the backend is back.
        backend.state.down = true;
        first.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> str(R.string.conection_unavailable).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(first.isFinishing());
        backend.state.down = false;
        first.findViewById(R.id.save_btn).performClick();
        waitUntil(first::isFinishing, 5000);
        Attendant me = backend.state.attendants.get(mobile);
        // The ID picture URL is filled in after the page has closed, so this waits separately for
        // it.
        waitUntil(() -> !me.idPicUrl.isEmpty(), 5000);
        // Picking `girl_rb` stores sex "0" and saves the name with a suffix added, e.g. "李四"
        // becomes "李四女士".
        assertEquals("李四女士", me.name);
        assertEquals("0", me.sex);
        assertEquals("2", me.status);
        // The local copy in `DataUtil` moves to status 2 as well as the server record.
        assertEquals("2", DataUtil.getInstance().getStatus());
    }

    /** Status 2 and 3 messages on opening the profile; only 3 sends back to the basic info. */
    @Test
    public void profileTellsStatusTwoAndThree() throws Exception {
        startApp(ZHANG);
        backend.state.attendants.get(ZHANG).status = "2";
        openFromMenu();
        assertEquals(str(R.string.view_person_error_two_value), ShadowToast.getTextOfLatestToast());
        // Lets 600 ms pass so that a launch scheduled after the toast would already be recorded
        // when the queue is checked for null.
        settle(600);
        assertNull(shadowOf(app()).getNextStartedActivity());
        backend.state.attendants.get(ZHANG).status = "3";
        openFromMenu();
        assertEquals(str(R.string.view_person_error_three_value), ShadowToast.getTextOfLatestToast());
        assertTrue(waitForNextActivity(3000) instanceof PersonFirstActivity);
    }

    /** Job 2: home nursing not yet approved leads to the qualification picture, which goes under review. */
    @Test
    public void qualificationPictureUploadsAndHomeNursingGoesUnderReview() throws Exception {
        Attendant me = startApp(ZHANG);
        // Home nursing not yet applied for: no review status and the function off, which the
        // status text shows as the first state.
        me.homenursingStatus = "0";
        me.hasHomenursingFn = "0";
        MyInfoActivity info = openFromMenu().get();
        assertEquals(str(R.string.view_person_status_one_value), text(info, R.id.fourth_status_tv));
        info.findViewById(R.id.fourth_cb).performClick();
        assertEquals(str(R.string.view_person_status_error_one_value), ShadowToast.getTextOfLatestToast());
        PersonJobPicActivity job = (PersonJobPicActivity) waitForNextActivity(3000);
        pickFromGallery(job);
        job.findViewById(R.id.save_btn).performClick();
        waitUntil(job::isFinishing, 5000);
        assertEquals("1", me.homenursingStatus);
        // The uploaded picture is stored under the URL the attendant record now points at.
        assertTrue(backend.state.files.containsKey(me.jobPicUrl));
        assertEquals(str(R.string.view_person_status_two_value), text(info, R.id.fourth_status_tv));
        // Under review: the switch still can't be turned on, and no second picture is asked for.
        info.findViewById(R.id.fourth_cb).performClick();
        info.findViewById(R.id.fourth_cb).performClick();
        assertEquals(str(R.string.view_person_status_error_two_value), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Job 2: saving before a picture is picked does nothing; an upload that fails keeps the page and the status. */
    @Test
    public void qualificationPictureIsNeededAndAFailedUploadKeepsThePage() throws Exception {
        Attendant me = startApp(ZHANG);
        me.homenursingStatus = "0";
        MyInfoActivity info = openFromMenu().get();
        info.findViewById(R.id.type_fourth_ll).performClick();
        PersonJobPicActivity job = (PersonJobPicActivity) waitForNextActivity(3000);
        // The latest dialog is captured first; saving with no picture must open no progress
        // dialog, so the latest dialog stays the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        job.findViewById(R.id.save_btn).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        pickFromGallery(job);
        backend.state.down = true;
        job.findViewById(R.id.save_btn).performClick();
        // Waits for the upload's progress dialog to close, which marks the failed request as
        // handled.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertEquals(str(R.string.conection_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(job.isFinishing());
        // The profile behind still shows the first status, since a failed upload leaves the
        // server's status at "0".
        assertEquals(str(R.string.view_person_status_one_value), text(info, R.id.fourth_status_tv));
    }

    /** Job 3: a profile that can't be loaded closes with the connection message, leaving nothing blank to save. */
    @Test
    public void profileThatFailsToLoadCloses() throws Exception {
        startApp(ZHANG);
        backend.state.down = true;
        MyInfoActivity info = openFromMenu().get();
        waitUntil(info::isFinishing, 5000);
        assertEquals(str(R.string.conection_unavailable), ShadowToast.getTextOfLatestToast());
    }

    /** Job 3: the profile shows what the server keeps. */
    @Test
    public void profileLoadsNameIntroAvatarSwitchesAndHospitals() throws Exception {
        Attendant me = startApp(ZHANG);
        MyInfoActivity info = openFromMenu().get();
        assertEquals(me.name, text(info, R.id.name_et));
        assertEquals(me.introduce, text(info, R.id.introduce_tv));
        assertEquals(str(R.string.view_person_status_three_value), text(info, R.id.fourth_status_tv));
        // All five service switches come from the server as on for this attendant.
        for (int id : new int[] {R.id.one_cb, R.id.two_cb, R.id.three_cb, R.id.fourth_cb, R.id.five_cb}) {
            assertTrue(((CheckBox) info.findViewById(id)).isChecked());
        }
        assertEquals(2, rows(info, R.id.one_listView));
        assertEquals(1, rows(info, R.id.two_listView));
        assertEquals(2, rows(info, R.id.three_listView));
        // A doctor row joins the hospital and department names with two spaces.
        assertEquals("厦门第一医院  心内科", rowText(info, R.id.one_listView, 0));
        // The avatar loads in the background; the check matches the file the bitmap was created
        // from.
        waitUntil(() -> avatar(info).endsWith("/ma00000001-0.png"), 5000);
        // A clean load shows no toast at all, which `openFromMenu` made countable by resetting
        // toasts first.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Job 4: the region wheel picks another city, whose hospitals then fill the hospital wheel. */
    @Test
    public void serviceCityPickedOnTheWheelLoadsItsHospitals() throws Exception {
        startApp(ZHANG);
        MyInfoActivity info = openFromMenu().get();
        assertEquals("厦门", text(info, R.id.right_tv));
        info.findViewById(R.id.right_linearLayout).performClick();
        // The region dialog is built only after its data arrives, so the test waits until its OK
        // button exists.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.region_ok_tv) != null, 5000);
        Dialog region = ShadowDialog.getLatestDialog();
        ((WheelView) region.findViewById(R.id.hospital_wheel)).setCurrentItem(1);
        region.findViewById(R.id.region_ok_tv).performClick();
        assertEquals("福州", text(info, R.id.right_tv));
        // The picked region's id is kept in the session as well as shown.
        assertEquals("mr00000001", SessionManager.getInstance(app()).loadRegionId());
        // Picking a region reloads the shared `HospitalWheelData` singleton; the hospital dialog
        // reads it, so the test waits until the new city's hospitals are there.
        waitUntil(() -> "福州协和医院".equals(HospitalWheelData.getInstance(null).mHospitalDatas[0]), 5000);
        // Confirming with the wheel left on its first item adds that hospital as the third
        // nursing-worker row.
        hospitalDialog(info, R.id.three_add_linearLayout).findViewById(R.id.ok_tv).performClick();
        assertEquals("福州协和医院", rowText(info, R.id.three_listView, 2));
    }

    /** Job 6: a region without hospitals opens no picker. */
    @Test
    public void regionWithoutHospitalsOpensNoPicker() throws Exception {
        Region none = new Region();
        none.id = "r9";
        backend.state.regions.add(none);
        startApp(ZHANG);
        // Saved after login so the profile loads hospitals for the empty region rather than the
        // attendant's own.
        SessionManager.getInstance(app()).saveRegionId("r9");
        MyInfoActivity info = openFromMenu().get();
        // A non-null array means the empty hospital list has arrived, so the later tap meets
        // loaded data, not a pending load.
        waitUntil(() -> HospitalWheelData.getInstance(null).mHospitalDatas != null, 5000);
        Dialog before = ShadowDialog.getLatestDialog();
        // `hospitalDialog` returns whatever dialog is latest, so getting the earlier one back
        // means no picker opened.
        assertSame(before, hospitalDialog(info, R.id.one_add_linearLayout));
    }

    /** Job 6: a hospital without departments can be turned to on the doctor wheel and adds no row. */
    @Test
    public void hospitalWithoutDepartmentsAddsNoDoctorRow() throws Exception {
        Hospital empty = new Hospital();
        empty.id = "h9";
        empty.name = "厦门康复医院";
        // Appended after the region's existing hospitals, so it sits at wheel item 3.
        backend.state.regions.get(0).hospitals.add(empty);
        startApp(ZHANG);
        MyInfoActivity info = openFromMenu().get();
        waitUntil(() -> HospitalWheelData.getInstance(null).mHospitalDatas != null, 5000);
        Dialog d = hospitalDialog(info, R.id.one_add_linearLayout);
        ((WheelView) d.findViewById(R.id.hospital_wheel)).setCurrentItem(3);
        d.findViewById(R.id.ok_tv).performClick();
        // Confirming a hospital with no departments leaves the doctor list at its two loaded rows.
        assertEquals(2, rows(info, R.id.one_listView));
    }

    /** Job 5: the introduction is edited, held to 250 characters, and shown back on the profile. */
    @Test
    public void introductionIsEditedWithinTheLengthAndShownOnTheProfile() throws Exception {
        Attendant me = startApp(ZHANG);
        ActivityController<MyInfoActivity> profile = openFromMenu();
        profile.get().findViewById(R.id.intrdouce_ll).performClick();
        // The introduction screen is only recorded, not started, so the test launches it itself
        // and can keep the profile paused meanwhile.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(me.introduce, next.getStringExtra("person_view_introduce"));
        // Pausing the profile lets the later `resume` show whether the profile picks up the new
        // text on its own.
        profile.pause();
        MyInfoIntroActivity intro = (MyInfoIntroActivity) launchActivity(next);
        assertEquals(me.introduce, text(intro, R.id.feedback_et));
        ((EditText) intro.findViewById(R.id.feedback_et)).setText("很".repeat(251));
        intro.findViewById(R.id.submit_btn).performClick();
        assertEquals(str(R.string.view_person_intro_error_value), ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        ((EditText) intro.findViewById(R.id.feedback_et)).setText("擅长老年人陪护。");
        intro.findViewById(R.id.submit_btn).performClick();
        assertTrue(intro.isFinishing());
        // No result is delivered to the profile; resuming it alone must bring the edited text.
        profile.resume();
        assertEquals("擅长老年人陪护。", text(profile.get(), R.id.introduce_tv));
    }

    /** Job 6: switches, one open section, hospitals and departments from the wheels, rows removed. */
    @Test
    public void servicesSwitchAndTheirHospitalListsChange() throws Exception {
        Attendant me = startApp(ZHANG);
        MyInfoActivity info = openFromMenu().get();
        // A switch turned on opens its section and closes the open one; the header closes it.
        for (int id : new int[] {R.id.one_cb, R.id.one_cb, R.id.two_cb, R.id.two_cb}) {
            info.findViewById(id).performClick();
        }
        assertEquals(View.VISIBLE, info.findViewById(R.id.two_ll).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.one_ll).getVisibility());
        info.findViewById(R.id.type_two_ll).performClick();
        assertEquals(View.GONE, info.findViewById(R.id.two_ll).getVisibility());
        // A switched-off section won't open.
        info.findViewById(R.id.five_cb).performClick();
        info.findViewById(R.id.type_five_ll).performClick();
        assertEquals(str(R.string.view_person_tip_error_value), ShadowToast.getTextOfLatestToast());
        // Doctor: 厦门第一医院 心内科 is there already; 儿科 is added.
        Dialog d = hospitalDialog(info, R.id.one_add_linearLayout);
        // With the wheels on their first items the dialog offers the existing pair, so the
        // duplicate message appears and the dialog stays open.
        d.findViewById(R.id.ok_tv).performClick();
        assertEquals(str(R.string.view_person_error_hospital_value), ShadowToast.getTextOfLatestToast());
        ((WheelView) d.findViewById(R.id.depart_wheel)).setCurrentItem(2);
        d.findViewById(R.id.ok_tv).performClick();
        assertFalse(d.isShowing());
        assertEquals("厦门第一医院  儿科", rowText(info, R.id.one_listView, 2));
        // Nursing worker: hospital 厦门第一医院 is there already; 厦门中山医院 is added.
        d = hospitalDialog(info, R.id.three_add_linearLayout);
        d.findViewById(R.id.ok_tv).performClick();
        assertEquals(str(R.string.view_person_error_hospital_one_value), ShadowToast.getTextOfLatestToast());
        ((WheelView) d.findViewById(R.id.hospital_wheel)).setCurrentItem(1);
        d.findViewById(R.id.ok_tv).performClick();
        // Accompany: its only row removed after the confirmation.
        // (a moment later: the confirmation ignores a tap within 500 ms of the last dialog)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView pz = info.findViewById(R.id.two_listView);
        // The row view is built straight from the adapter, since Robolectric does not lay out list
        // children to tap.
        pz.getAdapter().getView(0, null, pz).findViewById(R.id.delete_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertEquals(0, rows(info, R.id.two_listView));
        // Turns accompany off, so it is saved with function "0" and an empty hospital list.
        info.findViewById(R.id.two_cb).performClick();
        // Saving before the avatar has loaded could send a different picture URL, so the test
        // waits for it first.
        waitUntil(() -> avatar(info).endsWith("/ma00000001-0.png"), 5000);
        info.findViewById(R.id.save_btn).performClick();
        waitUntil(info::isFinishing, 5000);
        assertEquals(me.myPicUrl, DataUtil.getInstance().getMyPicUrl());
        assertEquals(List.of("d101", "d102", "d103"), me.relaIdOfDoctor);
        assertEquals(List.of(), me.relaIdOfPz);
        // Nursing-worker ids keep row order: the two loaded rows first, then the added hospital.
        assertEquals(List.of("h1", "h3", "h2"), me.relaIdOfNursingWorker);
        assertEquals("0", me.hasPzFn);
        assertEquals("0", me.hasFindmedicineFn);
        assertEquals("1", me.hasHomenursingFn);
    }

    /** Job 7: a new avatar from the camera, the name checks, and the saved profile on a reload. */
    @Test
    public void avatarAndNameAreSavedAndShownOnReload() throws Exception {
        Attendant me = startApp(ZHANG);
        String oldPic = me.myPicUrl;
        ActivityController<MyInfoActivity> profile = openFromMenu();
        MyInfoActivity info = profile.get();
        info.findViewById(R.id.my_pic_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_tv).performClick();
        IntentForResult camera = fired(info);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Stopping the profile before the result arrives mirrors the screen going to the
        // background while the camera runs.
        profile.pause().stop();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // This camera result carries a 40x40 thumbnail in the "data" extra rather than writing to
        // a file.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        profile.restart().resume();
        EditText name = info.findViewById(R.id.name_et);
        // A name of only whitespace counts as empty and gets the empty-name message.
        name.setText(" ");
        info.findViewById(R.id.save_btn).performClick();
        assertEquals(str(R.string.view_person_name_error_empty_value), ShadowToast.getTextOfLatestToast());
        name.setText("张三张三张三张三张三张");
        info.findViewById(R.id.save_btn).performClick();
        assertEquals(str(R.string.view_person_name_error_value), ShadowToast.getTextOfLatestToast());
        name.setText("张三丰");
        info.findViewById(R.id.save_btn).performClick();
        waitUntil(info::isFinishing, 5000);
        // The avatar upload ends after the page has closed, so the test waits for the record to
        // change.
        waitUntil(() -> !me.myPicUrl.equals(oldPic), 5000);
        assertTrue(me.myPicUrl.startsWith("/upload/head/"));
        MyInfoActivity again = openFromMenu().get();
        assertEquals("张三丰", text(again, R.id.name_et));
        // The introduction was not edited here, so the reload shows the server's stored text.
        assertEquals("从事医院陪护工作五年，熟悉厦门各大医院的就诊流程。", text(again, R.id.introduce_tv));
        waitUntil(() -> avatar(again).endsWith("/ma00000001.png"), 5000);
    }

    /** Saving with a session the server no longer knows opens the login, as does the next profile load. */
    @Test
    public void expiredSessionOnSaveOpensTheLogin() throws Exception {
        startApp(ZHANG);
        MyInfoActivity info = openFromMenu().get();
        // Dropping every token makes the server reject the current session on the next request.
        backend.state.tokens.clear();
        info.findViewById(R.id.save_btn).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext().getComponent().getClassName());
        // Being sent to login also clears the token kept in the session.
        assertEquals("", SessionManager.getInstance(app()).loadToken());
        main.findViewById(R.id.left_my_info_ll).performClick();
        // The recorded profile intent is launched by hand; its load meets the same rejected
        // session and opens login again.
        launchActivity(shadowOf(app()).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), waitForNext().getComponent().getClassName());
    }

    // ---- helpers ----

    /** The app as LoadViewActivity hands over after the guide, logged in, with its profile loaded. */
    private Attendant startApp(String mobile) throws Exception {
        // Marks the guide as already shown, so the main screen starts as it would after the guide.
        SessionManager.getInstance(app()).saveIs_Splish("1");
        logIn(mobile);
        main = (MainActivity) launchActivity(new Intent(app(), MainActivity.class));
        // The profile has loaded once `DataUtil` holds this mobile, so later steps read filled
        // data.
        waitUntil(() -> mobile.equals(DataUtil.getInstance().getMobile()), 5000);
        return backend.state.attendants.get(mobile);
    }

    /** Opens the side menu, taps "personal info" and waits for the profile to load. */
    private ActivityController<MyInfoActivity> openFromMenu() {
        // Resets toasts so that the wait below, and the tests' toast counts, see only this
        // screen's messages.
        ShadowToast.reset();
        main.findViewById(R.id.left_linearLayout).performClick();
        main.findViewById(R.id.left_my_info_ll).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), next.getComponent().getClassName());
        // Built and set up by hand from the recorded intent, so tests get the controller and can
        // pause or resume the screen.
        ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class, next).setup();
        // Ends on either outcome: a loaded name, or a toast from a failed load.
        waitUntil(() -> text(c.get(), R.id.name_et).length() > 0 || ShadowToast.shownToastCount() > 0, 5000);
        return c;
    }

    /** The camera or gallery intent the screen fired for its result. */
    private static IntentForResult fired(Activity a) {
        // Takes the same launch off the application's queue, so later reads of that queue, such as
        // the null checks, don't return the camera or gallery intent.
        shadowOf(app()).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Picks a picture in the gallery for the screen's card picture. */
    private static void pickFromGallery(Activity screen) throws Exception {
        screen.findViewById(R.id.card_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_tv).performClick();
        IntentForResult pick = fired(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers PNG bytes for the picked Uri, so the screen can read the picture through the
        // content resolver.
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static Dialog hospitalDialog(MyInfoActivity info, int addRow) {
        info.findViewById(addRow).performClick();
        // Returns the latest dialog even when the tap opened none, which lets callers detect a
        // picker that never appeared.
        return ShadowDialog.getLatestDialog();
    }

    private static Intent waitForNext() {
        // A one-element array lets the lambda hand back the intent it took from the queue.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition only turns true when the wall clock passes `end`; the second second of
        // timeout leaves room before `waitUntil` gives up.
        waitUntil(() -> System.currentTimeMillis() > end, ms + 1000);
    }

    private static int rows(Activity a, int list) {
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    private static String rowText(Activity a, int list, int row) {
        ListView lv = a.findViewById(list);
        // Builds a fresh row view with no view to reuse, and reads its `textView`.
        return text(lv.getAdapter().getView(row, null, lv), R.id.textView);
    }

    /** The file the avatar shown was read from. */
    private static String avatar(MyInfoActivity info) {
        Drawable d = ((ImageView) info.findViewById(R.id.my_pic_img)).getDrawable();
        // `String.valueOf` turns a missing source path into "null", so callers' `endsWith` checks
        // stay false until a file-backed bitmap is shown.
        return String.valueOf(shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromPath());
    }

    private static String text(Activity a, int id) {
        // Searches from the decor view so that any view in the window can be found by id.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank 48x32 RGB image as PNG, giving every upload real image bytes.
        ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
