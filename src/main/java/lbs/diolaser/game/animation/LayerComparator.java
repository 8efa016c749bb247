/*
 * Orders animations by ascending layer, using layer subtraction, so the runner draws lower layers
 * first.
 */
package lbs.diolaser.game.animation;

import java.util.Comparator;

/** Compares animations by layer */
class LayerComparator implements Comparator {

	public int compareByLayer(Animation a, Animation b) {
		return a.getLayer() - b.getLayer();
	}

	@Override
	public int compare(Object a, Object b) {
		return compareByLayer((Animation) a, (Animation) b);
	}
}
