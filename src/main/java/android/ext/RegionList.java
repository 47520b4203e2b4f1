package android.ext;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.github.rrsystems.utilsplus.android.R;

/**
 * The region buttons of the Go to dialog. Offers the target's regions of one kind; the chosen
 * region's start goes into the EditText held in the list's tag.
 */
public class RegionList extends LinearLayout implements DialogInterface.OnClickListener
{
	private final ArrayList<MemoryTarget.Region> offered = new ArrayList<MemoryTarget.Region>();
	private RegionList target;

	public RegionList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Kinds: 8 library data, 16 anonymous data right after a library, 16384 library code, 262144 any other. */
	void select(RegionList list, int kind)
	{
		target = list;
		offered.clear();
		MemoryTarget.Region previous = null;
		for (MemoryTarget.Region region : MemoryTarget.regions())
		{
			if (kindOf(region, previous) == kind)
				offered.add(region);
			previous = region;
		}
		if (offered.isEmpty())
		{
			Alerts.show(Alerts.builder().setMessage(StringRes.get(R.string.no_regions))
						.setPositiveButton(StringRes.get(2131165341), null));
			return;
		}
		CharSequence[] labels = new CharSequence[offered.size()];
		for (int i = 0; i < labels.length; i++)
		{
			MemoryTarget.Region region = offered.get(i);
			labels[i] = region.name + "\n" + Tools.hex(region.start) + "-" + Tools.hex(region.end);
		}
		Alerts.show(Alerts.builder().setItems(labels, this).setNegativeButton(StringRes.get(2131165345), null));
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		((EditText) target.getTag()).setText(Tools.hex(offered.get(which).start));
	}

	static boolean isLibrary(MemoryTarget.Region region)
	{
		return region.name.endsWith(".so") || region.name.contains(".so.");
	}

	private static int kindOf(MemoryTarget.Region region, MemoryTarget.Region previous)
	{
		boolean writable = region.perms.charAt(1) == 'w';
		if (isLibrary(region))
			return region.perms.charAt(2) == 'x' ? 16384 : writable ? 8 : 262144;
		if (region.name.isEmpty() && writable && previous != null && isLibrary(previous))
			return 16;
		return 262144;
	}
}
