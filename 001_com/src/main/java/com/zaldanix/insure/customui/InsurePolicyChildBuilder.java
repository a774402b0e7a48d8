/*
 * Builds one row of a policy confirmation detail and adds it to the given parent at construction
 * time. Nothing else is exposed, so creating the object is the whole use. A null info adds
 * nothing.
 */
package com.zaldanix.insure.customui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldanix.insure.bean.InsureChildShowInfo;
import com.zentafen.R;

public class InsurePolicyChildBuilder {
    private InsureChildShowInfo insureInfo;
    private ViewGroup parentGroup;
    private Context context;
    public InsurePolicyChildBuilder(InsureChildShowInfo info, ViewGroup group, Context context){
        insureInfo = info;
        parentGroup = group;
        this.context = context;
        // All of the work happens in the constructor, so callers do not need to keep the instance.
        addChildItem();
    }
    private void addChildItem() {
        if (insureInfo != null) {
            View item = View.inflate(context, R.layout.layout_insure_policy_confirmation_detail_child_itme, null);
            // The row is added before its texts are set. This still works because the same view
            // objects are filled right after.
            parentGroup.addView(item);
            TextView titleTextView = (TextView) item.findViewById(R.id.insure_policy_confirmation_detail_child_item_title);
            TextView detailTextView = (TextView) item.findViewById(R.id.insure_policy_confirmation_detail_child_item_baoe);
            TextView amountTextView = (TextView) item.findViewById(R.id.insure_policy_confirmation_detail_child_item_amount);
            titleTextView.setText(insureInfo.getName());
            if(TextUtils.isEmpty(insureInfo.getCoverage())){
                // An empty coverage falls back to the fixed label 投保.
                detailTextView.setText("投保");
            }
            else{
                detailTextView.setText(insureInfo.getCoverage());
            }
            // The amount is appended after ￥ in its plain string form, with no number formatting.
            amountTextView.setText("￥" + insureInfo.getAmount());
        }
    }
}
