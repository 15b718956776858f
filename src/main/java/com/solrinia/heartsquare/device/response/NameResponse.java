/*
 * Decodes a name string from the payload, dropping a caller-given count of trailing bytes.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class NameResponse extends Response {
    private String  name;
    private int invalidCharCount;

    public NameResponse(byte[] data, CommandType option, int count) {
        super(data, option);
        this.invalidCharCount = count;
    }

    @Override
    public boolean parse(int startIndex) {
        // Decoding uses the platform default charset. Example: with 10 bytes, startIndex 2 and
        // count 3, bytes 2 to 6 are decoded. A negative length throws.
        name = new String(data, startIndex, data.length - startIndex - invalidCharCount);
        return true;
    }
    
    public String getName() {
        return name;
    }
    
    @Override
    public String toString() {
        return super.toString() + ", name: " + name;
    }
}
