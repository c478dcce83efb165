package onecity.ocecar.com.onecity_ecar.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import onecity.ocecar.com.onecity_ecar.comoon.DateUtils;

/**
 * Static helpers (hashing, input checks, dates) and, through getInstance, helpers that need a
 * Context.
 */
public class Utils {

    private static Utils utils;
    private final Context context;

    private static final String[] PROVINCES = {"11北京", "12天津", "13河北", "14山西", "15内蒙古", "21辽宁", "22吉林",
            "23黑龙江", "31上海", "32江苏", "33浙江", "34安徽", "35福建", "36江西", "37山东", "41河南", "42湖北", "43湖南",
            "44广东", "45广西", "46海南", "50重庆", "51四川", "52贵州", "53云南", "54西藏", "61陕西", "62甘肃", "63青海",
            "64宁夏", "65新疆", "71台湾", "81香港", "82澳门"};

    private Utils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Utils getInstance(Context context) {
        if (utils == null) {
            utils = new Utils(context);
        }
        return utils;
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String getMd5String(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hex MD5 of a file's bytes, "" if it cannot be read. */
    public static String digestFileContent(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static boolean isEmptyAndNull(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobileNO(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** Only digits or letters ("请输入数字或字母"). */
    public static boolean isPassWord(String s) {
        return s != null && s.matches("[0-9A-Za-z]+");
    }

    /** Only Chinese characters. */
    public static boolean checkNameChese(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5]+");
    }

    /** An 18-character resident ID: known province, real birth date, valid check character. */
    public static boolean isIdCardNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]") || getIdProvince(id) == null) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        f.setLenient(false);
        try {
            if (f.parse(id.substring(6, 14)).after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** Province named by the first two digits of an ID number, or null. */
    public static String getIdProvince(String id) {
        if (id != null && id.length() >= 2) {
            for (String p : PROVINCES) {
                if (p.startsWith(id.substring(0, 2))) {
                    return p.substring(2);
                }
            }
        }
        return null;
    }

    /** Seconds since the epoch as "yyyy-MM-dd HH:mm:ss". */
    public static String getDate(int sec) {
        return DateUtils.getDate(sec);
    }

    /** Date text in the given format to milliseconds since the epoch, "" if it does not parse. */
    public static String date2TimeStamp(String date, String format) {
        try {
            return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    /** Date text in the given format to seconds since the epoch, 0 if it does not parse. */
    public static int date3TimeStamp(String date, String format) {
        try {
            return (int) (new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Milliseconds (as text) to a date in the format, "yyyy-MM-dd HH:mm:ss" when it is null. */
    public static String timeStamp2Date(String millis, String format) {
        if (isEmptyAndNull(millis)) {
            return "";
        }
        if (isEmptyAndNull(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    public boolean isSeviceRun(String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Logged in while a user name is saved. */
    public boolean isLogin() {
        return !SaveUtil.getInstance(context).getString("userName").isEmpty();
    }

    public boolean isWifiAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public int dp2px(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public String getAppVersonName() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /** Empties the app's cache folder, sub-folders included. */
    public void RecursionDeleteFile() {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        file.delete();
    }
}
