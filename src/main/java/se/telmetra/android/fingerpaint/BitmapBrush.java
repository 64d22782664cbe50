/*
 * Draws a decoded picture, such as an animal, centred on the point where it was placed, and plays
 * one of its sounds once instead of looping it. The static getBrush maps a button id to a drawable
 * and its set of sounds, scales the bitmap and builds the brush. It returns null for ids it does
 * not know, so the caller can try other brush kinds. getRandomBrush picks one of the listed ids
 * and hands it to getBrush.
 */
package se.telmetra.android.fingerpaint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapBrush extends Brush {
    private Bitmap bitmap;
    private Paint paint = new Paint();
    private float rotation = 0;

    public BitmapBrush(PaintActivity activity, Bitmap bitmap, int soundId[], float x, float y, float rotation) {
        super(activity, soundId, x, y);
        this.bitmap = bitmap;

        this.paint.setAntiAlias(true);

        // Only a positive rotation range is randomized, and the result is spread evenly around
        // zero. Canvas.rotate takes degrees, so a range of 30 gives an angle from -15 up to 15
        // degrees. Zero, which getBrush always passes, leaves the picture unturned.
        if (rotation > 0) {
            this.rotation = (float) (Math.random() * rotation) - (rotation / 2f);
        }
    }

    public void playSound() {
        // Plays the sound once instead of looping it as the base class does; the checks keep
        // getRandomSoundId from indexing a null or empty array.
        if (soundIds != null && soundIds.length > 0) {
            activity.playOnce(getRandomSoundId());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // save and restore bracket the translate and rotate, so the shared canvas is unchanged
            // for whatever draws next.
            canvas.save();
            // Shifting by half the width and height puts the bitmap's centre on (x, y); the
            // integer division drops any odd pixel, so a width of 101 shifts by 50.
            canvas.translate(x - bitmap.getWidth()/2, y - bitmap.getHeight()/2);
            canvas.rotate(rotation);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
    }

    @Override
    public BrushType getType() {
        return BrushType.BITMAP;
    }

    // Bitmap brushes stay where they were placed.
    public void moveTo(float x, float y) {
    }

    /**
     * Candidate ids for getRandomBrush, each picked with equal chance; every one has a case in
     * getBrush.
     */
    private static final int ids[] = {
            R.id.catButton,
            R.id.dogButton,
            R.id.boyButton,
            R.id.girlButton,
            R.id.ghostButton,
            R.id.cowButton,
            R.id.sheepButton,
            R.id.elephantButton
    };

    public static Brush getBrush(PaintActivity activity, int id, float scale, float x, float y) {
        Bitmap bm = null;
        int soundIds[] = null;
        Resources resources = activity.getResources();

        switch (id) {
            case R.id.catButton:
                bm = BitmapFactory.decodeResource(resources, R.drawable.cat);
                soundIds = new int[] {R.raw.cat1, R.raw.cat2};
                break;
            case R.id.dogButton:
                bm = BitmapFactory.decodeResource(resources, R.drawable.dog);
                soundIds = new int[] {R.raw.dog1, R.raw.dog2};
                break;
            case R.id.girlButton:
                bm = BitmapFactory.decodeResource(resources, R.drawable.girl);
                soundIds = new int[] {R.raw.girl1};
                break;
            case R.id.cowButton:
                bm = BitmapFactory.decodeResource(resources, R.drawable.cow);
                soundIds = new int[] {R.raw.moo1, R.raw.moo2};
                break;
            case R.id.sheepButton:
                bm = BitmapFactory.decodeResource(resources, R.drawable.sheep);
                soundIds = new int[] {R.raw.sheep1, R.raw.sheep2};
                break;
            case R.id.elephantButton:
                bm = BitmapFactory.decodeResource(resources, R.drawable.elephant);
                soundIds = new int[] {R.raw.elephant1, R.raw.elephant2};
                break;
            case R.id.ghostButton:
                bm = BitmapFactory.decodeResource(resources, R.drawable.ghost);
                soundIds = new int[] {R.raw.boo1, R.raw.boo2};
                break;
            case R.id.boyButton:
                bm = BitmapFactory.decodeResource(resources, R.drawable.boy);
                soundIds = new int[] {R.raw.boy1, R.raw.boy2};
                break;
        }

        if(bm != null) {
            // A 200 by 100 bitmap at scale 0.5 becomes 100 by 50, with fractional sizes truncated
            // by the int cast; at a scale of exactly 1 the decoded bitmap is used as is.
            if(scale != 1f) {
                bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * scale), (int) (bm.getHeight() * scale), true);
            }
            return new BitmapBrush(activity, bm, soundIds, x,y,0);
        }

        // Returned for any id without a case, which tells Brush.getBrush to try the next brush
        // kind.
        return null;
    }

    public static Brush getRandomBrush(PaintActivity activity, float scale, float x, float y) {
        // Math.random() is below 1, so the index runs from 0 to ids.length - 1.
        int id = ids[(int) (Math.random() * ids.length)];
        return getBrush(activity, id, scale, x, y);
    }
}
