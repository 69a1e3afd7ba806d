/*
 * Drives the app's push handling in Robolectric: each test logs the stub attendant in, opens
 * MainActivity, then broadcasts JPush intents to the app's own package so the manifest's receiver
 * handles them. The tests then check the order lists, the dots and the open screens. push() is the
 * shared entry point and drains the main looper, so assertions can follow it directly. page() and
 * row() find the pager page and the adapter row to inspect. The expectations rely on the stub
 * backend's seeded orders and customers and on MOBILE being the seeded attendant.
 */
package com.dalribex.dddz.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.ui.LoginActivity;
import com.dalribex.dddz.android.service.ui.MainActivity;
import com.dalribex.dddz.android.service.ui.OrderInfoActivity;
import com.dalribex.dddz.android.service.ui.OrderedView;
import com.dalribex.dddz.android.service.ui.OrderingView;
import com.dalribex.dddz.android.service.ui.OrdersView;
import com.dalribex.dddz.android.service.ui.SettingActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Push registration and pushed news, handed to the manifest's JPushReceiver as the push service would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    /**
     * The backend state is keyed by this number; registrationId and readMsgIds are read and set
     * under it.
     */
    private static final String MOBILE = "13800000000";

    /** The screens' "open" flags are process-wide; a test starts as a fresh process would. */
    /** Logged in with the guide seen, starts the main screen as LoadViewActivity hands over to it. */
    private ActivityController<MainActivity> openMain() {
        // Setting the guide flag to "1" lets MainActivity start directly, without the guide screen
        // first.
        logIn(MOBILE);
        SessionManager.getInstance(app()).saveIs_Splish("1");
        // setup() runs create, start, postCreate, resume and visible, so the pager and its pages
        // exist before any test looks for them.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
    }

    /** A notification as the push service hands it to the app, carrying the order JSON as its extra. */
    private static void push(String json) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        // Limiting the broadcast to this package means only the app's own receivers get it, as the
        // push service would address it.
        intent.setPackage(app().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, json);
        app().sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it makes the receiver and
        // anything it posts run before push returns. That is why callers assert right after push
        // without waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen's order page of the given class, once its list has rows. */
    private static View page(Activity main, Class<?> cls) {
        // A one-element array lets the lambda hand the found page back out.
        View[] found = new View[1];
        // The page counts as found only once its list has at least one row, so a page whose orders
        // have not arrived yet keeps the wait going, for up to 5000.
        waitUntil(() -> {
            ViewGroup pager = main.findViewById(R.id.viewpager);
            // Every child is scanned, so if several match, the last one wins.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (cls.isInstance(pager.getChildAt(i))) {
                    found[0] = pager.getChildAt(i);
                }
            }
            return found[0] != null && list(found[0]).getAdapter().getCount() > 0;
        }, 5000);
        return found[0];
    }

    private static ListView list(View page) {
        return page.findViewById(R.id.ordersList);
    }

    /** The row the list's adapter draws for the customer of that name. */
    private static View row(ListView list, String name) {
        // Each row is built fresh through getView with no view to reuse, so it reflects the
        // adapter's data at call time. When no row carries the name, the method returns null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.name_tv))) {
                return row;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void registrationIdReachesBackend() {
        openMain();
        // The wait condition is the whole check: the app's registration ID must be non-empty and
        // equal to the one the backend stored for MOBILE.
        waitUntil(() -> !JPushInterface.getRegistrationID(app()).isEmpty()
                && JPushInterface.getRegistrationID(app()).equals(backend.state.attendants.get(MOBILE).registrationId), 5000);
    }

    @Test
    public void newOrderAppearsAtTopOfFirstTab() {
        MainActivity main = openMain().get();
        ListView orders = list(page(main, OrdersView.class));
        // The count is taken from the live adapter, so the later comparison shows the push changed
        // that same adapter; for example 3 rows before must become 4.
        int before = orders.getAdapter().getCount();
        // A pushType "4" order with status "1"; the test expects it inserted at position 0 of the
        // first tab's list, not appended.
        push("{\"pushType\":\"4\",\"orderId\":\"o1099\",\"type\":\"2\",\"typeName\":\"快速陪诊\",\"status\":\"1\","
                + "\"statusName\":\"待接单\",\"userName\":\"新客户\",\"needsType\":\"1\",\"hospitalName\":\"厦门第一医院\"}");
        assertEquals(before + 1, orders.getAdapter().getCount());
        assertEquals("新客户", text(orders.getAdapter().getView(0, null, orders), R.id.name_tv));
    }

    @Test
    public void statusChangeUpdatesOrderTabsAndOpenDetail() throws Exception {
        MainActivity main = openMain().get();
        // Switching to the second tab first makes sure the OrderingView page is in the pager
        // before page() searches it.
        main.findViewById(R.id.tab_item_tv_two).performClick();
        ListView ordering = list(page(main, OrderingView.class));
        // The row's submit button opens the order's detail screen; waitForNextActivity returns
        // that started screen.
        row(ordering, "许先生").findViewById(R.id.btn_sumbit).performClick();
        Activity detail = waitForNextActivity(3000);
        assertTrue(detail instanceof OrderInfoActivity);
        // A pushType "1" status change for o2001 must reach both the open detail screen and that
        // customer's row in the ordering tab, and light the row's point_img.
        push("{\"pushType\":\"1\",\"orderId\":\"o2001\",\"status\":\"3\",\"statusName\":\"待付款\"}");
        assertEquals("待付款", text(detail.getWindow().getDecorView(), R.id.status_tv));
        View changed = row(ordering, "许先生");
        assertEquals("待付款", text(changed, R.id.status_tv));
        assertEquals(View.VISIBLE, changed.findViewById(R.id.point_img).getVisibility());

        // The detail screen is finished before the tab switch, so only the main screen receives
        // the next push.
        detail.finish();
        main.findViewById(R.id.tab_item_tv_three).performClick();
        ListView ordered = list(page(main, OrderedView.class));
        // The third tab's dot starts unlit, so the later VISIBLE check proves that the pushType
        // "2" refund lit it.
        assertFalse(main.findViewById(R.id.point_three_img).getVisibility() == View.VISIBLE);
        push("{\"pushType\":\"2\",\"orderId\":\"o3001\",\"status\":\"f\",\"statusName\":\"已退款\"}");
        changed = row(ordered, "冯女士");
        assertEquals("已退款", text(changed, R.id.status_tv));
        assertEquals(View.VISIBLE, changed.findViewById(R.id.point_img).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.point_three_img).getVisibility());
    }

    @Test
    public void systemMessageLightsSettingsDotAndStatusChangeReplacesStatus() throws Exception {
        // With msg3 already marked read in the backend, no message is unread at start, so the menu
        // dot begins hidden.
        backend.state.attendants.get(MOBILE).readMsgIds.add("msg3");
        ActivityController<MainActivity> main = openMain();
        View menuDot = main.get().findViewById(R.id.point_setting_img);
        assertFalse(menuDot.getVisibility() == View.VISIBLE);
        main.get().findViewById(R.id.left_setting_ll).performClick();
        Activity setting = waitForNextActivity(3000);
        assertTrue(setting instanceof SettingActivity);
        // Main is paused and stopped as it would be under SettingActivity; menuDot was captured
        // earlier, so the push must update it while main is in the background.
        main.pause().stop();
        assertFalse(setting.findViewById(R.id.new_img).getVisibility() == View.VISIBLE);
        // A pushType "3" with no other fields must light both the settings screen's new_img and
        // the main menu's dot.
        push("{\"pushType\":\"3\"}");
        assertEquals(View.VISIBLE, setting.findViewById(R.id.new_img).getVisibility());
        assertEquals(View.VISIBLE, menuDot.getVisibility());

        // The attendant's services were taken back: on return the first tab asks to set them.
        push("{\"pushType\":\"6\",\"status\":\"2\"}");
        setting.finish();
        // Main is brought back through restart, start and resume, and the looper is drained, so
        // the pushType "6" change is applied before the first tab is inspected.
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        View orders = page(main.get(), OrdersView.class);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.save_btn).getVisibility());
        // The expected label is read from the app's own resources, so the check follows the string
        // resource rather than a literal.
        assertEquals(app().getString(R.string.view_main_orders_status_two_value), text(orders, R.id.save_btn));
    }

    @Test
    public void openingNotificationOpensLoginOrMain() {
        // An opened notification with no extras; with no session yet, the app must start
        // LoginActivity.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName());
        app().sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Once logged in, the same broadcast must start MainActivity and finish the existing main
        // screen, so there is only one main screen.
        Activity main = openMain().get();
        // Starts queued while opening main are dropped, so the next read returns the start caused
        // by the second broadcast.
        shadowOf(app()).clearNextStartedActivities();
        app().sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
