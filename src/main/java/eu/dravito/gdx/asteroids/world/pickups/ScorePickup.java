/*
 * A cross-shaped pickup that calls pickupScore on the player who touches it.
 */
package eu.dravito.gdx.asteroids.world.pickups;

import eu.dravito.gdx.asteroids.world.player.GamePlayer;

import org.dyn4j.dynamics.Body;
import org.dyn4j.geometry.Rectangle;

public class ScorePickup extends Pickup {
    public ScorePickup(PickupContainer container) {
        super(container);
    }

    @Override
    protected String getTexture() {
        return "graphics/pickup-score.png";
    }

    @Override
    protected void addFixtures(Body body) {
        // Two crossing sensor rectangles, 64 by 16 and 16 by 64, both centred on the body, form a
        // plus sign whose arms reach 32 units from the centre.
        body.addFixture(new Rectangle(64, 16)).setSensor(true);
        body.addFixture(new Rectangle(16, 64)).setSensor(true);
    }

    @Override
    protected void doAction(GamePlayer player) {
        player.pickupScore();
    }
}
