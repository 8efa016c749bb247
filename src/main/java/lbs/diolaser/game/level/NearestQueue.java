/*
 * Ranks target components by the Manhattan distance between rectangle centers and returns the
 * nearest few, nearest first, emptying the queue on each take.
 */
package lbs.diolaser.game.level;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.PriorityQueue;

import lbs.diolaser.game.component.Component;

public class NearestQueue {
	PriorityQueue queue = new PriorityQueue();

	/**
	 * Takes at most maxCount entries and then clears the queue, so leftover entries never reach
	 * the next take.
	 */
	public ArrayList takeNearest(int maxCount) {
		ArrayList result = new ArrayList();
		if (!queue.isEmpty()) {
			while (maxCount-- > 0) {
				QueueEntry entry = (QueueEntry) queue.poll();
				if (entry == null)
					break;
				result.add(entry.target);
			}
			queue.clear();
		}
		return result;
	}

	public void enqueue(Rect source, Rect pathRect, Component target) {
		// Centers at (10,20) and (13,16) give 3+4=7.
		int dist = Math.abs(source.centerX() - pathRect.centerX())
				+ Math.abs(source.centerY() - pathRect.centerY());
		queue.add(new QueueEntry(dist, target));
	}

	public void merge(NearestQueue other) {
		queue.addAll(other.queue);
	}

}
