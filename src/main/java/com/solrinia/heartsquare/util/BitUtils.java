/*
 * Bit helpers for an eight-entry channel table whose values are bit positions in an int mask: a
 * channel's slot in the table, the first or last set channel in table order, mapping a numeric
 * range to channels, plus bit counting and half-up rounding.
 */
package com.solrinia.heartsquare.util;

import java.math.BigDecimal;

public class BitUtils {
    public static final int[] CHANNEL_BITS = {4, 7, 5, 8, 6, 9, 10, 11};
    public static final int CHANNEL_COUNT = CHANNEL_BITS.length;

    public static int countSetBits(int i){
        int count = 0;
        while(i != 0) {
            // Each pass clears the lowest set bit, so the loop runs once per set bit: 12 (1100)
            // becomes 8, then 0, giving 2.
            i = i & (i - 1);
            count++;
        }
        return count;
    }

    public static int indexOfChannel(int channel){
        for(int i = 0; i < CHANNEL_COUNT; ++i) {
            if (CHANNEL_BITS[i] == channel){
                return i;
            }
        }

        return -1;
    }

    /**
     * Scans in table order, not bit order: with bits 5 and 7 set it checks 4, then 7, and returns
     * 7.
     */
    public static int lowestSetChannel(int bits){
        int lowestBit = -1;

        for (int i = 0; i < CHANNEL_COUNT; ++i) {
            lowestBit = CHANNEL_BITS[i];

            if (getBit(bits, lowestBit) == 1) {
                break;
            }
        }
        return lowestBit;
    }

    public static int highestSetChannel(int bits){
        int bit = -1;
        for(int i = CHANNEL_COUNT - 1; i >= 0; --i) {
            bit = CHANNEL_BITS[i];

            if (getBit(bits, bit) == 1){
                break;
            }
        }

        return bit;
    }

    public static int getBit(int x, int k) {
        return (x >> k) & 1;
    }

    public static int roundToInt(float a){
        BigDecimal bigDecimal = new BigDecimal(a);
        // Half-up rounds ties away from zero: 2.5f gives 3 and -2.5f gives -3.
        BigDecimal result = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return result.intValue();
    }

    public static int[] channelsForRange(int range) {
        int[] selectedChannel = null;
        // A range of 24 or more matches no branch and returns null.
        if(range < 5){
            selectedChannel = new int[]{11};
        } else if(range < 11){
            selectedChannel =  new int[]{4, 7};
        } else if(range < 16){
            selectedChannel =  new int[]{5, 8};
        } else if(range < 21){
            selectedChannel =  new int[]{6, 9};
        } else if(range < 24){
            selectedChannel =  new int[]{10};
        }
        return selectedChannel;
    }
}
