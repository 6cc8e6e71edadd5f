package unnamed;

import javax.microedition.lcdui.Graphics;

// Base of every sprite and screen: position, size, anchor offsets, and the table of
// timer entries ({flags, last time, delay}) that GameCanvas2 schedules and runs.
public class Sprite2 {
    // posY is the horizontal coordinate, posX the vertical one
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int anchor;
    public int offsetX;
    public int offsetY;
    public boolean active = true;
    public int[][] entries;
    public int entryCount;

    public Sprite2() {
        this(1);
    }

    public Sprite2(int rows) {
        // Each row is {flags, last time, delay}; the default is one row.
        entries = new int[rows][3];
    }

    public final void expandTable() {
        // Doubles the rows, 4 to 8, keeping the old rows and entryCount. A table of 0 rows stays
        // at 0.
        int[][] grown = new int[entries.length * 2][3];
        System.arraycopy(entries, 0, grown, 0, entries.length);
        entries = grown;
    }

    // Offsets of the top-left corner from the position, as FrameSet.setAnchor does for a frame
    public void setAnchor(int anchor) {
        // Set width and height first. Bit 1 wins over 8, and bit 2 over 0x20; width 30 with bit 1
        // gives offsetX -15.
        this.anchor = anchor;
        offsetX = 0;
        offsetY = 0;
        if ((anchor & 1) != 0) {
            offsetX = -(width >> 1);
        } else if ((anchor & 8) != 0) {
            offsetX = -width;
        }
        if ((anchor & 2) != 0) {
            offsetY = -(height >> 1);
        } else if ((anchor & 0x20) != 0) {
            offsetY = -height;
        }
    }

    public void paint(Graphics g, int layer) {
    }

    // Timer hook: entry id is due at the given elapsed time
    public void onTimer(int id, int time) {
    }
}
