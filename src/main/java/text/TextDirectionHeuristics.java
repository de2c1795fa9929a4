/*
 * Creates four shared TextDirectionHeuristicInternal instances once, when the class loads;
 * BidiFormatter uses LTR, RTL and FIRSTSTRONG_LTR. The fixed pair passes no algorithm, while the
 * first-strong pair share one algorithm and differ only in the boolean flag.
 */
package text;

import support.TextDirectionHeuristicInternal;

public abstract class TextDirectionHeuristics
{
	public static final TextDirectionHeuristicInternal LTR;
    public static final TextDirectionHeuristicInternal RTL;
    public static final TextDirectionHeuristicInternal FIRSTSTRONG_LTR;
    public static final TextDirectionHeuristicInternal FIRSTSTRONG_RTL;


	static
	{
		LTR = new TextDirectionHeuristicInternal((TextDirectionAlgorithm) null, false);
		RTL = new TextDirectionHeuristicInternal((TextDirectionAlgorithm) null, true);
		FIRSTSTRONG_LTR = new TextDirectionHeuristicInternal(
				TextDirectionAlgorithm.FIRST_STRONG_ALGORITHM, false
		);
		FIRSTSTRONG_RTL = new TextDirectionHeuristicInternal(
				TextDirectionAlgorithm.FIRST_STRONG_ALGORITHM, true
		);
	}
}
