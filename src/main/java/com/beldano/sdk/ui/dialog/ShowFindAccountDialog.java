/*
 * Shows accounts found for recovery in a list and lets the user open an account login dialog for
 * one of them. showUI parses the JSON one of two ways by type: 1 means a device result whose data
 * items carry an account, and any other value means a phone result whose data.accounts are plain
 * strings. Each path sizes the shared RecyclerView, gives it a LinearLayoutManager and sets an
 * adapter whose item click starts AccountLoginDialog with this dialog passed as the previous one.
 * The caller's dialog is hidden while this one shows, and the back icon restores it.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.ui.adapter.FindAccountWithDeviceAdapter;
import com.beldano.sdk.ui.adapter.FindAccountWithPhoneAdapter;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.List;

/**
 * 展示找回账号
 */
public class ShowFindAccountDialog {
    private BaseDialog showFindAccountDialog;
    private FindAccountWithDeviceAdapter verticalAdapter;
    private FindAccountWithPhoneAdapter phoneAdapter;
    /**
     * Assigned in showUI after the dialog is shown; both initRecyclerView methods dereference it,
     * so they must run after showUI has set it.
     */
    private RecyclerView rlDevice;

    private void dismiss() {
        if (showFindAccountDialog != null) {
            showFindAccountDialog.dismiss();
        }
    }

    private FindAccountWithPhoneAdapter initPhoneAdapter(Activity activity, List<String> list) {
        FindAccountWithPhoneAdapter adapter = new FindAccountWithPhoneAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<String, FindAccountWithPhoneAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, String model, int tag, FindAccountWithPhoneAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // In a phone result the clicked string is the account itself, passed along with
                // this dialog as the previous dialog.
                new AccountLoginDialog().show(activity, showFindAccountDialog, model);
            }
        });
        adapter.setData(list);
        return adapter;
    }

    private FindAccountWithDeviceAdapter initVerticalAdapter(Activity activity, List<FindAccountWithDeviceBean.DataBean> list) {
        FindAccountWithDeviceAdapter adapter = new FindAccountWithDeviceAdapter(activity);
        adapter.setRecItemClick(new RecyclerItemCallback<FindAccountWithDeviceBean.DataBean, FindAccountWithDeviceAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, FindAccountWithDeviceBean.DataBean model, int tag, FindAccountWithDeviceAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Device results pass the item's account field rather than the whole item.
                new AccountLoginDialog().show(activity, showFindAccountDialog, model.account);
            }
        });
        adapter.setData(list);
        return adapter;
    }

    public void initRecyclerView(Activity activity, List<FindAccountWithDeviceBean.DataBean> list) {
        // Two or more items fix the list height at 240dp, or 220dp in landscape, so the list
        // scrolls inside the dialog; zero or one item keeps the layout's own height.
        if (!Kits.Empty.check(list) && list.size() >= 2) {
            ViewGroup.LayoutParams layoutParams = rlDevice.getLayoutParams();
            // 要改变的高度
            layoutParams.height = DensityUtil.dp2px(240);
            if (Constants.IS_LANDSCAPE) {
                layoutParams.height = DensityUtil.dp2px(220);
            }
            rlDevice.setLayoutParams(layoutParams);
        }

        //创建默认的线性LayoutManager
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        rlDevice.setLayoutManager(manager);

        // With an empty list no adapter is built, and the field keeps its earlier value, which is
        // null on a fresh instance.
        if (!Kits.Empty.check(list)) {
            verticalAdapter = initVerticalAdapter(activity, list);
        }
        rlDevice.setAdapter(verticalAdapter);

    }

    public void initRecyclerViewWithPhone(Activity activity, List<String> list) {
        // Same sizing rule as initRecyclerView: two or more accounts give 240dp, or 220dp in
        // landscape.
        if (!Kits.Empty.check(list) && list.size() >= 2) {
            ViewGroup.LayoutParams layoutParams = rlDevice.getLayoutParams();
            // 要改变的高度
            layoutParams.height = DensityUtil.dp2px(240);
            if (Constants.IS_LANDSCAPE) {
                layoutParams.height = DensityUtil.dp2px(220);
            }
            rlDevice.setLayoutParams(layoutParams);
        }

        //创建默认的线性LayoutManager
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        rlDevice.setLayoutManager(manager);

        if (!Kits.Empty.check(list)) {
            phoneAdapter = initPhoneAdapter(activity, list);
        }
        rlDevice.setAdapter(phoneAdapter);
    }

    public void show(Activity activity
            , Dialog preDialog, String json, int type) {
        // Delegates straight to showUI with the same arguments.
        showUI(activity, preDialog, json, type);
    }

    public void showUI(Activity activity
            , Dialog preDialog, String json, int type) {
        dismiss();
        // An empty JSON string stops here with a toast, before anything is built and before the
        // caller's dialog is hidden.
        if (Kits.Empty.check(json)) {
            ToastUtil.toast("未有相关账号");
            return;
        }

        // Dialog width in dp: 330 in portrait, 360 in landscape.
        int  width = 330;
        if (Constants.IS_LANDSCAPE) {
            width = 360;
        }
        showFindAccountDialog = new BaseDialog.Builder(activity, "aw_show_find_account_dialog", getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    // Back re-shows the caller's dialog before closing this one; a null preDialog
                    // just closes.
                    if (preDialog != null) {
                        preDialog.show();
                    }
                    dismiss();
                })
                .build();
        showFindAccountDialog.show();

        // The caller's dialog is hidden only after this one is on screen.
        if (preDialog != null) {
            preDialog.dismiss();
        }

        rlDevice = showFindAccountDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        // type 1 parses FindAccountWithDeviceBean and uses its data list; any other value parses
        // FindAccountWithPhoneBean and uses data.accounts.
        if (type == 1) {
            FindAccountWithDeviceBean bean = FastJsonUtils.toObj(json, FindAccountWithDeviceBean.class);
            initRecyclerView(activity, bean.data);
        } else {
            FindAccountWithPhoneBean bean = FastJsonUtils.toObj(json, FindAccountWithPhoneBean.class);
            initRecyclerViewWithPhone(activity, bean.data.accounts);
        }
    }
}
