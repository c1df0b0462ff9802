/*
 * Shows a grid of thirty sound buttons, each tied to a raw audio resource and an icon, and opens
 * MyPlayerActivity for the one tapped. onCreate inflates the layout and adds up to three banner
 * ads from the unit ids in SplashActivity.mAdsList. It then wires the publisher-search button and
 * calls loadIcons, which registers every button through setupButton into the static mapRingtones
 * and mIds. The player screen is given only the button id, which is the key into mapRingtones. The
 * back key opens one of two exit dialogs, chosen by a string resource.
 */
package com.cyroRo;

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
private AdView adView;
private AdView secondAdView;
private AdView spareAdView;
private AdView thirdAdView;


	/**
	 * Starting capacity of mapRingtones; loadIcons inserts thirty entries.
	 */
	public final static int INITIAL_CAPACITY = 60;
	
	/**
	 * getFile builds paths as storage root, then this folder plus the app name, then one of the
	 * type folders below, then title, id and ".mp3".
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";	
	
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	
	
	/* This HashMap uses the button view ids (R.id) as keys to Ringtone objects */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	
	public ImageButton imageButton_last = null;
	public Button btn_morering = null;


	/**
	 * Static, so one player is shared by every instance of this activity; onPause and onDestroy
	 * stop it only if it is playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Button ids in the order setupButton registers them; being static and never cleared here, a
	 * second onCreate in the same process appends the thirty ids again.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ringtone);	
        
        
        
          // Each banner is added only if SplashActivity.mAdsList has an id at that position, so an
          // empty list shows none; entries 0, 1 and 2 go into adlayout, adalayout and adclayout.
          if (SplashActivity.mAdsList.size() > 0) {
          String sAds = SplashActivity.mAdsList.get(0);
          Log.v("SplashActivity", "sAds  = " + sAds);
          adView = new AdView(this, AdSize.BANNER, sAds);
          LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
          layout.addView(adView);
          adView.loadAd(new AdRequest());
          }
           
           if (SplashActivity.mAdsList.size() > 1) {
          String sAds = SplashActivity.mAdsList.get(1);
          Log.v("SplashActivity", "sAds  = " + sAds);
          secondAdView = new AdView(this, AdSize.BANNER, sAds);
          LinearLayout secondLayout= (LinearLayout) findViewById(R.id.adalayout);
          secondLayout.addView(secondAdView);
          secondAdView.loadAd(new AdRequest());
          }

          if (SplashActivity.mAdsList.size() > 2) {
          String sAds = SplashActivity.mAdsList.get(2);
          Log.v("SplashActivity", "sAds  = " + sAds);
          thirdAdView = new AdView(this, AdSize.BANNER, sAds);
          LinearLayout thirdLayout = (LinearLayout) findViewById(R.id.adclayout);
          thirdLayout.addView(thirdAdView);
          thirdAdView.loadAd(new AdRequest());
          }

          
         // Opens a market search for the publisher name through an ACTION_VIEW intent.
         btn_morering = (Button) findViewById(R.id.btn_more);  

         btn_morering.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
 		        String myName ="example_publisher";
 		   		 Intent intent = new Intent(Intent.ACTION_VIEW);
 				 intent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
 		   		 startActivity(intent); 

			}
 		});         
         
        // mResources must be set before loadIcons, because setupButton reads the icons through it.
        mResources = getResources(); 
        loadIcons();
    }
    
    
    private Resources mResources;

    /**
     * Registers one button: it stores a Ringtone under buttonID in mapRingtones (replacing any
     * earlier entry for that id), appends the id to mIds, shows the icon, labels the button with
     * index and wires the click. buttonID must name a FrameLayout in my_ringtone that holds
     * sound_button and buttonTitle children.
     */
    private void setupButton(int index,int buttonID, int rawresourceID, int iconsId){
    	Ringtone soundButton = new Ringtone(buttonID,rawresourceID,index,iconsId);
    	mapRingtones.put(buttonID, soundButton);
    	mIds.add(buttonID);
    	FrameLayout container = (FrameLayout) findViewById(buttonID);
        final ImageButton imageButton = (ImageButton) container.findViewById(R.id.sound_button);
		// A missing icon is logged and the button keeps its layout image; any other exception is
		// swallowed so setup continues.
		try 
        {
			Drawable d = mResources.getDrawable(iconsId);
			if (d != null)
				imageButton.setImageDrawable(d);
        }
        catch(Resources.NotFoundException e)
        {
        	System.out.println("not found resources");
        	e.printStackTrace();
        }
        catch(Exception e)
        {
        }
        // The tag carries the button id so the click handler can read it back as the map key.
        imageButton.setTag(buttonID);
        TextView textView = (TextView) container.findViewById(R.id.buttonTitle);
        textView.setText(String.valueOf(index));
        imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
 				// Parses the tag set in setupButton, for example the id of btn_ring5, and passes
 				// it as the "map_id" extra.
 				int imapId = Integer.parseInt(imageButton.getTag().toString());
				Intent addIntent = new Intent();
				addIntent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				addIntent.putExtra("map_id",imapId);
				MyFavoriteActivity.this.startActivity(addIntent);
			}  
        });
    };
    
	/**
	 * Registers buttons 1 to 30, pairing index n with btn_ringN, raw rN and drawable srN; onCreate
	 * calls it once, after mResources is set.
	 */
	protected void loadIcons() {
	 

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
	
	/**
	 * Destroys each ad view that was created, then stops the shared player if it is playing.
	 */
	protected void onDestroy()
	{
		if (adView != null)
			adView.destroy();
		if (secondAdView != null)
			secondAdView.destroy();
		if (thirdAdView != null)
			thirdAdView.destroy();
		super.onDestroy();
		if(mPlayer != null && mPlayer.isPlaying())
		{
			mPlayer.stop();
		}
	}
	
	/**
	 * Stops playback when the screen leaves the foreground; the shared player is stopped here, not
	 * released.
	 */
	protected void onPause()
	{
		super.onPause();
		if(mPlayer != null && mPlayer.isPlaying())
		{
			mPlayer.stop();
		}
	}
	
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Builds the file for a button id and a RingtoneManager type. For example, TYPE_ALARM for id X
	 * gives root/SapidRingtone/app_name/alarms/titleX.mp3, with spaces in the title replaced by
	 * underscores. The root is external storage when it is mounted, otherwise /data/. An unknown
	 * type adds no folder, and an id missing from mapRingtones returns null.
	 */
	private File getFile(int id, int type)
	{
		StringBuffer sb = new StringBuffer();
		File file;
		if (!OtherUtil.hasStorage()) {
			file = new File("/data/");
		} else {
			file = Environment.getExternalStorageDirectory();
		}		
		sb.append(file.getAbsolutePath());
		
		String strAppName = this.getResources().getString(R.string.app_name);		
		sb.append(RINGTONE_ROOT + strAppName);
		
		switch(type)
    	{
    		case RingtoneManager.TYPE_RINGTONE:
    			sb.append(RINGTONE_PATH_RELA);
    			break;
    		case RingtoneManager.TYPE_NOTIFICATION:
    			sb.append(NOTIFICATION_PATH_RELA);
    			break;
    		case RingtoneManager.TYPE_ALARM:
    			sb.append(ALARM_PATH_RELA);
    			break;
    		default:
    			break;
    	}
		
		Ringtone sound = mapRingtones.get(id);
		if(sound == null)
			return null;
		
		sb.append(sound.getTitle(type).replace(" ", "_"));
		sb.append(id);
		sb.append(".mp3");
				
		File fi = new File(sb.toString());		
		return fi;
	}
	
	/**
	 * Hides the icon and title of a registered button; ids missing from mapRingtones are ignored.
	 */
	private void adjustButton(int buttonID) {
	Ringtone sound = mapRingtones.get(buttonID);
	if(sound == null)
		return;
	FrameLayout container = (FrameLayout) findViewById(buttonID);
    final ImageButton imageButton = (ImageButton) container.findViewById(R.id.sound_button);
	Drawable d = getResources().getDrawable(sound.getIconId());
	imageButton.setVisibility(View.GONE);
    TextView textView = (TextView) container.findViewById(R.id.buttonTitle);
    textView.setVisibility(View.GONE);
	}
	
	
	public String query(){
		return "query";
	}
	
	/**
	 * Returns the keywords string resource.
	 */
	public String keywords(){
		return this.getString(R.string.keywords);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: if_rate equal to "Y" in any case shows the rate dialog, and
		// anything else shows the plain quit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.getString(R.string.if_rate).equalsIgnoreCase("Y")){
				quitSystem(MyFavoriteActivity.this);	
			}else{
				quitSystem();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * OK finishes only this activity; Cancel just closes the dialog.
	 */
	public void quitSystem() {
	 //退出确认
	 new AlertDialog.Builder(this)
    .setTitle(getResources().getString(R.string.txt_quit_title))
    .setMessage(getResources().getString(R.string.txt_quit_body))
    .setIcon(R.drawable.icon)
    .setPositiveButton(getResources().getString(R.string.btn_ok),
     new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog,
		    final int whichButton) {
		     finish();
		   }
	   })
   .setNegativeButton(getResources().getString(R.string.btn_cancel),
    new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog,
	    final int whichButton) {
	     }
	   }).show();
	}
	
	/**
	 * Both buttons end the whole process with System.exit(0); the rate button first opens the
	 * market details page for this package.
	 */
	public void quitSystem(final Context context) {
		//退出确认
		    context.getPackageManager();
		    final  String packagename = context.getPackageName();
		  
		    
		new AlertDialog.Builder(context)
	    .setTitle(context.getString(R.string.txt_quit_title))
	    .setMessage(context.getString(R.string.txt_rate))
	    .setIcon(R.drawable.icon)
	    .setPositiveButton(context.getString(R.string.btn_rate_quit),
	     new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog,
			    final int whichButton) {
			     System.exit(0);
			   }
		   })
	   .setNegativeButton(context.getString(R.string.btn_rate),
	    new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog,
		    final int whichButton) {
		     String mRateurl="market://details?id="+packagename;
		     Intent webIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(mRateurl)); 
		     context.startActivity(webIntent); 	     
		     System.exit(0);
		     }
		   }).show();
	}
	
}
