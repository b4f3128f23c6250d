/*
 * Adapts board rows for a ListView using the platform's one-line item layout, showing each row's
 * board name instead of the default toString text.
 */
package com.brivato.ectronicdocument.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivato.ectronicdocument.bean.xlist.ElectroniclistingBean;

import java.util.List;

/**
 * 电子班牌列表，每行显示班牌名称，直接使用传入的列表
 */
public class ElectroniclistingAdapter extends ArrayAdapter<ElectroniclistingBean.RowsBean> {

    public ElectroniclistingAdapter(Context context, List<ElectroniclistingBean.RowsBean> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row as a TextView and fills it with toString text,
        // which setText then replaces.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(getItem(position).getBoardName());
        return textView;
    }
}
