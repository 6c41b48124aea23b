/*
 * Gathers static Android helpers for an SDK: input checks that report failures through ToastUtil,
 * channel and package queries, app and browser launching, clipboard access, process shutdown, and
 * bitmap conversion. Most helpers read the shared AwSDK.mApplication or AwSDK.mActivity, so those
 * must be set before they are called. The nested Empty class supplies the null-or-empty tests that
 * the other helpers use. Package.getAppMetaData picks a channel reader from a meta-data value and
 * falls back to plain manifest meta-data. The remaining methods stand alone and keep no state
 * between calls.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.beldano.sdk.AwSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.leon.channel.reader.ChannelReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

@SuppressWarnings("unused")
public class Kits {

    private static boolean copyFlag = false;

    /**
     * Returns true only for an 18-character string of 17 digits followed by a digit, x or X. For
     * example "11010119900307123X" passes, while a 17-character or 15-digit input fails. When
     * isShowToast is set, a null or empty input and a wrongly formed input each get their own
     * message.
     */
    public static boolean checkIdCard(String idCard, boolean isShowToast) {
        boolean success = false;
        if (Empty.check(idCard)) {
            if (isShowToast) {
                ToastUtil.toast(ResourceUtil.getString("aw_please_input_idcard_number"));
            }
        } else if (!idCard.matches("[0-9]{17}[0-9xX]")) {
            if (isShowToast) {
                ToastUtil.toast(ResourceUtil.getString("aw_please_input_idcard_number_correct"));
            }
        } else {
            success = true;
        }
        return success;
    }

    // 6位纯数字
    public static String createRandom6() {
        // nextInt(900000) yields 0..899999, and adding 100000 shifts this to 100000..999999. The
        // result therefore always has exactly six digits and never starts with 0.
        Random r = new Random();
        int tmp = r.nextInt(900000);
        tmp += 100000;
        return "" + tmp;
    }

    public static boolean isToday(Date date) {
        // Both dates are formatted as yyyy-MM-dd in the default time zone, so only the calendar
        // day is compared. Two times on the same local day match whatever their hour.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String checkDate = sdf.format(date);
        String today = sdf.format(new Date());
        return checkDate.equals(today);
    }

    /**
     * is the screen stat landscape screen.
     */
    public static boolean isLandscapeScreen(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Accepts only characters in U+4E00..U+9FA5. If the name contains a middle dot, it must
     * contain exactly one, with at least one such character on each side. A leading or trailing
     * dot, or two dots, fails, and so do letters, digits and spaces.
     */
    public static boolean checkName(String name) {
        boolean result;
        if (Empty.check(name)) {
            result = false;
        } else {
            if (name.contains("·")) {
                result = name.matches("^[\\u4e00-\\u9fa5]+[·][\\u4e00-\\u9fa5]+$");
            } else {
                result = name.matches("^[\\u4e00-\\u9fa5]+$");

            }
        }
        return result;
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is treated as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Replaces every "param=value" pair with "param=paramValue". For example, url "a?x=1&y=2" with
     * param "x" and paramValue "5" gives "a?x=5&y=2". The url is returned unchanged if either url
     * or param is null or empty, or if param does not occur.
     */
    public static String changeParamForKey(String url, String param, String paramValue) {
        String result = url;
        if (!Empty.check(url) && !Empty.check(param)) {
            // 获取“key=其他参数”这样的字符串
            String regStr = "(" + param + "=[^&]*)";
            // replaceAll treats param as a regular expression and paramValue as a replacement
            // string, so characters special to either are not taken literally.
            result = url.replaceAll(regStr, param + "=" + paramValue);
        }
        return result;
    }

    private static void finishAndRemoveTask(Context context) {//移除任务
        // AppTask and getAppTasks exist only from API 21, so older devices skip task removal.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return;
        try {
            // Each of this app's tasks that has a base component is finished and removed from
            // recents. Any exception from the loop is logged rather than thrown.
            for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                if (appTask.getTaskInfo().baseIntent.getComponent() != null) {
                    appTask.finishAndRemoveTask();//移除这个任务
                }
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * 移除任务并杀死当前应用的进程
     */
    public static void killProcessAndTask() {
        final Application application = AwSDK.mApplication;
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return;
        //杀死该应用进程
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (android.os.Process.myUid() == appProcess.uid) {
                Kits.finishAndRemoveTask(application);
                // Once the loop reaches the calling process itself, killProcess ends it, and no
                // later iteration runs.
                android.os.Process.killProcess(appProcess.pid);
            }
        }
    }

    /**
     * Only the length is checked, at least 11 characters. Digits are not enforced.
     */
    public static boolean checkPhone(String phone) {
        if (Empty.check(phone) || phone.length() < 11) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_phone"));
            return false;
        }
        return true;
    }

    public static boolean checkVerifyCode(String code) {
        if (Empty.check(code) || code.length() < 6) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_verify"));
            return false;
        }
        return true;
    }

    /**
     * Passwords must have 6 to 18 characters inclusive. For example, 5 or 19 characters fail and
     * show the same hint.
     */
    public static boolean checkPW(String pw) {
        if (Empty.check(pw) || pw.length() < 6 || pw.length() > 18) {
            ToastUtil.toast(ResourceUtil.getString("aw_hint_input_pw"));
            return false;
        }
        return true;
    }

    /**
     * The checks run in order: empty, then under 4 characters, then over 20, each with its own
     * message. Lengths 4..20 inclusive pass.
     */
    public static boolean checkAccountAlias(String alias) {
        if (Empty.check(alias)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_account_alias"));
            return false;
        }
        if (alias.length() < 4) {
            ToastUtil.toast(ResourceUtil.getString("aw_alias_length_hint"));
            return false;
        }
        if (alias.length() > 20) {
            ToastUtil.toast(ResourceUtil.getString("aw_alias_length_hint_max"));
            return false;
        }
        return true;
    }

    /**
     * Overloads are chosen by the argument's static type. A String held in an Object variable goes
     * to check(Object), which tests only for null, so an empty string there counts as non-empty.
     */
    public static class Empty {

        /**
         * 判断字符串是否为空
         *
         * @param str 字符串
         * @return true/false
         */
        public static boolean check(String str) {
            return null == str || "".equals(str);
        }

        /**
         * 判断对象是否为空
         *
         * @param object 对象
         * @return true/false
         */
        public static boolean check(Object object) {
            return null == object;
        }

        /**
         * 判断集合是否为空
         * 只检查集合集中是否存在元素
         *
         * @param list 集合
         * @return true/false
         */
        public static boolean check(List list) {
            return null == list || list.isEmpty();
        }

        /**
         * 判断集合是否为空
         * 只检查集合集中是否存在元素
         *
         * @param list 集合
         * @return true/false
         */
        public static boolean check(Set list) {
            return null == list || list.isEmpty();
        }

        /**
         * 判断数组是否为空
         * 只检查集合集中是否存在元素
         *
         * @param list 数组
         * @return true/false
         */
        public static boolean check(Object[] list) {
            return null == list || list.length == 0;
        }

        /**
         * 判断 字节数组是否为空
         *
         * @param bytes 数组
         * @return true/false
         */
        public static boolean check(byte[] bytes) {
            return null == bytes || bytes.length == 0;
        }

        /**
         * Unlike TextUtils.isDigitsOnly, which returns true for "", this returns false for null
         * and empty strings.
         */
        public static boolean isDigitsOnly(String str) {
            return null != str && !"".equals(str) && TextUtils.isDigitsOnly(str);
        }

        /**
         * 只判断Map集合是否有元素
         *
         * @param map map
         * @return true/false
         */
        public static boolean check(Map map) {
            return null == map || map.isEmpty();
        }

    }

    public static class Package {

        /**
         * 获取 meta-data 值或渠道号
         */
        public static String getAppMetaData(String key) {
            Application context = AwSDK.mApplication;
            if (context == null || TextUtils.isEmpty(key)) {
                return "";
            }
            String resultData = "";
            if (key.equals("AW_CHANNEL_ID")) {
                // 广点通获取渠道号为空时采用默认渠道号获取
                switch (getAppMetaData("AW_SDK_CHANNEL_TYPE")) {
                    case "tencent":
                        //file位置：应用的源APK
                        File file = new File(getApkPath(context));
                        String channelId = Package.getChannel(file);
                        LogTool.d("广点通channelId ：" + channelId);
                        if (!Kits.Empty.check(channelId)) {
                            return channelId;
                        }
                        break;
                    case "toutiao":
                        channelId = HumeSDK.getChannel(context);
                        LogTool.d("头条channelId ：" + channelId + " version:" + HumeSDK.getVersion());
                        if (!Kits.Empty.check(channelId)) {
                            return channelId;
                        }
                        break;
                    case "kuaishou":
                        channelId = TurboHelper.getChannel(context);
                        LogTool.d("快手channelId ：" + channelId);
                        if (!Kits.Empty.check(channelId)) {
                            return channelId;
                        }
                        break;
                    default:
                        break;
                }
            }
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        // metaData.get returns Object, so Empty.check here is the null-only
                        // overload. Non-string values such as integers are turned into text by
                        // String.valueOf.
                        if (metaData.containsKey(key) && !Empty.check(metaData.get(key))) {
                            return String.valueOf(metaData.get(key));
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogTool.e(e);
            }
            return resultData;
        }

        /**
         * 获取当前应用的apk文件的路径
         */
        private static String getApkPath(Context context) {
            String apkPath = null;
            if (context == null) {
                return apkPath;
            } else {
                try {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    if (applicationInfo == null) {
                        return apkPath;
                    } else {
                        //获取当前apk文件的路径
                        return applicationInfo.sourceDir;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return apkPath;
        }

        /**
         * <ol>获取 channel 兼容V1 V2</ol>
         * <ol>Channel file</ol>
         */
        public static String getChannel(File file) {
            String v2 = ChannelReader.getChannelByV2(file);
            return null != v2 ? v2 : ChannelReader.getChannelByV1(file);
        }

        /**
         * Makes a linear scan of the installed package list for an exact package-name match. A
         * null or empty pkgName returns false without querying.
         */
        public static boolean isApplicationInstall(Activity activity, String pkgName) {
            boolean isInstall = false;
            if (Empty.check(pkgName)) {
                return false;
            }
            List<PackageInfo> packageInfos = activity.getPackageManager()
                    .getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals(pkgName)) {
                    isInstall = true;
                    break;
                }
            }
            return isInstall;
        }

        /**
         * Looks for one fixed package name among the installed packages. The missing-app message
         * appears only when isLogin is false, so login flows can check quietly.
         */
        public static boolean isWXInstalled(boolean isLogin) {
            // 获取安装的所有应用包
            PackageManager packageManager = AwSDK.mApplication.getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            boolean isWxAppInstalled = false;
            for (int i = 0; i < packageInfoList.size(); i++) {
                String packageName = packageInfoList.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    isWxAppInstalled = true;
                    break;
                }
            }
            if (!isLogin && !isWxAppInstalled) {
                ToastUtil.toast(ResourceUtil.getString("aw_no_install_wechat_hint"));
            }
            return isWxAppInstalled;
        }

        /**
         * Tests installation by asking whether any activity resolves a VIEW intent for a fixed URI
         * scheme. A null ComponentName means no handler exists.
         */
        public static boolean isAliPayInstalled(boolean isLogin) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            intent.setData(uri);
            ComponentName componentName = intent.resolveActivity(AwSDK.mApplication.getPackageManager());
            //为空说明系统中不存在这个activity
            if (componentName != null) {
                return true;
            } else {
                if (!isLogin) {
                    ToastUtil.toast(ResourceUtil.getString("aw_no_install_alipay_hint"));
                }
                return false;
            }

        }

        /**
         * Depends on AwSDK.mActivity. It returns "" when that activity is null or the package
         * lookup fails.
         */
        public static String getVersionName() {
            Activity activity = AwSDK.mActivity;
            if (null == activity) {
                LogTool.d("getVersionName: AwSDK.mActivity is null");
                return "";
            }

            PackageManager packageManager = activity.getPackageManager();
            // getPackageName()是当前应用的包名，0代表是获取版本信息
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
            LogTool.d("getVersionName: packageInfo is null");
            return "";
        }

        /**
         * Returns 0 when AwSDK.mActivity is null or the package lookup fails, so 0 never means a
         * real version here.
         */
        public static int getVersionCode() {
            Activity activity = AwSDK.mActivity;
            if (null == activity) {
                return 0;
            }
            PackageManager packageManager = activity.getPackageManager();
            // getPackageName()是当前应用的包名，0代表是获取版本信息
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return packageInfo != null ? packageInfo.versionCode : 0;
        }

        /**
         * Finds the running process whose pid equals this process's pid and returns its name.
         * Returns null if the context is null or no entry matches.
         */
        public static String getProcessName(Context context) {
            if (context == null) return null;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
            return null;
        }
    }

    public static class App {

        public static void copyClipboard(Activity activity, String text) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", text));
        }

        public static void openBrowser(Activity activity, String url) {
            try {
                Intent checkIntent = activity.getIntent();
                PackageManager checkPm = activity.getPackageManager();
                ComponentName checkCn = checkIntent.resolveActivity(checkPm);
                if (checkCn != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                } else {
                    ToastUtil.toast(ResourceUtil.getString("aw_phone_no_browser"));
                }
            } catch (Exception e) {
                ToastUtil.toast(ResourceUtil.getString("aw_open_browser_fail"));
            }
        }

        /**
         * Reads only the first clip item. coerceToText turns URI or intent items into text. Each
         * missing piece along the way yields "" rather than null.
         */
        public static String getClipboardContent(Context context) {
            String content = "";
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return content;
            }
            ClipData clipData = cm.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() <= 0) {
                return content;
            }
            ClipData.Item item = clipData.getItemAt(0);
            if (item == null) {
                return content;
            }
            CharSequence cs = item.coerceToText(context);
            if (cs == null) {
                return content;
            }
            return cs.toString();
        }

        /**
         * 启动app通过包名 未安装就跳默认浏览器
         */
        public static void startApplication(Activity context, String pkgName, String deepLink) {
            if (Package.isApplicationInstall(context, pkgName)) {
                try {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                    context.startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    openBrowser(context, deepLink);
                }
            } else {
                openBrowser(context, deepLink);
            }
        }

        /**
         * Launches an explicit launcher component in a new task. If the package is missing, a
         * message is assembled from two resource strings around appName.
         */
        public static void startApplication(Activity act, String packageName, String className, String appName) {
            boolean installed = Package.isApplicationInstall(act, packageName);

            if (installed) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
                act.startActivity(intent);
            } else {
                ToastUtil.toast(ResourceUtil.getString("aw_you_no_install") + appName + "，" + ResourceUtil.getString("aw_please_install"));
            }
        }
    }

    /**
     * Orders keys by String.compareTo, which is lexicographic by UTF-16 code unit. For example,
     * "B" sorts before "a".
     */
    public static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    /**
     * Returns null, not an empty map, for null or empty input. Otherwise it returns a TreeMap copy
     * whose iteration follows key order; for example, keys b, a iterate as a, b.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        Map<String, String> sortedMap = new TreeMap<>(new MapKeyComparator());
        sortedMap.putAll(oriMap);
        return sortedMap;
    }

    /**
     * Encodes the bitmap as JPEG and re-encodes at lower quality in steps of 10 while the output
     * is over 700 KB. It then decodes the final bytes into a new Bitmap.
     */
    public static Bitmap compressBitMap(Bitmap bit) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division makes the limit 716799 bytes. For example, 716800 bytes gives 700,
        // which is not greater than 700, so the loop stops.
        while (baos.toByteArray().length / 1024 > 700) {
            LogTool.e("图片大小：" + baos.toByteArray().length / 1024);
            baos.reset();
            bit.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream bits = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(bits, null, null);
    }

    /**
     * Returns null for a malformed URL, an I/O failure, or undecodable data. It opens a network
     * connection on the calling thread, and Android rejects network use on the main thread.
     */
    public static Bitmap urlToBitmap(String src) {
        Bitmap bitmap = null;
        URL url = null;
        try {
            url = new URL(src);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bitmap;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }

        return bitmap;
    }

    public static boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Copies raw pixel bytes with no header, width or format, so rebuilding a bitmap needs those
     * values from elsewhere. The array size equals getByteCount.
     */
    public static byte[] bmpToByteArray(Bitmap bmp) {
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * Produces a PNG-encoded byte array, which unlike bmpToByteArray can be decoded by
     * BitmapFactory without extra metadata.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
