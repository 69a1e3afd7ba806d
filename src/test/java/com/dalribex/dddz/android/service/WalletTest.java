/*
 * Drives the wallet, bank-card binding, withdrawal and withdrawal-password screens end to end
 * under Robolectric, with server data read and changed through the shared backend state. Every
 * test starts with openWallet, which marks the guide as done, logs in, launches the app and clicks
 * the side menu's wallet row; later screens are reached by clicking a view and then building the
 * activity from the intent that next pops. Password dialogs are filled by enterPassword, text
 * fields by type, and anything answered asynchronously is checked by await or waitUntil rather
 * than read once. The main field keeps the launched MainActivity so that walletFromMenu can reopen
 * the wallet within one test.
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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.ui.BankCardActivity;
import com.dalribex.dddz.android.service.ui.LoginActivity;
import com.dalribex.dddz.android.service.ui.MainActivity;
import com.dalribex.dddz.android.service.ui.MyWalletActivity;
import com.dalribex.dddz.android.service.ui.PassWordNewActivity;
import com.dalribex.dddz.android.service.ui.PersonFirstActivity;
import com.dalribex.dddz.android.service.ui.WithdraInfoActivity;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

import stub.backend.BackendState;

/**
 * Wallet, bank card, withdrawal and withdrawal password, from the app's start (guide done, logged
 * in) through the side menu's wallet row, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestBase {

    /**
     * Upper bound in milliseconds for every poll in these tests.
     */
    private static final long WAIT = 10000;
    private static final String M = "13800000000";
    private static final String CARD_TEXT = "招商银行（尾号6686）";
    /**
     * One EditText id per digit of the six-digit password dialog, in entry order; enterPassword
     * indexes the PIN by this array.
     */
    private static final int[] BOXES = {R.id.mEdt_parking_one, R.id.mEdt_parking_two, R.id.mEdt_parking_three,
            R.id.mEdt_parking_four, R.id.mEdt_parking_five, R.id.mEdt_parking_six};

    /**
     * Set by openWallet and reused by walletFromMenu, so walletFromMenu must only run after
     * openWallet.
     */
    private MainActivity main;
    /**
     * Only openPasswordScreen assigns this; JUnit makes a new instance per test, so it stays null
     * in tests that never open that screen.
     */
    private ActivityController<PassWordNewActivity> passwordScreen;

    @After
    public void leavePasswordScreen() {
        // Leaving the screen ends its SMS countdown, which holds a pool thread.
        if (passwordScreen != null) {
            // Runs the remaining lifecycle in order; destroy without the earlier steps would skip
            // the screen's pause and stop callbacks.
            passwordScreen.pause().stop().destroy();
        }
    }

    /** W1: the wallet shows the balance and the bound card. */
    @Test
    public void walletShowsBalanceAndCard() throws Exception {
        // Must precede openWallet, since the wallet reads the card from the server when it opens.
        cardOnServer();
        MyWalletActivity wallet = openWallet(M).get();
        await(() -> text(wallet.findViewById(R.id.bank_card_tv)), CARD_TEXT);
        assertEquals("￥368.50", text(wallet.findViewById(R.id.money_tv)));
    }

    /** W1 branches: status 1 goes to basic info, status 2 warns but shows, an expired session goes to login. */
    @Test
    public void walletTurnsAwayNewAttendantAndExpiredSession() throws Exception {
        String mobile = "13900000001";
        MyWalletActivity wallet = openWallet(mobile).get();
        next(PersonFirstActivity.class);
        assertEquals("请先完善个人资料", ShadowToast.getTextOfLatestToast());
        assertTrue(wallet.isFinishing());

        // The next wallet opening reads this changed status from the server.
        backend.state.attendants.get(mobile).status = "2";
        MyWalletActivity reviewed = walletFromMenu().get();
        await(() -> text(reviewed.findViewById(R.id.withdra_btn)), "添加银行卡");
        assertEquals("您的资料正在审核中", ShadowToast.getTextOfLatestToast());
        assertFalse(reviewed.isFinishing());

        // With no tokens left, the server rejects the saved token, which drives the app to the
        // login screen and clears the token it stored.
        backend.state.tokens.clear();
        walletFromMenu();
        next(LoginActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", SessionManager.getInstance(app()).loadToken());
    }

    /** W3/BC1/BC2: bank from the wheel, grouped number, password twice; the wallet then shows the card. */
    @Test
    public void bindCardFromWallet() throws Exception {
        ActivityController<MyWalletActivity> walletScreen = openWallet(M);
        MyWalletActivity wallet = walletScreen.get();
        await(() -> text(wallet.findViewById(R.id.withdra_btn)), "添加银行卡");
        wallet.findViewById(R.id.withdra_btn).performClick();
        // Puts the wallet in the background as a real card screen opening would, so the later
        // resume is a genuine return to it.
        walletScreen.pause();
        Activity bank = launchActivity(next(BankCardActivity.class));
        assertEquals("张三先生", text(bank.findViewById(R.id.card_name_tv)));
        pickBank(bank);
        type(bank.findViewById(R.id.card_et), "6225880137706686");
        // The field groups the digits in fours as they are typed: 16 digits become four groups,
        // 6225 8801 3770 6686.
        assertEquals("6225 8801 3770 6686", text(bank.findViewById(R.id.card_et)));
        bank.findViewById(R.id.next_btn).performClick();
        assertEquals("请设置6位数字提现密码", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv)));
        enterPassword("135790");
        assertEquals("请再次输入提现密码", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv)));
        enterPassword("135790");
        // The bind request is answered asynchronously; the card screen finishes only after the
        // server accepts it.
        waitUntil(bank::isFinishing, WAIT);
        BackendState.Wallet w = backend.state.attendants.get(M).wallet;
        assertEquals("招商银行 6225880137706686 135790", w.bank + " " + w.cardNum + " " + w.password);

        // The card shows up only after this resume, so the wallet is expected to reload its data
        // on returning to the foreground.
        walletScreen.resume();
        await(() -> text(wallet.findViewById(R.id.bank_card_tv)), CARD_TEXT);
        assertEquals("提现", text(wallet.findViewById(R.id.withdra_btn)));
    }

    /** BC2 checks in order: number, bank, card-number check, then the two passwords must match. */
    @Test
    public void bindCardChecks() throws Exception {
        MyWalletActivity wallet = openWallet(M).get();
        await(() -> text(wallet.findViewById(R.id.withdra_btn)), "添加银行卡");
        wallet.findViewById(R.id.withdra_btn).performClick();
        Activity bank = launchActivity(next(BankCardActivity.class));
        View nextButton = bank.findViewById(R.id.next_btn);
        nextButton.performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        type(bank.findViewById(R.id.card_et), "6225880137706680");
        nextButton.performClick();
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
        pickBank(bank);
        nextButton.performClick();
        assertEquals("银行卡号有误，请重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) bank.findViewById(R.id.card_et)).setText("");
        type(bank.findViewById(R.id.card_et), "6225880137706686");
        nextButton.performClick();
        enterPassword("111111");
        enterPassword("222222");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(bank.isFinishing());
        // The mismatch stops the flow before any request, so no bank has been stored on the
        // server.
        assertEquals("", backend.state.attendants.get(M).wallet.bank);
        // From here the server is unreachable, so an otherwise valid bind must fail with the app's
        // connection message and leave the screen open.
        backend.state.down = true;
        nextButton.performClick();
        enterPassword("135790");
        enterPassword("135790");
        await(ShadowToast::getTextOfLatestToast, app().getString(R.string.conection_unavailable));
        assertFalse(bank.isFinishing());
    }

    /** BC2: the server refuses a number the app's check lets through; its message shows though the screen was left. */
    @Test
    public void bindCardRefusalIsShownAfterLeavingTheScreen() throws Exception {
        MyWalletActivity wallet = openWallet(M).get();
        await(() -> text(wallet.findViewById(R.id.withdra_btn)), "添加银行卡");
        wallet.findViewById(R.id.withdra_btn).performClick();
        ActivityController<BankCardActivity> bank =
                Robolectric.buildActivity(BankCardActivity.class, next(BankCardActivity.class)).setup();
        pickBank(bank.get());
        // A short number that the app's own check accepts but the server refuses.
        type(bank.get().findViewById(R.id.card_et), "6225880134");
        bank.get().findViewById(R.id.next_btn).performClick();
        enterPassword("135790");
        enterPassword("135790");
        // Leaves the screen before the answer arrives; the refusal toast must still appear
        // afterwards.
        bank.pause().stop().destroy();
        await(ShadowToast::getTextOfLatestToast, "请填写正确的银行卡信息");
    }

    /** W2/WD1: the password dialog withdraws the balance; the details show card and amount; the balance is then zero. */
    @Test
    public void withdrawShowsDetailsAndEmptiesBalance() throws Exception {
        cardOnServer();
        MyWalletActivity wallet = openWallet(M).get();
        await(() -> text(wallet.findViewById(R.id.bank_card_tv)), CARD_TEXT);
        wallet.findViewById(R.id.withdra_btn).performClick();
        // The dialog states the whole balance as the amount, formatted to two decimals plus the
        // currency word.
        assertEquals("提现金额：368.50元", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_money_tv)));
        enterPassword("135790");
        Activity info = launchActivity(next(WithdraInfoActivity.class));
        assertEquals(CARD_TEXT, text(info.findViewById(R.id.card_tv)));
        assertEquals("￥368.50", text(info.findViewById(R.id.money_tv)));
        // The wallet closes itself on opening the details, so the balance is checked on a freshly
        // opened wallet.
        assertTrue(wallet.isFinishing());

        MyWalletActivity again = walletFromMenu().get();
        await(() -> text(again.findViewById(R.id.bank_card_tv)), CARD_TEXT);
        assertEquals("￥0.00", text(again.findViewById(R.id.money_tv)));
    }

    /** W2 errors: a wrong password (10009) offers the reset screen; a zero balance (10010) is refused. */
    @Test
    public void withdrawWrongPasswordOffersResetAndZeroBalanceIsRefused() throws Exception {
        cardOnServer();
        MyWalletActivity wallet = openWallet(M).get();
        await(() -> text(wallet.findViewById(R.id.bank_card_tv)), CARD_TEXT);
        wallet.findViewById(R.id.withdra_btn).performClick();
        enterPassword("000000");
        // The latest dialog switches from the password dialog to the offer dialog once the server
        // answers; only the offer has dialog_content.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null, WAIT);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("提现密码错误，是否重新设置？", text(offer.findViewById(R.id.dialog_content)));
        assertEquals("设置密码", text(offer.findViewById(R.id.ok_tv)));
        offer.findViewById(R.id.ok_tv).performClick();
        next(PassWordNewActivity.class);

        // The same wallet screen is reused; only the server's balance changes, so the zero-balance
        // refusal comes from the server.
        backend.state.attendants.get(M).wallet.balance = "0.00";
        wallet.findViewById(R.id.withdra_btn).performClick();
        enterPassword("135790");
        await(ShadowToast::getTextOfLatestToast, "余额为零，无法提现");
        // next already consumed the reset screen's intent, so null here means the refused
        // withdrawal started nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(wallet.isFinishing());
    }

    /** W4/PW1/PW2: masked mobile, SMS code, new password twice; a withdrawal with it then succeeds. */
    @Test
    public void resetPasswordBySmsThenWithdraw() throws Exception {
        cardOnServer();
        MyWalletActivity wallet = openWallet(M).get();
        await(() -> text(wallet.findViewById(R.id.bank_card_tv)), CARD_TEXT);
        Activity reset = openPasswordScreen(wallet);
        // The mobile is masked keeping its first three and last four digits: 11 digits give 3 + 4
        // asterisks + 4.
        assertEquals("138****0000", text(reset.findViewById(R.id.number_tv)));
        reset.findViewById(R.id.send_btn).performClick();
        await(ShadowToast::getTextOfLatestToast, "验证码已发送，请注意查收");
        // Uses the code the server last issued for this mobile, so the code check on the server
        // passes.
        type(reset.findViewById(R.id.cer_et), backend.lastSmsCode(M));
        reset.findViewById(R.id.next_btn).performClick();
        enterPassword("246802");
        enterPassword("246802");
        waitUntil(reset::isFinishing, WAIT);
        assertEquals("246802", backend.state.attendants.get(M).wallet.password);

        wallet.findViewById(R.id.withdra_btn).performClick();
        enterPassword("246802");
        // Reaching the details screen shows that the new password was accepted.
        next(WithdraInfoActivity.class);
        assertEquals("0.00", backend.state.attendants.get(M).wallet.balance);
    }

    /** PW1: the screen opens when the app no longer holds the mobile, as after its process was restarted. */
    @Test
    public void passwordScreenOpensWithoutTheMobile() throws Exception {
        MyWalletActivity wallet = openWallet(M).get();
        await(() -> text(wallet.findViewById(R.id.withdra_btn)), "添加银行卡");
        // Empties the app's in-memory data, the mobile among them, while the wallet stays open.
        DataUtil.getInstance().clearAllData();
        Activity reset = openPasswordScreen(wallet);
        assertEquals("", text(reset.findViewById(R.id.number_tv)));
    }

    /** PW2 checks: an empty code, then passwords that differ; the old password stays. */
    @Test
    public void resetPasswordChecks() throws Exception {
        cardOnServer();
        MyWalletActivity wallet = openWallet(M).get();
        await(() -> text(wallet.findViewById(R.id.bank_card_tv)), CARD_TEXT);
        Activity reset = openPasswordScreen(wallet);
        reset.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Any code passes the empty check; the password mismatch is caught before the password is
        // saved.
        type(reset.findViewById(R.id.cer_et), "123456");
        reset.findViewById(R.id.next_btn).performClick();
        enterPassword("111111");
        enterPassword("222222");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        assertEquals("135790", backend.state.attendants.get(M).wallet.password);
    }

    /** Starts the app as LoadViewActivity hands over after the guide, logged in, and opens the wallet. */
    private ActivityController<MyWalletActivity> openWallet(String mobile) throws Exception {
        // Marks the guide as already seen, so launching goes straight to MainActivity.
        SessionManager.getInstance(app()).saveIs_Splish("1");
        logIn(mobile);
        // Starts from the launcher intent, as a tap on the app icon would.
        launchActivity(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        main = (MainActivity) waitForNextActivity(WAIT);
        // The mobile is loaded asynchronously after MainActivity starts; the wallet is opened only
        // once it is present.
        waitUntil(() -> mobile.equals(DataUtil.getInstance().getMobile()), WAIT);
        return walletFromMenu();
    }

    /** The side menu's wallet row, and the screen it starts. */
    private ActivityController<MyWalletActivity> walletFromMenu() {
        main.findViewById(R.id.left_my_money_ll).performClick();
        // setup takes the new screen through create, start and resume, so its views exist and its
        // first server request is sent before returning.
        return Robolectric.buildActivity(MyWalletActivity.class, next(MyWalletActivity.class)).setup();
    }

    private Activity openPasswordScreen(MyWalletActivity wallet) {
        wallet.findViewById(R.id.right_title_tv).performClick();
        passwordScreen = Robolectric.buildActivity(PassWordNewActivity.class, next(PassWordNewActivity.class)).setup();
        return passwordScreen.get();
    }

    /** The bank row's wheel dialog: turn to 招商银行 and confirm. */
    private static void pickBank(Activity bank) {
        bank.findViewById(R.id.card_address_ll).performClick();
        // The wheel dialog is the most recent dialog once the bank row is clicked.
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.hospital_wheel)).setCurrentItem(5);
        wheel.findViewById(R.id.ok_tv).performClick();
        // Confirms the chosen wheel item reached the bank row; a changed wheel order would fail
        // here first.
        assertEquals("招商银行", text(bank.findViewById(R.id.card_address_tv)));
    }

    /** A card already bound on the server, with withdrawal password 135790. */
    private static void cardOnServer() {
        // Changes only the server's data; screens opened afterwards read it, screens already open
        // do not.
        BackendState.Wallet w = backend.state.attendants.get(M).wallet;
        w.bank = "招商银行";
        w.cardNum = "6225880137706686";
        w.last4Num = "6686";
        w.password = "135790";
    }

    /** Types one digit into each box of the latest password dialog. */
    private static void enterPassword(String pin) {
        // Typing six digits takes the user a moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Re-read after idling, so a dialog shown during the idle is the one filled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The PIN needs at least six characters, one per box; a shorter one makes substring throw.
        for (int i = 0; i < BOXES.length; i++) {
            type(dialog.findViewById(BOXES[i]), pin.substring(i, i + 1));
        }
    }

    /**
     * Appends one character at a time, so the field's text listeners run once per key as with real
     * typing; any text already in the field is kept.
     */
    private static void type(View field, String keys) {
        for (char c : keys.toCharArray()) {
            ((EditText) field).getText().append(c);
        }
    }

    /**
     * The view must be a TextView or a subclass such as EditText, otherwise the cast throws.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Polls for the next started activity, asserts it is the expected class and returns its intent
     * for building that screen.
     */
    private static Intent next(Class<? extends Activity> expected) {
        // A one-slot array, because the lambda can only capture effectively final locals yet has
        // to hand back the intent.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one start
        // and a second call will not see it.
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, WAIT);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Polls until the supplier yields the expected string; if the wait ends with an
     * AssertionError, assertEquals reports the expected value against the latest actual one.
     */
    private static void await(Supplier<String> actual, String expected) {
        try {
            waitUntil(() -> expected.equals(actual.get()), WAIT);
        } catch (AssertionError e) {
            assertEquals(expected, actual.get());
        }
    }
}
