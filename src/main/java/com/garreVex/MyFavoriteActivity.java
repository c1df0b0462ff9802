/*
 * Shows thirty numbered ringtone buttons and up to three banner ads whose unit ids come from
 * SplashActivity.mAdsList. onCreate builds the ads, wires the "more" button, stores getResources()
 * in mResources, then calls loadIcons, which calls setupButton once per ringtone. Each setupButton
 * call registers a Ringtone in the static mapRingtones and mIds, keyed by the button's view id,
 * and makes the button open MyPlayerActivity with that id as "map_id". The static mPlayer is
 * shared and is stopped on pause and destroy. The back key opens one of two quit dialogs, chosen
 * by the if_rate string.
 */
package com.garreVex;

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
 
	/**
	 * Banner views created in onCreate; each stays null when mAdsList has too few entries, which
	 * is why onDestroy null-checks them.
	 */
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	private Resources mResources;
	public ImageButton imageButton_last = null;
	public Button btn_morering = null;

	/**
	 * getFile builds paths as storage root + RINGTONE_ROOT + app name + one of these type folders
	 * + title + map id + ".mp3".
	 */
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	
	public static final String ALARM_PATH_1_RELA =  "/alarms_set/";

	public static final String RINGTONE_PATH_1_RELA =  "/ringtones_set/";
	public static final String NOTIFICATION_PATH_1_RELA =  "/notifications_set/";

	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	/**
	 * Thirty entries stay below 60 * 0.75 = 45, so the map never rehashes while loadIcons fills
	 * it.
	 */
	public static final int INITIAL_CAPACITY = 60;

	// map for all ringtones
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * Shared across the app; this class only stops it, when it is playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer ();   
	/**
	 * Button ids in registration order; being static, it gains another thirty ids each time
	 * onCreate runs, while mapRingtones just replaces entries with the same key.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();

    /** called when the activity is first created */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ringtone);
		// Index into mAdsList; each block runs only when the list has more than inum entries, so a
		// list of size 2 fills adView and adViewa and leaves adViewc null.
		int inum = 0;
		/* admob setting */
	    if(SplashActivity.mAdsList.size() > inum){
		    String sAds = SplashActivity.mAdsList.get(0);
		    Log.v("SplashActivity", "sAds  = " + sAds );
		    adView = new AdView(this, AdSize.BANNER, sAds );
			// Add the adView to it
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			layout.addView(adView);
			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
	    }
	    inum++;
	    if(SplashActivity.mAdsList.size() > inum){
		    String sAds = SplashActivity.mAdsList.get(1);
		    Log.v("SplashActivity", "sAds  = " + sAds );
		    adViewa = new AdView(this, AdSize.BANNER, sAds );
			// Add the adView to it
			LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
			layouta.addView(adViewa);
			// Initiate a generic request to load it with an ad
			adViewa.loadAd(new AdRequest());
	    }

	    inum++;
	    // Third entry, index 2, goes into the adclayout slot.
	    if(SplashActivity.mAdsList.size() > inum){
		    String sAds = SplashActivity.mAdsList.get(inum);
		    Log.v("SplashActivity", "sAds  = " + sAds );
		    adViewc = new AdView(this, AdSize.BANNER, sAds );
			// Add the adView to it
			LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
			layoutc.addView(adViewc);
			// Initiate a generic request to load it with an ad
			adViewc.loadAd(new AdRequest());
	    }
	    // Opens a store search for the publisher name through an ACTION_VIEW intent.
	    btn_morering = (Button)findViewById (R.id.btn_more);
	    btn_morering.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View view) {
				String myName="example_publisher";
		        Intent installIntent = new Intent(Intent.ACTION_VIEW);
		        installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName ));
		        startActivity(installIntent);				
			}});
	// Must be set before loadIcons, because setupButton reads drawables through mResources.
	mResources = getResources();
        // load the sounds
        loadIcons();       
    }
    
    /**
     * The button id is a FrameLayout in my_ringtone holding sound_button and buttonTitle children;
     * it serves as the map key, the list entry and the button tag.
     */
    private void setupButton(int num,int buttonid,int ringoneid,int iconid){
        Ringtone ringtone = new Ringtone(buttonid,ringoneid,num,iconid);
        // map: button id --> ringtone
        mapRingtones.put(buttonid, ringtone);
        mIds.add(buttonid);
        FrameLayout frameLayout =  (FrameLayout)findViewById(buttonid);
        final ImageButton imageButton =  (ImageButton)frameLayout.findViewById(R.id.sound_button);
        // A missing drawable leaves the layout's default image; any other exception is ignored and
        // setup continues.
        try {
	        Drawable drawable  = mResources.getDrawable(iconid);
	        if(drawable!=null){
	        	imageButton.setImageDrawable(drawable);
	        }
        } catch (NotFoundException e) {
            System.out.println("not found resources");
            e.printStackTrace();
        }catch(Exception ex) {
        }
        
        // The tag carries the map id so the click listener can read it back.
        imageButton.setTag(buttonid);                
        TextView textView = (TextView) frameLayout.findViewById(R.id.buttonTitle);
        textView.setText(String.valueOf(num));
        imageButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View paramView) {
            // Tag is an Integer; toString then parseInt gives the same id, which MyPlayerActivity
            // receives to look up the Ringtone.
            int imapId =   Integer.parseInt(imageButton.getTag().toString());  
            Intent intent = new Intent();
            intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
            intent.putExtra("map_id",  imapId);
            startActivity (intent);
           }
       });
    }
    
    /*
     * Sets up all ringtone buttons with icon, numbered title and click
     * listener.
     */
    protected void loadIcons() {

    	// Post-increment passes the current value, so titles read 1 through 30 in call order.
    	int num = 1;

    	// Each call pairs a button with the raw sound and drawable of the same index.
    	setupButton(num++,R.id.btn_ring1,R.raw.r1,R.drawable.sr1);
    	setupButton(num++,R.id.btn_ring2,R.raw.r2,R.drawable.sr2);
    	setupButton(num++,R.id.btn_ring3,R.raw.r3,R.drawable.sr3);
    	setupButton(num++,R.id.btn_ring4,R.raw.r4,R.drawable.sr4);
    	setupButton(num++,R.id.btn_ring5,R.raw.r5,R.drawable.sr5);
    	setupButton(num++,R.id.btn_ring6,R.raw.r6,R.drawable.sr6);
    	setupButton(num++,R.id.btn_ring7,R.raw.r7,R.drawable.sr7);
    	setupButton(num++,R.id.btn_ring8,R.raw.r8,R.drawable.sr8);
    	setupButton(num++,R.id.btn_ring9,R.raw.r9,R.drawable.sr9);
    	setupButton(num++,R.id.btn_ring10,R.raw.r10,R.drawable.sr10);
    	setupButton(num++,R.id.btn_ring11,R.raw.r11,R.drawable.sr11);
    	setupButton(num++,R.id.btn_ring12,R.raw.r12,R.drawable.sr12);
    	setupButton(num++,R.id.btn_ring13,R.raw.r13,R.drawable.sr13);
    	setupButton(num++,R.id.btn_ring14,R.raw.r14,R.drawable.sr14);
    	setupButton(num++,R.id.btn_ring15,R.raw.r15,R.drawable.sr15);
    	setupButton(num++,R.id.btn_ring16,R.raw.r16,R.drawable.sr16);
    	setupButton(num++,R.id.btn_ring17,R.raw.r17,R.drawable.sr17);
    	setupButton(num++,R.id.btn_ring18,R.raw.r18,R.drawable.sr18);
    	setupButton(num++,R.id.btn_ring19,R.raw.r19,R.drawable.sr19);
    	setupButton(num++,R.id.btn_ring20,R.raw.r20,R.drawable.sr20);
    	setupButton(num++,R.id.btn_ring21,R.raw.r21,R.drawable.sr21);
    	setupButton(num++,R.id.btn_ring22,R.raw.r22,R.drawable.sr22);
    	setupButton(num++,R.id.btn_ring23,R.raw.r23,R.drawable.sr23);
    	setupButton(num++,R.id.btn_ring24,R.raw.r24,R.drawable.sr24);
    	setupButton(num++,R.id.btn_ring25,R.raw.r25,R.drawable.sr25);
    	setupButton(num++,R.id.btn_ring26,R.raw.r26,R.drawable.sr26);
    	setupButton(num++,R.id.btn_ring27,R.raw.r27,R.drawable.sr27);
    	setupButton(num++,R.id.btn_ring28,R.raw.r28,R.drawable.sr28);
    	setupButton(num++,R.id.btn_ring29,R.raw.r29,R.drawable.sr29);
    	setupButton(num++,R.id.btn_ring30,R.raw.r30,R.drawable.sr30);
    }
    @Override  
    protected void onDestroy() { 
        // Ad views are destroyed only if onCreate created them.
        if (adView != null)
            adView.destroy();
        if (adViewa != null)
            adViewa.destroy();
        if (adViewc != null)
            adViewc.destroy();
        super.onDestroy();  
        // Stops the shared player only when it is playing.
        if(mPlayer != null && mPlayer.isPlaying())  
        {  
        	mPlayer.stop();   
        }  
    }  
    
    @Override
    protected void onPause() {
        super.onPause();
    	// Stops playback when the activity leaves the foreground.
    	if(mPlayer != null && mPlayer.isPlaying())  
        {  
    		mPlayer.stop();   
        }  
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Returns the .mp3 location for a registered ringtone, or null when map_id was never
	 * registered. Type is a RingtoneManager constant; any other type adds no type folder. For a
	 * root of /sdcard and app name "Ring", a ringtone titled "My Tone" maps to
	 * /sdcard/SapidRingtone/Ring/ringtones/My_Tone followed by the id and ".mp3".
	 */
	private File getFile(int map_id,int type){
		
		StringBuffer sb = new StringBuffer ();
		File rootfile;
		// Falls back to /data/ when external storage is not mounted.
		if(!OtherUtil.hasStorage()){
			rootfile = new File("/data/");
		}else {
			rootfile =  Environment.getExternalStorageDirectory();
		}
		sb.append(rootfile.getAbsolutePath());
		String appname = getResources().getString(R.string.app_name);
		sb.append(RINGTONE_ROOT + appname);
		
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			sb.append(RINGTONE_PATH_RELA);
			break;
		case RingtoneManager.TYPE_ALARM:
			sb.append(ALARM_PATH_RELA);
			break;			
		case RingtoneManager.TYPE_NOTIFICATION:
			sb.append(NOTIFICATION_PATH_RELA);
			break;
		}
		
       Ringtone ringtone = mapRingtones.get(map_id);
       if(ringtone==null) return null;
       String name = ringtone.getTitle(type);
	   // Spaces become underscores, so "My Tone" is written as "My_Tone".
	   name = name.replace(" ", "_");  
	   sb.append(name).append(map_id).append(".mp3");
	   File file = new File (sb.toString());
	   return file;
	}
	
	/**
	 * Hides the icon and number of a registered button; unknown ids return without touching views.
	 */
	private void adjustButton(int imapid){
         Ringtone  ringtone = mapRingtones.get(imapid);
         if(ringtone==null) return;
		 FrameLayout frameLayout =  (FrameLayout)findViewById(imapid);
		 final ImageButton imageButton =  (ImageButton)frameLayout.findViewById(R.id.sound_button);
		 Drawable drawable  = mResources.getDrawable(ringtone.getIconId());
		 imageButton.setVisibility(View.GONE);
		 TextView textView = (TextView) frameLayout.findViewById(R.id.buttonTitle);
		 textView.setVisibility(View.GONE);
	}
	
	/**
	 * query keywords
	 */
	public String query() {
		return "query";
	}
    /**
     * keywords
     */
    public String keywords(){
    	// Value comes from the keywords string resource.
    	return getString(R.string.keywords);
    }
    
    /**
     * The back key is always consumed here; if_rate equal to "Y" in any case picks the rating
     * dialog, and other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOverWritten = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String func = getString(R.string.if_rate);
            if(func.equalsIgnoreCase("Y")) {
                quitSystem(this);
            }else {
                quitSystem();
            }
            isOverWritten = true;
        }
        if(!isOverWritten) {
            return super.onKeyDown(keyCode, event);
        }else {
            return true;
        }
    }
    
    /**
     * OK finishes this activity; Cancel only dismisses the dialog.
     */
    public void quitSystem() {
        new AlertDialog.Builder(this)
        .setTitle(getResources().getString(R.string.txt_quit_title))
        .setMessage(getResources().getString(R.string.txt_quit_body))
        .setIcon(R.drawable.icon)
        .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        })
        .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .show();
    }    
    
    /**
     * Both buttons end the process with System.exit; the rate button first opens this package's
     * store page.
     */
    public void quitSystem(final Context context) {
        PackageManager pm = context.getPackageManager();
        final String packagename = context.getPackageName();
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
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packagename));
                context.startActivity(intent); 
                System.exit(0);
            }
        })
        .show();
    }    
    

    
}
