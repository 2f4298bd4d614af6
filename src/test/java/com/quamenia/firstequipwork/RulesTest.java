/*
 * Unit-level checks of the helpers the screens rely on, run under Robolectric with the app's
 * context. They cover the Gson built for network calls, web-address and identity-card checks, MD5
 * digests and coordinate conversion. They also cover the account, data dictionary and search
 * history in saved preferences, and the draft database. Each test calls the helpers directly,
 * except the draft test, which finally opens the database file on its own to check that a save
 * reached it.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.UploadExpressBean;
import com.quamenia.firstequipwork.manager.DatabaseManager;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.BDTransU;
import com.quamenia.firstequipwork.utils.MD5U;
import com.quamenia.firstequipwork.utils.RegularU;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The rules the jobs rest on: JSON numbers, checks, hashes, coordinates, saved preferences and drafts. */
public class RulesTest extends AppTest {

    /**
     * Boxed and primitive int, a boxed long and a primitive double, so the Gson's number handling
     * is checked for each kind of field.
     */
    static class Numbers {
        Integer i;
        int j;
        Long l;
        double d;
    }

    @Test
    public void emptyNumbersReadAsZeroAndMalformedOnesFail() {
        Gson gson = RetrofitHelper.buildGson();
        // Empty strings, and the string "null" for the int, all read as zero.
        Numbers n = gson.fromJson("{\"i\":\"\",\"j\":\"null\",\"l\":\"\",\"d\":\"\"}", Numbers.class);
        assertEquals(Integer.valueOf(0), n.i);
        assertEquals(0, n.j);
        assertEquals(Long.valueOf(0), n.l);
        assertEquals(0d, n.d, 0);
        // Numbers given as strings are parsed, and a long given as a plain JSON number keeps all
        // 13 digits.
        n = gson.fromJson("{\"i\":\"12\",\"l\":1234567890123,\"d\":\"2.5\"}", Numbers.class);
        assertEquals(Integer.valueOf(12), n.i);
        assertEquals(Long.valueOf(1234567890123L), n.l);
        assertEquals(2.5, n.d, 0);
        // A JSON null leaves a boxed field null instead of zero.
        assertNull(gson.fromJson("{\"i\":null}", Numbers.class).i);
        // Each malformed value must throw JsonSyntaxException; fail(bad) runs only when parsing
        // succeeds.
        for (String bad : new String[]{"{\"i\":\"abc\"}", "{\"l\":\"1.5x\"}", "{\"d\":\"x\"}"}) {
            try {
                gson.fromJson(bad, Numbers.class);
                fail(bad);
            } catch (JsonSyntaxException expected) {
            }
        }
    }

    @Test
    public void webAddressesAndIdCards() {
        assertTrue(RegularU.isWebAddress("https://example.com/app.apk"));
        assertTrue(RegularU.isWebAddress("HTTP://a.b/c?d=1"));
        assertFalse(RegularU.isWebAddress("example.com/app.apk"));
        assertFalse(RegularU.isWebAddress("ftp://example.com"));
        assertFalse(RegularU.isWebAddress("http://exa mple.com"));
        assertFalse(RegularU.isWebAddress(""));
        // Of the 18 characters, the first 4 and last 4 are kept and the 10 between become stars;
        // an 8-character input comes back unchanged.
        assertEquals("3201**********1234", RegularU.idCardReplaceWithStar("320102199001011234"));
        assertEquals("12345678", RegularU.idCardReplaceWithStar("12345678"));
    }

    @Test
    public void md5IsLowercaseHex() {
        // The digest is 32 lowercase hexadecimal characters.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5U.getMd5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5U.getMd5(""));
    }

    @Test
    public void gpsPositionsMoveToBaiduCoordinatesInsideChinaOnly() {
        // Published pair: GCJ-02 39.915,116.404 is BD-09 39.921337,116.410369.
        double[] gcj = BDTransU.bd2gcj(39.92133699351021, 116.41036949371029);
        assertEquals(39.915, gcj[0], 1e-5);
        assertEquals(116.404, gcj[1], 1e-5);
        // Published pair: WGS-84 39.915,116.404 is GCJ-02 39.916404,116.410244.
        gcj = BDTransU.bd2gcj(BDTransU.wgs2bd(39.915, 116.404)[0], BDTransU.wgs2bd(39.915, 116.404)[1]);
        assertEquals(39.91640428, gcj[0], 1e-5);
        assertEquals(116.41024450, gcj[1], 1e-5);
        // Outside China the GPS position is not shifted to GCJ-02.
        gcj = BDTransU.bd2gcj(BDTransU.wgs2bd(48.8566, 2.3522)[0], BDTransU.wgs2bd(48.8566, 2.3522)[1]);
        assertEquals(48.8566, gcj[0], 1e-5);
        assertEquals(2.3522, gcj[1], 1e-5);
    }

    @Test
    public void savedAccountDictionaryAndSearchHistory() {
        // Account and password saved together read back unchanged.
        prefs().saveUserData(TECH, PWD);
        assertEquals(TECH, prefs().getAccount());
        assertEquals(PWD, prefs().getPassword());
        Map<String, Map<String, String>> dictionary = Collections.singletonMap("OrderType", Collections.singletonMap("INSTALL", "新装"));
        // The dictionary maps a type to codes to display texts, stored under the key
        // data_dictionary.
        com.quamenia.firstequipwork.manager.SharedManager.setHashMapData("data_dictionary", dictionary);
        assertEquals("新装", prefs().getTranslateText("OrderType", "INSTALL"));
        // An empty code has no entry and reads as null.
        assertNull(prefs().getTranslateText("OrderType", ""));
        prefs().setSearchRecord(Arrays.asList("1001", "南京"));
        assertEquals(Arrays.asList("1001", "南京"), prefs().getSearchRecord());
        // History is kept per account, so signing in with another account shows an empty list.
        prefs().saveUserData(MANAGER, PWD);
        assertTrue(prefs().getSearchRecord().isEmpty());
    }

    @Test
    public void draftsAreSavedReadAndDeleted() {
        // Drafts are keyed by order id and car id; express drafts by order id alone.
        DatabaseManager db = DatabaseManager.getDatabaseManager(app());
        DatabaseOrderBean draft = new DatabaseOrderBean();
        draft.setCarNo("苏A12345");
        CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean info = new CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean();
        info.setContent("白色");
        draft.setCarAppendInfos(Collections.singletonList(info));
        db.saveData(1007L, 2001L, draft);
        // A second, empty draft for the same order, so the order's list holds two.
        db.saveData(1007L, 2002L, new DatabaseOrderBean());
        DatabaseOrderBean read = db.getObjectItem(1007L, 2001L);
        assertEquals("苏A12345", read.getCarNo());
        assertEquals("白色", read.getCarAppendInfos().get(0).getContent());
        assertEquals(2, db.getObjectList(1007L).size());
        db.deleteData(1007L, 2001L);
        // After deletion the item lookup returns an empty bean, not null, so its car number is
        // null.
        assertNull(db.getObjectItem(1007L, 2001L).getCarNo());
        assertEquals(1, db.getObjectList(1007L).size());
        // Deletes every remaining draft of order 1007.
        db.deleteData1(1007L);
        assertTrue(db.getObjectList(1007L).isEmpty());

        UploadExpressBean express = new UploadExpressBean();
        express.setExpressNo("SF123");
        db.saveDataEx(1009L, express);
        assertEquals("SF123", db.getObjectItemEx(1009L).getExpressNo());
        db.deleteDataEx(1009L);
        assertNull(db.getObjectItemEx(1009L).getExpressNo());

        // A draft saved after a read reaches the file, so it outlives the app.
        db.saveData(1008L, 2003L, draft);
        // Opens the database file read-only, apart from the app's manager, and counts the rows of
        // order 1008; one row proves the save was written to disk. The try-with-resources closes
        // the cursor and then the file.
        try (SQLiteDatabase file = SQLiteDatabase.openDatabase(app().getDatabasePath("uz_first_equip_database_db.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = file.rawQuery("select count(*) from tab_account_equip where orderId = ?", new String[]{"1008"})) {
            rows.moveToFirst();
            assertEquals(1, rows.getInt(0));
        }
    }
}
