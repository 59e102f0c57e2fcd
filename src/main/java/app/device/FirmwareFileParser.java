/*
 * Turns programming-file text into PgeFile records and pushes their flags into the bootloader
 * screen's settings. parseMetadataFile reads a whole file through readFileText and checks the
 * extension and a header version. It then cuts one value per MetadataTag from between paired open
 * and close tags and takes the text after the last CRC16 marker. applyMetadataToSettings maps a
 * parsed record's strings onto progressHelper values and onto normalised copies in the static
 * bootloaderMetadata. The four static PgeFile slots are shared across the program and are reset
 * whenever an instance is constructed. readFileLines relies on appMetadata already holding its
 * minBootloaderVersion.
 */
package app.device;

import com.lanrovan.pa.utility.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Shared metadata for the active, bootloader, candidate and application files.
 */
public final class FirmwareFileParser {
    /**
     * These slots are read and replaced from other classes; loadValidBootloader swaps in a whole
     * new bootloaderMetadata object, so a reference taken earlier still points at the old record.
     */
    public static PgeFile activeMetadata;
    public static PgeFile bootloaderMetadata;
    public static PgeFile candidateMetadata;
    public static PgeFile appMetadata;

    /**
     * Construction replaces all four static slots with fresh PgeFile objects and discards whatever
     * earlier parses stored there.
     */
    public FirmwareFileParser(){
        activeMetadata = new PgeFile();
        bootloaderMetadata = new PgeFile();
        candidateMetadata = new PgeFile();
        appMetadata = new PgeFile();
    }

    public static PgeFile getActiveMetadata() {
        return activeMetadata;
    }

    public static PgeFile getAppMetadata() {
        return appMetadata;
    }

    /**
     * Copies the file's flags into the bootloader settings (progressHelper: <reset_ack> sets
     * programming, <awake_command> autoConnect) and normalises them in
     * bootloaderMetadata. Only "True", ignoring case, counts as true. PA1 and PTU match by tool
     * name or device type, DEBUG only by tool name. An unmatched bus or reset type sets UNKNOW in
     * the settings and leaves bootloaderMetadata's field unchanged. All compared strings must be
     * non-null.
     */
    public static void applyMetadataToSettings(PgeFile metadata) {

        if (metadata.resetAck.compareToIgnoreCase("True") == 0) {
            bootloaderMetadata.resetAck = "True";
            MainActivity.getInstance().bootloaderFragment.progressHelper.programming = true;
        } else {
            MainActivity.getInstance().bootloaderFragment.progressHelper.programming = false;
            bootloaderMetadata.resetAck = "False";
        }
        if (metadata.awakeCommand.compareToIgnoreCase("True") == 0) {
            MainActivity.getInstance().bootloaderFragment.progressHelper.autoConnect = true;
            bootloaderMetadata.awakeCommand = "True";
        } else {
            MainActivity.getInstance().bootloaderFragment.progressHelper.autoConnect = false;
            bootloaderMetadata.awakeCommand = "False";
        }
        // Whichever spelling matched, the stored value is normalised: the ptuVersions entry for
        // PA1 and PTU and the toolNames entry for DEBUG. So a file naming PA1 by its tool name
        // ends up holding ptuVersions[BL_BUS_PA1.ordinal()].
        if (metadata.busType.compareToIgnoreCase(ProgrammingConstants.toolNames[BusType.BL_BUS_PA1.ordinal()]) == 0 || metadata.busType.compareToIgnoreCase(ProgrammingConstants.ptuVersions[BusType.BL_BUS_PA1.ordinal()]) == 0) {
            MainActivity.getInstance().bootloaderFragment.progressHelper.busType = BusType.BL_BUS_PA1;
            bootloaderMetadata.busType = ProgrammingConstants.ptuVersions[BusType.BL_BUS_PA1.ordinal()];
        } else if (metadata.busType.compareToIgnoreCase(ProgrammingConstants.toolNames[BusType.BL_BUS_PTU.ordinal()]) == 0 || metadata.busType.compareToIgnoreCase(ProgrammingConstants.ptuVersions[BusType.BL_BUS_PTU.ordinal()]) == 0) {
            MainActivity.getInstance().bootloaderFragment.progressHelper.busType = BusType.BL_BUS_PTU;
            bootloaderMetadata.busType = ProgrammingConstants.ptuVersions[BusType.BL_BUS_PTU.ordinal()];
        } else if (metadata.busType.compareToIgnoreCase(ProgrammingConstants.toolNames[BusType.BL_BUS_DEBUG.ordinal()]) == 0) {
            MainActivity.getInstance().bootloaderFragment.progressHelper.busType = BusType.BL_BUS_DEBUG;
            bootloaderMetadata.busType = ProgrammingConstants.toolNames[BusType.BL_BUS_DEBUG.ordinal()];
        } else {
            MainActivity.getInstance().bootloaderFragment.progressHelper.busType = BusType.BL_BUS_UNKNOW;
        }
        // Each reset type accepts only the label at its constant's ordinal in resetCommandLabels,
        // so that array must follow ResetCommandType's declaration order; unlike the bus check,
        // there is no second spelling.
        if (metadata.resetCommandType.compareToIgnoreCase(ProgrammingConstants.resetCommandLabels[ResetCommandType.BL_RESET_CMD_KEYS.ordinal()]) == 0) {
            MainActivity.getInstance().bootloaderFragment.progressHelper.resetCommand = ResetCommandType.BL_RESET_CMD_KEYS;
            bootloaderMetadata.resetCommandType = ProgrammingConstants.resetCommandLabels[ResetCommandType.BL_RESET_CMD_KEYS.ordinal()];
        } else if (metadata.resetCommandType.compareToIgnoreCase(ProgrammingConstants.resetCommandLabels[ResetCommandType.BL_RESET_CMD_MESSAGE.ordinal()]) == 0) {
            MainActivity.getInstance().bootloaderFragment.progressHelper.resetCommand = ResetCommandType.BL_RESET_CMD_MESSAGE;
            bootloaderMetadata.resetCommandType = ProgrammingConstants.resetCommandLabels[ResetCommandType.BL_RESET_CMD_MESSAGE.ordinal()];
        } else if (metadata.resetCommandType.compareToIgnoreCase(ProgrammingConstants.resetCommandLabels[ResetCommandType.BL_RESET_CMD_TERMINAL_UNIT.ordinal()]) == 0) {
            MainActivity.getInstance().bootloaderFragment.progressHelper.resetCommand = ResetCommandType.BL_RESET_CMD_TERMINAL_UNIT;
            bootloaderMetadata.resetCommandType = ProgrammingConstants.resetCommandLabels[ResetCommandType.BL_RESET_CMD_TERMINAL_UNIT.ordinal()];
        } else if (metadata.resetCommandType.compareToIgnoreCase(ProgrammingConstants.resetCommandLabels[ResetCommandType.BL_RESET_CMD_DEBUG.ordinal()]) == 0) {
            MainActivity.getInstance().bootloaderFragment.progressHelper.resetCommand = ResetCommandType.BL_RESET_CMD_DEBUG;
            bootloaderMetadata.resetCommandType = ProgrammingConstants.resetCommandLabels[ResetCommandType.BL_RESET_CMD_DEBUG.ordinal()];
        } else {
            MainActivity.getInstance().bootloaderFragment.progressHelper.resetCommand = ResetCommandType.BL_RESET_CMD_UNKNOW;
        }
    }

    /**
     * Joins the stream's lines with a single \n and adds no trailing newline, so "a\r\nb\n" comes
     * back as "a\nb" and an empty stream as "". Bytes are decoded with the platform default
     * charset, and closing the reader also closes fis.
     */
    public static String readFileText(FileInputStream fis) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        Boolean first = true;
        while ((line = reader.readLine()) != null) {
            if (first) {
                stringBuilder.append(line);
                first = false;
            } else {
                stringBuilder.append("\n").append(line);
            }
        }
        reader.close();
        return stringBuilder.toString();
    }

    public static ArrayList readFileLines(String path) {
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(path))) {
            ArrayList lines = new ArrayList();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                lines.add(readLine);
            }
            if (((String) lines
                    .get(50)).length() >= 475) {
                return lines;
            }
            if (Double.parseDouble(appMetadata.minBootloaderVersion) > 0.03d) {
                ArrayList records = new ArrayList();
                records = new HexParser().splitRecords(lines.toString());
                return records;
            }
            return lines;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the file can't be read, its path lacks the extension, the header version
     * is above 0.02, any open tag is missing, or a close tag is missing or comes before its open
     * tag. A read failure is marked with the string "invalid", so a file whose whole text is
     * exactly that word is rejected too.
     */
    public static PgeFile parseMetadataFile(String filePath, String extension) {
        String text;
        PgeFile pgeFileStruct = new PgeFile();
        pgeFileStruct.filePath = filePath;
        try (FileInputStream fileInputStream = new FileInputStream(new File(filePath))) {
            text = readFileText(fileInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            text = "invalid";
        }
        if (text.equals("invalid")) {
            return null;
        }
        // This is a contains check, not endsWith, so "x.pge.bak" passes a ".pge" check.
        if (!filePath.contains(extension)) {
            return null;
        }
        // The header version is the five characters right after the first double quote, so text
        // holding "0.010" yields 0.01 and is accepted. With no quote, indexOf gives -1 and the
        // first five characters are parsed. A non-numeric slice throws NumberFormatException out
        // of this method, since this line is outside the try.
        pgeFileStruct.headerVersion = Double.parseDouble(text.substring(text.indexOf("\"") + 1, text.indexOf("\"") + 6));
        if (pgeFileStruct.headerVersion > 0.02) {
            return null;
        }
        try {
            int i = 0;
            // Tags are visited in MetadataTag declaration order, and i indexes openTags and
            // closeTags in step, so both arrays must list their tags in that order. Each search
            // starts at the beginning of the text, so the first occurrence of a tag wins. The
            // close tag is not sought after its own open tag, so an earlier close tag makes
            // substring throw and the file is rejected.
            for (MetadataTag metadataTag : MetadataTag.values()) {
                int openIndex = text.indexOf(ProgrammingConstants.openTags[i]);
                if (openIndex < 0) {
                    return null;
                }
                String substring = text.substring(openIndex + ProgrammingConstants.openTags[i].length(), text.indexOf(ProgrammingConstants.closeTags[i]));
                switch (metadataTag) {
                    case METADATATAG_FILENAME:
                        pgeFileStruct.fileName = substring;
                        break;
                    case METADATATAG_DEVICE:
                        pgeFileStruct.deviceName = substring;
                        break;
                    case METADATATAG_APPLICATION:
                        // Maps the short name to "BOOTLOADER" so loadValidBootloader's check
                        // accepts it.
                        if (substring.equals("BOOTLOAD")) {
                            substring = "BOOTLOADER";
                        }
                        pgeFileStruct.application = substring;
                        break;
                    case METADATATAG_APPLICATIONVERSION:
                        pgeFileStruct.applicationVersion = substring;
                        break;
                    case METADATATAG_MINBOOLOADERVERSION:
                        pgeFileStruct.minBootloaderVersion = substring;
                        break;
                    case METADATATAG_SIZE:
                        pgeFileStruct.size = substring;
                        break;
                    case METADATATAG_RESET_ACK:
                        pgeFileStruct.resetAck = substring;
                        break;
                    case METADATATAG_AWAKECOMMAND:
                        pgeFileStruct.awakeCommand = substring;
                        break;
                    case METADATATAG_BUSTYPE:
                        pgeFileStruct.busType = substring;
                        break;
                    case METADATATAG_RESETCOMMANDTYPE:
                        pgeFileStruct.resetCommandType = substring;
                        break;
                    case METADATATAG_RESETTIME:
                        pgeFileStruct.resetTime = substring;
                        break;
                    default:
                        break;
                }
                ++i;
            }
            // Takes everything after the last "CRC16:" marker up to the end of the text, trailing
            // characters included. No marker gives an empty CRC, which checkCrc never matches.
            int crcIndex = text.lastIndexOf("CRC16:");
            pgeFileStruct.crc16 = crcIndex < 0 ? "" : text.substring(crcIndex + 6);
            return pgeFileStruct;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

}
