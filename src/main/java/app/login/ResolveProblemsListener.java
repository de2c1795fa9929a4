/*
 * Runs a two-step problem resolution dialog over a list of ValidationIssue objects. Any kind other
 * than 0 builds and shows a list dialog of the issues. That dialog's item listener is a new
 * instance with kind 0 that holds the same list, and it opens the action intent of the tapped
 * issue.
 */
package app.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import br.com.bridetia.membros.ui.MainActivity;

import app.health.ValidationIssue;
import collections.CollectionUtils;
import app.dialog.AlertParams;
import app.widgets.AlertDialogBuilder;

import java.util.ArrayList;

public final class ResolveProblemsListener implements DialogInterface.OnClickListener
{
    public final MainActivity activity;
    public final ArrayList items;        /* type: ValidationIssue */
    public final int kind;

	public ResolveProblemsListener(MainActivity activity, ArrayList items, int kind)
	{
		this.kind = kind;
        this.activity = activity;
        this.items = items;
    }


	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (kind)
		{
			case 0:
			{
				MainActivity mainActivity = activity;

				// which is the tapped row, and the rows were built in list order, so it indexes
				// straight into items.
				ValidationIssue validationIssue = ((ValidationIssue) items.get(which));
				Intent target = validationIssue.getAction();
				// A failed launch, such as no activity that can handle the intent, is caught and
				// shown as a long toast that tells the user to find the setting by hand.
				try
				{
					mainActivity.startActivity(target);
				}
				catch (Exception e)
				{
					Toast.makeText(mainActivity, "Nao foi possivel abrir os ajustes automaticamente. Procure manualmente nas configuracoes do celular.", Toast.LENGTH_LONG).show();
				}

				break;
			}

			default:
				MainActivity activity = this.activity;
				ArrayList<ValidationIssue> arrayList = this.items;


				// Sized to the issue count. Each row reads as title, arrow, action label: title
				// "GPS" with label "Ativar" gives "GPS → Ativar".
				ArrayList arrayList2 = new ArrayList(CollectionUtils.collectionSizeOrDefault(arrayList));
				for (ValidationIssue validationIssue : arrayList)
				{
					arrayList2.add(validationIssue.getTitle() + " \u2192 " + validationIssue.getActionLabel());
				}
				Object[] objectArray = arrayList2.toArray(new String[0]);

				AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
				AlertParams params = (AlertParams) alertDialogBuilder.params;
				params.title = "Resolver problemas";


				String[] strings = (String[]) objectArray;

				params.items = strings;
				// Passing the same list keeps row positions lined up with the issues for the kind
				// 0 branch.
				params.onItemClickListener = new ResolveProblemsListener(activity, arrayList, 0);
				alertDialogBuilder.setNegativeButton("Fechar", null);

				alertDialogBuilder.show();
		}// switch
	}
}
