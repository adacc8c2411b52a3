import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real game once per JVM on MicroEmulator without a window, the way the phone runs
 * it, and drives the canvas it shows with keys.
 */
final class Phone {
    static final int FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, STAR = 42, POUND = 35;
    /** The phone's arrow and select keys, which the game reads as game actions. */
    static final int ARROW_UP = -1, ARROW_DOWN = -2, ARROW_LEFT = -3, ARROW_RIGHT = -4, SELECT = -5;
    private static BoardCanvas canvas;

    private Phone() {
    }

    static synchronized BoardCanvas start() {
        if (canvas == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                    "--resizableDevice", "240", "320", "EMidlet"});
            until(() -> MIDletBridge.getCurrentMIDlet() != null
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof BoardCanvas, 10000);
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            canvas = (BoardCanvas) Display.getDisplay(midlet).getCurrent();
        }
        return canvas;
    }

    /** Waits, with a bound, for what the game's own threads bring about. */
    static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
        }
        return true;
    }

    static void press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
            sleep(60);
        }
    }

    /** The started game, past its two splash screens, on the main menu once it is drawn. */
    static BoardCanvas atMenu() {
        BoardCanvas game = start();
        until(() -> game.screenState == 9 && (Integer) get(game, "menuCount") == 7, 15000);
        return game;
    }

    /** A field of the game's that it keeps private, read as the game holds it. */
    static Object get(Object owner, String name) {
        try {
            return field(owner.getClass(), name).get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner.getClass(), name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The colour at (x, y) of one frame that the game paints now. */
    static int pixel(GameScreen game, int x, int y) {
        Image frame = Image.createImage(240, 320);
        game.paint(frame.getGraphics());
        return colour(frame, x, y);
    }

    /** The flat colour of one of the game's placeholder images. */
    static int colourOf(String image) {
        try {
            return colour(Image.createImage(image), 0, 0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static int colour(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
