/*
 * Builds a screen of 30 sound buttons, up to three ad banners and a button for a publisher search.
 * Each button is registered in the static mapRingtones under its layout id, and tapping it starts
 * MyPlayerActivity with that id as the "map_id" extra. The static map, the id list and the shared
 * MediaPlayer stay alive across activity instances; this activity only stops the player, on pause
 * and on destroy. getFile turns a registered id and a RingtoneManager type into a path for an .mp3
 * file. The back key is intercepted and shows one of two quit dialogs, chosen by the if_rate
 * string resource.
 */
package com.SyvaRio;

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
	 * Path pieces that getFile joins: this root, then the app name, then a type folder such as
	 * RINGTONE_PATH_RELA.
	 */
	public final static String RINGTONE_ROOT = "/SapidRingtone/";
	public final static String RINGTONE_PATH_RELA = "/ringtones/";
	public final static String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public final static String NOTIFICATION_PATH_RELA = "/notifications/";
	public final static String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public final static String ALARM_PATH_RELA = "/alarms/";
	public final static String ALARM_PATH_1_RELA = "/alarms_set/";
	public static final int INITIAL_CAPACITY = 60;
	/**
	 * Maps a button's layout id to its Ringtone. setupButton fills it, and getFile and
	 * adjustButton read it; a second put with the same id replaces the earlier entry.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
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
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.my_ringtone);
		//ad banner
		int mtestindex = 0;
		// Slot 0 of SplashActivity.mAdsList feeds adlayout. A banner is built only if the list
		// reaches that slot, so a two-entry list fills adlayout and adalayout and leaves adclayout
		// empty.
		if (SplashActivity.mAdsList.size() > mtestindex) {
			String sAds = SplashActivity.mAdsList.get(mtestindex);		
			Log.v("SplashActivity", "sAds  = " + sAds);
			
			
			// Create the adView
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout lmad = (LinearLayout)this.findViewById(R.id.adlayout);
			lmad.addView(adView);
			
			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
		}
		// Slot 1 feeds adalayout through adViewa.
		mtestindex = 1;
		if (SplashActivity.mAdsList.size() > mtestindex) {
			String sAds = SplashActivity.mAdsList.get(mtestindex);		
			Log.v("SplashActivity", "sAds  = " + sAds);
			
			
			// Create the adView
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout lmada = (LinearLayout)this.findViewById(R.id.adalayout);
			lmada.addView(adViewa);
			
			// Initiate a generic request to load it with an ad
			adViewa.loadAd(new AdRequest());
		}
		// Slot 2 feeds adclayout, but the view is stored in adViewc, which is the field onDestroy
		// releases.
		mtestindex = 2;
		if (SplashActivity.mAdsList.size() > mtestindex) {
			String sAds = SplashActivity.mAdsList.get(mtestindex);		
			Log.v("SplashActivity", "sAds  = " + sAds);
			
			
			// Create the adView
			adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout lmadc = (LinearLayout)this.findViewById(R.id.adclayout);
			lmadc.addView(adViewc);
			
			// Initiate a generic request to load it with an ad
			adViewc.loadAd(new AdRequest());
		}
		
		btn_morering = (Button) findViewById(R.id.btn_more);
		// Opens a market search for the publisher name through ACTION_VIEW.
		btn_morering.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {				 
				String mMyname = "example_publisher";
				Intent intent  = new Intent(Intent.ACTION_VIEW);
				StringBuffer mstrm = new StringBuffer();
				mstrm.append("http://market.android.com/search?q=pub:");
				mstrm.append(mMyname); 
				intent.setData(Uri.parse(mstrm.toString()));
				startActivity(intent);
			}
		});
		
		// mResources must be set before loadIcons, because setupButton reads it for every icon.
		mResources = getResources();
		loadIcons();
	}
	
	/**
	 * Registers one sound. id is both the FrameLayout id and the map key, raw is the sound
	 * resource, icon_raw is the image, and index is shown as the title text. mIds is static, so it
	 * gains another copy of each id whenever the activity is created again.
	 */
	private void setupButton(int index, int id, int raw, int icon_raw) {
		Ringtone rt = new Ringtone(id, raw, index, icon_raw);
		mapRingtones.put(id, rt);
		mIds.add(id);
		FrameLayout layout = (FrameLayout) findViewById(id);
		ImageButton button = (ImageButton) layout.findViewById(R.id.sound_button);
		
		// If the drawable is missing, the error is logged and the button keeps its layout image.
		// Any other exception is ignored.
		try {
			Drawable pressed = mResources.getDrawable(icon_raw);
			if (pressed != null) {
				button.setImageDrawable(pressed);	
			}		
		} catch (Resources.NotFoundException e) { 
			System.out.println("not found resources");
			e.printStackTrace();
		} catch (Exception e)
	        {
		}
		
		// The tag carries the layout id, and the click handler below parses it back into the map
		// key.
		button.setTag(id);
		TextView tv = (TextView) layout.findViewById(R.id.buttonTitle);
		tv.setText("" + index);
		button.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				int mapId = Integer.parseInt(button.getTag().toString());
				Intent intent = new Intent();
	            intent.setClass(MyFavoriteActivity.this,MyPlayerActivity.class);
	            // The player activity receives only the layout id as "map_id", not the Ringtone
	            // itself.
	            intent.putExtra("map_id",mapId);
	            startActivity(intent);
				
			}
		});
	}	

	protected void loadIcons() {
		// Each btn_ringN must exist in my_ringtone. Otherwise findViewById returns null and
		// setupButton throws a NullPointerException on layout.findViewById.
		setupButton(1,  R.id.btn_ring1,    R.raw.r1,   R.drawable.sr1);
		setupButton(2,  R.id.btn_ring2,    R.raw.r2,   R.drawable.sr2);
		setupButton(3,  R.id.btn_ring3,    R.raw.r3,   R.drawable.sr3);
		setupButton(4,  R.id.btn_ring4,    R.raw.r4,   R.drawable.sr4);
		setupButton(5,  R.id.btn_ring5,    R.raw.r5,   R.drawable.sr5);
		setupButton(6,  R.id.btn_ring6,    R.raw.r6,   R.drawable.sr6);
		setupButton(7,  R.id.btn_ring7,    R.raw.r7,   R.drawable.sr7);
		setupButton(8,  R.id.btn_ring8,    R.raw.r8,   R.drawable.sr8);
		setupButton(9,  R.id.btn_ring9,    R.raw.r9,   R.drawable.sr9);
		setupButton(10, R.id.btn_ring10,    R.raw.r10,   R.drawable.sr10);
		setupButton(11,  R.id.btn_ring11,   R.raw.r11,  R.drawable.sr11);
		setupButton(12,  R.id.btn_ring12,   R.raw.r12,  R.drawable.sr12);
		setupButton(13,  R.id.btn_ring13,   R.raw.r13,  R.drawable.sr13);
		setupButton(14,  R.id.btn_ring14,   R.raw.r14,  R.drawable.sr14);
		setupButton(15,  R.id.btn_ring15,   R.raw.r15,  R.drawable.sr15);
		setupButton(16,  R.id.btn_ring16,   R.raw.r16,  R.drawable.sr16);
		setupButton(17,  R.id.btn_ring17,   R.raw.r17,  R.drawable.sr17);
		setupButton(18,  R.id.btn_ring18,   R.raw.r18,  R.drawable.sr18);
		setupButton(19,  R.id.btn_ring19,   R.raw.r19,  R.drawable.sr19);
		setupButton(20,  R.id.btn_ring20,   R.raw.r20,  R.drawable.sr20);		
		setupButton(21,  R.id.btn_ring21,   R.raw.r21,  R.drawable.sr21);
		setupButton(22,  R.id.btn_ring22,   R.raw.r22,  R.drawable.sr22);
		setupButton(23,  R.id.btn_ring23,   R.raw.r23,  R.drawable.sr23);
		setupButton(24,  R.id.btn_ring24,   R.raw.r24,  R.drawable.sr24);
		setupButton(25,  R.id.btn_ring25,   R.raw.r25,  R.drawable.sr25);
		setupButton(26,  R.id.btn_ring26,   R.raw.r26,  R.drawable.sr26);
		setupButton(27,  R.id.btn_ring27,   R.raw.r27,  R.drawable.sr27);
		setupButton(28,  R.id.btn_ring28,   R.raw.r28,  R.drawable.sr28);
		setupButton(29,  R.id.btn_ring29,   R.raw.r29,  R.drawable.sr29);
		setupButton(30, R.id.btn_ring30,    R.raw.r30,   R.drawable.sr30);
	}
	
	
	/**
	 * One static player shared by every instance, created when the class loads and never released
	 * here.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	
	@Override
	protected void onDestroy() {
		// The banners are destroyed before super.onDestroy, and only those that onCreate actually
		// built.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		// stop() is called only while the player is playing, so an idle player is left untouched.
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
	 * Builds the file path from the storage root, the app name, the type folder and the file name.
	 * With storage mounted, type TYPE_RINGTONE and title "My Song" for id 7, the result is
	 * <external>/SapidRingtone/<app_name>/ringtones/My_Song7.mp3.
	 */
	private File getFile(int id, int type) {
		StringBuffer sb = new StringBuffer();

		File path = null;
		// Without mounted external storage, the path falls back to /data/.
		if (!OtherUtil.hasStorage()) {
			path = new File("/data/");
		}
		else {
			path = Environment.getExternalStorageDirectory();
		}
		
		sb.append(path.getAbsolutePath());
		String name = getResources().getString(R.string.app_name);
		sb.append(RINGTONE_ROOT + name);
		// Any other type adds no folder, so the file name follows the app name directly.
		switch(type){				
			case RingtoneManager.TYPE_RINGTONE:
				sb.append(RINGTONE_PATH_RELA);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				sb.append(NOTIFICATION_PATH_RELA);
				break;
			case RingtoneManager.TYPE_ALARM:
				sb.append(ALARM_PATH_RELA);
				break;
		}
		Ringtone rt = (Ringtone) mapRingtones.get(id);
		// Ids that setupButton never registered give null instead of a path.
		if (rt == null)
		{
			return null;
		}

		sb.append(rt.getTitle(type).replace(" ", "_"));
		sb.append(id);
		sb.append(".mp3");

		File ringtone = new File(sb.toString());
		return ringtone;
	}


		
	/**
	 * For a registered id, hides both the icon button and the title of that cell. An unknown id
	 * changes nothing.
	 */
	private void adjustButton(int maceId){
		Ringtone rt = (Ringtone) mapRingtones.get(maceId);
		if (rt != null) {
			FrameLayout layout = (FrameLayout) findViewById(maceId);
			ImageButton button = (ImageButton) layout.findViewById(R.id.sound_button);
			Drawable pressed = getResources().getDrawable(rt.getIconId());
			button.setVisibility(View.GONE);
			TextView tv = (TextView) layout.findViewById(R.id.buttonTitle);
			tv.setVisibility(View.GONE);
		}
	}	
	
	public String query() {
		return "query";
	}
	public String keywords() {
		// Read from string resources, so the value can vary by locale.
		return getString(R.string.keywords);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Catches the back key. An if_rate value of "Y", in any case, selects the rating dialog,
		// and anything else selects the plain quit prompt.
		if(event.KEYCODE_BACK == keyCode){		
		//Quit the application
		String if_rate = getString(R.string.if_rate);
			if (if_rate.equalsIgnoreCase("Y")) {				
				quitSystem(this);
			}
			else {				
				quitSystem();
			}
			// Returning true stops the default back handling, so the activity closes only through
			// a dialog choice.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Plain quit prompt. OK finishes this activity and Cancel only dismisses the dialog.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.txt_quit_title))
		.setMessage(getResources().getString(R.string.txt_quit_body))
		.setIcon(R.drawable.icon)
		.setPositiveButton(getResources().getString(R.string.btn_ok), 
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton){
				finish();
			}
		})
		.setNegativeButton(getResources().getString(R.string.btn_cancel),
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton){
		}}).show();
	}


	/**
	 * Rating prompt. The positive button ends the whole process with System.exit(0). The negative
	 * button first opens the store details page for this package and then exits too.
	 */
	public void quitSystem(final Context context) {
		final PackageManager pm = context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.txt_quit_title))
		.setMessage(context.getString(R.string.txt_rate))
		.setIcon(R.drawable.icon)
		.setPositiveButton(context.getString(R.string.btn_rate_quit), 
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int whichButton){
			System.exit(0);
			}
		})
		.setNegativeButton(context.getString(R.string.btn_rate),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton){				
					Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+ packagename));
					context.startActivity(localIntent);
					System.exit(0);
			}
		}).show();
	}
}
