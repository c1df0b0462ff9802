/*
 * Plays one bundled sound at a time through the media player shared with MyFavoriteActivity. It
 * lets the user step to neighbouring entries and install the current sound as ringtone,
 * notification or alarm, or hand it to a contact picker. updateRingInfo copies the entry chosen by
 * the "map_id" extra from a raw resource into a file, mCurMP3File, which play, the duration probe
 * and every set-as path then read. Playback runs on short worker threads while a polling thread
 * posts positions to MyHandler, which updates the time label on the thread that created it.
 * Setting a default copies the file into a type-specific folder, registers it again in MediaStore,
 * and passes the new content URI to RingtoneManager.
 */
package com.evraNia;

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

public class MyPlayerActivity extends Activity{
	
	/**
	 * Key into MyFavoriteActivity.mapRingtones and the value searched for in mIds; the prev and
	 * next buttons replace it.
	 */
	private int miCurMapId;
	private ImageView mIvRingIcon;
	private TextView mTvTitle;
	private TextView mTvSize;
	private ImageButton mBtnPlay;
	private ImageButton mBtnPause;
	private ImageButton mBtnStop;
	private ImageButton mBtnPrev;
	private ImageButton mBtnNext;
	private Button mBtnSetAs;
	private Button mBtnSetContact;
	private TextView mTvTitle1;
	private TextView mTvTimePairs;
	
	private File mCurMP3File;// current file
	public static final int MENU_SETAS = 10; // id of menu set as
	public static final int MENU_ASSIGN = 11; // id of menu assign
	/**
	 * Holds the dialog's list position, not a RingtoneManager constant; the OK handler turns
	 * positions 0, 1 and 2 into the matching type.
	 */
	private int miType; // type 0:set as ringtone , 1:set as notification , 2:set as alarm
	private MyHandler mMyHandler;
	/**
	 * True only between a pause and the next play; play() then resumes with start() instead of
	 * loading the data source again.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total length shown after the slash in the time label; updateRingInfo sets it and
	 * play() sets it again after preparing.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * Created once in initView and started by the first play(); a Thread can be started only once,
	 * so play() checks isAlive first.
	 */
	private Thread mProgressThread = null;
	
	@Override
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

        
		/******** Ads part start ********/
		if(SplashActivity.mAdsList.size() > 3)
		{
			String sAds = SplashActivity.mAdsList.get(3);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
	        
			// Add the AdView to the layout and load a request.
	        LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
	        layout.addView(adView);
	        adView.loadAd(new AdRequest());
		}
        /******** Ads part end ********/
		
		Intent iData = getIntent();
		// Falls back to 0 when the extra is missing.
		miCurMapId = iData.getIntExtra("map_id", 0);
		
		// The handler must exist before updateView, which sends message 2 through it.
		mMyHandler = new MyHandler();
		// initView wires listeners and leaves only play enabled; updateView then writes the file
		// and fills the labels that play relies on.
		initView();
    	updateView();
		GenUtil.systemPrint("miType initialized miType = " + miType);
		
		// Starts playback at once whenever the shared player exists, using the file updateView has
		// just prepared.
		if(MyFavoriteActivity.mPlayer != null)
		{
			play();
		}
	}
    
	
	/**
	 * Copies the entry's raw resource to the path from getFile and returns that file, or null
	 * after any exception. A file that already exists is kept as is, so repeat visits neither
	 * rewrite nor rescan it.
	 */
	private File releaseRingtone(int imapId,int iType)
	{		
		Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("ringplayer","ring="+localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		InputStream isr = this.getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		try 
		{
			// available() sizes the buffer for the whole resource, which one read call then fills.
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			File ret = getFile(imapId ,iType);
			if(!ret.exists())
			{
				GenUtil.systemPrint("new file, will create " + ret.getName());
				if(!ret.getParentFile().exists())
				{
					ret.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(ret);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				
				// After a new file is written, a scan request for that file is
				// sent so the media scanner can index it.
				this.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(ret)));
			}
			else
			{
				GenUtil.systemPrint("old file, will not create " + ret.getName());
			}
			
			return ret;
		} 
		catch (Exception e) 
		{
			if (isr != null) 
				try {isr.close();} 
				catch (IOException e1) {e1.printStackTrace();}
	         if (fos != null) 
	        	 try {fos.close();} 
	        	 catch (IOException e2) {e2.printStackTrace();}
		}
		
		// Reached only after an exception, once both streams have been closed.
		return null;
	}
	
	/**
	 * Builds storage/SapidRingtone/app name/type folder/title+index.mp3, using the internal files
	 * directory when OtherUtil reports no storage. Example: ringtone type, title "Soft Bell",
	 * index 7 gives .../ringtones/Soft_Bell7.mp3. An unknown type adds no folder and no separator,
	 * so the title joins the app name directly. Returns null when the index has no entry.
	 */
	private File getFile(int iIndex,int iType)
	{
		StringBuffer sbLocal = new StringBuffer();
		File file = null;
		if(!OtherUtil.hasStorage())
		{
			file = getFilesDir();
		}
		else
		{
			file = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(file.getAbsolutePath());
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
		if ( localRingtone == null )
			return null;
		
		// The title depends on the type, so one entry can produce a different file name per type.
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append( ".mp3" );
		return new File(sbLocal.toString());
	}
	
	/**
	 * Listeners, the progress thread and the completion listener are all set up only when the
	 * current id has an entry; otherwise the buttons stay unwired and mProgressThread stays null.
	 */
	private void initView()
	{
		Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(ring != null)
		{
			Log.e("ringplayer","index="+ring.getIndex()+", size="+MyFavoriteActivity.mapRingtones.size());
			mBtnPause.setEnabled( false );
			mBtnStop.setEnabled( false );
			mBtnPlay.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if ( MyFavoriteActivity.mPlayer != null )
						play();
				}
			});
			
			// Setting mbPause makes the next play() resume the paused track instead of loading it
			// again.
			mBtnPause.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					mBtnPlay.setEnabled( true );
					mBtnStop.setEnabled( true );
					mBtnPause.setEnabled( false );
					mbPause = true;
					if ( MyFavoriteActivity.mPlayer.isPlaying() )
						MyFavoriteActivity.mPlayer.pause();
				}
			});
			
			mBtnStop.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					stopPlay();
				}
			});
			
			// Stops first because play() loads through setDataSource, which needs a reset player;
			// on success updateView writes the new entry's file and play starts it.
			mBtnPrev.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					stopPlay();
					int imapid = findPrevRing( miCurMapId );
					// findPrevRing gives -1 at the first position or when the id is not in mIds.
					if ( imapid == -1 )
						Toast.makeText( MyPlayerActivity.this, "error", 1000 ).show();
					else
					{
						miCurMapId = imapid;
						updateView();
						if ( MyFavoriteActivity.mPlayer != null )
							play();
					}
				}
			});
			
			mBtnNext.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					stopPlay();
					// findNextRing gives -1 at the last position or when the id is not in mIds.
					int imapid = findNextRing( miCurMapId );
					if ( imapid == -1 )
						Toast.makeText( MyPlayerActivity.this, "error", 1000 ).show();
					else
					{
						miCurMapId = imapid;
						updateView();
						if ( MyFavoriteActivity.mPlayer != null )
							play();
					}
				}
			});
			
			mBtnSetAs.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					stopPlay();
					AlertDialog dialog = onCreateDialog(1);
					dialog.show();
				}
			});
			
			mBtnSetContact.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					stopPlay();
							
					Intent intent = new Intent();
					// An empty path matches no MediaStore row, so a missing file leads to the
					// warning toast.
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					ContentResolver cr = getContentResolver();
					// Finds the file by its _data path among external audio; it matches only after
					// the media scanner or addRingtone has registered that path. Column 0 is read
					// as the row id and appended to the content URI handed to
					// ChooseContactActivity.
					Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { strTmp }, null);
				    GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				    if( cursor.getCount() > 0 )
				    {
				        cursor.moveToFirst();
				        int id = cursor.getInt(0);
				        cursor.close();

				        Uri sDefaultRingtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+id);
				        intent.setData(sDefaultRingtoneUri);
						intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
						MyPlayerActivity.this.startActivity(intent);
				    }
				    else
				    {
						String strMsg = MyPlayerActivity.this.getResources().getString(R.string.warning);
				        Toast.makeText(MyPlayerActivity.this, strMsg, 5000 ).show();
				    }
				}
			});
			
			// The thread polls every second until this screen is destroyed. It posts message 1
			// with the position in whole seconds, for example 65000 ms gives FormatDuration(65).
			mProgressThread = new Thread(new Runnable()
			{
				public void run()
				{
					while (true)
					{
						int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
						Message message = new Message();
						message.what = 1;
						if ( mstrCurTotalTime.length() > 0 )
							message.obj = OtherUtil.FormatDuration( iMilliseconds / 1000 );
						else
							message.obj = OtherUtil.FormatDuration( iMilliseconds / 1000 );
						// The handler was created on the main thread in onCreate, so handleMessage
						// updates the label there rather than on this thread.
						mMyHandler.sendMessage(message);
						try
						{
							Thread.sleep(1000);
						}
						catch (InterruptedException e)
						{
							// Interrupting from onDestroy ends the loop here; if the interrupt
							// arrives outside sleep, the flag stays set and the next sleep throws
							// at once.
							break;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
			
			// After completion the player is reset, so the next play() takes the setDataSource
			// path, and message 2 shows the label at 0:0.
			MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mediaPlayer)
				{
					try
					{
						MyFavoriteActivity.mPlayer.reset();
						mBtnPause.setEnabled( false );
						mBtnStop.setEnabled( false );
						mBtnPlay.setEnabled( true );
						mMyHandler.sendEmptyMessage( 2 );
					}
					catch (Exception e)
					{
					}
					
				}
			});
		}
	}
	
	/**
	 * Buttons change at once while the player work runs on a new thread. After a pause it only
	 * calls start; otherwise it loads mCurMP3File, prepares synchronously, starts, and recomputes
	 * the total, clamping a negative duration to 0. Example: 185000 ms gives FormatDuration(185).
	 * Errors are only printed and leave the buttons as set.
	 */
	private void play()
	{
		mBtnPlay.setEnabled( false );
		mBtnPause.setEnabled( true );
		mBtnStop.setEnabled( true );
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					if ( mbPause )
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
						if ( iduration < 0 )
							iduration = 0;
						mstrCurTotalTime = OtherUtil.FormatDuration( iduration / 1000 );
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
		
		// 播放音乐后就把它执行起来
		if ( mProgressThread != null && !mProgressThread.isAlive() )
		{
			mProgressThread.start();
		}
	}
	
	/**
	 * Leaves the shared player reset, so the next play can set a new data source; clearing mbPause
	 * makes that play start from the beginning.
	 */
	private void stopPlay()
	{
		mbPause = false;
		mBtnPlay.setEnabled( true );
		mBtnPause.setEnabled( false );
		mBtnStop.setEnabled( false );
		if ( MyFavoriteActivity.mPlayer.isPlaying() )
			MyFavoriteActivity.mPlayer.stop();
		MyFavoriteActivity.mPlayer.reset();
	}
	
	/**
	 * Hides prev when the entry's getIndex is 1 or less, and hides next when getIndex reaches the
	 * map size; with 5 entries, index 5 hides next. These checks use getIndex, while navigation
	 * itself uses positions in mIds.
	 */
	private void updateView()
	{
		if (MyFavoriteActivity.mapRingtones.size() > 0)
		{
			Ringtone curRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if(curRing != null)
			{
				if(curRing.getIndex() <= 1)
					mBtnPrev.setVisibility(View.GONE);
				else
					mBtnPrev.setVisibility(View.VISIBLE);
	
				if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
					mBtnNext.setVisibility(View.VISIBLE);
				else
					mBtnNext.setVisibility(View.GONE);
	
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
	 * Always writes the ringtone-type copy, whichever type is later chosen; labels and total time
	 * are filled only when that file exists, but mCurMP3File is assigned even when it is null.
	 */
	private void updateRingInfo(Ringtone curRing)
	{
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("ringplayer","file="+file);
		if (file != null && file.exists())
		{
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			// getCurPlayerDuration stops and resets the shared player, so it must run before
			// play(), as onCreate and the prev and next handlers do.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}
	
//	获取下一个ringtone的map id，没有则返回-1
	private int findNextRing(int imapid)
	{
		int iCurIndex = -1; // 找到当前ringtone的index
		// Example: with mIds [4, 9, 2] and imapid 9 the match is at position 1, so the result is
		// 2; for imapid 2 it is -1.
		for ( int iIndex=0 ; iIndex<MyFavoriteActivity.mIds.size() ; iIndex++ )
		{
			if ( MyFavoriteActivity.mIds.get(iIndex) == imapid )
			{
				iCurIndex = iIndex;
				break;
			}
		}

		int imapIdRet = -1; // 下一个ringtone的id
		if ( iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1 )
		{
			imapIdRet = MyFavoriteActivity.mIds.get(iCurIndex + 1);
		}
		return imapIdRet;
	}
	
//	获取上一个ringtone的map id，没有则返回-1
	private int findPrevRing(int imapid)
	{
		int iCurIndex = -1; // 找到当前ringtone的index
		// Example: with mIds [4, 9, 2], imapid 2 gives 9, while imapid 4 sits at position 0 and
		// gives -1.
		for ( int iIndex=0 ; iIndex<MyFavoriteActivity.mIds.size() ; iIndex++ )
		{
			if ( MyFavoriteActivity.mIds.get(iIndex) == imapid )
			{
				iCurIndex = iIndex;
				break;
			}
		}
		
		int imapIdRet = -1; // 上一个ringtone的id
		if ( iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size() )
		{
			imapIdRet = MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}
		return imapIdRet;
	}
	
	/**
	 * Loads the file into the shared player only to read its length, then resets it. Integer
	 * division drops the fraction, so 65400 ms gives FormatDuration(65). Returns "" after either
	 * caught exception; only IllegalStateException also resets the player.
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
			return OtherUtil.FormatDuration( iDuration / 1000 );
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
	
	/**
	 * Message 1 shows "position/total", message 2 shows "0:0/total", and any other code leaves the
	 * label alone.
	 */
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage( Message message )
		{
			switch ( message.what )
			{
			case 1:
				if ( mTvTimePairs != null )
					mTvTimePairs.setText( ((String) message.obj) + "/" + mstrCurTotalTime );
				break;
			case 2:
				if ( mTvTimePairs != null )
					mTvTimePairs.setText( "0:0" + "/" + mstrCurTotalTime );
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
		// The two items do the same work as the set-as and set-contact buttons.
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add( 0, MENU_ASSIGN, 1, R.string.menu_assign );
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns true for every item, including ones this switch does not handle.
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		case MENU_SETAS:
		{
			stopPlay();
			AlertDialog dialog = onCreateDialog(1);
			dialog.show();
		}
			break;
			
		case MENU_ASSIGN:
			{
				stopPlay();
				Intent intent = new Intent();
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { strTmp }, null);
			    GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
			    if( cursor.getCount() > 0 )
			    {
			        cursor.moveToFirst();
			        int id = cursor.getInt(0);
			        cursor.close();

			        Uri sDefaultRingtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+id);
			        intent.setData(sDefaultRingtoneUri);
					intent.setClass(this, ChooseContactActivity.class);
					this.startActivity(intent);
			    }
			    else
			    {
					String strMsg = this.getResources().getString(R.string.warning);
			        Toast.makeText(this, strMsg, 5000 ).show();
			    }
	        }
			break;
			
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Builds a new dialog on each call; the button and menu call it directly and show the result.
	 * Any id other than 1 returns null.
	 */
	@Override
	protected AlertDialog onCreateDialog(int iParam)
	{
		AlertDialog dialogCtrl = null;
		switch (iParam)
		{
		case 1:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.ring_picker_title);
			// list
			miType = 0;
			builder.setSingleChoiceItems(R.array.ring_types, miType,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							miType = which;
						}
					})
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int which)
						{
							File file = null;
							
							GenUtil.systemPrint("miType 1 = " + miType);
							// Each choice requires mCurMP3File to be an existing regular file
							// before addAndSetRingtone runs; otherwise it shows the failure toast
							// for that type.
							switch (miType)
							{
							case 0: // ringtone
								file = mCurMP3File;
								GenUtil.systemPrint("file name input = " + file);
								if (file != null && file.isFile()  && file.exists())
								{
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
									if ( addAndSetRingtone( miCurMapId, RingtoneManager.TYPE_RINGTONE ) )
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_success , 1000).show();
									else
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000 ).show();
								}
								else
								{
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000 ).show();
								}
								break;

							case 1: // notification
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists())
								{
									if ( addAndSetRingtone( miCurMapId, RingtoneManager.TYPE_NOTIFICATION ) )
										Toast.makeText( MyPlayerActivity.this, R.string.tip_set_notification_success, 1000 ).show();
									else
										Toast.makeText( MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000 ).show();
								}
								else
								{
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000 ).show();
								}
								break;
							case 2: // alarm
								file = mCurMP3File;
								if (file != null && file.isFile() && file.exists())
								{
									if ( addAndSetRingtone( miCurMapId, RingtoneManager.TYPE_ALARM ) )
										Toast.makeText( MyPlayerActivity.this, R.string.tip_set_alarm_success, 1000 ).show();
									else
										Toast.makeText( MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000 ).show();
								}
								else
								{
									Toast.makeText( MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000 ).show();
								}
								break;
							default:
								break;
							}
								
						}
					}).setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int which)
						{
						}
					});
			dialogCtrl = builder.create();
			break;
		}
		}
		return dialogCtrl;
	}
	
	/**
	 * True only when addRingtone returned a URI, which then becomes the system default for that
	 * type.
	 */
	private boolean addAndSetRingtone( int mapId, int iType )
	{
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType );
		boolean bRes = false;
		Uri localUri = addRingtone( mapId, iType );
		if ( localUri != null )
		{
			RingtoneManager.setActualDefaultRingtoneUri( this, iType, localUri );
			bRes = true;
		}
		return bRes;
	}
	
	/**
	 * Copies the file into the type's folder through getMp3File, removes any MediaStore row with
	 * the same path, then inserts a new row flagged only as the chosen type. Returns the inserted
	 * URI, or null when the copy is missing or any exception occurs.
	 */
	private Uri addRingtone(int imapId,int iType)
	{
		try
		{
			File mCurMP3File1 = getMp3File( iType, mCurMP3File );
			if (!mCurMP3File1.exists())
			{
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("_data", mCurMP3File1.getAbsolutePath());
			contentvalues.put("title", ringtone.getTitle(iType));
			contentvalues.put("_size", Long.valueOf(mCurMP3File1.length()));
			contentvalues.put("mime_type", "audio/mp3");
			if (iType == RingtoneManager.TYPE_ALARM)
			{
				contentvalues.put("is_alarm", Boolean.valueOf(true));
				contentvalues.put("is_notification", Boolean.valueOf(false));
				contentvalues.put("is_ringtone", Boolean.valueOf(false));
				contentvalues.put("is_music", Boolean.valueOf(false));
			}
			else if (iType == RingtoneManager.TYPE_NOTIFICATION)
			{
				contentvalues.put("is_alarm", Boolean.valueOf(false));
				contentvalues.put("is_notification", Boolean.valueOf(true));
				contentvalues.put("is_ringtone", Boolean.valueOf(false));
				contentvalues.put("is_music", Boolean.valueOf(false));
			}
			else if (iType == RingtoneManager.TYPE_RINGTONE)
			{
				contentvalues.put("is_alarm", Boolean.valueOf(false));
				contentvalues.put("is_notification", Boolean.valueOf(false));
				contentvalues.put("is_ringtone", Boolean.valueOf(true));
				contentvalues.put("is_music", Boolean.valueOf(false));
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			String absolutePath = mCurMP3File1.getAbsolutePath();
			// Deleting by path first keeps one row per file, so setting the same sound again does
			// not add duplicates.
			getContentResolver().delete(uri, "_data=?", new String[] { absolutePath });
			uri=getContentResolver().insert(uri, contentvalues);
			return uri;
		} 
		catch (Exception exception)
		{
		}
		return null;
	}
	
	/**
	 * The root is "/sdcard" when external media is mounted, otherwise "/data", followed by
	 * SapidRingtone/app name/type_set/ and the input's name. Example: type 2 with Soft_Bell7.mp3
	 * gives /sdcard/SapidRingtone/app name/notifications_set/Soft_Bell7.mp3. The copy happens only
	 * when the target is absent; any other type returns the input unchanged.
	 */
	public File getMp3File(int type, File fileInput)
	{
		String strDir;
		if ( Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED ) )
			strDir = "/sdcard";
		else
			strDir = "/data";
		String strAppName = this.getResources().getString(R.string.app_name);
		strDir = strDir + "/SapidRingtone/" + strAppName;
		String strTmp = "";
		File fileoutput = null;

		switch (type)
		{
		// Cases 1, 2 and 4 are the RingtoneManager type values used by addRingtone.
		case 1: // RingtoneManager.TYPE_RINGTONE
			strDir = strDir + "/ringtones_set/";
			strTmp = strDir + fileInput.getName();
			createFolder( strDir );
			break;
		case 2: // RingtoneManager.TYPE_NOTIFICATION
			strDir = strDir + "/notifications_set/";
			strTmp = strDir + fileInput.getName();
			createFolder( strDir );
			break;
		case 4: // RingtoneManager.TYPE_ALARM
			strDir = strDir + "/alarms_set/";
			strTmp = strDir + fileInput.getName();
			createFolder( strDir );
			break;
		default:
			fileoutput = fileInput;
			break;
		}
		GenUtil.systemPrint("strTmp = " + strTmp);
		if ( !strTmp.equals("") )	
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
			// Returned even when the copy failed, so addRingtone's exists() check is what rejects
			// a missing copy.
			fileoutput = new File(strTmp);
		}
		
		return fileoutput;
	}
	
	/**
	 * Failures are only printed and logged; callers carry on and find out through later file
	 * checks.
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
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		// Back stops and resets the shared player before the default handling closes the screen,
		// so the sound does not keep playing.
		case KeyEvent.KEYCODE_BACK:
			stopPlay();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy()
	{
		// Ends the polling loop, which would otherwise keep reading the shared player after this
		// screen is gone.
		if ( mProgressThread != null )
			mProgressThread.interrupt();
		super.onDestroy();
	}
	
	/**
	 * Assigned only when the ad list has a fourth entry; otherwise it stays null.
	 */
	private AdView adView;
}
