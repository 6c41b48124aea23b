/*
 * Lists the account strings found for a phone number in a RecyclerView. Each row shows the account
 * with a login button and a copy icon. Tapping the login button reports the position and the
 * string to recItemClick with TAG_SELECT. The copy icon puts the shown account on the clipboard
 * and confirms with a toast.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.List;

/**
 * 根据手机号找回 的账号列表
 *
 */
public class FindAccountWithPhoneAdapter extends BaseAdapter<String, FindAccountWithPhoneAdapter.ViewHolder> {

    public static int TAG_SELECT = 0;

    public FindAccountWithPhoneAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<String> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_find_account_with_phone";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each item is a plain string that serves both as the shown text and as the value passed
        // to the listener.
        final String phone = data.get(position);
        holder.tvAccount.setText(phone);
        //找回账号登录按钮
        holder.btLoginType.setOnClickListener(v -> {
            // With no listener set, tapping the login button does nothing.
            if (recItemClick != null)
                recItemClick.onItemClick(position, phone, TAG_SELECT, holder);
        });


        holder.ivCopy.setOnClickListener(v -> {
            // Copies the text currently displayed in the row, which is the string bound at this
            // position.
            String account = holder.tvAccount.getText().toString();
            // The clipboard call uses the SDK-wide AwSDK.mActivity as its context rather than this
            // adapter's context.
            Kits.App.copyClipboard(AwSDK.mActivity, account);
            ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));

        });


    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView btLoginType;
        private final TextView tvAccount;
        private final ImageView ivCopy;


        public ViewHolder(View itemView) {
            super(itemView);
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_go_login"));
            tvAccount = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_account"));
            ivCopy = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_copy"));
        }
    }
}
