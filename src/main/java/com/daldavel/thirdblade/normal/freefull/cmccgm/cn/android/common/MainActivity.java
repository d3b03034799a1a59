/*
 * Loads the native game library when the class loads, then in onCreate attaches the engine
 * renderer to the layout's GLSurfaceView and wires billing, the wrapper, the download check and
 * the SNS manager to this activity. lBilling is static, so outside code reaches the shop of the
 * last MainActivity created. onPause and onResume forward to the GL view, as GLSurfaceView
 * requires, and onResume also clears isGoingtostartActivity.
 */
package com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.StrictMode;

import com.daldavel.downcheck.DownloadCheck;
import com.daldavel.hub.R;
import com.daldavel.sns.SnsManager;
import com.daldavel.wrapper.LBilling;
import com.daldavel.wrapper.WrapperUserDefined;

import standin.EngineRenderer;

/**
 * The game activity: shows the engine's view and joins the Java wrappers to the engine.
 */
public class MainActivity extends Activity {
	// Encoding of the byte strings the engine passes to the wrappers.
	public String TextEncodingType = "EUC-KR";
	// Set while a page opened by GotoReview is in front, cleared once the player is back.
	public static boolean isGoingtostartActivity = false;

	GLSurfaceView mGLView;
	SnsManager mSnsManager;
	// The Lebi shop the engine calls.
	public static LBilling lBilling;

	static {
		// Runs once, before any native method can be called; if the library is missing, the class
		// fails to load.
		System.loadLibrary("game");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		mGLView = (GLSurfaceView) findViewById(R.id.glview);
		// The renderer is set once, before the lifecycle calls below start forwarding to the view.
		mGLView.setRenderer(new EngineRenderer());

		// The Lebi buy's OK button requests the server on the main thread, written before Android banned that.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);

		lBilling = new LBilling();
		lBilling.setActivity(this);

		WrapperUserDefined.getInstance().setActivity(this);
		// The DownloadCheck object is not kept; only its construction with this activity is used.
		new DownloadCheck(this);
		// SnsManager gets the GL view as well as the activity.
		mSnsManager = new SnsManager(this, mGLView);
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mGLView.onResume();
		isGoingtostartActivity = false;
	}
}
