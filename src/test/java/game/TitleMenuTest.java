/*
 * Drives the game MIDlet in the emulator through the Phone helper and checks each title-menu job
 * by key presses, reflected fields and screen pixels. The MIDlet starts once for the whole class,
 * so every test shares one running game, its menu state and its music player. Each test that opens
 * a sub-screen ends on assertMenuBack, leaving the title menu active for the next test's goTo.
 * Name order puts the a tests first, then the b tests, and z6 last, because it ends the MIDlet and
 * nothing can run after it.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

// Issue 2: the title menu. Methods run by name; the last one ends the MIDlet
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {
    /**
     * STARTED is the value the music player's getState must return while the music plays; TITLE
     * and YELLOW are colours the tests expect on screen.
     */
    static final int STARTED = 400, TITLE = 0x502814, YELLOW = 0xFFFF00;
    static final StringBuilder start = new StringBuilder();

    // Starts the MIDlet, noting each different frame until the title menu: state:centre colour:bar colour
    @BeforeClass
    public static void startGame() throws Exception {
        Phone.launch();
        // Empty, so the first frame always differs and is recorded.
        String last = "";
        long end = System.currentTimeMillis() + 20000;
        // Stops once the state is 3 or after 20 s; on timeout a1 fails on its state check and
        // prints the recorded sequence.
        while (Phone.num(Phone.screen, "state") != 3 && System.currentTimeMillis() < end) {
            Phone.frame();
            String seen = Phone.num(Phone.screen, "state") + ":" + Integer.toHexString(Phone.pixel(120, 160)) + ":"
                    + Integer.toHexString(Phone.pixel(71, 264)) + " ";
            // Only changes are kept, so a logo shown for thirty frames adds one entry, which lets
            // a1 test order rather than duration.
            if (!seen.equals(last)) {
                start.append(seen);
            }
            last = seen;
            Thread.sleep(100);
        }
    }

    // The title menu (GameCanvas.menu; GameScreen.menu is the pause menu)
    static Object menu() throws Exception {
        // Looked up on GameCanvas, not on the screen's own class, because getDeclaredField sees
        // only fields that the named class declares.
        java.lang.reflect.Field field = Phone.type("unnamed.GameCanvas").getDeclaredField("menu");
        return field.get(Phone.screen);
    }

    static int index() throws Exception {
        // Read by class name, so selectedIndex is a static field of TitleMenu.
        return Phone.num("unnamed.TitleMenu", "selectedIndex");
    }

    static int music() throws Exception {
        return (Integer) Phone.call(Phone.get(Phone.screen, "music"), "getState");
    }

    static void goTo(int entry) throws Exception {
        // Seven presses cover all seven wrapping entries, so any target is reached; from 5 to 2 it
        // takes four presses (6, 0, 1, 2).
        for (int i = 0; i < 7 && index() != entry; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals("menu entry", entry, index());
    }

    static void choose(int entry, int key) throws Exception {
        goTo(entry);
        Phone.press(key);
    }

    /**
     * A frame is drawn before the pixel check because the screen only changes when a frame runs.
     */
    static void assertMenuBack() throws Exception {
        assertEquals(3, Phone.num(Phone.screen, "state"));
        assertTrue(Phone.flag(menu(), "active"));
        Phone.frame();
        assertEquals(TITLE, Phone.pixel(120, 20));
    }

    // Job 1: two logos, the loading bar, then the title menu with its blinking frame and the music playing
    @Test
    public void a1StartShowsLogosLoadingThenMenuWithMusic() throws Exception {
        String seq = start.toString();
        // indexOf positions must rise: the red logo first, then the blue one, then the loading bar
        // in state 2.
        int red = seq.indexOf("1:c80000:"), blue = seq.indexOf("1:c8:"), bar = seq.indexOf("2:3c3c3c:ff0000");
        assertTrue(seq, red >= 0 && blue > red && bar > blue);
        assertEquals(seq, 3, Phone.num(Phone.screen, "state"));
        assertNotNull("music loaded before the menu", Phone.get(Phone.screen, "music"));
        assertEquals(STARTED, music());
        // The cursor glides on its own timer, so frames run until its y reaches 130 before any
        // pixels are checked.
        Phone.frameUntil("the cursor on the first entry", () -> Phone.num(menu(), "cursorY") == 130, 2000);
        Phone.frame();
        assertEquals(TITLE, Phone.pixel(120, 20));
        assertEquals(0x966E3C, Phone.pixel(60, 200));
        assertEquals(YELLOW, Phone.pixel(6, 136));
        // The blinking frame must leave its place and then come back; each wait allows 2 s.
        Phone.frameUntil("the frame off its first place", () -> Phone.pixel(76, 113) == TITLE, 2000);
        Phone.frameUntil("the frame back", () -> Phone.pixel(76, 113) == 0xE6C800, 2000);
    }

    // Job 2: up/down and 2/8 move over the 7 entries and wrap; the cursor follows on its timer
    @Test
    public void a2KeysMoveTheCursorAndWrap() throws Exception {
        goTo(0);
        // UP from the first entry wraps to the last entry (6).
        Phone.press(Phone.UP);
        assertEquals(6, index());
        Phone.frameUntil("the cursor on the last entry", () -> Phone.pixel(6, 246) == YELLOW, 2000);
        // DOWN from the last entry wraps back to 0.
        Phone.press(Phone.DOWN);
        assertEquals(0, index());
        // '8' moves down and '2' moves up, so two 8s go from 0 to 2 and one 2 returns to 1.
        Phone.press('8');
        Phone.press('8');
        assertEquals(2, index());
        Phone.press('2');
        assertEquals(1, index());
        Phone.frameUntil("the cursor on the second entry", () -> Phone.pixel(6, 154) == YELLOW, 2000);
        // Once the cursor reaches the second entry, the last entry's cursor spot shows the
        // background again.
        assertEquals(TITLE, Phone.pixel(6, 246));
    }

    // Job 3: Sound opens the on/off choice (left soft key); FIRE/5 apply it to the music, the right soft key cancels
    @Test
    public void b3SoundTurnsTheMusicOffAndOn() throws Exception {
        Object options = Phone.get(Phone.screen, "options");
        choose(2, Phone.LEFT_SOFT);
        // Fails if the same left-soft press that opened the choice were also applied as a choice.
        assertTrue("the key that opens it is not taken as a choice", Phone.flag(options, "active"));
        assertFalse(Phone.flag(menu(), "active"));
        Phone.frame();
        assertEquals("cursor on 'off' while the music plays", YELLOW, Phone.pixel(6, 187));
        Phone.press(Phone.FIRE);
        assertFalse(Phone.flag(Phone.screen, "musicOn"));
        assertTrue(STARTED != music());
        assertFalse(Phone.flag(options, "active"));
        assertMenuBack();
        // hidden and shown again, the music stays off
        Phone.call(Phone.screen, "hideNotify");
        Phone.call(Phone.screen, "showNotify");
        assertTrue(STARTED != music());
        choose(2, '5');
        // Moving the cursor and then cancelling must leave musicOn unchanged.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Phone.flag(Phone.screen, "musicOn"));
        assertMenuBack();
        choose(2, '5');
        Phone.frame();
        assertEquals("cursor on 'on' while the music is off", YELLOW, Phone.pixel(6, 157));
        Phone.press('5');
        assertTrue(Phone.flag(Phone.screen, "musicOn"));
        assertEquals(STARTED, music());
        assertMenuBack();
    }

    // Pixels of text on the page (x 10-230, y 30-300), which is 0xB9ACA0 where nothing is written
    static int text() {
        // Scans 220 × 270 = 59,400 pixels; any colour other than the page colour counts.
        int count = 0;
        for (int y = 30; y < 300; y++) {
            for (int x = 10; x < 230; x++) {
                count += Phone.pixel(x, y) != 0xB9ACA0 ? 1 : 0;
            }
        }
        return count;
    }

    // Job 4: Help (5) and About (FIRE) show their texts; the right soft key goes back to the menu
    @Test
    public void b4HelpAndAboutShowTheirTexts() throws Exception {
        Object help = Phone.get(Phone.screen, "help"), about = Phone.get(Phone.screen, "about");
        choose(3, '5');
        assertTrue(Phone.flag(help, "active"));
        Phone.frame();
        assertEquals(0x383028, Phone.pixel(1, 1));
        int helpText = text();
        // Help must draw more than 3000 text pixels.
        assertTrue("help text drawn: " + helpText, helpText > 3000);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Phone.flag(help, "active"));
        assertMenuBack();
        choose(4, Phone.FIRE);
        assertTrue(Phone.flag(about, "active"));
        Phone.frame();
        assertEquals(0xB9ACA0, Phone.pixel(5, 5));
        int aboutText = text();
        // About must draw between 500 text pixels and half of Help's count, so it cannot pass by
        // showing the Help text.
        assertTrue("about text drawn: " + aboutText, aboutText > 500 && aboutText < helpText / 2);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Phone.flag(about, "active"));
        assertMenuBack();
    }

    // Job 5: More games asks the phone to open url.txt's address; the MIDlet stays on its menu
    @Test
    public void b5MoreGamesRequestsTheUrl() throws Exception {
        List<String> messages = new CopyOnWriteArrayList<>();
        // Collects the text of each message the emulator raises; the check below only needs one of
        // them to contain the address.
        Message.addListener((level, title, text, error) -> messages.add(text));
        String url = (String) Phone.get("unnamed.GameCanvas", "appUrl");
        assertEquals("http://game.example.com/", url);
        choose(5, Phone.FIRE);
        long end = System.currentTimeMillis() + 3000;
        // The request is handled away from the test thread, so the test polls for up to 3 s.
        while (!messages.toString().contains(url) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(messages.toString(), messages.toString().contains(url));
        // Opening the address must not replace the running MIDlet.
        assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        assertMenuBack();
    }

    // Job 6: Exit ends the MIDlet (runs last)
    @Test
    public void z6ExitEndsTheMidlet() throws Exception {
        choose(6, Phone.FIRE);
        long end = System.currentTimeMillis() + 3000;
        // Ending the MIDlet is also handled away from the test thread; the loop waits up to 3 s
        // for it to stop being current.
        while (MIDletBridge.getCurrentMIDlet() == Phone.midlet && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        assertTrue("notifyDestroyed called", Phone.flag(Phone.midlet, "destroyed"));
    }
}
