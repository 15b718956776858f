/*
 * Turns raw packets from the BLE link into Response objects and decodes packed measurement
 * records. parse is the entry point. It drops empty input, wraps one-byte packets as a status
 * response, rebuilds three-part packets from static chunk state kept between calls, and checks the
 * checksum. It then dispatches on the unit byte to parseCommand or parseNotification. Those pick a
 * Response subclass from an opcode byte and call its parse with the index of the first payload
 * byte. parseMeasurement separately decodes a six-byte packed record into a MeasureRecord.
 */
package com.solrinia.heartsquare.ble;

import android.util.Log;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.command.CommandRegistry;
import com.solrinia.heartsquare.device.response.AvailableAmountResponse;
import com.solrinia.heartsquare.device.response.CommandStatusResponse;
import com.solrinia.heartsquare.device.response.DeviceDateTimeResponse;
import com.solrinia.heartsquare.device.response.DeviceFlagsResponse;
import com.solrinia.heartsquare.device.response.IndexedRecordResponse;
import com.solrinia.heartsquare.device.response.MarkerTypeResponse;
import com.solrinia.heartsquare.device.response.MeasureRecord;
import com.solrinia.heartsquare.device.response.NameResponse;
import com.solrinia.heartsquare.device.response.PclStatusResponse;
import com.solrinia.heartsquare.device.response.ProcessNotificationResponse;
import com.solrinia.heartsquare.device.response.RecordAmountResponse;
import com.solrinia.heartsquare.device.response.RecordErrorResponse;
import com.solrinia.heartsquare.device.response.RecordListResponse;
import com.solrinia.heartsquare.device.response.Response;
import com.solrinia.heartsquare.device.response.SingleRecordResponse;
import com.solrinia.heartsquare.device.response.ValueResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BLEDataParser
 * @Description: 蓝牙数据解析
 */
public class BleDataParser {

    /**
     * Read once when the class loads, so a later change to the debug state does not toggle this
     * logging.
     */
    private static final boolean debug = ApplicationConfig.getInstance().isDebug();

    private static void log(String message) {
        if (debug) {
            Log.d("BLEDataParser", message);
        }
    }

    /**
     * Chunks collected so far for a multi-part packet, stored without their two header bytes;
     * created when chunk 1 arrives and set to null after chunk 3 is joined. It is static, so every
     * caller shares one reassembly.
     */
    private static List<byte[]> dataChunks;
    /**
     * Chunk number the next multi-part packet must carry; any other number, or a later chunk
     * arriving with no reassembly open, drops the packet.
     */
    private static int expectedIndex;

    /**
     * Reads the opcode at startParseIndex and moves past it, so each Response parses from the
     * first byte after the opcode; an unknown opcode gives null and nothing is parsed.
     */
    private static Response parseCommand(byte[] data, int startParseIndex) {
        Response response = null;
        switch (BleUtils.toUnsigned(data[startParseIndex++])) {
            case 0xF7:
            case 0xF8: {
                // The record count is two bytes, low byte first: bytes 0x05 0x01 give 5 + (1 << 8)
                // = 261, and startParseIndex ends up after both bytes.
                int result = startParseIndex + 1;
                int total = BleUtils.toUnsigned(data[startParseIndex]);
                startParseIndex = result + 1;
                total += BleUtils.toUnsigned(data[result]) << 8;
                // A zero count picks the amount response; otherwise the whole buffer length, not
                // the count, chooses between the list form (more than 20 bytes) and the single
                // indexed record.
                if(total == 0) {
                    response = new RecordAmountResponse(data, CommandRegistry.CommandType.READ_RECORD_AMOUNT);
                } else if(data.length > 20) {
                    response = new RecordListResponse(data, CommandRegistry.CommandType.READ_EIGHT_RECORD, total);
                } else {
                    response = new IndexedRecordResponse(data, CommandRegistry.CommandType.READ_SINGLE_RECORD, total);
                }
                break;
            }
            case 0xFD:
                response = new Response(data, CommandRegistry.CommandType.ENABLE_EEPROM);
                break;
            case 0xFE:
                response = new NameResponse(data, CommandRegistry.CommandType.QUERY_FIRMWARE, 1);
                break;
            case 0xFF:
                response = new NameResponse(data, CommandRegistry.CommandType.QUERY_MODEL, 1);
                break;
            case 0xD8:
                response = new RecordErrorResponse(data, CommandRegistry.CommandType.READ_NOTIFICATION);
                break;
            case 0xDC:
                response = new AvailableAmountResponse(data);
                break;
            case 0xDE:
                response = new ValueResponse(data, CommandRegistry.CommandType.READ_STRIP_AMOUNT);
                break;
            case 0xDD:
                response = new CommandStatusResponse(data, CommandRegistry.CommandType.SUPPORTED_STRIP);
                break;
            case 0xF9:
                response = new DeviceDateTimeResponse(data, CommandRegistry.CommandType.RESPONSE_DATE_TIME_UNIT);
                break;
            case 0xE7:
                // This reply has one extra byte before its payload, skipped here, and its
                // NameResponse is built with 2 instead of 1.
                startParseIndex++;
                response = new NameResponse(data, CommandRegistry.CommandType.QUERY_SERIAL, 2);
        }
        if (response != null) {
            response.parse(startParseIndex);
        }
        return response;
    }

    /**
     * Peeks the subtype byte without consuming it; the three known subtypes skip it, while the
     * default ProcessNotificationResponse parses starting on the subtype byte itself. A response
     * is always created, so parse always runs.
     */
    private static Response parseNotification(byte[] data, int startParseIndex) {
        Response response = null;
        switch (BleUtils.toUnsigned(data[startParseIndex])) {
            case 0x04:
                response = new MarkerTypeResponse(data, CommandRegistry.CommandType.READ_PROCESS_NOTIFICATIONS);
                startParseIndex++;
                break;
            case 0x02:
                response = new DeviceFlagsResponse(data, CommandRegistry.CommandType.READ_PROCESS_NOTIFICATIONS);
                startParseIndex++;
                break;
            case 0x05:
                response = new SingleRecordResponse(data, CommandRegistry.CommandType.READ_PROCESS_NOTIFICATIONS);
                startParseIndex++;
                break;
            default:
                response = new ProcessNotificationResponse(data, CommandRegistry.CommandType.READ_PROCESS_NOTIFICATIONS);
                break;
        }
        Logger.d("BLEDataParser", "parseNotificationResult startParseIndex--" + startParseIndex);
        response.parse(startParseIndex);
        return response;

    }

    public static Response parse(byte[] data) {
        Response response;
        if (data == null || data.length == 0) {
            return null;
        }
        int data_length = data.length;
        log("parserData length of bytes " + data_length);
        // A single byte is a complete status packet: no header, checksum or unit byte is read.
        if (data.length == 1) {
            response = new PclStatusResponse(data, null);
            response.parse(0);
            return response;
        }
        int startParseIndex = 0;
        // 分包数据：按序号收集，第3包到达后合并解析
        if (BleUtils.toUnsigned(data[0]) == 3) {
            int nowIndex = BleUtils.toUnsigned(data[1]);
            // Chunk 1 always opens a fresh reassembly, discarding any partial one left over.
            if (nowIndex == 1) {
                dataChunks = new ArrayList<byte[]>();
            }
            else if(dataChunks == null || expectedIndex != nowIndex) {
                log("\n\n######recv data is duplicate or invalid!####### needIndex: " + expectedIndex + ", nowIndex: " + nowIndex + "\n\n");
                return null;
            }
            expectedIndex = nowIndex + 1;
            // The first two bytes (marker 3 and chunk number) are header and are not kept.
            // Example: [3,1,a,b], [3,2,c], [3,3,d,e] join to [a,b,c,d,e].
            int chunkSize = data_length - 2;
            byte[] buf = new byte[chunkSize];
            System.arraycopy(data, 2, buf, 0, chunkSize);
            dataChunks.add(buf);
            // Chunks 1 and 2 only buffer and return null. Chunk 3 joins all parts, and parsing
            // starts at index 0 of the joined buffer because the headers were already stripped.
            if(nowIndex < 3) {
                return null;
            }
            else {
                data = joinChunks();
                dataChunks = null;
            }
        } else {
            // A single-part packet keeps its two header bytes, so the checksum and unit byte are
            // read from index 2.
            startParseIndex = 2;
        }
        // The checksum is checked from the same start index the unit byte is read from, so joined
        // and single packets go through the same check.
        boolean isValid = BleUtils.verifyChecksum(data, startParseIndex);
        if (!isValid) {
            log("######parserData is invalid!#######");
            return null;
        }

        // 指令单元
        switch (BleUtils.toUnsigned(data[startParseIndex++])) {

            // Unit 0x4F routes to command replies and 0xC1 to notifications, with startParseIndex
            // already past the unit byte; any other unit gives null.
            case 0x4f:
                response = parseCommand(data, startParseIndex);
                break;

            case 0xc1:
                response = parseNotification(data, startParseIndex);
                break;

            default:
                response = null;
                break;
        }
        if (response != null) {
            log(response.getClass().getCanonicalName() + ": " + response.toString());
        }
        return response;
    }

    /**
     * Joins the buffered chunks in arrival order in two passes, one to size the result and one to
     * copy; totalSize is reused as the write offset.
     */
    private static byte[] joinChunks() {
        int totalSize = 0;
        for (byte[] chunk : dataChunks) {
            totalSize += chunk.length;
        }
        byte[] result = new byte[totalSize];
        totalSize = 0;
        for (byte[] chunk : dataChunks) {
            System.arraycopy(chunk, 0, result, totalSize, chunk.length);
            totalSize += chunk.length;
        }
        return result;
    }

    /**
     * 解析單筆量測紀錄
     */
    public static MeasureRecord parseMeasurement(byte[] data, int startParseIndex) {
        // Reads six bytes, b0 to b5, from startParseIndex. Year is b3 without its top bit, offset
        // from 2000, so 2000 to 2127; that top bit is read separately as the high flag.
        int year = BleUtils.toUnsigned(data[startParseIndex + 3]) & 0x7F;
        year = 2000 + year;
        // Month puts b1's top two bits in bits 2-3 and b0's top two bits in bits 0-1: b0 0x45 and
        // b1 0x80 give 8 + 1 = 9, and day gives (0x45 & 0x1F) + 1 = 6.
        int month = ((BleUtils.toUnsigned(data[startParseIndex + 1]) & 0xc0) >> 4) + ((BleUtils.toUnsigned(data[startParseIndex]) & 0xc0) >> 6);
        int day = (BleUtils.toUnsigned(data[startParseIndex]) & 0x1F) + 1;
        int hour = BleUtils.toUnsigned(data[startParseIndex + 1]) & 0x1f;
        int minute = BleUtils.toUnsigned(data[startParseIndex + 2]) & 0x3f;

        int strip_type = BleUtils.getBit(data[startParseIndex], 5);
        boolean is_high = BleUtils.getBit(data[startParseIndex + 3], 7) == 1;
        // Glucose is ten bits, b4's low two bits above b5: b4 0x01 and b5 0x2C give 256 + 44 =
        // 300, so the range is 0 to 1023.
        int bloodGlucose = ((BleUtils.toUnsigned(data[startParseIndex + 4]) & 0x03) << 8) + BleUtils.toUnsigned(data[startParseIndex + 5]);

        // b4 is shared: its low two bits feed glucose, the bits read by getBit give edge, comment
        // and CS test, and its top two bits feed sequence.
        byte position = data[startParseIndex + 4];
        int edge = BleUtils.getBit(position, 3);
        int comment = BleUtils.getBit(position, 5);
        // Marker type combines the two bits: edge 0 and comment 0 give 1, 0 and 1 give 2, 1 and 0
        // give 3, 1 and 1 give 4.
        int markerType = 1;
        if (edge == 0) {// bitmask for marker type.
            if (comment == 0) {
                markerType = 1;
            } else {
                markerType = 2;
            }
        } else {
            if (comment == 0) {
                markerType = 3;
            } else {
                markerType = 4;
            }
        }

        boolean isCsTest = BleUtils.getBit(position, 2) == 1;

        // Sequence is three bits: b2's top bit becomes 4, plus b4's top two bits as 0 to 3, giving
        // 0 to 7.
        int sequence = ((BleUtils.toUnsigned(data[startParseIndex + 2]) & 0x80) >> 5) + ((BleUtils.toUnsigned(data[startParseIndex + 4]) & 0xc0) >> 6);

        MeasureRecord record = new MeasureRecord();

        record.setBloodGlucose(bloodGlucose);
        record.setCsTest(isCsTest);
        record.setDay(day);
        record.setHigh(is_high);
        record.setHour(hour);
        record.setMinute(minute);
        record.setMonth(month);
        record.setYear(year);
        record.setMarkerType(markerType);
        record.setSequence(sequence);
        record.setStripType(strip_type);

        return record;

    }
}
