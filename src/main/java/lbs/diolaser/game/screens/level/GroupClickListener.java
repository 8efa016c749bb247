/*
 * Updates the bundle score header when a bundle row is tapped.
 */
package lbs.diolaser.game.screens.level;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {

	final LevelActivity activity;

	GroupClickListener( LevelActivity a ) {
		activity = a;
	}

	@Override
	public boolean onGroupClick( ExpandableListView parent, View v, int group, long id ) {

		// update selected level header
		activity.showBundleScore( group );
		activity.adapter.notifyDataSetChanged();
		// Returning false keeps the list's own expand and collapse handling.
		return false;
	}

}
