/*
 * Shows a grid of thirty ringtone buttons with up to three banner ads, and opens a player screen
 * for the tapped ringtone. onCreate fills the ad slots from the ad unit list held by
 * SplashActivity. loadIcons then calls setupButton for each button, which records a Ringtone in
 * the static mapRingtones keyed by the button's view id and wires its click. The player screen
 * receives that view id as the map_id extra, so the map must be filled before any tap. The static
 * MediaPlayer is stopped on pause and destroy, and the Back key leads to one of two quit dialogs.
 */
package com.tellaTix;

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

public class MyFavoriteActivity extends Activity 
{
	/**
	 * Relative subfolders that getFile appends after RINGTONE_ROOT and the app name.
	 */
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	
	public static final String RINGTONE_PATH_RELA 		= "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	
	
	/**
	 * Top folder placed under the storage root, followed by the app_name string.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	/**
	 * Keyed by button view id, the same value sent as map_id; INITIAL_CAPACITY is a compile-time
	 * constant, so its value 60 is already used here although it is declared below.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(MyFavoriteActivity.INITIAL_CAPACITY); 
	
	public static final	int			INITIAL_CAPACITY       = 60;		
	/**
	 * One player shared by every instance; this activity only stops it, in onPause and onDestroy.
	 */
	public static MediaPlayer 	 mPlayer = 	new MediaPlayer();
	
	public ImageButton imageButton_last = null;
	public Button btn_morering = null;
	/**
	 * Button view ids in setup order, appended on each setupButton call.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	private Resources mResources;
	
	
	private AdView adView; 
	private AdView adViewa; 
	private AdView adViewb; 
	private AdView adViewc; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_ringtone);
		
		// Slot i is filled only when SplashActivity's list has more than i entries, so a list of
		// two fills adlayout and adalayout and leaves adclayout empty.
		int iAds = 0;
		if(com.tellaTix.SplashActivity.mAdsList.size() > iAds)
		{
		String sAds = com.tellaTix.SplashActivity.mAdsList.get(iAds);	
		Log.v("SplashActivity","sAds  = "+sAds);
		
		adView = new AdView(this, AdSize.BANNER, sAds);
		LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
		layout.addView(adView);
		AdRequest request =  new AdRequest(); 
		adView.loadAd(request); 
		}
		
		iAds = 1;
		if(com.tellaTix.SplashActivity.mAdsList.size() > iAds)
		{
		String sAds = com.tellaTix.SplashActivity.mAdsList.get(iAds);	
		Log.v("SplashActivity","sAds  = "+sAds);
		
		adViewa = new AdView(this, AdSize.BANNER, sAds);
		LinearLayout layouta = (LinearLayout)findViewById(R.id.adalayout);
		layouta.addView(adViewa); 
		AdRequest requesta = new AdRequest(); 
		adViewa.loadAd(requesta); 
		}
		iAds = 2;
		if(com.tellaTix.SplashActivity.mAdsList.size() > iAds)
		{
		String sAds = com.tellaTix.SplashActivity.mAdsList.get(iAds);	
		Log.v("SplashActivity","sAds  = "+sAds);
		
		adViewc = new AdView(this, AdSize.BANNER, sAds);
		LinearLayout layoutc = (LinearLayout)findViewById(R.id.adclayout);
		layoutc.addView(adViewc); 
		AdRequest requestc = new AdRequest(); 
		adViewc.loadAd(requestc); 
		}
		
		btn_morering = (Button)findViewById(R.id.btn_more);
		// Opens a market search for the publisher name through ACTION_VIEW.
		btn_morering.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
			  String myName = "sample_publisher";
			  
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
				startActivity(installIntent);
			}
		});
		

		
		// Must be set before loadIcons, because setupButton reads mResources for every icon.
		this.mResources = getResources();
		
		this.loadIcons();
		
	}

	/**
	 * Registers one ringtone under its container's view id, shows its icon and index label, and
	 * makes taps open MyPlayerActivity. put replaces any earlier entry for the same id. The
	 * container is expected to hold views with ids sound_button and buttonTitle.
	 */
	private void setupButton(int index,int buttonId, int ringoneid,int iconId)
	{
		//add to map
		Ringtone rt = new Ringtone(buttonId, ringoneid, index, iconId);
		mapRingtones.put(buttonId, rt);
		mIds.add(buttonId);
		FrameLayout localFrameLayout = (FrameLayout)findViewById(buttonId);
		ImageButton imageButton = (ImageButton)localFrameLayout.findViewById(R.id.sound_button);

		// A missing drawable is logged and the button keeps the image from its layout; any other
		// exception is ignored.
		try{
			Drawable localDrawable = this.mResources.getDrawable(iconId);
			if(localDrawable != null)
				imageButton.setImageDrawable(localDrawable);
		}catch(Resources.NotFoundException e){
			System.out.println("not found resources");
			e.printStackTrace();
		}catch(Exception e){
		}
		// The tag carries the map key so the click handler can recover it.
		imageButton.setTag(buttonId);
		//set text
		TextView tv = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);
		tv.setText(String.valueOf(index));
		
		imageButton.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{				
				// Parses the tag back to the button view id and sends it as map_id, the key into
				// mapRingtones.
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				Intent localIntent = new Intent();
				localIntent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				localIntent.putExtra("map_id", imapId);
			
				startActivity(localIntent);
			}
		});					
	}
	/**
	 * Call i uses button btn_ring i, raw r i and drawable sr i, for i from 1 to 30.
	 */
	protected void loadIcons()
	{
		setupButton(1, R.id.btn_ring1, R.raw.r1,R.drawable.sr1);
		setupButton(2, R.id.btn_ring2, R.raw.r2,R.drawable.sr2);
		setupButton(3, R.id.btn_ring3, R.raw.r3,R.drawable.sr3);
		setupButton(4, R.id.btn_ring4, R.raw.r4,R.drawable.sr4);
		setupButton(5, R.id.btn_ring5, R.raw.r5,R.drawable.sr5);
		setupButton(6, R.id.btn_ring6, R.raw.r6,R.drawable.sr6);
		setupButton(7, R.id.btn_ring7, R.raw.r7,R.drawable.sr7);
		setupButton(8, R.id.btn_ring8, R.raw.r8,R.drawable.sr8);
		setupButton(9, R.id.btn_ring9, R.raw.r9,R.drawable.sr9);
		setupButton(10, R.id.btn_ring10, R.raw.r10,R.drawable.sr10);
		setupButton(11, R.id.btn_ring11, R.raw.r11,R.drawable.sr11);
		setupButton(12, R.id.btn_ring12, R.raw.r12,R.drawable.sr12);
		setupButton(13, R.id.btn_ring13, R.raw.r13,R.drawable.sr13);
		setupButton(14, R.id.btn_ring14, R.raw.r14,R.drawable.sr14);
		setupButton(15, R.id.btn_ring15, R.raw.r15,R.drawable.sr15);
		setupButton(16, R.id.btn_ring16, R.raw.r16,R.drawable.sr16);
		setupButton(17, R.id.btn_ring17, R.raw.r17,R.drawable.sr17);
		setupButton(18, R.id.btn_ring18, R.raw.r18,R.drawable.sr18);
		setupButton(19, R.id.btn_ring19, R.raw.r19,R.drawable.sr19);
		setupButton(20, R.id.btn_ring20, R.raw.r20,R.drawable.sr20);
		
		setupButton(21, R.id.btn_ring21, R.raw.r21,R.drawable.sr21);
		setupButton(22, R.id.btn_ring22, R.raw.r22,R.drawable.sr22);
		setupButton(23, R.id.btn_ring23, R.raw.r23,R.drawable.sr23);
		setupButton(24, R.id.btn_ring24, R.raw.r24,R.drawable.sr24);
		setupButton(25, R.id.btn_ring25, R.raw.r25,R.drawable.sr25);
		setupButton(26, R.id.btn_ring26, R.raw.r26,R.drawable.sr26);
		setupButton(27, R.id.btn_ring27, R.raw.r27,R.drawable.sr27);
		setupButton(28, R.id.btn_ring28, R.raw.r28,R.drawable.sr28);
		setupButton(29, R.id.btn_ring29, R.raw.r29,R.drawable.sr29);
		setupButton(30, R.id.btn_ring30, R.raw.r30,R.drawable.sr30);
	}
	
	@Override
	protected void onDestroy() {
		// Only the ad slots that onCreate filled are destroyed; the others are still null.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		// Stops the shared player if it is still playing when the activity is destroyed.
		if(mPlayer!=null && mPlayer.isPlaying()){
			mPlayer.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the activity leaves the foreground.
		if(mPlayer!=null && mPlayer.isPlaying()){
			mPlayer.stop();
		}
	}		
	
	@Override
	protected void onResume() {
		super.onResume();		
	}

	// key is the map id of the ringtone
	private File getFile(int key,int type)
	{
		// Builds storage root + RINGTONE_ROOT + app name + type folder + title + key + .mp3. Type
		// 1 adds /ringtones/, 2 adds /notifications/, 4 adds /alarms/, and any other type adds no
		// folder. Example: mounted storage, type 1, title "Bell Ring", key 7 gives
		// <root>/SapidRingtone/<app_name>/ringtones/Bell_Ring7.mp3.
		StringBuffer sb = new StringBuffer();
		File rootpath; 
	
		// Falls back to /data/ when external storage is not mounted.
		if(!OtherUtil.hasStorage())
		{
			rootpath = new File("/data/");
		}
		else
		{
			rootpath = Environment.getExternalStorageDirectory();
		}
		sb.append(rootpath.getAbsolutePath());
		String appName = getResources().getString(R.string.app_name);
		sb.append(RINGTONE_ROOT + appName);
		
		switch(type)
		{
		  case 1:
			  sb.append(RINGTONE_PATH_RELA);
		    break;
		  case 4:
			  sb.append(ALARM_PATH_RELA);
			  break;
		  case 2:
			  sb.append(NOTIFICATION_PATH_RELA);
			  break;
		  default:
		    break;
		}
		
		
		Ringtone ringtone = mapRingtones.get(key);
		// An unknown key returns null instead of a path.
		if(ringtone==null){
			return null;
		}
	    // Spaces become underscores; appending the key keeps names distinct when titles match.
	    sb.append(ringtone.getTitle(type).replace(" ", "_"));
	    sb.append(key);
	    sb.append(".mp3");
	     
		return new File(sb.toString());
	}
	
	/**
	 * Hides the icon and label of the container whose view id is mapId; ids absent from
	 * mapRingtones are ignored.
	 */
	private void adjustButton(int mapId)
	{
		Ringtone rt = mapRingtones.get(mapId);
		
		if(rt != null){
			FrameLayout localFrameLayout = (FrameLayout)findViewById(mapId);
			ImageButton imageButton = (ImageButton)localFrameLayout.findViewById(R.id.sound_button);
			Drawable localDrawable = getResources().getDrawable(rt.getIconId());
			imageButton.setVisibility(View.GONE);
			TextView tv = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);
			tv.setVisibility(View.GONE);
		}
	}
	
	public String query() {
		return "query";
	}
	
	public String keywords() {
		return getString(R.string.keywords);
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. The if_rate string, compared with Y ignoring case, picks the
		// rating dialog over the plain quit dialog. Other keys get the default handling.
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			res = true;

			String pubstatus = this.getString(R.string.if_rate);
			if (pubstatus.equalsIgnoreCase("Y")) {
				this.quitSystem(this);
			} else {
				this.quitSystem();
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * Confirms quitting: OK finishes this activity, Cancel only closes the dialog.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(MyFavoriteActivity.this)
				.setTitle(
						MyFavoriteActivity.this.getResources().getString(
								R.string.txt_quit_title))
				.setMessage(
						MyFavoriteActivity.this.getResources().getString(
								R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						MyFavoriteActivity.this.getResources().getString(
								R.string.btn_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								 MyFavoriteActivity.this.finish();
							}
						})
				.setNegativeButton(
						MyFavoriteActivity.this.getResources().getString(
								R.string.btn_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

	}

	/**
	 * Rating variant in which both buttons end the whole process with System.exit(0); the rate
	 * button first opens this package's market details page.
	 */
	public void quitSystem(final Context context) {
		context.getPackageManager();
		// Captured as final so the click listener can build the market URI.
		final String myPackagename = context.getPackageName();
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.txt_quit_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								System.exit(0);
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Uri uri = Uri.parse("market://details?id="
										+ myPackagename);
								Intent goMarket = new Intent(
										Intent.ACTION_VIEW, uri);
								context.startActivity(goMarket);
								System.exit(0);
							}
						}).show();

	}	
	
}
