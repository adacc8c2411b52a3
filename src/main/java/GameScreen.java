/*
 * Implements an abstract full-screen MIDP game canvas driven by a screen state machine:
 * screenState decides what paint draws and how keyPressed reacts, moving through language choice,
 * two timed splash screens, the main menu, level select, help, about, sound, high score and
 * gameplay. The constructor starts a thread that runs run(), which advances the splash timers and
 * repaints the menus. During gameplay that is not paused, blocked or resetting, the same thread
 * calls updateFrame and drawGame and flushes the off-screen buffer itself. The flags paused,
 * gameActive, pendingResume, resetting and blocked are shared by the key handlers, paint and that
 * thread. Subclasses supply level loading, the ticker, drawing, persistence and gameplay keys
 * through the abstract hooks, and localized text is read from a binary language resource into
 * strings.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public abstract class GameScreen extends GameCanvas implements Runnable 
{
	/**
	 * Cached once in the constructor; drawWrappedText and the title lines lay out text against
	 * these values, not the live getWidth/getHeight.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Holds 31 localized entries, filled in file order by loadStringFile; the draw methods index
	 * it directly, for example entries 0 to 6 as menu rows, 14 as help text and 15 as about text.
	 */
	protected static final String[] strings = new String[31];
	/**
	 * Candidate language resources, probed in this order by detectLanguages; the language menu
	 * cursor also cycles over this array's length.
	 */
	private static String[] langFiles = {
		   "/lan/lang.en",
		   
		};
	/**
	 * Maps each language that was found to its position in langFiles, so the name table in
	 * drawLanguageMenu and the file loaded on FIRE refer to the same language.
	 */
	private int[] langIndices={-1};
    private int langCount = 0; // Anzahl vorhandener Sprachen


	Graphics graphics;
	/**
	 * Selects the paint branch and key handling: 1 resume, 2 level select, 3 help, 4 high score, 5
	 * sound, 6 about, 7 exit, 8 logo splash, 9 menu, 10 image splash, 11 language menu, 12
	 * gameplay. Choosing a menu row assigns menuIndex to this field, so row order must match these
	 * numbers.
	 */
	public int screenState;
	private Player musicPlayer = null;
	private Player sfxPlayer = null;
	RecordStoreHelper recordStore;
	Vector saveData;
	Vector listData;
	Vector highScores;
	Timer timer;
	TimerTask timerTask;
	private Image volumeIcon;
	private Image volumeLevelIcon;
	Image bgImage1;
	Image bgImage2;
	Sprite cursor;

	int currentLevel;
	/**
	 * Level shown on the level-select screen, kept in 1..12 with wraparound by the left and right
	 * keys.
	 */
	private int menuLevel;
	/**
	 * Highest level that may be started; it is only raised: from saved data in loadProgress, on
	 * exit, on '#' and in hideNotify.
	 */
	int unlockedLevel = 1;
	/**
	 * Highlighted menu position, which also becomes screenState on FIRE. Position k highlights
	 * item k-1, so it runs 2..7 when not paused (item 1 = level select up to item 6 = exit) and
	 * 1..7 when paused, which adds the resume item 0.
	 */
	int menuIndex;
	/**
	 * Overwritten in each drawMenu so the rows end at the bottom edge: with 7 items and spacing 25
	 * on a 320 px screen, menuY = 320 - 175 = 145.
	 */
	private int menuY = 140;
	private int menuSpacing = 25;
	/**
	 * Range 0..5, applied to VolumeControl as volumeLevel*20, so 5 gives level 100 and 0 gives 0.
	 */
	private int volumeLevel = 5;
	/**
	 * Set by drawMenu; menu navigation wraps against it, so it stays 0 until the menu has been
	 * painted once.
	 */
	private int menuCount=0;
	int frameCounter;
	int score;
	int bestScore;
	int boxWidth = 200;
	int boxHeight = 200;
	/**
	 * Cleared when the volume reaches 0 and set when it is raised; it decides whether the menu and
	 * sfx players are started or stopped.
	 */
	private boolean soundOn = true;

	/**
	 * Set when '*' pauses gameplay and by loadProgress; together with paused it tells the '*'
	 * handler whether to pause or resume.
	 */
	boolean gameActive;
	/**
	 * While true, run() skips all frame updates and timed splash transitions.
	 */
	boolean paused;
	/**
	 * Set by hideNotify when the canvas is hidden during gameplay; it sends the next key to the
	 * resume-or-exit branch of keyPressed.
	 */
	boolean pendingResume; 
	/**
	 * Volatile because exitGame clears it on the event thread while the game thread polls it in
	 * run().
	 */
	private volatile boolean running = true;
	/**
	 * Set by key 0 during play; like blocked, it halts frame updates and disables the '*' and '#'
	 * gameplay keys.
	 */
	boolean resetting;
	boolean blocked;
	/**
	 * The key 0 reset is accepted only while at least one of these four slots is still false.
	 */
	boolean[] slotFilled = { false, false, false, false };
	public Font bigFont = Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public Font smallFont = Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_SMALL);

	private VolumeControl musicVolume;
	private VolumeControl sfxVolume;
	/**
	 * 0 means the menu music has not been started for the current menu visit; paint case 9 starts
	 * it and sets 1, so it starts once per visit.
	 */
	int musicState;
	/**
	 * Stars earned per level, indexed by level-1 for 12 levels; the level-select screen draws at
	 * most 5 of them.
	 */
	int[] levelStars={0,0,0,0,0,0 ,0,0,0,0,0,0};
	/**
	 * Targets checked by hideNotify: a non-null sprite counts as a star when its x is at most
	 * targetX and its y at most targetY at the same index.
	 */
	Sprite[] targetSprites = { null, null, null, null };
	int targetCount;
	int[] targetX={5,10,25,3};
	int[] targetY={25,19,18,35};
	/**
	 * When this is 0 or less, hideNotify awards stars; key 0 reset needs it above 0.
	 */
	int itemCount;
	int bombStock;
	Sprite bombSprite;
	Sprite timerSprite;
	boolean buyTimePrompt;
	boolean buyBombPrompt;
	
/**
 * Language menu selection, moved by UP/DOWN in keyPressed and drawn as a highlight bar 31 px per
 * row.
 */
private int langCursor;
 /**
  * Result of the latest drawWrappedText call; lineCount and visibleLines come from the same call,
  * and scrolling and the arrows rely on all three.
  */
 private String[] wrappedLines;
    private int lineCount;
    /**
     * Number of wrapped lines scrolled off the top; reset to 0 whenever a menu item is chosen.
     */
    private int scrollOffset;
    private int visibleLines;
	
	/**
	 * Order matters here: languages are detected before the start state is chosen, record storage
	 * and vectors exist before the subclass hooks run, and the game thread starts last.
	 */
	public GameScreen() 
	{
		// Passing false keeps key events flowing to keyPressed, keyReleased and keyRepeated
		// instead of suppressing them.
		super(false);
	      setFullScreenMode(true);
	    // The GameCanvas off-screen buffer; run() draws gameplay into a buffer from getGraphics
	    // and shows it with flushGraphics.
	    graphics = getGraphics();
   	    screenWidth = getWidth();
	    screenHeight =getHeight();
	    // With exactly one language found, its strings are loaded here and the language menu is
	    // skipped.
	    detectLanguages();
	    if (langCount == 1)
        {screenState = 8;} // direkt SplashScreen
       else
        {	screenState = 11;} // LanguageMenu

		// Storage is set up before loadBombsAndScore and loadAssets, which may rely on it.
		recordStore = new RecordStoreHelper();
		saveData = new Vector();
		listData = new Vector();
		highScores = new Vector();
		currentLevel = 1;
		try {

			// A failed load is only printed and leaves the image null; drawSound reads
			// volumeIcon's width.
			volumeIcon = Image.createImage("/vol0.png");

			volumeLevelIcon = Image.createImage("/vol1.png");
			bgImage1 = Image.createImage("/img1.png");
			bgImage2 = Image.createImage("/img2.png");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both abstract hooks run inside the superclass constructor, before any subclass field
		// initializers or subclass constructor body have executed.
		loadBombsAndScore();
		loadAssets();
		
		 try
	        {
	            new BitmapFont(Image.createImage("/lan/font_small.png"),
	                                              "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:-/\";'!\\.#*()",
	                                              0);
	            				
		        new BitmapFont(Image.createImage("/lan/font_big1.png"),
	                                              "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890!\"#$%&'()*+,-.^:;<>=?@[]\\/`_{}~|",
	                                              0);                                         
	        }
	        catch (Exception e) { }
          
        // Starts the highlight at position 2, the first row shown when not paused (level select).
        menuIndex =2;
		
		// The new thread runs run(), which reassigns the start screen and then loops until running
		// is cleared.
		Thread gt = new Thread(this);
		gt.start();
	}
	
	
	/**
	 * Reads the entries sequentially with readUTF, each a two-byte length followed by modified
	 * UTF-8 bytes, into strings[0] to strings[30]. Entries not reached keep their previous values,
	 * and a missing resource also ends in the catch.
	 */
	private void loadStringFile(String fileName) 
    {
        try 
        {
           InputStream is = getClass().getResourceAsStream(fileName);
            DataInputStream inputStream = new DataInputStream(is);
            
            for (int i = 0; i < strings.length; i++) 
            {
            	strings[i] = inputStream.readUTF();
                
            }
            inputStream.close();
        } catch (Exception e) 
        {
            // missing or truncated file: keep what was read
        }
    }

	/**
	 * Probes each file by reading one byte; a missing resource makes the read throw, so only
	 * existing files are recorded in langIndices and counted in langCount.
	 */
	private void detectLanguages()
    {
        for (int i = 0; i < langFiles.length ; i++)
        {
            try
            {
          InputStream   is = getClass().getResourceAsStream(langFiles[i]);
                is.read(); // Test ob Datei existiert
                is.close();
                langIndices[langCount] = i;
                langCount++;
            }
            catch (Exception e)
            {
                // Datei nicht vorhanden -> ignorieren
            }
        }

        // Wenn nur eine Sprache existiert -> direkt laden
        if (langCount == 1)
        {
            // With several languages the file is instead loaded when FIRE is pressed in the
            // language menu.
            loadStringFile(langFiles[langIndices[0]]);
        }
    }
	 /**
	  * Despite their names, y holds a third of the width and is used as the horizontal position,
	  * and x holds a quarter of the height and is used as the top row. Rows are 31 px apart, and
	  * names are looked up through langIndices while icons use the row number. Any failure, such
	  * as a missing image, abandons the rest of the drawing silently.
	  */
	 private void drawLanguageMenu(Graphics g) 
	 {
		 try
		 {	 
	        int y = screenWidth / 3;
			int x = getHeight() / 4;
			String[] string = { 
					   "English",
					   "Deutsch",
					   "Espa\u00f1ol",
					   "Italiano",
					   "Fran\u00e7ais"
					 };
			g.setColor(0,0,0);
		    g.fillRect(0,0,getWidth(), getHeight());
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			g.setColor(0xFFFFFF);
			for (int i = 0; i < langCount; i++) 
			{
				g.drawString("" + string[langIndices[i]], y,x + i * 31, Graphics.TOP | Graphics.LEFT);
				g.drawImage(Image.createImage("/langIcons/icon"+i+".png"), y-5, x + i * 31, Graphics.TOP | Graphics.RIGHT);
			}
			// The highlight is placed from the cursor: on a 320 px tall screen, cursor 1 puts it
			// at 80 + 31 - 6 = 105.
			g.drawImage(Image.createImage("/menuRect.png"), 0,getHeight() / 4 + langCursor * 31 - 6, 0);
		 }
	 catch (Exception e)
	 {
		 
	 }
	 }

	/**
	 * Builds a looping MIDI player for /sound/<resource> at the current volume but does not start
	 * it; paint's menu case starts musicPlayer when musicState is 0 and sound is on.
	 */
	public final void playMusic(String resource) {
		
		InputStream is = getClass().getResourceAsStream("/sound/" + resource);
		try {
			musicPlayer = Manager.createPlayer(is, "audio/midi");
			musicPlayer.realize();
			musicPlayer.setLoopCount(-1);
			
			musicVolume = (VolumeControl) musicPlayer.getControl("VolumeControl");
			
			musicVolume.setLevel(volumeLevel*20);
		} catch (MediaException me) {
			me.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Same setup as playMusic but for sfxPlayer, which also loops until stopped; resumeMusic
	 * starts it and stopSound stops it.
	 */
	public final void playSound(String resource) {
	
		InputStream is = getClass().getResourceAsStream("/sound/" + resource);
		try {
			sfxPlayer = Manager.createPlayer(is, "audio/midi");
			sfxPlayer.realize();
			sfxPlayer.setLoopCount(-1);
			
			sfxVolume = (VolumeControl) sfxPlayer.getControl("VolumeControl");
			
			sfxVolume.setLevel(volumeLevel*20);
		} catch (MediaException me) {
			me.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	  /**
	   * Wraps text at spaces to the width screenWidth - padding, treats '&' as a forced line break
	   * and hyphenates words that are too wide. It then stores the lines and visibleLines for
	   * scrolling and draws the scrolled window between sy and 50 px above the bottom.
	   */
	  public final void drawWrappedText(Graphics g,
	                                      String text,
	                                      Font fFont,
	                                      int sx,
	                                      int sy,
	                                      int padding,
	                                      int rgb,
	                                      int nAnchorType)
	  {
		  boolean longWord = false;
	        int lWidth = screenWidth - padding;
	        String str = text;
	        Font f = fFont;
	        int sLen = str.length();
	        // Initial line capacity is three times the number of full line widths the text spans,
	        // at least 5; for example, text 630 px wide on a 210 px line gives 3*3 = 9.
	        int wSize = 3*(f.stringWidth(text) / lWidth);

	        wSize = (wSize < 5) ? 5 : wSize;

	        String [] line = new String[wSize];
	        int lines = 0;
	        int nOffs = 0;
	        int index = 0;
	        int nextIndex = 0;
	        

	        int newLine = str.indexOf('&');
	        

	        // When no '&' remains, newLine is set to sLen, so the final pass, where index reaches
	        // sLen, takes the forced-break branch and emits the last line.
	        newLine = (-1 == newLine) ? sLen : newLine;

	        do
	        {
	            // index walks from one space to the next; nextIndex, found below, is the end of
	            // the following word and is used to test whether that word still fits.
	            index = str.indexOf(' ', index + 1);
	            if(-1 == index)
	                index = sLen;
	            else
	            {
	                nextIndex = str.indexOf(' ', index + 1);

	                nextIndex = (-1==nextIndex)?sLen:nextIndex;

	                int nextNewLine;
	                // A pending '&' before the next space ends the lookahead word there, so the
	                // width test does not measure past a forced break.
	                if((newLine != sLen) && ((nextNewLine = str.indexOf('&', index + 1)) < nextIndex))
	                    nextIndex = nextNewLine;
	            }

	            // A '&' at or before the current break point forces a line end there; longWord is
	            // reused as that force flag, and newLine moves on to the next '&'.
	            if(newLine <= index)
	            {
	                longWord = true;
	                index = newLine;
	                newLine = str.indexOf('&', newLine + 1);
	                if(-1 == newLine)
	                    newLine = sLen;
	            }

	            // The line ends at index when a break is forced or when adding the next word would
	            // exceed the width, so lines break before the first word that does not fit.
	            if((true == longWord) || (lWidth < (f.substringWidth(str, nOffs, nextIndex - nOffs))))
	            {
	                longWord = false;
	                // When even the text up to index is too wide, a single word is longer than the
	                // line: characters are dropped until it fits within lWidth - 10, a hyphen is
	                // added, and index steps back so the next line resumes at the first character
	                // not drawn.
	                if(lWidth < (f.substringWidth(str, nOffs, index - nOffs)))
	                {
	                    do
	                        --index;
	                    while((lWidth - 10) < (f.substringWidth(str, nOffs, index - nOffs)));

	                    line[lines] = (str.substring(nOffs, index))+"-";
	                    --index;
	                }
	                else
	                {
	                    // Otherwise the line ends before the separator, and the index += 1 below
	                    // skips that space or '&'.
	                    line[lines] = str.substring(nOffs, index);
	                }
	                
	                // grow the line buffer when it is full
	                if((++lines) >= wSize)
	                {
	                    // The capacity doubles when the buffer fills, for example from 5 to 10
	                    // slots, keeping the lines already stored.
	                    String [] t = new String[wSize];
	                    System.arraycopy(line, 0, t, 0, wSize);

	                    wSize <<= 1;
	                    line = new String[wSize];
	                    System.arraycopy(t, 0, line, 0, t.length);
	                }
	                index += 1;
	                nOffs = index;
	            }
	        }while(index < sLen);

	        String [] tempA = new String[lines];
	        System.arraycopy(line, 0, tempA, 0, lines);

	        
	      wrappedLines =tempA;
	      lineCount= wrappedLines.length;
	    	        
	        // Lines that fit between sy and 50 px above the bottom: (320 - 50 - 50) / 15 = 14 for
	        // a 15 px font on a 320 px screen.
	        visibleLines = (screenHeight - sy - 50) / fFont.getHeight();
	        // Shifts the text up by whole lines; the step of font height + 1 matches the advance
	        // used in drawTextLines.
	        int startAddY = scrollOffset * (fFont.getHeight() + 1);
		    g.setFont(fFont);
		    g.setColor(0XFFFFFF);
			// draw text
		    drawTextLines(g, sy, screenHeight - 50, fFont, wrappedLines, sx, sy - startAddY, nAnchorType);
	   }
	  /**
	   * Draws each line whose top y lies in [nRegionTop, nRegionBottom) and advances y by font
	   * height + 1 for every line, drawn or not, so scrolled-off lines still take up space;
	   * returns the y after the last line.
	   */
	  private static int drawTextLines(Graphics g, int nRegionTop, int nRegionBottom, Font f, String[] lines, int nX, int nY, int nAnchorType) {
			int totalHeight = f.getHeight() + 1;
			g.setFont(f);
			for (int i = 0; i < lines.length; ++i) {
				if (nRegionTop <= nY && nY < nRegionBottom) {
					g.drawString("" + lines[i], nX, nY, nAnchorType);
				}
				nY += totalHeight;
			}
			return nY;
		}
	  
	   /**
	    * Reads only scrollOffset, lineCount and visibleLines. The up arrow shows once scrolled
	    * past the first line, and the down arrow while scrollOffset < lineCount - visibleLines;
	    * with 20 lines and 14 visible it shows for offsets 0 to 5.
	    */
	   private void drawScrollArrows(Graphics g, int topOffset, int firstVisible, int lastVisible, int itemCount) 
       { try
		   {
	        if(0 < scrollOffset)
	        {
      g.drawImage(Image.createImage("/up.png"), getWidth()/2, 50, Graphics.HCENTER | Graphics.BOTTOM);
	        }
	        if(scrollOffset<lineCount-visibleLines)
	        {
	        	g.drawImage(Image.createImage("/down.png"), getWidth()/2, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);	
	        }	
		   }
	   catch (Exception e)
	   {
	   }
	   }
	/**
	 * Acts on sfxPlayer: it stops the player when sound is off and starts it when sound is on, and
	 * does nothing without a player.
	 */
	public final void resumeMusic() {
		try {
			if (!soundOn) {
				if (sfxPlayer != null)
					sfxPlayer.stop();

			} else {
				if (sfxPlayer == null)
					return;
				sfxPlayer.start();
			}

		} catch (MediaException me) {
			System.out.println("************2**************"+me);
			me.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resetting musicState to 0 lets the next menu paint start the music again.
	 */
	private void stopMusic() {
		try {
			if (musicPlayer != null)
			musicPlayer.stop();
		} catch (MediaException me) {
			me.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		musicState = 0;
	}

	/**
	 * Also resets musicState, so the menu music is restarted on the next menu paint.
	 */
	public final void stopSound() {
		try {
			if (sfxPlayer != null)
			sfxPlayer.stop();
		} catch (MediaException me) {
			me.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		musicState = 0;
	}
	/**
	 * Called after startTicker and loadBombsAndScore when a level is started from level select.
	 */
	public abstract void loadLevel();

	/**
	 * Reads the "SampleGame" record store unless paused. Element 0 is the highest unlocked level
	 * and elements 1 to 12 are per-level stars; they are used only when more than 12 records
	 * exist. max starts at 1, so unlockedLevel is never lowered. It then draws a background into g
	 * and creates the cursor sprite.
	 */
	private void loadProgress(Graphics g) {
		gameActive = true;
		menuLevel = 1;
		int max = 1;
		if (!paused) {
			recordStore.open("SampleGame");

			saveData = recordStore.readRecords();
			recordStore.close();
			System.out.println(saveData.size() + "***********************rite rms************************");
			if (saveData.size() > 12) {

				max = Integer.parseInt(saveData.elementAt(0).toString());

				for (int j = 0; j < levelStars.length; j++) 
				{
					levelStars[j] = Integer.parseInt(saveData.elementAt(j + 1).toString());
				}
			}
		}
		if (unlockedLevel < max) {
			unlockedLevel = max;

		}
		
		try {
			
				g.drawImage(Image.createImage("/about_bg.png"), 0, 0, 0);
			
			cursor = new Sprite(Image.createImage("/cursor.png"));
			cursor.setPosition(0, getHeight() / 8 - 10);
		} catch (Exception e) {
		}
	
	}

	/**
	 * Locked levels show a lock and five empty stars. Unlocked levels show the z<level-1> image,
	 * five empty stars and then up to 5 filled stars from levelStars. On a 240 px wide screen the
	 * star x positions are 50, 78, 106, 134 and 162.
	 */
	private void drawLevelSelect(Graphics gc1) {
		try {

			gc1.setColor(0xFFFFFF);
			gc1.fillRect(0, 0, getWidth(), getHeight());

			gc1.setFont(bigFont);
			gc1.setColor(0x000000);
			gc1.drawString("" + strings[26], getWidth() / 2, 10, Graphics.HCENTER | Graphics.TOP);
			gc1.drawString("" + strings[30], getWidth() / 2, getHeight() , Graphics.HCENTER | Graphics.BOTTOM);		
			gc1.setColor(0, 255, 0);
			gc1.setFont(smallFont);
			gc1.setColor(0xFFFFFF);
			if (menuLevel > unlockedLevel) {
				gc1.drawImage(Image.createImage("/levellock.png"), getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				for (int j = 0; j < 5; j++) 
				{
					gc1.drawImage(Image.createImage("/star.png"),
							getWidth() / 2 - 70 + j * 28,
							getHeight() / 2 + 65, Graphics.TOP | Graphics.LEFT);
				}
			} else {
				gc1.drawImage(Image.createImage("/unlock.png"),
						getWidth() / 2,
						getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				
					gc1.drawImage(Image.createImage("/zomb/z" + (menuLevel - 1) + ".png"), getWidth() / 2, getHeight() / 2,  Graphics.HCENTER | Graphics.VCENTER);

			
				
				for (int j = 0; j < 5; j++) 
					{
						gc1.drawImage(Image.createImage("/star.png"),
								getWidth() / 2 - 70 + j * 28,
								getHeight() / 2 + 65, Graphics.TOP | Graphics.LEFT);
						
					}
					for (int m = 0; m < levelStars[menuLevel - 1]; m++) {
						
						if(m<5)
						{
					gc1.drawImage(Image.createImage("/star1.png"),
							getWidth() / 2 - 70 + m * 28,
							getHeight() / 2 + 65, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
				
			
			gc1.drawImage(Image.createImage("/left.png"), getWidth() / 2 -90, getHeight() / 2, 
        		    	    Graphics.HCENTER| Graphics.VCENTER); 
        		    gc1.drawImage(Image.createImage("/right.png"), getWidth() / 2 +90, getHeight() / 2,
        	    	    Graphics.HCENTER| Graphics.VCENTER);			
											
				
			gc1.drawString(strings[16]+""+ menuLevel, getWidth() / 2, getHeight() / 2 - 65, Graphics.HCENTER | Graphics.TOP);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on screenState; states without a case draw nothing.
	 */
	public void paint(Graphics g) 
	{
		switch (screenState) 
		{
		// Resume path: clears the pause, rebuilds the level through startTicker and switches
		// straight to gameplay.
		case 1: // paused
			if (paused) {

				
				musicState = 0;
				pendingResume = false;

				gameActive = false;
				paused = false;
				startTicker();
				screenState = 12;
			}
			break;

		case 2://level select
			drawLevelSelect(g);
			break;

		case 3: //help
			drawHelp(g);
			break;

		case 4: //high score
			drawHighscore(g);
			break;
		case 5: //sound screen
			drawSound(g);
			break;

		case 6: // about
			drawAbout(g);
			break;

		case 7:
			exitGame();
			break;
			
		case 8: //splash screen for 3 sec
			splashScreen(g);
			break;

		case 9: //menu
			drawMenu(g);
			// musicState guards the player so it is started or stopped once per menu visit rather
			// than on every repaint.
			if (musicState == 0) {
				
		            try {
		                if (soundOn) {
		                    if (musicPlayer != null) {
		                        musicPlayer.start();
		                       
		                    }
		                } else {
		                    if (musicPlayer != null) {
		                        musicPlayer.stop();
		                    }
		                }
		            } catch (MediaException me) {
		                me.printStackTrace();
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        

				musicState = 1;
			}
			break;
		case 10: //splash screen for 6 sec

			drawSplashImages(g);
			// Clears musicState so the menu that follows this splash starts its music.
			musicState = 0;
			break;
		case 11:
			 drawLanguageMenu(g);
			 break;
			
		case 12: //game 
			
			
			drawGame(g);
			break;

		
		}
	}

	/**
	 * Row 0, the resume item, is drawn only when paused. Item i sits at menuY + 25*i, and the
	 * highlight for menuIndex k is centred at menuY + 25k - 18, which falls on item k-1; on a 320
	 * px screen, menuIndex 3 centres it at 202, inside item 2's row starting at 195.
	 */
	private void drawMenu(Graphics g) {
		try {
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			String[] menuItems = { strings[0], strings[1],strings[2],  strings[3],
					strings[4], strings[5], strings[6] };
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(Image.createImage("/bg2.png"), getWidth() / 2,getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);

			g.drawImage(Image.createImage("/title.png"), getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
			menuCount=menuItems.length;
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

			menuY = getHeight() - menuItems.length * menuSpacing;
			g.setColor(0xFFFFFF);
			if (paused)// paused

			{
				for (int i = 0; i < menuItems.length; i++)
				{				
					g.drawImage(Image.createImage("/icon/icon"+i+".png"), 25, menuY + menuSpacing * i, Graphics.TOP | Graphics.RIGHT);
					g.drawString("" + menuItems[i], 30, menuY + menuSpacing * i, Graphics.TOP | Graphics.LEFT);
				}

			} else 
			{
				for (int i = 1; i < menuItems.length; i++) 
				{
					g.drawImage(Image.createImage("/icon/icon"+i+".png"), 25, menuY + menuSpacing * i, Graphics.TOP | Graphics.RIGHT);
					g.drawString("" + menuItems[i], 30, menuY + menuSpacing * i, Graphics.TOP | Graphics.LEFT);
				}
			}
			g.drawImage(Image.createImage("/menuRect.png"), getWidth() / 2,
					menuY + menuSpacing * menuIndex - menuSpacing / 2 - 6, Graphics.HCENTER | Graphics.VCENTER);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shown in state 8; run() switches to state 10 after 3 seconds.
	 */
	private void splashScreen(Graphics gc) {
		gc.setColor(255, 255, 255);
		gc.fillRect(0, 0, getWidth(), getHeight());
		try {

			gc.drawImage(Image.createImage("/logo.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawSplashImages(Graphics gc) {
		gc.setColor(255, 255, 255);
		gc.fillRect(0, 0, getWidth(), getHeight());
		try {
			gc.drawImage(Image.createImage("/splash_bg.png"), 0, 0, 0);
			gc.drawImage(Image.createImage("/splash.png"), 0, 0, 0);

		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The clip width 16*volumeLevel reveals part of the filled volume image over the empty one:
	 * level 5 shows 80 px and level 0 shows none. The repaint at the end schedules another paint,
	 * so this screen redraws continuously.
	 */
	private void drawSound(Graphics gc1) {
		gc1.setColor(0x000000);
		gc1.fillRect(0, 0, getWidth(), getHeight());
		try {
			gc1.setColor(0xFFFFFF);
			gc1.setFont(bigFont);
			gc1.setColor(0xFFFFFF);
			gc1.drawString("" + strings[4], screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
			gc1.drawImage(Image.createImage("/vol.png"), getWidth() / 2
					- volumeIcon.getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

			gc1.drawImage(volumeIcon, getWidth() / 2 + volumeIcon.getWidth() / 3, getHeight() / 2, Graphics.HCENTER
					| Graphics.VCENTER);
			gc1.setClip(getWidth() / 2 - volumeIcon.getWidth() / 5,
					getHeight() / 2 - 25, 16 * volumeLevel, 55);

			gc1.drawImage(volumeLevelIcon, getWidth() / 2 + volumeIcon.getWidth() / 3, getHeight() / 2, Graphics.HCENTER
					| Graphics.VCENTER);
		
	    repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads every record of "HighScore1" and displays the last one as a number, or 0 when the
	 * store is empty.
	 */
	private void drawHighscore(Graphics gc) {

		gc.setColor(0x000000);
		gc.fillRect(0, 0, getWidth(), getHeight());

		gc.setColor(0xFFFFFF);
		gc.setFont(bigFont);
		gc.drawString("" + strings[3], screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);

		try {
			int score = 0;
			recordStore.open("HighScore1");

			highScores = recordStore.readAllRecords();
			recordStore.close();
			System.out.println(highScores.size());
			if (highScores.size() > 0)
				score = Integer.parseInt(highScores.elementAt(highScores.size() - 1).toString());

			gc.setFont(bigFont);
			gc.setColor(255, 0, 0);
			gc.drawString("" + score, screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wraps strings[14] below y 50 with 30 px padding; the arrows then use the lineCount and
	 * visibleLines that this wrap just computed.
	 */
	private void drawHelp(Graphics gc) 
	{
		gc.setColor(0, 0, 0);
	    gc.fillRect(0, 0, getWidth(), getHeight());
	    
		gc.setFont(smallFont);
		gc.setColor(0X000000);
		drawWrappedText(gc, strings[14], smallFont, 0, 50, 30, 0XFFFFFF, Graphics.TOP | Graphics.LEFT);
	    drawScrollArrows(gc,  screenHeight - 100, visibleLines * scrollOffset, (visibleLines * scrollOffset) + visibleLines - 1, lineCount);
	    gc.setColor(0XFFFFFF);
	    gc.drawString(strings[2], screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Same layout as the help screen, but with strings[15] and a 10 px left margin.
	 */
	private void drawAbout(Graphics gc) {
			gc.setColor(0,0,0);
		    gc.fillRect(0, 0, getWidth(), getHeight());
		gc.setColor(0);
    	gc.setFont(bigFont);
    	gc.setColor(0XFFFFFF);
		gc.drawString(""+strings[5], screenWidth/2, 2, Graphics.TOP | Graphics.HCENTER);
		gc.setFont(smallFont);
		drawWrappedText(gc, strings[15], smallFont, 10, 50, 30, 0XFFFFFF, Graphics.TOP | Graphics.LEFT);
	    drawScrollArrows(gc,screenHeight - 100, visibleLines * scrollOffset, (visibleLines * scrollOffset) + visibleLines - 1, lineCount);
		}

	/**
	 * Called to resume or start play: from paint's resume case, from the '*' keys and when a level
	 * is chosen in level select.
	 */
	abstract void startTicker();

	/**
	 * Draws a box in the centre with strings[7] and corner labels from strings[17] (right) and
	 * strings[18] (left).
	 */
	public final void drawControlsHint(Graphics g) {
		try {
			
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			g.setColor(0XFFFFFF);
			g.drawImage(Image.createImage("/box4.png"),getWidth() / 2,  getHeight() / 2,  Graphics.HCENTER | Graphics.VCENTER);
			g.drawString("" + strings[7], getWidth() / 2, getHeight() / 2 - bigFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
			g.drawString(""+strings[17], getWidth(), getHeight() , Graphics.BOTTOM | Graphics.RIGHT);
			g.drawString(""+strings[18], 0, getHeight() , Graphics.BOTTOM | Graphics.LEFT);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void drawMessageBox(Graphics g) {
		g.setFont(bigFont);
		g.setColor(0XFFFFFF);
		try {
			g.drawImage(Image.createImage("/box4.png"), getWidth() / 2,
					getHeight() / 2,Graphics.HCENTER | Graphics.VCENTER);
			g.drawString("" + strings[8], getWidth() / 2, getHeight() / 2 - bigFont.getHeight() / 2,
					Graphics.TOP | Graphics.HCENTER);
					
		} catch (Exception e) {
		}

	}

	abstract void loadAssets();

	/**
	 * Fills the screen with the current color before drawing the splash background, then writes
	 * strings[9] in gold.
	 */
	public final void drawSplash(Graphics gc) {
		
		try {
		
			gc.fillRect(0,0, getWidth(), getHeight());
			gc.drawImage(Image.createImage("/splash_bg.png"), getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	   gc.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
       gc.setColor(0xFFD700);
       gc.drawString(""+strings[9], getWidth() / 2, getHeight() / 2 - bigFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    
	}
	/**
	 * Draws strings[10] wrapped inside the centre box, only when not paused.
	 */
	public final void drawInfoBox(Graphics g) {
		try {
			if (!paused)
			 {
				g.drawImage(Image.createImage("/box4.png"), getWidth() / 2,
						getHeight() / 2, Graphics.HCENTER
						| Graphics.VCENTER);
				g.setFont(bigFont);
				g.setColor(0XFFFFFF);

				drawWrappedText(g, strings[10], smallFont, getWidth() / 2, getHeight()/2-3*smallFont.getHeight()/2, 50, 0XFFFFFF, Graphics.TOP | Graphics.HCENTER);		
			}
			
		} catch (Exception e) {
		}
	}
	/**
	 * Called when play is paused, left with '#', hidden through hideNotify or exited.
	 */
	abstract void stopTicker();

	/**
	 * Draws the strings[12] message box only when not paused.
	 */
	public final void drawPauseBox(Graphics g) {
		try {
			g.setFont(bigFont);
			g.setColor(0XFFFFFF);
			if (!paused) 
			{
				g.drawImage(Image.createImage("/box4.png"), getWidth() / 2,	getHeight() / 2, Graphics.HCENTER	| Graphics.VCENTER);
				g.drawString("" + strings[12],getWidth() / 2, getHeight() / 2 - bigFont.getHeight() / 2, Graphics.TOP	| Graphics.HCENTER);
				
			}
	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from paint in state 12 and directly from run() on every gameplay frame.
	 */
	abstract void drawGame(Graphics g);

	/**
	 * Records the current level as unlocked, stops the music and the ticker, and clears running so
	 * run() ends, before saveAndExit.
	 */
	private void exitGame() {
		stopMusic();
		if (unlockedLevel < currentLevel) {
			unlockedLevel = currentLevel;
		}
		try {
			stopTicker();
			running = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		saveAndExit();
	}

	abstract void saveAndExit();

	abstract void loadBombsAndScore();

	abstract void saveProgress();

	abstract void saveState();

	abstract void saveScore();

	/**
	 * MIDP calls this when the canvas leaves the screen. When no items remain it scores the level
	 * and keeps the best star count. It then saves, and if play was running it pauses and sets
	 * pendingResume so the next key offers resume or exit.
	 */
	public void hideNotify() {
		try {
			if (itemCount <= 0) {
				targetCount = 0;
				for (int j = 0; j < targetSprites.length; j++) {
					if (targetSprites[j] != null&& targetSprites[j].getX()<=targetX[j] && targetSprites[j].getY()<=targetY[j])

						targetCount++;
					
				}
				if(levelStars[currentLevel-1]<targetCount)
				levelStars[currentLevel-1] = targetCount;
	
				// Unlock bonus: for level 5, stars of 5, 5 and at least 3 for levels 3, 4 and 5
				// unlock level 6 and add 2000 points. Levels 1, 2 and 12 are excluded, since they
				// lack two earlier levels or have no next level.
				if (currentLevel > 2 && currentLevel != 12) {
					if ((levelStars[currentLevel - 3] == 5 && levelStars[currentLevel - 2] == 5 && levelStars[currentLevel -1] >= 3)&& unlockedLevel < currentLevel + 1)
					{
						unlockedLevel = currentLevel + 1;
						score += 2000;
					}
				}

			}

			if (unlockedLevel < currentLevel) {
				unlockedLevel = currentLevel;
			}
			if (bestScore < score)
				bestScore = score;
			saveState();
			saveScore();
			saveProgress();
			if (screenState == 12) {
				paused = true;
				pendingResume = true;
				stopSound();
				stopTicker();
			}
			if (screenState == 9) {
				stopMusic();
			}

			musicState = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	abstract void handleKey(int keyCode);

	/**
	 * Handles the language menu first, then either the resume-or-exit choice after hideNotify or
	 * the gameplay keys '*', '#' and 0. It then dispatches the remaining keys by screenState;
	 * gameplay keys that pass these checks reach handleKey.
	 */
	public void keyPressed(int keyCode) 
	{   int gameAction = this.getGameAction(keyCode);  
		   Graphics gc = getGraphics();
		try {
			if(screenState==11)
		    	   {
					if (gameAction == Canvas.DOWN)
					{	System.out.println("count:::"+langCursor);
						// The cursor cycles from 0 to langFiles.length - 1 and wraps at both ends.
						if(langCursor>langFiles.length-2)
							langCursor=0;
						else
							langCursor++;
					}
					if (gameAction == Canvas.UP)
                        {
                            langCursor--;
                            if(langCursor < 0)
                                langCursor = langFiles.length-1;
                        }
				           if (gameAction == Canvas.FIRE)
                            {
                              // Loads the chosen language and goes to the logo splash, which the
                              // run loop then times.
                              loadStringFile(langFiles[langIndices[langCursor]]);
                                    
                              screenState = 8;    
                              
                            }
                              	
		    	   }
			 if (pendingResume)

			{
				 // After hideNotify, '*' resumes play and '#' exits the game; other keys do
				 // nothing here.
				 if (screenState ==12 && keyCode==Canvas.KEY_STAR && (paused)) {
						
						startTicker();
						
						musicState = 0;
						paused = false;
						gameActive = false;
						pendingResume = false;
					
						repaint();
					
				}else if (keyCode == Canvas.KEY_POUND) {
					exitGame();
					repaint();
				}
			} 
				
				else 
			{
					// '*' during play toggles the pause: the first press pauses, the second
					// rebuilds the level with startTicker and resumes.
					if (!paused && !gameActive && screenState ==12 && keyCode==Canvas.KEY_STAR && !resetting &&!blocked) {
						gameActive = true;
						paused = true;
						   stopSound();
						   stopTicker();
						   repaint();
					}
					else if (gameActive && keyCode==Canvas.KEY_STAR && screenState ==12 && !resetting &&!blocked) {
							
						    startTicker();
						    gameActive = false;
						    paused = false;
						    musicState = 0;
						    repaint();
					}
						
				
				else if (keyCode==Canvas.KEY_POUND&& screenState ==12 && !resetting &&!blocked) {
					
					try {
						if (screenState ==12) {
							
							// Leaving play with '#' pauses and saves; a bomb pickup still visible
							// is returned to bombStock and hidden.
							paused = true;
							stopTicker();
							if (timerSprite.isVisible() )
							{
								itemCount = itemCount;
								timerSprite.setVisible(false);
							}
							if (bombSprite.isVisible() )
							{
								bombStock++;
								bombSprite.setVisible(false);
							}
							if (unlockedLevel < currentLevel) {
								unlockedLevel = currentLevel;
							}
							if (bestScore < score)
								bestScore = score;
							saveState();
							saveScore();
							stopSound();
						}
						
						musicState = 0;					
						screenState =9;
						repaint();
					
					}
					catch (Exception e) {

					}
					
				}
				
					// Key 0 asks for a reset only when play is not paused, at least one slot is
					// empty and items remain; resetting and paused then hold the frame loop.
					if (!blocked&&!resetting && keyCode ==Canvas.KEY_NUM0 && !gameActive&&!pendingResume && screenState ==12&& (!slotFilled[0] || !slotFilled[1]
							|| !slotFilled[2] || !slotFilled[3])&& itemCount > 0) {
						System.out.println(" reset paint");
						resetting = true;
						paused = true;
						stopSound();
						repaint();
				}
			
					switch (screenState) {
					case 2: //level select
						if(keyCode ==Canvas.KEY_POUND)
						{
							screenState =9;
							musicState = 0;
							repaint();
						
						}
						if (gameAction == Canvas.RIGHT || keyCode ==Canvas.KEY_NUM6)
						{
							// Levels wrap: right from 12 goes to 1, and left from 1 goes to 12.
							if(menuLevel<12)
								menuLevel++;
							else
								menuLevel=1;
							
						}
						else if (gameAction == Canvas.LEFT|| keyCode == Canvas.KEY_NUM4)
							{
							if(menuLevel>1)
								menuLevel--;
							else
								menuLevel=12;
							
						}
						
						if (gameAction == Canvas.FIRE|| keyCode == Canvas.KEY_NUM5)
						{
							// Locked levels ignore FIRE.
							if (menuLevel <= unlockedLevel) {
								
								// Order matters: currentLevel must be set before startTicker and
								// loadBombsAndScore read it.
								currentLevel = menuLevel;
								if(paused)
									paused = false;
								startTicker();
								loadBombsAndScore();
								loadLevel();
								musicState = 0;													
								screenState =12;
						

							}

						}
					
						repaint();
						break;

					case 3:

						if (gameAction == Canvas.FIRE|| keyCode == Canvas.KEY_NUM5|| keyCode ==Canvas.KEY_POUND) 
						{
							screenState =9;
							musicState = 0;
							repaint();
						}
						if (gameAction == Canvas.UP)
						{
							// Since visibleLines is positive on normal screens, this is true once
							// scrollOffset > 0, so UP stops at the first line.
							if (visibleLines*scrollOffset > 0)
							{
								scrollOffset--;
							}
						}
						else if (gameAction == Canvas.DOWN)
						{
							if(scrollOffset<lineCount-visibleLines)
							{
								scrollOffset++;
							}
						}
						repaint();
						break;

					case 4:

						if (gameAction == Canvas.FIRE|| keyCode == Canvas.KEY_NUM5|| keyCode ==Canvas.KEY_POUND)
						{
							
							screenState =9;
							musicState = 0;
							repaint();
						}
						break;

					case 5:
						if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_POUND) {
							screenState =9;
							musicState = 0;
							repaint();
						}
					
						if (gameAction == Canvas.LEFT) {
							if (volumeLevel > 0) {
								volumeLevel--;
								if (musicPlayer != null)
									musicVolume.setLevel(volumeLevel*20);
								
								if (sfxPlayer != null)
									sfxVolume.setLevel(volumeLevel*20);
								
								
							}
							// Reaching volume 0 turns sound off; raising the volume turns it back
							// on.
							if (volumeLevel == 0) {
								soundOn = false;
								
							}
							screenState = 5;
							musicState = 0;
							repaint();
						} else if (gameAction == Canvas.RIGHT) {
							if (volumeLevel < 5) {
								soundOn = true;
								volumeLevel++;
								if (musicPlayer != null)
									musicVolume.setLevel(volumeLevel*20);
								
								if (sfxPlayer != null)
									sfxVolume.setLevel(volumeLevel*20);
								
							}
							screenState = 5;
							repaint();
						}
						break;

					case 6: // about
						if (gameAction == Canvas.FIRE|| keyCode == Canvas.KEY_NUM5|| keyCode ==Canvas.KEY_POUND) 
						{
							screenState =9;
							musicState = 0;
							repaint();
						}
						if (gameAction == Canvas.UP)
						{
							if (visibleLines*scrollOffset > 0)
							{
								scrollOffset--;
								break;
							}
						}
						if (gameAction == Canvas.DOWN)
						{
							if(scrollOffset<lineCount-visibleLines)
							{
								scrollOffset++;
							}
						}
						break;

					case 9: // menu
						if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
							if (paused) {

								// Wraps the highlight within 1..7 when paused and within 2..7
								// otherwise, matching the rows drawMenu shows.
								if (menuIndex > menuCount -1)
									menuIndex = 1;
								else
									menuIndex++;
							} else {
								if (menuIndex > menuCount -1)
									menuIndex = 2;
								else
									menuIndex++;
							}
							repaint();

						}
						if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
							menuIndex--;
							if (paused) {

								if (menuIndex <= 0)
									menuIndex = menuCount ;
							} else {
								if (menuIndex < 2)
									menuIndex = menuCount;
							}
							repaint();
						}
						if (gameAction == Canvas.FIRE|| keyCode == Canvas.KEY_NUM5)
						{
							// The chosen position becomes the new screen; the music stops and the
							// scroll resets for help and about.
							scrollOffset = 0;
							screenState = menuIndex;
							stopMusic();
							if (screenState == 2) {
								menuLevel = 1;
								// Level select loads saved progress first, which may raise
								// unlockedLevel and fill levelStars.
								loadProgress(gc);
							}
							repaint();
						}
						repaint();
						break;
					case 12:
						handleKey(keyCode);
						repaint();
						break;

					}
			}
			 

			repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Levels below 6 show strings[27] centred; later levels show strings[22] left-anchored, placed
	 * by half of boxHeight horizontally and half of boxWidth vertically.
	 */
	public final void drawLevelTitle(Graphics gc) {

		gc.setFont(bigFont);
		gc.setColor(0XFFFFFF);
		try {
			gc.drawImage(Image.createImage("/box4.png"), getWidth() / 2,
					getHeight()/2,Graphics.HCENTER | Graphics.VCENTER);
		} catch (Exception e) {
		}
		if (currentLevel < 6) {
			drawWrappedText(gc, strings[27], smallFont, getWidth() / 2, getHeight()/2-2*smallFont.getHeight(), 50, 0XFFFFFF, Graphics.TOP | Graphics.HCENTER);
		}
			
	else
		drawWrappedText(gc, strings[22], smallFont, getWidth() / 2 - boxHeight / 2,getHeight() / 2 - boxWidth / 2, 50, 0XFFFFFF, Graphics.TOP | Graphics.LEFT);

	}
	/**
	 * Blocks the calling thread; run() uses it for the splash timings, so no frames or transitions
	 * happen meanwhile.
	 */
	public static void sleep(int tm) {
	    try {
	        Thread.sleep(tm);
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }
	}
	/**
	 * Game thread loop. The logo splash lasts 3 seconds before the image splash, which lasts 6
	 * seconds before the menu. During active play it updates, draws and flushes each frame
	 * directly instead of calling repaint.
	 */
	public void run() {
		Graphics gc = getGraphics();
		 if (langCount == 1)
         {
             screenState = 8; // direkt SplashScreen
         }
         else
         {
             screenState = 11; // LanguageMenu
         }
		while (running) {
			if(!paused)
			{		
			if (screenState == 8) //splash screen with logo for 3 sec
			 {
				
				   	sleep(3000);
					
					screenState = 10;
					repaint();
			}
			else if(screenState == 10)  //splash screen with image for 6 sec
			{
				sleep(6000);
				
				
				screenState = 9;
				repaint();
			}
				else if (screenState == 9)//menu
			 {
		
					repaint();
			   
			}
					else if (screenState == 2)
					{
						repaint();
					}
				else if (screenState == 12 && !paused && !blocked && !resetting &&currentLevel<13)
				{
					updateFrame();
					drawGame(gc);
					flushGraphics();
			
				}
			}
			// Keeps repainting while play is paused, blocked or resetting, and in the menu, so
			// overlays and the menu stay current even when paused.
			if (((screenState == 12 && (paused || blocked || resetting) || screenState == 9))) 
			{
				repaint();
			}

		
		}

	}
	abstract void updateFrame();
	 /**
	  * Forwards key releases to onKeyUp only during gameplay that is not paused.
	  */
	 protected void keyReleased(int keyCode)
	    {
		 int gameAction = this.getGameAction(keyCode);  
		   Graphics gc = getGraphics();
		 if (screenState == 12 && !paused )
		   {
			    onKeyUp(keyCode);
		    }
	    }
	abstract void onKeyUp(int keyCode);
	
/**
 * Forwards held keys to onKeyHold only during gameplay that is not paused.
 */
protected void keyRepeated(int keyCode)
	    {
	  int gameAction = this.getGameAction(keyCode);  
		   Graphics gc = getGraphics();
	     if (screenState == 12 && !paused )
		 {
		     onKeyHold(keyCode);
	    }
	    }
abstract void onKeyHold(int keyCode);

}
