/*
 * Starts a location permission request from a dialog button. Kind 0 asks for background location;
 * any other kind asks for fine and coarse location together through the activity's
 * multi-permission launcher.
 */
package app.login;

import android.content.DialogInterface;

import br.com.bridetia.membros.ui.MainActivity;

public final class PermissionDialogListener implements DialogInterface.OnClickListener
{
	public final MainActivity activity;
	public final int kind;


	public PermissionDialogListener(MainActivity activity, int kind)
	{
		this.kind = kind;
		this.activity = activity;
	}



	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (kind)
		{
			case 0:
			{
				this.activity.backgroundLocationLauncher.launch("android.permission.ACCESS_BACKGROUND_LOCATION");
				break;
			}

			default:
			{
				String intent[] = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

				this.activity.locationPermissionLauncher.launch(intent);
				break;
			}
		}
	}
}
