/*
 * Runs a license check through a bound remote service and a native library. ARM_Plugin_ExecuteARM
 * checks that the service package is installed and binds to it; ArmConnection then stores the
 * service interface and calls getLicenseStatus. That method loads the native library, makes a
 * native challenge, passes sMaskAID to the service, has the native side process the response and
 * acts on the result code. Failures record a code in nNetState and show a blocking dialog whose OK
 * button kills the process.
 */
package com.telmeza.arm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import com.telmeza.arm.aidl.IQArmService;

import java.io.File;

public class ArmManager {
	private final static String TAG = "ARMPlugin";
	private String LIB_FILE_PATH;
	private ArmConnection mArmConn;
	private IQArmService mService;
	/**
	 * Static, so the listener last set through any instance is shared by all of them.
	 */
	protected static ArmListener mArmListener;
	/**
	 * Set to 1 once connected, 2 on a library, bind or service-call failure, and 3 when the
	 * service package is not installed.
	 */
	public int nNetState;
	public int nResCode;
	public String sResMsg;
	private String sAID;
	private String sMaskAID;
	private Context mContext;
	private static final String ARM_SERVICE_PACKAGE = "com.telmeza.arm";

	public ArmManager(Context context){
		Log.d(TAG, this.toString() + " Create");
		mContext = context;
		// For a package named a.b the path becomes /data/data/a.b/lib/libARMPlugin.so.
		LIB_FILE_PATH = "/data/data/";
		LIB_FILE_PATH += mContext.getPackageName();
		LIB_FILE_PATH += "/lib/libARMPlugin.so";
	}

	public void setArmListener(ArmListener listener) {
	    mArmListener = listener;
	}

	private void ARMServiceCheck() {
		PackageManager packageManager = mContext.getPackageManager();
		try{
		    // Throws NameNotFoundException when the package is absent, which is the only case that
		    // sets state 3.
		    packageManager.getApplicationInfo(ARM_SERVICE_PACKAGE, 0);
			Log.d(TAG, this.toString() + " qiip store ARM is found");
		}catch( PackageManager.NameNotFoundException e )
		{
			Log.d(TAG, this.toString() + " qiip store ARM is not found");
			nNetState = 3;
		}
	}

	private boolean existFile(String filePath) {
		return new File(filePath).exists();
	}
	/**
	 * These natives resolve from the library loaded in getLicenseStatus, so they cannot run before
	 * System.load.
	 */
	private native int ARMPluginMakeChallenge();
	private native int ARMPluginProcessResponse();
	private void getLicenseStatus(String aid) {
		// -1 means no result yet, and is also the challenge value treated as failure below.
		nResCode = -1;
		if(!existFile(LIB_FILE_PATH)){
			Log.d(TAG, this.toString() + " - Doesn't exist JNI LIBRARY");
			nNetState = 2;
			DisconnectService();
			onCreateDialog(0);
		}
		else{
			Log.d(TAG, this.toString() + " - Load JNI LIBRARY");
			System.load(LIB_FILE_PATH);
			Log.d(TAG, this.toString() + " ARMPluginMakeChallenge START");
			nResCode = ARMPluginMakeChallenge();
			if(nResCode == -1){
				nNetState = 2;
				DisconnectService();
				onCreateDialog(0);
			}
			Log.d(TAG, this.toString() + " nResCode : " + nResCode);
			Log.d(TAG, this.toString() + " ARMPluginMakeChallenge END");

			// Only a challenge result of 1 goes on to the service call.
			if(nResCode == 0x01) {
				try{
					// The service's answer replaces the challenge code and drives the switch
					// below.
					nResCode = mService.executeArm(sMaskAID);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					nNetState = 2;
					DisconnectService();
					onCreateDialog(0);
				}
				Log.d(TAG, this.toString() + " ARMPluginProcessResponse START");
				ARMPluginProcessResponse();
				Log.d(TAG, this.toString() + " ARMPluginProcessResponse END");

				Log.d(TAG, this.toString() + " nResultCode ["
						+ Integer.toHexString(nResCode) + "]");

				// A code of 1 lets the app continue, 20 shows the blocking dialog, and any other
				// value kills the process at once.
				switch (nResCode) {
					case 1 :
						break;
					case 20 :
						DisconnectService();
						onCreateDialog(0);
						break;
					default:
						Log.d(TAG, this.toString() +" ARMPlugin KillProcess!");
						android.os.Process.killProcess(android.os.Process.myPid());
						break;
				}

				// DisconnectService checks for a null connection, so reaching it again after a
				// failure path has no further effect.
				DisconnectService();
			}
		}
	}

	public boolean ARM_Plugin_ExecuteARM(String aid){
		boolean bResult;
		Log.d(TAG, this.toString() + " ARMPlugin ConnectService");


		try {
			if (mArmConn == null)  {
				mArmConn = new ArmConnection();
			}
			sAID = aid;
			// Set before the checks so whichever failure dialog appears shows this message.
			sResMsg = "qiip専用プログラムがインストールされていません。専用プログラムをインストール後に、再度実行をしてください。(20)";
			ARMServiceCheck();


			// With the service package missing, no bind is attempted and the connection object is
			// dropped.
			if(nNetState == 3)
			{
				mArmConn = null;
				onCreateDialog(0);
				bResult = false;
			}
			else{
				// The action is the AIDL interface's class name, and setPackage makes the intent
				// explicit, which Android requires for binding to a service.
				Intent serviceIntent = new Intent(IQArmService.class.getName());
				serviceIntent.setPackage(ARM_SERVICE_PACKAGE);
				// True only means binding has started; the license check itself runs later in
				// onServiceConnected.
				bResult = mContext.bindService(serviceIntent, mArmConn, Context.BIND_AUTO_CREATE);
				Log.d(TAG, this.toString() + " bindService [" + bResult + "], AID [" + sAID
						+ "]");
				if(!bResult)
				{
					DisconnectService();
					nNetState = 2;
					onCreateDialog(0);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	private void DisconnectService() {
		Log.d(TAG, this.toString() + " ARMPlugin DisconnectService");
		if(mArmConn !=null){
			mContext.unbindService(mArmConn);
			mArmConn = null;
			mService = null;
		}
		Log.d(TAG, this.toString() + " Destroy");
	}

	/**
	 * The dialog shows immediately on mContext and cannot be cancelled, so OK, which kills the
	 * process, is the only way out.
	 */
	private Dialog onCreateDialog(int id) {
        return new AlertDialog.Builder(mContext)
            .setMessage(sResMsg)
            .setCancelable(false)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
    		    	android.os.Process.killProcess(android.os.Process.myPid());
                }
            })

            .setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Swallow menu, search and back so the dialog cannot be dismissed
					switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_BACK:
						return true;
					}
					return false;
				}
            })
            .show();
    }

	private class ArmConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName paramComponentName,
				IBinder paramIBinder) {
			Log.d(TAG, this.toString() + " onServiceConnected");
			// An interface kept from an earlier connection is reused.
			if (mService == null)
				mService = IQArmService.Stub.asInterface(paramIBinder);
			nNetState = 1;
			// Runs the whole license check inside this callback, which Android delivers on the
			// main thread.
			getLicenseStatus(sAID);
		}

		public void onServiceDisconnected(ComponentName paramComponentName) {
			// mService is not cleared here; only DisconnectService resets it.
			Log.d(TAG, this.toString() + " onServiceDisconnected");
		}
	}
}
