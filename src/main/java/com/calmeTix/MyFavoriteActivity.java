/*
 * Shows a grid of thirty ringtone buttons with up to three banner ads, and hands a tapped button's
 * view id to MyPlayerActivity as "map_id". onCreate fills the ad slots from
 * SplashActivity.mAdsList and wires the more-apps button. It then calls loadIcons, which runs
 * setupButton once per slot to register a Ringtone in the static mapRingtones and mIds and to set
 * the cell's icon, label and click handler. getFile and adjustButton read that same map, so they
 * find entries only after loadIcons has run. The static MediaPlayer is stopped whenever this
 * screen pauses or is destroyed, and Back opens one of two quit dialogs chosen by a string
 * resource.
 */
package com.calmeTix;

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
	/**
	 * Root folder under the storage directory that getFile builds paths from; the app name and a
	 * type folder follow it.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";	
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";	
	public static final String ALARM_PATH_RELA = "/alarms/";	
	/**
	 * Keyed by each cell's layout view id, not by its 1..30 label; being static, entries outlive
	 * this activity, and a later onCreate replaces them with new Ringtone objects under the same
	 * keys.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(MyFavoriteActivity.INITIAL_CAPACITY);
	/**
	 * One player shared through this static field; onPause and onDestroy stop it if it is playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * View ids in registration order; unlike the map, each onCreate appends all thirty again, so
	 * after two creations it holds sixty entries with each id twice.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();

	public static final int INITIAL_CAPACITY = 60;
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";

	public ImageButton imageButton_last = null;
	private Resources mResources;
	public Button btn_morering = null;
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.my_ringtone);
		
		// Ad slot i is filled only when mAdsList has more than i entries, so an empty list shows
		// no banners and a two-entry list fills adlayout and adalayout only.
		int adsindex0 = 0;
        if (SplashActivity.mAdsList.size() > adsindex0) {
        	String sAds = SplashActivity.mAdsList.get(adsindex0);
        	Log.v("SplashActivity", "sAds  = " + sAds);
        	adView = new AdView(this, AdSize.BANNER, sAds);
    		LinearLayout LinearLayoutAd = (LinearLayout)findViewById(R.id.adlayout);
    		LinearLayoutAd.addView(adView); 
    		AdRequest request = new AdRequest();
    		adView.loadAd(request);	
        }
        int adsindex1 = 1;
        if (SplashActivity.mAdsList.size() > adsindex1) {
        	String sAds = SplashActivity.mAdsList.get(adsindex1);
        	Log.v("SplashActivity", "sAds  = " + sAds);
        	adViewa = new AdView(this, AdSize.BANNER, sAds);
    		LinearLayout LinearLayoutAda = (LinearLayout)findViewById(R.id.adalayout);
    		LinearLayoutAda.addView(adViewa); 
    		AdRequest requesta = new AdRequest();
    		adViewa.loadAd(requesta);	
        }
        int adsindex2 = 2;
        if (SplashActivity.mAdsList.size() > adsindex2) {
        	String sAds = SplashActivity.mAdsList.get(adsindex2);
        	Log.v("SplashActivity", "sAds  = " + sAds);
        	adViewc = new AdView(this, AdSize.BANNER, sAds);
    		LinearLayout LinearLayoutAdc = (LinearLayout)findViewById(R.id.adclayout);
    		LinearLayoutAdc.addView(adViewc); 
    		AdRequest requestc = new AdRequest();
    		adViewc.loadAd(requestc);	
        }
		
		
		
		btn_morering = (Button)findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				String myname = "example_dev";
				// Opens a market search for the publisher name; startActivity throws if no
				// installed app handles this VIEW intent.
				Intent viewIntent1 = new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/search?q=pub:" + myname));
				startActivity(viewIntent1);
			}
		});
						
		// Must be set before loadIcons, since setupButton reads drawables through mResources.
		mResources = getResources();		
		loadIcons();		
	}
					
	/**
	 * imapid is only the label text; btnViewid is the cell's layout id and becomes both the map
	 * key and the button tag, while ringtoneid and drawableid go into the Ringtone.
	 */
	private void setupButton(int imapid, int btnViewid, int ringtoneid, int drawableid){
		Ringtone ring = new Ringtone(btnViewid, ringtoneid, imapid, drawableid);
		mapRingtones.put(btnViewid, ring);
		mIds.add(btnViewid);
		
		FrameLayout frameLayout = (FrameLayout)findViewById(btnViewid);
		final ImageButton imageButton = (ImageButton)frameLayout.findViewById(R.id.sound_button);				
		// A missing drawable is logged and any other failure ignored, so the button keeps the
		// layout's image and setup of the remaining slots continues.
		try{
			Drawable drawableImage = mResources.getDrawable(drawableid);
			if(null != drawableImage)
				imageButton.setImageDrawable(drawableImage);
		}catch(Resources.NotFoundException nfe){
			System.out.println("not found resources");
			nfe.printStackTrace();
		}
		catch(Exception e){
		}		
		
		// The tag carries the view id into the click handler, which parses it back, so it must
		// stay a value whose toString is an integer.
		imageButton.setTag(btnViewid);
		
		TextView textView = (TextView)frameLayout.findViewById(R.id.buttonTitle);					
		textView.setText(String.valueOf(imapid));
						
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int imapId = Integer.parseInt(imageButton.getTag().toString());				
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				// The player receives the view id, which is the mapRingtones key, not the number
				// shown on the button.
				intent.putExtra("map_id", imapId);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Thirty slots labelled 1 to 30, each pairing a cell id with raw audio rN and icon srN.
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
	 * Destroys only the ad views onCreate created; a null one means its slot had no unit id.
	 */
	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		if(null != MyFavoriteActivity.mPlayer && MyFavoriteActivity.mPlayer.isPlaying()){
			MyFavoriteActivity.mPlayer.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(null != MyFavoriteActivity.mPlayer &&  MyFavoriteActivity.mPlayer.isPlaying()){
			MyFavoriteActivity.mPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	/**
	 * Returns null when no Ringtone is registered under imapid, a view id key. Storage is the
	 * external directory when mounted, else /data/. For TYPE_ALARM, a title "Soft Bell" and key 5,
	 * the path ends in /SapidRingtone/ plus the app name, then /alarms/Soft_Bell5.mp3. Any type
	 * outside the three cases adds no folder, so the file name follows the app name directly.
	 */
	private File getFile(int imapid, int ringtoneType){
		StringBuffer sb = new StringBuffer();
		File dir;
		if(false == OtherUtil.hasStorage()){
			dir = new File("/data/");
		}
		else{		
			dir = Environment.getExternalStorageDirectory();
		}
		sb.append(dir.getAbsolutePath());
		String sAppName = getResources().getString(R.string.app_name);
		sb.append(RINGTONE_ROOT + sAppName);	
		switch(ringtoneType){
		case RingtoneManager.TYPE_NOTIFICATION:
			sb.append(NOTIFICATION_PATH_RELA);
			break;			
		case RingtoneManager.TYPE_ALARM:
			sb.append(ALARM_PATH_RELA);
			break;			
		case RingtoneManager.TYPE_RINGTONE:
			sb.append(RINGTONE_PATH_RELA);
			break;		
		}
		Ringtone ring = mapRingtones.get(imapid);
		if(null == ring){
			return null;
		}
		sb.append(ring.getTitle(ringtoneType).replace(" ", "_"));
		sb.append(imapid);
		sb.append(".mp3");
		File mXmlFile = new File(sb.toString());		
		return mXmlFile;
	}
	
	/**
	 * Hides the sound button and title of the cell whose view id is imapid; does nothing when that
	 * id is not in mapRingtones.
	 */
	private void adjustButton(int imapid){
		Ringtone ring = mapRingtones.get(imapid);
		if(null == ring){
			return;
		}
		FrameLayout frameLayout = (FrameLayout)findViewById(imapid);
		ImageButton imageButton = (ImageButton)frameLayout.findViewById(R.id.sound_button);
		Drawable drawableImage = getResources().getDrawable(ring.getIconId());
		imageButton.setVisibility(View.GONE);
		TextView textView = (TextView)frameLayout.findViewById(R.id.buttonTitle);
		textView.setVisibility(View.GONE);
	}

	public String query(){
		return "query";
	}
	
	public String keywords(){
		return getString(R.string.keywords);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is consumed by returning true, so the activity closes only through a dialog;
		// if_rate equal to Y in any letter case picks the rating dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			String showads = getString(R.string.if_rate);
			if(showads.equalsIgnoreCase("Y"))
				quitSystem(this);
			else
				quitSystem();				
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);				
	}
	/**
	 * OK finishes only this activity; Cancel's empty handler just lets the dialog close.
	 */
	public void quitSystem() {		
		new  AlertDialog.Builder( this  )  
		     .setTitle (getResources().getString(R.string.txt_quit_title))
		     .setMessage (getResources().getString(R.string.txt_quit_body)) 
		     .setIcon(R.drawable.icon)
		     .setPositiveButton(getResources().getString(R.string.btn_ok), new  DialogInterface.OnClickListener()  {  
		         public   void  onClick(DialogInterface dialog,  int  whichButton)  {  
		        	 MyFavoriteActivity.this.finish();
		         }  		         
		     })  
		     .setNegativeButton(getResources().getString(R.string.btn_cancel),  new  DialogInterface.OnClickListener(){
		    	 public   void  onClick(DialogInterface dialog,  int  whichButton)  {  
		         } 
		     } ) 
		     .show();  
		}
	
	/**
	 * Both buttons end the whole process with System.exit(0) rather than finishing the activity;
	 * the rate button first opens the store page for this package, built from getPackageName.
	 */
	public void quitSystem(final Context context) {
		context.getPackageManager();		
		final String packagename = context.getPackageName();
		
		new  AlertDialog.Builder( context ) 
	     .setTitle(context.getString(R.string.txt_quit_title))
	     .setMessage(context.getString(R.string.txt_rate)) 
	     .setIcon(R.drawable.icon)
	     .setPositiveButton(context.getString(R.string.btn_rate_quit), new  DialogInterface.OnClickListener()  {  
	         public   void  onClick(DialogInterface dialog,  int  whichButton)  {  
	        	System.exit(0);
	         }  
	     })  
	     .setNegativeButton(context.getString(R.string.btn_rate),  new  DialogInterface.OnClickListener(){
	    	 public   void  onClick(DialogInterface dialog,  int  whichButton)  {  
	    		 Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="+packagename)); 
							context.startActivity(intent);	
						 System.exit(0);	    		
	         } 
	     } ) 
	     .show();  
	}
}
