/*
 * Keeps five static lists of short-lived Explosion effects and advances, draws and scrolls them
 * each frame. updateAll steps each effect's frame counter and drops it once it passes the end of
 * its list's animation. Missile and mine effects can also spawn follow-up explosions or set flags
 * on the GameScreen and player as they finish. drawAll paints the lists in a fixed order, so later
 * lists appear on top, and scrollAll shifts every effect with moveLeft. checkLevelEnd ends the
 * level once the effects list is empty and spawnTimer has reached 84.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EffectManager {

    public static void updateAll(GameScreen g) {
        Explosion explosion = null;

        // Shot impacts live for three updates: the frame goes from 0 to 1 to 2, and the next
        // update removes the effect while it still shows frame 2.
        Enumeration e0 = enemyShots.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            if (explosion.frame >= 2) {
                enemyShots.removeElement(explosion);
            } else {
                explosion.frame++;
            }
        }

        e0 = playerShots.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            if (explosion.frame >= 2) {
                playerShots.removeElement(explosion);
            } else {
                explosion.frame++;
            }
        }

        e0 = missiles.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            // Missile explosions run through frames 0 to 5, and the follow-up actions below apply
            // only on the update after frame 5.
            if (explosion.frame >= 5) {
                // A visible explosion chains a fresh six-frame missile explosion at the same spot
                // and clears every wreck from EntityLists.
                if (explosion.visible) {
                    Image image = ImageLoader.load("/res/effect/missile.png");
                    FrameSet frameSet = new FrameSet(image, 6, 1);
                    missiles.addElement(new Explosion(explosion.posX, explosion.posY, frameSet));
                    EntityLists.wrecks.removeAllElements();
                } else if (explosion.fromEnemy && g.player.vehicleType == 2) {
                    // Only an invisible explosion flagged fromEnemy, while the player's
                    // vehicleType is 2, asks for the vehicle to respawn.
                    g.player.respawnVehicle = true;
                }
                // Independently of the branch above, a finished explosion switches the screen into
                // its stage transition.
                if (explosion.finished) {
                    g.stageTransition = true;
                }
                missiles.removeElement(explosion);
            } else {
                explosion.frame++;
            }
        }

        e0 = mines.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            // A clamped mine blast spreads in a cross. At frame 2 it explodes 30 units to either
            // side along posX, and at its end, frame 3, 30 units to either side along posY, before
            // it is removed.
            if (explosion.frame == 2 && explosion.clamped) {
                explosion.explode(explosion.posX + 30, explosion.posY);
                explosion.explode(explosion.posX - 30, explosion.posY);
            }
            if (explosion.frame >= 3) {
                if (explosion.clamped) {
                    explosion.explode(explosion.posX, explosion.posY + 30);
                    explosion.explode(explosion.posX, explosion.posY - 30);
                }
                mines.removeElement(explosion);
            } else {
                explosion.frame++;
            }
        }

        e0 = effects.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            // General effects last four frames, 0 through 3.
            if (explosion.frame >= 3) {
                effects.removeElement(explosion);
            } else {
                explosion.frame++;
            }
        }
    }

    public static void drawAll(Graphics g) {
        Enumeration e0 = enemyShots.elements();
        Explosion explosion = null;
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            // posY is passed as the horizontal draw coordinate and posX as the vertical one,
            // matching the x, y parameter order of FrameSet.draw.
            explosion.sprite.draw(g, explosion.frame, explosion.posY, explosion.posX);
        }

        e0 = playerShots.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            explosion.sprite.draw(g, explosion.frame, explosion.posY, explosion.posX);
        }

        e0 = missiles.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            explosion.sprite.draw(g, explosion.frame, explosion.posY, explosion.posX);
        }

        e0 = mines.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            explosion.sprite.draw(g, explosion.frame, explosion.posY, explosion.posX);
        }

        e0 = effects.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            explosion.sprite.draw(g, explosion.frame, explosion.posY, explosion.posX);
        }
    }

    public static void scrollAll() {
        Enumeration e0 = enemyShots.elements();
        Explosion explosion = null;
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            explosion.moveLeft();
        }

        e0 = playerShots.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            explosion.moveLeft();
        }

        e0 = missiles.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            explosion.moveLeft();
        }

        e0 = mines.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            explosion.moveLeft();
        }

        e0 = effects.elements();
        while (e0.hasMoreElements()) {
            explosion = (Explosion)e0.nextElement();
            explosion.moveLeft();
        }
    }

    public static void checkLevelEnd(GameScreen g) {
        // Both conditions must hold at once. spawnTimer is reset to 0 before endLevel, so the 84
        // threshold has to be reached again before another level end.
        if (effects.size() < 1 && spawnTimer >= 84) {
            spawnTimer = 0;
            GameScreen.levelCleared = true;
            g.endLevel();
        }
    }

    public static void clearAll() {
        // With all five lists emptied, the next updateAll, drawAll and scrollAll do nothing until
        // new effects are added.
        enemyShots.removeAllElements();
        effects.removeAllElements();
        mines.removeAllElements();
        missiles.removeAllElements();
        playerShots.removeAllElements();
    }

    /**
     * Other classes fill these lists, for example Enemy.explode adds to missiles and Mine adds to
     * mines.
     */
    public static Vector playerShots = new Vector();
    public static Vector enemyShots = new Vector();
    public static Vector missiles = new Vector();
    public static Vector mines = new Vector();
    public static Vector effects = new Vector();
    public static int spawnTimer = 0;
}
