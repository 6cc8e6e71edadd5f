package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

// Cache of the game's images by resource path
public final class ImageLoader {
    private static Hashtable images = new Hashtable();

    public static Image load(String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
                images.put(path, image);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    public static void release(String path) {
        images.remove(path);
    }

    // True when the two rectangles share at least one pixel
    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }
}
