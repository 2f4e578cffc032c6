/*
 * Handles touches on the right-hand drawable. When the finger lifts inside its area and there is
 * no optionDrawable, the text and drawables are cleared and focus is dropped; when there is an
 * optionDrawable and a listener is set, the event is consumed. Every other case returns false, so
 * the view handles the touch as usual.
 */
package com.fenlazo.finder.cni.ui;

import android.view.MotionEvent;
import android.view.View;

class  AutoCompleteTextViewWithOption$2
    implements android.view.View.OnTouchListener
{

     AutoCompleteTextViewWithOption textView;

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
             // Only lifting the finger is handled.
             if(event.getAction() == MotionEvent.ACTION_UP)
             {
                 boolean isOption = textView.optionDrawable != null;
                 int width = isOption ? textView.optionDrawable.getIntrinsicWidth() : textView.clearDrawable.getIntrinsicWidth();
                 // The hit area spans the drawable's intrinsic width left of the right padding,
                 // plus 5 px of slack. For example, view width 300, padding 10 and icon width 40
                 // accept x from 245 to 305; y allows 5 px above and below the view.
                 boolean isInXBounds = event.getX() > (float)((textView.getWidth() - textView.getPaddingRight()) - width - 5) && event.getX() < (float)(textView.getWidth() + 5);
                 boolean isInYBounds = event.getY() > -5F && event.getY() < (float)(textView.getHeight() + 5);
                 // Index 2 is the right drawable. Once the text watcher has removed it, taps in
                 // that area do nothing.
                 if(textView.getCompoundDrawables()[2] != null && isInXBounds && isInYBounds)
                 {
                     if(isOption)
                     {
                         if(textView.optionListener != null)
                            return true;
                     } else
                     {
                         textView.setText("");
                         textView.setCompoundDrawables(null, null, null, null);
                         textView.clearFocus();
                     }
                 }
             }
             return false;
    }
}
