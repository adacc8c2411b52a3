import javax.microedition.lcdui.Image;

/**
 * A font drawn from an image of glyphs: chars lists, in order, the glyphs in the image.
 */
public final class BitmapFont {
    private final Image image;
    private final String chars;
    private final int spacing;

    public BitmapFont(Image image, String chars, int spacing) {
        this.image = image;
        this.chars = chars;
        this.spacing = spacing;
    }
}
