/*
 * Fills a screen with thirty ringtone buttons and sends a tap on any of them to MyPlayerActivity,
 * passing the button's layout id as "map_id". onCreate loads up to three banner ads from the ad
 * unit ids in SplashActivity.mAdsList, wires the more-apps button, caches the resources and then
 * calls loadIcons, which runs setupButton once per button. setupButton records each ringtone in
 * the static mapRingtones and mIds, keyed by the same layout id that is passed on. The static
 * MediaPlayer is stopped on pause and destroy, and the Back key opens a quit dialog instead of
 * closing the screen.
 */
package com.syleTro;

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
	/*** constants ***/
	public static final int INITIAL_CAPACITY = 60;
	/**
	 * Path pieces that getFile joins in order: storage root, this folder plus the app name, then
	 * one type folder, then the file name.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	
	/**
	 * A banner view is created in onCreate only when mAdsList has an entry for its slot, so it can
	 * stay null, which is why onDestroy checks before destroying.
	 */
	private AdView adView, adViewa, adViewb, adViewc;
	
	/*** data ***/
	public ImageButton imageButton_last = null;
	public Button btn_morering = null;
	// store the ringtones data, keyed by button id
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);

	/**
	 * Set in onCreate before loadIcons runs, because setupButton reads every icon through it.
	 */
	private Resources mResources;
	
	// media player
	public static MediaPlayer mPlayer = new MediaPlayer();

	// ids of the ringtone buttons that have been set up
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		// Slots 0, 1 and 2 go into adlayout, adalayout and adclayout; each is filled only when the
		// list is long enough, so with two entries the third layout stays empty.
		int iIndex =0;
		if( SplashActivity.mAdsList.size()>iIndex ) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = "+sAds);
			adView =new AdView(this, AdSize.BANNER, sAds );
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
	        layout.addView(adView);
	        adView.loadAd(new AdRequest());
		}
		iIndex =1;
		if( SplashActivity.mAdsList.size()>iIndex ) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = "+sAds);
			adViewa =new AdView(this, AdSize.BANNER, sAds );
			LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
			layouta.addView(adViewa);
			adViewa.loadAd(new AdRequest());
		}
		iIndex =2;
		if( SplashActivity.mAdsList.size()>iIndex ) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = "+sAds);
			adViewc =new AdView(this, AdSize.BANNER, sAds );
			LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
			layoutc.addView(adViewc);
			adViewc.loadAd(new AdRequest());
		}
		
		
		// Opens a store search for the publisher's apps through an ACTION_VIEW intent.
		btn_morering =(Button)findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String myName = "demo_publisher";
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
                startActivity(mIntent);
            }
		});
			
		
		mResources = getResources();

		loadIcons();
		
	}
	/**
	 * iId is both the FrameLayout id and the key in mapRingtones, iRingoneid the raw sound, iIndex
	 * the number shown as title and iIconId the icon. Because the map and list are static, running
	 * onCreate again replaces the map entry but appends the id to mIds a second time.
	 */
	private void setupButton(int iIndex, int iId, int iRingoneid, int iIconId) {
		Ringtone localRingtone = new Ringtone(iId, iRingoneid, iIndex, iIconId);
		mapRingtones.put(iId, localRingtone);
		mIds.add(iId);
		FrameLayout localFrameLayout = (FrameLayout) findViewById(iId);
		final ImageButton imageButton = (ImageButton) localFrameLayout
		.findViewById(R.id.sound_button);
 
		// A missing or failing icon is only logged or ignored, so the button keeps whatever image
		// the layout gives it.
		try {
			Drawable iconDrawable = mResources.getDrawable(iIconId);
			if (iconDrawable != null) {
				imageButton.setImageDrawable(iconDrawable);
			}
		} catch (Resources.NotFoundException ex) {
			System.out.println("not found resources");
			ex.printStackTrace();
		} catch (Exception e) {
		}
 
		// The tag carries the layout id so the click listener can read the map key back.
		imageButton.setTag(iId);

		TextView tvTitle = (TextView) localFrameLayout
		.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(iIndex));


		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
					// Parses the tag set above, so the button inside btn_ring5 yields
					// R.id.btn_ring5, which MyPlayerActivity receives as "map_id".
					final int imapId = Integer.parseInt(imageButton.getTag()
					.toString());
					Intent intent = new Intent();
					intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
					intent.putExtra("map_id", imapId);
					MyFavoriteActivity.this.startActivity(intent);


			}
		});

	}
	/**
	 * Each number from 1 to 30 pairs a button layout with the raw sound and icon of the same
	 * number; that number is what appears as the button title.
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
		// Only the ad views that onCreate created are released, before the parent call.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		// The shared player is stopped after the parent call, and only while it is playing, so an
		// idle player is never asked to stop.
		super.onDestroy();
		// stop media player
		if ((mPlayer != null) && (mPlayer.isPlaying())) {
			mPlayer.stop();
		}
	}
	
    @Override
    protected void onPause(){
    	// Playback of the shared player ends whenever this screen is paused.
    	super.onPause();
    	//stop media player
		if ((mPlayer != null) && (mPlayer.isPlaying())) {
			mPlayer.stop();
		}
    }
    /**
     * resume when the user returns to the activity
     */
    @Override
    protected void onResume(){
    	super.onResume();
    }
	
	/**
	 * build the storage path of a ringtone file
	 * 
	 * @param iIndex
	 *            key of the ringtone in mapRingtones
	 * @param iType
	 *            ringtone, notification or alarm type
	 * @return the file, or null when the ringtone is unknown
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		// The root is external storage when it is mounted, otherwise the /data/ folder.
		if (!OtherUtil.hasStorage()) {
			localFile = new File("/data/");
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append(RINGTONE_ROOT + strAppName);
		// With TYPE_RINGTONE and a title "My Song", the path ends in /SapidRingtone/, the app
		// name, /ringtones/My_Song, the id and .mp3; a type outside the three cases adds no
		// folder, so the title follows the app name directly.
		switch (iType) {
		case (RingtoneManager.TYPE_RINGTONE):
			sbLocal.append(RINGTONE_PATH_RELA);
			break;
		case (RingtoneManager.TYPE_NOTIFICATION):
			sbLocal.append(NOTIFICATION_PATH_RELA);
			break;
		case (RingtoneManager.TYPE_ALARM):
			sbLocal.append(ALARM_PATH_RELA);
			break;
		default:
			break;
		}

		// An id not registered by setupButton gives null, discarding the path built so far;
		// otherwise only a File path is made, the file itself is neither created nor checked.
		Ringtone localRingtone = mapRingtones.get(iIndex);
		if(localRingtone == null)
		{
			return null;
		}
		else
		{
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			File localFile2 = new File(sbLocal.toString());
			return localFile2;			
		}


	}
	
	/**
	 * For a registered id the sound button and its title are hidden; an unknown id leaves the
	 * layout unchanged.
	 */
	private void adjustButton(int imapid) {

		Ringtone localRingtone = mapRingtones.get(imapid);
		if (localRingtone == null) {
			return;
		}

		FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
		final ImageButton imageButton = (ImageButton) localFrameLayout
				.findViewById(R.id.sound_button);

		Drawable iconDrawable = getResources().getDrawable(
				localRingtone.getIconId());

		imageButton.setVisibility(View.GONE);
		TextView tvTitle = (TextView) localFrameLayout
				.findViewById(R.id.buttonTitle);
		tvTitle.setVisibility(View.GONE);

	}
	
	public String query() {
		return "query";
	}

	public String keywords() {
		// Search keywords come from a string resource.
		return getString(R.string.keywords);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) // 註冊鍵盤監聽事件
	{
		boolean b_result;
		// Back is consumed by returning true, so the dialog choice decides whether the screen
		// closes; an if_rate string of Y in any case picks the rating dialog, and other keys get
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下Back鈕的事件
			b_result = true;
			if (getString(R.string.if_rate).equalsIgnoreCase("Y"))
				quitSystem(this);
			else
				quitSystem();
		} else
			b_result = super.onKeyDown(keyCode, event);
		return b_result;
	}

	/**
	 * 離開系統
	 */
	public void quitSystem() {
		// OK finishes only this activity; Cancel just dismisses the dialog.
		new AlertDialog.Builder(this)
		// 設置離開時，跳出的提示訊息
				.setTitle(
						getResources().getString(R.string.txt_quit_title))
				.setMessage(
						getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				// 設置確認鈕事件
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 離開系統
								MyFavoriteActivity.this.finish();
							}
						})
				// 設置取消鈕事件
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();

	}

	/**
	 * The positive button ends the whole process with System.exit, while the negative one first
	 * opens the store details page for this app's package name and then exits the same way.
	 */
	public void quitSystem(final Context context) {

		context.getPackageManager();
		// Declared final so the click listener can build the store intent from it.
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
				// 設置離開時，跳出的提示訊息
				.setTitle(
						context.getString(R.string.txt_quit_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				// 設置確認鈕事件
				.setPositiveButton(
						context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 離開系統
								System.exit(0);
							}
						})
				// 設置取消鈕事件
				.setNegativeButton(
						context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 離開系統
								Intent localIntent = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse("market://details?id="
														+ packagename));
								context.startActivity(localIntent);
								System.exit(0);
							}
						}).show();

	}

}
