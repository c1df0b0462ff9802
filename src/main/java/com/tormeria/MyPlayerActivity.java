/*
 * Plays one bundled ringtone from the shared list in MyFavoriteActivity, shows its name, size and
 * elapsed/total time, and lets the user step to neighbouring entries, set the sound as ringtone,
 * notification or alarm, or assign it to a contact. Showing an entry copies its raw resource to a
 * file on storage (releaseRingtone and getFile), and that file feeds the shared static
 * MediaPlayer, the media-store lookups and the set-as copy made by getMp3File. Playback is
 * prepared on a short-lived background thread, while one long-lived thread polls the player
 * position and posts messages to MyHandler, which updates the time text on the UI thread. onCreate
 * wires the buttons and creates the polling thread in initView before updateView loads the first
 * entry.
 */
package com.tormeria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyPlayerActivity extends Activity{
	/**
	 * Key into MyFavoriteActivity.mapRingtones for the entry on screen; comes from the "map_id"
	 * extra (default 0) and is replaced by the Prev and Next handlers.
	 */
	private int miCurMapId; 

	/**
	 * Created on the UI thread in onCreate, so messages sent from the background threads are
	 * handled on the UI thread.
	 */
	private MyHandler mMyHandler;
	
	private ImageView mIvRingIcon;
	private TextView mTvTitle;
	private TextView mTvSize;
	private TextView mTvTitle1;
	private TextView mTvTimePairs;

	private ImageButton mBtnPlay;
	private ImageButton mBtnPause;
	private ImageButton mBtnStop;
	private ImageButton mBtnPrev;
	private ImageButton mBtnNext;
	private Button mBtnSetAs;
	private Button mBtnSetContact;
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;
	
	private File mCurMP3File;
	/**
	 * Position picked in the set-as dialog list (0, 1 or 2); written by the list callback and read
	 * when OK is pressed.
	 */
	private int miType;
	/**
	 * Set by Pause so the next play() resumes with start() instead of loading the file again;
	 * stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted length of the current file, shown after the slash in the time text; empty when the
	 * duration could not be read.
	 */
	private String mstrCurTotalTime = "";
	
    private AdView adView;
	/**
	 * Created in initView, started by the first play() and interrupted in onDestroy.
	 */
	private Thread  mProgressThread = null;

	@Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
		setContentView(R.layout.my_media);

		mIvRingIcon = (ImageView) findViewById(R.id.iv_media_icon);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvSize = (TextView) findViewById(R.id.tv_size);
		mTvTitle1 = (TextView) findViewById(R.id.tv_title1);
		mTvTimePairs = (TextView) findViewById(R.id.tv_timepair);
		mBtnPlay = (ImageButton) findViewById(R.id.btn_play);
		mBtnPause = (ImageButton) findViewById(R.id.btn_pause);
		mBtnStop = (ImageButton) findViewById(R.id.btn_stop);
		mBtnPrev = (ImageButton) findViewById(R.id.btn_prev);
		mBtnNext = (ImageButton) findViewById(R.id.btn_next);
		mBtnSetAs = (Button) findViewById(R.id.btn_setas);
		mBtnSetContact = (Button) findViewById(R.id.btn_setcontact);

		// Entry 3 of SplashActivity.mAdsList is this screen's banner ad ID; with fewer than four
		// entries no ad view is added.
		int  iIndex = 3;
 
		if(SplashActivity.mAdsList.size() > iIndex){
			String sAds = SplashActivity.mAdsList.get(iIndex);
	  	  // Create the adView
			Log.v("SplashActivity", "sAds  = "+sAds);
		    adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
			layout.addView(adView);
		    // Initiate a generic request to load it with an ad
		    AdRequest request = new AdRequest();
		    adView.loadAd(request);
		}

		miCurMapId = getIntent().getIntExtra("map_id", 0);

		mMyHandler = new MyHandler();
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = "+miType);
		// Starts playback as soon as the screen opens, using the file that updateView just
		// prepared.
		if(MyFavoriteActivity.mPlayer!= null){
			play();
		}
		
		}
	
	/**
	 * Copies the raw resource of entry imapId to the path from getFile unless a file is already
	 * there, and asks the media scanner to index a fresh copy. Returns that file, or null when
	 * anything inside the try throws, including a null path from getFile.
	 */
	private File releaseRingtone(int imapId, int iType){
		FileOutputStream fos = null;
		File localFile = null;
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring="+localRing.getIndex() +", raw id="+localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(
				localRing.getRingoneId());
		try {

			// The buffer is sized from available() and filled by a single read before the stream
			// is closed.
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();

			localFile = getFile(imapId, iType);
			// An existing file is reused as it is, so revisiting an entry neither copies nor
			// rescans.
			if (!localFile.exists()) {
				GenUtil.systemPrint("new file, will create "+localFile.getName());
				File localParent = localFile.getParentFile();
				
				if(!localParent.exists()){
					localParent.mkdirs();
				}
				
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();

				// update the new ringtone firstly
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			}else{
				GenUtil.systemPrint("old file, will not create "+localFile.getName());

			}
            
		} catch (Exception localIOException) {
			// A null result makes updateRingInfo skip the title, size and duration updates.
			localFile = null;
				if(isr != null){
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		}
	return localFile;
	}
	
	/**
	 * Builds root/SapidRingtone/<app_name>/<type folder>/<title with underscores><index>.mp3. For
	 * example, title "Soft Bell" as a ringtone with index 5 ends in "/ringtones/Soft_Bell5.mp3".
	 * The root is the app's files folder or external storage, depending on OtherUtil.hasStorage().
	 */
	private File getFile(int iIndex, int iType){
		StringBuffer sbLocal = new StringBuffer();
		
		File localFile = null;

        if ( !OtherUtil.hasStorage() ){ 
        	
        	// Falls back to the app's files folder when OtherUtil reports no storage.
        	localFile = getFilesDir();
        	
        }else{
        	localFile = Environment.getExternalStorageDirectory();
        }
        sbLocal.append(localFile.getAbsolutePath());
        String strAppName = getResources().getString(R.string.app_name);
        sbLocal.append("/SapidRingtone/" + strAppName);
        
		switch(iType){
		case RingtoneManager.TYPE_RINGTONE:
			sbLocal.append("/ringtones/");
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append("/notifications/");
			break;
		case RingtoneManager.TYPE_ALARM:
			sbLocal.append("/alarms/");
			break;
		}
		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		// An id missing from the map gives null instead of a path.
		if (localRingtone == null)
			return null;
		String str = localRingtone.getTitle(iType);
		sbLocal.append(str.replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		File localFile2 = new File(sbLocal.toString());
			return localFile2;		
	}

	/**
	 * Returns before wiring anything when the current id has no entry, which leaves
	 * mProgressThread null and the buttons without listeners.
	 */
	private void initView() {
		
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(localRing == null)
			return;
		Log.e("zxl", "index="+localRing.getIndex() +", size="+MyFavoriteActivity.mapRingtones.size());

		// Starts in the stopped state, where only Play is enabled.
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		mBtnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(MyFavoriteActivity.mPlayer!= null){
					play();
				}
			}
		});

		mBtnPause.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View arg0) {
														mBtnPlay.setEnabled(true);
														mBtnStop.setEnabled(true);
														mBtnPause.setEnabled(false);
														// The flag makes the next Play resume from the
														// paused position instead of reloading the file.
														mbPause = true;
														if (MyFavoriteActivity.mPlayer.isPlaying()) {
															MyFavoriteActivity.mPlayer.pause();
														}
													}
												});
		
		mBtnStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stopPlay();
			}
		});
		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stopPlay();
				// -1 means the current id is first in mIds or not in it. Otherwise updateView
				// loads the new file and play() starts it.
				int imapid = findPrevRing(miCurMapId);
				if(imapid == -1){
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				}else{
					miCurMapId = imapid;
					updateView();
				if(MyFavoriteActivity.mPlayer!= null){
					play();
				}
				}

					
			}
		});
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stopPlay();
				int imapid = findNextRing(miCurMapId);
				if(imapid == -1){
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				}else{
					miCurMapId = imapid;
					updateView();
				if(MyFavoriteActivity.mPlayer!= null){
					play();
				}
				}
			}
		});

		mBtnSetAs.setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(
																			View arg0) {
																		stopPlay();
																		// Id 1 is the only id for which onCreateDialog
																		// builds a dialog.
																		AlertDialog localDialog = onCreateDialog(1);
																		localDialog.show();
																	}
																});
		mBtnSetContact.setOnClickListener(new View.OnClickListener() {
																		@Override
																		public void onClick(
																				View arg0) {
																			stopPlay();
																			Intent intent = new Intent();
																			// With no file the path is empty, which matches no
																			// row, so the warning toast is shown.
																			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
																			GenUtil.systemPrint("strTmp = "+strTmp);

																			// Looks up the media-store row whose _data column
																			// equals the file path. It is only found after the
																			// scan requested in releaseRingtone has indexed the
																			// file.
																			Cursor localCursor1 = getContentResolver().query(
																							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
																							null,
																							"_data=?",
																							new String[] { strTmp },
																							null);
																			GenUtil.systemPrint("cursor.getCount = "+localCursor1.getCount());
																			
																			if(localCursor1.getCount() >0){
																			localCursor1.moveToFirst();
																			// Column 0 of the first row is used as the id that
																			// is appended to the audio content URI passed to
																			// ChooseContactActivity.
																			int i = localCursor1.getInt(0);
																			localCursor1.close();
																			localCursor1 = null;
																			Uri localUri = Uri
																					.withAppendedPath(
																							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
																							""
																									+ i);
																			intent.setData(localUri);
																			intent.setClass(
																					MyPlayerActivity.this,
																					ChooseContactActivity.class);
																			startActivity(intent);
																			}else{
																				String strMsg = getResources().getString(R.string.warning);
																				Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
																			}
																		}
																	});
		// Polls the player position once a second and posts it as message 1. It loops until interrupted in onDestroy, and
		// a Thread can be started only once, which is why play() checks isAlive before starting
		// it.
		mProgressThread = new Thread(new Runnable() {												
			public void run() {
				while (true) {
					// Elapsed whole seconds: for example, 75300 ms becomes 75 before formatting.
					int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
					Message msg = new Message();
					msg.what = 1;
					if (mstrCurTotalTime.length() > 0) {
						msg.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					} else {
						msg.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					}
					mMyHandler.sendMessage(msg);
					try {
						// An interrupt during the sleep throws here, and the return ends the
						// thread.
						Thread.sleep(1 * 1000);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
			}
		});
		
		// When a track ends, the player is reset so the next play() can set a data source again,
		// the buttons return to the stopped state, and message 2 resets the time text to 0:0.
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer paramMediaPlayer) {
				try {
					MyFavoriteActivity.mPlayer.reset();
					mBtnPause.setEnabled(false);
				mBtnStop.setEnabled(false);
				mBtnPlay.setEnabled(true);
					mMyHandler.sendEmptyMessage(2);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Button states change at once on the UI thread, while setDataSource, prepare and start run on
	 * a new thread so that prepare() does not block the UI. Loading fresh requires the player to
	 * be idle, which stopPlay and the completion listener ensure by calling reset().
	 */
	private void play(){
	
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mbPause) {
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					} else {
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration is shown as 0.
						if (iduration < 0) {
							iduration = 0;
						}

						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		}).start();
		// Only the first play() starts the polling thread; later calls find it alive and skip this
		// step.
		if(mProgressThread != null && !mProgressThread.isAlive()){
			mProgressThread.start();
		}
	}

	/**
	 * reset() runs whether or not the player was playing, so the player is always left idle and
	 * ready for setDataSource.
	 */
	private void stopPlay() {
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		if(MyFavoriteActivity.mPlayer.isPlaying())
			MyFavoriteActivity.mPlayer.stop();
		MyFavoriteActivity.mPlayer.reset();
	}


	/**
	 * With 10 entries, getIndex() 1 hides Prev and getIndex() 10 hides Next. These checks use
	 * getIndex(), while the actual stepping follows the order of mIds.
	 */
	private void updateView() {
		if(MyFavoriteActivity.mapRingtones.size()>0){
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(localRing != null){
		if(localRing.getIndex() <= 1){
			mBtnPrev.setVisibility(View.GONE);
		}else{
			mBtnPrev.setVisibility(View.VISIBLE);
		}
		if(localRing.getIndex() < MyFavoriteActivity.mapRingtones.size()){
			mBtnNext.setVisibility(View.VISIBLE);
		}else{
			mBtnNext.setVisibility(View.GONE);
		}
		updateRingInfo(localRing);
		}
		}else{
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}
	
	private void updateRingInfo(Ringtone localRing) {
		mIvRingIcon.setBackgroundResource(localRing.getIconId());
		// The file is always released as TYPE_RINGTONE, so playback uses the ringtones folder copy
		// whatever type is later chosen in the set-as dialog.
		File localFile = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = localFile;
		Log.e("zxl", "file="+localFile);
		if(localFile != null && localFile.exists()){
		mTvTitle.setText(localFile.getName());
		mTvSize.setText(OtherUtil.FormatFileSize(localFile.length()));
		mTvTitle1.setText(localFile.getName());
		// Reading the duration stops and resets the shared player, so any sound that is playing
		// ends here.
		mstrCurTotalTime = getCurPlayerDuration();
		mMyHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Searches mIds in order for imapid and returns the id after it, or -1 when the id is missing
	 * or last. With mIds [4, 7, 9], 7 gives 9 and 9 gives -1.
	 */
	private int findNextRing(int imapid){
		int iCurIndex = -1;
		for(int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex ++){
			if(MyFavoriteActivity.mIds.get(iIndex) == imapid){
				iCurIndex = iIndex;
				break;
			}
		}
		if(iCurIndex > -1 && iCurIndex < (MyFavoriteActivity.mIds.size() - 1)){
			return MyFavoriteActivity.mIds.get(iCurIndex + 1);
		}
		return -1;
	}
	
	/**
	 * Returns the id before imapid in mIds, or -1 when it is missing or first. With mIds [4, 7,
	 * 9], 7 gives 4 and 4 gives -1.
	 */
	private int findPrevRing(int imapid){
		int iCurIndex = -1;
		for(int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex ++){
			if(MyFavoriteActivity.mIds.get(iIndex) == imapid){
				iCurIndex = iIndex;
				break;
			}
		}
		if(iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()){
			return MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}
		return -1;
	}
	
	/**
	 * Prepares the file on the shared player only to read its length, then resets the player. For
	 * example, 185000 ms becomes FormatDuration(185). Returns "" when preparing fails with an
	 * IOException or IllegalStateException.
	 */
	private String getCurPlayerDuration() {
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			return OtherUtil.FormatDuration(iDuration / 1000);
		} catch (IllegalStateException localIllegalStateException) {
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		return "";
	}
	/**
	 * Message 1 carries the formatted elapsed time and shows "elapsed/total". Message 2 shows
	 * "0:0/total" after a new file is loaded or a track finishes.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			case 1:
				if (mTvTimePairs != null)
					mTvTimePairs.setText(
							(String) paramMessage.obj + "/" + mstrCurTotalTime);
				break;
			case 2:
				if (mTvTimePairs != null)
					mTvTimePairs.setText(
							"0:0" + "/" + mstrCurTotalTime);
				break;
			default:
				break;
			}
			super.handleMessage(paramMessage);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		super.onCreateOptionsMenu(paramMenu);
		// The two menu items do the same work as the Set As and Set Contact buttons.
		paramMenu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		paramMenu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
	super.onOptionsItemSelected(paramMenuItem);
		// Both actions stop playback first, since the dialog and the contact screen act on the
		// current file rather than on the player.
		switch (paramMenuItem.getItemId()) {
	case MENU_SETAS:
		stopPlay();
		AlertDialog localDialog = onCreateDialog(1);
		localDialog.show();
		break;
	case MENU_ASSIGN:
		stopPlay();
		Intent intent = new Intent();
		String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
		GenUtil.systemPrint("strTmp = "+strTmp);
		Cursor localCursor1 = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						null,
						"_data=?",
						new String[] { strTmp },
						null);
		GenUtil.systemPrint("cursor.getCount = "+localCursor1.getCount());
		
		if(localCursor1.getCount() >0){
		localCursor1.moveToFirst();
		int i = localCursor1.getInt(0);
		localCursor1.close();
		localCursor1 = null;
		Uri localUri = Uri
				.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						""
								+ i);
		intent.setData(localUri);
		intent.setClass(
				this,
				ChooseContactActivity.class);
		startActivity(intent);
		}else{
			String strMsg = getResources().getString(R.string.warning);
			Toast.makeText(this, strMsg, 5000).show();
		}
		break;
	default:
		}
		return true;
	}

	
	@Override
	protected AlertDialog onCreateDialog (int iParam){

		 // Only id 1 builds a dialog; every other id returns null.
		 switch(iParam){
		 case 1:
		 {

		 AlertDialog.Builder builder = new AlertDialog.Builder(this).
		 setIcon(android.R.drawable.ic_dialog_alert).
		 setTitle(R.string.ring_picker_title);
        // Resets the choice to 0 so the first item is preselected, which is also the choice used
        // if OK is pressed without touching the list.
        miType = 0;
		 builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						miType = paramInt;
					}
				});
		 
         builder.setPositiveButton(R.string.btn_ok,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	GenUtil.systemPrint("miType 1 = "+miType);	
            	
            	// List positions 0, 1 and 2 map to ringtone, notification and alarm. The success
            	// toast is shown when addAndSetRingtone succeeds, once the file exists.
            	switch(miType){
            	case 0:
				 File file = mCurMP3File;
				 GenUtil.systemPrint("file name input = "+file);	

				 // Only an existing regular file is registered; otherwise the failure toast is
				 // shown and the system settings stay unchanged.
				 if(file != null && file.isFile() && file.exists()){
					 GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+RingtoneManager.TYPE_RINGTONE);

					 Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
				 }else{
					 Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
				 }
            		break;
            	case 1:
				 file = mCurMP3File;
				 if(file != null && file.isFile() && file.exists()){
					 Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
				 }else{
					 Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
				 }
            		break;
            	case 2:
				 file = mCurMP3File;
				 if(file != null && file.isFile() && file.exists()){
					 Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
				 }else{
					 Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
				 }
            		break;
            	}

            }
        })
         .setNegativeButton(R.string.btn_cancel,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
		 
		 
		 AlertDialog localDialog = builder.create();
		 return localDialog;
		 }
		 }
		 
		 return null;
		}

	/**
	 * Registers the file through addRingtone and, when that returns a URI, makes it the system
	 * default for iType. Returns false when there is no URI.
	 */
	private boolean addAndSetRingtone(int mapId, int iType){
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = "+iType);	

		boolean bRes = false;
		Uri localUri = addRingtone(mapId, iType);
		if(localUri != null){
						RingtoneManager.setActualDefaultRingtoneUri(
						   MyPlayerActivity.this, iType, localUri);
						bRes = true;
		}
		return bRes;
	}
	
	/**
	 * Copies the current file into the folder for its type, then replaces any media-store row for
	 * that path with a new one. Returns the inserted URI, or null when the copy is missing or any
	 * step throws, such as a missing map entry.
	 */
	private Uri addRingtone(int imapId, int iType){ 
		try{ 
			Uri uri = null;
			File file = getMp3File(iType, this.mCurMP3File); 
			if (!file.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = "+iType);	

			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+RingtoneManager.TYPE_RINGTONE);

				Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(imapId);

			ContentValues contentvalues = new ContentValues(); 
			contentvalues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath()); 
			String title = localRingtone.getTitle(iType);
			
			contentvalues.put(MediaStore.MediaColumns.TITLE, title); 
			contentvalues.put(MediaStore.MediaColumns.SIZE, file.length()); 
			contentvalues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3"); 

			// Exactly one of the alarm, notification and ringtone flags is set true, and IS_MUSIC
			// is always false, so the file shows up only in the matching system picker.
			if(iType == RingtoneManager.TYPE_ALARM){ 
				contentvalues.put(MediaStore.Audio.Media .IS_ALARM, true); 
				contentvalues.put(MediaStore.Audio.Media .IS_NOTIFICATION, false); 
				contentvalues.put(MediaStore.Audio.Media .IS_RINGTONE, false); 
				contentvalues.put(MediaStore.Audio.Media .IS_MUSIC, false); 
				}else if(iType == RingtoneManager.TYPE_NOTIFICATION){ 
					contentvalues.put(MediaStore.Audio.Media .IS_ALARM, false); 
					contentvalues.put(MediaStore.Audio.Media .IS_NOTIFICATION, true); 
					contentvalues.put(MediaStore.Audio.Media .IS_RINGTONE, false); 
					contentvalues.put(MediaStore.Audio.Media .IS_MUSIC, false); 
				}else if(iType == RingtoneManager.TYPE_RINGTONE){
				contentvalues.put(MediaStore.Audio.Media .IS_ALARM, false); 
				contentvalues.put(MediaStore.Audio.Media .IS_NOTIFICATION, false); 
				contentvalues.put(MediaStore.Audio.Media .IS_RINGTONE, true); 
				contentvalues.put(MediaStore.Audio.Media .IS_MUSIC, false);
				GenUtil.systemPrint("TYPE_RINGTONE inside");
				}
			// The table to use is chosen from the file path.
			Uri uri4 = MediaStore.Audio.Media .getContentUriForPath( file.getAbsolutePath()); 
			
			String strTmpPath = file .getAbsolutePath(); 
			// remove any earlier entry for this path before inserting the new one
			getContentResolver() .delete( uri4, MediaStore.MediaColumns .DATA + "=?", new String[] { strTmpPath }); 
			uri = getContentResolver() .insert(uri4, contentvalues); 

			return uri; 
			}catch (Exception localException){ 
			return null; 
			}
	}
	
	/**
	 * Method to get a ringtone file in application path
	 * @param fileInput
	 * 
	 * @return mp3 file
	 */
	public File getMp3File(int type, File fileInput){
		
		// Uses "/sdcard" when external storage is mounted and "/data" otherwise, a different root
		// from getFile. For example, an alarm for Soft_Bell5.mp3 goes to
		// /sdcard/SapidRingtone/<app_name>/alarms_set/Soft_Bell5.mp3.
		String strMediaState = Environment.getExternalStorageState();
		
		String strFile = "";
		if (strMediaState.equals(Environment.MEDIA_MOUNTED))
			strFile = "/sdcard";
		else
			strFile = "/data";
		
		String strAppName = getResources().getString(R.string.app_name);
		strFile += "/SapidRingtone/" + strAppName;
		
		File fileoutput = null;
		String strTmp = "";
		
		switch(type){
		case RingtoneManager.TYPE_RINGTONE:
			strFile += "/ringtones_set/";
			strTmp = strFile + fileInput.getName();
			createFolder(strFile);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			strFile += "/notifications_set/";
			strTmp = strFile + fileInput.getName();
			createFolder(strFile);
			break;
		case RingtoneManager.TYPE_ALARM:
			strFile += "/alarms_set/";
			strTmp = strFile + fileInput.getName();
			createFolder(strFile);
			break;
		default:
			// For any other type, the input file is returned unchanged and nothing is copied.
			fileoutput = fileInput;
			break;
		}
		GenUtil.systemPrint("strTmp = "+strTmp);

		if (!strTmp.equals("")){
			
				// An existing copy is kept as it is. A failed copy is only logged, and the File is
				// still returned, so the exists check in addRingtone catches it.
				if (!FileUtil.fileExist(strTmp)){

					try{ FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
				fileoutput = new File(strTmp);
		}
		
		
		return fileoutput;
	}
	
	/**
	 * Create a folder
	 * @param strFoldPath
	 */
	public void createFolder(String strFoldPath){
		
		try{
			
			// Failures are only logged; a folder that is still missing shows up later when the
			// copy fails.
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = "+strFoldPath);

		}
		catch (Exception e){
			
			e.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = "+strFoldPath);

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The player is a static field shared across screens, so Back stops it here to keep the
		// sound from continuing after this screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mProgressThread != null) {
			// Interrupting ends the polling loop at its sleep. If the interrupt arrives between
			// sleeps, the flag stays set, and the next sleep throws at once.
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}
}
