/*
 * Runs a platform-coin recharge dialog: the user picks a preset coin level or types a custom one,
 * chooses Alipay or WeChat, may apply a coupon, and the code builds a PayData order and hands it
 * to an H5 payment dialog or to SdkRequests.pay. show() posts to the main looper and builds a
 * fresh instance; exeShow inflates the dialog, binds its views, reveals the configured pay rows,
 * picks a default pay type, fills the level grid and finally installs the coupon listener. The
 * adapter callbacks and the coupon listener share amount, payType, couponReduce, localCouponCdkey,
 * localCouponBean and btnIsClick, which startPayIndent reads when the order is placed. Every price
 * is the coin count divided by 10, minus any coupon reduction.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.RechargeLevelBean;
import com.beldano.sdk.ui.adapter.HorizontalRechargeLevelAdapter;
import com.beldano.sdk.ui.adapter.RechargeLevelAdapter;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyGridLayoutManager;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.KeyBoardUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.StringZipUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.sdk.request.SdkRequests;

/**
 * Each show() call creates a new instance, so the per-instance fields below start null or zero for
 * every dialog; only the static fields carry configuration from one showing to the next.
 */
public class PcPayRechargeDialog {

    /**
     * Preset coin levels. They must be set before show(), because initRecyclerView iterates over
     * a copy of this list with the custom entry appended.
     */
    public static List<String> charge_item;
    public static String notify_url; // 服务端回调地址
    public static int is_platform_coin;// 是否支持平台币充值
    public static boolean isShowCoupon; // 是否开启代金券

    /**
     * Holds the coin count as typed or picked, not yuan; every price divides it by 10, so "100" is
     * shown and charged as 10.0 yuan.
     */
    private String amount; //充值金额
    private String payType; // 支付方式
    private RechargeLevelAdapter verticalAdapter; // 竖屏充值档次adapter
    private HorizontalRechargeLevelAdapter horizontalAdapter; // 横屏充值档次adapter
    /**
     * Set when a preset level is tapped, so the text change caused by clearing the custom entry is
     * ignored by the text watchers; cleared by any item click with a tag other than 0.
     */
    private boolean btnIsClick; // 是否是按钮触发点击事件
    /**
     * Reduction in yuan subtracted from amount / 10; reset to 0 whenever the amount changes, so a
     * coupon chosen for one amount is never applied to another.
     */
    private double couponReduce; // 代金券满减金额
    private String localCouponCdkey; // 代金券cdkey
    private CashCouponDialog cashCouponDialog;
    private CashCouponDialog.CashCouponAdapterClickListener listener;
    private CouponBean localCouponBean; //选中的代金券

    //view
    private BaseDialog awPcPayRechargeDialog;
    private EditText et_money;
    private CheckBox cbAlipay;
    private CheckBox cbWx;
    private TextView tvGoPay;
    private TextView tvCoupon;
    private RelativeLayout rlCoupon;
    private RelativeLayout rlAlipay, rlWx;

    /**
     * Read once when the instance is constructed, so it is the activity AwSDK held at show() time.
     */
    private final Activity mActivity = AwSDK.mActivity;

    public static void show() {
        // Posting keeps the dialog work on the main looper whatever thread calls show().
        MainLooper.getInstance().post(() -> {
            new PcPayRechargeDialog().exeShow();
        });
    }

    private void initRecyclerView(final Activity mActivity) {
        RecyclerView recyclerView = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "recharge_level"));
        // Three columns, so the presets plus the custom entry flow into rows of three.
        SyGridLayoutManager syGridLayoutManager = new SyGridLayoutManager(mActivity, 3);
        recyclerView.setLayoutManager(syGridLayoutManager);

        if (Constants.IS_LANDSCAPE) {
            horizontalAdapter = new HorizontalRechargeLevelAdapter(mActivity);
        } else {
            verticalAdapter = new RechargeLevelAdapter(mActivity);
        }

        //自定义
        List<String> items = new ArrayList<>(charge_item);
        // The empty string marks the custom-amount entry; it is appended last, so it always
        // follows the presets.
        items.add("");

        List<RechargeLevelBean> chargeLevelList = new ArrayList<>();
        for (String item : items) {
            RechargeLevelBean rechargeLevelBean = new RechargeLevelBean();
            rechargeLevelBean.level = item;
            if (item.isEmpty()) {
                // isEditext = 1 is how the click handlers find the custom entry again to clear its
                // text.
                rechargeLevelBean.isEditext = 1;
            }
            chargeLevelList.add(rechargeLevelBean);
        }
        if (Constants.IS_LANDSCAPE) {
            initHorizontalAdapter(chargeLevelList);
        } else {
            initVerticalAdapter(chargeLevelList);
        }
        // The adapter chosen here matches the one built above from the same orientation flag.
        recyclerView.setAdapter(Constants.IS_LANDSCAPE ? horizontalAdapter : verticalAdapter);
    }

    private void initHorizontalAdapter(List<RechargeLevelBean> chargeLevelList) {
        horizontalAdapter.setTextWatchListener(new HorizontalRechargeLevelAdapter.TextWatchListener() {

            @Override
            public void afterTextChanged(String level) {
                // Text changes that arrive while a preset tap is in progress come from clearing
                // the custom entry, not from the user, so they are dropped.
                if (btnIsClick) return;
                // A lone "0" only shows a toast and leaves amount unchanged; longer input such as
                // "05" passes on to the threshold check.
                if (level.length() == 1 && "0".equals(level)) {
                    ToastUtil.toast("请输入正确的金额");
                    return;
                }
                PcPayRechargeDialog.this.amount = (level.trim());//充值金额
                // Integer.parseInt needs plain digits here. Example: "25" passes the 10-coin
                // minimum and leads to a coupon query for "2.5" yuan.
                if (!Kits.Empty.check(level.trim()) && Integer.parseInt(amount) >= 10) {
                    // Any earlier coupon choice is dropped because it was matched to the previous
                    // amount.
                    localCouponBean = null;
                    couponReduce = 0;
                    localCouponCdkey = "";
                    if (isShowCoupon) {
                        // The query result comes back through listener, which updates the coupon
                        // label and the pay button.
                        SdkRequests.queryPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                    } else {
                        // Without coupons couponReduce is 0, so "30" coins shows 3.0 yuan on the
                        // button.
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                } else {
                    if (btnIsClick) {
                        btnIsClick = false;
                        return;
                    }
                    // Reached for empty input or fewer than 10 coins; the button shows the
                    // minimum-purchase text and switches to the other background drawable.
                    tvGoPay.setText("10个起购");
                    tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                }
            }
        });
        horizontalAdapter.setRecItemClick(new RecyclerItemCallback<RechargeLevelBean, HorizontalRechargeLevelAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, RechargeLevelBean model, int tag, HorizontalRechargeLevelAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // Tag 0 is the selection of a level; the else branch handles every other tag.
                if (tag == 0) {
                    // Only a non-empty level is a preset; picking one clears the custom entry so
                    // two amounts are never shown at once.
                    if (!Kits.Empty.check(model.level)) {
                        btnIsClick = true;
                        for (RechargeLevelBean rechargeLevelBean : horizontalAdapter.getDataSource()) {
                            if (rechargeLevelBean.isEditext == 1) {
                                //自定义
                                rechargeLevelBean.level = "";
                                horizontalAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Changing the amount discards the current coupon, as in the text watcher.
                    couponReduce = 0;
                    localCouponCdkey = "";
                    amount = model.level;
                    localCouponBean = null;
                    if (isShowCoupon) {
                        // Same conversion as for typed input: preset "60" queries coupons for
                        // "6.0" yuan.
                        SdkRequests.queryPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                    } else {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                } else {
                    // Re-enables the text watcher so the user's own typing in the custom entry is
                    // handled again.
                    btnIsClick = false;
                    // With neither a level nor an amount, the button falls back to its plain label
                    // and the other background.
                    if (Kits.Empty.check(model.level) && Kits.Empty.check(amount)) {
                        tvGoPay.setText("确认充值");
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                    }
                }
            }
        });
        // Data is set after both callbacks are attached, so the adapter has them from its first
        // bind.
        horizontalAdapter.setData(chargeLevelList);
    }

    private void initVerticalAdapter(List<RechargeLevelBean> chargeLevelList) {
        // Mirrors the landscape watcher: the same "0" toast, 10-coin minimum and coupon reset.
        verticalAdapter.setTextWatchListener(new RechargeLevelAdapter.TextWatchListener() {

            @Override
            public void afterTextChanged(String level) {
                // Ignores the text change caused by clearing the custom entry after a preset tap.
                if (btnIsClick) return;

                if (level.length() == 1 && "0".equals(level)) {
                    ToastUtil.toast("请输入正确的金额");
                    return;
                }
                PcPayRechargeDialog.this.amount = (level.trim());//充值金额
                if (!Kits.Empty.check(amount) && Integer.parseInt(amount) >= 10) {
                    localCouponBean = null;
                    couponReduce = 0;
                    localCouponCdkey = "";

                    if (isShowCoupon) {
                        SdkRequests.queryPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                    } else {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                } else {
                    tvGoPay.setText("10个起购");
                    tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                }
            }
        });
        // Same selection rules as the landscape adapter, applied to the portrait data source.
        verticalAdapter.setRecItemClick(new RecyclerItemCallback<RechargeLevelBean, RechargeLevelAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, RechargeLevelBean model, int tag, RechargeLevelAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (tag == 0) {

                    if (!Kits.Empty.check(model.level)) {
                        btnIsClick = true;
                        // Clears the text of the custom entry in the portrait list after a preset
                        // is picked.
                        for (RechargeLevelBean rechargeLevelBean : verticalAdapter.getDataSource()) {
                            if (rechargeLevelBean.isEditext == 1) {
                                //自定义
                                rechargeLevelBean.level = "";
                                verticalAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    couponReduce = 0;
                    localCouponCdkey = "";
                    amount = model.level;
                    localCouponBean = null;
                    if (isShowCoupon) {
                        SdkRequests.queryPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                    } else {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                } else {
                    btnIsClick = false;
                    if (Kits.Empty.check(model.level) && Kits.Empty.check(amount)) {
                        tvGoPay.setText("确认充值");
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                    }
                }
            }
        });
        // Attaches the level list only after the callbacks, as in the landscape case.
        verticalAdapter.setData(chargeLevelList);
    }

    private void exeShow() {
        dismiss();
        final Activity mActivity = AwSDK.mActivity;

        // Records that the recharge window was opened before any view is built.
        MMKVUtils.saveEventData("app_recharge_pay_window_show");
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPx = dm.widthPixels;
        int widthDp = DensityUtil.px2dip(widthPx);

        // Portrait width is 80% of the screen in dp; a 360 dp screen gives a 288 dp dialog.
        int dialogWidth = (int) BigDecimalUtil.mul(widthDp, 0.8);
        String xml = "aw_dialog_pc_pay_recharge_vertical";
        if (Constants.IS_LANDSCAPE) {
            xml = "aw_dialog_pc_pay_recharge";
            // Landscape uses its own layout and a fixed 400 dp width instead of the percentage.
            dialogWidth = 400;
        }

        // Decided once from the configured pay types and captured by the click handlers, so it
        // stays fixed for this dialog.
        final boolean isH5 = isContainsH5(Constants.PAY_TYPE_LIST);

        awPcPayRechargeDialog = new BaseDialog.Builder(mActivity, xml, getClass().getName())
                .widthDp(dialogWidth)
                .addViewOnclick(ResourceUtil.getId(mActivity, "iv_close"), v -> {
                    MMKVUtils.saveEventData("app_recharge_pay_window_close");
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_register"), v -> {
                    // Checks run in order: no amount, then fewer than 10 coins (for example "5"),
                    // then no pay type; the first failure shows its toast and stops.
                    if (Kits.Empty.check(amount)) {
                        ToastUtil.toast("请选择充值金额");
                        return;
                    }

                    if (!Kits.Empty.check(amount) && (Integer.parseInt(amount)) < 10) {
                        ToastUtil.toast("平台币需10个起充");
                        return;
                    }

                    if (Kits.Empty.check(payType)) {
                        ToastUtil.toast("请选择充值方式");
                        return;
                    }
                    // The field payType is passed in; startPayIndent then works on its own copy.
                    startPayIndent(payType, isH5);
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "rl_alipay"), v -> {
                    // Tapping the row and changing its checkbox do the same work: highlight this
                    // row, dim the other, and store the H5 or plain Alipay type.
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button"));
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                    cbAlipay.setSelected(true);
                    payType = isH5 ? "PAY_H5_ALIPAY" : "PAY_ALIPAY";
                    cbWx.setSelected(false);
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "rl_wx"), v -> {
                    // WeChat counterpart of the Alipay handler, storing the H5 or plain WeChat
                    // type.
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button"));
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                    cbWx.setSelected(true);
                    payType = isH5 ? "PAY_H5_WEIXIN" : "PAY_WEIXIN";
                    cbAlipay.setSelected(false);
                })
                .addViewCheckBoxChange(ResourceUtil.getId(mActivity, "rb_alipay"), (v, b) -> {
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button"));
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                    cbAlipay.setSelected(true);
                    payType = isH5 ? "PAY_H5_ALIPAY" : "PAY_ALIPAY";
                    cbWx.setSelected(false);
                })
                .addViewCheckBoxChange(ResourceUtil.getId(mActivity, "rb_wx"), (v, b) -> {
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button"));
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_pay_dialog_item_button2"));
                    cbWx.setSelected(true);
                    payType = isH5 ? "PAY_H5_WEIXIN" : "PAY_WEIXIN";
                    cbAlipay.setSelected(false);
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "ll_recharge"), v -> {
                    // Tapping the surrounding area drops focus from the amount field and hides the
                    // keyboard.
                    et_money.clearFocus();
                    KeyBoardUtil.closeKeyboard(et_money);//软键盘收回
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "et_verify"), new View.OnClickListener() { // 代金券
                    @Override
                    public void onClick(View v) {
                        // localCouponBean is filled only by a coupon query result. Without one,
                        // there is nothing to list.
                        if (localCouponBean == null) {
                            ToastUtil.toast("您当前没有可用代金劵哦");
                            return;
                        }
                        // Created on the first coupon tap and reused afterwards, wired to the same
                        // listener that receives query results.
                        if (cashCouponDialog == null) {
                            cashCouponDialog = new CashCouponDialog();
                            cashCouponDialog.setCashCouponAdapterClickListener(listener);
                        }
                        cashCouponDialog.show(mActivity);
                        cashCouponDialog.setData(localCouponBean);
                    }
                })
                .build();
        // All view lookups, row visibility, the default pay type and the level list are set after
        // the dialog is shown.
        awPcPayRechargeDialog.show();

        et_money = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "et_money"));
        cbAlipay = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rb_alipay"));
        cbWx = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rb_wx"));
        tvGoPay = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "tv_register"));
        tvCoupon = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "tv_send"));
        rlCoupon = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rl_coupon"));
        rlAlipay = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rl_alipay"));
        rlWx = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rl_wx"));

        // The coupon row is revealed only when coupons are enabled.
        if (isShowCoupon) rlCoupon.setVisibility(View.VISIBLE);
        // Each configured pay type reveals its row; because of the else-if, an entry containing
        // "ALI" never reveals the WeChat row.
        for (String payName : Constants.PAY_TYPE_LIST) {
            if (payName.contains("ALI")) {
                rlAlipay.setVisibility(View.VISIBLE);
            } else if (payName.contains("WEIXIN")) {
                rlWx.setVisibility(View.VISIBLE);
            }
        }

        // Must follow the visibility loop, since defaultType reads which rows are visible to
        // choose the default.
        defaultType(isH5);
        initRecyclerView(mActivity);

        // Assigned last; the adapters and coupon dialog read it only on user actions, which come
        // after exeShow returns.
        listener = (cashCouponBean, localbean, warningText) -> {
            if (cashCouponBean != null) {
                // A chosen coupon with reduce "3" labels the row "-￥3 >"; with amount "100" the
                // button then shows 10.0 - 3.0 = 7.0 yuan.
                String tipText = String.format("-￥%s >", cashCouponBean.reduce);
                tvCoupon.setText(tipText);
                tvCoupon.setTextColor(ContextCompat.getColor(mActivity,ResourceUtil.getColorId(mActivity,"aw_coupon_text_color")));
                localCouponCdkey = cashCouponBean.cdkey;
                couponReduce = Double.parseDouble(cashCouponBean.reduce);
                tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(PcPayRechargeDialog.this.mActivity, "aw_bg_shape_theme_r20"));
                // Marks the coupon as selected; localbean, when given, replaces the stored list so
                // the dialog reopens with it.
                cashCouponBean.isSelect = 1;
                if (localbean != null) {
                    localCouponBean = localbean;
                }
                LogTool.d("代金券id：" + cashCouponBean.id);
            } else {
                // A list with no choice shows the number of usable coupons and keeps couponReduce
                // as it is.
                if (localbean != null) {
                    String tipText = String.format("%s张可用 >", localbean.data.size());
                    localCouponBean = localbean;
                    tvCoupon.setText(tipText);
                    tvCoupon.setTextColor(ContextCompat.getColor(mActivity,ResourceUtil.getColorId(mActivity,"aw_theme_color")));
                    if (!Kits.Empty.check(amount)) {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(PcPayRechargeDialog.this.mActivity, "aw_bg_shape_theme_r20"));
                    }
                } else {
                    // No coupons at all: the warning text, if any, is shown, and cdkey and
                    // reduction are cleared so the full price applies.
                    if (!Kits.Empty.check(warningText)) {
                        tvCoupon.setText(warningText);
                        tvCoupon.setTextColor(ContextCompat.getColor(mActivity,ResourceUtil.getColorId(mActivity,"aw_text_000000")));
                    }
                    localCouponCdkey = "";
                    couponReduce = 0;
                    if (!Kits.Empty.check(amount)) {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(PcPayRechargeDialog.this.mActivity, "aw_bg_shape_theme_r20"));
                    }
                }
            }

        };
    }

    /**
     * Keeps a payType that is already set and checks the matching box. QR and H5 variants map to
     * the same box. An empty payType defaults to WeChat, or to Alipay when only Alipay is shown.
     */
    private void defaultType(final boolean isH5) {
        //按当前支付方式选中，未设置时默认微信，只配置了支付宝时默认支付宝
        if (!Kits.Empty.check(payType)) {
            switch (payType) {
                case "PAY_ALIPAY":
                case "PAY_H5_ALIPAY":
                case "PAY_QR_ALIPAY":
                case "PAY_H5_QR_ALIPAY":
                    cbAlipay.setChecked(true);
                    break;
                case "PAY_WEIXIN":
                case "PAY_H5_WEIXIN":
                case "PAY_QR_WEIXIN":
                case "PAY_H5_QR_WEIXIN":
                    cbWx.setChecked(true);
                    break;
            }
        } else if (rlWx.getVisibility() != View.VISIBLE && rlAlipay.getVisibility() == View.VISIBLE) {
            cbAlipay.setChecked(true);
            payType = isH5 ? "PAY_H5_ALIPAY" : "PAY_ALIPAY";
        } else {
            cbWx.setChecked(true);
            payType = isH5 ? "PAY_H5_WEIXIN" : "PAY_WEIXIN";
        }
    }

    /**
     * Returns true as soon as any configured name contains "H5": ["PAY_ALIPAY", "PAY_H5_WEIXIN"]
     * gives true, an empty list gives false.
     */
    private boolean isContainsH5(List<String> payTypeList) {
        for (String payName : payTypeList) {
            if (payName.contains("H5")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 关闭弹窗
     */
    private void dismiss() {
        // Nulling the reference lets a later call run without touching a dialog that is already
        // gone.
        if (awPcPayRechargeDialog != null) {
            awPcPayRechargeDialog.dismiss();
            awPcPayRechargeDialog = null;
        }
    }


    /**
     * 请求 创建订单
     */
    public void startPayIndent(String payType, boolean isH5) {
        // When ClickUtils.isFastClick() is true, no order is built or sent.
        if (ClickUtils.isFastClick()) return;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());//获取当前时间
        // Fourteen digits of local time; combined below with "sdk" and a number from 1000 to
        // 10998, since Math.random() * 9999 + 1000 is cast down to int.
        String orderNumber = sdf.format(date);

        LoginResultBean.DataBean session = MMKVUtils.getUserInfo();

        PayData paydata = new PayData();
        // Coins to yuan: "100" gives "10.0".
        paydata.amount = String.valueOf(Double.parseDouble(amount) / 10);//支付的金额 单位元
        // Name and id carry the coin count as a double, e.g. "平台币100.0" and "pc_100.0".
        paydata.goodsName = "平台币" + Double.parseDouble(amount);//商品名称
        paydata.goodsId = "pc_" + Double.parseDouble(amount);//商品ID
        paydata.amount_unit = "CNY";//货币单位
        paydata.notify_url = notify_url; // 服务端回调地址
        paydata.orderNum = "sdk" + orderNumber + (int) (Math.random() * 9999 + 1000);
        // Requires a stored user session; its account becomes the site user id.
        paydata.site_uid = session.account;//用户站内ID
        paydata.setCoin(true);
        try {
            paydata.setAmountDouble(Double.parseDouble(paydata.amount));
        } catch (Exception e) {
        }


        // A coupon is attached only when one was chosen, identified by its cdkey.
        if (!Kits.Empty.check(localCouponCdkey)) {

            PayData.Coupon coupon = new PayData.Coupon();
            coupon.cdkey = localCouponCdkey;
            paydata.setCoupon(coupon);
            if (couponReduce > 0) {
                // original_amount keeps the pre-discount price, and amount becomes the discounted
                // one, never below 0: 10.0 with reduce 3 gives "7.0", with reduce 12 gives "0.0".
                paydata.original_amount = paydata.amount;
                paydata.amount = String.valueOf(sub(paydata.getAmountDouble(), couponReduce) < 0
                        ? 0d : sub(paydata.getAmountDouble(), couponReduce));
            }
        }
        //上报事件 （提交支付）
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        // The payment-start event records goods name, id, amount and a readable pay type before
        // the order is sent.
        eventsBean.event = "app_recharge_pay_start";
        eventsBean.properties.put("goods_name", paydata.goodsName);
        eventsBean.properties.put("goods", paydata.goodsId);
        eventsBean.properties.put("amount", paydata.getAmountDouble());
        if (payType.contains("WEIXIN")) {
            eventsBean.properties.put("pay_type", "微信");
        } else if (payType.contains("ALIPAY")) {
            eventsBean.properties.put("pay_type", "支付宝");
        }
        MMKVUtils.saveEventData(eventsBean);

        // Replaces the generic type with the first configured entry of the same family, e.g.
        // "PAY_WEIXIN" becomes "PAY_QR_WEIXIN" if that is the listed WeChat entry; the parameter
        // shadows the field, so the field keeps its value.
        for (String payName : Constants.PAY_TYPE_LIST) {
            if (payType.contains("ALI")) {
                if (payName.contains("ALI")) {
                    payType = payName;
                    break;
                }
            } else if (payType.contains("WEIXIN")) {
                if (payName.contains("WEIXIN")) {
                    payType = payName;
                    break;
                }
            }
        }
        // H5 payment needs both an H5 type in the configured list and a non-empty H5 page URL;
        // otherwise the order goes through SdkRequests.pay.
        if (isH5 && !Kits.Empty.check(Constants.H5_PAY_URL)) { //如果是H5
            paydata.setPayType(payType);

            LogTool.d("paydataRecharge :" + FastJsonUtils.toJson(paydata));

            // The order is cached before the H5 dialog opens.
            MMKVUtils.saveH5PayIndent(paydata); //缓存订单

            LogTool.d("weburl :" + Constants.H5_PAY_URL);
            new H5PayDialog().show(paydata, Constants.H5_PAY_URL);
        } else {
            // Non-H5 orders are sent with the mapped pay type.
            SdkRequests.pay(payType, paydata);
        }

    }

    /**
     * *提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        // Converting through Double.toString avoids binary rounding: 0.3 - 0.1 as doubles is
        // 0.19999999999999998, while this returns 0.2.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }


}
