/*
 * Shows the static introText as a full-screen page of wrapped, scrollable text. activate loads an
 * optional background and turns painting on. paint draws a bordered panel and a title, lets
 * WrappedText draw the text, then scrolls 10 px per paint according to the canvas key state.
 * handleKey closes the page and shows the canvas menu. deactivate drops the background image, so
 * it is loaded again on the next activation.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends WrappedText {
    public static String introText = "\u6e38\u620f\u7b80\u4ecb\uff1a\n\u4e8c\u6218\u671f\u95f4\uff0c\u76df\u519b\u83b7\u6089\u5fb7\u519b\u53d1\u660e\u4e86\u4e00\u79cd\u795e\u79d8\u98de\u673a\uff0c\u5a01\u529b\u5de8\u5927\u3002\u5982\u679c\u5fb7\u519b\u628a\u5b83\u6210\u529f\u5e94\u7528\u5230\u4e3b\u6218\u573a\u4e0a\uff0c\u5c06\u5bf9\u76df\u519b\u6781\u4e3a\u4e0d\u5229\u3002\u6240\u4ee5\uff0c\u76df\u519b\u6d3e\u4f60\u53bb\u6467\u6bc1\u8fd9\u79cd\u795e\u79d8\u98de\u673a\u3002\u5728\u9014\u4e2d\u4f60\u4f1a\u906d\u9047\u5404\u79cd\u654c\u4eba\u7684\u72d9\u51fb\uff0c\u5305\u62ec\u5766\u514b\u548c\u98de\u673a\u3002\u800c\u4e14\u8981\u7a7f\u8d8a\u4e0d\u540c\u7684\u5730\u7406\u73af\u5883\uff0c\u62ff\u51fa\u4f60\u7684\u52c7\u6c14\u53bb\u5b8c\u6210\u8fd9\u4e2a\u8270\u5de8\u7684\u4efb\u52a1\u3002\n\u6e38\u620f\u8fc7\u5173\u540e\u81ea\u52a8\u4fdd\u5b58\u5f53\u524d\u5173\u5361\uff0c\u70b9\u51fb\u4e3b\u83dc\u5355\u7684\u201c\u4e0a\u6b21\u6e38\u620f\u201d\u662f\u4ece\u7cfb\u7edf\u8bb0\u5f55\u7684\u5173\u5361\u5f00\u59cb\u6e38\u620f\u3002\n\u6309\u952e\u8bf4\u660e\uff1a\n\u4e0a\u62162\u952e\uff1a\u5411\u4e0a\u5c04\u51fb\n\u4e0b\u62168\u952e\uff1a\u8e72\u4e0b\u5c04\u51fb\n\u5de6\u62164\u952e\uff1a\u5411\u5de6\u79fb\u52a8\n\u53f3\u62166\u952e\uff1a\u5411\u53f3\u79fb\u52a8\n\u786e\u5b9a\u62165\u952e\uff1a\u53d1\u5c04\u5b50\u5f39\u6216\u786e\u5b9a\n7\u62169\u952e\uff1a\u6254\u624b\u96f7\n1\u62163\u952e\uff1a\u8df3\u8dc3\n\u5de6\u8f6f\u952e\uff1a\u83dc\u5355\u6216\u786e\u5b9a\n\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de";
    public GameCanvas canvas;
    public Image background;

    public HelpScreen(GameCanvas canvas) {
        // The font arguments are MIDP FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL; the text box is 20
        // px narrower and 40 px shorter than the screen.
        super(introText, Font.getFont(0, 0, 8), GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 40);
        // Anchor 3 equals Graphics.HCENTER | VCENTER, paired with a centre point 10 px below
        // mid-screen.
        this.setAnchor(3);
        this.setPosition(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 10);
        this.textColor = 0xFFFF00;
        this.canvas = canvas;
        this.active = false;
    }

    public final void activate() {
        try {
            // The image is loaded on each activation; if loading fails, background stays null and
            // paint skips it.
            this.background = Image.createImage("/res/tBAA/background.png");
        } catch(Exception e) {
            // a missing background is ignored
        }

        this.active = true;
    }

    public final void deactivate() {
        this.active = false;
        this.background = null;
    }

    public final void paint(Graphics g, int layer) {
        if(this.active) {
            // Resets the clip to the whole screen so that an earlier clip cannot cut off the
            // panel.
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(0x383028);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(0xB9ACA0);
            // The inner fill is inset by 3 px, which leaves a dark 3 px border.
            g.fillRect(3, 3, GameCanvas.screenWidth - 6, GameCanvas.screenHeight - 6);
            g.setColor(0xFFFF00);
            // The title x position assumes a 140 px layout; on a 240 px screen it lands at
            // (240-140)/2+23 = 73.
            g.drawString("\u6e38 \u620f \u5e2e \u52a9", (GameCanvas.screenWidth - 140) / 2 + 23, 10, 0);
            if(this.background != null) {
                g.drawImage(this.background, 0, 0, 0);
            }
            super.paint(g, layer);
            // Key state is read on every paint, so scrolling continues for as long as a key is
            // held.
            int keys = this.canvas.keyState;
            // Up scrolls back, down scrolls on while text remains
            if((keys & 2) != 0 || (keys & 1048576) != 0) {
                // Up is tested first, so holding both directions scrolls up; upward scrolling
                // stops once scrollY is 0 or less.
                if(this.scrollY <= 0) {
                    return;
                }

                this.scrollBy(-10);
                return;
            }

            // Down scrolls while text remains below a visible height of screenHeight - 50. For
            // example, with a 320 px screen and a contentHeight of 600, it scrolls until scrollY
            // reaches 330.
            if(((keys & 64) != 0 || (keys & 67108864) != 0) && this.scrollY + GameCanvas.screenHeight - 50 < this.contentHeight) {
                this.scrollBy(10);
                return;
            }
        }
    }

    public final void handleKey(int keyCode) {
        if(!this.active) {
            return;
        }

        // Only key code -7 is handled; any other key is ignored while the page is active.
        if(keyCode == -7) {
            this.deactivate();
            this.canvas.menu.show();
        }
    }
}
