package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.daldavel.downcheck.DownloadCheck;
import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.JiangSu;
import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/**
 * The example: does the engine's part, a few of the wrapper calls against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void example() throws Exception {
		GameServer server = GameServer.start();
		Robolectric.buildActivity(JiangSu.class).setup();
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

		JiangSu.Buy2000Coins();
		System.out.println("buy 2000 coins: " + answer(DialogInterface.BUTTON_POSITIVE));
		JiangSu.exitGame();
		System.out.println("exit: " + answer(DialogInterface.BUTTON_NEGATIVE));
		System.out.println("download check: " + DownloadCheck.reportAppDownload("example")
				+ ", SMS agreement sent: " + DownloadCheck.sendSMSAgreement(true) + ", stored: " + DownloadCheck.getSmsAgreementState());

		server.stop();
	}

	/** Shows the dialog the last call opened and presses one of its buttons. */
	static String answer(int button) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage() + " -> " + dialog.getButton(button).getText();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}
}
