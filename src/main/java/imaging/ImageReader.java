/*
 * Holds a type tag and three untyped slots. With an AutoFitEditText as source (type 1), data and
 * auxiliary hold rectangles that fitTextSize uses to test whether a text size fits. fitTextSize
 * sets the paint size, splits the text into lines and gives each line an equal share of the
 * available height. It then measures every line against that box.
 */
package imaging;

import android.graphics.RectF;

import com.dorvinia.textro.view.AutoFitEditText;

@SuppressWarnings("unchecked")
public final class ImageReader {
    public final int type;
    public Object data;

    public Object auxiliary;

    public Object source;

    private void clearState() {

    }

    private void releaseState() {

    }


    public ImageReader(int input) {
        this.type = input;
    }

    public ImageReader(Object data, int input, Object auxiliary, Object source) {
        this.type = input;
        this.data = data;
        this.auxiliary = auxiliary;
        this.source = source;
    }


    public ImageReader(AutoFitEditText source) {
        this.type = 1;
        this.source = source;
        RectF _availableSpaceRect = new RectF();
        RectF _textRect = new RectF();
        this.data = _availableSpaceRect;
        this.auxiliary = _textRect;
    }

    public int fitTextSize(int textSize, RectF availableSpace) {
        AutoFitEditText _this = (AutoFitEditText) this.source;
        _this.textPaint.setTextSize(textSize);
        String text = _this.getText().toString();
        // Appending a space after a trailing newline keeps the last empty line, because split
        // drops trailing empty strings: "a\n" would give one line, "a\n " gives two. Turning a
        // lone newline into a space stops split returning zero lines, which would divide by zero
        // below.
        if (text.length() > 1) {
            if (text.substring(text.length() - 1).equals("\n")) {
                text = text + " ";
            }
        } else if (text.length() == 1) {
            text = text.replace('\n', ' ');
        }
        // Break up the string along newlines
        String[] textByLines = text.split("\n");
        int numLines = textByLines.length;
        // Example: height 100 with three lines gives each line a 33-pixel box; integer division
        // drops the remainder.
        int viewLineHeight = (int) availableSpace.height() / numLines;
        this.auxiliary = new RectF(0, 0, availableSpace.width(), viewLineHeight);
        // Find if this particular textsize fits in the view
        for (int i = 0; i < numLines; i++) {
            ((RectF) this.data).bottom = _this.textPaint.getFontSpacing();
            ((RectF) this.data).right = _this.textPaint.measureText(textByLines[i]);
            ((RectF) this.data).offsetTo(0, 0);
            // Returns 1 as soon as any line's measured width or font spacing exceeds its box; -1
            // is reached only when every line fits.
            if (!((RectF) this.auxiliary).contains((RectF) this.data)) {
                return 1;
            }
        }
        return -1;
    }
}
