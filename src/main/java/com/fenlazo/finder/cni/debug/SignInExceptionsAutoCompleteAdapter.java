/*
 * Adapter for an auto-complete field that suggests ResultCode entries. The widget asks getFilter
 * for a Filter; performFiltering builds a matching sublist of allResultCodes in the background,
 * and publishResults swaps it into filteredResultCodes on the UI thread. getCount, getItem and
 * getView all read only filteredResultCodes, so the dropdown shows whatever the last published
 * filter produced and nothing before the first one.
 */
package com.fenlazo.finder.cni.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.util.android.api.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class SignInExceptionsAutoCompleteAdapter extends ArrayAdapter {

    Context context;

    /**
     * The caller's list is kept as passed, without a copy; filtering only reads it.
     */
    List<ResultCode> allResultCodes;
    /**
     * Starts empty, so no suggestions appear until a filter pass publishes a list.
     */
    List<ResultCode> filteredResultCodes;
    private CharSequence lastConstraint;

    /**
     * Positions index the filtered list, so the item returned is the one shown at that row of the
     * dropdown, not the one at that index in the full list.
     */
    @Override
    public Object getItem(int position) {
        return filteredResultCodes.get(position);
    }

    public SignInExceptionsAutoCompleteAdapter(Context context, List<ResultCode> resultCodes) {
        super(context, R.layout.sign_in_exception_list_item);
        this.context = context;
        allResultCodes = resultCodes;
        filteredResultCodes = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return filteredResultCodes.size();
    }

    /**
     * Reuses a recycled row when one is given and reads its ViewHolder from the tag, so
     * findViewById runs only when a row is first inflated. The second line shows "E" followed by
     * the error code, for example "E412" for code 412.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sign_in_exception_list_item, parent, false);
            holder = new ViewHolder();
            holder.exceptionNameView = (TextView)convertView.findViewById(R.id.exception_name);
            holder.errorIdView = (TextView)convertView.findViewById(R.id.error_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.exceptionNameView.setText(filteredResultCodes.get(position).toString());
        holder.errorIdView.setText("E" + filteredResultCodes.get(position).getErrorCode());
        return convertView;
    }

    private class ViewHolder {
        public TextView exceptionNameView;
        public TextView errorIdView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                lastConstraint = constraint;

                FilterResults results = new FilterResults();

                // With a null constraint, values stays null and count stays 0, so publishResults
                // keeps the previous list and invalidates the view.
                if (constraint != null) {
                    List<ResultCode> filterResults = new ArrayList<>();
                    for (ResultCode resultCode : allResultCodes) {
                        // Both checks are case-insensitive substring matches, first on the name
                        // and then on the error code's digits. A typed "41" matches code 412, and
                        // the else-if adds a code only once even when both match.
                        if (resultCode.toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterResults.add(resultCode);
                        } else if (String.valueOf(resultCode.getErrorCode()).toLowerCase().contains(constraint.toString().toLowerCase())){
                            filterResults.add(resultCode);
                        }
                    }
                    // publishResults swaps this list into the adapter on the UI thread.
                    results.values = filterResults;
                    results.count = filterResults.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-null result list replaces the current one; a zero count still swaps
                // in the empty list but signals invalidation instead of a change.
                if (results != null && results.values != null) {
                    filteredResultCodes = (List<ResultCode>) results.values;
                }
                if(results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
