/*
 * Uses a billing SDK's opening animation as the launch screen, then starts MainActivity when the
 * animation ends. The animation callback records whether this was a first run in the shared static
 * MusicEnabled flag, which soundManager later reports as 1 or 0. Static methods start purchases
 * and the exit dialog. Only the success and confirm-exit callbacks hand control to native methods.
 */
package com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.OpeningAnimation;

public class JiangSu extends Activity {
	OpeningAnimation mOpeningAnimation;
	static boolean MusicEnabled = false;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		// Registers the app with the billing SDK first, before the opening animation or any later
		// billing or exit call uses it.
		GameInterface.initializeApp(this,"三剑舞", "示例游戏工作室", "000-00000000");

		// 开启动画界面
		mOpeningAnimation = new OpeningAnimation(this,
				new GameInterface.AnimationCompleteCallback() {

					@Override
					public void onAnimationCompleted(boolean isFirst) {
						// The flag is overwritten on every completion, so music ends up on only
						// when the callback reports a first run.
						if (isFirst) {
							MusicEnabled = true;
						} else {
							MusicEnabled = false;
						}
						// 动画播放完毕，切入到主界面
						startActivity(new Intent(JiangSu.this, MainActivity.class));
					}
				});
		// The animation view itself becomes the screen content, and its completion callback moves
		// on to MainActivity.
		setContentView(mOpeningAnimation);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mOpeningAnimation is assigned only in onCreate, so this relies on onCreate having run.
		mOpeningAnimation.destroySplash();
	}

	public static void Billing() {
		// Requests billing code "000". Only success reaches native code; cancel and failure are
		// silently ignored.
		GameInterface.doBilling(true, false, "000",
				new GameInterface.BillingCallback() {
					public void onUserOperCancel() {
					}

					public void onBillingSuccess() {
						billingSuccess();

					}

					public void onBillingFail() {
					}
				});
	}

	public static void Buy2000Coins() {
		// Follows the same pattern as Billing, but with code "001" and the second flag set to
		// true.
		GameInterface.doBilling(true, true, "001",
				new GameInterface.BillingCallback() {
					public void onUserOperCancel() {
					}

					public void onBillingSuccess() {
						buy2000CoinsSuccess();
					}

					public void onBillingFail() {
					}
				});
	}

	public static void Buy5000Coins() {
		GameInterface.doBilling(true, true, "002",
				new GameInterface.BillingCallback() {
					public void onUserOperCancel() {
					}

					public void onBillingSuccess() {
						buy5000CoinsSuccess();
					}

					public void onBillingFail() {
					}
				});
	}

	public static void exitGame() {
		GameInterface.exit(new GameInterface.GameExitCallback() {

			@Override
			public void onConfirmExit() {
				// The native side performs the shutdown, while cancelling leaves the game running
				// untouched.
				destroyGame();
				
			}

			@Override
			public void onCancelExit() {

			}
		});

	}
	
	// 音乐开启/关闭
	public static int soundManager() {
		if (MusicEnabled) {
			return 1;
		}
		return 0;
	}

	/**
	 * These need a linked native library at call time, or the JVM throws UnsatisfiedLinkError.
	 */
	public static native void billingSuccess();

	public static native void buy2000CoinsSuccess();

	public static native void buy5000CoinsSuccess();

	public static native void destroyGame();

}
