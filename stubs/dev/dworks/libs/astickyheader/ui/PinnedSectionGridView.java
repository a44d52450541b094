/* Stand-in for AStickyHeader's PinnedSectionGridView (not served here): the GridView that the picker's layout inflates. */
package dev.dworks.libs.astickyheader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PinnedSectionGridView extends GridView {
	private int requestedColumns;

	public PinnedSectionGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		requestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	/** The laid-out column count, or the requested one before the first layout. */
	@Override
	public int getNumColumns() {
		int columns = super.getNumColumns();
		return columns > 0 ? columns : Math.max(requestedColumns, 1);
	}
}
