/*
 * Shows a queue of server-supplied notices one at a time, once both the SDK-ready flag and the
 * entered-game flag are set. gameStartNotice and sdkStartNotice each set their flag and call
 * startNotice, which goes on only when both are true; it then refreshes ranking, opens the mini
 * game, or hands off to SdkRequests.queryNoticeAndShow. show(count) picks the entry at that index
 * of the static noticeList, skips entries it cannot show, holds back while other dialogs are up,
 * and builds a fresh instance to run exeShow. The shared static mCount moves forward as each
 * notice is skipped or closed, and closing usually calls show(mCount) to chain to the next entry.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.Date;
import java.util.List;

import app.sdk.request.SdkRequests;

public class NoticeDialog {
    /**
     * Set by gameStartNotice; an empty ROLE_ID makes checkHasMiniGame false.
     */
    public static String SERVER_ID = "";
    public static String ROLE_ID = "";
    /**
     * startNotice needs this and Constants.IS_ENTER_GAME_MAIN both true, so the two entry points
     * can arrive in either order and only the later one gets past the gate.
     */
    public static volatile boolean SDK_IS_READY = false;
    /**
     * Set when show is held back because the auth-name dialog is showing or waiting to show, and
     * cleared when a notice reaches exeShow.
     */
    public static volatile boolean IS_WAIT_SHOW = false;
    public static volatile boolean IS_EXE = false;
    /**
     * Read when the instance is created, so each notice uses whatever activity AwSDK holds at that
     * moment.
     */
    private final Activity activity = AwSDK.mActivity;
    private static volatile boolean isCommon = false;
    private static volatile boolean isPic = false;
    private static String pic = null;
    public static List<NoticeBean.DataBean> noticeList = null;
    /**
     * Index into noticeList of the next notice; skips, closes and link taps all advance it.
     */
    public static int mCount = 0;
    private static NoticeBean.DataBean mDataBean = null;
    private BaseDialog noticeDialog = null;
    private boolean isShowCheckbox = false;
    private ImageView ivSelect = null;

    private void dismiss() {
        if (noticeDialog != null)
            noticeDialog.dismiss();
    }

    public static void gameStartNotice(String serverId, String roleId) {
        NoticeDialog.SERVER_ID = serverId;
        NoticeDialog.ROLE_ID = roleId;
        Constants.IS_ENTER_GAME_MAIN = true;
        startNotice();
    }

    public static void sdkStartNotice() {
        NoticeDialog.SDK_IS_READY = true;
        startNotice();
    }

    public static void show(int count) {
        // Out-of-range or empty input returns quietly, e.g. with three notices, count 3 returns
        // with nothing shown.
        if (count < 0)
            return;
        if (Kits.Empty.check(noticeList))
            return;
        if (noticeList.size() <= count)
            return;

        mDataBean = noticeList.get(count);
        if (mDataBean == null)
            return;


        String type = mDataBean.type;
        // IMAGE and ACT are picture notices, while COMMON and CLOSESERVER are text notices; any
        // other type returns without advancing mCount.
        isPic = type.equals("IMAGE") || type.equals("ACT");
        if (isPic || type.equals("COMMON") || type.equals("CLOSESERVER")) {
            pic = mDataBean.pic;
            // A picture notice with no image URL is skipped by recursing on the next index, e.g.
            // empty pictures at 0 and 1 lead on to show(2).
            if (isPic && Kits.Empty.check(pic)) {
                mCount++;
                show(mCount);
                return;
            }
        } else {
            return;
        }


        // Unlike the auth-name case below, no waiting flag is set here.
        if (IndulgeHintDialog.IS_SHOW)
            return;

        if (AuthNameDialog.IS_SHOW || AuthNameDialog.IS_WAIT_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        }

        IS_WAIT_SHOW = false;
        mDataBean.isShow = true;
        new NoticeDialog().exeShow();
    }


    private void exeShow() {
        dismiss();
        if (ContextUtil.isDestroy(activity))
            return;

        final String type = mDataBean.type;

        // jump_menu takes priority over jump_link when both are present.
        String jumpUrl;
        if (!Kits.Empty.check(mDataBean.jump_menu)) {
            jumpUrl = mDataBean.jump_menu;
        } else {
            jumpUrl = mDataBean.jump_link;
        }

        // isCommon and isShowCheckbox are updated only when type or freq is non-empty; otherwise
        // they keep their previous values.
        if (!Kits.Empty.check(type))
            isCommon = type.equals("COMMON");

        final String freq = mDataBean.freq;
        if (!Kits.Empty.check(freq))
            isShowCheckbox = isCommon && freq.equals("EVERY_TIME");

        // COMMON notices use the saved text time and IMAGE notices the saved image time; ACT and
        // CLOSESERVER keep 0, so the today check never skips them.
        long lastCheckedTime = 0;
        if (isCommon)
            lastCheckedTime = MMKVUtils.getTextLastCheckedTime();
        else if (type.equals("IMAGE"))
            lastCheckedTime = MMKVUtils.getImageLastCheckedTime();

        // If the user already hid this kind of notice today, skip straight to the next entry.
        if (lastCheckedTime > 0 && Kits.isToday(new Date(lastCheckedTime))) {
            mCount++;
            show(mCount);
            return;
        }

        MMKVUtils.saveEventData("app_show_banner_notice");

        if (isPic) {
            // A picture notice with a null jump_link stops here without advancing mCount, even
            // when jump_menu is set.
            if (mDataBean.jump_link == null)
                return;
            final String jump_url = jumpUrl;
            int widthDp;
            if (Constants.IS_LANDSCAPE) {
                widthDp = 400;
            } else {
                widthDp = 280;
            }
            noticeDialog = new BaseDialog.Builder(activity, "aw_dialog_rank", this.getClass().getName())
                    .widthDp(widthDp)
                    .addViewOnclick(ResourceUtil.getId(activity, "iv_rank"), v -> {
                        if (!Kits.Empty.check(jump_url)) {
                            MMKVUtils.saveEventData("app_banner_notice");
                            dismiss();
                            FloatBallHelper.get().showWebDialog(jump_url);
                            mCount++;
                        }
                    })
                    .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                        dismiss();
                        mCount++;
                        show(mCount);
                    })
                    .build();
            // ONCE_PER_DAY is recorded when the dialog is built, so later picture notices of type
            // IMAGE that same day are skipped at the today check.
            if ("ONCE_PER_DAY".equals(freq)) {
                MMKVUtils.setImageLastCheckedTime(System.currentTimeMillis());
            }
        } else {
            final String jump_url = jumpUrl;
            noticeDialog = new BaseDialog.Builder(activity, "aw_dialog_notice", this.getClass().getName())
                    .widthDp(320)
                    .addViewOnclick(ResourceUtil.getId(activity, "tv_exit"), v -> {
                        dismiss();
                        // The text time is saved for ONCE_PER_DAY, or when the "don't show" box is
                        // visible and ticked. After that, CLOSESERVER ends the process, a COMMON
                        // notice with a link opens it, and any other case moves to the next
                        // notice.
                        if ("ONCE_PER_DAY".equals(freq) || (isShowCheckbox && ivSelect.isSelected()))
                            MMKVUtils.setTextLastCheckedTime(System.currentTimeMillis());
                        mCount++;
                        if (type.equals("CLOSESERVER")) {
                            System.exit(0);
                        } else if (isCommon && !Kits.Empty.check(jump_url)) {
                            MMKVUtils.saveEventData("app_banner_notice");
                            FloatBallHelper.get().showWebDialog(jump_url);
                        } else {
                            show(mCount);
                        }
                    })
                    .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> ivSelect.setSelected(!ivSelect.isSelected()))
                    .build();
        }
        noticeDialog.show();
        // The back key is consumed, so only the dialog's own buttons close it.
        noticeDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Every dismissal, including each step of the chain, triggers a ranking query.
        noticeDialog.setOnDismissListener(dialog -> SdkRequests.queryRanking());


        if (isPic) {
            ImageView ivRank = noticeDialog.findViewById(ResourceUtil.getId(activity, "iv_rank"));
            // The picture is loaded asynchronously by Glide into the image view.
            Glide.with(activity).load(pic).into(ivRank);
        } else {
            TextView tvTitle = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
            EditText tvMsg = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
            TextView tvExit = noticeDialog.findViewById(ResourceUtil.getId(activity, "tv_exit"));
            LinearLayout layoutNotShow = noticeDialog.findViewById(ResourceUtil.getId(activity, "layout_not_show"));
            layoutNotShow.setVisibility(isShowCheckbox ? View.VISIBLE : View.GONE);
            ivSelect = noticeDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));

            tvTitle.setText(mDataBean.title);
            // When the title is empty, a default title is chosen by type.
            if (Kits.Empty.check(mDataBean.title)) {
                if (isCommon)
                    tvTitle.setText(ResourceUtil.getString("aw_notice"));
                if (!Kits.Empty.check(type) && type.equals("CLOSESERVER"))
                    tvTitle.setText(ResourceUtil.getString("aw_close_server_notice"));
            }
            // Content is rendered as HTML.
            tvMsg.setText(Html.fromHtml(mDataBean.content));
            tvExit.setText(mDataBean.button_text);
            if (Kits.Empty.check(mDataBean.button_text)) {
                if (isCommon)
                    tvExit.setText(ResourceUtil.getString("aw_know"));
                if (!Kits.Empty.check(type) && type.equals("CLOSESERVER"))
                    tvExit.setText(ResourceUtil.getString("aw_exit_game"));
            }
        }
    }


    private static void startNotice() {

        // Gates are checked in order: SDK ready, game main entered, then IS_EXE.
        if (!SDK_IS_READY) {
            return;
        }

        if (!Constants.IS_ENTER_GAME_MAIN) {
            return;
        }

        if (IS_EXE) {
            // Once IS_EXE is set, only the ranking is refreshed and no notices are queried.
            SdkRequests.queryRanking();
            return;
        }

        // The mini game takes precedence over notices when it is available and auto-show is
        // enabled; notices are not queried in that case.
        if (checkHasMiniGame() && MMKVUtils.isAutoShowMiniGame(true)) {
            MiniGameDialog.show(FloatBallHelper.getUrl(
                    "minigame", false), SERVER_ID, ROLE_ID, true);
            return;
        }


        SdkRequests.queryNoticeAndShow();
    }

    public static boolean checkHasMiniGame() {
        // All three must hold: the mini game is configured, it has a URL, and a role ID has been
        // set.
        return MiniGameDialog.IS_CONFIG
                && !Kits.Empty.check(FloatBallHelper.getUrl("minigame", false))
                && !Kits.Empty.check(ROLE_ID);
    }

}
