// Stand-in for the month calendar's listener that shipped inside the app (no registry serves it).
package com.caldroid;

import android.view.View;

import java.util.Date;

public interface CaldroidListener
{
	void onSelectDate(Date aDate, View aView);

	void onChangeMonth(int aMonth, int aYear);
}
