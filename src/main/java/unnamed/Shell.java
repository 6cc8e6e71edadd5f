package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Projectiles: moves, takes damage and explodes
public final class Shell extends MovingSprite {
    public int kind = 0; // 0 = guided rocket, 1 = big tank shell, 2 = small tank shell
    public Sprite trail = null; // trail effect drawn behind guided rockets
    public int hitPoints = 20; // remaining health, reduces when hit and triggers explosion at 0

    // Constructor sets speed and collider shape based on shell kind 
    public Shell(FrameSet frames, int initialKind) {
        super(frames);

        // Default 4; TankEnemy overrides it with 10 or 5.
        speedX = 4;

        kind = initialKind;

        // Collision box:
        // - rockets use a box at 20,2 with width 20
        // - other shells use a slightly inset rectangle based on current width/height
        int boxY;
        int boxX;
        int boxWidth;
        int boxHeight;

        // The box is set once, from the kind passed in. Changing kind later, as TankEnemy does,
        // keeps the non-rocket box. Both branches inset by 2 and trim the height by 4.
        if (kind == 0) 
        {
            boxY = 20;
            boxX = 2;
            boxWidth = 20;
            boxHeight = this.height - 4;
            setBox(boxY, boxX, boxWidth, boxHeight);
        } 
        else 
        {
            boxY = 2;
            boxX = 2;
            boxWidth  = this.width - 4;
            boxHeight = this.height- 4;
            setBox(boxX, boxY, boxWidth, boxHeight);
        }
    }

    // Remove shell when it goes off-screen
    public final void removeIfDone() {
        // Only the left edge is checked, since shells travel left.
        if (posY <= -70) {
            EntityLists.shells.removeElement(this);
        }
    }

    // Simple movement each tick for unguided shells
    public final void updateState() {
        moveLeft();
    }

    // Homing behaviour for guided rockets
    public final void guideToTarget(PlayerCharacter lockedTarget) {
        nextFrame();
        // trail must be set: it is dereferenced every tick here and in draw for kind 0.
        trail.nextFrame();
        // Step towards the player's body
        if (posY <= lockedTarget.vehicle.posY) {
            // Steps 3 horizontally and 2 vertically toward the player's vehicle. At an equal
            // position it still moves +3 or +2, so it keeps jittering around the target.
            posY += 3;
        } else {
            posY -= 3;
        }

        if (posX <= lockedTarget.vehicle.posX) {
            posX += 2;
        } else {
            posX -= 2;
        }

        // Keep trail synchronized relative to shell
        trail.posY = posY + 58;
        trail.posX = posX + 6;
    }

    // draws shell and optional trail
    public final void draw(Graphics g, int stateFrame) {
        // Draw trail only for kind==0 (rockets)
        if (kind == 0) {
            trail.paint(g, stateFrame);
        }
        // Draw the sprite at its current frame
        this.drawSelf(g, this.frameIndex);
    }

    // Returns a value based on shell kind and whether this shell is the player's
    public final int damageRadius() {
        int radius = 1;
        // Kind 0 gives 30, or 40 for the player's; kind 1 gives 20; kind 2 gives 30; any other
        // kind gives 1.
        switch (kind) {
        case 0:
            int playerBonus = playerOwned ? 10 : 0;
            radius = 30 + playerBonus;
            break;
        case 1:
            radius = 20;
            break;
        case 2:
            radius = 30;
            break;
        default:
            break;
        }
        return radius;
    }

    // Reduce shell health when it collides with something; explode when hitPoints <= 0
    public final void takeDamage(int damage) {
        hitPoints -= damage;
        if (hitPoints <= 0) {
            explode();
        }
    }

    // Spawn explosion effect 
    public final void explode() {
        Image expImage = ImageLoader.load("/res/effect/other.png");
        FrameSet expFrames = new FrameSet(expImage, 1, 3);
        Explosion explosion = new Explosion(posY + width / 4, posX - 15, expFrames);
        // Every shell explosion goes to the playerShots effect list, whoever fired the shell.
        EffectManager.playerShots.addElement(explosion);
        EntityLists.shells.removeElement(this);
    }
}
