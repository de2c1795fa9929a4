package text;

/**
 * Walks a text one character at a time and gives each one's bidi directionality
 * (a Character.DIRECTIONALITY_* value).
 */
public final class DirectionalityEstimator
{
	/** Directionality of every char below U+0700, looked up once. */
	public static final byte[] DIR_TYPE_CACHE = new byte[0x700];

	static
	{
		for (int i = 0; i < DIR_TYPE_CACHE.length; i++)
		{
			DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
		}
	}

	public final CharSequence text;
	public final int length;
	public int charIndex;
	public char lastChar;

	public DirectionalityEstimator(CharSequence text)
	{
		this.text = text;
		this.length = text.length();
	}

	/** Steps back one character (a whole surrogate pair) and gives its directionality. */
	public byte dirTypeBackward()
	{
		lastChar = text.charAt(charIndex - 1);
		if (Character.isLowSurrogate(lastChar))
		{
			int codePoint = Character.codePointBefore(text, charIndex);
			charIndex -= Character.charCount(codePoint);
			return Character.getDirectionality(codePoint);
		}
		charIndex--;
		return lastChar < 0x700 ? DIR_TYPE_CACHE[lastChar] : Character.getDirectionality(lastChar);
	}
}
