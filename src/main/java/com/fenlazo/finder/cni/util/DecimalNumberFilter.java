/*
 * Restricts input to at most two digits, with an optional point and up to two decimals.
 */
package com.fenlazo.finder.cni.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class DecimalNumberFilter implements InputFilter {

    Pattern patternAllowed;
    public DecimalNumberFilter(){
        patternAllowed = Pattern.compile("[0-9]{0,2}((\\.[0-9]{0,2})?||(\\.)?)");
    }
    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned,
                               int start2, int end2) {
        StringBuilder stringBuilder = new StringBuilder(spanned);
        stringBuilder.replace(start2, end2, charSequence.subSequence(start, end).toString());
        // The edit is applied to a copy of the current text and the whole result is tested; a
        // rejected insertion returns an empty string to drop it, while a rejected deletion returns
        // the removed text to keep it, so deleting the point from 12.3 is undone because 123 has
        // three digits.
        if (!patternAllowed.matcher(stringBuilder.toString()).matches()) {
            if (charSequence.length() == 0) {
                return spanned.subSequence(start2, end2);
            }
            return "";
        }

        return null;
    }
}
