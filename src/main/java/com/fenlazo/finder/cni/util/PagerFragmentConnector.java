package com.fenlazo.finder.cni.util;

/**
 * Implemented by the activity that hosts a fragment as one page of a pager.
 */
public interface PagerFragmentConnector {

    /**
     * @return the index of the page on screen, or null while the host is not resumed
     */
    Integer getPagerPosition();
}
