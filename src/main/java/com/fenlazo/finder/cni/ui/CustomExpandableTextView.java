package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.activation.MoreHelp;
import com.fenlazo.finder.cni.api.ActivationTextManager;
import com.fenlazo.finder.cni.util.NavigationLinkUtil;

import java.util.concurrent.Callable;

/**
 * A compound {@code View} that displays a number (or any text actually), a title, and collapsible text.
 */
public class CustomExpandableTextView extends LinearLayout {
    private RelativeLayout titleLayout;
    private TextView numberView;
    private TextView titleView;
    private LinearLayout answerLayout;
    private ImageView topCaret;
    private ImageView bottomCaret;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The context must be a MoreHelp, and the first character of number must be a digit from 1 to
     * 6. The toggle casts the context and parses that digit.
     */
    public CustomExpandableTextView(Context context, String number) {
        super(context);
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addView(getView());
        numberView.setText(number);
        titleLayout.setOnClickListener(toggleListener);
        topCaret.setOnClickListener(toggleListener);
        answerLayout.setOnClickListener(toggleListener);
    }

    /**
     * Tapping the title, the top caret or the answer flips the answer's visibility. Expanding also
     * logs the option and scrolls to it.
     */
    View.OnClickListener toggleListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (answerLayout.getVisibility() == View.VISIBLE) {
                // bottomCaret comes from the last added answer, so addAnswer must run before the
                // first collapse.
                bottomCaret.setVisibility(View.INVISIBLE);
                topCaret.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.GONE);
            } else {
                bottomCaret.setVisibility(View.VISIBLE);
                topCaret.setVisibility(View.INVISIBLE);
                answerLayout.setVisibility(View.VISIBLE);

                // Only the first character is parsed, so "3." gives 3 and "12" gives 1. A
                // non-digit throws NumberFormatException.
                int postion = Integer.parseInt(numberView.getText().subSequence(0, 1).toString());

                // Unlike addAnswer, this cast is not checked.
                MoreHelp helpView = (MoreHelp) context;
                switch (postion) {
                    case 1:
                        helpView.analytics.trackEvent("More Help", "Button Press", "Find the CNI text message (Option 1)");
                        break;
                    case 2:
                        helpView.analytics.trackEvent("More Help", "Button Press", "Open text (Option 2)");
                        break;
                    case 3:
                        helpView.analytics.trackEvent("More Help", "Button Press", "Tap the link in the text (Option 3)");
                        break;
                    case 4:
                        helpView.analytics.trackEvent("More Help", "Button Press", "Give permission (Option 4)");
                        break;
                    case 5:
                        helpView.analytics.trackEvent("More Help", "Button Press", "Install Sparkle (Option 5)");
                        break;
                    case 6:
                        helpView.analytics.trackEvent("More Help", "Button Press", "Open Sparkle (Option 6)");
                        break;
                }
                // The number counts from 1 but the array from 0. Posting defers the scroll until
                // this click handler has returned.
                helpView.expandableViews[postion - 1].post(helpView.new ScrollRunnable(helpView.expandableViews[postion - 1]));
            }
        }

    };

    /**
     * Set the text to appear in bold beside of the number.
     *
     * @param title a {@code String} of the title
     */
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Add an answer below the title that will initially be hidden.
     *
     * @param text       answer to the title question
     * @param hasLink    True if the text passed in has a link, such as "Resend SMS"
     * @param linkLength Length of the text segment that is a link. If the same as String length, entire thing is a link.
     *                   Otherwise attached to end of String.
     */
    public final void addAnswer(String text, boolean hasLink, int linkLength) {
        // Each answer is appended below the earlier ones, and bottomCaret is replaced by the
        // newest entry's caret.
        View answerToAdd = inflater
                .inflate(R.layout.expandable_layout_entry, null);
        TextView answerTextView = (TextView) answerToAdd.findViewById(R.id.tvAnswer);
        answerTextView.setText(text);
        if (hasLink) {
            Callable shouldNavigate = new Callable() {
                @Override
                public Object call() throws Exception {
                    // The link only acts when the context is MoreHelp; otherwise tapping it does
                    // nothing.
                    if (context instanceof MoreHelp) {
                        MoreHelp moreHelp = (MoreHelp) context;
                        new ActivationTextManager().sendActivationText(moreHelp.resultCallback, moreHelp.childId);
                        moreHelp.analytics.trackEvent("More Help", "Button Press", "Resend SMS from More Help (Option 1)");
                    }
                    return null;
                }
            };
            // If length is not entire text, must account for new line character at end
            int offset = 1;
            // For a 20-character text with linkLength 5, the link spans 14 to 19, leaving out the
            // last character. When linkLength equals 20, it spans 0 to 20.
            if (linkLength == answerTextView.getText().length()) {
                offset = 0;
            }
            NavigationLinkUtil.addLink(answerTextView,
                    answerTextView.getText().length() - linkLength - offset,
                    answerTextView.getText().length() - offset,
                    shouldNavigate, false);
        }
        answerLayout.addView(answerToAdd);
        bottomCaret = (ImageView) answerToAdd.findViewById(R.id.iv_carat_bottom);
    }

    private View getView() {
        // Inflating without a parent drops the root's XML layout params, so addView gives it
        // default ones.
        View view = inflater.inflate(R.layout.expandable_layout, null);
        titleLayout = (RelativeLayout) view.findViewById(R.id.rlTitle);
        numberView = (TextView) view.findViewById(R.id.tvNumber);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        answerLayout = (LinearLayout) view.findViewById(R.id.llAnswer);
        answerLayout.setVisibility(View.GONE);
        topCaret = (ImageView) view.findViewById(R.id.iv_carat_top);
        return view;
    }
}
