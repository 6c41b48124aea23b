/*
 * Lists the accounts found for this device in a RecyclerView, each row showing the account and its
 * last login time. Only the row's login button is clickable. It reports the position and the bean
 * to the base adapter's recItemClick with TAG_SELECT, leaving the actual login to that listener.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 根据设备添加的账号
 *
 */
public class FindAccountWithDeviceAdapter extends BaseAdapter<FindAccountWithDeviceBean.DataBean, FindAccountWithDeviceAdapter.ViewHolder> {

    /**
     * The only tag this adapter sends, so listeners can share a check with the other account
     * adapters.
     */
    public static int TAG_SELECT = 0;

    public FindAccountWithDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<FindAccountWithDeviceBean.DataBean> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_find_account_with_device";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final FindAccountWithDeviceBean.DataBean dataBean = data.get(position);
        holder.tvAccount.setText(dataBean.account);
        // last_login is shown as the bean holds it, with no formatting.
        holder.tvTime.setText(dataBean.last_login);
        //找回账号登录按钮
        holder.btLoginType.setOnClickListener(v -> {
            // With no listener set, tapping the login button does nothing.
            if (recItemClick != null)
                recItemClick.onItemClick(position, dataBean, TAG_SELECT, holder);
        });

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView btLoginType;
        private final TextView tvAccount;
        private final TextView tvTime;


        public ViewHolder(View itemView) {
            super(itemView);
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_go_login"));
            tvAccount = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_account"));
            tvTime = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_time"));
        }
    }
}
