/*
 * Builds editable rows, one per phone number, inside a LinearLayout held through a WeakReference,
 * and keeps each number's positive data amount in the shared limits map. refreshViews redraws
 * every row from items and limits. Each row's updateWiFiData writes the parsed amount back into
 * limits and tells the listener whether any amount exists, which turns saving on or off.
 * parentView must be set before refreshViews, or nothing is drawn.
 */
package com.fenlazo.finder.cni.onboarding.wifi.set;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.util.DataLimitUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the Wi-Fi reminder step: one per phone number, each with a data amount in gigabytes.
 * The rows are drawn into a LinearLayout, not a recycling list. Entered amounts are kept by phone
 * number in limits.
 */
public class WiFiSetAdapter {

    /**
     * Told whether any row holds an amount, i.e. whether there is something to save.
     */
    public interface OnDataUpdateListener {
        void onSelectionChanged(boolean enableSaveButton);
    }

    /**
     * The phone numbers, one row each.
     */
    public List<String> items = new ArrayList<>();

    /**
     * Entered amounts in gigabytes, by phone number. Rows without a number are not in it.
     */
    public Map<String, Double> limits = new HashMap<>();

    /**
     * The rows drawn, in item order.
     */
    public List<ViewHolder> rows = new ArrayList<>();

    public WeakReference<LinearLayout> parentView;

    public WeakReference<OnDataUpdateListener> listener;

    /**
     * @return the entered amounts in gigabytes by phone number, or null when none is entered
     */
    public final Map<String, Double> getLimits() {
        // Returns the live map, not a copy, so later edits in the rows also show up in it.
        return limits.isEmpty() ? null : limits;
    }

    /**
     * Draws one row per item into the parent view, replacing the rows drawn before. Amounts
     * already entered for a number are shown again.
     */
    public final void refreshViews() {
        // The view is held weakly; when it is gone or was never set, nothing is drawn and the
        // listener is not told.
        LinearLayout parent = parentView == null ? null : parentView.get();
        if (parent == null) {
            return;
        }
        // Clearing both lists keeps rows in step with parent's children, one ViewHolder per drawn
        // view.
        parent.removeAllViews();
        rows.clear();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        for (String item : items) {
            View view = inflater.inflate(R.layout.list_item_wifi_set, parent, false);
            ViewHolder row = new ViewHolder(this, item);
            rows.add(row);
            // Binding adds the amount watcher, so the text is set after it with the row ready.
            ButterKnife.bind(row, view);
            row.wifiLimitLabel.setText(item);
            Double limit = limits.get(item);
            if (limit != null) {
                row.wifiLimitAmount.setText(String.valueOf(limit));
            } else {
                // With no stored amount the field is read once, so the info line starts hidden and
                // the number stays out of limits.
                row.updateWiFiData();
            }
            parent.addView(view);
        }
        // Runs once more after the loop, so the listener is told even when items is empty.
        notifyListener();
    }

    private void notifyListener() {
        OnDataUpdateListener current = listener == null ? null : listener.get();
        if (current != null) {
            current.onSelectionChanged(!limits.isEmpty());
        }
    }

    /**
     * One row: the phone number, its amount field and a line saying what the amount comes to.
     */
    public static class ViewHolder {
        TextView wifiLimitLabel;
        EditText wifiLimitAmount;
        TextView wifiLimitInfo;

        private final WiFiSetAdapter adapter;
        private final String phoneNumber;

        ViewHolder(WiFiSetAdapter adapter, String phoneNumber) {
            this.adapter = adapter;
            this.phoneNumber = phoneNumber;
        }

        /**
         * Reads the amount field: a number is kept as this row's limit, anything else removes it.
         */
        void updateWiFiData() {
            // -1 marks no usable amount. Only values above 0 are kept, so 0, negative numbers and
            // text such as "abc" all remove the number from limits.
            double gigabytes = -1;
            String text = wifiLimitAmount.getText().toString().trim();
            // A field holding only "." is treated as empty without being parsed.
            if (text.length() > 0 && !".".equals(text)) {
                try {
                    gigabytes = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    gigabytes = -1;
                }
            }
            if (gigabytes > 0) {
                adapter.limits.put(phoneNumber, gigabytes);
                // The amount is shown as typed, e.g. "1.50" rather than 1.5, next to
                // DataLimitUtil's block count for it.
                wifiLimitInfo.setText(wifiLimitInfo.getContext().getString(R.string.set_limit_data_rate,
                        text, DataLimitUtil.getBlockCount(gigabytes)));
                wifiLimitInfo.setVisibility(View.VISIBLE);
            } else {
                adapter.limits.remove(phoneNumber);
                wifiLimitInfo.setVisibility(View.GONE);
            }
            // Every edit checks the whole map again, so removing the last amount turns saving off.
            adapter.notifyListener();
        }
    }
}
