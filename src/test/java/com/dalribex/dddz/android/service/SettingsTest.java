/*
 * Exercises the settings side of the app from MainActivity: version display and update offers,
 * version history, system messages, feedback, share, rating, the agreement page and logout, all
 * against the stub backend. startMain marks the guide as seen, optionally logs in, launches
 * MainActivity and waits until the start-up data is in DataUtil. After that, tap and click move
 * from screen to screen: nextStarted takes the intent a click fired, and launchActivity turns it
 * into the next screen. Every click first advances the main looper's clock by a second through
 * pace, because the app drops taps that come too soon after the previous one. The test of that
 * throttle calls performClick directly instead.
 */
package com.dalribex.dddz.android.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.ui.LoginActivity;
import com.dalribex.dddz.android.service.ui.MainActivity;
import com.dalribex.dddz.android.service.ui.ProtocolActivity;
import com.dalribex.dddz.android.service.ui.SettingVersionIntroActivity;
import com.dalribex.dddz.android.service.ui.SystemMessageInfoActivity;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.Utils;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;

import stub.backend.BackendState;

/** Settings, version history, system messages, feedback, share and logout, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * The seeded attendant; feedback and read-message records in the backend are stored under this
     * number.
     */
    private static final String MOBILE = "13800000000";

    /**
     * Set by startMain, which every test calls first.
     */
    private MainActivity main;

    @Test
    public void settingsShowVersionAndDotsAndTheVersionRowOffersTheUpdate() throws Exception {
        // The newer version's minor part has more digits than the installed one's.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
        // Every "1.2" becomes "1.10". Against the installed "1.9", the offer appears only if the
        // parts are compared as numbers, where 10 > 9. Compared as text, "1.10" would sort below
        // "1.9".
        backend.state.versions.forEach(v -> v.versionName = v.versionName.replace("1.2", "1.10"));
        startMain(true);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.dialog_update_content_value), text(offer, R.id.dialog_content));
        // The start-up offer is cancelled, so any dialog found later was opened by the settings
        // screen.
        click(offer.findViewById(R.id.cancle_tv));
        Activity setting = tap(main, R.id.left_setting_ll);
        // The label is built from the package versionName set above, prefixed with "V".
        assertEquals("版本号：V1.9", text(setting, R.id.setting_version_tv));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.new_intro_img).getVisibility());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.new_img).getVisibility());

        // The version row opens two dialogs in turn: first the version and its notes, then, after
        // dialog_ok, the download dialog.
        click(setting.findViewById(R.id.setting_version_ll));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.10", text(dialog, R.id.version_tv));
        assertEquals("新增找药订单的语音需求和药品照片。", text(dialog, R.id.content_tv));
        click(dialog.findViewById(R.id.dialog_ok));
        // The second dialog is posted, so the looper is drained before it is read as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog update = ShadowDialog.getLatestDialog();
        click(update.findViewById(R.id.update_tv));
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file must hold what the stub backend serves for 1.10, and the download
        // dialog must be closed.
        assertEquals("安装包占位：1.10", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), UTF_8));
        assertFalse(update.isShowing());
    }

    @Test
    public void versionRowSaysItIsTheLatestAtMostOncePerHalfSecond() throws Exception {
        // Only version "1.0" is left, so the installed app is the latest and no offer dialog opens
        // at start.
        backend.state.versions.removeIf(v -> !v.versionName.equals("1.0"));
        startMain(true);
        assertNull(ShadowDialog.getLatestDialog());
        Activity setting = tap(main, R.id.left_setting_ll);
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.new_intro_img).getVisibility());
        View row = setting.findViewById(R.id.setting_version_ll);
        click(row);
        assertEquals(str(R.string.dialog_update_new_value), ShadowToast.getTextOfLatestToast());
        // Only 400 ms pass after the accepted tap, so the direct performClick is dropped and the
        // toast count stays at 1. The next click adds a full second, about 1.4 s after the
        // accepted tap, and is accepted, giving 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        row.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        click(row);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionIntroRowListsTheVersionsAndShowsOnesNotes() throws Exception {
        startMain(true);
        Activity intro = tap(tap(main, R.id.left_setting_ll), R.id.setting_version_intro_ll);
        assertTrue(intro instanceof SettingVersionIntroActivity);
        ListView list = (ListView) intro.findViewById(R.id.listView);
        // The history arrives from the backend, so the test waits for all three versions. The
        // newest is at position 0 and the first version at position 2.
        waitUntil(() -> list.getAdapter().getCount() == 3, 5000);
        assertEquals("更新内容：首个版本：接单、报价、钱包。", text(row(list, 2), R.id.textView_one));
        View newest = row(list, 0);
        assertEquals("更新内容：新增找药订单的语音需求和药品照片。", text(newest, R.id.textView_one));
        // The item click goes through the same tap throttle, so the clock is advanced first, as
        // click does.
        pace();
        list.performItemClick(newest, 0, 0);
        Dialog notes = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.dialog_update_content_value_one), text(notes, R.id.dialog_title));
        assertEquals("更新内容：新增找药订单的语音需求和药品照片。", text(notes, R.id.dialog_content));
    }

    @Test
    public void openingTheLastUnreadMessageMarksItReadAndClearsTheDots() throws Exception {
        startMain(true);
        View leftDot = main.findViewById(R.id.point_setting_img);
        // With messages unread after login, the menu's dot must light once the start-up requests
        // are answered.
        waitUntil(() -> leftDot.getVisibility() == View.VISIBLE, 5000);
        Activity setting = tap(main, R.id.left_setting_ll);
        View dot = setting.findViewById(R.id.new_img);
        ListView list = (ListView) tap(setting, R.id.setting_message_ll).findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() == 3, 5000);
        // Row 0 is already read and row 2 is not, judged by each row's point_img.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.point_img).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.point_img).getVisibility());

        pace();
        // Opening an already-read message starts a screen that is only consumed here. The settings
        // dot stays lit because row 2 is still unread.
        list.performItemClick(row(list, 0), 0, 0);
        nextStarted();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());

        pace();
        // Opening the unread row launches its detail screen. The row's dot clears at once, and the
        // backend must then record msg3 as read before both dots go out.
        list.performItemClick(row(list, 2), 2, 0);
        Activity info = launchActivity(nextStarted());
        assertTrue(info instanceof SystemMessageInfoActivity);
        assertEquals("端午节服务安排", text(info, R.id.body_title));
        assertEquals("端午节期间平台正常接单，请合理安排服务时间。", text(info, R.id.content_tv));
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.point_img).getVisibility());
        Set<String> read = backend.state.attendants.get(MOBILE).readMsgIds;
        waitUntil(() -> read.contains("msg3") && dot.getVisibility() == View.INVISIBLE
                && leftDot.getVisibility() == View.INVISIBLE, 5000);
    }

    @Test
    public void feedbackIsSentAfterTheHotlineAndACancelledLeave() throws Exception {
        startMain(true);
        Activity feedback = tap(main, R.id.left_feedback_btn);
        View submit = feedback.findViewById(R.id.submit_btn);
        assertFalse(submit.isEnabled());
        // "接单提醒" is 4 characters and "很好" repeated 123 times is 246, so the text is 250 characters
        // long. It is accepted, while 251 is refused in the next test.
        String text = "接单提醒" + "很好".repeat(123);
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText(text);
        assertTrue(submit.isEnabled());

        // The hotline dialog shows the number, and confirming it starts an ACTION_CALL with a tel:
        // URI.
        click(feedback.findViewById(R.id.tel_tv));
        Dialog tel = ShadowDialog.getLatestDialog();
        assertEquals("4001234567", text(tel, R.id.tel_tv));
        click(tel.findViewById(R.id.ok_tv));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());

        pace();
        // Back opens a leave confirmation; cancelling it must keep the feedback screen open.
        feedback.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancle_tv));
        assertFalse(feedback.isFinishing());

        click(submit);
        waitUntil(feedback::isFinishing, 5000);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The backend keeps exactly the typed text, with the seeded attendant's name and mobile.
        BackendState.Feedback sent = backend.state.feedback.get(0);
        assertEquals(text, sent.comment);
        assertEquals("张三先生", sent.fromName);
        assertEquals(MOBILE, sent.mobile);
    }

    @Test
    public void feedbackRefusesOverLongTextShowsTheServersRefusalAndLeavesOnConfirm() throws Exception {
        startMain(true);
        Activity feedback = tap(main, R.id.left_feedback_btn);
        EditText et = (EditText) feedback.findViewById(R.id.feedback_et);
        View submit = feedback.findViewById(R.id.submit_btn);
        Dialog before = ShadowDialog.getLatestDialog();
        // 251 characters are refused on the device: the error toast shows, and no new dialog
        // opens, because the latest dialog is still the one from before.
        et.setText("好".repeat(251));
        click(submit);
        assertEquals(str(R.string.view_person_feedback_error_value), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // Text that is only spaces is sent, and the test expects that message as a toast while
        // nothing is stored.
        et.setText("   ");
        click(submit);
        waitUntil(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(feedback.isFinishing());
        assertTrue(backend.state.feedback.isEmpty());
        // With the backend down, the connection error toast shows and the screen stays open.
        backend.state.down = true;
        et.setText("好");
        click(submit);
        waitUntil(() -> str(R.string.conection_unavailable).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(feedback.isFinishing());
        backend.state.down = false;

        pace();
        // After the earlier errors, back still asks first; only ok_tv in the dialog finishes the
        // screen.
        feedback.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(feedback.isFinishing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anExpiredSessionSendsHistoryMessagesAndFeedbackToLogin() throws Exception {
        startMain(true);
        Activity setting = tap(main, R.id.left_setting_ll);
        // Dropping every token on the backend side makes each following request meet an expired
        // session.
        backend.state.tokens.clear();
        tap(setting, R.id.setting_version_intro_ll);
        // assertLogin checks both that LoginActivity was started and that the saved token is now
        // empty.
        assertLogin();
        tap(setting, R.id.setting_message_ll);
        assertLogin();
        Activity feedback = tap(main, R.id.left_feedback_btn);
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("很好");
        click(feedback.findViewById(R.id.submit_btn));
        assertLogin();
        // After the login redirect, the feedback screen itself is not finished.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void shareAuthorizesOnceThenShares() throws Exception {
        // UMShareAPI's static authorized set is cleared through reflection, so the first share in
        // this run must authorize first.
        Field authorized = UMShareAPI.class.getDeclaredField("authorized");
        authorized.setAccessible(true);
        ((Set<?>) authorized.get(null)).clear();
        startMain(false);
        View button = tap(main, R.id.left_my_share_ll).findViewById(R.id.btn);
        click(button);
        // The first tap shows two toasts, one for authorization and one for the share. The second
        // tap only shares, bringing the total to 3.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("授权成功"));
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        click(button);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateRowOpensTheMarket() throws Exception {
        // Rating and the agreement page need no session, so these tests start logged out.
        startMain(false);
        click(tap(main, R.id.left_setting_ll).findViewById(R.id.setting_version_str_ll));
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link carries the app's package id and is started with FLAG_ACTIVITY_NEW_TASK.
        assertEquals("market://details?id=com.dalribex.dddz.android.service", market.getDataString());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void agreementRowShowsTheUserAgreementPage() throws Exception {
        startMain(false);
        Activity page = tap(tap(main, R.id.left_setting_ll), R.id.setting_version_protocl_ll);
        assertTrue(page instanceof ProtocolActivity);
        assertEquals(str(R.string.view_person_user_protocol_value), text(page, R.id.body_title));
        // The agreement address is built on BaseService.baseUrl, so it follows whatever server the
        // tests point at.
        assertEquals(BaseService.baseUrl + "/page/attendant-page/android-protocol.jsp",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsTheSessionAndTheButtonThenOpensLogin() throws Exception {
        startMain(true);
        String token = SessionManager.getInstance(app()).loadToken();
        Activity setting = tap(main, R.id.left_setting_ll);
        TextView button = (TextView) setting.findViewById(R.id.btn_logout);
        assertEquals(str(R.string.view_person_logout_value), button.getText().toString());
        click(button);
        // Cancelling the logout confirmation must leave the saved token unchanged.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancle_tv));
        assertEquals(token, SessionManager.getInstance(app()).loadToken());

        click(button);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.view_person_logout_title_value), text(confirm, R.id.dialog_content));
        click(confirm.findViewById(R.id.ok_tv));
        TextView name = (TextView) main.findViewById(R.id.left_my_name_tv);
        // A confirmed logout finishes the settings screen and empties the menu's name label,
        // clears the saved token, drops the token on the backend and clears the name in DataUtil.
        waitUntil(() -> setting.isFinishing() && name.getText().length() == 0, 5000);
        assertEquals("", SessionManager.getInstance(app()).loadToken());
        assertFalse(backend.state.tokens.containsKey(token));
        assertNull(DataUtil.getInstance().getName());

        Activity again = tap(main, R.id.left_setting_ll);
        TextView login = (TextView) again.findViewById(R.id.btn_logout);
        // Logged out, the same button shows the login label and opens LoginActivity.
        assertEquals(str(R.string.view_login_value), login.getText().toString());
        click(login);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The last accepted tap time (Utils.isFastDoubleClick) is static; each test is a new start, with a new clock. */
    /** A tap as a user makes it, a second after the last one. */
    private static void click(View view) {
        // The clock is advanced before every tap so that no tap falls inside the app's repeat-tap
        // window.
        pace();
        view.performClick();
    }

    private static void pace() {
        // Advancing the looper by a second also runs anything that falls due meanwhile. A second
        // is beyond the throttle, which drops a tap 400 ms after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** MainActivity as LoadViewActivity hands it over after the guide, once its start-up requests are answered. */
    private void startMain(boolean loggedIn) throws Exception {
        SessionManager.getInstance(app()).saveIs_Splish("1");
        if (loggedIn) {
            logIn(MOBILE);
        }
        main = launchActivity(new Intent(app(), MainActivity.class));
        // The version name is always awaited. The profile name is awaited only when logged in,
        // since without a session it never arrives. Any start-up update offer may already be
        // showing when this returns.
        waitUntil(() -> !DataUtil.getInstance().getVersionName().isEmpty()
                && (!loggedIn || DataUtil.getInstance().getName() != null), 5000);
    }

    /** Clicks the view and starts the activity the click fired. */
    private static Activity tap(Activity from, int id) throws Exception {
        click(from.findViewById(id));
        return launchActivity(nextStarted());
    }

    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent the condition saw.
        // getNextStartedActivity removes that start from the recorded list, so each call consumes
        // exactly one start.
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private static void assertLogin() {
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", SessionManager.getInstance(app()).loadToken());
    }

    private static View row(ListView list, int position) {
        // The row is built fresh from the adapter with no view to reuse, so it shows the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The overloads are needed because Activity, Dialog and View each have their own findViewById.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return app().getString(id);
    }
}
