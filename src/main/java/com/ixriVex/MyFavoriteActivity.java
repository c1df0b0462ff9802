/*
 * Shows a grid of thirty sound cells, each tied to a raw audio resource and an icon, along with up
 * to three ad banners and a button that opens a store search. onCreate fills the banner slots by
 * position from SplashActivity.mAdsList. It then calls loadIcons, whose setupButton calls register
 * a Ringtone in the static mapRingtones keyed by the cell's FrameLayout id, record that id in
 * mIds, and make the cell's click start MyPlayerActivity with the id as "map_id". The static map,
 * id list and MediaPlayer are shared by every instance, and playback is stopped on pause and on
 * destroy. The back key opens one of two quit dialogs, picked by the if_rate string.
 */
package com.ixriVex;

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

/*
 * myself favorite.
 */
public class MyFavoriteActivity extends Activity{
	
	public ImageButton imageButton_last = null;
	public Button btn_morering = null;
	
	/**
	 * getFile joins these pieces as storage root, then RINGTONE_ROOT, then the app name, then one
	 * type folder, then the file name; the folder constants begin with a slash, so no separator is
	 * added between pieces.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	public static final int INITIAL_CAPACITY = 60;
	/**
	 * Holds Ringtone objects keyed by the cell's FrameLayout id, autoboxed to Integer. Because it
	 * is static, a re-created activity puts the same keys again and replaces the earlier values.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * One player shared by all instances; this class only stops it, and only when it is playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * setupButton appends to this list and this class never clears it, so each new onCreate adds
	 * the same thirty ids again.
	 */
	public static ArrayList<Integer> mIds = new ArrayList();
	
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below; the layout has to contain adlayout,
        // adalayout, adclayout, btn_more and the cells btn_ring1 to btn_ring30.
        setContentView(R.layout.my_ringtone);

		//add admob adview
        int iIndex = 0;
        //admob
        if (SplashActivity.mAdsList.size() > iIndex) {
	        // Slot 0 goes into adlayout. A slot is skipped when mAdsList is too short: with two
	        // entries only adView and adViewa are created and adViewc stays null.
	        String sAds = SplashActivity.mAdsList.get(iIndex);
	        Log.v("SplashActivity", "sAds  = " + sAds);
	        adView = new AdView(this, AdSize.BANNER, sAds);
	        LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
	        layout.addView(adView);
	        adView.loadAd(new AdRequest());
        }
        // The index advances even when the slot was skipped, so each ad unit stays bound to its
        // fixed position in the list.
        iIndex ++;
        //admob
        if (SplashActivity.mAdsList.size() > iIndex) {
	        String sAds = SplashActivity.mAdsList.get(iIndex);
	        Log.v("SplashActivity", "sAds  = " + sAds);
	        adViewa = new AdView(this, AdSize.BANNER, sAds);
	        LinearLayout layouta = (LinearLayout)findViewById(R.id.adalayout);
	        layouta.addView(adViewa);
	        adViewa.loadAd(new AdRequest());
        }
        iIndex ++;
        //admob
        if (SplashActivity.mAdsList.size() > iIndex) {
	        // The entry at index 2 fills adclayout through adViewc.
	        String sAds = SplashActivity.mAdsList.get(iIndex);
	        Log.v("SplashActivity", "sAds  = " + sAds);
	        adViewc = new AdView(this, AdSize.BANNER, sAds);
	        LinearLayout layoutc = (LinearLayout)findViewById(R.id.adclayout);
	        layoutc.addView(adViewc);
	        adViewc.loadAd(new AdRequest());
        }
        
        //more ringtones
        btn_morering = (Button)findViewById(R.id.btn_more);
        btn_morering.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String myName = "example_publisher";
				Intent installIntent = new Intent(Intent.ACTION_VIEW); 
            	// Searches the store by the publisher name held in myName.
            	installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:" + myName));
            	MyFavoriteActivity.this.startActivity(installIntent);
			}
		});
        
        // Must be set before loadIcons, because setupButton reads icons through mResources.
        mResources = getResources();
        loadIcons();
    }
    
   //img path thru _FID
	private void setupButton(int name, int resid, int setresid, int fid){
		// The constructor takes its arguments in a different order from this method's parameters.
		// The map key is resid, the cell's FrameLayout id, not the raw audio id.
		Ringtone localRingtone = new Ringtone(resid, setresid, name, fid);
		mapRingtones.put(resid, localRingtone);
		mIds.add(Integer.valueOf(resid));
		FrameLayout localFrameLayout = (FrameLayout)findViewById(resid);
		// Every cell has its own sound_button and buttonTitle, so the lookups are scoped to
		// localFrameLayout to get this cell's views.
		final ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
		try
		{
			// If the drawable is missing, the error is logged and the button keeps its layout
			// image; any other exception is ignored the same way.
			Drawable iconDrawable = mResources.getDrawable(fid);
			if (iconDrawable != null)
				imageButton.setImageDrawable(iconDrawable);
		}
		catch(Resources.NotFoundException ex)
		{
			System.out.println("not found resources");
			ex.printStackTrace();
		}
		catch(Exception ex)
		{
		}
		imageButton.setTag(Integer.valueOf(resid));
		TextView tvTitle = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(name));
		imageButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramView)
			{
				int imapId = Integer.parseInt(imageButton.getTag().toString());
				
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);
				// The player receives the same key that was used for mapRingtones.
				intent.putExtra("map_id", imapId);
			    startActivity(intent);
			}
		});
	}
	
	protected void loadIcons()
    {
		// Each call pairs a display number, shown as the cell title, with the cell id, raw audio
		// and icon of the same index, from 1 to 30.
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
    	// The null checks are needed because a banner exists only when mAdsList had an entry for
    	// its slot.
    	if (adView != null)
    	    adView.destroy();
    	if (adViewa != null)
    	    adViewa.destroy();
    	if (adViewc != null)
    	    adViewc.destroy();
    	super.onDestroy();
    	
    	// Stop is only issued while the player is playing; a paused or idle player is left as is.
    	if(mPlayer != null && mPlayer.isPlaying()) {
    		mPlayer.stop();
    	}
    }
    
    protected void onPause() {
    	super.onPause();

    	if(mPlayer != null && mPlayer.isPlaying()) {
    		mPlayer.stop();
    	}
    }
    
    protected void onResume() {
    	super.onResume();
    }
    
    private Resources mResources;
    
	/**
	 * Chooses external storage if it is mounted and "/data/" otherwise. It adds a type folder only
	 * for iType 1, 2 or 4; other types get none. It returns null when iIndex has no Ringtone in
	 * the map.
	 */
	private File getFile(int iIndex, int iType) {
		File localFile;
	    StringBuffer sbPath = new StringBuffer();
	    if (!OtherUtil.hasStorage())
	      localFile = new File("/data/");	      
	    else
	    	localFile = Environment.getExternalStorageDirectory();	    
	    
	    sbPath.append(localFile.getAbsolutePath());	    	    
	    //root directory
	    String RINGTONE_ROOT_NAME = MyFavoriteActivity.this.getResources().getString(R.string.app_name);	    	    
	    sbPath.append( RINGTONE_ROOT + RINGTONE_ROOT_NAME);
	    switch (iType)
	    {
	    	case 1:
	    	sbPath.append(RINGTONE_PATH_RELA);
	    	break;
	    	case 2:
	    	sbPath.append(NOTIFICATION_PATH_RELA);
	    	break;
	    	case 4:
	    	sbPath.append(ALARM_PATH_RELA);
	    	break;
	    }

	   	Ringtone localRingtone = (Ringtone)mapRingtones.get(iIndex);
	   	if (null == localRingtone) {
	   		return null;
	   	}
	    //file name from the ringtone title
	  	sbPath.append(localRingtone.getTitle(iType).replace(" ", "_"));
	  	sbPath.append(iIndex);
	  	sbPath.append(".mp3");
	  	return new File(sbPath.toString());	    
	}
	
	/**
	 * Hides the icon button and the title of the cell with this key, so the cell shows neither. It
	 * returns early when the key is not in mapRingtones.
	 */
	private void adjustButton(int imapId) {
		Ringtone localRingtone = (Ringtone)mapRingtones.get(imapId);
		if (null == localRingtone) {
			return;
		}
		
		int id = imapId;
		FrameLayout localFrameLayout = (FrameLayout)findViewById(id);
		ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
		getResources().getDrawable(localRingtone.getIconId());
		imageButton.setVisibility(View.GONE);
		TextView tvTitle = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);
		tvTitle.setVisibility(View.GONE);
	
	}
	
	/**
	 * Always returns the constant "query".
	 */
	public String query() {		
		return "query";
	}
	
	/**
	 * Reads the keywords from the string resource.
	 */
	public String keywords() {		
		return getString(R.string.keywords);
	}

	
	//onKeyDown
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// The back key is always consumed by returning true, so the default finish does not run
		// and the chosen dialog decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // quit
			// The string "Y", in any case, selects the rating dialog; any other value selects the
			// plain quit dialog.
			if (getString(R.string.if_rate).equalsIgnoreCase("Y"))
				quitSystem(this);
			else
				quitSystem();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		
		return b;
	}
	
	/**
	 * OK finishes only this activity, and Cancel just closes the dialog.
	 */
	public void quitSystem() {
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.txt_quit_title))
		.setMessage(getResources()
			.getString(R.string.txt_quit_body))
			.setIcon(R.drawable.icon)
			.setPositiveButton(
					getResources().getString(R.string.btn_ok),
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
	 * Neither button finishes the activity itself; both end the whole process with System.exit.
	 */
	public void quitSystem(final Context context) {
		context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.txt_quit_title))
			.setMessage(context.getString(R.string.txt_rate))
			.setIcon(R.drawable.icon)
			.setPositiveButton(
					context.getString(R.string.btn_rate_quit),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) { 
							
							System.exit(0);
						}
					})
			.setNegativeButton(
					context.getString(R.string.btn_rate),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Opens the store details page for this app's package; the activity is
							// started before the process exits.
							Intent localIntent = new Intent("android.intent.action.VIEW",
									Uri.parse("market://details?id=" + packagename));
							context.startActivity(localIntent);					
							System.exit(0);
						}
					}).show();
	}
}
