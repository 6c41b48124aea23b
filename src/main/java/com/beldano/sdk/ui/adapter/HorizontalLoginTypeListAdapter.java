/*
 * Lays out the available login types as a single row of buttons of equal width. Each type string
 * picks a label and a 43 dp icon drawn above the text. A click reports the type to recItemClick
 * with TAG_SELECT. After layout, a posted task measures the parent's inner width once, caches it,
 * and gives each button an equal share of it.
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
 * 横着的样式 的登录按钮列表
 *
 */
public class HorizontalLoginTypeListAdapter extends BaseAdapter<String, HorizontalLoginTypeListAdapter.ViewHolder> {

    public static int TAG_SELECT = 0;
    /**
     * Inner width of the parent, with 0 meaning not yet measured. It is filled on the first posted
     * run and never reset, so later size changes of the list are not picked up.
     */
    private int totalWidth = 0;

    public HorizontalLoginTypeListAdapter(Context context) {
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
        return "aw_adapter_login_type_item_horizontal";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final String loginType = data.get(position);
        Drawable drawable = null;
        // An unknown type sets neither label nor icon; a null type makes this String switch throw
        // a NullPointerException.
        switch (loginType) {
            case "LOGIN_VISITOR":
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_visitor"));

                // When the visitor login is the only option, its label invites the player straight
                // into the game; alongside other types it reads as a quick start.
                if (data.size() == 1) {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_click_enter_game"));
                } else {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_fast_game"));
                }

                break;
            case "LOGIN_USER":
                holder.btLoginType.setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_account"));
                break;
            case "LOGIN_PHONE":
                holder.btLoginType.setText(ResourceUtil.getString("aw_phone_number_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_phone"));
                break;
            case "LOGIN_WEIXIN":
                holder.btLoginType.setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_weixin"));


                break;

        }

        // Only a known type produces a drawable, so unknown types get no icon.
        if (drawable != null) {
            // A square bound of 43 dp is needed because setCompoundDrawables, unlike the
            // intrinsic-bounds variant, draws nothing without bounds.
            int iconSize = DensityUtil.dp2px(43);
            drawable.setBounds(0, 0, iconSize, iconSize);
            holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
        }


        holder.btLoginType.setOnClickListener(v -> {
            if (recItemClick != null)
                recItemClick.onItemClick(position, loginType, TAG_SELECT, holder);
        });

        // Posted so it runs after layout, when the parent has a real width to measure.
        holder.btLoginType.post(() -> {
            if (totalWidth == 0) {
                ViewGroup parent = (ViewGroup) holder.btLoginType.getParent();
                // For example, a parent 1080 px wide with 40 px padding on each side gives
                // totalWidth 1000.
                totalWidth = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
            }
            // Integer division gives an equal share: 1000 px across 3 types gives 333 px each, and
            // the leftover 1 px stays unused.
            int width = totalWidth / data.size();
            holder.btLoginType.setWidth(width);

        });

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btLoginType;

        public ViewHolder(View itemView) {
            super(itemView);
            btLoginType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "bt_login_type"));
        }
    }

}
