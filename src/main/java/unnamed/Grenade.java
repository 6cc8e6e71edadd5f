/*
 * Moves a thrown grenade along a fixed arc. Each updateState tick advances the animation and
 * shifts the grenade sideways by speedX, unless homing has already reached targetX. It then climbs
 * through the arcSteps entries and falls back down through them. In this class posY is the
 * horizontal coordinate and posX the vertical one. Reaching EXPLODE_Y while falling, or a call to
 * explode, adds an Explosion effect and drops the grenade from its owner's list; removeIfDone
 * drops it once it leaves past either side.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Grenade extends MovingSprite {
    // Vertical step per tick along the throw arc
    public int[] arcSteps;
    /**
     * Index into arcSteps that rises on the way up and falls on the way down; it is reset to 0
     * once it drops below 1.
     */
    public int stepIndex;
    public boolean descending;
    public boolean homing;
    /**
     * Compared with posY, the horizontal coordinate.
     */
    public int targetX;

    public static final int EXPLODE_Y = GameCanvas.screenHeight - 40;
    public static final int RIGHT_LIMIT = GameCanvas.screenWidth + 10;

    public Grenade(FrameSet frameSet) {
        super(frameSet);
        this.arcSteps = new int[]{16, 14, 12, 10, 8, 7, 6, 5, 4, 3, 2, 1, 0};
        this.stepIndex = 0;
        this.descending = false;
        this.homing = false;
        this.targetX = 0;
        this.speedX = 3;

        // The default arc rises 88 px (16+14+...+1) over 12 ticks at 3 px sideways per tick. The
        // player arc rises 52 px over 7 ticks at 5 px per tick, and is used only if playerOwned is
        // already true when this body runs.
        if (this.playerOwned) {
            this.arcSteps = new int[]{15, 12, 9, 7, 5, 3, 1, 0};
            this.speedX = 5;
        }

        this.frameOrder = new int[]{0, 1, 2, 3};
    }

    public final void updateState() {
        nextFrame();

        if (direction == 0) {
            // Homing stops sideways motion once the grenade passes targetX in its travel
            // direction; speedX stays 0 from then on.
            if (this.homing && posY >= this.targetX) {
                this.speedX = 0;
            }
            moveRight();
        } else if (direction == 1) {
            if (this.homing && posY <= this.targetX) {
                this.speedX = 0;
            }
            moveLeft();
        }

        if (!this.descending) {
            moveUp();
            // After moveUp uses the last nonzero step, stepIndex equals length - 1. Clamping there
            // makes the first fall step reuse the 0 entry, so the fall mirrors the rise.
            if (this.stepIndex >= arcSteps.length - 1) {
                this.stepIndex = arcSteps.length - 1;
                this.descending = true;
                return;
            }
            return;
        }

        moveDown();
        // Default arc example: the fall adds 0,1,2,...,14 over 12 ticks (72 px). moveDown then
        // uses index 0 (16) and leaves -1, which this reset turns back to 0, so the grenade keeps
        // falling 16 px per tick until EXPLODE_Y and never indexes arcSteps[-1].
        if (this.stepIndex > 0) {
            return;
        }
        this.stepIndex = 0;
    }

    public final void removeIfDone() {
        // posY is horizontal, so the grenade is removed once it is more than 10 px past either
        // side edge.
        if (posY >= RIGHT_LIMIT || posY <= -10) {
            if (this.playerOwned) {
                EntityLists.playerGrenades.removeElement(this);
            } else {
                EntityLists.enemyGrenades.removeElement(this);
            }
        }
    }

    public final void draw(Graphics g, int anchor) {
        // anchor is ignored; the current animation frame is drawn at the sprite's own position.
        drawSelf(g, frameIndex);
    }

    public final int getDamage() {
        return this.playerOwned ? 30 : 20;
    }

    public final void explode() {
        // The effect is placed 10 px left of and 25 px above the grenade, and its image is loaded
        // on every call.
        Image explosionImage = ImageLoader.load("/res/effect/grenade.png");
        FrameSet explosionFrames = new FrameSet(explosionImage, 4, 1);
        EffectManager.effects.addElement(new Explosion(posY - 10, posX - 25, explosionFrames));

        if (this.playerOwned) {
            EntityLists.playerGrenades.removeElement(this);
        } else {
            EntityLists.enemyGrenades.removeElement(this);
        }
    }

    public final void moveUp() {
        posX -= arcSteps[stepIndex];
        stepIndex++;
    }

    public final void moveDown() {
        posX += arcSteps[stepIndex];
        stepIndex--;

        // Explodes on reaching the ground line
        if (posX >= EXPLODE_Y) {
            // Same effect and owner-list removal as explode, triggered by height alone, so
            // horizontal position never stops the fall.
            Image image = ImageLoader.load("/res/effect/grenade.png");
            FrameSet explosionFrames = new FrameSet(image, 4, 1);
            EffectManager.effects.addElement(new Explosion(posY - 10, posX - 25, explosionFrames));

            if (this.playerOwned) {
                EntityLists.playerGrenades.removeElement(this);
            } else {
                EntityLists.enemyGrenades.removeElement(this);
            }
        }
    }
}
