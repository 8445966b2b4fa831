/*
 * Collects the first certification step: driver name, ID card number, vehicle type and plate
 * number (a province prefix plus six characters). The confirm handler checks these in order and
 * then replaces this fragment with the second-step fragment. Entered values are written to shared
 * static fields of CarCertificationActivity on every confirm attempt. Vehicle type and province
 * are picked from bottom popups built from mobellist and the car_id_list array. Focus listeners
 * and text watchers together keep each clear icon visible only while its field is focused and not
 * empty.
 */
package com.app.niudaojiadriver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bean.HeadBean;
import com.app.constants.NdjdriverCode;
import com.app.constants.NdjdriverContants;
import com.app.custom.Sex;
import com.app.tool.HttpCilent;
import com.app.tool.IDCard;
import com.app.tool.SharedPreferencesUtil;
import com.app.tool.ToastUtils;
import com.app.tool.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

public class CertificationOneFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    private View                      newsLayout;
    private RelativeLayout            rl_sure, carmodel_rl;
    private TextView                  tv_carmodel, text_carprovince;
    /**
     * A new instance is created in each onCreateView, and the confirm handler puts that instance
     * on the back stack.
     */
    CertificationTwoFragment          certificationTwoFragment;
    private ArrayList<String>         provincelist;
    private ArrayList<String>         mobellist = new ArrayList<>();
    /**
     * Holds the popup opened most recently; each click on type or province replaces it with a new
     * instance.
     */
    private Sex                       sex;
    /**
     * Within this class it is only read for logging when the vehicle-type popup opens.
     */
    public String                     selectmodel = "";

    public EditText                   et_name, et_id, et_carId;
    public ImageView                  im_delete_name, im_delete_id, im_delete_carId;

    private RatingBar step_bar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newsLayout = inflater.inflate(R.layout.activity_car_one, container, false);

        certificationTwoFragment = new CertificationTwoFragment();

        rl_sure = (RelativeLayout) newsLayout.findViewById(R.id.rl_sure);
        rl_sure.setOnClickListener(this);

        carmodel_rl = (RelativeLayout) newsLayout.findViewById(R.id.carmodel_rl);
        carmodel_rl.setOnClickListener(this);

        tv_carmodel = (TextView) newsLayout.findViewById(R.id.tv_carmodel);
        text_carprovince = (TextView) newsLayout.findViewById(R.id.text_carprovince);
        text_carprovince.setOnClickListener(this);

        // Type and province are pre-filled from saved preferences. The type defaults to empty,
        // which confirm rejects, and the province defaults to 鲁.
        tv_carmodel.setText(SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.CARTYPE, "").toString());
        text_carprovince.setText(SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.CARID, "鲁").toString());

        // The order and spelling of these labels must match the cases in the confirm handler's
        // switch. A label missing there is passed on unconverted. The list is refilled each time
        // the view is created again (back from step two).
        mobellist.clear();
        mobellist.add("微面包");
        mobellist.add("中面包");
        mobellist.add("小板车");
        mobellist.add("大板车");
        mobellist.add("厢式货车");


        // Province choices come from the car_id_list resource and are copied into an ArrayList to
        // pass to the popup.
        String[] items = getResources().getStringArray(R.array.car_id_list);
        provincelist = new ArrayList<String>(Arrays.asList(items));

        //姓名输入框
        et_name = (EditText) newsLayout.findViewById(R.id.et_name);
        //身份证输入框
        et_id = (EditText) newsLayout.findViewById(R.id.et_id);
        //车牌号输入框
        et_carId = (EditText) newsLayout.findViewById(R.id.et_carId);

        //删除图片
        //姓名
        im_delete_name = (ImageView) newsLayout.findViewById(R.id.im_delete_name);
        im_delete_name.setOnClickListener(this);

        //身份证
        im_delete_id = (ImageView) newsLayout.findViewById(R.id.im_delete_id);
        im_delete_id.setOnClickListener(this);

        //车牌号
        im_delete_carId = (ImageView) newsLayout.findViewById(R.id.im_delete_carId);
        im_delete_carId.setOnClickListener(this);


        // Focus changes toggle the clear icons as well, because afterTextChanged fires only on
        // edits and would leave an icon showing after its field loses focus.
        et_name.setOnFocusChangeListener(this);
        et_id.setOnFocusChangeListener(this);
        et_carId.setOnFocusChangeListener(this);

        //输入过程中
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both conditions are needed, so text that changes while this field is not focused
                // leaves the icon hidden.
                if (editable.length() > 0 && et_name.hasFocus()) {
                    im_delete_name.setVisibility(View.VISIBLE);
                } else {
                    im_delete_name.setVisibility(View.GONE);
                }
            }
        });

        et_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0 && et_id.hasFocus()) {
                    im_delete_id.setVisibility(View.VISIBLE);
                } else {
                    im_delete_id.setVisibility(View.GONE);
                }
            }
        });

        et_carId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0 && et_carId.hasFocus()) {
                    im_delete_carId.setVisibility(View.VISIBLE);
                } else {
                    im_delete_carId.setVisibility(View.GONE);
                }
            }
        });


        return newsLayout;
    }

    /**
     * Within this class it is only read for logging when the province popup opens.
     */
    public String selectcarprovince = "鲁";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.im_delete_name:
                // Setting empty text fires afterTextChanged with length 0, which hides this icon
                // again.
                et_name.setText("");
                break;
            case R.id.im_delete_id:
                et_id.setText("");
                break;
            case R.id.im_delete_carId:
                et_carId.setText("");
                break;

            case R.id.rl_sure:

                //调用这个是意思是第一页现在选中的值
                CarCertificationActivity.name = et_name.getText().toString();
                CarCertificationActivity.id = et_id.getText().toString();
                CarCertificationActivity.cartype = tv_carmodel.getText().toString();
                CarCertificationActivity.carid_province = text_carprovince.getText().toString();
                CarCertificationActivity.carid = et_carId.getText().toString();


                if (TextUtils.isEmpty(CarCertificationActivity.name)) {
                    ToastUtils.showShort("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(CarCertificationActivity.id)) {
                    ToastUtils.showShort("请输入身份证");
                    return;
                } else {
                    // A non-empty result is shown as the error message and stops the step. If a
                    // ParseException is thrown, it is only printed and the checks go on to the
                    // vehicle type.
                    String idError = null;
                    try {
                        idError = IDCard.IDCardValidate(CarCertificationActivity.id);
                        if (!TextUtils.isEmpty(idError)) {
                            ToastUtils.showShort(idError);
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(CarCertificationActivity.cartype)) {
                    ToastUtils.showShort("请选择车类型");
                    return;
                }
                if (TextUtils.isEmpty(CarCertificationActivity.carid)) {
                    ToastUtils.showShort("请输入车牌号");
                    return;
                } else {
                    String regex = "[A-Z][0-9A-HJ-NP-Z]{5}";
                    if (!CarCertificationActivity.carid.matches(regex)) {
                        ToastUtils.showShort("车牌号有误");
                        return;
                    } else {
                        if (CarCertificationActivity.carid.length() != 6) {
                            ToastUtils.showShort("车牌号长度应该是6位");
                            return;
                        }
                    }
                }
                // Replaces the displayed label with its numeric code in the same static field; for
                // example, 小板车 becomes "3".
                switch (CarCertificationActivity.cartype) {
                    case "微面包":
                        CarCertificationActivity.cartype = "1";
                        break;
                    case "中面包":
                        CarCertificationActivity.cartype = "2";
                        break;
                    case "小板车":
                        CarCertificationActivity.cartype = "3";
                        break;
                    case "大板车":
                        CarCertificationActivity.cartype = "4";
                        break;
                    case "厢式货车":
                        CarCertificationActivity.cartype = "5";
                        break;

                }


                // Because of addToBackStack, Back returns to this step and rebuilds its view,
                // which runs onCreateView again.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.beginTransaction().replace(R.id.content, certificationTwoFragment, getString(R.string.certification2)).addToBackStack(null).commit();


                // Calls the activity's setAnimation with fixed arguments on a separate thread,
                // started after the transaction has been committed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CarCertificationActivity.getInstance().setAnimation(0.2f, 0.537f);
                    }
                }).start();

                // Reached only when every check has passed and the transaction has been committed.
                CarCertificationActivity.flag = true;
                break;

            case R.id.carmodel_rl:
                Log.v("text", "selectmodel   " + selectmodel);
                // Each click builds a new popup from mobellist and hands it tv_carmodel. The popup
                // is anchored at the bottom of the activity's carone_main view.
                sex = new Sex(getActivity(), mobellist, 3, tv_carmodel);
                sex.popup.setAnimationStyle(R.style.mypopwindow_anim_style);
                sex.popup.showAtLocation((View) getActivity().findViewById(R.id.carone_main),
                        Gravity.BOTTOM, 0, 0);
                break;

            case R.id.text_carprovince:
                Log.v("text", "selectcarprovince   " + selectcarprovince);
                Log.v("text", "provincelist   " + provincelist.size());

                // Unlike the type popup, this one also gets
                // CarCertificationActivity.carid_province, which only a confirm attempt sets.
                sex = new Sex(getActivity(), provincelist, 4, text_carprovince,
                        CarCertificationActivity.carid_province);
                sex.popup.setAnimationStyle(R.style.mypopwindow_anim_style);
                sex.popup.showAtLocation((View) getActivity().findViewById(R.id.carone_main),
                        Gravity.BOTTOM, 0, 0);
                break;

        }
    }


    /**
     * Posts a token request to SETOFFERGOOD with an empty parameter set. Failures are ignored, and
     * on success the result is only logged or shown as a toast.
     */
    public void requestSerivce() {
        HttpCilent.posttoken(NdjdriverContants.SETOFFERGOOD, params(),
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String content) {
                        Log.v("text", "content  :  " + content);
                        Gson gson;
                        // The status is checked twice: first in the map returned by
                        // Utils.httpinfo, then in the parsed HeadBean. Only HeadBean status 1000
                        // passes silently; any other value shows its info text, and a failed first
                        // check shows the map's info.
                        if (Utils.httpinfo(content).get("status").equals(NdjdriverCode.SUCCESS)) {
                            gson = new Gson();
                            Type objectType = new TypeToken<HeadBean>() {
                            }.getType();
                            final HeadBean beans = gson.fromJson(content, objectType);
                            Log.v("text", "infor :  " + beans.getInfo());
                            Log.v("text", "content :  " + content);
                            switch (beans.getStatus()) {
                                case 1000:
                                    break;
                                default:
                                    ToastUtils.showShort(beans.getInfo());
                                    break;
                            }
                        } else {
                            ToastUtils.showShort(Utils.httpinfo(content).get("info"));
                        }


                    }
                }
        );
    }

    /**
     * Returns a new, empty RequestParams on each call.
     */
    private RequestParams params() {
        RequestParams params = new RequestParams();
        return params;
    }


    /**
     * Mirrors the text watchers: each icon is shown only when its field gains focus while already
     * holding text, and hidden in every other case.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_name:
                if (hasFocus && !TextUtils.isEmpty(et_name.getText().toString())) {
                    im_delete_name.setVisibility(View.VISIBLE);
                } else {
                    im_delete_name.setVisibility(View.GONE);
                }
                break;
            case R.id.et_id:
                if (hasFocus && !TextUtils.isEmpty(et_id.getText().toString())) {
                    im_delete_id.setVisibility(View.VISIBLE);
                } else {
                    im_delete_id.setVisibility(View.GONE);
                }
                break;
            case R.id.et_carId:
                if (hasFocus && !TextUtils.isEmpty(et_carId.getText().toString())) {
                    im_delete_carId.setVisibility(View.VISIBLE);
                } else {
                    im_delete_carId.setVisibility(View.GONE);
                }
                break;
        }
    }
}
