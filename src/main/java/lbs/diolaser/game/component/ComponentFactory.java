/*
 * The factory maps seven type strings to component subclasses, and the two methods must list the
 * same names. "gate" builds a LatchGate, not an AndGate. createByType returns null for an unknown
 * type, and both methods call equals on the argument, so a null type throws NullPointerException.
 */
package lbs.diolaser.game.component;

public class ComponentFactory {
  public boolean isKnownType(String type) {
    return type.equals("diode")
        || type.equals("begin")
        || type.equals("end")
        || type.equals("andgate")
        || type.equals("gate")
        || type.equals("connector")
        || type.equals("select");
  }

  public Component createByType(String type) {
    return type.equals("diode") ? new Diode()
        : type.equals("begin") ? new BeginNode()
        : type.equals("end") ? new EndNode()
        : type.equals("andgate") ? new AndGate()
        : type.equals("gate") ? new LatchGate()
        : type.equals("connector") ? new Connector()
        : type.equals("select") ? new Selector()
        : null;
  }
}
