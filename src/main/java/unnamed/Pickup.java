/*
 * A collectible that scrolls by lowering posY by 8 per update. When the player's body touches it,
 * it grants ammo, health or grenades according to type and leaves PickupManager.pickups.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Pickup extends Sprite {

    public Pickup(FrameSet frameSet) {
        super(frameSet);
        this.type = 0;
        setBox(0, 0, width, height);
    }

    public final void applyTo(PlayerCharacter player) {
        boolean collected = false;
        if (collected = player.bodyCollidesWith(this)) {
            // Types 0 to 2 add ammo and switch weaponType to 1 to 3. Types 3 to 6 heal by 30, 15,
            // 25 or 10, capped at 70, so 50 health plus type 3 gives 70. Type 7 adds 6 grenades.
            switch (type) {
            case 0:
                player.ammo1 += 200;
                player.weaponType = 1;
                break;
            case 1:
                player.ammo2 += 30;
                player.weaponType = 2;
                break;
            case 2:
                player.ammo3 += 30;
                player.weaponType = 3;
                break;
            case 3:
                player.health += 30;
                if (player.health >= 70) {
                    player.health = 70;
                }
                break;
            case 4:
                player.health += 15;
                if (player.health >= 70) {
                    player.health = 70;
                }
                break;
            case 5:
                player.health += 25;
                if (player.health >= 70) {
                    player.health = 70;
                }
                break;
            case 6:
                player.health += 10;
                if (player.health >= 70) {
                    player.health = 70;
                }
                break;
            case 7:
                player.grenades += 6;
                break;
            }
            PickupManager.pickups.removeElement(this);
        }
    }

    public final void paint(Graphics g, int frameIndex) {
        // Type 7 always shows frame 0, shifted 3 along posX.
        if (type == 7) {
            frames.draw(g, 0, posY, posX + 3);
        } else {
            super.paint(g, frameIndex);
        }
    }

    public final void updateState() {
        posY -= 8;
    }

    public final void removeIfOffscreen() {
        // The pickup leaves the list once posY reaches -30.
        if (posY <= -30) {
            PickupManager.pickups.removeElement(this);
        }
    }

    public int type;
}
