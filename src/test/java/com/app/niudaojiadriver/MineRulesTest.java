/*
 * Checks small rules behind the 我的 screens; each test sets up its own state. The wheel test lays
 * out a Sex popup by hand at 320 px wide, reads its adapter through reflection and replays touch
 * sequences through drag and touch, which build MotionEvents at x = 10 and a given y. The nickname
 * and avatar tests run logged out, so a server refusal ending in 请先登录 is the expected end of each
 * request. The phone test writes the stored mobile number and reads back the masked form from
 * Utils.
 */
package com.app.niudaojiadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.app.constants.NdjdriverContants;
import com.app.custom.Sex;
import com.app.tool.SharedPreferencesUtil;
import com.app.tool.Utils;
import com.app.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.app.wheel.widget.views.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Rules under the 我的 screens: the wheel's callbacks, the nickname save state, phone masking. */
public class MineRulesTest extends AppTestBase {

    @Test
    public void wheelDragChangesTheChoiceAndEnlargesItWhenScrollingStops() throws Exception {
        // AboutUsActivity only serves as a context for the popup.
        Activity activity = Robolectric.setupActivity(AboutUsActivity.class);
        TextView shown = new TextView(activity);
        // The wheel gets five items and starts at index 0, and `shown` is the TextView that
        // receives the confirmed item.
        Sex wheelPopup = new Sex(activity, new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5")), 0, shown);
        View content = wheelPopup.popup.getContentView();
        // The popup is never shown, so it is measured and laid out by hand; without this the wheel
        // and its items would have zero height and no drag would move anything.
        content.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 320, content.getMeasuredHeight());
        WheelView wheel = (WheelView) content.findViewById(R.id.wv_order);
        // The adapter's item TextViews, used to check which one is drawn large.
        ArrayList<View> texts = ((AbstractWheelTextAdapter) field(wheelPopup, "wvadapter")).getTestViews();
        // One item's height is the unit for every drag distance below.
        int item = texts.get(0).getHeight();
        // dragging up 2.4 items changes the choice twice and settles on the nearest item
        drag(wheel, -2.4f * item);
        // A drag of -2.4 items from index 0 passes two whole items, and the 0.4 left over is under
        // half an item, so the wheel settles on index 2, the item "3".
        assertEquals(2, wheel.getCurrentItem());
        for (View text : texts) {
            boolean chosen = "3".equals(((TextView) text).getText().toString());
            // Only the centred item has the larger size.
            assertEquals(chosen ? 17f : 13f, ((TextView) text).getTextSize(), 0.01f);
        }
        // past the half of an item it goes on to the next one
        drag(wheel, -0.6f * item);
        // From index 2, a 0.6-item drag passes the halfway mark and lands on 3.
        assertEquals(3, wheel.getCurrentItem());
        // the first item stops a drag downwards
        drag(wheel, 9f * item);
        assertEquals(0, wheel.getCurrentItem());
        drag(wheel, 1.2f * item);
        assertEquals(0, wheel.getCurrentItem());
        // a tap on the item below the middle turns to it
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getHeight() / 2f + item);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getHeight() / 2f + item);
        assertEquals(1, wheel.getCurrentItem());
        // Confirming writes the text at index 1, "2", into the TextView passed to the popup.
        content.findViewById(R.id.popusure_text).performClick();
        assertEquals("2", shown.getText().toString());
    }

    @Test
    public void nicknameSaveIsEnabledOnlyByAnEditLeavingText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NickNameActivity.class)
                .putExtra(NickNameActivity.NICKNAME_BEFORE, "王师傅");
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, intent).setup().get();
        EditText field = (EditText) nick.findViewById(R.id.et_nickname);
        TextView save = (TextView) nick.findViewById(R.id.titledeletetext);
        View clear = nick.findViewById(R.id.im_delete_text);
        // The save label's text colour marks its state: text_hint when disabled, app_red when
        // enabled.
        int hint = nick.getResources().getColor(R.color.text_hint);
        int red = nick.getResources().getColor(R.color.app_red);
        assertEquals("王师傅", field.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // unedited: save stays grey and sends nothing
        assertEquals(hint, save.getCurrentTextColor());
        // A grey save must send nothing: the toast count of exactly 1 asserted below holds only if
        // this click and the next one made no request.
        nick.findViewById(R.id.titledeletelayout).performClick();
        // Clearing empties the field and hides the clear button, and an empty field keeps save
        // disabled.
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(hint, save.getCurrentTextColor());
        nick.findViewById(R.id.titledeletelayout).performClick();
        // New non-empty text turns save red and brings the clear button back.
        field.setText("老王");
        assertEquals(red, save.getCurrentTextColor());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // enabled, it sends; logged out, the server refuses
        nick.findViewById(R.id.titledeletelayout).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        // Runs any further posted toasts before counting, so a second request would show up as a
        // second toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the screen open.
        assertFalse(nick.isFinishing());
    }

    @Test
    public void aRefusedAvatarUploadKeepsTheStoredHead() {
        // A head URL is stored beforehand so the test can tell whether the refused upload
        // overwrote it.
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), NdjdriverContants.HEADICE, "http://x/h.png");
        PersionalActivity info = Robolectric.setupActivity(PersionalActivity.class);
        info.commitHeadPic();                                           // logged out: 9998
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the stored head unchanged.
        assertEquals("http://x/h.png", pref(NdjdriverContants.HEADICE));
    }

    @Test
    public void phoneNumbersAreMaskedOnlyWhenElevenDigits() {
        // With no number stored, the result is the empty string.
        assertEquals("", Utils.getPhoneSecret());
        saveMobile("13800000000");
        // Eleven digits keep the first three and the last four, and the middle four become
        // asterisks.
        assertEquals("138****0000", Utils.getPhoneSecret());
        saveMobile("1380000");
        // Seven and twelve digits both come back unchanged.
        assertEquals("1380000", Utils.getPhoneSecret());
        saveMobile("138000000001");
        assertEquals("138000000001", Utils.getPhoneSecret());
    }

    private static void saveMobile(String mobile) {
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), NdjdriverContants.MOBILE, mobile);
    }

    /** A drag by dy pixels from the wheel's middle: past the touch slop, then on to dy. */
    private static void drag(WheelView wheel, float dy) {
        float y = wheel.getHeight() / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, y);
        // The first move goes one pixel past the touch slop in the drag's direction, so the wheel
        // takes the gesture as a scroll; the next move is measured from the start, so the whole
        // drag is still dy.
        touch(wheel, MotionEvent.ACTION_MOVE, y + Math.signum(dy) * (ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 1));
        touch(wheel, MotionEvent.ACTION_MOVE, y + dy);
        // Lifting at the end point finishes the drag and lets the wheel settle on the nearest
        // item.
        touch(wheel, MotionEvent.ACTION_UP, y + dy);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0, so the gesture has no
        // duration.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        // MotionEvents come from a shared pool, so each is returned after dispatch.
        event.recycle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the owner's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
