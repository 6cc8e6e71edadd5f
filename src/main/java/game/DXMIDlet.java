/*
 * Entry point for the MIDP application. The constructor passes a fixed set of named integer keys
 * with defaults to SmsThread.ensureRecord and copies the Media-SMS application property into
 * SmsThread.address. startApp then builds the GameScreen once and makes it current.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class DXMIDlet extends MIDlet {

    public DXMIDlet() {
        display = null;
        canvas = null;
        // Each key is paired with its default: playerGrenade starts at 6, position at -1 and every
        // other key at 0.
        unnamed.SmsThread.ensureRecord("first", 0);
        unnamed.SmsThread.ensureRecord("second", 0);
        unnamed.SmsThread.ensureRecord("third", 0);
        unnamed.SmsThread.ensureRecord("life", 0);
        unnamed.SmsThread.ensureRecord("playerGrenade", 6);
        unnamed.SmsThread.ensureRecord("playerBulletType", 0);
        unnamed.SmsThread.ensureRecord("playerMissile0", 0);
        unnamed.SmsThread.ensureRecord("playerMissile1", 0);
        unnamed.SmsThread.ensureRecord("position", -1);
        unnamed.SmsThread.ensureRecord("shang", 0);
        unnamed.SmsThread.ensureRecord("yushu", 0);
        String mediaType = getAppProperty("Media-SMS");
        // getAppProperty returns null when the descriptor lacks Media-SMS, and SmsThread.address
        // is then left unchanged.
        if (mediaType == null) {
            return;
        }
        unnamed.SmsThread.address = mediaType;
    }

    public void startApp() throws MIDletStateChangeException {
        // The canvas is built only on the first start, so a resume after pauseApp reuses the
        // existing game state and just makes it current again.
        if (canvas == null) {
            canvas = new unnamed.GameScreen(this);
        }
        (display = Display.getDisplay(this)).setCurrent(canvas);
    }

    public void pauseApp() {
        display = null;
    }

    public void destroyApp(boolean unconditional) {
    }

    public Display display;
    public unnamed.GameCanvas canvas;
}
