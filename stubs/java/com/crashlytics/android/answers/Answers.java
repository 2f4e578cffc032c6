/*
 * Stand-in for the Crashlytics Answers kit (not served by any registry here): a plain reporting
 * stand-in with no behaviour of its own.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
