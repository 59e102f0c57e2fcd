/*
 * Public mutable cursor coordinates and glyph dimensions, all starting at zero, plus a fixed
 * helper instance.
 */
package app.device;

public final class DisplayState
{
    public final BluetoothHelper pen = new BluetoothHelper();

   	public int cursorX = 0;
	public int cursorY = 0;

    public byte 	glyphWidth = 0;
	public byte 	glyphHeight = 0;
}
