/*
 * Handles a dialog button whose field types depend on kind. Kind 0 stores the offered app version
 * code under "ultima_versao_avisada", the same key that ConfigDialogListener writes. Any other
 * kind opens the action intent of one ValidationIssue from MainActivity.
 */
package app.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import br.com.bridetia.membros.data.model.AppConfigResponse;
import br.com.bridetia.membros.ui.MainActivity;

import app.health.ValidationIssue;

public final class SettingsDialogListener implements DialogInterface.OnClickListener
{
	public final Object target;
	public final Object data;
	public final int kind;


	public SettingsDialogListener(Object target, int kind, Object data)
	{
		this.kind = kind;
		this.target = target;
		this.data = data;
	}


	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (kind)
		{
			case 0:
				((SharedPreferences) this.target).edit()
						.putInt("ultima_versao_avisada", ((AppConfigResponse) this.data).getAppVersionCode()).apply();
				break;

			default:
				MainActivity mainActivity = (MainActivity) this.target;

				Intent target = ((ValidationIssue) this.data).getAction();
				// If starting the intent throws, the user sees a long toast asking them to change
				// the setting manually, and the app does not crash.
				try
				{
					mainActivity.startActivity(target);
				}
				catch (Exception e)
				{
					Toast.makeText(mainActivity, "Nao foi possivel abrir os ajustes automaticamente. Procure manualmente nas configuracoes do celular.", Toast.LENGTH_LONG).show();
				}
		}
	}
}
