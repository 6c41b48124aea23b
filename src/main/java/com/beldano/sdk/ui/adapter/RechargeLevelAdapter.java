/*
 * Shows recharge levels as selectable buttons, and an entry with an empty level as an EditText for
 * typing a custom amount. Each bean's isSelect flag holds the selection, and setSelect rewrites it
 * for every row. Button taps, field taps and field focus call recItemClick with TAG_BUTTON or
 * TAG_EDITTEXT. Edits to the field reach textWatchListener trimmed, and lastPosition tracks the
 * prior selection so focus can refresh both affected rows.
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
 * 充值档位适配器
 */
public class RechargeLevelAdapter extends BaseAdapter<RechargeLevelBean, RechargeLevelAdapter.ViewHolder> {
    /**
     * Tags passed to recItemClick: 0 when a level button fired, 1 when the custom-amount field
     * did.
     */
    public static int TAG_BUTTON = 0, TAG_EDITTEXT = 1;
    /**
     * Previously selected row, initially 0, which is rebound when focus moves to another row so
     * its highlight clears.
     */
    private int lastPosition;
    /**
     * Optional receiver of the custom amount; when it is null, edits go unreported.
     */
    private TextWatchListener textWatchListener;

    public RechargeLevelAdapter(Context context) {
        super(context);
    }

    /**
     * Selects only the row at position and clears the rest. An out-of-range index clears all rows, and
     * null or empty data is ignored.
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
        return "aw_adapter_recharge_level";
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
        // level must not be null, because isEmpty is called on it next.
        holder.btMoney.setText(levelBean.level + " i币");
        // An empty level means the custom-amount entry, so the field is shown and the button
        // hidden.
        if (!levelBean.level.isEmpty()) {
            holder.btMoney.setVisibility(View.VISIBLE);
            holder.etMoney.setVisibility(View.GONE);
            holder.btMoney.setSelected(levelBean.isSelect == 1);
        } else {
            holder.btMoney.setVisibility(View.GONE);
            holder.etMoney.setVisibility(View.VISIBLE);
            holder.etMoney.setSelected(levelBean.isSelect == 1);
            // The field keeps its text only while its row is selected. Clearing happens before the
            // old watcher is removed, so on a rebound holder the listener can receive an empty
            // string.
            if (!holder.etMoney.isSelected()) holder.etMoney.setText("");
        }

        // The flags are updated without notifying the adapter, so visible highlights change only
        // when the rows are rebound; recItemClick must already be set.
        holder.btMoney.setOnClickListener(view -> {
            setSelect(position);
            lastPosition = position;
            recItemClick.onItemClick(position, levelBean, TAG_BUTTON, holder);
        });
        // A tap on the field does not update lastPosition; the focus listener below does.
        holder.etMoney.setOnClickListener(view -> {
            setSelect(position);
            recItemClick.onItemClick(position, levelBean, TAG_EDITTEXT, holder);
        });
        holder.etMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Rebinds the new row and the old one so only the new row appears selected.
                // Example: lastPosition 1 and focus on row 3 rebinds rows 3 and 1, then
                // lastPosition becomes 3.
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
                // Takes the text from the field and trims it, so " 100 " is passed on as "100".
                textWatchListener.afterTextChanged(holder.etMoney.getText().toString().trim());
            }
        });
    }

    /**
     * Receives the trimmed custom-amount text after every change to the field.
     */
    public interface TextWatchListener {
        void afterTextChanged(String text);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btMoney;
        private final EditText etMoney;
        /**
         * Watcher attached by the most recent bind, kept so the following bind can remove it; null
         * until the first bind.
         */
        private TextWatcher textWatcher;

        public ViewHolder(View view) {
            super(view);
            btMoney = view.findViewById(ResourceUtil.getId(view.getContext(), "bt_money"));
            etMoney = view.findViewById(ResourceUtil.getId(view.getContext(), "et_money"));
        }
    }
}
