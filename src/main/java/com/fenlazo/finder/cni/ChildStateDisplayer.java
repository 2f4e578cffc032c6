package com.fenlazo.finder.cni;

/**
 * A screen that shows children's data and is told when the family's lines change.
 */
public interface ChildStateDisplayer {

    /**
     * The family's lines were reloaded.
     */
    void onChildrenChanged();

    /**
     * The given child was reloaded or changed.
     */
    void onChildChanged(long assetId);

    /**
     * The session was refused; the user has to sign in again.
     */
    void invalidToken();
}
