/*
 * Base for list item click listeners that keeps the owning activity and a child asset id for
 * subclasses. showContactsDialog builds a list dialog titled with the formatted phone number, with
 * one row per contact sharing it, and choosing a row opens the contact detail screen for that
 * contact and asset id.
 */
package com.fenlazo.finder.cni.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.insights.topcontacts.ContactDetail;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.SimpleItem;
import com.fenlazo.finder.cni.ui.dialog.NoneSelectRecyclerAdapter;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class EventItemClickListener implements AdapterView.OnItemClickListener {

    protected long assetId;
    protected Activity activity;


    public EventItemClickListener(Activity activity, long assetId) {
        this.activity = activity;
        this.assetId = assetId;
    }

    protected final void showContactsDialog(final List<ChildContact> contacts, final String phone_num) {


        RecyclerDialogViewHolder.OnClickListener clicklistener = new RecyclerDialogViewHolder.OnClickListener() {
            @Override
            public final boolean onItemClick (int index) {
                // Row indices match the contacts list because the rows are built from it in the
                // same order; the detail screen is started for result with request code 10101, and
                // the callback returns true for every row.
                Intent intent = ContactDetail.createIntent(activity, contacts.get(index), assetId);
                activity.startActivityForResult(intent, 10101);
                return true;
            }
        };

        final String title = activity.getString(R.string.shared_number_dialog_title, FormatUtil.formatPhoneNumber(phone_num));

        List<SimpleItem> simpleItems = new ArrayList<>();
        for(ChildContact contact : contacts){
            simpleItems.add(new SimpleItem(contact.getName(),contact));
        }

        NoneSelectRecyclerAdapter adapter = new NoneSelectRecyclerAdapter(simpleItems);

        new CustomAlertDialog.Builder(activity,
                CustomAlertDialog.DIALOG_TYPE.NONE_SELECT_LIST).setTitle(title)
                .setAdapter(adapter, clicklistener, null).create();

    }
}
