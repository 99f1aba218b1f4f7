/*
 * Replaces the libGDX globals with test doubles and gives tests static helpers to drive frames and
 * reach private state. A headless backend is built once per JVM. After that, Gdx.gl, graphics,
 * input, audio and the controller manager are overwritten with doubles that read or record the
 * public static fields below. Each test calls start() or play() first, which resets that shared
 * state and builds a fresh AsteroidsGame. Tests then mutate the fields, advance with frames, tap
 * or click, and inspect results through find, bodies, plays and the reflective get and set.
 */
package eu.dravito.gdx.asteroids;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import eu.dravito.gdx.asteroids.world.asteroids.Asteroid;
import eu.dravito.gdx.asteroids.world.asteroids.AsteroidField;
import eu.dravito.gdx.asteroids.world.player.GamePlayer;
import eu.dravito.gdx.asteroids.world.player.PlayerType;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.dyn4j.dynamics.Body;

/**
 * Runs the game headless from the test thread: a GL that does nothing, a fixed 1/60 s frame, and
 * keys, touches, a pad and a random source that the tests set.
 */
public final class Harness {
    /**
     * Keys reported as held; the test adds and removes them directly.
     */
    public static final Set<Integer> keys = new HashSet<>();
    /**
     * Keys reported as just pressed; frames clears this set after every rendered frame, so each
     * entry lasts exactly one frame.
     */
    public static final Set<Integer> justPressed = new HashSet<>();
    /**
     * Index is the pointer number and each entry is {x, y}; pointer n counts as touched only while
     * n entries or more exist.
     */
    public static final List<int[]> touches = new ArrayList<>();
    /**
     * Number of play calls per sound, keyed by the loaded file's name without extension.
     */
    public static final Map<String, Integer> plays = new HashMap<>();
    public static final Set<Integer> padButtons = new HashSet<>();
    public static final Map<Integer, Float> padAxes = new HashMap<>();
    public static final Array<Controller> pads = new Array<>();
    /**
     * Values queued here are returned, in order, by the next nextFloat calls of MathUtils.random
     * before the seeded sequence resumes.
     */
    public static final ArrayDeque<Float> floats = new ArrayDeque<>();
    /**
     * exitRequested is set by the overridden exit; fullscreen is flipped by setFullscreenMode and
     * setWindowedMode.
     */
    public static boolean exitRequested, fullscreen;
    private static InputProcessor processor;
    /**
     * Read by every size getter of the graphics double; a test that changes them must also call
     * game.resize itself.
     */
    public static int width = 960, height = 640;

    /**
     * Guards the one-time backend setup, because the Gdx globals are process-wide and would
     * otherwise be rebuilt on every start.
     */
    private static boolean started;

    private Harness() {
    }

    /**
     * The pad sets and list are not reset here; disconnectPad clears them.
     */
    public static AsteroidsGame start() {
        if (!started) {
            startApplication();
            started = true;
        }
        keys.clear();
        justPressed.clear();
        touches.clear();
        plays.clear();
        floats.clear();
        exitRequested = false;
        fullscreen = false;
        width = 960;
        height = 640;
        // The fixed seed 7 makes every game start from the same random world. Queued floats take
        // priority: with floats holding [0, 0.5], the next two nextFloat calls return 0 and then
        // 0.5.
        MathUtils.random = new RandomXS128(7) {
            @Override
            public float nextFloat() {
                return floats.isEmpty() ? super.nextFloat() : floats.poll();
            }
        };
        AsteroidsGame game = new AsteroidsGame();
        // create runs before resize so the viewports exist when they are first sized to width by
        // height.
        game.create();
        game.resize(width, height);
        return game;
    }

    private static void startApplication() {
        // The empty listener leaves the backend's loop with nothing to run. Overriding exit only
        // records the request, so a game that quits does not stop the test JVM.
        new HeadlessApplication(new ApplicationAdapter() {
        }) {
            @Override
            public void exit() {
                exitRequested = true;
            }
        };
        // Every GL call returns the zero value of its return type. Shader compile and program link
        // status queries write 1 into the result buffer so shader setup sees success, and
        // glCreate* and glGenTexture return handle 1 rather than 0.
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
                ((IntBuffer) args[2]).put(0, 1);
            if (name.startsWith("glCreate") || name.equals("glGenTexture"))
                return 1;
            return zero(method.getReturnType());
        });
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        // A fixed delta of 1/60 s makes 60 frames equal one second of game time, whatever the wall
        // clock does.
        Gdx.graphics = new MockGraphics() {
            @Override
            public float getDeltaTime() {
                return 1 / 60f;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public int getBackBufferWidth() {
                return width;
            }

            @Override
            public int getBackBufferHeight() {
                return height;
            }

            @Override
            public boolean isFullscreen() {
                return fullscreen;
            }

            @Override
            public DisplayMode getDisplayMode() {
                // A fixed 1920x1080 display mode; setFullscreenMode copies its size into width and
                // height, so the size getters follow the switch.
                return new DisplayMode(1920, 1080, 60, 32) {
                };
            }

            @Override
            public boolean setFullscreenMode(DisplayMode mode) {
                fullscreen = true;
                width = mode.width;
                height = mode.height;
                return true;
            }

            @Override
            public boolean setWindowedMode(int w, int h) {
                fullscreen = false;
                width = w;
                height = h;
                return true;
            }
        };
        Gdx.input = new MockInput() {
            @Override
            public boolean isKeyPressed(int key) {
                return keys.contains(key);
            }

            @Override
            public boolean isKeyJustPressed(int key) {
                return justPressed.contains(key);
            }

            // getX and getY below index the list directly, so asking for a pointer that was never
            // added throws.
            @Override
            public boolean isTouched(int pointer) {
                return pointer < touches.size();
            }

            @Override
            public int getX(int pointer) {
                return touches.get(pointer)[0];
            }

            @Override
            public int getY(int pointer) {
                return touches.get(pointer)[1];
            }

            // Remembering the processor lets find and click reach the Stage of whichever screen
            // was set last.
            @Override
            public void setInputProcessor(InputProcessor processor) {
                Harness.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }

            @Override
            public boolean isPeripheralAvailable(Peripheral peripheral) {
                // Only the hardware keyboard is reported, so code that checks for other
                // peripherals sees them as missing.
                return peripheral == Peripheral.HardwareKeyboard;
            }
        };
        // Each Audio call takes its first argument as the FileHandle of the sound and returns a
        // Sound double. Its play calls are counted under the file's base name, so a file named pop
        // with any extension counts under "pop"; its other calls return zero values.
        Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[]{Audio.class}, (proxy, method, args) -> {
            String name = ((FileHandle) args[0]).nameWithoutExtension();
            return Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class}, (sound, call, callArgs) -> {
                if (call.getName().equals("play"))
                    plays.merge(name, 1, Integer::sum);
                return zero(call.getReturnType());
            });
        });
        // Controllers creates its manager from this class name by reflection, which is why
        // PadManager is a public static class with the default constructor.
        Controllers.preferredManager = PadManager.class.getName();
    }

    /**
     * Default results for the proxies. Only int, long, float and boolean get primitive zeros and
     * String gets "", while every other type, void included, gets null.
     */
    private static Object zero(Class<?> type) {
        if (type == int.class)
            return 0;
        if (type == long.class)
            return 0L;
        if (type == float.class)
            return 0f;
        if (type == boolean.class)
            return false;
        return type == String.class ? "" : null;
    }

    /** Connects a pad whose buttons and axes are read from padButtons and padAxes. */
    public static void connectPad() {
        // Each pad double answers getButton from padButtons and getAxis from padAxes, defaulting
        // an axis to 0, and returns zero values for everything else.
        pads.add((Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(), new Class<?>[]{Controller.class}, (proxy, method, args) -> {
            if (method.getName().equals("getButton"))
                return padButtons.contains((int) args[0]);
            if (method.getName().equals("getAxis"))
                return padAxes.getOrDefault((int) args[0], 0f);
            return zero(method.getReturnType());
        }));
    }

    public static void disconnectPad() {
        pads.clear();
        padButtons.clear();
        padAxes.clear();
    }

    /**
     * Serves the shared pads list and ignores listeners, so a pad connected after the game starts
     * raises no connect event.
     */
    public static class PadManager implements ControllerManager {
        @Override
        public Array<Controller> getControllers() {
            return pads;
        }

        @Override
        public Controller getCurrentController() {
            return null;
        }

        @Override
        public void addListener(ControllerListener listener) {
        }

        @Override
        public void removeListener(ControllerListener listener) {
        }

        @Override
        public Array<ControllerListener> getListeners() {
            return new Array<>();
        }

        @Override
        public void clearListeners() {
        }
    }

    /** Starts a game with the ship resting in the middle, nose up. */
    public static AsteroidsGame play(PlayerType type) {
        // Tapping SPACE starts play from the menu. The ship is then reset to the centre of the
        // 960x640 world with rotation 0 and no velocity, so later assertions start from a known
        // pose.
        AsteroidsGame game = start();
        game.setPlayerType(type);
        tap(game, Input.Keys.SPACE);
        Body ship = ship(game);
        ship.getTransform().setTranslation(480, 320);
        ship.getTransform().setRotation(0);
        ship.setLinearVelocity(0, 0);
        return game;
    }

    public static GamePlayer player(AsteroidsGame game) {
        // Both helpers read private fields by reflection; see get.
        return get(game.getPlayScreen(), "player");
    }

    public static Body ship(AsteroidsGame game) {
        return get(player(game), "body");
    }

    /* Driving the game */

    public static void frames(AsteroidsGame game, int count) {
        // One render per frame, then the just-pressed set is cleared so a tap is seen as new for
        // only one frame.
        for (int i = 0; i < count; i++) {
            game.render();
            justPressed.clear();
        }
    }

    /**
     * Takes two frames. In the first, the key is held and just pressed. In the second, it is
     * released, so tap SPACE fires once and leaves the key up.
     */
    public static void tap(AsteroidsGame game, int key) {
        keys.add(key);
        justPressed.add(key);
        frames(game, 1);
        keys.remove(key);
        frames(game, 1);
    }

    public static void click(AsteroidsGame game, Actor actor) {
        click(game, actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** Clicks at a point given in the actor's own coordinates. */
    public static void click(AsteroidsGame game, Actor actor, float x, float y) {
        // Maps the actor-local point to stage coordinates and then to screen coordinates, because
        // Stage.touchDown expects screen pixels with y pointing down. The touch-up at the same
        // point completes a click on a ClickListener, and one frame is then rendered.
        Stage stage = (Stage) Gdx.input.getInputProcessor();
        Vector2 point = actor.localToStageCoordinates(new Vector2(x, y));
        stage.stageToScreenCoordinates(point);
        stage.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        stage.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        frames(game, 1);
    }

    public static void click(AsteroidsGame game, String buttonText) {
        // The text must match a TextButton exactly, and the first match in stage order wins.
        click(game, find(TextButton.class, button -> button.getText().toString().equals(buttonText)));
    }

    /** Finds an actor on the stage of the screen that is shown. */
    public static <T extends Actor> T find(Class<T> type, Predicate<T> test) {
        // Throws an AssertionError naming the type when nothing matches, so a missing widget fails
        // the test directly.
        List<T> found = findAll(type, test);
        if (found.isEmpty())
            throw new AssertionError("no " + type.getSimpleName() + " found");
        return found.get(0);
    }

    public static <T extends Actor> List<T> findAll(Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        collect(((Stage) Gdx.input.getInputProcessor()).getRoot(), type, test, found);
        return found;
    }

    /**
     * Walks depth-first with a parent visited before its children, so find returns the match
     * nearest the root and earliest among siblings. Group here is the scene2d Group.
     */
    private static <T extends Actor> void collect(Actor actor, Class<T> type, Predicate<T> test, List<T> found) {
        if (type.isInstance(actor) && test.test(type.cast(actor)))
            found.add(type.cast(actor));
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                collect(child, type, test, found);
    }

    public static Label label(String prefix) {
        return find(Label.class, label -> label.getText().toString().startsWith(prefix));
    }

    /**
     * Matches by instance check on the body's user data, so bodies tagged with subclasses of type
     * are included.
     */
    public static List<Body> bodies(AsteroidsGame game, Class<?> type) {
        List<Body> found = new ArrayList<>();
        for (Body body : game.getPhysicsWorld().getBodies())
            if (type.isInstance(body.getUserData()))
                found.add(body);
        return found;
    }

    /** Puts a resting asteroid into the field, as if it had spawned there. */
    public static Asteroid asteroidAt(AsteroidsGame game, float x, float y) {
        // Adds the asteroid straight into the field's objects array rather than going through
        // spawning, so the field updates and draws it from the next frame.
        AsteroidField field = game.getAsteroidsWorld().getAsteroidField();
        Asteroid asteroid = new Asteroid(field);
        asteroid.setTranslation(x, y);
        asteroid.setLinearVelocity(0, 0);
        Harness.<SnapshotArray<Asteroid>>get(field, "objects").add(asteroid);
        return asteroid;
    }

    public static int plays(String sound) {
        // A sound that was never played reads as 0.
        return plays.getOrDefault(sound, 0);
    }

    /* Private state the game keeps to itself */

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) {
        try {
            // The unchecked cast means a wrong T surfaces as a ClassCastException at the caller,
            // not here.
            return (T) field(owner.getClass(), name).get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner.getClass(), name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        // Walks up the superclass chain so private fields declared in a parent class are found
        // too; on a name clash, the most derived declaration wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        // Fails with the field name so a renamed field breaks the test with a clear message.
        throw new AssertionError("no field " + name);
    }
}
