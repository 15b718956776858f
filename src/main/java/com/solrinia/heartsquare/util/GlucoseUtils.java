/*
 * Turns a Record's reading and flags into a display colour, an icon and a tag label. It also holds
 * small helpers for glucose units, bit flags, popup placement and filtering untagged records.
 * getColorLevel is the core: it checks for a CS test, then the before-meal mark, then out-of-range
 * readings, and only then picks threshold bands, either per tag in getTimedColorLevel or by sleep
 * and meal state in getGlucoseColor. getCardColor and getTagIcon both build on that level, so
 * changing a band shifts the level-based colour, the card colour and the icon together. Unit
 * formatting reads the unit preference on every call and treats the input as mg/dL.
 */
package com.solrinia.heartsquare.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.preference.UserPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GlucoseUtils {
    /**
     * True when the high flag is set or the reading sits at either extreme, 10 or below or 600 or
     * above; so 600 counts as abnormal, while 599 with no high flag does not.
     */
    public static final boolean isAbnormal(int glucose, boolean isHigh) {
        return isHigh || glucose <= 10 || glucose >= 600;
    }

    /**
     * True only for records that are neither marked before meal nor CS tests and that carry the
     * before-meal or after-meal state.
     */
    public static final boolean isAlertRecord(Record record) {
        return !record.isMarkedBeforeMeal() && !record.isCsTest()
                && (record.isBeforeMeal() || record.isAfterMeal());
    }

    /**
     * 计算单次血糖数据的颜色等级
     * 
     * @param record 单次血糖数据
     * @return 红 - 血糖异常
     *         蓝 - CS
     */
    public static final GlucoseColorLevel getColorLevel(Record record) {
        // Order matters: a CS test stays blue and a before-meal mark stays white even when the
        // reading would be abnormal; only after these two checks does an abnormal reading force
        // red.
        if (record.isCsTest()) {
            return GlucoseColorLevel.BLUE_CS;
        }
        if (record.isMarkedBeforeMeal()) {
            return GlucoseColorLevel.WHI;
        }
        if (isAbnormal(record.getReading(), record.isHigh())) {
            return GlucoseColorLevel.RED;
        }
        // Non-meal records use per-tag bands. Every other record goes through the sleep or meal
        // bands, with the CS argument fixed to false because CS records have already returned.
        if (record.isNonMeal()) {
            return getTimedColorLevel(record);
        }

        // The record's isNotAfterMeal flag fills the isAfterMeal parameter, so a true value there
        // selects the narrower white band of 81 to 121.
        return getGlucoseColor(record.getReading(), record.isSleeping(),
                record.isNotAfterMeal(), false);
    }

    /**
     * 按标签区间计算颜色：11 夜间，12 随机，13 空腹，其余为白色
     * 
     * @param record 单次血糖数据
     */
    private static final GlucoseColorLevel getTimedColorLevel(Record record) {
        int hashtag = record.getHashtag();
        int glucose = record.getReading();

        // Integer bands by tag. Tag 11 is red up to 72, yellow 73 to 119, white 120 to 180, yellow
        // 181 to 233 and red from 234. Tag 12 is red up to 81, yellow 82 to 107, white 108 to 180,
        // yellow 181 to 233 and red from 234. Tag 13 is red up to 79, yellow 80 to 98, white 99 to
        // 126, yellow 127 to 179 and red from 180. A reading of 100 is white under tag 13 but
        // yellow under tag 11.
        if (hashtag == 11) {
            // 夜间
            return glucose <= 72 ? GlucoseColorLevel.RED : (glucose < 120 ? GlucoseColorLevel.YEL
                    : (glucose <= 180 ? GlucoseColorLevel.WHI
                    : (glucose < 234 ? GlucoseColorLevel.YEL : GlucoseColorLevel.RED)));
        } else if (hashtag == 12) {
            // 随机
            return glucose <= 81 ? GlucoseColorLevel.RED : (glucose < 108 ? GlucoseColorLevel.YEL
                    : (glucose <= 180 ? GlucoseColorLevel.WHI
                    : (glucose < 234 ? GlucoseColorLevel.YEL : GlucoseColorLevel.RED)));
        } else if (hashtag == 13) {
            // 空腹
            return glucose <= 79 ? GlucoseColorLevel.RED : (glucose < 99 ? GlucoseColorLevel.YEL
                    : (glucose <= 126 ? GlucoseColorLevel.WHI
                    : (glucose < 180 ? GlucoseColorLevel.YEL : GlucoseColorLevel.RED)));
        }
        // 正常
        return GlucoseColorLevel.WHI;
    }

    public static final GlucoseColorLevel getGlucoseColor(int glucose, boolean isSleeping,
            boolean isAfterMeal, boolean isCsTest) {
        // A CS test short-circuits to white here, unlike getColorLevel, which returns blue for CS.
        if (isCsTest) {
            return GlucoseColorLevel.WHI;
        }
        // Sleeping takes priority over the meal flag: red below 72, yellow 72 to 125, white 126 to
        // 150, yellow 151 to 199, red from 200.
        if (isSleeping) {
            return glucose < 72 ? GlucoseColorLevel.RED : (glucose < 126 ? GlucoseColorLevel.YEL
                    : (glucose <= 150 ? GlucoseColorLevel.WHI
                    : (glucose < 200 ? GlucoseColorLevel.YEL : GlucoseColorLevel.RED)));
        }

        // isAfterMeal true gives red below 72, yellow 72 to 80, white 81 to 121, yellow 122 to 132
        // and red from 133. Otherwise the bands are red below 72, yellow 72 to 80, white 81 to
        // 180, yellow 181 to 200 and red from 201. So an awake reading of 130 is yellow in the
        // first case and white in the second.
        return isAfterMeal ? glucose < 72 ? GlucoseColorLevel.RED
                : (glucose < 81 ? GlucoseColorLevel.YEL : (glucose < 122 ? GlucoseColorLevel.WHI
                : (glucose < 133 ? GlucoseColorLevel.YEL : GlucoseColorLevel.RED)))
                : glucose < 72 ? GlucoseColorLevel.RED
                        : (glucose < 81 ? GlucoseColorLevel.YEL : (glucose < 181 ? GlucoseColorLevel.WHI
                        : (glucose < 201 ? GlucoseColorLevel.YEL : GlucoseColorLevel.RED)));
    }

    /**
     * Inverts the level for card backgrounds: a white or null level becomes GRE, and any other
     * level, including red, yellow and blue, becomes white. The CS flag and then the before-meal
     * flag override the level, giving white and GREY.
     */
    public static final GlucoseColorLevel adjustColor(GlucoseColorLevel colorLevel,
            boolean isCSTest,
            boolean isMarkedBeforeMeal) {
        if (isCSTest) {
            return GlucoseColorLevel.WHI;
        }
        if (isMarkedBeforeMeal) {
            return GlucoseColorLevel.GREY;
        }
        if (colorLevel == GlucoseColorLevel.WHI || colorLevel == null) {
            return GlucoseColorLevel.GRE;
        }

        return GlucoseColorLevel.WHI;
    }

    /**
     * getColorLevel returns WHI for marked records and BLUE_CS for CS tests; the flags passed here
     * let adjustColor turn those into GREY and white instead.
     */
    public static final GlucoseColorLevel getCardColor(Record record) {
        GlucoseColorLevel colorLevel = getColorLevel(record);
        boolean isLabel = record.isMarkedBeforeMeal();
        return adjustColor(colorLevel,
                record.isCsTest(), isLabel);
    }

    /**
     * CS tests and before-meal marks get fixed icons; every other record picks the danger or safe
     * variant of its tag's icon.
     */
    public static final int getTagIcon(Record record) {
        if (record.isCsTest()) {
            return R.drawable.tag_data_cs;
        }

        // 餐前标记
        if (record.isMarkedBeforeMeal()) {
            return R.drawable.tag_no_avg;
        }

        // A warning is any level whose primary ARGB differs from white's; after the two early
        // returns above, that can only be red or yellow.
        boolean isWarning = getColorLevel(record).getValue() != GlucoseColorLevel.WHI.getValue();
        int iconRes = R.drawable.tag_add_white;
        if (!isWarning) {
            iconRes = R.drawable.tag_add_grey;
        }

        // Tags 2 and 4 to 6 share the before-meal icon, and 3 and 7 to 9 share the after-meal
        // icon. Unknown tags, including 0, fall to the add icon.
        switch (record.getHashtag()) {
            // 2未知 4 早餐前 5 午餐前 6 晚餐前
            case 2:
            case 4:
            case 5:
            case 6:
                iconRes = isWarning ? R.drawable.tag_before_meal_danger
                        : R.drawable.tag_before_meal_safe;
                break;
            // 3 餐后 7 餐后早餐 8 餐后午餐 9 餐后晚餐
            case 3:
            case 7:
            case 8:
            case 9:
                iconRes = isWarning ? R.drawable.tag_after_meal_danger
                        : R.drawable.tag_after_meal_safe;
                break;

            case 10:
                iconRes = isWarning ? R.drawable.tag_bedtime_danger
                        : R.drawable.tag_bedtime_safe;
                break;
            // 1 吃药后
            case 1:
                iconRes = isWarning ? R.drawable.tag_take_medicine_danger
                        : R.drawable.tag_take_medicine_safe;
                break;

            case 11:
                iconRes = isWarning ? R.drawable.tag_night_danger
                        : R.drawable.tag_night_safe;
                break;
            case 12:
                iconRes = isWarning ? R.drawable.tag_random_danger
                        : R.drawable.tag_random_safe;
                break;
            case 13:
                iconRes = isWarning ? R.drawable.tag_fasting_danger
                        : R.drawable.tag_fasting_safe;
                break;
            default:
                iconRes = isWarning ? R.drawable.tag_add_white
                        : R.drawable.tag_add_grey;
                break;
        }

        return iconRes;
    }

    /**
     * Maps tags 1 to 13 to string resources. For any other tag textId stays 0, which yields an
     * empty string instead of a resource lookup.
     */
    public static final String getHashtagText(int hashtag) {
        int textId = 0;

        switch (hashtag) {
            case 1:
                textId = R.string.hashtag_take_medicine;
                break;

            case 2:
                textId = R.string.hashtag_before_meal;
                break;

            case 3:
                textId = R.string.hashtag_after_meal;
                break;

            case 4:
                textId = R.string.hashtag_before_breakfast;
                break;

            case 5:
                textId = R.string.hashtag_before_lunch;
                break;

            case 6:
                textId = R.string.hashtag_before_dinner;
                break;

            case 7:
                textId = R.string.hashtag_after_breakfast;
                break;

            case 8:
                textId = R.string.hashtag_after_lunch;
                break;

            case 9:
                textId = R.string.hashtag_after_dinner;
                break;

            case 10:
                textId = R.string.hashtag_sleeping;
                break;

            case 11:
                textId = R.string.hashtag_night;
                break;

            case 12:
                textId = R.string.hashtag_random;
                break;
            case 13:
                textId = R.string.hashtag_empty;
                break;
            default:
                break;
        }

        return textId > 0 ? CommonUtils.getString(textId) : "";
    }

    /**
     * Returns x and y offsets for a popup centred over drawRect, and as a side effect moves the
     * caller's anchorPoint to the rect's centre. Both popup sizes are converted with
     * ViewUtil.spToPx.
     */
    public static final int[] computePopupPosition(Point anchorPoint, Rect drawRect,
            View container,
            int popWidthDp, int popHeightDp) {
        anchorPoint.set(drawRect.left + drawRect.width() / 2, drawRect.top + drawRect.height() / 2);

        int popWidth = ViewUtil.spToPx(popWidthDp);
        int popHeight = ViewUtil.spToPx(popHeightDp);
        int screenWidth = container.getMeasuredWidth();
        int bottom = container.getMeasuredHeight();

        // x centres the popup on the anchor and is then clamped to the container. With width 1080,
        // anchor x 50 and a 200 px popup, 50 − 100 = −50 becomes 0. The right clamp runs second,
        // so a popup wider than the container ends with a negative x.
        int offsetX = anchorPoint.x - popWidth / 2;
        // y is negative, measured upward from the container's bottom. Height 1000, anchor y 600, a
        // 100 px popup and a rect 40 tall give −400 − 100 − 20 = −520, which is the distance from
        // the bottom to the rect's top plus the popup height.
        int offsetY = -(bottom - anchorPoint.y) - popHeight
                - drawRect.height() / 2;
        if (offsetX <= 0) {
            offsetX = 0; // 修复左边超出屏幕
        }
        if (offsetX + popWidth > screenWidth) {
            offsetX = screenWidth - popWidth; // 修复右边超出屏幕
        }

        return new int[] {
                offsetX,
                offsetY
        };
    }

    /**
     * Declaration order matters, because getCurrentUnit indexes values() with the stored
     * preference: 0 selects US and 1 selects EU.
     */
    public enum GlucoseUnit {
        US("mg/dL", 0),
        EU("mmol/L", 2);

        private String label;
        private int value;

        private GlucoseUnit(String label, int value) {
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Null or equal units echo the float as Java prints it, so 120 gives "120.0". US to EU divides
     * by 18 and EU to US multiplies by 18, both formatted to one decimal, so 100 gives "5.6" and
     * 5.5 gives "99.0".
     */
    public static final String convertGlucose(GlucoseUnit from, GlucoseUnit to, float value) {
        if (from == null || to == null || from == to) {
            return value + "";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        if (from == GlucoseUnit.US && to == GlucoseUnit.EU) {
            return decimalFormat.format(value / 18.0f);
        } else if (from == GlucoseUnit.EU && to == GlucoseUnit.US) {
            return decimalFormat.format(value * 18.0f);
        } else {
            return value + "";
        }

    }

    /**
     * A stored preference other than 0 or 1 throws ArrayIndexOutOfBoundsException.
     */
    public static final GlucoseUnit getCurrentUnit() {
        return GlucoseUnit.values()[UserPrefs.recordUnit.get()];
    }

    /**
     * Input is always taken as mg/dL: it is shown unchanged for US and converted to one-decimal
     * mmol/L otherwise.
     */
    public static final String formatGlucose(float value) {
        if (getCurrentUnit() == GlucoseUnit.US) {
            return "" + value;
        }
        return convertGlucose(GlucoseUnit.US, GlucoseUnit.EU, value);
    }

    /**
     * Index counts from the least significant bit, so getBit(5, 2) is 1 and getBit(5, 1) is 0.
     */
    public static int getBit(int byteValue, int index) {
        return (byteValue >> index) & 1;
    }

    /**
     * Returns a new int and leaves the argument untouched: setBit(5, 1, true) is 7 and setBit(5,
     * 0, false) is 4.
     */
    public static int setBit(int byteValue, int index, boolean isSet) {
        if (isSet) {
            return (1 << index) | byteValue;
        } else {
            return (~(1 << index)) & byteValue;
        }
    }

    /**
     * Untagged means tag 0 with neither the before-meal mark nor a CS test.
     */
    private static boolean isNoTagRecord(Record record) {
        return record.getHashtag() == 0
                && !record.isMarkedBeforeMeal()
                && !record.isCsTest();
    }

    /**
     * 过滤得到无标签的若干条数据
     */
    public static ArrayList<Record> filterNoTag(List<Record> records) {
        // Builds a new list in input order. An empty input gives an empty list, and the input list
        // is not modified.
        ArrayList<Record> filterRecords = new ArrayList<Record>();
        for (Record record : records) {
            if (isNoTagRecord(record)) {
                filterRecords.add(record);
            }
        }
        return filterRecords;
    }

    /**
     * Each level carries two ARGB ints. Only the first is exposed, through getValue, which
     * getTagIcon compares to decide warnings.
     */
    public static enum GlucoseColorLevel {
        GRE(0xFF51CECF, 0xFFD9D9D9),

        RED(0xFFFD4C5F, 0xFFE33346),

        YEL(0xFFFDCD4C, 0xFFEABB3D),

        WHI(0xFFFFFFFF, 0xFFD9D9D9),

        GREY(0xFFB3B3B4, 0xFFD9D9D9),
        BLUE_CS(0xFF0072BC, 0xFF0047BC);

        private int argbValue;
        private int argbSecondary;

        GlucoseColorLevel(int argbValue, int argbSecondary) {
            this.argbValue = argbValue;
            this.argbSecondary = argbSecondary;
        }

        public int getValue() {
            return argbValue;
        }
    }
}
