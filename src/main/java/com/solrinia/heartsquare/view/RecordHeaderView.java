/*
 * A header for one glucose record that inflates its layout into itself in the constructor. Given a
 * record, it fills in the date, clock time, hashtag text, reading and unit, and colours the
 * reading by the level GlucoseUtils returns. The caller can set a click listener on the tag area.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.GlucoseUtils;

public class RecordHeaderView extends FrameLayout {
	private Context context;
	private LinearLayout tagLayout;
	private TextView dateText, timeText, tagText, readingText, readingUnitText;

	public RecordHeaderView(Context context) {
		// Both constructors reach initViews, so the child views exist as soon as the object is
		// built.
		this(context, null);
	}

	public RecordHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflating with this as the parent attaches the layout directly, so findViewById works
		// straight after.
		LayoutInflater.from(context).inflate(R.layout.view_header_record_detail, this);
		tagLayout = (LinearLayout) findViewById(R.id.ll_tag);
		dateText = (TextView) findViewById(R.id.tv_date_detail);
		timeText = (TextView) findViewById(R.id.tv_time_detail);
		tagText = (TextView) findViewById(R.id.tv_tag_detail);
		readingText = (TextView) findViewById(R.id.tv_reading_detail);
		readingUnitText = (TextView) findViewById(R.id.tv_reading_unit_detail);
	
	}
	
	public void setTagClickListener(View.OnClickListener listener){
		tagLayout.setOnClickListener(listener);
	}
	

	public void bindRecord(Record record) {
		// A null record leaves every text and colour as it was.
		if(record != null){
			// The pattern puts the abbreviated weekday name before the year/month/day date.
			dateText.setText(DateUtils2.format4(record.getMeasureDate(), "EEE yyyy/MM/dd"));
			timeText.setText(DateUtils2.formatClock(record.getMeasureAt()));
			tagText.setText(GlucoseUtils.getHashtagText(record.getHashtag()));
			readingText.setText(record.getDisplayReading());
			
			GlucoseUtils.GlucoseColorLevel level = GlucoseUtils.getColorLevel(record);
			// The WHI level is drawn with the GRE colour, so that level never paints the reading
			// in its own colour.
			if(level == GlucoseUtils.GlucoseColorLevel.WHI){
				level = GlucoseUtils.GlucoseColorLevel.GRE;
			}
			// The level's value is passed straight to setTextColor as a colour.
			readingText.setTextColor(level.getValue());
			readingUnitText.setText(record.getUnit(context));
		}
	}
}
