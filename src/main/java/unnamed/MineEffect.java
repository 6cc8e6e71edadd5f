/*
 * A mine sprite that animates in place until armed, then advances a frame and moves left on each
 * update. Once posY reaches -35 it drops out of the entity list; exploding swaps it for an
 * Explosion effect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MineEffect extends MovingSprite {

   public boolean armed = false;


   public MineEffect(FrameSet frames) {
      super(frames);
   }

   public final void removeIfDone() {
      if(this.posY <= -35) {
         EntityLists.
         mines.removeElement(this);
      }

   }

   public final void updateState() {
      if(this.armed) {
         this.nextFrame();
         this.moveLeft();
      }

   }

   public final void draw(Graphics graphics, int tick) {
      if(!this.armed) {
         this.nextFrame();
      }

      this.drawSelf(graphics, this.frameIndex);
   }

   public final int getFrameInterval() {
      return this.armed?15:20;
   }

   public final void explode() {
      Image image = ImageLoader.load("/res/effect/mine.png");
      FrameSet frames = new FrameSet(image, 4, 1);
      // The explosion uses a sheet cut into four frames by one, placed 30 less in posX than the
      // mine.
      EffectManager.mines.addElement(new Explosion(this.posY, this.posX - 30, frames));
      EntityLists.mines.removeElement(this);
   }
}
