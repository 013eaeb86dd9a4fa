/*
 * Footer for a list that inflates xlistview_footer and drives its inner content area. collapse and
 * expand switch that area's height between zero and its content size, and its bottom margin can be
 * read and set. setState shows either a hint text or a progress bar for the current loading state.
 */
package com.lanvatra.wtp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;

public class XListViewFooter extends LinearLayout{

	private Context context;
	
	private View contentView;
	private View progressBar;
	private TextView hintView;
	
	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * The inflated layout gets full width and wrap height; the three child views are looked up
	 * once and reused by every other method.
	 */
	private void initView(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);		
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
	
	/**
	 * Height 0 hides the content without removing it; expand brings back its natural height.
	 */
	public void collapse(){
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}
	
	public void expand(){
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * set bottom margin
	 * 
	 * @param bottomMargin
	 */
	public void setBottomMargin(int bottomMargin) {
		// Negative values are ignored, so this method never sets the margin below zero.
		if(bottomMargin < 0) return ;
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = bottomMargin;
		contentView.setLayoutParams(lp);
	}
	
	/**
	 * 
	 * @param state 0:normal	1:ready		2:loading 	3:finished
	 */
	public void setState(int state) {
		// Both views are hidden first so only the one chosen below becomes visible. State 2 shows
		// just the progress bar; any value other than 1, 2 or 3 falls to the normal hint.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.refresh_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		}else if(state == 3){
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.refresh_footer_hint_finished);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.refresh_footer_hint_normal);
		}
	}

}
