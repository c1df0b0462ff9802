/*
 * Builds a screen of thirty sound buttons, up to three banner ads and a button that opens a store
 * search. onCreate fills the ad slots from SplashActivity.mAdsList and then calls loadIcons.
 * loadIcons calls setupButton once per sound, which records a Ringtone in the static mapRingtones
 * keyed by the button's view id and makes a tap start MyPlayerActivity with that id as "map_id".
 * The static map, id list and MediaPlayer are shared by all instances, and the player is stopped
 * when this screen pauses or is destroyed. The back key opens one of two quit dialogs, chosen by a
 * string resource.
 */
package com.jalraNia;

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

/**
 * Shows the list of ringtone buttons, each opening the player for its sound
 *
 */
public class MyFavoriteActivity extends Activity {

	/**
	 * Starting size of mapRingtones; loadIcons puts thirty entries into it.
	 */
	public static final int INITIAL_CAPACITY = 60;

	/**
	 * getFile joins these pieces in order: this root, the app name, then one type folder, e.g.
	 * "/SapidRingtone/" + name + "/ringtones/".
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";

	public static final String RINGTONE_PATH_RELA = "/ringtones/";

	public static final String NOTIFICATION_PATH_RELA = "/notifications/";

	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";

	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";

	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";

	/**
	 * Maps a button's FrameLayout view id (Integer) to its Ringtone. Being static, it outlives the
	 * activity and is filled again on each onCreate, and put replaces the entry for an id already
	 * present.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);

	/**
	 * Shared player, stopped here in onPause and onDestroy only when it is playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();

	/**
	 * View ids in the order setupButton was called; the list is static and only appended to, so
	 * each onCreate adds another thirty ids.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();

	public ImageButton imageButton_last = null;

   	public Button btn_morering = null;
	private Resources mResources;
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		//ads1
		int iIndex=0;
		// A slot gets a banner only if the list has an entry at that index; with two entries only
		// the first two slots are filled and the third layout stays empty.
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		//ads2
		iIndex=1;
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
			layouta.addView(adViewa);
			adViewa.loadAd(new AdRequest());
		}

		//ads3
		iIndex=2;
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
			layoutc.addView(adViewc);
			adViewc.loadAd(new AdRequest());
		}
		
        //more
		btn_morering = (Button) findViewById(R.id.btn_more);
		// Opens a store search for the publisher name through ACTION_VIEW; startActivity throws
		// ActivityNotFoundException if no app handles the URI.
		btn_morering.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				String myName = "example_publisher";
				  Intent installIntent = new Intent(Intent.ACTION_VIEW);
				  String uriString = "http://market.android.com/search?q=pub:" + myName;
				  installIntent.setData(Uri.parse(uriString));
				  startActivity(installIntent);

			}
		});
	   
		// mResources must be set before loadIcons, because setupButton reads each icon through it.
		mResources = getResources();
		loadIcons();
	}
	
	
	/**
	 * Registers one sound. position is the number shown as its title, viewid the FrameLayout
	 * holding an ImageButton sound_button and a TextView buttonTitle, ringtone the raw resource
	 * and iconid the image. A missing icon is printed and the button keeps the image from its
	 * layout.
	 */
	private void setupButton(int position, int viewid, int ringtone, int iconid) {
		Ringtone localRingtone = new Ringtone(viewid, ringtone, position,
				iconid);
		mapRingtones.put(viewid, localRingtone);
		mIds.add(viewid);
		
		FrameLayout localFrameLayout = (FrameLayout) findViewById(viewid);
		final ImageButton imageButton = (ImageButton) localFrameLayout
				.findViewById(R.id.sound_button);

		Drawable localDrawable;
		try {
			localDrawable = mResources.getDrawable(iconid);
			if (localDrawable != null) {
				imageButton.setImageDrawable(localDrawable);
			}
		} catch (Resources.NotFoundException localNotFoundException) {
			System.out.println("not found resources");
			localNotFoundException.printStackTrace();
		} catch (Exception e) {

		}
		// The view id is stored as the button's tag and read back on click, so the Intent carries
		// the same key used in mapRingtones; e.g. tapping the first button sends map_id =
		// R.id.btn_ring1.
		final int imapId = viewid;
		imageButton.setTag(imapId);
		TextView tvTitle = (TextView) localFrameLayout
				.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(position));
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this,
						MyPlayerActivity.class);
				intent.putExtra("map_id", imapId);
				startActivity(intent);
				
			}
		});
	}

	/**
	 * Positions 1 to 30 each pair btn_ringN with raw rN and drawable srN. Adding a sound needs a
	 * matching FrameLayout in my_ringtone plus one more call here.
	 */
	protected void loadIcons() {
		setupButton( 1 ,R.id.btn_ring1, R.raw.r1, R.drawable.sr1);
		setupButton( 2 ,R.id.btn_ring2, R.raw.r2, R.drawable.sr2);
		setupButton( 3 ,R.id.btn_ring3, R.raw.r3, R.drawable.sr3);
		setupButton( 4 ,R.id.btn_ring4, R.raw.r4, R.drawable.sr4);
		setupButton( 5 ,R.id.btn_ring5, R.raw.r5, R.drawable.sr5);
		setupButton( 6 ,R.id.btn_ring6, R.raw.r6, R.drawable.sr6);
		setupButton( 7 ,R.id.btn_ring7, R.raw.r7, R.drawable.sr7);
		setupButton( 8 ,R.id.btn_ring8, R.raw.r8, R.drawable.sr8);
		setupButton( 9 ,R.id.btn_ring9, R.raw.r9, R.drawable.sr9);
		setupButton( 10 ,R.id.btn_ring10, R.raw.r10, R.drawable.sr10);
		setupButton( 11 ,R.id.btn_ring11, R.raw.r11, R.drawable.sr11);
		setupButton( 12 ,R.id.btn_ring12, R.raw.r12, R.drawable.sr12);
		setupButton( 13 ,R.id.btn_ring13, R.raw.r13, R.drawable.sr13);
		setupButton( 14 ,R.id.btn_ring14, R.raw.r14, R.drawable.sr14);
		setupButton( 15 ,R.id.btn_ring15, R.raw.r15, R.drawable.sr15);
		setupButton( 16 ,R.id.btn_ring16, R.raw.r16, R.drawable.sr16);
		setupButton( 17 ,R.id.btn_ring17, R.raw.r17, R.drawable.sr17);
		setupButton( 18 ,R.id.btn_ring18, R.raw.r18, R.drawable.sr18);
		setupButton( 19 ,R.id.btn_ring19, R.raw.r19, R.drawable.sr19);
		setupButton( 20 ,R.id.btn_ring20, R.raw.r20, R.drawable.sr20);
		setupButton( 21 ,R.id.btn_ring21, R.raw.r21, R.drawable.sr21);
		setupButton( 22 ,R.id.btn_ring22, R.raw.r22, R.drawable.sr22);
		setupButton( 23 ,R.id.btn_ring23, R.raw.r23, R.drawable.sr23);
		setupButton( 24 ,R.id.btn_ring24, R.raw.r24, R.drawable.sr24);
		setupButton( 25 ,R.id.btn_ring25, R.raw.r25, R.drawable.sr25);
		setupButton( 26 ,R.id.btn_ring26, R.raw.r26, R.drawable.sr26);
		setupButton( 27 ,R.id.btn_ring27, R.raw.r27, R.drawable.sr27);
		setupButton( 28 ,R.id.btn_ring28, R.raw.r28, R.drawable.sr28);
		setupButton( 29 ,R.id.btn_ring29, R.raw.r29, R.drawable.sr29);
		setupButton( 30 ,R.id.btn_ring30, R.raw.r30, R.drawable.sr30);
	}
	

	@Override
	protected void onDestroy() {
		// Banners are destroyed before super.onDestroy; the null checks cover slots left empty
		// when mAdsList was short.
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

	@Override
	protected void onPause() {
		super.onPause();

		// Playback in the shared player stops whenever this screen pauses, including when it opens
		// MyPlayerActivity.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the mp3 path for the sound whose view id is iIndex. It starts from the external
	 * storage root if mounted, else "/data/", then adds RINGTONE_ROOT, the app name, the type
	 * folder, the title with spaces turned to underscores, the id and ".mp3". For title "My Song"
	 * as a ringtone this gives root + "/SapidRingtone/" + app + "/ringtones/My_Song" + id +
	 * ".mp3". Any other iType adds no folder, and an id not in mapRingtones returns null.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		File file;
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
		}
		Ringtone localRingtone = (Ringtone) mapRingtones.get(iIndex);
		if (localRingtone == null) {
			file = null;
		} else {
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			file = new File(sbLocal.toString());
		}
		return file;
	}

	/**
	 * Hides the sound button and the title of the given view id when that id has an entry in
	 * mapRingtones; an unknown id changes nothing.
	 */
	private void adjustButton(int imapid) {
		Ringtone localRingtone = (Ringtone) mapRingtones.get(imapid);
		if (localRingtone != null) {
			FrameLayout localFrameLayout = (FrameLayout) findViewById((Integer) imapid);
			ImageButton imageButton = (ImageButton) localFrameLayout
					.findViewById(R.id.sound_button);
			getResources().getDrawable(localRingtone.getIconId());
				imageButton.setVisibility(View.GONE);
				TextView tvTitle = (TextView) localFrameLayout
						.findViewById(R.id.buttonTitle);
				tvTitle.setVisibility(View.GONE);
		}
	}


	/**
	 * The name for query
	 * 
	 * @return the name
	 */
	public String query() {
		return "query";
	}

	/**
	 * The name for keyword
	 * 
	 * @return the name
	 */
	public String keywords() {
		return getString(R.string.keywords);
	}

	/**
	 * Back is always consumed and returns true. If if_rate equals "Y", ignoring case, the rate
	 * dialog is shown, otherwise the plain quit dialog. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			String msg = getString(R.string.if_rate);
			if (msg.equalsIgnoreCase("Y")) {
				quitSystem(MyFavoriteActivity.this);
			} else {
				quitSystem();
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * OK calls finish on this activity; Cancel only dismisses the dialog.
	 */
	public void quitSystem() {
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

	/**
	 * Both buttons end the whole process with System.exit(0). The rate button first starts a store
	 * details view for this package's name.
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
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.exit(0);
							}

						})
				.setNegativeButton(
						context.getString(R.string.btn_rate),
						new android.content.DialogInterface.OnClickListener() {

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
