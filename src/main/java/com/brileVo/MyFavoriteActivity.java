/*
 * Builds a screen of 30 numbered sound buttons and, when the ad list has entries, up to three
 * banner ads. setupButton registers each button's view id in the static mapRingtones and mIds, and
 * sets the button's icon and title. A tap on a button opens MyPlayerActivity, passing only that
 * id, so the receiver must read the static map that this screen filled. The Back key is caught and
 * shows a quit dialog. The static mPlayer is shared, and this activity only stops it on pause and
 * destroy.
 */
package com.brileVo;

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

public class MyFavoriteActivity extends Activity {


	/**
	 * 30 buttons are registered, and 60 times the default load factor of 0.75 gives 45, so the map
	 * never needs to resize.
	 */
	public static final int INITIAL_CAPACITY = 60;
	/**
	 * getFile joins these segments in this order: storage root, this root, the app name, then one
	 * type folder.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	
	public ImageButton imageButton_last = null;
	public Button btn_morering = null;

	/**
	 * Raw map from a layout view id (boxed Integer) to its Ringtone. It is static, so it outlives
	 * the activity and other classes can read it.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * One player shared by every class that reaches it through this field.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();

	/**
	 * Ids in registration order. It is static and never cleared here, so each onCreate appends the
	 * 30 ids again, while the map just overwrites them.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();

	private Resources mResources;

	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		String sAds = null;
		int iIndex = 0;
		
		// Each slot is filled only if the list is long enough. A list of size 2 fills adlayout and
		// adalayout and leaves adclayout empty.
		if(SplashActivity.mAdsList.size() > iIndex){
			sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
	    	LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
	    	layout.addView(adView);
	        adView.loadAd(new AdRequest());
		}
		
		iIndex = 1;
		if(SplashActivity.mAdsList.size() > iIndex){
			sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);
	    	LinearLayout layouta = (LinearLayout)findViewById(R.id.adalayout);
	    	layouta.addView(adViewa);
	        adViewa.loadAd(new AdRequest());
		}
		
		// Index 2 goes to adViewc and adclayout.
		iIndex = 2;
		if(SplashActivity.mAdsList.size() > iIndex){
			sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
	    	LinearLayout layoutc = (LinearLayout)findViewById(R.id.adclayout);
	    	layoutc.addView(adViewc);
	        adViewc.loadAd(new AdRequest());
		}
		
		btn_morering = (Button) findViewById(R.id.btn_more);
    	btn_morering.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String myName = "example_publisher";
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					// ACTION_VIEW hands this publisher search URL to whatever app handles it.
					installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
					startActivity(installIntent);
					
				}
			});
    	
		// Must run before loadIcons, because setupButton reads mResources.
		mResources = getResources();
		loadIcons();
		
		

	}

	/**
	 * i is the number shown as the title, id is the FrameLayout's view id (also the map key and
	 * tag), enabledId is a raw resource and iconId is a drawable. The layout must contain that id
	 * with sound_button and buttonTitle children, or findViewById returns null and a
	 * NullPointerException follows.
	 */
	private void setupButton(int i, int id, int enabledId, int iconId) {

		Ringtone localRingtone = new Ringtone(id, enabledId, i,
				 iconId);
		// An existing entry with the same id is replaced.
		mapRingtones.put(id, localRingtone);
		mIds.add(id);
		FrameLayout localFrameLayout = (FrameLayout) findViewById(id);
		final ImageButton imageButton = (ImageButton) localFrameLayout
				.findViewById(R.id.sound_button);
		// If the icon fails to load, the button keeps its layout image. NotFoundException is
		// printed and other exceptions are ignored.
		try {

			Drawable d1 = mResources.getDrawable(iconId);
			if (d1 != null)
				imageButton.setImageDrawable(d1);
		} catch (Resources.NotFoundException e) {
			System.out.println("not found resources");
			e.printStackTrace();

		} catch (Exception e) {
		}
		// The id stored as the tag is read back on click. The boxed Integer becomes a string and
		// is parsed again, giving the same int.
		imageButton.setTag(id);
		TextView tvTitle = (TextView) localFrameLayout
				.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(i));
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this,
						MyPlayerActivity.class);

				// Only the map key travels in "map_id", not the Ringtone object.
				intent.putExtra("map_id", imapId);
				startActivity(intent);
			}
		});
		
		

	}

	/**
	 * This call order sets the order of mIds, with btn_ring1 first.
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
		// Ads are destroyed before super.onDestroy. The player is stopped only if it is playing.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		if ((mPlayer != null) && (mPlayer.isPlaying()))
			mPlayer.stop();
		
	}

	/**
	 * stop(), not pause(), so playback does not continue when the screen returns.
	 */
	protected void onPause() {
		super.onPause();
		if ((mPlayer != null) && (mPlayer.isPlaying()))
			mPlayer.stop();
		
	}

	protected void onResume() {
		super.onResume();

	}

	/**
	 * Builds root + /SapidRingtone/ + app name + type folder + getTitle(type) with spaces replaced
	 * by underscores + id + ".mp3". Type 2, title "Bell One" and id 42 give
	 * ".../notifications/Bell_One42.mp3". A type other than 1, 2 or 4 adds no folder. The root is
	 * external storage when mounted, else /data/. Returns null for an id that is not in
	 * mapRingtones.
	 */
	private File getFile(int id, int ringtoneType) {
		File localFile1;
		StringBuffer sbLocal = new StringBuffer();

		if (!OtherUtil.hasStorage()) {
			localFile1 = new File("/data/");
		} else {
			localFile1 = Environment.getExternalStorageDirectory();
		}

		sbLocal.append(localFile1.getAbsolutePath());

		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append(RINGTONE_ROOT + strAppName);
		switch (ringtoneType) {
		case 1:
			sbLocal.append(RINGTONE_PATH_RELA);
			break;
		case 2:
			sbLocal.append(NOTIFICATION_PATH_RELA);
			break;
		case 4:
			sbLocal.append(ALARM_PATH_RELA);
			break;
		}
		Ringtone localRingtone = (Ringtone) mapRingtones.get(id);
		if (localRingtone == null) {
			return null;
		}
		sbLocal.append(localRingtone.getTitle(ringtoneType).replace(" ", "_"));
		sbLocal.append(id);
		sbLocal.append(".mp3");
		return new File(sbLocal.toString());
	}

	/**
	 * Hides the button and the title for a registered id. Unknown ids leave the view unchanged.
	 */
	private void adjustButton(int imapid) {

		Ringtone localRingtone = (Ringtone) mapRingtones.get(imapid);
		if (localRingtone == null) {
			return;
		}
		FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
		ImageButton imagButton = (ImageButton) localFrameLayout
				.findViewById(R.id.sound_button);
		getResources().getDrawable(localRingtone.getIconId());

		imagButton.setVisibility(View.GONE);
		TextView tvTitle = (TextView) localFrameLayout
				.findViewById(R.id.buttonTitle);
		tvTitle.setVisibility(View.GONE);
		
		
	}


	public String query() {
		return "query";
	}
	
	public String keywords() {
		return getString(R.string.keywords);
	}

	/**
	 * Returning true consumes Back, so the activity only closes through a dialog choice. An
	 * if_rate value of "Y" (any case) picks the rating dialog, and any other value picks the plain
	 * one. Other keys go to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String mIfRateOk = MyFavoriteActivity.this.getString(R.string.if_rate);
			if(mIfRateOk.equalsIgnoreCase("Y")){
				quitSystem(this);
			}
			else{

			quitSystem();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * OK finishes only this activity. Cancel does nothing, and the dialog closes.
	 */
	public void quitSystem() {

		new AlertDialog.Builder(this)

		.setTitle(getResources().getString(R.string.txt_quit_title))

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
	 * Both buttons end the whole process with System.exit(0). The rate button first opens the
	 * store details page for this package.
	 */
	public void quitSystem(Context context) {

		context.getPackageManager();
	String packagename = context.getPackageName();
		
		AlertDialog.Builder localObject = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.txt_quit_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				.setPositiveButton(context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface paramDialogInterface,
									int paramInt) {
								System.exit(0);
							}
						})
				.setNegativeButton(context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface paramDialogInterface,
									int paramInt) {
								Intent localIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ packagename));
								// exit follows at once, so the store page opens as a separate
								// activity.
								context.startActivity(localIntent);
								System.exit(0);

							}
						});
		((AlertDialog.Builder) localObject).show();
	}

}
