/*
 * Colorer fixed at the given HSV color; hsv needs at least three entries.
 */
package se.telmetra.android.fingerpaint;

public class SingleColorColorer extends Colorer {
	public SingleColorColorer(PaintActivity paintActivity, float[] hsv) {
		super(paintActivity, hsv[0]);
		this.hsv[1] = hsv[1];
		this.hsv[2] = hsv[2];
	}

}
