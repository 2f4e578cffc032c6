/*
 * Pairs each history kind with the two DataStore key prefixes that record whether a day's oldest
 * and newest events are loaded; callers read them through the getters.
 */
package com.fenlazo.finder.cni.util;

/**
 * Kinds of child history kept in the DataStore, with the key prefixes marking which days have
 * their first (oldest) and last (newest) events loaded.
 */
public enum HistoryDataType {
    /**
     * Usage passes the same prefix twice, so its first-loaded and last-loaded checks read one key.
     */
    USAGE(DataStore.loadedUsageKeyPrefix(), DataStore.loadedUsageKeyPrefix()),
    ACTIVITY(DataStore.hasFirstActivityKeyPrefix(), DataStore.hasLastActivityKeyPrefix()),
    ALERT(DataStore.hasFirstAlertKeyPrefix(), DataStore.hasLastAlertKeyPrefix());

    private final String firstLoadedKey;
    private final String lastLoadedKey;

    HistoryDataType(String firstLoadedKey, String lastLoadedKey) {
        this.firstLoadedKey = firstLoadedKey;
        this.lastLoadedKey = lastLoadedKey;
    }

    public String getFirstLoadedKey() {
        return firstLoadedKey;
    }

    public String getLastLoadedKey() {
        return lastLoadedKey;
    }
}
