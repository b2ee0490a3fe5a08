/*
 * Counts taps on any bound view and records an ad click for the tapped position once three taps
 * land within a two-second window. All views bound here share the same static timer and counter,
 * so taps on different positions add up together. The position recorded is the one whose view took
 * the third tap.
 */
package com.bellenor.adslibrary;

import android.view.View;
import android.view.View.OnClickListener;

import com.bellenor.action.ActionManage;
import com.bellenor.action.ActionManage.OperationCode;

public class AdClickTracker {

	/**
	 * Zero means no window is open, so the next tap starts one.
	 */
	private static long firstClickTime=0;
	private static int clickCount = 0;
	
	
	public static void bindAreaClick(final int pos,View v){
		v.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (firstClickTime==0){
					firstClickTime = System.currentTimeMillis();
				}
				
				long timeSpace = System.currentTimeMillis() - firstClickTime;
				// Example: taps at 1000, 1500 and 2500 ms make the third tap 1500 ms after the
				// first, and it is counted; a third tap at 3500 ms is 2500 ms after the first, so
				// it resets and starts a new count at one.
				if (timeSpace > 2000) {
					firstClickTime = System.currentTimeMillis();
					clickCount = 0;
				}
				
				clickCount++;
				if (clickCount >= 3) {
					AdLog.log("scheduleupload", " area click , position = "+pos);
					ActionManage.getInstance().insertOrUpdate(String.valueOf(pos), OperationCode.ad_click,true);
					// Clearing both values makes the next tap open a fresh window.
					firstClickTime =0;
					clickCount=0;
				}
			}});
	}
}
