/*
 * Adapts two one-argument display conversions to Function1, so a list can turn an item into the
 * text it shows. The constructor's kind picks both the metadata and the branch in invoke. Kind 1
 * renders a GameVersion's html field as styled text. Any other kind uses String.valueOf, which
 * turns a null item into "null".
 */
package app.ui;

import android.text.Html;
import android.text.Spanned;

import com.dramevel.detectivenotes.GameVersionPickerFragment;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReference;

import model.GameVersion;

public final class StringifierFunction extends FunctionReference implements Function1 {

    public final int kind;

    /**
     * Arity is 1: kind 1 names GameVersionPickerFragment.gameVersionStringifier, and every other
     * value names TextListAdapter.defaultObjectStringifier.
     */
    public StringifierFunction(int kind, Object receiver) {
        super(1, receiver, kind != 1 ? TextListAdapter.class : GameVersionPickerFragment.class, kind != 1 ? "defaultObjectStringifier" : "gameVersionStringifier", kind != 1 ? "defaultObjectStringifier(Ljava/lang/Object;)Ljava/lang/CharSequence;" : "gameVersionStringifier(Lcom/dramevel/detectivenotes/model/GameVersion;)Ljava/lang/CharSequence;", 0);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object obj) {
        switch (kind) {
            case 0:
                ((TextListAdapter) receiver).getClass();
                return String.valueOf(obj);

            default:
                GameVersion gameVersion = (GameVersion) obj;
                Intrinsics.checkNotNullParameter(gameVersion, "p0");
                GameVersionPickerFragment gameVersionPickerFragment = (GameVersionPickerFragment) receiver;
                int i = GameVersionPickerFragment.INITIAL_STATE;
                gameVersionPickerFragment.getClass();
                // Flag 0 is Html.FROM_HTML_MODE_LEGACY. The result is a Spanned in which markup
                // such as bold is kept as spans, not as tags.
                Spanned fromHtml = Html.fromHtml(gameVersion.html, 0);
                Intrinsics.checkNotNullExpressionValue(fromHtml, "fromHtml(...)");
                return fromHtml;
        }
    }
}
