package unnamed;

import javax.microedition.lcdui.Graphics;

// basic movement behaviour for entities, extends Sprite with horizontal/vertical movement
public abstract class MovingSprite extends Sprite {

    // direction flag used by subclasses to pick the horizontal direction
    public int speedFactor;

    // state flag; subclasses skip or change behaviour while it is set
    public boolean blocked;

    // horizontal movement speed (applies when moving left/right)
    public int speedX;

    // vertical movement speed (applies when moving up/down)
    public int speedY;

    // Constructor initializes the default field values
    public MovingSprite(FrameSet frameSet) {
        super(frameSet);

        speedFactor = 1;
        blocked = false;
        speedX = 0;
        speedY = 0;
    }

    // Per-tick housekeeping hook
    public abstract void onHit();

    // Subclasses implement how they update position/state per tick
    public abstract void updateState();

    // Move left by speedX
    public void moveLeft() {
        posY -= speedX;
    }

    // Move right by speedX
    public void moveRight() {
        posY += speedX;
    }

    // Move up by speedY
    public void moveUp() {
        posX -= speedY;
    }

    // Move down by speedY
    public void moveDown() {
        posX += speedY;
    }

    // Subclasses implement rendering
    public abstract void draw(Graphics g, int currentTime);

    // Move back slightly 
    public void moveBack() {
        posY -= 8;
    }
}
