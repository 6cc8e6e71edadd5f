package unnamed;

import javax.microedition.lcdui.Graphics;

// basic movement behaviour for entities, extends Sprite with horizontal/vertical movement
public abstract class MovingSprite extends Sprite {

    // the way it moves: 0 right, 1 left, 2 up
    public int direction;

    // the player's own: its shots, its grenades, its plane
    public boolean playerOwned;

    // horizontal movement speed (applies when moving left/right)
    public int speedX;

    // vertical movement speed (applies when moving up/down)
    public int speedY;

    // Constructor initializes the default field values
    public MovingSprite(FrameSet frameSet) {
        super(frameSet);

        // direction 1 means the sprite starts moving left.
        direction = 1;
        playerOwned = false;
        speedX = 0;
        speedY = 0;
    }

    // Leaves its list once off the screen (or landed)
    public abstract void removeIfDone();

    // Subclasses implement how they update position/state per tick
    public abstract void updateState();

    // Move left by speedX
    public void moveLeft() {
        // posY is the horizontal axis: left and right change posY by speedX, and up and down
        // change posX by speedY.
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
        // A fixed 8 to the left regardless of speed; Unit and the TankEnemy turret use the same 8.
        posY -= 8;
    }
}
