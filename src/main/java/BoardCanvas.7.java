import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/** Game board screen: cursor input and record-store persistence. */
public final class BoardCanvas extends GameScreen {

    private EMidlet midlet;

    private int tileEmptyIndex;
    private int tileCount;
    private int colCount;
    private int cursorIndex;
    int movingDown;
    private int livesLeft;
    private int lastKeyHolded;
    int cursorStartX;
    int cursorStartY;
    private int lastPressedKey;
    int targetCount;
    private boolean bombActive;
    private boolean bombSelecting;
    private boolean fireEnabled;
    private boolean isPlayerFlagged;

    private Sprite cursorSprite;

    // ── Input handling ────────────────────────────────────────────────────────

    /**
     * Runs on every key press.
     * Arrow keys / 2, 4, 6, 8 move the cursor, 5 / fire marks the current tile, 1 toggles selection mode,
     * 9 / 7 open a power-up prompt, # closes it, * commits it, 5 / fire dismisses modal states.
     */
    public final void onKeyDown(final int key) {
        final int action = getGameAction(key);
        getGraphics();
        if (!paused) {
            // Movement and marking are ignored while a move is running, no lives are left, a
            // prompt is open, or the target count is reached.
            if (!boardCleared && movingDown == 0 && livesLeft > 0 && !isAutoTargeting
                    && remainingCount < targetCount && !paused) {
                // Move cursor right
                if ((action == 5 || key == 54) && ((cursorIndex + 1) % colCount != 0 || cursorIndex == 0) && tiles[cursorIndex + 1].getFrame() != tileEmptyIndex) {
                    cursorIndex++;
                    lastPressedKey = 0;
                    ((Layer)cursor).setPosition(((Layer)cursor).getX() + ((Layer)tiles[0]).getWidth(), ((Layer)cursor).getY());
                }
                // Move cursor left
                if ((action == 2 || key == 52) && (cursorIndex % colCount != 0 || cursorIndex == 1) && tiles[cursorIndex - 1].getFrame() != tileEmptyIndex) {
                    cursorIndex--;
                    lastPressedKey = 0;
                    ((Layer)cursor).setPosition(((Layer)cursor).getX() - ((Layer)tiles[0]).getWidth(), ((Layer)cursor).getY());
                }
                // Mark the tile under the cursor
                if ((action == 8 || key == 53) && fireEnabled && (!isPlayerMined[0] || !isPlayerMined[1] || !isPlayerMined[2] || !isPlayerMined[3]) && !isPlayerFlagged) {
                    isPlayerFlagged = true;
                }
                // Move cursor down
                if ((action == 6 || key == 56) && cursorIndex + colCount < tileCount && tiles[cursorIndex + colCount].getFrame() != tileEmptyIndex) {
                    cursorIndex += colCount;
                    lastPressedKey = 0;
                    ((Layer)cursor).setPosition(((Layer)cursor).getX(), ((Layer)cursor).getY() + ((Layer)tiles[0]).getHeight());
                }
                // Move cursor up
                if ((action == 1 || key == 50) && cursorIndex >= colCount && tiles[cursorIndex - colCount].getFrame() != tileEmptyIndex) {
                    cursorIndex -= colCount;
                    lastPressedKey = 0;
                    ((Layer)cursor).setPosition(((Layer)cursor).getX(), ((Layer)cursor).getY() - ((Layer)tiles[0]).getHeight());
                }
                // Toggle selection mode
                if (key == 49) {
                    // Selection mode can only start while flagger is positive.
                    if (flagger > 0 && !bombActive && !isAutoTargeting && !bombSelecting) {
                        ((Layer)cursorSprite).setVisible(false);
                        if (!bombActive) {
                            bombSelecting = true;
                        }
                    }
                    else if (bombSelecting) {
                        bombSelecting = false;
                    }
                }
            }
            // 9 / 7 — open a power-up prompt (level 6+)
            if (key == 57 && currentLevel >= 6 && !((Layer)hintSprite).isVisible()) {
                keyPressed2 = true;
                isAutoTargeting = true;
                repaint();
            }
            else if (key == 55 && currentLevel >= 6 && !((Layer)markerSprite).isVisible()) {
                keyPressed1 = true;
                isAutoTargeting = true;
                repaint();
            }
            // # — close the prompt
            if (key == 35) {
                // # closes a prompt only when its cost is covered; otherwise the prompt stays open
                // until fire / 5.
                if (keyPressed1 && hintCount >= 3500) {
                    isAutoTargeting = false;
                    keyPressed1 = false;
                }
                if (keyPressed2 && hintCount >= 2500) {
                    isAutoTargeting = false;
                    keyPressed2 = false;
                }
            }
            // * — commit the power-up (costs hintCount)
            if (key == 42) {
                // Prompt 7 costs 3500 and prompt 9 costs 2500. For example, hintCount 6000 becomes
                // 2500 after committing prompt 7.
                if (keyPressed1 && hintCount >= 3500) {
                    ((Layer)markerSprite).setPosition(5, ((Displayable)this).getHeight() - ((Layer)markerSprite).getHeight());
                    ((Layer)markerSprite).setVisible(true);
                    if (hintCount >= 3500) {
                        hintCount -= 3500;
                    }
                    isAutoTargeting = false;
                    keyPressed1 = false;
                }
                if (keyPressed2 && hintCount >= 2500) {
                    ((Layer)hintSprite).setPosition(5, ((Displayable)this).getHeight() - ((Layer)markerSprite).getHeight());
                    ((Layer)hintSprite).setVisible(true);
                    lastKeyHolded = 40;
                    if (hintCount >= 2500) {
                        hintCount -= 2500;
                    }
                    isAutoTargeting = false;
                    keyPressed2 = false;
                }
            }
        }
        // Fire / 5 dismisses modal states
        if (livesLeft > 0 && (!keyPressed1 || (keyPressed1 && hintCount < 3500))
                        && (!keyPressed2 || (keyPressed2 && hintCount < 2500))
                        && (isAutoTargeting && !paused || boardCleared) && (action == 8 || key == 53)) {
            isAutoTargeting = false;
            boardCleared = false;
            paused = false;
            keyPressed1 = false;
            keyPressed2 = false;
        }
    }

    public final void onKeyHold(final int key) {
        getGameAction(key);
        getGraphics();
    }

    public final void onKeyUp(final int key) {
        getGameAction(key);
        getGraphics();
    }

    // ── State persistence ────────────────────────────────────────────────────

    /** Merges the unlocked level and the per-level values with those stored in "SampleGame" and saves them. */
    public final void pauseGame() {
        int unlockedDiff = 0;
        final int[] savedStars = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        this.recordStore.open("SampleGame");
        this.listRMS = this.recordStore.readRecords();
        this.recordStore.close();
        // The store is deleted after reading so that the rewrite below does not append after the
        // old records.
        RecordStoreHelper.delete("SampleGame");

        // The stored layout is the unlocked level followed by one value per level, so at least 13
        // records are needed. With fewer, all stored values are ignored and treated as zero.
        if (this.listRMS.size() > 12) {
            unlockedDiff = Integer.parseInt(this.listRMS.elementAt(0).toString());
            for (int k = 0; k < this.levelTimes.length; ++k) {
                savedStars[k] = Integer.parseInt(this.listRMS.elementAt(k + 1).toString());
            }
        }
        if (this.listRMS.size() > 0) {
            this.listRMS.removeAllElements();
        }

        // The merge keeps the higher value of each pair. For example, stored 4 and current 3 saves
        // 4.
        if (unlockedDiff < this.unlockedLevel) {
            unlockedDiff = this.unlockedLevel;
        }
        for (int k = 0; k < this.levelTimes.length; ++k) {
            if (savedStars[k] < this.levelTimes[k]) {
                savedStars[k] = this.levelTimes[k];
            }
        }

        // The list was emptied above, so this write always runs and leaves the merged values as
        // the store's only records.
        if (this.listRMS.size() == 0) {
            this.recordStore.open("SampleGame");
            this.recordStore.addRecord(String.valueOf(unlockedDiff));
            for (int k = 0; k < this.levelTimes.length; ++k) {
                this.recordStore.addRecord(String.valueOf(savedStars[k]));
            }
            this.recordStore.close();
        }
    }

    /** Saves the flag count and accumulated hints to "BombScore". */
    public final void saveState() {
        this.recordStore.open("BombScore");
        this.listRMS1 = this.recordStore.readAllRecords();
        this.recordStore.close();
        RecordStoreHelper.delete("BombScore");

        if (this.listRMS1.size() > 0) {
            this.listRMS1.removeAllElements();
        }

        this.recordStore.open("BombScore");
        // The records are stored in order: flagger first, then hintCount.
        this.recordStore.addRecord(String.valueOf(this.flagger));
        this.recordStore.addRecord(String.valueOf(this.hintCount));
        this.recordStore.close();
    }

    /** Saves the current score to RMS “HighScore1”, keeping the higher value. */
    public final void saveScore() {
        this.recordStore.open("HighScore1");
        this.listRMS2 = this.recordStore.readAllRecords();
        this.recordStore.close();
        RecordStoreHelper.delete("HighScore1");

        if (this.listRMS2.size() > 0) {
            // The last record is taken as the saved score.
            this.savedScore = Integer.parseInt(this.listRMS2.elementAt(this.listRMS2.size() - 1).toString());
        }
        if (this.listRMS2.size() > 0) {
            this.listRMS2.removeAllElements();
        }

        if (this.savedScore < this.score) {
            this.savedScore = this.score;
        }
        this.recordStore.open("HighScore1");
        this.recordStore.addRecord(String.valueOf(this.savedScore));
        this.recordStore.close();
    }

    /** Saves all records and exits the MIDlet. */
    public final void cleanupLevel() {
        try {
            this.remainingCount = 0;
            // The current level must be raised before pauseGame runs so that it gets saved.
            if (this.unlockedLevel < this.currentLevel) {
                this.unlockedLevel = this.currentLevel;
            }
            this.saveState();
            this.saveScore();
            this.pauseGame();
            this.midlet.destroyApp(false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // This sits outside the try, so the MIDlet is destroyed even when saving throws.
        this.midlet.notifyDestroyed();
    }
}
