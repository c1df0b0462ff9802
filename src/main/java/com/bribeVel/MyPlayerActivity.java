/*
 * Plays one ringtone from MyFavoriteActivity's shared list through the shared static MediaPlayer,
 * and lets the user step through the list, set the tone as ringtone, notification or alarm, or
 * assign it to a contact. onCreate reads the map id, initView wires the buttons and builds the
 * progress thread, and updateView then calls updateRingInfo. updateRingInfo copies the raw
 * resource to a file, keeps it in mCurMP3File and reads the total duration. play prepares and
 * starts that file on a background thread. The progress thread posts positions to MyHandler, which
 * writes the "position/total" label on the UI thread. Setting a type copies the file into a
 * per-type "_set" folder, replaces its MediaStore row and makes it the system default.
 */
package com.bribeVel;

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
import java.util.ArrayList;

public class MyPlayerActivity extends Activity {
	/**
	 * Item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;
	/**
	 * Set by Pause so the next play() resumes with start() instead of loading the data source
	 * again; stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Key into MyFavoriteActivity.mapRingtones and value searched in mIds; Prev and Next replace
	 * it.
	 */
	private int miCurMapId;
	private MyHandler mMyHandler;
	/**
	 * Formatted total duration shown after the slash; written by updateRingInfo and by play's
	 * background thread.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Built in initView only when the current ring exists, started by the first play(), and
	 * interrupted in onDestroy.
	 */
	private Thread mProgressThread = null;
	private ImageView mIvRingIcon;
	private TextView mTvTitle, mTvSize, mTvTitle1, mTvTimePairs;
	private ImageButton mBtnPlay, mBtnPause, mBtnStop, mBtnPrev, mBtnNext;
	private Button mBtnSetAs, mBtnSetContact;
	/**
	 * Index picked in the type dialog: 0 ringtone, 1 notification, 2 alarm.
	 */
	private int miType;
	/**
	 * File copied by releaseRingtone for the current ring; null when that copy failed.
	 */
	private File mCurMP3File;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		
		// The banner takes its ad unit from entry 3 of SplashActivity.mAdsList, so it is only
		// added when the list holds at least four entries.
		int iIndex = 3;
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		
		
		Intent intent = getIntent();
		// Falls back to id 0 when the extra is missing.
		miCurMapId = intent.getIntExtra("map_id", 0);
		// The handler must exist before updateView, because updateRingInfo sends it message 2.
		mMyHandler = new MyHandler();
		
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		// Starts playback as soon as the screen opens if the shared player exists.
		if (MyFavoriteActivity.mPlayer != null) {
			play();
		}
	}

	/**
	 * Copies the ring's raw resource to the path from getFile, but writes only when no file is
	 * there yet, so later visits reuse the same copy. The whole resource is read into one buffer
	 * sized by available(). Any exception closes the streams and returns null.
	 */
	private File releaseRingtone(int imapId, int iType) {
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		InputStream is = getResources().openRawResource(localRing.getRingoneId());

		FileOutputStream fos = null;
		File localFile = null;
		try {
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			localFile = getFile(imapId, iType); 
			if (!localFile.exists()) {
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				if(!localFile.getParentFile().exists()){
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(buffer);
				fos.flush();
				fos.close();
				// This asks the media scanner to scan the new file so it gets a
				// MediaStore row. The "_data=?" queries in the contact-assign paths find the file
				// only after that row exists.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			} else
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
		} catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// A null result makes updateRingInfo leave the labels unchanged.
			localFile = null;
		}
		return localFile;
	}

	/**
	 * Builds root + "/SapidRingtone/" + app name + type folder + title (spaces turned to
	 * underscores) + index + ".mp3". For example, TYPE_ALARM with title "Wake Up" and index 4
	 * gives .../alarms/Wake_Up4.mp3. An unknown type adds no folder and no slash, and an index
	 * with no ringtone returns null.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		// Without storage the root falls back to the app's files folder.
		if (!OtherUtil.hasStorage())
			localFile = getFilesDir();
		else
			localFile = Environment.getExternalStorageDirectory();
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		
		switch(iType) {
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
		final File file;
		if (localRingtone == null) {
			file = null;
		} else {
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			file = new File(sbLocal.toString());
		}
		return file;
	}

	private void initView() {
		// Listeners and the progress thread are set up only when the current id has a ringtone;
		// otherwise the buttons have no handlers.
		Ringtone ring= MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring != null) {
			Log.e("zxl", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());
			// The idle state has only Play enabled.
			mBtnPause.setEnabled(false);
			mBtnStop.setEnabled(false);
			mBtnPlay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (MyFavoriteActivity.mPlayer != null) {
						play();
					}
				}
			});
			mBtnPause.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mBtnPlay.setEnabled(true);
					mBtnStop.setEnabled(true);
					mBtnPause.setEnabled(false);
					// Marks the pause so play() calls start() on the paused player instead of
					// setting a new source.
					mbPause = true;
					if (MyFavoriteActivity.mPlayer.isPlaying())
						MyFavoriteActivity.mPlayer.pause();
				}
			});
			mBtnStop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stopPlay();
				}
			});
			mBtnPrev.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Stopping first resets the player, so play() can set the new ring's data
					// source; -1 means the first entry or an id not found.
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
				public void onClick(View v) {
					// Same as Prev, but moves forward in mIds; -1 means the last entry.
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
				public void onClick(View v) {
					stopPlay();
					AlertDialog dialog = onCreateDialog (1);
					dialog.show();
				}
			});
			mBtnSetContact.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stopPlay();
	                Intent intent = new Intent();
					// With no file, the empty path matches no row, so the warning toast is shown.
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					// Looks up the MediaStore row whose _data is the file path. The row exists
					// only after the media scan from releaseRingtone. Its first column is taken as
					// the id, and a URI such as .../media/42 is passed to ChooseContactActivity.
					Cursor cursor = getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							null, "_data=?", new String[] {strTmp}, null);
					GenUtil.systemPrint("cursor.getCount = "
							+ cursor.getCount());
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						int id = cursor.getInt(0);
						cursor.close();
						Uri ringtoneUri = Uri.withAppendedPath(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
										+ id);
						intent.setData(ringtoneUri);
						intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
						startActivity(intent);
					} else {
						String strMsg = getResources().getString(R.string.warning);
						Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
					}
				}
			});
			// Posts the current playback position to the handler once a second
			mProgressThread = new Thread(new Runnable() { 
				public void run() { 
					// Loops until interrupted; the interrupt makes sleep throw, and the catch
					// returns.
					while (true) { 
						int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
						Message message = new Message(); 
						message.what = 1; 
						if (mstrCurTotalTime.length() > 0) {
							// Milliseconds become whole seconds before formatting, so 65,300 ms is
							// sent as 65 s.
							message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
						} else {
							message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
						}
						mMyHandler.sendMessage(message);
						try { 
							Thread.sleep(1000); 
						} catch (Exception e) 
							{ e.printStackTrace(); return; } 
						} 
					} 
			}); 
			// At the end of the track the player is reset, the buttons go back to idle, and
			// message 2 shows "0:0/total".
			MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				public void onCompletion(MediaPlayer arg0) {
					try {
						MyFavoriteActivity.mPlayer.reset();
						mBtnPause.setEnabled(false);
						mBtnStop.setEnabled(false);
						mBtnPlay.setEnabled(true);
						mMyHandler.sendEmptyMessage(2);
					} catch (Exception e){ }
				}
			});
		}
	}

	/**
	 * Button states change at once on the UI thread, while player calls run on a new thread. After
	 * a pause it only resumes. Otherwise it loads mCurMP3File, prepares it, starts it and stores
	 * the total time, with negative durations clamped to 0. Exceptions are printed, and the
	 * buttons stay as set.
	 */
	private void play() {
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable() {
			public void run() {
				try {
					if (mbPause)  {
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					} else {
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						if (iduration < 0) iduration = 0;
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The progress thread is started only while it is not alive, so later plays leave the
		// running loop alone.
		if (mProgressThread != null && !mProgressThread.isAlive())
			mProgressThread.start();
	}
	/**
	 * stop() is called only while playing, but reset() always runs, so the player is back in the
	 * idle state that setDataSource needs.
	 */
	private void stopPlay() {
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		if (MyFavoriteActivity.mPlayer.isPlaying())
			MyFavoriteActivity.mPlayer.stop();
		MyFavoriteActivity.mPlayer.reset();
	}
	/**
	 * Ring indices are treated as 1-based here. Prev is hidden at index 1 or below, and Next at an
	 * index equal to or above the map size; with 5 rings, index 5 hides Next. An empty map hides
	 * both.
	 */
	private void updateView() {
		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing != null) {
				if (curRing.getIndex() <= 1) {
					mBtnPrev.setVisibility(View.GONE);
				} else {
					mBtnPrev.setVisibility(View.VISIBLE);
				}
				if (curRing.getIndex() >= MyFavoriteActivity.mapRingtones.size()) {
					mBtnNext.setVisibility(View.GONE);
				} else {
					mBtnNext.setVisibility(View.VISIBLE);
				}
				updateRingInfo(curRing);
			}
		} else {
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}

	/**
	 * Always copies under the ringtone folder, whatever type is set later; getMp3File then copies
	 * from this file.
	 */
	private void updateRingInfo(Ringtone curRing) {
		mIvRingIcon.setBackgroundResource(curRing.getIconId());

		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("zxl", "file=" + file);
		if (file != null && file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// Reading the duration stops any current playback and resets the player.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2); 
		}
	}
	/**
	 * Linear search of mIds for the id, returning the one after it or -1. With mIds [7,3,9], id 3
	 * gives 9 and id 9 gives -1.
	 */
	private int findNextRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid) {
				iCurIndex =iIndex;
				break;
			}
		}
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1) {
			return MyFavoriteActivity.mIds.get(iCurIndex + 1).intValue();
		}
		return -1;
	}
	/**
	 * Mirror of findNextRing. With mIds [7,3,9], id 3 gives 7, and id 7 or an unknown id gives -1.
	 */
	private int findPrevRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid) {
				iCurIndex =iIndex;
				break;
			}
		}
		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()) {
			return MyFavoriteActivity.mIds.get(iCurIndex - 1).intValue();
		}
		return -1;
	}

	/**
	 * Prepares the file only to read its length, then resets the player so play() can set a data
	 * source again. Returns "" after an IllegalStateException or IOException.
	 */
	private String getCurPlayerDuration() {
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iduration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			return OtherUtil.FormatDuration(iduration / 1000);
		} catch (IllegalStateException e) {
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Built on the UI thread in onCreate, so messages from the worker threads update views there:
	 * what 1 shows "position/total", and what 2 shows "0:0/total".
	 */
	class MyHandler extends Handler { 
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
			case 1:
				if (mTvTimePairs != null)
					mTvTimePairs.setText((String) msg.obj + "/" + mstrCurTotalTime);
				break; 
			case 2: 
				if (mTvTimePairs != null)
					mTvTimePairs.setText("0:0/" + mstrCurTotalTime); 
				break; 
			} 
			super.handleMessage(msg); 
		} 
	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(Menu.NONE, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// MENU_ASSIGN repeats the Set Contact button's lookup and launch.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case MyPlayerActivity.MENU_SETAS:
			stopPlay(); 
			AlertDialog dialog = onCreateDialog (1);
			dialog.show();
			break;
		case MyPlayerActivity.MENU_ASSIGN:
			stopPlay();
            Intent intent = new Intent();
			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			GenUtil.systemPrint("strTmp = " + strTmp);
			Cursor cursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null, "_data=?", new String[] {strTmp}, null);
			GenUtil.systemPrint("cursor.getCount = "
					+ cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				cursor.close();
				Uri ringtoneUri = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
								+ id);
				intent.setData(ringtoneUri);
				intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
				startActivity(intent);
			} else {
				String strMsg = getResources().getString(R.string.warning);
				Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
			}
			break;
		default:
			break;
		}
		return true;
	}

   @Override
   protected AlertDialog onCreateDialog (int id) {
        AlertDialog dialog = null;
        switch(id) {
        case 1:
            AlertDialog.Builder b = new AlertDialog.Builder(MyPlayerActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.ring_picker_title);
            
            miType = 0;
            b.setSingleChoiceItems(R.array.ring_types, miType, 
                      new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    miType = which;
                                }
                            });
         
            b.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton) {
                        	 GenUtil.systemPrint("miType 1 = " + miType);
                        	 // Choices 0, 1 and 2 map to TYPE_RINGTONE, TYPE_NOTIFICATION and
                        	 // TYPE_ALARM, each with its own success and failure strings.
                        	 switch(miType) {
                             case 0:
                            	 File file = mCurMP3File;
             					GenUtil.systemPrint("file name input = " + file);
             					// The success toast is shown only when the file exists and
             					// addAndSetRingtone returns true.
             					if (file != null && file.isFile() && file.exists()) {
                     				GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
             						Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
             					} else {
             						Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
             					}
                                 break;
                             case 1:
                            	 file = mCurMP3File;
         						if (file != null && file.isFile() && file.exists()) {
         							Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
         						} else {
         							Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
         						}
                                 break;
                             case 2:
                            	 file = mCurMP3File;
         						if (file != null && file.isFile() && file.exists()) {
         							Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
         						} else {
         							Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
         						}
                                 break;
                        	 }
                         }
                    });
            // Cancel only closes the dialog.
            b.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	
                        }
                    });
            dialog = b.create();
           break;
        default:
           break;
        }
        return dialog;
   }
	/**
	 * Returns true only when addRingtone produced a URI, which is then made the system default for
	 * iType.
	 */
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		boolean bRes = false;

		Uri addedUri = addRingtone(mapId, iType);
		if (addedUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this, iType, addedUri);
			bRes = true;
		}
		
		return bRes;
	}
	/**
	 * Copies the file into the type's "_set" folder, then builds MediaStore values that flag
	 * exactly one of alarm, notification or ringtone. Rows with the same _data are deleted before
	 * the insert, so setting the same tone twice leaves a single row. Returns null when the copy
	 * is missing or any exception occurs.
	 */
	private Uri addRingtone(int imapId, int iType) {
		Uri localUri1 = null;
		try {
			File input = getMp3File(iType, mCurMP3File);
			if (!input.exists()) {
				return null;
			}
			final File file;					
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			file = input;		
			Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			localContentValues.put(MediaStore.MediaColumns.TITLE, localRingtone.getTitle(iType));
			localContentValues.put(MediaStore.MediaColumns.SIZE, file.length());
	
			localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");	
			if (iType == RingtoneManager.TYPE_ALARM) {
				localContentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
				localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);		
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				localContentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);	
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {		
				localContentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			// Chooses the internal or external audio table from the file path.
			final Uri svralternateUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
			final String strWhereStd = "_data=?";
			getContentResolver().delete(svralternateUri, strWhereStd, new String[] {file.getAbsolutePath()});
			localUri1 = getContentResolver().insert(svralternateUri, localContentValues);
		} catch (Exception ex) {
		}
		return localUri1;
	}
	/**
	 * Path is /sdcard (when storage is mounted) or /data, then "/SapidRingtone/" + app name +
	 * "/<type>_set/" + the input file's name. For example, a notification from Wake_Up4.mp3 goes
	 * to /sdcard/SapidRingtone/<app>/notifications_set/Wake_Up4.mp3. The copy runs only when that
	 * file is absent. Other types return the input unchanged.
	 */
	public File getMp3File(int type, File fileInput) {
		File fileoutput = null;
		
		String strDir = "";
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			strDir = "/sdcard";
		} else {
			strDir = "/data";
		}
		String strAppName = getResources().getString(R.string.app_name);
		strDir += "/SapidRingtone/" + strAppName;

		String strTmp = "";
		switch(type) {
		case RingtoneManager.TYPE_RINGTONE:
			strDir += "/ringtones_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			strDir += "/notifications_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		case RingtoneManager.TYPE_ALARM:
			strDir += "/alarms_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		default:
			fileoutput = fileInput;
			break;
		}
		GenUtil.systemPrint("strTmp = " + strTmp);
		if (!strTmp.equals("")) {
			if (!FileUtil.fileExist(strTmp)) {
				try {
					FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
				} catch (Exception e) {
					// A failed copy still yields a File for the path; addRingtone's exists() check
					// then returns null.
					e.printStackTrace();
				}
			}
			fileoutput = new File(strTmp);
		}

		return fileoutput;
	}
	/**
	 * Folder errors are printed and not rethrown, so the copy that follows runs anyway.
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
		// The interrupt ends the progress loop through the exception thrown by sleep.
		if (mProgressThread != null)
			mProgressThread.interrupt();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The shared player is stopped and reset before the default back handling leaves the
			// screen.
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}
}
