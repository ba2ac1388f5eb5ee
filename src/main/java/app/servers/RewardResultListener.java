/*
 * Handles bus results after the watch button is pressed. A rewarded event for its own server id
 * unlocks that row, and either that event or a failed event unsubscribes the listener. Loaded and
 * failed events close the loading dialog.
 */
package app.servers;

import android.widget.ImageView;

import app.ads.AdResult;
import app.ads.AdResultListener;
import events.AppScope;
import kotlin.collections.ArraysKt;
import app.connector.ConnectorData;
import io.tools.interfaces.AdEvent;
import io.tools.next.R;

import java.util.List;

public final class RewardResultListener implements AdResultListener {
   public final RewardedAdDialog.WatchAdAction owner;

   public RewardResultListener(RewardedAdDialog.WatchAdAction owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(AdResult result) {
      if (result.event == AdEvent.rewarded && result.serverId == this.owner.serverId) {
         this.owner.server.set_hasBeenRewarded(true);
         ((ImageView) this.owner.holder.view.findViewById(R.id.costTypeIcon)).setImageResource(R.drawable.ic_open_lock);
         List<Integer> ids = ConnectorData.categoryIds;
         // Checked first so that repeated rewards add the id only once; onBindViewHolder reads
         // this list to restore the unlocked state when the row is bound again.
         if (!ids.contains(this.owner.serverId)) {
            ids.add(Integer.valueOf(this.owner.serverId));
         }

         AppScope.bus.listeners.remove(this);
      }

      if (AdEvent.failed == result.event) {
         AppScope.bus.listeners.remove(this);
      }

      if (ArraysKt.contains(new AdEvent[]{AdEvent.failed, AdEvent.loaded}, result.event)) {
         this.owner.adDialog.progressDialog.dismiss();
      }
   }
}
