/*
 * Component is the base for every circuit part. It holds port-keyed input and output maps, a
 * bounding rect, a name, a cached drawable and a powered flag. connect wires two parts on both
 * sides, and addWires turns the outputs into graph edges carrying the codes that subclasses
 * choose. updatePowered caches the recursive result of isReceivingPower, which addWires later
 * reads through isPowered.
 */
package lbs.diolaser.game.component;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import java.util.Set;

import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.overlay.ShapeMarker;
import lbs.diolaser.game.solver.Solver;
import lbs.diolaser.game.wiring.Graph;

public abstract class Component {
  private SparseArray<Component> outputs;
  private SparseArray<Component> inputs;
  private Rect bounds;
  private String name;

  private ShapeMarker drawable;

  protected boolean powered;

  /**
   * Both maps are written so that indexOfOutput and indexOfInput stay consistent. Putting to a
   * port that is already in use replaces the neighbour on that side only.
   */
  public static void connect(Component a, int aOutPort, Component b, int bInPort) {
    a.outputs.put(aOutPort, b);
    b.inputs.put(bInPort, a);
  }

  Component() {
    this.powered = false;
    this.outputs = new SparseArray<>();
    this.inputs = new SparseArray<>();
    this.bounds = new Rect();
    this.name = "";
    this.drawable = null;
  }

  public void setBounds(int x, int y, int width, int height) {
    // Integer halving drops odd remainders. For example, x 10 with width 5 gives left 8 and right
    // 12, so the rect is 4 wide.
    this.bounds = new Rect(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getPhase() {
    return 0;
  }

  /**
   * The default of one means a single powered, unblocked input is enough to power this part.
   */
  public int getInputLimit() {
    return 1;
  }

  public abstract void update(Set<Component> inbound, Solver solver, int phase) throws NotLoadedException;

  public abstract int getInboundCode(Component from);

  public void addWires(Graph graph) throws NotLoadedException {
    int oSize = outputs.size();
    for (int i = 0; i < oSize; i++) {
      Component out = outputs.valueAt(i);
      // Each edge carries the cached powered flag, so it reflects the most recent updatePowered
      // call, not a fresh computation.
      graph.connect(this, out, this.isPowered(), getOutboundCode(out), out.getInboundCode(this));
    }
  }

  public boolean isPortPowered(int code) {
    return false;
  }

  public void updatePowered() {
    this.powered = isReceivingPower();
  }

  public int getOutboundCode(Component to) {
    return 3;
  }

  public Point getOutputAnchor(Component neighbor) {
    return new Point(bounds.centerX(), bounds.centerY());
  }

  public Point getInputAnchor(Component neighbor) {
    return new Point(bounds.centerX(), bounds.centerY());
  }

  public boolean canAccept(Component from) {
    return true;
  }

  public boolean isReceivingPower() {
    // The count starts at the input limit. For a limit of 2 with two powered, unblocked inputs,
    // the first brings remaining to 1 and the second to 0, giving true. Inputs whose outbound code
    // toward this part is 3 are skipped before any recursion.
    int remaining = getInputLimit();
    SparseArray<Component> inbound = getInputs();

    Component input;
    int count = inbound.size();

    for (int i = 0; i < count; i++) {
      input = inbound.valueAt(i);

      if (!isNotBlocked(input.getOutboundCode(this))) continue;

      if (input.isReceivingPower() && --remaining <= 0)
        return true;
    }

    return false;
  }

  /**
   * Only code 3 counts as blocked; every other code passes.
   */
  public static boolean isNotBlocked(int outBoundCode) {
    return outBoundCode != 3;
  }

  public boolean isOn() {
    return true;
  }

  public abstract ShapeMarker createDrawable();

  public abstract int getColorRes();

  /**
   * The return value tells whether anything was written. The base class stores nothing.
   */
  public boolean saveState(StateStore store) {
    return false;
  }

  public void loadState(StateStore store) {
  }


  public String getName() {
    return name;
  }

  public Rect getBounds() {
    return this.bounds;
  }

  public int getNodeSize() {
    return 25;
  }

  public int getLineWidth() {
    return 2;
  }

  /**
   * The scan compares by identity and returns the port key, not the position. It returns -1 when
   * this part has no output to that component.
   */
  public int indexOfOutput(Component out) {
    int count = outputs.size();
    for (int i = 0; i < count; i++)
      if (outputs.valueAt(i) == out)
        return outputs.keyAt(i);

    return -1;
  }

  public Component getOutput(int index) {
    return outputs.get(index);
  }

  /**
   * Callers get the internal map itself, so changing it changes the wiring.
   */
  public SparseArray<Component> getOutputs() {
    return outputs;
  }


  public int getOutputCount() {
    return outputs.size();
  }

  public Component getInput(int index) {
    return inputs.get(index);
  }

  public SparseArray<Component> getInputs() {
    return inputs;
  }

  public int indexOfInput(Component from) {
    int count = inputs.size();
    for (int i = 0; i < count; i++)
      if (inputs.valueAt(i) == from)
        return inputs.keyAt(i);

    return -1;
  }


  public int getInputCount() {
    return inputs.size();
  }

  public void updateDrawable() {
    // The drawable stays null until this is first called, and it is only rebuilt here.
    this.drawable = createDrawable();
  }

  public ShapeMarker getDrawable() {
    return this.drawable;
  }

  public boolean isPowered() {
    return powered;
  }
}
