import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BoardCanvas extends GameScreen {

    private EMidlet midlet;
    private Random random;

    private int dragStartX;
    private int dragStartY;
    private int centerIndex;
    private int pauseTimer;
    private int swapStep;
    private int boardLeft;
    private int boardTop;
    private int blockedFrame;
    private int frameCount;
    private int readByte;
    private int spriteCount;
    private int columns;
    private int selectedTile;
    private int moveCounter;
    private int firstItemTile;
    private int secondItemTile;
    private int thirdItemTile;
    private int fourthItemTile;
    private int bonusCounter;
    private int moveLimit;
    int blastFrame;
    private int secondPick;
    private int firstPick;
    private int bombShape;
    private int firstFrame;
    private int secondFrame;
    private int matchCentre;
    private int levelLoaded;
    private int bottomRow;
    private int levelVariant;
    private int timeReward;
    int tickCount;
    int timeTicks;
    private int[] lockTiles = {0};
    private int firstSlot;
    private int hintTimer;
    int targetsNeeded;
    private int secondSlot;
    private int thirdSlot;
    private int fourthSlot;
    /**
     * Slot index for the fifth tile of a five-tile row pattern, read only after checkFifthSlot.
     */
    private int fifthSlot;
    /**
     * 0 means no bomb is queued.
     */
    private int pendingBombTile;
    /**
     * 0 means nothing picked, 1 means the first tile is picked, and 2 means the swap is animating.
     */
    private int pickState;
    private int hazardHit;

    private boolean rowOfThree;
    private boolean rowOfFive;
    private boolean columnOfThreeDown;
    private boolean rowOfFiveAndColumnDown;
    private boolean rowOfFourRight;
    private boolean rowOfFourLeft;
    private boolean columnOfThreeUp;
    private boolean columnOfThree;
    private boolean columnOfFourUp;
    private boolean columnOfFourDown;
    private boolean rowOfThreeRight;
    private boolean rowOfThreeLeft;
    private boolean columnOfFiveAndRowLeft;
    private boolean hasMatchEight;
    private boolean columnOfFive;
    private boolean refreshPending;
    private boolean lockFound;
    private boolean[] matchInRow = {false, false, false, false, false};
    private boolean bombSelecting;
    private boolean firePressed;
    private boolean matchingEnabled;
    private boolean columnOfFiveAndRowRight;
    private boolean bombActive;

    private Image timerIcon;
    private Image bombIcon;

    // Sprites communes
    private Sprite[] tileSprites = {
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null
    };
    private Sprite[] lockSprites = {
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null
    };
    private Sprite[] blastSprites = {
            null, null, null, null, null, null, null, null, null, null
    };
    private Sprite backgroundSprite;
    private Sprite levelStatus;
    private Sprite pickHighlight;

    // Fichier texte du niveau et son contenu
    private InputStream levelStream;
    private StringBuffer levelData;

    public BoardCanvas(EMidlet midlet) {
        // A new board starts at level 1 on file variant 0, with menuIndex 2.
        this.midlet = midlet;
        random = new Random();
        currentLevel = 1;
        levelVariant = 0;
        menuIndex = 2;
    }

    public final void loadAssets() {
        playMusic("menu.mid");
        playSound("Ingame.mid");
    }

    // On recupere les deux dernieres valeurs de l'enregistreur
    public final void loadBombsAndScore() {
        recordStore.open("BombScore");
        listData = recordStore.readRecords();
        recordStore.close();
        // With no records, bombStock and score keep whatever values they already held.
        if (listData.size() > 0) {
            // Records are read as decimal text. The last record is the score and the one before it
            // is bombStock, so the pair must be stored in that order.
            bombStock = Integer.parseInt(listData.elementAt(listData.size() - 2).toString());
            score = Integer.parseInt(listData.elementAt(listData.size() - 1).toString());
        }
    }

    public final void loadLevel() {

        try {

            levelData = new StringBuffer();

            columnOfFiveAndRowRight = false;
            levelLoaded = 0;
            spriteCount = 81;
            columns = 9;
            blastFrame = 0;
            tickCount = 0;
            timeTicks = 0;
            timeReward = 0;
            moveCounter = 0;
            hintTimer = 0;
            matchCentre = 0;
            bombShape = 0;
            firstFrame = 0;
            firstSlot = 0;
            secondFrame = 0;
            secondPick = 0;
            firstPick = 0;
            dragStartX = 0;
            dragStartY = 0;
            centerIndex = 0;
            pauseTimer = 0;
            swapStep = 0;
            moveLimit = 5;
            bonusCounter = 0;
            firstItemTile = 0;
            secondItemTile = 0;
            thirdItemTile = 0;
            fourthItemTile = 0;
            // tiles.png is cut into 5 columns by 3 rows, giving frames 0..14, so 14 is its last
            // frame.
            blockedFrame = 14;
            targetCount = 0;
            targetsNeeded = 4;

            // On definit le nombre d'articles à ramasser par le joueur
            if (currentLevel < 6) {
                // Levels 1 to 5 need 60 items, and level 6 onward need 90.
                itemCount = 60;
            } else {
                itemCount = 90;
            }

            if (currentLevel < 3) {
                // frameCount sets how many tile kinds 'L' can pick from: 3 on levels 1 and 2, 4 on
                // levels 3 to 7, and 5 from level 8.
                frameCount = 3;
            } else if (currentLevel >= 3 && currentLevel < 8) {
                frameCount = 4;
            } else {
                frameCount = 5;
            }

            // A resumed game keeps its gameActive and paused values; only a fresh start clears
            // them.
            if (!pendingResume) {
                gameActive = false;
                paused = false;
            }

            matchingEnabled = true;
            firePressed = false;
            bombSelecting = false;
            lockFound = false;
            rowOfThree = false;
            rowOfFive = false;
            columnOfThreeDown = false;
            rowOfFiveAndColumnDown = false;
            rowOfFourRight = false;
            rowOfFourLeft = false;
            columnOfThreeUp = false;
            columnOfThree = false;
            columnOfFourUp = false;
            columnOfFourDown = false;
            rowOfThreeRight = false;
            rowOfThreeLeft = false;
            columnOfFiveAndRowLeft = false;
            blocked = false;
            buyTimePrompt = false;
            buyBombPrompt = false;

            for (int u = 0; u < matchInRow.length; u++) {
                matchInRow[u] = false;
            }
            for (int u = 0; u < slotFilled.length; u++) {
                slotFilled[u] = false;
            }

            // Initialisation des images
            bombIcon = Image.createImage("/bomb.png");
            bombSprite = new Sprite(bombIcon);
            bombSprite.setVisible(false);

            // On charge la photo des temps de chaque niveau
            timerIcon = Image.createImage("/timer.png");
            timerSprite = new Sprite(timerIcon);
            timerSprite.setVisible(false);

            // On realise une alternance de la couleur de fond selon la parité des niveaux
            Image backgroundImage;
            if (currentLevel % 2 != 0) {
                backgroundImage = Image.createImage("/bg1.png");
            } else {
                backgroundImage = Image.createImage("/bg2.png");
            }
            backgroundSprite = new Sprite(backgroundImage);

            // On charge les images pour le curseur servant à selectionner une photo
            cursor = null;
            Image boxImage = Image.createImage("/box.png");
            cursor = new Sprite(boxImage);

            if (levelStatus != null) {
                levelStatus = null;
            }
            Image statusImage = Image.createImage("/partFrames/z" + (currentLevel - 1) + ".png");
            // The image is cut into two side-by-side frames, and frame 1 is the one shown.
            levelStatus = new Sprite(statusImage, statusImage.getWidth() / 2, statusImage.getHeight());
            levelStatus.setFrame(1);

            // On charge l'image du curseur par defaut de la matrice de mouvements
            Image highlightImage = Image.createImage("/tile10.png");
            // tile10.png is cut into 4 horizontal frames.
            pickHighlight = new Sprite(highlightImage, highlightImage.getWidth() / 4, highlightImage.getHeight());
            pickHighlight.setVisible(false);

            // On charge les images de toutes les tuiles pour former la matrice de mouvements
            Image img = Image.createImage("/tiles.png");
            // One sprite per cell of the 9 by 9 grid: 9 * 9 = 81, which matches the length of
            // tileSprites.
            for (int p = 0; p < spriteCount; p++) {
                // On associe ces images aux sprites affichés à l'écran
                tileSprites[p] = new Sprite(img, img.getWidth() / 5, img.getHeight() / 3);
            }

            // On calcule les coordonnées des sprites relatives à la matrice de mouvements
            boardLeft = (getWidth() - columns * tileSprites[0].getWidth()) / 2;
            // Together with boardLeft above, this centers the 9 columns horizontally and leaves 10
            // rows minus half a tile plus an 8 px margin at the bottom. For example, with a
            // 240x320 screen and 24 px tiles: left = (240 - 216) / 2 = 12 and top = 320 - (240 -
            // 12) - 8 = 84.
            boardTop = getHeight() - ((10 * tileSprites[0].getHeight()) - (tileSprites[0].getHeight() / 2)) - 8;

            // On charge les fragments de l'image puzzle du niveau
            for (int t1 = 0; t1 < targetSprites.length; t1++) {
                if (targetSprites[t1] != null) {
                    targetSprites[t1] = null;
                }
            }
            Image pieceImage = Image.createImage("/partFrames/part" + (currentLevel - 1) + ".png");
            // The image is cut into 4 frames and each sprite shows frame t1, so targetSprites must
            // not hold more than 4 entries.
            for (int t1 = 0; t1 < targetSprites.length; t1++) {
                targetSprites[t1] = new Sprite(pieceImage, pieceImage.getWidth() / 4, pieceImage.getHeight());
                targetSprites[t1].setFrame(t1);
            }

            Image blastImage = Image.createImage("/blast.png");
            for (int u = 0; u < blastSprites.length; u++) {
                // blast.png is cut into 6 horizontal frames, and all 10 sprites start hidden.
                blastSprites[u] = new Sprite(blastImage, blastImage.getWidth() / 6, blastImage.getHeight());
                blastSprites[u].setVisible(false);
            }

            // On prépare les cadenas en fonction du niveau auquel joue le joueur
            Image lockImage = Image.createImage("/lock.png");

            // On alterne entre trois variantes du fichier texte du niveau
            if (levelVariant == 0) {
                // The variant picks the file: 0 reads "<level>.txt", 1 reads "l<level>.txt" and 2
                // reads "ll<level>.txt".
                levelStream = getClass().getResourceAsStream("/levels/" + currentLevel + ".txt");
            } else if (levelVariant == 1) {
                levelStream = getClass().getResourceAsStream("/levels/l" + currentLevel + ".txt");
            } else if (levelVariant == 2) {
                levelStream = getClass().getResourceAsStream("/levels/ll" + currentLevel + ".txt");
            }

            switch (currentLevel) {

                case 1:

                    targetX = new int[]{3, 23, 3, 23};
                    targetY = new int[]{17, 17, 37, 35};

                    // score is the value loadBombsAndScore loaded, so level 1 starts blocked only
                    // while the stored score is 0.
                    if (score == 0) {
                        blocked = true;
                    }

                    // With columns 9, the cursor starts at index 22 and bottomRow is 53.
                    selectedTile = 13 + columns;
                    bottomRow = 62 - columns;

                    lockTiles = new int[]{0, 0};

                    // Each lock sprite sits on the tile named in lockTiles. lockSprites holds 18
                    // entries, so no level may list more than 18 locks.
                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(1);
                    }

                    break;

                case 2:

                    targetX = new int[]{3, 23, 3, 24};
                    targetY = new int[]{17, 17, 37, 37};

                    selectedTile = 21;
                    bottomRow = 62;

                    lockTiles = new int[]{0, 0};

                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(1);
                    }

                    break;

                case 3:

                    targetX = new int[]{4, 25, 4, 24};
                    targetY = new int[]{18, 22, 38, 37};

                    selectedTile = 12;
                    bottomRow = 62;

                    lockTiles = new int[]{0, 0};

                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(1);
                    }

                    break;

                case 4:

                    targetX = new int[]{2, 23, 3, 22};
                    targetY = new int[]{17, 17, 37, 36};

                    selectedTile = 13;
                    bottomRow = 62;

                    lockTiles = new int[]{0, 0};

                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(1);
                    }

                    break;

                case 5:

                    targetX = new int[]{3, 23, 3, 23};
                    targetY = new int[]{18, 21, 37, 35};

                    selectedTile = 55;
                    bottomRow = 62;

                    // The last entry, index 0, gets lock frame 1 and the others get frame 0. This
                    // is the same pattern as the later levels that use the last-index test.
                    lockTiles = new int[]{28, 30, 0};

                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(0);
                        if (i == 2) {
                            lockSprites[2].setFrame(1);
                        }
                    }

                    break;

                case 6:

                    targetX = new int[]{3, 23, 3, 24};
                    targetY = new int[]{17, 17, 37, 36};

                    selectedTile = 55;
                    bottomRow = 62;
                    lockTiles = new int[]{29, 31, 39, 0};

                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(0);
                        if (i == 3) {
                            lockSprites[3].setFrame(1);
                        }
                    }

                    break;

                case 7:

                    targetX = new int[]{3, 23, 3, 23};
                    targetY = new int[]{17, 17, 37, 35};

                    selectedTile = 11;
                    bottomRow = 62;
                    // With columns 9 the first two lock tiles are 30 and 32.
                    lockTiles = new int[]{12 + 2 * columns, 14 + 2 * columns, 46, 49, 0};

                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(0);
                        if (i == lockTiles.length - 1) {
                            lockSprites[lockTiles.length - 1].setFrame(1);
                        }
                    }

                    break;

                case 8:

                    targetX = new int[]{3, 23, 3, 23};
                    targetY = new int[]{17, 17, 37, 35};

                    secondFrame = 0;
                    secondPick = 0;
                    // With columns 9 the cursor starts at index 10.
                    selectedTile = columns + 1;
                    bottomRow = 120;

                    lockTiles = new int[]{20, 21, 23, 24, 31, 40, 0};

                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(0);
                        if (i == lockTiles.length - 1) {
                            lockSprites[lockTiles.length - 1].setFrame(1);
                        }
                    }

                    break;

                case 9:

                    targetX = new int[]{3, 23, 3, 23};
                    targetY = new int[]{17, 17, 37, 35};

                    selectedTile = columns + 2;
                    bottomRow = 62;

                    // With columns 9 the first target is 39.
                    lockTiles = new int[]{21 + 2 * columns, 24, 0};

                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(0);
                        if (i == lockTiles.length - 1) {
                            lockSprites[lockTiles.length - 1].setFrame(1);
                        }
                    }

                    break;

                case 10:

                    targetX = new int[]{3, 23, 3, 23};
                    targetY = new int[]{17, 17, 37, 35};

                    // With columns 9 the cursor starts at index 37.
                    selectedTile = 4 * columns + 1;
                    bottomRow = 62;

                    lockTiles = new int[]{0, 0};

                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(1);
                    }

                    break;

                case 11:

                    targetX = new int[]{3, 23, 3, 23};
                    targetY = new int[]{17, 17, 37, 35};

                    selectedTile = columns + 1;
                    bottomRow = 62;

                    lockTiles = new int[]{0, 0};

                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(1);
                    }

                    break;

                case 12:

                    targetX = new int[]{3, 23, 3, 23};
                    targetY = new int[]{17, 17, 37, 35};

                    secondFrame = 0;
                    secondPick = 0;
                    selectedTile = columns + 1;
                    bottomRow = 62;

                    // With columns 9 these are 38, 39, 41, 42, 49, 56, 57, 59 and 60. They form a
                    // ring around index 49 (row 5, column 4): columns 2, 3, 5 and 6 on rows 4 and
                    // 6, plus the center itself.
                    lockTiles = new int[]{4 * columns + 2, 4 * columns + 3, 4 * columns + 5, 4 * columns + 6, 5 * columns + 4, 6 * columns + 2, 6 * columns + 3,
                        6 * columns + 5, 6 * columns + 6, 0};

                    for (int i = 0; i < lockTiles.length; i++) {
                        lockSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        lockSprites[i].setPosition(tileSprites[lockTiles[i]].getX(), tileSprites[lockTiles[i]].getY());
                        lockSprites[i].setFrame(0);
                        if (i == lockTiles.length - 1) {
                            lockSprites[lockTiles.length - 1].setFrame(1);
                        }
                    }

                    break;

                default:
                    break;
            }

            // On ajuste les coordonnees de la plaque sur laquelle s'affiche le puzzle
            levelStatus.setPosition(8, 22);

            // On place les tuiles pour afficher la matrice de mouvements
            refreshBoard();

            // On devra permettre à l'utilisateur de commencer à
            // déplacer la tuiles se trouvant à cet indice
            cursor.setPosition(tileSprites[selectedTile].getX(), tileSprites[selectedTile].getY());

            // On lit le fichier du niveau caractere par caractere
            while ((readByte = levelStream.read()) != -1) {
                // Each byte becomes one tile index, so the level file must hold only tile letters
                // with no separators. Any other byte, line breaks included, still takes an index
                // and shifts every later tile.
                levelData.append((char) readByte);
            }
            levelStream.close();

            // Chaque lettre donne l'image de la tuile a cet indice
            for (int i = 0; i < levelData.length(); i++) {

                char tileCode = levelData.charAt(i);

                if (tileCode == 'A') {
                    tileSprites[i].setFrame(0);
                } else if (tileCode == 'B') {
                    tileSprites[i].setFrame(1);
                } else if (tileCode == 'C') {
                    tileSprites[i].setFrame(2);
                } else if (tileCode == 'D') {
                    tileSprites[i].setFrame(3);
                } else if (tileCode == 'E') {
                    tileSprites[i].setFrame(4);
                } else if (tileCode == 'F') {
                    tileSprites[i].setFrame(5);
                } else if (tileCode == 'G') {
                    tileSprites[i].setFrame(6);
                } else if (tileCode == 'H') {
                    tileSprites[i].setFrame(7);
                } else if (tileCode == 'K') {
                    tileSprites[i].setFrame(8);
                } else if (tileCode == 'L') {
                    // The remainder of nextInt can be negative, so abs keeps the frame in
                    // 0..frameCount-1. For example, level 5 has frameCount 4, giving frames 0 to
                    // 3. The result changes on every load.
                    tileSprites[i].setFrame(Math.abs(random.nextInt() % frameCount));
                } else if (tileCode == 'M') {
                    tileSprites[i].setFrame(10);
                } else if (tileCode == 'N') {
                    tileSprites[i].setFrame(11);
                } else if (tileCode == 'I') {
                    tileSprites[i].setFrame(12);
                } else if (tileCode == 'J') {
                    // Characters not listed here leave the sprite on its current frame, which is
                    // frame 0 for a freshly created Sprite.
                    tileSprites[i].setFrame(blockedFrame);
                }
            }

            // On passe à la variante suivante du fichier pour le prochain chargement
            if (levelVariant == 0) {
                // This step is reached only after the file has been read and parsed, because an
                // exception jumps past it. After a failed load the same variant is tried again
                // next time.
                levelVariant = 1;
            } else if (levelVariant == 1) {
                levelVariant = 2;
            } else if (levelVariant == 2) {
                levelVariant = 0;
            }

        } catch (Exception e) {
            // Errors are printed and swallowed, so the method returns with whatever state had been
            // set before the failure.
            e.printStackTrace();
        }
        // This runs after the try block, so levelLoaded ends at 1 whether or not loading succeeded.
        levelLoaded = 1;
    }

    // On place les tuiles de la grille ligne par ligne
    private void refreshBoard() {
        for (int p = 0; p < spriteCount; p++) {
            if (p < columns) {
                tileSprites[p].setPosition((boardLeft + (p * tileSprites[0].getWidth())), (boardTop + tileSprites[0].getHeight()));
            } else if (p >= columns && p < (2 * columns)) {
                tileSprites[p].setPosition((boardLeft + ((p - columns) * tileSprites[0].getWidth())), (boardTop + (2 * tileSprites[0].getHeight())));
            } else if (p >= (2 * columns) && p < (3 * columns)) {
                tileSprites[p].setPosition((boardLeft + ((p - (2 * columns)) * tileSprites[0].getWidth())), (boardTop + (3 * tileSprites[0].getHeight())));
            } else if (p >= (3 * columns) && p < (4 * columns)) {
                tileSprites[p].setPosition((boardLeft + ((p - (3 * columns)) * tileSprites[0].getWidth())), (boardTop + (4 * tileSprites[0].getHeight())));
            } else if (p >= (4 * columns) && p < (5 * columns)) {
                tileSprites[p].setPosition((boardLeft + ((p - (4 * columns)) * tileSprites[0].getWidth())), (boardTop + (5 * tileSprites[0].getHeight())));
            } else if (p >= (5 * columns) && p < (6 * columns)) {
                tileSprites[p].setPosition((boardLeft + ((p - (5 * columns)) * tileSprites[0].getWidth())), (boardTop + (6 * tileSprites[0].getHeight())));
            } else if (p >= (6 * columns) && p < (7 * columns)) {
                tileSprites[p].setPosition((boardLeft + ((p - (6 * columns)) * tileSprites[0].getWidth())), (boardTop + (7 * tileSprites[0].getHeight())));
            } else if (p >= (7 * columns) && p < (8 * columns)) {
                tileSprites[p].setPosition((boardLeft + ((p - (7 * columns)) * tileSprites[0].getWidth())), (boardTop + (8 * tileSprites[0].getHeight())));
            } else if (p >= (8 * columns) && p < (9 * columns)) {
                tileSprites[p].setPosition((boardLeft + ((p - (8 * columns)) * tileSprites[0].getWidth())), (boardTop + (9 * tileSprites[0].getHeight())));
            }
        }
    }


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
        graphics.drawImage(this.timerIcon, this.getWidth() - 2 * this.timerIcon.getWidth(), 21, 24);
        // A zero or negative itemCount is shown as ":0".
        if (itemCount > 0) {
          graphics.drawString(":" + itemCount, this.getWidth() - 2 * this.timerIcon.getWidth(), 23, 20);
        } else {
          graphics.drawString(":0", this.getWidth() - 2 * this.timerIcon.getWidth(), 23, 20);
        }

        // Example: width 240 and icon width 16 put the bomb counter at 240 - 72 + 5 = 173.
        graphics.drawImage(this.bombIcon, this.getWidth() - 9 * this.timerIcon.getWidth() / 2 + 5, 21, 24);
        graphics.drawString(":" + bombStock, this.getWidth() - 9 * this.timerIcon.getWidth() / 2 + 5, 23, 20);

        int i;
        for (i = 0; i < this.spriteCount; ++i) {
          if (this.tileSprites[i] != null) {
            this.tileSprites[i].paint(graphics);
          }
        }

        for (i = 0; i < this.blastSprites.length; ++i) {
          if (this.blastSprites[i] != null && this.blastSprites[i].isVisible()) {
            this.blastSprites[i].paint(graphics);
          }
        }

        for (i = 0; i < this.lockTiles.length; ++i) {
          // Markers are moved onto their tile every frame, so a remapSprite change shows on the
          // next paint.
          this.lockSprites[i].setPosition(this.tileSprites[this.lockTiles[i]].getX(), this.tileSprites[this.lockTiles[i]].getY());
          if (this.lockSprites[i] != null) {
            this.lockSprites[i].paint(graphics);
          }
        }

        if (this.levelStatus != null) {
          this.levelStatus.paint(graphics);
          if (this.levelStatus.getFrame() != 0) {
            // Moving sprites climb 8 px per frame to targetY, then slide left 8 px per frame to
            // targetX. They are then snapped to the target so overshoot is dropped: from y=103 to
            // 60, six steps reach 55 and the snap sets 60.
            for (i = 0; i < super.targetSprites.length; ++i) {
              if (!super.paused && super.slotFilled[i] && !super.blocked) {
                if (super.targetSprites[i].getY() > super.targetY[i]) {
                  super.targetSprites[i].move(0, -8);
                } else if (super.targetSprites[i].getY() <= super.targetY[i] && super.targetSprites[i].getX() > super.targetX[i]) {
                  super.targetSprites[i].move(-8, 0);
                }

                if (super.targetSprites[i].getY() <= super.targetY[i] && super.targetSprites[i].getX() <= super.targetX[i]) {
                  super.targetSprites[i].setPosition(super.targetX[i], super.targetY[i]);
                }
              }

              if (super.targetSprites[i] != null) {
                super.targetSprites[i].paint(graphics);
              }
            }
          }
        }

        if (super.cursor != null) {
          super.cursor.paint(graphics);
        }

        if (this.pickHighlight != null) {
          this.pickHighlight.paint(graphics);
        }

        if (super.bombSprite.isVisible() && !super.paused && !super.blocked) {
          if (super.bombSprite.getY() > 20) {
            super.bombSprite.move(0, -6);
          }

          if (super.bombSprite.getY() <= 20 && super.bombSprite.getX() < this.getWidth() - 9 * this.timerIcon.getWidth() / 2 - bombIcon.getWidth()) {
            super.bombSprite.move(6, 0);
          }

          // Credits the bomb once it reaches the counter, or at once when targetCount reaches
          // targetsNeeded. Example: width 240 and both icons 16 wide give a stop x of 240 - 72 - 16 =
          // 152.
          if (super.bombSprite.getX() >= this.getWidth() - 9 * this.timerIcon.getWidth() / 2 - bombIcon.getWidth() && super.bombSprite.getY() <= 20 && super.bombSprite.isVisible() || super.targetCount >= this.targetsNeeded) {
            ++bombStock;
            super.bombSprite.setVisible(false);
          }

          if (super.bombSprite != null) {
            super.bombSprite.paint(graphics);
          }
        }

        if (super.timerSprite.isVisible() && !super.paused && !super.blocked) {
          // i is reused as the timer sprite's stop x. Example: width 240 and sprite width 16 give
          // 194.
          i = this.getWidth() - super.timerSprite.getWidth() - 30;
          if (super.timerSprite.getY() > 21) {
            super.timerSprite.move(0, -5);
          }

          if (super.timerSprite.getY() <= 21 && super.timerSprite.getX() < i) {
            super.timerSprite.move(5, 0);
          }

          // Adds timeReward, not 1, and also credits at once when time runs out.
          if (super.timerSprite.getX() >= i && super.timerSprite.getY() <= 21 && super.timerSprite.isVisible() || super.targetCount >= this.targetsNeeded) {
            itemCount += this.timeReward;
            super.timerSprite.setVisible(false);
          }

          if (super.timerSprite != null) {
            super.timerSprite.paint(graphics);
          }
        }

        // Repaints the shape already chosen. Each offset puts the image's top-left corner over the
        // first covered tile, e.g. shape 1 is one tile left and one tile up.
        if (this.bombSelecting && !super.paused) {
          // Hint direction rendering (pattern matching on target direction)
          if (this.bombShape == 1) {
            graphics.drawImage(Image.createImage("/midle.png"), this.tileSprites[this.selectedTile].getX() - this.tileSprites[this.selectedTile].getWidth(), this.tileSprites[this.selectedTile].getY() - this.tileSprites[this.selectedTile].getHeight(), 0);
          } else if (this.bombShape == 2) {
            graphics.drawImage(Image.createImage("/down_right.png"), this.tileSprites[this.selectedTile].getX() - 2 * this.tileSprites[this.selectedTile].getWidth(), this.tileSprites[this.selectedTile].getY() - 2 * this.tileSprites[this.selectedTile].getHeight(), 0);
          } else if (this.bombShape == 3) {
            graphics.drawImage(Image.createImage("/down_left.png"), this.tileSprites[this.selectedTile].getX(), this.tileSprites[this.selectedTile].getY() - 2 * this.tileSprites[this.selectedTile].getHeight(), 0);
          } else if (this.bombShape == 4) {
            graphics.drawImage(Image.createImage("/top_right.png"), this.tileSprites[this.selectedTile - 2].getX(), this.tileSprites[this.selectedTile].getY(), 0);
          } else if (this.bombShape == 5) {
            graphics.drawImage(Image.createImage("/top_left.png"), this.tileSprites[this.selectedTile].getX(), this.tileSprites[this.selectedTile].getY(), 0);
          } else if (this.bombShape == 6) {
            graphics.drawImage(Image.createImage("/top.png"), this.tileSprites[this.selectedTile].getX(), this.tileSprites[this.selectedTile].getY(), 0);
          } else if (this.bombShape == 7) {
            graphics.drawImage(Image.createImage("/2.png"), this.tileSprites[this.selectedTile].getX(), this.tileSprites[this.selectedTile - this.columns].getY(), 0);
          }
        }

        // Pick the first hint shape that fits around the selected tile
        if (this.bombSelecting && !super.paused) {
          if (this.bombShape == 0) {
            if ((this.selectedTile - 1) % this.columns != 0 && (this.selectedTile - 1) % this.columns != 0 && (this.selectedTile + 1) % this.columns != 0) {
              if (this.tileSprites[this.selectedTile].getFrame() < this.frameCount && this.tileSprites[this.selectedTile + 1].getFrame() < this.frameCount && this.tileSprites[this.selectedTile - 1].getFrame() < this.frameCount && this.tileSprites[this.selectedTile + this.columns].getFrame() < this.frameCount && this.tileSprites[this.selectedTile - this.columns].getFrame() < this.frameCount) {
                graphics.drawImage(Image.createImage("/midle.png"), this.tileSprites[this.selectedTile].getX() - this.tileSprites[this.selectedTile].getWidth(), this.tileSprites[this.selectedTile].getY() - this.tileSprites[this.selectedTile].getHeight(), 0);
                this.bombShape = 1;
              } else {
                this.bombShape = 0;
              }
            } else {
              this.bombShape = 0;
            }
          }

          if (this.bombShape == 0) {
            // Tiles are indexed row by row, so subtracting columns gives the tile one row up.
            // Because of the ||, having two rows above (selectedTile - 2 * columns >= 0) is enough
            // on its own to pass this guard.
            if ((this.selectedTile - 2) % this.columns != 0 && (this.selectedTile - 1) % this.columns != 0 && this.selectedTile > this.spriteCount - 2 * this.columns || this.selectedTile - 2 * this.columns >= 0) {
              if (this.tileSprites[this.selectedTile].getFrame() < this.frameCount && this.tileSprites[this.selectedTile - 2].getFrame() < this.frameCount && this.tileSprites[this.selectedTile - 1].getFrame() < this.frameCount && this.tileSprites[this.selectedTile - this.columns].getFrame() < this.frameCount && this.tileSprites[this.selectedTile - 2 * this.columns].getFrame() < this.frameCount) {
                graphics.drawImage(Image.createImage("/down_right.png"), this.tileSprites[this.selectedTile].getX() - 2 * this.tileSprites[this.selectedTile].getWidth(), this.tileSprites[this.selectedTile].getY() - 2 * this.tileSprites[this.selectedTile].getHeight(), 0);
                this.bombShape = 2;
              } else {
                this.bombShape = 0;
              }
            } else {
              this.bombShape = 0;
            }
          }

          if (this.bombShape == 0) {
            if ((this.selectedTile + 4) % this.columns != 0 && (this.selectedTile + 2) % this.columns != 0 && (this.selectedTile + 3) % this.columns != 0 && this.selectedTile > 3 * this.columns && this.selectedTile - 2 * this.columns >= 0) {
              if (this.tileSprites[this.selectedTile].getFrame() < this.frameCount && this.tileSprites[this.selectedTile + 2].getFrame() < this.frameCount && this.tileSprites[this.selectedTile + 1].getFrame() < this.frameCount && this.tileSprites[this.selectedTile - this.columns].getFrame() < this.frameCount && this.tileSprites[this.selectedTile - 2 * this.columns].getFrame() < this.frameCount) {
                System.out.println((this.selectedTile - 2) % this.columns);
                graphics.drawImage(Image.createImage("/down_left.png"), this.tileSprites[this.selectedTile].getX(), this.tileSprites[this.selectedTile].getY() - 2 * this.tileSprites[this.selectedTile].getHeight(), 0);
                this.bombShape = 3;
              } else {
                this.bombShape = 0;
              }
            } else {
              this.bombShape = 0;
            }
          }

          if (this.bombShape == 0) {
            if ((this.selectedTile - 3) % this.columns != 0 && (this.selectedTile - 2) % this.columns != 0 && this.selectedTile > this.columns && this.selectedTile + 2 * this.columns < this.spriteCount - this.columns) {
              if (this.tileSprites[this.selectedTile].getFrame() < this.frameCount && this.tileSprites[this.selectedTile].getFrame() < this.frameCount && this.tileSprites[this.selectedTile - 2].getFrame() < this.frameCount && this.tileSprites[this.selectedTile - 1].getFrame() < this.frameCount && this.tileSprites[this.selectedTile + this.columns].getFrame() < this.frameCount && this.tileSprites[this.selectedTile + 2 * this.columns].getFrame() < this.frameCount) {
                graphics.drawImage(Image.createImage("/top_right.png"), this.tileSprites[this.selectedTile - 2].getX(), this.tileSprites[this.selectedTile].getY(), 0);
                this.bombShape = 4;
              } else {
                this.bombShape = 0;
              }
            } else {
              this.bombShape = 0;
            }
          }

          if (this.bombShape == 0) {
            if (this.selectedTile > this.columns && this.selectedTile + 2 * this.columns < this.spriteCount - this.columns && (this.selectedTile + 3) % this.columns != 0) {
              // Besides free cells, shape 5 needs the tile two to the right not at blockedFrame and
              // the tile to the left at blockedFrame.
              if (this.tileSprites[this.selectedTile + 2].getFrame() != this.blockedFrame && this.tileSprites[this.selectedTile - 1].getFrame() == this.blockedFrame && this.tileSprites[this.selectedTile].getFrame() < this.frameCount && this.tileSprites[this.selectedTile + 2].getFrame() < this.frameCount && this.tileSprites[this.selectedTile + 1].getFrame() < this.frameCount && this.tileSprites[this.selectedTile + this.columns].getFrame() < this.frameCount && this.tileSprites[this.selectedTile + 2 * this.columns].getFrame() < this.frameCount) {
                graphics.drawImage(Image.createImage("/top_left.png"), this.tileSprites[this.selectedTile].getX(), this.tileSprites[this.selectedTile].getY(), 0);
                this.bombShape = 5;
              } else {
                this.bombShape = 0;
              }
            } else {
              this.bombShape = 0;
            }
          }

          if (this.bombShape == 0) {
            // Shape 7 needs only the selected tile and the one above it. The strict > 0 also
            // rejects the case where the tile above is index 0.
            if (this.selectedTile - this.columns > 0) {
              if (this.tileSprites[this.selectedTile].getFrame() < this.frameCount && this.tileSprites[this.selectedTile - this.columns].getFrame() < this.frameCount) {
                this.bombShape = 7;
              } else {
                this.bombShape = 0;
              }
            } else {
              this.bombShape = 0;
            }
          }

          // Last fallback. If even the selected tile's frame is at or above frameCount, bombShape
          // stays 0 and the search runs again next frame.
          if (this.bombShape == 0) {
            if (this.tileSprites[this.selectedTile].getFrame() < this.frameCount) {
              this.bombShape = 6;
            } else {
              this.bombShape = 0;
            }
          }
        }

        // Result panel. It needs a finished level, a non-zero levelStatus frame and items left.
        // buyTimePrompt is tested before buyBombPrompt, so it decides the threshold (3500 vs 2500) when
        // both are set.
        if (super.blocked && !super.paused && this.levelStatus.getFrame() != 0 && itemCount > 0) {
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
          } else if (super.buyTimePrompt) {
            if (this.score < 3500) {
              this.drawWrappedText(graphics, strings[23], super.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 2 * super.smallFont.getHeight(), 50, 16777215, 17);
            } else {
              this.drawWrappedText(graphics, strings[20], super.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 4 * super.smallFont.getHeight(), 50, 16777215, 17);
            }
          } else if (super.buyBombPrompt) {
            if (this.score < 2500) {
              this.drawWrappedText(graphics, strings[23], super.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 2 * super.smallFont.getHeight(), 50, 16777215, 17);
            } else {
              this.drawWrappedText(graphics, strings[21], super.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 4 * super.smallFont.getHeight(), 50, 16777215, 17);
            }
          }
        }

        if (this.levelStatus.getFrame() == 0 && !super.paused) {
          if (this.currentLevel < 12) {
            this.drawPauseBox(graphics);
          } else {
            this.drawSplash(graphics);
          }
        }

        if (itemCount <= 0 && !super.paused) {
          if (this.currentLevel > 2 && this.currentLevel != 12) {
            // Level 3 reads levelStars[0..2], which is why currentLevel must exceed 2. Shows
            // strings[24] instead of the out-of-moves panel only when unlockedLevel is still below
            // currentLevel + 1.
            if (super.levelStars[this.currentLevel - 3] == 5 && super.levelStars[this.currentLevel - 2] == 5 && super.levelStars[this.currentLevel - 1] >= 3 && super.unlockedLevel < this.currentLevel + 1) {
              try {
                if (!super.paused) {
                  graphics.drawImage(Image.createImage("/box4.png"), this.getWidth() / 2, this.getHeight() / 2, 3);
                  graphics.setFont(super.bigFont);
                  graphics.setColor(16777215);
                  this.drawWrappedText(graphics, strings[24], super.smallFont, this.getWidth() / 2, this.getHeight() / 2 - 2 * super.smallFont.getHeight(), 50, 16777215, 17);
                }
              } catch (Exception ignored) {
                ;
              }
            } else {
              this.drawInfoBox(graphics);
            }
          } else {
            this.drawInfoBox(graphics);
          }
        }

        // Unlike the check above, this ignores paused, so the game-end screen is also drawn
        // beneath the menu that is painted next.
        if (this.levelStatus.getFrame() == 0 && this.currentLevel >= 12) {
          this.drawSplash(graphics);
        }

        // Drawn last so these overlay everything else. pendingResume takes precedence over the
        // menu.
        if (super.gameActive && super.paused && !super.pendingResume) {
          this.drawMessageBox(graphics);
        } else if (super.pendingResume) {
          this.drawControlsHint(graphics);
        }

        if (super.resetting && !super.pendingResume) {
          this.drawLevelTitle(graphics);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Resets levelLoaded and drops references to the tiles, the blast and lock sprites, the bomb
   * and timer sprites, timerIcon, the background and foreground, and the level data and stream.
   * levelStatus and bombIcon are kept.
   */
  private void releaseLevel() {
    this.levelLoaded = 0;
    for (int i = 0; i < this.spriteCount; ++i) {
      if (this.tileSprites[i] != null) {
        this.tileSprites[i] = null;
      }
    }

    for (int i = 0; i < this.blastSprites.length; ++i) {
      if (this.blastSprites[i] != null) {
        this.blastSprites[i] = null;
      }
    }

    for (int i = 0; i < this.lockSprites.length; ++i) {
      if (this.lockSprites[i] != null) {
        this.lockSprites[i] = null;
      }
    }

    if (super.bombSprite != null) {
      super.bombSprite = null;
    }

    if (this.timerIcon != null) {
      this.timerIcon = null;
    }

    if (super.timerSprite != null) {
      super.timerSprite = null;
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

    if (this.pickHighlight != null) {
      this.pickHighlight = null;
    }

  }

  /**
   * Moves every lock on fromTile whose sprite is on frame 0. Locks on other frames stay put.
   */
  private void remapSprite(int fromTile, int toTile) {
    for (int slot = 0; slot < this.lockTiles.length; ++slot) {
      if (fromTile == this.lockTiles[slot] && this.lockSprites[slot].getFrame() == 0) {
        this.lockTiles[slot] = toTile;
      }
    }

  }

  /**
   * Only ever sets the flag; nothing here clears it.
   */
  private void flagSprite(int tile, int flagIndex) {
    for (int slot = 0; slot < this.lockTiles.length; ++slot) {
      if (tile == this.lockTiles[slot] && this.lockSprites[slot].getFrame() == 0) {
        this.matchInRow[flagIndex] = true;
      }
    }

  }

  /**
   * Defaults to the last slot when no frame-0 lock is on the tile. With several matches the last
   * one wins. lockFound is only set to true, never cleared.
   */
  private void checkFirstSlot(int tile) {
    this.firstSlot = this.lockTiles.length - 1;

    for (int slot = 0; slot < this.lockTiles.length; ++slot) {
      if (tile == this.lockTiles[slot] && this.lockSprites[slot].getFrame() == 0) {
        this.firstSlot = slot;
        this.lockFound = true;
      }
    }

  }

  /**
   * Same rule as checkFirstSlot, stored in secondSlot.
   */
  private void checkSecondSlot(int tile) {
    this.secondSlot = this.lockTiles.length - 1;

    for (int slot = 0; slot < this.lockTiles.length; ++slot) {
      if (tile == this.lockTiles[slot] && this.lockSprites[slot].getFrame() == 0) {
        this.secondSlot = slot;
        this.lockFound = true;
      }
    }

  }

  /**
   * Same rule as checkFirstSlot, stored in thirdSlot.
   */
  private void checkThirdSlot(int tile) {
    this.thirdSlot = this.lockTiles.length - 1;

    for (int slot = 0; slot < this.lockTiles.length; ++slot) {
      if (tile == this.lockTiles[slot] && this.lockSprites[slot].getFrame() == 0) {
        this.thirdSlot = slot;
        this.lockFound = true;
      }
    }

  }

  /**
   * Same rule as checkFirstSlot, stored in fourthSlot.
   */
  private void checkFourthSlot(int tile) {
    this.fourthSlot = this.lockTiles.length - 1;

    for (int slot = 0; slot < this.lockTiles.length; ++slot) {
      if (tile == this.lockTiles[slot] && this.lockSprites[slot].getFrame() == 0) {
        this.fourthSlot = slot;
        this.lockFound = true;
      }
    }

  }

  /**
   * Same rule as checkFirstSlot, stored in fifthSlot.
   */
  private void checkFifthSlot(int tile) {
    this.fifthSlot = this.lockTiles.length - 1;

    for (int slot = 0; slot < this.lockTiles.length; ++slot) {
      if (tile == this.lockTiles[slot] && this.lockSprites[slot].getFrame() == 0) {
        this.fifthSlot = slot;
        this.lockFound = true;
      }
    }

  }

    public final void updateFrame() {
        if (levelLoaded > 0 && !blocked && !resetting) {
            // Music starts on the first running frame and is not restarted on later frames.
            if (musicState == 0) {
                resumeMusic();
                musicState = 1;
            }
            getGraphics();
            if (bestScore < score) {
                bestScore = score;
            }
            if (firePressed) {
                if (tileSprites[selectedTile].getFrame() == 10) {
                    pickHighlight.setVisible(false);
                    // % keeps the sign of nextInt, so the result is -1, 0 or 1. abs folds this to
                    // 0 or 1, giving either a burst or a blast.
                    int choice = Math.abs(random.nextInt() % 2);
                    bombShape = 6;
                    animateMatch(selectedTile);
                    if (choice == 0) {
                        shiftTilesDown(selectedTile);
                        timeReward = 10;
                        timerSprite.setPosition(tileSprites[selectedTile].getX(), tileSprites[selectedTile].getY());
                        timerSprite.setVisible(true);
                    } else {
                        shiftTilesDown(selectedTile);
                        bombSprite.setPosition(tileSprites[selectedTile].getX(), tileSprites[selectedTile].getY());
                        bombSprite.setVisible(true);
                        pendingBombTile = 0;
                    }
                    firePressed = false;
                } else if (bombSelecting) {
                    pickHighlight.setVisible(false);
                    if (bombShape > 0 && bombSelecting) {
                        if (bombShape > 0) {
                            if (bombShape == 1) {
                                matchCentre = selectedTile;
                                rowOfThree = true;
                                columnOfThree = true;
                            } else if (bombShape == 2) {
                                matchCentre = selectedTile;
                                rowOfThreeLeft = true;
                                columnOfThreeUp = true;
                            } else if (bombShape == 3) {
                                matchCentre = selectedTile;
                                rowOfThreeRight = true;
                                columnOfThreeUp = true;
                            } else if (bombShape == 4) {
                                matchCentre = selectedTile;
                                rowOfThreeLeft = true;
                                columnOfThreeDown = true;
                            } else if (bombShape == 5) {
                                matchCentre = selectedTile;
                                rowOfThreeRight = true;
                                columnOfThreeDown = true;
                            } else if (bombShape == 6) {
                                matchCentre = selectedTile;
                            } else if (bombShape == 7) {
                                matchCentre = selectedTile;
                            }
                            System.out.println(bombShape + "============== bvalue ");
                            moveCounter = 0;
                            blastFrame = 0;
                            animateMatch(matchCentre);
                            // Bonus values 6 and 7 set no blast flags; they drop the column once
                            // or twice instead.
                            if (bombShape == 6) {
                                shiftTilesDown(selectedTile);
                            }
                            if (bombShape == 7) {
                                shiftTilesDown(selectedTile);
                                shiftTilesDown(selectedTile);
                            }
                            bombActive = true;
                        }
                        bombSelecting = false;
                    }
                    firePressed = false;
                } else if (pickState == 0 && !bombSelecting) {
                    // first tile of a swap is picked
                    checkFirstSlot(selectedTile);
                    if (!lockFound) {
                        firstPick = selectedTile;
                        firstFrame = tileSprites[firstPick].getFrame();
                        // Only frames below 5 are ordinary tiles that get hidden and highlighted.
                        // For frame 3, the highlight image is "/tile13.png", cut into four frames
                        // of width / 4.
                        if (firstFrame < 5) {
                            tileSprites[firstPick].setVisible(false);
                            System.out.println("key fire" + firstPick);
                        }
                        try {
                            if (firstFrame < 5) {
                                Image image = Image.createImage("/tile1" + firstFrame + ".png");
                                pickHighlight = new Sprite(image, image.getWidth() / 4, image.getHeight());
                                pickHighlight.setPosition(tileSprites[firstPick].getX(), tileSprites[firstPick].getY());
                                pickHighlight.setVisible(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // pickState becomes 1 even when the picked tile is not ordinary, in which
                        // case no new highlight is created.
                        pickState = 1;
                    } else {
                        lockFound = false;
                    }
                    firePressed = false;
                } else if (pickState == 1 && !bombSelecting) {
                    // second tile must be a direct neighbour of the first
                    tileSprites[firstPick].setVisible(true);
                    pickHighlight.setVisible(false);
                    checkFirstSlot(selectedTile);
                    if (selectedTile >= 0 && selectedTile < spriteCount && !lockFound) {
                        // The second pick must be one step left, right, up or down from the first.
                        // Otherwise the selection is dropped and the next fire starts a new pair.
                        if (selectedTile != firstPick + columns && selectedTile != firstPick - columns && selectedTile != firstPick + 1
                                && selectedTile != firstPick - 1) {
                            pickState = 0;
                            firstPick = 0;
                        } else {
                            moveCounter = 0;
                            secondPick = selectedTile;
                            secondFrame = tileSprites[secondPick].getFrame();
                            pickState = 2;
                        }
                    } else {
                        pickState = 0;
                        firstPick = 0;
                        lockFound = false;
                    }
                    firePressed = false;
                }
            }
            if (pickState == 1 && tickCount > 1) {
                pickHighlight.nextFrame();
                tickCount = 0;
            }
            if (pickState == 2) {
                // slide both tiles a quarter step towards each other
                if (swapStep < 4) {
                    // A difference of 1 is a horizontal neighbour and a difference of columns is a
                    // vertical one. firstPick == secondPick + 1 means the first tile is to the
                    // right, so it moves left.
                    if (firstPick == secondPick + 1) {
                        tileSprites[firstPick].move(-tileSprites[0].getWidth() / 4, 0);
                        tileSprites[secondPick].move(tileSprites[0].getWidth() / 4, 0);
                    } else if (firstPick == secondPick - 1) {
                        tileSprites[firstPick].move(tileSprites[0].getWidth() / 4, 0);
                        tileSprites[secondPick].move(-tileSprites[0].getWidth() / 4, 0);
                    } else if (firstPick == secondPick + columns) {
                        tileSprites[firstPick].move(0, -tileSprites[0].getHeight() / 4);
                        tileSprites[secondPick].move(0, tileSprites[0].getHeight() / 4);
                    } else if (firstPick == secondPick - columns) {
                        tileSprites[firstPick].move(0, tileSprites[0].getHeight() / 4);
                        tileSprites[secondPick].move(0, -tileSprites[0].getHeight() / 4);
                    }
                    swapStep++;
                }
                // put the sprites back in place and swap their frames instead
                if (swapStep == 4) {
                    if (firstPick == secondPick + 1) {
                        tileSprites[firstPick].move(tileSprites[0].getWidth(), 0);
                        tileSprites[secondPick].move(-tileSprites[0].getWidth(), 0);
                    } else if (firstPick == secondPick - 1) {
                        tileSprites[firstPick].move(-tileSprites[0].getWidth(), 0);
                        tileSprites[secondPick].move(tileSprites[0].getWidth(), 0);
                    } else if (firstPick == secondPick + columns) {
                        tileSprites[firstPick].move(0, tileSprites[0].getHeight());
                        tileSprites[secondPick].move(0, -tileSprites[0].getHeight());
                    } else if (firstPick == secondPick - columns) {
                        tileSprites[firstPick].move(0, -tileSprites[0].getHeight());
                        tileSprites[secondPick].move(0, tileSprites[0].getHeight());
                    }
                    tileSprites[firstPick].setFrame(secondFrame);
                    tileSprites[secondPick].setFrame(firstFrame);
                    if (matchingEnabled) {
                        scanMatches(firstPick);
                    }
                    if (matchingEnabled) {
                        scanMatches(secondPick);
                    }
                    swapStep++;
                }
                if (swapStep >= 5) {
                    // no match: swap back
                    if (!rowOfThree && !rowOfFive && !columnOfThreeDown && !rowOfFiveAndColumnDown && !rowOfFourRight && !rowOfFourLeft && !columnOfThreeUp
                            && !columnOfThree && !columnOfFive && !columnOfFourDown && !columnOfFourUp && !rowOfThreeRight
                            && !columnOfFiveAndRowRight && !rowOfThreeLeft && !columnOfFiveAndRowLeft) {
                        tileSprites[firstPick].setFrame(firstFrame);
                        tileSprites[secondPick].setFrame(secondFrame);
                        moveCounter = moveLimit + 1;
                    }
                    // One effect step plays per tick. After moveLimit + 1 ticks, all flags are
                    // cleared and the board is refreshed.
                    updateTile(matchCentre);
                    moveCounter++;
                    if (moveCounter >= moveLimit + 1) {
                        rowOfThree = false;
                        rowOfFive = false;
                        columnOfThreeDown = false;
                        rowOfFiveAndColumnDown = false;
                        rowOfFourRight = false;
                        rowOfFourLeft = false;
                        columnOfThreeUp = false;
                        hasMatchEight = false;
                        columnOfThree = false;
                        columnOfFive = false;
                        columnOfFourDown = false;
                        columnOfFourUp = false;
                        rowOfThreeRight = false;
                        columnOfFiveAndRowRight = false;
                        rowOfThreeLeft = false;
                        columnOfFiveAndRowLeft = false;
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
            if (bombActive && bombStock > 0) {
                updateTile(selectedTile);
                moveCounter++;
                if (moveCounter >= moveLimit + 1) {
                    rowOfThree = false;
                    rowOfFive = false;
                    columnOfThreeDown = false;
                    rowOfFiveAndColumnDown = false;
                    rowOfFourRight = false;
                    rowOfFourLeft = false;
                    columnOfThreeUp = false;
                    hasMatchEight = false;
                    columnOfThree = false;
                    columnOfFive = false;
                    columnOfFourDown = false;
                    columnOfFourUp = false;
                    rowOfThreeRight = false;
                    columnOfFiveAndRowRight = false;
                    rowOfThreeLeft = false;
                    columnOfFiveAndRowLeft = false;
                    refreshBoard();
                    swapStep = 0;
                    firstPick = 0;
                    secondPick = 0;
                    pickState = 0;
                    bombActive = false;
                    bombSelecting = false;
                    bombShape = 0;
                    bombStock--;
                }
            }
            if (levelLoaded > 0 && swapStep <= 0 && levelStatus.getFrame() != 0) {
                // frames 5 to 8 are the four items that have to be brought down
                for (int i = spriteCount - 1; i > 0; i--) {
                    for (int item = 5; item < 9; item++) {
                        if (tileSprites[i].getFrame() == item && !slotFilled[item - 5]) {
                            if (item == 5) {
                                firstItemTile = i;
                                checkFirstSlot(firstItemTile);
                                if (firstItemTile == lockTiles[firstSlot]) {
                                    lockSprites[firstSlot].setFrame(1);
                                }
                                targetSprites[0].setPosition(tileSprites[firstItemTile].getX(), tileSprites[firstItemTile].getY());
                            } else if (item == 6) {
                                secondItemTile = i;
                                checkFirstSlot(secondItemTile);
                                if (secondItemTile == lockTiles[firstSlot]) {
                                    lockSprites[firstSlot].setFrame(1);
                                }
                                targetSprites[1].setPosition(tileSprites[secondItemTile].getX(), tileSprites[secondItemTile].getY());
                            } else if (item == 7) {
                                thirdItemTile = i;
                                checkFirstSlot(thirdItemTile);
                                if (thirdItemTile == lockTiles[firstSlot]) {
                                    lockSprites[firstSlot].setFrame(1);
                                }
                                targetSprites[2].setPosition(tileSprites[thirdItemTile].getX(), tileSprites[thirdItemTile].getY());
                            } else if (item == 8) {
                                fourthItemTile = i;
                                checkFirstSlot(fourthItemTile);
                                if (fourthItemTile == lockTiles[firstSlot]) {
                                    lockSprites[firstSlot].setFrame(1);
                                }
                                targetSprites[3].setPosition(tileSprites[fourthItemTile].getX(), tileSprites[fourthItemTile].getY());
                            }
                            // The bottom-row test comes first, so tiles[i + columns] is read only
                            // when a row below exists. An item also counts as down once it rests
                            // on an empty cell.
                            if (i > bottomRow || tileSprites[i + columns].getFrame() == blockedFrame) {
                                slotFilled[item - 5] = true;
                            }
                        } else if (tileSprites[i].getFrame() == item && slotFilled[item - 5]) {
                            tileSprites[i].setFrame(Math.abs(random.nextInt() % frameCount));
                        }
                    }
                    // Frame 12 is only queued here when it reaches the bottom. It explodes after
                    // the scan, so the scan never runs over a board that is shifting under it.
                    if (tileSprites[i].getFrame() == 12 && (i > bottomRow || tileSprites[i + columns].getFrame() == blockedFrame)) {
                        pendingBombTile = i;
                    }
                    // Frame 11 explodes as soon as it lands in the bottom row.
                    if (tileSprites[i].getFrame() == 11 && i > bottomRow) {
                        timerSprite.setImage(timerIcon, timerIcon.getWidth(), timerIcon.getHeight());
                        shiftTilesDown(i);
                        timeReward = 10;
                        timerSprite.setPosition(tileSprites[i].getX(), tileSprites[i].getY());
                        timerSprite.setVisible(true);
                    }
                    // Frame 10 halts play only once per level, through hazardHit, and only on
                    // levels below 6 while moves remain.
                    if (tileSprites[i].getFrame() == 10 && hazardHit == 0 && levelStatus.getFrame() != 0 && itemCount > 0
                            && currentLevel < 6) {
                        blocked = true;
                        hazardHit = 1;
                    }
                }
                // A match or shift may have overwritten an unfinished item. The item frame is
                // written back at its tracked index, so the item cannot vanish from the board.
                if (tileSprites[firstItemTile].getFrame() != 5 && !slotFilled[0] && firstItemTile > 0) {
                    tileSprites[firstItemTile].setFrame(5);
                }
                if (tileSprites[fourthItemTile].getFrame() != 8 && !slotFilled[3]) {
                    tileSprites[fourthItemTile].setFrame(8);
                }
                if (tileSprites[thirdItemTile].getFrame() != 7 && !slotFilled[2]) {
                    tileSprites[thirdItemTile].setFrame(7);
                }
                if (tileSprites[secondItemTile].getFrame() != 6 && !slotFilled[1]) {
                    tileSprites[secondItemTile].setFrame(6);
                }
                // remove item copies that are not at the tracked positions
                for (int i = spriteCount - 1; i > 0; i--) {
                    if (tileSprites[i].getFrame() == 5 && i != firstItemTile) {
                        tileSprites[i].setFrame(Math.abs(random.nextInt() % frameCount));
                    } else if (tileSprites[i].getFrame() == 6 && i != secondItemTile) {
                        tileSprites[i].setFrame(Math.abs(random.nextInt() % frameCount));
                    } else if (tileSprites[i].getFrame() == 7 && i != thirdItemTile) {
                        tileSprites[i].setFrame(Math.abs(random.nextInt() % frameCount));
                    } else if (tileSprites[i].getFrame() == 8 && i != fourthItemTile) {
                        tileSprites[i].setFrame(Math.abs(random.nextInt() % frameCount));
                    }
                }
            }
            if (pendingBombTile > 0) {
                shiftTilesDown(pendingBombTile);
                bombSprite.setPosition(tileSprites[pendingBombTile].getX(), tileSprites[pendingBombTile].getY());
                bombSprite.setVisible(true);
                pendingBombTile = 0;
            }
            // Frame 0 of levelStatus marks the level as won. Levels below 12 load the next level.
            // Level 12 saves progress and leaves for screen 9.
            if (levelStatus.getFrame() == 0) {
                if (currentLevel < 12) {
                    GameScreen.sleep(1500);
                    // The wait blocks this tick. Pausing or leaving during it keeps the level from
                    // changing.
                    if (!paused && !pendingResume) {
                        levelLoaded = 0;
                        currentLevel++;
                        levelVariant = 0;
                        releaseLevel();
                        loadLevel();
                    }
                } else {
                    GameScreen.sleep(2500);
                    if (!paused && !pendingResume) {
                        levelLoaded = 0;
                        unlockedLevel = 12;
                        saveProgress();
                        saveScore();
                        stopTicker();
                        stopSound();
                        releaseLevel();
                        currentLevel++;
                        menuIndex = 2;
                        screenState = 9;
                        repaint();
                    }
                }
            }
            if (slotFilled[0] && slotFilled[1] && slotFilled[2] && slotFilled[3] && levelStatus.getFrame() != 0) {
                targetCount = 0;
                for (int i = 0; i < targetSprites.length; i++) {
                    if (levelStatus.getFrame() == 1) {
                        // An item not yet home resets the count, so targetCount ends up as the run
                        // of home items at the end of the array. For example, if items 0, 1 and 3
                        // are home and item 2 is not, the count is 1.
                        if (targetSprites[i].getX() <= targetX[i] && targetSprites[i].getY() <= targetY[i]) {
                            targetCount++;
                        } else {
                            targetCount = 0;
                        }
                    }
                }
                if (targetCount >= targetsNeeded) {
                    levelStatus.setFrame(0);
                    levelStars[currentLevel - 1] = 5;
                    // The 2000 bonus is paid only the first time this level unlocks the next one.
                    if (unlockedLevel < currentLevel + 1) {
                        unlockedLevel = currentLevel + 1;
                        score += 2000;
                    }
                    blocked = false;
                }
            }
            if (slotFilled[0] || slotFilled[1] || slotFilled[2] || slotFilled[3] && levelStatus.getFrame() != 0) {
                // Only one finished item is dropped off the board per tick. Its index is reset to
                // 0 so it is not dropped again.
                if (slotFilled[0] && firstItemTile > 0) {
                    shiftTilesDown(firstItemTile);
                    firstItemTile = 0;
                } else if (slotFilled[1] && secondItemTile > 0) {
                    shiftTilesDown(secondItemTile);
                    secondItemTile = 0;
                } else if (slotFilled[2] && thirdItemTile > 0) {
                    shiftTilesDown(thirdItemTile);
                    thirdItemTile = 0;
                } else if (slotFilled[3] && fourthItemTile > 0) {
                    shiftTilesDown(fourthItemTile);
                    fourthItemTile = 0;
                }
            }
            // When the board is idle, every cell is checked for matches so cascades resolve.
            // Setting moveCounter to moveLimit plays only the final effect step at once.
            if (levelLoaded > 0 && swapStep <= 0 && levelStatus.getFrame() != 0 && !bombSelecting && !bombActive
                    && matchingEnabled) {
                for (int i = 0; i < spriteCount; i++) {
                    scanMatches(i);
                    if (rowOfThree || rowOfFive || columnOfThreeDown || rowOfFiveAndColumnDown || rowOfFourRight || rowOfFourLeft || columnOfThreeUp
                            || columnOfThree || columnOfFive || columnOfFourDown || columnOfFourUp || rowOfThreeRight || columnOfFiveAndRowRight
                            || rowOfThreeLeft || columnOfFiveAndRowLeft) {
                        moveCounter = moveLimit;
                        updateTile(matchCentre);
                        refreshBoard();
                        // updateTile leaves some flags set (columnOfThreeDown under a longer column,
                        // columnOfFiveAndRowLeft always), so they are cleared as after a swap; else the
                        // next cell's scan replays them.
                        rowOfThree = false;
                        rowOfFive = false;
                        columnOfThreeDown = false;
                        rowOfFiveAndColumnDown = false;
                        rowOfFourRight = false;
                        rowOfFourLeft = false;
                        columnOfThreeUp = false;
                        columnOfThree = false;
                        columnOfFive = false;
                        columnOfFourDown = false;
                        columnOfFourUp = false;
                        rowOfThreeRight = false;
                        columnOfFiveAndRowRight = false;
                        rowOfThreeLeft = false;
                        columnOfFiveAndRowLeft = false;
                    }
                }
            }
            // Blocks swap matching on the next tick while any blast is still pending.
            if (!rowOfThree && !rowOfFive && !columnOfThreeDown && !rowOfFiveAndColumnDown && !rowOfFourRight && !rowOfFourLeft && !columnOfThreeUp
                    && !columnOfThree && !columnOfFive && !columnOfFourDown && !columnOfFourUp && !rowOfThreeRight && !columnOfFiveAndRowRight
                    && !rowOfThreeLeft && !columnOfFiveAndRowLeft) {
                matchingEnabled = true;
            } else {
                matchingEnabled = false;
            }
            if (itemCount <= 0) {
                // out of moves: rate the level by the items brought home
                targetCount = 0;
                for (int i = 0; i < targetSprites.length; i++) {
                    if (targetSprites[i].getX() <= targetX[i] && targetSprites[i].getY() <= targetY[i]) {
                        targetCount++;
                    }
                }
                if (levelStars[currentLevel - 1] < targetCount) {
                    levelStars[currentLevel - 1] = targetCount;
                }
                // Level is 1-based, so level - 3 and level - 2 are the two previous levels. For
                // example, level 5 unlocks the next level when levelStars[2] and levelStars[3] are
                // 5 and levelStars[4] is at least 3. The level > 2 test keeps level - 3 from going
                // negative.
                if (currentLevel > 2 && currentLevel != 12 && levelStars[currentLevel - 3] == 5 && levelStars[currentLevel - 2] == 5
                        && levelStars[currentLevel - 1] >= 3 && unlockedLevel < currentLevel + 1 && unlockedLevel < currentLevel + 1) {
                    unlockedLevel = currentLevel + 1;
                    score += 2000;
                }
                repaint();
                GameScreen.sleep(1500);
                if (!paused && !pendingResume) {
                    levelLoaded = 0;
                    // Without the unlock, loadLevel reloads the same level.
                    if (currentLevel > 2 && currentLevel != 12 && levelStars[currentLevel - 3] == 5 && levelStars[currentLevel - 2] == 5
                            && levelStars[currentLevel - 1] >= 3 && unlockedLevel >= currentLevel + 1) {
                        levelLoaded = 0;
                        currentLevel++;
                    }
                    releaseLevel();
                    loadLevel();
                }
            }
        }
    }

    // drops the column above endPos by one row and refills the top
    private void shiftTilesDown(int endPos) {
        // Walks up the column from endPos in steps of columns. Each cell takes the frame of the
        // cell above it. A cell in the top row, or one under an empty cell, gets a random frame
        // instead. Cells already holding blockedFrame are left empty.
        for (int ii = endPos; ii >= 0; ii -= columns) {
            checkFirstSlot(ii);
            if (ii != lockTiles[firstSlot]) {
                lockFound = false;
                lockSprites[firstSlot].setFrame(1);
            }
            if (ii - columns >= 0 && tileSprites[ii - columns].getFrame() != blockedFrame) {
                remapSprite(ii - columns, ii);
                tileSprites[ii].setFrame(tileSprites[ii - columns].getFrame());
            } else {
                int er = Math.abs(random.nextInt() % frameCount);
                if (ii >= 0 && tileSprites[ii].getFrame() != blockedFrame) {
                    tileSprites[ii].setFrame(er);
                }
            }
        }
    }

    /**
     * Checks the shapes around tile idx, sets a flag for each one found and stores its centre in
     * matchCentre, then plays the blast if any flag is set. This method only ever sets flags and
     * never clears them, so a flag set on an earlier call still counts here. Each passing check
     * overwrites matchCentre, so the last check to pass in this order picks the centre that
     * animateMatch uses.
     */
    private void scanMatches(int idx) {
        // Scan for matches around idx (horizontal and vertical).
        // Horizontal checks use modulo to keep a run within one row.
        if (idx > 0 && idx % columns != 0 && (idx + 1) % columns != 0 && idx + 1 < spriteCount && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx + 1].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx - 1].getFrame()) {
            // rowOfThree: three in a row horizontally (left+right neighbors)
            rowOfThree = true;
            // The % tests exclude the first and last columns, so idx - 1 and idx + 1 share idx's
            // row. With 6 columns, idx 5 fails because tile 6 starts the next row.
            matchCentre = idx;

            System.out.println("===================1111111111111111111==========");
        }

        // Five in a row horizontally, centred on idx
        if (rowOfThree && idx > 1 && idx + 2 < spriteCount) {
            System.out.println((idx - 1) % columns);

            // These tests exclude columns 0, 1 and columns - 2. The last column is excluded only
            // by the rowOfThree test, so together they keep idx - 2 to idx + 2 in one row.
            if ((idx + 2) % columns != 0 && (idx - 1) % columns != 0 && idx % columns != 0 && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx + 2].getFrame()
                && tileSprites[idx].getFrame() == tileSprites[idx - 2].getFrame()) {
                // rowOfFive: the tiles two cells left and right match too
                rowOfFive = true;
                matchCentre = idx;

                System.out.println("============================22222222222222222=====true=================");
            }
        }

        // Vertical scanning begins
        if (idx + 2 * columns < spriteCount && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx + columns].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx + 2 * columns].getFrame()) {
            // columnOfThreeDown: three in a column, from idx downwards
            columnOfThreeDown = true;
            matchCentre = idx;

            System.out.println("============================333333333333======================");
        }

        // Combined flags read flags set earlier in this same method, so each one must stay below
        // the checks for its parts.
        if (rowOfFive && columnOfThreeDown) {
            // rowOfFiveAndColumnDown: horizontal five together with the vertical three
            rowOfFiveAndColumnDown = true;
            matchCentre = idx;

            System.out.println("============================4444444======================");
        }

        // Four in a row horizontally, from idx - 1 to idx + 2
        if (idx > 0 && idx + 2 < spriteCount && (idx + 2) % columns != 0 && (idx + 1) % columns != 0 && idx % columns != 0 && tileSprites[idx].getFrame() != blockedFrame
            && tileSprites[idx].getFrame() == tileSprites[idx - 1].getFrame() && tileSprites[idx].getFrame() == tileSprites[idx + 2].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx + 1].getFrame()) {
            // The tests above exclude columns 0, columns - 2 and columns - 1, keeping idx - 1 to
            // idx + 2 in one row. With 8 columns, idx may sit in columns 1 to 5.
            rowOfFourRight = true;
            matchCentre = idx;

            System.out.println("============================55555555555555======================");
        }

        // Excluding columns 0, 1 and columns - 1 keeps idx - 2 to idx + 1 in one row, and idx > 1
        // keeps idx - 2 from going negative.
        if (idx + 1 < spriteCount && idx > 1 && (idx - 1) % columns != 0 && (idx + 1) % columns != 0 && idx % columns != 0 && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx - 1].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx + 1].getFrame() && tileSprites[idx].getFrame() == tileSprites[idx - 2].getFrame()) {
            // rowOfFourLeft: four in a row horizontally, from idx - 2 to idx + 1
            rowOfFourLeft = true;
            matchCentre = idx;

            System.out.println("============================66666666666666666======================");
        }

        // Vertical runs need no % test: a step of columns keeps the column, so only the index
        // range is bounded.
        if (idx - 2 * columns >= 0 && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx - columns].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx - 2 * columns].getFrame()) {
            // columnOfThreeUp: three in a column, from idx upwards
            columnOfThreeUp = true;
            matchCentre = idx;

            System.out.println("============================77777777777777777======================");
        }

        if (idx - columns >= 0 && idx + columns < spriteCount && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx - columns].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx + columns].getFrame()) {
            // columnOfThree: three in a column centred on idx (above + center + below)
            columnOfThree = true;
            matchCentre = idx;

            System.out.println("============================99999999999======================" + matchCentre);
        }

        if (columnOfThree && idx - 2 * columns >= 0 && idx + 2 * columns < spriteCount && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx + 2 * columns].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx - 2 * columns].getFrame()) {
            // columnOfFive: five in a column centred on idx
            columnOfFive = true;
            matchCentre = idx;

            System.out.println("============================1000000======================");
        }

        if (columnOfThree && idx + 2 * columns < spriteCount && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx + 2 * columns].getFrame()) {
            // columnOfFourDown: four in a column, from one row above idx to two rows below
            columnOfFourDown = true;
            matchCentre = idx;

            System.out.println("============================11-----11-------11---11---11======================");
        }

        if (columnOfThreeUp && idx + columns < spriteCount && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx + columns].getFrame()) {
            // columnOfFourUp: four in a column, from two rows above idx to one row below
            columnOfFourUp = true;
            matchCentre = idx;

            System.out.println("============================12---12-12--12--12--12---12======================");
        }

        // Excluding the last two columns keeps idx to idx + 2 in one row.
        if ((idx + 2) % columns != 0 && (idx + 1) % columns != 0 && idx + 2 < spriteCount && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx + 1].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx + 2].getFrame()) {
            // rowOfThreeRight: three in a row horizontally, from idx to the right
            rowOfThreeRight = true;
            matchCentre = idx;

            System.out.println("============================13---13-13--13--13--13---13======================");
        }

        if (columnOfFive && rowOfThreeRight) {
            // columnOfFiveAndRowRight: vertical five together with the forward three
            columnOfFiveAndRowRight = true;
            matchCentre = idx;
        }

        // Excluding columns 0 and 1 keeps idx - 2 to idx in one row.
        if (idx > 1 && (idx - 1) % columns != 0 && idx % columns != 0 && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx - 1].getFrame()
            && tileSprites[idx].getFrame() == tileSprites[idx - 2].getFrame()) {
            // rowOfThreeLeft: backward three-in-a-row horizontal (mirror of rowOfThreeRight)
            rowOfThreeLeft = true;
            matchCentre = idx;

            System.out.println("============================15---15---15--15---======================");
        }

        if (rowOfThreeLeft && columnOfFive) {
            // columnOfFiveAndRowLeft: backward three together with the vertical five
            columnOfFiveAndRowLeft = true;
            matchCentre = idx;

            System.out.println("============================16---16---16--16---======================");
        }

        if (rowOfThreeRight && idx + 3 < spriteCount && (idx + 3) % columns != 0 && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx + 3].getFrame()) {
            // Four in a row from idx: handled as the rowOfFourRight shape one cell to the right
            matchCentre = idx + 1;
            // The rowOfFourRight shape spans centre - 1 to centre + 2, so centring it on idx + 1 covers idx
            // to idx + 3. With idx 10 the centre is 11 and tiles 10 to 13 blast.
            rowOfFourRight = true;
        }

        if (swapStep <= 0) {
            // Longer runs, checked only while swapStep is not positive
            if (rowOfThreeRight && idx + 3 < spriteCount && idx + 4 < spriteCount && (idx + 3) % columns != 0 && (idx + 4) % columns != 0 && tileSprites[idx].getFrame() != blockedFrame
                && tileSprites[idx].getFrame() == tileSprites[idx + 3].getFrame() && tileSprites[idx].getFrame() == tileSprites[idx + 4].getFrame()) {
                // Five in a row from idx: handled as the rowOfFive shape two cells to the right
                matchCentre = idx + 2;
                // The rowOfFive shape spans centre - 2 to centre + 2, so with idx 10 the centre
                // becomes 12 and tiles 10 to 14 blast; its middle three come from the rowOfThree shape.
                rowOfFive = true;
                rowOfThree = true;
            }

            if (columnOfThreeDown && idx + 3 * columns < spriteCount && tileSprites[idx].getFrame() != blockedFrame && tileSprites[idx].getFrame() == tileSprites[idx + 3 * columns].getFrame()) {
                // Extend columnOfThreeDown: four in a row vertically
                matchCentre = idx + columns;
                // The columnOfFourDown shape spans one row above to two rows below its centre, so it covers
                // idx to idx + 3 * columns. With 8 columns and idx 3 that is tiles 3, 11, 19 and
                // 27.
                columnOfFourDown = true;
            }

            if (columnOfThreeDown && idx + 3 * columns < spriteCount && idx + 4 * columns < spriteCount && tileSprites[idx].getFrame() != blockedFrame
                && tileSprites[idx].getFrame() == tileSprites[idx + 3 * columns].getFrame() && tileSprites[idx].getFrame() == tileSprites[idx + 4 * columns].getFrame()) {
                // Extend columnOfThreeDown: five in a row vertically
                matchCentre = idx + 2 * columns;
                // columnOfFive's shape spans two rows either side of its centre, so this covers idx
                // to idx + 4 * columns.
                columnOfFive = true;
            }
        }

        // Any active condition triggers the blast animation
        if (rowOfThree || rowOfFive || columnOfThreeDown || rowOfFiveAndColumnDown || rowOfFourRight || rowOfFourLeft || columnOfThreeUp || columnOfThree || columnOfFive || columnOfFourDown || columnOfFourUp || rowOfThreeRight || columnOfFiveAndRowRight || rowOfThreeLeft || columnOfFiveAndRowLeft) {
            // animateMatch loops while blastFrame is below 6, so it must start from 0.
            blastFrame = 0;
            animateMatch(matchCentre);
        }

        // No match found: the board is settled
        if (!rowOfThree && !rowOfFive && !columnOfThreeDown && !rowOfFiveAndColumnDown && !rowOfFourRight && !rowOfFourLeft && !columnOfThreeUp && !columnOfThree && !columnOfFive && !columnOfFourDown && !columnOfFourUp && !rowOfThreeRight && !columnOfFiveAndRowRight && !rowOfThreeLeft && !columnOfFiveAndRowLeft) {
            // True exactly when animateMatch was not called above.
            matchingEnabled = true;
        } else {
            matchingEnabled = false;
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
            // with that frame, unless its slotFilled entry is set. firstItemTile to fourthItemTile keep those
            // indices.
            if (tileSprites[i].getFrame() == 5 && !slotFilled[0]) {
                firstItemTile = i;
                targetSprites[0].setPosition(tileSprites[firstItemTile].getX(), tileSprites[firstItemTile].getY());
            } else if (tileSprites[i].getFrame() == 6 && !slotFilled[1]) {
                secondItemTile = i;
                targetSprites[1].setPosition(tileSprites[secondItemTile].getX(), tileSprites[secondItemTile].getY());
            } else if (tileSprites[i].getFrame() == 7 && !slotFilled[2]) {
                thirdItemTile = i;
                targetSprites[2].setPosition(tileSprites[thirdItemTile].getX(), tileSprites[thirdItemTile].getY());
            } else if (tileSprites[i].getFrame() == 8 && !slotFilled[3]) {
                fourthItemTile = i;
                targetSprites[3].setPosition(tileSprites[fourthItemTile].getX(), tileSprites[fourthItemTile].getY());

                // Mark the last slot filled once past bottomRow or when the tile below is empty
                if (i > bottomRow || tileSprites[i + columns].getFrame() == blockedFrame) {
                    // The || reads tileSprites[i + columns] only when i is not above bottomRow, so
                    // bottomRow must be below spriteCount - columns. Once this is set, later calls
                    // leave targetSprites[3] where it is.
                    slotFilled[3] = true;
                }
            }
        }

        // Blast animation loop: iterates through blast frames
        while (blastFrame < 6) {
            // The hide-and-place steps repeat on every pass but set the same positions and
            // visibility each time. blastFrame grows only on unpaused passes, so while paused the
            // loop keeps repeating without drawing.
            if (bombShape == 6) {
                // bombShape 6: hide the tile at idx and spawn a blast effect there
                tileSprites[idx].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[0].setVisible(true);
            }

            if (bombShape == 7) {
                // bombShape 7: hide the tile at idx and the one above, and spawn blast effects
                tileSprites[idx].setVisible(false);
                // Needs idx >= columns.
                tileSprites[idx - columns].setVisible(false);
                blastSprites[0].setPosition(tileSprites[idx].getX(), tileSprites[idx].getY());
                blastSprites[0].setVisible(true);
                blastSprites[1].setPosition(tileSprites[idx - columns].getX(), tileSprites[idx - columns].getY());
                blastSprites[1].setVisible(true);
            }

            // Skipped when rowOfFourLeft or rowOfThreeLeft draws these tiles instead. rowOfFive
            // forces it on because the rowOfFive block adds only the two outer tiles.
            if (rowOfThree && (!rowOfFourLeft && !rowOfThreeLeft || rowOfFive)) {
                System.out.println(rowOfThree);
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

            if (rowOfFive) {
                System.out.println(rowOfFive);
                // Only the outer tiles idx - 2 and idx + 2; the middle three come from the rowOfThree
                // block when rowOfThree is set.
                tileSprites[idx + 2].setVisible(false);
                tileSprites[idx - 2].setVisible(false);
                blastSprites[3].setPosition(tileSprites[idx - 2].getX(), tileSprites[idx - 2].getY());
                blastSprites[4].setPosition(tileSprites[idx + 2].getX(), tileSprites[idx + 2].getY());
                blastSprites[3].setVisible(true);
                blastSprites[4].setVisible(true);
            }

            if (columnOfThreeDown && !columnOfFourDown) {
                System.out.println(columnOfThreeDown);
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

            // Guards such as !rowOfFive, !columnOfFourDown and !columnOfFive on shorter shapes leave
            // the run to the block of the longer shape.
            if (rowOfFourRight && !rowOfFive) {
                System.out.println(rowOfFourRight);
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

            if (rowOfFourLeft && !rowOfFive) {
                System.out.println(rowOfFourLeft);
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

            if (columnOfThreeUp && !columnOfFourUp && !columnOfFive) {
                System.out.println(columnOfThreeUp);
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

            if (columnOfThree && !columnOfFourDown && !columnOfFourUp && !columnOfFive) {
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

            if (columnOfFive) {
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

            if (columnOfFourDown && !columnOfFive) {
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

            if (columnOfFourUp && !columnOfFive) {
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

            if (rowOfThreeRight && !rowOfFive && !rowOfFourRight) {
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

            if (rowOfThreeLeft && !rowOfFive && !rowOfFourLeft) {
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
                // Blast sprites advance at most one frame per pass, and only when tickCount was set
                // positive. Clearing it means each setting gives one advance.
                if (tickCount > 0) {
                    // Advance each blast sprite to its next animation frame
                    for (int i = 0; i < blastSprites.length; i++) {
                        blastSprites[i].nextFrame();
                    }

                    tickCount = 0;
                }

                // Six unpaused passes end the loop, each drawing and flushing one frame.
                blastFrame++;
                drawGame(graphics);
                flushGraphics();
            }
        }

        // Blast animation completed — reset state
        blastFrame = 0;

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

    // Slides tiles down into cleared cells: moves them a step while moveCounter < moveLimit,
    // then snaps them back and copies frames, filling empty tops with random frames.
    private void collapseCombo(int index) {
        int cell;
        int value;
        // Pairs cell index with its source cell 5 * columns before it. The >= 0 test stays first
        // so that && skips both array reads when the source would lie above row 0. Only the lower
        // bound is tested, so callers must pass an index inside tileSprites.
        if (index - 5 * this.columns >= 0 && this.tileSprites[index - 5 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index].getFrame() != this.blockedFrame) {
            this.checkFirstSlot(index);
            int origin = index;
            // A cell equal to the active target is not slid here whether or not a bonus is
            // pending. The later blocks hold it still only while lockFound is set.
            if (index != this.lockTiles[this.firstSlot]) {
                // Animation phase: each call below moveLimit pushes the source down by a fraction
                // of a tile. For example, height 24 and moveLimit 4 give 6 px per call, 24 px over
                // four calls.
                if (this.moveCounter < this.moveLimit) {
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
            if (origin != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter >= this.moveLimit) {
                    // Here remapSprite runs after the frame copy above. In the upward walks it
                    // runs before the copy.
                    this.remapSprite(index - 5 * this.columns, index);
                }

                // Walks further up in strides of 5 * columns.
                for(int offset = 5 * this.columns; offset < this.spriteCount; offset += 5 * this.columns) {
                    if (index - (offset + 5 * this.columns) >= 0 && this.tileSprites[index - (offset + 5 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index - offset].getFrame() != this.blockedFrame) {
                        if (this.moveCounter >= this.moveLimit) {
                            this.remapSprite(index - (offset + 5 * this.columns), index - offset);
                        }

                        if (this.moveCounter < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index - (offset + 5 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index - (offset + 5 * this.columns)].move(0, value);
                            this.tileSprites[index - offset].setFrame(this.tileSprites[index - (offset + 5 * this.columns)].getFrame());
                        }
                    } else if (this.moveCounter >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index - offset;
                        if (target >= 0 && target < this.spriteCount && this.tileSprites[index - offset].getFrame() != this.blockedFrame) {
                            this.tileSprites[index - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.moveCounter >= this.moveLimit) {
                this.lockSprites[this.firstSlot].setFrame(1);
                System.out.println("================agter");
                this.lockFound = false;
            }
        } else if (this.moveCounter >= this.moveLimit) {
            // Reached when the source is off the top or either cell is empty; the cell is refilled
            // on the commit call. Math.abs turns a negative remainder into 0..frameCount-1; for
            // example, -7 % 5 is -2, which gives frame 2. The value is drawn before the checks, so
            // a random number is used up even when the cell is left as it is.
            value = Math.abs(this.random.nextInt() % this.frameCount);
            if (index >= 0 && index < this.spriteCount && this.tileSprites[index].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index);
                // A pending bonus replaces the random refill. Only the first such cell gets it,
                // because the flag is cleared here.
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index].setFrame(value);
                }
            }
        }

        // Second cell, index + 2 * columns, is paired with the cell 5 * columns before it, which
        // is index - 3 * columns. Its own frame is read without an upper-bound test, so index + 2 *
        // columns must lie inside tileSprites whenever index - 3 * columns >= 0.
        if (index + 2 * this.columns - 5 * this.columns >= 0 && this.tileSprites[index + 2 * this.columns - 5 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index + 2 * this.columns].getFrame() != this.blockedFrame) {
            this.checkFirstSlot(index + 2 * this.columns);
            cell = index + 2 * this.columns;
            // While a bonus is pending, the source above the target cell is held still. Otherwise
            // it slides like any other cell.
            if (!this.lockFound || index + 2 * this.columns != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index + 2 * this.columns - 5 * this.columns].move(0, value);
                } else {
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index + 2 * this.columns - 5 * this.columns].move(0, value);
                    this.tileSprites[index + 2 * this.columns].setFrame(this.tileSprites[index + 2 * this.columns - 5 * this.columns].getFrame());
                }
            }

            if (cell != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter >= this.moveLimit) {
                    this.remapSprite(index + 2 * this.columns - 5 * this.columns, index + 2 * this.columns);
                }

                // Walks further up in strides of 5 * columns. Each pass slides the cell offset + 5
                // * columns above into the cell offset above. For example, with columns 4 the
                // pairs are (index - 32 into index - 12), then (index - 52 into index - 32), and so
                // on while offset stays below spriteCount.
                for(int offset = 5 * this.columns; offset < this.spriteCount; offset += 5 * this.columns) {
                    // The >= 0 test stays first so that && skips the reads when the source would
                    // lie above row 0. The walk has no break, so later passes just fall through to
                    // the refill branch.
                    if (index + 2 * this.columns - (offset + 5 * this.columns) >= 0 && this.tileSprites[index + 2 * this.columns - (offset + 5 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index + 2 * this.columns - offset].getFrame() != this.blockedFrame) {
                        // In the commit phase, remapSprite runs before the frame copy below, which
                        // is the reverse of the order used for the first pair.
                        if (this.moveCounter >= this.moveLimit) {
                            this.remapSprite(index + 2 * this.columns - (offset + 5 * this.columns), index + 2 * this.columns - offset);
                        }

                        if (this.moveCounter < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index + 2 * this.columns - (offset + 5 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index + 2 * this.columns - (offset + 5 * this.columns)].move(0, value);
                            this.tileSprites[index + 2 * this.columns - offset].setFrame(this.tileSprites[index + 2 * this.columns - (offset + 5 * this.columns)].getFrame());
                        }
                    } else if (this.moveCounter >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        System.out.println("--------------------3333333333333333---------------------------line");
                        int target = index + 2 * this.columns - offset;
                        // target >= 0 must be tested before the read. Cells above row 0 or already
                        // empty are left alone.
                        if (target >= 0 && target < this.spriteCount && this.tileSprites[index + 2 * this.columns - offset].getFrame() != this.blockedFrame) {
                            this.tileSprites[index + 2 * this.columns - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.moveCounter >= this.moveLimit) {
                this.lockSprites[this.firstSlot].setFrame(1);
                this.lockFound = false;
            }
        } else if (this.moveCounter >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            // This refill tests index + 2 * columns against spriteCount. Empty cells are never
            // refilled.
            if (index + 2 * this.columns < this.spriteCount && this.tileSprites[index + 2 * this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index + 2 * this.columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index + 2 * this.columns].setFrame(value);
                }
            }
        }

        // Third cell, index + columns, is paired with the cell 5 * columns before it, which is
        // index - 4 * columns.
        if (index + this.columns - 5 * this.columns >= 0 && this.tileSprites[index + this.columns - 5 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index + this.columns].getFrame() != this.blockedFrame) {
            this.checkFirstSlot(index + this.columns);
            cell = index + this.columns;
            if (!this.lockFound || index + this.columns != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index + this.columns - 5 * this.columns].move(0, value);
                } else {
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index + this.columns - 5 * this.columns].move(0, value);
                    this.tileSprites[index + this.columns].setFrame(this.tileSprites[index + this.columns - 5 * this.columns].getFrame());
                }
            }

            if (cell != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter >= this.moveLimit) {
                    this.remapSprite(index + this.columns - 5 * this.columns, index + this.columns);
                }

                // Stride 5 * columns from offset 5 * columns. With columns 4 the pairs are (index
                // - 36 into index - 16), then (index - 56 into index - 36), and so on.
                for(int offset = 5 * this.columns; offset < this.spriteCount; offset += 5 * this.columns) {
                    if (index + this.columns - (offset + 5 * this.columns) >= 0 && this.tileSprites[index + this.columns - (offset + 5 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index + this.columns - offset].getFrame() != this.blockedFrame) {
                        if (this.moveCounter >= this.moveLimit) {
                            this.remapSprite(index + this.columns - (offset + 5 * this.columns), index + this.columns - offset);
                        }

                        if (this.moveCounter < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index + this.columns - (offset + 5 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index + this.columns - (offset + 5 * this.columns)].move(0, value);
                            this.tileSprites[index + this.columns - offset].setFrame(this.tileSprites[index + this.columns - (offset + 5 * this.columns)].getFrame());
                        }
                    } else if (this.moveCounter >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index + this.columns - offset;
                        // No upper-bound test is needed here. The target is index + columns -
                        // offset with a positive offset, so it lies below index + columns, which
                        // was already read in this branch.
                        if (target >= 0 && this.tileSprites[index + this.columns - offset].getFrame() != this.blockedFrame) {
                            this.tileSprites[index + this.columns - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.moveCounter >= this.moveLimit) {
                this.lockSprites[this.firstSlot].setFrame(1);
                this.lockFound = false;
            }
        } else if (this.moveCounter >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            if (index + this.columns < this.spriteCount && this.tileSprites[index + this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index + this.columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index + this.columns].setFrame(value);
                }
            }
        }

        // Fourth cell, index - columns, is paired with the cell 5 * columns before it, which is
        // index - 6 * columns. The walk below starts from the same offset.
        if (index - this.columns - 5 * this.columns >= 0 && this.tileSprites[index - this.columns - 5 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index - this.columns].getFrame() != this.blockedFrame) {
            this.checkFirstSlot(index - this.columns);
            cell = index - this.columns;
            if (!this.lockFound || index - this.columns != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index - this.columns - 5 * this.columns].move(0, value);
                } else {
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index - this.columns - 5 * this.columns].move(0, value);
                    this.tileSprites[index - this.columns].setFrame(this.tileSprites[index - this.columns - 5 * this.columns].getFrame());
                }
            }

            if (cell != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter >= this.moveLimit) {
                    this.remapSprite(index - this.columns - 5 * this.columns, index - this.columns);
                }

                for(int offset = 5 * this.columns; offset < this.spriteCount; offset += 5 * this.columns) {
                    if (index - this.columns - (offset + 5 * this.columns) >= 0 && this.tileSprites[index - this.columns - (offset + 5 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index - this.columns - offset].getFrame() != this.blockedFrame) {
                        if (this.moveCounter >= this.moveLimit) {
                            this.remapSprite(index - this.columns - (offset + 5 * this.columns), index - this.columns - offset);
                        }

                        if (this.moveCounter < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index - this.columns - (offset + 5 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index - this.columns - (offset + 5 * this.columns)].move(0, value);
                            this.tileSprites[index - this.columns - offset].setFrame(this.tileSprites[index - this.columns - (offset + 5 * this.columns)].getFrame());
                        }
                    } else if (this.moveCounter >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index - this.columns - offset;
                        if (target >= 0 && this.tileSprites[index - this.columns - offset].getFrame() != this.blockedFrame) {
                            this.tileSprites[index - this.columns - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.moveCounter >= this.moveLimit) {
                this.lockSprites[this.firstSlot].setFrame(1);
                this.lockFound = false;
            }
        } else if (this.moveCounter >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            // The cell is refilled only when index - columns is not negative and the cell is not
            // empty.
            if (index - this.columns >= 0 && this.tileSprites[index - this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index - this.columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index - this.columns].setFrame(value);
                }
            }
        }

        // Fifth cell, index - 2 * columns, is paired with the cell 5 * columns before it, which is
        // index - 7 * columns.
        if (index - 2 * this.columns - 5 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns - 5 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index - 2 * this.columns].getFrame() != this.blockedFrame) {
            this.checkFirstSlot(index - 2 * this.columns);
            cell = index - 2 * this.columns;
            if (!this.lockFound || index - 2 * this.columns != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index - 2 * this.columns - 5 * this.columns].move(0, value);
                } else {
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index - 2 * this.columns - 5 * this.columns].move(0, value);
                    this.tileSprites[index - 2 * this.columns].setFrame(this.tileSprites[index - 2 * this.columns - 5 * this.columns].getFrame());
                }
            }

            if (cell != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter >= this.moveLimit) {
                    this.remapSprite(index - 2 * this.columns - 5 * this.columns, index - 2 * this.columns);
                }

                for(int offset = 5 * this.columns; offset < this.spriteCount; offset += 5 * this.columns) {
                    // This test reads the lower cell before the source. Both reads come after the
                    // >= 0 test, so their order does not change the result.
                    if (index - 2 * this.columns - (offset + 5 * this.columns) >= 0 && this.tileSprites[index - 2 * this.columns - offset].getFrame() != this.blockedFrame && this.tileSprites[index - 2 * this.columns - (offset + 5 * this.columns)].getFrame() != this.blockedFrame) {
                        if (this.moveCounter >= this.moveLimit) {
                            this.remapSprite(index - 2 * this.columns - (offset + 5 * this.columns), index - 2 * this.columns - offset);
                        }

                        if (this.moveCounter < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index - 2 * this.columns - (offset + 5 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index - 2 * this.columns - (offset + 5 * this.columns)].move(0, value);
                            this.tileSprites[index - 2 * this.columns - offset].setFrame(this.tileSprites[index - 2 * this.columns - (offset + 5 * this.columns)].getFrame());
                        }
                    } else if (this.moveCounter >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index - 2 * this.columns - offset;
                        if (target >= 0 && this.tileSprites[index - 2 * this.columns - offset].getFrame() != this.blockedFrame) {
                            this.tileSprites[index - 2 * this.columns - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.moveCounter >= this.moveLimit) {
                this.lockSprites[this.firstSlot].setFrame(1);
                this.lockFound = false;
            }
        } else if (this.moveCounter >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            if (index - 2 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index - 2 * this.columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index - 2 * this.columns].setFrame(value);
                }
            }
        }

    }

    // Same cascade as collapseCombo, stepping through the grid in groups of four columns.
    private void collapseLongColumn(int index) {
        // Every pairing here is 4 * columns apart, and the upward walks use the same stride, so
        // each pair's source is the next pair's destination. For example, with columns 5 cell
        // index pairs with index - 20, then (index - 40 into index - 20), then (index - 60 into
        // index - 40).
        int value;
        if (index - 4 * this.columns >= 0 && this.tileSprites[index - 4 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index].getFrame() != this.blockedFrame) {
            this.checkFirstSlot(index);
            // The target cell is never slid here, whether or not a bonus is pending.
            if (index != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter < this.moveLimit) {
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
            if (index != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter >= this.moveLimit) {
                    this.remapSprite(index - 4 * this.columns, index);
                }

                for(int offset = 4 * this.columns; offset < this.spriteCount; offset += 4 * this.columns) {
                    if (index - (offset + 4 * this.columns) >= 0 && this.tileSprites[index - (offset + 4 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index - offset].getFrame() != this.blockedFrame) {
                        if (this.moveCounter >= this.moveLimit) {
                            this.remapSprite(index - (offset + 4 * this.columns), index - offset);
                        }

                        if (this.moveCounter < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index - (offset + 4 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index - (offset + 4 * this.columns)].move(0, value);
                            this.tileSprites[index - offset].setFrame(this.tileSprites[index - (offset + 4 * this.columns)].getFrame());
                        }
                    } else if (this.moveCounter >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index - offset;
                        // The cell is refilled only when it is in range and not empty. target >= 0
                        // has to come first so the read stays in bounds.
                        if (target >= 0 && target < this.spriteCount && this.tileSprites[index - offset].getFrame() != this.blockedFrame) {
                            this.tileSprites[index - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.moveCounter >= this.moveLimit) {
                this.lockSprites[this.firstSlot].setFrame(1);
                this.lockFound = false;
            }
        } else if (this.moveCounter >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            if (index >= 0 && index < this.spriteCount && this.tileSprites[index].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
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
        if (index + this.columns - 4 * this.columns >= 0 && this.tileSprites[index + this.columns - 4 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index + this.columns].getFrame() != this.blockedFrame) {
            this.checkFirstSlot(index + this.columns);
            if (index + this.columns != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter < this.moveLimit) {
                    value = this.tileSprites[0].getHeight() / this.moveLimit;
                    this.tileSprites[index + this.columns - 4 * this.columns].move(0, value);
                } else {
                    value = -this.tileSprites[0].getHeight();
                    this.tileSprites[index + this.columns - 4 * this.columns].move(0, value);
                    this.tileSprites[index + this.columns].setFrame(this.tileSprites[index + this.columns - 4 * this.columns].getFrame());
                }
            }

            if (index + 1 * this.columns != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter >= this.moveLimit) {
                    this.remapSprite(index + this.columns - 4 * this.columns, index + this.columns);
                }

                for(offset = 4 * this.columns; offset < this.spriteCount; offset += 4 * this.columns) {
                    if (index + this.columns - (offset + 4 * this.columns) >= 0 && this.tileSprites[index + this.columns - (offset + 4 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index + this.columns - offset].getFrame() != this.blockedFrame) {
                        if (this.moveCounter >= this.moveLimit) {
                            this.remapSprite(index + this.columns - (offset + 4 * this.columns), index + this.columns - offset);
                        }

                        if (this.moveCounter < this.moveLimit) {
                            value = this.tileSprites[0].getHeight() / this.moveLimit;
                            this.tileSprites[index + this.columns - (offset + 4 * this.columns)].move(0, value);
                        } else {
                            value = -this.tileSprites[0].getHeight();
                            this.tileSprites[index + this.columns - (offset + 4 * this.columns)].move(0, value);
                            this.tileSprites[index + this.columns - offset].setFrame(this.tileSprites[index + this.columns - (offset + 4 * this.columns)].getFrame());
                        }
                    } else if (this.moveCounter >= this.moveLimit) {
                        int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                        int target = index + this.columns - offset;
                        if (target >= 0 && this.tileSprites[index + this.columns - offset].getFrame() != this.blockedFrame) {
                            this.tileSprites[index + this.columns - offset].setFrame(randomFrame);
                        }
                    }
                }
            } else if (this.moveCounter >= this.moveLimit) {
                this.lockSprites[this.firstSlot].setFrame(1);
                this.lockFound = false;
            }
        } else if (this.moveCounter >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            // This refill tests index + columns against spriteCount before reading it.
            if (index + this.columns < this.spriteCount && this.tileSprites[index + this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index + this.columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index + this.columns].setFrame(value);
                }
            }
        }

        // The outer and inner tests share the same bound. Both else branches refill index -
        // columns the same way, so a source above row 0 and an empty source lead to the same
        // refill.
        if (index - this.columns - 4 * this.columns >= 0) {
            if (index - this.columns - 4 * this.columns >= 0 && this.tileSprites[index - this.columns - 4 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index - this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index - this.columns);
                if (index - this.columns != this.lockTiles[this.firstSlot]) {
                    if (this.moveCounter < this.moveLimit) {
                        value = this.tileSprites[0].getHeight() / this.moveLimit;
                        this.tileSprites[index - this.columns - 4 * this.columns].move(0, value);
                    } else {
                        value = -this.tileSprites[0].getHeight();
                        this.tileSprites[index - this.columns - 4 * this.columns].move(0, value);
                        this.tileSprites[index - this.columns].setFrame(this.tileSprites[index - this.columns - 4 * this.columns].getFrame());
                    }
                }

                if (index - this.columns != this.lockTiles[this.firstSlot]) {
                    System.out.println("=========================12 col-arrc inside");
                    if (this.moveCounter >= this.moveLimit) {
                        this.remapSprite(index - this.columns - 4 * this.columns, index - this.columns);
                    }

                    for(offset = 4 * this.columns; offset < this.spriteCount; offset += 4 * this.columns) {
                        // The source index is also checked against spriteCount here. A pair is
                        // slid only when neither cell shows blockedFrame.
                        if (index - this.columns - (offset + 4 * this.columns) >= 0 && index - this.columns - (offset + 4 * this.columns) < this.spriteCount && this.tileSprites[index - this.columns - (offset + 4 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index - this.columns - offset].getFrame() != this.blockedFrame) {
                            if (this.moveCounter >= this.moveLimit) {
                                this.remapSprite(index - this.columns - (offset + 4 * this.columns), index - this.columns - offset);
                            }

                            if (this.moveCounter < this.moveLimit) {
                                value = this.tileSprites[0].getHeight() / this.moveLimit;
                                this.tileSprites[index - this.columns - (offset + 4 * this.columns)].move(0, value);
                            } else {
                                value = -this.tileSprites[0].getHeight();
                                this.tileSprites[index - this.columns - (offset + 4 * this.columns)].move(0, value);
                                this.tileSprites[index - this.columns - offset].setFrame(this.tileSprites[index - this.columns - (offset + 4 * this.columns)].getFrame());
                            }
                        } else if (this.moveCounter >= this.moveLimit) {
                            int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                            int target = index - this.columns - offset;
                            if (target >= 0 && this.tileSprites[index - this.columns - offset].getFrame() != this.blockedFrame) {
                                this.tileSprites[index - this.columns - offset].setFrame(randomFrame);
                            }
                        }
                    }
                } else if (this.moveCounter >= this.moveLimit) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                }
            } else if (this.moveCounter >= this.moveLimit) {
                value = Math.abs(this.random.nextInt() % this.frameCount);
                // Refilling requires index - columns to be non-negative and not empty. A pending
                // bonus is placed here instead of a random frame.
                if (index - this.columns >= 0 && this.tileSprites[index - this.columns].getFrame() != this.blockedFrame) {
                    this.checkFirstSlot(index - this.columns);
                    if (this.lockFound) {
                        this.lockSprites[this.firstSlot].setFrame(1);
                        this.lockFound = false;
                    } else {
                        this.tileSprites[index - this.columns].setFrame(value);
                    }
                }
            }
        } else if (this.moveCounter >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            if (index - this.columns >= 0 && this.tileSprites[index - this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index - this.columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index - this.columns].setFrame(value);
                }
            }
        }

        // Fourth cell, index - 2 * columns, is paired with index - 6 * columns. It is guarded the
        // same way as the third, so a source above row 0 falls through to the refill below.
        if (index - 2 * this.columns - 4 * this.columns >= 0) {
            if (index - 2 * this.columns - 4 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns - 4 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index - 2 * this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index - 2 * this.columns);
                if (index - 2 * this.columns != this.lockTiles[this.firstSlot]) {
                    System.out.println(this.tileSprites[index - 2 * this.columns - 4 * this.columns].getY() + "----------------------999 time");
                    if (this.moveCounter < this.moveLimit) {
                        value = this.tileSprites[0].getHeight() / this.moveLimit;
                        this.tileSprites[index - 2 * this.columns - 4 * this.columns].move(0, value);
                    } else {
                        value = -this.tileSprites[0].getHeight();
                        this.tileSprites[index - 2 * this.columns - 4 * this.columns].move(0, value);
                        this.tileSprites[index - 2 * this.columns].setFrame(this.tileSprites[index - 2 * this.columns - 4 * this.columns].getFrame());
                    }
                }

                if (index - 2 * this.columns != this.lockTiles[this.firstSlot]) {
                    if (this.moveCounter >= this.moveLimit) {
                        this.remapSprite(index - 2 * this.columns - 4 * this.columns, index - 2 * this.columns);
                    }

                    // Same upward walk as above, starting at offset 4 * columns. With columns 5
                    // the pairs are (index - 50 into index - 30), then (index - 70 into index -
                    // 50).
                    for(offset = 4 * this.columns; offset < this.spriteCount; offset += 4 * this.columns) {
                        if (index - 2 * this.columns - (offset + 4 * this.columns) >= 0 && this.tileSprites[index - 2 * this.columns - (offset + 4 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index - 2 * this.columns - offset].getFrame() != this.blockedFrame) {
                            if (this.moveCounter >= this.moveLimit) {
                                this.remapSprite(index - 2 * this.columns - (offset + 4 * this.columns), index - 2 * this.columns - offset);
                            }

                            System.out.println(this.tileSprites[index - 2 * this.columns - (offset + 4 * this.columns)].getY() + "----------------------10 time");
                            if (this.moveCounter < this.moveLimit) {
                                value = this.tileSprites[0].getHeight() / this.moveLimit;
                                this.tileSprites[index - 2 * this.columns - (offset + 4 * this.columns)].move(0, value);
                            } else {
                                value = -this.tileSprites[0].getHeight();
                                this.tileSprites[index - 2 * this.columns - (offset + 4 * this.columns)].move(0, value);
                                this.tileSprites[index - 2 * this.columns - offset].setFrame(this.tileSprites[index - 2 * this.columns - (offset + 4 * this.columns)].getFrame());
                            }
                        } else if (this.moveCounter >= this.moveLimit) {
                            int randomFrame = Math.abs(this.random.nextInt() % this.frameCount);
                            int target = index - 2 * this.columns - offset;
                            // A target above row 0 is skipped, and so is one already showing
                            // blockedFrame.
                            if (target >= 0 && this.tileSprites[index - 2 * this.columns - offset].getFrame() != this.blockedFrame) {
                                this.tileSprites[index - 2 * this.columns - offset].setFrame(randomFrame);
                            }
                        }
                    }
                } else if (this.moveCounter >= this.moveLimit) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                }
            } else if (this.moveCounter >= this.moveLimit) {
                value = Math.abs(this.random.nextInt() % this.frameCount);
                if (index - 2 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns].getFrame() != this.blockedFrame) {
                    this.checkFirstSlot(index - 2 * this.columns);
                    if (this.lockFound) {
                        this.lockSprites[this.firstSlot].setFrame(1);
                        this.lockFound = false;
                    } else {
                        this.tileSprites[index - 2 * this.columns].setFrame(value);
                    }
                }
            }
        } else if (this.moveCounter >= this.moveLimit) {
            value = Math.abs(this.random.nextInt() % this.frameCount);
            // Refilling requires index - 2 * columns to be non-negative and not empty. The random
            // value is drawn even when the cell is then left alone.
            if (index - 2 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index - 2 * this.columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index - 2 * this.columns].setFrame(value);
                }
            }
        }

    }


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
            if (index - 4 * columns >= 0 && this.tileSprites[index - 4 * columns].getFrame() != this.blockedFrame && this.tileSprites[index].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index);
                // The target cell is neither slid nor copied into. Its content comes from the
                // bonus branch below.
                if (index != this.lockTiles[this.firstSlot]) {
                    System.out.println(this.lockTiles[this.firstSlot] + "======================================" + index);
                    System.out.println(this.tileSprites[index - 4 * columns].getY() + "-----------x is " + this.moveLimit + "----" + this.moveCounter + "----" + (this.moveCounter < this.moveLimit));
                    // One slide step moves the source down height/moveLimit pixels. With height 24
                    // and moveLimit 6, that is 4 px per step, 24 px over six steps. The commit
                    // then moves it back up the full 24, so the sprite returns to its cell and
                    // only the frame changes. If the height does not divide evenly, the steps add
                    // up to less than one full height.
                    if (this.moveCounter < this.moveLimit) {
                        this.tileSprites[index - 4 * columns].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                    } else {
                        this.tileSprites[index - 4 * columns].move(0, -this.tileSprites[0].getHeight());
                        // The frame is copied only after the sprite is back in place, so the drop
                        // shows as a frame change in a fixed grid.
                        this.tileSprites[index].setFrame(this.tileSprites[index - 4 * columns].getFrame());
                    }
                }
                if (index != this.lockTiles[this.firstSlot]) {
                    if (this.moveCounter >= this.moveLimit) {
                        // Only the committing call passes the source and destination pair on.
                        // Slide-phase calls never reach it.
                        this.remapSprite(index - 4 * columns, index);
                    }
                    int i;
                    // Walks upward four rows at a time. Each cell is copied into the one below
                    // before it is itself overwritten on the next pass. Going top-down would copy
                    // a frame that has already moved.
                    for (i = 4 * columns; i < this.spriteCount; i += 4 * columns) {
                        if (index - (i + 4 * columns) >= 0 && this.tileSprites[index - (i + 4 * columns)].getFrame() != this.blockedFrame && this.tileSprites[index - i].getFrame() != this.blockedFrame) {
                            if (this.moveCounter >= this.moveLimit) {
                                this.remapSprite(index - (i + 4 * columns), index - i);
                            }
                            if (this.moveCounter < this.moveLimit) {
                                this.tileSprites[index - (i + 4 * columns)].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                            } else {
                                this.tileSprites[index - (i + 4 * columns)].move(0, -this.tileSprites[0].getHeight());
                                this.tileSprites[index - i].setFrame(this.tileSprites[index - (i + 4 * columns)].getFrame());
                            }
                        } else if (this.moveCounter >= this.moveLimit) {
                            // The remainder lies strictly between -frameCount and frameCount, so
                            // abs gives 0..frameCount-1 and cannot hit the Integer.MIN_VALUE case.
                            // frameCount must not be zero.
                            final int frame = Math.abs(random.nextInt() % this.frameCount);
                            if (index - i >= 0 && index - i < this.spriteCount && this.tileSprites[index - i].getFrame() != this.blockedFrame) {
                                this.tileSprites[index - i].setFrame(frame);
                            }
                        }
                    }
                } else if (this.moveCounter >= this.moveLimit) {
                    // Reached only when the cell is the target. The bonus sprite changes frame and
                    // the tile frame stays as it is.
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                }
            } else if (this.moveCounter >= this.moveLimit) {
                // There is no usable tile four rows up, or the cell is empty, so only the commit
                // phase acts: it refills the cell, or places the pending bonus.
                final int i = Math.abs(random.nextInt() % this.frameCount);
                if (index >= 0 && index < this.spriteCount && this.tileSprites[index].getFrame() != this.blockedFrame) {
                    this.checkFirstSlot(index);
                    if (this.lockFound) {
                        this.lockSprites[this.firstSlot].setFrame(1);
                        this.lockFound = false;
                    } else {
                        this.tileSprites[index].setFrame(i);
                    }
                }
            }
        } else if (this.moveCounter >= this.moveLimit) {
            // index itself is in the top four rows, so nothing can drop into it and it is refilled
            // at commit.
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index >= 0 && index < this.spriteCount && this.tileSprites[index].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index].setFrame(i);
                }
            }
        }
        // Same steps for the cell one row below index.
        if (index + this.columns - 4 * this.columns >= 0) {
            if (index + this.columns - 4 * this.columns >= 0 && this.tileSprites[index + this.columns - 4 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index + this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index + this.columns);
                if (index + this.columns != this.lockTiles[this.firstSlot]) {
                    System.out.println(this.tileSprites[index + this.columns - 4 * this.columns].getY() + "-------2time----x is " + this.moveLimit + "----" + this.moveCounter + "----" + (this.moveCounter < this.moveLimit));
                    if (this.moveCounter < this.moveLimit) {
                        this.tileSprites[index + this.columns - 4 * this.columns].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                    } else if (this.moveCounter >= this.moveLimit) {
                        this.tileSprites[index + this.columns - 4 * this.columns].move(0, -this.tileSprites[0].getHeight());
                        this.tileSprites[index + this.columns].setFrame(this.tileSprites[index + this.columns - 4 * this.columns].getFrame());
                    }
                }
                if (index + this.columns != this.lockTiles[this.firstSlot]) {
                    if (this.moveCounter >= this.moveLimit) {
                        this.remapSprite(index + this.columns - 4 * this.columns, index + this.columns);
                    }
                    int i;
                    for (i = 4 * columns; i < this.spriteCount; i += 4 * this.columns) {
                        if (index + this.columns - (i + 4 * this.columns) >= 0 && this.tileSprites[index + this.columns - (i + 4 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index + this.columns - i].getFrame() != this.blockedFrame) {
                            if (this.moveCounter >= this.moveLimit) {
                                this.remapSprite(index + this.columns - (i + 4 * this.columns), index + this.columns - i);
                            }
                            System.out.println(this.tileSprites[index + this.columns - (i + 4 * this.columns)].getY() + "-------4time----x is " + this.moveLimit + "----" + this.moveCounter + "----" + (this.moveCounter < this.moveLimit));
                            if (this.moveCounter < this.moveLimit) {
                                this.tileSprites[index + this.columns - (i + 4 * this.columns)].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                            } else if (this.moveCounter >= this.moveLimit) {
                                this.tileSprites[index + this.columns - (i + 4 * this.columns)].move(0, -this.tileSprites[0].getHeight());
                                this.tileSprites[index + this.columns - i].setFrame(this.tileSprites[index + this.columns - (i + 4 * this.columns)].getFrame());
                            }
                        } else if (this.moveCounter >= this.moveLimit) {
                            final int frame = Math.abs(random.nextInt() % this.frameCount);
                            if (index + this.columns - i >= 0 && this.tileSprites[index + this.columns - i].getFrame() != this.blockedFrame) {
                                this.tileSprites[index + this.columns - i].setFrame(frame);
                            }
                        }
                    }
                } else if (this.moveCounter >= this.moveLimit) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                }
            } else if (this.moveCounter >= this.moveLimit) {
                final int i = Math.abs(random.nextInt() % this.frameCount);
                // Only the upper bound is checked here. This branch is reached when index+columns
                // is at least 4*columns, so it is not negative.
                if (index + this.columns < this.spriteCount && this.tileSprites[index + this.columns].getFrame() != this.blockedFrame) {
                    this.checkFirstSlot(index + this.columns);
                    if (this.lockFound) {
                        this.lockSprites[this.firstSlot].setFrame(1);
                        this.lockFound = false;
                    } else {
                        this.tileSprites[index + this.columns].setFrame(i);
                    }
                }
            }
        } else if (this.moveCounter >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index + this.columns < this.spriteCount && this.tileSprites[index + this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index + this.columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index + this.columns].setFrame(i);
                }
            }
        }
        // Same steps for the cell one row above index.
        if (index - this.columns - 4 * this.columns >= 0) {
            if (index - this.columns - 4 * this.columns >= 0 && this.tileSprites[index - this.columns - 4 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index - this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index - this.columns);
                if (index - this.columns != this.lockTiles[this.firstSlot]) {
                    System.out.println(this.tileSprites[index - this.columns - 4 * this.columns].getY() + "-------5time----x is " + this.moveLimit + "----" + this.moveCounter + "----" + (this.moveCounter < this.moveLimit));
                    if (this.moveCounter < this.moveLimit) {
                        this.tileSprites[index - this.columns - 4 * this.columns].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                    } else if (this.moveCounter >= this.moveLimit) {
                        this.tileSprites[index - this.columns - 4 * this.columns].move(0, -this.tileSprites[0].getHeight());
                        this.tileSprites[index - this.columns].setFrame(this.tileSprites[index - this.columns - 4 * this.columns].getFrame());
                    }
                }
                if (index - this.columns != this.lockTiles[this.firstSlot]) {
                    if (this.moveCounter >= this.moveLimit) {
                        this.remapSprite(index - this.columns - 4 * this.columns, index - this.columns);
                    }
                    int i;
                    for (i = 4 * columns; i < this.spriteCount; i += 4 * this.columns) {
                        if (index - this.columns - (i + 4 * this.columns) >= 0 && this.tileSprites[index - this.columns - i].getFrame() != this.blockedFrame && this.tileSprites[index - this.columns - (i + 4 * this.columns)].getFrame() != this.blockedFrame) {
                            if (this.moveCounter >= this.moveLimit) {
                                this.remapSprite(index - this.columns - (i + 4 * this.columns), index - this.columns - i);
                            }
                            System.out.println(this.tileSprites[index + this.columns - (i + 4 * this.columns)].getY() + "-------6time----x is " + this.moveLimit + "----" + this.moveCounter + "----" + (this.moveCounter < this.moveLimit));
                            if (this.moveCounter < this.moveLimit) {
                                this.tileSprites[index - this.columns - (i + 4 * this.columns)].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                            } else if (this.moveCounter >= this.moveLimit) {
                                this.tileSprites[index - this.columns - (i + 4 * this.columns)].move(0, -this.tileSprites[0].getHeight());
                                this.tileSprites[index - this.columns - i].setFrame(this.tileSprites[index - this.columns - (i + 4 * this.columns)].getFrame());
                            }
                        } else if (this.moveCounter >= this.moveLimit) {
                            final int frame = Math.abs(random.nextInt() % this.frameCount);
                            if (index - this.columns - i >= 0 && this.tileSprites[index - this.columns - i].getFrame() != this.blockedFrame) {
                                this.tileSprites[index - this.columns - i].setFrame(frame);
                            }
                        }
                    }
                } else if (this.moveCounter >= this.moveLimit) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                }
            } else if (this.moveCounter >= this.moveLimit) {
                final int i = Math.abs(random.nextInt() % this.frameCount);
                if (index - this.columns >= 0 && this.tileSprites[index - this.columns].getFrame() != this.blockedFrame) {
                    this.checkFirstSlot(index - this.columns);
                    if (this.lockFound) {
                        this.lockSprites[this.firstSlot].setFrame(1);
                        this.lockFound = false;
                    } else {
                        this.tileSprites[index - this.columns].setFrame(i);
                    }
                }
            }
        } else if (this.moveCounter >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index - this.columns >= 0 && this.tileSprites[index - this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index - this.columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index - this.columns].setFrame(i);
                }
            }
        }
        // Same steps for the cell two rows below index, the lowest of the four.
        if (index + 2 * this.columns - 4 * this.columns >= 0) {
            if (index + 2 * this.columns - 4 * this.columns >= 0 && this.tileSprites[index + 2 * this.columns - 4 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index + 2 * this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index + 2 * this.columns);
                if (index + 2 * this.columns != this.lockTiles[this.firstSlot]) {
                    System.out.println(this.tileSprites[index + 2 * this.columns - 4 * this.columns].getY() + "-------7time----x is ");
                    if (this.moveCounter < this.moveLimit) {
                        this.tileSprites[index + 2 * this.columns - 4 * this.columns].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                    } else if (this.moveCounter >= this.moveLimit) {
                        this.tileSprites[index + 2 * this.columns - 4 * this.columns].move(0, -this.tileSprites[0].getHeight());
                        this.tileSprites[index + 2 * this.columns].setFrame(this.tileSprites[index + 2 * this.columns - 4 * this.columns].getFrame());
                    }
                }
                if (index + 2 * this.columns != this.lockTiles[this.firstSlot]) {
                    if (this.moveCounter >= this.moveLimit) {
                        this.remapSprite(index + 2 * this.columns - 4 * this.columns, index + 2 * this.columns);
                    }
                    int i;
                    for (i = 4 * columns; i < this.spriteCount; i += 4 * this.columns) {
                        if (index + 2 * this.columns - (i + 4 * this.columns) >= 0 && this.tileSprites[index + 2 * this.columns - (i + 4 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index + 2 * this.columns - i].getFrame() != this.blockedFrame) {
                            if (this.moveCounter >= this.moveLimit) {
                                this.remapSprite(index + 2 * this.columns - (i + 4 * this.columns), index + 2 * this.columns - i);
                            }
                            System.out.println(this.tileSprites[index + 2 * this.columns - (i + 4 * this.columns)].getY() + "-------8time----x is " + "----" + (this.moveCounter < this.moveLimit));
                            if (this.moveCounter < this.moveLimit) {
                                this.tileSprites[index + 2 * this.columns - (i + 4 * this.columns)].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                            } else if (this.moveCounter >= this.moveLimit) {
                                this.tileSprites[index + 2 * this.columns - (i + 4 * this.columns)].move(0, -this.tileSprites[0].getHeight());
                                this.tileSprites[index + 2 * this.columns - i].setFrame(this.tileSprites[index + 2 * this.columns - (i + 4 * this.columns)].getFrame());
                            }
                        } else if (this.moveCounter >= this.moveLimit) {
                            final int frame = Math.abs(random.nextInt() % this.frameCount);
                            // Both bounds are checked, since index+2*columns-i can pass either end
                            // as i grows.
                            if (index + 2 * this.columns - i < this.spriteCount && index + 2 * this.columns - i >= 0 && this.tileSprites[index + 2 * this.columns - i].getFrame() != this.blockedFrame) {
                                this.tileSprites[index + 2 * this.columns - i].setFrame(frame);
                            }
                        }
                    }
                } else if (this.moveCounter >= this.moveLimit) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                }
            } else if (this.moveCounter >= this.moveLimit) {
                final int i = Math.abs(random.nextInt() % this.frameCount);
                if (index + 2 * this.columns < this.spriteCount && this.tileSprites[index + 2 * this.columns].getFrame() != this.blockedFrame) {
                    this.checkFirstSlot(index + 2 * this.columns);
                    if (this.lockFound) {
                        this.lockSprites[this.firstSlot].setFrame(1);
                        this.lockFound = false;
                    } else {
                        this.tileSprites[index + 2 * this.columns].setFrame(i);
                    }
                }
            }
        } else if (this.moveCounter >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index + 2 * this.columns < this.spriteCount && this.tileSprites[index + 2 * this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index + 2 * this.columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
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
    private void collapseExtraMatch(int index) {
        // A source above row 0 (index < 3*columns) or an empty cell skips the slide, and the
        // commit phase refills.
        if (index - 3 * this.columns >= 0 && this.tileSprites[index - 3 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index].getFrame() != this.blockedFrame) {
            this.checkFirstSlot(index);
            if (index != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter < this.moveLimit) {
                    this.tileSprites[index - 3 * this.columns].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                } else {
                    this.tileSprites[index - 3 * this.columns].move(0, -this.tileSprites[0].getHeight());
                    this.tileSprites[index].setFrame(this.tileSprites[index - 3 * this.columns].getFrame());
                }
            }
            if (index != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter >= this.moveLimit) {
                    this.remapSprite(index - 3 * this.columns, index);
                }
                int i;
                // Upward walk in steps of three rows, copying each cell before it is overwritten.
                for (i = 3 * this.columns; i < this.spriteCount; i += 3 * this.columns) {
                    if (index - (i + 3 * this.columns) >= 0 && this.tileSprites[index - (i + 3 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index - i].getFrame() != this.blockedFrame) {
                        if (this.moveCounter >= this.moveLimit) {
                            this.remapSprite(index - (i + 3 * this.columns), index - i);
                        }
                        if (this.moveCounter < this.moveLimit) {
                            this.tileSprites[index - (i + 3 * this.columns)].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                        } else {
                            this.tileSprites[index - (i + 3 * this.columns)].move(0, -this.tileSprites[0].getHeight());
                            this.tileSprites[index - i].setFrame(this.tileSprites[index - (i + 3 * this.columns)].getFrame());
                        }
                    } else if (this.moveCounter >= this.moveLimit) {
                        // Draws a frame in 0..frameCount-1, the same as the four-cell refill.
                        final int frame = Math.abs(random.nextInt() % this.frameCount);
                        if (index - i >= 0 && this.tileSprites[index - i].getFrame() != this.blockedFrame) {
                            this.tileSprites[index - i].setFrame(frame);
                        }
                    }
                }
            } else if (this.moveCounter >= this.moveLimit) {
                this.lockSprites[this.firstSlot].setFrame(1);
                this.lockFound = false;
            }
        } else if (this.moveCounter >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index >= 0 && index < this.spriteCount && this.tileSprites[index].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index].setFrame(i);
                }
            }
        }
        // index-4*columns is the source three rows above index-columns, so this checks that the
        // second cell has a tile to drop.
        if (index - 4 * this.columns >= 0 && this.tileSprites[index - 4 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index - this.columns].getFrame() != this.blockedFrame) {
            this.checkFirstSlot(index - this.columns);
            if (index - this.columns != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter < this.moveLimit) {
                    this.tileSprites[index - this.columns - 3 * this.columns].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                } else {
                    this.tileSprites[index - this.columns - 3 * this.columns].move(0, -this.tileSprites[0].getHeight());
                    this.tileSprites[index - this.columns].setFrame(this.tileSprites[index - this.columns - 3 * this.columns].getFrame());
                }
            }
            if (index - this.columns != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter >= this.moveLimit) {
                    this.remapSprite(index - this.columns - 3 * this.columns, index - this.columns);
                }
                int i;
                for (i = 3 * columns; i < this.spriteCount; i += 3 * this.columns) {
                    if (index - this.columns - (i + 3 * this.columns) >= 0 && this.tileSprites[index - this.columns - (i + 3 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index - this.columns - i].getFrame() != this.blockedFrame) {
                        if (this.moveCounter >= this.moveLimit) {
                            this.remapSprite(index - this.columns - (i + 3 * this.columns), index - this.columns - i);
                        }
                        if (this.moveCounter < this.moveLimit) {
                            this.tileSprites[index - this.columns - (i + 3 * this.columns)].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                        } else {
                            this.tileSprites[index - this.columns - (i + 3 * this.columns)].move(0, -this.tileSprites[0].getHeight());
                            this.tileSprites[index - this.columns - i].setFrame(this.tileSprites[index - this.columns - (i + 3 * this.columns)].getFrame());
                        }
                    } else if (this.moveCounter >= this.moveLimit) {
                        final int frame = Math.abs(random.nextInt() % this.frameCount);
                        if (index - this.columns - i >= 0 && this.tileSprites[index - this.columns - i].getFrame() != this.blockedFrame) {
                            this.tileSprites[index - this.columns - i].setFrame(frame);
                        }
                    }
                }
            } else if (this.moveCounter >= this.moveLimit) {
                this.lockSprites[this.firstSlot].setFrame(1);
                this.lockFound = false;
            }
        } else if (this.moveCounter >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            // The cell is below the top three rows only when the check above failed on an empty
            // cell. Otherwise it is in the top rows and always refilled.
            if (index - this.columns >= 0 && this.tileSprites[index - this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index - columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index - this.columns].setFrame(i);
                }
            }
        }
        // index-5*columns is the source three rows above the topmost cell, index-2*columns.
        if (index - 5 * this.columns >= 0 && this.tileSprites[index - 5 * this.columns].getFrame() != this.blockedFrame && this.tileSprites[index - 2 * this.columns].getFrame() != this.blockedFrame) {
            this.checkFirstSlot(index - 2 * this.columns);
            if (index - 2 * this.columns != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter < this.moveLimit) {
                    this.tileSprites[index - 2 * this.columns - 3 * this.columns].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                } else {
                    this.tileSprites[index - 2 * this.columns - 3 * this.columns].move(0, -this.tileSprites[0].getHeight());
                    this.tileSprites[index - 2 * this.columns].setFrame(this.tileSprites[index - 2 * this.columns - 3 * this.columns].getFrame());
                }
            }
            if (index - 2 * this.columns != this.lockTiles[this.firstSlot]) {
                if (this.moveCounter >= this.moveLimit) {
                    this.remapSprite(index - 2 * this.columns - 3 * this.columns, index - 2 * this.columns);
                }
                int i;
                for (i = 3 * columns; i < this.spriteCount; i += 3 * this.columns) {
                    if (index - 2 * this.columns - (i + 3 * this.columns) >= 0 && this.tileSprites[index - 2 * this.columns - (i + 3 * this.columns)].getFrame() != this.blockedFrame && this.tileSprites[index - 2 * this.columns - i].getFrame() != this.blockedFrame) {
                        if (this.moveCounter >= this.moveLimit) {
                            this.remapSprite(index - 2 * this.columns - (i + 3 * this.columns), index - 2 * this.columns - i);
                        }
                        if (this.moveCounter < this.moveLimit) {
                            this.tileSprites[index - 2 * this.columns - (i + 3 * this.columns)].move(0, this.tileSprites[0].getHeight() / this.moveLimit);
                        } else {
                            this.tileSprites[index - 2 * this.columns - (i + 3 * this.columns)].move(0, -this.tileSprites[0].getHeight());
                            this.tileSprites[index - 2 * this.columns - i].setFrame(this.tileSprites[index - 2 * this.columns - (i + 3 * this.columns)].getFrame());
                        }
                    } else if (this.moveCounter >= this.moveLimit) {
                        final int frame = Math.abs(random.nextInt() % this.frameCount);
                        if (index - 2 * this.columns - i >= 0 && this.tileSprites[index - 2 * this.columns - i].getFrame() != this.blockedFrame) {
                            this.tileSprites[index - 2 * this.columns - i].setFrame(frame);
                        }
                    }
                }
            } else if (this.moveCounter >= this.moveLimit) {
                this.lockSprites[this.firstSlot].setFrame(1);
                this.lockFound = false;
            }
        } else if (this.moveCounter >= this.moveLimit) {
            final int i = Math.abs(random.nextInt() % this.frameCount);
            if (index - 2 * this.columns >= 0 && this.tileSprites[index - 2 * this.columns].getFrame() != this.blockedFrame) {
                this.checkFirstSlot(index - 2 * this.columns);
                if (this.lockFound) {
                    this.lockSprites[this.firstSlot].setFrame(1);
                    this.lockFound = false;
                } else {
                    this.tileSprites[index - 2 * this.columns].setFrame(i);
                }
            }
        }
    }

    // Starts the 100 ms game tick unless it is already running.
    public final void startTicker() {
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
    public final void stopTicker() {
        if (super.timer != null) {
            // A cancelled Timer accepts no new tasks, so the field is cleared to let startTicker
            // build a fresh Timer and ticker.
            super.timer.cancel();
            super.timer = null;
        }
    }


    /**
     * Runs on every key press.
     * Arrow keys / 2, 4, 6, 8 move the cursor, 5 / fire marks the current tile, 1 toggles selection mode,
     * 9 / 7 open a power-up prompt, # closes it, * commits it, 5 / fire dismisses modal states.
     */
    public final void handleKey(final int key) {
        final int action = getGameAction(key);
        getGraphics();
        if (!paused) {
            // Movement and marking are ignored while a move is running, no lives are left, a
            // prompt is open, or the target count is reached.
            if (!resetting && blastFrame == 0 && levelLoaded > 0 && !blocked
                    && targetCount < targetsNeeded && !paused) {
                // Move cursor right
                if ((action == Canvas.RIGHT || key == Canvas.KEY_NUM6) && ((selectedTile + 1) % columns != 0 || selectedTile == 0) && tileSprites[selectedTile + 1].getFrame() != blockedFrame) {
                    selectedTile++;
                    bombShape = 0;
                    cursor.setPosition(cursor.getX() + tileSprites[0].getWidth(), cursor.getY());
                }
                // Move cursor left
                if ((action == Canvas.LEFT || key == Canvas.KEY_NUM4) && (selectedTile % columns != 0 || selectedTile == 1) && tileSprites[selectedTile - 1].getFrame() != blockedFrame) {
                    selectedTile--;
                    bombShape = 0;
                    cursor.setPosition(cursor.getX() - tileSprites[0].getWidth(), cursor.getY());
                }
                // Mark the tile under the cursor
                if ((action == Canvas.FIRE || key == Canvas.KEY_NUM5) && matchingEnabled && (!slotFilled[0] || !slotFilled[1] || !slotFilled[2] || !slotFilled[3]) && !firePressed) {
                    firePressed = true;
                }
                // Move cursor down
                if ((action == Canvas.DOWN || key == Canvas.KEY_NUM8) && selectedTile + columns < spriteCount && tileSprites[selectedTile + columns].getFrame() != blockedFrame) {
                    selectedTile += columns;
                    bombShape = 0;
                    cursor.setPosition(cursor.getX(), cursor.getY() + tileSprites[0].getHeight());
                }
                // Move cursor up
                if ((action == Canvas.UP || key == Canvas.KEY_NUM2) && selectedTile >= columns && tileSprites[selectedTile - columns].getFrame() != blockedFrame) {
                    selectedTile -= columns;
                    bombShape = 0;
                    cursor.setPosition(cursor.getX(), cursor.getY() - tileSprites[0].getHeight());
                }
                // Toggle selection mode
                if (key == Canvas.KEY_NUM1) {
                    // Selection mode can only start while bombStock is positive.
                    if (bombStock > 0 && !bombActive && !blocked && !bombSelecting) {
                        pickHighlight.setVisible(false);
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
            if (key == Canvas.KEY_NUM9 && currentLevel >= 6 && !bombSprite.isVisible()) {
                buyBombPrompt = true;
                blocked = true;
                repaint();
            }
            else if (key == Canvas.KEY_NUM7 && currentLevel >= 6 && !timerSprite.isVisible()) {
                buyTimePrompt = true;
                blocked = true;
                repaint();
            }
            // # — close the prompt
            if (key == Canvas.KEY_POUND) {
                // # closes a prompt only when its cost is covered; otherwise the prompt stays open
                // until fire / 5.
                if (buyTimePrompt && score >= 3500) {
                    blocked = false;
                    buyTimePrompt = false;
                }
                if (buyBombPrompt && score >= 2500) {
                    blocked = false;
                    buyBombPrompt = false;
                }
            }
            // * — commit the power-up (costs score)
            if (key == Canvas.KEY_STAR) {
                // Prompt 7 costs 3500 and prompt 9 costs 2500. For example, score 6000 becomes
                // 2500 after committing prompt 7.
                if (buyTimePrompt && score >= 3500) {
                    timerSprite.setPosition(5, this.getHeight() - timerSprite.getHeight());
                    timerSprite.setVisible(true);
                    timeReward = 40;
                    if (score >= 3500) {
                        score -= 3500;
                    }
                    blocked = false;
                    buyTimePrompt = false;
                }
                if (buyBombPrompt && score >= 2500) {
                    bombSprite.setPosition(5, this.getHeight() - timerSprite.getHeight());
                    bombSprite.setVisible(true);
                    if (score >= 2500) {
                        score -= 2500;
                    }
                    blocked = false;
                    buyBombPrompt = false;
                }
            }
        }
        // Fire / 5 dismisses modal states
        if (levelLoaded > 0 && (!buyTimePrompt || (buyTimePrompt && score < 3500))
                        && (!buyBombPrompt || (buyBombPrompt && score < 2500))
                        && (blocked && !paused || resetting) && (action == Canvas.FIRE || key == Canvas.KEY_NUM5)) {
            blocked = false;
            resetting = false;
            paused = false;
            buyTimePrompt = false;
            buyBombPrompt = false;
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
    public final void saveProgress() {
        int savedUnlocked = 0;
        final int[] savedStars = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        this.recordStore.open("SampleGame");
        this.saveData = this.recordStore.readRecords();
        this.recordStore.close();
        // The store is deleted after reading so that the rewrite below does not append after the
        // old records.
        RecordStoreHelper.delete("SampleGame");

        // The stored layout is the unlocked level followed by one value per level, so at least 13
        // records are needed. With fewer, all stored values are ignored and treated as zero.
        if (this.saveData.size() > 12) {
            savedUnlocked = Integer.parseInt(this.saveData.elementAt(0).toString());
            for (int k = 0; k < this.levelStars.length; ++k) {
                savedStars[k] = Integer.parseInt(this.saveData.elementAt(k + 1).toString());
            }
        }
        if (this.saveData.size() > 0) {
            this.saveData.removeAllElements();
        }

        // The merge keeps the higher value of each pair. For example, stored 4 and current 3 saves
        // 4.
        if (savedUnlocked < this.unlockedLevel) {
            savedUnlocked = this.unlockedLevel;
        }
        for (int k = 0; k < this.levelStars.length; ++k) {
            if (savedStars[k] < this.levelStars[k]) {
                savedStars[k] = this.levelStars[k];
            }
        }

        // The list was emptied above, so this write always runs and leaves the merged values as
        // the store's only records.
        if (this.saveData.size() == 0) {
            this.recordStore.open("SampleGame");
            this.recordStore.addRecord(String.valueOf(savedUnlocked));
            for (int k = 0; k < this.levelStars.length; ++k) {
                this.recordStore.addRecord(String.valueOf(savedStars[k]));
            }
            this.recordStore.close();
        }
    }

    /** Saves the flag count and accumulated hints to "BombScore". */
    public final void saveState() {
        this.recordStore.open("BombScore");
        this.listData = this.recordStore.readAllRecords();
        this.recordStore.close();
        RecordStoreHelper.delete("BombScore");

        if (this.listData.size() > 0) {
            this.listData.removeAllElements();
        }

        this.recordStore.open("BombScore");
        // The records are stored in order: bombStock first, then score.
        this.recordStore.addRecord(String.valueOf(this.bombStock));
        this.recordStore.addRecord(String.valueOf(this.score));
        this.recordStore.close();
    }

    /** Saves the current score to RMS “HighScore1”, keeping the higher value. */
    public final void saveScore() {
        this.recordStore.open("HighScore1");
        this.highScores = this.recordStore.readAllRecords();
        this.recordStore.close();
        RecordStoreHelper.delete("HighScore1");

        if (this.highScores.size() > 0) {
            // The last record is taken as the saved score.
            this.bestScore = Integer.parseInt(this.highScores.elementAt(this.highScores.size() - 1).toString());
        }
        if (this.highScores.size() > 0) {
            this.highScores.removeAllElements();
        }

        if (this.bestScore < this.score) {
            this.bestScore = this.score;
        }
        this.recordStore.open("HighScore1");
        this.recordStore.addRecord(String.valueOf(this.bestScore));
        this.recordStore.close();
    }

    /** Saves all records and exits the MIDlet. */
    public final void saveAndExit() {
        try {
            this.targetCount = 0;
            // The current level must be raised before saveProgress runs so that it gets saved.
            if (this.unlockedLevel < this.currentLevel) {
                this.unlockedLevel = this.currentLevel;
            }
            this.saveState();
            this.saveScore();
            this.saveProgress();
            this.midlet.destroyApp(false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // This sits outside the try, so the MIDlet is destroyed even when saving throws.
        this.midlet.notifyDestroyed();
    }

   // Drops the tiles above every cleared match by one animation step; once the animation
   // is complete (moveCounter >= moveLimit) the frames are shifted, refilled and scored.
   private void updateTile(int index) {
      // The order of this else-if chain sets priority. rowOfFiveAndColumnDown wins over rowOfFive, which
      // wins over a lower column match. Later steps are separate if statements, so they can run in
      // the same call as whichever branch was chosen here.
      if (rowOfFiveAndColumnDown) {
         // index > 3 * columns - 1 means index >= 3 * columns, which keeps index - 3 * columns on
         // the board. The tile at index + 2 * columns is read with no upper bound check, so the
         // three-tile run going down from index must end above the bottom edge. With 7 columns and
         // 49 tiles, index can be 21 to 34.
         if (index > 3 * columns - 1 && tileSprites[index - 3 * columns].getFrame() != blockedFrame
                 && tileSprites[index].getFrame() != blockedFrame) {
            // lockFound and lockTiles[firstSlot] are read only after this call for the same tile,
            // so the call has to come before the shift below.
            checkFirstSlot(index);
            if (!lockFound) {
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
            // completing call the matching bonus sprite is set to frame 1 and lockFound is cleared
            // instead.
            if (index != lockTiles[firstSlot]) {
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
               // The target tile keeps its frame. Only the bonus sprite changes, and lockFound is
               // cleared so later tiles in this call shift normally.
               lockFound = false;
               lockSprites[firstSlot].setFrame(1);
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            // The bounds are tested here because the outer guard that failed may have been the
            // index range itself.
            if (index >= 0 && index < spriteCount && tileSprites[index].getFrame() != blockedFrame) {
               checkFirstSlot(index);
               if (lockFound) {
                  lockFound = false;
                  lockSprites[firstSlot].setFrame(1);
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
            if (!lockFound) {
               if (moveCounter < moveLimit) {
                  tileSprites[index - columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index - columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index + 2 * columns].setFrame(tileSprites[index - columns].getFrame());
               }
            }
            // The same target rule as for the first tile, compared against the tile being filled,
            // not against index.
            if (index + 2 * columns != lockTiles[firstSlot]) {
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
               lockFound = false;
               lockSprites[firstSlot].setFrame(1);
            }
         } else if (moveCounter >= moveLimit) {
            // Fallback when the source is missing or blocked. The tile two rows below index is
            // only bounds-checked here, not in the test above.
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index + 2 * columns < spriteCount && tileSprites[index + 2 * columns].getFrame() != blockedFrame) {
               checkFirstSlot(index + 2 * columns);
               if (lockFound) {
                  lockFound = false;
                  lockSprites[firstSlot].setFrame(1);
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
               if (!lockFound) {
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
            if (index + columns != lockTiles[firstSlot]) {
               if (moveCounter >= moveLimit) {
                  remapSprite(index - 2 * columns, index + columns);
               }
               // Offsets 2 * columns, 5 * columns, 8 * columns and so on. Each tile is fed from
               // three rows above.
               for (int offset = 2 * columns; offset < spriteCount; offset += 3 * columns) {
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
               lockFound = false;
               lockSprites[firstSlot].setFrame(1);
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index + columns < spriteCount && tileSprites[index + columns].getFrame() != blockedFrame) {
               checkFirstSlot(index + columns);
               if (lockFound) {
                  lockFound = false;
                  lockSprites[firstSlot].setFrame(1);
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
               // The shift is skipped only when lockFound is set and this tile is its slot's
               // target. The cross column part above skips on the target comparison alone.
               if (!lockFound || index + 1 != lockTiles[firstSlot]) {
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
                  if (lockFound) {
                     lockFound = false;
                     lockSprites[firstSlot].setFrame(1);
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
               if (!lockFound || index + 2 != lockTiles[secondSlot]) {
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
                  if (lockFound) {
                     lockFound = false;
                     lockSprites[secondSlot].setFrame(1);
                  } else {
                     tileSprites[index + 2].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               // The third slot belongs to index - 1, so the bonus sprite set for it is
               // lockSprites[thirdSlot].
               checkThirdSlot(index - 1);
               if (!lockFound || index - 1 != lockTiles[thirdSlot]) {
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
                  if (lockFound) {
                     lockFound = false;
                     lockSprites[thirdSlot].setFrame(1);
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 2 - columns].getFrame() != blockedFrame && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkFourthSlot(index - 2);
               if (!lockFound || index - 2 != lockTiles[fourthSlot]) {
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
                  if (lockFound) {
                     lockFound = false;
                     lockSprites[fourthSlot].setFrame(1);
                  } else {
                     tileSprites[index - 2].setFrame(newFrame);
                  }
               }
            }
            // One pass per row above the match. Each pass moves the four row columns down by one
            // row, so a column with r rows above the match is fully shifted after r passes.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != lockTiles[firstSlot]) {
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
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               }
               // Each of the four row columns runs its own target test on every pass. A target in
               // one column does not stop the shift in the others.
               if (index - 1 != lockTiles[thirdSlot]) {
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
                  lockSprites[thirdSlot].setFrame(1);
                  lockFound = false;
               }
               if (index - 2 != lockTiles[fourthSlot]) {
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
                  lockSprites[fourthSlot].setFrame(1);
                  lockFound = false;
               }
               if (index + 2 != lockTiles[secondSlot]) {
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
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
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
               if (lockFound) {
                  lockFound = false;
                  lockSprites[firstSlot].setFrame(1);
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (lockFound) {
                  lockFound = false;
                  lockSprites[secondSlot].setFrame(1);
               } else {
                  tileSprites[index + 2].setFrame(newFrame1);
               }
            }
            if (index - 1 >= 0 && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (lockFound) {
                  lockFound = false;
                  lockSprites[thirdSlot].setFrame(1);
               } else {
                  tileSprites[index - 1].setFrame(newFrame2);
               }
            }
            if (index - 2 >= 0 && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkFourthSlot(index - 2);
               if (lockFound) {
                  lockFound = false;
                  lockSprites[fourthSlot].setFrame(1);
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
            // rowOfFiveAndColumnDown is cleared only on completion, so this branch runs on every call until
            // the slide ends. The 50 points are added once.
            rowOfFiveAndColumnDown = false;
            super.score += 50;
         }
         // These flags are cleared on every call while rowOfFiveAndColumnDown is set, including the first one.
         // A row or lower column match found together with a cross is therefore never animated by
         // its own branch below.
         rowOfFive = false;
         columnOfThreeDown = false;
         rowOfThree = false;
         rowOfFourRight = false;
         rowOfFourLeft = false;
         rowOfThreeRight = false;
         rowOfThreeLeft = false;
      } else if (rowOfFive) {
         System.out.println("======================changin 2 cond=============");
         // index - 2 - columns is read as well, so index must be at least columns + 2 for every
         // source tile to be on the board.
         if (index >= columns) {
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (index + 1 != lockTiles[firstSlot]) {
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
                  if (lockFound) {
                     lockSprites[firstSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            // The second slot belongs to index + 2 and the fourth to index - 2. Only these two
            // tiles combine the target test with lockFound.
            if (tileSprites[index + 2 - columns].getFrame() != blockedFrame && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (!lockFound || index + 2 != lockTiles[secondSlot]) {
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
                  if (lockFound) {
                     lockSprites[secondSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index + 2].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (index - 1 != lockTiles[thirdSlot]) {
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
                  if (lockFound) {
                     lockSprites[thirdSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 2 - columns].getFrame() != blockedFrame && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkFourthSlot(index - 2);
               if (!lockFound || index - 2 != lockTiles[fourthSlot]) {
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
                  if (lockFound) {
                     lockSprites[fourthSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index - 2].setFrame(newFrame);
                  }
               }
            }
            // The centre tile at index is skipped whenever columnOfThreeUp, columnOfThree,
            // columnOfFourDown or columnOfFourUp is set.
            if (!columnOfThreeUp && !columnOfThree && !columnOfFourDown && !columnOfFourUp) {
               if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
                  checkFifthSlot(index);
                  if (!lockFound || index != lockTiles[fifthSlot]) {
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
                     if (lockFound) {
                        lockSprites[fifthSlot].setFrame(1);
                        lockFound = false;
                     } else {
                        tileSprites[index].setFrame(newFrame);
                     }
                  }
               }
            }
            // One pass per row above the match. Each of the five columns is shifted down one row
            // per pass, with the same first-pass flagging and last-pass remap as in the cross.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != lockTiles[firstSlot]) {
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
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               }
               // The same four column flags as above keep the centre column out of the loop.
               if (!columnOfThreeUp && !columnOfThree && !columnOfFourDown && !columnOfFourUp) {
                  if (index != lockTiles[fifthSlot]) {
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
                     lockSprites[fifthSlot].setFrame(1);
                     lockFound = false;
                  }
               }
               if (index - 1 != lockTiles[thirdSlot]) {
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
                  lockSprites[thirdSlot].setFrame(1);
                  lockFound = false;
               }
               if (index - 2 != lockTiles[fourthSlot]) {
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
                  lockSprites[fourthSlot].setFrame(1);
                  lockFound = false;
               }
               if (index + 2 != lockTiles[secondSlot]) {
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
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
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
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (lockFound) {
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index + 2].setFrame(newFrame1);
               }
            }
            if (index - 1 < spriteCount && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (lockFound) {
                  lockSprites[thirdSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index - 1].setFrame(newFrame2);
               }
            }
            if (index - 2 < spriteCount && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkFourthSlot(index - 2);
               if (lockFound) {
                  lockSprites[fourthSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index - 2].setFrame(newFrame3);
               }
            }
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkFifthSlot(index);
               if (lockFound) {
                  lockSprites[fifthSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index].setFrame(newFrame4);
               }
            }
         }
         // The special tile is placed before rowOfFive is cleared, and both happen only on the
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
            rowOfFive = false;
            super.score += 20;
         }
         // These row flags are cleared on every call while rowOfFive is set, so a smaller row
         // match found inside a five-row match never animates separately.
         rowOfThree = false;
         rowOfThreeRight = false;
         rowOfThreeLeft = false;
         rowOfFourRight = false;
         rowOfFourLeft = false;
      } else if (columnOfThreeDown && !columnOfFourDown) {
         // The same three-tile column as the cross: index, index + columns and index + 2 *
         // columns, each fed from three rows above.
         if (index >= 3 * columns && tileSprites[index - 3 * columns].getFrame() != blockedFrame
                 && tileSprites[index].getFrame() != blockedFrame) {
            if (tileSprites[index - 3 * columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
               checkFirstSlot(index);
               if (index != lockTiles[firstSlot]) {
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
            if (index != lockTiles[firstSlot]) {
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
               lockSprites[firstSlot].setFrame(1);
               lockFound = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkFirstSlot(index);
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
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
            if (index + 2 * columns != lockTiles[firstSlot]) {
               if (moveCounter < moveLimit) {
                  tileSprites[index - columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index - columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index + 2 * columns].setFrame(tileSprites[index - columns].getFrame());
               }
            }
            if (index + 2 * columns != lockTiles[firstSlot]) {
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
               lockSprites[firstSlot].setFrame(1);
               lockFound = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index + 2 * columns >= 0 && tileSprites[index + 2 * columns].getFrame() != blockedFrame) {
               checkFirstSlot(index + 2 * columns);
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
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
            if (index + columns != lockTiles[firstSlot]) {
               if (moveCounter < moveLimit) {
                  tileSprites[index - 2 * columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index - 2 * columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index + columns].setFrame(tileSprites[index - 2 * columns].getFrame());
               }
            }
            if (index + columns != lockTiles[firstSlot]) {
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
               lockSprites[firstSlot].setFrame(1);
               lockFound = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index + columns < spriteCount && tileSprites[index + columns].getFrame() != blockedFrame) {
               checkFirstSlot(index + columns);
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index + columns].setFrame(newFrame);
               }
            }
         }
         // The lower column match is cleared and scored 10 once, on the completing call.
         if (moveCounter >= moveLimit) {
            columnOfThreeDown = false;
            super.score += 10;
            // columnOfThreeDown was cleared just above, so only rowOfThreeRight or rowOfThreeLeft can
            // lead to the special tile here.
            if (rowOfThreeRight || rowOfThreeLeft || columnOfThreeDown) {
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
      if (rowOfFourRight) {
         // index - 1 - columns is read, so index must be at least columns + 1.
         if (index >= columns) {
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (!lockFound || index + 1 != lockTiles[firstSlot]) {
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
                  if (lockFound) {
                     lockSprites[firstSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index + 2 - columns].getFrame() != blockedFrame && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (index + 2 != lockTiles[secondSlot]) {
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
                  if (lockFound) {
                     lockSprites[secondSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index + 2].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (!lockFound || index - 1 != lockTiles[thirdSlot]) {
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
                  if (lockFound) {
                     lockSprites[thirdSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
            // The tile at index uses the fourth slot here. The other tiles use the first slot for
            // index + 1, the second for index + 2 and the third for index - 1.
            if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
               checkFourthSlot(index);
               if (index != lockTiles[fourthSlot]) {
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
                  if (lockFound) {
                     lockSprites[fourthSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index].setFrame(newFrame);
                  }
               }
            }
            // Each pass shifts the four columns down one row. Flag positions are 0 for index + 1,
            // 1 for index, 2 for index - 1 and 3 for index + 2.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != lockTiles[firstSlot]) {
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
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               }
               // The column under index is compared with the fourth slot's target, the same slot
               // used for index above.
               if (index != lockTiles[fourthSlot]) {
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
                  lockSprites[fourthSlot].setFrame(1);
                  lockFound = false;
               }
               if (index - 1 != lockTiles[thirdSlot]) {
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
                  lockSprites[thirdSlot].setFrame(1);
                  lockFound = false;
               }
               if (index + 2 != lockTiles[secondSlot]) {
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
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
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
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (lockFound) {
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index + 2].setFrame(newFrame1);
               }
            }
            if (index - 1 >= 0 && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (lockFound) {
                  lockSprites[thirdSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index - 1].setFrame(newFrame2);
               }
            }
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkFourthSlot(index);
               if (lockFound) {
                  lockSprites[fourthSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index].setFrame(newFrame3);
               }
            }
         }
         // Cleared and scored 10 on completion only. The branch keeps running until then.
         if (moveCounter >= moveLimit) {
            rowOfFourRight = false;
            super.score += 10;
         }
         // Cleared on every call, so a three-tile row or centre row inside a four-tile row never
         // runs on its own.
         rowOfThreeRight = false;
         rowOfThree = false;
      } else if (rowOfFourLeft) {
         // index - 2 - columns is read as well, so index must be at least columns + 2 for every
         // source to be on the board.
         if (index > columns) {
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (index + 1 != lockTiles[firstSlot]) {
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
                  if (lockFound) {
                     lockSprites[firstSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkSecondSlot(index - 1);
               if (!lockFound || index - 1 != lockTiles[secondSlot]) {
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
                  if (lockFound) {
                     lockSprites[secondSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 2 - columns].getFrame() != blockedFrame && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkThirdSlot(index - 2);
               if (!lockFound || index - 2 != lockTiles[thirdSlot]) {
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
                  if (lockFound) {
                     lockSprites[thirdSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index - 2].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
               checkFourthSlot(index);
               if (!lockFound || index != lockTiles[fourthSlot]) {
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
                  if (lockFound) {
                     lockSprites[fourthSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index].setFrame(newFrame);
                  }
               }
            }
            // Flag positions here are 0 for index + 1, 1 for index, 2 for index - 1 and 3 for
            // index - 2, with slots first, fourth, second and third in that order.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != lockTiles[firstSlot]) {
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
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               }
               if (index != lockTiles[fourthSlot]) {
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
                  lockSprites[fourthSlot].setFrame(1);
                  lockFound = false;
               }
               if (index - 1 != lockTiles[secondSlot]) {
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
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
               }
               if (index - 2 != lockTiles[thirdSlot]) {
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
                  lockSprites[thirdSlot].setFrame(1);
                  lockFound = false;
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            int newFrame1 = Math.abs(random.nextInt() % frameCount);
            int newFrame2 = Math.abs(random.nextInt() % frameCount);
            int newFrame3 = Math.abs(random.nextInt() % frameCount);
            if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkSecondSlot(index + 1);
               if (lockFound) {
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index - 1 < spriteCount && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkThirdSlot(index - 1);
               if (lockFound) {
                  lockSprites[thirdSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index - 1].setFrame(newFrame1);
               }
            }
            if (index - 2 < spriteCount && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkFourthSlot(index - 2);
               if (lockFound) {
                  lockSprites[fourthSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index - 2].setFrame(newFrame2);
               }
            }
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkFifthSlot(index);
               if (lockFound) {
                  lockSprites[fifthSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index].setFrame(newFrame3);
               }
            }
         }
         if (moveCounter >= moveLimit) {
            rowOfFourLeft = false;
            super.score += 10;
         }
         // Cleared on every call while the left four-tile match is active.
         rowOfThree = false;
         rowOfThreeLeft = false;
      }
      // Not chained to the row branches above, so it can run in the same call as one of them.
      // collapseCombo(index) runs first, then the two tiles to the right, index + 1 and index + 2,
      // fall one row.
      if (columnOfFiveAndRowRight) {
         collapseCombo(index);
         if (index >= columns) {
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (!lockFound || index + 1 != lockTiles[firstSlot]) {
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
                  if (lockFound) {
                     lockSprites[firstSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index + 2 - columns].getFrame() != blockedFrame && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (!lockFound || index + 2 != lockTiles[secondSlot]) {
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
                  if (lockFound) {
                     lockSprites[secondSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index + 2].setFrame(newFrame);
                  }
               }
            }
            // Only two columns are shifted here. Flag positions are 0 for index + 1 and 1 for
            // index + 2.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != lockTiles[firstSlot]) {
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
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               }
               if (index + 2 != lockTiles[secondSlot]) {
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
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            int newFrame1 = Math.abs(random.nextInt() % frameCount);
            if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkSecondSlot(index + 2);
               if (lockFound) {
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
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
            columnOfFiveAndRowRight = false;
            super.score += 50;
         }
         // These flags are cleared on every call while columnOfFiveAndRowRight is set. The long column,
         // four-column, extra and centre-column steps further down therefore never run in the same
         // call as a combo row.
         columnOfFive = false;
         rowOfThreeRight = false;
         columnOfFourDown = false;
         columnOfFourUp = false;
         columnOfThree = false;
         columnOfThreeUp = false;
      } else if (columnOfFive) {
         // Runs on every call while columnOfFive is set, so collapseCombo is responsible for both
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
            columnOfFive = false;
         }
         // Cleared on every call, so the column, long column and extra steps below never run
         // alongside a combo match.
         columnOfFourDown = false;
         columnOfFourUp = false;
         columnOfThree = false;
         columnOfThreeUp = false;
      } else if (rowOfThreeRight) {
         if (index - columns >= 0) {
            // While columnOfThreeUp is set, the tile at index and its column are left alone here.
            // collapseExtraMatch(index) runs later in this call unless a long column match clears
            // columnOfThreeUp first.
            if (!columnOfThreeUp) {
               if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
                  checkFirstSlot(index);
                  if (!lockFound || index != lockTiles[firstSlot]) {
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
                     if (lockFound) {
                        lockSprites[firstSlot].setFrame(1);
                        lockFound = false;
                     } else {
                        tileSprites[index].setFrame(newFrame);
                     }
                  }
               }
            }
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkSecondSlot(index + 1);
               if (!lockFound || index + 1 != lockTiles[secondSlot]) {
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
                  if (lockFound) {
                     lockSprites[secondSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index + 2 - columns].getFrame() != blockedFrame && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkThirdSlot(index + 2);
               if (!lockFound || index + 2 != lockTiles[thirdSlot]) {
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
                  if (lockFound) {
                     lockSprites[thirdSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index + 2].setFrame(newFrame);
                  }
               }
            }
            // Flag positions are 0 for index, 1 for index + 1 and 2 for index + 2. The column
            // under index is skipped for the whole loop while columnOfThreeUp is set.
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index != lockTiles[firstSlot] && !columnOfThreeUp) {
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
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               }
               if (index + 1 != lockTiles[secondSlot]) {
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
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
               }
               if (index + 2 != lockTiles[thirdSlot]) {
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
                  lockSprites[thirdSlot].setFrame(1);
                  lockFound = false;
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            int newFrame1 = Math.abs(random.nextInt() % frameCount);
            int newFrame2 = Math.abs(random.nextInt() % frameCount);
            if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index + 2 < spriteCount && tileSprites[index + 2].getFrame() != blockedFrame) {
               checkFirstSlot(index + 2);
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index + 2].setFrame(newFrame1);
               }
            }
            if (index < spriteCount && tileSprites[index].getFrame() != blockedFrame) {
               checkFirstSlot(index);
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index].setFrame(newFrame2);
               }
            }
         }
         // A special tile is placed only when a centre column or extra match came with the row.
         // The 10 points are added on every completion.
         if (moveCounter >= moveLimit) {
            if (columnOfThree || columnOfThreeUp) {
               for (int attempt = 0; attempt < spriteCount - columns; attempt++) {
                  int newFrame = Math.abs(random.nextInt() % (spriteCount - columns));
                  if (tileSprites[newFrame].getFrame() < frameCount) {
                     tileSprites[newFrame].setFrame(10);
                     break;
                  }
               }
            }
            super.score += 10;
            rowOfThreeRight = false;
         }
      }
      // A long column takes priority over a four-tile column. It clears the extra and centre
      // column flags on every call, so those steps below skip while it runs.
      if (columnOfFourUp) {
         // collapseLongColumn runs on every call, sliding and completing on the same counter as
         // the rest of this method.
         collapseLongColumn(index);
         if (moveCounter >= moveLimit) {
            columnOfFourUp = false;
            super.score += 10;
         }
         columnOfThreeUp = false;
         columnOfThree = false;
      } else if (columnOfFourDown) {
         dropFromCell(index);
         // The four-tile column is scored 10 once and cleared on completion.
         if (moveCounter >= moveLimit) {
            columnOfFourDown = false;
            super.score += 10;
         }
         columnOfThree = false;
         columnOfThreeDown = false;
      }
      // Three to the left: index - 2 to index. Not chained to the right-row branch, so both can
      // run in one call.
      if (rowOfThreeLeft) {
         // While columnOfThreeUp is set, the tile at index is left to collapseExtraMatch, which runs
         // further down in this call.
         if (!columnOfThreeUp) {
            if (index - columns >= 0) {
               if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
                  checkFirstSlot(index);
                  if (index != lockTiles[firstSlot]) {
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
                     if (lockFound) {
                        lockSprites[firstSlot].setFrame(1);
                        lockFound = false;
                     } else {
                        tileSprites[index].setFrame(newFrame);
                     }
                  }
               }
            } else if (moveCounter >= moveLimit) {
               int newFrame = Math.abs(random.nextInt() % frameCount);
               if (index >= 0 && index < spriteCount && tileSprites[index].getFrame() != blockedFrame) {
                  checkFirstSlot(index);
                  if (lockFound) {
                     lockSprites[firstSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index].setFrame(newFrame);
                  }
               }
            }
         }
         // Each source is tested against the board edge first. On the top row the tile falls
         // through to the fallback refill.
         if (index - 1 - columns >= 0) {
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkSecondSlot(index - 1);
               if (!lockFound || index - 1 != lockTiles[secondSlot]) {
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
                  if (lockFound) {
                     lockSprites[secondSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index - 1 >= 0 && index - 1 < spriteCount && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkSecondSlot(index - 1);
               if (lockFound) {
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index - 1].setFrame(newFrame);
               }
            }
         }
         if (index - 2 - columns >= 0) {
            if (tileSprites[index - 2 - columns].getFrame() != blockedFrame && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkThirdSlot(index - 2);
               if (!lockFound || index - 2 != lockTiles[thirdSlot]) {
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
                  if (lockFound) {
                     lockSprites[thirdSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index - 2].setFrame(newFrame);
                  }
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index - 2 >= 0 && index - 2 < spriteCount && tileSprites[index - 2].getFrame() != blockedFrame) {
               checkThirdSlot(index - 2);
               if (lockFound) {
                  lockSprites[thirdSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index - 2].setFrame(newFrame);
               }
            }
         }
         // Flag positions are 0 for index, 1 for index - 1 and 2 for index - 2, with slots first,
         // second and third.
         for (int offset = columns; offset < spriteCount; offset += columns) {
            if (index != lockTiles[firstSlot]) {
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
               lockSprites[firstSlot].setFrame(1);
               lockFound = false;
            }
            if (index - 1 != lockTiles[secondSlot]) {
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
                  remapSprite(index - 1 - columns, index - 1);
                  matchInRow[1] = false;
               }
            } else if (moveCounter >= moveLimit) {
               lockSprites[secondSlot].setFrame(1);
               lockFound = false;
            }
            if (index - 2 != lockTiles[thirdSlot]) {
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
               lockSprites[thirdSlot].setFrame(1);
               lockFound = false;
            }
         }
         // A special tile is placed only when columnOfThreeUp was set with the left row. The 10 points
         // are added on every completion.
         if (moveCounter >= moveLimit) {
            if (columnOfThreeUp) {
               for (int attempt = 0; attempt < spriteCount - columns; attempt++) {
                  int newFrame = Math.abs(random.nextInt() % (spriteCount - columns));
                  if (tileSprites[newFrame].getFrame() < frameCount) {
                     tileSprites[newFrame].setFrame(10);
                     break;
                  }
               }
            }
            super.score += 10;
            rowOfThreeLeft = false;
         }
      }
      // Runs only when neither columnOfFive nor columnOfFourUp is still set; both of those paths
      // clear columnOfThreeUp or run their own collapse. Scored 10 once, on completion.
      if (columnOfThreeUp && !columnOfFive && !columnOfFourUp) {
         collapseExtraMatch(index);
         if (moveCounter >= moveLimit) {
            columnOfThreeUp = false;
            super.score += 10;
         }
      }
      // Centre row: index - 1 to index + 1. Slots are first for index + 1, second for index - 1
      // and third for index.
      if (rowOfThree) {
         if (moveCounter == 0) {
            System.out.println("===================cond1 true");
         }
         if (index > columns) {
            if (tileSprites[index + 1 - columns].getFrame() != blockedFrame && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (index + 1 != lockTiles[firstSlot]) {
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
                  if (lockFound) {
                     lockSprites[firstSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index + 1].setFrame(newFrame);
                  }
               }
            }
            if (tileSprites[index - 1 - columns].getFrame() != blockedFrame && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkSecondSlot(index - 1);
               if (index - 1 != lockTiles[secondSlot]) {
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
                  if (lockFound) {
                     lockSprites[secondSlot].setFrame(1);
                     lockFound = false;
                  } else {
                     tileSprites[index - 1].setFrame(newFrame);
                  }
               }
            }
            // While columnOfThree is set, the tile at index is left to the centre column step
            // that follows in this call.
            if (!columnOfThree) {
               if (tileSprites[index - columns].getFrame() != blockedFrame && tileSprites[index].getFrame() != blockedFrame) {
                  checkThirdSlot(index);
                  if (index != lockTiles[thirdSlot]) {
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
                     if (lockFound) {
                        lockSprites[thirdSlot].setFrame(1);
                        lockFound = false;
                     } else {
                        tileSprites[index].setFrame(newFrame);
                     }
                  }
               }
            }
            for (int offset = columns; offset < spriteCount; offset += columns) {
               if (index + 1 != lockTiles[firstSlot]) {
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
                  lockFound = false;
                  lockSprites[firstSlot].setFrame(1);
               }
               // The same columnOfThree rule keeps the column under index out of the row loop
               // on every pass.
               if (index != lockTiles[thirdSlot] && !columnOfThree) {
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
                  lockFound = false;
                  lockSprites[thirdSlot].setFrame(1);
               }
               if (index - 1 != lockTiles[secondSlot]) {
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
                  System.out.println((index - 1) + "-----------" + moveCounter + "---------------" + lockTiles[secondSlot]);
                  if (moveCounter >= moveLimit) {
                     lockFound = false;
                     lockSprites[secondSlot].setFrame(1);
                  }
               }
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            int newFrame1 = Math.abs(random.nextInt() % frameCount);
            int newFrame2 = Math.abs(random.nextInt() % frameCount);
            if (index + 1 < spriteCount && tileSprites[index + 1].getFrame() != blockedFrame) {
               checkFirstSlot(index + 1);
               if (lockFound) {
                  lockFound = false;
                  lockSprites[firstSlot].setFrame(1);
               } else {
                  tileSprites[index + 1].setFrame(newFrame);
               }
            }
            if (index - 1 >= 0 && tileSprites[index - 1].getFrame() != blockedFrame) {
               checkSecondSlot(index - 1);
               if (lockFound) {
                  lockSprites[secondSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index - 1].setFrame(newFrame1);
               }
            }
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkThirdSlot(index);
               if (lockFound) {
                  lockSprites[thirdSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index].setFrame(newFrame2);
               }
            }
         }
         // The centre row is scored 10 once and cleared on completion.
         if (moveCounter >= moveLimit) {
            rowOfThree = false;
            super.score += 10;
            System.out.println("----------------------------------------cond1 false---------------------");
         }
      }
      // Centre column: index - columns, index and index + columns, each fed from three rows above.
      // It runs after the centre row, so index is handled here when both are set.
      if (columnOfThree) {
         // index - 3 * columns >= 0 keeps the first source on the board.
         if (index - 3 * columns >= 0 && tileSprites[index - 3 * columns].getFrame() != blockedFrame
                 && tileSprites[index].getFrame() != blockedFrame) {
            checkFirstSlot(index);
            if (index != lockTiles[firstSlot]) {
               if (moveCounter < moveLimit) {
                  tileSprites[index - 3 * columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index - 3 * columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index].setFrame(tileSprites[index - 3 * columns].getFrame());
               }
            }
            if (index != lockTiles[firstSlot]) {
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
               lockSprites[firstSlot].setFrame(1);
               lockFound = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index < spriteCount && index >= 0 && tileSprites[index].getFrame() != blockedFrame) {
               checkFirstSlot(index);
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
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
            if (index + columns != lockTiles[firstSlot]) {
               if (moveCounter < moveLimit) {
                  // index + columns - 3 * columns is index - 2 * columns, written in the same form
                  // as the loop below.
                  tileSprites[index + columns - 3 * columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index + columns - 3 * columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index + columns].setFrame(tileSprites[index + columns - 3 * columns].getFrame());
               }
            }
            if (index + columns != lockTiles[firstSlot]) {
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
               lockSprites[firstSlot].setFrame(1);
               lockFound = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index + columns < spriteCount && tileSprites[index + columns].getFrame() != blockedFrame) {
               checkFirstSlot(index + columns);
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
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
            if (index - columns != lockTiles[firstSlot]) {
               if (moveCounter < moveLimit) {
                  tileSprites[index - 4 * columns].move(0, tileSprites[0].getHeight() / moveLimit);
               } else {
                  tileSprites[index - 4 * columns].move(0, -tileSprites[0].getHeight());
                  tileSprites[index - columns].setFrame(tileSprites[index - 4 * columns].getFrame());
               }
            }
            if (index - columns != lockTiles[firstSlot]) {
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
               lockSprites[firstSlot].setFrame(1);
               lockFound = false;
            }
         } else if (moveCounter >= moveLimit) {
            int newFrame = Math.abs(random.nextInt() % frameCount);
            if (index - columns >= 0 && index < spriteCount && tileSprites[index - columns].getFrame() != blockedFrame) {
               checkFirstSlot(index - columns);
               if (lockFound) {
                  lockSprites[firstSlot].setFrame(1);
                  lockFound = false;
               } else {
                  tileSprites[index - columns].setFrame(newFrame);
               }
            }
         }
         // Scored 10 once, on the completing call. The flag stays set until then, so the branch
         // repeats.
         if (moveCounter >= moveLimit) {
            columnOfThree = false;
            super.score += 10;
         }
      }
      // Cleared at the end of every call, after all match steps have run.
      if (refreshPending) {
         refreshPending = false;
      }
      // Keeps every marker that is not locked on top of the tile it follows.
      if (!super.slotFilled[3]) {
         super.targetSprites[3].setPosition(tileSprites[fourthItemTile].getX(), tileSprites[fourthItemTile].getY());
      }
      if (!super.slotFilled[2]) {
         super.targetSprites[2].setPosition(tileSprites[thirdItemTile].getX(), tileSprites[thirdItemTile].getY());
      }
      if (!super.slotFilled[1]) {
         super.targetSprites[1].setPosition(tileSprites[secondItemTile].getX(), tileSprites[secondItemTile].getY());
      }
      if (!super.slotFilled[0]) {
         super.targetSprites[0].setPosition(tileSprites[firstItemTile].getX(), tileSprites[firstItemTile].getY());
      }
   }
}
