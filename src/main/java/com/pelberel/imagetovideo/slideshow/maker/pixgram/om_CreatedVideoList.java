/*
 * Builds the list of saved videos once, in onCreate: it scans the video folder, keeps the plain
 * files that om_FileUtils accepts as video, and hands their absolute paths to om_AllVideoAdapter
 * for the list view.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.pelberel.imagetovideo.slideshow.maker.pixgram.update.om_AllVideoAdapter;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_FileUtils;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utils;

import java.io.File;
import java.util.ArrayList;

/** "My videos": the videos saved in om_Utils.VideoPath. */
public class om_CreatedVideoList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.om_activity_created_video_list);

		ArrayList<String> allVideoList = new ArrayList<String>();
		File[] files = new File(om_Utils.VideoPath).listFiles();
		// listFiles gives null when the folder is missing or unreadable; the list then stays empty
		// and the screen shows no rows.
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && om_FileUtils.isVideoFile(file)) {
					allVideoList.add(file.getAbsolutePath());
				}
			}
		}
		((ListView) findViewById(R.id.om_lvVideos)).setAdapter(new om_AllVideoAdapter(this, allVideoList));
	}
}
