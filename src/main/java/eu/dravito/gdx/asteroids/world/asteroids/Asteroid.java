/*
 * Ties one asteroid sprite to a circular dyn4j body, which is added to the physics world on
 * construction. Each update copies the body's position and rotation into the sprite, pops
 * asteroids it touches under a per-asteroid cooldown, and removes itself once the circle lies
 * wholly outside the screen. remove takes the body out of physics and the asteroid out of its
 * field, then frees its texture.
 */
package eu.dravito.gdx.asteroids.world.asteroids;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import eu.dravito.gdx.asteroids.Constants;
import eu.dravito.gdx.asteroids.world.util.GameObject;

import java.util.List;

import org.dyn4j.dynamics.Body;
import org.dyn4j.dynamics.BodyFixture;
import org.dyn4j.dynamics.contact.ContactPoint;
import org.dyn4j.geometry.Circle;
import org.dyn4j.geometry.Mass;
import org.dyn4j.geometry.Vector2;

/**
 * This is one asteroid in the asteroid field.
 * 
 * It has an image and a physics body. Asteroids can be popped when colliding with other asteroids.
 */
public class Asteroid implements GameObject {
	
	// --- Constants ---
	
	private static final int GRAPHICS_MAX_INDEX = 2;
	
	// --- Fields ---
	
	private final AsteroidField field;
	private Sprite sprite;
	private Body body;
	private float popCooldown;
	private boolean popped;
	
	// --- Constructor ---
	
	public Asteroid(AsteroidField field) {
		this.field = field;
		// MathUtils.random(int, int) includes both ends, so one of asteroid_0 to asteroid_2 is
		// picked.
		sprite = new Sprite(new Texture("graphics/asteroid_" + MathUtils.random(0, GRAPHICS_MAX_INDEX) + ".png"));
		body = new Body();
		BodyFixture fixture = new BodyFixture(new Circle(32.0));
		fixture.setRestitution(0.8);
		body.addFixture(fixture);
		body.setMass(new Mass(new Vector2(), 0.2, 1));
		// The user data is what lets update recognise an Asteroid on the other side of a contact.
		body.setUserData(this);
		body.setAngularVelocity(1);
		body.setLinearVelocity(100, 100);
		field.getPhysicsWorld().addBody(body);
	}
	
	// --- Methods ---
	
	public void setTranslation(float x, float y) {
		sprite.setCenter(x, y);
		body.getTransform().setTranslation(x, y);
	}
	
	public Vector2 getTranslation() {
		return body.getTransform().getTranslation();
	}
	
	public void setLinearVelocity(Vector2 velocity) {
		body.setLinearVelocity(velocity);
	}
	
	public void setLinearVelocity(float vx, float vy) {
		body.setLinearVelocity(vx, vy);
	}
	
	public void pop() {
		popped = true;
	}
	
	// --- Updating ---
	
	@Override
	public void update() {
		// update sprite
		sprite.setCenter((float) body.getTransform().getTranslationX(), (float) body.getTransform().getTranslationY());
		sprite.setRotation((float) Math.toDegrees(body.getTransform().getRotation()));
		// update physics
		if (!popped) {
			List<ContactPoint> contacts = body.getContacts(false);
			for (ContactPoint contact : contacts) {
				// get other body userdata
				Object other;
				if (this.body == contact.getBody1()) {
					other = contact.getBody2().getUserData();
				} else {
					other = contact.getBody1().getUserData();
				}
				// if the other body is an asteroid pop that one
				if (other instanceof Asteroid) {
					Asteroid asteroid = (Asteroid) other;
					asteroid.pop();
					// The cooldown limits sound and particle pops from this asteroid to one per
					// 0.2 seconds, about 12 frames at 60 fps. Clamping the cooldown to exactly 0
					// below is what lets this equality test pass again.
					if (popCooldown == 0) {
						popCooldown = 0.2f;
						field.pop((float) contact.getPoint().x, (float) contact.getPoint().y);
					}
				}
			}
		} else {
			popped = false;
		}
		// update cooldown
		popCooldown -= Gdx.graphics.getDeltaTime();
		if (popCooldown < 0f) {
			popCooldown = 0f;
		}
		// update location
		Vector2 translation = body.getTransform().getTranslation();
		// Removal waits until the whole radius-32 circle is off screen. An asteroid spawned at x =
		// -32 has x + 32 = 0, which is not below 0, so it survives to move inward.
		if (translation.x + 32 < 0 || translation.x - 32 > Constants.WIDTH || translation.y + 32 < 0 || translation.y - 32 > Constants.HEIGHT) {
			remove();
		}
	}
	
	public void remove() {
		body.getWorld().removeBody(body);
		field.remove(this);
		dispose();
	}
	
	// --- Drawing ---
	
	@Override
	public void draw(Batch batch) {
		sprite.draw(batch);
	}
	
	// --- Disposing ---
	
	@Override
	public void dispose() {
		sprite.getTexture().dispose();
	}
}
