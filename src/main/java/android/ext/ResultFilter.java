package android.ext;

import java.util.List;
import java.util.Locale;

import com.github.rrsystems.utilsplus.android.R;

/**
 * The filters and the count that decide which rows of the address list are shown.
 */
class ResultFilter
{
	private static Double minValue;
	private static Double maxValue;
	private static Long minAddress;
	private static Long maxAddress;
	private static int type;
	private static String ending;
	private static boolean notEnding;
	private static int pointerKind;
	private static int maxCount = 100;

	static int parseCount(String text)
	{
		try
		{
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			throw badField(StringRes.get(2131165330), text);
		}
	}

	/**
	 * Null text or a 0 key turns that filter off. An ending with a leading "!" keeps the addresses
	 * that do not end so. Every field is checked before any is stored.
	 */
	static void setFilters(String minValue, String maxValue, String minAddress, String maxAddress, int type, String ending, int pointerKind)
	{
		String value = StringRes.get(2131165326);
		String address = StringRes.get(2131165318);
		Double newMinValue = parseValue(minValue, value + " \u2265");
		Double newMaxValue = parseValue(maxValue, value + " \u2264");
		Long newMinAddress = parseAddress(minAddress, address + " \u2265");
		Long newMaxAddress = parseAddress(maxAddress, address + " \u2264");
		boolean newNotEnding = ending != null && ending.startsWith("!");
		String newEnding = ending == null ? null : ending.substring(newNotEnding ? 1 : 0).trim().toUpperCase(Locale.ROOT);
		if (newEnding != null && !newEnding.matches("[0-9A-F]+"))
			throw badField(StringRes.get(R.string.address_ending), newEnding);
		ResultFilter.minValue = newMinValue;
		ResultFilter.maxValue = newMaxValue;
		ResultFilter.minAddress = newMinAddress;
		ResultFilter.maxAddress = newMaxAddress;
		ResultFilter.type = type;
		ResultFilter.ending = newEnding;
		ResultFilter.notEnding = newNotEnding;
		ResultFilter.pointerKind = pointerKind;
	}

	static void setMaxCount(int count)
	{
		maxCount = count;
	}

	static int getMaxCount()
	{
		return maxCount;
	}

	/** Whether the row passes every filter that is on; regions are the target's. */
	static boolean test(AddressArrayAdapter.Item item, List<MemoryTarget.Region> regions)
	{
		if (type != 0 && (item.type & type) == 0)
			return false;
		if (minAddress != null && Long.compareUnsigned(item.address, minAddress) < 0
			|| maxAddress != null && Long.compareUnsigned(item.address, maxAddress) > 0)
			return false;
		if (ending != null && Tools.hex(item.address).endsWith(ending) == notEnding)
			return false;
		Number value = item.value(item.type);
		if (value == null)
			return minValue == null && maxValue == null && pointerKind == 0;
		if (minValue != null && value.doubleValue() < minValue || maxValue != null && value.doubleValue() > maxValue)
			return false;
		return pointerKind == 0 || pointerKind(value.longValue(), regions) == pointerKind;
	}

	/** 4 points into no region, 8 read-only, 16 writable, 2 executable, 1 writable and executable. */
	private static int pointerKind(long pointer, List<MemoryTarget.Region> regions)
	{
		for (MemoryTarget.Region region : regions)
		{
			if (Long.compareUnsigned(pointer, region.start) >= 0 && Long.compareUnsigned(pointer, region.end) < 0)
			{
				boolean writable = region.perms.charAt(1) == 'w';
				boolean executable = region.perms.charAt(2) == 'x';
				return writable && executable ? 1 : executable ? 2 : writable ? 16 : 8;
			}
		}
		return 4;
	}

	private static Double parseValue(String text, String name)
	{
		try
		{
			return text == null ? null : Double.valueOf(text.trim());
		}
		catch (NumberFormatException e)
		{
			throw badField(name, text);
		}
	}

	private static Long parseAddress(String text, String name)
	{
		try
		{
			return text == null ? null : Long.parseUnsignedLong(text.trim(), 16);
		}
		catch (NumberFormatException e)
		{
			throw badField(name, text);
		}
	}

	private static NumberFormatException badField(String name, String text)
	{
		return new NumberFormatException(Tools.formatString(StringRes.get(R.string.bad_field), new Object[] {name, text}));
	}
}
