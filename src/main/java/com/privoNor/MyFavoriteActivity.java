/*
 * Shows a screen of 30 sound buttons plus up to three banner ads, and opens a player screen when a
 * button is tapped. onCreate lays out the screen, adds one banner for each ad unit id that
 * SplashActivity.mAdsList holds at indexes 0 to 2, wires the "more" button, then calls loadIcons,
 * which feeds each entry through setupButton. setupButton records a Ringtone in the static
 * mapRingtones keyed by the entry's frame layout id, adds that id to the static mIds, and makes a
 * tap start MyPlayerActivity with the id as "map_id". The static MediaPlayer is stopped on pause
 * and destroy. The back key shows one of two quit dialogs, chosen by a string resource.
 */
package com.privoNor;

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
	 * Starting size for mapRingtones; loadIcons registers 30 entries, so the map does not need to
	 * grow during setup.
	 */
	public static final int INITIAL_CAPACITY = 60;
	
	/**
	 * Static and shared across instances: keys are frame layout view ids, and values hold each
	 * entry's title number, raw audio id and icon id; getFile and adjustButton read it back by id.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * One static player for the whole process; this class only stops it, and only when isPlaying
	 * reports true.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer( );
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	
	/**
	 * Subfolder names that getFile appends after root + RINGTONE_ROOT + app name, picked by the
	 * RingtoneManager type.
	 */
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	/**
	 * The app name string is appended straight after this trailing slash, giving for example
	 * <storage>/SapidRingtone/<app_name>/ringtones/.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	

	public ImageButton imageButton_last = null;
	
	public Button btn_morering = null;
	
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any findViewById call, since every lookup below searches this layout.
		setContentView(R.layout.my_ringtone); 
		
		int iIndex=0;
		
		// A banner is built only when the list is long enough for that index: index 0 goes into
		// adlayout, 1 into adalayout, 2 into adclayout. With a list of size 2, adViewc stays null,
		// which onDestroy checks before destroying it.
		if(SplashActivity.mAdsList.size()>iIndex)
		{
	    	String sAds = SplashActivity.mAdsList.get(iIndex);
	    	
	    	Log.v("SplashActivity", "sAds  = "+sAds);
			
		    // Create the adView
		    adView = new AdView(MyFavoriteActivity.this, AdSize.BANNER, sAds);
		
		    LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
		
		    // Add the adView to it
		    layout.addView(adView);
		    // Each banner asks for an ad with a fresh default AdRequest right after it is
		    // attached.
		    adView.loadAd(new AdRequest());
		
		}
		
		iIndex=1;
		
		if(SplashActivity.mAdsList.size()>iIndex)
		{
	    	String sAds = SplashActivity.mAdsList.get(iIndex);
	    	
	    	Log.v("SplashActivity", "sAds  = "+sAds);
			
		    // Create the adView
		    adViewa = new AdView(MyFavoriteActivity.this, AdSize.BANNER, sAds);
		
		    LinearLayout layouta = (LinearLayout)findViewById(R.id.adalayout);
		
		    // Add the adView to it
		    layouta.addView(adViewa);
		    adViewa.loadAd(new AdRequest());
		}
		
		iIndex=2;
		
		if(SplashActivity.mAdsList.size()>iIndex)
		{
	    	String sAds = SplashActivity.mAdsList.get(iIndex);
	    	
	    	Log.v("SplashActivity", "sAds  = "+sAds);
			
		    // Create the adView
		    adViewc = new AdView(MyFavoriteActivity.this, AdSize.BANNER, sAds);
		
		    LinearLayout layoutc = (LinearLayout)findViewById(R.id.adclayout);
		
		    // Add the adView to it
		    layoutc.addView(adViewc);
		    adViewc.loadAd(new AdRequest());
		}
	    
	    
	    // Opens a store search for the publisher name through an ACTION_VIEW intent; the system
	    // chooses which app handles the URI.
	    btn_morering = (Button) findViewById(R.id.btn_more);
	    
	    btn_morering.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				String myName = "example_publisher"; 
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
			    installIntent.setData(Uri
			        .parse("http://market.android.com/search?q=pub:"+myName)
			    );
			    MyFavoriteActivity.this.startActivity( installIntent );

				}
			});
		// Must be set before loadIcons, because setupButton reads mResources to fetch each icon.
		mResources = getResources();
		
		loadIcons();
	}
	
	private Resources mResources;
	
	/**
	 * imapid is both the frame layout id and the map key, ibtnid is the number shown as the title,
	 * iringid is the raw audio and iconid the drawable. The Ringtone constructor takes them in a
	 * different order (imapid, iringid, ibtnid, iconid).
	 */
	private void setupButton(int imapid, int ibtnid, int iringid, int iconid){
		Ringtone ringtone = new Ringtone(imapid, iringid,ibtnid, iconid);

		// put replaces any earlier entry with the same id, but mIds.add appends every time, so
		// each new instance of this activity adds another 30 ids to the shared list.
		mapRingtones.put(imapid, ringtone);
		mIds.add(imapid);
		
		
		// Each frame holds its own sound_button and buttonTitle children, so searching inside
		// flayout finds this entry's views and not another's.
		FrameLayout flayout = (FrameLayout) findViewById(imapid);
		ImageButton imageButton = (ImageButton) flayout.findViewById(R.id.sound_button);
	    
	    // If the drawable cannot be loaded, the failure is logged and the button keeps its layout
	    // image; other exceptions are ignored and setup carries on.
	    try{	    	
		    Drawable drawable = mResources.getDrawable(iconid);
	    	if(drawable != null){	    	
	    		imageButton.setImageDrawable(drawable);
	    	}
		} catch (Resources.NotFoundException e) {
			System.out.println("not found resources");
			e.printStackTrace();
		} catch (Exception e) {
		}
	    
	    // The tag carries the map id, which the click handler reads back by parsing the tag's
	    // string form.
	    imageButton.setTag(imapid);
	    	    
	    TextView textView = (TextView) flayout.findViewById(R.id.buttonTitle);
	    textView.setText(String.valueOf(ibtnid));
	    
	    imageButton.setOnClickListener(new ImageButton.OnClickListener() {

			public void onClick(View paramView) {
				int imapId = Integer.parseInt(imageButton.getTag().toString()); 
				
				
				Intent i = new Intent();
				
				i.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				// The player screen receives only the frame layout id, under the extra name
				// "map_id".
				i.putExtra("map_id", imapId);
				
				startActivity(i);
			}
		});
	    

	}
		
	/**
	 * Registers entries 1 to 30 in order, each pairing btn_ringN with raw rN and drawable srN. A
	 * new entry needs its own block here and a matching frame layout in my_ringtone.
	 */
	protected void loadIcons() {
		int ibtnid;
		int imapid;
		int iringid;
		int iconid;
		
		// r1
		ibtnid = 1;
		imapid = R.id.btn_ring1;		
		iringid = R.raw.r1;		
		iconid = R.drawable.sr1;
		
		setupButton( imapid, ibtnid, iringid, iconid);
		
		// r2
		ibtnid = 2;
		imapid = R.id.btn_ring2;		
		iringid = R.raw.r2;		
		iconid = R.drawable.sr2;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r3
		ibtnid = 3;
		imapid = R.id.btn_ring3;		
		iringid = R.raw.r3;		
		iconid = R.drawable.sr3;
		
		setupButton( imapid, ibtnid, iringid, iconid);


		// r4
		ibtnid = 4;
		imapid = R.id.btn_ring4;		
		iringid = R.raw.r4;		
		iconid = R.drawable.sr4;
		

		setupButton( imapid, ibtnid, iringid, iconid);

		// r5
		ibtnid = 5;
		imapid = R.id.btn_ring5;		
		iringid = R.raw.r5;		
		iconid = R.drawable.sr5;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r6
		ibtnid = 6;
		imapid = R.id.btn_ring6;		
		iringid = R.raw.r6;		
		iconid = R.drawable.sr6;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r7
		ibtnid = 7;
		imapid = R.id.btn_ring7;		
		iringid = R.raw.r7;		
		iconid = R.drawable.sr7;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r8
		ibtnid = 8;		
		imapid = R.id.btn_ring8;		
		iringid = R.raw.r8;		
		iconid = R.drawable.sr8;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r9
		ibtnid = 9;
		imapid = R.id.btn_ring9;		
		iringid = R.raw.r9;		
		iconid = R.drawable.sr9;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r10
		ibtnid = 10;
		imapid = R.id.btn_ring10;		
		iringid = R.raw.r10;		
		iconid = R.drawable.sr10;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r11
		ibtnid = 11;
		imapid = R.id.btn_ring11;		
		iringid = R.raw.r11;		
		iconid = R.drawable.sr11;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r12
		ibtnid = 12;
		imapid = R.id.btn_ring12;		
		iringid = R.raw.r12;		
		iconid = R.drawable.sr12;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r13
		ibtnid = 13;
		imapid = R.id.btn_ring13;		
		iringid = R.raw.r13;		
		iconid = R.drawable.sr13;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r14
		ibtnid = 14;
		imapid = R.id.btn_ring14;		
		iringid = R.raw.r14;		
		iconid = R.drawable.sr14;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r15
		ibtnid = 15;
		imapid = R.id.btn_ring15;		
		iringid = R.raw.r15;		
		iconid = R.drawable.sr15;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r16
		ibtnid = 16;
		imapid = R.id.btn_ring16;		
		iringid = R.raw.r16;		
		iconid = R.drawable.sr16;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r17
		ibtnid = 17;
		imapid = R.id.btn_ring17;		
		iringid = R.raw.r17;		
		iconid = R.drawable.sr17;
		
		setupButton( imapid, ibtnid, iringid, iconid);
		
		// r18
		ibtnid = 18;
		imapid = R.id.btn_ring18;		
		iringid = R.raw.r18;		
		iconid = R.drawable.sr18;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r19
		ibtnid = 19;
		imapid = R.id.btn_ring19;		
		iringid = R.raw.r19;		
		iconid = R.drawable.sr19;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r20
		ibtnid = 20;
		imapid = R.id.btn_ring20;		
		iringid = R.raw.r20;		
		iconid = R.drawable.sr20;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r21
		ibtnid = 21;
		imapid = R.id.btn_ring21;		
		iringid = R.raw.r21;		
		iconid = R.drawable.sr21;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r22
		ibtnid = 22;
		imapid = R.id.btn_ring22;		
		iringid = R.raw.r22;		
		iconid = R.drawable.sr22;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r23
		ibtnid = 23;
		imapid = R.id.btn_ring23;		
		iringid = R.raw.r23;		
		iconid = R.drawable.sr23;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r24
		ibtnid = 24;
		imapid = R.id.btn_ring24;		
		iringid = R.raw.r24;		
		iconid = R.drawable.sr24;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r25
		ibtnid = 25;
		imapid = R.id.btn_ring25;		
		iringid = R.raw.r25;		
		iconid = R.drawable.sr25;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r26
		ibtnid = 26;
		imapid = R.id.btn_ring26;		
		iringid = R.raw.r26;		
		iconid = R.drawable.sr26;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r27
		ibtnid = 27;
		imapid = R.id.btn_ring27;		
		iringid = R.raw.r27;		
		iconid = R.drawable.sr27;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r28
		ibtnid = 28;
		imapid = R.id.btn_ring28;		
		iringid = R.raw.r28;		
		iconid = R.drawable.sr28;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r29
		ibtnid = 29;
		imapid = R.id.btn_ring29;		
		iringid = R.raw.r29;		
		iconid = R.drawable.sr29;
		
		setupButton( imapid, ibtnid, iringid, iconid);

		// r30
		ibtnid = 30;
		imapid = R.id.btn_ring30;		
		iringid = R.raw.r30;		
		iconid = R.drawable.sr30;
		
		setupButton( imapid, ibtnid, iringid, iconid);


	}
	
	@Override
	protected void onDestroy() {
		// Only banners that onCreate actually built are destroyed; the null checks cover a short
		// ad list.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		
		// The player is stopped but stays allocated, because it is a static object shared beyond
		// this activity.
		if (mPlayer!=null){
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		}
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPause also runs when this screen opens MyPlayerActivity, so any sound still playing
		// stops at that point.
		if (mPlayer!=null){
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
	 * Builds the path as root + "/SapidRingtone/" + app name + type folder + title (spaces turned
	 * into underscores) + imapid + ".mp3". The root is external storage when mounted and "/data/"
	 * otherwise. For example, TYPE_RINGTONE with title "Soft Bell" and id 42 gives
	 * <root>/SapidRingtone/<app_name>/ringtones/Soft_Bell42.mp3. It returns null when imapid is
	 * not in mapRingtones.
	 */
	private File getFile(int imapid, int type) {
		StringBuffer sb = new StringBuffer();

		File root = null;
		
		if (!OtherUtil.hasStorage()) {
			root = new File("/data/");
		} else {
			root = Environment.getExternalStorageDirectory();
		}

		sb.append(root.getAbsolutePath());
		String rp = getResources().getString(R.string.app_name);
		sb.append(RINGTONE_ROOT+rp);

		switch (type) {
		case RingtoneManager.TYPE_ALARM:
			sb.append(ALARM_PATH_RELA);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			sb.append(NOTIFICATION_PATH_RELA);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			sb.append(RINGTONE_PATH_RELA);
			break;
		// Any other type adds no folder, so the title follows the app name directly.
		default:

		}
	
		File ringfile = null;
		
		Ringtone ringtone = mapRingtones.get(imapid);
		
		if (ringtone == null){
			ringfile = null;
		}
		else{
			sb.append(ringtone.getTitle(type).replace(" ", "_"));
			sb.append(imapid);
			sb.append(".mp3");
			ringfile = new File(sb.toString());
		}
		
		return ringfile;

	}
	
	/**
	 * Hides the icon button and title of a registered entry; an id that is not in mapRingtones
	 * changes nothing.
	 */
	private void adjustButton(int imapid){
		
		Ringtone ringtone = mapRingtones.get(imapid);
		
		if (ringtone != null){
			
			FrameLayout flayout = (FrameLayout) findViewById(imapid);
			ImageButton imageButton = (ImageButton) flayout.findViewById(R.id.sound_button);
		    
			Resources r = getResources();
			
		    Drawable drawable = r.getDrawable(ringtone.getIconId());
		    
			imageButton.setVisibility(View.GONE);
		    
		    TextView textView = (TextView) flayout.findViewById(R.id.buttonTitle);
		    textView.setVisibility(View.GONE);
		    
		}
		
		
	}
		   
    /**
     * Returns a fixed string.
     */
    public String query() { 
        return "query"; 
    } 
     
    /**
     * Returns the text of the keywords string resource.
     */
    public String keywords() { 
        return this.getString(R.string.keywords); 
    } 
    
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here. If if_rate is "Y" in any letter case, the rate dialog is
        // shown, otherwise the plain quit dialog. Returning true stops the default back handling
        // from finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	if(this.getString(R.string.if_rate).equalsIgnoreCase("Y")){
			    quitSystem(MyFavoriteActivity.this);
			}
			else{
			    quitSystem();
			}
            return true;
       } 
        return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * OK finishes only this activity; Cancel just dismisses the dialog.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(MyFavoriteActivity.this)
				.setTitle(this.getResources().getString(R.string.txt_quit_title))
				.setMessage(this.getResources().getString(R.string.txt_quit_body))
				.setIcon(R.drawable.icon)
					.setPositiveButton(this.getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								MyFavoriteActivity.this.finish();
							}
						}).setNegativeButton(this.getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
	
							}
						}).show();
	}
	
	/**
	 * The package name is read before the dialog is built so that the rate listener can use it.
	 * Both buttons end the whole process with System.exit(0); the rate button first opens the
	 * store details page for this package.
	 */
	public void quitSystem(Context context) {

	    context.getPackageManager();
	    String packagename = context.getPackageName();
	    new AlertDialog.Builder(context)
	    
	    .setTitle(context.getString(R.string.txt_quit_title))
	    
	    .setMessage(context.getString(R.string.txt_rate))
	    
	    .setIcon(R.drawable.icon)
	    
	    .setPositiveButton(context.getString(R.string.btn_rate_quit),
	    new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog,int whichButton) {
	    System.exit(0);
	    }
	    }).setNegativeButton(context.getString(R.string.btn_rate),
	    new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog,int whichButton) {
	    Intent localIntent = new Intent("android.intent.action.VIEW",
	      Uri.parse("market://details?id="+packagename));
	    context.startActivity(localIntent);
	    System.exit(0);
	    }
	    }).show();
	    }
}
