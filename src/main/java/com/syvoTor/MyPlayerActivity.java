/*
 * Shows one ringtone from the shared favorites map, extracts its raw audio resource to a file, and
 * plays that file through the static MediaPlayer owned by MyFavoriteActivity. The intent's map_id
 * picks the ring; updateView copies it to disk and reads its duration, and play() then prepares
 * and starts the shared player on a worker thread. A progress thread and the completion listener
 * post messages to MyHandler so only the UI thread writes the time label. From the dialog or menu
 * the file can be copied into a per-type folder, inserted into MediaStore and made the system
 * default, or handed to the contact picker.
 */
package com.syvoTor;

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
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;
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
	private int miCurMapId;
	private boolean mbPause = false;
	private String mstrCurTotalTime = "";
	private Thread mProgressThread = null;
	private MyHandler mMyHandler;
	private File mCurMP3File;
	private AdView adView;
	/**
	 * Created in onCreate, so it handles messages on the UI thread: what 1 carries a formatted
	 * position and shows "position/total", and what 2 resets the label to "0:0/total".
	 */
	class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what) {
        	case 1 :
        		if (mTvTimePairs != null) {
        			mTvTimePairs.setText((String)msg.obj + "/" + mstrCurTotalTime);
        		}
        		break;
        	case 2 :
        		if (mTvTimePairs != null) {
	        		mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
        		}
        		break;
        	}
        	super.handleMessage(msg);
        }
	}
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
		
		// Only the fourth entry of the shared ad list is used here, so a list of three or fewer
		// entries shows no banner.
		if (SplashActivity.mAdsList.size() > 3) {
			String sAds = SplashActivity.mAdsList.get(3);
			 Log.v("SplashActivity", "sAds  = " + sAds);
		       // Create an ad.
		    adView = new AdView(this, AdSize.BANNER, sAds);
		       // Add the adView to it
		       LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
		       layout.addView(adView);
		       // Initiate a generic request to load it with an ad
		       AdRequest r = new AdRequest();
		    
			adView.loadAd(r);
		}
		
		// A missing extra falls back to key 0; if the map has no ring for that key, initView and
		// updateView both return early and no listeners are attached.
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		mMyHandler = new MyHandler();
		// initView must run before updateView: updateView fills mCurMP3File and resets the player,
		// and only after both is the player ready for play() to set a data source.
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		if (MyFavoriteActivity.mPlayer != null) {
			play();
		}
		
	}
	
	/**
	 * Copies the ring's raw resource into the file named by getFile, reading it whole into a
	 * buffer sized by available(). An existing file is reused without rewriting, so a file
	 * extracted earlier keeps its old bytes.
	 */
	private File releaseRingtone(int imapId, int iType) {
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" +localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		InputStream input = getResources().openRawResource(localRing.getRingoneId());
		File localFile = null;
		FileOutputStream output = null;
		try {
			byte[] data = new byte[input.available()];
			input.read(data);
			input.close();
			localFile = getFile(imapId, iType);
			if(!localFile.exists()){
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				if(!localFile.getParentFile().exists())
					localFile.getParentFile().mkdirs();
				output = new FileOutputStream(localFile);
				output.write(data);
				output.flush();
				output.close();
				// The media-scanner broadcast asks the system to scan the new file so it can be
				// found in MediaStore by the contact picker.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));  
			}else{
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
		} catch (Exception e) {
			if(input != null)
				try {
					input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			if(output != null)
				try {
					output.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			e.printStackTrace();
			// Any failure returns null, which callers such as updateRingInfo must check.
			localFile = null;
		}
		return localFile;
	}
	
	/**
	 * Builds the extraction path: app storage root, app folder, a subfolder chosen by type, then
	 * the title with spaces turned to underscores plus the map key. Example: type 1, title "Soft
	 * Bell", key 7 gives ".../ringtones/Soft_Bell7.mp3".
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		// Try to write on sdcard, if sdcard is not found ,then write on data cache.
		if (!OtherUtil.hasStorage()) {
			localFile = getFilesDir();
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		
		// Cases 1, 2 and 4 match RingtoneManager's ringtone, notification and alarm types; any
		// other type adds no subfolder.
		switch(iType){
		case 1:
			sbLocal.append("/ringtones/");
			break;
			
		case 2:
			sbLocal.append("/notifications/");
			break;
			
		case 4:
			sbLocal.append("/alarms/");
			break;
			
		}
		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		if (localRingtone == null) {
			return null;
		} else {
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		}
		// Appending the key keeps two rings that share a title in separate files.
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		return new File(sbLocal.toString());
		
	}

	private void initView() {
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring == null) {
			return;
		}
		Log.e("zxl", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());
		// Pause and stop stay disabled until play() enables them, so they cannot act on a player
		// that has no data source.
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (MyFavoriteActivity.mPlayer != null) {
					play();
				}
			}
		});
		
		mBtnPause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				// Setting mbPause makes the next play() resume with start() instead of loading and
				// preparing the file again.
				mbPause = true;
				if (MyFavoriteActivity.mPlayer.isPlaying()) {
					MyFavoriteActivity.mPlayer.pause();
				}
			}
		});
		
		mBtnStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				stopPlay();
			}
		});
		
		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The player is stopped and reset first because setDataSource in play() only works
				// on a player in the idle state.
				stopPlay();
				// findPrevRing walks the mIds order, while updateView hides the buttons by the
				// ring's own index, so the two are separate rules.
				int imapid = findPrevRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();
					if(MyFavoriteActivity.mPlayer != null)
						play();
				}
			}
		});
		
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				stopPlay();
				int imapid = findNextRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();
					if(MyFavoriteActivity.mPlayer != null)
						play();
				}
			}
		});
		
		mBtnSetAs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				stopPlay();
				AlertDialog dialog = onCreateDialog(1);
				dialog.show();
			}
		});
		
		mBtnSetContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				stopPlay();
				Intent intent = new Intent();
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = "+strTmp);
				// Looks up the MediaStore row whose _data column equals the extracted path; an
				// empty path matches no row and leads to the warning toast.
				Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{strTmp},null);
				GenUtil.systemPrint("cursor.getCount = "+cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Column 0 is read as the row id, which is appended to the external audio URI
					// and passed to the contact picker as intent data.
					int id = cursor.getInt(0);
					cursor.close();
					cursor = null;
					Uri localUri = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							"" + id);
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					startActivity(intent);
				} else {
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000)
						.show();
				}
			}
		});
		
		// Created once here but started only by the first play(); it then ticks once a second
		// until onDestroy interrupts it.
		mProgressThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This loop runs until the thread is interrupted and keeps reading the shared player
				// once a second even after stop or reset, so each tick reports whatever position the
				// player returns at that moment.
				while(!Thread.currentThread().isInterrupted()) {
					// Position is in milliseconds and is shown in whole seconds, e.g. 65400 ms
					// becomes 65 before formatting.
					int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
					Message message = new Message();
        			message.what = 1;
        			if (mstrCurTotalTime.length() > 0) {
        				message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
        			} else {
        				message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
        			}
        			mMyHandler.sendMessage(message);
        			try {
        				Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt during sleep clears the interrupt flag, so breaking here is
						// what ends the loop in that case.
						break;
					}
				}
			}
		});
		
		// On completion the player is reset to idle so the next play() can load the file again,
		// and message 2 puts the label back to zero.
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer player) {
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
	 * Button states change at once on the calling thread, while the blocking prepare runs on a new
	 * thread each call.
	 */
	private void play() {
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// A paused player already holds the prepared file, so it is only started
					// again; otherwise the file is loaded and prepared from scratch.
					if (mbPause) {
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					} else {
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						// Duration is in milliseconds; a negative value is clamped to 0 so the
						// total shows as zero seconds.
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						if(iduration < 0){
							iduration = 0;
						}
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The progress thread is started only if it is not already running, so later play() calls
		// leave the single ticking thread as it is.
		if (mProgressThread != null && !mProgressThread.isAlive()) {
			mProgressThread.start();
		}
	}
	/**
	 * Clears mbPause so the next play() reloads the file, stops only a playing player, and always
	 * resets it to idle so a new data source may be set.
	 */
	private void stopPlay() {
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		if (MyFavoriteActivity.mPlayer.isPlaying()) {
			MyFavoriteActivity.mPlayer.stop();
		}
		MyFavoriteActivity.mPlayer.reset();
	}
	
	/**
	 * With 1-based ring indexes, prev is hidden on the first ring and next on the last: with 5
	 * rings, index 5 hides next and shows prev.
	 */
	private void updateView() {
		if (MyFavoriteActivity.mapRingtones.size()>0) {
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing == null) {
				return;
			}
			if (curRing.getIndex() <= 1) {
				mBtnPrev.setVisibility(View.GONE);
			} else {
				mBtnPrev.setVisibility(View.VISIBLE);
			}
			if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size()) {
				mBtnNext.setVisibility(View.VISIBLE);
			} else {
				mBtnNext.setVisibility(View.GONE);
			}
			updateRingInfo(curRing);
		} else {
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}
	/**
	 * Always extracts as a ringtone (type 1), so the file used for playing and for the later
	 * copies sits in the ringtones subfolder.
	 */
	private void updateRingInfo(Ringtone curRing) {
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		mCurMP3File = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		if (mCurMP3File == null) {
			return;
		}
		Log.e("zxl", "file=" + mCurMP3File.getAbsolutePath());
		if (mCurMP3File.exists()) {
			mTvTitle.setText(mCurMP3File.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(mCurMP3File.length()));
			mTvTitle1.setText(mCurMP3File.getName());
			// getCurPlayerDuration stops any playback and leaves the player reset, so opening a
			// ring never keeps the previous one playing.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}
	/**
	 * Returns the key after imapid in mIds, or -1 when imapid is absent or last. Example: mIds [4,
	 * 9, 2] gives 2 for 9 and -1 for 2.
	 */
	private int findNextRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		if (iCurIndex == -1 ||
				iCurIndex >= MyFavoriteActivity.mIds.size() - 1) {
			return -1;
		}
		return MyFavoriteActivity.mIds.get(iCurIndex + 1);
	}
	/**
	 * Returns the key before imapid in mIds, or -1 when imapid is absent or first. Example: mIds
	 * [4, 9, 2] gives 4 for 9 and -1 for 4.
	 */
	private int findPrevRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		if (iCurIndex <= 0 ||
				iCurIndex >= MyFavoriteActivity.mIds.size()) {
			return -1;
		}
		return MyFavoriteActivity.mIds.get(iCurIndex - 1);
	}
	/**
	 * Prepares the shared player only to read the file's length, then resets it; returns "" if
	 * preparing fails. Example: 95000 ms becomes 95 seconds before formatting.
	 */
	private String getCurPlayerDuration() {
		String strRes = "";
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iRealSeconds = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			strRes = OtherUtil.FormatDuration(iRealSeconds/1000);
		} catch (IllegalStateException e) {
			// Resetting after an illegal state leaves the player idle for the next setDataSource.
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strRes;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Both menu items repeat the actions of the set-as and set-contact buttons.
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_SETAS:
			stopPlay();
			AlertDialog dialog = onCreateDialog(1);
			dialog.show();
			break;
		case MENU_ASSIGN:
			stopPlay();
			Intent intent = new Intent();
			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			GenUtil.systemPrint("strTmp = "+strTmp);
			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{strTmp},null);
			GenUtil.systemPrint("cursor.getCount = "+cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				cursor.close();
				cursor = null;
				Uri localUri = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							"" + id);
				intent.setData(localUri);
				intent.setClass(MyPlayerActivity.this,
						ChooseContactActivity.class);
				startActivity(intent);
				} else {
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000)
							.show();
				}
			break;
		}
		return true;
	}
	/**
	 * Holds the list position picked in the set-as dialog; 0, 1 and 2 stand for ringtone,
	 * notification and alarm.
	 */
	private int miType;
	@Override
	protected AlertDialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
			case 1 :
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.ring_picker_title);
			// Reset on every build so the dialog always opens with the first entry checked, even
			// after an earlier choice.
			miType = 0;
			localBuilder.setSingleChoiceItems(R.array.ring_types,
					miType, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							miType = which;
						}
					});
			localBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							GenUtil.systemPrint("miType 1 = " + miType);
							switch (miType) {
							//miType = 0 means TYPE_RINGTONE is selected.
							case 0:
								File file = mCurMP3File;
								GenUtil.systemPrint("file name input = "+file);
								// The file must exist as a regular file before it is copied and
								// registered; otherwise the failure toast is shown straight away.
								if(file != null && file.isFile() && file.exists()){
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+RingtoneManager.TYPE_RINGTONE);
									// The success message is shown only when
									// addAndSetRingtone returned true.
									Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
								}
								break;
								
							//miType = 1 means TYPE_NOTIFICATION is selected.
							case 1:
								file = mCurMP3File;
								if(file != null && file.isFile() && file.exists()){
									Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
								}
								break;
								
							//miType = 2 means TYPE_ALARM is selected.
							case 2:
								file = mCurMP3File;
								if(file != null && file.isFile() && file.exists()){
									Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
								}
								break;
								
							}
						}
					});
			localBuilder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//do nothing
						}
					});
			dialog = localBuilder.create();
			break;
		}
		return dialog;
	}
	/**
	 * Registers the file for the given type and, only if MediaStore returned a URI, makes that URI
	 * the system default for the type.
	 */
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		Uri localUri = addRingtone(mapId, iType);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
			return true;
		} else {
			return false;
		}
	}
	/** add ring back to system */
	private Uri addRingtone(int imapId, int iType) {
		try {
			// getMp3File copies the extracted file into a per-type "_set" folder; if that copy is
			// absent, null is returned and nothing is inserted.
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+RingtoneManager.TYPE_RINGTONE);
			
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(MediaStore.MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
			localContentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
			localContentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
			localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			// Exactly one of the alarm, notification and ringtone flags is set true and music is
			// false, so the system lists the file only under the chosen type.
			if (iType == RingtoneManager.TYPE_ALARM){
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
				localContentValues.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			// The content URI is picked from the path, so files on external storage go to the
			// external audio table.
			Uri localUri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			// delete first
			String strPath1 = mCurMP3File1.getAbsolutePath();
			// Deleting rows with the same path before inserting keeps repeated "set as" actions
			// from piling up duplicate MediaStore entries.
			getContentResolver().delete(localUri, "_data=?", new String[]{strPath1});
			// then insert
			return this.getContentResolver().insert(localUri, localContentValues);
		} catch (Exception e) {
			// Any failure, such as a rejected insert, is reported as null and so as a failed
			// toast.
			return null;
		}
	}
	/**
	 * get file, the output file has correct name
	 */
	public File getMp3File(int type, File fileInput) {
		String strDir; /*
		 * external storage dir: If the user has a real sdcard,
		 * it's the root of it
		 */
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			strDir = "/sdcard";
		} else {
			strDir = "/data";
		}
		
		String strAppName = getResources().getString(R.string.app_name);
		strDir = strDir + "/SapidRingtone/" + strAppName;
		String strTmp = "";
		File fileoutput = null;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			strDir = strDir + "/ringtones_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
			
		case RingtoneManager.TYPE_NOTIFICATION:
			strDir = strDir + "/notifications_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
			
		case RingtoneManager.TYPE_ALARM:
			strDir = strDir + "/alarms_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
			
		default:
			fileoutput = fileInput;
			break;
		}
		GenUtil.systemPrint("strTmp = "+strTmp);
		// The returned File is built even when the copy fails, so callers check exists() before
		// using it.
		if (!strTmp.equals("")) {
			if (!FileUtil.fileExist(strTmp)) {
				try {
					FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			fileoutput =  new File(strTmp);
		}
		return fileoutput;
	}

	/**
	 * create a folder
	 */
	public void createFolder(String strFoldPath) {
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
		// Interrupting ends the progress loop either at its next check or through the
		// InterruptedException thrown from sleep.
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops and resets the shared player before the key goes on to the default handling, so
		// leaving the screen does not keep the ring playing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}
}
