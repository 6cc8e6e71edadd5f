package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The roadblocks and ammo boxes in the scene: they move back with it, go off the screen,
// and are drawn with a highlight while hit

public final class RoadblockManager {

    // Container that stores all active roadblocks
    public static Vector roadblocks = new Vector();

    // Roadblocks scrolled off the screen go
    public static void pruneAll() {
        Enumeration elements = roadblocks.elements();
        while (elements.hasMoreElements()) {
            Enemy enemy = (Enemy)elements.nextElement();
            enemy.removeIfOffscreen();
        }
    }
    // The scene scrolls: the roadblocks move back with it
    public static void scrollAll() {
        Enumeration elements = roadblocks.elements();
        while (elements.hasMoreElements()) {
            Enemy enemy = (Enemy)elements.nextElement();
            enemy.updateState();
        }
    }

    // drawing function - highlighted image when `hit` is true
    public static void drawAll(Graphics g, int frameIndex) {
        Enumeration elements = roadblocks.elements();
        while (elements.hasMoreElements()) {
            Enemy enemy = (Enemy)elements.nextElement();
            //light up effect
            if (enemy.isHit) {
                // States 0 and 1 use the two roadblock images; any other state uses the ammo box.
                String path = enemy.state == 0 ? "/res/roadblock/roadblockluc.png" : (enemy.state == 1 ? "/res/roadblock/roadblock1luc.png" : "/res/roadblock/ammoboxluc.png");
                Image lightImage = ImageLoader.load(path);
                // posY is x and posX is y; anchor 20 is TOP|LEFT.
                g.drawImage(lightImage, enemy.posY, enemy.posX, 20);
                // Cleared after drawing, so the highlight replaces the normal image for one frame
                // per hit.
                enemy.isHit = false;
            } else {
                enemy.paint(g, frameIndex);
            }
        }
    }

    // Check collision between provided sprite and blocking roadblocks (states other than 2 and 3)
    public static boolean collidesWithAny(Sprite target) {
        Enumeration elements = roadblocks.elements();
        while (elements.hasMoreElements()) {
            Enemy enemy = (Enemy)elements.nextElement();
            // States 2 and 3 never block.
            if (enemy.state != 2 && enemy.state != 3 && enemy.collidesWith(target, false)) {
                return true;
            }
        }
        return false;
    }

    // Clear all roadblocks
    public static void clearAll() {
        roadblocks.removeAllElements();
    }
}
