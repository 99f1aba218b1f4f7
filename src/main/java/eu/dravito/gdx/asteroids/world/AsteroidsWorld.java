/*
 * Owns a zero-gravity dyn4j physics world and five scene subparts, each built with a reference
 * back to this world. Each frame, update steps physics by the frame delta and then updates
 * background, debris, asteroid field and explosions. draw layers background, then debris and
 * asteroids, then explosions and the physics overlay, and dispose releases the subparts in reverse
 * construction order.
 */
package eu.dravito.gdx.asteroids.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.viewport.Viewport;

import eu.dravito.gdx.asteroids.world.asteroids.AsteroidField;
import eu.dravito.gdx.asteroids.world.debris.DebrisGroup;
import eu.dravito.gdx.asteroids.world.util.GameObject;

import org.dyn4j.dynamics.World;
import org.dyn4j.geometry.Vector2;

/**
 * The world of the asteroids game.
 * 
 * This class updates, draws and disposes all subparts of the world.
 */
public class AsteroidsWorld implements GameObject {
	
	// --- Fields ---
	
	private World physicsWorld;
	
	// --- Subparts ---
	
	private Background background;
	private DebrisGroup debris;
	private AsteroidField field;
	private Explosions explosions;
	private Physics physics;
	
	// --- Constructor ---
	
	public AsteroidsWorld() {
		// The physics world has to exist before the subparts, because Physics reads it through
		// getPhysicsWorld in its constructor and new asteroids fetch it through the field.
		physicsWorld = new World();
		physicsWorld.setGravity(new Vector2());
		// Double.MAX_VALUE lifts dyn4j's per-step limits on rotation and translation, so fast
		// bodies are not clamped each step, such as asteroids flung at 500 by AsteroidField.clear.
		physicsWorld.getSettings().setMaximumRotation(Double.MAX_VALUE);
		physicsWorld.getSettings().setMaximumTranslation(Double.MAX_VALUE);
		background = new Background(this);
		debris = new DebrisGroup(this);
		field = new AsteroidField(this);
		explosions = new Explosions(this);
		physics = new Physics(this);
	}
	
	// --- Methods ---
	
	public World getPhysicsWorld() {
		return physicsWorld;
	}
	
	public AsteroidField getAsteroidField() {
		return field;
	}
	
	public DebrisGroup getDebrisGroup() {
		return debris;
	}
	
	public void explosion(float x, float y) {
		explosions.explosion(x, y);
	}
	
	public void explosion(float x, float y, float velocityX, float velocityY) {
		explosions.explosion(x, y, velocityX, velocityY);
	}
	
	public void resize(Viewport viewport) {
		physics.resize(viewport);
	}
	
	// --- Updating ---
	
	@Override
	public void update() {
		// Physics steps first so that the subparts read this frame's body positions and contacts,
		// which Asteroid.update copies into its sprite.
		physicsWorld.updatev(Gdx.graphics.getDeltaTime());
		background.update();
		debris.update();
		field.update();
		explosions.update();
	}
	
	// --- Drawing ---
	
	@Override
	public void draw(Batch batch) {
		drawBackground(batch);
		drawMiddleground(batch);
		drawForeground(batch);
	}
	
	public void drawBackground(Batch batch) {
		background.draw(batch);
	}
	
	public void drawMiddleground(Batch batch) {
		debris.draw(batch);
		field.draw(batch);
	}
	
	public void drawForeground(Batch batch) {
		explosions.draw(batch);
		physics.draw(batch);
	}
	
	// --- Disposing ---
	
	@Override
	public void dispose() {
		physics.dispose();
		explosions.dispose();
		field.dispose();
		debris.dispose();
		background.dispose();
	}
}
