/*
 * Registers a media info provider before the app's own start-up runs, giving every data source a
 * 60000 ms duration and no preparation delay.
 */
package lbs.diolaser.game;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import lbs.diolaser.game.application.DiolaserApplication;

/**
 * The app under its host: Robolectric decodes no media, so each track is given a length here
 * before the app's sound manager opens it.
 */
public class HostApplication extends DiolaserApplication {
	@Override
	public void onCreate() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		super.onCreate();
	}
}
