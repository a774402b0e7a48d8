/*
 * Shows recharge amounts as selectable tiles in a RecyclerView and tracks which one is chosen.
 * setMoneyList supplies the beans and redraws. Each bound tile picks one of four backgrounds from
 * its selected flag and from whether its amount is "50元". A tap marks as selected only the beans
 * whose money equals the tapped amount, clears the rest and redraws every row, so getSelectedMoney
 * reads the choice back from the same shared list.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.data.AccountRechargeMoneyBean;

import java.util.List;

public class AccountRechargeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AccountRechargeMoneyBean> moneyList;

    public AccountRechargeAdapter(Context context) {
        this.context = context;
    }

    public void setMoneyList(List<AccountRechargeMoneyBean> moneyList) {
        this.moneyList = moneyList;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the money of the first selected bean, or an empty string when none is selected;
     * setMoneyList must have been called first, since the loop reads the list directly.
     */
    public String getSelectedMoney(){
        for (AccountRechargeMoneyBean bean : moneyList) {
            if (bean.isSelected()){
                return bean.getMoney();
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setMoneyList is
        // called.
        return moneyList == null ? 0 : moneyList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMoneyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMoneyViewHolder((MoneyViewHolder) holder, position);
    }

    public MoneyViewHolder createMoneyViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_account_recharge, parent,false);
        MoneyViewHolder moneyViewHolder = new MoneyViewHolder(view);
        return moneyViewHolder;
    }

    public void bindMoneyViewHolder(final MoneyViewHolder holder,
                                    final int position) {
        // money is final so the click listener below can capture it; it is the label this row
        // compares against when tapped.
        final String money = moneyList.get(position).getMoney();
        if (moneyList.get(position).isSelected()){
            // The "50元" amount uses the recommend drawables, giving four backgrounds: selected
            // recommended, selected red, unselected recommended and unselected gray.
            if ("50元".equals(money)){
                holder.textView.
                        setBackgroundDrawable(context.getResources().
                                getDrawable(R.drawable.ic_rectangle_recommend_select));
            }else {
                holder.textView.
                        setBackgroundDrawable(context.getResources().
                                getDrawable(R.drawable.ic_rectangle_red));
            }
        }else {
            if ("50元".equals(money)){
                holder.textView.
                        setBackgroundDrawable(context.getResources().
                                getDrawable(R.drawable.ic_rectangle_recommend_normal));
            }else {
                holder.textView.
                        setBackgroundDrawable(context.getResources().
                                getDrawable(R.drawable.ic_rectangle_gray));
            }
        }
        holder.textView.setText(money);

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is by amount, not by position: every bean whose money equals the
                // tapped label becomes selected, so equal amounts would light up together.
                for (AccountRechargeMoneyBean bean : moneyList) {
                    if (money.equals(bean.getMoney())){
                        bean.setSelected(true);
                    }else {
                        bean.setSelected(false);
                    }
                }
                // A full refresh is needed because both the tapped row and the previously selected
                // row change background.
                AccountRechargeAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public class MoneyViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public MoneyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }
}
