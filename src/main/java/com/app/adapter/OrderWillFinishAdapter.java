/*
 * Binds orders that are about to finish to rows of listviewitem_willfinish, each showing a fixed
 * success status, both addresses, the order price and the vehicle type. getView recycles rows
 * through a ViewHolder stored in the view tag and rebinds those fields from arraylist at the given
 * position. updateListView swaps the backing list and asks the ListView to redraw. showdialog
 * collects a grid password for one order and passes it with the order id to the fragment held by
 * OrderToDeliveryActivity.
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.WillFinishBean;
import com.app.constants.GlobalData;
import com.app.niudaojiadriver.OrderToDeliveryActivity;
import com.app.niudaojiadriver.R;
import com.jungly.gridpasswordview.GridPasswordView;

import java.util.ArrayList;

public class OrderWillFinishAdapter extends BaseAdapter {

    private ArrayList<WillFinishBean> arraylist;
    private LayoutInflater inflater;
    private Context context;

    public OrderWillFinishAdapter(Context context, ArrayList<WillFinishBean> arraylist) {
        this.context = context;
        this.arraylist = arraylist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    /**
     * Replaces the list reference, not its contents, and calls notifyDataSetChanged so getCount
     * and getView run again.
     */
    public void updateListView(ArrayList<WillFinishBean> arraylist) {
        this.arraylist = arraylist;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return arraylist == null ? null : arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return arraylist == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // When no row can be recycled, the row is inflated and its views are cached in the tag.
        // Otherwise the cached holder is reused, so each field below is overwritten on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listviewitem_willfinish, parent, false);
            holder = new ViewHolder();
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_from_place = (TextView) convertView.findViewById(R.id.tv_from_place);
            holder.tv_to_place = (TextView) convertView.findViewById(R.id.tv_to_place);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.im_car_type = (ImageView) convertView.findViewById(R.id.im_car_type);
            holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row shows the same success status, whatever the order data holds.
        holder.tv_status.setText(R.string.order_success);
        // City, district and name are joined without separators, so "A", "B" and "C" become "ABC".
        holder.tv_from_place.setText(arraylist.get(position).getFrom_city()
                + arraylist.get(position).getFrom_districtname()
                + arraylist.get(position).getFrom_name());
        holder.tv_to_place.setText(arraylist.get(position).getTo_city()
                + arraylist.get(position).getTo_districtname()
                + arraylist.get(position).getTo_name());
        holder.tv_money.setText("￥" + arraylist.get(position).getOrder_price());
        // Cartype "1" to "5" selects an icon and the label CAR_TYPE_INFO[n - 1][1], so "2" uses
        // row 1. Other values keep the recycled row's icon and label, and a null cartype throws
        // NullPointerException.
        switch (arraylist.get(position).getCartype()) {
            case "1":
                holder.im_car_type.setImageResource(R.mipmap.weimianbao);
                holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[0][1]);
                break;
            case "2":
                holder.im_car_type.setImageResource(R.mipmap.zhongmianbao);
                holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[1][1]);
                break;
            case "3":
                holder.im_car_type.setImageResource(R.mipmap.xiaobanche);
                holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[2][1]);
                break;
            case "4":
                holder.im_car_type.setImageResource(R.mipmap.dabanche);
                holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[3][1]);
                break;
            case "5":
                holder.im_car_type.setImageResource(R.mipmap.xiangche);
                holder.tv_car_type.setText(GlobalData.CAR_TYPE_INFO[4][1]);
                break;
        }
        return convertView;
    }

    /**
     * Shows a GridPasswordView in a dialog. When input finishes, the trimmed text and this order's
     * id go to comfirmDelivery on the delivery screen's fragment, and then the dialog closes.
     * Tapping outside does not close it.
     */
    private void showdialog(final int position) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.passwordedit_dialog, null);
        alertDialog.setView(view);
        GridPasswordView passwordedit = (GridPasswordView) view.findViewById(R.id.passwordedit);
        passwordedit.setPasswordVisibility(true);
        passwordedit.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                OrderToDeliveryActivity.getFragment().comfirmDelivery(psw.trim(),
                        arraylist.get(position).getOrder_id());
                alertDialog.dismiss();
            }

        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * tv_order is never looked up in this adapter and stays null.
     */
    static class ViewHolder {
        TextView tv_status, tv_order, tv_from_place, tv_to_place, tv_money, tv_car_type;
        ImageView im_car_type;
    }
}
