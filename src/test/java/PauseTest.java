/*
 * Checks pausing with *, leaving a level with # and coming back through the menu's resume entry,
 * the level info panel on 0, and how the game merges stored and current progress and scores. write
 * replaces a record store with exactly the given records, so each storage test starts from known
 * contents.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Pause, back to the menu, level info, and what the game stores. */
public class PauseTest {
    private static void write(String name, String... records) {
        // Deleting first means the store holds only these records, in this order.
        RecordStoreHelper.delete(name);
        RecordStoreHelper store = new RecordStoreHelper();
        store.open(name);
        for (String record : records) {
            store.addRecord(record);
        }
        store.close();
    }

    @Test
    public void starPausesTheClockAndStarAgainResumesIt() {
        BoardCanvas game = Phone.play(2);
        Phone.thaw(game);
        Phone.press(Phone.STAR);
        assertTrue(game.paused);
        // Pausing drops the timer, so the clock keeps the same count across 1.2 seconds.
        assertNull("the clock stops", game.timer);
        int time = game.itemCount;
        Phone.sleep(1200);
        assertEquals(time, game.itemCount);
        assertEquals("the pause box", Phone.colourOf("/box4.png"), Phone.pixel(game, 120 + 90, 160 + 90));
        Phone.press(Phone.STAR);
        assertFalse(game.paused);
        assertTrue("the clock runs again", Phone.until(() -> game.itemCount < time, 2500));
    }

    @Test
    public void poundSavesAndOpensTheMenuWhoseResumeEntryGoesBackToTheSameBoard() {
        BoardCanvas game = Phone.play(2);
        // A board laid with no match cannot change by itself, so the frames copied on leaving can
        // be compared cell by cell after resuming.
        Phone.layBoard(game, 1, 3, 5, 7);
        Phone.thaw(game);
        game.bombStock = 3;
        game.score = 1234;
        // # stores bombs and score and opens the menu in state 9.
        Phone.press(Phone.POUND);
        assertEquals(9, game.screenState);
        assertEquals("[3, 1234]", Phone.records("BombScore").toString());
        assertEquals("1234", Phone.records("HighScore1").lastElement());
        int[] board = new int[81];
        for (int i = 0; i < 81; i++) {
            board[i] = Phone.frame(game, i);
        }
        // With a game paused, entry 1 is no longer skipped, and UP from 2 reaches it.
        Phone.press(Phone.UP);
        assertEquals("the resume entry", 1, game.menuIndex);
        Phone.press(Phone.FIRE);
        // Resuming goes back to play on another thread, so the test waits for state 12.
        assertTrue(Phone.until(() -> game.screenState == 12, 2000));
        for (int i = 0; i < 81; i++) {
            assertEquals("cell " + i, board[i], Phone.frame(game, i));
        }
        int time = game.itemCount;
        assertNotNull(game.timer);
        assertTrue("the clock runs again", Phone.until(() -> game.itemCount < time, 2500));
    }

    @Test
    public void zeroShowsTheLevelInfoWhileAPieceIsOutAndFiveGoesOn() {
        BoardCanvas game = Phone.play(2);
        Phone.thaw(game);
        // 48 is the 0 key. While pieces are still out, it opens the info panel, which sets
        // resetting and paused. FIRE closes the panel.
        Phone.press(48);
        assertTrue(game.resetting);
        assertTrue(game.paused);
        assertEquals("the info panel", Phone.colourOf("/box4.png"), Phone.pixel(game, 120 + 90, 160 + 90));
        Phone.press(Phone.FIRE);
        assertFalse(game.resetting);
        assertFalse(game.paused);
        // With every slot filled, 0 shows no panel. The slots are cleared again so that later
        // tests don't inherit them.
        Arrays.fill(game.slotFilled, true);
        Phone.press(48);
        assertFalse("no info once every piece is down", game.resetting);
        Arrays.fill(game.slotFilled, false);
    }

    @Test
    public void pauseGameKeepsTheHigherOfStoredAndCurrentProgress() {
        BoardCanvas game = Phone.atMenu();
        // The store holds level 5 unlocked, 4 and 1 stars for levels 1 and 2, and 2 for level 12.
        // The game holds level 3 with 2 and 3 stars. Each value kept is the higher one, which
        // gives 5, 4, 3.
        write("SampleGame", "5", "4", "1", "0", "0", "0", "0", "0", "0", "0", "0", "0", "2");
        game.unlockedLevel = 3;
        Arrays.fill(game.levelStars, 0);
        game.levelStars[0] = 2;
        game.levelStars[1] = 3;
        game.saveProgress();
        assertEquals("[5, 4, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2]", Phone.records("SampleGame").toString());
        // An unlocked level higher than the stored one replaces it.
        game.unlockedLevel = 7;
        game.saveProgress();
        assertEquals("7", Phone.records("SampleGame").elementAt(0));
    }

    @Test
    public void saveScoreKeepsTheHigherScore() {
        BoardCanvas game = Phone.atMenu();
        // The store ends up with one record. 500 is lower than the stored 900, so 900 stays, and
        // 1500 then replaces it.
        write("HighScore1", "300", "900");
        game.score = 500;
        game.saveScore();
        assertEquals("[900]", Phone.records("HighScore1").toString());
        game.score = 1500;
        game.saveScore();
        assertEquals("[1500]", Phone.records("HighScore1").toString());
    }

    @Test
    public void recordStoreReadsBackWhatItWroteInOrder() {
        Phone.atMenu();
        RecordStoreHelper store = new RecordStoreHelper();
        store.open("Probe");
        // A new store reads as empty through both read methods. Both then return the records in
        // the order written, whatever their length.
        assertEquals(0, store.readRecords().size());
        assertEquals(0, store.readAllRecords().size());
        store.addRecord("7");
        store.addRecord("a longer record");
        store.addRecord("42");
        assertEquals("[7, a longer record, 42]", store.readRecords().toString());
        assertEquals("[7, a longer record, 42]", store.readAllRecords().toString());
        store.close();
        RecordStoreHelper.delete("Probe");
    }
}
