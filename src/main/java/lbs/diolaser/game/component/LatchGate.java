/*
 * LatchGate is a toggle gate with its key input on port key. A state of 1 opens it and 0 closes
 * it. In phase 1, an update where the key is the only inbound component flips the state. While
 * open, non-key inbound components pass to all outputs. The gate's codes and isReceivingPower all
 * follow the state.
 */
package lbs.diolaser.game.component;

import android.util.SparseArray;

import java.util.Set;

import lbs.diolaser.game.R;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.overlay.ShapeMarker;
import lbs.diolaser.game.overlay.ShapeMarkerActive;
import lbs.diolaser.game.solver.Solver;

public class LatchGate extends Component {
  private int key;
  private int state;

  public LatchGate() {
    key = 0;
    state = 0;
  }

  @Override
  public ShapeMarker createDrawable() {
    return new ShapeMarkerActive(this);
  }

  @Override
  public int getInboundCode(Component from) {
    // When state is 1, the key input gets 1 and the others get 2. When state is 0, the key input
    // gets 0 and the others get 3.
    boolean fromKey = getKeyInput() == from;

    if (state == 1)
      return fromKey ? 1 : 2;

    return fromKey ? 0 : 3;
  }

  @Override
  public void update(Set<Component> inbound, Solver solver, int phase) throws NotLoadedException {
    if (inbound.size() < 1)
      throw new NotLoadedException("Invalid gate input count < 1");

    boolean keyActive = inbound.size() == 1 && inbound.iterator().next() == getKeyInput();
    // The gate blocks whenever the key is active, so the key's own arrival never passes through to
    // the outputs in the same update.
    boolean block = keyActive || state != 1;

    if (!block) {
      solver.registerAll(this, getOutputs());
    }

    // Starting from state 0 with the key alone in phase 1, no registerAll runs. The state becomes
    // 1 and code 2 is registered, and no 3 follows. Starting from state 1, the state becomes 0 and
    // only 3 is registered.
    if (phase == 1 && keyActive) {
      state = state == 1 ? 0 : 1;
      block = state != 1;

      if (!block) {
        solver.register(this, 2);
      }

      // Power is recomputed here because isReceivingPower depends on the state that was just
      // changed.
      updatePowered();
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
  public int getOutboundCode(Component to) {
    return state == 1 ? 2 : 3;
  }

  @Override
  public boolean isOn() {
    return state == 1;
  }

  @Override
  public boolean saveState(StateStore store) {
    store.putInt("state", state);
    return true;
  }

  @Override
  public void loadState(StateStore store) {
    if(store != null) {
      state = store.getInt("state", state);
      // key comes only from loaded state, since saveState writes only "state".
      key = store.getInt("key", key);
    }
  }

  @Override
  public int getColorRes() {
    return R.color.comp_gate_base;
  }

  @Override
  public boolean isReceivingPower() {
    // When closed, only the key input matters, so an input must be wired on port key.
    if (state == 0) {
      Component input = getInput(key);
      return isNotBlocked(input.getOutboundCode(this)) && input.isReceivingPower();
    }

    SparseArray<Component> inputs = getInputs();
    Component input;

    for (int i = 0, count = inputs.size(); i < count; i++) {
      input = inputs.valueAt(i);

      // When open, any unblocked, powered input other than the key powers the gate.
      if (inputs.keyAt(i) != key
          && isNotBlocked(input.getOutboundCode(this))
          && input.isReceivingPower()) {
        return true;
      }
    }

    return false;
  }

  public Component getKeyInput() {
    return getInput(key);
  }
}
