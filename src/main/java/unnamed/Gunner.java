/*
 * Moves a straight-line shot 4 px per tick: direction 0 goes right, 1 goes left and 2 goes up,
 * while mode 4 also drops 4 px per tick and animates. mode selects the damage and the impact
 * effect. explode and removeIfDone both take the shot out of the player or enemy bullet list,
 * chosen by playerOwned. In this class posY is horizontal and posX vertical.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Gunner extends MovingSprite {
    public Gunner(FrameSet frameSet) {
        super(frameSet);
        this.speedX = 4;
        this.speedY = 4;
    }

    public static final int RIGHT_BOUND = GameCanvas.screenWidth + 10;
    public static final int BOTTOM_BOUND = GameCanvas.screenHeight + 10;

    public int mode = 0;

    public final void updateState() {
        // A mode 4 shot falls diagonally; any direction other than 0 or 1 makes it fall straight
        // down.
        if (mode == 4) {
            nextFrame();
            moveDown();

            if (direction == 1) {
                moveLeft();
            } else if (direction == 0) {
                moveRight();
            }
            return;
        }

        // Any direction other than 0, 1 or 2 leaves the shot where it is.
        switch (direction) {
            case 0:
                moveRight();
                break;
            case 1:
                moveLeft();
                break;
            case 2:
                moveUp();
                break;
            default:
                break;
        }
    }

    // Removes the shot once it leaves the screen
    public final void removeIfDone() {
        // The shot is kept only while posX lies in (-10, BOTTOM_BOUND) and posY lies in (-10,
        // RIGHT_BOUND); for example, posY equal to -10 already removes it.
        if (posX < BOTTOM_BOUND) {
            if (posX > -10) {
                if (posY < RIGHT_BOUND) {
                    if (posY > -10) return;
                }
            }
        }

        if (this.playerOwned) {
            EntityLists.playerBullets.removeElement(this);
        } else {
            EntityLists.enemyBullets.removeElement(this);
        }
    }

    public final int getDamage() {
        // Enemy mode 0 shots deal 3 and player ones deal 9. Modes 1-3 ignore ownership, and mode 4
        // or any other value deals 1.
        switch (mode) {
            case 0:
                return this.playerOwned ? 9 : 3;
            case 1:
                return 10;
            case 2:
                return 12;
            case 3:
                return 12;
            default:
                return 1;
        }
    }

    public final void draw(Graphics g, int anchor) {
        // Only player shots travelling left are mirrored; every other shot draws frame 0
        // unflipped.
        if (this.playerOwned) {
            if (direction == 1) {
                drawFlipped(g, anchor, false);
            } else {
                drawSelf(g, 0);
            }
        } else {
            drawSelf(g, 0);
        }
    }

    public final void explode() {
        // Modes 0, 1 and 4 add a bullet.png effect at the shot position to enemyShots. Modes 2 and
        // 3 add an other.png effect to playerShots, shifted width/4 sideways and 15 px up. Any
        // other mode adds no effect but is still removed below.
        switch (mode) {
            case 0:
            case 1:
            case 4: {
                Image shotImage = ImageLoader.load("/res/effect/bullet.png");
                FrameSet shotFrames = new FrameSet(shotImage, 1, 3);
                EffectManager.enemyShots.addElement(new Explosion(posY, posX, shotFrames));
                break;
            }
            case 2:
            case 3: {
                Image shotImage = ImageLoader.load("/res/effect/other.png");
                FrameSet shotFrames = new FrameSet(shotImage, 1, 3);
                EffectManager.playerShots.addElement(new Explosion(posY + width / 4, posX - 15, shotFrames));
                break;
            }
        }

        if (this.playerOwned) {
            EntityLists.playerBullets.removeElement(this);
        } else {
            EntityLists.enemyBullets.removeElement(this);
        }
    }
}
