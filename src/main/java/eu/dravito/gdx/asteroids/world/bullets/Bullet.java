/*
 * Runs a fired shot that stays alive until its first hit or until it leaves the screen. The
 * constructor loads the sprite, builds a physics body and adds that body to the group's physics
 * world. Each update copies the body's pose onto the sprite, then checks its contacts: an asteroid
 * contact triggers an explosion, score, debris and removal of both objects, while a player contact
 * just removes the bullet. remove() must be the last thing done to a bullet, because it detaches
 * the body, leaves the group and frees the texture.
 */
package eu.dravito.gdx.asteroids.world.bullets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import eu.dravito.gdx.asteroids.Constants;
import eu.dravito.gdx.asteroids.world.asteroids.Asteroid;
import eu.dravito.gdx.asteroids.world.player.GamePlayer;
import eu.dravito.gdx.asteroids.world.util.GameObject;

import java.util.List;

import org.dyn4j.dynamics.Body;
import org.dyn4j.dynamics.contact.ContactPoint;
import org.dyn4j.geometry.Circle;
import org.dyn4j.geometry.Mass;
import org.dyn4j.geometry.Vector2;

public class Bullet implements GameObject {
    private final BulletGroup group;
    private Sprite sprite;
    private Body body;

    /**
     * Each bullet loads its own texture, which dispose() frees when the bullet is removed.
     */
    public Bullet(BulletGroup group) {
        this.group = group;
        sprite = new Sprite(new Texture("graphics/bullet.png"));
        body = new Body();
        body.addFixture(new Circle(16));
        // Mass 0.2 with rotational inertia 1, centred on the body's origin, which is also where
        // the radius-16 circle sits.
        body.setMass(new Mass(new Vector2(), 0.2, 1));
        body.setUserData(this);
        group.getPhysicsWorld().addBody(body);
    }

    public void setTranslation(Vector2 translation) {
        sprite.setCenter((float) translation.x, (float) translation.y);
        // The sprite and the body are both placed here, so the bullet is drawn at the right spot
        // even before its first update.
        body.getTransform().setTranslation(translation);
    }

    public void setLinearVelocity(Vector2 velocity) {
        body.setLinearVelocity(velocity);
    }

    @Override
    public void update() {
        sprite.setCenter((float) body.getTransform().getTranslationX(), (float) body.getTransform().getTranslationY());
        sprite.setRotation((float) Math.toDegrees(body.getTransform().getRotation()));
        // Passing false asks dyn4j only for contacts that are not sensor contacts, so the sensor
        // fixtures of pickups never spend a bullet.
        List<ContactPoint> contacts = body.getContacts(false);
        for (ContactPoint contact : contacts) {
            Body otherBody;
            // A contact lists its two bodies in no fixed order, so the body that is not this
            // bullet is picked out.
            if (body == contact.getBody1())
                otherBody = contact.getBody2();
            else
                otherBody = contact.getBody1();
            Object other = otherBody.getUserData();
            if (other instanceof Asteroid) {
                // The asteroid body's position and velocity are read here, and asteroidHit reads
                // that body again, all before the asteroid's own remove() runs.
                Vector2 p = otherBody.getTransform().getTranslation();
                Vector2 v = otherBody.getLinearVelocity();
                group.getWorld().explosion((float) p.x, (float) p.y, (float) v.x, (float) v.y);
                group.asteroidHit(otherBody);
                ((Asteroid) other).remove();
                remove();
                // The bullet is spent on its first hit, even when it touches two bodies at once.
                return;
            } else if (other instanceof GamePlayer) {
                remove();
                return;
            }
        }
        Vector2 translation = body.getTransform().getTranslation();
        // The 16 is the circle radius, so the bullet goes only once it is wholly off screen; for
        // example x = -17 gives -17 + 16 = -1 < 0.
        if (translation.x + 16 < 0 || translation.x - 16 > Constants.WIDTH || translation.y + 16 < 0 || translation.y - 16 > Constants.HEIGHT)
            remove();
    }

    public void remove() {
        body.getWorld().removeBody(body);
        group.remove(this);
        dispose();
    }

    @Override
    public void draw(Batch batch) {
        sprite.draw(batch);
    }

    @Override
    public void dispose() {
        sprite.getTexture().dispose();
    }
}
