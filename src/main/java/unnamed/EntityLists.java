package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The shots, tanks, planes, mines and bombs in play, and the work GameScreen's timers do on them:
// timer 10 (every 10 ms) moves the shots, mines and bombs and finds the hits,
// timer 11 (every 100 ms) moves the planes, tanks and shells and removes what has gone.
public final class EntityLists {
    /**
     * Each list's element type is what the loops below cast to; any other type in it throws
     * ClassCastException there.
     */
    public static Vector planes = new Vector();         // BossTank
    public static Vector tanks = new Vector();          // TankEnemy
    public static Vector wrecks = new Vector();         // destroyed tanks
    public static Vector mines = new Vector();          // MineEffect, lying or moving
    public static Vector bombs = new Vector();          // Mine, dropped by planes
    public static Vector shells = new Vector();         // Shell: tank shells and guided rockets
    public static Vector playerBullets = new Vector();  // Gunner
    public static Vector enemyBullets = new Vector();
    public static Vector playerGrenades = new Vector(); // Grenade
    public static Vector enemyGrenades = new Vector();
    public static Vector units = new Vector();
    // damage of a bomb or mine that goes off on the player, as much as an enemy grenade
    public static final int BLAST_DAMAGE = 20;
    // timer 10 ticks, pacing what moves slower than a bullet
    private static int ticks = 0;

    // A copy to walk through, so that sprites may leave the list meanwhile
    public static Object[] items(Vector list) {
        // An empty list gives an empty array, so each loop below then does nothing; sprites added
        // during a walk wait for the next call.
        Object[] copy = new Object[list.size()];
        list.copyInto(copy);
        return copy;
    }

    // The player's bullets fly a step every tick, its grenades every fifth
    public static void flyPlayerShots() {
        // The only place ticks advances. If this is not called, grenades, bombs and the mines'
        // pace all stop, the enemies' included.
        ticks++;
        fly(playerBullets, playerGrenades);
    }

    // The same for the enemies' shots
    public static void flyEnemyShots() {
        fly(enemyBullets, enemyGrenades);
    }

    private static void fly(Vector bullets, Vector grenades) {
        move(bullets);
        // Pruning right after the move takes a shot that has just gone off the screen out before
        // the hit tests and the drawing.
        prune(bullets);
        // At 10 ms a tick, grenades step every 50 ms, on ticks 5, 10, 15.
        if (ticks % 5 == 0) {
            move(grenades);
            prune(grenades);
        }
    }

    // Each sprite of the list takes its step
    private static void move(Vector list) {
        Object[] sprites = items(list);
        for (int i = 0; i < sprites.length; i++) {
            ((MovingSprite) sprites[i]).updateState();
        }
    }

    // Each sprite of the list goes if it is done (off the screen, landed)
    private static void prune(Vector list) {
        Object[] sprites = items(list);
        for (int i = 0; i < sprites.length; i++) {
            ((MovingSprite) sprites[i]).removeIfDone();
        }
    }

    // Mines roll, each at its own pace
    public static void rollMines() {
        Object[] list = items(mines);
        for (int i = 0; i < list.length; i++) {
            MineEffect mine = (MineEffect) list[i];
            // A mine's interval must be above 0, since 0 throws ArithmeticException here. At 3 it
            // steps on ticks 3, 6 and 9.
            if (ticks % mine.getFrameInterval() == 0) {
                mine.updateState();
            }
        }
    }

    // Bombs fall a step every fifth tick; those that reach the ground go off and go
    public static void dropBombs() {
        if (ticks % 5 == 0) {
            move(bombs);
            prune(bombs);
        }
    }

    // Whether the sprite touches the player: its plane in the sky, its body on foot
    public static boolean touches(PlayerCharacter player, Sprite sprite) {
        if (player.vehicle != null) {
            // Only a vehicle of type 2 with health left can be hit; in any other vehicle the
            // player is never touched.
            return player.vehicleType == 2 && player.health > 0 && player.vehicle.collidesWith(sprite, false);
        }
        // On foot, nothing touches the player in state 8.
        return player.state != 8 && player.bodyCollidesWith(sprite);
    }

    // The first of the player's bullets and grenades that hits the target goes off on it: its damage, or 0
    public static int shotDamage(Sprite target) {
        // Bullets are tried before grenades, and only the first hit goes off and counts; others
        // touching the same target wait for a later call. A hitting shot of damage 0 still goes
        // off, yet reads as no hit.
        Object[] list = items(playerBullets);
        for (int i = 0; i < list.length; i++) {
            Gunner bullet = (Gunner) list[i];
            if (bullet.collidesWith(target, false)) {
                bullet.explode();
                return bullet.getDamage();
            }
        }
        list = items(playerGrenades);
        for (int i = 0; i < list.length; i++) {
            Grenade grenade = (Grenade) list[i];
            if (grenade.collidesWith(target, false)) {
                grenade.explode();
                return grenade.getDamage();
            }
        }
        return 0;
    }

    // The player's shots hit the planes; a parked plane is not a target
    public static void collideBosses(PlayerCharacter player) {
        Object[] list = items(planes);
        for (int i = 0; i < list.length; i++) {
            BossTank plane = (BossTank) list[i];
            if (!plane.playerOwned) {
                int damage = shotDamage(plane);
                if (damage > 0) {
                    plane.takeDamage(damage);
                }
            }
        }
    }

    // The player's shots hit the tanks, roadblocks and boxes; the enemies' shots hit the player
    public static void collideTanks(PlayerCharacter player) {
        Object[] list = items(tanks);
        for (int i = 0; i < list.length; i++) {
            TankEnemy tank = (TankEnemy) list[i];
            int damage = shotDamage(tank);
            if (damage == 0) {
                // The turret is tried only when the hull took nothing, so a shot touching both
                // counts once.
                damage = shotDamage(tank.turret);
            }
            if (damage > 0) {
                tank.takeDamage(damage);
            }
        }
        list = items(RoadblockManager.roadblocks);
        for (int i = 0; i < list.length; i++) {
            Enemy block = (Enemy) list[i];
            // Only roadblocks in states below 3 take shots.
            if (block.state < 3) {
                int damage = shotDamage(block);
                if (damage > 0) {
                    block.takeDamage(damage);
                }
            }
        }
        list = items(enemyBullets);
        for (int i = 0; i < list.length; i++) {
            Gunner bullet = (Gunner) list[i];
            if (touches(player, bullet)) {
                bullet.explode();
                player.takeDamage(bullet.getDamage());
            }
        }
        list = items(enemyGrenades);
        for (int i = 0; i < list.length; i++) {
            Grenade grenade = (Grenade) list[i];
            if (touches(player, grenade)) {
                grenade.explode();
                player.takeDamage(grenade.getDamage());
            }
        }
    }

    // Tank shells: shot down by the player, or hitting it
    public static void collideShells(PlayerCharacter player) {
        collideShells(player, false);
    }

    // Guided rockets: the same
    public static void collideRockets(PlayerCharacter player) {
        collideShells(player, true);
    }

    private static void collideShells(PlayerCharacter player, boolean rockets) {
        Object[] list = items(shells);
        for (int i = 0; i < list.length; i++) {
            Shell shell = (Shell) list[i];
            // Kind 0 is a guided rocket: with rockets true only kind 0 is handled, with false only
            // the others.
            if ((shell.kind == 0) != rockets) {
                continue;
            }
            // The player's shots come first, so a shell shot down on this tick never hurts the
            // player.
            int damage = shotDamage(shell);
            if (damage > 0) {
                shell.takeDamage(damage);
            } else if (touches(player, shell)) {
                // The player takes the shell's damageRadius() before the shell goes off.
                player.takeDamage(shell.damageRadius());
                shell.explode();
            }
        }
    }

    // Bombs and mines: shot by the player, or going off on it
    public static void collideBombs(PlayerCharacter player) {
        Object[] list = items(bombs);
        for (int i = 0; i < list.length; i++) {
            Mine bomb = (Mine) list[i];
            int damage = shotDamage(bomb);
            if (damage > 0) {
                bomb.takeDamage(damage);
            } else if (touches(player, bomb)) {
                player.takeDamage(BLAST_DAMAGE);
                bomb.explode();
            }
        }
        list = items(mines);
        for (int i = 0; i < list.length; i++) {
            MineEffect mine = (MineEffect) list[i];
            // Any hit sets a mine off; the shot's damage amount is not used.
            if (shotDamage(mine) > 0) {
                mine.explode();
            } else if (touches(player, mine)) {
                player.takeDamage(BLAST_DAMAGE);
                mine.explode();
            }
        }
    }

    public static void updateBosses() {
        move(planes);
    }

    public static void updateTanks() {
        move(tanks);
    }

    // Tank shells fly on; guided rockets follow the player in targetPlayer
    public static void updateShells() {
        Object[] list = items(shells);
        for (int i = 0; i < list.length; i++) {
            Shell shell = (Shell) list[i];
            // Kind 0 is left to targetPlayer.
            if (shell.kind != 0) {
                shell.updateState();
            }
        }
    }

    // Mines left behind go
    public static void pruneMines() {
        prune(mines);
    }

    // Guided rockets steer toward the player's plane
    public static void targetPlayer(PlayerCharacter player) {
        // On foot, the rockets are not steered at all.
        if (player.vehicle == null) {
            return;
        }
        Object[] list = items(shells);
        for (int i = 0; i < list.length; i++) {
            Shell shell = (Shell) list[i];
            if (shell.kind == 0) {
                shell.guideToTarget(player);
            }
        }
    }

    public static void pruneBosses() {
        prune(planes);
    }

    // Wrecks go once they have scrolled off the screen
    public static void pruneTanks() {
        prune(tanks);
        Object[] list = items(wrecks);
        for (int i = 0; i < list.length; i++) {
            TankEnemy wreck = (TankEnemy) list[i];
            // posY is horizontal, so the wreck goes once its right edge is left of 0: posY -40
            // with width 32 gives -8.
            if (wreck.posY + wreck.width < 0) {
                wrecks.removeElement(wreck);
            }
        }
    }

    public static void pruneShells() {
        prune(shells);
    }

    private static Vector[] all() {
        // This order is the drawing order, later lists over earlier ones: wrecks at the back,
        // grenades in front. units is not here, so this class neither draws nor scrolls it.
        return new Vector[] {wrecks, tanks, mines, planes, bombs, shells,
                playerBullets, enemyBullets, playerGrenades, enemyGrenades};
    }

    public static void draw(Graphics g, int frame) {
        Vector[] lists = all();
        for (int l = 0; l < lists.length; l++) {
            Object[] list = items(lists[l]);
            for (int i = 0; i < list.length; i++) {
                ((MovingSprite) list[i]).draw(g, frame);
            }
        }
    }

    // The scene scrolls: everything in it moves back with it
    public static void scrollAll() {
        Vector[] lists = all();
        for (int l = 0; l < lists.length; l++) {
            Object[] list = items(lists[l]);
            for (int i = 0; i < list.length; i++) {
                ((MovingSprite) list[i]).moveBack();
            }
        }
    }

    public static void clearAll() {
        Vector[] lists = all();
        for (int l = 0; l < lists.length; l++) {
            lists[l].removeAllElements();
        }
        units.removeAllElements();
        // Back to 0, so a new game paces grenades, bombs and mines from the start.
        ticks = 0;
    }
}
