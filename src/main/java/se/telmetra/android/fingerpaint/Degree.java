/*
 * Holds an angle in radians, brought back into the range 0 through 2π after each change, and
 * measures the signed shortest turn to another angle.
 */
package se.telmetra.android.fingerpaint;

public class Degree {
    private float d = 0;

    public Degree() {
    }

    public Degree(float v) {
        d = v;
        // Only values above 2π are reduced, so exactly 2π is allowed to stay.
        while (d > Math.PI * 2) {
            d = (float) (d - Math.PI * 2);
        }
        while (d < 0) {
            d = (float) (d + Math.PI * 2);
        }
    }

    public Degree(float x, float y) {
        // atan2 yields values from -π to π, so negative results are shifted up by 2π; (0, -1)
        // gives 3π/2.
        d = (float) Math.atan2(y, x);
        while (d > Math.PI * 2) {
            d = (float) (d - Math.PI * 2);
        }
        while (d < 0) {
            d = (float) (d + Math.PI * 2);
        }
    }

    public void turn(float f) {
        d += f;
        while (d > Math.PI * 2) {
            d = (float) (d - Math.PI * 2);
        }
        while (d < 0) {
            d = (float) (d + Math.PI * 2);
        }
    }

    public float diff(Degree that) {
        return diff(that.d);
    }

    public float diff(float that) {
        // The result is brought into -π to π: with d of 0.1 and that of 6.2, the raw 6.1 becomes
        // about -0.18, a short turn the other way.
        float diff = that - d;
        while (diff > Math.PI) {
            diff = (float) (diff - Math.PI * 2);
        }
        while (diff < -Math.PI) {
            diff = (float) (diff + Math.PI * 2);
        }
        return diff;
    }

    public float val() {
        return d;
    }

    public void set(float v) {
        d = v;
        while (d > Math.PI * 2) {
            d = (float) (d - Math.PI * 2);
        }
        while (d < 0) {
            d = (float) (d + Math.PI * 2);
        }
    }
}
