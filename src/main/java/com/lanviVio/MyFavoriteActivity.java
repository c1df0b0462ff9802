/*
 * Builds a screen of thirty sound buttons, each tied to a raw audio resource and a drawable, plus
 * up to three ad banners whose unit ids come from SplashActivity.mAdsList. setupButton records
 * each button's Ringtone in the static mapRingtones and mIds, keyed by the button's layout id. A
 * tap then passes that id as "map_id" to MyPlayerActivity. The static mPlayer is stopped whenever
 * this screen pauses or is destroyed. getFile maps a button id and a RingtoneManager type to an
 * .mp3 path.
 */
package com.lanviVio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
	public ImageButton imageButton_last = null;
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;

	public Button btn_morering = null;

	/**
	 * Static, so entries outlive this activity; keys are button layout ids (autoboxed Integer) and
	 * values are Ringtone objects, and re-creating the activity overwrites the same keys.
	 */
	public static Map mapRingtones = new HashMap(60);
	public static final int INITIAL_CAPACITY = 60;
	/**
	 * One player shared by every instance of the class; this class only stops it, so its state
	 * carries over between screens.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	
	/**
	 * Appended to on each loadIcons call, so every re-creation of the activity adds thirty more
	 * ids, repeats included.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	
    /**
     * getFile joins root, this constant, the app name, a type folder, the ringtone title and the
     * id into one path.
     */
    public static final String RINGTONE_ROOT = "/SapidRingtone/";

    public static final String RINGTONE_PATH_RELA    = "/ringtones/";
    public static final String NOTIFICATION_PATH_RELA    = "/notifications/";
    public static final String ALARM_PATH_RELA    = "/alarms/";
    
    public static final String RINGTONE_PATH_1_RELA    = "/ringtones_set/";
    public static final String NOTIFICATION_PATH_1_RELA    = "/notifications_set/";
    public static final String ALARM_PATH_1_RELA    = "/alarms_set/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		// Index ii picks entries 0, 1 and 2 of mAdsList for adlayout, adalayout and adclayout in
		// turn; with a list of size 2 only the first two banners are shown.
		int ii = 0;
		if (SplashActivity.mAdsList.size() > ii) {
			String sAds = SplashActivity.mAdsList.get(ii);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		ii = 1;
		if (SplashActivity.mAdsList.size() > ii) {
			String sAds = SplashActivity.mAdsList.get(ii);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
			layouta.addView(adViewa);
			adViewa.loadAd(new AdRequest());
		}

		ii = 2;
		if (SplashActivity.mAdsList.size() > ii) {
			String sAds = SplashActivity.mAdsList.get(ii);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
			layoutc.addView(adViewc);
			adViewc.loadAd(new AdRequest());
		}

		btn_morering = (Button) findViewById(R.id.btn_more);
		// Opens a VIEW intent on a store search for the publisher's apps; startActivity throws
		// ActivityNotFoundException if no installed app handles it.
		btn_morering.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				String myName = "example_publisher";
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"
						+ myName));
				MyFavoriteActivity.this.startActivity(localIntent);
			}

		});

		// Must be set before loadIcons, because setupButton reads every drawable through
		// mResources.
		mResources = getResources();
		loadIcons();
		
	}
	
	/**
	 * buttonid serves both as the id of a FrameLayout in the layout and as the map key;
	 * findViewById returns null for an id missing from my_ringtone, and the next line then throws
	 * NullPointerException.
	 */
	private void setupButton(int title,int buttonid,int ringID,int imgID){
		Ringtone rt = new Ringtone(buttonid,ringID,title,imgID);		
    	mapRingtones.put(buttonid, rt);
    	mIds.add(buttonid);
		FrameLayout frame = (FrameLayout)findViewById(buttonid);
		final ImageButton imageButton = (ImageButton)frame.findViewById(R.id.sound_button) ;
		// A missing drawable is logged and the button keeps whatever image the layout gave it; any
		// other exception is swallowed silently.
		try{
			Drawable d = mResources.getDrawable(imgID);
			if(d != null)
				imageButton.setImageDrawable(d);
		}catch (NotFoundException e) {
			System.out.println("not found resources");
			e.printStackTrace();
		}catch (Exception e) {
		}	
		
		// The tag carries the id into the click handler, which reads it back through toString and
		// parseInt, so the tag must stay a plain Integer.
		imageButton.setTag(buttonid);
		TextView textView = (TextView) frame.findViewById(R.id.buttonTitle) ;
		// The number, not a string resource, is shown: title 7 displays "7".
		textView.setText(String.valueOf(title));
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int imapId = Integer.parseInt( imageButton.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				intent.putExtra("map_id", imapId);
				startActivity(intent);		
			}
		});
	}
	
	protected void loadIcons() {
		// Call order fixes mIds order, so index 0 holds btn_ring1 and index 29 holds btn_ring30.
		setupButton(1,R.id.btn_ring1,R.raw.r1,R.drawable.sr1);
		setupButton(2,R.id.btn_ring2,R.raw.r2,R.drawable.sr2);
		setupButton(3,R.id.btn_ring3,R.raw.r3,R.drawable.sr3);
		setupButton(4,R.id.btn_ring4,R.raw.r4,R.drawable.sr4);
		setupButton(5,R.id.btn_ring5,R.raw.r5,R.drawable.sr5);
		setupButton(6,R.id.btn_ring6,R.raw.r6,R.drawable.sr6);
		setupButton(7,R.id.btn_ring7,R.raw.r7,R.drawable.sr7);
		setupButton(8,R.id.btn_ring8,R.raw.r8,R.drawable.sr8);
		setupButton(9,R.id.btn_ring9,R.raw.r9,R.drawable.sr9);
		setupButton(10,R.id.btn_ring10,R.raw.r10,R.drawable.sr10);
		setupButton(11,R.id.btn_ring11,R.raw.r11,R.drawable.sr11);
		setupButton(12,R.id.btn_ring12,R.raw.r12,R.drawable.sr12);
		setupButton(13,R.id.btn_ring13,R.raw.r13,R.drawable.sr13);
		setupButton(14,R.id.btn_ring14,R.raw.r14,R.drawable.sr14);
		setupButton(15,R.id.btn_ring15,R.raw.r15,R.drawable.sr15);
		setupButton(16,R.id.btn_ring16,R.raw.r16,R.drawable.sr16);
		setupButton(17,R.id.btn_ring17,R.raw.r17,R.drawable.sr17);
		setupButton(18,R.id.btn_ring18,R.raw.r18,R.drawable.sr18);
		setupButton(19,R.id.btn_ring19,R.raw.r19,R.drawable.sr19);
		setupButton(20,R.id.btn_ring20,R.raw.r20,R.drawable.sr20);
		setupButton(21,R.id.btn_ring21,R.raw.r21,R.drawable.sr21);
		setupButton(22,R.id.btn_ring22,R.raw.r22,R.drawable.sr22);
		setupButton(23,R.id.btn_ring23,R.raw.r23,R.drawable.sr23);
		setupButton(24,R.id.btn_ring24,R.raw.r24,R.drawable.sr24);
		setupButton(25,R.id.btn_ring25,R.raw.r25,R.drawable.sr25);
		setupButton(26,R.id.btn_ring26,R.raw.r26,R.drawable.sr26);
		setupButton(27,R.id.btn_ring27,R.raw.r27,R.drawable.sr27);
		setupButton(28,R.id.btn_ring28,R.raw.r28,R.drawable.sr28);
		setupButton(29,R.id.btn_ring29,R.raw.r29,R.drawable.sr29);
		setupButton(30,R.id.btn_ring30,R.raw.r30,R.drawable.sr30);
	}

	protected void onDestroy() {
		// Null checks cover banner slots skipped when mAdsList had fewer entries.
		if (adView != null) {
			adView.destroy();
		}
		if (adViewa != null) {
			adViewa.destroy();
		}
		if (adViewc != null) {
			adViewc.destroy();
		}
		super.onDestroy();
		// Stops playback only when the player is still playing. The shared player is not
		// reset here.
		if (mPlayer != null && mPlayer.isPlaying()){
			mPlayer.stop();   
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops sound once this screen is covered, for example by MyPlayerActivity; after stop a
		// MediaPlayer must be prepared again before it can start.
		if (mPlayer != null && mPlayer.isPlaying()){
			mPlayer.stop();   
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
    /**
     * Only builds the File object; nothing is created or checked on disk. Returns null when imapId
     * has no Ringtone in mapRingtones.
     */
    private File getFile(int imapId,int ringtoneType){
    	StringBuffer path = new StringBuffer();
		File rootDir = null;
		final boolean hasStorage = OtherUtil.hasStorage();
		if (!hasStorage) {
			// Without mounted external storage the path is rooted at /data/ instead.
			rootDir = new File("/data/");
		} else {
			rootDir = Environment.getExternalStorageDirectory();// /sdcard
		}
		path.append(rootDir.getAbsolutePath());
		String title = this.getResources().getString(R.string.app_name);
		// The app name is appended with no trailing slash, so each type folder constant supplies
		// the separator.
		path.append(RINGTONE_ROOT+title);
		// Any type other than these three adds no folder, so the title follows the app name
		// directly, as in ".../SapidRingtone/AppNameSong12.mp3".
		if(ringtoneType == RingtoneManager.TYPE_RINGTONE){
			path.append(RINGTONE_PATH_RELA);
		}else if(ringtoneType == RingtoneManager.TYPE_NOTIFICATION){
			path.append(NOTIFICATION_PATH_RELA);
		}else if(ringtoneType == RingtoneManager.TYPE_ALARM){
			path.append(ALARM_PATH_RELA);
		}
		Ringtone rt = (Ringtone)(mapRingtones.get(imapId));
		if(rt==null){
			return null;
		}
		// Spaces become underscores and the id follows with no separator: title "My Song" and id
		// 2131 give "My_Song2131.mp3".
		path.append(rt.getTitle(ringtoneType).replace(" ", "_"));
		path.append(imapId).append(".mp3");
		File file = null;
		file = new File(path.toString());
		return file;
    }
	
	private void adjustButton(int imapid){
		// Ids never registered by setupButton return early, so only known buttons have their icon
		// and title hidden.
		Ringtone rt = (Ringtone)(mapRingtones.get(imapid));
		if(rt==null){
			return;
		}
		FrameLayout frame = (FrameLayout)findViewById(imapid);
		final ImageButton imageButton = (ImageButton)frame.findViewById(R.id.sound_button) ;
		Drawable d = getResources().getDrawable(rt.getIconId());
		imageButton.setVisibility(View.GONE);
		TextView textView = (TextView) frame.findViewById(R.id.buttonTitle) ;
		textView.setVisibility(View.GONE);
		
	}
	


	public String query() {
		String str = "query";
		return str;
	}
	
	public String keywords()
	{
		String keywords = getString(R.string.keywords);
		return keywords;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is always consumed and returns true, so the activity closes only through a dialog
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			String ifRate = getString(R.string.if_rate);
			// Compared case-insensitively, so "y" also picks the rating dialog.
			if (ifRate.equalsIgnoreCase("Y")) {
				
				quitSystem((Context) this);

			}else{
				
				quitSystem();
			}
			
			return true;

		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * OK finishes only this activity; Cancel has an empty handler, so the dialog just closes and
	 * the screen stays.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.txt_quit_title))
		.setMessage(getResources().getString(R.string.txt_quit_body))
		.setIcon(R.drawable.icon)
		.setPositiveButton(getResources().getString(R.string.btn_ok), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyFavoriteActivity.this.finish();				
			}
		})
		.setNegativeButton(getResources().getString(R.string.btn_cancel), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		
		.show();
	}

	/**
	 * Both buttons end with System.exit(0), which kills the whole process instead of finishing the
	 * activity through its lifecycle.
	 */
	public void quitSystem(final Context context) {
		PackageManager pm = context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.txt_quit_title))
		.setMessage(context.getString(R.string.txt_rate))
		.setIcon(R.drawable.icon)
		.setPositiveButton(context.getString(R.string.btn_rate_quit), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		})
		.setNegativeButton(context.getString(R.string.btn_rate), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The store page URI is built from this app's package name; startActivity returns
				// before the store opens, and the exit on the next line follows at once.
				Intent localIntent1= new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename)); 
				context.startActivity(localIntent1);
				System.exit(0);
				
				
			}
		})
		
		.show();
	}

}
