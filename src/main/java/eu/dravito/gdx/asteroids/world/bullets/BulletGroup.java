/*
 * Holds the live bullets and handles the results of a hit. Bullet reaches the physics world and
 * the game world through this group. When an asteroid is hit, the group scores it for the player,
 * plays the vaporization sound and scatters ten debris pieces around the asteroid's position.
 */
package eu.dravito.gdx.asteroids.world.bullets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

import eu.dravito.gdx.asteroids.world.AsteroidsWorld;
import eu.dravito.gdx.asteroids.world.player.GamePlayer;
import eu.dravito.gdx.asteroids.world.util.Group;

import org.dyn4j.dynamics.Body;
import org.dyn4j.dynamics.World;
import org.dyn4j.geometry.Vector2;

public class BulletGroup extends Group<Bullet> {
    private AsteroidsWorld world;
    private GamePlayer player;
    private Sound vaporization;

    public BulletGroup(AsteroidsWorld world, GamePlayer player) {
        this.world = world;
        this.player = player;
        this.vaporization = Gdx.audio.newSound(Gdx.files.internal("sounds/vaporization.wav"));
    }

    public AsteroidsWorld getWorld() {
        return world;
    }

    public World getPhysicsWorld() {
        return world.getPhysicsWorld();
    }

    /**
     * Called by a bullet with the asteroid's body while that body is still in place, because
     * spawnDebris reads its position and velocity.
     */
    public void asteroidHit(Body body) {
        player.scoreAsteroid();
        vaporization.play();
        spawnDebris(body);
    }

    private void spawnDebris(Body body) {
        Vector2 baseTranslation = body.getTransform().getTranslation();
        // The debris keeps half the asteroid's velocity; product returns a new vector, so the
        // asteroid's own velocity is left as it was.
        Vector2 baseVelocity = body.getLinearVelocity().product(0.5);
        for (int i = 0; i < 10; i++) {
            float direction = MathUtils.random(MathUtils.PI2);
            // Vector2.create takes a length and an angle, so each piece starts 0 to 32 units from
            // the asteroid's centre in a random direction.
            Vector2 offset = Vector2.create(MathUtils.random(32), direction);
            Vector2 translation = baseTranslation.sum(offset);
            // Each piece also moves outward at 80 in the same direction. For example, an asteroid
            // moving at (100, 0) and direction 0 give the piece a velocity of (50 + 80, 0) = (130,
            // 0).
            Vector2 velocityOffset = Vector2.create(80, direction);
            Vector2 velocity = baseVelocity.sum(velocityOffset);
            world.getDebrisGroup().addDebris(translation, velocity);
        }
    }

    public void addBullet(Vector2 translation, Vector2 velocity) {
        Bullet bullet = new Bullet(this);
        bullet.setTranslation(translation);
        bullet.setLinearVelocity(velocity);
        objects.add(bullet);
    }

    @Override
    public void dispose() {
        // The group's own sound is freed after the shared group cleanup.
        super.dispose();
        vaporization.dispose();
    }
}
