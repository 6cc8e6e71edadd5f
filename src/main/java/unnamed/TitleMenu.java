/*
 * Title menu of seven entries. show loads its images once and registers with the owner under timer
 * id 0, and onTimer uses those ticks to blink the frame image and place the cursor. handleKey
 * moves the shared selection or passes it to owner.handleMenuAction. selectedIndex is static, so
 * the choice carries over between visits, and paint draws nothing unless active.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleMenu extends Sprite2 {
    public GameCanvas owner;
    public Image titleImage;
    public Image menuImage;
    public Image frameImage;
    public static int menuCount = 7;
    /**
     * Always stays between 0 and menuCount minus 1, because both key moves wrap.
     */
    public static int selectedIndex;
    public int menuX;
    public int menuY;
    public boolean blink;
    public Image cursorImage;
    public int cursorX;
    public int cursorY;

    public TitleMenu(GameCanvas owner) {
        this.blink = false;
        this.cursorX = 1;
        this.cursorY = 90;
        this.owner = owner;
        this.active = false;
        this.menuX = 15;
        this.menuY = 130;
    }

    public final void show() {
        // titleImage acts as the loaded flag, so the images load once and reload only after
        // release clears them.
        if (this.titleImage == null) {
            try {
                this.cursorImage = Image.createImage("/res/tBAA/cur.png");
                this.titleImage = Image.createImage("/res/tBAA/title.png");
                this.menuImage = Image.createImage("/res/tBAA/menu.png");
                this.frameImage = Image.createImage("/res/tBAA/kuang.png");
            } catch (IOException e) {
                // A failure is only printed, and show still activates the menu and registers the
                // timer.
                e.printStackTrace();
            }
        }

        this.active = true;
        this.owner.scheduleSprite(this, 0, 100);
    }

    public final void hide() {
        this.active = false;
        this.owner.cancelSprite(this, 0);
    }

    public final void release() {
        this.titleImage = null;
        this.menuImage = null;
        this.frameImage = null;
        this.cursorImage = null;
    }

    public final void handleKey(int keyCode) {
        if (this.active) {
            int keys = this.owner.keyState;
            // Up, down, then select (also soft key -6).
            if ((keys & 2) != 0 || (keys & 1048576) != 0) {
                // Up wraps from the first entry to the last: 0 becomes 7 - 1 = 6.
                selectedIndex = (selectedIndex > 0 ? selectedIndex : menuCount) - 1;
            } else if ((keys & 64) != 0 || (keys & 67108864) != 0) {
                // Down wraps: 6 becomes (6 + 1) % 7 = 0.
                selectedIndex = (selectedIndex + 1) % menuCount;
            } else if ((keys & 256) != 0 || (keys & 8388608) != 0 || keyCode == -6) {
                this.owner.handleMenuAction(selectedIndex);
            }
        }
    }

    public final void paint(Graphics graphics, int tick) {
        if (this.active) {
            if (this.titleImage != null) {
                graphics.drawImage(this.titleImage, 0, 0, 0);
            }

            Graphics target;
            Image image;
            int x;
            int y;
            // Alternating between (76, 113) and (78, 115) makes the frame jitter by 2 pixels on
            // each tick.
            if (this.blink) {
                target = graphics;
                image = this.frameImage;
                x = 78;
                y = 115;
            } else {
                target = graphics;
                image = this.frameImage;
                x = 76;
                y = 113;
            }

            target.drawImage(image, x, y, 0);
            graphics.drawImage(this.menuImage, this.menuX, this.menuY, 0);
            // Drawn last so the cursor lies over the menu.
            graphics.drawImage(this.cursorImage, this.cursorX, this.cursorY, 0);
        }
    }

    public final void onTimer(int id, int time) {
        if (id == 0) {
            // The cursor moves only here, so after a key press it reaches the new entry on the
            // next timer tick.
            this.blink = !this.blink;
            TitleMenu target;
            int y;
            // Each entry maps to a fixed cursor row. An index outside 0..6 returns without
            // touching cursorY, with blink already flipped.
            switch (selectedIndex) {
                case 0:
                    target = this;
                    y = 130;
                    break;
                case 1:
                    target = this;
                    y = 148;
                    break;
                case 2:
                    target = this;
                    y = 167;
                    break;
                case 3:
                    target = this;
                    y = 186;
                    break;
                case 4:
                    target = this;
                    y = 208;
                    break;
                case 5:
                    target = this;
                    y = 224;
                    break;
                case 6:
                    target = this;
                    y = 240;
                    break;
                default:
                    return;
            }

            target.cursorY = y;
        }

    }
}
