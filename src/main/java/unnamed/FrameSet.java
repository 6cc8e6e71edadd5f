/*
 * Slices sprite-sheet images into equally sized frames and draws one frame at a time. Each added
 * image is validated and recorded in images. Every frame cut from it gets its top-left source
 * offset and its image index in the parallel offsetX, offsetY and frameIndex arrays, and all
 * frames share one frameWidth and frameHeight. setAnchor turns Graphics anchor bits into
 * drawOffsetX and drawOffsetY, which draw and drawMirrored use to place a clipped window over the
 * full image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSet {

    public FrameSet() {
        frameTotal = 0;
        // 20 is Graphics.TOP | Graphics.LEFT, so by default a position names the frame's top-left
        // corner.
        anchor = 20;
        drawOffsetX = 0;
        drawOffsetY = 0;
        images = new Image[2];
        singleFrame = new boolean[2];
    }

    public FrameSet(Image image, int cols, int rows) {
        this();
        addFrames(image, cols, rows);
    }

    private void addFrames(Image image, int cols, int rows) {
        int imgW = image.getWidth();
        int imgH = image.getHeight();
        // For example, a 60x10 image with 6 columns and 1 row gives 10x10 frames.
        addFrames(image, 0, 0, imgW, imgH, imgW / cols, imgH / rows);
    }

    private void addFrames(Image image, int x, int y, int width, int height, int frameW, int frameH) {
        int imgW = image.getWidth();
        int imgH = image.getHeight();

        // The region must lie inside the image and divide evenly into frames. After the first
        // image, every later one must use the same frame size, or an IllegalArgumentException is
        // thrown.
        if (x < 0 || y < 0 || width <= 0 || height <= 0 ||
            x + width > imgW || y + height > imgH ||
            frameW <= 0 || frameH <= 0 ||
            width % frameW != 0 || height % frameH != 0 ||
            (frameWidth > 0 && frameW != frameWidth) ||
            (frameHeight > 0 && frameH != frameHeight)) {
            throw new IllegalArgumentException();
        }

        if (count >= images.length) {
            Image[] newImages = new Image[images.length * 2];
            boolean[] newSingleFrame = new boolean[newImages.length];
            System.arraycopy(images, 0, newImages, 0, images.length);
            System.arraycopy(singleFrame, 0, newSingleFrame, 0, singleFrame.length);
            images = newImages;
            singleFrame = newSingleFrame;
        }

        images[count] = image;
        // A region that is exactly one frame can be drawn with a plain drawImage, which skips the
        // clipping in draw.
        singleFrame[count] = (width == frameW && height == frameH);
        count++;

        frameWidth = frameW;
        frameHeight = frameH;

        int numCols = width / frameW;
        int numRows = height / frameH;
        int neededSize = frameTotal + numCols * numRows;
        // Capacity doubles until it fits: for example, with 6 slots and 8 needed it grows to 12.
        int newSize = (offsetX != null) ? offsetX.length : neededSize;
        while (newSize < neededSize) {
            newSize *= 2;
        }

        if (offsetX == null || newSize > offsetX.length) {
            int[] newOffsetX = new int[newSize];
            if (offsetX != null) {
                System.arraycopy(offsetX, 0, newOffsetX, 0, frameTotal);
            }
            offsetX = newOffsetX;

            int[] newOffsetY = new int[newSize];
            if (offsetY != null) {
                System.arraycopy(offsetY, 0, newOffsetY, 0, frameTotal);
            }
            offsetY = newOffsetY;

            int[] newFrameIdx = new int[newSize];
            if (frameIndex != null) {
                System.arraycopy(frameIndex, 0, newFrameIdx, 0, frameTotal);
            }
            frameIndex = newFrameIdx;
        }

        for (int row = 0; row < numRows; row++) {
            for (int col = 0; col < numCols; col++) {
                offsetX[frameTotal] = x + frameW * col;
                offsetY[frameTotal] = y + frameH * row;
                // Frames are numbered row by row, left to right, continuing after the frames of
                // earlier images.
                frameIndex[frameTotal] = count - 1;
                frameTotal++;
            }
        }

        // The anchor is reapplied because frameWidth and frameHeight may have just been set.
        setAnchor(anchor);
    }

    public final void setAnchor(int anchor) {
        this.anchor = anchor;
        drawOffsetX = 0;
        drawOffsetY = 0;

        // HCENTER (1) centers and RIGHT (8) right-aligns, so a 40-wide frame with HCENTER gets a
        // drawOffsetX of -20. VCENTER (2) and BOTTOM (0x20) do the same vertically.
        if ((anchor & 1) != 0) {
            drawOffsetX = -(frameWidth >> 1);
        } else if ((anchor & 8) != 0) {
            drawOffsetX = -frameWidth;
        }

        if ((anchor & 2) != 0) {
            drawOffsetY = -(frameHeight >> 1);
        } else if ((anchor & 0x20) != 0) {
            drawOffsetY = -frameHeight;
        }
    }

    public final void draw(Graphics g, int frameIdx, int x, int y) {
        int imgIdx = frameIndex[frameIdx];
        if (singleFrame[imgIdx]) {
            g.drawImage(images[imgIdx], x, y, anchor);
        } else {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            // The clip is set to the frame's rectangle, and the whole image is shifted so the
            // frame's source cell lands inside it. The old clip is restored afterwards so later
            // drawing is not cut off.
            g.setClip(x + drawOffsetX, y + drawOffsetY, frameWidth, frameHeight);
            g.drawImage(images[imgIdx], x + drawOffsetX - offsetX[frameIdx], y + drawOffsetY - offsetY[frameIdx], 20);
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }

    public final void drawMirrored(Graphics g, int frameIdx, int x, int y) {
        int imgIdx = frameIndex[frameIdx];
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // Draws one-pixel columns: screen column offset shows source column offsetX + frameWidth -
        // 1 - offset. With a 4-wide frame, offset 0 shows the rightmost column, and each frame
        // costs frameWidth drawImage calls.
        for (int offset = 0; offset < frameWidth; offset++) {
            g.setClip(x + drawOffsetX + offset, y + drawOffsetY, 1, frameHeight);
            g.drawImage(images[imgIdx], x + drawOffsetX - offsetX[frameIdx] - frameWidth + 1 + 2 * offset, y + drawOffsetY - offsetY[frameIdx], 20);
        }

        g.setClip(clipX, clipY, clipW, clipH);
    }

    public Image[] images;
    public boolean[] singleFrame;
    public int count;
    public int frameWidth;
    public int frameHeight;
    public int[] offsetX;
    public int[] offsetY;
    public int[] frameIndex;
    public int frameTotal;
    public int anchor;
    public int drawOffsetX;
    public int drawOffsetY;
}
