/*
 * Selector is a round-robin switch. update links to the currently selected output, and in phase 1
 * it advances the selection modulo the output count. getPhase returns that same count. The
 * selection is used as a port key, so outputs are expected on keys 0 to n-1.
 */
package lbs.diolaser.game.component;

import java.util.Set;

import lbs.diolaser.game.R;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.overlay.ShapeMarker;
import lbs.diolaser.game.solver.Solver;

public class Selector extends Component {
  private int selectedOutput;

  public Selector() {
    selectedOutput = 0;
  }

  @Override
  public int getInboundCode(Component neighbor) {
    return 2;
  }

  @Override
  public int getOutboundCode(Component to) {
    // Only the selected output gets code 0; the rest get 3, which isNotBlocked treats as blocked.
    return selectedOutput == indexOfOutput(to) ? 0 : 3;
  }

  @Override
  public void update(Set<Component> inbound, Solver solver, int phase) throws NotLoadedException {
    if (inbound.size() < 1)
      throw new NotLoadedException("Invalid select input count < 1");

    solver.link(this, getOutput(selectedOutput));

    if (phase == 1) {
      // With 3 outputs the selection cycles 0, 1, 2, 0. With no outputs the modulo divides by zero
      // and throws ArithmeticException.
      selectedOutput++;
      selectedOutput %= getOutputCount();
    }
  }

  @Override
  public int getPhase() {
    return getOutputCount();
  }

  @Override
  public ShapeMarker createDrawable() {
    return new ShapeMarker(0, true, this, getColorRes(), getLineWidth(), 3);
  }

  @Override
  public boolean saveState(StateStore store) {
    store.putInt("state", selectedOutput);
    return true;
  }

  @Override
  public void loadState(StateStore store) {
    if (store != null)
      selectedOutput = store.getInt("state", selectedOutput);
  }

  @Override
  public int getColorRes() {
    return R.color.comp_select_base;
  }
}
