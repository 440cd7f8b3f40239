/*
 * Builds the like button from attributes that give its on and off texts and a liked flag of true.
 * The test checks that a click leaves it checked and that toggle flips it. It also checks that a
 * restored button takes the saved unchecked state over its own.
 */
package com.taobao.uikit.extend.feature.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcelable;
import android.util.AttributeSet;

import com.alibaba.aliyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The UI kit's like button (part sdk-taobao): liked from its attributes, toggled, kept across saved state. */
@RunWith(RobolectricTestRunner.class)
public class TLikeButtonTest {
    @Test
    public void likedFromItsAttributesTogglesAndKeepsItsStateAcrossASave() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uik_likeOn, "L")
                .addAttribute(R.attr.uik_likeOff, "O")
                .addAttribute(R.attr.uik_liked, "true")
                .build();
        TLikeButton button = new TLikeButton(RuntimeEnvironment.getApplication(), attrs);
        button.setText("12");
        // The uik_liked attribute alone makes the new button checked.
        assertTrue(button.isChecked());
        button.performClick(); // clicking alone does not toggle
        assertTrue(button.isChecked());
        button.toggle();
        assertFalse(button.isChecked());

        Parcelable state = button.onSaveInstanceState();
        TLikeButton restored = new TLikeButton(RuntimeEnvironment.getApplication());
        // Checked first, so the false result proves the saved state overwrites it.
        restored.setChecked(true);
        restored.onRestoreInstanceState(state);
        assertFalse(restored.isChecked());
    }
}
