/*
 * Shows the level list grouped by bundle, the selected bundle's total score, and the Google Play
 * sign-in and leaderboard buttons. onCreate loads the bundles, wires up the list and buttons and
 * builds a GamesClient. onStart restores the saved level position and the stored autoSignIn
 * choice, then connects, and onStop disconnects. The click listeners and SignInStateListener reach
 * into the package-private fields here, so selectedBundle, selectedScore and signInRequested are
 * state shared with them. The autoSignIn option is set to 1 or 0 by sign-in and sign-out, and it
 * decides whether the next onStart signs in automatically.
 */
package lbs.diolaser.game.screens.level;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import lbs.diolaser.game.R;
import lbs.diolaser.game.animation.GlowPainter;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.FontProvider;
import lbs.diolaser.game.application.GameConfig;
import lbs.diolaser.game.application.HighScores;
import lbs.diolaser.game.level.LevelBundle;
import lbs.diolaser.game.level.LevelCatalog;
import lbs.diolaser.game.level.LevelPosition;
import lbs.diolaser.game.screens.options.OptionsPrefs;

public class LevelActivity extends Activity implements View.OnClickListener {

	LevelListAdapter adapter;
	LevelCatalog levelData = DiolaserApplication.getInstance().getEngine();
	HighScores scores = new HighScores();
	/**
	 * selectedBundle holds a bundle index. -1 means none is selected yet, and leaderboard clicks
	 * are ignored until it is set.
	 */
	int selectedBundle = -1, selectedScore = 0;
	/**
	 * Created in onCreate; every later lifecycle and click method dereferences it.
	 */
	GamesClient gamesClient = null;
	OptionsPrefs options = new OptionsPrefs();
	/**
	 * Set before leaving for sign-in or the game screen; onPause reads it to keep sounds playing
	 * once, then clears it.
	 */
	boolean signInRequested = false;

	/**
	 * Recomputes the score only when the bundle changes; for example, tapping rows in bundle 2
	 * twice computes its total once.
	 */
	void showBundleScore( int bundle ) {
		if ( selectedBundle != bundle ) {

			// keep track of selected bundle and score
			selectedBundle = bundle;
			LevelBundle levelBundle = levelData.getBundles().get( selectedBundle );
			selectedScore = scores.computeTotalScore( selectedBundle, levelBundle.getLevelCount() );

			// setup to display
			TextView scoreText = (TextView) findViewById( R.id.bundleScore );
			// 3 dp converted to pixels gives the glow radius of the shadow layer drawn behind the
			// score text.
			int glowStrength = GlowPainter.dpToPixels( this, 3 );
			scoreText.setTypeface( DiolaserApplication.getInstance().getFonts().getTypeface( FontProvider.fontCount ) );
			scoreText.getPaint().setShadowLayer( glowStrength, 0.0f, 0.0f, DiolaserApplication.getInstance().getResources().getColor( R.color.laser_01 ) );
			scoreText.setText( "*" + Integer.toString( selectedScore ) );
		}
	}

	/**
	 * Expands the bundle and highlights the given level in the list, then redraws the rows.
	 */
	void selectLevel( int bundle, int level ) {
		ExpandableListView list = (ExpandableListView) findViewById( R.id.levels );
		list.expandGroup( bundle );
		list.setSelectedChild( bundle, level, true );
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// Passes every result on to gamesClient, including the result of the leaderboard screen
		// started with request code 0x2329.
		gamesClient.handleActivityResult( requestCode, resultCode, data );
	}

	@Override
	public void onClick( View clickedView ) {
		if ( clickedView.getId() == R.id.sign_in_button ) {
			try {
				// Stored before signing in, so onStart tries automatic sign-in on later visits;
				// signInRequested keeps sounds running if the activity pauses meanwhile.
				options.setOption( "autoSignIn", 1 );
				signInRequested = true;
				gamesClient.beginSignIn();
			} catch ( Exception e ) {
			}
		} else if ( clickedView.getId() == R.id.sign_out_button ) {
			try {
				gamesClient.signOut();
			} catch ( Exception e ) {
			}
			// The buttons are reset here even when signOut threw.
			findViewById( R.id.sign_in_button ).setVisibility( View.VISIBLE );
			findViewById( R.id.sign_out_button ).setVisibility( View.GONE );
			findViewById( R.id.leaderboards ).setVisibility( View.GONE );
			options.setOption( "autoSignIn", 0 );
		} else if ( clickedView.getId() == R.id.leaderboards ) {
			if ( selectedBundle == -1 ) {
				return;
			}

			// save current level score
			String leaderboardId = scores.getId( selectedBundle );
			// A true result from saveBundle leads to online submission, which also needs a
			// signed-in client and a passing checkSignature(10); the leaderboard is shown whenever
			// an id exists, whatever the save result.
			if ( scores.saveBundle( selectedBundle, selectedScore ) ) {
				if ( gamesClient.isSignedIn() && DiolaserApplication.getInstance().checkSignature( 10 ) ) {
					if ( leaderboardId != null ) {
						Games.Leaderboards.submitScore( gamesClient.getApiClient(), leaderboardId, selectedScore );
					}
				}
			}

			// check for leaderboard id
			if ( leaderboardId != null ) {

				// display leaderboard
				Intent i = Games.Leaderboards.getLeaderboardIntent( gamesClient.getApiClient(), leaderboardId );
				startActivityForResult( i, 0x2329 );
			}

		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		setVolumeControlStream( AudioManager.STREAM_MUSIC );
		setContentView( R.layout.levels );

		levelData.loadBundles( false );

		// hook up list
		ChildClickListener clickListener = new ChildClickListener( this );
		GroupClickListener groupListener = new GroupClickListener( this );
		ExpandableListView levelList = (ExpandableListView) findViewById( R.id.levels );
		levelList.setDividerHeight( 0 );
		adapter = new LevelListAdapter( this, this, levelData );
		levelList.setAdapter( adapter );
		levelList.setChoiceMode( ExpandableListView.CHOICE_MODE_SINGLE );
		levelList.setOnChildClickListener( clickListener );
		levelList.setOnGroupClickListener( groupListener );

		// google play integration
		findViewById( R.id.sign_in_button ).setOnClickListener( this );
		ImageButton signOut = (ImageButton) findViewById( R.id.sign_out_button );
		if ( signOut != null ) {

			// setup clicker
			signOut.setOnClickListener( this );

			// increase clickable area
			Rect bounds = new Rect();
			// The hit rect is in the parent's coordinates; widening it by 15 dp on each side and 5
			// dp at top and bottom, with the delegate on scoreBar, lets taps near the button reach
			// it.
			signOut.getHitRect( bounds );
			bounds.right += GlowPainter.dpToPixels( this, 15 );
			bounds.left -= GlowPainter.dpToPixels( this, 15 );
			bounds.top -= GlowPainter.dpToPixels( this, 5 );
			bounds.bottom += GlowPainter.dpToPixels( this, 5 );
			TouchDelegate touchArea = new TouchDelegate( bounds, signOut );
			findViewById( R.id.scoreBar ).setTouchDelegate( touchArea );

		}
		findViewById( R.id.leaderboards ).setOnClickListener( this );
		gamesClient = new GamesClient( this, 1 );
		if ( GameConfig.getInstance().debugLogging ) {
			gamesClient.setDebugLogging( true );
		}
		SignInListener signInListener = new SignInStateListener( this );
		gamesClient.setSignInListener( signInListener );
		// Auto sign-in stays off until onStart reads the stored option.
		gamesClient.setAutoSignIn( false );

	}

	@Override
	public void onPause() {

		// check for signInPending state
		if ( signInRequested ) {
			signInRequested = false;
		} else {

			// suspend audio
			DiolaserApplication.getInstance().getSounds().pauseAll();

		}

		// pause Android activity
		super.onPause();

	}

	@Override
	public void onResume() {

		// resume Android activity
		super.onResume();

		// resume Diolaser application
		DiolaserApplication.getInstance().getSounds().resumeAll();

	}

	@Override
	public void onStart() {

		// startup Android activity
		super.onStart();

		// bind preferences
		options.register();

		// select proper level
		LevelPosition currentLevel = levelData.getProgress().getPosition();
		// Restores the list to the saved position; for example, bundle 1 level 3 expands group 1,
		// selects child 3 and shows bundle 1's score.
		selectLevel( currentLevel.getBundle(), currentLevel.getLevel() );
		showBundleScore( currentLevel.getBundle() );

		// check auto sign in status
		boolean autoSignIn = 1 == options.getOptionOrDefault( "autoSignIn", 0 );
		gamesClient.setAutoSignIn( autoSignIn );
		// Without auto sign-in, only the sign-in button is shown.
		if ( !autoSignIn ) {
			findViewById( R.id.sign_in_button ).setVisibility( View.VISIBLE );
			findViewById( R.id.sign_out_button ).setVisibility( View.GONE );
			findViewById( R.id.leaderboards ).setVisibility( View.GONE );
		}

		// connect Google Play
		try {
			// Connection errors are swallowed, so the screen still starts without Google Play.
			gamesClient.connect( this );
		} catch ( Exception e ) {
		}

	}

	@Override
	public void onStop() {

		// stop Android activity
		super.onStop();

		// disconnect Google Play
		try {
			gamesClient.disconnect();
		} catch ( Exception e ) {
		}

	}

}
