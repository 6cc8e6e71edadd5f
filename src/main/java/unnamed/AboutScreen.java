/*
 * Shows a scrollable about page of fixed publisher text as yellow wrapped text over a bordered
 * panel, with an optional background image. loadBackground turns it on and key code -7 in
 * handleKey turns it off and shows the game menu; while it is on, each paint call also reads the
 * held-key mask and scrolls by 10 pixels.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen extends WrappedText {

    public GameCanvas game;
    public Image background;

    public AboutScreen(GameCanvas game)
    {
        // The text box is 20 pixels narrower and 40 shorter than the screen.
        super(infoText, Font.getFont(0, 0, 8), GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 40);
        setAnchor(3);
        this.setPosition(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 10);
        textColor = 0xffff00;
        this.game = game;
        this.active = false;
    }

    public final void loadBackground()
    {
        try
        {
            // If loading fails, background stays null and paint skips the image, but active is
            // still set.
            background = Image.createImage("/res/tBAA/background.png");
        }
        catch(Exception e)
        {
            ;
        }
        this.active = true;
    }

    private void releaseBackground()
    {
    	this.active = false;
        background = null;
    }

	public final void paint(Graphics g, int frmTime){
        if (!this.active)
        {
            return;
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(3682344);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(12168352);
        g.fillRect(3, 3, GameCanvas.screenWidth - 6, GameCanvas.screenHeight - 6);
        g.setColor(0xffff00);
        g.drawString("\u6E38 \u620F \u5173 \u4E8E", (GameCanvas.screenWidth - 140) / 2 + 23, 10, 0);
        if (background != null)
        {
            g.drawImage(background, 0, 0, 0);
        }
        // The text is drawn after the panel and image so that it sits on top.
        super.paint(g, frmTime);
        // Scrolling happens after drawing, so it shows on the next paint. Downward scrolling stops
        // once scrollY + screenHeight - 50 reaches contentHeight; with a height of 208 and content
        // of 300, it goes on while scrollY is below 142.
        if ((game.keyState & 0x02) != 0 || (game.keyState & 0x100000) != 0)
        {
            if (scrollY > 0)
            {
                super.scrollBy(-10);
            }
        } else
        if (((game.keyState & 0x40) != 0 || (game.keyState & 0x4000000) != 0) && scrollY + GameCanvas.screenHeight - 50 < contentHeight)
        {
            super.scrollBy(10);
        }
    }

    public final void handleKey(int keyCode)
    {
        if (!this.active)
        {
            return;
        }
        switch(keyCode)
        {
        case -7:
            // Clearing active first makes later paint and handleKey calls return at once.
            releaseBackground();
            game.menu.show();
            return;
        }
    }

    public static String infoText = "名称：狙击风暴（合金版）\n版本号：V1.0\n发行商：\n示例游戏工作室\n客服电话：\n000-0000000\n客服邮箱：\nsupport@publisher.example\n";

}
