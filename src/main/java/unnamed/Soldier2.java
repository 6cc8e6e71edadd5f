/*
 * Drives one enemy soldier. init loads its animations, update decides each tick whether to knife
 * the player or pick a new action, and the draw methods animate the current state while advancing
 * actionTimer. The Unit2 state codes in use are 0 for standing, 2 for walking, 6 for throwing a
 * grenade and 9 for knifing. Each change adds the soldier to the matching EntityManager list
 * before removeFromList is called with the old state. update depends on the draw methods, because
 * actionTimer only grows while drawing and a decision waits until it reaches 40. Grenades are
 * launched from the throwing animation, not from update.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Soldier2 extends Unit {
    /**
     * Its posY becomes the homing target of every grenade this soldier throws, so it must be set
     * before a throw frame is drawn.
     */
    public PlayerCharacter enemy;

    public Soldier2() {
        // Starts with 10 health in place of the Unit2 default of 70.
        this.health = 10;
        this.giveUpSprite.posY = this.posY;
        this.giveUpSprite.posX = this.posX;
        this.knifeSprite.posY = this.posY;
        this.knifeSprite.posX = this.posX;
    }

    /**
     * Each sheet is one row with one column per frame, and frameOrder lists every column in order.
     * setBox sets the first box, which the hit and roadblock tests use.
     */
    public final void init() {
        this.standSprite = loadSprite("/res/army/stand/stand.png", 2, 1);
        this.standSprite.frameOrder = new int[]{0, 1};
        this.standSprite.setBox(3, 7, 21, 40);
        fireSprite = loadSprite("/res/army/standfire/standfire.png", 5, 1);
        fireSprite.frameOrder = new int[]{0, 1, 2, 3, 4};
        fireSprite.setBox(15, 8, 18, 38);
        moveSprite = loadSprite("/res/army/move/move.png", 5, 1);
        moveSprite.frameOrder = new int[]{0, 1, 2, 3, 4};
        moveSprite.setBox(5, 7, 20, 40);
        giveUpSprite = loadSprite("/res/army/giveup/giveup.png", 8, 1);
        giveUpSprite.frameOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
        giveUpSprite.setBox(23, 9, 20, 36);
        knifeSprite = loadSprite("/res/army/knife/knife.png", 4, 1);
        knifeSprite.frameOrder = new int[]{0, 1, 2, 3};
        // The knife box covers the whole frame.
        knifeSprite.setBox(0, 0, knifeSprite.width, knifeSprite.height);
        dieSprite = loadSprite("/res/army/die/die.png", 4, 1);
        dieSprite.frameOrder = new int[]{0, 1, 2, 3};

        Image grenIcon = ImageLoader.load("/res/weapon/grenade.png");
        // Holds the four-frame grenade sheet that is drawn in the hand during the throw.
        this.animation = new FrameSet(grenIcon, 4, 1);
    }

    public final void setup() {
        Random random = new Random();
        int roll;
        // Math.abs of a value in -9..9 gives 0..9, so roughly one call in ten gets 5; only then is
        // facingLeft2 set and hitCount given a value from 0 to 3.
        if ((roll = Math.abs(random.nextInt() % 10)) == 5) {
            this.facingLeft2 = true;
            this.hitCount = Math.abs(random.nextInt() % 4);
        }

    }

    /**
     * Files a soldier on the list for its state after copying its position into that state's
     * sprite; states other than 0, 6 and 9 are not filed.
     */
    public static void enqueue(Soldier2 soldier) {
        Vector list;
        switch (soldier.state) {
            case 0:
                soldier.standSprite.posY = soldier.posY;
                soldier.standSprite.posX = soldier.posX;
                list = EntityManager.standing;
                break;
            case 6:
                soldier.giveUpSprite.posY = soldier.posY;
                soldier.giveUpSprite.posX = soldier.posX;
                list = EntityManager.throwing;
                break;
            case 9:
                soldier.knifeSprite.posY = soldier.posY;
                soldier.knifeSprite.posX = soldier.posX;
                list = EntityManager.knifing;
                break;
            default:
                return;
        }

        list.addElement(soldier);
    }

    public final void drawStanding(Graphics graphics, int tick) {
        if (this.standSprite == null) {
            System.out.println("army0.stand--->exception");
        } else {
            this.standSprite.posX = this.posX;
            this.standSprite.nextFrame();
            // Adds one per drawn frame; update acts once the timer reaches 40.
            ++this.actionTimer;
            if (this.facingLeft) {
                this.standSprite.posY = this.posY;
            } else {
                // The right-facing pose is placed 6 further along posY than the left-facing one.
                this.standSprite.posY = this.posY + 6;
            }

            // drawFlipped draws the sheet unmirrored when facingLeft is true and mirrored
            // otherwise.
            this.standSprite.drawFlipped(graphics, tick, this.facingLeft);
        }
    }

    public final void drawWalking(Graphics graphics, int tick) {
    }

    public final void drawFiring(Graphics graphics, int tick) {
    }

    public final void drawThrowing(Graphics graphics, int tick) {
        if (this.giveUpSprite == null) {
            System.out.println("army0.standgiveup--->exception");
        } else {
            this.giveUpSprite.posX = this.posX + 2;
            this.giveUpSprite.nextFrame();
            ++this.actionTimer;
            if (this.facingLeft) {
                this.giveUpSprite.posY = this.posY - 15;
                // Frames 2 to 4 swing the arm: the body sprite shifts, and the grenade icon is
                // drawn at the hand. At frame 3, for example, the icon sits 38 past posY and 15
                // past posX of the shifted sprite.
                switch (this.giveUpSprite.frameIndex) {
                    case 2:
                        this.giveUpSprite.posY += 10;
                        this.animation.draw(graphics, 0, this.giveUpSprite.posY + 34, this.giveUpSprite.posX - 5);
                        break;
                    case 3:
                        this.giveUpSprite.posY += 15;
                        this.animation.draw(graphics, 0, this.giveUpSprite.posY + 38, this.giveUpSprite.posX + 15);
                        break;
                    case 4:
                        this.giveUpSprite.posY += 10;
                        this.animation.draw(graphics, 0, this.giveUpSprite.posY + 34, this.giveUpSprite.posX - 5);
                        // Each draw that lands on frame 4 launches a grenade, with direction 1 for
                        // a left-facing soldier; the right-facing branch passes 0.
                        this.throwGrenade(this.giveUpSprite.posY + 15, this.giveUpSprite.posX - 10, false, 1);
                }
            } else {
                // The base offset here is +5, against -15 when facing left, and the per-frame
                // shifts go the opposite way.
                this.giveUpSprite.posY = this.posY + 20 - 15;
                switch (this.giveUpSprite.frameIndex) {
                    case 2:
                        this.giveUpSprite.posY -= 10;
                        this.animation.draw(graphics, 0, this.giveUpSprite.posY, this.giveUpSprite.posX - 5);
                        break;
                    case 3:
                        this.giveUpSprite.posY -= 15;
                        this.animation.draw(graphics, 0, this.giveUpSprite.posY, this.giveUpSprite.posX + 15);
                        break;
                    case 4:
                        this.giveUpSprite.posY -= 10;
                        this.animation.draw(graphics, 0, this.giveUpSprite.posY, this.giveUpSprite.posX - 5);
                        this.throwGrenade(this.giveUpSprite.posY + 15, this.giveUpSprite.posX - 10, false, 0);
                }
            }

            this.giveUpSprite.drawFlipped(graphics, tick, this.facingLeft);
        }
    }

    public final void drawKnifing(Graphics graphics, int tick) {
        if (this.knifeSprite == null) {
            System.out.println("army0.knife--->exception");
        } else {
            this.knifeSprite.posX = this.posX + 2;
            this.knifeSprite.nextFrame();
            // Knifing advances the timer four times as fast, so a decision comes after 10 frames
            // instead of 40.
            this.actionTimer += 4;
            if (this.facingLeft) {
                this.knifeSprite.posY = this.posY - 13;
            } else {
                this.knifeSprite.posY = this.posY + 15 - 10;
            }

            this.knifeSprite.drawFlipped(graphics, tick, this.facingLeft);
        }
    }

    public final void drawDying(Graphics graphics, int tick) {
        if (this.dieSprite == null) {
            System.out.println("army0.die--->exception");
        } else {
            super.drawDying(graphics, tick);
            this.dieSprite.posX = this.posX + 7;
            this.dieSprite.posY = this.posY;
            this.dieSprite.nextFrame();
            // After the fall, hold the last frame and blink.
            if (this.dieFrames > 3) {
                this.dieSprite.frameIndex = 3;
                if (this.dieFrames % 2 != 0) {
                    return;
                }
            }

            this.dieSprite.drawFlipped(graphics, tick, this.facingLeft);
        }
    }

    private boolean tryHitEnemy(PlayerCharacter player) {
        boolean hit = false;
        // Each state is tested with the sprite it is drawn with. A hit while already in state 9
        // still returns true but changes nothing below.
        switch (this.state) {
            case 0:
                hit = player.bodyCollidesWith(this.standSprite);
                break;
            case 2:
                hit = player.bodyCollidesWith(moveSprite);
                break;
            case 3:
                hit = player.bodyCollidesWith(fireSprite);
                break;
            case 6:
                hit = player.bodyCollidesWith(this.giveUpSprite);
                break;
            case 9:
                hit = player.bodyCollidesWith(this.knifeSprite);
        }

        // A first hit switches the soldier to knifing and turns it toward the player; facingLeft
        // becomes true when the player's posY is smaller. The soldier goes on the knifing list
        // before removeFromList receives the old state.
        if (hit && this.state != 9) {
            int previousState = this.state;
            this.state = 9;
            Unit2 target;
            boolean faceLeft;
            if (player.posY < this.posY) {
                target = this;
                faceLeft = true;
            } else {
                target = this;
                faceLeft = false;
            }

            target.facingLeft = faceLeft;
            EntityManager.knifing.addElement(this);
            this.removeFromList(previousState);
        }

        return hit;
    }

    /**
     * Returns whether the current sprite touches any roadblock, and picks a new state only in that
     * case.
     */
    private boolean chooseNextAction(PlayerCharacter player) {
        boolean blocked = false;
        switch (this.state) {
            case 0:
                blocked = RoadblockManager.collidesWithAny(this.standSprite);
                break;
            case 2:
                blocked = RoadblockManager.collidesWithAny(moveSprite);
                break;
            case 3:
                blocked = RoadblockManager.collidesWithAny(fireSprite);
                break;
            case 6:
                blocked = RoadblockManager.collidesWithAny(this.giveUpSprite);
                break;
            case 9:
                blocked = RoadblockManager.collidesWithAny(this.knifeSprite);
        }

        if (blocked) {
            // facingAway becomes 1 when the soldier faces away from the player along posY; the
            // soldier then walks.
            int facingAway = 0;
            if (this.facingLeft) {
                if (this.posY < player.posY) {
                    facingAway = 1;
                }
            } else if (this.posY > player.posY) {
                facingAway = 1;
            }

            int previousState = this.state;
            int nextState = 0;
            Random random = new Random();
            if (facingAway != 0) {
                nextState = 2;
            } else {
                // nextInt() % 9 lies in -8..8, so the loop repeats until it draws exactly 2 or 6,
                // giving walking or throwing with about equal chance.
                do {
                    nextState = random.nextInt() % 9;
                } while (nextState != 6 && nextState != 2);
            }

            this.state = nextState;
            if (this.state != previousState) {
                Vector list;
                if (nextState == 2) {
                    // Walking always starts by reversing the facing, so after a facingAway choice
                    // the soldier turns toward the player.
                    this.facingLeft = !this.facingLeft;
                    list = EntityManager.walking;
                    list.addElement(this);
                } else if (nextState == 6) {
                    list = EntityManager.throwing;
                    list.addElement(this);
                }

                this.removeFromList(previousState);
            }
        }

        return blocked;
    }

    /**
     * Toggles between standing and throwing: state 0 goes to 6, and every other state, 6 included,
     * goes to 0.
     */
    public final void changeState(PlayerCharacter player) {
        int previousState;
        Unit2 target;
        int newState;
        if ((previousState = this.state) == 0) {
            target = this;
            newState = 6;
        } else {
            target = this;
            newState = 0;
        }

        target.state = newState;
        if (this.state != previousState) {
            Vector list;
            switch (this.state) {
                case 0:
                    list = EntityManager.standing;
                    list.addElement(this);
                    break;
                case 6:
                    list = EntityManager.throwing;
                    list.addElement(this);
            }

            this.removeFromList(previousState);
        }

    }

    public final void update(PlayerCharacter player) {
        boolean hit;
        // Damage is dealt only while the knife animation shows frame 2, so a knifing soldier deals
        // 10 on each pass through that frame.
        if ((hit = this.tryHitEnemy(player)) && this.knifeSprite.frameIndex == 2) {
            player.takeDamage(10);
        }

        // Without contact the soldier faces the player every tick. Every 40 timer units it either
        // reacts to a roadblock or toggles between standing and throwing.
        if (!hit) {
            Unit2 target;
            boolean faceLeft;
            if (this.posY < player.posY) {
                target = this;
                faceLeft = false;
            } else {
                target = this;
                faceLeft = true;
            }

            target.facingLeft = faceLeft;
            if (this.actionTimer >= 40) {
                this.actionTimer = 0;
                if (!this.chooseNextAction(player)) {
                    this.changeState(player);
                }
            }
        }

    }

    /**
     * Overrides the Unit2 version. The grenade homes toward the enemy's posY at speedX 4 and
     * always goes on the enemy grenade list, whatever playerOwned says.
     */
    public final void throwGrenade(int startPosY, int startPosX, boolean playerOwned, int direction) {
        Image grenIcon = ImageLoader.load("/res/weapon/grenade.png");
        FrameSet grenadeFrames = new FrameSet(grenIcon, 4, 1);
        Grenade grenade = new Grenade(grenadeFrames);
        grenade.posY = startPosY;
        grenade.posX = startPosX;
        grenade.speedX = 4;
        grenade.homing = true;
        grenade.targetX = enemy.posY;
        grenade.direction = direction;
        EntityLists.enemyGrenades.addElement(grenade);
    }

    public final void drawCrouching(Graphics graphics, int tick) {
    }
}
