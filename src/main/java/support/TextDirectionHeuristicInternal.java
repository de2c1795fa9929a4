package support;

import text.TextDirectionAlgorithm;

/** A text direction heuristic: its algorithm decides, and the default answers when it can't. */
public final class TextDirectionHeuristicInternal
{
	private final TextDirectionAlgorithm algorithm;
	private final boolean defaultIsRtl;

	public TextDirectionHeuristicInternal(TextDirectionAlgorithm algorithm, boolean defaultIsRtl)
	{
		this.algorithm = algorithm;
		this.defaultIsRtl = defaultIsRtl;
	}

	/** Whether the first count characters of cs read right to left. */
	public boolean isRtl(CharSequence cs, int count)
	{
		if (algorithm == null) return defaultIsRtl;
		switch (algorithm.checkRtl(cs, 0, count))
		{
			case TextDirectionAlgorithm.RTL:
				return true;
			case TextDirectionAlgorithm.LTR:
				return false;
			default:
				return defaultIsRtl;
		}
	}
}
