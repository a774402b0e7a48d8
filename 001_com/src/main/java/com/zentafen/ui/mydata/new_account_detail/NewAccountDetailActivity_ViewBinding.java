/*
 * Binds the five views that the activity's fields name by looking each one up by id in the source
 * view and casting it to the field's type. ButterKnife.bind(this) in initParams runs this
 * constructor, so the fields are set before initView and initExtras use them.
 */
package com.zentafen.ui.mydata.new_account_detail;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;
import com.zentafen.ui.view.tablayoutcompat.TabLayout;

public class NewAccountDetailActivity_ViewBinding implements Unbinder {
    private NewAccountDetailActivity target;

    @UiThread
    public NewAccountDetailActivity_ViewBinding(NewAccountDetailActivity target, View source) {
        this.target = target;

        // If a view is missing or has another type, the lookup fails with the quoted field
        // description instead of leaving the field null.
        target.tbNavTitleList = Utils.findRequiredViewAsType(source, R.id.tb_nav_title_list, "field 'tbNavTitleList'", TabLayout.class);
        target.vpItemPage = Utils.findRequiredViewAsType(source, R.id.vp_item_page, "field 'vpItemPage'", ViewPager.class);
        target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", FrameLayout.class);
        target.ivAccountDetailEmptyIcon = Utils.findRequiredViewAsType(source, R.id.iv_account_detail_empty_icon, "field 'ivAccountDetailEmptyIcon'", ImageView.class);
        target.tvAccountDetailEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_account_detail_empty_text, "field 'tvAccountDetailEmptyText'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
