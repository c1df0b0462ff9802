/*
 * Builds a screen of thirty sound buttons, registers each as a Ringtone in the static mapRingtones
 * keyed by the id of its FrameLayout, and opens MyPlayerActivity with that id when a button is
 * tapped. onCreate first adds up to three banner ads, one for each ad unit id present in
 * SplashActivity.mAdsList. It then stores the Resources handle that loadIcons and setupButton
 * depend on. The public static MediaPlayer is stopped whenever this screen pauses or is destroyed.
 * Back presses are captured and routed to one of two quit dialogs, chosen by the if_rate string.
 */
package com.beldaLia;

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
     * Subfolders below RINGTONE_ROOT plus the app name; getFile picks one of these three by
     * RingtoneManager type and puts the sound file directly inside it.
     */
    public static final String RINGTONE_PATH_RELA = "/ringtones/";
    public static final String ALARM_PATH_RELA = "/alarms/";
    public static final String NOTIFICATION_PATH_RELA = "/notifications/";
    
    public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
    public static final String ALARM_PATH_1_RELA = "/alarms_set/";
    public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
    
    /**
     * Sized for the thirty buttons loadIcons registers: with HashMap's default 0.75 load factor,
     * 60 slots hold 45 entries before the table resizes.
     */
    public static final int INITIAL_CAPACITY = 60;
    public static final String RINGTONE_ROOT = "/SapidRingtone/";
    
    /**
     * Maps a button's FrameLayout view id to its Ringtone; being static it outlives this activity,
     * and a later onCreate overwrites the same thirty keys rather than adding new ones.
     */
    public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
    public static MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Frame ids in the order setupButton registered them; unlike the map, each onCreate appends
     * all thirty again, so after the activity is re-created the list holds repeats.
     */
    public static ArrayList<Integer> mIds = new ArrayList<Integer>();

    private AdView adView;
	private AdView adView2;
	private AdView adViewExtra;
	private AdView adView3;
    
    private Resources mResources;
    //for more ringtone control
    public ImageButton imageButton_last = null;
    public Button btn_morering = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the content view
        setContentView(R.layout.my_ringtone);
        
        /* ad show */
       int iIndex = 0;
       // Ad slot n takes the n-th id from SplashActivity.mAdsList; with fewer ids the later slots
       // stay empty and their AdView fields stay null, which onDestroy checks for.
       if (SplashActivity.mAdsList.size()>iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity","sAds  = "+sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
		    LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
		    layout.addView(adView);
		    adView.loadAd(new AdRequest());  
	   }
       iIndex = 1;
       if (SplashActivity.mAdsList.size()>iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity","sAds  = "+sAds);
			adView2 = new AdView(this, AdSize.BANNER, sAds);
		    LinearLayout layout2 = (LinearLayout) findViewById(R.id.adalayout);
		    layout2.addView(adView2);
		    adView2.loadAd(new AdRequest());  
	   }  
       iIndex = 2;
       if (SplashActivity.mAdsList.size()>iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity","sAds  = "+sAds);
			adView3 = new AdView(this, AdSize.BANNER, sAds);
		    LinearLayout layout3 = (LinearLayout) findViewById(R.id.adclayout);
		    layout3.addView(adView3);
		    adView3.loadAd(new AdRequest());  
       }  
        
        btn_morering =  (Button) findViewById(R.id.btn_more);
 		btn_morering.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
                String myName = "demo_pub";
				// Opens a store search by publisher name through a VIEW intent; if no installed
				// app handles it, startActivity throws ActivityNotFoundException.
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
				startActivity(localIntent);

			}
 		});
        // Must be set before loadIcons runs, because setupButton loads every icon through this
        // field.
        mResources = this.getResources();
        
        loadIcons();
    }
    
    /* setup a button 
     * param: iIndex, iId
     * */
    private void setupButton(int iIndex, int iId, int iRingoneid,int iIconId) {
        // setup ringtone object
        Ringtone localRingtone = new Ringtone(iId,iRingoneid,iIndex,iIconId);
        // iId is both the map key and the view id looked up below, so two calls with the same id
        // leave only the later Ringtone in the map.
        mapRingtones.put(iId,localRingtone);
        // push id
        mIds.add(iId); 
        
        // update view
        FrameLayout localFrameLayout = (FrameLayout)findViewById(iId);
        // Each frame passed in must contain a sound_button ImageButton and a buttonTitle TextView,
        // or the calls on them below fail.
        ImageButton imageButton = (ImageButton)localFrameLayout.findViewById(R.id.sound_button);
        
        //set sound button
        try {
            // If the icon cannot be loaded the exception is caught and the button keeps whatever
            // image the layout gave it.
            Drawable iconDrawable = mResources.getDrawable(iIconId);
            if(null != iconDrawable) {
                imageButton.setImageDrawable(iconDrawable);
            }
        } catch (Resources.NotFoundException ex) {
            System.out.println("not found resources");
            ex.printStackTrace();
        }catch (Exception e) {
        }
        // The tag carries the frame id to the click handler, which parses it back with
        // Integer.parseInt, so a button set up with R.id.btn_ring3 sends that same int as map_id.
        imageButton.setTag(iId);
        //set title text view
        TextView tvTitle = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);
        // Shows the 1-based position passed by loadIcons, e.g. 7 for btn_ring7, not the resource
        // id.
        tvTitle.setText(String.valueOf(iIndex));

        
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int imapid = Integer.parseInt(imageButton.getTag().toString());
                
                Intent intent = new Intent();
                intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
                // MyPlayerActivity receives the frame id, the same key mapRingtones uses, under
                // the extra name map_id.
                intent.putExtra("map_id", imapid);
                startActivity(intent);
            }
        });
    }
    /* setup the buttons
     * */
    protected void loadIcons() {
        // Pairs position n with frame btn_ringn, raw sound rn and drawable srn for n from 1 to 30;
        // this call order also fixes the order of ids in mIds.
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
        // Each AdView is destroyed only if its slot was filled in onCreate.
        if (adView != null)
            adView.destroy();
        if (adView2 != null)
            adView2.destroy();
        if (adView3 != null)
            adView3.destroy();
        super.onDestroy();
        // Stopping leaves the shared player in the stopped state, so whatever plays on it next
        // must prepare it again before calling start.
        if(null!=mPlayer&&mPlayer.isPlaying()){
            mPlayer.stop();
        }
    }
    
    @Override   
    protected void onPause() {
        super.onPause();
        // Ends playback from the shared player whenever this screen leaves the foreground,
        // including when it opens MyPlayerActivity on top of itself.
        if(null!=mPlayer&&mPlayer.isPlaying()){
            mPlayer.stop();
        }       
    }
    
    @Override   
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Builds the storage path for a registered sound from the storage root, RINGTONE_ROOT, the app
     * name, the folder for iType, the title for that type with spaces turned into underscores, the
     * key, and .mp3. For example TYPE_ALARM with title "Wake Up" under key k ends in
     * /alarms/Wake_Up followed by k and .mp3. An unknown type adds no folder, and a key absent
     * from mapRingtones returns null.
     */
    private File getFile(int iIndex,int iType) {
        StringBuffer sbLocal = new StringBuffer();
        File localFile;
        if (!OtherUtil.hasStorage()) {
            // The absolute path of this File is /data, so the built path starts /data/ followed by
            // RINGTONE_ROOT's folder.
            localFile = new File("/data/");
        } else {
            localFile = Environment.getExternalStorageDirectory();
        }
        sbLocal.append(localFile.getAbsolutePath());
        String strAppName = this.getResources().getString(R.string.app_name);
        sbLocal.append(RINGTONE_ROOT+strAppName);
        switch(iType) {
         case RingtoneManager.TYPE_RINGTONE :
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
        Ringtone localRingtone = (Ringtone)mapRingtones.get(iIndex);
        if(null==localRingtone) {
            localFile = null;
        } else {
            sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
            // The key is the frame view id, not the 1 to 30 position, so the number in the file
            // name is a resource id.
            sbLocal.append(iIndex);
            sbLocal.append(".mp3");
            localFile = new File(sbLocal.toString());
        }
        return (File) localFile;
    }
    
    /**
     * Hides the icon and title of the button whose frame id is given; ids with no registered
     * Ringtone are ignored.
     */
    private void adjustButton(int imapid) {
        Ringtone localRingtone = (Ringtone)mapRingtones.get(imapid);
        
        if(null!=localRingtone) {
            FrameLayout localFrameLayout = (FrameLayout)findViewById(imapid);
            ImageButton imageButton = (ImageButton)localFrameLayout.findViewById(R.id.sound_button);
            getResources().getDrawable(localRingtone.getIconId());
            imageButton.setVisibility(View.GONE);
            TextView tvTitle = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);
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
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {   
        boolean result=false;
        // Back is always consumed by returning true, so default back handling never finishes the
        // activity; it ends only through a dialog button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            // When if_rate reads Y in either case the rate dialog is shown, otherwise the plain
            // quit dialog.
            if (this.getString(R.string.if_rate).equalsIgnoreCase("Y")) {
                this.quitSystem(MyFavoriteActivity.this);
            } else {
                this.quitSystem();
            }
            result=true;
        }else{
            result=super.onKeyDown(keyCode, event);     
        }   
        return result; 
    }
    
    public void quitSystem() {
        new AlertDialog.Builder(MyFavoriteActivity.this)
        .setTitle(getResources().getString(R.string.txt_quit_title))
        .setMessage(getResources().getString(R.string.txt_quit_body))
        .setIcon(R.drawable.icon)
        .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK finishes only this activity; Cancel just dismisses the dialog and the screen
                // stays.
                MyFavoriteActivity.this.finish();
     
            }
        })
        .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .show();
    }

    /**
     * Both buttons end the whole process with System.exit(0) instead of finishing the activity;
     * the rate button first launches the store page for this package through a market URI.
     */
    public void quitSystem(Context context) {
    	context.getPackageManager();
    	String packagename = context.getPackageName();
    	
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
            	Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+packagename));
            	context.startActivity(localIntent);
            	System.exit(0);
            	
            }
        })
        .show();
    }
    

}
