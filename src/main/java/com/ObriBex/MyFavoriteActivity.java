/*
 * Shows a grid of thirty sound buttons and up to three banner ads, and sends a tapped button to
 * MyPlayerActivity. onCreate fills the ad slots from SplashActivity.mAdsList and wires the
 * more-apps button. It then calls loadIcons, which registers each sound in the static mapRingtones
 * and mIds, keyed by the button's container view id. Those collections and the MediaPlayer are
 * static, so other classes can see them and they last as long as the process; getFile and
 * adjustButton find nothing until mapRingtones is filled. Pausing or destroying the screen stops
 * the shared player, and the back key opens one of two exit dialogs, chosen by a string resource.
 */
package com.ObriBex;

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

	public ImageButton imageButton_last = null;
	
	public final static int INITIAL_CAPACITY = 60; 
	/**
	 * Keys are container view ids such as R.id.btn_ring1, not the shown numbers 1 to 30, and
	 * values are Ringtone records; a second onCreate puts the same keys again and overwrites them.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
	private Resources mResources;
	
	public Button btn_morering = null;
	/**
	 * getFile joins these pieces: the root folder, then the app name, then one of the type
	 * subfolders.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String ALARM_PATH_RELA = "/alarms/";

	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
		
	private AdView adView;
	private AdView adViewSecond;
	private AdView adViewUnused;
	private AdView adViewThird;
	
	/**
	 * One player for the whole process; onPause and onDestroy stop it only when it is playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	
	/**
	 * Holds container view ids in registration order; each onCreate appends all thirty again, so
	 * ids repeat if the activity is created more than once.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
			
		
		// Slots 0, 1 and 2 of mAdsList go to the adlayout, adalayout and adclayout containers; a
		// slot is skipped, and its AdView stays null, when the list is shorter than that.
		int iIndex = 0;
		
		
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			
			// 创建广告
			adView = new AdView(this, AdSize.BANNER, sAds);

			// 把广告添加到页面中去
			LinearLayout layout = (LinearLayout) findViewById( R.id.adlayout);
			layout.addView(adView);

			// 给广告发请求
			adView.loadAd(new AdRequest());
		}
		
		iIndex = 1;
		
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			
			// 创建广告
			adViewSecond = new AdView(this, AdSize.BANNER, sAds);

			// 把广告添加到页面中去
			LinearLayout layoutSecond = (LinearLayout) findViewById( R.id.adalayout);
			layoutSecond.addView(adViewSecond);

			// 给广告发请求
			adViewSecond.loadAd(new AdRequest());
		}
		
		iIndex = 2;
		
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			
			// 创建广告
			adViewThird = new AdView(this, AdSize.BANNER, sAds);

			// 把广告添加到页面中去
			LinearLayout layoutThird = (LinearLayout) findViewById( R.id.adclayout);
			layoutThird.addView(adViewThird);

			// 给广告发请求
			adViewThird.loadAd(new AdRequest());
		}
		
		
		 // Opens the store's search for this publisher's apps through whatever app handles
		 // ACTION_VIEW for that address.
		 btn_morering = (Button) findViewById(R.id.btn_more);
		 btn_morering.setOnClickListener(new View.OnClickListener() {
    	
			 @Override
			 public void onClick(View v) {

				 String myName = "example_publisher";
				 Intent installIntent = new Intent(Intent.ACTION_VIEW);
				 installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
				 startActivity(installIntent);
			 }
		 });
		
		// mResources must be set before loadIcons, because setupButton reads drawables through it.
		mResources = getResources();
		loadIcons();	
	}
	
	/**
	 * Registers one sound and prepares its cell. imapId is the number shown as the title, and
	 * nIndex is the container view id, used as map key, list entry and button tag. nRingoneid and
	 * nIconId are the raw sound and drawable ids handed to Ringtone. The layout must hold a
	 * FrameLayout with id nIndex that contains sound_button and buttonTitle; otherwise
	 * findViewById returns null and the call throws.
	 */
	private void setupButton(final int imapId,int nIndex, int nRingoneid, int nIconId) {
		Ringtone localRingtone = new Ringtone(nIndex, nRingoneid, imapId, nIconId);
		mapRingtones.put(nIndex, localRingtone);
		mIds.add(nIndex);

		FrameLayout localFrameLayout = (FrameLayout) findViewById(nIndex);
		final ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
		
		// A missing drawable is logged and the button keeps its layout image; any other exception
		// is dropped without notice.
		try
		  {
		    //为ImageView设置要显示的图片
			Drawable imageid = mResources.getDrawable(nIconId);
			if (null != imageid) {
				imageButton.setImageDrawable(imageid);
			}
		  }
		  catch (Resources.NotFoundException e)
		  {
		    System.out.println("not found resources");
		    e.printStackTrace();
		  }
		catch(Exception e)
		{
			
		}
		// The tag carries the view id, so the click handler below can tell which cell was tapped.
		imageButton.setTag(nIndex);

		TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(imapId));
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
					// This local hides the parameter and reads the tag instead, so the player gets
					// the view id (for example R.id.btn_ring3) under map_id, not the shown number
					// 3.
					int imapId = Integer.parseInt(imageButton.getTag().toString());
					Intent intent = new Intent();
					intent.setClass(MyFavoriteActivity.this,MyPlayerActivity.class);
					intent.putExtra("map_id",imapId);
					startActivity(intent);
			}
		});		
	}

	/**
	 * Registers the thirty sounds in order; entry N pairs shown number N with view btn_ringN, raw
	 * sound rN and drawable srN.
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
	 * Only ad views whose slot was filled in onCreate are destroyed. Because the player is static,
	 * stopping it here silences it for every user, not just this screen.
	 */
	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		if (adViewSecond != null)
			adViewSecond.destroy();
		if (adViewThird != null)
			adViewThird.destroy();
		super.onDestroy();
		if (null != mPlayer){
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
			if (null != mPlayer){
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Builds the mp3 path for a sound and a RingtoneManager type. The path is the storage root
	 * (external storage when mounted, else /data), then /SapidRingtone/ and the app name, then the
	 * type folder, then the title with spaces turned to underscores, the key, and .mp3. For
	 * example, a TYPE_ALARM sound titled Soft Bell ends in alarms/Soft_Bell followed by the key
	 * and .mp3. An unknown type adds no folder, and an unregistered key returns null. Only a File
	 * object is made; nothing is created on disk.
	 */
	private File getFile(int nIndex, int useage) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile = null;
		if (!OtherUtil.hasStorage()) {
			localFile = new File("/data/");
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
		
		sbLocal.append(localFile.getAbsolutePath());
		
		String strAppName = this.getResources().getString(R.string.app_name);
		sbLocal.append(RINGTONE_ROOT + strAppName);
		
		switch (useage) {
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
		
		File file = null;
		Ringtone htRingtone = (Ringtone) mapRingtones.get(nIndex);
		if (null == htRingtone) {
			return file;
		}
		
		
		sbLocal.append(htRingtone.getTitle(useage).replace(" ", "_"));
		sbLocal.append(nIndex);
		sbLocal.append(".mp3");		
		file = new File(sbLocal.toString());
		return file;
	}
		
	
	/**
	 * Hides the button and title of a registered cell, found by its container view id; an
	 * unregistered key returns without touching any view.
	 */
	private void adjustButton(final int imapid) {
		Ringtone htRingtone = (Ringtone) mapRingtones.get(imapid);
		if (null == htRingtone) {
			return;
		}
		
		FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
		ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);

		
		Drawable imageid = getResources().getDrawable(htRingtone.getIconId());
		imageButton.setVisibility(View.GONE);
		
		TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
		tvTitle.setVisibility(View.GONE);
	}
	
	public String query() {
		return "query";
	}

	public String keywords() {
		return this.getString(R.string.keywords);
	}
	
	/**
	 * The back key is always consumed here. An if_rate value of Y, in any letter case, picks the
	 * rating dialog, and any other value picks the plain confirm dialog; other keys get the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((getString(R.string.if_rate)).equalsIgnoreCase("Y")) {
		        quitSystem(MyFavoriteActivity.this);
			}else {
				quitSystem();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Asks before leaving: OK finishes only this activity, and Cancel has an empty handler, so the
	 * dialog just closes.
	 */
	public void quitSystem(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(getResources().getString(R.string.txt_quit_title))
				 .setMessage(getResources().getString(R.string.txt_quit_body))
				 .setIcon(R.drawable.icon)			 	
				 .setPositiveButton(getResources().getString(R.string.btn_ok), 
						            new DialogInterface.OnClickListener() {			
									public void onClick(DialogInterface dialog, int whichButton) {				
										MyFavoriteActivity.this.finish();				
									}			
				 })			
				 .setNegativeButton(getResources().getString(R.string.btn_cancel), 
						 new DialogInterface.OnClickListener() {			
									public void onClick(DialogInterface dialog, int whichButton) {							
									}			
				 })			
				 .show();
	}
	
	/**
	 * Rating variant in which both buttons end with System.exit(0), which ends the whole process
	 * rather than finishing one activity. The rate button first hands the store intent for this
	 * package name to the system and then exits.
	 */
	public void quitSystem(final Context context){
		PackageManager pm = context.getPackageManager();
		final String packagename = context.getPackageName();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 builder.setTitle(context.getString(R.string.txt_quit_title))
				 .setMessage(context.getString(R.string.txt_rate))
				 .setIcon(R.drawable.icon)			 	
				 .setPositiveButton(context.getString(R.string.btn_rate_quit), 
						            new DialogInterface.OnClickListener() {			
									public void onClick(DialogInterface dialog, int whichButton) {		
										System.exit(0);				
									}			
				 })			
				 .setNegativeButton(context.getString(R.string.btn_rate), 
						 new DialogInterface.OnClickListener() {			
									public void onClick(DialogInterface dialog, int whichButton) {							
										Intent localIntent = new Intent("android.intent.action.VIEW", 
												Uri.parse("market://details?id="+packagename)); 
										context.startActivity(localIntent);	
										System.exit(0);
									}			
				 })			
				 .show();
	}
	
}
