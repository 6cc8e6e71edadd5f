/*
 * A scrolling roadblock sprite with 60 life that lowers posY by 8 per update and lives in
 * RoadblockManager.roadblocks. takeDamage subtracts each hit and sets isHit while the enemy
 * survives. On death it can drop a weapon Pickup, and it replaces itself with a missile explosion.
 * removeIfOffscreen drops it once posY reaches -150.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends Sprite {

    // Constructor
    public Enemy(FrameSet frameSet) {
        super(frameSet);
        state = 0;
        life = 60;
        isHit = false;
        hasDrop = false;
        weaponType = 0;
    }

    public final void updateState() {
        posY -= 8;
    }

    public final void paint(Graphics g, int frameIndex) {
        super.paint(g, frameIndex);
        // State 4 adds two copies of image at the top edge, one 3 units in from the sprite's left
        // and one 15 units in from its right, using posY as x.
        if (state == 4) {
            g.drawImage(image, posY + 3, 0, 0);
            g.drawImage(image, posY + width - 15, 0, 0);
        }
    }

    public final void removeIfOffscreen() {
        if (posY <= -150) {
            RoadblockManager.roadblocks.removeElement(this);
        }
    }

    public final void takeDamage(int hp) {
        // State 4 makes the enemy ignore all damage.
        if (state == 4) {
            return;
        }
        life -= hp;
        if (life <= 0) {
            // The test is life <= 0, so a single 60-damage hit on a fresh enemy counts as a kill.
            if (hasDrop) {
                dropWeapon();
            }
            explode();
        } else {
            isHit = true;
        }
    }

    private void dropWeapon() {
        FrameSet frameSet = null;

        switch (weaponType) {
        case 0: {
            Image image = ImageLoader.load("/res/weapon/bul.png");
            frameSet = new FrameSet(image, 1, 1);
            break;
        }
        case 1: {
            Image image = ImageLoader.load("/res/weapon/bullet0up.png");
            frameSet = new FrameSet(image, 1, 1);
            break;
        }
        case 2: {
            Image image = ImageLoader.load("/res/weapon/bullet1up.png");
            frameSet = new FrameSet(image, 1, 1);
            break;
        }
        case 7: {
            Image image = ImageLoader.load("/res/weapon/grenade.png");
            frameSet = new FrameSet(image, 4, 1);
            break;
        }
        }

        Pickup pickup = new Pickup(frameSet);
        pickup.type = weaponType;
        pickup.posY = posY + 10;
        // The pickup gets a fixed posX of 272 wherever the enemy was, and a posY 10 past the
        // enemy's.
        pickup.posX = 272;
        if (weaponType >= 3) {
            pickup.frameIndex = 0;
        }
        PickupManager.pickups.addElement(pickup);
    }

    private void explode() {
        Image image = ImageLoader.load("/res/effect/missile.png");
        FrameSet frameSet = new FrameSet(image, 6, 1);
        // The explosion is placed at posY and at posX minus 25, and then the enemy leaves the
        // roadblock list.
        EffectManager.missiles.addElement(new Explosion(posY, posX - 25, frameSet));
        RoadblockManager.roadblocks.removeElement(this);
    }

    public int state;
    public int life;
    public boolean isHit;
    public boolean hasDrop;
    public int weaponType;
    public Image image;
}
