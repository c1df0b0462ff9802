/*
 * Holds four integer identifiers for one entry (id, ringtone id, index and icon id), all set by
 * the constructor, of which all but the id can be changed later. It also builds a display title
 * from the index and a RingtoneManager media type.
 */
package com.SyvaRio;

import android.media.RingtoneManager;

public class Ringtone {
	/**
	 * 私有属性 
	 */
	private int id;
	
	private int index;
	
	private int ringtoneId;
	
	private int iconid;

	/**
	 * 音乐类型
	 */
	public static final String RINGTONE_TYPE="Ringtone";
	public static final String NOTIFICATION_TYPE="Notification";
	public static final String ALARM_TYPE="Alarm";

	
	/**
	 * 构造函数
	 * @param iId
	 * @param iRingtoneid
	 * @param iIndex
	 * @param icon
	 */
	public Ringtone(int iId, int iRingtoneid, int iIndex, int icon){
		id = iId;
		
		ringtoneId = iRingtoneid;
		
		index = iIndex;
		
		iconid = icon;
	}
	
	/**
	 * 获取ID
	 * @return
	 */
	public int getId() {
		return id;
	}

	/**
	 * 获取index
	 * @return
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * 获取Ringtone id
	 * @return
	 */
	public int getRingoneId() {
		return ringtoneId;
	}
	
	/**
	 * 获取Icon ID
	 * @return
	 */
	public int getIconId() {
		return iconid;
	}

	
	 /**
	  * Maps the type to a label, then returns "sr_", the label, a space and the index. For
	  * example, TYPE_ALARM with index 7 gives "sr_Alarm 7". Any other type leaves the label empty,
	  * giving "sr_ 7".
	  */
	 public String getTitle(int imediatype){
		 StringBuffer sblocal = null;
		 String strTmp = "";
		 switch (imediatype){
			case RingtoneManager.TYPE_RINGTONE:
				strTmp = RINGTONE_TYPE;
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				strTmp = NOTIFICATION_TYPE;
				break;
			case RingtoneManager.TYPE_ALARM:
				strTmp = ALARM_TYPE;
				break;
		 }
		 sblocal = new StringBuffer();
		 sblocal.append("sr_");
		 sblocal.append(strTmp).append(' ').append(index);
		 
		 return sblocal.toString();
	 }

	/**
	 * 设置index
	 * @param iIndex
	 */
	public void setIndex(int iIndex) {
		this.index = iIndex;
	}

	/**
	 * 设置RINGTONE ID
	 * @param iringtoneId
	 */
	public void setRingtoneId(int iringtoneId) {
		this.ringtoneId = iringtoneId;
	}
	
	/**
	 * 设置Icon ID
	 * @param icon
	 */
	public void setIconId(int icon) {
		iconid = icon;
	}
}
