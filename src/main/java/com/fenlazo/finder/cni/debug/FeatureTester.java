/*
 * Debug activity that runs the history data tests and shows their outcome in a single text view.
 * It builds a HistoryDataTester and fills in its data store, connection, empty failure list, test
 * order and result listener before starting it. The listener then replaces the waiting text with a
 * pass message or the list of failed tests.
 */
package com.fenlazo.finder.cni.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.application.CNIApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug screen that loads the lines, runs every HistoryDataTester test against the first child
 * and shows which ones failed. Nothing runs when the lines cannot be loaded.
 */
public class FeatureTester extends Activity {

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        resultView.setText("Running history data tests...");
        setContentView(resultView);

        HistoryDataTester tester = new HistoryDataTester();
        // context is static on HistoryDataTester, so it is assigned through the class, not the
        // instance.
        HistoryDataTester.context = this;
        tester.dataStore = CNIApplication.getDataStore();
        tester.finderConnection = FinderApi.getConnection();
        tester.failedTests = new ArrayList<String>();
        tester.testOrder = HistoryDataTester.testNumbers;
        tester.resultListener = new HistoryDataTester.HistoryTestResult() {
            @Override
            public void onTestsFinished(List<String> failedTests) {
                // An empty list shows the pass message; otherwise "Failed: " is followed by the
                // list's string form.
                resultView.setText(failedTests.isEmpty() ? "All history data tests passed."
                        : "Failed: " + failedTests);
            }
        };
        // Called last, after every field above has been assigned.
        tester.startTestsWhenReady();
    }
}
