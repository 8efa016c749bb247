/*
 * EndNode is a goal marker. target is set only from loaded state. In phase 1, a target that has
 * not yet been hit registers code 1 and latches hit. From then on it reports on and powered, and
 * saveState writes its entry.
 */
package lbs.diolaser.game.component;

import java.util.Set;

import lbs.diolaser.game.R;
import lbs.diolaser.game.overlay.ShapeMarker;
import lbs.diolaser.game.overlay.ShapeMarkerDefault;
import lbs.diolaser.game.solver.Solver;

public class EndNode extends Component {
  private boolean target;
  private boolean hit;

  public EndNode() {
    target = false;
  }

  @Override
  public ShapeMarker createDrawable() {
    return new ShapeMarkerDefault(this);
  }

  @Override
  public int getInboundCode(Component neighbor) {
    return 2;
  }

  @Override
  public boolean isPortPowered(int code) {
    return code == 1 && target;
  }

  @Override
  public void update(Set<Component> inbound, Solver solver, int phase) {
    // The hit flag makes the registration happen at most once.
    if (phase == 1 && target && !hit) {
      solver.register(this, 1);
      hit = true;
    }
  }

  @Override
  public int getPhase() {
    return 1;
  }

  @Override
  public boolean isOn() {
    return hit;
  }

  @Override
  public boolean isReceivingPower() {
    // Once hit, the node stays powered whatever its inputs do.
    return hit || super.isReceivingPower();
  }

  @Override
  public boolean canAccept(Component from) {
    return true;
  }

  @Override
  public int getColorRes() {
    return R.color.comp_end_base;
  }

  @Override
  public int getNodeSize() {
    return 32;
  }

  @Override
  public boolean saveState(StateStore store) {
    // Returning false when nothing is written means an unhit end node stores no entry.
    if (!hit)
      return false;

    store.putBoolean("hit", hit);
    return true;
  }

  @Override
  public void loadState(StateStore store) {
    if (store == null) {
      hit = false;
    } else {
      target = store.getBoolean("target", target);
      // hit is read from whether the key is present, not from its value. A null store clears hit
      // but keeps target.
      hit = store.getValueMap().containsKey("hit");
    }
  }
}
