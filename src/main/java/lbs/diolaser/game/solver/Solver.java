/*
 * Evaluates a circuit in rounds: sources update first, and each round propagates the edges
 * recorded by link since the previous round, until a round adds none. Multi-input components
 * gather inputs across rounds and update once enough arrive. A final pass then updates every
 * gathered component with whatever inputs it collected.
 */
package lbs.diolaser.game.solver;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.wiring.Graph;
import lbs.diolaser.game.component.Component;

public class Solver {

	ConstraintGraph graph = new ConstraintGraph();
	ArrayList switchedUp = new ArrayList();
	ArrayList switchedDown = new ArrayList();
	HashSet ids = new HashSet();
	Graph propagator = new Graph();

	/**
	 * With an input limit of 2, a round bringing {A} only stores it; a later round bringing {B}
	 * makes {A,B} and triggers the update. A null graph forces an immediate update.
	 */
	private void propagate(Component head, Set tail, ConstraintGraph cg, int phase)
			throws NotLoadedException {
		// components with several inputs wait until enough dependents are collected
		if (head.getInputLimit() > 1 && cg != null) {
			cg.addDependents(head, tail);
			Set deps = cg.dependentsOf(head);
			if (deps.size() >= head.getInputLimit())
				head.update(deps, this, phase);
		} else
			head.update(tail, this, phase);
	}

	public Graph getPropagator() {
		return propagator;
	}

	public void solve(ArrayList sources, int phase)
			throws NotLoadedException {
		for (Component c : (ArrayList<Component>) sources) {
			c.update(null, this, phase);
		}

		ConstraintGraph cg = new ConstraintGraph();
		while (!graph.isEmpty()) {
			// The pending edges are copied and cleared, so edges linked during this round are
			// handled in the next one.
			ConstraintGraph current = new ConstraintGraph(graph);
			graph.clear();

			Set lhs = current.entries();
			for (Iterator i = lhs.iterator(); i.hasNext();) {
				Map.Entry p = (Map.Entry) i.next();
				propagate((Component) p.getKey(), (Set) p.getValue(), cg, phase);
			}
		}
		
		if (!cg.isEmpty()) {
			Set lhs = cg.entries();
			for (Iterator i = lhs.iterator(); i.hasNext();) {
				Map.Entry p = (Map.Entry) i.next();
				propagate((Component) p.getKey(), (Set) p.getValue(), null, phase);
			}
		}
	}

	public void register(Component component, int groupId) {
		// Group 1 records the name, groups 2 and 3 fill the switched lists, and any other id is
		// ignored.
		if (groupId == 1)
			ids.add(component.getName());
		else if (groupId == 2)
			switchedUp.add(component);
		else if (groupId == 3)
			switchedDown.add(component);
	}

	public void registerAll(Component origin, SparseArray array)
			throws NotLoadedException {
		int l = array.size();
		for (int i = 0; i < l; ++i) {
			Component c = (Component) array.valueAt(i);
			link(origin, c);
		}
	}

	public void link(Component lhs, Component rhs) throws NotLoadedException {
		// The edge is stored reversed, keyed by rhs, so rhs is later updated with lhs among its
		// inputs.
		graph.addEdge(rhs, lhs);
		propagator.connect(lhs, rhs, true, lhs.getOutboundCode(rhs), rhs.getInboundCode(lhs));
	}

	public HashSet getIds() {
		return ids;
	}

	public ArrayList getSwitchedUp() {
		return switchedUp;
	}

	public ArrayList getSwitchedDown() {
		return switchedDown;
	}
}
