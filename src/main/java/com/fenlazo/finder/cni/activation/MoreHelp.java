/*
 * Builds a help page of expandable question sections, one per entry of the more_help_numbers
 * array, each added in order to the general questions layout. A section's title and answers depend
 * on its section number and on the "BREW" intent extra, which switches between BREW and Android
 * wording. The class also holds a result callback that turns API result codes into a confirmation
 * or an error message, and a runnable that scrolls the page to a given view.
 */
package com.fenlazo.finder.cni.activation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ActivationTextManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CustomExpandableTextView;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.api.ResultCode;

public class MoreHelp extends BaseScreen
{
  public long          childId;   // The ID of the kid
  private String[]     helpNumbers;  
  /**
   * Indexed by array position, which can differ from the section number used to choose content.
   */
  public CustomExpandableTextView[]         expandableViews;
  /**
   * Counts sections from 1 and may run ahead of the loop index when a section is skipped.
   */
  private int          sectionNumber;

  private LinearLayout generalQuestionsLayout;
  private TextView     descriptionText;
  private ScrollView   scrollView;
  private ChildProfile childProfile;
  private String       yourKidName;
  private boolean      isBrew;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.more_help_page);

    // Get the child ID from the extra for this intent

    childId = IntentFactory.getAssetId(getIntent());
    isBrew = getIntent().getBooleanExtra("BREW", false);

    scrollView = (ScrollView)findViewById(R.id.more_help_scrollview);

    generalQuestionsLayout = (LinearLayout)findViewById(R.id.llgeneralques);

    descriptionText = (TextView)findViewById(R.id.tvDescription);

    // The length of this array alone sets how many sections are built.
    helpNumbers = getResources().getStringArray(R.array.more_help_numbers);

    expandableViews = new CustomExpandableTextView[helpNumbers.length];

    sectionNumber = 0;

    childProfile = ChildStateController.getChildProfile(this, childId);

    yourKidName = getResources().getString(R.string.your_kid);

    // Set up the sections. Each question is set up to be an expandable view, 
    // and add into the layout once it has the answer filled in.
    
    for (int textNum = 0; textNum < expandableViews.length; textNum++)
    {
      // With five entries, section 4 is skipped

      if ((expandableViews.length == 5) && (textNum == 3))
      {
        // Trace with five entries: indexes 0, 1 and 2 become sections 1, 2 and 3. Index 3 is
        // bumped to 4 and then to 5, and index 4 becomes section 6, so section 4 is never built.
        // With six entries, section 4 has no case below, so that view gets no title or answers.
        // Entries past six also get none.
        sectionNumber++;
      }

      expandableViews[textNum] = new CustomExpandableTextView(this, helpNumbers[textNum]);

      sectionNumber++;
      switch (sectionNumber)
      {
        case 1: // Message not received
          expandableViews[textNum].setTitle(getString(R.string.more_help_receive_text, getString(R.string.product_name)));
          // The message wording depends on isBrew and is shown together with the child's display
          // name, which falls back to your_kid.
          String messageSent = isBrew ? getString(R.string.more_help_messaging_brew) : getString(R.string.more_help_messaging_android);
          expandableViews[textNum].addAnswer(getString(R.string.more_help_receive_text_expanded, (messageSent), childProfile.getDisplayName(yourKidName)), false, -1);

          String resendText = getString(R.string.more_help_resend);
          if (FeatureSettings.CARRIER == Carrier.VERIZON)
          {
            // For the carrier set in FeatureSettings, the resend answer gets 6 as its last
            // argument. Otherwise it gets the text length minus one, so a 20-character resend text
            // gives 19.
            expandableViews[textNum].addAnswer(resendText, true, 6);
          }
          else
          {
            expandableViews[textNum].addAnswer(resendText, true, resendText.length()-1);
          }
          break;

        // Opening the link

        case 2:
          expandableViews[textNum].setTitle(getString(R.string.more_help_open_text));
          expandableViews[textNum].addAnswer(getString(R.string.more_help_open_text_expanded1), false, -1);
          expandableViews[textNum].addAnswer(getString(R.string.more_help_open_text_expanded2), false, -1);
          break;

        // Section with "linking" instructions, which differs depending on Android vs Brew version

        case 3:
          if (isBrew)
          {
            expandableViews[textNum].setTitle(getString(R.string.more_help_link_brew));
            expandableViews[textNum].addAnswer(getString(R.string.more_help_link_brew1), false, -1);
            expandableViews[textNum].addAnswer(getString(R.string.more_help_link_brew2), false, -1);
            expandableViews[textNum].addAnswer(getString(R.string.more_help_link_brew3), false, -1);
            expandableViews[textNum].addAnswer(getString(R.string.more_help_link_brew4), false, -1);
          }
          else
          {
            expandableViews[textNum].setTitle(getString(R.string.more_help_link_android));
            expandableViews[textNum].addAnswer(getString(R.string.more_help_link_android1), false, -1);
          }
          break;

        // Downloading the utility

        case 5:
          if (isBrew)
          {
            expandableViews[textNum].setTitle(getString(R.string.more_help_download_utility_brew));
            expandableViews[textNum].addAnswer(getString(R.string.more_help_download_utility_brew1), false, -1);
            expandableViews[textNum].addAnswer(getString(R.string.more_help_download_utility_brew2), false, -1);
          }
          else
          {
            expandableViews[textNum].setTitle(getString(R.string.more_help_download_utility_android, getString(R.string.sparkle_client_product_name)));
            expandableViews[textNum].addAnswer(getString(R.string.more_help_download_utility_android1, getString(R.string.sparkle_client_product_name)), false, -1);
            expandableViews[textNum].addAnswer(getString(R.string.more_help_download_utility_android2, getString(R.string.sparkle_client_product_name)), false, -1);
          }          
          break;

        // Final instructions, which differ slightly depending on Android/Brew version

        case 6:
          if (isBrew)
          {
            expandableViews[textNum].setTitle(getString(R.string.more_help_open_utility_brew));
            expandableViews[textNum].addAnswer(getString(R.string.more_help_open_utility_brew1), false, -1);
            expandableViews[textNum].addAnswer(getString(R.string.more_help_open_utility_brew2), false, -1);
        }
        else
        {
            expandableViews[textNum].setTitle(getString(R.string.more_help_open_utility_android, getString(R.string.sparkle_client_product_name)));
            // The Android final section reuses the first Android linking answer from section 3.
            expandableViews[textNum].addAnswer(getString(R.string.more_help_link_android1), false, -1);
          }
          // Both paths end with the same two closing answers.
          expandableViews[textNum].addAnswer(getString(R.string.more_help_open_utility_end1), false, -1);
          expandableViews[textNum].addAnswer(getString(R.string.more_help_open_utility_end2), false, -1);
          break;

      }
      // Views are added even when no case matched, so the layout keeps one entry per array item.
      generalQuestionsLayout.addView(expandableViews[textNum]);
    }

  }


  /**
   * Result callback for API calls. Shows an error for failed results.
   */
  public com.fenlazo.util.android.api.Callback<ResultCode> resultCallback = new com.fenlazo.util.android.api.Callback<ResultCode>()
  {
    @Override
    public final void onSuccess(ResultCode result)
    {
      // RESULT_OK shows the activation-text-sent notice for this child. Every other code becomes
      // an error message through ResultConverter.
      switch (result)
      {
        case RESULT_OK:
          ActivationTextManager.showActivationTextSent(MoreHelp.this, true, childProfile);

          break;
        case RESULT_FAILED:
          // RESULT_FAILED is remapped before falling into default, so it shows the
          // SERVICE_EXCEPTION message and not its own.
          result = ResultCode.SERVICE_EXCEPTION;
          // fall through
        default:
          MoreHelp.this.showErrorMessage(ResultConverter.toMessageResource(result));
          break;
      }
    }

    @Override
    public final void onError(Exception exception)
    {
      // Exceptions from the call go to the inherited exception display, not to the result-code
      // message path.
      MoreHelp.this.showExceptionError(exception);
    }
  };


  @Override
  public void finish()
  {
    super.finish();
  }

  
  @Override
  public void onBackPressed()
  {
    // Back goes straight to finish() without calling the superclass handler.
    finish();
  }

  public class ScrollRunnable implements Runnable
  {
    View pixels;

    public ScrollRunnable(View view)
    {
      pixels = view;
    }

    @Override
    public void run()
    {
      // The target is the view's top within its parent plus the description text's height. A top
      // of 400 and a description of 120 scroll to 520.
      int targetTextY = pixels.getTop() + descriptionText.getHeight();
      scrollView.smoothScrollTo(0, targetTextY);
    }

  }
}
