/*
 * Shows a screen of thirty sound buttons. Each button is registered as a Ringtone in a static map
 * keyed by its layout view id, and tapping it opens MyPlayerActivity with that id. onCreate fills
 * up to three banner ads from the ad unit list held by SplashActivity, then sets mResources before
 * loadIcons builds the buttons. The public static MediaPlayer is stopped whenever this screen
 * pauses or is destroyed. The back key is caught to show a quit dialog, with a rating variant
 * chosen by a string resource, and getFile works out where a sound lives on disk.
 */
package com.dravoLor;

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
 *  My Favorite
 */
public class MyFavoriteActivity extends Activity {

	/**
	 * Path pieces joined by getFile: storage base, this root, the app name, then one type folder
	 * such as the ringtones one.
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
	 * Static, so entries outlive this activity; keys are the FrameLayout view ids passed to
	 * setupButton, and setting up the same id again replaces its entry.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * One player held at class level; this class only stops it, in onPause and onDestroy.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();

	/**
	 * Ids in the order setupButton registered them.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	public ImageButton imageButton_last = null;
	public Button  btn_morering = null;
	private Resources mResources;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_ringtone);
		int iIndex = 0;
		// Ad unit list entries 0, 1 and 2 go to adlayout, adalayout and adclayout; a two-entry
		// list fills only the first two slots, and an empty list shows no banner.
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = (String) SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = "  + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			layout.addView(adView);

			adView.loadAd(new AdRequest());
		}
		iIndex = 1;
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = (String) SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = "  + sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
			layouta.addView(adViewa);
			adViewa.loadAd(new AdRequest());
		}
		iIndex = 2;
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = (String) SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = "  + sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
			layoutc.addView(adViewc);
			adViewc.loadAd(new AdRequest());
		}
		btn_morering = (Button) this.findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v) {
				// Opens a view intent for a store search on this publisher name.
				String myName =  "sample_publisher";
				Intent installIntent = new Intent("android.intent.action.VIEW");
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
				MyFavoriteActivity.this.startActivity(installIntent);
			}
		});
		// Must be set before loadIcons, because setupButton reads drawables through it.
		mResources = getResources();
		loadIcons();

	}

	/**
	 * Registers one sound: iIndex is the number shown as the button title, imapId is both the map
	 * key and the id of the FrameLayout holding the button, and the raw and drawable ids are kept
	 * in the Ringtone. The id is also stored as the button's tag so the click listener can read it
	 * back.
	 */
	private void setupButton(int iIndex, final int imapId, int iRingoneid, int iIconId) {
		Ringtone localRingtone = new Ringtone(imapId, iRingoneid, iIndex, iIconId);
		mapRingtones.put(imapId, localRingtone);
		mIds.add(imapId);
		FrameLayout localFrameLayout = (FrameLayout) findViewById(imapId);
		final ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);

		Drawable iconDrawable = null;
		// A missing drawable is logged and the button keeps the image the layout gave it; any
		// other failure is ignored, so setup carries on.
		try {
			iconDrawable = mResources.getDrawable(iIconId);
			if (iconDrawable != null) {
				imageButton.setImageDrawable(iconDrawable);
			}
		} catch (Resources.NotFoundException ex) {
			System.out.println("not found resources");
			ex.printStackTrace();
		} catch (Exception e) {
			// ignoring this mistake
		}


		imageButton.setTag(imapId);

		TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(iIndex));

		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// The tag holds the Integer set above, so this recovers imapId, the same key used
				// in mapRingtones, which MyPlayerActivity receives as map_id.
				int imapid = Integer.parseInt(imageButton.getTag().toString());

				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				intent.putExtra("map_id", imapid);
				MyFavoriteActivity.this.startActivity(intent);
			}
		});
	}

	protected void loadIcons() {
		// Entry n pairs btn_ringN, raw rN and drawable srN; a new sound needs a matching
		// FrameLayout with the sound_button and buttonTitle children in the layout, or
		// findViewById returns null and setupButton fails.
		this.setupButton(1, R.id.btn_ring1, R.raw.r1, R.drawable.sr1);
		this.setupButton(2, R.id.btn_ring2, R.raw.r2, R.drawable.sr2);

		this.setupButton(3, R.id.btn_ring3, R.raw.r3, R.drawable.sr3);
		this.setupButton(4, R.id.btn_ring4, R.raw.r4, R.drawable.sr4);
		this.setupButton(5, R.id.btn_ring5, R.raw.r5, R.drawable.sr5);
		this.setupButton(6, R.id.btn_ring6, R.raw.r6, R.drawable.sr6);
		this.setupButton(7, R.id.btn_ring7, R.raw.r7, R.drawable.sr7);
		this.setupButton(8, R.id.btn_ring8, R.raw.r8, R.drawable.sr8);
		this.setupButton(9, R.id.btn_ring9, R.raw.r9, R.drawable.sr9);
		this.setupButton(10, R.id.btn_ring10, R.raw.r10, R.drawable.sr10);
		this.setupButton(11, R.id.btn_ring11, R.raw.r11, R.drawable.sr11);
		this.setupButton(12, R.id.btn_ring12, R.raw.r12, R.drawable.sr12);
		this.setupButton(13, R.id.btn_ring13, R.raw.r13, R.drawable.sr13);
		this.setupButton(14, R.id.btn_ring14, R.raw.r14, R.drawable.sr14);
		this.setupButton(15, R.id.btn_ring15, R.raw.r15, R.drawable.sr15);
		this.setupButton(16, R.id.btn_ring16, R.raw.r16, R.drawable.sr16);
		this.setupButton(17, R.id.btn_ring17, R.raw.r17, R.drawable.sr17);
		this.setupButton(18, R.id.btn_ring18, R.raw.r18, R.drawable.sr18);
		this.setupButton(19, R.id.btn_ring19, R.raw.r19, R.drawable.sr19);
		this.setupButton(20, R.id.btn_ring20, R.raw.r20, R.drawable.sr20);
		this.setupButton(21, R.id.btn_ring21, R.raw.r21, R.drawable.sr21);
		this.setupButton(22, R.id.btn_ring22, R.raw.r22, R.drawable.sr22);
		this.setupButton(23, R.id.btn_ring23, R.raw.r23, R.drawable.sr23);
		this.setupButton(24, R.id.btn_ring24, R.raw.r24, R.drawable.sr24);
		this.setupButton(25, R.id.btn_ring25, R.raw.r25, R.drawable.sr25);
		this.setupButton(26, R.id.btn_ring26, R.raw.r26, R.drawable.sr26);
		this.setupButton(27, R.id.btn_ring27, R.raw.r27, R.drawable.sr27);
		this.setupButton(28, R.id.btn_ring28, R.raw.r28, R.drawable.sr28);
		this.setupButton(29, R.id.btn_ring29, R.raw.r29, R.drawable.sr29);
		this.setupButton(30, R.id.btn_ring30, R.raw.r30, R.drawable.sr30);
	}

	protected void onDestroy() {
		// Each banner is destroyed only if its list entry existed in onCreate; playback is then
		// stopped if it is running.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		if ((mPlayer != null) && (mPlayer.isPlaying()) ) {
			mPlayer.stop();
		}
	}

	protected void onPause() {
		super.onPause();
		// Launching MyPlayerActivity also pauses this activity, so any sound still playing in the
		// shared player stops at that point.
		if ((mPlayer != null) && (mPlayer.isPlaying())) {
			mPlayer.stop();
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Get the audio file.
	 */
	private File getFile(int iIndex, int type) {
		// Builds base, root, app name, type folder, then the Ringtone title for that type with
		// spaces turned to underscores, the key and .mp3; for key 7, ringtone type and title Loud
		// Bell the tail is /SapidRingtone/ then the app name then /ringtones/Loud_Bell7.mp3.
		StringBuffer sbLocal = new StringBuffer();
		File localFile = null;

		// Without mounted external storage the base falls back to a fixed /data/ directory.
		if (!OtherUtil.hasStorage()) {
			localFile = new File("/data/");
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}

		sbLocal.append(localFile.getAbsolutePath());

		String strAppName = this.getResources().getString(R.string.app_name);
		sbLocal.append(RINGTONE_ROOT + strAppName);

		// A type other than the three handled adds no folder, so the title follows the app name
		// directly.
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
		}

		Ringtone localRingtone = mapRingtones.get(iIndex);
		// Returns null for a key never registered by setupButton, after the prefix has already
		// been built.
		if (localRingtone == null) {
			return null;
		}

		sbLocal.append(localRingtone.getTitle(type).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");

		return new File(sbLocal.toString());
	}

	private void adjustButton(int imapid) {
		// Hides both the sound button and its title for a registered id; unknown ids change
		// nothing.
		Ringtone localRingtone = mapRingtones.get(imapid);

		if (localRingtone != null) {
			FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
			ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
			Drawable iconDrawable = getResources().getDrawable(localRingtone.getIconId());
			imageButton.setVisibility(View.GONE);

			TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
			tvTitle.setVisibility(View.GONE);
		}
	}
	/**
	 * @return String with request parameter
	 */ 
	public String query() {
		return "query";
	}
	/**
	 * @return String with keyword
	 */
	public String keywords() {  //从string.xml中找到关键字
		return getString(R.string.keywords);  //string.xml中用自己的真实关键字进行替换掉
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is always consumed: the rating dialog when the if_rate string is Y in any letter
		// case, otherwise the plain quit dialog; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getString(R.string.if_rate).equalsIgnoreCase("Y"))
				quitSystem(MyFavoriteActivity.this);
			else
				quitSystem();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;

	}
	public void quitSystem() {
		// OK finishes only this activity; Cancel just closes the dialog.
		new AlertDialog.Builder(this)
		.setTitle(this.getResources().getString(R.string.txt_quit_title))
		.setMessage(this.getResources().getString(R.string.txt_quit_body))
		.setIcon(R.drawable.icon)
		.setPositiveButton(this.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				MyFavoriteActivity.this.finish();
			}
		}).setNegativeButton(this.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

	public void quitSystem(final Context context) {
			context.getPackageManager();
		  final String packagename = context.getPackageName();	
			
			  // Both buttons end the whole process with System.exit(0); the negative rate button
			  // first starts a view intent for this package's store details page.
			  new AlertDialog.Builder(context)
			       .setTitle(context.getString(R.string.txt_quit_title))
			       .setMessage(context.getString(R.string.txt_rate))
			       .setIcon(R.drawable.icon)
			       .setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {			    		 
			        public void onClick(DialogInterface dialog, int whichButton) {
			         System.exit(0);	     
			        }
			       })
			       .setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) { 
			          //start the rate intent
			          Intent rateApp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
			          context.startActivity(rateApp);	        	
			          System.exit(0);	        
			         }
			        })
			       .show();
			}
}
