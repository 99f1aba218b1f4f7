/*
 * Base for the game's menu screens. It sets up the stage on a viewport of the game's fixed size
 * and keeps the game's shared input and world. It offers hint labels that name only the keys of
 * the devices that are present. Drawing hands control from the game's batch to the stage and back,
 * and pressing F2 saves a screenshot.
 */
package eu.dravito.gdx.asteroids.screen.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.Viewport;

import eu.dravito.gdx.asteroids.AsteroidsGame;
import eu.dravito.gdx.asteroids.Constants;
import eu.dravito.gdx.asteroids.input.AsteroidsInput;
import eu.dravito.gdx.asteroids.world.AsteroidsWorld;

public class AsteroidsScreen extends StageScreen {
	protected AsteroidsGame game;
	protected AsteroidsInput input;
	protected AsteroidsWorld world;
	
	public AsteroidsScreen(AsteroidsGame game) {
		super(new ScreenFitViewport(Constants.WIDTH, Constants.HEIGHT));
		
		this.game = game;
		this.input = game.getAsteroidsInput();
		this.world = game.getAsteroidsWorld();
	}
	
	/**
	 * With both keyboard and controller the text is "SPACE - A", with only a keyboard it is
	 * "SPACE", and with neither it is empty.
	 */
	protected Label createPlayHint() {
		StringBuilder text = new StringBuilder();
		if(input.keyboardAvailable())
			text.append("SPACE");
		if(input.keyboardAvailable() && input.controllerAvailable())
			text.append(" - ");
		if(input.controllerAvailable())
			text.append("A");
		
		return right(hint(text.toString()));
	}
	
	protected Label createBackHint() {
		StringBuilder text = new StringBuilder();
		if(input.keyboardAvailable())
			text.append("BACKSPACE");
		if(input.keyboardAvailable() && input.controllerAvailable())
			text.append(" - ");
		if(input.controllerAvailable())
			text.append("B");
		
		return hint(text.toString());
	}
	
	@Override
	public void draw() {
		// The game's batch is ended so the stage can draw and is then begun again, so it must be
		// active on entry and is left active on return.
		game.getBatch().end();
		
		super.draw();
		
		game.getBatch().begin();
		
		checkScreenshot();
	}
	
	private void checkScreenshot() {
		if(Gdx.input.isKeyJustPressed(Input.Keys.F2))
			takeScreenshot();
	}
	
	private void takeScreenshot() {
		Viewport v = stage.getViewport();
		// Only the viewport's screen area is captured, which leaves out any bars beside it.
		ScreenshotFactory.saveScreenshot(v.getScreenX(), v.getScreenY(), v.getScreenWidth(), v.getScreenHeight());
	}
}
