/*
 * Click handler for the menu screen's entries, switched on action. Actions 0 to 3 clear the shared
 * content layout, set its title and show both views. They then launch a coroutine in the view
 * lifecycle scope that runs that section's loader with the fragment and the cleared layout. Any
 * other action signs out from a MainActivity host: it removes a geofence, clears the stored
 * preferences and moves to the login screen.
 */
package app.screens;

import coroutines.ContinuationHelper;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import br.com.bridetia.membros.R;
import br.com.bridetia.membros.ui.LoginActivity;
import br.com.bridetia.membros.ui.MainActivity;

import java.util.List;

public final class MenuClickListener implements View.OnClickListener {
    /**
     * Values 0 to 3 pick the section's title and loader. Any other value, including negatives,
     * signs out.
     */
    public final int action;
    public final MenuFragment screen;

    public MenuClickListener(MenuFragment menuFragment, int action) {
        this.action = action;
        this.screen = menuFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MenuFragment fragment = this.screen;
        switch (this.action) {
            case 0: {
                // If the fragment has no view, or the content layout or title view is missing, the
                // tap does nothing and no coroutine starts.
                View view2 = fragment.getView();
                if (view2 != null) {
                    LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.layoutMenuContent);
                    if (linearLayout != null) {
                        // getView is fetched again for the title lookup, and a null at this point
                        // also ends the tap silently.
                        view2 = fragment.getView();
                        if (view2 != null) {
                            TextView textView = (TextView) view2.findViewById(R.id.tvMenuContentTitle);
                            if (textView != null) {
                                // Clearing first drops the rows of whichever section was shown
                                // before, so the loader starts from an empty container.
                                linearLayout.removeAllViews();
                                textView.setText("Minha Presença");
                                textView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.VISIBLE);
                                // The view lifecycle owner's lifecycleScope cancels this coroutine
                                // when the fragment's view is destroyed. Each tap starts another
                                // coroutine, and earlier ones are not cancelled here.
                                ContinuationHelper.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), null, 0, (scope, cont) -> AttendanceLoaderKt.AttendanceLoader(fragment, linearLayout, cont), 3);
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                View view2 = fragment.getView();
                if (view2 != null) {
                    LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.layoutMenuContent);
                    if (linearLayout != null) {
                        view2 = fragment.getView();
                        if (view2 != null) {
                            TextView textView = (TextView) view2.findViewById(R.id.tvMenuContentTitle);
                            if (textView != null) {
                                linearLayout.removeAllViews();
                                textView.setText("Meus Dizimos e Ofertas");
                                textView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.VISIBLE);
                                ContinuationHelper.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), null, 0, (scope, cont) -> TithesLoaderKt.TithesLoader(fragment, linearLayout, cont), 3);
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                View view2 = fragment.getView();
                if (view2 != null) {
                    LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.layoutMenuContent);
                    if (linearLayout != null) {
                        view2 = fragment.getView();
                        if (view2 != null) {
                            TextView textView = (TextView) view2.findViewById(R.id.tvMenuContentTitle);
                            if (textView != null) {
                                linearLayout.removeAllViews();
                                textView.setText("Próximas Escalas");
                                textView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.VISIBLE);
                                ContinuationHelper.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), null, 0, (scope, cont) -> ScheduleLoaderKt.ScheduleLoader(fragment, linearLayout, cont), 3);
                            }
                        }
                    }
                }
                break;
            }
            case 3: {
                View view2 = fragment.getView();
                if (view2 != null) {
                    LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.layoutMenuContent);
                    if (linearLayout != null) {
                        view2 = fragment.getView();
                        if (view2 != null) {
                            TextView textView = (TextView) view2.findViewById(R.id.tvMenuContentTitle);
                            if (textView != null) {
                                linearLayout.removeAllViews();
                                textView.setText("Células / Grupos");
                                textView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.VISIBLE);
                                ContinuationHelper.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), null, 0, (scope, cont) -> CellsLoaderKt.CellsLoader(fragment, linearLayout, cont), 3);
                            }
                        }
                    }
                }
                break;
            }
            default: {
                // getActivity is null once the fragment is detached. In that case, or when the
                // host is not a MainActivity, sign-out is skipped entirely.
                androidx.fragment.app.FragmentActivity self = fragment.getActivity();
                android.app.Activity hostActivity;
                if (self != null) {
                    hostActivity = self;
                } else {
                    hostActivity = null;
                }
                MainActivity mainActivity = hostActivity instanceof MainActivity ? (MainActivity) hostActivity : null;
                if (mainActivity != null) {
                    // Sign out, clear the stored session and go back to the login screen
                    com.google.android.gms.location.LocationServices.getGeofencingClient(mainActivity).removeGeofences(java.util.Collections.singletonList("tenda_igreja"));
                    // Clears every key in the same tenda_membros_prefs file that holds the stored
                    // name, phone and email. apply writes to disk asynchronously, but the
                    // in-memory copy is cleared at once.
                    mainActivity.getSharedPreferences("tenda_membros_prefs", 0).edit().clear().apply();
                    // Login is started before finish removes the main screen, so Back does not
                    // return to the signed-out session.
                    mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
                    mainActivity.finish();
                }
                break;
            }
        }
    }
}
