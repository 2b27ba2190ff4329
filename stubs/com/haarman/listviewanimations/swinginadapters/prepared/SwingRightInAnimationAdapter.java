/*
 * Stand-in under the library's old package name: the served library
 * (com.nhaarman.listviewanimations 2.6.0) holds this adapter under com.nhaarman and names the
 * list setter setAbsListView. This class extends it and adds the setListView the lists call.
 */
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;
import android.widget.ListView;

public class SwingRightInAnimationAdapter extends
		com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter {

	public SwingRightInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	public void setListView(ListView listView) {
		setAbsListView(listView);
	}
}
