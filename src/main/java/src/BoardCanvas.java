import java.util.Random;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class BoardCanvas extends GameScreen {
   /**
    * Source of refill frames and of the tile chosen for frame 10.
    */
   private Random random;
   /**
    * firstSlot to fifthSlot index both targets and bonusSprites. Each one is read only after its
    * matching checkXSlot call for the tile being processed.
    */
   private int firstSlot;
   private int secondSlot;
   private int thirdSlot;
   private int fourthSlot;
   /**
    * Slot index for the fifth tile of a five-tile row pattern, read only after checkFifthSlot.
    */
   private int fifthSlot;
   /**
    * Tiles showing this frame are never moved, written or used as a source. Every shift and refill
    * tests both ends against it, so a fall stops at a blocked tile.
    */
   private int blockedFrame;
   /**
    * Refill frames are drawn from 0..frameCount-1. Only tiles whose frame is below frameCount can
    * be turned into the special frame 10.
    */
   private int frameCount;
   /**
    * Number of tiles in tileSprites. Every column loop stops once its offset reaches this value.
    */
   private int spriteCount;
   /**
    * Row width in tiles, so index - columns is the tile directly above. With 7 columns, tile 24 is
    * row 3, column 3, and tile 17 is above it.
    */
   private int columns;
   /**
    * Indices into tileSprites for the four markers. At the end of every updateTile call, each
    * unlocked marker is moved to its tile's position.
    */
   private int markerTile0;
   private int markerTile1;
   private int markerTile2;
   private int markerTile3;
   /**
    * Animation step counter. Below moveLimit tiles only slide; at or above moveLimit frames are
    * shifted, refilled and scored, and the match flags are cleared.
    */
   private int moveCounter;
   /**
    * Number of slide steps per tile height. It is used as a divisor in every slide, so it must not
    * be zero.
    */
   private int moveLimit;
   int cursorX;
   int cursorY;
   /**
    * targets starts with a single entry, so any slot value other than 0 needs a larger array
    * assigned first.
    */
   private int[] targets = {0};
   /**
    * Each of these flags selects one collapse pattern in updateTile. A pattern's own flag is
    * cleared only on the completing call, but other branches clear lesser flags on every call.
    */
   private boolean centerRowMatch;
   private boolean fiveRowMatch;
   private boolean lowerColumnMatch;
   private boolean crossMatch;
   private boolean rowFourRightMatch;
   private boolean rowFourLeftMatch;
   private boolean extraMatch;
   private boolean centerColumnMatch;
   private boolean comboMatch;
   private boolean columnFourMatch;
   private boolean longColumnMatch;
   private boolean rightRowMatch;
   private boolean comboRowMatch;
   private boolean leftRowMatch;
   /**
    * Cleared at the end of every updateTile call, whatever match flags are set.
    */
   private boolean refreshPending;
   /**
    * Read right after each checkXSlot call. When it is set on a target tile, the change goes to a
    * bonus sprite instead of the tile.
    */
   private boolean bandStart;
   /**
    * One flag per tile position in the current row pattern, matching the position passed to
    * flagSprite. Each flag is cleared after the last pass in its column runs remapSprite.
    */
   private boolean[] matchInRow = {false, false, false, false, false};
   /**
    * Eighteen bonus sprites. Slot values index this array as well as targets, and a sprite is set
    * to frame 1 when its target tile is reached on the completing call.
    */
   private Sprite[] bonusSprites = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
           null, null, null};

   // Drops the tiles above every cleared match by one animation step; once the animation
   // is complete (moveCounter >= moveLimit) the frames are shifted, refilled and scored.
   private void updateTile(int index) {
      // The order of this else-if chain sets priority. crossMatch wins over fiveRowMatch, which
      // wins over a lower column match. Later steps are separate if statements, so they can run in
      // the same call as whichever branch was chosen here.
      if (crossMatch) {
         // index > 3 * columns - 1 means index >= 3 * columns, which keeps index - 3 * columns on
         // the board. The tile at index + 2 * columns is read with no upper bound check, so the
         // three-tile run going down from index must end above the bottom edge. With 7 columns and
         // 49 tiles, index can be 21 to 34.
         if (index > 3 * columns - 1 && tileSprites[index - 3 * columns].getFrame() != blockedFrame
                 && tileSprites[index].getFrame() != blockedFrame) {
            // bandStart and targets[firstSlot] are read only after this call for the same tile, so
            // the call has to come before the shift below.
            checkFirstSlot(index);
            if (!bandStart) {
               if (moveCounter < moveLimit) {
                  // While moveCounter is below moveLimit, each call slides the source sprite down
                  // by one step. A 24-pixel tile with moveLimit 6 moves 4 pixels per call, so it
                  // has dropped a whole tile after six calls.
                  tileSprites[index - 3 * columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  // On the completing call the sprite goes back up by one full tile height, and
                  // only its frame is copied into the tile below, so no sprite keeps a new
                  // position. The slide uses height / moveLimit with integer division. The sprite
                  // returns exactly to its start only when the height divides evenly: a 25-pixel
                  // tile with moveLimit 6 slides 4 * 6 = 24 pixels and is then moved back 25.
                  tileSprites[index - 3 * columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index].setFrame(tileSprites[index - 3 * columns].getFrame());
               }
            }
            // When this tile is the current target, the column above it is not shifted. On the
            // completing call the matching bonus sprite is set to frame 1 and bandStart is cleared
            // instead.
            if (index != targets[firstSlot]) {
               if (moveCounter >= moveLimit) {
                  // The remap happens only on the completing call, never during the slide, and
                  // always before the loop shifts the tiles higher up.
                  remapSprite(index - 3 * columns, index);
               }
               // This loop walks up the column three rows at a time, and each tile is fed from
               // three rows above it. With 7 columns and index 30, offset 21 finds no tile three
               // rows above tile 9, so tile 9 gets a random frame; offset 42 is already off the
               // board.
               for (int offset = 3 * columns; offset < spriteCount; offset += 3 * columns) {
                  if (index - (offset + 3 * columns) >= 0 && tileSprites[index - (offset + 3 * columns)].getFrame() != blockedFrame
                          && tileSprites[index - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - (offset + 3 * columns), index - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - (offset + 3 * columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - (offset + 3 * columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - offset].setFrame(tileSprites[index - (offset + 3 * columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     // Math.abs of the remainder keeps the refill frame in 0..frameCount-1. With
                     // nextInt returning -13 and frameCount 5, -13 % 5 is -3 and the new frame is
                     // 3. The remainder is always smaller than frameCount, so the abs call cannot
                     // overflow.
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - offset >= 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                        tileSprites[index - offset].setFrame(newFrame);
                     }
                  }
               }
            } else if (moveCounter >= moveLimit) {
               // The target tile keeps its frame. Only the bonus sprite changes, and bandStart is
               // cleared so later tiles in this call shift normally.
               bandStart = false;
               bonusSprites[firstSlot].setFrame(1);
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            // The bounds are tested here because the outer guard that failed may have been the
            // index range itself.
            if (index >= 0 && index < spriteCount && tileSprites[index].getFrame() != blockedFrame) {
               checkFirstSlot(index);
               if (bandStart) {
                  bandStart = false;
                  bonusSprites[firstSlot].setFrame(1);
               } else {
                  tileSprites[index].setFrame(newFrame);
               }
            }
         }
         // Second tile of the run, index + 2 * columns, is fed from index - columns, which is also
         // three rows higher. index > columns - 1 keeps index - columns on the board.
         if (index > columns - 1 && tileSprites[index - columns].getFrame() != blockedFrame
                 && tileSprites[index + 2 * columns].getFrame() != blockedFrame) {
            checkFirstSlot(index + 2 * columns);
            if (!bandStart) {
               if (moveCounter < moveLimit) {
                  tileSprites[index - columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index - columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index + 2 * columns].setFrame(tileSprites[index - columns].getFrame());
               }
            }
            // The same target rule as for the first tile, compared against the tile being filled,
            // not against index.
            if (index + 2 * columns != targets[firstSlot]) {
               if (moveCounter >= moveLimit) {
                  remapSprite(index - columns, index + 2 * columns);
               }
               // Offsets columns, 4 * columns, 7 * columns and so on. This covers the cells
               // between the ones handled by the first loop, which start three rows above index.
               for (int offset = columns; offset < spriteCount; offset += 3 * columns) {
                  if (index - (offset + 3 * columns) >= 0 && tileSprites[index - (offset + 3 * columns)].getFrame() != blockedFrame
                          && tileSprites[index - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - (offset + 3 * columns), index - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - (offset + 3 * columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - (offset + 3 * columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - offset].setFrame(tileSprites[index - (offset + 3 * columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - offset >= 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                        tileSprites[index - offset].setFrame(newFrame);
                     }
                  }
               }
            } else if (moveCounter >= moveLimit) {
               bandStart = false;
               bonusSprites[firstSlot].setFrame(1);
            }
         } else if (moveCounter >= moveLimit) {
            // Fallback when the source is missing or blocked. The tile two rows below index is
            // only bounds-checked here, not in the test above.
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index + 2 * columns < spriteCount && tileSprites[index + 2 * columns].getFrame() != blockedFrame) {
               checkFirstSlot(index + 2 * columns);
               if (bandStart) {
                  bandStart = false;
                  bonusSprites[firstSlot].setFrame(1);
               } else {
                  tileSprites[index + 2 * columns].setFrame(newFrame);
               }
            }
         }
         // Third tile of the run, index + columns, is fed from index - 2 * columns, three rows
         // higher.
         if (index > 2 * columns - 1 && tileSprites[index - 2 * columns].getFrame() != blockedFrame
                 && tileSprites[index + columns].getFrame() != blockedFrame) {
            if (tileSprites[index - 2 * columns].getFrame() != blockedFrame) {
               checkFirstSlot(index + columns);
               if (!bandStart) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 2 * columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 2 * columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + columns].setFrame(tileSprites[index - 2 * columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + columns < spriteCount && tileSprites[index + columns].getFrame() != blockedFrame) {
                  tileSprites[index + columns].setFrame(newFrame);
               }
            }
            // Compared against the third tile of the run, index + columns, and not against index.
            if (index + columns != targets[firstSlot]) {
               if (moveCounter >= moveLimit) {
                  remapSprite(index - 2 * columns, index + columns);
               }
               // Offsets 2 * columns, 3 * columns, 4 * columns and so on, one row at a time. Each
               // tile is still fed from three rows above.
               for (int offset = 2 * columns; offset < spriteCount; offset += columns) {
                  if (index - (offset + 3 * columns) >= 0 && tileSprites[index - (offset + 3 * columns)].getFrame() != blockedFrame
                          && tileSprites[index - offset].getFrame() != blockedFrame) {
                     if (tileSprites[index - (offset + 3 * columns)].getFrame() != blockedFrame) {
                        if (moveCounter >= moveLimit) {
                           remapSprite(index - (offset + 3 * columns), index - offset);
                        }
                        if (moveCounter < moveLimit) {
                           tileSprites[index - (offset + 3 * columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                        } else {
                           tileSprites[index - (offset + 3 * columns)].move(0, -tileSprites[0].getHeight());
                           tileSprites[index - offset].setFrame(tileSprites[index - (offset + 3 * columns)].getFrame());
                        }
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - offset >= 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                        tileSprites[index - offset].setFrame(newFrame);
                     }
                  }
               }
            } else if (moveCounter >= moveLimit) {
               bandStart = false;
               bonusSprites[firstSlot].setFrame(1);
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index + columns < spriteCount && tileSprites[index + columns].getFrame() != blockedFrame) {
               checkFirstSlot(index + columns);
               if (bandStart) {
                  bandStart = false;
                  bonusSprites[firstSlot].setFrame(1);
               } else {
                  tileSprites[index + columns].setFrame(newFrame);
               }
            }
         }
         // Row part of the cross: index - 2, index - 1, index + 1 and index + 2 each fall by one
         // row, while index itself was handled by the column part. Row edges are never tested, so
         // all four must be on the same row as index, and index - 2 - columns must not be
         // negative.
         if (index >= 3 * columns) {
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               // The shift is skipped only when bandStart is set and this tile is its slot's
               // target. The cross column part above skips on the target comparison alone.
               if (!bandStart || index + 1 != targets[firstSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 1].setFrame(tileSprites[index + 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
                  checkFirstSlot(index + 1);
                  if (bandStart) {
                     bandStart = false;
                     bonusSprites[firstSlot].setFrame(1);
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index + 2 - columns].getFrame() != blockedFrame && tileSprites[index + 2].getFrame() != blockedFrame) {
               // Each row tile has its own slot: index + 1 uses the first, index + 2 the second,
               // index - 1 the third and index - 2 the fourth. Targets and bonus sprites are
               // looked up through the matching slot.
               checkSecondSlot(index + 2);
               if (!bandStart || index + 2 != targets[secondSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 2 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 2 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 2].setFrame(tileSprites[index + 2 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
                  checkSecondSlot(index + 2);
                  if (bandStart) {
                     bandStart = false;
                     bonusSprites[secondSlot].setFrame(1);
                  } else {
                     tileSprites[index + 2].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               // The third slot belongs to index - 1, so the bonus sprite set for it is
               // bonusSprites[thirdSlot].
               checkThirdSlot(index - 1);
               if (!bandStart || index - 1 != targets[thirdSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - 1].setFrame(tileSprites[index - 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index - 1 >= 0 && tileSprites[index - 1].getFrame() != blockedFrame) {
                  checkThirdSlot(index - 1);
                  if (bandStart) {
                     bandStart = false;
                     bonusSprites[thirdSlot].setFrame(1);
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 2 - columns].getFrame() != blockedFrame && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkFourthSlot(index - 2);
               if (!bandStart || index - 2 != targets[fourthSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 2 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 2 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - 2].setFrame(tileSprites[index - 2 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index - 2 >= 0 && tileSprites[index - 2].getFrame() != blockedFrame) {
                  checkFourthSlot(index - 2);
                  if (bandStart) {
                     bandStart = false;
                     bonusSprites[fourthSlot].setFrame(1);
                  } else {
                     tileSprites[index - 2].setFrame(newFrame);
                  }
               }
            }
            // One pass per row above the match. Each pass moves the four row columns down by one
            // row, so a column with r rows above the match is fully shifted after r passes.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != targets[firstSlot]) {
                  // Only on the completing call and only on the first pass, the tile directly
                  // above each cleared tile is flagged with its position. Here the positions are 0
                  // for index + 1, 1 for index - 1, 2 for index - 2 and 3 for index + 2.
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 1 - columns, 0);
                  }
                  if (index + 1 - (offset + columns) >= 0 && tileSprites[index + 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 1 - (offset + columns), index + 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 1 - offset].setFrame(tileSprites[index + 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 1 - offset > 0 && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 1 - offset].setFrame(newFrame);
                     }
                  }
                  // On the last pass, when the next offset would leave the board, the top tile is
                  // remapped onto the matched tile if matchInRow[0] is set, and the flag is
                  // cleared. With 49 tiles and 7 columns this is the pass with offset 42.
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[0]) {
                     remapSprite(index + 1 - columns, index + 1);
                     matchInRow[0] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               }
               // Each of the four row columns runs its own target test on every pass. A target in
               // one column does not stop the shift in the others.
               if (index - 1 != targets[thirdSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - 1 - columns, 1);
                  }
                  if (index - 1 - (offset + columns) >= 0 && tileSprites[index - 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - 1 - (offset + columns), index - 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - 1 - offset].setFrame(tileSprites[index - 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - 1 - offset > 0 && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index - 1 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[1]) {
                     remapSprite(index - 1 - columns, index - 1);
                     matchInRow[1] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[thirdSlot].setFrame(1);
                  bandStart = false;
               }
               if (index - 2 != targets[fourthSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - 2 - columns, 2);
                  }
                  if (index - 2 - (offset + columns) >= 0 && tileSprites[index - 2 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - 2 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - 2 - (offset + columns), index - 2 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - 2 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - 2 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - 2 - offset].setFrame(tileSprites[index - 2 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - 2 - offset > 0 && tileSprites[index - 2 - offset].getFrame() != blockedFrame) {
                        tileSprites[index - 2 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[2]) {
                     remapSprite(index - 2 - columns, index - 2);
                     matchInRow[2] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[fourthSlot].setFrame(1);
                  bandStart = false;
               }
               if (index + 2 != targets[secondSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 2 - columns, 3);
                  }
                  if (index + 2 - (offset + columns) >= 0 && tileSprites[index + 2 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 2 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 2 - (offset + columns), index + 2 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 2 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 2 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 2 - offset].setFrame(tileSprites[index + 2 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 2 - offset > 0 && tileSprites[index + 2 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 2 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[3]) {
                     remapSprite(index + 2 - columns, index + 2);
                  }
                  // matchInRow[3] is cleared on every pass here, not only when the remap just
                  // above runs.
                  matchInRow[3] = false;
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               }
            }
         } else if (moveCounter >= moveLimit) {
            // Four frames are drawn even when some tiles are skipped, so each completion here
            // advances the random sequence by four values.
            int newFrame = Math.abs(random.nextInt() % frameCount);
            int newFrame1 = Math.abs(random.nextInt() % frameCount);
            int newFrame2 = Math.abs(random.nextInt() % frameCount);
            int newFrame3 = Math.abs(random.nextInt() % frameCount);
            if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (bandStart) {
                  bandStart = false;
                  bonusSprites[firstSlot].setFrame(1);
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (bandStart) {
                  bandStart = false;
                  bonusSprites[secondSlot].setFrame(1);
               } else {
                  tileSprites[index + 2].setFrame(newFrame1);
               }
            }
            if (index - 1 >= 0 && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (bandStart) {
                  bandStart = false;
                  bonusSprites[thirdSlot].setFrame(1);
               } else {
                  tileSprites[index - 1].setFrame(newFrame2);
               }
            }
            if (index - 2 >= 0 && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkFourthSlot(index - 2);
               if (bandStart) {
                  bandStart = false;
                  bonusSprites[fourthSlot].setFrame(1);
               } else {
                  tileSprites[index - 2].setFrame(newFrame3);
               }
            }
         }
         // Runs once, on the completing call, after all tiles have their final frames.
         if (moveCounter >= moveLimit) {
            // Turns one random tile above the bottom row into the special frame 10.
            for (int attempt = 0; attempt < spriteCount - columns; attempt++) {
               // Candidates are 0..spriteCount - columns - 1, meaning every tile above the bottom
               // row. With 49 tiles and 7 columns, that is tiles 0 to 41, tried up to 42 times.
               int newFrame = Math.abs(random.nextInt() % (spriteCount - columns));
               // Frames at or above frameCount are never replaced. If every draw misses, no tile
               // gets frame 10 this time.
               if (tileSprites[newFrame].getFrame() < frameCount) {
                  tileSprites[newFrame].setFrame(10);
                  break;
               }
            }
            // crossMatch is cleared only on completion, so this branch runs on every call until
            // the slide ends. The 50 points are added once.
            crossMatch = false;
            super.score += 50;
         }
         // These flags are cleared on every call while crossMatch is set, including the first one.
         // A row or lower column match found together with a cross is therefore never animated by
         // its own branch below.
         fiveRowMatch = false;
         lowerColumnMatch = false;
         centerRowMatch = false;
         rowFourRightMatch = false;
         rowFourLeftMatch = false;
         rightRowMatch = false;
         leftRowMatch = false;
      } else if (fiveRowMatch) {
         System.out.println("======================changin 2 cond=============");
         // index - 2 - columns is read as well, so index must be at least columns + 2 for every
         // source tile to be on the board.
         if (index >= columns) {
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (index + 1 != targets[firstSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 1].setFrame(tileSprites[index + 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
                  checkFirstSlot(index + 1);
                  if (bandStart) {
                     bonusSprites[firstSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            // The second slot belongs to index + 2 and the fourth to index - 2. Only these two
            // tiles combine the target test with bandStart.
            if (tileSprites[index + 2 - columns].getFrame() != blockedFrame && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (!bandStart || index + 2 != targets[secondSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 2 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 2 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 2].setFrame(tileSprites[index + 2 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
                  checkSecondSlot(index + 2);
                  if (bandStart) {
                     bonusSprites[secondSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index + 2].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (index - 1 != targets[thirdSlot]) {
                  System.out.println("entrinf");
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 1 - columns].move(0, -tileSprites[0].getHeight());
                     System.out.println("=========================================" + tileSprites[index - 1 - columns].getFrame());
                     tileSprites[index - 1].setFrame(tileSprites[index - 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index - 1 < spriteCount && tileSprites[index - 1].getFrame() != blockedFrame) {
                  checkThirdSlot(index - 1);
                  if (bandStart) {
                     bonusSprites[thirdSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 2 - columns].getFrame() != blockedFrame && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkFourthSlot(index - 2);
               if (!bandStart || index - 2 != targets[fourthSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 2 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 2 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - 2].setFrame(tileSprites[index - 2 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index - 2 < spriteCount && tileSprites[index - 2].getFrame() != blockedFrame) {
                  checkFourthSlot(index - 2);
                  if (bandStart) {
                     bonusSprites[fourthSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index - 2].setFrame(newFrame);
                  }
               }
            }
            // The centre tile at index is skipped whenever extraMatch, centerColumnMatch,
            // columnFourMatch or longColumnMatch is set.
            if (!extraMatch && !centerColumnMatch && !columnFourMatch && !longColumnMatch) {
               if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
                  checkFifthSlot(index);
                  if (!bandStart || index != targets[fifthSlot]) {
                     if (moveCounter < moveLimit) {
                        tileSprites[index - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - columns].move(0, -tileSprites[0].getHeight());
                        tileSprites[index].setFrame(tileSprites[index - columns].getFrame());
                     }
                  }
               } else if (moveCounter >= moveLimit) {
                  int newFrame = Math.abs(random.nextInt() % frameCount);
                  if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
                     checkFifthSlot(index);
                     if (bandStart) {
                        bonusSprites[fifthSlot].setFrame(1);
                        bandStart = false;
                     } else {
                        tileSprites[index].setFrame(newFrame);
                     }
                  }
               }
            }
            // One pass per row above the match. Each of the five columns is shifted down one row
            // per pass, with the same first-pass flagging and last-pass remap as in the cross.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != targets[firstSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 1 - columns, 0);
                  }
                  if (index + 1 - (offset + columns) >= 0 && tileSprites[index + 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 1 - (offset + columns), index + 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 1 - offset].setFrame(tileSprites[index + 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 1 - offset > 0 && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 1 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[0]) {
                     remapSprite(index + 1 - columns, index + 1);
                     matchInRow[0] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               }
               // The same four column flags as above keep the centre column out of the loop.
               if (!extraMatch && !centerColumnMatch && !columnFourMatch && !longColumnMatch) {
                  if (index != targets[fifthSlot]) {
                     if (moveCounter >= moveLimit && offset == columns) {
                        // Positions in this branch run from 0 to 4: index + 1 is 0, index is 1,
                        // index - 1 is 2, index - 2 is 3 and index + 2 is 4. matchInRow has
                        // exactly five entries, one for each position.
                        flagSprite(index - columns, 1);
                     }
                     if (index - (offset + columns) >= 0 && tileSprites[index - (offset + columns)].getFrame() != blockedFrame
                             && tileSprites[index - offset].getFrame() != blockedFrame) {
                        if (moveCounter >= moveLimit) {
                           remapSprite(index - (offset + columns), index - offset);
                        }
                        if (moveCounter < moveLimit) {
                           tileSprites[index - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                        } else {
                           tileSprites[index - (offset + columns)].move(0, -tileSprites[0].getHeight());
                           tileSprites[index - offset].setFrame(tileSprites[index - (offset + columns)].getFrame());
                        }
                     } else if (moveCounter >= moveLimit) {
                        int newFrame = Math.abs(random.nextInt() % frameCount);
                        if (index - offset > 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                           tileSprites[index - offset].setFrame(newFrame);
                        }
                     }
                     if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[1]) {
                        remapSprite(index - columns, index);
                        matchInRow[1] = false;
                     }
                  } else if (moveCounter >= moveLimit) {
                     bonusSprites[fifthSlot].setFrame(1);
                     bandStart = false;
                  }
               }
               if (index - 1 != targets[thirdSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - 1 - columns, 2);
                  }
                  if (index - 1 - (offset + columns) >= 0 && tileSprites[index - 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - 1 - (offset + columns), index - 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - 1 - offset].setFrame(tileSprites[index - 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - 1 - offset > 0 && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index - 1 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[2]) {
                     remapSprite(index - 1 - columns, index - 1);
                     matchInRow[2] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[thirdSlot].setFrame(1);
                  bandStart = false;
               }
               if (index - 2 != targets[fourthSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - 2 - columns, 3);
                  }
                  if (index - 2 - (offset + columns) >= 0 && tileSprites[index - 2 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - 2 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - 2 - (offset + columns), index - 2 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - 2 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - 2 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - 2 - offset].setFrame(tileSprites[index - 2 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - 2 - offset > 0 && tileSprites[index - 2 - offset].getFrame() != blockedFrame) {
                        tileSprites[index - 2 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[3]) {
                     remapSprite(index - 2 - columns, index - 2);
                     matchInRow[3] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[fourthSlot].setFrame(1);
                  bandStart = false;
               }
               if (index + 2 != targets[secondSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 2 - columns, 4);
                  }
                  if (index + 2 - (offset + columns) >= 0 && tileSprites[index + 2 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 2 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 2 - (offset + columns), index + 2 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 2 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 2 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 2 - offset].setFrame(tileSprites[index + 2 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 2 - offset > 0 && tileSprites[index + 2 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 2 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[4]) {
                     remapSprite(index + 2 - columns, index + 2);
                     matchInRow[4] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               }
            }
         } else if (moveCounter >= moveLimit) {
            // Five frames are drawn on every completion, even when some tiles are blocked, skipped
            // or handed to a bonus sprite.
            int newFrame = Math.abs(random.nextInt() % frameCount);
            int newFrame1 = Math.abs(random.nextInt() % frameCount);
            int newFrame2 = Math.abs(random.nextInt() % frameCount);
            int newFrame3 = Math.abs(random.nextInt() % frameCount);
            int newFrame4 = Math.abs(random.nextInt() % frameCount);
            if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (bandStart) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (bandStart) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + 2].setFrame(newFrame1);
               }
            }
            if (index - 1 < spriteCount && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (bandStart) {
                  bonusSprites[thirdSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index - 1].setFrame(newFrame2);
               }
            }
            if (index - 2 < spriteCount && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkFourthSlot(index - 2);
               if (bandStart) {
                  bonusSprites[fourthSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index - 2].setFrame(newFrame3);
               }
            }
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkFifthSlot(index);
               if (bandStart) {
                  bonusSprites[fifthSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index].setFrame(newFrame4);
               }
            }
         }
         // The special tile is placed before fiveRowMatch is cleared, and both happen only on the
         // completing call.
         if (moveCounter >= moveLimit) {
            for (int attempt = 0; attempt < spriteCount - columns; attempt++) {
               int newFrame = Math.abs(random.nextInt() % (spriteCount - columns));
               if (tileSprites[newFrame].getFrame() < frameCount) {
                  tileSprites[newFrame].setFrame(10);
                  break;
               }
            }
            // Cleared only on completion, so the five-row branch repeats on every call until the
            // slide finishes, and its 20 points are added once.
            fiveRowMatch = false;
            super.score += 20;
         }
         // These row flags are cleared on every call while fiveRowMatch is set, so a smaller row
         // match found inside a five-row match never animates separately.
         centerRowMatch = false;
         rightRowMatch = false;
         leftRowMatch = false;
         rowFourRightMatch = false;
         rowFourLeftMatch = false;
      } else if (lowerColumnMatch && !columnFourMatch) {
         // The same three-tile column as the cross: index, index + columns and index + 2 *
         // columns, each fed from three rows above.
         if (index >= 3 * columns && tileSprites[index - 3 * columns].getFrame() != blockedFrame
                 && tileSprites[index].getFrame() != blockedFrame) {
            if (tileSprites[index - 3 * columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
               checkFirstSlot(index);
               if (index != targets[firstSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 3 * columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 3 * columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index].setFrame(tileSprites[index - 3 * columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
                  tileSprites[index].setFrame(newFrame);
               }
            }
            // The remap and the column loop run only when index is not the first slot's target.
            // For the target tile, only the bonus sprite changes, on completion.
            if (index != targets[firstSlot]) {
               if (moveCounter >= moveLimit) {
                  remapSprite(index - 3 * columns, index);
               }
               for (int offset = 3 * columns; offset < spriteCount; offset += 3 * columns) {
                  if (index - (offset + 3 * columns) >= 0 && tileSprites[index - (offset + 3 * columns)].getFrame() != blockedFrame
                          && tileSprites[index - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - (offset + 3 * columns), index - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - (offset + 3 * columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - (offset + 3 * columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - offset].setFrame(tileSprites[index - (offset + 3 * columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - offset >= 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                        tileSprites[index - offset].setFrame(newFrame);
                     }
                  }
               }
            } else if (moveCounter >= moveLimit) {
               bonusSprites[firstSlot].setFrame(1);
               bandStart = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkFirstSlot(index);
               if (bandStart) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index].setFrame(newFrame);
               }
            }
         }
         // Second tile of the column, fed from index - columns. index >= columns keeps the source
         // on the board, but index + 2 * columns is not checked against spriteCount.
         if (index >= columns && tileSprites[index - columns].getFrame() != blockedFrame
                 && tileSprites[index + 2 * columns].getFrame() != blockedFrame) {
            checkFirstSlot(index + 2 * columns);
            if (index + 2 * columns != targets[firstSlot]) {
               if (moveCounter < moveLimit) {
                  tileSprites[index - columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index - columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index + 2 * columns].setFrame(tileSprites[index - columns].getFrame());
               }
            }
            if (index + 2 * columns != targets[firstSlot]) {
               if (moveCounter >= moveLimit) {
                  remapSprite(index - columns, index + 2 * columns);
               }
               for (int offset = columns; offset < spriteCount; offset += 3 * columns) {
                  if (index - (offset + 3 * columns) >= 0 && tileSprites[index - (offset + 3 * columns)].getFrame() != blockedFrame
                          && tileSprites[index - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - (offset + 3 * columns), index - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - (offset + 3 * columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - (offset + 3 * columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - offset].setFrame(tileSprites[index - (offset + 3 * columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - offset >= 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                        tileSprites[index - offset].setFrame(newFrame);
                     }
                  }
               }
            } else if (moveCounter >= moveLimit) {
               bonusSprites[firstSlot].setFrame(1);
               bandStart = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index + 2 * columns >= 0 && tileSprites[index + 2 * columns].getFrame() != blockedFrame) {
               checkFirstSlot(index + 2 * columns);
               if (bandStart) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + 2 * columns].setFrame(newFrame);
               }
            }
         }
         // Third tile of the column, fed from index - 2 * columns. All three tiles of this column
         // share the first slot.
         if (index >= 2 * columns && tileSprites[index - 2 * columns].getFrame() != blockedFrame
                 && tileSprites[index + columns].getFrame() != blockedFrame) {
            checkFirstSlot(index + columns);
            if (index + columns != targets[firstSlot]) {
               if (moveCounter < moveLimit) {
                  tileSprites[index - 2 * columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index - 2 * columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index + columns].setFrame(tileSprites[index - 2 * columns].getFrame());
               }
            }
            if (index + columns != targets[firstSlot]) {
               if (moveCounter >= moveLimit) {
                  remapSprite(index - 2 * columns, index + columns);
               }
               // This loop steps three rows at a time, starting two rows above index.
               for (int offset = 2 * columns; offset < spriteCount; offset += 3 * columns) {
                  if (index - (offset + 3 * columns) >= 0 && tileSprites[index - (offset + 3 * columns)].getFrame() != blockedFrame
                          && tileSprites[index - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - (offset + 3 * columns), index - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - (offset + 3 * columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - (offset + 3 * columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - offset].setFrame(tileSprites[index - (offset + 3 * columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - offset >= 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                        tileSprites[index - offset].setFrame(newFrame);
                     }
                  }
               }
            } else if (moveCounter >= moveLimit) {
               bonusSprites[firstSlot].setFrame(1);
               bandStart = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index + columns < spriteCount && tileSprites[index + columns].getFrame() != blockedFrame) {
               checkFirstSlot(index + columns);
               if (bandStart) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + columns].setFrame(newFrame);
               }
            }
         }
         // The lower column match is cleared and scored 10 once, on the completing call.
         if (moveCounter >= moveLimit) {
            lowerColumnMatch = false;
            super.score += 10;
            // lowerColumnMatch was cleared just above, so only rightRowMatch or leftRowMatch can
            // lead to the special tile here.
            if (rightRowMatch || leftRowMatch || lowerColumnMatch) {
               for (int attempt = 0; attempt < spriteCount - columns; attempt++) {
                  int newFrame = Math.abs(random.nextInt() % (spriteCount - columns));
                  if (tileSprites[newFrame].getFrame() < frameCount) {
                     tileSprites[newFrame].setFrame(10);
                     break;
                  }
               }
            }
         }
      }
      // Not part of the else-if chain above, so a four-in-a-row can run in the same call as a
      // cross, five-row or lower column branch. It covers index - 1 to index + 2.
      if (rowFourRightMatch) {
         // index - 1 - columns is read, so index must be at least columns + 1.
         if (index >= columns) {
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (!bandStart || index + 1 != targets[firstSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 1].setFrame(tileSprites[index + 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
                  checkFirstSlot(index + 1);
                  if (bandStart) {
                     bonusSprites[firstSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index + 2 - columns].getFrame() != blockedFrame && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (index + 2 != targets[secondSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 2 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 2 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 2].setFrame(tileSprites[index + 2 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
                  checkSecondSlot(index + 2);
                  if (bandStart) {
                     bonusSprites[secondSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index + 2].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (!bandStart || index - 1 != targets[thirdSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - 1].setFrame(tileSprites[index - 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index - 1 >= 0 && tileSprites[index - 1].getFrame() != blockedFrame) {
                  checkThirdSlot(index - 1);
                  if (bandStart) {
                     bonusSprites[thirdSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
            // The tile at index uses the fourth slot here. The other tiles use the first slot for
            // index + 1, the second for index + 2 and the third for index - 1.
            if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
               checkFourthSlot(index);
               if (index != targets[fourthSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index].setFrame(tileSprites[index - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
                  checkFourthSlot(index);
                  if (bandStart) {
                     bonusSprites[fourthSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index].setFrame(newFrame);
                  }
               }
            }
            // Each pass shifts the four columns down one row. Flag positions are 0 for index + 1,
            // 1 for index, 2 for index - 1 and 3 for index + 2.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != targets[firstSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 1 - columns, 0);
                  }
                  if (index + 1 - (offset + columns) >= 0 && tileSprites[index + 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 1 - (offset + columns), index + 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 1 - offset].setFrame(tileSprites[index + 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 1 - offset > 0 && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 1 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[0]) {
                     remapSprite(index + 1 - columns, index + 1);
                     matchInRow[0] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               }
               // The column under index is compared with the fourth slot's target, the same slot
               // used for index above.
               if (index != targets[fourthSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - columns, 1);
                  }
                  if (index - (offset + columns) >= 0 && tileSprites[index - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - (offset + columns), index - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - offset].setFrame(tileSprites[index - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - offset > 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                        tileSprites[index - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[1]) {
                     remapSprite(index - columns, index);
                     matchInRow[1] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[fourthSlot].setFrame(1);
                  bandStart = false;
               }
               if (index - 1 != targets[thirdSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - 1 - columns, 2);
                  }
                  if (index - 1 - (offset + columns) >= 0 && tileSprites[index - 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - 1 - (offset + columns), index - 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - 1 - offset].setFrame(tileSprites[index - 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - 1 - offset > 0 && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index - 1 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[2]) {
                     remapSprite(index - 1 - columns, index - 1);
                     matchInRow[2] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[thirdSlot].setFrame(1);
                  bandStart = false;
               }
               if (index + 2 != targets[secondSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 2 - columns, 3);
                  }
                  if (index + 2 - (offset + columns) >= 0 && tileSprites[index + 2 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 2 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 2 - (offset + columns), index + 2 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 2 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 2 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 2 - offset].setFrame(tileSprites[index + 2 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 2 - offset > 0 && tileSprites[index + 2 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 2 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[3]) {
                     remapSprite(index + 2 - columns, index + 2);
                     matchInRow[3] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               }
            }
         } else if (moveCounter >= moveLimit) {
            // Fallback without a row above. Four frames are drawn per completion, one for each row
            // tile, whether or not they are used.
            int newFrame = Math.abs(random.nextInt() % frameCount);
            int newFrame1 = Math.abs(random.nextInt() % frameCount);
            int newFrame2 = Math.abs(random.nextInt() % frameCount);
            int newFrame3 = Math.abs(random.nextInt() % frameCount);
            if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (bandStart) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (bandStart) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + 2].setFrame(newFrame1);
               }
            }
            if (index - 1 >= 0 && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (bandStart) {
                  bonusSprites[thirdSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index - 1].setFrame(newFrame2);
               }
            }
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkFourthSlot(index);
               if (bandStart) {
                  bonusSprites[fourthSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index].setFrame(newFrame3);
               }
            }
         }
         // Cleared and scored 10 on completion only. The branch keeps running until then.
         if (moveCounter >= moveLimit) {
            rowFourRightMatch = false;
            super.score += 10;
         }
         // Cleared on every call, so a three-tile row or centre row inside a four-tile row never
         // runs on its own.
         rightRowMatch = false;
         centerRowMatch = false;
      } else if (rowFourLeftMatch) {
         // index - 2 - columns is read as well, so index must be at least columns + 2 for every
         // source to be on the board.
         if (index > columns) {
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (index + 1 != targets[firstSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 1].setFrame(tileSprites[index + 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 1 >= 0 && tileSprites[index + 1].getFrame() != blockedFrame) {
                  checkFirstSlot(index + 1);
                  if (bandStart) {
                     bonusSprites[firstSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkSecondSlot(index - 1);
               if (!bandStart || index - 1 != targets[secondSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - 1].setFrame(tileSprites[index - 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index - 1 >= 0 && tileSprites[index - 1].getFrame() != blockedFrame) {
                  checkSecondSlot(index - 1);
                  if (bandStart) {
                     bonusSprites[secondSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 2 - columns].getFrame() != blockedFrame && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkThirdSlot(index - 2);
               if (!bandStart || index - 2 != targets[thirdSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 2 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 2 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - 2].setFrame(tileSprites[index - 2 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index - 2 >= 0 && tileSprites[index - 2].getFrame() != blockedFrame) {
                  checkThirdSlot(index - 2);
                  if (bandStart) {
                     bonusSprites[thirdSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index - 2].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
               checkFourthSlot(index);
               if (!bandStart || index != targets[fourthSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index].setFrame(tileSprites[index - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
                  checkFourthSlot(index);
                  if (bandStart) {
                     bonusSprites[fourthSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index].setFrame(newFrame);
                  }
               }
            }
            // Flag positions here are 0 for index + 1, 1 for index, 2 for index - 1 and 3 for
            // index - 2, with slots first, fourth, second and third in that order.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != targets[firstSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 1 - columns, 0);
                  }
                  if (index + 1 - (offset + columns) >= 0 && tileSprites[index + 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 1 - (offset + columns), index + 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 1 - offset].setFrame(tileSprites[index + 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 1 - offset >= 0 && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 1 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[0]) {
                     remapSprite(index + 1 - columns, index + 1);
                     matchInRow[0] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               }
               if (index != targets[fourthSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - columns, 1);
                  }
                  if (index - (offset + columns) >= 0 && tileSprites[index - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - (offset + columns), index - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - offset].setFrame(tileSprites[index - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - offset >= 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                        tileSprites[index - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[1]) {
                     remapSprite(index - columns, index);
                     matchInRow[1] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[fourthSlot].setFrame(1);
                  bandStart = false;
               }
               if (index - 1 != targets[secondSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - 1 - columns, 2);
                  }
                  if (index - 1 - (offset + columns) >= 0 && tileSprites[index - 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - 1 - (offset + columns), index - 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - 1 - offset].setFrame(tileSprites[index - 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - 1 - offset >= 0 && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index - 1 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[2]) {
                     remapSprite(index - 1 - columns, index - 1);
                     matchInRow[2] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               }
               if (index - 2 != targets[thirdSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - 2 - columns, 3);
                  }
                  if (index - 2 - (offset + columns) >= 0 && tileSprites[index - 2 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - 2 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - 2 - (offset + columns), index - 2 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - 2 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - 2 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - 2 - offset].setFrame(tileSprites[index - 2 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - 2 - offset >= 0 && tileSprites[index - 2 - offset].getFrame() != blockedFrame) {
                        tileSprites[index - 2 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[3]) {
                     remapSprite(index - 2 - columns, index - 2);
                     matchInRow[3] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[thirdSlot].setFrame(1);
                  bandStart = false;
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            int newFrame1 = Math.abs(random.nextInt() % frameCount);
            int newFrame2 = Math.abs(random.nextInt() % frameCount);
            int newFrame3 = Math.abs(random.nextInt() % frameCount);
            if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkSecondSlot(index + 1);
               if (bandStart) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index - 1 < spriteCount && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (bandStart) {
                  bonusSprites[thirdSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index - 1].setFrame(newFrame1);
               }
            }
            if (index - 2 < spriteCount && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkFourthSlot(index - 2);
               if (bandStart) {
                  bonusSprites[fourthSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index - 2].setFrame(newFrame2);
               }
            }
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkFifthSlot(index);
               if (bandStart) {
                  bonusSprites[fifthSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index].setFrame(newFrame3);
               }
            }
         }
         if (moveCounter >= moveLimit) {
            rowFourLeftMatch = false;
            super.score += 10;
         }
         // Cleared on every call while the left four-tile match is active.
         centerRowMatch = false;
         leftRowMatch = false;
      }
      // Not chained to the row branches above, so it can run in the same call as one of them.
      // collapseCombo(index) runs first, then the two tiles to the right, index + 1 and index + 2,
      // fall one row.
      if (comboRowMatch) {
         collapseCombo(index);
         if (index >= columns) {
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (!bandStart || index + 1 != targets[firstSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 1].setFrame(tileSprites[index + 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
                  checkFirstSlot(index + 1);
                  if (moveCounter >= moveLimit) {
                     bonusSprites[firstSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index + 2 - columns].getFrame() != blockedFrame && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (!bandStart || index + 2 != targets[secondSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 2 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 2 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 2].setFrame(tileSprites[index + 2 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
                  checkSecondSlot(index + 2);
                  if (moveCounter >= moveLimit) {
                     bonusSprites[secondSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index + 2].setFrame(newFrame);
                  }
               }
            }
            // Only two columns are shifted here. Flag positions are 0 for index + 1 and 1 for
            // index + 2.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != targets[firstSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 1 - columns, 0);
                  }
                  if (index + 1 - (offset + columns) >= 0 && tileSprites[index + 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 1 - (offset + columns), index + 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 1 - offset].setFrame(tileSprites[index + 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 1 - offset > 0 && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 1 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[0]) {
                     remapSprite(index + 1 - columns, index + 1);
                     matchInRow[0] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               }
               if (index + 2 != targets[secondSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 2 - columns, 1);
                  }
                  if (index + 2 - (offset + columns) >= 0 && tileSprites[index + 2 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 2 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 2 - (offset + columns), index + 2 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 2 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 2 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 2 - offset].setFrame(tileSprites[index + 2 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 2 - offset > 0 && tileSprites[index + 2 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 2 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[1]) {
                     remapSprite(index + 2 - columns, index + 2);
                     matchInRow[1] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            int newFrame1 = Math.abs(random.nextInt() % frameCount);
            if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (moveCounter >= moveLimit) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (moveCounter >= moveLimit) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + 2].setFrame(newFrame1);
               }
            }
         }
         // A combo row scores 50 and places one special tile, both only on the completing call.
         if (moveCounter >= moveLimit) {
            for (int attempt = 0; attempt < spriteCount - columns; attempt++) {
               int newFrame = Math.abs(random.nextInt() % (spriteCount - columns));
               if (tileSprites[newFrame].getFrame() < frameCount) {
                  tileSprites[newFrame].setFrame(10);
                  break;
               }
            }
            comboRowMatch = false;
            super.score += 50;
         }
         // These flags are cleared on every call while comboRowMatch is set. The long column,
         // four-column, extra and centre-column steps further down therefore never run in the same
         // call as a combo row.
         comboMatch = false;
         rightRowMatch = false;
         columnFourMatch = false;
         longColumnMatch = false;
         centerColumnMatch = false;
         extraMatch = false;
      } else if (comboMatch) {
         // Runs on every call while comboMatch is set, so collapseCombo is responsible for both
         // the slide and the completing step.
         collapseCombo(index);
         if (moveCounter >= moveLimit) {
            for (int attempt = 0; attempt < spriteCount - columns; attempt++) {
               int newFrame = Math.abs(random.nextInt() % (spriteCount - columns));
               if (tileSprites[newFrame].getFrame() < frameCount) {
                  tileSprites[newFrame].setFrame(10);
                  break;
               }
            }
            super.score += 20;
            comboMatch = false;
         }
         // Cleared on every call, so the column, long column and extra steps below never run
         // alongside a combo match.
         columnFourMatch = false;
         longColumnMatch = false;
         centerColumnMatch = false;
         extraMatch = false;
      } else if (rightRowMatch) {
         if (index - columns >= 0) {
            // While extraMatch is set, the tile at index and its column are left alone here.
            // collapseExtraMatch(index) runs later in this call unless a long column match clears
            // extraMatch first.
            if (!extraMatch) {
               if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
                  checkFirstSlot(index);
                  if (!bandStart || index != targets[firstSlot]) {
                     if (moveCounter < moveLimit) {
                        tileSprites[index - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - columns].move(0, -tileSprites[0].getHeight());
                        tileSprites[index].setFrame(tileSprites[index - columns].getFrame());
                     }
                  }
               } else if (moveCounter >= moveLimit) {
                  int newFrame = Math.abs(random.nextInt() % frameCount);
                  if (index >= 0 && index < spriteCount && tileSprites[index].getFrame() != blockedFrame) {
                     checkFirstSlot(index);
                     if (bandStart) {
                        bonusSprites[firstSlot].setFrame(1);
                        bandStart = false;
                     } else {
                        tileSprites[index].setFrame(newFrame);
                     }
                  }
               }
            }
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkSecondSlot(index + 1);
               if (!bandStart || index + 1 != targets[secondSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 1].setFrame(tileSprites[index + 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
                  checkSecondSlot(index + 1);
                  if (bandStart) {
                     bonusSprites[secondSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index + 2 - columns].getFrame() != blockedFrame && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkThirdSlot(index + 2);
               if (!bandStart || index + 2 != targets[thirdSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 2 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 2 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 2].setFrame(tileSprites[index + 2 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
                  checkThirdSlot(index + 2);
                  if (bandStart) {
                     bonusSprites[thirdSlot].setFrame(1);
                     bandStart = false;
                  }
                  tileSprites[index + 2].setFrame(newFrame);
               }
            }
            // Flag positions are 0 for index, 1 for index + 1 and 2 for index + 2. The column
            // under index is skipped for the whole loop while extraMatch is set.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index != targets[firstSlot] && !extraMatch) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - columns, 0);
                  }
                  if (index - (offset + columns) >= 0 && tileSprites[index - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - (offset + columns), index - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - offset].setFrame(tileSprites[index - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - offset > 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                        tileSprites[index - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[0]) {
                     remapSprite(index - columns, index);
                     matchInRow[0] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               }
               if (index + 1 != targets[secondSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 1 - columns, 1);
                  }
                  if (index + 1 - (offset + columns) >= 0 && tileSprites[index + 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 1 - (offset + columns), index + 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 1 - offset].setFrame(tileSprites[index + 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 1 - offset > 0 && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 1 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[1]) {
                     remapSprite(index + 1 - columns, index + 1);
                     matchInRow[1] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               }
               if (index + 2 != targets[thirdSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 2 - columns, 2);
                  }
                  if (index + 2 - (offset + columns) >= 0 && tileSprites[index + 2 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 2 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 2 - (offset + columns), index + 2 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 2 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 2 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 2 - offset].setFrame(tileSprites[index + 2 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 2 - offset > 0 && tileSprites[index + 2 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 2 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[2]) {
                     remapSprite(index + 2 - columns, index + 2);
                     matchInRow[2] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bonusSprites[thirdSlot].setFrame(1);
                  bandStart = false;
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            int newFrame1 = Math.abs(random.nextInt() % frameCount);
            int newFrame2 = Math.abs(random.nextInt() % frameCount);
            if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (moveCounter >= moveLimit) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkFirstSlot(index + 2);
               if (moveCounter >= moveLimit) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + 2].setFrame(newFrame1);
               }
            }
            if (index < spriteCount && tileSprites[index].getFrame() != blockedFrame) {
               checkFirstSlot(index);
               if (moveCounter >= moveLimit) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index].setFrame(newFrame2);
               }
            }
         }
         // A special tile is placed only when a centre column or extra match came with the row.
         // The 10 points are added on every completion.
         if (moveCounter >= moveLimit) {
            if (centerColumnMatch || extraMatch) {
               for (int attempt = 0; attempt < spriteCount - columns; attempt++) {
                  int newFrame = Math.abs(random.nextInt() % (spriteCount - columns));
                  if (tileSprites[newFrame].getFrame() < frameCount) {
                     tileSprites[newFrame].setFrame(10);
                     break;
                  }
               }
            }
            super.score += 10;
            rightRowMatch = false;
         }
      }
      // A long column takes priority over a four-tile column. It clears the extra and centre
      // column flags on every call, so those steps below skip while it runs.
      if (longColumnMatch) {
         // collapseLongColumn runs on every call, sliding and completing on the same counter as
         // the rest of this method.
         collapseLongColumn(index);
         if (moveCounter >= moveLimit) {
            longColumnMatch = false;
            super.score += 10;
         }
         extraMatch = false;
         centerColumnMatch = false;
      } else if (columnFourMatch) {
         collapseColumnFour(index);
         // This print reads index + columns and index - 2 * columns, so both must be on the board
         // or the call throws before the score is added.
         System.out.println("cond 11---------------------------------------------"
                 + tileSprites[index + columns].getY() + "---" + tileSprites[index].getY() + "==="
                 + tileSprites[index - 2 * columns].getY() + "===" + tileSprites[index - columns].getY());
         // The four-tile column is scored 10 once and cleared on completion.
         if (moveCounter >= moveLimit) {
            columnFourMatch = false;
            super.score += 10;
         }
         centerColumnMatch = false;
         lowerColumnMatch = false;
      }
      // Three to the left: index - 2 to index. Not chained to the right-row branch, so both can
      // run in one call.
      if (leftRowMatch) {
         // While extraMatch is set, the tile at index is left to collapseExtraMatch, which runs
         // further down in this call.
         if (!extraMatch) {
            if (index - columns >= 0) {
               if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
                  checkFirstSlot(index);
                  if (index != targets[firstSlot]) {
                     if (moveCounter < moveLimit) {
                        tileSprites[index - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - columns].move(0, -tileSprites[0].getHeight());
                        tileSprites[index].setFrame(tileSprites[index - columns].getFrame());
                     }
                  }
               } else if (moveCounter >= moveLimit) {
                  int newFrame = Math.abs(random.nextInt() % frameCount);
                  if (index - columns >= 0 && index < spriteCount && tileSprites[index - columns].getFrame() != blockedFrame) {
                     checkFirstSlot(index);
                     if (bandStart) {
                        bonusSprites[firstSlot].setFrame(1);
                        bandStart = false;
                     } else {
                        tileSprites[index - columns].setFrame(newFrame);
                     }
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index - columns >= 0 && index < spriteCount && tileSprites[index - columns].getFrame() != blockedFrame) {
                  checkFirstSlot(index);
                  if (bandStart) {
                     bonusSprites[firstSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index - columns].setFrame(newFrame);
                  }
               }
            }
         }
         // Each source is tested against the board edge first. On the top row the tile falls
         // through to the fallback refill.
         if (index - 1 - columns >= 0) {
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkSecondSlot(index - 1);
               if (!bandStart || index - 1 != targets[secondSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - 1].setFrame(tileSprites[index - 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index - 1 - columns >= 0 && index - 1 - columns < spriteCount && tileSprites[index - 1].getFrame() != blockedFrame) {
                  checkSecondSlot(index - 1);
                  if (bandStart) {
                     bonusSprites[secondSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index - 1 - columns >= 0 && index - 1 - columns < spriteCount && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkSecondSlot(index - 1);
               if (bandStart) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index - 1].setFrame(newFrame);
               }
            }
         }
         if (index - 2 - columns >= 0) {
            if (tileSprites[index - 2 - columns].getFrame() != blockedFrame && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkThirdSlot(index - 2);
               if (!bandStart || index - 2 != targets[thirdSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 2 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 2 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - 2].setFrame(tileSprites[index - 2 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index - 2 - columns >= 0 && index - 2 - columns < spriteCount && tileSprites[index - 2].getFrame() != blockedFrame) {
                  checkThirdSlot(index - 2);
                  if (bandStart) {
                     bonusSprites[thirdSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index - 2].setFrame(newFrame);
                  }
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index - 2 - columns >= 0 && index - 2 - columns < spriteCount && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkThirdSlot(index - 2);
               if (bandStart) {
                  bonusSprites[thirdSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index - 2].setFrame(newFrame);
               }
            }
         }
         // Flag positions are 0 for index, 1 for index - 1 and 2 for index - 2, with slots first,
         // second and third.
         for (int offset = columns; offset < spriteCount; offset += columns) {
            if (index != targets[firstSlot]) {
               if (moveCounter >= moveLimit && offset == columns) {
                  flagSprite(index - columns, 0);
               }
               if (index - (offset + columns) >= 0 && tileSprites[index - (offset + columns)].getFrame() != blockedFrame
                       && tileSprites[index - offset].getFrame() != blockedFrame) {
                  if (moveCounter >= moveLimit) {
                     remapSprite(index - (offset + columns), index - offset);
                  }
                  if (moveCounter < moveLimit) {
                     tileSprites[index - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - (offset + columns)].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - offset].setFrame(tileSprites[index - (offset + columns)].getFrame());
                  }
               } else if (moveCounter >= moveLimit) {
                  int newFrame = Math.abs(random.nextInt() % frameCount);
                  if (index - offset >= 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                     tileSprites[index - offset].setFrame(newFrame);
                  }
               }
               if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[0]) {
                  remapSprite(index - columns, index);
                  matchInRow[0] = false;
               }
            } else if (moveCounter >= moveLimit) {
               bonusSprites[firstSlot].setFrame(1);
               bandStart = false;
            }
            if (index - 1 != targets[secondSlot]) {
               if (moveCounter >= moveLimit && offset == columns) {
                  flagSprite(index - 1 - columns, 1);
               }
               if (index - 1 - (offset + columns) >= 0 && tileSprites[index - 1 - (offset + columns)].getFrame() != blockedFrame
                       && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                  if (moveCounter >= moveLimit) {
                     remapSprite(index - 1 - (offset + columns), index - 1 - offset);
                  }
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - 1 - offset].setFrame(tileSprites[index - 1 - (offset + columns)].getFrame());
                  }
               } else if (moveCounter >= moveLimit) {
                  int newFrame = Math.abs(random.nextInt() % frameCount);
                  if (index - 1 - offset >= 0 && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                     tileSprites[index - 1 - offset].setFrame(newFrame);
                  }
               }
               if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[1]) {
                  flagSprite(index - 1 - columns, 1);
                  matchInRow[1] = false;
               }
            } else if (moveCounter >= moveLimit) {
               bonusSprites[secondSlot].setFrame(1);
               bandStart = false;
            }
            if (index - 2 != targets[thirdSlot]) {
               if (moveCounter >= moveLimit && offset == columns) {
                  flagSprite(index - 2 - columns, 2);
               }
               if (index - 2 - (offset + columns) >= 0 && tileSprites[index - 2 - (offset + columns)].getFrame() != blockedFrame
                       && tileSprites[index - 2 - offset].getFrame() != blockedFrame) {
                  if (moveCounter >= moveLimit) {
                     remapSprite(index - 2 - (offset + columns), index - 2 - offset);
                  }
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 2 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 2 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - 2 - offset].setFrame(tileSprites[index - 2 - (offset + columns)].getFrame());
                  }
               } else if (moveCounter >= moveLimit) {
                  int newFrame = Math.abs(random.nextInt() % frameCount);
                  if (index - 2 - offset >= 0 && tileSprites[index - 2 - offset].getFrame() != blockedFrame) {
                     tileSprites[index - 2 - offset].setFrame(newFrame);
                  }
               }
               if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[2]) {
                  remapSprite(index - 2 - columns, index - 2);
                  matchInRow[2] = false;
               }
            } else if (moveCounter >= moveLimit) {
               bonusSprites[thirdSlot].setFrame(1);
               bandStart = false;
            }
         }
         // A special tile is placed only when extraMatch was set with the left row. The 10 points
         // are added on every completion.
         if (moveCounter >= moveLimit) {
            if (extraMatch) {
               for (int attempt = 0; attempt < spriteCount - columns; attempt++) {
                  int newFrame = Math.abs(random.nextInt() % (spriteCount - columns));
                  if (tileSprites[newFrame].getFrame() < frameCount) {
                     tileSprites[newFrame].setFrame(10);
                     break;
                  }
               }
            }
            super.score += 10;
            leftRowMatch = false;
         }
      }
      // Runs only when neither comboMatch nor longColumnMatch is still set; both of those paths
      // clear extraMatch or run their own collapse. Scored 10 once, on completion.
      if (extraMatch && !comboMatch && !longColumnMatch) {
         collapseExtraMatch(index);
         if (moveCounter >= moveLimit) {
            extraMatch = false;
            super.score += 10;
         }
      }
      // Centre row: index - 1 to index + 1. Slots are first for index + 1, second for index - 1
      // and third for index.
      if (centerRowMatch) {
         if (moveCounter == 0) {
            System.out.println("===================cond1 true");
         }
         if (index > columns) {
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (index + 1 != targets[firstSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index + 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index + 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index + 1].setFrame(tileSprites[index + 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
                  checkFirstSlot(index + 1);
                  if (bandStart) {
                     bonusSprites[firstSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkSecondSlot(index - 1);
               if (index - 1 != targets[secondSlot]) {
                  if (moveCounter < moveLimit) {
                     tileSprites[index - 1 - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                  } else {
                     tileSprites[index - 1 - columns].move(0, -tileSprites[0].getHeight());
                     tileSprites[index - 1].setFrame(tileSprites[index - 1 - columns].getFrame());
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index - 1 >= 0 && tileSprites[index - 1].getFrame() != blockedFrame) {
                  checkSecondSlot(index - 1);
                  if (bandStart) {
                     bonusSprites[secondSlot].setFrame(1);
                     bandStart = false;
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
            // While centerColumnMatch is set, the tile at index is left to the centre column step
            // that follows in this call.
            if (!centerColumnMatch) {
               if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
                  checkThirdSlot(index);
                  if (index != targets[thirdSlot]) {
                     if (moveCounter < moveLimit) {
                        tileSprites[index - columns].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - columns].move(0, -tileSprites[0].getHeight());
                        tileSprites[index].setFrame(tileSprites[index - columns].getFrame());
                     }
                  }
               } else if (moveCounter >= moveLimit) {
                  int newFrame = Math.abs(random.nextInt() % frameCount);
                  if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
                     checkThirdSlot(index);
                     if (bandStart) {
                        bonusSprites[secondSlot].setFrame(1);
                        bandStart = false;
                     } else {
                        tileSprites[index].setFrame(newFrame);
                     }
                  }
               }
            }
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != targets[firstSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index + 1 - columns, 0);
                  }
                  if (index + 1 - (offset + columns) >= 0 && tileSprites[index + 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + 1 - (offset + columns), index + 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + 1 - offset].setFrame(tileSprites[index + 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + 1 - offset > 0 && tileSprites[index + 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index + 1 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[0]) {
                     remapSprite(index + 1 - columns, index + 1);
                     matchInRow[0] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bandStart = false;
                  bonusSprites[firstSlot].setFrame(1);
               }
               // The same centerColumnMatch rule keeps the column under index out of the row loop
               // on every pass.
               if (index != targets[thirdSlot] && !centerColumnMatch) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - columns, 1);
                  }
                  if (index - (offset + columns) >= 0 && tileSprites[index - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - (offset + columns), index - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - offset].setFrame(tileSprites[index - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - offset > 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                        tileSprites[index - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[1]) {
                     remapSprite(index - columns, index);
                     matchInRow[1] = false;
                  }
               } else if (moveCounter >= moveLimit) {
                  bandStart = false;
                  bonusSprites[thirdSlot].setFrame(1);
               }
               if (index - 1 != targets[secondSlot]) {
                  if (moveCounter >= moveLimit && offset == columns) {
                     flagSprite(index - 1 - columns, 2);
                  }
                  if (index - 1 - (offset + columns) >= 0 && tileSprites[index - 1 - (offset + columns)].getFrame() != blockedFrame
                          && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - 1 - (offset + columns), index - 1 - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - 1 - (offset + columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - 1 - (offset + columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - 1 - offset].setFrame(tileSprites[index - 1 - (offset + columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - 1 - offset > 0 && tileSprites[index - 1 - offset].getFrame() != blockedFrame) {
                        tileSprites[index - 1 - offset].setFrame(newFrame);
                     }
                  }
                  if (moveCounter >= moveLimit && offset + columns >= spriteCount && matchInRow[2]) {
                     remapSprite(index - 1 - columns, index - 1);
                     matchInRow[2] = false;
                  }
               } else {
                  System.out.println((index - 1) + "-----------" + moveCounter + "---------------" + targets[secondSlot]);
                  if (moveCounter >= moveLimit) {
                     bandStart = false;
                     bonusSprites[secondSlot].setFrame(1);
                  }
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            int newFrame1 = Math.abs(random.nextInt() % frameCount);
            int newFrame2 = Math.abs(random.nextInt() % frameCount);
            if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (bandStart) {
                  bandStart = false;
                  bonusSprites[firstSlot].setFrame(1);
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index - 1 >= 0 && tileSprites[index - 1].getFrame() != blockedFrame) {
               tileSprites[index - 1].setFrame(newFrame1);
               checkSecondSlot(index - 1);
               if (bandStart) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index - 1].setFrame(newFrame1);
               }
            }
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkThirdSlot(index);
               if (bandStart) {
                  bonusSprites[secondSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index].setFrame(newFrame2);
               }
            }
         }
         // The centre row is scored 10 once and cleared on completion.
         if (moveCounter >= moveLimit) {
            centerRowMatch = false;
            super.score += 10;
            System.out.println("----------------------------------------cond1 false---------------------");
         }
      }
      // Centre column: index - columns, index and index + columns, each fed from three rows above.
      // It runs after the centre row, so index is handled here when both are set.
      if (centerColumnMatch) {
         // index - 3 * columns >= 0 keeps the first source on the board.
         if (index - 3 * columns >= 0 && tileSprites[index - 3 * columns].getFrame() != blockedFrame
                 && tileSprites[index].getFrame() != blockedFrame) {
            checkFirstSlot(index);
            if (index != targets[firstSlot]) {
               if (moveCounter < moveLimit) {
                  tileSprites[index - 3 * columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index - 3 * columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index].setFrame(tileSprites[index - 3 * columns].getFrame());
               }
            }
            if (index != targets[firstSlot]) {
               if (moveCounter >= moveLimit) {
                  remapSprite(index - 3 * columns, index);
               }
               for (int offset = 3 * columns; offset < spriteCount; offset += 3 * columns) {
                  if (index - (offset + 3 * columns) >= 0 && tileSprites[index - (offset + 3 * columns)].getFrame() != blockedFrame
                          && tileSprites[index - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - (offset + 3 * columns), index - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - (offset + 3 * columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - (offset + 3 * columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - offset].setFrame(tileSprites[index - (offset + 3 * columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - offset >= 0 && tileSprites[index - offset].getFrame() != blockedFrame) {
                        tileSprites[index - offset].setFrame(newFrame);
                     }
                  }
               }
            } else if (moveCounter >= moveLimit) {
               bonusSprites[firstSlot].setFrame(1);
               bandStart = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkFirstSlot(index);
               if (bandStart) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index].setFrame(newFrame);
               }
            }
         }
         // The tile below index is read here without a check against spriteCount, so index +
         // columns must be on the board.
         if (index - 2 * columns >= 0 && tileSprites[index - 2 * columns].getFrame() != blockedFrame
                 && tileSprites[index + columns].getFrame() != blockedFrame) {
            checkFirstSlot(index + columns);
            if (index + columns != targets[firstSlot]) {
               if (moveCounter < moveLimit) {
                  // index + columns - 3 * columns is index - 2 * columns, written in the same form
                  // as the loop below.
                  tileSprites[index + columns - 3 * columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index + columns - 3 * columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index + columns].setFrame(tileSprites[index + columns - 3 * columns].getFrame());
               }
            }
            if (index + columns != targets[firstSlot]) {
               if (moveCounter >= moveLimit) {
                  remapSprite(index + columns - 3 * columns, index + columns);
               }
               // Steps three rows at a time from the column of index + columns. The extra bounds
               // test on the refill keeps it on the board.
               for (int offset = 3 * columns; offset < spriteCount; offset += 3 * columns) {
                  if (index + columns - (offset + 3 * columns) >= 0
                          && tileSprites[index + columns - (offset + 3 * columns)].getFrame() != blockedFrame
                          && tileSprites[index + columns - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index + columns - (offset + 3 * columns), index + columns - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index + columns - (offset + 3 * columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index + columns - (offset + 3 * columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index + columns - offset].setFrame(tileSprites[index + columns - (offset + 3 * columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index + columns - offset < spriteCount && index + columns - offset >= 0
                             && tileSprites[index + columns - offset].getFrame() != blockedFrame) {
                        tileSprites[index + columns - offset].setFrame(newFrame);
                     }
                  }
               }
            } else if (moveCounter >= moveLimit) {
               bonusSprites[firstSlot].setFrame(1);
               bandStart = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index + columns < spriteCount && tileSprites[index + columns].getFrame() != blockedFrame) {
               checkFirstSlot(index + columns);
               if (bandStart) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index + columns].setFrame(newFrame);
               }
            }
         }
         // The top tile of the centre column, index - columns, needs a source four rows above
         // index.
         if (index - 4 * columns >= 0 && tileSprites[index - 4 * columns].getFrame() != blockedFrame
                 && tileSprites[index - columns].getFrame() != blockedFrame) {
            checkFirstSlot(index - columns);
            if (index - columns != targets[firstSlot]) {
               if (moveCounter < moveLimit) {
                  tileSprites[index - 4 * columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index - 4 * columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index - columns].setFrame(tileSprites[index - 4 * columns].getFrame());
               }
            }
            if (index - columns != targets[firstSlot]) {
               if (moveCounter >= moveLimit) {
                  remapSprite(index - 4 * columns, index - columns);
               }
               for (int offset = 3 * columns; offset < spriteCount; offset += 3 * columns) {
                  if (index - columns - (offset + 3 * columns) >= 0
                          && tileSprites[index - columns - (offset + 3 * columns)].getFrame() != blockedFrame
                          && tileSprites[index - columns - offset].getFrame() != blockedFrame) {
                     if (moveCounter >= moveLimit) {
                        remapSprite(index - columns - (offset + 3 * columns), index - columns - offset);
                     }
                     if (moveCounter < moveLimit) {
                        tileSprites[index - columns - (offset + 3 * columns)].move(0, tileSprites[0].getHeight() / moveLimit);
                     } else {
                        tileSprites[index - columns - (offset + 3 * columns)].move(0, -tileSprites[0].getHeight());
                        tileSprites[index - columns - offset].setFrame(tileSprites[index - columns - (offset + 3 * columns)].getFrame());
                     }
                  } else if (moveCounter >= moveLimit) {
                     int newFrame = Math.abs(random.nextInt() % frameCount);
                     if (index - columns - offset >= 0 && index < spriteCount
                             && tileSprites[index - columns - offset].getFrame() != blockedFrame) {
                        tileSprites[index - columns - offset].setFrame(newFrame);
                     }
                  }
               }
            } else if (moveCounter >= moveLimit) {
               bonusSprites[firstSlot].setFrame(1);
               bandStart = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index - columns >= 0 && index < spriteCount && tileSprites[index - columns].getFrame() != blockedFrame) {
               checkFirstSlot(index - columns);
               if (bandStart) {
                  bonusSprites[firstSlot].setFrame(1);
                  bandStart = false;
               } else {
                  tileSprites[index - columns].setFrame(newFrame);
               }
            }
         }
         // Scored 10 once, on the completing call. The flag stays set until then, so the branch
         // repeats.
         if (moveCounter >= moveLimit) {
            centerColumnMatch = false;
            super.score += 10;
         }
      }
      // Cleared at the end of every call, after all match steps have run.
      if (refreshPending) {
         refreshPending = false;
      }
      // Keeps every marker that is not locked on top of the tile it follows.
      if (!super.markerLocked[3]) {
         ((Layer) super.markerSprites[3]).setPosition(tileSprites[markerTile3].getX(), tileSprites[markerTile3].getY());
      }
      if (!super.markerLocked[2]) {
         ((Layer) super.markerSprites[2]).setPosition(tileSprites[markerTile2].getX(), tileSprites[markerTile2].getY());
      }
      if (!super.markerLocked[1]) {
         ((Layer) super.markerSprites[1]).setPosition(tileSprites[markerTile1].getX(), tileSprites[markerTile1].getY());
      }
      if (!super.markerLocked[0]) {
         ((Layer) super.markerSprites[0]).setPosition(tileSprites[markerTile0].getX(), tileSprites[markerTile0].getY());
      }
   }
}
