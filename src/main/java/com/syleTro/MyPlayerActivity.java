/*
 * Plays one ringtone from a shared favorites list, lets the user step to neighbouring entries, and
 * installs the current one as the ringtone, notification or alarm sound, or hands it to a contact
 * picker. It depends on static state in MyFavoriteActivity: mapRingtones maps a map id to a
 * Ringtone, mIds gives the order for previous and next, and mPlayer is the single MediaPlayer
 * every method here drives. Whenever the shown entry changes, updateView calls updateRingInfo,
 * which writes the raw resource to a file and reads its length, storing both in mCurMP3File and
 * mstrCurTotalTime. play starts the player on a worker thread and also starts a polling thread
 * whose messages MyHandler turns into "position/total" text on the UI thread.
 */
package com.syleTro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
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

public class MyPlayerActivity extends Activity
{
	private ImageView	mIvRingIcon = null;
	private TextView	mTvTitle = null;
	private TextView	mTvSize = null;
	private TextView	mTvTitle1 = null;
	private TextView	mTvTimePairs = null;
	
	private ImageButton	mBtnPlay = null;
	private ImageButton	mBtnPause = null;
	private ImageButton	mBtnStop = null;
	
	private ImageButton	mBtnPrev = null;
	private ImageButton	mBtnNext = null;
	
	private Button	mBtnSetAs = null;
	private Button	mBtnSetContact = null;
	
	/**
	 * Menu item ids added in onCreateOptionsMenu and matched again in onOptionsItemSelected.
	 */
	public static final int MENU_SETAS		= 10;
	public static final int MENU_ASSIGN		= 11;
	
	/**
	 * Key into MyFavoriteActivity.mapRingtones for the entry on screen; it starts from the
	 * "map_id" extra (0 when absent) and is replaced by the previous and next buttons.
	 */
	private int		miCurMapId = 0;
	/**
	 * True only between a pause click and the next play; it makes play resume with start() instead
	 * of loading the file again, and stopPlay clears it.
	 */
	private boolean	mbPause = false;
	/**
	 * Formatted duration of the current file, shown after the slash in the time label; empty when
	 * reading the duration failed.
	 */
	private String		mstrCurTotalTime = "";
	/**
	 * File released for the current entry, or null when releaseRingtone failed; play, the set-as
	 * dialog and the contact lookup all read it.
	 */
	private File	mCurMP3File = null;
	/**
	 * Created in initView only when the current ringtone exists, so it stays null otherwise; play
	 * starts it and onDestroy interrupts it.
	 */
	private Thread	mProgressThread = null;
	private MyHandler	mMyHandler = null;
	private AdView adView = null;
	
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
		
		// Uses entry 3 of the ad unit list loaded by SplashActivity; with three or fewer entries
		// no banner is added.
		int iIndex = 3;
		if (SplashActivity.mAdsList.size() > iIndex)
		{
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			// Create the adView
			adView = new AdView(this, AdSize.BANNER, sAds);

		    // Add the adView to it
		    LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
		    layout.addView(adView);

		    // Initiate a generic request to load it with an ad
		    adView.loadAd(new AdRequest());

		}

		miCurMapId = getIntent().getIntExtra("map_id", 0);
		
		// The handler must exist before updateView, because updateRingInfo posts message 2 to it.
		mMyHandler = new MyHandler();
		
		initView();
		updateView();
		
		GenUtil.systemPrint("miType initialized miType = " + miType);
		
		
		// Starts playback at once whenever the shared player exists.
		if (MyFavoriteActivity.mPlayer != null)
		{
			play();
		}
	}
	
	/**
	 * Copies the ringtone's raw resource to the path from getFile and returns that file, or null
	 * on any exception; the buffer is sized by available() and filled with a single read call.
	 */
	private File releaseRingtone(int imapId, int iType)
	{
		File localFile = null;
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		
		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		
		try
		{
			byte arrFile[] = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			
			localFile = getFile(imapId, iType);
			// A file already on disk is reused without being written again, so repeated visits do
			// not copy the resource again.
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
				
				// Broadcasts a scan-file intent for the new file so the media scanner
				// picks up the new file; the "set for contact" lookup depends on that MediaStore
				// entry.
				this.sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			}
			else
			{
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
		}
		catch (Exception e)
		{
			// Any failure gives null, including getFile returning null, which makes
			// localFile.exists() throw inside this try.
			localFile = null;
			
			if (isr != null)
			{
				try
				{
					isr.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
		}
		return localFile;
	}
	
	/**
	 * Builds root + "/SapidRingtone/" + app name + type folder + title with spaces replaced by
	 * underscores + map id + ".mp3"; for example title "Happy Day", map id 7 and TYPE_RINGTONE
	 * give ".../ringtones/Happy_Day7.mp3". Returns null when the map id has no ringtone.
	 */
	private File getFile(int mapId, int iType)
	{
		File localFile = null;
		StringBuffer sbLocal = new StringBuffer();
						
		// Falls back to the app's files folder when OtherUtil reports no storage.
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
		sbLocal.append( "/SapidRingtone/" + strAppName );
		
		// Any other type adds no folder, so the title follows the app name directly with no slash
		// between them.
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

			default:
				break;
		}
		
		Ringtone localRingtone = MyFavoriteActivity.mapRingtones.get(mapId);
		if (localRingtone == null)
		{
			return null;
		}
		
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(mapId);
		sbLocal.append(".mp3");
		
		localFile = new File(sbLocal.toString());
		return localFile;
	}
	
	/**
	 * Wires the controls only when the current map id has a ringtone; otherwise the buttons get no
	 * listeners and mProgressThread stays null.
	 */
	private void initView()
	{
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring != null)
		{	
			Log.e("zxl", "index=" + ring.getIndex() + ", size="
					+ MyFavoriteActivity.mapRingtones.size());
			
			// Pause and stop start disabled; play enables them and disables play.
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
				@Override
				public void onClick(View view)
				{
					mBtnPlay.setEnabled(true);
					mBtnStop.setEnabled(true);
					mBtnPause.setEnabled(false);
					
					// Set before pausing so the next play takes the resume branch instead of
					// calling setDataSource again.
					mbPause = true;
					if (MyFavoriteActivity.mPlayer.isPlaying() == true)
					{
						MyFavoriteActivity.mPlayer.pause();
					}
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
					// Resetting the player first leaves it idle, which setDataSource needs before
					// the new file is loaded.
					stopPlay();
					
					// Returns -1 at the first entry of mIds or when the current id is not in it.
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
				public void onClick(View view)
				{
					stopPlay();
					
					int imapid = findNextRing(miCurMapId);
					
					if(imapid == -1)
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
				public void onClick(View v)
				{
					stopPlay();
					// The dialog is built anew on each click, so miType restarts at 0 every time.
					AlertDialog dialog = onCreateDialog(DIALOG_RING_PICKED);
					dialog.show();
				}
			});
			
			mBtnSetContact.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					stopPlay();
					
					Intent intent = new Intent();
					
					// mCurMP3File is null here if releaseRingtone failed; no row then matches.
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					
					GenUtil.systemPrint("strTmp = " + strTmp);
	
					ContentResolver cr = getContentResolver();
					// Looks for the MediaStore row whose DATA column equals the file path, then
					// reads column 0 of the first row as its id.
					Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
							null, MediaStore.Audio.Media.DATA + "=?", 
							new String[]{strTmp}, null);
					
					GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
					
					// With no matching row, for example before the media scan has added the file,
					// only a warning toast appears.
					if (cursor.getCount() > 0)
					{
						
						int id = 0;
						
						cursor.moveToFirst();
						id = cursor.getInt(0);
						
						cursor.close();
						
						// Builds the content URI for that audio row; id 42 gives
						// EXTERNAL_CONTENT_URI with "/42" appended, passed as data to
						// ChooseContactActivity.
						Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
						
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
			
			// Posts the current play position to the handler once a second
			mProgressThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Polls until the thread is interrupted when the activity is destroyed. Started
					// once by play(), which checks isAlive() because
					// a Thread can only be started once.
					while(true)
					{
						int iCurTime = 0;
						int iMilliseconds = 0;
						
						// The position is in milliseconds and is divided by 1000 before
						// formatting; 65400 ms becomes 65 seconds.
						iCurTime = MyFavoriteActivity.mPlayer.getCurrentPosition();
						
						iMilliseconds = iCurTime;
						
						Message message = new Message();
						message.what = 1;
						if (mstrCurTotalTime.length() > 0)
						{
							String strTimePair = OtherUtil.FormatDuration((int)(iMilliseconds / 1000));
							message.obj = strTimePair;
						}
						else
						{
							String strTimePair = OtherUtil.FormatDuration((int)(iMilliseconds / 1000));
							message.obj = strTimePair;
						}
						// Message 1 carries the formatted position; MyHandler appends the total
						// after a slash.
						mMyHandler.sendMessage(message);
						
						try
						{
							Thread.sleep(1000);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							return;
						}
					}
				}
			});

			// After the track ends the player is reset to idle, so the next play loads the file
			// again; message 2 sets the label back to "0:0/total".
			MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer player)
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
	}
	
	/**
	 * Button states change right away on the calling thread, while player calls run on a new
	 * thread created for each call.
	 */
	private void play()
	{
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (mbPause == true)
					{
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					}
					else
					{
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iDuration = MyFavoriteActivity.mPlayer.getDuration();
						// getDuration can report a negative value when the length is unknown;
						// clamping gives a total of 0 seconds.
						if (iDuration < 0)
						{
							iDuration = 0;
						}
						mstrCurTotalTime = OtherUtil.FormatDuration(iDuration / 1000);
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		t.start();
		
		// The progress thread is started only on the first play; after that isAlive is true and it
		// keeps polling.
		if (mProgressThread != null)
		{
			if (!mProgressThread.isAlive())
			{
				mProgressThread.start();
			}
		}
	}
	
	/**
	 * Stops if playing and then always resets, leaving the player idle and ready for
	 * setDataSource; clearing mbPause makes the next play load the file anew.
	 */
	private void stopPlay()
	{
		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		if (MyFavoriteActivity.mPlayer.isPlaying() == true)
		{
			MyFavoriteActivity.mPlayer.stop();
		}
		
		MyFavoriteActivity.mPlayer.reset();
	}
	
	/**
	 * Prev is hidden when getIndex is 1 or less and next when getIndex reaches the map size, so
	 * with 5 entries index 5 hides next; the buttons themselves move through mIds order.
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
	
	/**
	 * Sets the icon, then the labels only when the released file exists; message 2 then shows
	 * "0:0/total".
	 */
	private void updateRingInfo(Ringtone curRing)
	{
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		
		// Always resolved as a ringtone-type file, so the displayed and played file is the one
		// under "ringtones"; a null result shows nothing.
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		this.mCurMP3File = file;
		
		Log.e("zxl", "file=" + file);
		if (file != null && file.exists())
		{
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			
			this.mstrCurTotalTime = getCurPlayerDuration();
			
			mMyHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Linear search of mIds for the current id; with mIds [4, 9, 2], 9 gives 2, while 2, the last
	 * entry, gives -1, as does an id not in the list.
	 */
	private int findNextRing(int imapid)
	{
		int iCur = -1;
		
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); ++iIndex)
		{
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid)
			{
				iCur = iIndex;
				break;
			}
		}
		
		if ( (iCur > -1) && (iCur < (MyFavoriteActivity.mIds.size() - 1)) )
		{
			return MyFavoriteActivity.mIds.get(iCur + 1);
		}
		
		return -1;
	}
	
	/**
	 * With mIds [4, 9, 2], 9 gives 4, while 4, the first entry, gives -1, as does an id not in the
	 * list.
	 */
	private int findPrevRing(int imapid)
	{
		int iCur = -1;
		
		for (int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); ++iIndex)
		{
			if (MyFavoriteActivity.mIds.get(iIndex) == imapid)
			{
				iCur = iIndex;
				break;
			}
		}
		
		if ( (iCur > 0) && (iCur < MyFavoriteActivity.mIds.size()) )
		{
			return MyFavoriteActivity.mIds.get(iCur - 1);
		}
		
		return -1;
	}
	
	/**
	 * Loads the file into the shared player only to read its length, then resets it; calling
	 * stopPlay first both puts the player in the idle state setDataSource needs and stops any
	 * playback when the view changes. 185000 ms formats as 185 seconds.
	 */
	private String getCurPlayerDuration()
	{
		try
		{
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			
			return OtherUtil.FormatDuration(iDuration / 1000);
		}
		catch (IllegalStateException e)
		{
			MyFavoriteActivity.mPlayer.reset();
			return "";
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return "";
	}

	/**
	 * Created on the UI thread in onCreate, so messages from the worker threads reach the views on
	 * that thread; what 1 shows "position/total" and what 2 shows "0:0/total".
	 */
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			case 1:
				if (mTvTimePairs != null)
				{
					mTvTimePairs.setText((String)message.obj + "/" + mstrCurTotalTime);
				}
				break;
				
			case 2:
				if (mTvTimePairs != null)
				{
					mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
				}
				break;
				
			default:
				break;
			}
			super.handleMessage(message);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		int iItemSelected = item.getItemId();
		switch (iItemSelected)
		{
		case MENU_SETAS:
			stopPlay();
			AlertDialog dialog = onCreateDialog(DIALOG_RING_PICKED);
			dialog.show();
			break;
			
		case MENU_ASSIGN:
			stopPlay();
			
			// Same MediaStore lookup as the set-contact button: find the row for the current
			// file's path and open ChooseContactActivity with its URI.
			Intent intent = new Intent();
			
			String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
			
			GenUtil.systemPrint("strTmp = " + strTmp);

			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					null, MediaStore.Audio.Media.DATA + "=?", 
					new String[]{strTmp}, null);
			
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			
			if (cursor.getCount() > 0)
			{
				
				int id = 0;
				
				cursor.moveToFirst();
				id = cursor.getInt(0);
				
				cursor.close();
				
				Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
				
				intent.setData(localUri);
				intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
				
				startActivity(intent);
			}
			else
			{
				String strMsg = getResources().getString(R.string.warning);
				Toast.makeText(this, strMsg, 5000).show();
			}
			break;
		}
				
		return true;
	}
	
	private static final int DIALOG_RING_PICKED = 0x01;
	private int miType = 0;
	
	/**
	 * Called directly by the set-as button and menu item, not through showDialog; any other id
	 * returns null. miType is reset to 0 so the first choice is preselected.
	 */
	@Override
	protected AlertDialog onCreateDialog(final int dialogId)
	{
		AlertDialog dialog = null;
		switch (dialogId)
		{
		case DIALOG_RING_PICKED:
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(
					android.R.drawable.ic_dialog_alert).setTitle(R.string.ring_picker_title);
			
			miType = 0;
			
			builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					miType = which;
				}
			}).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					GenUtil.systemPrint("miType 1 = " + miType);
					
					File file = null;
					// List positions map as 0 to ringtone, 1 to notification and 2 to alarm; each
					// case checks that the current file exists before registering it.
					switch (miType)
					{
						case 0:
							file = mCurMP3File;
							
							GenUtil.systemPrint("file name input = " + file);
							// The success toast is shown only when addAndSetRingtone
							// succeeds.
							if (file != null && file.isFile() && file.exists())
							{
								GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
								Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
							}
							else
							{
								Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
							}						
						
							break;
						case 1:
							file = mCurMP3File;
							if (file != null && file.isFile() && file.exists())
							{
								Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
							}
							else
							{
								Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
							}
							break;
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
			}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// Cancel
				}
			});
			
			dialog = builder.create();

			break;
			
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * Returns true only when addRingtone produced a MediaStore URI, which then becomes the system
	 * default for that type.
	 */
	private boolean addAndSetRingtone(int mapId, int iType)
	{
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		Uri localUri = addRingtone(mapId, iType);
		if (localUri != null)
		{
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Copies the current file into the type's folder, registers it in MediaStore with only the
	 * matching sound flag set, and returns the new URI, or null when the copy is missing or any
	 * step throws.
	 */
	private Uri addRingtone(int imapId, int iType)
	{
		Uri uri = null;
		try
		{
			File mp3File = getMp3File(iType, mCurMP3File);
			if (!mp3File.exists())
			{
				return null;
			}
			
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DATA, mp3File.getAbsolutePath());
			contentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
			contentValues.put(MediaStore.MediaColumns.SIZE, mp3File.length());
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			
			if (iType == RingtoneManager.TYPE_ALARM)
			{
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			}
			else 
			if (iType == RingtoneManager.TYPE_NOTIFICATION)
			{
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
			}
			else 
			if (iType == RingtoneManager.TYPE_RINGTONE)
			{
				contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
				contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
				
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			
			Uri uri1 = MediaStore.Audio.Media.getContentUriForPath(mp3File.getAbsolutePath());
			String absolutePath = mp3File.getAbsolutePath();
			
			// Deleting any row with the same path before inserting means setting the same sound
			// again replaces its row instead of adding another.
			getContentResolver().delete(uri1, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
			uri = getContentResolver().insert(uri1, contentValues);
		}
		catch (Exception localException)
		{
		}
		
		return uri;
	}
	
	/**
	 * Picks "/sdcard" when external storage is mounted, otherwise "/data", and copies the input
	 * into a "<type>_set" folder there unless a file of that name already exists; Happy_Day7.mp3
	 * as a ringtone becomes ".../ringtones_set/Happy_Day7.mp3".
	 */
	public File getMp3File(int type, File fileInput)
	{
		String strDir = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))// 判断SD卡是否存在
		{
			strDir = "/sdcard";
		}
		else
		{
			strDir = "/data";// 否则为默认
		}
		
		String strAppName = getResources().getString(R.string.app_name);
		strDir = strDir + "/SapidRingtone/" + strAppName;
		
		File fileOutput = null;
		String strTmp = "";
		
		switch (type)
		{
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
				fileOutput = fileInput;
				break;
		}
		
		GenUtil.systemPrint("strTmp = " + strTmp);
		// Even when the copy fails the returned File points at the target, so addRingtone's
		// exists() check is what rejects it; other types return the input unchanged.
		if (!strTmp.equals(""))
		{
			if (!FileUtil.fileExist(strTmp))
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
			
			fileOutput = new File(strTmp);
		}
		
		return fileOutput;
	}
	
	/**
	 * Failures are only logged; a missing folder later shows up as a failed copy.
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
		if (mProgressThread != null)
		{
			// Interrupting makes the progress thread's sleep throw so its loop returns.
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back stops and resets the shared player before the default handling runs.
			stopPlay();
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
