/*
 * Maps each component to a set of components; the copy constructor copies the map but shares its
 * sets, so clearing the original leaves the copy's entries intact.
 */
package lbs.diolaser.game.solver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lbs.diolaser.game.component.Component;

public class ConstraintGraph {
	public ConstraintGraph() {
	}

	public ConstraintGraph(ConstraintGraph other) {
		dependencies = new HashMap(other.dependencies);
	}

	Map dependencies = new HashMap();

	Set dependentsOf(Component source) {
		return (Set) dependencies.get(source);
	}

	void clear() {
		dependencies.clear();
	}

	/**
	 * With no entry, the given set itself is stored, so later merges also change the caller's set.
	 */
	void addDependents(Component source, Set deps) {
		Set l = (Set) dependencies.get(source);
		if (l == null) {
			dependencies.put(source, deps);
		} else
			l.addAll(deps);
	}

	void addEdge(Component lhs, Component rhs) {
		Set l = (Set) dependencies.get(lhs);
		if (l == null) {
			l = new HashSet();
			l.add(rhs);
			dependencies.put(lhs, l);
		} else
			l.add(rhs);
	}

	boolean isEmpty() {
		return dependencies.size() == 0;
	}

	Set entries() {
		return dependencies.entrySet();
	}
}
