/*
 * A heart-shaped pickup that calls pickupHeart on the player who touches it. The heart is built as
 * two sensor polygons.
 */
package eu.dravito.gdx.asteroids.world.pickups;

import eu.dravito.gdx.asteroids.world.player.GamePlayer;

import org.dyn4j.dynamics.Body;
import org.dyn4j.geometry.Polygon;
import org.dyn4j.geometry.Vector2;

public class HeartPickup extends Pickup {
    public HeartPickup(PickupContainer container) {
        super(container);
    }

    @Override
    protected String getTexture() {
        return "graphics/pickup-heart.png";
    }

    @Override
    protected void addFixtures(Body body) {
        // A dyn4j polygon must be convex, and a heart is not, so the shape is split into a left
        // and a right half. The two halves share the edge from (0, 16) down to (0, -32).
        final Polygon left = new Polygon(new Vector2(0, 16), new Vector2(-12, 32), new Vector2(-24, 32), new Vector2(-32, 24), new Vector2(-32, 12), new Vector2(-24, -8), new Vector2(0, -32));
        body.addFixture(left).setSensor(true);
        final Polygon right = new Polygon(new Vector2(0, 16), new Vector2(0, -32), new Vector2(24, -8), new Vector2(32, 12), new Vector2(32, 24), new Vector2(24, 32), new Vector2(12, 32));
        body.addFixture(right).setSensor(true);
    }

    @Override
    protected void doAction(GamePlayer player) {
        player.pickupHeart();
    }
}
