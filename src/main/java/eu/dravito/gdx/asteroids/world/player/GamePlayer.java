/*
 * Drives the ship in a running game: a dyn4j body whose shape and handling come from a PlayerType,
 * steered each frame by AsteroidsInput, with PlayerGraphics following the body and a BulletGroup
 * holding its shots. update runs a fixed chain: input becomes angular velocity, force and bullets,
 * the speed is capped, asteroid contacts cost lives, the position wraps at the screen edges, then
 * the sprites, the time score and the bullets follow. The body is created in the constructor but
 * joins the physics world only through addBodyToPhysicsWorld. reset swaps in a new body and
 * returns it to whatever world held the old one.
 */
package eu.dravito.gdx.asteroids.world.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

import eu.dravito.gdx.asteroids.Constants;
import eu.dravito.gdx.asteroids.input.AsteroidsInput;
import eu.dravito.gdx.asteroids.world.AsteroidsWorld;
import eu.dravito.gdx.asteroids.world.asteroids.Asteroid;
import eu.dravito.gdx.asteroids.world.bullets.BulletGroup;
import eu.dravito.gdx.asteroids.world.util.GameObject;

import java.util.List;

import org.dyn4j.dynamics.Body;
import org.dyn4j.dynamics.World;
import org.dyn4j.dynamics.contact.ContactPoint;
import org.dyn4j.geometry.Mass;
import org.dyn4j.geometry.Transform;
import org.dyn4j.geometry.Vector2;

public class GamePlayer implements GameObject {

	private AsteroidsInput input;
	private AsteroidsWorld world;
	private World physicsWorld;
	private PlayerType type;
	private PlayerGraphics graphics;
	private Body body;

	private BulletGroup bullets;
	private int bulletCount;

	private int lifes;
	private long score;
	private float scoreTime;

	private Sound shoot;
	private Sound explosion;

	public GamePlayer(AsteroidsInput input, AsteroidsWorld world, PlayerType type) {
		this.input = input;
		this.world = world;
		physicsWorld = world.getPhysicsWorld();
		this.type = type;
		graphics = new PlayerGraphics();
		bullets = new BulletGroup(world, this);
		createSounds();
		// reset must run last: it needs graphics for graphics.reset, and it creates the body,
		// which stays null until then.
		reset(type);
	}

	private void createSounds() {
		shoot = Gdx.audio.newSound(Gdx.files.internal("sounds/shoot.wav"));
		explosion = Gdx.audio.newSound(Gdx.files.internal("sounds/explosion.wav"));
	}

	/**
	 * Call after construction; until then the body is not simulated and takes part in no contacts.
	 */
	public void addBodyToPhysicsWorld() {
		physicsWorld.addBody(body);
	}

	public void removeBodyFromPhysicsWorld() {
		physicsWorld.removeBody(body);
	}

	public void reset(PlayerType type) {
		this.type = type;

		resetBody();

		// Ammo goes back to 3 on every reset whatever the type; pickupBullet adds 3 more.
		bulletCount = 3;

		lifes = type.getLifes();

		score = 0;
		scoreTime = 0;

		graphics.reset(type);

		// Start pose: a fixed spawn point, a random heading in [-π, π] radians and a random drift
		// with each velocity component in [-50, 50].
		body.getTransform().setTranslation(480, 320);
		body.getTransform().setRotation(MathUtils.random(-MathUtils.PI, MathUtils.PI));
		body.setLinearVelocity(MathUtils.random(-50, 50), MathUtils.random(-50, 50));
	}

	/**
	 * Fixtures depend on the type, so a reset builds a new body instead of editing the old one.
	 * The old body's world is read before removal so the new body can rejoin it; on the first call
	 * body is null, so nothing is added.
	 */
	private void resetBody() {
		World world = null;
		if (body != null && body.getWorld() != null) {
			world = body.getWorld();
			world.removeBody(body);
		}
		createBody();
		if (world != null) {
			world.addBody(body);
		}
	}

	private void createBody() {
		body = new Body();
		// Every fixture gets restitution 0.8, so the ship rebounds with 80% of its impact speed
		// along the contact normal.
		type.addFixtures(body, 0.8);
		body.setAutoSleepingEnabled(false); // De-activate sleep mode
		// Mass 1 and rotational inertia 10 about the local origin are set directly, not derived
		// from the fixtures, so every type has the same inertia.
		body.setMass(new Mass(new Vector2(), 1.0f, 10.0f));
		body.setAngularDamping(0.0f); // Makes rotation float forever
		body.setUserData(this);
	}

	public long getScore() {
		return score;
	}

	public boolean isAlive() {
		return lifes > 0;
	}

	public int getBulletCount() {
		return bulletCount;
	}

	public void scoreAsteroid() {
		score += Constants.SCORE_ASTEROID;
	}

	public void pickupScore() {
		score += Constants.SCORE_PICKUP;
	}

	public void pickupHeart() {
		lifes += 1;
	}

	public void pickupBullet() {
		bulletCount += 3;
	}

	@Override
	public void update() {
		// Order matters: the explosion reads the velocity after it has been capped, and the
		// sprites take the transform only after it has wrapped.
		updatePhysics();
		limitLinearVelocity();
		checkForCollision();
		updateTranslation();
		updateGraphics();
		updateScore();
		bullets.update();
	}

	private void updatePhysics() {
		updateRotating();
		updateThrusting();
		updateShooting();
	}

	private void updateRotating() {
		// Angular velocity is overwritten, not accumulated, so with zero input the ship stops
		// turning at once, whatever spin a collision gave it.
		body.setAngularVelocity(input.getRotation() * type.getTurnSpeed());
	}

	private void updateThrusting() {
		if (input.isThrusting()) {
			// The ship is pointing upwards by default.
			final double rotation = body.getTransform().getRotation() + Math.PI / 2;
			// Vector2.create builds a vector from magnitude and angle, so the force has the type's
			// thrust power along the nose.
			body.applyForce(Vector2.create(type.getThrustPower(), rotation));
			graphics.thrust();
		} else {
			graphics.idle();
		}
	}

	private void updateShooting() {
		// Fires one bullet per press while ammo remains; isShooting reports only the press.
		if (input.isShooting() && bulletCount > 0) {
			bulletCount--;
			shoot.play();
			final Transform transform = body.getTransform();
			final double rotation = transform.getRotation() + Math.PI / 2;
			// The bullet starts 48 units ahead of the body centre along the nose, beyond the
			// hull's 32-unit reach, and flies at BULLET_SPEED without the ship's own velocity
			// added.
			final Vector2 position = Vector2.create(48, rotation).add(transform.getTranslation());
			final Vector2 velocity = Vector2.create(Constants.BULLET_SPEED, rotation);
			bullets.addBullet(position, velocity);
		}
	}

	/**
	 * Rescales the velocity vector to the type's maximum while keeping its direction; with a
	 * maximum of 300, a velocity of (400, 300), magnitude 500, becomes (240, 180).
	 */
	private void limitLinearVelocity() {
		final Vector2 velocity = body.getLinearVelocity();
		if (velocity.getMagnitude() > type.getMaxVelocity()) {
			velocity.normalize();
			velocity.multiply(type.getMaxVelocity());
		}
	}

	private void checkForCollision() {
		List<ContactPoint> contacts = body.getContacts(false);

		for (ContactPoint contact : contacts) {

			Object userData;
			// The ship can be either body of a contact, so the user data is taken from whichever
			// body is not this one.
			if (body == contact.getBody1()) {
				userData = contact.getBody2().getUserData();
			} else {
				userData = contact.getBody1().getUserData();
			}

			// Each asteroid contact costs one life, plays the explosion, spawns debris and removes
			// the asteroid. An asteroid touching two fixtures reports two contacts; once removed,
			// it has left the world and counts no more.
			if (userData instanceof Asteroid && contact.getBody1().getWorld() != null && contact.getBody2().getWorld() != null) {

				explosion.play();
				// Several asteroid contacts in one frame each take a life; isAlive turns false
				// once lifes reaches 0.
				lifes--;
				graphics.tint();

				// Explosion
				world.explosion(
						(float) contact.getPoint().x,
						(float) contact.getPoint().y,
						(float) body.getLinearVelocity().x,
						(float) body.getLinearVelocity().y);

				spawnDebris(contact);

				Asteroid asteroid = (Asteroid) userData;
				asteroid.remove();
			}
		}
	}

	private void spawnDebris(ContactPoint contact) {
		// Spawning debris

		// Position is moved 8 units from the contact point against the contact normal.
		Vector2 position = contact.getPoint();
		position.add(contact.getNormal().product(-8));

		// Debris moves against the contact normal, plus the velocity of the first contact body.
		Vector2 velocity = contact.getNormal().product(-40).add(contact.getBody1().getLinearVelocity());

		// The three pieces share one position and base velocity, and each is turned by its own
		// random angle.
		for (int i = 0; i < 3; i++) {
			// Add some random rotation of up to 45 degrees each way.
			Vector2 direction = velocity.copy().rotate(Math.PI * MathUtils.random(-0.25f, 0.25f));
			world.getDebrisGroup().addDebris(position, direction);
		}
	}

	private void updateTranslation() {
		final Vector2 translation = body.getTransform().getTranslation();

		// If the position goes off screen, it is translated to the opposite side of the screen.
		if (translation.x < 0) {
			translation.x += Constants.WIDTH;
		} else if (translation.x > Constants.WIDTH) {
			translation.x -= Constants.WIDTH;
		}
		if (translation.y < 0) {
			translation.y += Constants.HEIGHT;
		} else if (translation.y > Constants.HEIGHT) {
			translation.y -= Constants.HEIGHT;
		}

		body.getTransform().setTranslation(translation);
	}

	private void updateGraphics() {
		// The damaged hull shows below 3 lives, so a 4-life INFINEON still looks intact after its
		// first hit and damaged after its second.
		graphics.setDamaged(lifes < 3);
		graphics.update();
		final Transform transform = body.getTransform();
		graphics.setCenter(
				(float) transform.getTranslationX(),
				(float) transform.getTranslationY());
		// dyn4j rotation is in radians; the sprite takes degrees.
		graphics.setRotation((float) Math.toDegrees(transform.getRotation()));
	}

	private void updateScore() {
		// Frame time accumulates and each full SCORE_TIME adds a point; if 2.5 intervals have
		// built up, the score rises by 2 and half an interval carries over.
		scoreTime += Gdx.graphics.getDeltaTime();
		while (scoreTime >= Constants.SCORE_TIME) {
			scoreTime -= Constants.SCORE_TIME;
			score++;
		}
	}

	@Override
	public void draw(Batch batch) {
		// Bullets are drawn first, so the ship appears on top of them.
		bullets.draw(batch);
		graphics.draw(batch);
	}

	@Override
	public void dispose() {
		graphics.dispose();
		bullets.dispose();
		shoot.dispose();
		explosion.dispose();
	}
}
