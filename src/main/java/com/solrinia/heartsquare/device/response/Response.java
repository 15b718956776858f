/*
 * Base class for parsed meter replies. It keeps the raw bytes and a CommandType tag, and parse
 * returns false unless a subclass overrides it.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class Response {
    protected byte[] data;
    protected CommandType option;

    public Response(byte[] data, CommandType option) {
        this.data = data;
        this.option = option;
    }
    
    public boolean parse(int startIndex) {
        return false;
    }
    
    public CommandType getOption() {
        return option;
    }
    
    @Override
    public String toString() {
        return "option: " + option;
    }
}
