/*
 * Plays one ringtone from the list shared through MyFavoriteActivity and lets the user save it as
 * the ringtone, notification or alarm sound, or pass it to a contact picker. The chosen map id
 * comes from the launching intent; updateView looks the ring up, updateRingInfo copies its raw
 * resource to a file and reads its length, and play feeds that file to the shared static
 * MediaPlayer on a worker thread. A progress thread and MyHandler turn the player position into
 * position/total text once a second. Setting a sound copies the file into a per-type folder,
 * rewrites its MediaStore row and makes it the system default.
 */
package com.garvoNo;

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

/**
 * The MediaPlayer, the ring map and the id order live in static fields of MyFavoriteActivity, so
 * the player and list code here assumes those are filled before this screen opens.
 */
public class MyPlayerActivity extends Activity {
	/**
	 * Menu item ids; MENU_ASSIGN is MENU_SETAS + 1, that is 11, and both are matched in
	 * onOptionsItemSelected.
	 */
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = MENU_SETAS + 1;

	private TextView mTvSize = null;
	private TextView mTvTimePairs = null;
	private TextView mTvTitle = null;
	private TextView mTvTitle1 = null;
	private ImageView mIvRingIcon = null;
	private ImageButton mBtnPlay = null;
	private ImageButton mBtnPause = null;
	private ImageButton mBtnStop = null;
	private ImageButton mBtnPrev = null;
	private ImageButton mBtnNext = null;
	private Button mBtnSetAs = null;
	private Button mBtnSetContact = null;
	/**
	 * File released from the current ring's raw resource by updateRingInfo; play, the set-as
	 * dialog and the contact query read its path, and it is null when releaseRingtone caught an
	 * exception.
	 */
	private File mCurMP3File = null;
	/**
	 * Key into MyFavoriteActivity.mapRingtones and a value of mIds; Prev and Next replace it
	 * before updateView reloads the screen.
	 */
	private int miCurMapId = 0;
	/**
	 * True after Pause so the next play resumes the prepared player with start() instead of
	 * loading the file again; stopPlay and a resume clear it.
	 */
	private boolean mbPause = false;
	private MyHandler mMyHandler = null;
	/**
	 * Formatted total length shown after the slash; set by updateRingInfo and again by the play
	 * worker thread, and read by MyHandler on the main thread.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Created once in initView and started by the first play; it keeps running until onDestroy
	 * interrupts it.
	 */
	private Thread mProgressThread = null;
	/**
	 * Index chosen in the set-as dialog list: 0 ringtone, 1 notification, 2 alarm, as the positive
	 * button's switch maps them.
	 */
	private int miType = 0;
	private AdView adView = null;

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

		// 广告
		int iIndex = 3;
		// The fourth entry of the splash screen's ad list is this screen's banner unit; with three
		// or fewer entries no banner is added.
		if( SplashActivity.mAdsList.size() > iIndex ){
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = "+sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}

		// Read before initView and updateView because both look the ring up by this id; 0 is used
		// when the extra is missing.
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		// Built here on the main thread, so its no-argument constructor binds it to the main
		// looper and handleMessage may touch views.
		mMyHandler = new MyHandler();
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);

		// Starts playback at once when the shared player exists, using the file updateView has
		// just released.
		if (MyFavoriteActivity.mPlayer != null) {
			play();
		}
	}

	/**
	 * Copies the ring's raw resource into the file named by getFile, only when that file is not
	 * there yet, and returns it; any exception during the copy makes the result null. Example: a
	 * second visit to the same ring finds the old file and skips the write.
	 */
	private File releaseRingtone(int imapId, int iType) {
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id="
				+ localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(
				localRing.getRingoneId());
		File localFile = null;
		FileOutputStream fos = null;
		try {
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			// Cleared after closing so the finally block does not close the stream a second time.
			isr = null;
			localFile = getFile(imapId, iType);
			if (!(localFile != null && localFile.exists())) {
				GenUtil.systemPrint("new file, will create "
						+ localFile.getName());
				if (!localFile.getParentFile().exists()) {
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				// Same as the input stream: cleared so finally skips a second close.
				fos = null;
				// The scan-file broadcast asks the media scanner to scan the new file so
				// it can show up in MediaStore, which the contact and set-as paths query
				// by path.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			} else {
				GenUtil.systemPrint("old file, will not create "
						+ localFile.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			localFile = null;
		} finally {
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
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return localFile;
	}

	/**
	 * Builds the target path from the storage root, the app name, a folder per type and the ring's
	 * title. Example: title "Soft Bell", index 7, TYPE_RINGTONE gives <root>/SapidRingtone/<app
	 * name>/ringtones/Soft_Bell7.mp3. A type other than the three listed adds no folder, so the
	 * name follows the app name directly; an id missing from the map gives null.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile = null;
		// Falls back to the app's files folder when OtherUtil reports no storage.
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
		localFile = null;
		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		if (localRingtone != null) {
			// Spaces become underscores and the map id is appended, so two rings with the same
			// title still get different files.
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			localFile = new File(sbLocal.toString());
		}
		return localFile;
	}

	/**
	 * Wires the buttons, the progress thread and the completion listener only when the current id
	 * has a ring; otherwise the buttons get no listeners. Pause and Stop start disabled because
	 * nothing is playing yet.
	 */
	private void initView() {
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring != null) {
			Log.e("zxl", "index=" + ring.getIndex() + ", size="
					+ MyFavoriteActivity.mapRingtones.size());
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
					// Playback is stopped and reset before switching, since play loads the new
					// file into the same player with setDataSource, which needs a reset player. -1
					// from findPrevRing means the current id is first or not in mIds.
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

			mBtnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					stopPlay();
					// Mirror of Prev: -1 means the current id is last or not in mIds.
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

			mBtnSetAs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					stopPlay();
					// Same dialog as the Set As menu item; id 1 is the only case onCreateDialog
					// builds.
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
					Cursor cursor = getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
							new String[] { strTmp }, null);
					GenUtil.systemPrint("cursor.getCount = "
							+ cursor.getCount());
					// Column 0 of the first matching row is read as the audio id and appended to
					// the external audio URI, which ChooseContactActivity receives as intent data.
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						int id = cursor.getInt(0);
						cursor.close();
						Uri localUri = Uri.withAppendedPath(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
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

			// Polls the shared player once a second and posts message 1 carrying the formatted
			// position in whole seconds; MyHandler joins it with the total. Example: 65432 ms
			// becomes 65 seconds before formatting. An interrupt during sleep ends the loop.
			mProgressThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						int iMilliseconds = MyFavoriteActivity.mPlayer
								.getCurrentPosition();
						Message message = new Message();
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
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			});

			// On finish the player is reset to idle, the buttons return to the stopped state and
			// message 2 shows a zero position against the total; the empty catch swallows any
			// failure here.
			MyFavoriteActivity.mPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							try {
								MyFavoriteActivity.mPlayer.reset();
								mBtnPause.setEnabled(false);
								mBtnStop.setEnabled(false);
								mBtnPlay.setEnabled(true);
								mMyHandler
										.sendEmptyMessage(2);
							} catch (Exception e) {
							}
						}
					});
		}
	}

	/**
	 * Enables Pause and Stop at once, then does the player work on a new thread so prepare() does
	 * not block the UI thread. A paused player only resumes; otherwise the file is set, prepared
	 * and started, and the total is recalculated.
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
						MyFavoriteActivity.mPlayer
								.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();

						int iduration = MyFavoriteActivity.mPlayer
								.getDuration();
						// A negative duration is shown as 0; for example 185000 ms becomes 185
						// seconds before formatting.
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

		// The progress thread starts on the first play; while it is alive, later calls skip
		// start().
		if (mProgressThread != null && !mProgressThread.isAlive()) {
			mProgressThread.start();
		}
	}

	/**
	 * Brings the shared player back to idle with reset, which setDataSource in play and
	 * getCurPlayerDuration require, and clears mbPause so the next play loads the file afresh.
	 * stop() is only called while playing.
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
	 * Shows Prev and Next from the ring's own index against the map size, treating indices as
	 * running from 1 to size. Example: with 5 rings, index 1 hides Prev and index 5 hides Next; an
	 * empty map hides both, and an id missing from a non-empty map changes nothing.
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

	/**
	 * Releases the file under the ringtone folder whatever type is later set; the labels and total
	 * time change only when that file exists, so a failed copy leaves the previous texts.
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

			// Reading the length prepares the file on the shared player and stops any playback
			// first; message 2 then shows 0:0 against it.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Finds the id after imapid in the order of mIds by linear search. Example: with mIds [4, 9,
	 * 2], 9 gives 2, 2 gives -1, and an unknown id gives -1.
	 */
	private int findNextRing(int imapid) {
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1) {
			return MyFavoriteActivity.mIds.get(iCurIndex + 1);
		} else {
			return -1;
		}
	}

	/**
	 * Same search stepping back: with [4, 9, 2], 9 gives 4 and 4 gives -1 because index 0 fails
	 * the iCurIndex > 0 test.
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
			return MyFavoriteActivity.mIds.get(iCurIndex - 1);
		} else {
			return -1;
		}
	}

	/**
	 * Loads mCurMP3File into the shared player only to read its length, then resets it, so
	 * playback in progress is lost. Returns an empty string on failure; after
	 * IllegalStateException the player is reset.
	 */
	private String getCurPlayerDuration() {
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File
					.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			return OtherUtil.FormatDuration(iDuration
					/ 1000);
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
		// Both items repeat the Set As and Set Contact buttons; the order values 0 and 1 place Set
		// As first.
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
		// Runs the same MediaStore lookup as the contact button: a path match yields the audio id
		// for ChooseContactActivity, no match a warning toast.
		case MENU_ASSIGN:
			stopPlay();
			Intent intent = new Intent();
			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			GenUtil.systemPrint("strTmp = " + strTmp);
			Cursor cursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
					new String[] { strTmp }, null);
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				cursor.close();
				Uri localUri = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
				intent.setData(localUri);
				intent.setClass(this, ChooseContactActivity.class);
				startActivity(intent);
			} else {
				String strMsg = getResources().getString(R.string.warning);
				Toast.makeText(this, strMsg, 5000).show();
			}
			break;
		}
		return true;
	}

	@Override
	protected AlertDialog onCreateDialog(int iParam) {
		AlertDialog dialog = null;
		AlertDialog.Builder localBuilder = null;
		switch (iParam) {
		case 1:
			localBuilder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.ring_picker_title);
			miType = 0;
			localBuilder.setSingleChoiceItems(R.array.ring_types, miType,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							miType = which;
						}
					}).setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							GenUtil.systemPrint("miType 1 = " + miType);
							// Each case checks that mCurMP3File is an existing regular file before
							// trying, and shows the type's success or failure text from
							// addAndSetRingtone's result.
							switch (miType) {
							case 0:
								File file = mCurMP3File;
								GenUtil.systemPrint("file name input = "
										+ file);
								if (file != null && file.isFile() && file.exists()) {
									GenUtil.systemPrint(
											"RingtoneManager.TYPE_RINGTONE = "
													+ RingtoneManager.TYPE_RINGTONE);
									Toast.makeText(MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000)
											.show();
								} else {
									Toast.makeText(MyPlayerActivity.this,
											R.string.tip_set_ring_failed, 1000)
											.show();
								}
								break;
							case 1:
								file = mCurMP3File;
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
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()) {
									Toast
											.makeText(MyPlayerActivity.this,
													addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed,
													1000).show();
								} else {
									Toast
											.makeText(MyPlayerActivity.this,
													R.string.tip_set_alarm_failed,
													1000).show();
								}
								break;
							}
						}
					}).setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog = localBuilder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Registers the file for the type and, when a URI comes back, makes it the system default for
	 * that type; false means no row was inserted.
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
	 * Copies the current file into the type's _set folder, then writes a MediaStore row with that
	 * path, the ring's title for the type, the size, a fixed MIME type and exactly one of the
	 * alarm, notification or ringtone flags set. Any exception yields null.
	 */
	private Uri addRingtone(int imapId, int iType) {
		Uri localUri = null;
		try {
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
					+ RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA, mCurMP3File1
					.getAbsolutePath());
			contentValues.put(MediaStore.MediaColumns.TITLE, ringtone
					.getTitle(iType));
			contentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File1
					.length());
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
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1
					.getAbsolutePath());
			String absolutePath = mCurMP3File1.getAbsolutePath();
			// The row for the same path is deleted before inserting, so setting the same sound
			// twice leaves one row instead of two.
			getContentResolver().delete(uri,
					"_data=?", new String[] { absolutePath });
			localUri = getContentResolver().insert(uri, contentValues);

		} catch (Exception ex) {
			localUri = null;
		}
		return localUri;
	}

	/**
	 * Maps a type to /sdcard/SapidRingtone/<app name>/<type folder>_set/ plus the input's name, or
	 * the /data root when external storage is not mounted, copying the input there when no file
	 * exists yet. Example: TYPE_ALARM and Soft_Bell7.mp3 give /sdcard/SapidRingtone/<app
	 * name>/alarms_set/Soft_Bell7.mp3. Other types return the input unchanged.
	 */
	public File getMp3File(int type, File fileInput) {
		String strDir = "/sdcard";
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			strDir = "/data";
		String strAppName = getResources().getString(R.string.app_name);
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
			// An existing copy is kept and not refreshed; a failed copy is only printed, and the
			// returned File may then not exist, which addRingtone checks.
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
	 * Failures are printed and swallowed; callers go on and the later copy decides the outcome.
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
		// Interrupting ends the progress loop at its next sleep; playback itself is not stopped
		// here.
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 stops and resets the shared player before the default handling runs.
		if (keyCode == 4) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the main looper; message 1 carries the position text in obj and shows it against the
	 * total, message 2 shows a zero position.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			case 1:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText((String) paramMessage.obj + "/"
							+ mstrCurTotalTime);
				}
				break;
			case 2:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
				}
				break;
			}
			super.handleMessage(paramMessage);
		}
	}

}
