/*
 * Shows thirty ringtone buttons and opens the player screen for the one tapped, registering each
 * in a shared static map and id list. onCreate inflates the layout and adds up to three banner ads
 * whose unit ids come from the splash screen's list. It then wires the more-apps button and caches
 * resources before loadIcons, because setupButton reads them. The map, list and media player are
 * public statics, so they outlive any one instance of this screen. Pausing or destroying the
 * screen stops the shared player, and the back key leaves only through a confirmation dialog.
 */
package com.bridaDor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFavoriteActivity extends Activity {
	private AdView adView;
	/**
	 * Sizes the ringtone map: loadIcons puts thirty entries, below the default resize point of 45
	 * for this capacity, so the map never rehashes.
	 */
	public static final int INITIAL_CAPACITY = 60;
	/**
	 * Keyed by the boxed layout id of each button frame and valued with the Ringtone built for it;
	 * it is a raw type, so each lookup casts its result.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * This class only stops this shared player, in onPause and onDestroy.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Holds layout ids in setup order. Each onCreate appends all thirty again, while the map
	 * simply overwrites its existing keys.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();

	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;

	/**
	 * Set in onCreate before loadIcons runs, since setupButton fetches icons through it.
	 */
	private Resources mResources;
	public ImageButton imageButton_last = null;
	public Button btn_morering = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		// Each banner slot fills only if the splash list holds enough unit ids: index 0 goes to
		// the first slot, 1 to the second and 2 to the third. An empty list shows no ads.
		if (SplashActivity.mAdsList.size() > 0) {
			String sAds = (String) SplashActivity.mAdsList.get(0);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		if (SplashActivity.mAdsList.size() > 1) {
			String sAds = (String) SplashActivity.mAdsList.get(1);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
			layouta.addView(adViewa);
			adViewa.loadAd(new AdRequest());
		}
		if (SplashActivity.mAdsList.size() > 2) {
			String sAds = (String) SplashActivity.mAdsList.get(2);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
			layoutc.addView(adViewc);
			adViewc.loadAd(new AdRequest());
		}
		btn_morering=(Button) findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a market search by publisher name and hands it to whichever app handles
				// ACTION_VIEW; startActivity throws if no app does.
				String myName = "example_publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+ myName));  
				startActivity(installIntent);
			}
		});
		mResources = getResources();
		loadIcons();
	}

	/**
	 * Registers one ringtone and wires its button. index is the number shown as the title, and
	 * buttonId is the FrameLayout's layout id, which keys the map and becomes the button's tag.
	 * ringtoneid and iconId are the raw and drawable resources kept in the Ringtone.
	 */
	private void setupButton(int index, int buttonId, int ringtoneid, int iconId) {
		Ringtone localRingtone = new Ringtone(buttonId, ringtoneid, index, iconId);
		mapRingtones.put(buttonId, localRingtone);
		mIds.add(buttonId);

		// Child views are searched inside this frame because every frame reuses the same
		// sound_button and buttonTitle ids.
		FrameLayout localFrameLayout = (FrameLayout) findViewById(buttonId);
		final ImageButton imageButton = (ImageButton) localFrameLayout
				.findViewById(R.id.sound_button);
		// A missing icon is logged and the button keeps its layout image; any other failure is
		// swallowed so setup of this button goes on.
		try {
			Drawable iconDrawable = mResources.getDrawable(iconId);
			if (iconDrawable != null) {
				imageButton.setImageDrawable(iconDrawable);
			}
		} catch (Resources.NotFoundException e) {
			System.out.println("not found resources");
			e.printStackTrace();
		} catch (Exception ex) {
		}
		// The tag carries the layout id for the click handler; tapping the third button, for
		// example, passes R.id.btn_ring3 as map_id.
		imageButton.setTag(buttonId);
		TextView tvTitle = (TextView) localFrameLayout
				.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(index));
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the id back as text, which parses because the tag is the boxed int set
				// above.
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				intent.putExtra("map_id", imapId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Pairs the n-th frame with raw clip rn and icon srn for n from 1 to 30. Adding a ringtone
	 * means adding a layout frame, both resources and a call here.
	 */
	protected void loadIcons() {
		setupButton(1, R.id.btn_ring1, R.raw.r1,R.drawable.sr1);
		setupButton(2, R.id.btn_ring2, R.raw.r2,R.drawable.sr2);
		setupButton(3, R.id.btn_ring3, R.raw.r3,R.drawable.sr3);
		setupButton(4, R.id.btn_ring4, R.raw.r4,R.drawable.sr4);
		setupButton(5, R.id.btn_ring5, R.raw.r5,R.drawable.sr5);
		setupButton(6, R.id.btn_ring6, R.raw.r6,R.drawable.sr6);
		setupButton(7, R.id.btn_ring7, R.raw.r7,R.drawable.sr7);
		setupButton(8, R.id.btn_ring8, R.raw.r8,R.drawable.sr8);
		setupButton(9, R.id.btn_ring9, R.raw.r9,R.drawable.sr9);
		setupButton(10, R.id.btn_ring10, R.raw.r10,R.drawable.sr10);
		
		setupButton(11, R.id.btn_ring11, R.raw.r11,R.drawable.sr11);
		setupButton(12, R.id.btn_ring12, R.raw.r12,R.drawable.sr12);
		setupButton(13, R.id.btn_ring13, R.raw.r13,R.drawable.sr13);
		setupButton(14, R.id.btn_ring14, R.raw.r14,R.drawable.sr14);
		setupButton(15, R.id.btn_ring15, R.raw.r15,R.drawable.sr15);
		setupButton(16, R.id.btn_ring16, R.raw.r16,R.drawable.sr16);
		setupButton(17, R.id.btn_ring17, R.raw.r17,R.drawable.sr17);
		setupButton(18, R.id.btn_ring18, R.raw.r18,R.drawable.sr18);
		setupButton(19, R.id.btn_ring19, R.raw.r19,R.drawable.sr19);
		setupButton(20, R.id.btn_ring20, R.raw.r20,R.drawable.sr20);
		
		setupButton(21, R.id.btn_ring21, R.raw.r21,R.drawable.sr21);
		setupButton(22, R.id.btn_ring22, R.raw.r22,R.drawable.sr22);
		setupButton(23, R.id.btn_ring23, R.raw.r23,R.drawable.sr23);
		setupButton(24, R.id.btn_ring24, R.raw.r24,R.drawable.sr24);
		setupButton(25, R.id.btn_ring25, R.raw.r25,R.drawable.sr25);
		setupButton(26, R.id.btn_ring26, R.raw.r26,R.drawable.sr26);
		setupButton(27, R.id.btn_ring27, R.raw.r27,R.drawable.sr27);
		setupButton(28, R.id.btn_ring28, R.raw.r28,R.drawable.sr28);
		setupButton(29, R.id.btn_ring29, R.raw.r29,R.drawable.sr29);
		setupButton(30, R.id.btn_ring30, R.raw.r30,R.drawable.sr30);
	}

	@Override
	protected void onDestroy() {
		// Ad views are released before the base call; the shared player is stopped afterwards, and
		// only if it is playing.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		if ((mPlayer != null) && (mPlayer.isPlaying())) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the shared player whenever this screen leaves the foreground.
		if ((mPlayer != null) && (mPlayer.isPlaying())) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the path of a saved ringtone copy from the storage root, RINGTONE_ROOT, the app name,
	 * a folder for the RingtoneManager type, then the title with spaces as underscores, the id and
	 * .mp3. With no mounted storage it falls back to /data/, and an id missing from the map
	 * returns null. For example, TYPE_ALARM, title "My Tone" and id 42 give
	 * <storage>/SapidRingtone/<app name>/alarms/My_Tone42.mp3. Any other type adds no folder, so
	 * the title follows the app name directly.
	 */
	private File getFile(int id, int type) {

		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		if (!OtherUtil.hasStorage()) {
			localFile = new File("/data/");
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}

		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append(RINGTONE_ROOT + strAppName);

		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			sbLocal.append(RINGTONE_PATH_RELA);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append(NOTIFICATION_PATH_RELA);
			break;
		case RingtoneManager.TYPE_ALARM:
			sbLocal.append(ALARM_PATH_RELA);
			break;
		default:
			break;

		}

		Ringtone localRingtone = (Ringtone) mapRingtones.get(Integer
				.valueOf(id));
		if (localRingtone == null) {
			return null;
		}

		String ringToneName = localRingtone.getTitle(type);
		ringToneName = ringToneName.replace(' ', '_');
		sbLocal.append(ringToneName);
		sbLocal.append(id);
		sbLocal.append(".mp3");

		File file = new File(sbLocal.toString());
		return file;
	}

	public static final String RINGTONE_PATH_RELA = "/ringtones/";

	public static final String NOTIFICATION_PATH_RELA = "/notifications/";

	public static final String ALARM_PATH_RELA = "/alarms/";

	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";

	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";

	public static final String ALARM_PATH_1_RELA = "/alarms_set/";

	public static final String RINGTONE_ROOT = "/SapidRingtone/";

	/**
	 * Hides the icon button and title of a registered frame but leaves the frame itself visible;
	 * ids not in the map return without change.
	 */
	private void adjustButton(int imapid) {
		Ringtone localRingtone = (Ringtone) mapRingtones.get(Integer
				.valueOf(imapid));
		if (localRingtone == null) {
			return;
		}
		FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
		ImageButton imageButton = (ImageButton) localFrameLayout
				.findViewById(R.id.sound_button);
		Drawable iconDrawable = getResources().getDrawable(
				localRingtone.getIconId());
		imageButton.setVisibility(View.GONE);
		TextView tvTitle = (TextView) localFrameLayout
				.findViewById(R.id.buttonTitle);
		tvTitle.setVisibility(View.GONE);
	}

	public String query() {

		return "query";
	}

	public String keywords() {
		return getString(R.string.keywords);
	}

	/**
	 * Consumes back, so the screen closes only through a dialog choice. An if_rate string of Y, in
	 * any case, picks the rate dialog; any other value picks the plain quit dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getString(R.string.if_rate).equalsIgnoreCase("Y")) {
				quitSystem(this);
			} else {
				quitSystem();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void quitSystem() {
		// OK finishes only this activity, and Cancel just dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.txt_quit_title))
				.setMessage(getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								finish();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();
		// Both buttons end the whole process with System.exit. The rate button first starts the
		// market page for this package name.
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.txt_quit_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								System.exit(0);
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								Intent localIntent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse("market://details?id="
														+ packagename));
								context.startActivity(localIntent);
								System.exit(0);
							}
						}).show();

	}
}
