package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The pickups lying on the ground
public final class PickupManager {
    public static Vector pickups = new Vector();

    public static void clearAll() {
        pickups.removeAllElements();
    }

    // The player takes each pickup it touches
    public static void applyAll(PlayerCharacter player) {
        // Whether a pickup is touched and taken is decided in applyTo.
        Object[] list = EntityLists.items(pickups);
        for (int i = 0; i < list.length; i++) {
            ((Pickup) list[i]).applyTo(player);
        }
    }

    public static void draw(Graphics g, int frame) {
        Object[] list = EntityLists.items(pickups);
        for (int i = 0; i < list.length; i++) {
            ((Pickup) list[i]).paint(g, frame);
        }
    }

    // The scene scrolls: the pickups move back with it
    public static void scrollAll() {
        // Each pickup does its own scrolling in updateState.
        Object[] list = EntityLists.items(pickups);
        for (int i = 0; i < list.length; i++) {
            ((Pickup) list[i]).updateState();
        }
    }

    // Pickups scrolled off the screen go
    public static void pruneAll() {
        // A copy, since removeIfOffscreen may take pickups out of the list meanwhile.
        Object[] list = EntityLists.items(pickups);
        for (int i = 0; i < list.length; i++) {
            ((Pickup) list[i]).removeIfOffscreen();
        }
    }
}
