import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Game Canvas for Drawing and Game Loop
public final class BoardCanvas extends GameScreen {
    private Random random;
    private int markerIndex;
    private int emptyFrame;
    private int tileKinds;
    private int tileCount;
    /**
     * Tiles are stored row by row, so horizontal neighbours differ by 1 and vertical ones by
     * columns.
     */
    private int columns;
    private int cursor;
    /**
     * 0 means no bomb is queued.
     */
    private int pendingBombTile;
    private int firstItemTile;
    private int secondItemTile;
    private int thirdItemTile;
    private int fourthItemTile;
    private int effectStep;
    private int effectLength;
    int effectCounter;
    private int firstPick;
    private int secondPick;
    private int firstFrame;
    private int secondFrame;
    /**
     * 0 means nothing picked, 1 means the first tile is picked, and 2 means the swap is animating.
     */
    private int pickState;
    /**
     * Steps 0 to 3 slide the tiles, step 4 swaps and checks for matches, and 5 or more plays the
     * effect.
     */
    private int swapStep;
    private int running;
    private int hazardHit;
    private int bottomRowStart;
    private int levelTicks;
    private int effectDelay;
    int highlightTicks;
    int tickCount;
    private int[] markerTiles = {0};
    private int effectTile;
    private int bonusValue;
    int requiredItems;
    private boolean lineBlast;
    private boolean columnBlast;
    private boolean leftBlast;
    private boolean rightBlast;
    private boolean upBlast;
    private boolean downBlast;
    private boolean rowSweep;
    private boolean columnSweep;
    private boolean areaBlast;
    private boolean diagonalBlast;
    private boolean antiDiagonalBlast;
    private boolean ringBlast;
    private boolean colorBlast;
    private boolean chainBlast;
    private boolean starBlast;
    private boolean bombBlast;
    private boolean skipPick;
    private boolean bonusActive;
    private boolean bonusPending;
    private boolean matchingEnabled;
    private boolean firePressed;
    private Image burstImage;
    private Sprite[] markerSprites = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null};
    private Sprite levelStatus;
    private Sprite pickHighlight;

    public final void updateFrame() {
        if (running > 0 && !halted && !suspended) {
            // Music starts on the first running frame and is not restarted on later frames.
            if (musicState == 0) {
                startMusic();
                musicState = 1;
            }
            getGraphics();
            if (bestScore < score) {
                bestScore = score;
            }
            if (firePressed) {
                if (tiles[cursor].getFrame() == 10) {
                    pickHighlight.setVisible(false);
                    // % keeps the sign of nextInt, so the result is -1, 0 or 1. abs folds this to
                    // 0 or 1, giving either a burst or a blast.
                    int choice = Math.abs(random.nextInt() % 2);
                    bonusValue = 6;
                    prepareEffect(cursor);
                    if (choice == 0) {
                        shiftTilesDown(cursor);
                        effectDelay = 10;
                        burstSprite.setPosition(tiles[cursor].getX(), tiles[cursor].getY());
                        burstSprite.setVisible(true);
                    } else {
                        shiftTilesDown(cursor);
                        blastSprite.setPosition(tiles[cursor].getX(), tiles[cursor].getY());
                        blastSprite.setVisible(true);
                        pendingBombTile = 0;
                    }
                    firePressed = false;
                } else if (bonusPending) {
                    pickHighlight.setVisible(false);
                    if (bonusValue > 0 && bonusPending) {
                        if (bonusValue > 0) {
                            if (bonusValue == 1) {
                                effectTile = cursor;
                                lineBlast = true;
                                areaBlast = true;
                            } else if (bonusValue == 2) {
                                effectTile = cursor;
                                starBlast = true;
                                rowSweep = true;
                            } else if (bonusValue == 3) {
                                effectTile = cursor;
                                colorBlast = true;
                                rowSweep = true;
                            } else if (bonusValue == 4) {
                                effectTile = cursor;
                                colorBlast = true;
                                leftBlast = true;
                            } else if (bonusValue == 5) {
                                effectTile = cursor;
                                starBlast = true;
                                leftBlast = true;
                            } else if (bonusValue == 6) {
                                effectTile = cursor;
                            } else if (bonusValue == 7) {
                                effectTile = cursor;
                            }
                            System.out.println(bonusValue + "============== bvalue ");
                            effectStep = 0;
                            effectCounter = 0;
                            prepareEffect(effectTile);
                            // Bonus values 6 and 7 set no blast flags; they drop the column once
                            // or twice instead.
                            if (bonusValue == 6) {
                                shiftTilesDown(cursor);
                            }
                            if (bonusValue == 7) {
                                shiftTilesDown(cursor);
                                shiftTilesDown(cursor);
                            }
                            bonusActive = true;
                        }
                        bonusPending = false;
                    }
                    firePressed = false;
                } else if (pickState == 0 && !bonusPending) {
                    // first tile of a swap is picked
                    locateTile(cursor);
                    if (!skipPick) {
                        firstPick = cursor;
                        firstFrame = tiles[firstPick].getFrame();
                        // Only frames below 5 are ordinary tiles that get hidden and highlighted.
                        // For frame 3, the highlight image is "/tile13.png", cut into four frames
                        // of width / 4.
                        if (firstFrame < 5) {
                            tiles[firstPick].setVisible(false);
                            System.out.println("key fire" + firstPick);
                        }
                        try {
                            if (firstFrame < 5) {
                                Image image = Image.createImage("/tile1" + firstFrame + ".png");
                                pickHighlight = new Sprite(image, image.getWidth() / 4, image.getHeight());
                                pickHighlight.setPosition(tiles[firstPick].getX(), tiles[firstPick].getY());
                                pickHighlight.setVisible(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // pickState becomes 1 even when the picked tile is not ordinary, in which
                        // case no new highlight is created.
                        pickState = 1;
                    } else {
                        skipPick = false;
                    }
                    firePressed = false;
                } else if (pickState == 1 && !bonusPending) {
                    // second tile must be a direct neighbour of the first
                    tiles[firstPick].setVisible(true);
                    pickHighlight.setVisible(false);
                    locateTile(cursor);
                    if (cursor >= 0 && cursor < tileCount && !skipPick) {
                        // The second pick must be one step left, right, up or down from the first.
                        // Otherwise the selection is dropped and the next fire starts a new pair.
                        if (cursor != firstPick + columns && cursor != firstPick - columns && cursor != firstPick + 1
                                && cursor != firstPick - 1) {
                            pickState = 0;
                            firstPick = 0;
                        } else {
                            effectStep = 0;
                            secondPick = cursor;
                            secondFrame = tiles[secondPick].getFrame();
                            pickState = 2;
                        }
                    } else {
                        pickState = 0;
                        firstPick = 0;
                        skipPick = false;
                    }
                    firePressed = false;
                }
            }
            if (pickState == 1 && highlightTicks > 1) {
                pickHighlight.nextFrame();
                highlightTicks = 0;
            }
            if (pickState == 2) {
                // slide both tiles a quarter step towards each other
                if (swapStep < 4) {
                    // A difference of 1 is a horizontal neighbour and a difference of columns is a
                    // vertical one. firstPick == secondPick + 1 means the first tile is to the
                    // right, so it moves left.
                    if (firstPick == secondPick + 1) {
                        tiles[firstPick].move(-tiles[0].getWidth() / 4, 0);
                        tiles[secondPick].move(tiles[0].getWidth() / 4, 0);
                    } else if (firstPick == secondPick - 1) {
                        tiles[firstPick].move(tiles[0].getWidth() / 4, 0);
                        tiles[secondPick].move(-tiles[0].getWidth() / 4, 0);
                    } else if (firstPick == secondPick + columns) {
                        tiles[firstPick].move(0, -tiles[0].getHeight() / 4);
                        tiles[secondPick].move(0, tiles[0].getHeight() / 4);
                    } else if (firstPick == secondPick - columns) {
                        tiles[firstPick].move(0, tiles[0].getHeight() / 4);
                        tiles[secondPick].move(0, -tiles[0].getHeight() / 4);
                    }
                    swapStep++;
                }
                // put the sprites back in place and swap their frames instead
                if (swapStep == 4) {
                    if (firstPick == secondPick + 1) {
                        tiles[firstPick].move(tiles[0].getWidth(), 0);
                        tiles[secondPick].move(-tiles[0].getWidth(), 0);
                    } else if (firstPick == secondPick - 1) {
                        tiles[firstPick].move(-tiles[0].getWidth(), 0);
                        tiles[secondPick].move(tiles[0].getWidth(), 0);
                    } else if (firstPick == secondPick + columns) {
                        tiles[firstPick].move(0, tiles[0].getHeight());
                        tiles[secondPick].move(0, -tiles[0].getHeight());
                    } else if (firstPick == secondPick - columns) {
                        tiles[firstPick].move(0, -tiles[0].getHeight());
                        tiles[secondPick].move(0, tiles[0].getHeight());
                    }
                    tiles[firstPick].setFrame(secondFrame);
                    tiles[secondPick].setFrame(firstFrame);
                    if (matchingEnabled) {
                        checkMatchAt(firstPick);
                    }
                    if (matchingEnabled) {
                        checkMatchAt(secondPick);
                    }
                    swapStep++;
                }
                if (swapStep >= 5) {
                    // no match: swap back
                    if (!lineBlast && !columnBlast && !leftBlast && !rightBlast && !upBlast && !downBlast && !rowSweep
                            && !areaBlast && !diagonalBlast && !antiDiagonalBlast && !ringBlast && !colorBlast
                            && !chainBlast && !starBlast && !bombBlast) {
                        tiles[firstPick].setFrame(firstFrame);
                        tiles[secondPick].setFrame(secondFrame);
                        effectStep = effectLength + 1;
                    }
                    // One effect step plays per tick. After effectLength + 1 ticks, all flags are
                    // cleared and the board is refreshed.
                    playEffectStep(effectTile);
                    effectStep++;
                    if (effectStep >= effectLength + 1) {
                        lineBlast = false;
                        columnBlast = false;
                        leftBlast = false;
                        rightBlast = false;
                        upBlast = false;
                        downBlast = false;
                        rowSweep = false;
                        columnSweep = false;
                        areaBlast = false;
                        diagonalBlast = false;
                        antiDiagonalBlast = false;
                        ringBlast = false;
                        colorBlast = false;
                        chainBlast = false;
                        starBlast = false;
                        bombBlast = false;
                        refreshBoard();
                        swapStep = 0;
                        firstPick = 0;
                        secondPick = 0;
                        pickState = 0;
                    }
                }
            }
            // The bonus effect plays every tick while charges remain. Each finished bonus uses up
            // exactly one charge.
            if (bonusActive && bonusCharges > 0) {
                playEffectStep(cursor);
                effectStep++;
                if (effectStep >= effectLength + 1) {
                    lineBlast = false;
                    columnBlast = false;
                    leftBlast = false;
                    rightBlast = false;
                    upBlast = false;
                    downBlast = false;
                    rowSweep = false;
                    columnSweep = false;
                    areaBlast = false;
                    diagonalBlast = false;
                    antiDiagonalBlast = false;
                    ringBlast = false;
                    colorBlast = false;
                    chainBlast = false;
                    starBlast = false;
                    bombBlast = false;
                    refreshBoard();
                    swapStep = 0;
                    firstPick = 0;
                    secondPick = 0;
                    pickState = 0;
                    bonusActive = false;
                    bonusPending = false;
                    bonusValue = 0;
                    bonusCharges--;
                }
            }
            if (running > 0 && swapStep <= 0 && levelStatus.getFrame() != 0) {
                // frames 5 to 8 are the four items that have to be brought down
                for (int i = tileCount - 1; i > 0; i--) {
                    for (int item = 5; item < 9; item++) {
                        if (tiles[i].getFrame() == item && !itemsDone[item - 5]) {
                            if (item == 5) {
                                firstItemTile = i;
                                locateTile(firstItemTile);
                                if (firstItemTile == markerTiles[markerIndex]) {
                                    markerSprites[markerIndex].setFrame(1);
                                }
                                items[0].setPosition(tiles[firstItemTile].getX(), tiles[firstItemTile].getY());
                            } else if (item == 6) {
                                secondItemTile = i;
                                locateTile(secondItemTile);
                                if (secondItemTile == markerTiles[markerIndex]) {
                                    markerSprites[markerIndex].setFrame(1);
                                }
                                items[1].setPosition(tiles[secondItemTile].getX(), tiles[secondItemTile].getY());
                            } else if (item == 7) {
                                thirdItemTile = i;
                                locateTile(thirdItemTile);
                                if (thirdItemTile == markerTiles[markerIndex]) {
                                    markerSprites[markerIndex].setFrame(1);
                                }
                                items[2].setPosition(tiles[thirdItemTile].getX(), tiles[thirdItemTile].getY());
                            } else if (item == 8) {
                                fourthItemTile = i;
                                locateTile(fourthItemTile);
                                if (fourthItemTile == markerTiles[markerIndex]) {
                                    markerSprites[markerIndex].setFrame(1);
                                }
                                items[3].setPosition(tiles[fourthItemTile].getX(), tiles[fourthItemTile].getY());
                            }
                            // The bottom-row test comes first, so tiles[i + columns] is read only
                            // when a row below exists. An item also counts as down once it rests
                            // on an empty cell.
                            if (i > bottomRowStart || tiles[i + columns].getFrame() == emptyFrame) {
                                itemsDone[item - 5] = true;
                            }
                        } else if (tiles[i].getFrame() == item && itemsDone[item - 5]) {
                            tiles[i].setFrame(Math.abs(random.nextInt() % tileKinds));
                        }
                    }
                    // Frame 12 is only queued here when it reaches the bottom. It explodes after
                    // the scan, so the scan never runs over a board that is shifting under it.
                    if (tiles[i].getFrame() == 12 && (i > bottomRowStart || tiles[i + columns].getFrame() == emptyFrame)) {
                        pendingBombTile = i;
                    }
                    // Frame 11 explodes as soon as it lands in the bottom row.
                    if (tiles[i].getFrame() == 11 && i > bottomRowStart) {
                        burstSprite.setImage(burstImage, burstImage.getWidth(), burstImage.getHeight());
                        shiftTilesDown(i);
                        effectDelay = 10;
                        burstSprite.setPosition(tiles[i].getX(), tiles[i].getY());
                        burstSprite.setVisible(true);
                    }
                    // Frame 10 halts play only once per level, through hazardHit, and only on
                    // levels below 6 while moves remain.
                    if (tiles[i].getFrame() == 10 && hazardHit == 0 && levelStatus.getFrame() != 0 && movesLeft > 0
                            && level < 6) {
                        halted = true;
                        hazardHit = 1;
                    }
                }
                // A match or shift may have overwritten an unfinished item. The item frame is
                // written back at its tracked index, so the item cannot vanish from the board.
                if (tiles[firstItemTile].getFrame() != 5 && !itemsDone[0] && firstItemTile > 0) {
                    tiles[firstItemTile].setFrame(5);
                }
                if (tiles[fourthItemTile].getFrame() != 8 && !itemsDone[3]) {
                    tiles[fourthItemTile].setFrame(8);
                }
                if (tiles[thirdItemTile].getFrame() != 7 && !itemsDone[2]) {
                    tiles[thirdItemTile].setFrame(7);
                }
                if (tiles[secondItemTile].getFrame() != 6 && !itemsDone[1]) {
                    tiles[secondItemTile].setFrame(6);
                }
                // remove item copies that are not at the tracked positions
                for (int i = tileCount - 1; i > 0; i--) {
                    if (tiles[i].getFrame() == 5 && i != firstItemTile) {
                        tiles[i].setFrame(Math.abs(random.nextInt() % tileKinds));
                    } else if (tiles[i].getFrame() == 6 && i != secondItemTile) {
                        tiles[i].setFrame(Math.abs(random.nextInt() % tileKinds));
                    } else if (tiles[i].getFrame() == 7 && i != thirdItemTile) {
                        tiles[i].setFrame(Math.abs(random.nextInt() % tileKinds));
                    } else if (tiles[i].getFrame() == 8 && i != fourthItemTile) {
                        tiles[i].setFrame(Math.abs(random.nextInt() % tileKinds));
                    }
                }
            }
            if (pendingBombTile > 0) {
                shiftTilesDown(pendingBombTile);
                blastSprite.setPosition(tiles[pendingBombTile].getX(), tiles[pendingBombTile].getY());
                blastSprite.setVisible(true);
                pendingBombTile = 0;
            }
            // Frame 0 of levelStatus marks the level as won. Levels below 12 load the next level.
            // Level 12 saves progress and leaves for screen 9.
            if (levelStatus.getFrame() == 0) {
                if (level < 12) {
                    GameScreen.waitFor(1500);
                    // The wait blocks this tick. Pausing or leaving during it keeps the level from
                    // changing.
                    if (!paused && !leaving) {
                        running = 0;
                        level++;
                        levelTicks = 0;
                        releaseLevel();
                        startLevel();
                    }
                } else {
                    GameScreen.waitFor(2500);
                    if (!paused && !leaving) {
                        running = 0;
                        unlockedLevel = 12;
                        storeProgress();
                        storeScores();
                        unloadLevel();
                        stopMusic();
                        releaseLevel();
                        level++;
                        menuIndex = 2;
                        screen = 9;
                        repaint();
                    }
                }
            }
            if (itemsDone[0] && itemsDone[1] && itemsDone[2] && itemsDone[3] && levelStatus.getFrame() != 0) {
                itemsHome = 0;
                for (int i = 0; i < items.length; i++) {
                    if (levelStatus.getFrame() == 1) {
                        // An item not yet home resets the count, so itemsHome ends up as the run
                        // of home items at the end of the array. For example, if items 0, 1 and 3
                        // are home and item 2 is not, the count is 1.
                        if (items[i].getX() <= itemTargetX[i] && items[i].getY() <= itemTargetY[i]) {
                            itemsHome++;
                        } else {
                            itemsHome = 0;
                        }
                    }
                }
                if (itemsHome >= requiredItems) {
                    levelStatus.setFrame(0);
                    levelStars[level - 1] = 5;
                    // The 2000 bonus is paid only the first time this level unlocks the next one.
                    if (unlockedLevel < level + 1) {
                        unlockedLevel = level + 1;
                        score += 2000;
                    }
                    halted = false;
                }
            }
            if (itemsDone[0] || itemsDone[1] || itemsDone[2] || itemsDone[3] && levelStatus.getFrame() != 0) {
                // Only one finished item is dropped off the board per tick. Its index is reset to
                // 0 so it is not dropped again.
                if (itemsDone[0] && firstItemTile > 0) {
                    shiftTilesDown(firstItemTile);
                    firstItemTile = 0;
                } else if (itemsDone[1] && secondItemTile > 0) {
                    shiftTilesDown(secondItemTile);
                    secondItemTile = 0;
                } else if (itemsDone[2] && thirdItemTile > 0) {
                    shiftTilesDown(thirdItemTile);
                    thirdItemTile = 0;
                } else if (itemsDone[3] && fourthItemTile > 0) {
                    shiftTilesDown(fourthItemTile);
                    fourthItemTile = 0;
                }
            }
            // When the board is idle, every cell is checked for matches so cascades resolve.
            // Setting effectStep to effectLength plays only the final effect step at once.
            if (running > 0 && swapStep <= 0 && levelStatus.getFrame() != 0 && !bonusPending && !bonusActive
                    && matchingEnabled) {
                for (int i = 0; i < tileCount; i++) {
                    checkMatchAt(i);
                    if (lineBlast || columnBlast || leftBlast || rightBlast || upBlast || downBlast || rowSweep
                            || areaBlast || diagonalBlast || antiDiagonalBlast || ringBlast || colorBlast || chainBlast
                            || starBlast || bombBlast) {
                        effectStep = effectLength;
                        playEffectStep(effectTile);
                        refreshBoard();
                    }
                }
            }
            // Blocks swap matching on the next tick while any blast is still pending.
            if (!lineBlast && !columnBlast && !leftBlast && !rightBlast && !upBlast && !downBlast && !rowSweep
                    && !areaBlast && !diagonalBlast && !antiDiagonalBlast && !ringBlast && !colorBlast && !chainBlast
                    && !starBlast && !bombBlast) {
                matchingEnabled = true;
            } else {
                matchingEnabled = false;
            }
            if (movesLeft <= 0) {
                // out of moves: rate the level by the items brought home
                itemsHome = 0;
                for (int i = 0; i < items.length; i++) {
                    if (items[i].getX() <= itemTargetX[i] && items[i].getY() <= itemTargetY[i]) {
                        itemsHome++;
                    }
                }
                if (levelStars[level - 1] < itemsHome) {
                    levelStars[level - 1] = itemsHome;
                }
                // Level is 1-based, so level - 3 and level - 2 are the two previous levels. For
                // example, level 5 unlocks the next level when levelStars[2] and levelStars[3] are
                // 5 and levelStars[4] is at least 3. The level > 2 test keeps level - 3 from going
                // negative.
                if (level > 2 && level != 12 && levelStars[level - 3] == 5 && levelStars[level - 2] == 5
                        && levelStars[level - 1] >= 3 && unlockedLevel < level + 1 && unlockedLevel < level + 1) {
                    unlockedLevel = level + 1;
                    score += 2000;
                }
                repaint();
                GameScreen.waitFor(1500);
                if (!paused && !leaving) {
                    running = 0;
                    // Without the unlock, startLevel reloads the same level.
                    if (level > 2 && level != 12 && levelStars[level - 3] == 5 && levelStars[level - 2] == 5
                            && levelStars[level - 1] >= 3 && unlockedLevel < level + 1) {
                        running = 0;
                        level++;
                    }
                    releaseLevel();
                    startLevel();
                }
            }
        }
    }

    // drops the column above endPos by one row and refills the top
    private void shiftTilesDown(int endPos) {
        // Walks up the column from endPos in steps of columns. Each cell takes the frame of the
        // cell above it. A cell in the top row, or one under an empty cell, gets a random frame
        // instead. Cells already holding emptyFrame are left empty.
        for (int ii = endPos; ii >= 0; ii -= columns) {
            locateTile(ii);
            if (ii != markerTiles[markerIndex]) {
                skipPick = false;
                markerSprites[markerIndex].setFrame(1);
            }
            if (ii - columns >= 0 && tiles[ii - columns].getFrame() != emptyFrame) {
                moveTile(ii - columns, ii);
                tiles[ii].setFrame(tiles[ii - columns].getFrame());
            } else {
                int er = Math.abs(random.nextInt() % tileKinds);
                if (ii >= 0 && tiles[ii].getFrame() != emptyFrame) {
                    tiles[ii].setFrame(er);
                }
            }
        }
    }
}
