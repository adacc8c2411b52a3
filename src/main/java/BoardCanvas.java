import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BoardCanvas extends GameScreen {

    private EMidlet midlet;
    private Random random;

    private int dragStartX;
    private int dragStartY;
    private int centerIndex;
    private int pauseTimer;
    private int animStep;
    private int boardLeft;
    private int boardTop;
    private int emptyFrame;
    private int frameCount;
    private int readByte;
    private int spriteCount;
    private int gridSize;
    private int cursor2;
    private int currentStep;
    private int anchor0;
    private int anchor1;
    private int anchor2;
    private int anchor3;
    private int bonusCounter;
    private int moveLimit;
    int cursorX;
    private int secondIndex;
    private int firstIndex;
    private int hintState;
    private int firstFrame;
    private int secondFrame;
    private int blinkTimer;
    private int bombCount;
    private int countdown;
    private int bottomRow;
    private int levelVariant;
    private int counter;
    int cursorY;
    int moveCount;
    private int[] targets = {0};
    private int activeSlot;
    private int hintTimer;
    int remainingTries;

    private boolean cond1Active;
    private boolean bombPlaced;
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
    private boolean hasMatchEight;
    private boolean bonusActive;
    private boolean pendingResume;
    private boolean bonusPending;
    private boolean[] flags = {false, false, false, false, false};
    private boolean hintVisible;
    private boolean flagged;
    private boolean boardSettled;
    private boolean blastPlaying;

    private Image timerImage;
    private Image bombImage;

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
    private Sprite[] bonusSprites = {
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null
    };
    private Sprite[] blastSprites = {
            null, null, null, null, null, null, null, null, null, null
    };
    private Sprite backgroundSprite;
    private Sprite mainSprite;
    private Sprite cursorSprite;

    // Fichier texte du niveau et son contenu
    private InputStream flux;
    private StringBuffer sb;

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
    public final void initLevelData() {
        recordStore.open("BombScore");
        listData = recordStore.readRecords();
        recordStore.close();
        // With no records, extraCount and score keep whatever values they already held.
        if (listData.size() > 0) {
            // Records are read as decimal text. The last record is the score and the one before it
            // is extraCount, so the pair must be stored in that order.
            extraCount = Integer.parseInt(listData.elementAt(listData.size() - 2).toString());
            score = Integer.parseInt(listData.elementAt(listData.size() - 1).toString());
        }
    }

    public final void loadStrings() {

        try {

            sb = new StringBuffer();

            blastPlaying = false;
            bombCount = 0;
            spriteCount = 81;
            gridSize = 9;
            cursorX = 0;
            cursorY = 0;
            moveCount = 0;
            counter = 0;
            currentStep = 0;
            hintTimer = 0;
            blinkTimer = 0;
            hintState = 0;
            firstFrame = 0;
            activeSlot = 0;
            secondFrame = 0;
            secondIndex = 0;
            firstIndex = 0;
            dragStartX = 0;
            dragStartY = 0;
            centerIndex = 0;
            pauseTimer = 0;
            animStep = 0;
            moveLimit = 5;
            bonusCounter = 0;
            anchor0 = 0;
            anchor1 = 0;
            anchor2 = 0;
            anchor3 = 0;
            // tiles.png is cut into 5 columns by 3 rows, giving frames 0..14, so 14 is its last
            // frame.
            emptyFrame = 14;
            itemsCollected = 0;
            remainingTries = 4;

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
            if (!wasResumed) {
                gameActive = false;
                paused = false;
            }

            boardSettled = true;
            flagged = false;
            hintVisible = false;
            bonusPending = false;
            cond1Active = false;
            bombPlaced = false;
            cond3Active = false;
            cond4Active = false;
            cond5Active = false;
            cond6Active = false;
            cond7Active = false;
            cond8Active = false;
            cond10Active = false;
            cond11Active = false;
            cond12Active = false;
            cond14Active = false;
            cond15Active = false;
            blocked = false;
            levelCompleted = false;
            levelFailed = false;

            for (int u = 0; u < flags.length; u++) {
                flags[u] = false;
            }
            for (int u = 0; u < unlockedState.length; u++) {
                unlockedState[u] = false;
            }

            // Initialisation des images
            bombImage = Image.createImage("/bomb.png");
            hintSprite = new Sprite(bombImage);
            hintSprite.setVisible(false);

            // On charge la photo des temps de chaque niveau
            timerImage = Image.createImage("/timer.png");
            confir = new Sprite(timerImage);
            confir.setVisible(false);

            // On realise une alternance de la couleur de fond selon la parité des niveaux
            Image backgroundImage;
            if (currentLevel % 2 != 0) {
                backgroundImage = Image.createImage("/bg1.png");
            } else {
                backgroundImage = Image.createImage("/bg2.png");
            }
            backgroundSprite = new Sprite(backgroundImage);

            // On charge les images pour le curseur servant à selectionner une photo
            itemCursor = null;
            Image boxImage = Image.createImage("/box.png");
            itemCursor = new Sprite(boxImage);

            if (mainSprite != null) {
                mainSprite = null;
            }
            Image c_Image = Image.createImage("/partFrames/z" + (currentLevel - 1) + ".png");
            // The image is cut into two side-by-side frames, and frame 1 is the one shown.
            mainSprite = new Sprite(c_Image, c_Image.getWidth() / 2, c_Image.getHeight());
            mainSprite.setFrame(1);

            // On charge l'image du curseur par defaut de la matrice de mouvements
            Image b_Image = Image.createImage("/tile10.png");
            // tile10.png is cut into 4 horizontal frames.
            cursorSprite = new Sprite(b_Image, b_Image.getWidth() / 4, b_Image.getHeight());
            cursorSprite.setVisible(false);

            // On charge les images de toutes les tuiles pour former la matrice de mouvements
            Image img = Image.createImage("/tiles.png");
            // One sprite per cell of the 9 by 9 grid: 9 * 9 = 81, which matches the length of
            // tileSprites.
            for (int p = 0; p < spriteCount; p++) {
                // On associe ces images aux sprites affichés à l'écran
                tileSprites[p] = new Sprite(img, img.getWidth() / 5, img.getHeight() / 3);
            }

            // On calcule les coordonnées des sprites relatives à la matrice de mouvements
            boardLeft = (getWidth() - 9 * tileSprites[0].getWidth()) / 2;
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
            Image img4 = Image.createImage("/partFrames/part" + (currentLevel - 1) + ".png");
            // The image is cut into 4 frames and each sprite shows frame t1, so targetSprites must
            // not hold more than 4 entries.
            for (int t1 = 0; t1 < targetSprites.length; t1++) {
                targetSprites[t1] = new Sprite(img4, img4.getWidth() / 4, img4.getHeight());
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
                flux = getClass().getResourceAsStream("/levels/" + currentLevel + ".txt");
            } else if (levelVariant == 1) {
                flux = getClass().getResourceAsStream("/levels/l" + currentLevel + ".txt");
            } else if (levelVariant == 2) {
                flux = getClass().getResourceAsStream("/levels/ll" + currentLevel + ".txt");
            }

            switch (currentLevel) {

                case 1:

                    brickX = new int[]{3, 23, 3, 23};
                    brickY = new int[]{17, 17, 37, 35};

                    // score is the value initLevelData loaded, so level 1 starts blocked only
                    // while the stored score is 0.
                    if (score == 0) {
                        blocked = true;
                    }

                    // With gridSize 9, the cursor starts at index 22 and bottomRow is 53.
                    cursor2 = 13 + gridSize;
                    bottomRow = 62 - gridSize;

                    targets = new int[]{0, 0};

                    // Each lock sprite sits on the tile named in targets. bonusSprites holds 18
                    // entries, so no level may list more than 18 targets.
                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(1);
                    }

                    break;

                case 2:

                    brickX = new int[]{3, 23, 3, 24};
                    brickY = new int[]{17, 17, 37, 37};

                    cursor2 = 21;
                    bottomRow = 62;

                    targets = new int[]{0, 0};

                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(1);
                    }

                    break;

                case 3:

                    brickX = new int[]{4, 25, 4, 24};
                    brickY = new int[]{18, 22, 38, 37};

                    cursor2 = 12;
                    bottomRow = 62;

                    targets = new int[]{0, 0};

                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(1);
                    }

                    break;

                case 4:

                    brickX = new int[]{2, 23, 3, 22};
                    brickY = new int[]{17, 17, 37, 36};

                    cursor2 = 13;
                    bottomRow = 62;

                    targets = new int[]{0, 0};

                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(1);
                    }

                    break;

                case 5:

                    brickX = new int[]{3, 23, 3, 23};
                    brickY = new int[]{18, 21, 37, 35};

                    cursor2 = 55;
                    bottomRow = 62;

                    // The last entry, index 0, gets lock frame 1 and the others get frame 0. This
                    // is the same pattern as the later levels that use the last-index test.
                    targets = new int[]{28, 30, 0};

                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(0);
                        if (i == 2) {
                            bonusSprites[2].setFrame(1);
                        }
                    }

                    break;

                case 6:

                    brickX = new int[]{3, 23, 3, 24};
                    brickY = new int[]{17, 17, 37, 36};

                    cursor2 = 55;
                    bottomRow = 62;
                    targets = new int[]{29, 31, 39, 0};

                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(0);
                        if (i == 3) {
                            bonusSprites[3].setFrame(1);
                        }
                    }

                    break;

                case 7:

                    brickX = new int[]{3, 23, 3, 23};
                    brickY = new int[]{17, 17, 37, 35};

                    cursor2 = 11;
                    bottomRow = 62;
                    // With gridSize 9 the first two targets are 30 and 32.
                    targets = new int[]{12 + 2 * gridSize, 14 + 2 * gridSize, 46, 49, 0};

                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(0);
                        if (i == targets.length - 1) {
                            bonusSprites[targets.length - 1].setFrame(1);
                        }
                    }

                    break;

                case 8:

                    brickX = new int[]{3, 23, 3, 23};
                    brickY = new int[]{17, 17, 37, 35};

                    secondFrame = 0;
                    secondIndex = 0;
                    // With gridSize 9 the cursor starts at index 10.
                    cursor2 = gridSize + 1;
                    bottomRow = 120;

                    targets = new int[]{20, 21, 23, 24, 31, 40, 0};

                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(0);
                        if (i == targets.length - 1) {
                            bonusSprites[targets.length - 1].setFrame(1);
                        }
                    }

                    break;

                case 9:

                    brickX = new int[]{3, 23, 3, 23};
                    brickY = new int[]{17, 17, 37, 35};

                    cursor2 = gridSize + 2;
                    bottomRow = 62;

                    // With gridSize 9 the first target is 39.
                    targets = new int[]{21 + 2 * gridSize, 24, 0};

                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(0);
                        if (i == targets.length - 1) {
                            bonusSprites[targets.length - 1].setFrame(1);
                        }
                    }

                    break;

                case 10:

                    brickX = new int[]{3, 23, 3, 23};
                    brickY = new int[]{17, 17, 37, 35};

                    // With gridSize 9 the cursor starts at index 37.
                    cursor2 = 4 * gridSize + 1;
                    bottomRow = 62;

                    targets = new int[]{0, 0};

                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(1);
                    }

                    break;

                case 11:

                    brickX = new int[]{3, 23, 3, 23};
                    brickY = new int[]{17, 17, 37, 35};

                    cursor2 = gridSize + 1;
                    bottomRow = 62;

                    targets = new int[]{0, 0};

                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(1);
                    }

                    break;

                case 12:

                    brickX = new int[]{3, 23, 3, 23};
                    brickY = new int[]{17, 17, 37, 35};

                    secondFrame = 0;
                    secondIndex = 0;
                    cursor2 = gridSize + 1;
                    bottomRow = 62;

                    // With gridSize 9 these are 38, 39, 41, 42, 49, 56, 57, 59 and 60. They form a
                    // ring around index 49 (row 5, column 4): columns 2, 3, 5 and 6 on rows 4 and
                    // 6, plus the center itself.
                    targets = new int[]{4 * gridSize + 2, 4 * gridSize + 3, 4 * gridSize + 5, 4 * gridSize + 6, 5 * gridSize + 4, 6 * gridSize + 2, 6 * gridSize + 3,
                        6 * gridSize + 5, 6 * gridSize + 6, 0};

                    for (int i = 0; i < targets.length; i++) {
                        bonusSprites[i] = new Sprite(
                                lockImage,
                                lockImage.getWidth() / 2,
                                lockImage.getHeight());
                        bonusSprites[i].setPosition(tileSprites[targets[i]].getX(), tileSprites[targets[i]].getY());
                        bonusSprites[i].setFrame(0);
                        if (i == targets.length - 1) {
                            bonusSprites[targets.length - 1].setFrame(1);
                        }
                    }

                    break;

                default:
                    break;
            }

            // On ajuste les coordonnees de la plaque sur laquelle s'affiche le puzzle
            mainSprite.setPosition(8, 22);

            // On place les tuiles pour afficher la matrice de mouvements
            detectLanguages();

            // On devra permettre à l'utilisateur de commencer à
            // déplacer la tuiles se trouvant à cet indice
            itemCursor.setPosition(tileSprites[cursor2].getX(), tileSprites[cursor2].getY());

            // On lit le fichier du niveau caractere par caractere
            while ((readByte = flux.read()) != -1) {
                // Each byte becomes one tile index, so the level file must hold only tile letters
                // with no separators. Any other byte, line breaks included, still takes an index
                // and shifts every later tile.
                sb.append((char) readByte);
            }

            // Chaque lettre donne l'image de la tuile a cet indice
            for (int i = 0; i < sb.length(); i++) {

                char tileCode = sb.charAt(i);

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
                    tileSprites[i].setFrame(emptyFrame);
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
        // This runs after the try block, so bombCount ends at 1 whether or not loading succeeded.
        bombCount = 1;
    }

    // On place les tuiles de la grille ligne par ligne
    private void detectLanguages() {
        for (int p = 0; p < spriteCount; p++) {
            if (p < gridSize) {
                tileSprites[p].setPosition((boardLeft + (p * tileSprites[0].getWidth())), boardTop);
            } else if (p >= gridSize && p < (2 * gridSize)) {
                tileSprites[p].setPosition((boardLeft + ((p - gridSize) * tileSprites[0].getWidth())), (boardTop + (2 * tileSprites[0].getHeight())));
            } else if (p >= (2 * gridSize) && p < (3 * gridSize)) {
                tileSprites[p].setPosition((boardLeft + ((p - (2 * gridSize)) * tileSprites[0].getWidth())), (boardTop + (3 * tileSprites[0].getHeight())));
            } else if (p >= (3 * gridSize) && p < (4 * gridSize)) {
                tileSprites[p].setPosition((boardLeft + ((p - (3 * gridSize)) * tileSprites[0].getWidth())), (boardTop + (4 * tileSprites[0].getHeight())));
            } else if (p >= (4 * gridSize) && p < (5 * gridSize)) {
                tileSprites[p].setPosition((boardLeft + ((p - (4 * gridSize)) * tileSprites[0].getWidth())), (boardTop + (5 * tileSprites[0].getHeight())));
            } else if (p >= (5 * gridSize) && p < (6 * gridSize)) {
                tileSprites[p].setPosition((boardLeft + ((p - (5 * gridSize)) * tileSprites[0].getWidth())), (boardTop + (6 * tileSprites[0].getHeight())));
            } else if (p >= (6 * gridSize) && p < (7 * gridSize)) {
                tileSprites[p].setPosition((boardLeft + ((p - (6 * gridSize)) * tileSprites[0].getWidth())), (boardTop + (7 * tileSprites[0].getHeight())));
            } else if (p >= (7 * gridSize) && p < (8 * gridSize)) {
                tileSprites[p].setPosition((boardLeft + ((p - (7 * gridSize)) * tileSprites[0].getWidth())), (boardTop + (8 * tileSprites[0].getHeight())));
            } else if (p >= (8 * gridSize) && p < (9 * gridSize)) {
                tileSprites[p].setPosition((boardLeft + ((p - (8 * gridSize)) * tileSprites[0].getWidth())), (boardTop + (9 * tileSprites[0].getHeight())));
            }
        }
    }

}
