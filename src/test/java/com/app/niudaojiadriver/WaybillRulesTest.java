/*
 * Checks the rules behind the waybill screens. For each order state it checks which buttons
 * WaybillDetailsActivity shows and what a tap on each starts, and it checks the price rules
 * QuoteActivity applies before and after sending a quote. STATES drives the first test: each row
 * opens the details for one goods id and hands its expectations to assertButton. Both tests log
 * DRIVER in first, so the stub server answers with that driver's orders.
 */
package com.app.niudaojiadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the waybill screens: the buttons each order state gives, the quote price check. */
public class WaybillRulesTest extends AppTestBase {

    /** goods, main button and what it does, second button and what it does, navigation shown. */
    private static final String[][] STATES = {
            {"1003", "去报价", "报价", "", "", "no"},                               // no order
            {"1001", "取消报价", "确定取消报价吗?", "", "", "no"},                   // 0
            {"1002", "重新报价", "报价", "删除订单", "确定删除订单吗?", "no"},        // -1, goods open
            {"1020", "删除订单", "确定删除订单吗?", "", "", "no"},                   // -1, goods closed
            {"1014", "联系发货人", "是否要拨打13911110001", "", "", "yes"},           // 1
            {"1015", "确认送达", "收货码", "联系发货人", "是否要拨打13911110002", "yes"}, // 2
            {"1016", "", "", "", "", "no"},                                        // 3
            {"1017", "", "", "", "", "no"},                                        // 4
            {"1018", "删除订单", "确定删除订单吗?", "", "", "no"},                   // 5
            {"1019", "删除订单", "确定删除订单吗?", "投诉货主", "是否要拨打4000000000", "yes"}, // -1, chosen
            {"1021", "去报价", "报价", "", "", "no"},                               // deleted
    };

    /**
     * Each row of STATES is opened as a new details screen for DRIVER, and its two buttons and its
     * navigation layout are checked.
     */
    @Test
    public void eachOrderStateGivesItsButtons() {
        login(DRIVER);
        for (String[] state : STATES) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaybillDetailsActivity.class);
            intent.putExtra("gid", state[0]);
            // FROM 2 is the extra the order-list rows pass, and it is also what WaybillTest's
            // fromOrderRow uses.
            intent.putExtra(WaybillDetailsActivity.FROM, 2);
            WaybillDetailsActivity details = Robolectric.buildActivity(WaybillDetailsActivity.class, intent).setup().get();
            // Waits for the goods id text, which the details fill from their load, so the buttons
            // are read after the order state is known.
            waitUntil(() -> text(details, R.id.waybillgid_text).length() > 0);
            assertButton(details, R.id.ll_detailsred_text, R.id.detailsred_text, state[1], state[2]);
            assertButton(details, R.id.ll_detailsred_text_2, R.id.tv_detailsred_text_2, state[3], state[4]);
            // The goods id is the failure message, so a failure names its row. The navigation
            // layout must be visible exactly for the rows marked yes.
            assertEquals(state[0], state[5].equals("yes"),
                    details.findViewById(R.id.waybilldetacomplain_layout).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * An empty entry and 19 are refused on the screen with a toast, while 20 is accepted and sent,
     * so 20 itself passes. The second part checks a refusal from the server.
     */
    @Test
    public void quotePriceIsAWholeAmountOfAtLeast20() {
        login(DRIVER);
        QuoteActivity quote = quote("1003");
        price(quote, "");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        price(quote, "19");
        assertEquals("金额必须大于20", ShadowToast.getTextOfLatestToast());
        price(quote, "20");
        waitUntil(quote::isFinishing);
        // The stub now holds DRIVER's order on 1003 at 20.
        assertEquals("20", server.orderOf(DRIVER, "1003").offer_price);

        // the server's refusal (already quoted) is shown and the screen stays
        QuoteActivity again = quote("1001");
        price(again, "500");
        waitUntil(() -> "您已报价，请勿重复报价".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open, and order 5001 keeps its earlier offer of 300, so the refusal
        // changed nothing.
        assertFalse(again.isFinishing());
        assertEquals("300", server.order("5001").offer_price);
    }

    // ---- helpers ----

    /** Logs the driver in through LoginActivity over MainActivity. */
    private static void login(String mobile) {
        // MainActivity is set up first so that LoginActivity opens over it.
        Robolectric.buildActivity(MainActivity.class).setup();
        logIn(Robolectric.setupActivity(LoginActivity.class), mobile);
    }

    /** The quote screen with the extras the details put. */
    private static QuoteActivity quote(String goodId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class);
        intent.putExtra("good_id", goodId);
        intent.putExtra("start_lat", "39.915");
        intent.putExtra("start_lng", "116.418");
        intent.putExtra("end_lat", "39.885");
        intent.putExtra("end_lng", "116.670");
        return Robolectric.buildActivity(QuoteActivity.class, intent).setup().get();
    }

    private static void price(QuoteActivity quote, String price) {
        ((EditText) quote.findViewById(R.id.et_quote)).setText(price);
        // Tapping rl_sure runs the price checks on the text just entered.
        quote.findViewById(R.id.rl_sure).performClick();
    }

    /** The button is shown with this label (or hidden for ""), and a tap does the given action. */
    private static void assertButton(WaybillDetailsActivity details, int layout, int label, String text, String action) {
        View button = details.findViewById(layout);
        // The layout is visible exactly when a label is expected, and the label is the failure
        // message.
        assertEquals(text, !text.isEmpty(), button.getVisibility() == View.VISIBLE);
        if (text.isEmpty()) {
            return;
        }
        assertEquals(text, text(details, label));
        // Remembered so the check below can tell a newly shown dialog apart from one left over by
        // an earlier row.
        Dialog before = ShadowDialog.getLatestDialog();
        // The main button is tapped on its label view, and the second one on its whole layout.
        details.findViewById(label == R.id.detailsred_text ? label : layout).performClick();
        // 报价 means the tap starts QuoteActivity. 收货码 shows the code pad popup, which is dismissed
        // so the next row starts clean. Any other action is text expected in a newly shown dialog.
        if (action.equals("报价")) {
            assertEquals(QuoteActivity.class.getName(), nextStarted(details).getComponent().getClassName());
        } else if (action.equals("收货码")) {
            PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pad.isShowing());
            pad.dismiss();
        } else {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotSame(text, before, dialog);
            assertNotNull(text, findByText(dialog.getWindow().getDecorView(), action));
            dialog.dismiss();
        }
    }
}
