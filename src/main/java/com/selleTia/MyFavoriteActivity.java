/*
 * Shows a screen of thirty sound buttons, each tied to a raw audio resource and an icon, plus up
 * to three banner ads whose unit ids are read from SplashActivity.mAdsList. onCreate fills the ad
 * slots and wires the "more" button. It then caches the resources and calls loadIcons, which runs
 * setupButton once per sound. setupButton stores a Ringtone in the static mapRingtones, keyed by
 * the view id of the button's frame, and appends that id to mIds. Tapping a sound starts
 * MyPlayerActivity with that view id as the "map_id" extra, which is the key into mapRingtones.
 * The shared static MediaPlayer is stopped on pause and destroy, and Back opens a quit dialog that
 * offers a rate-the-app choice when the if_rate string is "Y".
 */
package com.selleTia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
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

public class MyFavoriteActivity extends Activity
{
    /**
     * Path segments that getFile joins in order: this root, then the app name, then one type
     * folder, giving for example <storage>/SapidRingtone/<app_name>/ringtones/.
     */
    public static final String RINGTONE_ROOT = "/SapidRingtone/";
    public static final String RINGTONE_PATH_RELA = "/ringtones/";
    public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
    public static final String NOTIFICATION_PATH_RELA = "/notifications/";
    public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
    public static final String ALARM_PATH_RELA = "/alarms/";
    public static final String ALARM_PATH_1_RELA = "/alarms_set/";

    /**
     * Starting size for mapRingtones; loadIcons puts 30 entries into it.
     */
    public static final int INITIAL_CAPACITY = 60;

    /**
     * Static, so it lives for the whole process and other activities can read it. The key is the
     * frame's view id, not the label. A repeated onCreate puts the same keys again, so existing
     * entries are replaced rather than duplicated.
     */
    public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
    
    public static MediaPlayer mPlayer = new MediaPlayer();
    
    /**
     * View ids in the order setupButton registered them. Unlike the map, this list gains another
     * copy of every id each time onCreate runs again.
     */
    public static ArrayList<Integer> mIds = new ArrayList<Integer>();
    
    /**
     * Banner views are kept so onDestroy can release them; each stays null when mAdsList has too
     * few entries for its slot.
     */
    private AdView adView;
    private AdView adViewa;
    private AdView adViewb;
    private AdView adViewc;
    /**
     * 上一次选中的按钮
     */
    public ImageButton imageButton_last = null;
    public Button btn_morering = null;
    
    /**
     * Set in onCreate before loadIcons, because setupButton reads icons through it.
     */
    private Resources mResources;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ringtone);
        
		// Slots are filled by list size: with two ad ids, adlayout and adalayout get banners and
		// adclayout stays empty; the third id goes to adViewc.
		if(SplashActivity.mAdsList.size() > 0)
		{
			String sAds = SplashActivity.mAdsList.get(0);
			Log.v("SplashActivity", "sAds  = " + sAds);
		    adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);		
		    layout.addView(adView);
		    adView.loadAd(new AdRequest());	
		}		
		if(SplashActivity.mAdsList.size() > 1)
		{
			String sAds = SplashActivity.mAdsList.get(1);
			Log.v("SplashActivity", "sAds  = " + sAds);
		    adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layouta = (LinearLayout)findViewById(R.id.adalayout);		
			layouta.addView(adViewa);
		    adViewa.loadAd(new AdRequest());
		}
		if(SplashActivity.mAdsList.size() > 2)
		{
			String sAds = SplashActivity.mAdsList.get(2);
			Log.v("SplashActivity", "sAds  = " + sAds);
		    adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layoutc = (LinearLayout)findViewById(R.id.adclayout);		
			layoutc.addView(adViewc);
		    adViewc.loadAd(new AdRequest());	
		}
        
        // Opens a store publisher search through ACTION_VIEW; any app that handles the URI may
        // take it.
        btn_morering = (Button)findViewById(R.id.btn_more);
        btn_morering.setOnClickListener(new View.OnClickListener()
        {
        	@Override
			public void onClick(View view) {				
				String myName = "sample_publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));					
				startActivity(installIntent);				
			}
        });

        // Must come before loadIcons, or setupButton would call getDrawable on a null field.
        mResources = getResources();
        
        loadIcons();
    }    
    
    
    /**
     * Registers the sound before touching views. iImgBtnId must be a FrameLayout in my_ringtone
     * that contains sound_button and buttonTitle, or the view lookups below fail. iLabel is shown
     * as plain numeric text.
     */
    private void setupButton(int iLabel, int iImgBtnId, int iResId, int iIconId)
    {
        Ringtone localRingtone = new Ringtone(iImgBtnId, iResId, iLabel, iIconId);
        mapRingtones.put(iImgBtnId, localRingtone);
        mIds.add(iImgBtnId);
        FrameLayout localFrameLayout = (FrameLayout)findViewById(iImgBtnId);
        final ImageButton imageButton = (ImageButton)localFrameLayout.findViewById(R.id.sound_button);
        // If the icon cannot be loaded, the button keeps its layout image. A missing resource is
        // logged, and any other exception is ignored.
        try
        {
            Drawable iconDrawable = mResources.getDrawable(iIconId);
            if (iconDrawable != null)
            {
                imageButton.setImageDrawable(iconDrawable);
            }
        } catch (NotFoundException ex)
        {
            System.out.println("not found resources");
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
        }

        // The tag carries the map key so the click handler can read it back from the view.
        imageButton.setTag(iImgBtnId);
        TextView tvTitle = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);
        tvTitle.setText(String.valueOf(iLabel));

        imageButton.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                // Turns the tag back into the int key. For the first button this is
                // R.id.btn_ring1, not the label 1.
                int imapId = Integer.parseInt(imageButton.getTag().toString());
                Intent intent = new Intent();
                intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
                intent.putExtra("map_id", imapId);
                startActivity(intent);
            }
        });
    }
    
    /**
     * Entry n pairs label n with btn_ringn, raw rn and drawable srn. Call order sets the order of
     * mIds.
     */
    protected void loadIcons()
    {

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
     * Banners are destroyed before super.onDestroy. Playback is stopped only if running, and the
     * static player is not released, so it stays usable.
     */
    @Override
    protected void onDestroy()
    {
        if (adView != null)
            adView.destroy();
        if (adViewa != null)
            adViewa.destroy();
        if (adViewc != null)
            adViewc.destroy();
        super.onDestroy();
        
        if (mPlayer != null && mPlayer.isPlaying()) 
        {
            mPlayer.stop();
        } 
        
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops whatever the shared player is playing whenever this screen leaves the foreground.
        if (mPlayer != null && mPlayer.isPlaying()) 
        {
            mPlayer.stop();
        } 
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Builds the path without creating anything. The base is external storage when mounted,
     * otherwise /data/. Then come /SapidRingtone/, the app name and the type folder, then the
     * title with spaces turned into underscores, the index and ".mp3". For TYPE_RINGTONE, title
     * "My Song" and index 5 this gives <sd>/SapidRingtone/<app>/ringtones/My_Song5.mp3. An unknown
     * type adds no folder. Returns null when the index is not a key in mapRingtones.
     */
    private File getFile(int index, int type)
    {
        StringBuffer sbLocal = new StringBuffer();

        File localFile;

        if (!OtherUtil.hasStorage())
        {
            localFile = new File("/data/");
        }
        else
        {
            localFile = Environment.getExternalStorageDirectory();

        }

        sbLocal.append(localFile.getAbsolutePath());

        String strAppName = getResources().getString(R.string.app_name);

        sbLocal.append(RINGTONE_ROOT + strAppName);

        switch (type)
        {
        case RingtoneManager.TYPE_RINGTONE:
            sbLocal.append(RINGTONE_PATH_RELA);
            break;
        case RingtoneManager.TYPE_NOTIFICATION:
            sbLocal.append(NOTIFICATION_PATH_RELA);
            break;
        case RingtoneManager.TYPE_ALARM:
            sbLocal.append(ALARM_PATH_RELA);
            break;
        default:
            break;
        }

        Ringtone localRingtone = mapRingtones.get(index);

        if (localRingtone == null)
        { 
            return null;
        }
        else
        {
            // The title depends on the requested type. Because the index is a map key, the number
            // appended is a view id.
            sbLocal.append(localRingtone.getTitle(type).replace(" ", "_"));
        }
        sbLocal.append(index);

        sbLocal.append(".mp3");

        File file = new File(sbLocal.toString());

        return file;
    }

    /**
     * Hides the icon button and title of one registered entry. It does nothing for ids not in
     * mapRingtones.
     */
    private void adjustButton(int imapid)
    {

        Ringtone localRingtone = mapRingtones.get(imapid);

        if (localRingtone == null)
            return;

        FrameLayout localFrameLayout = (FrameLayout)findViewById(imapid);
        ImageButton imageButton = (ImageButton)localFrameLayout.findViewById(R.id.sound_button);
        Drawable iconDrawable = getResources().getDrawable(localRingtone.getIconId());
        imageButton.setVisibility(View.GONE);

        TextView tvTitle = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);

        tvTitle.setVisibility(View.GONE);

    }
    public String query()
    {
        return "query";
    }

    public String keywords()
    {
        return getString(R.string.keywords);
    }
    
    /**
     * Back is always consumed (returns true), and the activity is not finished here; the dialog
     * decides. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bol = true;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The choice is driven by a string resource, compared case-insensitively, so "y" also
            // selects the rating dialog.
            if (getString(R.string.if_rate).equalsIgnoreCase("Y"))
            {
                quitSystem(MyFavoriteActivity.this);
            }
            else
            {
                quitSystem();            
            }
        }
        else
        {
            bol = super.onKeyDown(keyCode, event);
        }
        return bol;
    }

    /**
     * OK finishes only this activity. Cancel just dismisses the dialog.
     */
    public void quitSystem()
    {
        new AlertDialog.Builder(MyFavoriteActivity.this).setTitle(getResources().getString(R.string.txt_quit_title))
                .setMessage(getResources().getString(R.string.txt_quit_body))
                .setIcon(R.drawable.icon)
                .setPositiveButton(getResources().getString(R.string.btn_ok),
                        new android.content.DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                finish();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.btn_cancel),
                        new android.content.DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {

                            }
                        }).show();
    }

    /**
     * Both buttons end the whole process with System.exit(0). The rate button first asks for the
     * store details page of this package.
     */
    public void quitSystem(final Context context)
    {
        PackageManager pm = context.getPackageManager();
        final String packagename = context.getPackageName();
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.txt_quit_title))
                .setMessage(context.getString(R.string.txt_rate)).setIcon(R.drawable.icon)
                .setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        System.exit(0);

                    }
                }).setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="
                                + packagename));
                        context.startActivity(localIntent);
                        System.exit(0);
                    }
                }).show();
    }


}
