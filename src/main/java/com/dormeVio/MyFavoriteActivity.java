/*
 * Shows a grid of thirty ringtone buttons and up to three banner ads, then hands the chosen
 * ringtone to the player screen. onCreate fills the ad slots from SplashActivity.mAdsList, wires
 * the more-apps button, and calls loadIcons. loadIcons runs setupButton once per entry to register
 * a Ringtone in the static mapRingtones and mIds and to bind that cell's image, number and click.
 * The static mPlayer is stopped on pause and on destroy, and the back key is replaced by a quit
 * dialog.
 */
package com.dormeVio;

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

public class MyFavoriteActivity extends Activity{
	
	/**
	 * Banner views for the ad slots; each stays null when SplashActivity.mAdsList is too short,
	 * which is why onDestroy checks before destroying.
	 */
	private AdView adView, adViewa, adViewb, adViewc;
	
	public static final int INITIAL_CAPACITY = 60;
	/**
	 * Folder names that getFile appends: the root plus the app name, then one type folder chosen
	 * by tag.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/"; 
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	/**
	 * Static raw-typed map from a button's view id to its Ringtone, filled by setupButton and read
	 * by getFile and adjustButton; it outlives the activity and has its entries replaced on each
	 * onCreate.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);	

	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * View ids in the order setupButton registered them; each onCreate appends all thirty again,
	 * so a recreated activity leaves repeats here.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	public ImageButton imageButton_last = null;
	public Button btn_morering = null;	
    /** Called when the activity is first created. */
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.my_ringtone);

		int iIndex = 0;
		// 0 - banner ad
		if (SplashActivity.mAdsList.size() > iIndex) 
		{
			String sAds = (String) SplashActivity.mAdsList.get(iIndex);
			android.util.Log.v("SplashActivity", "sAds  = " + sAds);

			// Create the adView
			adView = new AdView(this, AdSize.BANNER,sAds);

			LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);

			// Add the adView to it
			layout.addView(adView);

			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
		}

		iIndex++;
		if (SplashActivity.mAdsList.size() > iIndex) 
		{
			String sAds = (String) SplashActivity.mAdsList.get(iIndex);
			android.util.Log.v("SplashActivity", "sAds  = " + sAds);

			// Create the adView
			adViewa = new AdView(this, AdSize.BANNER,sAds);

			LinearLayout layouta = (LinearLayout)findViewById(R.id.adalayout);

			// Add the adView to it
			layouta.addView(adViewa);

			// Initiate a generic request to load it with an ad
			adViewa.loadAd(new AdRequest());
		}



		iIndex++;
		if (SplashActivity.mAdsList.size() > iIndex) 
		{
			String sAds = (String) SplashActivity.mAdsList.get(iIndex);
			android.util.Log.v("SplashActivity", "sAds  = " + sAds);

			// Create the adView
			adViewc = new AdView(this, AdSize.BANNER,sAds);

			LinearLayout layoutc = (LinearLayout)findViewById(R.id.adclayout);

			// Add the adView to it
			layoutc.addView(adViewc);

			// Initiate a generic request to load it with an ad
			adViewc.loadAd(new AdRequest());
		}


		// Opens a store search for the publisher name by firing a VIEW intent at the search URL.
		btn_morering =(Button)findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
		        String myName = "example_publisher";
		        Intent in=new Intent(Intent.ACTION_VIEW);
		        in.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
				startActivity(in);
			}
			
		});

		// mResources must be set before loadIcons, because setupButton reads it to fetch each
		// icon.
		mResources = getResources();
		loadIcons();
    }

    
	/**
	 * Registers one ringtone and binds its cell: imapid is the displayed number (1 to 30),
	 * sound_btn is both the FrameLayout id and the map key, raw is the sound resource and draw is
	 * the icon.
	 */
	private void setupButton(int imapid, int sound_btn, int raw, int draw)
	{
		Ringtone ringtone = new Ringtone(sound_btn,raw,imapid,draw);
		mapRingtones.put(sound_btn, ringtone);
		mIds.add(sound_btn);
			
		final FrameLayout frameLayout = (FrameLayout) findViewById(sound_btn);
		
		final ImageButton imageButton = (ImageButton)frameLayout.findViewById(R.id.sound_button);
		// A missing drawable is logged and the button keeps its layout image; any other exception
		// is swallowed so the remaining buttons still get set up.
		try
		{
			Drawable draw_temp = mResources.getDrawable(draw);
			if(draw_temp != null)
			{
				imageButton.setImageDrawable(draw_temp);
			}
		}
		catch(Resources.NotFoundException e)
		{
			System.out.println("not found resources");
			e.printStackTrace();
		}
		catch(Exception e)
		{				
		}
		// The tag carries the view id, not the displayed number; the click handler sends it as
		// map_id, so MyPlayerActivity receives a mapRingtones key.
		imageButton.setTag(sound_btn);

		TextView tvTitle = (TextView)frameLayout.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(imapid));

		
		imageButton.setOnClickListener(new Button.OnClickListener()
		{  
			public void onClick(View paramView)  
			{   				
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				{
					Intent it = new Intent();
					it.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
					it.putExtra("map_id", imapId);
					startActivity(it);
				}
			}				
		});

	}

	/**
	 * Each call pairs number n with btn_ringn, raw rn and drawable srn; adding a ringtone needs a
	 * matching line here plus its layout cell and resources.
	 */
	protected void loadIcons() 
	{
		setupButton(1,R.id.btn_ring1,R.raw.r1,R.drawable.sr1);
		setupButton(2,R.id.btn_ring2,R.raw.r2,R.drawable.sr2);
		setupButton(3,R.id.btn_ring3,R.raw.r3,R.drawable.sr3);
		setupButton(4,R.id.btn_ring4,R.raw.r4,R.drawable.sr4);
		setupButton(5,R.id.btn_ring5,R.raw.r5,R.drawable.sr5);
		setupButton(6,R.id.btn_ring6,R.raw.r6,R.drawable.sr6);
		setupButton(7,R.id.btn_ring7,R.raw.r7,R.drawable.sr7);
		setupButton(8,R.id.btn_ring8,R.raw.r8,R.drawable.sr8);
		setupButton(9,R.id.btn_ring9,R.raw.r9,R.drawable.sr9);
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
    
	
	/**
	 * Ad views are released before super.onDestroy; then the shared static player is stopped if it
	 * is still playing.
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
		if (mPlayer != null)
		{
			if (mPlayer.isPlaying())
			{
				mPlayer.stop();
			}
		}
	}

	/**
	 * Stopping here ends playback whenever the screen leaves the foreground, not only when it is
	 * destroyed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null)
		{
			if (mPlayer.isPlaying())
			{
				mPlayer.stop();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Resources mResources;
	
	/**
	 * Builds the mp3 path for the ringtone keyed by index. The parts are the storage root (or
	 * /data/ when external storage is not mounted), /SapidRingtone/ plus the app name, a type
	 * folder for tag 1, 2 or 4 (none for other tags), then the Ringtone title for that tag with
	 * spaces made underscores, the index and .mp3. For example, tag 2 and title "Soft Bell" give
	 * .../notifications/Soft_Bell<index>.mp3. Returns null when index has no Ringtone.
	 */
	private File getFile(int index, int tag)
	{
		StringBuffer sbLocal = new StringBuffer();
		File file = null;
		
    	if (!OtherUtil.hasStorage())
    		file = new File("/data/");
    	else
    		file = Environment.getExternalStorageDirectory();
        
    	sbLocal.append(file.getAbsolutePath());
    	
        
        
        String appname = getResources().getString(R.string.app_name);
    	sbLocal.append(RINGTONE_ROOT+appname);
        switch(tag)
        {
        case 1:
        	sbLocal.append(RINGTONE_PATH_RELA);
        	break;
        case 2:
        	sbLocal.append(NOTIFICATION_PATH_RELA);
        	break;
        case 4:
        	sbLocal.append(ALARM_PATH_RELA);
        	break;
        default:
        	break;
        }
        
        Ringtone ringtone = (Ringtone)mapRingtones.get(index);
	    if (ringtone == null) 
	    {
	    	return null;
	    }
	    
	    sbLocal.append(ringtone.getTitle(tag).replace(" ", "_"));
    	sbLocal.append(index);
    	sbLocal.append(".mp3");
    	file = new File(sbLocal.toString());
    	return file;
	}
	
	/**
	 * Hides the image and label of the cell whose view id is imapid, and does nothing when that id
	 * has no Ringtone in mapRingtones.
	 */
	private void adjustButton(int imapid)
	{
		Ringtone ringtone = (Ringtone)mapRingtones.get(imapid);	
		if (ringtone != null)
		{
			FrameLayout frameLayout = (FrameLayout) findViewById(imapid);
		
			ImageButton imageButton = (ImageButton)frameLayout.findViewById(R.id.sound_button);
			getResources().getDrawable(ringtone.getIconId());
			imageButton.setVisibility(View.GONE);
			TextView tvTitle = (TextView)frameLayout.findViewById(R.id.buttonTitle);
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
		// The back key is always consumed, so the activity never closes directly; the if_rate
		// string, compared case-insensitively to Y, picks the rating dialog over the plain quit
		// dialog.
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getString(R.string.if_rate).equalsIgnoreCase("Y")) {
				quitSystem(this);
			} else {
				quitSystem();
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	
	/**
	 * OK finishes only this activity; Cancel just dismisses the dialog.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(this).setTitle(
				getResources().getString(R.string.txt_quit_title)).setMessage(
				getResources().getString(R.string.txt_quit_body)).setIcon(
				R.drawable.icon).setPositiveButton(
				getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MyFavoriteActivity.this.finish();
					}
				}).setNegativeButton(
				getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
	
	/**
	 * Both buttons end the whole process with System.exit(0); the rate button first launches the
	 * store details page for this package, so the exit follows right after startActivity returns.
	 */
	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context).setTitle(
				context.getString(R.string.txt_quit_title)).setMessage(
				context.getString(R.string.txt_rate)).setIcon(R.drawable.icon)
				.setPositiveButton(context.getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.exit(0);
							}
						}).setNegativeButton(
						context.getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent("android.intent.action.VIEW",
										Uri.parse("market://details?id=" + packagename));
								context.startActivity(intent);
								System.exit(0);
							}
						}).show();
	}
	
	
}
