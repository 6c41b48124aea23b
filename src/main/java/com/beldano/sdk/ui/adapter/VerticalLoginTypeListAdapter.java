/*
 * Binds a list of login-type code strings to rows of a vertical RecyclerView, with the row layout
 * named by getLayoutName and holders made by newViewHolder for the BaseAdapter base. For each row,
 * onBindViewHolder sets the gap above the row, matches the code to a label string and an icon
 * drawable, and wires a click on the row container to the shared recItemClick callback. The
 * callback receives the row position, the code and TAG_SELECT.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class VerticalLoginTypeListAdapter extends BaseAdapter<String, VerticalLoginTypeListAdapter.ViewHolder> {
    /**
     * Sent as the tag of every row click so the callback can tell what kind of click it got; being
     * static, all adapter instances share one value.
     */
    public static int TAG_SELECT;

    @Override
    public String getLayoutName() {
        // The layout is given as a resource name rather than a generated id, like every view and
        // string lookup in this adapter.
        return "aw_adapter_login_type_item_vertical";
    }

    public VerticalLoginTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<String> newData) {
        super.addData(newData);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rlItem;
        private final ImageView ivIcon;
        private final TextView tvLoginTypeName;

        public ViewHolder(View view) {
            super(view);
            // Ids are resolved by name through ResourceUtil against the view's own context, once
            // per holder, so binding does not repeat the lookups.
            rlItem = view.findViewById(ResourceUtil.getId(view.getContext(),"rl_item"));
            ivIcon = view.findViewById(ResourceUtil.getId(view.getContext(),"iv_icon"));
            tvLoginTypeName = view.findViewById(ResourceUtil.getId(view.getContext(),"tv_login_type_name"));
        }
    }

    @Override
    public VerticalLoginTypeListAdapter.ViewHolder newViewHolder(View view) {
        return new VerticalLoginTypeListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VerticalLoginTypeListAdapter.ViewHolder holder, final int position) {
        //间距
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rlItem.getLayoutParams();
        // Only the first row gets no top margin, so spacing appears between rows and not above the
        // list; with three rows the margins are 0, 10dp and 10dp. Both branches assign the margin
        // because holders are recycled and keep the last value set.
        if (position==0){
            layoutParams.topMargin = 0;
        }else {
            layoutParams.topMargin = DensityUtil.dip2px(10);
        }

        // A code that matches no case leaves the text and icon as the recycled holder last had
        // them.
        String loginType = data.get(position);
        Drawable drawable = null;
        switch (loginType) {
            case "LOGIN_USER":
                holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_icon_login_account_vertical"));
                break;
            case "LOGIN_PHONE":
                holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_phone_number_login"));
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_icon_login_phone_vertical"));
                break;
            case "LOGIN_VISITOR":
                // When visitor login is the only type offered, its row reads as a plain enter-game
                // button; otherwise it gets the fast-game label.
                if(data.size() == 1){
                    holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_click_enter_game"));
                }else{
                    holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_icon_login_visitor_vertical"));
                break;
            case "LOGIN_WEIXIN":
                holder.tvLoginTypeName.setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context,ResourceUtil.getDrawableId(context,"aw_icon_login_weixin_vertical"));
                break;
        }
        // Skipping a null drawable keeps whatever image the holder already shows.
        if (drawable != null) {
            holder.ivIcon.setImageDrawable(drawable);
        }

        // The lambda captures position and loginType as they were at bind time.
        holder.rlItem.setOnClickListener(v -> {
            if (recItemClick != null) {
                recItemClick.onItemClick(position, loginType, TAG_SELECT, holder);
            }
        });
    }
}
