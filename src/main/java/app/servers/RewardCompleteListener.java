/*
 * Reacts to the ad SDK's reward callback by marking the controller as rewarded, logging, and
 * publishing a rewarded AdResult with the callback owner's server and category ids on the app bus.
 */
package app.servers;

import adsdk.RewardListener;
import adsdkinternal.RewardItem;
import app.ads.AdResult;
import events.AppScope;
import app.ui.AppUtilsKt;
import io.tools.interfaces.AdEvent;

public final class RewardCompleteListener implements RewardListener {
   public final RewardedAdController.Callback owner;

   public RewardCompleteListener(RewardedAdController.Callback owner) {
      this.owner = owner;
   }

   @Override
   public final void onRewarded(RewardItem reward) {
      // Set before publishing, so the event carries true.
      this.owner.controller.rewarded = true;
      AppUtilsKt.logInfo("@Rewarded Reward Complete :)");
      AppScope.bus.publish(new AdResult(AdEvent.rewarded, this.owner.serverId, this.owner.categoryId, this.owner.controller.rewarded));
   }
}
