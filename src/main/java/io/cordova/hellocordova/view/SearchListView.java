/*
 * A ListView for use inside a ScrollView that measures to its full height. onMeasure swaps the
 * height spec for AT_MOST with the largest size a MeasureSpec can hold, so every row is laid out
 * and the list never scrolls internally.
 */
package io.cordova.hellocordova.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView 在ScrollView 的解决方案
 */
public class SearchListView extends ListView{
	public SearchListView(Context context) {
		super(context);
	}
	public SearchListView(Context context, AttributeSet attrs)  {
		super(context, attrs);
	}
	public SearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {	
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,View.MeasureSpec.AT_MOST));
	}	 	

}
