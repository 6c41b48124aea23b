/*
 * Shows a login chooser dialog that lists login methods from two configured lists and lets the
 * user switch between them. After checking the agreement checkbox, it sends the chosen method to
 * phone, account, visitor or WeChat login. show() must run first: it filters the lists, builds the
 * dialog, stores the views that refreshLayout and clickItem later read, and creates the adapter
 * for the current orientation. isFirstLayout records which list is on screen and drives the back
 * button and the switch link. Clicks are recorded as events through MMKVUtils.saveEventData.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.adapter.HorizontalLoginTypeListAdapter;
import com.beldano.sdk.ui.adapter.VerticalLoginTypeListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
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

public class MainLoginDialog {

    /**
     * Null until show() runs, so dismiss() does nothing before the first show.
     */
    private BaseDialog mainLoginDialog;
    /**
     * Tap counter and start of the three-second window used by openLog.
     */
    private int count = 0;
    private long startMillis = 0;
    private List<String> loginTypeList, loginTypeList2;
    /**
     * True while the first login-type list is displayed; refreshLayout flips it.
     */
    private boolean isFirstLayout = true;
    /**
     * Static, so the agreement-toggle event is reported at most once per process, even across new
     * MainLoginDialog instances.
     */
    private static boolean isReport;
    private ImageView ivBack, ivSelect;
    private TextView tvMoreLoginType;
    /**
     * initRecyclerView assigns only the adapter matching Constants.IS_LANDSCAPE; refreshLayout
     * uses whichever one is non-null, checking the horizontal one first.
     */
    private HorizontalLoginTypeListAdapter horizontalAdapter;
    private VerticalLoginTypeListAdapter verticalAdapter;


    public void dismiss() {
        if (mainLoginDialog != null) {
            mainLoginDialog.dismiss();
        }
    }

    public void show(final Activity activity) {
        // Closes any dialog left from an earlier show() before building a new one.
        dismiss();
        // The new views show the first list.
        isFirstLayout = true;
        //处理列表数据
        loginTypeList = handleAdapterData(Constants.LOGIN_TYPE_LIST1);
        // handleAdapterData filters the Constants lists in place and returns the same objects, so
        // the fields share storage with Constants.
        loginTypeList2 = handleAdapterData(Constants.LOGIN_TYPE_LIST2);
        String dialogName = "aw_dialog_main_login";
        // Width is in dp: 320 with the portrait layout, 400 with the landscape layout.
        int width = 320;
        if (Constants.IS_LANDSCAPE) {
            dialogName = "aw_dialog_main_login_horizontal";
            width = 400;
        }
        //构造对话框
        mainLoginDialog = new BaseDialog.Builder(activity, dialogName, getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> {
                    // On the first list, back closes the dialog; on the second list, it returns to
                    // the first.
                    if (isFirstLayout) {
                        dismiss();
                    } else {
                        refreshLayout();
                    }
                })
                //点击切换
                .addViewOnclick(ResourceUtil.getId(activity, "tv_more_login_type"), view -> refreshLayout())
                //点击客服
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service"), view -> new ServiceDialog().show(activity))
                //点击同意和不同意
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), view -> {
                    // ivSelect is assigned only after build() and show(), hence the null check.
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                    }
                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                })
                //用户协议
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), view -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                //隐私政策
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), view -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                //儿童隐私政策
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), view -> AgreementDialog.show(activity, Constants.CHILDREN_URL))
                //第三方共享清单
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), view -> AgreementDialog.show(activity, Constants.THREE_SHARE_URL))
                //3秒内点击5次切换日志开关
                .addViewOnclick(ResourceUtil.getId(activity, "tv_log"), view -> openLog())
                .addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), view -> openLog())
                .build();
        mainLoginDialog.show();
        //初始化logo
        ImageView ivLogo = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty logo resource name hides the logo instead of loading a drawable.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
        //协议是否默认同意
        ivSelect = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // The checkbox state is the agreement flag that clickItem checks before any login.
        ivSelect.setSelected(Constants.IS_AGREE_POLICY);
        //客服是否显示
        TextView tvService = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_service"));
        if (!Constants.IS_SHOW_SERVICE_DIALOG) {
            hintService(tvService);
        }
        //处理返回按钮是否显示
        ivBack = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        // isFirstLayout was reset at the start of show(), so this branch always runs; with no
        // saved accounts, the back arrow is hidden and the back key is disabled.
        if (isFirstLayout) {
            ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
            ivBack.setVisibility(Kits.Empty.check(userInfoList) ? View.GONE : View.VISIBLE);
            if (Kits.Empty.check(userInfoList)) {
                mainLoginDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the back key, so the dialog cannot be closed
                        // with it.
                        return true;
                    }
                    return false;
                });
            }
        }
        //处理切换按钮是否显示
        tvMoreLoginType = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_more_login_type"));
        // With no second list there is nothing to switch to, so the switch link is hidden.
        if (Kits.Empty.check(loginTypeList2)) {
            tvMoreLoginType.setVisibility(View.GONE);
        }
        //处理列表
        initRecyclerView(activity);
        //处理提示View是否显示
        int count = 0;
        // This local count shadows the tap-counter field. The hint is hidden when both lists
        // together hold at most one method; for example, sizes 1 and 0 give 1.
        if (!Kits.Empty.check(loginTypeList)) {
            count = count + loginTypeList.size();
        }
        if (!Kits.Empty.check(loginTypeList2)) {
            count = count + loginTypeList2.size();
        }
        if (count <= 1) {
            LinearLayout llHint = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "ll_hint"));
            llHint.setVisibility(View.GONE);
        }
    }

    /**
     * Counts taps inside a window that starts at the first tap, not the latest one. For example,
     * taps at 0, 0.5, 1, 2 and 2.5 s reach a count of 5 and toggle logging. A tap more than 3000
     * ms after the window start restarts the count at 1.
     */
    public void openLog() {
        long currentTimeMillis = System.currentTimeMillis();
        if (startMillis == 0 || currentTimeMillis - startMillis > 3000) {
            startMillis = currentTimeMillis;
            count = 1;
        } else {
            count++;
        }
        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            // Resetting both values makes the next tap start a fresh window.
            count = 0;
            startMillis = 0;
        }
    }

    //处理子View
    public void hintService(TextView textView) {
        int dp = DensityUtil.dp2px(10);
        // INVISIBLE keeps the view's space in the layout, and the 10 dp padding adjusts that
        // space.
        textView.setVisibility(View.INVISIBLE);
        textView.setPadding(dp, dp, dp, 0);
    }

    //处理列表
    public void initRecyclerView(final Activity activity) {
        RecyclerView recyclerView = mainLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        SyLinearLayoutManager horizontalManager = new SyLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        SyLinearLayoutManager verticalManager = new SyLinearLayoutManager(activity);
        // Landscape scrolls the items horizontally; portrait uses a vertical list.
        recyclerView.setLayoutManager(Constants.IS_LANDSCAPE ? horizontalManager : verticalManager);
        if (Constants.IS_LANDSCAPE) {
            horizontalAdapter = initHorizontalAdapter(activity);
        } else {
            verticalAdapter = initVerticalAdapter(activity);
        }
        recyclerView.setAdapter(Constants.IS_LANDSCAPE ? horizontalAdapter : verticalAdapter);
    }

    //处理刷新列表数据
    public void refreshLayout() {
        // The flag flips even if the views are missing and the method returns early.
        isFirstLayout = !isFirstLayout;
        if (ivBack == null || tvMoreLoginType == null) {
            return;
        }
        ArrayList<LoginResultBean.DataBean> userInfoList = MMKVUtils.getUserInfoList();
        if (ivBack != null) {
            int backVisibility = Kits.Empty.check(userInfoList) ? View.GONE : View.VISIBLE;
            // On the second list, back is always shown so the user can return; on the first list,
            // it is shown only when saved accounts exist.
            ivBack.setVisibility(!isFirstLayout ? View.VISIBLE : backVisibility);
        }
        if (tvMoreLoginType != null) {
            // The switch link appears only on the first list, because back handles the way out of
            // the second.
            tvMoreLoginType.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }
        if (Kits.Empty.check(userInfoList)) {
            // With no saved accounts, the back key stays blocked whichever list is shown.
            mainLoginDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
        // The adapter swaps between the two filtered lists that show() prepared.
        List<String> mData = isFirstLayout ? loginTypeList : loginTypeList2;
        if (horizontalAdapter != null) {
            horizontalAdapter.setData(mData);
        } else if (verticalAdapter != null) {
            verticalAdapter.setData(mData);
        }
    }

    /**
     * Every item click passes the login-type string to clickItem; the adapter starts on the first
     * list.
     */
    private HorizontalLoginTypeListAdapter initHorizontalAdapter(final Activity activity) {
        HorizontalLoginTypeListAdapter adapter = new HorizontalLoginTypeListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, HorizontalLoginTypeListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, HorizontalLoginTypeListAdapter.ViewHolder holder) {
                clickItem(activity, model);
            }
        });
        adapter.setData(loginTypeList);
        return adapter;
    }

    /**
     * Portrait counterpart of initHorizontalAdapter, with the same click routing and initial data.
     */
    private VerticalLoginTypeListAdapter initVerticalAdapter(final Activity activity) {
        VerticalLoginTypeListAdapter adapter = new VerticalLoginTypeListAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, VerticalLoginTypeListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, VerticalLoginTypeListAdapter.ViewHolder holder) {
                clickItem(activity, model);
            }
        });
        adapter.setData(loginTypeList);
        return adapter;
    }

    //处理点击事件
    private void clickItem(Activity activity, String loginType) {
        // Any login is blocked until the agreement checkbox is selected; if ivSelect is null, the
        // check is skipped.
        if (ivSelect != null && !ivSelect.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }//第一次同意协议时上报
        // This runs only once the agreement has been accepted, so the first-agree event marks a
        // real login attempt.
        agreeAgreementReport();
        switch (loginType) {
            case "LOGIN_PHONE":
                clickReport("app_login_phone");
                new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                break;
            case "LOGIN_USER":
                clickReport("app_login_account");
                new AccountLoginDialog().show(activity);
                break;
            case "LOGIN_VISITOR":
                // The visitor path is debounced with ClickUtils.isFastClick, so rapid taps do not
                // start several registrations.
                if (ClickUtils.isFastClick()) {
                    LogTool.e("快速登录防爆点击");
                } else {
                    clickReport("app_login_fast");
                    // A visitor login goes through the register call with every credential
                    // argument null and the type "LOGIN_VISITOR".
                    LoginRegisterPresent.register(null, null, null, null, "LOGIN_VISITOR", false);
                }
                break;
            case "LOGIN_WEIXIN":
                clickReport("app_login_wechat");
                WeChatHelper.startLogin();
                break;
            // Unknown types cannot reach this point after handleAdapterData, so the default case
            // does nothing.
            default:
                break;
        }
    }

    /**
     * Removes, in place, every entry other than the four handled login types and returns the same
     * list. For example, ["LOGIN_USER", "LOGIN_QQ"] becomes ["LOGIN_USER"]. The list must support
     * Iterator.remove and hold no null entries, because a null entry would fail on equals.
     */
    private List<String> handleAdapterData(List<String> list) {
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String loginType = iterator.next();
            if (!loginType.equals("LOGIN_PHONE") && !loginType.equals("LOGIN_USER") && !loginType.equals("LOGIN_VISITOR") && !loginType.equals("LOGIN_WEIXIN")) {
                iterator.remove();
            }
        }
        return list;
    }


    //第一次点击同意时上报app_agreement_first_agree
    private void agreeAgreementReport() {
        // The persisted flag is cleared before the event is saved, so the first-agree event is
        // queued only once per stored state.
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = "app_agreement_first_agree";
            eventsBean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventsBean);
        }
    }


    //点击上报
    private void clickReport(String eventName) {
        // Each click event carries the device MAC address and is saved through MMKVUtils for later
        // upload.
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = eventName;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }
}
