/*
 * Shows the first-launch agreement and privacy prompt and records the user's choice. show posts to
 * the main looper and builds a fresh instance each time, and its exeShow builds the dialog, blocks
 * the back key, hides the permission section and turns four stretches of the hint text into links.
 * Rejecting notifies the host, stores the rejection and ends the process after 3050 ms. Agreeing
 * closes the dialog and, unless localShowPrivacy is set, saves the config, stores acceptance and
 * starts the permission request. Events are stored and reported only when MMKVUtils.isNeedReport
 * allows them.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;

import app.sdk.request.SdkRequests;

public class FirstStartDialog {

    private BaseDialog dialog;

    private void exeShow(final Activity activity, final SdkConfigBean.DataBean localBean) {

        // Closes any dialog this instance holds. Because show creates a new instance each time,
        // this only matters if exeShow runs twice on one object.
        dismiss();

        //显示协议的事件。
        reportEvent(localBean, "app_show_agreement_privacy");
        // The show event is reported before the dialog is built.
        dialog = new BaseDialog.Builder(activity, "aw_dialog_first_start", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_reject"), view -> {
                    // On rejection the host is notified first, then the event is recorded and the
                    // rejection flag stored. The exit is posted on the main looper with a 3050 ms
                    // delay rather than made at once.
                    AwSDKNotifier.notifyAwPrivacy(false);
                    LogTool.isDebug = true;
                    //拒绝协议的事件。
                    reportEvent(localBean, "app_agreement_privacy_click_reject");
                    MMKVUtils.setRejectPrivacy(true);
                    // 延迟约3秒后退出游戏
                    MainLooper.getInstance().postDelayed(() -> System.exit(0), 3050L);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), view -> {
                    dismiss();
                    // When localShowPrivacy is set, agreeing only closes the dialog. No config
                    // save, event, flag change or permission request follows.
                    if (localBean.localShowPrivacy) {
                        return;
                    }
                    MMKVUtils.saveSdkConfig(localBean);
                    reportEvent(localBean, "app_agreement_privacy_click_agree");
                    MMKVUtils.setRejectPrivacy(false);
                    PermissionsUtil.initPermission(activity);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "permission_stroe"), view -> {
                    // Each permission row opens AuthorityExplainDialog, with 1 for one row and 2
                    // for the other.
                    AuthorityExplainDialog.show(1);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "permission_phone"), view -> {
                    AuthorityExplainDialog.show(2);
                })
                .build();
        dialog.show();
        // Returning true for the back key consumes it, so the dialog cannot be closed that way;
        // other keys pass through.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        // The permission section and its tip are hidden in this dialog.
        LinearLayout llPermission = dialog.findViewById(ResourceUtil.getId(activity, "ll_permission"));
        llPermission.setVisibility(View.GONE);
        TextView tv_permission = dialog.findViewById(ResourceUtil.getId(activity, "tv_permission_tip"));
        tv_permission.setVisibility(View.GONE);
        TextView tvHint = dialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
        String content = tvHint.getText().toString();

        // index1 is where the AW child privacy agreement string starts in the hint text, and each
        // later link starts one character after the previous one ends. For example, with index1 =
        // 10 the links cover 10–17, 19–24, 26–31 and 33–43. The hint text must keep these exact
        // lengths and gaps for the links to line up.
        int index1 = content
                .indexOf(activity.getString(ResourceUtil.getStringId(activity, "aw_child_privacy_agreement")));
        int index2 = index1 + 8 + 1;
        int index3 = index2 + 6 + 1;
        int index4 = index3 + 6 + 1;
        int index5 = index4 + 11;

        SpannableString spanableInfo = new SpannableString(content);
        // Four clickable spans open CHILDREN_URL, AGREEMENT_URL, PRIVACY_URL and THREE_SHARE_URL,
        // in that order along the text.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.show(activity, Constants.CHILDREN_URL);
            }
        }, index1, index1 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.show(activity, Constants.AGREEMENT_URL);
            }
        }, index2, index2 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.show(activity, Constants.PRIVACY_URL);
            }
        }, index3, index3 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog.show(activity, Constants.THREE_SHARE_URL);
            }
        }, index4, index5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same four ranges also get an underline and the theme color.
        spanableInfo.setSpan(new UnderlineSpan(), index1, index1 + 8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new UnderlineSpan(), index2, index2 + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new UnderlineSpan(), index3, index3 + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new UnderlineSpan(), index4, index5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int color = ContextCompat.getColor(
                activity,
                ResourceUtil.getColorId(activity, "aw_theme_color"));
        spanableInfo.setSpan(new ForegroundColorSpan(color), index1, index1 + 8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(color), index2, index2 + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(color), index3, index3 + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(color), index4, index5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the links
        // would only be styled.
        tvHint.setMovementMethod(LinkMovementMethod.getInstance());
        tvHint.setText(spanableInfo);
    }

    /**
     * Only when isNeedReport approves the event name is the event stored with the MAC and a report
     * request sent with the config bean.
     */
    private void reportEvent(SdkConfigBean.DataBean localBean, String eventName) {
        if (MMKVUtils.isNeedReport(eventName)) {
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = eventName;
            eventsBean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventsBean);

            SdkRequests.reportEvents(localBean);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Posting to the main looper lets callers on any thread use this method; each call builds a
     * new instance.
     */
    public static void show(Activity activity, SdkConfigBean.DataBean localBean) {
        MainLooper.getInstance().post(() -> {
            new FirstStartDialog().exeShow(activity, localBean);
        });
    }
}
