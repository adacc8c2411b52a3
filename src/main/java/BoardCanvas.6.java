import java.util.Random;
import java.util.Timer;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * Board screen that drops tiles into a vertical run of four or three cleared cells. Cells are
 * row-major, so adding or subtracting columns moves one row down or up. tileSprites (inherited)
 * holds one sprite per cell, and spriteCount bounds the cell indices used here.
 */
public final class BoardCanvas extends GameScreen {
    private Random random;
    private int activeSlot;
    /**
     * A cell showing this frame is never written by the drop routines. A cell whose source above
     * shows it is not copied from, and gets a random frame instead.
     */
    private int emptyFrame;
    private int frameCount;
    private int spriteCount;
    private int columns;
    /**
     * Read by the drop routines, never changed by them. Below moveLimit a call slides sprites; at
     * or past it a call commits the drop.
     */
    private int currentStep;
    /**
     * Must be positive whenever currentStep is below it, because each slide step divides the tile
     * height by it.
     */
    private int moveLimit;
    int cursorX;
    int cursorY2;
    /**
     * Cell per slot that receives the bonus tile rather than a dropped one. It starts with a
     * single entry, so activeSlot must be 0 until this array is replaced.
     */
    private int[] targets = {0};
    /**
     * Set while a bonus tile still has to appear. The first committing refill that finds it set
     * shows the bonus sprite instead of a random frame, then clears it, so a bonus is used at most
     * once.
     */
    private boolean bonusPending;
    /**
     * Eighteen slots, so activeSlot must also stay below 18 when indexing here.
     */
    private Sprite[] bonusSprites = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};

    /**
     * Fills the four cells index-columns, index, index+columns and index+2*columns (one column,
     * four rows) from the tiles four rows above. With columns 6 and index 30, those are cells 24,
     * 30, 36 and 42, fed from 0, 6, 12 and 18. The cells above then shift down by four rows too,
     * and cells with nothing four rows above get random frames. index+2*columns must be a valid
     * tileSprites index, since it is read without a bound check. Each call in the commit phase
     * copies and refills again, so it should run once per cleared run at that point.
     */
    private void dropFromCell(int index) {
        System.out.println(index);
        // Handles the cell at index. Its source is four rows up, and a source above the top row
        // means a refill.
        if (index - 4 * columns >= 0) {
            if (index - 4 * columns >= 0 && this.tileSprites[index - 4 * columns].getFrame() != this.emptyFrame && this.tileSprites[index].getFrame() != this.emptyFrame) {
                this.updateUIndex(index);
                // The target cell is neither slid nor copied into. Its content comes from the
                // bonus branch below.
                if (index != this.targets[this.activeSlot]) {
                    System.out.println(new StringBuffer().append(this.targets[this.activeSlot]).append("======================================").append(index).toString());
                    System.out.println(new StringBuffer().append(((Layer) this.tileSprites[index - 4 * columns]).getY()).append("-----------x is ").append(this.moveLimit).append("----").append(this.currentStep).append("----").append(this.currentStep < this.moveLimit).toString());
                    // One slide step moves the source down height/moveLimit pixels. With height 24
                    // and moveLimit 6, that is 4 px per step, 24 px over six steps. The commit
                    // then moves it back up the full 24, so the sprite returns to its cell and
                    // only the frame changes. If the height does not divide evenly, the steps add
                    // up to less than one full height.
                    if (this.currentStep < this.moveLimit) {
                        ((Layer) this.tileSprites[index - 4 * columns]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                    } else {
                        ((Layer) this.tileSprites[index - 4 * columns]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                        // The frame is copied only after the sprite is back in place, so the drop
                        // shows as a frame change in a fixed grid.
                        this.tileSprites[index].setFrame(this.tileSprites[index - 4 * columns].getFrame());
                    }
                }
                if (index != this.targets[this.activeSlot]) {
                    if (this.currentStep >= this.moveLimit) {
                        // Only the committing call passes the source and destination pair on.
                        // Slide-phase calls never reach it.
                        this.remapSprite(index - 4 * columns, index);
                    }
                    int i;
                    // Walks upward four rows at a time. Each cell is copied into the one below
                    // before it is itself overwritten on the next pass. Going top-down would copy
                    // a frame that has already moved.
                    for (i = 4 * columns; i < this.spriteCount; i += 4 * columns) {
                        if (index - (i + 4 * columns) >= 0 && this.tileSprites[index - (i + 4 * columns)].getFrame() != this.emptyFrame && this.tileSprites[index - i].getFrame() != this.emptyFrame) {
                            if (this.currentStep >= this.moveLimit) {
                                this.remapSprite(index - (i + 4 * columns), index - i);
                            }
                            if (this.currentStep < this.moveLimit) {
                                ((Layer) this.tileSprites[index - (i + 4 * columns)]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                            } else {
                                ((Layer) this.tileSprites[index - (i + 4 * columns)]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                                this.tileSprites[index - i].setFrame(this.tileSprites[index - (i + 4 * columns)].getFrame());
                            }
                        } else if (this.currentStep >= this.moveLimit) {
                            // The remainder lies strictly between -frameCount and frameCount, so
                            // abs gives 0..frameCount-1 and cannot hit the Integer.MIN_VALUE case.
                            // frameCount must not be zero.
                            final int frame = Math.abs(random.nextInt() % this.frameCount);
                            if (index - i >= 0 && index - i < this.spriteCount && this.tileSprites[index - i].getFrame() != this.emptyFrame) {
                                this.tileSprites[index - i].setFrame(frame);
                            }
                        }
                    }
                } else if (this.currentStep >= this.moveLimit) {
                    // Reached only when the cell is the target. The bonus sprite changes frame and
                    // the tile frame stays as it is.
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                }
            } else if (this.currentStep >= this.moveLimit) {
                // There is no usable tile four rows up, or the cell is empty, so only the commit
                // phase acts: it refills the cell, or places the pending bonus.
                final int i = Math.abs(random.nextInt() % this.frameCount);
                if (index >= 0 && index < this.spriteCount && this.tileSprites[index].getFrame() != this.emptyFrame) {
                    this.updateUIndex(index);
                    if (this.bonusPending) {
                        this.bonusSprites[this.activeSlot].setFrame(1);
                        this.bonusPending = false;
                    } else {
                        this.tileSprites[index].setFrame(i);
                    }
                }
            }
        } else if (this.currentStep >= this.moveLimit) {
            // index itself is in the top four rows, so nothing can drop into it and it is refilled
            // at commit.
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index >= 0 && index < this.spriteCount && this.tileSprites[index].getFrame() != this.emptyFrame) {
                this.updateUIndex(index);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index].setFrame(i);
                }
            }
        }
        // Same steps for the cell one row below index.
        if (index + this.columns - 4 * this.columns >= 0) {
            if (index + this.columns - 4 * this.columns >= 0 && this.tileSprites[index + this.columns - 4 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index + this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index + this.columns);
                if (index + this.columns != this.targets[this.activeSlot]) {
                    System.out.println(new StringBuffer().append(((Layer) this.tileSprites[index + this.columns - 4 * this.columns]).getY()).append("-------2time----x is ").append(this.moveLimit).append("----").append(this.currentStep).append("----").append(this.currentStep < this.moveLimit).toString());
                    if (this.currentStep < this.moveLimit) {
                        ((Layer) this.tileSprites[index + this.columns - 4 * this.columns]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                    } else if (this.currentStep >= this.moveLimit) {
                        ((Layer) this.tileSprites[index + this.columns - 4 * this.columns]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                        this.tileSprites[index + this.columns].setFrame(this.tileSprites[index + this.columns - 4 * this.columns].getFrame());
                    }
                }
                if (index + this.columns != this.targets[this.activeSlot]) {
                    if (this.currentStep >= this.moveLimit) {
                        this.remapSprite(index + this.columns - 4 * this.columns, index + this.columns);
                    }
                    int i;
                    for (i = 4 * columns; i < this.spriteCount; i += 4 * this.columns) {
                        if (index + this.columns - (i + 4 * this.columns) >= 0 && this.tileSprites[index + this.columns - (i + 4 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index + this.columns - i].getFrame() != this.emptyFrame) {
                            if (this.currentStep >= this.moveLimit) {
                                this.remapSprite(index + this.columns - (i + 4 * this.columns), index + this.columns - i);
                            }
                            System.out.println(new StringBuffer().append(((Layer) this.tileSprites[index + this.columns - (i + 4 * this.columns)]).getY()).append("-------4time----x is ").append(this.moveLimit).append("----").append(this.currentStep).append("----").append(this.currentStep < this.moveLimit).toString());
                            if (this.currentStep < this.moveLimit) {
                                ((Layer) this.tileSprites[index + this.columns - (i + 4 * this.columns)]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                            } else if (this.currentStep >= this.moveLimit) {
                                ((Layer) this.tileSprites[index + this.columns - (i + 4 * this.columns)]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                                this.tileSprites[index + this.columns - i].setFrame(this.tileSprites[index + this.columns - (i + 4 * this.columns)].getFrame());
                            }
                        } else if (this.currentStep >= this.moveLimit) {
                            final int frame = Math.abs(random.nextInt() % this.frameCount);
                            if (index + this.columns - i >= 0 && this.tileSprites[index + this.columns - i].getFrame() != this.emptyFrame) {
                                this.tileSprites[index + this.columns - i].setFrame(frame);
                            }
                        }
                    }
                } else if (this.currentStep >= this.moveLimit) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                }
            } else if (this.currentStep >= this.moveLimit) {
                final int i = Math.abs(random.nextInt() % this.frameCount);
                // Only the upper bound is checked here. This branch is reached when index+columns
                // is at least 4*columns, so it is not negative.
                if (index + this.columns < this.spriteCount && this.tileSprites[index + this.columns].getFrame() != this.emptyFrame) {
                    this.updateUIndex(index + this.columns);
                    if (this.bonusPending) {
                        this.bonusSprites[this.activeSlot].setFrame(1);
                        this.bonusPending = false;
                    } else {
                        this.tileSprites[index + this.columns].setFrame(i);
                    }
                }
            }
        } else if (this.currentStep >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index + this.columns < this.spriteCount && this.tileSprites[index + this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index + this.columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index + this.columns].setFrame(i);
                }
            }
        }
        // Same steps for the cell one row above index. Unlike the other three cells, its frame
        // copy and the following block run outside the slide-or-commit split.
        if (index - this.columns - 4 * this.columns >= 0) {
            if (index - this.columns - 4 * this.columns >= 0 && this.tileSprites[index - this.columns - 4 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index - this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index - this.columns);
                if (index - this.columns != this.targets[this.activeSlot]) {
                    System.out.println(new StringBuffer().append(((Layer) this.tileSprites[index - this.columns - 4 * this.columns]).getY()).append("-------5time----x is ").append(this.moveLimit).append("----").append(this.currentStep).append("----").append(this.currentStep < this.moveLimit).toString());
                    if (this.currentStep < this.moveLimit) {
                        ((Layer) this.tileSprites[index - this.columns - 4 * this.columns]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                    } else if (this.currentStep >= this.moveLimit) {
                        ((Layer) this.tileSprites[index - this.columns - 4 * this.columns]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                    }
                    this.tileSprites[index - this.columns].setFrame(this.tileSprites[index - this.columns - 4 * this.columns].getFrame());
                }
            }
            if (index - this.columns != this.targets[this.activeSlot]) {
                if (this.currentStep >= this.moveLimit) {
                    this.remapSprite(index - this.columns - 4 * this.columns, index - this.columns);
                }
                int i;
                for (i = 4 * columns; i < this.spriteCount; i += 4 * this.columns) {
                    if (index - this.columns - (i + 4 * this.columns) >= 0 && this.tileSprites[index - this.columns - i].getFrame() != this.emptyFrame && this.tileSprites[index - this.columns - (i + 4 * this.columns)].getFrame() != this.emptyFrame) {
                        if (this.currentStep >= this.moveLimit) {
                            this.remapSprite(index - this.columns - (i + 4 * this.columns), index - this.columns - i);
                        }
                        System.out.println(new StringBuffer().append(((Layer) this.tileSprites[index + this.columns - (i + 4 * this.columns)]).getY()).append("-------6time----x is ").append(this.moveLimit).append("----").append(this.currentStep).append("----").append(this.currentStep < this.moveLimit).toString());
                        if (this.currentStep < this.moveLimit) {
                            ((Layer) this.tileSprites[index - this.columns - (i + 4 * this.columns)]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                        } else if (this.currentStep >= this.moveLimit) {
                            ((Layer) this.tileSprites[index - this.columns - (i + 4 * this.columns)]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                            this.tileSprites[index - this.columns - i].setFrame(this.tileSprites[index - this.columns - (i + 4 * this.columns)].getFrame());
                        }
                    } else if (this.currentStep >= this.moveLimit) {
                        final int frame = Math.abs(random.nextInt() % this.frameCount);
                        if (index - this.columns - i >= 0 && this.tileSprites[index - this.columns - i].getFrame() != this.emptyFrame) {
                            this.tileSprites[index - this.columns - i].setFrame(frame);
                        }
                    }
                }
            } else if (this.currentStep >= this.moveLimit) {
                this.bonusSprites[this.activeSlot].setFrame(1);
                this.bonusPending = false;
            }
        } else if (this.currentStep >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index - this.columns >= 0 && this.tileSprites[index - this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index - this.columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index - this.columns].setFrame(i);
                }
            }
        }
        // Same steps for the cell two rows below index, the lowest of the four.
        if (index + 2 * this.columns - 4 * this.columns >= 0) {
            if (index + 2 * this.columns - 4 * this.columns >= 0 && this.tileSprites[index + 2 * this.columns - 4 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index + 2 * this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index + 2 * this.columns);
                if (index + 2 * this.columns != this.targets[this.activeSlot]) {
                    System.out.println(new StringBuffer().append(((Layer) this.tileSprites[index + 2 * this.columns - 4 * this.columns]).getY()).append("-------7time----x is ").toString());
                    if (this.currentStep < this.moveLimit) {
                        ((Layer) this.tileSprites[index + 2 * this.columns - 4 * this.columns]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                    } else if (this.currentStep >= this.moveLimit) {
                        ((Layer) this.tileSprites[index + 2 * this.columns - 4 * this.columns]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                        this.tileSprites[index + 2 * this.columns].setFrame(this.tileSprites[index + 2 * this.columns - 4 * this.columns].getFrame());
                    }
                }
                if (index + 2 * this.columns != this.targets[this.activeSlot]) {
                    if (this.currentStep >= this.moveLimit) {
                        this.remapSprite(index + 2 * this.columns - 4 * this.columns, index + 2 * this.columns);
                    }
                    int i;
                    for (i = 4 * columns; i < this.spriteCount; i += 4 * this.columns) {
                        if (index + 2 * this.columns - (i + 4 * this.columns) >= 0 && this.tileSprites[index + 2 * this.columns - (i + 4 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index + 2 * this.columns - i].getFrame() != this.emptyFrame) {
                            if (this.currentStep >= this.moveLimit) {
                                this.remapSprite(index + 2 * this.columns - (i + 4 * this.columns), index + 2 * this.columns - i);
                            }
                            System.out.println(new StringBuffer().append(((Layer) this.tileSprites[index + 2 * this.columns - (i + 4 * this.columns)]).getY()).append("-------8time----x is ").append("----").append(this.currentStep < this.moveLimit).toString());
                            if (this.currentStep < this.moveLimit) {
                                ((Layer) this.tileSprites[index + 2 * this.columns - (i + 4 * this.columns)]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                            } else if (this.currentStep >= this.moveLimit) {
                                ((Layer) this.tileSprites[index + 2 * this.columns - (i + 4 * this.columns)]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                                this.tileSprites[index + 2 * this.columns - i].setFrame(this.tileSprites[index + 2 * this.columns - (i + 4 * this.columns)].getFrame());
                            }
                        } else if (this.currentStep >= this.moveLimit) {
                            final int frame = Math.abs(random.nextInt() % this.frameCount);
                            // Both bounds are checked, since index+2*columns-i can pass either end
                            // as i grows.
                            if (index + 2 * this.columns - i < this.spriteCount && index + 2 * this.columns - i >= 0 && this.tileSprites[index + 2 * this.columns - i].getFrame() != this.emptyFrame) {
                                this.tileSprites[index + 2 * this.columns - i].setFrame(frame);
                            }
                        }
                    }
                } else if (this.currentStep >= this.moveLimit) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                }
            } else if (this.currentStep >= this.moveLimit) {
                final int i = Math.abs(random.nextInt() % this.frameCount);
                if (index + 2 * this.columns < this.spriteCount && this.tileSprites[index + 2 * this.columns].getFrame() != this.emptyFrame) {
                    this.updateUIndex(index + 2 * this.columns);
                    if (this.bonusPending) {
                        this.bonusSprites[this.activeSlot].setFrame(1);
                        this.bonusPending = false;
                    } else {
                        this.tileSprites[index + 2 * this.columns].setFrame(i);
                    }
                }
            }
        } else if (this.currentStep >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index + 2 * this.columns < this.spriteCount && this.tileSprites[index + 2 * this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index + 2 * this.columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index + 2 * this.columns].setFrame(i);
                }
            }
        }
    }

    /**
     * Fills the three cells index, index-columns and index-2*columns (one column, three rows) from
     * the tiles three rows above. The cells above shift down three rows, and the top rows are
     * refilled at commit. Slide and commit phases, the target cell, empty cells and the bonus
     * follow the same rules as the four-cell version. index must be a valid tileSprites index.
     */
    private void dropFromCellTriple(int index) {
        // A source above row 0 (index < 3*columns) or an empty cell skips the slide, and the
        // commit phase refills.
        if (index - 3 * this.columns >= 0 && this.tileSprites[index - 3 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index].getFrame() != this.emptyFrame) {
            this.updateUIndex(index);
            if (index != this.targets[this.activeSlot]) {
                if (this.currentStep < this.moveLimit) {
                    ((Layer) this.tileSprites[index - 3 * this.columns]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                } else {
                    ((Layer) this.tileSprites[index - 3 * this.columns]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                    this.tileSprites[index].setFrame(this.tileSprites[index - 3 * this.columns].getFrame());
                }
            }
            if (index != this.targets[this.activeSlot]) {
                if (this.currentStep >= this.moveLimit) {
                    this.remapSprite(index - 3 * this.columns, index);
                }
                int i;
                // Upward walk in steps of three rows, copying each cell before it is overwritten.
                for (i = 3 * this.columns; i < this.spriteCount; i += 3 * this.columns) {
                    if (index - (i + 3 * this.columns) >= 0 && this.tileSprites[index - (i + 3 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index - i].getFrame() != this.emptyFrame) {
                        if (this.currentStep >= this.moveLimit) {
                            this.remapSprite(index - (i + 3 * this.columns), index - i);
                        }
                        if (this.currentStep < this.moveLimit) {
                            ((Layer) this.tileSprites[index - (i + 3 * this.columns)]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                        } else {
                            ((Layer) this.tileSprites[index - (i + 3 * this.columns)]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                            this.tileSprites[index - i].setFrame(this.tileSprites[index - (i + 3 * this.columns)].getFrame());
                        }
                    } else if (this.currentStep >= this.moveLimit) {
                        // Draws a frame in 0..frameCount-1, the same as the four-cell refill.
                        final int frame = Math.abs(random.nextInt() % this.frameCount);
                        if (index - i >= 0 && this.tileSprites[index - i].getFrame() != this.emptyFrame) {
                            this.tileSprites[index - i].setFrame(frame);
                        }
                    }
                }
            } else if (this.currentStep >= this.moveLimit) {
                this.bonusSprites[this.activeSlot].setFrame(1);
                this.bonusPending = false;
            }
        } else if (this.currentStep >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index >= 0 && index < this.spriteCount && this.tileSprites[index].getFrame() != this.emptyFrame) {
                this.updateUIndex(index);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index].setFrame(i);
                }
            }
        }
        // index-4*columns is the source three rows above index-columns, so this checks that the
        // second cell has a tile to drop.
        if (index - 4 * this.columns >= 0 && this.tileSprites[index - 4 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index - this.columns].getFrame() != this.emptyFrame) {
            this.updateUIndex(index - this.columns);
            if (index - this.columns != this.targets[this.activeSlot]) {
                if (this.currentStep < this.moveLimit) {
                    ((Layer) this.tileSprites[index - this.columns - 3 * this.columns]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                } else {
                    ((Layer) this.tileSprites[index - this.columns - 3 * this.columns]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                    this.tileSprites[index - this.columns].setFrame(this.tileSprites[index - this.columns - 3 * this.columns].getFrame());
                }
            }
            if (index - this.columns != this.targets[this.activeSlot]) {
                if (this.currentStep >= this.moveLimit) {
                    this.remapSprite(index - this.columns - 3 * this.columns, index - this.columns);
                }
                int i;
                for (i = 3 * columns; i < this.spriteCount; i += 3 * this.columns) {
                    if (index - this.columns - (i + 3 * this.columns) >= 0 && this.tileSprites[index - this.columns - (i + 3 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index - this.columns - i].getFrame() != this.emptyFrame) {
                        if (this.currentStep >= this.moveLimit) {
                            this.remapSprite(index - this.columns - (i + 3 * this.columns), index - this.columns - i);
                        }
                        if (this.currentStep < this.moveLimit) {
                            ((Layer) this.tileSprites[index - this.columns - (i + 3 * this.columns)]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                        } else {
                            ((Layer) this.tileSprites[index - this.columns - (i + 3 * this.columns)]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                            this.tileSprites[index - this.columns - i].setFrame(this.tileSprites[index - this.columns - (i + 3 * this.columns)].getFrame());
                        }
                    } else if (this.currentStep >= this.moveLimit) {
                        final int frame = Math.abs(random.nextInt() % this.frameCount);
                        if (index - this.columns - i >= 0 && this.tileSprites[index - this.columns - i].getFrame() != this.emptyFrame) {
                            this.tileSprites[index - this.columns - i].setFrame(frame);
                        }
                    }
                }
            } else if (this.currentStep >= this.moveLimit) {
                this.bonusSprites[this.activeSlot].setFrame(1);
                this.bonusPending = false;
            }
        } else if (this.currentStep >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            // The cell is below the top three rows only when the check above failed on an empty
            // cell. Otherwise it is in the top rows and always refilled.
            if (index - this.columns >= 0 && this.tileSprites[index - this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index - columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index - this.columns].setFrame(i);
                }
            }
        }
        // index-5*columns is the source three rows above the topmost cell, index-2*columns.
        if (index - 5 * this.columns >= 0 && this.tileSprites[index - 5 * this.columns].getFrame() != this.emptyFrame && this.tileSprites[index - 2 * this.columns].getFrame() != this.emptyFrame) {
            this.updateUIndex(index - 2 * this.columns);
            if (index - 2 * this.columns != this.targets[this.activeSlot]) {
                if (this.currentStep < this.moveLimit) {
                    ((Layer) this.tileSprites[index - 2 * this.columns - 3 * this.columns]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                } else {
                    ((Layer) this.tileSprites[index - 2 * this.columns - 3 * this.columns]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                    this.tileSprites[index - 2 * this.columns].setFrame(this.tileSprites[index - 2 * this.columns - 3 * this.columns].getFrame());
                }
            }
            if (index - 2 * this.columns != this.targets[this.activeSlot]) {
                if (this.currentStep >= this.moveLimit) {
                    this.remapSprite(index - 2 * this.columns - 3 * this.columns, index - 2 * this.columns);
                }
                int i;
                for (i = 3 * columns; i < this.spriteCount; i += 3 * this.columns) {
                    if (index - 2 * this.columns - (i + 3 * this.columns) >= 0 && this.tileSprites[index - 2 * this.columns - (i + 3 * this.columns)].getFrame() != this.emptyFrame && this.tileSprites[index - 2 * this.columns - i].getFrame() != this.emptyFrame) {
                        if (this.currentStep >= this.moveLimit) {
                            this.remapSprite(index - 2 * this.columns - (i + 3 * this.columns), index - 2 * this.columns - i);
                        }
                        if (this.currentStep < this.moveLimit) {
                            ((Layer) this.tileSprites[index - 2 * this.columns - (i + 3 * this.columns)]).move(0, ((Layer) this.tileSprites[0]).getHeight() / this.moveLimit);
                        } else {
                            ((Layer) this.tileSprites[index - 2 * this.columns - (i + 3 * this.columns)]).move(0, -((Layer) this.tileSprites[0]).getHeight());
                            this.tileSprites[index - 2 * this.columns - i].setFrame(this.tileSprites[index - 2 * this.columns - (i + 3 * this.columns)].getFrame());
                        }
                    } else if (this.currentStep >= this.moveLimit) {
                        final int frame = Math.abs(random.nextInt() % this.frameCount);
                        if (index - 2 * this.columns - i >= 0 && this.tileSprites[index - 2 * this.columns - i].getFrame() != this.emptyFrame) {
                            this.tileSprites[index - 2 * this.columns - i].setFrame(frame);
                        }
                    }
                }
            } else if (this.currentStep >= this.moveLimit) {
                this.bonusSprites[this.activeSlot].setFrame(1);
                this.bonusPending = false;
            }
        } else if (this.currentStep >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index - 2 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns].getFrame() != this.emptyFrame) {
                this.updateUIndex(index - 2 * this.columns);
                if (this.bonusPending) {
                    this.bonusSprites[this.activeSlot].setFrame(1);
                    this.bonusPending = false;
                } else {
                    this.tileSprites[index - 2 * this.columns].setFrame(i);
                }
            }
        }
    }

    // Starts the 100 ms game tick unless it is already running.
    public final void initLevel() {
        // Keeps a second call from starting another timer that would double the tick rate.
        if (super.timer == null) {
            super.timer = new Timer();
            super.timerTask = new GameTicker(this);
            // schedule with a period is fixed-delay: a late tick pushes the following ones back
            // instead of firing a burst to catch up. The first tick runs at once.
            super.timer.schedule(super.timerTask, 0L, 100L);
        }
    }

    // Stops the game tick.
    public final void onPause() {
        if (super.timer != null) {
            // A cancelled Timer accepts no new tasks, so the field is cleared to let initLevel
            // build a fresh Timer and ticker.
            super.timer.cancel();
            super.timer = null;
        }
    }

}
