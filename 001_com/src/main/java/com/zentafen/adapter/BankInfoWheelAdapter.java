/*
 * Bank choices for a wheel picker. Each row shows the bank name from the given list and an icon
 * looked up by the bank's code in a static map. The list is kept by reference, so the count and
 * rows follow later changes to it.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentafen.R;
import com.zentafen.customview.wheel2.AbstractWheelTextAdapter;
import com.zentafen.model.BankInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 银行卡信息获取listadapter
 */
public class BankInfoWheelAdapter extends AbstractWheelTextAdapter {

    /**
     * Static and shared by all instances; keys are matched exactly against getBank_code, so only
     * these four codes get an icon.
     */
    public static HashMap<String, Integer> bankIconMaps = new HashMap<String, Integer>() {
        {
            put("BOC",R.drawable.bank_boc_icon);
            put("ABC",R.drawable.bank_abc_icon);
            put("ICBC",R.drawable.bank_icbc_icon);
            put("COMM",R.drawable.bank_comm_icon);
        }
    };
    private List<BankInfo> bankInfos;

    public BankInfoWheelAdapter(Context context,List<BankInfo> bankInfos) {
        super(context, R.layout.layout_bank_wheel_item,0);
        this.bankInfos = bankInfos;
        setItemTextResource(R.id.tv_bank_name);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index,convertView,parent);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_bank_icon);
        Integer iconRes = bankIconMaps.get(bankInfos.get(index).getBank_code());
        // Codes missing from the map give resource id 0, so a recycled row shows no icon rather
        // than the previous bank's.
        imageView.setImageResource(iconRes != null ? iconRes : 0);
        return view;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return bankInfos.get(index).getBank();
    }

    @Override
    public int getItemsCount() {
        return bankInfos.size();
    }
}
