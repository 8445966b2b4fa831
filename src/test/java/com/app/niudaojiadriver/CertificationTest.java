/*
 * Walks an uncertified driver through car certification and checks how the review result shows.
 * The first test registers MediaProvider for the camera path and logs NEW_DRIVER in over
 * MainActivity. It opens certification from the "note" tab and fills step 1 through the wheels. It
 * then supplies one photo by camera and three from the gallery, submits, and reads what the server
 * stored. The second test sets the review result on the server, resumes MainActivity and checks
 * the goods banner, the status row, the certification screen, and that an approved driver's quote
 * reaches the server.
 */
package com.app.niudaojiadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.constants.NdjdriverContants;
import com.app.stub.ApiServer;
import com.app.tool.Utils;
import com.app.wheel.widget.views.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Car certification from Mine's row (step 1, four photos, submit, under review) and the
 * reviewed state on the goods banner, Mine and the certification screen.
 */
public class CertificationTest extends AppTestBase {

    @Test
    public void uncertifiedDriverSubmitsAndSeesUnderReview() throws Exception {
        // Registered under the "media" authority before any camera intent, so the content URI
        // handed to the camera maps back to a real file through MediaProvider.files.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity must already exist, since the login screen is opened over it.
        login(NEW_DRIVER);
        FragmentTabHost tabs = (FragmentTabHost) main.get().findViewById(R.id.tabhost);
        // The "note" tab holds the car status row and the ll_car entry to certification.
        tabs.setCurrentTabByTag("note");
        shadowOf(Looper.getMainLooper()).idle();
        // NEW_DRIVER is seeded without certification.
        assertEquals("未认证", text(main.get(), R.id.tv_car_status));
        main.get().findViewById(R.id.ll_car).performClick();
        CarCertificationActivity car = openCertification(main.get());

        // step 1: name, ID number, car model and plate province from the wheels, plate number
        ((EditText) car.findViewById(R.id.et_name)).setText("李小明");
        ((EditText) car.findViewById(R.id.et_id)).setText("110105198506150014");
        car.findViewById(R.id.carmodel_rl).performClick();
        // Index 4 is stored as car_models "5", index plus one, as checked after submit.
        chooseOnWheel(4);                                   // 厢式货车
        car.findViewById(R.id.text_carprovince).performClick();
        // Index 0 gives the province that prefixes the plate, so A12345 is sent as 京A12345.
        chooseOnWheel(0);                                   // 京
        assertEquals("厢式货车", text(car, R.id.tv_carmodel));
        ((EditText) car.findViewById(R.id.et_carId)).setText("A12345");
        car.findViewById(R.id.rl_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The photo slots exist only once step 1 has passed.
        assertNotNull(car.findViewById(R.id.ll_xingshizheng));
        waitUntil(() -> !CarCertificationActivity.flag);    // the step bar has moved on

        // step 2: the first photo by camera (1000 px wide, halved), the others from the gallery
        File photo = picture(1000, 100);
        // Opens the photo source popup for the 行驶证 slot; paizhao takes the camera path.
        car.findViewById(R.id.ll_xingshizheng).performClick();
        clickInPopup(R.id.paizhao);
        // The camera must be started for a result, so it is taken from the for-result queue.
        Intent camera = shadowOf(car).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT holds the content URI that MediaProvider.call handed out, and the files map
        // turns it back into the file the app expects.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing the 1000×100 picture into that file plays the camera's part before the result is
        // delivered.
        Files.copy(photo.toPath(), MediaProvider.files.get(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result carries no data; the app has to read the photo from the output file it chose.
        shadowOf(car).receiveResult(camera, Activity.RESULT_OK, null);
        // With only 行驶证 present, submitting is refused and the toast names 驾驶证 as the first
        // missing photo.
        car.findViewById(R.id.rl_sure).performClick();                  // 驾驶证 still missing
        assertEquals("未上传驾驶证", ShadowToast.getTextOfLatestToast());
        // One small PNG serves all three gallery slots.
        File picture = picture(120, 80);
        int[] slots = {R.id.ll_jiashizheng, R.id.ll_shouchishenfenzheng, R.id.ll_chetouzhao};
        for (int slot : slots) {
            car.findViewById(slot).performClick();
            clickInPopup(R.id.xiangce);
            Intent gallery = shadowOf(car).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            // The gallery reply carries the picked file as a file URI in the intent's data.
            shadowOf(car).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        // The camera photo is saved as image1.png; its width shows the 1000 px picture was halved
        // to 500.
        Bitmap saved = BitmapFactory.decodeFile(Utils.getPhotoFileDir(car) + "image1.png");
        assertEquals(500, saved.getWidth());
        // An uploaded slot's label changes to 点击重传, and its preview image is set.
        assertEquals("点击重传", text(car, R.id.tv_chetouzhao));
        assertNotNull(((ImageView) car.findViewById(R.id.im_chetouzhao)).getDrawable());

        car.findViewById(R.id.rl_sure).performClick();
        // The submit reply comes back on a pool thread, so the test waits until the result view
        // exists.
        waitUntil(() -> car.findViewById(R.id.tv_text) != null);
        assertEquals("提交成功，审核中…", text(car, R.id.tv_text));
        ApiServer.User user = server.user(NEW_DRIVER);
        // auth_status "0" is the under-review state the server holds after a submit.
        assertEquals("0", user.auth_status);
        assertEquals("李小明", user.auth.personal_name);
        assertEquals("110105198506150014", user.auth.id_card);
        assertEquals("5", user.auth.car_models);
        assertEquals("京A12345", user.auth.car_plate);
        // Uploaded photos are stored as URLs under the server's /img/ path.
        assertTrue(user.auth.car_image.startsWith(server.baseUrl() + "/img/"));
        // Reading the stored 行驶证 image back at 500 px wide shows the halved camera photo was
        // uploaded, not the 120 px gallery picture.
        assertEquals(500, ImageIO.read(new URL(user.auth.xsz_image)).getWidth());   // 行驶证: the camera photo

        // back on Mine and the goods banner: under review
        car.findViewById(R.id.rl_back_mine).performClick();
        // The back-to-Mine button closes the certification screen.
        assertTrue(car.isFinishing());
        // Pausing and resuming MainActivity makes it show the new status on Mine.
        main.pause().resume();
        assertEquals("认证审核中", text(main.get(), R.id.tv_car_status));
        // The goods banner on the home tab also reports the review in progress.
        tabs.setCurrentTabByTag("home");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您的认证在审核中", text(main.get(), R.id.tv_content_renzheng));
    }

    @Test
    public void reviewResultShowsOnGoodsMineAndCertificationAndApprovedDriverQuotes() {
        // The rejection is set on the server before the app starts, so the first state read after
        // login already reflects it.
        server.reviewCertification(NEW_DRIVER, false);          // the operator rejects
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(NEW_DRIVER);
        // The resume after login refreshes the banner with the rejected state.
        main.pause().resume();
        assertEquals("亲，认证失败啦", text(main.get(), R.id.tv_content_renzheng));
        // The banner row starts the certification screen, which shows 审核未通过.
        main.get().findViewById(R.id.rl_renzheng).performClick();
        assertEquals("审核未通过", text(openCertification(main.get()), R.id.tv_text));
        FragmentTabHost tabs = (FragmentTabHost) main.get().findViewById(R.id.tabhost);
        tabs.setCurrentTabByTag("note");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("审核失败", text(main.get(), R.id.tv_car_status));

        // approved: MainActivity asks for the auth state when it comes back
        server.reviewCertification(NEW_DRIVER, true);
        // Resuming makes MainActivity ask for the auth state, and the reply is stored as
        // AUTH_STATUS "1".
        main.pause().resume();
        waitUntil(() -> "1".equals(pref(NdjdriverContants.AUTH_STATUS)));
        tabs.setCurrentTabByTag("home");
        shadowOf(Looper.getMainLooper()).idle();
        // Once approved, the certification banner on the goods tab is hidden.
        assertEquals(View.GONE, main.get().findViewById(R.id.rl_renzheng).getVisibility());
        tabs.setCurrentTabByTag("note");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("审核通过", text(main.get(), R.id.tv_car_status));
        main.get().findViewById(R.id.ll_car).performClick();
        assertEquals("审核通过", text(openCertification(main.get()), R.id.tv_text));

        // Good 1001 comes from the seed; its ids and coordinates are passed as the extras
        // QuoteActivity reads.
        ApiServer.Good good = server.good("1001");
        Intent intent = new Intent(main.get(), QuoteActivity.class).putExtra("good_id", good.good_id)
                .putExtra("start_lat", good.from_lat).putExtra("start_lng", good.from_lng)
                .putExtra("end_lat", good.to_lat).putExtra("end_lng", good.to_lng);
        QuoteActivity quote = Robolectric.buildActivity(QuoteActivity.class, intent).setup().get();
        ((EditText) quote.findViewById(R.id.et_quote)).setText("300");
        quote.findViewById(R.id.rl_sure).performClick();
        // The screen closes only after the quote reply arrives, so the server's order can then be
        // read.
        waitUntil(quote::isFinishing);
        // The entered 300 is stored as the driver's offer on good 1001.
        assertEquals("300", server.orderOf(NEW_DRIVER, "1001").offer_price);
    }

    /** Opens the certification screen the given one started. */
    private static CarCertificationActivity openCertification(Activity from) {
        // Fails unless the given screen has started an activity.
        Intent intent = nextStarted(from);
        assertEquals(CarCertificationActivity.class.getName(), intent.getComponent().getClassName());
        CarCertificationActivity car = Robolectric.buildActivity(CarCertificationActivity.class, intent).setup().get();
        // Runs posted set-up work, such as the state shown on tv_text, before the screen is used.
        shadowOf(Looper.getMainLooper()).idle();
        return car;
    }

    /**
     * The phone's media provider, as far as the camera path needs it: Android hands a file URI
     * of an app targeting SDK < 30 to MediaStore.scanFile and passes the content URI it gets on.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the URI given out in call() can be resolved from the test body.
         */
        static final Map<Uri, File> files = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Each call gets the next number, so the first call yields .../media/1 and later ones
            // do not collide.
            Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
            // arg is the file path passed in, recorded under the URI that is returned.
            files.put(uri, new File(arg));
            Bundle out = new Bundle();
            // The URI is returned under EXTRA_STREAM, the key this provider's caller reads it
            // from.
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        /**
         * Only call() matters here; the other operations return empty results and do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Logs in through the login screen (MainActivity must exist). */
    private static void login(String mobile) {
        // Logging in must leave ISLOGIN set to "1" before the test goes on.
        logIn(Robolectric.setupActivity(LoginActivity.class), mobile);
        assertEquals("1", pref(NdjdriverContants.ISLOGIN));
    }

    /** Turns the open wheel popup to this item and confirms. */
    private static void chooseOnWheel(int item) {
        // The latest popup is the wheel the last row click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.wv_order)).setCurrentItem(item);
        // Confirming applies the wheel's current item to the screen.
        popup.getContentView().findViewById(R.id.popusure_text).performClick();
    }

    private static void clickInPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Asserting the popup is showing makes sure the previous click opened it.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
    }

    /** A real PNG file, as a camera or gallery would hand over. */
    private static File picture(int width, int height) throws Exception {
        // A temporary file keeps each picture apart.
        File file = File.createTempFile("photo", ".png");
        // An RGB image of the given size is written as a real PNG, so the app's bitmap decoding
        // and scaling work on it.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
