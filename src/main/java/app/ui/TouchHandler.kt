/*
 * Handles touches for two targets chosen by kind. With kind 0 it drives the notepad's quick picker
 * while it is visible: each event highlights the cell under the finger, lifting over a cell
 * commits the pick through an animated preview, and the picker closes on lift or cancel. With any
 * other kind it only updates fields of a k_2 target when the finger lifts and never consumes the
 * event.
 */
package app.ui

import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.view.children
import b5.k_2
import com.dramevel.detectivenotes.NotepadFragment
import com.dramevel.detectivenotes.R
import app.glue.ActionRunner
import kotlin.jvm.internal.Ref

class TouchHandler(private val kind: Int, private val target: Any) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (kind) {
        0 -> {
            val fragment = target as NotepadFragment
            if (!fragment.quickPickerVisible) return false
            if (event.action == MotionEvent.ACTION_CANCEL) {
                fragment.setQuickPickerVisible(false)
                return true
            }
            val v = fragment.views!!
            val overlayCl = view.parent as GridLayout
            // The touch is moved into the coordinates of overlayCl's parent, and cell bounds below
            // add quickPicker's left and top, so both grids are measured from that same parent.
            // Example: event.x 10, view.left 50 and overlayCl.left 0 give cx 60, inside a cell at
            // 20 + 40 with width 40.
            val cx = event.x + view.left + overlayCl.left
            val cy = event.y + view.top + overlayCl.top
            // An IntRef lets the forEach lambda write the index and lets ActionRunner read it
            // after the animation; -1 means no cell was hit.
            val r = Ref.IntRef(); r.element = -1
            var selectedView: TextView? = null
            var gridCl: GridLayout = v.quickPicker
            val xOff: Number = gridCl.left
            val yOff: Number = gridCl.top
            var i = 0
            // Highlight the picker cell under the finger and remember its index
            gridCl.children.forEach { gridChild ->
                val l = xOff.toInt() + gridChild.left
                val t = yOff.toInt() + gridChild.top
                // Right and bottom edges are exclusive, so a point on a shared border matches only
                // one cell.
                if (cx >= l && cx < l + gridChild.width && cy >= t && cy < t + gridChild.height) {
                    gridChild.setBackgroundResource(R.drawable.bg_qp_selected)
                    r.element = i
                    selectedView = gridChild as TextView
                } else {
                    gridChild.background = null
                }
                i++
            }
            if (event.action == MotionEvent.ACTION_UP) {
                if (r.element >= 0 && fragment.topSpinnerText != null) {
                    val paddingTop = fragment.requireContext().resources.getDimension(R.dimen.qp_padding_top)
                    val bounds = Rect()
                    selectedView!!.getDrawingRect(bounds)
                    Log.d("NotepadFragment", "selectedView bounds: $bounds")
                    v.overlayFrame.offsetDescendantRectToMyCoords(selectedView, bounds)
                    Log.d("NotepadFragment", "selectedView bounds (in gridCl): $bounds")
                    v.previewText.setText(selectedView!!.text)
                    v.previewText.setVisibility(View.VISIBLE)
                    // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the
                    // preview's natural size for its new text.
                    v.previewText.measure(0, 0)
                    val previewWidth = v.previewText.measuredWidth
                    val previewHeight = v.previewText.measuredHeight
                    val x = bounds.left + (bounds.width() - previewWidth) / 2.0f
                    val yy = bounds.top + paddingTop
                    v.previewText.setTranslationX(x)
                    v.previewText.setTranslationY(yy)
                    val topSpinnerBounds = Rect()
                    fragment.topSpinnerText!!.getDrawingRect(topSpinnerBounds)
                    v.overlayFrame.offsetDescendantRectToMyCoords(fragment.topSpinnerText, topSpinnerBounds)
                    // Subtracting half the preview size puts the preview's centre on the icon's
                    // centre when the animation ends.
                    val spinnerCenterX = topSpinnerBounds.centerX() - (previewWidth / 2.0f)
                    val spinnerCenterY = topSpinnerBounds.centerY() - (previewHeight / 2.0f)
                    // The cell is blanked before the preview flies to the icon; ActionRunner receives r
                    // when the animation ends.
                    fragment.setCellCharacter(fragment.selectedRow, fragment.selectedColumn, ' ')
                    v.previewText.animate()
                        .translationX(spinnerCenterX)
                        .translationY(spinnerCenterY)
                        .setDuration(fragment.animDuration.toLong())
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .withEndAction(ActionRunner(fragment, 7, r))
                        .start()
                }
                // The picker closes on every lift, even when no cell was hit.
                fragment.setQuickPickerVisible(false)
            }
            true
        }
        else -> {
            val ts = target as k_2
            if (event.action == MotionEvent.ACTION_UP) {
                // On each lift, ts.m is cleared when the time since the stamp in ts.o is negative
                // or above 300 ms, ts.u() runs, then ts.m is set and ts.o restamped; lifts 200 ms
                // apart leave m true when u() runs.
                val dt = System.currentTimeMillis() - ts.o
                if (dt < 0 || dt > 300) {
                    ts.m = false
                }
                ts.u()
                ts.m = true
                ts.o = System.currentTimeMillis()
            }
            // Returning false lets the view's own touch handling run as well.
            false
        }
        }
    }
}
