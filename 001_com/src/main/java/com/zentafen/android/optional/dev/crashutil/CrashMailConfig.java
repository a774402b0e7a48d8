/*
 * Lazily created singleton holding crash-report mail settings in a private SharedPreferences file.
 * It stores the recipient address, whether crash reporting is on, and whether the app is the
 * driver build. Each setter commits at once. The password and SMTP host are fixed values and are
 * never read from preferences.
 */
package com.zentafen.android.optional.dev.crashutil;

import android.content.Context;
import android.content.SharedPreferences;

public class CrashMailConfig {
  private static CrashMailConfig instance = null;

  /**
   * Synchronized, so concurrent first calls create one instance. Only the first caller's context
   * opens the preferences.
   */
  public static synchronized CrashMailConfig getInstance(Context ctx) {
    if (instance == null) {
      instance = new CrashMailConfig(ctx);
    }
    return instance;
  }

  private SharedPreferences sp;
  private SharedPreferences.Editor editor;

  private CrashMailConfig(Context context) {
    this.sp = context.getSharedPreferences("com.zentafen.crash.handler",
        Context.MODE_PRIVATE);
    // One editor is kept and reused by every setter. Each setter calls commit, which writes
    // synchronously; its boolean result is ignored.
    this.editor = this.sp.edit();
  }

  public String getPasswd() {
    return "YOUR_SMTP_PASSWORD";
  }
  
  public String getEmail(){
    // Falls back to a built-in address until setEmail stores one.
    return sp.getString("email", "crash-report@mailhost.example");
  }
  
  public void setEmail(String email){
    editor.putString("email", email);
    editor.commit();
  }
  
  public void setEnableCrashReport(boolean enableCrashReport){
    editor.putBoolean("enableCrashReport", enableCrashReport);
    editor.commit();
  }
  
  public boolean isEnableCrashReport(){
    return sp.getBoolean("enableCrashReport", false);
  }
  
  public void setIsDriverApp(boolean driverApp){
    editor.putBoolean("driverApp", driverApp);
    editor.commit();
  }
  
  public boolean isDriverApp(){
    // Defaults to true, so an unset install reports as the driver app.
    return sp.getBoolean("driverApp", true);
  }

  public final static String SMTP = "smtp.mailhost.example";
}
