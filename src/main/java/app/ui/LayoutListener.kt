/*
 * Reacts to global layout passes for one of two fragments, chosen by kind. With kind 0 it sizes
 * and places the icon picker dialog's tab highlight under the tab the ViewFlipper shows, once per
 * dialog through its initialized flag. With any other kind it keeps the notepad's sticky name
 * cells in step with the main grid, copying sizes, column weights and texts by index on alternate
 * passes. Only a non-zero kind subscribes to the view lifecycle.
 */
package app.ui

import android.util.TypedValue
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.GridLayout
import android.widget.TextView
import com.dramevel.detectivenotes.NotepadFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LayoutListener(private val kind: Int, private val target: Fragment) : ViewTreeObserver.OnGlobalLayoutListener {

    init {
        // The notepad's listener joins the window's observer, which outlives the view it was made
        // for: it leaves with that view, or the next view's listener and it flip notesDirty in turn.
        if (kind != 0) target.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                target.requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val fragment = target as IconPickerDialogFragment
                // The highlight is placed on the first layout pass only; later passes leave it
                // where it is.
                if (!fragment.initialized) {
                    fragment.initialized = true
                    val displayedIndex = fragment.viewFlipper!!.displayedChild
                    val tabs = arrayOf<Button>(
                        fragment.useIconButton!!,
                        fragment.useLetterButton!!,
                        fragment.useNumberButton!!
                    )
                    // displayedChild indexes the tabs array, so the flipper's children must be
                    // ordered icon, letter, number; an index past 2 throws.
                    val tabV = tabs[displayedIndex]
                    val paddingDp = 4
                    val paddingPx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        paddingDp.toFloat(),
                        fragment.requireActivity().resources.displayMetrics
                    ).toInt()
                    // Example: 4 dp at density 2.0 is 8 px, so a tab 200 px wide at left 100 gives
                    // a highlight 184 px wide shifted to x 108, inset 8 px on each side.
                    fragment.tabHighlight!!.layoutParams.width = tabV.width - (paddingPx * 2)
                    fragment.tabHighlight!!.translationX = (tabV.left + paddingPx).toFloat()
                }
            }
            else -> {
                val fragment = target as NotepadFragment
                if (fragment.views?.notesRootGrid == null) return
                // Both lists are read with the same index, so a pass where their lengths differ is
                // skipped instead of reading past one of them.
                if (fragment.mainGridViews.size != fragment.stickyNameViews.size) return
                // Every other pass copies the main grid's cell sizes and texts onto the sticky name cells
                if (!fragment.notesDirty) {
                    fragment.notesDirty = true
                    val mainCount = fragment.mainGridViews.size
                    for (i in 0 until mainCount) {
                        val mainView = fragment.mainGridViews[i]
                        val mainLp = mainView.layoutParams as GridLayout.LayoutParams
                        val proxyView = fragment.stickyNameViews[i]
                        val proxyLp = proxyView.layoutParams as GridLayout.LayoutParams
                        proxyLp.height = mainView.height
                        proxyLp.width = mainView.width
                        // Cell 1 gets weight 1 and takes the spare width, cells from 2 on get
                        // weight 0, and cell 0 keeps its own columnSpec.
                        if (i == 1) proxyLp.columnSpec = GridLayout.spec(
                            GridLayout.UNDEFINED,
                            GridLayout.FILL,
                            1f
                        )
                        if (i >= 2) proxyLp.columnSpec = GridLayout.spec(
                            GridLayout.UNDEFINED,
                            GridLayout.FILL,
                            0f
                        )
                        // Reassigning layoutParams requests another layout, whose callback lands
                        // in the else branch and only clears notesDirty, so the copy doesn't
                        // re-run on its own result.
                        proxyView.layoutParams = proxyLp
                        proxyView.invalidate()
                        if (mainView is TextView && proxyView is TextView) {
                            proxyView.text = mainView.text
                        }
                    }
                } else {
                    fragment.notesDirty = false
                }
            }
        }
    }
}
