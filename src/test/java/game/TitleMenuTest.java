package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class TitleMenuTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start();
        Phone.frameUntil("the title menu", () -> Phone.num(Phone.screen, "state") == 3, 20000);
    }

    @Test
    public void startShowsTheTitleMenuWithMusic() throws Exception {
        assertNotNull(Phone.get(Phone.screen, "music"));
        Phone.frame();
        assertEquals(0x502814, Phone.pixel(120, 20));
        System.out.println("LOADER " + Phone.midlet.getClass().getClassLoader() + " sms " + Phone.get("unnamed.SmsThread", "address"));
    }
}
