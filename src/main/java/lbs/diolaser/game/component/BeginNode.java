/*
 * BeginNode is the source of a circuit. It takes its power from its outputs rather than its
 * inputs, and update pushes every output to the solver. Its colour and its outbound code both
 * depend on the components it feeds.
 */
package lbs.diolaser.game.component;

import android.util.SparseArray;

import java.util.Set;

import lbs.diolaser.game.R;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.overlay.PulseHalo;
import lbs.diolaser.game.overlay.ShapeMarker;
import lbs.diolaser.game.solver.Solver;

public class BeginNode extends Component {
  @Override
  public int getNodeSize() {
    return 32;
  }

  @Override
  public int getLineWidth() {
    return 2;
  }

  @Override
  public int getInboundCode(Component neighbor) {
    return 2;
  }

  @Override
  public int getOutboundCode(Component to) {
    // A target that refuses this node gets code 3, which isNotBlocked treats as blocked.
    return to.canAccept(this) ? 2 : 3;
  }

  @Override
  public ShapeMarker createDrawable() {
    return new PulseHalo(this, getColorRes());
  }

  @Override
  public int getColorRes() {
    // valueAt(0) is the output with the smallest port key, because SparseArray keeps its keys
    // sorted. With no outputs the default colour is used.
    return getOutputCount() < 1
        ? R.color.comp_default
        : getOutputs().valueAt(0).getColorRes();
  }

  @Override
  public boolean isReceivingPower() {
    SparseArray<Component> outputs = getOutputs();
    int count = outputs.size();

    // Inputs are never read here, so the upstream recursion in Component.isReceivingPower stops at
    // a begin node. It is powered as soon as any one output accepts it.
    for (int i = 0; i < count; i++)
      if (outputs.valueAt(i).canAccept(this))
        return true;

    return false;
  }

  @Override
  public boolean canAccept(Component from) {
    return true;
  }

  @Override
  public void update(Set<Component> inbound, Solver solver, int phase) throws NotLoadedException {
    if (getOutputCount() < 1)
      throw new NotLoadedException("Invalid begin output count < 1");

    solver.registerAll(this, getOutputs());
  }

  @Override
  public boolean isPortPowered(int code) {
    // Only port code 0 can report power, and only while the cached powered flag is set.
    return code == 0 && isPowered();
  }
}
