package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Sound options overlay — toggles music on/off, highlights selection and applies to GameCanvas
public final class OptionsPanel extends Sprite2 {
    // Reference to game canvas (used to access menu/background and apply settings)
    public GameCanvas game;

    // Options text image
    public Image image;

    // Currently selected option index (0 or 1)
    public static int selectedOption = 1;

    // Number of selectable options
    public int optionCount;

    // Last explicit sound choice made (used when user cancels selection)
    public static int lastSelectedSound = 1;

    // Small counter used to avoid immediate key handling on panel open
    public int counter = 0;

    // Creates the OptionsPanel and initializes defaults
    public OptionsPanel(GameCanvas gameCanvas) {
        optionCount = 2;
        counter = 0;
        // Keep reference to parent game object
        game = gameCanvas;
        // Start hidden
        active = false;
    }

    // Close the panel and free the UI image
    private void unload() {
        image = null;
        active = false;
    }

    // Loads UI image and sets the selection according to current music setting
    public final void load() {
        // Lazy load the options image from resources
        if (image == null) {
            try {
                // On IOException, image stays null and the next load tries again.
                image = Image.createImage("/res/tBAA/set.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Show the panel and initialize selection based on current music setting
        active = true;
        // Music on selects index 1, music off index 0.
        selectedOption = game.musicOn ? 1 : 0;

        // Reset input state to avoid accidental keypresses
        game.keyState = 0;

        // With counter at 0, the first handleKey after opening is swallowed.
        counter = 0;
    }

    // Draw background, highlight and option image
    public final void paint(Graphics g, int ignored) {
        if (!active) {
            return;
        }

        if (game.menu.titleImage != null) {
            g.drawImage(game.menu.titleImage, 0, 0, 0);
        }

        if (game.menu.blink) {
            // blink shifts the frame 2 pixels each way, giving a jitter.
            g.drawImage(game.menu.frameImage, 78, 115, 0);
        }
        else
        {
        g.drawImage(game.menu.frameImage, 76, 113, 0);
        };

        g.drawImage(image, 15, 150, 0);

        if (selectedOption == 0) {
           // The cursor rows are 30 pixels apart, at 152 and 182.
           g.drawImage(game.menu.cursorImage, 1, 152, 0);// first option
        }
        else
        {
            g.drawImage(game.menu.cursorImage, 1, 182, 0); // second option
        };
    }

    // Handle input after initial safety guard
    public final void handleKey(int keyCode) {
        if (!active) {
            return;
        }

        // Swallows the key press that opened the panel.
        if (counter == 0) {
            counter = 1;
            return;
        }

        int canvasKeyState = game.keyState;

        // -6 applies and -7 cancels, both before any key-state bit is examined.
        if (keyCode == -6) {
            applySelection();
            return;
        }

        if (keyCode == -7) {
            restoreSelection();
            return;
        }

        // Bits 1 or 20 move up with wrap: 0 goes to optionCount-1, which is 1.
        if ((canvasKeyState & (1 << 1)) != 0 || (canvasKeyState & (1 << 20)) != 0) {
                selectedOption = (selectedOption > 0 ? selectedOption : optionCount) - 1;
                return;
        }

        // Bits 6 or 26 move down with wrap: 1 goes to 0.
        if ((canvasKeyState & (1 << 6)) != 0 || (canvasKeyState & (1 << 26)) != 0) {
                selectedOption = (selectedOption + 1) % optionCount;
                return;
        }

        // Bits 8 or 23 confirm the selection.
        if ((canvasKeyState & (1 << 8)) != 0 || (canvasKeyState & (1 << 23)) != 0) {
            applySelection();
        }
    }


    // Applies the highlighted choice to the music setting and returns to the menu
    private void applySelection() {
        // Option 0 turns music on and option 1 off. Afterwards selectedOption and
        // lastSelectedSound both hold 1 when music is on and 0 when off, the same mapping load
        // uses.
        if (selectedOption == 0) {
            lastSelectedSound = 1;
            game.setMusic(true);
            selectedOption = 1;
        } else if (selectedOption == 1) {
            lastSelectedSound = 0;
            game.setMusic(false);
            selectedOption = 0;
        }

        // Close panel, return to menu, update menu visuals
        unload();
        // State 3 returns to the menu; restoreSelection does the same.
        game.state = 3;
        game.menu.show();
    }

    // Restores previously saved selection when user cancels
    private void restoreSelection() {
        // Cancel restores the last applied index and leaves the music setting as it is.
        if (lastSelectedSound == 0) {
            selectedOption = 0;
        } else if (lastSelectedSound == 1) {
            selectedOption = 1;
        }

        unload();
        game.state = 3;
        game.menu.show();
    }
}
