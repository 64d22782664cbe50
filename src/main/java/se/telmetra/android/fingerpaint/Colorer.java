/*
 * Base for the pen colour sources: it holds an HSV triple, whose current colour getColor()
 * returns, and an update hook that receives elapsed time. The static helpers map colour button ids
 * to fixed RGB values and to the matching Colorer subclass.
 */
package se.telmetra.android.fingerpaint;

import android.graphics.Color;

public abstract class Colorer {
    protected float[] hsv = new float[3];
    protected PaintActivity activity;

    public Colorer(PaintActivity activity, float hue) {
        this.activity = activity;

        // Saturation and value start at full, so only the hue varies unless a subclass changes
        // them.
        hsv[0] = hue;
        hsv[1] = 1;
        hsv[2] = 1;
    }

    public static float[] getHSV(int id) {
        float[] hsv = new float[3];
        Color.colorToHSV(getColor(id), hsv);
        return hsv;
    }

    public static int getColor(int id) {
        switch (id) {
            case R.id.penRedButton:
                return Color.rgb(255, 0, 0);
            case R.id.penYellowButton:
                return Color.rgb(255, 255, 0);
            case R.id.penBlueButton:
                return Color.rgb(0, 0, 255);
            case R.id.penGreenButton:
                return Color.rgb(0, 255, 0);
            case R.id.penCyanButton:
                return Color.rgb(0, 255, 255);
            case R.id.penWhiteButton:
                return Color.rgb(255, 255, 255);
            case R.id.penOrangeButton:
                return Color.rgb(255, 200, 0);
        }
        // Any id without a case gives black, penBlackButton included.
        return Color.rgb(0, 0, 0);
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /**
     * Empty hook that receives elapsed time, for colorers that change over time.
     */
    public void update(float dt) {

    }

    public static Colorer getColorer(PaintActivity activity, int id) {
        switch (id) {
            case R.id.penBlackButton:
            case R.id.penRedButton:
            case R.id.penYellowButton:
            case R.id.penGreenButton:
            case R.id.penBlueButton:
            case R.id.penWhiteButton:
            case R.id.penCyanButton:
            case R.id.penOrangeButton:
                return new SingleColorColorer(activity, Colorer.getHSV(id));
            case R.id.penGradientButton:
                return new RGBGradientColorer(activity);
        }

        // Fallback for every other id, including ids that are not colour buttons.
        return new RandomFullSpectrumColorer(activity);
    }
}
