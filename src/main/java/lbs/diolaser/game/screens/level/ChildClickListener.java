/*
 * Handles a tap on a level row: stores the chosen bundle and level as the saved position,
 * refreshes the bundle score header and opens GameActivity.
 */
package lbs.diolaser.game.screens.level;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.screens.game.GameActivity;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

	final LevelActivity activity;

	ChildClickListener( LevelActivity a ) {
		activity = a;
	}

	@Override
	public boolean onChildClick( ExpandableListView parent, View v, int group, int child, long id ) {

		// update level position
		activity.levelData.getProgress().getPosition().setPosition( group, child );

		// remember current position
		activity.levelData.getProgress().saveProgress();
		DiolaserApplication.getInstance().getPrefsStore().removeWithPrefix( "levelstate" );

		// update selected level header
		activity.showBundleScore( group );
		activity.adapter.notifyDataSetChanged();

		// launch game activity
		activity.signInRequested = true;
		Intent openGame = new Intent( activity, GameActivity.class );
		activity.startActivity( openGame );

		// False leaves the event unconsumed.
		return false;

	}

}
