/*
 * Shows thirty ringtone buttons with up to three banner ads, and opens a player screen for the
 * button that is tapped. onCreate places the ads, sets mResources, and then calls loadIcons, which
 * calls setupButton once per ringtone. Each call stores a Ringtone in the static mapRingtones and
 * mIds under the button's frame view id and tags the button with that id. A tap sends the id as
 * the "map_id" extra to MyPlayerActivity. The shared static MediaPlayer is stopped on pause and
 * destroy, and the back key shows one of two quit dialogs.
 */
package com.zenvaLix;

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

	/**
	 * Path segments that getFile appends after the storage base; RINGTONE_ROOT is joined directly
	 * with the app name, so the type folder that follows supplies the next separator.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final int INITIAL_CAPACITY = 60;
	/**
	 * Raw map keyed by frame view id (an Integer) with Ringtone values, so reads need a cast;
	 * being static, it outlives this activity and is shared with any other class that reads it,
	 * and a repeated put for the same frame id replaces the entry.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * One player shared by every user of this field; onPause and onDestroy stop it only if it is
	 * playing, so a player that is not playing is left untouched.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();

	public ImageButton imageButton_last = null;
	/**
	 * Receives one frame id per setupButton call, in loadIcons order; it is static, so entries
	 * added by an earlier instance stay in the list.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	private AdView adView;
	private AdView adView2;
	private AdView adView3;
	private AdView adView4;
	private Resources mResources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int i;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);

		// Ad slot i uses entry i of SplashActivity.mAdsList and is skipped when the list has i or
		// fewer entries, so with two entries only the first two slots get banners and adView4
		// stays null.
		i = 0;
		{
			String sAds;
			if (SplashActivity.mAdsList.size() > i) {
				sAds = SplashActivity.mAdsList.get(i);
				Log.v("SplashActivity", "sAds  = " + sAds);
				adView = new AdView(this, AdSize.BANNER, sAds);
				LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
				layout.addView(adView);
				adView.loadAd(new AdRequest());
			}

		}

		i = 1;
		{
			String sAds;
			if (SplashActivity.mAdsList.size() > i) {
				sAds = SplashActivity.mAdsList.get(i);
				Log.v("SplashActivity", "sAds  = " + sAds);
				adView2 = new AdView(this, AdSize.BANNER, sAds);
				LinearLayout layout2 = (LinearLayout) findViewById(R.id.adalayout);
				layout2.addView(adView2);
				adView2.loadAd(new AdRequest());
			}
		}

		i = 2;
		{
			String sAds;
			if (SplashActivity.mAdsList.size() > i) {
				sAds = SplashActivity.mAdsList.get(i);
				Log.v("SplashActivity", "sAds  = " + sAds);
				adView4 = new AdView(this, AdSize.BANNER, sAds);
				LinearLayout layout4 = (LinearLayout) findViewById(R.id.adclayout);
				layout4.addView(adView4);
				adView4.loadAd(new AdRequest());
			}
		}

		
		
		// Opens a market search for the publisher name through ACTION_VIEW; startActivity fails if
		// no installed app handles the URI.
		btn_morering = (Button) findViewById(R.id.btn_more);	
		btn_morering.setOnClickListener(new Button.OnClickListener() {
			 public void onClick(View v) {
				 String myName="example_publisher";
				 Intent installIntent = new Intent(Intent.ACTION_VIEW);
				 installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" +myName ));
				 startActivity(installIntent);	
					}
			 });
			
		

		// Must come before loadIcons, because setupButton calls mResources.getDrawable; with a
		// null field the exception would be swallowed by the generic catch and every icon would
		// silently stay unset.
		mResources = getResources();

		loadIcons();

	}

	/**
	 * title is shown as its decimal text, and frameId is both the map key and the layout id of a
	 * FrameLayout that must contain sound_button and buttonTitle; index is passed only into the
	 * Ringtone.
	 */
	private void setupButton(int title, int frameId, int index, int iconId) {
		Ringtone localRingtone = new Ringtone(frameId, index, title, iconId);
		mapRingtones.put(frameId, localRingtone);
		mIds.add(frameId);
		FrameLayout frame = (FrameLayout) findViewById(frameId);

		final ImageButton imageButton = (ImageButton) frame
				.findViewById(R.id.sound_button);
		// A missing icon is logged and the button keeps its layout image; any other exception is
		// ignored.
		try {
			Drawable myDr = mResources.getDrawable(iconId);
			if (myDr != null)
				imageButton.setImageDrawable(myDr);
		}catch (Resources.NotFoundException nfe)
		{
			System.out.println("not found resources");
			nfe.printStackTrace();
		}catch (Exception e) {

			
		}
		// The tag carries the frame id, so the shared click code can recover which ringtone was
		// pressed.
		imageButton.setTag(frameId); // button == frame
		TextView buttonTitle = (TextView) frame.findViewById(R.id.buttonTitle);
		buttonTitle.setText(String.valueOf(title));

		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			
				// The tag holds an Integer; toString and parseInt turn it back into the int key,
				// for example a tag of 42 sends map_id 42.
				final int imapId = Integer.parseInt(imageButton
						.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				intent.putExtra("map_id", imapId);
				startActivity(intent);

			}
		});
		 
	}

	/***
	 * Set up the ringtone buttons.
	 */
	protected void loadIcons() {

		// Titles 1 to 30 pair with frames btn_ring1..30, raw sounds r1..r30 and icons sr1..sr30 in
		// lockstep; adding a ringtone needs all four resources.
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

	// Android and app lifecycle stuff...
	@Override
	protected void onDestroy() {
		// Only banners that onCreate actually created are non-null, so the checks match the
		// ad-list size.
		if (adView != null)
			adView.destroy();
		if (adView2 != null)
			adView2.destroy();
		if (adView4 != null)
			adView4.destroy();
		super.onDestroy();
		// Runs after super.onDestroy; the same stop also happens in onPause.
		if (mPlayer != null) {
			if (mPlayer.isPlaying())
				mPlayer.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null) {
			if (mPlayer.isPlaying())
				mPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Build the mp3 file path for a ringtone of the given type.
	 * 
	 * @param mapId
	 *            id of the ringtone in mapRingtones
	 * @param type
	 *            ringtone, notification or alarm
	 * @return the file, or null if the ringtone is unknown
	 */
	private File getFile(int mapId, int type) {
		// The base is the external storage directory when mounted, otherwise /data/; e.g. mounted,
		// TYPE_RINGTONE, title "Bell One", id 7 gives
		// <ext>/SapidRingtone/<app_name>/ringtones/Bell_One7.mp3.
		File file = null;
		int id = mapId;
		StringBuffer sbLocal = new StringBuffer();
		if (!OtherUtil.hasStorage()) {
			file = new File("/data/");
		} else {
			file = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(file.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);

		sbLocal.append(RINGTONE_ROOT + strAppName);
		switch (type) {
		case android.media.RingtoneManager.TYPE_RINGTONE:
			sbLocal.append(RINGTONE_PATH_RELA);
			break;
		case android.media.RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append(NOTIFICATION_PATH_RELA);
			break;
		case android.media.RingtoneManager.TYPE_ALARM:
			sbLocal.append(ALARM_PATH_RELA);
			break;
		// An unknown type appends no folder, so the title is joined straight onto the app name.
		default:
			break;
		}
		// The path is built before this check, but an id missing from mapRingtones returns null
		// rather than a file.
		Ringtone localRingtone = (Ringtone) mapRingtones.get(id);
		if (localRingtone == null)
			return null;
		
			// Spaces become underscores; no other characters are changed in the title.
			sbLocal.append(localRingtone.getTitle(type).replace(" ", "_"));
		
		sbLocal.append(id);
		
		sbLocal.append(".mp3");
		file = new File(sbLocal.toString());
		return file;
	}

	private void adjustButton(int imapid) {
		// imapid must be a frame id registered by setupButton; ids not in the map are ignored.
		Ringtone localRingtone = (Ringtone) mapRingtones.get(imapid);
		if (localRingtone == null) {
			return;
		}
		FrameLayout frame = (FrameLayout) findViewById(imapid);
		final ImageButton imageButton = (ImageButton) frame
				.findViewById(R.id.sound_button);
		Drawable myDr = getResources().getDrawable(localRingtone.getIconId());
		// Hides both the icon button and the title inside the frame, leaving the frame itself in
		// place.
		imageButton.setVisibility(View.GONE);
		TextView buttonTitle = (TextView) frame.findViewById(R.id.buttonTitle);
		buttonTitle.setVisibility(View.GONE);

	}

	public String query() {
		return "query";
	}

	public String keywords() {
		return getString(R.string.keywords);
	}

	

	
	public Button btn_morering = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes Back, so the activity closes only through a dialog choice; a
		// resource value of "Y" in any letter case selects the rating dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getString(R.string.if_rate).equalsIgnoreCase("Y"))
				quitSystem(this);
			else
				quitSystem();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	

	public void quitSystem() {
		// OK finishes only this activity, while Cancel just lets the dialog close.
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
								// No need to do anything, so we just bounce
								// out...
							}
						}).show();

	}

	/**
	 * Both buttons end the whole process with System.exit rather than finish, which also skips
	 * this activity's onPause and onDestroy.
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
								// Open the app's market page, then quit
								Intent localIntent = new Intent(
										"android.intent.action.VIEW",
										Uri.parse("market://details?id="
												+ packagename));
								// The market intent is started before exiting, so the store page
								// opens after the process ends.
								context.startActivity(localIntent);
								System.exit(0);
							}
						}).show();

	}

}
