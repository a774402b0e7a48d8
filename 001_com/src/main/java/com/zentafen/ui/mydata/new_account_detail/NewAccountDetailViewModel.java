/*
 * Holds one AccountEntryStore and one WithdrawDetailStore for the life of the view model and
 * forwards UI calls to them, so the activity and every page view that obtains it from the same
 * activity share one set of cached entries and events.
 */
package com.zentafen.ui.mydata.new_account_detail;

import com.zentafen.basemodule.lifecycle_component.BaseViewModel;
import com.zentafen.model.AccountEntry;

/**
 * viewer model
 */
public class NewAccountDetailViewModel extends BaseViewModel {
    private AccountEntryStore accountStore;
    private WithdrawDetailStore withdrawStore;

    public NewAccountDetailViewModel() {
        accountStore = new AccountEntryStore();
        withdrawStore = new WithdrawDetailStore();
    }

    public AccountEntryStore getAccountStore() {
        return accountStore;
    }

    public WithdrawDetailStore getWithdrawStore() {
        return withdrawStore;
    }


    public void switchChannel(Channel channel) {
        accountStore.requestMore(channel);

    }


    /**
     * isAll is passed on as forceRefresh: true requests the next page, and false uses the cache or
     * loads page 1.
     */
    public void loadChannel(Channel channel, boolean isAll) {
        accountStore.loadChannel(channel, isAll);
    }


    public void loadWithdrawDetail(AccountEntry entry) {
        withdrawStore.loadWithdrawDetail(entry);
    }

}
