/*
 * Per-row switch listener created in onBindViewHolder; it forwards each change, with its fixed row
 * position, to whatever listener the adapter holds at that moment.
 */
package allowedapps;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AppsAdapter adapter;
    public final int position;

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // Read on every event, so a listener set after binding is still reached; a null listener
        // drops the event.
        final AppsAdapter.OnItemCheckedListener listener = this.adapter.listener;
        if (listener != null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(compoundButton, "view");
            listener.onItemChecked(compoundButton, this.position, isChecked);
        }
    }

    public CheckedChangeListener(final AppsAdapter adapter, final int position, final AppsAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
    }
}
