/*
 * Hosts the app's main screen and its start-up flow: onCreate reads preferences, removes a stale
 * stored list version, links the toolbar to the navigation graph, starts the ad SDK and launches a
 * background game load. On the first resume of each instance it shows the disclaimer on first run,
 * or loads release notes when the installed version is newer than the stored one. Either path
 * hands off a callback that runs checkForUpdates on a worker thread. That check downloads a JSON
 * list of game versions, compares each entry with GameVersionTable, fetches newer or unknown
 * games, stores them in the table and copies them into a games folder in private storage. Progress
 * goes back to the UI thread through mainHandler, which onCreate sets before any of this runs.
 */
package com.dramevel.detectivenotes

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import app.loader.NotesLoaderTask
import app.ui.GameLoadTask
import app.ui.GameVersionTable
import util.PreferenceUtils
import com.dramevel.detectivenotes.databinding.ActivityMainBinding
import com.google.android.gms.ads.MobileAds
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONException

class MainActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE = 0

        @JvmStatic
        fun fetchText(url: String): String? {
            var conn: HttpURLConnection? = null
            var reader: BufferedReader? = null
            try {
                val requestUrl = URL(url)
                conn = requestUrl.openConnection() as HttpURLConnection
                conn.connect()
                val stream = conn.inputStream
                reader = BufferedReader(InputStreamReader(stream))
                val result = StringBuffer()
                // lines() drops line terminators and the pieces are joined with nothing between
                // them. A body of "a\nb" therefore comes back as "ab", and the returned text has
                // no line breaks.
                reader.lines().forEachOrdered { s: String? -> result.append(s) }
                val response = result.toString()
                return response
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Always release the connection and the reader
                conn?.disconnect()
                if (reader != null) {
                    try {
                        reader.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            // Reached only after an IOException was caught above.
            return null
        }
    }

    private lateinit var appBarConfiguration : AppBarConfiguration
    lateinit var binding: ActivityMainBinding
    @JvmField
    var preferences: SharedPreferences? = null
    /**
     * Holds the ad view. setAdsDisabled empties it and hides it while ads are showing.
     */
    var adContainer: FrameLayout? = null
    var adsShowing = false
    @JvmField
    var mainHandler: Handler? = null
    @JvmField
    var adsDisabled = false
    @JvmField
    var startupChecked = false
    var navController: NavController? = null // Remember for convenience

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainHandler = Handler(mainLooper)

        // Fetch user preferences
        preferences = PreferenceUtils.getPreferences(this)
        // Wipe out old game list version, if present
        val prefs = preferences!!.all
        // The key is removed only when "game" exists and the old value is stored as an Int. A
        // value of any other type is kept. commit() writes synchronously, so the removal is saved
        // before the UI is built.
        if (prefs.containsKey("game") && prefs["game_list_version"] is Int) {
            preferences!!.edit().remove("game_list_version").commit()
        }
        // Check for disable ads preference
        adsDisabled = preferences!!.getBoolean("disable_ads", false)

        val uiMode = resources.configuration.uiMode

        // Inflate UI elements
        binding = ActivityMainBinding.inflate(layoutInflater);
        setContentView(binding.root)

        // Use the toolbar as the action bar
        setSupportActionBar(binding.toolbar)

        // Get a NavController for convenience
        val controller = PreferenceUtils.getNavController(this)
        navController = controller

        // The start destination of the graph is the top level destination
        appBarConfiguration = AppBarConfiguration(controller.graph)
        setupActionBarWithNavController(navController!!, appBarConfiguration)

        // Find ad container
        adContainer = binding.root.findViewById(R.id.ad_container)

        // Initialize Admob
        try {
            // If initialization throws, the failure is logged and the app carries on without ads.
            MobileAds.initialize(
                this@MainActivity
            ) {
                if (BuildConfig.DEBUG) {
                    Log.i("MainActivity", "Admob SDK initialized.")
                }
            }
        } catch (e: Exception) {
            Log.w("MainActivity", "Unable to initialize AdMob.")
            e.printStackTrace()
        }

        // Start a thread to load available games
        Thread(GameLoadTask(this, 0)).start()
    }

    // The toolbar's Up arrow returns along the graph, as Back does.
    override fun onSupportNavigateUp(): Boolean =
        navController!!.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_help -> {
                // The help screen is pushed onto the back stack using custom enter and exit
                // animators.
                PreferenceUtils.getNavController(this)
                    .navigate(
                        R.id.helpFragment,
                        null,
                        NavOptions.Builder()
                            .setEnterAnim(R.animator.main_in)
                            .setExitAnim(R.animator.main_out)
                            .build()
                    )
            }
            R.id.action_feedback -> {
                // Send email to support
                val email = arrayOf(getString(R.string.feedback_email))
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                intent.apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    putExtra(Intent.EXTRA_EMAIL, email)
                    putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.feedback_email_subject)
                    )
                }
                // Checks that some app can handle mailto. Without this check, startActivity would
                // throw ActivityNotFoundException on a device with no email client.
                val resolveInfos = packageManager.queryIntentActivities(intent, 0)
                if (resolveInfos.isNotEmpty()) {
                    startActivity(intent)
                } else {
                    Toast.makeText(
                        this,
                        R.string.feedback_no_email_client,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks help and feedback as handled, so the superclass never sees them.
        return true
    }

    override fun onResume() {
        super.onResume()
        if (!startupChecked) {
            startupChecked = true
            // First Run popup
            val version = try     {
                packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("MainActivity", "NameNotFoundException from PackageManager.getPackageInfo()!", e)
                // A version of 0 means the release-notes check below (stored < 0) can never pass.
                0
            }
            if (!preferences!!.getBoolean("help_shown", false)) {
                // The current version is saved on first run, so release notes are not shown as
                // well on the next start of the same version.
                preferences!!.edit().putBoolean("help_shown", true)
                    .putInt("release_notes_version", version)
                    .apply()
                // Both the button and cancelling run this. Pressing the button dismisses the
                // dialog without cancelling it, so the update check starts once whichever way the
                // dialog closes.
                val afterDisclaimer = { Thread { checkForUpdates() }.start() }
                AlertDialog.Builder(this)
                    .setTitle(R.string.disclaimer_dlg_title)
                    .setMessage(
                        Html.fromHtml(
                            getString(R.string.disclaimer_text),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    )
                    .setPositiveButton(R.string.action_i_understand) { _, _ ->
                        afterDisclaimer()
                    }
                    .setOnCancelListener {
                        afterDisclaimer()
                    }
                    .setCancelable(true)
                    .show()
            } else {
                // Release notes popup
                if (preferences!!.getInt("release_notes_version", 0) < version) {
                    preferences!!.edit().putInt("release_notes_version", version).apply()
                    val afterNotes = { Thread { checkForUpdates() }.start() }
                    // apply() updates the in-memory values at once, so this reads back the version
                    // just written. For example, if 5 is stored and 7 is installed, 7 is written
                    // and 7 is passed on.
                    val notesVersion = preferences!!.getInt("release_notes_version", 0)
                    Thread(NotesLoaderTask(this, notesVersion, afterNotes, 2)).start()
                }
            }
        }
    }

    /**
     * Does blocking network and file work, so it must run on a worker thread, as both onResume
     * callbacks do. Status is posted to the UI through postProgress, first with icon 2 and then
     * with icon 3 for each game key.
     */
    fun checkForUpdates() {
        // Fetch optional update information
        postProgress(null, 2)
        var url = resources.getString(R.string.version_update_url)
        fetchText(url)?.also { result ->
            // Fetch JSON list of game versions
            // A reply that is not a JSON list (an error page, an empty body) ends the check.
            val updateList = try { JSONArray(result) } catch (e: JSONException) {
                Log.w("MainActivity", "Update list is not JSON: " + e.message)
                return@also
            }

            // Scan for updates: unknown games and newer versions
            val keyList: MutableList<String> = mutableListOf()
            for (i in 0 until updateList.length()) {
                val game = updateList.getJSONObject(i)
                // An entry missing a field is skipped; the other entries still load.
                if (game.isNull("key") || game.isNull("name") || game.isNull("version")) continue
                val assetKey = game.getString("key")
                val name = game.getString("name")
                var version = game.getInt("version")
                val current = GameVersionTable.fetchVersion(assetKey)
                // For example, if the table holds version 3, a listed 4 is queued and a listed 3
                // is not. A key not found in the table is always queued.
                if (current == null || version > current.version) {
                    keyList.add(assetKey)
                }
            }
            // Init games directory for saving update versions
            val gamesDirectory: File? = getGamesDirectory()
            url = resources.getString(R.string.version_download_base_url)
            // Load any updates we found
            for (assetKey in keyList) {
                postProgress(assetKey, 3)
                // The key is appended directly to the base URL, so the base must end with its own
                // separator. For example, a base ending "/games/" and the key "abc" give
                // ".../games/abc".
                fetchText("$url$assetKey")?.also { text ->
                    // Write the updated data back to the file table
                    GameVersionTable.saveText(assetKey, text)
                    // Save updated version to games directory
                    if (gamesDirectory != null) {
                        val file = File(gamesDirectory, assetKey)
                        // canonicalPath resolves "..", so a key such as "../x" points outside the
                        // folder and is skipped.
                        if (isInsideDirectory(gamesDirectory, file)) {
                            FileOutputStream(file).use { os ->
                                os.write(text.toByteArray(Charsets.UTF_8))
                            }
                        } else {
                            Log.w("MainActivity", "Skipping game file outside games directory: $assetKey")
                        }
                    }
                }
            }
        }
    }

    private fun isInsideDirectory(directory: File, file: File): Boolean {
        // The trailing separator stops a sibling folder such as ".../games2/f" from matching the
        // prefix ".../games".
        val basePath = directory.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    fun getGamesDirectory(): File? {
        // The folder is created on first use. Later calls return the existing folder.
        val dir = File(filesDir.absolutePath + "/games")
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e("MainActivity", "Error creating games directory: " + dir.absolutePath)
                return null
            }
        }
        return dir
    }

    fun setAdsDisabled(disabled: Boolean) {
        // Only save commit once and update GUI
        if (disabled != adsDisabled) {
            adsDisabled = disabled
            preferences!!.edit().putBoolean("disable_ads", adsDisabled).apply()
            if (adsShowing) {
                // Hide existing ad
                adContainer!!.removeAllViews()
                adContainer!!.visibility = View.GONE
            }
        }
    }

    fun postProgress(msg: String?, icon: Int) {
        // Posting to the main-looper handler runs NotesLoaderTask on the UI thread, so this method
        // can be called from the update worker thread.
        mainHandler!!.post(NotesLoaderTask(this, icon, msg, 3))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true makes the inflated menu visible.
        return true
    }
}
