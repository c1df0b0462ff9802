/*
 * Shows thirty numbered sound buttons, up to three ad banners and a button that opens a store
 * search for a publisher's apps. onCreate fills the banners from SplashActivity.mAdsList, then
 * loadIcons calls setupButton once per button. setupButton records a Ringtone in the static
 * mapRingtones and mIds under the button's frame layout id, and wires a click that starts
 * MyPlayerActivity with that id. getFile turns a registered id and a media type into a storage
 * path. The back key leads to one of two quit dialogs, and the static MediaPlayer is stopped on
 * pause and on destroy.
 */
package com.dorveNex;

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
	public static final int INITIAL_CAPACITY = 60;
    /**
     * Keyed by the frame layout id given to setupButton, with Ringtone objects as values; being
     * static, its entries outlive this activity instance.
     */
    public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
    
    public ImageButton imageButton_last = null;


    /**
     * Static player held at class level; this activity only stops it, in onPause and onDestroy,
     * and only when it is playing.
     */
    public static MediaPlayer mPlayer = new MediaPlayer();
    
    private Resources mResources;
    
    /**
     * Path pieces joined by getFile: the storage root, then this folder plus the app name, then
     * one type folder; every piece carries its own slashes.
     */
    public static final String RINGTONE_ROOT = "/SapidRingtone/";
    public static final String RINGTONE_PATH_RELA = "/ringtones/";
    public static final String NOTIFICATION_PATH_RELA = "/notifications/";
    public static final String ALARM_PATH_RELA = "/alarms/";
    
    public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
    public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
    public static final String ALARM_PATH_1_RELA = "/alarms_set/";
    
    private AdView adView, adViewa, adViewb,adViewc;

   /**
    * Frame layout ids in the order setupButton registered them.
    */
   public static ArrayList<Integer> mIds = new ArrayList<Integer>();
   
   public Button btn_morering = null;
   
   @Override
    protected void onCreate(Bundle savedInstanceState) 
   {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ringtone);

        int i = 0;
        // Banner slot i takes ad entry i, and a slot is filled only if the list is long enough, so
        // with two entries the third layout stays empty.
        if (SplashActivity.mAdsList.size() > i)
        {
	        String sAds = SplashActivity.mAdsList.get(i);
	        Log.v("SplashActivity", "sAds  = " + sAds);
	        adView = new AdView(this, AdSize.BANNER, sAds);
	      
	      
	
	        LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);

	        layout.addView(adView);
	        
	        adView.loadAd(new AdRequest());
        }
        
        i = 1;
        if (SplashActivity.mAdsList.size() > i)
        {
	        String sAds = SplashActivity.mAdsList.get(i);
	        Log.v("SplashActivity", "sAds  = " + sAds);
	        adViewa = new AdView(this, AdSize.BANNER, sAds);
	      
	      
	
	        LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);

	        layouta.addView(adViewa);
	        
	        adViewa.loadAd(new AdRequest());
        }

        i = 2;
        if (SplashActivity.mAdsList.size() > i)
        {
	        String sAds = SplashActivity.mAdsList.get(i);
	        Log.v("SplashActivity", "sAds  = " + sAds);
	        adViewc = new AdView(this, AdSize.BANNER, sAds);
	      
	      
	
	        LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);

	        layoutc.addView(adViewc);
	        
	        adViewc.loadAd(new AdRequest());
        }
        // The click hands a store search for the publisher name to whatever app handles the view
        // intent.
        btn_morering = (Button)findViewById(R.id.btn_more);
        btn_morering.setOnClickListener(new View.OnClickListener() {
            //在button按下的时候触发此事件，也就是click的时候
            @Override
            public void onClick(View v) {
            	String myName = "sample_publisher";
    			Intent installIntent = new Intent(Intent.ACTION_VIEW);
    			installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
    			startActivity(installIntent);
            }
        });
        // Must be set before loadIcons, because setupButton reads mResources to fetch each button
        // image.
        mResources = getResources();

        loadIcons();

   }

   /**
    * Despite the parameter names, loadIcons passes the display number, the frame layout id, a raw
    * resource id and a drawable id, in that order; the layout id serves as map key, lookup root
    * and button tag.
    */
   private void setupButton(int rclick, int resRingtone, int iconid, int buttonid) 
    {
    	
    	Ringtone localRingtone = new Ringtone(resRingtone, iconid, rclick, buttonid);
    	mapRingtones.put(resRingtone, localRingtone);
    	mIds.add(resRingtone);
    	
    	// Each button sits in its own frame with shared child ids, so sound_button and buttonTitle
    	// are looked up inside that frame rather than at activity level.
    	FrameLayout localFrameLayout = (FrameLayout)findViewById(resRingtone);
       
        final ImageButton imageButton = (ImageButton)localFrameLayout.findViewById(R.id.sound_button);

        // A missing drawable is logged and any other failure is ignored; either way the button
        // keeps the image set in the layout.
        try 
        {
        	Drawable localDrawable2 = this.mResources.getDrawable(buttonid); 
        	
        	if (localDrawable2 != null)
        	{
        		imageButton.setImageDrawable(localDrawable2);
        	}    		
        } 
        
        catch (Resources.NotFoundException localNotFoundException) 
        {
                	System.out.println("not found resources");
                	localNotFoundException.printStackTrace();
                	
        } 
        catch (Exception localException) 
        { 
        }

        // The tag carries the layout id to the click handler, which reads it back through toString
        // and parseInt.
        imageButton.setTag(Integer.valueOf(resRingtone));
        TextView tvTitle = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);

        // The title is only the number, for example "7" for the seventh button.
        tvTitle.setText(String.valueOf(rclick));
        

        imageButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View paramView) 
			{
				// The id sent as map_id is the same key under which this class stored the Ringtone
				// in mapRingtones.
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				
				 Intent intent = new Intent();
		       	   //指定intent要启动的类
		       	   intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
		       	   
		       	   //启动一个新的Activity
		       	   intent.putExtra("map_id", imapId);
		       	   startActivity(intent);
			}
        });
     }
    
    /**
     * Button n pairs layout btn_ringn with raw rn and drawable srn; each layout id must exist in
     * my_ringtone, or the frame lookup in setupButton gives null.
     */
    protected void loadIcons() {
        setupButton(1, R.id.btn_ring1,  R.raw.r1, R.drawable.sr1);
        setupButton(2, R.id.btn_ring2,  R.raw.r2,  R.drawable.sr2);
        setupButton(3, R.id.btn_ring3,  R.raw.r3,  R.drawable.sr3);
        setupButton(4, R.id.btn_ring4,  R.raw.r4,  R.drawable.sr4);
        setupButton(5, R.id.btn_ring5,  R.raw.r5,  R.drawable.sr5);
        setupButton(6, R.id.btn_ring6,  R.raw.r6,  R.drawable.sr6);
        setupButton(7, R.id.btn_ring7,  R.raw.r7,  R.drawable.sr7);
        setupButton(8, R.id.btn_ring8,  R.raw.r8,  R.drawable.sr8);
        setupButton(9, R.id.btn_ring9,  R.raw.r9,  R.drawable.sr9);
        setupButton(10, R.id.btn_ring10,  R.raw.r10,  R.drawable.sr10);
        setupButton(11, R.id.btn_ring11,  R.raw.r11,  R.drawable.sr11);
        setupButton(12, R.id.btn_ring12,  R.raw.r12,  R.drawable.sr12);
        setupButton(13, R.id.btn_ring13,  R.raw.r13,  R.drawable.sr13);
        setupButton(14, R.id.btn_ring14,  R.raw.r14,  R.drawable.sr14);
        setupButton(15, R.id.btn_ring15,  R.raw.r15,  R.drawable.sr15);
        setupButton(16, R.id.btn_ring16,  R.raw.r16,  R.drawable.sr16);
        setupButton(17, R.id.btn_ring17,  R.raw.r17,  R.drawable.sr17);
        setupButton(18, R.id.btn_ring18,  R.raw.r18,  R.drawable.sr18);
        setupButton(19, R.id.btn_ring19,  R.raw.r19,  R.drawable.sr19);
        setupButton(20, R.id.btn_ring20,  R.raw.r20,  R.drawable.sr20);
        setupButton(21, R.id.btn_ring21,  R.raw.r21,  R.drawable.sr21);
        setupButton(22, R.id.btn_ring22,  R.raw.r22,  R.drawable.sr22);
        setupButton(23, R.id.btn_ring23,  R.raw.r23,  R.drawable.sr23);
        setupButton(24, R.id.btn_ring24,  R.raw.r24,  R.drawable.sr24);
        setupButton(25, R.id.btn_ring25,  R.raw.r25,  R.drawable.sr25);
        setupButton(26, R.id.btn_ring26,  R.raw.r26,  R.drawable.sr26);
        setupButton(27, R.id.btn_ring27,  R.raw.r27,  R.drawable.sr27);
        setupButton(28, R.id.btn_ring28,  R.raw.r28,  R.drawable.sr28);
        setupButton(29, R.id.btn_ring29,  R.raw.r29,  R.drawable.sr29);
        setupButton(30, R.id.btn_ring30,  R.raw.r30,  R.drawable.sr30);
     
    }		        

    @Override
   protected void onDestroy() {
        // Each banner is destroyed only if onCreate created it, since each slot depends on the ad
        // list length.
        if (adView != null)
            adView.destroy();
        if (adViewa != null)
            adViewa.destroy();
        if (adViewc != null)
            adViewc.destroy();
        super.onDestroy();
        // The player is only stopped here; the static instance stays allocated.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen silences any sound still playing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
    
    /**
     * 获取对应的铃声文件
     * @param resid
     * @param type 1:铃声 2:通知 4:闹钟 
     * @return 
     */
    private File getFile(int resid, int type){
    	// Builds storage root, then RINGTONE_ROOT and app name, then the type folder, then title,
    	// resid and ".mp3". Example: type 2, title "Soft Bell" and resid 42 give
    	// <root>/SapidRingtone/<app>/notifications/Soft_Bell42.mp3.
    	StringBuffer sbLocal = new StringBuffer();
    	File localFile;
        // Without mounted external storage the root falls back to /data/, whose absolute path is
        // /data.
        if (!OtherUtil.hasStorage())
        {
          localFile = new File("/data/");
        }
        else
        {
          localFile = Environment.getExternalStorageDirectory();
        }
        
        sbLocal.append(localFile.getAbsolutePath());
        
        String strAppName = getResources().getString(R.string.app_name);
        
        sbLocal.append(RINGTONE_ROOT + strAppName);
        
        // Any other type adds no folder, so the title follows the app name directly.
        switch (type) {
		case 1:
			sbLocal.append(RINGTONE_PATH_RELA);
			break;
		case 2:
			sbLocal.append(NOTIFICATION_PATH_RELA);
			break;
		case 4:
			sbLocal.append(ALARM_PATH_RELA);
			break;

		default:
			break;
		}

        //满足R.id.
        Ringtone localRingtone = (Ringtone)mapRingtones.get(resid);

        // An id that setupButton never registered yields null rather than a path.
        if (localRingtone == null)
        {
        	return null;
        }
        else
        {	
        	sbLocal.append(localRingtone.getTitle(type).replace(" ", "_"));
        	sbLocal.append(resid);
        	sbLocal.append(".mp3");
        	
        	File localFile2 = new File(sbLocal.toString());
        	return localFile2;
        }
    
	}

	/**
	 * Hides the button and title of the given ringtone.
	 * @param imapid
	 */
	private void adjustButton(int imapid){
		
		// Unknown ids change nothing; for a known id the button and its title both get visibility
		// 8, View.GONE, so they take no space in the layout.
		Ringtone localRingtone = (Ringtone)mapRingtones.get(imapid);
		
		
		
		if (localRingtone != null) {
			FrameLayout localFrameLayout = (FrameLayout)findViewById(imapid);
			final ImageButton imageButton = (ImageButton)localFrameLayout.findViewById(R.id.sound_button);
			getResources().getDrawable(localRingtone.getIconId()); 
			imageButton.setVisibility(8);
			TextView tvTitle = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);
			tvTitle.setVisibility(8);
			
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
		
		boolean bReturn;
		// The back key is always consumed: if_rate equal to Y in any letter case picks the rating
		// dialog, anything else the plain quit dialog. Other keys get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(getString(R.string.if_rate).equalsIgnoreCase("Y")){
				quitSystem(this);
			}else{
				quitSystem();		
			}
     	    bReturn = true;
        }else{
        	bReturn = super.onKeyDown(keyCode, event);
        }
        
		return bReturn;
		
	}

	
	public void quitSystem()
	{
	    // OK finishes only this activity; Cancel just closes the dialog.
	    new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.txt_quit_title))
		.setMessage(getResources().getString(R.string.txt_quit_body))
		.setIcon(R.drawable.icon)
		.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				finish();
			}
		})
		.setNegativeButton(getResources().getString(R.string.btn_cancel),
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
				}
			}).show();
	}
	
	/**
	 * Both buttons end the whole process with System.exit rather than finish.
	 */
	public void quitSystem(final Context context){
		// 得到packagemanager,通过packagemanager,可以得到当前应用程序的相关信息
	   context.getPackageManager(); 
	   // 得到当前应用程序的包名
	   final String packagename = context.getPackageName(); 

		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.txt_quit_title))
		.setMessage(context.getString(R.string.txt_rate)).setIcon(R.drawable.icon)
		.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				System.exit(0);
			}
		})

		.setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// The details page for this package is started before exit, so the store opens as
				// the process ends.
				Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="
						+ packagename));
				context.startActivity(localIntent);
				System.exit(0);
			}
		}).show();
	
		
		
	}	
  }
