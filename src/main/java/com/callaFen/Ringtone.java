/*
 * Holds the integer ids for one sound entry: an id, a sound resource id, a list index and an icon
 * id. getTitle turns a RingtoneManager type constant and the index into a label; for example
 * TYPE_ALARM with index 3 gives "sr_Alarm 3".
 */
package com.callaFen;

import android.media.RingtoneManager;

public class Ringtone {
    private int id;
    private int ringtoneId;
    private int index;
    private int iconid;
	
    public final static String RINGTONE_TYPE = "Ringtone";
    public final static String NOTIFICATION_TYPE = "Notification";
    public final static String ALARM_TYPE = "Alarm";    
    public Ringtone(int iId, int iRingtoneid, int iIndex, int icon) {
        this.id = iId;
        this.ringtoneId = iRingtoneid;
        this.index = iIndex;
        this.iconid = icon;
    }

    public int getId() {
        return this.id;
    }
    
    public int getIndex() {
        return this.index;
    }

    public int getRingoneId() {
        return this.ringtoneId;
    }

    public int getIconId() {
        return this.iconid;
    }
    
    /**
     * A type other than the three handled leaves strTmp empty, so index 3 gives "sr_ 3".
     */
    public String getTitle(int type) {
		String strTmp = "";
		switch (type) {
    	case RingtoneManager.TYPE_RINGTONE:
    		strTmp = RINGTONE_TYPE;
    		break;
    	case RingtoneManager.TYPE_ALARM:
    		strTmp = ALARM_TYPE;
    		break;
    	case RingtoneManager.TYPE_NOTIFICATION:
    		strTmp = NOTIFICATION_TYPE;
    		break;
        }
		
        StringBuffer sb = new StringBuffer();
        sb.append("sr_");
        sb.append(strTmp).append(' ').append(this.index);
        return sb.toString();
    }
    
    /**
     * The setters change index, sound id and icon id in place; id has no setter, so it stays as
     * set by the constructor.
     */
    public void setIndex(int iIndex) {
    	index = iIndex;
    }

    public void setRingtoneId(int iringtoneId) {
    	ringtoneId = iringtoneId;
    }
    
    public void setIconId(int icon) {
    	iconid = icon;
    }
}
