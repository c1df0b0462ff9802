/*
 * Shows a grid of thirty numbered sound buttons with up to three banner ads, and opens a player
 * screen for the button tapped. onCreate builds the ads from the ad unit list held by
 * SplashActivity, then loadIcons registers each button through setupButton. setupButton records a
 * Ringtone in the static mapRingtones, keyed by the button's layout id, and adds that id to mIds.
 * A tap passes the same layout id to MyPlayerActivity as the "map_id" extra. The back key leads to
 * one of two exit dialogs, and the static MediaPlayer is stopped when the activity pauses or is
 * destroyed.
 */
package com.draveVio;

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
     * Path pieces for sound files under the storage root: getFile appends RINGTONE_ROOT and the
     * app name, then one of the kind folders below.
     */
    public static final String RINGTONE_ROOT = "/SapidRingtone/";
    public static final String RINGTONE_PATH_RELA = "/ringtones/";
    public static final String NOTIFICATION_PATH_RELA = "/notifications/";
    public static final String ALARM_PATH_RELA = "/alarms/";
    public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
    public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
    public static final String ALARM_PATH_1_RELA = "/alarms_set/";

    /**
     * Sized for the thirty entries that loadIcons adds: with HashMap's default 0.75 load factor,
     * 60 rounds up to a table of 64 with a resize threshold of 48, so filling the map never
     * rehashes.
     */
    public final static int INITIAL_CAPACITY = 60;
    /**
     * Static, so entries persist across activity instances; keys are button layout ids and values
     * are Ringtone objects. Registering the same id again replaces its entry.
     */
    public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
    public ImageButton imageButton_last = null;
    public Button btn_morering=null;

    /**
     * One player shared through a static field; this activity only stops it, in onPause and
     * onDestroy.
     */
    public static MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Layout ids in the order setupButton registered them; because the list is static, each new
     * onCreate appends the thirty ids again.
     */
    public static ArrayList<Integer> mIds = new ArrayList<Integer>();
    private Resources mResources;

    private AdView adView,adViewa, adViewb, adViewc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ringtone);
        // Each banner is created only when the ad unit list has an entry at that index: index 0
        // goes to adlayout, 1 to adalayout and 2 to adclayout, so an empty list shows no ads.
        if (SplashActivity.mAdsList.size()>0){
            String sAds = SplashActivity.mAdsList.get(0);
            Log.v("SplashActivity","sAds  = "+sAds);
            adView = new AdView(this, AdSize.BANNER, sAds);
            LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
            layout.addView(adView);
            adView.loadAd(new AdRequest());
        }
        if (SplashActivity.mAdsList.size()>1){
            String sAds = SplashActivity.mAdsList.get(1);
            Log.v("SplashActivity","sAds  = "+sAds);
            adViewa = new AdView(this, AdSize.BANNER, sAds);
            LinearLayout layout = (LinearLayout) findViewById(R.id.adalayout);
            layout.addView(adViewa);
            adViewa.loadAd(new AdRequest());
        }
        if (SplashActivity.mAdsList.size()>2){
            String sAds = SplashActivity.mAdsList.get(2);
            Log.v("SplashActivity","sAds  = "+sAds);
            adViewc = new AdView(this, AdSize.BANNER, sAds);
            LinearLayout layout = (LinearLayout) findViewById(R.id.adclayout);
            layout.addView(adViewc);
            adViewc.loadAd(new AdRequest());
        }
        btn_morering=(Button)findViewById(R.id.btn_more);
        // Opens a market search for a publisher's apps through whatever app handles ACTION_VIEW
        // for that http URL.
        btn_morering.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                String myName="sample_publisher";
                i.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
                startActivity(i);
            };
        });

        // mResources must be set before loadIcons, because setupButton reads the icons through it.
        mResources = getResources();
        loadIcons();

    }

    /**
     * Registers one sound slot. position is the number shown as the button title; idImage is the
     * id of the FrameLayout holding the button and serves as map key, list entry and button tag;
     * idRing is a raw sound resource; idIcon is the button's drawable. A missing drawable is
     * logged and leaves the button's default image, and any other failure while loading it is
     * ignored.
     */
    private void setupButton(int position, int idImage, int idRing, int idIcon) {
        Ringtone tmpStuff = new Ringtone(idImage, idRing, position, idIcon);
        mapRingtones.put(idImage, tmpStuff);
        mIds.add(idImage);
        FrameLayout frameLayout = (FrameLayout) findViewById(idImage);
        final ImageButton imageButton = (ImageButton) frameLayout.findViewById(R.id.sound_button);
        try {
            Drawable imageDrawable = mResources.getDrawable(idIcon);
            if (imageDrawable != null) {
                imageButton.setImageDrawable(imageDrawable);
            }
        } catch (Resources.NotFoundException e) {
            System.out.println("not found resources");
            e.printStackTrace();
        } catch (Exception e) {
        }
        // The tag carries the layout id so the click listener can read it back; for example, the
        // slot registered with R.id.btn_ring7 sends that id as map_id.
        imageButton.setTag(idImage);
        TextView textView = (TextView) frameLayout.findViewById(R.id.buttonTitle);
        textView.setText(String.valueOf(position));
        imageButton
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // The tag is stored as an Integer, so toString followed by parseInt
                        // recovers the same int value.
                        int imapId = Integer.parseInt(imageButton
                                .getTag().toString());
                        Intent intent = new Intent();
                        intent.setClass(MyFavoriteActivity.this,  MyPlayerActivity.class);
                        intent.putExtra("map_id", imapId);
                        startActivity(intent);
                    }

                });
    }

    /**
     * Registers thirty slots numbered 1 to 30, where the n-th call pairs btn_ringN with raw sound
     * rN and drawable srN. Each layout id must exist in my_ringtone, or the frame lookup yields
     * null and setupButton throws a NullPointerException.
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
     * Ad views are destroyed before the superclass call. The shared player is stopped only while
     * it is playing.
     */
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        if (adViewa != null)
            adViewa.destroy();
        if (adViewc != null)
            adViewc.destroy();
        super.onDestroy();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Leaving the screen halts any playback on the shared static player, whichever screen started
     * it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Builds the path of a sound file for the entry keyed by index in mapRingtones, or returns
     * null if there is none. The root is external storage when mounted, or /data/ otherwise. Then
     * come RINGTONE_ROOT, the app name and the folder for kind, followed by the entry's title for
     * that kind with spaces turned to underscores, then index and ".mp3". For example, a ringtone
     * titled "Soft Bell" under key k gives <root>/SapidRingtone/<app
     * name>/ringtones/Soft_Bell<k>.mp3. Any other kind adds no folder.
     */
    private File getFile(int index, int kind) {
        StringBuffer localStringBuffer = new StringBuffer();
        File rFileDir;
        if (!OtherUtil.hasStorage())
            rFileDir = new File("/data/");
        else
            rFileDir = Environment.getExternalStorageDirectory();
        localStringBuffer.append(rFileDir.getAbsolutePath());
        String sAppName = this.getResources().getString(R.string.app_name);
        localStringBuffer.append(RINGTONE_ROOT + sAppName);
        switch (kind) {
            case RingtoneManager.TYPE_RINGTONE:
                localStringBuffer.append(RINGTONE_PATH_RELA);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                localStringBuffer.append(NOTIFICATION_PATH_RELA);
                break;
            case RingtoneManager.TYPE_ALARM:
                localStringBuffer.append(ALARM_PATH_RELA);
                break;
        }

        Ringtone file = (Ringtone) mapRingtones.get(index);
        return (file == null) ? null : new File(localStringBuffer.append(
                file.getTitle(kind).replace(" ", "_")).append(index).append(
                ".mp3").toString());

    }




    /**
     * Hides the icon button and number title of the slot keyed by imapid; ids without a map entry
     * are ignored. GONE also frees the space these views took in the layout.
     */
    private void adjustButton(int imapid) {
        Ringtone file = (Ringtone) mapRingtones.get(imapid);
        if (file == null)
            return;
        FrameLayout frameLayout = (FrameLayout) findViewById(imapid);
        final ImageButton imageButton = (ImageButton) frameLayout.findViewById(R.id.sound_button);
        Drawable imageDrawable = getResources().getDrawable(file.getIconId());
        imageButton.setVisibility(View.GONE);

        TextView textView = (TextView) frameLayout
                .findViewById(R.id.buttonTitle);
        textView.setVisibility(View.GONE);
    }

    public String query() {
        return "query";
    }

    public String keywords() {

        return this.getString(R.string.keywords);
    }



    /**
     * Back is consumed here and never reaches the default handler, so the activity closes only
     * through a dialog. The if_rate string, compared with "Y" ignoring case, picks the rating
     * dialog; any other value gives the plain confirm dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            boolean isRate = this.getString(R.string.if_rate).equalsIgnoreCase(
                    "Y") ? true : false;
            if (isRate) {

                quitSystem(this);

            } else {

                quitSystem();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for confirmation: OK finishes this activity, and Cancel only dismisses the dialog.
     */
    public void quitSystem() {

        new AlertDialog.Builder(this).setTitle(
                getResources().getString(R.string.txt_quit_title)).setMessage(
                getResources().getString(R.string.txt_quit_body)).setIcon(
                R.drawable.icon).setPositiveButton(
                getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        finish();

                    }
                }).setNegativeButton(
                getResources().getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }

    /**
     * Exit dialog offering a rating. Both buttons end the whole process with System.exit(0). The
     * rate button first starts a view intent for the app's market details page, built from its
     * package name.
     */
    public void quitSystem(final Context context) {

        context.getPackageManager();

        final String packagename = context.getPackageName();

        new AlertDialog.Builder(context).setTitle(
                context.getString(R.string.txt_quit_title)).setMessage(
                context.getString(R.string.txt_rate)).setIcon(R.drawable.icon)
                .setPositiveButton(
                        context.getString(R.string.btn_rate_quit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                System.exit(0);
                            }
                        }).setNegativeButton(
                context.getString(R.string.btn_rate),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final Uri uri = Uri.parse("market://details?id="
                                + packagename);

                        final Intent i = new Intent(Intent.ACTION_VIEW, uri);

                        context.startActivity(i);

                        System.exit(0);
                    }
                }).show();
    }
}
