/*
 * Robolectric tests of StorageUtil's defaults for unset keys, its list and object round trips, and
 * HomeActivity.readFile on a missing path.
 */
package com.mivonia.consumerJapanese.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.model.Favorite1Items;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

    @Test
    public void missingKeysGiveEmptyValuesAndClearedObjectsAnEmptyOne() {
        StorageUtil store = StorageUtil.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("", store.getString("LastUpdatedDate"));
        assertEquals(0, store.getInt("pinnedCount"));
        assertFalse(store.getBoolean("AboutClicked"));

        List<String> list = store.getListString("medicalTopicName_shortcuts");
        // Adding to a returned list must not write through: a later read still finds the key
        // empty.
        list.add("a");
        assertTrue(store.getListString("medicalTopicName_shortcuts").isEmpty());
        // A subList view is stored, and the list read back must be resizable, since removing "a"
        // from it leaves only "b".
        store.putListString("medicalTopicName_shortcuts", Arrays.asList("a", "b").subList(0, 2));
        List<String> stored = store.getListString("medicalTopicName_shortcuts");
        stored.remove(0);
        assertEquals(Arrays.asList("b"), stored);

        // With nothing stored, getObject still gives an instance whose name is null, not null
        // itself.
        assertNull(((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
        Favorite1Items item = new Favorite1Items();
        item.setName("胃潰瘍");
        store.putObject("Favorite1", item);
        assertEquals("胃潰瘍", ((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
        // Storing null clears the slot back to that empty instance.
        store.putObject("Favorite1", null);
        assertNull(((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
    }

    @Test
    public void readFileOfAMissingFileIsEmpty() throws Exception {
        // readFile turns a missing file into an empty string instead of throwing.
        assertEquals("", HomeActivity.readFile("/no/such/file.json"));
    }
}
