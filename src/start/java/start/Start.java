/*
 * A Robolectric test that starts the app from its launcher intent: it builds the JiangSu splash,
 * advances the main looper three seconds so the splash starts its next activity, then builds
 * MainActivity from that intent. show renders any activity's decor view to a PNG under
 * target/screens and prints its visible texts; Example uses it as well.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.JiangSu;
import com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app under Robolectric as Android would, from the launcher intent through the
 * opening animation to the game activity. Each screen goes to target/screens/ with its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The launch intent comes from the package manager, so it carries what the manifest's
		// launcher entry declares.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(JiangSu.class, launcher).setup().get();
		show("splash", splash);
		// idleFor runs the main-looper tasks due within three seconds; only after that is the next
		// started activity read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// If the splash has started nothing within those three seconds, next is null.
		Activity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		show("game", game);
		System.out.println("sound: " + JiangSu.soundManager());
	}

	/** Saves the activity's screen as target/screens/name.png and prints its visible texts. */
	public static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A view not yet laid out has width or height 0, which createBitmap rejects, so each side
		// is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// mkdirs creates missing parents; its result is ignored, so a failure shows when the
		// stream opens.
		dir.mkdirs();
		try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("screen " + name + " (" + activity.getClass().getSimpleName() + "): target/screens/" + name + ".png");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so the walk stops there; only non-empty texts
		// print.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
