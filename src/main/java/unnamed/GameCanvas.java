/*
 * Top-level screen controller. An integer state selects which screen is painted and which handler
 * gets key presses: 1 is the splash, 2 the loader, 3 the menu panels, 4 gameplay and 5 the result
 * screen. The constructor starts the splash, which later calls changeState(2) to start the loader
 * thread, and subclasses supply the gameplay, drawing and key hooks. tick repaints for id 0 and
 * forwards unknown ids to update. A static block reads /res/tBAA/url.txt to fill the link, URL,
 * logo frame count and menu entry count. Background MIDI is stopped and resumed as the canvas is
 * hidden and shown.
 */
package unnamed;

import game.DXMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public abstract class GameCanvas extends GameCanvas2 {

    public GameCanvas(DXMIDlet midlet) {
        super(midlet);
        musicOn = true;
        state = 0;
        this.midlet = midlet;
        // The screen size is fixed at 240x320. render clips to it, and Mine derives its ground
        // line from screenHeight.
        screenWidth = 240;
        screenHeight = 320;
        changeState(1);
        addToLayer(null, 0);
        scheduleSprite(null, 0, 100);
    }

    public final void initSplash() {
        splash = new SplashScreen(this);
    }

    public final void initMenu() {
        menu = new TitleMenu(this);
        options = new OptionsPanel(this);
    }

    public final void initHelp() {
        help = new HelpScreen(this);
    }

    public final void initAbout() {
        about = new AboutScreen(this);
    }

    public final void loadMusic() {
        // setLoopCount(-1) makes the Player repeat without end. If createPlayer fails, the error
        // is only printed and music stays null, which hideNotify and showNotify check for.
        InputStream in = getClass().getResourceAsStream("/res/tBAA/bgwave.mid");
        try {
            music = Manager.createPlayer(in, "audio/midi");
            music.setLoopCount(-1);
            music.prefetch();
            music.realize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            in.close();
        } catch (Exception e) {
        }
    }

    public abstract void loadImages();

    private void startLoader() {
        // State 2 is set first, so render paints loadingScreen while its run method executes on a
        // separate thread.
        state = 2;
        try {
            loadingScreen = new LoadingScreen(this);
            new Thread(loadingScreen).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSplash() {
        initSplash();
        state = 1;
        splash.start();
    }

    public final void startMenu() {
        state = 3;
        menu.show();
    }

    public final void startGame() {
        state = 4;
    }

    public final void startEnding() {
        state = 5;
    }

    public final void changeState(int newState) {
        switch (newState) {
        case 1:
            startSplash();
            break;
        case 2:
            startLoader();
            break;
        case 3:
            startMenu();
            break;
        case 4:
            startGame();
            break;
        case 5:
            startEnding();
            break;
        default:
            break;
        }
    }

    public final void tick(int id, int delta) {
        switch (id) {
        // Ids 1 to 4 are ignored. Only id 0 repaints, and only ids outside 0 to 4 reach the
        // subclass update.
        case 0:
            repaint();
            break;
        case 1:
            break;
        case 2:
            break;
        case 3:
            break;
        case 4:
            break;
        default:
            update(id, delta);
            break;
        }
    }

    public abstract void update(int id, int delta);

    public final void updateScene(int delta) {
        // Each key goes to all four panels, which are also all painted together in state 3.
        menu.handleKey(delta);
        options.handleKey(delta);
        help.handleKey(delta);
        about.handleKey(delta);
    }

    public abstract void handleKeyPressed(int delta);

    public abstract void handleKeyReleased(int delta);

    public abstract void onSoftKey(int delta);

    public void keyReleased(int delta) {
        super.keyReleased(delta);
        handleKeyReleased(delta);
    }

    public void keyPressed(int delta) {
        super.keyPressed(delta);
        // State 1 ignores keys, so the splash cannot be skipped. States 2 and 3 both route keys to
        // the menu panels.
        switch (state) {
        case 1:
            break;
        case 2:
        case 3:
            updateScene(delta);
            break;
        case 4:
            handleKeyPressed(delta);
            break;
        case 5:
            onSoftKey(delta);
            break;
        default:
            break;
        }
    }

    public final void handleMenuAction(int delta) {
        switch (delta) {
        case 0:
            // Entries 0 and 1 free the menu before gameplay begins, while entries 2 to 4 only hide
            // it and open a sub-panel.
            menu.hide();
            menu.release();
            startNewGame();
            changeState(4);
            break;
        case 1:
            menu.hide();
            menu.release();
            continueGame();
            changeState(4);
            break;
        case 2:
            menu.hide();
            options.load();
            break;
        case 3:
            menu.hide();
            help.activate();
            break;
        case 4:
            menu.hide();
            about.loadBackground();
            break;
        case 5:
            // The link is followed only when appLink is non-empty and differs from one particular
            // sentinel value. appUrl is then passed to platformRequest.
            if (appLink != null && !appLink.equals("\u65E0") &&
                appLink.length() > 0 && appLink != "" && !appLink.equals("")) {
                try {
                    midlet.platformRequest(appUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // without a link this entry exits the application
        case 6:
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
            break;
        default:
            break;
        }
    }

    public abstract void continueGame();

    public final void render(Graphics g, int delta) {
        // Resetting the clip to the full screen first undoes any clip left over from a previous
        // frame.
        g.setClip(0, 0, screenWidth, screenHeight);
        switch (state) {
        case 1:
            splash.paint(g, delta);
            break;
        case 2:
            loadingScreen.paint(g, delta);
            break;
        case 3:
            menu.paint(g, delta);
            options.paint(g, delta);
            help.paint(g, delta);
            about.paint(g, delta);
            break;
        case 4:
            drawScreen(g, delta);
            break;
        case 5:
            drawResultScreen(g);
            break;
        default:
            break;
        }
    }

    public final void setMusic(boolean enabled) {
        musicOn = enabled;
        if (enabled) {
            try {
                // A MediaException from start or stop is ignored, so musicOn records the choice
                // even when the player fails.
                music.start();
            } catch (MediaException e) {
            }
        } else {
            try {
                music.stop();
            } catch (MediaException e) {
            }
        }
    }

    public abstract void drawScreen(Graphics g, int delta);

    public abstract void drawResultScreen(Graphics g);

    public abstract void startNewGame();

    public void hideNotify() {
        super.hideNotify();
        if (music == null) {
            return;
        }
        try {
            music.stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public void showNotify() {
        super.showNotify();
        if (music == null) {
            return;
        }
        // Music resumes only after the loading state, and only if the player had it enabled.
        if (state > 2) {
            setMusic(musicOn);
        }
    }

    public DXMIDlet midlet;
    public LoadingScreen loadingScreen;
    public SplashScreen splash;
    public TitleMenu menu;
    public HelpScreen help;
    public AboutScreen about;
    public OptionsPanel options;
    public Player music;
    public boolean musicOn;
    public int state;
    public static int screenWidth;
    public static int screenHeight;
    public static String appLink = "";
    public static String appUrl = "";
    public static int logoFrames = 0;
    public static int menuEntryCount = 0;

    static {
        String appUrlContent = null;
        InputStream appUrlStream = "/res/tBAA/url.txt".getClass().getResourceAsStream("/res/tBAA/url.txt");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (appUrlStream != null) {
            int c = 0;
            try {
                while ((c = appUrlStream.read()) != -1) {
                    baos.write(c);
                }
                byte buffer[] = baos.toByteArray();
                appUrlContent = new String(buffer, "UTF-8");
                baos.close();
                appUrlStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file text is split on markers. Text between '@' and '|' is appLink, between '|' and
        // '^' is appUrl, between '^' and '#' is the integer logoFrames, and after '#' is the
        // integer menu entry count.
        appLink = appUrlContent.substring(appUrlContent.indexOf("@") + 1, appUrlContent.indexOf("|"));
        appUrl = appUrlContent.substring(appUrlContent.indexOf("|") + 1, appUrlContent.indexOf("^"));
        logoFrames = Integer.parseInt(appUrlContent.substring(appUrlContent.indexOf("^") + 1, appUrlContent.indexOf("#")));
        menuEntryCount = Integer.parseInt(appUrlContent.substring(appUrlContent.indexOf("#") + 1));
        // The menu size is pushed into TitleMenu when the class loads.
        TitleMenu.menuCount = menuEntryCount;
    }
}
