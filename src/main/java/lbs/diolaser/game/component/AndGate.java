/*
 * AndGate passes power on only when every wired input is in the inbound set. update compares the
 * inbound count with getInputCount. On a full match it registers all outputs plus code 2,
 * otherwise code 3. Because getInputLimit equals the input count, the inherited isReceivingPower
 * needs every input to be unblocked and powered.
 */
package lbs.diolaser.game.component;

import java.util.Set;

import lbs.diolaser.game.R;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.overlay.ShapeMarker;
import lbs.diolaser.game.solver.Solver;

public class AndGate extends Component {
  @Override
  public ShapeMarker createDrawable() {
    return new ShapeMarker(this, getColorRes(), getLineWidth());
  }

  @Override
  public int getInboundCode(Component neighbor) {
    return isPowered() ? 2 : 3;
  }

  @Override
  public void update(Set<Component> inbound, Solver solver, int phase) throws NotLoadedException {
    // An empty inbound set is rejected outright, so the count check below only ever separates
    // partial from complete input.
    if (inbound.size() < 1)
      throw new NotLoadedException("Invalid andgate input count < 1");

    if (inbound.size() == getInputCount()) {
      solver.registerAll(this, getOutputs());
      solver.register(this, 2);
    } else {
      solver.register(this, 3);
    }
  }

  @Override
  public int getInputLimit() {
    // With inputs A and B, the limit is 2, so Component.isReceivingPower counts down 2 to 1 to 0
    // and returns true only after both are powered and unblocked.
    return getInputCount();
  }

  @Override
  public int getOutboundCode(Component to) {
    return 2;
  }

  @Override
  public int getColorRes() {
    return R.color.comp_and_base;
  }

  @Override
  public boolean isOn() {
    return false;
  }

  @Override
  public boolean canAccept(Component from) {
    return true;
  }
}
