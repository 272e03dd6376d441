// Stand-in for the month calendar fragment that shipped inside the app (no registry serves it): a title
// "Month Year" between buttons tagged "prev" and "next", then a 7-column grid of day cells built in code,
// each a TextView whose text is the day number and whose tag is its "yyyy-MM-dd" string.
package com.caldroid;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CaldroidFragment extends Fragment implements View.OnClickListener
{
	private static final SimpleDateFormat ourDayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private CaldroidListener myListener = null;
	private ArrayList<String> myDisabledDates = new ArrayList<String>();
	private String myMinDate = "";
	private String mySelectedFrom = "";
	private String mySelectedTo = "";
	private Calendar myMonth = Calendar.getInstance();
	private int myStartDayOfWeek = Calendar.SUNDAY;
	private TextView myTitle = null;
	private LinearLayout myGrid = null;

	public void setCaldroidListener(CaldroidListener aListener)
	{
		myListener = aListener;
		if (myGrid != null) {
			changeMonth(0);
		}
	}

	public void setMinDate(Date aDate)
	{
		myMinDate = ourDayFormat.format(aDate);
	}

	public void setDisableDatesFromString(ArrayList<String> aDates)
	{
		myDisabledDates = aDates;
	}

	public void setSelectedDates(Date aFrom, Date aTo)
	{
		mySelectedFrom = ourDayFormat.format(aFrom);
		mySelectedTo = ourDayFormat.format(aTo);
	}

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
	{
		// Only startDayOfWeek is read, and a null arguments Bundle would throw here. The library's
		// fragment also reads month and year arguments and accepts having no arguments at all,
		// whereas this stub always opens on the current month.
		myStartDayOfWeek = getArguments().getInt("startDayOfWeek", Calendar.SUNDAY);
		LinearLayout tRoot = new LinearLayout(getActivity());
		tRoot.setOrientation(LinearLayout.VERTICAL);
		tRoot.setBackgroundColor(Color.WHITE);
		LinearLayout tHeader = new LinearLayout(getActivity());
		tHeader.addView(newButton("<", "prev"));
		myTitle = newCell(null);
		tHeader.addView(myTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		tHeader.addView(newButton(">", "next"));
		tRoot.addView(tHeader);
		LinearLayout tWeekdays = new LinearLayout(getActivity());
		String[] sWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			tWeekdays.addView(newCell(sWeekdays[(myStartDayOfWeek - 1 + i) % 7 + 1]), newCellParams());
		}
		tRoot.addView(tWeekdays);
		myGrid = new LinearLayout(getActivity());
		myGrid.setOrientation(LinearLayout.VERTICAL);
		tRoot.addView(myGrid);
		myMonth.set(myMonth.get(Calendar.YEAR), myMonth.get(Calendar.MONTH), 1, 0, 0, 0);
		myMonth.set(Calendar.MILLISECOND, 0);
		changeMonth(0);
		return tRoot;
	}

	public void refreshView()
	{
		if (myGrid == null) {
			return;
		}
		myTitle.setText(new SimpleDateFormat("MMMM yyyy").format(myMonth.getTime()));
		myGrid.removeAllViews();
		int nOffset = (myMonth.get(Calendar.DAY_OF_WEEK) - myStartDayOfWeek + 7) % 7;
		int nDays = myMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar tDay = (Calendar) myMonth.clone();
		LinearLayout tRow = null;
		for (int i = 0; i < (nOffset + nDays + 6) / 7 * 7; i++) {
			if (i % 7 == 0) {
				tRow = new LinearLayout(getActivity());
				myGrid.addView(tRow);
			}
			TextView tCell = newCell(null);
			int nDay = i - nOffset + 1;
			if (nDay >= 1 && nDay <= nDays) {
				tDay.set(Calendar.DAY_OF_MONTH, nDay);
				String sDay = ourDayFormat.format(tDay.getTime());
				tCell.setText(String.valueOf(nDay));
				tCell.setTag(sDay);
				if (myDisabledDates.contains(sDay) || sDay.compareTo(myMinDate) < 0) {
					tCell.setTextColor(Color.GRAY);
					tCell.setBackgroundColor(Color.LTGRAY);
				} else {
					if (sDay.compareTo(mySelectedFrom) >= 0 && sDay.compareTo(mySelectedTo) <= 0) {
						tCell.setTextColor(Color.WHITE);
						tCell.setBackgroundColor(Color.BLUE);
					}
					tCell.setOnClickListener(this);
				}
			}
			tRow.addView(tCell, newCellParams());
		}
	}

	@Override
	public void onClick(View aView)
	{
		if ("prev".equals(aView.getTag())) {
			changeMonth(-1);
		} else if ("next".equals(aView.getTag())) {
			changeMonth(1);
		} else if (myListener != null) {
			Calendar tDay = (Calendar) myMonth.clone();
			tDay.set(Calendar.DAY_OF_MONTH, Integer.parseInt(((TextView) aView).getText().toString()));
			myListener.onSelectDate(tDay.getTime(), aView);
		}
	}

	private void changeMonth(int aMonths)
	{
		myMonth.add(Calendar.MONTH, aMonths);
		refreshView();
		if (myListener != null) {
			myListener.onChangeMonth(myMonth.get(Calendar.MONTH) + 1, myMonth.get(Calendar.YEAR));
		}
	}

	private Button newButton(String aText, String aTag)
	{
		Button tButton = new Button(getActivity());
		tButton.setText(aText);
		tButton.setTag(aTag);
		tButton.setOnClickListener(this);
		return tButton;
	}

	private TextView newCell(String aText)
	{
		TextView tCell = new TextView(getActivity());
		tCell.setText(aText);
		tCell.setGravity(Gravity.CENTER);
		tCell.setPadding(0, 8, 0, 8);
		tCell.setTextColor(Color.DKGRAY);
		return tCell;
	}

	private LinearLayout.LayoutParams newCellParams()
	{
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	}
}
