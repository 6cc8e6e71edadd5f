package game;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The game as MicroEmulator runs it from the built jar, headless, in the test's JVM:
// keys in; what is drawn, and the game's fields (read by name), out
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static Object midlet;
    public static Object screen;
    public static Image display;

    // Starts DXMIDlet with the jar's manifest and a record store in memory
    public static synchronized Object launch() throws Exception {
        // One emulator per JVM: later calls return the same screen. synchronized, so two callers
        // cannot start two.
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--device", "org/microemu/device/large/device.xml",
                    "--appclasspath", "target/sniper-storm.jar",
                    "game.DXMIDlet", "--propertiesjad", "target/META-INF/MANIFEST.MF"});
            long end = System.currentTimeMillis() + 10000;
            // Polls every 50 ms, 10 s at most, until the MIDlet exists and its canvas field is
            // set.
            while (screen == null) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("the MIDlet did not start");
                }
                Thread.sleep(50);
                midlet = MIDletBridge.getCurrentMIDlet();
                screen = midlet == null ? null : get(midlet, "canvas");
            }
            // The 240 by 320 image that frame() paints into and pixel() reads.
            display = Image.createImage(240, 320);
        }
        return screen;
    }

    // Launches the game and waits while the emulator itself paints the logos and the loading bar, up to the title menu
    public static Object start() throws Exception {
        launch();
        long end = System.currentTimeMillis() + 20000;
        // Waits for both the title state 3 and the pause menu, 20 s at most.
        while (num(screen, "state") != 3 || get(screen, "pauseMenu") == null) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("no title menu");
            }
            Thread.sleep(50);
        }
        Thread.sleep(300);
        return screen;
    }

    // Draws a frame as the phone's screen would
    public static Image frame() throws Exception {
        // The game's own paint, into this image rather than the emulator's display.
        call(screen, "paint", display.getGraphics());
        return display;
    }

    // Frames at the phone's pace until the condition holds, or fails after a while
    public static void frameUntil(String what, Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Checked before each frame, so a condition already true draws none.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            frame();
            Thread.sleep(100);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void press(int keyCode) throws Exception {
        // A press is keyPressed then keyReleased at once, with no frame between.
        call(screen, "keyPressed", keyCode);
        call(screen, "keyReleased", keyCode);
    }

    public static int pixel(int x, int y) {
        int[] rgb = new int[1];
        display.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masked to 24 bits, so colours compare without alpha.
        return rgb[0] & 0xFFFFFF;
    }

    // A class of the game, as the MIDlet's class loader has it
    public static Class type(String name) throws Exception {
        // Loaded through the MIDlet's loader, because a class loaded elsewhere is a different
        // class with its own statics.
        return midlet.getClass().getClassLoader().loadClass(name);
    }

    // Field of an object, or of a class given by its name
    public static Object get(Object target, String name) throws Exception {
        // A String target means a static field of the named class, so a String's own fields cannot
        // be read this way.
        return field(target, name).get(target instanceof String ? null : target);
    }

    public static int num(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    public static boolean flag(Object target, String name) throws Exception {
        return ((Boolean) get(target, name)).booleanValue();
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof String ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        Class type = target instanceof String ? type((String) target) : target.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    // Calls a method of an object, or of a class given by its name, by name and number of arguments
    public static Object call(Object target, String name, Object... args) throws Exception {
        Class type = target instanceof String ? type((String) target) : target.getClass();
        for (; type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                // Matched by name and argument count only. A subclass method wins, and overloads
                // with the same count fall in getDeclaredMethods order, which is not fixed.
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target instanceof String ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
