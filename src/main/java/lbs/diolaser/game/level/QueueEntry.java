package lbs.diolaser.game.level;

import lbs.diolaser.game.component.Component;

class QueueEntry implements Comparable {
	final NearestQueue owner;
	int distance;
	Component target;

	public QueueEntry(NearestQueue owner, int distance, Component target) {
		this.owner = owner;
		this.distance = distance;
		this.target = target;
	}

	/**
	 * Orders by ascending distance, so poll gives the nearest first; equal distances come out in
	 * no set order.
	 */
	public int compareDistance(QueueEntry another) {
		return this.distance - another.distance;
	}

	@Override
	public int compareTo(Object arg0) {
		return compareDistance((QueueEntry) arg0);
	}

}
