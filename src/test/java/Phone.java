import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real game once per JVM on MicroEmulator without a window, the way the phone runs
 * it, and drives the canvas it shows with keys.
 */
final class Phone {
    /**
     * MIDP key codes are the character codes of the digits, * and #, so 5 fires and 2 4 6 8 move.
     */
    static final int FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, STAR = 42, POUND = 35;
    /** The phone's arrow and select keys, which the game reads as game actions. */
    static final int ARROW_UP = -1, ARROW_DOWN = -2, ARROW_LEFT = -3, ARROW_RIGHT = -4, SELECT = -5;
    /**
     * One game per JVM: the emulator starts once and every test shares this canvas.
     */
    private static BoardCanvas canvas;
    /** Where the phone keeps its record stores: "memory" for one run, or "file" under the home folder. */
    static String recordStores = "memory";

    private Phone() {
    }

    static synchronized BoardCanvas start() {
        if (canvas == null) {
            // recordStores is read only here, so it has to be set before the first start.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", recordStores,
                    "--resizableDevice", "240", "320", "EMidlet"});
            // Up to ten seconds for the MIDlet to put its BoardCanvas on the display; the cast
            // below needs it there.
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

    /** Waits like {@link #until}, closing with 5 a bonus tile's hint that holds play meanwhile. */
    static boolean playUntil(BoardCanvas game, BooleanSupplier condition, long millis) {
        return until(() -> {
            // Only a hint is closed: the buy prompts also set blocked and are left for the test to
            // answer.
            if (game.blocked && !game.buyTimePrompt && !game.buyBombPrompt && game.screenState == 12) {
                press(FIRE);
            }
            return condition.getAsBoolean();
        }, millis);
    }

    static void press(int... keys) {
        for (int key : keys) {
            // Keys go straight to keyPressed on the test thread, not through the emulator's event
            // queue.
            canvas.keyPressed(key);
            // Gives the game's thread time to act on one key before the next.
            sleep(60);
        }
    }

    /** The started game, past its two splash screens, on the main menu once it is drawn. */
    static BoardCanvas atMenu() {
        BoardCanvas game = start();
        if (game.screenState == 12) {
            // A match playing when # pauses the game waits inside its blast and goes on later,
            // on whatever board is laid by then: the match in play is let finish, and the board
            // left behind has none.
            freeze(game);
            layBoard(game);
        }
        // Keeps pressing # while a level plays, clearing blocked and resetting first so the level
        // is not held when # comes.
        until(() -> {
            if (game.screenState == 12) {
                game.blocked = false;
                game.resetting = false;
                press(POUND);
            }
            // Ready once the menu has built its seven entries.
            return game.screenState == 9 && (Integer) get(game, "menuCount") == 7;
        }, 15000);
        // Time for the first menu frame to be painted.
        sleep(300);
        return game;
    }

    /**
     * Starts a level from level select, as a player does, coming back to the menu first. The game
     * loop is held (as the level info panel holds it) so that the board stands as loaded until
     * the test lets it go with {@link #thaw}.
     */
    static BoardCanvas play(int level) {
        BoardCanvas game = atMenu();
        // Moves the highlight to entry 2, level select.
        for (int i = 0; i < 7 && game.menuIndex != 2; i++) {
            press(DOWN);
        }
        press(FIRE);
        // Unlocked before moving, so the chosen level does not show as locked.
        game.unlockedLevel = Math.max(game.unlockedLevel, level);
        // Level select opens on level 1, and each RIGHT moves one level on.
        for (int i = 1; i < level; i++) {
            press(RIGHT);
        }
        // Held before FIRE, so the loop has not run on the new board when play returns.
        freeze(game);
        // Seeded, the level's random tiles and the refills come out the same on every run.
        set(game, "random", new Random(level));
        // The seeded random is set first, because the level is loaded on this press.
        press(FIRE);
        return game;
    }

    /**
     * Holds the game loop, as the level info panel does, so that a test can lay out the board;
     * a frame already being updated (a match plays over several drawn frames) is let finish.
     */
    static void freeze(BoardCanvas game) {
        // Set before the wait, so no new update begins while the running one finishes.
        game.resetting = true;
        // The result is not checked: after ten seconds the test goes on anyway.
        until(() -> !updating(), 10000);
    }

    private static boolean updating() {
        // Any thread of this JVM inside a method named updateFrame counts as an update running.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement call : stack) {
                if (call.getMethodName().equals("updateFrame")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the game loop go on; a panel that then holds play is closed with 5. */
    static void thaw(BoardCanvas game) {
        game.resetting = false;
        // Closes up to three panels, giving each 300 ms to set blocked.
        for (int i = 0; i < 3 && until(() -> game.blocked, 300); i++) {
            press(FIRE);
        }
    }

    static Sprite[] tiles(BoardCanvas game) {
        return (Sprite[]) get(game, "tileSprites");
    }

    /**
     * Lays out a board with no match: frame (row + 2 * column) % 3 in every cell, and the four
     * pieces (frames 5 to 8) at the given cells.
     */
    static void layBoard(BoardCanvas game, int... pieces) {
        Sprite[] tiles = tiles(game);
        for (int i = 0; i < 81; i++) {
            // Row 0 reads 0 2 1 0 2 1 0 2 1 and row 1 reads 1 0 2 1 0 2 1 0 2, so no three alike
            // stand in a line either way.
            tiles[i].setFrame((i / 9 + 2 * (i % 9)) % 3);
        }
        for (int k = 0; k < pieces.length; k++) {
            // Pieces get frames 5, 6, 7, 8 in argument order, over the pattern.
            tiles[pieces[k]].setFrame(5 + k);
        }
    }

    static int frame(BoardCanvas game, int cell) {
        return tiles(game)[cell].getFrame();
    }

    /** Moves the board cursor with 2 4 6 8 to a cell. */
    static void cursorTo(BoardCanvas game, int cell) {
        // At most 20 steps; a cell the cursor cannot enter leaves it short of it.
        for (int i = 0; i < 20 && (Integer) get(game, "selectedTile") != cell; i++) {
            int at = (Integer) get(game, "selectedTile");
            // Rows first, then columns: cell / 9 is the row and cell % 9 the column.
            press(at / 9 < cell / 9 ? DOWN : at / 9 > cell / 9 ? UP : at % 9 < cell % 9 ? RIGHT : LEFT);
        }
    }

    /** The records of one of the phone's record stores, as the game reads them. */
    static Vector records(String name) {
        RecordStoreHelper store = new RecordStoreHelper();
        store.open(name);
        Vector records = store.readRecords();
        store.close();
        return records;
    }

    /** A field of the game's that it keeps private, read as the game holds it. */
    static Object get(Object owner, String name) {
        try {
            // Looks up from the object's runtime class, so fields declared in a superclass are
            // found too.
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

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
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

    /** The colour at (x, y) of one frame that the game paints now. */
    static int pixel(GameScreen game, int x, int y) {
        // Paints into an off-screen image of the device size, so nothing depends on what the
        // display shows.
        Image frame = Image.createImage(240, 320);
        game.paint(frame.getGraphics());
        return colour(frame, x, y);
    }

    /** The flat colour of one of the game's placeholder images. */
    static int colourOf(String image) {
        try {
            // Placeholder images are one flat colour, so the top-left pixel stands for the whole
            // image.
            return colour(Image.createImage(image), 0, 0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static int colour(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off, so colours compare as RGB only.
        return rgb[0] & 0xFFFFFF;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
