/*
 * Holds one song's name, file path and duration, all as strings set once in the constructor; the
 * adapter parses the duration as a number.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram.update;

public class om_SongItem {
	private String songName;
	private String path;
	private String duration;

	public om_SongItem(String songName, String path,String duration) {
		this.songName = songName;
		this.path = path;
		this.duration = duration;
	}

	public String getDuration() {
		return duration;
	}

	public String getPath() {
		return path;
	}

	public String getSongName() {
		return songName;
	}
}
