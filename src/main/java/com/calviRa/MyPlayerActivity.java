/*
 * Plays one entry of the shared MyFavoriteActivity.mapRingtones map on the shared
 * MyFavoriteActivity.mPlayer, and can install it as the default ringtone, notification or alarm
 * sound or pass it to ChooseContactActivity. miCurMapId picks the entry; prev and next step it
 * through the order of MyFavoriteActivity.mIds. updateView and updateRingInfo copy the entry's raw
 * resource to a file, keep it in mCurMP3File and read its duration. Playback is prepared on a
 * short-lived worker thread, while a polling thread sends elapsed-time messages through MyHandler
 * to the UI thread. Setting a sound copies the file into a per-type "_set" folder, replaces its
 * MediaStore row and makes that row the RingtoneManager default for the type.
 */
package com.calviRa;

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
	 * Item ids used by onCreateOptionsMenu and onOptionsItemSelected; they only need to differ
	 * from each other.
	 */
	public final static int MENU_SETAS = 10;
	public final static int MENU_ASSIGN = 11;
	// up view area
	private ImageView mIvRingIcon;
	private TextView mTvTitle;
	private TextView mTvSize;
	// progress view area
	private TextView mTvTitle1;
	private TextView mTvTimePairs;
	private ImageButton mBtnPlay;
	private ImageButton mBtnPause;
	private ImageButton mBtnStop;

	private ImageButton mBtnPrev;
	private ImageButton mBtnNext;
	private Button mBtnSetAs;
	private Button mBtnSetContact;
	private AdView adView;

	/**
	 * Key into MyFavoriteActivity.mapRingtones for the entry on screen. It is 0 when the intent
	 * has no "map_id" extra, and prev/next replace it.
	 */
	private int miCurMapId;

	/**
	 * Set by updateRingInfo and null when releaseRingtone failed. play, getCurPlayerDuration and
	 * the set-as and contact actions all read it as the current file.
	 */
	private File mCurMP3File;

	/**
	 * True from a pause click until the next play, so that play resumes with start() instead of
	 * loading the file again. stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total length shown after the slash. updateRingInfo writes it on the UI thread and
	 * play's worker thread writes it too; it is empty when the duration could not be read.
	 */
	private String mstrCurTotalTime = "";
	private MyHandler mMyHandler;
	/**
	 * Created in initView and started by the first play. A Thread can be started only once, which
	 * is why play checks isAlive first.
	 */
	private Thread mProgressThread = null;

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

		// The fourth entry of SplashActivity.mAdsList is the ad unit id for this screen. With
		// three or fewer entries no banner is added.
		if (SplashActivity.mAdsList.size() > 3) {
			String sAds = SplashActivity.mAdsList.get(3);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			// Add the adView to it
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
		}

		miCurMapId = getIntent().getIntExtra("map_id", 0);
		// The handler must exist before updateView, because updateRingInfo sends message 2 to it.
		mMyHandler = new MyHandler();
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);

		// Playback starts as soon as the screen opens; play uses the mCurMP3File that updateView
		// just set.
		if (MyFavoriteActivity.mPlayer != null) {
			play();
		}
	}

	/**
	 * Copies the raw resource of a map entry to the path from getFile and writes only when that
	 * file does not exist yet, so later visits reuse the copy. The resource is read into a buffer
	 * sized by available() with a single read call. imapId must be a key in mapRingtones, since
	 * the lookup result is used before the try.
	 */
	private File releaseRingtone(int imapId, int iType) {
		Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id="
				+ localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(
				localRing.getRingoneId());
		FileOutputStream fos = null;
		File localFile;
		try {
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			localFile = getFile(imapId, iType);
			if (localFile.exists() == false) {
				GenUtil.systemPrint("new file, will create "
						+ localFile.getName());

				if (!localFile.getParentFile().exists()) {
					localFile.getParentFile().mkdirs();
				}

				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				// Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE for the new file asks the media scanner to
				// index the new file, which the DATA lookup for the contact button depends on.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			} else {
				GenUtil.systemPrint("old file, will not create "
						+ localFile.getName());
			}
		} catch (Exception e) {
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
			localFile = null;
		}
		return localFile;
	}

	/**
	 * Builds root/SapidRingtone/app_name/typeDir/title+index.mp3. The root is the app's files dir
	 * when OtherUtil.hasStorage() is false and external storage otherwise; a type other than the
	 * three gets no subfolder. Example: title "Soft Bell", index 7, TYPE_RINGTONE gives
	 * .../ringtones/Soft_Bell7.mp3.
	 */
	private File getFile(int iIndex, int iType) {
		File localFile;
		StringBuffer sbLocal = new StringBuffer();
		if (!OtherUtil.hasStorage()) {
			localFile = getFilesDir();
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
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

		Ringtone localRingtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(iIndex);
		// A null here makes the exists() call in releaseRingtone throw, and its catch turns that
		// into a null result.
		if (localRingtone == null) {
			return null;
		} else {
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			// The map index is appended so that two entries with the same title get different file
			// names.
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");

			return new File(sbLocal.toString());
		}
	}

	/**
	 * Listeners and the progress thread are set up only when the current entry exists. Otherwise
	 * no button has a handler and mProgressThread stays null, so play never starts it.
	 */
	private void initView() {
		Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring == null) {
			// 没有铃音
		} else {
			Log.e("zxl", "index=" + ring.getIndex() + ", size="
					+ MyFavoriteActivity.mapRingtones.size());

			// 播放按钮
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
			// 暂停按钮
			mBtnPause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets mbPause so the next play resumes the prepared player with start()
					// instead of preparing it again.
					mBtnPlay.setEnabled(true);
					mBtnStop.setEnabled(true);
					mBtnPause.setEnabled(false);
					mbPause = true;
					if (MyFavoriteActivity.mPlayer.isPlaying()) {
						MyFavoriteActivity.mPlayer.pause();
					}
				}
			});
			// 停止按钮
			mBtnStop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stopPlay();
				}
			});
			// 上一首
			mBtnPrev.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The player is stopped and reset first, because play with mbPause false calls
					// setDataSource, which MediaPlayer accepts only in the idle state after reset.
					// The toast appears when there is no earlier id or the current id is not in
					// mIds.
					stopPlay();
					int imapid = findPrevRing(miCurMapId);
					if (imapid == -1) {
						Toast.makeText(MyPlayerActivity.this, "error", 1000)
								.show();
					} else {
						miCurMapId = imapid;
						updateView();

						if (MyFavoriteActivity.mPlayer != null) {
							play();
						}
					}
				}
			});
			// 下一首
			mBtnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same sequence as the previous button, with the following id from mIds.
					stopPlay();
					int imapid = findNextRing(miCurMapId);
					if (imapid == -1) {
						Toast.makeText(MyPlayerActivity.this, "error", 1000)
								.show();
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
					// Stops playback, then builds the type-choice dialog directly through
					// onCreateDialog(1), so each click creates a new dialog.
					stopPlay();
					AlertDialog dialog = onCreateDialog(1);
					dialog.show();
				}
			});

			mBtnSetContact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Finds the MediaStore row whose DATA column equals the current file's path
					// and opens ChooseContactActivity with that row's URI, using the row's first
					// column as the id. A null file is queried as "", so the query argument is
					// never null.
					stopPlay();

					Intent intent = new Intent();

					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					Cursor cursor = getContentResolver()
							.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
									MediaStore.MediaColumns.DATA + "=?",
									new String[] { strTmp }, null);
					GenUtil.systemPrint("cursor.getCount = "
							+ cursor.getCount());
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						int id = cursor.getInt(0);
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
						Toast.makeText(MyPlayerActivity.this, strMsg, 5000)
								.show();
					}
				}
			});

			// Polls the shared player once a second and posts what=1 with the elapsed seconds to
			// the handler, which owns the text view. The loop runs until the thread is interrupted
			// at destroy.
			mProgressThread = new Thread(new Runnable() {
				// Integer division drops the milliseconds: 75400 ms is passed to FormatDuration as
				// 75 seconds. The string goes through mMyHandler because only the UI thread may
				// set the text view.
				public void run() {
					while (true) {
						int iMilliseconds = MyFavoriteActivity.mPlayer
								.getCurrentPosition();

						final Message message = new Message();
						message.what = 1;
						if (mstrCurTotalTime.length() > 0) {
							message.obj = OtherUtil.FormatDuration(iMilliseconds
									/ 1000);
						} else {
							message.obj = OtherUtil.FormatDuration(iMilliseconds
									/ 1000);
						}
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

			// set listeners
			MyFavoriteActivity.mPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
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
	 * Button states change at once on the UI thread, and the prepare and start work runs on a new
	 * thread. When mbPause is set it only resumes; otherwise it loads mCurMP3File, prepares,
	 * starts and stores the formatted total. A negative duration is clamped to 0. Exceptions are
	 * only printed, and the buttons stay as if playing.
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
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File
								.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iduration = MyFavoriteActivity.mPlayer
								.getDuration();
						if (iduration < 0) {
							iduration = 0;
						}
						mstrCurTotalTime = OtherUtil
								.FormatDuration(iduration / 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Starts the polling thread on the first play only; a running thread keeps going across
		// later plays.
		if (mProgressThread != null && !mProgressThread.isAlive()) {
			mProgressThread.start();
		}
	}

	/**
	 * Leaves the shared player idle whether it was playing, paused or only prepared, because reset
	 * follows in every case. Clearing mbPause makes the next play load the file again.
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
	 * Built in onCreate on the main thread, so its messages run there. Message 1 shows
	 * "elapsed/total" and message 2 shows "0:0/total".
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

	/**
	 * Button visibility comes from the entry's getIndex() compared with the map size, while
	 * stepping uses the order of mIds. Example: 5 entries, index 5 hides next and shows prev;
	 * index 1 hides prev. An empty map hides both buttons and loads no file.
	 */
	private void updateView() {
		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing == null) {
				// 没有铃音
			} else {
				if (curRing.getIndex() <= 1) {
					// 不能回到前一首,因为第一首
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

	/**
	 * mCurMP3File is replaced here. A null from releaseRingtone leaves the view as it was.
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

			// getCurPlayerDuration prepares the file on the shared player and then resets it, so
			// any playback stops at this point.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Linear search of mIds for imapid; returns the id after it, or -1 when imapid is absent or
	 * last. Example: mIds [4, 9, 2] gives 2 for 9 and -1 for 2.
	 */
	private int findNextRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}

		int iRes = -1;
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1) {
			iRes = MyFavoriteActivity.mIds.get(iCurIndex + 1);
		}
		return iRes;
	}

	/**
	 * Mirror of findNextRing: with mIds [4, 9, 2], 9 gives 4, while 4 and any absent id give -1.
	 */
	private int findPrevRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex).intValue() == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}

		int iRes = -1;
		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()) {
			iRes = MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}
		return iRes;
	}

	/**
	 * Stops first so setDataSource is called on an idle player, prepares synchronously to read the
	 * length in milliseconds, then resets. Example: 183500 ms becomes 183 seconds for
	 * FormatDuration. Returns "" after an IllegalStateException or IOException.
	 */
	private String getCurPlayerDuration() {
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File
					.getAbsolutePath());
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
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
			// Same MediaStore lookup and hand-off to ChooseContactActivity as the contact button.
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
				int id = cursor.getInt(0);
				cursor.close();

				Uri localUri = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
				intent.setData(localUri);
				intent.setClass(this, ChooseContactActivity.class);
				startActivity(intent);
			} else {

				String strMsg = getResources().getString(R.string.warning);
				Toast.makeText(this, strMsg, 5000).show();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected AlertDialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.ring_picker_title);

			miType = 0;
			builder.setSingleChoiceItems(R.array.ring_types, miType,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							miType = which;
						}
					}).setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							GenUtil
									.systemPrint("miType 1 = "
											+ miType);
							// Each case checks that mCurMP3File is an existing regular file before
							// addAndSetRingtone; otherwise it shows that type's failure toast
							// without changing anything.
							switch (miType) {
							case 0:
								File file2 = mCurMP3File;
								GenUtil
										.systemPrint("file name input = "
												+ file2);
								if (file2 != null && file2.isFile() && file2.exists()) {
									GenUtil
											.systemPrint("RingtoneManager.TYPE_RINGTONE = "
													+ RingtoneManager.TYPE_RINGTONE);
									// The success toast is shown only when the file exists and
									// addAndSetRingtone succeeds.
									Toast
											.makeText(
													MyPlayerActivity.this,
													addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed,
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
								File file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()) {

									Toast
											.makeText(
													MyPlayerActivity.this,
													addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed,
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
								File file3 = mCurMP3File;
								if (file3 != null && file3.isFile() && file3.exists()) {
									Toast.makeText(
											MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed,
											1000).show();
								} else {
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_alarm_failed,
											1000).show();
								}

								break;
							default:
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
			return builder.create();

		default:
			break;
		}
		return null;
	}

	/**
	 * Row picked in the type dialog; the list listener writes it and the OK listener reads it.
	 */
	private int miType;

	/**
	 * Returns true only when addRingtone gives a URI, after that URI has been made the default for
	 * iType. Otherwise it returns false and changes no setting.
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
	 * Works on the per-type copy from getMp3File and returns null when that copy is missing. The
	 * row sets is_music false and sets exactly one of is_alarm, is_notification or is_ringtone for
	 * the three known types. Any exception, such as a mapId that is not in the map, also gives
	 * null.
	 */
	private Uri addRingtone(int imapId, int iType) {
		Uri localUri2 = null;
		try {
			File file = getMp3File(iType, mCurMP3File);
			if (!file.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
					+ RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues localContentValues = new ContentValues();
			localContentValues
					.put("_data", file.getAbsolutePath());
			localContentValues.put("title", ringtone.getTitle(iType));
			localContentValues.put("_size", Long.valueOf(file.length()));
			localContentValues.put("mime_type", "audio/mp3");
			if (iType == RingtoneManager.TYPE_ALARM) {
				localContentValues.put("is_alarm", Boolean.valueOf(true));
				localContentValues.put("is_notification", Boolean.valueOf(false));
				localContentValues.put("is_ringtone", Boolean.valueOf(false));
				localContentValues.put("is_music", Boolean.valueOf(false));
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				localContentValues.put("is_alarm", Boolean.valueOf(false));
				localContentValues.put("is_notification", Boolean.valueOf(true));
				localContentValues.put("is_ringtone", Boolean.valueOf(false));
				localContentValues.put("is_music", Boolean.valueOf(false));
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				localContentValues.put("is_alarm", Boolean.valueOf(false));
				localContentValues.put("is_notification", Boolean.valueOf(false));
				localContentValues.put("is_ringtone", Boolean.valueOf(true));
				localContentValues.put("is_music", Boolean.valueOf(false));
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			// getContentUriForPath chooses the internal or external audio table from the file's
			// path.
			Uri localUri1 = MediaStore.Audio.Media
					.getContentUriForPath(file.getAbsolutePath());

			// delete old record before adding a new one
			String absolutePath = file.getAbsolutePath();
			// Deleting the row with the same DATA path first means setting the same file again
			// replaces its entry instead of adding a second one.
			getContentResolver().delete(localUri1,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { absolutePath });

			localUri2 = getContentResolver().insert(localUri1,
					localContentValues);
		} catch (Exception localException) {
		}

		return localUri2;
	}

	/**
	 * Copies fileInput to root/SapidRingtone/app_name/typeDir_set/name unless that file already
	 * exists. The root is "/sdcard" when external storage is mounted and "/data" otherwise.
	 * Example: a ringtone Soft_Bell7.mp3 becomes
	 * /sdcard/SapidRingtone/app_name/ringtones_set/Soft_Bell7.mp3. Any other type returns
	 * fileInput unchanged. A failed copy is only printed, so the returned File may not exist,
	 * which addRingtone checks.
	 */
	public File getMp3File(int type, File fileInput) {
		File fileoutput = null;
		String strDir = null;

		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			strDir = "/sdcard";
		} else {
			strDir = "/data";
		}

		String strAppName = getResources().getString(R.string.app_name);
		strDir = strDir + "/SapidRingtone/" + strAppName;

		String strTmp = "";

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

		GenUtil.systemPrint("strTmp = " + strTmp);
		// strTmp stays empty only in the default branch, where fileoutput is already fileInput.
		if (!strTmp.equals("")) {
			if (FileUtil.fileExist(strTmp) == false) {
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
	 * Failures are only logged; the copy that follows then fails, and addRingtone sees a missing
	 * file.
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
		// Interrupting ends the polling thread, so it stops sending messages once the activity is
		// gone.
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and resets the shared player before the default handling, so the sound does
		// not go on after leaving this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

}
