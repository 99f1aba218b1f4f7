/*
 * Top-level game object that builds the shared viewport, sprite batch, input reader, world and
 * click sound, then creates every screen once and starts on the menu. Each frame it clears the
 * screen, applies the viewport and updates input, then renders the active screen inside an open
 * batch; afterwards it checks F11 to toggle fullscreen. Screens receive this object and reach the
 * shared state and each other through its getters. Resources are released in dispose, screens
 * first.
 */
package eu.dravito.gdx.asteroids;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import eu.dravito.gdx.asteroids.input.AsteroidsInput;
import eu.dravito.gdx.asteroids.screen.GameOverScreen;
import eu.dravito.gdx.asteroids.screen.MenuScreen;
import eu.dravito.gdx.asteroids.screen.PlayScreen;
import eu.dravito.gdx.asteroids.screen.SpaceshipSelectionScreen;
import eu.dravito.gdx.asteroids.screen.TutorialScreen;
import eu.dravito.gdx.asteroids.world.AsteroidsWorld;
import eu.dravito.gdx.asteroids.world.player.PlayerType;

import org.dyn4j.dynamics.World;

public class AsteroidsGame extends Game {

    private Viewport viewport;
    private SpriteBatch batch;

    private AsteroidsInput input;
    private AsteroidsWorld world;

    private Sound click;

    /**
     * Starts as HARMONY in the constructor and changes only through setPlayerType.
     */
    private PlayerType playerType;

    /* Keep track of old dimensions to restore windowed mode on F11. */
    private int windowWidth, windowHeight;

    /**
     * Built once in create and released in dispose; the getters hand out these same instances, so
     * switching screens never rebuilds one.
     */
    private MenuScreen menuScreen;
    private PlayScreen playScreen;
    private GameOverScreen gameOverScreen;
    private TutorialScreen tutorialScreen;
    private SpaceshipSelectionScreen spaceshipSelectionScreen;

    /* Constructors */

    public AsteroidsGame() {
        playerType = PlayerType.HARMONY;
    }

    /* Game Lifecycle */

    @Override
    public void create() {
        // The world is scaled to fit the window and letterboxed.
        viewport = new FitViewport(Constants.WIDTH, Constants.HEIGHT);
        // The batch holds up to 256 sprites before it has to flush.
        batch = new SpriteBatch(256);
        // Controller detection happens here, once, inside the AsteroidsInput constructor.
        input = new AsteroidsInput(Gdx.input);
        world = new AsteroidsWorld();

        click = Gdx.audio.newSound(Gdx.files.internal("sounds/click.wav"));

        menuScreen = new MenuScreen(this);
        playScreen = new PlayScreen(this);
        gameOverScreen = new GameOverScreen(this);
        tutorialScreen = new TutorialScreen(this);
        spaceshipSelectionScreen = new SpaceshipSelectionScreen(this);

        setScreen(menuScreen);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recenters the camera; this must run before the batch matrices are set,
        // because they are copied from the updated camera.
        viewport.update(width, height, true);

        batch.setProjectionMatrix(viewport.getCamera().projection);
        batch.setTransformMatrix(viewport.getCamera().view);

        // The world is given the refitted viewport after the batch matrices so both see the same
        // new size.
        world.resize(viewport);

        // Forwards the resize to the active screen only after every shared object has been
        // updated.
        super.resize(width, height);
    }

    @Override
    public void render() {
        clear();
        viewport.apply();
        // Input is polled once per frame, before the screen renders, so every screen reads the
        // same just-pressed edges for this frame.
        input.update();

        // The batch stays open around super.render, so the active screen draws into it without
        // calling begin or end itself.
        batch.begin();

        super.render();

        batch.end();

        // F11 is checked only after the frame has finished drawing and the batch is closed.
        checkFullscreen();
    }

    private void clear() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    private void checkFullscreen() {
        if (Gdx.input.isKeyJustPressed(Input.Keys.F11))
            toggleFullscreen();
    }

    private void toggleFullscreen() {
        // Going back to a window uses the size saved on the last switch to fullscreen.
        if (Gdx.graphics.isFullscreen()) {
            Gdx.graphics.setWindowedMode(windowWidth, windowHeight);
        } else {
            // The window size is saved before switching, because the fullscreen call changes what
            // getWidth and getHeight return.
            windowWidth = Gdx.graphics.getWidth();
            windowHeight = Gdx.graphics.getHeight();

            Graphics.DisplayMode displayMode = Gdx.graphics.getDisplayMode();
            Gdx.graphics.setFullscreenMode(displayMode);
        }
    }

    @Override
    public void dispose() {
        // Screens are disposed before the sound, world and batch they were given access to.
        spaceshipSelectionScreen.dispose();
        tutorialScreen.dispose();
        gameOverScreen.dispose();
        playScreen.dispose();
        menuScreen.dispose();

        click.dispose();
        world.dispose();
        batch.dispose();

        super.dispose();
    }

    /* Getters */

    public Viewport getViewport() {
        return viewport;
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public AsteroidsInput getAsteroidsInput() {
        return input;
    }

    public AsteroidsWorld getAsteroidsWorld() {
        return world;
    }

    public World getPhysicsWorld() {
        return world.getPhysicsWorld();
    }

    public void playClick() {
        click.play();
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    public MenuScreen getMenuScreen() {
        return menuScreen;
    }

    public PlayScreen getPlayScreen() {
        return playScreen;
    }

    public GameOverScreen getGameOverScreen() {
        return gameOverScreen;
    }

    public TutorialScreen getTutorialScreen() {
        return tutorialScreen;
    }

    public SpaceshipSelectionScreen getSpaceshipSelectionScreen() {
        return spaceshipSelectionScreen;
    }

}
