/*
 * Walks through the 我的 tab of MainActivity and the screens it opens, against the test server's
 * demo driver. Each test opens MainActivity with openMine, which keeps its controller in `main` so
 * tearDown can end it, and most tests then log in through logIn. A click that starts an activity
 * only records the intent, so start takes that intent, checks its target class and builds the
 * activity from it, letting extras arrive as on a device. Lists are paged with scrollToEnd and
 * pull to refresh, and row counts are awaited because the requests answer on their own time.
 */
package com.app.niudaojiadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.constants.NdjdriverContants;
import com.app.wheel.widget.views.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The 我的 tab and the screens it opens. */
public class MineTest extends AppTestBase {
    /**
     * Set by openMine, and still null if a test fails before calling it, hence the check in
     * tearDown.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            // Takes MainActivity down through its lifecycle so its fragments do not outlive the
            // test.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void minePageShowsTheProfileAndOpensItsRows() throws Exception {
        MineActivity mine = openMine();
        assertEquals("点击登陆", text(mine.getView(), R.id.tv_name));
        // logged out, the rows ask for login first
        mine.getView().findViewById(R.id.ll_account).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertStarted(LoginActivity.class, main.get());

        logIn(mine);
        View page = mine.getView();
        assertEquals("王师傅", text(page, R.id.tv_name));
        // These figures come from the demo driver after login: points, money with ￥ and two
        // decimals, order count and review status.
        assertEquals("96", text(page, R.id.tv_user_points));
        assertEquals("￥1280.00", text(page, R.id.tv_user_money));
        assertEquals("4", text(page, R.id.tv_order));
        assertEquals("审核通过", text(page, R.id.tv_car_status));
        page.findViewById(R.id.ll_login).performClick();
        assertStarted(PersionalActivity.class, main.get());
        // clear cache empties the image disk cache
        ImageLoader.getInstance().getDiskCache().save("http://x/a.png", new ByteArrayInputStream(new byte[] {1}), null);
        page.findViewById(R.id.ll_clear_cache).performClick();
        assertFalse(ImageLoader.getInstance().getDiskCache().get("http://x/a.png").exists());
        // logged out in Settings: back on Mine, none of the driver's figures stay
        page.findViewById(R.id.ll_settings).performClick();
        SystemSettingstActivity settings = start(SystemSettingstActivity.class, main.get());
        settings.findViewById(R.id.loginlayout_exit).performClick();
        // The exit row asks in a dialog, and 确定 logs out and finishes settings.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitUntil(settings::isFinishing);
        // Pausing and resuming main makes Mine reload on return, as it would when settings closes;
        // the figures then fall back to zeros and an empty status.
        main.pause().resume();
        assertEquals("0", text(page, R.id.tv_user_points));
        assertEquals("￥0.00", text(page, R.id.tv_user_money));
        assertEquals("0", text(page, R.id.tv_order));
        assertEquals("", text(page, R.id.tv_car_status));
    }

    @Test
    public void walletShowsBalanceAndEntriesAndOpensWithdrawal() throws Exception {
        MineActivity mine = openMine();
        logIn(mine);
        mine.getView().findViewById(R.id.ll_account).performClick();
        WalletMoneyActivity wallet = start(WalletMoneyActivity.class, main.get());
        ListView list = (ListView) wallet.findViewById(R.id.list_money);
        // Page 1 holds 10 entries.
        waitUntil(() -> rows(list) == 10);
        // scrolling to the end asks for page 2: 12 entries
        scrollToEnd(list);
        // Page 2 adds 2, so the demo driver has 12 entries before the settlement.
        waitUntil(() -> rows(list) == 12);
        assertEquals("1280.00", text(wallet.getWindow().getDecorView(), R.id.usermoneynub_text));
        // a settlement, then pull to refresh
        server.settle("5005");
        pullToRefresh(wallet.findViewById(R.id.moneysrl_fragment));
        // Refresh drops back to page 1's 10 rows.
        waitUntil(() -> rows(list) == 10);
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 13);
        assertEquals(server.user(DRIVER).user_money, text(wallet.getWindow().getDecorView(), R.id.usermoneynub_text));
        // The list's adapter is a HeaderViewListAdapter, so the row is taken from the wrapped
        // adapter, whose position 0 is the newest entry whatever headers come before it.
        View newest = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("运单1016运费", text(newest, R.id.desc_text));
        assertEquals("收入", text(newest, R.id.type_text));
        // The title's right-hand text opens withdrawal.
        wallet.findViewById(R.id.titlerighttext).performClick();
        ExtractMoneyActivity extract = start(ExtractMoneyActivity.class, wallet);
        assertEquals("提现", text(extract.getWindow().getDecorView(), R.id.titletext));
    }

    @Test
    public void messagesAreListedAndOpenTheWaybillOfAPickup() {
        MineActivity mine = openMine();
        logIn(mine);
        mine.getView().findViewById(R.id.ll_message).performClick();
        MineMessageActivity messages = start(MineMessageActivity.class, main.get());
        ListView list = (ListView) messages.findViewById(R.id.list_message);
        waitUntil(() -> rows(list) == 5);
        // newest first: the pickup of goods 1015
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("未读", text(row, R.id.tv_message_read));
        list.performItemClick(row, 1, 1);
        Intent intent = nextStarted(messages);
        assertEquals(WaybillDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1015", intent.getStringExtra("gid"));
        // FROM tells the waybill screen it was opened from a message, with the value 2.
        assertEquals(2, intent.getIntExtra(WaybillDetailsActivity.FROM, 0));
        // Opening the message marks it read on the server, where it is at index 0.
        waitUntil(() -> "1".equals(server.messages(DRIVER).get(0).is_read));
        // the cancel of goods 1019 opens its waybill too
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("1019", nextStarted(messages).getStringExtra("gid"));
    }

    @Test
    public void messagesAreRetriedAndLoadMoreGoesOnAfterARefusedRequest() {
        // Each review adds a message, so six of them on top of the demo driver's five make 11.
        for (int i = 0; i < 6; i++) {
            server.reviewCertification(DRIVER, true);                   // 11 messages: two pages
        }
        MineActivity mine = openMine();
        logIn(mine);
        // The real token is kept so it can be put back after each refused stretch.
        String token = pref(NdjdriverContants.AUTH_TOKEN);
        setToken("x");                                                  // the server refuses
        mine.getView().findViewById(R.id.ll_message).performClick();
        MineMessageActivity messages = start(MineMessageActivity.class, main.get());
        ListView list = (ListView) messages.findViewById(R.id.list_message);
        // The first page is refused, and the screen offers a retry.
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        setToken(token);
        messages.findViewById(R.id.tv_event).performClick();            // 重试
        // With the token restored, the retry loads page 1.
        waitUntil(() -> rows(list) == 10);
        setToken("x");
        ShadowToast.reset();
        scrollToEnd(list);
        // A refused page 2 gives exactly one toast and adds no rows.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        setToken(token);
        // Scrolling away from the end and back again is what asks for page 2 a second time; this
        // time it brings the 11th message.
        list.setSelection(0);                                           // up and down again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 11);
        // pull to refresh empties the rows at once, then shows page 1
        pullToRefresh(messages.findViewById(R.id.srl_fragment));
        // This check runs without idling, so the rows must be cleared at once when the refresh
        // starts.
        assertEquals(0, rows(list));
        waitUntil(() -> rows(list) == 10);
    }

    @Test
    public void feedbackIsRefusedEmptyAndSentWithText() {
        MineActivity mine = openMine();
        logIn(mine);
        mine.getView().findViewById(R.id.ll_feedback).performClick();
        FeedBackActivity feedback = start(FeedBackActivity.class, main.get());
        View commit = feedback.findViewById(R.id.rl_commit_feedback);
        // With the field empty, commit is not clickable.
        assertFalse(commit.isClickable());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("装货点不好找");
        // Six characters typed leave 294 of a 300-character limit.
        assertEquals("剩余294字", text(feedback.getWindow().getDecorView(), R.id.tv_text_num));
        assertTrue(commit.isClickable());
        commit.performClick();
        waitUntil(feedback::isFinishing);
        // The server's comment list for the driver holds exactly the one sent text.
        assertEquals("[装货点不好找]", server.user(DRIVER).comments.toString());
    }

    @Test
    public void personalInfoTakesAnAvatarAndSavesNicknameSexAndAge() throws Exception {
        MineActivity mine = openMine();
        logIn(mine);
        mine.getView().findViewById(R.id.ll_login).performClick();
        // Built directly, not through start, so the controller stays at hand for the pause and
        // resume below.
        ActivityController<PersionalActivity> infoPage = Robolectric.buildActivity(PersionalActivity.class, nextStarted(main.get())).setup();
        PersionalActivity info = infoPage.get();
        // MediaScan must be registered before the camera row is clicked, since the camera intent
        // goes through the media store first.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        View page = info.getWindow().getDecorView();
        assertEquals("王师傅", text(page, R.id.tv_nickname));
        assertEquals("138****0000", text(page, R.id.tv_phone));
        // camera → crop → upload
        page.findViewById(R.id.rl_portrait).performClick();
        // The popup's paizhao view starts the camera for a result.
        popup().getContentView().findViewById(R.id.paizhao).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 150 by 150 PNG is written where the camera was told to save, so the crop has a file to
        // read.
        writePng(new File(shot.getPath()));
        // The camera returns no data intent, so the crop has to use the output URI it set, as the
        // next assertion checks.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(shot, crop.intent.getData());
        // The crop's output file is written before its result arrives, since the upload reads it.
        writePng(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload answers later; once the stored head is set it must equal the server's
        // headpic.
        waitUntil(() -> !pref(NdjdriverContants.HEADICE).isEmpty());
        assertEquals(server.user(DRIVER).headpic, pref(NdjdriverContants.HEADICE));
        ImageView head = (ImageView) page.findViewById(R.id.head);
        // The image loader sets the drawable later as well.
        waitUntil(() -> head.getDrawable() != null);
        // the gallery's picture goes to the crop as well
        page.findViewById(R.id.rl_portrait).performClick();
        popup().getContentView().findViewById(R.id.xiangce).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery result carries the picture's URI as data, and that same URI goes on to the
        // crop.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(shot));
        assertEquals(shot, shadowOf(info).getNextStartedActivityForResult().intent.getData());

        // nickname
        page.findViewById(R.id.rl_nickname).performClick();
        NickNameActivity nick = start(NickNameActivity.class, info);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText(" 老王 ");
        nick.findViewById(R.id.titledeletelayout).performClick();
        waitUntil(nick::isFinishing);
        assertEquals("老王", server.user(DRIVER).petname);
        // Pausing and resuming makes the info page reload the new nickname.
        infoPage.pause().resume();
        assertEquals("老王", text(page, R.id.tv_nickname));
        // sex and age on the wheel
        page.findViewById(R.id.rl_sex).performClick();
        // Index 1 on the sex wheel becomes sex "2", shown as 女, both on the server and in
        // preferences.
        pick(1);
        waitUntil(() -> "2".equals(server.user(DRIVER).sex));
        waitUntil(() -> "2".equals(pref(NdjdriverContants.SEX)));
        assertEquals("女", text(page, R.id.tv_sex));
        page.findViewById(R.id.rl_age).performClick();
        // Index 29 on the age wheel becomes age 30, an offset of one.
        pick(29);
        waitUntil(() -> "30".equals(server.user(DRIVER).ages));
        assertEquals("30", text(page, R.id.tv_age));
    }

    @Test
    public void settingsCheckTheVersionShareAndOpenTheirPages() {
        MineActivity mine = openMine();
        mine.getView().findViewById(R.id.ll_settings).performClick();
        SystemSettingstActivity settings = start(SystemSettingstActivity.class, main.get());
        View version = settings.findViewById(R.id.rl_settings_version);
        version.performClick();
        // With the server at the build's own version, the check only shows a toast.
        waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        server.setVersion("2.0", false);
        version.performClick();
        // Waits until the latest dialog is the one titled 更新提示, not just any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新提示") != null);
        Dialog update = ShadowDialog.getLatestDialog();
        findByText(update.getWindow().getDecorView(), "取消").performClick();
        // Cancelling here keeps settings open, unlike on the splash, where it goes on to
        // MainActivity.
        assertFalse(settings.isFinishing());
        // share: each platform hands the text to the share intent and toasts the result
        settings.findViewById(R.id.rl_settings_shared).performClick();
        PopupWindow share = popup();
        assertTrue(share.isShowing());
        // platforms and names are paired by index.
        int[] platforms = {R.id.ll_fenxiang_weixin_friend, R.id.ll_fenxiang_weixin_moment, R.id.ll_fenxiang_sina,
                R.id.ll_fenxiang_qq_friend, R.id.ll_fenxiang_qq_moment, R.id.ll_fenxiang_tencent_weibo};
        String[] names = {"WEIXIN", "WEIXIN_CIRCLE", "SINA", "QQ", "QZONE", "TENCENT"};
        for (int i = 0; i < platforms.length; i++) {
            share.getContentView().findViewById(platforms[i]).performClick();
            Intent sent = nextStarted(settings);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // The shared text starts with the shared_text string, and more may follow.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(settings.getString(R.string.shared_text)));
            // The success toast is posted, so the looper is idled before reading it.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(names[i] + " 分享成功啦", ShadowToast.getTextOfLatestToast());
        }
        share.getContentView().findViewById(R.id.cancle).performClick();
        assertFalse(share.isShowing());
        settings.findViewById(R.id.rl_settings_about_us).performClick();
        assertStarted(AboutUsActivity.class, settings);
        settings.findViewById(R.id.rl_settings_provision).performClick();
        assertStarted(ProvisionActivity.class, settings);
    }

    @Test
    public void guideRowShowsThreePagesWhoseLastOpensMain() {
        MineActivity mine = openMine();
        mine.getView().findViewById(R.id.ll_settings).performClick();
        SystemSettingstActivity settings = start(SystemSettingstActivity.class, main.get());
        settings.findViewById(R.id.rl_settings_guide).performClick();
        WelcomeActivity guide = start(WelcomeActivity.class, settings);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideGallery);
        View enter = guide.findViewById(R.id.welcomsure_img);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // The enter button is hidden on every page but the last.
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent intent = nextStarted(guide);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The guide sends FLAG 0 to MainActivity, the same value the splash sends.
        assertEquals(0, intent.getIntExtra(WelcomeActivity.FLAG, -1));
        assertTrue(guide.isFinishing());
    }

    /** Starts MainActivity and switches to its 我的 tab. */
    private MineActivity openMine() {
        // The controller is stored in `main` for tearDown and for the pause and resume in logIn.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((FragmentTabHost) main.get().findViewById(R.id.tabhost)).setCurrentTabByTag("note");
        // Commits the tab's fragment transaction so the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return (MineActivity) main.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** Logs the demo driver in through the head row's LoginActivity, then comes back to Mine. */
    private void logIn(MineActivity mine) {
        mine.getView().findViewById(R.id.ll_login).performClick();
        // Passes the started LoginActivity and the demo driver to the two-argument logIn.
        logIn(start(LoginActivity.class, main.get()), DRIVER);
        // Pausing and resuming main makes Mine reload with the logged-in profile.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that `from` just started, as Android would. */
    private static <T extends Activity> T start(Class<T> type, Activity from) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup creates, starts and resumes the new activity, so its first request is already
        // under way when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertStarted(Class<?> type, Activity from) {
        assertEquals(type.getName(), nextStarted(from).getComponent().getClassName());
    }

    private static PopupWindow popup() {
        // The most recent popup shown in the app; the assertion fails at once if none was shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    /** Turns the shown wheel popup to this item and confirms. */
    private static void pick(int item) {
        View content = popup().getContentView();
        ((WheelView) content.findViewById(R.id.wv_order)).setCurrentItem(item);
        content.findViewById(R.id.popusure_text).performClick();
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the second-to-last position brings the end of the list into view, and 100 ms
        // of idling lets the scroll callbacks and any load request run.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The phone's media store, as far as the camera intent needs it: for an app targeting SDK 23,
     * Android hands a file:// EXTRA_OUTPUT to MediaStore's scan_file call first.
     */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as created.
            return true;
        }

        /**
         * The camera flow uses none of the remaining operations, so each returns null or zero.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void writePng(File file) throws Exception {
        // The output folders may not exist yet, and ImageIO does not create them.
        file.getParentFile().mkdirs();
        // The image is a blank 150 by 150 RGB picture.
        ImageIO.write(new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB), "png", file);
    }
}
