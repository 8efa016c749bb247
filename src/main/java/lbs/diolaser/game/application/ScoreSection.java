/*
 * Holds an untyped map from keys to values, plus an optional prefix that PrefsStore prepends when
 * persisting. It flattens StateStore component data into keys "<prefix>.component.<name>.<field>",
 * and loadComponents rebuilds that data. String sets are stored as "<tag>.<index>" entries, which
 * collectStrings reads back. loadPrefixed copies out the entries under a dotted prefix. getValues
 * returns the live map, so a caller that changes it changes the section.
 */
package lbs.diolaser.game.application;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import lbs.diolaser.game.component.StateStore;

public class ScoreSection {
	private String prefix = "";
	private HashMap values = new HashMap();
	
	public ScoreSection() {
		
	}
	
	public ScoreSection(String prefix) {
		this.prefix = prefix;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public void put(String key, Object value) {
		values.put(key, value);
	}
	
	public void putComponents(String prefix, HashMap components) {
		Entry entry;
		for(Iterator iterator = components.entrySet().iterator(); iterator.hasNext();) {
			entry = (Entry) iterator.next();
			Entry field;
			for(Iterator fields = ((StateStore)entry.getValue()).getValues().entrySet().iterator(); fields.hasNext();) {
				field = (Entry) fields.next();
				// Prefix "level", component "door" and field "open" give the key
				// "level.component.door.open".
				values.put(prefix + ".component." + (String)entry.getKey() + "." + (String)field.getKey(), field.getValue());
			}
		}
	}
	
	public void addValues(String tag, Set values) {
		Iterator iterator = values.iterator();
		int i = 0;
		// Indexes follow the set's iteration order from 0; a two-element set under "tags" fills
		// "tags.0" and "tags.1".
		for(; iterator.hasNext(); i++) {
			String val = (String) iterator.next();
			this.values.put(tag + "." + Integer.toString(i), val);
		}
	}
	
	public Object getOrDefault(String key, Object defaultValue) {
		Object result = values.get(key);
		// A stored value of a different class from the default is ignored, so a Long default never
		// returns an Integer; defaultValue must not be null, or the getClass call throws
		// NullPointerException.
		if(result == null || result.getClass() != defaultValue.getClass()) {
			result = defaultValue;
		}
		return result;
	}
	
	public HashMap getValues() {
		return values;
	}
	
	public void collectStrings(String prefix, Set destination) {
		Entry entry;
		String key = prefix + ".";
		for(Iterator iterator = values.entrySet().iterator(); iterator.hasNext();) {
			entry = (Entry) iterator.next();
			if(((String)entry.getKey()).startsWith(key)) {
				// Every value under the prefix is cast to String, so a value of another type there
				// throws ClassCastException.
				String str = (String)entry.getValue();
				if(str != null) {
					destination.add(str);
				}
			}
		}
	}
	
	public boolean loadComponents(String prefix, HashMap values) {
		Entry entry;
		Iterator iterator = this.values.entrySet().iterator();
		String keyString = prefix + ".component.";
		for(; iterator.hasNext();) {
			entry = (Entry) iterator.next();
			if(!((String)entry.getKey()).startsWith(keyString))
				continue;
			try {
				String tString = ((String)entry.getKey()).substring(keyString.length());
				// The rest of the key after ".component." must be "name.field". A rest shorter
				// than three characters, a split into other than two parts, or a value that is not
				// an Integer stops the method with false. Components already loaded stay in the
				// target map.
				if(tString.length() < 3)
					return false;
				String fields[] = tString.split("\\.");
				if(fields.length != 2)
					return false;
				StateStore component = (StateStore)values.get(fields[0]);
				if(component == null) {
					component = new StateStore();
					values.put(fields[0], component);
				}
				component.putInt(fields[1], ((Integer)entry.getValue()).intValue());
			} catch(Exception e) {
				return false;
			}
		}
		return true;
	}
	
	public boolean isEmpty() {
		return values.isEmpty();
	}

	public boolean loadPrefixed(String prefix, HashMap values) {
		Entry entry;
		Iterator iterator = this.values.entrySet().iterator();
		String keyString = prefix + ".";
		for(; iterator.hasNext();) {
			entry = (Entry) iterator.next();
			if(!((String)entry.getKey()).startsWith(keyString))
				continue;
			try {
				String key = ((String)entry.getKey()).substring(keyString.length());
				// A key that is exactly the prefix and its dot leaves an empty remainder and
				// returns false, and entries copied before it stay in the target map.
				if(key.isEmpty())
					return false;
				values.put(key, entry.getValue());
			} catch(Exception e) {
				return false;
			}
		}
		return true;
	}

}
