/*
 * Drives MainActivity against the backend's order data and checks what each tab shows and what
 * each action does. openMain logs in, builds the activity, waits for the update dialog, the first
 * tab and (when logged in) the profile, then declines the update. page, list and rows find a tab
 * in the pager by class; customers and row build rows through the adapter; tap and quote press row
 * buttons and the dialogs they open. Tests change backend.state fields to force refusals, an
 * unreachable backend or an expired token. They then check toasts, started intents, rows and the
 * backend's stored order fields.
 */
package com.dalribex.dddz.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.ui.LoginActivity;
import com.dalribex.dddz.android.service.ui.MainActivity;
import com.dalribex.dddz.android.service.ui.MainRightView;
import com.dalribex.dddz.android.service.ui.MyInfoActivity;
import com.dalribex.dddz.android.service.ui.OrderedView;
import com.dalribex.dddz.android.service.ui.OrderingView;
import com.dalribex.dddz.android.service.ui.OrdersView;
import com.dalribex.dddz.android.service.ui.PersonFirstActivity;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.PlayerControl;
import com.dalribex.dddz.android.service.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendState.Order;

/** Orders to take, in progress and finished, from the main screen against the backend stand-in's orders. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

    /**
     * The mobile most tests log in with; backend.state.attendants holds an account under it.
     */
    private static final String ME = "13800000000";
    /**
     * A row's detail button opens HOST + "/app" + this segment + the page name + ".jsp".
     */
    private static final String PAGES = "/page/server-detail-page/attendant/";

    /** The selected tab and the last dialog tap are process-wide; a test starts as a fresh process would. */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // JUnit runs the superclass @Before first, so these run after AppTestBase's resets.
        MainRightView.index_view = 0;
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Field.set unboxes the Long into the primitive long field.
        lastClick.set(null, 0L);
    }

    /** Logged in as mobile (none if null) with the guide seen, the main screen as LoadViewActivity hands over to it,
     *  once its profile and tab 1 have loaded; the update offer (1.2 > 1.0) is declined. */
    private static ActivityController<MainActivity> openMain(String mobile) {
        // With null no token is saved, so the app runs logged out.
        if (mobile != null) {
            logIn(mobile);
        }
        // Saved before the activity is built, so its create path already sees it.
        SessionManager.getInstance(app()).saveIs_Splish("1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class)).setup();
        // The OrdersView page must exist before its views are read. When logged out, only the
        // dialog and the page are awaited, since no profile loads.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && page(main.get(), OrdersView.class) != null
                && (mobile == null || DataUtil.getInstance().getStatus() != null
                && !page(main.get(), OrdersView.class).findViewById(R.id.load_and_retry_loading_v).isShown()), 5000);
        // cancle_tv is the dialog's decline button; pressing it leaves the main screen in front.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle_tv).performClick();
        return main;
    }

    /** The tab of the given class in MainRightView's pager. */
    private static View page(Activity main, Class<?> cls) {
        ViewGroup pager = main.findViewById(R.id.viewpager);
        // The pager holds only the pages it has created, so this gives null for the others, and
        // the waits rely on that.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (cls.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static ListView list(Activity main, Class<?> cls) {
        return page(main, cls).findViewById(R.id.ordersList);
    }

    /** The tab's list once it has rows. */
    private static ListView rows(Activity main, Class<?> cls) {
        // Rows arrive from a worker thread, so both the page and a non-empty adapter are awaited.
        waitUntil(() -> page(main, cls) != null && list(main, cls).getAdapter().getCount() > 0, 5000);
        return list(main, cls);
    }

    private static List<String> customers(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row on each call, detached from the
            // ListView; clicks on it run whatever listeners the adapter attached.
            names.add(text(list.getAdapter().getView(i, null, list), R.id.name_tv));
        }
        return names;
    }

    /** The row the list's adapter makes for the customer's order. */
    private static View row(ListView list, String customer) {
        // A customer not in the list gives index -1, which is passed to getView as it is.
        return list.getAdapter().getView(customers(list).indexOf(customer), null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static Order order(String orderId) {
        // Returns the backend's live object, so tests change an order by setting its fields; get
        // throws NoSuchElementException for an unknown id.
        return backend.state.orders.stream().filter(o -> o.orderId.equals(orderId)).findFirst().get();
    }

    private static Intent nextStarted() {
        // Removes the intent it returns, and gives null when no activity was started.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String startedScreen() {
        // peek leaves the intent in place, so nextStarted then takes that same intent.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null, 5000);
        return nextStarted().getComponent().getClassName();
    }

    private static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** A second later (dialogs ignore taps within half a second of the last), taps the button and the button of the
     *  dialog it opens. */
    private static Dialog tap(View parent, int button, int dialogButton) {
        // Moves Robolectric's clock one second ahead, past the half-second window in which dialogs
        // ignore taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        parent.findViewById(button).performClick();
        // The latest dialog is the one the button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(dialogButton).performClick();
        return dialog;
    }

    /** Opens the tab and, from the row's details button, the detail screen it starts. */
    private static Activity detail(Activity main, int tab, Class<?> cls, String customer) throws Exception {
        main.findViewById(tab).performClick();
        row(rows(main, cls), customer).findViewById(R.id.btn_sumbit).performClick();
        // The row's button starts the detail screen, and waitForNextActivity builds it.
        return waitForNextActivity(1000);
    }

    private static void quote(ListView orders, String customer, String price) {
        row(orders, customer).findViewById(R.id.btn_sumbit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reply_context_et)).setText(price);
        dialog.findViewById(R.id.ok_tv).performClick();
    }

    private static int viewPager(Activity main) {
        // The pager's current page index; after taking an order the tests expect 1.
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    // ---- 1. orders to take ----

    @Test
    public void ordersToTakeLoadWhenLoggedIn() {
        MainActivity main = openMain(ME).get();
        ListView orders = rows(main, OrdersView.class);
        // The expected rows, in the backend's order as the adapter shows them.
        assertEquals(List.of("蔡女士", "黄先生", "林女士", "郑先生", "吴女士", "周先生", "李女士"), customers(orders));
        View row = row(orders, "郑先生");
        assertEquals("厦门妇幼保健院  产科", text(row, R.id.address_tv));
        assertEquals("服务时间：2025.06.29  08:00 - 2025.07.05  18:00", text(row, R.id.start_time_tv));
        // For this account with rows, neither the empty prompt nor save_btn is shown.
        assertFalse(page(main, OrdersView.class).findViewById(R.id.empty_tv).isShown());
        assertFalse(page(main, OrdersView.class).findViewById(R.id.save_btn).isShown());
    }

    @Test
    public void promptWithoutLoginAndEmptyList() {
        MainActivity out = openMain(null).get();
        assertEquals(app().getString(R.string.view_main_right_orders_empty_five_value),
                text(page(out, OrdersView.class), R.id.empty_tv));
        assertFalse(list(out, OrdersView.class).isShown());
        // When logged out, pressing cb starts LoginActivity.
        out.findViewById(R.id.cb).performClick();
        assertEquals(LoginActivity.class.getName(), startedScreen());

        // Orders without an attendant mobile are the ones on offer. Removing them leaves this tab
        // empty after login, and the list is hidden with GONE rather than shown empty.
        backend.state.orders.removeIf(o -> o.attendantMobile.isEmpty());
        MainActivity in = openMain(ME).get();
        assertEquals(0, list(in, OrdersView.class).getAdapter().getCount());
        assertEquals(View.GONE, list(in, OrdersView.class).getVisibility());
    }

    @Test
    public void accountStatusPromptLeadsToCompletion() {
        // An account whose stored status makes the tab show a prompt, with save_btn above the
        // rows.
        ActivityController<MainActivity> main = openMain("13900000001");
        // Pausing and resuming runs the activity's resume path again before the prompt is read.
        main.pause().resume();
        View tab = page(main.get(), OrdersView.class);
        assertEquals(app().getString(R.string.view_main_orders_status_name_one_value), text(tab, R.id.empty_tv));
        View button = tab.findViewById(R.id.save_btn);
        int[] buttonAt = new int[2];
        int[] rowsAt = new int[2];
        button.getLocationOnScreen(buttonAt);
        rows(main.get(), OrdersView.class).getLocationOnScreen(rowsAt);
        // In screen coordinates, the button's bottom edge must not pass the list's top edge.
        assertTrue("the prompt sits above the rows", buttonAt[1] + button.getHeight() <= rowsAt[1]);
        tab.findViewById(R.id.save_btn).performClick();
        assertEquals(PersonFirstActivity.class.getName(), startedScreen());

        // Changing ME's stored status to "2" gives the second prompt, whose button starts
        // MyInfoActivity.
        backend.state.attendants.get(ME).status = "2";
        main = openMain(ME);
        main.pause().resume();
        tab = page(main.get(), OrdersView.class);
        assertEquals(app().getString(R.string.view_main_orders_status_name_two_value), text(tab, R.id.empty_tv));
        tab.findViewById(R.id.save_btn).performClick();
        assertEquals(MyInfoActivity.class.getName(), startedScreen());
    }

    // ---- 2. take an order that needs no price ----

    @Test
    public void takeOrderWithoutPrice() {
        MainActivity main = openMain(ME).get();
        ListView orders = rows(main, OrdersView.class);
        // btn_sumbit opens a notice dialog; btn_received opens the usage page, whose URL travels
        // in the Url extra.
        Dialog notice = tap(row(orders, "蔡女士"), R.id.btn_sumbit, R.id.btn_received);
        assertEquals(BaseService.HOST + "/app/page/attendant-page/useCourse.jsp", nextStarted().getStringExtra("Url"));
        // btn_next confirms the take. The taken order leaves this list, the pager moves to page 1,
        // and the order appears in the in-progress list once that list reloads.
        notice.findViewById(R.id.btn_next).performClick();
        waitToast("接单成功");
        assertEquals(1, viewPager(main));
        assertFalse(customers(orders).contains("蔡女士"));
        waitUntil(() -> customers(list(main, OrderingView.class)).contains("蔡女士"), 5000);
        // The backend stores status "4" for the taken order.
        assertEquals("4", order("o1007").status);
    }

    @Test
    public void takeRefusedAsTakenOrNotQualified() {
        MainActivity main = openMain(ME).get();
        ListView orders = rows(main, OrdersView.class);
        // Another mobile is written on the order after the list loaded, so the backend refuses.
        // The row goes away, the pager stays put and no screen starts.
        order("o1001").attendantMobile = "13900000009";
        tap(row(orders, "李女士"), R.id.btn_sumbit, R.id.btn_next);
        waitToast("该订单已被接走或已失效");
        assertFalse(customers(orders).contains("李女士"));
        assertEquals(0, viewPager(main));
        assertNull(nextStarted());

        // With ME's status set to "3", the take starts PersonFirstActivity and leaves the order on
        // offer.
        backend.state.attendants.get(ME).status = "3";
        tap(row(orders, "周先生"), R.id.btn_sumbit, R.id.btn_next);
        assertEquals(PersonFirstActivity.class.getName(), startedScreen());
        assertTrue(customers(orders).contains("周先生"));
        assertEquals("", order("o1002").attendantMobile);
    }

    @Test
    public void takeWithoutReplyIsReported() {
        ListView orders = rows(openMain(ME).get(), OrdersView.class);
        // down makes the backend stop answering; the app shows the connection toast and keeps the
        // row.
        backend.state.down = true;
        tap(row(orders, "李女士"), R.id.btn_sumbit, R.id.btn_next);
        waitToast(app().getString(R.string.conection_unavailable));
        assertTrue(customers(orders).contains("李女士"));
    }

    // ---- 3. take an order with a quote ----

    @Test
    public void quoteChecksEmptyZeroAndTooLarge() {
        ListView orders = rows(openMain(ME).get(), OrdersView.class);
        // Each quote call opens a fresh dialog from the row, and the dialog shows the customer's
        // expected price range.
        quote(orders, "吴女士", "");
        assertEquals("用户期望价格：100元-300元", text(ShadowDialog.getLatestDialog(), R.id.quote_tv));
        assertEquals(app().getString(R.string.dialog_quote_empty_one_value), ShadowToast.getTextOfLatestToast());
        quote(orders, "吴女士", "0");
        assertEquals(app().getString(R.string.dialog_quote_empty_value), ShadowToast.getTextOfLatestToast());
        // A lone "." gets the same toast as an empty price, while "0" and the over-large number
        // each get their own toast.
        quote(orders, "吴女士", ".");
        assertEquals(app().getString(R.string.dialog_quote_empty_one_value), ShadowToast.getTextOfLatestToast());
        quote(orders, "吴女士", "2000000000");
        assertEquals(app().getString(R.string.dialog_quote_error_value), ShadowToast.getTextOfLatestToast());
        // None of the rejected prices reaches the backend, so the order stays untaken.
        assertEquals("", order("o1003").attendantMobile);
        assertTrue(customers(orders).contains("吴女士"));
    }

    @Test
    public void takeOrderWithQuote() {
        MainActivity main = openMain(ME).get();
        ListView orders = rows(main, OrdersView.class);
        quote(orders, "林女士", "180");
        waitToast("报价成功，请等待客户确认");
        assertFalse(customers(orders).contains("林女士"));
        waitUntil(() -> customers(list(main, OrderingView.class)).contains("林女士"), 5000);
        // The accepted quote shows in the in-progress row with its unit, and the backend stores
        // status "2".
        assertEquals("180元", text(row(list(main, OrderingView.class), "林女士"), R.id.quote_tv));
        assertEquals("2", order("o1005").status);
    }

    // ---- 4. the customer's voice request ----

    @Test
    public void voiceRequestDownloadedOnceThenPlayed() {
        // The file lives under the message directory, named by order id; the provider gives a
        // 60-second track only for this path, and only once the file exists.
        String path = Utils.getInstance().getMsgFileDir() + File.separator + "o1006.mp3";
        // The player can play the request once the file is there.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(path))
                && new File(path).exists() ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
        MainActivity main = openMain(ME).get();
        View voice = row(rows(main, OrdersView.class), "黄先生").findViewById(R.id.voice_linearLayout);
        voice.performClick();
        // The first click shows the downloading toast before playing.
        assertEquals(app().getString(R.string.view_main_right_order_video_value), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> PlayerControl.getInstance(main).isPlaying(), 5000);
        assertTrue(new File(path).length() > 0);
        ImageView speaker = voice.findViewById(R.id.vedio_img);
        // While playing, the speaker icon swaps to an animation that is running.
        waitUntil(() -> speaker.getDrawable() instanceof AnimationDrawable
                && ((AnimationDrawable) speaker.getDrawable()).isRunning(), 5000);

        // The second click plays the existing file: no new toast appears and the file's time stamp
        // is unchanged.
        long downloaded = new File(path).lastModified();
        int toasts = ShadowToast.shownToastCount();
        voice.performClick();
        waitUntil(() -> PlayerControl.getInstance(main).isPlaying(), 5000);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(downloaded, new File(path).lastModified());
    }

    // ---- 5. medicine photo and service pages ----

    @Test
    public void medicinePhotoAndServicePages() throws Exception {
        ListView orders = rows(openMain(ME).get(), OrdersView.class);
        row(orders, "蔡女士").findViewById(R.id.photo_ll).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        ImageView img = photo.findViewById(R.id.img);
        // The dialog's image leaves the default drawable once the photo has loaded.
        waitUntil(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.img_doctor_default, 5000);
        assertTrue(photo.isShowing());
        assertTrue(shadowOf(photo).isCancelableOnTouchOutside());

        // Each entry holds a row's customer, the page name its detail button opens, and the title
        // passed with it.
        String[][] pages = {{"李女士", "surgery-doctor", "找手术医生"}, {"周先生", "help-register", "帮挂号"},
                {"吴女士", "find-pz", "快速陪诊"}, {"郑先生", "find-nursing-worker", "找护工"},
                {"林女士", "find-home-nursing", "预约上门"}, {"黄先生", "find-medicine", "找药"}};
        for (String[] p : pages) {
            row(orders, p[0]).findViewById(R.id.btn_detail).performClick();
            Intent intent = nextStarted();
            assertEquals(BaseService.HOST + "/app" + PAGES + p[1] + ".jsp", intent.getStringExtra("Url"));
            assertEquals(p[2], intent.getStringExtra("title"));
        }
        row(orders, "周先生").findViewById(R.id.btn_detail).performClick();
        // Launching one of those intents loads that URL into the WebView and shows the title.
        Activity page = launchActivity(nextStarted());
        assertEquals("帮挂号", text(page, R.id.body_title));
        assertEquals(BaseService.HOST + "/app" + PAGES + "help-register.jsp",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A picture server that takes the connection but sends nothing is given up on, freeing the loading thread. */
    @Test
    public void pictureFromAServerThatSendsNothingIsGivenUp() throws Exception {
        // Port 0 picks a free port. The socket never accepts, but the system completes connections
        // into its backlog, so the client connects and then waits for a reply that never comes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread load = new Thread(() -> Utils.getInstance().downImageFromNetwork("http://127.0.0.1:" + silent.getLocalPort() + "/a.png"));
            load.start();
            // The download must have given up and returned within 15 seconds.
            load.join(15000);
            assertFalse(load.isAlive());
        }
    }

    // ---- 6. orders in progress and their detail ----

    @Test
    public void ordersInProgressAndDetail() throws Exception {
        MainActivity main = openMain(ME).get();
        Activity info = detail(main, R.id.tab_item_tv_two, OrderingView.class, "罗女士");
        ListView ongoing = list(main, OrderingView.class);
        // The in-progress tab holds seven rows.
        assertEquals(7, ongoing.getAdapter().getCount());
        // This row shows point_img and hides its quote.
        assertEquals(View.VISIBLE, row(ongoing, "何先生").findViewById(R.id.point_img).getVisibility());
        assertEquals(View.GONE, row(ongoing, "何先生").findViewById(R.id.quote_tv).getVisibility());
        assertEquals("服务中", text(info, R.id.status_tv));
        assertEquals("300元(支付方式：微信支付)", text(info, R.id.quote_tv));
        assertEquals("厦门市湖里区仙岳路200号", text(info, R.id.hospital_tv));
        ImageView picture = info.findViewById(R.id.user_pic_img);
        // The customer's picture is downloaded, replaces the default, and is cached as u104.png.
        waitUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.view_user_head, 5000);
        assertTrue(new File(Utils.getInstance().getMsgImgDir(), "u104.png").exists());
    }

    @Test
    public void ordersWithoutTypeListAndOpen() throws Exception {
        // Orders with no type still list, open their dialogs and detail screens, and show their
        // values.
        order("o1003").type = null;
        order("o2004").type = null;
        order("o3001").type = null;
        MainActivity main = openMain(ME).get();
        row(rows(main, OrdersView.class), "吴女士").findViewById(R.id.btn_sumbit).performClick();
        assertEquals("用户期望价格：100元-300元", text(ShadowDialog.getLatestDialog(), R.id.quote_tv));
        Activity ongoing = detail(main, R.id.tab_item_tv_two, OrderingView.class, "罗女士");
        assertEquals("300元", text(row(list(main, OrderingView.class), "罗女士"), R.id.quote_tv));
        assertEquals("服务中", text(ongoing, R.id.status_tv));
        // For this order, right_tv starts no screen.
        ongoing.findViewById(R.id.right_tv).performClick();
        assertNull(nextStarted());
        Activity ended = detail(main, R.id.tab_item_tv_three, OrderedView.class, "冯女士");
        assertEquals("服务很周到，谢谢！", text(ended, R.id.evalute_tv));
    }

    // ---- 7. end an order ----

    @Test
    public void endOrder() throws Exception {
        MainActivity main = openMain(ME).get();
        Activity info = detail(main, R.id.tab_item_tv_two, OrderingView.class, "何先生");
        // Ending the order hides the button, stores status "6", and updates the in-progress row
        // once that list reloads.
        View end = info.findViewById(R.id.btn_sumbit);
        assertTrue(end.isShown());
        end.performClick();
        waitUntil(() -> "已结单".equals(text(info, R.id.status_tv)), 5000);
        assertFalse(end.isShown());
        assertEquals("6", order("o2003").status);
        waitUntil(() -> "已结单".equals(text(row(list(main, OrderingView.class), "何先生"), R.id.status_tv)), 5000);
    }

    @Test
    public void endRefusedOrTokenExpired() throws Exception {
        Activity info = detail(openMain(ME).get(), R.id.tab_item_tv_two, OrderingView.class, "罗女士");
        // Status "7" makes the backend refuse the end; the toast shows and the status text stays.
        order("o2004").status = "7";
        info.findViewById(R.id.btn_sumbit).performClick();
        waitToast("当前订单状态不能结束服务");
        assertEquals("服务中", text(info, R.id.status_tv));

        // With every token gone, the next request is rejected; the app starts LoginActivity and
        // empties the saved token.
        backend.state.tokens.clear();
        info.findViewById(R.id.btn_sumbit).performClick();
        assertEquals(LoginActivity.class.getName(), startedScreen());
        assertEquals("", SessionManager.getInstance(app()).loadToken());
    }

    // ---- 8. refunds ----

    @Test
    public void agreeAndRefuseRefund() throws Exception {
        // One order's refund is agreed and the other's refused; each changes its stored status
        // ("d" and "e") and its buttons.
        order("o2007").status = "c";
        MainActivity main = openMain(ME).get();
        Activity info = detail(main, R.id.tab_item_tv_two, OrderingView.class, "唐女士");
        assertEquals("行程有变，无法前往医院", text(info, R.id.refund_tv));
        info.findViewById(R.id.btn_agree).performClick();
        waitUntil(() -> "已同意退款".equals(text(info, R.id.status_tv)), 5000);
        assertFalse(info.findViewById(R.id.btn_agree).isShown());
        assertFalse(info.findViewById(R.id.btn_refuse).isShown());
        assertEquals("d", order("o2006").status);

        Activity other = detail(main, R.id.tab_item_tv_two, OrderingView.class, "韩女士");
        // The refuse button asks for confirmation first; tap waits a second so the dialog accepts
        // the press.
        Dialog confirm = tap(other.getWindow().getDecorView(), R.id.btn_refuse, R.id.ok_tv);
        assertEquals(app().getString(R.string.dialog_refund_refuse_value), text(confirm, R.id.dialog_content));
        waitUntil(() -> "已拒绝退款".equals(text(other, R.id.status_tv)), 5000);
        // After refusing, the button is disabled and relabelled.
        assertFalse(other.findViewById(R.id.btn_refuse).isEnabled());
        assertEquals("已拒绝", text(other, R.id.btn_refuse));
        assertEquals("e", order("o2007").status);
    }

    // ---- 9. finished orders ----

    @Test
    public void finishedOrdersAndDetailWithComment() throws Exception {
        MainActivity main = openMain(ME).get();
        Activity info = detail(main, R.id.tab_item_tv_three, OrderedView.class, "冯女士");
        // The finished tab holds three rows.
        assertEquals(3, list(main, OrderedView.class).getAdapter().getCount());
        assertEquals("已完成", text(info, R.id.status_tv));
        assertEquals("150元(支付方式：微信支付)", text(info, R.id.quote_tv));
        assertTrue(info.findViewById(R.id.evalute_ll).isShown());
        assertEquals("服务很周到，谢谢！", text(info, R.id.evalute_tv));

        // An order without a comment hides the comment section.
        Activity none = detail(main, R.id.tab_item_tv_three, OrderedView.class, "曾先生");
        assertFalse(none.findViewById(R.id.evalute_ll).isShown());
    }

    // ---- 10. calls ----

    @Test
    public void callCustomerOrHotline() throws Exception {
        MainActivity main = openMain(ME).get();
        main.findViewById(R.id.tab_item_tv_two).performClick();
        // btn_tel's dialog shows the customer's number, and ok_tv starts ACTION_CALL with a tel:
        // URI.
        Dialog dialog = tap(row(rows(main, OrderingView.class), "许先生"), R.id.btn_tel, R.id.ok_tv);
        assertEquals("13922220001", text(dialog, R.id.tel_tv));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13922220001", call.getDataString());

        Activity info = detail(main, R.id.tab_item_tv_two, OrderingView.class, "许先生");
        // The detail screen's tel_tv calls the hotline number from resources.
        tap(info.getWindow().getDecorView(), R.id.tel_tv, R.id.ok_tv);
        call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + app().getString(R.string.tel_value), call.getDataString());
    }

    // ---- 11. reminder switch and usage guide ----

    @Test
    public void reminderSwitchAndUsageGuide() throws Exception {
        MainActivity main = openMain(ME).get();
        View cb = main.findViewById(R.id.cb);
        // While the backend is down, pressing cb gives the connection toast. Once it is up, each
        // press flips remindFlg and the switch background.
        backend.state.down = true;
        cb.performClick();
        waitToast(app().getString(R.string.conection_unavailable));
        backend.state.down = false;
        cb.performClick();
        waitToast("已关闭订单推送");
        assertEquals("0", backend.state.attendants.get(ME).remindFlg);
        assertEquals(R.drawable.view_main_switch_bg_grey, shadowOf(cb.getBackground()).getCreatedFromResId());
        cb.performClick();
        waitToast("已开启订单推送");
        assertEquals("1", backend.state.attendants.get(ME).remindFlg);
        assertEquals(R.drawable.view_main_switch_bg, shadowOf(cb.getBackground()).getCreatedFromResId());

        // right_linearLayout starts the usage guide, which is loaded under HOST + "/service"
        // rather than "/app".
        main.findViewById(R.id.right_linearLayout).performClick();
        Activity guide = launchActivity(nextStarted());
        assertEquals("使用教程", text(guide, R.id.body_title));
        assertEquals(BaseService.HOST + "/service/page/attendant-page/useCourse.jsp",
                shadowOf((WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
