/*
 * Plays one ringtone from the favourites shared with MyFavoriteActivity, and lets the user make it
 * the system ringtone, notification or alarm sound, or a contact's ringtone. Each selected entry's
 * raw resource is first written to a file on storage. The static MediaPlayer owned by
 * MyFavoriteActivity is then loaded from that file and driven from this screen. A background
 * thread feeds the elapsed time to MyHandler, which redraws the time label on the UI thread.
 * Setting a sound copies the file into a per-type folder, registers it in MediaStore and passes
 * the new content URI to RingtoneManager or ChooseContactActivity.
 */
package com.fenraNo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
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

public class MyPlayerActivity extends Activity {

	private Button mBtnSetAs, mBtnSetContact;
	private ImageButton mBtnPlay, mBtnPause, mBtnStop, mBtnPrev, mBtnNext;
	private ImageView mIvRingIcon;
	private TextView mTvTitle, mTvSize;
	private TextView mTvTitle1, mTvTimePairs;
	/**
	 * Key into MyFavoriteActivity.mapRingtones for the ringtone now shown; prev/next replace it
	 * with neighbouring ids from MyFavoriteActivity.mIds.
	 */
	private int miCurMapId;
	/**
	 * File written by releaseRingtone for the current entry; it is the source for playback, the
	 * MediaStore lookup and the copies made when setting a sound, and is null if extraction
	 * failed.
	 */
	private File mCurMP3File;
	private AdView adView;

	/**
	 * The handler must exist before updateView runs, because updateRingInfo posts a reset message
	 * to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_media);
		mIvRingIcon = (ImageView)findViewById(R.id.iv_media_icon);
		mTvTitle = (TextView)findViewById(R.id.tv_title);
		mTvSize = (TextView)findViewById(R.id.tv_size);
		mTvTitle1 = (TextView)findViewById(R.id.tv_title1);
		mTvTimePairs = (TextView)findViewById(R.id.tv_timepair);
		mBtnPlay = (ImageButton)findViewById(R.id.btn_play);
		mBtnPause = (ImageButton)findViewById(R.id.btn_pause);
		mBtnStop = (ImageButton)findViewById(R.id.btn_stop);
		mBtnPrev = (ImageButton)findViewById(R.id.btn_prev);
		mBtnNext = (ImageButton)findViewById(R.id.btn_next);
		mBtnSetAs = (Button)findViewById(R.id.btn_setas);
		mBtnSetContact = (Button)findViewById(R.id.btn_setcontact);
		
		// A banner is added only when the ad list has more than three entries, and it uses the
		// fourth one (index 3).
		if (SplashActivity.mAdsList.size() > 3) {
			String sAds = SplashActivity.mAdsList.get(3);
			Log.v("SplashActivity", "sAds  = " + sAds);
		    adView = new AdView(this, AdSize.BANNER, sAds);
		    LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
			layout.addView(adView);
		    adView.loadAd(new AdRequest());
		}
		
		Intent iPrev = getIntent();
		// Falls back to map id 0 when the launching intent carries no "map_id" extra.
		miCurMapId = iPrev.getIntExtra("map_id", 0);
		mMyHandler = new MyHandler();
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		// Playback starts right away, so the screen opens already playing the selected ringtone.
		if (MyFavoriteActivity.mPlayer != null)
			play();
	}
	
	/**
	 * Copies the ringtone's raw resource to the path from getFile and returns that file, or null
	 * on any exception after both streams are closed. The whole resource is read into one buffer
	 * sized by available(). A file already at that path is reused as it is and never overwritten,
	 * so a second call for the same id and type writes nothing.
	 */
	private File releaseRingtone(int imapId, int iType){
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		File localFile = null;
		FileOutputStream fos = null;
		try {
		    byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			localFile = getFile(imapId, iType);
			if (!localFile.exists()) {
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				if (!localFile.getParentFile().exists()) {
					// Creates the whole folder chain, e.g. the "/ringtones/" folder on first use.
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				// The new file is handed to the media scanner only after it is written, so the
				// scanner can pick it up and the later DATA query in the contact handlers can
				// find a row for it.
				MediaScannerConnection.scanFile(this, new String[] {localFile.getAbsolutePath()}, null, null);
			} else {
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
		} catch (Exception e) {
			if (isr != null)
				try {
					isr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			localFile = null;
		}
		return localFile;
	}
	
	/**
	 * Builds the target path as storage root, then "/SapidRingtone/", app name, a type folder, the
	 * title with spaces turned into underscores, the map id and ".mp3". App-private files are used
	 * when OtherUtil.hasStorage() is false. Returns null when the id is not in the map.
	 */
	private File getFile(int iIndex, int iType){
		//get SD card pathname
		StringBuffer sbLocal = new StringBuffer();
		File localFile = null;
		if (!OtherUtil.hasStorage())
			localFile = getFilesDir();
		else
			localFile = Environment.getExternalStorageDirectory();
		sbLocal.append(localFile.getAbsolutePath());
		
		String strAppName = this.getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		// Any other type adds no folder, so the title follows the app name directly.
		switch (iType) {
		case RingtoneManager.TYPE_RINGTONE:
			sbLocal.append("/ringtones/");
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append("/notifications/");
			break;
		case RingtoneManager.TYPE_ALARM:
			sbLocal.append("/alarms/");
			break;
		default:
			break;
		}
		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		if (localRingtone == null)
			return null;
		String strSongName = localRingtone.getTitle(iType);
		// For example, title "Soft Bell", id 7, TYPE_RINGTONE ends the path with
		// "/ringtones/Soft_Bell7.mp3".
		sbLocal.append(strSongName.replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		File realFile = new File(sbLocal.toString());
		return realFile;
	}
	
	/**
	 * Wires every control once for the activity. If the current id has no ringtone it returns
	 * early, leaving the buttons without listeners and creating neither the progress thread nor
	 * the completion listener.
	 */
	private void initView(){
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring == null)
			return;
		Log.e("zxl", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());
		// Only Play starts enabled; play(), the Pause handler and stopPlay move the enabled state
		// between the three buttons.
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		mBtnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (MyFavoriteActivity.mPlayer != null) {
					play();
				}	
			}
		});
		mBtnPause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				// Marks the player as paused, so the next play() resumes with start() instead of
				// loading the file again.
				mbPause = true;
				if (MyFavoriteActivity.mPlayer.isPlaying())
					MyFavoriteActivity.mPlayer.pause();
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
				// Playback is stopped and the player reset before switching, so play() can load
				// the new file into an idle player.
				stopPlay();
				int imapid = findPrevRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();
					if (MyFavoriteActivity.mPlayer != null) {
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
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();
					if (MyFavoriteActivity.mPlayer != null) {
						play();
					}
				}
			}
		});
		mBtnSetAs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// onCreateDialog is called directly, so each click builds and shows a new
				// type-picker dialog.
				stopPlay();
				AlertDialog dialog = onCreateDialog(1);
				dialog.show();
			}
		});
		mBtnSetContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stopPlay();
				Intent intent = new Intent();

				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				// Looks up the MediaStore audio row whose DATA path equals the extracted file;
				// that row exists only after the media scanner has indexed it.
				Cursor cursor = getContentResolver().query(
						  MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						  MediaStore.MediaColumns.DATA + "=?", new String[] {strTmp}, null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if (cursor.getCount() > 0) {
					  cursor.moveToFirst();
					  // Reads the first column of the row as its id and appends it to the external
					  // audio URI, giving a content URI for ChooseContactActivity.
					  int _id = cursor.getInt(0);
					  cursor.close();	
					  Uri resultUri = Uri.withAppendedPath(
							  MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + _id);
					  intent.setData(resultUri);
					  intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					  startActivity(intent);
				  } else {
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				  }
			}
		});
		// A single progress thread per activity; it loops until interrupted in onDestroy, posting the elapsed time once a
		// second through mMyHandler because the views can only be touched on the UI thread. play()
		// starts it only if it is not alive yet.
		mProgressThread = new Thread(new Runnable(){

			@Override
			public void run() {
				while (true){
					// Elapsed seconds are position in milliseconds divided by 1000, e.g. 65400 ms
					// gives 65 seconds for OtherUtil.FormatDuration.
					int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
					Message message = new Message();
					// 1: update the elapsed time
					message.what = 1;
					if (mstrCurTotalTime.length() > 0)
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					else
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					mMyHandler.sendMessage(message);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
			}
			
		});
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				try{
					// Reset puts the shared player back in its idle state, so the next play() goes
					// through setDataSource and prepare again.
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
	 * Updates the buttons on the calling thread, then loads or resumes the shared player on a new
	 * thread. It resumes with start() after a pause; otherwise it assumes the player was reset,
	 * loads mCurMP3File, prepares, starts and stores the total time. Exceptions there are only
	 * printed, so the buttons can show playing while nothing plays.
	 */
	private void play(){
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);                                                                              
		mBtnStop.setEnabled(true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					if (mbPause){
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					}
					else{
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration is clamped to 0 so the total time prints as zero.
						if (iduration < 0)
							iduration = 0;
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		if (mProgressThread != null && !mProgressThread.isAlive()){
			mProgressThread.start();
		}
	}

	/**
	 * Clears the pause flag and sets the buttons back to stopped.
	 */
	private void stopPlay(){
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		if (MyFavoriteActivity.mPlayer.isPlaying()){
			MyFavoriteActivity.mPlayer.stop();
		}
		// Reset runs even when nothing is playing, so every caller leaves the player idle and
		// ready for a new data source.
		MyFavoriteActivity.mPlayer.reset();
	}
	
	/**
	 * Shows prev/next from the ringtone's own index, treated as 1-based: with 5 entries, index 1
	 * hides Prev and index 5 hides Next. Both are hidden when the map is empty. Nothing changes
	 * when the id is missing from a non-empty map.
	 */
	private void updateView(){
		if (MyFavoriteActivity.mapRingtones.size() > 0){
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing != null){
				if (curRing.getIndex() <= 1)
					mBtnPrev.setVisibility(View.GONE);
				else
					mBtnPrev.setVisibility(View.VISIBLE);
				if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
					mBtnNext.setVisibility(View.VISIBLE);
				else
					mBtnNext.setVisibility(View.GONE);

				updateRingInfo(curRing);
			}
		} else{
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the icon, extracts the file as TYPE_RINGTONE, and fills the title, size and total-time
	 * labels only when the file exists. mCurMP3File is replaced even when extraction returns null.
	 */
	private void updateRingInfo(Ringtone curRing){
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("zxl", "file=" + file);
		if (file != null && file.exists()){
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// Measuring the duration loads and then resets the shared player, which stops anything
			// playing.
			mstrCurTotalTime = getCurPlayerDuration();
			// 2: reset the time display
			mMyHandler.sendEmptyMessage(2);
		}	
	}
	
	/**
	 * Finds the position of imapid in mIds by linear search and returns the id after it. It
	 * returns -1 when the id is absent or last: for mIds [4, 9, 12], 9 gives 12 and 12 gives -1.
	 */
	private int findNextRing(int imapid){
		int iIndex = 0;
		int iCurIndex = -1;
		for (iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++){
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid){
				iCurIndex = iIndex;
				break;
			}
		}
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1){
			return MyFavoriteActivity.mIds.get(iCurIndex + 1);
		} else
			return -1;
	}
	
	/**
	 * Mirror of findNextRing: returns the id before imapid in mIds, or -1 when it is absent or
	 * first. For [4, 9, 12], 9 gives 4 and 4 gives -1.
	 */
	private int findPrevRing(int imapid){
		int iIndex = 0;
		int iCurIndex = -1;
		for (iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++){
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid){
				iCurIndex = iIndex;
				break;
			}
		}
		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()){
			return MyFavoriteActivity.mIds.get(iCurIndex - 1);
		} else
			return -1;
	}
    /**
     * Reads the file's length by preparing it in the shared player and resetting straight after.
     * It returns "" when preparing fails: an IllegalStateException also resets the player, while
     * an IOException is only printed.
     */
    private String getCurPlayerDuration(){
		String strDuraton = "";
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			// Formats whole seconds, e.g. 185000 ms gives 185.
			strDuraton = OtherUtil.FormatDuration(iDuration / 1000);
		} catch (IllegalStateException e) {
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strDuraton;
	}
    
    private Thread mProgressThread = null;
    
    /**
     * Created in onCreate on the UI thread, so its messages run there. What 1 shows
     * "elapsed/total"; what 2 resets the label to zero elapsed.
     */
    class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				if (mTvTimePairs != null){
					mTvTimePairs.setText((String)msg.obj + "/" + mstrCurTotalTime);
				}
				break;
			case 2:
				if (mTvTimePairs != null){
					mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	private MyHandler mMyHandler;
	/**
	 * Formatted total time of the current file, or "" when it could not be measured.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * True only between a Pause click and the next play() or stopPlay().
	 */
	private boolean mbPause = false;
	
    /**
     * Item ids for the two options-menu entries.
     */
    public static final int MENU_SETAS = 10;
    public static final int MENU_ASSIGN = 11;
	
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	        super.onCreateOptionsMenu(menu);
	        menu.add(0, MENU_SETAS, 0, R.string.menu_setas);  
	        menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
	        return true;
		}
	 
	    /**
	     * Both entries do what the Set As and Set Contact buttons do, including stopping playback
	     * first.
	     */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        super.onOptionsItemSelected(item);
	        switch(item.getItemId()){
	            case MENU_SETAS:
	            {
	            	stopPlay();
	            	AlertDialog dialog = onCreateDialog(1);
					dialog.show();
	            }
	            break;
	            case MENU_ASSIGN:
	            {
	            	stopPlay();
					Intent intent = new Intent();

					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					Cursor cursor = getContentResolver().query(
							  MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
							  MediaStore.MediaColumns.DATA + "=?", new String[] {strTmp}, null);
					GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
					if (cursor.getCount() > 0) {
						  cursor.moveToFirst();
						  int _id = cursor.getInt(0);
						  cursor.close();
						  Uri resultUri = Uri.withAppendedPath(
								  MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + _id);
						  intent.setData(resultUri);
						  intent.setClass(this, ChooseContactActivity.class);
						  startActivity(intent);
					  } else {
						String strMsg = this.getResources().getString(R.string.warning);
						Toast.makeText(this, strMsg, 5000).show();
					  }
	            }
	            break;
	        }
	        return true;
	    }
	    
	    /**
	     * Index of the choice picked in the type dialog: 0 ringtone, 1 notification, 2 alarm.
	     */
	    private int miType;
	    /**
	     * Only id 1 builds a dialog; any other id returns null.
	     */
	    @Override
		protected AlertDialog onCreateDialog(final int iParam) {
			AlertDialog alertDialog = null;
			
			// Let the user choose the ringtone type to set
			switch (iParam) {
				case 1:
				{
					// Reset before each build, so the first item (ringtone) is always preselected.
					miType = 0;
					alertDialog = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.ring_picker_title)
						.setSingleChoiceItems(R.array.ring_types, 
								miType, 
								new DialogInterface.OnClickListener(){
	
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										miType = which;
									}
								})
						.setPositiveButton(R.string.btn_ok, 
								new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										GenUtil.systemPrint("miType 1 = " + miType);
										// Each case checks that the extracted file exists before
										// setting, and shows the matching success or failure
										// toast.
										switch (miType){
										case 0:
										{
											File file = mCurMP3File;
											GenUtil.systemPrint("file name input = " + file);
											if (file != null && file.isFile() && file.exists()) {
												GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
												Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
										    } else {
										    	Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
										    }
										}
											break;
										case 1:
										{
											File file = mCurMP3File;
											if (file != null && file.isFile() && file.exists()) {
												Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
										    } else {
										    	Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
										    }
										}
											break;
										case 2:
										{
											File file = mCurMP3File;
											if (file != null && file.isFile() && file.exists()) {
												Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
										    } else {
										    	Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
										    }
										}
											break;
										}
									}
								})
						.setNegativeButton(R.string.btn_cancel, 
								new DialogInterface.OnClickListener(){
	
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
									}
									
								})
						.create();
					return alertDialog;
				}
			}
			return null;

		}
	    
		/**
		 * Returns true only when addRingtone produced a URI, which then becomes the system default
		 * for that type.
		 */
		private boolean addAndSetRingtone(int mapId, int iType) {
			boolean bRes = false;
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		    Uri uri = addRingtone(mapId, iType);
		    if (uri != null) {
		    	RingtoneManager.setActualDefaultRingtoneUri(this, iType, uri);
		    	bRes = true;
		    }
			return bRes;
		}
		
		/**
		 * Copies the current file into the per-type folder and builds MediaStore values with only
		 * the flag for that type set. It then deletes any row with the same path before inserting,
		 * so repeated setting leaves one row per file. Returns the new row's URI, or null if the
		 * copy is missing or anything throws.
		 */
		private Uri addRingtone(int imapId, int iType) {
			try{
				File mCurMP3File1 = getMp3File(iType, mCurMP3File);
				if (!mCurMP3File1.exists()) {
					return null;
				}
				GenUtil.systemPrint("addRingtone inside  iType = " + iType);
				GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
				final Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			    ContentValues values = new ContentValues();
			    values.put(MediaStore.MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
			    values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
			    values.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
			    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			    if (iType == RingtoneManager.TYPE_ALARM){
				    values.put(MediaStore.Audio.Media.IS_ALARM, true);
				    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			    } else if (iType == RingtoneManager.TYPE_NOTIFICATION){
				    values.put(MediaStore.Audio.Media.IS_ALARM, false);
				    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			    } else if (iType == RingtoneManager.TYPE_RINGTONE){
				    values.put(MediaStore.Audio.Media.IS_ALARM, false);
				    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				    GenUtil.systemPrint("TYPE_RINGTONE inside");
			    }
			    
			    // Chooses the MediaStore audio table that matches the file's path.
			    Uri uri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			    String strDir = mCurMP3File1.getAbsolutePath();
			    this.getContentResolver().delete(uri,
			            MediaStore.MediaColumns.DATA + "=?", new String[] {strDir});
				uri = this.getContentResolver().insert(uri, values);
				return uri;
			} catch (Exception e){
				return null;
			}
		    
		}

		/**
		 * Returns the per-type copy path "/sdcard" or "/data", then "/SapidRingtone/", app name, a
		 * type folder and the input's file name. For example a ringtone copy goes to
		 * ".../ringtones_set/Soft_Bell7.mp3". The folder is created and the file copied only if
		 * the target is missing; copy errors are only printed. Any other type returns the input
		 * unchanged.
		 */
		public File getMp3File(int type, File fileInput){
			String sdDir = "";
			File fileoutput = null;
			// The base folder is chosen from the mount state alone, not from OtherUtil.hasStorage
			// as in getFile.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
			     sdDir = "/sdcard";
			} else {
				 sdDir = "/data";
			}
			String strAppName = this.getResources().getString(R.string.app_name);
			sdDir = sdDir + "/SapidRingtone/" + strAppName;
			String strTmp = "";
			switch (type){
			case RingtoneManager.TYPE_RINGTONE:
				sdDir = sdDir + "/ringtones_set/";
				strTmp = sdDir + fileInput.getName();
				createFolder(sdDir);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				sdDir = sdDir + "/notifications_set/";
				strTmp = sdDir + fileInput.getName();
				createFolder(sdDir);
				break;
			case RingtoneManager.TYPE_ALARM:
				sdDir = sdDir + "/alarms_set/";
				strTmp = sdDir + fileInput.getName();
				createFolder(sdDir);
				break;
			default:
				fileoutput = fileInput;
				break;
			}
			GenUtil.systemPrint("strTmp = " + strTmp);
			if (strTmp.equals("") == false){
				if (FileUtil.fileExist(strTmp) == false){
					try {
						FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				fileoutput = new File(strTmp);
			}
			return fileoutput;
		}
		/**
		 * Folder errors are logged and swallowed; callers find out through the later existence
		 * check on the copied file.
		 */
		public void createFolder(String strFoldPath){
			try {
				FileUtil.createFolders(strFoldPath);
				GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
			} catch (Exception e) {
				e.printStackTrace();
				GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
			}
		}
		@Override
		protected void onDestroy() {
			// Interrupting breaks the progress thread's sleep so it stops posting to a handler
			// whose views are going away.
			if (mProgressThread != null)
				mProgressThread.interrupt();
			super.onDestroy();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The player is static and outlives this activity, so Back stops and resets it before
			// leaving.
			if (keyCode == KeyEvent.KEYCODE_BACK) { 
				stopPlay();
			}
			return super.onKeyDown(keyCode, event);
		}
	
}
