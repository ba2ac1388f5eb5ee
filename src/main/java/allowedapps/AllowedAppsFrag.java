package allowedapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.q_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import ea.k_2;

import fa.i_2;

import io.tools.next.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import pa.p_2;

import presenter.AllowedAppsPresenter;

import app.ui.AppUtilsKt;

import wa.j0_2;

import x5.m4_2;

public final class AllowedAppsFrag extends BaseFragment {

    public AllowedAppsPresenter presenter;
    public m4_2 helper;
    public AppsAdapter adapter;
    public final List<AppEntry> apps = new ArrayList<>();
    /**
     * Views by id, filled by findCachedViewById and emptied in clearFindViewByIdCache and M.
     */
    public HashMap viewCache;

    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public AllowedAppsFrag() {
        super(R.layout.fragment_allowed_apps);
    }

    @Override
    public void M() {
        // Emptying the cache here stops later lookups from returning views of an old root.
        super.M();
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void U(View view, Bundle savedInstanceState) {
        l3.b_2.h(view, "view");
        Context context = m();
        l3.b_2.f(context);
        presenter = new AllowedAppsPresenter(context);

        Context context1 = m();
        l3.b_2.f(context1);
        helper = new m4_2(context1, 2);

        Context context2 = m();
        l3.b_2.f(context2);
        adapter = new AppsAdapter(context2, apps);
        ((ImageView) findCachedViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                q_2 fragmentManager = AllowedAppsFrag.this.H;
                if (fragmentManager != null) {
                    fragmentManager.W();
                }
            }
        });

        ((SwitchCompat) findCachedViewById(R.id.allCheckSwitch))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton _view, boolean isChecked) {
                        l3.b_2.g(_view, "_view");
                        // Only user taps act; setChecked from SwitchStateUpdater also fires this
                        // listener, and without the check it would reset every app.
                        if (_view.isPressed()) {
                            if (isChecked) {
                                Iterator<AppEntry> it = apps.iterator();
                                while (it.hasNext()) {
                                    (it.next()).isChecked = true;
                                }
                            } else {
                                Iterator<AppEntry> it2 = apps.iterator();
                                while (it2.hasNext()) {
                                    (it2.next()).isChecked = false;
                                }
                            }
                            RecyclerView.d_2 adapter = AllowedAppsFrag.this.adapter;
                            if (adapter != null) {
                                adapter.a.b();
                                // Saves and refreshes only after every entry has been changed.
                                setState();
                            } else {
                                l3.b_2.n("adapter");
                                throw null;
                            }
                        }
                    }
                });

        AppsAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.listener = new AppsAdapter.OnItemCheckedListener() {
                @Override
                public void onItemChecked(View view, int position, boolean checked) {
                    // Rebinding a recycled row calls setChecked while the row's old listener,
                    // holding its old position, is still attached; that change is not pressed and
                    // is ignored here.
                    if (view.isPressed()) {
                        apps.get(position).isChecked = checked;
                        setState();
                    }
                }
            };
            Context context3 = m();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context3);
            linearLayoutManager.l1(1);
            RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.allowed_apps_recycler);
            l3.b_2.g(recyclerView, "allowed_apps_recycler");
            recyclerView.setLayoutManager(linearLayoutManager);
            RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.allowed_apps_recycler);
            l3.b_2.g(recyclerView2, "allowed_apps_recycler");
            AppsAdapter adapter2 = this.adapter;
            if (adapter2 != null) {
                recyclerView2.setAdapter(adapter2);
                l.c_2.b(t.c_2.a(j0_2.b), null, null, new AppListLoader(this, null), 3, null);
                return;
            }
            l3.b_2.n("adapter");
            throw null;
        }
        l3.b_2.n("adapter");
        throw null;
    }

    /**
     * A null root returns null without caching, so the lookup is retried once the view exists.
     */
    public View findCachedViewById(final int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = V;
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @SuppressLint("SetTextI18n")
    public final void updateAppsCounter(int count) {
        TextView textView = (TextView) findCachedViewById(R.id.apps_counter);
        l3.b_2.g(textView, "apps_counter");
        // The count passed in is the number of checked apps.
        String string = z().getString(R.string.apps_using_vpn, count);
        textView.setText(string);
    }

    public final void setState() {
        List<AppEntry> elements = apps;
        boolean noneChecked = true;
        // An empty list counts as none checked, so the toast is shown then too.
        if (!(elements instanceof Collection && ((Collection) elements).isEmpty())) {
            for (AppEntry it : elements) {
                if (it.isChecked) {
                    noneChecked = false;
                    break;
                }
            }
        }
        if (noneChecked) {
            y0.g_2 activity = j();
            if (activity != null) {
                final String string = D(R.string.all_apps_will_use_vpn);
                l3.b_2.g(string, "getString(R.string.all_apps_will_use_vpn)");
                AppUtilsKt.showToast(activity, string, true);
            }
        }

        // Splits the apps into checked and unchecked, refreshes the switch and counter, and saves
        // the shorter list.
        @ja.e_2(c = "io.tools.fragments.allowed_apps.AllowedAppsFrag$setState$1", f = "AllowedAppsFrag.kt", l = {}, m = "invokeSuspend")
        final class SaveStateTask extends ja.h_2 implements p_2 {

            SaveStateTask(ha.d_2 completion) {
                super(2, completion);
            }

            @Override
            public final ha.d_2<k_2> b(Object obj, ha.d_2<?> completion) {
                l3.b_2.h(completion, "completion");
                return (ha.d_2<k_2>) (ha.d_2) new SaveStateTask(completion);
            }

            @Override
            public final Object f(Object obj, Object completionObject) {
                ha.d_2 completion = (ha.d_2) completionObject;
                l3.b_2.h(completion, "completion");
                SaveStateTask saveStateTask = new SaveStateTask(completion);
                k_2 unit = k_2.a;
                saveStateTask.g(unit);
                return unit;
            }

            @Override
            public final Object g(Object obj) {
                h.f_2.g(obj);

                List<AppEntry> select = new ArrayList();
                List<AppEntry> deselect = new ArrayList();

                for (AppEntry item : apps) {
                    if (item.isChecked) {
                        select.add(item);
                    } else {
                        deselect.add(item);
                    }
                }

                // Also true for an empty list, since 0 == 0; the stored list is then removed.
                boolean allChecked = select.size() == apps.size();
                boolean isAllowed = false;

                BaseFragment fragment = AllowedAppsFrag.this;
                UpdateSwitchTask updateSwitchTask = new UpdateSwitchTask(AllowedAppsFrag.this, allChecked, select);

                // The switch is only refreshed while the view is available; the save below happens
                // either way.
                if (fragment.isViewAvailable()) {
                    updateSwitchTask.invoke();
                }

                // Store whichever list is shorter, together with whether it lists the allowed apps.
                List<AppEntry> toSave = select;
                // With 10 apps and 3 checked, the 3 are saved with isAllowed true; with 7 checked,
                // the 3 unchecked are saved with isAllowed false. A 5 to 5 tie saves the checked
                // ones.
                if (select.size() <= deselect.size()) {
                    isAllowed = true;
                } else {
                    toSave = deselect;
                }
                AllowedAppsPresenter presenter = AllowedAppsFrag.this.presenter;
                if (presenter == null) {
                    l3.b_2.n("presenter");
                    throw null;
                }
                ArrayList<String> packageNames = new ArrayList<>(fa.e_2.N(toSave, 10));
                for (AppEntry item : toSave) {
                    packageNames.add(item.packageName);
                }
                // Collecting into a set collapses any repeated package names.
                HashSet set = i_2.T(packageNames);
                SharedPreferences.Editor editor = ((SharedPreferences) presenter.preferences).edit();
                // With every app checked no list is stored, and isAllowed is false unless the list
                // is empty.
                if (allChecked) {
                    editor.remove("apps");
                } else {
                    editor.putStringSet("apps", set);
                }
                // apply writes the preferences in the background and does not report failure.
                editor.putBoolean("isAllowed", isAllowed).apply();
                return k_2.a;
            }
        }

        l.c_2.b(t.c_2.a(j0_2.b), null, null, new SaveStateTask(null), 3, null);
    }

    /** Refreshes the all-apps switch and the apps counter on the main thread. */
    static final class UpdateSwitchTask extends qa.h_2 implements pa.a_2 {
        final AllowedAppsFrag fragment;
        final boolean allChecked;
        final List<AppEntry> checkedApps;

        UpdateSwitchTask(AllowedAppsFrag fragment, boolean allChecked, List<AppEntry> checkedApps) {
            super(0);
            this.fragment = fragment;
            this.allChecked = allChecked;
            this.checkedApps = checkedApps;
        }

        @Override
        public Object invoke() {
            // Called from the save task, so the widget changes are posted to the main thread.
            AppUtilsKt.runOnMainThread(new SwitchStateUpdater(this));
            return k_2.a;
        }
    }
}
