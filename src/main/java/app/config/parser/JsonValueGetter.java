/*
 * Wraps a lookup of one named member of a Gson JsonObject as a zero-argument Kotlin function, so
 * the read happens only when invoke is called. The constructor only captures the object, the
 * member name and an int kind. invoke then branches on kind to return a boxed boolean, int, double
 * or String, or an ArrayList of the array's elements as strings. Nothing is cached, so each call
 * rereads the member and sees any change made to json since construction.
 */
package app.config.parser;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import kotlin.jvm.internal.Lambda;

/**
 * Lazily reads one member of json; kind fixes the result type, and a missing member fails at the
 * null check.
 */
public final class JsonValueGetter extends Lambda implements Function0 {
    // selects how get() reads the named member
    public final int kind;
    public final JsonObject json;
    public final String name;

    /**
     * kind is stored unchanged, so any int is accepted, and every case assigns the same fields.
     */
    public JsonValueGetter(JsonObject json, String name, int kind) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.kind = kind;
        switch (kind) {
            case 1:
                this.json = json;
                this.name = name;
                return;
            case 2:
                this.json = json;
                this.name = name;
                return;
            case 3:
                this.json = json;
                this.name = name;
                return;
            case 4:
                this.json = json;
                this.name = name;
                return;
            case 5:
                this.json = json;
                this.name = name;
                return;
            case 6:
                this.json = json;
                this.name = name;
                return;
            default:
                this.json = json;
                this.name = name;
                return;
        }
    }

    /**
     * Each call performs a fresh read; for example, kind 2 on {"n": 3} with name "n" returns the
     * boxed Integer 3.
     */
    @Override // function.types.Getter
    public Object invoke() {
        int kind = this.kind;
        // Kinds 0 and 1 read a boolean.
        if (kind == 0) {
            JsonElement element = this.json.get(this.name);
            // JsonObject.get returns null for an unknown name, so an absent member throws here,
            // before any conversion is tried.
            Intrinsics.checkNotNullExpressionValue(element, "get(name)");
            return element.getAsBoolean();
        } else if (kind == 1) {
            JsonElement element = this.json.get(this.name);
            Intrinsics.checkNotNullExpressionValue(element, "get(name)");
            return element.getAsBoolean();
        } else if (kind == 2) {
            JsonElement element = this.json.get(this.name);
            Intrinsics.checkNotNullExpressionValue(element, "get(name)");
            // The primitive result is boxed to fit the Object return type.
            return element.getAsInt();
        } else if (kind == 3) {
            JsonElement element = this.json.get(this.name);
            Intrinsics.checkNotNullExpressionValue(element, "get(name)");
            return element.getAsDouble();
        } else if (kind == 4) {
            JsonElement element = this.json.get(this.name);
            Intrinsics.checkNotNullExpressionValue(element, "get(name)");
            return element.getAsString();
        } else if (kind == 5) {
            JsonElement element = this.json.get(this.name);
            Intrinsics.checkNotNullExpressionValue(element, "get(name)");
            return element.getAsString();
        } else {
            // Any kind other than 0 to 5, including negative values, reaches this branch and reads
            // the member as a JSON array.
            JsonArray array = this.json.getAsJsonArray(this.name);
            Intrinsics.checkNotNullExpressionValue(array, "getAsJsonArray(name)");
            // The array size is only a capacity hint; 10 is used when the size is unknown.
            ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(array, 10));
            for (JsonElement element : array) {
                Intrinsics.checkNotNullExpressionValue(element, "it");
                // Each element goes through getAsString, so the array ["a", 1] yields the list [a,
                // 1].
                list.add(element.getAsString());
            }
            // A new list is built on every call, so a caller can modify it without touching json.
            return list;
        }
    }
}
