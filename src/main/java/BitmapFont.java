import javax.microedition.lcdui.Image;

/**
 * A font drawn from an image of glyphs: chars lists, in order, the glyphs in the image.
 * GameScreen builds two and keeps neither, so nothing draws with one.
 */
public final class BitmapFont {
    public BitmapFont(Image image, String chars, int spacing) {
    }
}
