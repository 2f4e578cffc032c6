package com.fenlazo.finder.cni.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlazo.finder.android.common.model.ContactBase;
import com.fenlazo.finder.android.common.model.TrustState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A contact of a child's phone as the app shows it: id, name, numbers, rank among the most
 * contacted, how it is treated, and who gave it its name (bestAliasType, "ADMIN" when the account
 * holder named it from their own contacts).
 */
public class ChildContact implements Parcelable {

    private long id;

    private String name;

    private List<String> contactNumbers = new ArrayList<String>();

    private int rank;

    private TrustState trustState = TrustState.REGULAR;

    private String bestAliasType;

    /** True for a contact made up here (e.g. a typed number) that the server does not know. */
    private boolean synthetic;

    public ChildContact() {
    }

    /** Ids for synthetic contacts, each its own and below any that the server or device gives. */
    private static final AtomicLong nextSyntheticId = new AtomicLong(Long.MIN_VALUE);

    /**
     * A synthetic contact known only by a name and one number.
     */
    public ChildContact(String name, String number) {
        this.synthetic = true;
        this.id = nextSyntheticId.getAndIncrement();
        this.name = name;
        if (number != null) {
            contactNumbers.add(number);
        }
    }

    /**
     * The contact as the server knows it; named by its best alias, or by its numbers when it has
     * none.
     */
    public ChildContact(ContactBase contact) {
        this.id = contact.getId();
        this.contactNumbers = new ArrayList<String>(contact.getNumbers());
        this.name = contact.getBestAlias() != null ? contact.getBestAlias() : contact.numbersToString();
        this.rank = contact.getRank();
        this.trustState = contact.getTrustState();
    }

    protected ChildContact(Parcel in) {
        id = in.readLong();
        name = in.readString();
        in.readStringList(contactNumbers);
        rank = in.readInt();
        String state = in.readString();
        trustState = state == null ? null : TrustState.valueOf(state);
        bestAliasType = in.readString();
        synthetic = in.readInt() != 0;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final List<String> getContactNumbers() {
        return contactNumbers;
    }

    /**
     * The numbers joined with ", ".
     */
    public final String numbersAsString() {
        StringBuilder sb = new StringBuilder();
        for (String number : contactNumbers) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(number);
        }
        return sb.toString();
    }

    public final int getRank() {
        return rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final TrustState getTrustState() {
        return trustState;
    }

    public final void setTrustState(TrustState trustState) {
        this.trustState = trustState;
    }

    public final boolean isSynthetic() {
        return synthetic;
    }

    public final String getBestAliasType() {
        return bestAliasType;
    }

    public final void setBestAliasType(String bestAliasType) {
        this.bestAliasType = bestAliasType;
    }

    /**
     * Takes name, numbers, trust state and name source from a newer copy of this contact.
     */
    public final void updateStaleChildContact(ChildContact updated) {
        name = updated.name;
        contactNumbers = new ArrayList<String>(updated.contactNumbers);
        trustState = updated.trustState;
        bestAliasType = updated.bestAliasType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeStringList(contactNumbers);
        dest.writeInt(rank);
        dest.writeString(trustState == null ? null : trustState.name());
        dest.writeString(bestAliasType);
        dest.writeInt(synthetic ? 1 : 0);
    }

    public static final Creator<ChildContact> CREATOR = new Creator<ChildContact>() {
        @Override
        public ChildContact createFromParcel(Parcel in) {
            return new ChildContact(in);
        }

        @Override
        public ChildContact[] newArray(int size) {
            return new ChildContact[size];
        }
    };
}
