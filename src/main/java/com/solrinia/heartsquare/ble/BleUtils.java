/*
 * Static helpers for the device's byte protocol and for logging. Commands are framed by appending
 * the low eight bits of their byte sum, and verifyChecksum applies the same rule to replies from a
 * chosen start index. Other helpers read and set bits, format bytes as hex, check BLE support and
 * send the current UTC+8 time.
 */
package com.solrinia.heartsquare.ble;

import android.content.Context;
import android.content.pm.PackageManager;

import com.solrinia.heartsquare.command.BleCommandUtils;
import com.solrinia.heartsquare.util.DateUtils2;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class BleUtils
{
    public static byte[] buildCommand(int[] commandBytes)
    {
        // Each value is stored as its low byte, and the last byte is the low byte of the int sum:
        // {0x10, 0xF5} sums to 0x105, giving {0x10, 0xF5, 0x05}.
        int length = commandBytes.length;
        byte[] result = new byte[length + 1];
        // 校验位（CS）= （b0+b1+...b(k-1)）低八位
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            result[i] = (byte)(commandBytes[i] & 0xFF);
            checksum += commandBytes[i];
        }

        result[length] = (byte)(checksum & 0xFF);
        return result;
    }

    public static boolean verifyChecksum(byte[] results, int positiveLimit)
    {
        // 校验码正确性验证
        int count = 0;
        // Sums unsigned bytes from positiveLimit up to the one before last and compares with the
        // last byte: {0xAA, 0x10, 0xF5, 0x05} with limit 1 sums to 0x105, which matches 0x05.
        int length = results.length;
        for (int i = positiveLimit; i < length - 1; i++) {
            count += results[i] & 0xFF;
        }

        return ((count & 0xFF) == (results[length - 1] & 0xFF));
    }

    public static int toUnsigned(byte data)
    {
        return data & 0xFF;
    }

    public static int getBit(byte data, int index)
    {
        return ((data >> index) & 1);
    }

    public static int setBit(int data, int index, boolean on)
    {
        if (on) {
            return (data | (1 << index));
        } else {
            return (data & (~(1 << index)));
        }
    }

    // 同步ble设备时间为北京时间
    public static boolean syncTime(CompletionCallback callback)
    {
        boolean is24Hour = DateUtils2.is24HourFormat();
        Calendar calendar = Calendar.getInstance(getBeijingTimeZone());
        calendar.setTimeInMillis(System.currentTimeMillis());

        // MONTH is Calendar's zero-based value and the day is lowered by one, so 5 March is sent
        // as month 2, day 4; the callback is passed through.
        return BleCommandUtils.sendDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH) - 1, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), is24Hour, false, true, callback);
    }

    // Returns true if ble is supported in ihs.
    public static boolean isBleSupported(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static TimeZone getBeijingTimeZone()
    {
        if (beijingTimeZone == null) {
            // Fixed offset of 8 × 3600 × 1000 = 28,800,000 ms with no daylight-saving rules, so it
            // stays UTC+8 all year.
            beijingTimeZone = new SimpleTimeZone(+ 8 * 3600 * 1000, "TimeZone of BeiJing");
        }

        return beijingTimeZone;
    }

    public static String toHexString(byte[] bytes)
    {
        if (bytes == null) {
            return "null";
        } else if (bytes.length == 0) {
            return "[]";
        }

        StringBuilder sb = new StringBuilder(6 * bytes.length);

        char[] hexCharArray = toHexChars(bytes);

        boolean started = false;

        sb.append('[');
        for (int i = 0; i < bytes.length; i++) {
            if (started) {
                sb.append(", ");
            } else {
                started = true;
            }

            sb.append(hexCharArray[2 * i]);
            sb.append(hexCharArray[2 * i + 1]);
        }
        sb.append(']');

        return sb.toString();
    }

    private static char[] toHexChars(byte[] bytes)
    {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();

        int length = bytes.length;
        final char[] result = new char[length * 2];

        int resultIndex = 0;

        for (byte b : bytes) {
            // The sign-extended byte is shifted, then masked: (byte)0xFF gives 0x0FFFFFFF, then
            // 0xF.
            result[resultIndex++] = hexArray[b >>> 4 & 0xf];
            result[resultIndex++] = hexArray[b & 0xf];
        }

        return result;
    }
    
    private static TimeZone beijingTimeZone;

}
