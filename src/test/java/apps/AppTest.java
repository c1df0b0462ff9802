package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The jobs of one ringtone app, and the rules that they rest on. Each app's test package holds a
 * subclass, so every app runs them through its own classes and resources.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {

	protected final String pkg = getClass().getPackage().getName();
	protected Context context;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context = RuntimeEnvironment.getApplication();
		adsList().clear();
		setStatic("SplashActivity", "strAdsURL", "http://127.0.0.1:9/none.txt");
		setStatic("SplashActivity", "strAdsURL_BACK", "http://127.0.0.1:9/none.txt");
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
	}

	// ---- jobs

	@Test
	public void startShowsSplashThenTheGridOfThirtyTiles() throws Exception {
		serveAds("/ads.txt", "version 1\nad-one\nad-two\nad-three\nad-four\n");
		setStatic("SplashActivity", "strAdsURL", url("/ads.txt"));
		Activity splash = launch();
		assertNotNull(splash.findViewById(id("splash_image")));
		Activity grid = next(splash);
		assertEquals(pkg + ".MyFavoriteActivity", grid.getClass().getName());
		assertTrue(splash.isFinishing());
		assertEquals(Arrays.asList("ad-one", "ad-two", "ad-three", "ad-four"), adsList());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "sapidringtone30/" + pkg + "/ads.txt").isFile());
		for (int i = 1; i <= 30; i++) {
			View tile = grid.findViewById(id("btn_ring" + i));
			assertEquals(String.valueOf(i), ((TextView) tile.findViewById(id("buttonTitle"))).getText().toString());
			assertNotNull(((ImageButton) tile.findViewById(id("sound_button"))).getDrawable());
		}
		assertEquals("ad-one", banner(grid, "adlayout"));
		assertEquals("ad-two", banner(grid, "adalayout"));
		assertEquals("ad-three", banner(grid, "adclayout"));
	}

	// ---- helpers

	protected int id(String name) {
		return context.getResources().getIdentifier(name, "id", pkg);
	}

	protected Class<?> appClass(String name) throws ClassNotFoundException {
		return Class.forName(pkg + "." + name);
	}

	protected void setStatic(String className, String field, Object value) throws Exception {
		appClass(className).getField(field).set(null, value);
	}

	@SuppressWarnings("unchecked")
	protected List<String> adsList() throws Exception {
		return (List<String>) appClass("SplashActivity").getField("mAdsList").get(null);
	}

	protected void serveAds(String path, String body) throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
		}
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	protected String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** The banner text in a slot, or null when the slot holds none. */
	protected String banner(Activity activity, String slot) {
		ViewGroup layout = activity.findViewById(id(slot));
		return layout.getChildCount() == 0 ? null : ((TextView) layout.getChildAt(0)).getText().toString();
	}

	protected Activity launch() throws Exception {
		return start(context.getPackageManager().getLaunchIntentForPackage(pkg));
	}

	protected Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Runs the main looper, as time passes, until the activity asks for another; starts that one. */
	protected Activity next(Activity from) throws Exception {
		for (int i = 0; i < 100; i++) {
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null)
				return start(intent);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		throw new AssertionError("no activity started");
	}
}
