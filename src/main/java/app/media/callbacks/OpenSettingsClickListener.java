/*
 * Click handler on the home screen that opens the general settings screen.
 */
package app.media.callbacks;

import android.content.Intent;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GeneralSettingActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;

/**
 * Starts GeneralSettingActivity_CytaVex with an explicit intent. Unlike the other drawer handlers
 * shown, it does not call drawerLayout.
 */
public final class OpenSettingsClickListener implements View.OnClickListener
{
     public final HomeActivity_CytaVex activity;

     public final void onClick(final View view) {
          final HomeActivity_CytaVex activity = this.activity;
          // The application context only names the target class; starting through the activity
          // keeps settings in the home task, so going back returns to the home screen.
          activity.startActivity(new Intent(activity.getApplicationContext(), GeneralSettingActivity_CytaVex.class));
     }

     public OpenSettingsClickListener(final HomeActivity_CytaVex activity) {
          super();
          this.activity = activity;
     }
}
