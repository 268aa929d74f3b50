/*
 * Turns a tap on a version list row into navigation to the notepad, passing the row's GameVersion
 * key in a Bundle under "version_id"; the adapter's item at that position must be a GameVersion,
 * or the cast throws ClassCastException.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import model.GameVersion
import com.dramevel.detectivenotes.GameVersionPickerFragment
import com.dramevel.detectivenotes.R

class GameVersionClickListener(private val pickerFragment: GameVersionPickerFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, clickedView: View?, position: Int, rowId: Long) {
        val gameVersion = parent.getItemAtPosition(position) as GameVersion
        val args = Bundle()
        args.putString("version_id", gameVersion.key)
        util.PreferenceUtils.getNavController(pickerFragment.requireActivity())
            .navigate(R.id.action_gameVersionPickerFragment_to_notepadFragment, args, null)
    }
}
