/*
 * start() takes the launch intent and builds each requested activity in turn. It passes each one
 * to show(), then advances the main looper until that activity has recorded a start of the next
 * one. show() renders the decor view to a PNG after printing its texts through printTexts, which
 * walks the view tree depth-first and skips hidden branches. The screen counter links the printed
 * headings to the saved file names.
 */
package apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app named by -Dapp as a phone would: its launch intent, then each activity that it
 * asks for. Prints each screen's visible texts and saves a PNG of it under target/screens/.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Marks external storage as mounted before any activity is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		// null when the package has no launcher activity, and then the loop runs zero times.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		for (int screen = 1; intent != null; screen++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			show(activity, screen);
			intent = null;
			// the splash asks for the next screen after its own timers; a screen that asks for none ends the run
			for (int i = 0; i < 80 && intent == null; i++) {
				// At most 80 rounds of 100 ms looper time give a screen 8 s of simulated time to
				// ask for the next, with 25 ms real sleeps adding up to 2 s.
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// Taking the intent removes it from the shadow's queue, so each start is handled
				// once.
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	private static void show(Activity activity, int screen) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		printTexts(root);
		// Sized from the decor view as laid out by setup().
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + System.getProperty("app") + "-" + screen + "-"
				+ activity.getClass().getSimpleName() + ".png");
		// mkdirs runs for every screen; after the first it returns false, and that result is
		// ignored.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}

	private static void printTexts(View view) {
		// isShown is false when this view or any parent is not visible, so the whole subtree is
		// skipped.
		if (!view.isShown())
			return;
		// Text views with empty text print nothing, but a ViewGroup's children are still visited.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
