/*
 * Builds a screen of thirty numbered ringtone buttons and up to three banner ads, with a button
 * that opens a publisher search in the market. Each button's frame id is stored in the public
 * static mapRingtones and mIds, and tapping a button starts MyPlayerActivity with that id as
 * "map_id". onCreate must set mResources before loadIcons, because setupButton reads icons through
 * it. The shared static mPlayer is stopped on pause and destroy. The back key is taken over by one
 * of two quit dialogs, chosen by the if_rate string.
 */
package com.ixdeNo;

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
	/**
	 * Each banner field stays null unless its slot was filled in onCreate, and onDestroy only
	 * destroys the non-null ones.
	 */
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	
	private Resources mResources;
	/**
	 * Keyed by the frame view id of each button, not by its 1-based number, and static, so entries
	 * outlive this activity instance.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(60);
	/**
	 * One player shared across the class, so stopping it here stops whatever is playing through
	 * it.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	//ids of all ringtone buttons, in the order they were set up
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	public static final int INITIAL_CAPACITY = 60;
	//the root path where ringtone files are kept
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	//path relative to root for ringtones
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	//path relative to root for alarm ringtones
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	//path relative to root for notification ringtones
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ringtone);
        // Slot n is filled only when mAdsList has more than n entries; a list of two fills
        // adlayout and adalayout and leaves adclayout empty.
        int index = 0;
        if(SplashActivity.mAdsList.size() >index){
         String sAds = SplashActivity.mAdsList.get(index);
         Log.v("SplashActivity", "sAds  = " + sAds);
         adView = new AdView(this, AdSize.BANNER, sAds);
         LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
         layout.addView(adView);
         adView.loadAd(new AdRequest());
        }
        index = 1;
        if(SplashActivity.mAdsList.size() >index){
         String sAds = SplashActivity.mAdsList.get(index);
         Log.v("SplashActivity", "sAds  = " + sAds);
         adViewa = new AdView(this, AdSize.BANNER, sAds);
         LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
         layouta.addView(adViewa);
         adViewa.loadAd(new AdRequest());
        }
        index = 2;
        if(SplashActivity.mAdsList.size() >index){
         String sAds = SplashActivity.mAdsList.get(index);
         Log.v("SplashActivity", "sAds  = " + sAds);
         adViewc = new AdView(this, AdSize.BANNER, sAds);
         LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
         layoutc.addView(adViewc);
         adViewc.loadAd(new AdRequest());
        }
        btn_morering = (Button) findViewById(R.id.btn_more);
        btn_morering.setOnClickListener(new View.OnClickListener(){
	    public void onClick(View v)
	    {
		   // Opens a market search for every app by this publisher name.
		   String myName = "sample_publisher";
		   Intent installIntent = new Intent(Intent.ACTION_VIEW);
		   installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+myName));
		   startActivity(installIntent);
	    }
        });

        // Must run before loadIcons, since setupButton calls mResources.getDrawable.
        mResources = getResources();
	loadIcons();
	}
	
	/**
	 * The call order fixes the order of ids in mIds, and the first argument becomes the number
	 * shown on each button, here 1 to 30.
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
	
	
private void setupButton(int ind,int imapid , int res,final int imgResId) {
	  
	  Ringtone rt = new Ringtone(imapid,res,ind,imgResId);
	  // A second onCreate puts the same keys again, replacing the map entries, but appends every
	  // id to mIds a second time.
	  mapRingtones.put(imapid, rt);
	  mIds.add(imapid);
	  
	  
	  FrameLayout frameLayout = (FrameLayout) findViewById( imapid );
      
      // Every frame holds its own sound_button and buttonTitle, so the lookup is scoped to the
      // frame rather than the activity.
      final ImageButton imageButton = (ImageButton) frameLayout.findViewById(R.id.sound_button);
      Drawable drawable = null;
      try {
      drawable = mResources.getDrawable(imgResId);
      }catch (Resources.NotFoundException e) {
    	    System.out.println("not found resources");
			e.printStackTrace();  
      }catch(Exception ee){
        	//without the resource, the button shows no icon.
      }
      // When the icon lookup fails, the button keeps whatever image its layout gives it.
      if ( drawable != null ) {
	   	imageButton.setImageDrawable(drawable);
	    }
  
      final int imapId = imapid;
      // The tag carries the frame id into the click handler, which reads it back rather than
      // capturing a loop-specific variable.
      imageButton.setTag(imapId);
      
      //FrameLayout里面的TextView，显示的内容是这个铃声的序号。
      final TextView tvTitle = (TextView) frameLayout.findViewById(R.id.buttonTitle);
      tvTitle.setText(String.valueOf(ind));
      imageButton.setOnClickListener( new View.OnClickListener() {
	
	        public void onClick(View paramView) {
				
	      	// The tag was set from an Integer, so toString then parseInt returns the same frame
	      	// id.
	      	int imapId = Integer.parseInt(imageButton.getTag().toString());
	        Intent it = new Intent();
	        it.setClass(MyFavoriteActivity.this,MyPlayerActivity.class);
	        it.putExtra("map_id", imapId);
	        
	        startActivity(it);	
	          
		 }
	});
      
	  
}

@Override
protected void onDestroy() {
	if (adView != null)
		adView.destroy();
	if (adViewa != null)
		adViewa.destroy();
	if (adViewc != null)
		adViewc.destroy();
	super.onDestroy();
	// Runs after the ads are released and super.onDestroy; the isPlaying check skips stop when
	// nothing plays.
	if(mPlayer != null && mPlayer.isPlaying()){
	mPlayer.stop();		
	}
}

/**
 * when on pause, stop play ringtone if necessary
 */
@Override
protected void onPause() {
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
 * Builds a path such as external storage + "/SapidRingtone/" + app name + "/ringtones/" + title +
 * id + ".mp3". For id 7 with title "My Song" and type TYPE_RINGTONE, the file name part is
 * "My_Song7.mp3". An unlisted type adds no subfolder.
 */
private File getFile(int id,int type){
	StringBuffer strBuffer = new StringBuffer();
	File path;
	// Without mounted external storage the root falls back to "/data/".
	if(!OtherUtil.hasStorage()){
		path = new File(File.separator+"data"+File.separator);
	}else{
		path = Environment.getExternalStorageDirectory();
	}
	strBuffer.append(path.getAbsolutePath());
	String appName = getResources().getString(R.string.app_name);
	strBuffer.append(RINGTONE_ROOT+appName);
	switch (type) {
	case RingtoneManager.TYPE_RINGTONE:
		strBuffer.append(RINGTONE_PATH_RELA);
		break;
	case RingtoneManager.TYPE_NOTIFICATION:
		strBuffer.append(NOTIFICATION_PATH_RELA);
		break;
	case RingtoneManager.TYPE_ALARM:
		strBuffer.append(ALARM_PATH_RELA);
		break;
	default:
		break;
	}
	//如果mapRingtones中没有当前id对应的铃声就返回空
	Ringtone ringtone = mapRingtones.get(id);
	// Returns null for an id never registered by setupButton, after the folder part is already
	// built.
	if(ringtone == null){
		return null;
	}
	//append specified ringtone 's name
	strBuffer.append(ringtone.getTitle(type).replace(" ", "_"));
	strBuffer.append(id);
	strBuffer.append(".mp3");
	File file = new File(strBuffer.toString());
	return file;
}
	
	
	/**
	 * Hides the icon and number of one registered button; an id missing from mapRingtones leaves
	 * the screen unchanged.
	 */
	private void adjustButton(int imapId) {
		
				
			Ringtone rt = MyFavoriteActivity.mapRingtones.get(imapId);
			if(rt != null){
			FrameLayout frameLayout = (FrameLayout) findViewById(imapId);
			final ImageButton imageButton = (ImageButton) frameLayout.findViewById(R.id.sound_button);	
			Drawable drawable = getResources().getDrawable(rt.getIconId());
			
			imageButton.setVisibility(View.GONE);
			TextView tvTitle = (TextView) frameLayout.findViewById(R.id.buttonTitle);
			tvTitle.setVisibility(View.GONE);
			}
		
	}

	
	
	public Button btn_morering = null;
	public ImageButton imageButton_last = null;
	public String query() {
		return "query";
	}

	public String keywords() {
		return getString(R.string.keywords);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity only closes through a dialog
		// button.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			// A string resource of "Y" in any case picks the rating dialog; anything else picks
			// the plain quit dialog.
			if( this.getString(R.string.if_rate).equalsIgnoreCase("Y")){
				quitSystem(this);
			}else{
				quitSystem();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void quitSystem() {
		// OK finishes only this activity; Cancel has no action, so the dialog just closes.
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

	public void quitSystem(final Context context) {
		
		final PackageManager pm = context.getPackageManager();
		final String packagename = context.getPackageName();
		
		// Both buttons end the whole process with System.exit, unlike the plain dialog, which
		// calls finish.
		new AlertDialog.Builder(context).setTitle(
				context.getString(R.string.txt_quit_title)).setMessage(
				context.getString(R.string.txt_rate)).setIcon(
				R.drawable.icon).setPositiveButton(
				context.getString(R.string.btn_rate_quit),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						System.exit(0);
					}
				}).setNegativeButton(
				context.getString(R.string.btn_rate),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// Opens this app's own market details page before exiting.
						Intent localIntent = new Intent(
								"android.intent.action.VIEW", Uri
										.parse("market://details?id="
												+ packagename));
						context.startActivity(localIntent);
						System.exit(0);
					}
				}).show();

	}

}
