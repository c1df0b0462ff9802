/*
 * Shows a grid of thirty numbered sound buttons, each tied to a raw audio resource and an icon,
 * with up to three banner ads above them. onCreate builds the ads from the splash screen's string
 * list and wires the more-apps button. It then calls loadIcons, which calls setupButton once per
 * sound. setupButton records a Ringtone in the static map and id list and makes its button open
 * MyPlayerActivity, keyed by the button's frame view id. The shared static MediaPlayer is stopped
 * on pause and on destroy, and the back key opens one of two quit dialogs chosen by a string
 * resource.
 */
package com.callaFen;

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
	private AdView adView;
	private Resources mResources;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	
	/**
	 * Sizes the shared map for the thirty entries loadIcons adds: 60 rounds up to 64 buckets,
	 * which at the default load factor resize only past 48 entries, so the map never grows here.
	 */
	public static final int INITIAL_CAPACITY = 60;

	/**
	 * getFile joins these pieces in this order: storage root, RINGTONE_ROOT, app name, then one
	 * type folder.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";

	public ImageButton imageButton_last = null;
	public Button btn_morering = null;
	/**
	 * Static, so entries outlive any one activity instance; the key is the frame view id, which is
	 * also the map_id extra sent to MyPlayerActivity, and putting the same key again replaces the
	 * earlier Ringtone.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);

	/**
	 * One player shared across the process; this class never starts it and only stops it, in
	 * onPause and onDestroy.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();

	/**
	 * View ids in the order setupButton was called.
	 */
	public static ArrayList<Integer> mIds = new ArrayList();
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		// Entry 0 of the splash list fills adlayout, entry 1 adalayout and entry 2 adclayout; a
		// shorter list leaves the later slots empty instead of failing.
		if (SplashActivity.mAdsList.size() > 0) {
			String sAds = (String) SplashActivity.mAdsList.get(0);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.adlayout);
			layout1.addView(adView);
			adView.loadAd(new AdRequest());
		}
		if (SplashActivity.mAdsList.size() > 1) {
			String sAds = (String) SplashActivity.mAdsList.get(1);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layouta1 = (LinearLayout) findViewById(R.id.adalayout);
			layouta1.addView(adViewa);
			adViewa.loadAd(new AdRequest());
		}
		if (SplashActivity.mAdsList.size() > 2) {
			String sAds = (String) SplashActivity.mAdsList.get(2);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layoutc1 = (LinearLayout) findViewById(R.id.adclayout);
			layoutc1.addView(adViewc);
			adViewc.loadAd(new AdRequest());
		}
		// Opens a store search for the publisher's apps through an ACTION_VIEW intent.
		btn_morering = (Button) findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String myName = "example_publisher";
				Intent myIntent = new Intent("android.intent.action.VIEW");
				myIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"
						+ myName));
				startActivity(myIntent);
			}
		});
		// mResources must be set before loadIcons, because setupButton reads every icon through
		// it.
		mResources = this.getResources();
		loadIcons();
	}

	/**
	 * Registers one sound: no is the number shown, vid the id of a FrameLayout, rid the raw sound
	 * and icon_id the drawable. Every frame reuses the child ids sound_button and buttonTitle, so
	 * children are looked up through fl rather than through the activity, which would return only
	 * the first match.
	 */
	private void setupButton(int no, int vid, int rid, int icon_id) {
		Ringtone dd = new Ringtone(vid,rid,no,icon_id);
		mapRingtones.put(vid, dd);
		mIds.add(vid);
		FrameLayout fl = (FrameLayout) MyFavoriteActivity.this
				.findViewById(vid);
		final ImageButton btn_play = (ImageButton) fl
				.findViewById(R.id.sound_button);
		// set image
		
		try {
		
			// A missing icon is printed and the button keeps its layout image; any other exception
			// is dropped, so one bad icon never stops the remaining buttons from being set up.
			Drawable img = mResources.getDrawable(icon_id);
			
			if (img != null) {
				
				btn_play.setImageDrawable(img);
			}
		} catch(Resources.NotFoundException e) {
			
			System.out.println("not found resources");
			e.printStackTrace();
			
		}
		catch (Exception e) {
		}
		// The tag carries vid to the click handler, which parses it back from its string form; a
		// tag of R.id.btn_ring3 becomes the map_id extra that looks up that sound in mapRingtones.
		btn_play.setTag(vid);
		TextView txt_title = (TextView) fl
				.findViewById(R.id.buttonTitle);
		txt_title.setText(String.valueOf(no));
		btn_play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				int imapId = Integer.parseInt(btn_play.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				intent.putExtra("map_id", imapId);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Sound n pairs btn_ringn, raw rn and drawable srn; adding a sound needs a matching frame in
	 * the my_ringtone layout, or findViewById returns null in setupButton.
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
		// Only the views onCreate created are non-null, so each needs its own check.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		// Stops any sound still playing after the screen is torn down.
		if(mPlayer != null && mPlayer.isPlaying())
			mPlayer.stop();
	}

	/*
	 * （非 Javadoc）
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause() {
		super.onPause();
		// Leaving the screen silences playback; a stopped MediaPlayer must be prepared again
		// before it can replay.
		if(mPlayer != null && mPlayer.isPlaying())
			mPlayer.stop();
	}

	/*
	 * （非 Javadoc）
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取file
	 * 
	 * @param vid
	 * @param type
	 * @return
	 */
	private File getFile(int vid, int type) {
		// Builds root + /SapidRingtone/ + app name + type folder + title with spaces as
		// underscores + vid + .mp3. For example, TYPE_ALARM with title "Wake Up" and vid 123 gives
		// .../alarms/Wake_Up123.mp3. The root is /data/ when no external storage is mounted, an
		// unknown type adds no folder, and a vid missing from the map returns null.
		StringBuffer sb = new StringBuffer();
		File file = null;
		if (!OtherUtil.hasStorage()) {
			// has not sdcard
			file = new File("/data/");
		} else {
			file = Environment.getExternalStorageDirectory();
		}
		sb.append(file.getAbsolutePath());
		String appName = getResources().getString(R.string.app_name);
		sb.append(RINGTONE_ROOT + appName);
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
		File result = null;
		Ringtone dd = mapRingtones.get(vid);
		if (dd == null) {
			result = null;
		} else {
			sb.append(dd.getTitle(type).replace(" ", "_"));
			sb.append(vid);
			sb.append(".mp3");
			result = new File(sb.toString());
		}
		return result;
	}

	/**
	 * Hides the play button and the number label inside the frame for imapid; ids missing from the
	 * map are ignored.
	 */
	private void adjustButton(int imapid) {
		Ringtone dd = mapRingtones.get(imapid);
		if (dd != null) {
			FrameLayout fl = (FrameLayout) MyFavoriteActivity.this
					.findViewById(imapid);
			ImageButton btn_play = (ImageButton) fl
					.findViewById(R.id.sound_button);
			Drawable img =  getResources().getDrawable(dd.getIconId());
			btn_play.setVisibility(View.GONE);
			TextView txt_title = (TextView) fl
					.findViewById(R.id.buttonTitle);
			txt_title.setVisibility(View.GONE);
		}
	}
	/**
	 * Return fixed text; keywords comes from a string resource.
	 */
	public String query() {
		return "query";
	}

	public String keywords() {
		return getString(R.string.keywords);
	}
	/**
	 * Back is always consumed and never closes the screen directly. The if_rate resource, compared
	 * with Y ignoring case, picks the rating dialog over the plain quit dialog, and other keys
	 * keep the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	if ((this.getString(R.string.if_rate)).equalsIgnoreCase("Y")) {
        		quitSystem(MyFavoriteActivity.this);
            }
        	else {
        		quitSystem();
            }
        	result = true;

            break;

        default:
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * OK finishes only this activity, leaving the process running; Cancel just dismisses the
     * dialog.
     */
    public void quitSystem() {
        new AlertDialog.Builder(MyFavoriteActivity.this)
                .setTitle(getResources().getString(R.string.txt_quit_title)).setMessage(
                		getResources().getString(R.string.txt_quit_body))
                .setIcon(R.drawable.icon).setPositiveButton(
                        getResources().getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                finish();
                            }
                        }).setNegativeButton(getResources().getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        }).show();
    }
    /**
     * Both buttons end the whole process with System.exit(0); the rate button first opens this
     * package's store page. packagename is final so the listeners can read it.
     */
    public void quitSystem(final Context context) {
        PackageManager pm = context.getPackageManager();
        final String packagename = context.getPackageName();
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.txt_quit_title)).setMessage(
                		context.getString(R.string.txt_rate))
                .setIcon(R.drawable.icon)
                .setPositiveButton(context.getString(R.string.btn_rate_quit),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                 System.exit(0);
                            }
                        })
                .setNegativeButton(context.getString(R.string.btn_rate),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int whichButton) {

                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW, Uri.parse("market://details?id="+packagename));
                                context.startActivity(intent);
                                System.exit(0);
                            }
                        }).show();
    }
}
