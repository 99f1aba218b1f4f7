/*
 * Lists the playable ships, each with a sprite sheet name, starting lives, turn speed, thrust
 * force, top speed and its own collision shape. addFixtures adds that shape in body coordinates
 * matching a 64×64 sprite centred on the origin with the nose at y = 32, and gives each fixture
 * the restitution it is passed. GamePlayer reads these values for handling and builds a new body
 * through addFixtures whenever the type changes.
 */
package eu.dravito.gdx.asteroids.world.player;

import org.dyn4j.dynamics.Body;
import org.dyn4j.dynamics.BodyFixture;
import org.dyn4j.geometry.Polygon;
import org.dyn4j.geometry.Rectangle;
import org.dyn4j.geometry.Vector2;

public enum PlayerType {
	/**
	 * Arguments: texture, lives, turn speed in radians per second at an input of 1, thrust force
	 * and top speed. HARMONY turns once per second.
	 */
	HARMONY("spaceship-harmony.png", 3, 2 * Math.PI, 200, 300f) {
		@Override
		public void addFixtures(Body body, double restitution) {
			// The vertices run counter-clockwise and form a convex outline, as dyn4j polygons
			// need: a roof from the nose out to the wings over a strip 8 units deep.
			final Polygon polygon = new Polygon(
					new Vector2(0, 32),
					new Vector2(-32, 0), new Vector2(-32, -8),
					new Vector2(32, -8), new Vector2(32, 0));
			body.addFixture(polygon).setRestitution(restitution);
		}
	},
	/**
	 * Turns 1.5 times per second, with more thrust and a higher top speed than HARMONY and the
	 * same number of lives.
	 */
	ARROW("spaceship-arrow.png", 3, 3 * Math.PI, 300, 400f) {
		@Override
		public void addFixtures(Body body, double restitution) {
			// Fixture for the bottom part.
			final Rectangle rectangle = new Rectangle(64, 7);
			// The 7-unit bar centred at y = -4.5 spans y = -8 to -1, so the turrets, whose bases
			// lie on y = -1, sit right on it.
			rectangle.translate(0, -4.5);
			body.addFixture(rectangle).setRestitution(restitution);

			// Fixture for the turret on the left.
			final Polygon left = new Polygon(
					new Vector2(-31, -1), new Vector2(-23, -1), new Vector2(-28, 4));
			body.addFixture(left).setRestitution(restitution);

			// Fixture for the turret in the center.
			final Polygon center = new Polygon(
					new Vector2(-18, -1), new Vector2(+18, -1), new Vector2(+0, 32));
			body.addFixture(center).setRestitution(restitution);

			// Fixture for the turret on the right.
			final Polygon right = new Polygon(
					new Vector2(23, -1), new Vector2(31, -1), new Vector2(28, 4));
			body.addFixture(right).setRestitution(restitution);
		}
	},
	/**
	 * One more life than the others, but the weakest thrust and the lowest top speed.
	 */
	INFINEON("spaceship-infineon.png", 4, 2 * Math.PI, 150f, 250f) {
		@Override
		public void addFixtures(Body body, double restitution) {
			final Polygon polygon = new Polygon(
					new Vector2(32, -8),
					new Vector2(32, 6), new Vector2(31, 10),
					new Vector2(29, 15), new Vector2(27, 18),
					new Vector2(25, 21), new Vector2(21, 25),
					new Vector2(18, 27), new Vector2(15, 29),
					new Vector2(10, 31), new Vector2(6, 32),
					new Vector2(-6, 32), new Vector2(-10, 31),
					new Vector2(-15, 29), new Vector2(-18, 27),
					new Vector2(-21, 25), new Vector2(-25, 21),
					new Vector2(-27, 18), new Vector2(-29, 15),
					new Vector2(-31, 10), new Vector2(-32, 6),
					new Vector2(-32, -8));
			// The 22 vertices trace a rounded dome close to radius 32 over a flat base at y = -8;
			// restitution is set on this hand-built fixture before it is added.
			final BodyFixture fixture = new BodyFixture(polygon);

			fixture.setRestitution(restitution);

			body.addFixture(fixture);
		}
	};

	private final String texture;

	private final int lifes;
	private final double turnSpeed;
	private final double thrustPower;
	private final double maxVelocity;

	PlayerType(String texture, int lifes, double turnSpeed, double thrustPower, float maxVelocity) {
		this.texture = texture;
		this.lifes = lifes;
		this.turnSpeed = turnSpeed;
		this.thrustPower = thrustPower;
		this.maxVelocity = maxVelocity;
	}

	/**
	 * Fixtures are added to the body without removing any already there, so callers pass a fresh
	 * body.
	 */
	public abstract void addFixtures(Body body, double restitution);

	public String getTexture() {
		return texture;
	}

	public int getLifes() {
		return lifes;
	}

	public double getTurnSpeed() {
		return turnSpeed;
	}

	public double getThrustPower() {
		return thrustPower;
	}

	public double getMaxVelocity() {
		return maxVelocity;
	}
}
