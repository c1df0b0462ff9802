/*
 * Shows a screen of thirty numbered sound buttons plus up to three banner ads, and tapping a
 * button opens MyPlayerActivity with that sound's key. On create, onCreate sets up the ads and the
 * store button, caches the resources, and then calls loadIcons. loadIcons calls setupButton once
 * per sound, which records a Ringtone in the static mapRingtones and mIds, keyed by the button
 * frame's view id, and wires the tap. Because these collections and the MediaPlayer are static,
 * they are shared by every instance of the activity; the player is stopped on pause and destroy.
 * The back key opens either a plain quit dialog or a rate-and-quit dialog, depending on the
 * if_rate string.
 */
package com.bribeVel;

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

public class MyFavoriteActivity extends Activity{
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	
	/**
	 * getFile joins these path segments in order: storage root, RINGTONE_ROOT plus the app name,
	 * then one type folder.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";

	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String ALARM_PATH_1_RELA="/alarms_set/";
	/**
	 * Sized for the thirty entries added by loadIcons, so the map does not resize under the
	 * default 0.75 load factor.
	 */
	public static final int INITIAL_CAPACITY = 60;
	
	/**
	 * Keyed by the frame view id passed to setupButton, and put() replaces any entry already
	 * there. Being static, it outlives the activity and is shared with any other class that reads
	 * it.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * One player shared by all instances; only stop() is called here, and only when it is playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	
	/**
	 * Ids in registration order; unlike the map, a second onCreate appends another copy of each
	 * id.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	
	public ImageButton imageButton_last = null;
	
	public Button btn_morering = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		
		 
		// Slots 0, 1 and 2 of SplashActivity.mAdsList fill adlayout, adalayout and adclayout, in
		// that order. A shorter list leaves the later slots empty, and their AdView fields stay
		// null for onDestroy to skip.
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
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.adalayout);
			layout.addView(adViewa);
			adViewa.loadAd(new AdRequest());
		}
		
		if (SplashActivity.mAdsList.size() > 2) {
			String sAds = SplashActivity.mAdsList.get(2);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.adclayout);
			layout.addView(adViewc);
			adViewc.loadAd(new AdRequest());
		}
		
		btn_morering = (Button)findViewById(R.id.btn_more);
		// Opens an ACTION_VIEW intent on a store search for the publisher name.
		btn_morering.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				String myName="sample_publisher";
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://market.android.com/search?q=pub:"+ myName));
				startActivity(intent);		
			}
		});
		
		// Must be assigned before loadIcons, because setupButton reads mResources for every icon.
		mResources = getResources();
		loadIcons();
	}
	
	/**
	 * index is the number shown on the button, id is both the frame's view id and the map key,
	 * ringId is the raw sound resource and iconId is the drawable.
	 */
	private void setupButton(int index, int id, int ringId, int iconId) {
		Ringtone ringtone = new Ringtone(id, ringId, index, iconId);
		mapRingtones.put(id, ringtone);
		mIds.add(id);

		//设置铃声按钮图标
		FrameLayout soundFrame = (FrameLayout) findViewById(id);
		final ImageButton imageButton = (ImageButton) soundFrame
				.findViewById(R.id.sound_button);

		// If the drawable is missing, the error is logged and the button keeps its layout image;
		// any other exception is ignored.
		try {
			Drawable iconDrawable = mResources.getDrawable(iconId);
			if (iconDrawable != null) {
				imageButton.setImageDrawable(iconDrawable);
			}
		} catch (Resources.NotFoundException e1) {
			System.out.println("not found resources");
			e1.printStackTrace();
		} catch (Exception e2) {
		}

		// The tag carries the map key so the shared listener can recover it.
		imageButton.setTag(id);

		TextView text = (TextView) soundFrame.findViewById(R.id.buttonTitle);
		text.setText(String.valueOf(index));

		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// For example, the frame btn_ring5 tags its button with R.id.btn_ring5, which is
				// parsed back from the tag's string and sent as the map_id extra.
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				Intent intent = new Intent();
	            intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
	            intent.putExtra("map_id", imapId);
	            startActivity(intent);
			}
		});
	}

	/**
	 * Call n pairs frame btn_ringn with raw rn and drawable srn. Adding a sound needs all three
	 * resources, plus another line here.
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
	 * The ads are destroyed before super.onDestroy(), and the shared player is stopped afterwards
	 * only if it is still playing.
	 */
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		if (mPlayer != null && mPlayer.isPlaying())
			mPlayer.stop();
	}
	
	protected void onPause() {
		super.onPause();
		 
		if (mPlayer != null && mPlayer.isPlaying())
			mPlayer.stop();
	}
	
	protected void onResume() {
		super.onResume();
		 
	}
	
	/**
	 * Builds the path root + RINGTONE_ROOT + app name + type folder + title + index + ".mp3". The
	 * root is external storage when it is mounted and /data/ otherwise. For example, type
	 * TYPE_RINGTONE with the title "Bell Sound" at key 3 ends in /ringtones/Bell_Sound3.mp3. An
	 * unknown type adds no folder, so the title follows the app name with no separator. The result
	 * is returned as a File, whether or not that file exists.
	 */
	private File getFile(int index, int type) {
		StringBuffer sb = new StringBuffer();
		// 获取sd卡根目录
		File sd = null;
		if(!OtherUtil.hasStorage())
		{
			sd = new File("/data/");					    					
		}				
		else
		{
			sd = Environment.getExternalStorageDirectory();
		}
		
		sb.append(sd.getAbsolutePath());

		String strAppName = getResources().getString(R.string.app_name);
		sb.append(RINGTONE_ROOT + strAppName);

		switch (type) {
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

		// An unregistered key returns null after the directory part has been built.
		Ringtone ringtone = mapRingtones.get(index);
		if (ringtone == null)
			return null;
		// Spaces in the title that Ringtone returns for this type become underscores.
		sb.append(ringtone.getTitle(type).replace(" ", "_"));
		sb.append(index);

		sb.append(".mp3");

		File file = new File(sb.toString());
		return file;
	}
	
	public String query() {
		return "query";
	}
	
	public String keywords() {
		return getString(R.string.keywords);
	}
	
	 /**
	  * Hides the image button and title for a registered key, and returns without change for an
	  * unknown one.
	  */
	 private void adjustButton(int imapid) {
	        Ringtone ringtone = mapRingtones.get(imapid);
	        if (ringtone == null)
	            return;
	        FrameLayout soundFrame = (FrameLayout) findViewById(imapid);
	        final ImageButton imageButton = (ImageButton) soundFrame.findViewById(R.id.sound_button);

	        Drawable ringtone_drawable = getResources().getDrawable(
	                ringtone.getIconId());
	        imageButton.setVisibility(ImageButton.GONE);

	        TextView text = (TextView) soundFrame.findViewById(R.id.buttonTitle);

	        text.setVisibility(TextView.GONE);

		}
		
		/**
		 * Returning true consumes the back key, so the activity only closes through a dialog
		 * choice. An if_rate value of "Y" in any case selects the rating dialog.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(getString(R.string.if_rate).equalsIgnoreCase("Y")){
					quitSystem(this);
				}
				else{
					quitSystem();
				}
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		 /**
		  * OK finishes only this activity, and Cancel just dismisses the dialog.
		  */
		 public void quitSystem() {
		        new AlertDialog.Builder(this).setTitle(
		                (String) getResources().getString(R.string.txt_quit_title))
		                .setMessage((String) getResources().getString(R.string.txt_quit_body))
		                .setIcon(R.drawable.icon).setPositiveButton(
		            		getResources().getString(R.string.btn_ok),
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                        	finish();
		                        }
		                    }).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                        }
		                    }).show();
		    }
			 
			 
			/**
			 * Either button ends the whole process with System.exit(0); the rate button first
			 * starts a store details view for this package. packagename is final so the listener
			 * can capture it.
			 */
			public void quitSystem(final Context context) {
				context.getPackageManager();
		    	final String packagename = context.getPackageName();
		        new AlertDialog.Builder(context).setTitle(context.getString(R.string.txt_quit_title))
		                .setMessage(context.getString(R.string.txt_rate))
		                .setIcon(R.drawable.icon).setPositiveButton(
		                		context.getString(R.string.btn_rate_quit),
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                        	System.exit(0);
		                        }
		                    }).setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                           // Open this app's page in the market, then quit
		                           Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename)); 
		                           context.startActivity(localIntent);
	                               System.exit(0);
		                        }
		                    }).show();
		    }
			 
			/**
			 * Cached in onCreate for setupButton.
			 */
			private Resources mResources;
}
