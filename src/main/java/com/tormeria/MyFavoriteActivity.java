/*
 * Shows a grid of thirty numbered sound buttons, each tied to a raw audio resource and an icon,
 * above up to three banner ads whose unit ids come from SplashActivity.mAdsList. onCreate builds
 * the ads, wires the "more" button and then calls loadIcons, which runs setupButton for each slot.
 * setupButton registers a Ringtone in the static mapRingtones and mIds and makes the button open
 * MyPlayerActivity with its view id as "map_id". The static mPlayer is stopped when the activity
 * pauses or is destroyed, and the back key opens one of two quit dialogs chosen by a string
 * resource.
 */
package com.tormeria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
	/**
	 * Initial capacity of mapRingtones; loadIcons registers thirty entries, so the map stays well
	 * under it.
	 */
	final public static int INITIAL_CAPACITY = 60;
	/**
	 * getFile appends this or one of the next two folder segments after the app name, picked by
	 * RingtoneManager type.
	 */
	final public static String RINGTONE_PATH_RELA = "/ringtones/";
	final public static String NOTIFICATION_PATH_RELA = "/notifications/";
	final public static String ALARM_PATH_RELA = "/alarms/";

	final static public String ALARM_PATH_1_RELA = "/alarms_set/";
	final static public String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	final static public String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	/**
	 * Root folder under the storage directory; getFile appends the app name straight after it.
	 */
	final static public String RINGTONE_ROOT = "/SapidRingtone/";
	/**
	 * Keyed by each slot's FrameLayout view id, which also serves as the button tag and the
	 * "map_id" extra. Being static, entries outlive this instance, and a later onCreate overwrites
	 * the same keys with new Ringtone objects.
	 */
	static public Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	static public MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Ids in registration order; setupButton appends on every call and nothing here clears the
	 * list, so a second onCreate adds all thirty ids again.
	 */
	static public ArrayList<Integer> mIds = new ArrayList<Integer>();
	public ImageButton imageButton_last = null;
	public Button btn_morering = null;

	// Admob banners
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;

	private Resources mResources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);

		// Admob
		int i = 0;
		// Banner slot i is filled only when the list holds more than i ids, so an empty list shows
		// no ads; slot 0 goes into adlayout.
		if (SplashActivity.mAdsList.size() > i) {
			String sAds = SplashActivity.mAdsList.get(i);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			// Add the adView to it
			layout.addView(adView);
			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
		}
		i = 1;
		if (SplashActivity.mAdsList.size() > i) {
			String sAds = SplashActivity.mAdsList.get(i);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
			// Add the adView to it
			layouta.addView(adViewa);
			// Initiate a generic request to load it with an ad
			adViewa.loadAd(new AdRequest());

		}
		// Slot 2 uses adViewc and adclayout.
		i = 2;
		if (SplashActivity.mAdsList.size() > i) {
			String sAds = SplashActivity.mAdsList.get(i);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
			// Add the adView to it
			layoutc.addView(adViewc);
			// Initiate a generic request to load it with an ad
			adViewc.loadAd(new AdRequest());

		}
		// Opens a store search for the publisher's apps through an ACTION_VIEW intent.
		btn_morering = (Button)findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String myName = "demo_publisher";
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent
							.setData(Uri
									.parse("http://market.android.com/search?q=pub:"
											+ myName));
					startActivity(installIntent);
				}

			});
		// mResources must be set before loadIcons, because setupButton reads it for every icon.
		mResources = getResources();
		loadIcons();
	}

	/**
	 * num is the number shown under the button, id the FrameLayout id used as map key and tag,
	 * resid the raw sound and iconid the drawable.
	 */
	private void setupButton(int num, int id, int resid, int iconid) {
		Ringtone ringtone = new Ringtone(id, resid, num, iconid);
		mapRingtones.put(id, ringtone);
		mIds.add(id);
		FrameLayout fl = (FrameLayout) findViewById(id);
		final ImageButton imageButton = (ImageButton) fl
				.findViewById(R.id.sound_button);

		// If the icon is missing the error is logged and the button keeps its layout image; any
		// other exception is dropped silently.
		try {
			Drawable drawable = mResources.getDrawable(iconid);
			if (null != drawable) {
				imageButton.setImageDrawable(drawable);
			}
		} catch (Resources.NotFoundException e) {
			System.out.println("not found resources");
			e.printStackTrace();
		} catch (Exception e) {
		}
		// The tag carries the map key so the click handler can recover it, e.g. a button tagged
		// with R.id.btn_ring3 sends that id as "map_id".
		imageButton.setTag(id);
		TextView textView = (TextView) fl.findViewById(R.id.buttonTitle);
		textView.setText(String.valueOf(num));
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				// The tag holds a boxed Integer, so toString then parseInt gives back the same id.
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				intent.putExtra("map_id", imapId);
				startActivity(intent);
			}
		});

	}

	protected void loadIcons() {

		// Pre-increment numbers the slots 1 to 30; the first call gets num 1 with r1 and sr1, the
		// last num 30 with r30 and sr30.
		int i = 0;
		setupButton(++i, R.id.btn_ring1, R.raw.r1, R.drawable.sr1);
		setupButton(++i, R.id.btn_ring2, R.raw.r2, R.drawable.sr2);
		setupButton(++i, R.id.btn_ring3, R.raw.r3, R.drawable.sr3);
		setupButton(++i, R.id.btn_ring4, R.raw.r4, R.drawable.sr4);
		setupButton(++i, R.id.btn_ring5, R.raw.r5, R.drawable.sr5);
		setupButton(++i, R.id.btn_ring6, R.raw.r6, R.drawable.sr6);
		setupButton(++i, R.id.btn_ring7, R.raw.r7, R.drawable.sr7);
		setupButton(++i, R.id.btn_ring8, R.raw.r8, R.drawable.sr8);
		setupButton(++i, R.id.btn_ring9, R.raw.r9, R.drawable.sr9);
		setupButton(++i, R.id.btn_ring10, R.raw.r10, R.drawable.sr10);
		setupButton(++i, R.id.btn_ring11, R.raw.r11, R.drawable.sr11);
		setupButton(++i, R.id.btn_ring12, R.raw.r12, R.drawable.sr12);
		setupButton(++i, R.id.btn_ring13, R.raw.r13, R.drawable.sr13);
		setupButton(++i, R.id.btn_ring14, R.raw.r14, R.drawable.sr14);
		setupButton(++i, R.id.btn_ring15, R.raw.r15, R.drawable.sr15);
		setupButton(++i, R.id.btn_ring16, R.raw.r16, R.drawable.sr16);
		setupButton(++i, R.id.btn_ring17, R.raw.r17, R.drawable.sr17);
		setupButton(++i, R.id.btn_ring18, R.raw.r18, R.drawable.sr18);
		setupButton(++i, R.id.btn_ring19, R.raw.r19, R.drawable.sr19);
		setupButton(++i, R.id.btn_ring20, R.raw.r20, R.drawable.sr20);
		setupButton(++i, R.id.btn_ring21, R.raw.r21, R.drawable.sr21);
		setupButton(++i, R.id.btn_ring22, R.raw.r22, R.drawable.sr22);
		setupButton(++i, R.id.btn_ring23, R.raw.r23, R.drawable.sr23);
		setupButton(++i, R.id.btn_ring24, R.raw.r24, R.drawable.sr24);
		setupButton(++i, R.id.btn_ring25, R.raw.r25, R.drawable.sr25);
		setupButton(++i, R.id.btn_ring26, R.raw.r26, R.drawable.sr26);
		setupButton(++i, R.id.btn_ring27, R.raw.r27, R.drawable.sr27);
		setupButton(++i, R.id.btn_ring28, R.raw.r28, R.drawable.sr28);
		setupButton(++i, R.id.btn_ring29, R.raw.r29, R.drawable.sr29);
		setupButton(++i, R.id.btn_ring30, R.raw.r30, R.drawable.sr30);
	}

	@Override
	protected void onDestroy() {
		// Each banner is destroyed only if onCreate created it.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		// mPlayer is shared statically, so it is stopped here if still playing.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds a path from the storage root (or "/data/" when external storage is not mounted),
	 * RINGTONE_ROOT, the app name, a type folder, the title with spaces turned to underscores, the
	 * id and ".mp3". For a ringtone titled "Soft Bell" with id 42 it ends in
	 * "/ringtones/Soft_Bell42.mp3"; an unknown type adds no folder.
	 */
	private File getFile(int id, int type) {
		StringBuffer strBuffer = new StringBuffer();
		File dir = null;
		if (!OtherUtil.hasStorage()) {
			dir = new File("/data/");
		} else {
			dir = Environment.getExternalStorageDirectory();
		}
		strBuffer.append(dir.getAbsolutePath());

		String strAppName = getResources().getString(R.string.app_name);
		strBuffer.append(RINGTONE_ROOT + strAppName);
		switch (type) {

		case RingtoneManager.TYPE_RINGTONE:
			strBuffer.append(RINGTONE_PATH_RELA);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			strBuffer.append(NOTIFICATION_PATH_RELA);
			break;
		case RingtoneManager.TYPE_ALARM:
			strBuffer.append(ALARM_PATH_RELA);
			break;
		default:
			break;
		}
		// An id never registered by setupButton yields null instead of a path.
		Ringtone info = mapRingtones.get(id);
		if (null == info) {
			return null;
		}
		strBuffer.append(info.getTitle(type).replace(" ", "_"));
		strBuffer.append(id);
		strBuffer.append(".mp3");

		return new File(strBuffer.toString());
	}

	/**
	 * Hides the icon and number of a registered slot; an id absent from mapRingtones returns
	 * without touching any view.
	 */
	private void adjustButton(int imapid) {
		Ringtone info = mapRingtones.get(imapid);
		if (null == info) {
			return;
		}
		FrameLayout fl = (FrameLayout) findViewById(imapid);
		final ImageButton imageButton = (ImageButton) fl
				.findViewById(R.id.sound_button);
		Resources resources = getResources();
		resources.getDrawable(info.getIconId());
		imageButton.setVisibility(View.GONE);

		TextView textView = (TextView) fl.findViewById(R.id.buttonTitle);
		textView.setVisibility(View.GONE);
	}

	public String query() {
		return "query";
	}

	public String keywords() {
		// Keywords come from a string resource rather than being fixed in code.
		return getString(R.string.keywords);
	}

	/** back key shows the quit dialog, other keys are handled as usual */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An if_rate value of "Y" in any case selects the rating dialog, otherwise the plain quit
		// dialog; returning true consumes the back key so the activity is not finished directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String strRate = getString(R.string.if_rate);
			if (strRate.equalsIgnoreCase("Y")) {
				quitSystem(this);
			} else {
				quitSystem();
			}
			return true;
		}
		return (super.onKeyDown(keyCode, event));
	}

	/** exit program */
	public void quitSystem() {
		// OK finishes the activity; Cancel only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.txt_quit_title))
				.setMessage(getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/** exit program, optionally after opening the market page to rate it */
	public void quitSystem(final Context context) {
		// The positive button ends the process at once; the negative one opens this package's
		// store page first and then ends the process.
		PackageManager mgr = context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.txt_quit_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						context.getString(R.string.btn_rate_quit),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.exit(0);
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent localIntent = new Intent(
										"android.intent.action.VIEW",
										Uri.parse("market://details?id="
												+ packagename));
								context.startActivity(localIntent);
								System.exit(0);
							}
						}).show();
	}

}
