/*
 * Builds a screen of thirty sound buttons and up to three banner ads, and handles leaving it.
 * onCreate fills the banners from SplashActivity.mAdsList and wires the more button. It then sets
 * mResources and calls loadIcons, which runs setupButton once per sound. setupButton records a
 * Ringtone in the static mapRingtones and mIds, keyed by the frame's view id, and makes the button
 * open MyPlayerActivity with that id as "map_id". Because the map, id list and MediaPlayer are
 * static, they outlive each instance; playback is stopped on pause and destroy. Back opens one of
 * two quit dialogs, chosen by a string resource.
 */
package com.cyvivex;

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
	private Resources mResources;
	public static final int INITIAL_CAPACITY = 60;
	/**
	 * Keyed by the frame view id passed to setupButton; the same id is sent to the player as
	 * "map_id" and looked up by getFile and adjustButton. A capacity of 60 holds the thirty
	 * entries from loadIcons without resizing.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	
	/**
	 * Shared by every instance; onPause and onDestroy stop it only while it is playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Ids in the order setupButton registered them, which is the order of the calls in loadIcons.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	  public ImageButton  imageButton_last = null; 
	  public Button btn_morering = null;
	  
	      private AdView adView;
		  private AdView adViewa;
	      private AdView adViewb;
	      private AdView adViewc;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.my_ringtone);
	        
	        // banner ads, one per configured ad unit
	        int index = 0;
	        // A banner is added only when the list has an entry at that index, so a two-entry list
	        // fills adlayout and adalayout and leaves adclayout empty.
	        if (SplashActivity.mAdsList.size() > index){
	        	String sAds = SplashActivity.mAdsList.get(index);
	        	Log.v("SplashActivity", "sAds  = " + sAds);

	        	adView = new AdView(this, AdSize.BANNER, sAds);
	 	        LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
	 	        layout.addView(adView);
	            adView.loadAd(new AdRequest());
	        }    
	        
	       
	        index = 1;
	        if (SplashActivity.mAdsList.size() > index){
	        	String sAds = SplashActivity.mAdsList.get(index);
	        	Log.v("SplashActivity", "sAds  = " + sAds);

	        	adViewa = new AdView(this, AdSize.BANNER, sAds);
	 	        LinearLayout layouta = (LinearLayout)findViewById(R.id.adalayout);
	 	        layouta.addView(adViewa);
	            adViewa.loadAd(new AdRequest());
	        }
	       
	       
	        index = 2;
	        if (SplashActivity.mAdsList.size() > index){
	        	String sAds = SplashActivity.mAdsList.get(index);
	        	Log.v("SplashActivity", "sAds  = " + sAds);

	        	adViewc = new AdView(this, AdSize.BANNER, sAds);
	 	        LinearLayout layoutc = (LinearLayout)findViewById(R.id.adclayout);
	 	        layoutc.addView(adViewc);
	            adViewc.loadAd(new AdRequest());
	        }
	        // Opens an ACTION_VIEW intent on a market search URL for the publisher name held in
	        // the click handler.
	        btn_morering = (Button)findViewById(R.id.btn_more);
	        btn_morering.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   String thePubName = "example_pub";
			   			Intent viewMarketIntent = new Intent(Intent.ACTION_VIEW);
			   			viewMarketIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+thePubName));
			   			startActivity(viewMarketIntent);
					
				}
			});
	        // mResources must be set before loadIcons, because setupButton reads every icon
	        // through it; swapping these two lines would throw a NullPointerException on the first
	        // icon.
	        mResources = getResources(); 
	        loadIcons();
	    }	
	   
		/**
		 * Expects the frame with view id id to hold children sound_button and buttonTitle. The int
		 * title is shown as its decimal text, so title 7 displays "7". relId and iconId are only
		 * stored in the Ringtone, apart from iconId also being drawn on the button.
		 */
		private void setupButton(int title, int id, int relId, int iconId) {
			Ringtone localRingtone = new Ringtone(id, relId, title, iconId);
			mapRingtones.put(id, localRingtone);
	        mIds.add(id);
			FrameLayout localFrameLayout = (FrameLayout) findViewById(id);
			final ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
			// A missing drawable is logged and any other exception is swallowed, so the button
			// keeps its layout image and setup still goes on to set the title and click handler.
			try {
				Drawable localDrawable = mResources.getDrawable(iconId);
                if(localDrawable != null){
 				  imageButton.setImageDrawable(localDrawable);
                }
			} catch (Resources.NotFoundException localNotFoundException) {
				System.out.println("not found resources");
				localNotFoundException.printStackTrace();
			} catch (Exception localException) {
				
			}
		   // The tag carries the map key into the click handler, which has no other link to the
		   // Ringtone.
		   imageButton.setTag(Integer.valueOf(id));
	        TextView localTextView = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
	        localTextView.setText(String.valueOf(title));
	        imageButton.setOnClickListener(new View.OnClickListener() {  
				@Override
				public void onClick(View paramView) {
					// The tag's text is parsed back, so an Integer tag of 42 gives "42" and then
					// 42.
					int imapId = Integer.parseInt(imageButton.getTag().toString()); 
                    Intent intent = new Intent();
                    intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
                    intent.putExtra("map_id", imapId);
                    startActivity(intent);
		
				}
			});   
		}
        
	    /**
	     * Each call pairs a display number with its frame, raw sound and icon; adding a sound
	     * means adding a frame with a matching id to the my_ringtone layout and a line here.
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
	    
	    @Override
	    protected void onDestroy() {
		    // Each banner is destroyed only if onCreate created it, since a short ad list leaves
		    // some of these fields null.
		    if (adView != null)
		    	adView.destroy();
		    if (adViewa != null)
		    	adViewa.destroy();
		    if (adViewc != null)
		    	adViewc.destroy();
		    super.onDestroy();
		     // 停止播放 
            if (mPlayer != null && mPlayer.isPlaying()) {     
            	mPlayer.stop(); 
             }
	    }
	    @Override
	    protected void onPause() {
		    super.onPause();
		     // 停止播放 
            if (mPlayer != null && mPlayer.isPlaying()) {     
            	mPlayer.stop(); 
             }
	    }
	    
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	   
	    }
 
	public static final String RINGTONE_ROOT = "/SapidRingtone/";

	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";

	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";

	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	   
	public static final String RINGTONE_PATH_RELA = "/ringtones/";

	public static final String NOTIFICATION_PATH_RELA = "/notifications/";

	public static final String ALARM_PATH_RELA = "/alarms/";
	
	/**
	 * Builds the path root, "/SapidRingtone/", the app name, a type folder, the title with spaces
	 * turned into underscores, the id and ".mp3". For example, root "/sdcard", app name "Tones",
	 * TYPE_RINGTONE, title "Bell One" and id 42 give "/sdcard/Tones" under SapidRingtone as
	 * "/sdcard/SapidRingtone/Tones/ringtones/Bell_One42.mp3". The root is "/data" when storage is
	 * not mounted. A type other than the three adds no folder. It returns null for an id not in
	 * mapRingtones, and never touches the disk.
	 */
	private File getFile(int imapid, int typeid) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		if (!OtherUtil.hasStorage())
			localFile = new File("/data/");
		else {
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append(RINGTONE_ROOT + strAppName);
		switch (typeid) {
		case RingtoneManager.TYPE_RINGTONE:
			sbLocal.append(RINGTONE_PATH_RELA);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append(NOTIFICATION_PATH_RELA);
			break;

		case RingtoneManager.TYPE_ALARM:
			sbLocal.append(ALARM_PATH_RELA);
			break;
		}
		Ringtone localRingtone = mapRingtones.get(imapid);
		if (localRingtone == null)
			return null;
		sbLocal.append(localRingtone.getTitle(typeid).replace(" ", "_"));
		sbLocal.append(imapid);
		sbLocal.append(".mp3");

		return new File(sbLocal.toString());
	}
  
  /**
   * Hides the button and title inside the frame for a registered id and leaves the frame itself in
   * place; an unknown id does nothing.
   */
  private void adjustButton(int imapid){
	  Ringtone localRingtone = mapRingtones.get(imapid);
	  if (localRingtone != null){
		  FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
			final ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
			Drawable localDrawable = getResources().getDrawable(localRingtone.getIconId());
			imageButton.setVisibility(View.GONE);
	        TextView localTextView = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
	        
	        localTextView.setVisibility(View.GONE);
		  
	  }
  }
  
  public String query()
	{
		
		return "query";
	}
  public String keywords() {
		return getString(R.string.keywords);
	}
/**
 * Back is always consumed by returning true, so the activity never closes directly; if_rate equal
 * to "Y" in any case picks the rating dialog, and any other value picks the plain one.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getString(R.string.if_rate).equalsIgnoreCase("Y")) {
				quitSystem(this);
			} else {
				quitSystem();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
/**
 * OK finishes only this activity; Cancel has an empty handler, so the dialog just closes.
 */
public void quitSystem() {

		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(
								R.string.txt_quit_title))
				.setMessage(
						getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();

							}
						})
				.setNegativeButton(
						getResources()
								.getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	/**
	 * Both buttons end with System.exit(0), which ends the whole process rather than finishing the
	 * activity. The rate button first opens the market details page for this package's name.
	 */
	public void quitSystem(final Context context) {

		context.getPackageManager();
		final String packagename = context.getPackageName();

		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.txt_quit_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.exit(0);

							}
						})
				.setNegativeButton(
						context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent localIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ packagename));
								context.startActivity(localIntent);
								System.exit(0);
							}
						}).show();
	}
}
