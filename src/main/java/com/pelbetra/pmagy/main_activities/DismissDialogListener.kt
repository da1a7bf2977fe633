/*
 * Shared dialog button listener that only closes the dialog it was pressed in.
 */
package com.pelbetra.pmagy.main_activities

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
