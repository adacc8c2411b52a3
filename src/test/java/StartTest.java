/*
 * Tests the start-up path from Phone.start: two splash screens, then the main menu with its
 * strings loaded and the music started.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** The game as the phone starts it. */
public class StartTest {
    @Test
    public void passesBothSplashScreensToTheMenuWithItsStringsAndMusic() {
        BoardCanvas game = Phone.start();
        // The screenState values must follow the order 8, then 10, then 9.
        assertEquals("the logo splash", 8, game.screenState);
        assertTrue("then the image splash", Phone.until(() -> game.screenState == 10, 5000));
        assertTrue("then the main menu", Phone.until(() -> game.screenState == 9, 8000));
        assertEquals("Play", GameScreen.strings[1]);
        assertEquals("Exit", GameScreen.strings[6]);
        Player music = (Player) Phone.get(game, "musicPlayer");
        // The music may start after the menu appears, so its state is polled for up to two
        // seconds.
        assertTrue(Phone.until(() -> music.getState() == Player.STARTED, 2000));
    }
}
