package android.ext;

import android.fix.LabelMap;

class SpinnerData
{
	/** The value types whose flags are in the mask (-1: all), in their colours. */
	static LabelMap valueTypes(int mask)
	{
		CharSequence[] labels = FlagStyles.getLabels();
		int[] colors = FlagStyles.getColors();
		LabelMap data = new LabelMap();
		for (int i = 0; i < labels.length; i++)
		{
			if ((mask & 1 << i) != 0)
				data.put(1 << i, Tools.colorize(labels[i].toString(), colors[i]));
		}
		return data;
	}

	static LabelMap compareModes()
	{
		LabelMap data = new LabelMap();
		data.put(536870912, "=");
		data.put(268435456, "\u2260");
		return data;
	}
}
