/*
 * Shows a list of option entries as single text rows, one row per option, reusing row views
 * through the shared ViewHolder helper and its list_item_insure_type_select layout.
 */
package com.zaldanix.insure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldanix.insure.bean.InsureSubjoinItemBean;
import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;

import java.util.List;

public class InsureOptionSelectAdapter<T extends InsureSubjoinItemBean.OptionsEntity> extends BaseListAdapter<T> {
    public InsureOptionSelectAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.list_item_insure_type_select);
        InsureSubjoinItemBean.OptionsEntity item = (InsureSubjoinItemBean.OptionsEntity)this.getItem(position);
        ((TextView)holder.getView(R.id.tv_item_value)).setText(item.getText() + "");
        return holder.getRootView();
    }
}
