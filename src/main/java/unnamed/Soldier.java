/*
 * Enemy foot soldier built on Unit. paint picks an animation by state (0 stand, 2 walk, 3 fire, 5
 * crouch-fire, 8 die), places the matching sprite relative to the soldier's position and facing,
 * advances it and draws it mirrored when facingLeft. The firing and crouching animations spawn a
 * muzzle flash and a bullet on one fixed frame, so the fire rate follows the animation. addToLayer
 * sorts soldiers into EntityManager's per-state lists. Sprites are loaded in init and loaded again
 * on demand if still null. posY is the horizontal coordinate and posX the vertical one.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Soldier extends Unit {
    public Soldier() {
        // Copies the position into the crouch sprite before posX (vertical) is shifted up 5 px, so
        // that sprite keeps the unshifted height.
        this.crouchSprite.posY = this.posY;
        this.crouchSprite.posX = this.posX;
        this.posX -= 5;
        this.health = 40;
    }

    public final void init() {
        // The sheet frame counts match the frame orders (2, 5, 5 and 6), and setBox gives each
        // sprite its hit box; the on-demand loaders in the draw methods use full-frame boxes
        // instead.
        this.standSprite = Sprite.loadSprite("/res/army/stand/stand2.png", 2, 1);
        this.standSprite.frameOrder = new int[]{0, 1};
        this.standSprite.setBox(2, 2, 20, 50);

        this.moveSprite = Sprite.loadSprite("/res/army/move/move2.png", 5, 1);
        this.moveSprite.frameOrder = new int[]{0, 1, 2, 3, 4};
        this.moveSprite.setBox(5, 2, 21, 47);

        this.fireSprite = Sprite.loadSprite("/res/army/standfire/standfire2.png", 5, 1);
        this.fireSprite.frameOrder = new int[]{0, 1, 2, 3, 4};
        this.fireSprite.setBox(33, 2, 20, 48);

        this.crouchSprite = Sprite.loadSprite("/res/army/squatfire/squatfire2.png", 6, 1);
        this.crouchSprite.frameOrder = new int[]{0, 1, 2, 3, 4, 5};
        this.crouchSprite.setBox(28, 2, 20, 40);
    }

    public final void setup() {
        Random random = new Random();
        this.facingLeft2 = true;
        // nextInt() % 4 ranges from -3 to 3 because % keeps the sign, so Math.abs yields 0 to 3.
        this.hitCount = Math.abs(random.nextInt() % 4);
    }

    public final void paint(Graphics g, int layer) {
        // Any state without a case here draws nothing.
        switch (this.state) {
            case 0: {
                this.drawStanding(g, layer);
                return;
            }

            case 2: {
                this.drawWalking(g, layer);
                return;
            }

            case 3: {
                this.drawFiring(g, layer);
                return;
            }

            case 5: {
                this.drawCrouching(g, layer);
                return;
            }

            case 8: {
                this.drawDying(g, layer);
                return;
            }

            default: {
                return;
            }
        }
    }

    /**
     * Syncs the sprite for the current state to the soldier's position, then appends the soldier
     * to that state's EntityManager list; a soldier in state 8 or any other unlisted state is not
     * added anywhere.
     */
    public static void addToLayer(Soldier soldier) {
        Vector v;
        switch (soldier.state) {
            case 0: {
                soldier.standSprite.posY = soldier.posY;
                soldier.standSprite.posX = soldier.posX;
                v = EntityManager.standing;
                break;
            }

            case 2: {
                soldier.moveSprite.posY = soldier.posY;
                soldier.moveSprite.posX = soldier.posX;
                v = EntityManager.walking;
                break;
            }

            case 3: {
                soldier.fireSprite.posY = soldier.posY;
                soldier.fireSprite.posX = soldier.posX;
                v = EntityManager.firing;
                break;
            }

            case 5: {
                soldier.crouchSprite.posY = soldier.posY;
                soldier.crouchSprite.posX = soldier.posX;
                v = EntityManager.crouching;
                break;
            }

            default: {
                return;
            }
        }

        v.addElement(soldier);
    }

    public final void drawStanding(Graphics g, int layer) {
        if (this.standSprite == null) {
            this.standSprite = Sprite.loadSprite("/res/army/stand/stand2.png", 2, 1);
            this.standSprite.frameOrder = new int[]{0, 1};
            this.standSprite
                    .setBox(0, 0, this.standSprite.width, this.standSprite.height);
        }

        Sprite sprite;
        int pos;
        if (this.facingLeft) {
            sprite = this.standSprite;
            pos = this.posY;
        } else {
            sprite = this.standSprite;
            // When facing right, the sprite is shifted 5 px to the right.
            pos = this.posY + 5;
        }

        sprite.posY = pos;
        this.standSprite.posX = this.posX;
        this.standSprite.nextFrame();
        // actionTimer increases once for every frame drawn.
        ++this.actionTimer;
        this.standSprite.drawFlipped(g, layer, this.facingLeft);
    }

    public final void drawWalking(Graphics g, int layer) {
        if (this.moveSprite == null) {
            this.moveSprite = Sprite.loadSprite("/res/army/move/move2.png", 5, 1);
            this.moveSprite.frameOrder = new int[]{0, 1, 2, 3, 4};
            this.moveSprite
                    .setBox(0, 0, this.moveSprite.width, this.moveSprite.height);
        }

        Sprite sprite;
        int pos;
        if (this.facingLeft) {
            sprite = this.moveSprite;
            pos = this.posY;
        } else {
            sprite = this.moveSprite;
            pos = this.posY + 8;
        }

        // The net horizontal position is posY - 8 when facing left and posY when facing right; the
        // sprite is drawn 2 px lower than posX.
        sprite.posY = pos - 8;
        this.moveSprite.posX = this.posX + 2;
        this.moveSprite.nextFrame();
        ++this.actionTimer;
        this.moveSprite.drawFlipped(g, layer, this.facingLeft);
    }

    public final void drawFiring(Graphics g, int layer) {
        Sprite sprite;
        if (this.fireSprite == null) {
            this.fireSprite = Sprite.loadSprite("/res/army/standfire/standfire2.png", 5, 1);
            this.fireSprite.frameOrder = new int[]{0, 1, 2, 3, 4};
            this.fireSprite
                    .setBox(0, 0, this.fireSprite.width, this.fireSprite.height);
        }

        if (this.idleSprite == null) {
            // Loads the muzzle flash image shown on the shooting frame.
            this.idleSprite = Sprite.loadSprite("/res/effect/flash.png", 1, 1);
            this.idleSprite.frameOrder = new int[1];
            this.idleSprite.setBox(0, 0, this.idleSprite.width, this.idleSprite.height);
        }

        this.fireSprite.posX = this.posX + 2;
        this.fireSprite.nextFrame();
        ++this.actionTimer;
        // Recoil offset per firing frame
        if (!this.facingLeft) {
            // Example facing right with posY 100: the base x is 102 and frame 3 pulls it to 95.
            // Facing left the base is 67 and the frame offset is added instead.
            this.fireSprite.posY = this.posY + 35 - 33;
            switch (this.fireSprite.frameIndex) {
                case 1: {
                    sprite = this.fireSprite;
                    sprite.posY -= 5;
                    break;
                }

                case 2: {
                    sprite = this.fireSprite;
                    sprite.posY -= 6;
                    break;
                }

                case 3: {
                    sprite = this.fireSprite;
                    sprite.posY -= 7;
                    break;
                }

                case 4: {
                    sprite = this.fireSprite;
                    sprite.posY -= 8;
                    break;
                }
            }
        } else {
            this.fireSprite.posY = this.posY - 33;
            switch (this.fireSprite.frameIndex) {
                case 1: {
                    sprite = this.fireSprite;
                    sprite.posY += 5;
                    break;
                }

                case 2: {
                    sprite = this.fireSprite;
                    sprite.posY += 6;
                    break;
                }

                case 3: {
                    sprite = this.fireSprite;
                    sprite.posY += 7;
                    break;
                }

                case 4: {
                    this.fireSprite.posY += 8;
                    break;
                }
            }
        }

        this.fireSprite.drawFlipped(g, layer, this.facingLeft);
        // Muzzle flash and bullet on the shooting frame
        if (this.fireSprite.frameIndex == 2) {
            // Fires each time frame 2 is drawn. The flash sits 16 px lower than the body, 15 px
            // left of it when facing left and 56 px right of it otherwise. The bullet starts 12 px
            // further out and moves in direction 1 (left) or 0 (right).
            this.idleSprite.posX = this.fireSprite.posX + 16;
            if (this.facingLeft) {
                this.idleSprite.posY = this.fireSprite.posY - 15;
                this.fireBullet(this.idleSprite.posY - 12, this.idleSprite.posX + 2, false, 1);
            } else {
                this.idleSprite.posY = this.fireSprite.posY + 56;
                this.fireBullet(this.idleSprite.posY + 12, this.idleSprite.posX + 2, false, 0);
            }

            // The flash is mirrored opposite to the body.
            this.idleSprite.drawFlipped(g, layer, !this.facingLeft);
        }
    }

    public final void drawCrouching(Graphics g, int layer) {
        Sprite sprite;
        if (this.crouchSprite == null) {
            this.crouchSprite = Sprite.loadSprite("/res/army/squatfire/squatfire2.png", 6, 1);
            this.crouchSprite.frameOrder = new int[]{0, 1, 2, 3, 4, 5};
            this.crouchSprite
                    .setBox(0, 0, this.crouchSprite.width, this.crouchSprite.height);
        }

        if (this.idleSprite == null) {
            this.idleSprite = Sprite.loadSprite("/res/effect/flash.png", 1, 1);
            this.idleSprite.frameOrder = new int[1];
            this.idleSprite.setBox(0, 0, this.idleSprite.width, this.idleSprite.height);
        }

        this.crouchSprite.posX = this.posX + 8;
        this.crouchSprite.nextFrame();
        ++this.actionTimer;
        // The crouch base x is posY - 34 facing left and posY - 8 facing right; frame 2 shifts it
        // 5 px backwards.
        if (!this.facingLeft) {
            this.crouchSprite.posY = this.posY + 26 - 34;
            if (this.crouchSprite.frameIndex == 2) {
                sprite = this.crouchSprite;
                sprite.posY -= 5;
            }
        } else {
            this.crouchSprite.posY = this.posY - 34;
            if (this.crouchSprite.frameIndex == 2) {
                sprite = this.crouchSprite;
                sprite.posY += 5;
            }
        }

        this.crouchSprite.drawFlipped(g, layer, this.facingLeft);
        // The shot frame here is 3. The flash sits 15 px lower and 15 px left or 57 px right, and
        // the bullet starts 12 px beyond it.
        if (this.crouchSprite.frameIndex == 3) {
            this.idleSprite.posX = this.crouchSprite.posX + 15;
            if (this.facingLeft) {
                this.idleSprite.posY = this.crouchSprite.posY - 15;
                this.fireBullet(this.idleSprite.posY - 12, this.idleSprite.posX + 2, false, 1);
            } else {
                this.idleSprite.posY = this.crouchSprite.posY + 57;
                this.fireBullet(this.idleSprite.posY + 12, this.idleSprite.posX + 2, false, 0);
            }

            this.idleSprite.drawFlipped(g, layer, !this.facingLeft);
        }
    }

    public final void drawKnifing(Graphics g, int layer) {
    }

    public final void drawThrowing(Graphics g, int layer) {
    }

    public final void drawDying(Graphics g, int layer) {
        if (this.dieSprite == null) {
            this.dieSprite = Sprite.loadSprite("/res/army/die/die2.png", 4, 1);
            this.dieSprite.frameOrder = new int[]{0, 1, 2, 3};
            this.dieSprite.setBox(0, 0, this.dieSprite.width, this.dieSprite.height);
        }

        // The base class step runs first; dieFrames controls the hold and blink below.
        super.drawDying(g, layer);
        this.dieSprite.posX = this.posX + 4;
        this.dieSprite.nextFrame();
        if (this.facingLeft) {
            // Facing right places the sprite 30 px to the right of its left-facing position.
            this.dieSprite.posY = this.posY - 33;
        } else {
            this.dieSprite.posY = this.posY + 30 - 33;
        }

        // Hold the last frame and blink
        if (this.dieFrames > 3) {
            // Once dieFrames exceeds 3, the frame is pinned to 3 and drawn only on even counts, so
            // it is drawn at 4 and 6 and skipped at 5 and 7.
            this.dieSprite.frameIndex = 3;
            if (this.dieFrames % 2 != 0) {
                return;
            }
        }

        this.dieSprite.drawFlipped(g, layer, this.facingLeft);
    }
}
