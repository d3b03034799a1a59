/*
 * A white view that draws two asset bitmaps centered, logo above title. After SHOW_TIME
 * milliseconds it records the played flag and calls the callback. destroySplash cancels that
 * pending callback and frees the bitmaps.
 */
package cn.telvebex.gamebilling.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import cn.telvebex.gamebilling.api.GameInterface;

/**
 * The operator's splash: shows its logo and title for a short time, then reports whether this was
 * the first completed play on this install.
 */
public class OpeningAnimation extends View
{
  /**
   * Set to the display density on each construction; this class never reads it.
   */
  public static float sRatio = 1;

  private static final long SHOW_TIME = 2000;
  private static final String KEY_PLAYED = "opening_played";

  private final Handler mHandler = new Handler();
  private Bitmap mLogo;
  private Bitmap mTitle;

  public OpeningAnimation(final Context context, final GameInterface.AnimationCompleteCallback callback)
  {
    super(context);
    sRatio = context.getResources().getDisplayMetrics().density;
    setBackgroundColor(Color.WHITE);
    // If either image fails to load, the view draws nothing, yet the timer still fires.
    try {
      mLogo = Image.createImage(context, "/OpeningAnimation/g_logo_cmcc.png").getBitmap();
      mTitle = Image.createImage(context, "/OpeningAnimation/g_cmcc_title.png").getBitmap();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    mHandler.postDelayed(new Runnable() {

      @Override
      public void run()
      {
        SharedPreferences prefs = context.getSharedPreferences("gamebilling", Context.MODE_PRIVATE);
        // isFirst is true only while the flag has never been committed. A show cancelled by
        // destroySplash sets nothing.
        boolean isFirst = !prefs.getBoolean(KEY_PLAYED, false);
        prefs.edit().putBoolean(KEY_PLAYED, true).commit();
        callback.onAnimationCompleted(isFirst);
      }
    }, SHOW_TIME);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (mLogo == null || mTitle == null) return;
    // Centers the pair as one block. Example: height 800 with a logo of 200 and a title of 100
    // gives top 250, with the title at 450.
    float top = (getHeight() - mLogo.getHeight() - mTitle.getHeight()) / 2f;
    canvas.drawBitmap(mLogo, (getWidth() - mLogo.getWidth()) / 2f, top, null);
    canvas.drawBitmap(mTitle, (getWidth() - mTitle.getWidth()) / 2f, top + mLogo.getHeight(), null);
  }

  public void destroySplash()
  {
    mHandler.removeCallbacksAndMessages(null);
    if (mLogo != null) mLogo.recycle();
    if (mTitle != null) mTitle.recycle();
    // Nulled after recycling, so a later onDraw returns early instead of drawing recycled bitmaps.
    mLogo = null;
    mTitle = null;
  }
}
