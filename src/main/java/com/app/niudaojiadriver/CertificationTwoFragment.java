/*
 * Collects four document photos for a driver certification step, stores each as a scaled image
 * file, and submits them with identity and vehicle fields in one upload. Tapping a slot sets
 * photo_id and opens a chooser popup, which starts either the camera (writing to image.png) or a
 * gallery pick. onActivityResult scales the returned bitmap, writes it to image1.png through
 * image4.png according to photo_id, shows a thumbnail and sets the matching imageN flag. The
 * confirm button checks all four flags, shows a loading dialog and posts the Base64-encoded files.
 * On a status 1000 reply it swaps in CertificationThreeFragment once, guarded by
 * CarCertificationActivity.flag.
 */
package com.app.niudaojiadriver;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bean.HeadBean;
import com.app.constants.NdjdriverContants;
import com.app.tool.HttpCilent;
import com.app.tool.LoadingDialog;
import com.app.tool.SharedPreferencesUtil;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public class CertificationTwoFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a gallery result.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;

    private PopupWindow popupWindow;
    private PopupWindow popupImage;
    private View pView;
    private LinearLayout menu;

    private View newsLayout;
    private View imgEntryView;

    private ImageView image_big;

    private LinearLayout paizhao;
    private LinearLayout xiangce;
    private LinearLayout cancle;

    private RelativeLayout rl_sure;

    private LinearLayout ll_xingshizheng;
    private LinearLayout ll_jiashizheng;
    private LinearLayout ll_shouchishenfenzheng;
    private LinearLayout ll_chetouzhao;
    private ImageView im_xingshizheng;
    private ImageView im_jiashizheng;
    private ImageView im_shouchishenfenzheng;
    private ImageView im_chetouzhao;

    private TextView tv_xingshizheng;
    private TextView tv_jiashizheng;
    private TextView tv_shouchishenfenzheng;
    private TextView tv_chetouzhao;
    private RatingBar ratingBar;


    /**
     * Each flag is set to true only after the photo for its slot has been written to imageN.png;
     * the flags gate both submission and the full-size preview.
     */
    private boolean image1, image2, image3, image4;

    /**
     * Target width in pixels; the integer divisor width / pic_quality decides how far an incoming
     * photo is shrunk.
     */
    int pic_quality = 480;


    /**
     * Slot that the next camera or gallery result fills. It is set before the chooser opens and
     * read later in onActivityResult, so it must survive the round trip through the other
     * activity.
     */
    private int photo_id = 1;

    /**
     * Replaced by each showlouddialog call and closed by disslog, so disslog must run only after
     * showlouddialog has run at least once.
     */
    LoadingDialog dialog;

    /**
     * Inflates the form, builds both popups once, and sizes the four photo views; the popups are
     * reused on every later tap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newsLayout = inflater.inflate(R.layout.activity_car_two, container, false);
        rl_sure = (RelativeLayout) newsLayout.findViewById(R.id.rl_sure);
        rl_sure.setOnClickListener(this);

        /** 系统当前图片下载路径 */
        File file = new File(Utils.getPhotoFileDir(getActivity()));
        // mkdir creates only the last directory level, so this succeeds only if the parent path
        // already exists.
        if (!file.exists()) {
            file.mkdir();
        }

        // Full-screen preview popup; tapping the enlarged image dismisses it.
        imgEntryView = getActivity().getLayoutInflater().inflate(R.layout.dialog_image_entry, null);
        image_big = (ImageView) imgEntryView.findViewById(R.id.im_bid_photo);
        image_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupImageDis();
            }
        });
        popupImage = new PopupWindow(imgEntryView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ll_xingshizheng = (LinearLayout) newsLayout.findViewById(R.id.ll_xingshizheng);
        ll_jiashizheng = (LinearLayout) newsLayout.findViewById(R.id.ll_jiashizheng);
        ll_shouchishenfenzheng = (LinearLayout) newsLayout.findViewById(R.id.ll_shouchishenfenzheng);
        ll_chetouzhao = (LinearLayout) newsLayout.findViewById(R.id.ll_chetouzhao);

        ll_xingshizheng.setOnClickListener(this);
        ll_jiashizheng.setOnClickListener(this);
        ll_shouchishenfenzheng.setOnClickListener(this);
        ll_chetouzhao.setOnClickListener(this);

        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Keeps a 5:3 aspect ratio, e.g. a 1080-pixel-wide screen gives 1080 * 3 / 5 = 648. This
        // matches the 500x300 thumbnails made in setPicToView.
        int height = width * 3 / 5;
        // One LayoutParams instance is shared by all four image views, so they always get the same
        // size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        im_xingshizheng = (ImageView) newsLayout.findViewById(R.id.im_xingshizheng);
        im_xingshizheng.setLayoutParams(params);
        im_xingshizheng.setOnClickListener(this);
        im_jiashizheng = (ImageView) newsLayout.findViewById(R.id.im_jiashizheng);
        im_jiashizheng.setLayoutParams(params);
        im_jiashizheng.setOnClickListener(this);
        im_shouchishenfenzheng = (ImageView) newsLayout.findViewById(R.id.im_shouchishenfenzheng);
        im_shouchishenfenzheng.setLayoutParams(params);
        im_shouchishenfenzheng.setOnClickListener(this);
        im_chetouzhao = (ImageView) newsLayout.findViewById(R.id.im_chetouzhao);
        im_chetouzhao.setLayoutParams(params);
        im_chetouzhao.setOnClickListener(this);

        tv_xingshizheng = (TextView) newsLayout.findViewById(R.id.tv_xingshizheng);
        tv_jiashizheng = (TextView) newsLayout.findViewById(R.id.tv_jiashizheng);
        tv_shouchishenfenzheng = (TextView) newsLayout.findViewById(R.id.tv_shouchishenfenzheng);
        tv_chetouzhao = (TextView) newsLayout.findViewById(R.id.tv_chetouzhao);

        // Bottom sheet offering camera, gallery and cancel; its clicks are routed to this
        // fragment's onClick.
        pView = getActivity().getLayoutInflater().inflate(R.layout.popu_portrait, null);
        paizhao = (LinearLayout) pView.findViewById(R.id.paizhao);
        xiangce = (LinearLayout) pView.findViewById(R.id.xiangce);
        cancle = (LinearLayout) pView.findViewById(R.id.cancle);
        paizhao.setOnClickListener(this);
        xiangce.setOnClickListener(this);
        cancle.setOnClickListener(this);
        popupWindow = new PopupWindow(pView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Anchor view used only to obtain a window token for showAtLocation in both popups.
        menu = (LinearLayout) newsLayout.findViewById(R.id.menu);

        return newsLayout;
    }

    /**
     * Dispatches all clicks, covering submit, the four slots (image and row), and the three
     * chooser actions.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.rl_sure:

                // Checks the slots in order 1 to 4 and stops at the first missing photo with a
                // toast naming it, so only one message shows per tap.
                if(!image1){
                    ToastUtils.showShort("未上传机动车行驶证");
                    return;
                }
                if(!image2){
                    ToastUtils.showShort("未上传驾驶证");
                    return;
                }
                if(!image3){
                    ToastUtils.showShort("未上传手持身份证");
                    return;
                }
                if(!image4){
                    ToastUtils.showShort("未上传机动车车头照");
                    return;
                }
                // The dialog opens before the request starts and is closed in both response
                // callbacks.
                showlouddialog("提交中……");
                requestSerivce();
                break;

            case R.id.im_xingshizheng:
                // Once a photo exists, tapping the image shows the saved file enlarged; before
                // that, the tap opens the chooser for slot 1 like the row does.
                if (image1) {
                    Bitmap b = Utils.readBitMap(Utils.getPhotoFileDir(getActivity()) + "image1" + ".png");
                    image_big.setImageBitmap(b);
                    b = null;
                    if (b != null) {
                        b.recycle();
                        System.gc();
                    }

                    initPopupImage();
                } else {
                    photo_id = 1;
                    initPopupWindow();

                }
                break;

            // Tapping the row always opens the chooser, which lets the user replace an existing
            // photo.
            case R.id.ll_xingshizheng:
                photo_id = 1;
                initPopupWindow();

                break;

            case R.id.im_jiashizheng:
                if (image2) {
                    Bitmap b = Utils.readBitMap( Utils.getPhotoFileDir(getActivity()) + "image2" + ".png");
                    image_big.setImageBitmap(b);
                    b = null;
                    if (b != null) {
                        b.recycle();
                        System.gc();
                    }

                    initPopupImage();
                } else {
                    photo_id = 2;
                    initPopupWindow();

                }
                break;

            case R.id.ll_jiashizheng:
                photo_id = 2;
                initPopupWindow();
                break;

            case R.id.im_shouchishenfenzheng:
                if (image3) {
                    Bitmap b = Utils.readBitMap(Utils.getPhotoFileDir(getActivity()) + "image3" + ".png");
                    image_big.setImageBitmap(b);
                    b = null;
                    if (b != null) {
                        b.recycle();
                        System.gc();
                    }

                    initPopupImage();
                } else {
                    photo_id = 3;
                    initPopupWindow();
                }
                break;

            case R.id.ll_shouchishenfenzheng:
                photo_id = 3;
                initPopupWindow();

                break;

            case R.id.im_chetouzhao:
                if (image4) {
                    Bitmap b = Utils.readBitMap(Utils.getPhotoFileDir(getActivity()) + "image4" + ".png");
                    image_big.setImageBitmap(b);
                    b = null;
                    if (b != null) {
                        b.recycle();
                        System.gc();
                    }

                    initPopupImage();
                } else {
                    photo_id = 4;
                    initPopupWindow();

                }
                break;

            case R.id.ll_chetouzhao:
                photo_id = 4;
                initPopupWindow();
                break;

            case R.id.paizhao:
                Intent intent_paizhao = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its output to the shared image.png, which each capture
                // overwrites; onActivityResult reads that file rather than the returned Intent.
                intent_paizhao.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Utils.getPhotoFileDir(getActivity()) + "image.png")));
                startActivityForResult(intent_paizhao, PHOTO_REQUEST_TAKEPHOTO);
                popupDismiss();
                break;

            case R.id.xiangce:
                // Opens a picker over external-storage images; the chosen item comes back as a
                // content Uri in the result data.
                Intent intent_xiangce = new Intent(Intent.ACTION_PICK, null);
                intent_xiangce.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent_xiangce, PHOTO_REQUEST_GALLERY);
                popupDismiss();
                break;

            case R.id.cancle:
                popupDismiss();

                break;

            default:
                break;

        }
    }


    /**
     * Posts the certification form and handles the reply. params() runs on the calling thread
     * before the request is sent, so all four files are read and encoded there first.
     */
    public void requestSerivce() {
        HttpCilent.posttoken(NdjdriverContants.SAVEDRIVERAUTH, params(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a transport failure the form state stays as it was, so the user can tap
                // submit again.
                Log.e("tag", "     " + throwable.getMessage());
                disslog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.v("result", "content   " + responseString);

                // Closes the dialog before parsing so it never stays open, even when parsing or
                // the status branch fails.
                disslog();
                Gson gson = new Gson();
                Type objectType = new TypeToken<HeadBean>() {}.getType();
                HeadBean beans = gson.fromJson(responseString, objectType);

                // Status 1000 is the only value treated as success; any other status shows the
                // server's info text.
                switch (beans.getStatus()){

                    case 1000:
                        // Saves the auth status as the string "0" in shared preferences.
                        SharedPreferencesUtil.saveData(getActivity(), NdjdriverContants.AUTH_STATUS,"0");

                        // The static flag keeps a second success from stacking another
                        // CertificationThreeFragment; after the first success the flag stays true
                        // for later replies.
                        if(CarCertificationActivity.flag==false) {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            fm.beginTransaction().replace(R.id.content, new CertificationThreeFragment(), getString(R.string.certification3)).addToBackStack(null).commit();


                            // The animation call is made from a new background thread rather than
                            // from the response callback.
                            new Thread(new Runnable()                     //使用Runnable匿名内部类
                            {
                                @Override
                                public void run() {
                                    CarCertificationActivity.getInstance().setAnimation(0.538F,1.0F);
                                }
                            }).start();

                        }
                        CarCertificationActivity.flag=true;
                        break;

                    default:
                        ToastUtils.showShort(beans.getInfo());
                        break;
                }
            }
        });
    }




    /**
     * 设置参数
     */
    private RequestParams params() {
        // Field names pair with files as follows: jszimage from image2, xszimage from image1,
        // scsfzimage from image3, carimage from image4. The text fields are read from static
        // fields of CarCertificationActivity at submit time.
        RequestParams params = new RequestParams();
        params.put("personal_name", CarCertificationActivity.name);
        params.put("idcard", CarCertificationActivity.id);
        params.put("car_models", CarCertificationActivity.cartype);
        // The plate is sent as one string, the province prefix followed directly by the rest, with
        // no separator.
        params.put("car_plate",CarCertificationActivity.carid_province+CarCertificationActivity.carid);

        params.put("jszimage",uploadPhoto("image2.png"));
        params.put("xszimage",uploadPhoto("image1.png"));
        params.put("scsfzimage",uploadPhoto("image3.png"));
        params.put("carimage",uploadPhoto("image4.png"));

        return params;
    }




    /**
     * Reads a file from the photo directory, Base64-encodes it and returns it as a data URI
     * string.
     */
    private String uploadPhoto(String name) {
        // Stays null if opening or reading fails. String concatenation then produces the prefix
        // followed by the text "null".
        String uploadBuffer = null;
        try {
            FileInputStream fis = new FileInputStream(new File(Utils.getPhotoFileDir(getActivity()) + name));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count = 0;
            // read returns -1 at end of stream, which ends the loop; every chunk of up to 8192
            // bytes is copied in order.
            while ((count = fis.read(buffer)) >= 0) {
                baos.write(buffer, 0, count);
            }
            // Base64.DEFAULT wraps the output with line breaks every 76 characters, so the encoded
            // text spans several lines.
            uploadBuffer = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)); // 进行Base64编码
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The prefix is always image/png, whatever format compressBmpToFile actually wrote.
        return "data:image/png;base64,"+uploadBuffer;
    }








    /**
     * 处理拍照和相册选图返回的图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or picker, leave every slot,
        // flag and file as it was.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    Bitmap bmp = null;
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    // Reads the capture that the camera wrote to image.png.
                    bmp = Utils.readBitMap(Utils.getPhotoFileDir(getActivity()) + "image.png");

                    // Integer divisor, for example a 2000-pixel width gives 2000 / 480 = 4, so the
                    // photo becomes 500 wide with its height also divided by 4. A width of 959 or
                    // less gives 0 or 1, and the photo keeps its size.
                    int num_ = bmp.getWidth() / pic_quality;

                    Bitmap bmp_result_;

                    if (num_ > 1) {
                        bmp_result_ = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / num_, bmp.getHeight() / num_, true);
                    } else {
                        // Same-size copy, so both branches pass a fresh bitmap to
                        // compressBmpToFile.
                        bmp_result_ = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
                    }

                    // Writes to the file of the slot chosen before the chooser opened, then
                    // refreshes that slot's thumbnail and label and marks it as uploaded.
                    switch (photo_id) {
                        case 1:
                            Utils.compressBmpToFile(bmp_result_, new File(Utils.getPhotoFileDir(getActivity()) + "image1" + ".png"));

                            setPicToView("image1" + ".png", im_xingshizheng);
                            tv_xingshizheng.setText("点击重传");
                            image1 = true;
                            break;
                        case 2:
                            Utils.compressBmpToFile(bmp_result_, new File(Utils.getPhotoFileDir(getActivity()) + "image2" + ".png"));
                            setPicToView("image2" + ".png", im_jiashizheng);
                            tv_jiashizheng.setText("点击重传");
                            image2 = true;
                            break;
                        case 3:
                            Utils.compressBmpToFile(bmp_result_, new File(Utils.getPhotoFileDir(getActivity()) + "image3" + ".png"));
                            setPicToView("image3" + ".png", im_shouchishenfenzheng);
                            tv_shouchishenfenzheng.setText("点击重传");
                            image3 = true;
                            break;
                        case 4:
                            Utils.compressBmpToFile(bmp_result_, new File(Utils.getPhotoFileDir(getActivity()) + "image4" + ".png"));
                            setPicToView("image4" + ".png", im_chetouzhao);
                            tv_chetouzhao.setText("点击重传");
                            image4 = true;
                            break;
                        default:
                            break;
                    }

                    break;
                // The gallery path is handled only when data is present; the image is read through
                // the ContentResolver from the returned Uri.
                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        Bitmap bmpBitmap = null;
                        Uri uri = data.getData();
                        ContentResolver cr = getActivity().getContentResolver();
                        try {
                            if (bmpBitmap != null) {
                                bmpBitmap.recycle();
                            }
                            InputStream in = cr.openInputStream(uri);
                            // Decodes the full-resolution image before scaling, so very large
                            // picks use the full bitmap memory at this step.
                            bmpBitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            // 无法解码的图片不保存，该项保持原样
                            if (bmpBitmap == null) {
                                break;
                            }

                            // Same scaling rule as the camera path, e.g. a 1440-pixel width gives
                            // 1440 / 480 = 3, which yields a 480-pixel width.
                            int num = bmpBitmap.getWidth() / pic_quality;

                            Bitmap bmp_result;

                            if (num > 1) {
                                bmp_result = Bitmap.createScaledBitmap(bmpBitmap, bmpBitmap.getWidth() / num, bmpBitmap.getHeight() / num, true);
                            } else {
                                bmp_result = Bitmap.createScaledBitmap(bmpBitmap, bmpBitmap.getWidth(), bmpBitmap.getHeight(), true);
                            }

                            // Mirrors the camera branch: same file names, labels and flags for
                            // each slot.
                            switch (photo_id) {

                                case 1:
                                    Utils.compressBmpToFile(bmp_result, new File(Utils.getPhotoFileDir(getActivity()) + "image1" + ".png"));
                                    setPicToView("image1" + ".png", im_xingshizheng);
                                    tv_xingshizheng.setText("点击重传");
                                    image1 = true;
                                    break;


                                case 2:
                                    Utils.compressBmpToFile(bmp_result, new File(Utils.getPhotoFileDir(getActivity()) + "image2" + ".png"));
                                    setPicToView("image2" + ".png", im_jiashizheng);
                                    tv_jiashizheng.setText("点击重传");
                                    image2 = true;
                                    break;

                                case 3:
                                    Utils.compressBmpToFile(bmp_result, new File(Utils.getPhotoFileDir(getActivity()) + "image3" + ".png"));
                                    setPicToView("image3" + ".png", im_shouchishenfenzheng);
                                    tv_shouchishenfenzheng.setText("点击重传");
                                    image3 = true;
                                    break;

                                case 4:
                                    Utils.compressBmpToFile(bmp_result, new File(Utils.getPhotoFileDir(getActivity()) + "image4" + ".png"));
                                    setPicToView("image4" + ".png", im_chetouzhao);
                                    tv_chetouzhao.setText("点击重传");
                                    image4 = true;
                                    break;

                                default:
                                    break;

                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    break;

                case PHOTO_REQUEST_CUT:

                    if (data != null) {
                        popupDismiss();
                    }
                    break;


            }
        }
        // Runs for every request and result code, including the cases handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * 将图片设置在控件上
     */
    private void setPicToView(String fileName, ImageView imageView) {
        // Reads the file twice, once for this check and once for the thumbnail. A file that cannot
        // be decoded leaves the view unchanged.
        if (Utils.readBitMap(Utils.getPhotoFileDir(getActivity()) + fileName) != null) {
            // extractThumbnail scales and center-crops to exactly 500x300, the same 5:3 ratio as
            // the image views.
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(Utils.readBitMap(Utils.getPhotoFileDir(getActivity()) + fileName), 500, 300);
            imageView.setImageBitmap(bitmap);
            bitmap = null;

            if(bitmap!=null){
                bitmap.recycle();
            }
        }
    }

    /**
     * 展现图片弹出菜单
     */
    private void initPopupWindow() {

        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Shows the chooser along the bottom edge of the window that holds menu.
        popupWindow.showAtLocation(menu, Gravity.BOTTOM, 0, 0);
    }

    private void popupDismiss() {
        // Guarded by isShowing because the cancel action and the launch actions can run when the
        // popup is already closed.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * 展现大图弹窗
     */
    private void initPopupImage() {
        // Same outside-touch setup as the chooser. Because the popup is full-screen, it is mostly
        // dismissed by tapping the image.
        popupImage.setBackgroundDrawable(new BitmapDrawable());
        popupImage.setOutsideTouchable(true);
        popupImage.showAtLocation(menu, Gravity.BOTTOM, 0, 0);
    }

    private void popupImageDis() {
        // Called from the preview image's own click listener.
        if (popupImage.isShowing()) {
            popupImage.dismiss();
        }
    }


    /**
     * 显示加载dialog
     */
    public void showlouddialog(String title) {
        // Creates a new dialog on each call. It cannot be dismissed by touching outside, so it
        // stays until disslog closes it.
        dialog = new LoadingDialog(getActivity(), title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 关闭
     */
    public void disslog() {
        // Closes the latest dialog; both request callbacks call this.
        dialog.dismiss();
    }


}
