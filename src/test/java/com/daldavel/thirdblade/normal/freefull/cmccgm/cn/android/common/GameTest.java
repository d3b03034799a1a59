/*
 * Covers the game from launch to exit. JiangSu is the launcher: after three seconds of looper time
 * it starts MainActivity. game() mimics Android by pausing the launcher, creating the game and
 * only then stopping the launcher. Engine calls are printed to standard output, which
 * captureEngine redirects into a buffer for assertions, and it clears OperatorBilling's paid flag.
 * Billing and exit dialogs are pressed through click(), which checks the game activity owns each
 * dialog and idles the looper so callbacks run.
 */
package com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;

import com.daldavel.wrapper.WrapperUserDefined;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.telvebex.gamebilling.api.GameInterface;
import standin.OperatorBilling;

/** Launch, game activity, operator purchase, exit. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
	private PrintStream out;
	/**
	 * Kept so game() can pause and stop the launcher around the game's creation.
	 */
	private ActivityController<JiangSu> launcher;
	private MainActivity main;

	@Before
	public void captureEngine() {
		out = System.out;
		System.setOut(new PrintStream(engine, true));
		OperatorBilling.setPaid(false);
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	private Intent launch() {
		launcher = Robolectric.buildActivity(JiangSu.class).setup();
		// Three seconds of looper time let the splash finish and the launcher queue its next
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The game activity as Android starts it: the launcher is paused, then stopped behind the game. */
	private MainActivity game() {
		Intent next = launch();
		// Pause before the game is created and stop after it, the order Android uses when one
		// activity covers another.
		launcher.pause();
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		launcher.stop();
		return main;
	}

	private AlertDialog dialog() {
		// The dialog is shown from a posted task, so the looper is idled first; it returns null
		// when no dialog was shown since the last reset.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the dialog in front, which shows on the game activity. */
	private void click(int button) {
		// Checked on every click so each dialog is shown on the game activity, not the launcher.
		assertSame(main, dialog().getOwnerActivity());
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchPlaysSplashThenStartsGameWithMusicOnlyTheFirstTime() {
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// soundManager gives 1 after the first launch and 0 after the second in the same process,
		// so music starts only the first time.
		assertEquals(1, JiangSu.soundManager());
		launch();
		assertEquals(0, JiangSu.soundManager());
	}

	@Test
	public void gameActivityShowsEngineViewAndJoinsWrappers() throws InterruptedException {
		AtomicReference<String> initThread = new AtomicReference<>();
		// Overrides only println(String) to record which thread prints the SNS setup line, then
		// passes the line on to the buffer.
		System.setOut(new PrintStream(engine, true) {
			@Override
			public void println(String line) {
				if (line.equals("engine: nativeSnsInitilize()")) initThread.set(Thread.currentThread().getName());
				super.println(line);
			}
		});
		game();
		ViewGroup content = main.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		// The engine's setup runs on the view's GL thread.
		for (int i = 0; i < 500 && initThread.get() == null; i++) Thread.sleep(10);
		// The thread name doubles as the failure message. GLSurfaceView names its render thread
		// with a GLThread prefix.
		assertTrue(String.valueOf(initThread.get()), String.valueOf(initThread.get()).startsWith("GLThread"));
		assertEquals(1, WrapperUserDefined.CheckNetworkAvailable());
		// The static isGoingtostartActivity is cleared when another MainActivity is set up.
		MainActivity.isGoingtostartActivity = true;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(MainActivity.isGoingtostartActivity);
	}

	@Test
	public void purchaseCancelUnpaidAndPaid() {
		game();
		final String[] result = {null};
		// Results go into an array because an anonymous class can only capture effectively final
		// locals.
		GameInterface.doBilling(true, true, "001", new GameInterface.BillingCallback() {
			public void onUserOperCancel() { result[0] = "cancel"; }
			public void onBillingSuccess() { result[0] = "paid"; }
			public void onBillingFail() { result[0] = "fail"; }
		});
		// Cancel on the billing dialog calls onUserOperCancel, not onBillingFail.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("cancel", result[0]);
		// Charges are counted from here, so earlier charges do not matter.
		int charges = OperatorBilling.getCharges();

		// Unpaid: confirming adds one charge, but the engine is never told of success.
		JiangSu.Buy2000Coins();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(charges + 1, OperatorBilling.getCharges());
		assertFalse(engine.toString().contains("buy2000CoinsSuccess"));

		// With the operator set to paid, confirming Billing prints billingSuccess.
		OperatorBilling.setPaid(true);
		JiangSu.Billing();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(engine.toString().contains("engine: billingSuccess()"));

		// Not repeatable: the second purchase is answered as paid without a dialog or a charge.
		OperatorBilling.setPaid(false);
		// Resetting the shadow lets dialog() return null if Billing shows none. The charge count
		// and a second billingSuccess still rise; two matches split the text into 3 parts, hence
		// length minus 1.
		ShadowDialog.reset();
		JiangSu.Billing();
		assertNull(dialog());
		assertEquals(charges + 2, OperatorBilling.getCharges());
		assertEquals(2, engine.toString().split("engine: billingSuccess").length - 1);
	}

	@Test
	public void exitConfirmDestroysGameAndCancelStays() {
		game();
		// Negative leaves the game running; only positive prints destroyGame.
		JiangSu.exitGame();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(engine.toString().contains("destroyGame"));
		JiangSu.exitGame();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(engine.toString().contains("engine: destroyGame()"));
	}
}
