/*
 * Connects DebugFaceVerifyActivity's annotated fields and its onClick handler to the views under a
 * given root. The constructor looks up each required view and assigns it to the activity field.
 * For every clickable id it installs a debouncing listener that forwards to target.onClick, and it
 * keeps its own reference to that view. unbind reverses this work by clearing the activity fields
 * and detaching every listener it installed. It may be called only once.
 */
package com.zentafen.ui.debug;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class DebugFaceVerifyActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private DebugFaceVerifyActivity target;

  /**
   * Each view field keeps a clickable view whose listener this object installed, so unbind can
   * remove it. This includes bt_save and bt_tts_test, which have no matching activity field.
   */
  private View viewSave;

  private View viewInstallApkFail;

  private View viewInstallApkSuccess;

  private View viewPhotoPage;

  private View viewRiskPush;

  private View viewSaveH5;

  private View viewPictureChoose;

  private View viewVibrateStop;

  private View viewVibrateStart;

  private View viewTtsTest;

  /**
   * Every lookup is required: a missing id makes the lookup throw, and the quoted description
   * names the field or method in that error.
   */
  @UiThread
  public DebugFaceVerifyActivity_ViewBinding(final DebugFaceVerifyActivity target,
      View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etIdCard = Utils.findRequiredViewAsType(source, R.id.et_id_card, "field 'etIdCard'", EditText.class);
    target.etH5 = Utils.findRequiredViewAsType(source, R.id.et_h5, "field 'etH5'", EditText.class);
    target.etVibrateTime = Utils.findRequiredViewAsType(source, R.id.et_vibrate_time, "field 'etVibrateTime'", EditText.class);
    target.rbAutoAcceptOrder = Utils.findRequiredViewAsType(source, R.id.rb_auto_accept_order, "field 'rbAutoAcceptOrder'", RadioButton.class);
    target.rbAcceptOrder = Utils.findRequiredViewAsType(source, R.id.rb_accept_order, "field 'rbAcceptOrder'", RadioButton.class);
    target.rgAcceptOrder = Utils.findRequiredViewAsType(source, R.id.rg_accept_order, "field 'rgAcceptOrder'", RadioGroup.class);
    // For a view that is both a field and a click target, the view is found once, cast to Button
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.bt_risk_push, "field 'btRiskPush' and method 'onClick'");
    target.btRiskPush = Utils.castView(view, R.id.bt_risk_push, "field 'btRiskPush'", Button.class);
    viewRiskPush = view;
    // DebouncingOnClickListener filters rapid repeat clicks and calls doClick, which hands the
    // view to the activity's single onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_picture_choose, "field 'btPictureChoose' and method 'onClick'");
    target.btPictureChoose = Utils.castView(view, R.id.bt_picture_choose, "field 'btPictureChoose'", Button.class);
    viewPictureChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These radio buttons and the group are fields only. The activity attaches the group's change
    // listener itself in LoadSettings.
    target.rbXfeiTts = Utils.findRequiredViewAsType(source, R.id.rb_xfei_tts, "field 'rbXfeiTts'", RadioButton.class);
    target.rbBaiduTts = Utils.findRequiredViewAsType(source, R.id.rb_baidu_tts, "field 'rbBaiduTts'", RadioButton.class);
    target.rgTts = Utils.findRequiredViewAsType(source, R.id.rg_tts, "field 'rgTts'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.bt_save_h5, "field 'btSaveH5' and method 'onClick'");
    target.btSaveH5 = Utils.castView(view, R.id.bt_save_h5, "field 'btSaveH5'", Button.class);
    viewSaveH5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_install_apk_fail, "field 'btInstallApkFail' and method 'onClick'");
    target.btInstallApkFail = Utils.castView(view, R.id.bt_install_apk_fail, "field 'btInstallApkFail'", Button.class);
    viewInstallApkFail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_install_apk_success, "field 'btInstallApkSuccess' and method 'onClick'");
    target.btInstallApkSuccess = Utils.castView(view, R.id.bt_install_apk_success, "field 'btInstallApkSuccess'", Button.class);
    viewInstallApkSuccess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_vibrate_start, "field 'btVibrateStart' and method 'onClick'");
    target.btVibrateStart = Utils.castView(view, R.id.bt_vibrate_start, "field 'btVibrateStart'", Button.class);
    viewVibrateStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_vibrate_stop, "field 'btVibrateStop' and method 'onClick'");
    target.btVibrateStop = Utils.castView(view, R.id.bt_vibrate_stop, "field 'btVibrateStop'", Button.class);
    viewVibrateStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_photo_page, "field 'btPhotoPage' and method 'onClick'");
    target.btPhotoPage = Utils.castView(view, R.id.bt_photo_page, "field 'btPhotoPage'", Button.class);
    viewPhotoPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The checkbox is only a field, and the activity attaches its change listener in LoadSettings.
    target.checkFloatView = Utils.findRequiredViewAsType(source, R.id.check_float_view, "field 'checkFloatView'", CheckBox.class);
    // bt_save and bt_tts_test are bound for clicks only, with no field on the activity, so their
    // lookup descriptions mention just the method.
    view = Utils.findRequiredView(source, R.id.bt_save, "method 'onClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_tts_test, "method 'onClick'");
    viewTtsTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * May be called at most once. Overriding implementations must call this one, as CallSuper marks.
   */
  @Override
  @CallSuper
  public void unbind() {
    DebugFaceVerifyActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the activity fields are reset, so the local copy is used from
    // here on.
    this.target = null;

    // Nulls the activity's view fields so the activity no longer holds the views after unbinding.
    target.etName = null;
    target.etIdCard = null;
    target.etH5 = null;
    target.etVibrateTime = null;
    target.rbAutoAcceptOrder = null;
    target.rbAcceptOrder = null;
    target.rgAcceptOrder = null;
    target.btRiskPush = null;
    target.btPictureChoose = null;
    target.rbXfeiTts = null;
    target.rbBaiduTts = null;
    target.rgTts = null;
    target.btSaveH5 = null;
    target.btInstallApkFail = null;
    target.btInstallApkSuccess = null;
    target.btVibrateStart = null;
    target.btVibrateStop = null;
    target.btPhotoPage = null;
    target.checkFloatView = null;

    // Detaches each listener the constructor installed, including those on bt_save and
    // bt_tts_test, then drops the stored reference.
    viewRiskPush.setOnClickListener(null);
    viewRiskPush = null;
    viewPictureChoose.setOnClickListener(null);
    viewPictureChoose = null;
    viewSaveH5.setOnClickListener(null);
    viewSaveH5 = null;
    viewInstallApkFail.setOnClickListener(null);
    viewInstallApkFail = null;
    viewInstallApkSuccess.setOnClickListener(null);
    viewInstallApkSuccess = null;
    viewVibrateStart.setOnClickListener(null);
    viewVibrateStart = null;
    viewVibrateStop.setOnClickListener(null);
    viewVibrateStop = null;
    viewPhotoPage.setOnClickListener(null);
    viewPhotoPage = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewTtsTest.setOnClickListener(null);
    viewTtsTest = null;
  }
}
