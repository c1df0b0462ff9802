package com.draveVio;

import android.media.RingtoneManager;

/**
 * Holds a ringtone's ids and its list position; getTitle builds its label from that position.
 */
public class Ringtone
{
  private int ringtoneId;
  private int index;
  private int id;
  private int iconid;
  public static final String ALARM_TYPE        = "Alarm";
  public static final String NOTIFICATION_TYPE = "Notification";
  public static final String RINGTONE_TYPE     = "Ringtone";
  
  public Ringtone(int iId, int iRingtoneid, int iIndex, int icon)
  {
    id = iId;
    ringtoneId = iRingtoneid;
    index = iIndex;
    iconid = icon;
  }
  
  /**
   * @return the id
   */
  public int getId()
  {
    return id;
  }
  
  /**
   * @return the index
   */
  public int getIndex()
  {
    return index;
  }
  
  /**
   * @return the ringtone id
   */
  public int getRingoneId()
  {
    return ringtoneId;
  }
  
  /**
   * @return the icon id
   */
  public int getIconId()
  {
    return iconid;
  }
  
  /**
   * @param paramInt the RingtoneManager type
   * @return the title for the given type
   */
  public String getTitle(int paramInt)
  {
    // If paramInt is none of the three RingtoneManager types, the type part stays empty and the
    // result is "sr_ " followed by the index.
    String strTmp = "";
    switch (paramInt)
    {
      case RingtoneManager.TYPE_ALARM:
        strTmp = ALARM_TYPE;
        break;
      case RingtoneManager.TYPE_NOTIFICATION:
        strTmp = NOTIFICATION_TYPE;
        break;
      case RingtoneManager.TYPE_RINGTONE:
        strTmp = RINGTONE_TYPE;
        break;
    }
    StringBuffer localStringBuilder = new StringBuffer();
    localStringBuilder.append("sr_");
    // For example, TYPE_ALARM with index 3 gives "sr_Alarm 3".
    localStringBuilder.append(strTmp).append(' ').append(index);
    return localStringBuilder.toString();
  }
  
  /**
   * @param iIndex the index to set
   */
  public void setIndex(int iIndex)
  {
    index = iIndex;
  }
  
  /**
   * @param iRingtoneid the ringtone id to set
   */
  public void setRingtoneId(int iRingtoneid)
  {
    ringtoneId = iRingtoneid;
  }
  
  /**
   * @param icon the icon id to set
   */
  public void setIconId(int icon)
  {
    iconid = icon;
  }
}
