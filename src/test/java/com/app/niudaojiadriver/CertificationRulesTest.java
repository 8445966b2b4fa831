/*
 * Checks two sets of car-certification rules. The first is IDCard.IDCardValidate, which returns an
 * empty string for a valid number and a message naming the fault otherwise. The second is step 1
 * of CarCertificationActivity, where tapping 下一步 must toast a message and keep the step 2 fragment
 * absent until every field passes. The step 1 test fills fields one at a time, so each tap shows
 * the next unmet check. It then returns to step 1 to check the car model and province wheels.
 */
package com.app.niudaojiadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.app.tool.IDCard;
import com.app.wheel.widget.views.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rules of car certification: the ID number check and step 1's field checks. */
public class CertificationRulesTest extends AppTestBase {

    @Test
    public void idCardValidateAcceptsValidNumbersAndNamesEachFault() throws Exception {
        // Valid numbers return the empty string rather than a message.
        assertEquals("", IDCard.IDCardValidate("110105198506150014"));
        // A lowercase x is accepted as the check character.
        assertEquals("", IDCard.IDCardValidate("11010519491231002x"));     // check digit X, any case
        // The 15-digit form is also accepted.
        assertEquals("", IDCard.IDCardValidate("110105850615001"));        // 15 digits, born 1985
        // Sixteen characters fit neither allowed length.
        assertEquals("身份证号码长度应为15位或18位", IDCard.IDCardValidate("1101051985061500"));
        // A letter O among the first 17 characters breaks the digits rule.
        assertEquals("身份证15位号码应全为数字，18位号码除最后一位外应全为数字",
                IDCard.IDCardValidate("1101051985O6150014"));
        // In the 15-digit form every character must be a digit, so a trailing X is rejected.
        assertEquals("身份证15位号码应全为数字，18位号码除最后一位外应全为数字",
                IDCard.IDCardValidate("11010585061500X"));
        // 19850230 names 30 February, which is not a real date.
        assertEquals("身份证出生日期无效", IDCard.IDCardValidate("110105198502300016"));
        // A birth year of 2099 is a real date but falls outside the accepted range.
        assertEquals("身份证出生日期不在有效范围内", IDCard.IDCardValidate("110105209901010014"));
        // Only the first two digits differ from the valid number above, and they give a region
        // code that is not accepted.
        assertEquals("身份证地区编码错误", IDCard.IDCardValidate("990105198506150014"));
        // Same as the first valid number but with its last character changed from 4 to 5, so only
        // the check digit fails.
        assertEquals("身份证校验码错误，不是有效的身份证号码", IDCard.IDCardValidate("110105198506150015"));
    }

    @Test
    public void stepOneGoesOnOnlyWhenEveryFieldIsValid() {
        CarCertificationActivity car = Robolectric.setupActivity(CarCertificationActivity.class);
        // Runs posted set-up work before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        // With every field empty, the name check reports first.
        tapNext(car, "请输入姓名");
        field(car, R.id.et_name).setText("李小明");
        tapNext(car, "请输入身份证");
        field(car, R.id.et_id).setText("110105198506150015");
        // The number from the check-digit case above gets the same message through the screen.
        tapNext(car, "身份证校验码错误，不是有效的身份证号码");
        field(car, R.id.et_id).setText("110105198506150014");
        tapNext(car, "请选择车类型");
        car.findViewById(R.id.carmodel_rl).performClick();
        // The latest popup is the car model wheel that the row click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.wv_order)).setCurrentItem(2);
        // Confirming stores the chosen model; item 2 becomes cartype "3" below.
        popup.getContentView().findViewById(R.id.popusure_text).performClick();
        tapNext(car, "请输入车牌号");
        // Each is rejected: a lowercase first letter, one character short, and a letter O after
        // the first letter. B8H6Z1 below passes.
        for (String plate : new String[] {"a12345", "A1234", "AO1234"}) {
            field(car, R.id.et_carId).setText(plate);
            tapNext(car, "车牌号有误");
        }
        field(car, R.id.et_carId).setText("B8H6Z1");
        car.findViewById(R.id.rl_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Success shows as the step 2 fragment, found by the tag held in the certification2
        // string.
        assertNotNull(car.getSupportFragmentManager().findFragmentByTag(car.getString(R.string.certification2)));
        // Wheel item 2 is stored as "3", one above its index, matching item 4 stored as "5" in
        // CertificationTest.
        assertEquals("3", CarCertificationActivity.cartype);                 // 小板车
        // The province wheel was never opened, so the stored province is the default 鲁.
        assertEquals("鲁", CarCertificationActivity.carid_province);

        // back on step 1: five car models once, and the province wheel keeps 鲁 when confirmed as shown
        waitUntil(() -> !CarCertificationActivity.flag);
        // Back is pressed only after the step bar's flag has dropped, so step 1 is shown again.
        car.onBackPressed();
        // Lets the fragment change finish before the car model row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Reopening the car model wheel must not add the model list a second time.
        car.findViewById(R.id.carmodel_rl).performClick();
        WheelView models = (WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.wv_order);
        // Asking for item 9 lands on item 4, the last of five models, which shows the list holds
        // five entries and not ten.
        models.setCurrentItem(9);
        assertEquals(4, models.getCurrentItem());
        // Opening the province wheel and confirming without turning it must keep 鲁 rather than
        // jump to the wheel's first item.
        car.findViewById(R.id.text_carprovince).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popusure_text).performClick();
        assertEquals("鲁", text(car, R.id.text_carprovince));
    }

    /** Taps 下一步 and expects this message and step 1 still shown. */
    private static void tapNext(CarCertificationActivity car, String message) {
        // Each failed tap must toast exactly this message and leave step 1 in place.
        car.findViewById(R.id.rl_sure).performClick();
        // Runs the click's posted work before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // The step 2 fragment must still be absent, so a failed check never moves the flow on.
        assertNull(car.getSupportFragmentManager().findFragmentByTag(car.getString(R.string.certification2)));
    }

    private static EditText field(CarCertificationActivity car, int id) {
        return (EditText) car.findViewById(id);
    }
}
