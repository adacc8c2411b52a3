/*
 * Checks that progress, bombs and score survive an exit. It starts the game twice, each time in
 * its own JVM, and both JVMs share one temporary home folder where the phone keeps its record
 * stores as files. The JUnit test only launches the two runs in order. main does each run's work,
 * chosen by its argument, and reports the result through the exit status, which is 0 only when
 * nothing was thrown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** What the game keeps from one run to the next, with the phone's record stores in files. */
public class KeptTest {
    @Test
    public void progressBombsScoreAndHighScoreAreThereAfterExitAndAStartAgain() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        assertEquals("the first run", 0, run(home, "first"));
        assertEquals("the second run", 0, run(home, "second"));
    }

    /** Runs the game in a JVM of its own, whose home folder holds the record stores. */
    private static int run(File home, String which) throws Exception {
        // The child JVM runs KeptTest.main with this JVM's java binary and class path, and
        // user.home points its file record stores at the shared folder.
        Process phone = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), "KeptTest", which).inheritIO().start();
        // A run that hangs is killed after 90 seconds and reported as -1, which fails the
        // assertion on its status.
        if (!phone.waitFor(90, TimeUnit.SECONDS)) {
            phone.destroyForcibly();
            return -1;
        }
        return phone.exitValue();
    }

    public static void main(String[] args) {
        int status = 1;
        try {
            // This has to be set before the first Phone call, because Phone.start hands it to the
            // emulator only when it launches the game.
            Phone.recordStores = "file";
            BoardCanvas game = Phone.atMenu();
            if (args[0].equals("first")) {
                game.unlockedLevel = 5;
                game.levelStars[0] = 5;
                game.levelStars[1] = 3;
                game.bombStock = 2;
                game.score = 900;
                Object midlet = MIDletBridge.getCurrentMIDlet();
                // UP and then FIRE choose Exit, which writes the stores before the MIDlet ends.
                Phone.press(Phone.UP, Phone.FIRE);
                assertTrue("Exit ends the MIDlet", Phone.until(() -> MIDletBridge.getCurrentMIDlet() != midlet, 5000));
            } else {
                assertEquals("bombs read back at the start", 2, game.bombStock);
                assertEquals("score read back at the start", 900, game.score);
                // Two DOWNs reach entry 4, and FIRE opens the high-score screen, state 4, which
                // fills its list on another thread.
                Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
                assertEquals(4, game.screenState);
                assertTrue(Phone.until(() -> game.highScores != null && game.highScores.size() > 0, 2000));
                assertEquals("900", game.highScores.lastElement());
                // # leaves the high scores, and two UPs go back to entry 2. FIRE then opens level
                // select, state 2, which reads back the stored progress.
                Phone.press(Phone.POUND, Phone.UP, Phone.UP, Phone.FIRE);
                assertEquals(2, game.screenState);
                assertEquals(5, game.unlockedLevel);
                assertEquals(5, game.levelStars[0]);
                assertEquals(3, game.levelStars[1]);
            }
            status = 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        System.exit(status);
    }
}
