package app.media.callbacks;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.DirectChatActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;

/**
 * Starts DirectChatActivity_CytaVex with an explicit intent on the application context, then
 * closes the drawer. The home activity is not finished.
 */
public final class OpenDirectChatClickListener implements View.OnClickListener
{
     public final HomeActivity_CytaVex activity;

     public final void onClick(final View view) {
          final HomeActivity_CytaVex activity = this.activity;
          activity.startActivity(new Intent(activity.getApplicationContext(), DirectChatActivity_CytaVex.class));
          activity.drawerLayout.closeDrawer(Gravity.LEFT);
     }

     public OpenDirectChatClickListener(final HomeActivity_CytaVex activity) {
          super();
          this.activity = activity;
     }
}
