/*
 * Connector is a junction that forwards to every branch. update requires at least one inbound
 * component, then links itself to each output. Both of its codes are 2, so isNotBlocked never
 * stops it, and it uses the inherited single-input power rule.
 */
package lbs.diolaser.game.component;

import android.util.SparseArray;

import java.util.Set;

import lbs.diolaser.game.R;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.overlay.ShapeMarker;
import lbs.diolaser.game.solver.Solver;

public class Connector extends Component {
  @Override
  public ShapeMarker createDrawable() {
    return new ShapeMarker(this, R.color.comp_connector_base, getLineWidth());
  }

  @Override
  public int getInboundCode(Component neighbor) {
    return 2;
  }

  @Override
  public int getOutboundCode(Component to) {
    return 2;
  }

  @Override
  public int getColorRes() {
    return R.color.comp_connector_base;
  }

  @Override
  public void update(Set<Component> inbound, Solver solver, int phase) throws NotLoadedException {
    if (inbound.size() < 1)
      throw new NotLoadedException("Invalid connector input count < 1");

    SparseArray<Component> branches = getOutputs();
    int count = branches.size();

    // There is one link call per output, in ascending port-key order.
    for (int i = 0; i < count; i++)
      solver.link(this, branches.valueAt(i));
  }
}
