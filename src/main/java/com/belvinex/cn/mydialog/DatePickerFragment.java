/*
 * Shows a frameless dialog holding a DatePicker preset to today, and hands the chosen date to a
 * registered listener when the done label is tapped. onCreateView inflates the layout and initUi
 * wires the picker and the label.
 */
package com.belvinex.cn.mydialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment{
	
	private OnDateResultListener onDateResultListener;
	private View view;
	private DatePicker datePicker;
	private TextView txtDone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, 0);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.layout_dialog_date, container, false);
		initUi();
		return view;
	}
	
	
	private void initUi(){
		// The picker starts on the device's current date; Calendar.MONTH is zero-based, matching
		// what DatePicker expects.
		final Calendar calendar=Calendar.getInstance();
		int year=calendar.get(Calendar.YEAR);
		int month=calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		datePicker=(DatePicker) view.findViewById(R.id.date_picker);
		txtDone=(TextView) view.findViewById(R.id.date_picker_done);
		datePicker.updateDate(year, month, day);
		txtDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values are read from the picker at tap time and the month stays zero-based,
				// so 15 March arrives as (year, 2, 15). With no listener set, the dialog just
				// closes.
				if (onDateResultListener!=null) {
					onDateResultListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				}
				dismiss();
			}
		});
	}
	
	public void setOnDateResultListener(OnDateResultListener onDateResultListener){
		this.onDateResultListener=onDateResultListener;
	}
	
	/**
	 * Receives the picked date, with monthOfYear counted from zero.
	 */
	public interface OnDateResultListener{
		public void onDateSet(DatePicker datePicker, int year,
				int monthOfYear, int dayOfMonth);
	}
}
