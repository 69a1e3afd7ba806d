/*
 * Covers the app from the launcher on: the hand-off to the guide and swiping through it, the main
 * screen's side menu, back-to-exit, loading a saved session, normal and forced update offers,
 * picture and SMS codes, and logging in, including a new attendant's first login. Helpers act as a
 * user would: fling sends touch sequences, back sends key events, and assertMenu and litDot read
 * the drawn state that results. startMain holds the backend's monitor while launching, so answers
 * come only after the screen is up. The login screen is built through a controller kept in a
 * field, so the @After method can destroy it and release its countdown thread.
 */
package com.dalribex.dddz.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.service.util.SoapUtil;
import com.dalribex.dddz.android.service.ui.LoginActivity;
import com.dalribex.dddz.android.service.ui.MainActivity;
import com.dalribex.dddz.android.service.ui.OrdersView;
import com.dalribex.dddz.android.service.ui.PersonFirstActivity;
import com.dalribex.dddz.android.service.ui.ProtocolActivity;
import com.dalribex.dddz.android.service.ui.SettingActivity;
import com.dalribex.dddz.android.service.ui.SplishActivity;
import com.dalribex.dddz.android.service.util.DataUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The start, the guide, the main screen's menu, session and update offer, and logging in, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest extends AppTestBase {

    /**
     * The seeded attendant, whose profile is the one the main screen is expected to show.
     */
    private static final String MOBILE = "13800000000";

    /** The login screen, whose SMS countdown holds a pool thread until the screen is gone. */
    private ActivityController<LoginActivity> controller;

    @After
    public void closeLogin() {
        // Only the login tests set the controller; destroying the screen ends it, so its countdown
        // thread is not left running into the next test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastPictureOpensMainAndLaterStartsSkipIt() throws Exception {
        // The launcher's screen must finish itself and start the guide, since the guide has not
        // been seen yet.
        Activity load = launchActivity(launcher());
        SplishActivity guide = (SplishActivity) waitForNextActivity(3000);
        assertTrue(load.isFinishing());
        assertEquals(0, litDot(guide));
        // Three right-to-left flings from x 300 to x 20 move the lit dot from 0 through 1 and 2 to
        // 3.
        for (int page = 1; page < 4; page++) {
            fling(guide, 300, 20);
            assertEquals(page, litDot(guide));
        }
        assertFalse(guide.isFinishing());
        // Tapping the last picture stores the guide flag "1" and starts MainActivity in the
        // guide's place.
        guide.findViewById(R.id.viewpager).findViewById(R.id.fourth_img).performClick();
        assertEquals("1", SessionManager.getInstance(app()).loadIs_Splish());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // On a later start, the launcher goes straight to MainActivity, and even opening the guide
        // directly finishes it at once and forwards to main.
        launchActivity(launcher());
        assertTrue(waitForNextActivity(3000) instanceof MainActivity);
        Activity again = launchActivity(new Intent(app(), SplishActivity.class));
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void onlyALongLeftFlingOnTheLastPageLeavesTheGuide() throws Exception {
        Activity guide = launchActivity(new Intent(app(), SplishActivity.class));
        // Tracing the pages: two left flings reach page 2. A third reaches 3, the 40 px move from
        // 300 to 260 is too short to count, and the right fling from 20 to 300 returns to 2.
        fling(guide, 300, 20);
        fling(guide, 300, 20);
        assertEquals(2, litDot(guide));
        fling(guide, 300, 20);
        fling(guide, 300, 260);
        fling(guide, 20, 300);
        assertEquals(2, litDot(guide));
        assertFalse(guide.isFinishing());
        // The guide flag is still unset here, because no exit has happened yet.
        assertEquals("", SessionManager.getInstance(app()).loadIs_Splish());
        // The first left fling returns to page 3; the second, on the last page, leaves the guide.
        fling(guide, 300, 20);
        fling(guide, 300, 20);
        assertTrue(guide.isFinishing());
        assertEquals("1", SessionManager.getInstance(app()).loadIs_Splish());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void sideMenuOpensFromTitleAndMenuKeyAndClosesFromCoverAndAfterAChoice() throws Exception {
        MainActivity main = startMain();
        // The title's left area opens the menu and the grey cover closes it.
        main.findViewById(R.id.left_linearLayout).performClick();
        assertMenu(main, true);
        main.findViewById(R.id.grey_view).performClick();
        assertMenu(main, false);
        // The menu key opens the menu as well.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertMenu(main, true);
        main.findViewById(R.id.left_setting_ll).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Choosing a menu item starts the screen and then closes the menu; the wait lets the grey
        // cover finish hiding.
        waitUntil(() -> main.findViewById(R.id.grey_view).getVisibility() == View.GONE, 5000);
        assertMenu(main, false);
    }

    @Test
    public void backClosesTheMenuThenTwiceLeavesTheApp() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.left_linearLayout).performClick();
        // With the menu open, the first back only closes it and shows no exit toast.
        back(main);
        assertMenu(main, false);
        assertNull(ShadowToast.getLatestToast());
        // The second back only shows the exit prompt; the third, which follows, leaves.
        back(main);
        assertEquals(str(R.string.exit_app_one_value), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The current manager is kept so that the finally block can restore it.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turning System.exit into an exception keeps the test JVM alive and carries the
                // exit status out for the check against "exit 0".
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        assertTrue(main.isFinishing());
        // Besides exiting, the app must kill its own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void savedSessionLoadsTheProfileAndAnInvalidOneIsCleared() throws Exception {
        // A token the backend does not know; the app must clear it, leave the name and menu label
        // empty, keep the dot off and show the default head.
        SessionManager.getInstance(app()).saveToken("0123456789abcdef");
        MainActivity stale = startMain();
        waitUntil(() -> SessionManager.getInstance(app()).loadToken().isEmpty(), 5000);
        assertNull(DataUtil.getInstance().getName());
        assertEquals("", text(stale, R.id.left_my_name_tv));
        assertNotEquals(View.VISIBLE, stale.findViewById(R.id.point_setting_img).getVisibility());
        assertTrue(byDefault(stale));

        logIn(MOBILE);
        // The saved mobile is blanked, so the later check shows the app refills it from the loaded
        // profile.
        SessionManager.getInstance(app()).saveMobile("");
        MainActivity main = startMain();
        waitUntil(() -> "张三先生".equals(text(main, R.id.left_my_name_tv)) && !byDefault(main), 5000);
        assertEquals(MOBILE, SessionManager.getInstance(app()).loadMobile());
        // The profile sets status "4", lights the second tab's dot and the settings dot, and
        // leaves the third tab's dot off.
        assertEquals("4", DataUtil.getInstance().getStatus());
        assertEquals(View.VISIBLE, main.findViewById(R.id.point_two_img).getVisibility());
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.point_three_img).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.point_setting_img).getVisibility());
        // The side menu shows the cached avatar, which other screens still draw once this one is gone.
        Bitmap head = DataUtil.getInstance().getmBitmap().get(DataUtil.getInstance().getId()).get();
        // The window is removed at once, so the check shows the cached avatar bitmap is not
        // recycled with the screen.
        main.getWindowManager().removeViewImmediate(main.getWindow().getDecorView());
        assertFalse(head.isRecycled());
    }

    @Test
    public void updateOfferDownloadsAndInstallsTheNewVersion() throws Exception {
        startMain();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.dialog_update_content_value), text(offer, R.id.dialog_content));
        // A normal offer can be cancelled; the forced one in the next test cannot.
        assertTrue(shadowOf(offer).isCancelable());
        // ok_tv opens the download dialog with the version notes; update_tv downloads and starts
        // the installer.
        offer.findViewById(R.id.ok_tv).performClick();
        Dialog update = nextDialog(offer);
        assertEquals("新增找药订单的语音需求和药品照片。", text(update, R.id.dialog_update_content));
        update.findViewById(R.id.update_tv).performClick();
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file must hold what the stub backend serves for 1.2. The dialog closes and DataUtil
        // no longer marks an update.
        assertEquals("安装包占位：1.2", Files.readString(new File(install.getData().getPath()).toPath()));
        assertFalse(update.isShowing());
        assertFalse(DataUtil.getInstance().isUpdate());
    }

    @Test
    public void forcedUpdateClosesOtherScreensAndItsDialogStays() throws Exception {
        // Marking every version forced makes the offer non-cancelable and sets DataUtil's update
        // mark.
        backend.state.versions.forEach(v -> v.isForceUpgrade = "1");
        MainActivity main = startMain();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(offer).isCancelable());
        assertTrue(DataUtil.getInstance().isUpdate());
        main.findViewById(R.id.left_linearLayout).performClick();
        // The wallet screen finishes itself as soon as it starts and shows the update toast.
        main.findViewById(R.id.left_my_money_ll).performClick();
        Activity wallet = launchActivity(nextStarted());
        assertTrue(wallet.isFinishing());
        assertTrue(ShadowToast.showedToast(str(R.string.dialog_update_content_value)));
        // The menu must be fully closed before loginIntent taps the switch on the order panel.
        waitUntil(() -> main.findViewById(R.id.grey_view).getVisibility() == View.GONE, 5000);
        // The login screen and the protocol screen opened from it are not closed by the forced
        // update.
        Activity login = launchActivity(loginIntent(main));
        assertFalse(login.isFinishing());
        login.findViewById(R.id.protocol_tv).performClick();
        assertFalse(launchActivity(nextStarted()).isFinishing());

        offer.findViewById(R.id.ok_tv).performClick();
        Dialog update = nextDialog(offer);
        assertFalse(shadowOf(update).isCancelable());
        // Starts left from earlier screens are dropped, so nextStarted returns the installer
        // intent.
        shadowOf(app()).clearNextStartedActivities();
        update.findViewById(R.id.update_tv).performClick();
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());
        // In a forced update, the download dialog stays up after the installer is started.
        assertTrue(update.isShowing());
    }

    @Test
    public void pictureAndSmsCodesAreCheckedAndAGoodRequestCountsDown() throws Exception {
        MainActivity main = startMain();
        // Only create has run, so no picture code is loaded yet, and asking for the SMS code
        // prompts for the picture code first.
        controller = Robolectric.buildActivity(LoginActivity.class, loginIntent(main)).create();
        LoginActivity login = controller.get();
        TextView getCode = login.findViewById(R.id.get_code_btn);
        EditText picture = login.findViewById(R.id.imgCodeEt);
        ((EditText) login.findViewById(R.id.tel_et)).setText(MOBILE);
        getCode.performClick();
        assertEquals(str(R.string.login_view_img_code_prompt), ShadowToast.getTextOfLatestToast());
        // Running the rest of the lifecycle loads the picture; the backend then holds exactly one
        // picture code.
        controller.start().postCreate(null).resume().visible();
        View image = login.findViewById(R.id.imgCodeImgeView);
        waitUntil(() -> image.getBackground() != null, 5000);
        assertEquals(1, backend.state.pictureCodes.size());

        getCode.performClick();
        assertEquals(str(R.string.login_view_img_code_empty_prompt), ShadowToast.getTextOfLatestToast());
        // With the picture field empty, the app prompts and moves focus to that field.
        assertTrue(picture.isFocused());

        // Codes after the refresh minus the codes before leave only the new one, whose answer the
        // backend gives.
        Set<String> shown = new HashSet<>(backend.state.pictureCodes.keySet());
        Drawable before = image.getBackground();
        image.performClick();
        waitUntil(() -> image.getBackground() != before, 5000);
        Set<String> fresh = new HashSet<>(backend.state.pictureCodes.keySet());
        fresh.removeAll(shown);
        picture.setText(backend.pictureCode(fresh.iterator().next()));
        ((EditText) login.findViewById(R.id.tel_et)).setText("1380000000");
        getCode.performClick();
        assertEquals(str(R.string.dialog_mobile_error_value), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.tel_et)).setText(MOBILE);
        getCode.performClick();
        // A good request shows the sent toast and starts the countdown at 60.
        waitUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast())
                && "60''后重新获取".equals(getCode.getText().toString()), 5000);
        assertTrue(backend.lastSmsCode(MOBILE) != null);
        int toasts = ShadowToast.shownToastCount();
        // A tap during the countdown adds no toast while the countdown goes on to 58.
        getCode.performClick();
        waitUntil(() -> "58''后重新获取".equals(getCode.getText().toString()), 5000);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Finished requests are not kept for a cancelled waiting dialog to abort, so they don't pile up. */
    @Test
    public void finishedRequestsAreNotKept() throws Exception {
        // After logIn, each request list is read from the SoapUtil instance through reflection by
        // its field name and must drain to empty.
        logIn(MOBILE);
        for (String kept : new String[] {"httpPostList", "connectList"}) {
            Field field = SoapUtil.class.getDeclaredField(kept);
            field.setAccessible(true);
            List<?> list = (List<?>) field.get(SoapUtil.getInstance());
            waitUntil(list::isEmpty, 5000);
        }
    }

    @Test
    public void loggingInRefreshesTheOpenMainScreen() throws Exception {
        MainActivity main = startMain();
        View tab = ordersTab(main);
        // With no session, the first tab shows its empty text.
        assertEquals(str(R.string.view_main_right_orders_empty_five_value), ((TextView) tab.findViewById(R.id.empty_tv)).getText().toString());
        controller = Robolectric.buildActivity(LoginActivity.class, loginIntent(main)).setup();
        LoginActivity login = controller.get();
        requestSmsCode(login, MOBILE);
        ((EditText) login.findViewById(R.id.code_et)).setText(backend.lastSmsCode(MOBILE));
        // With the backend down, login shows the connection error and keeps the screen, so the
        // retry below reaches the server.
        backend.state.down = true;
        login.findViewById(R.id.btn_ll).performClick();
        waitUntil(() -> str(R.string.conection_unavailable).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(login.isFinishing());
        backend.state.down = false;
        login.findViewById(R.id.btn_ll).performClick();
        // A successful login finishes the screen and stores the token on both sides, along with
        // the mobile, and starts no further screen.
        waitUntil(login::isFinishing, 5000);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        String token = SessionManager.getInstance(app()).loadToken();
        assertEquals(MOBILE, backend.state.tokens.get(token));
        assertEquals(MOBILE, SessionManager.getInstance(app()).loadMobile());
        assertNull(shadowOf(app()).getNextStartedActivity());

        ListView orders = tab.findViewById(R.id.ordersList);
        // The main screen left open behind the login refreshes itself: 7 orders, the name and the
        // dots.
        waitUntil(() -> orders.getAdapter().getCount() == 7 && "张三先生".equals(text(main, R.id.left_my_name_tv)), 5000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.point_two_img).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.point_setting_img).getVisibility());
    }

    @Test
    public void aNewAttendantWithAWrongCodeIsRefusedThenSentToProfileAndMain() throws Exception {
        // A number the backend has not seeded, so this login creates a new attendant.
        String mobile = "13900000009";
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName());
        app().sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        // With no session, an opened notification starts login, and that start is what the
        // controller is built from.
        controller = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup();
        LoginActivity login = controller.get();
        requestSmsCode(login, mobile);
        String code = backend.lastSmsCode(mobile);
        EditText codeEt = login.findViewById(R.id.code_et);
        // Whichever of the two codes differs from the real one is used, so the code is wrong
        // whatever the backend sent.
        codeEt.setText(code.equals("000000") ? "111111" : "000000");
        View button = login.findViewById(R.id.btn_login);
        assertTrue(button.isEnabled());
        // Unchecking the agreement box disables the login button, and a tap then opens no dialog.
        login.findViewById(R.id.cb).performClick();
        assertFalse(button.isEnabled());
        login.findViewById(R.id.btn_ll).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        login.findViewById(R.id.cb).performClick();
        login.findViewById(R.id.btn_ll).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(login.isFinishing());
        assertEquals("", SessionManager.getInstance(app()).loadToken());

        login.findViewById(R.id.protocol_tv).performClick();
        Activity protocol = launchActivity(nextStarted());
        assertTrue(protocol instanceof ProtocolActivity);
        assertEquals(str(R.string.view_login_protocol_value), text(protocol, R.id.body_title));
        assertEquals(BaseService.baseUrl + "/page/attendant-page/android-protocol.jsp",
                shadowOf((WebView) protocol.findViewById(R.id.webView)).getLastLoadedUrl());

        // With the right code, the new attendant is sent to PersonFirstActivity and MainActivity,
        // with status "1" and a token mapped to the new mobile.
        codeEt.setText(code);
        login.findViewById(R.id.btn_ll).performClick();
        waitUntil(login::isFinishing, 5000);
        // The latest start comes first: the profile screen, then the main screen over it.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(PersonFirstActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", DataUtil.getInstance().getStatus());
        assertEquals(mobile, backend.state.tokens.get(SessionManager.getInstance(app()).loadToken()));
    }

    private static Intent launcher() {
        // The launcher intent resolves to the manifest's entry screen, as the launcher would start
        // it.
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** MainActivity as LoadViewActivity hands it over after the guide, once its start-up requests are answered. */
    private static MainActivity startMain() throws Exception {
        SessionManager.getInstance(app()).saveIs_Splish("1");
        MainActivity main;
        // The backend answers once the screen is up, as it would over a real network.
        synchronized (backend) {
            main = launchActivity(new Intent(app(), MainActivity.class));
        }
        // Only the version name is awaited, since startMain itself does not log in.
        waitUntil(() -> !DataUtil.getInstance().getVersionName().isEmpty(), 5000);
        return main;
    }

    /** Tab 1 of the order panel, orders to take. */
    private static View ordersTab(MainActivity main) {
        ViewGroup pager = main.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof OrdersView) {
                return pager.getChildAt(i);
            }
        }
        // If no OrdersView is in the pager, the test fails here instead of at a later null.
        throw new AssertionError("no orders tab");
    }

    /** With no session the order panel's reminder switch sends the user to log in. */
    private static Intent loginIntent(MainActivity main) {
        // The tap is consumed as a start intent and checked to be LoginActivity before the caller
        // builds the screen from it.
        main.findViewById(R.id.cb).performClick();
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Types the mobile and the picture code the screen shows, and asks for the SMS code. */
    private static void requestSmsCode(LoginActivity login, String mobile) {
        // The picture must be shown first. The first stored key is then taken, which relies on the
        // backend holding a single picture code at this point.
        waitUntil(() -> login.findViewById(R.id.imgCodeImgeView).getBackground() != null, 5000);
        ((EditText) login.findViewById(R.id.tel_et)).setText(mobile);
        String id = backend.state.pictureCodes.keySet().iterator().next();
        ((EditText) login.findViewById(R.id.imgCodeEt)).setText(backend.pictureCode(id));
        login.findViewById(R.id.get_code_btn).performClick();
        // The request is done once the backend records an SMS code for the mobile.
        waitUntil(() -> backend.lastSmsCode(mobile) != null, 5000);
    }

    /** The side menu's state, the grey cover and where the order panel has slid to. */
    private static void assertMenu(MainActivity main, boolean open) {
        // Idling a second lets the slide finish before the positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup flipper = main.findViewById(R.id.flipperLayout);
        View panel = flipper.getChildAt(1);
        assertEquals(open ? 1 : 0, ((com.dalribex.dddz.android.service.widget.FlipperLayout) flipper).getScreenState());
        assertEquals(open ? View.VISIBLE : View.GONE, main.findViewById(R.id.grey_view).getVisibility());
        assertEquals(open ? View.VISIBLE : View.INVISIBLE, flipper.getChildAt(0).getVisibility());
        // Open, the panel sits a fifth of the width from the right edge; a width of 480 gives 480
        // - 96 = 384.
        assertEquals(open ? flipper.getWidth() - flipper.getWidth() / 5 : 0, panel.getLeft());
    }

    /** The side menu shows the default head, not a downloaded picture. */
    private static boolean byDefault(Activity main) {
        Drawable head = ((ImageView) main.findViewById(R.id.left_my_pic_img)).getDrawable();
        // The head counts as the default when its drawable was created from view_user_head.
        return shadowOf(head).getCreatedFromResId() == R.drawable.view_user_head;
    }

    private static void back(Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** A quick horizontal swipe, as a finger makes it. */
    private static void fling(Activity a, float fromX, float toX) {
        // The swipe starts at fromX and moves in four 10 ms steps to the quarter points, then
        // lifts at 50 ms. From 300 to 20 that is 230, 160, 90 and 20, all at y 200.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 4; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 200, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 200, 0));
        // Idling a second lets the pager settle on its new page before the dots are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The one guide dot drawn as pressed; the others must be drawn as normal. */
    private static int litDot(Activity guide) {
        // The dots row is the second child of the pager's parent.
        ViewGroup dots = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.viewpager).getParent()).getChildAt(1);
        int lit = -1;
        for (int i = 0; i < 4; i++) {
            int res = shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
            if (res == R.drawable.point_pressed) {
                // A second pressed dot fails here, since lit is no longer -1. If no dot is
                // pressed, -1 is returned.
                assertEquals(-1, lit);
                lit = i;
            } else {
                assertEquals(R.drawable.point_normal, res);
            }
        }
        return lit;
    }

    private static Dialog nextDialog(Dialog previous) {
        // The wait ends once the latest dialog is a different one from the dialog passed in.
        waitUntil(() -> ShadowDialog.getLatestDialog() != previous, 5000);
        return ShadowDialog.getLatestDialog();
    }

    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // Each call consumes one recorded start, the same way as in SettingsTest.
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return app().getString(id);
    }
}
