// Stand-in for a Google Play services measurement internal class that the allowed-apps screen
// creates and never uses: only its constructor is called.
package x5;

import android.content.Context;

public final class m4_2 {
    public m4_2(Context context, int kind) {
    }
}
