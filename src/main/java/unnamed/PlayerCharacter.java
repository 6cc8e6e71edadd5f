/*
 * Runs the player-controlled unit. Key events set held and released flags. update() runs once per
 * tick to apply pickups, move the screen or a ridden vehicle, push the player out of obstacles and
 * handle falling. paint() draws the current pose and also advances it, so jumps, landings, shots,
 * grenade throws and the death sequence only progress when paint is called each frame. The int
 * state picks one of nine on-foot poses, from 0 standing to 8 dead. posY acts as the horizontal
 * coordinate (moved and clamped by moveLeft/moveRight against the screen width) and posX as the
 * vertical one, with 277 as the ground line. Roadblocks from RoadblockManager and tanks from
 * EntityLists are read through their static lists as platforms and obstacles.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fields such as posX, posY, state, health, facingLeft, actionTimer, dieFrames, weaponType and the
 * sprite fields are inherited. dieFrames serves both as the invulnerability blink counter and as
 * the death-animation counter.
 */
public final class PlayerCharacter extends Unit2 {

    /**
     * Gun flash for vehicleType 2. It starts null and paint only touches it when gunImage is set,
     * so setting gunImage without also setting this sprite would fail in paint.
     */
    public Sprite muzzle;

    /**
     * Starts at 1. loseLife decrements it and stores the new value, and onLifeLost shows the
     * result screen once it reaches 0 or less.
     */
    public int lives;

    /**
     * tryFireBullet spends these counters for weaponType 1, 2 and 3. weaponType 0 fires without
     * spending any of them.
     */
    public int ammo1;   // ammo for weapon type 1
    public int ammo2;   // ammo for weapon type 2
    public int ammo3;   // ammo for weapon type 3
    /**
     * Starts at 6. tryThrowGrenade spends one per throw and refuses to throw at 0.
     */
    public int grenades;

    /**
     * True from a jump press until checkLanding finds the ground, a tank or a roadblock. While it
     * is true, key presses leave actionTimer alone, because the timer is then the jump's step
     * counter.
     */
    public boolean airborne;
    /**
     * keyPressed sets the held flags; keyReleased or clearInputs clears them. paint, updateVehicle
     * and updateSupport read them every frame.
     */
    public boolean upHeld;
    public boolean leftHeld;
    public boolean rightHeld;
    public boolean actionHeld;
    public boolean downHeld;
    public boolean fireHeld;
    /**
     * A released flag records that the key went up but leaves the held flag set. A draw method
     * clears both at the end of its firing or grenade cycle, so even a short tap plays one full
     * cycle.
     */
    public boolean fireReleased;
    public boolean actionReleased;
    /**
     * Each on-foot paint recomputes this: true in every state except jumping (1) and dead (8).
     * keyPressed starts a jump only while it is true.
     */
    public boolean canAct;

    /**
     * Rise per step for the first ten jump steps, read in reverse as the fall for the next ten.
     * The entries sum to 90, so a jump peaks 90 above where it started.
     */
    public int[] jumpHeights;
    /**
     * Speed ramp for falls in updateSupport and fallToGround. fallStep indexes it and is capped at
     * the last entry, so a long fall settles at 8 per frame.
     */
    public int[] fallSpeeds;
    public int fallStep;

    /**
     * True while standing on a roadblock or tank rather than on the ground line at 277.
     * updateSupport only runs its platform check while this is set, and avoidEnemies only pushes
     * while it is clear.
     */
    public boolean onSupport;
    /**
     * avoidEnemies sets this to true at the start of each call and clears it when that call had to
     * push the player away from an obstacle.
     */
    public boolean clearPath;
    /**
     * checkLanding sets this when the landing surface was a tank or its turret. update then
     * presses the jump key, so landing on a tank bounces the player off again.
     */
    public boolean landedOnTank;

    /**
     * Ridden vehicle. paint draws through it for vehicleType 0, 2 and 4, and updateVehicle moves
     * it only for type 2 once vehicleReady is true.
     */
    public BossTank vehicle;
    /**
     * -1 means on foot. Type 2 has its own key handling and death path. Types 4 and up die on
     * falling to posX 320 instead of stopping at the ground line, and respawn places them
     * differently.
     */
    public int vehicleType;
    public int extraCount;
    public int extraValue;
    public Image gunImage;
    /**
     * Must be true before updateVehicle moves a type-2 vehicle.
     */
    public boolean vehicleReady;
    /**
     * respawn sets this. While it is true takeDamage leaves health alone, and paint clears it once
     * dieFrames reaches 30.
     */
    public boolean invulnerable;
    /**
     * Cleared at the start of every updateSupport call. It is set there only for an unsupported
     * vehicleType 4+ player, and while it is set jump presses are ignored.
     */
    public boolean falling;

    public GameScreen screen;
    /**
     * Consumed by update: the vehicle goes back to posY 0, posX 100 with health refilled to 70, or
     * the result screen is shown when no lives remain.
     */
    public boolean respawnVehicle;
    /**
     * Set by onLifeLost after the last life. The next update clears it and calls respawn.
     */
    public boolean restartPending;
    public boolean inputLocked;
    public boolean carryingTarget;

    /**
     * Creates the player at posY 10 on the ground line (posX 277) with one life and six grenades.
     * loadSprites must run before the first paint, because the draw paths use the sprites it
     * creates.
     */
    public PlayerCharacter(GameScreen screen) {
        this.muzzle = null;
        this.lives = 1;
        this.ammo1 = 0;
        this.ammo2 = 0;
        this.ammo3 = 0;
        this.grenades = 6;
        this.canAct = false;
        this.jumpHeights = new int[] { 20, 16, 14, 12, 10, 8, 6, 3, 1, 0 };
        this.fallSpeeds = new int[] { 2, 4, 5, 6, 8 };
        this.fallStep = 0;
        this.onSupport = false;
        this.clearPath = true;
        this.landedOnTank = false;
        this.vehicle = null;
        this.vehicleType = -1;
        this.extraCount = 0;
        this.extraValue = 0;
        this.gunImage = null;
        this.vehicleReady = false;
        this.invulnerable = false;
        this.falling = false;
        this.screen = null;
        this.respawnVehicle = false;
        this.restartPending = false;

        // Start position. The ground checks in updateSupport and checkLanding compare posX + 20
        // against 277 and snap posX to 277.
        this.posY = 10;
        this.posX = 277;
        this.screen = screen;
        this.loadSprites();
    }

    /**
     * Steps 6 toward posY 0 and stops there.
     */
    public final void moveLeft() {
        this.posY -= 6;
        if (this.posY <= 0) {
            this.posY = 0;
        }
    }

    /**
     * The upper bound leaves 20 for the player's width. With screenWidth 240, a posY of 216
     * becomes 222 and is clamped to 220.
     */
    public final void moveRight() {
        this.posY += 6;
        if (this.posY >= GameCanvas.screenWidth - 20) {
            this.posY = GameCanvas.screenWidth - 20;
        }
    }

    /**
     * Called after every on-foot paint. The place methods give each sprite a drawing offset in
     * posY; this puts all of them back at the player's posY, so the collision probes in
     * updateSupport and avoidEnemies test from the player's own horizontal position.
     */
    private void syncSprites() {
        this.standSprite.posY = this.posY;
        this.crouchSprite.posY = this.posY;
        this.fireSprite.posY = this.posY;
        this.throwSprite.posY = this.posY;
        this.reloadSprite.posY = this.posY;
        this.giveUpSprite.posY = this.posY;
        this.hurtSprite.posY = this.posY;
        this.fallbackSprite.posY = this.posY;
        this.secondarySprite.posY = this.posY;
        this.altSprite.posY = this.posY;
        this.reserveSprite.posY = this.posY;
    }

    /**
     * Invulnerability only skips the subtraction; the health check still runs. A type-2 rider
     * loses a life at once, leaves an explosion at the vehicle and is removed from
     * EntityLists.units. Anyone else enters state 8, and drawDead later turns that into a lost
     * life.
     */
    public final void takeDamage(int amount) {
        if (!this.invulnerable) {
            this.health -= amount;
        }
        if (this.health <= 0) {
            if (this.vehicleType == 2) {
                this.loseLife();
                // The explosion is placed 25 along and 15 above the vehicle. It is marked
                // fromEnemy and goes into EffectManager.missiles.
                Image sprImage = ImageLoader.load("/res/effect/missile.png");
                FrameSet sfs = new FrameSet(sprImage, 6, 1);
                Explosion sexp = new Explosion(this.vehicle.posY + 25, this.vehicle.posX - 15, sfs);
                sexp.fromEnemy = true;
                EffectManager.missiles.addElement(sexp);
                EntityLists.units.removeElement(this);
            } else {
                this.state = 8;
            }
        }
    }

    public final void clearInputs() {
        this.upHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;
        this.actionHeld = false;
        this.downHeld = false;
        this.fireHeld = false;
        this.fireReleased = false;
        this.actionReleased = false;
    }

    /**
     * The record is written only for values of 0 or more, so a count pushed below zero is not
     * stored.
     */
    private void loseLife() {
        this.lives--;
        if (this.lives >= 0) {
            SmsThread.writeRecord("life", this.lives);
        }
    }

    /**
     * Restores a grounded, standing player with 70 health and makes it invulnerable. It does not
     * reset dieFrames or fallStep, so the blink in paint continues from the current dieFrames:
     * after a death that ends at 11, the blink lasts 19 counted frames before reaching 30.
     */
    private void respawn() {
        this.clearInputs();
        this.airborne = false;
        this.canAct = false;
        this.falling = false;
        this.state = 0;
        this.invulnerable = true;
        this.health = 70;

        // For vehicleType 4 and up, the player goes onto the first roadblock in list order that
        // qualifies. A roadblock with posY 0 or more puts the player 20 past its posY. One whose
        // posY + width - 11 reaches 10 puts the player at posY 10; for example posY -30 and width
        // 60 give 19. Every roadblock visited sets posX 8 above its own posX, so with no match
        // posX comes from the last one. With an empty list the position is unchanged.
        if (this.vehicleType >= 4) {
            this.onSupport = true;
            Enumeration en = RoadblockManager.roadblocks.elements();
            while (en.hasMoreElements()) {
                Enemy e = (Enemy) en.nextElement();
                this.posX = e.posX - 8;
                if (e.posY + 1 > 0) {
                    this.posY = e.posY + 20;
                    return;
                }
                if (e.posY + e.width - 11 >= 10) {
                    this.posY = 10;
                    return;
                }
            }
            return;
        }

        // Otherwise the player goes to posY 10 and onto the first roadblock covering that column
        // (posY at most 0 and posY + width at least 10) that is not in state 4. A state 3
        // roadblock puts posX exactly at its posX, a state 2 one is passed over, and any other
        // puts posX 10 above.
        this.posY = 10;
        boolean found = false;
        Enumeration en2 = RoadblockManager.roadblocks.elements();
        while (en2.hasMoreElements()) {
            Enemy e = (Enemy) en2.nextElement();
            if (e.state != 4 && e.posY <= 0 && e.posY + e.width >= 10) {
                if (e.state == 3) {
                    this.posX = e.posX;
                    this.onSupport = true;
                    found = true;
                    break;
                }
                if (e.state != 2) {
                    this.posX = e.posX - 10;
                    this.onSupport = true;
                    found = true;
                    break;
                }
            }
        }
        // With no platform under column 10, the player lands on the ground line.
        if (!found) {
            this.posX = 277;
        }
    }

    /**
     * drawDead calls this at the end of the death animation. With lives at 0 or below it shows the
     * result screen and sets restartPending, so the next update still runs respawn. Otherwise the
     * player respawns at once.
     */
    private void onLifeLost() {
        this.loseLife();
        if (this.lives <= 0) {
            this.falling = false;
            this.restartPending = true;
            this.state = 0;
            this.screen.showResult();
            return;
        }
        this.respawn();
    }

    private void fallToGround(Sprite sprite) {
        this.posX += this.fallSpeeds[this.fallStep];
        this.fallStep++;
        if (this.fallStep > this.fallSpeeds.length - 1) {
            this.fallStep = this.fallSpeeds.length - 1;
        }
        if (this.posX + 20 >= 277) {
            this.posX = 277;
        }
        // The probe is shifted 20 down to test just below the body, and a roadblock hit puts posX
        // 10 above the roadblock's posX. drawDead sets the sprite's posX again right afterward,
        // which replaces the shifted value.
        sprite.posX += 20;
        Enumeration en = RoadblockManager.roadblocks.elements();
        while (en.hasMoreElements()) {
            Enemy e = (Enemy) en.nextElement();
            if (e.collidesWith(sprite, false)) {
                this.posX = e.posX - 10;
                return;
            }
        }
    }

    /**
     * Drawing and game logic are combined here. Besides drawing, the on-foot branch advances
     * animations, runs jumps and landings, fires shots and sets canAct, so skipping a paint also
     * skips that game step.
     */
    public final void paint(Graphics g, int time) {
        // While GameScreen.state2 is 1, an invulnerable player counts dieFrames up to 30 and then
        // loses invulnerability. The draw methods draw only on even counts, which makes the player
        // blink. In any other state2, an odd count is bumped to even so the player stays drawn.
        if (GameScreen.state2 == 1) {
            if (this.invulnerable) {
                this.dieFrames++;
                if (this.dieFrames >= 30) {
                    this.invulnerable = false;
                    this.dieFrames = 0;
                }
            }
        } else if (this.dieFrames % 2 == 1) {
            this.dieFrames++;
        }

        // With a vehicle, only types 0, 2 and 4 draw anything. Other types, and a type-2 rider at
        // 0 health, draw nothing and skip the on-foot logic below.
        if (this.vehicle != null) {
            if (this.vehicleType == 0) {
                // The rider's stand sprite sits 42 along and 15 above the vehicle. bossImage is
                // drawn on every other paint, because hidden is flipped after each one.
                this.standSprite.posY = this.vehicle.posY + 42;
                this.standSprite.posX = this.vehicle.posX - 15;
                this.standSprite.nextFrame();
                this.standSprite.paint(g, time);
                this.vehicle.paint(g, time);
                if (this.vehicle.hidden) {
                    g.drawImage(this.vehicle.bossImage, this.vehicle.posY + 84, this.vehicle.posX + 9, 0);
                }
                this.vehicle.hidden = !this.vehicle.hidden;
                return;
            }

            // Same rider and vehicle drawing as type 0, plus the mounted gun and its shots while
            // health is above 0.
            if (this.vehicleType == 2 && this.health > 0) {
                this.standSprite.posY = this.vehicle.posY + 42;
                this.standSprite.posX = this.vehicle.posX - 15;
                this.standSprite.nextFrame();
                this.standSprite.paint(g, time);
                this.vehicle.paint(g, time);
                if (this.vehicle.hidden) {
                    g.drawImage(this.vehicle.bossImage, this.vehicle.posY + 84, this.vehicle.posX + 9, 0);
                }
                this.vehicle.hidden = !this.vehicle.hidden;

                if (this.gunImage != null) {
                    // Anchor 20 is TOP|LEFT. The muzzle is placed 20 along and 10 above the gun
                    // image's corner.
                    g.drawImage(this.gunImage, this.vehicle.posY + 40, this.vehicle.posX + 13, 20);
                    this.muzzle.posY = this.vehicle.posY + 40 + 20;
                    this.muzzle.posX = this.vehicle.posX + 13 - 10;

                    // muzzleY is chosen at random as the muzzle's posX + 10 or + 16, so
                    // consecutive shots come out at one of two heights.
                    Random rng = new Random();
                    int r = Math.abs(rng.nextInt() % 2);
                    int muzzleY = (r == 0) ? this.muzzle.posX + 10 + 6 : this.muzzle.posX + 10;

                    // A bullet leaves only on muzzle frame 0 while fire is held, so the fire rate
                    // follows the muzzle animation length.
                    if (this.fireHeld) {
                        this.muzzle.nextFrame();
                        this.muzzle.paint(g, time);
                        if (this.muzzle.frameIndex == 0) {
                            // The bullet starts 25 along from the muzzle's posY.
                            spawnBullet(this.muzzle.posY + 25, muzzleY);
                            return;
                        }
                    }
                }
                return;
            }

            if (this.vehicleType == 4) {
                this.standSprite.posY = this.vehicle.posY + 42;
                this.standSprite.posX = this.vehicle.posX - 15;
                this.standSprite.nextFrame();
                this.standSprite.paint(g, time);
                this.vehicle.paint(g, time);
                if (this.vehicle.hidden) {
                    g.drawImage(this.vehicle.bossImage, this.vehicle.posY + 84, this.vehicle.posX + 9, 0);
                }
                this.vehicle.hidden = !this.vehicle.hidden;
                return;
            }
        } else {
            // canAct starts false and is set true for every state except jumping (1) and dead (8),
            // so a jump can only begin from a grounded pose.
            this.canAct = false;
            int st = this.state;
            switch (st) {
                case 0:
                    this.canAct = true;
                    this.drawStanding(g, time);
                    break;
                case 1:
                    this.drawJumping(g, time);
                    break;
                case 2:
                    this.canAct = true;
                    this.drawRunning(g, time);
                    break;
                case 3:
                    this.canAct = true;
                    this.drawStandFiring(g, time);
                    break;
                case 4:
                    this.canAct = true;
                    this.drawUpFiring(g, time);
                    break;
                case 5:
                    this.canAct = true;
                    this.drawSquatFiring(g, time);
                    break;
                case 6:
                    this.canAct = true;
                    this.drawGiveUpStand(g, time);
                    break;
                case 7:
                    this.canAct = true;
                    this.drawGiveUpSquat(g, time);
                    break;
                case 8:
                    this.drawDead(g, time);
                    break;
            }
            // This must come after the draw call: drawing needs the per-frame offsets, and
            // collision needs the plain position.
            this.syncSprites();
        }
    }

    /**
     * Builds a player-owned Gunner shot for the vehicle gun with direction 0 and mode 1 and adds
     * it to EntityLists.playerBullets. The bullet image is loaded again on every shot.
     */
    private static void spawnBullet(int posY, int posX) {
        Image bImage = ImageLoader.load("/res/weapon/bulletl.png");
        FrameSet bfs = new FrameSet(bImage, 1, 1);
        Gunner gunnerShot = new Gunner(bfs);
        gunnerShot.posY = posY;
        gunnerShot.posX = posX;
        gunnerShot.playerOwned = true;
        gunnerShot.direction = 0;
        gunnerShot.mode = 1;
        EntityLists.playerBullets.addElement(gunnerShot);
    }

    /**
     * When the current weapon's ammo is empty, this switches to the next weapon that has some and
     * skips the shot. weaponType 0, or any type outside 1–3, fires without spending. Example:
     * weaponType 2 with ammo2 0, ammo3 0 and ammo1 5 switches to 1 without firing; the next call
     * fires and leaves ammo1 at 4.
     */
    private void tryFireBullet(int posY, int posX, boolean playerOwned, int direction) {
        // With all three counters empty the weapon falls back to type 0, even while state2 is not
        // 1.
        if (this.ammo1 <= 0 && this.ammo2 <= 0 && this.ammo3 <= 0) {
            this.weaponType = 0;
        }
        // Shots and ammo only change while GameScreen.state2 is 1.
        if (GameScreen.state2 != 1) return;

        // Fallback order: type 1 tries 2 then 3, type 2 tries 3 then 1, and type 3 tries 2 then 1.
        if (this.weaponType == 1) {
            if (this.ammo1 <= 0) {
                if (this.ammo2 > 0) {
                    this.weaponType = 2;
                } else if (this.ammo3 > 0) {
                    this.weaponType = 3;
                } else {
                    this.weaponType = 0;
                }
                return;
            }
            this.ammo1--;
        } else if (this.weaponType == 2) {
            if (this.ammo2 <= 0) {
                if (this.ammo3 > 0) {
                    this.weaponType = 3;
                } else if (this.ammo1 > 0) {
                    this.weaponType = 1;
                } else {
                    this.weaponType = 0;
                }
                return;
            }
            this.ammo2--;
        } else if (this.weaponType == 3) {
            if (this.ammo3 <= 0) {
                if (this.ammo2 > 0) {
                    this.weaponType = 2;
                } else if (this.ammo1 > 0) {
                    this.weaponType = 1;
                } else {
                    this.weaponType = 0;
                }
                return;
            }
            this.ammo3--;
        }

        this.fireBullet(posY, posX, playerOwned, direction);
    }

    /**
     * Same state2 gate as shooting. With no grenades left nothing is thrown and the count stays at
     * 0.
     */
    private void tryThrowGrenade(int posY, int posX, boolean playerOwned, int direction) {
        if (GameScreen.state2 != 1) return;
        if (this.grenades <= 0) return;
        this.grenades--;
        throwGrenade(posY, posX, playerOwned, direction);
    }

    /**
     * The order matters. Pickups come first, then screen or vehicle movement, then the sideways
     * push out of obstacles, then support and falling, so the fall check sees the position after
     * the push.
     */
    public final void update(int keyCode, int keyType) {
        PickupManager.applyAll(this);
        this.updateVehicle();
        this.avoidEnemies();
        this.updateSupport();

        // A tank landing triggers a jump press. keyPressed accepts it only if canAct is true and
        // the player is neither falling nor already jumping.
        if (this.landedOnTank) {
            this.keyPressed(51);
        }

        // With no lives left, the result screen is shown on every update. respawnVehicle stays set
        // and the restart below is not reached.
        if (this.respawnVehicle) {
            if (this.lives <= 0) {
                this.screen.showResult();
                return;
            }
            this.respawnVehicle = false;
            this.vehicle.posY = 0;
            this.vehicle.posX = 100;
            this.health = 70;
        }

        // onLifeLost sets this when the run ends, so respawn runs one update later, after
        // showResult.
        if (this.restartPending) {
            this.restartPending = false;
            this.respawn();
        }
    }

    /**
     * Only standing (0), running (2) and stand-firing (3) players on a platform are checked. Each
     * state tests a different leg sprite against the roadblocks: the running legs, the standing
     * legs, or, for state 3, the squat legs when down is held. A hit with posX at most 3 past the
     * roadblock's posX sets posX 8 above it.
     */
    private void updateSupport() {
        this.falling = false;
        if ((this.state == 2 || this.state == 0 || this.state == 3) && this.onSupport) {
            boolean onPlatform = false;
            Enumeration en = RoadblockManager.roadblocks.elements();
            while (en.hasMoreElements()) {
                Enemy e = (Enemy) en.nextElement();
                // The first roadblock that touches ends the search, so list order decides which
                // platform the player snaps to.
                if (this.state == 2 && e.collidesWith(this.secondarySprite, false)) {
                    onPlatform = true;
                    if (this.posX <= e.posX + 3) {
                        this.posX = e.posX - 8;
                    }
                    break;
                }
                if (this.state == 0 && e.collidesWith(this.fallbackSprite, false)) {
                    onPlatform = true;
                    if (this.posX <= e.posX + 3) {
                        this.posX = e.posX - 8;
                    }
                    break;
                }
                if (this.state == 3) {
                    if (this.leftHeld || this.rightHeld || e.collidesWith(this.secondarySprite, false)) {
                        onPlatform = true;
                        if (this.posX <= e.posX + 3) {
                            this.posX = e.posX - 8;
                        }
                        break;
                    }
                    if (this.downHeld) {
                        if (e.collidesWith(this.reserveSprite, false)) {
                            onPlatform = true;
                            if (this.posX <= e.posX + 3) {
                                this.posX = e.posX - 8;
                            }
                            break;
                        }
                    } else if (e.collidesWith(this.fallbackSprite, false)) {
                        onPlatform = true;
                        if (this.posX <= e.posX + 3) {
                            this.posX = e.posX - 8;
                        }
                        break;
                    }
                }
            }
            // With no support the player falls by the fallSpeeds ramp. Types 4 and up mark falling
            // and die once posX reaches 320. Others stop on the ground line, where onSupport is
            // cleared so this check stops running.
            if (!onPlatform) {
                this.posX += this.fallSpeeds[this.fallStep];
                this.fallStep++;
                if (this.fallStep > this.fallSpeeds.length - 1) {
                    this.fallStep = this.fallSpeeds.length - 1;
                }
                if (this.vehicleType >= 4) {
                    this.falling = true;
                    if (this.posX >= 320) {
                        this.onSupport = false;
                        this.state = 8;
                    }
                } else if (this.posX + 20 >= 277) {
                    this.onSupport = false;
                    this.posX = 277;
                }
            }
        }
    }

    /**
     * Only a running player who is not on a platform is pushed. Each roadblock not in state 2 or
     * 3, and each tank, that touches the running legs on the facing side moves posY 16 back from
     * it. Example: facingLeft, an obstacle at posY 120 and the player at 110 give posY 104.
     * facingLeft is set by the RIGHT key, so it marks facing toward larger posY.
     */
    private void avoidEnemies() {
        this.clearPath = true;
        if (this.state != 2 || this.onSupport) return;

        Enumeration en = RoadblockManager.roadblocks.elements();
        while (en.hasMoreElements()) {
            Enemy e = (Enemy) en.nextElement();
            // Roadblocks in state 2 are passed through and state 3 ones are landed on in
            // checkLanding, so neither blocks sideways movement.
            if (e.state == 2 || e.state == 3) continue;

            if (this.facingLeft) {
                if (e.posY >= this.posY && e.collidesWith(this.secondarySprite, false)) {
                    this.posY = e.posY - 16;
                    this.clearPath = false;
                }
            } else {
                if (e.posY < this.posY && e.collidesWith(this.secondarySprite, false)) {
                    this.posY = e.posY + 16;
                    this.clearPath = false;
                }
            }
        }

        // Tanks are checked after roadblocks with the same rule, so when both overlap, the tank's
        // push is the one that stays.
        en = EntityLists.tanks.elements();
        while (en.hasMoreElements()) {
            MovingSprite me = (MovingSprite) en.nextElement();
            if (this.facingLeft) {
                if (me.posY >= this.posY && me.collidesWith(this.secondarySprite, false)) {
                    this.posY = me.posY - 16;
                    this.clearPath = false;
                }
            } else {
                if (me.posY < this.posY && me.collidesWith(this.secondarySprite, false)) {
                    this.posY = me.posY + 16;
                    this.clearPath = false;
                }
            }
        }
    }

    /**
     * Keys are the ITU-T keypad codes for '0' to '9' (48–57): 2 up, 8 down, 4 left, 6 right, 1 or
     * 3 jump, 5 fire, 7 or 9 grenade. A dead player ignores input. The on-foot mapping covers
     * vehicleType -1, type 0, and type 4 without a vehicle.
     */
    public final void keyPressed(int keyCode) {
        if (this.state == 8) return;

        if (this.vehicleType == -1 || this.vehicleType == 0 || (this.vehicle == null && this.vehicleType == 4)) {
            switch (keyCode) {
                case 50: // UP
                    // Up and down only take effect when standing still on the ground; moving,
                    // jumping or already being in that pose ignores the press. actionTimer is
                    // reset only on the ground, because during a jump it is updateJump's step
                    // counter.
                    if (this.state == 4 || this.state == 1 || this.leftHeld || this.rightHeld
                            || (this.fireHeld && this.leftHeld) || (this.fireHeld && this.rightHeld)) {
                        break;
                    }
                    this.state = 4;
                    if (this.throwSprite != null) this.throwSprite.frameIndex = 3;
                    this.upHeld = true;
                    if (!this.airborne) this.actionTimer = 0;
                    break;

                case 56: // DOWN
                    if (this.state == 5 || this.state == 1 || this.leftHeld || this.rightHeld
                            || (this.fireHeld && this.leftHeld) || (this.fireHeld && this.rightHeld)) {
                        break;
                    }
                    this.state = 5;
                    if (this.reloadSprite != null) this.reloadSprite.frameIndex = 0;
                    this.downHeld = true;
                    if (!this.airborne) this.actionTimer = 0;
                    break;

                // Left sets facingLeft false and right sets it true. Both cancel up and down.
                // During a jump the state stays 1, so the direction only steers the airborne
                // branches of updateVehicle.
                case 52: // LEFT
                    if (this.downHeld) this.downHeld = false;
                    if (this.upHeld) this.upHeld = false;
                    this.leftHeld = true;
                    this.facingLeft = false;
                    if (this.state == 1) break;
                    this.state = 2;
                    break;

                case 54: // RIGHT
                    if (this.downHeld) this.downHeld = false;
                    if (this.upHeld) this.upHeld = false;
                    this.rightHeld = true;
                    this.facingLeft = true;
                    if (this.state == 1) break;
                    this.state = 2;
                    break;

                case 49:
                case 51: // JUMP
                    // Jump needs canAct, which paint sets for grounded poses, and is refused while
                    // falling. actionTimer 0 starts the rising half of updateJump's arc.
                    if (this.falling || this.state == 1 || !this.canAct) break;
                    this.airborne = true;
                    this.state = 1;
                    this.actionTimer = 0;
                    if (this.crouchSprite != null) this.crouchSprite.frameIndex = 4;
                    break;

                case 53: // FIRE
                    // Fire is ignored while up or down is held, since states 4 and 5 already shoot
                    // on their own animation frames. knifeNear runs on every accepted press,
                    // including repeated presses in state 3.
                    if (this.downHeld || this.upHeld) break;
                    if (this.state == 3) {
                        EntityManager.knifeNear(this);
                        break;
                    }
                    EntityManager.knifeNear(this);
                    // Fire cancels a held grenade throw by marking it released. A moving or
                    // airborne player keeps the current state, since drawRunning and drawJumping
                    // handle firing on the move.
                    if (this.actionHeld) {
                        this.actionReleased = true;
                        this.actionHeld = false;
                    }
                    this.fireReleased = false;
                    this.fireHeld = true;
                    if (this.leftHeld || this.rightHeld || this.airborne) break;
                    this.state = 3;
                    if (this.fireSprite != null) this.fireSprite.frameIndex = 3;
                    this.actionTimer = 0;
                    break;

                case 55:
                case 57: // ACTION (grenade)
                    // The grenade key cancels firing the same way. It enters state 6 only when
                    // grounded and not moving; otherwise the running or jumping draw method
                    // performs the throw.
                    if (this.fireHeld) {
                        this.fireReleased = true;
                        this.fireHeld = false;
                    }
                    this.actionHeld = true;
                    if (!this.leftHeld && !this.rightHeld && !this.airborne) {
                        this.state = 6;
                    }
                    if (!this.airborne) this.actionTimer = 0;
                    break;
            }
        } else if (this.vehicleType == 2) {
            switch (keyCode) {
                case 50: this.upHeld = true; break;
                case 56: this.downHeld = true; break;
                case 52: this.leftHeld = true; break;
                case 54: this.rightHeld = true; break;
                case 53: this.fireHeld = true; break;
            }
        }
    }

    /**
     * A dead player's releases are ignored. The 0, 1 and 3 keys do nothing on release. Releasing a
     * direction while fire is held on the ground returns to stand-firing (state 3).
     */
    public final void keyReleased(int keyCode) {
        if (this.state == 8) return;

        if (this.vehicleType == -1 || this.vehicleType == 0 || (this.vehicle == null && this.vehicleType == 4)) {
            switch (keyCode) {
                case 48:
                case 49:
                case 51:
                    break;

                case 50: // UP
                    // With fire and a horizontal direction held, the release is dropped and upHeld
                    // stays set.
                    if ((this.fireHeld && this.leftHeld) || (this.fireHeld && this.rightHeld)) break;
                    if (this.fireHeld && !this.airborne) this.state = 3;
                    this.upHeld = false;
                    break;

                case 52: // LEFT
                    if (this.fireHeld && !this.airborne) this.state = 3;
                    this.leftHeld = false;
                    // releasing LEFT also clears RIGHT
                case 54: // RIGHT
                    if (this.fireHeld && !this.airborne) this.state = 3;
                    this.rightHeld = false;
                    break;

                case 56: // DOWN
                    if ((this.fireHeld && this.leftHeld) || (this.fireHeld && this.rightHeld)) break;
                    if (this.fireHeld && !this.airborne) this.state = 3;
                    this.downHeld = false;
                    break;

                case 55:
                case 57:
                    // Only the released flag is set. actionHeld stays true until a grenade draw
                    // method reaches its end frame and clears both.
                    this.actionReleased = true;
                    break;

                case 53:
                    // fireHeld is cleared by the firing draw methods once their arm animation
                    // reaches its last frame.
                    this.fireReleased = true;
                    break;
            }
        } else if (this.vehicleType == 2) {
            switch (keyCode) {
                case 50: this.upHeld = false; break;
                case 56: this.downHeld = false; break;
                case 52: this.leftHeld = false; break;
                case 54: this.rightHeld = false; break;
                case 53: this.fireHeld = false; break;
            }
        }
    }

    /**
     * On foot, movement goes through the screen: held left calls moveBackward and held right calls
     * scrollForward, with key combinations checked first in a fixed priority. The on-foot branch
     * does not change posY itself. When nothing is held the chain returns to standing (0), while
     * held up or down keep states 4 and 5.
     */
    private void updateVehicle() {
        if (this.state == 8) return;

        if (this.vehicleType == -1 || (this.vehicleType == 0 && this.vehicle == null)
                || (this.vehicle == null && this.vehicleType == 4)) {
            if (this.fireHeld && this.leftHeld) {
                if (this.state != 8) this.screen.moveBackward();
            } else if (this.fireHeld && this.rightHeld) {
                if (this.state != 8) this.screen.scrollForward();
            } else if (this.fireHeld && this.airborne) {
                // no action
            } else if (this.leftHeld && this.airborne) {
                if (this.state != 8) this.screen.moveBackward();
            } else if (this.rightHeld && this.airborne) {
                if (this.state != 8) this.screen.scrollForward();
            } else if (this.leftHeld && this.actionHeld) {
                if (this.state != 8) this.screen.moveBackward();
            } else if (this.rightHeld && this.actionHeld) {
                if (this.state != 8) this.screen.scrollForward();
            } else if (this.airborne && this.actionHeld) {
                // no action
            } else if (this.leftHeld) {
                if (this.state != 8) this.screen.moveBackward();
            } else if (this.rightHeld) {
                if (this.state != 8) this.screen.scrollForward();
            } else if (this.airborne) {
                // no action
            } else if (this.fireHeld) {
                // Firing alone keeps actionTimer from growing past 4: once above 3 it restarts at
                // 0.
                if (this.actionTimer > 3) this.actionTimer = 0;
            } else if (this.actionHeld) {
                // A released grenade key returns the player to standing once actionTimer passes 2.
                if (this.actionReleased && this.actionTimer > 2) {
                    this.actionTimer = 0;
                    this.state = 0;
                }
            } else if (this.upHeld || this.downHeld) {
                // no action
            } else if (this.state != 8) {
                this.state = 0;
            }
        } else if (this.vehicleType == 2 && this.vehicleReady) {
            if (this.leftHeld) {
                this.vehicle.moveLeft();
                // Left stops at vehicle posY -40, so the vehicle can sit partly off the edge.
                if (this.vehicle.posY <= -40) {
                    this.vehicle.posY = -40;
                }
            } else if (this.rightHeld) {
                // Beyond a fifth of the screen width (48 on a 240-wide screen) with
                // LevelMap.enabled, right advances the scene instead of moving the vehicle.
                if (this.vehicle.posY >= GameCanvas.screenWidth / 5 && LevelMap.enabled) {
                    this.screen.scene.advance();
                } else if (this.vehicle.posY <= GameCanvas.screenWidth - 20) {
                    this.vehicle.moveRight();
                }
            } else if (this.upHeld) {
                // Up stops at posX 0, and down at screenHeight - 20.
                this.vehicle.moveUp();
                if (this.vehicle.posX > 0) return;
                this.vehicle.posX = 0;
            } else if (this.downHeld) {
                this.vehicle.moveDown();
                if (this.vehicle.posX < GameCanvas.screenHeight - 20) return;
                this.vehicle.posX = GameCanvas.screenHeight - 20;
            }
        }
    }

    /**
     * Each sheet is loaded as a single row whose column count matches its frameOrder length.
     * setBox is given an area smaller than the image, so collision uses a trimmed box. dieSprite
     * and the two flash sprites get no setBox.
     */
    private void loadSprites() {
        this.standSprite = Sprite.loadSprite("/res/player/little/stand.png", 3, 1);
        this.standSprite.frameOrder = new int[] { 0, 1, 2 };
        this.standSprite.setBox(3, 3, this.standSprite.width - 6, this.standSprite.height - 3);

        // crouchSprite is loaded from the jump body sheet and throwSprite from the upward-firing
        // sheet; the pose methods use them under these names.
        this.crouchSprite = Sprite.loadSprite("/res/player/little/jump.png", 5, 1);
        this.crouchSprite.frameOrder = new int[] { 0, 1, 2, 3, 4 };
        this.crouchSprite.setBox(3, 3, this.crouchSprite.width - 6, this.crouchSprite.height - 3);

        this.fireSprite = Sprite.loadSprite("/res/player/little/standfire.png", 4, 1);
        this.fireSprite.frameOrder = new int[] { 0, 1, 2, 3 };
        this.fireSprite.setBox(3, 3, 24, this.fireSprite.height - 5);

        this.throwSprite = Sprite.loadSprite("/res/player/little/upfire.png", 4, 1);
        this.throwSprite.frameOrder = new int[] { 0, 1, 2, 3 };
        this.throwSprite.setBox(3, 3, this.throwSprite.width - 6, this.throwSprite.height - 3);

        this.reloadSprite = Sprite.loadSprite("/res/player/little/squatfire.png", 4, 1);
        this.reloadSprite.frameOrder = new int[] { 0, 1, 2, 3 };
        this.reloadSprite.setBox(4, 10, 26, this.reloadSprite.height - 10);

        this.giveUpSprite = Sprite.loadSprite("/res/player/little/standgiveup.png", 3, 1);
        this.giveUpSprite.frameOrder = new int[] { 0, 1, 2 };
        this.giveUpSprite.setBox(4, 4, 22, this.giveUpSprite.height - 4);

        this.hurtSprite = Sprite.loadSprite("/res/player/little/squatgiveup.png", 3, 1);
        this.hurtSprite.frameOrder = new int[] { 0, 1, 2 };
        this.hurtSprite.setBox(3, 3, 25, this.hurtSprite.height - 3);

        // The leg sprites (standing, running, jump and squat) are the probes that updateSupport,
        // avoidEnemies and checkLanding test against roadblocks and tanks.
        this.fallbackSprite = Sprite.loadSprite("/res/player/leg/stand.png", 1, 1);
        this.fallbackSprite.frameOrder = new int[] { 0 };
        this.fallbackSprite.setBox(2, 9, this.fallbackSprite.width - 4, this.fallbackSprite.height - 9);

        this.secondarySprite = Sprite.loadSprite("/res/player/leg/move.png", 8, 1);
        this.secondarySprite.frameOrder = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
        this.secondarySprite.setBox(9, 9, 10, this.secondarySprite.height - 9);

        this.altSprite = Sprite.loadSprite("/res/player/leg/jump.png", 5, 1);
        this.altSprite.frameOrder = new int[] { 0, 1, 2, 3, 4 };
        this.altSprite.setBox(0, 0, this.altSprite.width, this.altSprite.height);

        this.reserveSprite = Sprite.loadSprite("/res/player/leg/squat.png", 1, 1);
        this.reserveSprite.frameOrder = new int[] { 0 };
        this.reserveSprite.setBox(0, 0, this.reserveSprite.width, this.reserveSprite.height);

        this.dieSprite = Sprite.loadSprite("/res/player/die/die.png", 4, 1);
        this.dieSprite.frameOrder = new int[] { 0, 1, 2, 3 };

        // idleSprite and deathSprite hold the flash images drawn where forward and upward shots
        // leave.
        this.idleSprite = Sprite.loadSprite("/res/effect/flash.png", 1, 1);
        this.deathSprite = Sprite.loadSprite("/res/effect/flashu.png", 1, 1);
    }

    // ---- State drawing methods ----

    private void drawStanding(Graphics g, int time) {
        // Each draw method places its sprites first and then draws legs before body. Both are
        // skipped on odd dieFrames, so invulnerable players blink.
        this.placeStand();
        if (this.dieFrames % 2 == 0) {
            this.fallbackSprite.drawFlipped(g, time, this.facingLeft);
            this.standSprite.drawFlipped(g, time, this.facingLeft);
        }
    }

    private void drawJumping(Graphics g, int time) {
        // updateJump moves the player and picks the leg frame before the arms are placed on it.
        // checkLanding may then end the jump, but this frame is still drawn as a jump.
        this.updateJump();
        if (this.fireHeld) {
            this.placeJumpFire();
        } else if (this.actionHeld) {
            this.placeJumpGiveUp();
        } else {
            this.placeJump();
        }
        this.checkLanding();

        if (this.dieFrames % 2 == 0) {
            this.altSprite.drawFlipped(g, time, this.facingLeft);
        }

        if (this.fireHeld) {
            if (this.dieFrames % 2 == 0) {
                this.fireSprite.drawFlipped(g, time, this.facingLeft);
            }
            // A fire release only takes effect at the end of the arm cycle (frame 3).
            if (this.fireSprite.frameIndex >= 3 && this.fireReleased) {
                this.fireHeld = false;
                this.fireReleased = false;
            }
            // Airborne shots leave on fire frames 0 and 2, two per four-frame cycle. Direction 0
            // is used when facingLeft and 1 otherwise, 12 off the flash position in either
            // direction.
            if (this.fireSprite.frameIndex == 0 || this.fireSprite.frameIndex == 2) {
                if (this.facingLeft) {
                    this.tryFireBullet(this.idleSprite.posY + 12, this.idleSprite.posX + 2, true, 0);
                } else {
                    this.tryFireBullet(this.idleSprite.posY - 12, this.idleSprite.posX + 2, true, 1);
                }
                if (this.dieFrames % 2 == 0) {
                    this.idleSprite.drawFlipped(g, time, this.facingLeft);
                }
            }
        } else if (this.actionHeld) {
            if (this.dieFrames % 2 == 0) {
                this.giveUpSprite.drawFlipped(g, time, this.facingLeft);
            }
            if (this.giveUpSprite.frameIndex >= 2 && this.actionReleased) {
                this.actionHeld = false;
                this.actionReleased = false;
            }
            // The grenade leaves on frame 1 of the arm animation, once per cycle while the key
            // stays held.
            if (this.giveUpSprite.frameIndex == 1) {
                if (this.facingLeft) {
                    this.tryThrowGrenade(this.giveUpSprite.posY + 30, this.giveUpSprite.posX - 5, true, 0);
                } else {
                    this.tryThrowGrenade(this.giveUpSprite.posY, this.giveUpSprite.posX - 5, true, 1);
                }
            }
        } else {
            if (this.dieFrames % 2 == 0) {
                this.crouchSprite.drawFlipped(g, time, this.facingLeft);
            }
        }
    }

    private void drawRunning(Graphics g, int time) {
        // actionTimer counts running frames. placeFireWhileRunning ties the arm frame to the leg
        // frame, so shots on fire frame 3 come out on leg frames 3 and 7, two per eight-frame
        // stride.
        this.actionTimer++;
        if (this.fireHeld) {
            this.placeFireWhileRunning();
        } else if (this.actionHeld) {
            this.placeRunGiveUp();
        } else {
            this.placeRun();
        }

        if (this.dieFrames % 2 == 0) {
            this.secondarySprite.drawFlipped(g, time, this.facingLeft);
        }

        if (this.fireHeld) {
            if (this.dieFrames % 2 == 0) {
                this.fireSprite.drawFlipped(g, time, this.facingLeft);
            }
            if (this.fireSprite.frameIndex >= 3 && this.fireReleased) {
                this.fireHeld = false;
                this.fireReleased = false;
            }
            if (this.fireSprite.frameIndex >= 3) {
                if (this.facingLeft) {
                    this.tryFireBullet(this.idleSprite.posY + 12, this.idleSprite.posX + 2, true, 0);
                } else {
                    this.tryFireBullet(this.idleSprite.posY - 12, this.idleSprite.posX + 2, true, 1);
                }
                if (this.dieFrames % 2 == 0) {
                    this.idleSprite.drawFlipped(g, time, this.facingLeft);
                }
            }
        } else if (this.actionHeld) {
            if (this.dieFrames % 2 == 0) {
                this.giveUpSprite.drawFlipped(g, time, this.facingLeft);
            }
            if (this.giveUpSprite.frameIndex >= 2 && this.actionReleased) {
                this.actionHeld = false;
                this.actionReleased = false;
            }
            if (this.giveUpSprite.frameIndex == 1) {
                if (this.facingLeft) {
                    this.tryThrowGrenade(this.giveUpSprite.posY + 30, this.giveUpSprite.posX - 5, true, 0);
                } else {
                    this.tryThrowGrenade(this.giveUpSprite.posY, this.giveUpSprite.posX - 5, true, 1);
                }
            }
        } else {
            // With neither fire nor grenade held, standSprite is the running body, posed by
            // placeRun.
            if (this.dieFrames % 2 == 0) {
                this.standSprite.drawFlipped(g, time, this.facingLeft);
            }
        }
    }

    private void drawStandFiring(Graphics g, int time) {
        // Three branches: an airborne, stationary player runs the jump step here; a grounded one
        // shoots only on frame 3; and with left or right held, the running legs are drawn under
        // the firing arm.
        this.actionTimer++;
        if (!this.leftHeld && !this.rightHeld) {
            if (this.airborne) {
                this.updateJump();
                this.altSprite.posY = this.posY;
                this.altSprite.posX = this.posX;
                this.placeJumpFire();
                this.checkLanding();
                if (this.dieFrames % 2 == 0) {
                    this.altSprite.drawFlipped(g, time, this.facingLeft);
                    this.fireSprite.drawFlipped(g, time, this.facingLeft);
                }
                if (this.fireSprite.frameIndex >= 3 && this.fireReleased) {
                    this.fireHeld = false;
                    this.fireReleased = false;
                }
                // In the air, shots leave on fire frames 0 and 2, as in drawJumping.
                if (this.fireSprite.frameIndex != 0 && this.fireSprite.frameIndex != 2) {
                    return;
                }
                if (this.facingLeft) {
                    this.tryFireBullet(this.idleSprite.posY + 12, this.idleSprite.posX + 2, true, 0);
                } else {
                    this.tryFireBullet(this.idleSprite.posY - 12, this.idleSprite.posX + 2, true, 1);
                }
            } else {
                this.placeFireWhileStanding();
                if (this.dieFrames % 2 == 0) {
                    this.fallbackSprite.drawFlipped(g, time, this.facingLeft);
                    this.fireSprite.drawFlipped(g, time, this.facingLeft);
                }
                if (this.fireSprite.frameIndex >= 3 && this.fireReleased) {
                    this.fireHeld = false;
                    this.fireReleased = false;
                }
                // On the ground, a shot leaves only on frame 3. Facing away, it starts 17 back
                // rather than 12.
                if (this.fireSprite.frameIndex != 3) {
                    return;
                }
                this.idleSprite.posX = this.fireSprite.posX + 10;
                if (this.facingLeft) {
                    this.tryFireBullet(this.idleSprite.posY + 12, this.idleSprite.posX + 2, true, 0);
                } else {
                    this.tryFireBullet(this.idleSprite.posY - 17, this.idleSprite.posX + 2, true, 1);
                }
            }
            // Like the body, the flash is drawn only on even dieFrames.
            if (this.dieFrames % 2 != 0) {
                return;
            }
            this.idleSprite.drawFlipped(g, time, this.facingLeft);
        } else {
            this.placeFireWhileRunning();
            if (this.dieFrames % 2 == 0) {
                this.secondarySprite.drawFlipped(g, time, this.facingLeft);
                this.fireSprite.drawFlipped(g, time, this.facingLeft);
            }
            // The moving branch clears the fire flags at frame 3 after a release, like the other
            // firing poses.
            if (this.fireSprite.frameIndex == 3 && this.fireReleased) {
                this.fireHeld = false;
                this.fireReleased = false;
            }
        }
    }

    /**
     * Shoots upward (direction 2) on throwSprite frame 2 of every cycle, whether or not fire is
     * held, so holding up alone keeps shooting. deathSprite marks the muzzle and is painted
     * without flipping.
     */
    private void drawUpFiring(Graphics g, int time) {
        this.placeUpFire();
        if (this.dieFrames % 2 == 0) {
            this.fallbackSprite.drawFlipped(g, time, this.facingLeft);
            this.throwSprite.drawFlipped(g, time, this.facingLeft);
        }
        if (this.throwSprite.frameIndex == 2) {
            if (this.facingLeft) {
            }
            this.tryFireBullet(this.deathSprite.posY + 2, this.deathSprite.posX - 17, true, 2);
            if (this.dieFrames % 2 == 0) {
                this.deathSprite.paint(g, time);
            }
        }
        // Only the fire flags are cleared here. The pose stays 4 until up is released, and then
        // updateVehicle returns to standing.
        if (this.throwSprite.frameIndex == 3 && this.fireReleased) {
            this.fireHeld = false;
            this.fireReleased = false;
        }
    }

    /**
     * Like up-firing, squatting shoots every cycle, here on reloadSprite frame 3. A fire release
     * is honoured on that same frame.
     */
    private void drawSquatFiring(Graphics g, int time) {
        this.placeSquatFire();
        if (this.dieFrames % 2 == 0) {
            this.reserveSprite.drawFlipped(g, time, this.facingLeft);
            this.reloadSprite.drawFlipped(g, time, this.facingLeft);
        }
        if (this.reloadSprite.frameIndex == 3) {
            if (this.facingLeft) {
                this.tryFireBullet(this.idleSprite.posY + 12, this.idleSprite.posX + 2, true, 0);
            } else {
                this.tryFireBullet(this.idleSprite.posY - 12, this.idleSprite.posX + 2, true, 1);
            }
            if (this.dieFrames % 2 == 0) {
                this.idleSprite.drawFlipped(g, time, this.facingLeft);
            }
            if (this.fireReleased) {
                this.fireHeld = false;
                this.fireReleased = false;
            }
        }
    }

    /**
     * A throw happens on frame 1 of each cycle: 30 along when facingLeft, otherwise at the arm's
     * own posY. A released grenade key returns to standing on frame 2.
     */
    private void drawGiveUpStand(Graphics g, int time) {
        this.placeStandGiveUp();
        if (this.dieFrames % 2 == 0) {
            this.fallbackSprite.drawFlipped(g, time, this.facingLeft);
            this.giveUpSprite.drawFlipped(g, time, this.facingLeft);
        }
        if (this.giveUpSprite.frameIndex == 2 && this.actionReleased) {
            this.state = 0;
            this.actionHeld = false;
            this.actionReleased = false;
        }
        if (this.facingLeft) {
            if (this.giveUpSprite.frameIndex == 1) {
                this.tryThrowGrenade(this.giveUpSprite.posY + 30, this.giveUpSprite.posX - 5, true, 0);
            }
        } else {
            if (this.giveUpSprite.frameIndex == 1) {
                this.tryThrowGrenade(this.giveUpSprite.posY, this.giveUpSprite.posX - 5, true, 1);
            }
        }
    }

    /**
     * Squat version of the standing throw. When not facingLeft the grenade starts 8 back, and the
     * end of the action returns to squat-firing (5) rather than standing.
     */
    private void drawGiveUpSquat(Graphics g, int time) {
        this.placeSquatGiveUp();
        if (this.dieFrames % 2 == 0) {
            this.reserveSprite.drawFlipped(g, time, this.facingLeft);
            this.hurtSprite.drawFlipped(g, time, this.facingLeft);
        }
        if (this.facingLeft) {
            if (this.hurtSprite.frameIndex == 1) {
                this.tryThrowGrenade(this.hurtSprite.posY + 30, this.hurtSprite.posX - 5, true, 0);
            }
        } else {
            if (this.hurtSprite.frameIndex == 1) {
                this.tryThrowGrenade(this.hurtSprite.posY - 8, this.hurtSprite.posX - 5, true, 1);
            }
        }
        if (this.hurtSprite.frameIndex == 2 && this.actionReleased) {
            this.state = 5;
            this.actionHeld = false;
            this.actionReleased = false;
        }
    }

    /**
     * Starting from dieFrames 0 while state2 is 1, counts 1–3 play the animation, counts 4–10 hold
     * frame 3 and draw only on even counts, and count 11 calls onLifeLost. Each counted frame also
     * drops the body by fallToGround until it reaches the ground line, unless onSupport is set.
     */
    private void drawDead(Graphics g, int time) {
        if (this.dieSprite == null) {
            System.out.println("player.die---->exception");
            return;
        }
        if (GameScreen.state2 == 1) {
            this.dieFrames++;
            if (this.posX < 277 && !this.onSupport) {
                this.fallToGround(this.dieSprite);
            }
        } else {
            // Outside state2 1 the count is not advanced, apart from making it even, so the death
            // sequence waits and the body stays drawn.
            if (this.dieFrames % 2 == 1) {
                this.dieFrames++;
            }
        }
        this.dieSprite.posY = this.posY;
        // The die sprite is drawn 25 above the player's posX.
        this.dieSprite.posX = this.posX - 25;
        this.dieSprite.nextFrame();
        if (this.dieFrames >= 4) {
            this.dieSprite.frameIndex = 3;
            if (this.dieFrames > 10) {
                this.onLifeLost();
                return;
            }
            if (this.dieFrames % 2 != 0) {
                return;
            }
        }
        this.dieSprite.drawFlipped(g, time, this.facingLeft);
    }

    // ---- Sprite placement methods ----

    private void placeStand() {
        // Legs sit at the player's position, shifted 10 along posY when facingLeft is false. The
        // body is placed per stand frame from fixed offsets, with a separate table for each
        // facing. actionTimer is also counted here.
        if (this.standSprite == null || this.fallbackSprite == null) {
            System.out.println("player.stand || player.standleg---》exception");
            return;
        }
        this.fallbackSprite.posX = this.posX;
        this.standSprite.nextFrame();
        this.actionTimer++;
        if (this.facingLeft) {
            this.fallbackSprite.posY = this.posY;
            switch (this.standSprite.frameIndex) {
                case 0:
                    this.standSprite.posX = this.fallbackSprite.posX - 29;
                    this.standSprite.posY = this.fallbackSprite.posY - 2;
                    break;
                case 1:
                    this.standSprite.posX = this.fallbackSprite.posX - 30;
                    this.standSprite.posY = this.fallbackSprite.posY - 2;
                    break;
                case 2:
                    this.standSprite.posX = this.fallbackSprite.posX - 29;
                    this.standSprite.posY = this.fallbackSprite.posY - 4;
                    break;
            }
        } else {
            this.fallbackSprite.posY = this.posY + 10;
            switch (this.standSprite.frameIndex) {
                case 0:
                    this.standSprite.posX = this.fallbackSprite.posX - 29;
                    this.standSprite.posY = this.fallbackSprite.posY - 9;
                    break;
                case 1:
                    this.standSprite.posX = this.fallbackSprite.posX - 30;
                    this.standSprite.posY = this.fallbackSprite.posY - 9;
                    break;
                case 2:
                    this.standSprite.posX = this.fallbackSprite.posX - 29;
                    this.standSprite.posY = this.fallbackSprite.posY - 7;
                    break;
            }
        }
    }

    /**
     * The upward arm sits 3 back and 40 above the legs, and the upward flash 6 along and 14 above
     * the arm; drawUpFiring shoots from that flash position.
     */
    private void placeUpFire() {
        if (this.throwSprite == null || this.fallbackSprite == null) {
            System.out.println("player.upfire || player.standleg---->exception");
            return;
        }
        this.throwSprite.nextFrame();
        this.actionTimer++;
        if (this.facingLeft) {
            this.fallbackSprite.posY = this.posY;
        } else {
            this.fallbackSprite.posY = this.posY + 10;
        }
        this.fallbackSprite.posX = this.posX;
        this.throwSprite.posY = this.fallbackSprite.posY - 3;
        this.throwSprite.posX = this.fallbackSprite.posX - 40;
        this.deathSprite.posY = this.throwSprite.posY + 6;
        this.deathSprite.posX = this.throwSprite.posX - 14;
    }

    /**
     * Same leg placement as placeStand. Only the arm's posY changes per frame, and frames 1 and 2
     * share an offset.
     */
    private void placeStandGiveUp() {
        if (this.giveUpSprite == null || this.fallbackSprite == null) {
            System.out.println("player.standgiveup || player.standleg--->exception");
            return;
        }
        this.fallbackSprite.posX = this.posX;
        this.giveUpSprite.nextFrame();
        this.actionTimer++;
        this.giveUpSprite.posX = this.fallbackSprite.posX - 27;
        if (this.facingLeft) {
            this.fallbackSprite.posY = this.posY;
            switch (this.giveUpSprite.frameIndex) {
                case 0:
                    this.giveUpSprite.posY = this.fallbackSprite.posY - 3;
                    break;
                case 1:
                    this.giveUpSprite.posY = this.fallbackSprite.posY - 1;
                    break;
                case 2:
                    this.giveUpSprite.posY = this.fallbackSprite.posY - 1;
                    break;
            }
        } else {
            this.fallbackSprite.posY = this.posY + 10;
            switch (this.giveUpSprite.frameIndex) {
                case 0:
                    this.giveUpSprite.posY = this.fallbackSprite.posY - 15;
                    break;
                case 1:
                    this.giveUpSprite.posY = this.fallbackSprite.posY - 17;
                    break;
                case 2:
                    this.giveUpSprite.posY = this.fallbackSprite.posY - 17;
                    break;
            }
        }
    }

    /**
     * Squat legs sit 4 below the standing position. The arm is 17 above them and placed 2 or 13
     * back, depending on facing.
     */
    private void placeSquatGiveUp() {
        if (this.hurtSprite == null || this.reserveSprite == null) {
            System.out.println("player.squatgiveup || player.squatleg--->exception");
            return;
        }
        this.reserveSprite.posY = this.posY;
        this.reserveSprite.posX = this.posX + 4;
        this.hurtSprite.nextFrame();
        this.actionTimer++;
        this.hurtSprite.posX = this.reserveSprite.posX - 17;
        if (this.facingLeft) {
            this.hurtSprite.posY = this.reserveSprite.posY - 2;
        } else {
            this.hurtSprite.posY = this.reserveSprite.posY - 13;
        }
    }

    /**
     * Does not advance fireSprite itself: leg frames 0–3 and 4–7 both map to fire frames 0–3. For
     * example, leg frame 6 gives fire frame 2 with an arm offset of 12 or -26. The flash is set 41
     * along or 12 back from the arm for the two facings.
     */
    private void placeFireWhileRunning() {
        if (this.fireSprite == null || this.secondarySprite == null) {
            System.out.println("player.standfire || player.moveleg--->exception");
            return;
        }
        this.secondarySprite.posY = this.posY;
        this.secondarySprite.posX = this.posX;
        this.secondarySprite.nextFrame();
        int frame = this.secondarySprite.frameIndex;
        if (frame <= 3) {
            this.fireSprite.frameIndex = frame;
        } else {
            this.fireSprite.frameIndex = frame - 4;
        }
        switch (frame) {
            case 0:
                this.fireSprite.posY = this.secondarySprite.posY + (this.facingLeft ? 3 : -17);
                break;
            case 1:
                this.fireSprite.posY = this.secondarySprite.posY + (this.facingLeft ? 1 : -15);
                break;
            case 2:
                this.fireSprite.posY = this.secondarySprite.posY + (this.facingLeft ? 1 : -15);
                break;
            case 3:
                this.fireSprite.posY = this.secondarySprite.posY + (this.facingLeft ? 4 : -18);
                break;
            case 4:
                this.fireSprite.posY = this.secondarySprite.posY + (this.facingLeft ? 8 : -22);
                break;
            case 5:
                this.fireSprite.posY = this.secondarySprite.posY + (this.facingLeft ? 8 : -22);
                break;
            case 6:
                this.fireSprite.posY = this.secondarySprite.posY + (this.facingLeft ? 12 : -26);
                break;
            case 7:
                this.fireSprite.posY = this.secondarySprite.posY + (this.facingLeft ? 5 : -19);
                break;
        }
        this.idleSprite.posY = this.facingLeft ? (this.fireSprite.posY + 41) : (this.fireSprite.posY - 12);
        this.fireSprite.posX = this.secondarySprite.posX - 23;
        this.idleSprite.posX = this.fireSprite.posX + 10;
    }

    /**
     * Advances the standing fire arm. Only frame 3, the frame drawStandFiring shoots on, moves the
     * flash's posY, and a pending fire release is honoured there.
     */
    private void placeFireWhileStanding() {
        if (this.fallbackSprite == null || this.fireSprite == null) {
            System.out.println("player.standleg || player.standfire--->exception");
            return;
        }
        this.fallbackSprite.posX = this.posX;
        this.fireSprite.nextFrame();
        if (this.facingLeft) {
            this.fallbackSprite.posY = this.posY;
            switch (this.fireSprite.frameIndex) {
                case 0:
                    this.fireSprite.posY = this.fallbackSprite.posY;
                    break;
                case 1:
                    this.fireSprite.posY = this.fallbackSprite.posY - 2;
                    break;
                case 2:
                    this.fireSprite.posY = this.fallbackSprite.posY;
                    break;
                case 3:
                    this.fireSprite.posY = this.fallbackSprite.posY + 1;
                    this.idleSprite.posY = this.fireSprite.posY + 41;
                    if (this.fireReleased) {
                        this.fireHeld = false;
                        this.fireReleased = false;
                    }
                    break;
            }
        } else {
            this.fallbackSprite.posY = this.posY + 10;
            switch (this.fireSprite.frameIndex) {
                case 0:
                    this.fireSprite.posY = this.fallbackSprite.posY - 25;
                    break;
                case 1:
                    this.fireSprite.posY = this.fallbackSprite.posY - 23;
                    break;
                case 2:
                    this.fireSprite.posY = this.fallbackSprite.posY - 25;
                    break;
                case 3:
                    this.fireSprite.posY = this.fallbackSprite.posY - 26;
                    this.idleSprite.posY = this.fireSprite.posY - 12;
                    if (this.fireReleased) {
                        this.fireHeld = false;
                        this.fireReleased = false;
                    }
                    break;
            }
        }
        this.fireSprite.posX = this.fallbackSprite.posX - 24;
        this.idleSprite.posX = this.fireSprite.posX + 10;
    }

    /**
     * Squat fire arm per frame. Only frame 3, the shooting frame, positions the flash, 12 along
     * from the arm either way and 42 along or 15 back.
     */
    private void placeSquatFire() {
        if (this.reloadSprite == null || this.reserveSprite == null) {
            System.out.println("player.squatfire || this.squatleg--->exception");
            return;
        }
        this.reserveSprite.posY = this.posY;
        this.reserveSprite.posX = this.posX + 4;
        this.reloadSprite.nextFrame();
        this.actionTimer++;
        if (this.facingLeft) {
            switch (this.reloadSprite.frameIndex) {
                case 0:
                    this.reloadSprite.posX = this.reserveSprite.posX - 21;
                    this.reloadSprite.posY = this.reserveSprite.posY - 1;
                    break;
                case 1:
                    this.reloadSprite.posX = this.reserveSprite.posX - 21;
                    this.reloadSprite.posY = this.reserveSprite.posY - 3;
                    break;
                case 2:
                    this.reloadSprite.posX = this.reserveSprite.posX - 21;
                    this.reloadSprite.posY = this.reserveSprite.posY - 3;
                    break;
                case 3:
                    this.reloadSprite.posX = this.reserveSprite.posX - 20;
                    this.reloadSprite.posY = this.reserveSprite.posY + 1;
                    this.idleSprite.posY = this.reloadSprite.posY + 42;
                    this.idleSprite.posX = this.reloadSprite.posX + 12;
                    break;
            }
        } else {
            switch (this.reloadSprite.frameIndex) {
                case 0:
                    this.reloadSprite.posX = this.reserveSprite.posX - 21;
                    this.reloadSprite.posY = this.reserveSprite.posY - 20;
                    break;
                case 1:
                    this.reloadSprite.posX = this.reserveSprite.posX - 21;
                    this.reloadSprite.posY = this.reserveSprite.posY - 19;
                    break;
                case 2:
                    this.reloadSprite.posX = this.reserveSprite.posX - 21;
                    this.reloadSprite.posY = this.reserveSprite.posY - 18;
                    break;
                case 3:
                    this.reloadSprite.posX = this.reserveSprite.posX - 20;
                    this.reloadSprite.posY = this.reserveSprite.posY - 22;
                    this.idleSprite.posY = this.reloadSprite.posY - 15;
                    this.idleSprite.posX = this.reloadSprite.posX + 12;
                    break;
            }
        }
    }

    /**
     * Copies the leg frame chosen by updateJump to the jump body so both stay in step. Legs sit 4
     * above the player, and the two facings differ only in frame 1's body offset.
     */
    private void placeJump() {
        if (this.crouchSprite == null || this.altSprite == null) {
            System.out.println("player.jump || player.jumpleg--->exception");
            return;
        }
        this.altSprite.posY = this.posY;
        this.altSprite.posX = this.posX - 4;
        this.crouchSprite.frameIndex = this.altSprite.frameIndex;
        if (this.facingLeft) {
            switch (this.altSprite.frameIndex) {
                case 0:
                    this.crouchSprite.posX = this.altSprite.posX - 28;
                    this.crouchSprite.posY = this.altSprite.posY - 5;
                    break;
                case 1:
                    this.crouchSprite.posX = this.altSprite.posX - 26;
                    this.crouchSprite.posY = this.altSprite.posY - 7;
                    break;
                case 2:
                    this.crouchSprite.posX = this.altSprite.posX - 26;
                    this.crouchSprite.posY = this.altSprite.posY - 6;
                    break;
                case 3:
                    this.crouchSprite.posX = this.altSprite.posX - 28;
                    this.crouchSprite.posY = this.altSprite.posY - 5;
                    break;
                case 4:
                    this.crouchSprite.posX = this.altSprite.posX - 28;
                    this.crouchSprite.posY = this.altSprite.posY - 6;
                    break;
            }
        } else {
            switch (this.altSprite.frameIndex) {
                case 0:
                    this.crouchSprite.posX = this.altSprite.posX - 28;
                    this.crouchSprite.posY = this.altSprite.posY - 5;
                    break;
                case 1:
                    this.crouchSprite.posX = this.altSprite.posX - 26;
                    this.crouchSprite.posY = this.altSprite.posY - 5;
                    break;
                case 2:
                    this.crouchSprite.posX = this.altSprite.posX - 26;
                    this.crouchSprite.posY = this.altSprite.posY - 6;
                    break;
                case 3:
                    this.crouchSprite.posX = this.altSprite.posX - 28;
                    this.crouchSprite.posY = this.altSprite.posY - 5;
                    break;
                case 4:
                    this.crouchSprite.posX = this.altSprite.posX - 28;
                    this.crouchSprite.posY = this.altSprite.posY - 6;
                    break;
            }
        }
    }

    /**
     * Advances the running legs and drives the body from them. The body frame cycles 0, 1, 2
     * across the eight leg frames, and each leg frame has a bob offset that roughly flips sign
     * between facings; leg frame 6 puts the body 9 along one way or the other.
     */
    private void placeRun() {
        if (this.standSprite == null || this.secondarySprite == null) {
            System.out.println("player.move || player.moveleg---->exception");
            return;
        }
        this.secondarySprite.posY = this.posY;
        this.secondarySprite.posX = this.posX;
        this.secondarySprite.nextFrame();
        int frame = this.secondarySprite.frameIndex;
        if (this.facingLeft) {
            switch (frame) {
                case 0:
                    this.standSprite.posX = this.secondarySprite.posX - 28;
                    this.standSprite.posY = this.secondarySprite.posY + 1;
                    this.standSprite.frameIndex = 0;
                    break;
                case 1:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY;
                    this.standSprite.frameIndex = 1;
                    break;
                case 2:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY - 4;
                    this.standSprite.frameIndex = 2;
                    break;
                case 3:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY;
                    this.standSprite.frameIndex = 0;
                    break;
                case 4:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY + 6;
                    this.standSprite.frameIndex = 1;
                    break;
                case 5:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY + 4;
                    this.standSprite.frameIndex = 2;
                    break;
                case 6:
                    this.standSprite.posX = this.secondarySprite.posX - 28;
                    this.standSprite.posY = this.secondarySprite.posY + 9;
                    this.standSprite.frameIndex = 0;
                    break;
                case 7:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY + 3;
                    this.standSprite.frameIndex = 1;
                    break;
            }
        } else {
            switch (frame) {
                case 0:
                    this.standSprite.posX = this.secondarySprite.posX - 28;
                    this.standSprite.posY = this.secondarySprite.posY - 1;
                    this.standSprite.frameIndex = 0;
                    break;
                case 1:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY;
                    this.standSprite.frameIndex = 1;
                    break;
                case 2:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY + 4;
                    this.standSprite.frameIndex = 2;
                    break;
                case 3:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY;
                    this.standSprite.frameIndex = 0;
                    break;
                case 4:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY - 7;
                    this.standSprite.frameIndex = 1;
                    break;
                case 5:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY - 4;
                    this.standSprite.frameIndex = 2;
                    break;
                case 6:
                    this.standSprite.posX = this.secondarySprite.posX - 28;
                    this.standSprite.posY = this.secondarySprite.posY - 9;
                    this.standSprite.frameIndex = 0;
                    break;
                case 7:
                    this.standSprite.posX = this.secondarySprite.posX - 29;
                    this.standSprite.posY = this.secondarySprite.posY - 3;
                    this.standSprite.frameIndex = 1;
                    break;
            }
        }
    }

    /**
     * Arm height depends on both the jump pose (grouped 0, 1–2 and 3–4) and the fire frame. The
     * flash's posY is moved only on fire frames 0 and 2, the frames airborne shots use.
     */
    private void placeJumpFire() {
        if (this.fireSprite == null || this.altSprite == null) {
            System.out.println("player.standfire || player.jumpleg--->exception");
            return;
        }
        this.altSprite.posY = this.posY;
        this.altSprite.posX = this.posX - 4;
        this.fireSprite.nextFrame();
        int pose = this.altSprite.frameIndex;
        int fireFrame = this.fireSprite.frameIndex;
        if (this.facingLeft) {
            switch (pose) {
                case 0:
                    switch (fireFrame) {
                        case 0:
                        case 2:
                            this.fireSprite.posY = this.altSprite.posY - 1;
                            this.idleSprite.posY = this.fireSprite.posY + 41;
                            break;
                        case 1:
                            this.fireSprite.posY = this.altSprite.posY - 2;
                            break;
                        case 3:
                            this.fireSprite.posY = this.altSprite.posY;
                            break;
                    }
                    break;
                case 1:
                case 2:
                    switch (fireFrame) {
                        case 0:
                        case 2:
                            this.fireSprite.posY = this.altSprite.posY;
                            this.idleSprite.posY = this.fireSprite.posY + 41;
                            break;
                        case 1:
                            this.fireSprite.posY = this.altSprite.posY - 1;
                            break;
                        case 3:
                            this.fireSprite.posY = this.altSprite.posY + 1;
                            break;
                    }
                    break;
                case 3:
                case 4:
                    switch (fireFrame) {
                        case 0:
                        case 2:
                            this.fireSprite.posY = this.altSprite.posY + 1;
                            this.idleSprite.posY = this.fireSprite.posY + 41;
                            break;
                        case 1:
                            this.fireSprite.posY = this.altSprite.posY;
                            break;
                        case 3:
                            this.fireSprite.posY = this.altSprite.posY + 2;
                            break;
                    }
                    break;
            }
        } else {
            switch (pose) {
                case 0:
                    switch (fireFrame) {
                        case 0:
                        case 2:
                            this.fireSprite.posY = this.altSprite.posY - 21;
                            this.idleSprite.posY = this.fireSprite.posY - 12;
                            break;
                        case 1:
                            this.fireSprite.posY = this.altSprite.posY - 20;
                            break;
                        case 3:
                            this.fireSprite.posY = this.altSprite.posY - 22;
                            break;
                    }
                    break;
                case 1:
                case 2:
                    switch (fireFrame) {
                        case 0:
                        case 2:
                            this.fireSprite.posY = this.altSprite.posY - 22;
                            this.idleSprite.posY = this.fireSprite.posY - 12;
                            break;
                        case 1:
                            this.fireSprite.posY = this.altSprite.posY - 21;
                            break;
                        case 3:
                            this.fireSprite.posY = this.altSprite.posY - 23;
                            break;
                    }
                    break;
                case 3:
                case 4:
                    switch (fireFrame) {
                        case 0:
                        case 2:
                            this.fireSprite.posY = this.altSprite.posY - 23;
                            this.idleSprite.posY = this.fireSprite.posY - 12;
                            break;
                        case 1:
                            this.fireSprite.posY = this.altSprite.posY - 22;
                            break;
                        case 3:
                            this.fireSprite.posY = this.altSprite.posY - 24;
                            break;
                    }
                    break;
            }
        }
        this.fireSprite.posX = this.altSprite.posX - 24;
        this.idleSprite.posX = this.fireSprite.posX + 10;
    }

    /**
     * Advances legs and arm together. Arm frame 0 and arm frames 1–2 use two offset tables indexed
     * by leg frame, 2 apart at every leg frame in both facings.
     */
    private void placeRunGiveUp() {
        if (this.giveUpSprite == null || this.secondarySprite == null) {
            System.out.println("player.standgiveup || player.moveleg--->exception");
            return;
        }
        this.secondarySprite.posY = this.posY;
        this.secondarySprite.posX = this.posX;
        this.secondarySprite.nextFrame();
        this.giveUpSprite.nextFrame();
        int legFrame = this.secondarySprite.frameIndex;
        int armFrame = this.giveUpSprite.frameIndex;
        this.giveUpSprite.posX = this.secondarySprite.posX - 27;
        if (this.facingLeft) {
            switch (armFrame) {
                case 0:
                    switch (legFrame) {
                        case 0:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 1;
                            break;
                        case 1:
                            this.giveUpSprite.posY = this.secondarySprite.posY;
                            break;
                        case 2:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 1;
                            break;
                        case 3:
                            this.giveUpSprite.posY = this.secondarySprite.posY;
                            break;
                        case 4:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 5;
                            break;
                        case 5:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 6;
                            break;
                        case 6:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 9;
                            break;
                        case 7:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 3;
                            break;
                    }
                    break;
                case 1:
                case 2:
                    switch (legFrame) {
                        case 0:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 3;
                            break;
                        case 1:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 2;
                            break;
                        case 2:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 1;
                            break;
                        case 3:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 2;
                            break;
                        case 4:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 7;
                            break;
                        case 5:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 8;
                            break;
                        case 6:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 11;
                            break;
                        case 7:
                            this.giveUpSprite.posY = this.secondarySprite.posY + 5;
                            break;
                    }
                    break;
            }
        } else {
            switch (armFrame) {
                case 0:
                    switch (legFrame) {
                        case 0:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 8;
                            break;
                        case 1:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 7;
                            break;
                        case 2:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 6;
                            break;
                        case 3:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 7;
                            break;
                        case 4:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 12;
                            break;
                        case 5:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 13;
                            break;
                        case 6:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 16;
                            break;
                        case 7:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 10;
                            break;
                    }
                    break;
                case 1:
                case 2:
                    switch (legFrame) {
                        case 0:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 10;
                            break;
                        case 1:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 9;
                            break;
                        case 2:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 8;
                            break;
                        case 3:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 9;
                            break;
                        case 4:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 14;
                            break;
                        case 5:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 15;
                            break;
                        case 6:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 18;
                            break;
                        case 7:
                            this.giveUpSprite.posY = this.secondarySprite.posY - 12;
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Does not advance the legs, whose frame updateJump sets. Arm frames 1–2 sit 2 further along
     * posY than frame 0 when facingLeft, and 2 less otherwise.
     */
    private void placeJumpGiveUp() {
        if (this.giveUpSprite == null || this.altSprite == null) {
            System.out.println("player.standgiveup || this.jumpleg---->exception");
            return;
        }
        this.altSprite.posY = this.posY;
        this.altSprite.posX = this.posX - 4;
        this.giveUpSprite.nextFrame();
        int pose = this.altSprite.frameIndex;
        int armFrame = this.giveUpSprite.frameIndex;
        this.giveUpSprite.posX = this.altSprite.posX - 26;
        if (this.facingLeft) {
            switch (armFrame) {
                case 0:
                    switch (pose) {
                        case 0:
                        case 1:
                            this.giveUpSprite.posY = this.altSprite.posY - 4;
                            break;
                        case 2:
                            this.giveUpSprite.posY = this.altSprite.posY - 3;
                            break;
                        case 3:
                        case 4:
                            this.giveUpSprite.posY = this.altSprite.posY - 2;
                            break;
                    }
                    break;
                case 1:
                case 2:
                    switch (pose) {
                        case 0:
                        case 1:
                            this.giveUpSprite.posY = this.altSprite.posY - 2;
                            break;
                        case 2:
                            this.giveUpSprite.posY = this.altSprite.posY - 1;
                            break;
                        case 3:
                        case 4:
                            this.giveUpSprite.posY = this.altSprite.posY;
                            break;
                    }
                    break;
            }
        } else {
            switch (armFrame) {
                case 0:
                    switch (pose) {
                        case 0:
                        case 1:
                            this.giveUpSprite.posY = this.altSprite.posY - 11;
                            break;
                        case 2:
                            this.giveUpSprite.posY = this.altSprite.posY - 12;
                            break;
                        case 3:
                        case 4:
                            this.giveUpSprite.posY = this.altSprite.posY - 13;
                            break;
                    }
                    break;
                case 1:
                case 2:
                    switch (pose) {
                        case 0:
                        case 1:
                            this.giveUpSprite.posY = this.altSprite.posY - 13;
                            break;
                        case 2:
                            this.giveUpSprite.posY = this.altSprite.posY - 14;
                            break;
                        case 3:
                        case 4:
                            this.giveUpSprite.posY = this.altSprite.posY - 15;
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * A jump is 20 steps counted by actionTimer. Steps 0–9 subtract jumpHeights[t] from posX and
     * steps 10–19 add jumpHeights[19 - t], so the player rises 90 and comes back down 90. After
     * step 19 the timer is held at 19, so a longer fall continues at 20 per frame with leg frame
     * 4. Nothing moves while state2 is 2.
     */
    private void updateJump() {
        if (GameScreen.state2 == 2) return;
        if (this.altSprite == null) {
            System.out.println("player.jumpleg--->exception");
            return;
        }
        if (this.actionTimer > 9) {
            if (this.actionTimer > 19) {
                this.altSprite.frameIndex = 4;
                this.actionTimer = 19;
            }
            // On the way down the leg frames run 0 to 4, mirroring the rise. Example: actionTimer
            // 12 gives 19 - 12 = 7, leg frame 1, and adds jumpHeights[7] = 3 to posX.
            switch (19 - this.actionTimer) {
                case 0:
                case 1:
                    this.altSprite.frameIndex = 4;
                    break;
                case 2:
                case 3:
                    this.altSprite.frameIndex = 3;
                    break;
                case 4:
                case 5:
                    this.altSprite.frameIndex = 2;
                    break;
                case 6:
                case 7:
                    this.altSprite.frameIndex = 1;
                    break;
                case 8:
                case 9:
                    this.altSprite.frameIndex = 0;
                    break;
            }
            this.posX += this.jumpHeights[19 - this.actionTimer];
        } else {
            // On the way up the leg frames run from 4 to 0 in pairs of steps. Step 0 lifts the
            // player 20, and step 9 lifts them 0.
            switch (this.actionTimer) {
                case 0:
                case 1:
                    this.altSprite.frameIndex = 4;
                    break;
                case 2:
                case 3:
                    this.altSprite.frameIndex = 3;
                    break;
                case 4:
                case 5:
                    this.altSprite.frameIndex = 2;
                    break;
                case 6:
                case 7:
                    this.altSprite.frameIndex = 1;
                    break;
                case 8:
                case 9:
                    this.altSprite.frameIndex = 0;
                    break;
            }
            this.posX -= this.jumpHeights[this.actionTimer];
        }
        this.actionTimer++;
    }

    /**
     * Runs only on the way down, once actionTimer is past 9. Landing surfaces are tried in order:
     * the ground line for vehicleType below 4, then tanks, then roadblocks. Each landing picks the
     * new state from the held keys (moving gives 2; otherwise fire with down, up or neither gives
     * 5, 4 or 3; then grenade 6, up 4, down 5, else 0), resets actionTimer and clears airborne.
     */
    private void checkLanding() {
        if (GameScreen.state2 == 2) return;
        this.landedOnTank = false;
        int landX = 0;
        boolean found = false;

        if (this.actionTimer <= 9) return;

        // Check if on ground
        if (this.vehicleType >= 4 && this.posX >= 320) {
            // For vehicleType 4 and up there is no ground line: reaching posX 320 kills the
            // player.
            this.onSupport = false;
            this.state = 8;
        }

        // A ground landing snaps posX to 277 and clears onSupport, since the ground is not a
        // platform.
        if (this.vehicleType < 4 && this.posX + 20 >= 277) {
            if (!this.leftHeld && !this.rightHeld) {
                if (this.fireHeld) {
                    if (this.downHeld) this.state = 5;
                    else if (this.upHeld) this.state = 4;
                    else this.state = 3;
                } else if (this.actionHeld) {
                    this.state = 6;
                } else if (this.upHeld) {
                    this.state = 4;
                } else if (this.downHeld) {
                    this.state = 5;
                } else {
                    this.state = 0;
                }
            } else {
                this.state = 2;
            }
            this.actionTimer = 0;
            this.posX = 277;
            this.onSupport = false;
            this.airborne = false;
            return;
        }

        // Check moving sprites
        this.altSprite.posX += 20;
        // The jump legs are probed 20 lower and restored after the loop. A turret hit records the
        // landing but keeps searching, while a hull hit stops the search, so a later hull
        // overrides an earlier turret. The player lands 25 above the posX of the part that was
        // hit.
        Enumeration en = EntityLists.tanks.elements();
        while (en.hasMoreElements()) {
            TankEnemy tank = (TankEnemy) en.nextElement();
            if (tank.turret.collidesWith(this.altSprite, false)) {
                landX = tank.turret.posX - 25;
                found = true;
                this.landedOnTank = true;
            } else if (tank.collidesWith(this.altSprite, false)) {
                landX = tank.posX - 25;
                found = true;
                this.landedOnTank = true;
                break;
            }
        }
        this.altSprite.posX -= 20;

        if (found) {
            this.posX = landX;
            if (!this.leftHeld && !this.rightHeld) {
                if (this.fireHeld) {
                    if (this.downHeld) this.state = 5;
                    else if (this.upHeld) this.state = 4;
                    else this.state = 3;
                } else if (this.actionHeld) {
                    this.state = 6;
                } else if (this.upHeld) {
                    this.state = 4;
                } else if (this.downHeld) {
                    this.state = 5;
                } else {
                    this.state = 0;
                }
            } else {
                this.state = 2;
            }
            this.actionTimer = 0;
            // onSupport makes updateSupport check on each later frame whether the platform is
            // still under the player.
            this.onSupport = true;
            this.airborne = false;
            return;
        }

        // Check enemies
        this.altSprite.posX += 20;
        // Same 20-lower probe against roadblocks. State 2 ones are passed through; state 3 ones
        // land the player 8 above their posX, and others 10 above.
        en = RoadblockManager.roadblocks.elements();
        while (en.hasMoreElements()) {
            Enemy e = (Enemy) en.nextElement();
            if (e.collidesWith(this.altSprite, false)) {
                if (e.state == 3) {
                    landX = e.posX - 8;
                } else if (e.state == 2) {
                    continue;
                } else {
                    landX = e.posX - 10;
                }
                found = true;
                break;
            }
        }
        this.altSprite.posX -= 20;

        if (found) {
            this.posX = landX;
            if (!this.leftHeld && !this.rightHeld) {
                if (this.fireHeld) {
                    if (this.downHeld) this.state = 5;
                    else if (this.upHeld) this.state = 4;
                    else this.state = 3;
                } else if (this.actionHeld) {
                    this.state = 6;
                } else if (this.upHeld) {
                    this.state = 4;
                } else if (this.downHeld) {
                    this.state = 5;
                } else {
                    this.state = 0;
                }
            } else {
                this.state = 2;
            }
            this.actionTimer = 0;
            this.onSupport = true;
            this.airborne = false;
        }
    }
}
