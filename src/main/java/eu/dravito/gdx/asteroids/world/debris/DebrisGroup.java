/*
 * Holds the debris pieces and adds new ones now and then at the screen edges, drifting inward.
 * Each update may spawn one new piece and then runs the shared group update. addDebris is also how
 * BulletGroup puts its hit debris into this group.
 */
package eu.dravito.gdx.asteroids.world.debris;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

import eu.dravito.gdx.asteroids.world.AsteroidsWorld;
import eu.dravito.gdx.asteroids.world.util.Group;

import org.dyn4j.dynamics.World;
import org.dyn4j.geometry.Vector2;

public class DebrisGroup extends Group<Debris> {
    private AsteroidsWorld world;

    public DebrisGroup(AsteroidsWorld world) {
        this.world = world;
    }

    public World getPhysicsWorld() {
        return world.getPhysicsWorld();
    }

    @Override
    public void update() {
        // A piece spawned here is already in the list when the shared update runs, so it gets
        // updated in the same frame.
        spawnDebris();
        super.update();
    }

    private void spawnDebris() {
        // The chance is scaled by frame time, giving about 0.2 spawns per second at any frame
        // rate; at 60 fps that is about 0.0033 per frame, so roughly one piece every 5 seconds.
        if (MathUtils.randomBoolean(Gdx.graphics.getDeltaTime() * 0.2f)) {
            Vector2 translation = new Vector2();
            Vector2 velocity = new Vector2();
            // A coin toss chooses between the top and bottom edges (this branch) and the left and
            // right edges (the else branch).
            if (MathUtils.randomBoolean()) {
                translation.x = MathUtils.random(-8, 968);
                translation.y = MathUtils.randomBoolean() ? -8 : 648;
                velocity.x = MathUtils.random(-30, 30);
                // Velocity points away from the edge the piece started on: y = -8 gives -(-1) * 60
                // = +60, and y = 648 gives -60.
                velocity.y = -Math.signum(translation.y) * 60;
            } else {
                translation.x = MathUtils.randomBoolean() ? -8 : 968;
                translation.y = MathUtils.random(-8, 648);
                // The same rule along x: x = -8 gives +60 and x = 968 gives -60, while the
                // sideways drift is a random value from -30 to 30.
                velocity.x = -Math.signum(translation.x) * 60;
                velocity.y = MathUtils.random(-30, 30);
            }
            addDebris(translation, velocity);
        }
    }

    public void addDebris(Vector2 translation, Vector2 velocity) {
        Debris debris = new Debris(this);
        debris.setTranslation(translation);
        debris.setLinearVelocity(velocity);
        objects.add(debris);
    }
}
