/*
 * Turns a list of service code strings into rows of listviewitem_wabilldetails. Each code "1" to
 * "6" maps to a fixed service name, and codes "3" and "6" also add a note in brackets. Rows are
 * recycled through a Holder kept in the view tag.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.niudaojiadriver.R;

import java.util.ArrayList;

public class WabillDetailsAdapter extends BaseAdapter {
    /**
     * Public, so other code can change the list directly; getCount reads its size on each layout
     * pass.
     */
    public ArrayList<String> arrayList;
    private Context context;
    private LayoutInflater inflater;

    public WabillDetailsAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items: getItem always returns null and getItemId always returns
        // 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflated with a null root, so the row gets no layout parameters from the ListView
            // and the ListView supplies default ones when it adds the row.
            convertView = inflater.inflate(R.layout.listviewitem_wabilldetails, null);
            holder = new Holder();
            holder.itemdetailscontext_text = (TextView) convertView
                    .findViewById(R.id.itemdetailscontext_text);
            holder.itemdetailsbeizhu_text = (TextView) convertView
                    .findViewById(R.id.itemdetailsbeizhu_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Only "3" and "6" have a note; it is cleared first so a recycled row does not keep
        // another code's note. Codes outside "1" to "6" keep the recycled row's service name,
        // and a null entry throws NullPointerException.
        holder.itemdetailsbeizhu_text.setText("");
        switch (arrayList.get(position)) {
            case "1":
                holder.itemdetailscontext_text.setText("跟车");
                break;
            case "2":
                holder.itemdetailscontext_text.setText("回单");
                break;
            case "3":
                holder.itemdetailscontext_text.setText("搬运");
                holder.itemdetailsbeizhu_text.setText("(与司机协商)");
                break;
            case "4":
                holder.itemdetailscontext_text.setText("小推车");
                break;
            case "5":
                holder.itemdetailscontext_text.setText("代收费");
                break;
            case "6":
                holder.itemdetailscontext_text.setText("发票");
                holder.itemdetailsbeizhu_text.setText("(付费)");
                break;
        }
        return convertView;
    }

    static class Holder {
        /**
         * Service name and bracketed note views, looked up once per inflated row.
         */
        TextView itemdetailscontext_text, itemdetailsbeizhu_text;
    }

}
