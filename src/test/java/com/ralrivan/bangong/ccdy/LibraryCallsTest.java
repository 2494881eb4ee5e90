/*
 * Robolectric tests of the entity classes' static helpers and Parcelable support, checked through
 * LitePal storage, the App's resources and a Parcel round trip.
 */
package com.ralrivan.bangong.ccdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Parcel;

import com.ralrivan.bangong.ccdy.entity.ChannelIdConfig;
import com.ralrivan.bangong.ccdy.entity.Document;
import com.ralrivan.bangong.ccdy.entity.DocumentItem;
import com.ralrivan.bangong.ccdy.entity.GifPicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The calls the entity classes offer as a library. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /**
     * Children are looked up by passing the item's own id as a string, and each child's secondary
     * theme is collected in order.
     */
    private static List<String> children(DocumentItem item) {
        List<String> names = new ArrayList<>();
        for (DocumentItem child : item.getDocumentItems(String.valueOf(item.getId()))) {
            names.add(child.getSecondaryTheme());
        }
        return names;
    }

    @Test
    public void defaultDocumentsAreStoredWithTheirChildren() {
        // One Document is stored with three items; the first has three children, the second has
        // none.
        Document.addDefaultDocuments();
        // The true flag loads related rows eagerly, so getDocumentItems is filled.
        List<Document> documents = LitePal.findAll(Document.class, true);
        assertEquals(1, documents.size());
        List<DocumentItem> items = documents.get(0).getDocumentItems();
        assertEquals(3, items.size());
        assertEquals(Arrays.asList("内容1_1", "内容1_2", "内容1_3"), children(items.get(0)));
        assertTrue(children(items.get(1)).isEmpty());
    }

    @Test
    public void channelValueComesFromTheChannelString() throws Exception {
        // With the app's real channel string, the value is 8.
        assertEquals(8, (int) ChannelIdConfig.getValue());
        Resources real = App.getContext().getResources();
        // The private static instance field is replaced by reflection with an App whose getString
        // returns "nokia" for any id, and that channel gives null.
        Field instance = App.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new App() {
            @Override
            public Resources getResources() {
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "nokia";
                    }
                };
            }
        });
        assertNull(ChannelIdConfig.getValue());
    }

    @Test
    public void gifPicModelSurvivesAParcelAndEqualsByFlag() {
        Parcel parcel = Parcel.obtain();
        // Round trip: write, rewind the parcel to position 0, then read it back through CREATOR.
        new GifPicModel("/a.gif", "1").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GifPicModel back = GifPicModel.CREATOR.createFromParcel(parcel);
        assertEquals("/a.gif", back.getPath());
        // Equality follows the second argument only: a different path with the same flag is equal,
        // and the same path with another flag is not.
        assertEquals(new GifPicModel("/b.gif", "1"), back);
        assertNotEquals(new GifPicModel("/a.gif", "2"), back);
    }
}
