/*
 * Shows a screen of thirty ringtone buttons and up to three banner ads, and opens MyPlayerActivity
 * for whichever button is tapped. onCreate inflates the layout, fills the ad slots in order from
 * SplashActivity.mAdsList, wires the "more" button, and then runs loadIcons, which calls
 * setupButton once per ringtone. setupButton records each Ringtone in the static mapRingtones and
 * mIds, keyed by the button's view id, so these outlive any one instance of the activity. Pausing
 * or destroying the screen stops the shared static MediaPlayer if it is playing. The back key
 * opens one of two quit dialogs, chosen by a string resource.
 */
package com.evraNia;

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

	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String ALARM_PATH_RELA = "/alarms/";

	public static final int INITIAL_CAPACITY = 60;
	/**
	 * Keys are button view ids (autoboxed Integers) and values are Ringtone objects. A capacity of
	 * 60 holds the thirty entries without a resize.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	/**
	 * One player is shared by every instance because it is static; this class only ever stops it.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	public ImageButton imageButton_last = null;
	private AdView secondAdView;
	private AdView spareAdView;
	private AdView thirdAdView;
	private AdView adView;

	private Resources mResources;
	/**
	 * Grows by one entry on every setupButton call, including repeat runs of onCreate, whereas
	 * mapRingtones.put replaces any entry with the same key.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();

	public Button btn_morering = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_ringtone);
		// point indexes mAdsList, and each slot is filled only if the list has more than point
		// entries. For example, with two ad ids the third slot stays empty and thirdAdView stays
		// null, which onDestroy checks for.
		int point = 0;
		if (SplashActivity.mAdsList.size() > point) {
			String sAds = SplashActivity.mAdsList.get(point);

			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}

		point++;
		if (SplashActivity.mAdsList.size() > point) {
			String sAds = SplashActivity.mAdsList.get(point);

			Log.v("SplashActivity", "sAds  = " + sAds);
			secondAdView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout secondLayout = (LinearLayout) findViewById(R.id.adalayout);
			secondLayout.addView(secondAdView);
			secondAdView.loadAd(new AdRequest());
		}

		point++;
		if (SplashActivity.mAdsList.size() > point) {
			String sAds = SplashActivity.mAdsList.get(point);

			Log.v("SplashActivity", "sAds  = " + sAds);
			thirdAdView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout thirdLayout = (LinearLayout) findViewById(R.id.adclayout);
			thirdLayout.addView(thirdAdView);
			thirdAdView.loadAd(new AdRequest());
		}
		btn_morering = (Button)findViewById(R.id.btn_more);
		// Opens a store search for a fixed publisher name through a generic ACTION_VIEW intent.
		btn_morering.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String myName = "example_publisher";
		        Intent intent = new Intent(Intent.ACTION_VIEW); 
		        intent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName)); 
		        startActivity(intent); 
				
			}
		});
		// Must be set before loadIcons, because setupButton reads its drawables through
		// mResources.
		mResources = getResources();
		loadIcons();
		
	}

	/**
	 * mapid is only the visible title number, and buttonid is both the id of a FrameLayout in
	 * my_ringtone and the map key. ringtoneid and iconid are passed into the Ringtone, and iconid
	 * is also shown on the button.
	 */
	private void setupButton(int mapid, int buttonid, int ringtoneid, int iconid) {
		Ringtone ringtone = new Ringtone(buttonid, ringtoneid, mapid, iconid);
		Drawable drawable;

		mapRingtones.put(buttonid, ringtone);

		mIds.add(buttonid);

		// The view found here must be a FrameLayout that contains sound_button and buttonTitle
		// children, or the cast or the later calls fail.
		FrameLayout frameLayout = (FrameLayout) findViewById(buttonid);

		final ImageButton imageButton = (ImageButton) frameLayout
				.findViewById(R.id.sound_button);

		// If the drawable is missing, the error is printed and the button keeps its layout image;
		// any other exception is swallowed.
		try {
			drawable = (Drawable) mResources.getDrawable(iconid);

			if (drawable != null)
				imageButton.setImageDrawable(drawable);
		} catch (Resources.NotFoundException ex) {
			System.out.println("not found resources");
			ex.printStackTrace();
		} catch (Exception e) {

		}

		// The tag carries the button view id so the shared-style listener can read it back.
		imageButton.setTag(buttonid);
		TextView tv = (TextView) frameLayout.findViewById(R.id.buttonTitle);
		tv.setText(String.valueOf(mapid));

		imageButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View paramView) {

				// The extra "map_id" is the view id, for example R.id.btn_ring3, not the title
				// number 3; it matches the mapRingtones key.
				int imapId = Integer.parseInt(imageButton.getTag().toString());

				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this,
								MyPlayerActivity.class);
				intent.putExtra("map_id", imapId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Entry n links title n, view btn_ringn, raw sound rn and icon srn.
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

	protected void onDestroy() {
		// Only ads that onCreate actually created are destroyed.
		if (adView != null)
			adView.destroy();
		if (secondAdView != null)
			secondAdView.destroy();
		if (thirdAdView != null)
			thirdAdView.destroy();
		super.onDestroy();
		// Playback is stopped after super.onDestroy, and only when the shared player is running.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops sound when the screen leaves the foreground; the player is not released, so it can
		// be reused.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private File getFile(int paramInt1, int paramInt2) {
		StringBuffer localStringBuffer = new StringBuffer();
		File localFile;
	
		if (!OtherUtil.hasStorage()) {
			localFile = new File("/data/");
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}

		localStringBuffer.append(localFile.getAbsolutePath());
		String appName = this.getResources().getString(R.string.app_name);
		localStringBuffer.append(RINGTONE_ROOT + appName);
		switch (paramInt2) {
		case RingtoneManager.TYPE_RINGTONE:
			localStringBuffer.append(RINGTONE_PATH_RELA);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			localStringBuffer.append(NOTIFICATION_PATH_RELA);
			break;
		case RingtoneManager.TYPE_ALARM:
			localStringBuffer.append(ALARM_PATH_RELA);
			break;
		default:
			break;
		}

		Ringtone localRing = (Ringtone) mapRingtones.get(paramInt1);
		if (localRing == null) {
			localFile = null;
		} else {
			
			localStringBuffer.append(localRing.getTitle(paramInt2).replace(" ", "_"));
			localStringBuffer.append(paramInt1);
			localStringBuffer.append(".mp3");

			localFile = new File(localStringBuffer.toString());
		}

		return localFile;
	}
	private void adjustButton(int imapid){
		
		Ringtone ringtone = (Ringtone)mapRingtones.get(imapid);
		
		if (ringtone != null)
		{
			FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
				
			ImageButton imageButton = (ImageButton) localFrameLayout
			.findViewById(R.id.sound_button);
			
			this.getResources().getDrawable(ringtone.getIconId());
			
			
			imageButton.setVisibility(View.GONE);
			TextView tv = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);
			tv.setVisibility(View.GONE);
		
			
		}
	}

	public String query() {
        return "query";
    }
    
    public String keywords() {
        return getString(R.string.keywords);
    }
    /**
     * Returns true for back so the default finish does not run; the dialog decides instead. An
     * if_rate value of "Y", in any case, selects the rating dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.getString(R.string.if_rate).equalsIgnoreCase("Y")) {
				quitSystem(this);
			} else {
				quitSystem();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * OK finishes only this activity, and Cancel just dismisses the dialog.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(this)
				.setTitle(
						this.getResources().getString(R.string.txt_quit_title))
				.setMessage(
						getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								MyFavoriteActivity.this.finish();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();

	}

	/**
	 * The button labeled btn_rate_quit ends the process at once, while the one labeled btn_rate
	 * opens the store details page for this package and then ends the process.
	 */
	public void quitSystem(final Context context) {

		context.getPackageManager();
		// Captured as final so the listener can build the market URI after this method returns.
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
									int which) {
								// System.exit terminates the whole process, not just this
								// activity, so any other activities in the task go too.
								System.exit(0);

							}
						})
				.setNegativeButton(
						context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent localIntent = new Intent(
										"android.intent.action.VIEW",
										Uri.parse("market://details?id="
												+ packagename));
								context.startActivity(localIntent);
								// Exits right after handing off the store intent, so the app does
								// not stay open behind it.
								System.exit(0);
							}
						}).show();
	}

}
