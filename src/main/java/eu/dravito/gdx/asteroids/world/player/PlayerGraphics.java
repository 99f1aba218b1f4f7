/*
 * Draws a ship as two 64×64 sprites centred on the same point: the hull, and a thruster flame
 * drawn over it, both cut from one sheet chosen by the PlayerType. Callers position and rotate it
 * each frame and call update, which returns the red hit tint to white after a cooldown and
 * advances the flame animation while thrusting. reset loads the sheet for a type and clears the
 * tint and thrust state.
 */
package eu.dravito.gdx.asteroids.world.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import eu.dravito.gdx.asteroids.Constants;

public class PlayerGraphics {

	private Sprite ship;
	private Sprite thruster;
	private float tintCooldown;

	private TextureRegion undamaged;
	private TextureRegion damaged;

	private boolean thrusting = false;
	private Animation<TextureRegion> animation;
	private float stateTime = 0;

	public PlayerGraphics() {
		createSprites();
		// Loads the HARMONY sheet so both sprites have regions before any caller picks a type.
		reset(PlayerType.HARMONY);
	}

	private void createSprites() {
		ship = createSprite();
		thruster = createSprite();
	}

	private Sprite createSprite() {
		final Sprite sprite = new Sprite();
		sprite.setSize(64f, 64f);
		// The origin sits at the centre, so rotation and scale pivot around the middle of the
		// ship, matching setCenter.
		sprite.setOriginCenter();
		return sprite;
	}

	public void reset(PlayerType type) {
		createAnimations(type.getTexture());
		tintCooldown = 0;
		ship.setColor(Color.WHITE);
		thrusting = false;
		stateTime = 0;
	}

	private void createAnimations(String name) {
		// Hull and thruster share one sheet, so the previous type's sheet is freed once.
		if (ship.getTexture() != null)
			ship.getTexture().dispose();
		Texture textureSheet = new Texture("graphics/" + name);
		// Row 0 holds the intact and damaged hull and row 1 the flame frames; the loop plays
		// frames 0, 1, 0, 2 at 1/20 s each, a 0.2 s cycle.
		TextureRegion[][] sheet = TextureRegion.split(textureSheet, 64, 64);
		undamaged = sheet[0][0];
		damaged = sheet[0][1];
		ship.setRegion(undamaged);

		TextureRegion[] frames = new TextureRegion[]{
				sheet[1][0],
				sheet[1][1],
				sheet[1][0],
				sheet[1][2]};
		animation = new Animation<>(1 / 20f, frames);
		thruster.setRegion(animation.getKeyFrame(0, true));
		// Alpha 0 hides the flame until thrust shows it.
		thruster.setAlpha(0);
	}

	public void setDamaged(boolean low) {
		ship.setRegion(low ? damaged : undamaged);
	}

	public boolean isThrusting() {
		return thrusting;
	}

	public void setThrusting(boolean thrusting) {
		if (thrusting) {
			thrust();
		} else {
			idle();
		}
	}

	public void thrust() {
		// Only a change of state restarts the animation, so calling thrust every frame lets it
		// keep running.
		if (!thrusting) {
			thrusting = true;
			thruster.setAlpha(1);
			stateTime = 0;
		}
	}

	public void idle() {
		if (thrusting) {
			thrusting = false;
			thruster.setAlpha(0);
			stateTime = 0;
		}
	}

	public void tint() {
		// The red lasts TINT_COOLDOWN seconds, and a new hit restarts the full cooldown.
		tintCooldown = Constants.TINT_COOLDOWN;
		ship.setColor(Color.RED);
	}

	public void update() {
		updateTint();
		updateAnimation();
	}

	private void updateTint() {
		if (tintCooldown > 0) {
			tintCooldown -= Gdx.graphics.getDeltaTime();
			if (tintCooldown <= 0) {
				// Clamped to 0, so the colour returns to white exactly once and the next tint
				// starts from a clean value.
				tintCooldown = 0;
				ship.setColor(Color.WHITE);
			}
		}
	}

	private void updateAnimation() {
		if (thrusting) {
			stateTime += Gdx.graphics.getDeltaTime();
			// The key frame is looked up in looping mode, so stateTime can keep growing for as
			// long as thrust lasts.
			thruster.setRegion(animation.getKeyFrame(stateTime, true));
		}
	}

	public void rotate(float degrees) {
		ship.rotate(degrees);
		thruster.rotate(degrees);
	}

	public float getRotation() {
		return ship.getRotation();
	}

	public void setRotation(float degrees) {
		ship.setRotation(degrees);
		thruster.setRotation(degrees);
	}

	public void setCenter(Vector2 center) {
		setCenter(center.x, center.y);
	}

	public void setCenter(float x, float y) {
		ship.setCenter(x, y);
		thruster.setCenter(x, y);
	}

	public float getScale() {
		return ship.getScaleX();
	}

	public void setScale(float scale) {
		ship.setScale(scale);
		thruster.setScale(scale);
	}

	public void draw(Batch batch) {
		ship.draw(batch);
		// The flame is drawn after the hull so it appears on top.
		thruster.draw(batch);
	}

	public void dispose() {
		ship.getTexture().dispose();
		thruster.getTexture().dispose();
	}
}
