package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class TitleMenuTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start();
    }

    @Test
    public void startShowsTheTitleMenuWithMusic() throws Exception {
        assertNotNull(Phone.get(Phone.screen, "music"));
        Phone.frame();
        assertEquals(0x502814, Phone.pixel(120, 20));
        System.out.println("LOADER " + Phone.midlet.getClass().getClassLoader() + " sms " + Phone.get("unnamed.SmsThread", "address"));
    }
}
