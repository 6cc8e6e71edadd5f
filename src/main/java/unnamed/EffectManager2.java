package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The pickups lying on the ground
public final class EffectManager2 {
    public static Vector effects = new Vector(); // Pickup

    public static void clearAll() {
        effects.removeAllElements();
    }

    // The player takes each pickup it touches
    public static void dispatchEvent(PlayerCharacter player) {
        Object[] list = EntityLists.items(effects);
        for (int i = 0; i < list.length; i++) {
            ((Pickup) list[i]).applyTo(player);
        }
    }

    public static void draw(Graphics g, int frame) {
        Object[] list = EntityLists.items(effects);
        for (int i = 0; i < list.length; i++) {
            ((Pickup) list[i]).paint(g, frame);
        }
    }

    // The scene scrolls: the pickups move back with it
    public static void updateAll() {
        Object[] list = EntityLists.items(effects);
        for (int i = 0; i < list.length; i++) {
            ((Pickup) list[i]).updateState();
        }
    }

    // Pickups scrolled off the screen go
    public static void resetAll() {
        Object[] list = EntityLists.items(effects);
        for (int i = 0; i < list.length; i++) {
            ((Pickup) list[i]).removeIfOffscreen();
        }
    }
}
