/*
 * Drives the main menu of the started game with keys and checks the screens it opens: help, about,
 * high score, sound and level select. Before each test the highlight is brought to entry 2. open
 * then steps down to the wanted entry and fires it. Tests run in name order, so the level-select
 * test, which leaves a level in play, comes last. Each of the other tests ends by going back to
 * the menu itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu and the screens it opens, in the started game; level select runs last, as it starts play. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    private BoardCanvas game;

    @Before
    public void toMenu() {
        game = Phone.atMenu();
        // At most seven presses, one for each entry, so a highlight that never reaches 2 cannot
        // loop forever.
        for (int i = 0; i < 7 && game.menuIndex != 2; i++) {
            Phone.press(Phone.UP);
        }
    }

    private void open(int entry) {
        // open works only from the menu, state 9, and relies on DOWN wrapping until the wanted
        // entry is highlighted.
        assertEquals(9, game.screenState);
        while (game.menuIndex != entry) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    @Test
    public void highlightWrapsAndSkipsTheResumeEntryWhileNoGameIsPaused() {
        // Entry 1, resume, is skipped while no game is paused: UP from 2 wraps to 7, and DOWN from
        // 7 wraps back to 2.
        assertEquals(2, game.menuIndex);
        Phone.press(Phone.UP);
        assertEquals(7, game.menuIndex);
        Phone.press(Phone.DOWN);
        assertEquals(2, game.menuIndex);
        // Three DOWNs take the highlight from 2 to 5. FIRE opens the sound screen, state 5, and #
        // leaves it.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(5, game.menuIndex);
        Phone.press(Phone.FIRE);
        assertEquals(5, game.screenState);
        Phone.press(Phone.POUND);
    }

    @Test
    public void helpScrollsBetweenItsLimitsWithItsArrowsAndGoesBack() {
        open(3);
        assertEquals(3, game.screenState);
        // The help text is wrapped on another thread, so the line count is polled until lines
        // appear.
        Phone.until(() -> (Integer) Phone.get(game, "lineCount") > 0, 2000);
        int lines = (Integer) Phone.get(game, "lineCount");
        int visible = (Integer) Phone.get(game, "visibleLines");
        assertTrue("the help text is wrapped into more lines than fit", lines > visible);
        // While more lines lie below, the down-arrow image is drawn at the bottom centre of the
        // screen.
        assertEquals(Phone.colourOf("/down.png"), Phone.pixel(game, 120, 315));
        // The up arrow at the top leaves the offset at 0, its lower limit.
        Phone.press(Phone.ARROW_UP);
        assertEquals(0, Phone.get(game, "scrollOffset"));
        // Pressing down once per line is more than enough. The offset stops at lines minus visible
        // lines, its upper limit, and the up-arrow image then shows at the top.
        for (int i = 0; i < lines; i++) {
            Phone.press(Phone.ARROW_DOWN);
        }
        assertEquals(lines - visible, Phone.get(game, "scrollOffset"));
        assertEquals(Phone.colourOf("/up.png"), Phone.pixel(game, 120, 45));
        Phone.press(Phone.FIRE);
        assertEquals(9, game.screenState);
    }

    @Test
    public void aboutScrollsTheAboutText() {
        open(6);
        assertEquals(6, game.screenState);
        Phone.until(() -> (Integer) Phone.get(game, "lineCount") > 0, 2000);
        // One step down moves the offset to 1. Two steps up bring it back and stop it at 0.
        Phone.press(Phone.ARROW_DOWN);
        assertEquals(1, Phone.get(game, "scrollOffset"));
        Phone.press(Phone.ARROW_UP, Phone.ARROW_UP);
        assertEquals(0, Phone.get(game, "scrollOffset"));
        Phone.press(Phone.POUND);
        assertEquals(9, game.screenState);
    }

    @Test
    public void highScoreShowsTheLastRecordOfHighScore1() {
        open(4);
        assertEquals(4, game.screenState);
        // The list is loaded on another thread, and this test expects it empty here. FIRE then
        // leaves the screen.
        Phone.until(() -> game.highScores != null && game.highScores.isEmpty(), 2000);
        Phone.press(Phone.FIRE);
        // Two scores are written straight to the store. Reopening the screen has to read both and
        // show 4500, the last record.
        RecordStoreHelper store = new RecordStoreHelper();
        store.open("HighScore1");
        store.addRecord("120");
        store.addRecord("4500");
        store.close();
        open(4);
        assertTrue(Phone.until(() -> game.highScores.size() == 2
                && "4500".equals(game.highScores.lastElement()), 2000));
        // The store is deleted so that no later test sees this high score.
        RecordStoreHelper.delete("HighScore1");
        Phone.press(Phone.POUND);
    }

    @Test
    public void soundStepsTheVolumeAndZeroTurnsTheMusicOff() {
        // The player is fetched before the sound screen opens, so the same object is watched as
        // the volume changes.
        Player music = (Player) Phone.get(game, "musicPlayer");
        open(5);
        assertEquals(5, game.screenState);
        // The volume starts at 5. One step left gives 4, and six more steps stop at 0, the floor.
        Phone.press(Phone.ARROW_LEFT);
        assertEquals(4, Phone.get(game, "volumeLevel"));
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.ARROW_LEFT);
        }
        assertEquals(0, Phone.get(game, "volumeLevel"));
        // SELECT leaves the sound screen, and at volume 0 the menu music stops.
        Phone.press(Phone.SELECT);
        assertEquals(9, game.screenState);
        assertTrue("the menu music stops", Phone.until(() -> music.getState() != Player.STARTED, 2000));
        open(5);
        // Right steps up from 0 and stops at 5, the ceiling. Leaving with # makes the music play
        // again.
        Phone.press(Phone.ARROW_RIGHT);
        assertEquals(1, Phone.get(game, "volumeLevel"));
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.ARROW_RIGHT);
        }
        assertEquals(5, Phone.get(game, "volumeLevel"));
        Phone.press(Phone.POUND);
        assertTrue("the menu music plays again", Phone.until(() -> music.getState() == Player.STARTED, 2000));
    }

    @Test
    public void startsUnlockedLevelsFromALevelSelectThatWrapsAndShowsLocksAndSavedStars() {
        // The stored progress has record 0, which unlocks up to level 2, followed by one stars
        // record for each of the 12 levels. Level 1 has 4 stars.
        RecordStoreHelper store = new RecordStoreHelper();
        store.open("SampleGame");
        store.addRecord("2");
        for (int level = 1; level <= 12; level++) {
            store.addRecord(level == 1 ? "4" : "0");
        }
        store.close();
        open(2);
        assertEquals(2, game.screenState);
        assertEquals(2, game.unlockedLevel);
        // The stars are drawn 65 pixels below the centre and 28 apart, starting at x 50. Level 1's
        // 4 stars make the fourth star earned and the fifth empty.
        int earned = Phone.colourOf("/star1.png");
        int empty = Phone.colourOf("/star.png");
        assertEquals(earned, Phone.pixel(game, 120 - 70 + 3 * 28 + 5, 160 + 65 + 5));
        assertEquals(empty, Phone.pixel(game, 120 - 70 + 4 * 28 + 5, 160 + 65 + 5));
        // The level choice wraps: LEFT from 1 goes to 12, and RIGHT from 12 goes back to 1.
        Phone.press(Phone.LEFT);
        assertEquals(12, Phone.get(game, "menuLevel"));
        Phone.press(Phone.RIGHT);
        assertEquals(1, Phone.get(game, "menuLevel"));
        // Two RIGHTs reach level 3, which lies past the unlocked 2. It shows a lock, and FIRE does
        // not start it.
        Phone.press(Phone.RIGHT, Phone.RIGHT);
        assertEquals(Phone.colourOf("/levellock.png"), Phone.pixel(game, 120 - 45, 160 - 45));
        Phone.press(Phone.FIRE);
        assertEquals("a locked level does not start", 2, game.screenState);
        Phone.press(Phone.POUND);
        assertEquals(9, game.screenState);
        open(2);
        // RIGHT from level 1 selects level 2, which is unlocked, so FIRE starts play in state 12.
        Phone.press(Phone.RIGHT, Phone.FIRE);
        assertEquals(12, game.screenState);
        assertEquals(2, game.currentLevel);
    }
}
