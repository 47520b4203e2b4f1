/*
 * Asks for an address expression and jumps to it through MainService.goTo. A null view or an
 * ActionTag click builds and shows the dialog. Later clicks from its positive button, the
 * address-list view and the examples link come back into onClick(View), which tells them apart by
 * tag or id. On every dismiss the typed text is kept in a static field, so the next instance opens
 * with it filled in.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import android.fix.ViewInflater;

import com.github.rrsystems.utilsplus.android.R;

class ScriptDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener
{
    /**
     * Shared by all instances; written in onDismiss and read when a dialog is built.
     */
    private static String lastAddress = "";
    private AlertDialog dialog;
    private EditText inputField;

    ScriptDialog() {}

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the positive button is passed on; the negative button has no listener.
        if(which == AlertDialog.BUTTON_POSITIVE) onClick(((AlertDialog) dialog).getButton(which));
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        Tools.bindButtonWithInput(dialog, AlertDialog.BUTTON_POSITIVE, null, this, inputField);
    }

    @Override
    public void onClick(View view)
    {
        if(view == null || view.getTag() instanceof ActionTag)
        {
            final View dialogView = ViewInflater.inflate(R.layout.dialog_progress, null);
            final TextView examplesLink = dialogView.findViewById(2131427613);
            Tools.markClickable(examplesLink);
            examplesLink.setOnClickListener(this);
            inputField = dialogView.findViewById(2131427429);
            final RegionList regionList = dialogView.findViewById(R.integer.status_bar_notification_info_maxnum);
            regionList.setTag(inputField);
            // One listener serves all four region buttons and maps each button id to a flag.
            final FlagClickListener flagListener = new FlagClickListener(this, regionList);
            dialogView.findViewById(2131427615).setOnClickListener(flagListener);
            dialogView.findViewById(2131427616).setOnClickListener(flagListener);
            dialogView.findViewById(2131427617).setOnClickListener(flagListener);
            dialogView.findViewById(2131427618).setOnClickListener(flagListener);
            dialogView.findViewById(2131427614).setOnClickListener(this);
            // Restores the text from the previous dialog, or empty on first use.
            inputField.setText(lastAddress);
            inputField.setDataType(1);
            dialog = Alerts.builder()
                     .setView(InternalKeyboard.wrap(dialogView))
                     .setPositiveButton(StringRes.get(2131165325), this)
                     .setNegativeButton(StringRes.get(2131165345), null)
                     .create();
            Alerts.setOnDismissListener(dialog, this);
            Alerts.setOnShowListener(dialog, this);
            Alerts.showWithInput(dialog, inputField);
        }
        else if(view.getId() == 2131427614)
        {
            // Closes this dialog and opens the address list in its place.
            Tools.dismiss(dialog);
            MainService.instance.addressList.show();
        }
        else if(view.getId() == 2131427613)
        {
            // The examples show a hex address, with or without chained + and - offsets, and a
            // library name with an offset.
            Alerts.show(Alerts.builder()
                     .setMessage(StringRes.get(2131165582) + ":\nBAFE890\nBAFE890+3F0\nBAFE890-A40\nBAFE890+FE-CD7+44-3E\n\nlibc.so\nlibc.so+E0\nlibc.so-32C")
                     .setPositiveButton(StringRes.get(2131165483), ConfigListAdapter.getHelpListener())
                     .setNegativeButton(StringRes.get(2131165345), null));
        }
        else
        {
            String address;
            try
            {
                if(inputField != null)
                {
                    // The formatted text, not the raw input, goes to history and to goTo. If
                    // format throws, the dismiss is skipped and the error goes to
                    // InputFormatter.showError with the field.
                    address = InputFormatter.format(inputField.getText().toString().trim());
                    HistoryStore.add(address, 1);
                    MainService.instance.goTo(null, address, Tools.getText(2131165776));
                }
                Tools.dismiss(dialog);
            }
            catch(NumberFormatException e)
            {
                InputFormatter.showError(e, inputField);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Runs on every dismiss, cancel included, so even unconfirmed text is kept for next time.
        if(inputField != null) lastAddress = inputField.getText().toString().trim();
    }
}
