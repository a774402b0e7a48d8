package com.zentafen.libs.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.ZentafenApplication;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机、格式化和提示相关的工具
 */
public class PhoneUtils {
    private static final String TAG = "PhoneUtils";

    /** 每完成这么多单提示一次评价 */
    public static int defaultOrderNumber = 5;

    private static final String COMPLETE_ORDER_PREFS = "complete_order";
    private static final String COMPLETE_ORDER_KEY = "complete_order_number";

    private static long lastClickTime = 0;
    private static PowerManager.WakeLock wakeLock;

    private static Context app() {
        return ZentafenApplication.getInstance();
    }

    /* ---------------- 判空、解析 ---------------- */

    /**
     * 任一参数为 null、空白或 "null" 时为 true
     */
    public static boolean isAnyEmpty(Object... values) {
        if (values == null) {
            return true;
        }
        for (Object value : values) {
            if (CommonUtil.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(Object[] values) {
        return isAnyEmpty(values);
    }

    /**
     * 任一参数为 null 或字符串 "null" 时为 true
     */
    public static boolean isAnyNullOrNullString(Object... values) {
        if (values == null) {
            return true;
        }
        for (Object value : values) {
            if (value == null || "null".equals(value.toString())) {
                return true;
            }
        }
        return false;
    }

    public static int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String readStream(InputStream in) {
        return CommonUtil.inputStream2String(in);
    }

    public static List<NameValuePair> buildNameValuePairs(Map<String, Object> params) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                list.add(new NameValuePair(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
            }
        }
        return list;
    }

    /**
     * 把 "k1=v1{separator}k2=v2" 转成 JSON
     */
    public static JSONObject parseQueryToJson(String str, String separator) throws JSONException {
        return CommonUtil.string2JSON(str, separator);
    }

    public static String[] splitLines(String text) {
        return text == null ? new String[0] : text.split("\r?\n");
    }

    /**
     * 在以 prefix 开头的行中取其后的值（去掉分隔符），没有时为 ""
     */
    public static String getValueByPrefix(String[] lines, String prefix) {
        if (lines != null) {
            for (String line : lines) {
                if (line != null && line.startsWith(prefix)) {
                    return line.substring(prefix.length()).replaceAll("^[\\s:：=]+", "").trim();
                }
            }
        }
        return "";
    }

    /**
     * 全角字符转半角
     */
    public static String toHalfWidth(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 中文标点换成英文标点
     */
    public static String normalizePunctuation(String input) {
        if (input == null) {
            return null;
        }
        return input.replace('\u3002', '.').replace('\u201c', '"').replace('\u201d', '"')
                .replace('\u2018', '\'').replace('\u2019', '\'').replace('\u3001', ',');
    }

    /* ---------------- 金额格式 ---------------- */

    public static String formatMoney(double amount) {
        return new DecimalFormat("#,##0.00").format(amount);
    }

    public static String formatGroupedMoney(double amount) {
        return formatMoney(amount);
    }

    public static String formatMoneyNoGroup(double amount) {
        return new DecimalFormat("0.00").format(amount);
    }

    public static String formatMoneyOneDecimal(double amount) {
        return new DecimalFormat("0.0").format(amount);
    }

    public static String formatAmount(double amount) {
        return formatMoneyNoGroup(amount);
    }

    /**
     * 整数金额不带小数，否则保留两位
     */
    public static String formatAmountIfNeeded(double amount) {
        if (amount == Math.rint(amount)) {
            return String.valueOf((long) amount);
        }
        return formatMoneyNoGroup(amount);
    }

    public static String formatAmount(String amount) {
        try {
            return formatAmount(Double.parseDouble(amount));
        } catch (Exception e) {
            return amount;
        }
    }

    public static String formatAmountIfNeeded(String amount) {
        try {
            return formatAmountIfNeeded(Double.parseDouble(amount));
        } catch (Exception e) {
            return amount;
        }
    }

    public static String formatNumber(double amount) {
        return new DecimalFormat("0.##").format(amount);
    }

    /**
     * a - b，按十进制精确计算
     */
    public static double subtractDecimal(String a, String b) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).doubleValue();
    }

    /**
     * 银行卡号每 4 位加一个空格
     */
    public static String formatCardNumber(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public static boolean isBankCardNumber(String number) {
        return CommonUtil.checkBankCard(number == null ? null : number.replace(" ", ""));
    }

    /* ---------------- 提示 ---------------- */

    public static void sendUmengEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void showToast(String msg) {
        showToast(app(), msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastById(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提示框，确定后若 finish 为 true 则关闭所在页面
     */
    public static void showFinishableDialog(final Context context, String msg, final boolean finish, String title) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finish && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }).show();
    }

    public static void showTimedDialog(Activity activity, String msg, long time) {
        CommonUtil.showToastDialog(activity, msg, time);
    }

    public static void showGpsDialog(Context context, String msg) {
        CommonUtil.showGpsDialog(context, msg);
    }

    public static boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean tooFast = now - lastClickTime < 800;
        lastClickTime = now;
        return tooFast;
    }

    /* ---------------- 系统 ---------------- */

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isGpsProviderEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isGpsEnabledBySettings(Context context) {
        int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
        return mode != Settings.Secure.LOCATION_MODE_OFF;
    }

    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean canResolveIntent(Context context, String action) {
        Intent intent = new Intent(action);
        if (Intent.ACTION_DIAL.equals(action)) {
            intent.setData(Uri.parse("tel:"));
        }
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }

    public static int getVersionCode() {
        return CommonUtil.getCurrentVersion();
    }

    public static String getAppVersionName() {
        return CommonUtil.getCurrentVersionName(app());
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int getDimenByName(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return getDimenByName("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getDimenByName("navigation_bar_height");
    }

    public static int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (app().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, app().getResources().getDisplayMetrics());
        }
        return 0;
    }

    private static ActivityManager.RunningTaskInfo topTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0);
    }

    /**
     * 栈顶页面的类名，取不到时为 ""
     */
    public static String getTopActivityName(Context context) {
        Activity top = ZentafenApplication.getTopActivity();
        if (top != null) {
            return top.getClass().getName();
        }
        ActivityManager.RunningTaskInfo task = topTask(context);
        return task == null || task.topActivity == null ? "" : task.topActivity.getClassName();
    }

    public static boolean isActivityTop(Context context, Class<?> cls) {
        return cls.getName().equals(getTopActivityName(context));
    }

    /**
     * 栈顶页面是否属于本应用
     */
    public static boolean isAppTopActivity(Context context) {
        ActivityManager.RunningTaskInfo task = topTask(context);
        if (task != null && task.topActivity != null) {
            return context.getPackageName().equals(task.topActivity.getPackageName());
        }
        return ZentafenApplication.getTopActivity() != null;
    }

    public static boolean isAppForeground(Context context) {
        return CommonUtil.isAction(context);
    }

    public static void acquireWakeLock(Context context) {
        CommonUtil.acquireWakeLock(context);
    }

    public static void releaseWakeLock() {
        CommonUtil.releaseWakeLock();
    }

    public static void vibrate(long millis) {
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    public static void vibratePattern(long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    public static void cancelVibrate() {
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /* ---------------- 本地数据 ---------------- */

    /**
     * 把 shared_prefs 中的文件复制到外部存储的 prefs 目录（日志上传用），然后清空并删除该文件。
     * 没有外部目录或文件时不复制，但仍清空。
     */
    public static void copySharedPrefs(String fileName) {
        File src = new File(app().getApplicationInfo().dataDir, "shared_prefs/" + fileName);
        File dir = app().getExternalFilesDir("prefs");
        if (src.exists() && dir != null) {
            try {
                dir.mkdirs();
                InputStream in = new FileInputStream(src);
                FileOutputStream out = new FileOutputStream(new File(dir, fileName));
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
            } catch (Exception e) {
                Logger.e(TAG, "copySharedPrefs: " + e.getMessage());
            }
        }
        app().getSharedPreferences(fileName.replaceAll("\\.xml$", ""), Context.MODE_PRIVATE).edit().clear().commit();
        src.delete();
    }

    public static void saveCompleteOrderNumber(Context context, int count) {
        context.getSharedPreferences(COMPLETE_ORDER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(COMPLETE_ORDER_KEY, String.valueOf(count)).commit();
    }

    public static String readCompleteOrderNumber(Context context) {
        return context.getSharedPreferences(COMPLETE_ORDER_PREFS, Context.MODE_PRIVATE).getString(COMPLETE_ORDER_KEY, "0");
    }

    /* ---------------- 离线计费 jar ---------------- */

    public static boolean isOfflineFeeJarDownloaded(int version) {
        return CommonUtil.checkFormulaVersion(version);
    }

    /** 下载失败、待重试的计费 jar 版本 */
    private static final java.util.Set<Integer> failedFeeVersions = new java.util.HashSet<Integer>();

    /**
     * 在后台线程下载该版本的计费 jar，失败的版本留待重试
     */
    public static void downloadOfflineFeeJar(final int version) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = CommonUtil.downLoadFormulaJar(version);
                synchronized (failedFeeVersions) {
                    if (ok) {
                        failedFeeVersions.remove(version);
                    } else {
                        failedFeeVersions.add(version);
                    }
                }
            }
        }).start();
    }

    /**
     * 重新下载之前下载失败、本地仍缺少的计费 jar
     */
    public static void downloadMissingOfflineFeeJars(Context context) {
        List<Integer> missing = new ArrayList<Integer>();
        synchronized (failedFeeVersions) {
            missing.addAll(failedFeeVersions);
        }
        for (int version : missing) {
            if (!isOfflineFeeJarDownloaded(version)) {
                downloadOfflineFeeJar(version);
            }
        }
    }
}
