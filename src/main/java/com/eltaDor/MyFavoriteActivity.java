/*
 * Shows a screen of thirty ringtone buttons and up to three banner ads, and handles leaving the
 * app. onCreate first loads ads from the IDs in SplashActivity.mAdsList and wires the
 * more-ringtones button. It then calls loadIcons, which runs setupButton once per entry.
 * setupButton records a Ringtone in the static mapRingtones, keyed by the button's view ID, and
 * tapping that button sends the ID to MyPlayerActivity as "map_id". The static MediaPlayer is
 * stopped whenever this screen pauses or is destroyed. The back key opens one of two quit dialogs,
 * chosen by a string resource.
 */
package com.eltaDor;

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
	 * Starting size of mapRingtones; loadIcons registers thirty entries into it.
	 */
	public static final int INITIAL_CAPACITY = 60;
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";

	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;

	/**
	 * Subfolder that getFile appends after the app name, picked by the RingtoneManager type.
	 */
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	/**
	 * Top folder that getFile places under the storage root, followed directly by the app name.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public ImageButton imageButton_last = null;
	public Button btn_morering = null;
	/**
	 * Static map of Ringtone objects keyed by each button's FrameLayout view ID (a boxed Integer).
	 * It lives as long as the process, so a recreated activity overwrites the same keys instead of
	 * adding new ones.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);

	private Resources mResources;
	/**
	 * One player for the whole process; this activity stops it in onPause and onDestroy, and only
	 * while it is playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * View IDs in the order they were registered. Because the list is static and setupButton
	 * always appends, each onCreate in the same process adds another thirty entries, repeats
	 * included.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		// Ad IDs are used by position: entry 0 goes to adlayout, 1 to adalayout and 2 to
		// adclayout. Each block runs only if the list is long enough, so with two IDs the third
		// slot stays empty.
		if (SplashActivity.mAdsList.size() > 0) {
			String sAds = SplashActivity.mAdsList.get(0);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);

			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			layout.addView(adView);
			AdRequest request = new AdRequest();
			adView.loadAd(request);
		}

		if (SplashActivity.mAdsList.size() > 1) {
			String sAds = SplashActivity.mAdsList.get(1);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);

			LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
			layouta.addView(adViewa);
			AdRequest request = new AdRequest();
			adViewa.loadAd(request);
		}

		if (SplashActivity.mAdsList.size() > 2) {
			String sAds = SplashActivity.mAdsList.get(2);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);

			LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
			layoutc.addView(adViewc);
			AdRequest request = new AdRequest();
			adViewc.loadAd(request);
		}

		// more ringtone
		btn_morering = (Button) findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a market search for this publisher's apps through whatever app handles the
				// VIEW action for that address.
				String query = "example_publisher";
				Intent installIntent = new Intent("android.intent.action.VIEW");
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + query));
				startActivity(installIntent);
			}
		});

		// Must be set before loadIcons, because setupButton reads every icon through mResources.
		mResources = getResources();
		loadIcons();
	}

	/**
	 * Registers one entry and wires its button. iId is both the map key and the FrameLayout looked
	 * up in the layout, iIndex is the number shown as the title, and iIconId is the image placed
	 * on the button.
	 */
	private void setupButton(final int iIndex, final int iId,
			final int iRingoneid, final int iIconId) {
		Ringtone localRingtone = new Ringtone(iId, iRingoneid, iIndex, iIconId);
		mapRingtones.put(iId, localRingtone);
		mIds.add(Integer.valueOf(iId));
		FrameLayout localFrameLayout = (FrameLayout) findViewById(iId);
		final ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
		// A missing drawable is logged and any other failure is ignored. Either way the button
		// keeps its layout image and the rest of the setup still runs.
		try {
			Drawable localdrawable = mResources.getDrawable(iIconId);
			if (localdrawable != null)
				imageButton.setImageDrawable(localdrawable);
		} catch (Resources.NotFoundException e) {
			System.out.println("not found resources");
			e.printStackTrace();
		} catch (Exception e) {
		}
		// The tag carries the view ID so the click handler can recover the map key. For example, a
		// tag equal to R.id.btn_ring5 is parsed back to that int and sent as the "map_id" extra.
		imageButton.setTag(iId);
		TextView localTextView = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
		localTextView.setText(String.valueOf(iIndex));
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
	 * Call order sets the order of mIds. Each row ties label n to view btn_ringn, raw sound rn and
	 * icon srn.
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

	/**
	 * Destroys each ad view that onCreate created; slots never filled stay null and are skipped.
	 */
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	protected void onPause() {
		super.onPause();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the MP3 path for a registered ringtone, or returns null when iIndex has no entry in
	 * mapRingtones. iIndex is the view-ID key, so that number, not the 1 to 30 label, ends the
	 * file name. For example, with storage mounted, TYPE_RINGTONE and the title "Bell Tone", the
	 * path is <storage>/SapidRingtone/<app name>/ringtones/Bell_Tone<id>.mp3.
	 */
	private File getFile(int iIndex, int iType) {
		File path;
		StringBuffer sbPath = new StringBuffer();
		path = null;
		// Without mounted external storage the path starts at /data/ instead.
		if (!OtherUtil.hasStorage())
			path = new File("/data/");
		else
			path = Environment.getExternalStorageDirectory();
		sbPath.append(path.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbPath.append(RINGTONE_ROOT + strAppName);

		switch (iType) {
		case RingtoneManager.TYPE_RINGTONE:
			sbPath.append(RINGTONE_PATH_RELA);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			sbPath.append(NOTIFICATION_PATH_RELA);
			break;
		case RingtoneManager.TYPE_ALARM:
			sbPath.append(ALARM_PATH_RELA);
			break;
		// TYPE_ALL and any other type add no subfolder, so the file name follows the app name
		// directly.
		case RingtoneManager.TYPE_ALL:
			// not handle
			break;
		}

		Ringtone localRingtone = (Ringtone) mapRingtones.get(iIndex);
		if (localRingtone == null)
			return null;
		else {
			sbPath.append(localRingtone.getTitle(iType).replace(" ","_"));
			sbPath.append(iIndex);
			sbPath.append(".mp3");
			return new File(sbPath.toString());
		}
	}

	// hides the sound button and title of a ringtone
	private void adjustButton(int imapid) {
		// Does nothing for an ID that is not in mapRingtones. Otherwise both views are set to
		// GONE, so they also stop taking up layout space.
		Ringtone localRingtone = (Ringtone) mapRingtones.get(imapid);
		if (localRingtone != null) {
			FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);

			ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);

			Drawable localdrawable = getResources().getDrawable(localRingtone.getIconId());

			imageButton.setVisibility(View.GONE);

			TextView localTextView = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
			localTextView.setVisibility(View.GONE);
		}
	}

	public String query() {
		return "query";
	}

	public String keywords() {
		return this.getString(R.string.keywords);
	}

	/**
	 * Consumes the back key so the activity is not finished directly. The if_rate string, compared
	 * with "Y" ignoring case, picks the rating dialog over the plain quit dialog; other keys get
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.getString(R.string.if_rate).equalsIgnoreCase("Y"))
				quitSystem(this);
			else
				quitSystem();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirm-quit dialog: OK finishes only this activity, while Cancel has an empty handler and
	 * just lets the dialog close.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(MyFavoriteActivity.this)
		.setTitle(getResources().getString(R.string.txt_quit_title))
		.setMessage(
				getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							@Override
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

	/**
	 * Quit dialog that offers a rating. The positive button ends the whole process with
	 * System.exit. The negative one first opens the store page for this app's package name, then
	 * exits the same way.
	 */
	public void quitSystem(final Context context) {
		PackageManager manager = context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.txt_quit_title))
		.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				.setPositiveButton(context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.exit(0);
							}
						})
						.setNegativeButton(context.getString(R.string.btn_rate),
								new DialogInterface.OnClickListener() {
									@Override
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
