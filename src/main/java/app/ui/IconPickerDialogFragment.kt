/*
 * Builds an AlertDialog that lets the user pick one character from three grids, icons, letters and
 * numbers, held in a ViewFlipper and switched by tab buttons or horizontal swipes. onCreateDialog
 * restores selectedIcon, inflates the layout, wires the tab buttons and fills each grid with an
 * IconGridAdapter, then opens the tab stored under icon_picker_last_tab in shared preferences. Tab
 * changes go through showTab, which stores the tab in preferences, flips the view with optional
 * slide animations and moves the tabHighlight bar under the active button. LayoutListener
 * completes setup once after the first layout, sizing the flipper and tabs and installing the
 * swipe handler.
 */
package app.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.DialogFragment
import com.dramevel.detectivenotes.NotepadFragment
import com.dramevel.detectivenotes.R
import util.PreferenceUtils

/**
 * Dialog fragment used to select a character out of a grid of icons, letters or numbers.
 *
 * @see IconSelectionListener
 *
 * @see IconGridAdapter
 */
class IconPickerDialogFragment : DialogFragment() {
    @JvmField
    var callback: IconSelectionListener? = null
    var prefs: SharedPreferences? = null
    /**
     * Guards LayoutListener so its setup runs only on the first global layout, since the listener
     * stays registered and fires on every later layout.
     */
    var initialized = false
    @JvmField
    var selectedIcon = ' '
    var iconGrid: GridView? = null
    var numberGrid: GridView? = null
    var viewFlipper: ViewFlipper? = null
    /**
     * Bar drawn under the active tab button; showTab sets its width and translationX.
     */
    var tabHighlight: View? = null

    var useIconButton: Button? = null
    var useLetterButton: Button? = null
    var useNumberButton: Button? = null

    var iconAdapter: IconGridAdapter? = null
    var letterAdapter: IconGridAdapter? = null
    var numberAdapter: IconGridAdapter? = null

    /**
     * Loaded once in onCreateDialog and reused by showTab: the Left pair is used when moving to a
     * higher index, the Right pair otherwise.
     */
    var slideInLeft: Animation? = null
    var slideOutLeft: Animation? = null
    var slideInRight: Animation? = null
    var slideOutRight: Animation? = null

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Stored under the same key that onCreateDialog reads back.
        savedInstanceState.putChar("selectedIcon", selectedIcon)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) {
            // Restored before the grids are built so the adapters and the tab checks below see the
            // previous choice.
            selectedIcon = savedInstanceState.getChar("selectedIcon", ' ')
        }
        val context = requireContext()
        prefs = PreferenceUtils.getPreferences(context)
        // Read before any showTab call because each call rewrites this key; defaults to the icon
        // tab.
        val lastTab = prefs!!.getInt("icon_picker_last_tab", INDEX_ICONS)
        val inflater = requireActivity().layoutInflater
        val builder = AlertDialog.Builder(requireActivity())
        builder.setCancelable(true)
        builder.setNegativeButton(R.string.action_cancel, CancelClickListener())
        builder.setTitle(R.string.choose_icon)
        // Inflated with a null parent since the dialog supplies the container through setView.
        val root = inflater.inflate(R.layout.dlg_icon_picker, null)
        (root as ViewGroup).viewTreeObserver.addOnGlobalLayoutListener(LayoutListener())
        tabHighlight = root.findViewById(R.id.tab_hilight)
        viewFlipper =
            root.findViewById(R.id.viewFlipper)
        slideInLeft = AnimationUtils.loadAnimation(context, R.anim.iconpicker_in_left)
        slideOutLeft = AnimationUtils.loadAnimation(context, R.anim.iconpicker_out_left)
        slideInRight = AnimationUtils.loadAnimation(context, R.anim.iconpicker_in_right)
        slideOutRight = AnimationUtils.loadAnimation(context, R.anim.iconpicker_out_right)
        slideInLeft!!.interpolator = Interpolators.EASE_OUT_EXPO
        slideOutLeft!!.interpolator = Interpolators.EASE_OUT_EXPO
        slideInRight!!.interpolator = Interpolators.EASE_OUT_EXPO
        slideOutRight!!.interpolator = Interpolators.EASE_OUT_EXPO
        useIconButton = root.findViewById(R.id.useIconButton)
        useIconButton!!.setOnClickListener(OptionClickListener(INDEX_ICONS))
        useLetterButton = root.findViewById(R.id.useLetterButton)
        useLetterButton!!.setOnClickListener(OptionClickListener(INDEX_LETTERS))
        useNumberButton = root.findViewById(R.id.useNumberButton)
        useNumberButton!!.setOnClickListener(OptionClickListener(INDEX_NUMBERS))
        numberGrid = root.findViewById<GridView>(R.id.numberGrid)!!
        // Takes the first 11 characters of NotepadFragment.DIGIT_CHARS.
        val cnn: Array<Char> = Array(11) {
            val cn = NotepadFragment.DIGIT_CHARS
            (cn[it])
        }
        numberAdapter = IconGridAdapter(cnn, this@IconPickerDialogFragment, this, requireContext(), INDEX_NUMBERS)
        numberGrid!!.adapter = numberAdapter
        // Opens the numbers tab without animation when the restored selection is a digit; force
        // skips the same-tab check.
        if (numberAdapter!!.getPosition(selectedIcon) >= 0) {
            showTab(INDEX_NUMBERS, false, true)
        }
        val letterGrid = root.findViewById<GridView>(R.id.letterGrid)!!
        // Takes the first 27 characters of NotepadFragment.LETTER_CHARS.
        val ls: Array<Char> = Array(27) {
            NotepadFragment.LETTER_CHARS[it]
        }
        letterAdapter = IconGridAdapter(ls, this@IconPickerDialogFragment, this, requireContext(), INDEX_LETTERS)
        letterGrid.adapter = letterAdapter
        if (letterAdapter!!.getPosition(selectedIcon) >= 0) {
            showTab(INDEX_LETTERS, false, true)
        }
        iconGrid = root.findViewById<GridView>(R.id.iconGrid)!!
        // Takes the first 25 characters of NotepadFragment.iconGlyphs.
        val ics: Array<Char> = Array(25) {
            NotepadFragment.iconGlyphs[it]
        }
        iconAdapter = IconGridAdapter(ics, this@IconPickerDialogFragment, this, requireContext(), INDEX_ICONS)
        iconGrid!!.adapter = iconAdapter
        if (iconAdapter!!.getPosition(selectedIcon) >= 0) {
            showTab(INDEX_ICONS, false, true)
        }
        builder.setView(root)
        // Runs last, so the stored tab wins over any tab matched by selectedIcon above; those
        // earlier calls wrote their index to preferences, but lastTab was read before them, e.g.
        // lastTab 0 with a letter selected writes 1 and then 0.
        showTab(lastTab, false, true)
        return builder.create()
    }

    /**
     * Switches to index (0 icons, 1 letters, 2 numbers); indices outside 0..2 return silently, so
     * swipes past the first or last tab do nothing, and without force choosing the tab already
     * shown does nothing either.
     */
    fun showTab(index: Int, animate: Boolean, force: Boolean) {
        val selection = viewFlipper!!.displayedChild
        if (index < 0 || index > 2 || (!force && index == selection)) return
        // Writes only when the stored tab differs, avoiding a preference edit on each call.
        if (prefs!!.getInt("icon_picker_last_tab", INDEX_ICONS) != index) {
            prefs!!.edit().putInt("icon_picker_last_tab", index).apply()
        }
        val buttons =
            arrayOf(useIconButton!!, useLetterButton!!, useNumberButton!!)
        val btn = buttons[index]
        // Going from 0 to 2 uses the Left pair; going from 2 to 0, or a forced redisplay of the
        // same tab, uses the Right pair.
        val inAnimation: Animation = if (index > selection) {
            slideInLeft
        } else {
            slideInRight
        }!!
        val outAnimation: Animation = if (index > selection) {
            slideOutLeft
        } else {
            slideOutRight
        }!!
        // 4dp in pixels, inset on each side of the highlight; at density 2.0 this is 8px.
        val margin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            requireActivity().resources.displayMetrics
        ).toInt()
        // Animations are cleared for an unanimated switch so the flipper shows the child without
        // sliding.
        viewFlipper!!.inAnimation = if (!animate) null else inAnimation
        viewFlipper!!.outAnimation = if (!animate) null else outAnimation
        viewFlipper!!.displayedChild = index
        val params = tabHighlight!!.layoutParams
        // Highlight spans the button minus the margin on both sides: a 360px button with an 8px
        // margin gives 344px.
        params.width = btn.width - margin * 2
        val highlight = tabHighlight!!
        if (animate) {
            // Slides over 300 ms to the button's left edge plus the margin.
            highlight.animate().setDuration(300).setInterpolator(Interpolators.EASE_OUT_EXPO)
                .translationX((btn.left + margin).toFloat()).start()
        } else {
            highlight.translationX = (btn.left + margin).toFloat()
        }
    }

    inner class LayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (initialized) return
            initialized = true
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            // At least half the screen height and never under 400px; a 1920px-tall display gives
            // 960px.
            viewFlipper!!.minimumHeight = Math.max(metrics.heightPixels / 2, 400)
            val btnMetrics = DisplayMetrics()
            val wm = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(btnMetrics)
            // Each tab gets a third of the display width, so a 1080px-wide display gives 360px per
            // tab.
            val btnWidth = btnMetrics.widthPixels / 3
            val tabNames = arrayOf<TextView>(
                useIconButton!!, useLetterButton!!, useNumberButton!!
            )
            for (btn in tabNames) {
                btn.minWidth = btnWidth
                btn.maxWidth = btnWidth
                btn.width = btnWidth
            }
            // Consumes every touch on the highlight so it reacts to none.
            tabHighlight!!.setOnTouchListener(View.OnTouchListener { _, _ -> true })
            // Although we're doing a view flipper, we still want them swipe left and right
            viewFlipper!!.setOnTouchListener(object : View.OnTouchListener {
                private var touchDelta: Float = 0f
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            // Records where the press started and leaves the event unconsumed.
                            touchDelta = event.x
                            return false
                        }

                        MotionEvent.ACTION_UP -> {
                            // Positive delta means the finger moved left; a move past a third of
                            // the flipper width changes tab, so a 900px flipper needs more than
                            // 300px. Leftward goes to the next index, rightward to the previous,
                            // and showTab drops steps past either end.
                            val delta = touchDelta - event.x
                            touchDelta = 0f
                            val distance: Float = (v.width / 3).toFloat()
                            if (delta > distance) {
                                showTab(viewFlipper!!.displayedChild + 1, true, false)
                            } else if (delta < -distance) {
                                showTab(viewFlipper!!.displayedChild - 1, true, false)
                            }
                            return true
                        }
                    }
                    return false
                }
            })
        }
    }

    inner class OptionClickListener(private val buttonIndex: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            // animate is v != null, so clicks coming from a view slide to the new tab.
            showTab(buttonIndex, v != null, false)
        }
    }

    inner class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Closes the dialog without changing selectedIcon or notifying callback.
            dialog.dismiss()
        }
    }

    companion object {
        /**
         * Shared by all adapters; IconGridAdapter applies it only to icon buttons, so it should be
         * assigned before the icon grid binds for glyphs to use that font.
         */
        @JvmField
        var iconTypeface: Typeface? = null

        /**
         * showTab uses these values directly as ViewFlipper child positions and as indices into
         * its tab button array.
         */
        const val INDEX_ICONS = 0
        const val INDEX_LETTERS = 1
        const val INDEX_NUMBERS = 2
    }
}
