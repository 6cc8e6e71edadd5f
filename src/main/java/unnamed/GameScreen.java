/*
 * Runs the in-game screen of a side-scrolling shooter: two tick-driven update passes, input
 * routing, layered drawing, the HUD, a result banner and SMS purchase panels. Shared static state
 * ties the parts together. state2 selects what update, the key handlers and drawScreen do (1 play,
 * 2 pause menu, 4 SMS panel). promo selects which of the four SMS panels is active. During play,
 * the code-11 pass of update advances a stage machine keyed on player.vehicleType, swapping
 * scenery, event lists and vehicles, and saves progress to SmsThread records after each scenery
 * swap. continueGame reads those records back, so saveGame and continueGame must agree on record
 * names and encodings.
 */
package unnamed;

import game.DXMIDlet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen
        extends GameCanvas {
    /**
     * Index of the active SMS panel: 1 to 4 select smsPanel1 to smsPanel4 (texts sms[0] to
     * sms[3]). 0 means none, and drawScreen then draws nothing while state2 is 4.
     */
    public static int promo = 0;

    /**
     * Screen mode shared by every handler. 1 runs gameplay and routes keys to the player. 2 routes
     * keys to pauseMenu and draws it over the frozen world. 3 skips the world drawing. 4 shows the
     * SMS panel chosen by promo and blocks gameplay input.
     */
    public static int state2 = 1;

    /**
     * Chooses the banner text in drawResultScreen; being static, resetGame leaves it untouched.
     */
    public static boolean levelCleared = false;

    public PlayerCharacter player = new PlayerCharacter(this);

    /**
     * Built around the current player object, so every place here that replaces player (resetGame,
     * the -7 branch of handleKeyPressed) also rebuilds the scene.
     */
    public LevelMap scene = new LevelMap(this, this.player);

    public Image numberImage = null;
    /**
     * Ten frames in one row; drawHud uses a digit's value as the frame index for the lives,
     * grenade and ammo counters.
     */
    public FrameSet digitSprites = null;

    public Image bloodImage;
    public FrameSet bloodSprites;

    public Image grenadeImage;

    public Image bulletImage;
    public FrameSet bulletSprites;

    public Image resultImage;
    public FrameSet resultSprites;

    /**
     * Wall-clock time in ms of the last soldier spawn in the boat stage, compared against a 2000
     * ms gap.
     */
    public long lastSpawnTime = 0L;

    public PauseMenu pauseMenu = null;

    /**
     * While true, the scene stops scrolling and the code-11 pass grows the black fade tiles during
     * the change out of vehicleType -1; the flag is cleared once the next scenery is loaded.
     */
    public boolean stageTransition = false;

    /**
     * Texts for the four purchase panels, in panel order: trial ended, continue playing, unlock
     * the remaining levels, and revive with three lives after health reaches zero. Each states its
     * per-message charge.
     */
    public String[] sms = new String[]{"提示：尊敬的用户，感谢您使用《狙击风暴》正版，游戏试玩已结束，按确认键，您将可以体验后续的精彩。本次收费2元/条（不含通讯费）",
            "提示：游戏还在继续，下面的战斗将更加激烈，还有兴趣把战斗进行到底吗？请选择购买激活本游戏。按确认键发送此信息，收费2元/条（不含通讯费）",
            "提示：游戏还在继续，下面的战斗将更加激烈！按确认键发送此信息您将可以体验后续的所有关卡，收费2元/条（不含通讯费）", "尊敬的用户，很遗憾游戏主角生命值已为0，按确认键选择复活，您可拥有3条生命，帮助您顺利战斗!收费2元/条（不含通讯费）"};

    /**
     * Each panel covers the whole screen and uses the small plain system font; only the text
     * differs.
     */
    public SmsPanel smsPanel1 = new SmsPanel(this, this.sms[0], Font.getFont(0, 0, 8), 0, 0, this.screenWidth, this.screenHeight);
    public SmsPanel smsPanel2 = new SmsPanel(this, this.sms[1], Font.getFont(0, 0, 8), 0, 0, this.screenWidth, this.screenHeight);
    public SmsPanel smsPanel3 = new SmsPanel(this, this.sms[2], Font.getFont(0, 0, 8), 0, 0, this.screenWidth, this.screenHeight);
    public SmsPanel smsPanel4 = new SmsPanel(this, this.sms[3], Font.getFont(0, 0, 8), 0, 0, this.screenWidth, this.screenHeight);

    /**
     * Non-null only between a -6 press that launches a send and the state-1 path in
     * handleKeyPressed or the state-2 path in update, both of which set it back to null.
     */
    public SmsThread smsThread = null;

    /**
     * Counts code-18 updates received while state2 is 4.
     */
    public static long frames = 0L;

    public GameScreen(DXMIDlet dlet) {
        super(dlet);
    }

    /**
     * Must run before drawing or pausing, since drawHud uses the sprites built here and
     * handleKeyPressed calls pauseMenu without a null check.
     */
    public final void loadImages() {
        ImageLoader.load("/res/weapon/bul.png");
        ImageLoader.load("/res/weapon/bullet0up.png");
        ImageLoader.load("/res/weapon/bullet1up.png");

        this.numberImage = ImageLoader.load("/res/tBAA/number.png");
        this.digitSprites = new FrameSet(this.numberImage, 10, 1);
        this.numberImage = ImageLoader.load("/res/weapon/grenade.png");
        new FrameSet(this.numberImage, 4, 1);

        // numberImage is reused as a scratch slot. After these loads it holds sign.png, which
        // drawHud draws at (4,2) beside the lives digit, while digitSprites keeps the number
        // strip.
        this.numberImage = ImageLoader.load("/res/tBAA/sign.png");

        this.bloodImage = ImageLoader.load("/res/tBAA/blood.png");
        this.bloodSprites = new FrameSet(this.bloodImage, 2, 1);

        this.grenadeImage = ImageLoader.load("/res/tBAA/shoulei.png");

        this.bulletImage = ImageLoader.load("/res/tBAA/zidan.png");
        this.bulletSprites = new FrameSet(this.bulletImage, 3, 1);

        new Soldier3();

        this.pauseMenu = new PauseMenu(this);
    }

    /**
     * Called with a tick code rather than a key. Code 10 (scheduled with 10 by startNewGame and
     * continueGame) moves projectiles and resolves hits. Code 11 (scheduled with 100) runs stage
     * logic, movement, AI and pruning. Code 18 is watched only while an SMS panel is up. Apart
     * from that SMS check, nothing runs unless state2 is 1.
     */
    public final void update(int keycode, int keytype) {
        if ((state2 == 4) && (keycode == 18)) {
            frames += 1L;

            // Gives up on the SMS once the send thread reports state 2 and SmsPanel.failCount has
            // reached 10. The panel is closed, the game is reset through handleCommand(3), and
            // changeState(3) switches screens.
            if ((this.smsThread != null) && (SmsThread.getState() == 2) && (SmsPanel.failCount >= 10)) {
                switch (promo) {
                    case 1:
                        this.smsPanel1.deactivate();
                        break;
                    case 2:
                        this.smsPanel2.deactivate();
                        break;
                    case 3:
                        this.smsPanel3.deactivate();
                        break;
                    case 4:
                        this.smsPanel4.deactivate();
                        break;
                    default:
                        break;
                }

                this.smsThread = null;
                SmsThread.state = 0;
                promo = 0;
                super.cancelSprite(null, 18);
                state2 = 1;
                handleCommand(3);
                super.changeState(3);
                return;
            }
        }

        if (state2 != 1)
            return;

        // Fast pass: shots, mines and bombs move first, then each is tested against the player and
        // enemies, so hits use this tick's positions. EffectManager then checks whether the level
        // has ended.
        if (keycode == 10) {
            EntityLists.flyPlayerShots();
            EntityLists.flyEnemyShots();
            EntityLists.rollMines();
            EntityLists.dropBombs();
            EntityLists.collideBosses(this.player);
            EntityLists.collideTanks(this.player);
            EntityLists.collideShells(this.player);
            EntityLists.collideBombs(this.player);
            EntityLists.collideRockets(this.player);
            EntityManager.collideShots();
            EffectManager.checkLevelEnd(this);
        }

        if (keycode == 11) {
            // Boat stage (vehicleType 4): from scrollTick 3100 on, the scene advances every tick
            // without checking enabled.
            if ((this.scene.scrollTick >= 3100) &&
                    (this.player.vehicleType == 4)) {
                this.scene.advance();
            }
            // Between scrollTick 250 and 3000 of the boat stage, the scene auto-advances only
            // while enabled, and soldiers are fed in one at a time.
            if ((this.scene.scrollTick <= 3000) && (this.scene.scrollTick >= 250) &&
                    (this.player.vehicleType == 4)) {
                if (this.scene.enabled) {
                    this.scene.advance();
                }
                // spawn a soldier at most every two seconds while no soldier walks or fires
                if (System.currentTimeMillis() - this.lastSpawnTime >= 2000L) {
                    if ((EntityManager.crouching.size() < 1) &&
                            (EntityManager.walking.size() < 1) && (EntityManager.firing
                            .size() < 1)) {
                        this.lastSpawnTime = System
                                .currentTimeMillis();
                        // Each spawn starts at the same fixed position, facing left with 5 health,
                        // and goes straight into the walking list.
                        Soldier soldier = new Soldier();
                        soldier.posY = 250;
                        soldier.posX = 227;
                        soldier.state = 2;
                        soldier.health = 5;
                        soldier.enabled = false;
                        soldier.facingLeft = true;
                        EntityManager.walking.addElement(soldier);
                    }
                }
            }

            // Stage change out of vehicleType -1: the fade tiles grow 2 px per tick in both
            // directions. After 18 ticks extraValue reaches 36, and the next stage is set up.
            if ((this.player.vehicleType == -1) && (this.stageTransition)) {
                this.player.extraCount += 2;
                this.player.extraValue += 2;
                if (this.player.extraValue >= 36) {
                    this.player.extraCount = 0;
                    this.player.extraValue = 0;
                    this.player.posY = 10;
                    this.stageTransition = false;
                    this.player.vehicleType = 0;
                    this.scene.enabled = true;
                    // Every entity list is emptied so nothing from the previous stage carries into
                    // the new scenery.
                    EntityManager.clearAll();
                    PickupManager.clearAll();
                    EffectManager.clearAll();
                    RoadblockManager.clearAll();
                    EntityLists.clearAll();
                    if (this.player != null) {
                        this.player.clearInputs();
                    }

                    this.scene.groundImage = null;
                    this.scene.hillImage = null;
                    this.scene.skyImage = null;

                    ImageLoader.release("/res/map/bj2.png");
                    ImageLoader.release("/res/map/bj1.png");
                    ImageLoader.release("/res/map/bj0.png");

                    this.scene.skyImage = ImageLoader.load("/res/map/bj.png");
                    this.scene.hillImage = ImageLoader.load("/res/map/taiyang.png");
                    this.scene.groundImage = ImageLoader.load("/res/map/cao.png");

                    this.scene.farLayerImage = ImageLoader.load("/res/map/yun1.png");
                    this.scene.midLayerImage = ImageLoader.load("/res/map/yun2.png");
                    this.scene.nearLayerImage = ImageLoader.load("/res/map/shu1.png");
                    this.scene.frontLayerImage = ImageLoader.load("/res/map/shu2.png");

                    // Starting offsets of the parallax layers for the new scenery.
                    this.scene.layer2X = 30;
                    this.scene.layer3X = 80;
                    this.scene.layer4X = 150;
                    this.scene.layer5X = 0;

                    this.scene.events = this.scene.stageEvents2;

                    // Saved with vehicleType now 0, so continueGame resumes through its case 0.
                    saveGame();
                }

            }

            // Any plane or tank halts scrolling, with one exception. For a player-owned plane, the
            // scene runs while scrollTick is below 3800, or past that once the plane is dying.
            // Each player-owned plane overwrites enabled, so the last one enumerated decides.
            if (EntityLists.planes.size() + EntityLists.tanks.size() > 0) {
                this.scene.enabled = false;

                Enumeration bosses = EntityLists.planes.elements();
                BossTank tank;
                while (bosses.hasMoreElements()) {
                    tank = (BossTank) bosses.nextElement();
                    if (tank.playerOwned)
                        this.scene.enabled = ((this.scene.scrollTick < 3800) ||
                                (tank.dying));
                }
            } else if (this.stageTransition) this.scene.enabled = false;
            else this.scene.enabled = true;

            // Stage sequence while the player has a vehicle. 0 moves the vehicle 5 per tick,
            // scrolling the world via scrollForward until posX drops below half of screenHeight
            // minus 10, then drops it 8 per tick until off screen. 1 fades and swaps scenery. 2
            // flies. 3 fades again. 4 sails until a boat is hit.
            if (this.player.vehicle != null) {
                if (this.player.vehicleType == 0) {
                    this.player.vehicle.posX -= 5;
                    if (this.player.vehicle.posX >= this.screenHeight / 2 - 10)
                        scrollForward();
                    else {
                        this.player.vehicle.posY += 8;
                        if (this.player.vehicle.posY >= this.screenWidth + 10) {
                            this.player.vehicleType = 1;
                        }
                    }
                } else if (this.player.vehicleType == 1) {
                    // Same 18-tick fade as the -1 change. At its end the previous images are
                    // released, and the flight scenery, plane gun and muzzle flash are loaded.
                    this.player.extraCount += 2;
                    this.player.extraValue += 2;
                    if (this.player.extraValue >= 36) {
                        this.player.extraCount = 0;
                        this.player.extraValue = 0;
                        this.player.vehicleType = 2;

                        this.scene.skyImage = null;
                        ImageLoader.release("/res/map/bj.png");
                        this.scene.hillImage = null;
                        ImageLoader.release("/res/map/taiyang.png");
                        this.scene.groundImage = null;
                        ImageLoader.release("/res/map/cao.png");

                        this.scene.farLayerImage = null;
                        ImageLoader.release("/res/map/yun1.png");
                        this.scene.midLayerImage = null;
                        ImageLoader.release("/res/map/yun2.png");
                        this.scene.nearLayerImage = null;
                        ImageLoader.release("/res/map/shu1.png");
                        this.scene.frontLayerImage = null;
                        ImageLoader.release("/res/map/shu2.png");

                        this.scene.groundImage = ImageLoader.load("/res/map/yuns.png");
                        this.scene.skyImage = ImageLoader.load("/res/map/yun.png");

                        // layer1X, groundY and scrollTick restart at 0 for the new stage.
                        this.scene.layer1X = 0;

                        this.scene.groundY = 0;
                        this.scene.scrollTick = 0;

                        this.player.vehicle.posY = 5;
                        this.player.vehicle.posX = (this.screenHeight - 25);

                        this.player.gunImage = ImageLoader.load("/res/weapon/planefire.png");
                        this.player.muzzle = Sprite.loadSprite("/res/effect/flashl.png", 2, 1);
                        this.player.vehicle.speedY = 10;
                        this.player.vehicle.speedX = 10;
                        this.player.vehicleReady = true;

                        this.scene.events = this.scene.enemyTriggers;

                        saveGame();
                    }
                } else if (this.player.vehicleType == 2) {
                    // Leaves flight only when scrollTick has reached 1000 and the background strip
                    // has wrapped back to 0. layer1X moves 2 per tick and wraps at -480, so it is
                    // 0 once every 240 ticks, and the switch can wait up to that long.
                    if ((this.scene.scrollTick >= 1000)
                            && (this.scene.layer1X == 0)) {
                        this.player.extraValue = 0;
                        this.player.extraCount = 0;
                        this.player.vehicleType = 3;
                    } else {
                        if (this.scene.enabled) {
                            // scrollTick advances, and events are triggered, only while the scene
                            // is enabled; the background keeps drifting either way.
                            this.scene.scrollTick += 2;
                            this.scene.triggerEvents();
                        }
                        this.scene.layer1X -= 2;
                        if (this.scene.layer1X + 480 <= 0) {
                            this.scene.layer1X = 0;
                        }
                    }
                } else if (this.player.vehicleType == 3) {
                    // Second 18-tick fade. At its end the flight images are swapped for the
                    // boat-stage scenery, and two boats are added as roadblocks.
                    this.player.extraCount += 2;
                    this.player.extraValue += 2;
                    if (this.player.extraValue >= 36) {
                        this.player.extraCount = 0;
                        this.player.extraValue = 0;
                        this.scene.layer1X = 0;

                        this.player.clearInputs();
                        this.scene.groundY = 0;
                        this.scene.layer1X = 0;

                        this.scene.groundImage = null;
                        ImageLoader.release("/res/map/yuns.png");
                        this.scene.skyImage = null;
                        ImageLoader.release("/res/map/yun.png");

                        this.scene.skyImage = ImageLoader.load("/res/map/haijing1.png");
                        this.scene.groundImage = ImageLoader.load("/res/map/haijing2.png");

                        Image boatImage = ImageLoader.load("/res/roadblock/boat.png");

                        Enemy boat1 = new Enemy(new FrameSet(boatImage, 1, 1));
                        boat1.state = 3;
                        boat1.setBox(1, 8, boat1.width - 2, 16);
                        boat1.posX = 262;

                        RoadblockManager.roadblocks.addElement(boat1);

                        Enemy boat2 = new Enemy(new FrameSet(boatImage, 1, 1));
                        boat2.state = 3;
                        boat2.setBox(1, 8, boat2.width - 2, 16);
                        boat2.posX = 262;

                        // Both boats sit at posX 262. The second is placed at posY screenWidth -
                        // 45, while the first keeps whatever posY Enemy gives it.
                        boat2.posY = (this.screenWidth - 45);
                        RoadblockManager.roadblocks.addElement(boat2);


                        this.player.vehicle.posY = 5;
                        this.player.vehicle.posX = 0;

                        this.scene.scrollTick = 0;
                        this.player.vehicleType = 4;

                        // Clearing EntityLists leaves the boats in place because RoadblockManager
                        // holds them.
                        EntityLists.clearAll();
                        saveGame();
                    }
                } else if (this.player.vehicleType == 4) {
                    // The vehicle advances 10 per tick until it touches a boat; the first boat hit
                    // ends the loop through break.
                    this.player.vehicle.posX += 10;

                    Enumeration boats = RoadblockManager.roadblocks
                            .elements();
                    Enemy boat;
                    while (boats.hasMoreElements()) {
                        boat = (Enemy) boats.nextElement();
                        if (!boat
                                .collidesWith(this.player.vehicle, false)) {
                            continue;
                        }
                        Image missileImage = ImageLoader
                                .load("/res/effect/missile.png");
                        FrameSet missileFrames = new FrameSet(missileImage, 6,
                                1);
                        Explosion explosion = new Explosion(
                                this.player.vehicle.posY + 35,
                                this.player.vehicle.posX + 10,
                                missileFrames);

                        EffectManager.missiles.addElement(explosion);
                        // The player is set down 40 past the vehicle's posY, at its posX, and the
                        // vehicle is dropped. The event script, scroll counter and event index
                        // then restart on bonusTriggers.
                        this.player.posY = (this.player.vehicle.posY + 40);
                        this.player.posX = this.player.vehicle.posX;
                        this.player.muzzle = null;

                        this.player.vehicle = null;
                        this.player.clearInputs();
                        this.player.inputLocked = false;
                        this.player.facingLeft = true;
                        this.scene.scrollTick = 0;
                        this.scene.eventIndex = 0;
                        this.scene.events = this.scene.bonusTriggers;
                        this.player.onSupport = true;
                        // Feeds key code 51 to the player as a press right after landing.
                        this.player.keyPressed(51);
                        break;
                    }

                }

            }

            // Per-tick updates common to every stage, run after the stage logic above: player,
            // soldiers, effects, bosses, tanks and shells, followed by pruning.
            this.player.update(keycode, keytype);
            EntityManager.moveWalking();
            EntityManager.chooseActions(this.player);
            EntityManager.pruneAll();
            EffectManager.updateAll(this);
            EntityLists.updateBosses();
            EntityLists.updateTanks();
            EntityLists.updateShells();

            EntityLists.pruneMines();
            // Tanks that have stopped are asked to fire each tick and are passed the current time
            // in ms.
            Enumeration enumeration = EntityLists.tanks.elements();
            while (enumeration.hasMoreElements()) {
                TankEnemy tankEnemy = (TankEnemy) enumeration.nextElement();
                if (tankEnemy.stopped) {
                    tankEnemy.fireShell(System.currentTimeMillis());
                }
            }

            EntityLists.targetPlayer(this.player);

            enumeration = EntityLists.planes.elements();
            while (enumeration.hasMoreElements()) {
                BossTank tnk = (BossTank) enumeration.nextElement();

                // Rocket planes fire only while direction is 1, not yet fired, and posY is at or
                // below a random threshold. Other planes call dropBomb on every tick.
                if (tnk.firesRockets) {
                    Random localRandom = new Random();
                    int roll;
                    // draw until the value lies between 20 and 180
                    while ((roll = localRandom.nextInt() % 200) < 20 || roll > 180) {
                    }

                    // The threshold comes from nextInt() % 200, which ranges over -199..199
                    // because nextInt() may be negative. The loop above rejects values such as -57
                    // and keeps one in 20..180. With roll 133, the rocket fires once the plane's
                    // posY is at most 133.
                    if ((tnk.direction == 1)
                            && (tnk.posY <= roll)
                            && (!tnk.fired)) {
                        tnk.fireRocket();
                    }
                    continue;
                }
                tnk.dropBomb();
            }
            EntityLists.pruneBosses();
            EntityLists.pruneTanks();
            EntityLists.pruneShells();
            enumeration = EntityLists.planes.elements();
            while (enumeration.hasMoreElements()) {
                BossTank boss = (BossTank) enumeration.nextElement();
                // Boarding: from scrollTick 3440, touching a live player-owned plane makes it the
                // player's vehicle. The plane is marked dying and removed from planes, so later
                // loops over planes no longer see it.
                if ((this.scene.scrollTick >= 3440) && (!boss.dying) &&
                        (boss.playerOwned) &&
                        (this.player.bodyCollidesWith(boss))) {
                    this.player.clearInputs();
                    this.player.inputLocked = false;
                    this.player.carryingTarget = true;
                    this.player.state = 0;

                    boss.dying = true;
                    this.scene.enabled = true;
                    this.player.vehicle = boss;
                    // The hit box is reset to the full sprite size once the plane becomes the
                    // vehicle.
                    this.player.vehicle.setBox(0, 0, boss.width, boss.height);

                    EntityLists.planes.removeElement(boss);
                }
            }
            return;
        }
    }

    /**
     * Key presses are routed by state2, checked in this order. While a send reports state 1, any
     * key closes the panel. With no send running, the soft keys send or decline. In play, -6 opens
     * the pause menu. In the menu, keys go to pauseMenu. Otherwise direction keys reach the player
     * as numeric key codes.
     */
    public final void handleKeyPressed(int keycode) {
        if ((state2 == 4) && (this.smsThread != null) && (SmsThread.getState() == 1)) {
            switch (promo) {
                case 1:
                    this.smsPanel1.deactivate();
                    break;
                case 2:
                    this.smsPanel2.deactivate();
                    break;
                case 3:
                    this.smsPanel3.deactivate();
                    break;
                case 4:
                    this.smsPanel4.deactivate();
                    // Panel 4 is the revive offer, so closing it here gives back 3 lives and 70
                    // health and returns the player to state 0.
                    if (this.player != null) {
                        this.player.lives = 3;
                        this.player.health = 70;
                        this.player.state = 0;
                    }
                    break;
                default:
                    break;
            }

            SmsThread.state = 0;
            this.smsThread = null;
            super.cancelSprite(null, 18);
            promo = 0;
            state2 = 1;
            return;
        }
        if ((state2 == 4) && (SmsThread.state == 0)) {
            SmsPanel panel;
            // -6 launches a send for any of the four panels and stamps SmsPanel.sendStartTime;
            // with promo 0 only the time is stamped.
            if (keycode == -6) {
                switch (promo) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        this.smsThread = SmsThread.launch(this);
                        break;
                    default:
                        break;
                }
                SmsPanel.sendStartTime = System.currentTimeMillis();
                return;
            }
            // -7 declines: the panel closes, the run restarts from a fresh player, scene and empty
            // lists, and changeState(3) follows.
            if (keycode == -7) {
                switch (promo) {
                    case 1:
                        if (this.smsPanel1 != null) {
                            panel = this.smsPanel1;
                            panel.deactivate();
                        }
                        break;
                    case 2:
                        if (this.smsPanel2 != null) {
                            panel = this.smsPanel2;
                            panel.deactivate();
                        }
                        break;
                    case 3:
                        if (this.smsPanel3 != null) {
                            panel = this.smsPanel3;
                            panel.deactivate();
                        }
                        break;
                    case 4:
                        if (this.smsPanel4 != null) {
                            panel = this.smsPanel4;
                            panel.deactivate();
                        }
                        break;
                    default:
                        break;
                }

                SmsThread.state = 0;
                promo = 0;
                state2 = 1;

                this.player = new PlayerCharacter(this);
                this.scene = new LevelMap(this, this.player);
                this.scene.enabled = true;

                EntityManager.clearAll();
                PickupManager.clearAll();
                EffectManager.clearAll();
                RoadblockManager.clearAll();
                EntityLists.clearAll();
                super.changeState(3);
            }
            return;
        }

        if ((keycode == -6) && (state2 == 1)) {
            // Inputs are cleared before pausing so keys held when the menu opens are not left
            // pressed.
            this.player.clearInputs();
            state2 = 2;
            this.pauseMenu.loadImages();
            return;
        }
        if (state2 == 2) {
            this.pauseMenu.handleKey(keycode);
            return;
        }
        if (state2 == 1) {
            // getGameAction values UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8 become the keypad
            // codes for 2, 4, 6, 8 and 5, so the player only handles numeric key codes. A -7 that
            // the device maps to FIRE is passed on unchanged.
            switch (super.getGameAction(keycode)) {
                case 1:
                    keycode = 50;
                    break;
                case 2:
                    keycode = 52;
                    break;
                case 6:
                    keycode = 56;
                    break;
                case 5:
                    keycode = 54;
                    break;
                case 8:
                    if (keycode != -7) keycode = 53;
                    break;
                default:
                    break;
            }

            this.player.keyPressed(keycode);
        }
    }

    public final void handleKeyReleased(int keycode) {
        if (state2 == 4) {
            return;
        }
        if (state2 == 1) {
            // Same mapping as in handleKeyPressed, except FIRE always becomes 53, -7 included.
            switch (super.getGameAction(keycode)) {
                case 1:
                    keycode = 50;
                    break;
                case 2:
                    keycode = 52;
                    break;
                case 6:
                    keycode = 56;
                    break;
                case 5:
                    keycode = 54;
                    break;
                case 8:
                    keycode = 53;
                    break;
                default:
                    break;
            }

            this.player.keyReleased(keycode);
        }
    }

    /**
     * The left soft key (-6) resets the run and switches with changeState(3), as the result banner
     * asks; the key is ignored while an SMS panel is shown.
     */
    public final void onSoftKey(int keycode) {
        if (state2 == 4) {
            return;
        }
        if (keycode == -6) {
            resetGame();
            super.changeState(3);
        }
    }

    /**
     * Draw order sets the stacking: scene, roadblocks, soldiers, player, bosses and tanks,
     * effects, pickups, then the HUD, with the fade tiles and pause menu on top.
     */
    public final void drawScreen(Graphics g, int frame) {
        if (state2 == 4) {
            SmsPanel panel;
            switch (promo) {
                case 1:
                    panel = this.smsPanel1;
                    break;
                case 2:
                    panel = this.smsPanel2;
                    break;
                case 3:
                    panel = this.smsPanel3;
                    break;
                case 4:
                    panel = this.smsPanel4;
                    break;
                default:
                    return;
            }
            panel.paint(g, frame);
            return;
        }
        if (state2 != 3) {
            if (this.scene != null) {
                this.scene.paint(g, frame);
            }
            RoadblockManager.drawAll(g, frame);
            EntityManager.draw(g, frame);
            if (this.player != null) {
                this.player.paint(g, frame);
            }
            EntityLists.draw(g, frame);
            EffectManager.drawAll(g);
            PickupManager.draw(g, frame);
            drawHud(g);
            // black tiles that grow to cover the screen during a stage change
            if (this.player != null && this.player.vehicleType == 3
                    || this.stageTransition && this.player != null && this.player.vehicleType == -1
                    || this.player != null && this.player.vehicleType == 1) {
                g.setColor(0);
                // 14 columns 18 apart and 15 rows 22 apart, each tile extraCount by extraValue.
                // Columns meet once tiles reach 18 wide (tick 9) and rows once 22 tall (tick 11).
                // At the final 36 by 36 the tiles overlap into solid black from the origin to 270
                // by 344.
                for (int col = 0; col < 14; col++) {
                    for (int row = 0; row < 15; row++) {
                        g.fillRect(col * 18, row * 22, this.player.extraCount, this.player.extraValue);
                    }
                }
            }
        }
        if (state2 == 2) {
            this.pauseMenu.draw(g, frame);
        }
    }

    /**
     * Draws a 50 px banner centred vertically with a 2 px border, red result text, a hint to press
     * the left soft key for the main menu, and four corner frames. tb.png is loaded on the first
     * call only.
     */
    public final void drawResultScreen(Graphics g) {
        if (state2 == 4) {
            return;
        }
        if (this.resultImage == null) {
            try {
                this.resultImage = Image.createImage("/res/tBAA/tb.png");
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
            this.resultSprites = new FrameSet(this.resultImage, 2, 2);
        }

        g.setColor(3682344);
        g.fillRect(0, (this.screenHeight - 50) / 2, this.screenWidth, 50);

        g.setColor(11897702);
        g.fillRect(2, (this.screenHeight - 50) / 2 + 2, this.screenWidth - 4,
                46);

        g.setFont(Font.getFont(0, 0, 8));
        // The red text congratulates on a cleared level, otherwise reports failure.
        if (levelCleared) {
            g.setColor(16711680);
            g.drawString("恭喜你过关了！", 70,
                    (this.screenHeight - 50) / 2 + 6, 0);
        } else {
            g.setColor(16711680);
            g.drawString("你 失 败 了 ！", 70,
                    (this.screenHeight - 50) / 2 + 6, 0);
        }

        g.drawString("按左软键返回主菜单", 35, (this.screenHeight - 50) / 2
                + 28, 0);

        if (this.resultSprites != null) {
            // Frames 0 to 3 of the 2x2 sheet go top-left, top-right, bottom-left and bottom-right.
            // The right ones sit 21 px from the edge, the bottom ones 42 px below the banner top.
            this.resultSprites.draw(g, 0, 0, (this.screenHeight - 50) / 2);

            this.resultSprites.draw(g, 1, this.screenWidth - 21,
                    (this.screenHeight - 50) / 2);

            this.resultSprites.draw(g, 2, 0, (this.screenHeight - 50) / 2 + 42);

            this.resultSprites.draw(g, 3, this.screenWidth - 21,
                    (this.screenHeight - 50) / 2 + 42);
        }
    }

    /**
     * Starts play with the current player object. Lives come from the "life" record only when it
     * is positive, the starting position is saved at once, and both tick codes are scheduled.
     */
    public final void startNewGame() {
        this.scene = new LevelMap(this, this.player);

        int life = SmsThread.readRecord("life");

        if (life > 0) {
            this.player.lives = life;
        }

        saveGame();
        state2 = 1;
        super.scheduleSprite(null, 10, 10);
        super.scheduleSprite(null, 11, 100);
    }

    public final void handleCommand(int action) {
        if (action == 3)
            resetGame();
    }

    public final void endLevel() {
        super.changeState(5);
    }

    /**
     * Held inputs are cleared when the screen is hidden, so the player does not keep acting on a
     * key whose release never arrives.
     */
    public final void hideNotify() {
        super.hideNotify();
        if (this.player != null)
            this.player.clearInputs();
    }

    public final void showNotify() {
        super.showNotify();
    }

    /**
     * Fresh player and scene plus empty entity lists. Statics such as state2, promo and
     * levelCleared are left as they are.
     */
    private void resetGame() {
        this.stageTransition = false;
        this.player = new PlayerCharacter(this);
        this.scene = new LevelMap(this, this.player);
        this.scene.enabled = true;

        EntityManager.clearAll();
        PickupManager.clearAll();
        EffectManager.clearAll();
        RoadblockManager.clearAll();
        EntityLists.clearAll();
    }

    public final void moveBackward() {
        if (!this.player.canAct)
            return;
        this.player.moveLeft();
    }

    /**
     * Forward input either moves the player or scrolls the world. With the scene disabled, the
     * player walks. Otherwise the world scrolls only once the player is at least a quarter of
     * screenWidth in. In the boat stage it scrolls only while scrollTick is below 250 or between
     * 3001 and 3099, ranges where update does not auto-advance.
     */
    public final void scrollForward() {
        if (!this.player.canAct)
            return;

        if (!this.scene.enabled) {
            this.player.moveRight();
            return;
        }
        if ((this.player.posY >= this.screenWidth / 4)
                && (((this.scene.scrollTick < 3100) && ((this.scene.scrollTick > 3000) || (this.scene.scrollTick < 250))) ||
                (this.player.vehicleType != 4))) {
            if (this.player.posY > this.screenWidth / 4 + 10) {
                // The player is pulled back 6 per scroll while more than 10 past the quarter mark.
                // With screenWidth 240 the mark is 60, so posY 75 becomes 69 and then stays.
                this.player.posY = (this.player.posY <= this.screenWidth / 4 + 10 ? this.screenWidth / 4 : this.player.posY - 6);
            }
            this.scene.advance();

            // Every manager scrolls with the scene, and roadblocks and pickups are pruned right
            // after moving.
            EntityManager.scrollAll();
            RoadblockManager.scrollAll();
            RoadblockManager.pruneAll();
            EntityLists.scrollAll();
            PickupManager.scrollAll();
            PickupManager.pruneAll();
            EffectManager.scrollAll();
        } else {
            this.player.moveRight();
        }
    }

    /**
     * Fixed-pixel HUD. An icon and the lives digit sit at the left, then a 74 by 8 black health
     * frame at x 40 with a red bar of player.health pixels inside, which 70 fills. The grenade
     * count sits at x 150. Weapon types 1 to 3 add a bullet icon and three ammo digits at x 191 to
     * 205.
     */
    private void drawHud(Graphics g) {
        if ((this.player != null) && (this.numberImage != null)) {
            g.drawImage(this.numberImage, 4, 2, 0);

            // Lives are drawn as frame lives - 1, clamped to 0: 3 lives draws frame 2, and 0 lives
            // frame 0.
            this.digitSprites.draw(g, this.player.lives - 1 < 0 ? 0 : this.player.lives - 1, 18, 5);
        }

        if (this.bloodSprites != null) {
            this.bloodSprites.draw(g, 0, 32, 6);

            this.bloodSprites.draw(g, 1, 114, 6);
        }

        g.setColor(0);
        g.fillRect(40, 6, 70 + 4, 8);

        g.setColor(16711680);
        if (this.player != null) {
            g.fillRect(40 + 2, 8, this.player.health, 4);
        }
        if (this.grenadeImage != null) {
            g.drawImage(this.grenadeImage, 134, 3, 0);
        }

        if ((this.digitSprites != null) && (this.player != null)) {
            // Two digits cover grenades 0..99; 37 draws frames 3 and 7.
            this.digitSprites.draw(g, this.player.grenades / 10, 150, 6);
            this.digitSprites.draw(g, this.player.grenades % 10, 157, 6);
        }

        // i stays 0 for weapon type 0, and the digits below are skipped for that type.
        int i = 0;
        if ((this.player != null) && (this.bulletSprites != null)
                && (this.player.weaponType == 1)) {
            this.bulletSprites.draw(g, 0, 173, 2);
            i = this.player.ammo1;
        } else if ((this.player != null) && (this.bulletSprites != null)
                && (this.player.weaponType == 2)) {
            this.bulletSprites.draw(g, 1, 173, 2);
            i = this.player.ammo2;
        } else if ((this.player != null) && (this.bulletSprites != null)
                && (this.player.weaponType == 3)) {
            this.bulletSprites.draw(g, 2, 173, 2);
            i = this.player.ammo3;
        }

        if ((this.player != null) && (this.digitSprites != null)
                && (this.player.weaponType != 0)) {
            this.digitSprites.draw(g, i / 100, 191, 6);

            this.digitSprites.draw(g, (i - i / 100 * 100) / 10, 198, 6);

            // Ammo splits into hundreds, tens and ones. For 245: 245 / 100 = 2, (245 - 200) / 10 =
            // 4, and (45 - 40) % 10 = 5. Counts up to 999 map to frames 0..9.
            this.digitSprites.draw(g, (i - i / 100 * 100 - (i - i / 100 * 100) / 10 * 10) % 10, 205, 6);
        }
    }

    /**
     * Offers a purchase only when the named record is not positive, activating the panel and
     * switching state2 to 4. Inputs are cleared and SmsThread.state is reset to 0 in either case.
     */
    public final void handlePurchase(SmsPanel smsPanel, String record,
                                     int promoId) {
        this.player.clearInputs();
        SmsThread.state = 0;
        int i = SmsThread.readRecord(record);
        if (i <= 0) {
            smsPanel.activate();
            promo = promoId;
            state2 = 4;
        }
    }

    /**
     * Shows panel 4, the revive offer, without checking any record, and enters state 4.
     */
    public final void showResult() {
        this.player.clearInputs();
        SmsThread.state = 0;
        this.smsPanel4.activate();
        promo = 4;
        state2 = 4;
    }

    /**
     * Restores a saved run from the records saveGame writes plus "life", then rebuilds scenery,
     * events and vehicle for the saved vehicleType. Types 1 and 3, and any other value, fall to
     * the default case and load nothing. Unlike startNewGame, this keeps the existing scene.
     */
    public final void continueGame() {
        if (this.player == null) {
            this.player = new PlayerCharacter(this);
        }
        this.player.lives = SmsThread.readRecord("life");

        this.player.grenades = SmsThread.readRecord("playerGrenade");
        this.player.weaponType = SmsThread.readRecord("playerBulletType");
        // ammo1 is stored as a quotient and remainder by 127: 300 is saved as 2 and 46 and
        // restored as 2 * 127 + 46 = 300.
        this.player.ammo1 = (SmsThread.readRecord("shang") * 127 + SmsThread.readRecord("yushu"));
        this.player.ammo2 = SmsThread.readRecord("playerMissile0");
        this.player.ammo3 = SmsThread.readRecord("playerMissile1");

        this.player.vehicleType = SmsThread.readRecord("position");

        switch (this.player.vehicleType) {
            case -1:
                this.scene.groundImage = ImageLoader.load("/res/map/bj2.png");
                this.scene.hillImage = ImageLoader.load("/res/map/bj1.png");
                this.scene.skyImage = ImageLoader.load("/res/map/bj0.png");
                this.scene.events = this.scene.stageEvents1;
                break;
            case 0:
                this.scene.skyImage = ImageLoader.load("/res/map/bj.png");
                this.scene.hillImage = ImageLoader.load("/res/map/taiyang.png");
                this.scene.groundImage = ImageLoader.load("/res/map/cao.png");
                this.scene.farLayerImage = ImageLoader.load("/res/map/yun1.png");
                this.scene.midLayerImage = ImageLoader.load("/res/map/yun2.png");
                this.scene.nearLayerImage = ImageLoader.load("/res/map/shu1.png");
                this.scene.frontLayerImage = ImageLoader.load("/res/map/shu2.png");
                this.scene.events = this.scene.stageEvents2;
                // Resumes partway into the stage, at scrollTick 1504.
                this.scene.scrollTick = 1504;
                break;
            case 2: {
                this.scene.groundImage = ImageLoader.load("/res/map/yuns.png");
                this.scene.skyImage = ImageLoader.load("/res/map/yun.png");
                this.scene.events = this.scene.enemyTriggers;

                Image planeImage = ImageLoader.load("/res/weapon/playerplane.png");
                FrameSet planeFrames = new FrameSet(planeImage, 1, 1);

                // Rebuilds the player's plane as a player-owned BossTank at posX 100 heading in
                // direction 1. Gun, muzzle flash and speeds are set as at the end of the first
                // fade in update.
                BossTank plane = new BossTank(planeFrames);

                plane.bossImage = ImageLoader.load("/res/weapon/playerswing.png");
                plane.playerOwned = true;
                plane.posY = 0;
                plane.posX = 100;
                plane.setBox(0, 0, plane.width, plane.height);

                plane.direction = 1;
                plane.playerTarget = this.player;

                plane.phase = 10;
                this.player.gunImage = ImageLoader.load("/res/weapon/planefire.png");

                this.player.muzzle = Sprite.loadSprite("/res/effect/flashl.png", 2, 1);
                this.player.vehicle = plane;

                this.player.vehicle.speedY = 10;
                this.player.vehicle.speedX = 10;
                this.player.vehicleReady = true;
                break;
            }
            case 4: {
                this.scene.skyImage = ImageLoader.load("/res/map/haijing1.png");
                this.scene.groundImage = ImageLoader.load("/res/map/haijing2.png");
                this.scene.events = this.scene.bonusTriggers;

                Image boatImage = ImageLoader.load("/res/roadblock/boat.png");
                Enemy boat1 = new Enemy(new FrameSet(boatImage, 1, 1));
                boat1.state = 3;
                boat1.setBox(1, 8, boat1.width - 2, 14);
                boat1.posX = 262;
                RoadblockManager.roadblocks.addElement(boat1);

                Enemy boat2 = new Enemy(new FrameSet(boatImage, 1, 1));
                boat2.state = 3;
                boat2.setBox(1, 8, boat2.width - 2, 14);
                boat2.posX = 262;
                boat2.posY = (this.screenWidth - 45);
                RoadblockManager.roadblocks.addElement(boat2);

                // The player starts on the second boat, 8 before its posX at posY 50, flagged as
                // standing on a support.
                this.player.posX = (boat2.posX - 8);
                this.player.posY = 50;
                this.player.onSupport = true;
                break;
            }
            default:
                break;
        }

        // Enters play and schedules both tick codes, as startNewGame does.
        state2 = 1;
        super.scheduleSprite(null, 10, 10);
        super.scheduleSprite(null, 11, 100);
    }

    /**
     * Writes the records continueGame reads. ammo1 is split by 127, and position holds vehicleType
     * so a resume picks the matching stage case.
     */
    private void saveGame() {
        SmsThread.writeRecord("playerGrenade", this.player.grenades);
        SmsThread.writeRecord("playerBulletType", this.player.weaponType);

        SmsThread.writeRecord("shang", this.player.ammo1 / 127);
        SmsThread.writeRecord("yushu", this.player.ammo1 % 127);

        SmsThread.writeRecord("playerMissile0", this.player.ammo2);
        SmsThread.writeRecord("playerMissile1", this.player.ammo3);
        SmsThread.writeRecord("position", this.player.vehicleType);
    }
}
