/*
 * Displays a grid with one row per note cell of the selected game version and one column per
 * player, where each grid cell holds a single character, and keeps that grid, the player names and
 * the chosen version key in shared preferences. onCreate resolves the version from the fragment
 * arguments and loads the names. onCreateView builds the GridLayout rows and the sticky name
 * header, onViewCreated attaches listeners or shows an error, and onResume reloads stored data
 * into the views. Edits arrive through setCellCharacter, which writes into gridCharacters
 * (row-major, playerCount entries per note row), saves it, and scans the joined text for hidden
 * codes that open dialogs. Menu items toggle preferences, slide a shade over the notes, open
 * version selection or reset the grid.
 */
package com.dramevel.detectivenotes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import databinding.NotepadBinding;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;


import model.GameVersion;
import model.NoteCell;
import model.NoteSection;

import app.ui.CancelClickListener;
import app.ui.CellClickListener;
import app.ui.ClearNamesDialogListener;
import app.ui.GameState;
import app.ui.GameVersionTable;
import app.ui.IconPickerDialogFragment;
import app.ui.LayoutListener;
import app.ui.NamesChangeListener;
import app.ui.NoteTag;
import app.ui.NotepadPreferenceListener;
import app.ui.NotepadRunnable;
import app.ui.NotepadScrollListener;
import app.ui.PlayerNameLongClickListener;
import app.ui.QuickPickLongClickListener;
import app.ui.TouchHandler;

import registry.GameVersionRegistry;

import util.PreferenceUtils;

import kotlin.text.StringsKt;


/**
 * Fragment that is also a MenuProvider, so the host activity asks it to inflate and handle the
 * options menu while its view exists (see onViewCreated). Its fields are public, and many helper
 * objects are constructed with a reference to this fragment.
 */
public final class NotepadFragment extends Fragment implements MenuProvider {
    /**
     * Symbol set with 26 entries: indexes 0 and 25 are spaces and 1 to 24 are glyph characters;
     * cell views draw them with iconTypeface.
     */
    public static final Character[] iconGlyphs;
    /**
     * Letter set with 28 entries: spaces at 0 and 27 and A through Z at 1 to 26.
     */
    public static final Character[] LETTER_CHARS;
    /**
     * Digit set with 12 entries: spaces at 0 and 11 and the digits 0 through 9 at 1 to 10.
     */
    public static final Character[] DIGIT_CHARS;
    public static final Character[] EMPTY_CHARS;
    /**
     * Run of glyph and letter characters that setCellCharacter looks for in the joined grid text.
     */
    public static final String SECRET_CODE;
    public static final String DISABLE_ADS_CODE;
    public static final String ENABLE_ADS_CODE;
    /**
     * String resource ids picked by GameVersion.sortOrder when the info row is built, so sortOrder
     * must be 0, 1 or 2.
     */
    public static final Integer[] INFO_SOURCE_STRINGS;
    public boolean notesDirty;
    /**
     * Binding of the inflated layout, set in onCreateView and cleared in onDestroyView, so any
     * code that uses it must run while the view exists.
     */
    public NotepadBinding views;
    /**
     * Menu item references are assigned in onCreateMenu and stay null until the menu has been
     * inflated.
     */
    public MenuItem hideNotesItem;
    public MenuItem showNotesItem;
    public MenuItem noSleepItem;
    public MenuItem quickPickerItem;
    /**
     * Resolved in onCreate from the version_id argument; stays null when no id was given, when the
     * lookup failed, or when an error_msg argument was supplied, and then no grid is built.
     */
    public GameVersion gameVersion;
    public GameState gameState;
    /**
     * Name TextViews of the main grid's header row, indexed by player; assigned by
     * buildPlayerColumn when keepNameViews is true and cleared before each rebuild.
     */
    public TextView[] playerNameViews;
    /**
     * Cell views: one array per note row, counting rows across all sections in order, each array
     * holding one TextView per player.
     */
    public TextView[][] noteViews;
    /**
     * Cell contents in row-major order: note row r and player p live at index r * playerCount + p,
     * one char per cell.
     */
    public Character[] gridCharacters;
    /**
     * Set on the first match of SECRET_CODE, so later matches in this fragment instance are left
     * in the grid and open no second dialog; it is not persisted.
     */
    public boolean secretCodeTriggered;
    public SharedPreferences prefs;
    public Typeface iconTypeface;
    /**
     * Last state requested through setQuickPickerVisible; it changes immediately, even though the
     * hide animation finishes later.
     */
    public boolean quickPickerVisible;
    public TextView topSpinnerText;
    /**
     * Pixel sizes read from dimension resources in onCreate.
     */
    public float quickPickerItemWidth;
    public float quickPickerItemHeight;
    /**
     * Overwritten in onCreate by the use_quickpicker preference, which also defaults to true.
     */
    public boolean quickPickerEnabled = true;
    /**
     * Replaced in onCreate by a copy of iconGlyphs.
     */
    public Character[] currentInput = {' '};
    /**
     * Both start at -1.
     */
    public int selectedRow = -1;
    public int selectedColumn = -1;
    /**
     * 200 ms until onCreate replaces it with the platform's short animation time; every shade and
     * quick picker animation uses it.
     */
    public int animDuration = 200;
    /**
     * One NoteTag per grid row, indexed by row number; getNoteTag pads the list with nulls, so
     * set(row, tag) after it stays in range.
     */
    public final ArrayList noteTags = new ArrayList<>();
    /**
     * Header-row views of the main grid, refilled by each buildPlayerColumn call.
     */
    public final ArrayList<View> mainGridViews = new ArrayList<>();
    /**
     * Header-row views of the sticky name grid, refilled the same way.
     */
    public final ArrayList<View> stickyNameViews = new ArrayList<>();
    /**
     * Created together with the fragment; registered with prefs in onViewCreated and also called
     * directly by loadGameData.
     */
    public final NotepadPreferenceListener prefsListener = new NotepadPreferenceListener(this);

    static {
        // Every slot is first filled with a space, so the slots that are not assigned below (0 and
        // 25) hold spaces rather than null.
        Character[] charArray = new Character[26];
        Arrays.fill(charArray, ' ');
        charArray[1] = '\uf00c';
        charArray[2] = '\uf00d';
        charArray[3] = '\uf075';
        charArray[4] = '\uf12a';
        charArray[5] = '\uf128';
        charArray[6] = '\uf06e';
        charArray[7] = '\uf070';
        charArray[8] = '\uf0e7';
        charArray[9] = '\uf21b';
        charArray[10] = '\uf007';
        charArray[11] = '\uf0f0';
        charArray[12] = '\uf0c0';
        charArray[13] = '\uf111';
        charArray[14] = '\uf10c';
        charArray[15] = '\uf05e';
        charArray[16] = '\uf1e5';
        charArray[17] = '\uf069';
        charArray[18] = '\uf053';
        charArray[19] = '\uf054';
        charArray[20] = '\uf077';
        charArray[21] = '\uf078';
        charArray[22] = '\uf004';
        charArray[23] = '\uf1ae';
        charArray[24] = '\uf024';
        iconGlyphs = charArray;
        // Same space fill, leaving slots 0 and 27 as spaces.
        Character[] charArray2 = new Character[28];
        Arrays.fill(charArray2, ' ');
        charArray2[1] = 'A';
        charArray2[2] = 'B';
        charArray2[3] = 'C';
        charArray2[4] = 'D';
        charArray2[5] = 'E';
        charArray2[6] = 'F';
        charArray2[7] = 'G';
        charArray2[8] = 'H';
        charArray2[9] = 'I';
        charArray2[10] = 'J';
        charArray2[11] = 'K';
        charArray2[12] = 'L';
        charArray2[13] = 'M';
        charArray2[14] = 'N';
        charArray2[15] = 'O';
        charArray2[16] = 'P';
        charArray2[17] = 'Q';
        charArray2[18] = 'R';
        charArray2[19] = 'S';
        charArray2[20] = 'T';
        charArray2[21] = 'U';
        charArray2[22] = 'V';
        charArray2[23] = 'W';
        charArray2[24] = 'X';
        charArray2[25] = 'Y';
        charArray2[26] = 'Z';
        LETTER_CHARS = charArray2;
        // Same space fill, leaving slots 0 and 11 as spaces.
        Character[] charArray3 = new Character[12];
        Arrays.fill(charArray3, ' ');
        charArray3[1] = '0';
        charArray3[2] = '1';
        charArray3[3] = '2';
        charArray3[4] = '3';
        charArray3[5] = '4';
        charArray3[6] = '5';
        charArray3[7] = '6';
        charArray3[8] = '7';
        charArray3[9] = '8';
        charArray3[10] = '9';
        DIGIT_CHARS = charArray3;
        EMPTY_CHARS = new Character[0];
        // Easter-egg code entered with the grid icons
        Character[] codeChars = new Character[]{'\uf077', '\uf077', '\uf078', '\uf078', '\uf053', '\uf054', '\uf053', '\uf054', 'B', 'A'};
        // TextUtils.join with an empty separator concatenates the characters, so each code is
        // matched as a contiguous run of grid cells.
        SECRET_CODE = TextUtils.join("", codeChars);
        Character[] code2Chars = new Character[]{'N', 'O', 'A', 'D', 'S', 'P', 'L', 'E', 'A', 'S', 'E'};
        DISABLE_ADS_CODE = TextUtils.join("", code2Chars);
        Character[] code3Chars = new Character[]{'S', 'H', 'O', 'W', 'A', 'D', 'S', 'P', 'L', 'E', 'A', 'S', 'E'};
        ENABLE_ADS_CODE = TextUtils.join("", code3Chars);
        INFO_SOURCE_STRINGS = new Integer[]{R.string.info_src_builtin, R.string.info_src_update, R.string.info_src_user};
    }

    public static void addRowDivider(NotepadFragment fragment, GridLayout layout, int gridRow) {
        GridLayout.Alignment alignment = GridLayout.START;
        Context context = fragment.requireContext();
        float density = context.getResources().getDisplayMetrics().density;
        NoteTag tag = fragment.getNoteTag(gridRow);
        // getNoteTag has already grown noteTags past gridRow, so the set call cannot go out of
        // range.
        if (tag == null) {
            tag = new NoteTag();
            fragment.noteTags.set(gridRow, tag);
        }
        View view = new View(context);
        view.setBackgroundColor(context.getColor(R.color.grid_line));
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(gridRow, 1, alignment),
                GridLayout.spec(0, layout.getColumnCount(), GridLayout.FILL));
        params.height = (int) (1 * density);
        view.setTag(tag);
        layout.addView(view, params);
    }

    /**
     * Prepares state that needs no view: preferences, the icon font, the quick picker flag, the
     * game version and the player names. Throwables from the body are passed on through rethrow,
     * so a failure here ends fragment creation.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            gameState = new GameState(requireContext());
            new Handler(requireContext().getMainLooper());
            this.prefs = PreferenceUtils.getPreferences(requireContext());
            // The same Typeface instance is stored on this fragment and in
            // IconPickerDialogFragment's static field, so the picker and the grid cells share one
            // font object.
            Typeface typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/font_awesome.otf");
            iconTypeface = typeface;
            IconPickerDialogFragment.iconTypeface = typeface;
            SharedPreferences prefs = this.prefs;
            boolean useQuickPicker = prefs.getBoolean("use_quickpicker", true);
            Log.w("NotepadFragment", "setQuickPickerEnabled(" + useQuickPicker + ") called");
            quickPickerEnabled = useQuickPicker;
            String versionId;
            String errorMessage;
            // Without arguments both values stay null, which leaves gameVersion null.
            if (getArguments() != null) {
                versionId = requireArguments().getString("version_id", null);
                errorMessage = requireArguments().getString("error_msg", null);
            } else {
                versionId = null;
                errorMessage = null;
            }
            // An error message takes precedence: the version is not looked up at all, so
            // gameVersion stays null and onCreateView builds nothing.
            if (errorMessage != null) {
                // shown by onViewCreated, once the views exist
            } else if (versionId != null) {
                Hashtable table = GameVersionTable.versions;
                // A failed lookup is only logged; the fragment continues with a null gameVersion,
                // and onViewCreated shows the spinner instead of a grid.
                if ((gameVersion = GameVersionRegistry.find(versionId)) == null) {
                    Log.e("NotepadFragment", "onCreate(): unable to load any game version! (key=" + versionId + ")");
                } else {
                    GameState state = gameState;
                    int playerCount = gameVersion.playerCount;
                    // A version with no players is rejected, and the exception leaves through
                    // rethrow.
                    if (playerCount < 1) {
                        throw new Exception("playerCount must be greater than 1!");
                    }
                    // Resizes the names array to playerCount, keeping existing names by position
                    // and filling new slots with defaultName. With two stored names and four
                    // players, slots 0 and 1 keep their names and slots 2 and 3 get defaultName(2)
                    // and defaultName(3); stored names beyond playerCount are dropped.
                    String[] newNames = new String[playerCount];
                    for (int i = 0; i < playerCount; i++) {
                        String[] storedNames = state.names;
                        newNames[i] = i < storedNames.length ? storedNames[i] : state.defaultName(i);
                    }
                    // count must match the new array length, because saveNames and
                    // syncPlayerNamesToViews loop up to count.
                    state.names = newNames;
                    state.count = playerCount;
                    state.notifyChanged();
                    // Names saved by saveNames as tab-separated text replace the resized names;
                    // when nothing is stored, the names are reset instead.
                    String savedNames = this.prefs.getString("names", null);
                    if (savedNames == null) {
                        gameState.resetNames();
                    } else {
                        // split with limit 0 keeps every piece, empty ones included, so the text
                        // A, tab, tab, C gives three names with an empty middle one.
                        List nameList = StringsKt.split(savedNames, new String[]{String.valueOf('\t')}, false, 0);
                        gameState.setNames((String[]) ((Collection) nameList).toArray(new String[0]));
                    }
                    String savedGame = this.prefs.getString("game", null);
                    // Stored data belongs to another game version
                    if (!Objects.equals(savedGame, gameVersion.key)) {
                        // Rewrites both the game key and the grid. In a newly created fragment
                        // gridCharacters has not been assigned yet, so the stored grid becomes an
                        // empty string and the previous version's notes are dropped.
                        saveGameData();
                    }
                }
            }
            // clone copies the array, so later changes to currentInput leave the static table
            // untouched.
            currentInput = (Character[]) iconGlyphs.clone();
            // The animation length and the quick picker item sizes come from resources, so they
            // follow the platform and the screen density.
            animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
            quickPickerItemWidth = getResources().getDimension(R.dimen.qp_item_width);
            quickPickerItemHeight = getResources().getDimension(R.dimen.qp_item_height);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Inflates the layout, checks that every required view exists, wraps the views in a
     * NotepadBinding and, when a game version is loaded, builds the whole notes grid. Each nested
     * check sets id before the next lookup, so when a view is missing control drops out of the
     * nest and the exception at the end names that view's resource.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflated = inflater.inflate(R.layout.fragment_notepad, container, false);
        int id = R.id.error_block;
        LinearLayout errorBlock = inflated.findViewById(id);
        if (errorBlock != null) {
            id = R.id.error_message;
            TextView errorMessage = inflated.findViewById(id);
            if (errorMessage != null) {
                id = R.id.main_content;
                LockableScrollView mainContent = inflated.findViewById(id);
                if (mainContent != null) {
                    id = R.id.notes_grid_cl;
                    FrameLayout notesGridCl = inflated.findViewById(id);
                    if (notesGridCl != null) {
                        id = R.id.notes_root_grid;
                        GridLayout notesRootGrid = inflated.findViewById(id);
                        if (notesRootGrid != null) {
                            id = R.id.qp_close_icon;
                            TextView qpCloseIcon = inflated.findViewById(id);
                            if (qpCloseIcon != null) {
                                id = R.id.quickPicker;
                                GridLayout quickPicker = inflated.findViewById(id);
                                if (quickPicker != null) {
                                    id = R.id.sticky_headers;
                                    // The sticky headers container is only checked for presence;
                                    // the binding does not keep it.
                                    if (inflated.findViewById(id) != null) {
                                        id = R.id.sticky_player_names;
                                        GridLayout stickyPlayerNames = inflated.findViewById(id);
                                        if (stickyPlayerNames != null) {
                                            id = R.id.top_spinner;
                                            LinearLayout topSpinner = inflated.findViewById(id);
                                            if (topSpinner != null) {
                                                id = R.id.top_spinner_text;
                                                TextView spinnerText = inflated.findViewById(id);
                                                if (spinnerText != null) {
                                                    id = R.id.window_shade;
                                                    FrameLayout windowShade = inflated.findViewById(id);
                                                    if (windowShade != null) {
                                                        // The root is cast to FrameLayout, so the layout's
                                                        // root element must be a FrameLayout.
                                                        views = new NotepadBinding(
                                                                (FrameLayout) inflated, errorBlock,
                                                                errorMessage, mainContent, notesGridCl, notesRootGrid,
                                                                qpCloseIcon, quickPicker, stickyPlayerNames,
                                                                topSpinner, spinnerText, windowShade);
                                                        // The listener runs after every layout pass of the
                                                        // main grid; LayoutListener receives mode 1 and this
                                                        // fragment.
                                                        notesRootGrid.getViewTreeObserver().addOnGlobalLayoutListener(
                                                                new LayoutListener(1, this));

                                                        // Scroll changes of the main scroll view go to
                                                        // NotepadScrollListener.
                                                        NotepadScrollListener scrollListener = new NotepadScrollListener(this);
                                                        views.mainContent.setOnScrollChangeListener(scrollListener);
                                                        if (gameVersion != null) {
                                                            // 0 and 8 are View.VISIBLE and View.GONE: the
                                                            // spinner shows and the content hides while the grid
                                                            // is rebuilt, and the pair is reversed once the
                                                            // build is done.
                                                            views.topSpinner.setVisibility(0);
                                                            views.mainContent.setVisibility(8);
                                                            // The build starts from scratch: earlier grid views,
                                                            // row tags and sticky header views are removed, so
                                                            // rows are not duplicated when the view is created
                                                            // again.
                                                            views.notesRootGrid.removeAllViews();
                                                            // Until the rows exist, noteViews is an empty array
                                                            // rather than null, so syncNotepadToViews loops zero
                                                            // times instead of logging.
                                                            if (noteViews == null) {
                                                                noteViews = new TextView[0][];
                                                            }
                                                            // Cleared so syncPlayerNamesToViews does nothing
                                                            // until buildPlayerColumn supplies the new name
                                                            // views.
                                                            playerNameViews = null;

                                                            GridLayout grid = views.notesRootGrid;
                                                            grid.removeAllViews();
                                                            ArrayList tags = noteTags;
                                                            tags.clear();

                                                            GridLayout stickyGrid = views.stickyPlayerNames;
                                                            stickyGrid.removeAllViews();

                                                            GameVersion version = gameVersion;
                                                            if (version == null) {
                                                                Log.w("NotepadFragment", "Game version is null. Nothing to build.");
                                                            } else {
                                                                // Columns: 0 is the left edge and 1 the name label;
                                                                // each player p then gets a divider at 2p+2 and a
                                                                // cell at 2p+3, and the right edge comes last. With
                                                                // 3 players there are 9 columns: 0 edge, 1 label, 2
                                                                // and 3 player 0, 4 and 5 player 1, 6 and 7 player
                                                                // 2, 8 edge.
                                                                grid.setColumnCount(version.playerCount * 2 + 3);
                                                                // Row 0 of the main grid gets a header whose label
                                                                // and names are hidden and whose name views are
                                                                // kept. The sticky grid gets a visible copy whose
                                                                // views are not kept, followed by a divider in its
                                                                // row 1.
                                                                buildPlayerColumn(grid, mainGridViews, version, true, true);
                                                                buildPlayerColumn(stickyGrid, stickyNameViews, version, false, false);
                                                                addRowDivider(this, stickyGrid, 1);
                                                                // rowList collects each note row's cell views;
                                                                // cellIndex counts note rows across all sections,
                                                                // and gridRow is the grid row of the next section
                                                                // header.
                                                                ArrayList rowList = new ArrayList<>();
                                                                int cellIndex = 0;
                                                                int gridRow = 1;
                                                                // Each section takes a header row at gridRow, then
                                                                // one row per cell, with a divider row between
                                                                // consecutive cells. A section of two cells that
                                                                // starts at row 1 uses row 1 for the header, 2 for
                                                                // the first cell, 3 for a divider and 4 for the
                                                                // second cell, and the next section starts at row 5.
                                                                for (NoteSection section : version.sections) {
                                                                    int nextRow = gridRow + 1;
                                                                    Context headerContext = requireContext();
                                                                    float headerDensity = headerContext.getResources().getDisplayMetrics().density;
                                                                    int headerBackground = headerContext.getColor(R.color.header_background);
                                                                    int headerText = headerContext.getColor(R.color.header_text);
                                                                    // Makes sure the header row has a NoteTag;
                                                                    // getNoteTag pads the list, so set stays in range.
                                                                    if (getNoteTag(gridRow) == null) {
                                                                        tags.set(gridRow, new NoteTag());
                                                                    }

                                                                    TextView header = new TextView(headerContext);
                                                                    header.setText(section.title);
                                                                    int headerPaddingH = headerContext.getResources().getDimensionPixelSize(R.dimen.note_header_padding_h);
                                                                    int headerPaddingV = headerContext.getResources().getDimensionPixelSize(R.dimen.note_header_padding_v);
                                                                    header.setPadding(headerPaddingH, headerPaddingV, headerPaddingH, headerPaddingV);
                                                                    header.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                                                    // Unit 0 is pixels, matching the pixel value from
                                                                    // getDimension; style 1 below is bold.
                                                                    header.setTextSize(0,
                                                                            headerContext.getResources().getDimension(R.dimen.note_header_text_size));
                                                                    header.setAllCaps(true);
                                                                    header.setTypeface(null, 1);
                                                                    header.setBackgroundColor(headerBackground);
                                                                    header.setTextColor(headerText);
                                                                    int headerPlayers = version.playerCount;
                                                                    // The section header spans all playerCount * 2 + 3
                                                                    // columns.
                                                                    grid.addView(header, new GridLayout.LayoutParams(
                                                                            GridLayout.spec(gridRow, 1, GridLayout.FILL),
                                                                            GridLayout.spec(0, headerPlayers * 2 + 3, GridLayout.FILL)));

                                                                    // first is 1 only for a section's first cell, so no
                                                                    // divider comes before it and dividers only separate
                                                                    // cells within a section.
                                                                    int first = 1;
                                                                    for (NoteCell cell : section.cells) {
                                                                        if (first == 0) {
                                                                            addRowDivider(this, grid, nextRow);
                                                                            nextRow++;
                                                                        }
                                                                        int followingRow = nextRow + 1;
                                                                        int nextCellIndex = cellIndex + 1;
                                                                        Context cellContext = requireContext();
                                                                        float cellDensity = cellContext.getResources().getDisplayMetrics().density;
                                                                        int textColor = cellContext.getColor(R.color.item_text);
                                                                        int lineColor = cellContext.getColor(R.color.grid_line);
                                                                        cellContext.getResources().getDimension(R.dimen.note_cell_max_width);

                                                                        // Left border in column 0, start-aligned, as wide as
                                                                        // the edge border dimension.
                                                                        View leftEdge = new View(cellContext);
                                                                        leftEdge.setBackgroundColor(lineColor);
                                                                        grid.addView(leftEdge, makeRowDividerParams(nextRow, 0, true));

                                                                        // The horizontal wrapper in column 1 holds the
                                                                        // cell's name and, if present, its note; gravity 16
                                                                        // centers them vertically.
                                                                        LinearLayout wrapper = new LinearLayout(cellContext);
                                                                        wrapper.setLayoutParams(new GridLayout.LayoutParams(
                                                                                GridLayout.spec(nextRow, GridLayout.FILL),
                                                                                GridLayout.spec(1, GridLayout.FILL)));
                                                                        wrapper.setOrientation(0);
                                                                        int paddingH = cellContext.getResources().getDimensionPixelSize(R.dimen.note_item_text_padding_h);
                                                                        int paddingV = cellContext.getResources().getDimensionPixelSize(R.dimen.note_item_text_padding_v);
                                                                        wrapper.setPadding(paddingH, paddingV, paddingH, paddingV);
                                                                        wrapper.setGravity(16);

                                                                        TextView nameView = new TextView(cellContext);
                                                                        // -2 is WRAP_CONTENT, and gravity 8388611 below is
                                                                        // START.
                                                                        nameView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                                                                        nameView.setText(cell.name);
                                                                        nameView.setPadding(0, 0, 0, 0);
                                                                        nameView.setTextScaleX((float) cell.textScale);
                                                                        float textSize = cellContext.getResources().getDimension(R.dimen.note_item_text_size);
                                                                        nameView.setTextSize(0, textSize);
                                                                        nameView.setGravity(8388611);
                                                                        nameView.setTextColor(textColor);
                                                                        wrapper.addView(nameView);
                                                                        // Only a non-empty note gets a second view. With
                                                                        // width 0 and weight 1.0 it takes the rest of the
                                                                        // wrapper's width and aligns its text to the end
                                                                        // (gravity 8388613), and its text is 10sp (unit 2)
                                                                        // rather than the name's pixel dimension.
                                                                        if (cell.note.length() > 0) {
                                                                            TextView noteView = new TextView(cellContext);
                                                                            noteView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
                                                                            noteView.setText(cell.note);
                                                                            noteView.setTextScaleX((float) cell.textScale);
                                                                            noteView.setPadding(0, 0, 0, 0);
                                                                            noteView.setTextSize(2, 10.0F);
                                                                            noteView.setGravity(8388613);
                                                                            noteView.setTextColor(textColor);
                                                                            wrapper.addView(noteView);
                                                                        }
                                                                        grid.addView(wrapper);

                                                                        ArrayList columnList = new ArrayList<>();
                                                                        int playerCount = version.playerCount;
                                                                        // For each player: a divider at column 2p+2 and a
                                                                        // clickable cell at 2p+3.
                                                                        for (int player = 0; player < playerCount; player++) {
                                                                            View divider = new View(cellContext);
                                                                            divider.setBackgroundColor(lineColor);
                                                                            grid.addView(divider, makeColumnDividerParams(nextRow, player));

                                                                            // Cells start empty and are filled later by
                                                                            // syncNotepadToViews; gravity 17 centers the glyph.
                                                                            TextView cellView = new TextView(getContext());
                                                                            cellView.setTypeface(iconTypeface);
                                                                            cellView.setText("");
                                                                            cellView.setGravity(17);
                                                                            cellView.setTextSize(0, textSize);
                                                                            cellView.setTextColor(textColor);
                                                                            // The listeners receive the note row (cellIndex,
                                                                            // counted across sections) and the player index, the
                                                                            // same pair that setCellCharacter turns into a grid
                                                                            // array index.
                                                                            int columnIndex = player + 0;
                                                                            int rowIndex = cellIndex + 0;
                                                                            cellView.setOnClickListener(new CellClickListener(rowIndex, columnIndex, this));
                                                                            cellView.setOnLongClickListener(new QuickPickLongClickListener(rowIndex, columnIndex,
                                                                                    this, cellView));
                                                                            cellView.setOnTouchListener(new TouchHandler(0, this));
                                                                            cellView.setLongClickable(true);
                                                                            columnList.add(cellView);
                                                                            grid.addView(cellView, makeNoteCellParams(nextRow, player));
                                                                        }
                                                                        View rightEdge = new View(cellContext);
                                                                        rightEdge.setBackgroundColor(lineColor);
                                                                        // Right border in the last column, end-aligned.
                                                                        grid.addView(rightEdge, makeRowDividerParams(nextRow, version.playerCount * 2 + 2, false));
                                                                        // The row's cell views become one entry of
                                                                        // noteViews, in player order.
                                                                        rowList.add((TextView[]) columnList.toArray(new TextView[0]));
                                                                        nextRow = followingRow;
                                                                        cellIndex = nextCellIndex;
                                                                        first = 0;
                                                                    }
                                                                    gridRow = nextRow;
                                                                }
                                                                // After the last section come a divider at gridRow
                                                                // and an info row below it that spans all columns.
                                                                int infoRow = gridRow + 1;
                                                                addRowDivider(this, grid, gridRow);
                                                                Context context = requireContext();
                                                                float density = context.getResources().getDisplayMetrics().density;
                                                                NoteTag infoTag = getNoteTag(infoRow);
                                                                if (infoTag == null) {
                                                                    infoTag = new NoteTag();
                                                                    tags.set(infoRow, infoTag);
                                                                }

                                                                TextView infoView = new TextView(context);
                                                                Object[] infoArgs = new Object[4];
                                                                infoArgs[0] = version.title;
                                                                infoArgs[1] = version.version;
                                                                infoArgs[2] = version.author;
                                                                // sortOrder selects one of the three
                                                                // INFO_SOURCE_STRINGS entries; any other value
                                                                // throws ArrayIndexOutOfBoundsException here.
                                                                int source = version.sortOrder;
                                                                infoArgs[3] = context.getString(INFO_SOURCE_STRINGS[source].intValue());
                                                                // info_text is formatted with the title, version,
                                                                // author and source, in that order.
                                                                infoView.setText(context.getString(R.string.info_text, infoArgs));
                                                                infoView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                                                // 16dp padding on three sides and 64dp at the
                                                                // bottom, inside a fixed row 128dp high; at density
                                                                // 2 that is 32 px of padding, 128 px at the bottom
                                                                // and a height of 256 px.
                                                                int padding = (int) (16 * density);
                                                                infoView.setPadding(padding, padding, padding, (int) (64 * density));
                                                                infoView.setTextSize(12.0F);
                                                                infoView.setTextColor(context.getColor(R.color.info_text));
                                                                GridLayout.LayoutParams infoParams = new GridLayout.LayoutParams(
                                                                        GridLayout.spec(infoRow, 1, GridLayout.START),
                                                                        GridLayout.spec(0, grid.getColumnCount(), GridLayout.FILL));
                                                                infoParams.height = (int) (128 * density);
                                                                infoView.setTag(infoTag);
                                                                grid.addView(infoView, infoParams);
                                                                // noteViews changes from the empty placeholder to
                                                                // the built rows only once the whole grid exists.
                                                                noteViews = (TextView[][]) rowList.toArray(new TextView[0][]);
                                                            }
                                                            views.topSpinner.setVisibility(8);
                                                            views.mainContent.setVisibility(0);
                                                        }
                                                        // The root is returned whether or not a grid was
                                                        // built.
                                                        return views.root;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; id holds the last id looked up, so the
        // message names the missing view.
        String resourceName = inflated.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Drops the binding once the view hierarchy is gone. The fragment can outlive its view, so
     * methods that use views must not run until onCreateView assigns the binding again.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        views = null;
    }

    /**
     * Reloads stored data each time the fragment resumes, so preference values written while it
     * was paused reach the views.
     */
    @Override
    public final void onResume() {
        super.onResume();
        loadGameData();
    }

    /**
     * Runs after onCreateView. It registers the menu provider for the view's lifetime, then either
     * attaches the names and preference listeners and fills in the names, or shows the spinner
     * when there is no game version. An error_msg argument overrides both: spinner and content are
     * hidden and the error block is shown.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentActivity hostActivity = requireActivity();
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Passing the view's lifecycle owner ties the menu provider to the view: it is removed
        // when the view is destroyed, so a recreated view does not add it twice.
        hostActivity.addMenuProvider(this, lifecycleOwner);
        if (gameVersion != null) {
            GameState state = gameState;
            // The contains check skips adding when the list already holds an equal listener, as
            // decided by NamesChangeListener's equals.
            NamesChangeListener listener = new NamesChangeListener(this);
            ArrayList listeners = state.listeners;
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            // Preference writes, such as the toggles in onMenuItemSelected, reach prefsListener
            // through this registration.
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);
            // Names are copied into the header views right away; onResume does this again together
            // with the grid.
            syncPlayerNamesToViews();
        } else {
            views.topSpinner.setVisibility(0);
            views.mainContent.setVisibility(8);
        }
        // Read again here because onCreate does not keep the message.
        String errorMessage = getArguments() != null ? requireArguments().getString("error_msg", null) : null;
        if (errorMessage != null) {
            views.topSpinner.setVisibility(View.GONE);
            views.mainContent.setVisibility(View.GONE);
            views.errorBlock.setVisibility(View.VISIBLE);
            views.errorMessage.setText(errorMessage);
        }
    }

    /**
     * Replaces gridCharacters with a new all-space array sized for the current version and can
     * also reset and save the player names. The new grid is not saved here; setCellCharacter saves
     * right after calling this. Without a game version it throws through rethrow.
     */
    public final void clearNotepad(boolean clearNames) {
        try {
            GameVersion version = gameVersion;
            if (version == null) {
                throw new Exception("clearNotepad(): _gameVersion is null!");
            }
            // Total note rows over all sections times the players: with sections of 6, 6 and 9
            // cells and 3 players the array has 21 * 3 = 63 entries.
            int rowCount = 0;
            for (NoteSection section : version.sections) {
                rowCount += section.cells.length;
            }
            int size = rowCount * version.playerCount;
            Character[] characters = new Character[size];
            for (int i = 0; i < size; i++) {
                characters[i] = ' ';
            }
            gridCharacters = characters;
            // Reset names are written to preferences at once, so the reset lasts across restarts.
            if (clearNames) {
                gameState.resetNames();
                saveNames();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the header row with one column per player into {@code layout}
     * and records the added views in {@code storage} (cleared first).
     */
    public final void buildPlayerColumn(GridLayout layout, ArrayList storage, GameVersion version,
            boolean keepNameViews, boolean hideText) {
        Context context = requireContext();
        int lineColor = context.getColor(R.color.grid_line);
        int textColor = context.getColor(R.color.item_text);
        int backgroundColor = context.getColor(R.color.app_background);
        float maxWidth = context.getResources().getDimension(R.dimen.note_cell_max_width);
        // Row 0 gets its NoteTag here, and the main and sticky header builds share it.
        if (getNoteTag(0) == null) {
            NoteTag tag = new NoteTag();
            noteTags.set(0, tag);
        }
        // Clearing first means storage holds only the views of the latest build, in the order
        // added: left edge, label wrapper, divider and name for each player, right edge.
        storage.clear();

        View leftEdge = new View(context);
        leftEdge.setBackgroundColor(lineColor);
        layout.addView(leftEdge, makeRowDividerParams(0, 0, true));
        storage.add(leftEdge);

        LinearLayout labelWrapper = new LinearLayout(context);
        labelWrapper.setLayoutParams(new GridLayout.LayoutParams(GridLayout.spec(0, GridLayout.FILL),
                GridLayout.spec(1, GridLayout.FILL)));
        labelWrapper.setOrientation(0);
        int paddingH = context.getResources().getDimensionPixelSize(R.dimen.note_item_text_padding_h);
        int paddingV = context.getResources().getDimensionPixelSize(R.dimen.note_item_text_padding_v);
        labelWrapper.setPadding(paddingH, paddingV, paddingH, paddingV);
        labelWrapper.setGravity(16);

        TextView label = new TextView(context);
        label.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        label.setText(context.getString(R.string.label_players));
        float textSize = context.getResources().getDimension(R.dimen.note_item_text_size);
        label.setTextSize(0, textSize);
        labelWrapper.addView(label);
        layout.addView(labelWrapper);
        storage.add(labelWrapper);
        // With hideText the label and names are drawn in the background color, so they cannot be
        // seen but are still measured, and the row keeps its size in the grid.
        label.setTextColor(hideText ? backgroundColor : textColor);
        labelWrapper.setBackgroundColor(backgroundColor);

        ArrayList nameViews = new ArrayList<>();
        int playerCount = version.playerCount;
        for (int i = 0; i < playerCount; i++) {
            View divider = new View(context);
            divider.setBackgroundColor(lineColor);
            layout.addView(divider, makeColumnDividerParams(0, i));
            storage.add(divider);

            TextView nameView = new TextView(context);
            // Names start as the player index; syncPlayerNamesToViews replaces the text of the
            // kept views with the real names.
            nameView.setText(String.valueOf(i));
            nameView.setGravity(17);
            nameView.setTextSize(0, textSize);
            nameView.setTextColor(hideText ? backgroundColor : textColor);
            nameView.setBackgroundColor(backgroundColor);
            // The max width stops a long name from widening its column past note_cell_max_width.
            nameView.setMaxWidth((int) maxWidth);
            // A long press on a name passes this fragment and the player index to
            // PlayerNameLongClickListener; both the main and the sticky header rows get this
            // listener.
            nameView.setOnLongClickListener(new PlayerNameLongClickListener(this, i));
            nameViews.add(nameView);
            layout.addView(nameView, makeNoteCellParams(0, i));
            storage.add(nameView);
        }
        View rightEdge = new View(context);
        rightEdge.setBackgroundColor(lineColor);
        layout.addView(rightEdge, makeRowDividerParams(0, version.playerCount * 2 + 2, false));
        storage.add(rightEdge);
        // Only the build that keeps name views replaces playerNameViews, so syncPlayerNamesToViews
        // never writes into the sticky header's names.
        if (keepNameViews) {
            playerNameViews = (TextView[]) nameViews.toArray(new TextView[0]);
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel for positive values: 3dp at density 1.5
     * is 4.5 + 0.5 = 5.0, which gives 5 where plain truncation would give 4.
     */
    public final int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }

    /** Returns the tag of the given grid row, growing the tag list with empty entries as needed. */
    public final NoteTag getNoteTag(int gridRow) {
        // Each pass appends one null until the list is long enough: on an empty list, row 3 adds
        // four nulls and then returns null.
        while (true) {
            ArrayList tags = noteTags;
            if (tags.size() > gridRow) {
                // The entry can be null; callers then create a NoteTag and set it.
                return (NoteTag) tags.get(gridRow);
            }
            tags.add(null);
        }
    }

    /**
     * Params for player p's cell in column 2p+3: width 0 with column weight 1 lets GridLayout
     * split the spare width equally among all player cell columns.
     */
    public final GridLayout.LayoutParams makeNoteCellParams(int gridRow, int player) {
        float density = requireContext().getResources().getDisplayMetrics().density;
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(gridRow, 1, GridLayout.FILL),
                GridLayout.spec(player * 2 + 3, 1, GridLayout.FILL, 1.0F));
        params.width = 0;
        return params;
    }

    /**
     * Calls the preference listener directly for names, grid, no_sleep and use_quickpicker with
     * the current preferences, as if each key had just changed, then pushes names and cells into
     * the views. Returns early when prefs is still null because onCreate has not run.
     */
    public final void loadGameData() {
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            Log.e("NotepadFragment", "loadGameData(): _prefs is null!");
            return;
        }
        NotepadPreferenceListener listener = prefsListener;
        listener.onSharedPreferenceChanged(prefs, "names");
        listener.onSharedPreferenceChanged(this.prefs, "grid");
        listener.onSharedPreferenceChanged(this.prefs, "no_sleep");
        listener.onSharedPreferenceChanged(this.prefs, "use_quickpicker");
        // The views are synced after all four keys, so they reflect the state the listener calls
        // left behind.
        syncPlayerNamesToViews();
        syncNotepadToViews();
    }

    /**
     * Inflates the menu, keeps references to four items and sets the two checkable items from
     * preferences, both defaulting to true when unset. findItem returns null for an id the menu
     * does not contain, hence the null checks.
     */
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notepad, menu);

        showNotesItem = menu.findItem(R.id.action_show_notes);
        hideNotesItem = menu.findItem(R.id.action_hide_notes);
        this.noSleepItem = menu.findItem(R.id.action_no_sleep);
        this.quickPickerItem = menu.findItem(R.id.action_use_quickpicker);

        boolean stayAwake = prefs.getBoolean("no_sleep", true);
        MenuItem noSleepItem = this.noSleepItem;
        if (noSleepItem != null) {
            noSleepItem.setChecked(stayAwake);
        }

        boolean useQuickPicker = prefs.getBoolean("use_quickpicker", true);
        MenuItem quickPickerItem = this.quickPickerItem;
        if (quickPickerItem != null) {
            quickPickerItem.setChecked(useQuickPicker);
        }
    }

    /** Persists the current game key and grid characters. */
    public final void saveGameData() {
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            Log.e("NotepadFragment", "saveGameData(): _prefs is null!");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Requires a non-null gameVersion; both keys are written through one editor and applied
        // together.
        SharedPreferences.Editor gameEditor = editor.putString("game", gameVersion.key);
        Character[] characters = this.gridCharacters;
        String gridContent = "";
        // A null or empty grid is stored as an empty string; otherwise the characters are joined
        // with no separator, one char per cell.
        if (characters != null && characters.length != 0) {
            gridContent = TextUtils.join("", characters);
        }
        // apply writes to disk in the background and updates the in-memory preferences right away.
        gameEditor.putString("grid", gridContent).apply();
    }

    /** Persists the current grid characters only. */
    public final void saveGrid() {
        // Same grid encoding as saveGameData, but prefs must already be non-null here because
        // nothing checks it.
        Character[] characters = this.gridCharacters;
        String gridContent = "";
        if (characters != null && characters.length != 0) {
            gridContent = TextUtils.join("", characters);
        }
        prefs.edit().putString("grid", gridContent).apply();
    }

    /**
     * Writes the first count names joined with tabs, the format onCreate splits on; a tab inside a
     * name would be read back as two names.
     */
    public final void saveNames() {
        SharedPreferences.Editor editor = prefs.edit();
        GameState state = gameState;
        int count = state.count;
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = state.names[i];
        }
        editor.putString("names", TextUtils.join("\t", names)).apply();
    }

    /**
     * Stores {@code character} in the cell of the given note row and player,
     * then checks the grid for the secret and ads codes.
     */
    public final void setCellCharacter(int noteRow, int player, char character) {
        // When isComplete rejects the current array, clearNotepad(false) replaces it with a blank
        // one of the right size before the write.
        if (!gameVersion.isComplete(this.gridCharacters)) {
            clearNotepad(false);
        }
        // Row-major index: with 4 players, note row 2 and player 1 map to 4 * 2 + 1 = 9.
        int index = gameVersion.playerCount * noteRow + player;
        this.gridCharacters[index] = character;
        // Saved before the code checks, so the typed character is stored even if a dialog follows.
        saveGrid();

        int codeIndex = -1;
        // Every grid entry is one char, so a position in the joined text is also a position in
        // gridCharacters. A match can run across row boundaries, for example from the last player
        // of one row into the first player of the next.
        if (gameVersion.isComplete(this.gridCharacters)) {
            String gridText = TextUtils.join("", this.gridCharacters);
            String code = SECRET_CODE;
            int codeStart;
            boolean found;
            if (gridText.contains(code)) {
                codeStart = gridText.indexOf(code);
                found = true;
            } else {
                found = false;
                codeStart = -1;
            }
            // Only the first match in this instance blanks the code cells, saves the grid again
            // and shows the dialog.
            if (found && !secretCodeTriggered) {
                secretCodeTriggered = true;
                int length = code.length();
                for (int i = 0; i < length; i++) {
                    this.gridCharacters[codeStart + i] = ' ';
                }
                saveGrid();
                new AlertDialog.Builder(getActivity()).setTitle(R.string.secret_code_title)
                        .setMessage(R.string.secret_code_msg).setCancelable(true)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.action_woot, new CancelClickListener(2)).show();
            }
        }

        // The ad codes are checked on their own: when both appear, the disable code wins.
        if (gameVersion.isComplete(this.gridCharacters)) {
            String gridText = TextUtils.join("", this.gridCharacters);
            String disableCode = DISABLE_ADS_CODE;
            boolean hasDisableCode = gridText.contains(disableCode);
            String enableCode = ENABLE_ADS_CODE;
            boolean disableFound;
            boolean enableFound;
            if (hasDisableCode) {
                codeIndex = gridText.indexOf(disableCode);
                disableFound = true;
                enableFound = false;
            } else if (gridText.contains(enableCode)) {
                codeIndex = gridText.indexOf(enableCode);
                enableFound = true;
                disableFound = false;
            } else {
                disableFound = false;
                enableFound = false;
            }
            MainActivity activity = (MainActivity) requireActivity();
            AlertDialog.Builder builder;
            CancelClickListener listener;
            // Disabling acts only while ads are on; otherwise control falls to the else branch,
            // which returns unless the enable code was found while ads are disabled. A code that
            // matches the current state therefore stays in the grid and shows no dialog.
            if (disableFound && !activity.adsDisabled) {
                activity.setAdsDisabled(true);
                // Blanks the matched run and saves the grid, then confirms with a dialog whose OK
                // button uses CancelClickListener mode 4 (mode 5 in the enable case).
                int length = disableCode.length();
                for (int i = 0; i < length; i++) {
                    this.gridCharacters[codeIndex + i] = ' ';
                }
                saveGrid();
                builder = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.disable_ads_code_title)
                        .setMessage(R.string.disable_ads_code_msg).setCancelable(true)
                        .setIcon(android.R.drawable.ic_dialog_info);
                listener = new CancelClickListener(4);
            } else {
                if (!enableFound || !activity.adsDisabled) {
                    return;
                }
                activity.setAdsDisabled(false);
                int length = enableCode.length();
                for (int i = 0; i < length; i++) {
                    this.gridCharacters[codeIndex + i] = ' ';
                }
                saveGrid();
                builder = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.enable_ads_code_title)
                        .setMessage(R.string.enable_ads_code_msg).setCancelable(true)
                        .setIcon(android.R.drawable.ic_dialog_info);
                listener = new CancelClickListener(5);
            }
            builder.setPositiveButton(R.string.action_ok, listener).show();
        }
    }

    /**
     * Handles the menu: navigation to the version picker, the two shade animations, the two
     * preference toggles and the reset dialog. Returns true for these and false for any other id,
     * so other handlers can take it.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = true;
        if (itemId == R.id.action_select_game) {
            Bundle bundle = new Bundle();
            GameVersion version = gameVersion;
            // The current version key, or null when there is no version, goes to the picker as
            // selected_version.
            bundle.putString("selected_version", version != null ? version.key : null);
            PreferenceUtils.getNavController(requireActivity()).navigate(R.id.action_notepadFragment_to_gameVersionPickerFragment, bundle, null);
        } else if (itemId == R.id.action_hide_notes) {
            // Makes the shade visible one content height above its resting place and slides it
            // down to 0 with a decelerating curve; NotepadRunnable mode 1 runs when it ends.
            views.windowShade.setVisibility(0);
            float offset = -(float) views.mainContent.getHeight();
            views.windowShade.setTranslationY(offset);
            views.windowShade.animate().translationY(0.0F).setDuration(animDuration)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new NotepadRunnable(this, 1)).start();
        } else if (itemId == R.id.action_show_notes) {
            // Slides the shade up by its own height with an accelerating curve; NotepadRunnable
            // mode 0 runs at the end, and the shade's visibility is not changed here.
            ViewPropertyAnimator animator = views.windowShade.animate();
            animator.translationY(-(float) views.windowShade.getHeight()).setDuration(animDuration)
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(new NotepadRunnable(this, 0)).start();
        } else {
            boolean checked;
            SharedPreferences.Editor editor;
            String key;
            if (itemId == R.id.action_no_sleep) {
                // Flips the check mark and stores the new value; a registered prefsListener is
                // told about the changed key by SharedPreferences.
                checked = !item.isChecked();
                item.setChecked(checked);
                editor = prefs.edit();
                key = "no_sleep";
            } else {
                if (itemId != R.id.action_use_quickpicker) {
                    if (itemId == R.id.action_reset) {
                        // The dialog's custom view is a padded frame holding an unchecked checkbox
                        // for clearing player names; the Yes button's ClearNamesDialogListener
                        // receives that checkbox and this fragment.
                        FrameLayout frame = new FrameLayout(requireContext());
                        frame.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                        frame.setPadding(dpToPx(20.0F), dpToPx(10.0F), dpToPx(20.0F), dpToPx(0.0F));

                        CheckBox checkBox = new CheckBox(requireContext());
                        checkBox.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, 17));
                        checkBox.setText(R.string.clear_player_names);
                        checkBox.setChecked(false);
                        frame.addView(checkBox);

                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.confirm_reset_title)
                                .setCancelable(true)
                                .setMessage(R.string.confirm_reset_msg)
                                .setView(frame)
                                .setPositiveButton(R.string.action_yes,
                                        new ClearNamesDialogListener(checkBox, this))
                                .setNegativeButton(R.string.action_no, new CancelClickListener(1))
                                .create().show();
                        return handled;
                    }
                    // Any other id is left to other menu handlers.
                    return false;
                }
                checked = !item.isChecked();
                item.setChecked(checked);
                editor = prefs.edit();
                key = "use_quickpicker";
            }
            // Both toggles share this write.
            editor.putBoolean(key, checked).apply();
        }
        return handled;
    }

    /**
     * Animates the quick picker in or out and turns off scrolling of the main content exactly
     * while visible is true. Showing starts only from GONE: alpha 0, 36 px lower and half width
     * grow to full over animDuration. Hiding starts only from VISIBLE: the picker fades out and
     * NotepadRunnable mode 2 runs at the end. A repeated call in the same direction starts no
     * second animation, but quickPickerVisible is still set.
     */
    public final void setQuickPickerVisible(boolean visible) {
        Log.w("NotepadFragment", "setQuickPickerVisible(" + visible + ") called");
        views.mainContent.setScrollingEnabled(!visible);
        ViewPropertyAnimator animator;
        if (visible) {
            if (views.quickPicker.getVisibility() == 8) {
                views.quickPicker.setAlpha(0.0F);
                views.quickPicker.setVisibility(0);
                views.quickPicker.setTranslationY(36.0F);
                views.quickPicker.setScaleX(0.5F);
                animator = views.quickPicker.animate().alpha(1.0F).translationY(0.0F).scaleX(1.0F)
                        .setDuration(animDuration).setInterpolator(new DecelerateInterpolator());
                animator.start();
                this.quickPickerVisible = visible;
                return;
            }
        }
        if (!visible) {
            if (views.quickPicker.getVisibility() == 0) {
                animator = views.quickPicker.animate().alpha(0.0F).setDuration(animDuration)
                        .withEndAction(new NotepadRunnable(this, 2));
                animator.start();
            }
        }
        this.quickPickerVisible = visible;
    }

    /**
     * Writes each cell's character into its view, one row of noteViews at a time. A view gets a
     * space when isComplete rejects the grid or when its index lies past the end of the array, so
     * a short or missing grid shows blank cells instead of failing.
     */
    public final void syncNotepadToViews() {
        TextView[][] noteViews = this.noteViews;
        if (noteViews == null) {
            Log.w("NotepadFragment", "syncNotepadToViews(): _notesViewRefs is null, unable to proceed!");
            return;
        }
        int rowCount = noteViews.length;
        for (int i = 0; i < rowCount; i++) {
            TextView[] rowViews = noteViews[i];
            int columnCount = rowViews.length;
            for (int j = 0; j < columnCount; j++) {
                // Same row-major index as setCellCharacter.
                int index = gameVersion.playerCount * i + j;
                String text;
                if (gameVersion.isComplete(this.gridCharacters)) {
                    if (index < this.gridCharacters.length) {
                        text = String.valueOf(this.gridCharacters[index].charValue());
                    } else {
                        text = " ";
                    }
                } else {
                    text = " ";
                }
                rowViews[j].setText(text);
            }
        }
    }

    /**
     * Copies names into the kept header views, stopping at the smaller of count and the number of
     * views; it does nothing until the grid is built.
     */
    public final void syncPlayerNamesToViews() {
        TextView[] nameViews = this.playerNameViews;
        if (nameViews == null) {
            return;
        }
        int count = gameState.count;
        for (int i = 0; i < count && i < nameViews.length; i++) {
            TextView nameView = nameViews[i];
            nameView.setText(gameState.names[i]);
            // requestLayout lets the column measure again for the new name length.
            nameViews[i].requestLayout();
        }
    }

    /**
     * Params for a vertical edge line in one column at gridRow: start pins it to the column's
     * start (left edge), otherwise to its end (right edge). The width is the
     * notepad_edge_border_width dimension in pixels, truncated.
     */
    public final GridLayout.LayoutParams makeRowDividerParams(int gridRow, int gridColumn, boolean start) {
        float width = requireContext().getResources().getDimension(R.dimen.notepad_edge_border_width);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(gridRow, 1, GridLayout.FILL),
                GridLayout.spec(gridColumn, 1, start ? GridLayout.START : GridLayout.END));
        params.width = (int) width;
        return params;
    }

    /**
     * Params for the 1dp line to the left of player p's cell, at column 2p+2, start-aligned; at
     * density 3 it is 3 px wide.
     */
    public final GridLayout.LayoutParams makeColumnDividerParams(int gridRow, int player) {
        float density = requireContext().getResources().getDisplayMetrics().density;
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(gridRow, 1, GridLayout.FILL),
                GridLayout.spec(player * 2 + 2, 1, GridLayout.START));
        params.width = (int) (1 * density);
        return params;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked throwables get past the
        // compiler, while the unchecked cast does nothing at runtime and the original throwable is
        // thrown as it is. The RuntimeException return type lets callers write throw rethrow(e),
        // so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
