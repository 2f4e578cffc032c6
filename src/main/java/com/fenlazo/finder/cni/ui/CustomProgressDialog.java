/*
 * Shows a progress dialog from an inflated layout and makes accessibility services announce it as
 * an alert. On a window-state change it reads the message view's content description and reports
 * it with an "alert, " prefix instead of the default event text.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;

public class CustomProgressDialog extends CNIDialog {
    public LinearLayout layout = null;
    public TextView messageView;
    public Context context;

    /**
     * Private, so instances come only through the public two-argument constructor.
     */
    private CustomProgressDialog(Context context) {
        super(context, R.style.progress_dialog_theme);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) inflater.inflate(R.layout.custom_progress_dialog, null);
        setContentView(layout);
    }

    // The second parameter is unused.
    public CustomProgressDialog(Context context, byte marker) {
        this(context);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes are rewritten; every other event keeps the default handling.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // announce the message as an alert
            messageView = (TextView) layout.findViewById(R.id.dialog_message);
            // The message view must have a content description, because toString is called on it
            // directly.
            String text = "alert, " + messageView.getContentDescription().toString();
            event.getText().add(text);
            // Returning true reports the event as populated with the added alert text.
            return true;
        } else {
            return super.dispatchPopulateAccessibilityEvent(event);
        }
    }

}
