package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Tank enemy implementation — handles tracks, turret movement and firing
public final class TankEnemy extends MovingSprite {
    // Remaining health of the tank
    public int health = 80;

    // Whether this tank fires the big shells
    public boolean upgraded = false;

    // Turret sprite
    public Sprite turret = null;

    // Wreck flag, stop flag and saved turret position for the recoil effect
    public boolean isWreck = false;
    public boolean stopped = false;
    public int savedX = 0;

    // Simple timestamp (ms) of last shell fired
    public long lastFireTime = 0L;

    // Constructor: set default speed and starting position
    public TankEnemy(FrameSet frames) {
        super(frames);
        speedX = 4;
        // Spawns at horizontal 260 and drives left.
        posY = 260;
    }

    // Move left with the turret; once far enough, disable the level map and stop
    public final void updateState() {
        // Advances until posY drops below 130, then halts and stops the level map. turret must be
        // set for a live tank.
        if (posY >= 130) {
            moveLeft();
            // The turret moves by the same speedX to stay on the hull.
            turret.posY -= speedX;
        } else {
            LevelMap.enabled = false;
            stopped = true;
        }
    }

    public final void removeIfDone() {}

    // Move back together with the turret
    public final void moveBack() {
        super.moveBack();
        // Wrecks have no turret.
        if (!isWreck) {
            turret.posY -= 8;
        }
    }

    // Render either the wreck or tank+turret
    public final void draw(Graphics g, int frame) {
        // Only render turret when not a wreck
        Sprite target = isWreck ? this : null;
        // A live tank draws the hull first, then the turret on top.
        if (target == null) {
            drawSelf(g, 0);
            target = turret;
        }
        target.drawSelf(g, 0);

        // Reset saved recoil offset after first draw
        if (savedX > 0) {
            // Restores the pre-recoil turret position after one drawn frame; savedX 0 means
            // nothing is pending.
            turret.posY = savedX;
            savedX = 0;
        }
    }

    // Fire a shell when no kind-1 shell is active and 1.5 s have passed since the last one
    public final void fireShell(long currentTime) {
        // Count active kind-1 shells to avoid spawning too many
        int activeShells = 0;
        // Only upgraded shells keep kind 1, so one upgraded shell in flight, from any tank, blocks
        // every tank. Plain shells rely on the 1500 ms gap alone.
        Enumeration em = EntityLists.shells.elements();

        while (em.hasMoreElements()) {
            Shell s = (Shell)em.nextElement();
            if (s.kind == 1) activeShells++;
        }

        // Rate-limit fired shells
        if (activeShells < 1 && currentTime - lastFireTime >= 1500L) {
            // lastFireTime starts at 0, so the first shot goes once currentTime reaches 1500.
            lastFireTime = currentTime;

            // Remember turret position so we can show a short recoil animation
            savedX = turret.posY;
            // The turret kicks 7 back. The shell and the flash are placed from the kicked
            // position, so the shell starts 25 ahead of the resting turret.
            turret.posY += 7;

            Image bulletImage = ImageLoader.load(upgraded ? "/res/weapon/tankbullet0.png" : "/res/weapon/tankbullet.png");
            FrameSet frames = new FrameSet(bulletImage, 1, 1);

            // Create enemy shell 
            Shell shell = new Shell(frames, 1);
            shell.posY = turret.posY - 32;
            shell.posX = turret.posX + 5;
            // The shell is built as kind 1 so the non-rocket collision box applies; kind is then
            // set to 1 or 2.
            if (upgraded) {
                shell.kind = 1;
                shell.speedX = 10;
            } else {
                shell.kind = 2;
                shell.speedX = 5;
            }
            shell.direction = 1;
            EntityLists.shells.addElement(shell);

            // Spawn a small flash at fire point
            Image fxImage = ImageLoader.load("/res/effect/mine.png");
            FrameSet fxFrames = new FrameSet(fxImage, 4, 1);
            Explosion fx = new Explosion(turret.posY - 40, turret.posX - 30, fxFrames);
            EffectManager.mines.addElement(fx);
        }
    }

    // Apply damage to tank; on zero health replace it with a wreck
    public final void takeDamage(int damage) {
        health -= damage;
        if (health <= 0) {
            // Show an explosion effect at hit location
            explode();

            // Spawn wrecked tank remains on the ground
            Image wreckImage = ImageLoader.load("/res/weapon/tank.png");
            FrameSet wreckFs = new FrameSet(wreckImage, 1, 1);

            // The wreck is a TankEnemy with isWreck set and no turret, kept in the wrecks list.
            Sprite2 wreck = new TankEnemy(wreckFs);
            ((TankEnemy)wreck).isWreck = true;
            wreck.posY = posY + 15;
            wreck.posX = posX + 2;
            EntityLists.wrecks.addElement(wreck);

            // Remove live tank from global tanks list so it won't update further
            EntityLists.tanks.removeElement(this);
        }
    }

    // Spawn a single large explosion 
    private void explode() {
        Image expImage = ImageLoader.load("/res/effect/missile.png");
        FrameSet expFs = new FrameSet(expImage, 6, 1);
        Explosion exp = new Explosion(posY + 20, posX - 25, expFs);
        exp.visible = true;
        EffectManager.missiles.addElement(exp);
    }
}
