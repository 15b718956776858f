/*
 * Draws one node of a vertical timeline for a measurement: connector lines above and below, a
 * point icon and a day label. When an entry exists, the node also shows the reading with its unit,
 * coloured by its level, and the measure date. bindRecord turns the TaskEntry into a Record and
 * picks the icon and text colour from GlucoseUtils' colour level.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.TaskEntry;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.GlucoseUtils;

public class TestDataLinePointView extends FrameLayout{

    private View lineTop;

    private View lineBottom;

    private ImageView pointIcon;

    private TextView pointText;

    private TextView statusText;

    private TextView dateText;

    public TestDataLinePointView(Context context) {
        this(context, null);
    }

    public TestDataLinePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_test_data_line_point, this);
        lineTop = findViewById(R.id.line_top);
        lineBottom = findViewById(R.id.line_bottom);
        pointIcon = (ImageView) findViewById(R.id.iv_point);
        pointText = (TextView) findViewById(R.id.tv_test_point);
        statusText = (TextView) findViewById(R.id.tv_testStatus);
        dateText = (TextView) findViewById(R.id.tv_testDate);
    }


    /**
     * With a null entry, only the lines and the day label change. Status, date, icon and
     * dateText's visibility keep whatever an earlier bind set.
     */
    public void bindRecord(int dayOfMonth, TaskEntry entry, boolean upVisible, boolean downVisible) {
        Record record = null;
        if (entry != null) {
            // recordedAt is divided by 1000 with integer division before dateFromMillis, so
            // 1700000000123 becomes 1700000000.
            record = new Record(DateUtils2.dateFromMillis(entry.getSimpleTaskEntry().getRecordedAt() / 1000 ), entry.getSimpleTaskEntry().getValue(), dayOfMonth);
        }
        // Hidden lines use INVISIBLE, not GONE, so the node keeps its layout space.
        ViewUtils.setVisibility(lineTop, upVisible ? View.VISIBLE: View.INVISIBLE);
        ViewUtils.setVisibility(lineBottom, downVisible ? View.VISIBLE: View.INVISIBLE);
        pointText.setText(GlucoseUtils.getHashtagText(dayOfMonth));
        if (record != null){
            ViewUtils.setVisibility(dateText, View.VISIBLE);
            int tempColor = GlucoseUtils.getColorLevel(record).getValue();
            // The white icon is the fallback for any unmatched level. RED and YEL get their own
            // icons, and WHI is shown with the green icon and the GRE colour.
            int pointResId = R.drawable.test_point_white;
            if(tempColor == GlucoseUtils.GlucoseColorLevel.RED.getValue()) {
                pointResId = R.drawable.test_point_red;
            } else if(tempColor == GlucoseUtils.GlucoseColorLevel.YEL.getValue()) {
                pointResId = R.drawable.test_point_yellow;
            } else if(tempColor == GlucoseUtils.GlucoseColorLevel.WHI.getValue()) {
                pointResId = R.drawable.test_point_gree;
                tempColor = GlucoseUtils.GlucoseColorLevel.GRE.getValue();
            }
            // Reading and unit are joined with no separator. Only the reading is enlarged to
            // 1.25x, so a reading of "5.6" enlarges its first 3 characters.
            String statusContent = record.getDisplayReading() + record.getUnit(getContext());
            Spannable str = new SpannableString(statusContent);
            str.setSpan(new RelativeSizeSpan(1.25f), 0, record.getDisplayReading().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The level's value is used directly as the ARGB text colour.
            statusText.setTextColor(tempColor);
            statusText.setText(str);
            dateText.setText(DateUtils2.format4(record.getMeasureDate(), "MM/dd HH:mm"));
            pointIcon.setImageResource(pointResId);
        }
    }
}
