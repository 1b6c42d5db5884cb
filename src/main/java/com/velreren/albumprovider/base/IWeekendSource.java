package com.velreren.albumprovider.base;

import com.velreren.video.downloader.type.WeekendCinema;

/**
 * The weekend cinema's films: an offline source that also pauses all, keeps the play history and
 * deletes old films when space runs short.
 */
public interface IWeekendSource extends IOfflineSource {
	void pauseAll();

	void updatePlayHistory(String videoId, int playOrder, int playSecondTime);

	void updatePlayHistory(String videoId, int playSecondTime);

	void setDownloadActionCallback(WeekendCinema.DownloadActionCallback downloadActionCallback);

	void setDayForDelete(int day);
}
