/*
 * Shows a dialog for picking an alternative login method, listing the entries of
 * Constants.LOGIN_TYPE_LIST2 filtered down to the four supported ones in a horizontal
 * RecyclerView. show builds the dialog, binds the logo and the agreement checkbox, then
 * initRecyclerView attaches an adapter whose item clicks go to clickItem. clickItem requires the
 * agreement box to be ticked, reports an event, starts the chosen login flow and dismisses.
 * Tapping the logo or the log text five times within three seconds toggles debug logging.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter2;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wechat.WeChatHelper;

public class OtherLoginDialog {

    /**
     * Replaced on each show, which first dismisses the previous one.
     */
    private BaseDialog otherLoginDialog;
    private HorizontalLoginTypeListAdapter2 horizontalAdapter;
    private ImageView ivSelect;
    private ImageView ivBack;
    /**
     * Rebuilt on each show before the adapter reads it.
     */
    private List<String> loginTypeList2;

    public void dismiss() {
        if (otherLoginDialog != null)
            otherLoginDialog.dismiss();
    }

    public void initRecyclerView(Activity activity) {
        // Must run after the dialog is built, because the list view is looked up inside it.
        RecyclerView recyclerView = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        recyclerView.setLayoutManager(new SyLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        horizontalAdapter = initHorizontalAdapter(activity);
        recyclerView.setAdapter(horizontalAdapter);
    }

    private HorizontalLoginTypeListAdapter2 initHorizontalAdapter(Activity activity) {
        HorizontalLoginTypeListAdapter2 mAdapter = new HorizontalLoginTypeListAdapter2(activity);
        mAdapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter2.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, HorizontalLoginTypeListAdapter2.ViewHolder holder) {
                // The clicked model is the login type string itself.
                clickItem(activity, model);
            }
        });

        mAdapter.setData(loginTypeList2);

        return mAdapter;
    }

    //只保留支持的登录方式
    private List<String> handleAdapterData(List<String> list) {
        // Builds a new list, so LOGIN_TYPE_LIST2 itself is never changed; order and duplicates are
        // kept, e.g. [LOGIN_OTHER, LOGIN_PHONE, LOGIN_USER] becomes [LOGIN_PHONE, LOGIN_USER].
        Iterator<String> iterator = list.iterator();
        List<String> typeList = new ArrayList<>();
        while (iterator.hasNext()) {
            String type = iterator.next();
            if (type.equals("LOGIN_PHONE") || type.equals("LOGIN_USER") || type.equals("LOGIN_VISITOR")
                    || type.equals("LOGIN_WEIXIN"))
                typeList.add(type);
        }
        return typeList;
    }

    private void clickItem(Activity activity, String type) {
        // When the checkbox view has not been found yet, the agreement check is skipped.
        if (ivSelect != null && !ivSelect.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        switch (type) {
            case "LOGIN_WEIXIN":
                clickReport("app_login_wechat");
                WeChatHelper.startLogin();
                break;
            case "LOGIN_PHONE":
                clickReport("app_login_phone");
                new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                break;
            case "LOGIN_USER":
                clickReport("app_login_account");
                new AccountLoginDialog().show(activity);
                break;
            case "LOGIN_VISITOR":
                // A fast repeat click returns before dismiss, so the dialog stays open.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                break;
        }

        // Runs for any type that reaches here, including unrecognised ones that match no case.
        dismiss();
    }


    /**
     * Static, so the agreement-click event is reported at most once per process across all
     * instances.
     */
    private static boolean isReport = false;

    private void clickReport(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        // Each reported event carries the device MAC.
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * Tap counter and window start for openLog, kept per instance.
     */
    private int count = 0;
    private long startMillis = 0;

    public void openLog() {
        long timeMillis = System.currentTimeMillis();
        long diff = timeMillis - startMillis;
        //3秒内的连续点击才累计次数
        if (startMillis != 0 && (diff) <= 3000) {
            count++;
        } else {
            startMillis = timeMillis;
            count = 1;
        }
        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            count = 0;
            startMillis = 0L;
        }
    }

    public void show(Activity activity) {
        show(activity, false);
    }

    /**
     * isPhone makes the back button reopen the phone one-key loading flow before closing.
     */
    public void show(Activity activity, boolean isPhone) {
        dismiss();
        // The filtered list must exist before initRecyclerView builds the adapter at the end.
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);

        int widthDp;
        String layoutName;
        // Layout and width depend on orientation: 380dp in landscape, 330dp in portrait.
        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_dialog_other_login";
            widthDp = 380;
        } else {
            layoutName = "aw_dialog_other_login_vertical";
            widthDp = 330;
        }
        otherLoginDialog = new BaseDialog.Builder(activity, layoutName,
                this.getClass().getName())
                .widthDp(widthDp)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    if (isPhone)
                        new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> {
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                        // The new state is saved so later dialogs can restore it.
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }


                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> AgreementDialog.show(activity, Constants.CHILDREN_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), v -> AgreementDialog.show(activity, Constants.THREE_SHARE_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_log"), v -> openLog())
                .addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), v -> openLog())
                .build();
        otherLoginDialog.show();

        ImageView ivLogo = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // Without a logo resource name, the logo view is hidden.
        if (!Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        } else {
            ivLogo.setVisibility(View.GONE);
        }


        ivSelect = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // The saved agreement state is restored only when IS_AGREE_POLICY is set; otherwise the
        // box keeps the state the layout gives it.
        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreement());
        }

        ivBack = otherLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));

        initRecyclerView(activity);
    }
}
