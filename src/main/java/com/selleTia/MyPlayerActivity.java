/*
 * Plays one bundled ringtone at a time through the MediaPlayer held in MyFavoriteActivity.mPlayer
 * and steps to neighbouring rings using MyFavoriteActivity.mIds. It can also install the current
 * sound as the ringtone, notification or alarm, or pass it to a contact picker. onCreate reads the
 * "map_id" extra and wires the buttons in initView; updateView then copies the raw resource to a
 * file through releaseRingtone, and play() loads that file path into the player. A background
 * progress thread posts the position every second to MyHandler, which draws "position/total" on
 * the UI thread. Setting a default copies the file into a folder for its type, replaces its
 * MediaStore row, then calls RingtoneManager.
 */
package com.selleTia;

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
	/**
	 * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;
	/**
	 * Created on the UI thread in onCreate; background threads send it message 1 (new position) or
	 * message 2 (reset to zero), since they may not touch views.
	 */
	private MyHandler mMyHandler;
	private ImageView mIvRingIcon;
	private TextView mTvTitle, mTvSize, mTvTitle1, mTvTimePairs;// title,size,title,position/totaltime

	private Button mBtnSetAs, mBtnSetContact;

	private ImageButton mBtnPlay, mBtnPause, mBtnStop, mBtnPrev, mBtnNext;

	/**
	 * Key into MyFavoriteActivity.mapRingtones for the ring on screen; prev and next replace it
	 * with a neighbour taken from MyFavoriteActivity.mIds.
	 */
	private int miCurMapId;
	/**
	 * True only between a pause click and the next play(); it makes play() resume with start()
	 * instead of loading the file again. stopPlay clears it.
	 */
	private boolean mbPause = false;
	/**
	 * File written by releaseRingtone for the current ring, or null when that copy failed. It is
	 * used as the player source and as the MediaStore lookup key for the contact action.
	 */
	private File mCurMP3File;

	/**
	 * Formatted total length that MyHandler appends after the slash; empty when it could not be
	 * read.
	 */
	private String mstrCurTotalTime= "";

	// ring type
	private int miType;

	// ads
	private AdView adView;
	
	/**
	 * Started by play() and interrupted in onDestroy, which ends its loop.
	 */
	private Thread mProgressThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_media);

		mIvRingIcon = (ImageView) this.findViewById(R.id.iv_media_icon);
		mTvTitle = (TextView) this.findViewById(R.id.tv_title);
		mTvSize = (TextView) this.findViewById(R.id.tv_size);
		mTvTitle1 = (TextView) this.findViewById(R.id.tv_title1);
		mTvTimePairs = (TextView) this.findViewById(R.id.tv_timepair);

		mBtnPlay = (ImageButton) this.findViewById(R.id.btn_play);
		mBtnPause = (ImageButton) this.findViewById(R.id.btn_pause);
		mBtnStop = (ImageButton) this.findViewById(R.id.btn_stop);
		mBtnPrev = (ImageButton) this.findViewById(R.id.btn_prev);
		mBtnNext = (ImageButton) this.findViewById(R.id.btn_next);

		mBtnSetAs = (Button) this.findViewById(R.id.btn_setas);
		mBtnSetContact = (Button) this.findViewById(R.id.btn_setcontact);

		// ads
		if (SplashActivity.mAdsList.size() > 3)
			{
			String sAds = SplashActivity.mAdsList.get(3);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);

			LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout_ads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
			}

		// Defaults to 0 when the extra is absent; if no ring is mapped to that id, initView wires
		// nothing and updateView shows no ring.
		miCurMapId = this.getIntent().getIntExtra("map_id", 0);

		// init handler
		mMyHandler = new MyHandler();

		// The handler must exist before updateView, because updateRingInfo posts message 2 to it;
		// updateView also sets mCurMP3File, which play() needs as its data source.
		this.initView();
		this.updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		if (MyFavoriteActivity.mPlayer != null)
			this.play();
		}

	/**
	 * Copies the raw resource of ring imapId to the path from getFile and returns that File, or
	 * null if any step throws. A file already at that path is kept, so the copy is made once per
	 * path. The resource is read whole into memory, sized by available().
	 */
	private File releaseRingtone(int imapId, int iType)
		{
		File localFile;
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		try
			{
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			localFile = this.getFile(imapId, iType);
			if (!localFile.exists())
				{
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				if (!localFile.getParentFile().exists())
					{
					localFile.getParentFile().mkdirs();
					}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				// The scanner broadcast lets MediaStore record the new file, and the contact
				// action later looks that row up by path.
				this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
				// notify the system media manager to refresh
				}
			else
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
		catch (Exception e)
			{
			// Failure is reported only as null; updateRingInfo then leaves the title and size
			// views unchanged.
			localFile = null;
			if (isr != null)
				try
					{
					isr.close();
					}
				catch (IOException e1)
					{
					e1.printStackTrace();
					}
			if (fos != null)
				try
					{
					fos.close();
					}
				catch (IOException e1)
					{
					e1.printStackTrace();
					}
			}
		return localFile;
		}

	/**
	 * Builds the path storage root + fixed app folder + app name + type folder + title with spaces
	 * turned to underscores + map id + ".mp3". For example, a ringtone titled "Soft Bell" with id
	 * 4 ends in "/ringtones/Soft_Bell4.mp3". The internal files directory is used when
	 * OtherUtil.hasStorage() is false, and null is returned when no ring is mapped to iIndex.
	 */
	private File getFile(int iIndex, int iType)
		{
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		if (!OtherUtil.hasStorage())
			{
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

		File file;
		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(iIndex);
		if (localRingtone == null)
			file = null;
		else
			{
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			// Appending the map id keeps two rings with the same title in separate files.
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");

			file = new File(sbLocal.toString());
			}
		return file;
		}

	private void initView()
		{
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring != null)
			{
			Log.e("zxl", "index=" + ring.getIndex()+", size="+ MyFavoriteActivity.mapRingtones.size());
			// Nothing plays yet, so only play is usable until play() switches the buttons.
			mBtnPause.setEnabled(false);
			mBtnStop.setEnabled(false);
			mBtnPlay.setOnClickListener(new View.OnClickListener()
				{

				@Override
				public void onClick(View view)
					{
					// play
					if (MyFavoriteActivity.mPlayer != null)
						play();
					}
				});

			mBtnPause.setOnClickListener(new View.OnClickListener()
				{

				@Override
				public void onClick(View view)
					{
					// pause playing
					mBtnPlay.setEnabled(true);
					mBtnStop.setEnabled(true);
					mBtnPause.setEnabled(false);
					// Setting the flag makes the next play() call start() on the paused player
					// instead of reloading the file.
					mbPause = true;
					if (MyFavoriteActivity.mPlayer.isPlaying())
						MyFavoriteActivity.mPlayer.pause();
					}
				});

			mBtnStop.setOnClickListener(new View.OnClickListener()
				{

				@Override
				public void onClick(View view)
					{
					stopPlay();
					}
				});
			mBtnPrev.setOnClickListener(new View.OnClickListener()
				{

				@Override
				public void onClick(View view)
					{
					// stopPlay resets the player to idle, which play() needs before it can set the
					// new ring's data source; -1 from the lookup means there is no previous ring.
					stopPlay();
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
							play();
						}
					}
				});
			mBtnNext.setOnClickListener(new View.OnClickListener()
				{

				@Override
				public void onClick(View view)
					{
					// Same sequence as prev: reset the player, find the following id, refresh the
					// view, then autoplay.
					stopPlay();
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
							play();
						}
					}
				});

			mBtnSetAs.setOnClickListener(new View.OnClickListener()
				{

				@Override
				public void onClick(View view)
					{
					// Playback is stopped before the type dialog opens; the dialog acts on
					// mCurMP3File.
					stopPlay();
					AlertDialog dialog = onCreateDialog(1);
					dialog.show();
					}
				});
			mBtnSetContact.setOnClickListener(new View.OnClickListener()
				{

				@Override
				public void onClick(View view)
					{
					stopPlay();
					Intent intent = new Intent();
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					// Looks up the MediaStore row whose DATA column equals the file path. The row
					// exists only once the scanner or addRingtone has recorded it, and column 0 of
					// the row is read as its id.
					Cursor cursor = MyPlayerActivity.this.getContentResolver()
							.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?", new String[] { strTmp }, null);
					GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
					if (cursor.getCount() > 0)
						{
						cursor.moveToFirst();
						int id = cursor.getInt(0);
						cursor.close();
						// Content URI of that audio row, e.g. id 57 gives the external audio URI
						// with "/57" appended, passed to ChooseContactActivity as the intent data.
						Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
						intent.setData(localUri);
						intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
						startActivity(intent);
						}
					else
						{
						// Shown when no MediaStore row matches the path, for example before the
						// scanner has finished.
						String strMsg = MyPlayerActivity.this.getResources().getString(R.string.warning);
						Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
						}
					}
				});
			// thread for show play time.
			mProgressThread = new Thread(new Runnable()
				{
				
				@Override
				public void run()
					{
					// Polls the shared player once a second and posts the position in whole
					// seconds as message 1. An interrupt during sleep raises an exception and
					// clears the flag, so the break is what ends the loop.
					while (!Thread.currentThread().isInterrupted())
						{
						int iMilliseconds= MyFavoriteActivity.mPlayer.getCurrentPosition() ;
						Message message = new Message();
						message.what = 1;
						if(mstrCurTotalTime.length() > 0) {
							message.obj = OtherUtil.FormatDuration(iMilliseconds/1000);
						} else {
							message.obj = OtherUtil.FormatDuration(iMilliseconds/1000);
						}
						
						mMyHandler.sendMessage(message);
						try
							{
							Thread.sleep(1000);
							}
						catch (Exception e)
							{
							e.printStackTrace();
							break;
							}
						}
					
					}
				});
			// After playback ends, reset puts the player back to idle with mbPause still false, so
			// the next play() reloads the file; message 2 shows zero time.
			MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{

				@Override
				public void onCompletion(MediaPlayer tempPlayer)
					{
					try
						{
						MyFavoriteActivity.mPlayer.reset();
						mBtnPause.setEnabled(false);
						mBtnStop.setEnabled(false);
						mBtnPlay.setEnabled(true);
						
						mMyHandler.sendEmptyMessage(2);
						}
					catch (Exception ee)
						{
						}
					}
				});
			}
		}

	/**
	 * Switches the buttons at once, then does the player work on a new thread, where prepare()
	 * blocks. It resumes when mbPause is set; otherwise it loads mCurMP3File, prepares, starts and
	 * records the total length. The fresh-load path expects the player to be idle, as stopPlay and
	 * the completion listener leave it.
	 */
	private void play()
		{
		mBtnPlay.setEnabled(false);// not allow replay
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
						// get total duration of the media player.
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration, which the player reports for an unknown length, is
						// shown as zero.
						if (iduration < 0)
							iduration = 0;
						// Milliseconds become whole seconds, e.g. 185400 ms gives 185 for
						// FormatDuration.
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
						}
					}
				catch (Exception e)
					{
					e.printStackTrace();
					}
				}
			}).start();
		
		//update thread
		if(mProgressThread != null && !mProgressThread.isAlive()) {
			// isAlive prevents a second start while the progress loop is still running.
			mProgressThread.start();
		}
		}

	private void stopPlay()
		{
		// Clearing the pause flag means the next play() does a full load, which the reset below
		// requires.
		mbPause = false;
		mBtnPlay.setEnabled(true);// allow open, replay

		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);

		if (MyFavoriteActivity.mPlayer.isPlaying())
			MyFavoriteActivity.mPlayer.stop();
		// reset returns the player to idle so setDataSource can be called again; every caller
		// relies on this before loading a file.
		MyFavoriteActivity.mPlayer.reset();
		}

	/**
	 * Treats getIndex() as a 1-based position: prev is hidden at 1 or below, and next is hidden
	 * once the index reaches the map size. With 5 rings, index 5 shows prev and hides next.
	 */
	private void updateView()
		{
		if (MyFavoriteActivity.mapRingtones.size() > 0)
			{
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing != null)
				{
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
		// Always released under the ringtone path; getMp3File later copies this one file into each
		// type's folder.
		File file = this.releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("zxl", "file=" + file);
		if (file != null && file.exists())
			{
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());

			// Reading the length goes through the shared player, so any playback stops here;
			// message 2 then shows "0:0/total".
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
			}

		}

	/**
	 * Linear search for imapid in mIds, returning the id after it, or -1 when it is missing or
	 * last. With mIds [7, 3, 9], 3 gives 9 and 9 gives -1.
	 */
	private int findNextRing(int imapid)
		{
		int iRet = -1;
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
			{
			if (MyFavoriteActivity.mIds.get(iIndex) == (imapid))
				{
				iCurIndex = iIndex;
				break;
				}
			}
		if (iCurIndex > -1)
			{
			if (iCurIndex < MyFavoriteActivity.mIds.size() - 1)
				{
				iRet = MyFavoriteActivity.mIds.get(iCurIndex+(1));
				}
			}
		return iRet;
		}

	/**
	 * Returns the id before imapid in mIds, or -1 when it is first or missing. With mIds [7, 3,
	 * 9], 3 gives 7 and 7 gives -1.
	 */
	private int findPrevRing(int imapid)
		{
		int iRet = -1;
		int iCurIndex = -1;
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
			{
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid)
				{
				iCurIndex = iIndex;
				break;
				}
			}
		if (iCurIndex > 0)
			{
			if (iCurIndex < MyFavoriteActivity.mIds.size())
				{
				iRet = MyFavoriteActivity.mIds.get(iCurIndex - 1);
				}
			}
		return iRet;
		}

	/**
	 * Built on the UI thread in onCreate, so its messages run there; it is the only code that
	 * changes the time text.
	 */
	class MyHandler extends Handler
		{
		@Override
		public void handleMessage(Message msg)
			{
			switch (msg.what)
				{
				case 1://show change time
					if(mTvTimePairs != null) {
						// msg.obj holds the formatted position string from the progress thread.
						mTvTimePairs.setText((String) msg.obj +'/'+mstrCurTotalTime);
					}
					break;
				case 2://show reset time
					if(mTvTimePairs != null) {
						mTvTimePairs.setText("0:0"+'/'+mstrCurTotalTime);
					}
					break;
				default:
				break;
				}
			super.handleMessage(msg);
			}
		}
	
	
	/**
	 * Loads the file into the shared player only to read its length, then resets it and returns
	 * the formatted value. Returns "" when prepare or setDataSource fails; the
	 * IllegalStateException path also resets the player so it stays reusable.
	 */
	private String getCurPlayerDuration() {
		//stop 
		try
		{
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			return OtherUtil.FormatDuration(iDuration/1000);
		}
		catch (IllegalStateException e)
		{
			MyFavoriteActivity.mPlayer.reset();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	// menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
		super.onCreateOptionsMenu(menu);
		// Both items repeat the button actions; onOptionsItemSelected matches them by these ids.
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
		{
		// MENU_SETAS opens the same type dialog as the set-as button, and MENU_ASSIGN repeats the
		// contact lookup.
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
			{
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
				Cursor cursor = MyPlayerActivity.this.getContentResolver()
						.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?", new String[] { strTmp }, null);
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if (cursor.getCount() > 0)
					{
					cursor.moveToFirst();
					int id = cursor.getInt(0);
					cursor.close();
					Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					startActivity(intent);
					}
				else
					{
					String strMsg = MyPlayerActivity.this.getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
					}
			break;
			}
		return true;
		}

	// when click set as button
	@Override
	protected AlertDialog onCreateDialog(int iId)
		{

		// Only id 1 builds a dialog; any other id returns null, and both callers pass 1.
		AlertDialog result = null;

		switch (iId)
			{

			case 1:
				{
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.ring_picker_title);

				// Reset to the first item on each build so the preselected radio button and miType
				// agree even if the user taps OK without choosing.
				miType = 0;

				builder.setSingleChoiceItems(R.array.ring_types, miType,
						new DialogInterface.OnClickListener()
							{
							public void onClick(DialogInterface dialogInterface,
									int which)
								{
								// which is the position in R.array.ring_types, stored for the OK
								// handler.
								MyPlayerActivity.this.miType = which;

								}
							})
						.setPositiveButton(R.string.btn_ok,
								new DialogInterface.OnClickListener()
									{
									public void onClick(DialogInterface dialogInterface,
											int which)
										{
										GenUtil.systemPrint("miType 1 = " + miType);
										// The chosen item maps 0 to ringtone, 1 to notification
										// and 2 to alarm. The success toast is shown when the
										// file exists and addAndSetRingtone succeeds.
										switch (miType)
											{

											// set ringtone
											case 0:

												File file;

												file = mCurMP3File;
												GenUtil.systemPrint("file name input = " + file);
												// Requires the released file to be present before
												// any MediaStore work; otherwise the failure toast
												// is shown directly.
												if (file != null && file.isFile() && file.exists())
													{
													GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "
															+ RingtoneManager.TYPE_RINGTONE);
													// addAndSetRingtone
													Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
													}
												else
													{
													Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
													}
											break;

											// set SMS
											case 1:
												file = mCurMP3File;
												if (file != null && file.isFile() && file.exists())
													{
													Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000)
															.show();
													}
												else
													{
													Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000)
															.show();
													}
											break;

											// set alarm
											case 2:
												file = mCurMP3File;
												if (file != null && file.isFile() && file.exists())
													{
													Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
													}
												else
													{
													Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
													}
											break;
											default:
											break;
											}

										}
									})
						.setNegativeButton(R.string.btn_cancel,
								new DialogInterface.OnClickListener()
									{
									public void onClick(DialogInterface dialogInterface,
											int i)
										{
										}

									});

				result = builder.create();
				}
			break;
			}
		return result;
		}

	/**
	 * Returns true only when addRingtone gives a URI; the system default for iType is then pointed
	 * at that MediaStore entry.
	 */
	private boolean addAndSetRingtone(int iMapId, int iType)
		{
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);

		boolean bRes = false;
		Uri localUri = addRingtone(iMapId, iType);
		if (localUri != null)
			{
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
			bRes = true;
			}
		return bRes;
		}

	/**
	 * Copies the sound into the type's folder through getMp3File and fills MediaStore values,
	 * setting only the flag for the requested type. It deletes any row with the same path and then
	 * inserts a new one, so each path keeps a single row. Any exception yields null, which
	 * addAndSetRingtone reports as failure.
	 */
	private Uri addRingtone(int imapId, int iType)
		{
		Uri uri = null;

		try
			{
			// The file comes from mCurMP3File, not from imapId; the map id is used only for the
			// title.
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists())
				{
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
			if (iType == RingtoneManager.TYPE_ALARM)
				{
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
				}
			else if (iType == RingtoneManager.TYPE_NOTIFICATION)
				{
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
				}
			else if (iType == RingtoneManager.TYPE_RINGTONE)
				{
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

				GenUtil.systemPrint("TYPE_RINGTONE inside");
				}

			// getContentUriForPath chooses the internal or external audio table from the file
			// path.
			Uri uri2 = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());

			String absPath = mCurMP3File1.getAbsolutePath();
			getContentResolver().delete(uri2, "_data=?", new String[] { absPath });
			uri = this.getContentResolver().insert(uri2, contentValues);

			}
		catch (Exception e)
			{
			}

		return uri;
		}

	/**
	 * Builds "/sdcard" or "/data" plus the app folder and a "<type>_set/" folder, then appends the
	 * input file's name. A notification, for example, ends in "/notifications_set/Soft_Bell4.mp3".
	 * The input is copied only when the target is missing, and for any other type the input itself
	 * is returned. A failed copy is only logged, so addRingtone's exists() check is what catches
	 * it.
	 */
	public File getMp3File(int type, File fileInput)
		{
		String strDir = "";
		// check the sd card
		boolean isMemoryCardOnAndroid = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isMemoryCardOnAndroid)
			{
			strDir = "/sdcard";
			}
		else
			{
			strDir = "/data";
			}
		String strAppName = getResources().getString(R.string.app_name);

		strDir += "/SapidRingtone/" + strAppName;

		// create different folder from different ring type

		File fileoutput = null;
		String strTmp = "";
		switch (type)
			{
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
		// strTmp stays empty only in the default branch, where fileoutput already holds the input.
		if (!strTmp.equals(""))
			{
			// check if file exit
			if (!FileUtil.fileExist(strTmp))
				{
				// not exist, copy input file to getMp3FIle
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
	 * Errors are logged and swallowed; a missing folder later shows up as a failed copy.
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
	public boolean onKeyDown(int keyCode, KeyEvent event)
		{
		if (keyCode == KeyEvent.KEYCODE_BACK)
			{
			// Back stops and resets the player before leaving, because it is a static field shared
			// with MyFavoriteActivity rather than owned by this activity.
			stopPlay();
			}

		return super.onKeyDown(keyCode, event);
		}

	@Override
	protected void onDestroy()
		{
		// Interrupting is the only thing that ends the progress loop; without it the thread keeps
		// polling the shared player after this activity is gone.
		if (mProgressThread != null)
			mProgressThread.interrupt();
		super.onDestroy();
		}

	}
