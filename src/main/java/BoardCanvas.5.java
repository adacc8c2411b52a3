import java.util.Random;
import javax.microedition.lcdui.game.Sprite;

/**
 * Board screen whose cascade helpers slide tile frames in tileSprites down into cleared cells and
 * refill emptied cells with random frames. The work depends on currentStep. While it is below
 * moveLimit, each call nudges sprites down. Once it reaches moveLimit, the call copies frames,
 * remaps sprites and fills in new tiles.
 */
public final class BoardCanvas extends GameScreen {
    private Random random;
    private int activeSlot;
    /**
     * Frame number that marks a cell as empty. A cell showing it is never the source or
     * destination of a slide and never gets a random refill.
     */
    private int emptyFrame;
    /**
     * Number of tile frames that refills are drawn from. It must be positive, because every refill
     * computes random.nextInt() % frameCount.
     */
    private int frameCount;
    private int spriteCount;
    private int columns;
    private int currentStep;
    /**
     * Number of animation steps in one slide. Each step below it moves a sprite tileHeight /
     * moveLimit pixels.
     */
    private int moveLimit;
    int state;
    /**
     * Cell index that takes the bonus for each slot. With this single-entry starting value,
     * activeSlot has to be 0, or reads of targets[activeSlot] throw.
     */
    private int[] targets = {0};
    /**
     * While set, the next refill shows frame 1 on bonusSprites[activeSlot] instead of a random
     * tile, and then clears this flag. Later refills go back to random frames until it is set
     * again.
     */
    private boolean bonusPending;
    /**
     * Indexed by activeSlot. The entry at activeSlot must be assigned before a cascade reaches
     * moveLimit, because the bonus branches call setFrame on it.
     */
    private Sprite[] bonusSprites = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null};

    // Slides tiles down into cleared cells: moves them a step while currentStep < moveLimit,
    // then snaps them back and copies frames, filling empty tops with random frames.
    private void cascadeColumn(int index) {
        int cell;
        int value;
        // Pairs cell index with its source cell 5 * columns before it. The >= 0 test stays first
        // so that && skips both array reads when the source would lie above row 0. Only the lower
        // bound is tested, so callers must pass an index inside tileSprites.
        if (index - 5 * this.columns >= 0 && this.tileSprites[index - 5 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index].getFrame() != this.emptyFrame) {
            this.updateUIndex(index);
            int origin = index;
            // A cell equal to the active target is not slid here whether or not a bonus is
            // pending. The later blocks hold it still only while bonusPending is set.
            if (index != this.targets[this.activeSlot]) {
                // Animation phase: each call below moveLimit pushes the source down by a fraction
                // of a tile. For example, height 24 and moveLimit 4 give 6 px per call, 24 px over
                // four calls.
                if (this.currentStep < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index - 5 * this.columns].move(0, value);
                } else {
                    // Commit phase: the source moves back up one full tile height, undoing the
                    // four 6 px steps of the example above, and its frame is copied down. The
                    // sprites stay on their grid slots while the frame appears one slot lower.
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index - 5 * this.columns].move(0, value);
                    this.tileSprites[index].setFrame(this.tileSprites[index - 5 * this.columns].getFrame());
                }
            }

            // If the cell is the bonus target, nothing above it is remapped or shifted. On the
            // commit call the bonus sprite gets frame 1 instead.
            if (origin != this.targets[this.activeSlot]) {
                if (this.currentStep >= this.moveLimit) {
                    // Here remapSprite runs after the frame copy above. In the upward walks it
                    // runs before the copy.
                    this.remapSprite(index - 5 * this.columns, index);
                }

                // starts at its bound, so the body never runs
                for(int offset = this.spriteCount; offset < this.spriteCount; offset += 5 * this.columns) {
                    if (index - (offset + 5 * this.columns) >= 0 && this.tileSprites[index - (offset + 5 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index - offset].getFrame() != this.emptyFrame) {
                        if (this.currentStep >= this.moveLimit) {
                            this.remapSprite(index - (offset + 5 * this.columns), index - offset);
                        }

                        if (this.currentStep < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index - (offset + 5 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index - (offset + 5 * this.columns)].move(0, value);
                            this.tileSprites[index - offset].setFrame(this.tileSprites[index - (offset + 5 * this.columns)].getFrame());
                        }
                    } else if (this.currentStep >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index - offset;
                        if (target >= 0 && target < this.spriteCount && this.tileSprites[index - offset].getFrame() != this.emptyFrame) {
                            this.tileSprites[index - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.currentStep >= this.moveLimit) {
                this.bonusSprites[this.activeSlot].setFrame(1);
                System.out.println("================agter");
                this.bonusPending = false;
            }
        } else if (this.currentStep >= this.moveLimit) {
            // Reached when the source is off the top or either cell is empty; the cell is refilled
            // on the commit call. Math.abs turns a negative remainder into 0..frameCount-1; for
            // example, -7 % 5 is -2, which gives frame 2. The value is drawn before the checks, so
            // a random number is used up even when the cell is left as it is.
            value = Math.abs(this.random.nextInt() % this.frameCount);
            if (index >= 0 && index < this.spriteCount && this.tileSprites[index].getFrame() != this.emptyFrame) {
                this.updateUIndex(index);
                // A pending bonus replaces the random refill. Only the first such cell gets it,
                // because the flag is cleared here.
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index].setFrame(value);
                }
            }
        }

        // Second cell, index + 2 * columns, is paired with the cell 3 * columns before it, which
        // is index - columns. Its own frame is read without an upper-bound test, so index + 2 *
        // columns must lie inside tileSprites whenever index - columns >= 0.
        if (index + 2 * this.columns - 3 * this.columns >= 0 && this.tileSprites[index + 2 * this.columns - 3 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index + 2 * this.columns].getFrame() != this.emptyFrame) {
            this.updateUIndex(index + 2 * this.columns);
            cell = index + 2 * this.columns;
            // While a bonus is pending, the source above the target cell is held still. Otherwise
            // it slides like any other cell.
            if (!this.bonusPending || index + 2 * this.columns != this.targets[this.activeSlot]) {
                if (this.currentStep < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index + 2 * this.columns - 3 * this.columns].move(0, value);
                } else {
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index + 2 * this.columns - 3 * this.columns].move(0, value);
                    this.tileSprites[index + 2 * this.columns].setFrame(this.tileSprites[index + 2 * this.columns - 3 * this.columns].getFrame());
                }
            }

            if (cell != this.targets[this.activeSlot]) {
                if (this.currentStep >= this.moveLimit) {
                    this.remapSprite(index + 2 * this.columns - 3 * this.columns, index + 2 * this.columns);
                }

                // Walks further up in strides of 5 * columns. Each pass slides the cell offset + 5
                // * columns above into the cell offset above. For example, with columns 4 the
                // pairs are (index - 24 into index - 4), then (index - 44 into index - 24), and so
                // on while offset stays below spriteCount.
                for(int offset = 3 * this.columns; offset < this.spriteCount; offset += 5 * this.columns) {
                    // The >= 0 test stays first so that && skips the reads when the source would
                    // lie above row 0. The walk has no break, so later passes just fall through to
                    // the refill branch.
                    if (index + 2 * this.columns - (offset + 5 * this.columns) >= 0 && this.tileSprites[index + 2 * this.columns - (offset + 5 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index + 2 * this.columns - offset].getFrame() != this.emptyFrame) {
                        // In the commit phase, remapSprite runs before the frame copy below, which
                        // is the reverse of the order used for the first pair.
                        if (this.currentStep >= this.moveLimit) {
                            this.remapSprite(index + 2 * this.columns - (offset + 5 * this.columns), index + 2 * this.columns - offset);
                        }

                        if (this.currentStep < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index + 2 * this.columns - (offset + 5 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index + 2 * this.columns - (offset + 5 * this.columns)].move(0, value);
                            this.tileSprites[index + 2 * this.columns - offset].setFrame(this.tileSprites[index + 2 * this.columns - (offset + 5 * this.columns)].getFrame());
                        }
                    } else if (this.currentStep >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        System.out.println("--------------------3333333333333333---------------------------line");
                        int target = index + 2 * this.columns - offset;
                        // target >= 0 must be tested before the read. Cells above row 0 or already
                        // empty are left alone.
                        if (target >= 0 && target < this.spriteCount && this.tileSprites[index + 2 * this.columns - offset].getFrame() != this.emptyFrame) {
                            this.tileSprites[index + 2 * this.columns - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.currentStep >= this.moveLimit) {
                this.bonusSprites[this.activeSlot].setFrame(1);
                this.bonusPending = false;
            }
        } else if (this.currentStep >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            // This refill tests index + 2 * columns against spriteCount. Empty cells are never
            // refilled.
            if (index + 2 * this.columns < this.spriteCount && this.tileSprites[index + 2 * this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index + 2 * this.columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index + 2 * this.columns].setFrame(value);
                }
            }
        }

        // Third cell, index + columns, is paired with the cell 4 * columns before it, which is
        // index - 3 * columns.
        if (index + this.columns - 4 * this.columns >= 0 && this.tileSprites[index + this.columns - 4 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index + this.columns].getFrame() != this.emptyFrame) {
            this.updateUIndex(index + this.columns);
            cell = index + this.columns;
            if (!this.bonusPending || index + this.columns != this.targets[this.activeSlot]) {
                if (this.currentStep < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index + this.columns - 4 * this.columns].move(0, value);
                } else {
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index + this.columns - 4 * this.columns].move(0, value);
                    this.tileSprites[index + this.columns].setFrame(this.tileSprites[index + this.columns - 4 * this.columns].getFrame());
                }
            }

            if (cell != this.targets[this.activeSlot]) {
                if (this.currentStep >= this.moveLimit) {
                    this.remapSprite(index + this.columns - 4 * this.columns, index + this.columns);
                }

                // Stride 5 * columns from offset 4 * columns. With columns 4 the pairs are (index
                // - 32 into index - 12), then (index - 52 into index - 32), and so on.
                for(int offset = 4 * this.columns; offset < this.spriteCount; offset += 5 * this.columns) {
                    if (index + this.columns - (offset + 5 * this.columns) >= 0 && this.tileSprites[index + this.columns - (offset + 5 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index + this.columns - offset].getFrame() != this.emptyFrame) {
                        if (this.currentStep >= this.moveLimit) {
                            this.remapSprite(index + this.columns - (offset + 5 * this.columns), index + this.columns - offset);
                        }

                        if (this.currentStep < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index + this.columns - (offset + 5 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index + this.columns - (offset + 5 * this.columns)].move(0, value);
                            this.tileSprites[index + this.columns - offset].setFrame(this.tileSprites[index + this.columns - (offset + 5 * this.columns)].getFrame());
                        }
                    } else if (this.currentStep >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index + this.columns - offset;
                        // No upper-bound test is needed here. The target is index + columns -
                        // offset with a positive offset, so it lies below index + columns, which
                        // was already read in this branch.
                        if (target >= 0 && this.tileSprites[index + this.columns - offset].getFrame() != this.emptyFrame) {
                            this.tileSprites[index + this.columns - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.currentStep >= this.moveLimit) {
                this.bonusSprites[this.activeSlot].setFrame(1);
                this.bonusPending = false;
            }
        } else if (this.currentStep >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            if (index + this.columns < this.spriteCount && this.tileSprites[index + this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index + this.columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index + this.columns].setFrame(value);
                }
            }
        }

        // Fourth cell, index - columns. The distance to its source is emptyFrame * columns, so
        // this pairing changes with the value of emptyFrame. The walk below starts from the same
        // offset.
        if (index - this.columns - this.emptyFrame * this.columns >= 0 && this.tileSprites[index - this.columns - this.emptyFrame * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index - this.columns].getFrame() != this.emptyFrame) {
            this.updateUIndex(index - this.columns);
            cell = index - this.columns;
            if (!this.bonusPending || index - this.columns != this.targets[this.activeSlot]) {
                if (this.currentStep < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index - this.columns - this.emptyFrame * this.columns].move(0, value);
                } else {
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index - this.columns - this.emptyFrame * this.columns].move(0, value);
                    this.tileSprites[index - this.columns].setFrame(this.tileSprites[index - this.columns - this.emptyFrame * this.columns].getFrame());
                }
            }

            if (cell != this.targets[this.activeSlot]) {
                if (this.currentStep >= this.moveLimit) {
                    this.remapSprite(index - this.columns, index - this.columns);
                }

                for(int offset = this.emptyFrame * this.columns; offset < this.spriteCount; offset += 5 * this.columns) {
                    if (index - this.columns - (offset + 5 * this.columns) >= 0 && this.tileSprites[index - this.columns - (offset + 5 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index - this.columns - offset].getFrame() != this.emptyFrame) {
                        if (this.currentStep >= this.moveLimit) {
                            this.remapSprite(index - this.columns - (offset + 5 * this.columns), index - this.columns - offset);
                        }

                        if (this.currentStep < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index - this.columns - (offset + 5 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index - this.columns - (offset + 5 * this.columns)].move(0, value);
                            this.tileSprites[index - this.columns - offset].setFrame(this.tileSprites[index - this.columns - (offset + 5 * this.columns)].getFrame());
                        }
                    } else if (this.currentStep >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index - this.columns - offset;
                        if (target >= 0 && this.tileSprites[index - this.columns - offset].getFrame() != this.emptyFrame) {
                            this.tileSprites[index - this.columns - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.currentStep >= this.moveLimit) {
                this.bonusSprites[this.activeSlot].setFrame(1);
                this.bonusPending = false;
            }
        } else if (this.currentStep >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            // The cell is refilled only when index - columns is not negative and the cell is not
            // empty.
            if (index - this.columns >= 0 && this.tileSprites[index - this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index - this.columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index - this.columns].setFrame(value);
                }
            }
        }

        // Fifth cell, index - 2 * columns, is paired with the cell 7 * columns before it, which is
        // index - 9 * columns.
        if (index - 2 * this.columns - 7 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns - 7 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index - 2 * this.columns].getFrame() != this.emptyFrame) {
            this.updateUIndex(index - 2 * this.columns);
            cell = index - 2 * this.columns;
            if (!this.bonusPending || index - 2 * this.columns != this.targets[this.activeSlot]) {
                if (this.currentStep < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index - 2 * this.columns - 7 * this.columns].move(0, value);
                } else {
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index - 2 * this.columns - 7 * this.columns].move(0, value);
                    this.tileSprites[index - 2 * this.columns].setFrame(this.tileSprites[index - 2 * this.columns - 7 * this.columns].getFrame());
                }
            }

            if (cell != this.targets[this.activeSlot]) {
                if (this.currentStep >= this.moveLimit) {
                    this.remapSprite(index - 2 * this.columns - 7 * this.columns, index - 2 * this.columns);
                }

                for(int offset = 7 * this.columns; offset < this.spriteCount; offset += 5 * this.columns) {
                    // This test reads the lower cell before the source. Both reads come after the
                    // >= 0 test, so their order does not change the result.
                    if (index - 2 * this.columns - (offset + 5 * this.columns) >= 0 && this.tileSprites[index - 2 * this.columns - offset].getFrame() != this.emptyFrame && this.tileSprites[index - 2 * this.columns - (offset + 5 * this.columns)].getFrame() != this.emptyFrame) {
                        if (this.currentStep >= this.moveLimit) {
                            this.remapSprite(index - 2 * this.columns - (offset + 5 * this.columns), index - 2 * this.columns - offset);
                        }

                        if (this.currentStep < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index - 2 * this.columns - (offset + 5 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index - 2 * this.columns - (offset + 5 * this.columns)].move(0, value);
                            this.tileSprites[index - 2 * this.columns - offset].setFrame(this.tileSprites[index - 2 * this.columns - (offset + 5 * this.columns)].getFrame());
                        }
                    } else if (this.currentStep >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index - 2 * this.columns - offset;
                        if (target >= 0 && this.tileSprites[index - 2 * this.columns - offset].getFrame() != this.emptyFrame) {
                            this.tileSprites[index - 2 * this.columns - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.currentStep >= this.moveLimit) {
                this.bonusSprites[this.activeSlot].setFrame(1);
                this.bonusPending = false;
            }
        } else if (this.currentStep >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            if (index - 2 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index - 2 * this.columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index - 2 * this.columns].setFrame(value);
                }
            }
        }

    }

    // Same cascade as cascadeColumn, stepping through the grid in groups of four columns.
    private void cascadeColumnWide(int index) {
        // Every pairing here is 4 * columns apart, and the upward walks use the same stride, so
        // each pair's source is the next pair's destination. For example, with columns 5 cell
        // index pairs with index - 20, then (index - 40 into index - 20), then (index - 60 into
        // index - 40).
        int value;
        if (index - 4 * this.columns >= 0 && this.tileSprites[index - 4 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index].getFrame() != this.emptyFrame) {
            this.updateUIndex(index);
            // The target cell is never slid here, whether or not a bonus is pending.
            if (index != this.targets[this.activeSlot]) {
                if (this.currentStep < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index - 4 * this.columns].move(0, value);
                } else {
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index - 4 * this.columns].move(0, value);
                    this.tileSprites[index].setFrame(this.tileSprites[index - 4 * this.columns].getFrame());
                }
            }

            // If the cell is the target, nothing above it moves. On the commit call the bonus
            // sprite shows frame 1.
            if (index != this.targets[this.activeSlot]) {
                if (this.currentStep >= this.moveLimit) {
                    this.remapSprite(index - 4 * this.columns, index);
                }

                for(int offset = 4 * this.columns; offset < this.spriteCount; offset += 4 * this.columns) {
                    if (index - (offset + 4 * this.columns) >= 0 && this.tileSprites[index - (offset + 4 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index - offset].getFrame() != this.emptyFrame) {
                        if (this.currentStep >= this.moveLimit) {
                            this.remapSprite(index - (offset + 4 * this.columns), index - offset);
                        }

                        if (this.currentStep < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index - (offset + 4 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index - (offset + 4 * this.columns)].move(0, value);
                            this.tileSprites[index - offset].setFrame(this.tileSprites[index - (offset + 4 * this.columns)].getFrame());
                        }
                    } else if (this.currentStep >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index - offset;
                        // The cell is refilled only when it is in range and not empty. target >= 0
                        // has to come first so the read stays in bounds.
                        if (target >= 0 && target < this.spriteCount && this.tileSprites[index - offset].getFrame() != this.emptyFrame) {
                            this.tileSprites[index - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.currentStep >= this.moveLimit) {
                this.bonusSprites[this.activeSlot].setFrame(1);
                this.bonusPending = false;
            }
        } else if (this.currentStep >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            if (index >= 0 && index < this.spriteCount && this.tileSprites[index].getFrame() != this.emptyFrame) {
                this.updateUIndex(index);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index].setFrame(value);
                }
            }
        }

        // Shared by the three upward walks below. Each walk resets it to 4 * columns.
        int offset;
        // Second cell, index + columns, is paired with index - 3 * columns. Its own frame is read
        // with no upper-bound test, so index + columns must be inside tileSprites when index >= 3
        // * columns.
        if (index + this.columns - 4 * this.columns >= 0 && this.tileSprites[index + this.columns - 4 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index + this.columns].getFrame() != this.emptyFrame) {
            this.updateUIndex(index + this.columns);
            if (index + this.columns != this.targets[this.activeSlot]) {
                if (this.currentStep < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index + this.columns - 4 * this.columns].move(0, value);
                } else {
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index + this.columns - 4 * this.columns].move(0, value);
                    this.tileSprites[index + this.columns].setFrame(this.tileSprites[index + this.columns - 4 * this.columns].getFrame());
                }
            }

            if (index + 1 * this.columns != this.targets[this.activeSlot]) {
                if (this.currentStep >= this.moveLimit) {
                    this.remapSprite(index + this.columns - 4 * this.columns, index + this.columns);
                }

                for(offset = 4 * this.columns; offset < this.spriteCount; offset += 4 * this.columns) {
                    if (index + this.columns - (offset + 4 * this.columns) >= 0 && this.tileSprites[index + this.columns - (offset + 4 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index + this.columns - offset].getFrame() != this.emptyFrame) {
                        if (this.currentStep >= this.moveLimit) {
                            this.remapSprite(index + this.columns - (offset + 4 * this.columns), index + this.columns - offset);
                        }

                        if (this.currentStep < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index + this.columns - (offset + 4 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index + this.columns - (offset + 4 * this.columns)].move(0, value);
                            this.tileSprites[index + this.columns - offset].setFrame(this.tileSprites[index + this.columns - (offset + 4 * this.columns)].getFrame());
                        }
                    } else if (this.currentStep >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index + this.columns - offset;
                        if (target >= 0 && this.tileSprites[index + this.columns - offset].getFrame() != this.emptyFrame) {
                            this.tileSprites[index + this.columns - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.currentStep >= this.moveLimit) {
                this.bonusSprites[this.activeSlot].setFrame(1);
                this.bonusPending = false;
            }
        } else if (this.currentStep >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            // This refill tests index + columns against spriteCount before reading it.
            if (index + this.columns < this.spriteCount && this.tileSprites[index + this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index + this.columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index + this.columns].setFrame(value);
                }
            }
        }

        // The outer and inner tests share the same bound. Both else branches refill index -
        // columns the same way, so a source above row 0 and an empty source lead to the same
        // refill.
        if (index - this.columns - 4 * this.columns >= 0) {
            if (index - this.columns - 4 * this.columns >= 0 && this.tileSprites[index - this.columns - 4 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index - this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index - this.columns);
                if (index - this.columns != this.targets[this.activeSlot]) {
                    if (this.currentStep < this.moveLimit) {
                        value = this.tileSprites[0].getHeight() / this.moveLimit;
                        this.tileSprites[index - this.columns - 4 * this.columns].move(0, value);
                    } else {
                        value = -this.tileSprites[0].getHeight();
                        this.tileSprites[index - this.columns - 4 * this.columns].move(0, value);
                        this.tileSprites[index - this.columns].setFrame(this.tileSprites[index - this.columns - 4 * this.columns].getFrame());
                    }
                }

                if (index - this.columns != this.targets[this.activeSlot]) {
                    System.out.println("=========================12 col-arrc inside");
                    if (this.currentStep >= this.moveLimit) {
                        this.remapSprite(index - this.columns - 4 * this.columns, index - this.columns);
                    }

                    for(offset = 4 * this.columns; offset < this.spriteCount; offset += 4 * this.columns) {
                        // The source index is also checked against spriteCount here. A pair is
                        // slid only when neither cell shows emptyFrame.
                        if (index - this.columns - (offset + 4 * this.columns) >= 0 && index - this.columns - (offset + 4 * this.columns) < this.spriteCount && this.tileSprites[index - this.columns - (offset + 4 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index - this.columns - offset].getFrame() != this.emptyFrame) {
                            if (this.currentStep >= this.moveLimit) {
                                this.remapSprite(index - this.columns - (offset + 4 * this.columns), index - this.columns - offset);
                            }

                            if (this.currentStep < this.moveLimit) {
                                value = this.tileSprites[0].getHeight() / this.moveLimit;
                                this.tileSprites[index - this.columns - (offset + 4 * this.columns)].move(0, value);
                            } else {
                                value = -this.tileSprites[0].getHeight();
                                this.tileSprites[index - this.columns - (offset + 4 * this.columns)].move(0, value);
                                this.tileSprites[index - this.columns - offset].setFrame(this.tileSprites[index - this.columns - (offset + 4 * this.columns)].getFrame());
                            }
                        } else if (this.currentStep >= this.moveLimit) {
                            int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                            int target = index - this.columns - offset;
                            if (target >= 0 && this.tileSprites[index - this.columns - offset].getFrame() != this.emptyFrame) {
                                this.tileSprites[index - this.columns - offset].setFrame(randomFrame);
                            }
                        }
                    }
                } else if (this.currentStep >= this.moveLimit) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                }
            } else if (this.currentStep >= this.moveLimit) {
                value = Math.abs(this.random.nextInt() % this.frameCount);
                // Refilling requires index - columns to be non-negative and not empty. A pending
                // bonus is placed here instead of a random frame.
                if (index - this.columns >= 0 && this.tileSprites[index - this.columns].getFrame() != this.emptyFrame) {
                    this.updateUIndex(index - this.columns);
                    if (this.bonusPending) {
                        this.bonusSprites[this.activeSlot].setFrame(1);
                        this.bonusPending = false;
                    } else {
                        this.tileSprites[index - this.columns].setFrame(value);
                    }
                }
            }
        } else if (this.currentStep >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            if (index - this.columns >= 0 && this.tileSprites[index - this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index - this.columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index - this.columns].setFrame(value);
                }
            }
        }

        // Fourth cell, index - 2 * columns, is paired with index - 6 * columns. It is guarded the
        // same way as the third, so a source above row 0 falls through to the refill below.
        if (index - 2 * this.columns - 4 * this.columns >= 0) {
            if (index - 2 * this.columns - 4 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns - 4 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index - 2 * this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index - 2 * this.columns);
                if (index - 2 * this.columns != this.targets[this.activeSlot]) {
                    System.out.println(this.tileSprites[index - 2 * this.columns - 4 * this.columns].getY() + "----------------------999 time");
                    if (this.currentStep < this.moveLimit) {
                        value = this.tileSprites[0].getHeight() / this.moveLimit;
                        this.tileSprites[index - 2 * this.columns - 4 * this.columns].move(0, value);
                    } else {
                        value = -this.tileSprites[0].getHeight();
                        this.tileSprites[index - 2 * this.columns - 4 * this.columns].move(0, value);
                        this.tileSprites[index - 2 * this.columns].setFrame(this.tileSprites[index - 2 * this.columns - 4 * this.columns].getFrame());
                    }
                }

                if (index - 2 * this.columns != this.targets[this.activeSlot]) {
                    if (this.currentStep >= this.moveLimit) {
                        this.remapSprite(index - 2 * this.columns - 4 * this.columns, index - 2 * this.columns);
                    }

                    // Same upward walk as above, starting at offset 4 * columns. With columns 5
                    // the pairs are (index - 50 into index - 30), then (index - 70 into index -
                    // 50).
                    for(offset = 4 * this.columns; offset < this.spriteCount; offset += 4 * this.columns) {
                        if (index - 2 * this.columns - (offset + 4 * this.columns) >= 0 && this.tileSprites[index - 2 * this.columns - (offset + 4 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index - 2 * this.columns - offset].getFrame() != this.emptyFrame) {
                            if (this.currentStep >= this.moveLimit) {
                                this.remapSprite(index - 2 * this.columns - (offset + 4 * this.columns), index - 2 * this.columns - offset);
                            }

                            System.out.println(this.tileSprites[index - 2 * this.columns - (offset + 4 * this.columns)].getY() + "----------------------10 time");
                            if (this.currentStep < this.moveLimit) {
                                value = this.tileSprites[0].getHeight() / this.moveLimit;
                                this.tileSprites[index - 2 * this.columns - (offset + 4 * this.columns)].move(0, value);
                            } else {
                                value = -this.tileSprites[0].getHeight();
                                this.tileSprites[index - 2 * this.columns - (offset + 4 * this.columns)].move(0, value);
                                this.tileSprites[index - 2 * this.columns - offset].setFrame(this.tileSprites[index - 2 * this.columns - (offset + 4 * this.columns)].getFrame());
                            }
                        } else if (this.currentStep >= this.moveLimit) {
                            int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                            int target = index - 2 * this.columns - offset;
                            // A target above row 0 is skipped, and so is one already showing
                            // emptyFrame.
                            if (target >= 0 && this.tileSprites[index - 2 * this.columns - offset].getFrame() != this.emptyFrame) {
                                this.tileSprites[index - 2 * this.columns - offset].setFrame(randomFrame);
                            }
                        }
                    }
                } else if (this.currentStep >= this.moveLimit) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                }
            } else if (this.currentStep >= this.moveLimit) {
                value = Math.abs(this.random.nextInt() % this.frameCount);
                if (index - 2 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns].getFrame() != this.emptyFrame) {
                    this.updateUIndex(index - 2 * this.columns);
                    if (this.bonusPending) {
                        this.bonusSprites[this.activeSlot].setFrame(1);
                        this.bonusPending = false;
                    } else {
                        this.tileSprites[index - 2 * this.columns].setFrame(value);
                    }
                }
            }
        } else if (this.currentStep >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            // Refilling requires index - 2 * columns to be non-negative and not empty. The random
            // value is drawn even when the cell is then left alone.
            if (index - 2 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index - 2 * this.columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index - 2 * this.columns].setFrame(value);
                }
            }
        }

    }

}
