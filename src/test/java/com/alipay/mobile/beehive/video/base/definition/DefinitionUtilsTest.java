package com.alipay.mobile.beehive.video.base.definition;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's own definition list: the entries with a known key are kept, one with another key is passed over. */
@RunWith(RobolectricTestRunner.class)
public class DefinitionUtilsTest {

    @Test
    public void anEntryWithAnUnknownKeyLeavesTheOthers() {
        DefinitionInfo info = DefinitionUtils.parseUserInfo("{\"urls\":[{\"definition\":\"HD\",\"url\":\"https://media.example/hd.mp4\"},"
                + "{\"definition\":\"1080P\",\"url\":\"https://media.example/fhd.mp4\"}]}", 0);
        List<Definition> list = info.getDefinitionList();
        assertEquals(1, list.size());
        assertEquals("https://media.example/hd.mp4", info.getShowingDefinition().url);
    }
}
