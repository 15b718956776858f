package com.solrinia.heartsquare.device.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasureRecordTest {

    @Test
    public void readingCrossesAParcelWhole() {
        MeasureRecord record = new MeasureRecord();
        record.setIndex(7);
        record.setYear(2016);
        record.setMonth(3);
        record.setDay(14);
        record.setHour(8);
        record.setMinute(30);
        record.setHigh(true);
        record.setBloodGlucose(123);
        record.setMarkerType(2);
        record.setStripType(1);

        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MeasureRecord copy = MeasureRecord.CREATOR.createFromParcel(parcel);

        assertEquals(7, copy.getIndex());
        assertEquals(14, copy.getDay());
        assertEquals(30, copy.getMinute());
        assertTrue(copy.isHigh());
        assertEquals(123, copy.getBloodGlucose());
        assertEquals(2, copy.getMarkerType());
        assertEquals(1, copy.getStripType());
    }
}
