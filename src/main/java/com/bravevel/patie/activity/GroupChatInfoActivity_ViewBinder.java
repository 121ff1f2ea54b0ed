/*
 * Connects the view-binding library to GroupChatInfoActivity by creating a
 * GroupChatInfoActivityBinding for the given target and view source.
 */
package com.bravevel.patie.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupChatInfoActivity_ViewBinder implements ViewBinder {
    @Override public Unbinder bind(Finder finder, Object target, Object source) {
        // The target is cast, so any object other than a GroupChatInfoActivity throws
        // ClassCastException.
        return bindTarget(finder, (GroupChatInfoActivity) target, source);
    }

    public Unbinder bindTarget(Finder finder, GroupChatInfoActivity target, Object source) {
        return new GroupChatInfoActivityBinding<>(target, finder, source);
    }
}
