/*
 * Builds and drives the SDK's main login dialog. show builds a BaseDialog from a landscape or
 * portrait layout, wires its click handlers, then sets up the logo, the agreement checkbox, the
 * back button and a horizontal list of login types. The dialog switches between two filtered
 * lists, loginTypeList and loginTypeList2, with isFirstLayout tracking which one is on screen;
 * refreshLayout flips the flag and swaps the adapter data. Item taps go through clickItem, which
 * only starts visitor, account, phone or WeChat login once the agreement box is selected. Click
 * events are stored through MMKVUtils, and tapping the logo or log label five times within three
 * seconds toggles LogTool debug output.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter2;
import com.beldano.sdk.ui.adapter.VerticalLoginTypeListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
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

public class MainLoginDialog2 {

    /**
     * The first list is shown initially; the second is reached through the "more login types"
     * link, and both hold only the four login types kept by handleAdapterData.
     */
    private List<String> loginTypeList, loginTypeList2;

    /**
     * Rebuilt on every show call; dismiss closes the copy held by this instance before a new one
     * replaces it.
     */
    private BaseDialog mainLoginDialog;
    private HorizontalLoginTypeListAdapter2 horizontalAdapter;
    private VerticalLoginTypeListAdapter verticalAdapter;
    private ImageView ivSelect;
    private ImageView ivBack;
    private TextView tvMoreLoginType;

    /**
     * The dialog the caller came from. It is shown again when back is tapped on the first list,
     * and its presence keeps the back button visible there after returning from the second list.
     */
    private Dialog localPreDialog;
    /**
     * Static, so it is shared by all instances; show resets it from the stored agreement flag, so
     * the agreement click is reported only when the user had not agreed before.
     */
    private static boolean isReport;

    /**
     * True while loginTypeList is shown, false while loginTypeList2 is shown.
     */
    private boolean isFirstLayout = true;

    /**
     * Tap counter and window start used by openLog; startMillis of 0 means no window is open.
     */
    private int count = 0;
    private long startMillis = 0L;

    public void dismiss() {
        if (null != mainLoginDialog)
            mainLoginDialog.dismiss();

    }

    public void show(Activity activity) {
        show(activity, null);
    }

    /**
     * Both Constants lists are filtered in place by handleAdapterData, because it removes entries
     * from the list it is given and returns that same list.
     */
    public void show(final Activity activity, final Dialog localPreDialog) {
        dismiss();
        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);
        this.localPreDialog = localPreDialog;
        String layoutName;
        int width;
        // Landscape uses a 380dp wide layout and portrait a 330dp wide one.
        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_dialog_main_login_horizontal2";
            width = 380;
        } else {
            layoutName = "aw_dialog_main_login2_vertical";
            width = 330;
        }
        mainLoginDialog = new BaseDialog.Builder(activity, layoutName, getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> {
                    // On the first list, back returns to the previous dialog and closes this one;
                    // on the second list it only switches back to the first list.
                    if (isFirstLayout) {
                        if (null != localPreDialog)
                            localPreDialog.show();
                        dismiss();
                    } else {
                        refreshLayout();
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_more_login_type"), view -> {
                    clickReport("app_click_moreLoginType");
                    refreshLayout();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), view -> {
                    // The selected state of this image is the agreement checkbox, and every toggle
                    // is written to storage so later dialogs read the same value.
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }
                    //点击监听协议上报 一次
                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                }).addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), view ->
                        AgreementDialog.show(activity, Constants.AGREEMENT_URL)
                ).addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), view ->
                        AgreementDialog.show(activity, Constants.PRIVACY_URL)
                ).addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), view ->
                        AgreementDialog.show(activity, Constants.CHILDREN_URL)
                ).addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), view ->
                        AgreementDialog.show(activity, Constants.THREE_SHARE_URL)).addViewOnclick(ResourceUtil.getId(activity, "tv_log"), view ->
                        openLog()).addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), view ->
                        openLog())
                .build();
        // The view lookups below run only after show, and the previous dialog is closed only after
        // this one is on screen.
        mainLoginDialog.show();
        if (null != localPreDialog)
            localPreDialog.dismiss();
        isReport = MMKVUtils.isCheckAgreeAgreement();
        ImageView ivLogo = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        if (!Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        } else {
            ivLogo.setVisibility(View.GONE);
        }
        ivSelect = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        if (Constants.IS_AGREE_POLICY)
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreement());
        ivBack = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        // With no saved accounts the back button is hidden, and the key listener returns true for
        // KEYCODE_BACK, which consumes the key so the dialog cannot be closed that way.
        if (isFirstLayout) {
            ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
            ivBack.setVisibility(Kits.Empty.check(userInfoList) ? View.GONE : View.VISIBLE);
            //本地无账号的时候禁止back键
            if (Kits.Empty.check(userInfoList)) {
                mainLoginDialog.setOnKeyListener((dialog, keyCode, event) ->
                        keyCode == KeyEvent.KEYCODE_BACK);
            }
        }
        tvMoreLoginType = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_more_login_type"));
        tvMoreLoginType.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // With an empty second list there is nothing to switch to, so the link is hidden.
        if (Kits.Empty.check(loginTypeList2)) {
            tvMoreLoginType.setVisibility(View.GONE);
        }
        initRecyclerView(activity);
        // Registered after the first show, so it only runs when the dialog is shown again, pulling
        // the checkbox state back from storage.
        mainLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //dialog重新展示的时候 设置协议是否选中同步
                if (null != mainLoginDialog && null != ivSelect && Constants.IS_AGREE_POLICY)
                    ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreement());
            }
        });
    }

    /**
     * Does nothing until the agreement box is selected except show a toast; an unknown login type
     * falls through the switch with no action. Account and phone login receive this dialog so they
     * can return to it.
     */
    private void clickItem(Activity activity, String loginType) {
        if (ivSelect != null && !ivSelect.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        agreeAgreementReport();
        switch (loginType) {
            case "LOGIN_VISITOR":
                // Only visitor login is guarded against rapid repeat taps.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                    return;
                }
                clickReport("app_login_fast");
                LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                break;
            case "LOGIN_USER":
                clickReport("app_login_account");
                new AccountLoginDialog().show(activity, mainLoginDialog);
                break;
            case "LOGIN_PHONE":
                clickReport("app_login_phone");
                new PhoneLoginDialog2().show(activity, mainLoginDialog, false);
                break;
            case "LOGIN_WEIXIN":
                clickReport("app_login_wechat");
                WeChatHelper.startLogin();
                break;
        }
    }

    /**
     * The list is always laid out horizontally with the horizontal adapter, in both orientations.
     */
    public void initRecyclerView(Activity activity) {
        RecyclerView rvView = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        //设置布局管理器
        SyLinearLayoutManager horizontalManager = new SyLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        SyLinearLayoutManager verticalManager = new SyLinearLayoutManager(activity);
        rvView.setLayoutManager(horizontalManager);
        rvView.setAdapter(horizontalAdapter = initHorizontalAdapter(activity));
    }

    /**
     * Each item tap forwards its login type string to clickItem; the adapter starts with the first
     * list.
     */
    private HorizontalLoginTypeListAdapter2 initHorizontalAdapter(Activity activity) {
        HorizontalLoginTypeListAdapter2 horizontalAdapter = new HorizontalLoginTypeListAdapter2(activity);
        horizontalAdapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter2.ViewHolder>() {
            @Override
            public void onItemClick(int position, String loginType, int type, HorizontalLoginTypeListAdapter2.ViewHolder holder) {
                clickItem(activity, loginType);
            }
        });
        horizontalAdapter.setData(loginTypeList);
        return horizontalAdapter;
    }

    /**
     * After the flip, the back button is always visible on the second list, and on the first list
     * only when there is a previous dialog to return to. The more-types link is shown only on the
     * first list. If show has not run yet, only the flag changes.
     */
    public void refreshLayout() {
        isFirstLayout = !isFirstLayout;
        if (null != ivBack && null != tvMoreLoginType) {
            ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
            if (null != ivBack)
                if (!isFirstLayout)
                    ivBack.setVisibility(View.VISIBLE);
                else {
                    if (null != localPreDialog)
                        ivBack.setVisibility(View.VISIBLE);
                    else
                        ivBack.setVisibility(View.GONE);

                }
            if (null != tvMoreLoginType) {
                tvMoreLoginType.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
            }
            // Re-applies the back key block when there are no saved accounts.
            if (Kits.Empty.check(userInfoList)) {
                mainLoginDialog.setOnKeyListener((dialog, keyCode, event) ->
                        keyCode == KeyEvent.KEYCODE_BACK);
            }
            List<String> loginList = isFirstLayout ? loginTypeList : loginTypeList2;
            if (null != horizontalAdapter)
                horizontalAdapter.setData(loginList);
        }
    }

    /**
     * Each event carries the device MAC under the "mac" property and is saved locally through
     * MMKVUtils rather than sent here.
     */
    private void clickReport(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * The stored flag is cleared before saving, so the first-agreement event is recorded at most
     * once while that flag stays cleared.
     */
    private void agreeAgreementReport() {
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = "app_agreement_first_agree";
            eventsBean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventsBean);
        }
    }

    /**
     * Keeps only the four supported login types and removes any other entry from the given list
     * itself, e.g. [LOGIN_PHONE, LOGIN_X, LOGIN_VISITOR] becomes [LOGIN_PHONE, LOGIN_VISITOR].
     */
    private List<String> handleAdapterData(List<String> list) {
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String loginType = iterator.next();
            switch (loginType) {
                case "LOGIN_VISITOR":
                case "LOGIN_PHONE":
                case "LOGIN_USER":
                case "LOGIN_WEIXIN":
                    break;
                default:
                    iterator.remove();
                    break;
            }
        }
        return list;
    }

    /**
     * The window starts at the first tap and lasts 3000 ms. Taps at 0, 800, 1500, 2200 and 2900 ms
     * give counts 1 to 5 and toggle logging. A tap at 3100 ms instead opens a new window with
     * count 1. After a toggle, both values reset.
     */
    public void openLog() {
        long currentMillis = System.currentTimeMillis();
        if (startMillis != 0 && currentMillis - startMillis <= 3000) {
            count++;
        } else {
            startMillis = currentMillis;
            count = 1;
        }

        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            count = 0;
            startMillis = 0;
        }
    }
}
