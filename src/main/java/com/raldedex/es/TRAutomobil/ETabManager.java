/*
 * Drives a TabHost whose visible content is a fragment in a shared container view rather than the
 * tab's own view. addTab registers each tab with an empty placeholder view and its fragment class,
 * and detaches any fragment restored under the same tag. onTabChanged detaches the last tab's
 * fragment and attaches the new one, creating it on its first selection. Fragments are kept per
 * tab, so switching back reattaches the same instance rather than creating a new one.
 */
package com.raldedex.es.TRAutomobil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.HashMap;

public class ETabManager implements TabHost.OnTabChangeListener 
{
private final FragmentActivity myActivity;
private final TabHost myTabHost;
private final int myContainerId;
/**
 * Tab data by tag, filled by addTab and looked up by the tab id in onTabChanged.
 */
private final HashMap<String, ETabInfo> myTabs = new HashMap<String, ETabInfo>();
/**
 * Tab whose fragment is currently attached; null until the first tab change.
 */
ETabInfo myLastTab;
static final class ETabInfo 
	{
	private final String tag;
	private final Class<?> clss;
	private final Bundle args;
	/**
	 * Created on the tab's first selection, then detached and reattached instead of recreated.
	 */
	private Fragment fragment;
	ETabInfo(String _tag, Class<?> _class, Bundle _args) 
		{
		tag = _tag;
		clss = _class;
		args = _args;
		}
	}
static class DummyTabFactory implements TabHost.TabContentFactory 
{
	private final Context myContext;
	public DummyTabFactory(Context context) 
	{
	myContext = context;
	}
  public View createTabContent(String tag) 
  {
	  // Zero-size placeholder, since the TabHost needs content for each tab while the real view is
	  // the fragment in the container.
	  View v = new View(myContext);
	  v.setMinimumWidth(0);
	  v.setMinimumHeight(0);
	  return v;
  }
 }
public ETabManager(FragmentActivity activity, TabHost tabHost, int containerId) 
{
	myActivity = activity;
	myTabHost = tabHost;
	myContainerId = containerId;
	myTabHost.setOnTabChangedListener(this);
	myTabHost.getTabWidget().setDescendantFocusability(TabWidget.FOCUS_AFTER_DESCENDANTS);
}
public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) 
{
	tabSpec.setContent(new DummyTabFactory(myActivity));
	String tag = tabSpec.getTag();
	
	ETabInfo info = new ETabInfo(tag, clss, args);
	
	// Check to see if we already have a fragment for this tab, probably
	// from a previously saved state. If so, deactivate it, because our
	// initial state is that a tab isn't shown.
	info.fragment = myActivity.getSupportFragmentManager().findFragmentByTag(tag);
	
	// A fragment restored under this tag is detached so the tab starts hidden and onTabChanged can
	// attach it again.
	if (info.fragment != null && !info.fragment.isDetached()) 
	{
	FragmentTransaction ft = myActivity.getSupportFragmentManager().beginTransaction();
	ft.detach(info.fragment);
	ft.commit();
	}
	myTabs.put(tag, info);
	myTabHost.addTab(tabSpec);
}
public void onTabChanged(String tabId) 
{
	ETabInfo newTab = myTabs.get(tabId);
	// Selecting the tab that is already current changes nothing.
	if (myLastTab != newTab) 
	{
		FragmentTransaction ft = myActivity.getSupportFragmentManager().beginTransaction();
		if (myLastTab != null) 
		{
			if (myLastTab.fragment != null) 
			{
				ft.detach(myLastTab.fragment);
			}
		}
		// An unknown tab id gives null here, so only the previous fragment is detached.
		if (newTab != null) 
		{
			if (newTab.fragment == null) 
			{
				newTab.fragment = Fragment.instantiate(myActivity, newTab.clss.getName(), newTab.args);
				ft.add(myContainerId, newTab.fragment, newTab.tag);
			} 
			else 
			{
				ft.attach(newTab.fragment);
			}
		}
		
		myLastTab = newTab;
		ft.commit();
		// Runs the transaction at once, so the new fragment is in place when this callback
		// returns.
		myActivity.getSupportFragmentManager().executePendingTransactions();
		}
	}
}
