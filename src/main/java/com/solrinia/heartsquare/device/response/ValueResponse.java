package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class ValueResponse extends Response {
    
    private int value;

    public ValueResponse(byte[] data, CommandType option) {
        super(data, option);
    }
    
    @Override
    public boolean parse(int startIndex) {
        // Three bytes, low first; only the high byte is taken as signed.
        value = (data[startIndex++] & 0xFF) + ((data[startIndex++] & 0xFF) << 8) + (data[startIndex++] << 16);
        return true;
    }

}
