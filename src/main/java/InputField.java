/*
 * A form item that shows its text inline and hands real editing to a full-screen TextBox. A key
 * press or selection calls showTextBox, which creates the box on first use, records the
 * displayable to come back to and shows the box. commandAction then either copies the edited
 * string back through setText or restores the box on cancel, and shows that remembered displayable
 * again. In password mode the real text is kept in text while a row of asterisks of the same
 * length goes to setDisplayed. While the item is focused, paintCaret draws a caret after the text,
 * and blink toggles it at most every 500 ms.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class InputField extends FormItem implements CommandListener {
   public static final Command clearCommand = new Command("Clear", Command.ITEM, 2);
   private int maxSize;
   private int constraints;
   private char noCaretChar = '|';
   public char caretChar = '|';
   private CharGlyph caretGlyph;
   private CharGlyph cachedCaretGlyph;
   private boolean caretVisible;
   private long lastBlinkTime;
   /**
    * Width and height as computed by the superclass layout, before the minimum-size clamp, so
    * paintCaret can place the caret right after the text rather than at the edge of the padded
    * box.
    */
   private int savedWidth;
   private int savedHeight;
   public String label;
   /**
    * Unmasked text, assigned only by the password path of setText, so it stays null for ordinary
    * fields.
    */
   private String text;
   private boolean passwordMode;
   private TextBox textBox;

   public InputField(String label, String initialText, int maxSize, int constraints, ItemOwner owner) {
      super(label, initialText, Item.LAYOUT_CENTER, owner);
      this.constraints = constraints;
      this.maxSize = maxSize;
      if(label != null) {
         this.label = label;
      } else {
         this.label = "Input";
      }

      // Only password fields call setText here, so that the initial text is masked; otherwise
      // initialText is only passed to the superclass constructor.
      if((constraints & TextField.PASSWORD) == TextField.PASSWORD) {
         this.passwordMode = true;
         this.setText(initialText);
      }

   }

   private void createTextBox() {
      // The editor is seeded with the real text, so a password field gets the unmasked string
      // rather than the asterisks.
      String initial = this.passwordMode?this.text:this.value;
      this.textBox = new TextBox(this.label, initial, this.maxSize, this.constraints);
      this.textBox.addCommand(Navigator.okCommand);
      this.textBox.addCommand(Navigator.cancelCommand);
      this.textBox.setCommandListener(this);
   }

   public String getDisplayedText() {
      String shown;
      if(this.passwordMode) {
         shown = this.text;
      } else {
         shown = this.value;
      }

      // The caret character is appended only when it differs from the no-caret character; both
      // start as '|', so by default nothing is added.
      if(this.caretChar != this.noCaretChar) {
         shown = shown + this.caretChar;
      }

      return shown;
   }

   public void setText(String newText) {
      // An editor that has already been created is kept in step with programmatic changes.
      if(this.textBox != null) {
         this.textBox.setString(newText);
      }

      if(this.passwordMode) {
         this.text = newText;
         // Null text skips masking and is passed on as null; for example "abc" stores "abc" in
         // text and displays "***".
         if(newText != null) {
            int length = newText.length();
            StringBuffer masked = new StringBuffer(length);

            for(int i = 0; i < length; ++i) {
               masked.append('*');
            }

            newText = masked.toString();
         }
      }

      this.setDisplayed(newText);
   }

   /**
    * Cuts count characters from the real text and reapplies it through setText, so masking and the
    * editor stay in step; for example "hello" with start 1 and count 2 gives "h" + "lo" = "hlo",
    * and a range past the end makes substring throw.
    */
   public void deleteChars(int start, int count) {
      String source = this.value;
      if(this.passwordMode) {
         source = this.text;
      }

      String head = source.substring(0, start);
      String tail = source.substring(start + count);
      this.setText(head + tail);
   }

   public int getCaretIndex() {
      // Before the editor has been opened, the caret is reported at index 0.
      return this.textBox != null?this.textBox.getCaretPosition():0;
   }

   public void paintCaret(int x, int y, int left, int right, Graphics g) {
      if(!this.focused) {
         super.paintCaret(x, y, left, right, g);
      } else {
         // Both branches let the superclass paint first; the caret itself is added only while
         // focused and in the visible blink phase.
         super.paintCaret(x, y, left, right, g);
         if(this.caretVisible && this.focused) {
            if(this.value == null) {
               g.setFont(this.font);
               g.setColor(this.color);
            }

            // Moves the caret down to the last text line: savedHeight 30 with a 12-pixel font
            // shifts y by 18.
            if(this.savedHeight > 0) {
               y += this.savedHeight - this.font.getHeight();
            }

            if(this.centered) {
               // Centered text spans savedWidth around the middle, so the caret goes 2 pixels past
               // its right end; left 0, right 100 and savedWidth 40 give x = 50 + 20 + 2 = 72.
               x = left + (right - left) / 2 + this.savedWidth / 2 + 2;
               g.drawChar(this.caretChar, x, y, Graphics.TOP | Graphics.LEFT);
            } else if(this.rightAligned) {
               g.drawChar(this.caretChar, right, y, Graphics.TOP | Graphics.RIGHT);
            } else {
               x += this.savedWidth + 2;
               g.drawChar(this.caretChar, x, y, Graphics.TOP | Graphics.LEFT);
            }
         }
      }

   }

   public void layout(int availableWidth, int availableHeight) {
      super.layout(availableWidth, availableHeight);
      if(this.font == null) {
         this.font = Font.getDefaultFont();
      }

      this.savedWidth = this.width;
      this.savedHeight = this.height;
      if(this.width < this.minWidth) {
         this.width = this.minWidth;
      }

      if(this.height < this.minHeight) {
         this.height = this.minHeight;
      } else if(this.height < this.panel.getLineHeight()) {
         this.height = this.panel.getLineHeight();
         this.savedHeight = this.height;
      }

   }

   public void initCaret(ItemOwner newOwner) {
      super.initCaret(newOwner);
      if(this.owner != null) {
         // The glyph is built only when an owner is present, and both glyph fields then refer to
         // the same object.
         this.caretGlyph = this.owner.createGlyph("" + this.noCaretChar);
         this.cachedCaretGlyph = this.caretGlyph;
      }

   }

   public boolean blink() {
      if(!this.focused) {
         return false;
      } else {
         long now = System.currentTimeMillis();
         // Flips caretVisible at most once per 500 ms and returns true only when the visibility
         // actually changed.
         if(now - this.lastBlinkTime > 500L) {
            this.lastBlinkTime = now;
            this.caretVisible = !this.caretVisible;
            return true;
         } else {
            return false;
         }
      }
   }

   public boolean handleKey(int keyCode, int gameAction) {
      // game actions only count when they come from the matching number key
      if(gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2 || gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8 || gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4 || gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) {
         return false;
      }

      // Digit keys, key code -8 or the fire action open the editor.
      if(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 || keyCode == -8 || gameAction == Canvas.FIRE) {
         this.showTextBox();
         return true;
      }

      return false;
   }

   public boolean onSelect(int x, int y) {
      this.showTextBox();
      return true;
   }

   private void showTextBox() {
      if(this.textBox == null) {
         this.createTextBox();
      }

      // The screen to return to is, in order: a pending screen from Navigator, the one already
      // stored, or a newly created screen.
      if(Navigator.pendingScreen != null) {
         this.previous = Navigator.pendingScreen;
      } else if(this.previous == null) {
         this.previous = this.createScreen();
      }

      Navigator.display.setCurrent(this.textBox);
   }

   public void commandAction(Command command, Displayable displayable) {
      if(command == Navigator.cancelCommand) {
         // Cancel restores the box to the field's text, unmasked in password mode, and leaves the
         // field unchanged.
         this.textBox.setString(this.passwordMode?this.text:this.value);
      } else {
         // Any command other than cancel accepts the edit, masking it again in password mode.
         this.setText(this.textBox.getString());
         if(this.previous instanceof Screen) {
            this.returnToScreen();
         }
      }

      Navigator.display.setCurrent(this.previous);
   }
}
