package android.ext;

import com.github.rrsystems.utilsplus.android.R;

/**
 * Reads address expressions: hex numbers joined by + and -, the first of which may be a library
 * name standing for the start of its first region, e.g. libc.so+E0.
 */
class InputFormatter
{
	static String format(String input)
	{
		if (input.isEmpty())
			throw new NumberFormatException(StringRes.get(R.string.empty_address));
		long address = 0;
		String[] terms = input.split("(?=[+-])");
		for (int i = 0; i < terms.length; i++)
		{
			String term = terms[i].trim();
			boolean negative = term.startsWith("-");
			if (negative || term.startsWith("+"))
				term = term.substring(1).trim();
			long value;
			try
			{
				value = Long.parseUnsignedLong(term, 16);
			}
			catch (NumberFormatException e)
			{
				if (i > 0 || !term.contains(".so"))
					throw error(R.string.bad_hex, term);
				value = libraryStart(term);
			}
			address += negative ? -value : value;
		}
		return Tools.hex(address);
	}

	private static long libraryStart(String name)
	{
		for (MemoryTarget.Region region : MemoryTarget.regions())
		{
			String file = region.name.substring(region.name.lastIndexOf('/') + 1);
			if (file.equals(name) || file.startsWith(name + "."))
				return region.start;
		}
		throw error(R.string.unknown_library, name);
	}

	private static NumberFormatException error(int formatId, String term)
	{
		return new NumberFormatException(Tools.formatString(StringRes.get(formatId), new Object[] {term}));
	}

	static void showError(NumberFormatException e, EditText field)
	{
		field.setError(e.getMessage());
		field.requestFocus();
	}
}
