import java.io.InputStream;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class BoardCanvas extends GameScreen {
  private int uIndex;
  private int vIndex;
  private int wIndex;
  private int xIndex;
  private int yIndex;
  private int targetFrame;
  private int frameLimit;
  private int tileCount;
  private int columns;
  private int selectedTile;
  int state;
  private int loadStep;
  private int itemReward;
  int phase;
  int step;
  // Board tile indices that the marker sprites sit on
  private int[] markerTiles = {0};
  private int hintShape;
  int timeLimit;
  private boolean markerFound;
  /**
   * Five flags, so flagSprite's flagIndex must be 0 to 4.
   */
  private boolean[] markerFlags = {false, false, false, false, false};
  private boolean hintVisible;
  private Image itemIcon;
  private Image extraIcon;
  /**
   * Shares its index with markerTiles, so markerTiles may hold at most 18 entries.
   */
  private Sprite[] markerSprites = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
    null, null, null};
  private Sprite[] effectSprites = {null, null, null, null, null, null, null, null, null, null};
  private Sprite backgroundSprite;
  private Sprite stateSprite;
  private Sprite foregroundSprite;
  private InputStream levelStream;
  private StringBuffer levelData;

  /**
   * Paints the board and HUD, and also advances the flying sprites, so their speed follows the
   * repaint rate. Nothing is drawn from level 13 on. An exception stops the frame partway and is
   * only printed.
   */
  public final void drawGame(Graphics graphics) {
    try {
      if (currentLevel < 13) {
        if (this.backgroundSprite != null) {
          this.backgroundSprite.paint(graphics);
        }

        graphics.drawImage(bgImage1, 0, 0, 0);
        // Anchor 24 is TOP|RIGHT, pinning the image to the right edge.
        graphics.drawImage(bgImage2, getWidth(), 10, 24);
        // Face 0 and style 0 are system and plain; 8 is SIZE_SMALL.
        graphics.setFont(Font.getFont(0, 0, 8));
        // 16777215 is 0xFFFFFF, white; 0 below is black.
        graphics.setColor(16777215);
        if (!pendingResume) {
          // Anchor 36 is BOTTOM|LEFT, so the score sits on the bottom edge.
          graphics.drawString("" + strings[25] + score, 0, getHeight(), 36);
        }

        graphics.setColor(0);
        graphics.drawString("" + strings[16] + currentLevel, 5 * bgImage1.getWidth() / 4 - 2, 23, 20);
        graphics.drawImage(this.itemIcon, this.getWidth() - 2 * this.itemIcon.getWidth(), 21, 24);
        // A zero or negative itemCount is shown as ":0".
        if (itemCount > 0) {
          graphics.drawString(":" + itemCount, this.getWidth() - 2 * this.itemIcon.getWidth(), 23, 20);
        } else {
          graphics.drawString(":0", this.getWidth() - 2 * this.itemIcon.getWidth(), 23, 20);
        }

        // Example: width 240 and icon width 16 put the extra counter at 240 - 72 + 5 = 173.
        graphics.drawImage(this.extraIcon, this.getWidth() - 9 * this.itemIcon.getWidth() / 2 + 5, 21, 24);
        graphics.drawString(":" + extraCount, this.getWidth() - 9 * this.itemIcon.getWidth() / 2 + 5, 23, 20);

        int i;
        for (i = 0; i < this.tileCount; ++i) {
          if (this.tiles[i] != null) {
            this.tiles[i].paint(graphics);
          }
        }

        for (i = 0; i < this.effectSprites.length; ++i) {
          if (this.effectSprites[i] != null && this.effectSprites[i].isVisible()) {
            this.effectSprites[i].paint(graphics);
          }
        }

        for (i = 0; i < this.markerTiles.length; ++i) {
          // Markers are moved onto their tile every frame, so a remapSprite change shows on the
          // next paint.
          this.markerSprites[i].setPosition(this.tiles[this.markerTiles[i]].getX(), this.tiles[this.markerTiles[i]].getY());
          if (this.markerSprites[i] != null) {
            this.markerSprites[i].paint(graphics);
          }
        }

        if (this.stateSprite != null) {
          this.stateSprite.paint(graphics);
          if (this.stateSprite.getFrame() != 0) {
            // Moving sprites climb 8 px per frame to targetY, then slide left 8 px per frame to
            // targetX. They are then snapped to the target so overshoot is dropped: from y=103 to
            // 60, six steps reach 55 and the snap sets 60.
            for (i = 0; i < super.movingSprites.length; ++i) {
              if (!super.menuOpen && super.spriteActive[i] && !super.levelFinished) {
                if (super.movingSprites[i].getY() > super.targetY[i]) {
                  super.movingSprites[i].move(0, -8);
                } else if (super.movingSprites[i].getY() <= super.targetY[i] && super.movingSprites[i].getX() > super.targetX[i]) {
                  super.movingSprites[i].move(-8, 0);
                }

                if (super.movingSprites[i].getY() <= super.targetY[i] && super.movingSprites[i].getX() <= super.targetX[i]) {
                  super.movingSprites[i].setPosition(super.targetX[i], super.targetY[i]);
                }
              }

              if (super.movingSprites[i] != null) {
                super.movingSprites[i].paint(graphics);
              }
            }
          }
        }

        if (super.overlaySprite != null) {
          super.overlaySprite.paint(graphics);
        }

        if (this.foregroundSprite != null) {
          this.foregroundSprite.paint(graphics);
        }

        if (super.extraSprite.isVisible() && !super.menuOpen && !super.levelFinished) {
          if (super.extraSprite.getY() > 20) {
            super.extraSprite.move(0, -6);
          }

          if (super.extraSprite.getY() <= 20 && super.extraSprite.getX() < this.getWidth() - 9 * this.itemIcon.getWidth() / 2 - extraIcon.getWidth()) {
            super.extraSprite.move(6, 0);
          }

          // Credits the extra once it reaches the counter, or at once when timeCounter reaches
          // timeLimit. Example: width 240 and both icons 16 wide give a stop x of 240 - 72 - 16 =
          // 152.
          if (super.extraSprite.getX() >= this.getWidth() - 9 * this.itemIcon.getWidth() / 2 - extraIcon.getWidth() && super.extraSprite.getY() <= 20 && super.extraSprite.isVisible() || super.timeCounter >= this.timeLimit) {
            ++extraCount;
            super.extraSprite.setVisible(false);
          }

          if (super.extraSprite != null) {
            super.extraSprite.paint(graphics);
          }
        }

        if (super.itemSprite.isVisible() && !super.menuOpen && !super.levelFinished) {
          // i is reused as the item sprite's stop x. Example: width 240 and sprite width 16 give
          // 194.
          i = this.getWidth() - super.itemSprite.getWidth() - 30;
          if (super.itemSprite.getY() > 21) {
            super.itemSprite.move(0, -5);
          }

          if (super.itemSprite.getY() <= 21 && super.itemSprite.getX() < i) {
            super.itemSprite.move(5, 0);
          }

          // Adds itemReward, not 1, and also credits at once when time runs out.
          if (super.itemSprite.getX() >= i && super.itemSprite.getY() <= 21 && super.itemSprite.isVisible() || super.timeCounter >= this.timeLimit) {
            itemCount += this.itemReward;
            super.itemSprite.setVisible(false);
          }

          if (super.itemSprite != null) {
            super.itemSprite.paint(graphics);
          }
        }

        // Repaints the shape already chosen. Each offset puts the image's top-left corner over the
        // first covered tile, e.g. shape 1 is one tile left and one tile up.
        if (this.hintVisible && !super.menuOpen) {
          // Hint direction rendering (pattern matching on target direction)
          if (this.hintShape == 1) {
            graphics.drawImage(Image.createImage("/midle.png"), ((Layer) this.tiles[this.selectedTile]).getX() - ((Layer) this.tiles[this.selectedTile]).getWidth(), ((Layer) this.tiles[this.selectedTile]).getY() - ((Layer) this.tiles[this.selectedTile]).getHeight(), 0);
          } else if (this.hintShape == 2) {
            graphics.drawImage(Image.createImage("/down_right.png"), ((Layer) this.tiles[this.selectedTile]).getX() - 2 * ((Layer) this.tiles[this.selectedTile]).getWidth(), ((Layer) this.tiles[this.selectedTile]).getY() - 2 * ((Layer) this.tiles[this.selectedTile]).getHeight(), 0);
          } else if (this.hintShape == 3) {
            graphics.drawImage(Image.createImage("/down_left.png"), ((Layer) this.tiles[this.selectedTile]).getX(), ((Layer) this.tiles[this.selectedTile]).getY() - 2 * ((Layer) this.tiles[this.selectedTile]).getHeight(), 0);
          } else if (this.hintShape == 4) {
            graphics.drawImage(Image.createImage("/top_right.png"), ((Layer) this.tiles[this.selectedTile - 2]).getX(), ((Layer) this.tiles[this.selectedTile]).getY(), 0);
          } else if (this.hintShape == 5) {
            graphics.drawImage(Image.createImage("/top_left.png"), ((Layer) this.tiles[this.selectedTile]).getX(), ((Layer) this.tiles[this.selectedTile]).getY(), 0);
          } else if (this.hintShape == 6) {
            graphics.drawImage(Image.createImage("/top.png"), ((Layer) this.tiles[this.selectedTile]).getX(), ((Layer) this.tiles[this.selectedTile]).getY(), 0);
          } else if (this.hintShape == 7) {
            graphics.drawImage(Image.createImage("/2.png"), ((Layer) this.tiles[this.selectedTile]).getX(), ((Layer) this.tiles[this.selectedTile - this.columns]).getY(), 0);
          }
        }

        // Pick the first hint shape that fits around the selected tile
        if (this.hintVisible && !super.menuOpen) {
          if (this.hintShape == 0) {
            if ((this.selectedTile - 1) % this.columns != 0 && (this.selectedTile - 1) % this.columns != 0 && (this.selectedTile + 1) % this.columns != 0) {
              if (this.tiles[this.selectedTile].getFrame() < this.frameLimit && this.tiles[this.selectedTile + 1].getFrame() < this.frameLimit && this.tiles[this.selectedTile - 1].getFrame() < this.frameLimit && this.tiles[this.selectedTile + this.columns].getFrame() < this.frameLimit && this.tiles[this.selectedTile - this.columns].getFrame() < this.frameLimit) {
                graphics.drawImage(Image.createImage("/midle.png"), ((Layer) this.tiles[this.selectedTile]).getX() - ((Layer) this.tiles[this.selectedTile]).getWidth(), ((Layer) this.tiles[this.selectedTile]).getY() - ((Layer) this.tiles[this.selectedTile]).getHeight(), 0);
                this.hintShape = 1;
              } else {
                this.hintShape = 0;
              }
            } else {
              this.hintShape = 0;
            }
          }

          if (this.hintShape == 0) {
            // Tiles are indexed row by row, so subtracting columns gives the tile one row up.
            // Because of the ||, having two rows above (selectedTile - 2 * columns >= 0) is enough
            // on its own to pass this guard.
            if ((this.selectedTile - 2) % this.columns != 0 && (this.selectedTile - 1) % this.columns != 0 && this.selectedTile > this.tileCount - 2 * this.columns || this.selectedTile - 2 * this.columns >= 0) {
              if (this.tiles[this.selectedTile].getFrame() < this.frameLimit && this.tiles[this.selectedTile - 2].getFrame() < this.frameLimit && this.tiles[this.selectedTile - 1].getFrame() < this.frameLimit && this.tiles[this.selectedTile - this.columns].getFrame() < this.frameLimit && this.tiles[this.selectedTile - 2 * this.columns].getFrame() < this.frameLimit) {
                graphics.drawImage(Image.createImage("/down_right.png"), ((Layer) this.tiles[this.selectedTile]).getX() - 2 * ((Layer) this.tiles[this.selectedTile]).getWidth(), ((Layer) this.tiles[this.selectedTile]).getY() - 2 * ((Layer) this.tiles[this.selectedTile]).getHeight(), 0);
                this.hintShape = 2;
              } else {
                this.hintShape = 0;
              }
            } else {
              this.hintShape = 0;
            }
          }

          if (this.hintShape == 0) {
            if ((this.selectedTile + 4) % this.columns != 0 && (this.selectedTile + 2) % this.columns != 0 && (this.selectedTile + 3) % this.columns != 0 && this.selectedTile > 3 * this.columns && this.selectedTile - 2 * this.columns >= 0) {
              if (this.tiles[this.selectedTile].getFrame() < this.frameLimit && this.tiles[this.selectedTile + 2].getFrame() < this.frameLimit && this.tiles[this.selectedTile + 1].getFrame() < this.frameLimit && this.tiles[this.selectedTile - this.columns].getFrame() < this.frameLimit && this.tiles[this.selectedTile - 2 * this.columns].getFrame() < this.frameLimit) {
                System.out.println((this.selectedTile - 2) % this.columns);
                graphics.drawImage(Image.createImage("/down_left.png"), ((Layer) this.tiles[this.selectedTile]).getX(), ((Layer) this.tiles[this.selectedTile]).getY() - 2 * ((Layer) this.tiles[this.selectedTile]).getHeight(), 0);
                this.hintShape = 3;
              } else {
                this.hintShape = 0;
              }
            } else {
              this.hintShape = 0;
            }
          }

          if (this.hintShape == 0) {
            if ((this.selectedTile - 3) % this.columns != 0 && (this.selectedTile - 2) % this.columns != 0 && this.selectedTile > this.columns && this.selectedTile + 2 * this.columns < this.tileCount - this.columns) {
              if (this.tiles[this.selectedTile].getFrame() < this.frameLimit && this.tiles[this.selectedTile].getFrame() < this.frameLimit && this.tiles[this.selectedTile - 2].getFrame() < this.frameLimit && this.tiles[this.selectedTile - 1].getFrame() < this.frameLimit && this.tiles[this.selectedTile + this.columns].getFrame() < this.frameLimit && this.tiles[this.selectedTile + 2 * this.columns].getFrame() < this.frameLimit) {
                graphics.drawImage(Image.createImage("/top_right.png"), ((Layer) this.tiles[this.selectedTile - 2]).getX(), ((Layer) this.tiles[this.selectedTile]).getY(), 0);
                this.hintShape = 4;
              } else {
                this.hintShape = 0;
              }
            } else {
              this.hintShape = 0;
            }
          }

          if (this.hintShape == 0) {
            if (this.selectedTile > this.columns && this.selectedTile + 2 * this.columns < this.tileCount - this.columns && (this.selectedTile + 3) % this.columns != 0) {
              // Besides free cells, shape 5 needs the tile two to the right not at targetFrame and
              // the tile to the left at targetFrame.
              if (this.tiles[this.selectedTile + 2].getFrame() != this.targetFrame && this.tiles[this.selectedTile - 1].getFrame() == this.targetFrame && this.tiles[this.selectedTile].getFrame() < this.frameLimit && this.tiles[this.selectedTile + 2].getFrame() < this.frameLimit && this.tiles[this.selectedTile + 1].getFrame() < this.frameLimit && this.tiles[this.selectedTile + this.columns].getFrame() < this.frameLimit && this.tiles[this.selectedTile + 2 * this.columns].getFrame() < this.frameLimit) {
                graphics.drawImage(Image.createImage("/top_left.png"), ((Layer) this.tiles[this.selectedTile]).getX(), ((Layer) this.tiles[this.selectedTile]).getY(), 0);
                this.hintShape = 5;
              } else {
                this.hintShape = 0;
              }
            } else {
              this.hintShape = 0;
            }
          }

          if (this.hintShape == 0) {
            // Shape 7 needs only the selected tile and the one above it. The strict > 0 also
            // rejects the case where the tile above is index 0.
            if (this.selectedTile - this.columns > 0) {
              if (this.tiles[this.selectedTile].getFrame() < this.frameLimit && this.tiles[this.selectedTile - this.columns].getFrame() < this.frameLimit) {
                this.hintShape = 7;
              } else {
                this.hintShape = 0;
              }
            } else {
              this.hintShape = 0;
            }
          }

          // Last fallback. If even the selected tile's frame is at or above frameLimit, hintShape
          // stays 0 and the search runs again next frame.
          if (this.hintShape == 0) {
            if (this.tiles[this.selectedTile].getFrame() < this.frameLimit) {
              this.hintShape = 6;
            } else {
              this.hintShape = 0;
            }
          }
        }

        // Result panel. It needs a finished level, a non-zero stateSprite frame and items left.
        // clickedFlag is tested before hardFlag, so it decides the threshold (3500 vs 2500) when
        // both are set.
        if (super.levelFinished && !super.menuOpen && this.stateSprite.getFrame() != 0 && itemCount > 0) {
          // Anchor 3 is HCENTER|VCENTER, centring the box on screen.
          graphics.drawImage(Image.createImage("/box4.png"), this.getWidth() / 2, this.getHeight() / 2, 3);
          if (this.currentLevel < 6) {
            if (this.score == 0 && this.currentLevel == 1) {
              this.drawWrappedText(graphics, strings[29], super.smallFont, this.getWidth() / 2 - super.boxHeight / 2, this.getHeight() / 2 - super.boxWidth / 2, 50, 16777215, 20);
            } else if (this.score != 0) {
              this.drawWrappedText(graphics, strings[19], super.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 3 * super.smallFont.getHeight() / 2, 50, 16777215, 17);
              Image tileImage = Image.createImage("/tiles.png");
              // tiles.png is cut into a 5 by 3 grid of frames, so frame 10 is the first cell of
              // the third row.
              Sprite tileSprite = new Sprite(tileImage, tileImage.getWidth() / 5, tileImage.getHeight() / 3);
              tileSprite.setFrame(10);
              tileSprite.setPosition(this.getWidth() / 2 + 30, this.getHeight() / 2 - 3 * super.smallFont.getHeight() / 2 - tileSprite.getHeight() / 2);
              tileSprite.paint(graphics);
            }
          } else if (super.clickedFlag) {
            if (this.score < 3500) {
              this.drawWrappedText(graphics, strings[23], super.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 2 * super.smallFont.getHeight(), 50, 16777215, 17);
            } else {
              this.drawWrappedText(graphics, strings[20], super.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 4 * super.smallFont.getHeight(), 50, 16777215, 17);
            }
          } else if (super.hardFlag) {
            if (this.score < 2500) {
              this.drawWrappedText(graphics, strings[23], super.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 2 * super.smallFont.getHeight(), 50, 16777215, 17);
            } else {
              this.drawWrappedText(graphics, strings[21], super.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 4 * super.smallFont.getHeight(), 50, 16777215, 17);
            }
          }
        }

        if (this.stateSprite.getFrame() == 0 && !super.menuOpen) {
          if (this.currentLevel < 12) {
            this.drawLevelEnd(graphics);
          } else {
            this.drawGameEnd(graphics);
          }
        }

        if (itemCount <= 0 && !super.menuOpen) {
          if (this.currentLevel > 2 && this.currentLevel != 12) {
            // Level 3 reads levelStars[0..2], which is why currentLevel must exceed 2. Shows
            // strings[24] instead of the out-of-moves panel only when unlockedLevel is still below
            // currentLevel + 1.
            if (super.levelStars[this.currentLevel - 3] == 5 && super.levelStars[this.currentLevel - 2] == 5 && super.levelStars[this.currentLevel - 1] >= 3 && super.unlockedLevel < this.currentLevel + 1) {
              try {
                if (!super.menuOpen) {
                  graphics.drawImage(Image.createImage("/box4.png"), this.getWidth() / 2, this.getHeight() / 2, 3);
                  graphics.setFont(super.bigFont);
                  graphics.setColor(16777215);
                  this.drawWrappedText(graphics, strings[24], super.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 2 * super.smallFont.getHeight(), 50, 16777215, 17);
                }
              } catch (Exception ignored) {
                ;
              }
            } else {
              this.drawOutOfMoves(graphics);
            }
          } else {
            this.drawOutOfMoves(graphics);
          }
        }

        // Unlike the check above, this ignores menuOpen, so the game-end screen is also drawn
        // beneath the menu that is painted next.
        if (this.stateSprite.getFrame() == 0 && this.currentLevel >= 12) {
          this.drawGameEnd(graphics);
        }

        // Drawn last so these overlay everything else. pendingResume takes precedence over the
        // menu.
        if (super.gameActive && super.menuOpen && !super.pendingResume) {
          this.drawMenu(graphics);
        } else if (super.pendingResume) {
          this.drawResumePrompt(graphics);
        }

        if (super.resetting && !super.pendingResume) {
          this.drawResetPrompt(graphics);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Resets loadStep and drops references to the tiles, the effect and marker sprites, the extra
   * and item sprites, itemIcon, the background and foreground, and the level data and stream.
   * stateSprite and extraIcon are kept.
   */
  private void stopMusic() {
    this.loadStep = 0;
    for (int i = 0; i < this.tileCount; ++i) {
      if (this.tiles[i] != null) {
        this.tiles[i] = null;
      }
    }

    for (int i = 0; i < this.effectSprites.length; ++i) {
      if (this.effectSprites[i] != null) {
        this.effectSprites[i] = null;
      }
    }

    for (int i = 0; i < this.markerSprites.length; ++i) {
      if (this.markerSprites[i] != null) {
        this.markerSprites[i] = null;
      }
    }

    if (super.extraSprite != null) {
      super.extraSprite = null;
    }

    if (this.itemIcon != null) {
      this.itemIcon = null;
    }

    if (super.itemSprite != null) {
      super.itemSprite = null;
    }

    if (this.backgroundSprite != null) {
      this.backgroundSprite = null;
    }

    if (this.levelData != null) {
      this.levelData = null;
    }

    if (this.levelStream != null) {
      this.levelStream = null;
    }

    if (this.foregroundSprite != null) {
      this.foregroundSprite = null;
    }

  }

  /**
   * Moves every marker on fromTile whose sprite is on frame 0. Markers on other frames stay put.
   */
  private void remapSprite(int fromTile, int toTile) {
    for (int slot = 0; slot < this.markerTiles.length; ++slot) {
      if (fromTile == this.markerTiles[slot] && this.markerSprites[slot].getFrame() == 0) {
        this.markerTiles[slot] = toTile;
      }
    }

  }

  /**
   * Only ever sets the flag; nothing here clears it.
   */
  private void flagSprite(int tile, int flagIndex) {
    for (int slot = 0; slot < this.markerTiles.length; ++slot) {
      if (tile == this.markerTiles[slot] && this.markerSprites[slot].getFrame() == 0) {
        this.markerFlags[flagIndex] = true;
      }
    }

  }

  /**
   * Defaults to the last slot when no frame-0 marker is on the tile. With several matches the last
   * one wins. markerFound is only set to true, never cleared.
   */
  private void updateUIndex(int tile) {
    this.uIndex = this.markerTiles.length - 1;

    for (int slot = 0; slot < this.markerTiles.length; ++slot) {
      if (tile == this.markerTiles[slot] && this.markerSprites[slot].getFrame() == 0) {
        this.uIndex = slot;
        this.markerFound = true;
      }
    }

  }

  /**
   * Same rule as updateUIndex, stored in vIndex.
   */
  private void updateVIndex(int tile) {
    this.vIndex = this.markerTiles.length - 1;

    for (int slot = 0; slot < this.markerTiles.length; ++slot) {
      if (tile == this.markerTiles[slot] && this.markerSprites[slot].getFrame() == 0) {
        this.vIndex = slot;
        this.markerFound = true;
      }
    }

  }

  /**
   * Same rule as updateUIndex, stored in wIndex.
   */
  private void updateWIndex(int tile) {
    this.wIndex = this.markerTiles.length - 1;

    for (int slot = 0; slot < this.markerTiles.length; ++slot) {
      if (tile == this.markerTiles[slot] && this.markerSprites[slot].getFrame() == 0) {
        this.wIndex = slot;
        this.markerFound = true;
      }
    }

  }

  /**
   * Same rule as updateUIndex, stored in xIndex.
   */
  private void updateXIndex(int tile) {
    this.xIndex = this.markerTiles.length - 1;

    for (int slot = 0; slot < this.markerTiles.length; ++slot) {
      if (tile == this.markerTiles[slot] && this.markerSprites[slot].getFrame() == 0) {
        this.xIndex = slot;
        this.markerFound = true;
      }
    }

  }

  /**
   * Same rule as updateUIndex, stored in yIndex.
   */
  private void updateYIndex(int tile) {
    this.yIndex = this.markerTiles.length - 1;

    for (int slot = 0; slot < this.markerTiles.length; ++slot) {
      if (tile == this.markerTiles[slot] && this.markerSprites[slot].getFrame() == 0) {
        this.yIndex = slot;
        this.markerFound = true;
      }
    }

  }
}
