/*
 * Builds a screen of thirty numbered ringtone tiles, registering each in the static mapRingtones
 * map and the mIds list under its tile's layout id, and opens MyPlayerActivity with that id as
 * "map_id" when a tile is tapped. onCreate fills up to three banner slots from
 * SplashActivity.mAdsList, wires the "more" button to a store search, then calls loadIcons. The
 * class-wide MediaPlayer is stopped whenever this screen pauses or is destroyed. The back key is
 * intercepted to show a quit dialog, which offers a rating step when the if_rate string resource
 * is "Y".
 */
package com.obnofen;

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
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	private Resources mResources;
	
	public static final int INITIAL_CAPACITY = 60; 
	/**
	 * Keyed by each tile's layout id, not by its 1..30 number; being public static, it is
	 * reachable from any class in the process, such as the player screen that receives the key as
	 * "map_id".
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	
	/**
	 * One player for the whole process; the lifecycle methods below stop it but never release it,
	 * so it stays reusable.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Each onCreate appends the thirty ids again, while the map simply overwrites entries with the
	 * same key.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();

	public ImageButton imageButton_last = null;
	
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	
	public Button btn_morering = null ;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ringtone);
        int iIndex = 0;
        // 广告列表中有对应的广告 ID 时才显示该位置的广告
        if(SplashActivity.mAdsList.size() > iIndex) {
        	String sAds = SplashActivity.mAdsList.get(iIndex);
        	Log.v("SplashActivity", "sAds  = " + sAds);
        	adView = new AdView(this, AdSize.BANNER, sAds);
	        LinearLayout layout = (LinearLayout) this.findViewById(R.id.adlayout);
	        layout.addView(adView);
	        adView.loadAd(new AdRequest());
        }
        
        iIndex = 1;
        if(SplashActivity.mAdsList.size() > iIndex) {
        	String sAds = SplashActivity.mAdsList.get(iIndex);
        	Log.v("SplashActivity", "sAds  = " + sAds);
        	adViewa = new AdView(this, AdSize.BANNER, sAds);
	        LinearLayout layouta = (LinearLayout) this.findViewById(R.id.adalayout);
	        layouta.addView(adViewa);
	        adViewa.loadAd(new AdRequest());
        }      

        // Slot i of mAdsList feeds layout slot i (0 to adlayout, 1 to adalayout, 2 to adclayout),
        // so a two-entry list fills only the first two.
        iIndex = 2;
        if(SplashActivity.mAdsList.size() > iIndex) {
        	String sAds = SplashActivity.mAdsList.get(iIndex);
        	Log.v("SplashActivity", "sAds  = " + sAds);
        	adViewc = new AdView(this, AdSize.BANNER, sAds);
	        LinearLayout layoutc = (LinearLayout) this.findViewById(R.id.adclayout);
	        layoutc.addView(adViewc);
	        adViewc.loadAd(new AdRequest());
        }

        btn_morering = (Button)this.findViewById(R.id.btn_more);
        btn_morering.setOnClickListener(new Button.OnClickListener(){//创建监听  
        public void onClick(View v)  
             {  
        		String myName = "example_publisher";
                
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                // An ACTION_VIEW with this URI lets the system pick a handler; if none is
                // installed, startActivity throws ActivityNotFoundException.
                installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));

                startActivity(installIntent);
             }  
        });
        
        // Must run before loadIcons, because setupButton reads mResources to fetch each tile's
        // icon.
        mResources = getResources();
        loadIcons();
    }
	
	/**
	 * Builds the Ringtone record, stores it under button_id, then finds the tile's FrameLayout by
	 * that id and fills in its icon, number and tap handler; for index 3 the tile shows "3" and a
	 * tap sends R.id.btn_ring3.
	 */
	private void setupButton(int index, int button_id, int ringone_id, int icon_id) {
		Ringtone localRingtone = new Ringtone(button_id, ringone_id, index, icon_id);
		mapRingtones.put(button_id, localRingtone);
		mIds.add(button_id);
		
		FrameLayout localFrameLayout = (FrameLayout) findViewById(button_id);
		final ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);//peek图标
		// A missing drawable is only logged and any other exception ignored, so the tile keeps the
		// image its layout gives it.
		try{
			Drawable localDrawable = mResources.getDrawable(icon_id);
			if (localDrawable != null) 
				imageButton.setImageDrawable(localDrawable);
		}catch(Resources.NotFoundException e ){
			System.out.println("not found resources");
			e.printStackTrace();
		}catch(Exception e)
		{}
		// The tag holds the map key so the click handler can read it back from the view.
		imageButton.setTag(button_id);
		TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);//peek标题  
		tvTitle.setText(String.valueOf(index));

		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// The tag is a boxed Integer, so toString and parseInt return the same id that was
				// stored.
				int imapId = Integer.parseInt(imageButton.getTag().toString()) ;
				
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				intent.putExtra("map_id", imapId);			
				MyFavoriteActivity.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * Every btn_ringN id must exist in the my_ringtone layout, otherwise findViewById returns null
	 * and setupButton fails on the first use of the tile.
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
		// Each banner is torn down only if its slot was created in onCreate.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		// Stops only a playing player; an idle or already stopped one is left as is.
		if ((mPlayer != null) && (mPlayer.isPlaying())) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen halts any playback started from it.
		if ((mPlayer != null) && (mPlayer.isPlaying())) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Joins storage root, "/SapidRingtone/", the app name, a type folder and the ringtone title
	 * with spaces turned to underscores, then the key and ".mp3"; with root "/sdcard", app
	 * "Tones", TYPE_RINGTONE, title "My Song" and key K this gives
	 * "/sdcard/SapidRingtone/Tones/ringtones/My_SongK.mp3".
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile = null;
		boolean bIsSdcardExist = OtherUtil.hasStorage();
		// Without mounted external storage the path falls back to the fixed "/data/" root.
		if (!bIsSdcardExist)	{
			localFile = new File("/data/");
		}else{
			localFile = Environment.getExternalStorageDirectory();
		}
	 	sbLocal.append(localFile.getAbsolutePath());
	 	String strAppName = getResources().getString(R.string.app_name);
	 	sbLocal.append(RINGTONE_ROOT+strAppName);
	 	switch(iType){
			case RingtoneManager.TYPE_ALARM:
				sbLocal.append(ALARM_PATH_RELA);
		  		break;
			case RingtoneManager.TYPE_NOTIFICATION:
				sbLocal.append(NOTIFICATION_PATH_RELA);
		  		break;
			case RingtoneManager.TYPE_RINGTONE:
				sbLocal.append(RINGTONE_PATH_RELA);
		  		break;
			// An unknown type adds no type folder, so the file name follows the app folder
			// directly.
			default :
				break;
	 	}
 		Ringtone localRingtone = mapRingtones.get(iIndex);

 		// iIndex is the map key (a layout id); an unregistered key yields null rather than a path.
 		if (localRingtone == null){
 			return null;
 		}
 		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
 		sbLocal.append(iIndex);
 		sbLocal.append(".mp3");
 		return new File(sbLocal.toString());
	}
	
	/**
	 * Hides the icon and title of the tile registered under imapid; keys not in the map change
	 * nothing.
	 */
	private void adjustButton(int imapid){
		Ringtone localRingtone = mapRingtones.get(imapid);
		
		if (localRingtone != null){;
			FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
			ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);//peek图标
			Drawable localDrawable = getResources().getDrawable(localRingtone.getIconId()); 
			imageButton.setVisibility(View.GONE);
			TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);//peek标题  
			tvTitle.setVisibility(View.GONE);
		}
	}
	

	public String query(){
		return "query";
	}
	
	/**
	 * Returns the localized keywords string resource.
	 */
	public String keywords(){
		return this.getString(R.string.keywords);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so the default finish does not happen; only the
		// dialog's buttons close the screen.
		boolean bResult = true;
		
		if((keyCode == KeyEvent.KEYCODE_BACK)) {
			// 按下“返回键”时弹出退出提示
			String strCancel = getString(R.string.if_rate);
			// Compared case-insensitively, so "y" also turns on the rating prompt.
			if(strCancel.equalsIgnoreCase("Y")) {
				// 需要提示用户对本应用的评分才能退出
				quitSystem(this);
			}else {
				// 不需要提示用户对本应用的评分也能退出
				quitSystem();
			}
			
			
		}else {
			bResult = super.onKeyDown(keyCode, event);
		}		
		return bResult;
	}
	// 普通退出：弹出确认对话框
	public void quitSystem() {
		// The dialog is non-blocking: onKeyDown returns before the user chooses, and only the
		// positive button finishes this activity.
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.txt_quit_title))
		.setMessage(getResources().getString(R.string.txt_quit_body))
		.setIcon(R.drawable.icon)
		.setPositiveButton(getResources().getString(R.string.btn_ok),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// 退出提示框点了确认键
						finish();
				}
		})
		.setNegativeButton(getResources().getString(R.string.btn_cancel),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// 退出提示框点了“取消”键
					;
				}
		})
		.show();
	}
	// 退出提示评分提示
	public void quitSystem(final Context context) {
		context.getPackageManager();
		// Held final so the listener below can build the store details URI for this app's own
		// package.
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.txt_quit_title))
		.setMessage(context.getString(R.string.txt_rate))
		.setIcon(R.drawable.icon)
		.setPositiveButton(context.getString(R.string.btn_rate_quit),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
						// Ends the whole process at once instead of finishing the activity through
						// its lifecycle.
						System.exit(0);					
				}
		})
		.setNegativeButton(context.getString(R.string.btn_rate),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
		            // The store page is requested first, then the process exits right after the
		            // intent is sent.
		            Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));
		            context.startActivity(localIntent);		            
					System.exit(0);
		        }
		}).show();
	}
}
