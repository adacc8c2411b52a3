/*
 * Tests BoardCanvas's match, collapse, timer and level rules by driving a live game from
 * Phone.play. The private methods scanMatches and updateTile are reached through reflection, and
 * private fields are read and written by name through Phone.get and Phone.set. Each scan or
 * collapse first clears every flag in FLAGS, so no case can inherit a match from the one before.
 * Tests that need the game loop start it with Phone.thaw and wait with Phone.until or
 * Phone.playUntil, and they freeze it again before reading state the loop changes. Cells are
 * numbered row * 9 + column on a 9 by 9 board, so 40 is the centre.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/** The rules the board's jobs rest on. */
public class RulesTest {
    /**
     * scan reports set flags in this order, so each expected list below follows FLAGS order rather
     * than the order of the cells.
     */
    private static final String[] FLAGS = {"rowOfThree", "rowOfFive", "columnOfThreeDown", "rowOfFiveAndColumnDown", "rowOfFourRight",
        "rowOfFourLeft", "columnOfThreeUp", "columnOfThree", "columnOfFive", "columnOfFourDown", "columnOfFourUp", "rowOfThreeRight",
        "columnOfFiveAndRowRight", "rowOfThreeLeft", "columnOfFiveAndRowLeft"};

    /** Clears the match flags that a match in play when the loop was held may have left set. */
    private static void clearFlags(BoardCanvas game) {
        for (String flag : FLAGS) {
            Phone.set(game, flag, false);
        }
    }

    /** The flags scanMatches sets around a centre, on a board with frame 3 on the given cells. */
    private static List<String> scan(BoardCanvas game, int centre, int... cells) throws Exception {
        // Clearing comes before laying the board so that a flag left by a match the loop was
        // handling cannot be reported as found here.
        clearFlags(game);
        // Every scan starts from the same laid board and differs only in the cells set to frame 3;
        // the empty case in the first test checks that this board alone yields no flag around cell
        // 40.
        Phone.layBoard(game, 1, 3, 5, 7);
        for (int cell : cells) {
            Phone.tiles(game)[cell].setFrame(3);
        }
        // scanMatches is private, so it is looked up and opened on each call; an exception thrown
        // inside it arrives wrapped by invoke and is passed on through throws Exception.
        Method scanMatches = BoardCanvas.class.getDeclaredMethod("scanMatches", int.class);
        scanMatches.setAccessible(true);
        scanMatches.invoke(game, centre);
        List<String> set = new ArrayList<>();
        for (String flag : FLAGS) {
            if ((Boolean) Phone.get(game, flag)) {
                set.add(flag);
                // A flag is cleared once it has been read, so the running game does not later act
                // on a match the test only staged.
                Phone.set(game, flag, false);
            }
        }
        return set;
    }

    @Test
    public void scanMatchesFindsRowsAndColumnsOfThreeFourAndFiveAndTheCrossedShapes() throws Exception {
        BoardCanvas game = Phone.play(2);
        assertEquals(Arrays.asList(), scan(game, 40));
        assertEquals(Arrays.asList("rowOfThree"), scan(game, 40, 39, 40, 41));
        // Cell 35 is the last cell of row 3 and 36 to 38 open row 4, so the four cells are
        // consecutive as indices but only 36, 37 and 38 form a row.
        assertEquals("a row does not run on into the next one", Arrays.asList("rowOfThreeRight"),
                scan(game, 36, 35, 36, 37, 38));
        assertEquals(Arrays.asList("rowOfThree", "rowOfFive", "rowOfFourRight", "rowOfFourLeft", "rowOfThreeRight",
                "rowOfThreeLeft"), scan(game, 40, 38, 39, 40, 41, 42));
        assertEquals(Arrays.asList("rowOfThree", "rowOfFourRight", "rowOfThreeRight"), scan(game, 40, 39, 40, 41, 42));
        // From cell 38 (column 2), cells 38 to 42 reach five to the right, and the scan also
        // reports the middle three, 39 to 41.
        assertEquals("five from the scanned cell blast their middle three too",
                Arrays.asList("rowOfThree", "rowOfFive", "rowOfFourRight", "rowOfThreeRight"), scan(game, 38, 38, 39, 40, 41, 42));
        // Cell 45 starts row 5, so from 42 (column 6) only 42, 43 and 44 lie in one row, too few
        // for four or five.
        assertEquals("four and five from the scanned cell stop at the row's end", Arrays.asList("rowOfThreeRight"),
                scan(game, 42, 42, 43, 44, 45));
        // 41 to 44 fill columns 5 to 8 and give four to the right; there is no rowOfThree because
        // 40 is not set and 45 lies on the next row.
        assertEquals(Arrays.asList("rowOfFourRight", "rowOfThreeRight"), scan(game, 41, 41, 42, 43, 44, 45));
        assertEquals(Arrays.asList("rowOfThree", "rowOfFourLeft", "rowOfThreeLeft"), scan(game, 40, 38, 39, 40, 41));
        // Cells 40, 49 and 58 are column 4, rows 4 to 6: three running down from the centre.
        assertEquals(Arrays.asList("columnOfThreeDown"), scan(game, 40, 40, 49, 58));
        assertEquals(Arrays.asList("columnOfThreeUp"), scan(game, 40, 22, 31, 40));
        assertEquals(Arrays.asList("columnOfThree"), scan(game, 40, 31, 40, 49));
        assertEquals(Arrays.asList("columnOfThreeDown", "columnOfThree", "columnOfFourDown"), scan(game, 40, 31, 40, 49, 58));
        assertEquals(Arrays.asList("columnOfThreeUp", "columnOfThree", "columnOfFourUp"), scan(game, 40, 22, 31, 40, 49));
        assertEquals(Arrays.asList("columnOfThreeDown", "columnOfThreeUp", "columnOfThree", "columnOfFive", "columnOfFourDown",
                "columnOfFourUp"), scan(game, 40, 22, 31, 40, 49, 58));
        // A T shape: five across row 4 (38 to 42) with a stem of 49 and 58 below the centre.
        assertEquals(Arrays.asList("rowOfThree", "rowOfFive", "columnOfThreeDown", "rowOfFiveAndColumnDown", "rowOfFourRight",
                "rowOfFourLeft", "rowOfThreeRight", "rowOfThreeLeft"), scan(game, 40, 38, 39, 40, 41, 42, 49, 58));
        // Five down column 4 with 41 and 42 to its right at row 4; the next case puts 38 and 39 to
        // the left instead.
        assertTrue(scan(game, 40, 22, 31, 40, 49, 58, 41, 42).contains("columnOfFiveAndRowRight"));
        assertTrue(scan(game, 40, 22, 31, 40, 49, 58, 38, 39).contains("columnOfFiveAndRowLeft"));
    }

    /** One completing step of the collapse of a match whose flag is set, centred on a cell. */
    private static void collapse(BoardCanvas game, String flag, int centre) throws Exception {
        clearFlags(game);
        // Only the flag under test is raised, so updateTile collapses that one shape.
        Phone.set(game, flag, true);
        // Setting moveCounter equal to moveLimit is what lets the single updateTile call act as
        // the completing step of the collapse.
        Phone.set(game, "moveCounter", Phone.get(game, "moveLimit"));
        Method updateTile = BoardCanvas.class.getDeclaredMethod("updateTile", int.class);
        updateTile.setAccessible(true);
        updateTile.invoke(game, centre);
        // The flag is dropped again after the step so the running game does not collapse the same
        // shape a second time.
        Phone.set(game, flag, false);
    }

    /** A long match also turns one ordinary tile, anywhere, into a bonus tile (frame 10). */
    private static void assertDropped(String shape, int expected, BoardCanvas game, int cell) {
        int frame = Phone.frame(game, cell);
        // A cell passes if it holds the expected dropped frame or the bonus frame 10 that a long
        // match may create anywhere.
        assertTrue(shape + ": cell " + cell + " holds " + frame, frame == expected || frame == 10);
    }

    @Test
    public void aCollapseFeedsEachClearedCellFromTheCellsAbove() throws Exception {
        BoardCanvas game = Phone.play(2);
        Phone.layBoard(game, 1, 3, 5, 7);
        // The frames of column 4, top to bottom, are recorded before the collapse so the dropped
        // values can be compared afterwards.
        int[] column = new int[9];
        for (int row = 0; row < 9; row++) {
            column[row] = Phone.frame(game, row * 9 + 4);
        }
        // Five in a column centred on 58 clears rows 4 to 8, so rows 5 to 8 must now hold what
        // rows 0 to 3 held; for example cell 76 (row 8) should hold column[3], the frame from cell
        // 31.
        collapse(game, "columnOfFive", 58);
        for (int row = 5; row < 9; row++) {
            assertDropped("five in a column", column[row - 5], game, row * 9 + 4);
        }
        Phone.layBoard(game, 1, 3, 5, 7);
        // The board is laid again so that column still describes it; the T's stem of three cells
        // then shifts the column down by three rows.
        collapse(game, "rowOfFiveAndColumnDown", 40);
        for (int row = 3; row < 7; row++) {
            assertDropped("the stem of a T", column[row - 3], game, row * 9 + 4);
        }
        for (int cell : new int[] {38, 39, 41, 42}) {
            // Each bar cell is expected to hold a frame computed from the row above it (cell / 9 -
            // 1) and from its column; for cell 38 that is (3 + 2 * 2) % 3 = 1.
            assertDropped("the bar of a T", (cell / 9 - 1 + 2 * (cell % 9)) % 3, game, cell);
        }
    }

    @Test
    public void aCascadeCollapsesEachMatchOnceAndSettles() {
        BoardCanvas game = Phone.play(2);
        Phone.layBoard(game, 1, 3, 5, 7);
        // A column of five in column 4, rows 2 to 6, is staged before the loop runs, so the game
        // itself must find and collapse it.
        for (int cell : new int[] {22, 31, 40, 49, 58}) {
            Phone.tiles(game)[cell].setFrame(3);
        }
        Phone.thaw(game);
        // The wait ends once the bottom cell of the match, 58, no longer holds frame 3, or fails
        // after two seconds.
        assertTrue(Phone.until(() -> Phone.frame(game, 58) != 3, 2000));
        Phone.freeze(game);
        assertDropped("five in a column, dropped five rows", 2, game, 49);
        assertDropped("five in a column, dropped five rows", 0, game, 58);
        // After the cascade settles, no match flag may still be set; a flag left standing would
        // make the next loop pass collapse again.
        for (String flag : FLAGS) {
            assertEquals(flag, false, Phone.get(game, flag));
        }
        // The loop is left running after the checks.
        Phone.thaw(game);
    }

    /** A completing collapse of each shape whose cleared cells have no tile above to drop in. */
    @Test
    public void clearedCellsWithNothingAboveThemAreRefilled() throws Exception {
        BoardCanvas game = Phone.play(2);
        // Each case holds a description, the flag to raise, the centre cell, the cells set to
        // frame 3, and the cells set to frame 14, which the case names call a hole above the
        // match.
        Object[][] cases = {
            {"three to the right on the top row", "rowOfThreeRight", 2, new int[] {2, 3, 4}, new int[0]},
            {"three to the left on the top row", "rowOfThreeLeft", 6, new int[] {4, 5, 6}, new int[0]},
            {"a row and column under a hole", "columnOfFiveAndRowRight", 40, new int[] {22, 31, 40, 41, 42, 49, 58}, new int[] {32}},
            {"four in a column under a hole", "columnOfFourDown", 49, new int[] {40, 49, 58, 67}, new int[] {4}},
        };
        for (Object[] c : cases) {
            // This base board is laid with different arguments from the other tests, and it is
            // laid again before each case so the cases stay independent.
            Phone.layBoard(game, 72, 74, 76, 78);
            for (int cell : (int[]) c[3]) {
                Phone.tiles(game)[cell].setFrame(3);
            }
            for (int cell : (int[]) c[4]) {
                Phone.tiles(game)[cell].setFrame(14);
            }
            collapse(game, (String) c[1], (Integer) c[2]);
            for (int cell : (int[]) c[3]) {
                // The check is only that no cleared cell still holds frame 3; which frame refills
                // it is not tested.
                assertTrue(c[0] + ": cell " + cell, Phone.frame(game, cell) != 3);
            }
        }
    }

    /** A lock stays on its tile as a match below drops that tile. */
    @Test
    public void locksFollowTheirTileThroughACollapse() throws Exception {
        BoardCanvas game = Phone.play(7);
        // The array is fetched once before the collapses, so both assertions rely on the game
        // updating this same array.
        int[] lockTiles = (int[]) Phone.get(game, "lockTiles");
        Phone.layBoard(game, 72, 74, 76, 78);
        collapse(game, "rowOfThreeLeft", 40);
        // Three to the left centred on 40 clears 38 to 40, so the lock on 30 (row 3, column 3)
        // drops one row to 39.
        assertEquals("three to the left, under the lock on 30", 39, lockTiles[0]);
        Phone.layBoard(game, 72, 74, 76, 78);
        collapse(game, "rowOfFiveAndColumnDown", 39);
        // The cross centred on 39 clears 41, so the lock on 32 (row 3, column 5) drops one row to
        // 41.
        assertEquals("a cross, under the lock on 32", 41, lockTiles[1]);
    }

    @Test
    public void aSwapWithoutAMatchGoesBack() {
        BoardCanvas game = Phone.play(2);
        Phone.layBoard(game, 1, 3, 5, 7);
        Phone.thaw(game);
        Phone.cursorTo(game, 50);
        Phone.press(Phone.FIRE);
        // pickState 1 shows the tile on 50 is picked, and it must be reached before the second key
        // presses are sent.
        assertTrue(Phone.until(() -> (Integer) Phone.get(game, "pickState") == 1, 2000));
        // DOWN then FIRE swaps 50 with 59, the cell one row below; on the laid board that swap
        // makes no match.
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.sleep(500);
        // Half a second later the pick is gone and 50 and 59 hold frames 0 and 1 again, so the
        // swap was undone.
        assertEquals(0, Phone.get(game, "pickState"));
        assertEquals(0, Phone.frame(game, 50));
        assertEquals(1, Phone.frame(game, 59));
    }

    @Test
    public void gameTickerTakesOneSecondForEveryNineQualifyingTicks() {
        BoardCanvas game = Phone.play(2);
        // The game's own ticker is stopped so that only the direct run calls below change
        // itemCount; the short sleep lets a tick already under way finish.
        game.stopTicker();
        Phone.sleep(200);
        GameTicker ticker = new GameTicker(game);
        game.itemCount = 60;
        game.timeTicks = 0;
        for (int i = 0; i < 8; i++) {
            ticker.run();
        }
        assertEquals(60, game.itemCount);
        // The ninth run takes one second, 60 to 59, and resets timeTicks to 0 for the next count
        // of nine.
        ticker.run();
        assertEquals(59, game.itemCount);
        assertEquals(0, game.timeTicks);
        // Each of the three conditions below (blocked, a visible timer sprite, every slot filled)
        // is set on its own for nine runs and then undone, so any single one is shown to stop the
        // clock.
        game.blocked = true;
        for (int i = 0; i < 9; i++) {
            ticker.run();
        }
        assertEquals("a held game keeps its time", 59, game.itemCount);
        game.blocked = false;
        game.timerSprite.setVisible(true);
        for (int i = 0; i < 9; i++) {
            ticker.run();
        }
        assertEquals("time stands while the timer sprite flies", 59, game.itemCount);
        game.timerSprite.setVisible(false);
        Arrays.fill(game.slotFilled, true);
        for (int i = 0; i < 9; i++) {
            ticker.run();
        }
        assertEquals("time stands once every piece is down", 59, game.itemCount);
        Arrays.fill(game.slotFilled, false);
        // While paused, run does not even advance tickCount.
        game.paused = true;
        int ticks = game.tickCount;
        ticker.run();
        assertEquals(ticks, game.tickCount);
        game.paused = false;
        // The game's own ticker is restarted for any code that runs after the test.
        game.startTicker();
    }

    @Test
    public void timeUpUnlocksTheNextLevelAfterTwoFiveStarLevelsAndThreeStarsAndGoesOnToIt() {
        BoardCanvas game = Phone.play(5);
        // levelStars is indexed from zero by level, so these give levels 3 and 4 five stars; the
        // level in play, 5, ends up at index 4.
        game.levelStars[2] = 5;
        game.levelStars[3] = 5;
        game.unlockedLevel = 5;
        int score = game.score;
        Phone.layBoard(game, 64, 66, 68, 11);
        Phone.thaw(game);
        // The first wait runs play until target sprite 2 reaches its target position.
        assertTrue(Phone.playUntil(game, () -> game.targetSprites[2].getX() == game.targetX[2]
                && game.targetSprites[2].getY() == game.targetY[2], 10000));
        // Setting itemCount to 0 runs the time out, so the level ends and play goes on to level 6.
        game.itemCount = 0;
        assertTrue(Phone.playUntil(game, () -> game.currentLevel == 6, 10000));
        assertEquals(3, game.levelStars[4]);
        assertEquals(6, game.unlockedLevel);
        // A three-star finish that opens level 6 pays at least 2000 on top of the score before
        // play.
        assertTrue(game.score >= score + 2000);
    }

    @Test
    public void aWinPaysForTheUnlockOnlyOnce() {
        BoardCanvas game = Phone.play(7);
        // Level 8 is already open, so winning level 7 must not change unlockedLevel or pay for an
        // unlock.
        game.unlockedLevel = 9;
        game.score = 0;
        Phone.layBoard(game, 64, 66, 68, 70);
        Phone.thaw(game);
        assertTrue(Phone.playUntil(game, () -> game.currentLevel == 8, 15000));
        // Level 7's stars sit at index 6; the win gives it five.
        assertEquals(5, game.levelStars[6]);
        assertEquals(9, game.unlockedLevel);
        assertTrue("no 2000 for a level already open", game.score < 2000);
    }

    @Test
    public void levelFilesGiveEachLetterItsFrameAndComeInThreeVariants() throws Exception {
        BoardCanvas game = Phone.play(9);
        // Each loadLevel reads the variant in use and moves it on by one, cycling through 0, 1 and
        // 2.
        int variant = (Integer) Phone.get(game, "levelVariant");
        String[] files = {"/levels/9.txt", "/levels/l9.txt", "/levels/ll9.txt"};
        // Four loads visit every variant and the first one twice, so the variant ends one step
        // past where it began.
        for (int load = 0; load < 4; load++) {
            game.loadLevel();
            String file = files[variant];
            InputStream in = getClass().getResourceAsStream(file);
            byte[] cells = new byte[81];
            // Each file must be exactly 81 bytes, one letter per cell, with nothing after; a
            // single read is expected to fill the buffer.
            assertEquals(81, in.read(cells));
            assertEquals(-1, in.read());
            Sprite[] tiles = Phone.tiles(game);
            for (int i = 0; i < 81; i++) {
                char letter = (char) cells[i];
                int frame = tiles[i].getFrame();
                if (letter == 'L') {
                    // An 'L' cell only has to get a frame from 0 to 4, since the exact frame is
                    // not fixed by the file.
                    assertTrue(file + " cell " + i, frame >= 0 && frame < 5);
                } else {
                    // Any other letter gets its index in this string as its frame; '.' appears
                    // twice, so indexOf gives it 9, and a letter not in the string would give -1.
                    assertEquals(file + " cell " + i, "ABCDEFGHK.MNI.J".indexOf(letter), frame);
                }
            }
            variant = (variant + 1) % 3;
        }
        // The game's levelVariant must match the value stepped four times here.
        assertEquals(variant, Phone.get(game, "levelVariant"));
    }
}
