/*
 * Supplies the six fixed rows of the damage report list: row 0 is the info layout, rows 1 to 4 are
 * text titles, and row 5 is the confirm layout with its checkboxes, links and buttons. The context
 * must be the ETuvDamageReportActivity itself, since row 5's send button casts it to reach
 * sendData.
 */
package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ETuvDamageReportAdapter extends BaseAdapter {

  private Context myContext = null;
  
  public ETuvDamageReportAdapter(Context context) {
    myContext = context;
  }

  public int getCount() {
    return 6;
  }

  public Object getItem(int position) {
    return null;
  }

  public long getItemId(int position) {
    return 0;
  }  

  /**
   * convertView is ignored and every call inflates a fresh view; the text row is inflated first
   * even for rows 0 and 5, where it is discarded. Positions outside 0 to 5 get an empty text row.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    View tView;
    LayoutInflater tInflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    TextView tText = (TextView)tInflater.inflate(R.layout.etuvlistitem, parent, false);
    tText.setTextSize(15.0f);
    
    switch(position) {
      case 0:
        tView = tInflater.inflate(R.layout.etuvdamageinfo, parent, false);
        return tView;
      case 1:
        tText.setText("Persönliche Daten");
        break;        
      case 2:
        tText.setText("Fahrzeugdaten");
        break;
      case 3:
        tText.setText("Besichtigungstermin");
        break;
        
      case 4:
        tText.setText("Kommentare");
        break;
      case 5:
        tView = tInflater.inflate(R.layout.etuvdamageconfirm, parent, false);
        
        // Shows managed dialog 0, the delete confirmation that ETuvDamageReportActivity builds in
        // onCreateDialog.
        tView.findViewById(R.id.myLoschenButtoon).setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            ((Activity)myContext).showDialog(0);
          }
        });

        tView.findViewById(R.id.myAGBText).setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            Intent i = new Intent(myContext, ETuvAGBActivity.class);       			
        
            myContext.startActivity(i);
          }      
        });
                
        tView.findViewById(R.id.myWiderText).setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            Intent i = new Intent(myContext, ETuvWiderrufActivity.class);       			
        
            myContext.startActivity(i);
          }      
        });
        
        // Hands off to sendData, which reads the checkboxes in this same row by id.
        tView.findViewById(R.id.mySendenButton).setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
        	  ((ETuvDamageReportActivity)myContext).sendData();
          }      
        });
        
        return tView;
    }
    
    return tText;   
  }
}
