/*
 * Groups seven 1024-character scratch buffers with two RenderState values, a last-character slot
 * and finished and failed flags in one object.
 */
package app.device;

public final class ParseBuffers {
    public final char[] dataBuffer = new char[1024];
    public final char[] addressBuffer = new char[1024];
    public final char[] typeBuffer = new char[1024];
    public final char[] checksumBuffer = new char[1024];
    public final char[] recordBuffer = new char[1024];
    public final char[] outputBuffer = new char[1024];
    public final char[] tempBuffer = new char[1024];
     public RenderState firstState = new RenderState();
     public RenderState secondState = new RenderState();
     public char lastChar = 0;
     public boolean finished = false;
     public boolean failed = false;
    /**
     * Writes char 0 into each of the 1024 slots of all seven buffers; the RenderState fields and
     * flags keep their initializers.
     */
    public ParseBuffers() {
        for (int i = 0; i < 1024; i++ ) {
            dataBuffer[i] = (char) 0;
            addressBuffer[i] = (char) 0;
            typeBuffer[i] = (char) 0;
            checksumBuffer[i] = (char) 0;
            recordBuffer[i] = (char) 0;
            outputBuffer[i] = (char) 0;
            tempBuffer[i] = (char) 0;
        }
    }

}
