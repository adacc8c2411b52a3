/*
 * Makes the phone hide the game during play, as an incoming call would, and checks what the game
 * saves and how it comes back. The first test checks that hideNotify stores progress, bombs and
 * score and leaves the resume prompt up, and that * restarts the clock. The second test ends the
 * MIDlet with #, so the name order runs it last and no test can follow it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The phone hides the game, as it does for a call; the last test ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InterruptTest {
    @Test
    public void hiddenGameSavesAndWaitsAtTheResumePromptThenStarResumesIt() {
        BoardCanvas game = Phone.play(4);
        game.bombStock = 2;
        game.score = 640;
        // Three pieces are put on their home spots and the fourth is put away from its spot, so
        // exactly three count as home.
        for (int k = 0; k < 3; k++) {
            game.targetSprites[k].setPosition(game.targetX[k], game.targetY[k]);
        }
        game.targetSprites[3].setPosition(120, 200);
        // With the clock at zero, the hide rates the level the way a time-up does: by the pieces
        // home, which gives three stars.
        game.itemCount = 0;
        game.hideNotify();
        assertEquals("the pieces home are the stars of a level whose time is up", 3, game.levelStars[3]);
        Vector progress = Phone.records("SampleGame");
        assertEquals("4", progress.elementAt(0));
        // Level 4's stars sit in record 4, after the unlocked level in record 0.
        assertEquals("3", progress.elementAt(4));
        assertEquals("[2, 640]", Phone.records("BombScore").toString());
        assertEquals("640", Phone.records("HighScore1").lastElement());
        assertTrue(game.paused);
        assertTrue(game.pendingResume);
        // The prompt is recognised by its box image's colour, sampled 90 pixels right of and below
        // the centre of the 240x320 screen.
        assertEquals("the resume prompt", Phone.colourOf("/box4.png"), Phone.pixel(game, 120 + 90, 160 + 90));

        // The clock is refilled so that the test can see it count down again after * resumes play.
        game.itemCount = 30;
        Phone.press(Phone.STAR);
        assertFalse(game.paused);
        assertFalse(game.pendingResume);
        Phone.thaw(game);
        assertTrue("the clock runs again", Phone.until(() -> game.itemCount < 30, 2500));
    }

    @Test
    public void poundAtTheResumePromptFinishesTheLevelAndEndsTheMidlet() {
        BoardCanvas game = Phone.play(2);
        // Thawing releases the game loop that play left held, so the hide comes in during live
        // play.
        Phone.thaw(game);
        Object midlet = MIDletBridge.getCurrentMIDlet();
        game.bombStock = 1;
        game.score = 77;
        game.hideNotify();
        assertTrue(game.pendingResume);
        Phone.press(Phone.POUND);
        // # at the prompt ends the MIDlet on another thread, and bombs and score are already
        // stored by then.
        assertTrue(Phone.until(() -> MIDletBridge.getCurrentMIDlet() != midlet, 5000));
        assertEquals("[1, 77]", Phone.records("BombScore").toString());
    }
}
