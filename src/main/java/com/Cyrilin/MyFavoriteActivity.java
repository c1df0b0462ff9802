/*
 * Shows thirty numbered sound buttons with up to three banner ads, and opens a player screen for
 * the tapped sound. onCreate fills ad slots from SplashActivity.mAdsList and wires the more-apps
 * button, then loadIcons calls setupButton once per sound. Each call records a Ringtone in the
 * static mapRingtones, keyed by the button's frame view id, and appends that id to mIds. A tap
 * reads the id back from the button's tag and sends it to MyPlayerActivity as the "map_id" extra.
 * The static mPlayer is stopped on pause and destroy, and the back key opens one of two quit
 * dialogs chosen by a string resource.
 */
package com.Cyrilin;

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
     * With thirty entries and HashMap's default load factor of 0.75, a capacity of 60 gives a
     * resize threshold of 45, so filling the map never rehashes.
     */
    public static final int INITIAL_CAPACITY = 60;
    /**
     * getFile joins these as storage root + RINGTONE_ROOT + app name + one type folder + file
     * name.
     */
    public static final String RINGTONE_ROOT ="/SapidRingtone/";
    public static final String RINGTONE_PATH_RELA = "/ringtones/";
    public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
    public static final String NOTIFICATION_PATH_RELA = "/notifications/";
    public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
    public static final String ALARM_PATH_RELA = "/alarms/";
    public static final String ALARM_PATH_1_RELA = "/alarms_set/";

    private Resources mResources;
    /**
     * Static, so entries outlive this activity; a second onCreate puts the same keys again and
     * replaces their values.
     */
    public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
    public ImageButton imageButton_last = null;
    public Button  btn_morering = null;
    /**
     * One player per process, created when the class loads; this class only stops it.
     */
    public static MediaPlayer mPlayer = new MediaPlayer();

    /**
     * Ids in the order setupButton added them; since the list is static, a second onCreate appends
     * all thirty again.
     */
    public static ArrayList<Integer> mIds = new ArrayList<Integer>();

    private AdView adView,adViewa,adViewb,adViewc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_ringtone);

        // Slot i uses entry i of mAdsList, so a list of two ids fills only the first two slots;
        // index 2 goes to adclayout.
        int iindex = 0;
        if (SplashActivity.mAdsList.size() > iindex)
        {
            String sAds        = SplashActivity.mAdsList.get(iindex);
            Log.v("SplashActivity", "sAds  = " + sAds);
            adView = new AdView(this, AdSize.BANNER, sAds);
            LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
            layout.addView(adView);
            adView.loadAd(new AdRequest());
        }

        iindex = 1;
        if (SplashActivity.mAdsList.size() > iindex)
        {
            String sAds        = SplashActivity.mAdsList.get(iindex);
            Log.v("SplashActivity", "sAds  = " + sAds);
            adViewa = new AdView(this, AdSize.BANNER, sAds);
            LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
            layouta.addView(adViewa);
            adViewa.loadAd(new AdRequest());
        }

        iindex = 2;
        if (SplashActivity.mAdsList.size() > iindex)
        {
            String sAds        = SplashActivity.mAdsList.get(iindex);
            Log.v("SplashActivity", "sAds  = " + sAds);
            adViewc = new AdView(this, AdSize.BANNER, sAds);
            LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
            layoutc.addView(adViewc);
            adViewc.loadAd(new AdRequest());
        }

        // Opens a store search for the publisher's apps through an ACTION_VIEW intent.
        btn_morering = (Button) findViewById(R.id.btn_more);
        btn_morering.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                String myName = "example_publisher";
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
                startActivity(install);
            }
        });

        // Must be set before loadIcons, because setupButton reads mResources for every icon.
        mResources = getResources();

        loadIcons();
    }

    /**
     * sorder is the number shown as the title; id is the frame view id, used as both map key and
     * button tag; ringoneid is the raw sound and iIconId the drawable.
     */
    private void setupButton(int sorder,int id, int ringoneid,int iIconId) {
        TextView tvTitle;

        Ringtone localRingtone = new Ringtone(id,ringoneid,sorder,iIconId);
        mapRingtones.put(id, localRingtone);
        mIds.add(id);

        FrameLayout localFrameLayout = (FrameLayout)findViewById(id);
        final ImageButton imageButton = (ImageButton)localFrameLayout.findViewById(R.id.sound_button);
        // A missing drawable is logged and any other failure is ignored, so the button keeps the
        // image its layout gives it.
        try{
            Drawable topIcon = mResources.getDrawable(iIconId);
            if (topIcon != null) {
                imageButton.setImageDrawable(topIcon);
            }
        } catch (Resources.NotFoundException e) {
            System.out.println("not found resources");
            e.printStackTrace();
        } catch (Exception e) {
        }

        // The tag carries the map key so the shared listener can recover it when tapped.
        imageButton.setTag(id);

        tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
        tvTitle.setText(String.valueOf(sorder));

        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // For example, a tag of R.id.btn_ring3 sends map_id equal to that id, which is the
                // key of sound 3 in mapRingtones.
                int imapId = Integer.parseInt(imageButton.getTag().toString());

                Intent intent = new Intent();
                intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
                intent.putExtra("map_id", imapId);
                startActivity(intent);
            }
        });
    }

    /**
     * Pairs each btn_ringN frame with sound rN and icon srN for N from 1 to 30; every frame must
     * exist in my_ringtone, or findViewById returns null and setupButton throws.
     */
    protected void loadIcons() {
        setupButton(1,R.id.btn_ring1,  R.raw.r1,R.drawable.sr1);
        setupButton(2,R.id.btn_ring2,  R.raw.r2,R.drawable.sr2);
        setupButton(3,R.id.btn_ring3,  R.raw.r3,R.drawable.sr3);
        setupButton(4,R.id.btn_ring4,  R.raw.r4,R.drawable.sr4);
        setupButton(5,R.id.btn_ring5,  R.raw.r5,R.drawable.sr5);
        setupButton(6,R.id.btn_ring6,  R.raw.r6,R.drawable.sr6);
        setupButton(7,R.id.btn_ring7,  R.raw.r7,R.drawable.sr7);
        setupButton(8,R.id.btn_ring8,  R.raw.r8,R.drawable.sr8);
        setupButton(9,R.id.btn_ring9,  R.raw.r9,R.drawable.sr9);
        setupButton(10,R.id.btn_ring10,R.raw.r10,R.drawable.sr10);
        setupButton(11,R.id.btn_ring11,R.raw.r11,R.drawable.sr11);
        setupButton(12,R.id.btn_ring12,R.raw.r12,R.drawable.sr12);
        setupButton(13,R.id.btn_ring13,R.raw.r13,R.drawable.sr13);
        setupButton(14,R.id.btn_ring14,R.raw.r14,R.drawable.sr14);
        setupButton(15,R.id.btn_ring15,R.raw.r15,R.drawable.sr15);
        setupButton(16,R.id.btn_ring16,R.raw.r16,R.drawable.sr16);
        setupButton(17,R.id.btn_ring17,R.raw.r17,R.drawable.sr17);
        setupButton(18,R.id.btn_ring18,R.raw.r18,R.drawable.sr18);
        setupButton(19,R.id.btn_ring19,R.raw.r19,R.drawable.sr19);
        setupButton(20,R.id.btn_ring20,R.raw.r20,R.drawable.sr20);
        setupButton(21,R.id.btn_ring21,R.raw.r21,R.drawable.sr21);
        setupButton(22,R.id.btn_ring22,R.raw.r22,R.drawable.sr22);
        setupButton(23,R.id.btn_ring23,R.raw.r23,R.drawable.sr23);
        setupButton(24,R.id.btn_ring24,R.raw.r24,R.drawable.sr24);
        setupButton(25,R.id.btn_ring25,R.raw.r25,R.drawable.sr25);
        setupButton(26,R.id.btn_ring26,R.raw.r26,R.drawable.sr26);
        setupButton(27,R.id.btn_ring27,R.raw.r27,R.drawable.sr27);
        setupButton(28,R.id.btn_ring28,R.raw.r28,R.drawable.sr28);
        setupButton(29,R.id.btn_ring29,R.raw.r29,R.drawable.sr29);
        setupButton(30,R.id.btn_ring30,R.raw.r30,R.drawable.sr30);
    }

    @Override
    protected void onDestroy() {
        // Ad views are released before super.onDestroy; playback is stopped only if it is running.
        if (adView != null)
            adView.destroy();
        if (adViewa != null)
            adViewa.destroy();
        if (adViewc != null)
            adViewc.destroy();
        super.onDestroy();
        if(mPlayer != null && mPlayer.isPlaying()){
            mPlayer.stop();
       }
    }

   @Override
    protected void onPause() {
        // Leaving the screen, including opening MyPlayerActivity, stops any running sound; a
        // stopped MediaPlayer must be prepared again before it can play.
        super.onPause();
       if(mPlayer != null && mPlayer.isPlaying()){
           mPlayer.stop();
       }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Returns null when iType has no Ringtone. For example, ispecial 2 with title "My Song" and
     * iType 5 gives root + "/SapidRingtone/" + app name + "/notifications/My_Song5.mp3"; an
     * ispecial other than 1, 2 or 4 adds no type folder.
     */
    private File getFile(int iType,int ispecial){
       StringBuffer sbLocal = new StringBuffer();
       File localFile;
       // Without mounted storage the root is /data, since File drops the trailing slash, giving
       // "/data/SapidRingtone/...".
       if (!OtherUtil.hasStorage())
           localFile = new File("/data/");
       else
           localFile = Environment.getExternalStorageDirectory();

        sbLocal.append(localFile.getAbsolutePath());

        String strAppName = getResources().getString(R.string.app_name);
        sbLocal.append(RINGTONE_ROOT + strAppName);

        switch (ispecial) {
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

        Ringtone localRingtone = mapRingtones.get(iType);
        if (localRingtone == null)
            return null;
        sbLocal.append(localRingtone.getTitle(ispecial).replace(" ", "_"));
        sbLocal.append(iType);
        sbLocal.append(".mp3");

        return new File(sbLocal.toString());
    }


  /**
   * Hides the sound button and title in the frame with this id; an id with no Ringtone changes
   * nothing.
   */
  private void adjustButton(int imapid){
       Ringtone localRingtone =  mapRingtones.get(imapid);

       if(localRingtone!=null)
       {
           FrameLayout localFrameLayout = (FrameLayout)findViewById(imapid);
           ImageButton imageButton = (ImageButton)localFrameLayout.findViewById(R.id.sound_button);
           Drawable topIcon = getResources().getDrawable(localRingtone.getIconId());
              imageButton.setVisibility(View.GONE);

            TextView  tvTitle = (TextView) localFrameLayout.findViewById(R.id.buttonTitle);
               tvTitle.setVisibility(View.GONE);
       }
   }

  public String query() {
      return "query";
  }

  public String keywords() {
      return getString(R.string.keywords);
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Returning true consumes the back key, so the activity ends only through a dialog; if_rate
      // equal to "Y" in any letter case picks the rate dialog.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (getString(R.string.if_rate).equalsIgnoreCase("Y"))
              quitSystem(this);
          else
              quitSystem();
          return true;
      } else
          return super.onKeyDown(keyCode, event);
  }

  /**
   * OK finishes this activity; Cancel only closes the dialog.
   */
  public void quitSystem(){
      new AlertDialog.Builder(this)
          .setTitle(getResources().getString(R.string.txt_quit_title))  //titre
          .setMessage(getResources().getString(R.string.txt_quit_body)) //contenu
          .setIcon(R.drawable.icon)
          .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() { //par defaut ok
              public void onClick(DialogInterface dialog, int whichButton){
              //sortie du systeme
              finish();
          }
  })
          .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() { //par défaut non
              public void onClick(DialogInterface dialog, int whichButton){
          }
  })
          .show();//afficher
  }

  /**
   * Both buttons end the whole process with System.exit(0); the rate button first opens the store
   * details page for this package.
   */
  public void quitSystem(final Context context) {
      context.getPackageManager();
      final String packagename = context.getPackageName();

      new AlertDialog.Builder(context)
          .setTitle(context.getString(R.string.txt_quit_title))  //titre
          .setMessage(context.getString(R.string.txt_rate)) //contenu
          .setIcon(R.drawable.icon)
          .setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() { //par defaut ok
              public void onClick(DialogInterface dialog, int whichButton) {
                  //sortie du systeme
                      System.exit(0);
          }
  })
          .setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                  Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename));

                  context.startActivity(localIntent);
                  System.exit(0);
          }
  })
          .show();//afficher
  }
}
