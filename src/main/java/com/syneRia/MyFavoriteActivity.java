/*
 * Shows a grid of thirty sound buttons and opens MyPlayerActivity for whichever one is tapped.
 * onCreate loads up to three banner ads from the units listed in SplashActivity.mAdsList, wires
 * the market button, then calls loadIcons. loadIcons registers each button as a Ringtone in the
 * static mapRingtones and mIds, keyed by the id of the button's FrameLayout. That same id travels
 * to the player as the "map_id" extra. The static MediaPlayer is stopped whenever this screen
 * pauses or is destroyed, and the back key is intercepted to show a quit dialog.
 */
package com.syneRia;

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
	 * Initial size for mapRingtones; loadIcons puts thirty entries in it.
	 */
	public final static int INITIAL_CAPACITY = 60;
	/**
	 * Maps a FrameLayout view id to its Ringtone. It is static, so entries outlive this activity
	 * instance, and put replaces any entry already stored under the same id.
	 */
	public static Map mapRingtones = new HashMap(INITIAL_CAPACITY);
	/**
	 * One player shared through a static field; onPause and onDestroy stop it only while it is
	 * playing.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Frame ids in registration order; setupButton appends one for each call, even when the id is
	 * already in the list.
	 */
	public static ArrayList<Integer> mIds = new ArrayList<Integer>();
	/**
	 * Per-type folder that getFile appends after the app's root folder.
	 */
	public final static String RINGTONE_PATH_RELA = "/ringtones/";
	public final static String NOTIFICATION_PATH_RELA = "/notifications/";
	public final static String ALARM_PATH_RELA = "/alarms/";

	public final static String RINGTONE_PATH_1_RELA = "/ringtones_set/";
	public final static String NOTIFICATION_PATH_1_RELA = "/notifications_set/";
	public final static String ALARM_PATH_1_RELA = "/alarms_set/"; 
	/**
	 * Folder under the storage root; getFile places the app name directly after it.
	 */
	public final static String RINGTONE_ROOT = "/SapidRingtone/";
	public ImageButton imageButton_last = null;
	public Button btn_morering = null;
	private Resources mResources;
	
	private AdView adView;
	private AdView adViewa;
	private AdView adViewb;
	private AdView adViewc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_ringtone); 
		
		// Ad unit n fills slot n in order (adlayout, adalayout, adclayout), so a list of two
		// entries fills only the first two slots and leaves adViewc null.
		if(SplashActivity.mAdsList.size()>0) {
			
			String sAds = SplashActivity.mAdsList.get(0);
			Log.v("SplashActivity","sAds  = "+sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
			// Add the adView to it
			layout.addView(adView);
			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
			
		}
		
		if(SplashActivity.mAdsList.size()>1) {
			
			String sAds = SplashActivity.mAdsList.get(1);
			Log.v("SplashActivity","sAds  = "+sAds);
			adViewa = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layouta = (LinearLayout)findViewById(R.id.adalayout);
			// Add the adView to it
			layouta.addView(adViewa);
			// Initiate a generic request to load it with an ad
			adViewa.loadAd(new AdRequest());
			
		}
		if(SplashActivity.mAdsList.size()>2) {
			
			String sAds = SplashActivity.mAdsList.get(2);
			Log.v("SplashActivity","sAds  = "+sAds);
			adViewc = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layoutc = (LinearLayout)findViewById(R.id.adclayout);
			// Add the adView to it
			layoutc.addView(adViewc);
			// Initiate a generic request to load it with an ad
			adViewc.loadAd(new AdRequest());
			
		}
		

		btn_morering = (Button)findViewById(R.id.btn_more);
		btn_morering.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String myName = "sample_publisher";
				
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				// Opens a market search for the publisher through whatever app handles ACTION_VIEW
				// for that URI.
				installIntent.setData(Uri.parse("http://market.android.com/search?q=pub:"+ myName));
				startActivity(installIntent);
			}
		});
		// Must be assigned before loadIcons, because setupButton reads drawables through it.
		mResources = this.getResources();

		loadIcons();
	}

	// index is the number shown on the button, initialState the id of its FrameLayout
	private void setupButton(int index,
	                         int initialState,
	                         int ringtoneId,
	                         int iconId) {

		// The Ringtone constructor takes its arguments in a different order from this method:
		// frame id, raw sound, index, icon.
		Ringtone localRingtone = new Ringtone(initialState, 
		                                       ringtoneId, 
		                                       index, 
		                                       iconId);

		mapRingtones.put(initialState, localRingtone);
		mIds.add(initialState);

		// Every frame contains its own sound_button and buttonTitle, so these lookups are scoped
		// to that frame rather than to the whole layout.
		final FrameLayout localFrameLayout = (FrameLayout)findViewById(initialState);
		final ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);

		// If the icon resource is missing, the error is logged and the button keeps the image from
		// its layout. Any other exception is swallowed, so the remaining buttons are still set up.
		try {
			Drawable drawable = mResources.getDrawable(iconId);
			if(drawable!=null) imageButton.setImageDrawable(drawable);
		} catch (Resources.NotFoundException nfe) {
			System.out.println("not found resources");
			nfe.printStackTrace();
		} catch(Exception ex){

		}
		// The tag carries the frame id, which is the mapRingtones key, so the click handler can
		// recover it without capturing initialState.
		imageButton.setTag(initialState);

		TextView tvTitle = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);
		tvTitle.setText(String.valueOf(index));

		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Converts the tag back to an int through its string form; this is the same key
				// that was stored in mapRingtones.
				final int imapId = Integer.parseInt(imageButton.getTag().toString());

				Intent intent = new Intent();

				intent.setClass(MyFavoriteActivity.this, MyPlayerActivity.class);

				intent.putExtra("map_id", imapId);

				startActivity(intent);
			}
		});

	}

	/**
	 * Registers thirty buttons, where call n links frame btn_ringn, sound rn and icon srn, and
	 * shows n as the title. The call order sets the order of mIds.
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
	protected void onDestroy() {
		// Each ad view exists only if its slot was filled in onCreate, hence the null checks.
		if (adView != null)
			adView.destroy();
		if (adViewa != null)
			adViewa.destroy();
		if (adViewc != null)
			adViewc.destroy();
		super.onDestroy();
		// Stops the shared player only if it is playing.
		if((mPlayer!=null) && (mPlayer.isPlaying()))
			mPlayer.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if((mPlayer!=null) && (mPlayer.isPlaying()))
			mPlayer.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds a path of the form root + /SapidRingtone/ + app name + type folder + title + frame id
	 * + ".mp3". The root is external storage when it is mounted, otherwise "/data/". For example,
	 * a ringtone titled "My Tone" with id 42 becomes
	 * ".../SapidRingtone/<app>/ringtones/My_Tone42.mp3". A type other than the three handled adds
	 * no folder, and an unregistered id returns null.
	 */
	private File getFile(int initialState, int type){
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		if(false==OtherUtil.hasStorage())
			localFile = new File("/data/");		
		else
			localFile = Environment.getExternalStorageDirectory();
		
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append( RINGTONE_ROOT + strAppName );
		switch(type){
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
		Ringtone localRingtone = (Ringtone)mapRingtones.get(initialState);
		if(null==localRingtone) return null;
		sbLocal.append(localRingtone.getTitle(type).replace(" ", "_"));
		sbLocal.append(initialState);
		sbLocal.append(".mp3");
		return (new File(sbLocal.toString()));
	}
	
	/**
	 * Hides the icon button and title of a registered frame. GONE removes them from the layout,
	 * and an unknown id leaves the screen unchanged.
	 */
	private void adjustButton(final int initialState){
		Ringtone localRingtone = (Ringtone)mapRingtones.get(initialState);
		if(localRingtone==null) return;
		FrameLayout localFrameLayout = (FrameLayout)findViewById(initialState);
		ImageButton imageButton = (ImageButton) localFrameLayout.findViewById(R.id.sound_button);
		this.getResources().getDrawable(localRingtone.getIconId());
		imageButton.setVisibility(View.GONE);
		
		TextView tvTitle = (TextView)localFrameLayout.findViewById(R.id.buttonTitle);
		tvTitle.setVisibility(View.GONE);
	}
	
	public String query(){
		return "query";
	}
	
	public String keywords(){
		return getString(R.string.keywords);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean bRet = false;
		// Returning true consumes the back key, so the activity finishes only from the dialog. A
		// value of "Y" in if_rate, in any case, selects the rating dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getString(R.string.if_rate).equalsIgnoreCase("Y"))
				quitSystem(this) ;
			else
				quitSystem();
			bRet = true;
		}
		else
			bRet = super.onKeyDown(keyCode, event);
		return bRet;
	}
	
	public void quitSystem()
	{
		// OK finishes this activity; Cancel just dismisses the dialog.
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.txt_quit_title))
		.setMessage(getResources().getString(R.string.txt_quit_body))
		.setIcon(R.drawable.icon)
		.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				MyFavoriteActivity.this.finish();
				
			}
		})
		.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();
	}

	// Quit dialog that also offers to open the app's market page for rating
	public void quitSystem(final Context context)
	{
		context.getPackageManager();
		// Captured as final so the listener can build the market URI for this app's own package.
		final String packagename = context.getPackageName();
		
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.txt_quit_title))
		.setMessage(context.getString(R.string.txt_rate))
		.setIcon(R.drawable.icon)
		.setPositiveButton(context.getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				System.exit(0);
				
			}
		})
		.setNegativeButton(context.getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+packagename));
		    	context.startActivity(localIntent);
				System.exit(0);
			}
		})
		.show();
		
	}

}
