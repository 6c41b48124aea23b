/*
 * Shows an app update prompt from a version-check result. On confirm it either opens the update
 * URL in a browser or, once storage permission is granted, downloads the APK through
 * DownloadManager and passes a complete file to InstallApkUtil. The download callback stores the
 * latest ProgressBean. A task scheduled once per second reads it, posts bar, size and speed
 * updates to the main looper, and restarts the download after five stalled ticks in a row. Static
 * flags record whether the check has run and whether the dialog is open. Dismissing the dialog
 * stops the download and the timer and chains to the next pending dialog or the notice.
 */
package com.beldano.sdk.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.download.DownloadDbHelper;
import com.beldano.sdk.util.download.DownloadManager;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.sdk.request.SdkRequests;

public class VersionUpdateDialog {

    /**
     * When true, no local apkName or file is derived. Confirming without a finished local package
     * then opens the URL in a browser.
     */
    public static boolean IS_JUMP_BROWSER = true;
    /**
     * Set by the first startCheckVersion call, so later calls skip the request and go straight to
     * the notice.
     */
    public static volatile boolean IS_EXE;
    public static volatile boolean IS_SHOW;

    /**
     * One day in seconds, matching the seconds-based timestamps compared in exeShow.
     */
    private static final long A_DAY_TIME = 24 * 60 * 60;
    private static final String GO_DOWNLOAD = ResourceUtil.getString("aw_promptly_update");
    private static final String CONTINUE_DOWNLOAD = ResourceUtil.getString("aw_continue_update");
    private static final String GO_INSTALL = ResourceUtil.getString("aw_go_install");

    private BaseDialog dialog;

    private DownloadManager manager;
    public static boolean isShowService;

    private ProgressBean mProgressBean;
    private String updateUrl, apkName, installPath;
    private File file;
    private ScheduledFuture<?> speedScheduledFuture;
    /**
     * Megabytes downloaded at the previous tick. Speed is the difference, and with ticks one
     * second apart it reads as MB per second.
     */
    private volatile double oldProgressMB;

    private LinearLayout layoutButton;
    private RelativeLayout layoutPercent;
    private TextView tvSpeed, tvPercent, tvUpdate;
    private ProgressBar pbDownload;
    /**
     * When true, the next tick leaves the speed text unchanged. It is set by a first-local
     * progress report, or when the button text is changed to anything other than GO_DOWNLOAD.
     */
    private boolean isFirstLocal;

    private void exeShow(CheckVersionBean.DataBean bean) {
        dismiss();

        updateUrl = bean.update_url;
        String versionName = bean.version_name;
        if (Kits.Empty.check(updateUrl)) {
            LogTool.e("updateUrl is null !!!");
            return;
        }
        long lastShowVersionTime = MMKVUtils.getLastShowVersionDialogTime();
        long nowShowTime = System.currentTimeMillis() / 1000;
        // Example: notice_mode 3, last shown at 1000 s, now 200000 s. Since 1000 + 3 × 86400 =
        // 260200 > 200000, the prompt is skipped and the notice is shown instead. A notice_mode of
        // 0, or no recorded time, always shows the prompt.
        if (bean.notice_mode > 0 && lastShowVersionTime > 0 && (lastShowVersionTime + (bean.notice_mode * A_DAY_TIME) > nowShowTime)) {
            LogTool.e("更新提醒策略，不在提醒时间内");
            NoticeDialog.sdkStartNotice();
            return;
        }
        IS_SHOW = true;
        MMKVUtils.saveEventData("app_update_show");
        // The time is saved only once the prompt will really appear, so the next throttle window
        // starts from this showing.
        MMKVUtils.resetShowVersionDialogTime(nowShowTime);
        Activity activity = AwSDK.mActivity;
        dialog = new BaseDialog.Builder(activity, "aw_dialog_version_update", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 400 : 340)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_update"), (view -> {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    MMKVUtils.saveEventData("app_update_start");
                    // The database is checked again because a download may have finished since the
                    // dialog opened.
                    refreshInstallPath();

                    // The browser opens only when there is no complete local package. Otherwise
                    // startDownload runs, and it installs an intact recorded package directly.
                    if (Kits.Empty.check(installPath) && IS_JUMP_BROWSER) {
                        Kits.App.openBrowser(activity, bean.update_url);
                    } else {
                        checkPermissions();
                    }
                }))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), (view -> {
                    MMKVUtils.saveEventData("app_update_cancel");
                    dismiss();
                }))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_hint_msg"), (view -> {
                    MMKVUtils.saveEventData("app_update_click_show_msg");
                    new ShowHintMsgDialog().show();
                }))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_start_consult"), (view -> {
                    MMKVUtils.saveEventData("app_update_click_start_consult");
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        new ServiceDialog().show(activity);
                    }
                }))
                .build();
        dialog.show();
        // Back is consumed, so the dialog closes only through cancel, which is hidden when
        // update_type is 2, or through dismiss.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        // Every dismissal, including cancel, shows one follow-up dialog, in priority order. It
        // then stops any running download and the speed timer.
        dialog.setOnDismissListener((dialogInterface) -> {
            IS_SHOW = false;
            if (AuthNameDialog.IS_WAIT_SHOW) {
                new AuthNameDialog().showDialog(null, false, "", false);
            } else if (IndulgeHintDialog.IS_WAIT_SHOW) {
                IndulgeHintDialog.show("");
            } else {//默认弹公告
                NoticeDialog.sdkStartNotice();
            }
            if (manager != null)
                manager.cancel();
            cancelSpeedScheduled();
        });
        ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_title"))).setText(ResourceUtil.getString("aw_find_new_version") + "：v" + versionName);
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"))).setText(bean.update_info);
        dialog.findViewById(ResourceUtil.getId(activity, "tv_cancel")).setVisibility(bean.update_type == 2 ? View.GONE : View.VISIBLE);//2不可跳过
        layoutButton = dialog.findViewById(ResourceUtil.getId(activity, "layout_button"));
        layoutPercent = dialog.findViewById(ResourceUtil.getId(activity, "layout_percent"));
        dialog.findViewById(ResourceUtil.getId(activity, "layout_service")).setVisibility(isShowService ? View.VISIBLE : View.GONE);
        tvSpeed = dialog.findViewById(ResourceUtil.getId(activity, "tv_speed"));
        tvPercent = dialog.findViewById(ResourceUtil.getId(activity, "tv_percent"));
        pbDownload = dialog.findViewById(ResourceUtil.getId(activity, "pb_download"));
        tvUpdate = dialog.findViewById(ResourceUtil.getId(activity, "tv_update"));
        //app内默认路径为 .../awsdk/download，生成不变的apk名称
        if (!IS_JUMP_BROWSER) {
            String[] content = updateUrl.split("/");
            // Example: a URL ending in "game.v1.apk" with version 2.0 gives "game_2.0.apk". This
            // is the text before the first dot of the last path segment, plus the version. The
            // stable name lets the download database find earlier downloads of the same version.
            apkName = content[content.length - 1].split("\\.")[0] + "_" + versionName + ".apk";
            file = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", apkName);
            if (file.exists() || file.isFile()) {
                setUpdateText(CONTINUE_DOWNLOAD);
            }
        }

        // The final button text depends only on whether a complete, intact package is recorded.
        refreshInstallPath();
        if (Kits.Empty.check(installPath)) {//没有本地下载的包，去下载
            setUpdateText(GO_DOWNLOAD);
        } else {//本地有下载的包，去安装
            setUpdateText(GO_INSTALL);
        }

    }

    //申请存储权限，通过后开始下载
    private void checkPermissions() {
        // Any granted callback starts the download, whatever the value of all. A denial only shows
        // a toast.
        XXPermissions.with(AwSDK.mActivity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        startDownload();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        ToastUtil.toast(ResourceUtil.getString("aw_no_permission_hint"));
                    }
                });
    }

    private void startDownload() {
        // Any timer from an earlier attempt is cancelled first, so only one speed task ticks at a
        // time.
        cancelSpeedScheduled();
        Activity activity = AwSDK.mActivity;
        if (!Kits.isNetConnected(activity)) {
            ToastUtil.toast(ResourceUtil.getString("aw_net_fail_hint"));
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_storeage_hint"));
            return;
        }
        // An intact recorded package is installed instead of downloaded again. A damaged one is
        // forgotten and the button reverts to the download text.
        if (!Kits.Empty.check(installPath)) {
            if (InstallApkUtil.apkIsIntact(activity, installPath)) {
                InstallApkUtil.checkPermission(activity, installPath);
                return;
            } else {
                setUpdateText(GO_DOWNLOAD);
                installPath = "";
            }
        }
        showPercent();
        manager = new DownloadManager(activity, new DownloadManager.HttpDownLoad() {

            @Override
            public void onError(Throwable t, int errorCode) {
                LogTool.e(t);
                installPath = "";
                hintPercent();
                setUpdateText(CONTINUE_DOWNLOAD);
                ToastUtil.toast(ResourceUtil.getString("aw_install_fail_reinstall_hint"));
            }

            @Override
            public void onProgress(ProgressBean progressBean) {
                // Any progress report means the file is still incomplete, so no install path
                // applies.
                installPath = "";
                mProgressBean = progressBean;
                if (mProgressBean.isFirstLocal) {//测速时忽略第一次不准
                    isFirstLocal = true;
                }
            }

            @Override
            public void onSuccess(ProgressBean progressBean) {
                LogTool.e(FastJsonUtils.toJson(progressBean));
                hintPercent();
                // The finished file is checked before install is offered. A file that fails the
                // check resets the button to the download text.
                if (InstallApkUtil.apkIsIntact(activity, progressBean.getPath())) {
                    setUpdateText(GO_INSTALL);
                    installPath = progressBean.getPath();
                    InstallApkUtil.checkPermission(activity, installPath);
                } else {
                    setUpdateText(GO_DOWNLOAD);
                    ToastUtil.toast(ResourceUtil.getString("aw_apk_fail_hint"));
                }
            }
        });

        // The task runs on the scheduled executor, and its text updates are posted to the main
        // looper.
        speedScheduledFuture = AppExecutors.getInstance().scheduledExecutor()
                .scheduleWithFixedDelay(() -> {
                    // Before the first progress callback there is no bean. Each such tick counts
                    // as stalled, so five of them in a row restart the download.
                    if (mProgressBean == null) {
                        count++;
                        LogTool.e("mProgressBean is null!!!");
                        MainLooper.getInstance().post(() -> {
                            if (tvSpeed != null) tvSpeed.setText("0M/S");
                            reConnect();
                        });
                        return;
                    }

                    long progress = mProgressBean.getProgress();
                    double size = mProgressBean.getSize();

                    // Example: 5,242,880 of 20,971,520 bytes gives 25 percent, about 5 MB of 20
                    // MB.
                    int percent = (int) ((double) progress / size * 100);
                    if (pbDownload != null)
                        pbDownload.setProgress(percent);

                    double progressMB = BigDecimalUtil.div((double) progress, 1024 * 1024, 2);//M
                    double sizeMB = BigDecimalUtil.div(size, 1024 * 1024, 2);//M
                    double speed = BigDecimalUtil.subDouble(progressMB, oldProgressMB);
                    MainLooper.getInstance().post(() -> {

                        if (tvPercent != null) tvPercent.setText(progressMB + "M/" + sizeMB + "M");

                        LogTool.w("当前每秒下载速度：" + speed + "M/S");
                        if (tvSpeed != null && !isFirstLocal)
                            tvSpeed.setText(speed + "M/S");
                        // The suppressed speed covers a single tick only.
                        isFirstLocal = false;
                        oldProgressMB = progressMB;
                        // A zero difference counts as a stalled second, and any movement resets
                        // the streak.
                        if (speed == 0) {
                            count++;
                        } else {
                            count = 0;
                        }
                        reConnect();
                    });

                }, 1, 1, TimeUnit.SECONDS);
        exeDownLoad();
    }

    /**
     * Counts consecutive stalled ticks. It is reset by exeDownLoad and by any tick with a nonzero
     * speed.
     */
    private volatile int count;

    private void reConnect() {
        // With a one-second delay between ticks, this means about five seconds without progress.
        if (count >= 5) {
            LogTool.e("连续5秒下载进度为0，重连");
            exeDownLoad();
        }
    }

    private void exeDownLoad() {
        // The stall count and speed baseline are reset so that a restarted download begins from
        // zero and is not retried again at once.
        count = 0;
        oldProgressMB = 0;
        // Both the timer and the manager must exist. After cancelSpeedScheduled has cleared the
        // timer, this does nothing.
        if (speedScheduledFuture != null && manager != null)
            manager.downloadGet(updateUrl, file, 0);
    }

    private void showPercent() {
        if (layoutButton != null)
            layoutButton.setVisibility(View.GONE);
        if (layoutPercent != null)
            layoutPercent.setVisibility(View.VISIBLE);
        resPercent();
    }

    private void resPercent() {
        if (tvSpeed != null)
            tvSpeed.setText("0M/S");
        if (tvPercent != null)
            tvPercent.setText("");
        if (pbDownload != null)
            pbDownload.setProgress(0);

    }

    /**
     * Returns to the button row, stops the timer and clears the progress views. It runs after both
     * errors and successful downloads.
     */
    public void hintPercent() {
        if (layoutButton != null)
            layoutButton.setVisibility(View.VISIBLE);
        if (layoutPercent != null)
            layoutPercent.setVisibility(View.GONE);
        cancelSpeedScheduled();
        resPercent();
    }

    private void dismiss() {
        IS_SHOW = false;
        if (dialog != null)
            dialog.dismiss();
    }

    public void cancelSpeedScheduled() {
        if (speedScheduledFuture != null) {
            // cancel(true) may interrupt a tick that is running. Nulling the field disables
            // exeDownLoad until a new timer is scheduled.
            speedScheduledFuture.cancel(true);
            speedScheduledFuture = null;
        }
    }

    private void refreshInstallPath() {
        // apkName is set only when IS_JUMP_BROWSER is false. Without it, installPath is left
        // unchanged.
        if (Kits.Empty.check(apkName)) return;
        Activity activity = AwSDK.mActivity;
        DownloadDbHelper helper = new DownloadDbHelper(activity);
        ProgressBean progressBean = helper.findProgressByFileName(apkName);
        // A package counts as complete only when its recorded size is nonzero and equals its
        // progress, and the file also passes apkIsIntact. Otherwise the path is cleared.
        if (progressBean != null && progressBean.getSize() != 0 && progressBean.getSize() == progressBean.getProgress()) {
            if (InstallApkUtil.apkIsIntact(activity, progressBean.getPath())) {
                installPath = progressBean.getPath();
                return;
            }
        }
        installPath = "";
    }

    public static void show(CheckVersionBean.DataBean bean) {
        new VersionUpdateDialog().exeShow(bean);
    }

    public static void startCheckVersion() {
        LogTool.e("startCheckVersion");
        // Only the first call sends the version request. Every later call shows the notice
        // directly.
        if (!IS_EXE) {
            IS_EXE = true;
            SdkRequests.checkVersion2();
        } else {
            NoticeDialog.sdkStartNotice();
        }
    }

    public void setUpdateText(String text) {
        // Any text other than GO_DOWNLOAD sets the flag, so the speed text is not updated on the
        // next tick.
        isFirstLocal = !text.equals(GO_DOWNLOAD);
        if (tvUpdate != null)
            tvUpdate.setText(text);
    }
}
