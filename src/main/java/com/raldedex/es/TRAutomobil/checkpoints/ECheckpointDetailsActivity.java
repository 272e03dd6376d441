/*
 * Shows the details of either a checkpoint or an expert office, whichever object the launching
 * Intent supplies, with the checkpoint taking precedence. For a checkpoint it draws the stored
 * data at once, registers with ECheckpointUpdater, starts an update, and redraws or shows an error
 * dialog when the updater calls back. onDestroy removes the listener. An expert office is shown as
 * HTML text with a phone link, and its opening-hours and message sections are hidden. Tapping the
 * route area starts navigation to the object's coordinates, and the appointment button opens
 * ETerminActivity.
 */
package com.raldedex.es.TRAutomobil.checkpoints;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldedex.es.TRAutomobil.R;

public class ECheckpointDetailsActivity extends Activity implements ECheckpointUpdater.ECheckpointUpdaterNotifier, View.OnClickListener {
	private ECheckpoint myCheckpoint = null;
	private EExpertOffice myExpertOffice = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.echeckpointdetails);
		RelativeLayout tRouteLayout = (RelativeLayout) findViewById(R.id.myRouteLayout);
		if (tRouteLayout != null) {
			tRouteLayout.setOnClickListener(this);
		}
		
		// getExtras() is used without a null check, so the Intent must carry extras. Either
		// parcelable may be absent.
		myCheckpoint = (ECheckpoint)getIntent().getExtras().getParcelable("checkpoint");
		myExpertOffice = (EExpertOffice)getIntent().getExtras().getParcelable("expertoffice");
		
		// The listener is added before the update starts, so a callback from that update reaches
		// this screen. onDestroy removes it under the same condition.
		if (myCheckpoint != null) {
			updateCheckpointView();
			ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(this);
			tUpdater.addNotifier(this);
			tUpdater.startCheckpointUpdate(myCheckpoint);
		} else if (myExpertOffice != null) {
			updateExpertOfficeView();
		}
		
		// Passes on the incoming Category_serverId extra and the checkpoint's server id.
		findViewById(R.id.myTerminButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent( ECheckpointDetailsActivity.this, ETerminActivity.class );
					i.putExtra("Category_serverId",getIntent().getExtras().getLong("Category_serverId"));
					i.putExtra("checkpointid", myCheckpoint.serverId);
					startActivity(i);
				}
			});
		
		// The appointment section stays visible only when onlineTerminable equals "true", ignoring
		// case. For example "TRUE" keeps it visible, while null or "false" hides all three views.
		if(myCheckpoint == null || !"true".equalsIgnoreCase(myCheckpoint.onlineTerminable)){
			findViewById(R.id.myTerminView).setVisibility(View.GONE);
			findViewById(R.id.myTerminHeaderView).setVisibility(View.GONE);
			findViewById(R.id.myTerminTextView).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The same condition as the registration in onCreate, so only an activity that registered
		// removes itself.
		if (myCheckpoint != null) {
			ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(this);
			tUpdater.removeNotifier(this);
		}
	}
	
	/**
	 * Builds plain text, each part only when its fields are non-null: street and house on one
	 * line, zip and city on the next, then a blank line and "Tel: " with the phone. With only
	 * street and phone set, the text is street, a space, a newline, then a newline and the Tel
	 * line.
	 */
	protected void updateCheckpointView() {
		TextView tNameView = (TextView)findViewById(R.id.myNameView);
		TextView tAddressView = (TextView)findViewById(R.id.myAddressView);
		TextView tOpeningHoursView = (TextView)findViewById(R.id.myOpeningHoursView);
		TextView tMessagesView = (TextView)findViewById(R.id.myMessagesView);
		if (tNameView != null) {
			tNameView.setText(myCheckpoint != null ? myCheckpoint.name : "");
		}
		if (tAddressView != null) {
			if (myCheckpoint != null) {
				StringBuilder tBuilder = new StringBuilder();
				if ((myCheckpoint.street != null) || (myCheckpoint.house != null)) {
					if (myCheckpoint.street != null) {
						tBuilder.append(myCheckpoint.street).append(" ");
					}
					if (myCheckpoint.house != null) {
						tBuilder.append(myCheckpoint.house);
					}
					tBuilder.append("\n");
				}
				if ((myCheckpoint.zip != null) || (myCheckpoint.city != null)) {
					if (myCheckpoint.zip != null) {
						tBuilder.append(myCheckpoint.zip).append(" ");
					}
					if (myCheckpoint.city != null) {
						tBuilder.append(myCheckpoint.city);
					}
					tBuilder.append("\n");
				}
				if (myCheckpoint.phone != null) {
					tBuilder.append("\nTel: ").append(myCheckpoint.phone);
				}
				tAddressView.setText(tBuilder.toString());
			} else {
				tAddressView.setText("");
			}
		}
		if (tOpeningHoursView != null) {
			tOpeningHoursView.setText(myCheckpoint != null ? myCheckpoint.openingHours : "");
		}
		if (tMessagesView != null) {
			tMessagesView.setText(((myCheckpoint != null) && (myCheckpoint.messages != null)) ? myCheckpoint.messages : "");
		}
	}
	
	/**
	 * The address is HTML, so lines break with <br>, and Html.fromHtml renders the phone as a
	 * callto: link. Opening hours and messages are hidden here, not filled in.
	 */
	protected void updateExpertOfficeView() {
		TextView tNameView = (TextView)findViewById(R.id.myNameView);
		TextView tAddressView = (TextView)findViewById(R.id.myAddressView);
		TextView tOpeningHoursHeaderView = (TextView)findViewById(R.id.myOpeningHoursHeaderView);
		TextView tOpeningHoursView = (TextView)findViewById(R.id.myOpeningHoursView);
		TextView tMessagesHeaderView = (TextView)findViewById(R.id.myMessagesHeaderView);
		TextView tMessagesView = (TextView)findViewById(R.id.myMessagesView);
		if (tNameView != null) {
			tNameView.setText(myExpertOffice != null ? myExpertOffice.name : "");
		}
		if (tAddressView != null) {
			if (myExpertOffice != null) {
				StringBuilder tBuilder = new StringBuilder();
				if (myExpertOffice.street != null) {
					tBuilder.append(myExpertOffice.street).append("<br>");
				}
				if ((myExpertOffice.zip != null) || (myExpertOffice.city != null)) {
					if (myExpertOffice.zip != null) {
						tBuilder.append(myExpertOffice.zip).append(" ");
					}
					if (myExpertOffice.city != null) {
						tBuilder.append(myExpertOffice.city);
					}
					tBuilder.append("<br>");
				}
				if (myExpertOffice.phone != null) {
					tBuilder.append("<br>Tel: <a href=\"callto:").append(myExpertOffice.phone).append("\">").append(myExpertOffice.phone).append("</a>");
				}
				tAddressView.setText(Html.fromHtml(tBuilder.toString()));
			} else {
				tAddressView.setText("");
			}
		}
		if (tOpeningHoursHeaderView != null) {
			tOpeningHoursHeaderView.setVisibility(View.GONE);
		}
		if (tOpeningHoursView != null) {
			tOpeningHoursView.setVisibility(View.GONE);
		}
		if (tMessagesHeaderView != null) {
			tMessagesHeaderView.setVisibility(View.GONE);
		}
		if (tMessagesView != null) {
			tMessagesView.setVisibility(View.GONE);
		}
	}	

	/**
	 * Redraws from myCheckpoint, the same object that was handed to startCheckpointUpdate.
	 */
	@Override
	public void onCheckpointUpdateFinished() {
		updateCheckpointView();
	}

	@Override
	public void onCheckpointUpdateFailed() {
		AlertDialog.Builder tBuilder = new AlertDialog.Builder(this);
		tBuilder.setTitle(R.string.label_error);
		tBuilder.setMessage(R.string.label_checkpoint_update_error);
		tBuilder.setPositiveButton(R.string.label_error_close, null);
		tBuilder.show();
	}

	/**
	 * Builds a google.navigation URI from latitude and longitude, preferring the checkpoint over
	 * the expert office. Any exception while starting it, such as no app handling the URI, is
	 * caught and shown as a short toast.
	 */
	@Override
	public void onClick(View aView) {
		if (aView.getId() == R.id.myRouteLayout) {
			try {
				if (myCheckpoint != null) {
					Intent tIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:ll="+myCheckpoint.latitude+","+myCheckpoint.longitude));
					startActivity(tIntent);
				} else if (myExpertOffice != null) {
					Intent tIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:ll="+myExpertOffice.latitude+","+myExpertOffice.longitude));
					startActivity(tIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getResources().getString(R.string.toast_no_maps), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
