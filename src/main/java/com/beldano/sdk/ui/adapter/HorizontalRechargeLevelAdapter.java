/*
 * Shows recharge levels as selectable buttons, with an entry whose level is empty shown as an
 * EditText for a custom amount instead. Selection lives in each bean's isSelect flag, and
 * setSelect rewrites those flags. Taps and focus on a row are reported to recItemClick with
 * TAG_BUTTON or TAG_EDITTEXT, while text typed in the amount field goes trimmed to
 * textWatchListener. lastPosition remembers the previously chosen row, so a focus change can
 * rebind both the old row and the new one.
 */
package com.beldano.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.bean.RechargeLevelBean;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 横屏充值档位适配器
 */
public class HorizontalRechargeLevelAdapter extends BaseAdapter<RechargeLevelBean, HorizontalRechargeLevelAdapter.ViewHolder> {
    /**
     * Tags that tell recItemClick whether the level button (0) or the custom-amount field (1)
     * raised the callback.
     */
    public static int TAG_BUTTON = 0, TAG_EDITTEXT = 1;
    /**
     * Row chosen last by a button tap or by field focus, starting at 0. When focus moves it is
     * rebound so its highlight turns off.
     */
    private int lastPosition;
    /**
     * Receives the custom amount after each edit; while it is null, edits are not reported.
     */
    private TextWatchListener textWatchListener;

    public HorizontalRechargeLevelAdapter(Context context) {
        super(context);
    }

    /**
     * Marks only the entry at position as selected and clears all the others. An index outside the list
     * clears everything. Null or empty data does nothing.
     */
    private void setSelect(int position) {
        if (data == null || data.size() <= 0) return;
        for (int i = 0; i < data.size(); i++) {
            if (i == position) {
                data.get(i).isSelect = 1;
            } else {
                data.get(i).isSelect = 0;
            }
        }
    }

    @Override
    public void addData(List<RechargeLevelBean> data) {
        super.addData(data);
    }

    @Override
    public String getLayoutName() {
        return "aw_adapter_recharge_level_landscape";
    }

    public void setTextWatchListener(TextWatchListener textWatchListener) {
        this.textWatchListener = textWatchListener;
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RechargeLevelBean levelBean = data.get(position);
        // level must be non-null, since isEmpty is called on it just below.
        holder.btMoney.setText(levelBean.level + " i币");
        // An empty level marks the custom-amount entry, which shows the EditText in place of the
        // button.
        if (!levelBean.level.isEmpty()) {
            holder.btMoney.setVisibility(View.VISIBLE);
            holder.etMoney.setVisibility(View.GONE);
            holder.btMoney.setSelected(levelBean.isSelect == 1);
        } else {
            holder.btMoney.setVisibility(View.GONE);
            holder.etMoney.setVisibility(View.VISIBLE);
            holder.etMoney.setSelected(levelBean.isSelect == 1);
            // An unselected custom field is cleared, so a typed amount lasts only while its row
            // stays selected. This runs before the old watcher is replaced, so on a rebound holder
            // the listener may receive an empty string.
            if (!holder.etMoney.isSelected()) holder.etMoney.setText("");
        }
        holder.btMoney.setSelected(levelBean.isSelect == 1);

        // Only the flags change here and the adapter is not notified, so highlights update when
        // something rebinds the rows. recItemClick must be set before a level is tapped.
        holder.btMoney.setOnClickListener(view -> {
            setSelect(position);
            lastPosition = position;
            recItemClick.onItemClick(position, levelBean, TAG_BUTTON, holder);
        });
        // Unlike a button tap, this leaves lastPosition as it is; the focus listener updates it.
        holder.etMoney.setOnClickListener(view -> {
            setSelect(position);
            recItemClick.onItemClick(position, levelBean, TAG_EDITTEXT, holder);
        });
        holder.etMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Both rows are rebound, the new one to show its selection and the old one to
                // clear it. Example: with lastPosition 2, focusing row 5 rebinds rows 5 and 2,
                // then lastPosition becomes 5.
                if (isFocus) {
                    setSelect(position);
                    notifyItemChanged(position);
                    notifyItemChanged(lastPosition);
                    lastPosition = position;
                    recItemClick.onItemClick(position, levelBean, TAG_EDITTEXT, holder);
                }
            }
        });
        // A rebound row drops the watcher of its earlier bind, so each text change is reported once.
        holder.etMoney.removeTextChangedListener(holder.textWatcher);
        holder.etMoney.addTextChangedListener(holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textWatchListener == null) return;
                // Reads the field itself and trims it, so "  50 " is reported as "50".
                textWatchListener.afterTextChanged(holder.etMoney.getText().toString().trim());
            }
        });
    }

    /**
     * Callback that receives the trimmed text of the custom-amount field after each change.
     */
    public interface TextWatchListener {
        void afterTextChanged(String text);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btMoney;
        private final EditText etMoney;
        /**
         * Watcher added by the latest bind, kept so the next bind can detach it; it is null before
         * the first bind.
         */
        private TextWatcher textWatcher;

        public ViewHolder(View view) {
            super(view);
            btMoney = view.findViewById(ResourceUtil.getId(view.getContext(), "bt_money"));
            etMoney = view.findViewById(ResourceUtil.getId(view.getContext(), "et_money"));
        }
    }
}
