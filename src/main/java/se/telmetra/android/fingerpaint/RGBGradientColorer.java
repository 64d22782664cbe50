/*
 * Fades back and forth between two RGB colours taken from the activity's previously chosen
 * colorers. Each leg lasts SECONDSPERTARGET time units. nextTarget snaps to the colour just
 * reached, moves to the other target and works out per-channel rates. update moves each channel by
 * its rate times dt, and starts the next leg only after every moving channel has arrived.
 */
package se.telmetra.android.fingerpaint;

import android.graphics.Color;
import android.util.Log;

public class RGBGradientColorer extends Colorer {

	private static final float SECONDSPERTARGET = 4F;
	
	int[][] targets;

	int targetIndex;
	
	float r;
	float g;
	float b;

	float rps;
	float gps;
	float bps;
	
	public RGBGradientColorer(PaintActivity activity) {
		super(activity, 0);
		targets = new int[2][3];
		for (int i = 0; i < targets.length; i++) {
			int color = getColor(activity.getPrevChosenColorer(i));
			targets[i][0] = Color.red(color);
			targets[i][1] = Color.green(color);
			targets[i][2] = Color.blue(color);
		}

		targetIndex = 0;
		nextTarget();
	}

	private void nextTarget() {
		r = targets[targetIndex][0];
		g = targets[targetIndex][1];
		b = targets[targetIndex][2];
		targetIndex++;
		if (targetIndex >= targets.length) {
			targetIndex = 0;
		}
		// Example: red going from 0 to 200 gives rps 50, so dt 0.1 adds 5 per update.
		rps = (targets[targetIndex][0] - r)/SECONDSPERTARGET;
		gps = (targets[targetIndex][1] - g)/SECONDSPERTARGET;
		bps = (targets[targetIndex][2] - b)/SECONDSPERTARGET;
		Log.d("","gradient: new target " + targetIndex + " - "+ rps + " " + gps + " " + bps);
	}

	@Override
	public int getColor() {
		return Color.rgb((int)r, (int)g, (int)b);
	}

	@Override
	public void update(float dt) {
		// A channel with a zero rate counts as already arrived. If both targets are equal, the
		// legs switch on every update.
		boolean nextTarget = true;
		if (rps != 0) {
			// Snaps to the target when the next step would reach or pass it, so no channel
			// overshoots.
			if (Math.abs(r - targets[targetIndex][0]) <= Math.abs(rps*dt)) {
				r = targets[targetIndex][0];
			} else {
				r += rps*dt;
				nextTarget = false;
			}
		}
		if (gps != 0) {
			if (Math.abs(g - targets[targetIndex][1]) <= Math.abs(gps*dt)) {
				g = targets[targetIndex][1];
			} else {
				g += gps*dt;
				nextTarget = false;
			}
		}
		if (bps != 0) {
			if (Math.abs(b - targets[targetIndex][2]) <= Math.abs(bps*dt)) {
				b = targets[targetIndex][2];
			} else {
				b += bps*dt;
				nextTarget = false;
			}
		}
		Log.d("","gradient: frameTime "+ dt);
		if (nextTarget) {
			nextTarget();
		}
	}

}
