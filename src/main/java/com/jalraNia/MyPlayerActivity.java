/*
 * Plays one ringtone from a collection that MyFavoriteActivity holds in static fields: the
 * mapRingtones map, the mIds order list and one shared MediaPlayer, mPlayer. It also lets the user
 * step to the previous or next entry, set the sound as ringtone, notification or alarm, or pass
 * its MediaStore URI to ChooseContactActivity. onCreate reads the map id, initView wires the
 * buttons and builds the progress thread, and updateView copies the raw resource to a file and
 * shows its name, size and duration. play loads and starts the shared player on a worker thread,
 * while the progress thread posts the position each second to MyHandler, which writes
 * "elapsed/total" on the UI thread. Setting a sound copies the file into a per-type folder,
 * replaces its MediaStore row and makes the new URI the system default for that type.
 */
package com.jalraNia;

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
	 * The two menu ids are used both when adding the items and in the switch of
	 * onOptionsItemSelected.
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
	/**
	 * Key into MyFavoriteActivity.mapRingtones, and also the value searched for in mIds when
	 * stepping to the previous or next ring.
	 */
	private int miCurMapId;
	private ImageView mIvRingIcon;
	private TextView mTvTitle;
	private TextView mTvSize;
	private TextView mTvTitle1;
	private TextView mTvTimePairs;
	/**
	 * Index of the dialog choice: 0 ringtone, 1 notification, 2 alarm; it is reset to 0 each time
	 * the dialog is built.
	 */
	private int miType;
	/**
	 * When true, play() resumes with start() instead of loading the file again; stopPlay and a
	 * resume both clear it.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted total length shown after the slash by MyHandler; updateRingInfo and play both set
	 * it.
	 */
	private String mstrCurTotalTime = "";
	/**
	 * File extracted for the current ring; it is null when extraction failed.
	 */
	private File mCurMP3File ;
	private MyHandler mMyHandler;
	/**
	 * Created once in initView, started on the first play and interrupted in onDestroy.
	 */
	private Thread mProgressThread = null;
	private  AdView adView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
    	
    	// Entry 3 of the splash ad list is the ad unit, so the banner is added only when the list
    	// has at least four entries.
    	int iIndex = 3;
    	if(SplashActivity.mAdsList.size() > iIndex){
			String  sAds= SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds );
	        adView = new AdView(this, AdSize.BANNER, sAds);     
	        LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);     
	        layout.addView(adView);  
	        adView.loadAd(new AdRequest()); 
    	}
    	Intent it  = getIntent();
    	// Falls back to key 0 when the starting intent carries no map_id extra.
    	miCurMapId = it.getIntExtra("map_id", 0);
    	// The handler must exist before updateView, because updateRingInfo sends it a message; it
    	// is made on the UI thread, so its messages run there.
    	mMyHandler = new MyHandler();
    	initView();
    	updateView();
    	GenUtil.systemPrint("miType initialized miType = " + miType);
    	// Starts playing at once when the shared player exists, using the file that updateView
    	// just extracted.
    	if(MyFavoriteActivity.mPlayer != null ){
    		play();
    	}
	}

    /********************************************************************************
	 * Function  	: 从raw中获取mp3文件
	 * @return	   	: File
	 */
	private File releaseRingtone(int imapId, int iType){
		// Copies the ring's raw resource to the path from getFile, unless a file is already there,
		// and asks the media scanner to index a new copy; any exception returns null.
		Ringtone localRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
		Log.e("zxl", "ring="+localRing.getIndex()+", raw id="+localRing.getRingoneId());
		InputStream isr = getResources().openRawResource(localRing.getRingoneId());
		FileOutputStream fos = null;
		File localFile = null;
		try{
			// The whole raw resource is read into one buffer sized by available() and written out
			// in a single call.
			byte[] arrFile = new byte[isr.available()];
			isr.read(arrFile);
			isr.close();
			localFile = getFile(imapId, iType);
			// An existing file is reused as is, so a later call for the same ring and type writes
			// nothing.
			if(!localFile.exists()){
				GenUtil.systemPrint("new file, will create " + localFile.getName() );
				if (!localFile.getParentFile().exists()){
					localFile.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(localFile);
				fos.write(arrFile);
				fos.flush();
				fos.close();
				//刷新媒体库
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile)));
			}else{
				GenUtil.systemPrint("old file, will not create " + localFile.getName() );
			}
		}catch(Exception e){
			if(isr != null){
				try {
					isr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// On failure both streams are closed and null is returned; updateRingInfo then leaves
			// the text views unchanged.
			localFile = null;
		}
		
		return localFile;
	}
	
	/**
	 * Builds the base directory (the app files dir without storage, else the external storage
	 * root), then /SapidRingtone/<app_name>, a type folder, the title with spaces turned into
	 * underscores, the key and ".mp3". For example, title "Soft Bell", key 7 and TYPE_RINGTONE
	 * give .../ringtones/Soft_Bell7.mp3.
	 */
	private File getFile(int iIndex, int iType) {
		File sd;
		StringBuffer sbLocal = new StringBuffer();
		if(!OtherUtil.hasStorage()){
		    sd = getFilesDir();
		    sbLocal.append(sd.getAbsolutePath());
		}else{
			//外部存储存在
		    sd = Environment.getExternalStorageDirectory();
		    sbLocal.append(sd.getAbsolutePath());
		}
		String strAppName = getResources().getString(R.string.app_name);
		sbLocal.append("/SapidRingtone/" + strAppName);
		switch(iType){
		case RingtoneManager.TYPE_RINGTONE:
			sbLocal.append("/ringtones/");
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			sbLocal.append("/notifications/");
			break;
		case RingtoneManager.TYPE_ALARM:
			sbLocal.append("/alarms/");
		}
		
		Ringtone localRingtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(iIndex);
		// Returns null when the map holds no ring for this key.
		if(localRingtone == null ){
			return null;
		}
		sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
		sbLocal.append(iIndex);
		sbLocal.append(".mp3");
		
		return new File(sbLocal.toString());
		
	}	
	


	/**
	 * Returns early when the current key has no ring, and in that case no listener, progress
	 * thread or completion listener is set up.
	 */
	private void initView(){
		Ringtone ring = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
		if(ring == null){
			return;
		}
		Log.e("zxl", "index="+ring.getIndex()+", size="+MyFavoriteActivity.mapRingtones.size());
		// Only Play starts enabled; play() and stopPlay swap the three buttons' states.
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		mBtnPlay.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if(MyFavoriteActivity.mPlayer != null){
					play();
				}
			}
		});
		
		mBtnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mBtnPlay.setEnabled(true);
				mBtnStop.setEnabled(true);
				mBtnPause.setEnabled(false);
				// Marks the pause, so the next Play resumes from the same spot instead of
				// reloading.
				mbPause = true;
				if(MyFavoriteActivity.mPlayer.isPlaying()){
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
				// Stopping first resets the player to idle, which setDataSource needs when play()
				// loads the new ring.
				stopPlay();
				// Returns -1 at the first entry or when the key is not in mIds; the ring stays the
				// same then.
				int imapid = findPrevRing(miCurMapId);
				if(imapid == -1){
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				}else{
					miCurMapId = imapid;
					updateView();
					if(MyFavoriteActivity.mPlayer != null){
						play();
					}
				}
			}
		});

		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopPlay();		
				int imapid = findNextRing(miCurMapId);
				if(imapid == -1){
					Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
				}else{
					miCurMapId = imapid;
					updateView();
					if(MyFavoriteActivity.mPlayer != null){
						play();
					}
				}
			}
		});
		
		/*
		 * 设置为响铃/通知音/闹铃
		 */
		mBtnSetAs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopPlay();
				// onCreateDialog is called directly, so a new dialog is built on each click; id 1
				// is the only id it handles.
				AlertDialog dialog = onCreateDialog(1);  //定义dialog
	            dialog.show(); //显示
			}
		});
		/*
		 * 设置通讯录
		 */
		mBtnSetContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopPlay();
				Intent intent = new Intent();
				// An empty path is queried when no file was extracted.
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				ContentResolver resolver = getContentResolver();
				// Finds the MediaStore row whose DATA column equals this file's path; the value in
				// its first column is used as the row id.
				Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,MediaStore.Audio.Media.DATA + "=?",new String[]{strTmp},null);
				  //查询此文件对应的媒体记录
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if(cursor.getCount() >0 ){
					cursor.moveToFirst();          //移动到列表最前面
					int id = cursor.getInt(0);        //获得ID
					cursor.close();                   //关闭查询
					// The row's content URI, the table URI plus "/<id>", becomes the intent data
					// for ChooseContactActivity.
					Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+id); 
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					startActivity(intent);
				}else{
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();	
				}				
			}
		});
		
		// 每秒发送一次当前播放进度
		mProgressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends when the thread is interrupted as the activity is destroyed.
				while(!Thread.currentThread().isInterrupted()){
					// Position in milliseconds goes to whole seconds before formatting, e.g. 65400
					// ms becomes 65 s; the text is sent as message 1 because views may only be
					// changed on the UI thread.
					int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
					Message message = new Message();message.what = 1;
			
					if (mstrCurTotalTime.length() > 0) {
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					} else {
						message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
					}
					mMyHandler.sendMessage(message);
					try {
						// An interrupt during sleep throws and clears the interrupt flag, so the
						// break, not the loop condition, ends the thread after onDestroy.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}		
			}
		});
		
		// After the sound ends the player is reset to idle, so the next Play (mbPause is false)
		// can set the data source again; message 2 shows "0:0" as the elapsed time.
		MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				try{
					MyFavoriteActivity.mPlayer.reset();
					mBtnPause.setEnabled(false);
					mBtnStop.setEnabled(false);
					mBtnPlay.setEnabled(true);
					mMyHandler.sendEmptyMessage(2);
				}catch(Exception e){
					
				}
			}
		});

	}

	/**
	 * The buttons are updated on the calling thread, while the blocking prepare() and start() run
	 * on a new thread; a paused player is only resumed, otherwise mCurMP3File is loaded and its
	 * duration recorded.
	 */
	private void play(){
		mBtnPlay.setEnabled(false);
		mBtnPause.setEnabled(true);
		mBtnStop.setEnabled(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					if (mbPause) {
						MyFavoriteActivity.mPlayer.start();
						mbPause = false;
					} else {
						MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
						MyFavoriteActivity.mPlayer.prepare();
						MyFavoriteActivity.mPlayer.start();
	
						int iduration = MyFavoriteActivity.mPlayer.getDuration();
						// A negative duration is treated as 0, so the total is formatted from 0
						// seconds.
						if (iduration < 0) {
							iduration = 0;
						}
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
					}
					
					}catch(Exception e){
						e.printStackTrace();
					}
				
			}
		}).start();

		
		// The progress thread starts on the first play; later calls find it alive and skip this.
		if(mProgressThread != null && !mProgressThread.isAlive()){
			mProgressThread.start();
		}
	}

	/**
	 * Clears the pause flag and resets the player, so the next play() loads the file again from
	 * the start.
	 */
	private void stopPlay(){

		mbPause = false;
		mBtnPlay.setEnabled(true);
		mBtnPause.setEnabled(false);
		mBtnStop.setEnabled(false);
		if(MyFavoriteActivity.mPlayer.isPlaying()){
			MyFavoriteActivity.mPlayer.stop();
		}
		// Reset runs even when nothing is playing, so the player is always idle afterwards.
		MyFavoriteActivity.mPlayer.reset();
	}

    /**
     * Shows Prev only when the ring's index is above 1, and Next only while the index is below the
     * map size; e.g. with 5 rings, index 1 hides Prev and index 5 hides Next.
     */
    private void updateView(){
    	if(MyFavoriteActivity.mapRingtones.size() > 0){
    		Ringtone curRing = (Ringtone) MyFavoriteActivity.mapRingtones.get(miCurMapId);
    		if(curRing != null){
		    	if(curRing.getIndex() <= 1){
		    		mBtnPrev.setVisibility(View.GONE);
		    	}else{
		    		mBtnPrev.setVisibility(View.VISIBLE);
		    	}
		    	if(curRing.getIndex() < MyFavoriteActivity.mapRingtones.size()){
		    		mBtnNext.setVisibility(View.VISIBLE);
		    	}else{
		    		mBtnNext.setVisibility(View.GONE);
		    	}
				updateRingInfo(curRing);
    		}
		}else{
    		mBtnPrev.setVisibility(View.GONE);
    		mBtnNext.setVisibility(View.GONE);
		}
    }
    
    /**
     * Extracts the file, reads its duration with getCurPlayerDuration (which stops any playback)
     * and sends message 2, so the label reads "0:0/total".
     */
    private void updateRingInfo(Ringtone curRing){
    	mIvRingIcon.setBackgroundResource(curRing.getIconId());
    	File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
    	mCurMP3File = file;
    	Log.e("zxl", "file="+(file != null ? file.getAbsolutePath() : null));
		if (file != null && file.exists()) {
			mTvTitle.setText(file.getName());
			mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
			mTvTitle1.setText(file.getName());
			mstrCurTotalTime = getCurPlayerDuration();
			mMyHandler.sendEmptyMessage(2);
		}   	    	
    }
    /**
     * Linear search of mIds for the key, returning the following entry, or -1 when the key is
     * absent or last; e.g. mIds [4, 9, 2] with key 9 gives 2 and key 2 gives -1.
     */
    private int findNextRing(int imapid){
    	int iCurIndex = -1;
    	int iType = -1;
    	for(int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex ++){
    		if(MyFavoriteActivity.mIds.get(iIndex) == imapid){
    			iCurIndex = iIndex;
    			break;
    		}
    	}
    	if (iCurIndex > -1 && iCurIndex < MyFavoriteActivity.mIds.size() - 1) {
			iType = MyFavoriteActivity.mIds.get(iCurIndex+1);
		}
		
		return iType;
    }
    
    private int findPrevRing(int imapid){
    	int iCurIndex = -1;
    	int iType = -1;
    	for(int iIndex = 0; iIndex < MyFavoriteActivity.mIds.size(); iIndex ++){
    		if(MyFavoriteActivity.mIds.get(iIndex) == imapid){
    			iCurIndex = iIndex;
    			break;
    		}
    	}
    	// The first position (0) and not found (-1) both give -1; e.g. mIds [4, 9, 2] with key 9
    	// gives 4.
    	if (iCurIndex > 0 && iCurIndex < MyFavoriteActivity.mIds.size()) {
			iType = MyFavoriteActivity.mIds.get(iCurIndex-1);
		}
		
		return iType;
    }
    
  //读取当前铃声的时长
	private String getCurPlayerDuration(){
		// Loads the file into the shared player only to read its length, then resets it; returns
		// "" when loading fails.
		String strTime = "";
		try{
			stopPlay();
			MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
			MyFavoriteActivity.mPlayer.prepare();
			int iDuration = MyFavoriteActivity.mPlayer.getDuration();
			MyFavoriteActivity.mPlayer.reset(); 
			strTime = OtherUtil.FormatDuration(iDuration / 1000);
		}catch (IllegalStateException e) {
			MyFavoriteActivity.mPlayer.reset();
		} catch (IOException e1){
			e1.printStackTrace();
		} 
		return strTime;
	}
  	
	/*创建菜单*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	  	 super.onCreateOptionsMenu(menu);
	  	 // The items are given order 0 and 1, so "set as" is listed above "assign".
	  	 menu.add(0,MENU_SETAS, 0, R.string.menu_setas);
	  	 menu.add(0,MENU_ASSIGN, 1, R.string.menu_assign);
	     return true;
	}

	/*菜单相应函数*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Repeats the Set As and Set Contact button logic for the menu, and returns true for any
		// item.
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
	  	   {
	  	   	case MENU_SETAS:{
				stopPlay();
				AlertDialog dialog = onCreateDialog(1);  //定义dialog
	             
	            dialog.show(); //显示
	            break;
	  	   }
	   	   	case MENU_ASSIGN:{
				stopPlay();
				Intent intent = new Intent();
				String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
				GenUtil.systemPrint("strTmp = " + strTmp);
				ContentResolver resolver = getContentResolver();
				Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,MediaStore.Audio.Media.DATA + "=?",new String[]{strTmp},null);
				  //查询此文件对应的媒体记录
				GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
				if(cursor.getCount() >0 ){
					cursor.moveToFirst(); 	       	//移动到列表最前面
					int id = cursor.getInt(0);      //获得ID
					cursor.close();                 //关闭查询
					Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""+id); 
					intent.setData(localUri);
					intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
					startActivity(intent);
				}else{
					String strMsg = getResources().getString(R.string.warning);
					Toast.makeText(MyPlayerActivity.this, strMsg, 5000).show();	
				}
				break;
	  	   }
	  	   }
	  	return true;   
	}
	
	@Override
	protected AlertDialog onCreateDialog(int id) {   
		// Only id 1 builds a dialog; any other id returns null.
		AlertDialog dialog = null; 
        switch(id){
            case 1: 
            	AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.ring_picker_title);  //标题
            	// Reset to 0 so the recorded choice matches the first item, which is preselected,
            	// when the user confirms without touching the list.
            	miType = 0;
            	builder.setSingleChoiceItems(R.array
                        .ring_types, miType, new DialogInterface.OnClickListener() {  //选择的第几项有效
                            public void onClick(DialogInterface dialog, int which){
                            	// which is the index in R.array.ring_types; OK maps 0, 1 and 2 to
                            	// TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM.
                            	miType = which;       //记录用户选择的方式
                            }
            	}
            	).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {  
                        	GenUtil.systemPrint("miType 1 = " +miType);
                            //完成相应事件 
                        	switch(miType){
					    	case 0:{
					    		File file = mCurMP3File;
					    		GenUtil.systemPrint("file name input = " + file);
					    		// The success toast needs the file to exist and addAndSetRingtone
					    		// to succeed.
					    		if(file != null && file.isFile() &&file.exists()){
					    			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+ RingtoneManager.TYPE_RINGTONE);
					    			if(addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE)){
					    				Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_success, 1000).show();
					    			}else{
					    				Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
					    			}
					    		}else{
					    			Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
					    		}
					    		break;
					    	} case 1:{
					    		File file = mCurMP3File;
					    		if(file != null && file.isFile() && file.exists()){
					    			if(addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION)){
					    				Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_success, 1000).show();
					    			}else{
					    				Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
					    			}
					    		}else {
					    			Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
								}
					    		break;
					    	} case 2:{
					    		File file = mCurMP3File;
					    		if(file != null && file.isFile() && file.exists()){
					    			if(addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM)){
					    				Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_success, 1000).show();
					    			}else{
					    				Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
					    			}
					    		}else {
					    			Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
								}
					    		break;
					    	}
					    	}
                                              
                        }
                    }
            	).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                     
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            	// The dialog is only created here; both callers call show() themselves.
            	dialog = builder.create();
                break;  
        }  
    return dialog;  
	
	}
	/**
	 * Succeeds only when addRingtone returns a MediaStore URI, which is then written to the system
	 * settings as the default sound for this type.
	 */
	private  boolean addAndSetRingtone(int mapId, int iType) {
		GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+ RingtoneManager.TYPE_RINGTONE);
		GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
		Uri localUri = addRingtone(mapId, iType);
        if (localUri != null)
        {
        	RingtoneManager.setActualDefaultRingtoneUri(this, iType, localUri);;
        	return true;
        }
        return false;
    }
	/**
	 * Copies the file into the type's "_set" folder, then builds a row with its path, title, size,
	 * MIME type and type flags; deleting any row with the same path before inserting keeps one row
	 * per file. Any exception gives null.
	 */
	private Uri addRingtone(int imapId, int iType) {
		try{
			Uri localUri = null;
			File mCurMP3File1 = getMp3File(iType, mCurMP3File);
			if (!mCurMP3File1.exists()) {
				return null;
			}
			GenUtil.systemPrint("addRingtone inside  iType = " + iType);
			GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = "+RingtoneManager.TYPE_RINGTONE);
			Ringtone ringtone = (Ringtone) MyFavoriteActivity.mapRingtones.get(imapId);
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(MediaStore.MediaColumns.DATA,mCurMP3File1.getAbsolutePath());
			localContentValues.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle(iType));
			localContentValues.put(MediaStore.MediaColumns.SIZE, mCurMP3File1.length());
			localContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				// Exactly one of the alarm, notification and ringtone flags is set true for the
				// three known types, and the music flag is false.
				if(iType == RingtoneManager.TYPE_ALARM){
					localContentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
					localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
				}else if(iType == RingtoneManager.TYPE_NOTIFICATION){
					localContentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
					localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
				}else if(iType == RingtoneManager.TYPE_RINGTONE){
					localContentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
					localContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					localContentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					localContentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
					GenUtil.systemPrint("TYPE_RINGTONE inside");
				}
			// The audio table, internal or external, is chosen from the file's path.
			Uri localUri2 = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath()); 
			String strPath = mCurMP3File1.getAbsolutePath();
			//删除已有此文件的记录
			getContentResolver().delete(localUri2, MediaStore.MediaColumns.DATA + "=?", new String[]{strPath});
			//获取Uri
			localUri = getContentResolver().insert(localUri2, localContentValues);
            return localUri;
		}catch(Exception e){
			return null;
		}
    }
	/**
	 * Builds "/sdcard" when storage is mounted, else "/data", then
	 * /SapidRingtone/<app_name>/<type>_set/ and the input's name, and copies the input there if
	 * not present; e.g. TYPE_ALARM with Soft_Bell7.mp3 gives
	 * /sdcard/SapidRingtone/<app_name>/alarms_set/Soft_Bell7.mp3. Other types return the input
	 * unchanged.
	 */
	public File getMp3File(int type, File fileInput){
		String strDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				strDir += "/sdcard";
	    }else {
	    	strDir += "/data";
		}
		String strAppName = getResources().getString(R.string.app_name);
		strDir = strDir + "/SapidRingtone/" + strAppName;
		String strTmp = "";
		File fileoutput = null;
		switch(type){
		case RingtoneManager.TYPE_RINGTONE:{
    		strDir +="/ringtones_set/";
    		strTmp = strDir + fileInput.getName();
    		createFolder(strDir);
    		break;
		} case RingtoneManager.TYPE_NOTIFICATION:{
    		strDir +="/notifications_set/";
    		strTmp = strDir + fileInput.getName();
    		createFolder(strDir);
    		break;
		} case RingtoneManager.TYPE_ALARM:{
	    	 strDir +="/alarms_set/";
	    	 strTmp = strDir + fileInput.getName();
	    	 createFolder(strDir);
			break;
		} default:
			fileoutput = fileInput;
			break;
		}
		GenUtil.systemPrint("strTmp = " +strTmp);
		// An empty path means another type was given; a failed copy is only logged and the File is
		// still returned, so addRingtone's exists() check decides.
		if(strTmp.equals("")==false) {
			boolean bFileExist = FileUtil.fileExist(strTmp);
			if(bFileExist == false){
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
	 * Errors are logged and swallowed, so a missing folder shows up later as a failed copy.
	 */
	public void createFolder(String	strFoldPath){
		try
		{
			FileUtil.createFolders(strFoldPath);
			GenUtil.systemPrint("created strFoldPath = " +strFoldPath);
		} catch (Exception e){
			e.printStackTrace();
			GenUtil.systemPrint("falied strFoldPath = " +strFoldPath);
		}
	}

	@Override
	protected void onDestroy() {
		// The interrupt ends the progress loop through the sleep exception.
		if(mProgressThread != null){
			mProgressThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// With no break, Back stops playback and then falls through to default, so the normal back
		// handling in super still runs.
		case KeyEvent.KEYCODE_BACK: {
			stopPlay();
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Message 1 shows "elapsed/total" from the progress thread, and message 2 shows "0:0/total"
	 * after a load or on completion.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				if (mTvTimePairs != null) {
					mTvTimePairs.setText(msg.obj + "/"+ mstrCurTotalTime);
				}
				break;
			}
			case 2: {
				if(mTvTimePairs != null){
					mTvTimePairs.setText( "0:0" + "/"+ mstrCurTotalTime);
				}
			}
			}
			super.handleMessage(msg);
		}
	}

}
