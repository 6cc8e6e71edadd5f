/*
 * Holds one animated blast at a position, and through explode adds a further blast at a random
 * diagonal offset from a given point to EffectManager's shared lists. Blasts marked fromEnemy go
 * straight to the effects list. Others are kept inside the screen, and the first twenty go to the
 * mines list.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Explosion extends Sprite2
{
    public Explosion(int y, int x, FrameSet framesets)
    {
        sprite = null;			//动画序列
        frame = 0;				//第几帧？
        visible = false;
        fromEnemy = false;		//敌人发射
        clamped = false;
        finished = false;
        posY = y;
        posX = x;
        sprite = framesets;
    }

    public final void moveLeft()
    {
        // Each call moves posY by 8. posY is the coordinate that explode compares with the screen
        // width.
        posY -= 8;
    }

    public final void explode(int y, int x) //爆炸
    {
        int index = 0;
        Vector list = null;
        if(fromEnemy)
        {
            Random random = new Random();
            int offsets[] = {
                20, 10, 0, -10, -20
            };
            // One index serves both axes, so the new blast lies on a diagonal. For example, y 100,
            // x 50 and index 1 give 110, 60. The absolute remainder keeps the index in 0..4.
            index = Math.abs(random.nextInt() % 5);
            Image image = null;
            int pick = Math.abs(random.nextInt() % 2);
            image = pick == 0 ? ImageLoader.load("/res/effect/explode.png") : ImageLoader.load("/res/effect/grenade.png");
            int newY = y + offsets[index];
            int newX = x + offsets[index];
            Explosion explosion = new Explosion(newY, newX, new FrameSet(image, 4, 1));
            list = EffectManager.effects;
            list.addElement(explosion);
        } else
        {
            EffectManager.spawnTimer++;
            Random random = new Random();
            int offsets[] = {
                30, 15, 0, -15, -30
            };
            index = Math.abs(random.nextInt() % 5);
            Image image = null;
            int pick = Math.abs(random.nextInt() % 2);
            image = pick == 0 ? ImageLoader.load("/res/effect/explode.png") : ImageLoader.load("/res/effect/grenade.png");
            int newY = y + offsets[index];
            int newX = x + offsets[index];
            // posY is tested against the width and posX against the height. A value outside the
            // open range is replaced by one of 20..100; for example, y 5 with offset -30 gives -25
            // and is redrawn.
            if(newY >= screenWidth || newY <= 0)
            {
                int positions[] = {
                    20, 40, 60, 80, 100
                };
                newY = positions[Math.abs(random.nextInt() % 5)];
            }
            if(newX >= screenHeight || newX <= 0)
            {
                int positions[] = {
                    20, 40, 60, 80, 100
                };
                newX = positions[Math.abs(random.nextInt() % 5)];
            }
            Explosion explosion = new Explosion(newY, newX, new FrameSet(image, 4, 1));
            explosion.clamped = true;
            // spawnTimer is raised before this test, so calls 1 to 20 go to mines and later calls
            // go to effects.
            if(EffectManager.spawnTimer < 21)
                list = EffectManager.mines;
            else
                list = EffectManager.effects;
            list.addElement(explosion);
        }
    }

    public static final int screenWidth;
    public static final int screenHeight;
    public FrameSet sprite;
    public int frame;
    public boolean visible;
    public boolean fromEnemy;
    public boolean clamped;
    public boolean finished;

    static 
    {
        // The sizes are copied once, when the class is initialised.
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
    }
}
