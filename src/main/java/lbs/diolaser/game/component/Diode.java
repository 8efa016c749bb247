/*
 * Diode is a two-port switch. selectedOutput picks an output port, and the forward input is on the
 * other index, so 0 pairs with 1. Power passes only when the forward input is the sole inbound
 * component. A pass in phase 1 then flips the selection, and the selection is saved under "state".
 */
package lbs.diolaser.game.component;

import java.util.Set;

import lbs.diolaser.game.R;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.overlay.ShapeMarker;
import lbs.diolaser.game.solver.Solver;

public class Diode extends Component {
  private int selectedOutput;

  public Diode() {
    selectedOutput = 0;
  }

  @Override
  public int getInboundCode(Component neighbor) {
    // Only the input on the forward port gets code 0; any other input gets 3.
    return indexOfInput(neighbor) == getForwardIndex() ? 0 : 3;
  }

  @Override
  public void update(Set<Component> inbound, Solver solver, int phase) throws NotLoadedException {
    if (inbound.size() < 1)
      throw new NotLoadedException("Invalid diode input count < 1");

    if (getOutputCount() < 2)
      throw new NotLoadedException("Invalid diode output count < 2");

    // The diode blocks when several components arrive at once, or when the single arrival is not
    // the forward input.
    boolean block = inbound.size() != 1 || inbound.iterator().next() != getInput(getForwardIndex());

    if (!block) {
      solver.link(this, getOutput(selectedOutput));

      // For example, with selectedOutput 0 the forward port is 1. A pass links to output 0, then
      // selectedOutput becomes 1, so the forward port is now 0.
      if(phase == 1)
        selectedOutput = getForwardIndex();
    }

    if (block) {
      solver.register(this, 3);
    }
  }

  @Override
  public int getPhase() {
    return 2;
  }

  @Override
  public ShapeMarker createDrawable() {
    return new ShapeMarker(0, true, this, getColorRes(), getLineWidth(), 3);
  }

  @Override
  public boolean isOn() {
    return true;
  }

  @Override
  public boolean saveState(StateStore store) {
    store.putInt("state", selectedOutput);
    return true;
  }

  @Override
  public void loadState(StateStore store) {
    // Both a null store and a missing key keep the current selection.
    if(store != null)
      selectedOutput = store.getInt("state", selectedOutput);
  }

  @Override
  public int getOutboundCode(Component to) {
    // indexOfOutput returns -1 for a non-output, which never matches, so that component gets code
    // 3.
    return selectedOutput == indexOfOutput(to) ? 0 : 3;
  }

  @Override
  public int getColorRes() {
    return R.color.comp_diode_base;
  }

  @Override
  public boolean isReceivingPower() {
    // Only the forward input counts, so an input must be wired on that port.
    Component in = getInput(getForwardIndex());
    return isNotBlocked(in.getOutboundCode(this)) && in.isReceivingPower();
  }

  public int getForwardIndex() {
    return selectedOutput == 0 ? 1 : 0;
  }
}
