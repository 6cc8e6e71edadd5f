package game;

import static game.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Issue 5: the purchase prompts and the SMS purchase, stepped by hand (the canvas's timer loop is paused).
// MicroEmulator has no SMS service, so every send fails; a paid purchase is only ever the test's own call.
// StagesTest uses these helpers too
public class PurchaseTest {
    /**
     * The class names the helpers take to reach the game's static fields and methods.
     */
    static final String SMS = "unnamed.SmsThread", GAME = "unnamed.GameScreen";

    @BeforeClass
    public static void startGame() throws Exception {
        // Pausing the canvas lets the test drive frames and timers itself, so nothing moves
        // between one check and the next.
        start();
        call(screen, "pause");
    }

    @Before // at the title menu, nothing bought
    public void backToMenu() throws Exception {
        // No purchase is bought and the position is -1 before each test, so no test sees another's
        // purchase or save.
        toMenu();
        for (String record : new String[] {"first", "third", "life"}) {
            call(SMS, "writeRecord", record, 0);
        }
        call(SMS, "writeRecord", "position", -1);
    }

    // Back at the title menu: a prompt declined, or the game left as the pause menu does
    static void toMenu() throws Exception {
        set(SMS, "state", 0);
        // While a prompt shows (state2 4), declining it with the right soft key is itself the way
        // back to the menu.
        if (num(GAME, "state2") == 4) {
            press(RIGHT_SOFT);
        } else if (num(screen, "state") != 3) {
            // Otherwise the game is left as the pause menu leaves it: command 3, then screen state
            // 3.
            call(screen, "handleCommand", 3);
            call(screen, "changeState", 3);
        }
        set(GAME, "state2", 1);
    }

    // Menu entry 0 (new game) or 1 (Continue)
    static Object play(int entry) throws Exception {
        set("unnamed.TitleMenu", "selectedIndex", entry);
        press(FIRE);
        // Fire on the title menu must reach screen state 4 at once, with no step in between.
        assertEquals(4, num(screen, "state"));
        return get(screen, "player");
    }

    // A frame (where the player animates and fires), then timers 10 and 11
    static void step() throws Exception {
        frame();
        // The timer loop is paused, so timers 10 and 11 are called here by hand.
        call(screen, "update", 10, 0);
        call(screen, "update", 11, 0);
    }

    static void stepUntil(String what, int most, Condition condition) throws Exception {
        // The condition is checked before each step, so one that already holds costs no step; it
        // fails after `most` steps.
        for (int i = 0; !condition.holds(); i++) {
            assertTrue("not in " + most + " steps: " + what, i < most);
            step();
        }
    }

    // Steps with the key held until the condition holds
    static void hold(int key, String until, int most, Condition condition) throws Exception {
        // The key stays down for every step and is released only once the condition holds.
        call(screen, "keyPressed", key);
        stepUntil(until, most, condition);
        call(screen, "keyReleased", key);
    }

    static int scrollTick() throws Exception {
        return num(get(screen, "scene"), "scrollTick");
    }

    // A new game, walked right from near the first prompt's scroll position 1248
    static Object walkToPrompt() throws Exception {
        Object player = play(0);
        set(get(screen, "scene"), "scrollTick", 1232);
        // 1232 is 16 short of 1248; the walk stops there, and the held key is dropped when the
        // prompt comes.
        hold(RIGHT, "1248", 30, () -> scrollTick() == 1248 && !flag(player, "rightHeld"));
        return player;
    }

    // Game over: a new game's only life lost
    static Object die() throws Exception {
        Object player = play(0);
        // 70 is full health, so this one hit takes a new game's only life.
        call(player, "takeDamage", 70);
        stepUntil("game over", 30, () -> num(GAME, "state2") == 4);
        return player;
    }

    // The left soft key sends; waits for the send's own thread to end
    static void send() throws Exception {
        press(LEFT_SOFT);
        // Send state 3 lasts while the send's thread runs; this polls at most 250 × 20 ms, 5 s,
        // then lets the test check the state.
        for (int i = 0; i < 250 && num(SMS, "state") == 3; i++) {
            Thread.sleep(20);
        }
    }

    static int count(int color, int y0, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < 240; x++) {
                n += pixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    static Object panel(int promo) throws Exception {
        return get(screen, "smsPanel" + promo);
    }

    // The prompt: black text at the top of the green panel, the OK icon bottom left, the back icon bottom right
    static void assertPromptShows(int promo) throws Exception {
        assertEquals(4, num(GAME, "state2"));
        assertEquals(promo, num(GAME, "promo"));
        assertTrue(flag(panel(promo), "active"));
        frame();
        assertEquals(0x00C800, pixel(2, 318));
        assertEquals(0xC80000, pixel(237, 318));
        // More than 500 of the top 100 rows' 24000 pixels are not green: the prompt's text.
        assertTrue(240 * 100 - count(0x00FF00, 0, 100) > 500);
        // Rows 140 to 289 are all green: 240 × 150 = 36000 pixels.
        assertEquals(240 * 150, count(0x00FF00, 140, 290));
    }

    @Test // job 1: at 1248 of stage 1 play stops and the prompt shows
    public void stageOnePromptStopsPlay() throws Exception {
        Object player = walkToPrompt();
        // Right pressed again and two steps taken must not move the scene past 1248 while the
        // prompt is up.
        call(screen, "keyPressed", RIGHT);
        step();
        step();
        assertEquals(1248, scrollTick());
        assertFalse(flag(player, "rightHeld"));
        assertPromptShows(1);
    }

    @Test // job 1: the sky stage asks at 870 (promo 3), reached once the enemy planes before it are down
    public void skyStagePromptAt870() throws Exception {
        call(SMS, "writeRecord", "position", 2);
        call(SMS, "writeRecord", "life", 3);
        play(1);
        set(get(screen, "scene"), "scrollTick", 860);
        Vector planes = (Vector) get("unnamed.EntityLists", "planes");
        // At most 40 steps, ended as soon as play stops for the prompt.
        for (int i = 0; i < 40 && num(GAME, "state2") == 1; i++) {
            // The planes are iterated from a copy, so planes leaving the Vector meanwhile don't
            // disturb the loop.
            for (Object plane : planes.toArray()) {
                call(plane, "takeDamage", 80);
            }
            step();
        }
        assertPromptShows(3);
    }

    @Test // job 2: the left soft key sends to Media-SMS on its own thread; it fails unpaid, "发送失败,未计费" shows
          // for 10 frames, then the main menu; and so each time
    public void failedSendShowsItsMessageThenTheMenu() throws Exception {
        assertEquals("10660000", get(SMS, "address"));
        for (int send = 1; send <= 2; send++) {
            walkToPrompt();
            send();
            assertEquals(2, num(SMS, "state"));
            // Frames 1 to 9 with timer 18 keep the prompt's state; the 10th goes to the menu.
            for (int frame = 1; frame < 10; frame++) {
                frame();
                call(screen, "update", 18, 0);
                assertEquals("send " + send + ", frame " + frame, 4, num(GAME, "state2"));
            }
            assertEquals(0, pixel(120, 100));
            // More than 50 pixels in rows 145 to 174 are not black: the failure message.
            assertTrue(240 * 30 - count(0, 145, 175) > 50);
            frame();
            call(screen, "update", 18, 0);
            assertEquals(3, num(screen, "state"));
            assertEquals(1, num(GAME, "state2"));
            assertEquals(0, num(SMS, "state"));
            assertFalse(flag(panel(1), "active"));
            assertEquals(0, call(SMS, "readRecord", "first"));
        }
    }

    @Test // job 3: the right soft key declines: the game is reset and the main menu shows
    public void declineResetsToTheMenu() throws Exception {
        Object player = walkToPrompt();
        press(RIGHT_SOFT);
        assertEquals(3, num(screen, "state"));
        assertEquals(0, num(GAME, "promo"));
        assertFalse(flag(panel(1), "active"));
        assertNotSame(player, get(screen, "player"));
        assertEquals(0, scrollTick());
        frame();
        assertEquals(0x502814, pixel(120, 20));
    }

    @Test // job 4: no lives left: the revive prompt (promo 4); declining it goes to the menu
    public void gameOverAsksToRevive() throws Exception {
        die();
        assertPromptShows(4);
        press(RIGHT_SOFT);
        assertEquals(3, num(screen, "state"));
        assertFalse(flag(panel(4), "active"));
    }

    @Test // job 5: paid (the test's call, as a sent SMS would): play goes on, and the prompt is not asked again
    public void paidPurchaseIsNotAskedAgain() throws Exception {
        walkToPrompt();
        send();
        // Marks the purchase as paid, the way a sent SMS would: record "first" 1, send state 1.
        call(SMS, "writeRecord", "first", 1);
        set(SMS, "state", 1);
        frame();
        assertEquals(0, pixel(120, 100));
        press(FIRE);
        assertEquals(1, num(GAME, "state2"));
        assertFalse(flag(panel(1), "active"));
        hold(RIGHT, "play going on", 2, () -> scrollTick() > 1248);
        toMenu();
        walkToPrompt(); // (handlePurchase drops the held key even when it asks nothing)
        assertEquals(1, num(GAME, "state2"));
        hold(RIGHT, "play going on in a new game", 2, () -> scrollTick() > 1248);
    }

    @Test // job 5: a paid revive gives 3 lives and full health
    public void paidReviveGivesThreeLives() throws Exception {
        Object player = die();
        send();
        set(SMS, "state", 1);
        press(FIRE);
        assertEquals(1, num(GAME, "state2"));
        assertEquals(3, num(player, "lives"));
        assertEquals(70, num(player, "health"));
        assertEquals(0, num(player, "state"));
        assertFalse(flag(panel(4), "active"));
    }
}
