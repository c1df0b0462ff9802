/*
 * Shows thirty numbered ringtone tiles, each built from a raw sound resource and an icon, and
 * opens the player screen when a tile is tapped. onCreate fills up to three banner ad slots from
 * the ad unit list gathered by the splash screen, wires a button that opens a store search, then
 * calls loadIcons, which registers every tile through setupButton. setupButton records each tile
 * in the static mapRingtones and mIds, both keyed by the tile's view id and shared by every
 * instance of the class. The player screen gets that id as the "map_id" extra. The static mPlayer
 * is stopped whenever this screen pauses or is destroyed, and Back opens a quit dialog.
 */
package com.velveRix;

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

	private Resources mResources;
	/**
	 * A banner view is created only when the splash list has enough entries, so each of these may
	 * stay null; onDestroy checks for that before destroying it.
	 */
	private AdView adView;
	private AdView adViewSecond;
	private AdView adViewSpare;
	private AdView adViewThird;

	/**
	 * getFile appends the app name straight after this folder, so a path is storage root, this
	 * folder, app name, then a type folder.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	/**
	 * A capacity of 60 holds all thirty tiles without the map resizing.
	 */
	public static final int INITIAL_CAPACITY = 60;

	public ImageButton imageButton_last = null;
	public Button btn_morering = null;

	/**
	 * Keyed by tile view id. Because the map is static it outlives the activity, and a repeated
	 * onCreate puts the same keys again, replacing the values.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * One player shared by the class; this activity only stops it, and only while it is playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();

	/**
	 * Unlike the map, this list is never cleared here, so each onCreate in the same process
	 * appends all thirty ids once more.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.my_ringtone);

		// Slot i takes ad unit i and is filled only when the list has more than i entries; for
		// example, a list of two fills the first two slots and leaves adViewThird null.
		int imoney_field = 0;
		if (SplashActivity.mAdsList.size() > imoney_field) {
			String sAds = SplashActivity.mAdsList.get(imoney_field);
			Log.v("SplashActivity", "sAds  = " + sAds);

			adView = new AdView(MyFavoriteActivity.this, AdSize.BANNER, sAds);

			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}

		imoney_field = 1;
		if (SplashActivity.mAdsList.size() > imoney_field) {
			String sAds = SplashActivity.mAdsList.get(imoney_field);
			Log.v("SplashActivity", "sAds  = " + sAds);

			adViewSecond = new AdView(MyFavoriteActivity.this, AdSize.BANNER,
					sAds);

			LinearLayout layoutSecond = (LinearLayout) findViewById(R.id.adalayout);
			layoutSecond.addView(adViewSecond);
			adViewSecond.loadAd(new AdRequest());
		}

		imoney_field = 2;
		if (SplashActivity.mAdsList.size() > imoney_field) {
			String sAds = SplashActivity.mAdsList.get(imoney_field);
			Log.v("SplashActivity", "sAds  = " + sAds);

			adViewThird = new AdView(MyFavoriteActivity.this, AdSize.BANNER,
					sAds);

			LinearLayout layoutThird = (LinearLayout) findViewById(R.id.adclayout);
			layoutThird.addView(adViewThird);
			adViewThird.loadAd(new AdRequest());

		}

		btn_morering = (Button) findViewById(R.id.btn_more);

		// Opens the store search link through ACTION_VIEW; if no app can handle it, startActivity
		// throws ActivityNotFoundException.
		btn_morering.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String myName = "sample_publisher";
				Intent localIntent;

				localIntent = new Intent(Intent.ACTION_VIEW);
				localIntent
						.setData(Uri.parse("http://market.android.com/search?q=pub:"
								+ myName));

				startActivity(localIntent);
			}
		});

		// This must be set before loadIcons, because setupButton reads its icons through
		// mResources.
		mResources = getResources();

		loadIcons();
	}

	/**
	 * Registers one tile. index is the number shown as its title, id is both the view id of its
	 * FrameLayout and the key into mapRingtones, rawid is its sound and drawableid its icon. The
	 * tile must contain a sound_button and a buttonTitle, or the calls on the null views throw.
	 */
	private void setupButton(int index, int id, int rawid, int drawableid) {

		final Ringtone temp1 = new Ringtone(id, rawid, index, drawableid);

		mapRingtones.put(id, temp1);
		mIds.add(id);
		FrameLayout temp3 = (FrameLayout) findViewById(id);

		final ImageButton imageButton = (ImageButton) temp3
				.findViewById(R.id.sound_button);
		try {
			// A missing drawable is only logged and the layout's default image stays; any other
			// exception is swallowed, so setup still goes on to the tag and listener.
			Drawable temp = mResources.getDrawable(drawableid);
			if (temp != null) {
				imageButton.setImageDrawable(temp);
			}
		} catch (Resources.NotFoundException nfe) {
			System.out.println("not found resources");
			nfe.printStackTrace();
		} catch (Exception e) {
		}
		// The tag carries the map key for the click handler. For example, the tile for
		// R.id.btn_ring7 sends that id as map_id, which resolves to the Ringtone built with index
		// 7.
		imageButton.setTag(Integer.valueOf(id));
		TextView temp4 = (TextView) temp3.findViewById(R.id.buttonTitle);
		temp4.setText(String.valueOf(index));
		imageButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View paramView) {

				int imapId = Integer.parseInt(imageButton.getTag().toString());
				Intent localIntent = new Intent();
				localIntent.setClass(MyFavoriteActivity.this,
						MyPlayerActivity.class);
				localIntent.putExtra("map_id", imapId);
				startActivity(localIntent);
			}
		});

	}

	// load all the button icon
	protected void loadIcons() {
		// Call n pairs btn_ringn with rn and srn for n from 1 to 30, and this order sets the order
		// of mIds.
		setupButton(1, R.id.btn_ring1, R.raw.r1, R.drawable.sr1);
		setupButton(2, R.id.btn_ring2, R.raw.r2, R.drawable.sr2);
		setupButton(3, R.id.btn_ring3, R.raw.r3, R.drawable.sr3);
		setupButton(4, R.id.btn_ring4, R.raw.r4, R.drawable.sr4);
		setupButton(5, R.id.btn_ring5, R.raw.r5, R.drawable.sr5);
		setupButton(6, R.id.btn_ring6, R.raw.r6, R.drawable.sr6);
		setupButton(7, R.id.btn_ring7, R.raw.r7, R.drawable.sr7);
		setupButton(8, R.id.btn_ring8, R.raw.r8, R.drawable.sr8);
		setupButton(9, R.id.btn_ring9, R.raw.r9, R.drawable.sr9);
		setupButton(10, R.id.btn_ring10, R.raw.r10, R.drawable.sr10);
		setupButton(11, R.id.btn_ring11, R.raw.r11, R.drawable.sr11);
		setupButton(12, R.id.btn_ring12, R.raw.r12, R.drawable.sr12);
		setupButton(13, R.id.btn_ring13, R.raw.r13, R.drawable.sr13);
		setupButton(14, R.id.btn_ring14, R.raw.r14, R.drawable.sr14);
		setupButton(15, R.id.btn_ring15, R.raw.r15, R.drawable.sr15);
		setupButton(16, R.id.btn_ring16, R.raw.r16, R.drawable.sr16);
		setupButton(17, R.id.btn_ring17, R.raw.r17, R.drawable.sr17);
		setupButton(18, R.id.btn_ring18, R.raw.r18, R.drawable.sr18);
		setupButton(19, R.id.btn_ring19, R.raw.r19, R.drawable.sr19);
		setupButton(20, R.id.btn_ring20, R.raw.r20, R.drawable.sr20);
		setupButton(21, R.id.btn_ring21, R.raw.r21, R.drawable.sr21);
		setupButton(22, R.id.btn_ring22, R.raw.r22, R.drawable.sr22);
		setupButton(23, R.id.btn_ring23, R.raw.r23, R.drawable.sr23);
		setupButton(24, R.id.btn_ring24, R.raw.r24, R.drawable.sr24);
		setupButton(25, R.id.btn_ring25, R.raw.r25, R.drawable.sr25);
		setupButton(26, R.id.btn_ring26, R.raw.r26, R.drawable.sr26);
		setupButton(27, R.id.btn_ring27, R.raw.r27, R.drawable.sr27);
		setupButton(28, R.id.btn_ring28, R.raw.r28, R.drawable.sr28);
		setupButton(29, R.id.btn_ring29, R.raw.r29, R.drawable.sr29);
		setupButton(30, R.id.btn_ring30, R.raw.r30, R.drawable.sr30);
	}

	/**
	 * The ads are released before the superclass call. The shared player is stopped only when
	 * playing, because MediaPlayer does not accept stop in every state.
	 */
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		if (adViewSecond != null)
			adViewSecond.destroy();
		if (adViewThird != null)
			adViewThird.destroy();
		super.onDestroy();
		if (mPlayer != null) {
			if (mPlayer.isPlaying())
				mPlayer.stop();
		}
	}

	/**
	 * Sound ends whenever this screen leaves the foreground, including when the player screen
	 * opens on top of it.
	 */
	protected void onPause() {
		super.onPause();
		if (mPlayer != null) {
			if (mPlayer.isPlaying())
				mPlayer.stop();
		}
	}

	protected void onResume() {
		super.onResume();

	}

	// builds the mp3 path for the given ringtone and ringtone type
	private File getFile(int imapId, int title) {
		// Falls back to /data/ when external storage is not mounted. For example, with storage at
		// /sdcard, app name X and TYPE_ALARM, the path is /sdcard/SapidRingtone/X/alarms/, then
		// the Ringtone's alarm title with spaces turned into underscores, then the map id, then
		// .mp3. Any other type adds no type folder, and an unknown map id returns null.
		StringBuffer sb = new StringBuffer();
		File temp;
		if (!OtherUtil.hasStorage()) {
			temp = new File("/data/");
		} else {
			temp = Environment.getExternalStorageDirectory();
		}
		String temp1 = temp.getAbsolutePath();
		sb.append(temp1);
		String appName = getResources().getString(R.string.app_name);
		sb.append(RINGTONE_ROOT + appName);
		switch (title) {
		case RingtoneManager.TYPE_RINGTONE:
			sb.append(RINGTONE_PATH_RELA);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			sb.append(NOTIFICATION_PATH_RELA);
			break;
		case RingtoneManager.TYPE_ALARM:
			sb.append(ALARM_PATH_RELA);
			break;
		default:
			break;
		}

		Ringtone temp2 = mapRingtones.get(imapId);
		if (temp2 == null)
			return null;

		sb.append(temp2.getTitle(title).replace(" ", "_")).append(imapId)
				.append(".mp3");
		return new File(sb.toString());
	}

	/**
	 * Hides the icon button and title of a registered tile; ids missing from mapRingtones are
	 * ignored.
	 */
	private void adjustButton(int imapid) {
		Ringtone temp2 = mapRingtones.get(imapid);

		if (temp2 == null) {
			return;
		}

		FrameLayout temp3 = (FrameLayout) findViewById(imapid);

		ImageButton button = (ImageButton) temp3.findViewById(R.id.sound_button);

		Drawable drawable = getResources().getDrawable(temp2.getIconId());

		button.setVisibility(View.GONE);
		TextView temp4 = (TextView) temp3.findViewById(R.id.buttonTitle);

		temp4.setVisibility(View.GONE);
	}

	public String query() {
		return "query";
	}

	public String keywords() {
		return getString(R.string.keywords);
	}

	/**
	 * Back is always consumed. The if_rate string picks the rating dialog when it equals Y in any
	 * letter case, and the plain quit dialog otherwise; other keys get the default handling.
	 */
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean bool;
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			bool = true;
			if (getString(R.string.if_rate).equalsIgnoreCase("Y")) {
				quitSystem(this);
			} else {
				quitSystem();
			}

		} else {
			bool = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return bool;
	}

	/**
	 * OK finishes only this activity, while Cancel's empty listener just lets the dialog close.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.txt_quit_title))
				.setMessage(getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Both buttons end the whole process with System.exit. The rating button first opens this
	 * package's store page through a market: link built from the package name.
	 */
	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();

		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.txt_quit_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.exit(0);
							}
						})
				.setNegativeButton(
						context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent localIntent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse("market://details?id="
														+ packagename));
								// The store request is handed off before System.exit ends this
								// process.
								context.startActivity(localIntent);
								System.exit(0);
							}
						}).show();
	}
}
