/*
 * Colorer that moves back and forth between the two most recently chosen colors in HSV space. Each
 * update first moves saturation and value toward the current target at a fixed rate, then turns
 * the hue toward it. Only once all three have settled does it switch to the other target.
 */
package se.telmetra.android.fingerpaint;

import android.util.Log;

public class HSVGradientColorer extends Colorer {
    /**
     * HSV triples from getPrevChosenColorer(0) and (1); targetIndex starts at 1 because the color
     * begins at the first triple.
     */
    float[][] hsvTargets = new float[2][];
    int targetIndex = 1;

    public HSVGradientColorer(PaintActivity act) {
        super(act, 0f);
        
        for (int i = 0; i < 2; ++i) {
            int col = act.getPrevChosenColorer(i);
            hsvTargets[i] = Colorer.getHSV(col);
            
            Log.d("", "creating gradient with " + col);
        }

        hsv[0] = hsvTargets[0][0];
        hsv[1] = hsvTargets[0][1];
        hsv[2] = hsvTargets[0][2];
    }
    
    @Override
    public void update(float dt) {
        // doneS: saturation and value untouched this step; doneV: they have reached the target
        boolean doneS = true, doneV = true;
        
        for (int i = 1; i <= 2; ++i) {
            if (hsv[i] != hsvTargets[targetIndex][i]) {
                float diff = hsvTargets[targetIndex][i] - hsv[i];
                if (diff != 0) {
                    // Saturation and value move 0.25 per unit of dt and snap once the gap is under
                    // one step; with dt 0.1, going from 0.2 to 1.0 takes 32 updates.
                    if (Math.abs(diff) < 0.25f * dt) {
                        hsv[i] = hsvTargets[targetIndex][i];
                        doneS = false;
                    } else {
                        hsv[i] += 0.25f * dt * Math.signum(diff);
                        doneS = false;
                        doneV = false;
                    }
                }
            }
        }

        boolean doneH = doneS;
        
        // the hue only moves once saturation and value have settled
        if (doneS && hsv[0] != hsvTargets[targetIndex][0]) {
            // Hue is kept in degrees; it is converted to radians for Degree and back to degrees
            // after turning.
            Degree h = new Degree((float) Math.PI*hsv[0]/180.0f),
                   t = new Degree((float) Math.PI*hsvTargets[targetIndex][0]/180.0f);
            float diff = h.diff(t);

            // Each turn is diff times 0.75 dt, so it shrinks as the hue nears the target; the hue
            // snaps once the gap is under 0.75 dt.
            if (Math.abs(diff) < 0.75f * dt) {
                hsv[0] = hsvTargets[targetIndex][0];
            } else {
                h.turn(diff * 0.75f * dt);
                hsv[0] = h.val() * 180.0f / (float) Math.PI;
                doneH = false;
            }
        }
        
        // Switches only when saturation and value were untouched this call and the hue was already
        // at, or snapped to, the target; with two targets the index alternates 1, 0, 1.
        if (doneV && doneH) {
            ++targetIndex;
            if (targetIndex >= hsvTargets.length) {
                targetIndex = 0;
            }
        }
    }
}
