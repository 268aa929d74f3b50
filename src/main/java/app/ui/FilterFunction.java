/*
 * Adapts two match tests, each taking an item and a query string, to Kotlin's Function2 so a list
 * can ask whether an item passes a filter. The kind given to the constructor picks both the
 * reflective metadata handed to FunctionReference and the branch that invoke runs. Kind 1 compares
 * a GameVersion's language with the query, and any other kind searches an object's lowercased text
 * for the query. The receiver must be of the class that kind names, because invoke casts it to
 * that class.
 */
package app.ui;

import com.dramevel.detectivenotes.GameVersionPickerFragment;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.FunctionReference;

import model.GameVersion;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class FilterFunction extends FunctionReference implements Function2 {

    public final int kind;

    /**
     * Arity is 2 in both cases: kind 1 names GameVersionPickerFragment.gameVersionFilter, and
     * every other value names TextListAdapter.defaultObjectFilter.
     */
    public FilterFunction(int kind, Object obj) {
        super(2,
                obj,
                kind != 1 ? TextListAdapter.class : GameVersionPickerFragment.class,
                kind != 1 ? "defaultObjectFilter" : "gameVersionFilter",
                kind != 1 ? "defaultObjectFilter(Ljava/lang/Object;Ljava/lang/String;)Z" : "gameVersionFilter(Lcom/dramevel/detectivenotes/model/GameVersion;Ljava/lang/String;)Z", 0);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Text test: the whole lowercased string is searched first, and only if that fails
                // is it split on single spaces and each word searched. The query itself is not
                // lowercased and the search is case-sensitive, so a query with capital letters
                // never matches the lowercased text.
                String str = (String) obj2;
                ((TextListAdapter) this.receiver).getClass();
                String text = String.valueOf(obj);
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                String lowerCase = text.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
                // Unlike kind 1, a null query is rejected here with an exception rather than
                // matching everything.
                Intrinsics.checkNotNull(str);
                if (!StringsKt.contains(lowerCase, str, false)) {
                    // Empty strings left at the end by trailing spaces are dropped. The iterator
                    // walks back from the end to the last non-empty piece, and take keeps
                    // everything up to it. Example: "ab cd  " splits to [ab, cd, "", ""]; walking
                    // back stops at cd (index 1), so take(2) keeps [ab, cd]. If every piece is
                    // empty, list2 stays the empty list.
                    List list = new Regex(" ").split(lowerCase, 0);
                    List list2 = CollectionsKt.emptyList();
                    if (!list.isEmpty()) {
                        ListIterator listIterator = list.listIterator(list.size());
                        while (listIterator.hasPrevious()) {
                            if (!(((String) listIterator.previous()).length() == 0)) {
                                list2 = CollectionsKt.take((Iterable) list, listIterator.nextIndex() + 1);
                                break;
                            }
                        }
                    }
                    // Each kept word is searched for the query with the same case-sensitive
                    // contains.
                    for (String str2 : (String[]) ((Collection) list2).toArray(new String[0])) {
                        if (StringsKt.contains(str2, str, false)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            default:
                GameVersion gameVersion = (GameVersion) obj;
                String str3 = (String) obj2;
                // A null version fails this check with an exception before the language is read.
                Intrinsics.checkNotNullParameter(gameVersion, "p0");
                GameVersionPickerFragment gameVersionPickerFragment = (GameVersionPickerFragment) this.receiver;
                int i = GameVersionPickerFragment.INITIAL_STATE;
                gameVersionPickerFragment.getClass();
                // The query is a language code; a null query matches every version.
                return Boolean.valueOf(str3 != null ? str3.equals(gameVersion.language) : true);
        }
    }
}
