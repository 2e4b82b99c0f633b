// Stand-in for the TwoWayGridView library (com.jess.ui), which no registry serves: only the members this app calls.
// A fixed-column GridView child shows the cells and passes clicks on as (this, itemView, position, id).
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
	/**
	 * Fixed here; the library reads the column count from XML attributes.
	 */
	private static final int COLUMNS = 7;
	private GridView mGrid;

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGrid = new GridView(context);
		mGrid.setNumColumns(COLUMNS);
		mGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				performItemClick(view, position, id);
			}
		});
		addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mGrid.setAdapter(adapter);
	}
}
