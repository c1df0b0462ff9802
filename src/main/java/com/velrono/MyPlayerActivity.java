/*
 * Plays one ringtone from a collection shared through MyFavoriteActivity: the mapRingtones map
 * keyed by map id, the ordered mIds list and the single MediaPlayer mPlayer. It can also install
 * that ringtone as the device ringtone, notification or alarm sound, or pass it to
 * ChooseContactActivity. onCreate reads the map id and wires the buttons in initView. updateView
 * then extracts the raw resource to a file, stores it in mCurMP3File and measures its length, so
 * play() must come after it. play() prepares the file on a worker thread, while a progress thread
 * posts elapsed time to MyHandler, which updates the time label on the UI thread. Setting a
 * default copies the file into a per-type folder, registers it in MediaStore and passes the new
 * URI to RingtoneManager.
 */
package com.velrono;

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

	/**
	 * Item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;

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
	private ImageView mIvRingIcon;
	/**
	 * Key into MyFavoriteActivity.mapRingtones for the ringtone on screen; Prev and Next replace
	 * it with a neighbour taken from mIds.
	 */
	private int miCurMapId;
	/**
	 * Set by Pause so the next play() resumes with start() instead of loading a new data source;
	 * stopPlay clears it.
	 */
	private boolean mbPause = false;
	private MyHandler mMyHandler;
	/**
	 * File written by releaseRingtone for the current ringtone; null when extraction failed.
	 */
	private File mCurMP3File;
	/**
	 * Formatted total length shown after the slash in the time label; written by updateRingInfo
	 * and by play's worker thread.
	 */
	private String mstrCurTotalTime = "";
	private Thread mProgressThread = null;
	/**
	 * Position chosen in the type dialog: 0 ringtone, 1 notification, 2 alarm, mapped to
	 * RingtoneManager types in the OK handler.
	 */
	private int miType;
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
		// A banner is created only when the list filled by SplashActivity has an entry at position
		// 3; with three or fewer entries adView stays null.
		int iIndex = 3;
		if (SplashActivity.mAdsList.size() > iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);

			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);

			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
		}

		Intent intent = getIntent();
		// Without the extra the key defaults to 0.
		miCurMapId = intent.getIntExtra("map_id", 0);

		mMyHandler = new MyHandler();

		// initView attaches listeners first; updateView then sets mCurMP3File, which play() below
		// needs as its data source.
		initView();

		updateView();

		GenUtil.systemPrint("miType initialized miType = " + miType);

		if (MyFavoriteActivity.mPlayer != null) {
			play();
		}

	}

	/**
	 * Copies the ringtone's raw resource into the path from getFile and returns that file. An
	 * existing file is returned without rewriting, so the copy happens once per map id and type.
	 * Any exception, including a null path from getFile, closes the open streams and yields null.
	 */
	private File releaseRingtone(int imapId, int iType) {
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("player", "ring=" + localRing.getIndex() + ", raw id="
				+ localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(
				localRing.getRingoneId());
		FileOutputStream fos = null;
		File localFile;
		try {
			// The buffer is sized by available() and filled by a single read call.
			byte arrFile[] = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			localFile = getFile(imapId, iType);
			// 输入输出流
			if (localFile.exists() == false) {
				GenUtil.systemPrint("new file, will create "
						+ localFile.getName());
				// Creates the type folder before the first write, since FileOutputStream does not
				// create parent directories.
				if (localFile.getParentFile().exists() == false) {
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();

				// Asks the media scanner to scan the new file so it can be found
				// by the DATA query used for contact assignment.
				MediaScannerConnection.scanFile(this,
						new String[] { localFile.getAbsolutePath() }, null, null);
			} else {
				GenUtil.systemPrint("old file, will not create "
						+ localFile.getName());
			}
			return localFile;
		} catch (Exception e) {
			if (isr != null) {
				try {
					isr.close();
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
			localFile = null;
		}
		return localFile;
	}

	/**
	 * Builds root/SapidRingtone/<app name>/<type folder>/<title with spaces as underscores><map
	 * id>.mp3. The root is the internal files dir when OtherUtil.hasStorage() is false, else
	 * external storage. Types 1, 2 and 4 equal RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION
	 * and TYPE_ALARM; any other type adds no folder. Example: title "Soft Bell", id 7, type 1
	 * gives .../ringtones/Soft_Bell7.mp3. Returns null for an id missing from mapRingtones.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		if (OtherUtil.hasStorage() == false) {
			localFile = getFilesDir();
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		switch (iType) {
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
		}
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		return new File(sbLocal.toString());
	}

	/**
	 * Returns before attaching any listener when the map id is unknown. Pause and Stop start
	 * disabled until play() enables them.
	 */
	private void initView() {
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring == null) {
			return;
		}
		Log.e("player", "index=" + ring.getIndex() + ", size="
				+ MyFavoriteActivity.mapRingtones.size());
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		// 播放
		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each button handler checks the shared player before playing; the other handlers
				// here use it directly.
				if (MyFavoriteActivity.mPlayer != null) {
					play();
				}

			}
		});

		// 暂停
		mBtnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				// Makes the next play() call start() to resume from the paused position.
				mbPause = true;
				if (MyFavoriteActivity.mPlayer.isPlaying()) {
					MyFavoriteActivity.mPlayer.pause();
				}

			}
		});

		// 停止
		mBtnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
			}
		});

		// 上一个
		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping first returns the shared player to idle, so play() can set the new data
				// source. findPrevRing gives -1 at the start of mIds or for an id not in it.
				stopPlay();
				int imapid = findPrevRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error",
							1000).show();
				} else {
					miCurMapId = imapid;
					// Re-extracts the file for the new id, so play() loads the new ringtone.
					updateView();

					if (MyFavoriteActivity.mPlayer != null) {
						play();
					}

				}
			}
		});

		// 下一个
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same order as Prev: reset the player, move to the following id, refresh, then
				// play.
				stopPlay();
				int imapid = findNextRing(miCurMapId);
				if (imapid == -1) {
					Toast.makeText(MyPlayerActivity.this, "error",
							1000).show();
				} else {
					miCurMapId = imapid;
					updateView();

					if (MyFavoriteActivity.mPlayer != null) {
						play();
					}

				}
			}
		});

		// 设置为
		mBtnSetAs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is rebuilt on every click, so the selection always starts at the
				// ringtone entry.
				stopPlay();
				AlertDialog dialog = onCreateDialog(1);
				dialog.show();
			}
		});

		// 给联系人分配
		mBtnSetContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finds the MediaStore row whose DATA column equals the extracted path; this
				// depends on the media scan requested in releaseRingtone having indexed the file.
				// The first column of the row is appended to the external audio URI and sent to
				// ChooseContactActivity. With no match, or with a null file queried as an empty
				// path, a warning toast is shown instead.
				stopPlay();
				Intent intent = new Intent();
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				Cursor cursor = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.Audio.Media.DATA + "=?" /* then comes the 'where' part of the query */,
						new String[] { strTmp }/*
												 * and then you fill in the '?'
												 * from the 'where' part. It
												 * MUST be a string regardless
												 * of the type of the table
												 * column that is being
												 * searched.
												 */,
						null/* and finally, if you want sort the query results */);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int id = cursor.getInt(0);
					cursor.close();
					Uri localUri = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
									+ id);
					intent.setData(localUri);

					intent.setClass(MyPlayerActivity.this,
							ChooseContactActivity.class);
					startActivity(intent);
				} else {
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
			}
		});

		// Polls the shared player once a second and posts message 1 with the elapsed time in whole
		// seconds, for example 83500 ms becomes 83. The loop runs until the thread is
		// interrupted in onDestroy. play() starts it only once, because a Thread cannot be
		// started twice.
		mProgressThread = new Thread(new Runnable() {
			public void run() {
				// An interrupt during sleep clears the flag and throws, so the break in the catch
				// ends the loop in that case.
				while (!Thread.currentThread().isInterrupted()) {
					int iMilliseconds = MyFavoriteActivity.mPlayer
							.getCurrentPosition();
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

		// 播放完毕事件
		MyFavoriteActivity.mPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							// Returns the player to idle. Because mbPause is still false, the next
							// play() loads the file again; message 2 shows 0:0 against the total.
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
	 * Switches the buttons at once and runs setDataSource/prepare on a new thread for each call,
	 * keeping prepare off the UI thread. Loading needs an idle player, which stopPlay,
	 * getCurPlayerDuration and the completion listener leave behind. Errors are only printed, and
	 * the buttons stay in the playing state.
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
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File
								.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();// 开始播放

						int iduration = MyFavoriteActivity.mPlayer
								.getDuration();
						// A negative duration is shown as 0.
						if (iduration < 0) {
							iduration = 0;
						}

						// Whole seconds are formatted: 185000 ms becomes 185.
						mstrCurTotalTime = OtherUtil
								.FormatDuration(iduration / 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Starts the progress thread on the first call; while it is alive, later calls skip this.
		if (mProgressThread != null && !mProgressThread.isAlive()) {
			mProgressThread.start();
		}
	}

	/**
	 * Puts the buttons back into the stopped state and resets the shared player to idle. Reset
	 * runs even when nothing is playing, so a paused or prepared player is cleared too.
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
	 * Button visibility comes from the ringtone's own index, not from its position in mIds. Prev
	 * is hidden at index 1 or lower, and Next when the index reaches the map size: with 5
	 * ringtones, index 5 hides Next. An empty map hides both and leaves the file unchanged.
	 */
	private void updateView() {
		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);

			if (curRing != null) {
				// 当播放序号小于等于1时,“上一个按钮隐藏”，反之显示。
				if (curRing.getIndex() <= 1) {
					mBtnPrev.setVisibility(View.GONE);
				} else {
					mBtnPrev.setVisibility(View.VISIBLE);
				}

				// 当当前播放序号小于总数时，“下一个”按钮显示，反之隐藏。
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

	/**
	 * Always extracts into the type 1 (ringtones) folder and stores the result, null included, in
	 * mCurMP3File. When the file exists it fills the labels, measures the length by preparing the
	 * player, then posts message 2 to show 0:0/total.
	 */
	private void updateRingInfo(Ringtone curRing) {
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		int iType = 1;
		File file = releaseRingtone(miCurMapId, iType);
		mCurMP3File = file;
		if (file == null) {
			return;
		}
		Log.e("player", "file=" + file.getAbsolutePath());
		if (file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			mstrCurTotalTime = getCurPlayerDuration();

			mMyHandler.sendEmptyMessage(2);
		}

	}

	/**
	 * Searches mIds for the id and returns the entry after it, or -1 when the id is missing or
	 * last. Example: mIds [4, 9, 2] gives 2 for 9 and -1 for 2.
	 */
	private int findNextRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}

		if (iCurIndex > -1
				&& iCurIndex < (MyFavoriteActivity.mIds.size() - 1)) {
			return MyFavoriteActivity.mIds.get(++iCurIndex);
		} else {
			return -1;
		}
	}

	/**
	 * Mirror of findNextRing: returns the entry before the id, or -1 when it is missing or first.
	 * With mIds [4, 9, 2], id 9 gives 4.
	 */
	private int findPrevRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}

		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()) {
			return MyFavoriteActivity.mIds.get(--iCurIndex);
		} else {
			return -1;
		}
	}

	/**
	 * Prepares the shared player on the calling thread only to read its length, then resets it so
	 * play() can load the file again. stopPlay first clears any current playback. An
	 * IllegalStateException or IOException yields an empty string; otherwise 61000 ms is formatted
	 * from 61 seconds.
	 */
	private String getCurPlayerDuration() {
		int iDuration;
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File
					.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			iDuration = MyFavoriteActivity.mPlayer.getDuration();

			MyFavoriteActivity.mPlayer.reset();
		} catch (IllegalStateException e) {
			MyFavoriteActivity.mPlayer.reset();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return OtherUtil.FormatDuration(iDuration / 1000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Offers the same two actions as the Set As and contact buttons.
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SETAS, 0,
				com.velrono.R.string.menu_setas);

		menu.add(0, MENU_ASSIGN, 1,
				com.velrono.R.string.menu_assign);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case repeats its button handler: stop playback, then show the type dialog or run
		// the MediaStore lookup for ChooseContactActivity.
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
			GenUtil.systemPrint("strTmp = " + strTmp);
			Cursor cursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null,
					MediaStore.Audio.Media.DATA + "=?" /*
														 * then comes the 'where'
														 * part of the query
														 */,
					new String[] { strTmp }/*
											 * and then you fill in the '?' from
											 * the 'where' part. It MUST be a
											 * string regardless of the type of
											 * the table column that is being
											 * searched.
											 */,
					null/* and finally, if you want sort the query results */);
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				cursor.close();
				Uri localUri = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
				intent.setData(localUri);
				intent.setClass(this, ChooseContactActivity.class);
				startActivity(intent);
			} else {
				String strMsg = getResources().getString(
						com.velrono.R.string.warning);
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
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(com.velrono.R.string.ring_picker_title);
			miType = 0;
			builder.setSingleChoiceItems(com.velrono.R.array.ring_types, miType,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							miType = which;
						}
					});

			builder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							GenUtil.systemPrint("miType 1 = " + miType);
							switch (miType) {
							case 0:
								File file = mCurMP3File;
								GenUtil.systemPrint("file name input = "
										+ file);
								// Short-circuit evaluation means addAndSetRingtone runs only for
								// an existing regular file.
								if (file != null && file.isFile() && file.exists()
										&& addAndSetRingtone(miCurMapId,
												RingtoneManager.TYPE_RINGTONE)) {
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
											+ RingtoneManager.TYPE_RINGTONE);
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_ring_success,
											1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this,
											R.string.tip_set_ring_failed,
											1000).show();
								}
								break;
							case 1:
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()
										&& addAndSetRingtone(miCurMapId,
												RingtoneManager.TYPE_NOTIFICATION)) {
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_notification_success,
											1000).show();
								} else {
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_notification_failed,
											1000).show();
								}
								break;
							case 2:
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()
										&& addAndSetRingtone(miCurMapId,
												RingtoneManager.TYPE_ALARM)) {
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_alarm_success,
											1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this,
											R.string.tip_set_alarm_failed,
											1000).show();
								}

								break;
							}

						}
					});

			builder.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			return builder.create();
		}
		return null;
	}

	/**
	 * Registers the file through addRingtone and, when a row URI comes back, makes it the system
	 * default for iType. Returns false when no URI was produced.
	 */
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
				+ RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		Uri localUri = addRingtone(mapId, iType);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
			return true;
		}
		return false;
	}

	/**
	 * Copies the file into the type's _set folder, then writes one MediaStore row with its path,
	 * type-specific title, size and MIME type. For the three known types, exactly one of IS_ALARM,
	 * IS_NOTIFICATION and IS_RINGTONE is true. Rows with the same path are deleted before the
	 * insert, so setting the same file twice leaves one row. Any exception returns null.
	 */
	private Uri addRingtone(int imapId, int iType) {
		try {
			File mp3File = getMp3File(iType, mCurMP3File);
			if (!mp3File.exists()) {
				return null;
			}

			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
					+ RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA,
					mp3File.getAbsolutePath());
			contentValues.put(MediaStore.MediaColumns.TITLE,
					ringtone.getTitle(iType));
			contentValues
					.put(MediaStore.MediaColumns.SIZE, mp3File.length());
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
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

			// Picks the internal or external audio table from the path.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(mp3File
					.getAbsolutePath());

			String absolutePath = mp3File.getAbsolutePath();
			getContentResolver()
					.delete(uri, MediaStore.MediaColumns.DATA + "=?",
							new String[] { absolutePath });
			Uri newUri = getContentResolver().insert(uri, contentValues);
			return newUri;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Uses "/sdcard" as root when external storage is mounted, else "/data", then
	 * SapidRingtone/<app name>/<type>_set/<input file name>. Example: TYPE_ALARM with
	 * Soft_Bell7.mp3 gives /sdcard/SapidRingtone/<app name>/alarms_set/Soft_Bell7.mp3. An existing
	 * copy is reused. A failed copy is only printed; addRingtone then rejects the path through
	 * exists(). Other types return the input file unchanged.
	 */
	public File getMp3File(int type, File fileInput) {
		String strDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			strDir = "/sdcard";
		} else {
			strDir = "/data";
		}
		String strAppName = getResources().getString(R.string.app_name);
		strDir += "/SapidRingtone/" + strAppName;
		File fileoutput = null;
		String strTmp = "";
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
	 * Failures are only logged; a later copy into the missing folder then fails.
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
		// Stops and resets the shared player before default Back handling, so sound does not
		// outlive the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Ends the progress loop; the shared player is not released here.
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Created in onCreate on the UI thread, so messages from the progress thread and the
	 * completion listener update views on that thread. Message 1 carries elapsed time and shows
	 * "elapsed/total"; 2 shows "0:0/total"; other values change nothing.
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
					mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
				}
				break;
			}

			super.handleMessage(msg);
		}
	}
}
