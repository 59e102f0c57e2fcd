package app.device;

import android.graphics.Bitmap;

import app.text.ShortcutParser;
import app.link.DeviceLink;
import app.logging.AppLogger;
import app.calibration.ConfigScanFragment;
import app.dispatch.MultiTaskHandler;
import app.listener.ActionRunnable;
import app.ota.OtaTaskRunnable;
import app.work.result.ResultRunnable;

import com.lanrovan.pa.utility.CommunicationDiagnostics;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.featurelist.ShortcutListFragment;

import java.io.File;
import java.util.HashMap;

/**
 * Parsing of command buffer received from the device: write to internal pixelfield
 * and cursor positions.
 */
public final class DisplayProtocolHandler {

    public ConfigScanFragment transport;
    public boolean active;
    public FirmwareMetadataRecord deviceMetadata;

    public Bitmap frame;
    public String message;

    public PixelRenderer bitmapRenderer;
    public File cacheFile;
    public File dataFile;
    public char[] bitMasks = BitMaskTable.masks;
    public boolean enabled;
    public boolean connected;
    public boolean dirty;
    public boolean paused;
    public DeviceLink lock = new DeviceLink(this);
    
    
    
    /**
	 * Sets the enabled flag of this handler.
	 * 
	 * @param flag
	 *            new value of the flag
	 */
	public synchronized void setEnabled(boolean flag) {
		this.enabled = flag;
	}
    
    
    /**
     * @param flag new value of the active flag
     */
	public synchronized void setActive(boolean flag) {
	    this.active = flag;
	}
	
	 /**
     * @param flag new value of the dirty flag
     */
	public synchronized void setDirty(boolean flag) {
        this.dirty = flag;
    }
	
	/**
	 * @param flag new value of the connected flag
	 */
	public synchronized void setConnected(boolean flag) {
	    this.connected = flag;
	}
	
	/**
	 * @param flag new value of the paused flag
	 */
	public synchronized void setPaused(boolean flag) {
        this.paused = flag;
    }
	
	 /**
     * String getter.
     *
     * @return the stored message
     */
    public synchronized String getMessage() {
        return message;
    }
	
	/**
     * Gets a section of bytes at designated offset.
     *
     * @param bytes       data stream
     * @param startIndex  index of where to start
     * @param rangeLength the number of bytes to copy
     * @return byte[] of copied bytes
     */
    public static byte[] copyRange(byte[] bytes, int startIndex, int rangeLength) {
        byte[] result = new byte[rangeLength];
        for (int i = startIndex; i < startIndex + rangeLength; i++) {
            try {
                result[i - startIndex] = bytes[i];
            } catch (Exception ignored) {
            }
        }
        return result;
    }

   
    /**
     * Caller for heartbeat incrementer.
     */
    public static void incrementHeartbeat() {
    	MainActivity.getInstance().renderTiming.getClass();
    	StreamDecoder.stats.heartbeatCounter++;
    }

    /**
     * Fill internal pixel field with bitmap.
     *
     * @param bytes command sequence
     * @return number of eaten bytes
     */
    public static int drawBitmap(byte[] bytes) {

        int bitmapHeight;
        int bitmapWidth;
        char startPosition;
        byte[] bitmap;
        char[] bitmask = BitMaskTable.masks;
        char bytePosition;
        char bitPosition;
        char targetPosition;
        boolean sourceBit;

        try {
            bitmapHeight = (bytes[3] & 0xFF);
            bitmapWidth = (bytes[2] & 0xFF);
            startPosition = readShort(bytes[0], bytes[1]);
            bitmap = copyRange(bytes, 4, bytes.length);
            try {
                for (char i = 0; i < bitmapWidth * bitmapHeight; i++) {

                    bytePosition = (char) (i / 8);
                    bitPosition = bitmask[positiveMod(i, 8)];
                    targetPosition = (char) (startPosition
                            + (positiveMod(i, bitmapWidth))
                            + (i / bitmapWidth) * 128);
                    sourceBit = (bitmap[bytePosition] & bitPosition) != 0;
                    setPixel(MainActivity.getInstance().displayHolder.displayBuffer.dataBuffer, targetPosition, sourceBit);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            if (positiveMod(bitmapWidth * bitmapHeight, 8) == 0) {
                return 5 + ((bitmapHeight * bitmapWidth) / 8);   // bitmap start-bytes + bitmap
            } else {
                return 5 + ((bitmapHeight * bitmapWidth) / 8) + 1;   // bitmap start-bytes + bitmap
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // default: bitmap start-bytes only
        return 5;
    }

    /**
     * Draw box to internal pixel field.
     *
     * @param bytes command sequence
     */
    public static void drawBox(byte[] bytes) {

        boolean done = false;
        int offset;
        int temp;
        char startPosition = readShort(bytes[1], bytes[2]);
        char endPosition = readShort(bytes[3], bytes[4]);
        char solid = (char) (bytes[0] & 0xFF);

        if (startPosition < endPosition) {
            done = true;
        }

        if (!done) {
            temp = startPosition;
            startPosition = endPosition;
            endPosition = (char) temp;
        }

        offset = endPosition - startPosition;

        int leftEnd = startPosition + positiveMod(offset, 128);
        int rightEnd = endPosition - positiveMod(offset, 128);

        switch (solid) {
            case 1:     // filled box
                fillColumns(startPosition, (char) leftEnd, endPosition, true);
                break;
            case 2:     // erased box
                fillColumns(startPosition, (char) leftEnd, endPosition, false);
                break;
            default:    // outlined box
                drawLine( startPosition, (char) rightEnd);
                drawLine( startPosition, (char) leftEnd);
                drawLine( (char) leftEnd, endPosition);
                drawLine( (char) rightEnd, endPosition);
                break;
        }
    }


    /**
     * Resets the screen's internal representation.
     * Called after the 'CLRLCD' byte is received.
     */
    public static void clearDisplay() {
        for (char i = 0; i < 1024; i++) {
        	MainActivity.getInstance().displayHolder.displayBuffer.dataBuffer[i] = 0;
        	MainActivity.getInstance().displayHolder.displayBuffer.typeBuffer[i] = 0;
        	MainActivity.getInstance().displayHolder.displayBuffer.addressBuffer[i] = 0;
        }
        MainActivity.getInstance().displayHolder.displayBuffer.lastChar = 0;
        MainActivity.getInstance().displayHolder.displayBuffer.finished = false;
    }


    /**
     * Handle cursor movement ("CRSRMOVE").
     *
     * @param bytes command byte sequence
     */
    public static void moveCursor(byte[] bytes) {

        int position = readShort(bytes[2], bytes[3]);
        char fontIndex = (char) (bytes[1] & 0xFF);
        char fontSize = (char) (bytes[0] & 0xFF);

    	setPosition(position, fontIndex, fontSize, MainActivity.getInstance().displayHolder.displayBuffer, false);
    }

    /**
     * Handle Cursor off message.
     *
     * @param bytes command bytes
     */
    public static void cursorOff(byte[] bytes) {

        char fontSize = (char) (bytes[0] & 0xFF);
    	setDisplayMode(false, fontSize, MainActivity.getInstance().displayHolder.displayBuffer, false);
    }

    /**
     * Handle cursor on message.
     *
     * @param bytes command bytes
     */
    public static void cursorOn(byte[] bytes) {

        char fontSize = (char) (bytes[0] & 0xFF);
    	setDisplayMode(true, fontSize, MainActivity.getInstance().displayHolder.displayBuffer, false);
    }

    
    /**
     * Handle cursor events in internal pixel field.
     *
     * @param mode           cursor on or off
     * @param fontSizeIndex  font code
     * @param displayBuffers internal representation
     * @param useUtilBuffer  draw only the underline of the cursor
     */
    public static void setDisplayMode(boolean mode, char fontSizeIndex, ParseBuffers displayBuffers, boolean useUtilBuffer) {

        displayBuffers.firstState = fontFor(fontSizeIndex);    //font state for the given code
        displayBuffers.secondState = fontFor(fontSizeIndex);    //font state for the given code
        if (displayBuffers.finished != mode) {
            renderRegion(mode, displayBuffers.lastChar, displayBuffers, useUtilBuffer);   //apply to internal array
            displayBuffers.finished = mode;
        }
    }

    /**
     * Handle cursors in image field.
     *
     * @param action    turn on or off
     * @param start   starting position of drawing
     * @param displayBuffers   internal representation
     * @param shouldRender draw only the underline of the cursor
     */
    public static void renderRegion(boolean action, int start, ParseBuffers displayBuffers, boolean shouldRender) {

        char k;
        int mask;

        if (!action) {
            for (k = 0; k < 1024; k++) {
                displayBuffers.addressBuffer[k] = 0;
            }
        } else {
            // Cursor size: glyph width (index) times glyph height (count).
            int irange = (char) (displayBuffers.secondState.index * displayBuffers.secondState.count);
            for (k = 0; k < irange; k++) {
                // Fill scratch space with pixels of current glyph.
                if (!shouldRender) {
                    mask = start + (positiveMod(k, displayBuffers.secondState.index) + ((k / displayBuffers.secondState.index) * 128));
                    setPixel(displayBuffers.addressBuffer, (char) mask, action);

                } else {
                    if (k >= (irange - displayBuffers.secondState.index)) {    //underline of the cursor
                        mask = start + (positiveMod(k, displayBuffers.secondState.index) + ((k / displayBuffers.secondState.index) * 128));
                        setPixel(displayBuffers.addressBuffer, (char) mask, action);

                    } else {   //cursor background
                        mask = start + (positiveMod(k, displayBuffers.secondState.index) + ((k / displayBuffers.secondState.index) * 128));
                        setPixel(displayBuffers.addressBuffer, (char) mask, false);
                    }
                }
            }
        }
    }

    
    /**
     * Draws line to internal pixelfield.
     *
     * @param startFrom origin point
     * @param endAt     end point
     */
    public static void drawLine(int startFrom, int  endAt) {

        int startX;
        int startY;
        int endX;
        int endY;
        int analysis;

        if (startFrom == endAt) {
            return;
        }

        if (positiveMod(startFrom, 128) > positiveMod(endAt, 128)) {
            startX = positiveMod(endAt, 128);
            startY = endAt / 128;
            endX = positiveMod(startFrom, 128);
            endY = startFrom / 128;
        } else {
            startX = positiveMod(startFrom, 128);
            startY = startFrom / 128;
            endX = positiveMod(endAt, 128);
            endY = endAt / 128;
        }

        analysis = endX - startX;

        int normal = endY - startY;
        if (normal == 0) //horizontal line
        {
            for (int i = startX; i <= endX; i++) {
                setPixel(MainActivity.getInstance().displayHolder.displayBuffer.dataBuffer, (char) (i + (startY * (128))), true);
            }

        } else if (analysis == 0) //vertical line
        {
            for (int i = Math.min(startY, endY); i <= Math.max(startY, endY); i++) {
                int finishedPosition = startX + (i * (128));
                setPixel(MainActivity.getInstance().displayHolder.displayBuffer.dataBuffer, (char) finishedPosition, true);
            }
        } else {
            // y=mx+b through both end points
            float slope = ((float) endY - startY) / ((float) endX - startX);
            int intercept = (int) (endY - Math.floor(endX * slope + .5));
            for (int i = startX; i < endX; i++) {
                setPixel(MainActivity.getInstance().displayHolder.displayBuffer.dataBuffer,
                        (char) (int) (Math.floor(i * slope + .5 + intercept) * 128.0 + i), true);
            }
        }
    }

    /**
     * Helper function for setting/reseting a block of pixels.
     *
     * @param start     starting position
     * @param middle    last position of the first row
     * @param end       ends the range
     * @param turnon direction (on or off)
     */
    public static void fillColumns(char start, char middle, char end, boolean turnon) {
        char i = start, j = middle, k = start;
        while (i <= end) {
            setPixel(MainActivity.getInstance().displayHolder.displayBuffer.typeBuffer, i, turnon);
            if (i == j) {
                // continue at the start of the next row
                k += 128;
                j += 128;
                i = k;
                continue;
            }
            i++;
        }
    }

    /**
     * Map 8-bit integer to 'RenderState'-object containing font-specific data for rendering.
     *
     * @param fontCode requested 'RenderState' identifier
     * @return 'RenderState'
     */
    public static RenderState fontFor(char fontCode) {

    	// Clear the most significant bit.
        fontCode = (char) ((fontCode & (~(1 << 7))) - 1);

        // If the parameter to select a font is not larger than the amount of fonts implement.
        if (fontCode < FontSize.MAX_FONTS.ordinal()) {
            switch (fontCode) {
                case 0:
                    return MultiTaskHandler.presetA;

                case 1:
                    return MultiTaskHandler.presetB;

                case 2:
                    return MultiTaskHandler.presetC;

                case 3:
                    return MultiTaskHandler.presetD;

                default:
                    return MultiTaskHandler.presetA;
            }
        }
        return MultiTaskHandler.presetA;
    }

    /**
     * Handle cursor events in internal pixel field.
     *
     * @param longPosition position of cursor
     * @param fontIndex character column
     * @param fontSize font code
     * @param displayBuffers internal representation
     * @param changeGC draw only the underline of the cursor
     */
    public static void setPosition(int longPosition, char fontIndex, char fontSize, ParseBuffers displayBuffers, boolean changeGC) {

        displayBuffers.firstState = fontFor(fontSize);    //font state for the given code
        displayBuffers.secondState = fontFor(fontSize);    //font state for the given code

        if (displayBuffers.finished) {
            renderRegion(false, displayBuffers.lastChar, displayBuffers, changeGC);
        }

        displayBuffers.lastChar =  (char) (longPosition + (fontIndex * displayBuffers.firstState.index));

        if (displayBuffers.finished) {
            renderRegion(true, displayBuffers.lastChar, displayBuffers, changeGC);
        }
    }

    /**
     * Compute target space for a pixel, turn on or off.
     *
     * @param field    internal representation
     * @param position index
     * @param on       direction
     */
    public static void setPixel(char[] field, char position, boolean on) {
        char targetPos;
        char offset;
        try {
            int temp = positiveMod(position, 128);
            targetPos = (char) (((position / 1024) * 128) + temp);
            offset = (char) positiveMod(position / 128, 8);   //bit within the column byte

            if (targetPos >= 1024) {
                return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }

        char[] masks = BitMaskTable.masks;
        try {
            if (on) {
                field[targetPos] = (char) (field[targetPos] | masks[offset]);
            } else {
                field[targetPos] = (char) (field[targetPos] & (~masks[offset]));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe way to get mod, in stead of way defined in the language (remainder is not mod).
     *
     * @param input input integer
     * @param mod   modulus
     * @return positive modulus
     */
    public static int positiveMod(int input, int mod) {
        int toReturn = input % mod;
        if (toReturn < 0) {
            toReturn += mod;
        }
        return toReturn;
    }

    /**
     * Convert two bytes to one 16-bit value.
     *
     * @param low  low byte
     * @param high high byte
     * @return unsigned 16-bit value
     */
    public static char readShort(byte low, byte high) {
        return (char) (low & 0xFF | high << 8);
    }

    /**
     * Empty packet builder.
     *
     * @param command desired command
     * @return byte[] with command
     */
    public static byte[] encodeCommand(char command) {
        if (command == 'p') {
            return new byte[]{0, (byte) 'P', (byte) command, 0};
        }
        return new byte[]{0, (byte) command, 0};
    }

    /**
     * Handle line command.
     *
     * @param bytes command stream
     */
    public static void drawLineCommand(byte[] bytes) {
        int startPosition = readShort(bytes[0], bytes[1]);
        int endPosition = readShort(bytes[2], bytes[3]);
        drawLine( startPosition, endPosition);
    }

    /**
     * Internal representation of drawn pixels.
     *
     * @param data incoming parameters
     * @return next field index
     */
    public int drawField(byte[] data) {

    	// End of the field (also 0x00 for potentially msb-marked character)
    	boolean lowestBitMarkerMode = false;
    	int fieldEnd=0;
    	
        for(int i= 3; i<data.length; i++) {
        	if (data[i] == 0x00){
        		fieldEnd = i-2;
        		break;
        	}
        }
        
        // Message
        byte[] field = copyRange(data, 3, fieldEnd);
        
        // 8-bit font code
        char fontSizeCode = (char) (data[0] & 0xFF);
        
        // 16-bit start position
        char startPosition = readShort(data[1], data[2]);

        // Select font matching code in bits 0-6.
        MainActivity.getInstance().displayHolder.displayBuffer.firstState = fontFor(fontSizeCode);

        // If the most significant bit is set to 1.
        if ((fontSizeCode & (1<<7)) != 0)
        	lowestBitMarkerMode = true;

        for (int i = 0; i < field.length - 1; i++) {
            try {
                char currentPosition = (char) (startPosition + i * MainActivity.getInstance().displayHolder.displayBuffer.firstState.index);

                // Draw current value to pixel field (one block detail).
                drawGlyph((char) (field[i] & 0xFF), lowestBitMarkerMode, currentPosition, MainActivity.getInstance().displayHolder.displayBuffer);
                
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                break;
            }
        }

        // Return index after last field byte.
        return 4 + field.length;
    }

    /**
     * Draw single character to bitmask. Handle reading of glyph.
     *
     * @param glyph     field to write
     * @param lowestBitMarkerMode    print inverted
     * @param position  starting position
     * @param displayBuffers target space
     */
    public void drawGlyph(char glyph, boolean lowestBitMarkerMode, char position, ParseBuffers displayBuffers) {
        if (glyph >= 255) {
        	return;
        }
        
        int charBase = displayBuffers.firstState.lowerTable[glyph] * displayBuffers.firstState.mode;   //start of the glyph in the font table
        int loopRange = (char) (displayBuffers.firstState.count * displayBuffers.firstState.index);   //total number of bits
        byte colorMask;
        char currentBit;
        char bitPosition;
        char targetPosition;
        
        // i = bit number currently reading
        for (char i = 0; i < loopRange; i++) {

            currentBit = (char) (displayBuffers.firstState.upperTable[(charBase + (positiveMod(i, displayBuffers.firstState.index) + (displayBuffers.firstState.index * (i / (8 * displayBuffers.firstState.index)))))]);
            bitPosition = (char) (positiveMod(i / displayBuffers.firstState.index, 8));
            targetPosition = (char) (position + positiveMod(i, displayBuffers.firstState.index) + (128 * (i / (displayBuffers.firstState.index))));

            colorMask = (byte) (currentBit & bitMasks[bitPosition]);
            
            // Write according to mode.
            if (lowestBitMarkerMode) {
                if (colorMask != 0) {
                	setPixel(displayBuffers.dataBuffer, targetPosition, false);
                } else {
                	setPixel(displayBuffers.dataBuffer, targetPosition, true);
                }
            } else {
                if (colorMask != 0) {
                	setPixel(displayBuffers.dataBuffer, targetPosition, true);
                } else {
                	setPixel(displayBuffers.dataBuffer, targetPosition, false);
                }
            }
        }
    }

    /**
     * Process each command type from a full command string.
     *
     * @param bytes Byte array w/ commands
     */
    public void processPacket(byte[] bytes) {
    	
        for (byte packetIndex : bytes) {
            if (StreamDecoder.processByte(packetIndex)) {

            	// a complete message has been received
                if (StreamDecoder.window.buffer[0] == MessageType.ENHANCED_DISPLAY_MESSAGE_TYPE.ordinal()) {
                	// 4. byte = subtype
                    if (StreamDecoder.window.buffer[3] == DisplaySubType.ENHANCED_DISPLAY_SUB_TYPE_FEATURELIST.ordinal()) {
                    	
                    	// clear old results
                    	MainActivity.getInstance().configScanFragment.stopScanThread();
                    	
                    	setEnabled(false);

                    	String featureListName = ShortcutParser.decode(5, copyRange(StreamDecoder.window.buffer, 0, StreamDecoder.window.index));
                    	
                    	HashMap<String, Boolean> featuresHidden = ShortcutListFragment.featureMap;
                    	
                    	// erase old map
                    	if(featuresHidden == null){
                    		ShortcutListFragment.featureMap = new HashMap<String, Boolean>();
                    	} else {
                        	ShortcutListFragment.featureMap.clear();
                    	}

                    	(new Thread(new ActionRunnable(featureListName, 0))).start();

                        ((new Thread(
                        	new ResultRunnable(2, MainActivity.getInstance().listDialog, featureListName, false)
                        	))).start();
                        
                        AppLogger.log("ENHANCED_DISPLAY_SUB_TYPE_FEATURELIST", featureListName);
                    } else if (StreamDecoder.window.buffer[3] == DisplaySubType.ENHANCED_DISPLAY_SUB_TYPE_SERIALNUMBERS.ordinal()) {
                    	MainActivity.getInstance().configScanFragment.stopScanThread();
                        byte[] aux = copyRange(StreamDecoder.window.buffer, 0, StreamDecoder.window.index);
                        new Thread(new ActionRunnable3(this, 3, aux)).start();
                    }
                } else if (StreamDecoder.window.buffer[0] == MessageType.CALCON_MESSAGE_TYPE.ordinal()) {
                    byte[] queueArray = copyRange(StreamDecoder.window.buffer, 3, StreamDecoder.window.index - 5);

    				synchronized (lock) {
    					
	                    new Thread(new ActionRunnable3(lock, 5, queueArray)).start();
	                    
					}
					
                } else if (StreamDecoder.window.buffer[0] == MessageType.METADATA_MESSAGE_TYPE.ordinal()) {

                    byte[] metadataArray = copyRange(StreamDecoder.window.buffer, 0, StreamDecoder.window.index);
                    int metadataLength = StreamDecoder.window.index;
                    new Thread(new OtaTaskRunnable(this, metadataArray, metadataLength, 7, false)).start();
                } else {
                	// Display streams are only parsed while the main screen is shown
                    if (MainActivity.currentScreenClass == MainFragment.class) {
                    	
                    	if (StreamDecoder.window.buffer[0] == MessageType.RTUII_MESSAGE_TYPE.ordinal()) {
                    		
	                        byte[] streamArray = copyRange(StreamDecoder.window.buffer, 3, StreamDecoder.window.index);

	                        MainActivity.getInstance().renderTiming.rtuiiReceived = true;

	                        synchronized (MainActivity.getInstance().displayHolder.displayBuffer) {

	                            if (executeCommands(StreamDecoder.window.index - 5, streamArray)) {
	                            	MainActivity.getInstance().renderTiming.lastReceiveTime = System.currentTimeMillis();
	                            	
	                            	// toggle the cursor at most every 400 ms
	                                if (MainActivity.getInstance().renderTiming.lastReceiveTime - MainActivity.getInstance().renderTiming.lastRenderTime >= 400) {
	                                    
	                                	MainActivity.getInstance().renderTiming.lastRenderTime = System.currentTimeMillis();
	                                    
	                                	if (MainActivity.getInstance().displayHolder.displayBuffer.finished) {
	                                        MainActivity.getInstance().displayHolder.displayBuffer.failed = !MainActivity.getInstance().displayHolder.displayBuffer.failed;
	                                        renderRegion( MainActivity.getInstance().displayHolder.displayBuffer.failed,
	                                        		      MainActivity.getInstance().displayHolder.displayBuffer.lastChar,
	                                        		      MainActivity.getInstance().displayHolder.displayBuffer, false);
	                                    }
	                                }
	                                
	                                try {
	                                	
	                                	// Apply raw 1-bit pixel source to fresh bitmap (graphics buffer to displayable bitmap creation).
	                                    this.frame = bitmapRenderer.renderBitmap(MainActivity.getInstance().renderTiming.width,
	                                    		   								 MainActivity.getInstance().renderTiming.height,
	                                    		   								 1024,
	                                    		   								 MainActivity.getInstance().displayHolder.displayBuffer);
	                                    
	                                    // Update graphical user interface
	                                    MainActivity.getInstance().runOnUiThread(new DeviceTask(9, this));
	                                    
	                                } catch (NullPointerException e) {
	                                	e.printStackTrace();
	                                	ParseBuffers pb = new ParseBuffers();
	                            		MainActivity.getInstance().displayHolder.displayBuffer = null;
	                            		MainActivity.getInstance().displayHolder.displayBuffer = pb;
	                                }
	                            }
	                        }
                    	}
                    } else if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
                    	BootloaderProgrammer.handleParsedFrame();
                    }
                }
            }
        }
    }

    /**
     * Execute correct command from byte.
     *
     * @param length length desired commands
     * @param data command bytes
     */
    public boolean executeCommands(int length, byte[] data) {

        boolean validCommand = true;
        int dataPointer = 0;
        
        // Execute <length> number of commands.
        while (dataPointer < length) {
            try {
            	// Select from all commands in "DisplayCommand"
                switch (DisplayCommand.values()[data[dataPointer]]) {
                
                    case CLRLCD:
                        clearDisplay();
                        dataPointer++; //+1 byte
                        break;
                        
                    case CRSRON:
                        cursorOn(copyRange(data, dataPointer + 1, data.length - dataPointer - 1));
                        dataPointer += 2;
                        break;
                        
                    case CRSROFF:
                        cursorOff(copyRange(data, dataPointer + 1, data.length - dataPointer - 1));
                        dataPointer += 2;
                        break;
                        
                    case CRSRMOVE:
                        moveCursor(copyRange(data, dataPointer + 1, data.length - dataPointer - 1));
                        dataPointer += 5;
                        break;
                        
                    case FIELD:
                        dataPointer += drawField(copyRange(data, dataPointer + 1, data.length - dataPointer - 1));
                        break;
                        
                    case BITMAP:
                        dataPointer += drawBitmap(copyRange(data, dataPointer + 1, data.length - dataPointer - 1));
                        break;
                        
                    case LINE:
                        drawLineCommand(copyRange(data, dataPointer + 1, data.length - dataPointer - 1));
                        dataPointer += 5;
                        break;
                        
                    case BOX:
                        drawBox(copyRange(data, dataPointer + 1, data.length - dataPointer - 1));
                        dataPointer += 6;
                        break;
                        
                    case APPLICATION_RESET:
                        dataPointer += 7;
                        break;
                        
                    case APPLICATION_HEARTBEAT:
                        incrementHeartbeat();
                        dataPointer += 2;
                        break;
                        
                    default:
                        dataPointer++;
                        validCommand = false;
                        break;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                break;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                break;
            } catch (NullPointerException e) {
                e.printStackTrace();
                break;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                break;
            }
        }
        
        // Print diagnostic variables.
        CommunicationDiagnostics.diagnosticLabels[0] = "starts: " + StreamDecoder.stats.framesStarted; //starts
        CommunicationDiagnostics.diagnosticLabels[1] = "length_wrong: " + StreamDecoder.stats.lengthWrong; //length wrong
        CommunicationDiagnostics.diagnosticLabels[2] = "ends: " + StreamDecoder.stats.framesCompleted; //ends
        CommunicationDiagnostics.diagnosticLabels[3] = "crc_good: " + StreamDecoder.stats.validFrames; //ok
        CommunicationDiagnostics.diagnosticLabels[4] = "crc_wrong: " + StreamDecoder.stats.crcErrors; //crc wrong
        CommunicationDiagnostics.diagnosticLabels[5] = "length_int: " + StreamDecoder.stats.overflows; //length interfere
        CommunicationDiagnostics.diagnosticLabels[6] = "heartbeat_counter: " + StreamDecoder.stats.heartbeatCounter; //HB

        // The list belongs to the UI thread; this runs on the display thread.
        if (CommunicationDiagnostics.adapter != null) {
        	MainActivity.getInstance().runOnUiThread(CommunicationDiagnostics.adapter::notifyDataSetChanged);
        }
        
        // false if an unknown command was met.
        return validCommand;
    }
    
}
