/*
 * Overlay panel that paints only on canvas layer actionId (10); activate registers it there and
 * deactivate removes it. paint checks the shared SmsThread.state on every frame. States 1 and 2
 * replace the screen with a red message, and state 3 shows another message once 1000 ms have
 * passed since sendStartTime. Otherwise the wrapped text is drawn with ok and back icons in the
 * bottom corners. failCount and sendStartTime are static, so every panel shares them.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SmsPanel extends WrappedText {
    public int actionId;
    public GameCanvas canvas;
    public Image okIcon;
    public Image backIcon;
    public int highlightColor;
    public static int failCount = 0;
    public static long sendStartTime = 0;

    public SmsPanel(GameCanvas canvas, String text, Font font, int posY, int posX, int width, int height) {
        super(text, font, width, height);
        // Both the layer this panel registers on and the only layer it paints on.
        this.actionId = 10;
        this.highlightColor = 0xFF00;
        this.posY = posY;
        this.posX = posX;
        this.canvas = canvas;
        this.active = false;

        // Loaded once per panel; paint calls getWidth and getHeight on these images.
        this.okIcon = ImageLoader.load("/res/tBAA/ok.png");
        this.backIcon = ImageLoader.load("/res/tBAA/back.png");
    }

    public final void activate() {
        this.active = true;
        this.canvas.addToLayer(this, this.actionId);
    }

    public final void deactivate() {
        this.active = false;
        // The scroll position is reset before the panel leaves its layer.
        this.scrollY = 1;
        this.canvas.removeFromLayer(this, this.actionId);
    }

    public final void paint(Graphics g, int layer) {
        if (this.active && layer == this.actionId) {
            g.setColor(this.highlightColor);
            // Fills the panel's own box before any state branch; posY is passed as the x
            // coordinate here.
            g.fillRect(this.posY, this.posX, this.width, this.height);
            g.setFont(Font.getFont(0, 0, 8));

            if (SmsThread.state == 1) {
                // Each line is centred on the assumption that every character is as wide as this
                // one CJK glyph. For example, with a 240 px screen, a 12 px glyph and a
                // 5-character message: x = (240 - 60) / 2 = 90.
                int charWidth = g.getFont().charWidth('哦');
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setColor(0xFF0000);
                String successMsg = "\u5df2\u53d1\u9001\u6210\u529f";
                g.drawString(successMsg, (GameCanvas.screenWidth - charWidth * successMsg.length()) / 2,
                        GameCanvas.screenHeight / 2 - 20, 0);
                String continueMsg = "\u6309\u4efb\u610f\u952e\u7ee7\u7eed\u6e38\u620f";
                g.drawString(continueMsg, (GameCanvas.screenWidth - charWidth * continueMsg.length()) / 2,
                        GameCanvas.screenHeight / 2, 0);
            } else if (SmsThread.state == 2) {
                // Increments on every repaint while the state stays 2, so it counts painted frames
                // rather than separate failures.
                failCount++;
                int charWidth = g.getFont().charWidth('哦');
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setColor(0xFF0000);
                String failMsg = "\u53d1\u9001\u5931\u8d25,\u672a\u8ba1\u8d39";
                g.drawString(failMsg, (GameCanvas.screenWidth - charWidth * failMsg.length()) / 2,
                        GameCanvas.screenHeight / 2, 0);
            } else if (SmsThread.state != 3 || System.currentTimeMillis() - sendStartTime < 1000) {
                g.drawImage(this.okIcon, 0, GameCanvas.screenHeight - this.okIcon.getHeight(), 0);
                g.drawImage(this.backIcon, GameCanvas.screenWidth - this.backIcon.getWidth(),
                        GameCanvas.screenHeight - this.backIcon.getHeight(), 0);
                super.paint(g, layer);
            } else {
                int charWidth = g.getFont().charWidth('哦');
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setColor(0xFF0000);
                String sendingMsg = "\u53d1\u9001\u4e2d...";
                // Centring here uses a fixed width of five glyphs rather than the string's length.
                g.drawString(sendingMsg, (GameCanvas.screenWidth - charWidth * 5) / 2,
                        GameCanvas.screenHeight / 2, 0);
            }
        }
    }
}
