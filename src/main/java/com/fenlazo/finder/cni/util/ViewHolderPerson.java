/*
 * Holds a person row's name and number views and remembers the values last passed to setPerson.
 * getName and getNumbers return those values as given, not as shown.
 */
package com.fenlazo.finder.cni.util;

import android.view.View;
import android.widget.TextView;

/**
 * Row of a person: a name and the person's numbers, separated by commas.
 */
public class ViewHolderPerson extends ViewHolder {

    public final TextView nameView;

    public final TextView numberView;

    private String name;

    private String numbers;

    public ViewHolderPerson(View rowView, int itemType, TextView nameView, TextView numberView) {
        super(rowView, itemType);
        this.nameView = nameView;
        this.numberView = numberView;
    }

    /**
     * Shows the person; the number line is hidden when there is no name, since the name line then
     * shows the numbers.
     */
    public final void setPerson(String name, String numbers) {
        this.name = name;
        this.numbers = numbers;
        // An empty name counts as none: name "" with numbers "555-1234, 555-9876" puts the numbers
        // on the name line and hides the number line.
        boolean hasName = name != null && name.length() > 0;
        nameView.setText(hasName ? name : numbers);
        // A row built without a number view passes null here, and then only the name line is set.
        if (numberView != null) {
            numberView.setText(numbers);
            numberView.setVisibility(hasName ? View.VISIBLE : View.GONE);
        }
    }

    public final String getName() {
        return name;
    }

    public final String getNumbers() {
        return numbers;
    }
}
