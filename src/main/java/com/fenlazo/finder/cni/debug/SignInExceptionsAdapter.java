/*
 * Shows a list of ResultCode values in sign_in_exception_list_item rows, each with the code's
 * string form and its error code prefixed by "E". getView inflates a row only when no view is
 * offered for reuse. It stores the row's two text views in a ViewHolder tag, so reused rows skip
 * the findViewById lookups.
 */
package com.fenlazo.finder.cni.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.util.android.api.ResultCode;

import java.util.List;

/**
 * Adapter for the list of result codes; each row shows the code's name and its error number.
 */
public class SignInExceptionsAdapter extends ArrayAdapter<ResultCode> {

    Context context;

    public SignInExceptionsAdapter(Context context, List<ResultCode> resultCodes) {
        super(context, R.layout.sign_in_exception_list_item, resultCodes);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no view to reuse. The row is inflated with
        // attachToRoot false because the list attaches it itself.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sign_in_exception_list_item, parent, false);
            holder = new ViewHolder();
            holder.exceptionNameView = (TextView)convertView.findViewById(R.id.exception_name);
            holder.errorIdView = (TextView)convertView.findViewById(R.id.error_id);
            convertView.setTag(holder);
        } else {
            // Reused views only ever come from the branch above, so their tag is always a
            // ViewHolder.
            holder = (ViewHolder)convertView.getTag();
        }

        ResultCode resultCode = getItem(position);
        holder.exceptionNameView.setText(resultCode.toString());
        // Example: a result code whose error code is 42 shows as "E42".
        holder.errorIdView.setText("E" + resultCode.getErrorCode());
        return convertView;
    }

    private class ViewHolder {
        public TextView exceptionNameView;
        public TextView errorIdView;
    }
}
