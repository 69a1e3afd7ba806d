/*
 * Base for the Robolectric tests. Its @Before starts the backend once on the loopback address at
 * BaseService.HOST's port and only resets it afterwards. It also clears the app's process-wide
 * state (data, activity list, thread pools, screen flags, singletons) so every test starts as a
 * fresh process would. logIn repeats the app's own login calls, launchActivity builds a screen
 * from an intent, and waitUntil pumps the main looper while worker threads finish.
 */
package com.dalribex.dddz.android.service;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.image.util.ImageCodeBean;
import com.dalribex.dddz.android.service.service.BaseService;
import com.dalribex.dddz.android.service.service.UserService;
import com.dalribex.dddz.android.service.service.model.LoginRes;
import com.dalribex.dddz.android.service.threadpool.AbsThreadPool;
import com.dalribex.dddz.android.service.ui.BaseActivity;
import com.dalribex.dddz.android.service.ui.MainRightView;
import com.dalribex.dddz.android.service.ui.OrderInfoActivity;
import com.dalribex.dddz.android.service.ui.OrderedView;
import com.dalribex.dddz.android.service.ui.OrderingView;
import com.dalribex.dddz.android.service.ui.OrdersView;
import com.dalribex.dddz.android.service.ui.SettingActivity;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.Utils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/** Runs the backend stand-in at the dddz.host setting's port on 127.0.0.1 and starts screens as the app does. */
public abstract class AppTestBase {

    /**
     * Static, so one server serves every test here; reset restores its state between tests.
     */
    protected static BackendServer backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            // HOST must carry an explicit port, since Uri.getPort gives -1 when none is written.
            backend = BackendServer.start("127.0.0.1", Uri.parse(BaseService.HOST).getPort());
        } else {
            backend.reset();
        }
        DataUtil.getInstance().clearAllData();
        BaseActivity.sAllActivitys.clear();
        // Tasks an earlier test left on the app's pools (a countdown, a delayed close) don't run on into this one.
        AbsThreadPool.releaseAllPools();
        // Screens left open by an earlier test keep these static flags; each test starts with none shown.
        MainRightView.index_view = 0;
        MainRightView.isMainRightView = false;
        OrdersView.isOrdersView = false;
        OrderingView.isOrdering = false;
        OrderedView.isOrdered = false;
        OrderInfoActivity.isOrderInfoActivity = false;
        SettingActivity.isSetting = false;
        try {
            // SessionManager keeps the first context's preferences for the process; each test has a new app.
            Field instance = SessionManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Setting the static field to null makes the next getInstance build it against this
            // test's application.
            instance.set(null, null);
            // The double-tap guard's last tap would otherwise carry over from an earlier test.
            Field lastClick = Utils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A renamed field makes every test here fail at setup.
            throw new RuntimeException(e);
        }
    }

    /** Logs in as LoginActivity does (picture code, SMS code, login) and keeps the token and mobile as it does. */
    protected static String logIn(String mobile) {
        // Order matters here. The picture code's id comes from this download, and identifySrivice
        // sends the code for it so the backend issues an SMS code. Only after that can
        // loginSrivice use lastSmsCode.
        ImageCodeBean bean = Utils.getInstance().downImgFromNet(BaseService.baseUrl + "/authImage");
        UserService.identifySrivice(mobile, bean.authImgId, backend.pictureCode(bean.authImgId));
        LoginRes res = UserService.loginSrivice(mobile, backend.lastSmsCode(mobile), "1", "", "1.0", "");
        SessionManager.getInstance(app()).saveToken(res.data.token);
        SessionManager.getInstance(app()).saveMobile(mobile);
        return res.data.token;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launchActivity(Intent intent) throws ClassNotFoundException {
        // The intent needs an explicit component, as launcher intents and the app's own intents
        // carry; the class is loaded by that name.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next activity the app starts, and starts it. */
    protected static Activity waitForNextActivity(long timeoutMs) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept in the array
        // for the launch below.
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
        return launchActivity(next[0]);
    }

    /** Runs the main looper until the condition holds, letting the app's worker threads finish. */
    protected static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        // Wall-clock time is used because worker threads run in real time, while Robolectric's
        // main looper only moves when idled.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs every main-thread task now due, including results the worker threads have
            // posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
