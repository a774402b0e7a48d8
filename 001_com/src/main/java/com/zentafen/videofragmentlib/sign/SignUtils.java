/*
 * Static helpers for HMAC-SHA256 signing with lowercase hex output, for formatting second counts
 * as clock strings, and for checking whether a package name is installed. The methods share no
 * state.
 */
package com.zentafen.videofragmentlib.sign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {

    public static String sign(String signKey, String data) {
        return hmacHex(signKey, data, "HmacSHA256");
    }

    /**
     * Encoding, key and algorithm errors are rethrown unchecked, so callers see a
     * RuntimeException.
     */
    private static String hmacHex(String key, String data, String algorithm) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(keySpec);
            byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
            byte[] hexChars = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            byte[] hex = new byte[digest.length * 2];
            for (int i = 0; i < digest.length; ++i) {
                // Masking with 255 turns a signed byte into 0..255; byte -85 becomes 171, giving
                // 'a' from the high nibble 10 and 'b' from the low nibble 11. A 32-byte SHA-256
                // result yields 64 characters.
                int value = digest[i] & 255;
                hex[i * 2] = hexChars[value >>> 4];
                hex[i * 2 + 1] = hexChars[value & 15];
            }

            return new String(hex);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 将秒数格式化为 mm:ss 或 hh:mm:ss
     *
     * @param duration 时长（秒）
     * @return 格式化后的时长
     */
    public static String formatDuration(int duration) {
        if (duration <= 0) {
            return "00:00";

        }
        // Under an hour, 125 gives min 2 and sec 5, so "02:05".
        int min = duration / 60;
        if (min < 60) {
            int sec = duration % 60;
            return twoDigits(min) + ":" + twoDigits(sec);
        } else {
            // From an hour up, 3725 gives min 62, hour 1, then min 2 and sec 5, so "01:02:05";
            // 360000 seconds or more reaches hour 100 and is capped.
            int hour = min / 60;
            if (hour > 99) {
                return "99:59:59";
            }
            min = min % 60;
            int sec = duration - hour * 3600 - min * 60;
            return twoDigits(hour) + ":"
                    + twoDigits(min) + ":" + twoDigits(sec);
        }
    }

    public static String twoDigits(int n) {
        return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : n + "";
    }

    public static boolean isAppInstalled(Context context, String uri){
        if(uri == null || uri.isEmpty()){
            return false;
        }

        PackageManager pm = context.getPackageManager();
        // Compares the name with each installed package, returning false for a null or empty name
        // or an empty package list.
        List<PackageInfo> infoList = pm.getInstalledPackages(0);
        if(infoList == null || infoList.isEmpty()){
            return false;
        }
        for(int i = 0; i < infoList.size();i++){
            String pn = infoList.get(i).packageName;
            if(uri.equals(pn)){
                return true;
            }
        }
        return false;
    }
}
