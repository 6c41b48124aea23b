/*
 * Binds saved login accounts into a RecyclerView. Each row shows the account name, an icon for its
 * login type and a delete button. Taps are forwarded to the base adapter's recItemClick listener
 * along with the position, the bean and the holder. TAG_SELECT marks a tap on the row and
 * TAG_DELETE a tap on the delete icon.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 账号列表适配器
 *
 */
public class AccountListAdapter extends BaseAdapter<LoginResultBean.DataBean, AccountListAdapter.ViewHolder> {

    /**
     * These values are passed as the third argument of onItemClick, so one listener can tell a row
     * tap from a delete tap.
     */
    public static int TAG_SELECT = 0;
    public static int TAG_DELETE = 1;


    public AccountListAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<LoginResultBean.DataBean> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_accoun_item";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LoginResultBean.DataBean dataBean = data.get(position);
        // With one account or fewer in the list the delete button is hidden, so the last remaining
        // account cannot be deleted from this list.
        holder.ivDelete.setVisibility(data.size() <= 1 ? View.GONE : View.VISIBLE);
        holder.tvAccount.setText(dataBean.show_account);


        // Both LOGIN_ONEKEY and LOGIN_PHONE share the phone icon; a null type makes this String
        // switch throw a NullPointerException.
        switch (dataBean.type) {
            //LOGIN_WEIXIN,LOGIN_USER,LOGIN_ONEKEY,LOGIN_PHONE,LOGIN_VISITOR
            //其中登录方式的图标展示，LOGIN_WEIXIN是微信图标，LOGIN_USER是账号登录，
            //LOGIN_ONEKEY是手机号登录，LOGIN_PHONE是手机号登录，LOGIN_VISITOR是游客登录
            case "LOGIN_WEIXIN":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_weixin"));
                break;
            case "LOGIN_USER":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_user"));
                break;
            case "LOGIN_ONEKEY":
            case "LOGIN_PHONE":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_phone"));
                break;
            case "LOGIN_VISITOR":
                holder.ivLoginType.setImageResource(ResourceUtil.getDrawableId(context, "aw_icon_account_visitor"));
                break;
            // An unknown type leaves the icon untouched, so a recycled row may keep the icon of
            // the account it showed before.
            default:
                break;
        }

        //删除操作
        holder.ivDelete.setOnClickListener(v -> {
            // The listener is optional; with none set, the tap does nothing. The position is the
            // one captured when this row was bound.
            if (recItemClick != null)
                recItemClick.onItemClick(position, dataBean, TAG_DELETE, holder);
        });

        // 条目点击事件
        holder.itemView.setOnClickListener(v -> {
            if (recItemClick != null)
                recItemClick.onItemClick(position, dataBean, TAG_SELECT, holder);
        });

    }


    /**
     * Looks up the three row views once by resource name, so binding only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivLoginType;
        private final TextView tvAccount;
        private final ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_login_type"));
            tvAccount = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "tv_account"));
            ivDelete = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "iv_delete"));
        }
    }
}
