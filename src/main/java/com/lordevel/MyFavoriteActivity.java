/*
 * Shows thirty sound buttons, each tied to a raw audio resource and an icon, plus up to three ad
 * banners whose unit ids come from SplashActivity.mAdsList. onCreate builds the banners, caches
 * Resources, then calls loadIcons, which runs setupButton once per slot. setupButton records a
 * Ringtone in the static mapRingtones keyed by the slot's layout id and appends that id to mIds in
 * call order. Tapping a sound button opens MyPlayerActivity with that layout id as the "map_id"
 * extra, which is the key into mapRingtones. The shared MediaPlayer is stopped when this screen
 * pauses or is destroyed, and Back opens a quit dialog chosen by the if_rate string.
 */
package com.lordevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	/**
	 * Sized above the thirty entries loadIcons adds, so the map holds them without rehashing at
	 * the default 0.75 load factor.
	 */
	public static final int INITIAL_CAPACITY = 60;
	private AdView adView = null;
	private AdView adViewa = null;
	private AdView adViewb = null;
	private AdView adViewc = null;

	/**
	 * Static, so it outlives this activity and is shared with any other class that reads it by
	 * layout id; a repeated put for the same id replaces the earlier Ringtone.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * One player shared by every screen that plays a sound; this activity only stops it and never
	 * releases it.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Static and appended to without a duplicate check, so each new creation of this activity
	 * appends the thirty ids again after the earlier ones.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	public Button btn_morering = null;
	public ImageButton imageButton_last = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);

		// Ad slots are filled by position: entry 0 goes to adlayout, 1 to adalayout, 2 to
		// adclayout. A list of two ids fills the first two slots and leaves the third empty with
		// its view null.
		int iIndex = 0;
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}

		iIndex = 1;
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
			layouta.addView(adViewa);
			adViewa.loadAd(new AdRequest());
		}

		iIndex = 2;
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
			layoutc.addView(adViewc);
			adViewc.loadAd(new AdRequest());
		}

		btn_morering = (Button) findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens a market search for every app by this publisher name, handled by whatever
				// app accepts the view intent.
				String myName = "example_publisher";
				Intent installIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://market.android.com/search?q=pub:"
								+ myName));
				startActivity(installIntent);

			}

		});
		// setupButton reads mResources, so this assignment must come before loadIcons.
		mResources = getResources();

		loadIcons();

	}

	private Resources mResources;

	/**
	 * iIndex is the number shown on the button, iId is the layout id of the slot's FrameLayout and
	 * doubles as the map key and button tag, iRingoneid is the raw sound and iIconId the drawable.
	 */
	private void setupButton(int iIndex, int iId, int iRingoneid, int iIconId) {
		Ringtone localRingtone = new Ringtone(iId, iRingoneid, iIndex, iIconId);
		// map
		mapRingtones.put(iId, localRingtone);
		// array, keep the add sequence.
		mIds.add(iId);
		FrameLayout localFrameLayout = (FrameLayout) findViewById(iId);
		final ImageButton imageButton = (ImageButton) localFrameLayout
				.findViewById(R.id.sound_button);
		// Resources
		try {
			// If the drawable cannot be loaded the failure is only printed and the button keeps
			// the image from its layout.
			Drawable iconDrawable = mResources.getDrawable(iIconId);
			if (iconDrawable != null)
				imageButton.setImageDrawable(iconDrawable);
		} catch (Resources.NotFoundException ex) {
			System.out.println("not found resources");
			ex.printStackTrace();
		} catch (Exception e) {
		}

		// The tag carries the map key to the click listener, which reads it back when tapped.
		imageButton.setTag(iId);

		TextView tvTitle = (TextView) localFrameLayout
				.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(iIndex));

		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {

				// Turns the tag back into the int key; for the slot set up with R.id.btn_ring3 the
				// extra map_id is R.id.btn_ring3.
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				intent.putExtra("map_id", imapId);
				startActivity(intent);
			}

		});

	}

	/**
	 * Slot n, for n from 1 to 30, pairs btn_ringn with raw rn and drawable srn; the call order
	 * here is the order of ids in mIds.
	 */
	protected void loadIcons() {
		setupButton(1, R.id.btn_ring1, R.raw.r1,
				R.drawable.sr1);
		setupButton(2, R.id.btn_ring2, R.raw.r2,
				R.drawable.sr2);
		setupButton(3, R.id.btn_ring3, R.raw.r3,
				R.drawable.sr3);
		setupButton(4, R.id.btn_ring4, R.raw.r4,
				R.drawable.sr4);
		setupButton(5, R.id.btn_ring5, R.raw.r5,
				R.drawable.sr5);

		setupButton(6, R.id.btn_ring6, R.raw.r6,
				R.drawable.sr6);

		setupButton(7, R.id.btn_ring7, R.raw.r7,
				R.drawable.sr7);

		setupButton(8, R.id.btn_ring8, R.raw.r8,
				R.drawable.sr8);

		setupButton(9, R.id.btn_ring9, R.raw.r9,
				R.drawable.sr9);

		setupButton(10, R.id.btn_ring10, R.raw.r10,
				R.drawable.sr10);
		setupButton(11, R.id.btn_ring11, R.raw.r11,
				R.drawable.sr11);
		setupButton(12, R.id.btn_ring12, R.raw.r12,
				R.drawable.sr12);
		setupButton(13, R.id.btn_ring13, R.raw.r13,
				R.drawable.sr13);
		setupButton(14, R.id.btn_ring14, R.raw.r14,
				R.drawable.sr14);
		setupButton(15, R.id.btn_ring15, R.raw.r15,
				R.drawable.sr15);
		setupButton(16, R.id.btn_ring16, R.raw.r16,
				R.drawable.sr16);

		setupButton(17, R.id.btn_ring17, R.raw.r17,
				R.drawable.sr17);
		setupButton(18, R.id.btn_ring18, R.raw.r18,
				R.drawable.sr18);
		setupButton(19, R.id.btn_ring19, R.raw.r19,
				R.drawable.sr19);
		setupButton(20, R.id.btn_ring20, R.raw.r20,
				R.drawable.sr20);
		setupButton(21, R.id.btn_ring21, R.raw.r21,
				R.drawable.sr21);
		setupButton(22, R.id.btn_ring22, R.raw.r22,
				R.drawable.sr22);
		setupButton(23, R.id.btn_ring23, R.raw.r23,
				R.drawable.sr23);
		setupButton(24, R.id.btn_ring24, R.raw.r24,
				R.drawable.sr24);
		setupButton(25, R.id.btn_ring25, R.raw.r25,
				R.drawable.sr25);

		setupButton(26, R.id.btn_ring26, R.raw.r26,
				R.drawable.sr26);
		setupButton(27, R.id.btn_ring27, R.raw.r27,
				R.drawable.sr27);
		setupButton(28, R.id.btn_ring28, R.raw.r28,
				R.drawable.sr28);
		setupButton(29, R.id.btn_ring29, R.raw.r29,
				R.drawable.sr29);
		setupButton(30, R.id.btn_ring30, R.raw.r30,
				R.drawable.sr30);
	}

	/**
	 * Each banner is destroyed only if its slot was created in onCreate, then any sound still
	 * playing is stopped.
	 */
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		if ((mPlayer != null) && (mPlayer.isPlaying()))
			mPlayer.stop();
	}

	/**
	 * Stopping here keeps the shared player silent once this screen is no longer in front.
	 */
	protected void onPause() {
		super.onPause();
		if ((mPlayer != null) && (mPlayer.isPlaying()))
			mPlayer.stop();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds <storage root>/SapidRingtone/<app_name>/<type folder>/<title with
	 * underscores><key>.mp3, using external storage when mounted and /data/ otherwise. Type 1
	 * picks ringtones, 2 notifications, 4 alarms, and any other type adds no folder. Example: type
	 * 2 with title "Soft Bell" for key k gives .../notifications/Soft_Bell + k + .mp3. Returns
	 * null when no Ringtone is stored for the key.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		if (OtherUtil.hasStorage())
			localFile = Environment.getExternalStorageDirectory();
		else
			localFile = new File("/data/");

		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append(RINGTONE_ROOT + strAppName);
		switch (iType) {
		case 1:
			sbLocal.append(RINGTONE_PATH_RELA);
			break;
		case 2:
			sbLocal.append(NOTIFICATION_PATH_RELA);
			break;
		case 4:
			sbLocal.append(ALARM_PATH_RELA);
			break;
		}

		Ringtone localRingtone = mapRingtones.get(iIndex);
		File file = null;
		if (localRingtone != null) {
			// Spaces in the type-specific title become underscores, and the map key, not the
			// displayed number, is appended to the name.
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			file = new File(sbLocal.toString());
		}

		return file;
	}

	/**
	 * Hides the sound button and its number for the slot with this layout id; an id not in
	 * mapRingtones does nothing.
	 */
	private void adjustButton(int imapid) {
		Ringtone localRingtone = mapRingtones.get(imapid);
		if (localRingtone != null) {
			FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
			final ImageButton imageButton = (ImageButton) localFrameLayout
					.findViewById(R.id.sound_button);
			// Resources
			Drawable drawable = getResources().getDrawable(
					localRingtone.getIconId());
			imageButton.setVisibility(View.GONE);

			TextView tvTitle = (TextView) localFrameLayout
					.findViewById(R.id.buttonTitle);
			tvTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the fixed text "query".
	 */
	public String query() {
		return "query";
	}

	public String keywords() {
		return getString(R.string.keywords);
	}

	/**
	 * Back is always consumed here: when the if_rate string equals "Y" in any case the rating
	 * dialog is shown, otherwise the plain quit dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getString(R.string.if_rate).equalsIgnoreCase("Y"))
				quitSystem(this);
			else
				quitSystem();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * OK finishes this activity; Cancel only closes the dialog.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.txt_quit_title))
				.setMessage(getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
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
	 * Both buttons end the whole process with System.exit; the negative one first opens the store
	 * details page for this app's package name.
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
				.setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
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
