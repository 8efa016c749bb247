package lbs.diolaser.game.animation;

import java.util.Comparator;

/** Compares animations by layer */
class LayerComparator implements Comparator {
	
	final AnimationRunner owner;
	
	LayerComparator(AnimationRunner owner) {
		this.owner = owner;
	}

	public int compareByLayer(Animation a, Animation b) {
		// Sorts in ascending layer order, so higher layers draw later and end up on top.
		return a.getLayer() - b.getLayer();
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByLayer((Animation) arg0, (Animation) arg1);
	}
}
