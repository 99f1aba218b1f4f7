package eu.dravito.gdx.asteroids;

public final class Constants {

    // TODO Convert to instance variable.
    public static boolean DEBUG = false;
    /**
     * Copied from DEBUG when the class loads; changing DEBUG later does not change these two.
     */
    public static boolean DEBUG_INTERFACE = DEBUG;
    public static boolean DEBUG_PHYSICS = DEBUG;

    public static boolean MENU_HINTS = true;

    private Constants() {
    }

    // TODO Add non-Constants to Settings class.
    /* Opaque Game Settings */
    public static final int WIDTH = 960;
    public static final int HEIGHT = 640;

    /* Transparent Game Settings */
    public static final int PICKUP_OFFSET = 128;
    public static final int BULLET_SPEED = 300;

    public static final float TINT_COOLDOWN = 0.1f;

    public static final float SCORE_TIME = 0.01f;
    public static final int SCORE_ASTEROID = 1000;
    public static final int SCORE_PICKUP = 10000;
}
