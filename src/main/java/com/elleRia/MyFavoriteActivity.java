/*
 * Builds a screen of thirty numbered ringtone buttons and up to three banner ads, and opens a
 * player screen for whichever button is tapped. onCreate reads ad unit ids from
 * SplashActivity.mAdsList, wires the "more" button, stores the resources handle, then calls
 * loadIcons, which runs setupButton once per ringtone. setupButton records each Ringtone in the
 * static mapRingtones and mIds, keyed by the button's layout id, and that id is passed to
 * MyPlayerActivity as "map_id". The static mPlayer is stopped on pause and destroy, and the back
 * key is replaced by one of two quit dialogs chosen by a string resource.
 */
package com.elleRia;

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
	 * With the default load factor of 0.75, a capacity of 60 (rounded up to 64) holds 48 entries
	 * before resizing, so the thirty ringtones fit without rehashing.
	 */
	public static final int INITIAL_CAPACITY = 60;
	/**
	 * Path segments that getFile joins after the storage root and app name; each begins and ends
	 * with a slash so they can be concatenated with no extra separator.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	/**
	 * Static, so entries outlive this activity; keys are button layout ids such as R.id.btn_ring1.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	public static MediaPlayer mPlayer=new MediaPlayer();
	/**
	 * Each setupButton call appends here, so re-creating the activity adds the ids again, while
	 * mapRingtones simply replaces its entry for the same key.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	
	public   ImageButton  imageButton_last=null;
	private AdView adView;
	private AdView adView1;
	private AdView adView2;
	private AdView adView3;
	
	
	
	
	public   Button btn_morering=null;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.my_ringtone);
	        int idx = 0;
	         
	        
	        // Ad slots are filled by list position: index 0 goes to adlayout, 1 to adalayout, 2 to
	        // adclayout; with a list of size 2, only the first two slots get an ad.
	        if(SplashActivity.mAdsList.size()>idx) {
	        	String sAds = SplashActivity.mAdsList.get(idx);
	        	Log.v("SplashActivity", "sAds  = " + sAds);
	        	
	        	adView = new AdView(this,AdSize.BANNER,sAds);
	    		LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
	    		layout.addView(adView);
	    		adView.loadAd(new AdRequest());
	        }
	        
	        idx = 1;
	        if(SplashActivity.mAdsList.size()>idx) {
	        	String sAds = SplashActivity.mAdsList.get(idx);
	        	Log.v("SplashActivity", "sAds  = " + sAds);	        	
	        	adView1 = new AdView(this,AdSize.BANNER,sAds);
	    		LinearLayout layout1 = (LinearLayout)findViewById(R.id.adalayout);
	    		layout1.addView(adView1);
	    		adView1.loadAd(new AdRequest());
	        }
	        
	        idx = 2;
	        if(SplashActivity.mAdsList.size()>idx) {
	        	String sAds = SplashActivity.mAdsList.get(idx);
	        	Log.v("SplashActivity", "sAds  = " + sAds);	        	
	        	adView3 = new AdView(this,AdSize.BANNER,sAds);
	    		LinearLayout layout1 = (LinearLayout)findViewById(R.id.adclayout);
	    		layout1.addView(adView3);
	    		adView3.loadAd(new AdRequest());
	        }
	        
	        btn_morering = (Button)findViewById(R.id.btn_more);
	        btn_morering.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 // Opens a market search for apps by this publisher name through a generic
					 // VIEW intent.
					 String myName = "example_publisher";
					Intent localIntent = new Intent("android.intent.action.VIEW");
					localIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
					startActivity(localIntent);
				}
			});;
	        
	       
	        // Must be assigned before loadIcons, because setupButton reads mResources to fetch
	        // each icon.
	        mResources = getResources();
	       
	        loadIcons();
	        
	     }
	    
	 

	    /**
	     * buttonTitle is the display number, id is the frame's layout id and map key, resourceId
	     * is the raw sound, iconId is the drawable.
	     */
	    private void setupButton(int buttonTitle, int id, int resourceId, int iconId) {
	        Ringtone r = new Ringtone(id, resourceId, buttonTitle,iconId);
	        mapRingtones.put(id, r);
	        mIds.add(id);

	        // Each ring id names a FrameLayout holding the same child ids, so sound_button and
	        // buttonTitle are looked up within this frame rather than across the whole activity.
	        FrameLayout l = (FrameLayout) findViewById(id);
	        
	        ImageButton b = (ImageButton) l.findViewById(R.id.sound_button);
	        // A missing drawable only leaves the button without an image; the title and click
	        // handler are still set up below.
	        try {
	            final Drawable icon = mResources.getDrawable(iconId);
	            if (icon != null) {
	                b.setImageDrawable(icon);
	            }
	        } catch (Resources.NotFoundException e) {
	            System.out.println("not found resources");
	            e.printStackTrace();
	        } catch (Exception ex) {
	        }

	        b.setTag(id);

	        TextView tv=(TextView)l.findViewById(R.id.buttonTitle);
	        // String.valueOf is needed, since setText(int) would treat the number as a string
	        // resource id.
	        tv.setText(String.valueOf(buttonTitle));

	        // open the player for the ringtone stored under this button's id
	        b.setOnClickListener(new View.OnClickListener(){
	       public void onClick(View oView){
	    	   // The tag was stored as the Integer id, so parsing its text gives back the same key
	    	   // used in mapRingtones.
	    	   final int imapId = Integer.parseInt(b.getTag().toString());
	    	   
	    	   Intent local = new Intent();  
	      	   local.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);  
	      	   local.putExtra("map_id", imapId);  
	      	   startActivity(local);
	       }
	});
	    
	        
	    }
	    

      

	    /**
	     * Pairs each button number with its layout id, raw sound and icon; adding a ringtone needs
	     * a matching R.id.btn_ringN frame in my_ringtone.
	     */
	    protected void loadIcons() {
	        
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
		protected void onDestroy()
		{
			// Ads are released before super.onDestroy; adView, adView1 and adView3 are null when
			// fewer ad ids were available.
			if (adView != null)
				adView.destroy();
			if (adView1 != null)
				adView1.destroy();
			if (adView3 != null)
				adView3.destroy();
			super.onDestroy();
			// mPlayer is static and outlives this activity, so playback is stopped here and on
			// pause to keep sound from continuing once the screen leaves the foreground.
			if (null != mPlayer && mPlayer.isPlaying())  {
				mPlayer.stop(); 
        	} 
		}

		@Override
		protected void onPause()
		{
			super.onPause();
			if (null != mPlayer && mPlayer.isPlaying())  {
				mPlayer.stop(); 
        	} 

		}

		@Override
		protected void onResume()
		{
			super.onResume();
		}
	    
	   
 
	    
		/*Return a file with sd path info.*/
		private File getFile(int iButton, int iType) {
	        StringBuffer sbRingtone = new StringBuffer();
	        File root;
	        // Without mounted external storage, the root falls back to "/data/".
	        if (!OtherUtil.hasStorage()) {
	        	 root = new File("/data/");
	        }
	        else{
	        	root = Environment.getExternalStorageDirectory();
	        }
	        sbRingtone.append(root.getAbsolutePath());
            String appname = getResources().getString(R.string.app_name);
            sbRingtone.append(RINGTONE_ROOT + appname);
            switch (iType) {
            case 1: // ringtone
            	sbRingtone.append(RINGTONE_PATH_RELA);
            	break;

            case 2: // notification
            	sbRingtone.append(NOTIFICATION_PATH_RELA);
            	break;

            case 4: // alarm
            	sbRingtone.append(ALARM_PATH_RELA);
            	break;
            }

	        Ringtone r = mapRingtones.get(iButton);
	        // Returns null when no ringtone is registered for iButton, so callers must check
	        // before using the file.
	        if (r == null) {
	            return null;
	        } else {
	            sbRingtone.append(r.getTitle(iType).replace(" ", "_"));
	        }
	        sbRingtone.append(iButton);
	        sbRingtone.append(".mp3");

	        return new File(sbRingtone.toString());
	    }
	    
		 /**
		  * Hides the image button and title inside the frame for imapid; ids without a registered
		  * ringtone are ignored.
		  */
		 private void adjustButton(int imapid) {
		        Ringtone r = mapRingtones.get(imapid);
		        if (r != null) {
		            FrameLayout l = (FrameLayout) findViewById(imapid);
		            ImageButton b = (ImageButton) l.findViewById(R.id.sound_button);
		            Drawable icon = getResources().getDrawable(r.getIconId());
		            b.setVisibility(View.GONE);
		            TextView tv=(TextView)l.findViewById(R.id.buttonTitle);
		            tv.setVisibility(View.GONE);
		        }
		    }
		 
		 
		 
		 
		 public String query(){
			 return "query";
		 } 
		 
		 public String keywords(){
			 return getString(R.string.keywords);
		 } 
		 private Resources mResources;
		 
		 
		 @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
		        boolean handled = false;
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		        	// When the if_rate resource equals "Y" (any case), back shows the rate-or-quit
		        	// dialog; otherwise it shows the plain quit confirmation.
		        	if(getString(R.string.if_rate).equalsIgnoreCase("Y")){
		        		quitSystem(this);
		        	}
		        	else{
		        		quitSystem();
		        	}
		            
		            handled = true;
		        }

		        // Keys other than back fall through to the default Activity handling.
		        if (! handled) {
		            handled = super.onKeyDown(keyCode, event);
		        }

		        return handled;
		    }
		 
		 /**
		  * OK finishes only this activity; Cancel just dismisses the dialog.
		  */
		 public void quitSystem() {		
				 
					
				       
				        new AlertDialog.Builder(MyFavoriteActivity.this) 
				        .setTitle(getResources().getString(R.string.txt_quit_title)) 
				        .setMessage(getResources().getString(R.string.txt_quit_body) ) 
				        .setIcon(R.drawable.icon)
				         .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() { 
				             public void onClick(DialogInterface dialog, int whichButton) { 
				                 finish(); 
				             } 
				         }) 
				         .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() { 
				             public void onClick(DialogInterface dialog, int whichButton) { 
				             } 
				             }).show();
			 
		 }
		 
		 
	 /**
	  * Both buttons end the whole process with System.exit(0); the rate button first launches the
	  * market details page for this package so that page opens after the app exits.
	  */
	 public void quitSystem(final Context context) {   	 
		 	context.getPackageManager();
	        final String packagename =  context.getPackageName();
		 	
		 	new AlertDialog.Builder(context) 
	        .setTitle(context.getString(R.string.txt_quit_title)) 
	        .setMessage(context.getString(R.string.txt_rate) ) 
	        .setIcon(R.drawable.icon)
	        .setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface dialog, int whichButton) { 
	            	
	            	System.exit(0);  
	            } 
	        }) 
	         .setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() { 
	             public void onClick(DialogInterface dialog, int whichButton) { 
	            	 Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));
	         	  	context.startActivity(localIntent);
	         	  	System.exit(0);  
	             } 
	             }).show();
	 }
	
	 
	

	   
	    
}
