/*
 * Drives the running game through Phone to check two behaviours. First, the pause menu freezes the
 * scene and then either resumes play or resets to the title menu. Second, hiding the MIDlet stops
 * the timers, the music and held keys until it is shown again. The small helpers read game fields
 * by name, and playAndWalkPast starts stage 1 and holds right until the scroll counter passes a
 * given value. The methods run in name order because a1 ends on the title menu from which a2
 * starts a new game, and both share one started emulator.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Issue 6: the pause menu, and the MIDlet hidden and shown again. Methods run by name
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
    /**
     * STARTED is the value the music's getState reports while it plays; YELLOW is the colour the
     * tests expect at the cursor's sampled pixels.
     */
    static final int STARTED = 400, YELLOW = 0xFFFF00;

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start();
    }

    static int state2() throws Exception {
        return Phone.num("unnamed.GameScreen", "state2");
    }

    static int scroll() throws Exception {
        return Phone.num(Phone.get(Phone.screen, "scene"), "scrollTick");
    }

    static Object player() throws Exception {
        return Phone.get(Phone.screen, "player");
    }

    static int music() throws Exception {
        return (Integer) Phone.call(Phone.get(Phone.screen, "music"), "getState");
    }

    static int soldiers() throws Exception {
        return (Integer) Phone.call(Phone.get("unnamed.EntityManager", "standing"), "size");
    }

    /**
     * Paints a fresh frame first, then copies the whole 240 by 320 display, so two calls can be
     * compared pixel for pixel.
     */
    static int[] screen() throws Exception {
        Phone.frame();
        int[] rgb = new int[240 * 320];
        Phone.display.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    // Menu entry 0 starts stage 1; then right held walks on until the scene has scrolled past from
    static void playAndWalkPast(int from) throws Exception {
        // On the title menu, UP is pressed at most seven times until entry 0 is selected, then
        // FIRE starts the game; during play this step is skipped.
        if (Phone.num(Phone.screen, "state") == 3) {
            for (int i = 0; i < 7 && Phone.num("unnamed.TitleMenu", "selectedIndex") != 0; i++) {
                Phone.press(Phone.UP);
            }
            Phone.press(Phone.FIRE);
        }
        assertEquals(4, Phone.num(Phone.screen, "state"));
        assertEquals(1, state2());
        // Only keyPressed is sent, so right stays held and the player keeps walking until
        // keyReleased comes.
        Phone.call(Phone.screen, "keyPressed", Phone.RIGHT);
        Phone.frameUntil("the scene scrolling", () -> scroll() > from, 10000);
    }

    // Job 1: the left soft key pauses and freezes the scene under the pause menu; 2/8 move, the right soft key
    // and 5 on the first entry continue; FIRE on the second resets the game and shows the title menu
    @Test
    public void a1PauseMenuFreezesContinuesAndGoesBackToTheMenu() throws Exception {
        playAndWalkPast(0);
        Phone.frameUntil("soldiers", () -> soldiers() > 0, 10000);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(2, state2());
        int tick = scroll();
        int[] before = screen();
        Thread.sleep(600);
        // The same pixels after 600 ms, together with an unchanged scroll tick, show that nothing
        // ran while paused.
        assertArrayEquals("the scene moved while paused", before, screen());
        assertEquals(tick, scroll());
        // The menu box starts at y 125 here, so (41, 126) lies in its 2-pixel border, and the
        // cursor sits at y 139 for entry 0 and 167 for entry 1.
        assertEquals(0x383028, Phone.pixel(41, 126));
        assertEquals("cursor on continue", YELLOW, Phone.pixel(67, 144));
        Phone.press(Phone.DOWN);
        Phone.frame();
        assertEquals("cursor on back to the menu", YELLOW, Phone.pixel(67, 172));
        Object menu = Phone.get(Phone.screen, "pauseMenu");
        Phone.press('2');
        assertEquals(0, Phone.num(menu, "selectedIndex"));
        Phone.press('8');
        assertEquals(1, Phone.num(menu, "selectedIndex"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, state2());
        assertEquals(4, Phone.num(Phone.screen, "state"));
        // Right is still held, so the scene must scroll beyond the tick recorded at the pause to
        // show that play resumed.
        playAndWalkPast(tick);

        Phone.press(Phone.LEFT_SOFT);
        Phone.press('5');
        assertEquals(1, state2());
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.DOWN);
        Object player = player();
        Phone.press(Phone.FIRE);
        assertEquals(3, Phone.num(Phone.screen, "state"));
        // Going back to the menu builds a new player and empties the scroll and the standing
        // soldiers.
        assertNotSame(player, player());
        assertEquals(0, scroll());
        assertEquals(0, soldiers());
        Phone.frame();
        assertEquals(0x502814, Phone.pixel(120, 20));
    }

    // Job 2: hidden, the timers and the music stop and held keys clear; shown again, they go on
    @Test
    public void a2HideStopsTimersMusicAndKeysShowGoesOn() throws Exception {
        playAndWalkPast(0);
        assertTrue(Phone.flag(player(), "rightHeld"));
        assertEquals(STARTED, music());
        Phone.call(Phone.screen, "hideNotify");
        assertTrue(Phone.flag(Phone.screen, "paused"));
        assertEquals(0, Phone.num(Phone.screen, "keyState"));
        assertFalse(Phone.flag(player(), "rightHeld"));
        assertTrue(STARTED != music());
        int time = Phone.num(Phone.screen, "frameTime");
        // frameTime staying the same over 400 ms shows that no timer ran while the MIDlet was
        // hidden.
        Thread.sleep(400);
        assertEquals("timers ran while hidden", time, Phone.num(Phone.screen, "frameTime"));
        Phone.call(Phone.screen, "showNotify");
        assertFalse(Phone.flag(Phone.screen, "paused"));
        assertEquals(STARTED, music());
        assertEquals(1, state2());
        playAndWalkPast(scroll());
        // Releases the right key held since playAndWalkPast.
        Phone.call(Phone.screen, "keyReleased", Phone.RIGHT);
    }
}
