package android.ext;

/**
 * Labels and colours of the value types, in flag order 1, 2, 4, 8, 16, 32, 64.
 */
class FlagStyles
{
	static CharSequence[] getLabels()
	{
		return new CharSequence[] {"Byte", "Word", "Dword", "Xor", "Float", "Qword", "Double"};
	}

	static int[] getColors()
	{
		return new int[] {0xFF7B1FA2, 0xFF1565C0, 0xFF2E7D32, 0xFF00838F, 0xFFC62828, 0xFFEF6C00, 0xFF5D4037};
	}
}
