/*
 * Exercises the Lebi shop that MainActivity keeps in the static lBilling. The shop fetches prices
 * and balance from the server and buys items through a confirm dialog followed by a result dialog.
 * When the balance is short it opens a charge web page, and it also shows a paged free-Lebi guide.
 * LebiShop credits the accounts on GameServer. Engine output is captured only after the activity
 * is built, so assertions see just what the tests trigger.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;
import standin.LebiShop;

/** Lebi shop. */
@RunWith(RobolectricTestRunner.class)
public class LBillingTest {
	private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
	private PrintStream out;
	private GameServer server;
	private LBilling shop;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start();
		// Building the activity sets MainActivity.lBilling, so the shop is read only after setup.
		Robolectric.buildActivity(MainActivity.class).setup();
		shop = MainActivity.lBilling;
		out = System.out;
		// Redirected after setup, so creation lines never reach engine.
		System.setOut(new PrintStream(engine, true));
	}

	@After
	public void tearDown() {
		System.setOut(out);
		server.stop();
	}

	/** Presses a button of the last dialog and returns its message. */
	private String click(int button) {
		// Idles first so a dialog posted by the request is showing before it is fetched, and again
		// after the click so its handler runs. The message returned is the pressed dialog's.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(dialog).getMessage().toString();
	}

	private String buy(String user, int item) {
		shop.setUserID(user);
		shop.setBuyItem(item);
		shop.httpRequest(LBilling.HttpRequestBuy);
		// The first dialog is always the confirmation; its OK sends the buy, and the second dialog
		// holds the outcome.
		assertEquals("确定要购买吗？", click(DialogInterface.BUTTON_POSITIVE));
		return click(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void pricesBalanceAndBuys() {
		shop.setUserID("4711");
		LebiShop.credit("4711", 250);
		shop.httpRequest(LBilling.HttpRequestPrice);
		shop.httpRequest(LBilling.HttpRequestBalance);
		// itemPriceAvailable is static and becomes 1 once prices arrive; itemPrice holds them in
		// item order.
		assertEquals(1, LBilling.itemPriceAvailable);
		assertArrayEquals(new int[] {100, 300, 500}, shop.itemPrice);
		assertEquals(250, shop.getBalance());

		// Unpaid: not enough money, and OK opens the charge page; back to game hides it.
		assertTrue(buy("4712", 1).startsWith("你的乐币余额不足"));
		assertEquals(View.VISIBLE, shop.webview.getVisibility());
		assertTrue(shadowOf(shop.webview).getLastLoadedUrl().startsWith(LBilling.URL_BILL_CHARGE_PREFIX));
		// Back to game asks in a dialog; its OK hides the web view, and no billing callback
		// reaches the engine.
		shop.btToGame.performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, shop.webview.getVisibility());
		assertFalse(engine.toString().contains("BillingCallBack"));

		LebiShop.credit("4713", 600);
		// 4713 has 600 and item 2 costs 500, so the buy succeeds, the balance drops to 100 and the
		// engine gets BillingCallBack(2).
		assertEquals("购买成功。", buy("4713", 2));
		assertEquals(1, shop.blnBuySuccess);
		assertEquals(100, shop.getBalance());
		assertTrue(engine.toString().contains("engine: BillingCallBack(2)"));

		// buyItem is written directly, bypassing setBuyItem, to send an item code the server
		// rejects.
		shop.buyItem = "010101169999";
		shop.httpRequest(LBilling.HttpRequestBuy);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("错误道具代码。", click(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void connectErrorClearsPricesBalanceAndUser() {
		shop.setUserID("4714");
		shop.setUserName("name");
		LebiShop.credit("4714", 40);
		shop.httpRequest(LBilling.HttpRequestPrice);
		shop.httpRequest(LBilling.HttpRequestBalance);
		assertEquals(40, shop.getBalance());
		// With the server stopped the balance request fails; after its error dialog the shop has
		// cleared prices, balance and the cached user fields.
		server.stop();
		shop.httpRequest(LBilling.HttpRequestBalance);
		assertEquals("网络请求错误！", click(DialogInterface.BUTTON_POSITIVE));
		assertEquals(0, LBilling.itemPriceAvailable);
		assertArrayEquals(new int[3], shop.itemPrice);
		assertEquals(0, shop.getBalance());
		assertArrayEquals(new String[] {"", "", ""}, LBilling.user);
	}

	@Test
	public void freeLebiPagesFlipAndClose() {
		// The guide is shown through a posted task, so the looper is idled before checking.
		LBilling.showGetFreeLebi();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, LBilling.mViewFlipper.getVisibility());
		// Next twice and prev once leave page 1 showing; back then hides the flipper and sets
		// status to STATE_NONE.
		LBilling.btnNext.performClick();
		LBilling.btnNext.performClick();
		LBilling.btnPrev.performClick();
		assertEquals(1, LBilling.mViewFlipper.getDisplayedChild());
		LBilling.btnBack.performClick();
		assertEquals(View.GONE, LBilling.mViewFlipper.getVisibility());
		assertEquals(LBilling.STATE_NONE, LBilling.status);
	}
}
