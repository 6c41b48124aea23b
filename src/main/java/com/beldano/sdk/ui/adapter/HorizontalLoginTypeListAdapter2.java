/*
 * Lays out login-type keys as equal-width buttons in one row, each labelled and given a 58dp icon
 * above its text according to the key. onBindViewHolder sets the label and icon for each key and
 * sends clicks to recItemClick with the row position, the key, TAG_SELECT and the holder. After
 * layout it divides the parent's inner width by the number of entries. That inner width is
 * measured once and kept in totalWidth, which every row of the adapter instance shares.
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

// 横屏
public class HorizontalLoginTypeListAdapter2 extends BaseAdapter<String, HorizontalLoginTypeListAdapter2.ViewHolder> {
    /**
     * Tag sent with every click. It is static, so all instances share it, and it stays 0 unless
     * something else assigns it.
     */
    public static int TAG_SELECT;

    /**
     * Parent width minus start and end padding, in pixels. A value of 0 means it has not been
     * measured yet. Once it is non-zero it is never recalculated, so a later change in the
     * parent's size is not picked up.
     */
    private int totalWidth = 0;

    public HorizontalLoginTypeListAdapter2(Context context) {
        super(context);
    }

    @Override
    public void addData(List<String> data) {
        super.addData(data);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_login_type_item_horizontal2";
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry throws NullPointerException in the string switch. A key that matches no
        // case sets neither text nor icon, so a recycled button keeps what it showed for its
        // previous row.
        String loginType = data.get(position);
        switch (loginType) {
            case "LOGIN_PHONE":
                holder.btLoginType.setText(ResourceUtil.getString("aw_phone_number_login"));
                Drawable drawable = ContextCompat.getDrawable(context,
                        ResourceUtil.getDrawableId(context, "aw_new_login_phone_large"));
                if (drawable != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to the square icon size first. If the drawable is missing, the button gets
                    // no new icon.
                    int iconSize = DensityUtil.dp2px(58);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case "LOGIN_WEIXIN":
                holder.btLoginType.setText(ResourceUtil.getString("aw_wx_login"));
                drawable = ContextCompat.getDrawable(context,
                        ResourceUtil.getDrawableId(context, "aw_new_login_wechat_large"));
                if (drawable != null) {
                    int iconSize = DensityUtil.dp2px(58);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case "LOGIN_USER":
                holder.btLoginType.setText(ResourceUtil.getString("aw_account_login"));
                drawable = ContextCompat.getDrawable(context,
                        ResourceUtil.getDrawableId(context, "aw_new_login_account_large"));
                if (drawable != null) {
                    int iconSize = DensityUtil.dp2px(58);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case "LOGIN_VISITOR":
                // When visitor is the only entry, the label reads as entering the game; alongside
                // other keys it uses the quick-game text.
                if (data.size() == 1) {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_click_enter_game"));
                } else {
                    holder.btLoginType.setText(ResourceUtil.getString("aw_fast_game"));
                }
                drawable = ContextCompat.getDrawable(context,
                        ResourceUtil.getDrawableId(context, "aw_new_login_fast_large"));
                if (drawable != null) {
                    int iconSize = DensityUtil.dp2px(58);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    holder.btLoginType.setCompoundDrawables(null, drawable, null, null);
                }
                break;
        }

        // position and loginType are captured at bind time, so the callback reports the values
        // from the bind that attached this listener.
        holder.btLoginType.setOnClickListener(view -> {
            if (recItemClick != null) {
                recItemClick.onItemClick(position, loginType, TAG_SELECT, holder);
            }
        });

        // Posting delays the sizing until the button has been laid out inside its parent. Example:
        // a 900px parent with 30px padding on each side gives 840, so 4 entries get 210px each;
        // integer division drops any leftover pixels. If the parent still measures 0, the cache
        // stays 0 and the next bind tries again.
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
            // The id is looked up by resource name at run time, so the inflated layout must
            // contain a view named bt_login_type.
            btLoginType = view.findViewById(ResourceUtil.getId(view.getContext(), "bt_login_type"));
        }
    }
}
