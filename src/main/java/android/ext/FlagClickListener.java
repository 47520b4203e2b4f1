/*
 * Turns a click on one of four region buttons into a flag value and passes it to the region list's
 * select method.
 */
package android.ext;

import android.view.View;

class FlagClickListener implements View.OnClickListener
{
	final ScriptDialog owner;
	private final RegionList regionList;

	FlagClickListener(ScriptDialog owner, RegionList list)
	{
		this.owner = owner;
		regionList = list;
	}

	@Override
	public void onClick(View view)
	{
		// 8 is used for id 2131427615 and for any unlisted id.
		int flag = 8;
		switch (view.getId())
		{
			case 2131427616:
				flag = 16;
				break;
			case 2131427617:
				flag = 262144;
				break;
			case 2131427618:
				flag = 16384;
				break;
		}
		regionList.select(regionList, flag);
	}
}
