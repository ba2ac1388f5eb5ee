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

/**
 * Holds the fragment's own list rather than a copy, so the fragment's changes to entries show on
 * the next bind.
 */
public final class AppsAdapter extends RecyclerView.d_2 {
    public final Context context;
    public final List<AppEntry> apps;
    public AppsAdapter.OnItemCheckedListener listener;

    @Override
    public final int a() {
        return this.apps.size();
    }

    @Override
    public final void d(final RecyclerView.z_2 holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        l3.b_2.h(viewHolder, "holder");
        try {
            final AppEntry appsListItem = this.apps.get(position);
            viewHolder.appNameText.setText(appsListItem.appName);
            viewHolder.packageNameText.setText(appsListItem.packageName);
            viewHolder.iconView.setImageDrawable(appsListItem.icon);
            // Set before the new listener is attached, so this change reaches the previous
            // listener of a recycled row, not the new one.
            viewHolder.allowSwitch.setChecked(appsListItem.isChecked);
            // A fresh listener per bind fixes the row's position at bind time.
            viewHolder.allowSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, position, viewHolder));
        } catch (Throwable t) {
            h.f_2.b(t);
        }
    }

    @Override
    public final RecyclerView.z_2 e(final ViewGroup parent, final int viewType) {
        l3.b_2.h(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself.
        final View v = LayoutInflater.from(context).inflate(R.layout.allowed_apps_list_item, parent, false);
        l3.b_2.g(v, "view");
        return new ViewHolder(v);
    }

    public AppsAdapter(final Context context, final List<AppEntry> list) {
        l3.b_2.h(list, "list");
        this.context = context;
        this.apps = list;
    }

    public static final class ViewHolder extends RecyclerView.z_2 {
        public final View root;
        public TextView appNameText;
        public TextView packageNameText;
        public ImageView iconView;
        public SwitchCompat allowSwitch;

        public ViewHolder(final View root) {
            super(root);
            this.root = root;
            final TextView appNameText = (TextView)root.findViewById(R.id.allowed_apps_list_app_name);
            l3.b_2.g(appNameText, "view.allowed_apps_list_app_name");
            this.appNameText = appNameText;
            final TextView packageNameText = (TextView)root.findViewById(R.id.allowed_apps_list_package_name);
            l3.b_2.g(packageNameText, "view.allowed_apps_list_package_name");
            this.packageNameText = packageNameText;
            final ImageView iconView = (ImageView)root.findViewById(R.id.allowed_apps_list_drawable);
            l3.b_2.g(iconView, "view.allowed_apps_list_drawable");
            this.iconView = iconView;
            final SwitchCompat allowSwitch = (SwitchCompat)root.findViewById(R.id.allowed_apps_list_switch);
            l3.b_2.g(allowSwitch, "view.allowed_apps_list_switch");
            this.allowSwitch = allowSwitch;
        }
    }

    public interface OnItemCheckedListener {
        void onItemChecked(View view, int position, boolean checked);
    }
}
