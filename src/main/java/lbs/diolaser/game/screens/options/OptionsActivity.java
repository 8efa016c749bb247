/*
 * Shows a settings screen with two toggle buttons, one for sound and one for vibration, each
 * stored as 0 or 1 through OptionsPrefs. onResume reads both stored values, then sets each
 * toggle's font, checked state and glow colour. A click re-colours the clicked toggle and saves
 * its new value. Turning sound off also stops all playing sounds. All sounds are paused in onPause
 * and resumed in onResume.
 */
package lbs.diolaser.game.screens.options;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import lbs.diolaser.game.R;
import lbs.diolaser.game.animation.GlowPainter;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.FontProvider;

public class OptionsActivity extends Activity {

	/**
	 * Built with the activity, this loads the saved options section, so getOption returns stored
	 * values and 1 for any option never set.
	 */
	OptionsPrefs prefs = new OptionsPrefs();

	/**
	 * Helper method to bind toggle button
	 * and assign glow and text color for its state
	 */
	void highlightToggle(int id, boolean state) {
		ToggleButton b = (ToggleButton)findViewById(id);
		// Both states use the same 6 dp shadow radius. Only the colour differs: the laser colour
		// when on and the outline colour when off.
		int radius = GlowPainter.dpToPixels(this, 6);
		if (state) {
			b.setTextColor(getResources().getColor(R.color.laser_01));
			b.getPaint().setShadowLayer(radius, 0, 0, getResources().getColor(R.color.laser_01));
		} else {
			b.setTextColor(getResources().getColor(R.color.comp_outline));
			b.getPaint().setShadowLayer(radius, 0, 0, getResources().getColor(R.color.comp_outline));
		}
		b.postInvalidate();
	}
	
	/**
	 * Helper method to bind toggle button, set the typeface
	 * and assign its state
	 */
	void initToggle(int id, int state) {
		ToggleButton b = (ToggleButton)findViewById(id);
		b.setTypeface(DiolaserApplication.getInstance().getFonts().getTypeface(FontProvider.fontCount));
		// Only a stored value of exactly 1 shows as checked; 0 or any other value shows unchecked.
		b.setChecked(state == 1);
	}
	
	/**
	 * Checkbox click handler
	 */
	public void onCheckboxClicked(View view) {
	    boolean checked = ((ToggleButton) view).isChecked();
	    
	    highlightToggle(view.getId(), checked);

	    // Check which checkbox was clicked
	    switch(view.getId()) {
	    case R.id.sounds:
	        // Sound
	    	prefs.setOption(OptionsPrefs.SOUNDS, checked ? 1 : 0);
	    	if (!checked) {
				DiolaserApplication
					.getInstance()
					.getSounds()
					.stopAll();
			}
	        break;
	    case R.id.vibrate:
	        // Vibration
	    	prefs.setOption(OptionsPrefs.VIBRATE, checked ? 1 : 0);
	        break;
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		
		setContentView(R.layout.options);

		// While this screen is shown, the hardware volume keys change the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		DiolaserApplication
			.getInstance()
			.getSounds()
			.resumeAll();

		initToggle(R.id.sounds, prefs.getOption(OptionsPrefs.SOUNDS));
		initToggle(R.id.vibrate, prefs.getOption(OptionsPrefs.VIBRATE));

		// Colours are applied after initToggle has set the checked state, so the glow matches the
		// stored value each time the screen returns.
		highlightToggle(R.id.sounds, prefs.getOption(OptionsPrefs.SOUNDS) == 1);
		highlightToggle(R.id.vibrate, prefs.getOption(OptionsPrefs.VIBRATE) == 1);
	}

	@Override
	public void onPause() {
		DiolaserApplication
			.getInstance()
			.getSounds()
			.pauseAll();

		super.onPause();
	}

}
