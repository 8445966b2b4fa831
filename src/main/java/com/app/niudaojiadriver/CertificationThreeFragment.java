/*
 * Shows the result screen of vehicle certification, choosing an image and message from the
 * AUTH_STATUS preference, which is read once when the view is created. The back button closes the
 * hosting activity.
 */
package com.app.niudaojiadriver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.constants.NdjdriverContants;
import com.app.tool.SharedPreferencesUtil;

public class CertificationThreeFragment extends Fragment implements View.OnClickListener {
    private View                      newsLayout;
    private RelativeLayout            rl_back_mine;
    private ImageView                 im_image;
    private TextView                  tv_text;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newsLayout = inflater.inflate(R.layout.activity_car_three, container, false);

        im_image=(ImageView)newsLayout.findViewById(R.id.im_image);
        tv_text=(TextView)newsLayout.findViewById(R.id.tv_text);

        rl_back_mine=(RelativeLayout)newsLayout.findViewById(R.id.rl_back_mine);
        rl_back_mine.setOnClickListener(this);



        // The default "-1", and any value other than "0", "1" or "2", matches no case, so the
        // image and text from the activity_car_three layout stay as they are.
        String auth_status = SharedPreferencesUtil.getData(getActivity(), NdjdriverContants.AUTH_STATUS, "-1").toString();
        switch (auth_status) {

            case "0":
                im_image.setImageResource(R.mipmap.renzheng_ing);
                tv_text.setText("提交成功，审核中…");
                break;
            case "1":
                im_image.setImageResource(R.mipmap.renzheng_success);
                tv_text.setText("审核通过");
                break;
            case "2":
                im_image.setImageResource(R.mipmap.renzheng_failure);
                tv_text.setText("审核未通过");
                break;
        }


        return newsLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back_mine:
                // Finishes the whole activity instead of popping the fragment back stack.
                getActivity().finish();
                break;
            default:break;
        }
    }
}
