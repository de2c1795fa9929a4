package text;

/** Decides a text's direction: 0 for LTR, 1 for RTL, 2 when it can't tell. */
public interface TextDirectionAlgorithm
{
	int LTR = 0;
	int RTL = 1;
	int UNKNOWN = 2;

	/** The first strong character (L, or R/AL) decides. */
	TextDirectionAlgorithm FIRST_STRONG_ALGORITHM = new TextDirectionAlgorithm()
	{
		@Override
		public int checkRtl(CharSequence cs, int start, int count)
		{
			for (int i = start, end = start + count; i < end; i++)
			{
				switch (Character.getDirectionality(cs.charAt(i)))
				{
					case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
						return LTR;
					case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
					case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
						return RTL;
					default:
						break;
				}
			}
			return UNKNOWN;
		}
	};

	int checkRtl(CharSequence cs, int start, int count);
}
