/*
 * Shows the banners in the static rankList one at a time, with the static rankIndex marking the
 * current entry; closing a banner moves on to the next, and the chain ends when the index passes
 * the list end. No banner is shown while the indulgence hint is up. While the real-name dialog is
 * showing or waiting, the banner is deferred and IS_WAIT_SHOW is set. Each banner shown logs a
 * show event, tapping one with a link logs a click event and opens the link in a web dialog, and
 * closing it triggers the bind-phone hint.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class RankingDialog {
    public static volatile boolean IS_EXE = false;

    /**
     * Set when a banner is held back by the real-name dialog, and cleared once the gating checks
     * pass.
     */
    public static volatile boolean IS_WAIT_SHOW = false;

    private BaseDialog awRankingDialog;

    /**
     * Static, so the position survives across the new instance each show call creates.
     */
    private static volatile int rankIndex = 0;

    public static List<RankingBean.DataBean> rankList;

    private void dismiss() {
        if (awRankingDialog != null) {
            awRankingDialog.dismiss();
        }
    }

    public static void show(int num) {
        new RankingDialog().exeShow(num);
    }

    public void exeShow(int num) {
        // A negative num leaves rankIndex unchanged, so the entry already stored is tried again;
        // show(-1) after a deferral shows the same banner.
        if (num >= 0) rankIndex = num;

        if (rankIndex < 0) return;

        dismiss();

        if (IndulgeHintDialog.IS_SHOW) return;
        if (AuthNameDialog.IS_SHOW || AuthNameDialog.IS_WAIT_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        }
        IS_WAIT_SHOW = false;

        // 获取当前的activity
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) return;

        // 如果用户没登录，直接不处理
        if (Kits.Empty.check(MMKVUtils.getToken())) return;

        if (Kits.Empty.check(rankList)) return;
        // An index at or past the list size silently ends the sequence.
        if (rankList.size() <= rankIndex) return;

        RankingBean.DataBean bean = rankList.get(rankIndex);
        if (bean == null || Kits.Empty.check(bean.img_normal)) return;
        // Marks the entry as shown and writes it back to the same slot in the shared list.
        bean.isShow = true;

        rankList.set(rankIndex,bean);


        // 根据横纵，赋值dp
        int width = Constants.IS_LANDSCAPE ? 400 : 280;
        // 获取广告的id
        String banner_id = bean.banner_id;

        // 保存排行榜展示的数据事件
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_show_banner_rank";
        if (!Kits.Empty.check(banner_id)){
            eventsBean.properties.put("banner_id", banner_id);
        }
        MMKVUtils.saveEventData(eventsBean);

        awRankingDialog = new BaseDialog.Builder(activity, "aw_dialog_rank", getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_rank"), v -> {
                    // A banner without a jump URL ignores taps; otherwise the same event object is
                    // renamed and saved again, keeping its banner_id.
                    if (!Kits.Empty.check(bean.jump_url)){
                        // 修改事件
                        eventsBean.event = "app_banner_rank";
                        MMKVUtils.saveEventData(eventsBean);

                        dismiss();
                        FloatBallHelper.get().showWebDialog(bean.jump_url);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    dismiss();
                    // Closing advances to the next entry; show builds a fresh instance, which runs
                    // every gating check again.
                    show(rankIndex + 1);
                })
                .build();

        awRankingDialog.show();
        awRankingDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        awRankingDialog.setOnDismissListener(dialog -> BindPhoneDialog.hintBindPhone());

        ImageView iv_rank = awRankingDialog.findViewById(ResourceUtil.getId(activity, "iv_rank"));
        Glide.with(activity).load(bean.img_normal).into(iv_rank);

    }
}
