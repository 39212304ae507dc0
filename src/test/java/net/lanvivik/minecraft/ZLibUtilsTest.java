/*
 * Checks ZLibUtils in two ways: a compress and decompress round trip on a 4096-byte block array,
 * and sqliteTest. sqliteTest reads the blocks table of map.sqlite in the working folder and writes
 * each row's decoded position to test2.txt.
 */
package net.lanvivik.minecraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

public class ZLibUtilsTest {

    @Test(timeout = 10000)
    public void compressedBlocksComeBackAsTheyWereAndATruncatedArrayEnds() {
        byte[] blocks = new byte[4096];
        for (int i = 0; i < blocks.length; i++) {
            // −3 every seventh byte, otherwise i mod 125, gives repeating data whose packed length
            // differs from 4096.
            blocks[i] = (byte) (i % 7 == 0 ? -3 : i % 125);
        }
        byte[] packed = ZLibUtils.compress(blocks);
        assertNotEquals(blocks.length, packed.length);
        assertArrayEquals(blocks, ZLibUtils.decompress(packed));
        // Half of the packed bytes must decode to a length other than 4096 rather than hang; the
        // 10 s timeout catches a loop.
        assertNotEquals(blocks.length, ZLibUtils.decompress(Arrays.copyOf(packed, packed.length / 2)).length);
    }

    @Test
    public void sqliteTestWritesTheDecodedPositionsOfTheBlocks() throws Exception {
        File db = new File("map.sqlite"), out = new File("test2.txt");
        try {
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:map.sqlite")) {
                c.createStatement().execute("create table blocks(pos INTEGER primary key, data BLOB)");
                PreparedStatement insert = c.prepareStatement("insert into blocks(pos, data) values(?, ?)");
                for (int[] p : new int[][]{{1, 2, 3}, {-1, 0, -2}}) {
                    insert.setInt(1, MapUnit.getBlockAsInteger(p[0], p[1], p[2]));
                    insert.setBytes(2, new byte[]{0});
                    insert.executeUpdate();
                }
                // A raw position x + 4096·y + 4096²·z: 1 + 8192 + 3355443200 = 3355451393,
                // expected back as 1,2,200. The BLOB parameter set in the loop stays bound for
                // this row.
                insert.setLong(1, 1 + 4096 * 2 + 4096L * 4096 * 200);
                insert.executeUpdate();
            }
            ZLibUtils.sqliteTest();
            String text = new String(Files.readAllBytes(out.toPath()));
            // The trailing space keeps a longer number such as 1,2,30 from matching.
            assertEquals(true, text.contains("x,y,z:1,2,3 "));
            assertEquals(true, text.contains("x,y,z:-1,0,-2 "));
            assertEquals(true, text.contains("x,y,z:1,2,200 "));
        } finally {
            db.delete();
            out.delete();
        }
    }
}
