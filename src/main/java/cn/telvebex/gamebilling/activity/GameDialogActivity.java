/*
 * Shows a full-screen white message dialog whose views are all built in code, with the message
 * picked from an intent extra. onCreate first scales the margin sizes by OpeningAnimation.sRatio.
 * It then reads KEY_DIALOG_TYPE to choose the message text. Last, it builds one of two view trees
 * based on the current orientation: in portrait, the logo, message and buttons are stacked
 * vertically; in landscape, the message sits on the left and a logo column holding the buttons
 * sits on the right. OK, Cancel and the back key only finish the activity, and onDestroy then
 * calls GameInterface.killApp(true), so every way of dismissing the dialog ends in that call.
 */
package cn.telvebex.gamebilling.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.Image;
import cn.telvebex.gamebilling.view.OpeningAnimation;
import cn.telvebex.sdk.util.ResourcesUtil;

public class GameDialogActivity extends Activity
{

  public static final String KEY_ADDRESS_SMS = "KEY_SMS_ADDRESS";
  // 弹出框类型
  public static final String KEY_DIALOG_TYPE = "DIALOG_TYPE";
  // 网络异常
  public static final int VAL_NETWORK_ERROR = 1;
  // 默认设置字体
  private static final int TEXT_SIZE = 18;

  /**
   * Base margin sizes in unscaled units. initDimen multiplies each one by OpeningAnimation.sRatio
   * before any view is built. For example, with a ratio of 1.5, mDimenMid 5 becomes 7 (the int
   * cast drops the .5) and mDimenXb 20 becomes 30.
   */
  private int mDimenSmall = 2;
  private int mDimenMid = 5;
  private int mDimenBig = 10;
  private int mDimenXb = 20;

  /**
   * Stays null unless the dialog type is VAL_NETWORK_ERROR.
   */
  private String mContent;

  // 当前弹出框类型
  private int mDialogType = 0;
  /**
   * Reassigned every time getCmdView runs, so these always refer to the most recently built pair.
   */
  private Button mBtnOK, mBtnCancel;

  /**
   * Builds the button row with OK followed by Cancel, and Cancel offset right by mDimenXb. Cancel
   * starts as GONE, so only OK is visible. Weight 0 keeps the row at its own height, which lets
   * the weighted message area in the portrait layout take the remaining space.
   */
  private LinearLayout getCmdView()
  {
    LinearLayout layout = new LinearLayout(this);
    LayoutParams params =
        new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    params.weight = 0;
    params.setMargins(mDimenMid, mDimenMid, mDimenMid, mDimenMid);
    layout.setLayoutParams(params);
    layout.setGravity(Gravity.CENTER);

    LayoutParams params1 =
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params1.setMargins(mDimenXb, 0, 0, 0);

    mBtnOK = new Button(this);
    mBtnOK.setText(ResourcesUtil.getString("gc_billing_dialog_sure_space"));
    mBtnOK.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v)
      {
        GameDialogActivity.this.finish();
      }
    });
    mBtnCancel = new Button(this);
    mBtnCancel.setText(ResourcesUtil.getString("gc_billing_dialog_clear_space"));
    mBtnCancel.setLayoutParams(params1);
    mBtnCancel.setVisibility(View.GONE);
    mBtnCancel.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v)
      {
        GameDialogActivity.this.finish();
      }
    });

    layout.addView(mBtnOK);
    layout.addView(mBtnCancel);
    return layout;
  }

  /**
   * Portrait header: a centred row holding the logo and title images, with the divider image on
   * its own line below. All three images are created before any view is added. If any load throws,
   * the exception is printed and an empty vertical layout is returned.
   */
  private LinearLayout getLogoView()
  {
    LayoutParams params =
        new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setLayoutParams(params);

    LinearLayout llayout = new LinearLayout(this);
    // The same params object was already given to the outer layout, so these vertical margins
    // apply to both layouts.
    params.setMargins(0, mDimenMid, 0, mDimenMid);
    llayout.setLayoutParams(params);
    llayout.setGravity(Gravity.CENTER);
    try {
      Image logoSImg =
          Image.createImage(this, "/OpeningAnimation/g_logo_cmcc.png");

      Image logoBImg =
          Image.createImage(this, "/OpeningAnimation/g_cmcc_title.png");

      Image splitImg =
          Image.createImage(this, "/OpeningAnimation/g_divider.png");

      ImageView logo = new ImageView(this);
      logo.setImageBitmap(logoSImg.getBitmap());
      ImageView title = new ImageView(this);
      title.setImageBitmap(logoBImg.getBitmap());

      ImageView divider = new ImageView(this);
      divider.setImageBitmap(splitImg.getBitmap());

      llayout.addView(logo);
      llayout.addView(title);
      layout.addView(llayout);
      layout.addView(divider);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return layout;
  }

  /**
   * Landscape side column: the landscape divider image comes first, then a vertical stack of logo,
   * title and the button row. In this orientation the buttons live here, not under the message. A
   * failed image load returns the layout empty, which also means no buttons are shown.
   */
  private LinearLayout getLogoViewLand()
  {
    LayoutParams params =
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
    LinearLayout layout = new LinearLayout(this);
    layout.setLayoutParams(params);
    layout.setGravity(Gravity.CENTER);

    LayoutParams params1 =
        new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    LinearLayout llayout = new LinearLayout(this);
    llayout.setOrientation(LinearLayout.VERTICAL);
    llayout.setLayoutParams(params1);
    llayout.setGravity(Gravity.CENTER);
    try {
      Image logoSImg =
          Image.createImage(this, "/OpeningAnimation/g_logo_cmcc.png");

      Image logoBImg =
          Image.createImage(this, "/OpeningAnimation/g_cmcc_title.png");

      Image splitImg =
          Image.createImage(this, "/OpeningAnimation/g_divider_land.png");

      ImageView logo = new ImageView(this);
      logo.setImageBitmap(logoSImg.getBitmap());
      ImageView title = new ImageView(this);
      title.setImageBitmap(logoBImg.getBitmap());

      ImageView divider = new ImageView(this);
      divider.setImageBitmap(splitImg.getBitmap());

      llayout.addView(logo);
      llayout.addView(title);
      llayout.addView(getCmdView());
      layout.addView(divider);
      layout.addView(llayout);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return layout;
  }

  /**
   * Makes the message label: 18sp black text with 10 extra pixels between lines. Passing centered
   * adds Gravity.CENTER to its layout params, but both callers pass false.
   */
  private TextView getTextView(String content, boolean centered)
  {
    LayoutParams params =
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.setMargins(mDimenMid, mDimenMid, 0, 0);
    if (centered) params.gravity = Gravity.CENTER;
    TextView tipText = new TextView(this);
    tipText.setLayoutParams(params);
    tipText.setText(content);
    tipText.setLineSpacing(10, 1);
    tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
    tipText.setTextColor(Color.BLACK);
    return tipText;
  }

  /**
   * Portrait tree: a vertical white root holding the logo header, then the message area with
   * weight 1, then the buttons. The weight on the message area pushes the buttons to the bottom.
   */
  private void initDialog()
  {
    LinearLayout layout = new LinearLayout(this);
    layout.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT));
    layout.setBackgroundColor(Color.WHITE);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(mDimenMid, 0, mDimenMid, 0);

    // initialize logo image line
    LinearLayout logoLayout = getLogoView();
    layout.addView(logoLayout);

    LinearLayout tipLayout = new LinearLayout(this);
    LayoutParams params =
        new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
    params.weight = 1;
    tipLayout.setLayoutParams(params);
    tipLayout.addView(getTextView(mContent, false));
    layout.addView(tipLayout);

    layout.addView(getCmdView());

    this.setContentView(layout);
  }

  /**
   * Landscape tree: a horizontal root (the default orientation). The message column takes the
   * leftover width through weight 1, and the logo/button column keeps its natural width on the
   * right.
   */
  private void initDialogLand()
  {
    LinearLayout layout = new LinearLayout(this);
    layout.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT));
    layout.setBackgroundColor(Color.WHITE);
    layout.setPadding(mDimenMid, 0, mDimenMid, 0);
    layout.setGravity(Gravity.CENTER);

    LinearLayout tipLayout = new LinearLayout(this);
    LayoutParams params =
        new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.FILL_PARENT);
    params.weight = 1;
    tipLayout.setLayoutParams(params);
    tipLayout.setOrientation(LinearLayout.VERTICAL);
    tipLayout.setGravity(Gravity.CENTER_VERTICAL);
    tipLayout.addView(getTextView(mContent, false));

    LinearLayout imgLayout = new LinearLayout(this);
    imgLayout
        .setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.FILL_PARENT));
    imgLayout.setOrientation(LinearLayout.VERTICAL);
    imgLayout.setGravity(Gravity.CENTER_VERTICAL);
    imgLayout.addView(getLogoViewLand());

    layout.addView(tipLayout);
    layout.addView(imgLayout);
    this.setContentView(layout);
  }

  /**
   * Must run only once per instance, because each call multiplies the values that were already
   * scaled.
   */
  private void initDimen()
  {
    mDimenSmall = (int) (mDimenSmall * OpeningAnimation.sRatio);
    mDimenMid = (int) (mDimenMid * OpeningAnimation.sRatio);
    mDimenBig = (int) (mDimenBig * OpeningAnimation.sRatio);
    mDimenXb = (int) (mDimenXb * OpeningAnimation.sRatio);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    this.setTitle(ResourcesUtil.getString("gc_billing_title"));

    initDimen();

    // Any other type, including the default 0 when the extra is missing, leaves mContent null.
    if (this.getIntent() != null) {
      mDialogType = this.getIntent().getIntExtra(KEY_DIALOG_TYPE, 0);
      if (mDialogType == VAL_NETWORK_ERROR) {
        mContent =
            ResourcesUtil
                .getString("gc_billing_error_network");
      }
    }

    // The layout is chosen only here, from the orientation at creation time.
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      initDialogLand();
    }
    else {
      initDialog();
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    GameInterface.killApp(true);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back finishes the activity explicitly and still passes the event on to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.finish();
    }
    return super.onKeyDown(keyCode, event);
  }
}
