/*
 * Tests the bonus, timer and bomb tiles on level 3 through the running game loop. A bonus tile on
 * frame 10 first holds play with a hint that FIRE dismisses. Picking it clears it and sends time
 * or a bomb. The test then freezes the loop to stage a timer tile (frame 11) and a bomb tile
 * (frame 12) on the bottom row, and each must pay once play resumes.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The bonus, timer and bomb tiles, in a game that has not met a bonus tile before. */
public class SpecialTilesTest {
    @Test
    public void bonusTileHoldsPlayAndBlastsWhenPickedTimerAndBombTilesPayAtTheBottom() {
        BoardCanvas game = Phone.play(3);
        game.score = 100;
        Phone.layBoard(game, 1, 3, 5, 7);
        Phone.tiles(game)[40].setFrame(10);
        // Clearing resetting lets the loop reach the bonus tile just placed on 40.
        game.resetting = false;
        assertTrue("a bonus tile holds play with its hint", Phone.until(() -> game.blocked, 2000));
        Phone.press(Phone.FIRE);
        assertFalse(game.blocked);

        int time = game.itemCount;
        int bombs = game.bombStock;
        Phone.cursorTo(game, 40);
        Phone.press(Phone.FIRE);
        // Picking 40 must clear the bonus tile within two seconds; the reward may be either at
        // least five more seconds or one more bomb.
        assertTrue("picking it blasts it", Phone.until(() -> Phone.frame(game, 40) != 10, 2000));
        assertTrue("and sends the timer or the bomb",
                Phone.until(() -> game.itemCount >= time + 5 || game.bombStock == bombs + 1, 5000));

        Phone.freeze(game);
        int timeBefore = game.itemCount;
        // Cells 66 and 67 are on the bottom row, where the timer and bomb tiles pay and then leave
        // their cells.
        Phone.tiles(game)[66].setFrame(11);
        Phone.thaw(game);
        assertTrue("a timer tile at the bottom adds time", Phone.until(() -> game.itemCount >= timeBefore + 8, 5000));
        assertNotEquals(11, Phone.frame(game, 66));

        Phone.freeze(game);
        int bombsBefore = game.bombStock;
        Phone.tiles(game)[67].setFrame(12);
        Phone.thaw(game);
        assertTrue("a bomb tile at the bottom adds a bomb", Phone.until(() -> game.bombStock == bombsBefore + 1, 5000));
        assertNotEquals(12, Phone.frame(game, 67));
    }
}
