/*
 * Holds the identifiers of one ringtone entry (its id, a ringtone id, a position index and an icon
 * id) and builds a display title from the index and a RingtoneManager sound type.
 */
package com.ixriVex;

import android.media.RingtoneManager;

public class Ringtone
{
  public static final String ALARM_TYPE = "Alarm";
  public static final String NOTIFICATION_TYPE = "Notification";
  public static final String RINGTONE_TYPE = "Ringtone";
  private int id;
  private int index;
  private int ringtoneId;
  private int iconid;
  
  public Ringtone(int iId,int iRingtoneid,int iIndex,int icon)
  {
    id = iId;
    ringtoneId = iRingtoneid;
    index = iIndex;
    iconid = icon;
  }

  public int getId()
  {
    return id;
  }

  public int getIndex()
  {
    return index;
  }

  public int getRingoneId()
  {
    return ringtoneId;
  }

  public int getIconId()
  {
    return iconid;
  }

  /**
   * Maps the RingtoneManager type to a word and prefixes "sr_". For example, TYPE_RINGTONE with
   * index 5 gives "sr_Ringtone 5". A type matching no case leaves strTmp empty, so the result is
   * "sr_ 5".
   */
  public String getTitle(int paramInt)
  {
    String strTmp="";
    switch (paramInt)
    {
    case RingtoneManager.TYPE_RINGTONE:
    	strTmp = "Ringtone";
      break;
    case RingtoneManager.TYPE_NOTIFICATION:
    	strTmp = "Notification";
            break;
    case RingtoneManager.TYPE_ALARM:
    	strTmp = "Alarm";
      break;
  
    }
    StringBuffer sblocal = new StringBuffer();
	sblocal.append("sr_");
    sblocal.append(strTmp).append(' ').append(index);
    return sblocal.toString();
  }

  public void setIndex(int iIndex)
  {
    index = iIndex;
  }

  public void setRingtoneId(int iringtoneId)
  {
    ringtoneId = iringtoneId;
  }
  public void setIconId(int icon)
  {
	iconid = icon;
  }
  
}
