/*
 * Base fragment that publishes a page-load event when it starts, with an optional detail and
 * subtitle. It also wires a StoreInfoView's menu button to a popup whose help item is forwarded to
 * the host through HelpListener. The listener is set in onAttach only when the host context
 * implements HelpListener, and it is cleared in onDetach.
 */
package com.bralenor.inventory.common;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.analytics.EventFactory;
import app.analytics.EventLogger;
import app.util.StringUtils;

import com.bralenor.byod.inventory.R;

public abstract class BaseFragment extends Fragment implements StoreInfoView.MenuListener {

   public HelpListener listener;

   @Override
   public void onStart() {
      // The event goes out before super.onStart and is skipped for blank names. getDetail and
      // getSubtitle default to empty strings; override them to add extra items.
      final String name = getScreenName();
      if(!StringUtils.isBlank(name)) {
         EventLogger.publish(EventFactory.pageLoadEventWithItems(name, getDetail(),
               getSubtitle()));
      }

      super.onStart();
   }

   public String getDetail() {
      return "";
   }


   public void bindStoreInfo(@IdRes int viewId, @NonNull View view) {
      // viewId must resolve to a StoreInfoView inside view, because findViewById returns null
      // otherwise and the next call throws.
      StoreInfoView infoView = view.findViewById(viewId);
      infoView.setMenuListener(this);
   }


   public abstract String getScreenName();

   public String getSubtitle() {
      return "";
   }


   /**
    * Works only while attached to a BaseActivity; another host, or a detached fragment, makes this
    * cast or call fail.
    */
   public void showMessage(int resId) {
      ((BaseActivity) getActivity()).showShortToast(getString(resId));
   }

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      if(context instanceof HelpListener) {
         listener = (HelpListener) context;
      }
   }


   @Override
   public void onDetach() {
      super.onDetach();
      listener = null;
   }


   @Override
   public void showMenu(View v) {
      PopupMenu popupMenu = new PopupMenu(getActivity(), v);
      MenuInflater inflater = popupMenu.getMenuInflater();
      inflater.inflate(R.menu.popup_menu, popupMenu.getMenu());
      popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            // The popup returns false either way. Only the help item is forwarded, and nothing is
            // forwarded after detach.
            if(listener == null) {
               return false;
            }
            if(item.getItemId() == R.id.menu_help) {
               listener.onHelpRequested();
            }
            return false;
         }
      });
      popupMenu.show();
   }

   public interface HelpListener {
      void onHelpRequested();
   }
}
