/*
 * Holds the id, name and mdn that subclasses such as Asset fill in; only the name can be changed
 * afterwards through a setter.
 */
package com.fenlazo.finder.android.common.model;

/**
 * A line (asset) of the account: its id, name and phone number.
 */
public class AssetBase {

    protected long id;

    protected String name;

    protected String mdn;

    public final long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getMdn() {
        return mdn;
    }
}
