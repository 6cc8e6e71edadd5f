package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The soldiers (Soldier, Soldier2, Soldier3), one list per state
public final class EntityManager {
    public static Vector standing = new Vector();  // state 0
    public static Vector walking = new Vector();   // 2
    public static Vector firing = new Vector();    // 3
    public static Vector crouching = new Vector(); // 5: crouched, firing
    public static Vector throwing = new Vector();  // 6: throwing a grenade
    public static Vector dying = new Vector();     // 8
    public static Vector knifing = new Vector();   // 9
    // how long a dead soldier lies and blinks before it goes
    public static final int DEATH_FRAMES = 12;

    private static Vector[] all() {
        // dying must stay last, because alive() skips the last list; it is also drawn over the
        // rest.
        return new Vector[] {standing, walking, firing, crouching, throwing, knifing, dying};
    }

    // The soldiers still alive, in a copy to walk through
    private static Object[] alive() {
        Vector living = new Vector();
        Vector[] lists = all();
        for (int l = 0; l < lists.length - 1; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                living.addElement(lists[l].elementAt(i));
            }
        }
        return EntityLists.items(living);
    }

    // The sprite that stands for the soldier in its state
    private static Sprite body(Unit soldier) {
        // State 0, state 8 and any state not listed use the standing sprite.
        switch (soldier.state) {
            case 2:
                return soldier.moveSprite;
            case 3:
                return soldier.fireSprite;
            case 5:
                return soldier.crouchSprite;
            case 6:
                return soldier.giveUpSprite;
            case 9:
                return soldier.knifeSprite;
            default:
                return soldier.standSprite;
        }
    }

    private static void kill(Unit soldier) {
        // The old state is read before it is overwritten, since removeFromList needs it to find
        // the soldier's list. The soldier joins dying before it leaves that list.
        int previous = soldier.state;
        soldier.state = 8;
        // pruneAll removes it once dieFrames is above DEATH_FRAMES.
        soldier.dieFrames = 0;
        dying.addElement(soldier);
        soldier.removeFromList(previous);
    }

    // The player's bullets and grenades hit the soldiers; at 0 hit points a soldier dies
    public static void collideShots() {
        // A copy without the dead, so kill() may move soldiers between lists meanwhile and a
        // soldier dies once.
        Object[] list = alive();
        for (int i = 0; i < list.length; i++) {
            Unit soldier = (Unit) list[i];
            int damage = EntityLists.shotDamage(body(soldier));
            if (damage > 0) {
                // Health may go below 0; 0 or less kills, so 10 hit for 10 dies.
                soldier.health -= damage;
                if (soldier.health <= 0) {
                    kill(soldier);
                }
            }
        }
    }

    // Walking soldiers walk on
    public static void moveWalking() {
        Object[] list = EntityLists.items(walking);
        for (int i = 0; i < list.length; i++) {
            Unit soldier = (Unit) list[i];
            if (soldier.facingLeft) {
                soldier.moveLeft();
            } else {
                soldier.moveRight();
            }
        }
    }

    // Each living soldier sees the player and chooses what to do
    public static void chooseActions(PlayerCharacter player) {
        Object[] list = alive();
        for (int i = 0; i < list.length; i++) {
            ((Unit) list[i]).update(player);
        }
    }

    // Soldiers off the screen go, and the dead once they have blinked
    public static void pruneAll() {
        Vector[] lists = all();
        for (int l = 0; l < lists.length; l++) {
            Object[] list = EntityLists.items(lists[l]);
            for (int i = 0; i < list.length; i++) {
                Unit soldier = (Unit) list[i];
                soldier.removeIfOffscreen();
                // Greater than: dieFrames 13 is the first to go, not 12.
                if (soldier.state == 8 && soldier.dieFrames > DEATH_FRAMES) {
                    dying.removeElement(soldier);
                }
            }
        }
    }

    public static void draw(Graphics g, int frame) {
        Vector[] lists = all();
        for (int l = 0; l < lists.length; l++) {
            Object[] list = EntityLists.items(lists[l]);
            for (int i = 0; i < list.length; i++) {
                ((Unit) list[i]).paint(g, frame);
            }
        }
    }

    public static void clearAll() {
        Vector[] lists = all();
        for (int l = 0; l < lists.length; l++) {
            lists[l].removeAllElements();
        }
    }

    // The scene scrolls: the soldiers move back with it
    public static void scrollAll() {
        Vector[] lists = all();
        for (int l = 0; l < lists.length; l++) {
            Object[] list = EntityLists.items(lists[l]);
            for (int i = 0; i < list.length; i++) {
                ((Unit) list[i]).moveBack();
            }
        }
    }

    // Fire pressed next to soldiers: the knife, each one the player touches dies
    public static void knifeNear(PlayerCharacter player) {
        Object[] list = alive();
        for (int i = 0; i < list.length; i++) {
            Unit soldier = (Unit) list[i];
            // The knife kills whatever hit points are left.
            if (player.bodyCollidesWith(body(soldier))) {
                kill(soldier);
            }
        }
    }
}
