/*
 * Shows thirty ringtone buttons, each backed by a Ringtone record kept in the static map and id
 * list, and opens MyPlayerActivity with the tapped button's view id as "map_id". Up to three
 * banner ads are built from the ad unit list filled by SplashActivity, one per layout slot, and
 * destroyed in onDestroy. The static MediaPlayer outlives any one instance and is stopped on pause
 * and on destroy. The back key is consumed and shows a quit dialog, with or without a rating
 * prompt depending on a string resource.
 */
package com.melsaNix;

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
	 * getFile joins RINGTONE_ROOT with the app name and then one of the per-type folders below to
	 * form the save directory.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
    public static final String RINGTONE_PATH_RELA = "/ringtones/";
    public static final String NOTIFICATION_PATH_RELA = "/notifications/";
    public static final String ALARM_PATH_RELA = "/alarms/";
    public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
    public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
    public static final String ALARM_PATH_1_RELA = "/alarms_set/";
    private AdView adView,adViewa,adViewThird,adViewUnused;
    public ImageButton imageButton_last = null;
    public Button btn_morering = null;

    public final static int INITIAL_CAPACITY = 60;
    /**
     * Keyed by button view id; a capacity of 60 for thirty entries keeps the load at 0.5, under
     * HashMap's default 0.75, so filling it never triggers a resize.
     */
    public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);

    public static MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Button ids in registration order; because the list is static, each new onCreate appends all
     * thirty ids again, while the map entries are simply replaced.
     */
    public static ArrayList<Integer> mIds = new ArrayList<Integer>();

    private Resources mResources;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		
		// Ad list index n fills slot n: 0 goes to adlayout, 1 to adalayout, 2 to adclayout, so a
		// list of two entries leaves the third slot empty.
		int index = 0;
        if( SplashActivity.mAdsList.size() > index ){
        	String sAds = SplashActivity.mAdsList.get(index);
    		Log.v("SplashActivity", "sAds  = " + sAds );
      		adView = new AdView(this, AdSize.BANNER, sAds);
    		LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
    		layout.addView(adView);
    		adView.loadAd(new AdRequest());
        }
        
        index = 1;
        if( SplashActivity.mAdsList.size() > index ){
        	String sAds = SplashActivity.mAdsList.get(index);
    		Log.v("SplashActivity", "sAds  = " + sAds );
      		adViewa = new AdView(this, AdSize.BANNER, sAds);
    		LinearLayout layout = (LinearLayout)findViewById(R.id.adalayout);
    		layout.addView(adViewa);
    		adViewa.loadAd(new AdRequest());
        }

        index = 2;
        if( SplashActivity.mAdsList.size() > index ){
        	String sAds = SplashActivity.mAdsList.get(index);
    		Log.v("SplashActivity", "sAds  = " + sAds );
      		adViewThird = new AdView(this, AdSize.BANNER, sAds);
    		LinearLayout layout = (LinearLayout)findViewById(R.id.adclayout);
    		layout.addView(adViewThird);
    		adViewThird.loadAd(new AdRequest());
        }
        // Opens a store search for the publisher name through an ACTION_VIEW intent.
        btn_morering=(Button)findViewById(R.id.btn_more);
        btn_morering.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
            	String myName = "demo_publisher";
                Intent installIntent = new Intent(Intent.ACTION_VIEW);      
                installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName)); 
                MyFavoriteActivity.this.startActivity(installIntent);
            }
        });
        
        // mResources must be set before loadIcons, because setupButton reads drawables through it.
        mResources = getResources();
        loadIcons();
	}
	
    /**
     * Registers one ringtone, then wires the FrameLayout with id buttonId: its inner sound_button
     * gets the icon and a click handler, and its buttonTitle shows the number.
     */
    private void setupButton(int title, int buttonId, int rawId, int drawableId) {
    	
    	Ringtone localRingtone = new Ringtone(buttonId, rawId, title, drawableId);
    	mapRingtones.put(buttonId, localRingtone);
    	mIds.add(buttonId);
    	
        FrameLayout localFrameLayout = (FrameLayout) findViewById(buttonId);
        ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
        // A missing drawable is logged and the button keeps its layout image; any other exception
        // is dropped silently.
        try {
      	  Drawable imgMemo = mResources.getDrawable(drawableId);
  	      if(imgMemo != null) {
  	    	  imageButton.setImageDrawable(imgMemo);
  	  	  }
        } catch (Resources.NotFoundException ex ) {
      	  System.out.println("not found resources");
            ex.printStackTrace();
        } catch (Exception e){

        }
        // The tag carries buttonId so the click handler can read the map key back from the view.
        imageButton.setTag(buttonId);

        TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
        // String.valueOf makes title 7 display as "7"; passing the int straight to setText would
        // be taken as a string resource id.
        tvTitle.setText(String.valueOf(title));

        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
            	// The parsed tag equals buttonId, the key MyPlayerActivity gets for its
            	// mapRingtones lookup.
            	int imapId = Integer.parseInt(imageButton.getTag().toString());
                Intent intent = new Intent();
                intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
                intent.putExtra("map_id", imapId);

                MyFavoriteActivity.this.startActivity(intent);
            }
        });
    }
    
  
    /**
     * Call n pairs title n with btn_ringN, raw rN and drawable srN, for n from 1 to 30; the call
     * order is the order of mIds.
     */
    protected void loadIcons() {
        setupButton(1, R.id.btn_ring1, R.raw.r1, R.drawable.sr1);
        setupButton(2, R.id.btn_ring2, R.raw.r2,R.drawable.sr2);
        setupButton(3, R.id.btn_ring3, R.raw.r3,R.drawable.sr3);
        setupButton(4, R.id.btn_ring4, R.raw.r4, R.drawable.sr4);
        setupButton(5, R.id.btn_ring5, R.raw.r5,R.drawable.sr5);
        setupButton(6, R.id.btn_ring6, R.raw.r6,R.drawable.sr6);
        setupButton(7, R.id.btn_ring7, R.raw.r7, R.drawable.sr7);
        setupButton(8, R.id.btn_ring8, R.raw.r8,R.drawable.sr8);
        setupButton(9, R.id.btn_ring9, R.raw.r9,R.drawable.sr9);
        setupButton(10, R.id.btn_ring10, R.raw.r10, R.drawable.sr10);
        setupButton(11, R.id.btn_ring11, R.raw.r11,R.drawable.sr11);
        setupButton(12, R.id.btn_ring12, R.raw.r12,R.drawable.sr12);
        setupButton(13, R.id.btn_ring13, R.raw.r13, R.drawable.sr13);
        setupButton(14, R.id.btn_ring14, R.raw.r14,R.drawable.sr14);
        setupButton(15, R.id.btn_ring15, R.raw.r15,R.drawable.sr15);
        setupButton(16, R.id.btn_ring16, R.raw.r16, R.drawable.sr16);
        setupButton(17, R.id.btn_ring17, R.raw.r17,R.drawable.sr17);
        setupButton(18, R.id.btn_ring18, R.raw.r18,R.drawable.sr18);
        setupButton(19, R.id.btn_ring19, R.raw.r19, R.drawable.sr19);
        setupButton(20, R.id.btn_ring20, R.raw.r20,R.drawable.sr20);
        setupButton(21, R.id.btn_ring21, R.raw.r21,R.drawable.sr21);
        setupButton(22, R.id.btn_ring22, R.raw.r22, R.drawable.sr22);
        setupButton(23, R.id.btn_ring23, R.raw.r23,R.drawable.sr23);
        setupButton(24, R.id.btn_ring24, R.raw.r24,R.drawable.sr24);
        setupButton(25, R.id.btn_ring25, R.raw.r25, R.drawable.sr25);
        setupButton(26, R.id.btn_ring26, R.raw.r26,R.drawable.sr26);
        setupButton(27, R.id.btn_ring27, R.raw.r27,R.drawable.sr27);
        setupButton(28, R.id.btn_ring28, R.raw.r28, R.drawable.sr28);
        setupButton(29, R.id.btn_ring29, R.raw.r29,R.drawable.sr29);
        setupButton(30, R.id.btn_ring30, R.raw.r30,R.drawable.sr30);
    }
    
    @Override
	protected void onDestroy() {
		// The ad views are released before super.onDestroy; a null view means its slot had no ad
		// unit.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewThird != null)
			adViewThird.destroy();
		super.onDestroy();
		// stop() runs only while the player is playing.
		if( null != mPlayer && mPlayer.isPlaying()) {
			mPlayer.stop();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the screen leaves the foreground, not just when it is destroyed.
		if( null != mPlayer && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds root + RINGTONE_ROOT + app name + type folder + title (spaces become underscores) +
	 * id + ".mp3". For example, a ringtone with title "My Tone" and id 42 gives
	 * <root>/SapidRingtone/<app>/ringtones/My_Tone42.mp3. An unmatched type adds no folder.
	 */
	private File getFile(int imapId, int type){
		StringBuffer sbLocal = new StringBuffer();
        File localFile = null;
        // fall back to /data/ when no external storage is mounted
        if(!OtherUtil.hasStorage()){
            localFile = new File("/data/");
        }else{
            // Root is the external storage directory when it is mounted, otherwise "/data/".
            localFile = Environment.getExternalStorageDirectory();
        }
        sbLocal.append(localFile.getAbsolutePath());
        String strAppName = getResources().getString(R.string.app_name);
        sbLocal.append(RINGTONE_ROOT+strAppName);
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
		default:
			break;
		}
        
        // An id that was never registered yields null rather than a path.
        Ringtone localRingtone = mapRingtones.get(imapId);
        if(localRingtone == null){
            return null;
        }
        
        sbLocal.append(localRingtone.getTitle(type).replace(" ", "_"));
        sbLocal.append(imapId);
        sbLocal.append(".mp3");
        
        return new File(sbLocal.toString());
	}
    
    /**
     * Hides the image button and the title of a registered id; an unknown id changes nothing.
     */
    private void adjustButton(int imapid) {
    	Ringtone localRingtone = mapRingtones.get(imapid);
        if(localRingtone != null){
            FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
            ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
            
            Drawable d = getResources().getDrawable(localRingtone.getIconId());
            imageButton.setVisibility(View.GONE);
            
            TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
            tvTitle.setVisibility(View.GONE);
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
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// ask for a rating on quit when enabled
        	if(getString( R.string.if_rate).equalsIgnoreCase("Y")) {
        		quitSystem(this);
        	} else {
        		quitSystem();
        	}
        	ret = true;
        }else{
        	ret = super.onKeyDown(keyCode, event);
        }
        return ret;
	}
    /**
     * OK finishes this activity; Cancel only closes the dialog.
     */
    public void quitSystem(){
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.txt_quit_title))
                    .setMessage(getResources().getString(R.string.txt_quit_body))
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    }).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            }).show();
    }
    
    /**
     * Both buttons end the whole process with System.exit(0); the negative one first opens this
     * package's store page. packagename is final so the listener can capture it.
     */
    public void quitSystem(Context context){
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
                }).setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// open this app's page in the market
            	Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packagename));
            	context.startActivity(localIntent);
            	System.exit(0);
            }
        }).show();
    }
}
