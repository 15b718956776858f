/*
 * Holds the command type enum and a fixed table of prebuilt raw commands, filled once when the
 * class loads. The getters return the same shared RawCommand instances on every call, while
 * getStripCommand builds a new command each time.
 */
package com.solrinia.heartsquare.command;

import java.util.HashMap;
import java.util.Map;

public class CommandRegistry {
    /**
     * Besides naming outgoing commands, these values tag parsed Response objects, so they also
     * cover replies and events.
     */
    public static enum CommandType {
        UNKNOW, QUERY_MODEL, ENABLE_EEPROM, READ_NOTIFICATION, QUERY_SERIAL, QUERY_FIRMWARE, GET_DATE_TIME_UNIT, SET_DATE_TIME_UNIT, RESPONSE_DATE_TIME_UNIT, READ_RECORD_AMOUNT, READ_SINGLE_RECORD, READ_EIGHT_RECORD, READ_PROCESS_NOTIFICATIONS, READ_PCL_STATUS, RESPONSE_CONNECTION_STATUS, READ_STRIP_AMOUNT, SCAN_DEVICE_TIME_OUT, WRITE_SERVICE_DISCOVERED, SUPPORTED_STRIP, RESPONSE_AVAILABLE_AMOUNT
    }
    
    /**
     * Only eight of the enum's values have an entry here; looking up any other type in this map
     * yields null.
     */
    private static Map<CommandType, Command> commands;
    
    static {
        commands = new HashMap<CommandType, Command>();
        commands.put(CommandType.QUERY_MODEL,  new RawCommand(new int[] { 0xB0, 0x00 }));
        commands.put(CommandType.ENABLE_EEPROM, new RawCommand(new int[] { 0xB0, 0x02, 0x42, 0x6E, 0x30 }));
        commands.put(CommandType.QUERY_SERIAL, new RawCommand(new int[] { 0xB0, 0x18 }));
        commands.put(CommandType.QUERY_FIRMWARE, new RawCommand(new int[] {0xB0, 0x01 }));
        commands.put(CommandType.GET_DATE_TIME_UNIT, new RawCommand(new int[] { 0xB0, 0x06, 0, 0, 0, 0, 0, 0 }));
        commands.put(CommandType.READ_RECORD_AMOUNT, new RawCommand(new int[] { 0xB0, 0x07, 0, 0 }));
        commands.put(CommandType.READ_STRIP_AMOUNT, new RawCommand(new int[] { 0xB0, 0x21}));
        commands.put(CommandType.SUPPORTED_STRIP, new RawCommand(new int[] { 0xB0, 0x22, 0, 0}));
    }
  
    public static Command getSerialCommand() {
        return commands.get(CommandType.QUERY_SERIAL);
    }
    
    public static Command getRecordAmountCommand() {
        return commands.get(CommandType.READ_RECORD_AMOUNT);
    }
    
    public static Command getEepromEnableCommand() {
        return commands.get(CommandType.ENABLE_EEPROM);
    }
    
    /**
     * Options 1, 2 and 3 each pick a two-value payload, and a fresh RawCommand of type 1 is built
     * on every call.
     */
    public static Command getStripCommand(int stripOption) {
        int[] data = null;
        switch (stripOption) {
            case 1:
                data = new int[] { 0x3E, 0xF8 };
                break;
            case 2:
                data = new int[] { 0x3E, 0xF7 };
                break;
            case 3:
                data = new int[] { 0x3E, 0xFA };
                break;
            default:
                break;
        }
        return new RawCommand(data);
    }

}
