/*
 * Stand-in for AStickyHeader's SimpleSectionedGridAdapter (not served here): wraps a grid's adapter
 * so that each section starts a row with its title, in the header layout, before its first item,
 * and empty filler cells fill the rest of the header's row and the row before it.
 */
package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleSectionedGridAdapter extends BaseAdapter {
	private static final int FILLER = -1;

	private final BaseAdapter mBaseAdapter;
	private final LayoutInflater mInflater;
	private final int mHeaderLayout;
	private final int mHeaderTextId;
	private GridView mGridView;
	private Section[] mSections = new Section[0];
	/** For each cell: the wrapped position (>= 0), FILLER, or -2 - section for a header. */
	private List<Integer> mCells = new ArrayList<Integer>();

	public static class Section {
		final int firstPosition;
		final CharSequence title;

		public Section(int firstPosition, CharSequence title) {
			this.firstPosition = firstPosition;
			this.title = title;
		}
	}

	public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int headerLayout,
			int headerLayoutId, int headerTextId) {
		mBaseAdapter = baseAdapter;
		mInflater = LayoutInflater.from(context);
		mHeaderLayout = headerLayout;
		mHeaderTextId = headerTextId;
		baseAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				buildCells();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setGridView(GridView gridView) {
		mGridView = gridView;
	}

	public void setSections(Section[] sections) {
		mSections = sections;
		buildCells();
		notifyDataSetChanged();
	}

	private void buildCells() {
		int columns = mGridView == null ? 1 : Math.max(mGridView.getNumColumns(), 1);
		List<Integer> cells = new ArrayList<Integer>();
		int section = 0;
		for (int position = 0; position <= mBaseAdapter.getCount(); position++) {
			while (section < mSections.length && mSections[section].firstPosition == position) {
				while (cells.size() % columns != 0) {
					cells.add(FILLER);
				}
				cells.add(-2 - section);
				while (cells.size() % columns != 0) {
					cells.add(FILLER);
				}
				section++;
			}
			if (position < mBaseAdapter.getCount()) {
				cells.add(position);
			}
		}
		mCells = cells;
	}

	@Override
	public int getCount() {
		return mCells.size();
	}

	@Override
	public Object getItem(int position) {
		int cell = mCells.get(position);
		return cell >= 0 ? mBaseAdapter.getItem(cell) : null;
	}

	@Override
	public long getItemId(int position) {
		int cell = mCells.get(position);
		return cell >= 0 ? mBaseAdapter.getItemId(cell) : -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int cell = mCells.get(position);
		return cell >= 0 && mBaseAdapter.isEnabled(cell);
	}

	@Override
	public int getViewTypeCount() {
		return mBaseAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int cell = mCells.get(position);
		return cell >= 0 ? mBaseAdapter.getItemViewType(cell) : mBaseAdapter.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int cell = mCells.get(position);
		if (cell >= 0) {
			return mBaseAdapter.getView(cell, convertView, parent);
		}
		View header = convertView != null ? convertView : mInflater.inflate(mHeaderLayout, parent, false);
		TextView title = (TextView) header.findViewById(mHeaderTextId);
		title.setText(cell == FILLER ? "" : mSections[-2 - cell].title);
		header.setVisibility(cell == FILLER ? View.INVISIBLE : View.VISIBLE);
		return header;
	}
}
