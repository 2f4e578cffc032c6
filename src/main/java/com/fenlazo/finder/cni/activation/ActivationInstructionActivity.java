/*
 * Shows up to five activation steps for one child device and acts on their buttons. onCreate reads
 * the child id and BREW flag from the intent and builds one ActivationDisplay per step string,
 * each with styled action text, a subsampled image and bottom text. It hands that list to
 * ActivationInstructionAdapter, and an OutOfMemoryError restarts the build with twice the
 * subsampling. The adapter binds each row and highlights its step number, while
 * buttonClickListener either starts activation for the child or opens MoreHelp. onDestroy recycles
 * the step bitmaps the list was drawing.
 */
package com.fenlazo.finder.cni.activation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ActivationTextManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.finder.cni.push.ActivatingIntentService;
import com.fenlazo.finder.cni.ui.BitmapReader;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.ViewUtils;
import com.fenlazo.sidenav.MenuItemType;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.debug.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends Dialogs, which provides the analytics, showErrorMessage and showExceptionError used
 * here.
 */
public class ActivationInstructionActivity extends Dialogs {

    /**
     * Static, so it is built once from the application context, and the same span object is set on
     * the styled texts of every instance and every step.
     */
    private static final ForegroundColorSpan hyperlinkSpan = new ForegroundColorSpan(ContextCompat
            .getColor(FenlaZoApplication.getContext(), R.color.default_hyperlink_color));
    
    /**
     * One bold span per activity, reused by each styleText call alongside the hyperlink colour.
     */
    private final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    
    /**
     * Asset id of the child from the launching intent; the Resend span, activationCallback and the
     * positive button all act on it.
     */
    long childId;
    
    private ListView stepList;
    private ActivationInstructionAdapter adapter;
    /**
     * From the BREW extra, this picks the BREW strings, highlight lengths and images, adds the
     * list header, and is passed on to MoreHelp.
     */
    private boolean brew;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Defaults to false when the extra is absent; only when true is the view tracked for
        // analytics.
        brew = getIntent().getBooleanExtra("BREW", false);
        if (brew) {
            analytics.trackView("Sparkle Activation BREW Instructions Webview");
        }
        setContentView(R.layout.activation_instructions);
        childId = IntentFactory.getAssetId(getIntent());
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        // Verizon sets the child on the title bar, ATT leaves the bar as inflated, and every other
        // carrier hides it.
        if (FeatureSettings.carrier == Carrier.VERIZON) {
            titleBar.setChild(ChildStateController.getChildProfile(this, childId));
        } else if (FeatureSettings.carrier != Carrier.ATT) {
            titleBar.setVisibility(View.GONE);
        }

        // Handed to BitmapReader for every step image and doubled after each OutOfMemoryError,
        // giving 1, then 2, then 4 on successive passes.
        int subsampleSize = 1;
        boolean scaledBitmapsLoaded = false;
        // retry with stronger image subsampling until the bitmaps fit into memory
        while (!scaledBitmapsLoaded) {
            try {
                // The whole list is built inside the try, so a failed pass throws away its partial
                // displays and spans and the next pass starts over.
                stepList = (ListView) findViewById(R.id.listview);
                // The child profile is read again on each pass; its display name fills the step 1
                // action and the Verizon step 5 bottom text.
                ChildProfile child = ChildStateController.getChildProfile(this, childId);
                final String deviceName = child.getDisplayName();
                // Matches the literal word Resend; in step 1's bottom text, everything from its
                // first match to the end becomes the link.
                String toReplace = "Resend";
                final Pattern pattern = Pattern.compile(toReplace);
                
                // Tapping the link sends the activation text again for this child; the outcome is
                // reported to activationCallback.
                final ClickableSpan clickableSpan = new ClickableSpan() {
                    public void onClick(View v) {
                        ActivationTextManager atm = new ActivationTextManager();
                        atm.sendActivationText(activationCallback, childId);
                    }
                };
                
                
                Resources r = this.getResources();
                String[] actionText = r.getStringArray(R.array.activation_step_text);

                List<ActivationDisplay> displays = new ArrayList<ActivationDisplay>();
                // The array length sets how many entries are looked at, but only indices 0 to 4
                // have a case, so at most five steps reach the list.
                for (int i = 0; i < actionText.length; i++) {
                    ActivationDisplay ad = new ActivationDisplay();
                    ad.text = actionText[i];
                    String actionString = null;
                    String actionSubtext = null;
                    String bottomString = null;
                    Drawable actionDrawable = null;
                    SpannableStringBuilder action = null;
                    SpannableStringBuilder subText = null;
                    SpannableStringBuilder bottomText = null;
                    switch (i) {
                        case 0:
                            // Only Verizon gets an action string; for other carriers actionString
                            // stays null, and the later check leaves the step without action text.
                            if (FeatureSettings.carrier == Carrier.VERIZON) {
                                if (brew) {
                                    actionString = r.getString(R.string.activation_brew_action_1, deviceName);
                                    // styleText highlights a fixed number of characters, here the
                                    // last 11 of the formatted text; these counts are raw offsets,
                                    // so they must fit the resource text after the name is
                                    // inserted.
                                    action = styleText(actionString, 11, false);
                                } else {
                                    actionString = r.getString(R.string.activation_action_1, deviceName);
                                    action = styleText(actionString, 5, true);
                                }
                            }
                            // Images are read with the current subsampleSize, so each retry
                            // reloads every step image smaller.
                            actionDrawable = brew ? BitmapReader.readDrawable(
                                    R.drawable.activation_brew_image_1, subsampleSize)
                                    : BitmapReader.readDrawable(R.drawable.activation_image_1, subsampleSize);
                            bottomString = r.getString(R.string.activation_bottom_text_1);
                            if (null != bottomString) {
                                Matcher pm = pattern.matcher(bottomString);
                                // Without a Resend match, bottomText stays null and the fallback
                                // below turns the string into plain text.
                                if (pm.find()) {
                                    bottomText = new SpannableStringBuilder(bottomString);
                                    // Both spans run from the match to the end; for example, a
                                    // 30-character text with Resend at index 18 links 18 to 30.
                                    // Building bottomText here makes the later fallback keep these
                                    // spans.
                                    bottomText.setSpan(clickableSpan, pm.start(), bottomString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    bottomText.setSpan(hyperlinkSpan, pm.start(), bottomString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                }
                            }
                            ad.stepNumber = 1;
                            ad.showFooter = false;
                            break;
                        case 1:
                            if (FeatureSettings.carrier == Carrier.VERIZON) {
                                if (brew) {
                                    actionString = r.getString(R.string.activation_brew_action_2);
                                    action = styleText(actionString, 8, false);
                                } else {
                                    actionString = r.getString(R.string.activation_action_2);
                                    action = styleText(actionString, 4, true);
                                }
                            }
                            actionDrawable = brew ? BitmapReader.readDrawable(
                                    R.drawable.activation_brew_image_2, subsampleSize)
                                    : BitmapReader.readDrawable(R.drawable.activation_image_2, subsampleSize);
                            bottomString = r.getString(R.string.activation_bottom_text_2);
                            ad.stepNumber = 2;
                            ad.showFooter = false;
                            break;
                        case 2:
                            if (FeatureSettings.carrier == Carrier.VERIZON) {
                                if (brew) {
                                    // Steps 3 and 4 format in the product name, while steps 1 and
                                    // 5 format in the child's display name.
                                    actionString = r.getString(R.string.activation_brew_action_3, r.getString(R.string.sparkle_client_product_name));
                                    action = styleText(actionString, 16, true);
                                } else {
                                    actionString = r.getString(R.string.activation_action_3, r.getString(R.string.sparkle_client_product_name));
                                    action = styleText(actionString, 8, true);
                                }
                            }
                            actionDrawable = brew ? BitmapReader.readDrawable(
                                    R.drawable.activation_brew_image_3, subsampleSize)
                                    : BitmapReader.readDrawable(R.drawable.activation_image_3, subsampleSize);
                            bottomString = r.getString(R.string.activation_bottom_text_3);
                            ad.stepNumber = 3;
                            ad.showFooter = false;
                            break;
                        case 3:
                            if (FeatureSettings.carrier == Carrier.VERIZON) {
                                if (brew) {
                                    actionString = r.getString(R.string.activation_brew_action_4, r.getString(R.string.sparkle_client_product_name));
                                    action = styleText(actionString, 9, false);
                                } else {
                                    actionString = r.getString(R.string.activation_action_4, r.getString(R.string.sparkle_client_product_name));
                                    action = styleText(actionString, 5, true);
                                }
                            }
                            actionDrawable = brew ? BitmapReader.readDrawable(
                                    R.drawable.activation_brew_image_4, subsampleSize)
                                    : BitmapReader.readDrawable(R.drawable.activation_image_4, subsampleSize);
                            bottomString = r.getString(R.string.activation_bottom_text_4);
                            ad.stepNumber = 4;
                            ad.showFooter = false;
                            break;
                        case 4:
                            if (FeatureSettings.carrier == Carrier.VERIZON) {
                                // Step 5 has no action text at all, and for non-Verizon carriers
                                // it also has no bottom text, leaving only the image and footer.
                                bottomString = r.getString(R.string.activation_bottom_text_5, deviceName);
                            }
                            actionDrawable = brew ? BitmapReader.readDrawable(
                                    R.drawable.activation_brew_image_5, subsampleSize)
                                    : BitmapReader.readDrawable(R.drawable.activation_image_5, subsampleSize);
                            ad.stepNumber = 5;
                            // Only the last step shows the footer with the positive and negative
                            // buttons.
                            ad.showFooter = true;
                            break;
                        default:
                            // continue skips the add below, so entries past the fifth never become
                            // rows.
                            continue;
                    }
                    // A null or empty string clears the text; otherwise a plain builder is made
                    // only when no styled one was built above, so styled spans survive.
                    if (actionString == null || actionString.equals("")) {
                        action = null;
                    } else {
                        if (action == null) {
                            action = new SpannableStringBuilder(actionString);
                        }
                    }
                    if (actionSubtext == null || actionSubtext.equals("")) {
                        subText = null;
                    } else {
                        if (subText == null) {
                            subText = new SpannableStringBuilder(actionSubtext);
                        }
                    }
                    // For step 1 this keeps the builder carrying the Resend spans; other steps get
                    // a plain builder from their string.
                    if (bottomString == null || bottomString.equals("")) {
                        bottomText = null;
                    } else {
                        if (bottomText == null) {
                            bottomText = new SpannableStringBuilder(bottomString);
                        }
                    }
                    ad.actionText = action;
                    ad.subtext = subText;
                    ad.bottomText = bottomText;
                    ad.image = actionDrawable;
                    displays.add(ad);
                }
                // The BREW header is added before setAdapter as a list header, so it scrolls with
                // the steps without becoming a step itself.
                if (brew) {
                    View outer = LayoutInflater.from(this).inflate(R.layout.listview_outer_text, stepList, false);
                    TextView outerText = (TextView) outer.findViewById(R.id.outer_list_text);
                    outerText.setText(R.string.activation_brew_header);
                    outerText.setPadding(r.getDimensionPixelSize(R.dimen.standard_horizontal_padding), r.getDimensionPixelSize(R.dimen.medium_vertical_padding), r.getDimensionPixelSize(R.dimen.standard_horizontal_padding), r.getDimensionPixelSize(R.dimen.medium_vertical_padding));
                    outerText.setTextColor(ContextCompat.getColor(this, R.color.dark_text_color));
                    outerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(R.dimen.standard_text_size));
                    stepList.addHeaderView(outer);
                }
                adapter = new ActivationInstructionAdapter(this, displays);
                stepList.setAdapter(adapter);
                // Reached only when every step and the adapter were set up without
                // OutOfMemoryError; this ends the retry loop.
                scaledBitmapsLoaded = true;
                
            } catch (OutOfMemoryError oe) {
                // After a failure the images are subsampled twice as hard; System.gc asks the
                // runtime to reclaim the failed pass's bitmaps before the retry.
                subsampleSize = subsampleSize * 2;
                Log.debug("caught OutOfMemoryError, subsampling images by " + subsampleSize);
                System.gc();
            }
        }
    }

    /**
     * With a 20-character string and textLength 5, fromStart gives the range 0 to 5 and otherwise
     * 15 to 20; a textLength longer than the string puts the range outside the text, and setSpan
     * throws IndexOutOfBoundsException.
     */
    private SpannableStringBuilder styleText(String fullString, int textLength, boolean fromStart) {
        // highlights the first or last textLength characters as a bold link
        int start;
        int end;
        SpannableStringBuilder buttonText = new SpannableStringBuilder(fullString);
        if (fromStart) {
            start = 0;
        } else {
            start = (fullString.length() - textLength);
        }
        if (fromStart) {
            end = textLength;
        } else {
            end = fullString.length();
        }
        // Both shared span objects are set on each new builder, so the returned text carries the
        // link colour and bold style over the same range.
        buttonText.setSpan(hyperlinkSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        buttonText.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return buttonText;
    }

    /**
     * Recycles every step bitmap once the activity is destroyed, instead of waiting for
     * collection; while it finishes, its list still draws them. The cast requires each image to be
     * a BitmapDrawable. The adapter check covers leaving before the list was built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stepList = null;
        if (adapter != null) {
            for (ActivationDisplay ad : adapter.displays) {
                if (ad.image != null) {
                    ((BitmapDrawable) ad.image).getBitmap().recycle();
                }
                ad.image = null;
            }
            adapter = null;
        }
    }
    
    public void startActivity(Intent i) {
        super.startActivity(i);
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        super.startActivityForResult(i, requestCode);
    }

    /**
     * Caches one row's views in the row tag, so a recycled row is rebound without findViewById;
     * step1 to step5 are the step indicators highlighted by position.
     */
    private class ViewHolder {

        TextView stepText;
        TextView step1;
        TextView step2;
        TextView step3;
        TextView step4;
        TextView step5;
        TextView actionTextView;
        TextView actionSubtextView;
        TextView bottomTextView;
        Button nextButton;
        View footerLayout;
        Button positiveButton;
        Button negativeButton;
        ImageView activationImageView;
    }

    /**
     * One step's content, built in onCreate and read by getView; null text fields hide their
     * views, and image is recycled in onDestroy.
     */
    private class ActivationDisplay {

        int stepNumber;
        String text;
        SpannableStringBuilder subtext;
        SpannableStringBuilder actionText;
        SpannableStringBuilder bottomText;
        Drawable image;
        boolean showFooter;
    }

    /**
     * Binds ActivationDisplay entries to rows, resolving the circle drawable and both colours once
     * in the constructor; that one circle drawable becomes the background of the highlighted
     * indicator in every row.
     */
    private class ActivationInstructionAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<ActivationDisplay> displays;
        Drawable circleDrawable;
        int highlightColor;
        int textColor;

        ActivationInstructionAdapter(Context context, List<ActivationDisplay> displays) {
            this.inflater = LayoutInflater.from(context);
            this.displays = displays;
            this.circleDrawable = ContextCompat.getDrawable(context, R.drawable.white_circle);
            this.highlightColor = ContextCompat.getColor(context, R.color.default_hyperlink_color);
            this.textColor = ContextCompat.getColor(context, R.color.medium_text_color);
        }

        public int getCount() {
            // Counts only steps; the BREW header view is not part of this adapter's positions.
            return displays.size();
        }

        public Object getItem(int position) {
            return displays.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated and wired only when the list offers none to reuse; otherwise its
            // holder comes back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sparkle_activation_list_item, parent, false);
                holder = new ViewHolder();
                holder.stepText = (TextView) convertView.findViewById(R.id.step_text);
                holder.step1 = (TextView) convertView.findViewById(R.id.step1);
                holder.step2 = (TextView) convertView.findViewById(R.id.step2);
                holder.step3 = (TextView) convertView.findViewById(R.id.step3);
                holder.step4 = (TextView) convertView.findViewById(R.id.step4);
                holder.step5 = (TextView) convertView.findViewById(R.id.step5);
                holder.actionTextView = (TextView) convertView.findViewById(R.id.activation_action);
                holder.actionSubtextView = (TextView) convertView.findViewById(R.id.activation_action_subtext);
                holder.bottomTextView = (TextView) convertView.findViewById(R.id.activation_bottom_text);
                // lets the clickable spans in these texts react to taps
                holder.actionTextView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.nextButton = (Button) convertView.findViewById(R.id.next_button);
                // next_button may be missing from the row layout, but positive_button and
                // negative_button are used without a check, so the layout must have them.
                if(holder.nextButton != null) {
                    holder.nextButton.setOnClickListener(buttonClickListener);
                }
                holder.footerLayout = convertView.findViewById(R.id.footer_layout);
                holder.positiveButton = (Button) convertView.findViewById(R.id.positive_button);
                holder.negativeButton = (Button) convertView.findViewById(R.id.negative_button);
                holder.positiveButton.setOnClickListener(buttonClickListener);
                holder.negativeButton.setOnClickListener(buttonClickListener);
                holder.activationImageView = (ImageView) convertView.findViewById(R.id.activation_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ActivationDisplay display = displays.get(position);
            // Visibility and highlight are set again on every bind, so a reused row does not keep
            // the previous step's footer, indicator, action, subtext or bottom text.
            holder.activationImageView.setImageDrawable(display.image);
            if (holder.nextButton != null) {
                holder.nextButton.setVisibility(View.GONE);
            }
            
            if (display.showFooter && holder.footerLayout != null) {
                holder.footerLayout.setVisibility(View.VISIBLE);
            } else {
                if (holder.footerLayout != null) {
                    holder.footerLayout.setVisibility(View.GONE);

                }
            }

            if (display.text != null && holder.stepText != null) {
                holder.stepText.setText(display.text);
            }
            // Only step1 is checked; if it exists, the other four are used as present. All five
            // are cleared, then the one matching the position gets the circle and highlight
            // colour. For example, position 2 highlights step3, and positions above 4 leave all
            // five plain.
            if (holder.step1 != null) {
                ViewUtils.setBackground(holder.step1, null);
                holder.step1.setTextColor(textColor);
                ViewUtils.setBackground(holder.step2, null);
                holder.step2.setTextColor(textColor);
                ViewUtils.setBackground(holder.step3, null);
                holder.step3.setTextColor(textColor);
                ViewUtils.setBackground(holder.step4, null);
                holder.step4.setTextColor(textColor);
                ViewUtils.setBackground(holder.step5, null);
                holder.step5.setTextColor(textColor);
                switch (position) {
                    case 0:
                        ViewUtils.setBackground(holder.step1, circleDrawable);
                        holder.step1.setTextColor(highlightColor);
                        break;
                    case 1:
                        ViewUtils.setBackground(holder.step2, circleDrawable);
                        holder.step2.setTextColor(highlightColor);
                        break;
                    case 2:
                        ViewUtils.setBackground(holder.step3, circleDrawable);
                        holder.step3.setTextColor(highlightColor);
                        break;
                    case 3:
                        ViewUtils.setBackground(holder.step4, circleDrawable);
                        holder.step4.setTextColor(highlightColor);
                        break;
                    case 4:
                        ViewUtils.setBackground(holder.step5, circleDrawable);
                        holder.step5.setTextColor(highlightColor);
                        break;
                }
            }
            if (display.actionText != null && holder.actionTextView != null) {
                holder.actionTextView.setVisibility(View.VISIBLE);
                holder.actionTextView.setText(display.actionText);
            } else {
                if (holder.actionTextView != null) {
                    holder.actionTextView.setVisibility(View.GONE);
                }
            }
            if (display.subtext != null && holder.actionSubtextView != null) {
                holder.actionSubtextView.setVisibility(View.VISIBLE);
                holder.actionSubtextView.setText(display.subtext);
            } else {
                if (holder.actionSubtextView != null) {
                    holder.actionSubtextView.setVisibility(View.GONE);
                }
            }
            if (display.bottomText != null && holder.bottomTextView != null) {
                holder.bottomTextView.setVisibility(View.VISIBLE);
                holder.bottomTextView.setText(display.bottomText);
            } else {
                if (holder.bottomTextView != null) {
                    holder.bottomTextView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }
    
    /**
     * Receives the outcome of the Resend request started from the clickable span in step 1.
     */
    com.fenlazo.util.android.api.Callback<ResultCode> activationCallback = new com.fenlazo.util.android.api.Callback<ResultCode>() {

        @Override
        public final void onSuccess(ResultCode serviceCallbackObject) {
            switch (serviceCallbackObject) {
            case RESULT_OK:
                // On success the child is read again by id to show the text-sent notice.
                ChildProfile childProfile = ChildStateController.getChildProfile(ActivationInstructionActivity.this, childId);
                
                ActivationTextManager.showActivationTextSent(ActivationInstructionActivity.this, true, childProfile);
                break; 
            // RESULT_FAILED falls through to default after being replaced by SERVICE_EXCEPTION, so
            // it shows that code's message; any other non-OK code shows its own.
            case RESULT_FAILED:  
                serviceCallbackObject = ResultCode.SERVICE_EXCEPTION;
            default:
                // toMessageResource maps the code to a string resource, which is shown through the
                // inherited error dialog.
                showErrorMessage(ResultConverter.toMessageResource(serviceCallbackObject), new Object[0]);
                break;
            }
        }

        @Override
        public final void onError(Exception exception) {
            // Exceptions from the send go to the inherited exception dialog.
            showExceptionError(exception);
        }
    };
    
    /**
     * Back finishes the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    
    /**
     * One listener serves the next, positive and negative buttons of every row, told apart by view
     * id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i;
            switch (v.getId()) {
            case R.id.next_button:
                // The target position comes from the button's Integer tag; without a tag nothing
                // happens.
                Integer pos = (Integer) v.getTag();
                if (pos != null) {
                    // From Froyo on, smoothScrollToPosition is found and called by reflection; if
                    // that throws, and on older versions, the list jumps there with setSelection
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        try {
                            Class<ListView> sClass = ListView.class;
                            Method m =
                                    sClass.getMethod("smoothScrollToPosition", int.class);
                            m.invoke(stepList, pos);
                        } catch (Exception e) {
                            stepList.setSelection(pos);
                        }
                    } else {
                        stepList.setSelection(pos);
                    }
                }
                break;
            case R.id.positive_button:
                // Marks the child as activating and saves that state. It then registers the child,
                // schedules a check and starts the service before navigating to the activate
                // screen. This activity finishes afterwards.
                ChildProfile child = ChildStateController
                        .getChildProfile(ActivationInstructionActivity.this, childId);
                ChildStateController.setChildState(child, ChildState.STATE_ACTIVATING);
                // The new state is saved for this child before the service is told about it.
                ChildStateController.saveChildState(ActivationInstructionActivity.this, childId);
                ActivatingIntentService.addActivatingChild(childId);
                ActivatingIntentService.scheduleActivationCheck(childId);
                ActivatingIntentService.start(ActivationInstructionActivity.this);
                
                // The intent carries the child id and ACTIVATE item type; finish runs after
                // startActivity, so going back from the next screen does not return here.
                i = NavigatorWithAuth.createIntent(ActivationInstructionActivity.this, "STARTUP_FRESH");
                i = IntentFactory.putAssetId(i, childId);
                i = IntentFactory.putItemType(i, MenuItemType.ITEM_TYPE.ACTIVATE);
                startActivity(i);
                finish();
                break;
            case R.id.negative_button:
                // Opens MoreHelp for the same child with the BREW flag passed on; this activity
                // stays open beneath it.
                i = IntentFactory.createIntent(ActivationInstructionActivity.this, MoreHelp.class, childId);
                i.putExtra("BREW", brew);
                startActivity(i);
                break;
            default:
                break;
            }
        }
    };

}
