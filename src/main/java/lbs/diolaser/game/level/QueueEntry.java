/*
 * Pairs a target with its distance and orders entries by ascending distance, which makes the
 * priority queue poll the nearest first.
 */
package lbs.diolaser.game.level;

import lbs.diolaser.game.component.Component;

class QueueEntry implements Comparable {
	int distance;
	Component target;

	public QueueEntry(int distance, Component target) {
		this.distance = distance;
		this.target = target;
	}

	public int compareDistance(QueueEntry another) {
		return this.distance - another.distance;
	}

	@Override
	public int compareTo(Object another) {
		return compareDistance((QueueEntry) another);
	}

}
