/*
 * Base for a menu screen: it inflates a layout for the owning PaintActivity, registers itself as a
 * global-layout listener on that layout, and wires any settings buttons it finds to one shared
 * touch listener. The settings menu opens only when every wired settings button is held down at
 * once. The mode-select frame is hidden when the activity reports that mode buttons are off.
 * Subclasses supply think, which receives a time step.
 */
package se.telmetra.android.fingerpaint;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class PaintMenu implements ViewTreeObserver.OnGlobalLayoutListener {
	
	protected PaintActivity activity;
	
	protected View view;
	protected LinearLayout modeButtonsFrame;
	
	protected SettingsButtonListener settingsButtonListener = new SettingsButtonListener();
	
	public PaintMenu(PaintActivity activity, int layoutId) {
		this.activity = activity;
		view = View.inflate(activity, layoutId, null);
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		View settings1 = view.findViewById(R.id.settingsButton1);
		if (settings1 != null) {
			settingsButtonListener.addTo(settings1);
		}
		View settings2 = view.findViewById(R.id.settingsButton2);
		if (settings2 != null) {
			settingsButtonListener.addTo(settings2);
		}
		
		modeButtonsFrame = (LinearLayout) view.findViewById(R.id.modeSelectFrame);
		if(modeButtonsFrame != null && !activity.getShowModeButtons()) {
			modeButtonsFrame.setVisibility(View.GONE);
		}
	}
	
	abstract public void think(float delta);
	
	public PaintActivity getActivity() {
		return activity;
	}
	
	public View getView() {
		return view;
	}
	
	@Override
	public void onGlobalLayout() {
	}
	
	// Opens the settings menu once all settings buttons are held down at the same time
	private class SettingsButtonListener implements View.OnTouchListener {
		
		/**
		 * Number of wired buttons currently held down; reaching views.size() opens the settings
		 * menu.
		 */
		private int pressCount = 0;
		private ArrayList<View> views = new ArrayList<View>();
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// Any press brightens all wired buttons together, so the user sees that the
					// other button must also be held.
					for (View theview : views) {
						theview.setAlpha(1.0f);
					}
					pressCount++;
					// Each wired button gets its own DOWN, so with two buttons the first press
					// counts 1 and the second counts 2 and opens settings; with only one wired
					// button a single press opens it.
					if (pressCount >= views.size()) {
						activity.showSettingsMenu();
					}
					
					return true;
					
				case MotionEvent.ACTION_CANCEL:
					pressCount = 0;
					for (View theview : views) {
						theview.setAlpha(0.5f);
					}
					return true;
					
				case MotionEvent.ACTION_UP:
					// Clamped at zero so an UP arriving after a CANCEL reset cannot drive the
					// count negative.
					pressCount = Math.max(pressCount - 1, 0);
					if (pressCount <= 0) {
						for (View theview : views) {
							theview.setAlpha(0.5f);
						}
					}
					return true;
			}
			return false;
		}
		
		public void addTo(View view) {
			view.setOnTouchListener(this);
			views.add(view);
		}
	}
}
