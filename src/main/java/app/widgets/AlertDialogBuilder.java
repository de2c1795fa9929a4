/*
 * Extends the Material dialog builder with a params object that create copies into the builder
 * before building.
 */
package app.widgets;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertParams;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * A Material dialog builder whose title, message, view, items, neutral button and cancelable
 * flag can also be set through params.
 */
public class AlertDialogBuilder extends MaterialAlertDialogBuilder
{
	public final AlertParams params = new AlertParams();

	public AlertDialogBuilder(Context context)
	{
		super(context);
	}

	public AlertDialogBuilder(Context context, int overrideThemeResId)
	{
		super(context, overrideThemeResId);
	}

	/**
	 * Only non-null params are copied, so values from the builder's own setters stay unless params
	 * replaces them. cancelable is always applied and defaults to true. show builds through
	 * create, so shown dialogs get params as well.
	 */
	@Override
	public AlertDialog create()
	{
		if (params.title != null) setTitle(params.title);
		if (params.message != null) setMessage(params.message);
		if (params.view != null) setView(params.view);
		if (params.items != null) setItems(params.items, params.onItemClickListener);
		if (params.neutralButtonText != null) setNeutralButton(params.neutralButtonText, params.neutralButtonListener);
		setCancelable(params.cancelable);
		return super.create();
	}
}
