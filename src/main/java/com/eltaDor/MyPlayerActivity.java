/*
 * Plays one ringtone from a list shared through static fields of MyFavoriteActivity and lets the
 * user step through that list, install the tone as the device's ringtone, notification or alarm
 * sound, or pass it to a contact picker. onCreate reads the ringtone id from the launching intent,
 * and updateView copies that entry's raw resource to a file through releaseRingtone and getFile,
 * storing the result in mCurMP3File. play, the set-as dialog and both contact actions all read
 * mCurMP3File. All playback goes through the shared MediaPlayer, with state kept in mbPause and
 * the button enable flags. A progress thread and the completion listener report the position
 * through MyHandler.
 */
package com.eltaDor;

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
	 * The copied file for the ringtone on screen, set by updateRingInfo. It is null when the copy
	 * failed; the set-as cases then report failure and the contact actions query with an empty
	 * path.
	 */
	private File mCurMP3File;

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

	/**
	 * True after Pause, so that the next play() resumes with start() instead of loading the file
	 * again. stopPlay clears it.
	 */
	private boolean mbPause = false;

	/**
	 * Key into MyFavoriteActivity.mapRingtones and also a value in mIds. It is 0 when the intent
	 * carries no "map_id".
	 */
	private int miCurMapId;
	/**
	 * Formatted total length shown after the slash in mTvTimePairs. It is empty until a duration
	 * has been read.
	 */
	private String mstrCurTotalTime = "";

	/**
	 * Item ids passed to menu.add and matched again in onOptionsItemSelected.
	 */
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;

	private Thread mProgressThread = null;

	private MyHandler mMyHandler;

	/**
	 * Created on the UI thread in onCreate, so handleMessage runs there and may update views.
	 * Message 1 carries a formatted position in obj, message 2 resets the display to "0:0/" plus
	 * the total, and any other code only reaches the superclass.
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
		
		// Slot 3 of SplashActivity.mAdsList. The banner is added only when the list has at least
		// four entries; otherwise layout_ads stays empty.
		int iIndex = 3;
		if (SplashActivity.mAdsList.size()>iIndex) {
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);

			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);

			adView.loadAd(new AdRequest());
		}
		
		miCurMapId = getIntent().getIntExtra("map_id", 0);

		// Must exist before updateView runs, because updateRingInfo posts a reset message through
		// it.
		mMyHandler = new MyHandler();

		initView();
		updateView();

		GenUtil.systemPrint("miType initialized miType = " + miType);
		// Starts playback at once when the shared player exists. play() needs mCurMP3File, which
		// updateView has just set.
		if (MyFavoriteActivity.mPlayer != null)
			play();
	}

	/**
	 * Copies the ringtone's raw resource into the storage directory for the given type
	 * 
	 * @param imapId
	 * @param iType
	 * @return the file, or null on failure
	 */
	private File releaseRingtone(int imapId, int iType) {
		// Expects imapId to be present in mapRingtones, because the log call dereferences the
		// entry before anything else.
		Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("RingPlayer", "ring=" + localRing.getIndex() + ", raw id="
				+ localRing.getRingoneId());
		InputStream isr = this.getResources().openRawResource(
				localRing.getRingoneId());
		File file = null;
		FileOutputStream fos = null;

		try {
			byte[] buffer = null;
			// Reads the whole resource into one buffer sized by available().
			buffer = new byte[isr.available()];
			isr.read(buffer);
			isr.close();
			file = getFile(imapId, iType);

			// An existing file is left as it is, so later calls for the same id and type write
			// nothing and return the same path.
			if (!file.exists()) {
				GenUtil.systemPrint("new file, will create " + file.getName());

				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				fos = new FileOutputStream(file);
				fos.write(buffer);
				fos.flush();
				fos.close();
				// Asks the media scanner to index the new file, so that the contact actions'
				// MediaStore query can find its row by path.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(file)));
			} else {
				GenUtil.systemPrint("old file, will not create "
						+ file.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, which updateRingInfo stores in mCurMP3File.
			file = null;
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
		}
		return file;
	}

	/**
	 * Builds the path from a base directory, a fixed folder, the app name, a type folder, the
	 * title with spaces turned into underscores, the id and ".mp3". For example, title "Soft
	 * Bell", id 7 and TYPE_RINGTONE end in "/ringtones/Soft_Bell7.mp3". Any other type adds no
	 * folder. Returns null when the id has no entry.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		// Falls back to the app's private files directory when OtherUtil.hasStorage reports no
		// storage.
		if (!OtherUtil.hasStorage()) {
			localFile = getFilesDir();
		} else {
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());

		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);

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
		if (localRingtone != null) {
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			return new File(sbLocal.toString());
		} else {
			return null;
		}
	}

	/**
	 * Everything here depends on the current id having an entry. Without one, no listeners,
	 * progress thread or completion listener are installed. Pause and Stop stay disabled until
	 * play() enables them.
	 */
	private void initView() {
		final int iMapId = miCurMapId;
		Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(iMapId);
		if (ring != null) {
			Log.e("RingPlayer", "index=" + ring.getIndex() + ", size="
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
					// Set before pausing, so that a later Play resumes from the paused position
					// instead of loading the file again.
					mbPause = true;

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
					// stopPlay resets the shared player first, which lets play() call
					// setDataSource on the next file. findPrevRing returns -1 at the start of mIds
					// or for an unknown id; the current ringtone is then kept and an "error" toast
					// is shown.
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
				public void onClick(View v) {
					// Same steps as Prev, moving forward in mIds; -1 comes back at the last entry.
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
				public void onClick(View v) {
					stopPlay();
					AlertDialog dialog = onCreateDialog(DIALOG_MODE);
					dialog.show();
				}
			});

			mBtnSetContact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stopPlay();
					Intent intent = new Intent();
					// With no file, the empty path matches no row, so the warning toast is shown.
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();

					GenUtil.systemPrint("strTmp = " + strTmp);
					Cursor cursor = getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
							MediaStore.Audio.Media.DATA + "=?",
							new String[] { strTmp }, null);
					GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						// Takes column 0 of the default projection as the row id, appends it to
						// the external audio URI, and passes that URI as the data of
						// ChooseContactActivity.
						int id = cursor.getInt(0);
						cursor.close();
						Uri localUri = Uri
								.withAppendedPath(
										MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
										"" + id);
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

			// Created once and started by the first play(). It then loops until the activity is
			// destroyed, posting the position once a second whether or not anything is playing. Both
			// branches format the same way: 75000 ms becomes FormatDuration(75).
			mProgressThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
						int iMilliseconds = MyFavoriteActivity.mPlayer
								.getCurrentPosition();
						Message message = new Message();
						message.what = 1;
						if (mstrCurTotalTime.length() > 0) {
							message.obj = OtherUtil
									.FormatDuration(iMilliseconds / 1000);
						} else {
							message.obj = OtherUtil
									.FormatDuration(iMilliseconds / 1000);
						}
						// Positions go through the handler because this thread may not touch
						// views.
						mMyHandler.sendMessage(message);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			});

			// reset returns the player to idle so that the next play() can set a data source. The
			// buttons return to the stopped state and message 2 shows zero. Exceptions here are
			// ignored.
			MyFavoriteActivity.mPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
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
	 * Button states change at once on the UI thread, while the blocking prepare runs on a new
	 * thread. A negative duration is clamped, so -1 becomes FormatDuration(0). Exceptions are only
	 * printed, so the buttons stay in the playing state.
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
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration
								/ 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// The progress thread is started only on the first play. Later calls find it alive and
		// skip starting it.
		if (mProgressThread != null
				&& !(mProgressThread.isAlive()))
			mProgressThread.start();
	}

	/**
	 * stop is called only while playing, but reset always runs, so the player ends idle and ready
	 * for a new data source. Clearing mbPause makes the next play reload from the file.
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
	 * Uses Ringtone.getIndex against the map size, not the position in mIds. With 5 entries, index
	 * 1 shows only Next and index 5 shows only Prev.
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
	 * The file is always released into the ringtone-type folder. When it is null or missing, the
	 * labels and mstrCurTotalTime keep their previous values.
	 */
	private void updateRingInfo(Ringtone aRing) {
		mIvRingIcon.setBackgroundResource(aRing.getIconId());

		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;

		Log.e("RingPlayer", "file=" + file);
		if (file != null && file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));

			mTvTitle1.setText(file.getName());

			// Reading the duration stops any playback, because getCurPlayerDuration goes through
			// stopPlay.
			mstrCurTotalTime = getCurPlayerDuration();

			mMyHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Searches mIds for the first match and returns the id after it, or -1. With mIds [4, 9, 2], 9
	 * gives 2, while 2 gives -1.
	 */
	private int findNextRing(int imapid) {
		int iRet = -1;
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}

		if (iCurIndex > -1
				&& iCurIndex < (MyFavoriteActivity.mIds.size() - 1)) {
			iRet = MyFavoriteActivity.mIds.get(iCurIndex + 1);
		}
		return iRet;
	}

	/**
	 * With mIds [4, 9, 2], 9 gives 4, while 4 or an unknown id gives -1.
	 */
	private int findPrevRing(int imapid) {
		int iRet = -1;
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}

		if (iCurIndex > 0
				&& iCurIndex < (MyFavoriteActivity.mIds.size())) {
			iRet = MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}
		return iRet;
	}

	/**
	 * Loads the file only to measure it and then resets, so play() can load it again. For example,
	 * 182000 ms becomes FormatDuration(182). It returns "" on an IOException, and also after
	 * resetting on an IllegalStateException.
	 */
	private String getCurPlayerDuration() {
		String strTime = "";

		try {
			stopPlay();

			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File
					.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();

			strTime = OtherUtil.FormatDuration(iDuration / 1000);
		} catch (IllegalStateException ise) {
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strTime;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// These two entries do the same as the Set As and Set Contact buttons.
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Same steps as the Set As button.
		case MENU_SETAS: {
			stopPlay();
			AlertDialog dialog = onCreateDialog(DIALOG_MODE);
			dialog.show();
			break;
		}
		// Same lookup as the Set Contact button.
		case MENU_ASSIGN: {
			stopPlay();
			Intent intent = new Intent();
			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();

			GenUtil.systemPrint("strTmp = " + strTmp);
			Cursor cursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Audio.Media.DATA + "=?",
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
		}
		}
		
		return true;
	}

	/**
	 * The only id onCreateDialog builds; any other id returns null.
	 */
	private final static int DIALOG_MODE = 1;

	/**
	 * Selected position in R.array.ring_types. The switch below maps 0 to ringtone, 1 to
	 * notification and 2 to alarm.
	 */
	private int miType;

	/**
	 * Called directly by the button and the menu, so each use builds a new dialog with miType
	 * reset to 0 and the first item preselected.
	 */
	@Override
	protected AlertDialog onCreateDialog(int iParam) {
		AlertDialog dialog = null;
		switch (iParam) {
		case DIALOG_MODE: {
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
							File file;
							GenUtil.systemPrint("miType 1 = " + miType);

							// Each case requires mCurMP3File to be an existing regular file before
							// calling addAndSetRingtone with its type, then shows that type's
							// success or failure toast.
							switch (miType) {
							case 0:
								file = mCurMP3File;
								GenUtil.systemPrint("file name input = "
										+ file);
								if (file != null && file.isFile() && file.exists()) {
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
											+ RingtoneManager.TYPE_RINGTONE);
									Toast.makeText(MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed,
											1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this,
											R.string.tip_set_ring_failed,
											1000).show();
								}
								break;

							case 1:
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()) {
									Toast.makeText(
											MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed,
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
								if (file != null && file.isFile() && file.exists()) {
									Toast.makeText(MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed,
											1000).show();
								} else {
									Toast.makeText(MyPlayerActivity.this,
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
		}

		return dialog;
	}

	/**
	 * Returns true only when addRingtone produced a URI. That URI then becomes the device default
	 * for iType.
	 */
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
				+ RingtoneManager.TYPE_RINGTONE);

		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);

		boolean bRes = false;
		Uri localUri = addRingtone(mapId, iType);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this,
					iType, localUri);
			bRes = true;
		}
		return bRes;
	}

	/**
	 * Copies the file into the per-type folder and builds a row that sets only the requested
	 * type's flag. Any row with the same path is deleted before the insert, so setting the same
	 * tone again replaces its row. Any exception yields null.
	 */
	private Uri addRingtone(int imapId, int iType) {
		Uri uri = null;

		try {
			// The source is mCurMP3File; imapId only supplies the title.
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
					+ RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = (Ringtone) MyFavoriteActivity.mapRingtones
					.get(imapId);

			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA,
					mCurMP3File1.getAbsolutePath());
			contentValues.put(MediaStore.MediaColumns.TITLE,
					ringtone.getTitle(iType));
			contentValues.put(MediaStore.MediaColumns.SIZE,
					mCurMP3File1.length());
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			if (iType == RingtoneManager.TYPE_ALARM) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,
						false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,
						true);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,
						false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}

			// Picks the internal or external audio table from the file's path.
			Uri uri1 = MediaStore.Audio.Media
					.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			String absolutePath = mCurMP3File1.getAbsolutePath();
			getContentResolver().delete(uri1,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { absolutePath });
			uri = getContentResolver().insert(uri1, contentValues);
		} catch (Exception e) {
		}
		return uri;
	}

	/**
	 * Uses "/sdcard" when external storage is mounted and "/data" otherwise, then a "_set" folder
	 * for the type. For example, an input ending in "Soft_Bell7.mp3" with TYPE_ALARM maps to
	 * ".../alarms_set/Soft_Bell7.mp3". An unknown type returns the input unchanged.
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
		strDir = strDir + "/SapidRingtone/" + strAppName;
		String strTmp = "";
		File fileoutput = null;
		switch (type) {
		case RingtoneManager.TYPE_ALARM:
			strDir = strDir + "/alarms_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			strDir = strDir + "/notifications_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;

		case RingtoneManager.TYPE_RINGTONE:
			strDir = strDir + "/ringtones_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;

		default:
			fileoutput = fileInput;
			break;
		}

		GenUtil.systemPrint("strTmp = " + strTmp);
		// strTmp is empty only in the default branch.
		if (!strTmp.equals("")) {
			// An existing copy is kept. When copying fails, the returned File does not exist, and
			// addRingtone then returns null.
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
	 * Failures are printed and ignored; a missing folder then shows up as a failed copy.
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

		// Stops and resets the shared player before the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlay();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Ends the progress loop, either at its interrupted check or through the
		// InterruptedException thrown by sleep.
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}
}
