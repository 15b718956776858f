/*
 * A quantity picker made of a minus button, a plus button, an editable field and a label that
 * opens EditCountDialog when tapped. The value lives in count. refreshViews copies it into both
 * the field and the label, then updateButtonState greys the minus button at the lower bound. The
 * buttons and dialog confirmation change the value and notify countChangedListener, while typing
 * only clamps and stores it. The range starts at 1..99, and setCount neither clamps nor notifies.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.CommonUtils;

public class CountLayout extends FrameLayout implements TextWatcher, View.OnClickListener, EditCountDialog.OnCountConfirmListener {

    /**
     * Indexed by the styled attributes, where 0 gives VISIBLE and 1 gives GONE. An absent
     * attribute leaves the index at 0, so that view is shown.
     */
    private static final int[] VISIBILITIES = { View.VISIBLE, View.GONE };
    private static final int[] MINUS_ICONS={R.drawable.ic_minus,R.drawable.ic_minus_disable};

    private EditText countInput;
    private TextView countLabel;
    private ImageButton plusButton, minusButton;
    private Context context;
    private int inputVisibilityIndex, labelVisibilityIndex;

    private int minCount = 1, maxCount = 99;
    private boolean rangeLocked = false;

    private EditCountDialog pickerDialog;

    private CountChangedListener countChangedListener;

    public void setCountChangedListener(CountChangedListener countChangedListener) {
		this.countChangedListener = countChangedListener;
	}

	private int count;

    public CountLayout(Context context) {
        this(context, null);
    }

    public CountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConutLayout);
        try {
            // index 1: input visibility, index 0: label visibility
            if(a.hasValue(1))
            	inputVisibilityIndex = a.getInt(1, 2);
            if(a.hasValue(0))
            	labelVisibilityIndex = a.getInt(0, 0);
        } catch(Exception e) {
        	e.printStackTrace();
        }
        a.recycle();
        
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_handle_count, this);
        minusButton = (ImageButton) findViewById(R.id.ib_minus);
        plusButton = (ImageButton) findViewById(R.id.ib_plus);
        countInput = (EditText) findViewById(R.id.et_count);
        countLabel = (TextView) findViewById(R.id.tv_count);
        
        ViewUtils.setVisibility(countInput, VISIBILITIES[inputVisibilityIndex]);
        ViewUtils.setVisibility(countLabel, VISIBILITIES[labelVisibilityIndex]);
		
        // set default count
        setCount(minCount);

        // set onclick-listener
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        countLabel.setOnClickListener(this);

        // The initial setCount in initViews runs before this, so its setText does not reach
        // afterTextChanged. When the field is hidden, the typing path never runs.
        if(VISIBILITIES[inputVisibilityIndex] == View.VISIBLE) {
            countInput.addTextChangedListener(this);
        }
    }

    /**
     * Builds the dialog once and reuses it. The dismiss listener hides the keyboard tied to
     * countInput however the dialog closes.
     */
    private void ensureDialog() {
    	if(pickerDialog == null) {
    		pickerDialog = new EditCountDialog(context);
    		pickerDialog.setOnCountConfirmListener(this);
    		pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					CommonUtils.hideKeyboard(context, countInput);
				}
			});
    	}
    }
    
    /**
     * Stores the value as given and refreshes. With the watcher attached, the field's setText
     * re-enters afterTextChanged, which clamps. For example, setCount(150) with max 99 writes
     * "150", the watcher calls setCount(99), and that rewrite lands in the in-range branch and
     * stops.
     */
    public void setCount(int count) {
        this.count = count;
        refreshViews();
    }

    private void refreshViews() {
        countLabel.setText(String.valueOf(count));
        countInput.setText(String.valueOf(count));
        countInput.setSelection(countInput.getText().toString().length());
        updateButtonState();
    }
    
    /**
     * Sets the range that the buttons, the field and the dialog keep to (1..99 until it is set);
     * it has no effect while rangeLocked is true, which nothing sets.
     */
    public void setRange(int minCount, int maxCount) {
    	if(!rangeLocked) {
    		this.minCount = minCount;
        	this.maxCount = maxCount;
    	}
    }

    public void selectAllText(){
        countInput.selectAll();
    }

    /**
     * Reads the visible view's text rather than count. When both views are visible, the label is
     * checked second and wins; empty text yields 0.
     */
    public int getCount() {
        String countString = "";
        if(VISIBILITIES[inputVisibilityIndex] == View.VISIBLE)
        	countString = countInput.getText().toString();
        if(VISIBILITIES[labelVisibilityIndex] == View.VISIBLE)
        	countString = countLabel.getText().toString();
        
        return TextUtils.isEmpty(countString)? 0 : Integer.parseInt(countString);
    }

    /**
     * Steps down one only while above minCount, refreshes, then reports the new value. At the
     * bound the call does nothing.
     */
    private void decrease(){
    	if(count > minCount) {
    		count--;
    		refreshViews();
    		if(countChangedListener != null) {
    			countChangedListener.onCountChanged(this, this.count);
    		}
    	}
    }

    /**
     * The plus button is never disabled, so this guard alone stops the value at maxCount.
     */
    private void increase(){
    	if(count < this.maxCount) {
    		count++;
    		refreshViews();
    		if(countChangedListener != null) {
    			countChangedListener.onCountChanged(this, this.count);
    		}
    	}
    }
    
    /**
     * Because the dialog is reused, the current count and range are pushed into it on every open.
     */
    private void showPickerDialog() {
    	ensureDialog();
    	pickerDialog.setCount(this.count);
    	pickerDialog.setCountRange(this.minCount, this.maxCount);
    	pickerDialog.show();
    }
    
	@Override
	public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_count:
                showPickerDialog();
                break;
            case R.id.ib_minus:
                decrease();
                break;
            case R.id.ib_plus:
                increase();
                break;
        }
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Empty text returns without touching count or the label. Non-empty text that fails to parse,
	 * such as a value beyond int range, leaves count at 0 and resets to 1. Out-of-range values are
	 * replaced by the bound through setCount. In-range values update count and the label without
	 * rewriting the field, so the cursor stays put and the listener is not told.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		int count = 0;
        try {
            count = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            if (TextUtils.isEmpty(s.toString())) {
                return;
            }
        }
        // A zero becomes 1 regardless of minCount. With minCount 5, the rewritten "1" re-enters
        // here and becomes 5.
        if (count == 0) {
            setCount(1);
        } else if (count > this.maxCount) {
            setCount(this.maxCount);
        } else if (count < this.minCount) {
            setCount(this.minCount);
        } else {
            this.count = count;
            countLabel.setText(String.valueOf(count));
            updateButtonState();
        }
	}

    /**
     * Only the minus button is updated: when count equals minCount it becomes unclickable and
     * takes the disabled background.
     */
    private void updateButtonState(){
        if(count> this.minCount){
            minusButton.setClickable(true);

            minusButton.setBackgroundResource(MINUS_ICONS[0]);
        }else{
            minusButton.setClickable(false);
            minusButton.setBackgroundResource(MINUS_ICONS[1]);
        }
    }

	/**
	 * Hides the keyboard, then applies only values at or above minCount and reports them. Lower
	 * values are dropped and count stays unchanged.
	 */
	@Override
	public void onCountConfirmed(int count) {
		CommonUtils.hideKeyboard(context, countInput);
		if(count >= this.minCount) {
			setCount(count);
			if(countChangedListener != null) {
    			countChangedListener.onCountChanged(this, count);
    		}
		}
	}

	
	public interface CountChangedListener {
		public void onCountChanged(CountLayout v, int count);
	}
}
