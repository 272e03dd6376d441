package com.raldedex.es.TRAutomobil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;

public class ESplashActivity extends Activity 
{
// Display time of the splash screen, in milliseconds
protected boolean myIsActive = true;
/**
 * Sets the splash duration in milliseconds; the 1000 ms tick interval is unused because onTick
 * does nothing.
 */
protected int mySplashTime = 3000;
// Cancelled when the splash is destroyed, so a left or recreated splash opens no menu.
private CountDownTimer myTimer;

@Override
public void onCreate(Bundle savedInstanceState) 
{
super.onCreate(savedInstanceState);
setContentView(R.layout.esplash);
// timer for displaying the SplashScreen, then opening the main menu
myTimer = new CountDownTimer(mySplashTime, 1000) 
{
	     public void onTick(long millisUntilFinished) 
	     {
	         // Nothing to do
	     }
	     public void onFinish() 
	     {
	    	 // Finishing before starting the menu keeps the splash screen out of the back stack.
	    	 finish();
	         Intent tIntent = new Intent(ESplashActivity.this,EMainMenuActivity.class);
	         startActivity(tIntent);
	     }
	}.start();
}

@Override
protected void onDestroy()
{
super.onDestroy();
myTimer.cancel();
}
 
@Override
public boolean onTouchEvent(MotionEvent event) 
{
// Touching only clears myIsActive; the timer still runs to the end, so a touch does not skip the
// splash.
if (event.getAction() == MotionEvent.ACTION_DOWN) 
{
myIsActive = false;
}
return true;
}
}
