/*
 * Shows a label in red while the input reports thrusting and in white otherwise.
 */
package eu.dravito.gdx.asteroids.screen.util.action;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

import eu.dravito.gdx.asteroids.input.AsteroidsInput;

public class ThrustingAction extends Action {
	private AsteroidsInput input;
	private LabelStyle style;
	
	public ThrustingAction(AsteroidsInput input, Label label) {
		this.input = input;
		// The style is copied so that changing the colour affects only this label and not others
		// that share the skin style.
		style = new LabelStyle(label.getStyle());
		label.setStyle(style);
	}
	
	@Override
	public boolean act(float delta) {
		if(input.isThrusting())
			style.fontColor = Color.RED;
		else
			style.fontColor = Color.WHITE;
		
		// Returning false means the action never finishes, so it runs again on each act.
		return false;
	}
	
}
