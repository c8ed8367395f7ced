/*
 * Click handling for the business status grid. While any item is selected, a tap toggles that
 * position through BusinessStatusFragment.toggleSelection. With nothing selected, a tap opens the
 * image viewer, passing the position under "My_Business_Image" and AppPreferences.businessTag
 * under "ISNEWFROM".
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.view.View;

import app.media.adapter.StatusAdapter;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

import java.util.ArrayList;

public class BusinessItemClickListener implements StatusAdapter.OnStatusClickListener {
    public final BusinessStatusFragment fragment;
    @Override
    public void onItemClick(View v, int pos, ArrayList<StatusItem> statusItems) {
        if (fragment.adapter.getSelectedCount() > 0) {
            BusinessStatusFragment.toggleSelection(fragment, pos);
        } else {
            Intent intent = new Intent(fragment.getContext(), ImageViewActivity_CytaVex.class);
            intent.putExtra("My_Business_Image", pos);
            intent.putExtra("ISNEWFROM", AppPreferences.businessTag);
            fragment.startActivity(intent);
        }
    }

    public BusinessItemClickListener(BusinessStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemLongClick(View v, int pos) {
        // A long tap always toggles, which is how selection starts when no item is selected yet.
        BusinessStatusFragment.toggleSelection(fragment, pos);
    }
}
