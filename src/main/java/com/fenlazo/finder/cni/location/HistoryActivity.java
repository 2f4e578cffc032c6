/*
 * Shows a child's location history as a list and opens a map for the tapped entry. initViews must
 * run first: it reads the asset id into targetId, which onCreate then passes as a string to
 * HistoryFetcher. historyCallback appends the fetched items to HistoryAdapter, which redraws the
 * list. A tap sends the matching HistoryItem to HistoryMapActivity.
 */
package com.fenlazo.finder.cni.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.debug.Log;

import java.util.ArrayList;
import java.util.List;

import unnamed.HistoryFetcher;
import unnamed.HistoryData;
import unnamed.HistoryItem;

public class HistoryActivity extends BaseScreen implements OnItemClickListener {

    private long targetId;
    private HistoryAdapter historyAdapter;
    private TitleBar titleBar;

    private ListView historyList;

    protected Callback<ApiTaskResponse<HistoryData>> historyCallback = new Callback<ApiTaskResponse<HistoryData>>() {
        @Override
        public void onSuccess(ApiTaskResponse<HistoryData> result) {
            HistoryData history = result.data;
            // Entries are appended to the existing list, so each successful fetch adds rows
            // instead of replacing them.
            historyAdapter.addEntries(history);
        }

        @Override
        public void onError(Exception exception) {
            showExceptionError(exception);
        }
    };

    public class HistoryAdapter extends BaseAdapter {

        /**
         * The same list onItemClick reads to find the tapped entry.
         */
        List<HistoryItem> items;
        protected LayoutInflater inflater;

        public HistoryAdapter(List<HistoryItem> items) {
            this.items = items;
            this.inflater = getLayoutInflater();
        }

        public HistoryAdapter() {
            this(new ArrayList<HistoryItem>());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the HistoryItem; onItemClick reads items directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.history_list, null);

                holder = new ViewHolder();
                holder.dataView = (FontedTextView) convertView.findViewById(R.id.history_data);

                // setting the ViewHolder of the convertView so that the convertView can be re-used
                convertView.setTag(holder);
            } else {
                // view already defined, retrieve view holder
                holder = (ViewHolder) convertView.getTag();
            }

            // String concatenation turns any display value, including null, into text for the row.
            holder.dataView.setText("" + items.get(position).getDisplayText());

            return convertView;
        }

        public void addEntries(HistoryData history) {
            this.items.addAll(history.getItems());
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        FontedTextView dataView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_activity);
        initViews();

        HistoryFetcher requester = new HistoryFetcher();
        // The fetcher takes the id as a string, e.g. 42 becomes "42".
        String tid = "" + targetId;
        requester.fetchHistory(tid, historyCallback);
    }

    private void initViews() {

        historyAdapter = new HistoryAdapter();
        // The chained assignment also stores the id in the inherited requiredAssetId.
        requiredAssetId = targetId = IntentFactory.getAssetId(getIntent());

        historyList = (ListView) findViewById(R.id.history_list);
        historyList.setOnItemClickListener(this);
        historyList.setAdapter(historyAdapter);

        titleBar = (TitleBar) findViewById(R.id.title_bar_id);

        // The title bar shows the profile of the child whose history is listed.
        ChildProfile profile = ChildStateController.getChildProfile(this, targetId);
        titleBar.setChild(profile);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (historyAdapter == null || historyAdapter.items == null) {
            Log.error("missing apps adaptor? apps?");
        } else {
            // The intent carries targetId and the tapped HistoryItem, taken from the adapter's
            // list by position.
            Intent info = IntentFactory.createIntent(this, HistoryMapActivity.class, targetId);
            info.putExtra("HISTORY_LOCATION_IDENTIFIER", historyAdapter.items.get(position));
            startActivity(info);
        }
    }
}
