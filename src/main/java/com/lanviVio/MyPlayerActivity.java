/*
 * Plays ringtones stored as raw resources through the MediaPlayer shared in MyFavoriteActivity. It
 * also lets the user install the current ringtone as the system ringtone, notification or alarm
 * sound, or pass it to ChooseContactActivity. Picking a ringtone (on create, or with prev/next)
 * runs updateView, which writes the raw resource to an .mp3 file, keeps it in mCurMP3File and
 * measures its length with the shared player. play() loads that file on a worker thread, while one
 * long-lived progress thread posts the position each second to MyHandler, which updates the time
 * label. Setting a system sound copies the file to a folder for its type, registers it again with
 * MediaStore and makes that entry the default.
 */
package com.lanviVio;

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

public class MyPlayerActivity extends Activity
{
	private ImageView mIvRingIcon = null;
	private ImageButton mBtnPlay = null;
	private ImageButton mBtnPause = null;
	private ImageButton mBtnStop = null;
	private ImageButton mBtnPrev = null;
	private ImageButton mBtnNext = null;
	private Button mBtnSetAs = null;
	private Button mBtnSetContact = null;

	private MyHandler mMyHandler = null;
	private boolean mbPause = false;
	private TextView mTvTitle = null;
	private TextView mTvSize = null;
	private TextView mTvTitle1 = null;
	private TextView mTvTimePairs = null;

	/**
	 * The extracted file for the current ringtone; null when extraction failed. Playback, the
	 * set-as dialog and the contact lookup all read this path.
	 */
	private File mCurMP3File = null;
	/**
	 * Formatted total length of the current track. play's worker thread and updateRingInfo write
	 * it, and MyHandler appends it after the slash.
	 */
	private String mstrCurTotalTime = "";

	/**
	 * Key into MyFavoriteActivity.mapRingtones, and also the value searched for in
	 * MyFavoriteActivity.mIds when moving to the previous or next ringtone.
	 */
	private int miCurMapId;
	private Thread mProgressThread = null;

    private AdView adView = null;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.my_media);

		mIvRingIcon = (ImageView)findViewById(R.id.iv_media_icon);
		mTvTitle = (TextView)findViewById(R.id.tv_title);
		mTvSize = (TextView)findViewById(R.id.tv_size);
		mTvTitle1 = (TextView)findViewById(R.id.tv_title1);
		mTvTimePairs = (TextView)findViewById(R.id.tv_timepair);

		mBtnPlay = (ImageButton)findViewById(R.id.btn_play);
		mBtnPause = (ImageButton)findViewById(R.id.btn_pause);
		mBtnStop = (ImageButton)findViewById(R.id.btn_stop);
		mBtnPrev = (ImageButton)findViewById(R.id.btn_prev);
		mBtnNext = (ImageButton)findViewById(R.id.btn_next);
		mBtnSetAs = (Button)findViewById(R.id.btn_setas);
		mBtnSetContact = (Button)findViewById(R.id.btn_setcontact);

		// The banner is added only when the ads list has at least four entries; the entry at index
		// 3 is passed to AdView as the id.
		if(SplashActivity.mAdsList.size() > 3){
    	//get PUB_ID
    	String sAds = SplashActivity.mAdsList.get(3);
    	Log.v("SplashActivity", "sAds  = " + sAds);
    	adView = new AdView(this, AdSize.BANNER, sAds);
    	LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
    	layout.addView(adView);
    	adView.loadAd(new AdRequest());
		}
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, and that id is then looked up like any other.
		miCurMapId = intent.getIntExtra("map_id", 0);
		mMyHandler = new MyHandler();
		// initView must run first so the buttons are disabled and listeners exist before
		// updateView extracts the file and measures it. If the map has no entry for the id,
		// initView returns early and no progress thread is created.
		initView();
		updateView();

		GenUtil.systemPrint("miType initialized miType = " + miType);
		if (MyFavoriteActivity.mPlayer != null) 
		{
			play();
		}
    }

	/**
	 * Writes the raw audio resource for a ringtone to the path from getFile and returns that file.
	 * A file already at that path is reused without being rewritten. Any exception, including a
	 * missing ringtone entry, closes the open streams and returns null.
	 */
	private File releaseRingtone(int imapId, int iType)
	{
		Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		 Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());

		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		try
		{
			// Reads the raw resource into memory in one call before the target file is opened.
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			
			File localFile = getFile(imapId, iType);
			if(!localFile.exists())
			{
				GenUtil.systemPrint("new file, will create " + localFile.getName());
				if(!localFile.getParentFile().exists())
				{
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				// Asks the media scanner to scan the new file, which the contact lookup by path
				// depends on.
				MediaScannerConnection.scanFile(this,
						new String[] { localFile.getAbsolutePath() }, null, null);
	
			}
			else
			{
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
			return localFile;
		}catch(Exception e)
	    {
	    	if(isr != null)
	    	{
	    		try {
					isr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	    	}
	    	if(fos != null)
	    	{
	    		try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	    	}
			return null;
	    }
	}

	/**
	 * Builds the file path for a ringtone from a storage root, the app name, a subfolder for the
	 * type, the title with spaces replaced by underscores, the id and ".mp3". Example: title "Soft
	 * Bell", id 3, TYPE_RINGTONE gives <root>/SapidRingtone/<app_name>/ringtones/Soft_Bell3.mp3.
	 * Other type values add no subfolder.
	 */
	private File getFile(int iIndex, int iType)
	{
		StringBuffer sbLocal = new StringBuffer();
		File localFile = null;
		// 如果没有SDCard，直接使用内存
		if (!OtherUtil.hasStorage())
		{
			localFile = getFilesDir();
		} else
		{
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = this.getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		switch(iType)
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
		Ringtone localRingtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(iIndex);
		// Returns null when the id has no ringtone. The root has already been chosen, but no File
		// is built.
		if (localRingtone == null)
			return null;
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		localFile = new File(sbLocal.toString());
		return localFile;
	}

	/**
	 * Attaches the button listeners, creates the progress thread without starting it, and installs
	 * the completion listener on the shared player. Pause and stop start disabled because nothing
	 * is playing yet.
	 */
	private void initView()
	{
		Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(ring == null)
		{
			return;
		}
		Log.e("zxl", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());

		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);

		mBtnPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Starting is skipped if the shared player is absent, since play() uses it with no
				// check.
				if (MyFavoriteActivity.mPlayer != null) 
				{
					play();
				}
			}
		});

		mBtnPause.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);

				// Setting mbPause makes the next play() resume with start() instead of loading the
				// file again.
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
			public void onClick(View v)
			{
				stopPlay();
				// stopPlay runs first so the player is idle before play() sets a new data source.
				// A -1 from the search means there is no previous id, and it shows a short toast.
				int imapid = findPrevRing(miCurMapId);
				if (imapid == -1)
				{
					Toast.makeText(MyPlayerActivity.this, "error", 1000)
							.show();
				} else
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
			public void onClick(View v)
			{
				stopPlay();
				// Same flow as the previous button, using findNextRing.
				int imapid = findNextRing(miCurMapId);
				if (imapid == -1)
				{
					Toast.makeText(MyPlayerActivity.this, "error", 1000)
							.show();
				} else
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
				// Builds the dialog directly instead of through showDialog, so a new dialog and a
				// new default selection are made on every click.
				AlertDialog dialog = onCreateDialog(1);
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

				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				
				GenUtil.systemPrint("strTmp = " + strTmp);
				// Finds the MediaStore row whose file path equals the current file. If no row
				// matches, for example before the media scan has indexed the file, a warning toast
				// is shown instead.
				Cursor cursor = getContentResolver().query(
				   MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null, 
				   MediaStore.Audio.Media.DATA + "=?",
				   new String[] { strTmp }, null); 
				
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst(); 
					// The query passes a null projection, and column 0 of that row is read as the
					// id.
					int id = cursor.getInt(0); 
					cursor.close(); 
					// The content URI is the audio collection with the row id appended, and it is
					// passed as the intent data to the contact picker.
					Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id); 
					
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);     
					MyPlayerActivity.this.startActivity(intent);
				}
				else
				{
					String strMsg = MyPlayerActivity.this.getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				}
			}
		});
		
		mProgressThread = new Thread(new Runnable()
		{
			public void run()
			{
				while (true)
				{
					// Sleeps one second per message, so the time label is refreshed about once a
					// second; the loop runs until the activity is destroyed, so the thread outlives
					// any single track and is started only once.
					int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
					// Message 1 carries the formatted elapsed seconds, and MyHandler joins it with
					// the total time. Sending it through the handler keeps the setText call off
					// this background thread.
					Message message = new Message();
					message.what = 1;
					if(mstrCurTotalTime.length() > 0)
						message.obj = OtherUtil.FormatDuration(iMilliseconds/1000);
					else
						message.obj =  OtherUtil.FormatDuration(iMilliseconds/1000);
					mMyHandler.sendMessage(message);

					try
					{
						// onDestroy interrupts this thread. The interrupt makes sleep throw, and
						// the break ends the loop.
						Thread.sleep(1000);
					} catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}
			}
		});

		// When a track ends, the player is reset to idle so the next play() can set the data
		// source again. The buttons return to the stopped state, and message 2 shows the elapsed
		// time as zero.
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer player)
			{
				try
				{
					MyFavoriteActivity.mPlayer.reset();
					mBtnPause.setEnabled(false);
					mBtnStop.setEnabled(false);
					mBtnPlay.setEnabled(true);
					mMyHandler.sendEmptyMessage(2);
				} catch (Exception e)
				{

				}
			}
		});
	}

	/**
	 * Switches the buttons to the playing state at once, then does the slow player work on a new
	 * thread. The progress thread is started only when it exists and is not running.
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
					// After a pause, playback resumes where it stopped. Otherwise the current file
					// is loaded, prepared and started from the beginning.
					if (mbPause)
					{
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					} else
					{

						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File
								.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration is treated as zero before it is formatted.
						if(iduration < 0)
						{
							iduration = 0;
						}
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration/1000);

					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();

		if (mProgressThread != null && !mProgressThread.isAlive())
		{
			mProgressThread.start();
		}
	}

	/**
	 * Clears the pause flag so the next play() loads the file fresh. reset puts the shared player
	 * in the idle state that setDataSource requires, whether or not it was playing.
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
	 * Shows or hides prev/next from the ringtone's index, then refreshes the file and labels. With
	 * 5 entries, index 1 hides prev and index 5 hides next. The previous/next search itself uses
	 * the order of mIds.
	 */
	private void updateView()
	{
		if (MyFavoriteActivity.mapRingtones.size() > 0)
		{
			Ringtone curRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing != null)
			{
				if (curRing.getIndex() <= 1)
				{
					mBtnPrev.setVisibility(View.GONE);
				} else
				{
					mBtnPrev.setVisibility(View.VISIBLE);
				}

				if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
				{
					mBtnNext.setVisibility(View.VISIBLE);
				} else
				{
					mBtnNext.setVisibility(View.GONE);
				}
				updateRingInfo(curRing);
			}
		} else
		{
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}
	}

	/**
	 * Always extracts to the ringtone-type path, so mCurMP3File lives in the ringtones folder
	 * whichever sound is later set. Labels and the total time are set only when the file exists.
	 */
	private void updateRingInfo(Ringtone curRing)
	{
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		if (file == null)
			return;
		Log.e("zxl", "file=" + file.getAbsolutePath());
		if (file.exists())
		{
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// Measuring the duration loads the file into the shared player and then resets it, so
			// any playback in progress is stopped.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Does a linear search for the id in mIds and returns the id after it. It returns -1 when the
	 * id is absent or last. Example: mIds [4, 7, 9] gives 7→9 and 9→-1.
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

		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1)
		{
			return MyFavoriteActivity.mIds.get(iCurIndex + 1);
		}

		return -1;
	}

	/**
	 * Mirrors findNextRing in the other direction. With mIds [4, 7, 9], 7→4, and 4 or an absent id
	 * gives -1.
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

		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size())
		{
			return MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}

		return -1;
	}

	/**
	 * Prepares the current file only to read its length, then resets so play() can load it again
	 * later. Example: 65432 ms gives FormatDuration(65). Any failure returns an empty string.
	 */
	private String getCurPlayerDuration()
	{
		try
		{
			
			// Calling stopPlay first makes sure the player is idle before setDataSource.
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset();
			return OtherUtil.FormatDuration(iDuration/1000);
		} catch (IllegalStateException e)
		{
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Created in onCreate, so its messages are handled on the UI thread. what 1 shows
	 * elapsed/total, and what 2 shows zero elapsed against the total. Other codes fall through to
	 * the base class.
	 */
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
				{
					if(mTvTimePairs != null)
					{
						mTvTimePairs.setText((String)msg.obj + "/" + mstrCurTotalTime);
					}
				}
					break;
				case 2:
				{
					if(mTvTimePairs != null)
					{
						mTvTimePairs.setText("0:0/" + mstrCurTotalTime);
					}
				}
					break;

			}
			super.handleMessage(msg);
		}
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// Uses the ids MENU_SETAS and MENU_ASSIGN, which onOptionsItemSelected matches to run the
		// same actions as the two buttons.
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
			{
				stopPlay();
				AlertDialog dialog = onCreateDialog(1);
				dialog.show();
				break;
			}
			case MENU_ASSIGN:
			{
				stopPlay();
				Intent intent = new Intent();     

				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				
				GenUtil.systemPrint("strTmp = " + strTmp);
				Cursor cursor = getContentResolver().query(
				   MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null, 
				   MediaStore.Audio.Media.DATA + "=?",
				   new String[] { strTmp }, null); 
				
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst(); 
					int id = cursor.getInt(0); 
					cursor.close(); 
					Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id); 
					
					intent.setData(localUri);
					intent.setClass(this, ChooseContactActivity.class);     
					this.startActivity(intent);
				}
				else
				{
					String strMsg = this.getResources().getString(R.string.warning);
					Toast.makeText(this, strMsg, 5000).show();
				}				
				break;
			}
		}
		return true;
	}

	/**
	 * Index of the row chosen in the set-as dialog: 0 ringtone, 1 notification, 2 alarm.
	 */
	private int miType;
	
	@Override
	protected AlertDialog onCreateDialog(int id)
	{
		AlertDialog dialog = null;
		switch (id)
		{
			case 1:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.ring_picker_title);

				// Reset on each build so the dialog opens with the first row checked, and pressing
				// OK without tapping a row sets the ringtone.
				miType = 0;
				builder.setSingleChoiceItems(R.array.ring_types, miType, 
					new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialogInterface, int which)
					{
						miType = which;
					}
				})
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialogInterface, int which)
					{

					GenUtil.systemPrint("miType 1 = " + miType);
						switch (miType)
						{
							case 0:
							{

								File file = mCurMP3File;

								GenUtil.systemPrint("file name input = " + file);
								// Setting goes ahead only when the current file exists and is a
								// regular file. Otherwise the failure toast for that type is
								// shown.
								if(file != null && file.isFile() && file.exists())
								{
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
									Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
								}
								else
								{
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
								}
								break;
							}
							case 1:
							{
								File file = mCurMP3File;
								if(file != null && file.isFile() && file.exists())
								{
									Toast.makeText(MyPlayerActivity.this,
											addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
								}
								else
								{
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
								}
								break;
							}
							case 2:
							{
								File file = mCurMP3File;
								if(file != null && file.isFile() && file.exists())
								{
									Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
								}
								else
								{
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
								}
								break;
							}
						}
					}
				})
				.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				dialog = builder.create();
				break;
			}
		}
		return dialog;

	}
	
	/**
	 * Returns true only when MediaStore gave back a URI. That URI becomes the system default for
	 * the given RingtoneManager type.
	 */
	private boolean addAndSetRingtone(int mapId, int iType)
	{
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		
		boolean bRes = false;
		Uri localUri = addRingtone(mapId, iType);
		if(localUri != null)
		{
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);
			bRes = true;
		}
		return bRes;
	}
	
	/**
	 * Copies the current file to the folder for the type, then builds the MediaStore values. Only
	 * the flag for the chosen type is true, and is_music is false. It returns null if the copy is
	 * missing or any step throws.
	 */
	private Uri addRingtone(int imapId, int iType)
	{
		Uri localUri = null;
		try
		{
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists())
			{
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			
			Ringtone ringtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);

			ContentValues localContentValues = new ContentValues();
			localContentValues.put("_data", mCurMP3File1.getAbsolutePath());
			localContentValues.put("title", ringtone.getTitle(iType));
			localContentValues.put("_size", Long.valueOf(mCurMP3File1.length()));
			localContentValues.put("mime_type", "audio/mp3");
			if(iType == RingtoneManager.TYPE_ALARM)
			{
				localContentValues.put("is_alarm", Boolean.valueOf(true));
				localContentValues.put("is_notification", Boolean.valueOf(false));
				localContentValues.put("is_ringtone", Boolean.valueOf(false));
				localContentValues.put("is_music", Boolean.valueOf(false));
			}
			else if(iType == RingtoneManager.TYPE_NOTIFICATION)
			{
				localContentValues.put("is_alarm", Boolean.valueOf(false));
				localContentValues.put("is_notification", Boolean.valueOf(true));
				localContentValues.put("is_ringtone", Boolean.valueOf(false));
				localContentValues.put("is_music", Boolean.valueOf(false));
			}
			else if(iType == RingtoneManager.TYPE_RINGTONE)
			{
				localContentValues.put("is_alarm", Boolean.valueOf(false));
				localContentValues.put("is_notification", Boolean.valueOf(false));
				localContentValues.put("is_ringtone", Boolean.valueOf(true));
				localContentValues.put("is_music", Boolean.valueOf(false));
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			
			Uri localUri1 = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			
			String absolutePath = mCurMP3File1.getAbsolutePath();
			// Deleting any row with the same path before inserting keeps repeated settings from
			// leaving duplicate entries for one file.
			getContentResolver().delete(localUri1, "_data=?", new String[] { absolutePath });
			localUri = getContentResolver().insert(localUri1, localContentValues);
			return localUri;
		}
		catch (Exception localException)
		{
			return localUri;
		}
	}
	
	/**
	 * Gives the per-type copy of a file under /sdcard when external storage is mounted, otherwise
	 * under /data. Example: TYPE_ALARM with Soft_Bell3.mp3 gives
	 * /sdcard/SapidRingtone/<app_name>/alarms_set/Soft_Bell3.mp3. The copy is made only if that
	 * path is not already a file.
	 */
	public File getMp3File(int type, File fileInput)
	{
		String strDir = 
			(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? 
					"/sdcard" : "/data";
		String strAppName = this.getResources().getString(R.string.app_name);
		strDir = strDir + "/SapidRingtone/" +strAppName;
		String strTmp = "";
		File fileoutput = null;
		switch(type)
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
				// For any other type, strTmp stays empty, so the input file is returned unchanged
				// and nothing is copied.
				fileoutput = fileInput;
				break;
		}
		GenUtil.systemPrint("strTmp = " + strTmp);
		if(!strTmp.equals(""))
		{
			if( !FileUtil.fileExist(strTmp) )
			{
				try
				{
					FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
				}
				catch(Exception localException2)
				{
					localException2.printStackTrace();
				}
			}
			fileoutput = new File(strTmp);
		}
		return fileoutput;
	}
	
	/**
	 * Exceptions from creating the folders are printed and logged, not passed on. The copy that
	 * follows may then fail on its own.
	 */
	public void createFolder(String strFoldPath)
	{
		try
		{
			FileUtil.createFolders( strFoldPath );
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
		}
	}
	
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back stops and resets the shared player before the default handling, so audio does
			// not keep playing after this screen closes.
			stopPlay();
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		if (mProgressThread != null)
		{
			// Ends the progress loop; without it the thread would keep polling the shared player
			// after the activity is gone.
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}
}
