package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Implements boss entity — movement, firing, phase-based attacks and rendering
public final class BossTank extends MovingSprite {
    // Fires guided rockets; moveRight moves twice per call
    public boolean firesRockets = false;

    // Track if the boss has fired its rocket during this pass
    public boolean fired = false;

    // Upper and lower vertical bounds of the bobbing movement, and the current health
    public int topBound = 40;
    public int bottomBound = 70;
    public int health = 80;

    // Direction flag: whether boss is currently rising or descending
    public boolean rising = true;

    // Phase number used by logic to select certain behaviors
    public int phase = 0;

    // Positions used to time bomb drops
    public int targetY1 = -1000;
    /**
     * -1000 lies past the -110 turn point, so no bomb window matches until the targets are set.
     */
    public int targetY2 = -1000;
    public int targetY3 = -1000;

    // Whether shooting targets are currently set
    public boolean shootTargetsSet = false;


    // When set, moveBack leaves the player's own plane where it is
    public boolean dying = false;

    public Image bossImage = null;

    public boolean hidden = false;

    // Second sprite drawn while moving right
    public Sprite shadow = null;

    // Player target reference used for bomb timing
    public PlayerCharacter playerTarget = null;

    // Its death explosion ends the stage
    public boolean endsStage = false;

    // constructor
    public BossTank(FrameSet frameSet) {
        super(frameSet);

        // Initialize horizontal and vertical speeds
        speedX = 5;
        // speedX 5 drives posY, the horizontal axis, and speedY 2 drives posX, the vertical axis;
        // the names are swapped against the screen axes.
        speedY = 2;
    }

    // No per-tick housekeeping needed
    public final void removeIfDone() {}

    // Update boss position
    public final void updateState() {
        // The player's own plane does not fly by itself
        if (playerOwned) {
            return;
        }

        // Move vertically according to rising flag
        if (rising) {
            moveUp();
        } else {
            moveDown();
        }

        // In phase 2 the boss does not move horizontally
        if (phase != 2) {
            // Horizontal movement: 0 right, 1 left
            if (direction == 0) {
                moveRight();
            } else {
                moveLeft();
            }
            // Sync shadow sprite for rendering
            shadow.posY = posY;
            // shadow must be set for any boss that is not the player's; it is dereferenced here
            // and in draw. In phase 2 it keeps its last position.
            shadow.posX = posX;
        }
    }

    // Move up and handle peak behavior; also spawn bomb pattern in phase 2
    public final void moveUp() {
        super.moveUp();
        // posX is vertical: turning at 40 and 70 with speedY 2 gives a 30-pixel bob of 15 steps
        // each way.
        if (!playerOwned && posX <= topBound) {
            // The burst is skipped at 24 or more enemy bullets. One burst adds four to eight, so
            // the list can reach 31.
            if (phase == 2 && EntityLists.enemyBullets.size() < 24) {
                launchBombs();
            }
            rising = false;
        }
    }

    // Move down and flip at lower threshold
    public final void moveDown() {
        super.moveDown();
        if (!playerOwned && posX >= bottomBound) {
            rising = true;
        }
    }

    public final void moveLeft() {
        super.moveLeft();
        // If not the player's, check bounds and set target markers for bomb drops
        if (!playerOwned) {
            // Off-screen left -> flip direction to 0 (move to right) and clear firing flag
            if (posY <= -110) {
                // Turning at -110 also clears fired and the targets, so the next pass re-arms
                // both.
                direction = 0;
                fired = false;
                shootTargetsSet = false;
            }
            // Far enough to the left, disable level map
            if (posY <= 140 && LevelMap.enabled) {
                LevelMap.enabled = false;
            }
            // Compute three staggered target positions once the boss has passed the player
            if (posY + 55 <= playerTarget.posY && !shootTargetsSet) {
                shootTargetsSet = true;
                targetY1 = playerTarget.posY;
                targetY2 = targetY1 - 20;
                targetY3 = targetY2 - 20;
            }
        }
    }

    public final void moveRight() {
        super.moveRight();
        // With firesRockets a call moves 10 instead of 5.
        if (firesRockets) super.moveRight();
        // Horizontal movement with bounds checking and player-target detection
        if (!playerOwned) {
            // If right boundary reached switch to moving left
            if (posY >= GameCanvas.screenWidth + 10) {
                direction = 1;
                shootTargetsSet = false;
            }
            // If near player, set the three target windows
            if (posY + 30 >= playerTarget.posY && !shootTargetsSet) {
                shootTargetsSet = true;
                targetY1 = playerTarget.posY;
                targetY2 = targetY1 + 20;
                targetY3 = targetY2 + 20;
            }
        }
    }

    // Draw boss or its second sprite
    public final void draw(Graphics g, int timer) {
        // Choose which object to render this frame
        Sprite renderTarget;
        if (!playerOwned) {
            // Moving left draws this sprite; moving right draws shadow.
            renderTarget = direction == 1 ? this : shadow;
        } else {
            renderTarget = this;
        }
        renderTarget.drawSelf(g, 0);
    }

    // Drop a bomb if boss is aligned with any target window
    public final void dropBomb() {
        // 'hit' acts as a tiny flag here: when true, we drop a bomb
        int hit = 0;
        // Check alignment depending on horizontal direction (direction == 0 moves right)
        if (direction == 0) {
            // Each window spans target to target+4. When only speedX moves the boss, a 5-pixel
            // step lands in each window exactly once per pass; the 10-pixel step of firesRockets
            // can jump one.
            if (posY == targetY1 || posY == targetY1 + 1 || posY == targetY1 + 2 ||
                posY == targetY1 + 3 || posY == targetY1 + 4 ||
                posY == targetY2 || posY == targetY2 + 1 || posY == targetY2 + 2 ||
                posY == targetY2 + 3 || posY == targetY2 + 4 ||
                posY == targetY3 || posY == targetY3 + 1 || posY == targetY3 + 2 ||
                posY == targetY3 + 3 || posY == targetY3 + 4) {
                hit = 1;
            }
        } else {
            // When moving left the alignment has +60 offset
            if (posY + 60 == targetY1 || posY + 60 == targetY1 + 1 || posY + 60 == targetY1 + 2 ||
                posY + 60 == targetY1 + 3 || posY + 60 == targetY1 + 4 ||
                posY + 60 == targetY2 || posY + 60 == targetY2 + 1 || posY + 60 == targetY2 + 2 ||
                posY + 60 == targetY2 + 3 || posY + 60 == targetY2 + 4 ||
                posY + 60 == targetY3 || posY + 60 == targetY3 + 1 || posY + 60 == targetY3 + 2 ||
                posY + 60 == targetY3 + 3 || posY + 60 == targetY3 + 4) {
                hit = 1;
            }
        }

        if (hit != 0) {
            Image mineImage = ImageLoader.load("/res/weapon/bomb.png");
            FrameSet mineFS = new FrameSet(mineImage, 4, 1);
            Sprite2 mine = new Mine(mineFS);
            mine.posY = posY + 40;
            mine.posX = posX + 20;
            // Add bomb to global list
            EntityLists.bombs.addElement(mine);
        }
    }

    // Fire a guided rocket (spawns Shell + trail)
    public final void fireRocket() {
        // fired is cleared only at the left turn point.
        fired = true;
        Image rocketImage = ImageLoader.load("/res/weapon/rocket.png");
        FrameSet rocketFS = new FrameSet(rocketImage, 1, 4);
        Shell rocket = new Shell(rocketFS, 0);
        rocket.posY = posY + 5;
        rocket.posX = posX + 30;

        Image fireImage = ImageLoader.load("/res/effect/fire.png");
        FrameSet fireFS = new FrameSet(fireImage, 1, 2);
        rocket.trail = new Sprite(fireFS);
        // The trail offsets +58 and +6 must match Shell.guideToTarget, which re-applies them every
        // tick.
        rocket.trail.posY = rocket.posY + 58;
        rocket.trail.posX = rocket.posX + 6;

        // Register the rocket in the global shells list
        EntityLists.shells.addElement(rocket);
    }


    // Launch a bomb burst used in phase 2
    private void launchBombs() {
        Image mineImage = ImageLoader.load("/res/weapon/bomb.png");
        FrameSet mineFS = new FrameSet(mineImage, 4, 1);
        Mine mine1 = new Mine(mineFS);
        Mine mine2 = new Mine(mineFS);
        Mine mine3 = new Mine(mineFS);
        mine1.posY = posY + 37;
        mine2.posY = posY + 71;
        mine3.posY = posY + 108;
        mine1.posX = posX + 20;
        mine2.posX = posX + 34;
        mine3.posX = posX + 20;

        // Add one randomly chosen bomb to the global bomb list
        int select = Math.abs((new Random()).nextInt() % 2);
        if (select == 0) EntityLists.bombs.addElement(mine1);
         else if (select == 1) EntityLists.bombs.addElement(mine2);
         else {EntityLists.bombs.addElement(mine2); EntityLists.bombs.addElement(mine3);}

        // Four spawn points along the boss; each call adds one or two bullets.
        spawnBullet(posY + 18, posX + 30);
        spawnBullet(posY + 37, posX + 36);
        spawnBullet(posY + 108, posX + 36);
        spawnBullet(posY + 130, posX + 30);
    }

    private static void spawnBullet(int posY, int posX) {
        // Extra bullets
        Image bulletArmyImage = ImageLoader.load("/res/weapon/bulletarmy.png");
        FrameSet bulletArmyFS = new FrameSet(bulletArmyImage, 2, 1);
        Gunner gunner1 = new Gunner(bulletArmyFS);
        Gunner gunner2;
        gunner1.mode = 4;
        gunner1.direction = 3;
        gunner1.posY = posY;
        gunner1.posX = posX;
        gunner1.speedX = 3;
        gunner1.speedY = 3;
        Random rnd = new Random();
        // r is 0 or 1: half the time only gunner1 is added.
        int r = Math.abs(rnd.nextInt() % 2);
        if (r == 0) {
            EntityLists.enemyBullets.addElement(gunner1);
            return;
        }
        else if( r == 1) {
            gunner2 = new Gunner(bulletArmyFS);
            gunner2.mode = 4;
            gunner2.posY = posY;
            gunner2.posX = posX;
            gunner2.speedX = 3;
            gunner2.speedY = 3;

        }
        else return;
        // gunner2 heads 0 when spawned left of horizontal 74, otherwise 1.
        if (posY < 74) gunner2.direction = 0;
         else {
            gunner2.direction = 1;
        }
        EntityLists.enemyBullets.addElement(gunner1);
        EntityLists.enemyBullets.addElement(gunner2);
    }
    // Backpedal behavior
    public final void moveBack() {
        if (playerOwned) {
            // A dying player plane is held still.
            if (!dying) {
                super.moveBack();
                // Backing the player's plane to posY 50 or less stops the level map.
                if (posY <= 50) {
                    LevelMap.enabled = false;
                }
            }
        } else {
            super.moveBack();
        }
    }

    // Apply damage to boss and initiate boss death routine
    public final void takeDamage(int damage) {
        health -= damage;
        // Health at 0 or below explodes the boss; 80 health takes, for example, four hits of 20.
        if (health <= 0) {
            explode();
        }
    }

    // Spawn the death explosion and remove the boss from the targets
    private void explode() {
        Image expImage = ImageLoader.load("/res/effect/missile.png");
        FrameSet expFS = new FrameSet(expImage, 6, 1);
        Explosion exp;
        Vector list;
        // Phase 2 centres the blast horizontally at the bottom edge and puts it in the mines list.
        // Otherwise the missile blast sits 15 up and left, marked finished when endsStage is set.
        if (phase == 2) {
            Image mineImage = ImageLoader.load("/res/effect/explode.png");
            FrameSet mineFS = new FrameSet(mineImage, 4, 1);
            exp = new Explosion(posY + width / 2, posX + height, mineFS);
            exp.clamped = true;
            list = EffectManager.mines;
        } else {
            exp = new Explosion(posY + width / 2 - 15, posX - 15, expFS);
            if(endsStage) exp.finished = true;
            list = EffectManager.missiles;
        }
        list.addElement(exp);
        // Leaving planes stops it being a target.
        EntityLists.planes.removeElement(this);
    }
}
