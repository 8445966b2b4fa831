/*
 * Binds orders waiting to be loaded to rows of listviewitem_load. Each row shows the avatar and
 * nickname from good_headpic and good_petname, the good id, both addresses, a formatted send time,
 * the offered price, a status area and the vehicle type. Rows are recycled through a ViewHolder in
 * the view tag, so getView resets and rebinds every field from arraylist at the given position.
 * The order status decides which actions a row offers: status "-1" gets a complaint link that
 * dials a fixed number and a delete action sent to the OrderToLoadActivity instance, and status
 * "1" gets a button that dials from_mobile. MyDialog asks for confirmation before each call or
 * delete runs.
 */
package com.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.OrderToLoadBean;
import com.app.constants.GlobalData;
import com.app.custom.MyDialog;
import com.app.niudaojiadriver.OrderToLoadActivity;
import com.app.niudaojiadriver.R;
import com.app.tool.Utils;
import com.app.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderToLoadAdapter extends BaseAdapter {

    /**
     * Backing rows. getView reads them by index, and click listeners read them again when clicked;
     * updateListView replaces the reference.
     */
    private ArrayList<OrderToLoadBean> arraylist;
    private LayoutInflater inflater;
    private Context context;

    public OrderToLoadAdapter(Context context, ArrayList<OrderToLoadBean> arraylist) {
        this.context = context;
        this.arraylist = arraylist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return arraylist == null ? null : arraylist.get(position);
    }

    /**
     * Installs a new list and calls notifyDataSetChanged so visible rows are bound again.
     * Listeners that are already attached read the field at click time, so they see the new list.
     */
    public void updateListView(ArrayList<OrderToLoadBean> arraylist) {
        this.arraylist = arraylist;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order, not orders; a null list gives 0.
        return arraylist == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once, when the ListView has no row to recycle, and cached in the tag.
        // Later calls reuse that holder, so anything not set below keeps the recycled row's value.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listviewitem_load, parent, false);
            holder = new ViewHolder();
            holder.im_head = (CircleImageView) convertView.findViewById(R.id.im_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_from_place = (TextView) convertView.findViewById(R.id.tv_from_place);
            holder.tv_to_place = (TextView) convertView.findViewById(R.id.tv_to_place);
            holder.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.listitemlook_text = (TextView) convertView
                    .findViewById(R.id.listitemlook_text);
            holder.im_car_type = (ImageView) convertView.findViewById(R.id.im_car_type);
            holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
            holder.tv_tousu = (TextView) convertView.findViewById(R.id.tv_tousu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Universal Image Loader loads the avatar asynchronously into the reused CircleImageView.
        ImageLoader.getInstance().displayImage(arraylist.get(position).getGood_headpic(),
                holder.im_head);
        holder.tv_name.setText(arraylist.get(position).getGood_petname());
        // This view shows the good id, not the order id.
        holder.tv_order.setText(arraylist.get(position).getGood_id());
        holder.tv_from_place.setText(arraylist.get(position).getFrom_city()
                + arraylist.get(position).getFrom_districtname()
                + arraylist.get(position).getFrom_name());
        holder.tv_to_place.setText(arraylist.get(position).getTo_city()
                + arraylist.get(position).getTo_districtname()
                + arraylist.get(position).getTo_name());
        // send_time is parsed as an int, so a null, empty or non-numeric value throws
        // NumberFormatException and breaks the whole list. HH is the 24-hour clock, so an
        // afternoon time shows as e.g. 14:05.
        holder.tv_send_time.setText(Utils.tofromedata(
                Integer.parseInt(arraylist.get(position).getSend_time()), "MM月dd日 HH:mm"));
        // Plain concatenation, so a null price shows as "￥null".
        holder.tv_money.setText("￥" + arraylist.get(position).getOffer_price());
        // Only statuses "-1" and "1" are handled; any other status shows no status, complaint
        // link or action, so nothing of the recycled row's previous order is kept.
        holder.tv_status.setText("");
        holder.tv_tousu.setVisibility(View.GONE);
        holder.listitemlook_text.setText("");
        holder.listitemlook_text.setOnClickListener(null);
        switch (arraylist.get(position).getOrder_status()) {
            // Status "-1" shows the failure text and makes the complaint link visible. Both the
            // complaint link and the delete action get new listeners here, replacing any left on
            // the recycled row.
            case "-1":
                holder.tv_status.setText(R.string.order_failure);
                holder.tv_tousu.setVisibility(View.VISIBLE);
                holder.tv_tousu.setText("投诉货主");
                holder.tv_tousu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog shows the same fixed number that the confirm button dials.
                        new MyDialog.Builder(context).setTitle("温馨提示")
                                .setMessage("是否要拨打" + "4000000000")
                                .setBackButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setConfirmButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // ACTION_CALL dials at once without opening the dialer, which
                                // needs the CALL_PHONE permission.
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + "4000000000"));
                                context.startActivity(intent);
                            }
                        }).create().show();
                    }
                });
                holder.listitemlook_text.setText("删除订单");
                holder.listitemlook_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new MyDialog.Builder(context).setTitle("温馨提示")
                                .setMessage("确定删除订单吗?")
                                .setBackButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setConfirmButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads arraylist at the moment of confirmation and sends both
                                // order_id and good_id to deleteOrder on the activity's static
                                // instance. The dialog is dismissed only after that call returns.
                                OrderToLoadActivity.getInstance().deleteOrder(
                                        arraylist.get(position).getOrder_id(),
                                        arraylist.get(position).getGood_id());
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                });
                break;
            // Status "1" hides the complaint link. Its listener from an earlier "-1" bind stays
            // attached but cannot be clicked while the view is GONE.
            case "1":
                holder.tv_tousu.setVisibility(View.GONE);
                holder.tv_status.setText(R.string.order_ing);
                holder.listitemlook_text.setText("联系发货人");
                holder.listitemlook_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new MyDialog.Builder(context).setTitle("温馨提示")
                                .setMessage("是否要拨打" + arraylist.get(position).getFrom_mobile())
                                .setBackButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setConfirmButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The sender's number is read again when the user confirms, so the
                                // call uses whatever the list holds at that time.
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:"
                                                + arraylist.get(position).getFrom_mobile()));
                                context.startActivity(intent);
                            }
                        }).create().show();
                    }
                });
                break;
        }

        // Cartype "1" to "5" selects an icon and the label CAR_TYPE_INFO[n - 1][1], so "5" uses
        // row 4. Other values keep the recycled row's vehicle and label, and a null cartype throws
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
     * tv_order holds the good id in this adapter. tv_tousu is the complaint link, and
     * listitemlook_text is the status-dependent action button.
     */
    static class ViewHolder {
        TextView tv_status, tv_order, tv_from_place, tv_to_place, tv_money, tv_name,
                tv_car_type;
        TextView tv_send_time, tv_tousu;
        CircleImageView im_head;
        ImageView im_car_type;
        TextView listitemlook_text;
    }
}
