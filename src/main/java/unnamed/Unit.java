package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Base class for enemy units: handles movement, combat and rendering
public abstract class Unit extends Unit2
{
    public boolean facingLeft2 = false;

    public int hitCount = 0;

    // Behaviour mode; modes 4 and 5 make the unit switch to state 3 or 5 via retreat()
    public int mode = 0;

    // Animation frame set for this unit
    public FrameSet animation = null;

    /**
     * Order: setup, then the spawn position, then init, then the stand, move and fire sprites
     * copied to the spawn point.
     */
    public Unit() {
        // Called before the spawn position is set
        setup();

        // Default spawn position
        posY = 240;
        posX = 247;

        // Subclass-specific initialization
        init();

        // Ensure all animation frames start at same position
        standSprite.posY = posY;
        standSprite.posX = posX;
        moveSprite.posY  = posY;
        moveSprite.posX  = posX;
        fireSprite.posY  = posY;
        fireSprite.posX  = posX;
    }

    // Called first by the constructor
    public abstract void setup();

    // Called by the constructor after the spawn position is set
    public abstract void init();

    public abstract void drawStanding(Graphics g, int timerTick);
    public abstract void drawWalking(Graphics g, int timerTick);
    public abstract void drawFiring(Graphics g, int timerTick);
    public abstract void drawCrouching(Graphics g, int timerTick);

    public abstract void drawThrowing(Graphics g, int timerTick);
    public abstract void drawKnifing(Graphics g, int timerTick);

    public final void moveLeft() {
        // A fixed 6 per call, ignoring speedX.
        posY -= 6;
    }


    public final void moveRight() {
        posY += 6;
    }

    // Draw unit depending on current state
    public void paint(Graphics g, int timerTick) {
        // Select correct animation branch based on state value
        switch (state) {
            // States 1, 4 and 7 draw nothing.
            case 0:
                drawStanding(g, timerTick);
                return;
            case 2:
                drawWalking(g, timerTick);
                return;
            case 3:
                drawFiring(g, timerTick);
                return;
            case 5:
                drawCrouching(g, timerTick);
                return;
            case 6:
                drawThrowing(g, timerTick);
                return;
            case 8:
                drawDying(g, timerTick);
                return;
            case 9:
                drawKnifing(g, timerTick);
                return;
            default:
                return;
        }
    }

    // Removes unit if it is completely offscreen, clean up from the correct Vector based on state
    public final void removeIfOffscreen () {
        // If unit fully off-screen, remove it from the correct Vector based on state
        boolean offscreen = (posY >= 314 || posY <= -80);
        if (offscreen) {
            // state values map to different entity lists
            switch (state) {
                case 0:
                    EntityManager.standing.removeElement(this);
                    return;
                case 9:
                    EntityManager.knifing.removeElement(this);
                    return;
                case 2:
                    EntityManager.walking.removeElement(this);
                    return;
                case 5:
                    EntityManager.crouching.removeElement(this);
                    return;
                case 3:
                    EntityManager.firing.removeElement(this);
                    return;
                case 6:
                    EntityManager.throwing.removeElement(this);
                    return;
                case 8:
                    EntityManager.dying.removeElement(this);
                    return;
                default:
                    return;
            }
        }
    }

    // Remove this from specific Vector (used after state changes)
    public final void removeFromList(int fromState) {
        // There is no case 8: the dying list is not touched here.
        switch (fromState) {
            case 0:
                EntityManager.standing.removeElement(this);
                return;
            case 9:
                EntityManager.knifing.removeElement(this);
                return;
            case 2:
                EntityManager.walking.removeElement(this);
                return;
            case 5:
                EntityManager.crouching.removeElement(this);
                return;
            case 3:
                EntityManager.firing.removeElement(this);
                return;
            case 6:
                EntityManager.throwing.removeElement(this);
                return;
            default:
                return;
        }
    }

    public final void moveBack() {
        posY -= 8;
    }

    // Attack the player when this unit is in the correct collision state
    public final boolean attackTarget(PlayerCharacter player) {
        boolean hit = false;

        // Use different collision rectangles depending on the unit's current state
        switch (state) {
            // Only states 0, 2, 3 and 5 can hit, each using its own sprite's bounds.
            case 3:
                hit = player.bodyCollidesWith(fireSprite);
                break;
            case 5:
                hit = player.bodyCollidesWith(crouchSprite);
                break;
            case 2:
                hit = player.bodyCollidesWith(moveSprite);
                break;
            case 0:
                hit = player.bodyCollidesWith(standSprite);
                break;
            default:
                break;
        }

        if (hit) {
            // Damage the player, move unit to state 8 and spawn effect
            player.takeDamage(15);
            // origin is kept before state becomes 8 so that the right list is cleared. The unit
            // joins dying before leaving the old list.
            int origin = state;
            state = 8;
            EntityManager.dying.addElement(this);

            // Remove this unit from category Vector we came from
            removeFromList(origin);

            // Show explosion effect
            Image img = ImageLoader.load("/res/effect/missile.png");
            FrameSet anim = new FrameSet(img, 6, 1);
            EffectManager.missiles.addElement(new Explosion(posY - 5, posX - 15, anim));


            // Ensure removed from global targets list so it doesn't get processed again
            EntityLists.planes.removeElement(this);
        }
        return hit;
    }


    // Change facing when too far off-screen on extremes
    public final void updateFacing() {
        // Turns only once 30 pixels past either edge.
        if (posY < -30 && facingLeft) {
            facingLeft = false;
        }
        if (posY > GameCanvas.screenWidth + 30 && !facingLeft) {
            facingLeft = true;
        }
    }

    // pick a new state randomly
    public void changeState(PlayerCharacter player) {
        int previous = state;

        Random rand = new Random();

        // Ensures the chosen state is one of basic ones
        int s;
        while (true) {
            // nextInt() % 9 keeps the sign, giving -8..8. Only 2, 3 or 5 is accepted, which is 3
            // of the 17 values per draw.
            s = rand.nextInt() % 9;
            if (s == 2 || s == 5 || s == 3) break;
        }

        // Face the player
        this.facingLeft = posY > player.posY;

        state = s;

        // Adjust entity lists depending on new state
        if (state != previous) {
            // Joins the new list before leaving the old one.
            if (state == 2) {
                EntityManager.walking.addElement(this);
            }
            if (state == 5) {
                EntityManager.crouching.addElement(this);
            }
            if (state == 3) {
                EntityManager.firing.addElement(this);
            }
            removeFromList(previous);
        }
    }

    // Once within the screen, switch to state 3 or 5 depending on mode
    public final void retreat() {
        // Switches once the unit is at least 20 pixels inside the right edge and not already in
        // state 3 or 5.
        boolean moving = posY <= GameCanvas.screenWidth - 20
                && state != 5
                && state != 3;
        if (!moving) {
            return;
        }

        int previous = state;

        // Switch state based on mode and put in correct list
        if (mode == 4) {
            state = 3;
            EntityManager.firing.addElement(this);
        } else if (mode == 5) {
            state = 5;
            EntityManager.crouching.addElement(this);
        }
        removeFromList(previous);
    }

    public void update(PlayerCharacter player) {
        // First check for collision/attack on player
        final boolean hit = attackTarget(player);

        // If we didn't attack the player, handle retreat logic when specific modes are set
        if (!hit) {
            // A hit ends the tick. Modes 4 and 5 only run retreat and never pick random states.
            if (mode == 4 || mode == 5) {
                retreat();
                return;
            }
        }
        else return;

        // Random behavior: maybe change state
        updateFacing();
        // A new random state every 16 actionTimer ticks, with the timer reset here.
        if (actionTimer < 16) {
            return;
        }
        actionTimer = 0;
        changeState(player);
    }


    // State 8: advances the dieFrames counter
    public void drawDying(Graphics g, int timerTick) {
        // With state2 at 1 the counter advances every frame. Otherwise an odd count steps once to
        // even and then holds.
        if (GameScreen.state2 == 1 || dieFrames % 2 == 1) {
            dieFrames++;
        }
    }

    // Only fires when gameplay mode is active
   public final void fireBullet(int flag, int unused, boolean targetLocked, int angle) {
        // Firing happens only while GameScreen.state2 is 1; throwGrenade follows the same rule.
        if (GameScreen.state2 == 1) {
            super.fireBullet(flag, unused, targetLocked, angle);
        }
    }

    public void throwGrenade(int offsetLeft, int offsetRight, boolean throwing, int angle) {
        if (GameScreen.state2 == 1) {
            super.throwGrenade(offsetLeft, offsetRight, throwing, angle);
        }
    }
}
