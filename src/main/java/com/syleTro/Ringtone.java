/*
 * Holds the ids and list position of one ringtone entry and builds its display title from a
 * ring-type code.
 */
package com.syleTro;

public class Ringtone {

	public static final String ALARM_TYPE = "Alarm",
	NOTIFICATION_TYPE = "Notification",
	RINGTONE_TYPE = "Ringtone";

	private int id, ringtoneId, index,iconid;

	public Ringtone(int iId, int iRingtoneid, int iIndex,int icon) {
		id = iId;
		ringtoneId = iRingtoneid;
		index = iIndex;
		iconid=icon;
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

	public int getIconId(){
		return iconid;
	}

	/**
	 * Codes 1, 2 and 4 pick Ringtone, Notification or Alarm, and any other code leaves the type
	 * empty, so type 2 with index 7 gives "sr_Notification 7" while type 3 gives "sr_ 7".
	 */
	public String getTitle(int ringType) {
		String strTmp = "";
		switch (ringType) {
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
