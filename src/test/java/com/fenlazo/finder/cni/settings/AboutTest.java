/*
 * Builds the About screen with Robolectric and reads its text container, which must hold three
 * items made of a header and a body. The first item shows the version and the third the privacy
 * header. R here is imported from com.fenlazo.cni.att, unlike the other tests, which use
 * com.fenlazo.finder.cni.
 */
package com.fenlazo.finder.cni.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlazo.cni.att.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsTheVersionAndTheAboutTexts() {
        Activity about = Robolectric.buildActivity(About.class,
                new Intent(RuntimeEnvironment.getApplication(), About.class)).setup().get();

        ViewGroup items = about.findViewById(R.id.about_text_container);
        assertEquals(3, items.getChildCount());
        assertEquals("Version", text(items, 0, R.id.header_text));
        assertEquals("3.5.2", text(items, 0, R.id.body_text));
        assertEquals("Your privacy", text(items, 2, R.id.header_text));
    }

    /**
     * Looks up the id inside the child at the given index, so each item must contain its own
     * header_text and body_text views.
     */
    private static String text(ViewGroup items, int index, int id) {
        return ((TextView) items.getChildAt(index).findViewById(id)).getText().toString();
    }
}
