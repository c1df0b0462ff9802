/*
 * Plays one ringtone from a shared list, steps to its neighbours, and installs it as the phone's
 * ringtone, notification or alarm sound, or hands it to a contact picker. The list
 * (MyFavoriteActivity.mapRingtones and mIds) and one MediaPlayer are static state owned by
 * MyFavoriteActivity; this activity only reads and drives them. Each ringtone's raw resource is
 * first copied to a file (releaseRingtone/getFile), and that file feeds the player, the duration
 * readout and the MediaStore entries. Playback runs on a short worker thread, while a one-second
 * progress thread posts elapsed time through MyHandler to the UI thread.
 */
package com.bridaDor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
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
     * Menu item ids; onOptionsItemSelected matches on them, and they open the same actions as the
     * Set As and Set Contact buttons.
     */
    public static final int     MENU_SETAS      = 10;
    public static final int     MENU_ASSIGN     = 11;
    private ImageView           mIvRingIcon; 
    private ImageButton         mBtnPlay; 
    private ImageButton         mBtnPause;
    private TextView            mTvTitle;
    private TextView            mTvSize;
    private TextView            mTvTitle1;
    private TextView            mTvTimePairs;
    private ImageButton         mBtnPrev;
    private ImageButton         mBtnStop;
    private Button             mBtnSetContact;
    private ImageButton         mBtnNext;
    private Button             mBtnSetAs;
    private MyHandler           mMyHandler;
    private Thread              mProgressThread                 = null;
    /**
     * True only between a Pause click and the next play(), so play() calls start() to resume
     * instead of loading the file again; stopPlay clears it.
     */
    private boolean             mbPause                         = false;
    /**
     * Key into MyFavoriteActivity.mapRingtones for the ringtone on screen; prev/next change it,
     * and every file and MediaStore step reads it.
     */
    private int                 miCurMapId;
    /**
     * Index chosen in the Set As dialog: 0 ringtone, 1 notification, 2 alarm, as the
     * positive-button switch maps it.
     */
    private int                 miType;
    /**
     * File released for the current ringtone, or null when releaseRingtone failed; the player, the
     * size text and both set actions read it.
     */
    private File                mCurMP3File;
    /**
     * Formatted total length shown after the slash in the time text; empty when the duration could
     * not be read.
     */
    private String              mstrCurTotalTime                = "";
    private AdView				adView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_media);

        // get views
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
        int iIndex = 3;
        // The banner uses the fourth entry of the splash screen's ad list, so with three or fewer
        // entries no ad view is added at all.
        if ( iIndex < SplashActivity.mAdsList.size() ) {
			// Create the adView
			String sAds = SplashActivity.mAdsList.get(iIndex);
			Log.v("SplashActivity", "sAds  = " + sAds);
			adView = new AdView(this, AdSize.BANNER, sAds);
		
			// Lookup the LinearLayout that holds the ads
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_ads);
		
			// Add the adView to it
			layout.addView(adView);
		
			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
		}
		
        
        // Map id of the ringtone to show, defaulting to 0 when the intent carries none.
        miCurMapId = getIntent().getIntExtra("map_id", 0);
        // Created here on the UI thread, so the handler's messages run there and may touch views.
        mMyHandler = new MyHandler();
        initView();
        // initView must run first: it wires the listeners, while updateView releases the file that
        // play() then loads.
        updateView();
        GenUtil.systemPrint("miType initialized miType = " + miType);
        // Playback starts at once only when the shared player exists, since play() and its threads
        // all use it.
        if ( MyFavoriteActivity.mPlayer != null )
        {
        	play();
        	
        }
    }

    /**
     * Copies the ringtone's raw resource to its file path and returns that file. The resource is
     * read whole into a buffer sized by available(); if the file already exists it is kept and
     * nothing is written. Any exception, including a null from getFile or an unknown map id,
     * closes the open streams and yields null.
     */
    private File releaseRingtone(int imapId, int iType)
    {
        int iRingOneId;
        File localFile;
        Ringtone localRing;
        localRing = (Ringtone)MyFavoriteActivity.mapRingtones.get(imapId);
        Log.e("zxl", "ring=" + localRing.getIndex() + ", raw id=" + localRing.getRingoneId());
        iRingOneId = localRing.getRingoneId();
        InputStream isr = getResources().openRawResource(iRingOneId);
        FileOutputStream fos = null;
        try
        {

            byte arrFile[] = new byte[isr.available()];
            isr.read(arrFile);
            isr.close();
            localFile = getFile(imapId, iType);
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
                // The media scanner is asked to scan the new file so it can reach MediaStore; the
                // contact button relies on finding it there by its _data path.
                MediaScannerConnection.scanFile(this, new String[] { localFile.getAbsolutePath() }, null, null);
            } else
            {
               GenUtil.systemPrint("old file, will not create " + localFile.getName());
            }
        } catch (Exception e1)
        {
            if (isr != null)
            {
                try
                {
                    isr.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }
        return localFile;
    }

    /**
     * Builds the file path for a ringtone: storage root, a fixed folder plus the app name, a
     * folder per type, then the title with spaces turned to underscores, the map id and ".mp3".
     * For example, type ringtone, title "My Song", id 7 ends in "/ringtones/My_Song7.mp3". An
     * unknown type adds no type folder, and an unknown id returns null.
     */
    private File getFile(int iIndex, int iType)
    {
        Ringtone localRingtone;
        StringBuffer sbLocal = new StringBuffer();

        File localFile;
        // Without storage the root falls back to the app's files folder.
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
        localRingtone = (Ringtone)MyFavoriteActivity.mapRingtones.get(iIndex);
        if (localRingtone == null)
        {
            return null;
        }
        sbLocal.append(localRingtone.getTitle(iType).replace(" ", "_"));
        sbLocal.append(iIndex);
        sbLocal.append(".mp3");

        return new File(sbLocal.toString());
    }

    /**
     * Wires all buttons and the progress thread, but only when the current map id names a
     * ringtone; otherwise the buttons stay without listeners. Pause and Stop start disabled
     * because nothing is playing yet.
     */
    private void initView()
    {
        Ringtone ring;
        ring = (Ringtone)MyFavoriteActivity.mapRingtones.get(miCurMapId);
        if ( ring != null )
        {
        	Log.e("zxl", "index=" + ring.getIndex() + ", size=" + MyFavoriteActivity.mapRingtones.size());
        	 mBtnPause.setEnabled(false);
             mBtnStop.setEnabled(false);
             mBtnPlay.setOnClickListener(new View.OnClickListener()
             {

                 @Override
                 public void onClick(View v)
                 {
                	 // The click does nothing while the shared player is absent, matching the
                	 // guard in onCreate.
                	 if ( MyFavoriteActivity.mPlayer != null ){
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
                     // Marks the pause so the next play() resumes the loaded file rather than
                     // calling setDataSource again.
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
                     // Stopping first resets the player, which play() needs before it can load the
                     // neighbouring file.
                     stopPlay();

                     // The previous id comes from the order in MyFavoriteActivity.mIds, not from
                     // the ringtone's own index.
                     int imapid = findPrevRing(miCurMapId);
                     if (imapid == -1)
                     {
                         Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                     } else
                     {
                         miCurMapId = imapid;
                         // updateView releases the new ringtone's file and refreshes the text
                         // before play() loads it.
                         updateView();
                         if ( MyFavoriteActivity.mPlayer != null )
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
                     // Returns -1 at the end of the list or when the current id is not in it,
                     // which only raises the toast.
                     int imapid = findNextRing(miCurMapId);
                     if (imapid == -1)
                     {
                         Toast.makeText(MyPlayerActivity.this, "error", 1000).show();
                     } else
                     {
                         miCurMapId = imapid;
                         updateView();
                         if ( MyFavoriteActivity.mPlayer != null )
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
                     // Playback is stopped before the Set As dialog so the dialog works on an idle
                     // player.
                     stopPlay();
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
                     // With no released file the query uses an empty path, which matches no row
                     // and so leads to the warning.
                     String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
                     GenUtil.systemPrint("strTmp = " + strTmp);
                     {
                         ContentResolver cr = MyPlayerActivity.this.getContentResolver();
                         // Looks up the MediaStore row whose _data column equals the released
                         // file's path; the file reaches MediaStore through the scan requested in
                         // releaseRingtone.
                         Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { strTmp }, null);
                         GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
                         if (cursor.getCount() > 0)
                         {
                             cursor.moveToFirst();
                             // Reads the first column of the matched row as its id, which is
                             // appended to the audio content URI handed to ChooseContactActivity.
                             int id = cursor.getInt(0);
                             cursor.close();
                             Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
                             intent.setData(localUri);
                             intent.setClass(MyPlayerActivity.this, ChooseContactActivity.class);
                             MyPlayerActivity.this.startActivity(intent);
                         } else
                         {
                         	
                             
                             CharSequence localString = MyPlayerActivity.this.getResources().getString(R.string.warning);
                             Toast.makeText(MyPlayerActivity.this, localString, 5000).show();
                         }
                     }
                 }
             });
             // The progress thread ticks once per second until it is interrupted; it reads the shared
             // player from this background thread and posts message 1 with the elapsed time, which
             // MyHandler shows on the UI thread.
             mProgressThread = new Thread(new Runnable()
             {

                 @Override
                 public void run()
                 {
                     while (true)
                     {
                         // Reads the position of the shared player from this background thread
                         // each second, whatever its playing state.
                         int iMilliseconds = MyFavoriteActivity.mPlayer.getCurrentPosition();
                         Message message = new Message();
                         message.what = 1;
                         if (mstrCurTotalTime.length() > 0)
                         {
                             message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
                         } else
                         {
                             message.obj = OtherUtil.FormatDuration(iMilliseconds / 1000);
                         }
                         mMyHandler.sendMessage(message);
                         try
                         {
                             // onDestroy interrupts the thread; the sleep then throws, and the
                             // return ends the loop.
                             Thread.sleep(1000);
                         } catch (Exception localException)
                         {
                             localException.printStackTrace();
                             return;
                         }
                     }
                 }
             });
             
             // When a track ends the player is reset to idle so the next play() can set a data
             // source, the buttons return to the stopped state, and message 2 resets the time text
             // to 0:0.
             MyFavoriteActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
             {
                 @Override
                 public void onCompletion(MediaPlayer mp)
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
       
    }

    /**
     * Sets the buttons to the playing state at once, then starts or resumes the player on a worker
     * thread so prepare() does not block the UI. The progress thread is started on the first call;
     * later calls see it alive and leave it alone.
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
                    // After a pause the data source is still loaded, so start() alone resumes from
                    // the paused position.
                    if (mbPause)
                    {
                    	MyFavoriteActivity.mPlayer.start();
                        mbPause = false;
                    } else
                    {
                    	// This path needs the player idle, as stopPlay, the completion listener
                    	// and getCurPlayerDuration leave it; any failure is only printed.
                    	MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
                    	MyFavoriteActivity.mPlayer.prepare();
                    	MyFavoriteActivity.mPlayer.start();
                        int iduration = MyFavoriteActivity.mPlayer.getDuration();
                        // A negative duration is clamped to 0, so the total shows as zero time.
                        iduration = iduration < 0 ? 0 : iduration;
                        mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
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
     * Returns the player to the idle state and the buttons to Play only; reset runs even when
     * nothing was playing, so setDataSource is always legal afterwards.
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
     * Shows the prev/next buttons from the ringtone's own index against the list size, treating
     * indexes as starting at 1: with 5 ringtones, index 1 hides Prev and index 5 hides Next. An
     * empty list hides both, and an unknown id changes nothing.
     */
    private void updateView()
    {
        Ringtone curRing;
        if (MyFavoriteActivity.mapRingtones.size() > 0)
        {
            curRing = (Ringtone)MyFavoriteActivity.mapRingtones.get(miCurMapId);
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
     * Also releases the ringtone file, so each ringtone change writes or reuses its file on
     * storage. Text and total time change only when the file exists, so a failed release leaves
     * the previous ringtone's text on screen.
     */
    private void updateRingInfo(Ringtone curRing)
    {
        mIvRingIcon.setBackgroundResource(curRing.getIconId());
        File file = releaseRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE);
        mCurMP3File = file;
        // releaseRingtone returns null on failure, so the result is checked before use.
        Log.e("zxl", "file=" + file);
        if (file != null && file.exists())
        {
            mTvTitle.setText(file.getName());
            mTvSize.setText(OtherUtil.FormatFileSize(file.length()));
            mTvTitle1.setText(file.getName());
            // Reading the duration resets the shared player, so this must not run while a track is
            // meant to keep playing.
            mstrCurTotalTime = getCurPlayerDuration();
            mMyHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Finds the id's position in mIds and returns the id after it. For mIds [4, 9, 2], 9 gives 2,
     * while 2 (last) and any absent id give -1.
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
        if (iCurIndex > -1 && iCurIndex < (MyFavoriteActivity.mIds.size() - 1))
        {
            return MyFavoriteActivity.mIds.get(iCurIndex + 1);
        } else
        {
            return -1;
        }
    }

    /**
     * Mirror of findNextRing: for mIds [4, 9, 2], 9 gives 4, while 4 (first) and any absent id
     * give -1.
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
        } else
        {
            return -1;
        }
    }

    /**
     * Loads the current file into the shared player only to read its length, then resets it, so
     * any playback in progress is lost. Returns the formatted length, or an empty string when
     * loading fails; an IllegalStateException also resets the player so it is idle again.
     */
    private String getCurPlayerDuration()
    {
        int iDuration = 0;
        try
        {
            // The player must be idle before setDataSource, so any earlier track is stopped and
            // reset first.
            stopPlay();
            MyFavoriteActivity.mPlayer.setDataSource(mCurMP3File.getAbsolutePath());
            MyFavoriteActivity.mPlayer.prepare();
            iDuration = MyFavoriteActivity.mPlayer.getDuration();
            MyFavoriteActivity.mPlayer.reset();
            return OtherUtil.FormatDuration(iDuration / 1000);
        } catch (IllegalStateException e)
        {
        	MyFavoriteActivity.mPlayer.reset();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // The order values put Set As before Assign in the menu.
        menu.add(0, MENU_SETAS, 0, R.string.menu_setas);
        menu.add(0, MENU_ASSIGN, 1, R.string.menu_assign);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The result of the superclass call is ignored; every item is reported as handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
        // Same action as the Set As button: stop, then show dialog 1.
        case MENU_SETAS:
            stopPlay();
            AlertDialog dialog = onCreateDialog(1);
            dialog.show();
            break;
        // Same steps as the Set Contact button's listener: look up the file's MediaStore row by
        // path and pass its URI to ChooseContactActivity, or warn when none is found.
        case MENU_ASSIGN:
            stopPlay();
            Intent intent = new Intent();
            String strTmp = mCurMP3File == null ? "" : mCurMP3File.getAbsolutePath();
            GenUtil.systemPrint("strTmp = " + strTmp);
            {
                ContentResolver cr = MyPlayerActivity.this.getContentResolver();
                Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { strTmp }, null);
                GenUtil.systemPrint("cursor.getCount = " + cursor.getCount());
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    int id = cursor.getInt(0);
                    cursor.close();
                    Uri localUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
                    intent.setData(localUri);
                    intent.setClass(this, ChooseContactActivity.class);
                    this.startActivity(intent);
                } else
                {
                    CharSequence localString = this.getResources().getString(R.string.warning);
                    Toast.makeText(this, localString, 5000).show();
                }
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Builds the Set As dialog for id 1 and null for any other id. It is called directly, not
     * through showDialog, so a new dialog is built on every use.
     */
    @Override
    protected AlertDialog onCreateDialog(int id)
    {
        AlertDialog dialog = null;
        switch (id)
        {
        case 1:
            AlertDialog.Builder builder = new AlertDialog.Builder(MyPlayerActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.ring_picker_title);
            // Each new dialog starts with the first choice, ringtone, selected, so miType matches
            // what the list shows.
            miType = 0;
            builder.setSingleChoiceItems(R.array.ring_types, miType, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    miType = which;
                }
            });
            // OK checks that the released file exists before installing it, and shows the failure
            // toast of the chosen type otherwise.
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    GenUtil.systemPrint("miType 1 = " + miType);
                    File file;
                    switch (miType)
                    {
                    case 0:
                        file = mCurMP3File;
                        GenUtil.systemPrint("file name input = " + file);
                        if (file != null && file.isFile() && file.exists())
                        {
                            GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
                            // The success toast depends on the file existing and on the return
                            // value of addAndSetRingtone.
                            Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_RINGTONE) ? R.string.tip_set_ring_success : R.string.tip_set_ring_failed, 1000).show();
                        } else
                        {
                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_ring_failed, 1000).show();
                        }
                        break;
                    case 1:
                        file = mCurMP3File;
                        if (file != null && file.isFile() && file.exists())
                        {
                            Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_NOTIFICATION) ? R.string.tip_set_notification_success : R.string.tip_set_notification_failed, 1000).show();
                        } else
                        {
                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_notification_failed, 1000).show();
                        }
                        break;
                    case 2:
                        file = mCurMP3File;
                        if (file != null && file.isFile() && file.exists())
                        {
                            Toast.makeText(MyPlayerActivity.this, addAndSetRingtone(miCurMapId, RingtoneManager.TYPE_ALARM) ? R.string.tip_set_alarm_success : R.string.tip_set_alarm_failed, 1000).show();
                        } else
                        {
                            Toast.makeText(MyPlayerActivity.this, R.string.tip_set_alarm_failed, 1000).show();
                        }
                        break;
                    default:
                        break;
                    }
                }

            });

            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }

            });

            dialog = builder.create();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    /**
     * Registers the file in MediaStore for the given type and, when that yields a URI, makes it
     * the system default of that type. Returns false when registration failed.
     */
    private boolean addAndSetRingtone(int mapId, int iType)
    {
        GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
        GenUtil.systemPrint("addAndSetRingtone iType = " + iType);
        Uri localUri = addRingtone(mapId, iType);
        if (localUri != null)
        {
            RingtoneManager.setActualDefaultRingtoneUri(MyPlayerActivity.this, iType, localUri);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Copies the released file into the type's own folder, then replaces its MediaStore row: any
     * row with the same _data path is deleted before inserting, so repeated calls leave one row
     * per path. The flags mark it as only alarm, only notification or only ringtone; any other
     * type sets none. Any exception, including a null mCurMP3File, returns null.
     */
    private Uri addRingtone(int imapId, int iType)
    {
        try
        {
            File mCurMP3File1 = getMp3File(iType, mCurMP3File);
            if (!mCurMP3File1.exists())
            {
                return null;
            }
            GenUtil.systemPrint("addRingtone inside  iType = " + iType);           
            GenUtil.systemPrint("RingtoneManager.TYPE_RINGTONE = " + RingtoneManager.TYPE_RINGTONE);
            Ringtone ringtone = (Ringtone)MyFavoriteActivity.mapRingtones.get(imapId);
            ContentValues values = new ContentValues();
            values.put("_data", mCurMP3File1.getAbsolutePath());
            values.put("title", ringtone.getTitle(iType));
            // The size is taken from the copy, which may differ from the source if a copy was cut
            // short.
            values.put("_size", mCurMP3File1.length());
            values.put("mime_type", "audio/mp3");
            if (iType == RingtoneManager.TYPE_ALARM)
            {
                values.put("is_alarm", true);
                values.put("is_notification", false);
                values.put("is_ringtone", false);
                values.put("is_music", false);
            } else if (iType == RingtoneManager.TYPE_NOTIFICATION)
            {
                values.put("is_alarm", false);
                values.put("is_notification", true);
                values.put("is_ringtone", false);
                values.put("is_music", false);
            } else if (iType == RingtoneManager.TYPE_RINGTONE)
            {
                values.put("is_alarm", false);
                values.put("is_notification", false);
                values.put("is_ringtone", true);
                values.put("is_music", false);
                GenUtil.systemPrint("TYPE_RINGTONE inside");
            }
            // The content URI is chosen from the path, so the row goes to the volume that holds
            // the copy.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(mCurMP3File1.getAbsolutePath());
            String absolutePath = mCurMP3File1.getAbsolutePath();
            getContentResolver().delete(uri, "_data=?", new String[] { absolutePath });
            Uri newUri = getContentResolver().insert(uri, values);
            return newUri;
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Maps a type to a fixed folder ending in ringtones_set, notifications_set or alarms_set and
     * copies the input there under the same name, copying only when the target is missing. For
     * example, a ringtone My_Song7.mp3 becomes ".../ringtones_set/My_Song7.mp3". Any other type
     * returns the input file unchanged and copies nothing.
     */
    public File getMp3File(int type, File fileInput)
    {
        String strDir = "";
        // Unlike getFile, the root here is chosen from the mount state and written as a fixed
        // path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            strDir = "/sdcard";

        } else
        {
            strDir = "/data";
        }
        String strAppName = this.getResources().getString(R.string.app_name);
        strDir = strDir + "/SapidRingtone/" + strAppName;
        File fileoutput = null;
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
            fileoutput = fileInput;
            break;
        }
        GenUtil.systemPrint("strTmp = " + strTmp);
        if (!strTmp.equals(""))
        {
            // An existing copy is reused as is; a failed copy is only printed, so the caller's
            // exists() check decides.
            if (!FileUtil.fileExist(strTmp))
            {
                try
                {
                    FileUtil.copyFile(fileInput.getAbsolutePath(), strTmp);
                } catch (Exception localException)
                {
                    localException.printStackTrace();
                }
            }
            fileoutput = new File(strTmp);
        }
        return fileoutput;
    }

    /**
     * Creates the folder and any missing parents through FileUtil; a failure is only printed,
     * leaving the later copy to fail.
     */
    public void createFolder(String strFoldPath)
    {
        try
        {
            FileUtil.createFolders(strFoldPath);
            GenUtil.systemPrint("created strFoldPath = " + strFoldPath);
        } catch (Exception localException)
        {
            localException.printStackTrace();
            GenUtil.systemPrint("falied strFoldPath = " + strFoldPath);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Interrupting makes the progress thread's sleep throw, which ends its loop; the shared
        // player is not released here.
        if (mProgressThread != null)
        {
            mProgressThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back stops and resets the shared player before the activity closes, so the track does
        // not keep playing.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            this.stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the UI thread: message 1 shows "elapsed/total" from the progress thread, and message
     * 2 resets the text to "0:0/total" after a new file or a completed track.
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
                    mTvTimePairs.setText((String)msg.obj + "/" + mstrCurTotalTime);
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
            super.handleMessage(msg);
        }
    }
}
