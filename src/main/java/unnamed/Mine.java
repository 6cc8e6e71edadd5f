/*
 * A falling bomb in EntityLists.bombs with 10 hp that cycles four frames and moves down each
 * update. Reaching GROUND_Y, or losing all hp, adds a mine explosion to EffectManager.mines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Mine extends MovingSprite {

    public Mine(FrameSet frameSet) {
        super(frameSet);
        hp = 10;
        speedY = 6;
        int[] order = new int[4];
        order[1] = 1;
        order[2] = 2;
        order[3] = 3;
        frameOrder = order;
        // The hit box is inset by 2 on each side, so a 20x20 sprite gets a 16x16 box.
        setBox(2, 2, width - 4, height - 4);
    }

    public final void updateState() {
        nextFrame();
        moveDown();
        
        // Landing only spawns the explosion. removeIfDone removes the bomb under the same posX
        // test, so until it runs, each further update spawns another explosion.
        if (posX >= GROUND_Y) {
            Image image = ImageLoader.load("/res/effect/mine.png");
            FrameSet frameSet = new FrameSet(image, 4, 1);
            EffectManager.mines.addElement(new Explosion(posY - 10, posX - 40, frameSet));
        }
    }

    public final void removeIfDone() {
        if (posY <= -20 || posX >= GROUND_Y) {
            EntityLists.bombs.removeElement(this);
        }
    }

    public final void draw(Graphics g, int frameIndex) {
        // The frameIndex parameter is ignored in favor of the field.
        super.drawSelf(g, this.frameIndex);
    }

    public static int getLayer() {
        return 15;
    }

    public final void takeDamage(int hp) {
        this.hp -= hp;
        if (this.hp <= 0) {
            explode();
        }
    }

    public final void explode() {
        Image image = null;
        FrameSet frameSet = null;
        image = ImageLoader.load("/res/effect/mine.png");
        frameSet = new FrameSet(image, 4, 1);
        EffectManager.mines.addElement(new Explosion(posY, posX - 30, frameSet));
        EntityLists.bombs.removeElement(this);
    }

    public int hp;
    /**
     * Read from GameCanvas.screenHeight when Mine is first initialized, so with a height of 320 it
     * is 275.
     */
    public static final int GROUND_Y = GameCanvas.screenHeight - 45;
}
