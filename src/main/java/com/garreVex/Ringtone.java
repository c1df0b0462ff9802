/*
 * Plain value holder for one ringtone entry, storing an id, a ringtone resource id, a display
 * index and an icon id, all settable except the id. It also builds a display title from the index
 * and a numeric type code.
 */
package com.garreVex;

public class Ringtone {
    public static final String ALARM_TYPE = "Alarm";
    public static final String NOTIFICATION_TYPE = "Notification";
    public static final String RINGTONE_TYPE = "Ringtone";
    private int id;
    private int iconid;
    private int index;
    private int ringtoneId;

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
     * Maps code 1, 2 or 4 to the Ringtone, Notification or Alarm label, so index 3 with code 4
     * gives "sr_Alarm 3". Any other code leaves the label empty and gives "sr_ 3".
     */
    public String getTitle(int paramInt) {
        StringBuffer sblocal = new StringBuffer();
        String strTmp = "";
        switch (paramInt) {
            case 1:
                strTmp = RINGTONE_TYPE;
                break;
            case 2:
                strTmp = NOTIFICATION_TYPE;
                break;
            case 4:
                strTmp = ALARM_TYPE;
                break;
        }
        sblocal.append("sr_");
        sblocal.append(strTmp).append(' ').append(this.index);
        return sblocal.toString();
    }

    public void setIndex(int iIndex) {
        this.index = iIndex;
    }

    public void setRingtoneId(int iringtoneId) {
        this.ringtoneId = iringtoneId;
    }

    public void setIconId(int icon) {
        this.iconid = icon;
    }
}
