/*
 * Binds a list of message beans to ListView rows, showing title, content, a formatted time and a
 * read/unread label. The whole list can be swapped through updateListView, which triggers a
 * redraw. Rows are recycled through a ViewHolder stored in each row's tag, so findViewById runs
 * only once per inflated row.
 */
package com.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.bean.MessageBean;
import com.app.niudaojiadriver.R;
import com.app.tool.Utils;

import java.util.ArrayList;

/**
 * 我的消息列表：标题、内容、时间、已读状态。
 */
public class MessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<MessageBean> arraylist;

    /**
     * activity is the hosting screen; rows have no buttons of their own, so it is not kept.
     */
    public MessageAdapter(Context context, ArrayList<MessageBean> arraylist, Activity activity) {
        this.context = context;
        this.arraylist = arraylist;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference rather than copying it, so later edits to the passed list show up on
     * the next redraw.
     */
    public void updateListView(ArrayList<MessageBean> arraylist) {
        this.arraylist = arraylist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getItem and getView
        // are not reached with it.
        return arraylist == null ? 0 : arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false keeps the layout params from the
            // row XML without adding the row to the list itself.
            convertView = inflater.inflate(R.layout.listviewitem_message, parent, false);
            holder = new ViewHolder();
            holder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
            holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.tv_message_read = (TextView) convertView.findViewById(R.id.tv_message_read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageBean bean = arraylist.get(position);
        holder.tv_message_title.setText(bean.getTitle());
        holder.tv_message_content.setText(bean.getContent());
        // create_time是秒数字符串
        holder.tv_message_time.setText(Utils.todate(Integer.parseInt(bean.getCreate_time())));
        // Only the exact string "1" reads as 已读; "0", null or any other value shows 未读.
        holder.tv_message_read.setText("1".equals(bean.getIs_read()) ? "已读" : "未读");
        return convertView;
    }

    class ViewHolder {
        TextView tv_message_title;
        TextView tv_message_content;
        TextView tv_message_time;
        TextView tv_message_read;
    }
}
