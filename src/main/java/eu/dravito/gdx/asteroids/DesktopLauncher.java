/*
 * Builds an LWJGL3 window configuration titled "Asteroids" and sized from Constants.WIDTH and
 * Constants.HEIGHT, then hands it with a new AsteroidsGame to the desktop backend, which runs the
 * game loop.
 */
package eu.dravito.gdx.asteroids;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a 960x640 desktop window.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Asteroids");
        config.setWindowedMode(Constants.WIDTH, Constants.HEIGHT);
        new Lwjgl3Application(new AsteroidsGame(), config);
    }
}
