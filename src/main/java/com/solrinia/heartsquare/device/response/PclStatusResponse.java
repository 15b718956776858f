/*
 * Reads the PCL on/off flag. The option is forced to READ_PCL_STATUS, whatever the caller passed.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class PclStatusResponse extends Response {
    private boolean mIsPclStatusOn;
    public PclStatusResponse(byte[] data, CommandType option) {
        super(data, option);
        this.option = CommandType.READ_PCL_STATUS;
    }
    
    public boolean isPclActive() {
        return mIsPclStatusOn;
    }

    @Override
    public boolean parse(int startIndex) {
        // The flag comes from the array's first byte and is on only for the value 1; startIndex is
        // not used.
        mIsPclStatusOn = (data[0] == 0x01);
        return true;
    }
}
