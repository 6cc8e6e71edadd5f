/*
 * Shows a centered logo on white for GameCanvas.logoFrames paints, then a centered splash image
 * for 10 paints. It then releases both images and switches the canvas to state 2. The frame
 * counter advances only in paint, so the timing depends on how often the canvas repaints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Sprite2 {

    public SplashScreen(GameCanvas gameCanvas) {
        splashImage = null;
        logoImage = null;
        frame = 0;
        manager = gameCanvas;
        splashImage = ImageLoader.load("/res/tBAA/splogo.png");
        logoImage = ImageLoader.load("/res/tBAA/TT_logo.png");
        // The screen stays inactive until start is called, so paint draws nothing before then.
        active = false;
    }

    public final void start() {
        frame = 0;
        state = STATE_LOGO;
        active = true;
    }

    private void releaseImages() {
        ImageLoader.release("/res/tBAA/splogo.png");
        splashImage = null;
        ImageLoader.release("/res/tBAA/TT_logo.png");
        logoImage = null;
        active = false;
    }

    public final void paint(Graphics g, int layer) {
        if (!active) {
            return;
        }
        if (state == STATE_LOGO) {
            if (frame < GameCanvas.logoFrames) {
                frame++;
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.drawImage(logoImage, (GameCanvas.screenWidth - logoImage.getWidth()) / 2, (GameCanvas.screenHeight - logoImage.getHeight()) / 2, 0);
            } else {
                // The paint that switches phases draws nothing, so that frame keeps its earlier
                // contents.
                frame = 0;
                state = STATE_SPLASH;
            }
        } else if (state == STATE_SPLASH) {
            if (frame < 10) {
                frame++;
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.drawImage(splashImage, (GameCanvas.screenWidth - splashImage.getWidth()) / 2, (GameCanvas.screenHeight - splashImage.getHeight()) / 2, 0);
            } else {
                frame = 0;
                // The images are released before changeState. releaseImages also clears active, so
                // any later paint returns at once.
                releaseImages();
                manager.changeState(2);
            }
        }
    }

    public static int STATE_LOGO = 0;
    public static int STATE_SPLASH = 1;
    private int state;
    public GameCanvas manager;
    public Image splashImage;
    public Image logoImage;
    public int frame;
}
