/*
 * Shows a list of songs in an Android list view, one row per song with its name and its duration
 * formatted by om_Utils.milliSecondsToTimer. getView inflates the row layout only when no recycled
 * view is passed in. It stores the two text views in a holder kept as the view's tag, so recycled
 * rows skip the findViewById lookups.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberel.imagetovideo.slideshow.maker.pixgram.R;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class om_SongAdapter extends BaseAdapter {
	private ArrayList<om_SongItem> songList;
	private LayoutInflater inflater;
	Context mContext;

	public om_SongAdapter(Context context, ArrayList<om_SongItem> songs) {
		mContext = context;
		songList = songs;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return songList.size();
	}

	@Override
	public om_SongItem getItem(int position) {
		return songList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.om_song_item, null);

			holder.tvSongName = (TextView) convertView.findViewById(R.id.om_tvSongName);
			holder.tvSongDuration = (TextView) convertView.findViewById(R.id.om_tvSongDuration);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvSongName.setText(getItem(position).getSongName());

		// The duration string must hold a whole number, or Long.parseLong throws while the row is
		// drawn; a null or text value fails here.
		holder.tvSongDuration.setText(om_Utils.milliSecondsToTimer(Long.parseLong(getItem(position).getDuration())));

		return convertView;
	}

	private class ViewHolder {

		TextView tvSongName, tvSongDuration;
	}
}
