/*
 * Checks that choosing Exit, the menu's last entry, writes progress, bombs and score to their
 * record stores and then ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The menu's last entry ends the game. */
public class ExitTest {
    @Test
    public void exitSavesProgressAndScoresAndEndsTheMidlet() {
        BoardCanvas game = Phone.atMenu();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        // Progress record 0 holds the unlocked level, and record n holds the stars of level n, so
        // levelStars[1] shows up in record 2.
        game.unlockedLevel = 3;
        game.levelStars[1] = 4;
        game.bombStock = 2;
        game.score = 750;
        // A single UP must land on entry 7, the last of the seven, which is Exit.
        Phone.press(Phone.UP);
        assertEquals(7, game.menuIndex);
        Phone.press(Phone.FIRE);
        // The MIDlet ends on another thread, so the test polls for up to five seconds until the
        // bridge reports a different MIDlet.
        assertTrue(Phone.until(() -> MIDletBridge.getCurrentMIDlet() != midlet, 5000));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals("3", Phone.records("SampleGame").elementAt(0));
        assertEquals("4", Phone.records("SampleGame").elementAt(2));
        // BombScore holds the bomb stock and then the score. HighScore1 keeps just the one higher
        // score.
        assertEquals("[2, 750]", Phone.records("BombScore").toString());
        assertEquals("[750]", Phone.records("HighScore1").toString());
    }
}
