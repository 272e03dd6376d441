/*
 * Lists five tuning topics through ETuvTuningKnowHowAdapter and reacts to taps by row position.
 * Rows 0, 1 and 4 open EWebViewActivity on an HTML file bundled with the app and pass a title.
 * Rows 2 and 3 hand a remote PDF address to any installed app that can view it.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

//------------------------------------------------------------------------------------
public class ETuvTuningActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etuvtuning);

		((ListView)findViewById(R.id.ListView)).setDividerHeight(1);
		((ListView)findViewById(R.id.ListView)).setSelector(R.drawable.bar_background);

		((ListView)findViewById(R.id.ListView)).setAdapter(new ETuvTuningKnowHowAdapter(this));
		((ListView)findViewById(R.id.ListView)).setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// Positions must stay in step with the adapter's row order. Rows 0, 1 and 4 pass the
			// same string resources the adapter shows for those rows, so the title sent matches
			// the tapped label.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch (position)
				{
					case 0:
						{
						Intent i = new Intent(ETuvTuningActivity.this, EWebViewActivity.class);
						i.putExtra("text", getResources().getString(R.string.label_Fahrwerk));
						i.putExtra("url", "file:///android_asset/informe-de-conformidad.html");
						startActivity(i);
						break;
						}

					case 1:
						{
						Intent i = new Intent(ETuvTuningActivity.this, EWebViewActivity.class);
						i.putExtra("text", getResources().getString(R.string.label_Reifen));
						i.putExtra("url", "file:///android_asset/datos-de-contacto.html");
						startActivity(i);
						break;
						}

					case 2:
						{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.raldedex.com/media/spain/reformas/BOE-A-2010-11154_--RD866.pdf"));
						// If no installed app can handle the link, the exception is only logged
						// and the tap has no visible effect.
						try
						{
							startActivity(i);
						}
						catch (ActivityNotFoundException e)
						{
							e.printStackTrace();
						}
						break;
						}
					case 3:
						{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.raldedex.com/media/spain/reformas/ManualdeReformasdeVehiculosRevision1_Marzo2012.pdf"));
						try
						{
							startActivity(i);
						}
						catch (ActivityNotFoundException e)
						{
							e.printStackTrace();
						}
						break;
						}
					case 4:
						{
						Intent i = new Intent(ETuvTuningActivity.this, EWebViewActivity.class);
						i.putExtra("text", getResources().getString(R.string.label_Motor));
						i.putExtra("url", "file:///android_asset/faq.html");
						startActivity(i);
						break;
						}
				}
			}
		}
		);
	}

	//------------------------------------------------------------------------------------
	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
