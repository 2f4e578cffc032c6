/*
 * Keeps the right-hand drawable in step with the text. Empty text without showWhenEmpty removes
 * every compound drawable; otherwise the right slot shows optionDrawable if one is set, else
 * clearDrawable. Only onTextChanged acts, and textView must be set before text changes.
 */
package com.fenlazo.finder.cni.ui;

import android.text.Editable;
import android.text.TextWatcher;

class AutoCompleteTextViewWithOption$1
    implements TextWatcher {
     AutoCompleteTextViewWithOption textView;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
           if((textView.length() == 0) && !textView.showWhenEmpty)
               textView.setCompoundDrawables(null, null, null, null);
           else
           if(textView.optionDrawable != null)
               textView.setCompoundDrawables(null, null, textView.optionDrawable, null);
           else
               textView.setCompoundDrawables(null, null, textView.clearDrawable, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
