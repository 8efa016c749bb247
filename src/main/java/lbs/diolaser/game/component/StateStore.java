/*
 * StateStore is a string-keyed map behind the components' saveState and loadState. Ints are stored
 * as Integer and booleans as 1 or 0, so getInt and getBoolean read the same entries. getValues and
 * getValueMap both return the live map.
 */
package lbs.diolaser.game.component;

import java.util.HashMap;

public class StateStore {
  private HashMap values;

  public StateStore() {
    values = new HashMap();
  }

  public HashMap getValues() {
    return values;
  }

  public void putInt(String key, int value) {
    values.put(key, value);
  }

  public void putBoolean(String key, boolean value) {
    values.put(key, value ? 1 : 0);
  }

  public int getInt(String key, int defaultValue) {
    // The cast relies on every value being an Integer, which both put methods ensure.
    Integer val = (Integer) values.get(key);
    return (val != null)
        ? val
        : defaultValue;
  }

  public HashMap getValueMap() {
    return values;
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    Integer val = (Integer) values.get(key);
    // Any nonzero stored integer reads as true.
    return (val != null)
        ? val != 0
        : defaultValue;
  }
}
