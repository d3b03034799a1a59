/*
 * Static entry point for game billing, held in one shared instance. initializeApp stores the
 * game's activity, names and service phone, hooks lifecycle callbacks to track the activity in
 * front, and samples whether Wi-Fi is on. doBilling and exit then show modal dialogs on that front
 * activity and answer through the callback interfaces below. Both need initializeApp to have run
 * first. Paid one-time purchases are the only thing remembered, in the preferences file named by
 * PREFS_NAME.
 */
package cn.telvebex.gamebilling.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import standin.OperatorBilling;

public class GameInterface
{
  /**
   * OpeningAnimation keeps its played flag in this same file, so billing indexes and that key
   * share one namespace.
   */
  private static final String PREFS_NAME = "gamebilling";
  private static final GameInterface sInstance = new GameInterface();

  /**
   * The activity given to initializeApp. getContext returns it, and front() falls back to it until
   * a resume is seen.
   */
  private Activity mActivity;
  // The app's activity last resumed, the one in front: the dialogs show on it.
  private volatile Activity mFront;
  private Application mApplication;
  private String mGameName;
  private String mCpName;
  private String mTel;
  /**
   * Read only in initializeApp, so a later Wi-Fi change is not seen until the next call.
   */
  private boolean mUseWiFi;

  public static void initializeApp(Activity activity, String gameName, String cpName, String tel)
  {
    sInstance.mActivity = activity;
    sInstance.mGameName = gameName;
    sInstance.mCpName = cpName;
    sInstance.mTel = tel;
    // Callbacks are registered only when the Application changes, so repeated initializeApp calls
    // do not stack duplicates. The front is cleared so an activity tracked for an earlier
    // Application is not used.
    if (sInstance.mApplication != activity.getApplication()) {
      sInstance.mApplication = activity.getApplication();
      sInstance.mFront = null;
      sInstance.mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityResumed(Activity resumed)
        {
          // Every resume overwrites the front, so the latest resumed activity wins. These
          // callbacks run on the main thread, while doBilling and exit may read the front from
          // other threads.
          sInstance.mFront = resumed;
        }

        @Override
        public void onActivityDestroyed(Activity destroyed)
        {
          // Cleared only if the destroyed activity is still the front, so front() then falls back
          // to mActivity.
          if (sInstance.mFront == destroyed) sInstance.mFront = null;
        }

        @Override
        public void onActivityCreated(Activity created, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity started) {}

        @Override
        public void onActivityPaused(Activity paused) {}

        @Override
        public void onActivityStopped(Activity stopped) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
      });
    }
    WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    sInstance.mUseWiFi = wifiManager != null && wifiManager.isWifiEnabled();
  }

  public static GameInterface getInstance()
  {
    return sInstance;
  }

  public Context getContext()
  {
    return mActivity;
  }

  private static Activity front()
  {
    // Prefers the resumed activity. Before any resume, or after it is destroyed, it uses the
    // activity from initializeApp.
    return sInstance.mFront != null ? sInstance.mFront : sInstance.mActivity;
  }

  /** Shows the dialog on the activity in front, as that activity's own. */
  private static void show(Activity activity, AlertDialog.Builder builder)
  {
    AlertDialog dialog = builder.create();
    dialog.setOwnerActivity(activity);
    dialog.show();
  }

  public static boolean isUseWiFi()
  {
    return sInstance.mUseWiFi;
  }

  /**
   * Finishes only the activity from initializeApp, not the front one; with killProcess the whole
   * process ends right after.
   */
  public static void killApp(boolean killProcess)
  {
    if (sInstance.mActivity != null) sInstance.mActivity.finish();
    if (killProcess) android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * Asks the player to confirm, then charges through the operator. A purchase that is not
   * repeatable is remembered once paid and answered as paid from then on.
   */
  public static void doBilling(final boolean useSms, final boolean isRepeated, final String billingIndex,
      final BillingCallback callback)
  {
    final Activity activity = front();
    final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // A non-repeatable index already marked paid answers success at once on the calling thread,
    // with no dialog and no charge. A second call for the same index with isRepeated false ends
    // here.
    if (!isRepeated && prefs.getBoolean(billingIndex, false)) {
      callback.onBillingSuccess();
      return;
    }
    // Dialogs are built on the UI thread, so callers may be on any thread.
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run()
      {
        show(activity, new AlertDialog.Builder(activity)
            .setTitle(sInstance.mGameName)
            .setMessage("确认购买《" + sInstance.mGameName + "》的道具 " + billingIndex + "？\n"
                + sInstance.mCpName + " 客服电话：" + sInstance.mTel)
            .setCancelable(false)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                // The charge runs inside the click handler on the UI thread. commit writes the
                // paid mark before the success callback, so a one-time item is stored before the
                // game hears of it.
                if (OperatorBilling.charge(useSms, billingIndex)) {
                  if (!isRepeated) prefs.edit().putBoolean(billingIndex, true).commit();
                  callback.onBillingSuccess();
                }
                else {
                  callback.onBillingFail();
                }
              }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                callback.onUserOperCancel();
              }
            }));
      }
    });
  }

  public static void exit(final GameExitCallback callback)
  {
    final Activity activity = front();
    // Confirming only reports onConfirmExit; finishing is left to the caller, for example through
    // killApp.
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run()
      {
        show(activity, new AlertDialog.Builder(activity)
            .setTitle(sInstance.mGameName)
            .setMessage("确定要退出游戏吗？")
            .setCancelable(false)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                callback.onConfirmExit();
              }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                callback.onCancelExit();
              }
            }));
      }
    });
  }

  public interface AnimationCompleteCallback
  {
    void onAnimationCompleted(boolean isFirst);
  }

  public interface BillingCallback
  {
    void onUserOperCancel();

    void onBillingSuccess();

    void onBillingFail();
  }

  public interface GameExitCallback
  {
    void onConfirmExit();

    void onCancelExit();
  }
}
