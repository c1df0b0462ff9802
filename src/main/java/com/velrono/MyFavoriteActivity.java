/*
 * Shows a screen of thirty ringtone tiles with up to three banner ads, a button that opens the app
 * store, and exit dialogs on the back key. onCreate places ads from the ad-unit list that
 * SplashActivity fills, then loadIcons calls setupButton once per tile. setupButton records each
 * Ringtone in the static map and id list, keyed by the tile's layout id. Tapping a tile starts
 * MyPlayerActivity with that key as "map_id". The static MediaPlayer is shared state, and this
 * activity stops it whenever it pauses or is destroyed.
 */
package com.velrono;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
	 * Kept as a public field; the shown code never assigns it.
	 */
	public ImageButton imageButton_last = null;
	public Button 	   btn_morering	 	= null;

	// root path
	public final static String RINGTONE_ROOT="/SapidRingtone/";
	// system path
	public final static String RINGTONE_PATH_RELA = "/ringtones/";
	public final static String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public final static String ALARM_PATH_RELA = "/alarms/";
	public final static String ALARM_PATH_1_RELA = "/alarms_set/";
	public final static String NOTIFICATION_PATH_RELA = "/notifications/";
	public final static String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	
	/**
	 * Tile keys in the order setupButton ran. The list is static, so it outlives the activity, and
	 * every onCreate appends all thirty keys again.
	 */
	public static ArrayList<Integer> mIds=new ArrayList<Integer>();
	
	// create AdView 
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	
	// 声明mResources
	private  Resources mResources;
	/**
	 * One player shared through the class, so any activity using it sees the same playback state.
	 */
	public static MediaPlayer mPlayer=new MediaPlayer();
	/**
	 * Starting capacity for mapRingtones, which holds thirty entries from loadIcons.
	 */
	public static final int INITIAL_CAPACITY = 60;
	
	// use Map for icons_ring
	public static Map<Integer, Ringtone> mapRingtones=new HashMap(INITIAL_CAPACITY);
	/** Called when the activity is made. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		
    	// load ads from SplashActivity's list
		if (SplashActivity.mAdsList.size()>0) {
	        // Slot 0 of the ad-unit list feeds the first banner. Each slot is checked against the
	        // list size, so a shorter list just leaves the later layouts empty.
	        String sAds = SplashActivity.mAdsList.get(0);
	        Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
		   	// Lookup the layout
	        LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
	        // Add the Ad view
	        layout.addView(adView);
	        // Initiate a generic request to load it with an ad
	        adView.loadAd(new AdRequest());
		}

		// Slot 1 goes to adViewa in adalayout.
		if (SplashActivity.mAdsList.size()>1) {
	        String sAds = SplashActivity.mAdsList.get(1);
	        Log.v("SplashActivity", "sAds  = " + sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);
		   	// Lookup the layout
	        LinearLayout layouta = (LinearLayout)findViewById(R.id.adalayout);
	        // Add the Ad view
	        layouta.addView(adViewa);
	        // Initiate a generic request to load it with an ad
	        adViewa.loadAd(new AdRequest());
		}
		
		
		// Slot 2 goes to adViewc in adclayout.
		if (SplashActivity.mAdsList.size()>2) {
	        String sAds = SplashActivity.mAdsList.get(2);
	        Log.v("SplashActivity", "sAds  = " + sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
		   	// Lookup the layout
	        LinearLayout layoutc = (LinearLayout)findViewById(R.id.adclayout);
	        // Add the Ad view
	        layoutc.addView(adViewc);
	        // Initiate a generic request to load it with an ad
	        adViewc.loadAd(new AdRequest());
		}
		
		// go to more ringtone
		btn_morering = (Button) findViewById(R.id.btn_more);
		// Opens a store search for the publisher's other apps in any app that handles ACTION_VIEW.
		btn_morering.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				String myName = "example_publisher";
			    Intent installIntent = new Intent("android.intent.action.VIEW");
			    installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
			    startActivity(installIntent);
			}
		});
			
		// Initial icons_ring	
		mResources = getResources(); 
		// Must run after mResources is set, because setupButton reads icons through it.
		loadIcons();
	}

	/**
	 * Binds one tile. imapId is the number shown on the tile, buttonId is the tile's FrameLayout
	 * id and the map key, imp3id is the raw sound and iconId is the image. Each tile layout must
	 * contain a sound_button and a buttonTitle, or findViewById returns null and the next call
	 * throws.
	 */
	private void setupButton(final int imapId, int buttonId,final int imp3id,int iconId){
		// new Ringtone
		Ringtone localRingtone = new Ringtone(buttonId,imp3id,imapId,iconId);
		
		// put replaces any entry under the same key, so rebuilding the screen does not grow the
		// map.
		mapRingtones.put(buttonId, localRingtone);
		// add Ringtone id
		mIds.add(buttonId);
		
	   	// 声明localView
	   	FrameLayout localFrameLayout;
	   	// Initial localView's id
		localFrameLayout=(FrameLayout)findViewById(buttonId);
		
		// 声明sound_button
		ImageButton imageButton=(ImageButton)localFrameLayout.findViewById(R.id.sound_button);
		
		// get Drawable
		Drawable d;
		// load iconsid
		try {
			// A missing icon only prints a stack trace, and the button keeps whatever image the
			// layout gave it.
			d = mResources.getDrawable(iconId);
			if (d != null) {
				imageButton.setImageDrawable(d);
			}
		} catch (NotFoundException e) {
			System.out.println("not found resources");
			e.printStackTrace();
		} catch(Exception e){
			
		}


		// set current tag by button id
		imageButton.setTag(buttonId);
		
		// change textView's text
		TextView tvh =(TextView)localFrameLayout.findViewById(R.id.buttonTitle);
		// The title shows the display number, for example 7 for btn_ring7, not the key.
		tvh.setText(String.valueOf(imapId));    // 数字表示 
		
		// The tag, not imapId, is what reaches the player screen.
		imageButton.setOnClickListener( new View.OnClickListener() { 
            public void onClick(final View paramView) {
    		    // Reads back the layout id stored by setTag, so "map_id" carries the same key that
    		    // indexes mapRingtones.
    		    int imapId=Integer.parseInt(imageButton.getTag().toString());
    			
    			Intent i = new Intent();
    			i.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
    			i.putExtra("map_id", imapId);
    	    	startActivity(i);
            }
		});
	}
	
	// Icons Array
	protected void loadIcons(){
		// Tile N pairs layout btn_ringN with sound rN and icon srN. Call order sets the order of
		// mIds.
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
	
    @Override
    protected void onDestroy() {
        // Each banner exists only if its slot was filled in onCreate, so only the ones that were
        // built get destroyed.
        if (adView != null)
            adView.destroy();
        if (adViewa != null)
            adViewa.destroy();
        if (adViewc != null)
            adViewc.destroy();
        super.onDestroy();
        
        // The player is stopped only while it is playing. It is not released, because other code
        // can still use the static instance.
        if ((mPlayer!=null) && mPlayer.isPlaying()) {
        	mPlayer.stop();
        }
        
    }	
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Stops playback as soon as the screen leaves the foreground.
        if ((mPlayer!=null) && mPlayer.isPlaying()) {
        	mPlayer.stop();
        }
        
    }	
    
    @Override
    protected void onResume() {
        super.onResume();
    }	
    
    /**
     * Builds the path root + "/SapidRingtone/" + app name + type folder + title + key + ".mp3".
     * The root is external storage when it is mounted, else "/data". For title "My Tone" and key k
     * of TYPE_RINGTONE, the file is <root>/SapidRingtone/<app>/ringtones/My_Tonek.mp3.
     */
    private File getFile(int rid,int type) {
		StringBuffer sbLocal = new StringBuffer();
		File file;

		// get sdCard or system path
		if (OtherUtil.hasStorage()) { // 如果存在sd卡
			file =Environment.getExternalStorageDirectory();

		}else{
			file =new File("/data/");
		}
		
		sbLocal.append(file.getAbsolutePath());
		// app name
		String appName=getResources().getString(R.string.app_name);
		// app folder
		sbLocal.append(RINGTONE_ROOT+appName);
		// system path
		switch (type) {
		// Any other type adds no folder, so the file sits directly in the app folder.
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

		// get Ringtone
		Ringtone localRingtone=mapRingtones.get(rid);
		// unknown id gives no file
		if (localRingtone == null) {
			// A key with no entry in the map returns null instead of a file, so callers must
			// check.
			file = null;
		}else {
			// get title by type (ringtone/notifications/alarms)
			sbLocal.append(localRingtone.getTitle(type).replace(" ", "_"));
			sbLocal.append(rid);
			// add musicFormat (".mp3")
			sbLocal.append(".mp3");
			file = new File(sbLocal.toString());
		}
		return file;

    }
    
    // adjust Button
    private void adjustButton(int imapId){
		// get Ringtone
		Ringtone localRingtone=mapRingtones.get(imapId);	
		
		// Hides the sound button and title of a known tile. Keys are layout ids, so
		// findViewById(imapId) finds the same FrameLayout that setupButton bound.
		if (localRingtone != null) {
		   	//声明localView
		   	FrameLayout localFrameLayout;
		   	// Initial localView's id
			localFrameLayout=(FrameLayout)findViewById(imapId);
			// 声明sound_button
			ImageButton imageButton=(ImageButton)localFrameLayout.findViewById(R.id.sound_button);
			
			// get Drawable
			Drawable d;
			// load iconsid
			d = getResources().getDrawable(localRingtone.getIconId());
			imageButton.setVisibility(View.GONE);
			// hide the title
			TextView tvh =(TextView)localFrameLayout.findViewById(R.id.buttonTitle);
			tvh.setVisibility(View.GONE);			
			
		}
    
    }

    public String query(){
    	return "query";
	}
	/**
	 * Returns the app's keyword string resource.
	 */
	public String keywords(){
		return getString(R.string.keywords);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result ;
		// Back is always consumed here (returns true), so the activity closes only through a
		// dialog button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A resource value of "Y", in any case, chooses the rate-or-quit dialog; anything else
			// shows the plain confirm dialog.
			if (getString(R.string.if_rate).equalsIgnoreCase("Y")) {
				quitSystem(this);
			}else{
				quitSystem();
			}
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
	}
	
	public void quitSystem(){		    
	    // OK finishes this activity only. Cancel's empty handler just lets the dialog close.
	    new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.txt_quit_title))
	    .setMessage(getResources().getString(R.string.txt_quit_body))
	    .setIcon(R.drawable.icon)
	    .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
	            
	            @Override
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	finish();
	            }
	    })
	    .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener( ) {
	            
	            @Override
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	    }).show();
	}

	/**
	 * Rating dialog. Its positive button ends the whole process. Its negative button opens this
	 * package's store page and then ends the process.
	 */
	public void quitSystem(Context contextParas){		
        final Context context=contextParas;
        context.getPackageManager();
        final String packagename=context.getPackageName();
        new AlertDialog.Builder(context)
        .setTitle(context.getString(R.string.txt_quit_title))
        .setMessage(context.getString(R.string.txt_rate))
        .setIcon(R.drawable.icon)
        .setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Quit
                	System.exit(0);
                }
        })
        .setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Rate
                	Intent localIntent = new Intent("android.intent.action.VIEW", 
        					Uri.parse("market://details?id=" + packagename));
        			context.startActivity(localIntent);
        			System.exit(0);
                }
        }).show();

	}
}
