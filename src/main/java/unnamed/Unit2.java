/*
 * Shared base for units. It holds an animation sprite for each action, an int state that picks the
 * active one, and facing, timers and health. It also spawns projectiles: bullets and grenades are
 * built from a FrameSet over a weapon image and added to static lists in EntityLists, chosen by
 * playerOwned. bodyCollidesWith maps the state to a body sprite and a second sprite, so any state
 * from 0 to 7 used by a subclass needs the sprites its case reads.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Unit2 extends Sprite {
    public Sprite fallbackSprite = null;
    public Sprite secondarySprite = null;
    public Sprite altSprite = null;
    public Sprite reserveSprite = null;
    public Sprite standSprite = null;
    public Sprite crouchSprite = null;
    public Sprite moveSprite = null;
    public Sprite fireSprite = null;
    public Sprite throwSprite = null;
    public Sprite reloadSprite = null;
    public Sprite giveUpSprite = null;
    public Sprite hurtSprite = null;
    public Sprite idleSprite = null;
    public Sprite deathSprite = null;
    public Sprite knifeSprite = null;
    public Sprite dieSprite = null;
    /**
     * State code read by bodyCollidesWith and by subclasses; codes outside 0..7 never collide
     * there.
     */
    public int state = 0;
    public boolean facingLeft = true;
    /**
     * Grows while drawing; subclasses use it to time their next decision.
     */
    public int actionTimer = 0;
    public int dieFrames = 0;
    /**
     * Default hit points; subclasses may set their own, as Soldier2 sets 10.
     */
    public int health = 70;
    /**
     * Selects the bullet image set in fireBullet, from 0 to 3.
     */
    public int weaponType = 0;
    public boolean enabled = true;

    public abstract void paint(Graphics graphics, int tick);

    public void fireBullet(int startPosY, int startPosX, boolean playerOwned, int direction) {
        Object spare = null;
        Image image = null;
        String path = null;
        // Direction 2 picks the upward image, except for enemy shots with weapon 0, which always
        // use the army bullet. Any other weaponType leaves image null when the frame set is built.
        switch(this.weaponType) {
            case 0:
                if (playerOwned) {
                    if (direction == 2) {
                        path = "/res/weapon/bulletup.png";
                    } else {
                        path = "/res/weapon/bullet.png";
                    }
                } else {
                    path = "/res/weapon/bulletarmy.png";
                }
                image = ImageLoader.load(path);
                break;
            case 1:
                if (direction == 2) {
                    path = "/res/weapon/bulletlup.png";
                } else {
                    path = "/res/weapon/bulletl.png";
                }
                image = ImageLoader.load(path);
                break;
            case 2:
                if (direction == 2) {
                    path = "/res/weapon/bullet0up.png";
                } else {
                    path = "/res/weapon/bullet0.png";
                }
                image = ImageLoader.load(path);
                break;
            case 3:
                if (direction == 2) {
                    path = "/res/weapon/bullet1up.png";
                } else {
                    path = "/res/weapon/bullet1.png";
                }
                image = ImageLoader.load(path);
        }

        FrameSet frameSet;
        // Player bullets use a single frame; enemy bullets use two frames, which the order {0, 1}
        // below alternates.
        if (playerOwned) {
            frameSet = new FrameSet(image, 1, 1);
        } else {
            frameSet = new FrameSet(image, 2, 1);
        }

        Gunner bullet = new Gunner(frameSet);
        Sprite sprite;
        int[] order;
        if (playerOwned) {
            sprite = bullet;
            // A new int[1] holds {0}, so the only frame is always shown.
            order = new int[1];
        } else {
            sprite = bullet;
            order = new int[]{0, 1};
        }

        sprite.frameOrder = order;
        bullet.frameIndex = 0;
        bullet.posY = startPosY;
        bullet.posX = startPosX;
        bullet.playerOwned = playerOwned;
        bullet.direction = direction;
        bullet.mode = this.weaponType;
        Vector list;
        if (playerOwned) {
            list = EntityLists.playerBullets;
        } else {
            // Enemy bullets get speedX 6 here; player bullets leave speedX as Gunner sets it.
            bullet.speedX = 6;
            bullet.frameIndex = 0;
            list = EntityLists.enemyBullets;
        }

        list.addElement(bullet);
    }

    public void throwGrenade(int startPosY, int startPosX, boolean playerOwned, int direction) {
        Image image = ImageLoader.load("/res/weapon/grenade.png");
        FrameSet frameSet = new FrameSet(image, 4, 1);
        Grenade grenade = new Grenade(frameSet);
        // The caller supplies the position, and the grenade is filed on EntityLists.playerGrenades
        // or enemyGrenades according to playerOwned.
        grenade.posY = startPosY;
        grenade.posX = startPosX;
        grenade.playerOwned = playerOwned;
        grenade.direction = direction;
        (playerOwned ? EntityLists.playerGrenades : EntityLists.enemyGrenades).addElement(grenade);
    }

    // Tests the sprite of the current state first, then a second sprite belonging to that state.
    public final boolean bodyCollidesWith(Sprite target) {
        // State 2 tests standSprite, not moveSprite. A miss on the first sprite always goes on to
        // the second, which must then be non-null.
        boolean hit = false;
        Sprite fallback;
        switch(this.state) {
            case 0:
                if (!(hit = this.standSprite.collidesWith(target, false))) {
                    fallback = this.fallbackSprite;
                } else {
                    return hit;
                }
                break;
            case 1:
                if (!(hit = this.crouchSprite.collidesWith(target, false))) {
                    fallback = this.altSprite;
                } else {
                    return hit;
                }
                break;
            case 2:
                if (!(hit = this.standSprite.collidesWith(target, false))) {
                    fallback = this.secondarySprite;
                } else {
                    return hit;
                }
                break;
            case 3:
                if (!(hit = this.fireSprite.collidesWith(target, false))) {
                    fallback = this.fallbackSprite;
                } else {
                    return hit;
                }
                break;
            case 4:
                if (!(hit = this.throwSprite.collidesWith(target, false))) {
                    fallback = this.fallbackSprite;
                } else {
                    return hit;
                }
                break;
            case 5:
                if (!(hit = this.reloadSprite.collidesWith(target, false))) {
                    fallback = this.reserveSprite;
                } else {
                    return hit;
                }
                break;
            case 6:
                if (!(hit = this.giveUpSprite.collidesWith(target, false))) {
                    fallback = this.fallbackSprite;
                } else {
                    return hit;
                }
                break;
            case 7:
                if (!(hit = this.hurtSprite.collidesWith(target, false))) {
                    fallback = this.reserveSprite;
                } else {
                    return hit;
                }
                break;
            default:
                return hit;
        }

        // Only states 0 to 7 reach here; every other state returned false above.
        hit = fallback.collidesWith(target, false);
        return hit;
    }
}
