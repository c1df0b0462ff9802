/*
 * Shows a screen of thirty ringtone buttons with up to three banner ads, and sends taps to a
 * player screen. onCreate fills the ad slots from SplashActivity.mAdsList. It then runs loadIcons,
 * which calls setupButton once per button. Each call stores a Ringtone in the static mapRingtones
 * under the button's view id, and makes a tap start MyPlayerActivity with that id as "map_id". The
 * shared mPlayer is stopped when the activity pauses or is destroyed, and the back key opens one
 * of two quit dialogs chosen by the if_rate string resource.
 */
package com.calviRa;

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

	/**
	 * Root folder under storage that getFile joins with the app name before the per-type
	 * subfolder.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	/**
	 * Starting capacity of mapRingtones; loadIcons puts thirty entries into it.
	 */
	public static final int INITIAL_CAPACITY = 60;
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";

	/**
	 * Static, so its contents outlive this activity and other classes can read them. Keys are the
	 * Integer view ids of the button frames and values are Ringtone objects; it is a raw Map, so
	 * each read needs a cast.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * A single static player; this activity only stops it, in onPause and onDestroy.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * View ids in the order setupButton was called; nothing in this class clears it, so each run
	 * of loadIcons appends all thirty ids again.
	 */
	public static ArrayList<Integer> mIds=new ArrayList<Integer>();
	private Resources mResources;
    private AdView adView,adViewa,adViewb,adViewc;
    public ImageButton imageButton_last = null;
    public Button btn_morering = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);

        // Slot i takes the i-th ad unit id from SplashActivity.mAdsList. With a list of two
        // entries, only the first two slots get an AdView and adViewc stays null, which onDestroy
        // checks for.
        int iPo1=0;
		if (SplashActivity.mAdsList.size() > iPo1) {
			String sAds=SplashActivity.mAdsList.get(iPo1);
			Log.v("SplashActivity", "sAds  = "+sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout=(LinearLayout)findViewById(R.id.adlayout);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
        iPo1=1;
		if (SplashActivity.mAdsList.size() > iPo1) {
			String sAds=SplashActivity.mAdsList.get(iPo1);
			Log.v("SplashActivity", "sAds  = "+sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layouta=(LinearLayout)findViewById(R.id.adalayout);
			layouta.addView(adViewa);
			adViewa.loadAd(new AdRequest());
		}
        iPo1=2;
		if (SplashActivity.mAdsList.size() > iPo1) {
			String sAds=SplashActivity.mAdsList.get(iPo1);
			Log.v("SplashActivity", "sAds  = "+sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layoutc=(LinearLayout)findViewById(R.id.adclayout);
			layoutc.addView(adViewc);
			adViewc.loadAd(new AdRequest());
		}

		// Opens a store search for the publisher's apps through an ACTION_VIEW intent.
		btn_morering = (Button) findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String myName = "sammy_ringtone";
				Intent intent = null;
				intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
				startActivity(intent);
			}
		});
		// mResources must be set before loadIcons, because setupButton reads the icons through it.
		mResources = getResources();
		loadIcons();
	}

	/**
	 * viewId must name a FrameLayout in my_ringtone that holds sound_button and buttonTitle, or a
	 * lookup returns null and the call throws. Example: setupButton(3, R.id.btn_ring3, R.raw.r3,
	 * R.drawable.sr3) labels the frame "3", and a tap passes R.id.btn_ring3 as map_id.
	 */
	private void setupButton(int index, int viewId, int rawResId, int iconId) {
		Ringtone localRingtone = new Ringtone(viewId, rawResId, index, iconId);
		// Keyed by view id, so calling again with the same id replaces the earlier Ringtone.
		mapRingtones.put(viewId, localRingtone);
        mIds.add(viewId);
		FrameLayout localFrameLayout = (FrameLayout) findViewById(viewId);
		final ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
		// A missing drawable is logged and the button keeps the image the layout gave it; any
		// other exception is swallowed.
		try {
			Drawable localDrawable = mResources.getDrawable(iconId);
			if (localDrawable != null) {
				imageButton.setImageDrawable(localDrawable);
			}
		} catch (Resources.NotFoundException ex) {
			System.out.println("not found resources");
			ex.printStackTrace();
		}catch(Exception e){

		}
		// The tag carries the view id to the click handler, which parses it back from its string
		// form.
		imageButton.setTag(Integer.valueOf(viewId));
		TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(index));
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				Intent intent=new Intent();
				intent.setClass(MyFavoriteActivity.this,MyPlayerActivity.class);
				intent.putExtra("map_id",imapId);
				startActivity(intent);
			}
		});
	}

	/**
	 * The call order sets the order of mIds; each number n pairs btn_ringN with raw rN and
	 * drawable srN.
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
		// Only the ad views that onCreate created are destroyed; slots that had no unit id stay
		// null.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		// Stops playback on the shared player when this screen is torn down.
		if ((mPlayer != null) && (mPlayer.isPlaying())){
			mPlayer.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping on pause keeps the sound from going on after the user leaves this screen.
		if ((mPlayer != null) && (mPlayer.isPlaying()))
			mPlayer.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * Builds the storage path for one ringtone of the given RingtoneManager type, or returns null
     * when mapRingtones has no entry for index. index is a map key, so it is a view id, and the
     * same number goes into the file name. Example with mounted storage and TYPE_ALARM: the
     * storage root, then "/SapidRingtone/", then the app name, then "/alarms/", then the title
     * with spaces turned to underscores, then index, then ".mp3".
     */
    private File getFile(int index, int type) {
        StringBuffer rootPath = new StringBuffer();
        StringBuffer path = new StringBuffer();
        rootPath.setLength(0);
        rootPath.append(RINGTONE_ROOT);
        File storageDir;
        // Without mounted external storage the path falls back to a folder under /data/.
        if (!OtherUtil.hasStorage())
            storageDir = new File("/data/");
        else
            storageDir = Environment.getExternalStorageDirectory();

        path.setLength(0);
        path.append(storageDir.getAbsolutePath());
        String strAppName = getResources().getString(R.string.app_name);
        path.append( rootPath + strAppName);

        // Any other type adds no subfolder, so the title follows the app name directly.
        switch (type){
            case (RingtoneManager.TYPE_RINGTONE):
                path.append(RINGTONE_PATH_RELA);
                break;
            case (RingtoneManager.TYPE_NOTIFICATION):
                path.append(NOTIFICATION_PATH_RELA);
                break;
            case (RingtoneManager.TYPE_ALARM):
                path.append(ALARM_PATH_RELA);
                 break;
        }


        File file ;
        Ringtone localRingtone = (Ringtone) mapRingtones.get(index);
        if (localRingtone == null)
            file = null ;
        else{
            path.append(localRingtone.getTitle(type).replace(" ","_"));
            path.append(index);
            path.append(".mp3");
            file = new File(path.toString());

        }

        return file;
    }

    /**
     * Hides the icon button and title of the frame for imapid, and does nothing when no Ringtone
     * is mapped under that id.
     */
    private void adjustButton(int imapid){
        Ringtone aRingtone = (Ringtone) mapRingtones.get(imapid);
        if(aRingtone == null)
            return;
        FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
        ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
        Drawable localDrawable = getResources().getDrawable(aRingtone.getIconId());
        imageButton.setVisibility(View.GONE);
        TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
        tvTitle.setVisibility(View.GONE);
    }

	public String query()
	{
		return "query";
	}
	public String keywords() {
		return getString(R.string.keywords);
	}


	/**
	 * Back is consumed here and never reaches the default handler, so the activity closes only
	 * through a dialog button; other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An if_rate value of "Y", in any letter case, picks the rating dialog; any other
			// value picks the plain quit dialog.
			if (this.getString(R.string.if_rate).equalsIgnoreCase("Y")) {
				this.quitSystem(this);
			}
			else {
				this.quitSystem();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * OK finishes only this activity; Cancel just closes the dialog.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.txt_quit_title))
				.setMessage(getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
				.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				})
				.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Both buttons end the whole process with System.exit; the rate button first opens the store
	 * page for this package.
	 */
	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.txt_quit_title))
				.setMessage(context.getString(R.string.txt_rate))
				.setIcon(R.drawable.icon)
				.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						System.exit(0);
					}
				})
				.setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));
						context.startActivity(localIntent);
						System.exit(0);
					}
				}).show();
	}
}
