/*
 * Binds the page view's list, empty view and empty text by looking each up by id in the inflated
 * layout and casting it to the field's type; a missing or mistyped view fails with the quoted
 * field description. ButterKnife.bind(this) in initViews runs this constructor.
 */
package com.zentafen.ui.mydata.new_account_detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;
import com.zentafen.customview.XListView;

public class NewAccountDetailPageView_ViewBinding implements Unbinder {
    private NewAccountDetailPageView target;

    @UiThread
    public NewAccountDetailPageView_ViewBinding(NewAccountDetailPageView target, View source) {
        this.target = target;

        target.lvAccountDetailItemList = Utils.findRequiredViewAsType(source, R.id.lv_account_detail_item_list, "field 'lvAccountDetailItemList'", XListView.class);
        target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", FrameLayout.class);
        target.tvAccountDetailEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_account_detail_empty_text, "field 'tvAccountDetailEmptyText'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
