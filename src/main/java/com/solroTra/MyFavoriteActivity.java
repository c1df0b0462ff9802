/*
 * Shows up to three banner ads, a button that opens a store search for a publisher, and thirty
 * ringtone buttons that each open MyPlayerActivity. onCreate fills the ad slots from
 * SplashActivity.mAdsList, then caches Resources before loadIcons, because setupButton loads
 * drawables through that field. Each setupButton call records a Ringtone in the static
 * mapRingtones and mIds, keyed by the id of the button's layout frame, and tags the button with
 * that id so a click can pass it on as "map_id". The shared static mPlayer is stopped on pause and
 * destroy, and the back key opens one of two quit dialogs chosen by a string resource.
 */
package com.solroTra;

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

/**
 * 
 * Lists the ringtones as buttons and opens the player for the chosen one.
 * 
 */
public class MyFavoriteActivity extends Activity {
	
	/**
	 * Root folder segment; getFile appends the app name after it and then one of the per-type
	 * folders below.
	 */
	public static final String RINGTONE_ROOT = "/SapidRingtone/";
	public static final String RINGTONE_PATH_RELA = "/ringtones/";
	public static final String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public static final String NOTIFICATION_PATH_RELA = "/notifications/";
	public static final String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public static final String ALARM_PATH_RELA = "/alarms/";
	public static final String ALARM_PATH_1_RELA = "/alarms_set/";
	
	/**
	 * Starting capacity only; loadIcons adds thirty entries, so the map never needs to grow.
	 */
	public static final int INITIAL_CAPACITY = 60;
	/**
	 * Static, so it outlives this activity and is shared with any code that reads it by class
	 * name; keys are the layout ids of the button frames.
	 */
	public static Map<Integer, Ringtone> mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * One player for the whole process, so stopping it here stops whatever it is playing at the
	 * time.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Ids in the order setupButton ran; a second onCreate in the same process appends thirty more,
	 * while the map simply replaces entries under the same keys.
	 */
	public static ArrayList<Integer>  mIds = new ArrayList<Integer> ();
	
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	
	/**
	 * Set in onCreate before loadIcons runs; setupButton reads it.
	 */
	private Resources mResources; // resources of activity
	public ImageButton imageButton_last = null;
	
	public Button btn_morering = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);
		
		
		int i =0;
		
		// A slot is filled only if the list has an entry at that index: index 0 goes to adlayout,
		// 1 to adalayout and 2 to adclayout, so a list of two entries leaves the third slot empty.
		if (SplashActivity.mAdsList.size() > i) {
			
			String sAds = (String)SplashActivity.mAdsList.get(i);
			
			Log.v("SplashActivity","sAds  = "+ sAds );
			
			adView = new AdView(this, AdSize.BANNER, sAds );
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			layout.addView(adView);
			AdRequest request = new AdRequest();
			adView.loadAd(request);
		}
		
		i = 1;
		
		if (SplashActivity.mAdsList.size() > i) {
			
			String sAds = (String)SplashActivity.mAdsList.get(i);
			
			Log.v("SplashActivity","sAds  = "+ sAds );
			
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			
			LinearLayout layouta = (LinearLayout) findViewById(R.id.adalayout);
			layouta.addView(adViewa);
			
			AdRequest requesta = new AdRequest();
			adViewa.loadAd(requesta);
		}
		
		i = 2;
		
		if (SplashActivity.mAdsList.size() > i) {
			
			String sAds = (String)SplashActivity.mAdsList.get(i);
			
			Log.v("SplashActivity","sAds  = "+ sAds );
			
			adViewc = new AdView(this, AdSize.BANNER, sAds);

			LinearLayout layoutc = (LinearLayout) findViewById(R.id.adclayout);
			layoutc.addView(adViewc);

			AdRequest requestc = new AdRequest();
			adViewc.loadAd(requestc);
		}
		
		
		// The click sends an ACTION_VIEW intent for a store search URI built from the publisher
		// name below.
		btn_morering = (Button) this.findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new Button.OnClickListener(){
			
			public void onClick(View v){     
				
				String myName = "example_publisher";
				
				Intent iMarket = new Intent(Intent.ACTION_VIEW);
				
				iMarket.setData(Uri.parse("http://market.android.com/search?q=pub:"+ myName ));
				
                startActivity(iMarket);
				
			}
		});     
		
		

		// Must run before loadIcons, since setupButton calls getDrawable on this field.
		mResources = getResources();

		loadIcons();
		
	}

	/**
	 * name is the number shown as the title; id is both the FrameLayout's view id and the map key,
	 * and that frame must contain sound_button and buttonTitle views.
	 */
	private void setupButton(int name, int id, int ringoneid, int iconId) {
		
		Ringtone tone = new Ringtone(id, ringoneid, name, iconId);
		
		mapRingtones.put(id, tone);
		
		mIds.add(id);

		FrameLayout frameLayout = (FrameLayout) findViewById(id);
		final ImageButton imageButton = (ImageButton) frameLayout.findViewById(R.id.sound_button);
		
		// If the drawable is missing, the exception is caught and the button keeps the image from
		// its layout while setup continues.
		try {
			Drawable mBtnImg = mResources.getDrawable(iconId);
			if (mBtnImg != null) {
				imageButton.setImageDrawable(mBtnImg);
			}
		} catch (Resources.NotFoundException e) {
			System.out.println("not found resources");
			e.printStackTrace();
		}catch(Exception ex){
			
		}
		
		// The tag carries the map key to the click handler, which turns it back into an int with
		// Integer.parseInt on its string form.
		imageButton.setTag(id);

		TextView tv = (TextView) frameLayout.findViewById(R.id.buttonTitle);
		
		// String.valueOf is needed because setText(int) would treat the number as a string
		// resource id; name 7 shows "7".
		tv.setText(String.valueOf(name));

		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// The tag holds the ringtone's map id; open the player for it.
				int imapId = Integer.parseInt(imageButton.getTag().toString());
                
				Intent iPlayAct = new Intent();
	        	iPlayAct.setClass(MyFavoriteActivity.this,MyPlayerActivity.class);
	        	iPlayAct.putExtra("map_id", imapId);
	            
	            startActivity(iPlayAct);
			}

			
		});

	}

	/**
	 * Ringtone n uses frame btn_ringn, sound raw rn and image srn; every frame id must exist in
	 * the layout, or findViewById yields null and setupButton fails.
	 */
	protected void loadIcons() {
		setupButton(1, R.id.btn_ring1, R.raw.r1,R.drawable.sr1);
		setupButton(2, R.id.btn_ring2, R.raw.r2,R.drawable.sr2);
		setupButton(3, R.id.btn_ring3, R.raw.r3,R.drawable.sr3);
		setupButton(4, R.id.btn_ring4, R.raw.r4,R.drawable.sr4);
		setupButton(5, R.id.btn_ring5, R.raw.r5,R.drawable.sr5);
		setupButton(6, R.id.btn_ring6, R.raw.r6,R.drawable.sr6);
		setupButton(7, R.id.btn_ring7, R.raw.r7,R.drawable.sr7);
		setupButton(8, R.id.btn_ring8, R.raw.r8,R.drawable.sr8);
		setupButton(9, R.id.btn_ring9, R.raw.r9,R.drawable.sr9);
		setupButton(10, R.id.btn_ring10, R.raw.r10,R.drawable.sr10);
		setupButton(11, R.id.btn_ring11, R.raw.r11,R.drawable.sr11);
		setupButton(12, R.id.btn_ring12, R.raw.r12,R.drawable.sr12);
		setupButton(13, R.id.btn_ring13, R.raw.r13,R.drawable.sr13);
		setupButton(14, R.id.btn_ring14, R.raw.r14,R.drawable.sr14);
		setupButton(15, R.id.btn_ring15, R.raw.r15,R.drawable.sr15);
		setupButton(16, R.id.btn_ring16, R.raw.r16,R.drawable.sr16);
		setupButton(17, R.id.btn_ring17, R.raw.r17,R.drawable.sr17);
		setupButton(18, R.id.btn_ring18, R.raw.r18,R.drawable.sr18);
		setupButton(19, R.id.btn_ring19, R.raw.r19,R.drawable.sr19);
		setupButton(20, R.id.btn_ring20, R.raw.r20,R.drawable.sr20);
		
		setupButton(21, R.id.btn_ring21, R.raw.r21,R.drawable.sr21);
		setupButton(22, R.id.btn_ring22, R.raw.r22,R.drawable.sr22);
		setupButton(23, R.id.btn_ring23, R.raw.r23,R.drawable.sr23);
		setupButton(24, R.id.btn_ring24, R.raw.r24,R.drawable.sr24);
		setupButton(25, R.id.btn_ring25, R.raw.r25,R.drawable.sr25);
		setupButton(26, R.id.btn_ring26, R.raw.r26,R.drawable.sr26);
		setupButton(27, R.id.btn_ring27, R.raw.r27,R.drawable.sr27);
		setupButton(28, R.id.btn_ring28, R.raw.r28,R.drawable.sr28);
		setupButton(29, R.id.btn_ring29, R.raw.r29,R.drawable.sr29);
		setupButton(30, R.id.btn_ring30, R.raw.r30,R.drawable.sr30);
		
		
	}

	@Override
	protected void onDestroy() {
		// Ad views are destroyed before super.onDestroy; slots never created because the list was
		// short stay null and are skipped.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		if( mPlayer != null && mPlayer.isPlaying()){
			mPlayer.stop();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stop() moves the player to its stopped state, so it must be prepared again before it can
		// start.
		if( mPlayer != null && mPlayer.isPlaying()){
			mPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the file of a ringtone for the given ringtone type.
	 * 
	 * @param index map id of the ringtone
	 * @param type ringtone type
	 * @return File - file of the ringtone, or null if the ringtone is unknown.
	 */
	private File getFile(int index, int type) {
		// parse file name
		File fileHome = null;
		// Example: with storage mounted, app name "App", TYPE_RINGTONE and title "My Tone", the
		// result is <storage>/SapidRingtone/App/ringtones/My_Tone followed by the id and ".mp3".
		StringBuffer sbLocal = new StringBuffer();

		// When external storage is not mounted, the base falls back to /data/.
		if (!OtherUtil.hasStorage()) {
			fileHome = new File("/data/");
		} else {
			fileHome = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(fileHome.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append(RINGTONE_ROOT + strAppName);
		// A type other than these three adds no folder, so the title follows the app name directly
		// with no separator.
		switch (type) {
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
		// index is a map key, that is a frame's view id, not the 1-based number shown on the
		// button.
		Ringtone ringtone = mapRingtones.get(index);

		if (ringtone == null) {
			return null;
		} else {
			// Spaces in the title become underscores, and the id is appended before the extension
			// so that titles stay distinct per ringtone.
			sbLocal.append(ringtone.getTitle(type).replace(" ", "_"));
			sbLocal.append(index);
			sbLocal.append(".mp3");
			return new File(sbLocal.toString());
		}

	}

	/**
	 * Hides the button and its title for the given frame id; an id with no map entry does nothing.
	 */
	private void adjustButton(int imapid) {

		Ringtone ringtone = mapRingtones.get(imapid);
		if (ringtone != null) {
			FrameLayout frameLayout = (FrameLayout) findViewById(imapid);
			
			ImageButton imageButton = (ImageButton) frameLayout
					.findViewById(R.id.sound_button);

			
			
			Drawable mDrawable = getResources().getDrawable(
					ringtone.getIconId());

			imageButton.setVisibility(View.GONE);
			
			TextView tv = (TextView) frameLayout.findViewById(R.id.buttonTitle);
			
			tv.setVisibility(View.GONE);
		}

	}

	/**
	 * Query string.
	 * 
	 * @return the fixed string "query".
	 */
	public String query() {
		return "query";
	}

	/**
	 * Key words of the application.
	 * 
	 * @return key words.
	 */
	public String keywords() {
		return getString(R.string.keywords);
	}

	@Override    
	public	boolean onKeyDown(int keyCode, KeyEvent event) {   

		// Returning true for back keeps the default back handling from finishing the activity; the
		// dialog decides instead.
		boolean ret = false;   
		if(keyCode == KeyEvent.KEYCODE_BACK){       
			// The resource value "Y", in any letter case, picks the rating dialog; any other value
			// picks the plain confirm dialog.
			if(getString(R.string.if_rate).equalsIgnoreCase("Y"))
				quitSystem(this);
			else
				quitSystem(); 
			ret= true;
		}   
		else    {
			ret = super.onKeyDown(keyCode, event);
		}  
		return ret;   

	} 
	
	/**
	 * OK finishes only this activity; Cancel just dismisses the dialog.
	 */
	public void quitSystem(){
        new AlertDialog.Builder(this)
    	.setTitle( getResources().getString(R.string.txt_quit_title))
		.setMessage(getResources().getString(R.string.txt_quit_body))
		.setIcon(R.drawable.icon)
		.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		       return;
			}
		})
		.show();
	}
	
     /**
      * Both buttons end with System.exit(0), which ends the whole process; the negative button
      * first opens the store page for this package.
      */
     public void quitSystem(Context c){
    	 
        
        final Context context = c;  
        
        
        context.getPackageManager();
        final String packagename = context.getPackageName();
        new AlertDialog.Builder(context)
    	  	.setTitle( context.getString(R.string.txt_quit_title))
			.setMessage(context.getString(R.string.txt_rate))
			.setIcon(R.drawable.icon)
			.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				    System.exit(0);	
				}
			})
			.setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
			       // The market: URI names this app's package, read from the given context.
			       Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+packagename));
			       context.startActivity(it);
			       
			       System.exit(0);	
				}
			})
			.show();

    }
	
	
	
}
