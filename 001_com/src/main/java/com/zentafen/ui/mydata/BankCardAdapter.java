/*
 * Feeds a list view with one row per BankInfo from the list it was given, which it keeps by
 * reference rather than copying. A row layout is inflated only when no recycled row is offered,
 * and its child views are cached in a ViewHolder stored as the row's tag. Each call to getView
 * then fills the row again from the item at that position: the icon through Glide, the bank name,
 * and a promotion label shown only for recommended banks.
 */
package com.zentafen.ui.mydata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.BankInfo;

import java.util.List;

public class BankCardAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private List<BankInfo> bankCards;

    public BankCardAdapter(Context context, List<BankInfo> bankCards)  {
        inflater = LayoutInflater.from(context);
        this.bankCards = bankCards;
    }
    @Override
    public int getCount() {
        return bankCards.size();
    }

    public BankInfo getBankCard(int position) {
        return bankCards.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBankCard(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order and change if items are
        // inserted or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children looked up once; otherwise the holder saved in the tag skips those lookups.
        if (convertView == null){

            convertView = inflater.inflate(R.layout.item_bank_card, viewGroup, false);
            vh = new ViewHolder();
            vh.iconView = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
            vh.nameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
            vh.radioView = (ImageView) convertView.findViewById(R.id.iv_radio_operation);
            vh.promotionView = (TextView) convertView.findViewById(R.id.tv_promotion);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        /**设置图标*/
        BankInfo bankInfo = getBankCard(position);

        // Glide is bound to the application context, so the image request is not tied to the
        // lifecycle of the screen showing the list.
        Context context = ZentafenApplication.getInstance().getApplicationContext();
        Glide.with(context)
                .load(bankInfo.getBank_icon())
                .asBitmap()
                .into(vh.iconView);


        String bankName = bankInfo.getBank();
        vh.nameView.setText(bankName);

        // INVISIBLE rather than GONE keeps the label's space, so rows keep the same layout whether
        // or not a bank is recommended.
        if (bankInfo.isRecommend()) {
            vh.promotionView.setVisibility(View.VISIBLE);
        } else {
            vh. promotionView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the four child views found when a row is first inflated, so a recycled row reuses them
     * instead of searching its hierarchy again.
     */
    class ViewHolder{
        ImageView iconView;
        TextView nameView;
        ImageView radioView;
        TextView promotionView;
    }


}
