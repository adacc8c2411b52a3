import javax.microedition.lcdui.game.Sprite;

/**
 * Tiles sit in one array indexed row by row, so idx + 1 is the right neighbour and idx + columns
 * the tile below. Tiles whose frame equals emptyFrame never form a run.
 */
public final class BoardCanvas extends GameScreen {

    // Selects a special blast pattern in animateMatch (6 or 7).
    private int hintState;

    // Row/column layout of the board.
    private int columns;
    /**
     * Number of tiles. scanMatches keeps every neighbour index below it, and animateMatch's target
     * loop walks this many.
     */
    private int spriteCount;

    // Frame of an empty cell; never part of a match.
    private int emptyFrame;

    // Tile indices that the four target sprites were last moved to.
    private int anchor0;
    private int anchor1;
    private int anchor2;
    private int anchor3;

    // Frame counter of the blast animation loop.
    int cursorX;

    /**
     * scanMatches runs its longer-run extension checks only while this is zero or negative.
     */
    private int animStep;
    /**
     * Compared with a tile index, not a row number: animateMatch reads the tile below i only while
     * i is not above it.
     */
    private int bottomRow;

    // When positive, the blast sprites advance one frame on the next loop pass.
    int cursorY2;

    // Tile index at the centre of the last match found.
    private int blinkTimer;

    // Match-condition flags, set while scanning for matches.
    private boolean cond1Active;
    private boolean cond3Active;
    private boolean cond4Active;
    private boolean cond5Active;
    private boolean cond6Active;
    private boolean cond7Active;
    private boolean cond8Active;
    private boolean cond10Active;
    private boolean cond11Active;
    private boolean cond12Active;
    private boolean cond14Active;
    private boolean cond15Active;

    /**
     * These are match flags too. bombPlaced marks five in a row around blinkTimer, bonusActive
     * five in a column, and blastPlaying bonusActive with cond12Active.
     */
    private boolean bombPlaced;
    private boolean bonusActive;
    private boolean blastPlaying;
    /**
     * True exactly when the last scanMatches call ended with no flag set.
     */
    private boolean boardSettled;

    // Animated blast-effect sprites rendered over matched tiles.
    private Sprite[] blastSprites = {
        (Sprite) null, (Sprite) null, (Sprite) null, (Sprite) null,
        (Sprite) null, (Sprite) null, (Sprite) null, (Sprite) null,
        (Sprite) null, (Sprite) null};

    /**
     * Checks the shapes around tile idx, sets a flag for each one found and stores its centre in
     * blinkTimer, then plays the blast if any flag is set. This method only ever sets flags and
     * never clears them, so a flag set on an earlier call still counts here. Each passing check
     * overwrites blinkTimer, so the last check to pass in this order picks the centre that
     * animateMatch uses.
     */
    private void scanMatches(int idx) {
        // Scan for matches around idx (horizontal and vertical).
        // Horizontal checks use modulo to keep a run within one row.
        if (idx > 0 && idx % columns != 0 && (idx + 1) % columns != 0 && idx + 1 < spriteCount && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx + 1].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx - 1].getFrame()) {
            // cond1Active: three in a row horizontally (left+right neighbors)
            cond1Active = true;
            // The % tests exclude the first and last columns, so idx - 1 and idx + 1 share idx's
            // row. With 6 columns, idx 5 fails because tile 6 starts the next row.
            blinkTimer = idx;

            System.out.println("===================1111111111111111111==========");
        }

        // Five in a row horizontally, centred on idx
        if (cond1Active && idx > 1 && idx + 2 < spriteCount) {
            System.out.println((idx - 1) % columns);

            // These tests exclude columns 0, 1 and columns - 2. The last column is excluded only
            // by the cond1 test, so together they keep idx - 2 to idx + 2 in one row.
            if ((idx + 2) % columns != 0 && (idx - 1) % columns != 0 && idx % columns != 0 && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx + 2].getFrame()
                && tileSprites[idx].getFrame() == tileSprites[idx - 2].getFrame()) {
                // bombPlaced: the tiles two cells left and right match too
                bombPlaced = true;
                blinkTimer = idx;

                System.out.println("============================22222222222222222=====true=================");
            }
        }

        // Vertical scanning begins
        if (idx + 2 * columns < spriteCount && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx + columns].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx + 2 * columns].getFrame()) {
            // cond3Active: three in a column, from idx downwards
            cond3Active = true;
            blinkTimer = idx;

            System.out.println("============================333333333333======================");
        }

        // Combined flags read flags set earlier in this same method, so each one must stay below
        // the checks for its parts.
        if (bombPlaced && cond3Active) {
            // cond4Active: horizontal five together with the vertical three
            cond4Active = true;
            blinkTimer = idx;

            System.out.println("============================4444444======================");
        }

        // Four in a row horizontally, from idx - 1 to idx + 2
        if (idx > 0 && idx + 2 < spriteCount && (idx + 2) % columns != 0 && (idx + 1) % columns != 0 && idx % columns != 0 && tileSprites[idx].getFrame() != emptyFrame
            && tileSprites[idx].getFrame() == tileSprites[idx - 1].getFrame() && tileSprites[idx].getFrame() == tileSprites[idx + 2].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx + 1].getFrame()) {
            // The tests above exclude columns 0, columns - 2 and columns - 1, keeping idx - 1 to
            // idx + 2 in one row. With 8 columns, idx may sit in columns 1 to 5.
            cond5Active = true;
            blinkTimer = idx;

            System.out.println("============================55555555555555======================");
        }

        // Excluding columns 0, 1 and columns - 1 keeps idx - 2 to idx + 1 in one row, and idx > 1
        // keeps idx - 2 from going negative.
        if (idx + 1 < spriteCount && idx > 1 && (idx - 1) % columns != 0 && (idx + 1) % columns != 0 && idx % columns != 0 && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx - 1].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx + 1].getFrame() && tileSprites[idx].getFrame() == tileSprites[idx - 2].getFrame()) {
            // cond6Active: four in a row horizontally, from idx - 2 to idx + 1
            cond6Active = true;
            blinkTimer = idx;

            System.out.println("============================66666666666666666======================");
        }

        // Vertical runs need no % test: a step of columns keeps the column, so only the index
        // range is bounded.
        if (idx - 2 * columns >= 0 && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx - columns].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx - 2 * columns].getFrame()) {
            // cond7Active: three in a column, from idx upwards
            cond7Active = true;
            blinkTimer = idx;

            System.out.println("============================77777777777777777======================");
        }

        if (idx - columns >= 0 && idx + columns < spriteCount && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx - columns].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx + columns].getFrame()) {
            // cond8Active: three in a column centred on idx (above + center + below)
            cond8Active = true;
            blinkTimer = idx;

            System.out.println("============================99999999999======================" + blinkTimer);
        }

        if (cond8Active && idx - 2 * columns >= 0 && idx + 2 * columns < spriteCount && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx + 2 * columns].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx - 2 * columns].getFrame()) {
            // bonusActive: five in a column centred on idx
            bonusActive = true;
            blinkTimer = idx;

            System.out.println("============================1000000======================");
        }

        if (cond8Active && idx + 2 * columns < spriteCount && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx + 2 * columns].getFrame()) {
            // cond11Active: four in a column, from one row above idx to two rows below
            cond11Active = true;
            blinkTimer = idx;

            System.out.println("============================11-----11-------11---11---11======================");
        }

        if (cond7Active && idx + columns < spriteCount && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx + columns].getFrame()) {
            // cond10Active: four in a column, from two rows above idx to one row below
            cond10Active = true;
            blinkTimer = idx;

            System.out.println("============================12---12-12--12--12--12---12======================");
        }

        // Excluding the last two columns keeps idx to idx + 2 in one row.
        if ((idx + 2) % columns != 0 && (idx + 1) % columns != 0 && idx + 2 < spriteCount && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx + 1].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx + 2].getFrame()) {
            // cond12Active: three in a row horizontally, from idx to the right
            cond12Active = true;
            blinkTimer = idx;

            System.out.println("============================13---13-13--13--13--13---13======================");
        }

        if (bonusActive && cond12Active) {
            // blastPlaying: vertical five together with the forward three
            blastPlaying = true;
            blinkTimer = idx;
        }

        // Excluding columns 0 and 1 keeps idx - 2 to idx in one row.
        if (idx > 1 && (idx - 1) % columns != 0 && idx % columns != 0 && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx - 1].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx - 2].getFrame()) {
            // cond14Active: backward three-in-a-row horizontal (mirror of cond12)
            cond14Active = true;
            blinkTimer = idx;

            System.out.println("============================15---15---15--15---======================");
        }

        if (cond14Active && bonusActive) {
            // cond15Active: backward three together with the vertical five
            cond15Active = true;
            blinkTimer = idx;

            System.out.println("============================16---16---16--16---======================");
        }

        if (cond12Active && idx + 3 < spriteCount && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx + 3].getFrame()) {
            // Four in a row from idx: handled as the cond5 shape one cell to the right
            blinkTimer = idx + 1;
            // The cond5 shape spans centre - 1 to centre + 2, so centring it on idx + 1 covers idx
            // to idx + 3. With idx 10 the centre is 11 and tiles 10 to 13 blast.
            cond5Active = true;
        }

        if (animStep <= 0) {
            // Longer runs, checked only while animStep is not positive
            if (cond12Active && idx + 3 < spriteCount && idx + 4 < spriteCount && tileSprites[idx].getFrame() != emptyFrame
                && tileSprites[idx].getFrame() == tileSprites[idx + 3].getFrame() && tileSprites[idx].getFrame() == tileSprites[idx + 4].getFrame()) {
                // Five in a row from idx: handled as the bombPlaced shape two cells to the right
                blinkTimer = idx + 2;
                // The bombPlaced shape spans centre - 2 to centre + 2, so with idx 10 the centre
                // becomes 12 and tiles 10 to 14 blast.
                bombPlaced = true;
            }

            if (cond3Active && idx + 3 * columns < spriteCount && tileSprites[idx].getFrame() != emptyFrame && tileSprites[idx].getFrame() == tileSprites[idx + 3 * columns].getFrame()) {
                // Extend cond3: four in a row vertically
                blinkTimer = idx + columns;
                // The cond11 shape spans one row above to two rows below its centre, so it covers
                // idx to idx + 3 * columns. With 8 columns and idx 3 that is tiles 3, 11, 19 and
                // 27.
                cond11Active = true;
            }

            if (cond3Active && idx + 3 * columns < spriteCount && idx + 4 * columns < spriteCount && tileSprites[idx].getFrame() != emptyFrame
                && tileSprites[idx].getFrame() == tileSprites[idx + 3 * columns].getFrame() && tileSprites[idx].getFrame() == tileSprites[idx + 4 * columns].getFrame()) {
                // Extend cond3: five in a row vertically
                blinkTimer = idx + 2 * columns;
                // bonusActive's shape spans two rows either side of its centre, so this covers idx
                // to idx + 4 * columns.
                bonusActive = true;
            }
        }

        // Any active condition triggers the blast animation
        if (cond1Active || bombPlaced || cond3Active || cond4Active || cond5Active || cond6Active || cond7Active || cond8Active || bonusActive || cond11Active || cond10Active || cond12Active || blastPlaying || cond14Active || cond15Active) {
            // animateMatch loops while cursorX is below 6, so it must start from 0.
            cursorX = 0;
            animateMatch(blinkTimer);
        }

        // No match found: the board is settled
        if (!cond1Active && !bombPlaced && !cond3Active && !cond4Active && !cond5Active && !cond6Active && !cond7Active && !cond8Active && !bonusActive && !cond11Active && !cond10Active && !cond12Active && !blastPlaying && !cond14Active && !cond15Active) {
            // True exactly when animateMatch was not called above.
            boardSettled = true;
        } else {
            boardSettled = false;
        }
    }

    /**
     * Hides the tiles of every flagged shape around idx and shows blast sprites over them for six
     * drawn passes. It then hides the blast sprites and makes all tiles and target sprites visible
     * again. The shape blocks test no indices themselves; they rely on the bounds scanMatches
     * checked before setting each flag.
     */
    private void animateMatch(int idx) {
        // Update target slot positions to match their associated tiles
        for (int i = 0; i < spriteCount; i++) {
            // For each of frames 5 to 8, the target sprite ends on the last tile in index order
            // with that frame, unless its slotFilled entry is set. anchor0 to anchor3 keep those
            // indices.
            if (tileSprites[i].getFrame() == 5 && !slotFilled[0]) {
                anchor0 = i;
                targetSprites[0].setPosition(tileSprites[anchor0].getX(), tileSprites[anchor0].getY());
            } else if (tileSprites[i].getFrame() == 6 && !slotFilled[1]) {
                anchor1 = i;
                targetSprites[1].setPosition(tileSprites[anchor1].getX(), tileSprites[anchor1].getY());
            } else if (tileSprites[i].getFrame() == 7 && !slotFilled[2]) {
                anchor2 = i;
                targetSprites[2].setPosition(tileSprites[anchor2].getX(), tileSprites[anchor2].getY());
            } else if (tileSprites[i].getFrame() == 8 && !slotFilled[3]) {
                anchor3 = i;
                targetSprites[3].setPosition(tileSprites[anchor3].getX(), tileSprites[anchor3].getY());

                // Mark the last slot filled once past bottomRow or when the tile below is empty
                if (i > bottomRow || tileSprites[i + columns].getFrame() == emptyFrame) {
                    // The || reads tileSprites[i + columns] only when i is not above bottomRow, so
                    // bottomRow must be below spriteCount - columns. Once this is set, later calls
                    // leave targetSprites[3] where it is.
                    slotFilled[3] = true;
                }
            }
        }

        // Blast animation loop: iterates through blast frames
        while (cursorX < 6) {
            // The hide-and-place steps repeat on every pass but set the same positions and
            // visibility each time. cursorX grows only on unpaused passes, so while paused the
            // loop keeps repeating without drawing.
            if (hintState == 6) {
                // hintState 6: hide the tile at idx and spawn a blast effect there
                tileSprites[idx].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[0].setVisible(true);
            }

            if (hintState == 7) {
                // hintState 7: hide the tile at idx and the one above, and spawn blast effects
                tileSprites[idx].setVisible(false);
                // Needs idx >= columns.
                tileSprites[idx - columns].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[0].setVisible(true);
                blastSprites[1].setPosition(tileSprites[idx - columns].getX(), tileSprites[idx - columns].getY());
                blastSprites[1].setVisible(true);
            }

            // Skipped when cond6 or cond14 draws these tiles instead. bombPlaced forces it on
            // because the bombPlaced block adds only the two outer tiles.
            if (cond1Active && (!cond6Active && !cond14Active || bombPlaced)) {
                System.out.println(cond1Active);
                tileSprites[idx].setVisible(false);
                tileSprites[idx + 1].setVisible(false);
                tileSprites[idx - 1].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[1].setPosition(tileSprites[idx + 1].getX(), tileSprites[idx + 1].getY());
                blastSprites[2].setPosition(tileSprites[idx - 1].getX(), tileSprites[idx - 1].getY());
                blastSprites[0].setVisible(true);
                blastSprites[1].setVisible(true);
                blastSprites[2].setVisible(true);
            }

            if (bombPlaced) {
                System.out.println(bombPlaced);
                // Only the outer tiles idx - 2 and idx + 2; the middle three come from the cond1
                // block when cond1Active is set.
                tileSprites[idx + 2].setVisible(false);
                tileSprites[idx - 2].setVisible(false);
                blastSprites[3].setPosition(tileSprites[idx - 2].getX(), tileSprites[idx - 2].getY());
                blastSprites[4].setPosition(tileSprites[idx + 2].getX(), tileSprites[idx + 2].getY());
                blastSprites[3].setVisible(true);
                blastSprites[4].setVisible(true);
            }

            if (cond3Active && !cond11Active) {
                System.out.println(cond3Active);
                tileSprites[idx].setVisible(false);
                tileSprites[idx + columns].setVisible(false);
                tileSprites[idx + 2 * columns].setVisible(false);
                // Blast slots are shared between blocks. When several flags are set, a later block
                // moves a slot an earlier one placed, so at most ten tiles get a blast sprite.
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[7].setPosition(tileSprites[idx + columns].getX(), tileSprites[idx + columns].getY());
                blastSprites[6].setPosition(tileSprites[idx + 2 * columns].getX(), tileSprites[idx + 2 * columns].getY());
                blastSprites[0].setVisible(true);
                blastSprites[6].setVisible(true);
                blastSprites[7].setVisible(true);
            }

            // Guards such as !bombPlaced, !cond11Active and !bonusActive on shorter shapes leave
            // the run to the block of the longer shape.
            if (cond5Active && !bombPlaced) {
                System.out.println(cond5Active);
                tileSprites[idx].setVisible(false);
                tileSprites[idx - 1].setVisible(false);
                tileSprites[idx + 2].setVisible(false);
                tileSprites[idx + 1].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[1].setPosition(tileSprites[idx + 1].getX(), tileSprites[idx + 1].getY());
                blastSprites[2].setPosition(tileSprites[idx - 1].getX(), tileSprites[idx - 1].getY());
                blastSprites[3].setPosition(tileSprites[idx + 2].getX(), tileSprites[idx + 2].getY());
                blastSprites[0].setVisible(true);
                blastSprites[1].setVisible(true);
                blastSprites[2].setVisible(true);
                blastSprites[3].setVisible(true);
            }

            if (cond6Active && !bombPlaced) {
                System.out.println(cond6Active);
                tileSprites[idx].setVisible(false);
                tileSprites[idx - 1].setVisible(false);
                tileSprites[idx - 2].setVisible(false);
                tileSprites[idx + 1].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[1].setPosition(tileSprites[idx + 1].getX(), tileSprites[idx + 1].getY());
                blastSprites[2].setPosition(tileSprites[idx - 1].getX(), tileSprites[idx - 1].getY());
                blastSprites[3].setPosition(tileSprites[idx - 2].getX(), tileSprites[idx - 2].getY());
                blastSprites[0].setVisible(true);
                blastSprites[1].setVisible(true);
                blastSprites[2].setVisible(true);
                blastSprites[3].setVisible(true);
            }

            if (cond7Active && !cond10Active && !bonusActive) {
                System.out.println(cond7Active);
                tileSprites[idx].setVisible(false);
                tileSprites[idx - columns].setVisible(false);
                tileSprites[idx - 2 * columns].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[6].setPosition(tileSprites[idx - columns].getX(), tileSprites[idx - columns].getY());
                blastSprites[5].setPosition(tileSprites[idx - 2 * columns].getX(), tileSprites[idx - 2 * columns].getY());
                blastSprites[0].setVisible(true);
                blastSprites[5].setVisible(true);
                blastSprites[6].setVisible(true);
            }

            if (cond8Active && !cond11Active && !cond10Active && !bonusActive) {
                tileSprites[idx].setVisible(false);
                tileSprites[idx - columns].setVisible(false);
                tileSprites[idx + columns].setVisible(false);
                blastSprites[3].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[4].setPosition(tileSprites[idx + columns].getX(), tileSprites[idx + columns].getY());
                blastSprites[5].setPosition(tileSprites[idx - columns].getX(), tileSprites[idx - columns].getY());
                blastSprites[3].setVisible(true);
                blastSprites[4].setVisible(true);
                blastSprites[5].setVisible(true);
            }

            if (bonusActive) {
                tileSprites[idx].setVisible(false);
                tileSprites[idx - 2 * columns].setVisible(false);
                tileSprites[idx + 2 * columns].setVisible(false);
                tileSprites[idx - columns].setVisible(false);
                tileSprites[idx + columns].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx + columns].getX(), tileSprites[idx + columns].getY());
                blastSprites[1].setPosition(tileSprites[idx - columns].getX(), tileSprites[idx - columns].getY());
                blastSprites[0].setVisible(true);
                blastSprites[1].setVisible(true);
                blastSprites[3].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[4].setPosition(tileSprites[idx - 2 * columns].getX(), tileSprites[idx - 2 * columns].getY());
                blastSprites[5].setPosition(tileSprites[idx + 2 * columns].getX(), tileSprites[idx + 2 * columns].getY());
                blastSprites[3].setVisible(true);
                blastSprites[4].setVisible(true);
                blastSprites[5].setVisible(true);
            }

            if (cond11Active && !bonusActive) {
                tileSprites[idx].setVisible(false);
                tileSprites[idx - columns].setVisible(false);
                tileSprites[idx + columns].setVisible(false);
                tileSprites[idx + 2 * columns].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[1].setPosition(tileSprites[idx - columns].getX(), tileSprites[idx - columns].getY());
                blastSprites[2].setPosition(tileSprites[idx + columns].getX(), tileSprites[idx + columns].getY());
                blastSprites[3].setPosition(tileSprites[idx + 2 * columns].getX(), tileSprites[idx + 2 * columns].getY());
                blastSprites[0].setVisible(true);
                blastSprites[1].setVisible(true);
                blastSprites[2].setVisible(true);
                blastSprites[3].setVisible(true);
            }

            if (cond10Active && !bonusActive) {
                tileSprites[idx].setVisible(false);
                tileSprites[idx - columns].setVisible(false);
                tileSprites[idx - 2 * columns].setVisible(false);
                tileSprites[idx + columns].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[1].setPosition(tileSprites[idx + columns].getX(), tileSprites[idx + columns].getY());
                blastSprites[2].setPosition(tileSprites[idx - columns].getX(), tileSprites[idx - columns].getY());
                blastSprites[3].setPosition(tileSprites[idx - 2 * columns].getX(), tileSprites[idx - 2 * columns].getY());
                blastSprites[0].setVisible(true);
                blastSprites[1].setVisible(true);
                blastSprites[2].setVisible(true);
                blastSprites[3].setVisible(true);
            }

            if (cond12Active && !bombPlaced && !cond5Active) {
                tileSprites[idx].setVisible(false);
                tileSprites[idx + 1].setVisible(false);
                tileSprites[idx + 2].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[8].setPosition(tileSprites[idx + 1].getX(), tileSprites[idx + 1].getY());
                blastSprites[9].setPosition(tileSprites[idx + 2].getX(), tileSprites[idx + 2].getY());
                blastSprites[0].setVisible(true);
                blastSprites[9].setVisible(true);
                blastSprites[8].setVisible(true);
            }

            if (cond14Active && !bombPlaced && !cond6Active) {
                tileSprites[idx].setVisible(false);
                tileSprites[idx - 2].setVisible(false);
                tileSprites[idx - 1].setVisible(false);
                blastSprites[3].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[4].setPosition(tileSprites[idx - 2].getX(), tileSprites[idx - 2].getY());
                blastSprites[9].setPosition(tileSprites[idx - 1].getX(), tileSprites[idx - 1].getY());
                blastSprites[3].setVisible(true);
                blastSprites[4].setVisible(true);
                blastSprites[9].setVisible(true);
            }

            // Render a frame of the blast animation only if not paused
            if (!paused) {
                // Blast sprites advance at most one frame per pass, and only when cursorY2 was set
                // positive. Clearing it means each setting gives one advance.
                if (cursorY2 > 0) {
                    // Advance each blast sprite to its next animation frame
                    for (int i = 0; i < blastSprites.length; i++) {
                        blastSprites[i].nextFrame();
                    }

                    cursorY2 = 0;
                }

                // Six unpaused passes end the loop, each drawing and flushing one frame.
                cursorX++;
                drawGame(graphics);
                flushGraphics();
            }
        }

        // Blast animation completed — reset state
        cursorX = 0;

        // Hide all blast effect sprites
        for (int i = 0; i < blastSprites.length; i++) {
            blastSprites[i].setVisible(false);
        }

        // Restore target sprite visibility
        for (int i = 0; i < targetSprites.length; i++) {
            // Every target sprite is shown, including ones this call did not move.
            targetSprites[i].setVisible(true);
        }

        // Restore tile sprite visibility (may have been hidden during blast)
        for (int i = 0; i < tileSprites.length; i++) {
            // Every tile is shown, whatever its visibility before the call, so tiles stay hidden
            // only for the blast.
            tileSprites[i].setVisible(true);
        }
    }
}
