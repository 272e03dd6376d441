/*
 * Shows the FAQ screen. The list gets its rows from EFaqAdapter, and a tap on a question row opens
 * EWebViewActivity with that row's label string and a bundled HTML asset. The click positions here
 * must stay in step with the row order that EFaqAdapter.getView builds, since both sides are keyed
 * only by position.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class EFaqActivity extends Activity
{
	@Override
	protected void onCreate(Bundle aSavedInstance)
	{
		super.onCreate(aSavedInstance);
		// The layout must contain a ListView with id ListView; both lookups below cast it without
		// a null check.
		setContentView(R.layout.efaq);

		((ListView) findViewById(R.id.ListView)).setAdapter(new EFaqAdapter(this));

		((ListView) findViewById(R.id.ListView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    // Positions 0 and 1 are the checklist and header rows in EFaqAdapter and match no
		    // case, so tapping them does nothing; the same holds for any position outside 2 to 10.
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        switch(position)
		        {
		        // Each case passes as "text" the same string resource that EFaqAdapter shows at
		        // this position, so the extra matches the tapped row's label, and as "url" a page
		        // bundled under the app's assets.
		        case 2:
					Intent tWebIntent1 = new Intent(EFaqActivity.this, EWebViewActivity.class);
					tWebIntent1.putExtra("text", EFaqActivity.this.getResources().getString(R.string.label_HU_AU));
					tWebIntent1.putExtra("url", "file:///android_asset/faq-wann-naechste-hu-au.html");
					startActivity(tWebIntent1);
					break;
		        case 3:
					Intent tWebIntent2 = new Intent(EFaqActivity.this, EWebViewActivity.class);
					tWebIntent2.putExtra("text", EFaqActivity.this.getResources().getString(R.string.label_Unterlagen_HU));
					tWebIntent2.putExtra("url", "file:///android_asset/faq-unterlagen-hu.html");
					startActivity(tWebIntent2);
					break;
		        case 4:
					Intent tWebIntent3 = new Intent(EFaqActivity.this, EWebViewActivity.class);
					tWebIntent3.putExtra("text", EFaqActivity.this.getResources().getString(R.string.label_Pruftermin_verpasst));
					tWebIntent3.putExtra("url", "file:///android_asset/faq-prueftermin-verpasst.html");
					startActivity(tWebIntent3);
					break;		
		        case 5:
					Intent tWebIntent4 = new Intent(EFaqActivity.this, EWebViewActivity.class);
					tWebIntent4.putExtra("text", EFaqActivity.this.getResources().getString(R.string.label_Verwarnungsgelder));
					tWebIntent4.putExtra("url", "file:///android_asset/faq-verwarnungsgelder.html");
					startActivity(tWebIntent4);
					break;		
		        case 6:
					Intent tWebIntent5 = new Intent(EFaqActivity.this, EWebViewActivity.class);
					tWebIntent5.putExtra("text", EFaqActivity.this.getResources().getString(R.string.label_Verlangert));
					tWebIntent5.putExtra("url", "file:///android_asset/faq-gueltigkeit-pruefplakette.html");
					startActivity(tWebIntent5);
					break;		
		        case 7:
					Intent tWebIntent6 = new Intent(EFaqActivity.this, EWebViewActivity.class);
					tWebIntent6.putExtra("text", EFaqActivity.this.getResources().getString(R.string.label_Fahrzeug_Mangel));
					tWebIntent6.putExtra("url", "file:///android_asset/faq-fahrzeug-maengel.html");
					startActivity(tWebIntent6);
					break;		
		        case 8:
					Intent tWebIntent7 = new Intent(EFaqActivity.this, EWebViewActivity.class);
					tWebIntent7.putExtra("text", EFaqActivity.this.getResources().getString(R.string.label_Nachuntersuchung));
					tWebIntent7.putExtra("url", "file:///android_asset/faq-nachuntersuchung-unterlagen.html");
					startActivity(tWebIntent7);
					break;		
		        case 9:
					Intent tWebIntent8 = new Intent(EFaqActivity.this, EWebViewActivity.class);
					tWebIntent8.putExtra("text", EFaqActivity.this.getResources().getString(R.string.label_Wohin_mit_dem_Untersuchungsbericht));
					tWebIntent8.putExtra("url", "file:///android_asset/faq-wohin-untersuchungsbericht.html");
					startActivity(tWebIntent8);
					break;		
		        // Position 10 is the last row, the one EFaqAdapter draws with the newsframe_bottom
		        // background.
		        case 10:
					Intent tWebIntent9 = new Intent(EFaqActivity.this, EWebViewActivity.class);
					tWebIntent9.putExtra("text", EFaqActivity.this.getResources().getString(R.string.label_Untersuchungsbericht_verloren));
					tWebIntent9.putExtra("url", "file:///android_asset/faq-untersuchungsbericht-verloren.html");
					startActivity(tWebIntent9);
					break;		
		        }
		    }
		});
	}
}
