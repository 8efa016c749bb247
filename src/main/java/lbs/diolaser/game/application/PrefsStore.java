/*
 * Moves data between the application's private SharedPreferences file and ScoreSection objects. A
 * section with a non-empty prefix is stored under keys "prefix.key": loading strips that prefix
 * back off and saving adds it. Only Integer, Long and String values are written, and values of
 * other types are dropped without notice. Removal and saving use commit, which writes
 * synchronously.
 */
package lbs.diolaser.game.application;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PrefsStore {
	
	SharedPreferences prefs;
	
	public PrefsStore(DiolaserApplication application) {
		prefs = application.getPrefs();
	}
	
	public void removeWithPrefix(String prefix) {
		boolean success = false;
		SharedPreferences.Editor prefsEditor = prefs.edit();
		Map all = prefs.getAll();
		if(all != null) {
			String key;
			// Removals are queued in the editor rather than made on the map that getAll returned,
			// and nothing is committed when no key matched.
			for(Iterator iterator = all.entrySet().iterator(); iterator.hasNext();) {
				key = (String) ((Entry) iterator.next()).getKey();
				if(key.startsWith(prefix)) {
					prefsEditor.remove(key);
					success = true;
				}
			}
		}
		if(success) prefsEditor.commit();
	}
	
	public void collectWithPrefix(String prefix, Map map) {
		Map all = prefs.getAll();
		String key;
		if(all != null) {
			for(Iterator iterator = all.entrySet().iterator(); iterator.hasNext();) {
				Entry entry = (Entry) iterator.next();
				key = (String) entry.getKey();
				if(key.startsWith(prefix)) {
					// The prefix plus one separator character is cut off, so "highscores.1.time.3"
					// with prefix "highscores" lands in the map as "1.time.3".
					map.put(key.substring(prefix.length() + 1), entry.getValue());
				}
			}
		}
	}
	
	public void loadSection(ScoreSection section) {
		if(section.getPrefix().isEmpty()) {
			// An empty prefix copies every stored preference with its key unchanged.
			section.getValues().putAll(prefs.getAll());
		} else {
			collectWithPrefix(section.getPrefix(), section.getValues());
		}
	}
	
	public void saveKeys(ScoreSection section, String[] keys) {
		// Nothing is written for an empty section or an empty key array, and keys that have no
		// value in the section are skipped.
		if(!section.isEmpty() && keys.length >= 1) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			for(int i = 0; i < keys.length; i++) {
				String key = keys[i];
				Object value = section.getValues().get(key);
				if(value != null) {
					if(!section.getPrefix().isEmpty()) {
						key = section.getPrefix() + "." + key;
					}
					if(Integer.class.isInstance(value)) {
						prefsEditor.putInt(key, (Integer)value);
					} else if(Long.class.isInstance(value)) {
						prefsEditor.putLong(key, (Long)value);
					} else if(String.class.isInstance(value)) {
						prefsEditor.putString(key, (String)value);
					}
				}
			}
			prefsEditor.commit();
		}
	}
	
	public void saveSection(ScoreSection section) {
		if(!section.isEmpty()) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			// Unlike saveKeys, this writes every entry of the section in one commit.
			for(Iterator iterator = section.getValues().entrySet().iterator(); iterator.hasNext();) {
				Entry entry = (Entry) iterator.next();
				String key = (String)entry.getKey();
				if(!section.getPrefix().isEmpty()) {
					key = section.getPrefix() + "." + key;
				}
				if(Integer.class.isInstance(entry.getValue())) {
					prefsEditor.putInt(key, (Integer)entry.getValue());
				} else if(Long.class.isInstance(entry.getValue())) {
					prefsEditor.putLong(key, (Long)entry.getValue());
				} else if(String.class.isInstance(entry.getValue())) {
					prefsEditor.putString(key, (String)entry.getValue());
				}
				
			}
			prefsEditor.commit();
		}
	}

}
