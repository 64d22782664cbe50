/*
 * Base for everything that can be drawn on the paint canvas: it holds a position, sound ids and a
 * colorer. The static getBrush asks PathBrush, BitmapBrush and PenBrush in turn for a brush that
 * matches a button id.
 */
package se.telmetra.android.fingerpaint;

import android.graphics.Canvas;

public abstract class Brush {
    protected PaintActivity activity;

    public enum BrushType { PATH, BITMAP, PEN }

    protected int[] soundIds = null;
    protected float x;
    protected float y;

    protected Colorer colorer = new RandomFullSpectrumColorer(activity);

    public Brush(PaintActivity activity, int soundIds[], float x, float y) {
        this.activity = activity;
        this.soundIds = soundIds;
        this.x = x;
        this.y = y;
    }

    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Picks uniformly; soundIds must be non-null and non-empty, which playSound checks before
     * calling.
     */
    public int getRandomSoundId() {
        return soundIds[(int) (Math.random() * soundIds.length)];
    }

    public void playSound() {
        if (soundIds != null && soundIds.length > 0) {
            // The default playback loops; BitmapBrush plays once instead.
            activity.playLooped(getRandomSoundId());
        }
    }

    /**
     * Empty hook that receives elapsed time, for subclasses that animate.
     */
    public void think(float deltaTime) {

    }

    public void setColorer(Colorer colorer) {
        this.colorer = colorer;
    }

    public static Brush getBrush(PaintActivity activity, int id, float scale, float x, float y) {
        // The first kind that recognises the id wins; null comes back when none of the three does.
        Brush ret = PathBrush.getBrush(activity, id, scale, x, y);
        if(ret == null) {
            ret = BitmapBrush.getBrush(activity, id, scale, x, y);
        }
        if(ret == null) {
            ret = PenBrush.getBrush(activity, id, scale, x, y);
        }
        return ret;
    }

    public abstract void draw(Canvas canvas);
    public abstract BrushType getType();
}
