/*
 * Button that paints a Brush on top of its normal content, so the button can show the brush it
 * selects. The brush's x and y are in the button's own drawing coordinates.
 */
package se.telmetra.android.fingerpaint;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class BrushButton extends Button {

    public BrushButton(Context context) {
        super(context);
    }

    public BrushButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
    }

    public Brush getBrush() {
        return brush;
    }

    private Brush brush = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no brush set, the button draws as a plain button.
        if (brush != null) {
            brush.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
