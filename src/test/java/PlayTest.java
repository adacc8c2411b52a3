/*
 * Plays levels started from level select on boards laid by hand, with the four pieces placed where
 * each test needs them. It checks the cursor, matches and collapse, the clock, winning, time-up,
 * bombs and buying time or bombs. play holds the loop and seeds the level's random tiles, the test
 * lays its board, and thaw lets play go on. playUntil is used wherever a bonus tile's hint could
 * hold play during a wait.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/** Playing a level started from level select. */
public class PlayTest {
    /** The four pieces, laid out in the top row out of the way. */
    private static final int[] TOP = {1, 3, 5, 7};

    @Test
    public void cursorPicksAndSwapsAndAMatchBlastsAndCollapses() {
        BoardCanvas game = Phone.play(1);
        assertEquals(12, game.screenState);
        assertEquals(1, ((Sprite) Phone.get(game, "levelStatus")).getFrame());
        assertEquals(8, ((Sprite) Phone.get(game, "levelStatus")).getX());
        Phone.layBoard(game, TOP);
        Sprite[] tiles = Phone.tiles(game);
        // In row 6, cells 57 and 60 already have frame 0, and cell 58 is set to 0. Moving the 0
        // from cell 50 down into cell 59 then makes four in a row. Cell 52 becomes frame 14, an
        // empty cell.
        tiles[58].setFrame(0);
        tiles[52].setFrame(14);
        Phone.thaw(game);
        Phone.sleep(200);
        // Each piece is drawn on its tile, and rows are 24 pixels apart: row 1 lies 24 below row
        // 0, and row 8 lies 8 * 24 below it.
        assertEquals("each piece sits on its tile", tiles[TOP[2]].getX(), game.targetSprites[2].getX());
        assertEquals("the rows of the 9x9 board stand one under another", tiles[9].getY() - 24, tiles[0].getY());
        assertEquals(tiles[72].getY() - 8 * 24, tiles[0].getY());

        // From 51, RIGHT would enter the empty cell 52, so the cursor stays put. LEFT then moves
        // it to 50.
        Phone.cursorTo(game, 51);
        Phone.press(Phone.RIGHT);
        assertEquals("the cursor does not enter an empty cell", 51, Phone.get(game, "selectedTile"));
        assertEquals(tiles[51].getX(), game.cursor.getX());
        assertEquals(tiles[51].getY(), game.cursor.getY());
        Phone.press(Phone.LEFT);
        int score = game.score;
        // FIRE picks cell 50, DOWN moves to 59, and FIRE swaps the two cells, which completes the
        // row of 0s.
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertTrue("the match scores", Phone.until(() -> game.score > score, 5000));
        Phone.sleep(300);
        // After the blast, row 5 drops into row 6. Columns 3 and 6 keep their laid frames, (5 + 2
        // * column) % 3, which are 2 and 2. Column 4 gives 1, and column 5 gives the 1 swapped up.
        int[] above = {2, 1, 1, 2};
        for (int c = 0; c < 4; c++) {
            assertEquals("column " + (3 + c) + " dropped one row", above[c], Phone.frame(game, 57 + c));
        }
        // The empty cell 52 does not fall.
        assertEquals(14, Phone.frame(game, 52));
    }

    @Test
    public void clockRunsSixtySecondsOnEarlyLevelsAndNinetyFromLevelSix() {
        BoardCanvas game = Phone.play(2);
        Phone.thaw(game);
        // Level 2 starts at 60 and counts down, reaching 58 within 3.5 seconds.
        assertEquals(60, game.itemCount);
        assertNotNull("startTicker started the clock", game.timer);
        assertTrue(Phone.until(() -> game.itemCount == 58, 3500));
        // The second play goes back to the menu and starts level 6, whose clock starts at 90. The
        // thaw that follows releases that level's held loop on the same canvas.
        assertEquals(90, Phone.play(6).itemCount);
        Phone.thaw(game);
    }

    @Test
    public void piecesAtTheBottomFlyHomeAndWinTheLevel() {
        // The pieces are laid in row 7, at cells 64, 66, 68 and 70, so that they reach the bottom
        // and fly home to win level 4.
        BoardCanvas game = Phone.play(4);
        game.unlockedLevel = 4;
        game.score = 0;
        // levelVariant is set to 2, so the check below shows that the next level goes back to 1.
        Phone.set(game, "levelVariant", 2);
        Phone.layBoard(game, 64, 66, 68, 70);
        Phone.thaw(game);
        assertTrue("the next level starts", Phone.playUntil(game, () -> game.currentLevel == 5, 15000));
        // The loop is held so that the values don't change while they are checked.
        Phone.freeze(game);
        assertEquals("from its first board, 5.txt", 1, Phone.get(game, "levelVariant"));
        assertEquals(5, game.levelStars[3]);
        assertEquals(5, game.unlockedLevel);
        // The score started at 0, so at least 2000 shows that the unlock paid out.
        assertTrue("the unlock pays 2000", game.score >= 2000);
        assertEquals(12, game.screenState);
    }

    @Test
    public void winningTheLastLevelSavesAndGoesBackToTheMenu() {
        // Level 12 is the last one. Winning it stores 12 unlocked and 5 stars in record 12, and
        // the game returns to the menu.
        BoardCanvas game = Phone.play(12);
        Phone.layBoard(game, 64, 66, 68, 70);
        Phone.thaw(game);
        assertTrue(Phone.playUntil(game, () -> game.screenState == 9, 15000));
        RecordStoreHelper store = new RecordStoreHelper();
        store.open("SampleGame");
        assertEquals("12", store.readRecords().elementAt(0));
        assertEquals("5", store.readRecords().elementAt(12));
        store.close();
    }

    @Test
    public void timeUpRatesTheLevelByThePiecesHomeAndStartsItAgain() {
        BoardCanvas game = Phone.play(3);
        // Three pieces start in row 7 and the fourth at cell 11, near the top. The test waits for
        // piece 2 to reach home before zeroing the clock.
        Phone.layBoard(game, 64, 66, 68, 11);
        Phone.thaw(game);
        assertTrue(Phone.playUntil(game, () -> game.targetSprites[2].getX() == game.targetX[2]
                && game.targetSprites[2].getY() == game.targetY[2], 10000));
        // Time-up with three pieces home starts level 3 again with 60 on the clock and rates it 3
        // stars.
        game.itemCount = 0;
        assertTrue("the level starts again", Phone.playUntil(game, () -> game.itemCount == 60, 10000));
        assertEquals(3, game.currentLevel);
        assertEquals(3, game.levelStars[2]);
    }

    @Test
    public void bombModeDrawsTheShapeThatFitsAndFiringBlastsItWithABomb() {
        BoardCanvas game = Phone.play(2);
        Phone.layBoard(game, TOP);
        Phone.thaw(game);
        game.bombStock = 1;
        // Cell 17 is row 1, column 8, at the right edge. With a bomb in stock, key 1 (49) enters
        // bomb mode, and pressing it again leaves.
        Phone.cursorTo(game, 17);
        Phone.press(49);
        assertTrue((Boolean) Phone.get(game, "bombSelecting"));
        Phone.press(49);
        assertFalse("1 again leaves bomb mode", (Boolean) Phone.get(game, "bombSelecting"));
        Phone.press(49);
        // The shape follows the cursor's place, and at the right edge shape 4 is chosen.
        assertTrue("at the right edge the shape left and down fits",
                Phone.until(() -> (Integer) Phone.get(game, "bombShape") == 4, 2000));
        int score = game.score;
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(() -> game.bombStock == 0, 5000));
        assertTrue("the blast scores", Phone.until(() -> game.score > score, 2000));
        assertFalse((Boolean) Phone.get(game, "bombSelecting"));
        Sprite[] blasts = (Sprite[]) Phone.get(game, "blastSprites");
        Sprite[] tiles = Phone.tiles(game);
        // Each pair gives a blast sprite index and the cell it has to cover: cells 15 and 16 to
        // the left of 17, and cells 26 and 35 below it.
        for (int[] blastOnCell : new int[][] {{4, 15}, {9, 16}, {7, 26}, {6, 35}}) {
            assertEquals("the blast covers cell " + blastOnCell[1], tiles[blastOnCell[1]].getX(), blasts[blastOnCell[0]].getX());
            assertEquals(tiles[blastOnCell[1]].getY(), blasts[blastOnCell[0]].getY());
        }
    }

    @Test
    public void fromLevelSixSevenBuysTimeAndNineABombWhenTheScoreCoversIt() {
        // From level 6, key 7 (55) opens the buy-time prompt, which blocks play.
        BoardCanvas game = Phone.play(6);
        Phone.thaw(game);
        game.score = 3000;
        Phone.press(55);
        assertTrue(game.buyTimePrompt);
        assertTrue(game.blocked);
        // A score of 3000 does not cover the time price, so # and * leave the prompt open. FIRE
        // closes it.
        Phone.press(Phone.POUND, Phone.STAR);
        assertTrue("a price not covered keeps the prompt", game.buyTimePrompt);
        Phone.press(Phone.FIRE);
        assertFalse(game.buyTimePrompt);
        assertFalse(game.blocked);

        game.score = 3000;
        int bombs = game.bombStock;
        // 9 then * buys a bomb for 2500, which leaves 500 of 3000. The bomb counts only once its
        // flight lands on the counter.
        Phone.press(57, Phone.STAR);
        assertEquals(500, game.score);
        assertTrue("the bomb lands on its counter", Phone.until(() -> game.bombStock == bombs + 1, 5000));

        game.score = 4000;
        int time = game.itemCount;
        // Time costs 3500, which leaves 500 of 4000. Once the timer lands, the clock has gained at
        // least 35.
        Phone.press(55, Phone.STAR);
        assertEquals(500, game.score);
        assertTrue("the timer lands on its counter", Phone.until(() -> game.itemCount >= time + 35, 5000));

        // 2600 covers the 2500 bomb price, yet # closes the prompt without buying, so the score
        // stays the same.
        game.score = 2600;
        Phone.press(57);
        assertTrue(game.buyBombPrompt);
        Phone.press(Phone.POUND);
        assertFalse("# closes a prompt whose price is covered", game.buyBombPrompt);
        assertEquals(2600, game.score);
    }
}
