/*
 * Holds four integer values for one ringtone entry and turns the entry's index plus a
 * RingtoneManager sound type into a title string, using the three type-name constants. The index,
 * ringtone id and icon id can be changed after construction, but the id cannot.
 */
package com.evraNia;

import android.media.RingtoneManager;

public class Ringtone {
    private int id;
    private int ringtoneId;
    private int index;
    private int iconid;
    public static final String RINGTONE_TYPE = "Ringtone";
    public static final String NOTIFICATION_TYPE = "Notification";
    public static final String ALARM_TYPE = "Alarm";

    public Ringtone(int iId, int iRingtoneid, int iIndex, int icon) {
        id = iId;
        ringtoneId = iRingtoneid;
        index = iIndex;
        iconid = icon;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getRingoneId() {
        return ringtoneId;
    }

    public int getIconId() {
        return iconid;
    }

    /**
     * Maps the sound type to a type name, then builds "sr_" + name + space + index; for example,
     * TYPE_ALARM with index 3 gives "sr_Alarm 3", while any other type leaves the name empty and
     * gives "sr_ 3".
     */
    public String getTitle(int type) {
        String strTmp = "";
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                strTmp = Ringtone.RINGTONE_TYPE;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                strTmp = Ringtone.NOTIFICATION_TYPE;
                break;
            case RingtoneManager.TYPE_ALARM:
                strTmp = Ringtone.ALARM_TYPE;
                break;
        }
        StringBuffer sblocal = new StringBuffer();
        sblocal.append("sr_");
        sblocal.append(strTmp).append(' ').append(index);
        return sblocal.toString();
    }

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
