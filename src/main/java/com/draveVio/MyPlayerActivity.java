/*
 * Plays one ring from the static map and id list shared with MyFavoriteActivity, and lets the user
 * step to neighbouring rings, set the ring as ringtone, notification or alarm, or hand it to a
 * contact picker. Each view update copies the ring's raw resource to a file, which becomes
 * mCurMP3File. Playback loads that path into the shared static MediaPlayer on a background thread,
 * and a progress thread posts the position to MyHandler once a second. Setting a default copies
 * the file to a per-type folder, replaces its MediaStore row and passes the new content Uri to
 * RingtoneManager. initView and stopPlay call the shared player directly, so it must exist before
 * this activity starts.
 */
package com.draveVio;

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

public class MyPlayerActivity extends Activity {
	/**
	 * Item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;

	private TextView mTvTitle;
	private TextView mTvTitle1;
	private TextView mTvTimePairs;
	private TextView mTvSize;
	private ImageButton mBtnPlay;
	private ImageButton mBtnPause;
	private ImageButton mBtnStop;
	private ImageButton mBtnPrev;
	private ImageButton mBtnNext;
	private Button mBtnSetAs;
	private Button mBtnSetContact;
	private ImageView mIvRingIcon;
	// index chosen in the "set as" dialog: 0 ringtone, 1 notification, 2 alarm
	private int miType;
	/**
	 * Set by the Pause button so the next play() resumes with start() instead of loading the file
	 * again; stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total length shown after the slash in the time label; filled by updateRingInfo and
	 * again by play() once the file is prepared.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Created once in initView and started by the first play(); interrupted in onDestroy.
	 */
	private Thread mProgressThread = null;
	private MyHandler mMyHandler;
	/**
	 * File extracted for the current ring; null when extraction failed, which disables playing,
	 * setting and assigning.
	 */
	private File mCurMP3File;
	/**
	 * Key into mapRingtones and a value in mIds; comes from the "map_id" extra and defaults to 0.
	 */
	private int miCurMapId;
	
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
		
		//AdMob
		
		int iIndex = 3;
    	// The banner's unit id is the fourth entry of the splash list, so with three or fewer
    	// entries no ad view is added.
    	if(SplashActivity.mAdsList.size() > iIndex){
    		String sAds =  SplashActivity.mAdsList.get(iIndex);
    	
    		Log.v("SplashActivity","sAds  = " + sAds);
    		adView = new AdView(MyPlayerActivity.this,AdSize.BANNER,sAds);
    		
            // Add the adView to it
    		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
    		layout.addView(adView);
            // Initiate a generic request to load it with an ad
            adView.loadAd(new AdRequest());		
    	}
		//AdMob
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		// Must exist before updateView, because updateRingInfo sends message 2 through it.
		mMyHandler = new MyHandler();
		// Listeners and the progress thread are set up first; updateView then extracts the file
		// that play() below needs.
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		
		// Playback starts on its own when the activity opens, provided the shared player exists.
		if (MyFavoriteActivity.mPlayer != null) {			
			play();
		}
	}

	/**
	 * Copies the raw resource of the ring stored under imapId to the path from getFile and returns
	 * that File. An existing file is returned untouched, so revisiting a ring does not rewrite it.
	 * The ring must be in the map, because it is read before the try block.
	 */
	private File releaseRingtone(int imapId, int iType) {
		Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones
				.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id="
				+ localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		File localFile = null;
		try {
			// The whole resource goes into one array sized from available(), filled by a single
			// read call.
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			localFile = getFile(imapId, iType);
			if (!localFile.exists()) {
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				// Creates the type folder and its parents on the first extraction.
				if (!localFile.getParentFile().exists()) {
					localFile.getParentFile().mkdirs();
				}				
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				// A scan-file broadcast for the new file asks the system to scan it so it becomes
				// visible.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.fromFile(localFile)));
			} else {
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
		} catch (Exception e) {
			// Any failure gives null, including a null from getFile: the exists() call on it
			// throws and lands here. Callers treat null as "no file".
			localFile = null;
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		return localFile;
	}

	/**
	 * Builds root, a fixed folder, the app name, a type folder, the title with spaces turned into
	 * underscores, the map key, and ".mp3". Example: title "Soft Bell", key 7, ringtone type gives
	 * ".../ringtones/Soft_Bell7.mp3".
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		// Falls back to the app's files folder when OtherUtil.hasStorage() reports no storage.
		File localFile = !OtherUtil.hasStorage() ? getFilesDir()
				: Environment.getExternalStorageDirectory();
		sbLocal.append(localFile.getAbsolutePath());

		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		// Types other than these three add no folder segment.
		switch (iType) {
		case RingtoneManager.TYPE_ALARM:
			sbLocal.append("/alarms/");
			break;	
		case RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append("/notifications/");
			break;
		case RingtoneManager.TYPE_RINGTONE:
			sbLocal.append("/ringtones/");
			break;
		}

		Ringtone localRingtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(iIndex);
		// No ring under this key gives null, which releaseRingtone turns into a failed extraction.
		if (localRingtone == null)
			return null;
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		// Appending the key keeps two rings with the same title in separate files.
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		return new File(sbLocal.toString());
	}

	/**
	 * Returns early when the current key has no ring. That leaves the buttons without listeners
	 * and the progress thread null, so play() never starts it. Pause and Stop stay disabled until
	 * something plays.
	 */
	private void initView() {
		Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones
				.get(miCurMapId);
		if (ring == null)
			return;
		Log.e("zxl", "index=" + ring.getIndex() + ", size="
				+ MyFavoriteActivity.mapRingtones.size());

		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyFavoriteActivity.mPlayer != null) {
					play();
				}
			}
		});
		mBtnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				mbPause = true;
				// mbPause is set even when nothing was playing, so the next Play calls start()
				// rather than loading a source.
				if (MyFavoriteActivity.mPlayer.isPlaying()) {
					MyFavoriteActivity.mPlayer.pause();
				}
			}
		});
		mBtnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
			}
		});
		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The player is stopped and reset first so play() can give the idle player a new
				// data source; -1 from the search shows an error toast.
				stopPlay();
				// -1 when the current key is first in mIds or not in it.
				int imapid = findPrevRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();
					if (MyFavoriteActivity.mPlayer != null)
						play();
				}
			}
		});
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				int imapid = findNextRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				} else {
					miCurMapId = imapid;
					updateView();
					if (MyFavoriteActivity.mPlayer != null)
						play();
				}
			}
		});

		mBtnSetAs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				// A new dialog is built on each click by calling onCreateDialog directly.
				AlertDialog dialog = onCreateDialog(1);
				dialog.show();
			}
		});
		mBtnSetContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				Intent intent = new Intent();
				// The extracted file's path is looked up by the MediaStore DATA column. An empty
				// path or a file the media scan has not yet indexed gives no row, and the warning
				// toast shows.
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				Cursor cursor = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.MediaColumns.DATA + "=?",
						new String[] { strTmp }, null);

				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// The first column of the first match is used as the audio id; it is appended
					// to the audio content Uri passed to ChooseContactActivity.
					int id = cursor.getInt(0); // /存放Song的ID列
					cursor.close();
					Uri localUri = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this,
							ChooseContactActivity.class);
					startActivity(intent);
				} else {
					String strMsg = getResources().getString(
							R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
			}
		});
		// Runs until interrupted at destroy and posts the position every second as message 1;
		// play() makes sure it is started only once.
		mProgressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls the shared player once a second. An interrupt during sleep throws and
				// clears the flag, so the break is what ends the loop in that case.
				while (!Thread.currentThread().isInterrupted()) {
					int iMilliseconds = MyFavoriteActivity.mPlayer
							.getCurrentPosition();
					// Message 1 carries the elapsed time in whole seconds, formatted; for example,
					// 65000 ms is passed as 65. The handler adds "/total".
					Message message = new Message();
					message.what = 1;
					if (mstrCurTotalTime.length() > 0) {
						message.obj = OtherUtil
								.FormatDuration(iMilliseconds / 1000);
					} else {
						message.obj = OtherUtil
								.FormatDuration(iMilliseconds / 1000);
					}
					mMyHandler.sendMessage(message);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		});
		// On completion the player is reset to idle so the next play() loads the source again;
		// message 2 puts the label back to "0:0/total".
		MyFavoriteActivity.mPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Any exception here is swallowed.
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
	 * Buttons are switched at once on the UI thread, while setDataSource and prepare run on a
	 * background thread. Without a pending pause, the player must be idle, as left by stopPlay,
	 * completion or getCurPlayerDuration. A null mCurMP3File throws inside the thread, which is
	 * caught and printed.
	 */
	private void play() {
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
						MyFavoriteActivity.mPlayer
								.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iduration = MyFavoriteActivity.mPlayer
								.getDuration();
						// A negative duration is clamped so the total shows zero.
						if (iduration < 0)
							iduration = 0;
						mstrCurTotalTime = OtherUtil
								.FormatDuration(iduration / 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Starts the progress thread on the first play; later calls find it alive and skip it.
		if (mProgressThread != null && !mProgressThread.isAlive()) {
			mProgressThread.start();
		}
	}

	/**
	 * Clears the pause flag and resets the player, so the next play() loads from the start; Play
	 * is enabled and Pause and Stop are disabled.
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
	 * Treats getIndex as a 1-based position among the map's entries. With 5 rings, index 1 hides
	 * Prev and index 5 hides Next.
	 */
	private void updateView() {
		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = (Ringtone) MyFavoriteActivity.mapRingtones
					.get(miCurMapId);
			if (curRing != null) {
				if (curRing.getIndex() <= 1) {
					mBtnPrev.setVisibility(View.GONE);
				} else {
					mBtnPrev.setVisibility(View.VISIBLE);
				}
				if (curRing.getIndex() < MyFavoriteActivity.mapRingtones
						.size()) {
					mBtnNext.setVisibility(View.VISIBLE);
				} else {
					mBtnNext.setVisibility(View.GONE);
				}
				updateRingInfo(curRing);
			}
		} else {
			// With an empty map both navigation buttons are hidden and no file is extracted.
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}

	/**
	 * Extraction always uses the ringtone type, so the playing file sits in the ringtones folder
	 * whatever type is chosen later.
	 */
	private void updateRingInfo(Ringtone curRing) {
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		// On null the labels keep showing the previous ring.
		if (file == null)
			return;
		Log.e("zxl", "file=" + file.getAbsolutePath());
		if (file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// getCurPlayerDuration stops any current playback while it measures the new file.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Linear search of mIds for the key; returns the following key, or -1 when it is last or
	 * missing. Example: mIds [4, 9, 2] and key 9 give 2; key 2 gives -1.
	 */
	private int findNextRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds
				.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		int iResIndex = -1;
		if (iCurIndex > -1
				&& iCurIndex < (MyFavoriteActivity.mIds
						.size() - 1)) {
			iResIndex = MyFavoriteActivity.mIds
					.get(iCurIndex + 1);

		}
		return iResIndex;
	}

	/**
	 * Same search, returning the preceding key. Example: mIds [4, 9, 2] and key 9 give 4; key 4
	 * gives -1.
	 */
	private int findPrevRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds
				.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		int iResIndex = -1;
		if (iCurIndex > 0
				&& iCurIndex < MyFavoriteActivity.mIds.size()) {
			iResIndex = MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}
		return iResIndex;
	}

	/**
	 * Stops playback, prepares the file only to read its length, then resets so the player is idle
	 * again for play(). Example: 185000 ms is formatted from 185 seconds. Returns "" on failure.
	 */
	private String getCurPlayerDuration() {
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			return OtherUtil.FormatDuration(iDuration / 1000);
		} catch (IllegalStateException e) {
			// Resets so a half-prepared player does not block the next setDataSource.
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Created on the UI thread in onCreate, so messages from the progress thread and the
	 * completion listener update views on the main thread. Message 1 shows "elapsed/total";
	 * message 2 shows "0:0/total".
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText((String) msg.obj + "/"
							+ mstrCurTotalTime);
				}
				break;
			case 2:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both items stop playback first, as the matching buttons do.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_SETAS:
			stopPlay();
			AlertDialog dialog = onCreateDialog(1);
			dialog.show();
			break;
		case MENU_ASSIGN:
			// Same MediaStore lookup and contact hand-off as the Set Contact button.
			stopPlay();
			Intent intent = new Intent();
			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			GenUtil.systemPrint("strTmp = " + strTmp);
			Cursor cursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { strTmp }, null);

			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0); // /存放Song的ID列
				cursor.close();
				Uri localUri = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
				intent.setData(localUri);
				intent.setClass(this, ChooseContactActivity.class);
				startActivity(intent);
			} else {
				String strMsg = getResources().getString(
						R.string.warning);
				Toast.makeText(MyPlayerActivity.this, strMsg, 5000)
						.show();
			}
			break;
		}
		return true;
	}

	@Override
	protected AlertDialog onCreateDialog(int iParam) {
		AlertDialog dialog = null;
		switch (iParam) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.ring_picker_title);
			miType = 0;
			builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					miType = which;
				}
			})
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									GenUtil
											.systemPrint("miType 1 = " + miType);
									File file;
									switch (miType) {
									case 0:
										file = mCurMP3File;
										GenUtil.systemPrint("file name input = " + file);
										if (file != null && file.isFile() && file.exists()) {
											GenUtil
													.systemPrint("RingtoneManager.TYPE_RINGTONE = "
															+ RingtoneManager.TYPE_RINGTONE);
											boolean bSet = addAndSetRingtone(
													miCurMapId,
													RingtoneManager.TYPE_RINGTONE);
											Toast
													.makeText(
															MyPlayerActivity.this,
															bSet ? R.string.tip_set_ring_success
																	: R.string.tip_set_ring_failed,
															1000).show();
										} else {
											Toast
													.makeText(
															MyPlayerActivity.this,
															R.string.tip_set_ring_failed,
															1000).show();
										}
										break;
									case 1:
										file = mCurMP3File;
										if (file != null && file.isFile() && file.exists()) {
											boolean bSet = addAndSetRingtone(
													miCurMapId,
													RingtoneManager.TYPE_NOTIFICATION);
											Toast
													.makeText(
															MyPlayerActivity.this,
															bSet ? R.string.tip_set_notification_success
																	: R.string.tip_set_notification_failed,
															1000).show();
										} else {
											Toast
													.makeText(
															MyPlayerActivity.this,
															R.string.tip_set_notification_failed,
															1000).show();
										}
										break;

									case 2:
										file = mCurMP3File;
										if (file != null && file.isFile() && file.exists()) {
											boolean bSet = addAndSetRingtone(
													miCurMapId,
													RingtoneManager.TYPE_ALARM);
											Toast
													.makeText(
															MyPlayerActivity.this,
															bSet ? R.string.tip_set_alarm_success
																	: R.string.tip_set_alarm_failed,
															1000).show();
										} else {
											Toast
													.makeText(
															MyPlayerActivity.this,
															R.string.tip_set_alarm_failed,
															1000).show();
										}
										break;
									}
								}
							}).setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * set as ringtone, notification, alarm etc,
	 */
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
				+ RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		boolean bRes = false;
		Uri localUri = addRingtone(mapId, iType);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
			bRes = true;
		}
		return bRes;
	}

	/**
	 * Copies the file to the type's folder, then builds a MediaStore row with the path, title,
	 * size and MIME type. Only the flag matching iType is true, and music is false. Returns null
	 * when the copy is missing or on any exception, which is swallowed.
	 */
	private Uri addRingtone(int imapId, int iType) {
		Uri uri = null;
		try {
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists()) {
				return null;
			}

			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
					+ RingtoneManager.TYPE_RINGTONE);

			// A missing ring makes getTitle throw, which ends in a null result.
			Ringtone ringtone = (Ringtone) MyFavoriteActivity.mapRingtones
					.get(imapId);
			ContentValues localContentValues = new ContentValues();

			localContentValues.put(MediaStore.MediaColumns.DATA, mCurMP3File1
					.getAbsolutePath());

			localContentValues.put(MediaStore.MediaColumns.TITLE, ringtone
					.getTitle(iType));

			localContentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File1
					.length());
			localContentValues.put(MediaStore.MediaColumns.MIME_TYPE,
					"audio/mp3");
			
			if (iType == RingtoneManager.TYPE_ALARM) {
				localContentValues
						.put(MediaStore.Audio.Media.IS_ALARM, true);
				localContentValues.put(
						MediaStore.Audio.Media.IS_NOTIFICATION, false);
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE,
						false);
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				localContentValues.put(MediaStore.Audio.Media.IS_ALARM,
						false);
				localContentValues.put(
						MediaStore.Audio.Media.IS_NOTIFICATION, true);
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE,
						false);
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				localContentValues.put(MediaStore.Audio.Media.IS_ALARM,
						false);
				localContentValues.put(
						MediaStore.Audio.Media.IS_NOTIFICATION, false);
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE,
						true);
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}

			// The content table is chosen from the file's path.
			Uri uri1 = MediaStore.Audio.Media
					.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			String absolutePath = mCurMP3File1.getAbsolutePath();
			// Deleting any row for this path before inserting keeps one row per file when the same
			// ring is set again.
			getContentResolver().delete(uri1,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { absolutePath });
			uri = getContentResolver().insert(uri1, localContentValues);

		} catch (Exception e) {
		}
		return uri;
	}

	/**
	 * The target is "/sdcard" when external storage is mounted, otherwise "/data", then the fixed
	 * app folder, a "<type>_set/" folder and the input's file name. Example: notification type and
	 * ".../Soft_Bell7.mp3" give ".../notifications_set/Soft_Bell7.mp3". Any other type returns the
	 * input File unchanged.
	 */
	public File getMp3File(int type, File fileInput) {
		String strTmp = "";
		File fileoutput = null;
		String strDir = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			strDir = "/sdcard";
		} else {
			strDir = "/data";
		}
		String strAppName = getResources().getString(R.string.app_name);
		strDir += "/SapidRingtone/" + strAppName;
		switch (type) {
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
		}
		GenUtil.systemPrint("strTmp = " + strTmp);
		// strTmp stays empty only in the default branch.
		if (!strTmp.equals("")) {
			// Copies only when the target is missing; if the copy fails, the returned File does
			// not exist and addRingtone returns null.
			if (!FileUtil.fileExist(strTmp)) {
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
	 * Failures are printed, not thrown; a later copy into the folder may then fail.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops playback before the default back handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Ends the progress loop so it stops polling the shared player after this activity is
		// gone.
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}
}
