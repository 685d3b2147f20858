package com.mg.cc2d;

/**
 * What a notification of one action needs: its alarm id (the broadcast action), icons, notify id
 * and, for some actions, a sound.
 */
public class AlarmInfo {

	private final String alarmId;
	private final int smallIconId;
	private final int largeIconId;
	private final int notifyId;
	private Integer soundId;

	public AlarmInfo(String alarmId, int smallIconId, int largeIconId, int notifyId) {
		this.alarmId = alarmId;
		this.smallIconId = smallIconId;
		this.largeIconId = largeIconId;
		this.notifyId = notifyId;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public int getSmallIconId() {
		return smallIconId;
	}

	public int getLargeIconId() {
		return largeIconId;
	}

	public int getNotifyId() {
		return notifyId;
	}

	/**
	 * Null until a sound is set.
	 */
	public Integer getSoundId() {
		return soundId;
	}

	public void setSoundId(int soundId) {
		this.soundId = soundId;
	}
}
