package android.ext;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the address list: each shows its address and its value in each type of flagMask.
 */
class AddressArrayAdapter extends BaseAdapter
{
	/** The shown value types; flags as in FlagStyles. */
	static int flagMask = 4;
	private final ArrayList<Item> items = new ArrayList<Item>();

	static void setFlagMask(int mask)
	{
		flagMask = mask;
	}

	static class Item
	{
		final long address;
		/** The row's own value type, a dword. */
		final int type = 4;
		private byte[] bytes;

		Item(long address)
		{
			this.address = address;
			read();
		}

		void read()
		{
			bytes = MemoryTarget.read(address, 8);
		}

		/** The value in the type, or null where the memory can't be read. */
		Number value(int type)
		{
			if (bytes == null)
				return null;
			ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
			switch (type)
			{
				case 1:
					return buffer.get(0);
				case 2:
					return buffer.getShort(0);
				case 8:
					return buffer.getInt(0) ^ (int) address;
				case 16:
					return buffer.getFloat(0);
				case 32:
					return buffer.getLong(0);
				case 64:
					return buffer.getDouble(0);
				default:
					return buffer.getInt(0);
			}
		}
	}

	void setItems(List<Item> shown)
	{
		items.clear();
		items.addAll(shown);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Item getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		row.setPadding(24, 12, 24, 12);
		Item item = items.get(position);
		SpannableStringBuilder text = new SpannableStringBuilder(Tools.hex(item.address));
		CharSequence[] labels = FlagStyles.getLabels();
		int[] colors = FlagStyles.getColors();
		for (int i = 0; i < labels.length; i++)
		{
			if ((flagMask & 1 << i) != 0)
			{
				Number value = item.value(1 << i);
				text.append("  ").append(Tools.colorize(labels[i] + ": " + (value == null ? "?" : value), colors[i]));
			}
		}
		row.setText(text);
		return row;
	}
}
