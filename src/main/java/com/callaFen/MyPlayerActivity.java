/*
 * Plays one ringtone from the favorites list and lets the user step through the list, set the
 * ringtone as a system sound or assign it to a contact. Playback goes through the static
 * MediaPlayer, ringtone map and id list held by MyFavoriteActivity, so this screen shares that
 * state rather than owning it. On create and on each prev/next move, updateView copies the current
 * ringtone's raw resource to a file in storage, measures its duration and refreshes the labels.
 * play then loads that file into the player on a worker thread. A background thread posts the
 * elapsed time each second to MyHandler, which pairs it with the stored total time.
 */
package com.callaFen;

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

	private TextView mTvTitle, mTvSize, mTvTitle1, mTvTimePairs;
	
	private ImageButton mBtnPlay, mBtnPause, mBtnStop,mBtnPrev, mBtnNext;
	private Button mBtnSetAs, mBtnSetContact;
	
	/**
	 * True only between a pause click and the next play or stop; it tells play to resume with
	 * start() instead of loading the file again.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total duration, written by updateRingInfo and by the play worker thread, and read
	 * by MyHandler when it builds the time label.
	 */
	private String mstrCurTotalTime = "";

	/**
	 * Created once in initView and started by the first play; it polls the shared player's
	 * position each second until onDestroy interrupts it.
	 */
	private Thread mProgressThread = null;
	private MyHandler mMyHandler;

	private ImageView mIvRingIcon;
	
	public static final int MENU_SETAS = 10;
	public static final int MENU_ASSIGN = 11;

	/**
	 * Key into MyFavoriteActivity.mapRingtones for the ringtone on screen; prev and next replace
	 * it with a neighbouring id from mIds.
	 */
	private int miCurMapId;
	/**
	 * File written by releaseRingtone for the current ringtone, or null when that failed; it is
	 * used for playback, the duration probe, the contact lookup and the system-sound copies.
	 */
	private File mCurMP3File;
	/**
	 * Radio choice in the set-as dialog; the OK handler maps 0 to ringtone, 1 to notification and
	 * 2 to alarm.
	 */
	private int miType;
	private AdView adView ;
	
	/**
	 * Order matters here: the handler must exist before updateView posts to it, and updateView
	 * must set mCurMP3File before play reads it.
	 */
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
		
		// The fourth entry of SplashActivity.mAdsList holds this screen's ad unit; with three or
		// fewer entries no banner is added.
		int iIndex = 3;
		if (SplashActivity.mAdsList.size() > iIndex){
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
			
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
			
			layout.addView(adView);
			AdRequest request = new AdRequest();
			adView.loadAd(request);
		}
		
		// Defaults to 0 when the caller passes no map id; if no ringtone has that key, initView
		// wires nothing and updateView leaves the views as they are.
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		mMyHandler = new MyHandler();
		
		initView();
		updateView();
		GenUtil.systemPrint("miType initialized miType = " +miType );
		if (MyFavoriteActivity.mPlayer != null)
		{
			play();
		}
	}
	

	
	/**
	 * Copies the ringtone's raw resource to the path from getFile and returns that file. The
	 * resource is read into one buffer sized by available(). An existing file is kept, so the
	 * first copy is reused on later visits. A new file is announced to the media scanner so that
	 * it can get the MediaStore row the contact assignment later looks up by path. On any
	 * exception both streams are closed and null is returned.
	 */
	private File releaseRingtone(int imapId, int iType)
	{
		Ringtone localRing = MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("MyPlayer", "ring=" +  localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		File localFile = null;
		FileOutputStream fos = null;
		try {
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			
			localFile = getFile(imapId, iType);
			
			if(!localFile.exists()) {
				GenUtil.systemPrint("new file, will create "+localFile.getName());
				if(!localFile.getParentFile().exists()) {
					localFile.getParentFile().mkdirs();
				}
				
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				
				fos.flush();
				fos.close();
				
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(localFile)));
			}else {
				GenUtil.systemPrint("old file, will not create "+localFile.getName());
			}
		}catch(Exception e) {
			Log.e("MyPlayer", "release failed", e);
			localFile = null;
			
			if(isr != null) {
				try {
					isr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		return localFile;
	}
	
	/**
	 * Builds a path without touching the disk: base/SapidRingtone/app name/type folder/title with
	 * spaces as underscores, followed by the map id and .mp3. For example, map id 7 with title
	 * "Soft Bell" and TYPE_RINGTONE gives .../ringtones/Soft_Bell7.mp3. An unknown type adds no
	 * folder, so the title follows the app name directly. The method returns null when the map has
	 * no ringtone for the id.
	 */
	private File getFile(int iIndex, int iType) {
		File localFile = null;
		StringBuffer sbLocal = new StringBuffer();
		
		if (!OtherUtil.hasStorage())
		{
			// Without storage the base falls back to the app's files folder.
			localFile = getFilesDir();
		}else
		{
			localFile = Environment.getExternalStorageDirectory();
		}
		
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		
		switch(iType) {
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
		if (localRingtone == null)
		{
			localFile = null;
		}else
		{
		
			sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
		
			localFile = new File(sbLocal.toString());
		}
			
		return localFile;
	}
	
	/**
	 * Wires every button and creates the progress thread without starting it; if no ringtone
	 * exists for miCurMapId, nothing is wired. Pause and stop start disabled because nothing is
	 * playing yet.
	 */
	private void initView()
	{	
		Ringtone ring = MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if (ring != null)
		{
			Log.e("MyPlayer", "index=" +  ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());
			mBtnPause.setEnabled(false);
			mBtnStop.setEnabled(false);

			mBtnPlay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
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
				public void onClick(View v)
				{
					mBtnPlay.setEnabled(true);
					mBtnStop.setEnabled(true);
					mBtnPause.setEnabled(false);
					mbPause = true;
					// The flag is set even when the player was not playing, so the next play call
					// resumes with start() rather than reloading the file.
					if (MyFavoriteActivity.mPlayer.isPlaying())
					{
						MyFavoriteActivity.mPlayer.pause();
					}
				}
			});
			
			mBtnStop.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					stopPlay();
				}
			});
			
			mBtnPrev.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Stopping first resets the shared player, which setDataSource in play needs
					// before it can load the neighbouring file.
					stopPlay();
					// Returns -1 when the current id is first in mIds or missing from it; the
					// current ringtone then stays on screen.
					int imapid = findPrevRing(miCurMapId);
					if (imapid == -1){
						Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
					}else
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
					int imapid = findNextRing(miCurMapId);
					if (imapid == -1){
						Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
					}else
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
					// onCreateDialog is called directly, so each click builds a new dialog, and
					// the choice starts again at ringtone.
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
					// With no extracted file, the query uses an empty path and matches no row, so
					// the user sees the warning toast.
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					// Looks up the row the media scanner made for the extracted file; the first
					// column of the first match is appended to the audio content URI and passed to
					// ChooseContactActivity.
					Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
							null, 
							MediaStore.Audio.Media.DATA+"=?", 
							new String[] { strTmp }, 
							null);
					
					GenUtil.systemPrint("cursor.getCount = " + cursor.getCount() );
					
				    if (cursor.getCount() > 0)
				    {
				    	cursor.moveToFirst();
				    	int id = cursor.getInt(0);
				    	cursor.close();
				    	Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" +  id);
				    	intent.setData(localUri);
				    	
				    	intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
				    	startActivity(intent);
				    }else
				    {
				    	String strMsg = getResources().getString(R.string.warning); 
				    	Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
				    }
				    
				}
			});
			// Loops until interrupted. Each second it sends message 1 with the elapsed whole
			// seconds formatted, and MyHandler places that text before the total. An interrupt
			// during sleep, as onDestroy sends, throws and ends the loop.
			mProgressThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					while (true)
					{ // 每隔一秒取得歌曲播放的时间
						int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
						Message message = new Message();
						message.what = 1;
					    
						if (mstrCurTotalTime.length() > 0)
						{
							message.obj = OtherUtil.FormatDuration(iMilliseconds/1000) ;
						}else
						{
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
							return;
						}
					}
				}
			});
			
			// Runs when the track ends. It resets the shared player so the next play can load the
			// file again, restores the idle button state and sends message 2 so the elapsed time
			// shows 0:0.
			MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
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
	 * Button states switch at once on the UI thread, and the player work runs on a new thread so
	 * that prepare does not block the screen. With mbPause set the player only resumes. Otherwise
	 * the method loads mCurMP3File into the reset player, prepares it, starts it and stores the
	 * formatted total, treating a negative duration as 0. Any exception, including one from a null
	 * file, is only printed.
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
					{ // 暂停后继续播放

						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					}
					else
					{
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare(); // 进行缓冲
						MyFavoriteActivity.mPlayer.start(); // 开始播放媒体
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						if (iduration < 0)
							iduration = 0;
						// For example, a duration of 185000 ms becomes FormatDuration(185), since
						// whole seconds are passed.
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration/1000);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
		// A Thread can be started only once, so it is started on the first play and left running
		// until the screen is destroyed.
		if (mProgressThread != null && !mProgressThread.isAlive())
		{ // 启动进度线程

			mProgressThread.start();
		}	
	}
	
	
	/**
	 * Returns the shared player to its idle state from any state. It calls stop only while the
	 * player is playing, then always calls reset, which clears the data source so play or
	 * getCurPlayerDuration can set a new one. Clearing mbPause makes the next play start again
	 * from the beginning.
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
	 * Prev is hidden when the ringtone's own index is 1 or less, and next is hidden once that
	 * index reaches the map size, so indexes are expected to run from 1 to the size. For example,
	 * with 5 ringtones, index 5 shows prev and hides next. The buttons follow getIndex, while the
	 * move itself follows the order in mIds.
	 */
	private void updateView()
	{
		if (MyFavoriteActivity.mapRingtones.size()>0)
		{
			Ringtone curRing = MyFavoriteActivity.mapRingtones.get(miCurMapId);
			if (curRing != null )
			{
				if (curRing.getIndex() <= 1)
				{
					mBtnPrev.setVisibility(View.GONE);
					
				}else
				{
					mBtnPrev.setVisibility(View.VISIBLE);
					
				}
				if (curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
				{
					mBtnNext.setVisibility(View.VISIBLE);
					
				}else
				{
					mBtnNext.setVisibility(View.GONE);
					
				}
				
				updateRingInfo(curRing);
			}
		}else
		{
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
		}

	}
	
	
	/**
	 * Extraction runs here on the UI thread, and always as the ringtone type, so mCurMP3File sits
	 * in the ringtones folder whatever it is later set as. The duration probe stops any playback,
	 * and message 2 shows 0:0 against the new total. If the file is missing, the labels keep their
	 * old text but mCurMP3File still changes.
	 */
	private void updateRingInfo( Ringtone curRing)
	{
		mIvRingIcon.setBackgroundResource(curRing.getIconId());
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		mCurMP3File = file;
		Log.e("MyPlayer", "file=" + file);
		if (file != null && file.exists())
		{
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}
	}
	
	
	/**
	 * Searches the shared mIds list for the id's position and returns the next id, or -1 when the
	 * id is last or absent. For example, with mIds [4, 9, 2], the id 9 gives 2 and the id 2 gives
	 * -1. If an id repeats, only its first position counts.
	 */
	private int findNextRing(int imapid)
	{
		int iCurIndex = -1;
		for (int iIndex = 0;  iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
		{
			int itmp = MyFavoriteActivity.mIds.get(iIndex);
			if (itmp == imapid)
			{
				iCurIndex = iIndex;
				break;
			}
		}
		
		if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size()-1 )
		{
			return MyFavoriteActivity.mIds.get(iCurIndex+1);
		}
		
		return -1;
	}
	
	
	/**
	 * Mirrors findNextRing: position 0 or no match gives -1. With mIds [4, 9, 2], the id 9 gives
	 * 4.
	 */
	private int findPrevRing(int imapid)
	{
		int iCurIndex = -1;
		for (int iIndex = 0;  iIndex < MyFavoriteActivity.mIds.size(); iIndex++)
		{
			int itmp = MyFavoriteActivity.mIds.get(iIndex);
			if (itmp == imapid)
			{
				iCurIndex = iIndex;
				break;
			}
		}
		
		if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size())
		{
			return MyFavoriteActivity.mIds.get(iCurIndex-1);
		}
		
		return -1;
	}

	/**
	 * Measures the file by preparing it in the shared player and then resetting the player, so it
	 * stops any current playback as a side effect. It returns an empty string when setDataSource
	 * or prepare fails.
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
			// For example, a duration of 42000 ms becomes FormatDuration(42).
			return OtherUtil.FormatDuration(iduration/1000);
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
	 * The two menu ids match the constants handled in onOptionsItemSelected and give the same
	 * actions as the set-as and contact buttons.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
		menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
		return true;
	}
	
	
	/**
	 * Runs the same set-as and contact logic as the buttons, and reports every item as handled,
	 * including unknown ids.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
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
			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					null, 
					MediaStore.Audio.Media.DATA+"=?", 
					new String[] { strTmp }, 
					null);
			
			GenUtil.systemPrint("cursor.getCount = " + cursor.getCount() );
			
		    if (cursor.getCount() > 0)
		    {
		    	cursor.moveToFirst();
		    	int id = cursor.getInt(0);
		    	cursor.close();
		    	Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" +  id);
		    	intent.setData(localUri);
		    	
		    	intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
		    	startActivity(intent);
		    }else
		    {
		    	String strMsg = getResources().getString(R.string.warning); 
		    	Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();
		    	break;
		    }
				
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Only id 1 builds a dialog; any other id returns null. Each radio tap updates miType. OK
	 * first checks that mCurMP3File is an existing file, then calls addAndSetRingtone for the
	 * chosen type and toasts success or failure.
	 */
	@Override
	protected AlertDialog onCreateDialog(int id)
	{
		AlertDialog dialog = null;
		switch (id)
		{
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.ring_picker_title);
			// Reset so the dialog always opens with the first choice selected and miType matching
			// it, even if an earlier dialog left another value.
			miType = 0;
			builder.setSingleChoiceItems(R.array.ring_types, miType,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							miType = which;
						}
					});
			builder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							GenUtil.systemPrint("miType 1 = " + miType);
							switch(miType)
							{
								case 0:
								{
									int itype = RingtoneManager.TYPE_RINGTONE;
									File file = mCurMP3File;
									GenUtil.systemPrint("file name input = " + file );
									if(file != null && file.isFile() && file.exists())
									{
										GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + itype );
										Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, itype) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
									}else
									{
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
									}
								}
								break;
								
								case 1:
								{
									int itype = RingtoneManager.TYPE_NOTIFICATION;
									File file = mCurMP3File;
									if(file != null && file.isFile() && file.exists())
									{
										Toast.makeText(MyPlayerActivity.this, addAndSetRingtone( miCurMapId, itype) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
									}else
									{
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
									}
								}
								break;
								
								case 2:
								{
									int itype = RingtoneManager.TYPE_ALARM;
									File file = mCurMP3File;
									if(file != null && file.isFile() && file.exists())
									{
										Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, itype) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
									}else
									{
										Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
									}
								}
								break;
							}
					}});
			builder.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) { }
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	
	/**
	 * Succeeds only when addRingtone returns a MediaStore URI, which then becomes the system
	 * default for that type; on failure the current default is left unchanged.
	 */
	private boolean addAndSetRingtone(int mapId, int iType)
	{
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE );
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType );
		boolean bRes = false;
		Uri localUri = addRingtone(mapId, iType);
		
		if (localUri != null)
		{
			RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this, iType, localUri);
			bRes = true;
		}
		
		return bRes;
	}
	
	
	/**
	 * Copies the current file into the type's _set folder, then writes a MediaStore row with its
	 * path, title, size, MIME type and flags that mark exactly one of alarm, notification or
	 * ringtone. It returns null when the copy is missing or any step throws, and the exception is
	 * discarded.
	 */
	private Uri  addRingtone(int imapId, int iType)
	{
		Uri uri = null;
		try
		{
			File targetFile = getMp3File(iType, mCurMP3File);
			if (!targetFile.exists())
			{
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType) ;
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE) ;
			Ringtone ringtone = MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, targetFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
			values.put(MediaStore.MediaColumns.SIZE, targetFile.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			if (iType == RingtoneManager.TYPE_ALARM)
			{
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			}
			else if (iType == RingtoneManager.TYPE_NOTIFICATION)
			{
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			}
			else if (iType == RingtoneManager.TYPE_RINGTONE)
			{
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				GenUtil.systemPrint("TYPE_RINGTONE inside") ;
			}
			
			// Replace any existing media entry for this path before inserting
			Uri uriTemp = MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath());
			String absolutePath = targetFile.getAbsolutePath();
			getContentResolver().delete(uriTemp, MediaStore.MediaColumns.DATA + "=?", new String[] { absolutePath });
			uri = getContentResolver().insert(uriTemp, values);
		}
		catch (Exception e)
		{
			
		}
		return uri;
	}
	
	
	/**
	 * Maps a type to a copy path under /sdcard or /data, then /SapidRingtone/ and the app name,
	 * then the type's _set folder, ending with the input's file name. It creates the folder and
	 * copies only when no file exists there yet. For example, Soft_Bell7.mp3 set as a notification
	 * goes to .../notifications_set/Soft_Bell7.mp3. A failed copy is only printed and the path is
	 * still returned, so callers check exists().
	 */
	public File  getMp3File(int type, File fileInput)
	{
		String strDir, strTmp = "", strAppName;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	    {
	     strDir="/sdcard";
	    }
	    else
	    {
	     strDir="/data";
	    }
	    strAppName = getResources().getString(R.string.app_name);
	    strDir = strDir + "/SapidRingtone/"+ strAppName ;
	    
	    File fileoutput = null;
	    
		switch(type)
		{
		case  RingtoneManager.TYPE_RINGTONE:
		{
			strDir = strDir + "/ringtones_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		}
		case RingtoneManager.TYPE_NOTIFICATION:
		{
			strDir = strDir + "/notifications_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		}
		
		case RingtoneManager.TYPE_ALARM:
		{
			strDir = strDir + "/alarms_set/";
			strTmp = strDir + fileInput.getName();
			createFolder(strDir);
			break;
		}
		
		default:
		{
			fileoutput  = fileInput;
		}

		}
		
		GenUtil.systemPrint("strTmp = " + strTmp );
		
		// The path is empty only in the default case, so an unknown type returns the input file
		// unchanged.
		if( !strTmp.equals(""))
		{
			if (!FileUtil.fileExist(strTmp))
			{
				try
				{
					FileUtil.copyFile(fileInput.getAbsolutePath(),
							strTmp);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			File targetFile = new File(strTmp);
			fileoutput  = targetFile;
		}
		
		return fileoutput ;
	}
	
	
	/**
	 * Failures are printed and ignored; a missing folder then shows up later as a failed copy in
	 * getMp3File.
	 */
	public void createFolder(String strFoldPath)
	{
		try
		{
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " + strFoldPath );
		}
		catch (Exception e)
		{
			e.printStackTrace(); 
			GenUtil.systemPrint("falied strFoldPath = " + strFoldPath );
		}
	}
	
	/**
	 * Back stops and resets the shared player before the screen closes, so the sound does not
	 * continue after leaving.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The interrupt ends the progress thread's sleep loop; otherwise the thread would keep polling
	 * the shared player after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if (mProgressThread != null)
		{
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}
	
	/**
	 * Created in onCreate on the main thread, so it runs there and may update views for the worker
	 * threads. Message 1 shows the elapsed text from obj against the total; message 2 resets the
	 * elapsed part to 0:0.
	 */
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					if (mTvTimePairs != null)
					{
						mTvTimePairs.setText(msg.obj  + "/" + mstrCurTotalTime);
					}
					break;
	
				case	2:
					if (mTvTimePairs != null)
					{
						mTvTimePairs.setText("0:0" + "/" + mstrCurTotalTime);
					}
					break;
			}
			super.handleMessage(msg);
		}
	}
}
