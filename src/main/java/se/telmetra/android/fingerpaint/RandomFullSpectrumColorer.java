/*
 * Drifts the hue toward a random multiple of 60 degrees, turning by half the remaining difference
 * per time unit. It picks a new target once the gap is smaller than half the frame time. The hue
 * lives in hsv[0] in degrees and is turned into radians for the angle math.
 */
package se.telmetra.android.fingerpaint;

public class RandomFullSpectrumColorer extends Colorer {
	Degree targetHue;

	Degree hue;

	public RandomFullSpectrumColorer(PaintActivity activity) {
		super(activity, (int)(Math.random()*6)*60);
		hue = new Degree(hsv[0]/180f*(float)Math.PI);
		newTargetHue();
	}

	private void newTargetHue() {
		targetHue = new Degree(((int)(Math.random()*6))*((float)Math.PI/3f));
	}

	@Override
	public void update(float frameTime) {
		hue.set(hsv[0]*(float)Math.PI/180f);
		float diff = hue.diff(targetHue);
		if (Math.abs(diff) < frameTime*0.5f) {
			hsv[0] = 180f*targetHue.val()/(float)Math.PI;
			newTargetHue();
		} else {
			hue.turn(diff*0.5f*frameTime);
			hsv[0] = 180f*hue.val()/(float)Math.PI;
		}
	}

	@Override
	public Colorer clone() {
		return new RandomFullSpectrumColorer(activity);
	}

}
