/*
 * Lets the user pick a time of day on three wrapping wheels and reports it as zero-padded strings.
 * The constructor fills the hour, minute and second lists, then initView builds the wheels and
 * selects the entries matching the initial time string. A shared change listener keeps
 * selectedHour, selectedMinute and selectedSecond in step with the wheels. OK closes the bottom
 * dialog and passes their keys to OnTimeSelectListener.
 */
package com.lanvatra.wtp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.WheelSelectData;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.view.wheelview.OnWheelChangedListener;
import com.lanvatra.wtp.view.wheelview.WheelView;
import com.lanvatra.wtp.view.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectDialog {
	
	private Context context;
	/**
	 * initView splits this on ':' and matches parts 0, 1 and 2 against the two-digit keys, for
	 * example "08:30:05".
	 */
	String time;
	private List<WheelSelectData> hours;
	private List<WheelSelectData> minutes;
	private List<WheelSelectData> seconds;
	/**
	 * These are set first by the preselection loops in initView and then by wheelListener. The OK
	 * button reads their keys.
	 */
	private WheelSelectData selectedHour;
	private WheelSelectData selectedMinute;
	private WheelSelectData selectedSecond;
	
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelView secondWheel;
	
	private OnTimeSelectListener listener;
	
	private Dialog dialog;
	
	public TimeSelectDialog(Context context, String time) {
		super();
		this.context = context;
		this.time = time;
		
		hours = new ArrayList<WheelSelectData>();
		minutes = new ArrayList<WheelSelectData>();
		seconds = new ArrayList<WheelSelectData>();
		
		// The lists are filled before initView, which builds adapters and preselects from them.
		// The maxima are inclusive: 24 hours and 60 minutes and seconds.
		fillData(hours, 23);
		fillData(minutes, 59);
		fillData(seconds, 59);
		
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.dialog_select_time, null, false);
		hourWheel = (WheelView) contentView.findViewById(R.id.id_hour);
		minuteWheel = (WheelView) contentView.findViewById(R.id.id_minute);
		secondWheel = (WheelView) contentView.findViewById(R.id.id_second);
		
		// Cyclic wheels wrap, so scrolling past 59 continues at 00.
		hourWheel.setCyclic(true);
		minuteWheel.setCyclic(true);
		secondWheel.setCyclic(true);
		
		String[] hms = time.split(":");
		// set adapter data
		hourWheel.setViewAdapter(new WheelDataAdapter(context, hours));
		hourWheel.setVisibleItems(9);
		hourWheel.addChangingListener(wheelListener);
		// Linear search for the matching key, so "08" lands on index 8. A part written as "8"
		// never equals "08", so the wheel stays at its start and selectedHour stays unset.
		for(int i=0; i<hours.size(); i++){
			if(hours.get(i).getKey().equals(hms[0])){
				hourWheel.setCurrentItem(i);
				selectedHour = hours.get(i);
				break;
			}
		}
		
		minuteWheel.setViewAdapter(new WheelDataAdapter(context, minutes));
		minuteWheel.setVisibleItems(9);
		minuteWheel.addChangingListener(wheelListener);
		for(int i=0; i<minutes.size(); i++){
			if(minutes.get(i).getKey().equals(hms[1])){
				minuteWheel.setCurrentItem(i);
				selectedMinute = minutes.get(i);
				break;
			}
		}
		
		secondWheel.setViewAdapter(new WheelDataAdapter(context, seconds));
		secondWheel.setVisibleItems(9);
		secondWheel.addChangingListener(wheelListener);
		for(int i=0; i<seconds.size(); i++){
			if(seconds.get(i).getKey().equals(hms[2])){
				secondWheel.setCurrentItem(i);
				selectedSecond = seconds.get(i);
				break;
			}
		}
		// init button
		Button btnOK = (Button)contentView.findViewById(R.id.dialog_ok);
		Button btnCancel = (Button)contentView.findViewById(R.id.dialog_cancel);
		btnOK.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
		// init dialog
		dialog = DialogUtils.createBottomDialog(context, contentView);
	}
	
	 /**
	  * Adds entries 0 to max inclusive. Values below 10 get a leading zero, so max 23 gives "00"
	  * through "23". Key and display text are the same string.
	  */
	 void fillData(List<WheelSelectData> list, int max){
		for(int i=0; i<=max; i++){
			String data = String.valueOf(i);
			if(i < 10){
				data = "0"+String.valueOf(i);
			}
			list.add(new WheelSelectData(data, data));
		}
	}

	/**
	 * Instance field initializers run before the constructor body, so this and clickListener are
	 * already set when initView registers them. newValue is an item index into the matching list.
	 */
	OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if(wheel == hourWheel){
				selectedHour = hours.get(newValue);
				CommonUtils.printWithTag("", "----->mWheelSelectedHour::"+selectedHour.getKey());
			} else if(wheel == minuteWheel){
				selectedMinute = minutes.get(newValue);
				CommonUtils.printWithTag("", "----->mWheelSelectedMinute::"+selectedMinute.getKey());
			} else if(wheel == secondWheel){
				selectedSecond = seconds.get(newValue);
				CommonUtils.printWithTag("", "----->mWheelSelectedSenconds::"+selectedSecond.getKey());
			}
		}
	};

	/**
	 * Cancel only closes the dialog. OK closes it, then reports the current keys, for example
	 * "08", "30", "05".
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_cancel:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case R.id.dialog_ok:
				if (dialog != null) {
					dialog.dismiss();
				}
				listener.onTimeSelected(selectedHour.getKey(), selectedMinute.getKey(), selectedSecond.getKey());
				break;
			}
		}
	};
	
	public void setOnTimeSelectListener(OnTimeSelectListener listener){
		this.listener = listener;
	}
	
	public void show(){
		dialog.show();
	}
	
	/**
	 * Shows each entry's display text. The item count is the list size, so the hour wheel has 24
	 * rows.
	 */
	public class WheelDataAdapter extends AbstractWheelTextAdapter<String> {
		private List<WheelSelectData> mDataList;
		
		public WheelDataAdapter(Context context, List<WheelSelectData> list){
			super(context);
			mDataList = list;
		}

		@Override
		public CharSequence getItem(int index) {
			return mDataList.get(index).getShow();
		}

		@Override
		public int getItemsCount() {
			return mDataList.size();
		}
		
	}
	
	/**
	 * The three arguments are the two-digit keys produced by fillData.
	 */
	public interface OnTimeSelectListener {
		void onTimeSelected(String hour, String minute, String second);
	}

}
