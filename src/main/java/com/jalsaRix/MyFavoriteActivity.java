/*
 * Shows a screen of thirty sound buttons, each tied to a raw audio resource and an icon, with up
 * to three banner ads and a button that opens a market search. onCreate places the ads and then
 * calls loadIcons, which calls setupButton once per button. setupButton records a Ringtone in the
 * static mapRingtones under the button's layout id, appends that id to mIds, and wires a click
 * that starts MyPlayerActivity with the id as "map_id". The static MediaPlayer is stopped on pause
 * and destroy. The back key opens one of two quit dialogs, chosen by the if_rate string.
 */
package com.jalsaRix;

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
	 * Relative folders appended by getFile after RINGTONE_ROOT and the app name: type 1 picks
	 * ringtones, type 2 notifications, type 4 alarms.
	 */
	public final static String ALARM_PATH_RELA = "/alarms/";
	public final static String ALARM_PATH_1_RELA = "/alarms_set/";
	public final static String NOTIFICATION_PATH_RELA = "/notifications/";
	public final static String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public final static String RINGTONE_PATH_RELA = "/ringtones/";
	public final static String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String RINGTONE_ROOT = "/SapidRingtone/";

	public ImageButton imageButton_last = null;
	public Button btn_morering = null;

	/**
	 * Keyed by the R.id.btn_ringN layout id, not by the 1 to 30 display number. Because it is
	 * static, re-creating the activity in the same process overwrites the entries under the same
	 * keys.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(60);
	public final static int INITIAL_CAPACITY = 60;
	private Resources mResources;
	/**
	 * One player shared by every instance of this class. This class only stops it and never starts
	 * it.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Layout ids in the order setupButton was called; being static, a second onCreate appends all
	 * thirty again.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		
	    // Ad slots 0, 1 and 2 of SplashActivity.mAdsList fill adlayout, adalayout and adclayout in
	    // turn, and a slot gets a banner only if the list is long enough. For example, a two-entry
	    // list fills the first two and leaves adclayout empty.
	    int idx=0;
	    if (idx < SplashActivity.mAdsList.size()) {
	    	String sAds = (String) SplashActivity.mAdsList.get(idx);
	    	Log.v("SplashActivity", "sAds  = " + sAds);
	    	adView = new AdView(this, AdSize.BANNER, sAds);
	    	final LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
	    	layout.addView(adView);
	    	adView.loadAd(new AdRequest());
	    }
	    idx=1;
	    if (idx < SplashActivity.mAdsList.size()) {
	    	String sAds = (String) SplashActivity.mAdsList.get(idx);
	    	Log.v("SplashActivity", "sAds  = " + sAds);	    	
	    	adViewa = new AdView(this, AdSize.BANNER, sAds);
	    	final LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
			layouta.addView(adViewa);
			adViewa.loadAd(new AdRequest());
	    }
	    idx=2;
	    if (idx < SplashActivity.mAdsList.size()) {
	    	String sAds = (String) SplashActivity.mAdsList.get(idx);
	    	Log.v("SplashActivity", "sAds  = " + sAds);
	    	adViewc = new AdView(this, AdSize.BANNER, sAds);
			final LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
			layoutc.addView(adViewc);
			adViewc.loadAd(new AdRequest());
	    }

		btn_morering = (Button) findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				String myName = "sample_dev";
		    	Intent i = new Intent(Intent.ACTION_VIEW);
				// Opens a market search by publisher name through an ACTION_VIEW intent.
				i.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
				startActivity(i);				
			}
		});
		
		// Must be set before loadIcons, since setupButton reads it. If it were null, the
		// NullPointerException would land in the generic catch there and every icon would be
		// silently skipped.
		mResources = getResources();
		loadIcons();
	}
	

	
	/**
	 * id is only the number shown as the title; idButton is both the FrameLayout id and the map
	 * key. Ringtone takes them in a different order: layout id, audio, number, icon.
	 */
	private void setupButton(int id, int idButton, int ringToneId, int iconid) {

		Ringtone rt = new Ringtone(idButton, ringToneId, id, iconid);
		mapRingtones.put(idButton, rt);
		mIds.add(idButton);

		FrameLayout fl = (FrameLayout) findViewById(idButton);
		// Each slot is a FrameLayout holding a sound_button and a buttonTitle; if either is
		// absent, the calls below throw.
		final ImageButton imageButton = (ImageButton) fl.findViewById(R.id.sound_button);
		// A missing drawable is printed and the button keeps its layout image; any other exception
		// is swallowed.
		try {
			Drawable iconDrawable = mResources.getDrawable(iconid);
			if (iconDrawable != null)
				imageButton.setImageDrawable(iconDrawable);
		} catch (Resources.NotFoundException e) {
			System.out.println("not found resources");
			e.printStackTrace();
		} catch (Exception e) {
			
		}

		// The tag carries the map key so the click handler can get it back by parsing the tag's
		// string form.
		imageButton.setTag(idButton);
		TextView tv = (TextView)fl.findViewById(R.id.buttonTitle);
		tv.setText(String.valueOf(id));

		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				int imapId = Integer.parseInt(imageButton.getTag()
						.toString());

				Intent localIntent = new Intent();
				localIntent.setClass(MyFavoriteActivity.this,
						MyPlayerActivity.class);
				localIntent.putExtra("map_id", imapId);
				startActivity(localIntent);
			}
		});
	}

	/**
	 * Pairs number N with btn_ringN, rN and srN for N from 1 to 30; keep all four in step when
	 * adding a sound.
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
	 * Ads are destroyed before super.onDestroy. The player is only stopped, so the static instance
	 * stays usable by later instances.
	 */
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		if (mPlayer != null) {
			if (mPlayer.isPlaying())
				mPlayer.stop();
		}
	}

	protected void onPause() {
		super.onPause();
		if (mPlayer != null)
			if (mPlayer.isPlaying())
				mPlayer.stop();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds a File object without creating anything on disk. The root is external storage when
	 * mounted, otherwise "/data/". Then come RINGTONE_ROOT, the app name, the type folder (none
	 * for types other than 1, 2 or 4), the title with spaces as underscores, the key and ".mp3".
	 * For example, type 2, title "My Tone" and key k give
	 * .../SapidRingtone/<app>/notifications/My_Tonek.mp3. It returns null when iIndex is not a
	 * layout-id key.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer localStringBuffer = new StringBuffer();

		File localFileRoot = null;
		if (OtherUtil.hasStorage() == false) {
			localFileRoot = new File(
					"/data/");
		} else {
			localFileRoot = Environment.getExternalStorageDirectory();
		}
		localStringBuffer.append(localFileRoot.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		localStringBuffer.append(RINGTONE_ROOT + strAppName);
		switch (iType) {
		case 1: // ringtone
			localStringBuffer.append(RINGTONE_PATH_RELA);
			break;
		case 2: // notification
			localStringBuffer.append(NOTIFICATION_PATH_RELA);
			break;
		case 4: // alarm
			localStringBuffer.append(ALARM_PATH_RELA);
			break;
		default : 
			break;
		}
		Ringtone localobject = mapRingtones.get(iIndex);
		if (localobject == null) {
			return null;
		} else {
			localStringBuffer.append(localobject.getTitle(iType).replace(" ", "_"));
			localStringBuffer.append(iIndex);
			localStringBuffer.append(".mp3");
			File file = new File(localStringBuffer.toString());
			return file;
		}
	}

	/**
	 * Hides the button and title of one slot and does nothing for an unknown key.
	 */
	private void adjustButton(int imapid) {
		Ringtone ring = mapRingtones.get(imapid);
		if (ring == null)
			return;
		
		FrameLayout fl = (FrameLayout) findViewById(imapid);
        ImageButton imageButton = (ImageButton) fl.findViewById(R.id.sound_button);
        getResources().getDrawable(ring.getIconId());
        imageButton.setVisibility(View.GONE);
        
        TextView tv = (TextView) fl.findViewById(R.id.buttonTitle);
        tv.setVisibility(View.GONE);
	}
	
	public String query() {
		String query="query";
		return query;		
	}
	public String keywords() {
		return getString(R.string.keywords);
	}
	
	/**
	 * The back key is always consumed (returns true) and only opens a dialog; leaving happens from
	 * a dialog button. if_rate equal to "Y" in any case selects the rate dialog. Other keys go to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getString(R.string.if_rate).equalsIgnoreCase("Y")) {
				quitSystem(this);
			}
			else {
				quitSystem();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	/**
	 * OK finishes only this activity; Cancel just dismisses the dialog.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(this).setTitle(
				getResources().getString(R.string.txt_quit_title))
				.setMessage(
						getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {
								finish();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {

							}
						}).show();
	}

	/**
	 * Both buttons end in System.exit(0), which ends the whole process rather than finishing one
	 * activity. The rate button first sends an ACTION_VIEW to this package's market details page.
	 */
	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.txt_quit_title))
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
							public void onClick(
									DialogInterface dialog, int whichButton) {
								Intent lintShare = new Intent(
										Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
								context.startActivity(lintShare);
								System.exit(0);
							}
						}).show();
	}	

}
