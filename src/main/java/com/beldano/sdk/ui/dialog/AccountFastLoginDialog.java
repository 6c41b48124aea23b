/*
 * Shows the quick-login dialog, which offers the first locally saved account for login alongside a
 * dropdown of other saved accounts, an agreement checkbox and agreement links. show builds the
 * dialog, then looks up ivSelect, nestedScrollView, ivLoginType and tvAccount and fills the
 * account row from MMKVUtils.getFirstUserInfo. initRecyclerView then attaches an
 * AccountListAdapter whose select and delete callbacks update that row and local storage. The
 * click lambdas read these fields when tapped, so they depend on show having finished. Login goes
 * through LoginRegisterPresent.login, and a string listener registered on AwSdkBridge later
 * deletes an account locally and refreshes the list or falls back to phone login.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.ui.adapter.AccountListAdapter;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.ui.view.recycler.MyNestedScrollView;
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

import sdk.core.AwSdkBridge;

public class AccountFastLoginDialog{
    /**
     * The current dialog and the views looked up from it; each show call replaces them.
     */
    private BaseDialog accountFastLoginDialog;
    private RecyclerView recyclerView;
    private MyNestedScrollView nestedScrollView;
    private AccountListAdapter adapter;

    private ImageView ivSelect;

    /**
     * Created on first need and reused by later other-login taps from the same instance.
     */
    private MainLoginDialog2 mainLoginDialog;

    private ImageView ivLoginType;

    private TextView tvAccount;

    /**
     * Reloaded from MMKVUtils whenever the list is opened or the bridge listener fires, so it
     * mirrors storage at those moments.
     */
    private  ArrayList<LoginResultBean.DataBean> userInfoList;

    public void show(Activity activity) {
        // Any dialog this instance already shows is closed before a new one is built, so repeated
        // show calls do not stack dialogs.
        dismiss();
        int width;
        String layoutName;
        // Landscape uses the horizontal layout at 400dp wide; portrait uses the default layout at
        // 320dp.
        if (Constants.IS_LANDSCAPE) {
            layoutName = "aw_dialog_account_fast_login_horizontal";
            width = 400;
        } else {
            layoutName = "aw_dialog_account_fast_login";
            width = 320;
        }
        accountFastLoginDialog = new BaseDialog.Builder(activity, layoutName,getClass().getName())
                .widthDp(width)
                //点击了显示历史账号
                .addViewOnclick(ResourceUtil.getId(activity, "rl_tag"), v -> {
                    //防止出现异常
                    if (recyclerView != null && nestedScrollView != null) {
                        // The tag row toggles the list: a visible list is hidden, and a hidden one
                        // is refilled from storage before it opens.
                        if (nestedScrollView.getVisibility() == View.VISIBLE) {
                            nestedScrollView.setVisibility(View.GONE);
                        } else {
                            //每次点击重新读取本地账号
                            userInfoList = MMKVUtils.getUserInfoList();
                            // An empty result is replaced with a new empty list before it goes to
                            // the adapter.
                            if (Kits.Empty.check(userInfoList)){
                                userInfoList = new ArrayList<>();
                            }
                            adapter.setData(userInfoList);
                            //本地存在用户信息则弹出账号列表
                            if (adapter.getDataSource().size() > 0) {
                                nestedScrollView.setVisibility(View.VISIBLE);
                            } else {
                                //本地不存在用户信息则不弹出账号列表
                                nestedScrollView.setVisibility(View.GONE);
                                LogTool.e("本地无用户登录记录");
                            }
                        }
                    }
                })
                //点击其他登录进入主登录页面
                .addViewOnclick(ResourceUtil.getId(activity, "tv_other_login"), v -> {
                    // Routing order: one-key login when LOGIN_TYPE_LIST1 includes it and the
                    // device supports it, which shows a 5000 ms loading dialog and closes this
                    // one; else phone login when listed; else the main login dialog. The first two
                    // branches both need LOGIN_TYPE_LIST1 to be non-empty.
                    if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && (Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY") && PhoneOneKeyLoginPresent.isSupportOneKey)) {
                        //展示loading
                        new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                        dismiss();
                    } else if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1) && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                        new PhoneLoginDialog2().show(activity, accountFastLoginDialog, true);
                    } else {
                        if (mainLoginDialog == null) mainLoginDialog = new MainLoginDialog2();
                        mainLoginDialog.show(activity, accountFastLoginDialog);
                    }
                })
                //点击是否登录
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> {
                    //防止空指针
                    if (ivSelect != null && !ivSelect.isSelected()){
                        ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
                        return;
                    }
                    //用户同意协议上报
                    agreeAgreementReport();

                    // The displayed text is the show_account value set by setWillLoginAccount, and
                    // it is used here as the storage lookup key.
                    String account = tvAccount.getText().toString();
                    LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo(account);
                    // When storage has no record, entries whose show_account equals the displayed
                    // text are removed from the adapter's data; iterator.remove is used because
                    // removing through the list while iterating would throw
                    // ConcurrentModificationException.
                    if (Kits.Empty.check(dataBean)) {
                        ToastUtil.toast(ResourceUtil.getString("aw_account_no_exist"));

                        //存在删除账号
                        List<LoginResultBean.DataBean> data = adapter.getDataSource();
                        if (!Kits.Empty.check(data)) {
                            Iterator<LoginResultBean.DataBean> iterator = data.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().show_account.equals(account)) {
                                    iterator.remove();
                                }
                            }
                        }

                    } else {
                        //防爆点击
                        if (ClickUtils.isFastClick()){
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        //回调账号时删除本地记录并刷新列表
                        AwSdkBridge.setStringListener(resultInfo -> {
                            //弹框可能已销毁
                            if (adapter != null) {
                                MMKVUtils.deleteUserInfo(resultInfo);

                                userInfoList = MMKVUtils.getUserInfoList();
                                //本地无账号时跳转手机号登录
                                if (Kits.Empty.check(userInfoList)){
                                    dismiss();
                                    new PhoneLoginDialog2().show(activity, null, true);
                                }else {
                                    //刷新账号列表
                                    adapter.setData(userInfoList);
                                    adapter.notifyDataSetChanged();
                                    //显示第一个账号
                                    setWillLoginAccount(activity,MMKVUtils.getFirstUserInfo());
                                }

                            }


                        });

                        // Logs in with the stored account and password under the LOGIN_USER type,
                        // passing null for the two middle arguments.
                        LoginRegisterPresent.login(dataBean.account, dataBean.pwd, null, null, "LOGIN_USER");
                    }


                })
                //同意协议选择
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> {
                    // Toggles the checkbox and saves the new state, so the next show can restore
                    // it.
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                        //保存协议勾选状态
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }

                })
                //服务协议
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                //隐私服务
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                //儿童隐私权
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> AgreementDialog.show(activity, Constants.CHILDREN_URL))
                //收集三方信息
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), v -> AgreementDialog.show(activity, Constants.THREE_SHARE_URL))

                .build();

        accountFastLoginDialog.show();

        // When IS_AGREE_POLICY is on, the saved checkbox state is reapplied on show, guarded
        // against the dialog or view being gone.
        accountFastLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                //防止弹框销毁后空指针
                if (accountFastLoginDialog != null && ivSelect != null && Constants.IS_AGREE_POLICY){
                    ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreement());
                }
            }
        });


        ImageView iv_logo = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty LOGO_RES hides the logo; otherwise the value is used as a drawable resource
        // name.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            iv_logo.setVisibility(View.GONE);
        } else {
            iv_logo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }

        //返回键禁用
        accountFastLoginDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

         ivSelect = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // The saved checkbox state is applied only under IS_AGREE_POLICY; otherwise the layout's
        // default selection stands.
        if (Constants.IS_AGREE_POLICY) ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreement());
        nestedScrollView = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "nested_scroll_view"));

         ivLoginType = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_login_type"));
         tvAccount = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        // Must run after tvAccount and ivLoginType are assigned just above; a null first account
        // leaves the row as the layout defines it.
        setWillLoginAccount(activity,MMKVUtils.getFirstUserInfo());
        initRecyclerView(activity);
    }

    private void dismiss() {
        if (accountFastLoginDialog != null) accountFastLoginDialog.dismiss();
    }

    private void initRecyclerView(Activity activity) {
        recyclerView = accountFastLoginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        recyclerView.setLayoutManager(new SyLinearLayoutManager(activity));
        adapter = new AccountListAdapter(activity);
        // TAG_SELECT shows the chosen account and collapses the list. TAG_DELETE removes the
        // record from storage by its account field and drops the row at that position.
        adapter.setRecItemClick(new RecyclerItemCallback<LoginResultBean.DataBean, AccountListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, LoginResultBean.DataBean dataBean, int tag, AccountListAdapter.ViewHolder holder) {
                //选择账号
                if (tag == AccountListAdapter.TAG_SELECT) {
                    setWillLoginAccount(activity, dataBean);
                    //选中后账号列表消失
                    nestedScrollView.setVisibility(View.GONE);

                } else if (tag == AccountListAdapter.TAG_DELETE) {
                    MMKVUtils.deleteUserInfo(dataBean.account);
                    adapter.removeElement(position);

                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Null-guarded because this can be reached through setWillLoginAccount before the view is
     * found.
     */
    private void setLoginIcon(int drawableId ){
        if (ivLoginType != null){
            ivLoginType.setImageResource(drawableId);
        }
    }

    /**
     * One-key and phone accounts share the phone icon; an unlisted type changes only the text and
     * leaves the previous icon.
     */
    private void setWillLoginAccount(Activity activity,LoginResultBean.DataBean dataBean){
        if (dataBean!= null){
            if (tvAccount!= null){
                tvAccount.setText(dataBean.show_account);
            }
            //根据登录方式显示图标
            switch (dataBean.type){
                case "LOGIN_USER":
                    setLoginIcon(ResourceUtil.getDrawableId(activity,"aw_icon_account_user_selected"));
                    break;
                case "LOGIN_ONEKEY":
                case "LOGIN_PHONE":
                    setLoginIcon(ResourceUtil.getDrawableId(activity,"aw_icon_account_phone_selected"));
                    break;
                case "LOGIN_VISITOR":
                    setLoginIcon(ResourceUtil.getDrawableId(activity,"aw_icon_account_visitor_selected"));
                    break;
                case "LOGIN_WEIXIN":
                    setLoginIcon(ResourceUtil.getDrawableId(activity,"aw_icon_account_weixin_selected"));
                    break;
            }

        }

    }
    /**
     * The needed flag is cleared before the event is saved, so the first-agree event with the
     * device MAC is queued at most once while that flag stays cleared.
     */
    private void agreeAgreementReport(){
        //判断是否上报
        if (MMKVUtils.needAgreeAgreementReport()){
            MMKVUtils.setNoNeedAgreeAgreementReport();
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = "app_agreement_first_agree";
            eventsBean.properties.put("mac", DeviceUtil.getMac());
            MMKVUtils.saveEventData(eventsBean);
        }
    }



}
