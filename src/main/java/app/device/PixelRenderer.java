/*
 * Draws a buffer of bytes as a grid of square cells on a shared bitmap. Each buffer entry gives
 * one column of 8 cells, each lit with onPaint or dark with offPaint by its bit. initBitmaps must
 * run first to create printBitmap and printCanvas. Until then, drawCell returns at once, so
 * renderBitmap draws nothing and returns null. pixelSize sets the side of each cell in bitmap
 * pixels. Nothing clears the bitmap between renders, so each call draws over the last one.
 */
package app.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanrovan.pa.utility.MainActivity;

public final class PixelRenderer {

  public static Bitmap scratchBitmap;

  public static Bitmap printBitmap;

  public static Canvas printCanvas;

  public static final Paint onPaint = new Paint();

  public static final Paint offPaint = new Paint();

  static {
    onPaint.setColor(Color.YELLOW);
    offPaint.setColor(Color.BLACK);
  }

  public static int pixelSize = 1;

  public static Bitmap renderBitmap(
      final int type, final int address, int count, final ParseBuffers state) {
    // type and address act only as guards here: zero or negative values return null without
    // drawing.
    if ((type <= 0) || (address <= 0)) {
      return null;
    }
    try {
      // Caps the count at 1024 entries, which is 8 bands of 128 columns, or 128 by 64 cells. A
      // count of 5000 becomes 1024, and a negative count draws nothing.
      if (count > 1023) {
        count = 1024;
      }
      int x = 0;
      int y = 0;
      // every buffer entry is a column of 8 cells; 128 columns make one band
      for (int i = 0; i < count; i++) {
        char d = (state.finished
            ? (char) (state.dataBuffer[i] | state.addressBuffer[i])
            : state.dataBuffer[i]);
        // XOR with the type entry inverts the chosen bits, so a type byte with every bit set turns
        // the whole column around.
        d = (char) (d ^ state.typeBuffer[i]);
        for (int j = 0; j < 8; j++) {
          // Cell y+j is lit when bit j, picked by the mask at index j, is set in the combined
          // value.
          int v = BitMaskTable.masks[j];
          int p = (v & d);
          drawCell(printCanvas, x, y + j, (p != 0));
        }
        // Column 128 wraps to the next band. For example, entry 130 lands at x=2, y=8.
        if (++x >= 128) {
          x = 0;
          y += 8;
        }
      }
    } catch (ArrayIndexOutOfBoundsException err) {
      // A buffer shorter than count ends here with null, and the cells already drawn stay on the
      // bitmap.
      err.printStackTrace();
      return null;
    }
    return printBitmap;
  }

  public static void drawCell(
      final Canvas canvas, final int x, final int y, final boolean on) {
    if (canvas == null) return;
    // A negative x or y leaves that axis at 0..pixelSize, pinning the cell to the first row or
    // column. With pixelSize 4, x=3 and y=2 give the rect (12,8)-(16,12).
    Rect r = new Rect(0, 0, pixelSize, pixelSize);
    if (x >= 0) {
      r.left = (x * pixelSize);
      r.right = (r.left + pixelSize);
    }
    if (y >= 0) {
      r.top = (y * pixelSize);
      r.bottom = (r.top + pixelSize);
    }
    if (on) {
      canvas.drawRect(r, onPaint);
    } else {
      canvas.drawRect(r, offPaint);
    }
  }

  public static void initBitmaps(final int w, final int h, final int fill) {
    // Both bitmaps get the fill colour, but only printBitmap keeps its canvas for later drawing.
    scratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(scratchBitmap);
    canvas.drawColor(fill);
    printBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    canvas = new Canvas(printBitmap);
    printCanvas = canvas;
    canvas.drawColor(fill);
  }
}
