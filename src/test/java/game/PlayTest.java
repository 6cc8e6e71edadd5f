package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.Test;

// Issue 3: a new game from the title menu plays stage 1; the canvas's timers are stepped by tick()
public class PlayTest {
    static final String EM = "unnamed.EntityManager", EL = "unnamed.EntityLists", RM = "unnamed.RoadblockManager";
    /**
     * Shared by all tests, which run on the one emulator that Phone keeps.
     */
    static Object s, p, m; // the game screen, its player, its scene

    // The title menu, loaded; the canvas's own timer loop stopped
    static void titleMenu() throws Exception {
        s = Phone.start();
        // With the canvas's timer loop stopped, only tick() moves the game.
        Phone.call(s, "pause");
    }

    // Back to the title menu as a player would, then its entry 0 with that "life" record
    static void newGame(int lives) throws Exception {
        if (p == null) titleMenu();
        // In play with state2 at 4, the right soft key alone; otherwise pause, down to entry 1,
        // and fire.
        if (n(s, "state") == 4) for (int key : n("unnamed.GameScreen", "state2") == 4
                ? new int[] {Phone.RIGHT_SOFT} : new int[] {Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE}) Phone.press(key);
        // Written before FIRE starts the game.
        Phone.call("unnamed.SmsThread", "writeRecord", "life", lives);
        Phone.press(Phone.FIRE);
        assertEquals(4, n(s, "state"));
        Phone.frame();
        p = Phone.get(s, "player");
        m = Phone.get(s, "scene");
    }

    // k times 100 ms of play: timer 10 ten times, timer 11 once, a frame
    static void tick(int k) throws Exception {
        for (int i = 1; i <= k * 11; i++) {
            // Calls 1 to 10 run timer 10 and the 11th runs timer 11, then a frame: k = 2 gives 22
            // calls and 2 frames.
            Phone.call(s, "update", i % 11 > 0 ? 10 : 11, 0);
            if (i % 11 == 0) Phone.frame();
        }
    }

    // Ticks until the condition holds, k ticks at most
    static void until(Phone.Condition c, int k) throws Exception {
        // Checked before each tick; a timeout does not fail here, so the assertions after it must
        // catch one.
        for (int i = 0; i < k && !c.holds(); i++) tick(1);
    }

    static Vector list(String type, String name) throws Exception { return (Vector) Phone.get(type, name); }
    static int n(Object o, String field) throws Exception { return Phone.num(o, field); }
    /**
     * posY is the horizontal coordinate, posX the vertical one.
     */
    static int x(Object sprite) throws Exception { return n(sprite, "posY"); }
    static int y(Object sprite) throws Exception { return n(sprite, "posX"); }
    static void hold(int key) throws Exception { Phone.call(s, "keyPressed", key); }
    static void free(int key) throws Exception { Phone.call(s, "keyReleased", key); }

    // Stage 1's event at that scroll position
    static void spawn(int scrollTick) throws Exception {
        Phone.set(m, "scrollTick", scrollTick);
        Phone.call(m, "triggerEvents");
    }

    // What the list gained over k ticks
    static Vector gained(Vector list, int k) throws Exception {
        Vector seen = (Vector) list.clone(), gained = new Vector();
        for (int i = 0; i < k; i++) {
            tick(1);
            // Vector.add always returns true, so seen.add only records o; each new object is
            // gained once, in the order it appears.
            for (Object o : list.toArray()) if (!seen.contains(o) && seen.add(o)) gained.add(o);
        }
        return gained;
    }

    // Job 1: 6/4 walk, past a quarter of the screen the scene and its sprites scroll, 1 jumps and lands
    @Test
    public void walkingScrollsTheSceneAndJumpingLands() throws Exception {
        newGame(3);
        hold(Phone.RIGHT);
        tick(9);
        // The player stops at 64; ten more ticks scroll the scene 80, 8 a tick, and move the far
        // layer to -80.
        assertEquals("64 0", x(p) + " " + n(m, "scrollTick"));
        tick(10);
        assertEquals("64 80 -80", x(p) + " " + n(m, "scrollTick") + " " + n(m, "layer3X"));
        Object box = list(RM, "roadblocks").firstElement(); // the ammo box of scroll position 72
        assertEquals(224, x(box));
        tick(1);
        assertEquals(216, x(box));
        free(Phone.RIGHT);
        hold(Phone.LEFT);
        tick(2);
        free(Phone.LEFT);
        // Two ticks left take the player from 64 to 52; the scroll stays at 88 and the box stays
        // at 216.
        assertEquals("52 88 216", x(p) + " " + n(m, "scrollTick") + " " + x(box));
        Phone.press('1');
        tick(10);
        // Ten ticks into the jump the player is at y 187 in state 1; it lands at 277.
        assertEquals("187 1", y(p) + " " + n(p, "state"));
        until(() -> n(p, "state") == 0, 15);
        assertEquals(277, y(p));
    }

    // Job 2: FIRE/up/down shoot ahead/up/crouched, 7/9 throw grenades ahead while any are left (weapons: RulesTest)
    @Test
    public void keysShootAndThrowGrenades() throws Exception {
        newGame(3);
        Vector bullets = list(EL, "playerBullets"), grenades = list(EL, "playerGrenades");
        Phone.press(Phone.FIRE);
        Object ahead = gained(bullets, 4).get(0);
        hold(Phone.UP);
        Object up = gained(bullets, 3).get(0);
        free(Phone.UP);
        int[] was = {x(ahead), y(up)};
        tick(1);
        // In one tick each bullet moves 40: one right, one up.
        assertEquals((was[0] + 40) + " " + (was[1] - 40), x(ahead) + " " + y(up));
        hold(Phone.DOWN);
        Object low = gained(bullets, 3).get(0);
        assertEquals(5, n(p, "state"));
        free(Phone.DOWN);
        // y grows downward, so the crouched shot flies lower.
        assertTrue(y(low) > y(ahead));
        for (int key : new int[] {'7', '9'}) {
            Phone.press(key);
            assertEquals(1, gained(grenades, 3).size());
        }
        assertEquals(4, n(p, "grenades"));
        hold(Phone.LEFT);
        tick(3);
        Phone.press('7');
        Object thrown = gained(grenades, 2).get(0); // running left, it leaves on the left
        free(Phone.LEFT);
        assertTrue(x(thrown) < x(p));
        Phone.set(p, "grenades", 0);
        Phone.press('7');
        assertEquals(0, gained(grenades, 3).size());
    }

    // Job 3: stage 1's events spawn enemies at the edge, drawn where they are, coming in; the tank stops, fires
    @Test
    public void eventsSpawnEnemiesThatAreDrawnAndComeIn() throws Exception {
        newGame(3);
        for (int at : new int[] {256, 72, 248, 8, 792, 1504, 856}) spawn(at);
        Vector them = new Vector();
        for (String[] l : new String[][] {{RM, "roadblocks"}, {EL, "mines"}, {EM, "standing"}, {EL, "planes"},
                {EL, "tanks"}}) them.addAll(list(l[0], l[1]));
        String names = "";
        for (Object o : them) names += o.getClass().getSimpleName() + " " + x(o) + " ";
        // All arrive at the right edge, 240; the tank arrives at 260.
        assertEquals("Enemy 240 Enemy 240 MineEffect 240 Soldier3 240 Soldier2 240 BossTank 240 TankEnemy 260 ", names);
        // set side by side, each is drawn where it is
        int[][] where = {{50, 290, 0x8C5A28}, {90, 290, 0xA0783C}, {130, 290, 0xC82828}, {170, 290, 0x787828},
                {200, 140, 0x787828}, {100, 50, 0xC82828}, {200, 290, 0x5A5A5A}};
        for (int i = 0; i < 7; i++) Phone.set(them.get(i), "posY", where[i][0]);
        Phone.set(Phone.get(them.get(6), "turret"), "posY", 225);
        Phone.frame();
        // Each is sampled 15 pixels right of where it was set.
        for (int i = 0; i < 7; i++) assertEquals(names, where[i][2], Phone.pixel(where[i][0] + 15, where[i][1]));
        tick(10);
        // Without scrolling, the roadblock and the plane stay at 50, while the tank comes 40 in
        // ten ticks.
        assertEquals("50 50 160", x(them.get(0)) + " " + x(them.get(5)) + " " + x(them.get(6)));
        assertTrue(x(them.get(2)) >= 100 && x(them.get(2)) <= 110);
        until(() -> !list(EL, "shells").isEmpty(), 20);
        Object shell = list(EL, "shells").get(0);
        int from = x(shell);
        tick(1);
        // A shell flies 5 to the left per tick.
        assertEquals(from - 5, x(shell));
        assertTrue(x(them.get(6)) < 130 && x(them.get(6)) >= 126);
    }

    // Job 4: roadblock 920 stops the walking player; shots from there wear it down until it explodes and drops
    // a pickup there, which gives the player beside it weapon 2 and ammo
    @Test
    public void shotsDestroyARoadblockWhosePickupArmsThePlayer() throws Exception {
        newGame(3);
        spawn(920);
        Object block = list(RM, "roadblocks").get(0);
        hold(Phone.RIGHT);
        until(() -> !Phone.flag(p, "clearPath"), 30);
        tick(3);
        free(Phone.RIGHT);
        int at = x(block);
        // The player stops 16 left of the block.
        assertEquals(at - 16, x(p));
        hold(Phone.FIRE);
        tick(10);
        assertEquals(at + " 42", x(block) + " " + n(block, "life"));
        until(() -> list(RM, "roadblocks").isEmpty(), 40);
        free(Phone.FIRE);
        assertEquals(1, list("unnamed.EffectManager", "missiles").size());
        assertEquals("2 30", n(p, "weaponType") + " " + n(p, "ammo2"));
    }

    // Job 5: a mine reaching the player shortens the health bar; at 0 it dies, a life goes, it comes back
    @Test
    public void harmLowersHealthAndDeathCostsALife() throws Exception {
        newGame(3);
        spawn(248);
        until(() -> list(EL, "mines").isEmpty(), 80);
        assertEquals(50, n(p, "health"));
        for (int at : new int[] {368, 488, 728}) spawn(at);
        until(() -> n(p, "state") == 8, 80);
        // Lives are still 3 while the player lies in state 8; the life goes when it comes back.
        assertEquals(3, n(p, "lives"));
        until(() -> n(p, "state") != 8, 20);
        assertEquals("2 2 70 0 10 277", n(p, "lives") + " " + Phone.call("unnamed.SmsThread", "readRecord", "life")
                + " " + n(p, "health") + " " + n(p, "state") + " " + x(p) + " " + y(p));
    }

    static int digit(int x, int y) {
        // The colour of the digit frame at 3,4 into it, less the base colour, is the digit.
        return Phone.pixel(x + 3, y + 4) - 0x102030;
    }

    // Job 6: the HUD draws the spare lives, the health bar (health wide at 42,8), grenades, weapon and its ammo
    @Test
    public void hudShowsLivesHealthGrenadesAndAmmo() throws Exception {
        newGame(3);
        // number.png is one flat colour: each digit frame gets its own, read by digit()
        Image[] images = (Image[]) Phone.get(Phone.get(s, "digitSprites"), "images");
        int[] coded = new int[700];
        // Column c of the 70 wide strip gets 0x102030 + c / 7, so columns 21 to 27 read as 3.
        for (int i = 0; i < 700; i++) coded[i] = 0x102030 + i % 70 / 7;
        images[0] = Image.createRGBImage(coded, 70, 10, false);
        Phone.set(p, "health", 33);
        Phone.set(p, "grenades", 12);
        Phone.frame();
        assertEquals(2, digit(18, 5)); // lives 3: 2 besides the one in play
        // Health 33 draws red through x 74 and black at 75.
        assertEquals(0xFF0000, Phone.pixel(42 + 32, 11));
        assertEquals(0, Phone.pixel(42 + 33, 9));
        assertEquals(12, 10 * digit(150, 6) + digit(157, 6));
        int[] rounds = {205, 31, 4};
        for (int w = 1; w <= 3; w++) {
            Phone.set(p, "weaponType", w);
            Phone.set(p, "ammo" + w, rounds[w - 1]);
            Phone.frame();
            assertEquals(0xFFFF00, Phone.pixel(180, 8));
            // Three digits with leading zeros: 31 reads 0, 3, 1 at 191, 198 and 205.
            assertEquals(rounds[w - 1], 100 * digit(191, 6) + 10 * digit(198, 6) + digit(205, 6));
        }
    }
}
