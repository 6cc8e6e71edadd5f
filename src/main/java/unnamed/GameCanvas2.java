package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * A full-screen canvas whose own thread fires timed entries on registered sprites, while paint
 * draws sprites by layer.
 */
public class GameCanvas2 extends Canvas implements Runnable{
	/**
     * Fixed-size array of active sprite objects.
     */
    public Sprite2[] activeSprites;
    /**
     * Number of sprite slots used so far.
     */
    private int activeCount;
    /**
     * Stack of free indices for reuse of sprite slots.
     */
    private int[] freeSlots;
    /**
     * Top index in freeSlots stack.
     */
    private int freeTop;
    /**
     * Layered rendering list: each layer holds an array of Sprite2 objects.
     */
    public Sprite2[][] layers;
    /**
     * Count of sprites in each layer.
     */
    public int[] layerCounts;
    /**
     * Maximum layer index used.
     */
    public int maxLayer;
    /**
     * Elapsed time in ms at the end of the last update.
     */
    public int frameTime;
    /**
     * Base time for elapsed-time measurement, shifted by paused time.
     */
    private long startTime;
    /**
     * Time when the application was paused.
     */
    private long pauseStart;
    /**
     * Default sprite used when null is passed; forwards to render and tick.
     */
    public Sprite2 nullSprite;
    /**
     * True while updates are paused.
     */
    public boolean paused;
    /**
     * Key state bitmask for input.
     */
    public int keyState;

    public GameCanvas2(MIDlet midlet) {
    	// These capacities are fixed: 64 sprites with pending entries, and 16 layers of up to 16
    	// sprites each. Going over them throws ArrayIndexOutOfBoundsException.
    	this.activeSprites = new Sprite2[64];
        this.activeCount = 0;
        this.freeSlots = new int[64];
        this.freeTop = -1;
        this.layers = new Sprite2[16][];
        this.layerCounts = new int[16];
        this.maxLayer = -1;
        this.frameTime = 0;
        this.startTime = 0L;
        this.pauseStart = 0L;
        this.nullSprite = null;
        // Starts paused with pauseStart 0, so the first resume sets startTime to the current time
        // and elapsed time starts near 0.
        this.paused = true;
        this.keyState = 0;
    	// Null sprite arguments map to this instance, whose callbacks forward to render and tick.
    	nullSprite = new Sprite2(8) {
             /**
             * Default rendering call.
             *
             * @param g Graphics context.
             * @param frameTime Rendering layer.
             */
            @Override
            public final void paint(Graphics g, int frameTime) {
                render(g, frameTime);
            }

            /**
             * Scheduling hook for nullSprite.
             *
             * @param id Index of the schedule entry.
             * @param time Current elapsed time (in ms).
             */
            @Override
            public final void onTimer(int id, int time) {
                tick(id, time);
            }
        };
        setFullScreenMode(true);
        // The update thread runs for the life of the canvas and only yields while paused.
        new Thread(this).start();
    }
    
    /**
     * Do repaint the sprites.
     * @param g Graphics
     */
    public synchronized void paint(Graphics g) {
        for (int layer = 0; layer <= maxLayer; layer++) {
            if (layerCounts[layer] <= 0) {
                continue;
            }
            // Layers draw from 0 upward and each layer draws last-added first, so higher layers
            // and earlier-added sprites end up on top.
            for (int index = layerCounts[layer] - 1; index >= 0; index--) {
                if (layers[layer][index] != null && layers[layer][index].active) {
                    layers[layer][index].paint(g, layer);
                }
            }
        }
    }

    /**
     * Handle hide notification: reset input and pause.
     */
    public void hideNotify() {
        // Clearing the key bits keeps keys that were held when the canvas was hidden from staying
        // set.
        this.keyState = 0;
        pause();
    }

    /**
     * Handle show notification: reset input and resume.
     */
    public void showNotify() {
        this.keyState = 0;
        resume();
    }
    
    /**
     * Main loop: updates scheduled sprites while not paused.
     */
    public void run(){
        while(true)
        {
            if(!paused)
                updateSprites();
            Thread.yield();
        }
    }

    /**
     * Update scheduled sprite entries and reschedule as needed.
     */
    public synchronized void updateSprites() {
        int now = (int)(System.currentTimeMillis() - startTime);
        // activeCount never shrinks. Freed slots become null and are skipped here until
        // scheduleSprite reuses them.
        for (int i = activeCount - 1; i >= 0; i--) {
            if (activeSprites[i] == null) {
                continue;
            }
            Sprite2 activeSprite = activeSprites[i];
            for (int entry = activeSprite.entries.length - 1; entry >= 0; entry--) {
                int[] entry0 = activeSprite.entries[entry];
                // Entry layout is [0] flags, [1] start time, [2] delay. Flag 0 marks a free entry
                // and bit 0x40000000 is skipped. An entry started at 1000 with delay 250 fires on
                // the first update at 1250 or later.
                if (entry0[0] == 0 || ((entry0[0] & 0x40000000) != 0 || now - entry0[1] < entry0[2])) {
                    continue;
                }
                // An entry with bit 0x20000000 fires once and is freed. If it was the sprite's
                // last entry, the sprite's slot is pushed onto freeSlots.
                if ((entry0[0] & 0x20000000) != 0) {
                    entry0[0] = 0;
                    activeSprite.entryCount--;
                    if (activeSprite.entryCount <= 0) {
                        for (int j = activeCount - 1; j >= 0; j--) {
                            if (activeSprites[j] == activeSprite) {
                                activeSprites[j] = null;
                                this.freeSlots[(++this.freeTop)] = j;
                                break;
                            }
                        }
                    }
                } else {
                    // A repeating entry restarts from now rather than from its deadline, so
                    // lateness carries into the next period.
                    entry0[1] = now;
                }
                // The callback runs after the bookkeeping so it can reschedule the same entry,
                // even one that was just freed.
                activeSprite.onTimer(entry, now);
            }
        }
        // scheduleSprite uses this as the start time, so new entries count from the end of the
        // last update.
        frameTime = (int)(System.currentTimeMillis() - startTime);
    }

    /**
     * Handle key presses: set corresponding bits in keyState.
     *
     * @param keyCode Key code pressed.
     */
    public void keyPressed(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57) {
            // Digit keys 48..57 map to bits 18..27; '5' (53) sets 1 << 23. None of these bits
            // overlap the game-action bits 1..12 or bits 13, 14, 16 and 17.
            this.keyState |= 1 << keyCode - 30;
        } else if (keyCode == 35) {
            this.keyState |= 65536;
        } else if (keyCode == 42) {
            this.keyState |= 131072;
        } else if (keyCode == -6) {
            this.keyState |= 8192;
        } else if (keyCode == -7) {
            this.keyState |= 16384;
        } else {
            int ga = getGameAction(keyCode);
            if (ga < 1 || ga > 12) {
                return;
            }
            this.keyState |= 1 << ga;
        }
    }

    /**
     * Handle key releases: clear corresponding bits in keyState.
     *
     * @param keyCode Key code released.
     */
    public void keyReleased(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57) {
            this.keyState &= ~(1 << keyCode - 30);
        } else if (keyCode == 35) {
            this.keyState &= ~65536;
        } else if (keyCode == 42) {
            this.keyState &= ~131072;
        } else if (keyCode == -6) {
            this.keyState &= ~8192;
        } else if (keyCode == -7) {
            this.keyState &= ~16384;
        } else {
            int ga = getGameAction(keyCode);
            if (ga < 1 || ga > 12) {
                return;
            }
            this.keyState &= ~(1 << ga);
        }
    }

    /**
     * Pause the main loop and remember when the pause began.
     */
    public final void pause() {
        // Repeated pause calls keep the first pauseStart.
        if(!paused)
        {
            paused = true;
            pauseStart = System.currentTimeMillis();
        }
    }

    /**
     * Resume the main loop, excluding the paused time from the clock.
     */
    public final void resume() {
        if(paused)
        {
            paused = false;
            long pausedFor = System.currentTimeMillis() - pauseStart;
            // The paused span is excluded from elapsed time: paused at 5000 and resumed at 8000
            // moves startTime forward by 3000.
            startTime += pausedFor;
        }
    }

    /**
     * A sprite takes a slot only when it has no pending entries, and freed slots are used first.
     * Rescheduling a pending entry restarts it without counting it twice, and it overwrites the
     * flag bits with MIN_VALUE.
     */
    public final void scheduleSprite(Sprite2 sprite, int entryIdx, int delay) {
        // use nullSprite if none specified
        Sprite2 target = (sprite == null) ? nullSprite : sprite;

        // register sprite slot if new
        if (target.entryCount == 0) {
            if (freeTop >= 0) {
                activeSprites[freeSlots[freeTop--]] = target;
            } else {
                activeSprites[activeCount++] = target;
            }
        }

        // ensure capacity
        while (entryIdx >= target.entries.length) {
            target.expandTable();
        }

        // increment count for new entry
        if (target.entries[entryIdx][0] == 0) {
            target.entryCount++;
        }

        // mark active
        target.entries[entryIdx][0] = Integer.MIN_VALUE;
        // record current time
        target.entries[entryIdx][1] = frameTime;
        // store delay
        target.entries[entryIdx][2] = delay;
    }

    public final void cancelSprite(Sprite2 sprite, int entryIdx) {
        Sprite2 target = (sprite == null) ? nullSprite : sprite;
        // Cancelling an entry that is out of range or already free does nothing.
        if (target.entries.length <= entryIdx || target.entries[entryIdx][0] == 0) {
            return;
        }

        // mark inactive and decrement count
        target.entries[entryIdx][0] = 0;
        target.entryCount--;
        if (target.entryCount <= 0) {
            // remove from active list
            for (int i = activeCount - 1; i >= 0; i--) {
                if (activeSprites[i] == target) {
                    activeSprites[i] = null;
                    freeSlots[++freeTop] = i;
                    break;
                }
            }
        }
    }

    /**
     * idx must be 0..15. The layer array is created on first use and a sprite already in the layer
     * is not added again.
     */
    public final void addToLayer(Sprite2 sprite, int idx) {
        if (idx > maxLayer) {
            maxLayer = idx;
        }

        if (layerCounts[idx] != 0 || layers[idx] != null) {
            Sprite2 target = (sprite == null) ? nullSprite : sprite;
            // avoid duplicates
            for (int i = layerCounts[idx] - 1; i >= 0; i--) {
                if (target == layers[idx][i]) {
                    return;
                }
            }
            layers[idx][layerCounts[idx]++] = (sprite == null) ? nullSprite : sprite;
        } else {
            layers[idx] = new Sprite2[16];
            layers[idx][layerCounts[idx]++] = (sprite == null) ? nullSprite : sprite;
        }
    }

    public final void removeFromLayer(Sprite2 sprite, int idx) {
        Sprite2 target = (sprite == null) ? nullSprite : sprite;
        // The loop walks backward so shifting the tail down never skips an element. maxLayer is
        // not lowered, and paint skips empty layers.
        for (int i = layerCounts[idx] - 1; i >= 0; i--) {
            if (target == layers[idx][i]) {
                layerCounts[idx]--;
                // shift entries down
                System.arraycopy(layers[idx], i + 1, layers[idx], i, layerCounts[idx] - i);
                layers[idx][layerCounts[idx]] = null;
            }
        }
    }
    
    /**
     * Drawing hook called by nullSprite; empty by default.
     *
     * @param g Graphics instance to draw with
     * @param layer Current rendering layer
     */
    public void render(Graphics g,int layer){
    	
    }
    
    /**
     * Timer hook called by nullSprite; empty by default.
     * @param index schedule entry index
     * @param time current elapsed time in ms
     */
    public void tick(int index, int time){
    	
    }
}
