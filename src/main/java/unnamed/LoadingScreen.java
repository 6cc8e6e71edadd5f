/*
 * Shows a logo and a progress bar while another thread runs the owner's setup steps, then switches
 * the owner to state 3. run raises targetProgress after each step and paint moves the drawn
 * progress toward it. The two methods share those two fields, and paint alone decides when loading
 * ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Sprite2 implements Runnable {
    public GameCanvas owner;
    public int progress;
    public int targetProgress;
    public Image logoImage;

    public LoadingScreen(GameCanvas owner) {
        this.owner = owner;
        this.logoImage = ImageLoader.load("/res/tBAA/logo.png");
    }

    private void hideLogo() {
        ImageLoader.release("/res/tBAA/logo.png");
        this.logoImage = null;
    }

    public final void run() {
        try {
            // Each of the five steps adds 15 before it runs, giving 15, 30, 45, 60 and 75; only
            // the final assignment reaches 100.
            this.targetProgress += 15;
            this.owner.initMenu();
            this.targetProgress += 15;
            this.owner.initHelp();
            this.targetProgress += 15;
            this.owner.initAbout();
            this.targetProgress += 15;
            this.owner.loadMusic();
            this.targetProgress += 15;
            this.owner.loadImages();
            this.targetProgress = 100;
            Thread.sleep(1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void paint(Graphics graphics, int tick) {
        try {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (this.logoImage != null) {
                graphics.drawImage(this.logoImage, 0, 0, 20);
            }

            // The bar catches up with the loading thread; once it has, leave the loading screen.
            if (this.progress < this.targetProgress) {
                // Steps of 10 from 0 can overshoot a target such as 15, but they land exactly on
                // 100 once the target is 100.
                this.progress += 10;
            } else if (this.targetProgress >= 100) {
                this.hideLogo();
                this.owner.changeState(3);
                this.owner.setMusic(this.owner.musicOn);
            }

            graphics.setColor(8348487);
            // The 104 by 8 frame leaves a 2 pixel margin around the red 100 by 4 fill, whose width
            // equals progress.
            graphics.fillRect((GameCanvas.screenWidth - 104) / 2, GameCanvas.screenHeight - 57 - 2, 104, 8);
            graphics.setColor(16711680);
            graphics.fillRect((GameCanvas.screenWidth - 100) / 2, GameCanvas.screenHeight - 57, this.progress, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
