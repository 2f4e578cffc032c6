/*
 * Listens to a text field's editor actions: done, go, send, or an Enter key press count as submit
 * and click the given button if it is enabled.
 */
package com.fenlazo.finder.cni.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Makes the keyboard's done, go or send action, or the enter key, press the given button.
 */
public class EditorSubmitListener implements TextView.OnEditorActionListener {
    private final View submitButton;

    public EditorSubmitListener(View submitButton) {
        this.submitButton = submitButton;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter counts only on key down, so the matching key up doesn't click a second time.
        boolean submit = actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN);
        if (!submit) {
            // Other actions, such as next, go back to the editor's own handling.
            return false;
        }
        if (submitButton.isEnabled()) {
            submitButton.performClick();
        }
        // Marks the action handled even when the button is disabled, so the editor's default
        // handling does not run.
        return true;
    }
}
