/*
 * Shows the settings list and, on a tap, sends the user to a screen chosen by row position. It
 * opens login, manga management, feedback, help, subscription, terms of use, privacy policy or
 * credits. Manga management opens only when storage is available; otherwise a message is shown.
 */
package com.ixlator.android.vizmangalib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.FeedbackActivity;
import com.ixlator.android.vizmangalib.activities.LoginActivity;
import com.ixlator.android.vizmangalib.activities.ManageMangaActivity;
import com.ixlator.android.vizmangalib.activities.SubscribeActivity;
import com.ixlator.android.vizmangalib.activities.WebviewActivity;

import unnamed.BaseFragment;
import unnamed.SettingsListAdapter;
import unnamed.StorageUtils;
import unnamed.UiUtils;

public class SettingsListFragment extends BaseFragment {

  public ListView listView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.settings_list, container, false);
    listView = (ListView) rootView.findViewById(R.id.settings_listview);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The adapter is built on each activity creation, and the item positions below rely on its row
    // order.
    SettingsListAdapter adapter = new SettingsListAdapter(getActivity());
    listView.setAdapter(adapter);
    listView.setTextFilterEnabled(true);
    // Tablet state is read once, when the listener is built, and only the privacy policy page uses
    // it.
    final boolean isTablet = (UiUtils.isTablet(getActivity()));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each case number must match that entry's row in the adapter; a position outside 0 to 7
        // does nothing.
        switch (position) {
          case 0: {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            break;
          }
          case 1: {
            // When storage is unavailable the management screen is not opened and a message is
            // shown instead.
            if (StorageUtils.isStorageAvailable(true)) {
              Intent intent = new Intent(getActivity(), ManageMangaActivity.class);
              startActivity(intent);
            } else {
              UiUtils.showMessage(getActivity(), getString(R.string.external_storage_not_available_message));
            }
            break;
          }
          case 2: {
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(intent);
            break;
          }
          case 3: {
            // Help, terms, privacy policy and credits are opened through WebviewActivity's
            // companion helpers rather than a plain intent.
            WebviewActivity.Companion.openHelp(getActivity());
            break;
          }
          case 4: {
            Intent intent = new Intent(getActivity(), SubscribeActivity.class);
            startActivity(intent);
            break;
          }
          case 5: {
            WebviewActivity.Companion.openTermsOfUse(getActivity());
            break;
          }
          case 6: {
            WebviewActivity.Companion.openPrivacyPolicy(getActivity(), isTablet);
            break;
          }
          case 7: {
            WebviewActivity.Companion.openCredits(getActivity());
            break;
          }
        }
      }
    });
  }

}
