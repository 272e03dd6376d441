/*
 * Shows one stored news item or event, picked by the launching intent's "newsId" extra or, failing
 * that, its "eventId" extra. Showing an item clears its new mark in the database. The method then
 * fills the header, headline, date, location and body text, and starts a background download of
 * the item's image, which is scaled to the screen when it arrives. The contact button is hidden
 * for news and shown for events. Pressing it opens the contact screen, passing the event's
 * headline.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ENewsAndEventsViewActivity extends Activity implements View.OnClickListener {

	/**
	 * At most one of these two is set, depending on which intent extra was present.
	 */
	private ENews	myNews = null;
	private EEvent	myEvent = null;

	/**
	 * Downloads the item's image off the UI thread; any failure yields null, and the view then
	 * keeps its layout default.
	 */
	private class ENewsAndEventsImageTask extends AsyncTask<String,Void,Drawable> {

		@Override
		protected Drawable doInBackground(String... aParams) {
			Drawable tResult = null;
			if (aParams.length>=1) {
				try {
					InputStream tStream = (InputStream) fetch(aParams[0]);
					try {
						tResult = Drawable.createFromStream(tStream, "src");
					} finally {
						tStream.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					tResult = null;
				} catch (IOException e) {
					e.printStackTrace();
					tResult = null;
				}
			}
			return tResult;
		}

		@Override
		protected void onPostExecute(Drawable aImage) {
			super.onPostExecute(aImage);
			if (aImage != null) {
				ImageView tImageView = (ImageView)(findViewById(R.id.myImageView));
				if (tImageView != null) {
					int nWidth = getWindowManager().getDefaultDisplay().getWidth() - 40;
					// The width is the screen width minus 40 pixels, and the height keeps the
					// aspect ratio but never exceeds the image's own height. For example, with
					// nWidth 1040, a 520x300 image gives 1040*300/520 = 600, capped to 300. A
					// 2080x1000 image gives 500.
					int nHeight = Math.min(nWidth * aImage.getIntrinsicHeight() / aImage.getIntrinsicWidth(), aImage.getIntrinsicHeight());
					Log.d("IMAGE", "Image:"+aImage.getIntrinsicWidth()+"x"+aImage.getIntrinsicHeight()+" ScreenWidth:"+nWidth + " MaxHeight: " + nHeight);
					ViewGroup.LayoutParams tParams = tImageView.getLayoutParams();
					tImageView.setImageDrawable(aImage);
					tParams.height = nHeight;
					tImageView.setLayoutParams(tParams);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enewsandeventsview);

		ENewsAndEventsDatabase tDb = ENewsAndEventsDatabase.instance(this);

		// -1 stands for an absent extra; any negative id is treated the same way.
		long nServerId = getIntent().getLongExtra("newsId", -1);
		if (nServerId >= 0) {
			myNews = tDb.newsById(nServerId);
			// Returning here skips wiring the contact button, so the screen keeps the layout's
			// defaults.
			if (myNews == null) {
				// TODO: error?
				return;
			}
			showNews();
		}
		else {
			nServerId = getIntent().getLongExtra("eventId", -1);
			if (nServerId >= 0) {
				myEvent = tDb.eventById(nServerId);
				if (myEvent == null) {
					// TODO: error?
					return;
				}
				showEvent();
			}
		}

		// Reached when neither extra was given, in which case only the button is wired and nothing
		// else is filled in.
		Button tContact = (Button)(findViewById(R.id.myContactButton));
		if (tContact != null) {
			tContact.setOnClickListener(this);
		}
	}

	protected void showNews() {
		TextView tTextView = (TextView)(findViewById(R.id.myHeaderText));
		if (tTextView != null) {
			tTextView.setText(R.string.header_news);
		}
		if (myNews != null) {
			// Cleared and saved on every viewing, not only the first.
			myNews.isNew = false;	// FIXME: Just do if it is on!
			ENewsAndEventsDatabase tDB = ENewsAndEventsDatabase.instance(this);
			tDB.updateNews(myNews);

			Button tContact = (Button)(findViewById(R.id.myContactButton));
			if (tContact != null) {
				// INVISIBLE keeps the button's space in the layout, unlike GONE.
				tContact.setVisibility(View.INVISIBLE);
			}
			tTextView = (TextView)(findViewById(R.id.myHeadlineText));
			if (tTextView != null) {
				tTextView.setText(myNews.headline);
			}
			tTextView = (TextView)(findViewById(R.id.myDateText));
			if (tTextView != null) {
				SimpleDateFormat tFormat = new SimpleDateFormat("dd.MM.yyyy");
				// A stored date of 0 (missing or unparsable in the feed) is shown as the epoch
				// day.
				tTextView.setText(getString(R.string.label_date)+": "+tFormat.format(new Date(myNews.date)));
			}
			tTextView = (TextView)(findViewById(R.id.myLocationText));
			if (tTextView != null) {
				if (myNews.location != null && myNews.location.length()>0) {
					tTextView.setText(getString(R.string.label_Veranstaltungsort)+" "+myNews.location);
				}
				else {
					// With no location, the line is emptied and given zero height so it takes no
					// room.
					tTextView.setText("");
					tTextView.setHeight(0);
				}
			}
			ImageView tImageView = (ImageView)(findViewById(R.id.myImageView));
			if (tImageView != null) {
				if (myNews.imageUrl != null && myNews.imageUrl.length()>0) {
					ENewsAndEventsImageTask tTask = new ENewsAndEventsImageTask();
					// imageUrl is used as a file name under the base address's images path.
					tTask.execute(ENewsAndEventsUpdater.ourNewsAndEventUrl + "/images/" + myNews.imageUrl);
				}
			}

			tTextView = (TextView)(findViewById(R.id.myNewsText));
			if (tTextView != null) {
				tTextView.setText(myNews.text);
			}
		}
	}

	protected void showEvent() {
		TextView tTextView = (TextView)(findViewById(R.id.myHeaderText));
		if (tTextView != null) {
			tTextView.setText(R.string.header_event);
		}
		if (myEvent != null) {

			myEvent.isNew = false;	// FIXME: Just do if it is on!
			ENewsAndEventsDatabase tDB = ENewsAndEventsDatabase.instance(this);
			tDB.updateEvent(myEvent);

			Button tContact = (Button)(findViewById(R.id.myContactButton));
			if (tContact != null) {
				tContact.setVisibility(View.VISIBLE);
			}
			tTextView = (TextView)(findViewById(R.id.myHeadlineText));
			if (tTextView != null) {
				tTextView.setText(myEvent.headline);
			}
			tTextView = (TextView)(findViewById(R.id.myDateText));
			if (tTextView != null) {
				SimpleDateFormat tFormat = new SimpleDateFormat("dd.MM.yyyy");
				// A positive end date selects the range form; 0 shows the start date alone.
				if (myEvent.endDate>0) {
					tTextView.setText(getResources().getString(R.string.label_Veranstaltungsdatum)+" "+tFormat.format(new Date(myEvent.startDate)) + " - "+tFormat.format(new Date(myEvent.endDate)));
				}
				else {
					tTextView.setText(getResources().getString(R.string.label_Datum)+" "+tFormat.format(new Date(myEvent.startDate)));
				}
			}
			tTextView = (TextView)(findViewById(R.id.myLocationText));
			if (tTextView != null) {
				if (myEvent.location != null && myEvent.location.length()>0) {
					tTextView.setText(getResources().getString(R.string.label_Veranstaltungsort)+" "+myEvent.location);
				}
				else {
					tTextView.setText("");
					tTextView.setHeight(0);
				}
			}
			ImageView tImageView = (ImageView)(findViewById(R.id.myImageView));
			if (tImageView != null) {
				if (myEvent.imageUrl != null && myEvent.imageUrl.length()>0) {
					ENewsAndEventsImageTask tTask = new ENewsAndEventsImageTask();
					tTask.execute(ENewsAndEventsUpdater.ourNewsAndEventUrl + "/images/" + myEvent.imageUrl);
				}
			}

			tTextView = (TextView)(findViewById(R.id.myNewsText));
			if (tTextView != null) {
				tTextView.setText(myEvent.text);
			}
		}
	}

	/**
	 * Returns whatever URL.getContent yields; the image task casts it to an InputStream.
	 */
	protected Object fetch(String aAddress) throws MalformedURLException, IOException {
		URL tUrl = new URL(aAddress);
		return tUrl.getContent();
	}

	@Override
	public void onClick(View aView) {
		if (aView.getId() == R.id.myContactButton) {
			Intent tIntent = new Intent(this, ENewsAndEventsContactActivity.class);
			// The headline is passed only for events; for news the button is hidden anyway.
			if (myEvent != null) {
				tIntent.putExtra("eventHeadline", myEvent.headline);
			}
			startActivity(tIntent);
		}
	}

}
