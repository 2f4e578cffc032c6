/*
 * Asks which kind of phone the child has and sends the user on to ActivationInstructionActivity,
 * adding a boolean "BREW" extra only for the BREW path. onCreate reads the asset id from the
 * launching intent, loads that child's profile and fills the title bar and the question text with
 * the child's name. A link opens a dialog listing supported devices. After each resume, a delayed
 * handler message resizes the center vertical divider from the measured heights of the Android
 * column's views.
 */
package com.fenlazo.finder.cni.activation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.ListDecorator;

public class AndroidOrBrewActivity extends BaseScreen
{

  /**
   * Id of the child being activated.
   */
  long childId;

  /**
   * Profile of the child being activated.
   */
  ChildProfile childProfile;

  /**
   * Scroll View container for the whole page.
   */
  private ScrollView scrollView;

  /**
   * Text asking for the phone type.
   */
  private FontedTextView phoneTypeText;

  /**
   * Link to list of supported BREW devices.
   */
  private FontedTextView supportedDevicesText;

  /**
   * Button for clicking "Android".
   */
  private FontedButton androidButton;

  /**
   * Button for clicking "BREW".
   */
  private FontedButton brewButton;

  /**
   * Handler object that schedules redrawing tasks.
   */
  private RedrawHandler redrawHandler = new RedrawHandler();

  /**
   * Vertical line
   */
  private View centerVerticalLine;

  /**
   * Touch Screen view
   */
  private View touchScreenView;

  /**
   * Android-only label view
   */
  private View androidOnlyView;

  /**
   * Android image view
   */
  private View androidImageView;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activation_android_or_brew);

    // The asset id from the launching intent goes both to the inherited requiredAssetId and to
    // childId. Both buttons later pass childId on to the next screen.
    requiredAssetId = childId = IntentFactory.getAssetId(getIntent());
    childProfile = ChildStateController.getChildProfile(this, childId);

    TitleBar titleBar = (TitleBar)this.findViewById(R.id.title_bar_id);
    titleBar.setChild(childProfile);

    scrollView = (ScrollView)findViewById(R.id.activation_scroll_view);
    ListDecorator.decorate(scrollView);

    phoneTypeText = (FontedTextView)findViewById(R.id.tvWhatPhoneType);
    supportedDevicesText = (FontedTextView)findViewById(R.id.supported_brew_devices);
    androidButton = (FontedButton)findViewById(R.id.btnAndroid);
    brewButton = (FontedButton)findViewById(R.id.btnBrew);

    centerVerticalLine = findViewById(R.id.center_vertical_line);
    touchScreenView = findViewById(R.id.touch_screen);
    androidOnlyView = findViewById(R.id.android_only);
    androidImageView = findViewById(R.id.android_img);

    supportedDevicesText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        analytics.trackView("Show BREW devices");

        // Joins five device names with newlines. The last name gets no trailing newline, so the
        // dialog text does not end with an empty line.
        String deviceText = (getString(R.string.lg_accolade) + "\n")
            .concat(getString(R.string.lg_cosmos) + "\n")
            .concat(getString(R.string.samsung_convoy) + "\n")
            .concat(getString(R.string.samsung_intensity_ii) + "\n")
            .concat(getString(R.string.samsung_gusto));

        // The dialog has a single OK button with a null listener.
        new CustomAlertDialog.Builder(AndroidOrBrewActivity.this, CustomAlertDialog.DIALOG_TYPE.DEFAULT)
            .setTitle(R.string.supported_devices)
            .setMessage(deviceText)
            .setPositiveButton(R.string.ok, (CustomDialogInterface.OnClickListener) null)
            .create();
      }
    });

    androidButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        analytics.trackEvent("Install Instructions Step 2 (Android or Brew)", "Button Press", "Go to Android Instructions");

        // The Android path sends only the child id. A reader of the "BREW" extra, such as MoreHelp
        // with its default of false, then takes the Android branch.
        startActivity(IntentFactory.createIntent(AndroidOrBrewActivity.this, ActivationInstructionActivity.class, childId));
      }
    });

    brewButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        analytics.trackEvent("Install Instructions Step 2 (Android or Brew)", "Button Press", "Go to BREW Instructions");

        Intent intent = IntentFactory.createIntent(AndroidOrBrewActivity.this, ActivationInstructionActivity.class, childId);
        // put boolean flag to indicate that the path is Brew related one.
        intent.putExtra("BREW", true);
        startActivity(intent);
      }
    });

    // your_kid is the fallback passed to getDisplayName, used to build the question text.
    String yourChildrenKid = getResources().getString(R.string.your_kid);
    phoneTypeText.setText(getResources().getString(R.string.activation_android_what_phone_type,
        childProfile.getDisplayName(yourChildrenKid)));
  }

  /**
   * The delay runs on every resume, so the divider is checked again each time the screen returns.
   * Before the layout pass, view heights are still 0.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    // adjust the vertical line height shortly after the layout has been drawn.
    redrawHandler.sendEmptyMessageDelayed(0, 100);
  }

  /**
   * Stretches the center vertical line to the height of the Android column.
   */
  private class RedrawHandler extends Handler
  {
    @Override
    public void handleMessage(Message msg)
    {
      // The divider is only resized while it is no taller than the touch screen view. Example:
      // with a touch screen height of 200 and a divider height of 150, the divider becomes
      // androidOnly 40 + image 300 = 340. On the next resume 340 > 200, so it is left as it is.
      if (centerVerticalLine.getHeight() <= touchScreenView.getHeight())
      {
        ViewGroup.LayoutParams lp = centerVerticalLine.getLayoutParams();
        int height = androidOnlyView.getHeight() + androidImageView.getHeight();
        // The new LinearLayout params keep only the old width and set the height to the summed
        // column height.
        centerVerticalLine.setLayoutParams(new LinearLayout.LayoutParams(lp.width, height));
      }
    }
  }
}
