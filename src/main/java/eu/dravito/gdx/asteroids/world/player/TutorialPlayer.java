/*
 * Plays the ship inside a scene2d tutorial: it turns, shows the thruster and plays the shot sound
 * in response to AsteroidsInput, but has no physics, bullets or lives. act drives it on each stage
 * step, and draw paints the sprites at the actor's centre.
 */
package eu.dravito.gdx.asteroids.world.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import eu.dravito.gdx.asteroids.input.AsteroidsInput;

public class TutorialPlayer extends Actor {

	private AsteroidsInput input;
	private PlayerGraphics graphics;

	private Sound shoot;

	public TutorialPlayer(AsteroidsInput input) {
		this.input = input;
		// Shows the HARMONY look until reset picks another type.
		graphics = new PlayerGraphics();
		shoot = Gdx.audio.newSound(Gdx.files.internal("sounds/shoot.wav"));
	}

	public void setGraphicsScale(float scale) {
		graphics.setScale(scale);
	}

	public void reset(PlayerType type) {
		graphics.reset(type);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updateRotation();
		updateThrusting();
		updateShooting();
		updateGraphics();
	}

	private void updateRotation() {
		// Turns 180 degrees per second at an input of 1, using the global frame time rather than
		// the delta passed to act.
		graphics.rotate((float) (input.getRotation() * 180.0 * Gdx.graphics.getDeltaTime()));
	}

	private void updateThrusting() {
		graphics.setThrusting(input.isThrusting());
	}

	private void updateShooting() {
		if (input.isShooting()) {
			// isShooting is true only in the frame the input goes down, so holding it plays once.
			shoot.play();
		}
	}

	private void updateGraphics() {
		// Actor coordinates are relative to the parent, so the parent's position is added to reach
		// the coordinates the sprites are drawn in.
		float x = getX(Align.center);
		float y = getY(Align.center);
		if (hasParent()) {
			x += getParent().getX();
			y += getParent().getY();
		}
		graphics.setCenter(x, y);
		graphics.update();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// parentAlpha is not applied; the sprites keep their own colour and alpha.
		graphics.draw(batch);
	}
}
