/*
 * Lays out a string as wrapped lines within a fixed pixel width and draws the visible ones inside
 * a clipped, vertically scrollable box. Setting the width only flags the layout as stale; paint
 * then rebuilds it with the font height as line height. Layout splits on newlines, wraps each
 * segment with a binary-searched fit and a word break, and records per-line start, length, width
 * and alignment offset.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class WrappedText extends Sprite2 {

   public Font font;
   public String text;
   public int contentHeight = 0;
   public int scrollY = 0;
   public int lineHeight;
   /**
    * Each row holds start index, character count, pixel width and x offset; it starts with five
    * rows and doubles when full.
    */
   public short[][] lineInfo = new short[5][4];
   public int lineCount = 0;
   public int textColor = 0;
   public int alignment = 0;
   public boolean needsLayout = true;
   /**
    * Caps how many characters one wrapped line may take; layout resets it to 32 each time.
    */
   private static int maxLineChars = 32;


   public WrappedText(String text, Font font, int width, int height) {
      this.text = text;
      this.font = font == null?Font.getDefaultFont():font;
      this.setWidth(width);
      this.setHeight(height);
   }

   public final void setWidth(int width) {
      this.width = width;
      this.needsLayout = true;
      this.setAnchor(this.anchor);
   }

   public final void setHeight(int height) {
      // A nonpositive height takes contentHeight, so a box built with height 0 is zero high until
      // layout ends with setHeight(0) and it grows to fit all lines.
      this.height = height > 0?height:this.contentHeight;
      this.scrollY = 0;
      this.setAnchor(this.anchor);
   }

   public final void scrollBy(int amount) {
      this.scrollY += amount;
      // Scroll stays within 0 to contentHeight.
      if(this.scrollY > this.contentHeight) {
         this.scrollY = this.contentHeight;
      }
      if(this.scrollY < 0) {
         this.scrollY = 0;
      }

   }

   public final void setAlignment(int alignment) {
      this.alignment = alignment;
      int line = this.lineCount;

      while(true) {
         --line;
         if(line < 0) {
            return;
         }

         // Alignment 1 centres and 2 right-aligns: with width 100 and a 60 px line the offset is
         // 20 or 40; anything else is 0.
         this.lineInfo[line][3] = (short)(alignment == 1?(this.width - this.lineInfo[line][2]) / 2:(alignment == 2?this.width - this.lineInfo[line][2]:0));
      }
   }

   public final void setPosition(int posY, int posX) {
      this.posY = posY;
      this.posX = posX;
   }

   public final void layout() {
      maxLineChars = 32;
      this.lineCount = 0;
      int lineStart = 0;
      int newline = this.text.indexOf(10);
      char[] chars = this.text.toCharArray();
      int length = chars.length;

      // Each newline-delimited segment is wrapped on its own; an empty segment yields no line, and
      // the text after the last newline is wrapped only if it is nonempty.
      while(newline != -1) {
         this.wrapLine(chars, lineStart, newline);
         int next = newline + 1;
         newline = this.text.indexOf(10, next);
         lineStart = next;
      }

      if(lineStart < length) {
         this.wrapLine(chars, lineStart, length);
      }

      this.contentHeight = this.lineCount * this.lineHeight;
      this.setAlignment(this.alignment);
      this.setHeight(this.height);
   }

   private void wrapLine(char[] chars, int start, int end) {
      int maxWidth = this.width;
      int lineStart = start;

      while(lineStart < end) {
         int low = lineStart;
         // The first guess assumes characters are at least two pixels wide, so no more than half
         // the width in characters is tried, then the character cap applies.
         int high = end > lineStart + (maxWidth >> 1)?lineStart + (maxWidth >> 1):end;
         if(high - lineStart > maxLineChars) {
            high = lineStart + maxLineChars;
         }

         // binary search for the longest prefix that fits into the width
         int lineEnd;
         int probe = high;
         // Text narrower than the width raises low, wider lowers high, and an exact fit stops at
         // once; the search ends when the probe reaches low. With 32 chars at 120 px in a 100 px
         // box, probes go 16, 24, 28 and so on.
         while(true) {
            lineEnd = probe;
            if(low >= lineEnd || lineEnd > high) {
               break;
            }

            int textWidth = this.font.charsWidth(chars, lineStart, lineEnd - lineStart);
            if(textWidth < maxWidth) {
               low = lineEnd;
            } else {
               if(textWidth <= maxWidth) {
                  break;
               }

               high = lineEnd;
            }

            probe = low + high >> 1;
         }

         // break at a space in the last third of the line, dropping that space
         int trim = 0;
         if(lineEnd < end) {
            if(chars[lineEnd] != 32) {
               // A space is looked for only in the last third: for a 24-char line starting at 0
               // the limit is 16, and a space at 20 ends the line after it with 20 chars kept.
               int limit = lineEnd - (lineEnd - lineStart) / 3;
               int pos = lineEnd;

               while(--pos > limit && chars[pos] != 32) {
               }

               if(pos > limit) {
                  lineEnd = pos + 1;
                  trim = -1;
               }
            } else {
               ++lineEnd;
               trim = -1;
            }
         }

         if(this.lineCount == this.lineInfo.length) {
            short[][] grown = new short[this.lineCount * 2][4];
            System.arraycopy(this.lineInfo, 0, grown, 0, this.lineCount);
            this.lineInfo = grown;
         }

         this.lineInfo[this.lineCount][0] = (short)lineStart;
         this.lineInfo[this.lineCount][1] = (short)(lineEnd - lineStart + trim);
         this.lineInfo[this.lineCount][2] = (short)this.font.charsWidth(chars, lineStart, this.lineInfo[this.lineCount][1]);
         ++this.lineCount;
         lineStart = lineEnd;
      }
   }

   public void paint(Graphics g, int tick) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      Font oldFont = g.getFont();
      // Layout waits until paint so it uses the current font height.
      if(this.needsLayout) {
         this.lineHeight = this.font.getHeight();
         this.layout();
         this.needsLayout = false;
      }

      // posY plus offsetX gives the x of the box and posX plus offsetY its y.
      g.clipRect(this.posY + this.offsetX, this.posX + this.offsetY, this.width, this.height);
      int firstLine = this.scrollY / this.lineHeight;
      int lastLine = (this.scrollY + this.height + this.lineHeight - 1) / this.lineHeight;
      if(lastLine > this.lineCount) {
         lastLine = this.lineCount;
      }

      g.setColor(this.textColor);
      g.setFont(this.font);
      // The first visible line may begin above the box top, e.g. 6 px with the numbers above, and
      // the clip hides that part.
      int y = this.offsetY + this.posX - this.scrollY + firstLine * this.lineHeight;
      char[] chars = this.text.toCharArray();

      for(int line = firstLine; line < lastLine; ++line) {
         short[] info = this.lineInfo[line];
         // Anchor 20 is TOP plus LEFT, so the offset from setAlignment moves each line right.
         g.drawChars(chars, info[0], info[1], this.posY + this.offsetX + info[3], y, 20);
         y += this.lineHeight;
      }

      // The caller's font and clip are put back so later drawing is unaffected.
      g.setFont(oldFont);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
