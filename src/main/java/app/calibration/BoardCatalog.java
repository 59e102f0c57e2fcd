/*
 * Shared board lookup data: a name table indexed by board type ID, and one global list of board
 * serial entries read by the metadata JSON builder.
 */
package app.calibration;

import java.util.ArrayList;

public final class BoardCatalog
{
    /**
     * The array position is the type ID, so ID "3" parsed with Integer.parseInt gives "4000
     * Analogue Output".
     */
    public static final String[] BOARD_NAMES = {
            "PMIB",
            "PDB 431",
            "Model 160",
            "4000 Analogue Output",
            "4000 Analogue Input",
            "4000 Digital Output EMR",
            "4000 Digital Input",
            "4000 CPU Board",
            "4000 Digital Output SSR",
            "Model 157 Fieldbus Carrier",
            "LTU RTU MKII",
            "4000 Four CH I/O Carrier",
            "Model 166 Profibus",
            "Model 195 Quad Load Cell Board"};

    public static ArrayList boardRecords = new ArrayList<BoardSerialEntry>();
}
