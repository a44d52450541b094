/*
 * Stand-in for AStickyHeader's SimpleSectionedGridAdapter (not served here): wraps a grid's adapter
 * so that each section starts a row with its title, in the header layout, before its first item,
 * and invisible filler cells fill the rest of the header's row and the row before it.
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
	private final BaseAdapter mBaseAdapter;
	private final LayoutInflater mInflater;
	private final int mHeaderLayout;
	private final int mHeaderTextId;
	private GridView mGridView;
	private Section[] mSections = new Section[0];
	private List<Cell> mCells = new ArrayList<Cell>();

	public static class Section {
		final int firstPosition;
		final CharSequence title;

		public Section(int firstPosition, CharSequence title) {
			this.firstPosition = firstPosition;
			this.title = title;
		}
	}

	/**
	 * A grid cell: the wrapped item at position, or the header of section; a filler is an invisible
	 * copy of its row's item or header, so that the row keeps its height.
	 */
	private static class Cell {
		final int position, section;
		final boolean filler;

		Cell(int position, int section, boolean filler) {
			this.position = position;
			this.section = section;
			this.filler = filler;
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
		List<Cell> cells = new ArrayList<Cell>();
		int section = 0;
		for (int position = 0; position <= mBaseAdapter.getCount(); position++) {
			while (section < mSections.length && mSections[section].firstPosition == position) {
				while (cells.size() % columns != 0) {
					cells.add(new Cell(cells.get(cells.size() - 1).position, -1, true));
				}
				cells.add(new Cell(-1, section, false));
				while (cells.size() % columns != 0) {
					cells.add(new Cell(-1, section, true));
				}
				section++;
			}
			if (position < mBaseAdapter.getCount()) {
				cells.add(new Cell(position, -1, false));
			}
		}
		mCells = cells;
	}

	private boolean isItem(Cell cell) {
		return cell.position >= 0 && !cell.filler;
	}

	@Override
	public int getCount() {
		return mCells.size();
	}

	@Override
	public Object getItem(int position) {
		Cell cell = mCells.get(position);
		return isItem(cell) ? mBaseAdapter.getItem(cell.position) : null;
	}

	@Override
	public long getItemId(int position) {
		Cell cell = mCells.get(position);
		return isItem(cell) ? mBaseAdapter.getItemId(cell.position) : -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		Cell cell = mCells.get(position);
		return isItem(cell) && mBaseAdapter.isEnabled(cell.position);
	}

	@Override
	public int getViewTypeCount() {
		return mBaseAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		Cell cell = mCells.get(position);
		return cell.position >= 0 ? mBaseAdapter.getItemViewType(cell.position) : mBaseAdapter.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cell cell = mCells.get(position);
		View view;
		if (cell.position >= 0) {
			view = mBaseAdapter.getView(cell.position, convertView, parent);
		} else {
			view = convertView != null ? convertView : mInflater.inflate(mHeaderLayout, parent, false);
			((TextView) view.findViewById(mHeaderTextId)).setText(mSections[cell.section].title);
		}
		view.setVisibility(cell.filler ? View.INVISIBLE : View.VISIBLE);
		return view;
	}
}
