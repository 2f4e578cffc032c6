package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.dialog.MultiSelectRecyclerAdapter;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;

/**
 * The map layers in a multiple-choice dialog, one checkable row per name.
 */
public class LayerListAdapter extends MultiSelectRecyclerAdapter {

    private final String[] layers;

    public LayerListAdapter(Context context, String[] layers) {
        this.layers = layers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_multi_select_list_item, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    setItemChecked(position, !isItemChecked(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void bindDialogViewHolder(RecyclerDialogViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.text.setText(layers[position]);
        viewHolder.checkBox.setChecked(isItemChecked(position));
    }

    @Override
    public int getItemCount() {
        return layers.length;
    }

    static class ViewHolder extends RecyclerDialogViewHolder {
        final TextView text;
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.first_text);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }
}
