/*
 * Animated sprite over a FrameSet sheet. frameIndex steps through frameCount frames, optionally
 * remapped by frameOrder, and collision uses boxes stored relative to the sprite position. The
 * coarse test compares only each sprite's first box. The precise test runs the coarse one first
 * and then checks every pair of boxes from the full lists.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Sprite2 {
    public FrameSet frames;
    public int frameIndex;
    public int frameCount;
    /**
     * Each row is {x, y, width, height} relative to the sprite, and row 0 is the coarse box.
     */
    public int[][] boxes;
    /**
     * When present, replaces boxes in precise tests only.
     */
    public int[][] altBoxes;
    /**
     * Maps frameIndex to a sheet frame, so it needs at least frameCount entries because frameIndex
     * runs up to frameCount minus 1.
     */
    public int[] frameOrder;

    public Sprite() {
    }

    public Sprite(FrameSet frames) {
        this.frames = frames;
        this.width = this.frames.frameWidth;
        this.height = this.frames.frameHeight;
        // The default single box covers the whole frame; a 24 by 48 frame, for example, gives {0,
        // 0, 24, 48}.
        int[][] initialBoxes = new int[][]{new int[]{0, 0, this.width, this.height}};
        this.boxes = initialBoxes;
        this.frameCount = this.frames.frameTotal;
    }

    public final boolean collidesWith(Sprite other, boolean precise) {
        if (precise) {
            // The first-box test rejects most pairs before the nested loop runs.
            if (!this.collidesWith(other, false)) {
                return false;
            } else {
                int[][] ownBoxes = this.altBoxes != null ? this.altBoxes : this.boxes;
                int[][] otherBoxes = other.altBoxes != null ? other.altBoxes : other.boxes;
                return boxesOverlap(this.posY + this.frames.drawOffsetX, this.posX + this.frames.drawOffsetY, ownBoxes, other.posY + other.frames.drawOffsetX, other.posX + other.frames.drawOffsetY, otherBoxes);
            }
        } else {
            return ImageLoader.overlaps(this.posY + this.frames.drawOffsetX + this.boxes[0][0], this.posX + this.frames.drawOffsetY + this.boxes[0][1], this.boxes[0][2], this.boxes[0][3], other.posY + other.frames.drawOffsetX + other.boxes[0][0], other.posX + other.frames.drawOffsetY + other.boxes[0][1], other.boxes[0][2], other.boxes[0][3]);
        }
    }

    public final void setBox(int x, int y, int w, int h) {
        this.boxes[0][0] = x;
        this.boxes[0][1] = y;
        this.boxes[0][2] = w;
        this.boxes[0][3] = h;
    }

    public final void nextFrame() {
        // Frames advance only while GameScreen.state2 is 1, so animation freezes in any other
        // state; after the last frame the index wraps back to 0.
        if (GameScreen.state2 == 1) {
            this.frameIndex = this.frameIndex + 1;
            if (this.frameIndex >= this.frameCount) {
                this.frameIndex = 0;
            }

        }
    }

    public final void prevFrame() {
        if (GameScreen.state2 == 1) {
            this.frameIndex = this.frameIndex - 1;
            if (this.frameIndex < 0) {
                this.frameIndex = this.frameCount - 1;
            }

        }
    }

    public final void setAnchor(int anchor) {
        this.frames.setAnchor(anchor);
    }

    public final void drawSelf(Graphics graphics, int frame) {
        this.frames.draw(graphics, frame, this.posY, this.posX);
    }

    public void paint(Graphics graphics, int tick) {
        int frame = this.frameOrder == null ? this.frameIndex : this.frameOrder[this.frameIndex];
        this.frames.draw(graphics, frame, this.posY, this.posX);
    }

    public final void drawFlipped(Graphics graphics, int tick, boolean normal) {
        if (normal) {
            this.paint(graphics, tick);
        } else {
            // Chooses the frame the same way paint does, but draws it through the mirrored path.
            int frame = this.frameOrder == null ? this.frameIndex : this.frameOrder[this.frameIndex];
            this.frames.drawMirrored(graphics, frame, this.posY, this.posX);
        }
    }

    public static Sprite loadSprite(String path, int columns, int rows) {
        Image image = ImageLoader.load(path);
        FrameSet frameSet = new FrameSet(image, columns, rows);
        return new Sprite(frameSet);
    }

    // True as soon as any box of the first list overlaps any box of the second.
    private static final boolean boxesOverlap(int firstX, int firstY, int[][] firstBoxes, int secondX, int secondY, int[][] secondBoxes) {
        // Both lists are walked backwards. An empty first list returns false at once, and an empty
        // second list moves on to the next first box.
        int first = firstBoxes.length;

        search:
        do {
            if (--first < 0) {
                return false;
            }

            int second = secondBoxes.length;

            do {
                if (--second < 0) {
                    continue search;
                }
            } while(!ImageLoader.overlaps(firstX + firstBoxes[first][0], firstY + firstBoxes[first][1], firstBoxes[first][2], firstBoxes[first][3], secondX + secondBoxes[second][0], secondY + secondBoxes[second][1], secondBoxes[second][2], secondBoxes[second][3]));

            // Reached only when the inner loop stops on an overlapping pair.
            return true;
        } while(true);
    }
}
