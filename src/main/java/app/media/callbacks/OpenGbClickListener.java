/*
 * Click handler on the home screen that opens the GB screen.
 */
package app.media.callbacks;

import android.content.Intent;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GBActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;

/**
 * Starts GBActivity_CytaVex with an explicit intent on the application context. It does not call
 * drawerLayout.
 */
public final class OpenGbClickListener implements View.OnClickListener
{
     public final HomeActivity_CytaVex activity;

     public final void onClick(final View view) {
          final HomeActivity_CytaVex activity = this.activity;
          // The application context only names the target class; starting through the activity
          // keeps the new screen in the home task, with home left below it.
          activity.startActivity(new Intent(activity.getApplicationContext(), GBActivity_CytaVex.class));
     }

     public OpenGbClickListener(final HomeActivity_CytaVex activity) {
          super();
          this.activity = activity;
     }
}
