package com.zentafen.data;

/**
 * A recharge amount offered on the recharge page (as shown, e.g. "50元") and whether it is the
 * chosen one.
 */
public class AccountRechargeMoneyBean {
    private String money;
    private boolean selected;

    public AccountRechargeMoneyBean(String money, boolean selected) {
        this.money = money;
        this.selected = selected;
    }

    public String getMoney() {
        return money;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
