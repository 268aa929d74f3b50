/*
 * Shows the game versions from GameVersionTable in a list, with a language spinner above it, a
 * status line and a refresh menu item. onCreateView inflates and binds the layout, then fills the
 * list with the sorted versions and the spinner with the distinct languages of those versions,
 * with an all-languages entry first. The menu is attached in onViewCreated for the view's
 * lifetime. Choosing refresh shows the loading layout, sets the "please wait" status and starts an
 * ActionRunner on a new thread. updateLoadStatus maps numeric status codes to status text. Because
 * binding is read with !!, every method apart from onCreate, onCreateView and onCreateMenu may
 * only run after onCreateView has returned.
 */
package com.dramevel.detectivenotes

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import app.glue.ActionRunner
import com.dramevel.detectivenotes.databinding.FragmentGameVersionPickerBinding
import model.GameVersion
import app.ui.FilterFunction
import app.ui.GameVersionClickListener
import app.ui.GameVersionTable
import ui.LanguageSpinnerListener
import ui.SpinnerItem
import app.ui.StringifierFunction
import app.ui.TextListAdapter
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale

class GameVersionPickerFragment : Fragment(), MenuProvider {

    /**
     * Stays null until onCreateView has found all required views.
     */
    @JvmField
    var binding: FragmentGameVersionPickerBinding? = null
    @JvmField
    var versionAdapter: TextListAdapter? = null
    /**
     * Created on the main looper, so anything posted to it runs on the UI thread.
     */
    @JvmField
    var handler: Handler? = null
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        handler = Handler(Looper.getMainLooper())
        val args = arguments
        args?.getString("selected_version")
    }

    override fun onCreateView(
        i: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = i.inflate(R.layout.fragment_game_version_picker, container, false)
        // Bind every child view; the id of the first missing one ends up in the error below
        var missingId = R.id.language_bar
        val languageBar = view.findViewById<LinearLayout>(R.id.language_bar)
        if (languageBar != null) {
            missingId = R.id.language_spinner
            val languageSpinner = view.findViewById<Spinner>(R.id.language_spinner)
            if (languageSpinner != null) {
                missingId = R.id.list
                val list = view.findViewById<ListView>(R.id.list)
                if (list != null) {
                    missingId = R.id.list_layout
                    val listLayout = view.findViewById<RelativeLayout>(R.id.list_layout)
                    if (listLayout != null) {
                        missingId = R.id.loading_layout
                        val loadingLayout = view.findViewById<FrameLayout>(R.id.loading_layout)
                        if (loadingLayout != null) {
                            missingId = R.id.top_spinner_text
                            val topSpinnerText = view.findViewById<TextView>(R.id.top_spinner_text)
                            if (topSpinnerText != null) {
                                // The layout root is cast to FrameLayout, so a different root type
                                // makes this throw a ClassCastException.
                                binding = FragmentGameVersionPickerBinding(
                                    view as FrameLayout,
                                    languageBar,
                                    languageSpinner,
                                    list,
                                    listLayout,
                                    loadingLayout,
                                    topSpinnerText
                                )
                                val versions = ArrayList<GameVersion>()
                                // Names for which fetchVersion returns null are dropped from the list.
                                for (name in GameVersionTable.versions.keys) {
                                    val version = GameVersionTable.fetchVersion(name)
                                    if (version != null) {
                                        versions.add(version)
                                    }
                                }
                                // sorted() orders by GameVersion's natural ordering and returns a
                                // new list, leaving versions unchanged.
                                val finalVersionList = versions.sorted()
                                versionAdapter =
                                    TextListAdapter(
                                        requireContext(),
                                        ArrayList<Any?>(finalVersionList)
                                    )
                                versionAdapter!!.textSupplier =
                                    FilterFunction(1, this)
                                versionAdapter!!.textConverter =
                                    StringifierFunction(1, this)
                                // Listen for clicks on a version
                                val versionList = binding!!.list
                                versionList.adapter = versionAdapter!!
                                versionList.onItemClickListener =
                                    GameVersionClickListener(this)
                                val languageList = ArrayList<SpinnerItem>()
                                val allLanguages = SpinnerItem()
                                // The entry with a null code carries the all-languages label,
                                // unlike every per-language entry.
                                allLanguages.languageCode = null
                                allLanguages.label = resources.getString(R.string.all_languages)
                                // The set removes duplicates: versions in "en", "en" and "de" give
                                // two spinner entries.
                                val languageCodes = HashSet<String>()
                                for (version in finalVersionList) {
                                    languageCodes.add(version.language)
                                }
                                for (code in languageCodes) {
                                    val item = SpinnerItem()
                                    item.languageCode = code
                                    // The label is the language's name in the device's default
                                    // locale, for example "German" for "de" under an English
                                    // locale.
                                    item.label = Locale(code).displayLanguage
                                    languageList.add(item)
                                }
                                if (languageList.size > 1) {
                                    languageList.sortBy { it.label }
                                }
                                // Added after sorting, so the all-languages entry is always at
                                // position 0 whatever the other labels are.
                                languageList.add(0, allLanguages)
                                val languageAdapter =
                                    ArrayAdapter(
                                        requireContext(),
                                        android.R.layout.simple_spinner_item,
                                        languageList
                                    )
                                languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                val spinner = binding!!.languageSpinner
                                spinner.setAdapter(languageAdapter)
                                // The listener is given the adapter and this fragment.
                                spinner.setOnItemSelectedListener(
                                    LanguageSpinnerListener(
                                        languageAdapter,
                                        this
                                    )
                                )
                                return binding!!.root
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full "package:type/name" form of the first missing view's id
        // for the error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tying the provider to viewLifecycleOwner removes the menu when the view is destroyed and
        // adds it again when the view is recreated.
        requireActivity().addMenuProvider(
            this,
            viewLifecycleOwner
        )
    }

    /**
     * Status 3 formats the download message with the language, where null is printed as "null";
     * codes 0, 1, 2 and 99 select fixed strings; any other code returns early, so the current text
     * stays, for example status 5 changes nothing.
     */
    fun updateLoadStatus(language: String?, status: Int) {
        val glyphs = NotepadFragment.iconGlyphs
        if (status == 3) {
            binding!!.topSpinnerText.setText(
                String.format(
                    resources.getString(R.string.load_status_downloading_version),
                    language
                )
            )
            return
        }
        val id =
            when (status) {
                0 -> R.string.load_status_please_wait
                2 -> R.string.load_status_checking_updates
                1 -> R.string.load_status_loading_versions
                99 -> R.string.load_status_done
                else -> return
            }
        binding!!.topSpinnerText.setText(id)
    }

    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_version_picker, menu)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        // Returns true only for the refresh item, so other menu items are left for other handlers.
        return if (item.itemId == R.id.action_refresh_versions) {
            // The cast fails with a ClassCastException if the host activity is not a MainActivity.
            val activity = activity as MainActivity
            // The loading layout and status are set on the UI thread before the background work
            // starts.
            binding!!.loadingLayout.setVisibility(View.VISIBLE)
            val glyphs = NotepadFragment.iconGlyphs
            updateLoadStatus(null, 0)
            // ActionRunner gets the activity, the code 6 and this fragment, and runs on a new
            // thread rather than the main thread.
            Thread(
                ActionRunner(
                    activity,
                    6,
                    this
                )
            ).start()
            true
        } else false
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
