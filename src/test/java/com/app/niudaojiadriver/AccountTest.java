/*
 * End-to-end Robolectric tests of the account flows against the test server of AppTestBase. Each
 * test drives real activities by typing into fields and tapping views, reads the toast that
 * follows, and checks the stored preferences, JPushInterface.lastAlias and
 * LBSTraceClient.tracingEntity. Screens hand over through nextStarted, which gives the intent the
 * previous activity started. Pausing and resuming a controller acts as leaving and returning to a
 * screen. Some flows call the API directly through post, as a second phone would. type and
 * tapForToast are package-visible so AccountRulesTest can use them.
 */
package com.app.niudaojiadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.constants.NdjdriverContants;
import com.app.custom.MyDialog;
import com.app.custom.Registersuccess_popu;
import com.baidu.trace.LBSTraceClient;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Login, register, forgot password, change password, logout, forced re-login. */
public class AccountTest extends AppTestBase {
    /** A mobile with no account yet. */
    static final String UNREGISTERED = "13900000000";

    @Before
    public void noTrace() {
        // tracingEntity is static and outlives a test, so it is cleared before each one.
        LBSTraceClient.tracingEntity = null;
    }

    @Test
    public void loginFromMineStoresTheSessionAndShowsTheDriver() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((FragmentTabHost) main.get().findViewById(R.id.tabhost)).setCurrentTabByTag("note");
        // Idling the main looper lets the tab's fragment come up before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击登陆", text(main.get(), R.id.tv_name));
        main.get().findViewById(R.id.ll_login).performClick();
        Intent intent = nextStarted(main.get());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Main is paused while logging in and resumed later, when it shows the new driver.
        main.pause();

        // a wrong password: the server's message, nothing stored
        assertEquals("密码错误", logIn(login, DRIVER, "654321"));
        // After a refused login the screen stays open for another try.
        assertFalse(login.isFinishing());
        assertEquals("", pref(NdjdriverContants.ISLOGIN));
        assertEquals("", pref(NdjdriverContants.AUTH_TOKEN));

        assertEquals("登录成功", logIn(login, DRIVER, PASSWORD));
        assertTrue(login.isFinishing());
        assertEquals("1", pref(NdjdriverContants.ISLOGIN));
        assertEquals("1", pref(NdjdriverContants.UID));
        String secret = pref(NdjdriverContants.AUTH_TOKEN_SECRET);
        assertNotEquals("", pref(NdjdriverContants.AUTH_TOKEN));
        assertNotEquals("", secret);
        // the push alias is the driver's id, not the token secret
        assertEquals("1", JPushInterface.lastAlias);
        // The trace entity is named by the same driver id, "1".
        assertEquals("1", LBSTraceClient.tracingEntity);
        // the auth info answer brings the certified car type
        waitUntil(() -> "3".equals(pref(NdjdriverContants.CARTYPEID)));

        // Resuming Main refreshes the Mine tab from what the login stored.
        main.resume();
        assertEquals("王师傅", text(main.get(), R.id.tv_name));
        // The balance is shown with a ￥ sign and two decimals.
        assertEquals("￥1280.00", text(main.get(), R.id.tv_user_money));
        assertEquals("96", text(main.get(), R.id.tv_user_points));
        assertEquals(pref(NdjdriverContants.ORDER), text(main.get(), R.id.tv_order));
        assertNotEquals("0", text(main.get(), R.id.tv_order));
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.registertext).performClick();
        // RegisterActivity is built from the intent Login started, and Login is paused while it is
        // open.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                nextStarted(login.get())).setup().get();
        login.pause();

        type(register, R.id.registedit_phone, UNREGISTERED);
        TextView send = (TextView) register.findViewById(R.id.registtext_sendnumer);
        assertEquals("验证码发送成功", tapForToast(send));
        waitUntil(() -> send.getText().toString().matches("\\d+秒后重发"));
        // The code is read from the server, as the phone would receive it by SMS.
        type(register, R.id.registedit_number, server.lastSmsCode(UNREGISTERED));
        type(register, R.id.registedit_password, "abc123");
        assertEquals("注册成功", tapForToast(register.findViewById(R.id.regislayout_sure)));
        // Registersuccess_popu keeps its dialog in a static field, which the test reads.
        assertTrue(Registersuccess_popu.dialog.isShowing());
        // A successful register stores the new mobile.
        assertEquals(UNREGISTERED, pref(NdjdriverContants.MOBILE));
        // a tap closes the popup and the screen
        Registersuccess_popu.dialog.getContentView().performClick();
        assertTrue(register.isFinishing());

        // Login shows the kept mobile; the new account logs in
        login.resume();
        // On resume the login field shows the stored mobile.
        assertEquals(UNREGISTERED, text(login.get(), R.id.loginuseredit));
        assertEquals("登录成功", logIn(login.get(), UNREGISTERED, "abc123"));
        assertEquals(UNREGISTERED, pref(NdjdriverContants.MOBILE));
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.logintext_forgot).performClick();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                nextStarted(login)).setup().get();

        type(forgot, R.id.forgotedit_phone, DRIVER);
        assertEquals("验证码发送成功", tapForToast(forgot.findViewById(R.id.forgottext_sendnumer)));
        type(forgot, R.id.forgotedit_number, server.lastSmsCode(DRIVER));
        type(forgot, R.id.forgotedit_password, "654321");
        assertEquals("密码已重置", tapForToast(forgot.findViewById(R.id.forgotlayout_sure)));
        // The reset screen closes itself after success.
        assertTrue(forgot.isFinishing());

        // The old password is refused after the reset.
        assertEquals("密码错误", logIn(login, DRIVER, PASSWORD));
        assertEquals("登录成功", logIn(login, DRIVER, "654321"));
    }

    @Test
    public void changePasswordLogsOutAndTheNewOneLogsIn() {
        ActivityController<MainActivity> main = loggedIn();
        SystemSettingstActivity settings = settings(main.get());
        settings.findViewById(R.id.rl_settings_account).performClick();
        SystemseCurityActivity security = Robolectric.buildActivity(SystemseCurityActivity.class,
                nextStarted(settings)).setup().get();

        type(security, R.id.curityoldpasword_edit, PASSWORD);
        type(security, R.id.curitynewpasword_edit, "abcdef");
        assertEquals("密码修改成功，请重新登录", tapForToast(security.findViewById(R.id.curitysure_layout)));
        // A successful change starts Login, finishes both the security and settings screens, and
        // clears the session keys.
        assertEquals(LoginActivity.class.getName(), nextStarted(security).getComponent().getClassName());
        assertTrue(security.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals("", pref(NdjdriverContants.ISLOGIN));
        assertEquals("", pref(NdjdriverContants.AUTH_TOKEN));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("密码错误", logIn(login, DRIVER, PASSWORD));
        assertEquals("登录成功", logIn(login, DRIVER, "abcdef"));
    }

    @Test
    public void logoutEndsTheSessionOnServerAndPhone() throws Exception {
        ActivityController<MainActivity> main = loggedIn();
        String token = pref(NdjdriverContants.AUTH_TOKEN);
        String secret = pref(NdjdriverContants.AUTH_TOKEN_SECRET);
        SystemSettingstActivity settings = settings(main.get());
        settings.findViewById(R.id.loginlayout_exit).performClick();
        // The exit button opens a confirmation, and 确定 in it logs out.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("退出成功", tapForToast(findByText(confirm.getWindow().getDecorView(), "确定")));

        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("", pref(NdjdriverContants.ISLOGIN));
        assertEquals("", pref(NdjdriverContants.AUTH_TOKEN));
        assertEquals("", pref(NdjdriverContants.AUTH_TOKEN_SECRET));
        // Logout also clears the push alias and stops the trace.
        assertEquals("", JPushInterface.lastAlias);
        assertNull(LBSTraceClient.tracingEntity);
        // the old token no longer opens the account
        String reply = post("User/getUserInfo", "auth_token=" + token + "&auth_token_secret=" + secret);
        // The old token now gets status 9998 from the server.
        assertTrue(reply, reply.contains("\"9998\""));
    }

    @Test
    public void aLoginElsewhereForcesReLogin() throws Exception {
        loggedIn();
        // Logs the same driver in again from outside the app, as another device would, so the
        // token the app stored is replaced on the server.
        post("Oauth/authorize", "mobile=" + DRIVER + "&password=" + PASSWORD + "&type=2");

        // the app is opened again: the user-info request gets 9995
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for a MyDialog in particular to be the latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号已在其他设备登录，如非本人操作请及时修改密码", ShadowToast.getTextOfLatestToast());
        // The forced logout clears the session keys as well as showing the dialog.
        assertEquals("", pref(NdjdriverContants.ISLOGIN));
        assertEquals("", pref(NdjdriverContants.AUTH_TOKEN));
        // 重新登陆 closes the dialog and starts Login.
        findByText(dialog.getWindow().getDecorView(), "重新登陆").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    // ---- helpers ----

    /** MainActivity, then the driver logged in through LoginActivity. */
    private static ActivityController<MainActivity> loggedIn() {
        // The controller is returned so callers can reach Main after the login.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("登录成功", logIn(Robolectric.setupActivity(LoginActivity.class), DRIVER, PASSWORD));
        return main;
    }

    /** Mine tab → 设置. */
    private static SystemSettingstActivity settings(MainActivity main) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("note");
        // This is the same looper idle as in the Mine test, so ll_settings exists before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_settings).performClick();
        return Robolectric.buildActivity(SystemSettingstActivity.class, nextStarted(main)).setup().get();
    }

    /** Types mobile and password, taps 登录 and returns the toast it brings. */
    private static String logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.loginuseredit, mobile);
        type(login, R.id.loginedit_password, password);
        return tapForToast(login.findViewById(R.id.loginleyout_sure));
    }

    /** Taps the view and waits for the next toast. */
    static String tapForToast(View view) {
        // Taking the count before the click means only a toast shown after it counts, not one
        // shown earlier.
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * setText fires the field's TextWatchers, so the screens react as if the user typed.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A form POST to the API as another phone would send it. */
    private static String post(String route, String form) throws Exception {
        // A plain HttpURLConnection to the server's prefix plus the route, bypassing the app's own
        // request code.
        HttpURLConnection c = (HttpURLConnection) new URL(server.prefix() + route).openConnection();
        // setDoOutput plus a written body makes the request a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, which fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
