/*
 * Plays one bundled ringtone, chosen by a map id passed in the intent, through the MediaPlayer,
 * ringtone map and id list held statically by MyFavoriteActivity. On create the ring's raw
 * resource is written out to a file (updateView, updateRingInfo, releaseRingtone, getFile), its
 * length is probed, and the play, pause, stop, prev and next buttons are wired to the shared
 * player. A background thread reads the player position once a second and posts it to MyHandler,
 * which shows it as "position/total". The set-as dialog copies the file into a per-type folder,
 * registers it in MediaStore and makes it the system default ringtone, notification or alarm. The
 * assign action finds the file's MediaStore row and passes its content URI to
 * ChooseContactActivity. Every path runs stopPlay, which resets the shared player, before it loads
 * a new data source.
 */
package com.dravoLor;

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
	/**
	 * File extracted for the current ring by updateRingInfo. It is the data source for play and
	 * the source for the set-as copies. A failed extraction leaves it null.
	 */
	private File mCurMP3File;
	private Button mBtnSetAs;
	private Button mBtnSetContact;
	/**
	 * Set by Pause and cleared by stopPlay or by a resume. While true, play calls start() on the
	 * loaded player instead of loading the file again.
	 */
	private boolean mbPause = false;
	/**
	 * Row picked in the set-as dialog's single-choice list. The positive button maps 0 to
	 * ringtone, 1 to notification and 2 to alarm.
	 */
	private int miType;
	/**
	 * Key into MyFavoriteActivity.mapRingtones and the value searched for in mIds. Prev and Next
	 * replace it.
	 */
	private int miCurMapId;
	/**
	 * Formatted total length shown after the slash. It is written by getCurPlayerDuration and by
	 * play's worker thread, and stays empty if the probe fails.
	 */
	private String mstrCurTotalTime = "";
	private Thread mProgressThread = null;
	/**
	 * Created in onCreate on the main thread, so the progress thread and the completion listener
	 * can change the time label through it.
	 */
	private MyHandler mMyHandler;
	private AdView adView;

	// what == 1: progress update, what == 2: reset display to start
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mTvTimePairs != null) {
					// msg.obj is the elapsed time that the progress thread formatted with
					// OtherUtil.FormatDuration.
					mTvTimePairs.setText((String) msg.obj + "/" + mstrCurTotalTime);
				}
				break;
			case 2:
				if (mTvTimePairs != null) {
					// Sent after a new ring is loaded and when playback completes, so the label
					// restarts from zero against the current total.
					mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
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
		// The banner's ad id is the fourth entry of SplashActivity.mAdsList. With three or fewer
		// entries no ad view is added.
		if (SplashActivity.mAdsList.size() > 3) {
			String sAds = SplashActivity.mAdsList.get(3);

			Log.v("SplashActivity", "sAds  = " + sAds);

			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		// Defaults to 0 when the extra is absent. It must be set before initView and updateView,
		// which both look the ring up by it.
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		mMyHandler = new MyHandler();
		initView();
		// updateView extracts the file and probes its duration, so mCurMP3File is ready before the
		// autoplay below.
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		if (MyFavoriteActivity.mPlayer != null) {
			play();
		}
	}

	@Override
	protected void onDestroy() {
		// Interrupting ends the polling loop, either through the flag checked in its while or by
		// breaking out of its sleep.
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops and resets the shared player so the sound ends with the screen. Default handling
		// then closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		// With no ring for this id, no listeners and no progress thread are set up, and the
		// buttons do nothing.
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring != null) {
			Log.e("zxl", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());
			// Starting state: only Play is usable. play and stopPlay flip these states.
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
					mbPause = true;
					// mbPause is set even when nothing is playing, so the next Play calls start()
					// rather than loading the file again.
					if (MyFavoriteActivity.mPlayer.isPlaying()) {
						MyFavoriteActivity.mPlayer.pause();
					}
				}
			});
			mBtnStop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stopPlay();
				}
			});

			mBtnPrev.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stopPlay();
					// Stopping first resets the player so play can set a new data source for the
					// neighbouring ring.
					int imapid = findPrevRing(miCurMapId);
					if (imapid == -1) {
						// -1 means the current id is first in mIds or not in it at all.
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
					stopPlay();
					int imapid = findNextRing(miCurMapId);
					if (imapid == -1) {
						// -1 means the current id is last in mIds or not in it at all.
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
					// Calls onCreateDialog directly, so each click builds a fresh dialog with the
					// type reset to ringtone.
					AlertDialog dialog = onCreateDialog(1);
					dialog.show();
				}
			});

			mBtnSetContact.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stopPlay();
					Intent intent = new Intent();
					// With no extracted file the query path is empty, nothing matches and the
					// warning toast is shown.
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					// Matches the _data (file path) column. The row exists only once the media
					// scanner has indexed the file. Column 0 is read as the row id used in the
					// content URI.
					Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { strTmp }, null);
					GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						int id = cursor.getInt(0);
						cursor.close();
						Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
						intent.setData(localUri);
						intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
						startActivity(intent);
					} else {
						String strMsg = getResources().getString((R.string.warning));
						Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
					}
				}
			});

			// Polls the shared player every second. Example: a position of 12500 ms becomes 12
			// whole seconds before formatting.
			mProgressThread = new Thread(new Runnable() {
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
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
							break;
						}
					}
				}
			});
			// After a track ends the player is reset and mbPause is still false, so the next Play
			// reloads the file. The buttons return to their starting state.
			MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer arg0) {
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
	}

	/**
	 * Buttons change at once on the UI thread. setDataSource and prepare run on a new thread so
	 * loading does not block the UI. A negative duration is clamped to 0, and 30500 ms formats as
	 * 30 seconds.
	 */
	private void play() {
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable() {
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
						if (iduration < 0)
							iduration = 0;
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The progress thread is started on the first play only. After that it keeps running
		// across stops and reports the position of whatever the player holds.
		if (mProgressThread != null && !mProgressThread.isAlive()) {
			mProgressThread.start();
		}
	}

	/**
	 * stop() is called only while playing, but reset() always runs, so the player is idle and
	 * ready for setDataSource in play or getCurPlayerDuration.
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
	 * Searches mIds for imapid and returns the id after it. Example: with mIds [4,7,9], 7 gives 9,
	 * while 9 or an absent id gives -1.
	 */
	private int findNextRing(int imapid) {
		int nextid = -1;
		int iCurIndex = -1;
		for (int i = 0; i < MyFavoriteActivity.mIds.size(); i++) {
			if (MyFavoriteActivity.mIds.get(i) == imapid) {
				iCurIndex = i;
				break;
			}
		}
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1) {
			nextid = MyFavoriteActivity.mIds.get(iCurIndex + 1);
		}
		return nextid;
	}

	/**
	 * Mirror of findNextRing that returns the preceding id. With mIds [4,7,9], 7 gives 4, while 4
	 * or an absent id gives -1.
	 */
	private int findPrevRing(int imapid) {
		int previd = -1;
		int iCurIndex = -1;
		for (int i = 0; i < MyFavoriteActivity.mIds.size(); i++) {
			if (MyFavoriteActivity.mIds.get(i) == imapid) {
				iCurIndex = i;
				break;
			}
		}
		// iCurIndex > 0 rules out both the first entry and the not-found value -1.
		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()) {
			previd = MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}
		return previd;
	}

	/**
	 * Arrow visibility treats Ringtone.getIndex as a 1-based position in the map. Example: with 3
	 * rings, index 1 hides Prev and index 3 hides Next. Navigation itself follows the order of
	 * mIds.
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
				if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size()) {
					mBtnNext.setVisibility(View.VISIBLE);
				} else {
					mBtnNext.setVisibility(View.GONE);
				}
				updateRingInfo(curRing);
			}
		} else {
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}

	private void updateRingInfo(Ringtone curRing) {
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		// Always extracted into the ringtone folder, whatever type is picked later in the set-as
		// dialog.
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("zxl", "file=" + file);
		if (file != null && file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// The duration probe resets the shared player, so loading a new ring stops any sound
			// still playing.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Reads the whole raw resource and writes it to the getFile path only when no file exists
	 * there yet. An existing file is reused as is. Any exception returns null, and updateRingInfo
	 * then leaves the labels unchanged.
	 */
	private File releaseRingtone(int imapId, int iType) {
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		InputStream rawStream = getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		File localFile = null;
		try {
			// The buffer is sized by available() and filled with a single read call.
			byte[] data = new byte[rawStream.available()];
			rawStream.read(data);
			rawStream.close();
			localFile = getFile(imapId, iType);
			if (!localFile.exists()) {
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				if (!localFile.getParentFile().exists()) {
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(data);
				fos.flush();
				fos.close();
				// The scan-file broadcast prompts the media scanner to pick up the new file,
				// so the contact lookup on _data can find it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			} else {
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
		} catch (Exception e) {
			if (rawStream != null) {
				try {
					rawStream.close();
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
			// Streams are closed on the error path only, and the caller gets null.
			localFile = null;
		}
		return localFile;
	}

	/**
	 * Loads the file into the shared player only to read its length, then resets it. Returns "" on
	 * failure. Only the IllegalStateException branch resets the player.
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
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Root is internal storage when OtherUtil.hasStorage is false, else external storage. Example:
	 * a ringtone titled "Soft Bell" with id 5 gives root/SapidRingtone/<app
	 * name>/ringtones/Soft_Bell5.mp3. An unlisted type adds no type folder, and a missing ring
	 * returns null.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		if (!OtherUtil.hasStorage()) {
			localFile = getFilesDir();
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString((R.string.app_name));
		sbLocal.append("/SapidRingtone/" + strAppName);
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
		}
		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		if (localRingtone == null) {
			return null;
		}
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");

		return new File(sbLocal.toString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Set as comes first and Assign second in the menu.
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, handled or not.
		super.onOptionsItemSelected(item);
		Intent intent;
		String strTmp;
		switch (item.getItemId()) {
		case MENU_SETAS:
			stopPlay();
			AlertDialog dialog = onCreateDialog(1);
			dialog.show();
			break;
		case MENU_ASSIGN:
			stopPlay();
			intent = new Intent();
			strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			GenUtil.systemPrint("strTmp = " + strTmp);
			// Same MediaStore lookup as the contact button, so the warning toast also shows here
			// when the file is not indexed.
			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { strTmp }, null);
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				cursor.close();
				Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
				intent.setData(localUri);
				intent.setClass(this, ChooseContactActivity.class);
				startActivity(intent);
			} else {
				String strMsg = getResources().getString((R.string.warning));
				Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
			}
			break;
		}
		return true;
	}

	@Override
	protected AlertDialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(MyPlayerActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.ring_picker_title);
			// Reset on every build, so the ringtone row is preselected each time.
			miType = 0;
			builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					miType = whichButton;
				}
			})
			.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					GenUtil.systemPrint("miType 1 = " + miType);
					switch (miType) {
					case 0:
						File file = mCurMP3File;
						GenUtil.systemPrint("file name input = " + file);
						// The current file must exist as a regular file. Otherwise failure is
						// reported without trying to register it.
						if (file != null && file.isFile() && file.exists()) {
							GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
							Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
						} else {
							Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
						}
						break;
					case 1:
						File file2 = mCurMP3File;
						if (file2 != null && file2.isFile() && file2.exists()) {
							Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
						} else {
							Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
						}
						break;
					case 2:
						File file3 = mCurMP3File;
						if (file3 != null && file3.isFile() && file3.exists()) {
							Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
						} else {
							Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
						}
						break;
					}
				}
			})
			.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			return builder.create();
		}
		return null;
	}

	/**
	 * Succeeds only when addRingtone returns a URI. That URI then becomes the system default for
	 * iType.
	 */
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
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
	 * Copies the current file into the per-type folder, describes it in ContentValues, deletes any
	 * row with the same path and inserts a new one. Deleting first keeps repeated set-as from
	 * adding duplicate rows. Any exception returns null.
	 */
	private Uri addRingtone(int imapId, int iType) {
		try {
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			// A failed copy leaves no target file, so null is returned before touching MediaStore.
			if (!mCurMP3File1.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA, mCurMP3File1.getAbsolutePath());
			contentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
			contentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			// Exactly one of the alarm, notification and ringtone flags is set true, and the file
			// is marked as not music in every branch.
			if (iType == RingtoneManager.TYPE_ALARM) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			// The content URI is chosen from the file path, so the delete and the insert use the
			// same table.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			String absolutePath = mCurMP3File1.getAbsolutePath();
			getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { absolutePath });
			Uri uri2 = getContentResolver().insert(uri, contentValues);
			return uri2;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Uses the fixed roots "/sdcard" or "/data" rather than getFile's root. Example: alarm type
	 * with Soft_Bell5.mp3 gives /sdcard/SapidRingtone/<app name>/alarms_set/Soft_Bell5.mp3. An
	 * existing copy is never overwritten, and an unknown type returns the input file.
	 */
	public File getMp3File(int type, File fileInput) {
		String strDir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			strDir = "/sdcard";
		} else {
			strDir = "/data";
		}
		String strAppName = getResources().getString((R.string.app_name));
		strDir += "/SapidRingtone/" + strAppName;
		String strTmp = "";
		File fileoutput = null;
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
			break;
		}
		GenUtil.systemPrint("strTmp = " + strTmp);
		if (!strTmp.equals("")) {
			if (!FileUtil.fileExist(strTmp)) {
				try {
					// A failed copy is only printed. The returned File still names the target, and
					// addRingtone checks whether it exists.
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
	 * Folder-creation errors are only logged. The caller carries on, and the later copy may then
	 * fail.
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
}
