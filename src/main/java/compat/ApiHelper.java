package compat;

import android.text.PrecomputedText;
import android.text.TextPaint;

/** PrecomputedText.Params calls, kept apart so older platforms never load them. */
public final class ApiHelper
{
	public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint)
	{
		return new PrecomputedText.Params.Builder(paint);
	}

	public static PrecomputedText.Params buildParams(PrecomputedText.Params.Builder builder)
	{
		return builder.build();
	}
}
