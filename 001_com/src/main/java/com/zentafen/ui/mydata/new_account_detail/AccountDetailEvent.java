/*
 * One update sent through the stores to their observers: the channel it concerns, an eventType
 * code, and, depending on the code, an entry list or a bundle.
 */
package com.zentafen.ui.mydata.new_account_detail;

import android.os.Bundle;

import com.zentafen.basemodule.lifecycle_component.LiveDataValue;
import com.zentafen.model.AccountEntry;

import java.util.List;

public class AccountDetailEvent extends LiveDataValue {
    public Channel channel;
    public Bundle bundle;
    public List<AccountEntry> entries;
    public int eventType;
}
