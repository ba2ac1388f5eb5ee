/*
 * Forwards the rewarded ad's full-screen open and close callbacks to the app bus as opened and
 * closed AdResults. Each carries the callback owner's server and category ids and the controller's
 * current rewarded flag.
 */
package app.servers;

import adsdk.FullScreenCallback;
import app.ads.AdResult;
import events.AppScope;
import app.ui.AppUtilsKt;
import io.tools.interfaces.AdEvent;

public final class RewardedAdEventListener extends FullScreenCallback {
   public final RewardedAdController.Callback owner;

   public RewardedAdEventListener(RewardedAdController.Callback owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onRewardedAdClosed() {
      AppUtilsKt.logInfo("@Rewarded onRewardedAdClosed");
      AppScope.bus.publish(new AdResult(AdEvent.closed, this.owner.serverId, this.owner.categoryId, this.owner.controller.rewarded));
   }

   @Override
   public void onRewardedAdOpened() {
      AppScope.bus.publish(new AdResult(AdEvent.opened, this.owner.serverId, this.owner.categoryId, this.owner.controller.rewarded));
   }
}
