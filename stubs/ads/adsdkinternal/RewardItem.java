// Stands in for the Google Mobile Ads SDK's RewardItem (also written s5.zv0 in this app's code), written from its
// callers, which use it as a type only.
package adsdkinternal;

public class RewardItem {
    public RewardItem() {
    }
}
