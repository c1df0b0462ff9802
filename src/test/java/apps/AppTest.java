/*
 * Robolectric tests that drive a ringtone app by reflection: they reach its activities, static
 * fields and utility methods by name in the subclass's package, and its resources by name. Before
 * each test, setUp points both ad-list addresses at a dead loopback port, empties the app's static
 * ads list, and installs fake media-store and contacts providers. A local HttpServer serves ad
 * lists when a test needs one, and the slow latch can hold its replies back. Launch helpers build
 * activities with Robolectric, follow each started intent, and run the paused main looper so the
 * app's delayed steps happen.
 */
package apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import host.ContactsProvider;
import host.MediaStoreProvider;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of one ringtone app, and the rules that they rest on. Each app's test package holds a
 * subclass, so every app runs them through its own classes and resources.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {

	/**
	 * Default for both ad addresses. No test gets an ads list unless it serves one and points an
	 * address at it.
	 */
	private static final String DEAD_URL = "http://127.0.0.1:9/ads.txt";
	/**
	 * These three arrays share one index: 0 ringtone, 1 notification, 2 alarm, the same order as
	 * the items that chooseType picks. For type 1 the tests read
	 * Settings.System.NOTIFICATION_SOUND, expect the column is_notification to be 1, and expect
	 * the toast tip_set_notification_success.
	 */
	private static final String[] TYPE_SETTINGS = { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND,
			Settings.System.ALARM_ALERT };
	private static final String[] TYPE_FLAGS = { "is_ringtone", "is_notification", "is_alarm" };
	private static final String[] TYPE_TIPS = { "ring", "notification", "alarm" };

	/**
	 * Taken from the concrete subclass. A subclass in package a.b makes every lookup name classes
	 * like a.b.SplashActivity and resources of package a.b.
	 */
	protected final String pkg = getClass().getPackage().getName();
	protected Context context;
	private HttpServer server;
	/**
	 * Set on the test thread and read on the server's handler thread. Null means each reply is
	 * sent at once.
	 */
	private volatile CountDownLatch slow;

	/**
	 * Runs in this order before every test. Storage is mounted, the app's static ads state is
	 * reset, and the fake providers are installed. Last, each sound's duration is set to its file
	 * length minus the 44-byte WAV header, divided by 8. A 16,044-byte file gives 2000 ms, which
	 * the player shows as 0:2.
	 */
	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context = RuntimeEnvironment.getApplication();
		// The list is a static of the app, so it keeps its entries from one test to the next
		// unless it is cleared here.
		adsList().clear();
		setStatic("SplashActivity", "strAdsURL", DEAD_URL);
		setStatic("SplashActivity", "strAdsURL_BACK", DEAD_URL);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		// the phone's decoder: the sounds are 8 kHz 8-bit mono WAV files, 8 bytes a millisecond
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				(int) ((new File((String) ReflectionHelpers.getField(source, "dataSource")).length() - 44) / 8), 0));
	}

	/**
	 * The server exists only after a test called serveAds. stop(0) closes it without waiting, so
	 * its port is released.
	 */
	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
	}

	// ---- the jobs

	@Test
	public void startShowsSplashThenTheGridOfThirtyTiles() throws Exception {
		// The app drops the first line, "version 1", and keeps the four ads. The grid's three
		// slots show the first three, and the player shows the fourth.
		serveAds("/ads.txt", "version 1\nad-one\nad-two\nad-three\nad-four\n");
		setStatic("SplashActivity", "strAdsURL", url("/ads.txt"));
		Activity splash = launch();
		assertNotNull(splash.findViewById(id("splash_image")));
		Activity grid = next(splash);
		assertEquals(pkg + ".MyFavoriteActivity", grid.getClass().getName());
		assertTrue(splash.isFinishing());
		assertEquals(Arrays.asList("ad-one", "ad-two", "ad-three", "ad-four"), adsList());
		String adsPath = (String) getStatic("SplashActivity", "strAdsPath");
		assertTrue(adsPath.startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertTrue(new File(adsPath).isFile());
		// Tiles are numbered 1 to 30. Tile i needs view btn_ring<i>, the title i and the drawable
		// sr<i>.
		for (int i = 1; i <= 30; i++) {
			View tile = grid.findViewById(id("btn_ring" + i));
			assertEquals(String.valueOf(i), ((TextView) tile.findViewById(id("buttonTitle"))).getText().toString());
			assertEquals(res("drawable", "sr" + i), shadowOf(((ImageButton) tile.findViewById(id("sound_button"))).getDrawable()).getCreatedFromResId());
		}
		assertEquals("ad-one", banner(grid, "adlayout"));
		assertEquals("ad-two", banner(grid, "adalayout"));
		assertEquals("ad-three", banner(grid, "adclayout"));

		// A second launch fetches the same list again. The list still holds four entries, not
		// eight, so a fetch replaces the list rather than adding to it.
		next(launch());
		assertEquals(Arrays.asList("ad-one", "ad-two", "ad-three", "ad-four"), adsList());
	}

	@Test
	public void moreRingtonesOpensTheMarketSearch() throws Exception {
		Activity grid = grid();
		grid.findViewById(id("btn_more")).performClick();
		Intent intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("http://market.android.com/search?q=pub:"));
	}

	@Test
	public void backOnTheGridAsksToRateOrQuit() throws Exception {
		Activity grid = grid();
		// True means the key was handled. The grid stays open while the dialog offers quit as the
		// positive button and rate as the negative one.
		assertTrue(grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(string("txt_rate"), shadowOf(dialog).getMessage().toString());
		assertEquals(string("btn_rate_quit"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(string("btn_rate"), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(grid.isFinishing());
	}

	@Test
	public void aTileOpensThePlayerWithItsFileSizeAndTotal() throws Exception {
		// Fills the list directly, skipping the splash, so the player's slot can show the fourth
		// ad.
		adsList().addAll(Arrays.asList("ad-one", "ad-two", "ad-three", "ad-four"));
		Activity player = player(1);
		String name = text(player, "tv_title");
		File file = onStorage(name);
		// The tile's raw sound r1 must have been written to external storage byte for byte, under
		// the name shown as the title.
		assertArrayEquals(raw("r1"), Files.readAllBytes(file.toPath()));
		assertEquals(name, text(player, "tv_title1"));
		// Sizes are whole kilobytes, rounded down by integer division: 16,044 bytes shows as 15KB.
		assertEquals(file.length() / 1024 + "KB", text(player, "tv_size"));
		// Position over duration, in minutes and seconds without padding. The duration comes from
		// the media info provider set in setUp.
		assertEquals("0:0/0:2", text(player, "tv_timepair"));
		assertEquals(res("drawable", "sr1"), shadowOf(player.findViewById(id("iv_media_icon")).getBackground()).getCreatedFromResId());
		assertTrue(mediaPlayer().isPlaying());
		assertEquals("ad-four", banner(player, "layout_ads"));
	}

	@Test
	public void playPauseAndStopSetTheButtonsAndThePositionShows() throws Exception {
		Activity player = player(1);
		assertButtons(player, false, true, true);
		click(player, "btn_pause");
		assertButtons(player, true, false, true);
		assertFalse(mediaPlayer().isPlaying());
		click(player, "btn_play");
		// the shadow player says it plays before it notes the start time that the position counts from
		waitFor(() -> shadowOf(mediaPlayer()).isReallyPlaying());
		assertButtons(player, false, true, true);
		// Runs whatever the main looper holds for the next 1.2 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		// the player's own thread shows the position once a (real) second; idling does not move the clock
		for (int i = 0; i < 30 && !text(player, "tv_timepair").equals("0:1/0:2"); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("0:1/0:2", text(player, "tv_timepair"));
		// After stop, only play is enabled, the same state as after back in the player.
		click(player, "btn_stop");
		assertButtons(player, true, false, false);
		assertFalse(mediaPlayer().isPlaying());
	}

	@Test
	public void prevAndNextMoveThroughTheTilesAndHideAtTheEnds() throws Exception {
		Activity player = player(1);
		// Tile 1 is the first, so prev is hidden there.
		assertEquals(View.GONE, player.findViewById(id("btn_prev")).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(id("btn_next")).getVisibility());
		String first = text(player, "tv_title");
		click(player, "btn_next");
		String second = text(player, "tv_title");
		assertNotEquals(first, second);
		// Moving to the next tile writes that tile's own sound, r2, to storage.
		assertArrayEquals(raw("r2"), Files.readAllBytes(onStorage(second).toPath()));
		assertEquals(View.VISIBLE, player.findViewById(id("btn_prev")).getVisibility());
		// Waits until the second sound plays before going back.
		waitFor(() -> mediaPlayer().isPlaying());
		click(player, "btn_prev");
		assertEquals(first, text(player, "tv_title"));
		assertEquals(View.GONE, player.findViewById(id("btn_prev")).getVisibility());

		// A fresh player from the last tile, 30, where next must be hidden.
		Activity last = player(30);
		assertEquals(View.VISIBLE, last.findViewById(id("btn_prev")).getVisibility());
		assertEquals(View.GONE, last.findViewById(id("btn_next")).getVisibility());
	}

	@Test
	public void setAsNotificationMakesTheFileTheDefaultNotificationSound() throws Exception {
		Activity player = player(1);
		click(player, "btn_setas");
		chooseType(1);
		assertSetAs(player, 1);
	}

	@Test
	public void assignToContactOpensTheChooserWithTheSoundsUri() throws Exception {
		Activity player = player(1);
		// Adds a media-store row for the player's file first. The chooser intent must carry that
		// row's URI as its data.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, onStorage(text(player, "tv_title")).getPath());
		Uri row = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		click(player, "btn_setcontact");
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(pkg + ".ChooseContactActivity", intent.getComponent().getClassName());
		assertEquals(row, intent.getData());
	}

	@Test
	public void chooseContactListsContactsAndATapGivesTheRingtone() throws Exception {
		// Inserts Bob first, yet the list must read Ann, Bob, Cyd. The order comes from the app's
		// query, not from the order of insertion.
		addContacts();
		Uri sound = Uri.parse("content://media/external/audio/media/7");
		Activity chooser = start(new Intent(context, appClass("ChooseContactActivity")).setData(sound));
		assertEquals(string("choose_contact_title"), chooser.getTitle().toString());
		ListView list = chooser.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Ann", "Bob", "Cyd"), names(list));
		View ann = row(list, 0), bob = row(list, 1);
		// Ann is starred and has no ringtone. Bob has a custom ringtone and is not starred. Each
		// row's markers must show only what that contact has.
		assertEquals(View.VISIBLE, ann.findViewById(id("row_starred")).getVisibility());
		assertNotEquals(View.VISIBLE, ann.findViewById(id("row_ringtone")).getVisibility());
		assertNotEquals(View.VISIBLE, bob.findViewById(id("row_starred")).getVisibility());
		assertEquals(View.VISIBLE, bob.findViewById(id("row_ringtone")).getVisibility());

		// Taps row 2, Cyd. The sound URI from the intent must become Cyd's custom ringtone,
		// followed by a toast and the chooser finishing.
		list.performItemClick(row(list, 2), 2, list.getAdapter().getItemId(2));
		assertEquals(sound.toString(), contactRingtone("Cyd"));
		assertEquals(string("success_contact_ringtone"), ShadowToast.getTextOfLatestToast());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void backInThePlayerStopsPlayback() throws Exception {
		Activity player = player(1);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(mediaPlayer().isPlaying());
		assertButtons(player, true, false, false);
	}

	// ---- the rules that the jobs rest on

	@Test
	public void theAdsListSkipsItsFirstLineAndFallsBackToTheBackupAddress() throws Exception {
		// Only the backup is served. The main address is still DEAD_URL from setUp, so the entries
		// come from the backup, minus its first line.
		serveAds("/backup.txt", "header\nback-one\nback-two\n");
		setStatic("SplashActivity", "strAdsURL_BACK", url("/backup.txt"));
		next(launch());
		assertEquals(Arrays.asList("back-one", "back-two"), adsList());
	}

	@Test
	public void theSplashOpensTheGridOnceThreeSecondsAfterTheList() throws Exception {
		serveAds("/ads.txt", "header\nad-one\n");
		setStatic("SplashActivity", "strAdsURL", url("/ads.txt"));
		Activity splash = launch();
		awaitFetch();
		assertFalse(adsList().isEmpty());
		// The paused looper's clock moves only when it is idled, so these offsets count from when
		// the fetch ended. Nothing starts by 2.9 s, one start by 3.1 s, and none in the 5 s after
		// that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void leavingTheSplashWithBackOpensNoGridLater() throws Exception {
		// Uses a controller, not launch, so the test can pause, stop and destroy the splash
		// itself.
		ActivityController<? extends Activity> controller = Robolectric
				.buildActivity(appClass("SplashActivity"), context.getPackageManager().getLaunchIntentForPackage(pkg)).setup();
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// Six seconds is past both the 3-second and 5-second delays, and still no grid may start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void aSlowListLetsTheSplashOpenTheGridOnceAfterFiveSeconds() throws Exception {
		serveAds("/slow.txt", "header\nad-one\n");
		setStatic("SplashActivity", "strAdsURL", url("/slow.txt"));
		// Holds every served reply until it is counted down, so the fetch is still open while the
		// looper passes 5 s.
		slow = new CountDownLatch(1);
		Activity splash = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotNull(shadowOf(splash).getNextStartedActivity());
		// Lets the fetch end after the grid has already started. The 4 s that follow cover the
		// 3-second delay, and no second start may come.
		slow.countDown();
		awaitFetch();
		assertFalse(adsList().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void withoutAnyListTheAdsFileIsDeletedAndNoBannerShows() throws Exception {
		// No list is served, so both dead addresses fail. The list stays empty, the ads file is
		// removed, and the grid's first slot holds no view.
		Activity grid = next(launch());
		assertTrue(adsList().isEmpty());
		assertFalse(new File((String) getStatic("SplashActivity", "strAdsPath")).exists());
		assertNull(banner(grid, "adlayout"));
	}

	@Test
	public void thePlainQuitDialogFinishesOnOkAndStaysOnCancel() throws Exception {
		Activity grid = grid();
		// quitSystem must be a public method of the grid. The negative button cancels and the
		// positive one finishes, and each click is followed by idling the looper.
		grid.getClass().getMethod("quitSystem").invoke(grid);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("txt_quit_body"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(grid.isFinishing());
		grid.getClass().getMethod("quitSystem").invoke(grid);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void setAsWorksForEachTypeFromTheMenuAndFailsWhenTheFileIsGone() throws Exception {
		Activity player = player(1);
		// Menu item 10 opens the set-as dialog, as item 11 assigns to a contact. One player sets
		// each type in turn, and each time the file is copied and a row is written.
		for (int type = 0; type < 3; type++) {
			shadowOf(player).clickMenuItem(10);
			chooseType(type);
			assertSetAs(player, type);
		}
		// Once the written sound is deleted, setting it as the alarm must fail with its own toast.
		assertTrue(onStorage(text(player, "tv_title")).delete());
		shadowOf(player).clickMenuItem(10);
		chooseType(2);
		assertEquals(string("tip_set_alarm_failed"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAsReportsFailureWhenTheMediaStoreRefusesTheSound() throws Exception {
		Activity player = player(1);
		// Replaces the media store for its authority after the player has written its sound. Each
		// type must then report failure and leave its setting unset.
		Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
		for (int type = 0; type < 3; type++) {
			shadowOf(player).clickMenuItem(10);
			chooseType(type);
			assertEquals(string("tip_set_" + TYPE_TIPS[type] + "_failed"), ShadowToast.getTextOfLatestToast());
			assertNull(Settings.System.getString(context.getContentResolver(), TYPE_SETTINGS[type]));
		}
	}

	/** A media store that takes no new rows, as when its insert fails. */
	public static class RefusingMediaStore extends MediaStoreProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
	}

	@Test
	public void setAsReportsFailureWhenTheSoundCannotBeCopiedToItsTypesFolder() throws Exception {
		Activity player = player(1);
		// Puts a plain file where the notifications folder goes, after clearing any earlier folder
		// and its files. The app cannot make the folder there, so setting a notification must
		// fail.
		File folder = new File("/sdcard/SapidRingtone/" + string("app_name") + "/notifications_set");
		File[] copies = folder.listFiles();
		if (copies != null)
			for (File copy : copies)
				copy.delete();
		folder.delete();
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		try {
			shadowOf(player).clickMenuItem(10);
			chooseType(1);
			assertEquals(string("tip_set_notification_failed"), ShadowToast.getTextOfLatestToast());
			assertNull(Settings.System.getString(context.getContentResolver(), TYPE_SETTINGS[1]));
		} finally {
			// Removes the blocking file whether or not the checks passed.
			folder.delete();
		}
	}

	@Test
	public void aSoundThatCannotBeWrittenOutLeavesThePlayerEmptyAndIsNeitherSetNorAssigned() throws Exception {
		// A plain file takes the place of the app's own folder on storage, so the sound cannot be
		// written. This uses tapTile because playback never starts.
		File folder = new File(Environment.getExternalStorageDirectory(), "SapidRingtone/" + string("app_name"));
		assertTrue(folder.getParentFile().mkdirs() && folder.createNewFile());
		Activity player = tapTile(1);
		assertEquals("", text(player, "tv_title"));
		shadowOf(player).clickMenuItem(10);
		chooseType(0);
		assertEquals(string("tip_set_ring_failed"), ShadowToast.getTextOfLatestToast());
		shadowOf(player).clickMenuItem(11);
		assertEquals(string("warning"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(player).getNextStartedActivity());
	}

	@Test
	public void assignToContactWarnsWhenTheSoundIsNotInTheMediaStoreYet() throws Exception {
		Activity player = player(1);
		// The player has written its file, but no media-store row exists for it. Assigning must
		// warn and start nothing.
		shadowOf(player).clickMenuItem(11);
		assertEquals(string("warning"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(player).getNextStartedActivity());
	}

	@Test
	public void theContactFilterNarrowsByNameWhateverTheCase() throws Exception {
		addContacts();
		Activity chooser = start(new Intent(context, appClass("ChooseContactActivity")).setData(Uri.parse("content://media/external/audio/media/7")));
		ListView list = chooser.findViewById(android.R.id.list);
		TextView filter = chooser.findViewById(id("search_filter"));
		// Matching is by substring and ignores case. "b" keeps Bob only, and "Y" keeps Cyd through
		// its middle letter. "zz" keeps none, and an empty filter keeps all three.
		filter.setText("b");
		assertEquals(Arrays.asList("Bob"), names(list));
		filter.setText("Y");
		assertEquals(Arrays.asList("Cyd"), names(list));
		filter.setText("zz");
		assertEquals(Arrays.asList(), names(list));
		filter.setText("");
		assertEquals(3, names(list).size());
	}

	@Test
	public void otherUtilFormatsSizesSpeedsAndDurationsAtTheirBounds() throws Exception {
		// Below 1024 bytes the value prints as plain bytes, negatives included. KB are whole and
		// rounded down: 1048575 gives 1023KB. MB and GB take two decimals. 3221225472 is past the
		// int range, which the long parameter must hold.
		String[][] sizes = { { "-5", "-5B" }, { "1023", "1023B" }, { "1024", "1KB" }, { "1048575", "1023KB" },
				{ "1048576", "1.00MB" }, { "1572864", "1.50MB" }, { "1073741824", "1.00GB" }, { "3221225472", "3.00GB" } };
		for (String[] size : sizes)
			assertEquals(size[1], util("FormatFileSize", long.class, Long.parseLong(size[0])));
		// 2047 gives 1KB/s, so speeds round down too.
		String[][] speeds = { { "1023", "1023B/s" }, { "2047", "1KB/s" }, { "1048575", "1023KB/s" }, { "1572864", "1.50MB/s" } };
		for (String[] speed : speeds)
			assertEquals(speed[1], util("FormatSpeed", long.class, Long.parseLong(speed[0])));
		// Seconds become m:s, and h:m:s from 3600 on. 3725 is 1 h 2 min 5 s, which gives 1:2:5,
		// with no zero padding.
		String[][] durations = { { "0", "0:0" }, { "65", "1:5" }, { "3599", "59:59" }, { "3600", "1:0:0" }, { "3725", "1:2:5" } };
		for (String[] duration : durations)
			assertEquals(duration[1], util("FormatDuration", int.class, Integer.parseInt(duration[0])));
		// A read-only mount must count as no storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertEquals(false, Class.forName(pkg + ".OtherUtil").getMethod("hasStorage").invoke(null));
	}

	@Test
	public void ringtoneTitlesNameTheirType() throws Exception {
		// The title is the type's word after sr_, then the third constructor value, 5. An unknown
		// type such as 99 leaves the word empty.
		Object ringtone = Class.forName(pkg + ".Ringtone").getConstructor(int.class, int.class, int.class, int.class).newInstance(7, 0, 5, 0);
		assertEquals("sr_Ringtone 5", title(ringtone, RingtoneManager.TYPE_RINGTONE));
		assertEquals("sr_Notification 5", title(ringtone, RingtoneManager.TYPE_NOTIFICATION));
		assertEquals("sr_Alarm 5", title(ringtone, RingtoneManager.TYPE_ALARM));
		assertEquals("sr_ 5", title(ringtone, 99));
	}

	// ---- helpers

	protected int id(String name) {
		return res("id", name);
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in pkg.
	 */
	protected int res(String type, String name) {
		return context.getResources().getIdentifier(name, type, pkg);
	}

	protected String string(String name) {
		return context.getString(res("string", name));
	}

	/**
	 * Reads the whole raw resource, so it can be compared with the files the app writes.
	 */
	protected byte[] raw(String name) throws Exception {
		try (InputStream in = context.getResources().openRawResource(res("raw", name))) {
			return in.readAllBytes();
		}
	}

	/**
	 * asSubclass throws ClassCastException if the named class is not an Activity.
	 */
	protected Class<? extends Activity> appClass(String name) throws ClassNotFoundException {
		return Class.forName(pkg + "." + name).asSubclass(Activity.class);
	}

	/**
	 * getField finds only public fields. The receiver is null because these fields are static.
	 */
	protected Object getStatic(String className, String field) throws Exception {
		return Class.forName(pkg + "." + className).getField(field).get(null);
	}

	protected void setStatic(String className, String field, Object value) throws Exception {
		Class.forName(pkg + "." + className).getField(field).set(null, value);
	}

	@SuppressWarnings("unchecked")
	protected List<String> adsList() throws Exception {
		return (List<String>) getStatic("SplashActivity", "mAdsList");
	}

	/**
	 * Wraps the checked exceptions of reflection so this can be called inside BooleanSupplier
	 * lambdas.
	 */
	protected MediaPlayer mediaPlayer() {
		try {
			return (MediaPlayer) getStatic("MyFavoriteActivity", "mPlayer");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Object util(String method, Class<?> type, Object value) throws Exception {
		return Class.forName(pkg + ".OtherUtil").getMethod(method, type).invoke(null, value);
	}

	private Object title(Object ringtone, int type) throws Exception {
		return ringtone.getClass().getMethod("getTitle", int.class).invoke(ringtone, type);
	}

	/**
	 * The first call starts the server on loopback with port 0, so the system picks a free port.
	 * Later calls add paths to the same server. When slow is set, each reply waits on it first.
	 */
	protected void serveAds(String path, String body) throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
		}
		server.createContext(path, exchange -> {
			if (slow != null)
				await(slow);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// Sends the exact length before the body. close ends the exchange so the client sees
			// the end of the reply.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	/**
	 * The wait is bounded at 10 s, so a latch that is never counted down cannot block the handler
	 * thread forever. An interrupt is restored, not swallowed.
	 */
	private static void await(CountDownLatch latch) {
		try {
			latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Works only after serveAds has created the server.
	 */
	protected String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** The banner text in a slot, or null when the slot holds none. */
	protected String banner(Activity activity, String slot) {
		// Expects the slot's first child, if any, to be a TextView.
		ViewGroup layout = activity.findViewById(id(slot));
		return layout.getChildCount() == 0 ? null : ((TextView) layout.getChildAt(0)).getText().toString();
	}

	protected String text(Activity activity, String view) {
		return ((TextView) activity.findViewById(id(view))).getText().toString();
	}

	protected void click(Activity activity, String view) {
		activity.findViewById(id(view)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertButtons(Activity player, boolean play, boolean pause, boolean stop) {
		assertEquals(play, player.findViewById(id("btn_play")).isEnabled());
		assertEquals(pause, player.findViewById(id("btn_pause")).isEnabled());
		assertEquals(stop, player.findViewById(id("btn_stop")).isEnabled());
	}

	/** The file of that name under external storage. */
	protected File onStorage(String name) throws Exception {
		// Walks the whole storage tree and returns the first file with that name. orElseThrow
		// fails when there is none. The try closes the walk's stream.
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
			return files.filter(p -> p.getFileName().toString().equals(name)).findFirst().orElseThrow().toFile();
		}
	}

	/**
	 * Picks the item at that index in the latest dialog, confirms it, then runs the looper so the
	 * app's response happens before any check.
	 */
	private void chooseType(int type) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(type);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The type's default sound is a media-store row of the player's file, copied to the type's folder. */
	private void assertSetAs(Activity player, int type) throws Exception {
		// Follows the URI saved in Settings to its media-store row. The row's file must carry the
		// player's title and hold r1's bytes, so this check fits only a player opened from tile 1.
		String uri = Settings.System.getString(context.getContentResolver(), TYPE_SETTINGS[type]);
		assertNotNull(uri);
		try (Cursor row = context.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
			assertTrue(row.moveToFirst());
			File copy = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
			assertEquals(text(player, "tv_title"), copy.getName());
			assertArrayEquals(raw("r1"), Files.readAllBytes(copy.toPath()));
			assertEquals(1, row.getInt(row.getColumnIndexOrThrow(TYPE_FLAGS[type])));
		}
		assertEquals(string("tip_set_" + TYPE_TIPS[type] + "_success"), ShadowToast.getTextOfLatestToast());
	}

	private void addContacts() {
		// Each entry is name, starred flag, and custom ringtone URI or null.
		String[][] contacts = { { "Bob", "0", "content://media/external/audio/media/3" }, { "Ann", "1", null }, { "Cyd", "0", null } };
		for (String[] contact : contacts) {
			ContentValues values = new ContentValues();
			values.put(Contacts.DISPLAY_NAME, contact[0]);
			values.put(Contacts.STARRED, Integer.parseInt(contact[1]));
			values.put(Contacts.CUSTOM_RINGTONE, contact[2]);
			context.getContentResolver().insert(Contacts.CONTENT_URI, values);
		}
	}

	/**
	 * Expects a contact with that name to exist. The result of moveToFirst is not checked.
	 */
	private String contactRingtone(String name) {
		try (Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI, new String[] { Contacts.CUSTOM_RINGTONE },
				Contacts.DISPLAY_NAME + " = ?", new String[] { name }, null)) {
			cursor.moveToFirst();
			return cursor.getString(0);
		}
	}

	private View row(ListView list, int position) {
		// Builds a new row view from the adapter with no view to reuse, so no layout pass is
		// needed.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The count follows the adapter, so it shows the result of the current filter.
	 */
	private List<String> names(ListView list) {
		ListAdapter adapter = list.getAdapter();
		String[] names = new String[adapter.getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((TextView) row(list, i).findViewById(id("row_display_name"))).getText().toString();
		return Arrays.asList(names);
	}

	/**
	 * Tries up to 300 rounds. Each round runs the main looper, checks the condition, and sleeps 10
	 * ms, so it gives up after about 3 real seconds.
	 */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("condition not met");
	}

	protected Activity launch() throws Exception {
		// The launcher intent names the start activity. start strips pkg and the dot: with pkg
		// a.b, a.b.SplashActivity becomes SplashActivity.
		return start(context.getPackageManager().getLaunchIntentForPackage(pkg));
	}

	protected Activity start(Intent intent) throws Exception {
		// Expects the component to sit directly in pkg. setup takes the activity through create,
		// start and resume.
		return Robolectric.buildActivity(appClass(intent.getComponent().getClassName().substring(pkg.length() + 1)), intent)
				.setup().get();
	}

	protected Activity grid() throws Exception {
		// Built with no intent, as the grid needs none.
		return Robolectric.buildActivity(appClass("MyFavoriteActivity")).setup().get();
	}

	/** Taps a tile on the grid and starts the player that it asks for, once it plays. */
	protected Activity player(int tile) throws Exception {
		Activity player = tapTile(tile);
		// Returns only once playback has begun, for tests that check playback at once.
		waitFor(() -> mediaPlayer().isPlaying());
		return player;
	}

	/** Taps a tile on the grid and starts the player that it asks for. */
	protected Activity tapTile(int tile) throws Exception {
		Activity grid = grid();
		grid.findViewById(id("btn_ring" + tile)).findViewById(id("sound_button")).performClick();
		return start(shadowOf(grid).getNextStartedActivity());
	}

	/** Waits until the splash's ads fetch has posted its end: a task queued after it on its serial executor runs then. */
	protected void awaitFetch() throws InterruptedException {
		CountDownLatch fetched = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
		// Fails the test if the fetch has not ended within 10 s.
		assertTrue(fetched.await(10, TimeUnit.SECONDS));
	}

	/** Runs the main looper, as time passes, until the activity asks for another; starts that one. */
	protected Activity next(Activity from) throws Exception {
		// Waits for the fetch, then checks for a started intent up to 100 times, idling 100 ms of
		// looper time after each miss. That allows 10 s of looper time, more than the splash's
		// 3-second and 5-second delays.
		awaitFetch();
		for (int i = 0; i < 100; i++) {
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null)
				return start(intent);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		throw new AssertionError("no activity started");
	}
}
