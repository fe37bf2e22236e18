/*
 * Paints a rectangular border in one fixed color: the outer rectangle first, then one nested
 * rectangle for each extra unit of thickness, each shrunk by its inset on every side.
 */
import javax.microedition.lcdui.Graphics;

public class BorderPainter extends Decorator {
   private final int color;

   public BorderPainter(int color, int thickness) {
      this.color = color;
      this.thickness = thickness;
   }

   public void paintBorder(int x, int y, int width, int height, Graphics g) {
      g.setColor(this.color);
      g.drawRect(x, y, width, height);
      if(this.thickness > 1) {
         for(int inset = this.thickness - 1; inset > 0; --inset) {
            g.drawRect(x + inset, y + inset, width - 2 * inset, height - 2 * inset);
         }
      }

   }
}
