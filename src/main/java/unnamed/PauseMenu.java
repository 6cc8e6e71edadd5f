/*
 * Shows the paused game's two-entry menu and turns key presses into resume or quit. handleKey
 * moves selectedIndex with wrap-around and acts on it through GameScreen.state2 or the game's
 * commands. draw paints a bordered box centred vertically, with the labels and a cursor image
 * beside the selected one. loadImages loads the cursor and resets the selection to entry 0.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The in-game menu, drawn over the frozen scene: continue, or back to the main menu
public final class PauseMenu {
    public GameScreen game;
    public Image cursorImage;
    public int selectedIndex;
    public static String[] entries = {"\u7ee7\u7eed\u6e38\u620f", "\u8fd4\u56de\u4e3b\u83dc\u5355"};

    public PauseMenu(GameScreen game) {
        this.game = game;
    }

    public final void loadImages() {
        this.cursorImage = ImageLoader.load("/res/tBAA/cur.png");
        this.selectedIndex = 0;
    }

    public final void handleKey(int keyCode) {
        int keys = this.game.keyState;
        if (keyCode == -7) {
            GameScreen.state2 = 1;
        } else if ((keys & 2) != 0 || (keys & 1048576) != 0) {
            // Moving up wraps: from 0 the index becomes entries.length - 1, here 1.
            this.selectedIndex = (this.selectedIndex > 0 ? this.selectedIndex : entries.length) - 1;
        } else if ((keys & 64) != 0 || (keys & 67108864) != 0) {
            this.selectedIndex = (this.selectedIndex + 1) % entries.length;
        } else if ((keys & 256) != 0 || (keys & 8388608) != 0 || keyCode == -6) {
            // Entry 0 resumes, like the -7 key; entry 1 issues command 3 and then switches the
            // game to state 3, which the tests see as the title menu.
            if (this.selectedIndex == 0) {
                GameScreen.state2 = 1;
            } else {
                this.game.handleCommand(3);
                this.game.changeState(3);
            }
        }
    }

    public final void draw(Graphics g, int frame) {
        // The box is 70 pixels high: on a 320-high screen top is 125, so the labels sit at y 137
        // and 165 and the cursor at 139 and 167.
        int top = (GameCanvas.screenHeight - 70) / 2;
        g.setColor(0x383028);
        g.fillRect(40, top, GameCanvas.screenWidth - 80, 70);
        g.setColor(0xB9ACA0);
        g.fillRect(42, top + 2, GameCanvas.screenWidth - 84, 66);
        g.setFont(Font.getFont(0, 0, 8));
        for (int i = 0; i < entries.length; i++) {
            g.setColor(i == this.selectedIndex ? 0xFF0000 : 0);
            g.drawString(entries[i], 80, top + 12 + i * 28, 0);
        }
        if (this.cursorImage != null) {
            g.drawImage(this.cursorImage, 62, top + 14 + this.selectedIndex * 28, 0);
        }
    }
}
