/*
 * RecyclerView adapter over a list it shares with its creator, so the item count and row contents
 * are read live from that list. onCreateViewHolder inflates a row whose ViewHolder finds the name,
 * package, icon and switch views once. onBindViewHolder fills them from the entry at that position
 * and attaches a CheckedChangeListener, which reports switch changes to the listener field.
 */
package allowedapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.tools.next.R;

import java.util.List;

public final class AppsAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List<AppEntry> apps;
    /**
     * Set after construction; while it is null, CheckedChangeListener drops switch changes.
     */
    public AppsAdapter.OnItemCheckedListener listener;

    @Override
    public final int getItemCount() {
        // Live size of the shared list; after changing the list, callers must notify the adapter.
        return this.apps.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "holder");
        try {
            final AppEntry entry = this.apps.get(position);
            viewHolder.appNameText.setText(entry.appName);
            viewHolder.packageNameText.setText(entry.packageName);
            viewHolder.iconView.setImageDrawable(entry.icon);
            // setChecked runs before the new listener is attached, so on a reused holder it can
            // fire the previous row's listener; the fragment's isPressed check filters that out.
            viewHolder.allowSwitch.setChecked(entry.isChecked);
            // A new listener per bind replaces the old one and captures this bind's position.
            viewHolder.allowSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, position, viewHolder));
        } catch (Throwable failure) {
            kotlin.ResultKt.createFailure(failure);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout params.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.allowed_apps_list_item, parent, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "view");
        return new ViewHolder(itemView);
    }

    public AppsAdapter(final Context context, final List<AppEntry> list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "list");
        this.context = context;
        this.apps = list;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public TextView appNameText;
        public TextView packageNameText;
        public ImageView iconView;
        public SwitchCompat allowSwitch;

        /**
         * Each lookup throws if the row layout lacks that id, so a layout mismatch fails when the
         * holder is created, not when it is bound.
         */
        public ViewHolder(final View root) {
            super(root);
            this.root = root;
            final TextView appNameText = (TextView)root.findViewById(R.id.allowed_apps_list_app_name);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appNameText, "view.allowed_apps_list_app_name");
            this.appNameText = appNameText;
            final TextView packageNameText = (TextView)root.findViewById(R.id.allowed_apps_list_package_name);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(packageNameText, "view.allowed_apps_list_package_name");
            this.packageNameText = packageNameText;
            final ImageView iconView = (ImageView)root.findViewById(R.id.allowed_apps_list_drawable);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(iconView, "view.allowed_apps_list_drawable");
            this.iconView = iconView;
            final SwitchCompat allowSwitch = (SwitchCompat)root.findViewById(R.id.allowed_apps_list_switch);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(allowSwitch, "view.allowed_apps_list_switch");
            this.allowSwitch = allowSwitch;
        }
    }

    public interface OnItemCheckedListener {
        /**
         * view is the switch that changed; position is the row index from bind time.
         */
        void onItemChecked(View view, int position, boolean checked);
    }
}
