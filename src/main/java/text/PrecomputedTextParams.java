/*
 * Holds the four settings that shape text precomputation (a TextPaint, a direction heuristic, a
 * break strategy and a hyphenation frequency) and gives them value equality. An instance is built
 * either from a platform PrecomputedText.Params or directly from the parts. equals, hashCode and
 * toString read the paint's attributes at call time, so instances compare by the paint's current
 * state, not by its state when they were built.
 */
package text;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import compat.ApiHelper;

import java.util.Objects;

public final class PrecomputedTextParams
{
	/**
	 * Must not be null: equals, hashCode and toString call its getters without a check.
	 */
	public final TextPaint textPaint;
	public final int hyphenationFrequency;
	public final TextDirectionHeuristic textDirection;
	public final int breakStrategy;


	/**
	 * Copies the four values out of an existing platform Params object.
	 */
	public PrecomputedTextParams(PrecomputedText.Params params)
	{
		this.textPaint = params.getTextPaint();
		this.textDirection = params.getTextDirection();
		this.breakStrategy = params.getBreakStrategy();
		this.hyphenationFrequency = params.getHyphenationFrequency();
	}


	public PrecomputedTextParams(TextPaint paint,
	                             TextDirectionHeuristic heuristic, int breakStrategy,
	                             int hyphenationFrequency)
	{

		if (Build.VERSION.SDK_INT >= 29)
		{
			ApiHelper.buildParams(
					  ApiHelper.newParamsBuilder(paint)
					  		.setBreakStrategy(breakStrategy)
					  		.setHyphenationFrequency(hyphenationFrequency)
					  		.setTextDirection(heuristic)

			);

		}

		// These fields are set straight from the arguments on every API level.
		this.textPaint = paint;
		this.textDirection = heuristic;
		this.breakStrategy = breakStrategy;
		this.hyphenationFrequency = hyphenationFrequency;
	}



	@Override
	public boolean equals(Object o)
	{
		if (o == this) return true;
		else if (!(o instanceof PrecomputedTextParams)) return false;
		else
		{
			PrecomputedTextParams p = (PrecomputedTextParams) o;
			// Compares the cheap integer fields first, then the paint attributes one at a time,
			// and returns false at the first difference.
			if (this.breakStrategy != p.breakStrategy || this.hyphenationFrequency != p
					.hyphenationFrequency) return false;
			else if (this.textPaint.getTextSize() != p.textPaint.getTextSize()) return false;
			else if (this.textPaint.getTextScaleX() != p.textPaint.getTextScaleX()) return false;
			else if (this.textPaint.getTextSkewX() != p.textPaint.getTextSkewX()) return false;
			else if (this.textPaint.getLetterSpacing() != p.textPaint
					.getLetterSpacing() || !TextUtils.equals(this.textPaint.getFontFeatureSettings(), p.textPaint.getFontFeatureSettings()))
			{
				return false;
			}
			else if (this.textPaint.getFlags() != p.textPaint.getFlags()) return false;
			else if (this.textPaint.isElegantTextHeight() != p.textPaint.isElegantTextHeight()) return false;
			else if (!this.textPaint.getTextLocales().equals(p.textPaint.getTextLocales())) return false;
			else if (this.textPaint.getTypeface() == null)
			{
				if (p.textPaint.getTypeface() != null) return false;
			}
			else if (!this.textPaint.getTypeface().equals(p.textPaint.getTypeface())) return false;

			// Direction is compared by reference, so only the same heuristic instance matches.
			return this.textDirection == p.textDirection;
		}
	}


	@Override
	public int hashCode()   //패러미터들이 바뀔 때마다 업데이트 해야함.
	{
		// Hashes every value that equals compares except the font feature settings. Leaving one
		// out still gives equal objects equal hashes, only with more collisions.
		return Objects.hash(new Object[]{this.textPaint
				.getTextSize(), this.textPaint.getTextScaleX(), this.textPaint.getTextSkewX(), this.textPaint
				.getLetterSpacing(), this.textPaint.getFlags(), this.textPaint.getTextLocales(), this.textPaint
				.getTypeface(), this.textPaint.isElegantTextHeight(), this.textDirection, this.breakStrategy, this.hyphenationFrequency});
	}


	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("{");
		sb.append("textSize=" + this.textPaint.getTextSize());
		sb.append(", textScaleX=" + this.textPaint.getTextScaleX());
		sb.append(", textSkewX=" + this.textPaint.getTextSkewX());
		sb.append(", letterSpacing=" + this.textPaint.getLetterSpacing());
		sb.append(", elegantTextHeight=" + this.textPaint.isElegantTextHeight());
		sb.append(", textLocale=" + this.textPaint.getTextLocales());
		sb.append(", typeface=" + this.textPaint.getTypeface());
		// Font variation settings are read only on API 26 and above.
		if (Build.VERSION.SDK_INT >= 26)
		{
			sb.append(", variationSettings=" + this.textPaint.getFontVariationSettings());
		}

		sb.append(", textDir=" + this.textDirection);
		sb.append(", breakStrategy=" + this.breakStrategy);
		sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
		sb.append("}");
		return sb.toString();
	}
}
