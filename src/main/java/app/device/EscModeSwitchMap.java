/*
 * Maps EscMode ordinals to case numbers 1 to 10 in an array sized to the eleven constants. The
 * numbers follow assignment order, not declaration order. ModeChar, declared sixth at ordinal 5,
 * gets 10, while ModeGrph at ordinal 6 gets 5. nomode is never assigned, so slot 0 stays 0. Each
 * assignment has its own try, so a NoSuchFieldError skips only that slot.
 */
package app.device;

public abstract class EscModeSwitchMap
{
    public static final int[] $SwitchMap$core$EscMode = new int[EscMode.values().length];

    static
    {
        try
        {
            $SwitchMap$core$EscMode[EscMode.ModeEsc.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$EscMode[EscMode.EscGotoXy.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$EscMode[EscMode.ModeX.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$EscMode[EscMode.ModeY.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$EscMode[EscMode.ModeGrph.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$EscMode[EscMode.PrintChar.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$EscMode[EscMode.ModePVI.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$EscMode[EscMode.ModeMoveCrsr.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$EscMode[EscMode.PrintBigChar.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$core$EscMode[EscMode.ModeChar.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
