/*
 * Settings panel that shows the activity's current mode, menu type and button visibility in radio
 * groups and check boxes when it is built, then writes the user's choices back when OK is pressed.
 * The OK handler hides the menu first and then applies each setting. The mode is changed only when
 * the chosen radio differs from the current mode. The menu button check box is hidden below API
 * level 19.
 */
package se.telmetra.android.fingerpaint;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

public class SettingsMenu extends PaintMenu {

	private RadioGroup modeGroup;
	private RadioGroup menuGroup;
	private CheckBox menuCheckBox;
	private CheckBox modesCheckBox;

	public SettingsMenu(PaintActivity activity) {
		super(activity, R.layout.settingsmenu);
		
		modeGroup = (RadioGroup) view.findViewById(R.id.radioGroupMode);
		menuGroup = (RadioGroup) view.findViewById(R.id.radioGroupMenu);
		menuCheckBox = (CheckBox) view.findViewById(R.id.checkMenuButton);
		modesCheckBox = (CheckBox) view.findViewById(R.id.checkModeButtons);
		
		switch (activity.getMode()) {
		case SCENERY:
			modeGroup.check(R.id.radioScenery);
			break;
		case CAMERA:
			modeGroup.check(R.id.radioCam);
			break;
		case SOLID:
			modeGroup.check(R.id.radioSolid);
			break;
		case DRAWPATHS:
			modeGroup.check(R.id.radioDrawPaths);
			break;
		}
		// DEFAULT and FULL both select the standard radio, so pressing OK turns DEFAULT into FULL.
		switch (activity.getMenuType()) {
		case MINIMAL:
			menuGroup.check(R.id.radioMenuMinimal);
			break;
		case FULL:
			menuGroup.check(R.id.radioMenuStd);
			break;
		case DEFAULT:
			menuGroup.check(R.id.radioMenuStd);
			break;
		}
		
		// Below API 19 the menu button option is removed from the layout instead of being preset.
		if (Build.VERSION.SDK_INT < 19) {
			menuCheckBox.setVisibility(View.GONE);
		} else {
			menuCheckBox.setChecked(activity.getShowMenuButton());
		}

		modesCheckBox.setChecked(activity.getShowModeButtons());
		
		view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().hideMenu();
				// The else-if chain applies at most one mode change and skips setMode when the
				// selected mode already matches the current one.
				if (modeGroup.getCheckedRadioButtonId() == R.id.radioSolid && getActivity().getMode() != PaintActivity.Mode.SOLID) {
					getActivity().setMode(PaintActivity.Mode.SOLID);
				} else if (modeGroup.getCheckedRadioButtonId() == R.id.radioScenery && getActivity().getMode() != PaintActivity.Mode.SCENERY) {
					getActivity().setMode(PaintActivity.Mode.SCENERY);
				} else if (modeGroup.getCheckedRadioButtonId() == R.id.radioCam && getActivity().getMode() != PaintActivity.Mode.CAMERA) {
					getActivity().setMode(PaintActivity.Mode.CAMERA);
				} else if (modeGroup.getCheckedRadioButtonId() == R.id.radioDrawPaths && getActivity().getMode() != PaintActivity.Mode.DRAWPATHS) {
					getActivity().setMode(PaintActivity.Mode.DRAWPATHS);
				}

				if (menuGroup.getCheckedRadioButtonId() == R.id.radioMenuMinimal) {
					getActivity().setMenuType(PaintActivity.MenuType.MINIMAL);
				} else if (menuGroup.getCheckedRadioButtonId() == R.id.radioMenuStd) {
					getActivity().setMenuType(PaintActivity.MenuType.FULL);
				}
				
				getActivity().setShowModeButtons(modesCheckBox.isChecked());
				getActivity().setShowMenuButton(menuCheckBox.isChecked());
			}
		});
		
		// Consuming every touch on the frame keeps taps from passing through to views behind the
		// panel.
		view.findViewById(R.id.menuFrame).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});		
	}

	/**
	 * The panel is static, so there is nothing to update per tick.
	 */
	@Override
	public void think(float delta) {}

	
}
