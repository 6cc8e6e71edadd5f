/*
 * Drives one enemy soldier. init loads a sprite for each action, the draw methods animate the
 * current action and count actionTimer, and update checks contact with the player. Every 16 ticks,
 * update either reacts to a roadblock or picks a new action at random. The state code (0 stand, 2
 * walk, 3 fire, 6 throw, 9 knife) decides which sprite is drawn and tested. The unit must sit in
 * the matching EntityManager list, so each state change adds it to the new list and then removes
 * it from the old list by the old code. The firing and throwing frames spawn bullets and homing
 * grenades.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Soldier3 extends Unit
{

    public Soldier3()
    {
        health = 10;
        giveUpSprite.posY = posY;
        giveUpSprite.posX = posX;
        knifeSprite.posY = posY;
        knifeSprite.posX = posX;
    }
    
    public final void init()
    {
        standSprite = Sprite.loadSprite("/res/army/stand/stand.png", 2, 1);
        standSprite.frameOrder = (new int[] {
            0, 1
        });
        // Each action sprite gets a frame order and a collision box, used by checkHit and
        // rollEvasion. dieSprite gets no box and is not tested here.
        standSprite.setBox(3, 7, 21, 40);
        moveSprite = Sprite.loadSprite("/res/army/move/move.png", 5, 1);
        moveSprite.frameOrder = (new int[] {
            0, 1, 2, 3, 4
        });
        moveSprite.setBox(5, 7, 20, 40);
        fireSprite = Sprite.loadSprite("/res/army/standfire/standfire.png", 5, 1);
        fireSprite.frameOrder = (new int[] {
            0, 1, 2, 3, 4
        });
        fireSprite.setBox(15, 8, 18, 38);
        giveUpSprite = Sprite.loadSprite("/res/army/giveup/giveup.png", 8, 1);
        giveUpSprite.frameOrder = (new int[] {
            0, 1, 2, 3, 4, 5, 6, 7
        });
        giveUpSprite.setBox(23, 9, 20, 36);
        knifeSprite = Sprite.loadSprite("/res/army/knife/knife.png", 4, 1);
        knifeSprite.frameOrder = (new int[] {
            0, 1, 2, 3
        });
        knifeSprite.setBox(0, 0, knifeSprite.width, knifeSprite.height);
        dieSprite = Sprite.loadSprite("/res/army/die/die.png", 4, 1);
        dieSprite.frameOrder = (new int[] {
            0, 1, 2, 3
        });
        Image image = ImageLoader.load("/res/weapon/grenade.png");
        // These grenade frames are only drawn in hand by drawThrowing; a thrown grenade builds its
        // own frames.
        animation = new FrameSet(image, 4, 1);
    }

    public final void setup()
    {   
    	Random random = new Random();
        // A remainder of 5 out of 0..9 gives a one-in-ten chance of setting facingLeft2 and a
        // hitCount of 0..3.
        int randomNum = Math.abs(random.nextInt() % 10);
     	if(randomNum == 5){
     		facingLeft2 = true;
     		hitCount = Math.abs(random.nextInt() % 4);
     	}
    }
    
    public static void addToStateList(Soldier3 s){
    	// Moves the state's sprite to the unit's position and registers the unit in that state's
    	// list. Codes other than 0, 2, 3, 6 and 9 add it nowhere.
    	switch(s.state){
    	case 0://standrun
    		s.standSprite.posY = s.posY;
    		s.standSprite.posX = s.posX;
    		EntityManager.standing.addElement(s);
    		break;
    	case 2://move
    		s.moveSprite.posY = s.posY;
    		s.moveSprite.posX = s.posX;
    		EntityManager.walking.addElement(s);
    		break;
    	case 3://standfire
    		s.fireSprite.posY = s.posY;
    		s.fireSprite.posX = s.posX;
    		EntityManager.firing.addElement(s);
    		break;
    	case 6://grenade
    		s.giveUpSprite.posY = s.posY;
    		s.giveUpSprite.posX = s.posX;
    		EntityManager.throwing.addElement(s);
    		break;    	
    	case 9://knife
    		s.knifeSprite.posY = s.posY;
    		s.knifeSprite.posX = s.posX;
    		EntityManager.knifing.addElement(s);
    		break;
    	}
    }
    
    public final void drawStanding(Graphics g, int time)
    {
        if(standSprite == null)
        {
            System.out.println("army0.stand--->exception");
            return;
        }
        standSprite.posX = posX;
        standSprite.nextFrame();
        // Every draw adds to actionTimer, and update acts once it reaches 16.
        actionTimer++;
        if(facingLeft)
            standSprite.posY = posY;
        else
            standSprite.posY = posY + 6;
        standSprite.drawFlipped(g, time, facingLeft);	//paint
    }

    public final void drawWalking(Graphics g, int time)
    {
        if(moveSprite == null)
            return;
        moveSprite.posY = posY;
        if(!facingLeft)
            moveSprite.posY += 3;
        moveSprite.posX = posX;
        moveSprite.nextFrame();
        actionTimer++;
        moveSprite.drawFlipped(g, time, facingLeft);
    }

    public final void drawFiring(Graphics g, int time)
    {
        if(fireSprite == null)
        {
            System.out.println("army0.standfire--->exception");
            return;
        }
        // muzzle flash, loaded on first use
        if(idleSprite == null)
        {
            idleSprite = Sprite.loadSprite("/res/effect/flash.png", 1, 1);
            idleSprite.frameOrder = new int[1];
            idleSprite.setBox(0, 0, idleSprite.width, idleSprite.height);
        }
        fireSprite.posX = posX + 1;
        fireSprite.nextFrame();
        actionTimer++;
        if(facingLeft)
        {
            fireSprite.posY = posY - 10;	//换偏移量
            if(fireSprite.frameIndex == 0)
                fireSprite.posY += 3;
        } else
        {
            fireSprite.posY = posY + 15 - 10;
            if(fireSprite.frameIndex == 0)
                fireSprite.posY -= 3;
        }
        fireSprite.drawFlipped(g, time, facingLeft);//paintSprite
        // Frame 3 is the shot. Facing left at posY 100, the body is at 90, the flash at 76 and the
        // bullet starts at 64; facing right, these are 105, 148 and 160, with direction 0. Every
        // draw that lands on frame 3 fires a bullet.
        if(fireSprite.frameIndex == 3)
        {
            idleSprite.posX = fireSprite.posX + 8;
            if(facingLeft)
            {
                idleSprite.posY = fireSprite.posY - 14;
                fireBullet(idleSprite.posY - 12, idleSprite.posX + 2, false, 1);
            } else
            {
                idleSprite.posY = fireSprite.posY + 43;
                fireBullet(idleSprite.posY + 12, idleSprite.posX + 2, false, 0);
            }
            // The flash is flipped the opposite way from the body.
            idleSprite.drawFlipped(g, time, !facingLeft);
        }
    }

    public final void drawThrowing(Graphics g, int time)
    {
        if(giveUpSprite == null)
        {
            System.out.println("army0.standgiveup--->exception");
            return;
        }
        giveUpSprite.posX = posX + 2;
        giveUpSprite.nextFrame();
        actionTimer++;
        if(facingLeft)
        {
            giveUpSprite.posY = posY - 15;
            // Frames 2 to 4 show the grenade in hand, and frame 4 also releases it. Facing left at
            // posY 100, the body is at 95 and the grenade is thrown from 110.
            switch(giveUpSprite.frameIndex)
            {
            case 2:
                giveUpSprite.posY += 10;
                animation.draw(g, 0, giveUpSprite.posY + 34, giveUpSprite.posX - 5);
                break;

            case 3:
                giveUpSprite.posY += 15;
                animation.draw(g, 0, giveUpSprite.posY + 38, giveUpSprite.posX + 15);
                break;

            case 4:
                giveUpSprite.posY += 10;
                animation.draw(g, 0, giveUpSprite.posY + 34, giveUpSprite.posX - 5);
                throwGrenade(giveUpSprite.posY + 15, giveUpSprite.posX - 10, false, 1);
                break;
            }
        } else
        {
            giveUpSprite.posY = (posY + 20) - 15;
            switch(giveUpSprite.frameIndex)
            {
            case 2:
                giveUpSprite.posY -= 10;
                animation.draw(g, 0, giveUpSprite.posY, giveUpSprite.posX - 5);
                break;

            case 3:
                giveUpSprite.posY -= 15;
                animation.draw(g, 0, giveUpSprite.posY, giveUpSprite.posX + 15);
                break;

            case 4:
                giveUpSprite.posY -= 10;
                animation.draw(g, 0, giveUpSprite.posY, giveUpSprite.posX - 5);
                throwGrenade(giveUpSprite.posY + 15, giveUpSprite.posX - 10, false, 0);
                break;
            }
        }
        giveUpSprite.drawFlipped(g, time, facingLeft);
    }

    public final void drawKnifing(Graphics g, int time)
    {
        if(knifeSprite == null)
        {
            System.out.println("army0.knife--->exception");
            return;
        }
        knifeSprite.posX = posX + 2;
        knifeSprite.nextFrame();
        // Adding 4 per frame lets a knifing soldier reach update's 16-tick decision after four
        // draws instead of sixteen.
        actionTimer += 4;
        if(facingLeft)
            knifeSprite.posY = posY - 13;
        else
            knifeSprite.posY = posY + 15 - 10;
        knifeSprite.drawFlipped(g, time, facingLeft);
    }

    public final void drawDying(Graphics g, int time)
    {
        if(dieSprite == null)
        {
            System.out.println("army0.die--->exception");
            return;
        }
        super.drawDying(g, time);
        dieSprite.posX = posX + 7;
        dieSprite.posY = posY;
        dieSprite.nextFrame();
        // Once dieFrames passes 3, the last frame is held and drawn only on even dieFrames values,
        // so the body blinks.
        if(dieFrames > 3)
        {
            dieSprite.frameIndex = 3;
            if(dieFrames % 2 != 0)
                return;
        }
        dieSprite.drawFlipped(g, time, facingLeft);
    }

    //碰撞当前小兵与角色？
    private boolean checkHit(PlayerCharacter player)
    {
        // Tests the player's body against the sprite of the current state. On a hit outside state
        // 9, the soldier switches to knifing and turns toward the player, facing left when the
        // player's posY is smaller. It joins the knifing list before it leaves the old one.
        boolean hit = false;
        switch(state)
        {
        case 0://standrun
            hit = player.bodyCollidesWith(standSprite);
            break;

        case 2://move
            hit = player.bodyCollidesWith(moveSprite);
            break;

        case 3://standfire
            hit = player.bodyCollidesWith(fireSprite);
            break;

        case 6://grenade
            hit = player.bodyCollidesWith(giveUpSprite);
            break;

        case 9://knife
            hit = player.bodyCollidesWith(knifeSprite);
            break;
        }
        if(hit && state != 9)
        {
            int i = state;
            state = 9;
            facingLeft = player.posY < posY;
            EntityManager.knifing.addElement(this);
            removeFromList(i);
        }
        return hit;
    }

    /**
     * Returns true when the current sprite touches any roadblock. In that case it may change the
     * action, and update then skips changeState.
     */
    private boolean rollEvasion(PlayerCharacter player)
    {
    	boolean evaded = false;
        switch(state)
        {
        default:
            break;

        case 0:
            evaded = RoadblockManager.collidesWithAny(standSprite);
            break;

        case 2:
            evaded = RoadblockManager.collidesWithAny(moveSprite);
            break;

        case 3:
            evaded = RoadblockManager.collidesWithAny(fireSprite);
            break;

        case 9:
            evaded = RoadblockManager.collidesWithAny(knifeSprite);
            break;

        case 6:
            evaded = RoadblockManager.collidesWithAny(giveUpSprite);
            break;
        }
        if(evaded){
        	boolean playerBehind = false;
        	// The player counts as behind when they are on the side opposite the facing; for
        	// example, facing left at posY 50 with the player at 80.
        	if((facingLeft)?(posY < player.posY):(posY > player.posY)){
        		playerBehind = true;
        	}
        	
        	int oldState = state;
        	int targetState = 0;
        	Random random = new Random();
        	// With the player behind, the soldier walks and turns around. Otherwise it draws
        	// remainders until it gets 2 or 6. The facing flips and the lists change only when the
        	// new state differs from the old one.
        	if(playerBehind) targetState = 2;
            else{	
            	do{
            		targetState = random.nextInt() % 9;
            	}while(targetState != 6 && targetState != 2);
            }
        	
        	state = targetState;
        	if(state != oldState) {
             	switch(state){
     			case 2:
     				if(targetState == 2) {
     					facingLeft = !facingLeft;
     					EntityManager.walking.addElement(this);
     				}
     				break;
     			case 6:
     				EntityManager.throwing.addElement(this);
     				break;
     			}
        		removeFromList(oldState);
        	}
           
        }
        return evaded;
    }

    /**
     * Draws remainders of 0..8 until it gets 0 or 2, or 3 or 6 while facing the player. With posY
     * 50, the player at 120 and facingLeft false, 3 is accepted; if facing left, only 0 or 2 end
     * the loop. Negative remainders are always drawn again.
     */
    public final void changeState(PlayerCharacter player)
    {
        Random random = new Random();
        int next = 0;
        int oldState = state;
        do
        {
            next = random.nextInt() % 9;
        } while(next != 2 && next != 0 && (posY < player.posY ? facingLeft || next != 3 && next != 6 : !facingLeft || next != 3 && next != 6));
        state = next;
        if(state != oldState) {
        	
        	switch(state){
        	case 0://standrun
            	EntityManager.standing.addElement(this);
            	break;
			case 6:
				EntityManager.throwing.addElement(this);
				break;
			case 2:
            	// A remainder of 0 makes it face left; -1 or 1 makes it face right.
            	int coin = random.nextInt() % 2;
            	facingLeft = (coin == 0);
				EntityManager.walking.addElement(this);
				break;
			case 3:
				EntityManager.firing.addElement(this);
				break;
			}
    		removeFromList(oldState);
        }

    }

    public final void update(PlayerCharacter player)
    {
        boolean hit = checkHit(player);
        // While the player touches the soldier, each update on knife frame 2 costs the player 10,
        // and no new action is chosen.
        if(hit && knifeSprite.frameIndex == 2)
        	player.takeDamage(10);

        if(!hit)
        {
            updateFacing();
            if(actionTimer < 16)
            {
                return;
            } else
            {
                // The timer restarts before the choice, so the next decision needs another 16
                // ticks.
                actionTimer = 0;
                if(rollEvasion(player))
                    return;
                changeState(player);
                return;
            }
        } else
        {
            return;
        }
    }

    public final void drawCrouching(Graphics g, int time)
    {
    }

    public final void throwGrenade(int y, int x, boolean FacingLeft, int dir)
    {
        // target must be set before a throw reaches frame 4, because its posY becomes the
        // grenade's homing targetX. The grenade gets fresh frames of the same image and joins the
        // enemy grenade list.
        Image image = ImageLoader.load("/res/weapon/grenade.png");
        FrameSet frames = new FrameSet(image, 4, 1);
        Grenade grenade = new Grenade(frames);
        grenade.posY = y;
        grenade.posX = x;
        grenade.homing = true;
        grenade.targetX = target.posY;
        grenade.direction = dir;
        EntityLists.enemyGrenades.addElement(grenade);
    }
    /**
     * The player that thrown grenades home in on.
     */
    public PlayerCharacter target;

}
