/*
 * Slowly spins a starfield sprite centred at (480, 320) with a small state machine. It accelerates
 * until the spin rate reaches a limit, coasts, and at random moments reverses its acceleration to
 * swing the spin toward the opposite limit.
 */
package eu.dravito.gdx.asteroids.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import eu.dravito.gdx.asteroids.world.util.GameObject;

/**
 * This is a space background with a background image.
 * 
 * It slowly rotates around the center.
 */
public class Background implements GameObject {
	
	// --- Constants ---
	
	private static final float MAX_ANGULAR_ACCELERATION = 2.5f;
	private static final float MAX_ANGULAR_VELOCITY = 5f;
	
	// --- Fields ---
	
	private Sprite sprite;
	
	private float angularAcceleration;
	private float angularVelocity;
	
	// --- Constructor ---
	
	public Background(AsteroidsWorld world) {
		// Starting with positive acceleration, the rate climbs from 0 to 5 degrees per second in 2
		// seconds before coasting.
		angularAcceleration = MAX_ANGULAR_ACCELERATION;
		angularVelocity = 0f;
		sprite = new Sprite(new Texture("graphics/starfield.png"));
		sprite.setCenter(480f, 320f);
	}
	
	// --- Updating ---
	
	@Override
	public void update() {
		// This runs only while coasting, with a chance of delta × 0.02 per frame, roughly once per
		// 50 seconds. The new acceleration opposes the current spin, so a swing from 5 to -5 takes
		// 4 seconds.
		if (angularAcceleration == 0f && MathUtils.randomBoolean(Gdx.graphics.getDeltaTime() * 0.02f)) {
			angularAcceleration = -MAX_ANGULAR_ACCELERATION * Math.signum(angularVelocity);
		}
		if ((angularVelocity >= MAX_ANGULAR_VELOCITY && angularAcceleration > 0f) || (angularVelocity <= -MAX_ANGULAR_VELOCITY && angularAcceleration < 0f)) {
			angularAcceleration = 0f;
		}
		angularVelocity += Gdx.graphics.getDeltaTime() * angularAcceleration;
		sprite.setRotation(sprite.getRotation() + Gdx.graphics.getDeltaTime() * angularVelocity);
	}
	
	// --- Drawing ---
	
	@Override
	public void draw(Batch batch) {
		// The starfield is drawn without blending, and blending is switched back on right after so
		// that later layers still blend.
		batch.disableBlending();
		sprite.draw(batch);
		batch.enableBlending();
	}
	
	// --- Disposing ---
	
	@Override
	public void dispose() {
		sprite.getTexture().dispose();
	}
}
