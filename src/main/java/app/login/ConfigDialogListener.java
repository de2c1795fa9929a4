/*
 * Handles a dialog button click in one of two ways picked by kind, and casts the three Object
 * fields to different types in each branch. With kind 0 it opens the app update link with a VIEW
 * intent and stores the response's version code in preferences. With any other kind it takes the
 * text typed into a prayer request dialog and sends it as a coroutine job tied to the fragment's
 * view lifecycle.
 */
package app.login;

import app.util.StringUtils;
import coroutines.ContinuationHelper;
import app.screens.PresencaFragment;
import app.screens.SendPrayerRequestJobKt;

import androidx.lifecycle.LifecycleOwnerKt;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;

import br.com.bridetia.membros.data.model.AppConfigResponse;
import br.com.bridetia.membros.ui.MainActivity;

public final class ConfigDialogListener implements DialogInterface.OnClickListener
{

	/**
	 * 0 selects the update branch; every other value, such as the 1 passed by
	 * SwitchingClickListener, selects the prayer request branch.
	 */
	public final int kind;
	public final /* AppConfigResponse/EditText */ Object input;
	public final /* MainActivity/PresencaFragment */ Object owner;
	public final /* SharedPreferences/String */ Object extra;


	public ConfigDialogListener(Object input, Object owner, Object extra, int kind)
	{
		this.kind = kind;
		this.input = input;
		this.owner = owner;
		this.extra = extra;
	}





	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (kind)
		{
			case 0:
			{
				AppConfigResponse response = (AppConfigResponse) this.input;
				String appUpdatePageUrl = response.getAppUpdatePageUrl();
				// Uses the download URL when the update page URL is blank, so an empty or
				// whitespace-only page URL still leads somewhere.
				String url = StringUtils.isBlank(appUpdatePageUrl) ? response.getAppDownloadUrl() : appUpdatePageUrl;
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				((MainActivity) this.owner).startActivity(intent);
				((SharedPreferences) this.extra).edit().putInt("ultima_versao_avisada", response.getAppVersionCode()).apply();
				break;
			}

			default:
				//XXX: 2가지 기능을 동시에 사용하고 있음. 기능을 분리해야함.
				String string = StringUtils.trim(((EditText) this.input).getText().toString()).toString();
				// After trimming, text made only of spaces has length zero and is dropped without
				// any message.
				if (string.length() > 0)
				{
					PresencaFragment presencaFragment = (PresencaFragment) this.owner;
					ContinuationHelper.launch(LifecycleOwnerKt.getLifecycleScope(presencaFragment.getViewLifecycleOwner()), null, 0, (scope, cont) -> SendPrayerRequestJobKt.sendPrayerRequestJob(presencaFragment, (String) this.extra, string, cont), 3);
				}

				break;

		}
	}// onClick
}
