/*
 * Shows the main menu as a grid of five entries and opens a screen for the tapped position. The
 * grid's labels and icons come from EMainMenuAdapter, whose positions must match the switch in the
 * click listener. On creation it also registers with the shared ENewsAndEventsUpdater and starts a
 * news refresh unless one is already running. The adapter is rebuilt on every resume, so the
 * unread counts it reads from the database are redrawn after returning from another screen.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.raldedex.es.TRAutomobil.checkpoints.ECheckpointSearchActivity;

public class EMainMenuActivity extends Activity implements ENewsAndEventsUpdater.ENewsAndEventsUpdaterNotifier {
	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emainmenu);
		GridView tGridView = (GridView)this.findViewById(R.id.myMainMenuGridView);
		tGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView aParent, View aView, int aPosition, long aID) {
				// The position alone picks the target screen. Positions 1 and 4 open the same
				// search screen and differ only in the UseAlternateText extra.
				switch (aPosition) {
				case 0:
					{
						Intent tIntent = new Intent(EMainMenuActivity.this, ENewsAndEventsListActivity.class);
						EMainMenuActivity.this.startActivity(tIntent);
						break;
					}
				case 1:
					{
						Intent tIntent = new Intent(EMainMenuActivity.this, ECheckpointSearchActivity.class);
						tIntent.putExtra("UseAlternateText", false);
						EMainMenuActivity.this.startActivity(tIntent);
						break;
					}
				case 2:
					{
						Intent tIntent = new Intent(EMainMenuActivity.this, ETuvTuningActivity.class);
						EMainMenuActivity.this.startActivity(tIntent);
						break;
					}
				case 3:
					{
						Intent tIntent = new Intent(EMainMenuActivity.this, EInfosActivity.class);
						EMainMenuActivity.this.startActivity(tIntent);
						break;
					}
				case 4:
				{
					Intent tIntent = new Intent(EMainMenuActivity.this, ECheckpointSearchActivity.class);
					tIntent.putExtra("UseAlternateText", true);
					EMainMenuActivity.this.startActivity(tIntent);
					break;
				}
				}
			}
		});
		Button tInfoButton = (Button)findViewById(R.id.myInfoButton);
		// The layout may lack an info button, so the listener is attached only when one is found.
		if (tInfoButton != null) {
			tInfoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showInfo();
				}				
			});
		}

		//News-Update
		ENewsAndEventsUpdater tUpdater = ENewsAndEventsUpdater.instance(this);
		// Registering before execute lets this activity receive the finish or fail callback of the
		// run it starts. The static isUpdating check keeps a second run from starting while one is
		// in progress.
		tUpdater.addNotifier(this);
		if (!ENewsAndEventsUpdater.isUpdating()) {
			tUpdater.execute();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GridView tGridView = (GridView)this.findViewById(R.id.myMainMenuGridView);
		if (tGridView != null) {
			tGridView.setAdapter(new EMainMenuAdapter(this));
		}
	}
	
	private void showInfo() {
		Intent tIntent = new Intent(this, EInfoActivity.class);
		this.startActivity(tIntent);
	}
	
	@Override
	public void onNewsAndEventsUpdateFinished() {
		
	}

	@Override
	public void onNewsAndEventsUpdateFailed() {
		
	}

}
