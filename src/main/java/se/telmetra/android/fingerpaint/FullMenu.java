/*
 * Builds the full paint menu: three tabs with path, bitmap and pen icons holding brush buttons,
 * pen color swatches, two color-mode buttons and clear buttons. The constructor only sets up the
 * tabs and blocks touches from passing through. The real wiring waits for onGlobalLayout, because
 * each brush needs its button's measured size. The first layout pass also attaches the
 * clear-button listeners, installs the two color-button images, picks the starting tab and sets
 * doneLayout, after which think advances and redraws each button's brush. updateColors lets
 * callers recolor the gradient button from the activity's current colorer choices.
 */
package se.telmetra.android.fingerpaint;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;

public class FullMenu extends PaintMenu implements View.OnClickListener, View.OnLongClickListener {
    /**
     * False until the first onGlobalLayout finishes; it gates brush animation in buttonThink and
     * makes the one-time wiring in onGlobalLayout run only once.
     */
    private boolean doneLayout = false;
    
    /**
     * Image of the gradient color button; updateGradientBG recolors it in place, so updateColors
     * never has to set a new image on the button.
     */
    private GradientDrawable gradientBG = new GradientDrawable();
    /**
     * Fixed left-to-right strip of red, yellow, green and blue used as the full-spectrum button's
     * image.
     */
    private GradientDrawable fullspectrumBG = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                                                   new int[] {Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE});
    
    private TabHost tabHost;
    
    public FullMenu(PaintActivity act) {
        super(act, R.layout.fullmenu);
        
        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setup();
        
        // Tabs are added in path, bitmap, pen order, so their indices 0, 1 and 2 must match the
        // tab chosen from the brush type in onGlobalLayout.
        TabHost.TabSpec spec = tabHost.newTabSpec("Tab1");
        spec.setContent(R.id.tab1);
        spec.setIndicator("", act.getResources().getDrawable(R.drawable.pathsicon));
        tabHost.addTab(spec);
        
        spec = tabHost.newTabSpec("Tab2");
        spec.setIndicator("", act.getResources().getDrawable(R.drawable.bitmapsicon));
        spec.setContent(R.id.tab2);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("Tab3");
        spec.setIndicator("", act.getResources().getDrawable(R.drawable.penicon));
        spec.setContent(R.id.tab3);
        tabHost.addTab(spec);
        
        tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
        
        // don't let any input stray through to the background
        view.findViewById(R.id.menuFrame).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /* deliver a time ping to a button */
    private void buttonThink(int resid, float dt) {
        // Before the first layout no button has a brush, so lookups are skipped until then; the
        // null check also skips a button whose brush could not be created.
        if (doneLayout) {
            BrushButton button = (BrushButton) view.findViewById(resid);
            if (button != null && button.getBrush() != null) {
                button.getBrush().think(dt);
                // postInvalidate queues the redraw on the UI thread's message queue instead of
                // drawing at once, so it may be called from outside the UI thread.
                button.postInvalidate();
            }
        }
    }
    
    /* advance the brushes of all brush buttons */
    @Override
    public void think(float dt) {
        // Must name the same 24 button ids that onGlobalLayout gives brushes to; an id in only one
        // list either never gets a brush or never animates.
        buttonThink(R.id.smallCircleButton, dt);
        buttonThink(R.id.largeCircleButton, dt);
        buttonThink(R.id.smallThornButton, dt);
        buttonThink(R.id.largeThornButton, dt);
        buttonThink(R.id.smallFlowerButton, dt);
        buttonThink(R.id.largeFlowerButton, dt);
        buttonThink(R.id.smallStarButton, dt);
        buttonThink(R.id.largeStarButton, dt);
        
        buttonThink(R.id.boyButton, dt);
        buttonThink(R.id.girlButton, dt);
        buttonThink(R.id.catButton, dt);
        buttonThink(R.id.dogButton, dt);
        buttonThink(R.id.ghostButton, dt);
        buttonThink(R.id.cowButton, dt);
        buttonThink(R.id.sheepButton, dt);
        buttonThink(R.id.elephantButton, dt);
        
        buttonThink(R.id.penSize1Button, dt);
        buttonThink(R.id.penSize2Button, dt);
        buttonThink(R.id.penSize3Button, dt);
        buttonThink(R.id.penSize4Button, dt);
        buttonThink(R.id.penCali1Button, dt);
        buttonThink(R.id.penCali2Button, dt);
        buttonThink(R.id.penOval1Button, dt);
        buttonThink(R.id.penOval2Button, dt);
    }

    /* set a brush type for a button and make it start thinking */
    private void setButtonBrush(int resid, float scale) {
        BrushButton button = (BrushButton) view.findViewById(resid);
        
        // Zero width means the button is not measured yet, and an existing brush is kept, so
        // repeated layout passes only fill in buttons still missing one; a skipped button is
        // retried on the next onGlobalLayout.
        if (button != null && button.getWidth() > 0 && button.getBrush() == null) {
            // The brush is centred on the button at half its width and height and gets the one
            // shared scale from onGlobalLayout; a null result leaves the button without a brush
            // until a later pass.
            Brush b = Brush.getBrush(activity, resid, scale, button.getWidth()/2, button.getHeight()/2);
            if (b != null) {
                // Each preview brush gets its own RandomFullSpectrumColorer.
                b.setColorer(new RandomFullSpectrumColorer(activity));
                button.setBrush(b);
            }
        }
    }
    
    /* updates the colors of the gradient background */
    public void updateColors() {
        updateGradientBG();
    }
    
    /* set the color filter of a pen color button */
    private void setPenColorBrush(int resid, int color) {
        ImageButton button = (ImageButton) view.findViewById(resid);
        // Runs on every layout pass once the button is measured, replacing the filter and both
        // listeners each time rather than adding more.
        if (button != null && button.getWidth() > 0) {
            // The color filter tints the button image with the swatch color, alpha included.
            button.setColorFilter(color);
            
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both click kinds pass the button itself, so the activity can tell from v
                    // which swatch was used.
                    activity.pickPenColor(v);
                }
            });
            
            button.setLongClickable(true);
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    activity.longClickPenColor(v);
                    return true;
                }
            });
        }
    }
    
    /* update the image of the gradient color button */
    private void updateGradientBG() {
        // mutate keeps these changes from reaching other drawables that share this one's constant
        // state.
        gradientBG.mutate();
        gradientBG.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

        int chosenColorer = getActivity().getChosenColorer();
        
        // With a plain color chosen, the image runs from that color to the most recent previous
        // choice. With the full-spectrum or gradient colorer chosen, it shows the two most recent
        // previous choices, the same pair HSVGradientColorer blends between.
        if (chosenColorer != R.id.penFullSpectrumButton && chosenColorer != R.id.penGradientButton) {
            gradientBG.setColors(new int[] {
                    Colorer.getColor(chosenColorer),
                    Colorer.getColor(getActivity().getPrevChosenColorer(0))
                    });
        } else {
            gradientBG.setColors(new int[] {
                    Colorer.getColor(getActivity().getPrevChosenColorer(0)),
                    Colorer.getColor(getActivity().getPrevChosenColorer(1))
                    });
        }
    }
    
    @Override
    public void onGlobalLayout() {
        BrushButton button = (BrushButton) view.findViewById(R.id.smallCircleButton);
        // Compares the small circle button's height below its top padding with 96 dp. For example,
        // a 216 px button with 24 px top padding at density 2 gives 192 / 192 = 1.0. Every brush
        // button uses this one value.
        float scale = (button.getHeight() - button.getPaddingTop()) /
                      (96f * getActivity().getResources().getDisplayMetrics().density);
        
        setButtonBrush(R.id.smallCircleButton, scale);
        setButtonBrush(R.id.largeCircleButton, scale);
        setButtonBrush(R.id.smallThornButton, scale);
        setButtonBrush(R.id.largeThornButton, scale);
        setButtonBrush(R.id.smallFlowerButton, scale);
        setButtonBrush(R.id.largeFlowerButton, scale);
        setButtonBrush(R.id.smallStarButton, scale);
        setButtonBrush(R.id.largeStarButton, scale);
        
        setButtonBrush(R.id.boyButton, scale);
        setButtonBrush(R.id.girlButton, scale);
        setButtonBrush(R.id.catButton, scale);
        setButtonBrush(R.id.dogButton, scale);
        setButtonBrush(R.id.ghostButton, scale);
        setButtonBrush(R.id.cowButton, scale);
        setButtonBrush(R.id.sheepButton, scale);
        setButtonBrush(R.id.elephantButton, scale);
        
        setButtonBrush(R.id.penSize1Button, scale);
        setButtonBrush(R.id.penSize2Button, scale);
        setButtonBrush(R.id.penSize3Button, scale);
        setButtonBrush(R.id.penSize4Button, scale);
        setButtonBrush(R.id.penCali1Button, scale);
        setButtonBrush(R.id.penCali2Button, scale);
        setButtonBrush(R.id.penOval1Button, scale);
        setButtonBrush(R.id.penOval2Button, scale);
        
        // Swatch colors are partly transparent: alpha 150 of 255, except black at 200.
        setPenColorBrush(R.id.penRedButton,     Color.argb(150, 255, 0,   0));
        setPenColorBrush(R.id.penOrangeButton,  Color.argb(150, 255, 127, 0));
        setPenColorBrush(R.id.penYellowButton,  Color.argb(150, 255, 255, 0));
        setPenColorBrush(R.id.penGreenButton,   Color.argb(150, 0,   255, 0));
        setPenColorBrush(R.id.penCyanButton,    Color.argb(150, 0,   255, 255));
        setPenColorBrush(R.id.penBlueButton,    Color.argb(150, 0,   0,   255));
        setPenColorBrush(R.id.penWhiteButton,   Color.argb(150, 255, 255, 255));
        setPenColorBrush(R.id.penBlackButton,   Color.argb(200, 0,   0,   0));
        
        // Listeners, button images and the starting tab are set only on the first pass, so later
        // layout passes do not reset the tab the user picked.
        if (!doneLayout) {
            ImageButton clearButton = (ImageButton) view.findViewById(R.id.clearBitmapsButton);
            clearButton.setLongClickable(true);
            clearButton.setOnClickListener(this);
            clearButton.setOnLongClickListener(this);
            
            clearButton = (ImageButton) view.findViewById(R.id.clearPathsButton);
            clearButton.setLongClickable(true);
            clearButton.setOnClickListener(this);
            clearButton.setOnLongClickListener(this);
            
            clearButton = (ImageButton) view.findViewById(R.id.clearPensButton);
            clearButton.setLongClickable(true);
            clearButton.setOnClickListener(this);
            clearButton.setOnLongClickListener(this);
            
            ImageButton colorButton = (ImageButton) view.findViewById(R.id.penFullSpectrumButton);
            colorButton.setImageDrawable(fullspectrumBG);
            
            colorButton = (ImageButton) view.findViewById(R.id.penGradientButton);
            updateGradientBG();
            colorButton.setImageDrawable(gradientBG);
            
            // Indices follow the order tabs were added in the constructor: 1 is bitmaps, 2 is
            // pens, and any other brush type opens tab 0.
            if (getActivity().getChosenBrushType() == Brush.BrushType.BITMAP) {
                tabHost.setCurrentTab(1);
            } else if (getActivity().getChosenBrushType() == Brush.BrushType.PEN) {
                tabHost.setCurrentTab(2);
            } else {
                tabHost.setCurrentTab(0);
            }
        }
        
        // From here on think drives the brushes, and the one-time block above is not run again.
        doneLayout = true;
    }

    @Override
    public boolean onLongClick(View v) {
        // Serves the three clear buttons wired in onGlobalLayout and passes the pressed view so
        // the activity can tell them apart; returning true marks the long press handled, so no
        // click follows it.
        getActivity().clearDrawingLongPress(v);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Short taps on the same three clear buttons go to the activity's clearDrawing with the
        // pressed view.
        getActivity().clearDrawing(v);
    }
}
