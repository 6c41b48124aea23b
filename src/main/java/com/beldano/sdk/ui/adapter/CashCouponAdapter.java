/*
 * Binds cash coupons into a RecyclerView and keeps a single selection across the list. Each row
 * shows the face value, the threshold text, the expiry and whether the coupon is a platform or a
 * restricted coupon. A disabled coupon gets a grey style and, when tapped, only a toast. Tapping
 * an enabled coupon on its check box or its body marks it as the only selected bean through
 * setSelect and reports it to recItemClick with tag 0.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.List;

public class CashCouponAdapter extends BaseAdapter<CouponBean.DataBean, CashCouponAdapter.ViewHolder> {
    public CashCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(List<CouponBean.DataBean> data) {
        super.addData(data);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_cash_coupon_item";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //cash_coupon_num:代金券面额
        //cash_coupon_name:代金券名称，例如满100元可用
        //cash_coupon_time:代金券的有效期时间
        // cash_coupon_type:代金券的类型，是平台券还是限定券
        final CouponBean.DataBean dataBean = data.get(position);


        // An empty expiry leaves the text unchanged, which on a recycled row may be another
        // coupon's date.
        if (!Kits.Empty.check(dataBean.expire)) {
            holder.tvCashTime.setText("有效期至" + dataBean.expire);
        }
        // The name and value are set only when both full and reduce are non-empty; if either is
        // empty, both views keep their old text.
        if (!(Kits.Empty.check(dataBean.full) || Kits.Empty.check(dataBean.reduce))) {
            // The single placeholder is filled from full, so full "100" gives 满100元可用; reduce goes
            // to tvCashNum on the next line.
            String cashName = String.format("满%1s元可用",dataBean.full,dataBean.reduce);
            holder.tvCashNum.setText(dataBean.reduce);
            holder.tvCashName.setText(cashName);
        }

        // is_enable "0" gives the grey background and the faded name colour, and any other
        // non-empty value gives the normal style; an empty value changes neither.
        if (!Kits.Empty.check(dataBean.is_enable)) {
            if (dataBean.is_enable.equals("0")){
                holder.rlCouponBg.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_adapter_cash_num_gray_bg"));
                holder.tvCashName.setTextColor(ContextCompat.getColor(context, ResourceUtil.getColorId(context,"aw_color_80E76A59")));
            }else {
                holder.rlCouponBg.setBackgroundResource(ResourceUtil.getDrawableId(context,"aw_adapter_cash_num_bg"));
                holder.tvCashName.setTextColor(ContextCompat.getColor(context, ResourceUtil.getColorId(context,"aw_color_E76A59")));
            }
        }

        // Only the exact value "PLATFORM" shows 平台券; every other value, including an empty one,
        // shows 限定券.
        if (!Kits.Empty.check(dataBean.type)) {
            if ("PLATFORM".equals(dataBean.type)) {
                holder.tvCashType.setText("平台券");
            } else {
                holder.tvCashType.setText("限定券");
            }
        } else {
            holder.tvCashType.setText("限定券");
        }
        // The check state comes from the bean, where 1 means selected; setSelect is what writes
        // it.
        holder.cbCheck.setSelected(dataBean.isSelect == 1);

        // 条目点击事件
        holder.cbCheck.setOnClickListener(v -> {
            // A disabled coupon only shows a toast, and the selection and the listener are left
            // untouched.
            if ("0".equals(dataBean.is_enable)){
                ToastUtil.toast("此代金券不可用");
            }else {
                // setSelect changes only the beans, and nothing here notifies the adapter, so the
                // rows show the new marks when they are bound again.
                setSelect(position);
                recItemClick.onItemClick(position, dataBean, 0, holder);
            }
        });
        // The coupon body repeats the check box handling, so either tap target selects the coupon.
        holder.rlCoupon.setOnClickListener(v -> {
            if ("0".equals(dataBean.is_enable)){
                ToastUtil.toast("此代金券不可用");
            }else {
                setSelect(position);
                recItemClick.onItemClick(position, dataBean, 0, holder);
            }
        });

    }

    /**
     * Marks exactly the given position as 1 and every other bean as 0. For example, three coupons
     * with position 1 become 0, 1, 0. A null or empty list is left alone.
     */
    private void setSelect(int position) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == position) {
                    data.get(i).isSelect = 1;
                } else {
                    data.get(i).isSelect = 0;
                }
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCashNum;
        private final TextView tvCashName;
        private final TextView tvCashTime;
        private final TextView tvCashType;
        private final CheckBox cbCheck;
        //点击代金券
        private final RelativeLayout rlCoupon;

        /**
         * rlCoupon takes the taps, while this layout only carries the enabled or grey background.
         */
        private final RelativeLayout rlCouponBg;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCashNum = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_num"));
            tvCashName = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_name"));
            tvCashTime = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_time"));
            tvCashType = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "cash_coupon_type"));
            cbCheck = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rb_check"));
            rlCoupon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "rl_coupon"));
            rlCouponBg = itemView.findViewById(ResourceUtil.getId(itemView.getContext(),"rl_crash_num"));

        }
    }

}
