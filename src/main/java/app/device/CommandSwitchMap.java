/*
 * Maps each listed DisplayCommand constant to a fixed case number from 1 to 10, indexed by
 * ordinal. A switch can therefore read the array at cmd.ordinal() and get the same number whatever
 * order the enum declares its constants in. The array is sized from DisplayCommand.values() when
 * the class initializes, so every constant has a slot, and constants not listed keep 0. Each
 * assignment sits in its own try, so a NoSuchFieldError for one constant leaves only that slot at
 * 0 while the remaining assignments still run.
 */
package app.device;

public abstract class CommandSwitchMap
{
    /**
     * Example: the slot for CLRLCD reads back 1 and the slot for APPLICATION_HEARTBEAT reads back
     * 10.
     */
    public static final int[] $SwitchMap$core$DisplayCommand = new int[DisplayCommand.values().length];

    static
    {
        try
        {
            $SwitchMap$core$DisplayCommand[DisplayCommand.CLRLCD.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$DisplayCommand[DisplayCommand.CRSRON.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$DisplayCommand[DisplayCommand.CRSROFF.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$DisplayCommand[DisplayCommand.CRSRMOVE.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$DisplayCommand[DisplayCommand.FIELD.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$DisplayCommand[DisplayCommand.BITMAP.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$DisplayCommand[DisplayCommand.LINE.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$DisplayCommand[DisplayCommand.BOX.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$DisplayCommand[DisplayCommand.APPLICATION_RESET.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$DisplayCommand[DisplayCommand.APPLICATION_HEARTBEAT.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
