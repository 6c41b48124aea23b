/*
 * Turns a list of login-type keys into one row of equal-width buttons with a 35dp icon above each
 * label. It handles five keys, including LOGIN_MORE, whose label is a fixed literal and is not
 * fetched through ResourceUtil. onBindViewHolder chooses label and icon, sends clicks to
 * recItemClick with position, key, TAG_SELECT and holder, and after layout sets each button to the
 * parent's inner width divided by the entry count. That inner width is measured on the first
 * successful pass and then shared by every row through totalWidth.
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

//新登录类型适配器
public class HorizontalLoginTypeListNewAdapter extends BaseAdapter<String, HorizontalLoginTypeListNewAdapter.ViewHolder> {
    /**
     * Static tag sent with every click; all instances share it, and it is 0 unless assigned
     * elsewhere.
     */
    public static int TAG_SELECT;

    /**
     * Parent width minus its horizontal padding, in pixels. It stays 0 until a measurement returns
     * a non-zero value and is never refreshed after that.
     */
    private int totalWidth = 0;

    public HorizontalLoginTypeListNewAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<String> data) {
        super.addData(data);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_one_key_login_type_item";
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A key outside the five cases changes nothing, so a recycled button keeps its old label
        // and icon; a null entry throws NullPointerException in the switch.
        String loginType = data.get(position);
        switch (loginType) {
            case "LOGIN_PHONE":
                holder.btLoginType.setText(ResourceUtil.getString("aw_phone_number_login"));
                Drawable drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_icon_login_phone"));
                if (drawable != null) {
                    // The bounds must be set because setCompoundDrawables uses them as given; 35dp
                    // here makes the icon a square of that size.
                    int iconSize = DensityUtil.dp2px(35);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case "LOGIN_WEIXIN":
                holder.btLoginType.setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_wechat"));
                if (drawable != null) {
                    int iconSize = DensityUtil.dp2px(35);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case "LOGIN_MORE":
                // Unlike the other labels, this text is written straight into the code instead of
                // being loaded as a string resource.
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
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_account"));
                if (drawable != null) {
                    int iconSize = DensityUtil.dp2px(35);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case "LOGIN_VISITOR":
                // If visitor is the only key, the button shows the enter-game text; otherwise it
                // shows the quick-game text.
                if (data.size() == 1) {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_click_enter_game"));
                } else {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "aw_new_login_fast"));
                if (drawable != null) {
                    int iconSize = DensityUtil.dp2px(35);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
        }

        // The values captured here come from this bind; a click reports them even if the list has
        // changed since.
        holder.btLoginType.setOnClickListener(view -> {
            if (recItemClick != null) {
                recItemClick.onItemClick(position, loginType, TAG_SELECT, holder);
            }
        });

        // Runs after the button is laid out, when the parent has a real width. Example: a 720px
        // parent with 20px padding on each side gives 680, split among 5 keys as 136px each. If
        // the width is still 0, the next bind measures again.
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
            // The button is found by resource name, so the layout named in getLayoutName needs a
            // view called bt_login_type.
            btLoginType = view.findViewById(ResourceUtil.getId(view.getContext(), "bt_login_type"));
        }
    }
}
