package com.fenlazo.finder.cni.debug;

import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;

/**
 * Result handler for the child-state check.
 */
class HistoryDataTester$1
        extends Callback
{
    HistoryDataTester tester;

    @Override
    public final void onSuccess(Object obj)
    {
        ApiTaskResponse resp = (ApiTaskResponse)obj;
        // Tests start only when the payload is true; otherwise nothing runs and no result listener
        // is called.
        if (resp.data != null && (Boolean)resp.data) {
            tester.startTests();
        }
    }
}
