package com.fenlazo.finder.cni.debug;

/**
 * Advances the tester's handler to its next test.
 */
class HistoryDataTester$2
        implements Runnable
{
    HistoryDataTester tester;

    @Override
    public void run()
    {
        tester.testHandler.runNextTest();
    }
}
