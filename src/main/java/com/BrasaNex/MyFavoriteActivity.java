/*
 * Builds a screen of thirty ringtone buttons, each tied to a layout id, a raw sound resource and a
 * drawable icon. Tapping a button opens MyPlayerActivity with that button's layout id as the
 * "map_id" extra. onCreate adds up to three banner ads, one per entry at indexes 0 to 2 of
 * SplashActivity.mAdsList, then fills the static mapRingtones and mIds through loadIcons and
 * setupButton. The static mPlayer is stopped on pause and on destroy, and the back key shows one
 * of two quit dialogs, chosen by the if_rate string resource.
 */
package com.BrasaNex;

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

public class MyFavoriteActivity extends Activity{

	public static final String ALARM_PATH_RELA 						= "/alarms/";
	public static final String NOTIFICATION_PATH_RELA 				= "/notifications/";
	public static final String RINGTONE_PATH_RELA 					= "/ringtones/";
	public static final String ALARM_PATH_1_RELA 						= "/alarms_set/";
	public static final String NOTIFICATION_PATH_1_RELA 				= "/notifications_set/";
	public static final String RINGTONE_PATH_1_RELA 					= "/ringtones_set/";
    public static final String RINGTONE_ROOT =  "/SapidRingtone/"; 					
	public static final int INITIAL_CAPACITY 						= 60 ;
	/**
	 * Keyed by layout view id (an Integer through autoboxing), with Ringtone values; being public
	 * and static, its entries outlive this activity instance and are readable from other classes.
	 */
	public static Map mapRingtones 									= new HashMap(INITIAL_CAPACITY); 		
	/**
	 * Shared player that this activity only stops, in onPause and onDestroy.
	 */
	public static MediaPlayer mPlayer  								= new MediaPlayer(); 
	/**
	 * Gets one entry per setupButton call, so loadIcons appends the layout ids btn_ring1 through
	 * btn_ring30 in that order.
	 */
	public static ArrayList<Integer> mIds 							= new ArrayList<Integer>(); 
	
	private Resources mResources;
	public ImageButton imageButton_last								= null;
	public Button btn_morering										= null;	
	private AdView adView;
	private AdView adViewSecond;
	private AdView adViewExtra;
	private AdView adViewThird;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		// The ad slot for index i is filled only when SplashActivity.mAdsList has more than i
		// entries; with two ad unit ids, for example, indexes 0 and 1 load and the third layout
		// stays empty.
		int iIndex = 0; 
		if ( SplashActivity.mAdsList.size()>iIndex){
			String sAds=  SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity","sAds  = " + sAds );
		    adView = new AdView(this, AdSize.BANNER, sAds) ;
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout) ; 
			layout.addView (adView) ;
			adView.loadAd (new AdRequest());
		} 
		
		iIndex = 1 ; 
		if ( SplashActivity.mAdsList.size()>iIndex){
			String sAds=  SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity","sAds  = " + sAds );
		    adViewSecond = new AdView(this, AdSize.BANNER, sAds) ;
			LinearLayout layoutSecond = (LinearLayout) findViewById(R.id.adalayout) ; 
			layoutSecond.addView (adViewSecond) ;
			adViewSecond.loadAd (new AdRequest());
		}
		iIndex = 2 ; 
		if ( SplashActivity.mAdsList.size()>iIndex){
			String sAds=  SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity","sAds  = " + sAds );
		    adViewThird = new AdView(this, AdSize.BANNER, sAds) ;
			LinearLayout layoutThird = (LinearLayout) findViewById(R.id.adclayout) ; 
			layoutThird.addView (adViewThird) ;
			adViewThird.loadAd (new AdRequest());
		}
		// The more button opens a market search for the publisher's apps through an ACTION_VIEW
		// intent.
		btn_morering = (Button)findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener()
		{
			@Override
		public void onClick(View v) {
				String myname = "example_publisher";
				Intent installIntent=new Intent(Intent.ACTION_VIEW); 
				installIntent.setData(Uri.parse("http"+"://"+"market.android."+"com"+"/search?q=pub:"+myname)); 
				startActivity(installIntent); 
			}
		});
		// mResources must be set before loadIcons, because setupButton reads every icon drawable
		// through it.
		mResources = getResources();
		loadIcons();
	}

	/**
	 * Stores a Ringtone built from the layout id, raw sound, index and icon under the layout id.
	 * It then wires the FrameLayout with that id: its sound_button gets the icon and the id as its
	 * tag, and its buttonTitle shows the index as text.
	 */
	private void setupButton(int index,int id,int resource,int res){
		Ringtone r = new Ringtone(id,resource,index,res);
		mapRingtones.put(id, r);
		mIds.add(id);

		FrameLayout layout = (FrameLayout)findViewById(id);
		final ImageButton imageButton = (ImageButton)layout.findViewById(R.id.sound_button);
		// A missing drawable is logged and the button keeps its layout image; any other exception
		// is swallowed, so setup still goes on to the tag and the listener.
		try {
			Drawable drawable = mResources.getDrawable(res);
			if (drawable != null)
				imageButton.setImageDrawable(drawable);
			} catch (Resources.NotFoundException e) {
				System.out.println("not found resources");
				e.printStackTrace();
			} catch (Exception e1) {
			}
		 
		imageButton.setTag(id);
		 
		TextView tv = (TextView)layout.findViewById(R.id.buttonTitle);
		tv.setText(String.valueOf(index));
		 
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// The tag holds the Integer layout id, so toString and parseInt give back the same
				// key that setupButton used in mapRingtones.
				int imapid = Integer.parseInt(imageButton.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(MyFavoriteActivity.this,
				MyPlayerActivity.class);
				intent.putExtra("map_id", imapid);
				MyFavoriteActivity.this.startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Call n pairs index n with btn_ringn, raw rn and drawable srn; for example, 5 gives
	 * btn_ring5, r5 and sr5. The layout must contain all thirty ids, or findViewById returns null
	 * and setupButton throws a NullPointerException.
	 */
	protected void loadIcons() {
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
	
	@Override
	protected void onDestroy() {
		// Each banner is destroyed only if its slot was created in onCreate.
		if (adView != null)
			adView.destroy();
		if (adViewSecond != null)
			adViewSecond.destroy();
		if (adViewThird != null)
			adViewThird.destroy();
		super.onDestroy();
		// mPlayer is static, so a sound started from another screen may still be playing; it is
		// stopped only when isPlaying reports true.
		if (mPlayer != null && mPlayer.isPlaying())
		mPlayer.stop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null && mPlayer.isPlaying())
		mPlayer.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}	
	
	/**
	 * Builds <root>/SapidRingtone/<app name>/<subdir>/<title with spaces as
	 * underscores><map_id>.mp3. The root is /data when external storage is not mounted. The subdir
	 * is ringtones for type 1, notifications for type 2 and alarms for type 4, and any other type
	 * adds no subdirectory. Returns null when map_id has no entry in mapRingtones.
	 */
	private File getFile(int map_id,int type) {
    	StringBuffer sFile = new StringBuffer();
    	File directory;
    	if (!OtherUtil.hasStorage()) 
			directory = new File("/data/");
		else 
			directory = Environment.getExternalStorageDirectory(); 
		sFile.append(directory.getAbsolutePath());
		String mAppName = getResources().getString(R.string.app_name);
		sFile.append(RINGTONE_ROOT+mAppName); 
		switch (type){
		case 1:sFile.append(RINGTONE_PATH_RELA);break;
		case 2:sFile.append(NOTIFICATION_PATH_RELA);break;
		case 4:sFile.append(ALARM_PATH_RELA);break;
		}
		Ringtone r = (Ringtone) mapRingtones.get(map_id);
		if (r==null) return null;
		sFile.append(r.getTitle(type).replace(" ", "_")).append(map_id).append(".mp3");
	    File f = new File(sFile.toString());
	    return f;
	}
	
	/**
	 * Hides the sound button and title inside the frame with this id, and does nothing when the id
	 * has no entry in mapRingtones.
	 */
	private void adjustButton(int imapid) {
        Ringtone r = (Ringtone)mapRingtones.get(imapid);
        if (r==null){
        	return;
        }
		FrameLayout mf =(FrameLayout)findViewById(imapid);
		ImageButton imgPlayButton=(ImageButton) mf.findViewById(R.id.sound_button); 
        getResources().getDrawable(r.getIconId());
        imgPlayButton.setVisibility(View.GONE);
        TextView tv = (TextView)mf.findViewById(R.id.buttonTitle);
        tv.setVisibility(View.GONE);
    }
	
	public String query() 
	{
		return "query";
	}
	
	public String keywords() 
	{
		StringBuffer keywords = new StringBuffer();		
		return (keywords.append(getString(R.string.keywords)).toString());
	}
	
	/**
	 * Back is always consumed: if_rate equal to "Y", ignoring case, shows the rate dialog, and any
	 * other value shows the plain confirm dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			String if_rate = getString(R.string.if_rate);
			if(if_rate.equalsIgnoreCase("Y"))
				quitSystem(this);
			else
				quitSystem();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * OK finishes only this activity, while Cancel just dismisses the dialog.
	 */
	public void quitSystem() 
	{
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.txt_quit_title))
		.setMessage(getResources().getString(R.string.txt_quit_body))
		.setIcon(R.drawable.icon)
		.setPositiveButton(getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				finish();
			}
		}).setNegativeButton(getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{

			}
		}).show();
	}
	
	public void quitSystem(final Context context) 
	{
		context.getPackageManager();
		final String packagename = context.getPackageName();
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.txt_quit_title))
		.setMessage(context.getString(R.string.txt_rate))
		.setIcon(R.drawable.icon)
		.setPositiveButton(context.getString(R.string.btn_rate_quit),
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				System.exit(0);
			}
		}).setNegativeButton(context.getString(R.string.btn_rate),
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ packagename));
				context.startActivity(i);
				System.exit(0);
			}
		}).show();	
	}
	
}
