/*
 * Puts clickable spans into a text view's text. Each public method turns the text into a Spannable
 * and places ActionSpan objects over the chosen ranges. It then writes the text back as spannable
 * and installs LinkMovementMethod so that taps reach the spans. addLink adds a new range, while
 * setClickableSpans and applyLinks replace the URLSpans left by markup, in their order in the
 * text.
 */
package com.fenlazo.finder.cni.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.util.debug.Log;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Turns parts of a text view's text into links that run an action or open a screen of the app.
 */
public final class NavigationLinkUtil {

    private NavigationLinkUtil() {
    }

    /**
     * Makes the characters from start (inclusive) to end (exclusive) a link that calls the action.
     * The text becomes spannable, and the view handles taps on links.
     */
    public static void addLink(TextView textView, int start, int end, Callable<?> action, boolean underline) {
        Spannable text = toSpannable(textView);
        // The exclusive flags keep text inserted later at either edge outside the link. start and
        // end must lie within the text, or setSpan throws IndexOutOfBoundsException.
        text.setSpan(new ActionSpan(action, underline), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod, the view ignores taps on ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Gives the links already in the text (from &lt;a&gt; markup) their actions: the first link
     * calls the first action, and so on; underlines are paired with the actions the same way.
     */
    public static void setClickableSpans(TextView textView, List<? extends Callable<?>> actions, boolean[] underlines) {
        Spannable text = toSpannable(textView);
        URLSpan[] links = sortedLinks(text);
        // Extra links keep their URLSpan and extra actions are ignored, so two links and three
        // actions give two action links.
        for (int i = 0; i < links.length && i < actions.size(); i++) {
            // A null or short underline array leaves the links it does not cover without an
            // underline.
            boolean underline = underlines != null && i < underlines.length && underlines[i];
            replace(text, links[i], new ActionSpan(actions.get(i), underline));
        }
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes the links already in the text (from &lt;a&gt; markup) open their address: a deep link
     * to a screen of the app opens that screen, any other address opens outside the app.
     */
    public static void applyLinks(final Activity activity, TextView textView) {
        Spannable text = toSpannable(textView);
        for (URLSpan link : sortedLinks(text)) {
            final Uri uri = Uri.parse(link.getURL());
            replace(text, link, new ActionSpan(new Callable<Void>() {
                @Override
                public Void call() {
                    Intent intent = DeepLinkUtil.buildIntent(activity, uri);
                    if (intent == null) {
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                    }
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When nothing can open the address, the tap is only logged and the screen
                        // stays as it is.
                        Log.debug("No activity for link " + uri);
                    }
                    return null;
                }
            }, true));
        }
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static Spannable toSpannable(TextView textView) {
        CharSequence text = textView.getText();
        // Text that is not already Spannable is copied into a SpannableString, which keeps any
        // spans it had.
        return text instanceof Spannable ? (Spannable) text : new SpannableString(text);
    }

    private static URLSpan[] sortedLinks(final Spannable text) {
        // getSpans does not promise text order, so the links are sorted by start; this pairs the
        // first link with the first action.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        Arrays.sort(links, new Comparator<URLSpan>() {
            @Override
            public int compare(URLSpan a, URLSpan b) {
                // Span starts lie between 0 and the text length, so the subtraction cannot
                // overflow.
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return links;
    }

    private static void replace(Spannable text, Object oldSpan, Object newSpan) {
        // Start and end are read before removeSpan, because afterwards both would return -1.
        int start = text.getSpanStart(oldSpan);
        int end = text.getSpanEnd(oldSpan);
        text.removeSpan(oldSpan);
        text.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Link that calls an action when tapped.
     */
    private static final class ActionSpan extends ClickableSpan {
        private final Callable<?> action;
        private final boolean underline;

        ActionSpan(Callable<?> action, boolean underline) {
            this.action = action;
            this.underline = underline;
        }

        @Override
        public void onClick(View widget) {
            try {
                // Any exception from the action is logged and not passed on, so a failing action
                // does not escape the tap handler. The return value is ignored.
                action.call();
            } catch (Exception e) {
                Log.error("Link action failed", e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base call applies the link colour and underline; the underline is then
            // overridden by the flag.
            super.updateDrawState(ds);
            ds.setUnderlineText(underline);
        }
    }
}
