/*
 * Owns the four pickup spots, one inset from each screen corner, and the three pickup sounds they
 * share. The active flag controls whether empty spots may spawn: begin() turns spawning on, while
 * end() turns it off and clears any pickup still on screen. Containers get the physics world and
 * the sounds through this class.
 */
package eu.dravito.gdx.asteroids.world.pickups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import eu.dravito.gdx.asteroids.Constants;
import eu.dravito.gdx.asteroids.world.AsteroidsWorld;
import eu.dravito.gdx.asteroids.world.player.GamePlayer;
import eu.dravito.gdx.asteroids.world.util.Group;

import org.dyn4j.dynamics.World;

public class Pickups extends Group<PickupContainer> {
    private AsteroidsWorld world;
    private Sound spawn;
    private Sound collect;
    private Sound disappear;
    /**
     * Starts false, so nothing spawns until begin() is called.
     */
    private boolean active;

    public Pickups(AsteroidsWorld world, GamePlayer player) {
        active = false;
        this.world = world;
        spawn = Gdx.audio.newSound(Gdx.files.internal("sounds/pickup-spawn.wav"));
        collect = Gdx.audio.newSound(Gdx.files.internal("sounds/pickup-collect.wav"));
        disappear = Gdx.audio.newSound(Gdx.files.internal("sounds/pickup-disappear.wav"));

        // The spots are PICKUP_OFFSET in from each corner, in this order: bottom-left,
        // bottom-right, top-left, top-right in world coordinates.
        objects.add(new PickupContainer(this, Constants.PICKUP_OFFSET, Constants.PICKUP_OFFSET));
        objects.add(new PickupContainer(this, Constants.WIDTH - Constants.PICKUP_OFFSET, Constants.PICKUP_OFFSET));
        objects.add(new PickupContainer(this, Constants.PICKUP_OFFSET, Constants.HEIGHT - Constants.PICKUP_OFFSET));
        objects.add(new PickupContainer(this, Constants.WIDTH - Constants.PICKUP_OFFSET, Constants.HEIGHT - Constants.PICKUP_OFFSET));
    }

    public World getPhysicsWorld() {
        return world.getPhysicsWorld();
    }

    public void playSpawn() {
        spawn.play();
    }

    public void playCollect() {
        collect.play();
    }

    public void playDisappear() {
        disappear.play();
    }

    public boolean isActive() {
        return active;
    }

    public void begin() {
        active = true;
    }

    public void end() {
        active = false;
        // The loop runs between objects.begin() and objects.end(), as the collection type requires
        // for iteration.
        objects.begin();
        for (PickupContainer container : objects) {
            container.clear();
        }
        objects.end();
    }

    @Override
    public void dispose() {
        // The sounds are freed before the containers, whose cleanup disposes any pickup still
        // present.
        disappear.dispose();
        collect.dispose();
        spawn.dispose();
        super.dispose();
    }
}
