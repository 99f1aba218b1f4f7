/*
 * Checks game rules end to end in three JUnit 5 nested groups: input, world objects, and screens
 * and resources. Most tests call the static Harness helpers. start() or play() brings up a game,
 * and keys, touches, padAxes and floats are lists the tests fill before an update. plays(name)
 * returns a play count for a named effect, and get(obj, field) reads a private field. Lists are
 * cleared between steps so one step's input does not leak into the next.
 */
package eu.dravito.gdx.asteroids;

import static eu.dravito.gdx.asteroids.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.mappings.Xbox360;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.SnapshotArray;

import eu.dravito.gdx.asteroids.input.AsteroidsInput;
import eu.dravito.gdx.asteroids.input.Tracker;
import eu.dravito.gdx.asteroids.screen.util.ScreenshotFactory;
import eu.dravito.gdx.asteroids.world.asteroids.Asteroid;
import eu.dravito.gdx.asteroids.world.bullets.Bullet;
import eu.dravito.gdx.asteroids.world.debris.Debris;
import eu.dravito.gdx.asteroids.world.pickups.Pickup;
import eu.dravito.gdx.asteroids.world.pickups.PickupContainer;
import eu.dravito.gdx.asteroids.world.pickups.Pickups;
import eu.dravito.gdx.asteroids.world.player.GamePlayer;
import eu.dravito.gdx.asteroids.world.player.PlayerType;
import eu.dravito.gdx.asteroids.world.player.SelectionPlayer;

import java.lang.reflect.Method;

import org.dyn4j.dynamics.World;
import org.dyn4j.geometry.Vector2;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class RulesTest {

    @Nested
    class InputRules {

        @Test
        void trackerCountsAPressOnceUntilReleased() {
            // The first setDown(true) reports a press and a second one while still held does not.
            // A touch that goes down and up before setDownIfTouched still counts as a press, so a
            // tap shorter than a frame is not lost. The next call with no touch leaves the tracker
            // up.
            Tracker tracker = new Tracker();
            tracker.setDown(true);
            assertTrue(tracker.isJustPressed());
            tracker.setDown(true);
            assertFalse(tracker.isJustPressed());
            tracker.setDown(false);
            tracker.touch(true);
            tracker.touch(false);
            tracker.setDownIfTouched();
            assertTrue(tracker.isJustPressed());
            tracker.setDownIfTouched();
            assertFalse(tracker.isDown());
        }

        @Test
        void sourcesAddUpAndTheStickHasADeadZoneAndAMenuThreshold() {
            start();
            connectPad();
            try {
                AsteroidsInput input = new AsteroidsInput(Gdx.input);
                padAxes.put(Xbox360.AXIS_LEFT_X, 0.6f);
                keys.add(Keys.LEFT);
                // Sources are summed. The LEFT key gives +1 and the stick at 0.6 right gives -0.6,
                // so rotation is 0.4. The stick still crosses the menu threshold, so isRight is
                // true.
                input.update();
                assertEquals(0.4, input.getRotation(), 1e-6);
                assertTrue(input.isRight());
                keys.clear();
                padAxes.put(Xbox360.AXIS_LEFT_X, -0.1f);
                touches.add(new int[]{10, 10});
                touches.add(new int[]{200, 600});
                // The stick at -0.1 lies inside the dead zone and adds nothing. Both touches have
                // x below 240 and each adds +1, giving 2.
                input.update();
                assertEquals(2, input.getRotation());
                assertFalse(input.isLeft());
                touches.clear();
                padAxes.put(Xbox360.AXIS_LEFT_X, -0.5f);
                input.update();
                // -0.5 does not count as a menu "left" but -0.6 does, so the threshold's magnitude
                // lies above 0.5 and at most 0.6.
                assertFalse(input.isLeft());
                padAxes.put(Xbox360.AXIS_LEFT_X, -0.6f);
                input.update();
                assertTrue(input.isLeft());
            } finally {
                // The pad is disconnected in finally so a failed assertion cannot leave it
                // connected for later tests.
                disconnectPad();
            }
        }

        @Test
        void touchZonesMeetAtTheirBorders() {
            start();
            AsteroidsInput input = new AsteroidsInput(Gdx.input);
            // x, y, rotation, thrusting, shooting
            int[][] cases = {{239, 100, 1, 0, 0}, {240, 100, 0, 0, 1}, {720, 321, 0, 1, 0}, {721, 321, -1, 0, 0}, {480, 320, 0, 0, 0}};
            // Each case sits on one side of a border. x 239 rotates left and 240 shoots. x 720 at
            // y 321 thrusts and 721 rotates right. (480, 320) triggers nothing, so thrust starts
            // at y 321 there. The extra update after clearing lets the release register before the
            // next case.
            for (int[] touch : cases) {
                touches.add(touch);
                input.update();
                assertEquals(touch[2], input.getRotation());
                assertEquals(touch[3] == 1, input.isThrusting());
                assertEquals(touch[4] == 1, input.isShooting());
                touches.clear();
                input.update();
            }
        }
    }

    @Nested
    class WorldRules {

        @Test
        void scoreCarriesTheTimeLeftOverAcrossFrames() {
            AsteroidsGame game = start();
            GamePlayer player = new GamePlayer(game.getAsteroidsInput(), game.getAsteroidsWorld(), PlayerType.HARMONY);
            // Six player updates must yield a score of 10, give or take 1.
            for (int i = 0; i < 6; i++)
                player.update();
            assertEquals(10, player.getScore(), 1);
        }

        @Test
        void anArrowHitWhereTwoFixturesMeetCostsOneLife() {
            AsteroidsGame game = play(PlayerType.ARROW);
            // The asteroid starts 90 units from (480, 316) along 3π/32 (about 16.9°), roughly
            // (566, 342), and moves at 200 straight back toward that point. It strikes the ship
            // where two fixtures meet, yet only one life (3 to 2) and one explosion may result.
            double angle = 3 * Math.PI / 32;
            Asteroid asteroid = asteroidAt(game, (float) (480 + 90 * Math.cos(angle)), (float) (316 + 90 * Math.sin(angle)));
            asteroid.setLinearVelocity((float) (-200 * Math.cos(angle)), (float) (-200 * Math.sin(angle)));
            frames(game, 30);
            assertEquals(2, (int) get(player(game), "lifes"));
            assertEquals(1, plays("explosion"));
        }

        @Test
        void aBulletBetweenTwoAsteroidsVaporizesOne() {
            AsteroidsGame game = play(PlayerType.HARMONY);
            // The asteroids sit 33 units either side of x 480 at the same height, so the shot
            // passes between them. The bullet must be consumed, one vaporization played, and
            // exactly one asteroid left above y 400.
            asteroidAt(game, 447, 440);
            asteroidAt(game, 513, 440);
            tap(game, Keys.SPACE);
            frames(game, 30);
            assertTrue(bodies(game, Bullet.class).isEmpty());
            assertEquals(1, plays("vaporization"));
            assertEquals(1, bodies(game, Asteroid.class).stream().filter(body -> body.getTransform().getTranslationY() > 400).count());
        }

        @Test
        void aSpotSpawnsOnlyWhileActiveAndHoldsOnePickup() {
            AsteroidsGame game = start();
            Pickups pickups = new Pickups(game.getAsteroidsWorld(), null);
            PickupContainer spot = new PickupContainer(pickups, 128, 128);
            // Before begin() the spot must not spawn even with a value queued. The leftover value
            // is cleared so it cannot shift the values the spawning updates consume.
            floats.add(0f);
            spot.update();
            assertNull(get(spot, "pickup"));
            floats.clear();
            pickups.begin();
            floats.add(0f);
            floats.add(0f);
            spot.update();
            Object first = get(spot, "pickup");
            assertNotNull(first);
            // A second update with fresh values must keep the same pickup, and only one spawn
            // effect may have played.
            floats.add(0f);
            floats.add(0f);
            spot.update();
            assertSame(first, get(spot, "pickup"));
            assertEquals(1, plays("pickup-spawn"));
        }

        @Test
        void endingPlayClearsEverySpotSilently() {
            AsteroidsGame game = start();
            Pickups pickups = new Pickups(game.getAsteroidsWorld(), null);
            pickups.begin();
            SnapshotArray<PickupContainer> spots = get(pickups, "objects");
            for (PickupContainer spot : spots) {
                floats.add(0f);
                floats.add(0f);
                spot.update();
            }
            // Each spot spawned once, so four pickup bodies means four spots.
            assertEquals(4, bodies(game, Pickup.class).size());
            // end() must remove every pickup body and null each spot's field without playing the
            // disappear effect.
            pickups.end();
            assertTrue(bodies(game, Pickup.class).isEmpty());
            for (PickupContainer spot : spots)
                assertNull(get(spot, "pickup"));
            assertEquals(0, plays("pickup-disappear"));
        }

        @Test
        void asteroidsPopAtMostEveryFifthOfASecond() {
            AsteroidsGame game = start();
            Asteroid asteroid = asteroidAt(game, 300, 300);
            Asteroid other = asteroidAt(game, 340, 300);
            // Both asteroids are put back 40 apart before every 1/60 step so they keep touching.
            // Through the first 11 steps (about 0.18 s) only one pop may play, and by step 20
            // (0.33 s) exactly two.
            for (int i = 0; i < 20; i++) {
                asteroid.setTranslation(300, 300);
                other.setTranslation(340, 300);
                game.getPhysicsWorld().updatev(1 / 60.0);
                asteroid.update();
                if (i < 11)
                    assertEquals(1, plays("pop"));
            }
            assertEquals(2, plays("pop"));
        }

        @Test
        void asteroidsLeaveOnlyOnceWhollyOffTheField() {
            AsteroidsGame game = start();
            World world = game.getPhysicsWorld();
            // Two asteroids one unit apart straddle the removal border on the left. One update
            // keeps the one at -32 and removes the one at -33.
            Asteroid edge = asteroidAt(game, -32, 100);
            Asteroid out = asteroidAt(game, -33, 100);
            edge.update();
            out.update();
            assertTrue(world.containsBody(get(edge, "body")));
            assertFalse(world.containsBody(get(out, "body")));
        }

        @Test
        void debrisFadesOverItsLastTwoSecondsAndLastsTwenty() {
            AsteroidsGame game = start();
            Debris debris = new Debris(game.getAsteroidsWorld().getDebrisGroup());
            debris.setTranslation(new Vector2(480, 320));
            debris.setLinearVelocity(new Vector2());
            Sprite sprite = get(debris, "sprite");
            // Counting 60 updates a second, alpha stays 1 through 17 s, is near 0.5 at 19 s, and
            // the body is gone one frame after 20 s.
            for (int i = 0; i < 17 * 60; i++)
                debris.update();
            assertEquals(1f, sprite.getColor().a);
            for (int i = 0; i < 2 * 60; i++)
                debris.update();
            assertEquals(0.5f, sprite.getColor().a, 0.01f);
            assertTrue(game.getPhysicsWorld().containsBody(get(debris, "body")));
            for (int i = 0; i < 61; i++)
                debris.update();
            assertFalse(game.getPhysicsWorld().containsBody(get(debris, "body")));
        }
    }

    @Nested
    class ScreenRules {

        @Test
        void disposingFreesTheSkinAndEveryShipSheet() {
            AsteroidsGame game = start();
            Texture font = Harness.<Skin>get(game.getMenuScreen(), "skin").getFont("default-font").getRegion().getTexture();
            game.getMenuScreen().dispose();
            // After the menu screen is disposed, the skin's font texture reports handle 0. The
            // managed-texture count rises by one for a SelectionPlayer and falls back after its
            // dispose.
            assertEquals(0, font.getTextureObjectHandle());
            int before = Texture.getNumManagedTextures();
            SelectionPlayer preview = new SelectionPlayer(PlayerType.ARROW);
            assertEquals(before + 1, Texture.getNumManagedTextures());
            preview.dispose();
            assertEquals(before, Texture.getNumManagedTextures());
        }

        @Test
        void screenshotRowsAreTurnedUpright() throws Exception {
            start();
            Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
            pixmap.drawPixel(0, 0, Color.rgba8888(Color.RED));
            pixmap.drawPixel(1, 1, Color.rgba8888(Color.BLUE));
            // flip is a private static method, so it is reached by reflection and invoked with a
            // null receiver. On the 2×2 pixmap, red at (0,0) ends at (0,1) and blue at (1,1) at
            // (1,0), while (0,0) becomes 0. Rows are swapped, not columns.
            Method flip = ScreenshotFactory.class.getDeclaredMethod("flip", Pixmap.class);
            flip.setAccessible(true);
            flip.invoke(null, pixmap);
            assertEquals(Color.rgba8888(Color.RED), pixmap.getPixel(0, 1));
            assertEquals(Color.rgba8888(Color.BLUE), pixmap.getPixel(1, 0));
            assertEquals(0, pixmap.getPixel(0, 0));
        }
    }
}
