/*
 * A pickup with a round sensor of radius 32 that calls pickupBullet on the player who touches it.
 */
package eu.dravito.gdx.asteroids.world.pickups;

import eu.dravito.gdx.asteroids.world.player.GamePlayer;

import org.dyn4j.dynamics.Body;
import org.dyn4j.geometry.Circle;

public class BulletPickup extends Pickup {
    public BulletPickup(PickupContainer container) {
        super(container);
    }

    @Override
    protected String getTexture() {
        return "graphics/pickup-bullet.png";
    }

    @Override
    protected void addFixtures(Body body) {
        // Setting the fixture as a sensor lets the player pass through it while the contact is
        // still reported.
        body.addFixture(new Circle(32)).setSensor(true);
    }

    @Override
    protected void doAction(GamePlayer player) {
        player.pickupBullet();
    }
}
