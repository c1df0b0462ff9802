/*
 * Shows and plays one ringtone from the shared MyFavoriteActivity collections, starting from the
 * map id in the launching intent. When a ringtone is selected, updateRingInfo copies its raw
 * resource to a file on storage. That file becomes the data source for the shared
 * MyFavoriteActivity.mPlayer: play() prepares and starts it on a worker thread, while a long-lived
 * progress thread sends the position each second to MyHandler, which updates the time label on the
 * main thread. Prev and Next step through MyFavoriteActivity.mIds. Set As copies the file into a
 * per-type folder, registers it in MediaStore and makes it the system default, while Set Contact
 * finds the file's MediaStore row by path and passes its URI to ChooseContactActivity.
 */
package com.solroTra;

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

public class MyPlayerActivity extends Activity
{
	private ImageView mIvRingIcon;
	private TextView mTvTitle, mTvTitle1;
	private TextView mTvSize;
	private ImageButton mBtnPlay, mBtnPause, mBtnStop, mBtnPrev, mBtnNext;
	private Button mBtnSetAs;
	private Button mBtnSetContact;
	private TextView mTvTimePairs;
	/**
	 * File that updateRingInfo copies from the current ringtone's raw resource. It is null when
	 * that copy threw, so play, Set As and the contact lookup then have no file to use.
	 */
	private File mCurMP3File;
	/**
	 * Key into MyFavoriteActivity.mapRingtones and a value in MyFavoriteActivity.mIds. It starts
	 * as the intent's map_id and is replaced by the Prev and Next handlers.
	 */
	private int miCurMapId;
	/**
	 * Set by the Pause button so the next play() only resumes with start() instead of loading the
	 * file again; stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total length shown after the slash in the time label. getCurPlayerDuration fills
	 * it when a ringtone is selected, and play() fills it again once the file is prepared.
	 */
	private String mstrCurTotalTime = "";

	private AdView adView;
	
	/**
	 * Selected row of the Set As dialog; the OK handler maps 0 to ringtone, 1 to notification and
	 * 2 to alarm.
	 */
	private int miType;

	private MyHandler mMyHandler;
	/**
	 * Created in initView only when the starting ringtone exists, and started by the first play().
	 * It is never replaced, so one thread serves the activity's whole life.
	 */
	private Thread mProgressThread = null;

	/**
	 * Ids for the options menu items; each one repeats what the Set As or Set Contact button does.
	 */
	public static final int MENU_SETAS = Menu.FIRST + 9;
	public static final int MENU_ASSIGN = Menu.FIRST + 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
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
		
		// The banner's unit id is entry 3 of SplashActivity.mAdsList, so the list needs at least
		// four entries; with fewer, no banner is added.
		int iNum = 3;
	    if(SplashActivity.mAdsList.size() > iNum)
	    {
	    	String sAds = SplashActivity.mAdsList.get(iNum);
	    	Log.v("SplashActivity", "sAds  = " + sAds);
	    	adView = new AdView(this, AdSize.BANNER,sAds);
	    	LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
	    	layout.addView(adView);
	    	adView.loadAd(new AdRequest());
	    }

		Intent intent = getIntent();
		// Falls back to 0 when the caller passed no map_id.
		miCurMapId = intent.getIntExtra("map_id", 0);
		
		// The handler must exist before updateView runs, because updateRingInfo sends it message
		// 2; creating it here on the main thread binds it to the main looper.
		mMyHandler = new MyHandler();

		// initView attaches the listeners and creates the progress thread before updateView copies
		// the file and probes its duration.
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		if (MyFavoriteActivity.mPlayer != null)
		{
			play();
		}
	}

	/**
	 * Copies the raw resource of the ringtone at imapId to the path from getFile and returns that
	 * File, or null if any step throws. The whole resource is read at once into an array sized by
	 * available(). For example, map id 7 copied as TYPE_RINGTONE ends up as
	 * .../ringtones/<title>7.mp3.
	 */
	private File releaseRingtone(int imapId, int iType)
	{
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		
		FileOutputStream fos = null;

		File localFile = null;
		try
		{
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();

			localFile = getFile(imapId, iType);
			// An existing file is kept without being rewritten, so the scanner broadcast is sent
			// only when the file is first written.
			if (!localFile.exists())
			{
				GenUtil.systemPrint("new file, will create " + localFile.getName());

				// Parent folders are created first because FileOutputStream does not create
				// missing directories.
				if (!localFile.getParentFile().exists())
				{
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();

				// This broadcast asks the system to scan the new file so it appears in
				// MediaStore, where the contact query in initView looks it up by path.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			}
			else
			{
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
		}
		catch (Exception e)
		{
			// Any failure, including a null path from getFile, makes the method return null, which
			// updateRingInfo treats as having no file.
			localFile = null;
			if (isr != null)
			{
				try
				{
					isr.close();
				}
				catch (IOException exc)
				{
					exc.printStackTrace();
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException exc)
				{
					exc.printStackTrace();
				}
			}
		}
		return localFile;
	}

	/**
	 * Builds root/SapidRingtone/<app name>/<type folder>/<title with spaces as
	 * underscores><index>.mp3. An unknown iType adds no type folder, and a missing ringtone gives
	 * null. For example, title Soft Bell with index 12 and TYPE_ALARM gives
	 * .../alarms/Soft_Bell12.mp3.
	 */
	private File getFile(int iIndex, int iType)
	{
		StringBuffer sbLocal = new StringBuffer();
		File localFile = null;
		if (!OtherUtil.hasStorage())
		{
			// The root falls back to the app's files folder when OtherUtil.hasStorage() is false.
			localFile = getFilesDir();
		}
		else
		{
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		
		switch (iType)
		{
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
		if (null == localRingtone)
			return null;
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		localFile = new File(sbLocal.toString());
		return localFile;
	}

	/**
	 * Sets the initial button states, attaches the click handlers and the player's completion
	 * listener, and creates the progress thread without starting it. If the starting map id has no
	 * ringtone it returns first, leaving all of these unset.
	 */
	private void initView()
	{
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring == null)
			return;
		Log.e("zxl", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());
		// Nothing is loaded yet, so only Play starts enabled.
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);

		mBtnPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (MyFavoriteActivity.mPlayer != null)
				{
					play();
				}
			}
		});

		mBtnPause.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Stop stays enabled while paused, and mbPause makes the next play() resume from
				// the paused position.
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				mbPause = true;
				if (MyFavoriteActivity.mPlayer.isPlaying())
				{
					MyFavoriteActivity.mPlayer.pause();
				}
			}
		});

		mBtnStop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				stopPlay();
			}
		});

		mBtnPrev.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				// Stopping resets the shared player so the neighbouring ringtone's file can be set
				// as its data source.
				stopPlay();
				// -1 means the current id is first in mIds or not in it at all.
				int imapid = findPrevRing(miCurMapId);
				if (imapid == -1)
				{
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				}
				else
				{
					miCurMapId = imapid;
					updateView();
					if (MyFavoriteActivity.mPlayer != null)
					{
						play();
					}
				}
			}
		});

		mBtnNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				stopPlay();
				// -1 means the current id is last in mIds or not in it at all.
				int imapid = findNextRing(miCurMapId);
				if (imapid == -1)
				{
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				}
				else
				{
					miCurMapId = imapid;

					updateView();
					if (MyFavoriteActivity.mPlayer != null)
					{
						play();
					}
				}
			}
		});

		mBtnSetAs.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				stopPlay();
				// onCreateDialog is called directly, so each press builds a new dialog with the
				// selection reset to ringtone.
				android.app.AlertDialog dialog = onCreateDialog(1);
				dialog.show();
			}
		});

		mBtnSetContact.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				stopPlay();
				Intent intent = new Intent();
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				// Looks up the copied file's MediaStore row by its path; that row appears once the
				// media scanner has handled the broadcast sent by releaseRingtone.
				Cursor cursor = getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?", new String[] { strTmp }, null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());

				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					// Column 0 of the first match gives the id appended to the audio content URI,
					// so id 42 becomes EXTERNAL_CONTENT_URI/42.
					int id = cursor.getInt(0);
					cursor.close();
					Uri localUri = Uri.withAppendedPath(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					startActivity(intent);
				}
				else
				{
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
			}
		});

		// refresh the playing time
		mProgressThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs until interrupted in onDestroy; play() starts it only while not alive, so a Thread is
				// never started twice. It reads the shared player every second, also while that
				// player is reset or stopped.
				while (true)
				{
					// The position is in milliseconds and integer division gives whole seconds, so
					// 61500 ms is formatted from 61.
					int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
					Message message = new Message();
					message.what = 1;
					if (mstrCurTotalTime.length() > 0)
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					else
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					// Message 1 carries the formatted position; MyHandler adds the total on the
					// main thread, since views cannot be changed from this thread.
					mMyHandler.sendMessage(message);
					try
					{
						Thread.sleep(1000);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// Leaving the loop here is how the interrupt from onDestroy ends the
						// thread, because sleep throws when the thread is interrupted.
						break;
					}
				}
			}
		});

		// When a track ends, the player is reset so the next Play loads the file again, the
		// buttons return to idle and message 2 sets the label back to zero.
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mediaPlayer)
			{
				try
				{
					MyFavoriteActivity.mPlayer.reset();
					mBtnPause.setEnabled(false);
					mBtnStop.setEnabled(false);
					mBtnPlay.setEnabled(true);

					mMyHandler.sendEmptyMessage(2);
				}
				catch (Exception e)
				{
					
				}
			}
		});

	}

	/**
	 * Enables the playing buttons at once, then works with the player on a new thread so that
	 * prepare() does not block the UI. If paused it only resumes; otherwise it loads mCurMP3File,
	 * starts it and stores the formatted total. Exceptions are printed and swallowed, so the
	 * buttons stay in the playing state. The first call also starts the progress thread.
	 */
	private void play()
	{
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					if (mbPause)
					{
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					}
					else
					{
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration, which the player reports when the length is
						// unknown, is shown as 0.
						iduration = (iduration < 0) ? 0 : iduration;
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();

		// A finished Thread is also not alive, but this one only ends by throwing or when
		// interrupted in onDestroy.
		if ((mProgressThread != null) && !mProgressThread.isAlive())
		{
			mProgressThread.start();
		}
	}

	/**
	 * Puts the buttons back to idle and resets the shared player whether it was playing, paused or
	 * never loaded, so a new data source can be set afterwards.
	 */
	private void stopPlay()
	{
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);

		if (MyFavoriteActivity.mPlayer.isPlaying())
		{
			MyFavoriteActivity.mPlayer.stop();
		}
		MyFavoriteActivity.mPlayer.reset();
	}

	/**
	 * Shows Prev unless getIndex() is 1 or less, and Next while getIndex() is below the map size,
	 * treating getIndex() as a 1-based position: with 5 ringtones, index 1 hides Prev and index 5
	 * hides Next. The handlers themselves step through mIds.
	 */
	private void updateView()
	{
		if (MyFavoriteActivity.mapRingtones.size() > 0)
		{
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			// A missing ringtone leaves the current views and mCurMP3File unchanged.
			if (curRing == null)
				return;
			if (curRing.getIndex() <= 1)
			{
				mBtnPrev.setVisibility(View.GONE);
			}
			else
			{
				mBtnPrev.setVisibility(View.VISIBLE);
			}
			if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
			{
				mBtnNext.setVisibility(View.VISIBLE);
			}
			else
			{
				mBtnNext.setVisibility(View.GONE);
			}
			updateRingInfo(curRing);
		}
		else
		{
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}

	private void updateRingInfo(Ringtone curRing)
	{
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		// The file is always copied as TYPE_RINGTONE, so the played copy sits in the ringtones
		// folder whatever type is later chosen in Set As.
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("zxl", "file=" + file);
		if (file != null && file.exists())
		{
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// Probing the duration calls stopPlay, so any playback in progress stops whenever a
			// ringtone is selected.
			mstrCurTotalTime = getCurPlayerDuration();

			mMyHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Runs on the main thread. Code 1 shows position/total from the progress thread, code 2 resets
	 * the label to 0:0/total, and any other code is ignored.
	 */
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message paramMessage)
		{
			switch (paramMessage.what)
			{
			case 1:
				if (mTvTimePairs != null)
				{
					mTvTimePairs.setText((String) paramMessage.obj + "/" + mstrCurTotalTime);
				}
				break;
			case 2:
				if (mTvTimePairs != null)
				{
					mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
				}
				break;
			}
			super.handleMessage(paramMessage);
		}
	}

	/**
	 * Finds the first position of imapid in mIds by linear search and returns the id after it, or
	 * -1 when imapid is last or absent. With mIds [4, 9, 2], imapid 9 gives 2 and imapid 2 gives
	 * -1.
	 */
	private int findNextRing(int imapid)
	{
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
		{
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid)
			{
				iCurIndex = iIndex;
				break;
			}
		}
		int iRes = -1;
		if ((iCurIndex > -1) && (iCurIndex < (MyFavoriteActivity.mIds.size() - 1)))
		{
			iRes = MyFavoriteActivity.mIds.get(++iCurIndex);
		}
		return iRes;
	}

	/**
	 * Mirrors findNextRing by returning the id before imapid, or -1 when it is first or absent.
	 * With [4, 9, 2], imapid 9 gives 4 and imapid 4 gives -1.
	 */
	private int findPrevRing(int imapid)
	{
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
		{
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid)
			{
				iCurIndex = iIndex;
				break;
			}
		}
		int iRes = -1;
		if ((iCurIndex > 0) && (iCurIndex < MyFavoriteActivity.mIds.size()))
		{
			iRes = MyFavoriteActivity.mIds.get(--iCurIndex);
		}
		return iRes;
	}

	/**
	 * Loads mCurMP3File into the shared player only to read its length, then resets the player. It
	 * returns the length as formatted whole seconds, or an empty string on failure. stopPlay runs
	 * first because setDataSource needs a reset player.
	 */
	private String getCurPlayerDuration()
	{
		int iduration = 0;
		try
		{
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			iduration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			return OtherUtil.FormatDuration(iduration / 1000);
		}
		catch (IllegalStateException e)
		{
			// After a state error the player is reset so later calls start from idle; an
			// IOException only prints the error.
			MyFavoriteActivity.mPlayer.reset();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// Order values 0 and 1 put Set As before Assign.
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		case MENU_SETAS:
			stopPlay();
			android.app.AlertDialog dialog = onCreateDialog(1);
			dialog.show();
			break;
		case MENU_ASSIGN:
			stopPlay();
			Intent intent = new Intent();
			// Same lookup as the Set Contact button: find the copied file's MediaStore row by path
			// and open ChooseContactActivity with its URI, or show the warning when no row
			// matches.
			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			GenUtil.systemPrint("strTmp = " + strTmp);
			Cursor cursor = getContentResolver().query(
					android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null, MediaStore.Audio.Media.DATA + "=?",
					new String[] { strTmp }, null);
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());

			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				cursor.close();
				Uri localUri = Uri
						.withAppendedPath(
								android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								id + "");
				intent.setData(localUri);
				intent.setClass(this, ChooseContactActivity.class);
				startActivity(intent);
			}
			else
			{
				String strMsg = getResources().getString(R.string.warning);
				Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
			}

			break;
		}
		return true;
	}

	/**
	 * Builds the type picker for id 1 and returns null for any other id.
	 */
	@Override
	protected AlertDialog onCreateDialog(int iParam)
	{
		AlertDialog dialog = null;
		switch (iParam)
		{
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.ring_picker_title);
			// Reset on every build so the first option, ringtone, is the preselected item.
			miType = 0;
			builder.setSingleChoiceItems(R.array.ring_types, miType,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Only records the choice; nothing is applied until OK is pressed.
							miType = which;
						}
					});

			builder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt)
						{

							GenUtil.systemPrint("miType 1 = " + miType);

							// Each branch checks that the copied file exists, calls
							// addAndSetRingtone with the matching RingtoneManager type and shows a
							// toast for the result.
							File file = mCurMP3File;
							switch (miType)
							{
							case 0:
								GenUtil.systemPrint("file name input = " + file);
								if (file != null && file.isFile() && file.exists())
								{
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
											+ RingtoneManager.TYPE_RINGTONE);
									
									// The success toast shows only when addAndSetRingtone
									// succeeds and the file exists.
									Toast.makeText(
											MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed,
											1000).show();
								}
								else
								{
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_ring_failed,
											1000).show();
								}
								break;
							case 1:
								if (file != null && file.isFile() && file.exists())
								{
									Toast.makeText(
											MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed,
											1000).show();
								}
								else
								{
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_notification_failed,
											1000).show();
								}
								break;
							case 2:
								if (file != null && file.isFile() && file.exists())
								{
									
									Toast.makeText(
											MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed,
											1000).show();
								}
								else
								{
									Toast.makeText(
											MyPlayerActivity.this,
											R.string.tip_set_alarm_failed,
											1000).show();
								}
								break;
							}
						}
					});

			builder.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});
			dialog = builder.create();
			break;

		}
		return dialog;
	}

	/**
	 * Returns true only when addRingtone produced a MediaStore URI, after making that URI the
	 * system default for iType; on false the default is left untouched.
	 */
	private boolean addAndSetRingtone(int mapId, int iType)
	{
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
				+ RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		boolean bRes = false;
		Uri localUri = addRingtone(mapId, iType);
		if (localUri != null)
		{
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
			bRes = true;
		}
		return bRes;
	}

	/**
	 * Copies the current file into the type's _set folder through getMp3File, then registers it in
	 * MediaStore with flags marking it as exactly one of alarm, notification or ringtone, and not
	 * music. Any exception is swallowed and gives null.
	 */
	private Uri addRingtone(int imapId, int iType)
	{
		Uri uri = null;
		try
		{

			// need to copy the file to iType dir, such like ringtone dir, et.c.
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			// getMp3File catches copy errors, so existence is checked here before anything is
			// registered.
			if (!mCurMP3File1.exists())
			{
				return null;
			}

			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
					+ RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA,
					mCurMP3File1.getAbsolutePath());
			contentValues.put(MediaStore.MediaColumns.TITLE,
					ringtone.getTitle(iType));
			contentValues.put(MediaStore.MediaColumns.SIZE,
					Long.valueOf(mCurMP3File1.length()));
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

			if (iType == RingtoneManager.TYPE_ALARM)
			{
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(true));
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(false));
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(false));
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
			}
			else if (iType == RingtoneManager.TYPE_NOTIFICATION)
			{
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(false));
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(true));
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(false));
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
			}
			else if (iType == RingtoneManager.TYPE_RINGTONE)
			{
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, Boolean.valueOf(false));
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, Boolean.valueOf(false));
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, Boolean.valueOf(true));
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(false));
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}

			// Chooses the internal or external audio table according to the file's path.
			Uri uri1 = MediaStore.Audio.Media
					.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			String strD = mCurMP3File1.getAbsolutePath();
			// Any earlier row for the same path is deleted first, so repeated Set As presses do
			// not leave duplicate rows; insert then returns the new row's URI.
			getContentResolver().delete(uri1,
					MediaStore.MediaColumns.DATA + "=?", new String[] { strD });
			uri = getContentResolver().insert(uri1, contentValues);

		}
		catch (Exception e)
		{
		}
		return uri;
	}

	/**
	 * Maps the type to root/SapidRingtone/<app name>/<type>_set/<input file name>, where root is
	 * /sdcard when external storage is mounted and /data otherwise. It creates the folder, copies
	 * the input there unless that path already exists, and returns the target File even if the
	 * copy failed. An unknown type returns the input file unchanged.
	 */
	public File getMp3File(int type, File fileInput)
	{
		String strDir = ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? "/sdcard" : "/data");
		String strAppName = getResources().getString(R.string.app_name);
		strDir += "/SapidRingtone/" + strAppName;
		File fileoutput = null;

		String strTmp = "";
		String strTartgetDirectory = "";
		switch (type)
		{
		case RingtoneManager.TYPE_RINGTONE:
			strTartgetDirectory = strDir + "/ringtones_set/";
			
			strTmp = strTartgetDirectory + fileInput.getName();
			createFolder(strTartgetDirectory);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			strTartgetDirectory = strDir + "/notifications_set/";
			
			strTmp = strTartgetDirectory + fileInput.getName();
			createFolder(strTartgetDirectory);
			break;
		case RingtoneManager.TYPE_ALARM:
			strTartgetDirectory = strDir + "/alarms_set/";
			
			strTmp = strTartgetDirectory + fileInput.getName();
			createFolder(strTartgetDirectory);
			break;
		default:
			fileoutput = fileInput;
			break;
		}
		
		GenUtil.systemPrint("strTmp = " + strTmp);
		if (!strTmp.equals(""))
		{
			// An existing target is reused without comparing its contents with the input.
			if (FileUtil.fileExist(strTmp))
			{
				// file already exist
			}
			else
			{
				try
				{
					FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}				
			}
			fileoutput = new File(strTmp);
		}
		
		return fileoutput;
	}
	
	/**
	 * Creates every folder on the path through FileUtil, printing rather than throwing on failure,
	 * so the copy that follows decides the outcome.
	 */
	public void createFolder(String strFoldPath)
	{
		try
		{
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
		}	
	}	
	
	@Override
	protected void onDestroy()
	{
		// Interrupting ends the progress loop at its next sleep, and clearing the handler's queue
		// drops any time updates still pending.
		if (mProgressThread != null)
		{
			mProgressThread.interrupt();
		}
		mMyHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * @function:Back key
	 * 
	 * @param keyCode
	 * @param keyEvent
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{	
		// Back stops and resets the shared player before the default handling closes the activity,
		// so the sound does not go on after leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			stopPlay();
		}

		return super.onKeyDown(keyCode, keyEvent);
	}
}
