/*
 * Shows a fixed set of thirty ringtone buttons, up to three banner ads and a link to the
 * publisher's store search, and leaves through a confirmation dialog. onCreate fills each ad slot
 * only when SplashActivity.mAdsList has an ad unit at that index. loadIcons then calls setupButton
 * once per ringtone. setupButton stores a Ringtone in the static mapRingtones and mIds, sets the
 * button icon and number, and wires a click that opens MyPlayerActivity with the button's view id
 * as "map_id". The public static MediaPlayer outlives any single instance of the activity, and it
 * is stopped here whenever the activity pauses or is destroyed.
 */
package com.nordaRia;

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
     * Starting capacity of mapRingtones. HashMap rounds 60 up to a 64-slot table with a resize
     * threshold of 48, which is above the 30 entries loadIcons adds.
     */
    public final static int INITIAL_CAPACITY = 60; // default=16

    /**
     * getFile builds paths as storage root, then this folder, then the app name, then a type
     * folder, then the file name.
     */
    public static final String RINGTONE_ROOT = "/SapidRingtone/";

    public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
    public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
    public static final String ALARM_PATH_1_RELA = "/alarms_set/";

    /**
     * getFile picks these type folders by store type: 1 gives ringtones, 2 gives notifications and
     * 4 gives alarms.
     */
    public static final String RINGTONE_PATH_RELA = "/ringtones/";
    public static final String NOTIFICATION_PATH_RELA = "/notifications/";
    public static final String ALARM_PATH_RELA = "/alarms/";

    public ImageButton imageButton_last = null;
    public Button btn_morering = null;

    /**
     * Keyed by the view id of each ringtone's FrameLayout. The same id is sent to MyPlayerActivity
     * as "map_id" and is used by getFile and adjustButton for lookups. Because the map is static
     * it survives activity recreation, and setupButton puts the same keys again, so entries are
     * replaced rather than added twice.
     */
    public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);

    /**
     * One player for the whole process; onPause and onDestroy call stop on it only while it is
     * playing.
     */
    public static MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Ids in registration order. setupButton appends without checking, so a second onCreate in the
     * same process lists each id twice.
     */
    public static ArrayList<Integer> mIds = new ArrayList<Integer>();

    private Resources mResources;
    private AdView adView,adViewa,adViewb,adViewc;

    protected void onCreate(Bundle icicle) {
        //创建activity是调用OnCreate函数，基本操作，绘制程序画面
        super.onCreate(icicle);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.my_ringtone);

        // Ad slots are filled by index: entry 0 goes to adlayout, 1 to adalayout and 2 to
        // adclayout. With a list of size 2, only two banners are made and adViewc stays null,
        // which onDestroy checks for.
        int i = 0;
        if (SplashActivity.mAdsList.size() > i) {
            String sAds = SplashActivity.mAdsList.get(i);
            Log.v("SplashActivity", "sAds  = " + sAds);
            adView = new AdView(this, AdSize.BANNER, sAds);
            LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
            layout.addView(adView);
            AdRequest request = new AdRequest();
            adView.loadAd(request);
        }
        i = 1;
        if (SplashActivity.mAdsList.size() > i) {
            String sAds = SplashActivity.mAdsList.get(i);
            Log.v("SplashActivity", "sAds  = " + sAds);
            adViewa = new AdView(this, AdSize.BANNER, sAds);
            LinearLayout layoutb = (LinearLayout)findViewById(R.id.adalayout);
            layoutb.addView(adViewa);
            AdRequest requesta = new AdRequest();
            adViewa.loadAd(requesta);
        }

        i = 2;
        if (SplashActivity.mAdsList.size() > i) {
            String sAds = SplashActivity.mAdsList.get(i);
            Log.v("SplashActivity", "sAds  = " + sAds);
            adViewc = new AdView(this, AdSize.BANNER, sAds);
            LinearLayout layoutc = (LinearLayout)findViewById(R.id.adclayout);
            layoutc.addView(adViewc);
            AdRequest requestc = new AdRequest();
            adViewc.loadAd(requestc);
        }

        btn_morering = (Button) findViewById(R.id.btn_more);
        btn_morering.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String myName = "sample_publisher";
                Intent installIntent = new Intent("android.intent.action.VIEW");
                // Opens a VIEW intent on a store search URL for the publisher name. If no app
                // handles it, startActivity throws ActivityNotFoundException.
                installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
                startActivity(installIntent);
            }
        });

        // mResources must be set before loadIcons, because setupButton reads the icons through it.
        mResources = getResources();
        loadIcons();
    }

    /**
     * number is the label shown on the button, bId is the id of the FrameLayout that holds
     * sound_button and buttonTitle, sId is the raw audio and iconId is the drawable. All four are
     * kept in a Ringtone stored under bId. For example, setupButton(3, R.id.btn_ring3, R.raw.r3,
     * R.drawable.sr3) shows "3" and files the ringtone under btn_ring3's id.
     */
    private void setupButton(int number, int bId, int sId, int iconId) {
        Ringtone ringtone = new Ringtone(bId, sId, number, iconId);//加入新的铃声
        mapRingtones.put(bId, ringtone);
        mIds.add(bId);

        // If bId is not in my_ringtone, findViewById returns null and the next line throws
        // NullPointerException.
        FrameLayout ll = (FrameLayout) findViewById(bId);//将铃声显示到屏幕上
        final ImageButton imageButton = (ImageButton) ll.findViewById(R.id.sound_button);
        // A missing icon leaves only the default image. NotFoundException is printed, any other
        // exception is swallowed, and setup goes on to the tag, title and listener.
        try {
            Drawable d = mResources.getDrawable(iconId);
            if (d != null) {
                imageButton.setImageDrawable(d);//设置播放按钮的图标
            }
        } catch (Resources.NotFoundException nfe) {
            // if name spec'd for drawable is missing, you get "not found resources" exception.
            System.out.println("not found resources");
            nfe.printStackTrace();
        } catch (Exception e) {
        }

        // The tag carries bId so the click handler can recover it; it is read back through
        // toString and parseInt.
        imageButton.setTag(bId);
        final TextView tvTitle = (TextView) ll.findViewById(R.id.buttonTitle);
        tvTitle.setText(String.valueOf(number));

        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                int imapId = Integer.parseInt(imageButton.getTag().toString());//点击图片得到的按钮
                Intent intent = new Intent();//创建新的activity，可定制消息响应函数
                intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
                // The receiver gets the view id, which is this ringtone's key in mapRingtones.
                intent.putExtra("map_id", imapId);
                startActivity(intent);
            }
        });
    }


    /**
     * Registers the thirty ringtones in display order. Each layout id, raw clip and icon named
     * here must exist in the resources. Adding a ringtone means adding a line here and a matching
     * FrameLayout in my_ringtone.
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
    protected void onDestroy() {//destory时，停止播放
        // Each ad view is destroyed before super.onDestroy; a view is null when its slot had no ad
        // unit.
        if (adView != null)
            adView.destroy();
        if (adViewa != null)
            adViewa.destroy();
        if (adViewc != null)
            adViewc.destroy();
        super.onDestroy();
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This also runs when MyPlayerActivity is started on top of this screen, because starting
        // it pauses this activity.
        if (mPlayer != null) {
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
     * Builds the save path for a ringtone id and store type. For example, with external storage at
     * /sdcard, app name "Ring", type 2 and a getTitle result of "My Tone", the path is
     * /sdcard/SapidRingtone/Ring/notifications/My_Tone<id>.mp3. Without mounted storage the root
     * is /data/.
     */
    private File getFile(int id, int iStoreType) {
        //根据铃声类型，保存地址
        File appPath;
        StringBuffer sbLocal = new StringBuffer();
        if (!OtherUtil.hasStorage()) {
            appPath = new File("/data/");
        } else {
            appPath = Environment.getExternalStorageDirectory();
        }
        sbLocal.append(appPath.getAbsolutePath());
        String appName = getResources().getString(R.string.app_name);
        sbLocal.append(RINGTONE_ROOT + appName);
        switch (iStoreType) {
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

        // An id that is not in mapRingtones returns null instead of a file.
        Ringtone ringtone = mapRingtones.get(id);
        if (ringtone == null) {
            return null;
        }
        sbLocal.append(ringtone.getTitle(iStoreType).replace(" ", "_"));
        sbLocal.append(id);
        sbLocal.append(".mp3");
        File file = new File(sbLocal.toString());
        return file;
    }


    /**
     * For a registered id, sets both the sound button and its title to GONE; an id that is not in
     * mapRingtones does nothing.
     */
    private void adjustButton(int imapid) {//隐藏铃声按钮和标题
        Ringtone ringtone = mapRingtones.get(imapid);
        if (ringtone == null) {
            return;
        }
        FrameLayout ll = (FrameLayout) findViewById(imapid);
        ImageButton imageButton = (ImageButton) ll.findViewById(R.id.sound_button);

        Resources resources = getResources();
        Drawable d = resources.getDrawable(ringtone.getIconId());

        imageButton.setVisibility(View.GONE);

        TextView tvTitle = (TextView) ll.findViewById(R.id.buttonTitle);
        tvTitle.setVisibility(View.GONE);
    }


    public String query() {
        return "query";
    }

    public String keywords() {
        return getString(R.string.keywords);
    }


    /**
     * Back is consumed here. If the if_rate string equals "Y" in any case, the rating dialog
     * opens; otherwise the plain quit dialog opens. Other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {//返回键弹出退出对话框
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String rate_state = getString(R.string.if_rate);
            if (rate_state.equalsIgnoreCase("Y")) {
                quitSystem(this);
            } else {
                quitSystem();
            }
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Confirming finishes only this activity, and cancel just closes the dialog.
     */
    public void quitSystem() {

        new AlertDialog.Builder(MyFavoriteActivity.this)
                .setTitle(getResources().getString(R.string.txt_quit_title))
                .setMessage(getResources().getString(R.string.txt_quit_body))
                .setIcon(R.drawable.icon)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MyFavoriteActivity.this.finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
    }

    /**
     * Both buttons end the whole process with System.exit(0). The positive button, labelled
     * btn_rate_quit, exits at once. The negative button, labelled btn_rate, first starts the store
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
                        Intent nt = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));
                        context.startActivity(nt);
                        System.exit(0);
                    }
                })
                .show();
    }
}
