package app.screens;

import Z.y_2;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.K_2;

import br.com.bridetia.membros.R;
import br.com.bridetia.membros.ui.LoginActivity;
import br.com.bridetia.membros.ui.MainActivity;

import java.util.List;

/**
 * Actions 0 to 3 each load one section into the shared content panel; any other action signs out.
 */
public final class MenuClickListener implements View.OnClickListener {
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
                // Each section needs the fragment view, the content layout and the title. If any
                // is missing, the click is ignored.
                View view2 = fragment.M;
                if (view2 != null) {
                    LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.layoutMenuContent);
                    if (linearLayout != null) {
                        view2 = fragment.M;
                        if (view2 != null) {
                            TextView textView = (TextView) view2.findViewById(R.id.tvMenuContentTitle);
                            if (textView != null) {
                                // The previous section's rows are removed first, so switching
                                // sections never mixes their content.
                                linearLayout.removeAllViews();
                                textView.setText("Minha Presença");
                                textView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.VISIBLE);
                                // The panel and title are shown before the loader starts, and the
                                // loader receives the emptied layout.
                                M2.u_2.j(K_2.e(fragment.l()), null, 0, new AttendanceLoader(fragment, linearLayout, null), 3);
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                View view2 = fragment.M;
                if (view2 != null) {
                    LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.layoutMenuContent);
                    if (linearLayout != null) {
                        view2 = fragment.M;
                        if (view2 != null) {
                            TextView textView = (TextView) view2.findViewById(R.id.tvMenuContentTitle);
                            if (textView != null) {
                                linearLayout.removeAllViews();
                                textView.setText("Meus Dizimos e Ofertas");
                                textView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.VISIBLE);
                                M2.u_2.j(K_2.e(fragment.l()), null, 0, new TithesLoader(fragment, linearLayout, null), 3);
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                View view2 = fragment.M;
                if (view2 != null) {
                    LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.layoutMenuContent);
                    if (linearLayout != null) {
                        view2 = fragment.M;
                        if (view2 != null) {
                            TextView textView = (TextView) view2.findViewById(R.id.tvMenuContentTitle);
                            if (textView != null) {
                                linearLayout.removeAllViews();
                                textView.setText("Próximas Escalas");
                                textView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.VISIBLE);
                                M2.u_2.j(K_2.e(fragment.l()), null, 0, new ScheduleLoader(fragment, linearLayout, null), 3);
                            }
                        }
                    }
                }
                break;
            }
            case 3: {
                View view2 = fragment.M;
                if (view2 != null) {
                    LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.layoutMenuContent);
                    if (linearLayout != null) {
                        view2 = fragment.M;
                        if (view2 != null) {
                            TextView textView = (TextView) view2.findViewById(R.id.tvMenuContentTitle);
                            if (textView != null) {
                                linearLayout.removeAllViews();
                                textView.setText("Células / Grupos");
                                textView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.VISIBLE);
                                M2.u_2.j(K_2.e(fragment.l()), null, 0, new CellsLoader(fragment, linearLayout, null), 3);
                            }
                        }
                    }
                }
                break;
            }
            default: {
                y_2 self = fragment.A;
                h.i hostActivity;
                if (self != null) {
                    hostActivity = self.h;
                } else {
                    hostActivity = null;
                }
                // Sign-out runs only when the host is a MainActivity; otherwise the click does
                // nothing.
                MainActivity mainActivity = hostActivity instanceof MainActivity ? (MainActivity) hostActivity : null;
                if (mainActivity != null) {
                    // Sign out, clear the stored session and go back to the login screen
                    int ignored = w1.b_2.a;
                    g1.a_2 options = g1.b_2.a;
                    g1.e_2 settings = g1.e_2.b;
                    F0.c_2 api = t1.a_2.i;
                    g1.f client = new t1.c_2(mainActivity, api, options, settings);
                    List list = d3.m_2.D("tenda_igreja");
                    I1.h_2 requestBuilder = new I1.h_2();
                    requestBuilder.c = true;
                    requestBuilder.d = new l.f(7, list);
                    requestBuilder.b = 2425;
                    client.b(1, requestBuilder.a());
                    // apply() writes to disk asynchronously, but the in-memory preferences are
                    // already empty when LoginActivity starts.
                    mainActivity.getSharedPreferences("tenda_membros_prefs", 0).edit().clear().apply();
                    mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
                    // finish() removes MainActivity from the back stack, so Back does not return
                    // to the signed-out screen.
                    mainActivity.finish();
                }
                break;
            }
        }
    }
}
