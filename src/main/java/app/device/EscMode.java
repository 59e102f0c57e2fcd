/*
 * Declares eleven constants; EscModeSwitchMap gives ten of them case numbers, and nomode keeps 0.
 */
package app.device;

public enum EscMode
{
    nomode,
    ModeEsc,
    EscGotoXy,
    ModeX,
    ModeY,
    ModeChar,
    ModeGrph,
    PrintChar,
    ModePVI,
    ModeMoveCrsr,
    PrintBigChar ;
}
