/*
 * Plays the game through the headless Harness as a player would, then checks the screens, world,
 * sounds and HUD that result. Each test begins with start() or play(), which resets the shared
 * input, sound counts and random source, so tests do not depend on their order. Tests that change
 * process-wide state, such as debug flags or a connected pad, restore it in a finally block.
 * Counts of frames map to time at a fixed 60 frames per second.
 */
package eu.dravito.gdx.asteroids;

import static eu.dravito.gdx.asteroids.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.mappings.Xbox360;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.Viewport;

import eu.dravito.gdx.asteroids.screen.util.SpaceshipSelection;
import eu.dravito.gdx.asteroids.world.asteroids.Asteroid;
import eu.dravito.gdx.asteroids.world.bullets.Bullet;
import eu.dravito.gdx.asteroids.world.debris.Debris;
import eu.dravito.gdx.asteroids.world.pickups.PickupContainer;
import eu.dravito.gdx.asteroids.world.player.PlayerType;

import java.io.File;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import org.dyn4j.dynamics.Body;
import org.junit.jupiter.api.Test;

class JobsTest {

    /**
     * Reads the player's private life count by reflection.
     */
    private static int lifes(AsteroidsGame game) {
        return get(player(game), "lifes");
    }

    /**
     * Returns the whole text of the first label starting with prefix, so comparing it with the
     * prefix itself checks the label holds nothing more.
     */
    private static String text(String prefix) {
        return label(prefix).getText().toString();
    }

    @Test
    void j1StartShowsTheMenuOverTheLiveWorld() {
        AsteroidsGame game = start();
        // 1800 frames are 30 s of game time; the menu must stay up while the world behind it
        // spawns asteroids and debris and plays pops.
        frames(game, 1800);
        assertSame(game.getMenuScreen(), game.getScreen());
        assertFalse(bodies(game, Asteroid.class).isEmpty());
        assertFalse(bodies(game, Debris.class).isEmpty());
        assertTrue(plays("pop") > 0);
    }

    @Test
    void j2MenuActionsReachTheirScreensByKeyAndClick() {
        AsteroidsGame game = start();
        // Without a pad, the hints are bare key names; compare "SPACE - A" in the pad test.
        assertEquals("SPACE", text("SPACE"));
        assertEquals("ESCAPE", text("ESCAPE"));
        // Each row holds the menu key, the button text and the screen both should reach.
        Object[][] actions = {
                {Keys.ENTER, "Play!", game.getPlayScreen()},
                {Keys.BACKSPACE, "Tutorial!", game.getTutorialScreen()},
                {Keys.D, "Select Your Ship!", game.getSpaceshipSelectionScreen()}};
        for (Object[] action : actions) {
            // Each action is tried by key and then by click, with the menu restored after each, so
            // both paths are checked from the same start.
            tap(game, (int) action[0]);
            assertSame(action[2], game.getScreen());
            game.setScreen(game.getMenuScreen());
            click(game, (String) action[1]);
            assertSame(action[2], game.getScreen());
            game.setScreen(game.getMenuScreen());
        }
        // 3 actions tried 2 ways each make 6 clicks. The unchanged count after ESCAPE and the Exit
        // button shows that exiting plays no click.
        assertEquals(6, plays("click"));
        tap(game, Keys.ESCAPE);
        assertTrue(exitRequested);
        exitRequested = false;
        click(game, "Exit!");
        assertTrue(exitRequested);
        assertEquals(6, plays("click"));
    }

    @Test
    void j3SelectionTurnsTheCarouselAndPlaysWithTheChosenShip() {
        AsteroidsGame game = start();
        // The first RIGHT from the menu must land on the selection screen with HARMONY selected;
        // the second turns the carousel to ARROW.
        tap(game, Keys.RIGHT);
        SpaceshipSelection selection = find(SpaceshipSelection.class, actor -> true);
        assertEquals(PlayerType.HARMONY, selection.getSelected());
        tap(game, Keys.RIGHT);
        assertEquals(PlayerType.ARROW, selection.getSelected());
        // The arrow buttons are the images with listeners, and sorting by x puts the left arrow
        // first.
        List<Image> arrows = findAll(Image.class, image -> image.getListeners().size > 0);
        arrows.sort(Comparator.comparing(Image::getX));
        click(game, arrows.get(0));
        assertEquals(PlayerType.HARMONY, selection.getSelected());
        // A click at a quarter of the width turns the carousel one step back, from HARMONY to
        // INFINEON.
        click(game, selection, selection.getWidth() * 0.25f, selection.getHeight() / 2);
        assertEquals(PlayerType.INFINEON, selection.getSelected());
        // Moving the carousel to x 200 checks that clicks are still read in its local coordinates;
        // 60% of its width now turns it forward to HARMONY.
        selection.setX(200);
        click(game, selection, selection.getWidth() * 0.6f, selection.getHeight() / 2);
        assertEquals(PlayerType.HARMONY, selection.getSelected());
        tap(game, Keys.LEFT);
        // After LEFT returns the carousel to INFINEON, Back must keep that choice as the game's
        // player type.
        click(game, "Back!");
        assertSame(game.getMenuScreen(), game.getScreen());
        assertEquals(PlayerType.INFINEON, game.getPlayerType());
        tap(game, Keys.LEFT);
        click(game, selection, selection.getWidth() * 0.75f, selection.getHeight() / 2);
        click(game, "Play!");
        assertSame(game.getPlayScreen(), game.getScreen());
        // A click at three quarters picks HARMONY, and the player built for play must carry that
        // type.
        assertSame(PlayerType.HARMONY, get(player(game), "type"));
    }

    @Test
    void j4TutorialLabelsAndPreviewFollowTheInput() {
        AsteroidsGame game = start();
        tap(game, Keys.BACKSPACE);
        assertSame(game.getTutorialScreen(), game.getScreen());
        Object graphics = get(get(game.getTutorialScreen(), "tutorialPlayer"), "graphics");
        // A held, W held and one touch at 480,100 are all seen in a single frame.
        keys.add(Keys.A);
        keys.add(Keys.W);
        touches.add(new int[]{480, 100});
        frames(game, 1);
        // Labels for active inputs turn red while the others stay white.
        assertEquals(Color.RED, label("A\nLEFT").getStyle().fontColor);
        assertEquals(Color.WHITE, label("D\nRIGHT").getStyle().fontColor);
        assertEquals(Color.RED, label("THRUST").getStyle().fontColor);
        assertEquals(Color.RED, label("SHOOT").getStyle().fontColor);
        assertTrue((boolean) get(graphics, "thrusting"));
        // One frame of turning left is expected to leave the preview ship at rotation 3, and the
        // touch to fire exactly one shot.
        assertEquals(3f, Harness.<Sprite>get(graphics, "ship").getRotation(), 0.01f);
        assertEquals(1, plays("shoot"));
        keys.clear();
        touches.clear();
        // With every input released, the next frame must reset the colours and stop the thrust.
        frames(game, 1);
        assertEquals(Color.WHITE, label("SHOOT").getStyle().fontColor);
        assertFalse((boolean) get(graphics, "thrusting"));
    }

    @Test
    void j5ThrustAlongTheNoseIsCappedAndTheShipWraps() {
        AsteroidsGame game = play(PlayerType.HARMONY);
        Body ship = ship(game);
        // With the nose up, 30 frames (0.5 s) of thrust give speed only along +y.
        keys.add(Keys.UP);
        frames(game, 30);
        assertTrue(ship.getLinearVelocity().y > 5);
        assertEquals(0, ship.getLinearVelocity().x, 1e-6);
        // 300 more frames (5 s) must leave the speed pinned at the type's maximum, not past it.
        frames(game, 300);
        assertEquals(PlayerType.HARMONY.getMaxVelocity(), ship.getLinearVelocity().getMagnitude(), 1e-6);
        keys.clear();
        // At x 959 moving 300 units/s, two frames reach about 969, past the 960 edge, so the ship
        // must reappear under x 20.
        ship.getTransform().setTranslation(959, 320);
        ship.setLinearVelocity(300, 0);
        frames(game, 2);
        assertTrue(ship.getTransform().getTranslationX() < 20);
        // One frame of LEFT sets the angular velocity to the turn speed exactly, with no ramp.
        keys.add(Keys.LEFT);
        frames(game, 1);
        assertEquals(PlayerType.HARMONY.getTurnSpeed(), ship.getAngularVelocity(), 1e-9);
    }

    @Test
    void j6ABulletVaporizesAnAsteroidForScore() {
        AsteroidsGame game = play(PlayerType.HARMONY);
        // The asteroid is 140 units straight above the ship's nose.
        Asteroid asteroid = asteroidAt(game, 480, 460);
        int debris = bodies(game, Debris.class).size();
        long score = player(game).getScore();
        tap(game, Keys.SPACE);
        // Play starts with 3 bullets, so one shot leaves 2.
        assertEquals(2, player(game).getBulletCount());
        assertEquals(1, plays("shoot"));
        Body bullet = bodies(game, Bullet.class).get(0);
        assertEquals(300, bullet.getLinearVelocity().y, 1e-6);
        // At 300 units/s, 20 frames (1/3 s) cover 100 units; by then the bullet must be gone and
        // the asteroid vaporized.
        frames(game, 20);
        assertTrue(bodies(game, Bullet.class).isEmpty());
        assertFalse(game.getPhysicsWorld().containsBody(get(asteroid, "body")));
        // Vaporizing must add at least 1000 points and less than 1100, and leave exactly 10 new
        // debris bodies.
        assertTrue(player(game).getScore() - score >= 1000 && player(game).getScore() - score < 1100);
        assertEquals(debris + 10, bodies(game, Debris.class).size());
        assertEquals(1, plays("vaporization"));
        // A second shot hits nothing; after 120 frames (2 s) it must have expired, leaving 1
        // bullet.
        tap(game, Keys.SPACE);
        frames(game, 120);
        assertTrue(bodies(game, Bullet.class).isEmpty());
        assertEquals(1, player(game).getBulletCount());
    }

    @Test
    void j7AsteroidsCostLivesUntilGameOver() {
        AsteroidsGame game = play(PlayerType.HARMONY);
        Sprite hull = get(get(player(game), "graphics"), "ship");
        // The loop runs for life values 2, 1 and 0. At life 2, an asteroid starts at (560, 320)
        // moving at (-200, 0), so it comes from the right. At life 1, it starts at (480, 400)
        // moving at (0, -200), so it comes from above. At life 0, it starts at (400, 320) moving
        // at (200, 0), so it comes from the left.
        for (int life = 2; life >= 0; life--) {
            ship(game).getTransform().setTranslation(480, 320);
            ship(game).setLinearVelocity(0, 0);
            int debris = bodies(game, Debris.class).size();
            // Each from another side, clear of the debris of the last hit.
            Asteroid asteroid = asteroidAt(game, 480 + 80 * (life - 1), 320 + 80 * (life % 2));
            asteroid.setLinearVelocity(-200 * (life - 1), -200 * (life % 2));
            // Waits up to 30 frames (0.5 s), stopping as soon as a life is lost.
            for (int i = 0; i < 30 && lifes(game) > life; i++)
                frames(game, 1);
            assertEquals(life, lifes(game));
            // Explosion sounds accumulate as 1, 2, then 3.
            assertEquals(3 - life, plays("explosion"));
            if (life > 0) {
                // A surviving hit tints the hull red, adds 3 debris and removes the asteroid; 7
                // frames later the hull must be white again, drawn from region x 64.
                assertEquals(Color.RED, hull.getColor());
                assertEquals(debris + 3, bodies(game, Debris.class).size());
                assertFalse(game.getPhysicsWorld().containsBody(get(asteroid, "body")));
                frames(game, 7);
                assertEquals(Color.WHITE, hull.getColor());
                assertEquals(64, hull.getRegionX());
            }
        }
        assertSame(game.getGameOverScreen(), game.getScreen());
        // Losing the last life shows the game-over screen with a 10-digit zero-padded score.
        assertTrue(text("Your score was: ").matches("Your score was: \\d{10}"));
    }

    @Test
    void j8PickupsSpawnAndAreCollectedOrVanish() {
        AsteroidsGame game = play(PlayerType.HARMONY);
        set(player(game), "lifes", 100);
        SnapshotArray<PickupContainer> spots = get(get(game.getPlayScreen(), "pickups"), "objects");
        PickupContainer spot = spots.get(0);
        float[] kinds = {0f, 0.5f, 0.95f};
        for (float kind : kinds) {
            long score = player(game).getScore();
            int bullets = player(game).getBulletCount();
            // The next two random draws are fixed: a 0 followed by the kind. The asserts below
            // expect kind 0 to give at least 10000 points, 0.5 to give 3 bullets and 0.95 to give
            // one life.
            floats.add(0f);
            floats.add(kind);
            spot.update();
            assertNotNull(get(spot, "pickup"));
            // The ship is moved to 128,128, where the test expects the first spot's pickup, so the
            // pickup is collected within two frames.
            ship(game).getTransform().setTranslation(128, 128);
            ship(game).setLinearVelocity(0, 0);
            frames(game, 2);
            assertNull(get(spot, "pickup"));
            assertEquals(kind == 0f, player(game).getScore() - score >= 10000);
            assertEquals(kind == 0.5f ? bullets + 3 : bullets, player(game).getBulletCount());
            assertEquals(kind == 0.95f ? 101 : 100, lifes(game));
            set(player(game), "lifes", 100);
        }
        assertEquals(3, plays("pickup-spawn"));
        assertEquals(3, plays("pickup-collect"));
        // One queued 0 spawns a pickup that is then left alone. Up to 1800 direct updates, 30 s at
        // 1/60 s each, must see it vanish with its own sound.
        floats.add(0f);
        spot.update();
        for (int i = 0; i < 30 * 60 && get(spot, "pickup") != null; i++)
            spot.update();
        assertNull(get(spot, "pickup"));
        assertEquals(1, plays("pickup-disappear"));
    }

    @Test
    void j9HudShowsAmmunitionAndScoreAndTheRateRamps() {
        AsteroidsGame game = start();
        // The near asteroid sits 20 units above the ship's start and the far one 320 units to the
        // right. Starting play with SPACE must remove the first and push the second along x at
        // 500.
        Asteroid near = asteroidAt(game, 480, 340);
        Asteroid far = asteroidAt(game, 800, 320);
        tap(game, Keys.SPACE);
        assertFalse(game.getPhysicsWorld().containsBody(get(near, "body")));
        assertEquals(500, Harness.<Body>get(far, "body").getLinearVelocity().x, 1e-6);
        // The HUD shows 3 bullets, and a picked-up bullet beyond that adds a trailing "+".
        assertEquals(" x 3", text(" x "));
        player(game).pickupBullet();
        frames(game, 1);
        assertEquals(" x 3+", text(" x "));
        // The score label is the score zero-padded to 10 digits.
        assertEquals(String.format("SCORE: %010d", player(game).getScore()), text("SCORE: "));
        set(player(game), "lifes", 1000);
        Object field = game.getAsteroidsWorld().getAsteroidField();
        // Play began 150 frames ago (2 from the tap plus 148), which is 2.5 s. The rate multiplier
        // must be about 0.625 and the score 250 within 2.
        frames(game, 148);
        assertEquals(0.625f, (float) get(field, "multiplier"), 0.01f);
        assertEquals(250, player(game).getScore(), 2);
        // 3600 more frames (60 s) must take the multiplier to exactly 1.25, where it stays.
        frames(game, 3600);
        assertEquals(1.25f, (float) get(field, "multiplier"));
    }

    @Test
    void j10GameOverOffersPlayAgainAndMenu() {
        AsteroidsGame game = play(PlayerType.HARMONY);
        // Rounds 0 to 3 leave game over by SPACE, by the Play again button, by BACKSPACE then
        // SPACE from the menu, and by the Menu button then SPACE.
        for (int round = 0; round < 4; round++) {
            set(player(game), "lifes", 0);
            set(player(game), "score", 5000L);
            set(player(game), "bulletCount", 0);
            frames(game, 1);
            assertSame(game.getGameOverScreen(), game.getScreen());
            assertTrue(text("Your score was: ").matches("Your score was: 00000050\\d\\d"));
            if (round == 0)
                tap(game, Keys.SPACE);
            else if (round == 1)
                click(game, "Play again!");
            else {
                if (round == 2)
                    tap(game, Keys.BACKSPACE);
                else
                    click(game, "Menu!");
                assertSame(game.getMenuScreen(), game.getScreen());
                tap(game, Keys.SPACE);
            }
            assertSame(game.getPlayScreen(), game.getScreen());
            // Every path into play must start a fresh player with 3 lives, 3 bullets and a score
            // under 10.
            assertEquals(3, lifes(game));
            assertEquals(3, player(game).getBulletCount());
            assertTrue(player(game).getScore() < 10);
        }
    }

    @Test
    void j11F11TogglesFullscreenAndBack() {
        AsteroidsGame game = start();
        // F11 switches to the 1920x1080 display mode and back to the 960x640 window.
        tap(game, Keys.F11);
        assertTrue(Gdx.graphics.isFullscreen());
        assertEquals(1920, Gdx.graphics.getWidth());
        tap(game, Keys.F11);
        assertFalse(Gdx.graphics.isFullscreen());
        assertEquals(960, Gdx.graphics.getWidth());
        assertEquals(640, Gdx.graphics.getHeight());
    }

    @Test
    void j12F2SavesTheViewportAsNumberedScreenshots() throws Exception {
        AsteroidsGame game = start();
        // Three F2 taps in the same second share one timestamp, so at least one file needs a
        // numeric suffix such as _0.
        width = 1920;
        height = 1080;
        game.resize(width, height);
        File folder = new File("screenshots");
        try {
            for (int i = 0; i < 3; i++)
                tap(game, Keys.F2);
            File[] shots = folder.listFiles();
            assertEquals(3, shots.length);
            boolean numbered = false;
            for (File shot : shots) {
                assertTrue(shot.getName().matches("screenshot_\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d(_\\d)?\\.png"));
                numbered |= shot.getName().endsWith("_0.png");
                // The images hold only the viewport: 640 rows scaled to 1080 is a factor of
                // 1.6875, and 960 times 1.6875 gives 1620 columns.
                assertEquals(1620, ImageIO.read(shot).getWidth());
                assertEquals(1080, ImageIO.read(shot).getHeight());
            }
            assertTrue(numbered);
        } finally {
            // The screenshots folder is removed even when an assertion fails, so a rerun starts
            // with it empty.
            for (File shot : folder.listFiles())
                shot.delete();
            folder.delete();
        }
    }

    @Test
    void j13ResizeFitsTheWorldAndSwitchesToTheSmallLayout() {
        AsteroidsGame game = start();
        width = 1920;
        height = 1080;
        game.resize(width, height);
        frames(game, 1);
        for (Viewport viewport : new Viewport[]{game.getViewport(), ((Stage) Gdx.input.getInputProcessor()).getViewport()}) {
            // A 1620-wide viewport on a 1920-wide screen is centred, leaving (1920 - 1620) / 2 =
            // 150 pixels on each side, for both the world and the UI.
            assertEquals(150, viewport.getScreenX());
            assertEquals(1620, viewport.getScreenWidth());
            assertEquals(1080, viewport.getScreenHeight());
        }
        Image title = find(Image.class, image -> true);
        assertEquals(810, title.localToStageCoordinates(new Vector2(200, 0)).x, 1);
        // At 600x400, the small layout must give the carousel scale 0.5 and its cell a preferred
        // height of 80.
        width = 600;
        height = 400;
        game.resize(width, height);
        tap(game, Keys.RIGHT);
        assertEquals(0.5f, (float) get(get(game.getSpaceshipSelectionScreen(), "selection"), "scale"));
        assertEquals(80, Harness.<Cell<?>>get(game.getSpaceshipSelectionScreen(), "cell").getPrefHeight());
        // The first BACKSPACE returns to the menu and the second opens the tutorial.
        tap(game, Keys.BACKSPACE);
        tap(game, Keys.BACKSPACE);
        assertSame(game.getTutorialScreen(), game.getScreen());
        Object graphics = get(get(game.getTutorialScreen(), "tutorialPlayer"), "graphics");
        assertEquals(1f, Harness.<Sprite>get(graphics, "ship").getScaleX());
        // In the small layout, the tutorial ship stays at scale 1 and its cell takes a preferred
        // width of 80.
        assertEquals(80, Harness.<Cell<?>>get(game.getTutorialScreen(), "cell").getPrefWidth());
    }

    @Test
    void j14DebugDrawsOutlinesFpsAndTableLines() {
        // The debug flags are static, so they are cleared in finally to keep other tests from
        // drawing debug output.
        Constants.DEBUG = Constants.DEBUG_INTERFACE = Constants.DEBUG_PHYSICS = true;
        try {
            AsteroidsGame game = play(PlayerType.HARMONY);
            frames(game, 60);
            assertNotNull(get(get(game.getAsteroidsWorld(), "physics"), "renderer"));
            assertTrue(text("FPS: ").startsWith("FPS: "));
            // With the interface debug flag set, the play table must draw its debug lines.
            assertNotSame(Table.Debug.none, Harness.<Table>get(game.getPlayScreen(), "table").getTableDebug());
        } finally {
            Constants.DEBUG = Constants.DEBUG_INTERFACE = Constants.DEBUG_PHYSICS = false;
        }
    }

    @Test
    void j15APadDrivesTheSameActionsAsTheKeys() {
        // The pad is connected before start so the menu is built with pad hints such as "SPACE -
        // A" and "BACK".
        connectPad();
        try {
            AsteroidsGame game = start();
            assertEquals("SPACE - A", text("SPACE - A"));
            assertEquals("BACK", find(Label.class, label -> label.getText().toString().equals("BACK")).getText().toString());
            // Holding A for two frames starts play, and in the next frame the still-held A must
            // make the ship thrust.
            padButtons.add(Xbox360.BUTTON_A);
            frames(game, 2);
            assertSame(game.getPlayScreen(), game.getScreen());
            frames(game, 1);
            assertTrue((boolean) get(get(player(game), "graphics"), "thrusting"));
            // Full left on the stick plus the right bumper must turn at the turn speed and fire
            // once, taking bullets from 3 to 2.
            padAxes.put(Xbox360.AXIS_LEFT_X, -1f);
            padButtons.add(Xbox360.BUTTON_RIGHT_BUMPER);
            frames(game, 1);
            assertEquals(PlayerType.HARMONY.getTurnSpeed(), ship(game).getAngularVelocity(), 1e-9);
            assertEquals(2, player(game).getBulletCount());
        } finally {
            // Clearing the pad here keeps later tests on keyboard hints and input.
            disconnectPad();
        }
    }
}
