package text;

import android.text.SpannableStringBuilder;

import support.TextDirectionHeuristicInternal;

/**
 * Wraps text with directional marks and, when needed, an explicit embedding, so that it shows
 * correctly inside a surrounding context of the direction fixed at construction.
 */
public final class BidiFormatter
{
	public static final BidiFormatter LTR_INSTANCE = new BidiFormatter(false);
	public static final BidiFormatter RTL_INSTANCE = new BidiFormatter(true);

	public final boolean isRtlContext;

	/**
	 * U+200E LEFT-TO-RIGHT MARK and U+200F RIGHT-TO-LEFT MARK, added around wrapped text so nearby
	 * neutrals resolve to the context direction.
	 */
	public static final String LRM_STRING = Character.toString('\u200e');
	public static final String RLM_STRING = Character.toString('\u200f');

	public BidiFormatter(boolean isRtlContext)
	{
		this.isRtlContext = isRtlContext;
	}





	/**
	 * Direction of the text start: -1 for LTR, 1 for RTL, 0 when unknown.
	 */
	public static int getEntryDirection(CharSequence str)
	{
		DirectionalityEstimator estimator = new DirectionalityEstimator(str);
		estimator.charIndex = 0;
		int firstNonEmptyEmbeddingLevel = 0;
		int embeddingLevelDir = 0;
		int embeddingLevel = 0;
		while (estimator.charIndex < estimator.length && firstNonEmptyEmbeddingLevel == 0)
		{
			CharSequence text = estimator.text;
			byte directionality;
			estimator.lastChar = text.charAt(estimator.charIndex);
			if (Character.isHighSurrogate(estimator.lastChar))
			{
				int codePoint = Character.codePointAt(text, estimator.charIndex);
				estimator.charIndex += Character.charCount(codePoint);
				directionality = Character.getDirectionality(codePoint);
			}
			else
			{
				estimator.charIndex++;
				char lastChar = estimator.lastChar;
				// Chars below U+0700 are looked up in the cache table, and all others go to
				// Character.getDirectionality; high surrogates are decoded as full code points
				// first.
				directionality = lastChar < '\u0700'
						? DirectionalityEstimator.DIR_TYPE_CACHE[lastChar]
						: Character.getDirectionality(lastChar);
			}
			// Case values are Character.DIRECTIONALITY_* constants: 0 L, 1 R, 2 AL, 9 BN, 14 LRE,
			// 15 LRO, 16 RLE, 17 RLO, 18 PDF.
			switch (directionality)
			{
				case 0: /* L */
					if (embeddingLevel == 0) return -1;
					break;
				case 1: /* R */
				case 2: /* AL */
					if (embeddingLevel == 0) return 1;
					break;
				case 9: /* BN */
					continue;
				case 14: /* LRE */
				case 15: /* LRO */
					embeddingLevel++;
					embeddingLevelDir = -1;
					continue;
				case 16: /* RLE */
				case 17: /* RLO */
					embeddingLevel++;
					embeddingLevelDir = 1;
					continue;
				case 18: /* PDF */
					embeddingLevel--;
					embeddingLevelDir = 0;
					continue;
				default:
					break;
			}
			// Neutral text at level 0 leaves this at 0, so the scan goes on; the first non-control
			// char inside an embedding ends it.
			firstNonEmptyEmbeddingLevel = embeddingLevel;
		}
		if (firstNonEmptyEmbeddingLevel != 0)
		{
			// Set by the most recent push and cleared by PDF, so a push directly before the
			// content decides the direction.
			if (embeddingLevelDir != 0) return embeddingLevelDir;
			// Walk back to find the embedding that opened the first strong text
			while (estimator.charIndex > 0)
			{
				switch (estimator.dirTypeBackward())
				{
					case 14:
					case 15:
						if (firstNonEmptyEmbeddingLevel == embeddingLevel) return -1;
						embeddingLevel--;
						break;
					case 16:
					case 17:
						if (firstNonEmptyEmbeddingLevel == embeddingLevel) return 1;
						embeddingLevel--;
						break;
					case 18:
						embeddingLevel++;
						break;
					default:
						break;
				}
			}
		}
		// Empty text, or text with no strong char at any level, gives 0.
		return 0;
	}


	/**
	 * Direction of the text end: -1 for LTR, 1 for RTL, 0 when unknown.
	 */
	public static int getExitDirection(CharSequence str)
	{
		DirectionalityEstimator estimator = new DirectionalityEstimator(str);
		estimator.charIndex = estimator.length;
		int embeddingLevel = 0;
		int lastNonEmptyEmbeddingLevel = 0;
		while (estimator.charIndex > 0)
		{
			switch (estimator.dirTypeBackward())
			{
				case 0: /* L */
					if (embeddingLevel == 0) return -1;
					// Keeps the innermost level of the last content seen, so the push that opened
					// it can be matched further back.
					if (lastNonEmptyEmbeddingLevel == 0) lastNonEmptyEmbeddingLevel = embeddingLevel;
					break;
				case 1: /* R */
				case 2: /* AL */
					if (embeddingLevel == 0) return 1;
					if (lastNonEmptyEmbeddingLevel == 0) lastNonEmptyEmbeddingLevel = embeddingLevel;
					break;
				case 9: /* BN */
					break;
				case 14: /* LRE */
				case 15: /* LRO */
					if (lastNonEmptyEmbeddingLevel == embeddingLevel) return -1;
					embeddingLevel--;
					break;
				case 16: /* RLE */
				case 17: /* RLO */
					if (lastNonEmptyEmbeddingLevel == embeddingLevel) return 1;
					embeddingLevel--;
					break;
				case 18: /* PDF */
					// Read backwards, a PDF opens an embedding rather than closing it.
					embeddingLevel++;
					break;
				default:
					if (lastNonEmptyEmbeddingLevel == 0) lastNonEmptyEmbeddingLevel = embeddingLevel;
					break;
			}
		}
		return 0;
	}




	/**
	 * Returns null for null input. The text's own direction comes from the first-strong heuristic
	 * with LTR as default.
	 */
	public final SpannableStringBuilder unicodeWrap(CharSequence str)
	{
		TextDirectionHeuristicInternal heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
		if (str == null) return null;
		final boolean isRtl = heuristic.isRtl(str, str.length());
		final SpannableStringBuilder result = new SpannableStringBuilder();

		boolean leadingIsRtl =
				(isRtl
						? TextDirectionHeuristics.RTL
						: TextDirectionHeuristics.LTR).isRtl(str, str.length());

		// Leading mark, chosen from the direction the text starts with.
		result.append(!isRtlContext && (leadingIsRtl || getEntryDirection(str) == 1)
				? LRM_STRING
				: (isRtlContext && (!leadingIsRtl || getEntryDirection(str) == -1) ? RLM_STRING : ""));

		if (isRtl != isRtlContext)
		{
			// If the text direction is different to the context, use explicit
			// embeddings to force the direction so that later content is unaffected.
			result.append(isRtl ? '\u202b' : '\u202a'); /* isRtl ? RLE : LRE */
			result.append(str);
			// Closes the single embedding pushed above, so nothing after the wrapped text stays
			// inside it.
			result.append('\u202c') /* PDF */;
		}
		else
		{
			// Otherwise the text can be appended as is
			result.append(str);
		}

		boolean trailingIsRtl =
				(isRtl
						? TextDirectionHeuristics.RTL
						: TextDirectionHeuristics.LTR).isRtl(str, str.length());
		String trailingMark = "";
		if (!isRtlContext && (trailingIsRtl || getExitDirection(str) == 1))
		{
			trailingMark = LRM_STRING;
		}
		else if (isRtlContext && (!trailingIsRtl || getExitDirection(str) == -1))
		{
			trailingMark = RLM_STRING;
		}

		/* Concatenates a mark such that it remains on the same line as the preceding text. */
		result.append(trailingMark);

		return result;
	}
}
