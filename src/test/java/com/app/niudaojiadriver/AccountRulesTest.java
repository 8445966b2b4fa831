/*
 * Robolectric tests of the rules under the account screens: the register and forgot-password form
 * checks, the send-code button and its countdown, and the retry wait the server imposes when a
 * code is asked for again within 60 s. They also cover how Utils.httpinfo reads replies,
 * SharedPreferencesUtil defaults, and what UtilsExit.exit clears. They use server, DRIVER,
 * PASSWORD, waitUntil and pref inherited from AppTestBase, plus the type and tapForToast helpers
 * of AccountTest. advanceClock moves the server's clock, so reopening a screen lands inside or
 * past the wait.
 */
package com.app.niudaojiadriver;

import static com.app.niudaojiadriver.AccountTest.tapForToast;
import static com.app.niudaojiadriver.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.constants.NdjdriverContants;
import com.app.tool.SharedPreferencesUtil;
import com.app.tool.Utils;
import com.app.tool.UtilsExit;
import com.baidu.trace.LBSTraceClient;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The rules the account screens rest on: form checks, code countdown, replies, stored values, logout. */
public class AccountRulesTest extends AppTestBase {
    private static final String UNREGISTERED = AccountTest.UNREGISTERED;

    @Test
    public void registerFormChecksItsInputsAndTheAgreement() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        View send = register.findViewById(R.id.registtext_sendnumer);
        View sure = register.findViewById(R.id.regislayout_sure);
        // The number has eleven digits but starts with 12, so it is refused as a mobile before any
        // code is asked for.
        type(register, R.id.registedit_phone, "12345678901");
        assertEquals("请输入正确的手机号", tapForToast(send));
        // The expected toasts show the order of checks on 确定: empty fields first, then password
        // length, then the code.
        assertEquals("请填写完整", tapForToast(sure));
        type(register, R.id.registedit_password, "12345");
        assertEquals("请输入规定长度的密码", tapForToast(sure));
        type(register, R.id.registedit_password, "1234567890123");
        assertEquals("请输入规定长度的密码", tapForToast(sure));
        // Five and thirteen characters were refused. Twelve passes the length check, so the next
        // check is the code.
        type(register, R.id.registedit_password, "123456789012");
        assertEquals("请输入验证码", tapForToast(sure));
        // the code was asked for another number
        type(register, R.id.registedit_number, "000000");
        type(register, R.id.registedit_phone, UNREGISTERED);
        // No code has been sent to this number in this test, so the form asks for a new code
        // rather than checking 000000.
        assertEquals("请重新获取验证码", tapForToast(sure));

        assertEquals("验证码发送成功", tapForToast(send));
        type(register, R.id.registedit_number, "000000");
        assertEquals("验证码错误或已过期", tapForToast(sure));
        // agreement unticked: nothing is sent
        type(register, R.id.registedit_number, server.lastSmsCode(UNREGISTERED));
        // The tap goes to the layout around the box and toggles it. The box starts ticked, so this
        // tap unticks it.
        register.findViewById(R.id.checkbok_layout).performClick();
        assertFalse(((CheckBox) register.findViewById(R.id.registercheck)).isChecked());
        // This uses a plain performClick because no toast is expected from the unticked form, and
        // tapForToast would wait for one.
        sure.performClick();
        register.findViewById(R.id.checkbok_layout).performClick();
        assertEquals("注册成功", tapForToast(sure));
        // The server stored the twelve-character password typed last.
        assertEquals("123456789012", server.user(UNREGISTERED).password);
    }

    @Test
    public void registerCodeCountsDownAndTheServerMakesARetryWait() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        TextView send = (TextView) register.findViewById(R.id.registtext_sendnumer);
        type(register, R.id.registedit_phone, "1390000000");
        // Ten digits leave the send button unclickable. Typing a full valid number next makes it
        // clickable, because type's setText fires the field's watchers.
        assertFalse(send.isClickable());
        type(register, R.id.registedit_phone, UNREGISTERED);
        assertTrue(send.isClickable());
        assertEquals("验证码发送成功", tapForToast(send));
        // After a successful send the button shows the countdown text "N秒后重发" and stays
        // unclickable.
        waitUntil(() -> send.getText().toString().matches("\\d+秒后重发"));
        assertFalse(send.isClickable());
        // editing the number during the countdown does not free the button
        type(register, R.id.registedit_phone, "13900000009");
        type(register, R.id.registedit_phone, UNREGISTERED);
        assertFalse(send.isClickable());

        // the screen opened again within 60 s: the server's wait
        server.advanceClock(20);
        // A new screen has no countdown of its own, so the wait comes from the server, which still
        // holds the send from 20 s ago.
        RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
        TextView sendAgain = (TextView) again.findViewById(R.id.registtext_sendnumer);
        type(again, R.id.registedit_phone, UNREGISTERED);
        int wait = seconds(tapForToast(sendAgain), "请在(\\d+)秒后重试");
        // 60 - 20 leaves at most 40 s; the lower bound of 30 allows for time that passed in
        // between.
        assertTrue("retime " + wait, wait > 30 && wait <= 40);
        waitUntil(() -> sendAgain.getText().toString().matches("\\d+秒后重发"));
        // The local countdown starts from the server's wait, not from a full 60.
        assertTrue(seconds(sendAgain.getText().toString(), "(\\d+)秒后重发") <= wait);
        // 20 + 41 = 61 s since the first send, so the wait is over and a new code goes out.
        server.advanceClock(41);
        RegisterActivity later = Robolectric.setupActivity(RegisterActivity.class);
        type(later, R.id.registedit_phone, UNREGISTERED);
        assertEquals("验证码发送成功", tapForToast(later.findViewById(R.id.registtext_sendnumer)));
        // a wait of a second or two runs down, then an edited number frees the button again
        server.advanceClock(58);
        RegisterActivity last = Robolectric.setupActivity(RegisterActivity.class);
        TextView sendLast = (TextView) last.findViewById(R.id.registtext_sendnumer);
        type(last, R.id.registedit_phone, UNREGISTERED);
        assertTrue(tapForToast(sendLast).matches("请在[12]秒后重试"));
        waitUntil(() -> sendLast.getText().toString().matches("\\d+秒后重发"));
        // The short countdown runs out and the button label returns to 发送验证码.
        waitUntil(() -> sendLast.getText().toString().equals("发送验证码"));
        type(last, R.id.registedit_phone, "13900000009");
        assertTrue(sendLast.isClickable());
    }

    @Test
    public void forgotPasswordChecksItsInputsAndCountsDownFromTheServersWait() {
        ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        TextView send = (TextView) forgot.findViewById(R.id.forgottext_sendnumer);
        View sure = forgot.findViewById(R.id.forgotlayout_sure);
        type(forgot, R.id.forgotedit_phone, "12345678901");
        assertEquals("请输入正确的手机号", tapForToast(send));
        type(forgot, R.id.forgotedit_phone, UNREGISTERED);
        // Forgot password refuses a number with no account before sending a code.
        assertEquals("该手机号未注册", tapForToast(send));
        type(forgot, R.id.forgotedit_phone, DRIVER);
        assertEquals("验证码发送成功", tapForToast(send));
        waitUntil(() -> send.getText().toString().matches("\\d+秒后重发"));
        assertFalse(send.isClickable());
        type(forgot, R.id.forgotedit_password, "12345");
        assertEquals("请输入规定长度的密码", tapForToast(sure));
        type(forgot, R.id.forgotedit_password, "1234567890123");
        assertEquals("请输入规定长度的密码", tapForToast(sure));
        // Six characters pass the length check where five did not.
        type(forgot, R.id.forgotedit_password, "654321");
        assertEquals("请输入验证码", tapForToast(sure));
        type(forgot, R.id.forgotedit_number, "000000");
        assertEquals("验证码错误或已过期", tapForToast(sure));
        // A refused reset leaves the stored password as it was.
        assertEquals(PASSWORD, server.user(DRIVER).password);

        // opened again within 60 s: the countdown runs from the server's wait
        server.advanceClock(30);
        ForgotPasswordActivity again = Robolectric.setupActivity(ForgotPasswordActivity.class);
        TextView sendAgain = (TextView) again.findViewById(R.id.forgottext_sendnumer);
        type(again, R.id.forgotedit_phone, DRIVER);
        int wait = seconds(tapForToast(sendAgain), "请在(\\d+)秒后重试");
        // 60 - 30 leaves at most 30 s; the range allows for a little elapsed time.
        assertTrue("retime " + wait, wait > 20 && wait <= 30);
        waitUntil(() -> sendAgain.getText().toString().matches("\\d+秒后重发"));
        assertTrue(seconds(sendAgain.getText().toString(), "(\\d+)秒后重发") <= wait);
    }

    @Test
    public void httpinfoReadsStatusAndInfoAsStrings() throws Exception {
        for (String status : new String[] {"1000", "1001", "1002", "1005", "1010", "9995", "9998"}) {
            HashMap<String, String> quoted = Utils.httpinfo("{\"status\":\"" + status + "\",\"info\":\"提示\",\"data\":[]}");
            // Whether the data member is an array or an object does not affect reading status and
            // info.
            assertEquals(status, quoted.get("status"));
            assertEquals("提示", quoted.get("info"));
            // a number reads the same
            assertEquals(status, Utils.httpinfo("{\"status\":" + status + ",\"info\":\"提示\",\"data\":{}}").get("status"));
        }
        // A missing key reads as null, not "".
        assertNull(Utils.httpinfo("{\"info\":\"提示\"}").get("status"));
        // Text that is not JSON gives an empty map.
        assertNull(Utils.httpinfo("<html>502</html>").get("status"));
        assertNull(Utils.httpinfo("{\"status\":\"1000\"}").get("info"));
    }

    @Test
    public void preferencesGiveTheDefaultForUnsetKeysAndNullValues() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing stored yet, the default comes back as given, null included.
        assertEquals("0", SharedPreferencesUtil.getData(context, NdjdriverContants.ISLOGIN, "0"));
        assertNull(SharedPreferencesUtil.getData(context, NdjdriverContants.ISLOGIN, null));
        SharedPreferencesUtil.saveData(context, NdjdriverContants.HEADICE, "http://img/1.png");
        // Saving null over a value leaves the key reading as "".
        SharedPreferencesUtil.saveData(context, NdjdriverContants.HEADICE, null);
        assertEquals("", SharedPreferencesUtil.getData(context, NdjdriverContants.HEADICE, ""));
        // an empty string is a value, not "unset"
        SharedPreferencesUtil.saveData(context, NdjdriverContants.ISLOGIN, "");
        assertEquals("", SharedPreferencesUtil.getData(context, NdjdriverContants.ISLOGIN, "0"));
        SharedPreferencesUtil.saveData(context, NdjdriverContants.SITE_LAT, 39.915);
        // A double is read back as its text.
        assertEquals("39.915", SharedPreferencesUtil.getData(context, NdjdriverContants.SITE_LAT, ""));
    }

    @Test
    public void exitClearsTheSessionAliasTraceAndPhotos() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Context context = RuntimeEnvironment.getApplication();
        String[] cleared = {NdjdriverContants.ISLOGIN, NdjdriverContants.AUTH_TOKEN,
                NdjdriverContants.AUTH_TOKEN_SECRET, NdjdriverContants.AUTH_STATUS, NdjdriverContants.CARTYPEID,
                NdjdriverContants.USERNAME, NdjdriverContants.PETNAME, NdjdriverContants.SEX, NdjdriverContants.AGE,
                NdjdriverContants.HEADICE, NdjdriverContants.USER_MONEY, NdjdriverContants.USER_POINTS,
                NdjdriverContants.UID};
        // Every key gets a value first, so reading "" afterwards shows that exit cleared it.
        for (String key : cleared) {
            SharedPreferencesUtil.saveData(context, key, "1");
        }
        SharedPreferencesUtil.saveData(context, NdjdriverContants.MOBILE, DRIVER);
        // Starts tracing so that exit has a trace to stop.
        main.initBaiduTrack();
        File photos = new File(Utils.getPhotoFileDir(context));
        // mkdirs returning true shows the directory was created here, so its absence later is the
        // exit's doing.
        assertTrue(photos.mkdirs());

        UtilsExit.exit(context, null);
        for (String key : cleared) {
            assertEquals(key, "", pref(key));
        }
        // the login form keeps the mobile
        assertEquals(DRIVER, pref(NdjdriverContants.MOBILE));
        assertEquals("", JPushInterface.lastAlias);
        assertNull(LBSTraceClient.tracingEntity);
        assertFalse(photos.exists());
    }

    /**
     * Returns group 1 as an int. A text that does not match fails the test with the text as the
     * message.
     */
    private static int seconds(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.matches());
        return Integer.parseInt(m.group(1));
    }
}
