/*
 * Supplies a fragment's arguments Bundle as a zero-argument Kotlin function. MessagesFragment
 * passes it to NavArgsLazy, which calls it on first access to build typed arguments. Instead of
 * returning null, it throws IllegalStateException when the fragment has no arguments, so a missing
 * argument fails on first read.
 */
package com.welvelin.nocontactwhatsupmessage.messages;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FragmentArgumentsProvider extends Lambda implements Function0 {
    final Fragment fragment;

    @Override
    public final Bundle invoke() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
        } else {
            return arguments;
        }
    }

    public FragmentArgumentsProvider(Fragment fragment) {
        // The arity passed to Lambda is 0, matching Function0.
        super(0);
        this.fragment = fragment;
    }
}
