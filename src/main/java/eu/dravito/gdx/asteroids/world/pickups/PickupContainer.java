/*
 * Manages one fixed spot on the screen that holds at most one pickup at a time. While the Pickups
 * owner is active and the spot is empty, each update may create a random pickup here. The pickup
 * then runs through this container's update and draw until clear() disposes it. Sounds and the
 * physics world come from the owner.
 */
package eu.dravito.gdx.asteroids.world.pickups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

import eu.dravito.gdx.asteroids.world.util.GameObject;

import org.dyn4j.dynamics.World;
import org.dyn4j.geometry.Vector2;

public class PickupContainer implements GameObject {
    private Pickups pickups;

    private Vector2 translation;
    /**
     * Null when the spot is empty; spawn() only fills it while it is null.
     */
    private Pickup pickup;

    public PickupContainer(Pickups pickups, double x, double y) {
        this.pickups = pickups;
        this.translation = new Vector2(x, y);
        this.pickup = null;
    }

    public World getPhysicsWorld() {
        return pickups.getPhysicsWorld();
    }

    public void playSpawn() {
        pickups.playSpawn();
    }

    public void playCollect() {
        pickups.playCollect();
    }

    public void playDisappear() {
        pickups.playDisappear();
    }

    /**
     * Called by the pickup itself on collect or timeout, and by Pickups.end; setting the field to
     * null lets a new pickup spawn later.
     */
    public void clear() {
        if (pickup != null) {
            pickup.dispose();
            pickup = null;
        }
    }

    @Override
    public void update() {
        spawn();
        if (pickup != null)
            pickup.update();
    }

    private void spawn() {
        // The chance is scaled by frame time, so an empty spot fills about 0.025 times per second
        // while active, which is about 40 seconds on average.
        if (pickups.isActive() && pickup == null && MathUtils.randomBoolean(Gdx.graphics.getDeltaTime() * 0.025f)) {
            pickup = createPickup();
            pickup.setTranslation(translation);
        }
    }

    private Pickup createPickup() {
        // The odds are 45% score, 45% bullet and 10% heart; for example a roll of 0.5 fails the
        // first test and passes the second, giving a BulletPickup.
        final float random = MathUtils.random();
        if (random < 0.45)
            return new ScorePickup(this);
        if (random < 0.90)
            return new BulletPickup(this);
        return new HeartPickup(this);
    }

    @Override
    public void draw(Batch batch) {
        if (pickup != null)
            pickup.draw(batch);
    }

    @Override
    public void dispose() {
        if (pickup != null)
            pickup.dispose();
    }
}
