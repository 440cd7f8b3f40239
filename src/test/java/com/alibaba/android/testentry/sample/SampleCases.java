/*
 * Declares four test-menu cases as static nested classes, each extending DefaultTestCase and
 * tagged with UITestCase: two in group "UI", two in group "Cache", and one of the Cache pair has
 * isOn set to false. When clicked, each enabled case writes its own name into the shared cache
 * under the key "clicked".
 */
package com.alibaba.android.testentry.sample;

import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;

/** Cases for the test menu under test: two groups, one case switched off. */
public class SampleCases {

    /**
     * Declared ahead of FirstUiCase even though its index, 301, is higher than FirstUiCase's 300.
     */
    @UITestCase(groupName = "UI", index = 301, isOn = true)
    public static class SecondUiCase extends DefaultTestCase {
        @Override
        public String getName() {
            return "ui two";
        }

        @Override
        public void onClickDelegate(View view) {
            // All enabled cases write to the same key, so each click overwrites the previous name.
            getSharedCache().put("clicked", getName());
        }
    }

    @UITestCase(groupName = "UI", index = 300, isOn = true)
    public static class FirstUiCase extends DefaultTestCase {
        @Override
        public String getName() {
            return "ui one";
        }

        @Override
        public void onClickDelegate(View view) {
            getSharedCache().put("clicked", getName());
        }
    }

    @UITestCase(groupName = "Cache", index = 200, isOn = true)
    public static class CacheCase extends DefaultTestCase {
        @Override
        public String getName() {
            return "cache one";
        }

        @Override
        public void onClickDelegate(View view) {
            getSharedCache().put("clicked", getName());
        }
    }

    /**
     * Switched off, and its click handler is empty, so it never touches the "clicked" entry.
     */
    @UITestCase(groupName = "Cache", index = 201, isOn = false)
    public static class SwitchedOffCase extends DefaultTestCase {
        @Override
        public String getName() {
            return "switched off";
        }

        @Override
        public void onClickDelegate(View view) {
        }
    }
}
