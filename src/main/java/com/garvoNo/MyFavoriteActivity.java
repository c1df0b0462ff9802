/*
 * Shows a grid of thirty numbered sound buttons, up to three banner ads and a button that opens a
 * store search. onCreate builds the ads from SplashActivity.mAdsList, and loadIcons then walks
 * three parallel resource arrays and calls setupButton once per entry. Each call records a
 * Ringtone in the static mapRingtones, keyed by the button's layout id, and appends that id to
 * mIds. Tapping a button starts MyPlayerActivity and passes that layout id as the "map_id" extra,
 * so the value matches a mapRingtones key. The shared static MediaPlayer is stopped when this
 * screen pauses or is destroyed, and the back key opens one of two quit dialogs depending on a
 * string resource.
 */
package com.garvoNo;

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

    private AdView adViewa;
    private AdView adViewUnused;

    private AdView adViewThird;

    private Resources mResources;

    public static final int INITIAL_CAPACITY = 60;
    public static final String RINGTONE_ROOT = "/SapidRingtone/";
    public static final String RINGTONE_PATH_RELA = "/ringtones/";
    public static final String ALARM_PATH_RELA = "/alarms/";
    public static final String NOTIFICATION_PATH_RELA = "/notifications/";
    public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
    public static final String ALARM_PATH_1_RELA = "/alarms_set/";
    public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";

    /**
     * Static, so entries outlive this activity and are visible to other screens in the process.
     * Keys are layout ids, not the 1-based button numbers. Because put replaces an existing key,
     * re-running setupButton on a new onCreate overwrites entries instead of adding more.
     */
    public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
    /**
     * One player shared through this static field; this class never starts playback itself and
     * only stops it, in onPause and onDestroy.
     */
    public static MediaPlayer mPlayer = new MediaPlayer();

    /**
     * Only ever appended to, so each onCreate adds another thirty ids, including ones already
     * present.
     */
    public static ArrayList<Integer> mIds = new ArrayList<Integer>();

    public ImageButton imageButton_last = null;

    public Button btn_morering = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ringtone);

        // Each banner is built only if mAdsList has enough entries: index 0 fills adlayout, index
        // 1 adalayout and index 2 adclayout. With two entries, two banners appear and adViewThird
        // stays null, which onDestroy checks for.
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

            LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
            layouta.addView(adViewa);
            adViewa.loadAd(new AdRequest());
        }

        if (SplashActivity.mAdsList.size() > 2) {
            String sAds = SplashActivity.mAdsList.get(2);
            Log.v("SplashActivity", "sAds  = " + sAds);
            adViewThird = new AdView(this, AdSize.BANNER, sAds);

            LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
            layoutc.addView(adViewThird);
            adViewThird.loadAd(new AdRequest());
        }

        btn_morering = (Button) findViewById(R.id.btn_more);

        // Opens a VIEW intent on a store search for the publisher name; startActivity throws
        // ActivityNotFoundException if no installed app can handle the URI.
        btn_morering.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String myName = "example_publisher";

                Intent installIntent = new Intent(Intent.ACTION_VIEW);

                installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"
                        + myName));
                MyFavoriteActivity.this.startActivity(installIntent);
            }
        });

        // mResources must be set before loadIcons runs, because setupButton reads every icon
        // through it.
        mResources = getResources();
        loadIcons();
    }

    /**
     * Registers one sound button. iId is both the FrameLayout's view id and the map key,
     * iRingoneid the raw audio resource, iIndex the 1-based number shown in the title, and iIconId
     * the drawable. The frame must contain views with the ids sound_button and buttonTitle.
     */
    private void setupButton(int iIndex, int iId, int iRingoneid, int iIconId) {
        Ringtone localRingtone = new Ringtone(iId, iRingoneid, iIndex, iIconId);
        mapRingtones.put(iId, localRingtone);

        mIds.add(iId);

        final FrameLayout localFrameLayout = (FrameLayout) findViewById(iId);
        final ImageButton imageButton = (ImageButton) localFrameLayout
                .findViewById(R.id.sound_button);

        // A missing icon is printed and the button keeps the image from its layout. Any other
        // exception here is swallowed, so the button is still tagged and wired below.
        try {
            final Drawable iconDrawable = mResources.getDrawable(iIconId);
            if (iconDrawable != null) {
                imageButton.setImageDrawable(iconDrawable);
            }

        } catch (Resources.NotFoundException e) {
            System.out.println("not found resources");
            e.printStackTrace();
        } catch (Exception e) {

        }

        // The tag carries the map key to the click handler, which reads it back by parsing its
        // string form.
        imageButton.setTag(iId);

        final TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
        tvTitle.setText(String.valueOf(iIndex));

        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {

                // For example, a button set up with iId equal to R.id.btn_ring5 sends that
                // resource id as map_id, not the number 5.
                int imapId = Integer.parseInt(imageButton.getTag().toString());

                Intent intent = new Intent();

                intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
                intent.putExtra("map_id", imapId);
                MyFavoriteActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * The three arrays are parallel: position k holds the audio, frame id and icon for button k+1.
     * All three must keep the same length, because the loop bound comes from ResId alone.
     */
    protected void loadIcons() {
    	int iConstIndex = 0;
        
    	int[] ResId = {R.raw.r1, R.raw.r2, R.raw.r3, R.raw.r4, R.raw.r5, R.raw.r6, R.raw.r7, R.raw.r8, R.raw.r9, R.raw.r10,
    	                   R.raw.r11, R.raw.r12, R.raw.r13, R.raw.r14, R.raw.r15, R.raw.r16, R.raw.r17, R.raw.r18, R.raw.r19, R.raw.r20,
    	                   R.raw.r21, R.raw.r22, R.raw.r23, R.raw.r24, R.raw.r25, R.raw.r26, R.raw.r27, R.raw.r28, R.raw.r29, R.raw.r30};
    	     	
    	int[] layoutId = {R.id.btn_ring1, R.id.btn_ring2, R.id.btn_ring3, R.id.btn_ring4, R.id.btn_ring5, R.id.btn_ring6, R.id.btn_ring7, R.id.btn_ring8, R.id.btn_ring9, R.id.btn_ring10,
    			         R.id.btn_ring11, R.id.btn_ring12, R.id.btn_ring13, R.id.btn_ring14, R.id.btn_ring15, R.id.btn_ring16, R.id.btn_ring17, R.id.btn_ring18, R.id.btn_ring19, R.id.btn_ring20,
    			         R.id.btn_ring21, R.id.btn_ring22, R.id.btn_ring23, R.id.btn_ring24, R.id.btn_ring25, R.id.btn_ring26, R.id.btn_ring27, R.id.btn_ring28, R.id.btn_ring29, R.id.btn_ring30};

    	int[] iconId = {R.drawable.sr1, R.drawable.sr2, R.drawable.sr3, R.drawable.sr4, R.drawable.sr5, R.drawable.sr6, R.drawable.sr7, R.drawable.sr8, R.drawable.sr9, R.drawable.sr10,
    	                R.drawable.sr11, R.drawable.sr12, R.drawable.sr13, R.drawable.sr14, R.drawable.sr15, R.drawable.sr16, R.drawable.sr17, R.drawable.sr18, R.drawable.sr19, R.drawable.sr20,
    	                R.drawable.sr21, R.drawable.sr22, R.drawable.sr23, R.drawable.sr24, R.drawable.sr25, R.drawable.sr26, R.drawable.sr27, R.drawable.sr28, R.drawable.sr29, R.drawable.sr30   };
    	    	    	    	   	    	   	
    	// button numbers shown to the user start at 1
    	for (iConstIndex = 1; iConstIndex < ResId.length + 1; iConstIndex++)
    	{
    	     // For iConstIndex 1 this passes button number 1 with element 0 of each array (r1,
    	     // btn_ring1 and sr1); the last call passes 30 with element 29.
    	     setupButton(iConstIndex, layoutId[iConstIndex - 1], ResId[iConstIndex - 1], iconId[iConstIndex - 1]);
    	}
    	
    }
 
    @Override
    protected void onDestroy() {
        // Each ad view is destroyed before super.onDestroy, and only if its list entry existed in
        // onCreate.
        if (adView != null)
            adView.destroy();
        if (adViewa != null)
            adViewa.destroy();
        if (adViewThird != null)
            adViewThird.destroy();
        super.onDestroy();

        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any way of leaving the screen pauses this activity, including launching MyPlayerActivity
        // from a button, so whatever the shared player is playing at that moment is stopped.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the path root/SapidRingtone/appName/typeDir/titleIndex.mp3 for a map key and a
     * RingtoneManager type. The root is external storage when it is mounted, and /data/ otherwise.
     */
    private File getFile(int iIndex, int iType) {
        File file = null;

        StringBuffer sbLocal = new StringBuffer();

        File localFile;
        if (!OtherUtil.hasStorage()) {
            localFile = new File("/data/");
        } else {
            localFile = Environment.getExternalStorageDirectory();
        }

        sbLocal.append(localFile.getAbsolutePath());
        final String strAppName = getResources().getString(R.string.app_name);
        sbLocal.append(RINGTONE_ROOT + strAppName);

        // A type other than these three adds no directory, so the title is appended directly after
        // the app name.
        switch (iType) {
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

        Ringtone localRingtone = mapRingtones.get(iIndex);

        // A key that is not in mapRingtones yields null instead of a path.
        if (localRingtone == null) {
            return null;
        }

        // Spaces in the title become underscores. For example, key 42, TYPE_ALARM and title "Bell
        // Song" give a path ending in /alarms/Bell_Song42.mp3.
        sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));

        sbLocal.append(iIndex);
        sbLocal.append(".mp3");

        file = new File(sbLocal.toString());

        return file;
    }

    /**
     * Hides the sound button and its title for one map key, using GONE so they take no space in
     * the frame. A key missing from mapRingtones leaves the views untouched.
     */
    private void adjustButton(int imapid) {

        Ringtone localRingtone = mapRingtones.get(imapid);
        if (localRingtone == null) {
            return;
        }

        final FrameLayout localFrameLayout = (FrameLayout) findViewById(imapid);
        final ImageButton imageButton = (ImageButton) localFrameLayout
                .findViewById(R.id.sound_button);

        Drawable iconDrawable = getResources().getDrawable(localRingtone.getIconId());

        imageButton.setVisibility(View.GONE);

        final TextView tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
        tvTitle.setVisibility(View.GONE);

    }

    public String query() {
        return "query";
    }

    public String keywords() {
        return getString(R.string.keywords);
    }

    /**
     * Back is always consumed and never reaches the default handling, so the activity only closes
     * through a dialog button. An if_rate value of "Y", in any letter case, picks the rating
     * dialog; any other value picks the plain one. Other keys keep their default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bReturn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (getString(R.string.if_rate).equalsIgnoreCase("Y")) {
                    quitSystem(this);
                } else {
                    quitSystem();
                }
                bReturn = true;
            }
                break;
            default:
                bReturn = super.onKeyDown(keyCode, event);
                break;
        }

        return bReturn;
    }

    /**
     * Plain quit dialog: OK finishes only this activity, and Cancel just dismisses the dialog.
     */
    public void quitSystem() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.txt_quit_title))
                .setMessage(getResources().getString(R.string.txt_quit_body))
                .setIcon(R.drawable.icon)
                .setPositiveButton(getResources().getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                finish();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        }).show();
    }

    /**
     * Rating quit dialog. Both buttons end the whole process with System.exit(0); the negative
     * button first launches the store details page for this package. The context must be able to
     * show a dialog, and onKeyDown passes this activity.
     */
    public void quitSystem(final Context context) {
        PackageManager packageManager = context.getPackageManager();
        final String packagename = context.getPackageName();
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.txt_quit_title))
                .setMessage(context.getString(R.string.txt_rate))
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
                                Intent localIntent = new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("market://details?id="
                                                + packagename));
                                context.startActivity(localIntent);
                                System.exit(0);
                            }
                        }).show();
    }
}
