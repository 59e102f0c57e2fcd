/*
 * Reads Intel HEX records given as comma-separated text, checks their checksums and re-emits them
 * with runs of data records merged. splitRecords drives the work: each token goes through
 * parseRecord, which fills the shared record field and returns an error code, then through
 * checkError, which maps that code to a UI message and sets failed. Valid records are re-encoded
 * by formatRecord, which leaves its text in output. Because record, failed and output are instance
 * fields overwritten on every call, each record must be used before the next parseRecord call.
 */
package app.device;

import static app.device.IhexRecordType.IHEX_TYPE_00;
import static app.device.IhexRecordType.IHEX_TYPE_01;
import static app.device.IhexRecordType.IHEX_TYPE_02;
import static app.device.IhexRecordType.IHEX_TYPE_03;
import static app.device.IhexRecordType.IHEX_TYPE_04;
import static app.device.IhexRecordType.IHEX_TYPE_05;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.StringTokenizer;
import java.util.regex.PatternSyntaxException;

public final class HexParser {
    /**
     * Set by checkError for file, argument, newline or unlisted errors; every checkError call
     * clears it first, so it reflects only the latest code.
     */
    public boolean failed;
    /**
     * Replaced by a new HexRecord at the start of each parseRecord call; splitRecords reads it
     * right after that call.
     */
    public HexRecord record;
    /**
     * Character offsets into a record line, with the start code at index 0: count at 1–2, address
     * at 3–6, type at 7–8, data from 9. Lengths count characters, two per byte.
     */
    public final short countStart;
    public final short countLength;
    public final short addressStart;
    public final short addressLength;
    public final short typeStart;
    public final short typeLength;
    public final short dataStart;
    public final short checksumLength;
    public final short dataCharLength;
    public final short startCode;
    /**
     * Codes -1 to -6 returned by parseRecord and formatRecord and read by checkError; 0 means
     * success.
     */
    public final int errorFileRead;
    public final int errorFileWrite;
    public final int errorParse;
    public final int errorArgs;
    public final int errorNewline;
    public final int errorUnknown;
    public String output;

    public HexParser() {
        this.failed = false;
        this.output = "";
        this.countStart = 1;
        this.countLength = (short)2;
        this.addressStart = 3;
        this.addressLength = (short)4;
        this.typeStart = 7;
        this.typeLength = (short)2;
        this.dataStart = 9;
        this.checksumLength = (short)2;
        this.dataCharLength = (short)2;
        this.startCode = 58;
        this.errorFileRead = (short)-1;
        this.errorFileWrite = (short)-2;
        this.errorParse = (short)-3;
        this.errorArgs = (short)-4;
        this.errorNewline = (short)-5;
        this.errorUnknown = (short)-6;
        this.record = new HexRecord();
        this.failed = false;
        this.record = new HexRecord();
    }
    /**
     * Sums length, type ordinal, both address bytes and every data byte, then takes the two's
     * complement of the low 8 bits. Example: length 1, type 0, address 0x0010 and data "AB" sum to
     * 0xBC, giving 0x44. A null type or data is caught and the partial sum is returned.
     */
    public static char checksum(HexRecord hexRecord) {
        char c = 0;
        try {
            char totalBytes = (char) (c + (char) hexRecord.length);
            c = (char) (totalBytes + (char) hexRecord.type.ordinal());
            short addr = hexRecord.address;
            totalBytes = (char) (c + (char) addr);
            // (char) addr keeps all 16 bits, but only its low byte survives the final mask, so the
            // address contributes its low plus its high byte.
            c = (char) (totalBytes + (char) ((addr & 0xff00) >> 8));
            for (int i = 0; i < hexRecord.data.length(); i+=2) {
                totalBytes = (char) (c + (char) Integer.parseInt(hexRecord.data.substring(i,i+2), 16));
                c = totalBytes;
            }
            totalBytes = (char) (~c + (char) 1);
            c = (char) (totalBytes & 0xff);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Reads hex digits most significant first. Digits map by c - '0' and everything else by c -
     * '7', so uppercase A–F give 10–15; nothing is validated. Example: "1F" gives 1*16 + 15 = 31.
     */
    public static long parseHexValue(String value) {
        char[] c = value.toCharArray();
        long v = 0;
        for (int i = 0 ; i < value.length(); i++) {
            int s;
            if (c[i] >= '0' && c[i] <= '9') {
                s = c[i] - '0';
            }
            else {
                s = c[i] - '7';
            }
            v = v * 16 + s;
        }
        return v;
    }

    /**
     * Takes comma-separated records and returns them re-encoded, with runs of data records merged
     * into records of under 232 bytes. Returns null if an exception is thrown or if failed was set
     * by any record.
     */
    public final ArrayList splitRecords(String s) {
        // Worked example: data records of 100 bytes at 0x0000, 0x0064 and 0x00C8 become one
        // 200-byte record at 0x0000 (adding the third would make 300, at least 232) and one
        // 100-byte record at 0x00C8.
        ArrayList<String> ret = new ArrayList<String>();
        StringTokenizer tk;
        int errors = 0;
        boolean fatal = false;
        IhexRecordType type = IHEX_TYPE_00;
        // Address of the merged record being built; after each flush it is advanced by the flushed
        // length rather than read from the next record.
        short last_addr = 0;
        // buffer_len counts bytes buffered in mRecord; data_len counts data records since the last
        // non-data record, and the first of them sets last_addr.
        int buffer_len = 0, data_len = 0;
        HexRecord mRecord = new HexRecord();
        try {
            tk = new StringTokenizer(s, ",");
            while (tk.hasMoreTokens()) {
                String str = tk.nextToken();
                // The first character of each token is dropped, so parseRecord finds the start
                // code only if exactly one character precedes it.
                String temp_str = str.substring(1);
                // Parse and checksum errors return a nonzero code without setting failed, so such
                // a token is kept as it is and processing continues.
                errors = checkError(parseRecord(temp_str));
                if (errors == 0) {
                    type = this.record.type;
                    switch (type) {
                        case IHEX_TYPE_00:
                            data_len++;
                            if (data_len == 1) {
                                last_addr = this.record.address;
                            }
                            /* Flush the merged data record before it reaches 232 bytes. */
                            if (buffer_len + this.record.length >= 116 * 2) {
                                mRecord.length = buffer_len;
                                mRecord.address = last_addr;
                                mRecord.type = IHEX_TYPE_00;
                                mRecord.data = new StringBuilder(mRecord.data).reverse().toString();
                                ret.add(formatRecord(mRecord));
                                mRecord = new HexRecord();
                                // The next merged record starts right after the flushed bytes,
                                // e.g. 0x0000 + 200 = 0x00C8.
                                last_addr += buffer_len;
                                buffer_len = 0;
                            }
                            // Prepended reversed, so the reverse at flush gives the records in file order.
                            mRecord.data = new StringBuilder(this.record.data).reverse().toString() + mRecord.data;
                            buffer_len += this.record.length;
                            break;
                        case IHEX_TYPE_01:
                        case IHEX_TYPE_02:
                        case IHEX_TYPE_03:
                        case IHEX_TYPE_04:
                        case IHEX_TYPE_05:
                            /* If the record contains data, we add it first before */
                            /* adding the extended address record */
                            if (buffer_len > 0) {
                                /* Write the data buffer */
                                mRecord.length = buffer_len;
                                mRecord.address = last_addr;
                                mRecord.type = IHEX_TYPE_00;
                                last_addr += buffer_len;
                                mRecord.data = new StringBuilder(mRecord.data).reverse().toString();
                                ret.add(formatRecord(mRecord));
                                mRecord = new HexRecord();
                                buffer_len = 0;
                            }
                            ret.add(formatRecord(this.record));
                            // Resetting data_len makes the next data record restart last_addr from
                            // its own address.
                            data_len = 0;
                            break;
                        default:
                            break;
                    }
                }
                else {
                    // The original token, leading character included, is passed through unchanged.
                    ret.add(str);
                }
                // checkError clears failed on every call, so fatal is what keeps an earlier
                // failure.
                fatal = fatal || this.failed;
            }
            if(buffer_len > 0) {
                /* Write the rest of the data buffer. */
                mRecord.length = buffer_len;
                mRecord.address = last_addr;
                mRecord.type = IHEX_TYPE_00;
                mRecord.data = new StringBuilder(mRecord.data).reverse().toString();
                ret.add(formatRecord(mRecord));
            }
            // A file, argument or newline error in any token makes the whole result null, even
            // though the other records were re-encoded.
            if (this.failed || fatal) {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ret;
    }

    /**
     * Returns the code unchanged. For codes other than parse and unknown errors it sets failed and
     * shows that code's message on the UI; parse and unknown errors return silently. A nonzero
     * code outside the six shows an empty message.
     */
    public final int checkError(int error) {
        int ret = 0;
        this.failed = false;
        if (error != 0) {
            String msg = "";
            ret = error;

            if (error == this.errorFileRead || error == this.errorFileWrite) {
                msg = "Error code for error while reading from or writing to a file.";
            } else if (error == this.errorParse) {
                return ret;
            } else if (error == this.errorArgs) {
                msg = "Error code for error from invalid arguments passed to function.";
            } else if (error == this.errorNewline) {
                msg = "Error code for encountering a newline with no record when reading from a file.";
            } else if (error == this.errorUnknown) {
                return ret;
            }
            this.failed = true;
            FirmwareSync.showStatusOnUi(msg);
        }
        return ret;
    }


    /**
     * Parses one record line into a fresh record and returns 0 or an error code. Example:
     * ":01001000AB44" gives length 1, address 0x0010, type 0, data "AB" and checksum 0x44, which
     * matches the computed one.
     */
    public final int parseRecord(String s) {
        int i;
        long digit_value;

        long checksum, count;
        int errorCode = 0;

        /* Allocate memory for the new record. */
        this.record = new HexRecord();
        if (s == null) {
            /* If a null pointer was passed, return informing programmer of error. */
            errorCode = this.errorArgs;
            return errorCode;
        }
        else {
            try {
                // CR and LF are removed anywhere in the line, not only at its end.
                s = s.replaceAll("\r","");
                s = s.replaceAll("\n","");
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
            }
            if (s.length() == 0) {
                /* Report a newline error */
                errorCode = this.errorNewline;
                return errorCode;
            }
        }

        /* Check if the file is too short to be a valid Intel Hex file. */
        if (s.length() < (short) (this.countLength + this.addressLength + this.typeLength + 1)) {
            /* Return error code that external program will interpret as notification that */
            /* the file contains invalid data. */
            errorCode = this.errorParse;
            // Nine characters (start code plus count, address and type) is the least accepted
            // here.
            return errorCode;
        }

        /* If the first character of the current line is not ':', it is not */
        /* a valid Intel Hex File Format. */
        if (s.charAt(0) != this.startCode) {
            errorCode = this.errorParse;
            return errorCode;
        }
        else {

            /* Parse the length of the data field. */
            count = parseHexValue(s.substring(this.countStart,(this.countStart + this.countLength)));
            // Count and address go through parseHexValue, so their letters must be uppercase.
            this.record.length = (int) count;

            /* Parse the address. */
            digit_value = parseHexValue(s.substring(this.addressStart, (this.addressStart + this.addressLength)));
            this.record.address = (short) digit_value;

            /* Parse the record type. */
            digit_value = (short) parseHexValue(s.substring(this.typeStart, (this.typeStart + this.typeLength)));
            // A type value outside the six constants leaves the default IHEX_TYPE_00 from the
            // HexRecord constructor.
            try {
                if (digit_value == IHEX_TYPE_00.ordinal()) {
                    this.record.type = IHEX_TYPE_00;
                } else if (digit_value == IHEX_TYPE_01.ordinal()) {
                    this.record.type = IHEX_TYPE_01;
                } else if (digit_value == IHEX_TYPE_02.ordinal()) {
                    this.record.type = IHEX_TYPE_02;
                } else if (digit_value == IHEX_TYPE_03.ordinal()) {
                    this.record.type = IHEX_TYPE_03;
                } else if (digit_value == IHEX_TYPE_04.ordinal()) {
                    this.record.type = IHEX_TYPE_04;
                } else if (digit_value == IHEX_TYPE_05.ordinal()) {
                    this.record.type = IHEX_TYPE_05;
                }
            }
            catch (NullPointerException e) {
                e.printStackTrace();
                errorCode = this.errorParse;
                return errorCode;
            }

            /* Check the remaining length of the current line to see if it contains */
            /* enough data, if not return a parsing error. */
            if (s.length() < (short) (this.countLength + this.addressLength + this.typeLength + count * 2 + this.checksumLength + 1)) {
                // The needed length is 11 + 2*count characters, e.g. 13 for a one-byte record; any
                // characters after that are ignored.
                errorCode = this.errorParse;
                return errorCode;
            }

            else {
                /* Parse the data field. */
                this.record.data = "";
                // Data stays as hex text, copied two characters per byte starting at index 9.
                for (i = 0; i < this.record.length; ++i) {
                    String byteText = s.substring((this.dataStart + i * this.dataCharLength),(this.dataStart + i * this.dataCharLength) + this.dataCharLength);
                    this.record.data = this.record.data + byteText;
                }

                /* Read the checksum. */
                digit_value = parseHexValue(s.substring((this.dataStart + (this.record.length * this.dataCharLength)),(this.dataStart + (this.record.length * this.dataCharLength)) + this.checksumLength));
                // The checksum sits right after the data, at index 9 + 2*length.
                this.record.checksum = (char) digit_value;

                /* Check that checksums match. */
                checksum = checksum(this.record);

                if (this.record.checksum != (char) checksum) {
                    /* Return checksum error. */
                    errorCode = this.errorParse;
                    return errorCode;
                }
            }
        }
        return 0;
    }

    /**
     * Encodes a record as start code, two-digit length, four-digit address, two-digit type, the
     * data text and a two-digit checksum, all uppercased. For example, length 1, address 0x0010,
     * type 0 and data "ab" give ":01001000AB44". A length outside 0–256 shows a status message and
     * returns an empty string.
     */
    public final String formatRecord(HexRecord record) {
        /* Initialize return value. */
        int errorCode = 0;

        char checksum;
        char[] hex = new char[2];


        IhexRecordType type = record.type;
        short address = record.address;
        String data = record.data;
        int length = record.length;

        HexRecord mRecord = new HexRecord();

        if (length < 0 || length > 256) {
            mRecord = null;
        }
        else {
            checksum = checksum(mRecord);
            mRecord.address = address;
            mRecord.data = data;
            mRecord.length = length;
            mRecord.type = type;
            mRecord.checksum = checksum;
        }
        if (mRecord == null) {
            FirmwareSync.showStatusOnUi("Parse Failed. Unable to create hex record.");
            return "";
        }
        else {
            if (mRecord.length > 256) {
                errorCode = this.errorParse;
            } else {
                try {
                    /* Initialize the string to be returned. */
                    this.output = String.format("%c%02X%04X%02X", this.startCode, mRecord.length, mRecord.address, mRecord.type.ordinal());
                    /* Concatenate the data to the output record string. */
                    this.output += mRecord.data;
                    /* Calculate and get the checksum character from the hex record. */
                    checksum = checksum(mRecord);
                    // The checksum is recomputed from the filled record and written as two hex
                    // digits, high nibble first.
                    hex[0] = Character.forDigit((checksum >> 4) & 0xF, 16);
                    hex[1] = Character.forDigit((checksum) & 0xF, 16);
                    this.output += new String(hex);
                    /* Make data upper-case. */
                    this.output = this.output.toUpperCase();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    errorCode = this.errorFileRead;
                } catch (IllegalFormatException e) {
                    e.printStackTrace();
                    errorCode = this.errorFileRead;
                }
            }
        }
        // A format failure goes through checkError, which sets failed and shows the file message,
        // and the method returns an empty string.
        if(checkError(errorCode)!=0){
            return "";
        }
        else {
            return this.output;
        }
    }
}
