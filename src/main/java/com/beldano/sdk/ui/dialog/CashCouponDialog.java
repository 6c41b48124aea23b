/*
 * Lets the user pick a cash coupon from a list, or choose none, and reports the choice through
 * CashCouponAdapterClickListener. show() builds the dialog and then its RecyclerView. setData()
 * must come after show(), because it returns early while the adapter is null. It fills the list,
 * takes a coupon flagged isSelect == 1 as the current choice, and marks the "no use" box when no
 * coupon is flagged. Tapping an item, close or "no use" reports a coupon or null and dismisses the
 * dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.ui.adapter.CashCouponAdapter;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 选择代金券弹窗
 */

public class CashCouponDialog {
    private BaseDialog cashCouponDialog;
    private CashCouponAdapterClickListener cashCouponAdapterClickListener;
    private CashCouponAdapter adapter;
    /**
     * The current choice, reported back when the dialog is closed with the close button; null
     * means no coupon.
     */
    private CouponBean.DataBean selectCoupon;
    private CheckBox cbNoUse;

    private void dismiss() {
        if (cashCouponDialog != null) {
            cashCouponDialog.dismiss();
        }
    }

    private void initRecyclerView(final Activity mActivity) {
        RecyclerView recyclerView = cashCouponDialog.findViewById(ResourceUtil.getId(mActivity, "recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new CashCouponAdapter(mActivity);
        adapter.setRecItemClick(new RecyclerItemCallback<CouponBean.DataBean, CashCouponAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, CouponBean.DataBean model, int tag, CashCouponAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Without a listener, an item tap does nothing and the dialog stays open.
                if (cashCouponAdapterClickListener != null) {
                    selectCoupon = model;
                    cashCouponAdapterClickListener.CashCouponClickItem(model, null, "");
                    cbNoUse.setSelected(false);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setCashCouponAdapterClickListener(CashCouponAdapterClickListener cashCouponAdapterClickListener) {
        this.cashCouponAdapterClickListener = cashCouponAdapterClickListener;
    }

    public void setData(CouponBean couponBean) {
        if (adapter == null || couponBean == null || couponBean.data == null) {
            return;
        }
        // Closes the shared progress dialog before the list is filled.
        ProgressDialogUtil.getInstance().close();
        adapter.setData(couponBean.data);

        //默认显示选中优惠券
        boolean isSelect = false;
        // If several coupons carry isSelect == 1, the last one in list order becomes selectCoupon.
        for (CouponBean.DataBean coupon : couponBean.data) {
            if (coupon.isSelect == 1) {
                isSelect = true;
                selectCoupon = coupon;
            }
        }
        // The box is selected exactly when no coupon was flagged.
        cbNoUse.setSelected(!isSelect);
    }

    public void show(final Activity mActivity) {
        dismiss();
        cashCouponDialog = new BaseDialog.
                Builder(mActivity, "aw_dialog_use_crash", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 400 : 340)
                .addViewOnclick(ResourceUtil.getId(mActivity, "iv_close"), view -> {
                    //点击关闭时传回当前选中的代金券
                    if (cashCouponAdapterClickListener != null) {
                        // Closing reports the current selection, so closing without a tap keeps
                        // the earlier choice.
                        cashCouponAdapterClickListener.CashCouponClickItem(selectCoupon, null, "");
                    }
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "rl_no_use_crash"), view -> noUseCoupon())
                .addViewOnclick(ResourceUtil.getId(mActivity, "no_use_crash"), view -> noUseCoupon())
                .build();
        cashCouponDialog.show();
        cbNoUse = cashCouponDialog.findViewById(ResourceUtil.getId(mActivity, "no_use_crash"));

        //屏蔽back
        cashCouponDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

        // Runs after show() because it looks up the RecyclerView in the shown dialog.
        initRecyclerView(mActivity);
    }

    /**
     * Clears isSelect on every loaded coupon so the list shows no choice, then reports null along
     * with the button text. The dialog closes even when no listener is set.
     */
    private void noUseCoupon() {
        if (cashCouponAdapterClickListener != null) {
            //清除选定优惠券内存
            if (adapter.getDataSource() != null) {
                for (CouponBean.DataBean couponData : adapter.getDataSource()) {
                    couponData.isSelect = 0;
                }
                adapter.notifyDataSetChanged();
            }
            //不使用已选中优惠券
            selectCoupon = null;

            cbNoUse.setSelected(true);
            // The third argument is the text the caller shows on its coupon button.
            cashCouponAdapterClickListener.CashCouponClickItem(null, null, "不使用代金券 >");
        }
        dismiss();
    }

    public interface CashCouponAdapterClickListener {
        //myPrivilegeData  选择选定的优惠券
        //代金券 按钮文本
        void CashCouponClickItem(CouponBean.DataBean myPrivilegeData, CouponBean allMyPrivilegeData, String text);
    }
}
