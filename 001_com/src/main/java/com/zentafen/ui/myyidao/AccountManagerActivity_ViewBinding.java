/*
 * Connects AccountManagerActivity's ButterKnife-annotated fields and click handler to views found
 * under a source view, and undoes that in unbind. The constructor looks up each required view by
 * id and casts it where the field has a narrower type. It attaches debouncing click listeners that
 * forward to onViewClicked for the logout and modify-phone rows. Those two row views are kept so
 * unbind can detach their listeners. A second unbind throws IllegalStateException.
 */
package com.zentafen.ui.myyidao;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class AccountManagerActivity_ViewBinding implements Unbinder {
  private AccountManagerActivity target;

  private View logoutAccountView;

  private View modifyPhoneView;

  @UiThread
  public AccountManagerActivity_ViewBinding(AccountManagerActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, for the error raised when the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.ll_logout_account, "field 'llLogoutAccount' and method 'onViewClicked'");
    target.llLogoutAccount = Utils.castView(view, R.id.ll_logout_account, "field 'llLogoutAccount'", LinearLayout.class);
    logoutAccountView = view;
    // The debouncing listener filters rapid repeat clicks before doClick reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lineLogoutAccount = Utils.findRequiredView(source, R.id.line_logout_account, "field 'lineLogoutAccount'");
    target.tvMyPhone = Utils.findRequiredViewAsType(source, R.id.tv_my_phone, "field 'tvMyPhone'", TextView.class);
    // ll_modify_phone has only a click method and no field, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.ll_modify_phone, "method 'onViewClicked'");
    modifyPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AccountManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the null check above makes any later unbind call throw.
    this.target = null;

    target.llLogoutAccount = null;
    target.lineLogoutAccount = null;
    target.tvMyPhone = null;

    logoutAccountView.setOnClickListener(null);
    logoutAccountView = null;
    modifyPhoneView.setOnClickListener(null);
    modifyPhoneView = null;
  }
}
