/*
 * Shows a grid of thirty sound buttons and opens MyPlayerActivity with a button's view id when
 * that button is tapped. Each button is registered as a Ringtone in the static mapRingtones map,
 * keyed by that view id. onCreate first fills up to three banner slots from
 * SplashActivity.mAdsList and wires a button that opens a store search. It then calls loadIcons,
 * which calls setupButton once per sound. The static MediaPlayer is stopped on pause and on
 * destroy, and the back key is intercepted to show one of two quit dialogs, chosen by the if_rate
 * string.
 */
package com.fenraNo;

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
	 * Path pieces joined by getFile: the storage root, this folder, the app name, then one type
	 * folder chosen from the constants below.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	
	/**
	 * Sizes the map for the thirty entries that loadIcons registers.
	 */
	public static final int INITIAL_CAPACITY = 60;
	
	/**
	 * Public and static, so the entries outlive this activity and any class can read them by
	 * button view id; setupButton fills it.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * A single player shared through the class; onPause and onDestroy stop it when it is playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Button view ids in the order setupButton registered them.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	
	private Resources mResources;

	public ImageButton imageButton_last = null;
	
	
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	
	public Button btn_morering  = null;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ringtone);
      //ads
        if (SplashActivity.mAdsList.size() > 0) {
      	    String sAds = SplashActivity.mAdsList.get(0);
      	    Log.v("SplashActivity", "sAds  = " + sAds);
  		    adView = new AdView(this, AdSize.BANNER, 
  		    sAds); 
  			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
  			layout.addView(adView);
  			adView.loadAd(new AdRequest());
  		}
  		if (SplashActivity.mAdsList.size() > 1) {
        	String sAds = SplashActivity.mAdsList.get(1);
        	Log.v("SplashActivity", "sAds  = " + sAds);
    		adViewa = new AdView(this, AdSize.BANNER, 
    		sAds); 
    		LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
    		layouta.addView( adViewa);
    		adViewa.loadAd(new AdRequest());
		}
        if (SplashActivity.mAdsList.size() > 2) {
        	String sAds = SplashActivity.mAdsList.get(2);
        	Log.v("SplashActivity", "sAds  = " + sAds);
    		adViewc = new AdView(this, AdSize.BANNER, 
    		sAds); 
    		LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
    		layoutc.addView( adViewc);
    		adViewc.loadAd(new AdRequest());
		}
    	  
      //more_ring
      btn_morering = (Button) findViewById(R.id.btn_more);
      // Opens a store search for the publisher name through an ACTION_VIEW intent.
      btn_morering.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
      String myName = "demo_publisher";
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse("http://market.android.com/search?q=pub:"+ myName));
      startActivity(i);
      }
      });

        // mResources must be set before loadIcons, because setupButton reads drawables through it.
        mResources = getResources();
        loadIcons();
    }
    

	/**
	 * Registers one sound: stores a Ringtone under btnId, sets the icon and a numeric caption
	 * inside the FrameLayout with that id, and makes its image button open the player. btnId must
	 * name a FrameLayout in my_ringtone that contains sound_button and buttonTitle.
	 */
	private void setupButton(int descId, int btnId, int soundId, int iconId) {
		Ringtone ringtone = new Ringtone(btnId, soundId, descId, iconId);
        mapRingtones.put(btnId, ringtone);
        
        mIds.add(btnId);
        
        FrameLayout chooseButton = (FrameLayout) findViewById(btnId);
        final ImageButton imageButton = (ImageButton) chooseButton.findViewById(R.id.sound_button);
        // A missing drawable is logged and the button keeps its layout image; setup then
        // continues.
        try {
    	  Drawable icon = mResources.getDrawable(iconId);
          if (icon != null)	imageButton.setImageDrawable(icon);
        } catch (android.content.res.Resources.NotFoundException ex) {
    	   System.out.println("not found resources");
    	   ex.printStackTrace();
        } catch (Exception exe) {
    	   
        } 
        // The tag carries btnId to the click handler, which parses it back and sends it as the
        // map_id extra.
        imageButton.setTag(btnId);
        
        TextView title= (TextView) chooseButton.findViewById(R.id.buttonTitle);
        // The caption is the running number, so the first button reads 1 and the last reads 30.
        title.setText(String.valueOf(descId));
        
        imageButton.setOnClickListener( 
        	new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		int iMapId = Integer.parseInt(imageButton.getTag().toString());
            		Intent intent = new Intent();
                    intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
                    intent.putExtra("map_id", iMapId);
                    startActivity(intent);
                    
            	}
        	}
        );
		
	}
	protected void loadIcons() {
		// id starts at 1 and is pre-incremented, so captions run from 1 to 30, matching btn_ringN,
		// raw rN and drawable srN.
		int id = 1;
		setupButton(id, R.id.btn_ring1, R.raw.r1, R.drawable.sr1);
		setupButton(++id, R.id.btn_ring2, R.raw.r2, R.drawable.sr2);
		setupButton(++id, R.id.btn_ring3, R.raw.r3, R.drawable.sr3);
		setupButton(++id, R.id.btn_ring4, R.raw.r4, R.drawable.sr4);
		setupButton(++id, R.id.btn_ring5, R.raw.r5, R.drawable.sr5);
		setupButton(++id, R.id.btn_ring6, R.raw.r6, R.drawable.sr6);
		setupButton(++id, R.id.btn_ring7, R.raw.r7, R.drawable.sr7);
		setupButton(++id, R.id.btn_ring8, R.raw.r8, R.drawable.sr8);
		setupButton(++id, R.id.btn_ring9, R.raw.r9, R.drawable.sr9);
		setupButton(++id, R.id.btn_ring10, R.raw.r10, R.drawable.sr10);
		setupButton(++id, R.id.btn_ring11, R.raw.r11, R.drawable.sr11);
		setupButton(++id, R.id.btn_ring12, R.raw.r12, R.drawable.sr12);
		setupButton(++id, R.id.btn_ring13, R.raw.r13, R.drawable.sr13);
		setupButton(++id, R.id.btn_ring14, R.raw.r14, R.drawable.sr14);
		setupButton(++id, R.id.btn_ring15, R.raw.r15, R.drawable.sr15);
		setupButton(++id, R.id.btn_ring16, R.raw.r16, R.drawable.sr16);
		setupButton(++id, R.id.btn_ring17, R.raw.r17, R.drawable.sr17);
		setupButton(++id, R.id.btn_ring18, R.raw.r18, R.drawable.sr18);
		setupButton(++id, R.id.btn_ring19, R.raw.r19, R.drawable.sr19);
		setupButton(++id, R.id.btn_ring20, R.raw.r20, R.drawable.sr20);
		setupButton(++id, R.id.btn_ring21, R.raw.r21, R.drawable.sr21);
		setupButton(++id, R.id.btn_ring22, R.raw.r22, R.drawable.sr22);
		setupButton(++id, R.id.btn_ring23, R.raw.r23, R.drawable.sr23);
		setupButton(++id, R.id.btn_ring24, R.raw.r24, R.drawable.sr24);
		setupButton(++id, R.id.btn_ring25, R.raw.r25, R.drawable.sr25);
		setupButton(++id, R.id.btn_ring26, R.raw.r26, R.drawable.sr26);
		setupButton(++id, R.id.btn_ring27, R.raw.r27, R.drawable.sr27);
		setupButton(++id, R.id.btn_ring28, R.raw.r28, R.drawable.sr28);
		setupButton(++id, R.id.btn_ring29, R.raw.r29, R.drawable.sr29);
		setupButton(++id, R.id.btn_ring30, R.raw.r30, R.drawable.sr30);
	}	    
	
	@Override  
    protected void onDestroy() {
        // Ad views are destroyed only where onCreate created them.
        if (adView != null)
            adView.destroy();
        if (adViewa != null)
            adViewa.destroy();
        if (adViewc != null)
            adViewc.destroy();
        super.onDestroy();
        // Stops the shared player so a sound started here does not keep playing after the activity
        // is gone.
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

	/**
	 * Builds the file path for a sound of one RingtoneManager type, or returns null when btnId has
	 * no Ringtone. Example: with external storage mounted, app name Tones, type TYPE_RINGTONE,
	 * title My Song and btnId 42, the result is <external
	 * root>/SapidRingtone/Tones/ringtones/My_Song42.mp3. An unmatched type adds no folder, so the
	 * file name follows the app name directly.
	 */
	private File getFile(int btnId, int type) {
		
		StringBuffer buffer = new StringBuffer();
		
		File baseDir;
		// Without mounted external storage, the path falls back under /data/.
		if (!OtherUtil.hasStorage()) {
			baseDir = new File("/data/");
		} else {
			baseDir = Environment.getExternalStorageDirectory();
		}
		
		buffer.append(baseDir.getAbsolutePath());
		
		String appName = this.getResources().getString(R.string.app_name);
		buffer.append(RINGTONE_ROOT + appName);
		
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			buffer.append(RINGTONE_PATH_RELA);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			buffer.append(NOTIFICATION_PATH_RELA);
			break;
		case RingtoneManager.TYPE_ALARM:
			buffer.append(ALARM_PATH_RELA);
			break;
		}
		
		Ringtone ringtone = mapRingtones.get(btnId);
		File file;
		if (ringtone == null) {
			file = null;
		} else {
			// Spaces become underscores and the id is appended, so two buttons with the same title
			// still get different names.
			buffer.append(ringtone.getTitle(type).replace(" ", "_"));
			buffer.append(btnId);
			buffer.append(".mp3");
			
			file = new File(buffer.toString());
		}
		
		return file;
	}
	
	/**
	 * Hides the image button and caption of registered button i; ids without a Ringtone are left
	 * alone.
	 */
	private void adjustButton(int i){
		Ringtone ringtone = mapRingtones.get(i);
		if(ringtone !=null){
			FrameLayout chooseButton = (FrameLayout) findViewById(i);
        	final ImageButton imageButton = (ImageButton) chooseButton.findViewById(R.id.sound_button);
        	Drawable icon = getResources().getDrawable(ringtone.getIconId());
        	imageButton.setVisibility(View.GONE);
        
        	TextView title= (TextView) chooseButton.findViewById(R.id.buttonTitle);
        	title.setVisibility(View.GONE);
			
		}
	}
    public String query() 
    { 
    	String s = "query"; 
    	return s; 
 	}
    /**
     * Returns the keywords string resource.
     */
    public String keywords() 
    { 
    	String skw = getString(R.string.keywords); 
    	return skw; 
 	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so the activity closes only through a dialog button; an
		// if_rate value of Y, in any letter case, selects the rating dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getString(R.string.if_rate).equalsIgnoreCase("Y")){
				quitSystem(this);
			}
			else { 
				quitSystem(); 
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Plain quit dialog: OK finishes this activity, and Cancel only dismisses the dialog.
	 */
	public void quitSystem(){
	new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.txt_quit_title))
			.setMessage(getResources().getString(R.string.txt_quit_body))
			.setIcon(R.drawable.icon)
			.setPositiveButton(
			getResources().getString(R.string.btn_ok),
			new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
			int whichButton) {
			finish();
			}
			}).setNegativeButton(getResources().getString(R.string.btn_cancel),
			new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
			int whichButton) {
			
			}
			}).show();
			
			}
	/**
	 * Rating dialog: one button ends the whole process, and the other opens the store page for
	 * this package name and then ends the process.
	 */
	public void quitSystem(final Context context) {
		PackageManager pm = context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.txt_quit_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				.setPositiveButton(context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.exit(0);
							}
						}).setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id=" + packagename));
								context.startActivity(intent);
								System.exit(0);
							}
						}).show();
	}
}
