/*
 * Checks how ContentData.parseJson reads content_items in table form. The first array is a header
 * naming each column, later arrays are rows read by those names, and entries that are not arrays
 * are skipped. The first test covers the defaults for background colour and image ratio. The
 * second sends parsed data through Java serialization and reads it back.
 */
package com.dorlebex.sdk.api.content;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.dorlebex.sdk.api.general.enums.ContentAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentDataTest {

    @Test
    public void waterfallRowsAreReadThroughTheHeaderRow() {
        ContentData data = new ContentData();
        // The header maps title to column 0, type to 1, id to 2, img_ratio to 3 and bg_color to 4.
        // The "Fun" row therefore yields id 7, ratio 0.75, colour #123456 and type 2, which is
        // WEBSITE_URL. Shorter rows such as "Web" are allowed.
        data.parseJson("{\"success\":true,\"data\":{\"content_items\":["
                + "[\"title\",\"type\",\"id\",\"img_ratio\",\"bg_color\"],"
                + "[\"Fun\",2,\"7\",0.75,\"#123456\"],"
                + "\"not a row\","
                + "[\"Web\",2,\"8\"],"
                + "[\"Game\",4,\"9\",\"\",\"#ffffff\"],"
                + "[\"Nothing\",0,\"10\",\"wide\"]]}}");

        List<ContentItem> items = data.getItems();
        // Six entries give four items, because the header and the bare string are not rows.
        assertEquals(4, items.size());
        assertEquals("7", items.get(0).getId());
        assertEquals("Fun", items.get(0).getTitle());
        assertEquals(ContentAction.WEBSITE_URL, items.get(0).getAction());
        assertEquals(Color.parseColor("#123456"), items.get(0).getBgColor());
        // No colour, or white, takes the action's colour; an action without one keeps -1.
        assertEquals(Color.parseColor("#f8a850"), items.get(1).getBgColor());
        // "Game" gives white, which counts as no colour, so it gets type 4's colour.
        assertEquals(Color.parseColor("#b0d63a"), items.get(2).getBgColor());
        // Type 0 has no colour of its own, so the field stays at -1.
        assertEquals(-1, items.get(3).getBgColor());
        // A missing, empty or non-numeric ratio keeps the default.
        assertEquals(0.75f, items.get(0).imageRatio, 0f);
        // "Web" has no ratio cell, "Game" an empty string and "Nothing" the text "wide"; all three
        // fall back to 0.5.
        assertEquals(0.5f, items.get(1).imageRatio, 0f);
        assertEquals(0.5f, items.get(2).imageRatio, 0f);
        assertEquals(0.5f, items.get(3).imageRatio, 0f);
    }

    @Test
    public void parsedDataSurvivesSerialization() throws Exception {
        ContentData data = new ContentData();
        data.parseJson("{\"success\":true,\"data\":{\"content_items\":["
                + "[\"id\",\"ext\"],[\"7\",{\"html_url\":\"https://ads.example/7.html\"}]]}}");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Writing throws NotSerializableException if ContentData or anything it holds is not
            // Serializable.
            out.writeObject(data);
        }
        ContentData copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (ContentData) in.readObject();
        }
        assertEquals("7", copy.getItems().get(0).getId());
        assertEquals("https://ads.example/7.html", copy.getItems().get(0).getHtmlUrl());
    }
}
