/*
 * Holds the history items in a mutable list that callers fill and read through getItems.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A line's location history, newest first.
 */
public class HistoryData {

    private final List<HistoryItem> items = new ArrayList<HistoryItem>();

    public List<HistoryItem> getItems() {
        return items;
    }
}
