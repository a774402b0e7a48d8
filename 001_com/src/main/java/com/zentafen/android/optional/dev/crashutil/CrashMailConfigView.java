/*
 * A settings panel that inflates its own layout and binds two checkboxes and an address field to
 * the CrashMailConfig singleton. The Save button writes the field values back to preferences. The
 * test button saves as well, then sends a test crash mail with a thread dump on a background
 * thread and reports the result in a toast. The config fields are loaded and the buttons are wired
 * in onFinishInflate, not in the constructors.
 */
package com.zentafen.android.optional.dev.crashutil;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;

import java.util.Date;

public class CrashMailConfigView extends LinearLayout {

  private CheckBox checkBoxCrashMail;
  private CheckBox checkBoxDriverApp;
  private EditText emailAddressTxt;
  private CrashMailConfig mailConfigInstance;

  public CrashMailConfigView(Context context) {
    super(context);
    init(null, 0);
  }

  public CrashMailConfigView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public CrashMailConfigView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  /**
   * Inflates the layout with this view as the attached root, so its children become direct
   * children here and findViewById on this view can reach them.
   */
  private void init(AttributeSet attrs, int defStyle) {
    LayoutInflater.from(getContext()).inflate(
        R.layout.zentafen_util_crash_mail_config_view, this, true);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    this.checkBoxCrashMail = (CheckBox) this.findViewById(R.id.checkBoxCrashMail);
    this.checkBoxDriverApp = (CheckBox) this.findViewById(R.id.checkBoxDriverApp);
    this.emailAddressTxt = (EditText) this.findViewById(R.id.emailAddressTxt);
    // Skipped in the layout editor's preview mode, where preferences and click handlers are not
    // wanted; only the child views are looked up.
    if(!this.isInEditMode()){
      mailConfigInstance = CrashMailConfig.getInstance(getContext());
      this.loadConfigs();
      this.initButtonEvents();
    }
  }

  private void initButtonEvents() {
    Button buttonSave = (Button) this.findViewById(R.id.buttonSave);
    buttonSave.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        CrashMailConfigView.this.saveConfigs();
      }
    });

    Button sendEmailButton = (Button) this.findViewById(R.id.buttonTestSendMail);
    sendEmailButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // The send is moved off the UI thread because it does network work. mailTest then starts a
        // second thread of its own.
        new Thread() {
          @Override
          public void run() {
            CrashMailConfigView.this.mailTest();
          }
        }.start();
      }
    });
  }

  private void loadConfigs() {
    this.checkBoxCrashMail.setChecked(this.mailConfigInstance.isEnableCrashReport());
    this.checkBoxDriverApp.setChecked(this.mailConfigInstance.isDriverApp());;
    this.emailAddressTxt.setText(this.mailConfigInstance.getEmail());
  }
  
  /**
   * Each setter commits separately, so the three values are written in three commits.
   */
  private void saveConfigs(){
    this.mailConfigInstance.setEmail(this.emailAddressTxt.getText().toString());
    this.mailConfigInstance.setIsDriverApp(this.checkBoxDriverApp.isChecked());
    this.mailConfigInstance.setEnableCrashReport(this.checkBoxCrashMail.isChecked());
  }

  /**
   * Saves first so the check below sees what is on screen. If reporting is off, or the address or
   * password is empty, the method returns without sending and gives no feedback.
   */
  private void mailTest() {
    this.saveConfigs();
    final CrashMailConfig mailConfigInstance = CrashMailConfig.getInstance(this
        .getContext());
    if (mailConfigInstance.isEnableCrashReport()
        && mailConfigInstance.getEmail() != null
        && mailConfigInstance.getEmail().length() > 0
        && mailConfigInstance.getPasswd() != null
        && mailConfigInstance.getPasswd().length() > 0) {
      new Thread() {
        public void run() {
          // Mail is built with the configured recipient and a UTF-8 encoded display name. The
          // subject prefix depends on the driver-app flag. The body holds the current time and the
          // output of ThreadDumpBuilder.build.
          Mail m = new Mail("noreply@mailhost.example", mailConfigInstance.getPasswd());

          String[] toArr = { mailConfigInstance.getEmail() };
          m.setTo(toArr);
          String from = "\"" + Mail.encUTF8String("安卓崩溃通知 ")
              + "\" <noreply@mailhost.example>";
          m.setFrom(from);
          m.setSubject((mailConfigInstance.isDriverApp() ? "司机端" : "乘客端")
              + "安卓应用崩溃日志测试邮件");
          m.setBody("崩溃时间 " + new Date().toLocaleString() + "\n" + "空\n所有线程工作信息：\n"
              + ThreadDumpBuilder.build());
          // The host comes from the SMTP constant in CrashMailConfig. Debug output is turned on
          // for this test send.
          m.setHost(CrashMailConfig.SMTP);
          m.setDebuggable(true);

          try {
            // A true or false result is shown to the user as a toast. An exception is only logged,
            // and no toast appears.
            if (m.send()) {
              toastInMainThread("崩溃日志邮件发送成功");
            } else {
              toastInMainThread("崩溃日志邮件发送失败");
            }

          } catch (Exception e) {
            Log.e("MailApp", "Could not send email", e);
          }
        }
      }.start();

    }
  }

  /**
   * Despite the name, this runs on the calling worker thread. Looper.prepare gives that thread a
   * looper so the Toast can be made there, and Looper.loop then blocks the thread. If the thread
   * already has a looper, prepare throws and the exception is only printed.
   */
  private void toastInMainThread(final String msg) {
    try {
      Looper.prepare();
      Toast.makeText(this.getContext(), msg, Toast.LENGTH_LONG).show();
      Looper.loop();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
}
