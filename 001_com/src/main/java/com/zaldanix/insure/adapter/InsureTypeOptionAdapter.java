/*
 * Drives an expandable list of insurance cover choices where each group or child row is drawn in
 * one of three styles by its InsureType: a plain title, a checkbox row, or a row showing the
 * currently chosen option. Choices live in the values map keyed by entry id, seeded from each
 * entry's default the first time its row is bound and updated by checkbox clicks; selectedOptions
 * mirrors them as option entries. iopSelectedCount tracks how many entries from the entries list
 * are on, and group checkbox clicks use it to turn iopTotal off when none remain. getSubmitValues
 * flattens the map into plain values.
 */
package com.zaldanix.insure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldanix.insure.bean.InsureTypeEntry;
import com.zaldanix.insure.bean.InsureTypeEntry.InsureTypeOptionsEntry;
import com.zentafen.R;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsureTypeOptionAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Top-level rows; children holds each group's child rows at the same index, and a null inner
     * array means the group has no children.
     */
    private InsureTypeEntry[] groups;
    private InsureTypeEntry[][] children;

    public enum InsureType {
        SIMPLE,//只显示标题
        RADIO,//复选框
        SELECT;//显示可选内容;
    }

    private OnSelectionChangeListener listener;
    /**
     * Current choice per entry id: an Integer 0 or 1 for checkbox entries, an
     * InsureTypeOptionsEntry for option entries, plus the derived glass and autoTax keys.
     */
    private Map<String, Object> values;
    /**
     * The entries whose selection counts toward iopSelectedCount; group clicks test membership
     * with contains.
     */
    private List<InsureTypeEntry> entries;
    /**
     * Filled as rows are bound, so it only holds entries whose rows have been drawn at least once.
     */
    public HashMap<String, InsureTypeOptionsEntry> selectedOptions = new HashMap<>();
    /**
     * Counted from entry defaults in the constructor and then changed only by group checkbox
     * clicks; child checkbox clicks leave it alone.
     */
    public int iopSelectedCount = 0;

    public InsureTypeOptionAdapter(Context context, InsureTypeEntry[] groups, InsureTypeEntry[][] children, OnSelectionChangeListener listener, List<InsureTypeEntry> entries) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.listener = listener;
        this.entries = entries;
        values = new HashMap<>();
        initIopFlag();
    }

    /**
     * Counts entries that start selected: an option entry whose default value is above zero, or a
     * checkbox entry whose default is 1. Two option entries with values 2 and 0 plus one checkbox
     * defaulting to 1 give 2.
     */
    private void initIopFlag() {
        for (InsureTypeEntry entry : entries) {
            if (entry.getType() == InsureType.SELECT) {
                if (entry.getDefaultOption().getValue() > 0)
                    iopSelectedCount++;//选过的商业险就+1
            } else if (entry.getType() == InsureType.RADIO) {
                if (entry.getDefaultValue() == 1)
                    iopSelectedCount++;
            }
        }
        Log2.debug("cx", "iopFlag: " + iopSelectedCount);
    }

    public interface OnSelectionChangeListener {
        void onItemChecked(int groupPosition);

        void onItemUnchecked(int groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {//这一组的所有子元素个数
        // A null child array is reported as zero children rather than failing.
        return children[groupPosition] == null ? 0 : children[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {//获取这一组的数据
        return groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they stay stable only while the groups and children arrays
        // keep their order.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {//设置组元素
        final InsureTypeEntry group = groups[groupPosition];
        InsureType insureType = getGroupInsureType(groupPosition);
        switch (insureType) {
            case SIMPLE:
                // Simple rows are inflated anew on every bind, so their convertView is never
                // reused; an empty name hides the title text.
                convertView = View.inflate(context, R.layout.item_insure_type_simple, null);
                TextView tvView = (TextView) convertView.findViewById(R.id.tv_view);
                if (TextUtils.isEmpty(group.getName())) {
                    tvView.setVisibility(View.GONE);
                } else {
                    tvView.setText(group.getName());
                }
                break;
            case RADIO:
                // This handler runs after bindSwitchView has stored the new 0 or 1 in values, so
                // the checks below see the updated choice.
                convertView = bindSwitchView(convertView, groupPosition, -1, group, new OnCheckChangeListener() {
                    @Override
                    public void onCheckClick(View v) {
                        if (((CheckBox) v).isChecked()) {//勾上了
                            listener.onItemChecked(groupPosition);
                            if (entries.contains(group)) {//只有商业险才计次数
                                iopSelectedCount++;//选中数加1
                            }
                        } else {
                            listener.onItemUnchecked(groupPosition);
                            if (entries.contains(group)) {//只有商业险才计次数
                                if (--iopSelectedCount == 0) {//选中数减1,如果没了商业险,就把不计免赔设置为no
                                    // The null check covers an iopTotal row that has not been
                                    // bound yet and so has no stored value.
                                    if (values.get("iopTotal") != null && (int) values.get("iopTotal") == 1) {
                                        values.put("iopTotal", 0);
                                        notifyDataSetChanged();
                                        ToastUtils.showShort(context, "至少选择一个商业险才能选择不计免赔险");
                                    }
                                }
                            }

                        }
                        Log2.debug("cx", "iopFlag: " + iopSelectedCount);
                        // Checking iopTotal itself while the count is zero is undone: its value
                        // returns to 0 and the redraw unchecks it. The cast finds a value because
                        // bindSwitchView stored one for this id before the click.
                        if (TextUtils.equals(group.getId(), "iopTotal") && (int) values.get("iopTotal") == 1 && iopSelectedCount == 0) {//没有商业险时不计免赔不能勾选
                            values.put(group.getId(), 0);
                            notifyDataSetChanged();
                            ToastUtils.showShort(context, "请至少选择一个商业险");
                        }
                    }
                });
                break;
            case SELECT:
                convertView = bindArrowView(convertView, group);
                break;
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        InsureTypeEntry child = children[groupPosition][childPosition];
        InsureType insureType = getChildInsureType(groupPosition, childPosition);
        switch (insureType) {
            case RADIO:
                // Child checkbox rows only record their own value; the empty handler means they
                // neither notify the listener nor change the count.
                convertView = bindSwitchView(convertView, groupPosition, childPosition, child, new OnCheckChangeListener() {
                    @Override
                    public void onCheckClick(View v) {
                    }
                });
                break;
            case SELECT:
                convertView = bindArrowView(convertView, child);
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {//子元素是否可选中
        return true;
    }


    /**
     * Read by getGroupView to choose which layout the group row uses.
     */
    public InsureType getGroupInsureType(int position) {
        return groups[position].getType();
    }

    public InsureType getChildInsureType(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition].getType();
    }

    public class BaseViewHolder2 {
    }

    private class ArrowViewHolder extends BaseViewHolder2 {
        TextView titleView;
        TextView describeView;
        TextView choiceView;
    }

    private class SwitchViewHolder extends BaseViewHolder2 {
        TextView title;
        TextView describe;
        RoundRectCheckbox checkBox;
    }

    private interface OnCheckChangeListener {
        void onCheckClick(View v);
    }

    /**
     * 绑定复选框的view
     */
    private View bindSwitchView(View convertView, int groupPosition, int childPosition, final InsureTypeEntry entry, final OnCheckChangeListener listener) {

        final SwitchViewHolder holder;
        // A recycled view is reused only if it was made for a checkbox row; a view with another
        // tag or none is replaced by a new inflation.
        if (convertView == null || !(convertView.getTag() instanceof SwitchViewHolder)) {
            holder = new SwitchViewHolder();
            convertView = View.inflate(context, R.layout.item_multi_line_switch, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_switch_title);
            holder.describe = (TextView) convertView.findViewById(R.id.tv_switch_describe);
            holder.checkBox = (RoundRectCheckbox) convertView.findViewById(R.id.cb_custom);
            convertView.setTag(holder);
        } else {
            holder = (SwitchViewHolder) convertView.getTag();
        }

        // The entry's default is stored only on the first bind; later binds keep the value the
        // user chose.
        if (values.get(entry.getId()) == null) {
            values.put(entry.getId(), entry.getDefaultValue());
        }

        // Every bind of a checked group row reports it to the selection listener again, so
        // onItemChecked can fire repeatedly for the same group.
        if ((int) values.get(entry.getId()) == 1 && childPosition == -1) {//不是子条目才改父条目
            this.listener.onItemChecked(groupPosition);
        }

        holder.checkBox.setChecked((int) values.get(entry.getId()) == 1 ? true : false);
        // Records the entry as an option pairing its short name with the current 0 or 1 value.
        selectedOptions.put(entry.getId(), new InsureTypeOptionsEntry(entry.getShortName(), (int) values.get(entry.getId())));
        holder.title.setText(entry.getName());
        // The hint, when present, goes on a second line under the description.
        String describeText = TextUtils.isEmpty(entry.getHint()) ? entry.getDesc() : (entry.getDesc() + "\n" + entry.getHint());
        holder.describe.setText(describeText);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside this handler listener is the OnCheckChangeListener parameter, not the
                // adapter's selection listener; the value is stored before it runs.
                values.put(entry.getId(), ((CheckBox) v).isChecked() ? 1 : 0);
                listener.onCheckClick(v);
            }
        });
        return convertView;
    }

    /**
     * 绑定下拉词条的view
     */
    private View bindArrowView(View convertView, final InsureTypeEntry entry) {
        ArrowViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ArrowViewHolder)) {
            holder = new ArrowViewHolder();
            convertView = View.inflate(context, R.layout.item_muiti_line_arrow, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_arrow_title);
            holder.describeView = (TextView) convertView.findViewById(R.id.tv_arrow_describe);
            holder.choiceView = (TextView) convertView.findViewById(R.id.tv_arrow_choice);
            convertView.setTag(holder);
        } else {
            holder = (ArrowViewHolder) convertView.getTag();
        }
        holder.titleView.setText(entry.getName());
        String describeText = TextUtils.isEmpty(entry.getHint()) ? entry.getDesc() : (entry.getDesc() + "\n" + entry.getHint());
        holder.describeView.setText(describeText);

        // Option rows are seeded with the entry's default option the first time they are bound.
        if (values.get(entry.getId()) == null) {
            values.put(entry.getId(), entry.getDefaultOption());
        }

        InsureTypeOptionsEntry option = (InsureTypeOptionsEntry) values.get(entry.getId());
        selectedOptions.put(entry.getId(), option);

        // The glassTypeId row also derives a glass flag: 1 when its option value is above zero, 0
        // otherwise, so value 2 gives glass 1.
        if (TextUtils.equals(entry.getId(), "glassTypeId")) {
            if (option.getValue() > 0) {
                values.put("glass", 1);
            } else {
                values.put("glass", 0);
            }
        }

        // An option value of 0 shows its text in one color and any other value in another, so a
        // zero choice looks distinct.
        if (option.getValue() == 0) {
            holder.choiceView.setTextColor(Color.parseColor("#c8c8c8"));
        } else {
            holder.choiceView.setTextColor(Color.parseColor("#222222"));
        }
        holder.choiceView.setText(option.getText());
        return convertView;
    }

    public Map<String, Object> getOptionValues() {
        // Each call copies the compulsory value into autoTax, so autoTax stays null until
        // compulsory has a value.
        values.put("autoTax", values.get("compulsory"));//autoTax 取 compulsory 的值
        return values;
    }

    /**
     * Builds a new map where option entries become their numeric value and other values are copied
     * as they are; glassTypeId holding an option with value 2 becomes 2, and compulsory 1 also
     * yields autoTax 1.
     */
    public HashMap<String, Object> getSubmitValues() {
        HashMap<String, Object> submitMap = new HashMap<>();
        for (Object key : getOptionValues().keySet()) {
            String keyStr = key.toString();
            if (getOptionValues().get(keyStr) instanceof InsureTypeOptionsEntry) {
                submitMap.put(keyStr, ((InsureTypeOptionsEntry) getOptionValues().get(keyStr)).getValue());
            } else {
                submitMap.put(keyStr, getOptionValues().get(keyStr));
            }
        }
        return submitMap;
    }
}
