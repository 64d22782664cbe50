package se.telmetra.android.fingerpaint;

import android.view.MotionEvent;
import android.view.View;

/**
 * Menu with one button per scenery. The layout wires each button to PaintActivity.setScenery.
 */
public class SceneryMenu extends PaintMenu {

    public SceneryMenu(PaintActivity act) {
        super(act, R.layout.scenerymenu);

        // don't let any input stray through to the background
        view.findViewById(R.id.menuFrame).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void think(float dt) {

    }

}
