/*
 * Plays one ringtone from a shared catalogue and lets the user make it the ringtone, notification
 * or alarm sound, or hand it to a contact picker. The starting intent picks an entry by map id.
 * updateView and updateRingInfo copy that entry's raw resource to a file, kept in mCurMP3File, and
 * read its duration. Playback uses the static player in MyFavoriteActivity: play starts it on a
 * worker thread, stopPlay resets it, and a progress thread posts elapsed time to MyHandler, which
 * shows "elapsed/total". Setting a sound copies the file into a per-type folder, registers it in
 * MediaStore and makes that uri the system default for the type.
 */
package com.nordaRia;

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
	 * Item ids added in onCreateOptionsMenu and dispatched in onOptionsItemSelected.
	 */
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;

	private ImageButton mBtnPlay;
	private ImageButton mBtnPause;
	private ImageButton mBtnStop;

	private ImageButton mBtnPrev;
	private ImageButton mBtnNext;

	private Button mBtnSetAs;
	private Button mBtnSetContact;

	private ImageView mIvRingIcon;
	private TextView mTvTitle;
	private TextView mTvSize;
	private TextView mTvTitle1;
	private TextView mTvTimePairs;

	/**
	 * When true, play resumes the paused player instead of loading the file again; the pause
	 * button sets it, and stopPlay and a resume clear it.
	 */
	private boolean mbPause = false;

	/**
	 * Formatted total duration that MyHandler appends after the slash; empty until
	 * getCurPlayerDuration or play fills it.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Key into MyFavoriteActivity.mapRingtones for the entry on screen; prev and next replace it.
	 */
	private int miCurMapId;
	private Thread mProgressThread = null;
	private MyHandler mMyHandler;
	/**
	 * File released for the current entry, or null when releasing failed; play, the set dialog and
	 * the contact lookup all read it.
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
		
		// A banner is added only when the list holds at least four entries, using the entry at
		// index 3.
		int iIndex = 3;
		if(SplashActivity.mAdsList.size() > iIndex){
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
		
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		// Falls back to 0 when the intent carries no map id.
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		// The handler must exist before updateView, because updateRingInfo posts message 2 to it.
		mMyHandler = new MyHandler();
		initView();
		updateView();

		GenUtil.systemPrint("miType initialized miType = " + miType);

		// Playback starts right away, using the file updateView has just released.
		if (MyFavoriteActivity.mPlayer != null) {
			play();
		}

	}

	/**
	 * Copies the entry's raw resource into the path from getFile, writing only when that file is
	 * missing so an earlier copy is reused. Any exception in the block closes the open streams and
	 * makes the result null.
	 */
	private File releaseRingtone(int imapId, int iType) {

		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
			Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());

		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		File localFile = null;

		try {
			// The whole resource is read into one buffer sized by available() in a single read
			// call.
			byte[] arrFile = new byte[isr.available()];

			isr.read(arrFile);
			isr.close();

			localFile = getFile(imapId, iType);

			if (!localFile.exists()) {
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				File tmp = localFile.getParentFile();

				if (!tmp.exists()) {
					tmp.mkdirs();
				}

				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();

				// Broadcasts a scan request for the new file, so the media scanner
				// indexes the new file and later MediaStore lookups by path can find it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			} else {
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}

		} catch (Exception e) {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException eIO) {
					eIO.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException eIO) {
					eIO.printStackTrace();
				}
			}

			localFile = null;
		}

		return localFile;
	}

	/**
	 * The path is base + "/SapidRingtone/" + app name + a type folder + the title for that type
	 * with spaces as underscores + the map id + ".mp3". For example, TYPE_RINGTONE, title "Soft
	 * Bell" and id 7 give ".../ringtones/Soft_Bell7.mp3". For any other type no folder segment is
	 * added. The result is null when no entry exists for the index.
	 */
	private File getFile(int iIndex, int iType) {
		StringBuffer sbLocal = new StringBuffer();
		File localFile;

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
		case RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append("/notifications/");
			break;

		case RingtoneManager.TYPE_RINGTONE:
			sbLocal.append("/ringtones/");
			break;

		case RingtoneManager.TYPE_ALARM:
			sbLocal.append("/alarms/");
			break;
		}

		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);

		if (localRingtone == null) {
			return null;
		}

		sbLocal.append(localRingtone.getTitle((iType)).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		localFile = new File(sbLocal.toString());

		return localFile;
	}

	/**
	 * Returns before wiring any listener when no entry matches the map id, which leaves
	 * mProgressThread null.
	 */
	private void initView() {
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring == null) {
			return;
		}
		Log.e("zxl", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());

		// disable the pause and stop button firstly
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
			public void onClick(View paramView) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);

				// Makes the next play resume from the paused position instead of reloading the
				// file.
				mbPause = true;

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
			@Override
			public void onClick(View paramView) {

				// Stopping first resets the player to idle, which the setDataSource call in play
				// needs for the new file.
				stopPlay();

				// -1 means the current id is first in mIds or is not in it; the screen then stays
				// on the same entry.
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
			public void onClick(View paramView) {
				stopPlay();
				// -1 means the current id is last in mIds or is not in it.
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
			public void onClick(View paramView) {
				stopPlay();
				AlertDialog dialog = onCreateDialog(1);
				dialog.show();
			}
		});

		mBtnSetContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				Intent intent = new Intent();

				// With no file the path is empty, matches no row and leads to the warning toast.
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();

				GenUtil.systemPrint("strTmp = " + strTmp);

				// Finds the MediaStore audio row whose data column equals the file's path; column
				// 0 of the first row is read as the id that builds the content uri passed to
				// ChooseContactActivity.
				Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?", new String[] { strTmp }, null);

				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int id = cursor.getInt(0);
					cursor.close();

					Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);

					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					startActivity(intent);
				} else {
					String strMsg = MyPlayerActivity.this.getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
			}
		});

		// Polls the shared player once a second and posts the elapsed time as message 1. The
		// handler appends the total time, giving for example "1:05/3:20". The loop runs until the
		// thread is interrupted at destroy. The thread is created once and only started from play().
		mProgressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
					Message message = new Message();
					message.what = 1;

					if (mstrCurTotalTime.length() > 0) {
						message.obj = OtherUtil.FormatDuration(iMilliseconds/1000);
					} else {
						message.obj = OtherUtil.FormatDuration(iMilliseconds/1000);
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

		// On completion the player is reset so the next play loads the file again. Message 2 puts
		// the display back to "0:0/total".
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

	/**
	 * The buttons change on the calling thread, while the worker either resumes, when mbPause is
	 * set, or loads, prepares and starts the file, then stores the total. For example, 200500 ms
	 * passes 200 seconds to FormatDuration. An exception is only printed, and the buttons stay as
	 * set here.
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
							MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
							MyFavoriteActivity.mPlayer.prepare();
							MyFavoriteActivity.mPlayer.start();
							int iduration = MyFavoriteActivity.mPlayer.getDuration();
							// A negative duration is clamped to 0 before formatting.
							if(iduration < 0){
								iduration = 0;
							}
							mstrCurTotalTime = OtherUtil.FormatDuration(iduration/1000);
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// The progress thread is started only when it is not already alive, so later plays reuse
		// the running poller.
		if (mProgressThread != null) {
			if (!mProgressThread.isAlive()) {
				mProgressThread.start();
			}
		}
	}

	/**
	 * Clearing mbPause makes the next play reload the file. reset brings the player back to idle
	 * whether or not it was playing.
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
	 * Prev is hidden when the entry's getIndex is 1 or less, and next is hidden when getIndex is
	 * not below the map size. With five entries, index 1 shows only next and index 5 shows only
	 * prev. These checks use getIndex, while the buttons move through the mIds order.
	 */
	private void updateView() {
		if (MyFavoriteActivity.mapRingtones.size() > 0) {
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing != null) {
				if(curRing.getIndex() <=1){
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
	 * Always releases the file as TYPE_RINGTONE, so the copy lands in the ringtones folder
	 * whatever type is set later. When the file is missing, the labels and the total keep their
	 * earlier values.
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

			// Loading the file into the shared player to read its length also stops any current
			// playback.
			mstrCurTotalTime = getCurPlayerDuration();

			mMyHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Searches mIds for the id and returns the one after it, or -1 when the id is absent or last.
	 * For example, with [4, 9, 2], 9 gives 2 and 2 gives -1.
	 */
	private int findNextRing(int imapid) {
		int iCurIndex = -1;

		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}

		if ((iCurIndex > -1) && (iCurIndex < (MyFavoriteActivity.mIds.size() - 1))) {
			return MyFavoriteActivity.mIds.get(iCurIndex + 1);
		} else {
			return -1;
		}
	}

	/**
	 * Mirror of findNextRing: with [4, 9, 2], 9 gives 4, while 4 or an absent id gives -1.
	 */
	private int findPrevRing(int imapid) {
		int iCurIndex = -1;

		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++) {
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid) {
				iCurIndex = iIndex;
				break;
			}
		}

		if ((iCurIndex > 0) && (iCurIndex < (MyFavoriteActivity.mIds.size()))) {
			return MyFavoriteActivity.mIds.get(iCurIndex - 1);
		} else {
			return -1;
		}
	}

	/**
	 * Created in onCreate, so its messages are handled on the main thread. This lets the progress
	 * thread's updates reach the TextView there. Message 1 carries the elapsed string in obj;
	 * message 2 shows zero elapsed time.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText((String) msg.obj + "/" + mstrCurTotalTime);
				}
				break;
			case 2:
				if (mTvTimePairs != null) {
					mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Stops playback, loads and prepares the file only to read its length, then resets the player
	 * so play can call setDataSource later. For example, 65000 ms gives FormatDuration 65 seconds.
	 * An IllegalStateException or IOException makes the result an empty string.
	 */
	private String getCurPlayerDuration() {
		try {
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();

			MyFavoriteActivity.mPlayer.reset();

			return OtherUtil.FormatDuration(iDuration/1000);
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

		AlertDialog dialog = null;

		switch (item.getItemId()) {
		case MENU_SETAS:
			stopPlay();
			dialog = onCreateDialog(1);
			dialog.show();
			break;
		case MENU_ASSIGN:
			stopPlay();
			Intent intent = new Intent();
			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();

			GenUtil.systemPrint("strTmp = " + strTmp);

			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?", new String[] { strTmp }, null);

			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				cursor.close();

				Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);

				intent.setData(localUri);
				intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
				startActivity(intent);
			} else {
				String strMsg = MyPlayerActivity.this.getResources().getString(R.string.warning);
				Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Index of the choice in R.array.ring_types; the OK handler reads 0 as ringtone, 1 as
	 * notification and 2 as alarm.
	 */
	private int miType;

	@Override
	protected AlertDialog onCreateDialog(int iParam) {
		AlertDialog dialog = null;
		switch (iParam) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(MyPlayerActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.ring_picker_title);
					
			// Reset on every build so the stored choice matches the item checked when the dialog
			// opens.
			miType = 0;
					
			// A tap only records the choice; nothing is applied until OK.
			builder.setSingleChoiceItems(R.array.ring_types, miType,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							miType = which;

						}
					})
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							GenUtil.systemPrint("miType 1 = " + miType);
							// Each case checks that the current file exists as a regular file,
							// then shows the success or failure toast for its type.
							switch (miType) {
							case 0:
								File file = mCurMP3File;
								GenUtil.systemPrint("file name input = " + file);
								if (file != null && file.isFile() && file.exists()) {
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+ RingtoneManager.TYPE_RINGTONE);
									if (addAndSetRingtone(miCurMapId,RingtoneManager.TYPE_RINGTONE)) {
										Toast.makeText(MyPlayerActivity.this,R.string.tip_set_ring_success, 1000).show();
									} else {
										Toast.makeText(MyPlayerActivity.this,R.string.tip_set_ring_failed,1000).show();
									}
								} else {
									Toast.makeText(MyPlayerActivity.this,R.string.tip_set_ring_failed,1000).show();
								}
								break;

							case 1:
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()) {
									if (addAndSetRingtone(miCurMapId,RingtoneManager.TYPE_NOTIFICATION)) {
										Toast.makeText(MyPlayerActivity.this,R.string.tip_set_notification_success,1000).show();
									} else {
										Toast.makeText(MyPlayerActivity.this,R.string.tip_set_notification_failed,1000).show();
									}
								} else {
									Toast.makeText(MyPlayerActivity.this,R.string.tip_set_notification_failed,1000).show();
								}
								break;

							case 2:
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists()) {
									if (addAndSetRingtone(miCurMapId,RingtoneManager.TYPE_ALARM)) {
										Toast.makeText(MyPlayerActivity.this,R.string.tip_set_alarm_success,1000).show();
									} else {
										Toast.makeText(MyPlayerActivity.this,R.string.tip_set_alarm_failed,1000).show();
									}
								} else {
									Toast.makeText(MyPlayerActivity.this,R.string.tip_set_alarm_failed,1000).show();
								}
								break;

							default:
								break;
							}
						}
					})
					.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Returns true only when addRingtone yields a uri, which then becomes the system default for
	 * iType.
	 */
	private boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		Uri localUri = addRingtone(mapId, iType);
		if (localUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this,
					iType, localUri);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies the current file into the type's folder through getMp3File and builds a MediaStore
	 * row. Only the flag for the chosen type is true, and IS_MUSIC is false. Any exception leaves
	 * the result null.
	 */
	private Uri addRingtone(int imapId, int iType) {
		Uri uri = null;
		try {
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = "+ iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+ RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA,
					mCurMP3File1.getAbsolutePath());
			contentValues.put(MediaStore.MediaColumns.TITLE,
					ringtone.getTitle((iType)));
			contentValues.put(MediaStore.MediaColumns.SIZE,
					mCurMP3File1.length());
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			if (iType == RingtoneManager.TYPE_ALARM) {
				contentValues
						.put(MediaStore.Audio.Media.IS_ALARM, Boolean.TRUE);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,
						Boolean.FALSE);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE,
						Boolean.FALSE);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.FALSE);
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, Boolean.FALSE);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,
						Boolean.TRUE);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE,
						Boolean.FALSE);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.FALSE);
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, Boolean.FALSE);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,
						Boolean.FALSE);
				contentValues
						.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.TRUE);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.FALSE);
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			// getContentUriForPath picks the audio table for the copy's path.
			Uri uri1 = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1
					.getAbsolutePath());
			String absolutePath = mCurMP3File1.getAbsolutePath();
			// Deleting a row with the same path before the insert keeps repeated sets from adding
			// more rows for one file.
			getContentResolver().delete(uri1,
					"_data=?", new String[] { absolutePath });
			uri = getContentResolver().insert(uri1, contentValues);
		} catch (Exception e) {
		}
		return uri;

	}

	/**
	 * The target is "/sdcard" when external storage is mounted, or "/data" otherwise, followed by
	 * "/SapidRingtone/", the app name, a "_set" folder for the type and the input's file name. For
	 * example, an alarm set from ".../ringtones/Soft_Bell7.mp3" gives "/sdcard/SapidRingtone/<app
	 * name>/alarms_set/Soft_Bell7.mp3". For any other type the input comes back unchanged.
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

		File fileoutput = null;
		String strTmp = "";

		switch (type) {
		case RingtoneManager.TYPE_RINGTONE: {
			strDir = strDir + "/ringtones_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		}

		case RingtoneManager.TYPE_NOTIFICATION: {
			strDir = strDir + "/notifications_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		}

		case RingtoneManager.TYPE_ALARM: {
			strDir = strDir + "/alarms_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		}

		default:
			fileoutput = fileInput;
			break;
		}

		GenUtil.systemPrint("strTmp = " + strTmp);

		// The copy happens only when the target is missing. The target File is returned even when
		// the copy failed, and addRingtone then rejects it through exists().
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
	 * A failure is only printed, so a later copy into the folder can fail too.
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
		// Back stops playback before the default handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The interrupt wakes the progress thread from its sleep, and the loop breaks; the shared
		// player is not touched here.
		if (mProgressThread != null) {
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

}
