/*
 * An abstract ListView base for travel lists that adds no behavior; the shorter constructors chain
 * to the three-argument one with null attributes and style 0.
 */
package com.didi.echo.bussiness.mytravel.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public abstract class BaseTravelListView extends ListView {
	
	public BaseTravelListView(Context context) {
		this(context, null);
	}

	public BaseTravelListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseTravelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
