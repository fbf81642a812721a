package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.app.Headless;

/**
 * Test helper: the MIDlet on MicroEmulator's headless 240x400 device, input for handleInput, and
 * a look at private state the game keeps.
 */
public final class Emulator {
    private static boolean started;

    /**
     * Starts the MIDlet once per test JVM, so Image, RecordStore and GameCanvas work, and loads the
     * save as the menu does before any run.
     */
    public static synchronized void start() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--resizableDevice", "240", "400", "--appclassloader", "system",
                    "com.elvezo.triggerknight.TriggerKnightMIDlet"});
            SaveData.load();
        }
    }

    public static InputState keys(int keys) {
        InputState input = new InputState();
        input.keys = keys;
        return input;
    }

    public static InputState touch(int x, int y, boolean down) {
        InputState input = new InputState();
        input.pointerX = x;
        input.pointerY = y;
        input.pointerDown = down;
        return input;
    }

    /** Holds the keys for one frame, lets go on the next, then one idle frame: scenes act on release. */
    public static void press(Scene scene, int keys) {
        scene.handleInput(keys(keys));
        scene.handleInput(keys(0));
        scene.handleInput(keys(0));
    }

    public static void tap(Scene scene, int x, int y) {
        scene.handleInput(touch(x, y, true));
        scene.handleInput(touch(x, y, false));
    }

    public static Vector scenes(MainCanvas canvas) {
        return (Vector) get(canvas, "scenes");
    }

    public static Scene top(MainCanvas canvas) {
        Vector scenes = scenes(canvas);
        return (Scene) scenes.lastElement();
    }

    /** Waits for a scene that DelayedTransition initialises on its own thread. */
    public static void awaitFinished(Scene scene) throws InterruptedException {
        for (int i = 0; i < 100 && !scene.finished; i++) {
            Thread.sleep(50);
        }
    }

    public static Object get(Object target, String name) {
        try {
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) {
        for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }
}
