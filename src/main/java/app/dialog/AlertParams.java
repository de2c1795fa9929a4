package app.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * What an AlertDialogBuilder's dialog shows; callers set the fields, and the builder applies
 * them when it creates the dialog.
 */
public final class AlertParams
{
	public CharSequence title;
	public CharSequence message;
	public View view;
	public CharSequence[] items;
	public DialogInterface.OnClickListener onItemClickListener;
	public boolean cancelable = true;
	public CharSequence neutralButtonText;
	public DialogInterface.OnClickListener neutralButtonListener;
}
