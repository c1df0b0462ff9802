/*
 * Shows thirty ringtone buttons, each opening MyPlayerActivity for its entry, with up to three
 * banner ads and a button that opens a market search. onCreate builds the ads from
 * SplashActivity.mAdsList, caches the Resources, then loadIcons calls setupButton once per slot.
 * setupButton registers a Ringtone in the static mapRingtones and mIds under the slot's layout
 * view id, which also travels as the "map_id" extra. The static MediaPlayer is stopped on pause
 * and destroy. The back key opens one of two exit dialogs, chosen by a string resource.
 */
package com.syvoTor;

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

/**
 * Each ringtone slot is a FrameLayout in R.layout.my_ringtone holding a sound_button and a
 * buttonTitle.
 */
public class MyFavoriteActivity extends Activity {

	/**
	 * getFile joins these segments as storage root + RINGTONE_ROOT + app name + one type folder;
	 * only the three folders without the _set suffix are used here.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";

	public static final int INITIAL_CAPACITY = 60;

	/**
	 * Keyed by the slot's FrameLayout view id, not by its 1–30 label. A repeated key replaces the
	 * older entry. It is static, so it outlives this activity instance.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * Static, so one player is shared by every user of this field; this activity only stops it, in
	 * onPause and onDestroy.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	public Button btn_morering = null;
	public ImageButton imageButton_last = null;
	/**
	 * Keys in registration order; setupButton appends on every call, so a second onCreate adds the
	 * thirty ids again.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	private AdView adView, adViewa, adViewb, adViewc;
	private Resources mResources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		int iIndex;
		iIndex = 0;
		// Ad slot i uses the i-th ad unit string in SplashActivity.mAdsList. A missing entry skips
		// that slot and leaves its AdView null, which onDestroy checks before destroying.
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

			public void onClick(View v) {

				// ACTION_VIEW on this web search link lets the system pick a browser or market app
				// to show the publisher's listings.
				String myName = "example_publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri
						.parse("http://market.android.com/search?q=pub:"
								+ myName));
				startActivity(installIntent);
			}
		});
		// Must precede loadIcons, because setupButton reads mResources to fetch each icon.
		mResources = getResources();
		loadIcons();
	}

	/**
	 * iIndex is the visible label, iId both the layout view id and the map key, iRingoneid the raw
	 * sound resource and iIconId the drawable for the button.
	 */
	private void setupButton(int iIndex, int iId, int iRingoneid, int iIconId) {
		Ringtone localRingtone = new Ringtone(iId, iRingoneid, iIndex, iIconId);
		mapRingtones.put(iId, localRingtone);
		mIds.add(iId);

		FrameLayout localFrameLayout = (FrameLayout) findViewById(iId);
		final ImageButton imageButton = (ImageButton) localFrameLayout
				.findViewById(R.id.sound_button);

		// An icon that is missing or fails to load does not stop setup; the button keeps its
		// layout's default image.
		try {
			Drawable iconDrawable = mResources.getDrawable(iIconId);
			if (iconDrawable != null) {
				imageButton.setImageDrawable(iconDrawable);
			}
		} catch (Resources.NotFoundException nfe) {
			System.out.println("not found resources");
			nfe.printStackTrace();
		} catch (Exception ex) {
		}

		// The map key rides on the view as its tag; the click handler reads it back through
		// toString and parseInt and forwards it as "map_id".
		imageButton.setTag(iId);

		TextView tvTitle = (TextView) localFrameLayout
				.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(iIndex));

		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				intent.putExtra("map_id", imapId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Slot i pairs label i with btn_ring i, raw r i and drawable sr i; this call order fixes the
	 * order of mIds.
	 */
	protected void loadIcons() {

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

	@Override
	protected void onDestroy() {
		// Ads are released before super.onDestroy; any of the three may be null when mAdsList was
		// short.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();

		// Stops only what is playing at the time; a prepared but idle player is left as it is.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving this screen, including opening MyPlayerActivity, halts the shared player.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Path example for a RINGTONE entry titled "Soft Bell" with key k: external dir +
	 * "/SapidRingtone/" + app name + "/ringtones/Soft_Bell" + k + ".mp3". Without mounted storage
	 * the root is "/data/". An unknown type adds no folder, and an unregistered key returns null.
	 */
	private File getFile(int iIndex, int iType) {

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

		switch (iType) {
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

		Ringtone localRingtone = mapRingtones.get(iIndex);
		if (localRingtone == null)
			return null;

		// Spaces become underscores; the appended number is the map key, not the visible label.
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");

		File file = new File(sbLocal.toString());
		return file;
	}

	/**
	 * Hides both the icon button and the label of a registered slot; an id absent from
	 * mapRingtones leaves the screen unchanged.
	 */
	private void adjustButton(int imapid) {
		Ringtone localRingtone = mapRingtones.get(imapid);
		if (localRingtone == null) {
			return;
		}
		FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
		final ImageButton imageButton = (ImageButton) localFrameLayout
				.findViewById(R.id.sound_button);
		Drawable set_icon = getResources().getDrawable(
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

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is always consumed here; if_rate equal to "Y" in any case selects the rate
		// dialog, any other value the plain confirm.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getString(R.string.if_rate).equalsIgnoreCase("Y")) {
				quitSystem(this);
			} else {
				quitSystem();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * OK finishes only this activity; Cancel just dismisses the dialog.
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
								MyFavoriteActivity.this.finish();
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

	// Dialog Box for Exit
	public void quitSystem(final Context context) {
		PackageManager manager = context.getPackageManager();
		final String packagename = context.getPackageName();

		// Both buttons end the whole process with System.exit(0). The negative one first opens
		// this package's market details page, so packagename is final for the listener.
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.txt_quit_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				.setPositiveButton(context.getString(R.string.btn_rate_quit),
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
								Intent localIntent;
								localIntent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse("market://details?id="
														+ packagename));
								context.startActivity(localIntent);
								System.exit(0);
							}
						}).show();
	}
}
