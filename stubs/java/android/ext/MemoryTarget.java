/*
 * Stand-in for the edited process. The memory editor works on another app's process through a
 * helper that can't be had here, so its target is this app's own process: the regions come from
 * /proc/self/maps and the bytes from /proc/self/mem.
 */
package android.ext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

class MemoryTarget
{
	static class Region
	{
		final long start;
		final long end;
		/** As in /proc/pid/maps, e.g. "r-xp". */
		final String perms;
		/** The mapped file's path, or "" for an anonymous mapping. */
		final String name;

		Region(long start, long end, String perms, String name)
		{
			this.start = start;
			this.end = end;
			this.perms = perms;
			this.name = name;
		}
	}

	static List<Region> regions()
	{
		List<Region> regions = new ArrayList<Region>();
		try (BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps")))
		{
			String line;
			while ((line = maps.readLine()) != null)
			{
				String[] fields = line.trim().split("\\s+", 6);
				String[] range = fields[0].split("-");
				regions.add(new Region(Long.parseUnsignedLong(range[0], 16), Long.parseUnsignedLong(range[1], 16),
									   fields[1], fields.length > 5 ? fields[5] : ""));
			}
		}
		catch (IOException e)
		{
			Logger.error("maps", e);
		}
		return regions;
	}

	/** The bytes at the address, or null where they can't be read. */
	static byte[] read(long address, int length)
	{
		try (RandomAccessFile mem = new RandomAccessFile("/proc/self/mem", "r"))
		{
			byte[] bytes = new byte[length];
			mem.seek(address);
			mem.readFully(bytes);
			return bytes;
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
