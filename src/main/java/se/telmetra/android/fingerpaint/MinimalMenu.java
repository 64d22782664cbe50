/*
 * Minimal paint menu built from the minimalmenu layout. Its frame swallows all touches, and a long
 * press on its clear button is passed to the activity's clearDrawingLongPress with the pressed
 * view. It has no animated buttons, so think does nothing.
 */
package se.telmetra.android.fingerpaint;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class MinimalMenu extends PaintMenu {

    public MinimalMenu(PaintActivity act) {
        super(act, R.layout.minimalmenu);

        View menuFrame = view.findViewById(R.id.menuFrame);
        // don't let any input stray through to the background
        menuFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        ImageButton clearButton = (ImageButton) menuFrame.findViewById(R.id.clearButton);
        clearButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getActivity().clearDrawingLongPress(v);
                // Returning true marks the long press handled, so no click is delivered after it.
                return true;
            }
        });
    }


    @Override
    public void think(float dt) {
        
    }

}
