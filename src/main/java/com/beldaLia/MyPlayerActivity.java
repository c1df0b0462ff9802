/*
 * Shows one ringtone from the shared favorites map and plays it through the static MediaPlayer
 * held by MyFavoriteActivity. The user can step through the ordered id list, set the file as the
 * default ringtone, notification or alarm, or hand it to a contact picker. Each time the ringtone
 * changes, updateView copies its raw resource to a file on storage, shows the name and size, and
 * reads the duration by preparing and then resetting the player. A progress thread polls the
 * player position every second and posts to MyHandler, which writes "position/total" on the UI
 * thread. Setting a default copies the file into a per-type folder, re-registers it in MediaStore
 * and passes the new URI to RingtoneManager.
 */
package com.beldaLia;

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
	/**
	 * Item ids added in onCreateOptionsMenu and dispatched in onOptionsItemSelected.
	 */
	public final static int MENU_SETAS = 10;
	public final static int MENU_ASSIGN = 11;
	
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
	
	private AdView  adView = null;
	
	/**
	 * Key into MyFavoriteActivity.mapRingtones, also matched against the values in
	 * MyFavoriteActivity.mIds; it is 0 when the intent carries no "map_id".
	 */
	private int miCurMapId;
	/**
	 * List position picked in the set-as dialog; the OK handler maps 0, 1 and 2 to ringtone,
	 * notification and alarm. It is reset to 0 each time the dialog is built.
	 */
	private int miType;

	/**
	 * Copy of the current ringtone written by releaseRingtone; null if that copy failed. Playback,
	 * the duration probe, the contact lookup and set-as all read it.
	 */
	private File mCurMP3File;
	
	/**
	 * True only between a Pause click and the next play() or stopPlay(); it makes play() resume
	 * instead of loading the data source again.
	 */
	private boolean mbPause = false;
		
	/**
	 * Formatted total duration, written by updateRingInfo and by the play thread and read by
	 * MyHandler; it stays empty when the duration probe fails.
	 */
	private String mstrCurTotalTime = "";
	private Thread mProgressThread = null;
	/**
	 * Created on the UI thread in onCreate, so its messages are handled there; it must exist
	 * before updateView, which sends it a message.
	 */
	private MyHandler mMyHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.my_media);
		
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
		
		//if the ads list has an entry at index 3, use it
		if(SplashActivity.mAdsList.size()>3)
		{
			String sAds = SplashActivity.mAdsList.get(3);
			Log.v("SplashActivity", "sAds  = " + sAds);
			// The ads list entry is used as the ad unit id for a standard banner.
			adView = new AdView(this, AdSize.BANNER, sAds);
			LinearLayout lay = (LinearLayout)findViewById(R.id.layout_ads);  
	
			// Add an adMob  
			lay.addView(adView);
			adView.loadAd(new AdRequest());  
		}																						
		
		//receive ring id
		miCurMapId = getIntent().getIntExtra("map_id", 0);
		
		// This must come before updateView, because updateRingInfo sends message 2 through this
		// handler.
		mMyHandler = new MyHandler();
		
		// initView wires listeners only if the current ringtone is found; updateView then writes
		// the file and reads its duration.
		initView();
		
		updateView();
		
		//后台启动
		GenUtil.systemPrint("miType initialized miType = " + miType);
		// Starts playback on open; the duration probe has already reset the player and mbPause is
		// false, so play() takes the setDataSource path.
		if(MyFavoriteActivity.mPlayer != null)
		{
			play();
		}
	}

	//把raw铃声资源释放到存储上
	private File releaseRingtone(int imapId,int iType)
	{
		Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("player","ring="+localRing.getIndex()+", raw id="+localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		File localFile = null;
		FileOutputStream fos = null;
		try
		{
			// The buffer is sized by available() and filled with a single read before the target
			// file is chosen.
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			// When getFile returns null, the exists() call below throws, and the catch block turns
			// that into a null result.
			localFile = getFile(imapId, iType);   //获取相应的文件
			// An existing copy is kept as it is, so later visits to the same ringtone reuse the
			// file written the first time.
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
				// This asks the media scanner to scan the new file so it shows
				// up in MediaStore. The contact and set-as paths look the file up there by path.
				MediaScannerConnection.scanFile(this, new String[]{localFile.getAbsolutePath()}, null, null);
			}
			else
			{
				GenUtil.systemPrint("old file, will not create " + localFile.getName());
			}
		}
		catch (Exception e) 
		{
			if(isr != null)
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
			if(fos != null)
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
			// Any failure gives null, which updateRingInfo treats as no file, so the labels keep
			// their old text.
			localFile = null;
		}
		
		return localFile;
	}
	//返回需要存放铃声的file
	private File getFile(int iIndex,int iType)
	{
		// Builds base/app folder/app name/type folder/title+index.mp3. For example, title "Soft
		// Bell", index 4 and TYPE_RINGTONE give ".../ringtones/Soft_Bell4.mp3".
		StringBuffer sbLocal = new StringBuffer();
		File localFile;
		if(!OtherUtil.hasStorage())
		{
			// Without external storage the path falls back to the app's files folder.
			localFile = getFilesDir();
		}
		else
		{
			localFile = Environment.getExternalStorageDirectory();
		}
		sbLocal.append(localFile.getAbsolutePath());
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		
		//铃声目录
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
			// TYPE_ALL, like any type not listed, adds no folder or slash, so the title is joined
			// directly onto the app-name segment.
			case RingtoneManager.TYPE_ALL:
				break;
		}
		
		Ringtone localRingtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(iIndex);
		File file = null;
		// An unknown index gives a null file rather than a path.
		if(localRingtone == null)
		{
			file = null;
		}
		else
		{
			sbLocal.append(localRingtone.getTitle(iType).replace(" ","_"));
			sbLocal.append(iIndex);
			sbLocal.append(".mp3");
			
			file = new File(sbLocal.toString());
		}
		
		return file;
	}
	
	private void initView()
	{
		// If the ringtone is not found, nothing below runs: no listeners, no progress thread and
		// no completion listener are set.
		Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(ring != null)
		{
			Log.e("player","index="+ring.getIndex()+", size="+MyFavoriteActivity.mapRingtones.size());
			// At the start only Play is active; play() and stopPlay() switch the three buttons
			// between the two states.
			mBtnPause.setEnabled(false);
			mBtnStop.setEnabled(false);
			mBtnPlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(MyFavoriteActivity.mPlayer != null)
					{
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
					// With the flag set, the next play() resumes the paused player without
					// reloading the file.
					mbPause = true;
					
					if(MyFavoriteActivity.mPlayer.isPlaying())
					{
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
			
			//上一首
			mBtnPrev.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Resetting first leaves the player idle, so the setDataSource in play() is
					// valid for the new file.
					stopPlay();
					
					// -1 means the current id is first in mIds or absent from it; the activity
					// then stays on the same ringtone.
					int imapid = findPrevRing(miCurMapId);
					if(imapid == -1)
					{
						Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
					}
					else
					{
						miCurMapId = imapid;
						// updateView writes the new file and reads its duration before playback
						// starts.
						updateView();
						if(MyFavoriteActivity.mPlayer != null) //after update view, attemp to play
						{
							play();
						}
					}
				}
				
			});
			//下一首
			mBtnNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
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
						if(MyFavoriteActivity.mPlayer != null) //after update view, attemp to play
						{
							play();
						}
					}
				}
			});
			
			//Set as
			mBtnSetAs.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					stopPlay();
					// A new dialog is built on each click by calling onCreateDialog directly, so
					// the activity does not cache it.
					AlertDialog dialog = onCreateDialog(1); //setas menu
					dialog.show();
				}
			});
			
			//set contact
			mBtnSetContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					stopPlay();
					
					Intent intent = new Intent();
					    
					// With no file the path is empty, so the query finds no row and the warning
					// toast is shown.
					String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
					GenUtil.systemPrint("strTmp = " + strTmp);
					   
					//convert the file name to uri form
					Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
							null, MediaStore.Audio.Media.DATA + "=?", new String[]{strTmp}, null);
					GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
					if(cursor.getCount() > 0)
					{
						cursor.moveToFirst();
					   	// Column 0 of the full projection is taken as the row id.
					   	int id = cursor.getInt(0);
					   	cursor.close();
					   	// For example, row id 57 gives EXTERNAL_CONTENT_URI followed by "/57",
					   	// which is passed to ChooseContactActivity as the intent data.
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
			
			// This thread is created once per activity and is started at most once, by the first
			// play(). It polls the shared player every second until the activity is destroyed.
			mProgressThread = new Thread(new Runnable(){
				@Override
				public void run()
				{
					// The loop ends only when sleep throws, which is what the interrupt from
					// onDestroy causes.
					while(true)
					{
						// Milliseconds are divided down to whole seconds, so 75300 ms becomes 75
						// before formatting.
						int iMilliseconds=MyFavoriteActivity.mPlayer.getCurrentPosition();
						
						Message message=new Message();
						message.what=1;
						
						// Both branches give the same text; MyHandler appends the total time.
						if(mstrCurTotalTime.length()>0)
						{
							message.obj=OtherUtil.FormatDuration(iMilliseconds/1000);
						}
						else
						{
							message.obj=OtherUtil.FormatDuration(iMilliseconds/1000);
						}
						
						// Views cannot be touched from this thread, so the text goes to the UI
						// thread as message 1.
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
			
			//设置播放完毕监听
			MyFavoriteActivity.mPlayer.setOnCompletionListener
			(
				new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						try
						{
							// Resetting makes the next play() go through setDataSource, and
							// message 2 puts the display back to zero over the total.
							MyFavoriteActivity.mPlayer.reset();
							mBtnPause.setEnabled(false);
							mBtnStop.setEnabled(false);
							mBtnPlay.setEnabled(true);
							mMyHandler.sendEmptyMessage(2);
						}
						catch (Exception e) 
						{}
					}
				}
			);
		}
		
	}
	
	// 播放
	private void play()
	{        
		// The buttons change at once on the UI thread, before the background thread has started
		// the audio.
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);

		// prepare() blocks, so loading runs on a worker thread; errors are only printed and the
		// buttons keep their playing state.
		new Thread(new Runnable()
		{
			@Override
			public void run(){
				try
				{
					//暂停,继续还是stop后重新播放
					if(mbPause)
					{
						// Resumes from the paused position, since the player is still prepared.
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					}
					else
					{
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration is treated as 0; for example, 185000 ms becomes 185
						// seconds before formatting.
						if(iduration<0)
						{
							iduration=0;
						}
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration/1000);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
             }
         }).start();
		
		//显示当前播放的秒数和总秒数
		
		if(null != mProgressThread && !mProgressThread.isAlive())
		{
			mProgressThread.start();
		}
	}

	// 停止
	private void stopPlay()
	{
		// Clearing the pause flag and resetting the player make the next play() load the file from
		// the start.
		mbPause = false;

		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		
		if(MyFavoriteActivity.mPlayer.isPlaying())
		{
			MyFavoriteActivity.mPlayer.stop();
		}

		MyFavoriteActivity.mPlayer.reset();
	}


	private void updateView()
	{
		// With an empty map both arrows are hidden.
		if(MyFavoriteActivity.mapRingtones.size() > 0)
		{
			Ringtone curRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
			
			if(curRing != null)
			{
				// Visibility uses the ringtone's getIndex() as a 1-based position against the map
				// size; with 5 entries, index 1 hides Prev and index 5 hides Next.
				if(curRing.getIndex() <= 1)
				{
					mBtnPrev.setVisibility(View.GONE);
				}
				else
				{
					mBtnPrev.setVisibility(View.VISIBLE);
				}
				
				if(curRing.getIndex() < MyFavoriteActivity.mapRingtones.size())
				{
					mBtnNext.setVisibility(View.VISIBLE);
				}
				else
				{
					mBtnNext.setVisibility(View.GONE);
				}
				
				//update ringtone info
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
		//get ring icon
		mIvRingIcon.setBackgroundResource(curRing.getIconId()); 		  
		//get ring file and ring size
		File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
		
		mCurMP3File = file;
		Log.e("player","file="+file);
		if (file != null && file.exists())
		{		
			//get ring name
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			
			//get title1
			mTvTitle1.setText(file.getName());
			
			// The probe calls stopPlay(), so changing the ringtone stops whatever the shared
			// player was doing.
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		} 		
	}
	
	//寻找下一个铃声，返回 imapId
	private int findNextRing(int imapid)
	{
		// Finds the first position of the id in mIds; for example, mIds [3, 8, 5] and id 8 give 5.
		// The last position or no match gives -1.
		int iCurIndex = -1;
		for(int i = 0;i<MyFavoriteActivity.mIds.size();i++)
		{
			if(MyFavoriteActivity.mIds.get(i) == imapid)
			{
				iCurIndex = i;
				break;
			}
		}
		
		if(iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1)
		{
			return MyFavoriteActivity.mIds.get(iCurIndex + 1);
		}
		else
		{
			return (-1);
		}
	}
	
	//寻找前一个铃声，返回 imapId
	private int findPrevRing(int imapid)
	{
		// For example, mIds [3, 8, 5] and id 8 give 3. Position 0 or no match gives -1.
		int iCurIndex = -1;
		for(int i = 0;i<MyFavoriteActivity.mIds.size();i++)
		{
			if(MyFavoriteActivity.mIds.get(i) == imapid)
			{
				iCurIndex = i;
				break;
			}
		}
		
		if(iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size())
		{
			return MyFavoriteActivity.mIds.get(iCurIndex - 1);
		}
		else
		{
			return (-1);
		}
	}
	
	
	/**
	 * Prepares the file synchronously on the calling thread just to read the duration, then resets
	 * the player. An IllegalStateException resets the player and an IOException does not; both
	 * return "".
	 */
	private String getCurPlayerDuration()
	{
		try 
		{
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration =  MyFavoriteActivity.mPlayer.getDuration();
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// The last argument sets the order, so "set as" is listed before "assign".
		menu.add(0,MENU_SETAS,0, R.string.menu_setas);
		menu.add(0,MENU_ASSIGN,1,R.string.menu_assign);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId())
		{
		case MENU_SETAS:
			stopPlay();
			AlertDialog dialog = onCreateDialog(1); //setas menu
			dialog.show();
			break;
		// Runs the same MediaStore lookup and contact hand-off as the contact button.
		case MENU_ASSIGN:
			stopPlay();
			
			Intent intent = new Intent();
		    
		    String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
		    GenUtil.systemPrint("strTmp = " + strTmp);
		   
		    //convert the file name to uri form
		    Cursor cursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?", new String[]{strTmp}, null);
		    GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
		    if(cursor.getCount() > 0)
		    {
			    cursor.moveToFirst();
			    int id = cursor.getInt(0);
			    cursor.close();
			    
			    Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
			  
			    intent.setData(localUri);
				intent.setClass(this, ChooseContactActivity.class);
				startActivity(intent);
		    }
		    else
		    {
		    	String strMsg = this.getResources().getString(R.string.warning);
		    	Toast.makeText(this, strMsg, 5000).show();
		    }
			break;
		}
		
		return true;
	}
	
	@Override
	protected AlertDialog onCreateDialog(int id)
	{
		// Only id 1 builds a dialog; any other id returns null.
		final int itemType = id;
		AlertDialog dialog = null;
		
		switch (itemType) 
		{
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setTitle(R.string.ring_picker_title)
									;
				
				//默认选中第一项(来电铃声) 即0
				miType = 0;
				
				// Choosing an item only records its position; nothing is applied until OK is
				// pressed.
				builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						miType = arg1;
					}
				});
				
				builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
				{ 
					@Override
					public void onClick(DialogInterface arg0, int arg1) 
					{
						GenUtil.systemPrint("miType 1 = " + miType);
						
						// 选项位置: 0 来电铃声, 1 通知, 2 闹钟
						switch (miType) 
						{
							case 0:
								File file = mCurMP3File;
								
								GenUtil.systemPrint("file name input = " + file);
								
								// isFile() is false for a missing path, so this check also covers
								// a file that was deleted after it was written.
								if (file != null && file.isFile() && file.exists()) 
								{
									GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
									boolean bSet = addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
									// The success toast depends on the file existing and on the
									// result of addAndSetRingtone.
									Toast.makeText(MyPlayerActivity.this,bSet ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed,1000).show();
								}
								else 
								{
									Toast.makeText(MyPlayerActivity.this,R.string.tip_set_ring_failed,1000).show();
								}
								break;
								
							case 1:
								File notifyfile = mCurMP3File;
								if (notifyfile != null && notifyfile.isFile() && notifyfile.exists()) 
								{
									boolean bSet = addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION);
									Toast.makeText(MyPlayerActivity.this, bSet ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
								}
								else
								{
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
								}
								break;
								
							case 2:
								File alarmfile = mCurMP3File;
								if (alarmfile != null && alarmfile.isFile() && alarmfile.exists())
								{
									boolean bSet = addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM);
									
									Toast.makeText(MyPlayerActivity.this, bSet ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
								}
								else 
								{
									Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
								}
								break;
						}
					}
				});
				
				// Cancel does nothing beyond closing the dialog, so miType keeps the last choice
				// until the dialog is rebuilt.
				builder.setNegativeButton(R.string.btn_cancel,new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0,int arg1)
					{
					}
				});
				dialog = builder.create();
				break;
		}
		
		return dialog;
	}
	
	/**
	 * Returns true only when MediaStore gave back a URI, which is then made the system default for
	 * that type.
	 */
	private boolean addAndSetRingtone(int mapId,int iType)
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
	 * Copies the file to the type's folder and builds a MediaStore row in which only the chosen
	 * type's flag is true. Any exception, including a null mCurMP3File, gives a null URI.
	 */
	private Uri addRingtone(int imapId,int iType)
	{
		Uri uri = null;
		try
		{
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists())
			{
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
			
			Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
			
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(MediaStore.MediaColumns.DATA,mCurMP3File1.getAbsolutePath());
			// The title comes from the ringtone's type-specific title, not from the file name.
			localContentValues.put(MediaStore.MediaColumns.TITLE,localRing.getTitle(iType));
			localContentValues.put(MediaStore.MediaColumns.SIZE,mCurMP3File1.length());
			localContentValues.put(MediaStore.MediaColumns.MIME_TYPE,"audio/mp3");
			
			//闹钟
			if(iType == RingtoneManager.TYPE_ALARM)
			{
				localContentValues.put(MediaStore.Audio.Media.IS_ALARM,true);
				localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE,false);
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC,false);
			}
			//通知提醒
			else if(iType == RingtoneManager.TYPE_NOTIFICATION)
			{
				localContentValues.put(MediaStore.Audio.Media.IS_ALARM,false);
				localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,true);
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE,false);
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC,false);
			} 
			//来电铃声
			else if(iType == RingtoneManager.TYPE_RINGTONE)
			{
				localContentValues.put(MediaStore.Audio.Media.IS_ALARM,false);
				localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);
				localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE,true);
				localContentValues.put(MediaStore.Audio.Media.IS_MUSIC,false);
				GenUtil.systemPrint("TYPE_RINGTONE inside");
			}
			
			// The audio table, internal or external, is chosen from the file path.
			Uri uriSaveDir = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
			
			String strSelectFile = mCurMP3File1.getAbsolutePath();
			
			// Deleting any row for this path first means setting the same file again does not
			// leave duplicate rows.
			getContentResolver().delete(uriSaveDir,MediaStore.MediaColumns.DATA+"=?",new String[]{strSelectFile});
			
			uri = getContentResolver().insert(uriSaveDir, localContentValues);
		}
		catch (Exception e)
		{
		}
		
		return uri;
	}
	
	/**
	 * Builds the target under "/sdcard" or "/data", depending on the mount state, with a "_set"
	 * folder per type, for example ".../alarms_set/Soft_Bell4.mp3" for TYPE_ALARM. The file is
	 * copied only if the target is absent, and any other type returns the input unchanged.
	 */
	public File getMp3File(int type, File fileInput)
	{
		String strDir = "";
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			strDir = "/sdcard";
		}
		else
		{
			strDir = "/data";
		}
		
		String strAppName = this.getResources().getString(R.string.app_name);
		
		strDir = strDir + "/SapidRingtone/" + strAppName;
		
		File fileoutput = null;
		String strTmp = "";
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
			fileoutput = fileInput;
			break;
		}
		
		GenUtil.systemPrint("strTmp = " + strTmp);
		
		if(!strTmp.equals(""))
		{
			if(!FileUtil.fileExist(strTmp))
			{
				try {
					// A failed copy is only printed; the File is still returned, and the exists()
					// check in addRingtone then returns null.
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
	 * Folder creation errors are logged and ignored; the copy that follows then fails in its own
	 * way.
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
        //返回键
        if(keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	// Stops the shared player before the default back handling closes the screen.
        	stopPlay();
        }
        
        return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		if(mProgressThread != null)
		{
			// The interrupt makes the progress thread's sleep throw, which ends its loop; if it is
			// interrupted while not sleeping, the next sleep throws at once.
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

	//更新当前播放时间的显示
	class MyHandler extends Handler
	{
		/**
		 * Message 1 shows the posted position over the total; message 2 shows zero over the total
		 * after a load or a completed track.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
					if(mTvTimePairs != null)
					{
						mTvTimePairs.setText((String)msg.obj+"/"+mstrCurTotalTime);
					}
					break;
					
				case 2:
					if(mTvTimePairs != null)
					{
						mTvTimePairs.setText("0:0"+"/"+mstrCurTotalTime);
					}
					break;
					
				default:
					break;
			}
			
			super.handleMessage(msg);
		}
	}
}
