/*
 * Reformats the field's text after each edit and writes it back with setText, which calls
 * afterTextChanged again. The selfChanging flag separates the user's edit from that echoed call.
 * On the echoed call the saved cursor is restored, moved past any separator that was just
 * inserted, and no further formatting is done. Format 1 produces dashed groups, format 0 produces
 * a parenthesized area code, and any other formatType leaves the text alone.
 */
package com.fenlazo.util.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
  * Custom TextWatcher that formats a phone number as it is typed,
  * inserting the separators so the user doesn't have to type them.
 */
  public class PhoneNumTextWatcher implements TextWatcher
  {
   protected EditText editText;
   /**
    * 1 selects 555-123-4567 style and 0 selects (555) 123-4567 style.
    */
   protected int formatType;
   /**
    * Selection start taken after the user's edit and before reformatting, and used again on the
    * echoed call.
    */
   protected int cursorPosition = 0;
   /**
    * True only between this watcher's own setText and the callback it triggers.
    */
   protected boolean selfChanging = false;

   @Override
  public void beforeTextChanged(CharSequence s,int start,
          int count,int after)
   {
   }

   @Override
   public void onTextChanged(CharSequence s,int start,
           int before,int count)
   {
   }



   @Override
   public void afterTextChanged(Editable string)
   {
  	    if (formatType == 1) {
	   String input = string.toString();
	    // A leading 1 is dropped and the rest written back, which re-enters this method with the
	    // shorter text.
	    if (input.startsWith("1")) {
	  	  editText.setText(string.replace(0, 1, ""));
	    } else {
	      if (selfChanging) {
	        selfChanging = false;

	        if (cursorPosition > string.length()) {
	          editText.setSelection(string.length());
	        } else if (cursorPosition + 1 >= string.length() &&
	                   (cursorPosition == 4 || cursorPosition == 8)) {
	          editText.setSelection(cursorPosition + 1);
	        } else {
	          editText.setSelection(cursorPosition);
	        }
		    return;
	      } else {
	        selfChanging = true;
	      }

	      cursorPosition = editText.getSelectionStart();

	      // Existing dashes are stripped so that they are not inserted twice, e.g. "5551234567"
	      // becomes "555-123-4567".
	      StringBuilder sb = new StringBuilder(string.toString().replaceAll("-",""));

	      if (sb.length() > 3)
	        sb.insert(3, "-");

	      if (sb.length() > 7)
	        sb.insert(7, "-");

	      String phonetext = sb.toString();
	      editText.setText(phonetext);
	    }
  	    } else if (formatType == 0) {
  		   String input = string.toString();
  		    if (input.startsWith("1")) {
  		  	  editText.setText(string.replace(0, 1, ""));
  		    } else {
  		      if (selfChanging) {
  		        selfChanging = false;

  		        if (cursorPosition > string.length()) {
  		          editText.setSelection(string.length());
  		        } else if (cursorPosition + 1 >= string.length() &&
  		                   (cursorPosition == 1 || cursorPosition == 10)) {
  		          editText.setSelection(cursorPosition + 1);
  		        } else if (cursorPosition + 2 >= string.length() && cursorPosition == 5) {
  		          editText.setSelection(cursorPosition + 2);
  		        } else {
  		          editText.setSelection(cursorPosition);
  		        }
  			    return;
  		      } else {
  		        selfChanging = true;
  		      }

  		      cursorPosition = editText.getSelectionStart();

  		      // Only letters and digits are kept before the separators go in at indexes 0, 4, 5
  		      // and 9, so "5551234567" becomes "(555) 123-4567".
  		      StringBuilder sb = new StringBuilder(string.toString().replaceAll("[^\\p{L}\\p{N}]", ""));

  		      int len = sb.length();

  		      if (sb.length() > 0) {
  		        sb.insert(0, "(");
  		      }

  		      if (sb.length() > 4) {
  		        sb.insert(4, ")");
  		      }

  		      if (sb.length() > 5) {
  		        sb.insert(5, " ");
  		      }

  		      if (sb.length() > 9) {
  		        sb.insert(9, "-");
  		      }

  		      String phonetext = sb.toString();
  		      editText.setText(phonetext);
  		    }  
  	    } 
  	    return;
 
	}
}
