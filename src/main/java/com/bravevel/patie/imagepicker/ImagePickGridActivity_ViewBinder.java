/*
 * ButterKnife ViewBinder for ImagePickGridActivity. Binding is done by the ImagePickGridBinder
 * built in createUnbinder.
 */
package com.bravevel.patie.imagepicker;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 在这个类中  target 对象 相当于 activity 这个对象。
 */
public final class ImagePickGridActivity_ViewBinder implements ViewBinder<ImagePickGridActivity>
{
    @Override
    public Unbinder bind(Finder finder, ImagePickGridActivity target, Object source)
    {
        // Delegates to createUnbinder and returns its Unbinder unchanged.
        return createUnbinder(finder, target, source);
    }

    /**
     * 创建一个绑定器。
     */
    public Unbinder createUnbinder(Finder finder, ImagePickGridActivity target, Object source)
    {
        return new ImagePickGridBinder<>(target, finder, source);
    }
}
