/*
 * Lays out login-type keys as one row of equal-width buttons, each with a label and a 35dp icon
 * drawn from the large icon set above the text. Five keys are handled, and the LOGIN_MORE label is
 * a fixed literal. onBindViewHolder picks label and icon, passes clicks to recItemClick with
 * position, key, TAG_SELECT and holder, and after layout gives each button an equal share of the
 * parent's inner width. That width is measured once, kept in totalWidth, and reused by every later
 * bind of this adapter.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 登录方式适配器
 */
public class PhoneLoginTypeListAdapter extends BaseAdapter<String, PhoneLoginTypeListAdapter.ViewHolder> {
    /**
     * Static tag attached to every click; all instances share it, and it is 0 unless assigned
     * somewhere else.
     */
    public static int TAG_SELECT;

    /**
     * Cached parent width minus start and end padding. A value of 0 means not yet measured; once
     * set it is kept even if the parent is later resized.
     */
    private int totalWidth = 0;

    public PhoneLoginTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<String> data) {
        super.addData(data);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_phone_login_type_item";
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null key throws NullPointerException in the string switch. An unknown key leaves the
        // recycled button's previous label and icon in place.
        String loginType = data.get(position);
        switch (loginType) {
            case "LOGIN_PHONE":
                holder.btLoginType.setText(ResourceUtil.getString("aw_phone_number_login"));
                Drawable drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_phone_large"));
                if (drawable != null) {
                    // Large artwork is drawn at 35dp here. setCompoundDrawables relies on explicit
                    // bounds, so they are set before the icon is attached above the text.
                    int iconSize = DensityUtil.dp2px(35);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case "LOGIN_WEIXIN":
                holder.btLoginType.setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_wechat_large"));
                if (drawable != null) {
                    int iconSize = DensityUtil.dp2px(35);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case "LOGIN_MORE":
                // This label is fixed in code rather than looked up as a string resource.
                holder.btLoginType.setText("其他登录");
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_other"));
                if (drawable != null) {
                    int iconSize = DensityUtil.dp2px(35);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case "LOGIN_USER":
                holder.btLoginType.setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_account_large"));
                if (drawable != null) {
                    int iconSize = DensityUtil.dp2px(35);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case "LOGIN_VISITOR":
                // A lone visitor entry shows the enter-game text; with other keys present it shows
                // the quick-game text.
                if (data.size() == 1) {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_click_enter_game"));
                } else {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_fast_large"));
                if (drawable != null) {
                    int iconSize = DensityUtil.dp2px(35);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
        }

        // Position and key are fixed at bind time; the click forwards them only when a
        // recItemClick listener has been set.
        holder.btLoginType.setOnClickListener(view -> {
            if (recItemClick != null) {
                recItemClick.onItemClick(position, loginType, TAG_SELECT, holder);
            }
        });

        // Deferred until layout so the parent's width is real. Example: a 1000px parent with 40px
        // padding on each side gives 920, so 4 keys get 230px each, and 3 keys get 306px each,
        // leaving 2px unused. A parent that still measures 0 is measured again on a later bind.
        holder.btLoginType.post(() -> {
            if (totalWidth == 0) {
                ViewGroup parent = (ViewGroup) holder.btLoginType.getParent();
                totalWidth = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
            }
            int width = totalWidth / data.size();
            holder.btLoginType.setWidth(width);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btLoginType;

        public ViewHolder(View view) {
            super(view);
            // The button is looked up by resource name, so the row layout must define
            // bt_login_type.
            btLoginType = view.findViewById(ResourceUtil.getId(view.getContext(), "bt_login_type"));
        }
    }
}
